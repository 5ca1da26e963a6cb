/*
 * Loads one page of messages in the background and applies it to the list screen. onPreExecute
 * shows a loading footer or the empty state. doInBackground requests the page number passed in,
 * using the activity's pageSize. onPostExecute appends the items, decides whether more pages
 * remain, refreshes stored read states and redraws.
 */
package com.quararex.cloudary.message;

import android.os.AsyncTask;
import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.NetworkUtil;
import com.quararex.cloudary.util.UiUtil;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.PageResult;

final class MessageListTask extends AsyncTask
{
	final CloudaryMessageActivity activity;

	protected final Object doInBackground(Object args[])
	{
		String params[] = (String[])args;
		// params[0] is the page number as text from loadMessages; the other two filter values are
		// fixed strings.
		ArrayList requests = RequestFactory.getUserMessages("1,4", "-1", params[0], activity.pageSize + "");

		ApiClient client = ApiClient.getInstance();
		return client.requestMessages(requests);
	}

	protected final void onPostExecute(Object result)
	{
		PageResult pager = (PageResult)result;
		super.onPostExecute(pager);
		activity.showEmptyError();

		boolean isNetworkError = false;
		// The toast depends only on current connectivity, so it shows even when the request
		// succeeded.
		if (!NetworkUtil.isNetworkAvailable(activity))
			isNetworkError = true;
		if(isNetworkError)
		{
			UiUtil.showShortToast(activity, activity.getString(R.string.network_connection_error_please_check_settings));
		}

		if (pager != null && pager.isSuccessful()) {
			if (pager.getTotalCount() == 0)
			{
				activity.listView.removeFooterView(activity.footerView);
				activity.emptyImageView.setVisibility(View.VISIBLE);
			} else
			{
				activity.messages.addAll(pager.getItems());
				// More pages remain while the total exceeds pages loaded times page size. Example:
				// a total of 45 with size 20 keeps the footer on pages 1 and 2 (45 > 20, 45 > 40)
				// and removes it on page 3 (45 > 60 is false).
				if (pager.getTotalCount() > activity.page * activity.pageSize)
				{
					activity.footerView.setVisibility(View.VISIBLE);
					activity.footerProgress.setVisibility(View.INVISIBLE);
					activity.footerText.setText(activity.getString(R.string.chapter_load_more));
				} else
				{
					activity.listView.removeFooterView(activity.footerView);
				}
				// Items already marked 2 in the database are dropped right after being appended.
				activity.refreshReadStatus(activity.messages);
				activity.messages.removeAll(activity.readMessages);
				activity.readMessages.clear();
				activity.adapter.notifyDataSetChanged();
			}
		} else
		{
			activity.listView.removeFooterView(activity.footerView);
			activity.emptyImageView.setVisibility(View.VISIBLE);
		}
	}

	protected final void onPreExecute()
	{
		super.onPreExecute();
		// When rows are already shown, only the footer switches to its loading state; a first load
		// shows the activity's empty view instead.
		if (activity.messages != null && activity.messages.size()>0) {
			activity.footerProgress.setVisibility(View.VISIBLE);
			activity.footerText.setText(activity.getString(R.string.common_loading));
		} else {
			activity.showEmpty();
		}
	}

	private MessageListTask(CloudaryMessageActivity messageActivity)
	{
		super();
		activity = messageActivity;
	}

	/**
	 * The byte argument is ignored.
	 */
	MessageListTask(CloudaryMessageActivity messageActivity, byte unused)
	{
		this(messageActivity);
	}
}
