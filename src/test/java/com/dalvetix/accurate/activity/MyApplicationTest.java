/*
 * Checks that the application built from the manifest is MyApplication and is the one instance
 * handed out by BaseApp, MyApplication and NetworkMonitor, and that start-up created the DAO
 * session and the WeChat API object.
 */
package com.dalvetix.accurate.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalvetix.accurate.network.NetworkMonitor;
import com.lannoto.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void manifestApplicationIsTheOneAppAndInitialisesItsServices() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertSame(RuntimeEnvironment.getApplication(), BaseApp.getInstance());
        assertSame(BaseApp.getInstance(), MyApplication.getInstance());
        // NetworkMonitor must hold the application itself as its context, not some other context.
        assertSame(RuntimeEnvironment.getApplication(), NetworkMonitor.getInstance().getContext());
        assertNotNull(BaseApp.getInstance().getDaoSession());
        assertNotNull(MyApplication.getIWXAPIInstance());
    }
}
