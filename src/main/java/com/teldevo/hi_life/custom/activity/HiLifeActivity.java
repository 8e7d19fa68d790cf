package com.teldevo.hi_life.custom.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import priv.liten.v3_hbg_utils.HBGStringUtils;
import priv.liten.v3_hbg_widget.activity.HBGActivity;

/**
 * Base of the app's activities: starts an activity with a request object, reads it back, and keeps
 * the activity on screen for code that has no context of its own.
 *
 * @param <T> type of the request the activity is started with
 */
public class HiLifeActivity<T> extends HBGActivity {
    /**
     * The activity created or resumed last, used to restart the app from a background call.
     */
    public static HiLifeActivity<?> mHiLifeActivity;

    /**
     * Starts an activity with a request, which travels as Gson JSON under "KEY_JSON".
     *
     * @param activity    the starting activity
     * @param cls         the activity to start
     * @param request     the request, or null
     * @param requestCode a code to start it for a result with, or null
     */
    public static void startActivity(HiLifeActivity<?> activity, Class<? extends HiLifeActivity> cls, Object request, Integer requestCode) {
        Intent intent = new Intent(activity, cls);
        if (request != null) {
            intent.putExtra("KEY_JSON", new Gson().toJson(request));
        }
        if (requestCode == null) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHiLifeActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHiLifeActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHiLifeActivity == this) {
            mHiLifeActivity = null;
        }
    }

    /**
     * Reads the request the activity was started with.
     *
     * @return the request, or null when none was given
     */
    protected T readIntentRequest(Class<T> cls) {
        String json = getIntent() != null ? getIntent().getStringExtra("KEY_JSON") : null;
        return HBGStringUtils.isEmpty(json) ? null : new Gson().fromJson(json, cls);
    }

    /**
     * Loads the page's data; subclasses override it.
     */
    public void loadData(T data) {
    }

    /**
     * Shows a short toast.
     */
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * @return whether the permission is granted
     */
    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
