/*
 * Shows a terms page. On creation it sets the toolbar title from getTitle(), asks the Xpert
 * provision API for the terms URL that matches getProvisionCode(), and loads that URL into the web
 * view. getTitle, getProvisionCode and onConfirm can be overridden to change the title, the terms
 * fetched and the confirm action. The web view's confirm event is routed to onConfirm. Loading is
 * switched on before the request and switched off in the completion callback, and a failed request
 * shows an alert whose callback runs the same load again.
 */
package com.teldevo.hi_life.feature.provision;

import android.os.Bundle;
import android.view.Gravity;

import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.view.HiLifeWebView;
import com.teldevo.hi_life.custom.view.Toolbar;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;

import priv.liten.v3_hbg_impl.listener.HBGOnIOListener;
import priv.liten.v3_hbg_impl.listener.HBGOnOptionListener;
import priv.liten.v3_hbg_widget.alert.HBGAlert;

public class ProvisionFragment extends HiLifeSubFragment
{
   public Toolbar              mToolbar;
   public HiLifeWebView        mWebView;

   public ProvisionFragment()
   {
      super(R.layout.fragment_provision);
   }

   @Override
   public void onStatusCreated(Bundle savedInstanceState)
   {
      super.onStatusCreated(savedInstanceState);

      mToolbar = findViewById(R.id.toolbar);
      mWebView = findViewById(R.id.webview);

      mToolbar.setTitle(getTitle());
      mWebView.setHBGFragment(this);
      // The listener returns true after onConfirm runs; how HiLifeWebView uses that value is up to
      // the view itself.
      mWebView.setOnConfirmListener(new HBGOnIOListener<HiLifeWebView, Boolean>()
      {
         @Override
         public Boolean onExecute(HiLifeWebView input)
         {
            onConfirm();
            return true;
         }
      });
      loadData(readDataRequest());
   }

   @Override
   public void loadData(Object requestData)
   {
      setLoading(true);

      ApiXpert.GetProvision.Request request = new ApiXpert.GetProvision.Request();
      ApiXpert.GetProvision.Request.Data data = new ApiXpert.GetProvision.Request.Data();
      data.setTerm_Code(getProvisionCode());
      request.setData(data);

      HiLifeApplication.instance().getApiManager().callApiXpert()
         .asyncGetProvision(request, new HBGOnOptionListener<ApiXpert.GetProvision.Response>()
         {
            @Override
            public void onExecute(ApiXpert.GetProvision.Response object)
            {
               ApiXpert.GetProvision.Response.Data body = object.getBody();
               // If the response has no body, no URL is loaded, but the completion callback still
               // clears the loading state.
               if (body == null)
               {
                  return;
               }

               String url = body.getTermsURL();
               mWebView.loadUrl(url);
            }
         }, new HBGOnOptionListener<String>()
         {
            @Override
            public void onExecute(String object)
            {
               // The alert's callback calls loadData again with the same stored request, so every
               // error leads to a retry once the alert is handled.
               showAlert(R.string.n_error, object, Gravity.START, new HBGOnOptionListener<HBGAlert>()
               {
                  @Override
                  public void onExecute(HBGAlert object)
                  {
                     loadData(readDataRequest());
                  }
               });
            }
         }, new HBGOnOptionListener<Void>()
         {
            @Override
            public void onExecute(Void object)
            {
               setLoading(false);
            }
         });
   }

   /**
    * Does nothing in this class; it only receives the web view's confirm event.
    */
   public void onConfirm()
   {

   }

   public String getTitle()
   {
      return "";
   }

   /**
    * Sent as Term_Code in loadData; overriding it chooses which terms page is fetched.
    */
   public String getProvisionCode()
   {
      return "";
   }
}
