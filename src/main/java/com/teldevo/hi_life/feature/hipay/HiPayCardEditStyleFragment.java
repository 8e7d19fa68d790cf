/*
 * Edits the nickname and color of HiPay cards. loadData builds a working card list from the
 * request, and the page adapter shows one card per page with a tab strip. The color list offers
 * fixed values. Paging records the current card, and nickname edits and color clicks change that
 * card. Save stores the working list through the HiLife manager and finishes with RESULT_OK. Views
 * and adapters must be wired in onStatusCreated before loadData runs, because loadData pushes
 * items into both adapters and sets the page.
 */
package com.teldevo.hi_life.feature.hipay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.detail.HiPayCardDetail;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.hipay.holder.HiPayCardColorViewHolder;
import com.teldevo.hi_life.feature.hipay.holder.HiPayCardTabViewHolder;
import com.teldevo.hi_life.feature.hipay.holder.HiPayCardViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_widget.adapter.HBGPageAdapter;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.list.page.HBGPageView;
import priv.liten.v3_hbg_widget.list.recycler.holder.HBGRecyclerCheckViewHolder;

public class HiPayCardEditStyleFragment extends HiLifeSubFragment {

    private Data mData = new Data();
    private HBGPageView mCardPageView;
    private HBGRecyclerView mCardTabListView;
    private HBGRecyclerView mCardColorListView;
    private HBGButton mSaveButton;

    /**
     * One adapter drives two views: its page adapter feeds mCardPageView and its tab adapter feeds
     * mCardTabListView, so the shown page and tab come from the same item list.
     */
    private HBGPageAdapter<HiPayCardDetail> mCardAdapter = new HBGPageAdapter<HiPayCardDetail>() {
        @Override
        public HBGRecyclerViewHolder getPageItemViewHolder(ViewGroup parent, int viewType) {
            return new HiPayCardViewHolder(parent.getContext());
        }

        @Override
        public void onPageCreateViewHolder(HBGRecyclerViewHolder holder, ViewGroup parent, int viewType) {
            // Each page fills the pager in both directions.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            if (holder instanceof HiPayCardViewHolder) {
                ((HiPayCardViewHolder) holder).setOnNicknameChangedListener(new HBGOnOptionListener<String>() {
                    @Override
                    public void onExecute(String v) {
                        onCardNicknameChanged(v);
                    }
                });
            }
        }

        @Override
        public HBGRecyclerCheckViewHolder getTabItemViewHolder(ViewGroup parent, int viewType) {
            return new HiPayCardTabViewHolder(parent.getContext());
        }

