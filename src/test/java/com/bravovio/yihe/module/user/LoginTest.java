package com.bravovio.yihe.module.user;

import static org.junit.Assert.assertNotNull;

import com.bravovio.yihe.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void servers() {
        AppTestSupport.backend();
    }

    @Test
    public void launcherShowsTheLoginForm() {
        LoginYiHeActivity activity = Robolectric.buildActivity(LoginYiHeActivity.class).setup().get();
        assertNotNull(activity);
    }
}
