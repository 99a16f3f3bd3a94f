/*
 * Callback contract that signals to the receiver that a delayed step has fired.
 */
package app.annotation

interface DelayCallback {
    fun onDelayed()
}
