/*
 * Shows a modal yes/no confirmation for changing annotations and reports the user's choice to an
 * optional ConfirmListener. onCreate restores the mode and sets the style. onCreateDialog builds
 * an untitled, dimmed window that outside taps do not close. onViewCreated labels the buttons,
 * picks the title and message by mode and wires the clicks. The listener is held only in a field
 * and is not saved, so a re-created dialog has none until setListener is called again.
 */
package com.soldebex.reactnative.views

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import res.BoolResources
import res.IdResources
import res.LayoutIds
import res.StyleIds

/**
 * annotationMode picks the title and message text; null leaves whatever text the layout already
 * holds. It is kept in the saved state, so a dialog the framework re-creates keeps its text.
 */
class AnnotationConfirmDialog(
        private var annotationMode: Int? = null
) : DialogFragment() {

    /**
     * Exactly one of these runs per button click, always before the dialog is dismissed.
     */
    interface ConfirmListener {
        fun confirm()
        fun cancel()
    }

    private var rootView: View? = null
    private var listener: ConfirmListener? = null

    private var titleView: TextView? = null
    private var messageView: TextView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val isTablet = resources.getBoolean(BoolResources.isTablet)
        val screenLayout = resources.configuration.screenLayout
        val orientation = resources.configuration.orientation
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(LayoutIds.confirmDialog)
        // Only outside taps are blocked; a back press can still cancel the dialog without reaching
        // either listener method.
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window
        // Dims the screen behind the dialog by half; the window is nullable, hence the safe call.
        window?.setDimAmount(0.5f)
        return dialog
    }

    fun setListener(listener: ConfirmListener?) {
        this.listener = listener;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key is written only for a non-null mode, so a null mode stays at the constructor
        // default after restore.
        if (savedInstanceState?.containsKey("annotationMode") == true) {
            annotationMode = savedInstanceState.getInt("annotationMode")
        }
        // The style must be set before onCreateDialog runs to take effect, which is why it is set
        // here.
        this.setStyle(STYLE_NORMAL, StyleIds.confirmDialogStyle)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        annotationMode?.let { outState.putInt("annotationMode", it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This is the view that onViewCreated searches through rootView for the buttons and texts.
        rootView = inflater.inflate(LayoutIds.confirmDialog, container, false)
        return rootView
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the listener means no callbacks reach it after detach until setListener is
        // called again.
        if (listener != null) {
            listener = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val confirmButton = rootView?.findViewById<TextView>(IdResources.confirmButton)
        val cancelButton = rootView?.findViewById<TextView>(IdResources.cancelButton)
        titleView = rootView?.findViewById(IdResources.titleText)
        messageView = rootView?.findViewById(IdResources.messageText)

        // These labels replace whatever text the layout gives the two buttons.
        confirmButton?.text = "Confirm"
        cancelButton?.text = "Cancel"

        // 0 = edit, 1 = delete, any other value = erase
        if (annotationMode != null) {
            // For example, mode 1 shows the delete text, while 2 or -5 both fall through to the
            // erase text.
            when (annotationMode) {
                (0) -> {
                    titleView?.text = "Edit annotation"
                    messageView?.text = "You are about to edit an annotation \n made by another user. Do you want to \n proceed?"
                }
                (1) -> {
                    titleView?.text = "Delete annotation"
                    messageView?.text = "You are about to delete an annotation \n made by another user. Do you want to \n  proceed?"
                }
                else -> {
                    titleView?.text = "Erase annotation"
                    messageView?.text = "You are about to erase annotation(s) \n made by other user(s). Do you want to \n proceed?"
                }
            }
        }

        cancelButton?.setOnClickListener { onCancelClicked(it) }
        confirmButton?.setOnClickListener { onConfirmClicked(it) }
    }

    /**
     * The listener hears the choice before dismiss runs; with no listener set, a click only dismisses.
     */
    private fun onCancelClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        listener?.cancel()
        dismiss()
    }

    /**
     * Works like onCancelClicked, but calls confirm instead.
     */
    private fun onConfirmClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        listener?.confirm()
        dismiss()
    }
}
