/*
 * Callback contract that delivers two related strings together in one call.
 */
package app.annotation

interface StringPairCallback {
    fun onPair(first: String, second: String)
}
