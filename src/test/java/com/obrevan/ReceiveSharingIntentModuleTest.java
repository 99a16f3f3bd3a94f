/*
 * Robolectric test of ReceiveSharingIntentModule. An activity is launched with an ACTION_SEND
 * intent carrying a MIME type, text and a stream URI, and that activity is made current on a fresh
 * React context. getFileNames must then report one entry with those three values under contentUri,
 * text and mimeType. After clearFileNames, the same call must report an empty array.
 */
package com.obrevan;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.MainActivity;
import app.start.Modules;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReceiveSharingIntentModuleTest {

    @Test
    public void returnsWhatASendIntentCarriedUntilCleared() throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("application/pdf")
                .putExtra(Intent.EXTRA_TEXT, "shared note")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://files/doc.pdf"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Resuming the host gives the context a current activity, whose launch intent the module
        // reads.
        context.onHostResume(activity);
        ReceiveSharingIntentModule module = Modules.find(context, "ReceiveSharingIntent");

        Modules.Result shared = new Modules.Result();
        module.getFileNames(shared);
        // value is read without await, so getFileNames has to settle the promise before it
        // returns.
        ReadableArray files = (ReadableArray) shared.value;
        assertEquals(1, files.size());
        assertEquals("content://files/doc.pdf", files.getMap(0).getString("contentUri"));
        assertEquals("shared note", files.getMap(0).getString("text"));
        assertEquals("application/pdf", files.getMap(0).getString("mimeType"));

        module.clearFileNames();
        Modules.Result cleared = new Modules.Result();
        module.getFileNames(cleared);
        assertEquals(0, ((ReadableArray) cleared.value).size());
    }
}
