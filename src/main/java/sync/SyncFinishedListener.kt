package sync

/** Told when a sync that the annotation count started has finished (ShowMenuItemTask). */
interface SyncFinishedListener {
    fun onSyncFinished()
}
