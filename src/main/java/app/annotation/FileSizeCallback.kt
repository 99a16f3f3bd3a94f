package app.annotation

/** Receives the megabytes that the open document may still grow by. */
interface FileSizeCallback {
    fun onSizeMeasured(remainingMb: Double)
}
