/*
 * Splash screen that sets up the user preferences holder and shows a full-screen layout with no
 * title or status bar. After a one-second countdown it opens MainActivity through
 * OrtmUtil.changeActivityWithTheOne.
 */
package net.callafen.dev.ortmm;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import net.callafen.dev.ortmm.util.OrtmUserPreferences;
import net.callafen.dev.ortmm.util.OrtmUtil;

public class StartActivity extends AppCompatActivity {

    private class MyCounter extends CountDownTimer {

        public MyCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            OrtmUtil.changeActivityWithTheOne(StartActivity.this, MainActivity.class);
        }
    }

    private MyCounter mCounter;
    private Intent mIntent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrtmUserPreferences.getInstance().initialize(this);
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
        setContentView(R.layout.activity_start);

        // init counter
        mCounter = new MyCounter(1000, 1000);
        // The interval equals the total time, so onFinish fires once after about one second.
        mCounter.start();
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early stops the counter, so home does not open after the user left.
        mCounter.cancel();
        super.onDestroy();
    }

}