        @Override
        public void onTabCreateViewHolder(HBGRecyclerCheckViewHolder holder, ViewGroup parent, int viewType) {
            // Tabs are square: the getPxByDp result for 24, truncated to int, is used for both
            // width and height.
            int sizePx = (int) HBGDimensionParseUtils.getPxByDp(24);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(sizePx, sizePx));
        }
    };
    private HBGRecyclerAdapter<HiPayCardColorViewHolder, Integer> mCardColorListAdapter = new HBGRecyclerAdapter<HiPayCardColorViewHolder, Integer>() {
        @Override
        public HiPayCardColorViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
            return new HiPayCardColorViewHolder(parent.getContext());
        }

        @Override
        public void onCreateViewHolder(final HiPayCardColorViewHolder holder, ViewGroup parent, int viewType) {

            holder.setOnClickListener(new HBGOnOptionListener<HBGRecyclerViewHolder>() {
                @Override
                public void onExecute(HBGRecyclerViewHolder v) {
                    // The holder's adapter position picks the color from the response list. A null
                    // result ends the click with no change.
                    Integer color = HBGListUtils.get(
                            mData.getResponse().getColorList(),
                            v.getAdapterPosition()
                    );

                    if (color == null) {
                        return;
                    }

                    onColorClick(color);
                }
            });
        }

        @Override
        public void onBindViewHolder(HiPayCardColorViewHolder holder, int position) {
            holder.loadData(getItem(position));
        }
    };

    public static class Data extends FeatureData<Data.Request, Data.Response> {

        public static class Request {
            private List<HiPayCardDetail> mCardList;
            private int mPosition;

            public List<HiPayCardDetail> getCardList() {
                return mCardList;
            }

            public void setCardList(List<HiPayCardDetail> cardList) {
                mCardList = cardList;
            }

            public int getPosition() {
                return mPosition;
            }

            public void setPosition(int position) {
                mPosition = position;
            }
        }

        public static class Response {
            private List<HiPayCardDetail> mCardList = new ArrayList<>();
            private List<Integer> mColorList = new ArrayList<>();
            /**
             * Stays null until the page adapter reports a current item. The nickname and color
             * handlers do nothing while it is null.
             */
            private HiPayCardDetail mCheckedCard;

            public List<HiPayCardDetail> getCardList() {
                return mCardList;
            }

            public void setCardList(List<HiPayCardDetail> cardList) {
                mCardList = cardList;
            }

            public HiPayCardDetail getCheckedCard() {
                return mCheckedCard;
            }

            public void setCheckedCard(HiPayCardDetail checkedCard) {
                mCheckedCard = checkedCard;
            }

            public List<Integer> getColorList() {
                return mColorList;
            }

            public void setColorList(List<Integer> colorList) {
                this.mColorList = colorList;
            }
        }

        public Data() {
            setResponse(new Response());
        }
    }

    public HiPayCardEditStyleFragment() {
        super(R.layout.fragment_hipay_card_edit_style);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        mCardPageView = findViewById(R.id.list_card);
        mCardTabListView = findViewById(R.id.list_tab_card);
        mCardColorListView = findViewById(R.id.list_color);
        mSaveButton = findViewById(R.id.button_save);

        mCardPageView.setAdapter(mCardAdapter.getPageAdapter());
        mCardTabListView.setAdapter(mCardAdapter.getTabAdapter());
        mCardColorListView.setAdapter(mCardColorListAdapter);

        mCardAdapter.setOnCurrentItemChangeListener(new HBGOnOptionListener<HiPayCardDetail>() {
            @Override
            public void onExecute(HiPayCardDetail v) {
                onCardChange(v);
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSave();
            }
        });

        // Runs last so that the adapters and listeners exist before the data arrives.
        loadData(readDataRequest());
    }

    public void onCardChange(HiPayCardDetail v) {
        mData.getResponse().setCheckedCard(v);
    }

    public void onCardNicknameChanged(String v) {
        HiPayCardDetail card = mData.getResponse().getCheckedCard();

        if (card == null) {
            return;
        }

        card.setCustomName(v);
    }

    public void onColorClick(int color) {
        HiPayCardDetail card = mData.getResponse().getCheckedCard();

        if (card == null) {
            return;
        }

        card.setColor(color);
        // The adapter update redraws the cards so the new color shows. Nickname changes are not
        // followed by an update.
        mCardAdapter.update();
    }

    public void onSave() {
        // The whole working list is saved, including cards that were not edited.
        HiLifeApplication.instance().getHiLifeManager().setHiPayCardStyleList(mData.getResponse().getCardList());
        setResultCode(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void loadData(Object data) {
        if (!(data instanceof Data.Request)) {
            return;
        }

        Data.Request request = (Data.Request) data;
        Data.Response response = mData.getResponse();

        List<HiPayCardDetail> cardList = new ArrayList<>();

        // Edits are made on the cloneStyle() results kept in the response, and those are what
        // onSave stores. request.getCardList() must not be null, or this loop throws.
        for (HiPayCardDetail card : request.getCardList()) {
            cardList.add(card.cloneStyle());
        }

        response.setCardList(cardList);
        // Fifteen fixed values, offered in this order. A clicked value is passed to setColor
        // unchanged.
        response.setColorList(Arrays.asList(
                -9287252,
                -5418862,
                -2603922,
                -1480390,
                -1144514,
                -16414514,
                -9845574,
                -12010570,
                -8733106,
                -5257599,
                -10781486,
                -4802889,
                -7304333,
                -2578622,
                -5738926
        ));

        mCardAdapter.setItemList(response.getCardList());
        mCardColorListAdapter.setItemList(response.getColorList());
        // Opens on the requested card without animation. The position indexes into the working
        // list built above.
        mCardPageView.setCurrentItem(request.getPosition(), false);
    }
}
