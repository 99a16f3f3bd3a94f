/*
 * Callback contract that delivers an import flag as a boolean value.
 */
package app.annotation

interface XfdfBooleanCallback {
    fun onImportFlag(flag: Boolean)
}
