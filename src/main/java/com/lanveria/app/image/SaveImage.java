/*
 * Lets the user pick a square-cropped image through a content chooser, saves it under a timestamp
 * name in the app's image folder, starts an upload and reports the outcome to Lua.
 * doPickPhotoFromGallery stores Api and Url from a JSON string in fields and launches the chooser
 * with PHOTO_PICKED_WITH_DATA. The returned Intent must then reach onSaveBitmap, which reads those
 * same fields. onSaveBitmap prefers an inline bitmap in the "data" extra; otherwise it resolves
 * the returned Uri to a file and decodes a downsampled copy.
 */
package com.lanveria.app.image;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.lanveria.app.common.SDTools;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.engineqldt.main.Game;
import com.lanveria.engineqldt.main.R;
import com.lanveria.made.AppActivity;
import com.lanveria.util.JsonUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveImage {
	public static final int PHOTO_PICKED_WITH_DATA = 1001;
	private Game activity;
	private String strDicName;
	/**
	 * Static, so it is shared by every instance; onSaveBitmap resets it to false whenever it gets
	 * a non-null Intent.
	 */
	private static boolean savesucess = false;
	private static final String TAG_LOG = "SaveImage";
	/**
	 * Longest side in pixels, used as an integer divisor when choosing inSampleSize.
	 */
	private static final int MAXSIZE = 384;
	private String imageName = "headIcon03";
	private String Api = "";
	private String Url = "";
	
	public SaveImage(){
		
	}
	public SaveImage(Game activity, String strDicName) {
		this.activity = activity;
		this.strDicName = strDicName;
	}
	
	private String getPath(Uri uri) {
		if (uri == null) {
			Log.e("" + this, "null uri!");
			return null;
		}
		Cursor cursor = null;
		String[] columns = { MediaStore.Images.Media.DATA };
		try {
			cursor = activity.getContentResolver().query(uri, columns, null, null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				return cursor.getString(column_index);
			}
			String path = uri.toString();
			path = path.replace("file://", "");
			return path;
		} catch (SecurityException e) {
			
		} catch (IllegalArgumentException e) {
		
		} catch (Exception e) {
			Log.e(TAG_LOG,e.toString());
		} finally {
			// The cursor is closed here on every path, including the early return of the column
			// value.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					Log.e(TAG_LOG,e.toString());
				}
			}
		}
		return null;
	}
	
	public void doPickPhotoFromGallery(String uploadextras) {
		if (!SDTools.isExternalStorageWriteable()) {
			Toast.makeText(activity, R.string.lanveria_headImg_noSDCard, 2000).show();
			return;
		}
		JSONObject mObject;
		try {
			// If parsing fails or a key is missing, the exception is ignored and Api and Url keep
			// whatever they held before.
			mObject = new JSONObject(uploadextras);
			Api = mObject.getString("Api");
			Url = mObject.getString("Url");
		} catch (JSONException e) {
			
		}
		// The crop extras ask the picking app for a 1:1 crop returned inline as a 300x300 bitmap,
		// which onSaveBitmap reads from "data".
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// 支持裁剪图片
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 设置图片大小为300
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// 设置return
		intent.putExtra("return-data", true);
		activity.startActivityForResult(Intent.createChooser(intent, "请选择头像"), PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * A null Intent does nothing, so no Lua event is sent in that case.
	 */
	public void onSaveBitmap(Intent data) {
		if (data != null) {
			savesucess = false;
			String savePath = AppActivity.sys_get_string("android_storage_root") + File.separator + AppActivity.sys_get_string("android_storage_images") + File.separator;
		    SimpleDateFormat formatter = new SimpleDateFormat ("yyMMddHHmmss");
		    Date curDate = new Date();
		    // The second-resolution name means two saves within the same second get the same name.
		    imageName = formatter.format(curDate);
			String imgpath = null;
			Bitmap photo = (Bitmap) data.getParcelableExtra("data");
			if (photo != null) {
				savesucess = SDTools.saveBitmap(activity,savePath,imageName,photo);// 调用自定义方法保存图像
				// The bitmap is recycled straight after saving; only the saved file is used later.
				photo.recycle();
				photo = null;
				
			} else {
				Uri uri = data.getData();
				if (uri != null) {
					imgpath = getPath(uri);
					if (imgpath == null) {
						savesucess = false;
					}
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(imgpath, options);
					// scale the image down so its longest side is about MAXSIZE
					int orgWidth = options.outWidth;
					int orgHight = options.outHeight;
					int max = orgWidth > orgHight?orgWidth : orgHight;
					// Example: a 1920x1080 image gives 1920/384 = 5, which the decoder rounds down
					// to a power of two, 4, producing about 480x270. Images smaller than 384 give
					// 0, which the decoder treats as 1.
					int inSampleSize = max / MAXSIZE;
					options.inSampleSize = inSampleSize;
					options.inJustDecodeBounds = false;
					photo = BitmapFactory.decodeFile(imgpath, options);
					if (photo != null) {
						savesucess = SDTools.saveBitmap(activity,savePath,imageName,photo);// 调用自定义方法保存图像
						photo.recycle();
						photo = null;
					}
				}
			}
			if(savesucess){
				// Joins the save directory and the bare timestamp name.
				String picpath = savePath+imageName;
				UploadImage.uploadPhoto(activity,photo,picpath,Api,Url,strDicName,""+imageName);
				activity.runOnLuaThread(new Runnable() {
					@Override
					public void run() {
						TreeMap<String, Object> mLuatreemap = new TreeMap<String, Object>();
						// Url is the value from the pick request, not something returned by the
						// upload.
						mLuatreemap.put("Url", Url);
						mLuatreemap.put("Name", ""+imageName);
						JsonUtil mJson = new JsonUtil(mLuatreemap);
						String mRetJson = mJson.toString();
						HandlerManager.getHandlerManager().luaCallEvent(strDicName,mRetJson);
					}
				});
			} else {
				activity.runOnLuaThread(new Runnable() {
					@Override
					public void run() {
						// A null payload tells the Lua side that nothing was saved.
						HandlerManager.getHandlerManager().luaCallEvent(strDicName,null);
					}
				});
			}
		}
	}
	
}
