/*
 * Background thread for the debug page that clears the API token, then sends a request to unbind
 * the device whose id comes from UserAccount.getSdid().
 */
package com.quararex.cloudary;

import com.quararex.cloudary.basetype.UserAccount;

import unnamed.ApiClient;
import unnamed.ApiRequest;
import unnamed.RequestFactory;

final class DebugInfoThread extends Thread
{

    DebugInfoThread(PageDebugInfo debugPage)
    {
        page = debugPage;
    }

    @Override
    public final void run()
    {
        ApiRequest.setToken(null);
        ApiClient.getInstance().sendRequest(RequestFactory.unbindDevice(UserAccount.getSdid()));
    }

    final PageDebugInfo page;
}
