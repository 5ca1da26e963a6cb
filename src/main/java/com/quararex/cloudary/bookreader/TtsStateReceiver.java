/*
 * Follows text-to-speech service broadcasts for the reader. Broadcasts with the manager's own
 * action carry a type extra. On start it shows a notice unless already speaking, on page-finished
 * it speaks the next page text and redraws, and on stopped or completed it ends speaking. A
 * service-ready broadcast prepares the manager and, if it is enabled, speaks the current page; a
 * service-exit broadcast does nothing.
 */
package com.quararex.cloudary.bookreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.quararex.cloudary.R;
import com.quararex.tts.service.TtsBroadcast;

import java.io.IOException;

final class TtsStateReceiver extends BroadcastReceiver {
    final BookReaderActivity activity;

    TtsStateReceiver(BookReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
		if (BookReaderActivity.ttManager.getBroadcastAction().equals(intent.getAction())) {
			Bundle extras = intent.getExtras();
			// The manager's broadcasts must carry extras with a type string, because both are
			// dereferenced without a null check.
			String type = extras.getString("type");
			if (type.equals(TtsBroadcast.TYPE_START)) {
				if (!activity.isSpeaking) {
					SharedPreferences settingprefs = activity.getSharedPreferences("TTsharepreferences", Context.MODE_PRIVATE);
					// TTfirsttitle defaults to true, so the first start shows start_speak_first
					// and commits false, and later starts show start_speak.
					if (settingprefs.getBoolean("TTfirsttitle", true)) {
						BookReaderActivity.onSpeakStarted(activity, activity.getString(R.string.start_speak_first));
						SharedPreferences.Editor editor = settingprefs.edit();
						editor.putBoolean("TTfirsttitle", false);
						editor.commit();
					} else {
						BookReaderActivity.onSpeakStarted(activity, activity.getString(R.string.start_speak));
					}
				}
			} else if (type.equals(TtsBroadcast.TYPE_PAGE_FINISHED)) {
				try {
					// Text is spoken only when isPageable returns true; the redraw and progress
					// refresh run even when it returned false or threw.
					if (activity.pageProvider.isPageable()) {
						String text = activity.pageView.getPageText();
						BookReaderActivity.ttManager.speak(text, BookReaderActivity.ttManager.getBroadcastAction());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				activity.viewGroup.drawPage(activity.viewGroup.pageMode);
				activity.refreshReadProgress();
			} else if (type.equals(TtsBroadcast.TYPE_STOPPED)) {
				if (activity.isSpeaking) {
					activity.stopSpeaking();
				}
			} else if (type.equals(TtsBroadcast.TYPE_COMPLETED)) {
				if (activity.isSpeaking) {
					activity.stopSpeaking();
				}
			}
		} else if (intent.getAction().equals(TtsBroadcast.ACTION_SERVICE_READY)) {
			BookReaderActivity.ttManager.prepare();
			if (BookReaderActivity.ttManager.enabled) {
				BookReaderActivity.ttManager.speak(activity.pageView.getPageText(), BookReaderActivity.ttManager.getBroadcastAction());
			}
		} else if (intent.getAction().equals(TtsBroadcast.ACTION_SERVICE_EXIT)) {
			// nothing to do here
		}
    }
}
