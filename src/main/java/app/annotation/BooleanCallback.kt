/*
 * Callback contract that delivers a single boolean flag to the receiver.
 */
package app.annotation

interface BooleanCallback {
    fun onFlag(flag: Boolean)
}
