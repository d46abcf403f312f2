/*
 * Public, non-final integer codes for plugin loading errors.
 */
package com.gh.sdk.util;

/**
 * 功能 ： 插件加载错误码
 */
public class PluginLoadingErrorCode {
	
	public static int LOAD_PLUGIN_INIT = 9001;

	public static int LOAD_PLUGIN_APP_INIT = 9002;
}
