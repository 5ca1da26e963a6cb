/*
 * Turns messages on the chapter list fragment's handler into reloads: 1 and 200 reload normally,
 * and 500 forces a reload starting from the first page.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.NetworkUtil;

final class FragmentMessageHandler implements Handler.Callback {
	final ChapterListFragment fragment;
	
	FragmentMessageHandler(ChapterListFragment chapterListFragment) {
		super();
		fragment = chapterListFragment;
	}

	public final boolean handleMessage(Message message) {
	       int messageWhat = message.what;
	       // The network check applies only to free books; with no connection, an empty list shows
	       // a state message tied to this handler, while a non-empty list just gets a toast.
	       if (!fragment.isFreeBook || NetworkUtil.isNetworkAvailable(fragment.getActivity().getApplicationContext())) {
	    	   switch (messageWhat) {
	            case 1: 
	            case 200: {
	                reload(false);
	                break;
	            }
	            case 500: {
	                reload(true);
	                break;
	            }
	        }
	       }
	       else if (fragment.chapterData.getChapters().size() == 0) {     
	            fragment.showStateMessage(fragment.getString(R.string.network_connection_error_please_check_settings), fragment.messageHandler);
	    	   
	       }
	       else {
	    	   Toast.makeText(fragment.getActivity(), fragment.getString(R.string.network_connection_error_please_check_settings), Toast.LENGTH_SHORT).show();
	       }
	       // Returning false lets the Handler's own handleMessage run as well.
	       return false;	
	}
	
	private void reload(boolean forceReload) {
        if (forceReload) {
            // After the reset, the next online request counts as page 1, so addChapters clears the
            // old list.
            fragment.retryCount = 0;
        }
        fragment.getActivity();
        fragment.chapterData.load(false, forceReload);
	}
}
