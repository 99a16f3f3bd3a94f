/*
 * Runs three text inputs in one container, showing one layout at a time. The default layout is
 * added at construction. The secondary and tertiary layouts are inflated detached, swapped in by
 * showSecondary and showTertiary, and replaced by the default again on clearSecondary or
 * clearTertiary. Each input reports every text change to the base class and enables its submit
 * button only for non-blank text. Submit and cancel clicks forward the current text or the
 * cancellation to the base class.
 */
package app.viewholder;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.soldebex.pdf.utils.f1_2;

import input.TextInputBase;

import res.IdResources;
import res.LayoutIds;
import res.StringIds;

public class TextInputHolder extends TextInputBase {
    private EditText primaryInput;
    private EditText secondaryInput;
    private EditText tertiaryInput;
    private final ConstraintLayout secondLayout;
    private final ConstraintLayout thirdLayout;
    private final ConstraintLayout defaultLayout;
    private final ViewGroup container;

    public TextInputHolder(ViewGroup container) {
        super(container);
        this.container = container;
        Context context= container.getContext();
        // Inflated with attachToRoot false so each layout can be added and removed later; the
        // second and third come from the same resource but are separate view trees, so the INPUT
        // and button ids found in each do not clash.
        defaultLayout= (ConstraintLayout) LayoutInflater.from(context).inflate(LayoutIds.INPUT_DEFAULT_LAYOUT, container, false);
        secondLayout= (ConstraintLayout) LayoutInflater.from(context).inflate(LayoutIds.INPUT_LAYOUT, container, false);
        thirdLayout= (ConstraintLayout) LayoutInflater.from(context).inflate(LayoutIds.INPUT_LAYOUT, container, false);
        setupPrimaryLayout(defaultLayout);
        container.addView(defaultLayout);
        setupSecondaryLayout(secondLayout);
        setupTertiaryLayout(thirdLayout);
    }

    private void onSecondaryCancel(View view) {
        cancelSecondary();
    }

    /**
     * Each submit reads the input's text at click time, not the last value reported to the base
     * class by the watcher.
     */
    private void onPrimarySubmit(View view) {
        submitPrimary(primaryInput.getText().toString());
    }


    private void setupTertiaryLayout(ConstraintLayout layout) {
        tertiaryInput = layout.findViewById(IdResources.INPUT);
        tertiaryInput.setHint(StringIds.TERTIARY_HINT);

        Button submitButton= layout.findViewById(IdResources.SUBMIT_BUTTON);
        Button cancelButton= layout.findViewById(IdResources.CANCEL_BUTTON);
        TextView labelView= layout.findViewById(IdResources.LABEL);

        labelView.setText(StringIds.TERTIARY_HINT);
        
        // Submit is enabled or disabled only from this watcher, so before the first text change
        // its state is whatever the layout gives it.
        tertiaryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTertiaryTextChanged(s.toString());
                submitButton.setEnabled(isInputValid(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        submitButton.setOnClickListener(this::onTertiarySubmit);
        cancelButton.setOnClickListener(this::onTertiaryCancel);

    }

    private void setupSecondaryLayout(ConstraintLayout layout) {
        secondaryInput = layout.findViewById(IdResources.INPUT);
        secondaryInput.setHint(StringIds.SECONDARY_HINT);

        Button submitButton= layout.findViewById(IdResources.SUBMIT_BUTTON);
        Button cancelButton= layout.findViewById(IdResources.CANCEL_BUTTON);
        TextView labelView= layout.findViewById(IdResources.LABEL);

        labelView.setText(StringIds.SECONDARY_HINT);

        secondaryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onSecondaryTextChanged(s.toString());
                submitButton.setEnabled(isInputValid(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        submitButton.setOnClickListener(this::onSecondarySubmit);
        cancelButton.setOnClickListener(this::onSecondaryCancel);

    }

    /**
     * Only a submit button is wired here; the primary input has no cancel path.
     */
    private void setupPrimaryLayout(ConstraintLayout layout) {
        primaryInput = layout.findViewById(IdResources.INPUT);
        primaryInput.setHint(StringIds.PRIMARY_HINT);

        Button submitButton= layout.findViewById(IdResources.SUBMIT_BUTTON);

        primaryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onPrimaryTextChanged(s.toString());
                submitButton.setEnabled(isInputValid(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        submitButton.setOnClickListener(this::onPrimarySubmit);

    }

    /**
     * Clearing with setText("") before append makes the watcher run twice: first with empty text,
     * disabling submit, then with the value, so "  " leaves submit disabled and "note" enables it.
     * Removing all views first leaves only this layout in the container.
     */
    private void showLayoutWithText(ConstraintLayout layout, EditText view, String text) {
        view.requestFocus();
        f1_2.x2(view.getContext(), view);
        container.removeAllViews();
        container.addView(layout);
        view.setText("");
        view.append(text);
    }

    /**
     * Blank means empty after trim: " a " is valid, while "   " trims to "" and is not.
     */
    private boolean isInputValid(String s) {
            return isNotBlank(s);
    }

    private boolean isNotBlank(String s) {
        return !s.trim().isEmpty();
    }
    /**
     * setText("") fires the watcher, so submit ends disabled before the default layout is put
     * back.
     */
    private void resetInput(EditText input) {
        input.setText("");
        f1_2.d1(input.getContext(), input);
        input.clearFocus();
        container.removeAllViews();
        container.addView(defaultLayout);
    }

    private void onTertiarySubmit(View view) {
        submitTertiary(tertiaryInput.getText().toString());
    }
    private void onTertiaryCancel(View view) {
            cancelTertiary();
    }

    private void onSecondarySubmit(View view) {
        submitSecondary(secondaryInput.getText().toString());
    }

    /**
     * Clears only the primary text; the shown layout is not changed.
     */
    @Override
    public void clearInput() {
        primaryInput.setText("");
    }

    @Override
    public void clearTertiary() {
        this.resetInput(tertiaryInput);

    }

    @Override
    public void clearSecondary() {
        resetInput(secondaryInput);
    }

    /**
     * Replaces the PRIMARY_HINT set during setup.
     */
    @Override
    public void setPrimaryHint(int resourceId) {
        primaryInput.setHint(resourceId);
    }

    @Override
    public void showTertiary(String value) {
        showLayoutWithText(thirdLayout, tertiaryInput, value);
    }

    @Override
    public void showSecondary(String value) {
        showLayoutWithText(secondLayout, secondaryInput, value);
    }
}
