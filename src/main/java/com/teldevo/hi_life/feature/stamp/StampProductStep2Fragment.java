/*
 * Shows the second step of redeeming a stamp commodity: the commodity image arrives through
 * loadData, the user picks a store in a web page, and a confirmation alert hands the chosen store
 * id to the parent fragment manager. onStatusCreated binds the views, loads the request and sets
 * the confirm button to its inactive look, since no store is chosen yet. Picking a store opens a
 * web fragment with request code 11. onFragmentResult parses the returned JSON into
 * mWebStoreDetail, shows it through mergeShop and re-runs setConfirmButtonStyle, whose boolean tag
 * gates the confirm click. Confirming posts the selected store id as a fragment result and
 * finishes this fragment.
 */
package com.teldevo.hi_life.feature.stamp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.alert.HBGStampConfirmAlert;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.detail.StampCommodityDetail;
import com.teldevo.hi_life.data.detail.StoreDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.web.WebFragment;
import com.teldevo.hi_life.util.HiLifeUtils;

import java.util.Objects;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class StampProductStep2Fragment extends HiLifeSubFragment {
    /**
     * Holds the incoming request; loadData copies the commodity detail into it before reading it
     * back.
     */
    private Data mData = new Data();

    private HBGLinearLayout mMainView;
    private HBGImageView mImageBanner;
    private TextView mConfirmButton;
    /**
     * Store returned by the web picker. It stays null until a request-code-11 result arrives, and
     * both the button style and the confirm click test it.
     */
    private StoreDetail mWebStoreDetail;
    private HBGLinearLayout mStoreLayout;
    private HBGTextView mShopView;
    private HBGTextView mSelectShopView;

    public StampProductStep2Fragment() {
        super(R.layout.fragment_stamp_product_step2);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mMainView = (HBGLinearLayout) findViewById(R.id.layoutMain);
        mImageBanner = (HBGImageView) findViewById(R.id.imageBanner);
        mConfirmButton = (TextView) findViewById(R.id.textConfirmButton);
        mShopView = (HBGTextView) findViewById(R.id.text_shop);
        mSelectShopView = (HBGTextView) findViewById(R.id.text_select_shop);
        mStoreLayout = (HBGLinearLayout) findViewById(R.id.layout_store);
        // loadData casts its argument to Data.Request, so the stored request must be that type.
        loadData(readDataRequest());
        // Must run here, after the views are bound. With mWebStoreDetail still null it tags the
        // button false; without a tag, the cast in the confirm listener would unbox null and
        // throw.
        setConfirmButtonStyle();
        findViewById(R.id.button_toolbar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StampHistoryFragment.Data.Request request = new StampHistoryFragment.Data.Request();
                startFragment(new StampHistoryFragment(), request);
            }
        });

        // Opens the store picker web page; the result comes back as request code 11
        mStoreLayout.setOnClickListener(v -> {
            // The same tool index, -103, is passed to getTool and to setIDX.
            WebFragment.Data.Request request = HiLifeUtils.createWebRequest(HiLifeApplication.instance().getHiLifeManager().getTool(-103));
            request.setIDX(-103);
            // Request code 11 must match the check in onFragmentResult, or the chosen store is
            // never read.
            startFragment(request, 11);
        });

        mConfirmButton.setOnClickListener(view -> {
            // The tag comes from setConfirmButtonStyle; false means no usable store yet, so the
            // tap does nothing.
            if (!(boolean) view.getTag()) return;

            // Calls equals on getShopId(), so a chosen store must carry a non-null shop id.
            if(mWebStoreDetail!=null&&!mWebStoreDetail.getShopId().equals("") ) {
                stampConfirmAlert("是否確定兌換", "兌換後無法取消", new HBGOnOptionListener<HBGStampConfirmAlert>() {
                    @Override
                    public void onExecute(HBGStampConfirmAlert alert) {
                        alert.hide();
                        Bundle bundle = new Bundle();
                        bundle.putString("storeId", mWebStoreDetail.getShopId());
                        // The result key and the "storeId" entry are what a listener on the parent
                        // fragment manager reads. The fragment finishes only after posting.
                        getParentFragmentManager().setFragmentResult("Stamp_Redeem_Commodity_Selected_Store", bundle);
                        finish();
                    }
                }, new HBGOnOptionListener<HBGStampConfirmAlert>() {
                    @Override
                    public void onExecute(HBGStampConfirmAlert alert) {
                        // Cancel only hides the alert, so the chosen store stays selected.
                        alert.hide();
                    }
                });
            }
        });
    }

    @Override
    public void onStatusResume() {
        super.onStatusResume();
    }

    @Override
    public void loadData(Object o) {
        Data.Request request = (Data.Request) o;
        mData.getRequest().setCommodityDetail(request.getCommodityDetail());

        mCommodityDetail = mData.getRequest().getCommodityDetail();

        // requireNonNull throws if the fragment has no context. The placeholder shows until the
        // image loads.
        Glide.with(Objects.requireNonNull(getContext())).load(mCommodityDetail.getImagePath()).placeholder(R.drawable.stamp_product_default).into(mImageBanner);
    }

    private StampCommodityDetail mCommodityDetail;

    /**
     * Every branch sets the text, the background and the tag together, so the look and the click
     * gate always match. For example, a shop id of "A1" gives the pink style and tag true, while
     * null or "" gives the light style and tag false.
     */
    private void setConfirmButtonStyle() {
        if(mWebStoreDetail!=null&&!mWebStoreDetail.getShopId().equals("") ) {
            // pink
            mConfirmButton.setText(getResources().getText(R.string.n_stamp_confirm_the_exchange));
            mConfirmButton.setBackgroundResource(R.drawable.bg_stamp_rectangle_pink);
            mConfirmButton.setTag(true);
        } else {
            // pink light
            mConfirmButton.setText(getResources().getText(R.string.n_stamp_info_has_not_been_fully_filled_in));
            mConfirmButton.setBackgroundResource(R.drawable.bg_stamp_rectangle_pink_light);
            mConfirmButton.setTag(false);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only request code 11 is handled; other codes go only to the super call.
        if (11 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // A missing intent leaves any earlier store selection unchanged.
                if (null == data) {
                    return;
                }
                Gson mGson = new Gson();
                String keyJson = data.getStringExtra("KEY_JSON");
                // If "KEY_JSON" is absent, Gson returns null for a null string. mergeShop then
                // shows "" and setConfirmButtonStyle switches back to the inactive look.
                mWebStoreDetail = mGson.fromJson(keyJson, StoreDetail.class);
                mShopView.setText(mergeShop(mWebStoreDetail));
                mSelectShopView.setText(getResources().getString(R.string.n_stamp_reselect_store));
                setConfirmButtonStyle();
            }
        }
    }

    /**
     * Builds the store label shown under the picker. Id and name are trimmed, and if either is
     * null or blank the result is "". For example, id " 1234 " and name "Main St" give "1234  Main
     * St", with two spaces between.
     */
    protected String mergeShop(StoreDetail data) {
        if (data == null)
            return "";
        String shopId = data.getShopId() != null ? data.getShopId().trim() : "";
        String shopName = data.getShopName() != null ? data.getShopName().trim() : "";
        if (shopId.isEmpty() || shopName.isEmpty())
            return "";
        return shopId + "  " + shopName;
    }


    private HBGStampConfirmAlert mStampConfirmAlert;

    /**
     * A new alert is built on every call and replaces the reference in mStampConfirmAlert. It is
     * shown only when the main view is a FrameLayout, and the title and message are set after
     * showing. Null listeners are skipped.
     */
    public void stampConfirmAlert(String title, String message, HBGOnOptionListener<HBGStampConfirmAlert> confirmListener, HBGOnOptionListener<HBGStampConfirmAlert> cancelListener) {
        mStampConfirmAlert = new HBGStampConfirmAlert(getContext());
        mStampConfirmAlert.setOnConfirmListener(alert -> {
            if (confirmListener != null)
                confirmListener.onExecute(alert);
        });
        mStampConfirmAlert.setOnCancelListener(alert -> {
            if (cancelListener != null)
                cancelListener.onExecute(alert);
        });
        View mainView = getMainView();
        if (mainView instanceof FrameLayout)
            mStampConfirmAlert.show((FrameLayout) mainView);
        mStampConfirmAlert.setHConfirmAlert(title, message);
    }

    /**
     * Hides only the most recently created alert. It does nothing before the first one exists.
     */
    public void hideStampConfirmAlert() {
        if (mStampConfirmAlert == null)
            return;
        mStampConfirmAlert.hide();
    }

    public static class Data extends FeatureData<Data.Request, Data.Response> {
        /**
         * Creates both parts up front, so getRequest() in loadData is never null.
         */
        public Data() {
            setRequest(new Data.Request());
            setResponse(new Data.Response());
        }

        public static class Request {
            private StampCommodityDetail commodityDetail;

            public void setCommodityDetail(StampCommodityDetail commodityDetail) {
                this.commodityDetail = commodityDetail;
            }

            public StampCommodityDetail getCommodityDetail() {
                return commodityDetail;
            }
        }

        public static class Response {
        }
    }

    @Override
    public boolean needLogin() {
        // This screen requires the user to be logged in.
        return true;
    }
}
