/*
 * Handler callback for FreeBookFragment that starts page loads on request. Each message first
 * checks the network. When offline, it shows the error in place of the list if nothing is loaded
 * yet, or as a short toast over existing items, and loads nothing. When online, messages 1 and 200
 * load with the current page, message 500 resets page to 0 first, and any other message is
 * ignored.
 */
package com.quararex.cloudary.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.NetworkUtil;

/**
 * 网络状态消息处理类
 * 
 */
final class ListMessageHandler implements Handler.Callback {
    
    final FreeBookFragment fragment;
    
    ListMessageHandler(FreeBookFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * True also resets page to 0; in both cases loadingMore is set and loadPage is called, which
     * does nothing while a load is already running.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            fragment.page = 0;
        }
        fragment.loadingMore = isLoading;
        fragment.bookLoader.loadPage(fragment.getActivity());
    }
    
    @Override
    public final boolean handleMessage(Message msg) {
        boolean netAvailable = NetworkUtil.isNetworkAvailable(fragment.getActivity().getApplicationContext());
        if (!netAvailable) {
            if (fragment.bookLoader.getItems().size() == 0) {
                fragment.showStateMessage(fragment.getString(R.string.network_connection_error_please_check_settings), fragment.handler);
            } else {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.network_connection_error_please_check_settings),
                        Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        
        switch (msg.what) {
        case 1:
        case 200:
            setLoading(false);
            break;
        case 500:
            setLoading(true);
            break;
        default:
            return false;
        }
        
        // Every path through this method returns false.
        return false;
    }
    
}
