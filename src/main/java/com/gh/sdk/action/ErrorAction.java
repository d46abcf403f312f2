/*
 * Action whose result callbacks do nothing, so its requests reach observers only through the base
 * class notification, with the map left as it was.
 */
package com.gh.sdk.action;

import android.content.Context;

import com.gh.sdk.dto.GHData;

public class ErrorAction extends GHBaseAction {

	public ErrorAction(Context context) {
		super(context);
	}

	@Override
	public void onSuccess(int requestType, GHData ghData, String message) {

	}

	@Override
	public void onError(int requestType, GHData ghData, String message) {

	}
}
