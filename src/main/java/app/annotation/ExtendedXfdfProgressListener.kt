/*
 * Progress listener extended with form data and per-field update notifications.
 */
package app.annotation

interface ExtendedXfdfProgressListener : XfdfProgressListener {
    fun onFormData(a: String, b: String, c: String)
    fun onFieldUpdate(fieldName: String, index: Int, value: String, flag: String)
}
