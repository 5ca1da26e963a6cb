/*
 * Hosts the widget service binder. The stub is created once per service instance in the
 * constructor and returned from every onBind. onUnbind returns true, so the system calls onRebind
 * when clients bind again.
 */
package com.quararex.cloudary.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class WidgetAidlService extends Service {

    static final String logTag = WidgetAidlService.class.getSimpleName();

    WidgetServiceStub binder;

    public WidgetAidlService() {
        super();
        binder = new WidgetServiceImpl(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(logTag, "onBind() called");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(logTag, "onUnbind() called");
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(logTag, "onDestroy() called");
    }
}
