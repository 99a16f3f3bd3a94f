/*
 * Task whose execute reports true to an optional BooleanCallback.
 */
package app.annotation

class XfdfBeforeImportTrueTask(private val callback: BooleanCallback?) {
    fun execute() {
        callback?.onFlag(true)
    }
}
