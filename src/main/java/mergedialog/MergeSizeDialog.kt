/*
 * Shows a bottom sheet of merge options, reports the tapped one to a Listener, then closes. The
 * caller sets the listener and the remaining size through the setters before the view is built,
 * since onCreateView reads both. With no size left, the sheet greys out and disables the options
 * and at once calls onUpgradeClick. Otherwise it prints the remaining megabytes. onDetach drops
 * the listener, so later clicks notify nothing.
 */
package mergedialog

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import res.BoolResources
import res.IdResources
import res.LayoutIds
import res.StyleIds

class MergeSizeDialog : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Held until onDetach; while null, taps still dismiss but notify no one.
     */
    private var listener: Listener? = null
    /**
     * Read only in onCreateView, so a value set after the view exists changes nothing shown.
     */
    private var remainingSizeMb: Double = 0.0

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setRemainingSizeMb(sizeMb: Double) {
        this.remainingSizeMb = sizeMb
    }
    /**
     * dismiss runs after every click, whether or not the id matched an option.
     */
    override fun onClick(v: View) {
        // Each branch forwards to one listener method; with a null listener the call is skipped.
        when (v.id) {
            IdResources.optionOneLayout -> listener?.onScanClick()
            IdResources.optionTwoLayout -> listener?.onBlankPageClick()
            IdResources.optionThreeLayout -> listener?.onMergeClick()
            IdResources.optionFourLayout->listener?.onClosed()
            IdResources.optionFiveLayout-> listener?.onImportClick()

        }
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the dialog theme in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, StyleIds.dialogTheme)
    }

    @SuppressLint("SetTextI18n", "MissingInflatedId")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = LayoutInflater.from(context).inflate(LayoutIds.mergeSizeDialog, container, false)
        val optionOneLayout = rootView.findViewById<LinearLayout>(IdResources.optionOneLayout)
        val optionTwoLayout = rootView.findViewById<LinearLayout>(IdResources.optionTwoLayout)
        val optionThreeLayout = rootView.findViewById<LinearLayout>(IdResources.optionThreeLayout)
        val optionFourLayout = rootView.findViewById<LinearLayout>(IdResources.optionFourLayout)
        // Option four stays hidden in both size cases.
        optionFourLayout.visibility = View.GONE
        val optionFiveLayout = rootView.findViewById<LinearLayout>(IdResources.optionFiveLayout)
        val remainingSizeText = rootView.findViewById<TextView>(IdResources.remainingSizeText)
        val optionFiveText = rootView.findViewById<TextView>(IdResources.optionFiveText)
        val optionFiveIcon = rootView.findViewById<ImageView>(IdResources.optionFiveIcon)
        val optionOneText = rootView.findViewById<TextView>(IdResources.optionOneText)
        val optionOneIcon = rootView.findViewById<ImageView>(IdResources.optionOneIcon)
        val optionTwoText = rootView.findViewById<TextView>(IdResources.optionTwoText)
        val optionTwoIcon = rootView.findViewById<ImageView>(IdResources.optionTwoIcon)
        val optionThreeText = rootView.findViewById<TextView>(IdResources.optionThreeText)
        val optionThreeIcon = rootView.findViewById<ImageView>(IdResources.optionThreeIcon)
        val sizeInfoLayout = rootView.findViewById<RelativeLayout>(IdResources.sizeInfoLayout)
        val noSizeLayout = rootView.findViewById<RelativeLayout>(IdResources.noSizeLayout)
        // All five rows route to onClick; rows disabled below no longer deliver taps.
        optionOneLayout.setOnClickListener(this)
        optionTwoLayout.setOnClickListener(this)
        optionThreeLayout.setOnClickListener(this)
        optionFourLayout.setOnClickListener(this)
        optionFiveLayout.setOnClickListener(this)
        // Zero and negative sizes both count as no room left, e.g. -1.5 takes this branch.
        if (remainingSizeMb <= 0.0) {
            sizeInfoLayout.visibility = View.GONE
            noSizeLayout.visibility = View.VISIBLE
            remainingSizeText.text = "File size left to merge: 0 MB"
            // Each row is disabled and dimmed to half opacity, text and icon too, so it reads as
            // unavailable.
            optionFiveLayout.isEnabled = false
            optionFiveText.alpha = 0.5f
            optionFiveIcon.alpha = 0.5f
            remainingSizeText.alpha = 0.5f
            optionFiveText.isEnabled = false
            optionFiveIcon.isEnabled = false
            remainingSizeText.isEnabled = false

            optionOneLayout.isEnabled = false
            optionOneIcon.alpha = 0.5f
            optionOneText.alpha = 0.5f
            optionOneIcon.isEnabled = false
            optionOneText.isEnabled = false

            optionTwoLayout.isEnabled = false
            optionTwoIcon.alpha = 0.5f
            optionTwoText.alpha = 0.5f
            optionTwoText.isEnabled = false
            optionTwoIcon.isEnabled = false

            optionThreeLayout.isEnabled = false
            optionThreeText.alpha = 0.5f
            optionThreeIcon.alpha = 0.5f
            optionThreeText.isEnabled = false
            optionThreeIcon.isEnabled = false

            // Fires during view creation, so only a listener set beforehand hears it.
            listener?.onUpgradeClick()
        } else {
            sizeInfoLayout.visibility = View.VISIBLE
            noSizeLayout.visibility = View.GONE
            // %.2f gives two decimal places, e.g. 12.5 prints as 12.50 and 7.126 as 7.13;
            // separators follow the default locale.
            val sizeText = String.format("The document’s total file size can be up to 200 MB.\n You have %.2f MB left to add more pages/files.", remainingSizeMb)
            remainingSizeText.text = sizeText
        }
        // Tablets and landscape screens open the sheet fully expanded; the safe cast leaves other
        // dialog types as they are.
        if(resources.getBoolean(BoolResources.isTablet) ||resources.configuration.orientation==Configuration.ORIENTATION_LANDSCAPE ){
            (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED

        }



        return rootView
    }




    override fun onDetach() {
        super.onDetach()
        // Clearing here stops callbacks into a host that is no longer attached.
        listener = null
    }

    /**
     * Callbacks for each option plus onUpgradeClick, which fires from onCreateView when no size
     * remains.
     */
    interface Listener {
        fun onScanClick()
        fun onBlankPageClick()
        fun onMergeClick()
        fun onClosed()
        fun onImportClick()
        fun onUpgradeClick()
    }
}
