/*
 * Task whose execute signals completion to an optional VoidCallback.
 */
package app.annotation

class ImportXfdfsDoneTask(private val callback: VoidCallback?) {
    fun execute() {
        callback?.onDone()
    }
}
