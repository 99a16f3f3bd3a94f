/*
 * Converts between annotations, review rows, XFDF fragments and collaboration-log commands, and
 * reads XFDF files back into annotations. recordFor strips the declaration and the annots wrapper,
 * so toXfdfCommand can put the remaining body into its add, modify or delete section, while
 * deleteRecordFor builds the escaped id element a delete section holds. parseChanges parses a file
 * with the DOM, turns each named element of its add, modify or annots sections into an Annotation
 * through toAnnotation, and toDate reads that element's PDF dates. All members are static and
 * share no mutable state, so calls may come in any order.
 */
package util;

import android.util.Pair;

import app.annotation.DocumentViewUtilsKt;
import app.review.Annotation;
import app.review.DocumentInfo;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Builds the records of the collaboration log (XFDF commands) and reads XFDF change files.
 */
public final class SyncRecordUtil {
    /**
     * Anchored at the start but allows leading whitespace, so only a declaration that opens the
     * text is removed.
     */
    private static final Pattern DECLARATION = Pattern.compile("^\\s*<\\?xml[^>]*\\?>");
    /**
     * Greedy with DOTALL, it spans lines and captures from the first annots tag to the last
     * closing one; an annots tag carrying attributes does not match.
     */
    private static final Pattern ANNOTS = Pattern.compile("<annots\\s*>(.*)</annots>", Pattern.DOTALL);
    /**
     * Groups 2 to 6 (month to second) are optional, group 7 is the offset sign, 8 its hours and 9
     * its minutes; the trailing .* accepts a Z or any other suffix.
     */
    private static final Pattern PDF_DATE = Pattern.compile(
            "(?:D:)?(\\d{4})(\\d{2})?(\\d{2})?(\\d{2})?(\\d{2})?(\\d{2})?(?:([+-])(\\d{2})'?(\\d{2})?)?.*");
    /** Annotation types by their XFDF element names; the index is the type. */
    private static final List<String> TYPES = Arrays.asList("text", "link", "freetext", "line",
            "square", "circle", "polygon", "polyline", "highlight", "underline", "squiggly",
            "strikeout", "stamp", "caret", "ink", "popup", "fileattachment", "sound", "movie",
            "widget", "screen", "printermark", "trapnet", "watermark", "3d", "redact");

    private SyncRecordUtil() {
    }

    /**
     * The reply row of an annotation that replies to another, else null.
     */
    public static DocumentInfo toDocumentInfo(Annotation annot) {
        // Null or empty inReplyTo gives null, so only replies become rows.
        if (annot.getInReplyTo() == null || annot.getInReplyTo().isEmpty()) {
            return null;
        }
        // The row's slots hold other data than their names say: title is the author id, path the
        // parent id, mime type the note, version the page and size the sort order; readers must
        // use the same mapping.
        DocumentInfo info = new DocumentInfo();
        info.setKey(annot.getId());
        info.setTitle(annot.getAuthorId());
        info.setAuthor(annot.getAuthorName());
        info.setPath(annot.getInReplyTo());
        info.setMimeType(annot.getNote());
        info.setCreatedDate(annot.getCreationDate());
        info.setModifiedDate(annot.getDate());
        info.setVersion(annot.getPage());
        info.setSize(annot.getSortOrder());
        return info;
    }

    /**
     * The annotation elements of an XFDF document, or the text itself when it is a bare fragment.
     */
    public static String recordFor(String xfdf) {
        // Null input yields an empty string, not null.
        if (xfdf == null) {
            return "";
        }
        String body = DECLARATION.matcher(xfdf).replaceFirst("");
        Matcher m = ANNOTS.matcher(body);
        // Example: a declaration, then xfdf wrapping annots around a square element, yields just
        // the square element; without annots the text minus its declaration is returned.
        return m.find() ? m.group(1) : body;
    }

    /**
     * The XFDF command that logs the action type ("add", "modify" or "delete") of data. A path, or
     * data that is already a command, is returned as it is.
     */
    public static String toXfdfCommand(String data, String type) {
        // Passed through unchanged: null, text not starting with "<" after trimming (a path), and
        // an xfdf document without annots, which is taken to be a command already.
        if (data == null || !data.trim().startsWith("<")
                || (data.contains("<xfdf") && !ANNOTS.matcher(data).find())) {
            return data;
        }
        // The body goes only into the section named by type; any other type leaves all three
        // sections empty and drops the body.
        String body = recordFor(data);
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<xfdf xmlns=\"http://ns.adobe.com/xfdf/\" xml:space=\"preserve\">"
                + section("add", type, body) + section("modify", type, body)
                + section("delete", type, body) + "</xfdf>";
    }

    private static String section(String name, String type, String body) {
        // Example: section("modify", "modify", "<square/>") gives "<modify><square/></modify>",
        // while section("add", "modify", ...) gives "<add />".
        return name.equals(type) ? "<" + name + ">" + body + "</" + name + ">" : "<" + name + " />";
    }

    /** The delete record of one annotation id. */
    public static String deleteRecordFor(String id) {
        // The ampersand is escaped first so the entities added by the later replacements are not
        // escaped again: "a&<b" becomes "a&amp;&lt;b". A null id throws.
        return "<id>" + id.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</id>";
    }

