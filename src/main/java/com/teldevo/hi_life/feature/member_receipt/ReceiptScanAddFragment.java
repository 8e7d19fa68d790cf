/*
 * Scans receipt card barcodes with the camera through Google Mobile Vision and opens
 * ReceiptStrikeAddFragment with the scanned number. Scanning starts when the preview surface is
 * created, on resume and after a permission result. It stops when the surface is destroyed, on
 * pause and before manual entry, and startScanning rebuilds the detector and camera each time.
 * Detections are posted to the main thread, where onQRCodeScan keeps only a slash plus seven
 * characters and ignores repeats within two seconds.
 */
package com.teldevo.hi_life.feature.member_receipt;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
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

import java.io.IOException;
import java.util.Locale;

import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;

public class ReceiptScanAddFragment extends HiLifeSubFragment {
    private CameraSource mCameraSource;
    private BarcodeDetector mBarcodeDetector;
    private SurfaceView mScanView;
    /**
     * Time of the last accepted scan; starting at 0 lets the first valid scan through.
     */
    private long mScanColdMillis = 0;

    public ReceiptScanAddFragment() {
        super(R.layout.fragment_receipt_scan_add);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);
        // Requests the camera without waiting; startScanning checks the grant itself, and
        // onRequestPermissionsResult calls it again.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
        mScanView = findViewById(R.id.surface_view_camera);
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
        findViewById(R.id.button_manual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onManualClick();
            }
        });
    }
    @Override
    public void onStatusResume() {
        super.onStatusResume();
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
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries whatever the request code or result; startScanning only starts the camera if
        // permission is now granted.
        startScanning();
    }

    protected void onManualClick() {
        stopScanning();
        // Opens the entry screen with no request, unlike a scan, which passes the card number.
        startFragment(new ReceiptStrikeAddFragment(), null);
    }
    protected void onQRCodeScan(SparseArray<Barcode> barcodeList) {
        if (barcodeList == null || barcodeList.size() == 0) {
            return;
        }
        // Only the first detected barcode is used.
        Barcode barcode = barcodeList.valueAt(0);
        String qrCode = barcode.displayValue.toUpperCase(Locale.ROOT);

        // matches() needs the whole value to fit, so it must be exactly eight characters: a slash,
        // then seven digits, uppercase letters, plus signs, dots or minus signs. Uppercasing first
        // lets "/abc1234" pass as "/ABC1234", while "/ABC12345" fails.
        if (!qrCode.matches("^/[0-9A-Z+.-]{7}")) {
            return;
        }
        long l = System.currentTimeMillis();
        // Ignores scans within 2000 ms of the last accepted one, so a code held in view does not
        // open the entry screen repeatedly; abs also covers a clock set backwards.
        if (Math.abs(mScanColdMillis - l) < 2000) {
            return;
        }
        mScanColdMillis = l;
        ReceiptStrikeAddFragment.Data.Request request = new ReceiptStrikeAddFragment.Data.Request();
        request.setCardNumber(qrCode);
        startFragment(new ReceiptStrikeAddFragment(), request);
    }

    protected void startScanning() {
        // Releases any camera left from an earlier call, since surface creation, resume and
        // permission results can each call this.
        releaseCameraAndPreview();

        mBarcodeDetector = new BarcodeDetector.Builder(getContext()).setBarcodeFormats(Barcode.ALL_FORMATS).build();
        mCameraSource = new CameraSource.Builder(getContext(), mBarcodeDetector)
                .setRequestedPreviewSize((int) HBGDimensionParseUtils.getPxByDp(300), (int) HBGDimensionParseUtils.getPxByDp(300))
                .setAutoFocusEnabled(true)
                .build();
        mBarcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }
            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> barcodeList = detections.getDetectedItems();
                if (barcodeList.size() == 0) {
                    return;
                }
                // The detector calls back on its own thread; the scan is handled on the main thread.
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onQRCodeScan(barcodeList);
                    }
                });
            }
        });

        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                mCameraSource.start(mScanView.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    protected void releaseCameraAndPreview( ) {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }
    /**
     * Stop and release share one try, so a failure in either still clears the field; the detector
     * is released here as well.
     */
    public void stopScanning() {
        if (mCameraSource != null) {
            try {
                mCameraSource.stop();
                mCameraSource.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mCameraSource = null;
        }
        if (mBarcodeDetector != null) {
            mBarcodeDetector.release();
            mBarcodeDetector = null;
        }
    }
}
