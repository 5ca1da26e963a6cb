/*
 * Client-side Binder proxy for ITtsService. Each method writes the interface token and its
 * arguments into pooled Parcels and sends a synchronous transaction with a fixed code: 1 getState,
 * 2 addTask, 3 speak, 4 stop. It rethrows any exception the service wrote and returns the reply's
 * int. Codes and write order must match what the service side reads.
 */
package com.quararex.tts.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class TtsServiceProxy implements ITtsService {
    /**
     * The binder that receives every transaction; asBinder returns it too.
     */
    private IBinder remote;

    TtsServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public int getState() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data
                    .writeInterfaceToken("com.quararex.tts.service.ITtsService");
            remote.transact(1, _data, _reply, 0);
            // readException must come before readInt: it throws when the service reported an
            // exception, so a failed call never returns a result.
            _reply.readException();
            int _result = _reply.readInt();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int addTask(TtsTask task) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data
                    .writeInterfaceToken("com.quararex.tts.service.ITtsService");
            // A leading int of 1 or 0 tells the receiver whether a parcelled task follows, which
            // lets null be sent.
            if (task != null) {
                _data.writeInt(1);
                task.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
            int _result = _reply.readInt();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int speak(String text) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data
                    .writeInterfaceToken("com.quararex.tts.service.ITtsService");
            // Parcel.writeString accepts null, so a null text is sent as such.
            _data.writeString(text);
            remote.transact(3, _data, _reply, 0);
            _reply.readException();
            int _result = _reply.readInt();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int stop(String text) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data
                    .writeInterfaceToken("com.quararex.tts.service.ITtsService");
            // Same layout as speak; only the transaction code differs.
            _data.writeString(text);
            remote.transact(4, _data, _reply, 0);
            _reply.readException();
            int _result = _reply.readInt();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
