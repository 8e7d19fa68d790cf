/*
 * Scans a membership card's QR or Code 128 barcode from the camera preview and opens
 * MembershipStrikeAddFragment with the decoded text as the card number; the manual button opens
 * the same fragment with no data. Scanning is started when the surface is created, on resume and
 * after the permission answer, and stopped when the surface is destroyed, on destroy and before
 * the manual screen opens. startScanning builds a new detector and camera source on each call, and
 * stopScanning releases both and forgets the last scanned text. When the add fragment reports
 * RESULT_OK, this fragment reports RESULT_OK to its own caller.
 */
package com.teldevo.hi_life.feature.membership_card;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.teldevo.hi_life.custom.fragment.HiLifeSubFragment;

import java.io.IOException;

import priv.liten.v3_hbg_utils.HBGDimensionParseUtils;

/**
 * 멤버쉽 카드 등록 페이지
 * */
public class MembershipScanAddFragment extends HiLifeSubFragment {

    /**
     * Shared by the scan path and the manual path, so onFragmentResult handles both the same way.
     */
    public static final int REQUEST_CODE_STRIKE_ADD = 16;

    public MembershipScanAddFragment() {
        super(R.layout.fragment_membership_scan_add);
    }

    @Override
    public void onStatusCreated(Bundle savedInstanceState) {
        super.onStatusCreated(savedInstanceState);

        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The request code is never checked: onRequestPermissionsResult restarts scanning
            // whatever the answer, and startScanning starts the camera only if the permission is
            // held.
            requestPermissions(new String[]{ Manifest.permission.CAMERA }, 0x01);
        }

        mScanView = findViewById(R.id.surface_view_camera);
        mScanView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                // Each start first releases any existing camera source, so this call and the one
                // in onStatusResume do not stack camera sources.
                startScanning();
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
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
    public void onDestroy() {
        super.onDestroy();
        this.stopScanning();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_STRIKE_ADD:
                // A cancelled or failed add leaves this fragment's own result untouched.
                if (Activity.RESULT_OK != resultCode) {
                    return;
                }
                // Passes the success on, so the caller of the scan screen learns that a card was
                // added.
                setResultCode(Activity.RESULT_OK);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        startScanning();
    }

    /**
     * Last decoded text that was handed on. onQRCodeScan ignores the same text until stopScanning
     * resets this to null, so a card held in view opens the add screen once.
     */
    private String mScanText;
    private CameraSource mCameraSource;
    private SurfaceView mScanView;
    /**
     * Also serves as the scanning-active flag that posted scan runnables check before acting.
     */
    private BarcodeDetector mBarcodeDetector;

    protected void onManualClick() {
        // Stops the camera first so no scan result can open a second add screen while the manual
        // one is shown.
        stopScanning();
        startFragment(new MembershipStrikeAddFragment(), null, REQUEST_CODE_STRIKE_ADD);
    }

    protected void onQRCodeScan(SparseArray<Barcode> barcodes) {
        // Only the first detected barcode is used; receiveDetections posts only non-empty arrays,
        // so index 0 exists. For example, two frames both reading "1234" lead to one add screen.
        String text = barcodes.valueAt(0).displayValue;
        if (text.equals(mScanText)) {
            return;
        }
        mScanText = text;

        MembershipStrikeAddFragment.Data.Request data = new MembershipStrikeAddFragment.Data.Request();
        data.setCardNumber(text);
        startFragment(new MembershipStrikeAddFragment(), data, REQUEST_CODE_STRIKE_ADD);
    }

    @SuppressLint("MissingPermission")
    protected void startScanning() {
        releaseCameraAndPreview();

        // The formats are OR-ed flags, so either a QR code or a Code 128 barcode is accepted.
        mBarcodeDetector = new BarcodeDetector.Builder(getContext())
                .setBarcodeFormats(Barcode.QR_CODE | Barcode.CODE_128)
                .build();
        // The preview size is only requested, 300 dp square converted to pixels; auto focus helps
        // read small printed codes.
        mCameraSource = new CameraSource.Builder(getContext(), mBarcodeDetector)
                .setRequestedPreviewSize((int) HBGDimensionParseUtils.getPxByDp(300), (int) HBGDimensionParseUtils.getPxByDp(300))
                .setAutoFocusEnabled(true)
                .build();
        mBarcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(@NonNull Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (0 == barcodes.size()) {
                    return;
                }
                // The detector calls back on its own thread; the scan is handled on the main thread,
                // unless scanning has stopped by then.
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mBarcodeDetector != null) onQRCodeScan(barcodes);
                    }
                });
            }
        });

        // Without the camera permission the detector and source are built but not started; a later
        // call after the permission is granted starts them.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                mCameraSource.start(mScanView.getHolder());
            } catch (IOException e) {
                // A failed start is only logged, leaving the preview empty.
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the camera source without stopping it and leaves the detector alone; startScanning
     * replaces both right after.
     */
    protected void releaseCameraAndPreview() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    /**
     * Each field is set to null after release, so a second call only clears mScanText. Nulling
     * mBarcodeDetector also stops any scan runnable still queued on the main thread.
     */
    public void stopScanning() {
        mScanText = null;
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
