/*
 * Makes a button that opens a single-choice list dialog with no title and no option buttons.
 * Tapping a row selects its item, updates the button text, notifies the listener and closes the
 * dialog. Rows find their holder through a view tag and read the item at the holder's adapter
 * position. setItemList replaces the items and selects the one at mDefaultPosition, or null if
 * that index is out of range.
 */
package priv.liten.v3_hbg_widget.spinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import priv.liten.v3_hbg_impl.impl.HBGConvertImpl;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.dialog.HBGSpinnerDialog;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class HBGOptionSpinner extends HBGButton {

	private HBGConvertImpl<Object, String> mButtonTextConverter;
	private HBGConvertImpl<Object, String> mItemTextConverter = CONVERTER_TEXT_DEFAULT;

	private OptionDialog mDialog;

	private HBGOnOptionListener<Object> mOnSelectChangeListener;
	private Object mSelectItem;

	/**
	 * Read only by setItemList; changing it later does not change the current selection.
	 */
	private int mDefaultPosition = 0;

	private HBGRecyclerAdapter<OptionViewHolder, Object> mAdapter = new HBGRecyclerAdapter<OptionViewHolder, Object>() {

		// One listener is shared by all rows; it reads the holder from the tag that
		// OptionViewHolder sets on its view, and returns early when no tag is present.
		private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HBGRecyclerViewHolder holder = (HBGRecyclerViewHolder) v.getTag(R.id.v3_hbg_widget_tag_holder);
				if (holder == null) {
					return;
				}
				onOptionClick(getItem(holder.getAdapterPosition()));
			}
		};

		@Override
		public OptionViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
			Context context = parent.getContext();
			return new OptionViewHolder(context);
		}

		@Override
		public void onCreateViewHolder(OptionViewHolder holder, ViewGroup parent, int viewType) {
			holder.getItemView().setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
			holder.getItemView().setOnClickListener(mOnItemClickListener);
		}

		@Override
		public void onBindViewHolder(OptionViewHolder holder, int position) {
			Object item = getItem(position);
			holder.loadData(mItemTextConverter.convert(item));
		}
	};

	public HBGOptionSpinner(Context context) {
		this(context, null);
	}

	public HBGOptionSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.v3_hbg_optionSpinnerStyle);
	}

	public HBGOptionSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HBGOptionSpinner, 0, 0);

		// Uses the same default converter as the rows, so the button text and the row text match
		// until one of them is replaced.
		mButtonTextConverter = CONVERTER_TEXT_DEFAULT;

		ta.recycle();

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HBGOptionSpinner.this.onClick();
			}
		});
	}

	protected OptionDialog getDialog() {
		if (mDialog == null) {
			mDialog = new OptionDialog(getContext());
			mDialog.getListView().setAdapter(mAdapter);

			// The option buttons are hidden, so a row tap or a plain dismissal are the only ways
			// the dialog closes.
			mDialog.setOptionVisible(false);
			mDialog.setTitleVisible(false);
		}
		return mDialog;
	}

	public void setButtonTextConverter(HBGConvertImpl<Object, String> converter) {
		if (mButtonTextConverter == converter) {
			return ;
		}
		mButtonTextConverter = converter;
		setText(mButtonTextConverter.convert(mSelectItem));
	}

	public void setItemTextConverter(HBGConvertImpl<Object, String> converter) {
		if (mItemTextConverter == converter) {
			return ;
		}
		mItemTextConverter = converter;
		mAdapter.notifyDataSetChanged();
	}

	public int getDefaultPosition() {
		return mDefaultPosition;
	}

	/**
	 * Only later setItemList calls use this; the current selection stays as it is.
	 */
	public void setDefaultPosition(int defaultPosition) {
		mDefaultPosition = defaultPosition;
	}

	/** Get Dialog Selected Item */
	public Object getSelectItem() {
		return mSelectItem;
	}

	/** Set Dialog Selected Item */
	public void setSelectItem(Object selectItem) {
		// Compares references: setting the same object again does not notify, while an equal but
		// distinct object does.
		if (mSelectItem == selectItem) {
			return ;
		}

		mSelectItem = selectItem;
		setText(mButtonTextConverter.convert(mSelectItem));
		callOnSelectChange();
	}

	/** Auto get Dialog ItemList then set Selected Item */
	public void setSelectPosition(int selectPosition) {
		// The item is taken from the adapter's list; what happens for an out-of-range index
		// depends on the adapter's getItem.
		setSelectItem(mAdapter.getItem(selectPosition));
	}

	/** Set Dialog ItemList, and select the item at the default position */
	public void setItemList(List<?> itemList) {
		if (itemList == null) {
			mAdapter.clear();
			setSelectItem(null);
		} else {
			mAdapter.setItemList(new ArrayList<>(itemList));
			// For example, with default position 0 and items [A, B], A is selected; an empty list
			// or a negative default selects null.
			setSelectItem(mDefaultPosition >= 0 && mDefaultPosition < itemList.size() ? itemList.get(mDefaultPosition) : null);
		}
	}

	public void setItemArray(Object... itemArray) {
		// Arrays.asList wraps the varargs; setItemList then copies them into the adapter.
		setItemList(Arrays.asList(itemArray));
	}

	/** Get Spinner OnSelectChangeListener */
	public HBGOnOptionListener<Object> getOnSelectChangeListener() {
		return mOnSelectChangeListener;
	}

	/** Set Spinner OnSelectChangeListener */
	public void setOnSelectChangeListener(HBGOnOptionListener<Object> onSelectChangeListener) {
		mOnSelectChangeListener = onSelectChangeListener;
	}

	protected void onClick() {
		getDialog().show();
	}

	protected void onOptionClick(Object newItem) {
		// The item is selected before the dialog closes, so the listener runs while the dialog is
		// still showing.
		setSelectItem(newItem);
		getDialog().dismiss();
	}

	/** Call OnSelectChangeListener */
	public void callOnSelectChange() {
		if (mOnSelectChangeListener != null) {
			mOnSelectChangeListener.onExecute(getSelectItem());
		}
	}

	/** {@link HBGOptionSpinner} BindItemView Holder */
	private static class OptionViewHolder extends HBGRecyclerViewHolder {

		public OptionViewHolder(Context context) {
			super(new HBGButton(context, null, R.attr.v3_hbg_optionSpinnerListItemStyle));
			// This tag is how the adapter's shared click listener finds the holder from the
			// clicked view.
			getItemView().setTag(R.id.v3_hbg_widget_tag_holder, this);
		}

		protected HBGTextView getItemView() {
			return (HBGTextView) itemView;
		}

		@Override
		public void loadData(Object item) {
			getItemView().setText(String.valueOf(item));
		}
	}
	
	/** OptionDialog of {@link HBGOptionSpinner} */
	private static class OptionDialog extends HBGSpinnerDialog {

		private HBGRecyclerView mListView;

		public OptionDialog(Context context) {
			// The list is created in code with the option-spinner list style, and it becomes the
			// dialog's spinner view.
			super(context, new HBGRecyclerView(context, null, R.attr.v3_hbg_optionSpinnerListStyle));

			mListView = (HBGRecyclerView) getSpinnerView();

			// A vertical, non-reversed layout manager is added only when the list does not already
			// have one.
			if (mListView.getLayoutManager() == null) {
				mListView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
			}
		}

		protected HBGRecyclerView getListView() {
			return mListView;
		}
	}

	/** Dafault text converter **/
	private static final HBGConvertImpl<Object, String> CONVERTER_TEXT_DEFAULT = new HBGConvertImpl<Object, String>() {
		@Override
		public String convert(Object data) {
			if (data == null) {
				// Gives empty text for a null item, so a cleared selection shows a blank button.
				return "";
			}
			return data.toString();
		}
	};
}
