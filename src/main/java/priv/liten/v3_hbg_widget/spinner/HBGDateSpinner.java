/*
 * Makes a button that shows one date, kept inside a min/max range, and opens a dialog holding an
 * HBGDateSelector. Choosing the option with id 1 passes the selector's date to setDate. setDate
 * clamps the date to the range, skips equal values, refreshes the text and notifies the listener.
 * The text comes from a converter that picks a format string from a SparseArray by
 * mDateFormatEnum. The dialog is created on first need, or right away in the constructor when
 * ENABLE_WARM_UP is set; in edit mode no dialog is made.
 */
package priv.liten.v3_hbg_widget.spinner;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;

import priv.liten.v3_hbg_config.data.HBGDate;
import priv.liten.v3_hbg_impl.impl.HBGConvertImpl;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.R;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.dialog.HBGSpinnerDialog;
import priv.liten.v3_hbg_widget.selector.date.HBGDateSelector;
import priv.liten.v3_hbg_widget.selector.date.HBGDateSelectorImpl;

public class HBGDateSpinner extends HBGButton implements HBGDateSelectorImpl {

	/**
	 * A process-wide switch; when it is true, every new instance builds its dialog in the
	 * constructor instead of on the first click.
	 */
	public static boolean ENABLE_WARM_UP = true;

	private DateDialog mDateDialog;
	private HBGOnOptionListener<HBGDate> mOnDateChangeListener;

	/**
	 * Starts at the current date and is not clamped at construction; setDate changes this instance
	 * in place rather than replacing it.
	 */
	private HBGDate mDate = new HBGDate(Calendar.getInstance());
	private int mDateFormatEnum = 0;
	private HBGConvertImpl<HBGDate, String> mDateTextConverter;

	private SparseArray<String> mDateFormatMap;
	/**
	 * Months are zero-based (the text converter adds 1), so 11 in the default maximum is the
	 * twelfth month.
	 */
	private HBGDate mMinDate = new HBGDate(1900, 0, 1);
	private HBGDate mMaxDate = new HBGDate(2100, 11, 31);

	public HBGDateSpinner(Context context) {
		this(context, null);
	}

