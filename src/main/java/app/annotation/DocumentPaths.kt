@file:JvmName("DocumentViewUtilsKt")
@file:JvmMultifileClass

package app.annotation

import android.net.Uri

/** A file:// URI becomes its local path; anything else (a path, or content) passes through. */
fun resolvePath(path: String): String {
    return if (path.startsWith("file://")) Uri.parse(path).path ?: path else path
}
