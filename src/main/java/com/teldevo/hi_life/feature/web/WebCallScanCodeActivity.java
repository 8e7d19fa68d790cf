/*
 * Opens a full-screen camera preview that reads barcodes of any format and returns the first new
 * code to the caller as the "qrcode_string" extra with RESULT_OK. The surface callbacks drive the
 * camera: surfaceCreated builds a detector and CameraSource through startScanning, and
 * surfaceDestroyed tears them down through stopScanning. Detections arrive in onQRCodeScan, which
 * cleans the text, stops the camera on a new thread, and then sets the result and finishes on the
 * main thread. The camera permission is requested in onCreate with request code 1, and the camera
 * is started only while that permission is held.
 */
package com.teldevo.hi_life.feature.web;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.activity.HiLifeActivity;
import com.teldevo.hi_life.custom.view.Toolbar;

import java.io.IOException;

import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;

/**
 *  <p>
 *  Javascript 呼叫 Webview  開啟 QRCode 相機
 *  </p>
 */
public class WebCallScanCodeActivity extends HiLifeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_call_scan_code);

        // Request code 1 must match the case in onRequestPermissionsResult. The request does not
        // block layout setup, so the surface can be created before the user answers.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);

        mScanView = (SurfaceView) findViewById(R.id.surface_view_camera);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mScanView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                startScanning();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                stopScanning();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Denial, or an empty result array from an interrupted request, closes the screen.
                // If permission is granted after the surface already exists, the earlier
                // startScanning built a source but skipped CameraSource.start, so the pair is
                // rebuilt here. If the surface is not valid yet, surfaceCreated will start it
                // later.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    finish();
                } else if (mScanView.getHolder().getSurface().isValid()) {
                    stopScanning();
                    startScanning();
                }
                break;
        }
    }

    /**
     * Created by startScanning and nulled by stopScanning. Both methods synchronize on this
     * activity, because stopScanning also runs from a background thread.
     */
    private BarcodeDetector mBarcodeDetector;
    private CameraSource mCameraSource;
    private SurfaceView mScanView;
    private Toolbar mToolbar;
    /**
     * Last cleaned code seen, used to drop repeated detections of the same code. stopScanning
     * resets it to null, so the same code can be reported again after a restart.
     */
    private String mScanText;


    /**
     * These lifecycle overrides only call super. The camera is released by surfaceDestroyed, not
     * here.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Set on the first accepted code so later detections don't start another stop-and-finish.
     * Nothing in this class sets it back to false.
     */
    boolean status = false;
    protected void onQRCodeScan(SparseArray<Barcode> barcodes) {
        // Only the first detected item is used. Line breaks and spaces are removed and trim drops
        // other edge whitespace, so "AB 12\r\n" becomes "AB12".
        final String codeString = barcodes.valueAt(0).displayValue.replace("\r\n", "").replace("\n", "").replace("\r", "").replace(" ", "").trim();

        // Repeated frames of the same code return here before status is checked.
        if (codeString.equals(mScanText))
            return;

        mScanText = codeString;

        if (status) return;
        status = true;

        // Stopping runs on a separate thread instead of inside the detector callback. The result
        // is then posted to the main looper so setResult and finish run on the UI thread.
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {

                stopScanning();

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        Log.d("qrcode", codeString);

                        Intent intent = new Intent();
                        intent.putExtra("qrcode_string", codeString);
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    }
                });
            }
        });
        mThread.start();
    }

    /**
     * Any previous CameraSource is released first, then a new detector and source are built.
     * Without the camera permission the source is built but never started, so no frames reach the
     * processor.
     */
    protected synchronized void startScanning() {
        releaseCameraAndPreview();

        mBarcodeDetector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();

        // Both preview sides use getPxByDp(300) cast to int, and the camera may pick a close
        // supported size.
        mCameraSource = new CameraSource.Builder(this, mBarcodeDetector)
                .setRequestedPreviewSize((int) HBGDimensionParseUtils.getPxByDp(300), (int) HBGDimensionParseUtils.getPxByDp(300))
                .setAutoFocusEnabled(true)
                .build();

        mBarcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            // Frames with no barcode are skipped, so valueAt(0) in onQRCodeScan always has an item
            // to read.
            @Override
            public void receiveDetections(final Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (barcodes.size() != 0) {
                    onQRCodeScan(barcodes);
                }
            }
        });


        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                // An IOException from start is only printed, and the screen stays open with no
                // running camera.
                mCameraSource.start(mScanView.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases only the CameraSource. The detector field is left as it is and is replaced by
     * startScanning.
     */
    protected void releaseCameraAndPreview() {

        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    /**
     * The null checks let this run more than once, for example from the scan thread and then from
     * surfaceDestroyed. A Throwable from stop or release is printed, and the field is still
     * cleared.
     */
    public synchronized void stopScanning() {

        mScanText = null;

        if (mCameraSource != null) {
            try {
                mCameraSource.stop();
                mCameraSource.release();
                Log.d("qrcode", "mCameraSource stop");
            } catch (Throwable e) {
                e.printStackTrace();
            }

            mCameraSource = null;
        }

        if (mBarcodeDetector != null) {
            mBarcodeDetector.release();
            mBarcodeDetector = null;
            Log.d("qrcode", "mBarcodeDetector stop");
        }
    }

}
