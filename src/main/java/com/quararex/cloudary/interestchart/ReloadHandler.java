/*
 * Callback behind InterestActivity's handler6: message 500 reruns loadData to fetch the chart
 * again, and every message returns false.
 */
package com.quararex.cloudary.interestchart;

import android.os.Handler;
import android.os.Message;

/**
 * 处理重新加载数据的消息
 * 
 */
final class ReloadHandler implements Handler.Callback {
	
	final InterestActivity activity;
	
	ReloadHandler(InterestActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 500:
                this.activity.loadData();
                return false;
            default:
                return false;
        }
    }
}
