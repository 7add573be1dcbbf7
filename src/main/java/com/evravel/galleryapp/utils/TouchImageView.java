/*
 * Shows a picture fitted and centred, then lets the user pinch it to between one and four times
 * that fit and drag it while zoomed. All placement lives in one Matrix. fitImage resets it
 * whenever the picture or the view size changes, and the scale listener multiplies zoom into it
 * around the pinch focus. Drag moves add translations to it, and scale tracks the total zoom so
 * the limits can be enforced.
 */
package com.evravel.galleryapp.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture in the view, zooms it with a pinch (one to four times) and
 * moves a zoomed picture with a drag.
 */
public class TouchImageView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	private final PointF last = new PointF();
	private final ScaleGestureDetector scaleDetector;
	private float scale = MIN_SCALE;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Clamps each step so the total stays in range: at scale 3.5, a factor of
						// 1.5 is cut to 4/3.5 ≈ 1.14, which gives exactly 4.
						float factor = Math.max(MIN_SCALE / scale,
								Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
						scale *= factor;
						matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						setImageMatrix(matrix);
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// Drags only when zoomed and not in a pinch, so a fitted picture never moves and a
				// two-finger gesture does not also pan.
				if (!scaleDetector.isInProgress() && scale > MIN_SCALE) {
					matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
					setImageMatrix(matrix);
				}
				// fall through: the next move starts from here
			case MotionEvent.ACTION_DOWN:
				last.set(event.getX(), event.getY());
				break;
		}
		// Always consumes the event, so the later moves of the gesture keep coming here.
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		fitImage();
	}

	/** Shows the whole picture, centred, at the zoom of one. */
	private void fitImage() {
		Drawable drawable = getDrawable();
		// The ImageView constructor sets a drawable before this class's fields exist.
		if (matrix == null || drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
			return;
		}
		matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		scale = MIN_SCALE;
		setImageMatrix(matrix);
	}
}
