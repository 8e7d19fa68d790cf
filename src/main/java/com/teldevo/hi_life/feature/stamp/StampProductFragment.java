/*
 * Shows one stamp-redemption commodity. loadData fetches the commodity's detail with the login
 * token, then fills the banner, texts, stamp balance, a list of other commodities and the confirm
 * button's look. The plus and minus buttons change mSelectQty. The confirm button either asks for
 * confirmation and redeems at once (type 1), or hands the detail to a store-selection step whose
 * answer returns under SELECTED_STORE and triggers the same redemption call with a store id. On
 * success the main scroll view is swapped for the finish view. mCommodityDetail, mCommodity and
 * mSelectQty are shared by all the handlers.
 */
package com.teldevo.hi_life.feature.stamp;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.alert.HBGStampConfirmAlert;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiStamp;
import com.teldevo.hi_life.data.detail.StampCaseDetail;
import com.teldevo.hi_life.data.detail.StampCommodityDetail;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.stamp.holder.StampProductViewHolder;
import com.teldevo.hi_life.feature.web.WebFragment;
import com.teldevo.hi_life.util.HiLifeUtils;

import java.util.Objects;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;

public class StampProductFragment extends HiLifeSubFragment
{
    /**
     * Fragment-result key; the listener registered in onViewCreated reads a "storeId" string from
     * the bundle delivered under this key.
     */
    public static final String SELECTED_STORE = "Stamp_Redeem_Commodity_Selected_Store";

    /** 資料轉換 */
    public static class Data extends FeatureData<Data.Request, Data.Response>
    {
        /**
         * loadData reads only the commodity from this request, and sends that commodity's id to
         * the detail API, so a request without a commodity cannot be loaded.
         */
        public static class Request
        {
            private StampCaseDetail.Commodity mCommodity;

            public void setCommodity(StampCaseDetail.Commodity value)
            {
                mCommodity = value;
            }

            public StampCaseDetail.Commodity getCommodity()
            {
                return mCommodity;
            }
        }

        public static class Response
        {
        }

        /**
         * Both slots are filled at construction, so loadData can write the incoming commodity
         * straight into the held request.
         */
        public Data()
        {
            setRequest(new Request());
            setResponse(new Response());
        }
    }

    /**
     * Holds the last request passed to loadData; mCommodity mirrors its commodity so a reload
     * after a refused redemption can rebuild the same request.
     */
    private Data mData = new Data();

    //商品
    private HBGRecyclerView mProductListView;
    /**
     * Lists the commodities that come back with the detail; tapping a row's exchange text reloads
     * this same page for that commodity instead of navigating.
     */
    private HBGRecyclerAdapter<StampProductViewHolder, StampCaseDetail.Commodity> mStampProductAdapter =
            new HBGRecyclerAdapter<StampProductViewHolder, StampCaseDetail.Commodity>() {

                @Override
                public StampProductViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                    return new StampProductViewHolder(parent.getContext());
                }

