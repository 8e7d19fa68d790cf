/*
 * Lets a logged-in user submit a card serial number, prefilled from a scan, beside a terms page
 * fetched for a fixed term code. On creation loadData copies any incoming request into mData,
 * fills the input and loads the terms URL into the web view. Confirm sends the input text, the
 * user's token and the device id to the scan-code API. On success it clears the input and opens
 * ScanCodeSuccessFragment with the response under request code 800. A RESULT_OK coming back from
 * that page clears the stored card number.
 */
package com.teldevo.hi_life.feature.scan_code;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.view.HiLifeWebView;
import com.teldevo.hi_life.data.api.drawer.ApiScanCode;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.data.feature.FeatureData;

import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.text.HBGTextInput;

public class ScanCodeSubmitFragment extends HiLifeSubFragment
{
   private Data          mData = new Data();

   private HBGTextInput  mSerialNumberInput;
   private HiLifeWebView mWebView;

   public ScanCodeSubmitFragment()
   {
      super(R.layout.fragment_scan_code_submit);
   }

   @Override
   public void onStatusCreated(Bundle savedInstanceState)
   {
      super.onStatusCreated(savedInstanceState);

      mSerialNumberInput = findViewById(R.id.input_serial_number);
      mWebView = findViewById(R.id.webview);

      mWebView.setHBGFragment(this);

      findViewById(R.id.button_camera).setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            onCameraClick();
         }
      });
      findViewById(R.id.button_confirm).setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            onConfirmClick();
         }
      });
      
      loadData(readDataRequest());
   }

   @Override
   public void onFragmentResult(int requestCode, int resultCode, Intent data)
   {
      super.onFragmentResult(requestCode, resultCode, data);
      // 800 is the request code passed when the success page is opened. That page sets RESULT_OK
      // both for its again button and for its toolbar back.
      if (requestCode == 800 && resultCode == Activity.RESULT_OK)
      {
         // Only the stored copy is cleared here. The input was already emptied when the upload
         // succeeded, so a later loadData(null) still shows an empty field.
         mData.getRequest().setCardNumber("");
      }
   }

   protected void onCameraClick()
   {
      // Returns to the previous screen, which is the scanner when this page was opened from a
      // scan.
      onBackPressed();
   }

   protected void onConfirmClick()
   {
      UserDetail user = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
      // Without a logged-in user the tap does nothing and no loading state is shown.
      if (user == null)
      {
         return;
      }

      closeKeyBroad();
      mSerialNumberInput.clearFocus();

      // The text is sent as typed, with no trimming or empty check.
      String serialNumber = mSerialNumberInput.getText().toString();

      setLoading(true);
      ApiScanCode.EnterCode.Request request = new ApiScanCode.EnterCode.Request();
      request.setSerialNumber(serialNumber);
      ApiScanCode.EnterCode.Request.Credential credential = new ApiScanCode.EnterCode.Request.Credential();
      credential.setAccessToken(user.getToken());
      credential.setDeviceUuid(HiLifeConfig.ApiProperty.DEVICE_ID);
      request.setCredential(credential);
      HiLifeApplication.instance().getApiManager().callApiScanCode()
         .asyncUpload(request, new HBGOnOptionListener<ApiScanCode.EnterCode.Response>()
         {
            @Override
            public void onExecute(ApiScanCode.EnterCode.Response response)
            {
               mSerialNumberInput.setText("");
               // The whole response becomes the success page's request; 800 is the code that
               // onFragmentResult checks.
               startFragment(new ScanCodeSuccessFragment(), response, 800);
            }
         }, new HBGOnOptionListener<String>()
         {
            @Override
            public void onExecute(String error)
            {
               showNoTitleNoCancelDialog(error);
            }
         }, new HBGOnOptionListener<Void>()
         {
            @Override
            public void onExecute(Void aVoid)
            {
               setLoading(false);
            }
         });
   }

   @Override
   public void loadData(Object requestData)
   {
      // A null request, as from manual entry, keeps the current mData request, whose card number
      // defaults to an empty string.
      if (requestData != null)
      {
         Data.Request request = (Data.Request)requestData;
         mData.setRequest(request);
      }
      // getCardNumber turns null into an empty string, so the field is never given null.
      mSerialNumberInput.setText(mData.getRequest().getCardNumber());

      setLoading(true);

      ApiXpert.GetProvision.Request request = new ApiXpert.GetProvision.Request();
      ApiXpert.GetProvision.Request.Data data = new ApiXpert.GetProvision.Request.Data();
      // Fixed term code for this page's terms, whereas ProvisionFragment takes its code from
      // getProvisionCode.
      data.setTerm_Code("3_13");
      request.setData(data);

      HiLifeApplication.instance().getApiManager().callApiXpert()
         .asyncGetProvision(
            request,
            new HBGOnOptionListener<ApiXpert.GetProvision.Response>()
            {
               @Override
               public void onExecute(ApiXpert.GetProvision.Response response)
               {
                  String url = response.getBody().getTermsURL();
                  mWebView.loadUrl(url);
               }
            },
            new HBGOnOptionListener<String>()
            {
               @Override
               public void onExecute(String error)
               {
                  showNoTitleNoCancelDialog(error);
               }
            },
            new HBGOnOptionListener<Void>()
            {
               @Override
               public void onExecute(Void aVoid)
               {
                  setLoading(false);
               }
            }
         );
   }

   public static class Data extends FeatureData<Data.Request, Data.Response>
   {
      public static class Request
      {
         /**
          * Starts empty. setCardNumber may store null, which getCardNumber later turns back into
          * an empty string.
          */
         private String mCardNumber = "";

         public String getCardNumber()
         {
            if (mCardNumber == null)
            {
               mCardNumber = "";
            }
            return mCardNumber;
         }

         public void setCardNumber(String cardNumber)
         {
            this.mCardNumber = cardNumber;
         }
      }

      public static class Response
      {

      }

      /**
       * Both halves are filled at construction, so getRequest returns a Request even before
       * loadData runs.
       */
      public Data()
      {
         setRequest(new Request());
         setResponse(new Response());
      }
   }
}
