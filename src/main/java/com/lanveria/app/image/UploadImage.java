package com.lanveria.app.image;

import android.graphics.Bitmap;

import com.lanveria.engineqldt.main.Game;

public class UploadImage {
	public static void uploadPhoto(Game activity, Bitmap photo, String picPath, String api, String url,
			String strDicName, String imageName) {
		// pending [images]
		throw new UnsupportedOperationException("pending [images]");
	}
}
