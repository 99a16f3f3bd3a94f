/*
 * Callback contract that delivers one string value to the receiver.
 */
package app.annotation

interface StringCallback {
    fun onValue(value: String)
}
