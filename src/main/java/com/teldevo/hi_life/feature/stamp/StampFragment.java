/*
 * Shows the logged-in user's stamp cards in one list that switches between two sets: cards the
 * user participates in and cards the user has not joined. A two-button radio group sets the mode,
 * and each checked change, like the initial loadData call, goes through callSyncStampCard. That
 * method clears both adapters, fetches the set for the current mode and swaps the matching adapter
 * into the list. Tapping a card opens StampDetailFragment with the card number and the current
 * mode, and the toolbar's right button opens StampHistoryFragment. mMode is shared between the UI
 * handlers and the asynchronous callbacks, which drop responses that arrive after the mode has
 * changed.
 */
package com.teldevo.hi_life.feature.stamp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiStamp;
import com.teldevo.hi_life.data.detail.StampNotParticipateDetail;
import com.teldevo.hi_life.data.detail.StampParticipateDetail;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.stamp.holder.StampCard2ViewHolder;
import com.teldevo.hi_life.feature.stamp.holder.StampCardViewHolder;

import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.button.HBGRadioButton;
import priv.liten.v3_hbg_widget.data.group.HBGRadioGroup;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public class StampFragment extends HiLifeSubFragment {

    /**
     * Mode values double as radio-group positions: 0 is the left button and 1 the right one, so
     * MODE_NOT_JOIN can be passed straight to setChecked.
     */
    private static final int MODE_JOIN = 0;
    private static final int MODE_NOT_JOIN = 1;

    /**
     * Read when a request is sent, again when its response arrives, and when a card is tapped; it
     * starts in join mode, matching the left button.
     */
    private int mMode = MODE_JOIN;

    private HBGRecyclerView mStampListView;
    private LinearLayout mLayoutEmptyView;
    private TextView mButtonGoTo;

    public static class Data extends FeatureData<Data.Request, Data.Response> {

        public Data() {
            setResponse(new Response());
        }

        public static class Request {

        }

        public static class Response {

        }
    }

    public final static int REQUEST_CODE_LOGIN = 10;

    public StampFragment() {
        super(R.layout.fragment_stamp);
    }

    private Data mData = new Data();

    private HBGRadioButton[] mModeRadioButtons;
    private HBGRadioGroup mModeRadioGroup = new HBGRadioGroup();

    /**
     * Adapter for cards the user participates in; it is set on the list only when a join-mode
     * response arrives.
     */
    private HBGRecyclerAdapter<StampCardViewHolder, StampParticipateDetail> mStampCardAdapter =
            new HBGRecyclerAdapter<StampCardViewHolder, StampParticipateDetail>() {

                @Override
                public StampCardViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                    Context context = parent.getContext();
                    return new StampCardViewHolder(context);
                }

                @Override
                public void onCreateViewHolder(StampCardViewHolder holder, ViewGroup parent, int viewType) {

                    holder.setLayoutParams(new RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    holder.setOnClickListener(new HBGOnOptionListener<HBGRecyclerViewHolder>() {
                        @Override
                        public void onExecute(HBGRecyclerViewHolder param) {

                            // The item is looked up by the holder's adapter position at click time
                            // rather than captured at creation, because the listener is attached
                            // once and the holder is rebound to different rows.
                            StampParticipateDetail detail = mStampCardAdapter.getItem(param.getAdapterPosition());
                            onCardClick(detail.getNo());
                        }
                    });
                }

                @Override
                public void onBindViewHolder(StampCardViewHolder holder, int position) {

                    StampParticipateDetail detail = getItem(position);
                    holder.loadData(detail);
                }
            };

    /**
     * Same pattern as mStampCardAdapter but for cards not yet joined, using the second card
     * holder; taps here open the detail screen with isJoin false.
     */
    private HBGRecyclerAdapter<StampCard2ViewHolder, StampNotParticipateDetail> mNotJoinStampCardAdapter =
            new HBGRecyclerAdapter<StampCard2ViewHolder, StampNotParticipateDetail>() {

                @Override
                public StampCard2ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                    Context context = parent.getContext();
                    return new StampCard2ViewHolder(context);
                }

                @Override
                public void onCreateViewHolder(StampCard2ViewHolder holder, ViewGroup parent, int viewType) {

                    holder.setLayoutParams(new RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    holder.setOnClickListener(new HBGOnOptionListener<HBGRecyclerViewHolder>() {
                        @Override
                        public void onExecute(HBGRecyclerViewHolder param) {

                            StampNotParticipateDetail detail = mNotJoinStampCardAdapter.getItem(param.getAdapterPosition());
                            onCardClick(detail.getNo());
                        }
                    });
                }

                @Override
                public void onBindViewHolder(StampCard2ViewHolder holder, int position) {

                    StampNotParticipateDetail detail = getItem(position);
                    holder.loadData(detail);
                }
            };

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mStampListView = findViewById(R.id.list_content);
        mLayoutEmptyView = this.findViewById(R.id.layoutEmptyView);
        mButtonGoTo = this.findViewById(R.id.textGoToButton);

        // The array order defines the group positions that onModeChange and mButtonGoTo rely on:
        // index 0 is join, index 1 is not joined.
        mModeRadioButtons = new HBGRadioButton[2];
        mModeRadioButtons[0] = findViewById(R.id.radio_left);
        mModeRadioButtons[1] = findViewById(R.id.radio_right);

        mModeRadioGroup.setCheckItemList(mModeRadioButtons);

        findViewById(R.id.button_toolbar_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                StampHistoryFragment.Data.Request request = new StampHistoryFragment.Data.Request();
                StampFragment.this.startFragment(new StampHistoryFragment(), request);
            }
        });

        // Unchecked events are ignored so that only the newly checked button triggers a mode
        // change and a reload.
        mModeRadioGroup.addOnCheckedChangeListener((button, isChecked) -> {

            if (isChecked == false) {
                return;
            }

            onModeChange(mModeRadioGroup.getPosition(button));
        });

        // This only moves the selection to position 1 and relies on the change listener above to
        // switch to the not-joined mode and reload.
        mButtonGoTo.setOnClickListener((view) -> {
           mModeRadioGroup.setChecked(MODE_NOT_JOIN, true);
        });

        // First fetch, for the default join mode; loadData ignores the request argument.
        this.loadData(readDataRequest());
    }

    @Override
    public void onStatusResume() {
        super.onStatusResume();
    }

    /**
     * Maps a radio position to a mode; a position other than 0 or 1 keeps the current mode but
     * still refetches.
     */
    protected void onModeChange(int position) {

        switch (position) {
            case 0:
                mMode = MODE_JOIN;
                break;

            case 1:
                mMode = MODE_NOT_JOIN;
                break;
        }

        callSyncStampCard();
    }

    protected void onCardClick(String no) {

        StampDetailFragment.Data.Request request = new StampDetailFragment.Data.Request();
        request.setNo(no);

        // The flag follows the mode at tap time; since both adapters are cleared on each mode
        // change and filled only by a response for the matching mode, the visible cards belong to
        // that mode.
        if (mMode == MODE_JOIN) {
            request.setIsJoin(true);
        } else {
            request.setIsJoin(false);
        }

        this.startFragment(new StampDetailFragment(), request);
    }

    /**
     * Without a logged-in user it returns before clearing anything, so the list keeps its previous
     * contents and no loading indicator is shown.
     */
    public void callSyncStampCard() {

        UserDetail loginUser = HiLifeApplication.instance().getHiLifeManager().getLoginUser();

        if (loginUser == null) {
            return;
        }

        String account = loginUser.getAccount();


        // Both adapters are emptied so cards from the other mode cannot stay visible or clickable
        // while the new request is pending.
        mNotJoinStampCardAdapter.clear();
        mStampCardAdapter.clear();

        // Turned off only by the third listener of each API call below.
        setLoading(true);

        if (mMode == MODE_JOIN) {

            // Both requests carry the login token as the access token and the account inside the
            // data body.
            ApiStamp.GetParticipateCase.Request request = new ApiStamp.GetParticipateCase.Request();
            request.setAccessToken(loginUser.getToken());
            ApiStamp.GetParticipateCase.Request.Data data = new ApiStamp.GetParticipateCase.Request.Data();
            data.setAccount(account);
            request.setData(data);

            HiLifeApplication.instance()
                    .getApiManager()
                    .callApiStamp()
                    .asyncGetParticipateCase(request, new HBGOnOptionListener<ApiStamp.GetParticipateCase.Response>() {

                        @Override
                        public void onExecute(ApiStamp.GetParticipateCase.Response param) {

                            // The user may have switched modes while this request was in flight;
                            // the late result is dropped so it cannot replace the newer mode's
                            // list.
                            if (mMode != MODE_JOIN) {
                                return;
                            }

                            // The adapter is attached here rather than up front, so the list
                            // changes its source only once data for this mode is ready.
                            mStampListView.setAdapter(mStampCardAdapter);

                            List<StampParticipateDetail> items = param.getBody();
                            mStampCardAdapter.addItemList(items);

                            // Chooses between list and empty view by count; for example, an empty
                            // body leaves 0 items, which hides the list and shows layoutEmptyView.
                            if (mStampCardAdapter.getItemCount() > 0) {
                                mStampListView.setVisibility(View.VISIBLE);
                                mLayoutEmptyView.setVisibility(View.GONE);

                            } else {
                                mStampListView.setVisibility(View.GONE);
                                mLayoutEmptyView.setVisibility(View.VISIBLE);
                            }

                        }
                    }, new HBGOnOptionListener<String>() {

                        @Override
                        public void onExecute(String param) {

                            // Shows the returned message under the generic error title; the list
                            // stays empty because the adapters were already cleared.
                            StampFragment.this.showAlert(StampFragment.this.getString(R.string.n_error), param);
                        }
                    }, new HBGOnOptionListener<Void>() {

                        @Override
                        public void onExecute(Void param) {

                            setLoading(false);
                        }
                    });

        } else if (mMode == MODE_NOT_JOIN) {

            // In this mode the empty view is hidden before the request and no item-count check
            // follows, so an empty result leaves an empty list on screen.
            mStampListView.setVisibility(View.VISIBLE);
            mLayoutEmptyView.setVisibility(View.GONE);

            ApiStamp.GetNotParticipateCase.Request request = new ApiStamp.GetNotParticipateCase.Request();
            request.setAccessToken(loginUser.getToken());
            ApiStamp.GetNotParticipateCase.Request.Data data = new ApiStamp.GetNotParticipateCase.Request.Data();
            data.setAccount(account);
            request.setData(data);

            HiLifeApplication.instance()
                    .getApiManager()
                    .callApiStamp()
                    .asyncGetNotParticipateCase(request, new HBGOnOptionListener<ApiStamp.GetNotParticipateCase.Response>() {

                        @Override
                        public void onExecute(ApiStamp.GetNotParticipateCase.Response param) {

                            // Same stale-response guard as the join branch, keyed to the
                            // not-joined mode.
                            if (mMode != MODE_NOT_JOIN) {
                                return;
                            }

                            List<StampNotParticipateDetail> items = param.getBody();

                            mStampListView.setAdapter(mNotJoinStampCardAdapter);
                            mNotJoinStampCardAdapter.addItemList(items);
                        }
                    }, new HBGOnOptionListener<String>() {

                        @Override
                        public void onExecute(String param) {

                            StampFragment.this.showAlert(StampFragment.this.getString(R.string.n_error), param);
                        }
                    }, new HBGOnOptionListener<Void>() {

                        @Override
                        public void onExecute(Void param) {

                            setLoading(false);
                        }
                    });
        }
    }

    @Override
    public void loadData(Object object) {

        // Ignores its argument and refetches for whichever mode is current.
        callSyncStampCard();
    }

    @Override
    public boolean needLogin() {
        return true;
    }
}
