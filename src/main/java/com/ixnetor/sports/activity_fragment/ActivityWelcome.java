/*
 * Shows the welcome layout for one second, then opens ActivityMain and finishes itself, so Back
 * from the main screen does not return here. The timer is kept in a field so that onDestroy can
 * cancel it.
 */
package com.ixnetor.sports.activity_fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.calritia.cx.R;

public class ActivityWelcome extends Activity {
    private static final String TAG = "ActivityWelcome";
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_welcome);
            // The timer runs 1000 ms with a tick every 500 ms; onTick is empty, so only onFinish
            // has an effect.
            mTimer = new CountDownTimer(1000, 500) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
                    startActivity(intent);
                    finish();
                }
            };
            mTimer.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Cancelling stops the pending switch when this screen is destroyed before the second has
        // passed.
        mTimer.cancel();
    }
}
