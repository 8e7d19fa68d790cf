package com.teldevo.hi_life;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.feature.home.HomeFragment;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void startReachesHome() {
        startApp();
        assertTrue(topPage() instanceof HomeFragment);
        loginAs("0912345678", "Aa123456");
        assertNotNull(HiLifeApplication.instance().getHiLifeManager().getLoginUser());
    }
}
