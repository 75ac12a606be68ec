package com.valrano.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AdTestBase {

    @Test
    public void launchSetsAppAndDecorContainer() {
        assertSame(app, MainActivity.app);
        assertSame(app.getWindow().getDecorView(), MainActivity.container);
    }

    @Test
    public void splashActivityShowsItsLayout() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.findViewById(R.id.container) instanceof ViewGroup);
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.container)).getChildCount());
    }
}
