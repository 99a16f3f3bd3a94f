/*
 * Task whose execute reports true to an optional BooleanCallback.
 */
package app.annotation

class ImportXfdfDoneTask(private val callback: BooleanCallback?) {
    fun execute() {
        callback?.onFlag(true)
    }
}
