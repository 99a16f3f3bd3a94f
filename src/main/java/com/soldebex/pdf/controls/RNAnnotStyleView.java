/*
 * Builds and drives a vertical Android panel for editing one annotation style. It inflates a fixed
 * layout, tints it with theme colors, and wires its seek bars, text fields, spinners, switches and
 * buttons to listener methods on this class, which dispatch by view id. The edited style and its
 * live preview view both come from the AnnotStyle.AnnotStyleHolder, so setAnnotStyleHolder must be
 * called before configureForAnnotType, refreshTitleAndVisibility, show or any user event.
 * configureForAnnotType loads value ranges, four preset styles and, where the style allows, an
 * asynchronously built font list. updateVisibility then hides the rows that the style or the
 * per-type property map rule out, and refreshStyleViews copies the style's values into the
 * controls.
 */
package com.soldebex.pdf.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.TooltipCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.soldebex.pdf.model.AnnotStyle;
import com.soldebex.pdf.model.AnnotStyleProperty;
import com.soldebex.pdf.tools.Eraser;
import com.soldebex.pdf.utils.AnnotationPropertyPreviewView;
import com.soldebex.pdf.utils.ExpandableGridView;
import com.soldebex.pdf.utils.f1_2;
import com.soldebex.pdf.widget.InertSwitch;
import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;
import com.soldebex.pdf.widget.toolbar.component.view.ActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Implements every listener interface itself, so a single onClick, onFocusChange, onEditorAction,
 * onItemSelected and pair of seek bar callbacks serve all controls. Each one compares the source
 * view's id against the fields below in a fixed order, so two controls sharing an id would be
 * handled by whichever branch comes first.
 */
