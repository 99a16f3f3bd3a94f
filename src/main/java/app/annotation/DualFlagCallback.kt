/*
 * Callback contract that delivers two independent boolean flags in one call.
 */
package app.annotation

interface DualFlagCallback {
    fun onFlags(firstFlag: Boolean, secondFlag: Boolean)
}
