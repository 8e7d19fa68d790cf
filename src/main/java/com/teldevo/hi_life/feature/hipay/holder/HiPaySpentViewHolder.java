/*
 * Binds one spent-record row. loadData copies the record's time, store, bank and card number into
 * their text views, shows discount and amount as text, and ignores any input that is not a
 * HiPaySpentRecordDetail.
 */
package com.teldevo.hi_life.feature.hipay.holder;

import android.content.Context;
import android.view.View;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.HiPaySpentRecordDetail;

import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class HiPaySpentViewHolder extends HBGRecyclerViewHolder {

    private HBGTextView mTransactionDateTimeView;
    private HBGTextView mTransactionStoreView;
    private HBGTextView mTransactionBankView;
    private HBGTextView mCardNumberView;
    private HBGTextView mDiscountView;
    private HBGTextView mAmountView;

    /**
     * The six views are looked up once here, so binding a recycled row only sets text.
     */
    public HiPaySpentViewHolder(Context context) {
        super(View.inflate(context, R.layout.item_hipay_spent, null));

        mTransactionDateTimeView = (HBGTextView) findViewById(R.id.text_transaction_time);
        mTransactionStoreView = (HBGTextView) findViewById(R.id.text_transaction_store);
        mTransactionBankView = (HBGTextView) findViewById(R.id.text_transaction_bank);
        mCardNumberView = (HBGTextView) findViewById(R.id.text_card_number);
        mDiscountView = (HBGTextView) findViewById(R.id.text_discount);
        mAmountView = (HBGTextView) findViewById(R.id.text_amount);
    }

    @Override
    public void loadData(Object dataRequest) {
        if (!(dataRequest instanceof HiPaySpentRecordDetail)) {
            return;
        }
        HiPaySpentRecordDetail detail = (HiPaySpentRecordDetail) dataRequest;
        mTransactionDateTimeView.setText(detail.getTransactionDateTime());
        mTransactionStoreView.setText(detail.getTransactionStore());
        mTransactionBankView.setText(detail.getTransactionBank());
        mCardNumberView.setText(detail.getCardNumber());
        // Discount and amount are shown exactly as String.valueOf prints them, with no currency or
        // number formatting.
        mDiscountView.setText(String.valueOf(detail.getDiscount()));
        mAmountView.setText(String.valueOf(detail.getAmount()));
    }
}
