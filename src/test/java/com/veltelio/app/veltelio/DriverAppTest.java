package com.veltelio.app.veltelio;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import helper.RetrofitHelper;
import server.DriverServer;

@RunWith(RobolectricTestRunner.class)
public class DriverAppTest {

    private DriverServer server;

    @Before
    public void setUp() throws Exception {
        server = new DriverServer().start();
        System.setProperty(RetrofitHelper.API_URL_PROPERTY, server.url());
        System.setProperty(MapActivity.MAPS_URL_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashWithoutSessionOpensLogin() {
        Splash splash = Robolectric.setupActivity(Splash.class);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
