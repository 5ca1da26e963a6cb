/*
 * Handler tied to the start-entry activity; its switch on each message's what code has only a
 * default branch, so no message type triggers any action.
 */
package com.quararex.cloudary.order;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler
{
	final OrderStartEntryActivity activity;

	MessageHandler(OrderStartEntryActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(final Message msg)
	{
		final int messageType = msg.what;

		switch (messageType)
		{
			default:
			{
				break;
			}
		}
	}
}