	public HBGDateSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.v3_hbg_dateSpinnerStyle);
	}

	public HBGDateSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		mDateTextConverter = new HBGConvertImpl<HBGDate, String>() {
			@Override
			public String convert(HBGDate input) {
				// The arguments are always year, zero-based month plus 1, day; the positional
				// indexes in the format decide the order. For example, year 1900, month 0, day 1
				// under format 2 gives "01-01-1900".
				return String.format(Locale.getDefault(),
						getDateFormatMap().get(mDateFormatEnum),
						input.getYear(), input.getMonth() + 1, input.getDay()
				);
			}
		};

		// The initial text uses format 0, because mDateFormatEnum starts at 0.
		setText(mDateTextConverter.convert(mDate));

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HBGDateSpinner.this.onClick();
			}
		});

		if (ENABLE_WARM_UP) {
			getDateDialog();
		}
	}

	protected DateDialog getDateDialog() {
		// Returns null in the layout editor, so no dialog is built there.
		if (isInEditMode()) {
			return null;
		}

		if (mDateDialog == null) {
			mDateDialog = new DateDialog(getContext());
			mDateDialog.setOnOptionClickListener(new HBGOnOptionListener<Integer>() {
				@Override
				public void onExecute(Integer value) {
					// 1 is the "yes" option
					if (value == 1) {
						// Other option ids leave the committed date unchanged.
						onDateSelect(mDateDialog.mDateSelector.getDate());
					}
				}
			});
		}
		return mDateDialog;
	}

	@Override
	public HBGDate getDate() {
		// Returns the internal instance, not a copy.
		return mDate;
	}

	@Override
	public void setDate(HBGDate date) {
		// Works on a copy so the caller's object is never stored; it clamps by comparing
		// toLongDate values against the range bounds.
		HBGDate resultDate = new HBGDate(date);
		long resultDateShort = resultDate.toLongDate();
		if (mMinDate.toLongDate() > resultDateShort) {
			resultDate.set(mMinDate);
		} else if (mMaxDate.toLongDate() < resultDateShort) {
			resultDate.set(mMaxDate);
		}

		// A value that equals the current date after clamping changes nothing, and the listener is
		// not called.
		if (resultDate.equals(mDate)) {
			return ;
		}

		mDate.set(resultDate);
		setText(mDateTextConverter.convert(mDate));
		if (mOnDateChangeListener != null) {
			mOnDateChangeListener.onExecute(mDate);
		}
	}

	@Override
	public void setDateFormatEnum(int dateFormatEnum) {
		if (mDateFormatEnum == dateFormatEnum) {
			return ;
		}

		// Only formats 0 to 2 are accepted; any other value is ignored without error.
		if (dateFormatEnum == 0
				|| dateFormatEnum == 1
				|| dateFormatEnum == 2) {
			mDateFormatEnum = dateFormatEnum;
			getDateDialog().mDateSelector.setDateFormatEnum(dateFormatEnum);
			setText(mDateTextConverter.convert(mDate));
		}
	}

	/**
	 * Adds or replaces a format string but does not refresh the current text; a key outside 0 to 2
	 * can never be selected.
	 */
	public void setDateFormatMap (int dateFormatEnum, String dateFormat) {
		getDateFormatMap().put(dateFormatEnum, dateFormat);
	}

	/** Formats take year, month, day: 0 = yyyy-MM-dd, 1 = MM-dd-yyyy, 2 = dd-MM-yyyy */
	protected SparseArray<String> getDateFormatMap() {
		// The defaults are filled in on first access, so setDateFormatMap overrides them rather
		// than starting from an empty map.
		if (mDateFormatMap == null) {
			mDateFormatMap = new SparseArray<>();
			mDateFormatMap.put(0, "%1$04d-%2$02d-%3$02d");
			mDateFormatMap.put(1, "%2$02d-%3$02d-%1$04d");
			mDateFormatMap.put(2, "%3$02d-%2$02d-%1$04d");
		}
		return mDateFormatMap;
	}

	@Override
	public void setMinDate(HBGDate minDate) {
		setDateRange(minDate, mMaxDate);
	}

	@Override
	public void setMaxDate(HBGDate maxDate) {
		setDateRange(mMinDate, maxDate);
	}

	@Override
	public void setDateRange(HBGDate minDate, HBGDate maxDate) {
		// A range whose minimum is not strictly earlier than its maximum is rejected with no
		// change.
		if (minDate.toLongDate() >= maxDate.toLongDate()) {
			return ;
		}
		mMinDate.set(minDate);
		mMaxDate.set(maxDate);
		getDateDialog().mDateSelector.setDateRange(minDate, maxDate);
		// Clamps the current date to the new range; if clamping moves it, the text and the
		// listener update through setDate.
		setDate(mDate);
	}

	public void setDateTextConverter(HBGConvertImpl<HBGDate, String> converter) {
		if (mDateTextConverter == converter) {
			return ;
		}
		mDateTextConverter = converter;
		setText(mDateTextConverter.convert(mDate));
	}

	private void onClick() {
		DateDialog dateDialog = getDateDialog();
		// The dialog is shown first, and then the selector is set to the committed date, so picks
		// that were never confirmed do not carry over.
		dateDialog.show();

		dateDialog.mDateSelector.setDate(mDate);
		dateDialog.mDateSelector.clearFocus();
	}

	private void onDateSelect(HBGDate date) {
		setDate(date);
	}

	@Override
	public void setOnDateChangeListener(HBGOnOptionListener<HBGDate> onDateChangeListener) {
		mOnDateChangeListener = onDateChangeListener;
	}

	private class DateDialog extends HBGSpinnerDialog {

		private HBGDateSelector mDateSelector;

		private DateDialog(Context context) {
			super(context, new HBGDateSelector(context));

			mDateSelector = (HBGDateSelector) getSpinnerView();

			setTitleVisible(false);
			setOptionInformation(
					new OptionInformation(0, HBGDateSpinner.this.getResources().getString(R.string.v3_hbg_widget_n_dialog_no)),
					new OptionInformation(1, HBGDateSpinner.this.getResources().getString(R.string.v3_hbg_widget_n_dialog_yes))
			);

			// Clears the selector's focus on every dismissal, whichever option closed the dialog.
			setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mDateSelector.clearFocus();
				}
			});
		}
	}
}
