/*
 * Shows one stamp campaign for the logged-in user: its banner, title, notice text, a grid of up to
 * ten stamp cells and the products that can be redeemed. When the screen is created, the views are
 * bound, click handlers are wired, and the incoming request (joined flag and case number) is
 * copied into mData through loadData. Each resume then calls callCaseDetail, which fetches the
 * case, refills mStampProductAdapter and passes the response to setView. The how-to and notice
 * buttons fetch a note by the same case number and show it in an HBGStampNoticeAlert. Product taps
 * and the history button start sub-fragments.
 */
package com.teldevo.hi_life.feature.stamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.activity.HiLifeActivity;
import com.teldevo.hi_life.custom.alert.HBGStampNoticeAlert;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiStamp;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.StampCaseDetail;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.data.detail.XpertToolDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.stamp.holder.StampProductViewHolder;
import com.teldevo.hi_life.feature.web.WebActivity;
import com.teldevo.hi_life.util.HiLifeUtils;

import java.util.ArrayList;
import java.util.Objects;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.fragment.HBGFragment;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;

public class StampDetailFragment extends HiLifeSubFragment
{
    private View mViewJoined;
    private View mViewNotJoined;
    private View mViewCollectPoints;
    private HBGImageView mImageBanner;
    private TextView mTitleView;
    private TextView mTextHowTo;

    private HBGStampNoticeAlert mStampNoticeAlert;

    // mViewJoined 狀態
    private TextView mDecTitle1;
    private TextView mDecValue1;
    private TextView mDecTitle2;
    private TextView mDecValue2;
    private TextView mDecTitle3;
    private TextView mDecValue3;

    // mViewNotJoined 狀態
    private TextView mNotJoinedTitleView;
    private TextView mNotJoinedDecTitle1;
    private TextView mNotJoinedDecValue1;

    private TextView mUpgradeButton;

    /**
     * Holds the request copied in by loadData; created in the constructor so the request exists
     * before any view callback reads it.
     */
    private Data mData;

    private HBGRecyclerView mProductListView;
    private HBGLinearLayout mLayoutNotice;
    private TextView mNoticeTitle;
    private HBGImageView mNoticeArrow;
    private HBGLinearLayout mLayoutNoticeContent;
    private TextView mNoticeContent;

    private HBGLinearLayout mLayoutNoticeButton;

    /**
     * Open state of the notice section; starting false means the notice content is collapsed when
     * the screen first appears.
     */
    private boolean isOpenNotice = false;

    public StampDetailFragment()
    {
        super(R.layout.fragment_stamp_detail);
        mData = new Data();
    }

    @Override
    public boolean needLogin()
    {
        // Returning true marks this screen as one that needs a logged-in user.
        return true;
    }

