/* Stand-in for the PDF engine (com.soldebex), which can't be had here: a PDF document, its work handed on to Apache PDFBox. */
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.fdf.FDFDoc;
import com.soldebex.sdf.SDFDoc;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PDFDoc {
    /** fdfExtract: the annotations only, or the annotations and the form fields. */
    public static final int e_annots_only = 0, e_both = 1;

    private final String fileName;
    /** The annotations and form fields that XFDF brought in. */
    private final FDFDoc annotations = new FDFDoc();
    /** The open document; null while a password it needs is not given. */
    private PDDocument document;
    /** The document opened by a password that d1 accepted, taken on by w1. */
    private PDDocument unlocked;

    /** An empty document. */
    public PDFDoc() {
        fileName = null;
        document = new PDDocument();
    }

    /** Opens the PDF file at path; an encrypted one that needs a password stays locked until d1 and w1. */
    public PDFDoc(String path) throws PDFNetException {
        fileName = path;
        try {
            // read whole, so that the document may be saved over its own file
            document = Loader.loadPDF(Files.readAllBytes(Paths.get(path)));
            readAnnotations();
        } catch (InvalidPasswordException e) {
            document = null;
        } catch (IOException e) {
            throw new PDFNetException("cannot open " + path, e);
        }
    }

    PDDocument pdDocument() throws PDFNetException {
        if (document == null) throw new PDFNetException("the document is locked by a password");
        return document;
    }

    /** Whether the document is encrypted. */
    public boolean i1() {
        return document == null || document.isEncrypted();
    }

    /** Whether the password opens the document (a document that is open already takes any). */
    public boolean d1(String password) {
        if (document != null) return true;
        try {
            unlocked = Loader.loadPDF(Files.readAllBytes(Paths.get(fileName)), password == null ? "" : password);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Unlocks the document with the password that d1 accepted. */
    public void w1() {
        if (unlocked != null) {
            document = unlocked;
            unlocked = null;
            try {
                readAnnotations();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Whether the file the document was opened from is linearized (its first object says so). */
    public boolean j1() throws PDFNetException {
        if (fileName == null) return false;
        byte[] head = new byte[1024];
        try (InputStream in = new FileInputStream(fileName)) {
            int n = in.readNBytes(head, 0, head.length);
            return new String(head, 0, n, StandardCharsets.ISO_8859_1).contains("/Linearized");
        } catch (IOException e) {
            throw new PDFNetException("cannot read " + fileName, e);
        }
    }

    /**
     * Writes the document to path, whatever the modes: a full plain PDF, or for an encrypted one the
     * file it was opened from with an update appended, so that it keeps its passwords. Progress is not reported.
     */
    public void save(String path, SDFDoc.SaveMode[] modes, Object progress) throws PDFNetException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeAnnotations();
            if (pdDocument().isEncrypted()) document.saveIncremental(out);
            else document.save(out);
            Files.write(Paths.get(path), out.toByteArray());
        } catch (IOException e) {
            throw new PDFNetException("cannot save " + path, e);
        }
    }

    public String getFileName() {
        return fileName == null ? "" : fileName;
    }

    /** Whether the document is still locked by a password it needs, so nothing may be merged into it. */
    public boolean Z0() throws PDFNetException {
        return document == null;
    }

    /** The annotations (and with e_both the form fields) as an FDF document. */
    public FDFDoc fdfExtract(int flag) throws PDFNetException {
        FDFDoc fdf = new FDFDoc();
        fdf.w(annotations.x());
        if (flag != e_both) fdf.fields = null;
        return fdf;
    }

    /** The given annotations as an FDF document. */
    public FDFDoc fdfExtract(ArrayList<Annot> annots) throws PDFNetException {
        FDFDoc fdf = new FDFDoc();
        for (Annot annot : annots) fdf.annots.add(annot.element);
        return fdf;
    }

    /** Merges an XFDF document or command (add, modify, delete) into the document. */
    public void n1(String xfdf, f_2 options) throws PDFNetException {
        annotations.w(xfdf);
    }

    /** Brings the FDF document's annotations and fields into the document. */
    public void b0(FDFDoc fdf) throws PDFNetException {
        annotations.w(fdf.x());
    }

    /** Refreshes the form fields' appearances; the stand-in draws none, PDFBox does when it saves. */
    public void u1() throws PDFNetException {
    }

    /** The annotations on a page (numbered from 1). */
    ArrayList<Annot> annotsOnPage(int pageNumber) {
        ArrayList<Annot> list = new ArrayList<>();
        for (org.w3c.dom.Element element : annotations.annots) {
            if (element.getAttribute("page").equals(String.valueOf(pageNumber - 1))) list.add(new Annot(element));
        }
        return list;
    }

    /** The XFDF annotations kept in the PDF's pages (under the key XFDF) by writeAnnotations. */
    private void readAnnotations() throws IOException {
        for (PDPage page : document.getPages()) {
            for (PDAnnotation annot : page.getAnnotations()) {
                String xfdf = annot.getCOSObject().getString(XFDF);
                if (xfdf == null) continue;
                try {
                    annotations.w("<xfdf><annots>" + xfdf + "</annots></xfdf>");
                } catch (PDFNetException e) {
                    throw new IOException(e);
                }
            }
        }
    }

    /** Puts the XFDF annotations into the pages as PDF annotations: subtype, name, rect, colour, contents and their XFDF. */
    private void writeAnnotations() throws IOException, PDFNetException {
        for (PDPage page : document.getPages()) {
            List<PDAnnotation> kept = new ArrayList<>(page.getAnnotations());
            kept.removeIf(annot -> annot.getCOSObject().containsKey(XFDF));
            page.setAnnotations(kept);
        }
        FDFDoc one = new FDFDoc();
        for (Element element : annotations.annots) {
            int pageIndex = Math.max(0, Math.min(document.getNumberOfPages() - 1, Integer.parseInt("0" + element.getAttribute("page").trim())));
            if (document.getNumberOfPages() == 0) break;
            COSDictionary dict = new COSDictionary();
            dict.setName(COSName.TYPE, "Annot");
            String tag = element.getTagName();
            dict.setName(COSName.SUBTYPE, tag.equals("freetext") ? "FreeText" : Character.toUpperCase(tag.charAt(0)) + tag.substring(1));
            PDAnnotation annot = PDAnnotation.createAnnotation(dict);
            annot.setAnnotationName(element.getAttribute("name"));
            String[] rect = element.getAttribute("rect").split(",");
            if (rect.length == 4) {
                float x1 = Float.parseFloat(rect[0]), y1 = Float.parseFloat(rect[1]);
                annot.setRectangle(new PDRectangle(x1, y1, Float.parseFloat(rect[2]) - x1, Float.parseFloat(rect[3]) - y1));
            }
            String color = element.getAttribute("color");
            if (color.matches("#[0-9A-Fa-f]{6}")) {
                int rgb = Integer.parseInt(color.substring(1), 16);
                annot.setColor(new PDColor(new float[]{(rgb >> 16) / 255f, ((rgb >> 8) & 255) / 255f, (rgb & 255) / 255f}, PDDeviceRGB.INSTANCE));
            }
            NodeList contents = element.getElementsByTagName("contents");
            if (contents.getLength() > 0) annot.setContents(contents.item(0).getTextContent());
            one.annots.clear();
            one.annots.add(element);
            String xfdf = one.x();
            dict.setString(XFDF, xfdf.substring(xfdf.indexOf("<annots>") + 8, xfdf.lastIndexOf("</annots>")));
            PDPage page = document.getPage(pageIndex);
            List<PDAnnotation> list = new ArrayList<>(page.getAnnotations());
            list.add(annot);
            page.setAnnotations(list);
        }
    }

    private static final COSName XFDF = COSName.getPDFName("XFDF");
}
