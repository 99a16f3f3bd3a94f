/* Stand-in for the PDF engine (com.soldebex), which can't be had here: a PDF document, its work handed on to Apache PDFBox. */
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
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

public class PDFDoc {
    private final String fileName;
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
            if (pdDocument().isEncrypted()) document.saveIncremental(out);
            else document.save(out);
            Files.write(Paths.get(path), out.toByteArray());
        } catch (IOException e) {
            throw new PDFNetException("cannot save " + path, e);
        }
    }
}
