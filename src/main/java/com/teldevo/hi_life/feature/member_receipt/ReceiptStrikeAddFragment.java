/*
 * Lets the member enter a carrier code and save it as their e-invoice carrier. As the user types,
 * input is kept to text that starts with '/'. Confirm uppercases the code, checks it against a
 * fixed pattern, and calls the EditEInvoiceSetting API with enable true and handle method 2.
 * mApiKey records whether that call succeeded, and onDialogConfirmClick uses it to return to
 * ReceiptSettingFragment once the result dialog is confirmed. A prefilled card number can arrive
 * through the fragment's data request.
 */
package com.teldevo.hi_life.feature.member_receipt;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiMemberCenter;
import com.teldevo.hi_life.data.feature.FeatureData;

import java.util.Locale;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.text.HBGTextInput;

public class ReceiptStrikeAddFragment extends HiLifeSubFragment
{
    private Data mData = new Data();
    private HBGTextInput mSerialNumberInput;
    /**
     * Set false at the start of each confirm and true only in the edit call's success callback.
     */
    private Boolean mApiKey;

    public ReceiptStrikeAddFragment()
    {
        super(R.layout.fragment_receipt_strike_add);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState)
    {
        super.onStatusCreated(savedInstanceState);
        mSerialNumberInput = (HBGTextInput)findViewById(R.id.input_serial_number);
        mSerialNumberInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // Setting the text to empty below fires this watcher again with length 0, and this
                // early return ends that second pass.
                if((charSequence==null)||(charSequence.length()==0))
                    return;
                // Any text not starting with '/' is wiped, so typing "A" into an empty field
                // leaves it empty, while "/A" is kept.
                if(!charSequence.toString().startsWith("/"))
                    mSerialNumberInput.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
        findViewById(R.id.button_camera).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onCameraClick();
            }
        });
        findViewById(R.id.button_confirm).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onConfirmClick();
            }
        });
        // Any card number passed in with the request is shown in the input.
        loadData(readDataRequest());
    }

    @Override
    public void loadData(Object data)
    {
        // The cast assumes the passed object is a Data.Request or null; null replaces the default
        // request, and the null check below then skips the prefill.
        Data.Request _request = (Data.Request)data;
        mData.setRequest(_request);
        if((_request!=null)&&(!_request.getCardNumber().isEmpty()))
            mSerialNumberInput.setText(_request.getCardNumber());
    }

    protected void onCameraClick()
    {
        // The camera button leaves this screen through back navigation rather than opening
        // anything new.
        onBackPressed();
    }

    protected void onConfirmClick()
    {
        if(HiLifeApplication.instance().getHiLifeManager().getLoginUser()==null)
            return;
        mApiKey = false;
        // Uppercasing before the check lets lowercase input pass; for example "/abc1234" becomes
        // "/ABC1234".
        String _serialNumber = mSerialNumberInput.getText().toString().toUpperCase(Locale.ROOT);
        // Because matches() tests the whole string, a valid code is '/' plus exactly seven
        // characters from digits, capital letters, '+', '.' or '-', eight characters in all.
        if(_serialNumber.isEmpty())
            showMsgDialog(getString(R.string.n_alert), getString(R.string.msg_plz_write_or_scan_receipt_number));
        else if(_serialNumber.matches("^/[0-9A-Z+.-]{7}"))
        {
            setLoading(true);
            final ApiMemberCenter.EditEInvoiceSetting.Request _request = new ApiMemberCenter.EditEInvoiceSetting.Request();
            _request.setEnable(true);
            // Handle method 2 is the value ReceiptSettingFragment checks to show the
            // save-to-carrier text.
            _request.setInvoiceHandleMethod(2);
            _request.setVehicleId(_serialNumber);
            HiLifeApplication.instance().getApiManager().callApiMemberCenter().asyncEditEInvoiceSetting(
                    _request,
                    new HBGOnOptionListener<ApiMemberCenter.EditEInvoiceSetting.Response>()
                    {
                        @Override
                        public void onExecute(ApiMemberCenter.EditEInvoiceSetting.Response _response)
                        {
                            // The flag is set before the dialog opens, so the dialog's confirm
                            // sees the success.
                            mApiKey = true;
                            showNoTitleNoCancelDialog(_response.getStatusMessage());
                        }
                    },
                    new HBGOnOptionListener<String>()
                    {
                        @Override
                        public void onExecute(String option)
                        {
                            // Failures show a dialog while mApiKey stays false, so confirming it
                            // keeps the user on this screen to correct the code.
                            showNoTitleDialog(option);
                        }
                    },
                    new HBGOnOptionListener<Void>()
                    {
                        @Override
                        public void onExecute(Void option)
                        {
                            setLoading(false);
                        }
                    }
            );
        }
        else
            showMsgDialog(getString(R.string.n_alert), getString(R.string.msg_input_type_is_fail));
    }

    @Override
    public void onDialogConfirmClick()
    {
        super.onDialogConfirmClick();
        // Only after a successful save does confirming the dialog return to
        // ReceiptSettingFragment, which then refetches the setting on resume.
        if(mApiKey)
            back(ReceiptSettingFragment.class);
    }

    public static class Data extends FeatureData<Data.Request, Data.Response>
    {
        public static class Request
        {
            private String mCardNumber;
            public String getCardNumber()
            {
                // A null card number is turned into an empty string here, so callers can call
                // isEmpty on the result without a null check.
                if(mCardNumber==null)
                    mCardNumber = "";
                return mCardNumber;
            }
            public void setCardNumber(String value)
            {
                mCardNumber = value;
            }
            public Request()
            {
                super();
                mCardNumber = "";
            }
        }

        public static class Response
        {
            public Response()
            {
                super();
            }
        }

        public Data()
        {
            super();
            // Default empty request and response objects are set up front, so mData holds values
            // before loadData runs.
            setRequest(new Request());
            setResponse(new Response());
        }
    }
}
