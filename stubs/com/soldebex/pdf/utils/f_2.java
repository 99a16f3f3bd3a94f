// Stand-in for the PDF engine's XFDF helpers: j1(path) reads the XFDF command file at path and gives
// the ids that it adds, modifies and deletes as {"add":[..],"modify":[..],"delete":[..]}. M0 tells a signature stamp.
package com.soldebex.pdf.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

public class f_2 {
    public static JSONObject j1(String path) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(path)).getDocumentElement();
        JSONObject result = new JSONObject();
        for (String name : new String[]{"add", "modify", "delete"}) {
            result.put(name, new JSONArray());
        }
        for (Node section = root.getFirstChild(); section != null; section = section.getNextSibling()) {
            JSONArray ids = result.optJSONArray(section.getNodeName());
            if (ids == null) {
                continue;
            }
            boolean delete = section.getNodeName().equals("delete");
            for (Node n = section.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element)) {
                    continue;
                }
                if (delete) {
                    ids.put(n.getTextContent().trim());
                } else if (((Element) n).hasAttribute("name")) {
                    ids.put(((Element) n).getAttribute("name"));
                }
            }
        }
        return result;
    }

    // ---- the annotation layer ----

    /** Whether the annotation is a stamp that the signature tool made. */
    public static boolean M0(com.soldebex.pdf.Annot annot) {
        return annot.isSignatureStamp();
    }

    /** Gets the document ready for the tool mode (FORM_FILL's value); the stand-in's fields need nothing. */
    public static void s(com.soldebex.pdf.PDFDoc doc, int toolMode) {
    }

    // ---- the page manager ----

    /** The number of annotations on page n (1-based) whose type is not one of the given (excluded) types. */
    public static int R(com.soldebex.pdf.PDFViewCtrl ctrl, int pageNumber, java.util.ArrayList<Integer> excludedTypes) {
        int count = 0;
        for (com.soldebex.pdf.Annot annot : ctrl.getAnnotationsOnPage(pageNumber)) {
            if (!excludedTypes.contains(annot.u())) count++;
        }
        return count;
    }
}
