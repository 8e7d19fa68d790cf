/*
 * Shows the about screen: app version, device model and OS version, with buttons for contact,
 * phone, website and two provision pages. onStatusCreated binds the views of fragment_about_us and
 * wires each click to a handler. Each handler either fires an Intent to another app or pushes a
 * new fragment with startFragment. getPermission asks for CALL_PHONE only when it is not yet
 * granted.
 */
package com.teldevo.hi_life.feature.about;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.feature.member_register.MemberProvisionFragment;

import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class AboutUsFragment extends HiLifeSubFragment
{
	// <editor-fold desc="fields">
	private HBGTextView mVersionView;
	private HBGTextView mDeviceModelView;
	private HBGTextView mDeviceVersionView;
	// </editor-fold>

	public AboutUsFragment()
	{
		super(R.layout.fragment_about_us);
	}

	@Override
	public void onStatusCreated(Bundle savedInstanceState)
	{
		super.onStatusCreated(savedInstanceState);
		// prepare view
		mVersionView = findViewById(R.id.text_version);
		mDeviceModelView = findViewById(R.id.text_device_model);
		mDeviceVersionView = findViewById(R.id.text_os_version);
		mVersionView.setText("目前版本:" + HiLifeConfig.ApiProperty.APP_VERSION);
		// The localized label is followed directly by Build.MODEL, with no separator added here;
		// the OS line below is built the same way.
		mDeviceModelView.setText(String.format("%s%s", getString(R.string.title_phone_model), Build.MODEL));
		mDeviceVersionView.setText(String.format("%sAndroid %s", getString(R.string.title_os), Build.VERSION.RELEASE));
		findViewById(R.id.button_contact).setOnClickListener((v) -> onContactClick());
		findViewById(R.id.layout_phone).setOnClickListener((v) -> onPhoneClick());
		findViewById(R.id.button_website).setOnClickListener((v) -> onWebsiteClick());
		findViewById(R.id.button_member_provision).setOnClickListener((v) -> onMemberProvisionClick());
		findViewById(R.id.button_privacy_provision).setOnClickListener((v) -> onPrivacyProvisionClick());
	}

	protected void onContactClick()
	{
		String url = "https://www.store.example/contactUs_consumer.aspx";
		// ACTION_VIEW with an https Uri lets the system choose a browser; startActivity throws
		// ActivityNotFoundException if no app can handle it. onWebsiteClick works the same way.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

	protected void onPhoneClick()
	{
		// build dialog
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.getContext());
		// Inflating with a null parent means the root layout params of view_dialog_call are not
		// applied.
		View dialogView = getLayoutInflater().inflate(R.layout.view_dialog_call, null);
		builder.setView(dialogView);
		// get alert dialog
		android.app.AlertDialog alertDialog = builder.create();
		// getWindow is called after create(), because the dialog's window exists only then; the
		// transparent background leaves only the custom layout visible.
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alertDialog.show();
		// buttons
		HBGButton cancel = dialogView.findViewById(R.id.button_cancel);
		HBGButton call = dialogView.findViewById(R.id.button_confirm);
		// The null checks let the layout leave out either button without a crash.
		if(cancel != null)
		{
			cancel.setOnClickListener((v) -> alertDialog.dismiss());
		}
		if(call != null)
		{
			call.setOnClickListener((v) ->
			{
				alertDialog.dismiss();
				// ACTION_DIAL only opens the dialer with the number filled in and needs no
				// CALL_PHONE permission; the user still places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:0800000000"));
				startActivity(intent);
			});
		}
	}

	protected void onWebsiteClick()
	{
		String url = "https://www.store.example";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

	protected void onMemberProvisionClick()
	{
		// build data
		MemberProvisionFragment.Data.Request request = new MemberProvisionFragment.Data.Request();
		// MemberProvisionFragment receives its term code through this request object.
		request.setTermCodes("3_23");
		// fragment
		startFragment(new MemberProvisionFragment(), request);
	}

	protected void onPrivacyProvisionClick()
	{
		// This fragment gets a null request.
		startFragment(new PrivacyProvisionFragment(), null);
	}

	protected void getPermission()
	{
		// The request code is 1; the cast requires the fragment's context to be an Activity, and
		// requireContext throws IllegalStateException when the fragment is not attached.
		if(ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions((Activity)requireContext(), new String[]{Manifest.permission.CALL_PHONE}, 1);
		}
	}
}
