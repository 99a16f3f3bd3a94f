/*
 * Robolectric tests of PDFRecoveryService.recoverPDFFile, which takes a map with a uri entry.
 * recover builds that map, leaving the entry out when the uri is null, runs the module and waits
 * for it to settle. The tests show that a MIME-wrapped file is replaced by its decoded base64
 * body. A missing uri, a missing file or a file with no base64 body is rejected, and the file
 * stays as it was.
 */
package com.drasanex.PDFRecoveryService;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import app.start.Modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PDFRecoveryServiceTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A minimal header and end marker, enough to compare the decoded body byte for byte.
     */
    private static final byte[] PDF = "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);

    private Modules.Result recover(String uri) throws Exception {
        PDFRecoveryService module = Modules.find(new ReactApplicationContext(RuntimeEnvironment.getApplication()), "PDFRecoveryService");
        WritableMap params = Arguments.createMap();
        if (uri != null) params.putString("uri", uri);
        Modules.Result result = new Modules.Result();
        module.recoverPDFFile(params, result);
        assertTrue(result.await());
        return result;
    }

    @Test
    public void recoversTheBase64BodyOfAMimeFileInPlace() throws Exception {
        File file = folder.newFile("saved.pdf");
        String body = Base64.getMimeEncoder().encodeToString(PDF);
        // Headers, a blank line, the encoded body and a closing boundary line. After recovery the
        // file must hold exactly PDF, so neither the headers nor the boundary may survive the
        // decode.
        Files.write(file.toPath(), ("MIME-Version: 1.0\nContent-Type: application/pdf\nContent-Transfer-Encoding: base64\n\n"
                + body + "\n---------314159265358979323846--\n").getBytes(StandardCharsets.US_ASCII));

        Modules.Result result = recover(file.getPath());

        assertNull(result.message);
        assertArrayEquals(PDF, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void rejectsAMissingUriAMissingFileAndAFileWithoutABase64Body() throws Exception {
        // Without a uri entry the module rejects with exactly this message.
        assertEquals("URI not specified", recover(null).message);
        assertTrue(recover(new File(folder.getRoot(), "none.pdf").getPath()).rejected());

        File plain = folder.newFile("plain.pdf");
        Files.write(plain.toPath(), PDF);
        assertTrue(recover(plain.getPath()).rejected());
        // The rejected file keeps its bytes, so a failed recovery must not write.
        assertArrayEquals(PDF, Files.readAllBytes(plain.toPath()));
    }
}
