/*
 * Checks where the app lands when a push arrives or an outside link opens it. A data message goes
 * straight into the app's messaging service, the posted notification's tap intent is replayed
 * through WelcomeActivity, and the test then reads which page or tab the main activity shows.
 * Links use the same scheme as the notification target constant; an https app link, a redirect and
 * an unknown redirect are covered too. Turning pushes off in the settings is checked by counting
 * posted notifications.
 */
package com.teldevo.hi_life.feature.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.RemoteMessage;
import com.teldevo.hi_life.AppTest;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.push.MessageService;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.feature.main.MainActivity;
import com.teldevo.hi_life.feature.notification.NotificationListFragment;
import com.teldevo.hi_life.feature.setting.SettingFragment;
import com.teldevo.hi_life.feature.stamp.StampFragment;
import com.teldevo.hi_life.feature.web.WebFragment;
import com.teldevo.hi_life.feature.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PushLinkTest extends AppTest {

    /**
     * Taking the scheme from the notification target keeps test links on the scheme the app itself
     * uses, without repeating it here.
     */
    private static final String SCHEME = Uri.parse(HiLifeConfig.PushMessageType.NOTIFICATION).getScheme();

    private NotificationManager notifications() {
        // Robolectric's NotificationManager records each posted notification, which the tests read
        // through its shadow.
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** FCM hands a data message to the app's messaging service. */
    private void receivePush(String title, String contentType, String targetUrl) {
        // setupService creates the service and runs onCreate; the message carries only data
        // fields, so the service decides whether and what to post, and its body is the title plus
        // a full stop.
        Robolectric.setupService(MessageService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("title", title).addData("body", title + "。")
                .addData("contentType", contentType).addData("targetUrl", targetUrl).build());
    }

    /**
     * The user taps the newest notification while the app runs: its intent opens WelcomeActivity,
     * which is not the task's root, and the main screen comes back to the front.
     */
    private void tapNotification() {
        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        // The newest notification is the last one posted; the saved intent of its content
        // PendingIntent is what a tap would fire.
        Intent intent = shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, intent);
        // Not the task root, as when the app already runs, so WelcomeActivity finishes inside
        // onCreate, as asserted next.
        shadowOf(welcome.get()).setIsTaskRoot(false);
        welcome.create();
        assertTrue(welcome.get().isFinishing());
        // The pause and resume of the main activity replay it coming back to the front; the idle
        // lets the work it posts reach the target page.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(mMain);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(mMain);
        idle(500);
    }

    /** An outside app opens a link of the app. */
    private void openLink(String query) {
        // Wraps the query in the scheme's open host and hands it to the Uri overload.
        openLink(Uri.parse(SCHEME + "://open?" + query));
    }

    @Test
    public void pushOpensItsScreen() {
        startApp();
        loginAs("0912345678", "Aa123456");

        // Content type 2 aimed at the notification target posts a notification titled with the
        // push title; tapping it lands on the message centre.
        receivePush("新訊息", "2", HiLifeConfig.PushMessageType.NOTIFICATION);
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("新訊息", shadowOf(notification).getContentTitle().toString());
        tapNotification();
        waitForPage(NotificationListFragment.class);

        // Content type 0 with a discountevent link switches the main screen to the coupon tab.
        receivePush("優惠活動", "0", SCHEME + "://discountevent");
        tapNotification();
        assertEquals(MainActivity.TAB_COUPON, mMain.mTab);
    }

    @Test
    public void pushOffInSettingsSuppressesIt() {
        startApp();
        // Tool 30 opens the settings; one tap on the push switch stores the disabled flag, and a
        // push after that posts nothing.
        openTool(30);
        waitForPage(SettingFragment.class).getView().findViewById(R.id.switch_push_message).performClick();
        assertTrue(HiLifeApplication.instance().getHiLifeManager().getPushMessageDisable());
        receivePush("新訊息", "2", HiLifeConfig.PushMessageType.NOTIFICATION);
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void linksLandWhereTheCodeSendsThem() {
        startApp();
        clickTab(MainActivity.TAB_TOOLS);
        // Starting from the tools tab makes the switch to home visible in mTab.
        openLink("type=home");
        assertEquals(MainActivity.TAB_HOME, mMain.mTab);
        // an https app link does the same; other pages of the site are not the app's
        clickTab(MainActivity.TAB_TOOLS);
        openLink(Uri.parse("https://hievent.hilife.com.tw/applink?type=home"));
        assertEquals(MainActivity.TAB_HOME, mMain.mTab);
        // No activity resolves for another path of the same site, so only the app-link path opens
        // the app.
        assertNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.hilife.com.tw/news")), PackageManager.MATCH_DEFAULT_ONLY));

        openLink("type=sticker");
        // The sticker link needs a member, so it stops at the login gate and reaches the stamp
        // page once logged in.
        login("0912345678", "Aa123456");
        waitForPage(StampFragment.class);

        openLink("type=redirect&arg=summer&from=sms");
        // The redirect arg picks an event page and the extra from parameter is carried into the
        // loaded web URL.
        WebFragment web = waitForPage(WebFragment.class);
        assertEquals(mServer.url("hilife/web/event/summer?from=sms"),
                shadowOf(web.getView().<WebView>findViewById(R.id.webview)).getLastLoadedUrl());

        // a link the server doesn't know
        openLink("type=redirect&arg=none");
        // For an arg the server doesn't know, a toast shows the not-found text; the wait polls the
        // latest toast, as it appears only after the server replies.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("查無此連結"));
    }
}