    /**
     * Reads the annotations that the XFDF file (a command or a plain XFDF) adds or modifies, by id,
     * with authorId as their author. Null when there are none, as for a file that only deletes.
     */
    public static Pair<String, HashMap<String, Annotation>> parseChanges(String authorId, String filePath) {
        try {
            String path = DocumentViewUtilsKt.resolvePath(filePath);
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(path)).getDocumentElement();
            HashMap<String, Annotation> map = new HashMap<>();
            // Only direct children of the root are read, and delete sections are skipped, so a
            // file that only deletes gives an empty map.
            for (Node section = root.getFirstChild(); section != null; section = section.getNextSibling()) {
                String name = section.getNodeName();
                if (name.equals("add") || name.equals("modify") || name.equals("annots")) {
                    for (Node n = section.getFirstChild(); n != null; n = n.getNextSibling()) {
                        // Elements without a name, such as the id elements of a delete section,
                        // are skipped; a later element with the same name replaces an earlier one.
                        if (n instanceof Element && ((Element) n).hasAttribute("name")) {
                            Annotation annot = toAnnotation((Element) n, authorId);
                            map.put(annot.getId(), annot);
                        }
                    }
                }
            }
            // The pair carries filePath as given, not the resolved path.
            return map.isEmpty() ? null : new Pair<>(filePath, map);
        } catch (Exception e) {
            // Any failure, from a missing file to a bad number in an attribute, gives null, the
            // same result as a file without changes.
            return null;
        }
    }

    /** The pending changes file has the same form as a changes file. */
    public static Pair<String, HashMap<String, Annotation>> parsePendingChanges(String authorId, String filePath) {
        return parseChanges(authorId, filePath);
    }

    private static Annotation toAnnotation(Element e, String authorId) throws Exception {
        Annotation annot = new Annotation();
        annot.setId(e.getAttribute("name"));
        annot.setAuthorId(authorId);
        annot.setAuthorName(e.getAttribute("title"));
        annot.setInReplyTo(e.hasAttribute("inreplyto") ? e.getAttribute("inreplyto") : null);
        // The type is the index of the lowercased tag in TYPES: "Square" gives 4, and an unknown
        // tag gives -1.
        annot.setType(TYPES.indexOf(e.getTagName().toLowerCase()));
        annot.setPage(e.hasAttribute("page") ? Integer.parseInt(e.getAttribute("page")) : 0);
        // A missing attribute reads as "", which PDF_DATE cannot match, so the date is null.
        annot.setCreationDate(toDate(e.getAttribute("creationdate")));
        annot.setDate(toDate(e.getAttribute("date")));
        String color = e.getAttribute("color");
        if (color.startsWith("#")) {
            // Parsed as hex with full alpha forced: "#FF0000" gives 0xFFFF0000; a color without
            // "#" leaves the color unset.
            annot.setColor(0xFF000000 | Integer.parseInt(color.substring(1), 16));
        }
        annot.setOpacity(e.hasAttribute("opacity") ? Float.parseFloat(e.getAttribute("opacity")) : 1f);
        // With rect "10,20,30,50" the y position is 50, the larger y; a missing rect splits into
        // one part and is skipped.
        String[] rect = e.getAttribute("rect").split(",");
        if (rect.length == 4) {
            annot.setYPos(Math.max(Double.parseDouble(rect[1]), Double.parseDouble(rect[3])));
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equals("contents")) {
                // With several contents children, the last one's text is kept.
                annot.setNote(n.getTextContent());
            }
        }
        // The whole element is written back as text without a declaration, so the annotation keeps
        // its own XFDF.
        StringWriter xml = new StringWriter();
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.transform(new DOMSource(e), new StreamResult(xml));
        annot.setText(xml.toString());
        return annot;
    }

    /** A PDF date (D:YYYYMMDDHHmmSS with an optional offset), or null. */
    private static Date toDate(String value) {
        Matcher m = PDF_DATE.matcher(value);
        if (!m.matches()) {
            return null;
        }
        // Clearing the UTC calendar zeroes the milliseconds and any field not set below.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        // Calendar months start at 0, hence the minus one; a missing month or day defaults to 1,
        // and missing time parts default to 0.
        c.set(Integer.parseInt(m.group(1)), part(m.group(2), 1) - 1, part(m.group(3), 1),
                part(m.group(4), 0), part(m.group(5), 0), part(m.group(6), 0));
        if (m.group(7) != null) {
            int offset = part(m.group(8), 0) * 60 + part(m.group(9), 0);
            // A positive offset means local time is ahead of UTC, so it is subtracted: "+05'30"
            // takes 330 minutes off, and "-" adds them.
            c.add(Calendar.MINUTE, m.group(7).equals("+") ? -offset : offset);
        }
        return c.getTime();
    }

    /**
     * A missing optional group gives the fallback; digits are parsed as they stand.
     */
    private static int part(String value, int fallback) {
        return value == null ? fallback : Integer.parseInt(value);
    }
}
