// Stand-in for the image-zoom library's ImageAttacher, which no registry here serves: a small
// working replacement that makes an ImageView pinch-zoomable, between MIN_ZOOM and MAX_ZOOM times
// the fitted picture, and reports zoom changes and taps on the picture.
package com.imagezoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Every touch goes to both a scale detector and a tap detector. A pinch post-scales a separate
 * zoom matrix, clamping the factor so that matrix's scale stays between MIN_ZOOM and MAX_ZOOM.
 * update, run on each pinch and each layout change, centre-fits the drawable to the view, applies
 * the zoom on top and reports the mapped picture rectangle. Taps inside it come back as fractions
 * of its size.
 */
public class ImageAttacher extends GestureDetector.SimpleOnGestureListener
		implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

	public interface OnMatrixChangedListener {
		void onMatrixChanged(RectF rect);
	}

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	public float MIN_ZOOM = 1.0f;
	public float MAX_ZOOM = 3.0f;

	private final ImageView imageView;
	private final Matrix zoom = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector tapDetector;
	private OnMatrixChangedListener matrixListener;
	private OnPhotoTapListener photoTapListener;

	public ImageAttacher(ImageView imageView) {
		this.imageView = imageView;
		scaleDetector = new ScaleGestureDetector(imageView.getContext(), this);
		tapDetector = new GestureDetector(imageView.getContext(), this);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> update());
	}

	public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
		matrixListener = listener;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		tapDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float[] values = new float[9];
		zoom.getValues(values);
		float scale = values[Matrix.MSCALE_X];
		float factor = Math.max(MIN_ZOOM / scale, Math.min(MAX_ZOOM / scale, detector.getScaleFactor()));
		zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		update();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		RectF rect = displayRect();
		if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
			photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
					(e.getY() - rect.top) / rect.height());
		}
		return true;
	}

	/** Fits the picture to the view, then applies the zoom. */
	private void update() {
		Drawable d = imageView.getDrawable();
		Matrix matrix = new Matrix();
		if (d != null) {
			matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
		}
		matrix.postConcat(zoom);
		imageView.setImageMatrix(matrix);
		RectF rect = displayRect();
		if (matrixListener != null && rect != null) {
			matrixListener.onMatrixChanged(rect);
		}
	}

	private RectF displayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		imageView.getImageMatrix().mapRect(rect);
		return rect;
	}
}
