package com.jaltelio.QDReader.AppConfig;

import android.speech.tts.TextToSpeech;

/** The one text-to-speech engine of the reader, made when first needed and let go when the program closes. */
public class QDSimpleTTSEngineFactory {
	private static TextToSpeech engine;

	public static synchronized void release() {
		if (engine != null) {
			engine.shutdown();
			engine = null;
		}
	}
}
