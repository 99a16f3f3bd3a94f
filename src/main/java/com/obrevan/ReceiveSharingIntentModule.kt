/*
 * Exposes the current activity's share intent to JS as the ReceiveSharingIntent module.
 * getFileNames resolves a list with one map per shared stream URI, or a single text-only map when
 * text was shared without streams; it rejects when there is no activity. clearFileNames strips the
 * shared extras and the action from that intent.
 */
package com.obrevan

import android.content.Intent
import android.net.Uri
import android.os.Build
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Tells JS what was shared into the app: the current activity's ACTION_SEND / ACTION_SEND_MULTIPLE
 * intent, as a list of {text, contentUri, mimeType}.
 */
class ReceiveSharingIntentModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "ReceiveSharingIntent"

    @ReactMethod
    fun getFileNames(promise: Promise) {
        val intent = currentActivity?.intent
        if (intent == null) {
            promise.reject("NO_ACTIVITY", "No current activity")
            return
        }
        val files = Arguments.createArray()
        // Any other action yields no streams, but text can still be reported, because EXTRA_TEXT
        // is read whatever the action is.
        val streams: List<Uri?> = when (intent.action) {
            Intent.ACTION_SEND -> listOf(stream(intent))
            Intent.ACTION_SEND_MULTIPLE -> streams(intent)
            else -> emptyList()
        }
        val text = intent.getStringExtra(Intent.EXTRA_TEXT)
        // A text-only entry is added only when there is no non-null stream; otherwise the text
        // goes on every stream entry. For example, text shared with two images gives two entries,
        // each carrying the text.
        if (text != null && streams.filterNotNull().isEmpty()) {
            files.pushMap(Arguments.createMap().apply {
                putString("text", text)
                putString("mimeType", intent.type)
            })
        }
        for (uri in streams.filterNotNull()) {
            files.pushMap(Arguments.createMap().apply {
                putString("text", text)
                putString("contentUri", uri.toString())
                putString("mimeType", intent.type)
            })
        }
        promise.resolve(files)
    }

    @ReactMethod
    fun clearFileNames() {
        val intent = currentActivity?.intent ?: return
        intent.removeExtra(Intent.EXTRA_TEXT)
        intent.removeExtra(Intent.EXTRA_STREAM)
        // With the action and extras gone, later getFileNames calls on this intent resolve an
        // empty list.
        intent.action = null
    }

    /**
     * API 33 adds a typed getParcelableExtra; older versions use the untyped call, which is
     * deprecated, hence the suppression.
     */
    @Suppress("DEPRECATION")
    private fun stream(intent: Intent): Uri? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
        else intent.getParcelableExtra(Intent.EXTRA_STREAM)

    @Suppress("DEPRECATION")
    private fun streams(intent: Intent): List<Uri?> =
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)
        else intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)) ?: emptyList()
}
