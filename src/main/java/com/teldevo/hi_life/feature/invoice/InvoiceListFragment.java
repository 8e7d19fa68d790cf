/*
 * Lists the member's invoices one two-month period at a time, with a count and money total,
 * keyword filtering, and links to invoice detail, winning list, receipt settings and an FAQ web
 * page. Period state lives in Data.Response as yyyymm integers. onYearMonthFlip moves nowYearMonth
 * within the min/max window, then renders a cached API response or fetches one.
 * onApiResponseDownloaded copies that period's invoices into nowAllInvoiceList and updates the
 * summary, and onKeywordSearch builds the adapter's list from it. loadData starts the cycle with a
 * zero flip, so the current period is shown first.
 */
package com.teldevo.hi_life.feature.invoice;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiMemberCenter;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.InvoiceDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.invoice.holder.InvoiceListViewHolder;
import com.teldevo.hi_life.feature.member_receipt.ReceiptSettingFragment;
import com.teldevo.hi_life.feature.web.WebFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_utils.HBGValueParseUtils;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class InvoiceListFragment extends HiLifeSubFragment {
    public static class Data extends FeatureData<Data.Request, Data.Response> {
        public static class Request {
        }
        public static class Response {
            /**
             * Holds one API response per period, keyed by the yyyymm of the period's first month.
             * The API callback fills it, and onYearMonthFlip checks it before sending a request,
             * so revisiting a period does not fetch it again.
             */
            public HashMap<Integer, ApiMemberCenter.GetInvoiceList.Response> cacheApiResponse = new HashMap<>();
            /**
             * Holds the full, unfiltered invoices of the period on screen. The adapter is given
             * either this list or a filtered copy of it.
             */
            public ArrayList<InvoiceDetail> nowAllInvoiceList = new ArrayList<>();
            public int nowYearMonth;
            public int minYearMonth;
            public int maxYearMonth;
            public Response() {
                Calendar now = Calendar.getInstance();
                // Year and month are encoded as yyyymm, so June 2024 gives 202406. Because
                // year*100 is even, subtracting (value + 1) % 2 drops an even month to the odd
                // month before it: 202406 becomes 202405, while 202405 stays.
                nowYearMonth = now.get(Calendar.YEAR) * 100 + now.get(Calendar.MONTH) + 1;
                nowYearMonth = nowYearMonth - (nowYearMonth + 1) % 2;
                now.set(nowYearMonth / 100, nowYearMonth % 100 - 1, 1);
                // Going six months back from the first day of the current period gives the lower
                // bound, e.g. 202405 gives 202311. That makes four periods reachable: 202311,
                // 202401, 202403 and 202405.
                now.add(Calendar.MONTH, -6);
                minYearMonth = now.get(Calendar.YEAR) * 100 + now.get(Calendar.MONTH) + 1;
                maxYearMonth = nowYearMonth;
            }
        }
        public Data() {
            super.setResponse(new Response());
        }
    }
    private HBGTextView uiQA;
    private HBGTextView uiDeviceBarcode;
    private HBGTextView uiWinning;
    private EditText uiSearchKeyword;
    private TextView uiYearMonth;
    /**
     * Index 0 steps back one period and index 1 steps forward one.
     */
    private ImageButton[] uiFlipButtons = new ImageButton[2];
    private TextView uiInformation;
    private HBGRecyclerView uiInvoiceList;
    private ViewGroup uiLoading;

    private Data data = new Data();
    private HBGRecyclerAdapter<InvoiceListViewHolder, InvoiceDetail> invoiceAdapter = new HBGRecyclerAdapter<InvoiceListViewHolder, InvoiceDetail>() {
        @Override
        public InvoiceListViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
            InvoiceListViewHolder holder = new InvoiceListViewHolder(viewGroup.getContext());
            // Rows fill the list width and wrap their content height.
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            return holder;
        }
        @Override
        public void onCreateViewHolder(InvoiceListViewHolder holder, ViewGroup viewGroup, int i) {
            holder.setOnClickListener(new HBGOnOptionListener<HBGRecyclerViewHolder>() {
                @Override
                public void onExecute(HBGRecyclerViewHolder holder) {
                    // The holder's current adapter position selects the invoice, so the listener
                    // attached once at creation still points at the right item after the holder is
                    // rebound.
                    int itemPosition = holder.getAdapterPosition();
                    InvoiceDetail invoiceItem = getItem(itemPosition);
                    onInvoiceClick(invoiceItem);
                }
            });
        }
    };

    public static InvoiceListFragment create() {
        return new InvoiceListFragment();
    }

    public InvoiceListFragment() {
        super(R.layout.fragment_invoice_list);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        uiQA = (HBGTextView) findViewById(R.id.text_qa);
        uiDeviceBarcode = (HBGTextView) findViewById(R.id.text_device_barcode);
        uiWinning = (HBGTextView) findViewById(R.id.text_winning);
        uiSearchKeyword = (EditText) findViewById(R.id.input_search);
        uiYearMonth = (TextView) findViewById(R.id.text_year_month);
        uiFlipButtons[0] = (ImageButton) findViewById(R.id.button_flip_0);
        uiFlipButtons[1] = (ImageButton) findViewById(R.id.button_flip_1);
        uiInformation = (TextView) findViewById(R.id.text_information);
        uiInvoiceList = (HBGRecyclerView) findViewById(R.id.list_invoice);
        uiLoading = (ViewGroup) findViewById(R.id.layout_loading);

        uiInvoiceList.setAdapter(invoiceAdapter);

        uiDeviceBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onInvoiceDeviceClick();
            }
        });
        uiWinning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InvoiceWinningListFragment.Data.Request request = new InvoiceWinningListFragment.Data.Request();
                startFragment(InvoiceWinningListFragment.create(), request);
            }
        });
        uiQA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onQAClick();
            }
        });
        // Filtering runs again on every text change, with no delay.
        uiSearchKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onKeywordSearch();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        uiFlipButtons[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onYearMonthFlip(false);
            }
        });
        uiFlipButtons[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onYearMonthFlip(true);
            }
        });

        // Loading the stored request triggers the first fetch of the current period.
        loadData(readDataRequest());
    }

    public void onInvoiceClick(InvoiceDetail invoice) {
        InvoiceDetailFragment.Data.Request request = new InvoiceDetailFragment.Data.Request();
        request.invoice = invoice;
        startFragment(new InvoiceDetailFragment(), request);
    }

    /**
     * isForward true moves two months later and false moves two months earlier. null keeps the
     * same period, which loadData uses to show the current one.
     */
    public void onYearMonthFlip(Boolean isForward) {
        Data.Response response = data.getResponse();
        int nowYearMonth = response.nowYearMonth;
        int minYearMonth = response.minYearMonth;
        int maxYearMonth = response.maxYearMonth;
        {
            Calendar newTime = Calendar.getInstance();
            newTime.set(nowYearMonth / 100, nowYearMonth % 100 - 1, 1);
            // The calendar is set to the first of the period's month before adding ±2, so the year
            // carries over, e.g. 202411 moved forward gives 202501.
            newTime.add(Calendar.MONTH, isForward == null ? 0 : isForward ? +2 : -2);

            int newYearMonth = newTime.get(Calendar.YEAR) * 100 + newTime.get(Calendar.MONTH) + 1;
            // A move outside [minYearMonth, maxYearMonth] returns before the header or list
            // changes, so the flip buttons do nothing at either end.
            if (minYearMonth > newYearMonth) {
                return;
            }
            if (maxYearMonth < newYearMonth) {
                return;
            }
            nowYearMonth = newYearMonth;
        }
        final int startDateYear = nowYearMonth / 100;
        final int startDateMonth = nowYearMonth % 100;
        // Periods always start on an odd month, so the end month is at most 12 and never needs a
        // year carry.
        final int endDateMonth = startDateMonth + 1;

        // The new period is stored before any request, so the async callback can tell whether the
        // user has moved on since.
        response.nowYearMonth = nowYearMonth;
        uiYearMonth.setText(String.format("%04d年 %02d月 - %02d月", startDateYear, startDateMonth, endDateMonth));

        {
            final int newYearMonth = nowYearMonth;
            final Data.Response dataResponse = response;
            // A cached response is rendered immediately, without showing the loading overlay.
            ApiMemberCenter.GetInvoiceList.Response apiResponse = dataResponse.cacheApiResponse.get(newYearMonth);
            if (apiResponse != null) {
                onApiResponseDownloaded(apiResponse);
                return;
            }

            uiLoading.setVisibility(View.VISIBLE);
            ApiMemberCenter.GetInvoiceList.Request request = new ApiMemberCenter.GetInvoiceList.Request();
            // Dates are sent as yyyy/mm for the two months of the period, e.g. 2024/05 and
            // 2024/06.
            request.startDate = String.format("%04d/%02d", startDateYear, startDateMonth);
            request.endDate = String.format("%04d/%02d", startDateYear, endDateMonth);
            HiLifeApplication.instance().getApiManager().callApiMemberCenter().asyncGetInvoiceList(
                request,
                new HBGOnOptionListener<ApiMemberCenter.GetInvoiceList.Response>() {
                    @Override
                    public void onExecute(ApiMemberCenter.GetInvoiceList.Response response) {
                        // Every successful response is cached, but it is rendered only while
                        // nowYearMonth still names this period. A late reply for a period the user
                        // has left is stored without replacing the visible list.
                        dataResponse.cacheApiResponse.put(newYearMonth, response);
                        if (dataResponse.nowYearMonth == newYearMonth) {
                            onApiResponseDownloaded(response);
                        }
                    }
                },
                new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String errorDescription) {
                        // An error shows an alert and caches nothing, so coming back to this
                        // period sends the request again.
                        showAlert("錯誤", errorDescription);
                    }
                },
                new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void aVoid) {
                        // The third callback hides the loading overlay shown before the request.
                        uiLoading.setVisibility(View.GONE);
                    }
                }
            );
        }
    }

    public void onApiResponseDownloaded(ApiMemberCenter.GetInvoiceList.Response apiResponse) {
        Data.Response response = data.getResponse();
        {
            // The list is cleared and refilled in place, so the adapter keeps seeing the same list
            // instance it was given for an empty keyword.
            response.nowAllInvoiceList.clear();
            response.nowAllInvoiceList.addAll(HBGListUtils.getNoNull(apiResponse.invoiceList));
        }
        int totalPrice = 0;
        {
            for (InvoiceDetail invoice : response.nowAllInvoiceList) {
                // Each money value is read with a fallback of 0, so a value that cannot be parsed
                // adds nothing to the total.
                totalPrice += HBGValueParseUtils.getInteger(invoice.money, 0);
            }
        }
        // The count and total get thousands separators, so 12345 becomes 12,345. Both are wrapped
        // in red spans, and Html.fromHtml turns the markup into styled text.
        DecimalFormat decimalFormat = new DecimalFormat(",##0");
        String informationText = String.format(
            "累積發票共 <span style=\"color:#FF0000\">%s</span> 張‧消費金額共 <span style=\"color:#FF0000\">%s</span> 元",
            decimalFormat.format(response.nowAllInvoiceList.size()),
            decimalFormat.format(totalPrice)
        );
        uiInformation.setText(Html.fromHtml(informationText));

        // Running the search again means a newly loaded period appears already filtered by
        // whatever keyword is typed.
        onKeywordSearch();
    }

    public void onKeywordSearch() {
        Data.Response response = data.getResponse();
        // Both the keyword and the searched fields are upper-cased, which makes the substring
        // match ignore letter case.
        String keyword = uiSearchKeyword.getText().toString().toUpperCase();
        if (keyword.isEmpty()) {
            invoiceAdapter.setItemList(response.nowAllInvoiceList);
        }
        else {
            ArrayList<InvoiceDetail> searchList = new ArrayList<>();
            for (InvoiceDetail invoice : response.nowAllInvoiceList) {
                // An invoice matches on bill number, then seller name, then any item name. The
                // continue and break statements make sure each invoice is added at most once,
                // however many of its fields match.
                if (HBGStringUtils.getNoNull(invoice.billNumber).toUpperCase().contains(keyword)) {
                    searchList.add(invoice);
                    continue;
                }
                if (HBGStringUtils.getNoNull(invoice.sellerName).toUpperCase().contains(keyword)) {
                    searchList.add(invoice);
                    continue;
                }
                for (InvoiceDetail.Item invoiceItem : HBGListUtils.getNoNull(invoice.itemList)) {
                    if (HBGStringUtils.getNoNull(invoiceItem.name).toUpperCase().contains(keyword)) {
                        searchList.add(invoice);
                        break;
                    }
                }
            }
            invoiceAdapter.setItemList(searchList);
        }
    }

    public void onInvoiceDeviceClick() {
        // Receipt settings are opened with a null request.
        startFragment(new ReceiptSettingFragment(), null);
    }

    public void onQAClick() {
        WebFragment.Data.Request request = new WebFragment.Data.Request();
        request.setTitle(getString(R.string.n_invoice_qa));
        request.setUrl(HiLifeConfig.WebUrl.INVOICE_QA);
        startFragment(WebFragment.create(), request);
    }

    @Override
    public void loadData(Object request) {
        super.loadData(request);
        Data.Request data = request instanceof Data.Request ? (Data.Request) request : null;
        this.data.setRequest(data);
        // Only a Data.Request starts loading. Any other object leaves the list empty.
        if (data != null) {
            onYearMonthFlip(null);
        }
    }
}
