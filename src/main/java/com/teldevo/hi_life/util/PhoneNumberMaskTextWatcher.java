package com.teldevo.hi_life.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.teldevo.hi_life.R;

/**
 * Hides the middle digits of a phone number input while its visibility button is off, so
 * "0912345678" shows as "0912***678". The digits typed are kept here and read back with
 * getOriginalPhone; the input's own text holds the stars while hidden.
 */
public class PhoneNumberMaskTextWatcher implements TextWatcher {

    /**
     * Characters from index 4 up to, not including, index 7 are masked.
     */
    private static final int MASK_START = 4;
    private static final int MASK_END = 7;

    private final EditText mInput;
    private final View mVisibilityButton;
    private final StringBuilder mOriginalPhone = new StringBuilder();
    private boolean mVisible;
    /**
     * True while this watcher writes the input itself, so that write is not taken as typing.
     */
    private boolean mSelfChange = false;

    /**
     * Starts watching input at once. The text already in it is taken as the real number.
     *
     * @param input            the phone number input
     * @param visibilityButton the button that shows or hides the digits; its icon follows the state
     * @param visible          whether the digits start shown
     */
    public PhoneNumberMaskTextWatcher(EditText input, View visibilityButton, boolean visible) {
        mInput = input;
        mVisibilityButton = visibilityButton;
        mVisible = visible;
        mOriginalPhone.append(input.getText());
        input.addTextChangedListener(this);
        refresh();
    }

    /**
     * The number as typed, without masking. Never null.
     */
    public String getOriginalPhone() {
        return mOriginalPhone.toString();
    }

    /**
     * Shows the hidden digits, or hides the shown ones.
     */
    public void toggleVisibility() {
        mVisible = !mVisible;
        refresh();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mSelfChange) {
            return;
        }
        // The shown text and the kept number have the same length, so the change applies at the
        // same place: the replaced characters go, the new ones are real digits.
        int from = Math.min(start, mOriginalPhone.length());
        int to = Math.min(start + before, mOriginalPhone.length());
        mOriginalPhone.replace(from, to, s.subSequence(start, start + count).toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mSelfChange) {
            return;
        }
        showText();
    }

    private void refresh() {
        mVisibilityButton.setBackgroundResource(mVisible ? R.drawable.ic_password_visibility_24 : R.drawable.ic_password_visibility_off_24);
        showText();
    }

    private void showText() {
        String shown = mVisible ? getOriginalPhone() : mask(getOriginalPhone());
        if (shown.equals(mInput.getText().toString())) {
            return;
        }
        int selection = mInput.getSelectionEnd();
        mSelfChange = true;
        mInput.setText(shown);
        mSelfChange = false;
        mInput.setSelection(Math.max(0, Math.min(selection, shown.length())));
    }

    private static String mask(String phone) {
        StringBuilder builder = new StringBuilder(phone);
        for (int i = MASK_START; i < Math.min(MASK_END, builder.length()); i++) {
            builder.setCharAt(i, '*');
        }
        return builder.toString();
    }
}
