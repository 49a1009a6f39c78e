package com.lanveria.videodemo.utils;

import android.content.Context;
import android.view.View;

public class VideoView1 extends View {

	public VideoView1(Context context, int width, int height, int position) {
		super(context);
		// pending [voice]
	}
}
