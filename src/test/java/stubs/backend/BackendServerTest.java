/*
 * Drives the app's ApiManager against the local BackendServer under Robolectric. Each test issues
 * one asynchronous call whose three listeners write the success value, the failure text and a done
 * flag into atomic references. The test then pumps the main looper until the done flag is set. The
 * cases cover a plain-JSON success, a JWT ErrorMsg, a plain-JSON RC/RM error, and an unknown token
 * that logs the user out and restarts the app.
 */
package stubs.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.teldevo.hi_life.custom.activity.StoreListWebActivity;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.data.api.drawer.ApiXpert;
import com.teldevo.hi_life.data.detail.BlockDetail;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.feature.welcome.WelcomeActivity;
import com.teldevo.hi_life.manager.ApiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Both reply envelopes of the stand-in backend, through the app's own ApiManager, and their error
 * paths.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {
    private BackendServer mServer;
    private final AtomicReference<Object> mSuccess = new AtomicReference<>();
    private final AtomicReference<String> mFailure = new AtomicReference<>();
    /**
     * The three listeners of each call write these. mDone starts false and only the completion
     * listener sets it, which is what lets await return.
     */
    private final AtomicReference<Boolean> mDone = new AtomicReference<>(false);

    @Before
    public void setUp() {
        // start() reuses the single server and calls pointApp each time, so the app's server URLs
        // point here in every test.
        mServer = BackendServer.start();
        // Resets to seed.json, so members and tokens from an earlier test are gone.
        mServer.reset();
    }

    private ApiManager api() {
        return HiLifeApplication.instance().getApiManager();
    }

    /**
     * Puts a user straight into HiLifeManager without a login call; the backend finds members by
     * token, so the token given decides whether this member is known.
     */
    private void logIn(String token) {
        UserDetail user = new UserDetail();
        user.setAccount("0912345678");
        user.setToken(token);
        user.setAccountType(1);
        HiLifeApplication.instance().getHiLifeManager().setLoginUser(user);
    }

    /** Runs the main looper until the call completes. */
    private void await() throws InterruptedException {
        // A 10-second deadline: the assert fails the test instead of looping forever if no
        // listener ever marks the call done.
        long end = System.currentTimeMillis() + 10000;
        while (!mDone.get()) {
            assertTrue("call timed out", System.currentTimeMillis() < end);
            // Runs whatever has been posted to the main looper, such as the listeners; the sleep
            // gives the HTTP call time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private ApiXpert.MergeAPI.Response.Data mergeCall() throws InterruptedException {
        api().callApiXpert().asyncMergeAPI(new ApiXpert.MergeAPI.Request(),
                mSuccess::set, mFailure::set, unused -> mDone.set(true));
        await();
        assertNull(mFailure.get());
        return ((ApiXpert.MergeAPI.Response) mSuccess.get()).getBody();
    }

    @Test
    public void loggedInMergeCallFillsTheBlocksWithPlainJsonProductLists() throws InterruptedException {
        // Uses a token the server's state issued for the same account the user is logged in with.
        logIn(mServer.state().issueToken("0912345678"));

        BlockDetail first = mergeCall().getCommodityBlock().getBlockList().get(0);

        // These values come from the seed the server was reset to; prices arrive as strings.
        assertEquals("A1", first.getCategoryId());
        assertEquals(2, first.getSyncProductResultContents().size());
        assertEquals("經典拿鐵", first.getSyncProductResultContents().get(0).getProductName());
        assertEquals("45", first.getSyncProductResultContents().get(0).getSellPrice());
    }

    @Test
    public void jwtErrorReachesTheFailureListener() throws InterruptedException {
        ApiXpert.RegisterInfo.Request request = new ApiXpert.RegisterInfo.Request();
        ApiXpert.RegisterInfo.Request.Data data = new ApiXpert.RegisterInfo.Request.Data();
        data.setAccount("0900000000");
        request.setData(data);

        api().callApiXpert().asyncRegisterInfo(request, mSuccess::set, mFailure::set, unused -> mDone.set(true));
        await();

        // The ErrorMsg of the encrypted reply reaches the failure listener as its text.
        assertEquals("查無此會員帳號", mFailure.get());
    }

    @Test
    public void plainJsonErrorReachesTheFailureListener() throws InterruptedException {
        // Logged out, so RC "0" (no such token) is an error with its RM.
        api().callApiMemberAuthenticate().asyncLogout(new ApiXpert.RegisterInfo.Request(),
                mSuccess::set, mFailure::set, unused -> mDone.set(true));
        await();

        // This is the RM that Call.requireMember throws with RC "0".
        assertEquals("登入逾時，請重新登入", mFailure.get());
    }

    @Test
    public void expiredTokenOfALoggedInMemberLogsOutAndRestarts() throws InterruptedException {
        // Uses a token the server never issued, while the app still holds a logged-in user.
        logIn("expired");
        StoreListWebActivity activity = Robolectric.buildActivity(StoreListWebActivity.class).setup().get();

        api().callApiMemberAuthenticate().asyncLogout(new ApiXpert.RegisterInfo.Request(),
                mSuccess::set, mFailure::set, unused -> mDone.set(true));
        await();
        // One more pass, so the logout and restart work posted after the failure runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(HiLifeApplication.instance().getHiLifeManager().getLoginUser());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
    }
}
