/*
 * Checks parseStampAnnotations on one stamp. With inline image data it reports the id, the page
 * and a base64 flag. With a URL it reports the URL, the unescaped custom data and the subject, and
 * returns a parsed document whose image data is replaced by the given string. Malformed XFDF
 * yields null.
 */
package app.annotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XfdfStampTest {
    private static String stamp(String imageData) {
        // The custom-data JSON is XML-escaped here, and the parser is expected to hand it back
        // unescaped.
        return "<xfdf><add><stamp name=\"s1\" page=\"2\" subject=\"Signature\" rect=\"0,0,10,10\">"
                + "<trn-custom-data bytes=\"{&quot;remoteId&quot;:&quot;r1&quot;}\"/><imagedata>" + imageData
                + "</imagedata></stamp></add><modify/><delete/></xfdf>";
    }

    @Test
    public void stampImageDataIsReportedOrReplaced() {
        HashMap<String, Object> inline = XfdfStampKt.parseStampAnnotations(stamp("data:image/png;base64,iVBORw0KGgo="), "", true);
        assertEquals("s1", inline.get("id"));
        // The page comes back as the string from the XFDF, not as a number and not shifted.
        assertEquals("2", inline.get("pageNumber"));
        assertEquals(true, inline.get("isBase64Data"));

        HashMap<String, Object> remote = XfdfStampKt.parseStampAnnotations(stamp("https://host/a.png"), "NEW", false);
        assertEquals("https://host/a.png", remote.get("urlImageStamp"));
        assertEquals("{\"remoteId\":\"r1\"}", remote.get("trn-custom-data"));
        assertEquals("Signature", remote.get("subject"));
        // Serializes the returned DOM, so the replacement is checked in the document itself.
        String rebuilt = XfdfStampKt.documentToString((Document) remote.get("document"));
        assertTrue(rebuilt, rebuilt.contains("<imagedata>NEW</imagedata>") && !rebuilt.contains("a.png"));
        // Truncated XFDF yields null and no exception.
        assertNull(XfdfStampKt.parseStampAnnotations("<xfdf><add>", "", true));
    }
}
