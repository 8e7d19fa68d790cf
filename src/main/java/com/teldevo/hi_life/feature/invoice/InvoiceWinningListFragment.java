/*
 * Shows a member's winning invoices one two-month period at a time, with buttons that step the
 * period back or forward inside a window fixed when the data object is built. onStatusCreated
 * binds views and listeners, then loadData starts the first fetch through onYearMonthFlip(null).
 * onYearMonthFlip computes the new period, updates the label, and either replays a cached API
 * response or requests that period. onApiResponseDownloaded copies the prize list into the
 * Data.Response list that the adapter shows. All paging state lives in that one Data.Response.
 */
package com.teldevo.hi_life.feature.invoice;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiMemberCenter;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.InvoiceWinningDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.invoice.holder.InvoiceWinningListViewHolder;
import com.teldevo.hi_life.feature.member_receipt.ReceiptSettingFragment;
import com.teldevo.hi_life.feature.web.WebFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class InvoiceWinningListFragment extends HiLifeSubFragment {

    //<editor-fold desc="建構子">
    public static InvoiceWinningListFragment create() { return new InvoiceWinningListFragment();}
    public InvoiceWinningListFragment() { super(R.layout.fragment_invoice_winning_list); }
    //</editor-fold>

    //<editor-fold desc="UI元件">
    private HBGTextView uiAllInvoices;
    private HBGTextView uiDeviceBarcode;
    private HBGTextView uiQA;
    private TextView uiYearMonth;
    /**
     * Index 0 steps back two months and index 1 steps forward two months.
     */
    private ImageButton[] uiFlipButtons = new ImageButton[2];
    private HBGRecyclerView uiInvoiceList;
    private ViewGroup uiLoading;
    //</editor-fold>

    private Data data = new Data();

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        this.uiQA = this.findViewById(R.id.text_qa);
        this.uiDeviceBarcode = this.findViewById(R.id.text_device_barcode);
        this.uiAllInvoices = this.findViewById(R.id.text_all_invoices);
        this.uiYearMonth = this.findViewById(R.id.text_year_month);
        this.uiFlipButtons[0] = this.findViewById(R.id.button_flip_0);
        this.uiFlipButtons[1] = this.findViewById(R.id.button_flip_1);
        this.uiInvoiceList = this.findViewById(R.id.list_invoice);
        this.uiLoading = this.findViewById(R.id.layout_loading);

        // The adapter is attached before loadData runs, so the first response already has a list
        // to render into.
        this.uiInvoiceList.setAdapter(this.invoiceAdapter);

        this.uiDeviceBarcode.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) { onInvoiceDeviceClick(); }
        });

        this.uiAllInvoices.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) { InvoiceWinningListFragment.this.finish(); }
        });

        this.uiQA.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { onQAClick(); }
        });

        this.uiFlipButtons[0].setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { onYearMonthFlip(false); }
        });

        this.uiFlipButtons[1].setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { onYearMonthFlip(true); }
        });

        // This comes last because onYearMonthFlip writes to uiYearMonth and uiLoading, which must
        // already be found.
        this.loadData(this.readDataRequest());
    }

    /**
     * next is null for a reload of the current period, true for +2 months and false for -2 months.
     * For example, 202411 with true gives 202501 through Calendar's year rollover.
     */
    public void onYearMonthFlip(Boolean next) {
        Log.d("api##", "onYearMonthFlip run");
        Data.Response dataResponse = this.data.getResponse();
        final int nowYearMonth = dataResponse.nowYearMonth;
        final int minYearMonth = dataResponse.minYearMonth;
        final int maxYearMonth = dataResponse.maxYearMonth;

        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, hence the -1. Day 1 keeps the month addition from
        // spilling over on long months.
        c.set(nowYearMonth / 100, (nowYearMonth % 100) - 1, 1);
        c.add(Calendar.MONTH, next == null ? 0 : next ? 2 : -2);
        final int newYearMonth = c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH)  + 1;
        // A period outside the range returns before nowYearMonth, the label or the list change.
        if(minYearMonth > newYearMonth) return;
        if(maxYearMonth < newYearMonth) return;

        // Text
        int year = newYearMonth / 100;
        int month = newYearMonth % 100;
        int nextMonth = month + 1;
        // nowYearMonth is set before the request starts so that the check in the success callback
        // can drop answers for a period the user has already left.
        dataResponse.nowYearMonth = newYearMonth;
        // The period is always an odd month and the month after it, so 202407 shows as July to
        // August and month+1 never goes past 12.
        this.uiYearMonth.setText(String.format("%04d年 %02d月 - %02d月", year, month, nextMonth));

        // A cached period is shown at once without the loading overlay or a network call.
        ApiMemberCenter.GetMemberPrizeInvoice.Response cacheApiResponse = dataResponse.cacheApiResponse.get(newYearMonth);
        if(cacheApiResponse != null) {
            this.onApiResponseDownloaded(cacheApiResponse);
            return;
        }

        // 欠缺資料的本月
        this.uiLoading.setVisibility(View.VISIBLE);

        // 產生要下載的資料
        ApiMemberCenter.GetMemberPrizeInvoice.Request request = new ApiMemberCenter.GetMemberPrizeInvoice.Request();
        // For 202407 the request covers "2024/07" to "2024/08".
        request.startDate = String.format("%04d/%02d", year, month);
        request.endDate = String.format("%04d/%02d", year, nextMonth);

        // 下載
        HiLifeApplication.instance().getApiManager()
                .callApiMemberCenter()
                .asyncGetMemberPrizeInvoice(request, new HBGOnOptionListener<ApiMemberCenter.GetMemberPrizeInvoice.Response>() {
                    @Override public void onExecute(ApiMemberCenter.GetMemberPrizeInvoice.Response value) {

                            // The result is cached even if the user has flipped away, so returning
                            // to this period needs no new download.
                            dataResponse.cacheApiResponse.put(newYearMonth, value);
                            if(dataResponse.nowYearMonth == newYearMonth) InvoiceWinningListFragment.this.onApiResponseDownloaded(value);

                    }
                }, new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String value) {
                        // On error the shown list is emptied rather than keeping the previous
                        // period's invoices.
                        dataResponse.nowAllInvoiceList.clear();
                        InvoiceWinningListFragment.this.invoiceAdapter.setItemList(dataResponse.nowAllInvoiceList);
                    }
                }, new HBGOnOptionListener<Void>() {
                    @Override public void onExecute(Void value) {
                        // The third listener hides the overlay that was shown just before the
                        // call.
                        InvoiceWinningListFragment.this.uiLoading.setVisibility(View.GONE);
                    }
                });

    }

    public void onApiResponseDownloaded(ApiMemberCenter.GetMemberPrizeInvoice.Response apiResponse) {
        Data.Response dataResponse = this.data.getResponse();
        dataResponse.nowAllInvoiceList.clear();
        // The same ArrayList instance is cleared and refilled each time, so the adapter always
        // receives one shared list.
        dataResponse.nowAllInvoiceList.addAll(HBGListUtils.getNoNull(apiResponse.prizelist));
        this.invoiceAdapter.setItemList(dataResponse.nowAllInvoiceList);
    }

    //<editor-fold desc="全部發票">
    private HBGRecyclerAdapter<InvoiceWinningListViewHolder, InvoiceWinningDetail> invoiceAdapter = new HBGRecyclerAdapter<InvoiceWinningListViewHolder, InvoiceWinningDetail>() {
        @Override public InvoiceWinningListViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
            InvoiceWinningListViewHolder holder = new InvoiceWinningListViewHolder(parent.getContext());
            // View.inflate with no parent leaves the row without parent layout params, so full
            // width is set here.
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            return holder;
        }

        @Override public void onCreateViewHolder(InvoiceWinningListViewHolder holder, ViewGroup parent, int viewType) {
            holder.setOnClickListener(new HBGOnOptionListener<HBGRecyclerViewHolder>() {
                @Override
                public void onExecute(HBGRecyclerViewHolder value) {
                    int position = value.getAdapterPosition();
                    InvoiceWinningDetail item = (InvoiceWinningDetail) getItem(position);
                }
            });
        }
    };
    //</editor-fold>

    public void onInvoiceDeviceClick() {
        this.startFragment(new ReceiptSettingFragment(), null);
    }

    public void onQAClick() {
        WebFragment.Data.Request request = new WebFragment.Data.Request();
        request.setTitle(this.getString(R.string.n_invoice_qa));
        request.setUrl(HiLifeConfig.WebUrl.INVOICE_QA);
        this.startFragment(WebFragment.create(), request);
    }

    @Override
    public void loadData(Object dataRequest) {
        super.loadData(dataRequest);

        Data.Request request = null;
        if(dataRequest instanceof Data.Request) request = (Data.Request) dataRequest;

        this.data.setRequest(request);

        Log.d("api##", "dataRequest : " + request);

        if(request == null) return;

        this.onYearMonthFlip(null);
    }

    /**
     * Data.Request carries no fields. Only whether it is present decides if loading starts.
     */
    public static class Data extends FeatureData<Data.Request, Data.Response> {
        public static class Request { }

        public static class Response {
            /**
             * Keys are the yyyymm of the first month of a period, matching nowYearMonth. Entries
             * are never removed, so they live as long as this Response.
             */
            public HashMap<Integer, ApiMemberCenter.GetMemberPrizeInvoice.Response>cacheApiResponse = new HashMap<>();

            public ArrayList<InvoiceWinningDetail> nowAllInvoiceList = new ArrayList<>();

            /**
             * 每個值代表兩個月，取奇數的月份
             */
            public int nowYearMonth;
            /**
             * 年月上限
             */
            public int maxYearMonth;
            /**
             * 最少所代表的年月，用來限制無法選擇的欄位的
             */
            public int minYearMonth;

            /**
             * Example: in August 2024 the value starts as 202408. (202408+1)%2 is 1, which gives
             * 202407, while an odd month such as 202407 stays as it is. Six months back from July
             * gives a min of 202401 and a max of 202407, which allows four periods.
             */
            public Response() {
                Calendar c = Calendar.getInstance();
                this.nowYearMonth = c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH)  + 1;
                this.nowYearMonth = nowYearMonth - ((nowYearMonth + 1)%2);
                c.set(this.nowYearMonth / 100, (this.nowYearMonth % 100) - 1, 1);
                c.add(Calendar.MONTH, -6);
                this.minYearMonth = c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH)  + 1;
                this.maxYearMonth = this.nowYearMonth;
            }
        }

        public Data() { this.setResponse(new Response()); }
    }
}
