/*
 * Listener for XFDF export that reports ready text, progress counts and discovered field names.
 */
package app.annotation

interface XfdfProgressListener {
    fun onXfdfReady(xfdf: String, importAtStart: String, importAtEnd: String)
    fun onProgress(count: Int)
    fun onFieldsFound(fields: List<String>, unused1: String, unused2: String)
}
