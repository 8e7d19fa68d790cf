/*
 * Binds one InvoiceWinningDetail to a winning-invoice row showing bill number, period, prize,
 * prize cash and purchase money. The text fields are set as they are. Prize cash and money are
 * converted with HBGValueParseUtils.getInteger, with 0 as its second argument.
 * InvoiceWinningListFragment's adapter creates these holders and gives them full width.
 */
package com.teldevo.hi_life.feature.invoice.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.InvoiceWinningDetail;

import priv.liten.v3_hbg_utils.HBGValueParseUtils;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public class InvoiceWinningListViewHolder extends HBGRecyclerViewHolder {
    private TextView uiNo; // 發票號碼(billNumber)
    private TextView uiPeriod; // 發票期別(period)
    private TextView uiPrize; // 獎別(prize)
    private TextView uiPrizeCash; // 獎金(prizeCash)
    private TextView uiMoney; // 金額(money)

    public InvoiceWinningListViewHolder(Context context) {
        // No parent is given, so the row's size comes from the layout params the adapter sets.
        super(View.inflate(context, R.layout.item_invoice_winning_list, null));
        this.uiNo = this.findViewById(R.id.text_no);
        this.uiPeriod = this.findViewById(R.id.text_period);
        this.uiPrize = this.findViewById(R.id.text_prize);
        this.uiPrizeCash = this.findViewById(R.id.text_prizecash);
        this.uiMoney = this.findViewById(R.id.text_money);
    }

    @Override
    public void loadData(Object item){
        super.loadData(item);

        // Items of another type are ignored and the views keep their earlier text.
        if(!(item instanceof InvoiceWinningDetail)) return;

        InvoiceWinningDetail invoiceWinningDetail = (InvoiceWinningDetail) item;
        this.uiNo.setText(invoiceWinningDetail.billNumber);
        this.uiPeriod.setText(invoiceWinningDetail.period);
        this.uiPrize.setText(invoiceWinningDetail.prize);
        this.uiPrizeCash.setText(String.valueOf(HBGValueParseUtils.getInteger(invoiceWinningDetail.prizeCash, 0)));
        this.uiMoney.setText(String.valueOf(HBGValueParseUtils.getInteger(invoiceWinningDetail.money, 0)));
    }

}
