/*
 * A VideoView subclass that adds no behaviour of its own and only passes each of its two
 * constructors' arguments up to VideoView.
 */
package com.lanveria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** The start screen's video view. */
public class CustomVideoView extends VideoView {
	public CustomVideoView(Context context) {
		super(context);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
