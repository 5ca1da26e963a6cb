/*
 * Handles three custom push broadcasts. Each one saves the pushed text in the app's shared
 * preferences under its own key and then opens a screen: the first views a URI carried in the
 * intent, the second opens TabHostActivity and the third opens PageSubjectList. commit writes the
 * preference synchronously, so the value is stored before the activity starts.
 */
package com.quararex.cloudary.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.PageSubjectList;
import com.quararex.cloudary.TabHostActivity;

/**
 * 响应push结果广播
 *
 */
public class PushBroadcastReceiver extends BroadcastReceiver
{
   @Override
   public void onReceive( Context context, Intent intent ) 
   {
	   // The text under KEY is saved, and the URI under URI is opened with ACTION_VIEW by
	   // whichever activity handles that URI.
	   if( intent.getAction().equals( "cloudary.push.receiver1" ) )
      {      
         Bundle extras = intent.getExtras();
         String keyMsg = extras.getString( "KEY" );
         Uri uri = Uri.parse( extras.getString( "URI" ) );
         intent.setData( uri );
         
         SharedPreferences.Editor editor = CloudaryApplication.getCloudaryPrefs().edit();
         editor.putString("last_push_msg_one", keyMsg);
         editor.commit();
         
         Intent i = new Intent(Intent.ACTION_VIEW);
         i.setData(uri);
         // NEW_TASK is required because a receiver's context is not an activity, and starting an
         // activity from it without this flag throws.
         i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(i);
      }
      else if( intent.getAction().equals( "cloudary.push.receiver2" ) )
      {
    	  String memo = intent.getExtras().getString( "CONTENT" );
    	  SharedPreferences.Editor editor = CloudaryApplication.getCloudaryPrefs().edit();
          editor.putString("last_push_msg_two", memo);
          editor.commit();
          
          Intent startMain = new Intent( context, TabHostActivity.class );
          startMain.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
          // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the activity: activities
          // above it are closed and the intent goes to its onNewIntent instead of creating a new
          // instance.
          startMain.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
          startMain.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
          context.startActivity( startMain );
      }
      else if( intent.getAction().equals( "cloudary.push.receiver3" ) )
      {
    	  String memo = intent.getExtras().getString( "CONTENT" );
    	  SharedPreferences.Editor editor = CloudaryApplication.getCloudaryPrefs().edit();
          editor.putString("last_push_msg_three", memo);
          editor.commit();
    	  
          // Uses the same three flags as the branch above, added in a different order; the order
          // has no effect because the flags are OR-ed together.
          Intent startMain = new Intent( context, PageSubjectList.class );          
          startMain.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
          startMain.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
          startMain.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
          context.startActivity( startMain );
      }
   }
}