public class RNAnnotStyleView extends LinearLayout implements
        TextView.OnEditorActionListener,
        SeekBar.OnSeekBarChangeListener,
        View.OnFocusChangeListener,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Font name sets supplied by the caller. loadFontList uses the asset set when it is non-empty,
     * else the storage set, else the white list, and only the first two count as having fonts.
     */
    private Set<String> assetFontNames;
    private Set<String> storageFontNames;
    private Set<String> whiteFontNames;

    /**
     * Type whose ranges, presets and icons are loaded. configureForAnnotType overwrites the
     * initial 28, and arrangeMoreTypeButtons, isStyleInPresets and savePresets all key on it.
     */
    private int currentAnnotType = 28;
    /**
     * Source of the edited style (F1) and of the preview view (f0) that is updated on every
     * change. It stays null until setAnnotStyleHolder runs, and nearly every method dereferences
     * it.
     */
    private AnnotStyle.AnnotStyleHolder annotStyleHolder;
    /**
     * Whether the thickness field had focus when the last focus event arrived. A value is
     * committed only on a loss of focus that follows a gain, so an unfocus event without a prior
     * focus does nothing.
     */
    private boolean thicknessFocused;
    /**
     * Same role as thicknessFocused, for the opacity field.
     */
    private boolean opacityFocused;
    /**
     * Thickness range for the current type, set in configureForAnnotType. The thickness seek bar
     * maps its 0 to 100 progress linearly onto this range in both directions.
     */
    private float minThickness;
    private float maxThickness;
    /**
     * Text size range, read in configureForAnnotType without regard to type. It is used by the
     * text size seek bar mapping, and its maximum scales the preview text size.
     */
    private float minTextSize;
    private float maxTextSize;
    /**
     * Recorded after each toggle of the icon grid. updateVisibility only touches the grid's
     * visibility while this is true, so a collapsed grid stays collapsed.
     */
    private boolean gridExpanded;
    /**
     * When false, updateVisibility leaves the pressure row's visibility as the layout or an
     * earlier call left it.
     */
    private boolean pressureSwitchVisible;
    /**
     * When false, each updateVisibility hides the rich content row whatever the style allows.
     */
    private boolean richContentEnabled;
    /**
     * One-shot flag. It is set before programmatic setProgress calls and consumed by the next
     * onProgressChanged, which then returns without writing to the style. Being a single boolean,
     * it covers one callback at a time.
     */
    private boolean suppressProgressCallback;
    /**
     * Combined with the style's own alignment check; both must hold for the two alignment groups
     * to show.
     */
    private boolean canShowTextAlignment = true;
    /**
     * Gates the preset row and its divider, together with canShowPresetRow.
     */
    private boolean showPreset = true;
    /**
     * When true, the font row is hidden regardless of the style, and canShowText is forced to
     * false in single-style mode.
     */
    private boolean hideStyleControls;

    // eraser
    private LinearLayout eraserRow;
    private InertSwitch eraserSwitch;
    private LinearLayout eraserModeRow;
    private Spinner eraserModeSpinner;
    private ArrayAdapter<CharSequence> eraserModeAdapter;
    private LinearLayout pressureRow;
    private InertSwitch pressureSwitch;

    // colour layout
    private LinearLayout colorLayoutRow;
    private TextView titleText;
    private AnnotationPropertyPreviewView colorPreview;

    private LinearLayout lineStyleRow;
    private TextView styleLabelText;
    private AnnotationPropertyPreviewView fillPreview;
    private LinearLayout fillRow;

    private LinearLayout thicknessRow;

    private EditText thicknessInput;
    private SeekBar thicknessSeekBar;

    // opacity layout
    private LinearLayout opacityRow;
    private TextView opacityLabel;
    private LinearLayout opacityControl;
    private SeekBar opacitySeekBar;
    private EditText opacityInput;

    // icon layout
    private LinearLayout iconGridToggle;
    private ImageView gridToggleIcon;
    private ExpandableGridView iconGrid;
    private com.soldebex.pdf.utils.a0_2 iconAdapter;
    private AnnotationPropertyPreviewView iconPreview;

    // style layout
    private LinearLayout styleRow;
    private AnnotationPropertyPreviewView stylePreview;

    // border layout
    private LinearLayout borderRow;
    private AnnotationPropertyPreviewView borderPreview;

    // shadow layout
    private LinearLayout shadowRow;
    private AnnotationPropertyPreviewView shadowPreview;

    // text layout
    private LinearLayout fontRow;
    private Spinner fontSpinner;
    private com.soldebex.pdf.utils.x_2 fontAdapter;
    /**
     * Swallows the first onItemSelected from the font spinner, such as the one Android raises once
     * an adapter is attached, so that call does not replace the style's font with the placeholder
     * entry.
     */
    private boolean skipFirstFontSelection = true;

    // text alignment layout
    private ConstraintLayout horizontalAlignLayout;
    private ActionButton alignLeftButton;
    private ActionButton alignCenterButton;
    private ActionButton alignRightButton;
    private ConstraintLayout verticalAlignLayout;
    private ActionButton alignTopButton;
    private ActionButton alignMiddleButton;
    private ActionButton alignBottomButton;

    // date format
    private LinearLayout mediaRow;
    private Spinner textFormatSpinner;
    private ArrayAdapter<CharSequence> dateFormatAdapter;

    // free text layout
    private LinearLayout stampRow;
    private AnnotationPropertyPreviewView freeTextPreview;
    private LinearLayout textSizeRow;
    private SeekBar textSizeSeekBar;
    private EditText textSizeInput;
    private LinearLayout fontSizeRow;
    private EditText fontSizeInput;
    private Spinner fontFamilySpinner;
    private ArrayAdapter<CharSequence> fontFamilyAdapter;

    private EditText lineSpacingInput;
    private Spinner fontStyleSpinner;
    private ArrayAdapter<CharSequence> fontStyleAdapter;
    private LinearLayout fontFamilyRow;
    private Spinner decimalSpinner;
    private ArrayAdapter<CharSequence> decimalAdapter;

    /**
     * Theme colors read once in initViews through c_2.e_2.a(context). The preset, alignment and
     * more-type buttons take their icon and background colors from its fields.
     */
    private c_2.e_2 themeColors;

    // snap layout
    private LinearLayout snapRow;
    private InertSwitch snapSwitch;

    // rich content layout
    private LinearLayout richContentRow;
    private InertSwitch richContentSwitch;

    // custom text layout
    private LinearLayout customTextRow;
    private EditText customTextInput;

    /**
     * Extra annotation types offered as buttons in moreAnnotTypesContainer. Entry i of this list
     * corresponds to container child i + 1.
     */
    private ArrayList<Integer> moreAnnotTypes;
    private AnnotStyleView.g_2 moreAnnotTypesListener;
    private LinearLayout moreAnnotTypesContainer;

    // presets
    private LinearLayout presetRow;
    private View presetDivider;
    /**
     * Parallel arrays of the four preset slots: button i shows presetStyles[i]. The style slots
     * stay null until refreshPresetButtons runs, and matchPresetStyle stops at the first null.
     */
    private final ActionButton[] presetButtons = new ActionButton[4];
    private final AnnotStyle[] presetStyles = new AnnotStyle[4];
    /**
     * Told when a preset button is clicked or when matchPresetStyle finds the current style equal
     * to a preset. While it is null, preset clicks do nothing.
     */
    private OnPresetSelectedListener presetListener;

    // set of annotation styles
    private ArrayList<AnnotStyle> annotStyles;

    // Map annotation type to annotation style property
    private HashMap<Integer, AnnotStyleProperty> annotStyleProperties;

    /**
     * All three listeners may stay null. Dismissal and the color, stamp and line style row clicks
     * check for that, but onClick calls styleLayoutListener for the style, border and shadow rows
     * without a check, so it must be set before those rows can be clicked.
     */
    @Nullable
    private ci.e_2 dismissListener;
    @Nullable
    private OnColorLayoutClickedListener colorLayoutListener;
    @Nullable
    private OnStyleLayoutClickedListener styleLayoutListener;

    /**
     * Receives 0 from the style row when the style passes O(), 1 from the style row otherwise, 2
     * from the border row and 3 from the shadow row.
     */
    public interface OnStyleLayoutClickedListener {
        void onStyleLayoutClicked(int layout);
    }

    /**
     * Delegates with default style 0. Both constructors build the whole view tree at once through
     * initViews, before any setter has supplied a holder, fonts or flags.
     */
    public RNAnnotStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RNAnnotStyleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * onPresetSelected fires when an unselected preset button is clicked or when a preset equals
     * the current style. onPresetDeselected fires when the already selected button is clicked
     * again.
     */
    public interface OnPresetSelectedListener {
        void onPresetSelected(AnnotStyle annotStyle);

        void onPresetDeselected(AnnotStyle annotStyle);
    }

    /**
     * Each canShow helper below has the same form: the style must report the capability, and the
     * per-type property, when there is one, must allow it as well. A null property means no
     * restriction.
     */
    private static boolean canShowColorLayout(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return annotStyle.Q() &&
                (annotStyleProperty == null || annotStyleProperty.z());
    }

    private static boolean canShowLineStyleRow(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return annotStyle.R() &&
                (annotStyleProperty == null || annotStyleProperty.h());
    }

    private static boolean canShowFillRow(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return annotStyle.c0() &&
                (annotStyleProperty == null || annotStyleProperty.E());
    }

    private static boolean canShowMoreIcons(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return annotStyle.O() &&
                (annotStyleProperty == null || annotStyleProperty.b());
    }

    private static boolean canShowIconGrid(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return annotStyle.s0() &&
                (annotStyleProperty == null || annotStyleProperty.k());
    }

    private static boolean canShowStyleRow(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return annotStyle.W() &&
                (annotStyleProperty == null || annotStyleProperty.p());
    }

    private static boolean canShowBorderRow(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return annotStyle.V() &&
                (annotStyleProperty == null || annotStyleProperty.n());
    }

    private static boolean canShowShadowRow(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return annotStyle.U() &&
                (annotStyleProperty == null || annotStyleProperty.l());
    }

    private static boolean canShowOpacityRow(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return annotStyle.X() &&
                (annotStyleProperty == null || annotStyleProperty.q());
    }

    private static boolean canShowFontRow(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return annotStyle.S() &&
                (annotStyleProperty == null || annotStyleProperty.j());
    }

    private static boolean canShowTextSizeRow(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return annotStyle.b0() &&
                (annotStyleProperty == null || annotStyleProperty.D());
    }

    /**
     * Shares b0() with canShowTextSizeRow but checks a different property flag, so the stamp
     * preview row and the text size row can be switched off separately per type.
     */
    private static boolean canShowStampRow(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return annotStyle.b0() &&
                (annotStyleProperty == null || annotStyleProperty.B());
    }

    private static boolean canShowAlignmentRow(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return annotStyle.a0() &&
                (annotStyleProperty == null || annotStyleProperty.A());
    }

    private static boolean canShowMediaRow(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return annotStyle.g0() &&
                (annotStyleProperty == null || annotStyleProperty.c());
    }

    /**
     * Unlike the other helpers, n0() alone is enough to show the custom text row; the property is
     * consulted only on the t0() path.
     */
    private static boolean canShowCustomTextRow(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return annotStyle.n0() ||
                (annotStyle.t0() &&
                        (annotStyleProperty == null || annotStyleProperty.C()));
    }

    /**
     * The snap, font family and font size rows share the l0() and not f0() condition and differ
     * only in the property flag they check.
     */
    private static boolean canShowSnapRow(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return annotStyle.l0() && !annotStyle.f0() &&
                (annotStyleProperty == null || annotStyleProperty.y());
    }

    /**
     * Needs j0() without e0(). updateVisibility additionally requires richContentEnabled before
     * the row shows.
     */
    private static boolean canShowRichContentRow(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return annotStyle.j0() && !annotStyle.e0() &&
                (annotStyleProperty == null || annotStyleProperty.t());
    }

    private static boolean canShowFontFamilyRow(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return annotStyle.l0() && !annotStyle.f0() &&
                (annotStyleProperty == null || annotStyleProperty.u());
    }

    private static boolean canShowFontSizeRow(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return annotStyle.l0() && !annotStyle.f0() &&
                (annotStyleProperty == null || annotStyleProperty.v());
    }

    /**
     * The eraser row and the eraser mode row share the i0() check and differ only in the property
     * flag.
     */
    private static boolean canShowEraserRow(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return annotStyle.i0() &&
                (annotStyleProperty == null || annotStyleProperty.g());
    }

    private static boolean canShowEraserModeRow(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return annotStyle.i0() &&
                (annotStyleProperty == null || annotStyleProperty.f());
    }

    private static boolean canShowPressureRow(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return annotStyle.Y() &&
                (annotStyleProperty == null || annotStyleProperty.s());
    }

    /**
     * Presets are offered for any style that fails t0(), subject to the property.
     */
    private static boolean canShowPresetRow(AnnotStyle annotStyle, AnnotStyleProperty annotStyleProperty) {
        return !annotStyle.t0() &&
                (annotStyleProperty == null || annotStyleProperty.r());
    }

    /**
     * Inflates the layout into this view and caches every control. All listener wiring happens
     * here, but no style is read, so the holder need not exist yet. It must run before any other
     * method, which the constructors ensure.
     */
    @SuppressLint({"RestrictedApi", "CutPasteId"})
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(aj.j_2.F, this);

        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);

        // The close button changes nothing in this view by itself; it only calls dismissListener
        // when one is set.
        AppCompatImageButton closeButton = findViewById(aj.i_2.A);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissListener != null) {
                    dismissListener.onDialogDismiss();
                }
            }
        });

        colorLayoutRow = findViewById(aj.i_2.I4);
        titleText = findViewById(aj.i_2.J4);
        colorPreview = findViewById(aj.i_2.K4);

        moreAnnotTypesContainer = findViewById(aj.i_2.C2);
        lineStyleRow = findViewById(aj.i_2.X0);
        styleLabelText = findViewById(aj.i_2.Y0);
        fillPreview = findViewById(aj.i_2.Z0);
        fillRow = findViewById(aj.i_2.i5);
        thicknessSeekBar = findViewById(aj.i_2.j5);
        thicknessInput = findViewById(aj.i_2.h5);
        thicknessRow = findViewById(aj.i_2.l5);
        opacityRow = findViewById(aj.i_2.I2);
        opacityLabel = findViewById(aj.i_2.L2);
        opacitySeekBar = findViewById(aj.i_2.K2);
        opacityInput = findViewById(aj.i_2.H2);
        opacityControl = findViewById(aj.i_2.M2);
        iconGridToggle = findViewById(aj.i_2.t1);
        gridToggleIcon = findViewById(aj.i_2.r1);
        iconGrid = findViewById(aj.i_2.s1);
        iconPreview = findViewById(aj.i_2.u1);
        // The grid starts expanded. Afterwards its visibility is driven by the toggle branch of
        // onClick and, while gridExpanded holds, by updateVisibility.
        iconGrid.setExpanded(true);
        iconGridToggle.setOnClickListener(this);
        styleRow = findViewById(aj.i_2.M4);
        TextView styleRowLabel = findViewById(aj.i_2.N4);
        stylePreview = findViewById(aj.i_2.L4);
        styleRow.setOnClickListener(this);
        borderRow = findViewById(aj.i_2.e2);
        TextView borderLabel = findViewById(aj.i_2.f2);
        borderPreview = findViewById(aj.i_2.d2);
        borderRow.setOnClickListener(this);
        shadowRow = findViewById(aj.i_2.c2);
        TextView shadowLabel = findViewById(aj.i_2.f2);
        shadowPreview = findViewById(aj.i_2.b2);
        shadowRow.setOnClickListener(this);
        fontRow = findViewById(aj.i_2.b1);
        fontSpinner = findViewById(aj.i_2.a1);
        horizontalAlignLayout = findViewById(aj.i_2.o1);
        alignLeftButton = findViewById(aj.i_2.m1);
        alignCenterButton = findViewById(aj.i_2.l1);
        alignRightButton = findViewById(aj.i_2.n1);
        verticalAlignLayout = findViewById(aj.i_2.v6);
        alignTopButton = findViewById(aj.i_2.w6);
        alignMiddleButton = findViewById(aj.i_2.u6);
        alignBottomButton = findViewById(aj.i_2.t6);
        mediaRow = findViewById(aj.i_2.w0);
        textFormatSpinner = findViewById(aj.i_2.x0);

        // set the theme colors
        themeColors = c_2.e_2.a(getContext());
        // The background drawable is mutated before tinting, so the color filter applies to this
        // instance rather than to the state shared with other users of the same resource.
        Drawable background = findViewById(aj.i_2.B).getBackground();
        if (background != null) {
            background = background.mutate();
        }
        background.setColorFilter(themeColors.b, PorterDuff.Mode.SRC_IN);

        findViewById(aj.i_2.z).setBackgroundColor(themeColors.a);

        ImageView colorLayoutIcon = findViewById(aj.i_2.X4);
        ImageView styleLayoutIcon = findViewById(aj.i_2.H4);
        ImageView fontLayoutIcon = findViewById(aj.i_2.W0);

        gridToggleIcon.setColorFilter(themeColors.d);
        colorLayoutIcon.setColorFilter(themeColors.d);
        styleLayoutIcon.setColorFilter(themeColors.d);
        fontLayoutIcon.setColorFilter(themeColors.d);
        closeButton.setColorFilter(themeColors.d);
        stylePreview.setColorFilter(themeColors.d);
        borderPreview.setColorFilter(themeColors.d);
        shadowPreview.setColorFilter(themeColors.d);

        ((TextView) findViewById(aj.i_2.x5)).setTextColor(themeColors.c);
        ((TextView) findViewById(aj.i_2.D2)).setTextColor(themeColors.c);
        ((TextView) findViewById(aj.i_2.a5)).setTextColor(themeColors.c);
        ((TextView) findViewById(aj.i_2.k5)).setTextColor(themeColors.c);
        ((TextView) findViewById(aj.i_2.n6)).setTextColor(themeColors.c);
        ((TextView) findViewById(aj.i_2.e5)).setTextColor(themeColors.c);
        ((TextView) findViewById(aj.i_2.m6)).setTextColor(themeColors.c);
        ((TextView) findViewById(aj.i_2.J2)).setTextColor(themeColors.c);
        ((TextView) findViewById(aj.i_2.h3)).setTextColor(themeColors.c);
        ((TextView) findViewById(aj.i_2.A4)).setTextColor(themeColors.c);
        ((TextView) findViewById(aj.i_2.t4)).setTextColor(themeColors.c);
        ((TextView) findViewById(aj.i_2.w4)).setTextColor(themeColors.c);
        ((TextView) findViewById(aj.i_2.E4)).setTextColor(themeColors.c);
        ((TextView) findViewById(aj.i_2.R2)).setTextColor(themeColors.c);
        ((TextView) findViewById(aj.i_2.c1)).setTextColor(themeColors.c);
        ((TextView) findViewById(aj.i_2.K3)).setTextColor(themeColors.c);
        ((TextView) findViewById(aj.i_2.y0)).setTextColor(themeColors.c);
        ((TextView) findViewById(aj.i_2.v1)).setTextColor(themeColors.c);
        ((TextView) findViewById(aj.i_2.S0)).setTextColor(themeColors.c);
        ((TextView) findViewById(aj.i_2.T1)).setTextColor(themeColors.c);
        ((TextView) findViewById(aj.i_2.d3)).setTextColor(themeColors.c);
        // Labels held in fields get the same theme color c as the labels looked up by id above.
        titleText.setTextColor(themeColors.c);
        styleLabelText.setTextColor(themeColors.c);
        opacityLabel.setTextColor(themeColors.c);
        styleRowLabel.setTextColor(themeColors.c);
        borderLabel.setTextColor(themeColors.c);
        shadowLabel.setTextColor(themeColors.c);

        // Builds the date format spinner entries by formatting the current time with each pattern
        // from the resource array in the default locale, so the list shows sample dates in
        // resource order. onItemSelected and refreshStyleViews map positions back to the raw
        // patterns through the same array.
        CharSequence[] dateFormats = getContext().getResources().getTextArray(aj.b_2.f);
        CharSequence[] dateFormatPreview = new CharSequence[dateFormats.length];
        for (int i = 0; i < dateFormats.length; ++i) {
            String dateFormat = dateFormats[i].toString();
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
            dateFormatPreview[i] = sdf.format(Calendar.getInstance().getTime());
        }
        // A text view resource id of 0 makes ArrayAdapter treat the whole simple_spinner_item
        // layout as the TextView.
        dateFormatAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, 0, Arrays.asList(dateFormatPreview));
        dateFormatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        textFormatSpinner.setAdapter(dateFormatAdapter);
        textFormatSpinner.setOnItemSelectedListener(this);

        // free text
        stampRow = findViewById(aj.i_2.Y4);
        freeTextPreview = findViewById(aj.i_2.Z4);
        // The free text preview is fixed to type 2 here, independent of currentAnnotType.
        freeTextPreview.setAnnotType(2);
        stampRow.setOnClickListener(this);
        textSizeRow = findViewById(aj.i_2.c5);
        textSizeSeekBar = findViewById(aj.i_2.d5);
        textSizeInput = findViewById(aj.i_2.b5);

        textSizeSeekBar.setOnSeekBarChangeListener(this);
        textSizeInput.setOnFocusChangeListener(this);
        textSizeInput.setOnEditorActionListener(this);

        // richtext
        fontSizeRow = findViewById(aj.i_2.z4);
        fontSizeInput = findViewById(aj.i_2.r4);
        fontFamilySpinner = findViewById(aj.i_2.s4);
        // setup font family adapter
        fontFamilyAdapter = ArrayAdapter.createFromResource(getContext(), aj.b_2.b, android.R.layout.simple_spinner_item);
        fontFamilyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fontFamilySpinner.setAdapter(fontFamilyAdapter);
        fontFamilySpinner.setOnItemSelectedListener(this);

        lineSpacingInput = findViewById(aj.i_2.x4);
        fontStyleSpinner = findViewById(aj.i_2.y4);
        // setup font style adapter
        fontStyleAdapter = ArrayAdapter.createFromResource(getContext(), aj.b_2.d, android.R.layout.simple_spinner_item);
        fontStyleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fontStyleSpinner.setAdapter(fontStyleAdapter);
        fontStyleSpinner.setOnItemSelectedListener(this);

        fontFamilyRow = findViewById(aj.i_2.u4);
        decimalSpinner = findViewById(aj.i_2.v4);
        // Labels come from DecimalSpinnerAdapter.buildDecimalLabels, which drops entries that fail
        // to parse, so spinner positions can differ from resource positions.
        List<CharSequence> decimalList = DecimalSpinnerAdapter.buildDecimalLabels(getContext());
        decimalAdapter = new DecimalSpinnerAdapter(getContext(), decimalList);
        decimalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        decimalSpinner.setAdapter(decimalAdapter);
        decimalSpinner.setOnItemSelectedListener(this);

        snapRow = findViewById(aj.i_2.C4);
        snapSwitch = findViewById(aj.i_2.D4);
        snapRow.setOnClickListener(this);

        richContentRow = findViewById(aj.i_2.I3);
        richContentSwitch = findViewById(aj.i_2.J3);
        richContentRow.setOnClickListener(this);

        // custom text
        customTextRow = findViewById(aj.i_2.Q2);
        customTextInput = findViewById(aj.i_2.P2);

        // eraser switch
        eraserRow = findViewById(aj.i_2.T0);
        eraserSwitch = findViewById(aj.i_2.U0);
        eraserRow.setOnClickListener(this);

        // eraser mode
        eraserModeRow = findViewById(aj.i_2.Q0);
        eraserModeSpinner = findViewById(aj.i_2.R0);
        eraserModeAdapter = ArrayAdapter.createFromResource(getContext(), aj.b_2.e, android.R.layout.simple_spinner_item);
        eraserModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        eraserModeSpinner.setAdapter(eraserModeAdapter);
        eraserModeSpinner.setOnItemSelectedListener(this);

        // pressure switch
        pressureRow = findViewById(aj.i_2.i3);
        pressureSwitch = findViewById(aj.i_2.g3);
        pressureRow.setOnClickListener(this);

        // presets
        presetRow = findViewById(aj.i_2.f3);
        // The four preset buttons are filled in order. refreshPresetButtons and onClick index them
        // with the same 0 to 3 positions as presetStyles.
        presetButtons[0] = findViewById(aj.i_2.X2);
        presetButtons[1] = findViewById(aj.i_2.Y2);
        presetButtons[2] = findViewById(aj.i_2.Z2);
        presetButtons[3] = findViewById(aj.i_2.a3);
        for (ActionButton presetButton : presetButtons) {
            presetButton.setOnClickListener(this);
        }

        // Field values are committed on focus loss in onFocusChange. The editor action listener
        // only ends editing, and the focus loss that follows triggers the commit.
        colorLayoutRow.setOnClickListener(this);
        lineStyleRow.setOnClickListener(this);
        thicknessSeekBar.setOnSeekBarChangeListener(this);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        thicknessInput.setOnEditorActionListener(this);
        opacityInput.setOnEditorActionListener(this);
        fontSizeInput.setOnEditorActionListener(this);
        lineSpacingInput.setOnEditorActionListener(this);
        customTextInput.setOnEditorActionListener(this);
        thicknessInput.setOnFocusChangeListener(this);
        opacityInput.setOnFocusChangeListener(this);
        fontSizeInput.setOnFocusChangeListener(this);
        lineSpacingInput.setOnFocusChangeListener(this);
        customTextInput.setOnFocusChangeListener(this);
        // A click on the thickness row or the opacity control moves focus into the matching input.
        thicknessRow.setOnClickListener(this);
        opacityControl.setOnClickListener(this);

        // Horizontal buttons are set up through setupAlignButton and vertical ones through
        // setupStyleButton. Each passes its own group of three to toggleAlignment, so selection is
        // exclusive only within a group.
        setupAlignButton(alignLeftButton, aj.g_2.G);
        setupAlignButton(alignCenterButton, aj.g_2.F);
        setupAlignButton(alignRightButton, aj.g_2.H);

        setupStyleButton(alignTopButton, aj.g_2.W);
        setupStyleButton(alignMiddleButton, aj.g_2.V);
        setupStyleButton(alignBottomButton, aj.g_2.U);

        presetDivider = findViewById(aj.i_2.z6);
    }

    /**
     * Copies every value of the current style into the controls and the preview. It changes values
     * only, while updateVisibility decides which rows show. Each section is guarded by the style's
     * own capability check, so controls of unsupported sections keep whatever they showed before.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void refreshStyleViews() {
        // The style goes to the preview view first, so the individual preview updates below start
        // from it.
        annotStyleHolder.f0().y(getAnnotStyle());

        GradientDrawable colorDrawable = null;
        // set color and fill swatch
        int accentColor = f1_2.c0(getContext());
        Drawable colorSwatch;
        if (getAnnotStyle().f() == 0) {
            colorSwatch = getContext().getResources().getDrawable(aj.g_2.j0);
        } else if (getAnnotStyle().f() == accentColor) {
            if (getAnnotStyle().R()) {
                colorSwatch = getContext().getResources().getDrawable(aj.g_2.l0);
            } else {
                colorSwatch = getContext().getResources().getDrawable(aj.g_2.k0);
            }
            // mutate is needed before setStroke or setColorFilter, so the change does not leak
            // into other users of the same cached resource drawable.
            colorSwatch.mutate();
            ((GradientDrawable) colorSwatch).setStroke((int) (f1_2.A(getContext(), 1)), Color.GRAY);
        } else {
            if (getAnnotStyle().R()) {
                colorSwatch = getContext().getResources().getDrawable(aj.g_2.k0);
            } else {
                colorSwatch = getContext().getResources().getDrawable(aj.g_2.i0);
            }
            colorSwatch.mutate();
            colorSwatch.setColorFilter(getAnnotStyle().f(), PorterDuff.Mode.SRC_IN);
        }
        colorPreview.setImageDrawable(colorSwatch);

        // set fill
        Drawable fillSwatch;
        // Fill follows the same rule with i(): 0 gives the untinted j0 drawable, the accent color
        // gets a gray-stroked k0 swatch, and any other value tints i0.
        if (getAnnotStyle().i() != accentColor) {
            int drawableId = getAnnotStyle().i() == 0 ? aj.g_2.j0 : aj.g_2.i0;
            fillSwatch = getContext().getResources().getDrawable(drawableId);
            if (drawableId != aj.g_2.j0) {
                fillSwatch.mutate();
                fillSwatch.setColorFilter(getAnnotStyle().i(), PorterDuff.Mode.SRC_IN);
            }
            this.fillPreview.setImageDrawable(fillSwatch);
        } else {
            colorDrawable = (GradientDrawable) getContext().getResources().getDrawable(aj.g_2.k0);
            colorDrawable.mutate();
            colorDrawable.setStroke((int) (f1_2.A(getContext(), 1)), Color.GRAY);
            this.fillPreview.setImageDrawable(colorDrawable);
        }

        // set thickness
        if (getAnnotStyle().c0()) {
            // The text is rewritten only when it differs, which leaves an unchanged field and its
            // cursor alone. Progress example: with a range of 1 to 11 and a thickness of 6, 100 *
            // (6 - 1) / 10 = 50.
            String thickness = String.format(getContext().getString(aj.l_2.Q0), getAnnotStyle().L());
            if (!thicknessInput.getText().toString().equals(thickness)) {
                thicknessInput.setText(thickness);
            }
            // Set right before setProgress, so the resulting onProgressChanged does not write the
            // same value back into the style.
            suppressProgressCallback = true;
            thicknessSeekBar.setProgress(Math.round(100 * (getAnnotStyle().L() - minThickness) / (maxThickness - minThickness)));
        }

        // set text size
        boolean isFreeText = getAnnotStyle().b0();
        if (isFreeText) {
            // Text size is shown as an integer: a K() of 12.7 is passed to format P0 as 12 by the
            // int cast, while the seek bar uses the unrounded value.
            String textSize = getContext().getString(aj.l_2.P0, (int) getAnnotStyle().K());
            if (!textSizeInput.getText().toString().equals(textSize)) {
                textSizeInput.setText(textSize);
            }
            suppressProgressCallback = true;
            textSizeSeekBar.setProgress(Math.round(100 * (getAnnotStyle().K() - minTextSize) / (maxTextSize - minTextSize)));
            // The free text preview is drawn with transparent colors and text from H() at a factor
            // of 1.0, independent of the size chosen above.
            freeTextPreview.x(Color.TRANSPARENT, Color.TRANSPARENT, 0.0, 1.0);
            freeTextPreview.z(getAnnotStyle().H(), 1.0F);
        }

        // set font
        if (getAnnotStyle().S()) {
            setFont(getAnnotStyle().j());
        }

        if (getAnnotStyle().g0()) {
            // Selects the spinner entry whose raw pattern equals g(). If none matches, the
            // previous selection stays.
            String textFormat = getAnnotStyle().g();
            CharSequence[] dateFormats = getContext().getResources().getTextArray(aj.b_2.f);
            for (int i = 0; i < dateFormats.length; ++i) {
                if (dateFormats[i].equals(textFormat)) {
                    textFormatSpinner.setSelection(i);
                    break;
                }
            }
        }

        // set style image
        if (getAnnotStyle().O()) {
            if (getAnnotStyle().e() != null) {
                stylePreview.setImageResource(getAnnotStyle().e().d());
            }
        } else if (getAnnotStyle().W()) {
            if (getAnnotStyle().u() != null) {
                stylePreview.setImageResource(getAnnotStyle().u().d());
            }
        }

        if (getAnnotStyle().V()) {
            if (getAnnotStyle().t() != null) {
                borderPreview.setImageResource(getAnnotStyle().t().d());
            }
        }

        if (getAnnotStyle().U()) {
            if (getAnnotStyle().s() != null) {
                shadowPreview.setImageResource(getAnnotStyle().s().d());
            }
        }

        // richtext: rich content switch
        if (getAnnotStyle().j0() && !getAnnotStyle().e0()) {
            // The rich content switch reflects eh.d_2.e().k(), not a value stored on the style.
            richContentSwitch.setChecked(eh.d_2.e().k());
        }

        // set opacity
        if (getAnnotStyle().X()) {
            // Opacity w() in 0 to 1 becomes a whole percentage by truncation; for example, 0.756
            // gives 75, which fills both the field and the seek bar.
            int opacityInt = (int) (getAnnotStyle().w() * 100);
            opacityInput.setText(String.valueOf(opacityInt));
            suppressProgressCallback = true;
            opacitySeekBar.setProgress(opacityInt);
        }

        // set icon
        if (getAnnotStyle().T()) {
            // Only a name for which f1_2.O1 returns false updates the preview and the grid
            // selection. The adapter's color and opacity below are updated in either case. Both
            // adapter steps are skipped while iconAdapter is null, which holds until
            // configureForAnnotType builds it for type 0 or 1034.
            if (!f1_2.O1(getAnnotStyle().m())) {
                annotStyleHolder.f0().setImageDrawable(getAnnotStyle().n(getContext()));
                int index;
                if (iconAdapter != null) {
                    // selecting the grid icon
                    index = iconAdapter.b(getAnnotStyle().m());
                    iconAdapter.c(index);
                }
                // set initial color and opacity
                iconPreview.setImageDrawable(AnnotStyle.o(getContext(), getAnnotStyle().m(), getAnnotStyle().f(), 1.0f));
            }
            if (iconAdapter != null) {
                // setting color and opacity to the icon grid adapter for display purposes
                iconAdapter.d(getAnnotStyle().f());
                iconAdapter.e(getAnnotStyle().w());
            }
        }

        // set form field properties
        if (getAnnotStyle().l0()) {
            // snap
            snapSwitch.setChecked(eh.d_2.e().l());

            // font
            fontSizeInput.setText(String.format(Locale.getDefault(), "%.1f", getAnnotStyle().C()));
            String fontFamily = getAnnotStyle().B();
            // getPosition returns -1 for a family the adapter does not hold, which leaves the
            // spinner where it was.
            int position = fontFamilyAdapter.getPosition(fontFamily);
            if (position >= 0) {
                fontFamilySpinner.setSelection(position);
            }

            lineSpacingInput.setText(String.format(Locale.getDefault(), "%.1f", getAnnotStyle().F()));
            String fontStyle = getAnnotStyle().E();
            position = fontStyleAdapter.getPosition(fontStyle);
            if (position >= 0) {
                fontStyleSpinner.setSelection(position);
            }

            // decimal weight
            int weight = getAnnotStyle().z();
            boolean matchedWeight = false;
            for (Integer i : com.soldebex.pdf.utils.f0_2.w().values()) {
                if (i == weight) {
                    position = com.soldebex.pdf.utils.f0_2.v(i);
                    if (decimalAdapter.getCount() > position) {
                        decimalSpinner.setSelection(position);
                    }
                    matchedWeight = true;
                }
            }

            if (!matchedWeight && decimalAdapter.getCount() > 2) {
                decimalSpinner.setSelection(2);
            }
        }

        // custom text
        if (getAnnotStyle().n0() || getAnnotStyle().t0()) {
            // x() is copied into the custom text field for both n0() and t0() styles.
            customTextInput.setText(getAnnotStyle().x());
        }

        // eraser
        if (getAnnotStyle().i0()) {
            // The switch is on only for INK_ERASER. The mode spinner is matched by comparing each
            // resource label with the string of the mode's label resource, so both must resolve
            // through the same translations.
            eraserSwitch.setChecked(getAnnotStyle().h().equals(Eraser.EraserType.INK_ERASER));
            Eraser.InkEraserMode mode = getAnnotStyle().q();
            CharSequence[] eraserModeStrings = getContext().getResources().getTextArray(aj.b_2.e);
            for (int i = 0; i < eraserModeStrings.length; ++i) {
                if (eraserModeStrings[i].equals(getContext().getResources().getString(mode.mLabelRes))) {
                    eraserModeSpinner.setSelection(i);
                    break;
                }
            }

        }

        // pressure mode
        if (getAnnotStyle().Y()) {
            pressureSwitch.setChecked(getAnnotStyle().A());
        }

        // alignment
        if (getAnnotStyle().a0()) {
            // All three buttons of a group are cleared first, so a gravity value outside the three
            // cases leaves the group with nothing selected.
            int horizontalAlignment = getAnnotStyle().l();
            int verticalAlignment = getAnnotStyle().M();

            alignLeftButton.setSelected(false);
            alignCenterButton.setSelected(false);
            alignRightButton.setSelected(false);
            switch (horizontalAlignment) {
                case Gravity.LEFT:
                    alignLeftButton.setSelected(true);
                    break;
                case Gravity.CENTER_HORIZONTAL:
                    alignCenterButton.setSelected(true);
                    break;
                case Gravity.RIGHT:
                    alignRightButton.setSelected(true);
                    break;
                default:
                    break;
            }

            alignTopButton.setSelected(false);
            alignMiddleButton.setSelected(false);
            alignBottomButton.setSelected(false);
            switch (verticalAlignment) {
                case Gravity.CENTER_VERTICAL:
                    alignMiddleButton.setSelected(true);
                    break;
                case Gravity.TOP:
                    alignTopButton.setSelected(true);
                    break;
                case Gravity.BOTTOM:
                    alignBottomButton.setSelected(true);
                    break;
                default:
                    break;
            }
        }
    }

    // used to check the current style against the presets
    private boolean isStyleInPresets(AnnotStyle style) {
        // Rebuilds each of the four presets from eh.f_2.W0().E for the current type, rather than
        // reading presetStyles, and reports whether any of them equals the given style. The
        // matching slot is not returned.
        for (int i = 0; i < 4; i++) {
            AnnotStyle presetStyle = eh.f_2.W0().E(getContext(), currentAnnotType, i,
                    eh.f_2.W0().d1(currentAnnotType), eh.f_2.W0().n0(currentAnnotType));
            if (presetStyle.equals(style)) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("RestrictedApi")
    private void refreshPresetButtons() {
        // For each slot, loads the stored preset through eh.f_2.W0().a, styles its button, and
        // links style and button both ways (k on the button, a on the style), so
        // clearPresetSelection can reach the button through c().
        for (int i = 0; i < 4; ++i) {
            ActionButton presetButton = presetButtons[i];
            AnnotStyle presetStyle = eh.f_2.W0().a(getContext(),
                    currentAnnotType, i);

            // The button icon follows the toolbar button type for the current type, falling back
            // to drawable s when wi.m_2.a returns null.
            ToolbarButtonType buttonType = wi.m_2.a(currentAnnotType);
            int presetBtnRes = aj.g_2.s;
            if (buttonType != null) {
                presetBtnRes = buttonType.icon;
            }
            Drawable drawable = getResources().getDrawable(presetBtnRes);

            presetButton.setIconColor(themeColors.f);
            presetButton.setSelectedIconColor(themeColors.g);
            presetButton.setSelectedBackgroundColor(themeColors.h);
            presetButton.setCheckable(true);
            presetButton.setIcon(drawable);
            presetButton.setShowIconHighlightColor(true);
            presetButton.setAlwaysShowIconHighlightColor(true);
            presetButton.setIconHighlightColor(ActionButton.e(presetStyle));
            ArrayList<AnnotStyle> curAnnotStyles = new ArrayList<>(1);
            curAnnotStyles.add(presetStyle);
            presetButton.k(curAnnotStyles);
            presetStyle.a(presetButton);

            // set preset default font
            if (!presetStyle.j().g() && fontAdapter != null) {
                if (fontAdapter.a() != null && fontAdapter.a().size() > 1) {
                    presetStyle.F0((com.soldebex.pdf.model.i_2) fontAdapter.a().get(1));
                }
            }
            // set preset default snap state
            presetStyle.Y0(eh.d_2.e().l());
            // set preset default rich content state
            presetStyle.e1(eh.d_2.e().k() ? "rc" : "");

            presetStyles[i] = presetStyle;
        }
    }

    /**
     * Loads per-type ranges and presets and, where the style allows, fonts and icons. annotType is
     * only an index into the holder's L0() list; that entry is cast to a preview view and given
     * the current type, and setAnnotType passes 0. The holder must be set first, since the style
     * is read here.
     */
    public void configureForAnnotType(int annotType, int currentAnnotType) {
        this.currentAnnotType = currentAnnotType;
        maxThickness = eh.f_2.W0().f0(getContext(), currentAnnotType);
        minThickness = eh.f_2.W0().j0(getContext(), currentAnnotType);
        minTextSize = eh.f_2.W0().h0(getContext());
        maxTextSize = eh.f_2.W0().d0(getContext());
        ((AnnotationPropertyPreviewView) annotStyleHolder.L0().get(annotType)).setAnnotType(this.currentAnnotType);
        refreshPresetButtons();

        if (getAnnotStyle().S()) {
            colorPreview.setAnnotType(this.currentAnnotType);
            loadFontList();
        }

        // Only types 0 and 1034 get an icon adapter. For 1034, "CheckMark" is appended to the list
        // returned by T0, so that list must be mutable.
        if (this.currentAnnotType == 0 || this.currentAnnotType == 1034) {
            List<String> iconsList;
            if (this.currentAnnotType == 1034) {
                iconsList = eh.f_2.W0().T0(getContext());
                iconsList.add("CheckMark");
            } else {
                iconsList = eh.f_2.W0().T0(getContext());
            }
            iconAdapter = new com.soldebex.pdf.utils.a0_2(getContext(), iconsList);
            iconGrid.setAdapter(iconAdapter);
            // selecting icons
            iconGrid.setOnItemClickListener(this);
        }
    }

    /**
     * Takes effect on the next updateVisibility; none of these flag setters refreshes the view.
     */
    public void setCanShowRichContentSwitch(boolean canShow) {
        richContentEnabled = canShow;
    }

    public void setAnnotType(int annotType) {
        configureForAnnotType(0, annotType);
    }

    public void setCanShowTextAlignment(boolean canShowTextAlignment) {
        this.canShowTextAlignment = canShowTextAlignment;
    }

    // update font
    private void updateFontSelection() {
        // Returns early until loadFontList has created the adapter. Matching uses e() when the
        // style's font passes h(), else d() when it passes g(). Without a match, position 0 (the
        // placeholder) is selected and the preview font path is left unchanged. On a match, the
        // preview's font path is set from the selected item's c() when f1_2.O1 returns false for
        // it.
        if (fontAdapter == null || fontAdapter.a() == null
                || fontSpinner == null) {
            return;
        }

        boolean foundMatch = false;
        if (getAnnotStyle().j().h()) {
            for (int i = 0; i < fontAdapter.a().size(); ++i) {
                if (((com.soldebex.pdf.model.i_2) fontAdapter.a().get(i)).e().equals(getAnnotStyle().j().e())) {
                    // setSelection can raise onItemSelected, which calls setFont and comes back
                    // here. Selecting the same position again raises no further callback, which
                    // ends the cycle.
                    fontSpinner.setSelection(i);
                    foundMatch = true;
                    break;
                }
            }
        } else if (getAnnotStyle().j().g()) {
            for (int i = 0; i < fontAdapter.a().size(); ++i) {
                if (((com.soldebex.pdf.model.i_2) fontAdapter.a().get(i)).d().equals(getAnnotStyle().j().d())) {
                    fontSpinner.setSelection(i);
                    foundMatch = true;
                    break;
                }
            }
        }
        // otherwise just set it to the first item
        if (!foundMatch) {
            fontSpinner.setSelection(0);
        } else {
            int position = fontSpinner.getSelectedItemPosition();
            com.soldebex.pdf.model.i_2 item = (com.soldebex.pdf.model.i_2) fontAdapter.getItem(position);
            if (item != null && !f1_2.O1(item.c())) {
                annotStyleHolder.f0().setFontPath(item.c());
            }
        }
    }

    /**
     * These three helpers re-read the committed value from the style, so they must run after the
     * style setter, as onFocusChange and onStopTrackingTouch do.
     */
    private void previewOpacityFromStyle() {
        setPreviewOpacity(getAnnotStyle().w());
    }

    private void previewTextSizeFromStyle() {
        setPreviewTextSize(getAnnotStyle().K());
    }

    private void previewThicknessFromStyle() {
        setPreviewThickness(getAnnotStyle().L());
    }

    /**
     * Each font list setter stores its set and, unless the current style equals a preset (which
     * notifies presetListener instead), realigns the spinner. The stored set is only read by the
     * next loadFontList.
     */
    public void setFontListFromStorage(Set<String> fontList) {
        storageFontNames = fontList;
        if (!matchPresetStyle()) {
            updateFontSelection();
        }
    }

    public void setFontListFromAsset(Set<String> fontList) {
        assetFontNames = fontList;
        if (!matchPresetStyle()) {
            updateFontSelection();
        }
    }

    public void setWhiteFontList(Set<String> fontList) {
        whiteFontNames = fontList;
        if (!matchPresetStyle()) {
            updateFontSelection();
        }
    }

    public void setAnnotStyleHolder(AnnotStyle.AnnotStyleHolder annotStyleHolder) {
        this.annotStyleHolder = annotStyleHolder;
    }

    /**
     * Missing keys mean no restriction. The map is read on every updateVisibility, so a new map
     * shows on the next refresh.
     */
    public void setAnnotStyleProperties(HashMap<Integer, AnnotStyleProperty> map) {
        annotStyleProperties = map;
    }

    public void setOnDismissListener(ci.e_2 listener) {
        dismissListener = listener;
    }

    public void setCanShowPressureSwitch(boolean canShowPressureSwitch) {
        pressureSwitchVisible = canShowPressureSwitch;
    }

    // setup moreAnnotType button
    @SuppressLint({"RestrictedApi", "UseCompatLoadingForDrawables"})
    private ActionButton createMoreAnnotButton(int annotType) {
        // Builds a checkable button for one extra type. Its icon and tooltip come from f_2, its
        // square size from dimension f_2.i, and its alpha is 0.54. It starts selected when the
        // type equals the current style's b().
        Context context = getContext();
        ActionButton shapeActionButton = new ActionButton(context);
        shapeActionButton.setCheckable(true);

        shapeActionButton.setIcon(context.getResources().getDrawable(com.soldebex.pdf.utils.f_2.B(annotType)));
        shapeActionButton.setIconColor(themeColors.d);
        shapeActionButton.setSelectedIconColor(themeColors.d);
        shapeActionButton.setSelectedBackgroundColor(themeColors.e);
        shapeActionButton.setAlpha(0.54f);
        shapeActionButton.setShowIconHighlightColor(false);
        shapeActionButton.setAlwaysShowIconHighlightColor(false);
        String title = com.soldebex.pdf.utils.f_2.M(getContext(), annotType);
        TooltipCompat.setTooltipText(shapeActionButton, title);
        shapeActionButton.setContentDescription(title);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                getContext().getResources().getDimensionPixelSize(aj.f_2.i),
                getContext().getResources().getDimensionPixelSize(aj.f_2.i));
        shapeActionButton.setLayoutParams(layoutParams);
        if (annotType == getAnnotStyle().b()) {
            shapeActionButton.setSelected(true);
        }

        return shapeActionButton;
    }

    /**
     * Marks as selected the container child that matches currentAnnotType and skips children that
     * are not ActionButton. Example: with types [5, 7] and current type 7, indexOf gives 1, so
     * child 2 is selected. When the type is absent, indexOf gives -1, so only child 0 can match.
     */
    public void arrangeMoreTypeButtons() {
        if (moreAnnotTypes != null && !moreAnnotTypes.isEmpty()) {
            int index = moreAnnotTypes.indexOf(currentAnnotType);
            for (int i = 0, childCount = moreAnnotTypesContainer.getChildCount(); i < childCount; ++i) {
                View child = moreAnnotTypesContainer.getChildAt(i);
                if (child instanceof ActionButton) {
                    // offset by one for the first child kept in the container
                    child.setSelected(i == index + 1);
                }
            }
        }
    }

    /**
     * Sets the header label: styleLabelText for j0() styles, otherwise titleText chosen by R().
     * Row visibility is then computed before the values are copied, and the holder's x1() runs
     * last.
     */
    public void refreshTitleAndVisibility() {
        if (getAnnotStyle().j0()) {
            styleLabelText.setText(aj.l_2.C0);
        } else if (!getAnnotStyle().R()) {
            titleText.setText(aj.l_2.S0);
        } else {
            titleText.setText(aj.l_2.V0);
        }
        updateVisibility();
        refreshStyleViews();
        annotStyleHolder.x1();
    }

    /**
     * Works in two modes. With a list of styles, each row stays visible only if every style allows
     * it, and the rows outside that loop (text, media, stamp, text size, rich content) stay
     * hidden. With a single style, each row follows its helper directly. The results are then
     * applied to the rows, some of them further gated by view flags.
     */
    private void updateVisibility() {
        boolean canShowColor = false;
        boolean canShowLineStyle = false;
        boolean canShowFill = false;
        boolean canShowStyle = false;
        boolean canShowMoreIcons = false;
        boolean canShowIcon = false;
        boolean canShowBorder = false;
        boolean canShowText = false;
        boolean canShowAlignment = false;
        boolean canShowMedia = false;
        boolean canShowStamp = false;
        boolean canShowTextSize = false;
        boolean canShowFontSize = false;
        boolean canShowFontFamily = false;
        boolean canShowSnap = false;
        boolean canShowRichContent = false;
        boolean canShowCustomText = false;
        boolean canShowEraser = false;
        boolean canShowEraserMode = false;
        boolean canShowPressure = false;
        boolean canShowShadow = false;
        boolean canShowOpacity = false;
        boolean canShowPreset = false;
        if (annotStyles != null) {
            moreAnnotTypesContainer.setVisibility(View.GONE);
            canShowColor = true;
            canShowLineStyle = true;
            canShowFill = true;
            canShowMoreIcons = true;
            canShowStyle = true;
            canShowBorder = true;
            canShowShadow = true;
            canShowOpacity = true;
            canShowIcon = true;
            canShowFontSize = true;
            canShowFontFamily = true;
            canShowSnap = true;
            canShowCustomText = true;
            canShowPreset = true;
            canShowEraser = true;
            canShowEraserMode = true;
            canShowPressure = true;
            canShowAlignment = true;
            // Each flag is checked only while it is still true, so one style that refuses a row
            // turns the row off for the rest of the loop. The property is looked up by each
            // style's own type.
            for (AnnotStyle style : annotStyles) {
                Integer annotType = style.b();
                AnnotStyleProperty annotStyleProperty = null;
                if (annotStyleProperties != null) {
                    annotStyleProperty = annotStyleProperties.get(annotType);
                }
                if (canShowColor) {
                    canShowColor = canShowColorLayout(style, annotStyleProperty);
                }
                if (canShowLineStyle) {
                    canShowLineStyle = canShowLineStyleRow(style, annotStyleProperty);
                }
                if (canShowFill) {
                    canShowFill = canShowFillRow(style, annotStyleProperty);
                }
                if (canShowStyle) {
                    canShowStyle = canShowStyleRow(style, annotStyleProperty);
                }
                if (canShowMoreIcons) {
                    canShowMoreIcons = canShowMoreIcons(style, annotStyleProperty);
                }
                if (canShowBorder) {
                    canShowBorder = canShowBorderRow(style, annotStyleProperty);
                }
                if (canShowShadow) {
                    canShowShadow = canShowShadowRow(style, annotStyleProperty);
                }
                if (canShowOpacity) {
                    canShowOpacity = canShowOpacityRow(style, annotStyleProperty);
                }
                if (canShowFontSize) {
                    canShowFontSize = canShowFontSizeRow(style, annotStyleProperty);
                }
                if (canShowFontFamily) {
                    canShowFontFamily = canShowFontFamilyRow(style, annotStyleProperty);
                }
                if (canShowSnap) {
                    canShowSnap = canShowSnapRow(style, annotStyleProperty);
                }
                if (canShowCustomText) {
                    canShowCustomText = canShowCustomTextRow(style, annotStyleProperty);
                }
                if (canShowPreset) {
                    canShowPreset = canShowPresetRow(style, annotStyleProperty);
                }
                if (canShowIcon) {
                    canShowIcon = canShowIconGrid(style, annotStyleProperty);
                }
                if (canShowEraser) {
                    canShowEraser = canShowEraserRow(style, annotStyleProperty);
                }
                if (canShowEraserMode) {
                    canShowEraserMode = canShowEraserModeRow(style, annotStyleProperty);
                }
                if (canShowPressure) {
                    canShowPressure = canShowPressureRow(style, annotStyleProperty);
                }
                if (canShowAlignment) {
                    canShowAlignment = canShowAlignmentRow(style, annotStyleProperty);
                }
            }
        } else {
            // The extra type buttons are hidden while rich content is on, and otherwise are shown
            // only when the list has entries.
            if (richContentSwitch.isChecked()) {
                moreAnnotTypesContainer.setVisibility(View.GONE);
            } else {
                moreAnnotTypesContainer.setVisibility((moreAnnotTypes != null && !moreAnnotTypes.isEmpty()) ? View.VISIBLE : View.GONE);
            }

            AnnotStyle annotStyle = getAnnotStyle();

            Integer annotType = annotStyle.b();
            AnnotStyleProperty annotStyleProperty = null;
            if (annotStyleProperties != null) {
                annotStyleProperty = annotStyleProperties.get(annotType);
            }
            canShowColor = canShowColorLayout(annotStyle, annotStyleProperty);
            canShowLineStyle = canShowLineStyleRow(annotStyle, annotStyleProperty);
            canShowFill = canShowFillRow(annotStyle, annotStyleProperty);
            canShowMoreIcons = canShowMoreIcons(annotStyle, annotStyleProperty);
            canShowStyle = canShowStyleRow(annotStyle, annotStyleProperty);
            canShowBorder = canShowBorderRow(annotStyle, annotStyleProperty);
            canShowShadow = canShowShadowRow(annotStyle, annotStyleProperty);
            canShowOpacity = canShowOpacityRow(annotStyle, annotStyleProperty);
            canShowText = !hideStyleControls && canShowFontRow(annotStyle, annotStyleProperty);
            canShowAlignment = canShowAlignmentRow(annotStyle, annotStyleProperty);
            canShowIcon = canShowIconGrid(annotStyle, annotStyleProperty);
            canShowStamp = canShowStampRow(annotStyle, annotStyleProperty);
            canShowTextSize = canShowTextSizeRow(annotStyle, annotStyleProperty);
            canShowFontSize = canShowFontSizeRow(annotStyle, annotStyleProperty);
            canShowFontFamily = canShowFontFamilyRow(annotStyle, annotStyleProperty);
            canShowRichContent = canShowRichContentRow(annotStyle, annotStyleProperty);
            canShowCustomText = canShowCustomTextRow(annotStyle, annotStyleProperty);
            canShowSnap = canShowSnapRow(annotStyle, annotStyleProperty);
            canShowEraser = canShowEraserRow(annotStyle, annotStyleProperty);
            canShowEraserMode = canShowEraserModeRow(annotStyle, annotStyleProperty);
            canShowMedia = canShowMediaRow(annotStyle, annotStyleProperty);
            canShowPressure = canShowPressureRow(annotStyle, annotStyleProperty);
            canShowPreset = canShowPresetRow(annotStyle, annotStyleProperty);
        }

        colorLayoutRow.setVisibility(canShowColor ? View.VISIBLE : View.GONE);
        lineStyleRow.setVisibility(canShowLineStyle ? View.VISIBLE : View.GONE);
        fillRow.setVisibility(canShowFill ? View.VISIBLE : View.GONE);
        // One row serves both the style case and the more-icons case.
        styleRow.setVisibility((canShowStyle || canShowMoreIcons) ? View.VISIBLE : View.GONE);
        borderRow.setVisibility(canShowBorder ? View.VISIBLE : View.GONE);
        shadowRow.setVisibility(canShowShadow ? View.VISIBLE : View.GONE);
        opacityRow.setVisibility(canShowOpacity ? View.VISIBLE : View.GONE);

        if (hideStyleControls) {
            fontRow.setVisibility(View.GONE);
        } else {
            fontRow.setVisibility(canShowText ? View.VISIBLE : View.GONE);
        }

        if (canShowAlignment && this.canShowTextAlignment) {
            horizontalAlignLayout.setVisibility(View.VISIBLE);
            verticalAlignLayout.setVisibility(View.VISIBLE);
        } else {
            horizontalAlignLayout.setVisibility(View.GONE);
            verticalAlignLayout.setVisibility(View.GONE);
        }
        iconGridToggle.setVisibility(canShowIcon ? View.VISIBLE : View.GONE);
        // Grid visibility is only touched when the grid was last left expanded, so a collapsed
        // grid stays hidden even if icons become allowed.
        if (gridExpanded) {
            iconGrid.setVisibility(canShowIcon ? View.VISIBLE : View.GONE);
        }

        textSizeRow.setVisibility(canShowTextSize ? View.VISIBLE : View.GONE);
        stampRow.setVisibility(canShowStamp ? View.VISIBLE : View.GONE);
        fontSizeRow.setVisibility(canShowFontSize ? View.VISIBLE : View.GONE);
        fontFamilyRow.setVisibility(canShowFontFamily ? View.VISIBLE : View.GONE);
        snapRow.setVisibility(canShowSnap ? View.VISIBLE : View.GONE);
        if (richContentEnabled) {
            richContentRow.setVisibility(canShowRichContent ? View.VISIBLE : View.GONE);
        } else {
            richContentRow.setVisibility(View.GONE);
        }
        customTextRow.setVisibility(canShowCustomText ? View.VISIBLE : View.GONE);
        presetRow.setVisibility((canShowPreset && showPreset) ? View.VISIBLE : View.GONE);
        presetDivider.setVisibility((canShowPreset && showPreset) ? View.VISIBLE : View.GONE);

        eraserRow.setVisibility(canShowEraser ? View.VISIBLE : View.GONE);
        eraserModeRow.setVisibility(canShowEraserMode ? View.VISIBLE : View.GONE);
        mediaRow.setVisibility(canShowMedia ? View.VISIBLE : View.GONE);
        // While the pressure switch is not enabled, the pressure row is left untouched here.
        if (pressureSwitchVisible) {
            pressureRow.setVisibility(canShowPressure ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Writes each preset slot through i0_2.t0, keyed by currentAnnotType and slot number. All four
     * slots must have been filled by refreshPresetButtons first.
     */
    public void savePresets() {
        // persist every preset style
        for (int i = 0; i < 4; ++i) {
            AnnotStyle presetStyle = presetStyles[i];
            com.soldebex.pdf.utils.i0_2.t0(getContext(), currentAnnotType, i, presetStyle.k1());
        }
    }

    /**
     * Dispatches by id in a fixed order. The color, stamp and line style rows do nothing while
     * colorLayoutListener is null. Each switch row toggles its switch, writes the new state to the
     * style and reports it through b_2.c().
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == thicknessRow.getId()) {
            f1_2.z2(getContext(), thicknessInput);
            thicknessInput.requestFocus();
        } else if (view.getId() == opacityControl.getId()) {
            f1_2.z2(getContext(), opacityLabel);
            opacityInput.requestFocus();
        } else if (view.getId() == iconGridToggle.getId()) {
            // Flips the grid and swaps the toggle icon: B when it is now collapsed, w when it is
            // now expanded.
            boolean expanded = iconGrid.getVisibility() == View.VISIBLE;
            iconGrid.setVisibility(expanded ? View.GONE : View.VISIBLE);
            gridToggleIcon.setImageResource(expanded ? aj.g_2.B : aj.g_2.w);
            gridExpanded = iconGrid.getVisibility() == View.VISIBLE;
        } else if (view.getId() == styleRow.getId()) {
            if (getAnnotStyle().O()) {
                styleLayoutListener.onStyleLayoutClicked(0);
            } else {
                styleLayoutListener.onStyleLayoutClicked(1);
            }
        } else if (view.getId() == borderRow.getId()) {
            styleLayoutListener.onStyleLayoutClicked(2);
        } else if (view.getId() == shadowRow.getId()) {
            styleLayoutListener.onStyleLayoutClicked(3);
        } else if (view.getId() == colorLayoutRow.getId() && colorLayoutListener != null) {
            // The color row sends 3 for styles that fail R() and 0 otherwise; the stamp row sends
            // 2 and the line style row 1.
            int layoutType = !getAnnotStyle().R() ? 3 : 0;
            colorLayoutListener.onColorLayoutClicked(layoutType);
        } else if (view.getId() == stampRow.getId() && colorLayoutListener != null) {
            colorLayoutListener.onColorLayoutClicked(2);
        } else if (view.getId() == lineStyleRow.getId() && colorLayoutListener != null) {
            colorLayoutListener.onColorLayoutClicked(1);
        } else if (view.getId() == snapRow.getId()) {
            snapSwitch.toggle();
            getAnnotStyle().Y0(snapSwitch.isChecked());
        } else if (view.getId() == richContentRow.getId()) {
            richContentSwitch.toggle();
            // Rich content is stored on the style as the marker "rc" or an empty string. The whole
            // panel is then refreshed, because updateVisibility reads this switch's state.
            if (richContentSwitch.isChecked()) {
                getAnnotStyle().e1("rc");
            } else {
                getAnnotStyle().e1("");
            }
            refreshTitleAndVisibility();
            com.soldebex.pdf.utils.b_2.c().q(richContentSwitch.isChecked());
        } else if (view.getId() == eraserRow.getId()) {
            eraserSwitch.toggle();
            // Switch on means INK_ERASER; switch off means HYBRID_ERASER.
            getAnnotStyle().D0(eraserSwitch.isChecked() ? Eraser.EraserType.INK_ERASER : Eraser.EraserType.HYBRID_ERASER);
            com.soldebex.pdf.utils.b_2.c().l(eraserSwitch.isChecked());
        } else if (view.getId() == pressureRow.getId()) {
            pressureSwitch.toggle();
            getAnnotStyle().R0(pressureSwitch.isChecked());
            com.soldebex.pdf.utils.b_2.c().p(pressureSwitch.isChecked());
        } else {
            // A click on an unselected preset button selects that preset, reports slot i together
            // with whether the style is one of the stored presets, and returns. A click on the
            // selected button deselects it. Nothing happens without presetListener, and button
            // selection itself is not changed here.
            for (int i = 0; i < 4; ++i) {
                View presetButton = presetButtons[i];
                AnnotStyle presetStyle = presetStyles[i];

                if (view.getId() == presetButton.getId() && presetListener != null) {
                    if (!view.isSelected()) {
                        presetListener.onPresetSelected(presetStyle);
                        com.soldebex.pdf.utils.b_2.c().g(i, isStyleInPresets(presetStyle));
                        return;
                    }
                    presetListener.onPresetDeselected(presetStyle);
                    com.soldebex.pdf.utils.b_2.c().a(i);
                }
            }
        }
    }

    public void setOnStyleLayoutClickedListener(OnStyleLayoutClickedListener listener) {
        styleLayoutListener = listener;
    }

    public interface OnColorLayoutClickedListener {
        void onColorLayoutClicked(int layoutType);
    }

    public void setOnColorLayoutClickedListener(OnColorLayoutClickedListener listener) {
        colorLayoutListener = listener;
    }

    /**
     * Only the Done action is consumed. Clearing focus makes onFocusChange commit numeric fields.
     * Custom text is committed here directly, and for the other fields focus moves to the preview
     * view.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            f1_2.f1(getContext(), v);
            v.clearFocus();
            if (v.getId() == customTextInput.getId()) {
                Editable input = customTextInput.getText();
                getAnnotStyle().Q0(input.toString());
            } else {
                annotStyleHolder.f0().requestFocus();
            }
            return true;
        }
        return false;
    }

    /**
     * Commits typed values when a field loses focus. The flag is set at the top so that
     * setProgress calls made during a commit do not write the value a second time through
     * onProgressChanged. Parse failures from f1_2.i2 are logged through c_2.k().G and a message is
     * shown through n_2.l, leaving the style unchanged.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void onFocusChange(View v, boolean hasFocus) {
        suppressProgressCallback = true;
        if (v.getId() == thicknessInput.getId()) {
            if (!hasFocus && thicknessFocused) {
                String thicknessStr = thicknessInput.getText().toString();
                float thicknessNum;
                try {
                    thicknessNum = f1_2.i2(thicknessStr);
                    // Thickness above the style's v() is clamped to it and the field rewritten.
                    // The seek bar then gets the progress computed from the stored L(). Example
                    // with a range of 1 to 11 and input 3.5: progress is round(100 * 2.5 / 10) =
                    // 25.
                    if (thicknessNum > getAnnotStyle().v()) {
                        thicknessNum = getAnnotStyle().v();
                        thicknessInput.setText(getContext().getString(aj.l_2.Q0, thicknessNum));
                    }
                    getAnnotStyle().h1(thicknessNum);
                    int progress = Math.round(100 * (getAnnotStyle().L() - minThickness) / (maxThickness - minThickness));
                    thicknessSeekBar.setProgress(progress);
                    previewThicknessFromStyle();
                    com.soldebex.pdf.utils.b_2.c().k(thicknessNum);
                } catch (Exception e) {
                    com.soldebex.pdf.utils.c_2.k().G(e, "annot style invalid number");
                    com.soldebex.pdf.utils.n_2.l(getContext(), aj.l_2.t0);
                }
            }
            thicknessFocused = hasFocus;
        } else if (v.getId() == opacityInput.getId()) {
            if (!hasFocus && opacityFocused) {
                String opacityStr = opacityInput.getText().toString();
                float opacityNum;
                try {
                    opacityNum = f1_2.i2(opacityStr);
                    // Input is a percentage: 150 is clamped to 100 and the field then shows 100.0,
                    // while 40 stores 0.4 and sets progress 40.
                    if (opacityNum > 100) {
                        opacityNum = 100;
                        opacityInput.setText(String.valueOf(opacityNum));
                    }
                    getAnnotStyle().O0(opacityNum / 100.0f);
                    opacitySeekBar.setProgress((int) (opacityNum));
                    previewOpacityFromStyle();
                    com.soldebex.pdf.utils.b_2.c().f(getAnnotStyle().w());
                } catch (Exception e) {
                    com.soldebex.pdf.utils.c_2.k().G(e, "annot style invalid number");
                    com.soldebex.pdf.utils.n_2.l(getContext(), aj.l_2.t0);
                }
            }
            opacityFocused = hasFocus;
        } else if (v.getId() == textSizeInput.getId()) {
            // Text size commits on every loss of focus, with no focused flag, and is rounded to a
            // whole number first, so 11.6 is stored as 12.
            if (!hasFocus) {
                String textSizeStr = textSizeInput.getText().toString();
                float textSizeNum;
                try {
                    textSizeNum = Math.round(f1_2.i2(textSizeStr));
                    getAnnotStyle().f1(textSizeNum);
                    int progress = Math.round(100 * (getAnnotStyle().K() - minTextSize) / (maxTextSize - minTextSize));
                    textSizeSeekBar.setProgress(progress);
                    previewTextSizeFromStyle();
                    com.soldebex.pdf.utils.b_2.c().j((int) textSizeNum);
                } catch (Exception e) {
                    com.soldebex.pdf.utils.c_2.k().G(e, "annot style invalid number");
                    com.soldebex.pdf.utils.n_2.l(getContext(), aj.l_2.t0);
                }
            }
        } else if (v.getId() == fontSizeInput.getId() && !hasFocus) {
            String size = fontSizeInput.getText().toString();
            try {
                float fontSize = f1_2.i2(size);
                // Font size and line spacing below 0.1 are raised to 0.1 and the field is
                // rewritten to show 0.1.
                if (fontSize < 0.1) {
                    fontSize = 0.1f;
                    fontSizeInput.setText(String.format(Locale.getDefault(), "%.1f", 0.1));
                }
                getAnnotStyle().T0(fontSize);
                com.soldebex.pdf.utils.b_2.c().h(fontSize);
            } catch (Exception e) {
                com.soldebex.pdf.utils.c_2.k().G(e, "annot style invalid number");
                com.soldebex.pdf.utils.n_2.l(getContext(), aj.l_2.t0);
            }
        } else if (v.getId() == lineSpacingInput.getId() && !hasFocus) {
            String spacing = lineSpacingInput.getText().toString();
            try {
                float spacingVal = f1_2.i2(spacing);
                if (spacingVal < 0.1) {
                    spacingVal = 0.1f;
                    lineSpacingInput.setText(String.format(Locale.getDefault(), "%.1f", 0.1));
                }
                getAnnotStyle().X0(spacingVal);
                com.soldebex.pdf.utils.b_2.c().i(spacingVal);
            } catch (Exception e) {
                com.soldebex.pdf.utils.c_2.k().G(e, "annot style invalid number");
                com.soldebex.pdf.utils.n_2.l(getContext(), aj.l_2.t0);
            }
        } else if (v.getId() == customTextInput.getId() && !hasFocus) {
            Editable input = customTextInput.getText();
            getAnnotStyle().Q0(input.toString());
        }

        // Runs for every field that loses focus, including the branches that committed nothing.
        if (!hasFocus) {
            // dismiss keyboard
            f1_2.f1(getContext(), v);
        }
    }

    /**
     * A tap on the grid selects the icon in the adapter and then applies it through setIcon, which
     * looks the name up and selects its cell again.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        String iconName = iconAdapter.getItem(position);
        iconAdapter.c(position);
        setIcon(iconName);
    }

    /**
     * Spinner selections write straight into the style. The font spinner skips its first callback.
     * Date formats and eraser modes map the position back through the same resource array that
     * filled the spinner, and decimal positions go through f0_2.t.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        if (adapterView.getId() == fontSpinner.getId()) {
            if (position >= 0 && fontAdapter != null) {
                com.soldebex.pdf.model.i_2 item = (com.soldebex.pdf.model.i_2) fontAdapter.getItem(position);
                if (item != null && !skipFirstFontSelection) {
                    setFont(item);
                } else if (skipFirstFontSelection) {
                    // ignore the first selection callback
                    skipFirstFontSelection = false;
                }
            }
        } else if (adapterView.getId() == fontFamilySpinner.getId()) {
            if (position >= 0 && fontFamilyAdapter != null) {
                CharSequence fontFamily = fontFamilyAdapter.getItem(position);
                if (fontFamily != null) {
                    getAnnotStyle().S0(fontFamily.toString());
                }
            }
        } else if (adapterView.getId() == fontStyleSpinner.getId()) {
            if (position >= 0 && fontStyleAdapter != null) {
                CharSequence fontStyle = fontStyleAdapter.getItem(position);
                if (fontStyle != null) {
                    getAnnotStyle().W0(fontStyle.toString());
                }
            }

        } else if (adapterView.getId() == decimalSpinner.getId()) {
            if (position >= 0) {
                getAnnotStyle().V0(com.soldebex.pdf.utils.f0_2.t(position));
            }
        } else if (adapterView.getId() == textFormatSpinner.getId()) {
            if (position >= 0 && dateFormatAdapter != null) {
                CharSequence dateFormat = getContext().getResources().getTextArray(aj.b_2.f)[position];
                if (dateFormat != null) {
                    getAnnotStyle().B0(dateFormat.toString());
                }
            }

        } else if (adapterView.getId() == eraserModeSpinner.getId()) {
            if (position >= 0 && eraserModeAdapter != null) {
                String eraserModeString = getContext().getResources().getTextArray(aj.b_2.e)[position].toString();
                // A null result from fromLabel leaves the eraser mode unchanged.
                Eraser.InkEraserMode eraserMode = Eraser.InkEraserMode.fromLabel(getContext(), eraserModeString);
                if (eraserMode != null) {
                    getAnnotStyle().J0(eraserMode);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Keeps the container's first child, drops all others, and adds one button per type in list
     * order, which gives the i + 1 layout that arrangeMoreTypeButtons relies on. A button click is
     * forwarded only when that button is not already selected and a listener is set. The list is
     * iterated, so it must not be null.
     */
    public void setMoreAnnotTypes(ArrayList<Integer> moreAnnotTypes) {
        this.moreAnnotTypes = moreAnnotTypes;

        View shapeButton = moreAnnotTypesContainer.getChildAt(0);
        moreAnnotTypesContainer.removeAllViews();
        moreAnnotTypesContainer.addView(shapeButton);

        for (final Integer annotType : this.moreAnnotTypes) {
            ActionButton moreShapesActionButton = createMoreAnnotButton(annotType);
            moreShapesActionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.isSelected() && moreAnnotTypesListener != null) {
                        moreAnnotTypesListener.a(annotType);
                    }
                }
            });
            moreAnnotTypesContainer.addView(moreShapesActionButton);
        }
        moreAnnotTypesContainer.setVisibility((moreAnnotTypes.isEmpty()) ? View.GONE : View.VISIBLE);
    }

    public void setOnMoreAnnotTypesClickListener(AnnotStyleView.g_2 listener) {
        moreAnnotTypesListener = listener;
    }

    public void setShowPreset(boolean showPreset) {
        this.showPreset = showPreset;
    }

    public void setOnPresetSelectedListener(OnPresetSelectedListener listener) {
        presetListener = listener;
    }

    /**
     * Walks the presets in slot order until the first empty slot, skipping the current style
     * object itself. The first other preset equal to it is reported through presetListener and
     * b_2.c().o(slot). Without a listener nothing is reported, and false is returned even when a
     * preset is equal.
     */
    public boolean matchPresetStyle() {
        int index = 0;
        for (AnnotStyle style : presetStyles) {
            if (style == null) {
                break;
            }
            // don't check the style we're already using
            if (style != getAnnotStyle()) {
                if (style.equals(getAnnotStyle())) {
                    if (presetListener != null) {
                        presetListener.onPresetSelected(style);
                        com.soldebex.pdf.utils.b_2.c().o(index);
                        return true;
                    }
                }
            }
            ++index;
        }
        return false;
    }


    /**
     * Uses the button each preset style was linked to in refreshPresetButtons; styles without a
     * linked button are skipped.
     */
    public void clearPresetSelection() {
        for (AnnotStyle annotStyle : presetStyles) {
            if (annotStyle != null) {
                ActionButton presetButton = annotStyle.c();
                if (presetButton != null) {
                    presetButton.setSelected(false);
                }
            }
        }
    }

    /**
     * Handles live dragging: the two-argument setters are called with false and only the preview
     * is updated. onStopTrackingTouch later commits through the one-argument setters and reports
     * the value. Example: a thickness range of 1 to 11 at progress 30 gives 1 + 30 * 10 / 100 = 4.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (suppressProgressCallback) {
            suppressProgressCallback = false;
            return;
        }

        if (seekBar.getId() == thicknessSeekBar.getId()) {
            float thicknessNum = minThickness + progress * (maxThickness - minThickness) / 100;
            getAnnotStyle().i1(thicknessNum, false);
            thicknessInput.setText(String.format(getContext().getString(aj.l_2.Q0), thicknessNum));
            setPreviewThickness(thicknessNum);

        } else if (seekBar.getId() == opacitySeekBar.getId()) {
            float opacity = progress / 100.0f;
            getAnnotStyle().P0(opacity, false);
            opacityInput.setText(String.valueOf(progress));
            setPreviewOpacity(opacity);

        } else if (seekBar.getId() == textSizeSeekBar.getId()) {
            // Text size is rounded to an integer: a range of 8 to 72 at progress 25 gives round(8
            // + 16) = 24.
            int textSize = Math.round(minTextSize + progress * (maxTextSize - minTextSize) / 100f);
            getAnnotStyle().g1(textSize, false);
            textSizeInput.setText(getContext().getString(aj.l_2.P0, textSize));
            setPreviewTextSize(textSize);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // don't need to set anything
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Uses the same mapping as onProgressChanged, but commits through h1, O0 and f1 and
        // reports the value through b_2.c().
        int progress = seekBar.getProgress();

        if (seekBar.getId() == thicknessSeekBar.getId()) {
            float thicknessNum = minThickness + progress * (maxThickness - minThickness) / 100;
            getAnnotStyle().h1(thicknessNum);
            thicknessInput.setText(String.format(getContext().getString(aj.l_2.Q0), thicknessNum));
            previewThicknessFromStyle();
            com.soldebex.pdf.utils.b_2.c().k(thicknessNum);

        } else if (seekBar.getId() == opacitySeekBar.getId()) {
            float opacity = progress / 100.0f;
            getAnnotStyle().O0(opacity);
            opacityInput.setText(String.valueOf(progress));
            previewOpacityFromStyle();
            com.soldebex.pdf.utils.b_2.c().f(getAnnotStyle().w());

        } else if (seekBar.getId() == textSizeSeekBar.getId()) {
            int textSize = Math.round(minTextSize + progress * (maxTextSize - minTextSize) / 100f);
            getAnnotStyle().f1(textSize);
            textSizeInput.setText(getContext().getString(aj.l_2.P0, textSize));
            previewTextSizeFromStyle();
            com.soldebex.pdf.utils.b_2.c().j(textSize);
        }
    }

    /**
     * Every change to VISIBLE, including one reported for an ancestor, refreshes the header, the
     * row visibility and the values.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            refreshTitleAndVisibility();
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * When the view was not already visible, setVisibility already triggers a full refresh through
     * onVisibilityChanged. The two calls below then repeat that work in the opposite order, values
     * before visibility.
     */
    public void show() {
        setVisibility(View.VISIBLE);

        refreshStyleViews();

        updateVisibility();
    }

    /**
     * Stores the font and realigns the spinner. It is reached from refreshStyleViews and from a
     * user pick in the font spinner.
     */
    private void setFont(com.soldebex.pdf.model.i_2 font) {
        getAnnotStyle().F0(font);
        updateFontSelection();
    }

    /**
     * Stores the name, selects its grid cell, and redraws both the preview and the small icon
     * preview in the stroke color at full opacity. It needs iconAdapter, so it only works after
     * configureForAnnotType has built the adapter.
     */
    private void setIcon(String name) {
        getAnnotStyle().I0(name);
        int index = iconAdapter.b(name);
        iconAdapter.c(index);
        annotStyleHolder.f0().setImageDrawable(getAnnotStyle().n(getContext()));

        iconPreview.setImageDrawable(AnnotStyle.o(getContext(),
                getAnnotStyle().m(), getAnnotStyle().f(), 1.0f));
    }

    /**
     * The preview helpers pass the style's colors plus one overridden value, so a live drag can
     * show a value that is not yet committed.
     */
    private void setPreviewThickness(float val) {
        annotStyleHolder.f0().x(getAnnotStyle().f(), getAnnotStyle().i(), val, getAnnotStyle().w());
    }

    private void setPreviewOpacity(float val) {
        annotStyleHolder.f0().x(getAnnotStyle().f(), getAnnotStyle().i(), getAnnotStyle().L(), val);

        if (getAnnotStyle().s0() || getAnnotStyle().f0()) {
            iconAdapter.e(val);
        }
    }

    /**
     * Text size reaches the preview as a fraction of the maximum: 36 with a maximum of 72 gives
     * 0.5.
     */
    private void setPreviewTextSize(float val) {
        annotStyleHolder.f0().z(getAnnotStyle().H(), val / maxTextSize);
    }

    /**
     * Every read of the edited style goes through the holder, so a style replaced in the holder is
     * seen on the next access.
     */
    private AnnotStyle getAnnotStyle() {
        return annotStyleHolder.F1();
    }

    /**
     * Spinner adapter over preformatted decimal labels; its positions are what onItemSelected
     * passes to f0_2.t.
     */
    private static class DecimalSpinnerAdapter extends ArrayAdapter<CharSequence> {

        public DecimalSpinnerAdapter(Context context, List<CharSequence> objects) {
            super(context, android.R.layout.simple_spinner_item, 0, objects);
        }

        /**
         * Formats entry i with i decimals. If the resource held 1, 0.1 and 0.01, the labels would
         * be 1, 0.1 and 0.01 in the default locale, where a comma may replace the point. Entries
         * are parsed with Locale.US. An entry that throws is dropped while i still advances, so
         * later labels keep the precision of their resource position.
         */
        public static List<CharSequence> buildDecimalLabels(Context context) {
            CharSequence[] decimals = context.getResources().getTextArray(aj.b_2.c);
            ArrayList<CharSequence> values = new ArrayList<>(decimals.length);
            for (int i = 0; i < decimals.length; ++i) {
                CharSequence entry = decimals[i];
                try {
                    Float value = f1_2.j2(entry.toString(), Locale.US);
                    String format = "%." + i + "f";
                    String label = String.format(Locale.getDefault(), format, value);
                    values.add(label);
                } catch (Exception ignored) {
                }
            }
            return values;
        }

    }

    /**
     * Shows a one-entry adapter with a placeholder at once, then builds the real list on the
     * thread pool. Asset fonts win over storage fonts, and the white list is used with haveFonts
     * false when both are null or empty. The callback puts a second placeholder at position 0, so
     * position 1 is the first real font for both updateFontSelection and the preset defaults.
     */
    private void loadFontList() {
        final ArrayList<com.soldebex.pdf.model.i_2> freeFontList = new ArrayList<>();
        // add one placeholder item
        freeFontList.add(new com.soldebex.pdf.model.i_2(getContext().getString(aj.l_2.q0), "", "", ""));
        fontAdapter = new com.soldebex.pdf.utils.x_2(getContext(), android.R.layout.simple_spinner_item, freeFontList);
        fontAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fontSpinner.setAdapter(fontAdapter);
        fontSpinner.setOnItemSelectedListener(this);
        final Set<String> fontList;
        final boolean haveFonts;
        if (assetFontNames != null && !assetFontNames.isEmpty()) {
            fontList = assetFontNames;
            haveFonts = true;
        } else if (storageFontNames != null && !storageFontNames.isEmpty()) {
            fontList = storageFontNames;
            haveFonts = true;
        } else {
            fontList = whiteFontNames;
            haveFonts = false;
        }
        dh.e_2 fontTask = new dh.e_2(getContext(), fontList);
        fontTask.e(haveFonts);
        fontTask.d(new dh.e_2.b_2() {
            @Override
            public void a(ArrayList<com.soldebex.pdf.model.i_2> fonts) {
                fonts.add(0, new com.soldebex.pdf.model.i_2(getContext().getString(aj.l_2.r0), "", "", ""));

                fontAdapter.c(fonts);
                if (getAnnotStyle() != null && getAnnotStyle().j() != null) {
                    updateFontSelection();
                }

                setPresetFonts(fonts);
            }
        });

        fontTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Replaces each preset's font with the equal instance from the loaded list, or with the first
     * real font at position 1 when none is equal. The current style may then equal a preset, which
     * matchPresetStyle reports.
     */
    private void setPresetFonts(ArrayList<com.soldebex.pdf.model.i_2> fonts) {
        for (AnnotStyle AS : presetStyles) {
            boolean fontExists = false;
            for (com.soldebex.pdf.model.i_2 font : fonts) {
                if (AS.j().equals(font)) {
                    AS.F0(font);
                    fontExists = true;
                    break;
                }
            }

            // if style font was not found, use default font
            if (!fontExists && fonts.size() > 1) {
                AS.F0(fonts.get(1));
            }
        }
        matchPresetStyle();
    }

    /**
     * Configures a button of the horizontal group; a click routes to toggleAlignment with the
     * left, center and right buttons.
     */
    @SuppressLint({"RestrictedApi", "UseCompatLoadingForDrawables"})
    private void setupAlignButton(ActionButton alignButton, int resourceId) {
        alignButton.setCheckable(true);
        alignButton.setShowIconHighlightColor(false);
        alignButton.setIconColor(themeColors.d);
        alignButton.setSelectedIconColor(themeColors.g);
        alignButton.setSelectedBackgroundColor(themeColors.e);
        alignButton.setIcon(getContext().getResources().getDrawable(resourceId));
        alignButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // deselect others
                toggleAlignment(alignButton, Arrays.asList(alignLeftButton, alignCenterButton, alignRightButton), true);
            }
        });
    }

    /**
     * Configures a button of the vertical group; a click routes to toggleAlignment with the top,
     * middle and bottom buttons.
     */
    @SuppressLint({"RestrictedApi", "UseCompatLoadingForDrawables"})
    private void setupStyleButton(ActionButton alignButton, int resourceId) {
        alignButton.setCheckable(true);
        alignButton.setShowIconHighlightColor(false);
        alignButton.setIconColor(themeColors.d);
        alignButton.setSelectedIconColor(themeColors.g);
        alignButton.setSelectedBackgroundColor(themeColors.e);
        alignButton.setIcon(getContext().getResources().getDrawable(resourceId));
        alignButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // deselect others
                toggleAlignment(alignButton, Arrays.asList(alignTopButton, alignMiddleButton, alignBottomButton), false);
            }
        });
    }

    /**
     * Clears the other buttons of the group, then acts on the clicked button's current selected
     * state. A selected button is turned off through b() and the style's alignment reset to
     * NO_GRAVITY; an unselected one is turned on through a() and its gravity stored.
     */
    private void toggleAlignment(ActionButton alignButton, List<ActionButton> otherButtons, boolean isHorizontal) {
        deselectOthers(alignButton, otherButtons);

        if (alignButton.isSelected()) {
            alignButton.b();
            resetAlignment(isHorizontal);
        } else {
            alignButton.a();
            setTextAlignmentFromButtonPress(alignButton);
        }
    }

    /**
     * isHorizontal chooses H0 for horizontal or j1 for vertical alignment.
     */
    private void resetAlignment(boolean isHorizontal) {
        if (isHorizontal) {
            getAnnotStyle().H0(Gravity.NO_GRAVITY);
        } else {
            getAnnotStyle().j1(Gravity.NO_GRAVITY);
        }
    }

    private void deselectOthers(ActionButton alignButton, List<ActionButton> otherButtons) {
        for (ActionButton button : otherButtons) {
            if (!alignButton.equals(button)) {
                button.setSelected(false);
            }
        }
    }

    /**
     * Maps the button by id to a Gravity constant: left, center horizontal and right go to H0, and
     * top, center vertical and bottom go to j1.
     */
    private void setTextAlignmentFromButtonPress(ActionButton alignButton) {
        if (alignButton.getId() == alignLeftButton.getId()) {
            getAnnotStyle().H0(Gravity.LEFT);
        } else if (alignButton.getId() == alignCenterButton.getId()) {
            getAnnotStyle().H0(Gravity.CENTER_HORIZONTAL);
        } else if (alignButton.getId() == alignRightButton.getId()) {
            getAnnotStyle().H0(Gravity.RIGHT);
        } else if (alignButton.getId() == alignTopButton.getId()) {
            getAnnotStyle().j1(Gravity.TOP);
        } else if (alignButton.getId() == alignMiddleButton.getId()) {
            getAnnotStyle().j1(Gravity.CENTER_VERTICAL);
        } else if (alignButton.getId() == alignBottomButton.getId()) {
            getAnnotStyle().j1(Gravity.BOTTOM);
        }
    }

}
