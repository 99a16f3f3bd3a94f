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

    /** Releases the document. */
    public void close() throws PDFNetException {
        try {
            if (document != null) document.close();
        } catch (IOException e) {
            throw new PDFNetException("cannot close " + fileName, e);
        }
    }

    // ---- the viewer: pages, page bookmarks, the document lock ----

    private final java.util.concurrent.locks.ReentrantLock lock = new java.util.concurrent.locks.ReentrantLock();
    private static final org.apache.pdfbox.cos.COSName PAGE_BOOKMARKS = org.apache.pdfbox.cos.COSName.getPDFName("PageBookmarks");

    /** The number of pages. */
    public int F0() throws PDFNetException {
        return pdDocument().getNumberOfPages();
    }

    /** Page n (1-based), or null when there is none. */
    public Page A0(int pageNumber) throws PDFNetException {
        if (pageNumber < 1 || pageNumber > F0()) return null;
        Page page = new Page(pdDocument().getPage(pageNumber - 1));
        page.doc = this;
        page.pageNumber = pageNumber;
        return page;
    }

    /** An iterator at page n (1-based); past the last page it stands at the end. */
    public PageIterator getPageIterator(int pageNumber) {
        return new PageIterator(pageNumber);
    }

    /** Removes the page; its annotations go with it, kept aside should it be inserted again (a move). */
    public void pageRemove(PageIterator at) throws PDFNetException {
        Page page = A0(at.pageNumber);
        if (page != null) pdDocument().getPages().remove(page.pdPage);
        if (page != null) removedAnnots.put(page.pdPage.getCOSObject(), shiftAnnots(at.pageNumber - 1, -1));
    }

    /** Inserts the page (of this or another document) before the iterator's page, or at the end. */
    public void pageInsert(PageIterator at, Page page) throws PDFNetException {
        Page next = A0(at.pageNumber);
        if (next == null) pdDocument().getPages().add(page.pdPage);
        else pdDocument().getPages().insertBefore(page.pdPage, next.pdPage);
        int index = pdDocument().getPages().indexOf(page.pdPage);
        shiftAnnots(index, 1);
        List<Element> moved = removedAnnots.remove(page.pdPage.getCOSObject());
        if (moved != null) {
            for (Element element : moved) element.setAttribute("page", String.valueOf(index));
            annotations.annots.addAll(moved);
        }
    }

    /** The annotations of removed pages, by the page's dictionary. */
    private final java.util.Map<COSDictionary, List<Element>> removedAnnots = new java.util.IdentityHashMap<>();

    /** Adds delta to the page index of the annotations on pages from the index on; -1 takes out and returns those on that page. */
    private List<Element> shiftAnnots(int from, int delta) {
        List<Element> taken = new ArrayList<>();
        for (Element element : annotations.annots) {
            int index = Integer.parseInt("0" + element.getAttribute("page").trim());
            if (index == from && delta < 0) taken.add(element);
            else if (index >= from) element.setAttribute("page", String.valueOf(index + delta));
        }
        annotations.annots.removeAll(taken);
        return taken;
    }

    /** A new page of the given size in points, not yet in a document. */
    public Page pageCreate(double width, double height) {
        return new Page(new org.apache.pdfbox.pdmodel.PDPage(new org.apache.pdfbox.pdmodel.common.PDRectangle((float) width, (float) height)));
    }

    void lock() {
        lock.lock();
    }

    void unlock() {
        if (lock.isHeldByCurrentThread()) lock.unlock();
    }

    /** Writes the given pages (1-based) into a new PDF at path. */
    public void exportPages(int[] pageNumbers, String path) throws PDFNetException {
        try (PDDocument out = new PDDocument()) {
            for (int n : pageNumbers) {
                Page page = A0(n);
                if (page != null) out.importPage(page.pdPage);
            }
            out.save(path);
        } catch (IOException e) {
            throw new PDFNetException("cannot export to " + path, e);
        }
    }

    /** The bookmarked pages (1-based, ascending); bookmarks of pages no longer in the document are dropped. */
    public java.util.List<Integer> getPageBookmarks() throws PDFNetException {
        org.apache.pdfbox.cos.COSArray marks = pageBookmarkArray();
        java.util.TreeSet<Integer> pages = new java.util.TreeSet<>();
        for (int k = marks.size() - 1; k >= 0; k--) {
            org.apache.pdfbox.cos.COSBase mark = marks.getObject(k);
            int index = mark instanceof org.apache.pdfbox.cos.COSDictionary
                    ? pdDocument().getPages().indexOf(new org.apache.pdfbox.pdmodel.PDPage((org.apache.pdfbox.cos.COSDictionary) mark)) : -1;
            if (index < 0) marks.remove(k);
            else pages.add(index + 1);
        }
        return new java.util.ArrayList<>(pages);
    }

    /** Bookmarks page n (1-based), or removes its bookmark. */
    public void setPageBookmark(int pageNumber, boolean bookmarked) throws PDFNetException {
        Page page = A0(pageNumber);
        if (page == null) throw new PDFNetException("no page " + pageNumber);
        org.apache.pdfbox.cos.COSArray marks = pageBookmarkArray();
        org.apache.pdfbox.cos.COSDictionary dictionary = page.pdPage.getCOSObject();
        for (int k = marks.size() - 1; k >= 0; k--) {
            if (marks.getObject(k) == dictionary) marks.remove(k);
        }
        if (bookmarked) marks.add(dictionary);
    }

    /** The titles of the outline's top-level items. */
    public java.util.List<String> getOutlineTitles() throws PDFNetException {
        java.util.List<String> titles = new java.util.ArrayList<>();
        org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline outline = pdDocument().getDocumentCatalog().getDocumentOutline();
        if (outline != null) {
            for (org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem item : outline.children()) titles.add(item.getTitle());
        }
        return titles;
    }

    /** Removes every page bookmark. */
    public void clearPageBookmarks() throws PDFNetException {
        pdDocument().getDocumentCatalog().getCOSObject().removeItem(PAGE_BOOKMARKS);
    }

    private org.apache.pdfbox.cos.COSArray pageBookmarkArray() throws PDFNetException {
        org.apache.pdfbox.cos.COSDictionary catalog = pdDocument().getDocumentCatalog().getCOSObject();
        org.apache.pdfbox.cos.COSArray marks = catalog.getCOSArray(PAGE_BOOKMARKS);
        if (marks == null) {
            marks = new org.apache.pdfbox.cos.COSArray();
            catalog.setItem(PAGE_BOOKMARKS, marks);
        }
        return marks;
    }
    public String getFileName() throws PDFNetException {
        return fileName == null ? "" : fileName;
    }

    /** Whether the document is locked: by a password it still needs, or by another writer holding its lock. */
    public boolean Z0() throws PDFNetException {
        return document == null || (lock.isLocked() && !lock.isHeldByCurrentThread());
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

    // ---- the annotation layer: the low-level document, an annotation by id ----

    private final SDFDoc sdfDoc = new SDFDoc();

    /** The low-level document. */
    public SDFDoc W0() {
        return sdfDoc;
    }

    /** The annotation named id on page n (1-based), or null. */
    public Annot getAnnot(String id, int pageNumber) {
        for (Annot annot : annotsOnPage(pageNumber)) {
            if (annot.element.getAttribute("name").equals(id)) return annot;
        }
        return null;
    }

    // ---- the page manager: page labels ----

    /**
     * Labels pages from..to (1-based) in the style (PDF's D, R, r, A, a, or null for the prefix
     * alone) from the start number; the pages after them go on with plain numbers. False when the
     * range is not in the document.
     */
    public boolean setPageLabels(int fromPage, int toPage, String style, String prefix, int startNumber) throws PDFNetException {
        int count = F0();
        if (fromPage < 1 || toPage < fromPage || toPage > count) return false;
        try {
            org.apache.pdfbox.pdmodel.common.PDPageLabels labels = document.getDocumentCatalog().getPageLabels();
            if (labels == null) labels = new org.apache.pdfbox.pdmodel.common.PDPageLabels(document);
            org.apache.pdfbox.pdmodel.common.PDPageLabelRange range = new org.apache.pdfbox.pdmodel.common.PDPageLabelRange();
            range.setStyle(style);
            range.setPrefix(prefix);
            range.setStart(startNumber);
            labels.setLabelItem(fromPage - 1, range);
            if (toPage < count) {
                org.apache.pdfbox.pdmodel.common.PDPageLabelRange rest = new org.apache.pdfbox.pdmodel.common.PDPageLabelRange();
                rest.setStyle(org.apache.pdfbox.pdmodel.common.PDPageLabelRange.STYLE_DECIMAL);
                rest.setStart(toPage + 1);
                labels.setLabelItem(toPage, rest);
            }
            document.getDocumentCatalog().setPageLabels(labels);
            return true;
        } catch (IOException e) {
            throw new PDFNetException("cannot write the page labels", e);
        }
    }
}
