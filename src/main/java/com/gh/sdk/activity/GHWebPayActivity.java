/*
 * Shows a payment page in a WebView and lets its script call back through a JavaScript bridge
 * named GhSDKCall. The page can close the window, ask to send a text message, which goes out only
 * after the user confirms it in a dialog, and report a finished payment, which is forwarded as an
 * SDK pay callback and as analytics events. Send outcomes arrive through broadcast receivers
 * registered in init and removed in onDestroy. They reach the page as a call to its named
 * JavaScript function with 200, 300 or 400. Some URL schemes open in outside apps instead of the
 * WebView.
 */
package com.gh.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHPay;
import com.gh.sdk.util.ADEvent;
import com.gh.sdk.util.ADUtil;
import com.gh.sdk.util.GHControler;
import com.gh.sdk.util.GHUtil;
import com.gh.sdk.util.ResLoader;
import com.gh.sdk.view.GHFixLinearLayout;
import com.gh.sdk.view.GHFixRelativeLayout;
import com.hy.sdk.HYSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GHWebPayActivity extends Activity{
	/**
	 * These action strings link the PendingIntents made in send to the filters registered in init;
	 * if the two differ, no send result arrives.
	 */
	public String SMS_SEND_ACTION ="SMS_SEND_ACTIOIN"; 
	public String SMS_DELIVERED_ACTION ="SMS_DELIVERED_ACTION";
	
	private GHFixRelativeLayout gh_header_layout;
	private Button gh_header_back;
	private Button gh_header_close;
	private GHFixLinearLayout gh_web_pay_layout;
	private WebView gh_web_pay;
	private String url;
	
	private SmsReceiver sendReceiver;
	private SmsReceiver deliverReceiver;
	private IntentFilter sendFilter;
	private IntentFilter deliverFilter;
	/**
	 * Set after each send and cleared after the first failure report, so a failed send calls the
	 * page with 300 at most once, while every success reports 200.
	 */
	private boolean flag = false;
	/**
	 * Name of the page's JavaScript function, kept from the last SendSMS call for the receiver.
	 */
	private String callBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Language and cutout mode are set before super.onCreate. The title feature is requested
		// before setContentView, as Android requires, and init runs last because it looks up views
		// in that layout.
		GHLib.getInstance().setLanguage(this, this.getResources());
		setSupportScreen();
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResLoader.getLayout(this, "gh_web_pay_tips"));
		init();
	}
	  
	public void init(){
		url = this.getIntent().getStringExtra("url");
		gh_header_back = (Button)ResLoader.getView(this, "gh_header_back");
		gh_header_close = (Button)ResLoader.getView(this, "gh_header_close");
		gh_header_layout = (GHFixRelativeLayout)ResLoader.getView(this, "gh_header_layout");
		gh_web_pay_layout = (GHFixLinearLayout)ResLoader.getView(this, "gh_web_pay_layout");
		// The WebView is created in code and added to the layout, so that destroyWebView can later
		// remove and destroy it.
		gh_web_pay = new WebView(this);
		gh_web_pay.setHorizontalScrollBarEnabled(false);
		gh_web_pay.setVerticalScrollBarEnabled(false);
		gh_web_pay_layout.addView(gh_web_pay);
		this.enableJavaScript();
		gh_web_pay.setWebViewClient(new WebPayClient());
		gh_web_pay.setWebChromeClient(new WebPayChromeClient());
		// Exposes this activity's @JavascriptInterface methods (close, SendSMS, CloseWebview,
		// SendPayResult) to the page under this name; JavaScript was enabled just before.
		gh_web_pay.addJavascriptInterface(this, "GhSDKCall");
		// Caching is off, and history, form data and cache are cleared before the first load, so
		// each opening fetches the page afresh.
		gh_web_pay.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		gh_web_pay.clearHistory();
		gh_web_pay.clearFormData();
		gh_web_pay.clearCache(true);
		gh_web_pay.requestFocus(View.FOCUS_DOWN);
		gh_web_pay.requestFocusFromTouch();
		gh_web_pay.getSettings().setBuiltInZoomControls(false);
		gh_web_pay.loadUrl(url);
		gh_web_pay.setVerticalScrollBarEnabled(false);
		gh_web_pay.setHorizontalScrollBarEnabled(false);
		gh_web_pay.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Consuming every long press stops the WebView's default long-press handling.
				return true;
			}
		});
		gh_header_back.setVisibility(View.GONE);
		gh_header_close.setVisibility(View.VISIBLE);
		gh_header_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gh_header_layout.setBackgroundDrawable(ResLoader.getDrawable(this, "gh_header_bg_full"));
		gh_web_pay_layout.setBackgroundDrawable(ResLoader.getDrawable(this, "gh_bg_full"));
		
		sendReceiver = new SmsReceiver();
		deliverReceiver = new SmsReceiver();
		
		sendFilter = new IntentFilter(SMS_SEND_ACTION);
		deliverFilter = new IntentFilter(SMS_DELIVERED_ACTION);
		// Both receivers are the same class, but it acts only on the send action, so delivery
		// broadcasts are received and ignored.
		this.registerReceiver(sendReceiver, sendFilter);   
		this.registerReceiver(deliverReceiver, deliverFilter);   
	}
	
	
	class SmsReceiver extends BroadcastReceiver{ 
		@Override 
		public void onReceive(Context context, Intent intent) { 
			// The result code comes from the SMS send: RESULT_OK calls callBack(200) in the page,
			// and any other code calls callBack(300) only while flag marks a send as pending.
			if(intent.getAction().equals(SMS_SEND_ACTION)){ 
				try {
					String call = "javascript:" + callBack;
					switch (getResultCode()) 
					{ 
					case Activity.RESULT_OK: 
						System.out.println("pay:----SendSMS222---"+call+"(200)");
						gh_web_pay.loadUrl(call+"(200)"); 
						
						break; 
					default:
						if(flag){
							System.out.println("pay:----SendSMS---"+call+"(300)");
							gh_web_pay.loadUrl(call+"(300)"); 
							flag = false;
						}
						
						break; 
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
			}

		} 		
	}
	
		
	@SuppressLint("SetJavaScriptEnabled")
	private void enableJavaScript(){
		gh_web_pay.getSettings().setJavaScriptEnabled(true);
	}
	
	@JavascriptInterface
	public void close(){
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back walks the page history first; only when there is none is the WebView destroyed and
		// the window closed.
		if(gh_web_pay.canGoBack()){
			gh_web_pay.goBack();
		}else{
			destroyWebView();
			finish();
		}
	}
	
	private void send(String mobile,String msg){
		SmsManager smsManager = SmsManager.getDefault();   
		Intent itSend = new Intent(SMS_SEND_ACTION);
		Intent itDeliver = new Intent(SMS_DELIVERED_ACTION);
		// Both intents use the current time, cast to int, as request code; their different actions
		// keep the two PendingIntents distinct.
		PendingIntent mSendPI = PendingIntent.getBroadcast(this, (int)System.currentTimeMillis(), itSend,PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent mDeliverPI = PendingIntent.getBroadcast(this, (int)System.currentTimeMillis(), itDeliver, PendingIntent.FLAG_UPDATE_CURRENT);
		// A text of 70 characters or fewer goes out as one message with both intents; a longer one
		// is split by divideMessage and sent part by part.
		if(msg.length()>70){
			// 内容过长时拆分成多条短信
			ArrayList<String> msgs = smsManager.divideMessage(msg);
			for(String sms : msgs){
				// only the last part reports its sending, so the page's callback runs once
				smsManager.sendTextMessage(mobile, null, sms, sms == msgs.get(msgs.size() - 1) ? mSendPI : null, mDeliverPI);  
			}
		}else{
			smsManager.sendTextMessage(mobile, null, msg,mSendPI, mDeliverPI);  
		}
		// Marks a send as pending, for the single failure report in SmsReceiver.
		flag = true;
	}
	
	@JavascriptInterface
	public void SendSMS(final String mobile, final String msg, final String titleMsg, final String callBack){
		System.out.println("pay:----SendSMS---");
		// Page script calls this on the bridge's thread: the dialog is built on the UI thread, and no
		// text message goes out before the user has seen its number and text and confirmed it.
		final String confirmMsg = (titleMsg == null || titleMsg.isEmpty() ? "" : titleMsg + "\n") + mobile + ": " + msg;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog alert = new AlertDialog.Builder(GHWebPayActivity.this)
						.setTitle(ResLoader.getString(GHWebPayActivity.this, "gh_pay_title"))
						.setMessage(confirmMsg)
						.setIcon(ResLoader.getDrawableId(GHWebPayActivity.this, "eff_logo"))
						.setPositiveButton(ResLoader.getString(GHWebPayActivity.this, "gh_retry"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										// Only this button sends the message.
										send(mobile, msg);
									}
								})
						.setNegativeButton(ResLoader.getString(GHWebPayActivity.this, "gh_cancel"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										// The cancel reply is posted to the UI thread's queue,
										// where the page is told callBack(400); this uses the
										// callBack argument, not the field.
										new Handler().post(new Runnable() {
											public void run() {
												System.out.println("pay:----SendSMS11---javascript:"+callBack+"(400)");
												gh_web_pay.loadUrl("javascript:"+callBack+"(400)"); 
											}
										});
									}
								}).create();// 创建对话框
				alert.show();// 显示对话框
			}
		});
		
		// The field is set after the dialog is posted, but send and its broadcasts only follow a
		// user tap on that dialog.
		this.callBack = callBack;
		
	}
	
	
	
	@JavascriptInterface
	public void CloseWebview(){
		finish();
	}
	
	
	class WebPayClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			 // URLs starting with "sms" open in an outside messaging app, and one fixed payment
			 // address prefix opens in an outside viewer. Returning true keeps the WebView from
			 // loading these two, while all other URLs take the default handling and load in
			 // place.
			 if (url.startsWith("sms")) {
		        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		        sendIntent.setType("vnd.android-dir/mms-sms");
		        sendIntent.setData(Uri.parse(url));
		        view.getContext().startActivity(sendIntent);
			 }else if(url.startsWith("https://web-pay.line.me")){
				 Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				 sendIntent.setData(Uri.parse(url));
				 view.getContext().startActivity(sendIntent);
			 }else{
				 return super.shouldOverrideUrlLoading(view, url);
			 }
	        return true;
		}
	}
	
	class WebPayChromeClient extends WebChromeClient{
		
	}
	
	@JavascriptInterface
	public void SendPayResult(int point){
		// The point value is reported as a successful pay to the SDK callback, then to
		// GHControler's handlerAD with code 11, to fireBasePayEvent, and as revenue of a purchase
		// event.
		GHPay pay = new GHPay();
		pay.setSuccess(true);
		pay.setPoint(point);
		GHUtil.sendCallbackData(this, HYSDK.SDK_PAY, JSON.toJSONString(pay));
		Map<String, Object> mapFb = new HashMap<String, Object>();
		mapFb.put("point", point);
		mapFb.put("context", this);
		GHControler.getInstance().handlerAD(this, 11, mapFb);
		ADUtil.fireBasePayEvent(this, point);
		Map<String, Object> eventValue=new HashMap<String, Object>();
		eventValue.put(ADEvent.REVENUE, point);
		ADUtil.getADUtil(this).afEvent(this, ADEvent.PURCHASE, eventValue);
	}
	
	public void destroyWebView(){
		// The null check and the nulling of the field mean the calls from onBackPressed and later
		// from onDestroy destroy the WebView only once.
		if(gh_web_pay!=null){
			gh_web_pay.removeAllViews();
			gh_web_pay.destroy();
			gh_web_pay_layout.removeView(gh_web_pay);
			gh_web_pay = null;
		}
	}
	
    @Override
    protected void onDestroy() { 
        super.onDestroy();
        // Each receiver is nulled after it is unregistered, so a second call skips it.
        if (sendReceiver != null) {
            unregisterReceiver(sendReceiver);
            sendReceiver = null;
        }
        if (deliverReceiver != null) {
            unregisterReceiver(deliverReceiver);
            deliverReceiver = null;
        }
        destroyWebView();  
     }
    
    //设置屏幕方向，Android 8.0 上不固定方向
  	public void setScreenOrientation(int requestedOrientation) {
  		// API 26 exactly forces unspecified; other levels keep only the four landscape and
  		// portrait values, and anything else becomes unspecified.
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
  	
  //异形屏适配
  	public void setSupportScreen(){
		// The cutout mode field exists only from API 28, so it is set by reflection and skipped
		// below that level; a failure is only printed.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
			try {
				lp.getClass().getField("layoutInDisplayCutoutMode").set(lp, 1);
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
				getWindow().setAttributes(lp);
			} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
}
