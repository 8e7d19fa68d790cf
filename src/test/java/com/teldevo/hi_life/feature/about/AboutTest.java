/*
 * Drives the about page from the tool list and checks two things: that its buttons start the
 * expected outside intents (a browser view and the dialer), and that the privacy and member terms
 * pages load the server's text. openAbout drains the queue of started activities after opening the
 * page, so each later nextStarted call sees only the intent caused by the tap just before it.
 */
package com.teldevo.hi_life.feature.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.teldevo.hi_life.AppTest;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.feature.main.MainActivity;
import com.teldevo.hi_life.feature.member_register.MemberProvisionFragment;
import com.teldevo.hi_life.feature.news.NewsTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AboutTest extends AppTest {

    /**
     * Takes the oldest intent the application started that no earlier call has taken, or null when
     * none is left.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private AboutUsFragment openAbout() {
        openTool(17);
        AboutUsFragment page = waitForPage(AboutUsFragment.class);
        // Discards any intent left queued by opening the page, so a test's first check reads the
        // intent of its own tap.
        nextStarted();
        return page;
    }

    @Test
    public void aboutEntries() {
        startApp();
        AboutUsFragment page = openAbout();
        assertEquals("目前版本:3.0.78", page.<TextView>findViewById(R.id.text_version).getText().toString());

        click(page, R.id.button_contact);
        Intent contact = nextStarted();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertTrue(contact.getDataString().contains("contactUs"));

        click(page, R.id.layout_phone);
        // The phone row first asks for confirmation, and only the dialog's confirm button starts
        // the dial intent.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_confirm).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:0800000000"), dial.getData());

        click(page, R.id.button_website);
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
    }

    @Test
    public void termsPagesShowTheServersText() {
        startApp();
        click(openAbout(), R.id.button_privacy_provision);
        PrivacyProvisionFragment privacy = waitForPage(PrivacyProvisionFragment.class);
        String text = loadedPage(privacy.findViewById(R.id.webview));
        assertTrue(text.contains("僅於提供服務所需範圍內使用您的個人資料"));
        // The privacy page opened from the about page must not carry the agree link that consent
        // pages use.
        assertFalse("a page to read, not to agree to", text.contains("status://1"));

        click(privacy, R.id.button_back);
        // After going back, the about page is on top again, and it holds the member terms button.
        click(topPage(), R.id.button_member_provision);
        MemberProvisionFragment member = waitForPage(MemberProvisionFragment.class);
        assertTrue(loadedPage(member.findViewById(R.id.webview)).contains("會員權益、點數累積與使用方式依本公司公告為準"));
    }
}
