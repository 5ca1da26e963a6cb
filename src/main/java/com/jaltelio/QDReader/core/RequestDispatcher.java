package com.jaltelio.QDReader.core;

import android.content.Context;

/** Runs a request or other slow job off the main thread; with wait set the caller waits for it. */
public class RequestDispatcher {
	public static void fetch(Context context, Runnable job, boolean wait) {
		Thread t = new Thread(job);
		t.start();
		if (wait) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
