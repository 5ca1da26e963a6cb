/*
 * Sends the unbind-device request for a logged-out account on its own thread, so the network call
 * stays off the thread that starts it.
 */
package com.quararex.cloudary;

import unnamed.ApiClient;
import unnamed.RequestFactory;

final class AccountRecordThread extends Thread {
    final String userName;
    final LogoutTask task;

    AccountRecordThread(LogoutTask task, String userName) {
        this.task = task;
        this.userName = userName;
    }

    public final void run() {
        // A null name or the literal "guest" sends nothing, so only a real account id is unbound.
        if (this.userName != null && !this.userName.equals("guest")) {
            ApiClient.getInstance().sendRequest(RequestFactory.unbindDevice(this.userName));
        }
    }
}
