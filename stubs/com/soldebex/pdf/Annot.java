/* Stand-in for the PDF engine (com.soldebex), which can't be had here: an annotation of a document, kept as its XFDF element. */
package com.soldebex.pdf;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.Arrays;
import java.util.List;

public class Annot {
    /** XFDF tag names in the order of the PDF specification's annotation subtypes, which numbers the types. */
    private static final List<String> TYPES = Arrays.asList("text", "link", "freetext", "line", "square", "circle",
            "polygon", "polyline", "highlight", "underline", "squiggly", "strikeout", "stamp", "caret", "ink", "popup",
            "fileattachment", "sound", "movie", "widget", "screen", "printermark", "trapnet", "watermark", "3d", "redact");

    final Element element;

    Annot(Element element) {
        this.element = element;
    }

    /** The type's number (25 is a redaction); -1 for an unknown tag. */
    public int u() {
        return TYPES.indexOf(element.getTagName().toLowerCase());
    }

    /** The value under key in the annotation's custom data (trn-custom-data JSON), or "". */
    public String getCustomData(String key) {
        NodeList data = element.getElementsByTagName("trn-custom-data");
        if (data.getLength() == 0) return "";
        try {
            return new JSONObject(((Element) data.item(0)).getAttribute("bytes")).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Annot && ((Annot) other).element == element;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(element);
    }
}
