/*
 * Stand-in for the GifView library view (com.ant.liao.GifView), which no registry serves. A plain
 * image view: it shows the given drawable's first frame and plays no animation.
 */
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {
	public enum GifImageType { COVER }

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		setImageResource(resId);
	}

	public void setGifImageType(GifImageType type) {
	}
}
