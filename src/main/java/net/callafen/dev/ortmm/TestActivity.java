/*
 * Shows the test layout and runs an init that does nothing. synch schedules an empty TimerTask on
 * a new Timer, which runs it once straight away and then again every 3000 ms.
 */
package net.callafen.dev.ortmm;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        init();
    }

    private void init(){
    }

    private void synch(){

        Timer timer2 = new Timer();

        TimerTask tache2 = new TimerTask() {
            @Override
            public void run() {

            }
        };

        timer2.schedule(tache2, 0, 3000); //on effectue les actions toute les 3sec
    }
}
