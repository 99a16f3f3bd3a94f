/*
 * Robolectric tests of the InitWithLinearized module's create method, run against files in a
 * temporary folder. pdf writes a two-page document, encrypted when a user password is given. The
 * create helper calls the module through Modules and requires it to resolve with the same path it
 * was given. The tests then read the file back with PDFBox: a plain or correctly unlocked PDF is
 * rewritten in place, and a wrong password leaves the bytes alone. A PNG, named by path or by a
 * content URI, ends up as a one-page PDF.
 */
package com.drasanex.InitWithLinearized;

import android.net.Uri;

import com.facebook.react.bridge.ReactApplicationContext;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import app.start.Modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitWithLinearizedTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Always names the file doc.pdf, and newFile fails when the name already exists, so each test
     * can build one document this way. The owner password is fixed; only the user password varies,
     * and null means no encryption.
     */
    private File pdf(String userPassword) throws Exception {
        File file = folder.newFile("doc.pdf");
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.addPage(new PDPage());
            if (userPassword != null) doc.protect(new StandardProtectionPolicy("owner", userPassword, new AccessPermission()));
            doc.save(file);
        }
        return file;
    }

    /** Calls create and checks that it resolved once with the file's own path. */
    private void create(File file, String password) throws Exception {
        InitWithLinearized module = Modules.find(new ReactApplicationContext(RuntimeEnvironment.getApplication()), "InitWithLinearized");
        Modules.Result result = new Modules.Result();
        module.create(file.getPath(), password, result);
        // A false await means the module never settled within the looper wait. The rejection check
        // carries the error as its message, so a failure shows its cause.
        assertTrue(result.await());
        assertFalse(String.valueOf(result.error), result.rejected());
        assertEquals(file.getPath(), result.value);
    }

    @Test
    public void plainPdfIsSavedAgainInPlace() throws Exception {
        File file = pdf(null);
        byte[] original = Files.readAllBytes(file.toPath());
        create(file, "");
        // Only the length is compared: a change proves the module wrote the file again, and the
        // page count after it shows the rewrite kept both pages.
        assertNotEquals(original.length, Files.readAllBytes(file.toPath()).length);
        try (PDDocument doc = Loader.loadPDF(file)) {
            assertEquals(2, doc.getNumberOfPages());
        }
    }

    @Test
    public void encryptedPdfIsSavedOnlyWithTheRightPassword() throws Exception {
        File file = pdf("secret");
        byte[] original = Files.readAllBytes(file.toPath());
        // A wrong password still resolves with the path, as create requires, yet the bytes must
        // match the original exactly.
        create(file, "wrong");
        assertArrayEquals(original, Files.readAllBytes(file.toPath()));

        create(file, "secret");
        assertNotEquals(original.length, Files.readAllBytes(file.toPath()).length);
        try (PDDocument doc = Loader.loadPDF(file, "secret")) {
            assertEquals(2, doc.getNumberOfPages());
        }
        // Loading without the user password must fail, so the rewritten file is still encrypted.
        assertThrows(InvalidPasswordException.class, () -> Loader.loadPDF(file));
    }

    @Test
    public void imageBecomesAOnePagePdf() throws Exception {
        File file = folder.newFile("picture.png");
        // An all-black 120 by 80 pixel image; the checks below expect a page of 120 by 80 points,
        // one point per pixel.
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", file);
        create(file, "");
        try (PDDocument doc = Loader.loadPDF(file)) {
            assertEquals(1, doc.getNumberOfPages());
            assertEquals(120f, doc.getPage(0).getMediaBox().getWidth(), 0.01f);
            assertEquals(80f, doc.getPage(0).getMediaBox().getHeight(), 0.01f);
        }
    }

    @Test
    public void contentWhoseNameHasNoDotIsCopiedAndConverted() throws Exception {
        File png = folder.newFile("picture.png");
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri uri = Uri.parse("content://files/picture");
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // The cursor answers index 0 for any column and has one row whose string is "picture". The
        // module's display-name lookup therefore gets a name with no extension.
        resolver.setCursor(uri, new BaseCursor() { // one row, its display name
            @Override public int getColumnIndex(String columnName) { return 0; }
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int columnIndex) { return "picture"; }
            @Override public void close() { }
        });
        resolver.registerInputStream(uri, new FileInputStream(png));
        InitWithLinearized module = Modules.find(new ReactApplicationContext(RuntimeEnvironment.getApplication()), "InitWithLinearized");
        Modules.Result result = new Modules.Result();
        module.create(uri.toString(), "", result);
        assertTrue(result.await());
        assertFalse(String.valueOf(result.error), result.rejected());
        // Here the module resolves with a file path rather than the URI, and that file must hold
        // the converted one-page PDF.
        try (PDDocument doc = Loader.loadPDF(new File((String) result.value))) {
            assertEquals(1, doc.getNumberOfPages());
        }
    }
}
