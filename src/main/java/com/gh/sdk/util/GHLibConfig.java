/*
 * Holds file names for local databases and a default storage path. GAME_FILE_PATH is built once,
 * at class load, from the external storage root and GAME_NAME_PATH, so changing GAME_NAME_PATH
 * later does not change it.
 */
package com.gh.sdk.util;

import android.os.Environment;

import java.io.File;

/**
 * 功能 ：配置常量
 */
public class GHLibConfig {
	/** 用户信息数据库名 **/
	public static final String DB_USER_NAME = "login_info.db";

	/** 资源信息数据库名 **/
	public static final String DB_RES_NAME = "res_info.db";

	/** 角色信息数据库名 **/
	public static final String DB_ROLE_NAME = "role_info.db";

	public static final String GH_DB_USER_SERVER_RECORD = "user_server_record.db";

	/** 项目名字获取路径 */
	public static String GAME_NAME_PATH = "ElriRel";
	
	/** 项目默认存储位置 */
	public static String GAME_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + GHLibConfig.GAME_NAME_PATH + File.separator;
}
