/*
 * Changes views in place. It resizes a TextView's compound drawables through HBGDrawableUtils, and
 * it swaps a ViewGroup child for another view in the same slot with the same layout parameters.
 */
package priv.liten.v3_hbg_utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import priv.liten.v3_hbg_config.data.HBGSize;

/**
 * View控件常用方法
 *
 * */
public class HBGViewUtils {
	public static void setDrawables(TextView view, HBGSize left, HBGSize top, HBGSize right, HBGSize bottom) {
		if (view == null) return;
		// Relative drawables come in start, top, end, bottom order, so left and right here act on
		// start and end. A null size leaves that drawable as it is.
		Drawable[] drawables = view.getCompoundDrawablesRelative();
		if (left != null) HBGDrawableUtils.setBounds(drawables[0], left);
		if (top != null) HBGDrawableUtils.setBounds(drawables[1], top);
		if (right != null) HBGDrawableUtils.setBounds(drawables[2], right);
		if (bottom != null) HBGDrawableUtils.setBounds(drawables[3], bottom);
		// setCompoundDrawablesRelative uses each drawable's current bounds, so setting the
		// drawables back applies the new sizes.
		view.setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	/**
	 * 替换view
	 *
	 * @param id
	 *            需要替换的view Id
	 * @param newView
	 *            新的view
	 * */
	public static void replaceView(ViewGroup viewGroup, int id, View newView) {
		// 找到对应的view
		View view = viewGroup.findViewById(id);
		// 沿用原view的布局参数和位置
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// The index is read before removal so the new view lands in the old view's slot, taking
		// the old view's layout params.
		int index = viewGroup.indexOfChild(view);
		viewGroup.removeViewAt(index);
		viewGroup.addView(newView, index, params);
	}
}
