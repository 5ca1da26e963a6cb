/*
 * Routes an incoming link. It optionally logs a push-click event, then hands the intent's data URI
 * to LinkDispatcher. Two of the returned codes open a follow-up screen, and the activity always
 * finishes itself.
 */
package com.jaltelio.QDReader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaltelio.QDReader.message.LinkDispatcher;

public class HtmlNavActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        Intent intent = getIntent();
        boolean isTracker = intent.getBooleanExtra("addTracker", false);
        // The tracked event takes the data URI, msgId (0 when absent) and msgBody from this
        // intent.
        if(isTracker) {
        	BaseApplication.getInstance().trackEvent("clickpush", "HtmlNavActivity", intent.getData().toString(),""+intent.getLongExtra("msgId", 0l),intent.getStringExtra("msgBody"),BaseApplication.getInstance().imei); 
        	
        }
        
        int code = LinkDispatcher.dispatch((Context) this, intent.getData());
        // Code 21 opens ChargeMainActivity with Source set to "HtmlNavActivity". Code 15 retargets
        // the incoming intent, data and extras included, to MainGroupActivity. Any other code
        // launches nothing.
        switch (code) {
			case 21:
	    		Intent chargeIntent = new Intent(this,ChargeMainActivity.class); 
	    		chargeIntent.putExtra("Source", "HtmlNavActivity");
	        	startActivity(chargeIntent);
				break;
			case 15:
	    		intent.setClass(this, MainGroupActivity.class);
	            startActivity(intent);
	            break;
		}
        finish();
    }
}
