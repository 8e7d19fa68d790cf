/*
 * Collects up to ten order numbers plus a phone tail and submits them together as one multiple
 * transport form. loadData builds ten numbered input rows. Each row's TextWatcher writes its text
 * into mInputMap under its zero-based index and stores the map in mData's request. onCompleteClick
 * does nothing without a logged-in user. Otherwise it turns non-empty entries into
 * MultipleOrderNumberDetail items and calls asyncAddMultipleForm with three listeners: success,
 * failure and a final one that clears loading. Success keeps the response and sets mApiKey, so
 * confirming the message dialog opens TransportOnlineSuccessFragment with that response.
 */
package com.teldevo.hi_life.feature.transport;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiTransport;
import com.teldevo.hi_life.data.detail.MultipleOrderNumberDetail;
import com.teldevo.hi_life.data.detail.TransportOnlineDetail;
import com.teldevo.hi_life.data.feature.FeatureData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextInput;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class TransportOnlineFragment extends HiLifeSubFragment {
    /**
     * The isValid value that marks a rejected entry in a failure response.
     */
    private static String SEND_CODE_FAIL = "0";
    private Data mData = new Data();
    private HBGLinearLayout mInputLayout;
    private HBGTextInput mPhoneInput;
    /**
     * Set only by the success listener and cleared by onDialogConfirmClick. Only the dialog
     * confirmed after a successful submit therefore navigates.
     */
    private Boolean mApiKey = false;
    /**
     * Keys 0 to 9, one per input row, each set to "" by loadData before any typing.
     */
    private Map<Integer, String> mInputMap = new HashMap<Integer, String>();

    public TransportOnlineFragment() {
        super(R.layout.fragment_transport_online);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        mInputLayout = (HBGLinearLayout) findViewById(R.id.layout_item);
        mPhoneInput = (HBGTextInput) findViewById(R.id.input_phone);
        findViewById(R.id.button_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCompleteClick();
            }
        });

        loadData(null);
    }

    protected void onCompleteClick() {
        // Without a login user the method returns before turning on loading, so nothing visible
        // happens.
        if (HiLifeApplication.instance().getHiLifeManager().getLoginUser() == null) {
            return;
        }

        setLoading(true);
        final ApiTransport.AddMultipleForm.Request request = new ApiTransport.AddMultipleForm.Request();
        request.setPhoneTail(mPhoneInput.getText().toString());

        // Until a row's text changes, the request still holds its own empty map. Submitting
        // untouched rows therefore sends an empty order list. Looking keys up as 0..size-1 relies
        // on them being consecutive, which loadData guarantees.
        Map<Integer, String> inputData = mData.getRequest().getInputMap();
        List<MultipleOrderNumberDetail> multipleOrderNumberDetailList = new ArrayList<>();
        for (int i = 0; i < inputData.size(); i++) {
            MultipleOrderNumberDetail orderNumberDetail = new MultipleOrderNumberDetail();
            String orderNumber = inputData.get(i);
            // Empty and null rows are skipped, but No keeps the row's own number. For example,
            // filling rows 1 and 3 sends entries numbered "1" and "3", not "1" and "2".
            if (orderNumber != null && !orderNumber.isEmpty()) {
                orderNumberDetail.setNo(String.valueOf(i + 1));
                orderNumberDetail.setOrderNumber(orderNumber);
                multipleOrderNumberDetailList.add(orderNumberDetail);
            }
        }
        request.setMultipleOrderNumberDetailList(multipleOrderNumberDetailList);

        // The listeners are, in order: success, failure (given the raw response text), and a third
        // that only turns loading off.
        HiLifeApplication.instance().getApiManager().callApiTransport().asyncAddMultipleForm(
                request, new HBGOnOptionListener<ApiTransport.AddMultipleForm.Response>() {
                    @Override
                    public void onExecute(ApiTransport.AddMultipleForm.Response result) {
                        mData.setResponse(result);
                        mApiKey = true;
                        showMsgDialog(getString(R.string.n_form_add_success),
                                getString(R.string.msg_plz_go_shop_use_life_et_write_transport_code));
                    }
                }, new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String result) {
                        // The failure text is parsed as JSON into the same response type. If that
                        // yields null, no dialog is shown.
                        ApiTransport.AddMultipleForm.Response response = new Gson().fromJson(result,
                                ApiTransport.AddMultipleForm.Response.class);

                        if (response == null) {
                            return;
                        }

                        StringBuilder stringBuilder = new StringBuilder(512);
                        List<TransportOnlineDetail> transportOnlineDetailList = response.getBody().getTransportOnlineDetailList();
                        String sendCodeFail;
                        String number;
                        String errorMessage;
                        TransportOnlineDetail detail;
                        // Each entry whose trimmed isValid equals "0" adds a line of the form
                        // number、message. For example, entry "2" with message "X" adds "2、X" and a
                        // newline.
                        for (int j = 0; j < transportOnlineDetailList.size(); j++) {
                            detail = transportOnlineDetailList.get(j);
                            sendCodeFail = detail.getIsValid().trim();
                            errorMessage = detail.getErrorMessage().trim();
                            number = detail.getNo().trim();
                            if (sendCodeFail.equals(SEND_CODE_FAIL)) {
                                stringBuilder.append(number + "、" + errorMessage + "\n");
                            }
                        }
                        String message = stringBuilder.toString();
                        // If no entry was marked failed, the raw failure text is shown instead.
                        if (message.isEmpty()) {
                            showNoTitleNoCancelDialog(result);
                        } else {
                            showNoTitleNoCancelDialog(message);
                        }
                    }
                }, new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void result) {
                        setLoading(false);
                    }
                });
    }

    @Override
    public void onDialogConfirmClick() {
        // The flag is reset after every confirmation, so only the next successful submit navigates
        // again.
        if (mApiKey) {
            startFragment(new TransportOnlineSuccessFragment(), mData.getResponse());
        }
        mApiKey = false;
    }

    @Override
    public void loadData(Object dataRequest) {
        super.loadData(dataRequest);

        // Builds exactly ten rows and resets their map entries. Calling this again would append
        // ten more rows to the same layout.
        for (int i = 0; i < 10; i++) {
            // Each watcher captures its own row index.
            final int finalIndex = i;
            TransportInputListViewHolder holder = new TransportInputListViewHolder(getContext());
            holder.loadData(i + 1);
            mInputMap.put(finalIndex, "");
            holder.mNumberInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only afterTextChanged records the text. Storing the field map into the
                    // request makes the request share that same map object from the first edit on.
                    mInputMap.put(finalIndex, holder.mNumberInput.getText().toString());
                    mData.getRequest().setInputMap(mInputMap);
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            mInputLayout.addView(holder.itemView, layoutParams);
        }
    }

    /**
     * The request side holds the typed order numbers; the response side holds the AddMultipleForm
     * API result.
     */
    public static class Data extends FeatureData<Data.Request, ApiTransport.AddMultipleForm.Response> {
        public Data() {
            setRequest(new Request());
        }

        public static class Request {
            private Map<Integer, String> mInputMap = new HashMap<Integer, String>();

            public Map<Integer, String> getInputMap() {
                // Recreates an empty map if null was set, so callers can iterate without a null
                // check.
                if (mInputMap == null) {
                    mInputMap = new HashMap<Integer, String>();
                }
                return mInputMap;
            }

            public void setInputMap(Map<Integer, String> inputMap) {
                mInputMap = inputMap;
            }
        }
    }

    /**
     * Inflated from its own layout: a title showing the row number and one order-number input. The
     * outer fragment reads mNumberInput directly.
     */
    public static class TransportInputListViewHolder extends HBGRecyclerViewHolder {
        private HBGTextView mTitleView = (HBGTextView) findViewById(R.id.text_title);
        private HBGTextInput mNumberInput = (HBGTextInput) findViewById(R.id.input_number);

        public TransportInputListViewHolder(Context context) {
            super(View.inflate(context, R.layout.item_transport_online_input_list, null));
        }

        public void loadData(int number) {
            // Shows the one-based row number followed by a dot, for example "3.".
            mTitleView.setText(number + ".");
        }
    }
}
