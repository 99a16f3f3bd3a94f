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

/**
 * Offers five merge options. Listener and remaining size are read when the view is created, so set
 * them before showing the dialog.
 */
class MergeSizeDialog : BottomSheetDialogFragment(), View.OnClickListener {

    private var listener: Listener? = null
    private var remainingSizeMb: Double = 0.0

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Changing this after the view is built does not update the text already shown.
     */
    fun setRemainingSizeMb(sizeInMB: Double) {
        this.remainingSizeMb = sizeInMB
    }
    /**
     * dismiss runs after every click, whether or not the id matched an option.
     */
    override fun onClick(v: View) {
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
        setStyle(STYLE_NORMAL, StyleIds.dialogTheme)
    }

    @SuppressLint("SetTextI18n", "MissingInflatedId")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = LayoutInflater.from(context).inflate(LayoutIds.mergeSizeDialog, container, false)
        val optionOneLayout = v.findViewById<LinearLayout>(IdResources.optionOneLayout)
        val optionTwoLayout = v.findViewById<LinearLayout>(IdResources.optionTwoLayout)
        val optionThreeLayout = v.findViewById<LinearLayout>(IdResources.optionThreeLayout)
        val optionFourlayout = v.findViewById<LinearLayout>(IdResources.optionFourLayout)
        // Option four is always hidden, though it still gets a click listener below.
        optionFourlayout.visibility = View.GONE
        val optionFivelayout = v.findViewById<LinearLayout>(IdResources.optionFiveLayout)
        val sizeLeftTxt = v.findViewById<TextView>(IdResources.remainingSizeText)
        val optionFiveText = v.findViewById<TextView>(IdResources.optionFiveText)
        val optionFiveIcon = v.findViewById<ImageView>(IdResources.optionFiveIcon)
        val txtSinglePageMerge = v.findViewById<TextView>(IdResources.optionOneText)
        val imgSinglePageMerge = v.findViewById<ImageView>(IdResources.optionOneIcon)
        val txtCombineFiles = v.findViewById<TextView>(IdResources.optionTwoText)
        val imgCombineFiles = v.findViewById<ImageView>(IdResources.optionTwoIcon)
        val txtCombineBookmark = v.findViewById<TextView>(IdResources.optionThreeText)
        val imgCombineBookmark = v.findViewById<ImageView>(IdResources.optionThreeIcon)
        val visibleRl = v.findViewById<RelativeLayout>(IdResources.sizeInfoLayout)
        val gonelRl = v.findViewById<RelativeLayout>(IdResources.noSizeLayout)
        optionOneLayout.setOnClickListener(this)
        optionTwoLayout.setOnClickListener(this)
        optionThreeLayout.setOnClickListener(this)
        optionFourlayout.setOnClickListener(this)
        optionFivelayout.setOnClickListener(this)
        // A zero or negative remaining size dims and disables options one, two, three and five,
        // and swaps which size layout is visible.
        if (remainingSizeMb <= 0.0) {
            visibleRl.visibility = View.GONE
            gonelRl.visibility = View.VISIBLE
            sizeLeftTxt.text = "File size left to merge: 0 MB"
            optionFivelayout.isEnabled = false
            optionFiveText.alpha = 0.5f
            optionFiveIcon.alpha = 0.5f
            sizeLeftTxt.alpha = 0.5f
            optionFiveText.isEnabled = false
            optionFiveIcon.isEnabled = false
            sizeLeftTxt.isEnabled = false

            optionOneLayout.isEnabled = false
            imgSinglePageMerge.alpha = 0.5f
            txtSinglePageMerge.alpha = 0.5f
            imgSinglePageMerge.isEnabled = false
            txtSinglePageMerge.isEnabled = false

            optionTwoLayout.isEnabled = false
            imgCombineFiles.alpha = 0.5f
            txtCombineFiles.alpha = 0.5f
            txtCombineFiles.isEnabled = false
            imgCombineFiles.isEnabled = false

            optionThreeLayout.isEnabled = false
            txtCombineBookmark.alpha = 0.5f
            imgCombineBookmark.alpha = 0.5f
            txtCombineBookmark.isEnabled = false
            imgCombineBookmark.isEnabled = false

            // This fires while the view is still being built, before onCreateView returns.
            listener?.onUpgradeClick()
        } else {
            visibleRl.visibility = View.VISIBLE
            gonelRl.visibility = View.GONE
            // For example, 37.5 becomes "37.50 MB". %.2f uses the default locale, so the decimal
            // mark may be a comma.
            val sizeText = String.format("The document’s total file size can be up to 200 MB.\n You have %.2f MB left to add more pages/files.", remainingSizeMb)
            sizeLeftTxt.text = sizeText
        }
        // On tablets or in landscape, the sheet is asked to open fully expanded. If the as? cast
        // gives null, this is skipped.
        if(resources.getBoolean(BoolResources.isTablet) ||resources.configuration.orientation==Configuration.ORIENTATION_LANDSCAPE ){
            val bs = dialog
            val sc=bs as? BottomSheetDialog
            val behaviour=sc?.behavior
            behaviour?.state = BottomSheetBehavior.STATE_EXPANDED

        }



        return v
    }




    /**
     * Clearing the listener stops callbacks from reaching a host that is no longer attached.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface Listener {
        fun onScanClick()
        fun onBlankPageClick()
        fun onMergeClick()
        fun onClosed()
        fun onImportClick()
        fun onUpgradeClick()
    }
}
