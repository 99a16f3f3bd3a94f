/*
 * Presents a bottom sheet where the user picks page size, orientation, page style, number of
 * copies and a start page, then starts a BlankPagesTask with those choices. newInstance stores the
 * page dimensions and page limit as arguments. onCreate reads them and builds the size options,
 * and onCreateView inflates the layout, after which bindViews wires every view, the size list and
 * the style pager. The pager builds one tappable item per PageType in groups of three and records
 * each in styleItemLayouts, which selectPageStyle indexes by ordinal. On OK, submit reports
 * orientation and start page to the PageSetupListener, then runs the task on the thread-pool
 * executor.
 */
package app.pagesetup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.soldebex.pdf.utils.f1_2;

import java.util.ArrayList;
import java.util.List;

import model.OptionItem;
import resources.DrawableIds;
import res.IdResources;
import res.LayoutIds;
import resources.StringIds;
import res.StyleIds;

import pagetasks.BlankPagesTask;

/**
 * Bottom sheet for page size, orientation, style, copy count and start page. OK runs submit and
 * then dismisses; Cancel only dismisses.
 */
public class PageSetupDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    /**
     * Set in onCreateView and needed by bindViews, which looks up every view through it.
     */
    private View rootView;
    /**
     * Holds the width argument from newInstance, already divided by 72, and is passed unchanged to
     * BlankPagesTask.
     */
    private double customPageWidth;
    private double customPageHeight;


    private com.soldebex.pdf.controls.AddPageDialogFragment.i_2 newPagesListener;
    /**
     * Initialised in onCreate from the width/height comparison, then changed only by checking one
     * of the two boxes.
     */
    private com.soldebex.pdf.controls.AddPageDialogFragment.PageOrientation orientation;
    private com.soldebex.pdf.controls.AddPageDialogFragment.PageSize pageSize = com.soldebex.pdf.controls.AddPageDialogFragment.PageSize.Letter;
    /**
     * Set to White in bindViews; the dialog offers no other value.
     */
    private com.soldebex.pdf.controls.AddPageDialogFragment.PageColor background;
    private com.soldebex.pdf.controls.AddPageDialogFragment.PageType pageStyle = com.soldebex.pdf.controls.AddPageDialogFragment.PageType.Blank;
    /**
     * Filled by populateSizes. The adapter copies this list but shares its OptionItem objects, so
     * selection flags set by row clicks show up here as well.
     */
    private List<OptionItem> sizeOptions = new ArrayList<>();

    private AppCompatCheckBox landscapeCheck;
    private AppCompatCheckBox portraitCheck;
    private AppCompatImageView increaseButton;
    private AppCompatImageView decreaseButton;
    private AppCompatImageView okButton;
    private AppCompatImageView cancelButton;
    private TextView copiesLabel;
    private TextView sizeLabel;
    private RecyclerView sizeList;
    private EditText startPageInput;
    public PageSetupListener listener;
    /**
     * Receives one entry per style item, appended as the pager builds each item; selectPageStyle
     * reads entry N as the item for the PageType with ordinal N.
     */
    private ArrayList<LinearLayout> styleItemLayouts;
    private ViewPager stylePager;

    /**
     * Shown in copiesLabel; submit reads the label text rather than this field.
     */
    private int copies = 1;
    /**
     * Defaults to 1 unless setStartPage is called, and is written into startPageInput once, at the
     * end of bindViews.
     */
    private int startPage = 1;
    /**
     * Upper limit for the start page input, read from the "max_page" argument and shown as "of N".
     */
    private int maxPage;

    /**
     * Converts dp sizes to pixels for the pager items; it stays 0 if no context was available in
     * onCreate.
     */
    private float density;

    /**
     * This listener is handed to BlankPagesTask in submit and cleared in onDetach.
     */
    public void setNewPagesListener(com.soldebex.pdf.controls.AddPageDialogFragment.i_2 newPagesListener) {
        this.newPagesListener = newPagesListener;
    }

    /**
     * Called on OK, before the task starts.
     */
    public interface PageSetupListener {
        void onLandscapeChanged(boolean landscape);

        void onStartPageChanged(int startPage);
    }

    public PageSetupDialog() {

    }

    public void setListener(PageSetupListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature has to run before setContentView, as the framework requires for
        // window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.page_setup_dialog);

        Window window = dialog.getWindow();

        // fitDialogToScreen uses the window directly, so it is only called when one exists.
        if (window != null) {
            fitDialogToScreen(dialog);
        }

        // Tapping outside the sheet does not dismiss it; it closes through OK, Cancel or back
        // navigation.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run in onCreate, before the dialog is created, for the theme to take
        // effect.
        setStyle(
                STYLE_NORMAL,
                StyleIds.page_setup_dialog_theme
        );

        Bundle args = getArguments();
        // The arguments come from newInstance. Without them, the method returns before reading
        // dimensions or density and before building styleItemLayouts and sizeOptions.
        if (args == null) {
            return;
        }

        customPageWidth = args.getDouble("custom_page_width");
        customPageHeight = args.getDouble("custom_page_height");
        maxPage = args.getInt("max_page");
        // Only a strictly wider page gives Landscape; equal sides give Portrait. For example, 8.5
        // by 11 gives Portrait.
        orientation = customPageWidth > customPageHeight ? com.soldebex.pdf.controls.AddPageDialogFragment.PageOrientation.Landscape : com.soldebex.pdf.controls.AddPageDialogFragment.PageOrientation.Portrait;
        Context context = getContext();
        if (context != null) {
            density = context.getResources().getDisplayMetrics().density;
        }

        // Created before any pager item is built, because instantiateItem appends to it.
        styleItemLayouts = new ArrayList<>();
        populateSizes();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.page_setup_dialog, container, false);
        // Opens the sheet fully expanded rather than at its default collapsed height.
        if (getDialog() instanceof com.google.android.material.bottomsheet.BottomSheetDialog) {
            com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) getDialog();
            dialog.getBehavior().setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED);
        }

        // bindViews needs rootView already set and reads sizeOptions, which onCreate filled.
        bindViews();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, submit skips the listener callbacks and passes a null new-pages listener to the
        // task.
        this.newPagesListener = null;
        this.listener = null;
    }


    /**
     * Builder-style setter. It must be called before the views are bound, because bindViews copies
     * the value into the input only once.
     */
    public PageSetupDialog setStartPage(int startPage) {
        this.startPage = startPage;
        return this;
    }

    /**
     * Builder-style setter for the size that submit uses when no row is tapped.
     */
    public PageSetupDialog setPageSize(com.soldebex.pdf.controls.AddPageDialogFragment.PageSize pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * For example, width 612 and height 792 are stored as 8.5 and 11, and onCreate reads them back
     * to choose the orientation. The "create_new_pdf" flag is stored but not read in this class.
     */
    public static PageSetupDialog newInstance(int maxPage, double width, double height) {
        PageSetupDialog pageSetupDialog = new PageSetupDialog();

        Bundle args = new Bundle();
        args.putInt("max_page", maxPage);
        args.putBoolean("create_new_pdf", false);
        args.putDouble("custom_page_width", width / 72);
        args.putDouble("custom_page_height", height / 72);
        pageSetupDialog.setArguments(args);

        return pageSetupDialog;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void selectPageStyle(com.soldebex.pdf.controls.AddPageDialogFragment.PageType style) {
        pageStyle = style;
        for (com.soldebex.pdf.controls.AddPageDialogFragment.PageType s : com.soldebex.pdf.controls.AddPageDialogFragment.PageType.values()) {
            ImageView styleImage = (ImageView) styleItemLayouts.get(s.ordinal()).getChildAt(0);
            boolean isSelected = style == s;
            Drawable drawable = null;
            switch (s) {
                case Blank:
                    drawable = getResources().getDrawable(isSelected ?
                            DrawableIds.page_blank_selected
                            :
                            DrawableIds.page_blank
                    );
                    styleImage.setImageDrawable(drawable);
                    break;
                case Lined:
                    drawable = getResources().getDrawable(isSelected ?
                            DrawableIds.page_lined_selected
                            :
                            DrawableIds.page_lined
                    );
                    styleImage.setImageDrawable(drawable);
                    break;
                case Graph:
                    drawable = getResources().getDrawable(isSelected ?
                            DrawableIds.page_graph_selected
                            :
                            DrawableIds.page_graph
                    );
                    styleImage.setImageDrawable(drawable);
                    break;
                case Grid:
                    drawable = getResources().getDrawable(isSelected ?
                            DrawableIds.page_grid_selected
                            :
                            DrawableIds.page_grid
                    );
                    styleImage.setImageDrawable(drawable);
                    break;
                case Music:
                    drawable = getResources().getDrawable(isSelected ?
                            DrawableIds.page_music_selected
                            :
                            DrawableIds.page_music
                    );
                    styleImage.setImageDrawable(drawable);
                    break;
                case Dotted:
                    drawable = getResources().getDrawable(isSelected ?
                            DrawableIds.page_dotted_selected
                            :
                            DrawableIds.page_dotted
                    );
                    styleImage.setImageDrawable(drawable);
                    break;
                case IsometricDotted:
                    drawable = getResources().getDrawable(isSelected ?
                            DrawableIds.page_isometric_dotted_selected
                            :
                            DrawableIds.page_isometric_dotted
                    );
                    styleImage.setImageDrawable(drawable);
                    break;
            }
            // Only the chosen style's drawable gets the stroke from applyStrokeWidth.
            if (isSelected) {
                Context context = getContext();
                if (context != null) {
                    applyStrokeWidth(
                            getContext(),
                            drawable
                    );
                }
            }
        }
    }

    private void setupListeners() {
        sizeLabel.setEnabled(false);
        // Checking one box unchecks the other, and that uncheck changes no state because
        // orientation is assigned only when isChecked is true. Unchecking the checked box by hand
        // leaves orientation at its last value.
        portraitCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Passes the box's current value; CompoundButton fires the listener only on a real
                // change, so this call does not recurse.
                portraitCheck.setChecked(isChecked);
                if (isChecked) {
                    landscapeCheck.setChecked(false);
                    // Depends on the declaration order of PageOrientation. Reordering its constants changes
                    // which orientation this box selects.
                    orientation = com.soldebex.pdf.controls.AddPageDialogFragment.PageOrientation.values()[0];
                }
            }
        });
        landscapeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                landscapeCheck.setChecked(isChecked);
                if (isChecked) {
                    portraitCheck.setChecked(false);
                    orientation = com.soldebex.pdf.controls.AddPageDialogFragment.PageOrientation.values()[1];
                }
            }
        });
        // No upper bound here; submit turns any label value above 1000 into a single page.
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copies++;
                copiesLabel.setText(String.valueOf(copies));
            }
        });
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at zero; submit turns a zero count into a single page.
                if (copies == 0) {
                    return;
                }
                copies--;
                copiesLabel.setText(String.valueOf(copies));
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submit runs before dismiss so it still has the context and the listeners, which
                // onDetach clears.
                submit();
                dismiss();
            }
        });
    }

    private void submit() {
        Context context = getContext();
        if (context != null) {
            // Defaults to one page when f1_2.M1 returns true for the text, when the text is not a
            // number, or when the value is outside 1 to 1000. For example, "0" and "1001" both
            // become 1, while "12" stays 12.
            int numPages = 1;
            try {
                if (!f1_2.M1(copiesLabel.getText().toString())) {
                    numPages = Integer.parseInt(copiesLabel.getText().toString());
                    if (numPages < 1 || numPages > 1000) {
                        numPages = 1;
                    }
                }
            } catch (NumberFormatException e) {
                numPages = 1;
            }

            // Listeners run before the task starts, so the caller learns the orientation and start
            // page first.
            if (listener != null) {
                listener.onLandscapeChanged(orientation == com.soldebex.pdf.controls.AddPageDialogFragment.PageOrientation.Landscape);
                // An empty input means no start page is reported.
                if (startPageInput.getText().toString().trim().length() > 0) {
                    listener.onStartPageChanged(Integer.parseInt(startPageInput.getText().toString()));
                }
            }

            // The title string is passed to the task in its page style name slot.
            String pageStyleName = getString(StringIds.new_page_title);

            BlankPagesTask task = new BlankPagesTask(
                    context,
                    numPages,
                    pageStyleName,
                    pageSize,
                    orientation,
                    background,
                    pageStyle,
                    customPageWidth,
                    customPageHeight,
                    false,
                    null,
                    newPagesListener);

            // Runs on the shared thread pool, so tasks from separate OK taps can run in parallel
            // rather than one after another.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The order of these six labels must match PageSize.values(), because setupSizeList maps the chosen
     * row index straight to that ordinal. Only the first row starts selected.
     */
    private void populateSizes() {
        // Clearing first keeps the six entries from doubling if this runs again on the same
        // instance.
        sizeOptions.clear();
        sizeOptions.add(new OptionItem(
                getString(StringIds.page_size_label_first),
                true
        ));
        sizeOptions.add(new OptionItem(
                getString(StringIds.page_size_label_second),
                false
        ));
        sizeOptions.add(new OptionItem(
                getString(StringIds.page_size_label_third),
                false
        ));
        sizeOptions.add(new OptionItem(
                getString(StringIds.page_size_label_fourth),
                false
        ));
        sizeOptions.add(new OptionItem(
                getString(StringIds.page_size_label_fifth),
                false
        ));
        sizeOptions.add(new OptionItem(
                getString(StringIds.page_size_label_sixth),
                false
        ));
    }

    private void setupSizeList() {
        // Each call makes a new adapter, whose own list is filled by setItems from sizeOptions at
        // the end.
        OptionAdapter adapter = new OptionAdapter();
        adapter.setListener(new OptionAdapter.OnOptionSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Shows the tapped row's label and hides the list once a choice is made.
                sizeLabel.setText(adapter.getItems().get(index).getLabel());
                sizeList.setVisibility(View.GONE);
                // The row index is used as an ordinal. More rows than PageSize constants would throw
                // here.
                pageSize = com.soldebex.pdf.controls.AddPageDialogFragment.PageSize.values()[index];
            }
        });

        sizeList.setHasFixedSize(true);
        sizeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is turned off so the list does not hand its scroll to the enclosing
        // sheet.
        sizeList.setNestedScrollingEnabled(false);
        sizeList.setAdapter(adapter);

        // The first row starts with its icon visible, because populateSizes marks only that item
        // selected.
        adapter.setItems(sizeOptions);
    }

    private void bindViews() {
        copiesLabel = rootView.findViewById(IdResources.copies_text);
        copiesLabel.setText(String.valueOf(copies));
        sizeLabel = rootView.findViewById(IdResources.page_size_text);
        // Starts with the first size label; a row tap later replaces it.
        sizeLabel.setText(sizeOptions.get(0).getLabel());

        sizeList = rootView.findViewById(IdResources.page_size_list);
        decreaseButton = rootView.findViewById(IdResources.decrease_button);
        increaseButton = rootView.findViewById(IdResources.increase_button);
        landscapeCheck = rootView.findViewById(IdResources.landscape_checkbox);
        portraitCheck = rootView.findViewById(IdResources.portrait_checkbox);
        okButton = rootView.findViewById(IdResources.ok_button);
        cancelButton = rootView.findViewById(IdResources.cancel_button);
        startPageInput = rootView.findViewById(IdResources.start_page_input);

        startPageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the input when the typed number exceeds maxPage; with maxPage 10, typing
                // "12" empties it. Clearing fires this again with empty text, which the length
                // check skips.
                if (s.toString().trim().length() > 0) {
                    if (Integer.parseInt(s.toString()) > maxPage) {
                        startPageInput.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        stylePager = rootView.findViewById(IdResources.page_style_pager);
        stylePager.setAdapter(new StylePagerAdapter());
        // With seven styles, the pager has three pages and the limit is six, so every page stays
        // built and each style item stays in place.
        stylePager.setOffscreenPageLimit(com.soldebex.pdf.controls.AddPageDialogFragment.PageType.values().length - 1);
        stylePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // When f1_2.T1 returns true, the pager opens on its last page, which instantiateItem fills
        // with the first group of styles because it reverses page positions in the same case.
        if (f1_2.T1(getContext())) {
            stylePager.setCurrentItem(stylePager.getAdapter().getCount() - 1);
        }
        background = com.soldebex.pdf.controls.AddPageDialogFragment.PageColor.White;

        // Both use the views found above, so they must come after the lookups.
        setupSizeList();
        setupListeners();

        // Set after the watcher is attached, so a start page above maxPage is cleared at once.
        startPageInput.setText(String.valueOf(startPage));

        TextView pageTotalText = rootView.findViewById(IdResources.page_total_text);
        // Shows the page limit, for example "of 10".
        pageTotalText.setText("of " + maxPage);

    }

    /**
     * Changes the stroke only when the drawable is a LayerDrawable whose first layer is a
     * GradientDrawable; any other drawable is left unchanged. The width comes from f1_2.z(context,
     * 5) and the color from f1_2.W(context).
     */
    private static void applyStrokeWidth(Context context, Drawable drawable) {
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            Drawable firstLayer = layerDrawable.getDrawable(0);
            if (firstLayer instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) firstLayer;
                int strokeWidth = (int) f1_2.z(context, 5);
                int color = f1_2.W(context);
                gradientDrawable.setStroke(strokeWidth, color);
            }
        }
    }

    /**
     * Sets the window to full width and the display's full height; without an activity, the layout
     * is left as it is.
     */
    private void fitDialogToScreen(Dialog dialog) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
    }

    /**
     * Shows the PageType values as pages of up to three tappable items each.
     */
    private class StylePagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        @Override
        public int getCount() {
            // Rounds up so a partial last group still gets a page: seven styles give ceil(7/3) = 3
            // pages.
            return (int) Math.ceil((double) com.soldebex.pdf.controls.AddPageDialogFragment.PageType.values().length / 3);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LinearLayout holder = new LinearLayout(getContext());
            holder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder.setGravity(Gravity.CENTER);
            holder.setOrientation(LinearLayout.HORIZONTAL);

            int pos = position;

            // Reverses the page order when f1_2.T1 returns true: with three pages, position 0
            // shows group 2 and position 2 shows group 0.
            if (f1_2.T1(getContext())) {
                pos = this.getCount() - pos - 1;
            }

            // Group pos covers ordinals pos*3 to pos*3+2, capped at styleCount. With seven styles, group 2
            // holds only ordinal 6.
            int fromIndex = pos * 3;
            int styleCount = com.soldebex.pdf.controls.AddPageDialogFragment.PageType.values().length;

            for (int i = fromIndex; i < fromIndex + 3 && i < styleCount; i++) {

                Log.d("llt-i", String.valueOf(i));

                com.soldebex.pdf.controls.AddPageDialogFragment.PageType pageStyle = com.soldebex.pdf.controls.AddPageDialogFragment.PageType.values()[i];

                LinearLayout styleItem = new LinearLayout(getContext());

                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Adding 0.5 before the int cast rounds to the nearest pixel; at density 2.75, 10
                // dp is 27.5 + 0.5, which gives 28 pixels.
                itemLayoutParams.setMargins((int) (density * 10 + 0.5f), 0, (int) (density * 10 + 0.5f), (int) (density * 10 + 0.5f));
                styleItem.setLayoutParams(itemLayoutParams);

                styleItem.setGravity(Gravity.CENTER);
                styleItem.setOrientation(LinearLayout.VERTICAL);
                // The tag carries the ordinal, so the shared click logic can tell which style was
                // tapped.
                styleItem.setTag(i);
                styleItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectPageStyle(com.soldebex.pdf.controls.AddPageDialogFragment.PageType.values()[(int) view.getTag()]);
                    }
                });

                holder.addView(styleItem);
                styleItemLayouts.add(styleItem);

                ImageView img = new ImageView(getContext());
                LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (density * 100 + 0.5f));
                imageLayoutParams.setMargins(0, (int) (density * 5 + 0.5f), 0, 0);
                img.setLayoutParams(imageLayoutParams);
                img.setAdjustViewBounds(true);
                styleItem.addView(img);

                TextView text = new TextView(getContext());
                text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                styleItem.addView(text);

                // Compares against the dialog's current style field, which the loop's local
                // pageStyle shadows.
                boolean isSelected = pageStyle == PageSetupDialog.this.pageStyle;

                Drawable drawable = null;
                switch (pageStyle) {
                    // Blank uses its initial drawable here whether or not it is selected;
                    // selectPageStyle later switches it to its selected or plain form.
                    case Blank:
                        drawable = getResources().getDrawable(
                                DrawableIds.page_blank_initial);
                        img.setImageDrawable(drawable);
                        text.setText(StringIds.page_style_blank);
                        break;
                    case Lined:
                        drawable = getResources().getDrawable(isSelected ?
                                DrawableIds.page_lined_selected
                                :
                                DrawableIds.page_lined);
                        img.setImageDrawable(drawable);
                        text.setText(StringIds.page_style_lined);
                        break;
                    case Graph:
                        drawable = getResources().getDrawable(isSelected ?
                                DrawableIds.page_graph_selected
                                :
                                DrawableIds.page_graph);
                        img.setImageDrawable(drawable);
                        text.setText(StringIds.page_style_graph);
                        break;
                    case Grid:
                        drawable = getResources().getDrawable(isSelected ?
                                DrawableIds.page_grid_selected
                                :
                                DrawableIds.page_grid);
                        img.setImageDrawable(drawable);
                        text.setText(StringIds.page_style_grid);
                        break;
                    case Music:
                        drawable = getResources().getDrawable(isSelected ?
                                DrawableIds.page_music_selected
                                :
                                DrawableIds.page_music);
                        img.setImageDrawable(drawable);
                        text.setText(StringIds.page_style_music);
                        break;
                    case Dotted:
                        drawable = getResources().getDrawable(isSelected ?
                                DrawableIds.page_dotted_selected
                                :
                                DrawableIds.page_dotted);
                        img.setImageDrawable(drawable);
                        text.setText(StringIds.page_style_dotted);
                        break;
                    case IsometricDotted:
                        drawable = getResources().getDrawable(isSelected ?
                                DrawableIds.page_isometric_dotted_selected
                                :
                                DrawableIds.page_isometric_dotted);
                        img.setImageDrawable(drawable);
                        text.setText(StringIds.page_style_isometric_dotted);
                        break;
                }
                if (isSelected) {
                    applyStrokeWidth(
                            getContext(),
                            drawable
                    );
                }


            }

            // The holder is both the page view and the key returned to the pager, which
            // isViewFromObject compares by identity.
            container.addView(holder);

            return holder;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,
                                @NonNull Object object) {
            // Removes the view that instantiateItem returned as this page's key.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

}
