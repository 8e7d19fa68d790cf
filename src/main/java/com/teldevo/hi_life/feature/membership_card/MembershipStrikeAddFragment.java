/*
 * Registers a membership card from a number and an optional nickname through ApiMemberCard.Add,
 * and shows a terms page in a web view whose URL comes from ApiXpert.GetProvision. On creation it
 * reads its Data.Request, which the scan screen fills with the scanned number, and loadData
 * prefills the number field and requests the terms page. The add result is shown in a confirm
 * dialog; mApiKey records whether the server call succeeded, and onDialogConfirmClick uses it to
 * set RESULT_OK and go back to MembershipCardFragment.
 */
package com.teldevo.hi_life.feature.membership_card;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.view.HiLifeWebView;
import com.teldevo.hi_life.data.api.drawer.ApiMemberCard;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;
import com.teldevo.hi_life.data.feature.FeatureData;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.text.HBGTextInput;

/**
 * 멤버쉽 수기 등록 웹페이지 연결 페이지
 * */
public class MembershipStrikeAddFragment extends HiLifeSubFragment {

    public MembershipStrikeAddFragment() {
        super(R.layout.fragment_membership_strike_add);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        mCardNumberInput = findViewById(R.id.input_number);
        mCardNameInput = findViewById(R.id.input_name);
        mWebView = findViewById(R.id.webview);
        mWebView.setHBGFragment(this);

        findViewById(R.id.button_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Simply goes back to the previous fragment, which is the scan screen when that
                // screen opened this one.
                onBackPressed();
            }
        });
        findViewById(R.id.button_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClick();
            }
        });
        // The scan screen's manual path passes null as data, so loadData has to accept a null
        // request.
        this.loadData(this.readDataRequest());
    }

    /**
     * Reset to false on each add attempt and set to true only by the success callback, so only a
     * confirm of a success dialog closes the screen.
     */
    private Boolean mApiKey;
    private Data mData = new Data();
    private HiLifeWebView mWebView;
    private HBGTextInput mCardNameInput, mCardNumberInput;

    protected void onAddClick() {
        this.closeKeyBroad();
        mCardNumberInput.clearFocus();
        mCardNameInput.clearFocus();

        // Without a logged-in user the tap does nothing: no dialog and no request.
        if (HiLifeApplication.instance().getHiLifeManager().getLoginUser() == null) {
            return;
        }
        // Reset before validation, so confirming the empty-number dialog or an error dialog after
        // an earlier success does not close the screen.
        mApiKey = false;

        String cardNumberText = mCardNumberInput.getText().toString();
        String cardNameText = mCardNameInput.getText().toString();

        // Only the number is required; an empty nickname is sent as is.
        if (cardNumberText.isEmpty()) {
            this.showNoTitleNoCancelDialog(getString(R.string.msg_plz_write_card_number));
        } else {
            this.setLoading(true);

            ApiMemberCard.Add.Request request = new ApiMemberCard.Add.Request();
            request.setCardNumber(cardNumberText);
            request.setCardNickname(cardNameText);
            // The listeners are, in order, success, failure with a message, and completion, which
            // clears the loading state.
            HiLifeApplication.instance().getApiManager().callApiMemberCard().asyncAdd(request, new HBGOnOptionListener<ApiMemberCard.Add.Response>() {
                @Override
                public void onExecute(ApiMemberCard.Add.Response response) {
                    // Set before the dialog is shown so the confirm click sees it.
                    mApiKey = true;
                    showNoTitleNoCancelDialog(response.getStatusMessage());
                }
            }, new HBGOnOptionListener<String>() {
                @Override
                public void onExecute(String s) {
                    showNoTitleNoCancelDialog(s);
                }
            }, new HBGOnOptionListener<Void>() {
                @Override
                public void onExecute(Void a) {
                    setLoading(false);
                }
            });
        }
    }

    @Override
    public void onDialogConfirmClick() {
        if (mApiKey) {
            setResultCode(Activity.RESULT_OK);
            // Returns to MembershipCardFragment; when opened from the scan screen, that screen
            // also receives RESULT_OK and passes it on.
            back(MembershipCardFragment.class);
        }
    }

    @Override
    public void loadData(Object data) {
        Data.Request request = (Data.Request) data;
        mData.setRequest(request);
        // getCardNumber never returns null, so only a null request needs checking; an empty number
        // leaves the field as it is.
        if (request != null && !request.getCardNumber().isEmpty()) {
            mCardNumberInput.setText(request.getCardNumber());
        }

        // 웹페이지 불러오기
        this.setLoading(true);
        ApiXpert.GetProvision.Request provisionRequest = new ApiXpert.GetProvision.Request();
        ApiXpert.GetProvision.Request.Data provisionRequestData = new ApiXpert.GetProvision.Request.Data();
        // The term code is sent as given; the URL in the response is loaded into the web view.
        provisionRequestData.setTerm_Code("1_9");
        provisionRequest.setData(provisionRequestData);
        HiLifeApplication.instance().getApiManager().callApiXpert().asyncGetProvision(provisionRequest, new HBGOnOptionListener<ApiXpert.GetProvision.Response>() {
            @Override
            public void onExecute(ApiXpert.GetProvision.Response response) {
                String url = response.getBody().getTermsURL();
                mWebView.loadUrl(url);
            }
        }, new HBGOnOptionListener<String>() {
            // On failure nothing is shown; the web view stays as it was and only the loading state
            // is cleared.
            @Override
            public void onExecute(String s) {
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void a) {
                setLoading(false);
            }
        });
    }

    /**
     * The constructor gives a non-null request and response, but loadData may later replace the
     * request with null.
     */
    public static class Data extends FeatureData<Data.Request, Data.Response> {

        public Data() {
            this.setRequest(new Request());
            this.setResponse(new Response());
        }

        public static class Request {

            // 카드 번호
            private String mCardNumber = "";

            public String getCardNumber() {
                // Turns a null number into "" so callers can call isEmpty directly; for example,
                // after setCardNumber(null), getCardNumber() returns "".
                if (mCardNumber == null) {
                    mCardNumber = "";
                }
                return mCardNumber;
            }

            public void setCardNumber(String cardNumber) {
                mCardNumber = cardNumber;
            }
        }

        public static class Response {

        }
    }
}
