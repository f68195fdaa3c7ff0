/*
 * Drives the colour pickers, the layer dialog and the ending dialog directly under Robolectric.
 * Each dialog's window is drawn into a throwaway bitmap before its state is read, because the
 * colour views report and lay out their areas only while drawing. The picker listeners store what
 * they hand back in the test's fields, and the assertions read those fields afterwards. Taps are a
 * down and up pair at one point. Colour checks allow 16 per channel, because a pixel drawn on a
 * gradient and the colour a touch computes there need not match exactly.
 */
package com.zensavik.smartpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
	/**
	 * Written only by the picker listeners in showPicker3 and the ColorPickerDialog2 test; they
	 * stay zero or false until a picker reports.
	 */
	int picked, pickedAlpha;
	boolean pickedOk;

	/** Draws the dialog's window as a screen frame would: the colour views report and lay out their areas in onDraw. */
	static void frame(Dialog d) {
		// Idling first runs posted work, such as a relayout after a click, so the frame drawn next
		// shows the latest state.
		App.idle();
		View decor = d.getWindow().getDecorView();
		// The bitmap exists only to give draw a target and is dropped afterwards; createBitmap
		// rejects a zero width or height, so the dialog must be shown and laid out first.
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Both events share the down time t and the same point, with the up 50 ms later, so the
		// view sees a tap and not a drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Draws v alone and reads the pixel at (x, y). */
	static int pixel(View v, float x, float y) {
		// The view is drawn alone into a bitmap of its own size, so x and y are view coordinates
		// and must lie inside its width and height.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel((int) x, (int) y);
	}

	/** The two colours' red, green and blue differ by 16 at most. */
	static void assertNear(int expected, int actual) {
		String m = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
		// Alpha is not compared. Example: 0xff8000ff against 0xff8f00f0 differs by 15 in red and
		// 15 in blue, so it passes.
		assertTrue(m, Math.abs(Color.red(expected) - Color.red(actual)) <= 16
				&& Math.abs(Color.green(expected) - Color.green(actual)) <= 16
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= 16);
	}

	ColorPickerDialog3 showPicker3(Activity activity, int color, int alpha) {
		// Shown and drawn once so that the sliders, labels and tile have sizes before a test
		// touches them.
		ColorPickerDialog3 d = new ColorPickerDialog3(activity, (c, a, ok) -> { picked = c; pickedAlpha = a; pickedOk = ok; }, color, alpha);
		d.setDialogLayout(480, 800);
		d.show();
		frame(d);
		return d;
	}

	@Test
	public void colorPicker3SliderPlusButtonOkAndUsedColourHistory() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ColorPickerDialog3 d = showPicker3(activity, 0xff0000ff, 200);
		((SeekBar) d.findViewById(R.id.seekbarred)).setProgress(100);
		frame(d);
		assertEquals("Red   100", ((TextView) d.findViewById(R.id.textviewred)).getText().toString());
		// The plus image is tapped near its corner, which steps green from 0 to 1.
		tap(d.findViewById(R.id.imageviewgreenplus), 1, 1);
		frame(d);
		assertEquals("Green   1", ((TextView) d.findViewById(R.id.textviewgreen)).getText().toString());
		d.findViewById(R.id.okbutton).performClick();
		// Traced: the start colour 0xff0000ff gives blue 255, the slider gives red 100, the plus
		// gives green 1, and the constructor's 200 becomes the alpha.
		assertEquals(Color.argb(200, 100, 1, 255), picked);
		assertEquals(200, pickedAlpha);
		assertTrue(pickedOk);

		// the next picker lists that colour first in its history panel of 75 cells
		d = showPicker3(activity, Color.BLACK, 255);
		d.findViewById(R.id.usedcolorbutton).performClick();
		// The frame lays out the history panel so that isShown and the child counts reflect it.
		frame(d);
		assertTrue(d.findViewById(R.id.layoutUsedColor2).isShown());
		ViewGroup rows = (ViewGroup) d.findViewById(R.id.layoutUsedColorContainer);
		// The cells are counted across every row, so the 75 holds however they are split into
		// rows.
		int cells = 0;
		for (int i = 0; i < rows.getChildCount(); i++)
			cells += ((ViewGroup) rows.getChildAt(i)).getChildCount();
		assertEquals(75, cells);
		((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
		// The first cell gives back the colour and the alpha of 200 from the first picker, even
		// though this picker began at black with alpha 255.
		frame(d);
		d.findViewById(R.id.okbutton).performClick();
		assertEquals(Color.argb(200, 100, 1, 255), picked);
		assertEquals(200, pickedAlpha);

		// the tile shows at its middle the colour that a touch there picks
		d = showPicker3(activity, 0xff0000ff, 255);
		View tile = d.findViewById(R.id.colorpickerview);
		tile.layout(0, 0, tile.getWidth(), tile.getHeight() * 3 / 2); // taller than wide, as on a bigger screen
		float w = tile.getWidth(), h = tile.getHeight(), cy = h * 0.52f;
		// The point comes from the tile's own size. Example: with w 400 and h 600, cy is 312, side
		// is min(170, 268) - 16 = 154, so x = 138.4 and y = 373.6.
		float side = Math.min(w * 0.425f, h - cy - w / 20) - w / 25, x = w / 2 - side * 0.4f, y = cy + side * 0.4f;
		// Read before the tap, so the check compares what the tile drew with what a touch at that
		// spot selects.
		int shown = pixel(tile, x, y);
		tap(tile, x, y);
		frame(d);
		assertNear(shown, d.mColor);
	}

	/** The view has a size and, scrolled to, lies wholly inside its window. */
	static void assertReachable(View v) {
		// With immediate set to true, any scrolling parent moves now, so the visible-rect check
		// below sees the scrolled position.
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		Rect r = new Rect();
		// getGlobalVisibleRect is false when nothing shows, and a visible rect of full size means
		// no edge is clipped; the message names the view's resource entry.
		assertTrue(v.getResources().getResourceEntryName(v.getId()), v.getWidth() > 0 && v.getHeight() > 0
				&& v.getGlobalVisibleRect(r) && r.width() == v.getWidth() && r.height() == v.getHeight());
	}

	@Test
	public void colourBarsAndLayerRowButtonsAreReachableOnTheDefaultScreen() {
		App app = new App();
		app.activity.findViewById(R.id.buttonColor).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		frame(d);
		for (int id : new int[] { R.id.seekbarred, R.id.seekbargreen, R.id.seekbarblue, R.id.seekbaralpha })
			assertReachable(d.findViewById(id));
		// Closes the colour dialog so the next latest dialog is the layer dialog.
		d.dismiss();
		app.activity.findViewById(R.id.buttonLayer).performClick();
		d = ShadowDialog.getLatestDialog();
		frame(d);
		// Only the first row of the layer list is checked; each listed button must be reachable
		// within it.
		View row = LayerTest.find(d.getWindow().getDecorView()).getChildAt(0);
		for (int id : new int[] { R.id.bottomtext, R.id.button_drawing, R.id.button_visible, R.id.button_remove,
				R.id.button_up, R.id.button_down, R.id.button_marge, R.id.button_copy })
			assertReachable(row.findViewById(id));
	}

	@Test
	public void colorPicker2HandsTheRingAndCentreColourToItsListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ColorPickerDialog2 d = new ColorPickerDialog2(activity, (c, a) -> { picked = c; pickedAlpha = a; }, Color.GREEN, 128);
		d.show();
		frame(d);
		// The children are taken by position: 0 is the alpha seek bar and 1 is the picker view, so
		// reordering the dialog's content breaks these casts.
		ViewGroup content = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		SeekBar alpha = (SeekBar) content.getChildAt(0);
		View picker = content.getChildAt(1);
		assertTrue(alpha.isShown() && alpha.getHeight() > 0 && picker.getHeight() > 0);
		picker.layout(0, 0, picker.getWidth(), picker.getHeight() * 3 / 2); // taller than wide, as on a bigger screen
		float w = picker.getWidth(), h = picker.getHeight();
		// Example: with w 400 and h 600, cy is 270, r = min(170, 180) = 170 and side = 146, so the
		// tile point is (141.6, 328.4).
		float cx = w / 2, cy = h * 0.45f, r = Math.min(w * 0.425f, h * 0.3f), side = r - w * 0.06f;
		float x = cx - side * 0.4f, y = cy + side * 0.4f;
		pixel(picker, 0, 0); // the picker lays out its areas as it draws
		tap(picker, cx, cy + r); // the ring straight below the centre: between magenta and blue
		int shown = pixel(picker, x, y);
		tap(picker, x, y); // low in the tile, near its left: little saturation, high value
		alpha.setProgress(64);
		// Midway between the space below the ring and the bottom edge; with the numbers above that
		// is (270 + 170 + 20 + 600) / 2 = 530.
		tap(picker, cx, (cy + r + w / 20 + h) / 2); // OK under the ring
		float[] hsv = new float[3];
		// The hue is taken from 0x8000ff, about 270 degrees, and saturation 0.1 and value 0.9 are
		// put in place of its own.
		Color.colorToHSV(0xff8000ff, hsv);
		hsv[1] = 0.1f;
		hsv[2] = 0.9f;
		assertNear(Color.HSVToColor(hsv), picked);
		// The seek bar's 64 ends up both in the colour's alpha byte and in the separate alpha
		// argument.
		assertEquals(64, Color.alpha(picked));
		assertEquals(64, pickedAlpha);
		assertNear(shown, picked);
		assertFalse(d.isShowing());

		// with no alpha given, a colour from the ring keeps its own
		d = new ColorPickerDialog2(activity, (c, a) -> picked = c, Color.GREEN, -1);
		d.show();
		frame(d);
		picker = ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		// Reuses the first picker's size so that the cx, cy and r computed above still point at
		// the ring and the OK area.
		picker.layout(0, 0, (int) w, (int) h);
		pixel(picker, 0, 0);
		tap(picker, cx, cy + r);
		tap(picker, cx, (cy + r + w / 20 + h) / 2);
		// The message shows the picked colour in hex if its alpha is not 0xff.
		assertEquals(Integer.toHexString(picked), 0xff, Color.alpha(picked));
	}

	@Test
	public void endingDialogYesFinishesTheAppNoOnlyCloses() {
		FingerPaint fp = new App().activity;
		// Back opens the ending dialog; "no" must close it and leave the activity running.
		fp.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.buttonno).performClick();
		assertFalse(d.isShowing());
		assertFalse(fp.isFinishing());
		fp.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A fresh back press opens a new dialog, and only "yes" finishes the activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonyes).performClick();
		assertTrue(fp.isFinishing());
	}
}
