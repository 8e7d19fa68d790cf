/*
 * Shows and edits the member's e-invoice carrier setting. Each time the screen resumes, it fetches
 * the stored setting from the member-center API and fills in the carrier code, the switch and the
 * handling-method text. Turning the switch on only changes the screen, while turning it off asks
 * for confirmation and then calls the clear API. mSwitchEnable holds the last known stored state
 * and gates the switch listener, so setChecked calls that match it are ignored. The barcode row
 * opens ReceiptScanAddFragment, and three buttons open external web pages in a browser.
 */
package com.teldevo.hi_life.feature.member_receipt;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiMemberCenter;
import com.teldevo.hi_life.data.detail.EInvoiceDetail;
import com.teldevo.hi_life.data.feature.FeatureData;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.layout.HBGLinearLayout;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class ReceiptSettingFragment extends HiLifeSubFragment
{
    /**
     * Receives the last GetEInvoiceSetting response through setResponse; nothing in this class
     * reads it back.
     */
    private Data mData = new Data();
    private Switch mSettingSwitch;
    /**
     * Stays null until a fetch returns a body, and while null the switch listener ignores every
     * change; after that it is true or false for the stored enable flag.
     */
    private Boolean mSwitchEnable;
    private HBGLinearLayout mSettingLayout;
    private HBGTextView mCodeView;
    private HBGTextView mWayView;

    public ReceiptSettingFragment()
    {
        super(R.layout.fragment_receipt_setting);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState)
    {
        super.onStatusCreated(savedInstanceState);
        mSettingSwitch = (Switch)findViewById(R.id.switch_setting);
        mSettingLayout = (HBGLinearLayout)findViewById(R.id.layout_setting);
        mCodeView = (HBGTextView)findViewById(R.id.text_code);
        mWayView = (HBGTextView)findViewById(R.id.text_way);
        mSettingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                // Drops changes made before the stored state is known, such as the layout's
                // initial check state or a tap during loading.
                if(mSwitchEnable==null)
                    return;
                // Drops changes that already match the stored state, which is what keeps the
                // programmatic setChecked calls in the dialog and clear callbacks from reopening
                // onSwitchChange.
                if(mSwitchEnable==b)
                    return;
                onSwitchChange(b);
            }
        });
        findViewById(R.id.layout_barcode).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBarcodeClick();
            }
        });
        findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onRegisterClick();
            }
        });
        findViewById(R.id.button_search).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onSearchClick();
            }
        });
        findViewById(R.id.button_forget).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onForgetClick();
            }
        });
        // loadData does nothing here; the real fetch is in onStatusResume, so the screen refreshes
        // on every resume rather than once on creation.
        loadData(null);
    }

    @Override
    public void onStatusResume()
    {
        super.onStatusResume();
        // Without a logged-in user no request is made, so mSwitchEnable stays null and the switch
        // does nothing.
        if(HiLifeApplication.instance().getHiLifeManager().getLoginUser()==null)
            return;
        setLoading(true);
        final ApiMemberCenter.GetEInvoiceSetting.Request _request = new ApiMemberCenter.GetEInvoiceSetting.Request();
        HiLifeApplication.instance().getApiManager().callApiMemberCenter().asyncGetEInvoiceSetting(
                _request,
                new HBGOnOptionListener<ApiMemberCenter.GetEInvoiceSetting.Response>()
                {
                    @Override
                    public void onExecute(ApiMemberCenter.GetEInvoiceSetting.Response _response)
                    {
                        if(_response==null)
                            return;
                        // The response is stored even when its body is null, but in that case no
                        // view is updated.
                        mData.setResponse(_response);
                        EInvoiceDetail _detail = _response.getBody();
                        if(_detail==null)
                            return;
                        String _code;
                        // A null or empty vehicle id shows the scan-or-write prompt in place of a
                        // code.
                        if(_detail.getVehicleId()==null || _detail.getVehicleId().isEmpty())
                            _code = getString(R.string.n_scan_or_write);
                        else
                            _code = _detail.getVehicleId();
                        mCodeView.setText(_code);
                        // When the setting is disabled, the layout visibility and switch are not
                        // touched, so they keep their current or layout-defined state.
                        if(_detail.getEnable())
                        {
                            mSettingLayout.setVisibility(View.VISIBLE);
                            // On the first load mSwitchEnable is still null at this point, so the
                            // listener fired by setChecked returns without calling onSwitchChange.
                            mSettingSwitch.setChecked(true);
                            mSwitchEnable = true;
                        }
                        else
                            mSwitchEnable = false;
                        // Handle method 2 is the value ReceiptStrikeAddFragment sends when it
                        // saves a carrier; other values leave the way text unchanged.
                        if(_detail.getInvoiceHandleMethod()==2)
                            mWayView.setText(getText(R.string.n_save_to_carrier));
                    }
                },
                new HBGOnOptionListener<String>()
                {
                    @Override
                    public void onExecute(String option)
                    {
                        showNoTitleNoCancelDialog(option);
                    }
                },
                new HBGOnOptionListener<Void>()
                {
                    @Override
                    public void onExecute(Void option)
                    {
                        // This third listener is the only place in the fetch where loading is
                        // turned off.
                        setLoading(false);
                    }
                }
        );
    }

    @Override
    public void loadData(Object data)
    {
        // DO NOTHING
    }

    /**
     * Called by the switch listener only after the stored state is known and differs from the new
     * check state.
     */
    protected void onSwitchChange(Boolean _on)
    {
        if(HiLifeApplication.instance().getHiLifeManager().getLoginUser()==null)
            return;
        if(_on)
        {
            // Turning on makes no API call; it only clears the code text and reveals the setting
            // layout, and it records true locally.
            mCodeView.setText(getText(R.string.n_scan_or_write));
            mSettingLayout.setVisibility(View.VISIBLE);
            mSwitchEnable = true;
        }
        else
        {
            // Turning off does not change mSwitchEnable yet; the stored state changes only when
            // the clear call succeeds.
            AlertDialog.Builder _build = new AlertDialog.Builder(getContext());
            _build.setMessage("關閉後將取消電子發票歸戶動作，發票處理方式改為列印紙本發票，除非再次開啟使用。");
            // The button labelled with n_sure is registered as the negative button and performs
            // the clear; the n_cancel button is the positive one, and the color lines below refer
            // to them by these roles.
            _build.setNegativeButton(getString(R.string.n_sure), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    callClearEditEInvoiceSettingApi();
                    dialogInterface.dismiss();
                }
            });
            _build.setPositiveButton(getString(R.string.n_cancel), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    // mSwitchEnable is still true here, so the listener sees no difference and
                    // returns, and the switch simply goes back on.
                    mSettingSwitch.setChecked(true);
                    dialogInterface.dismiss();
                }
            });
            AlertDialog _dialog = _build.create();
            // A non-cancelable dialog forces one of the two buttons, so the switch never stays off
            // without a clear request being made.
            _dialog.setCancelable(false);
            _dialog.show();
            // Dialog buttons exist only after show(), so the colors are set after it.
            _dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getActivity().getResources().getColor(R.color.blue));
            _dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getActivity().getResources().getColor(R.color.blue));
        }
    }

    protected void onBarcodeClick()
    {
        startFragment(new ReceiptScanAddFragment(), null);
    }

    protected void onRegisterClick()
    {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.einvoice.nat.gov.tw/accounts/signup/mw?target=outside")));
    }

    protected void onSearchClick()
    {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.einvoice.nat.gov.tw/?target=outside")));
    }

    protected void onForgetClick()
    {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.einvoice.nat.gov.tw/accounts/forgot/password/mw?target=outside")));
    }

    /**
     * Sends a clear request with enable false. On success the stored state becomes false and the
     * setting layout is hidden, and the final callback then syncs the switch with whatever
     * mSwitchEnable ended up as.
     */
    private void callClearEditEInvoiceSettingApi()
    {
        setLoading(true);
        final ApiMemberCenter.ClearEInvoiceSetting.Request _request = new ApiMemberCenter.ClearEInvoiceSetting.Request();
        _request.setEnable(false);
        HiLifeApplication.instance().getApiManager().callApiMemberCenter().asyncClearEInvoiceSetting(
                _request,
                new HBGOnOptionListener<ApiMemberCenter.ClearEInvoiceSetting.Response>()
                {
                    @Override
                    public void onExecute(ApiMemberCenter.ClearEInvoiceSetting.Response _response)
                    {
                        // The success callback does not read the response, so its contents do not
                        // affect the result.
                        mSwitchEnable = false;
                        mSettingLayout.setVisibility(View.GONE);
                        mCodeView.setText(getText(R.string.n_scan_or_write));
                    }
                },
                new HBGOnOptionListener<String>()
                {
                    @Override
                    public void onExecute(String option)
                    {
                        showNoTitleNoCancelDialog(option);
                    }
                },
                new HBGOnOptionListener<Void>()
                {
                    @Override
                    public void onExecute(Void option)
                    {
                        // Shows the switch as the stored state, so it is back on if the clear failed.
                        mSettingSwitch.setChecked(mSwitchEnable);
                        setLoading(false);
                    }
                }
        );
    }

    /**
     * Holds no request (Void) and only the GetEInvoiceSetting response that onStatusResume stores.
     */
    public static class Data extends FeatureData<Void, ApiMemberCenter.GetEInvoiceSetting.Response>
    {
        public Data()
        {
            super();
        }
    }
}
