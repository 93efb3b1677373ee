package com.alibaba.intl.android.apps.onetouch.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start through the manifest's application and launcher, with nobody signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static final String PKG = "com.alibaba.intl.android.apps.onetouch.partner";

    @Test
    public void firstLaunchOpensSignInAndGuideThenLaterLaunchesOnlySignIn() throws Exception {
        List<Activity> firstStart = StartHelper.start(1500);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(PKG + ".ApplicationOneTouchPartner", app.getClass().getName());
        List<String> first = names(firstStart);
        assertEquals(PKG + ".activity.ActivityWelcome", first.get(0));
        assertEquals(PKG + ".activity.ActivitySplash", first.get(1));
        assertTrue(first.toString(), first.contains("android.alibaba.member.activity.ActivityMemberSignIn"));
        assertTrue(first.toString(), first.contains(PKG + ".activity.ActivityUserGuider"));
        Activity signIn = firstStart.get(first.indexOf("android.alibaba.member.activity.ActivityMemberSignIn"));
        // After signing in, the sign-in page goes on to the home page.
        assertEquals(PKG + ".activity.ActivityHome",
                ((Class<?>) signIn.getIntent().getSerializableExtra("_name_sign_in_target")).getName());

        // The first-launch flag is cleared by the first start, so the guide does not come again.
        List<String> second = names(StartHelper.start(1500));
        assertTrue(second.toString(), second.contains("android.alibaba.member.activity.ActivityMemberSignIn"));
        assertFalse(second.toString(), second.contains(PKG + ".activity.ActivityUserGuider"));
    }

    private static List<String> names(List<Activity> activities) {
        List<String> names = new ArrayList<>();
        for (Activity a : activities) {
            names.add(a.getClass().getName());
        }
        return names;
    }
}
