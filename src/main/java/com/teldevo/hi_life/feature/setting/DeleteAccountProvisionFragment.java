/*
 * Shows a terms page in a web view and, once the user confirms it, deletes the account. On
 * creation the fragment wires the web view's confirm callback, then loadData fetches a provision
 * through ApiXpert and loads the returned terms URL into the web view. Confirming calls
 * onConfirmClick, which sends a delete-account request; on success it logs out, returns to the
 * root, selects tab 0 and broadcasts a logout. Both server calls use the same three listeners: one
 * for success, one that shows the error message in an alert, and a final one that turns the
 * loading indicator off.
 */
package com.teldevo.hi_life.feature.setting;

import android.content.Intent;
import android.os.Bundle;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.view.HiLifeWebView;
import com.teldevo.hi_life.data.api.drawer.ApiMemberAuthenticate;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.feature.FeatureData;

import priv.liten.v3_hbg_impl.listener.HBGOnIOListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;

public class DeleteAccountProvisionFragment extends HiLifeSubFragment
{
    /**
     * Assigned in onStatusCreated before loadData runs, because loadData's success listener loads
     * the terms URL into it.
     */
    private HiLifeWebView mWebView;

    /**
     * Keeps the last request passed to loadData; its constructor fills an empty request and
     * response, so both start non-null.
     */
    private Data mData = new Data();

    public DeleteAccountProvisionFragment()
    {
        super(R.layout.fragment_delete_account_provision);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState)
    {
        super.onStatusCreated(savedInstanceState);

        mWebView = (HiLifeWebView) findViewById(R.id.webview);
        mWebView.setHBGFragment(this);

        // The web view calls this when the user confirms, and it is the only way into
        // onConfirmClick in this code.
        mWebView.setOnConfirmListener(new HBGOnIOListener<HiLifeWebView, Boolean>()
        {
            @Override
            public Boolean onExecute(HiLifeWebView sender)
            {
                onConfirmClick();

                return true;
            }
        });

        // Runs last so the web view and its confirm listener exist before the terms URL arrives;
        // the result of readDataRequest is cast to Data.Request inside loadData.
        loadData(readDataRequest());
    }

    public void onConfirmClick()
    {
        // Loading stays on until the final listener below runs.
        setLoading(true);

        ApiXpert.RegisterInfo.Request requestAPI = new ApiXpert.RegisterInfo.Request();
        ApiXpert.RegisterInfo.Request.Data requestData = new ApiXpert.RegisterInfo.Request.Data();

        requestData.setVersion(HiLifeConfig.ApiProperty.APP_VERSION);
        requestData.setDeviceID(HiLifeConfig.ApiProperty.DEVICE_ID);
        requestData.setDeviceToken(HiLifeConfig.ApiProperty.DEVICE_TOKEN);
        requestData.setIsHiLife(false);

        requestAPI.setData(requestData);

        HiLifeApplication.instance().getApiManager().callApiMemberAuthenticate().asyncDeleteAccount(requestAPI, new HBGOnOptionListener<ApiMemberAuthenticate.DeleteAccount.Response>()
        {
            @Override
            public void onExecute(ApiMemberAuthenticate.DeleteAccount.Response response)
            {
                // Logout runs first so the session is cleared before navigation and before any
                // receiver hears of it; sendBroadcastSync delivers to registered local receivers
                // before it returns.
                HiLifeApplication.instance().getHiLifeManager().logout();
                backRoot();
                getMainFragment().setTab(0);
                HiLifeApplication.instance().getLocalBroadcastManager().sendBroadcastSync(new Intent("BroadcastAction_LOGOUT"));
            }
        }, new HBGOnOptionListener<String>()
        {
            @Override
            public void onExecute(String option)
            {
                showAlert(R.string.n_error, option);
            }
        }, new HBGOnOptionListener<Void>()
        {
            @Override
            public void onExecute(Void option)
            {
                setLoading(false);
            }
        });
    }

    @Override
    public void loadData(Object dataRequest)
    {
        // Any argument that is not a Data.Request throws ClassCastException here; null passes the
        // cast and is stored as is.
        Data.Request request = (Data.Request) dataRequest;
        mData.setRequest(request);

        setLoading(true);

        // -----------------------------------------------
        ApiXpert.GetProvision.Request requestApi = new ApiXpert.GetProvision.Request();
        ApiXpert.GetProvision.Request.Data requestData = new ApiXpert.GetProvision.Request.Data();

        // The term code sent to the server is this fixed value.
        requestData.setTerm_Code("3_27");
        requestApi.setData(requestData);

        HiLifeApplication.instance().getApiManager().callApiXpert().asyncGetProvision(requestApi, new HBGOnOptionListener<ApiXpert.GetProvision.Response>()
        {
            @Override
            public void onExecute(ApiXpert.GetProvision.Response response)
            {
                // The web view shows whatever page the server's terms URL points to.
                String url = response.getBody().getTermsURL();
                mWebView.loadUrl(url);
            }
        }, new HBGOnOptionListener<String>()
        {
            @Override
            public void onExecute(String errorMessage)
            {
                showAlert(R.string.n_error, errorMessage);
            }
        }, new HBGOnOptionListener<Void>()
        {
            @Override
            public void onExecute(Void Void)
            {
                setLoading(false);
            }
        });
    }

    /**
     * Groups this feature's request and response types; Request carries one term-code string set
     * by the caller before the fragment starts, and Response has no fields.
     */
    public static class Data extends FeatureData<Data.Request, Data.Response>
    {
        public Data()
        {
            setRequest(new Request());
            setResponse(new Response());
        }

        public static class Request
        {
            private String mTermCodes;

            public String getTermCodes()
            {
                return mTermCodes;
            }

            public void setTermCodes(String termCodes)
            {
                mTermCodes = termCodes;
            }
        }

        public static class Response
        {
        }
    }
}
