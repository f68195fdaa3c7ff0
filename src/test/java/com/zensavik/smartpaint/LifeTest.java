/*
 * Checks state that must outlive the activity. A picture saved by `onSaveInstanceStateForCrash` is
 * restored by the next start, while a start after a clean stop is blank. A configuration change
 * keeps the drawn stroke, and the back key asks before finishing.
 */
package com.zensavik.smartpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LifeTest {
	@Test
	public void aStartAfterACrashRestoresThePictureAndAfterACleanStopStartsBlank() {
		App crashed = new App();
		crashed.stroke(60, 150, 100, 150, 140, 150);
		int x = (int) crashed.view.getCanvasX(100), y = (int) crashed.view.getCanvasY(150);
		crashed.view.paintdata.addLayer();
		// Saves the two-layer state as the crash path would, before any new activity is built.
		crashed.activity.onSaveInstanceStateForCrash();

		ActivityController<FingerPaint> next = Robolectric.buildActivity(FingerPaint.class).setup();
		PaintData pd = ((MyView) next.get().findViewById(R.id.myView)).paintdata;
		assertEquals(2, pd.getNumOfLayer());
		// Index 1 is the stroked layer, because `addLayer` put a new layer above it at index 0.
		assertEquals(0xff000000, pd.getLayer(1).getPicture().getPixel(x, y));
		// A clean pause and stop, after which the next start must not restore the saved picture.
		next.pause().stop();

		App clean = new App();
		assertEquals(1, clean.view.paintdata.getNumOfLayer());
		assertEquals(0, clean.pixelAt(100, 150));
	}

	@Test
	public void turningTheScreenKeepsThePicture() {
		ActivityController<FingerPaint> c = Robolectric.buildActivity(FingerPaint.class).setup();
		MyView view = (MyView) c.get().findViewById(R.id.myView);
		long t = SystemClock.uptimeMillis();
		// No `App` helper here, so the stroke is sent as raw touch events with rising event times.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 150, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 150, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 140, 150, 0));
		// Canvas coordinates are taken before the rotation, which may change the view-to-canvas
		// mapping.
		int x = (int) view.getCanvasX(100), y = (int) view.getCanvasY(150);
		Configuration land = new Configuration(c.get().getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		c.configurationChange(land);
		App.idle();
		// Looked up again because `configurationChange` may create a new activity and view.
		view = (MyView) c.get().findViewById(R.id.myView);
		assertEquals(0xff000000, view.paintdata.getDrawingLayer().getPicture().getPixel(x, y));
	}

	@Test
	public void backKeyAsksBeforeQuitting() {
		App app = new App();
		app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof EndingDialog);
		// "No" closes the ending dialog without finishing the activity.
		dialog.findViewById(R.id.buttonno).performClick();
		assertFalse(app.activity.isFinishing());

		app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonyes).performClick();
		assertTrue(app.activity.isFinishing());
	}
}
