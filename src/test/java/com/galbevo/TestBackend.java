package com.galbevo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galbevo.utils.MyHttpClient;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import stubserver.BackendServer;

/** Starts the backend stand-in for each test and drives the main looper while requests run. */
public abstract class TestBackend {
    static final String EMAIL = "staff@galbevo.test";
    static final String PASSWORD = "secret123";

    BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT, Paths.get("stubs/server/data.json"));
        server.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Logs in through LoginActivity and returns the intent it starts. */
    static Intent logIn(String email, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.userName.setText(email);
        login.passWord.setText(password);
        login.loginButton.performClick();
        waitFor("the login to finish", login::isFinishing);
        return shadowOf(login).getNextStartedActivity();
    }
}
