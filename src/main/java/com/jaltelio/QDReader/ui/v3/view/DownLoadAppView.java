/*
 * Shows a promotional download banner only when the remote config allows it, and logs a show event
 * the first time it becomes visible. loadCpaConfig decides visibility in stages: the EnableCPA2
 * flag with a balance threshold, a forced override for 999, then a minimum count of app opens.
 * Clicks on the whole view go to an AdClickListener built with this view.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.appconfig.CpaConfig;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.quararex.cloudary.R;

public class DownLoadAppView extends RelativeLayout {

	BaseActivity activity;
	
	String adUrl;
	
	boolean adShown;
	
	public DownLoadAppView(Context context) {
		super(context);
		
		activity = (BaseActivity)context;
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		
		RelativeLayout rootView = (RelativeLayout)inflater.inflate(R.layout.download_app_view, null);
		
		addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		initClickListener();
	}

	public DownLoadAppView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		activity = (BaseActivity)context;
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		
		RelativeLayout rootView = (RelativeLayout)inflater.inflate(R.layout.download_app_view, null);
		
		addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		initClickListener();
	}
	
	/**
	 * 加载点乐的config
	 */
	public final void loadCpaConfig(String url)
	{
		adUrl = url;
		
		CpaConfig cpaConfig = new CpaConfig(activity);
		
		// -1 marks the balance as not yet read; the first call caches it in the shared activity
		// config and later calls reuse it.
		if (activity.config.cpaBalance == -1) {
			activity.config.cpaBalance = cpaConfig.getBalance();
		}
		
		int balance = 0;
		
		String balanceValue = cpaConfig.getValue("EnableCPABalanceValue");
		
		if (balanceValue != null) {
			if (balanceValue.length() > 0) {
				// A non-numeric threshold throws NumberFormatException out of this method; a
				// missing or empty one leaves it at 0.
				balance = Integer.valueOf(balanceValue);
				
			}
		}
		
		String enableCpa = cpaConfig.getValue("EnableCPA2");
		
		if (enableCpa != null) {
			if ("1".equals(enableCpa)) {
				
				// For example, with a threshold of 100 a cached balance of 50 shows the banner and
				// 150 hides it.
				if (activity.config.cpaBalance > balance) {
					setVisibility(View.GONE);
				}else {
					setVisibility(View.VISIBLE);
				}
				
			}else {
				setVisibility(View.GONE);
			}
		}else {
			setVisibility(View.GONE);
		}
		
		// 999 shows the banner whatever the balance, though the open-count check below can still
		// hide it.
		if ("999".equalsIgnoreCase(enableCpa)) {
			setVisibility(View.VISIBLE);
		}
		
		if (getVisibility() == View.VISIBLE) {
			
			int openAppTimes = Integer.parseInt(SettingsStore.getString("SettingOpenAppTimes", "0"));
			int times = 3;
			
			String startTimes = cpaConfig.getValue("EnableCPAStartTimes");
			
			if (startTimes != null) {
				if (startTimes.length() > 0) {
					try {
						// An unparsable value is caught and leaves the default of 3 opens, so with
						// 2 recorded opens the banner stays hidden.
						times = Integer.valueOf(startTimes);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			if (openAppTimes < times) {
				setVisibility(View.GONE);
			}
		}
		
		// adShown limits the show event to once per view instance across repeated loads.
		if (getVisibility() == View.VISIBLE && !adShown) {
			activity.trackEvent(adUrl, "", "", "DianleShow", "", activity.config.pageUrl);
			adShown = true;
		}
	}
	
	private void initClickListener()
	{
		setOnClickListener(new AdClickListener(this));
	}
	
}
