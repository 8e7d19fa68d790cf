/*
 * Reads barcodes with the device camera and hands each new reading to ScanCodeSubmitFragment.
 * startScanning builds a BarcodeDetector and a CameraSource that draws into the SurfaceView. It
 * runs when the surface is created, on resume and after a permission answer. stopScanning tears
 * both down on pause, on surface loss, on destroy and before manual entry. Detections are posted
 * to the main thread and stripped of whitespace. A repeat of the last text is ignored, and so is
 * any reading after the submit page has opened, until resume resets the status flag.
 */
package com.teldevo.hi_life.feature.scan_code;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.fragment.HiLifeTabFragment;

import java.io.IOException;

import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;

public class ScanCodeFragment extends HiLifeTabFragment
{
   private BarcodeDetector mBarcodeDetector;
   private SurfaceView     mScanView;
   private CameraSource    mCameraSource;
   private String          mScanText;

   public ScanCodeFragment()
   {
      super(R.layout.fragment_scan_code);
   }

   @Override
   public void onStatusCreated(Bundle savedInstanceState)
   {
      super.onStatusCreated(savedInstanceState);
      // The camera permission is requested here, but setup continues either way; startScanning
      // only starts the camera once the permission is held.
      if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
      {
         requestPermissions(new String[]{ Manifest.permission.CAMERA }, 1);
      }

      mScanView = findViewById(R.id.surface_view_camera);
      mScanView.getHolder().addCallback(new SurfaceHolder.Callback()
      {
         @Override
         public void surfaceCreated(SurfaceHolder holder)
         {
            startScanning();
         }

         @Override
         public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
         {

         }

         @Override
         public void surfaceDestroyed(SurfaceHolder holder)
         {
            stopScanning();
         }
      });
      findViewById(R.id.button_manual).setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            onManualClick();
         }
      });
   }

   @Override
   public void onStatusResume()
   {
      super.onStatusResume();
      // Clearing the flag lets the next distinct reading open the submit page again after the user
      // returns to this screen.
      status = false;
      startScanning();
   }

   @Override
   public void onStatusPause()
   {
      super.onStatusPause();
      stopScanning();
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      stopScanning();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
   {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // The request code is not checked, so every permission answer restarts scanning; without the
      // grant the camera still stays off.
      startScanning();
   }

   protected void onManualClick()
   {
      stopScanning();
      // Passes no request, so the submit page keeps its default, empty card number.
      startFragment(new ScanCodeSubmitFragment(), null);
   }

   /**
    * Set once a submit page has been opened from a scan. It is only read and written on the main
    * thread, because detections are posted there.
    */
   boolean status = false;

   protected void onQRCodeScan(SparseArray<Barcode> barcodeSparseArray)
   {
      // Only the first detected item is used; receiveDetections posts only non-empty arrays.
      String text = barcodeSparseArray.valueAt(0).displayValue;
      // Removes line breaks and every space, so "1234 5678\r\n" becomes "12345678".
      text = text.replace("\r\n", "").replace("\n", "").replace("\r", "").replace(" ", "").trim();
      // The detector reports the same code on many frames, and matching the last text filters
      // those repeats. stopScanning clears mScanText, so the same code counts again after a
      // restart.
      if (text.equals(mScanText))
      {
         return;
      }
      mScanText = text;

      // 只开启一次提交页面,直到页面恢复时重置 status
      if (status)
      {
         return;
      }
      status = true;

      ScanCodeSubmitFragment.Data.Request request = new ScanCodeSubmitFragment.Data.Request();
      request.setCardNumber(text);
      startFragment(new ScanCodeSubmitFragment(), request);
   }

   protected void startScanning()
   {
      // Releases the camera source from an earlier start, because surfaceCreated, resume and the
      // permission callback can each call this method.
      releaseCameraAndPreview();

      mBarcodeDetector = new BarcodeDetector.Builder(getContext()).setBarcodeFormats(Barcode.ALL_FORMATS).build();
      // Requests a 300 dp by 300 dp preview, converted to pixels, with autofocus on.
      mCameraSource = new CameraSource.Builder(getContext(), mBarcodeDetector).setRequestedPreviewSize(
         (int)HBGDimensionParseUtils.getPxByDp(300.0F),(int)HBGDimensionParseUtils.getPxByDp(300.0F)
      ).setAutoFocusEnabled(true).build();

      mBarcodeDetector.setProcessor(new Detector.Processor<Barcode>()
      {
         @Override
         public void release()
         {

         }

         @Override
         public void receiveDetections(Detector.Detections<Barcode> detections)
         {
            SparseArray<Barcode> qrcodes = detections.getDetectedItems();
            // Frames with no detections are ignored; the array is handed to the main thread as is.
            if (qrcodes.size() != 0)
            {
               // The detector calls back on its own thread; the scan is handled on the main thread.
               getMainHandler().post(new Runnable()
               {
                  @Override
                  public void run()
                  {
                     onQRCodeScan(qrcodes);
                  }
               });
            }
         }
      });

      // Without the permission the detector is built but the camera is not started, so nothing
      // reaches the processor.
      if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
      {
         try
         {
            mCameraSource.start(mScanView.getHolder());
         } catch (IOException e)
         {
            e.printStackTrace();
         }
      }
   }

   protected void releaseCameraAndPreview()
   {
      if (mCameraSource != null)
      {
         mCameraSource.release();
         mCameraSource = null;
      }
   }

   public void stopScanning()
   {
      mScanText = null;

      // stop and release share one catch, so a failure still nulls the field and the detector
      // release below still runs.
      if (mCameraSource != null)
      {
         try
         {
            mCameraSource.stop();
            mCameraSource.release();
         } catch (Throwable e)
         {
            e.printStackTrace();
         }
         mCameraSource = null;
      }

      if (mBarcodeDetector != null)
      {
         mBarcodeDetector.release();
         mBarcodeDetector = null;
      }
   }

   @Override
   public boolean needLogin()
   {
      return true;
   }
}
