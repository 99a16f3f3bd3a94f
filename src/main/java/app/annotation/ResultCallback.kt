/*
 * Callback contract that reports either a string result or an exception.
 */
package app.annotation

interface ResultCallback {
    fun onResult(stringResult: String)
    fun onError(error: Exception)
}
