/*
 * Binds a tool entry to one list row and reports when the user toggles the row's favorite button.
 * loadData shows the favorite state, a circular hint background coloured by content type, the
 * first letter of the title as hint text, the image and the name. The mFavoriteLock flag is raised
 * while loadData sets the checked state in code. The button's change callback skips the listener
 * while the flag is up, so only user toggles reach mOnFavoriteChangeListener.
 */
package com.teldevo.hi_life.feature.tools.holder;

import android.content.Context;
import android.widget.Checkable;

import androidx.core.content.ContextCompat;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.ToolDetail;
import com.teldevo.hi_life.feature.tools.view.ToolsItemView;

import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

public class ToolsItemViewHolder extends HBGRecyclerViewHolder {

    /**
     * True only while loadData is setting the button's state, so that change is not reported as a
     * user toggle.
     */
    private boolean mFavoriteLock = false;
    private HBGOnOptionListener<ToolsItemViewHolder> mOnFavoriteChangeListener;

    public ToolsItemViewHolder(Context context) {
        this(new ToolsItemView(context));
    }

    public ToolsItemViewHolder(ToolsItemView view) {
        super(view);

        // Registered once per holder and kept across rebinds; the listener receives the holder
        // itself and must read the current data or position from it.
        getView().getFavoriteButton().addOnCheckedChangeListener(new HBGOnCheckedChangeListener() {
            @Override
            public void onChanged(Checkable view2, boolean checked) {
                if (!mFavoriteLock && mOnFavoriteChangeListener != null) {
                    mOnFavoriteChangeListener.onExecute(ToolsItemViewHolder.this);
                }
            }
        });
    }

    public ToolsItemView getView() {
        return (ToolsItemView)itemView;
    }

    public void setOnFavoriteChangeListener(HBGOnOptionListener<ToolsItemViewHolder> listener) {
        mOnFavoriteChangeListener = listener;
    }

    @Override
    public void loadData(Object data) {
        ToolsItemView view = getView();

        if(data instanceof ToolDetail) {
            ToolDetail detail = (ToolDetail)data;

            // The lock must be raised before setChecked, because setting the state fires the
            // checked-change callback.
            mFavoriteLock = true;

            view.getFavoriteButton().setChecked(detail.isFavorite());

            mFavoriteLock = false;

            // For a content type other than 0, 1 or 2, bgColor stays null and null is passed on as
            // the hint background colour.
            Integer bgColor = null;
            switch (detail.getContentType()) {
                case 0: {
                    bgColor = ContextCompat.getColor(getContext(), R.color.gray);
                    break;
                }
                case 1: {
                    bgColor = ContextCompat.getColor(getContext(), R.color.orange);
                    break;
                }
                case 2: {
                    bgColor = ContextCompat.getColor(getContext(), R.color.green);
                    break;
                }
            }

            view.getIconView().setHintBackground(HBGImageView.HintBackgroundShape.CIRCLE, bgColor);

            // The hint is the first character of the title, or empty when the title is null or
            // empty; for example, "Weather" gives "W".
            String hintTxt = HBGStringUtils.getNoNull(detail.getTitle());
            if(hintTxt.length()>0) {
                hintTxt = hintTxt.substring(0, 1);
            }

            view.getIconView().setHintText(hintTxt);
            view.getIconView().setImageUrl(detail.getImageUrl());
            view.getNameView().setText(detail.getTitle());
        } else {
            // Any data that is not a ToolDetail, null included, clears the row; the hint
            // background and hint text are not reset here and keep their values from the previous
            // binding.
            mFavoriteLock = true;

            view.getFavoriteButton().setChecked(false);

            mFavoriteLock = false;

            view.getIconView().setImageUrl("");
            view.getNameView().setText("");
        }
    }

}
