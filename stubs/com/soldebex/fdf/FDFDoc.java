/* Stand-in for the PDF engine (com.soldebex), which can't be had here: an FDF document, kept as the XFDF elements of its annotations and its form fields. */
package com.soldebex.fdf;

import com.soldebex.common.PDFNetException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class FDFDoc {
    private final Document owner;
    /** The annotations, one XFDF element each (its "name" is the id, its "page" the page from 0). */
    public final List<Element> annots = new ArrayList<>();
    /** The form fields' XFDF element, or null. */
    public Element fields;

    public FDFDoc() {
        try {
            owner = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An FDF document read from an XFDF string. */
    public static FDFDoc l(String xfdf) throws PDFNetException {
        FDFDoc fdf = new FDFDoc();
        fdf.w(xfdf);
        return fdf;
    }

    /**
     * Merges an XFDF document or command: the annotations in annots, add and modify replace or join
     * those with the same name, the ids in delete go, and fields replace the fields.
     */
    public void w(String xfdf) throws PDFNetException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xfdf))).getDocumentElement();
        } catch (Exception e) {
            throw new PDFNetException("bad XFDF", e);
        }
        for (Node section = root.getFirstChild(); section != null; section = section.getNextSibling()) {
            if (!(section instanceof Element)) continue;
            String name = section.getNodeName();
            if (name.equals("annots") || name.equals("add") || name.equals("modify")) {
                for (Node n = section.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) put((Element) owner.importNode(n, true));
                }
            } else if (name.equals("delete")) {
                NodeList ids = ((Element) section).getElementsByTagName("id");
                for (int i = 0; i < ids.getLength(); i++) remove(ids.item(i).getTextContent().trim());
            } else if (name.equals("fields")) {
                fields = (Element) owner.importNode(section, true);
            }
        }
    }

    private void put(Element annot) {
        String id = annot.getAttribute("name");
        for (int i = 0; i < annots.size(); i++) {
            if (!id.isEmpty() && annots.get(i).getAttribute("name").equals(id)) {
                annots.set(i, annot);
                return;
            }
        }
        annots.add(annot);
    }

    private void remove(String id) {
        annots.removeIf(annot -> annot.getAttribute("name").equals(id));
    }

    /** The document as an XFDF string. */
    public String x() throws PDFNetException {
        Document out = owner.getImplementation().createDocument(null, "xfdf", null);
        Element root = out.getDocumentElement();
        root.setAttribute("xml:space", "preserve");
        Element list = out.createElement("annots");
        root.appendChild(list);
        for (Element annot : annots) list.appendChild(out.importNode(annot, true));
        if (fields != null) root.appendChild(out.importNode(fields, true));
        try {
            StringWriter writer = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(out), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new PDFNetException("cannot write XFDF", e);
        }
    }
}
