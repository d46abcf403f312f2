/*
 * Shows a non-cancelable retry dialog as soon as it is constructed. The positive button stays
 * disabled during a 60-second countdown that shows the seconds left. When the countdown ends, the
 * button is enabled with retry text. A click cancels the timer and passes requestType to the
 * listener.
 */
package com.gh.sdk.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 功能 ：重试提示，倒计时结束后才可点击重试
 */
public class GHRetryTips {
	private Context context;
	private Dialog dialog;
	private Button PositiveButton;
	private onClickListener clickListener;
	private int requestType;
	public CountDownTimer mCountDownTimer;

	public interface onClickListener {
		public void onClick(int requestType);
	}

	public GHRetryTips(Context context, int requestType) {
		this.context = context;
		this.requestType = requestType;
		// initTimer must run first, because init ends by starting mCountDownTimer and would
		// otherwise find it null.
		initTimer();
		init();
	}

	private void init() {
		final AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(context);
		mAlertDialog.create();
		mAlertDialog.setCancelable(false);
		mAlertDialog.setMessage(ResLoader.getString(context, "gh_retry_error_msg"));
		// The "0" label is replaced by the countdown text once the timer ticks.
		mAlertDialog.setPositiveButton("0", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mCountDownTimer != null){
					mCountDownTimer.cancel();
				}
				if (clickListener != null) {
					clickListener.onClick(requestType);
				}
			}
		});
		dialog = mAlertDialog.create();
		dialog.show();
		// The timer callbacks write to this button, so the timer is started only after the lookup.
		PositiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
		PositiveButton.setEnabled(false);
		mCountDownTimer.start();
	}

	private void initTimer() {
		mCountDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 59,500 ms shows "59s".
				PositiveButton.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				PositiveButton.setEnabled(true);
				PositiveButton.setText(ResLoader.getString(context, "gh_permission_retry"));
			}
		};
	}

	/**
	 * The click handler reads this field when clicked, so the listener can be set after
	 * construction.
	 */
	public GHRetryTips setClickListener(onClickListener clickListener) {
		this.clickListener = clickListener;
		return this;
	}
}
