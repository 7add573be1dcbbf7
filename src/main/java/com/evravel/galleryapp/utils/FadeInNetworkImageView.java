/*
 * Overrides setImageBitmap, which NetworkImageView uses to show a loaded picture, so the bitmap
 * fades in from transparent over 250 ms.
 */
package com.evravel.galleryapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A Volley NetworkImageView that fades its loaded picture in.
 */
public class FadeInNetworkImageView extends NetworkImageView {

	private static final int FADE_IN_TIME_MS = 250;

	public FadeInNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// Layer 0 is transparent and layer 1 is the bitmap; startTransition blends from the first
		// to the second.
		TransitionDrawable fadeIn = new TransitionDrawable(new Drawable[]{
				new ColorDrawable(Color.TRANSPARENT),
				new BitmapDrawable(getResources(), bitmap)});
		setImageDrawable(fadeIn);
		fadeIn.startTransition(FADE_IN_TIME_MS);
	}
}
