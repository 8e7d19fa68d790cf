/*
 * Shows the result of a submitted code. loadData takes the upload response passed in as the
 * request and prints its prize text. When the response has a title, the "my things" button takes
 * it as its label, and when it has a ticket URI, the button opens that ticket page. The again
 * button and the toolbar back both set RESULT_OK before going back, and the submit page uses that
 * to clear its stored card number. The record button switches the main activity to the tools tab,
 * returns that tab to its root and marks tool 12 to open.
 */
package com.teldevo.hi_life.feature.scan_code;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.data.api.drawer.ApiScanCode;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.feature.FeatureData;
import com.teldevo.hi_life.feature.main.MainActivity;
import com.teldevo.hi_life.feature.web.WebFragment;
import com.teldevo.hi_life.util.HiLifeUtils;

import priv.liten.v3_hbg_widget.button.HBGButton;
import priv.liten.v3_hbg_widget.text.HBGTextView;

public class ScanCodeSuccessFragment extends HiLifeSubFragment
{
   private HBGTextView mPrizeView;
   private Data        mData = new Data();
   private HBGButton buttonMything;

   public ScanCodeSuccessFragment()
   {
      super(R.layout.fragment_scan_code_success);
   }

   @Override
   public void onStatusCreated(Bundle savedInstanceState)
   {
      super.onStatusCreated(savedInstanceState);

      mPrizeView = findViewById(R.id.text_prize);
      buttonMything = findViewById(R.id.button_mything);
      findViewById(R.id.button_again).setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            onAgainClick();
         }
      });
      buttonMything.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            onThingsClick();
         }
      });
      findViewById(R.id.button_record).setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            onRecordClick();
         }
      });
      loadData(readDataRequest());
   }

   protected void onAgainClick()
   {
      // The result code is set before onBackPressed so that the submit page receives RESULT_OK.
      setResultCode(Activity.RESULT_OK);
      onBackPressed();
   }

   protected void onThingsClick()
   {
      // This is the button's default action; loadData replaces it when the response carries a
      // ticket URI.
      startFragment(WebFragment.create(), HiLifeUtils.createWebRequest(HiLifeApplication.instance().getHiLifeManager().getTool(-21)));
   }

   protected void onRecordClick()
   {
      // 点击「抽奖记录」时切回工具页,并标记要开启的工具
      MainActivity mainActivity = (MainActivity)getActivity();
      // getActivity is null once the fragment is detached; the cast requires the host to be
      // MainActivity.
      if (mainActivity == null)
      {
         return;
      }
      mainActivity.setTab(HiLifeConfig.MainPageTab.TOOLS);
      mainActivity.getToolsFragment().backRoot();
      HiLifeApplication.instance().getHiLifeManager().setWillOpenToolId(12);
   }

   @Override
   public void onToolbarBackClick()
   {
      setResultCode(Activity.RESULT_OK);
      onBackPressed();
   }

   @Override
   public void loadData(Object requestData)
   {
      super.loadData(requestData);

      // The request must be an EnterCode.Response; any other object throws ClassCastException
      // here.
      ApiScanCode.EnterCode.Response response = (ApiScanCode.EnterCode.Response)requestData;
      mData.setRequest(response);

      String prize = response.getBody().getPrize() != null ? response.getBody().getPrize() : "";
      // Turns a literal backslash followed by n, and every <br> tag, into a line break, so raw
      // text A\nB<br>C shows as three lines.
      prize = prize.replace("\\n", "\n").replace("<br>", "\n");
      mPrizeView.setText(prize);

      String description = response.getBody().getTitle() != null ? response.getBody().getTitle() : "";
      // An empty title keeps the label set in the layout.
      if(!description.equals("")){
        buttonMything.setText(description);
      }

      String url = response.getBody().getTicketUri() != null ? response.getBody().getTicketUri() : "";
      if(!url.equals(""))
      {
         // Replaces the listener set in onStatusCreated, so the button opens the ticket page
         // instead of tool -21.
         buttonMything.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               WebFragment.Data.Request request = new WebFragment.Data.Request();
               request.setTitle(description);
               request.setUrl(HiLifeUtils.createWebUrl(url));
               // description is used as the web page title even when it is empty.
               request.setWebNavigation(false);

               startFragment(WebFragment.create(), request);
            }
         });
      }
   }

   /**
    * The request slot holds the upload response, and the response slot is Void.
    */
   public static class Data extends FeatureData<ApiScanCode.EnterCode.Response, Void>
   {

   }

}
