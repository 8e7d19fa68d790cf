/*
 * Scans barcodes with the camera inside a fragment and hands the first new code back through the
 * parent FragmentManager as a fragment result. The result uses key "scan_web_qrcode" with the text
 * under "qrcode_string", and the fragment then finishes. Scanning is started from surfaceCreated,
 * onStatusResume and the permission result. It is stopped from surfaceDestroyed, onStatusPause,
 * onDestroy and the scan thread. Each startScanning call first releases the previous CameraSource,
 * so overlapping starts leave only the newest source referenced.
 */
package com.teldevo.hi_life.feature.web;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;
import com.teldevo.hi_life.custom.view.Toolbar;

import java.io.IOException;

import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;

public class WebCallScanCodeFragment extends HiLifeSubFragment {



    public WebCallScanCodeFragment(){
        super(R.layout.fragment_scan_code);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        // The request code is not checked in onRequestPermissionsResult; any answer there leads to
        // startScanning.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);

        mScanView = (SurfaceView) findViewById(R.id.surface_view_camera);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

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

        // Hides the layout's manual-entry button and shows the toolbar back button.
        findViewById(R.id.button_manual).setVisibility(View.GONE);
        mToolbar.setButtonBackVisible(true);

    }

    @Override
    public void onStatusResume() {
        super.onStatusResume();

        // Clearing status lets a scan be accepted again after the fragment returns to the
        // foreground, since onQRCodeScan sets it and only this method clears it.
        status = false;
        startScanning();
    }

    @Override
    public void onStatusPause() {
        super.onStatusPause();

        // Releasing on pause frees the camera while the fragment is not in the foreground.
        stopScanning();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // When pause has already cleared both fields, this call does nothing.
        stopScanning();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whatever the answer. startScanning skips CameraSource.start while the permission is
        // missing, so on denial a source is built but stays stopped.
        startScanning();
    }

    private BarcodeDetector mBarcodeDetector;
    private CameraSource mCameraSource;
    private SurfaceView mScanView;
    private Toolbar mToolbar;
    /**
     * Last cleaned code seen, used to skip repeats of the same code. stopScanning clears it.
     */
    private String mScanText;

    /**
     * Blocks a second stop-and-finish once a code has been accepted, until onStatusResume resets
     * it.
     */
    boolean status = false;

    protected void onQRCodeScan(SparseArray<Barcode> barcodes) {
        // Only the first detected item is used. "A B\n1" becomes "AB1" after line breaks and
        // spaces are removed and the result is trimmed.
        final String codeString = barcodes.valueAt(0).displayValue.replace("\r\n", "").replace("\n", "").replace("\r", "").replace(" ", "").trim();

        if (codeString.equals(mScanText))
            return;

        mScanText = codeString;

        if (status)
            return;

        status = true;

        // The camera is stopped on its own thread, and the fragment result and finish are then
        // posted to the main looper.
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {

                stopScanning();

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        Log.d("qrcode", codeString);

                        Bundle result = new Bundle();
                        // WebFragment's listener reads this key and passes the text to the page's
                        // receiveData function.
                        result.putString("qrcode_string", "" + codeString);
                        getParentFragmentManager().setFragmentResult("scan_web_qrcode", result);
                        finish();

                    }
                });
            }
        });
        mThread.start();

    }


    /**
     * Synchronized with stopScanning, which can run at the same time from the scan thread. A
     * previous source is released before new objects are built.
     */
    protected synchronized void startScanning() {
        releaseCameraAndPreview();

        mBarcodeDetector = new BarcodeDetector.Builder(getContext())
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();

        mCameraSource = new CameraSource.Builder(getContext(), mBarcodeDetector)
                .setRequestedPreviewSize((int) HBGDimensionParseUtils.getPxByDp(300), (int) HBGDimensionParseUtils.getPxByDp(300))
                .setAutoFocusEnabled(true)
                .build();

        mBarcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(final Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (barcodes.size() != 0) {
                    onQRCodeScan(barcodes);
                }
            }
        });


        // While permission is missing, the source stays unstarted. An IOException from start is
        // printed, and a later surfaceCreated builds and starts a fresh source.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                mCameraSource.start(mScanView.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases only the CameraSource. The detector is replaced by startScanning.
     */
    protected void releaseCameraAndPreview() {

        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    /**
     * Null checks let this repeat across pause, destroy and the scan thread. Errors from stop or
     * release are printed, and the field is cleared anyway.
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

    /**
     * This screen loads no feature data; it only scans.
     */
    @Override
    public void loadData(Object feature) {

    }

    /**
     * The scanner opens without a login check.
     */
    @Override
    public boolean needLogin() {
        return false;
    }
}
