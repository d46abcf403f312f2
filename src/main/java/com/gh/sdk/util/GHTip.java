/*
 * Configures one shared AlertDialog.Builder through chained setters and displays it with show().
 * The "Name" variants resolve resource names through ResLoader instead of taking literal text.
 * Each listener setter stores its listener in a field and attaches button handlers that read that
 * field when clicked, with no null check. show() posts to the main thread and builds the dialog
 * from the builder's state when the post runs. The dialog is skipped if the activity is finishing
 * by then.
 */
package com.gh.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * 功能 ：提示辅助类
 */
public class GHTip {
	/** 主线程 **/
	private Handler handler = null;

	/**
	 * Used as the dialog context, for ResLoader lookups, and for the isFinishing check.
	 */
	private Activity activity;
	/**
	 * Every setter changes this single builder, so a later call that sets the same button replaces
	 * the earlier one.
	 */
	private AlertDialog.Builder mAlertDialog;

	private SingleListener singleListener;
	private DoubleListener doubleListener;
	private ThreeListener threeListener;

	public interface SingleListener {
		void onPositive();
	};

	public interface DoubleListener {
		void onNegative();

		void onPositive();
	}

	public interface ThreeListener {
		void onNegative();

		void onNeutral();

		void onPositive();
	};

	public GHTip(Activity activity) {
		// The main Looper lets show() be called from any thread.
		handler = new Handler(Looper.getMainLooper());
		this.activity = activity;
		init();
	}

	private void init() {
		mAlertDialog = new AlertDialog.Builder(activity);
		mAlertDialog.create();
		// Not cancelable, so the back key cannot dismiss it and only the buttons close it.
		mAlertDialog.setCancelable(false);
	}

	public GHTip setTitle(String title) {
		mAlertDialog.setTitle(title);
		return this;
	}
	/**
	 * Takes a string resource name, not display text.
	 */
	public GHTip setTitleName(String titleName) {
		mAlertDialog.setTitle(ResLoader.getString(activity,titleName));
		return this;
	}

	public GHTip setIcon(int iconId) {
		mAlertDialog.setIcon(iconId);
		return this;
	}
	/**
	 * Unlike the other Name setters, this takes an int and passes it to ResLoader.getDrawable.
	 */
	public GHTip setIconName(int iconName) {
		mAlertDialog.setIcon(ResLoader.getDrawable(activity,iconName));
		return this;
	}	
	public GHTip setMessage(String message) {
		mAlertDialog.setMessage(message);
		return this;
	}	
	public GHTip setMessageName(String messageName) {
		mAlertDialog.setMessage(ResLoader.getString(activity,messageName));
		return this;
	}	

	public void show() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The check runs when the post executes, so a request made just before the
				// activity starts finishing is dropped.
				if(!activity.isFinishing()){
					// Each run builds and shows a new dialog from the builder's current settings.
					mAlertDialog.show();
				}
			}
		});
	}

	/**
	 * The text goes on the positive button. The listener is
	 * called without a null check, so it must be non-null.
	 */
	public GHTip setOnSingleListener(String btnPositiveText, SingleListener singleListener) {
		this.singleListener = singleListener;
		mAlertDialog.setPositiveButton(btnPositiveText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				GHTip.this.singleListener.onPositive();
			}
		});
		return this;
	}
	/**
	 * Same as setOnSingleListener, but the button text is looked up by resource name.
	 */
	public GHTip setOnSingleListenerName(String btnPositiveText, SingleListener singleListener) {
		this.singleListener = singleListener;
		mAlertDialog.setPositiveButton(ResLoader.getString(activity,btnPositiveText), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				GHTip.this.singleListener.onPositive();
			}
		});
		return this;
	}	
	
	/**
	 * The positive button is shared with the single and three-button setters, so whichever of them
	 * runs last sets it.
	 */
	public GHTip setOnDoubleListener(String btnNegativeText, String btnPositiveText, DoubleListener doubleListener) {
		this.doubleListener = doubleListener;
		mAlertDialog.setNegativeButton(btnNegativeText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both buttons delegate to the same doubleListener, read when clicked.
				GHTip.this.doubleListener.onNegative();
			}
		}).setPositiveButton(btnPositiveText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				GHTip.this.doubleListener.onPositive();
			}
		});
		return this;
	}
	/**
	 * Resolves both button labels by resource name before binding them to the same handlers as
	 * setOnDoubleListener.
	 */
	public GHTip setOnDoubleListenerName(String btnNegativeTextName, String btnPositiveTextName, DoubleListener doubleListener) {
		this.doubleListener = doubleListener;
		mAlertDialog.setNegativeButton(ResLoader.getString(activity,btnNegativeTextName), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				GHTip.this.doubleListener.onNegative();
			}
		}).setPositiveButton(ResLoader.getString(activity,btnPositiveTextName), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				GHTip.this.doubleListener.onPositive();
			}
		});
		return this;
	}	

	/**
	 * Sets all three buttons, so calling it after setOnDoubleListener replaces both of that call's
	 * buttons.
	 */
	public GHTip setOnThreeListener(String btnNegativeText, String btnNeutralText, String btnPositiveText, ThreeListener threeListener) {
		this.threeListener = threeListener;
		mAlertDialog.setNegativeButton(btnNegativeText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				GHTip.this.threeListener.onNegative();
			}
		}).setNeutralButton(btnNeutralText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				GHTip.this.threeListener.onNeutral();
			}
		}).setPositiveButton(btnPositiveText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				GHTip.this.threeListener.onPositive();
			}
		});
		return this;
	}	

	/**
	 * Resource-name version of setOnThreeListener. All three labels are resolved through ResLoader
	 * when this is called.
	 */
	public GHTip setOnThreeListenerName(String btnNegativeTextName, String btnNeutralTextName, String btnPositiveTextName, ThreeListener threeListener) {
		this.threeListener = threeListener;
		mAlertDialog.setNegativeButton(ResLoader.getString(activity,btnNegativeTextName), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				GHTip.this.threeListener.onNegative();
			}
		}).setNeutralButton(ResLoader.getString(activity,btnNeutralTextName), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				GHTip.this.threeListener.onNeutral();
			}
		}).setPositiveButton(ResLoader.getString(activity,btnPositiveTextName), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				GHTip.this.threeListener.onPositive();
			}
		});
		return this;
	}		

}