                @Override
                public void onCreateViewHolder(StampProductViewHolder holder, ViewGroup parent, int viewType) {
                    // Each row spans the full list width and takes only the height its content
                    // needs.
                    holder.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT));
                }

                @Override
                public void onBindViewHolder(StampProductViewHolder holder, int position) {
                    holder.loadData(getItem(position));

                    // On click the item is read again from the adapter at the position captured at
                    // bind time, then passed to onProductClick.
                    holder.mTextExchange.setOnClickListener(v -> onProductClick(mStampProductAdapter.getItem(position)));
                }
            };

    //主畫面
    private NestedScrollView mMainView;

    //完成畫面
    private LinearLayout mFinishView;

    //我的點數
    private TextView mTextPoint;

    //兌換數量
    private ImageView mMinusButton;
    private ImageView mPlusButton;
    private TextView mTextQty;

    //確定兌換
    private TextView mConfirmButton;

    //Banner
    private HBGImageView mImageBanner;
    private RelativeLayout mLayoutBannerOver;

    //Title
    private TextView mTitleView;

    //說明
    private TextView mDecTitle1;
    private TextView mDecValue1;
    private TextView mDecTitle2;
    private TextView mDecValue2;
    private TextView mDecTitle3;
    private TextView mDecValue3;
    private TextView mActDate;
    private TextView mExchangeDate;
    private TextView mExchangeRestrictions;

    //完成畫面
    private HBGImageView mImageFinishBanner;
    private TextView mFinishMassage;
    private TextView mFinishMassage2;
    private TextView mFinishLeftButton;
    private TextView mFinishRightButton;

    /**
     * Number of sets to redeem. loadData resets it to 1 and the minus button keeps it at or above
     * 1. Cost is this times getMustNum, so 3 sets at 5 stamps each need 15 remaining stamps.
     */
    private int mSelectQty = 1;

    /**
     * Only the most recently created alert is kept; each stampConfirmAlert or stampHintAlert call
     * replaces it, so hideStampConfirmAlert reaches only the latest one.
     */
    private HBGStampConfirmAlert mStampConfirmAlert;
    private OnBackPressedCallback mBackPressedCallback;

    /**
     * Stays null until the first successful GetCommodity call; every click handler checks it
     * first, while setView, setConfirmButtonStyle and runExchangeApi expect it to be set.
     */
    private StampCommodityDetail mCommodityDetail;

    private StampCaseDetail.Commodity mCommodity;

    public StampProductFragment() {
        super(R.layout.fragment_stamp_product);
    }

    /**
     * Binds all views before calling loadData, because loadData writes to mTextQty and attaches
     * the adapter to mProductListView; the confirm handler is wired afterwards.
     */
    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        //點數紀錄
        findViewById(R.id.button_toolbar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The history page is opened with an empty request.
                StampHistoryFragment.Data.Request request = new StampHistoryFragment.Data.Request();
                startFragment(new StampHistoryFragment(), request);
            }
        });

        mMainView = findViewById(R.id.scrollView);
        mFinishView = findViewById(R.id.layoutFinishView);
        mTextPoint = findViewById(R.id.textPoints);
        mMinusButton = findViewById(R.id.imageMinusButton);
        mPlusButton = findViewById(R.id.imagePlusButton);
        mTextQty = findViewById(R.id.textQty);
        mConfirmButton = findViewById(R.id.textConfirmButton);
        mProductListView = findViewById(R.id.list_content);

        mImageBanner = findViewById(R.id.imageBanner);
        mLayoutBannerOver = findViewById(R.id.layoutBannerOver);

        mTitleView = findViewById(R.id.textTitle);

        mDecTitle1 = findViewById(R.id.textDecTitle1);
        mDecValue1 = findViewById(R.id.textDecValue1);
        mDecTitle2 = findViewById(R.id.textDecTitle2);
        mDecValue2 = findViewById(R.id.textDecValue2);
        mDecTitle3 = findViewById(R.id.textDecTitle3);
        mDecValue3 = findViewById(R.id.textDecValue3);
        mActDate = findViewById(R.id.textActDate);
        mExchangeDate = findViewById(R.id.textExchangeDate);
        mExchangeRestrictions = findViewById(R.id.textExchangeRestrictions);

        mImageFinishBanner = findViewById(R.id.imageFinishBanner);
        mFinishMassage = findViewById(R.id.textFinishMassage);
        mFinishMassage2 = findViewById(R.id.textFinishMassage2);
        mFinishLeftButton = findViewById(R.id.textFinishLeftButton);
        mFinishRightButton = findViewById(R.id.textFinishRightButton);

        loadData(readDataRequest());

        //確定兌換
        mConfirmButton.setOnClickListener(view -> {
            // A click before the detail has arrived is ignored.
            if (mCommodityDetail == null) return;
            // These checks match the ones setConfirmButtonStyle uses, so a button styled as
            // unavailable does nothing when clicked.
            if (mCommodityDetail.getFlag() == 0) {
                //已結束兌換
                return;
            }
            // Example: 10 remaining stamps, 4 per set and a quantity of 3 need 12 stamps, so 10 <
            // 12 and the click is dropped.
            if (!mCommodityDetail.getIsPointEnough() ||
                    mCommodityDetail.getPoint().getRemainingNum() < mSelectQty * mCommodityDetail.getMustNum()) {
                //餘額不足
                return;
            }

            // Type 1 redeems with an empty shop id. Any other type passes the detail to the step-2
            // fragment, whose chosen store comes back through the SELECTED_STORE listener.
            if (mCommodityDetail.getType() == 1) {
                //系統直接兌換
                stampConfirmAlert(
                        "是否確定兌換",
                        "兌換後無法取消",
                        new HBGOnOptionListener<HBGStampConfirmAlert>() {
                            @Override
                            public void onExecute(HBGStampConfirmAlert value) {
                                value.hide();

                                // The quantity is read when the user confirms, not when the alert
                                // was opened.
                                runExchangeApi(mSelectQty, "");
                            }
                        },
                        new HBGOnOptionListener<HBGStampConfirmAlert>() {
                            @Override
                            public void onExecute(HBGStampConfirmAlert value) {
                                value.hide();
                            }
                        });
            } else {
                //選擇店家兌換
                StampProductStep2Fragment.Data.Request request = new StampProductStep2Fragment.Data.Request();
                request.setCommodityDetail(mCommodityDetail);
                startFragment(new StampProductStep2Fragment(), request);
            }
        });
    }

    /**
     * Tying the listener to the view lifecycle owner means it is removed when this view is
     * destroyed, and registered again when the view is recreated.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //設定接收從選擇門市回傳的門市ID
        getParentFragmentManager().setFragmentResultListener(SELECTED_STORE, getViewLifecycleOwner(), new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                // A missing or empty store id only shows a toast; no redemption is sent.
                String selectedStoreId = result.getString("storeId");

                if (selectedStoreId == null || selectedStoreId.equals("")) {
                    showToast("請選擇門市");
                    return;
                }

                //選擇店家兌換
                runExchangeApi(mSelectQty, selectedStoreId);
            }
        });
    }

    @Override
    public void onStatusResume() {
        super.onStatusResume();
    }

    /**
     * Returns silently when nobody is logged in, leaving the screen unchanged. The argument is
     * cast to Data.Request, so any other type throws. Each call resets the quantity, reattaches
     * the adapter, fetches the detail and wires the quantity buttons again; setOnClickListener
     * replaces the earlier handlers.
     */
    @Override
    public void loadData(Object dataRequest) {
        UserDetail memberData = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
        if (memberData == null) {
            //尚未登入
            return;
        }

        Data.Request data = (Data.Request) dataRequest;
        mData.getRequest().setCommodity(data.getCommodity());
        mCommodity = mData.getRequest().getCommodity();

        // Loading is switched off only in the third (completion) callback below.
        setLoading(true);

        //數量初始化
        mSelectQty = 1;
        // Switching commodity, or reloading after a refused redemption, always starts again from
        // one set.
        mTextQty.setText(mSelectQty + "");

        //設定商品列表
        mProductListView.setAdapter(mStampProductAdapter);

        //進入商品頁
        ApiStamp.GetCommodity.Request request = new ApiStamp.GetCommodity.Request();
        request.setAccessToken(memberData.getToken());
        ApiStamp.GetCommodity.Request.Data requestData = new ApiStamp.GetCommodity.Request.Data();
        requestData.setId(mCommodity.getId());
        request.setData(requestData);

        // Three callbacks follow: the response body on success, an error message, and a completion
        // step.
        HiLifeApplication.instance().getApiManager().callApiStamp().asyncGetCommodity(request,
                new HBGOnOptionListener<ApiStamp.GetCommodity.Response>() {
                    @Override
                    public void onExecute(ApiStamp.GetCommodity.Response result) {
                        StampCommodityDetail detail = result.getBody();

                        // This must be stored before setView, because setView reads the flag from
                        // mCommodityDetail rather than from its parameter.
                        mCommodityDetail = detail;
                        // Clearing first makes the new list replace the old one instead of
                        // appending to it.
                        mStampProductAdapter.clear();
                        mStampProductAdapter.addItemList(detail.getCommodities());

                        setView(detail);
                    }
                },
                new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String value) {
                        // The error text from the API is shown under a generic error title.
                        showAlert(getString(R.string.n_error), value);
                    }
                },
                new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void value) {
                        // The button is styled here, after the call, and only when some detail has
                        // been loaded, since setConfirmButtonStyle reads mCommodityDetail without
                        // a null check.
                        if (mCommodityDetail != null) {
                            setConfirmButtonStyle();
                        }

                        setLoading(false);
                    }
                });


        //數量-
        mMinusButton.setOnClickListener(v -> {

            // Quantity cannot change before the detail arrives, after redemption has ended, or
            // when points are flagged as insufficient.
            if (mCommodityDetail == null || mCommodityDetail.getFlag() == 0 ||
                    !mCommodityDetail.getIsPointEnough())
                return;

            // Keeps the quantity at a minimum of 1.
            if (mSelectQty <= 1)
                return;

            mSelectQty--;
            mTextQty.setText(mSelectQty + "");
            //調整確定兌換按鈕顯示
            setConfirmButtonStyle();
        });

        //數量+
        mPlusButton.setOnClickListener(v -> {
            // The same guard as minus. There is no upper limit here; once the cost passes the
            // balance, setConfirmButtonStyle shows the insufficient label and the confirm handler
            // refuses.
            if (mCommodityDetail == null || mCommodityDetail.getFlag() == 0 ||
                    !mCommodityDetail.getIsPointEnough())
                return;

            mSelectQty++;
            mTextQty.setText(mSelectQty + "");
            //調整確定兌換按鈕顯示
            setConfirmButtonStyle();
        });
    }

    /**
     * Fills both the main screen and the hidden finish screen in one pass, so the finish view is
     * ready as soon as a redemption succeeds.
     */
    private void setView(StampCommodityDetail detail) {
        // requireNonNull throws if the fragment has no context, so this runs only while the
        // fragment is attached.
        Glide.with(Objects.requireNonNull(getContext()))
                .load(detail.getImagePath())
                .placeholder(R.drawable.stamp_product_default)
                .into(mImageBanner);

        // A flag of 0 shows the ended overlay on the banner; any other value hides it.
        if (mCommodityDetail.getFlag() == 0) {
            //已結束兌換
            mLayoutBannerOver.setVisibility(View.VISIBLE);
        } else {
            mLayoutBannerOver.setVisibility(View.GONE);
        }

        mTitleView.setText(detail.getContent());
        // The unit suffixes are appended to the raw numbers from the detail and its case.
        mDecValue1.setText(detail.getMustNum() + "章");
        mDecValue2.setText(detail.getRedeemedNum() + "組");
        mDecValue3.setText(detail.getCase().getRemainingDay() + "天");
        mActDate.setText(detail.getCase().getDayRange());
        mExchangeDate.setText(detail.getCase().getRemainingDayRange());
        mExchangeRestrictions.setText(detail.getRedeemedContent());

        // Remaining stamps come from the detail's point object, the same value the balance checks
        // compare against.
        mTextPoint.setText(detail.getPoint().getRemainingNum() + "章");

        Glide.with(Objects.requireNonNull(getContext()))
                .load(detail.getImagePath())
                .placeholder(R.drawable.stamp_product_default)
                .into(mImageFinishBanner);

        // The left finish button goes back to StampFragment.
        mFinishLeftButton.setOnClickListener(view -> back(StampFragment.class));

        mFinishMassage.setText("恭喜您已成功兌換\uD83C\uDF8A");

        mFinishMassage2.setText("請至 \n我的東西➡️商品兌換➡️蓋章兌換\n領取");

        mFinishRightButton.setText("前往我的東西");

        // The right finish button opens WebFragment with the request HiLifeUtils builds from the
        // manager's tool entry for that id.
        mFinishRightButton.setOnClickListener(view -> startFragment(WebFragment.create(), HiLifeUtils.createWebRequest(
                HiLifeApplication.instance().getHiLifeManager().getTool(-10003))));
    }

    /**
     * Checks run in order: ended, then the insufficient-points flag, then the actual cost. The
     * first match sets the label and the light background and stops. Only passing all three gives
     * the confirm label on the normal background.
     */
    private void setConfirmButtonStyle() {
        if (mCommodityDetail.getFlag() == 0) {
            //已結束兌換
            mConfirmButton.setText(getResources().getText(R.string.n_stamp_redeem_ending));
            mConfirmButton.setBackgroundResource(R.drawable.bg_stamp_rectangle_pink_light);
            return;
        }

        if (!mCommodityDetail.getIsPointEnough()) {
            //餘額不足
            mConfirmButton.setText(getResources().getText(R.string.n_stamp_insufficient_points_to_redeem));
            mConfirmButton.setBackgroundResource(R.drawable.bg_stamp_rectangle_pink_light);
            return;
        }

        // Example: 20 remaining stamps, 5 per set and a quantity of 4 cost exactly 20, which is
        // not less, so the confirm style is shown.
        if (mCommodityDetail.getPoint().getRemainingNum() <
                mSelectQty * mCommodityDetail.getMustNum()) {
            //餘額不足
            mConfirmButton.setText(getResources().getText(R.string.n_stamp_insufficient_points_to_redeem));
            mConfirmButton.setBackgroundResource(R.drawable.bg_stamp_rectangle_pink_light);
        } else {
            //確認兌換
            mConfirmButton.setText(getResources().getText(R.string.n_stamp_confirm_the_exchange));
            mConfirmButton.setBackgroundResource(R.drawable.bg_stamp_rectangle_pink);
        }
    }

    /**
     * shopId is empty for direct redemption, or the store id from step 2. The commodity id is
     * taken from mCommodityDetail, so it must already be loaded.
     */
    private void runExchangeApi(int selectQty, String shopId) {

        UserDetail memberData = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
        if (memberData == null) {
            //尚未登入
            return;
        }

        ApiStamp.RedeemCommodity.Request request = new ApiStamp.RedeemCommodity.Request();
        request.setAccessToken(memberData.getToken());
        ApiStamp.RedeemCommodity.Request.Data requestData = new ApiStamp.RedeemCommodity.Request.Data();
        requestData.setId(mCommodityDetail.getId());
        requestData.setRedeemNumber(selectQty);
        requestData.setShopId(shopId);
        request.setData(requestData);

        // Loading stays on until the completion callback below.
        setLoading(true);

        HiLifeApplication.instance().getApiManager().callApiStamp().asyncRedeemCommodity(
                request,
                new HBGOnOptionListener<ApiStamp.RedeemCommodity.Response>() {
                    @Override
                    public void onExecute(ApiStamp.RedeemCommodity.Response response) {
                        // A false success flag shows the over-limit hint. Confirming that hint
                        // reloads the same commodity, which resets the quantity to 1 and fetches a
                        // fresh balance.
                        if (response.getBody().getIsSuccess()) {
                            //成功
                            mMainView.setVisibility(View.GONE);
                            mFinishView.setVisibility(View.VISIBLE);
                        } else {
                            stampHintAlert(
                                    "糟糕！超過兌換上限",
                                    new HBGOnOptionListener<HBGStampConfirmAlert>() {
                                        @Override
                                        public void onExecute(HBGStampConfirmAlert value) {
                                            value.hide();

                                            StampProductFragment.Data.Request request = new StampProductFragment.Data.Request();
                                            request.setCommodity(mCommodity);

                                            loadData(request);
                                        }
                                    });
                        }
                    }
                },
                new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String message) {
                        // Transport or API errors only show an alert; the main screen stays as it
                        // is.
                        showAlert(getString(R.string.n_error), message);
                    }
                },
                new HBGOnOptionListener<Void>() {
                    @Override
                    public void onExecute(Void value) {
                        // Runs in the third callback, whichever of the other two was called.
                        setLoading(false);
                    }
                }
        );
    }

    /**
     * 點擊商品
     */
    public void onProductClick(StampCaseDetail.Commodity commodity) {
        // Reloads this same fragment for the tapped commodity; no new fragment is started.
        Data.Request data = new Data.Request();
        data.setCommodity(commodity);

        loadData(data);
    }

    /**
     * Builds a new two-button alert each time. Null listeners are tolerated, and in that case the
     * alert is not hidden on click.
     */
    public void stampConfirmAlert(String title,
                                  String massage,
                                  final HBGOnOptionListener<HBGStampConfirmAlert> confirmOption,
                                  final HBGOnOptionListener<HBGStampConfirmAlert> cancelOption) {
        mStampConfirmAlert = new HBGStampConfirmAlert(getContext());
        mStampConfirmAlert.setOnConfirmListener(new HBGOnOptionListener<HBGStampConfirmAlert>() {
            @Override
            public void onExecute(HBGStampConfirmAlert value) {
                if (confirmOption != null) {
                    confirmOption.onExecute(value);
                }
            }
        });
        mStampConfirmAlert.setOnCancelListener(new HBGOnOptionListener<HBGStampConfirmAlert>() {
            @Override
            public void onExecute(HBGStampConfirmAlert value) {
                if (cancelOption != null) {
                    cancelOption.onExecute(value);
                }
            }
        });

        View mainView = getMainView();
        // The alert is attached only when the main view is a FrameLayout; otherwise it is created
        // and filled in but never shown.
        if (mainView instanceof FrameLayout) {
            mStampConfirmAlert.show((FrameLayout) mainView);
        }
        // The title and message are set after show is called.
        mStampConfirmAlert.setHConfirmAlert(title, massage);
    }

    /**
     * Same as stampConfirmAlert but with a single confirm action and no cancel listener.
     */
    public void stampHintAlert(String massage,
                               final HBGOnOptionListener<HBGStampConfirmAlert> confirmOption) {
        mStampConfirmAlert = new HBGStampConfirmAlert(getContext());
        mStampConfirmAlert.setOnConfirmListener(new HBGOnOptionListener<HBGStampConfirmAlert>() {
            @Override
            public void onExecute(HBGStampConfirmAlert value) {
                if (confirmOption != null) {
                    confirmOption.onExecute(value);
                }
            }
        });

        View mainView = getMainView();
        if (mainView instanceof FrameLayout) {
            mStampConfirmAlert.show((FrameLayout) mainView);
        }
        mStampConfirmAlert.setHintAlert(massage);
    }

    /**
     * Does nothing if no alert has been created yet; otherwise hides only the latest one.
     */
    public void hideStampConfirmAlert() {
        if (mStampConfirmAlert == null)
            return;

        mStampConfirmAlert.hide();
    }

    /**
     * Marks this page as needing a logged-in user; loadData and runExchangeApi also return early
     * without one.
     */
    @Override
    public boolean needLogin() {
        return true;
    }
}
