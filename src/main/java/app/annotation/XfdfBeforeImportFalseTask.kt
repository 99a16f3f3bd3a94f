/*
 * Task whose execute reports false to an optional XfdfBooleanCallback.
 */
package app.annotation

class XfdfBeforeImportFalseTask(private val callback: XfdfBooleanCallback?) {
    fun execute() {
        callback?.onImportFlag(false)
    }
}
