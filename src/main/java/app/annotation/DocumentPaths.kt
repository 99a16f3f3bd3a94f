@file:JvmName("DocumentViewUtilsKt")
@file:JvmMultifileClass

package app.annotation

import android.net.Uri

/**
 * The local path of a file:// address; any other address or content is returned as it is.
 */
fun resolvePath(address: String?): String? {
    if (address != null && address.startsWith("file://")) {
        return Uri.parse(address).path ?: address
    }
    return address
}
