/*
 * Robolectric tests of the ThumbnailGenerator module's generate method with native graphics, so
 * rendered bitmaps hold real pixels. The main test builds a PDF whose first page is red on top and
 * asks for a thumbnail. It then follows the content URI in the result to a JPEG in the cache
 * directory and checks the image's size and colours. The other tests feed a file that is not a PDF
 * and a path that does not exist, and expect rejection. descriptorsOn counts open descriptors on
 * the input file, so a test can also require that generate closed it.
 */
package com.drasanex.ThumbnailGenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import app.start.Modules;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailGeneratorTest {
    private Modules.Result generate(String path, String fileType) throws Exception {
        ThumbnailGenerator module = Modules.find(new ReactApplicationContext(RuntimeEnvironment.getApplication()), "ThumbnailGenerator");
        Modules.Result result = new Modules.Result();
        // The second argument is always an empty string here. fileType differs between tests: a
        // MIME type in one and "pdf" in the others.
        module.generate(path, "", fileType, result);
        assertTrue(result.await());
        return result;
    }

    @Test
    public void firstPageBecomesJpegInContentUri() throws Exception {
        File file = File.createTempFile("doc", ".pdf");
        try (PDDocument doc = new PDDocument()) {
            // page one is 400 x 800 points, red on its upper half; the other pages are bigger
            PDPage first = new PDPage(new PDRectangle(400, 800));
            doc.addPage(first);
            try (PDPageContentStream content = new PDPageContentStream(doc, first)) {
                content.setNonStrokingColor(1f, 0f, 0f);
                // PDF coordinates grow upward, so the rectangle from y 400 to 800 is the top half
                // of the page.
                content.addRect(0, 400, 400, 400);
                content.fill();
            }
            // The expected 250 by 500 thumbnail matches page one's shape, not that of these A3
            // pages.
            doc.addPage(new PDPage(PDRectangle.A3));
            doc.addPage(new PDPage(PDRectangle.A3));
            doc.save(file);
        }
        Modules.Result result = generate(file.getAbsolutePath(), "application/pdf");
        assertEquals(0, descriptorsOn(file));
        Uri uri = Uri.parse(((ReadableMap) result.value).getString("uri"));
        assertEquals("content", uri.getScheme());
        assertEquals("com.drasanex.fileprovider", uri.getAuthority());
        // The JPEG is found under the cache directory by the URI's last path segment.
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), uri.getLastPathSegment());
        byte[] bytes = Files.readAllBytes(jpeg.toPath());
        Bitmap thumb = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // 400 by 800 points scaled by 250/400 = 0.625 gives 250 by 500, keeping the page's
        // one-to-two ratio.
        assertEquals(250, thumb.getWidth());
        assertEquals(500, thumb.getHeight());
        // Row 100 lies in the top half of the 500-row bitmap and row 400 in the bottom half. The
        // bottom must be near white, with red and green both above 200.
        int top = thumb.getPixel(125, 100), bottom = thumb.getPixel(125, 400);
        assertTrue(Color.red(top) > 200 && Color.green(top) < 60);
        assertTrue(Integer.toHexString(bottom), Color.red(bottom) > 200 && Color.green(bottom) > 200);
    }

    /** How many of this process's file descriptors are open on file. */
    private static long descriptorsOn(File file) throws Exception {
        // Each entry in /proc/self/fd is a symbolic link to what that descriptor has open, so this
        // count relies on a Linux-style proc file system.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(file.toPath());
                } catch (Exception e) {
                    // A descriptor whose link cannot be read, such as one closed during the
                    // listing, counts as not open on the file.
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void fileThatIsNoPdfRejectsAndIsClosed() throws Exception {
        File file = File.createTempFile("doc", ".pdf");
        Files.write(file.toPath(), "not a pdf".getBytes());
        assertTrue(generate(file.getAbsolutePath(), "pdf").rejected());
        assertEquals(0, descriptorsOn(file));
    }

    @Test
    public void missingFileRejects() throws Exception {
        assertTrue(generate("/no/such/file.pdf", "pdf").rejected());
    }
}
