/*
 * Collects a dependent's name, phone number and birthday and submits them as a new relative
 * through the welfare API. The birthday is picked from a date dialog and written into a text view.
 * On save, all three values are read back as text and put into one AddRelative request. Success
 * sets result code -1 and goes back to the binding record screen, which reloads its list on
 * resume. Failure shows the server message in a dialog.
 */
package com.teldevo.hi_life.feature.welfare;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiWelfare;

import java.util.Calendar;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.text.HBGTextInput;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class WelfareDependentBindingAddFragment extends HiLifeSubFragment {

	// Var.
	private HBGTextInput mPhoneInput;
	private HBGTextInput mNameInput;
	private HBGTextView mBirthdayView;

	public WelfareDependentBindingAddFragment() {
		super(R.layout.fragment_welfare_dependent_binding_add);
	}

	@Override
	public void onStatusCreated(Bundle savedInstanceState) {
		super.onStatusCreated(savedInstanceState);

		mPhoneInput = findViewById(R.id.input_phone);
		mNameInput = findViewById(R.id.input_name);
		mBirthdayView = findViewById(R.id.text_birthday);
		findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveClick();
			}
		});
		findViewById(R.id.layout_birthday).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBirthdayClick();
			}
		});

		loadData(null);
	}

	protected void onBirthdayClick() {
		// The dialog always opens on today's date; the birthday text already shown is not parsed
		// back, so reopening the dialog does not start from the chosen date.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are zero-based, so monthOfYear 0 becomes 1. Fields are not
				// zero-padded, so the fifth day of January in year Y is shown as Y/1/5, and
				// onSaveClick sends this same text as the birthday.
				String uiBirthday = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;

				// Hides the placeholder icon once a date is set; nothing in this screen shows it
				// again.
				findViewById(R.id.image_birthday).setVisibility(View.GONE);
				mBirthdayView.setText(uiBirthday);
			}
		};
		new DatePickerDialog(getContext(), AlertDialog.THEME_HOLO_LIGHT, callBack, year, month, day).show();
	}

	protected void onSaveClick() {
		String name = mNameInput.getText().toString();
		String phone = mPhoneInput.getText().toString();
		String birthday = mBirthdayView.getText().toString();

		// Loading is turned on before the request and is turned off only by the last callback
		// passed below.
		setLoading(true);

		ApiWelfare.AddRelative.Request request = new ApiWelfare.AddRelative.Request();
		request.setRelativeName(name);
		request.setRelativeCellNo(phone);
		request.setRelativeDOB(birthday);

		HiLifeApplication.instance().getApiManager()
				.callApiWelfare()
				.asyncAddRelative(request,
						new HBGOnOptionListener<ApiWelfare.AddRelative.Response>() {
							@Override
							public void onExecute(ApiWelfare.AddRelative.Response response) {
								setResultCode(-1);
								back(WelfareDependentBindingRecordFragment.class);
							}
						},
						new HBGOnOptionListener<String>() {
							@Override
							public void onExecute(String response) {
								showNoTitleNoCancelDialog(response);
							}
						},
						new HBGOnOptionListener<Void>() {
							@Override
							public void onExecute(Void response) {
								setLoading(false);
							}
						});
	}

	@Override
	public void loadData(Object extraData) {
	}
}
