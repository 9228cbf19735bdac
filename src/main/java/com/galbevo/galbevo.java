/*
 * Splash screen that plays the logo's frame animation, then opens LoginActivity and finishes.
 * Starter is posted to the image view so the animation starts once the view is attached; it then
 * starts a Timer whose task stops the animation and moves on after a fixed delay. Back is ignored,
 * and onDestroy cancels the timer.
 */
package com.galbevo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class galbevo extends Activity {
    public ImageView logoImageView;
    public AnimationDrawable startAnimation;
    Timer timer;
    /**
     * Sum of all frame durations in milliseconds, for example 10 frames of 100 ms give 1000.
     */
    long totalDuration = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galbevo_main);
        logoImageView = findViewById(R.id.ilmasoftimageView);
        logoImageView.setBackgroundResource(R.drawable.ilmasoftlogo);
        // The cast requires the logo drawable to be an animation list; anything else throws
        // ClassCastException here.
        startAnimation = (AnimationDrawable) logoImageView.getBackground();
        for (int i = 0; i < startAnimation.getNumberOfFrames(); i++) {
            totalDuration += startAnimation.getDuration(i);
        }
        // Starting an AnimationDrawable inside onCreate often has no effect, so the start waits
        // until the view is attached.
        logoImageView.post(new Starter());
    }

    public void openLogin() {
        startActivity(new Intent(galbevo.this, LoginActivity.class));
        // Finishing keeps the splash out of the back stack.
        finish();
    }

    public void startTimer() {
        timer = new Timer();
        TimerTask time = new TimerTask() {
            // Runs on the Timer's background thread, not the main thread.
            public void run() {
                startAnimation.stop();
                openLogin();
            }
        };
        // The 4000 ms delay counts from when Starter runs and is independent of the animation's
        // length.
        timer.schedule(time, 4000);
    }

    class Starter implements Runnable {
        public void run() {
            startAnimation.start();
            startTimer();
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // a screen that is gone opens no login screen
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
