/*
 * Turns the system's close-system-dialogs broadcast into home-key callbacks.
 * setOnHomePressedListener stores the listener and builds the receiver, and startWatch registers
 * that receiver, so the listener must be set first or startWatch registers nothing. The receiver
 * reads the broadcast's reason extra and calls the listener method that matches it.
 */
package com.lanvilin.flowerclock.lwp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Watches the system's close-system-dialogs broadcast and reports the home key ("homekey") and
 * its long press ("recentapps") to the listener.
 */
public class HomeWatcher {

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private final Context mContext;
	private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	private OnHomePressedListener mListener;
	private BroadcastReceiver mRecevier;

	public HomeWatcher(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
		mRecevier = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				// A broadcast without a reason extra is dropped, and a reason other than the two
				// below falls through both branches.
				if (reason == null || mListener == null) {
					return;
				}
				if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
					mListener.onHomePressed();
				} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
					mListener.onHomeLongPressed();
				}
			}
		};
	}

	public void startWatch() {
		if (mRecevier != null) {
			// From API 33 on, a receiver registered at run time is given an explicit export flag;
			// older versions have no such parameter.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(mRecevier, mFilter, Context.RECEIVER_EXPORTED);
			} else {
				mContext.registerReceiver(mRecevier, mFilter);
			}
		}
	}
}
