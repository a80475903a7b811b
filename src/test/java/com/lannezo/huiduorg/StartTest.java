package com.lannezo.huiduorg;

import android.app.Activity;

import com.lannezo.huiduorg.login.LoadingActivity;
import com.lannezo.huiduorg.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestBase {

    @Test
    public void withNothingStoredTheStartOpensLogin() throws Exception {
        final Activity loading = start(LoadingActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Shadows.shadowOf(loading).peekNextStartedActivity() != null;
            }
        });
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }
}
