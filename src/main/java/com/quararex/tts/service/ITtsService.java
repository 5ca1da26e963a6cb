package com.quararex.tts.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface of the read-aloud service of the separate TTS plug-in app. The Binder
 * transaction codes are 1 getState, 2 addTask, 3 speak, 4 stop (see TtsServiceProxy and
 * TtsServiceStub).
 */
public interface ITtsService extends IInterface {
    int getState() throws RemoteException;

    int addTask(TtsTask task) throws RemoteException;

    int speak(String text) throws RemoteException;

    int stop(String text) throws RemoteException;
}
