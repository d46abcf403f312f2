/*
 * Base activity for SDK screens: onCreate sets up view scaling from fixed design sizes and
 * annotation-driven view lookup, network actions report back through the Observer hook, and
 * permission results are handed to GHPermissions. A subclass registers each GHBaseAction with
 * setAction; every result that action publishes then arrives in update, which splits it by its
 * success flag into onHttpSuccess or onHttpError.
 */
package com.gh.sdk.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.gh.sdk.action.GHBaseAction;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.permission.GHPermissions;
import com.gh.sdk.util.GHConstants;
import com.gh.sdk.util.ViewFinder;
import com.gh.sdk.view.GHFixView;
import com.gh.sdk.view.GHViewConfig;

import java.util.Observable;
import java.util.Observer;

public abstract class GHBaseActivity extends Activity implements Observer,ActivityCompat.OnRequestPermissionsResultCallback,View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The outer and inner design sizes come from GHConstants and are handed to the shared
		// GHFixView instance on every onCreate.
		GHViewConfig config = new GHViewConfig();
		config.setDesignWidth(GHConstants.designWidth);
		config.setDesignHeight(GHConstants.designHeight);
		config.setDesignInnerWidth(GHConstants.designWindowWidth);
		config.setDesignInnerHeight(GHConstants.designWindowHeight);
		GHFixView.getInstance().init(this, config);
		//Annotation Init
		ViewFinder.init(this);
	}
	
	//设置屏幕方向，Android 8.0 上不固定方向
	public void setScreenOrientation(int requestedOrientation) {
		// On API 26 exactly, the argument is ignored and the orientation is left unspecified. On
		// other levels only the four landscape and portrait values pass through, so
		// SCREEN_ORIENTATION_REVERSE_LANDSCAPE, for example, also ends up unspecified.
		if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O)  
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);  
	    else   
	        if (requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)  
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
	        else if(requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)  
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);  
	        else if(requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)  
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
	        else if(requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)  
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);  
	        else  
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);  	    
	}
	

	
	/**
	 * 
	* @Title: setAction 
	* @Description: 设置网络接口类 
	* @param @param action    传入GHBaseAction的子类
	* @return void    返回类型 
	 */
	public void setAction(GHBaseAction action){
		// A null action is ignored. Registration must happen before the action notifies, because
		// an Observable only reaches the observers it already holds.
		if(action!=null)
			action.addObserver(this);
	}
	
	public abstract void onHttpSuccess(int requestType,GHData result);
	public abstract void onHttpError(int requestType,GHData result);
	@Override
	public void update(Observable o, Object arg) {
		// The argument is always cast to GHData, so an observed object that notifies with anything
		// else throws ClassCastException here.
		GHData result = (GHData)arg;
		if (result.isSuccess()) {
			onHttpSuccess(result.getRequestType(), result);
		}else {
			onHttpError(result.getRequestType(),result);
		}
	}
	protected boolean onOrientation(){
		return true;
	}
	

	
	
	/**
	 * super is not called; GHPermissions receives this activity and the raw arrays.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	 @Override
	 public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		 // Forward results to GHPermissions
		 GHPermissions.handlerPermissionResult(this, requestCode, permissions, grantResults);
	 }
}
