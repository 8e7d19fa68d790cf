/*
 * Scans barcodes from the camera into a surface view, passes the first new decoded value to the
 * parent fragment manager as a fragment result, then closes the screen. The surface callbacks and
 * the resume, pause, destroy and permission-result hooks start or stop scanning. Detections flow
 * from the detector's processor into onQRCodeScan, which drops repeats, stops scanning on a worker
 * thread and posts the result to the main thread. startScanning and stopScanning are synchronized,
 * so they don't interleave on the shared camera and detector fields.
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

public class TestWebCallScanCodeFragment extends HiLifeSubFragment {
    // Set once a scanned code has been handed on, so later detections are ignored
    boolean status = false;

    public TestWebCallScanCodeFragment() {
        super(R.layout.fragment_scan_code);
    }

    private Toolbar mToolbar;
    private SurfaceView mScanView;
    private BarcodeDetector mBarcodeDetector;
    private CameraSource mCameraSource;
    /**
     * Last cleaned code seen; stopScanning clears it, so the same code can fire again after a
     * restart.
     */
    private String mScanText;

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The result arrives in onRequestPermissionsResult, which retries startScanning.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }

        mScanView = findViewById(R.id.surface_view_camera);
        mToolbar = findViewById(R.id.toolbar);

        mScanView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                startScanning();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                stopScanning();
            }

        });

        findViewById(R.id.button_manual).setVisibility(View.GONE);

        mToolbar.setButtonBackVisible(true);
    }

    @Override
    public void onStatusResume() {
        super.onStatusResume();
        // Reset on every resume so a returning screen accepts a new scan.
        status = false;
        startScanning();
    }

    @Override
    public void onStatusPause() {
        super.onStatusPause();
        stopScanning();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopScanning();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Restarts whatever the request code or grant result; startScanning's own permission check
        // decides whether the camera actually starts.
        startScanning();
    }


    protected void onQRCodeScan(SparseArray<Barcode> barcodes) {

        // Only the first detected item is used, with all line breaks and spaces removed, e.g. "AB
        // 12\r\n" becomes "AB12".
        String codeString = barcodes.valueAt(0).displayValue.replace("\r\n", "").replace("\n", "").replace("\r", "").replace(" ", "").trim();

        // Consecutive frames of the same code reach here repeatedly; an unchanged value is
        // ignored.
        if (codeString.equals(mScanText)) {
            return;
        }
        mScanText = codeString;

        if (status) {
            return;
        }
        status = true;

        // Stopping runs off the calling thread, and the fragment result and finish are then posted
        // to the main looper so they run on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                stopScanning();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("qrcode", codeString);

                        Bundle bundle = new Bundle();
                        // Listeners on key "scan_web_qrcode" read "qrcode_string", which holds a
                        // fixed text prefix followed by the code.
                        bundle.putString("qrcode_string", "這是從QR Code傳來的資料：" + codeString);

                        getParentFragmentManager().setFragmentResult("scan_web_qrcode", bundle);

                        finish();
                    }
                });
            }
        }).start();

    }


    protected synchronized void startScanning() {
        // Both surfaceCreated and onStatusResume call this, so any earlier camera source is
        // released first rather than left open beside the new one.
        releaseCameraAndPreview();

        mBarcodeDetector = new BarcodeDetector.Builder(getContext())
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();

        mCameraSource = new CameraSource.Builder(getContext(), mBarcodeDetector)
                .setRequestedPreviewSize((int) HBGDimensionParseUtils.getPxByDp(300), (int) HBGDimensionParseUtils.getPxByDp(300))
                .setAutoFocusEnabled(true)
                .build();

        // receiveDetections is called for each processed frame; empty frames are dropped so
        // onQRCodeScan can always read index 0.
        mBarcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {

                final SparseArray<Barcode> barcodes = detections.getDetectedItems();

                if (barcodes.size() != 0) {
                    onQRCodeScan(barcodes);
                }
            }
        });


        // Without camera permission the detector and source are built but the camera never starts;
        // a failed start is only printed.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                mCameraSource.start(mScanView.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    protected void releaseCameraAndPreview() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    /**
     * Safe to call repeatedly: each field is released once and nulled, so later calls skip it.
     */
    public synchronized void stopScanning() {
        mScanText = null;

        if (mCameraSource != null) {
            // Any Throwable from stop or release is caught so mCameraSource is still set to null
            // below.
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

    @Override
    public void loadData(Object showLoading) {
    }

    @Override
    public boolean needLogin() {
        return false;
    }
}
