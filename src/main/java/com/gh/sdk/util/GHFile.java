/*
 * File helpers for the SDK's private directories and its bundled plugin APK. copyAsset installs
 * the raw "ghmini" resource into the private gh directory. An existing copy is replaced only when
 * the APK that copyTempApk placed in the temp directory reports a newer version. copy does the
 * byte transfer for both. The remaining helpers look up files and bitmaps in the gh directory,
 * save drawables and serialized objects there, and copy arbitrary files.
 */
package com.gh.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.gh.sdk.ex.util.DebugUtilSharedPreferences;
import com.gh.sdk.plugin.GHPluginLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Map;

public class GHFile {

    /**
     * 检查SDCard是否可用
     * @return
     */
    public static boolean isSdcardAvailable(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * On mounted external storage, uses GAME_FILE_PATH plus fileDir and creates that directory if
     * needed. Otherwise it returns a path under the internal files directory without creating it.
     */
    public static String getFileDir(Context context, String fileDir) {
        String filePath = "";
        if (!isSdcardAvailable()) {
            filePath = context.getFilesDir() + File.separator + fileDir;
        } else {
            File file = new File(GHLibConfig.GAME_FILE_PATH+fileDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            filePath = file.getAbsolutePath();
        }
        return filePath;
    }

    /**
     * Returns the text after the last '/'; for example, "a/b/c.apk" gives "c.apk". A path without
     * '/' is returned unchanged, and a trailing '/' gives an empty name.
     */
    public static String getFileName(String path) {
        int index = path.lastIndexOf("/");
        String fileName = "";
        if (index >= 0) {
            fileName = path.substring(index + 1, path.length());
        } else {
            fileName = path;
        }
        return fileName;
    }

    /**
     * Both directories come from Context.getDir, so they are app-private, created on demand, and
     * stored under names prefixed with "app_".
     */
    public static File getDir(Context context) {
        return context.getDir("gh", Context.MODE_PRIVATE);
    }

    public static File getDirTemp(Context context) {
        return context.getDir("temp", Context.MODE_PRIVATE);
    }
    
	public static boolean copyAsset(Context context,Resources mResources, String filename) {
		File mAppDirectory = getDir(context);
		if (mAppDirectory == null) {
			return false;
		}
		File destination = new File(mAppDirectory, filename);
		
		// A missing destination is always copied. An existing one is replaced only when the temp
		// ghmini.apk exists and is newer.
		if (!destination.exists()) {
			copy(context,filename, mAppDirectory, mResources);
		}else{
			//  最新版本的插件
			File rawfile = new File(getDirTemp(context), "ghmini.apk");
			if(rawfile.exists()){
				// A higher versionCode wins; on equal codes a later lastUpdateTime wins, with the
				// string "0" read as 0. For example, temp 5 against installed 4 copies, and 5
				// against 5 with times 200 and 100 copies. 5 against 5 with equal times keeps the
				// installed file.
				Map<String, Object> rawVersion = GHUtil.loadPackageInfo(context, rawfile.getAbsolutePath());
				int raw_versionCode = (int) rawVersion.get("versionCode");
				String rawLastUpdateTime = (String) rawVersion.get("lastUpdateTime");
				long raw_lastUpdateTime = 0l;
				if(!rawLastUpdateTime.equalsIgnoreCase("0")){
					raw_lastUpdateTime = Long.parseLong(rawLastUpdateTime);
				}
				
				Map<String, Object> oldVersion = GHUtil.loadPackageInfo(context, destination.getAbsolutePath());
				int old_versionCode = (int) oldVersion.get("versionCode");		
				String oldLastUpdateTime = (String) oldVersion.get("lastUpdateTime");
				long old_lastUpdateTime = 0l;
				if(!oldLastUpdateTime.equalsIgnoreCase("0")){
					old_lastUpdateTime = Long.parseLong(oldLastUpdateTime);
				}
				
				if(new DebugUtilSharedPreferences(context).isSDKDebug()){
					GHLog.log("rawVersion:"+rawVersion+"\n oldVersion:"+oldVersion);
				}
				
				if(raw_versionCode > old_versionCode){
					copy(context,filename, mAppDirectory, mResources);
				}else if(raw_versionCode == old_versionCode && raw_lastUpdateTime > old_lastUpdateTime){
					copy(context,filename, mAppDirectory, mResources);
				}
			}
		}
		// Returns true even when no copy was needed or a failure was caught inside copy. It
		// returns false only when the gh directory is unavailable.
		return true;

	}
	
	/**
	 * Writes the raw resource into the temp directory, where copyAsset looks for ghmini.apk.
	 * Nothing happens when the directory is null.
	 */
	public static void copyTempApk(Context context,Resources mResources, String filename){
		File mAppDirectory = getDirTemp(context);
		if (mAppDirectory == null) {
		} else {
			copy(context,filename, mAppDirectory, mResources);
		}
	}

	private static File copy(Context context,String filename, File mAppDirectory, Resources mResources) {
		// The source is the raw resource named "ghmini" in every case; filename only names the
		// destination.
		InputStream from = mResources.openRawResource(ResLoader.getRaw(context, "ghmini"));
		File destination = new File(mAppDirectory, filename);
		destination.getParentFile().mkdirs();
		try (InputStream in = from; OutputStream to = new FileOutputStream(destination)) {
			byte[] buf = new byte[1024];
			int read;
			while ((read = from.read(buf)) != -1) {
				// A zero-length read is followed by a direct single-byte read, so the loop either
				// makes progress or stops at end of stream.
				if (read == 0) {
					read = from.read();
					if (read < 0) {
						break;
					}
					to.write(read);
					continue;
				}
				to.write(buf, 0, read);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// no partial plug-in is left to be loaded later
			destination.delete();
		}
		// The file is returned whether or not the copy succeeded; after a caught failure, a delete
		// has already been attempted.
		return destination;
	}


	public static String getFile(Context context,String filename) {
        File mAppDirectory = getDir(context);
        File f = new File(mAppDirectory, filename);
        if (f.exists()) {
            return f.getAbsolutePath();
        }
        return null;
    }

    /**
     * Decodes a file from the gh directory as ARGB_8888, and returns null when the file does not
     * exist.
     */
    public static Bitmap getFileBitmap(Context context,String path) {
        Bitmap bitmap = null;
        File mAppDirectory = getDir(context);
        File f = new File(mAppDirectory, path);
        if (f.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeFile( f.getAbsolutePath(), options);
        }
        return bitmap;
    }

    public static Bitmap getResBitmap(Context context,Resources resources,String resIdName,boolean isPlugin){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        String packageName = "";
        if (isPlugin) {
            packageName = GHPluginLoader.getInstance().getGHPluginParams(context).getPluginPackageName();
        } else {
            packageName = context.getPackageName();
        }
        // The drawable name is looked up in the plugin package when isPlugin is true, otherwise in
        // the host package.
        int resId = resources.getIdentifier(resIdName, "drawable", packageName);
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    /**
     * 将资源中的图片保存到应用目录
     * @param fileName
     * 资源名
     */
    public static void copyImage(Context context,Resources resources,String fileName,boolean isCover){
        // isCover both selects the plugin package for the lookup and allows an existing image to
        // be overwritten; without it, an existing file is kept. The bitmap is compressed as JPEG
        // at quality 100 into <fileName>.png.
        Bitmap bit = getResBitmap(context,resources,fileName,isCover);
        File mAppDirectory = getDir(context);
        File f = new File(mAppDirectory, fileName+".png");
        if (bit != null && (!f.exists() || isCover)) {
            BufferedOutputStream bos;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(f));
                bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();//这里一定要调用flush()方法
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes obj with Java serialization to name inside path1, or inside the gh directory when
     * path1 is null. A non-serializable obj or an I/O error is printed, and no exception reaches
     * the caller.
     */
    public static void saveFile(Context context,String path1,Object obj,String name) {
        File f = null;
        if (path1 == null) {
            File mAppDirectory = getDir(context);
            f = new File(mAppDirectory, name);
        } else {
            f = new File(path1, name);
        }
        try {
            FileOutputStream fos;
            fos = new FileOutputStream(f);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the raw resource named path can be opened. The stream is closed at once, and
     * any failure, including a missing resource, gives false.
     */
    public static boolean isExistAssetFile(Context context,Resources resources,String path){
    	try {
    		resources.openRawResource(ResLoader.getRaw(context, path)).close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
    	return true;
    }
    
    
    // 复制APK文件
    public static boolean copyAPKFile(String oldPath, String newPath) {  
        // Returns true only when the source exists and every byte has been written. A missing
        // source returns false, and I/O errors are printed and also return false.
        try {   
        	boolean isSuccess = false;
            int bytesum = 0;   
            int byteread = 0;   
            File oldfile = new File(oldPath);   
            if (oldfile.exists()) { // 文件存在时   
                try (InputStream inStream = new FileInputStream(oldPath); // 读入原文件   
                     FileOutputStream fs = new FileOutputStream(newPath)) {   
                byte[] buffer = new byte[1024];   
                while ((byteread = inStream.read(buffer)) != -1) {   
                    bytesum += byteread; // 字节数 文件大小   
                    fs.write(buffer, 0, byteread);   
                }   
                }
                isSuccess = true;
                }
            return isSuccess;
            }   
        catch (Exception e) {
        e.printStackTrace();   
        }   
		return false;   
        }  

}
