/*
 * Handles the code check for welfare login: the user requests an auth code, types it in, and sends
 * it. Requesting a code calls ResendAuthCode and, on success, starts a 60-second countdown. The
 * countdown keeps the request button disabled and shows the seconds left. Sending calls
 * EnterAuthCode with the typed code and opens the welfare center on success. Both requests use
 * channel 1 and show server errors in a dialog.
 */
package com.teldevo.hi_life.feature.welfare;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiWelfare;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.text.HBGTextInput;

public class WelfareLoginCertificationFragment extends HiLifeSubFragment {

	// Variable.
	private HBGButton mMessageButton;
	private HBGTextInput mMessageInput;
	/**
	 * Assigned only after a successful resend; onDestroy uses it to stop the countdown.
	 */
	private CountDownTimer mCountDownTimer;

	public WelfareLoginCertificationFragment() {
		super(R.layout.fragment_welfare_login_certification);
	}

	@Override
	public void onStatusCreated(Bundle savedInstanceState) {
		super.onStatusCreated(savedInstanceState);

		mMessageButton = findViewById(R.id.button_message);
		mMessageInput = findViewById(R.id.input_message);
		findViewById(R.id.button_message).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMessageClick();
			}
		});
		findViewById(R.id.button_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSendClick();
			}
		});

		loadData(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			// cancel stops further ticks, and onFinish is then called directly to put the button
			// back in its enabled red state.
			mCountDownTimer.onFinish();
		}
	}

	protected void onMessageClick() {
		setLoading(true);

		ApiWelfare.ResendAuthCode.Request request = new ApiWelfare.ResendAuthCode.Request();
		request.setChannel(1);

		HiLifeApplication.instance().getApiManager()
				.callApiWelfare()
				.asyncResendAuthCode(request,
						new HBGOnOptionListener<ApiWelfare.ResendAuthCode.Response>() {
							@Override
							public void onExecute(ApiWelfare.ResendAuthCode.Response response) {
								// 60000 ms in total with a tick every 1000 ms, so the label counts
								// down second by second until onFinish enables the button again.
								mCountDownTimer = new CountDownTimer(60000, 1000) {
									public void onTick(long millisUntilFinished) {
										// Integer division drops the fraction: with 42,500 ms
										// left, the label shows "(42s)".
										String seconds = "(" + String.valueOf(millisUntilFinished / 1000) + "s)";
										mMessageButton.setText(getContext().getText(R.string.n_resend_message) + seconds);
										mMessageButton.setBackgroundColor(getResources().getColor(R.color.gray_dark));
										// Each tick reapplies the label, gray background and
										// disabled state, so another resend cannot start while the
										// timer runs.
										mMessageButton.setEnabled(false);
									}

									public void onFinish() {
										mMessageButton.setText(getText(R.string.n_resend_certification_code));
										mMessageButton.setBackgroundColor(getResources().getColor(R.color.red));
										mMessageButton.setEnabled(true);
									}
								}.start();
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

	protected void onSendClick() {
		setLoading(true);

		ApiWelfare.EnterAuthCode.Request request = new ApiWelfare.EnterAuthCode.Request();
		// The typed text is sent as typed, and the server decides whether it matches.
		request.setCode(mMessageInput.getText().toString());
		request.setChannel(1);

		HiLifeApplication.instance().getApiManager()
				.callApiWelfare()
				.asyncEnterAuthCode(request,
						new HBGOnOptionListener<ApiWelfare.EnterAuthCode.Response>() {
							@Override
							public void onExecute(ApiWelfare.EnterAuthCode.Response response) {
								// A successful check moves on to the welfare center as a new
								// fragment.
								startFragment(new WelfareCenterFragment(), null);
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
