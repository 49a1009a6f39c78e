package com.lanveria.app.image;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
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
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The head image: a photo taken (then cropped) or one picked from the gallery with crop, saved in
 * the engine's image folder, uploaded, and its Url and Name told to Lua under the dict name.
 */
public class SaveHeadImage {
	private static final String TAG_LOG = "SaveHeadImage";
	private static final int MAXSIZE = 384;
	protected final Game activity;
	private final String strDicName;
	private final int cropRequest, cameraRequest, titleId, cancelId;
	private String Api = "";
	private String Url = "";
	private File cameraFile;

	public SaveHeadImage(Game activity, String strDicName) {
		this(activity, strDicName, 1002, 1003, R.string.lanveria_headImg_choice, R.string.lanveria_headImg_channel);
	}

	protected SaveHeadImage(Game activity, String strDicName, int cropRequest, int cameraRequest, int titleId, int cancelId) {
		this.activity = activity;
		this.strDicName = strDicName;
		this.cropRequest = cropRequest;
		this.cameraRequest = cameraRequest;
		this.titleId = titleId;
		this.cancelId = cancelId;
	}

	/** Reads Api and Url from the bundle's "data" JSON and offers: take a photo, or pick one. */
	public void doPickPhotoAction(Bundle bundle) {
		if (!SDTools.isExternalStorageWriteable()) {
			Toast.makeText(activity, R.string.lanveria_headImg_noSDCard, Toast.LENGTH_SHORT).show();
			return;
		}
		String data = bundle == null ? null : bundle.getString("data");
		if (data != null) {
			try {
				JSONObject json = new JSONObject(data);
				Api = json.optString("Api");
				Url = json.optString("Url");
			} catch (JSONException e) {
				Log.e(TAG_LOG, e.toString());
			}
		}
		String[] items = { activity.getString(R.string.lanveria_headImg_takephoto),
				activity.getString(R.string.lanveria_headImg_pickphoto) };
		new AlertDialog.Builder(activity).setTitle(titleId).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					doTakePhoto();
				} else {
					doPickPhotoFromGallery();
				}
			}
		}).setNegativeButton(cancelId, null).show();
	}

	private static String imageDir() {
		return AppActivity.sys_get_string("android_storage_root") + File.separator
				+ AppActivity.sys_get_string("android_storage_images") + File.separator;
	}

	private void doTakePhoto() {
		File dir = new File(imageDir());
		dir.mkdirs();
		cameraFile = new File(dir, "camera.jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		activity.startActivityForResult(intent, cameraRequest);
	}

	private void doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		putCropExtras(intent);
		activity.startActivityForResult(Intent.createChooser(intent, activity.getString(titleId)), cropRequest);
	}

	private static void putCropExtras(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
	}

	/** The camera's answer: crops the photo taken (its Uri, else the file the camera wrote). */
	public void doCropPhoto(Intent data) {
		Uri uri = data != null && data.getData() != null ? data.getData()
				: cameraFile != null ? Uri.fromFile(cameraFile) : null;
		if (uri == null) {
			onSaveBitmap(data);
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		putCropExtras(intent);
		try {
			activity.startActivityForResult(intent, cropRequest);
		} catch (ActivityNotFoundException e) {
			// no crop on this phone: keep the photo as taken
			onSaveBitmap(new Intent().setData(uri));
		}
	}

	/** Saves the picture (a "data" bitmap or the Uri's image) and answers Lua; null when nothing was saved. */
	public void onSaveBitmap(Intent data) {
		String savePath = imageDir();
		final String imageName = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
		Bitmap photo = data == null ? null : (Bitmap) data.getParcelableExtra("data");
		if (photo == null && data != null && data.getData() != null) {
			photo = decode(data.getData());
		}
		boolean saved = photo != null && SDTools.saveBitmap(activity, savePath, imageName, photo);
		if (photo != null) {
			photo.recycle();
		}
		if (!saved) {
			Toast.makeText(activity, R.string.lanveria_headImg_store_failed, Toast.LENGTH_SHORT).show();
		}
		HandlerManager.getHandlerManager().answerOnLuaThread(strDicName, saved ? onSaved(savePath + imageName, imageName) : null);
	}

	/** Uploads the saved picture and gives Lua's answer: its Url and Name, as SaveImage does. */
	protected String onSaved(String picPath, String imageName) {
		UploadImage.uploadPhoto(activity, null, picPath, Api, Url, strDicName, imageName);
		TreeMap<String, Object> map = new TreeMap<String, Object>();
		map.put("Url", Url);
		map.put("Name", imageName);
		return new JsonUtil(map).toString();
	}

	/** The image at uri, sampled down so its longest side is about MAXSIZE. */
	private Bitmap decode(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(uri, options);
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAXSIZE);
			options.inJustDecodeBounds = false;
			return decode(uri, options);
		} catch (IOException e) {
			Log.e(TAG_LOG, e.toString());
			return null;
		} catch (SecurityException e) {
			Log.e(TAG_LOG, e.toString());
			return null;
		}
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = activity.getContentResolver().openInputStream(uri);
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
