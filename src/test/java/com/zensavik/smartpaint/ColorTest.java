package com.zensavik.smartpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColorTest {
	/** Opens the colour dialog from the colour button and lets its picker draw once. */
	private static ColorPickerDialog3 openColorDialog(App app) {
		app.activity.findViewById(R.id.buttonColor).performClick();
		App.idle();
		ColorPickerDialog3 d = (ColorPickerDialog3) ShadowDialog.getLatestDialog();
		draw(d);
		return d;
	}

	/** Draws the dialog as the screen would; ColorPickerView reports its colour while drawing. */
	private static void draw(Dialog d) {
		View v = d.getWindow().getDecorView();
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void colourDialogSetsPenColourAlphaAndTextureAndKeepsHistory() {
		App app = new App();
		ColorPickerDialog3 d = openColorDialog(app);
		// Each slider change is followed by a draw, so the picker reports the colour before the
		// next change or OK.
		d.seekbarBlue.setProgress(255);
		draw(d);
		d.seekbarAlpha.setProgress(128);
		draw(d);
		d.buttonOk.performClick();
		app.stroke(60, 150, 100, 150, 140, 150, 180, 150, 220, 150);
		// Alpha 128 from the alpha bar and blue 255 from the blue bar, with red and green at 0.
		assertEquals(0x800000ff, app.pixelAt(100, 150));

		// with a pencil (texture) pen the texture takes the new colour
		app.pickTool(R.id.tool_pencil_large);
		d = openColorDialog(app);
		d.seekbarRed.setProgress(255);
		draw(d);
		d.buttonOk.performClick();
		app.stroke(60, 250, 100, 250, 140, 250, 180, 250, 220, 250);
		int p = app.pixelAt(100, 250);
		// A texture pen does not lay down one flat colour. So the check only needs red and blue
		// over half, and no green, for the magenta.
		assertTrue(Integer.toHexString(p), Color.red(p) > 0x80 && Color.green(p) == 0 && Color.blue(p) > 0x80);

		// the dialog starts at the pen's colour and alpha; its history shows both colours,
		// newest first, and the second cell brings back the blue
		d = openColorDialog(app);
		// The blue pen plus red 255 gives magenta, and the alpha is still 128 from the first
		// change.
		assertEquals(0x80ff00ff, d.mColor);
		assertEquals(128, d.mAlpha);
		// Switch to the used-colour panel. The idle lets it show before it is drawn.
		d.buttonRGBorUsedColor.performClick();
		App.idle();
		draw(d);
		// Newest first, so cell 1 is the earlier blue.
		d.mUsedColorImageViewList.get(1).performClick();
		draw(d);
		d.buttonOk.performClick();
		assertEquals(0x800000ff, app.view.paintdata.getDrawingLayer().getPaint().getColor());

		// a G-pen keeps its own texture image through a colour change, only recoloured
		app.pickTool(R.id.tool_gpen_large);
		// Calls the activity's colour callback directly, without the dialog.
		app.activity.colorChanged(Color.RED, 255, true);
		MyPaint pen = app.view.paintdata.getDrawingLayer().getMyPaint();
		// A fresh G-pen paint built with the same texture id and width, in red, gives the expected
		// image.
		assertTrue(pen.getTexture().sameAs(new MyPaint(app.activity.getResources(), Color.RED, pen.getStrokeWidth(),
				MyPaint.TextureType.GPEN, pen.getTextureId()).getTexture()));
	}

	@Test
	public void longPressPicksThePixelColourAndDragPicksAgain() throws Exception {
		App app = new App();
		app.stroke(60, 150, 100, 150, 140, 150, 180, 150, 220, 150);
		app.activity.colorChanged(Color.RED, 255, true);
		app.stroke(60, 250, 100, 250, 140, 250, 180, 250, 220, 250);
		app.activity.colorChanged(Color.BLUE, 255, true);

		// Every touch shares this down time, so they form one gesture.
		long t = SystemClock.uptimeMillis();
		touch(app, t, MotionEvent.ACTION_DOWN, 120, 150);
		// the long press is a 1.2 s Timer that posts the pick to the view's handler
		for (int i = 0; i < 50 && app.view.paintdata.getDrawingLayer().getPaint().getColor() != Color.BLACK; i++) {
			Thread.sleep(100);
			App.idle();
		}
		assertEquals(Color.BLACK, app.view.paintdata.getDrawingLayer().getPaint().getColor());
		// Dragging while picking samples again: from empty space, then onto the red stroke where
		// it ends.
		touch(app, t, MotionEvent.ACTION_MOVE, 120, 200);
		touch(app, t, MotionEvent.ACTION_MOVE, 120, 250);
		touch(app, t, MotionEvent.ACTION_UP, 120, 250);
		App.idle();
		app.stroke(60, 350, 100, 350, 140, 350, 180, 350, 220, 350);
		// The drag's last pick was red, and the next stroke uses it.
		assertEquals(Color.RED, app.pixelAt(100, 350));
		// The drag itself leaves nothing on the layer.
		assertEquals(0, app.pixelAt(120, 200));
	}

	private static void touch(App app, long t, int action, float x, float y) {
		MotionEvent ev = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0);
		app.view.dispatchTouchEvent(ev);
		ev.recycle();
	}
}