    @Override
    public void onStatusCreated(Bundle status)
    {
        super.onStatusCreated(status);

        // 右上角鈕
        findViewById(R.id.button_toolbar_right).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The history screen is started with a fresh empty request, so it receives nothing
                // about the current case.
                StampHistoryFragment.Data.Request request = new StampHistoryFragment.Data.Request();
                startFragment(new StampHistoryFragment(), request);
            }
        });

        // 參與狀態
        mViewJoined = findViewById(R.id.includeJoined);
        mViewNotJoined = findViewById(R.id.includeNotJoined);

        // tag
        mViewCollectPoints = findViewById(R.id.includeCollectPoints);

        // content
        mImageBanner = (HBGImageView) findViewById(R.id.imageBanner);
        mTitleView = (TextView) findViewById(R.id.textTitle);

        // 商品區塊
        mProductListView = (HBGRecyclerView) findViewById(R.id.list_content);

        // 注意事項
        mLayoutNotice = (HBGLinearLayout) findViewById(R.id.layoutNotice);
        mNoticeTitle = (TextView) findViewById(R.id.textNoticeTitle);
        mNoticeArrow = (HBGImageView) findViewById(R.id.imageNoticeArrow);
        mLayoutNoticeContent = (HBGLinearLayout) findViewById(R.id.layoutNoticeContent);
        mNoticeContent = (TextView) findViewById(R.id.textNoticeContent);

        // 注意事項按鈕
        mLayoutNoticeButton = (HBGLinearLayout) findViewById(R.id.layoutNoticeBotton);

        // mViewJoined 狀態
        mDecTitle1 = (TextView) mViewJoined.findViewById(R.id.textDecTitle1);
        // Values in the joined block are looked up inside mViewJoined rather than the whole
        // layout, because the not-joined block reuses the same ids.
        mDecValue1 = (TextView) mViewJoined.findViewById(R.id.textDecValue1);
        mDecTitle2 = (TextView) mViewJoined.findViewById(R.id.textDecTitle2);
        mDecValue2 = (TextView) mViewJoined.findViewById(R.id.textDecValue2);
        mDecTitle3 = (TextView) mViewJoined.findViewById(R.id.textDecTitle3);
        mDecValue3 = (TextView) mViewJoined.findViewById(R.id.textDecValue3);

        // mViewNotJoined 狀態
        mNotJoinedDecTitle1 = (TextView) mViewNotJoined.findViewById(R.id.textDecTitle1);
        // These use the same ids as the joined fields; scoping the lookup to mViewNotJoined keeps
        // the two sets apart.
        mNotJoinedDecValue1 = (TextView) mViewNotJoined.findViewById(R.id.textDecValue1);

        mUpgradeButton = (TextView) mViewNotJoined.findViewById(R.id.textUpgradeButton);

        // 如何收集
        mTextHowTo = (TextView) mViewCollectPoints.findViewById(R.id.textHowTo);

        // 注意事項按鈕狀態
        switchNotice(isOpenNotice);
        // The initial switchNotice call above applies the collapsed state; each tap flips the flag
        // and applies the new state.
        mLayoutNotice.setOnClickListener(v -> {
            isOpenNotice = !isOpenNotice;
            switchNotice(isOpenNotice);
        });

        // 如何收集
        mTextHowTo.setOnClickListener(view -> {
            // Does nothing when no user is logged in. Otherwise it requests the case note for the
            // current case number and shows it in an alert titled "如何收集". Errors show the returned
            // code, and the third listener switches loading back off.
            UserDetail loginUser = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
            if (loginUser == null)
                return;

            String no = mData.getRequest().getNo();

            // API 請求串
            ApiStamp.GetCaseThingsNote.Request request = new ApiStamp.GetCaseThingsNote.Request();
            request.setAccessToken(loginUser.getToken());

            ApiStamp.GetCaseThingsNote.Request.Data data = new ApiStamp.GetCaseThingsNote.Request.Data();
            data.setNo(no);
            // Type 1 is sent by this how-to button, while the notice button sends type 0 for the
            // same case number.
            data.setType(1);
            request.setData(data);

            // 執行狀態
            setLoading(true);

            // API 執行
            HiLifeApplication.instance().getApiManager().callApiStamp().asyncGetCaseThingsNote(
                    request,
                    new HBGOnOptionListener<ApiStamp.GetCaseThingsNote.Response>()
                    {
                        @Override
                        public void onExecute(ApiStamp.GetCaseThingsNote.Response response)
                        {
                            ApiStamp.GetCaseThingsNote.Response.Body body = response.getBody();

                            // The finish listener is empty, so closing the alert triggers nothing
                            // further here.
                            stampNoticeAlert("如何收集", body.getNote(), new HBGOnOptionListener<HBGStampNoticeAlert>()
                            {
                                @Override
                                public void onExecute(HBGStampNoticeAlert stampNoticeAlert)
                                {


                                }
                            });
                        }
                    },
                    new HBGOnOptionListener<String>()
                    {
                        @Override
                        public void onExecute(String code)
                        {
                            showAlert(getString(R.string.n_error), code);
                        }
                    },
                    new HBGOnOptionListener<Void>()
                    {
                        @Override
                        public void onExecute(Void data)
                        {
                            setLoading(false);
                        }
                    });
        });

        mLayoutNoticeButton.setOnClickListener(view -> {
            // Same flow as the how-to handler, except it sends type 0 and titles the alert "注意事項".
            UserDetail loginUser = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
            if (loginUser == null)
                return;

            String no = mData.getRequest().getNo();

            // API 請求串
            ApiStamp.GetCaseThingsNote.Request request = new ApiStamp.GetCaseThingsNote.Request();
            request.setAccessToken(loginUser.getToken());

            ApiStamp.GetCaseThingsNote.Request.Data data = new ApiStamp.GetCaseThingsNote.Request.Data();
            data.setNo(no);
            data.setType(0);
            request.setData(data);

            // 執行狀態
            setLoading(true);

            // API 執行
            HiLifeApplication.instance().getApiManager().callApiStamp().asyncGetCaseThingsNote(
                    request,
                    new HBGOnOptionListener<ApiStamp.GetCaseThingsNote.Response>()
                    {
                        @Override
                        public void onExecute(ApiStamp.GetCaseThingsNote.Response response)
                        {
                            ApiStamp.GetCaseThingsNote.Response.Body body = response.getBody();

                            stampNoticeAlert("注意事項", body.getNote(), new HBGOnOptionListener<HBGStampNoticeAlert>()
                            {
                                @Override
                                public void onExecute(HBGStampNoticeAlert stampNoticeAlert)
                                {


                                }
                            });
                        }
                    },
                    new HBGOnOptionListener<String>()
                    {
                        @Override
                        public void onExecute(String code)
                        {
                            showAlert(getString(R.string.n_error), code);
                        }
                    },
                    new HBGOnOptionListener<Void>()
                    {
                        @Override
                        public void onExecute(Void data)
                        {
                            setLoading(false);
                        }
                    });
        });

        mUpgradeButton.setOnClickListener(view -> {
            // Opens the member-rights help page in WebActivity with web navigation turned off.
            String url = HiLifeConfig.WebUrl.MEMBER_RIGHT_HELP;
            XpertToolDetail webRequest = new XpertToolDetail();
            webRequest.setTitle(StampDetailFragment.this.getString(R.string.n_member_right_help));
            webRequest.setUrl(url);
            webRequest.setWebNavigation(false);

            // 執行開啟網頁
            FragmentActivity activity = getActivity();
            // The page is opened only when the host is a HiLifeActivity; in any other host the tap
            // does nothing.
            if (activity instanceof HiLifeActivity)
            {
                WebActivity.startActivity((HiLifeActivity) activity, HiLifeUtils.createWebRequest(webRequest));
            }
        });

        // 讀取資料
        loadData(readDataRequest());
    }

    @Override
    public void onStatusResume()
    {
        // Runs on every resume, so the case detail and product list are fetched again whenever the
        // user comes back from the product or history screen.
        super.onStatusResume();

        // 執行API
        callCaseDetail();
    }

    @Override
    public void loadData(Object data)
    {
        // Without a logged-in user the request is not copied, and mData keeps its defaults: joined
        // true and an empty number.
        UserDetail loginUser = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
        if (loginUser == null)
            return;

        // The argument must be a Data.Request; any other type throws ClassCastException at this
        // cast.
        Data.Request request = (Data.Request) data;
        Data.Request oldRequest = mData.getRequest();

        // The fields are copied into the existing request object instead of replacing it, so code
        // holding mData.getRequest() sees the new values.
        oldRequest.setIsJoin(request.getIsJoin());
        oldRequest.setNo(request.getNo());
    }

    public void callCaseDetail()
    {
        // Only runs while the fragment is resumed; a call at any other life stage returns without
        // fetching.
        if (!isLifeStatus(HBGFragment.LifeStatus.RESUME))
            return;

        UserDetail loginUser = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
        if (loginUser == null)
            return;

        Data.Request request = mData.getRequest();

        // 執行狀態
        setLoading(true);
        // The adapter is attached on each call before the fetch, so the list is bound even if the
        // request fails.
        mProductListView.setAdapter(mStampProductAdapter);

        String no = request.getNo();

        // API 請求串
        ApiStamp.GetCaseDetail.Request apiRequest = new ApiStamp.GetCaseDetail.Request();
        apiRequest.setAccessToken(loginUser.getToken());

        ApiStamp.GetCaseDetail.Request.Data apiRequestData = new ApiStamp.GetCaseDetail.Request.Data();
        apiRequestData.setNo(no);
        apiRequest.setData(apiRequestData);

        // API 執行
        HiLifeApplication.instance().getApiManager().callApiStamp().asyncGetCaseDetail(
                apiRequest,
                new HBGOnOptionListener<ApiStamp.GetCaseDetail.Response>()
                {
                    @Override
                    public void onExecute(ApiStamp.GetCaseDetail.Response response)
                    {
                        // The list is cleared before the new commodities are added, so it holds
                        // only the latest response's items. setView then fills the rest of the
                        // screen from the same response.
                        StampCaseDetail stampCase = response.getBody();

                        mStampProductAdapter.clear();
                        mStampProductAdapter.addItemList(stampCase.getCommodities());
                        setView(stampCase);
                    }
                },
                new HBGOnOptionListener<String>()
                {
                    @Override
                    public void onExecute(String code)
                    {
                        showAlert(getString(R.string.n_error), code);
                    }
                },
                new HBGOnOptionListener<Void>()
                {
                    @Override
                    public void onExecute(Void data)
                    {
                        setLoading(false);
                    }
                });
    }

    /**
     * Fills the header and picks between the joined and not-joined layouts based on the request's
     * isJoin flag. requireNonNull throws when the fragment is no longer attached to a context.
     */
    public void setView(StampCaseDetail stampCaseDetail)
    {
        // banner
        Context context = getContext();
        Objects.requireNonNull(context);
        Glide.with(context)
                .load(stampCaseDetail.getImagePath())
                .placeholder(R.drawable.stamp_banner_default)
                .into(mImageBanner);
        // 活動名稱
        mTitleView.setText(stampCaseDetail.getTitle());

        // 注意事項
        mNoticeContent.setText(stampCaseDetail.getIllustrate());

        // 歷史點數 活動是否還在
        if (mData.getRequest().getIsJoin())
        {
            // In the joined layout the stamp grid is always shown; only the three label and value
            // pairs change with the campaign state.
            mViewJoined.setVisibility(View.VISIBLE);
            mViewNotJoined.setVisibility(View.GONE);

            mViewCollectPoints.setVisibility(View.VISIBLE);

            // The campaign counts as running only when days remain and status equals 1. For
            // example, remainingDay 5 and status 1 show remaining stamps, stamped count and "5天".
            // With remainingDay 0, or any other status, the screen shows redeem days left and
            // remaining stamps, then "活動已結束" with the third value hidden.
            if ((stampCaseDetail.getRemainingDay() > 0) && (stampCaseDetail.getStatus() == 1))
            {
                mDecTitle1.setText("剩餘張數");
                mDecValue1.setText(stampCaseDetail.getPoint().getRemainingNum() + "章");
                mDecTitle2.setText("目前已蓋");
                mDecValue2.setText(stampCaseDetail.getPoint().getTotalNum() + "章");
                mDecTitle3.setText("活動還剩");
                mDecValue3.setVisibility(View.VISIBLE);
                mDecValue3.setText(stampCaseDetail.getRemainingDay() + "天");
            }
            else
            {
                mDecTitle1.setText("兌換還剩");
                mDecValue1.setText(stampCaseDetail.getRemainingRedeemDay() + "天");
                mDecTitle2.setText("剩餘張數");
                mDecValue2.setText(stampCaseDetail.getPoint().getRemainingNum() + "章");
                mDecTitle3.setText("活動已結束");
                mDecValue3.setVisibility(View.GONE);
            }

            // 蓋點點的動態萌牌
            setCollectPoints(mViewCollectPoints, stampCaseDetail.getPoint().getTotalNum(), stampCaseDetail.getPointImagePath());
        }
        // 未參與
        else
        {
            // Not joined: only the remaining days are shown. A user mapped to the case sees an
            // empty grid and no upgrade button; any other user gets the upgrade button and no
            // grid.
            mViewJoined.setVisibility(View.GONE);
            mViewNotJoined.setVisibility(View.VISIBLE);

            mNotJoinedDecValue1.setText(stampCaseDetail.getRemainingDay() + "天");

            if (stampCaseDetail.getIsCaseMappingUser())
            {
                mViewCollectPoints.setVisibility(View.VISIBLE);
                mUpgradeButton.setVisibility(View.GONE);

                // Passing 0 means every cell is drawn empty with its number, labelled 1 to 10.
                setCollectPoints(mViewCollectPoints, 0, stampCaseDetail.getPointImagePath());
            }
            else
            {
                mViewCollectPoints.setVisibility(View.GONE);
                mUpgradeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    // 點數集錦顯示
    public void setCollectPoints(View viewTag, int totalNum, String imagePath)
    {
        // Fills the ten cells inside viewTag. The first maxTotal cells show the stamp image, and
        // the remaining cells show their number on an empty background.
        if (viewTag == null)
            return;

        new ArrayList<>();

        // Cell ids in display order; the two arrays must stay the same length and order, because
        // both are indexed together by the loop.
        int[] layoutIds = new int[]{

                R.id.layoutStamp1, R.id.layoutStamp2, R.id.layoutStamp3, R.id.layoutStamp4,
                R.id.layoutStamp5, R.id.layoutStamp6, R.id.layoutStamp7, R.id.layoutStamp8,
                R.id.layoutStamp9, R.id.layoutStamp10
        };

        int[] textIds = new int[]{

                R.id.textStamp1, R.id.textStamp2, R.id.textStamp3, R.id.textStamp4, R.id.textStamp5,
                R.id.textStamp6, R.id.textStamp7, R.id.textStamp8, R.id.textStamp9, R.id.textStamp10
        };

        int minTotal = 0;
        int maxTotal = 0;

        // 超過 10 點時只顯示最後 10 格
        if (totalNum >= 10)
        {
            // For totalNum 13, minTotal is 4 and maxTotal is 9, so the cells are labelled 5 to 14.
            // Cells 5 to 13 are stamped and 14 is shown as the next empty cell. For totalNum 10,
            // the labels run 2 to 11, with 2 to 10 stamped.
            minTotal = totalNum - 9;
        }

        // With fewer than 10 stamps, maxTotal equals totalNum. For example, 4 fills cells 1 to 4
        // and shows 5 to 10 as empty numbers.
        maxTotal = (totalNum >= 10) ? 9 : totalNum;

        int index = 0;
        // number counts down once per cell, so exactly maxTotal cells take the image branch.
        int number = maxTotal;

        for (int i = 0; i < 10; i++)
        {
            LinearLayout layout = (LinearLayout) viewTag.findViewById(layoutIds[index]);
            TextView textStamp = (TextView) viewTag.findViewById(textIds[index]);
            // The label is set on every cell, but stamped cells hide it and show only the image.
            textStamp.setText("" + (minTotal + 1 + index));

            if (number > 0)
            {
                textStamp.setVisibility(View.GONE);

                Context context = getContext();
                Objects.requireNonNull(context);
                // Each stamped cell starts its own bitmap load and uses the result as the cell's
                // background. On failure the cell falls back to the same default drawable used as
                // placeholder.
                Glide.with(context)
                        .asBitmap()
                        .load(imagePath)
                        .placeholder(R.drawable.stamp_collect_points_hilife)
                        .into(new CustomTarget<Bitmap>()
                        {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
                            {
                                BitmapDrawable drawable = new BitmapDrawable(layout.getResources(), resource);

                                layout.setBackground(drawable);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder)
                            {

                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable)
                            {
                                super.onLoadFailed(errorDrawable);

                                layout.setBackgroundResource(R.drawable.stamp_collect_points_hilife);
                            }
                        });
            }
            else
            {
                textStamp.setVisibility(View.VISIBLE);
                // Empty cells get their background set directly, with no image load.
                layout.setBackgroundResource(R.drawable.stamp_collect_points_empty);
            }

            index++;
            number--;
        }
    }

    /**
     * Adapter for the redeemable products. callCaseDetail attaches it to the list and refills it;
     * each row's exchange button leads to onProductClick.
     */
    private HBGRecyclerAdapter<StampProductViewHolder, StampCaseDetail.Commodity> mStampProductAdapter = new HBGRecyclerAdapter<StampProductViewHolder, StampCaseDetail.Commodity>()
    {
        @Override
        public StampProductViewHolder getItemViewHolder(ViewGroup parent, int viewType)
        {
            Context context = parent.getContext();
            return new StampProductViewHolder(context);
        }

        @Override
        public void onCreateViewHolder(StampProductViewHolder viewHolder, ViewGroup parent, int viewType)
        {
            // Rows fill the list width and wrap their content height.
            viewHolder.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void onBindViewHolder(StampProductViewHolder holder, int position)
        {
            // The bound position is captured so the click looks up the adapter item at that
            // position when tapped.
            final int colPosition = position;

            holder.loadData(getItem(position));

            holder.mTextExchange.setOnClickListener(view -> {
                StampDetailFragment.this.onProductClick(mStampProductAdapter.getItem(colPosition));
            });
        }
    };

    /**
     * Open shows the notice content with the down arrow; closed hides it and shows the up arrow.
     */
    public void switchNotice(boolean isOpen)
    {
        if (isOpen)
        {
            mLayoutNoticeContent.setVisibility(View.VISIBLE);
            mNoticeArrow.setImageResource(R.drawable.ic_arrow_stamp_down);
        }
        else
        {
            mLayoutNoticeContent.setVisibility(View.GONE);
            mNoticeArrow.setImageResource(R.drawable.ic_arrow_stamp_up);
        }
    }

    /**
     * Passes the tapped commodity to StampProductFragment as its request.
     */
    public void onProductClick(StampCaseDetail.Commodity stampProduct)
    {
        StampProductFragment.Data.Request request = new StampProductFragment.Data.Request();
        request.setCommodity(stampProduct);

        startFragment(new StampProductFragment(), request);
    }

    /**
     * Request and response holders for this screen. Response carries no fields; Request holds the
     * joined flag and the case number.
     */
    public static class Data extends FeatureData<Data.Request, Data.Response>
    {
        public Data()
        {
            setRequest(new Data.Request());
            setResponse(new Data.Response());
        }

        public static class Request
        {
            /**
             * Defaults to true, so the joined layout is used unless loadData copies in false.
             */
            private boolean isJoin = true;

            /**
             * Starts empty and is replaced by loadData; callCaseDetail and both note requests send
             * whatever value is stored here.
             */
            private String mNo = "";

            public void setIsJoin(boolean state)
            {
                isJoin = state;
            }

            public boolean getIsJoin()
            {
                return isJoin;
            }

            public void setNo(String no)
            {
                mNo = no;
            }

            public String getNo()
            {
                return mNo;
            }
        }

        public static class Response
        {

        }
    }

    // 注意事項視窗
    public void stampNoticeAlert(String title, String content, HBGOnOptionListener<HBGStampNoticeAlert> finishListener)
    {
        // A new alert is created on every call and replaces the stored one, so
        // hideStampNoticeAlert reaches only the most recent. Cancelling it forwards the alert to
        // finishListener when one is given.
        mStampNoticeAlert = new HBGStampNoticeAlert(getContext());
        mStampNoticeAlert.setOnCancelListener(stampNoticeAlert -> {
            if (finishListener != null)
                finishListener.onExecute(stampNoticeAlert);
        });

        View view = getMainView();

        // The alert is shown only when the main view is a FrameLayout; otherwise it is built and
        // filled but never shown.
        if (view instanceof FrameLayout)
        {
            FrameLayout layout = (FrameLayout) view;

            mStampNoticeAlert.show(layout);
        }

        // Title and content are set after show, on the same alert instance.
        mStampNoticeAlert.setTitle(title);
        mStampNoticeAlert.setContent(content);
    }

    public void hideStampNoticeAlert()
    {
        // Does nothing if no alert has been created yet.
        if (mStampNoticeAlert == null)
            return;

        mStampNoticeAlert.hide();
    }
}
