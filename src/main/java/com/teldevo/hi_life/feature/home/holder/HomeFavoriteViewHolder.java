/*
 * Shows a fixed row of tool shortcuts laid out in XML. The constructor wraps each child of the
 * root's first child in a ToolsItemViewHolder, hides its favorite button and button background,
 * and attaches one shared click listener that reports the tapped slot's index. loadData fills the
 * slots in order from a ToolGroupDetail, so the layout decides how many tools appear, not the
 * data.
 */
package com.teldevo.hi_life.feature.home.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.ToolDetail;
import com.teldevo.hi_life.data.detail.ToolGroupDetail;
import com.teldevo.hi_life.feature.tools.holder.ToolsItemViewHolder;
import com.teldevo.hi_life.feature.tools.view.ToolsItemView;

import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGListUtils;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public class HomeFavoriteViewHolder extends HBGRecyclerViewHolder {

    private List<ToolsItemViewHolder> mToolsHolderList;

    private HBGOnOptionListener<Integer> mOnToolClickListener;

    public HomeFavoriteViewHolder(Context context) {
        super(View.inflate(context, R.layout.item_index_favorite, null));

        mToolsHolderList = new ArrayList<>();
        // The root must be a ViewGroup whose first child holds only ToolsItemView children, or the
        // casts fail.
        ViewGroup horizontalView = (ViewGroup) ((ViewGroup) itemView).getChildAt(0);
        for (int i = 0, count = horizontalView.getChildCount(); i < count; i++) {
            ToolsItemViewHolder holder = new ToolsItemViewHolder((ToolsItemView) horizontalView.getChildAt(i));
            ToolsItemView view = holder.getView();
            view.getFavoriteButton().setVisibility(View.GONE);
            view.getButtonLayout().setBackground(null);
            // The holder is stored as a tag so the shared click listener can get it back from the
            // clicked view.
            view.setTag(R.id.v3_hbg_widget_tag_holder, holder);

            mToolsHolderList.add(holder);
        }

        View.OnClickListener onToolClick = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ToolsItemViewHolder holder = (ToolsItemViewHolder) view.getTag(R.id.v3_hbg_widget_tag_holder);
                // The index is the slot's place in mToolsHolderList, which follows child order and
                // matches the tool list index used in loadData.
                int index = mToolsHolderList.indexOf(holder);
                if (mOnToolClickListener != null) {
                    mOnToolClickListener.onExecute(index);
                }
            }
        };

        for (ToolsItemViewHolder holder : mToolsHolderList) {
            holder.getView().setOnClickListener(onToolClick);
        }
    }

    @Override
    public void loadData(Object dataRequest) {
        if (!(dataRequest instanceof ToolGroupDetail)) {
            return;
        }
        List<ToolDetail> list = ((ToolGroupDetail) dataRequest).getToolList();
        int listSize = mToolsHolderList.size();
        // The loop runs over slots, not tools; with 4 slots and 6 tools, only the first 4 are
        // bound.
        for (int i = 0; i < listSize; i++) {
            mToolsHolderList.get(i).loadData(HBGListUtils.get(list, i));
        }
    }

    public void setOnToolClickListener(HBGOnOptionListener<Integer> listener) {
        mOnToolClickListener = listener;
    }
}
