/*
 * Makes a button that opens a multi-select list dialog and shows the committed selection as its
 * text. A click copies the committed selection into the check adapter and shows a dialog that is
 * built on first use and then reused. Choosing the option with id 1 reads the adapter's checked
 * items back through onOptionCheck into setSelectItemList. That call refreshes the button text
 * through the button converter and notifies the listener. The candidate items live in the adapter
 * and the committed selection lives in mSelectItemList; replacing the items always clears the
 * selection.
 */
package priv.liten.v3_hbg_widget.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import priv.liten.v3_hbg_impl.impl.HBGCheckableImpl;
import priv.liten.v3_hbg_impl.impl.HBGConvertImpl;
import priv.liten.v3_hbg_impl.listener.HBGOnCheckedChangeListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.adapter.HBGCheckRecyclerAdapter;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.button.HBGCheckButton;
import priv.liten.v3_hbg_widget.dialog.HBGSpinnerDialog;
import priv.liten.v3_hbg_widget.list.HBGRecyclerView;
import priv.liten.v3_hbg_widget.list.HBGRecyclerViewHolder;

/**
 * ListDialog bind to a {@link HBGButton}
 */
public class HBGCheckSpinner extends HBGButton {

	/**
	 * The button text is built from the whole selection list, not from one item; by default each
	 * item goes through String.valueOf and the results are joined with ", ".
	 */
	private HBGConvertImpl<List<Object>, String> mButtonTextConverter = CONVERTER_BUTTON_TEXT_DEFAULT;
	private HBGConvertImpl<Object, String> mItemTextConverter = CONVERTER_ITEM_TEXT_DEFAULT;

	private CharSequence mDialogTitle;
	private OptionDialog mDialog;

	private HBGOnOptionListener<List<Object>> mOnSelectChangeListener;
	/**
	 * The list object is never replaced, only cleared and refilled; getSelectItemList hands out
	 * copies, so callers cannot change it from outside.
	 */
	private List<Object> mSelectItemList = new ArrayList<>();

	/**
	 * Holds the candidate items and their checked state; getDialog attaches this same adapter to
	 * the dialog's list, so both read the same data.
	 */
	private HBGCheckRecyclerAdapter<OptionViewHolder, Object> mAdapter = new HBGCheckRecyclerAdapter<OptionViewHolder, Object>() {
		@Override
		public OptionViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
			Context context = parent.getContext();
			return new OptionViewHolder(context);
		}

		@Override
		public void onCreateViewHolder(OptionViewHolder holder, ViewGroup parent, int viewType) {
			holder.getItemView().setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		}

