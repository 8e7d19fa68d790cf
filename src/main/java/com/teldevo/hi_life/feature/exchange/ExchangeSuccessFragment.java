/*
 * Shows the result of a redemption: its points and a row for each key-value pair from the
 * request's ExchangeRedeemDetail, plus a terms page loaded into a web view. loadData needs a
 * logged-in user and a Data object whose detail and preOrder flag are set. The preOrder flag picks
 * the term code sent to the provision API, and the URL that comes back is loaded into the web
 * view. The toolbar back and the again link both return RESULT_OK with an empty Intent and leave
 * the screen.
 */
package com.teldevo.hi_life.feature.exchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.holder.KeyValueViewHolder;
import com.teldevo.hi_life.custom.view.HiLifeWebView;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;
import com.teldevo.hi_life.data.detail.ExchangeRedeemDetail;
import com.teldevo.hi_life.data.detail.KeyValueDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.web.WebFragment;
import com.teldevo.hi_life.util.HiLifeUtils;

import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class ExchangeSuccessFragment extends HiLifeSubFragment
{
    private HBGLinearLayout mItemLayout;
    private HBGTextView     mPointView;
    private HiLifeWebView   mWebView;
    private Data            mData = new Data();

    public ExchangeSuccessFragment()
    {
        super(R.layout.fragment_exchange_success);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState)
    {
        super.onStatusCreated(savedInstanceState);
        mItemLayout = (HBGLinearLayout) findViewById(R.id.layout_item);
        mPointView = (HBGTextView) findViewById(R.id.text_points);
        mWebView = (HiLifeWebView) findViewById(R.id.webview);
        mWebView.setHBGFragment(this);
        findViewById(R.id.button_mything).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onThingsClick();
            }
        });
        findViewById(R.id.text_again).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onAgainClick();
            }
        });

        // The request read here is cast to Data in loadData, so the caller must pass this class's
        // Data.
        loadData(readDataRequest());
    }

    @Override
    public void onToolbarBackClick()
    {
        // The Intent carries no extras; the caller learns only RESULT_OK.
        Intent resultData = new Intent();
        setResultCode(Activity.RESULT_OK);
        setResultData(resultData);
        onBackPressed();
    }

    protected void onThingsClick()
    {
        startFragment(WebFragment.create(), HiLifeUtils.createWebRequest(HiLifeApplication.instance().getHiLifeManager().getTool(21)));
    }

    /**
     * Same result as the toolbar back, so both exits look identical to the caller.
     */
    protected void onAgainClick()
    {
        Intent resultData = new Intent();
        setResultCode(Activity.RESULT_OK);
        setResultData(resultData);
        onBackPressed();
    }

    @Override
    public void loadData(Object object)
    {
        super.loadData(object);

        // Without a logged-in user, nothing is shown and mData keeps its empty default.
        if(HiLifeApplication.instance().getHiLifeManager().getLoginUser() == null) return;

        mData = (Data) object;
        Data.Request request = mData.getRequest();
        ExchangeRedeemDetail detail = request.getExchangeRedeemDetail();

        String point = "";
        // A null points value is shown as empty text.
        if (detail.getRedeemPoints() == null)
            point = "";
        else
            point = detail.getRedeemPoints();
        mPointView.setText(point);
        List<KeyValueDetail> keyValueDetailList = detail.getKeyValueDetailList();
        // Cleared first, so loading again doesn't duplicate rows.
        mItemLayout.removeAllViews();
        for(int i = 0; i < keyValueDetailList.size(); i++)
        {
            KeyValueViewHolder holder = new KeyValueViewHolder(getContext());
            holder.loadData(keyValueDetailList.get(i));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only the left margin is converted from 12 dp to pixels; the other three are raw 12
            // px.
            lp.setMargins((int) HBGDimensionParseUtils.getPxByDp(12.0F), 12, 12, 12);
            mItemLayout.addView(holder.itemView, lp);
        }

        setLoading(true);
        ApiXpert.GetProvision.Request apiRequest = new ApiXpert.GetProvision.Request();
        ApiXpert.GetProvision.Request.Data apiData = new ApiXpert.GetProvision.Request.Data();
        // getPreOrder returns a Boolean that is unboxed here, so setPreOrder must have been
        // called. false sends "4_19" and true sends "4_25".
        if(!mData.getRequest().getPreOrder())
            apiData.setTerm_Code("4_19");
        else
            apiData.setTerm_Code("4_25");
        apiRequest.setData(apiData);
        HiLifeApplication.instance().getApiManager().
                callApiXpert().asyncGetProvision(apiRequest,
                new HBGOnOptionListener<ApiXpert.GetProvision.Response>()
                {
                    @Override
                    public void onExecute(ApiXpert.GetProvision.Response response)
                    {
                        // The terms URL from the response body is loaded straight into the web
                        // view.
                        String webURL = response.getBody().getTermsURL();
                        mWebView.loadUrl(webURL);
                    }
                },
                new HBGOnOptionListener<String>()
                {
                    // Failures are ignored: no message is shown and the web view stays empty.
                    @Override
                    public void onExecute(String message)
                    {

                    }
                },
                new HBGOnOptionListener<Void>()
                {
                    @Override
                    public void onExecute(Void value)
                    {
                        setLoading(false);
                    }
                }
        );
    }

    /**
     * The response type is Void; this Data only carries input to the screen.
     */
    public static class Data extends FeatureData<Data.Request, Void>
    {
        public Data()
        {
            setRequest(new Request());
        }

        public static class Request
        {
            private ExchangeRedeemDetail mExchangeRedeemDetail;
            private Boolean mPreOrder;

            public Boolean getPreOrder() {
                return mPreOrder;
            }

            public void setPreOrder(Boolean preOrder) {
                mPreOrder = preOrder;
            }

            public ExchangeRedeemDetail getExchangeRedeemDetail()
            {
                return mExchangeRedeemDetail;
            }

            public void setExchangeRedeemDetail(ExchangeRedeemDetail exchangeRedeemDetail)
            {
                mExchangeRedeemDetail = exchangeRedeemDetail;
            }
        }
    }
}
