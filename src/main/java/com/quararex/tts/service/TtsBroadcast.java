package com.quararex.tts.service;

/** Values the read-aloud service broadcasts: the "type" extra of an event, and its own state. */
public final class TtsBroadcast {
    public static final String TYPE_START = "start";
    public static final String TYPE_PAGE_FINISHED = "page_finished";
    public static final String TYPE_STOPPED = "stopped";
    public static final String TYPE_COMPLETED = "completed";
    /** The service is bound and takes tasks. */
    public static final String ACTION_SERVICE_READY = TtsConstants.ACTION_TTS_STATUS;
    public static final String ACTION_SERVICE_EXIT = "com.quararex.tts.service.action.TTS_EXIT";
}
