/*
 * Shows one invoice passed in through its request: the header fields, the two-month period it
 * falls in, a coloured prize state and a list of its purchased items. onStatusCreated finds the
 * views and attaches the item adapter, then hands the request from readDataRequest to loadData.
 * loadData fills everything from Data.Request.invoice, and Data.Response carries no fields.
 */
package com.teldevo.hi_life.feature.invoice;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.detail.InvoiceDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.invoice.holder.InvoiceDetailViewHolder;

import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_utils.HBGValueParseUtils;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;

public class InvoiceDetailFragment extends HiLifeSubFragment {
    public static class Data extends FeatureData<Data.Request, Data.Response> {
        public static class Request {
            public InvoiceDetail invoice;
        }
        public static class Response {
        }
        public Data() {
            super.setResponse(new Response());
        }
    }
    private TextView uiYearMonth;
    private TextView uiNo;
    private TextView uiSellerName;
    private TextView uiDate;
    private TextView uiSellerNo;
    private TextView uiPrizeState;
    private TextView uiAmount;
    private TextView uiType;
    private HBGRecyclerView uiInvoiceList;
    private Data data = new Data();
    /**
     * Item rows are created with MATCH_PARENT width and WRAP_CONTENT height, which is what the -1
     * and -2 mean.
     */
    private HBGRecyclerAdapter<InvoiceDetailViewHolder, InvoiceDetail.Item> invoiceAdapter = new HBGRecyclerAdapter<InvoiceDetailViewHolder, InvoiceDetail.Item>() {
        @Override
        public InvoiceDetailViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
            InvoiceDetailViewHolder holder = new InvoiceDetailViewHolder(viewGroup.getContext());
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            return holder;
        }
        @Override
        public void onCreateViewHolder(InvoiceDetailViewHolder holder, ViewGroup viewGroup, int i) {
        }
        @Override
        public void onBindViewHolder(InvoiceDetailViewHolder holder, int i) {
            super.onBindViewHolder(holder, i);
            // Rows are zebra-striped: even positions get colour 0, which is fully transparent, and
            // odd positions get blue_light. The colour is set on every bind because holders are
            // reused across positions.
            holder.itemView.setBackgroundColor(i % 2 == 0 ? 0 : getResources().getColor(R.color.blue_light));
        }
    };
    public InvoiceDetailFragment() {
        super(R.layout.fragment_invoice_detail);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        uiYearMonth = (TextView) findViewById(R.id.text_year_month);
        uiNo = (TextView) findViewById(R.id.text_no);
        uiSellerName = (TextView) findViewById(R.id.text_seller_name);
        uiDate = (TextView) findViewById(R.id.text_date);
        uiSellerNo = (TextView) findViewById(R.id.text_seller_no);
        uiPrizeState = (TextView) findViewById(R.id.text_prize_state);
        uiAmount = (TextView) findViewById(R.id.text_amount);
        uiType = (TextView) findViewById(R.id.text_type);
        uiInvoiceList = (HBGRecyclerView) findViewById(R.id.list_invoice);

        uiInvoiceList.setAdapter(invoiceAdapter);

        loadData(readDataRequest());
    }

    @Override
    public void loadData(Object request) {
        super.loadData(request);
        // Anything that is not a Data.Request is stored as null, and the views are then left
        // untouched.
        Data.Request data = request instanceof Data.Request ? (Data.Request) request : null;
        this.data.setRequest(data);
        if (data != null) {
            InvoiceDetail invoice = data.invoice;

            int nowYear = 0;
            int nowMonth = 0;
            {
                String invoiceDate = HBGStringUtils.getNoNull(invoice.billDate);
                // The year comes from billDate characters 0-3 and the month from characters 5-6,
                // so 2024/04/15 gives 2024 and 4. A date shorter than seven characters leaves both
                // values at 0.
                if (invoiceDate.length() >= 7) {
                    nowYear = HBGValueParseUtils.getInteger(invoiceDate.substring(0, 4), 0);
                    // The next step moves an even month back by one and leaves an odd month as it
                    // is. For example, 4 becomes 3 and 3 stays 3, so the header reads "2024年 03月 -
                    // 04月".
                    nowMonth = HBGValueParseUtils.getInteger(invoiceDate.substring(5, 7), 0);
                    // invoice periods start on odd months
                    nowMonth = nowMonth - (nowMonth + 1) % 2;
                }
            }
            String invoiceNo = HBGStringUtils.getNoNull(invoice.billNumber);
            // A number longer than two characters gets a hyphen after its first two, so AB12345678
            // is shown as AB-12345678. Shorter numbers are shown unchanged.
            if (invoiceNo.length() > 2) {
                invoiceNo = String.format("%s-%s", invoiceNo.substring(0, 2), invoiceNo.substring(2));
            }
            uiYearMonth.setText(String.format("%04d年 %02d月 - %02d月", nowYear, nowMonth, nowMonth + 1));
            uiNo.setText(invoiceNo);
            uiSellerName.setText(invoice.sellerName);
            uiDate.setText(invoice.billDate);
            uiSellerNo.setText(invoice.sellerNo);
            uiPrizeState.setText(invoice.prizeState);
            uiAmount.setText(String.valueOf(invoice.money));
            uiType.setText(invoice.billType);
            // Each of the three known prize-state strings gets its own colour, with gray as the
            // parse fallback. Any other state, including null, is shown in #888888.
            if ("尚未開獎".equals(invoice.prizeState)) {
                uiPrizeState.setTextColor(HBGValueParseUtils.getColor("#DB6222", Color.GRAY));
            }
            else if ("自行對獎".equals(invoice.prizeState)) {
                uiPrizeState.setTextColor(HBGValueParseUtils.getColor("#28944E", Color.GRAY));
            }
            else if ("已中獎".equals(invoice.prizeState)) {
                uiPrizeState.setTextColor(HBGValueParseUtils.getColor("#D11C3C", Color.GRAY));
            }
            else {
                uiPrizeState.setTextColor(HBGValueParseUtils.getColor("#888888", Color.BLACK));
            }

            // On each load, the invoice's item list replaces the adapter contents.
            invoiceAdapter.setItemList(invoice.itemList);
        }
    }
}
