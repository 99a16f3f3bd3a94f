/*
 * Task whose execute forwards a delay notification to an optional DelayCallback.
 */
package app.annotation

class OnDelayTask(private val callback: DelayCallback?) {
    fun execute() {
        callback?.onDelayed()
    }
}
