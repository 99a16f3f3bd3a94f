/*
 * Callback contract with no arguments that signals an operation has completed.
 */
package app.annotation

interface VoidCallback {
    fun onDone()
}
