/*
 * Keeps a zoom state of scale and translation, which touch handling updates and applyZoom turns
 * into the image matrix. Two-finger gestures go through the ScaleGestureDetector, and one-finger
 * drags shift the translation while zoomed in. A new drawable or size change reapplies the same
 * state.
 */
package com.sybenix.sybenix.utilities;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms with two fingers, between 1x and MAX_SCALE, and pans with one finger
 * while zoomed. The image is fitted to the view and centred, then the zoom is applied on top of
 * that, so any image set on it (a resource or Picasso's) shows whole until the user zooms.
 */
public class TouchImageView extends AppCompatImageView {

	static final float MAX_SCALE = 4f;

	// The zoom in view coordinates: scale, then translation, never leaving the view uncovered.
	float scale = 1f, transX = 0f, transY = 0f;
	PointF last = new PointF();
	ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX makes the view draw with the matrix that applyZoom sets; other scale types would
		// ignore it.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamped to the range 1 to MAX_SCALE: at scale 3 a pinch factor of 2 gives 4, not
				// 6, and pinching below 1 stops at 1.
				float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				// factor is the change actually applied, so a clamped pinch moves the translation
				// only as far as the scale moved.
				float factor = newScale / scale;
				// Scaling about the fingers' focus keeps the point under them in place.
				transX = detector.getFocusX() - (detector.getFocusX() - transX) * factor;
				transY = detector.getFocusY() - (detector.getFocusY() - transY) * factor;
				scale = newScale;
				applyZoom();
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so isInProgress is current when the move below is
		// judged.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				last.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				// Pans only when zoomed in and no pinch is running; at scale 1 the clamp in
				// applyZoom would pin the translation to 0 anyway.
				if (scale > 1f && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
					transX += event.getX() - last.x;
					transY += event.getY() - last.y;
					applyZoom();
				}
				// last is updated on every move, panned or not, so the next delta starts from this
				// event.
				last.set(event.getX(), event.getY());
				break;
		}
		// Returning true claims the whole gesture, so the view keeps receiving moves after the
		// down.
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		applyZoom();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		applyZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyZoom();
	}

	void applyZoom() {
		Drawable drawable = getDrawable();
		// setImageDrawable runs inside the super constructor, before the fields are set.
		if (scaleDetector == null || drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// Keeps the translation between width·(1 − scale) and 0. At scale 2 on a 400 px wide view,
		// transX stays in −400..0, so the scaled view area, 800 px wide, always spans the view's
		// 400 px.
		transX = Math.max(getWidth() * (1f - scale), Math.min(0f, transX));
		transY = Math.max(getHeight() * (1f - scale), Math.min(0f, transY));
		Matrix matrix = new Matrix();
		// The fit is rebuilt from the drawable's intrinsic size on every call, so pinch and pan
		// act on the already fitted and centred image.
		matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		// Scale first, then translate: the zoom scales about the view's top-left corner and the
		// translation, in view pixels, is added last, matching the values onScale computes.
		matrix.postScale(scale, scale);
		matrix.postTranslate(transX, transY);
		setImageMatrix(matrix);
	}
}
