package com.zennevik.amor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class Splash_Activity extends Activity {
    protected void onCreate(Bundle saveInstanceState) {
		    	    	requestWindowFeature(Window.FEATURE_NO_TITLE); 
            super.onCreate(saveInstanceState);
            setContentView(R.layout.splash_activity);
            Thread splashThread = new Thread(){
                    public void run(){
                            // The wait is 20 sleeps of 100 ms, about 2 seconds in all.
                            try{int waited=0;while(waited<2000){sleep(100);waited += 100;}}
                            catch(InterruptedException e){}
                            finally{Intent i = new Intent(getApplicationContext(), Main_Activity.class);startActivity(i);finish();}
                        }
                };
             splashThread.start();
        }
    
    
}
