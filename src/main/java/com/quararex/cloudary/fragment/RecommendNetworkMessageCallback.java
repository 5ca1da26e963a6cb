package com.quararex.cloudary.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.NetworkUtil;

/**
 * A Handler callback that starts loading recommendations on request, or reports a missing network.
 */
final class RecommendNetworkMessageCallback
    implements Handler.Callback
{
    final RecommendFragment owner;

    RecommendNetworkMessageCallback(RecommendFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        if (!NetworkUtil.isNetworkAvailable(owner.getActivity()))
        {
            // If subjects are already shown, a short toast is enough. If there are none, the
            // message takes the place of the content.
            if (owner.recommendData.getSubjects() != null && owner.recommendData.getSubjects().size() != 0)
            {
                Toast.makeText(owner.getActivity(), owner.getString(R.string.network_connection_error_please_check_settings), Toast.LENGTH_SHORT).show();
            } else
            {
                owner.showStateMessage(owner.getString(R.string.network_connection_error_please_check_settings), owner.handler);
            }
        } else
        {
            switch (message.what)
            {
            // what values 1 and 200 start loading, 500 resets the load state first, and any other
            // value does nothing.
            case 1:
            case 200:
                owner.recommendData.startLoading(owner.getActivity());
                break;

            case 500:
                owner.resetPage();
                owner.recommendData.startLoading(owner.getActivity());
                break;

            default:
                break;
            }
        }
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }
}
