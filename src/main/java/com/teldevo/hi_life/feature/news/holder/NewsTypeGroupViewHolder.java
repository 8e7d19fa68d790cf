/*
 * Shows a group of news types as a single-choice list inside one row of an outer list, with a head
 * area that can be hidden. loadData hands a NewsTypeGroupDetail's type list to a radio adapter and
 * checks the item at the group's stored position. The adapter's checked-item listener forwards
 * choices to the listener given to setOnTypeClickListener. mCheckedLock is raised around that
 * programmatic load so a check made while binding is not reported as a click.
 */
package com.teldevo.hi_life.feature.news.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.NewsTypeDetail;
import com.teldevo.hi_life.data.detail.NewsTypeGroupDetail;

import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_widget.adapter.HBGRadioRecyclerAdapter;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public class NewsTypeGroupViewHolder extends HBGRecyclerViewHolder {
    private HBGLinearLayout mHeadLayout;                            //類型群列表父容器...
    private HBGRecyclerView mTabListView;                           //類型群列表...
    private HBGOnOptionListener<NewsTypeDetail> mOnTypeClickListener;
    /**
     * True only while loadData is filling the adapter; the checked-item listener ignores changes
     * while it is set.
     */
    private boolean mCheckedLock = false;
    /**
     * Single-choice adapter whose rows are NewsTypeGroupItemViewHolder instances bound to
     * NewsTypeDetail items.
     */
    private HBGRadioRecyclerAdapter<NewsTypeGroupItemViewHolder, NewsTypeDetail> mTypeListAdapter = new HBGRadioRecyclerAdapter<NewsTypeGroupItemViewHolder, NewsTypeDetail>() {
        @Override
        public NewsTypeGroupItemViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();

            return new NewsTypeGroupItemViewHolder(context);
        }

        @Override
        public void onCreateViewHolder(NewsTypeGroupItemViewHolder holder, ViewGroup parent, int viewType) {
            // Rows are sized to their content in both directions instead of getting default layout
            // params.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onBindCheckViewHolder(NewsTypeGroupItemViewHolder holder, int position) {
            NewsTypeDetail model = getItem(position);

            holder.loadData(model);
        }
    };

    public NewsTypeGroupViewHolder(Context context) {
        super(View.inflate(context, R.layout.item_news_type_group, null));

        this.mHeadLayout = (HBGLinearLayout) findViewById(R.id.layout_head);
        this.mTabListView = (HBGRecyclerView) findViewById(R.id.list_tab);

        // Item animations are turned off, so rebinding and check changes redraw without animated
        // transitions.
        this.mTabListView.setItemAnimator(null);
        this.mTabListView.setAdapter(this.mTypeListAdapter);

        this.mTypeListAdapter.addOnCheckedItemChangeListener(new HBGOnOptionListener<NewsTypeDetail>() {
            @Override
            public void onExecute(NewsTypeDetail item) {
                if(mCheckedLock)
                {
                    return;
                }

                // Choices made before any listener is set are dropped, not queued.
                if(mOnTypeClickListener == null)
                {
                    return;
                }

                mOnTypeClickListener.onExecute(item);
            }
        });
    }

    public void setHeadEnable(boolean isEnable)
    {
        // GONE rather than INVISIBLE, so a hidden head takes no space in the row.
        this.mHeadLayout.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    public void setOnTypeClickListener(HBGOnOptionListener<NewsTypeDetail> listener)
    {
        this.mOnTypeClickListener = listener;
    }

    @Override
    public void loadData(Object data) {
        if(!(data instanceof NewsTypeGroupDetail))
        {
            // Other data leaves the previous type list and checked item as they were.
            return;
        }

        NewsTypeGroupDetail groupDetail = (NewsTypeGroupDetail) data;
        List<NewsTypeDetail> typeList = groupDetail.getTypeList();

        // Set before setItemList so that any checked-item change fired while items are replaced or
        // the stored position is applied is suppressed. It is cleared afterwards so later user
        // taps reach mOnTypeClickListener.
        this.mCheckedLock = true;

        this.mTypeListAdapter.setItemList(typeList);
        // The group's stored checked position is looked up in its type list through
        // HBGListUtils.get, and that item becomes the checked one.
        this.mTypeListAdapter.setCheckedItem(HBGListUtils.get(typeList, groupDetail.getCheckedPosition()));

        this.mCheckedLock = false;
    }
}
