/*
 * Shows one HiPay card with an editable nickname. loadData fills in the bank, number, nickname and
 * type name, and tints the background with the card color. Text changes in the nickname field are
 * passed as strings to the listener set through setOnNicknameChangedListener. setNicknameEditable
 * controls whether the background layout takes the touches meant for its children.
 */
package com.teldevo.hi_life.feature.hipay.holder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.HiPayCardDetail;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextInput;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class HiPayCardViewHolder extends HBGRecyclerViewHolder {

    private HBGLinearLayout mBackgroundView;
    private HBGTextView mBankView;
    private HBGTextView mIdView;
    private HBGTextInput mNicknameView;
    private HBGTextView mTypeView;

    /**
     * May be null; nickname changes made before a listener is set are not reported.
     */
    private HBGOnOptionListener<String> mOnNicknameChangedListener;

    public HiPayCardViewHolder(Context context) {
        super(View.inflate(context, R.layout.item_hipay_card, null));

        mBackgroundView = (HBGLinearLayout) findViewById(R.id.view_background);
        mBankView = (HBGTextView) findViewById(R.id.text_bank);
        mIdView = (HBGTextView) findViewById(R.id.text_number);
        mNicknameView = (HBGTextInput) findViewById(R.id.input_nickname);
        mTypeView = (HBGTextView) findViewById(R.id.text_type);

        // loadData's setText also fires this watcher, so the listener hears the bound nickname on
        // every rebind, not only on user edits.
        mNicknameView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (mOnNicknameChangedListener != null) {
                    mOnNicknameChangedListener.onExecute(charSequence.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    public void setNicknameEditable(boolean enable) {
        // The flag is inverted: enable=true lets children such as the nickname input get touches,
        // and false makes the background catch them.
        mBackgroundView.setCatchChildTouch(!enable);
    }

    public void setOnNicknameChangedListener(HBGOnOptionListener<String> listener) {
        mOnNicknameChangedListener = listener;
    }

    @Override
    public void loadData(Object dataRequest) {
        if (!(dataRequest instanceof HiPayCardDetail)) {
            return;
        }
        HiPayCardDetail detail = (HiPayCardDetail) dataRequest;
        // ColorStateList.valueOf applies the single card color as the tint for every view state.
        mBackgroundView.setBackgroundTintList(ColorStateList.valueOf(detail.getColor()));
        mBankView.setText(detail.getBank());
        mIdView.setText(detail.getNumber());
        mNicknameView.setText(detail.getCustomName());
        mTypeView.setText(detail.getTypeName());
    }
}
