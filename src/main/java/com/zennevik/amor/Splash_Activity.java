/*
 * Shows the splash layout while a background thread waits, then opens Main_Activity and finishes
 * this activity.
 */
package com.zennevik.amor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class Splash_Activity extends Activity {
    Thread splashThread;
    protected void onCreate(Bundle saveInstanceState) {
		    	    	requestWindowFeature(Window.FEATURE_NO_TITLE); 
            super.onCreate(saveInstanceState);
            setContentView(R.layout.splash_activity);
            splashThread = new Thread(){
                    public void run(){
                            // The wait is 20 sleeps of 100 ms, about 2 seconds in all. If onDestroy
                            // interrupts it, nothing opens.
                            try{int waited=0;while(waited<2000){sleep(100);waited += 100;}
                            Intent i = new Intent(getApplicationContext(), Main_Activity.class);startActivity(i);finish();}
                            catch(InterruptedException e){}
                        }
                };
             splashThread.start();
        }
    protected void onDestroy() {
            // Interrupting the thread while it sleeps makes sleep throw, and the empty catch ends
            // run without opening anything. After the wait is over, the interrupt has no effect.
            splashThread.interrupt();
            super.onDestroy();
        }
    
    
}