		@Override
		protected void onBindCheckViewHolder(OptionViewHolder holder, int position) {
			Object item = getItem(position);
			// The row text is converted here, before loadData, which applies String.valueOf again.
			holder.loadData(mItemTextConverter.convert(item));
		}
	};

	public HBGCheckSpinner(Context context) {
		this(context, null);
	}

	public HBGCheckSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.v3_hbg_optionCheckSpinnerStyle);
	}

	public HBGCheckSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HBGCheckSpinner.this.onClick();
			}
		});
	}

	/**
	 * Built lazily and cached; a title set before creation is kept in mDialogTitle and applied
	 * here, and setTitle forwards later titles directly.
	 */
	protected OptionDialog getDialog() {
		if (mDialog == null) {
			mDialog = new OptionDialog(getContext());
			mDialog.setTitleVisible(false);
			if (mDialogTitle != null) {
				mDialog.setTitle(mDialogTitle);
			}
			mDialog.getListView().setAdapter(mAdapter);
			mDialog.setOnOptionClickListener(new HBGOnOptionListener<Integer>() {
				@Override
				public void onExecute(Integer value) {
					// The dialog closes for every option, but only id 1 (the "yes" entry set up in
					// OptionDialog) commits; for id 0 the checks are discarded, because the next
					// onClick reloads them from mSelectItemList.
					mDialog.dismiss();
					// 1 is the "yes" option
					if (value == 1) {
						List<Object> checkedItemList = mAdapter.getCheckedItemList();
						onOptionCheck(checkedItemList);
					}
				}
			});
		}
		return mDialog;
	}

	/** Set Dialog Title */
	public void setTitle(CharSequence title) {
		mDialogTitle = title;
		if (mDialog != null) {
			mDialog.setTitle(title);
		}
	}

	public void setButtonTextConverter(HBGConvertImpl<List<Object>, String> converter) {
		if (mButtonTextConverter == converter) {
			return ;
		}
		mButtonTextConverter = converter;
		// Refreshes the text at once, so the new converter applies to the current selection
		// without waiting for the next change.
		setText(mButtonTextConverter.convert(mSelectItemList));
	}

	public void setItemTextConverter(HBGConvertImpl<Object, String> converter) {
		if (mItemTextConverter == converter) {
			return ;
		}
		mItemTextConverter = converter;
		// Rebinds the rows so they are converted again with the new item converter.
		mAdapter.notifyDataSetChanged();
	}

	public List<Object> getSelectItemList() {
		return new ArrayList<>(mSelectItemList);
	}

	/**
	 * Fires the listener even when the new contents equal the old; null or an empty list both
	 * leave an empty selection, and the listener then gets an empty list.
	 */
	public void setSelectItemList(List<?> itemList) {
		mSelectItemList.clear();
		if (itemList != null) {
			mSelectItemList.addAll(itemList);
		}
		setText(mButtonTextConverter.convert(mSelectItemList));
		callOnSelectChange();
	}

	/**
	 * The selection is reset so that it never holds items from a previous item set; this also
	 * triggers the listener with an empty list.
	 */
	public void setItems(List<?> itemList) {
		if (itemList == null) {
			mAdapter.clear();
		} else {
			mAdapter.setItemList(new ArrayList<>(itemList));
		}
		setSelectItemList(null);
	}

	public void setItems(Object... itemArray) {
		// With no arguments this passes an empty list rather than null, so the adapter gets an
		// empty list instead of being cleared.
		setItems(Arrays.asList(itemArray));
	}

	/** Get Spinner OnSelectChangeListener */
	public HBGOnOptionListener<List<Object>> getOnSelectChangeListener() {
		return mOnSelectChangeListener;
	}

	/** Set Spinner OnSelectChangeListener */
	public void setOnSelectChangeListener(HBGOnOptionListener<List<Object>> onSelectChangeListener) {
		mOnSelectChangeListener = onSelectChangeListener;
	}

	protected void onClick() {
		// Restores the checks to the committed selection before showing, so changes left over from
		// a cancelled opening never appear.
		mAdapter.setCheckedItemList(mSelectItemList);
		getDialog().show();
	}

	/**
	 * This is the hook that runs after confirmation; subclasses can override it to filter or
	 * reject the checked items before they are committed.
	 */
	protected void onOptionCheck(List<Object> selectItemList) {
		setSelectItemList(selectItemList);
	}

	/** Call OnSelectChangeListener */
	public void callOnSelectChange() {
		if (mOnSelectChangeListener != null) {
			// The listener receives a copy, so changing that list does not alter the spinner's
			// state.
			mOnSelectChangeListener.onExecute(getSelectItemList());
		}
	}

	/** {@link HBGButton} BindItemView Holder */
	private static class OptionViewHolder extends HBGRecyclerViewHolder implements HBGCheckableImpl {

		/**
		 * Listeners registered through HBGCheckableImpl; they are told about changes on the inner
		 * HBGCheckButton.
		 */
		private List<HBGOnCheckedChangeListener> mOnCheckedChangeListenerList = new ArrayList<>();

		private OptionViewHolder(Context context) {
			super(new HBGCheckButton(context, null, R.attr.v3_hbg_optionCheckSpinnerListItemStyle));
			// Passes the button's check changes on to this holder's listeners, with the holder
			// itself as the Checkable source.
			getItemView().addOnCheckedChangeListener(new HBGOnCheckedChangeListener() {
				@Override
				public void onChanged(Checkable v, boolean isChecked) {
					for (HBGOnCheckedChangeListener onCheckedChangeListener : mOnCheckedChangeListenerList) {
						onCheckedChangeListener.onChanged(OptionViewHolder.this, OptionViewHolder.this.isChecked());
					}
				}
			});
		}

		private HBGCheckButton getItemView() {
			return (HBGCheckButton) itemView;
		}

		@Override
		public boolean addOnCheckedChangeListener(HBGOnCheckedChangeListener onCheckedChangeListener) {
			return mOnCheckedChangeListenerList.add(onCheckedChangeListener);
		}

		@Override
		public boolean removeOnCheckedChangeListener(HBGOnCheckedChangeListener onCheckedChangeListener) {
			return mOnCheckedChangeListenerList.remove(onCheckedChangeListener);
		}

		@Override
		public boolean isChecked() {
			return getItemView().isChecked();
		}

		@Override
		public void setChecked(boolean checked) {
			getItemView().setChecked(checked);
		}

		@Override
		public void toggle() {
			getItemView().toggle();
		}

		@Override
		public void loadData(Object item) {
			getItemView().setText(String.valueOf(item));
		}
	}

	/** OptionDialog of {@link HBGSpinnerDialog} */
	private static class OptionDialog extends HBGSpinnerDialog {

		private HBGRecyclerView mListView;

		public OptionDialog(Context context) {
			// The dialog content comes from an inflated layout; getSpinnerView must return an
			// HBGRecyclerView, or the cast throws ClassCastException.
			super(context, View.inflate(context, R.layout.v3_hbg_widget_check_spinner_dialog_list, null));

			mListView = (HBGRecyclerView) getSpinnerView();

			setOptionVisible(true);
			// The ids 0 (no) and 1 (yes) are the values that getDialog's option listener compares
			// against.
			setOptionInformation(
					new OptionInformation(0, context.getResources().getString(R.string.v3_hbg_widget_n_dialog_no)),
					new OptionInformation(1, context.getResources().getString(R.string.v3_hbg_widget_n_dialog_yes))
			);
		}

		protected HBGRecyclerView getListView() {
			return mListView;
		}
	}

	/** Dafault button text converter **/
	private static final HBGConvertImpl<List<Object>, String> CONVERTER_BUTTON_TEXT_DEFAULT = new HBGConvertImpl<List<Object>, String>() {
		@Override
		public String convert(List<Object> dataList) {
			// A null list gives empty text; a null item inside the list becomes "null" through
			// String.valueOf.
			if (dataList == null) {
				return "";
			}

			List<String> stringList = new ArrayList<>();
			for (Object item : dataList) {
				stringList.add(String.valueOf(item));
			}

			// The strings are joined by HBGStringUtils.getLink with ", " as the separator.
			return HBGStringUtils.getLink(stringList, ", ", false);
		}
	};

	/** Dafault item text converter **/
	private static final HBGConvertImpl<Object, String> CONVERTER_ITEM_TEXT_DEFAULT = new HBGConvertImpl<Object, String>() {
		@Override
		public String convert(Object data) {
			if (data == null) {
				// Gives an empty row label for a null item, not the text "null".
				return "";
			}
			return data.toString();
		}
	};
}
