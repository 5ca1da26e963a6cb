package com.quararex.tts.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of ITtsService: unpacks the transactions that TtsServiceProxy writes. A client
 * gets its interface from the bound IBinder with asInterface.
 */
public abstract class TtsServiceStub extends Binder implements ITtsService {
    static final String DESCRIPTOR = "com.quararex.tts.service.ITtsService";

    public TtsServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static ITtsService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface local = obj.queryLocalInterface(DESCRIPTOR);
        if (local instanceof ITtsService) {
            return (ITtsService) local;
        }
        return new TtsServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        int result;
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case 1:
                data.enforceInterface(DESCRIPTOR);
                result = getState();
                break;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                result = addTask(data.readInt() != 0 ? TtsTask.CREATOR.createFromParcel(data) : null);
                break;
            case 3:
                data.enforceInterface(DESCRIPTOR);
                result = speak(data.readString());
                break;
            case 4:
                data.enforceInterface(DESCRIPTOR);
                result = stop(data.readString());
                break;
            default:
                return super.onTransact(code, data, reply, flags);
        }
        reply.writeNoException();
        reply.writeInt(result);
        return true;
    }
}
