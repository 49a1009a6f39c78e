package com.lanveria.app.image;

import android.content.Intent;
import android.os.Bundle;

import com.lanveria.engineqldt.main.Game;

public class SaveHeadImage {
	public SaveHeadImage(Game activity, String strDicName) {
		// pending [images]
	}

	public void doPickPhotoAction(Bundle bundle) {
		// pending [images]
		throw new UnsupportedOperationException("pending [images]");
	}

	public void onSaveBitmap(Intent data) {
		// pending [images]
		throw new UnsupportedOperationException("pending [images]");
	}

	public void doCropPhoto(Intent data) {
		// pending [images]
		throw new UnsupportedOperationException("pending [images]");
	}
}
