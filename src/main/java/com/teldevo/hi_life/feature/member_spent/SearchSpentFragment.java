/*
 * Shows a member's spending summary under two tabs: tab 0 for accumulated points money and any
 * other tab for proxy charge service counts. Selecting a tab in the radio group calls onTabChange,
 * which switches which of the two layouts is visible and starts two asynchronous calls. The first
 * fetches the tab's figures, caches them in mData and writes them into text views. The second
 * fetches a terms document whose URL is loaded into the web view. mProvisionTermCode records the
 * last requested term so that a late terms reply for a tab the user has left is dropped. loadData
 * repeats the tab 0 calls when the fragment is created, and the data icon opens the payment
 * history list.
 */
package com.teldevo.hi_life.feature.member_spent;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.view.HiLifeWebView;
import com.teldevo.hi_life.data.api.drawer.ApiMemberCenter;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;
import com.teldevo.hi_life.data.detail.SpentMoneyDetail;
import com.teldevo.hi_life.data.detail.SpentPayDetail;
import com.teldevo.hi_life.data.feature.FeatureData;

import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.data.group.HBGRadioGroup;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class SearchSpentFragment
    extends HiLifeSubFragment
{
    // data

    private Data     mData        = new Data();

    /**
     * Term code of the most recent terms request, "3_4" for the points tab or "3_14" for the
     * service tab. Each terms success callback compares it with its own code and skips loading the
     * URL when another request has been made since. It is null until the first request is sent.
     */
    private String   mProvisionTermCode;

    // ui

    private HBGRadioGroup mButtonGroup = new HBGRadioGroup();

    /**
     * Container shown for tab 0 and hidden otherwise; mServiceLayout is always set to the opposite
     * visibility.
     */
    private HBGLinearLayout mPointLayout;
    private HBGLinearLayout mServiceLayout;
    /**
     * Tab 0 figures, filled by loadPointUIData: the count views get a wrapped count and the amount
     * views get the raw string.
     */
    private HBGTextView   mThisMonthCountView;
    private HBGTextView   mThisMonthAmountView;
    private HBGTextView   mLastMonthAmountView;
    private HBGTextView   mLastMonthCountView;
    /**
     * Service tab figures, filled by loadServiceUIData with the raw counts.
     */
    private HBGTextView   mNowManyView;
    private HBGTextView   mLastManyView;
    /**
     * Shows the terms page whose URL is returned by the provision call of the current tab.
     */
    private HiLifeWebView mWebView;
    /**
     * The two tab buttons, labelled in onStatusCreated.
     */
    private HBGButton     mLeftButton;
    private HBGButton     mRightButton;

    // constructor

    public SearchSpentFragment() {
        // All view fields are assigned in onStatusCreated, so they are null until it has run.
        super(R.layout.fragment_search_spent);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mPointLayout           = (HBGLinearLayout)findViewById(R.id.layout_points);
        mServiceLayout         = (HBGLinearLayout)findViewById(R.id.layout_service);
        mThisMonthCountView    = (HBGTextView)findViewById(R.id.text_nowrecord);
        mThisMonthAmountView   = (HBGTextView)findViewById(R.id.text_nowmoney);
        mLastMonthAmountView   = (HBGTextView)findViewById(R.id.text_lastmoney);
        mLastMonthCountView    = (HBGTextView)findViewById(R.id.text_lastrecord);
        mNowManyView           = (HBGTextView)findViewById(R.id.text_now_many);
        mLastManyView          = (HBGTextView)findViewById(R.id.text_last_many);
        mWebView               = (HiLifeWebView)findViewById(R.id.webview);
        mLeftButton            = (HBGButton)findViewById(R.id.button_left);
        mRightButton           = (HBGButton)findViewById(R.id.button_right);

        mLeftButton.setText(getString(R.string.n_accumulation_points_money));
        mRightButton.setText(getString(R.string.n_proxy_charge_service));

        // The checkable children of layout_tab become the group's items. The position the group
        // reports for a changed child is what onTabChange branches on, with 0 meaning the points
        // tab.
        mButtonGroup.setCheckItemList((ViewGroup)findViewById(R.id.layout_tab));
        mWebView.setHBGFragment(this);

        // The checked flag is ignored, so every change notification the group sends triggers
        // onTabChange with that item's position and starts fresh network calls.
        mButtonGroup.addOnCheckedChangeListener(new HBGOnCheckedChangeListener() {
            public void onChanged(Checkable checkable, boolean checked) {
                Integer buttonPosition = mButtonGroup.getPosition(checkable);
                onTabChange(buttonPosition);
            }
        });

        // Tapping the data image opens the full payment history list.
        findViewById(R.id.image_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onServiceDataClick();
            }
        });

        // Loads tab 0 data at creation without any tab change; if no user is logged in, nothing is
        // fetched.
        loadData(null);
    }

    /**
     * Position 0 selects the points branch, and every other position, such as 1, falls to the
     * service branch. Each branch raises the loading state twice, once per call, and each call's
     * third listener lowers it once.
     */
    protected void onTabChange(Integer position) {
        if (position == 0) {
            mPointLayout.setVisibility(View.VISIBLE);
            mServiceLayout.setVisibility(View.GONE);

            setLoading(true);

            ApiMemberCenter.GetMemberAccumulateMoney.Request request = new ApiMemberCenter.GetMemberAccumulateMoney.Request();
            
            // On success the response is cached in mData and the point text views are filled from
            // its body; on failure the error text is shown in a dialog.
            HiLifeApplication.instance().getApiManager().callApiMemberCenter().asyncGetMemberAccumulateMoney(request,
                new HBGOnOptionListener<ApiMemberCenter.GetMemberAccumulateMoney.Response>() {
                    public void onExecute(ApiMemberCenter.GetMemberAccumulateMoney.Response response) {
                        mData.getResponse().setGetMemberAccumulateMoneyResponse(response);
                        loadPointUIData(response.getBody());
                    }
                },
                new HBGOnOptionListener<String>() {
                    public void onExecute(String errorText) {
                        showNoTitleDialog(errorText);
                    }
                },
                new HBGOnOptionListener<Void>() {
                    public void onExecute(Void data) {
                        setLoading(false);
                    }
                }
            );

            setLoading(true);

            ApiXpert.GetProvision.Request grequest = new ApiXpert.GetProvision.Request();
            ApiXpert.GetProvision.Request.Data data = new ApiXpert.GetProvision.Request.Data();
            data.setTerm_Code("3_4");
            grequest.setData(data);
            // The term is recorded before sending so the success callback below can tell whether
            // this is still the latest terms request.
            mProvisionTermCode = "3_4";

            HiLifeApplication.instance().getApiManager().callApiXpert().asyncGetProvision(grequest,
                new HBGOnOptionListener<ApiXpert.GetProvision.Response>() {
                    public void onExecute(ApiXpert.GetProvision.Response response) {
                        // Drops the URL if the service tab has since requested "3_14", so a slow
                        // reply cannot replace the newer page. Example: tap points, then tap
                        // service before this reply arrives; mProvisionTermCode is then "3_14" and
                        // this load is skipped.
                        if (!"3_4".equals(mProvisionTermCode)) return;
                        String url = response.getBody().getTermsURL();
                        SearchSpentFragment.this.mWebView.loadUrl(url);
                    }
                },
                new HBGOnOptionListener<String>() {
                    // A failed terms lookup shows no dialog; only the loading state is cleared.
                    public void onExecute(String errorText) {
                    }
                },
                new HBGOnOptionListener<Void>() {
                    public void onExecute(Void data) {
                        setLoading(false);
                    }
                }
            );
        } else {
            mPointLayout.setVisibility(View.GONE);
            mServiceLayout.setVisibility(View.VISIBLE);

            setLoading(true);

            // Same flow as the points branch, using the collection count call and
            // loadServiceUIData.
            ApiMemberCenter.GetMemberCollectionCount.Request request = new ApiMemberCenter.GetMemberCollectionCount.Request();

            HiLifeApplication.instance().getApiManager().callApiMemberCenter().asyncGetMemberCollectionCount(request,
                new HBGOnOptionListener<ApiMemberCenter.GetMemberCollectionCount.Response>() {
                    public void onExecute(ApiMemberCenter.GetMemberCollectionCount.Response response) {
                        mData.getResponse().setGetMemberCollectionCountResponse(response);
                        loadServiceUIData(response.getBody());
                    }
                },
                new HBGOnOptionListener<String>() {
                    public void onExecute(String errorText) {
                        showNoTitleDialog(errorText);
                    }
                },
                new HBGOnOptionListener<Void>() {
                    public void onExecute(Void data) {
                        setLoading(false);
                    }
                }
            );

            setLoading(true);

            ApiXpert.GetProvision.Request grequest = new ApiXpert.GetProvision.Request();
            ApiXpert.GetProvision.Request.Data data = new ApiXpert.GetProvision.Request.Data();
            data.setTerm_Code("3_14");
            grequest.setData(data);
            // Recorded before sending so the points-tab terms callbacks still in flight see a
            // different code and skip their URL.
            mProvisionTermCode = "3_14";

            HiLifeApplication.instance().getApiManager().callApiXpert().asyncGetProvision(grequest,
                new HBGOnOptionListener<ApiXpert.GetProvision.Response>() {
                    public void onExecute(ApiXpert.GetProvision.Response response) {
                        // Mirrors the points-tab check: a reply that arrives after the user has
                        // returned to the points tab is ignored.
                        if (!"3_14".equals(mProvisionTermCode)) return;
                        String url = response.getBody().getTermsURL();
                        SearchSpentFragment.this.mWebView.loadUrl(url);
                    }
                },
                new HBGOnOptionListener<String>() {
                    public void onExecute(String errorText) {
                    }
                },
                new HBGOnOptionListener<Void>() {
                    public void onExecute(Void data) {
                        setLoading(false);
                    }
                }
            );
        }
    }

    protected void onServiceDataClick() {
        startFragment(new SpentPayListFragment(), null);
    }

    @Override
    public void loadData(Object arg) {
        // Without a logged-in user no request is sent, and the loading state is never raised.
        if (HiLifeApplication.instance().getHiLifeManager().getLoginUser() == null) {
            // not login then return
            return;
        }

        setLoading(true);

        // Fetches the same two resources as tab 0 of onTabChange but does not change layout
        // visibility.
        ApiMemberCenter.GetMemberAccumulateMoney.Request request = new ApiMemberCenter.GetMemberAccumulateMoney.Request();
        
        HiLifeApplication.instance().getApiManager().callApiMemberCenter().asyncGetMemberAccumulateMoney(request,
            new HBGOnOptionListener<ApiMemberCenter.GetMemberAccumulateMoney.Response>() {
                public void onExecute(ApiMemberCenter.GetMemberAccumulateMoney.Response response) {
                    mData.getResponse().setGetMemberAccumulateMoneyResponse(response);
                    loadPointUIData(response.getBody());
                }
            },
            new HBGOnOptionListener<String>() {
                public void onExecute(String errorText) {
                    showNoTitleDialog(errorText);
                }
            },
            new HBGOnOptionListener<Void>() {
                public void onExecute(Void data) {
                    setLoading(false);
                }
            }
        );

        setLoading(true);

        ApiXpert.GetProvision.Request grequest = new ApiXpert.GetProvision.Request();
        ApiXpert.GetProvision.Request.Data data = new ApiXpert.GetProvision.Request.Data();
        data.setTerm_Code("3_4");
        grequest.setData(data);
        // Also sets the term code, so a tab change made before this reply arrives supersedes this
        // initial terms request.
        mProvisionTermCode = "3_4";

        HiLifeApplication.instance().getApiManager().callApiXpert().asyncGetProvision(grequest,
            new HBGOnOptionListener<ApiXpert.GetProvision.Response>() {
                public void onExecute(ApiXpert.GetProvision.Response response) {
                    if (!"3_4".equals(mProvisionTermCode)) return;
                    String url = response.getBody().getTermsURL();
                    SearchSpentFragment.this.mWebView.loadUrl(url);
                }
            },
            new HBGOnOptionListener<String>() {
                public void onExecute(String errorText) {
                }
            },
            new HBGOnOptionListener<Void>() {
                public void onExecute(Void data) {
                    setLoading(false);
                }
            }
        );
    }

    /**
     * Fills the tab 0 views; detail must be non-null. A null field clears its view to an empty
     * string, so values from an earlier response do not remain.
     */
    public void loadPointUIData(SpentMoneyDetail detail) {

        String thisMonthCount = "";
        if (detail.getThisMonthCount() != null)  {
            // Example: a count of "5" is shown as "( 共5 筆)".
            thisMonthCount = "( 共" + detail.getThisMonthCount() + " 筆)";
        }
        mThisMonthCountView.setText(thisMonthCount);

        String thisMonthAmount = "";
        if (detail.getThisMonthAmount() != null) {
            thisMonthAmount = detail.getThisMonthAmount();
        }
        mThisMonthAmountView.setText(thisMonthAmount);

        String lastMonthAmount = "";
        if (detail.getLastMonthAmount() != null) {
            lastMonthAmount = detail.getLastMonthAmount();
        }
        mLastMonthAmountView.setText(lastMonthAmount);

        String lastMonthCount = "";
        if (detail.getLastMonthCount() != null) {
            lastMonthCount = "( 共" + detail.getLastMonthCount() + " 筆)";
        }
        mLastMonthCountView.setText(lastMonthCount);
    }

    /**
     * Service counts are shown as returned, without the wrapper text the points tab adds. A null
     * field clears its view.
     */
    public void loadServiceUIData(SpentPayDetail detail) {

        String nowMany = "";
        if (detail.getThisMonthCount() != null)  {
            nowMany = detail.getThisMonthCount();
        }
        mNowManyView.setText(nowMany);

        String lastMonthCount = "";
        if (detail.getLastMonthCount() != null) {
            lastMonthCount = detail.getLastMonthCount();
        }
        mLastManyView.setText(lastMonthCount);
    }

    // data

    public static class Data extends FeatureData<Data.Request, Data.Response> {

        /**
         * Carries no fields.
         */
        public static class Request {
        }

        /**
         * Latest successful response of each tab. A new success overwrites the earlier one, and a
         * slot stays null until its first success.
         */
        public static class Response {

            ApiMemberCenter.GetMemberAccumulateMoney.Response mGetMemberAccumulateMoneyResponse;
            ApiMemberCenter.GetMemberCollectionCount.Response mGetMemberCollectionCountResponse;

            public ApiMemberCenter.GetMemberAccumulateMoney.Response getGetMemberAccumulateMoneyResponse() {
                return mGetMemberAccumulateMoneyResponse;
            }

            public void setGetMemberAccumulateMoneyResponse(ApiMemberCenter.GetMemberAccumulateMoney.Response getMemberAccumulateMoneyResponse) {
                mGetMemberAccumulateMoneyResponse = getMemberAccumulateMoneyResponse;
            }

            public ApiMemberCenter.GetMemberCollectionCount.Response getGetMemberCollectionCountResponse() {
                return mGetMemberCollectionCountResponse;
            }

            public void setGetMemberCollectionCountResponse(ApiMemberCenter.GetMemberCollectionCount.Response getMemberCollectionCountResponse) {
                mGetMemberCollectionCountResponse = getMemberCollectionCountResponse;
            }
        }

        /**
         * Both parts are set at construction, so mData.getResponse() is non-null in every
         * callback.
         */
        public Data() {
            setRequest(new Request());
            setResponse(new Response());
        }
    }

}
