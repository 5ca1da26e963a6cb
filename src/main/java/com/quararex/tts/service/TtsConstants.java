package com.quararex.tts.service;

/** Broadcast actions a read-aloud client listens to. */
public final class TtsConstants {
    /** Events about the client's own tasks (extra "type", see TtsBroadcast). */
    public static final String ACTION_TTS_EVENT = "com.quararex.tts.service.action.TTS_EVENT";
    /** State of the service itself. */
    public static final String ACTION_TTS_STATUS = "com.quararex.tts.service.action.TTS_STATUS";
}
