/*
 * The application object: on start it stores itself in a static weak reference, fills the shared
 * request properties in HiLifeConfig and starts Firebase messaging with a topic for all users.
 * Other code reaches it through instance() and gets lazily created managers from it.
 * registerPushToken reads the Firebase token and the login state, chooses the matching login
 * topics and reports device and account data to the server. showNotify turns a push message into a
 * system notification that opens WelcomeActivity with the message as JSON, and a screenshot flag
 * is kept in SharedPreferences.
 */
package com.teldevo.hi_life.custom.application;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.PushMessageDetail;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.feature.welcome.WelcomeActivity;
import com.teldevo.hi_life.manager.ApiManager;
import com.teldevo.hi_life.manager.AuthManager;
import com.teldevo.hi_life.manager.DbManager;
import com.teldevo.hi_life.manager.HiLifeManager;

import java.lang.ref.WeakReference;

import priv.liten.v3_hbg_widget.application.HBGApplication;

public class HiLifeApplication extends HBGApplication {

    public static final String PREF_SCREENSHOT_ENABLED = "ScreenshotEnabled";

    /**
     * Returns the object saved in onCreate; before onCreate runs the static field is null and this
     * throws NullPointerException, and once the weak reference is cleared it returns null.
     */
    public static HiLifeApplication instance()
    {
        return Instance.get();
    }
    private static WeakReference<HiLifeApplication> Instance;
    private ApiManager mApiManager;
    private HiLifeManager mHiLifeManager;
    private DbManager mDbManager;
    private AuthManager mAuthManager;

    @SuppressLint("HardwareIds")
    @Override
    public void onCreate()
    {
        super.onCreate();

        // The config fields are static and are read later by registerPushToken, which copies
        // APP_VERSION and DEVICE_ID into its request, so they must be filled before that call.
        Instance = new WeakReference<>(this);
        HiLifeConfig.ApiProperty.APP_VERSION = "3.0.78";
        HiLifeConfig.ApiProperty.OS_VERSION = Build.VERSION.RELEASE;
        // ANDROID_ID is read directly; the HardwareIds lint suppression on this method covers
        // that.
        HiLifeConfig.ApiProperty.DEVICE_ID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        HiLifeConfig.ApiProperty.DEVICE_MODEL = Build.MODEL;

        // Firebase is initialised before the messaging instance is fetched, and the all-users
        // topic is subscribed on every start, whether or not anyone is logged in.
        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().subscribeToTopic("Systex_ToAllUser");
    }

    /**
     * Each getter builds its manager on the first call, passing this application, and returns the
     * same instance on every later call.
     */
    public ApiManager getApiManager()
    {
        if(mApiManager == null)
            mApiManager = new ApiManager(this);

        return mApiManager;
    }
    public HiLifeManager getHiLifeManager()
    {
        if(mHiLifeManager == null)
            mHiLifeManager = new HiLifeManager(this);

        return mHiLifeManager;
    }
    public DbManager getDbManager(){
        if(mDbManager == null)
            mDbManager = new DbManager(this);

        return mDbManager;
    }
    public AuthManager getAuthManager(){
        if(mAuthManager == null)
            mAuthManager = new AuthManager(this);

        return mAuthManager;
    }

