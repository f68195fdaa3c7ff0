package com.zensavik.smartpaint;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: starts the app and drives its canvas with finger touches. */
final class App {
	final FingerPaint activity;
	final MyView view;

	App() {
		activity = Robolectric.buildActivity(FingerPaint.class).setup().get();
		view = (MyView) activity.findViewById(R.id.myView);
		// Run posted layout and setup work so the view has its size before a test touches it.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One finger down at the first point, through the others, up at the last (view coordinates). */
	void stroke(float... xy) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// The time rises 20 ms per array slot, so each point comes 40 ms after the one before.
			// A single point sends only ACTION_DOWN, with no UP.
			MotionEvent ev = MotionEvent.obtain(t, t + i * 20, action, xy[i], xy[i + 1], 0);
			view.dispatchTouchEvent(ev);
			ev.recycle();
		}
		idle();
	}

	/** Chooses a tool as a user does: the pen-type button, the tool's picture in the picker, OK. */
	void pickTool(int toolId) {
		activity.findViewById(R.id.buttonPentype).performClick();
		idle();
		// The latest dialog here is the tool picker that the pen-type click opened.
		ShadowDialog.getLatestDialog().findViewById(toolId).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tool_ok).performClick();
		idle();
	}

	/** The drawing layer's pixel under a point of the view. */
	int pixelAt(float x, float y) {
		Bitmap b = view.mBitmap;
		// Touch points are in view coordinates. The layer's bitmap is read at the canvas point
		// they map to.
		return b.getPixel((int) view.getCanvasX(x), (int) view.getCanvasY(y));
	}
}
