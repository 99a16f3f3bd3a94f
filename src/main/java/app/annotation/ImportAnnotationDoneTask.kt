package app.annotation

class ImportAnnotationDoneTask(private val callback: ImportDoneCallback?) {
    /**
     * Signals completion only; a null callback makes this a no-op.
     */
    fun execute() {
        callback?.onDone()
    }
}
