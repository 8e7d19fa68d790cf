/*
 * Shows the membership terms in an embedded web view before registration. When the view is
 * created, the request handed to this screen is read and passed to loadData. loadData asks the
 * backend for the terms page matching the request's term codes and loads the returned address into
 * the web view. Loading is switched on before the call and off by its last listener, and errors
 * appear as a toast. Confirming from inside the web view opens the registration form with no
 * request data.
 */
package com.teldevo.hi_life.feature.member_register;

import android.os.Bundle;
import android.widget.Toast;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.view.HiLifeWebView;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.manager.ApiManager;

import priv.liten.v3_hbg_impl.listener.HBGOnIOListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;

public class MemberProvisionFragment extends HiLifeSubFragment {
    private HiLifeWebView mWebView;
    /**
     * Holds the request last passed to loadData; its term codes choose which terms page the
     * backend returns.
     */
    private Data mData =new Data();

    /* 宣告方法 */

    public MemberProvisionFragment() {
        super(R.layout.fragment_member_provision);
    }

    /* 框架方法 */

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mWebView=(HiLifeWebView) findViewById(R.id.webview);
        mWebView.setHBGFragment(this);
        // Confirmation from the page moves straight on to the registration form.
        mWebView.setOnConfirmListener(new HBGOnIOListener<HiLifeWebView, Boolean>() {
            @Override
            public Boolean onExecute(HiLifeWebView webview) {

                onConfirm();
                return true;
            }
        });
        // The request object given when this screen was started is cast without a check, so it
        // must be a Data.Request.
        Data.Request request = (Data.Request) readDataRequest();
        loadData(request);
    }
    //次階
    protected void onNextClick() {
        startFragment(new MemberRegisterFragment(), null);

    }
    //確認
    public void onConfirm() {
        startFragment(new MemberRegisterFragment(), null);
    }
    /* 資料方法 */

    @Override
    public void loadData(Object dataRequest) {
        Data.Request request = (Data.Request) dataRequest;

        mData.setRequest(request);
        String termCodes = request.getTermCodes();
        // A missing term-code value is sent as an empty string instead of null.
        if (termCodes == null) {
            termCodes = "";
        }

        setLoading(true);
        ApiManager.ApiXpertDrawer apiXpert = HiLifeApplication.instance().getApiManager().callApiXpert();
        ApiXpert.GetProvision.Request request1 = new ApiXpert.GetProvision.Request();
        {
            // The term codes go inside a nested Data object of the API request, not on the request
            // itself.
            ApiXpert.GetProvision.Request.Data data1 = new ApiXpert.GetProvision.Request.Data();
            {
                data1.setTerm_Code(termCodes);
                request1.setData(data1);
            }
        }
        // Three listeners follow: the first gets the parsed response, the second a message text to
        // show, and the third ends the loading state started above.
        apiXpert.asyncGetProvision(request1, new HBGOnOptionListener<ApiXpert.GetProvision.Response>() {
            @Override
            public void onExecute(ApiXpert.GetProvision.Response response) {
                String termsURL = response.getBody().getTermsURL();
                mWebView.loadUrl(termsURL);
            }
        }, new HBGOnOptionListener<String>() {
            @Override
            public void onExecute(String dialogText) {
                // Failures are shown as a long toast built from the web view's context, not as a
                // dialog.
                Toast.makeText(mWebView.getContext(), dialogText, Toast.LENGTH_LONG).show();
            }
        }, new HBGOnOptionListener<Void>() {
            @Override
            public void onExecute(Void aVoid) {
                setLoading(false);
            }
        });
    }
    /* 宣告類別 */

    public static class Data extends FeatureData<Data.Request, Data.Response> {

        /**
         * Both halves start non-null, so setRequest in loadData replaces a ready default.
         */
        public Data() {
            setRequest(new Request());
            setResponse(new Response());
        }

        public static class Request {
            private String mTermCodes;
            public String getTermCodes() {
                return mTermCodes;
            }
            public void setTermCodes(String termCodes) {
                mTermCodes = termCodes;
            }

        }

        public static class Response {
        }
    }
}
