/*
 * Task whose execute clears the selection of an optional ToolManager.
 */
package app.annotation

import com.soldebex.pdf.tools.ToolManager

class SyncAnnotDeselectAllTask(private val toolManager: ToolManager?) {
    fun execute() {
        toolManager?.deselectAll()
    }
}
