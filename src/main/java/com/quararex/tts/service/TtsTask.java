package com.quararex.tts.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One piece of text to read aloud. userAgent names the client: the service sends its
 * TtsBroadcast events to that action.
 */
public class TtsTask implements Parcelable {
    public String text;
    public String userAgent;

    public static final Parcelable.Creator<TtsTask> CREATOR = new Parcelable.Creator<TtsTask>() {
        public TtsTask createFromParcel(Parcel in) {
            TtsTask task = new TtsTask();
            task.text = in.readString();
            task.userAgent = in.readString();
            return task;
        }

        public TtsTask[] newArray(int size) {
            return new TtsTask[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(text);
        out.writeString(userAgent);
    }
}
