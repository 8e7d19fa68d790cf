/*
 * A compound row view for a tool: it inflates the item_tools layout into itself and exposes the
 * favorite button, icon, name text and button container through getters, so a view holder can fill
 * them.
 */
package com.teldevo.hi_life.feature.tools.view;

import android.content.Context;
import android.util.AttributeSet;

import com.teldevo.hi_life.R;

import priv.liten.v3_hbg_widget.image.HBGImageCheckButton;
import priv.liten.v3_hbg_widget.image.HBGImageView;
import priv.liten.v3_hbg_widget.layout.HBGFrameLayout;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class ToolsItemView extends HBGFrameLayout {

    private HBGImageCheckButton mFavoriteButton;
    private HBGImageView mIconView;
    private HBGTextView mNameView;
    private HBGLinearLayout mButtonLayout;

    public ToolsItemView(Context context) {
        this(context, null);
    }

    public ToolsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as root attaches the layout's children to this frame, so the
        // findViewById calls below must come after it.
        inflate(getContext(), R.layout.item_tools, this);

        mFavoriteButton = findViewById(R.id.button_favorite);
        mIconView = findViewById(R.id.image_icon);
        mNameView = findViewById(R.id.text_name);
        mButtonLayout = findViewById(R.id.layout_button);

        // This makes the whole row receive clicks and focus, as well as its child views.
        setClickable(true);
        setFocusable(true);
    }

    public HBGImageCheckButton getFavoriteButton() {
        return mFavoriteButton;
    }

    public HBGImageView getIconView() {
        return mIconView;
    }

    public HBGTextView getNameView() {
        return mNameView;
    }

    public HBGLinearLayout getButtonLayout() {
        return mButtonLayout;
    }

}
