/*
 * Draws one bitmap through a single Matrix and changes that matrix on each touch event.
 * onTouchEvent saves the midpoint, span and angle of the previous event in fields, so each move
 * applies only the change since that event.
 */
package com.zennevik.amor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the photo through a matrix: one finger drags it, two fingers scale and turn it about
 * their midpoint. A null bitmap draws nothing.
 */
public class SandboxView extends View {
	private final Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	/**
	 * This is the pointer count of the previous event, set to 0 when a finger lifts. A move acts
	 * only when its count matches, so adding or lifting a finger never makes the photo jump.
	 */
	private int fingers;
	private float x, y, distance, angle;

	public SandboxView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
	}

	protected void onDraw(Canvas canvas) {
		if (bitmap != null) canvas.drawBitmap(bitmap, matrix, null);
	}

	/**
	 * Each move is applied against the previous event. When a finger goes down or up, the next
	 * move only takes the new fingers' places.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// Only the first two pointers count. For example, fingers at (150,150) and (250,250) give
		// dx = dy = 100, a midpoint of (200,200), a span of about 141.4 and an angle of 45
		// degrees.
		int n = Math.min(event.getPointerCount(), 2);
		float mx = event.getX(0), my = event.getY(0), d = 0, a = 0;
		if (n == 2) {
			float dx = event.getX(1) - mx, dy = event.getY(1) - my;
			mx += dx / 2; my += dy / 2;
			d = (float) Math.hypot(dx, dy);
			a = (float) Math.toDegrees(Math.atan2(dy, dx));
		}
		if (action == MotionEvent.ACTION_MOVE && n == fingers) {
			matrix.postTranslate(mx - x, my - y);
			// The check on distance avoids dividing by zero when both fingers sat on one point in
			// the previous event.
			if (n == 2 && distance > 0) {
				// Moving those fingers to (100,100) and (300,300) keeps the midpoint and gives a
				// scale of 282.8 / 141.4 = 2 about (200,200), with no turn.
				matrix.postScale(d / distance, d / distance, mx, my);
				matrix.postRotate(a - angle, mx, my);
			}
			invalidate();
		}
		fingers = (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP) ? 0 : n;
		x = mx; y = my; distance = d; angle = a;
		// Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
		return true;
	}
}
