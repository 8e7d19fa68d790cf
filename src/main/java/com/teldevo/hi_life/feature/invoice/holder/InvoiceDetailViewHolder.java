/*
 * Binds one InvoiceDetail.Item, a single line of an invoice, to a row showing its name, price,
 * count, discount and amount. The four numeric fields are each converted with
 * HBGValueParseUtils.getInteger, with 0 as its second argument, and displayed as plain integer
 * text.
 */
package com.teldevo.hi_life.feature.invoice.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.InvoiceDetail;

import priv.liten.v3_hbg_utils.HBGValueParseUtils;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public class InvoiceDetailViewHolder extends HBGRecyclerViewHolder{

    private TextView uiName;
    private TextView uiPrice;
    private TextView uiCount;
    private TextView uiDiscount;
    private TextView uiAmount;

    public InvoiceDetailViewHolder(Context context) {
        // Inflated with no parent, so the layout's own root layout attributes are not applied and
        // whoever adds the row decides its size.
        super(View.inflate(context, R.layout.item_invoice_detail, null));

        this.uiName = this.findViewById(R.id.text_name);
        this.uiPrice = this.findViewById(R.id.text_price);
        this.uiCount = this.findViewById(R.id.text_count);
        this.uiDiscount = this.findViewById(R.id.text_discount);
        this.uiAmount = this.findViewById(R.id.text_amount);
    }

    @Override
    public void loadData(Object itemData){
        super.loadData(itemData);

        // Any other type leaves the views as they were last set.
        if(!(itemData instanceof InvoiceDetail.Item)) return;

        InvoiceDetail.Item item = (InvoiceDetail.Item) itemData;

        this.uiName.setText(item.name);
        this.uiPrice.setText(String.valueOf(HBGValueParseUtils.getInteger(item.price, 0)));
        this.uiCount.setText(String.valueOf(HBGValueParseUtils.getInteger(item.count, 0)));
        this.uiDiscount.setText(String.valueOf(HBGValueParseUtils.getInteger(item.discount, 0)));
        this.uiAmount.setText(String.valueOf(HBGValueParseUtils.getInteger(item.amount, 0)));
    }
}
