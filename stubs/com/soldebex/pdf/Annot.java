/* Stand-in for the PDF engine (com.soldebex), which can't be had here: an annotation of a document, kept as its XFDF element (its appearance image as the element's imagedata). */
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

    // ---- the annotation layer: validity, custom data, rect, appearance ----

    /** Whether the annotation is valid. */
    public boolean y() {
        return element != null;
    }

    /** Sets the value under key in the custom data (a null value removes it). */
    public void G(String key, String value) {
        NodeList data = element.getElementsByTagName("trn-custom-data");
        Element custom = data.getLength() > 0 ? (Element) data.item(0) : null;
        try {
            JSONObject json = custom == null || custom.getAttribute("bytes").isEmpty() ? new JSONObject() : new JSONObject(custom.getAttribute("bytes"));
            if (value == null) json.remove(key);
            else json.put(key, value);
            if (custom == null) {
                custom = element.getOwnerDocument().createElement("trn-custom-data");
                element.appendChild(custom);
            }
            custom.setAttribute("bytes", json.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rectangle (x1, y1, x2, y2) in points. */
    public Rect w() {
        String[] r = element.getAttribute("rect").split(",");
        if (r.length != 4) return new Rect(0, 0, 0, 0);
        return new Rect(Double.parseDouble(r[0]), Double.parseDouble(r[1]), Double.parseDouble(r[2]), Double.parseDouble(r[3]));
    }

    /** Sets the appearance: the form object's image becomes the annotation's imagedata (a PNG data URL). */
    public void B(Obj appearance) {
        if (appearance.image == null) return;
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        appearance.image.bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        NodeList old = element.getElementsByTagName("imagedata");
        for (int i = old.getLength() - 1; i >= 0; i--) old.item(i).getParentNode().removeChild(old.item(i));
        Element data = element.getOwnerDocument().createElement("imagedata");
        data.setTextContent("data:image/png;base64," + android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP));
        element.appendChild(data);
    }

    /** Whether it is a stamp made as a signature (its subject says so). */
    public boolean isSignatureStamp() {
        return element.getTagName().equals("stamp") && element.getAttribute("subject").equals("Signature");
    }

    // ---- the page manager ----

    /** The annotation's contents. */
    public Contents v() {
        NodeList contents = element.getElementsByTagName("contents");
        return new Contents(contents.getLength() > 0 ? contents.item(0).getTextContent() : "");
    }

    /** An annotation's contents: h gives the text. */
    public static class Contents {
        private final String text;

        Contents(String text) {
            this.text = text;
        }

        public String h() {
            return text;
        }
    }
}