    public void registerPushToken()
    {
        // The token arrives asynchronously; if the task fails, nothing below runs, so DEVICE_TOKEN
        // keeps its earlier value and no registration is sent.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {

            if(!task.isSuccessful())
                return;

            HiLifeConfig.ApiProperty.DEVICE_TOKEN = task.getResult();

            UserDetail userDetail = HiLifeApplication.instance().getHiLifeManager().getLoginUser();
            // Login state decides which of the two login topics is kept: a logged-in user is
            // subscribed to one and removed from the other, and the reverse happens when
            // getLoginUser returns null.
            if (userDetail != null) {
                FirebaseMessaging.getInstance().subscribeToTopic("Systex_ToIsLogin");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("Systex_ToUnLogin");
            } else {
                FirebaseMessaging.getInstance().subscribeToTopic("Systex_ToUnLogin");
                FirebaseMessaging.getInstance().unsubscribeFromTopic("Systex_ToIsLogin");
            }

            ApiXpert.RegisterInfo.Request request = new ApiXpert.RegisterInfo.Request();
            ApiXpert.RegisterInfo.Request.Data data = new ApiXpert.RegisterInfo.Request.Data();

            data.setVersion(HiLifeConfig.ApiProperty.APP_VERSION);
            data.setDeviceID(HiLifeConfig.ApiProperty.DEVICE_ID);
            data.setDeviceToken(HiLifeConfig.ApiProperty.DEVICE_TOKEN);
            data.setEmail("");
            // For a logged-in user with account type 1, isHiLife is true and the account fills
            // both account and mobile; when logged out, isHiLife is false and both are empty
            // strings.
            data.setIsHiLife(userDetail != null && userDetail.getAccountType() == 1);
            data.setAccount(userDetail != null ? userDetail.getAccount() : "");
            data.setMobile(data.getAccount());  // 手機號碼皆以帳號填入
            request.setData(data);

            // Only the success callback acts: it records in HiLifeManager that the registration
            // call succeeded, while the two other callbacks are empty and leave that flag as it
            // was.
            instance().getApiManager().callApiXpert().asyncRegisterInfo(request,
                    (params) -> {
                        getHiLifeManager().setCallRegisteredAppInfoApiEnable(true);
                    }, (params) -> {

                    }, (params) -> {

                    }
            );

        });
    }

    public void showNotify(PushMessageDetail notification)
    {
        String title = notification.getTitle();
        String description = notification.getBody();
        // Every notification uses this one channel id; on Android 8 and later, creating a channel
        // that already exists keeps the existing one, so creating it on each call only ensures it
        // is registered.
        String NOTIFICATION_CHANNEL_ID = "HI-LIFE_CHANNEL";

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, WelcomeActivity.class);
        Gson gson = new Gson();
        String json = gson.toJson(notification);
        // The whole message is sent as JSON under KEY_PUSH so the launched activity can rebuild
        // it; the flags allow starting from the application context and reuse an existing
        // WelcomeActivity at the top of the stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // notifyID is both the notification id and the PendingIntent request code: intents that
        // differ only in extras count as the same, so a shared code with FLAG_UPDATE_CURRENT would
        // overwrite the JSON of earlier notifications, while distinct ids keep each payload apart.
        int notifyID = this.getHiLifeManager().getFcmMessageId();
        intent.putExtra("KEY_PUSH", json);



        // Android 12 and later require a PendingIntent to declare its mutability, hence
        // FLAG_IMMUTABLE in this branch only; otherwise it matches the Android 8 branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyID, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, "HI-LIFE", NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_hilife)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                    .setContentText(description)
                    .setPriority(1000)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

            Notification notification1 = builder.build();
            notificationManager.notify(notifyID, notification1);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Android 8 to 11 require a channel, so it is created before the notification is
            // posted.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, "HI-LIFE", NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_hilife)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                    .setContentText(description)
                    .setPriority(1000)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

            Notification notification1 = builder.build();
            notificationManager.notify(notifyID, notification1);
        }
        else
        {
            // Before Android 8 there are no channels, so the builder gets no channel id but shows
            // the same title, text and tap action.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                    .setContentText(description)
                    .setSmallIcon(R.drawable.ic_hilife)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            Notification notification1 = builder.build();
            notificationManager.notify(notifyID, notification1);
        }
    }

    //預防截圖/螢幕錄影
    public boolean isScreenshotEnabled() {
        // Both methods use the same preference file and key; a value that was never written reads
        // as false.
        SharedPreferences sharedPreferences = getSharedPreferences((String) null, MODE_PRIVATE);
        return sharedPreferences.getBoolean(PREF_SCREENSHOT_ENABLED, false);
    }

    public void setScreenshotEnabled(boolean enabled) {
        SharedPreferences sharedPreferences = getSharedPreferences((String) null, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PREF_SCREENSHOT_ENABLED, enabled);
        // apply writes to disk asynchronously but updates the in-memory value at once, so an
        // immediate isScreenshotEnabled call sees the new value.
        editor.apply();
    }
}
