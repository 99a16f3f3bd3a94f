package app.annotation

/** Told when serialising a document ran out of memory. */
interface OutOfMemoryCallback {
    fun onOutOfMemory()
}
