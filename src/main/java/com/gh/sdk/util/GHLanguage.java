/*
 * Defines locale code constants and turns the language that GHLib reports for a context into a
 * text scale factor.
 */
package com.gh.sdk.util;

import android.content.Context;

import com.gh.sdk.GHLib;

/**
 * 功能 ：多语言辅助类
 */
public class GHLanguage {

	/** 简体中文 **/
	public static final String SIMPLIFIED = "zh_CN";
	/** 繁体中文 **/
	public static final String TRADITIONAL = "zh_TW";
	/** 香港繁体 **/
	public static final String HONGKONG = "zh_HK";
	/** 韩语 **/
	public static final String KOREAN = "ko_KR";
	/** 英语 **/
	public static final String ENGLISH = "en_US";
	/** 印度尼西亚语 **/
	public static final String INDONESIAN = "id_ID";
	/** 德语 **/
	public static final String GERMAN = "de";
	/** 俄语 **/
	public static final String RUSSIAN = "ru";
	/** 法语 **/
	public static final String FRENCH = "fr";
	/** 阿拉伯语 **/
	public static final String ARABIC = "ar";
	/** 葡萄牙语 **/
	public static final String PORTUGUESE = "pt";
	/** 土耳其语 **/
	public static final String TURKISH = "tr";
	/** 西班牙语 **/
	public static final String SPANISH = "es";
	/** 意大利语 **/
	public static final String ITALIAN = "it";
	/** 泰语 **/
	public static final String THAI = "th_TH";
	/** 越南语 **/
	public static final String VIETNAMESE = "vi";
	/** 日语 **/
	public static final String JAPANESE = "ja";

	/**
	 * Compares the whole code, ignoring case, so "FR" gives 0.8 but "fr_FR" or "de_DE" match
	 * nothing and get 1. The code from GHLib must be non-null, since equalsIgnoreCase is called on
	 * it.
	 */
	public static double getTextRate(Context context) {
		String languageCode = GHLib.getInstance().getLanguage(context);

		double rate = 1;
		// English, Indonesian and Arabic give 0.9.
		if (languageCode.equalsIgnoreCase(GHLanguage.ENGLISH)
				|| languageCode.equalsIgnoreCase(GHLanguage.INDONESIAN)
				|| languageCode.equalsIgnoreCase(GHLanguage.ARABIC)) {
			rate = 0.9;
		} else if (languageCode.equalsIgnoreCase(GHLanguage.GERMAN)
				|| languageCode.equalsIgnoreCase(GHLanguage.RUSSIAN)
				|| languageCode.equalsIgnoreCase(GHLanguage.FRENCH)
				|| languageCode.equalsIgnoreCase(GHLanguage.PORTUGUESE)
				|| languageCode.equalsIgnoreCase(GHLanguage.TURKISH)
				|| languageCode.equalsIgnoreCase(GHLanguage.SPANISH)
				|| languageCode.equalsIgnoreCase(GHLanguage.ITALIAN)
				|| languageCode.equalsIgnoreCase(GHLanguage.VIETNAMESE)
				|| languageCode.equalsIgnoreCase(GHLanguage.JAPANESE)) {
			rate = 0.8;
		}
		return rate;
	}
}
