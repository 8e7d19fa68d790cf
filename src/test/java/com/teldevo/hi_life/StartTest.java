package com.teldevo.hi_life;

import static org.junit.Assert.assertTrue;

import com.teldevo.hi_life.feature.home.HomeFragment;
import com.teldevo.hi_life.feature.main.MainActivity;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void startReachesHome() {
        startApp();
        assertTrue(topPage() instanceof HomeFragment);
    }
}
