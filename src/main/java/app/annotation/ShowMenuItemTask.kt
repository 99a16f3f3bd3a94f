/*
 * Shows an optional menu item, passes its id to the controls, and then ends a sync round.
 */
package app.annotation

import android.view.MenuItem
import com.soldebex.pdf.controls.d0_2
import sync.SyncFinishedListener

class ShowMenuItemTask(
    private val item: MenuItem?,
    private val controls: d0_2?,
    private val callback: SyncFinishedListener?
) {
    fun execute() {
        item?.let {
            it.isVisible = true
            controls?.a5(it.itemId)
        }

        // The flags are reset before the callback, so the listener sees sync as finished.
        tooMuchCount = 0
        syncInProgress = false

        callback?.onSyncFinished()
    }
}
