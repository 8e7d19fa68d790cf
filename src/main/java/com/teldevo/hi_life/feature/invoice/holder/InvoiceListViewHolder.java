/*
 * Binds one InvoiceDetail to an invoice list row: date, bill type, prize state, first item name,
 * bill number and total money. The prize-state text also picks the text color, with one color for
 * each of three known state labels and a fourth for any other value. The money is converted with
 * HBGValueParseUtils.getInteger, with 0 as its second argument.
 */
package com.teldevo.hi_life.feature.invoice.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.InvoiceDetail;

import priv.liten.v3_hbg_utils.HBGValueParseUtils;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public class InvoiceListViewHolder extends HBGRecyclerViewHolder {
    private TextView uiDate; //消費日期(billDate)
    private TextView uiType; //(電子)發票，(電子)載具(BillType)
    /**
     * Despite the field name, this view displays prizeState, not a seller.
     */
    private TextView uiSellerName; //開獎狀態(prizeState)
    private TextView uiFirstItem; //第一項商品名稱
    private TextView uiNo;//發票號碼(BillNumber)
    private TextView uiTotal;//總計金額(Money)

    public InvoiceListViewHolder(Context context) {
        super(View.inflate(context, R.layout.item_invoice_list, null));
        this.uiDate = this.findViewById(R.id.text_date);
        this.uiType = this.findViewById(R.id.text_type);
        this.uiSellerName = this.findViewById(R.id.text_seller_name);
        this.uiFirstItem = this.findViewById(R.id.text_first_item);
        this.uiNo = this.findViewById(R.id.text_no);
        this.uiTotal = this.findViewById(R.id.text_total);
    }

    @Override
    public void loadData(Object itemData){
        super.loadData(itemData);

        // Any other type leaves the row showing its previous values.
        if(!(itemData instanceof InvoiceDetail)) return;

        InvoiceDetail item = (InvoiceDetail) itemData;

        this.uiDate.setText(item.billDate);
        this.uiType.setText(item.billType);
        this.uiSellerName.setText(item.prizeState);
        // The match is exact on three state strings. Any other value, including null, falls to the
        // last branch. Color.GRAY is passed with each hex string as the second argument.
        if ("尚未開獎".equals(item.prizeState))
            uiSellerName.setTextColor(HBGValueParseUtils.getColor("#DB6222", Color.GRAY));
        else if ("自行對獎".equals(item.prizeState))
            uiSellerName.setTextColor(HBGValueParseUtils.getColor("#28944E", Color.GRAY));
        else if ("已中獎".equals(item.prizeState))
            uiSellerName.setTextColor(HBGValueParseUtils.getColor("#D11C3C", Color.GRAY));
        else
            uiSellerName.setTextColor(HBGValueParseUtils.getColor("#888888", Color.GRAY));
        // The row shows only the first item's name. It is null when itemList is null or empty.
        this.uiFirstItem.setText(item.itemList != null && !item.itemList.isEmpty() ? item.itemList.get(0).name : null);
        this.uiNo.setText(item.billNumber);
        this.uiTotal.setText(String.valueOf(HBGValueParseUtils.getInteger(item.money, 0)));
    }
}
