/*
 * Checks each tool of the picker dialog by drawing with it and sampling alpha and colour on the
 * drawing layer. `openTools` and `preview` read the picker and its sample image, and `path` turns
 * corner points into a finger path of 10-pixel moves. The picker tests check that the preview
 * follows the choices and that OK applies them while Cancel does not. The other tests each cover a
 * tool family: freehand pens, the ruler, stamps, erasers, gradations, the bucket and feathering.
 */
package com.zensavik.smartpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Every tool of the tool picker, chosen through the pen-type button, draws on the drawing layer. */
@RunWith(RobolectricTestRunner.class)
public class ToolTest {
	static ToolPickerDialog openTools(App app) {
		app.activity.findViewById(R.id.buttonPentype).performClick();
		return (ToolPickerDialog) ShadowDialog.getLatestDialog();
	}

	static Bitmap preview(ToolPickerDialog d) {
		return ((BitmapDrawable) ((ImageView) d.findViewById(R.id.tool_sample)).getDrawable()).getBitmap();
	}

	/** A finger path through the corners in 10-pixel moves; it lifts where the last move ended. */
	static float[] path(float... corners) {
		// For example, `path(60, 150, 220, 150)` has dx = 160, so n = 16 points at x = 60, 70, …,
		// 210, then 220 twice, for 18 points in all.
		float[] p = new float[0];
		for (int c = 0; c + 2 < corners.length; c += 2) {
			float dx = corners[c + 2] - corners[c], dy = corners[c + 3] - corners[c + 1];
			// At least one point per segment, even when the corners are under 10 pixels apart.
			int n = Math.max(1, (int) (Math.hypot(dx, dy) / 10)), at = p.length;
			p = java.util.Arrays.copyOf(p, at + 2 * n);
			for (int i = 0; i < n; i++) {
				p[at + 2 * i] = corners[c] + dx * i / n;
				p[at + 2 * i + 1] = corners[c + 1] + dy * i / n;
			}
		}
		int l = corners.length;
		p = java.util.Arrays.copyOf(p, p.length + 4);
		// The end corner is added twice, giving a final move to it and the lift there.
		p[p.length - 4] = p[p.length - 2] = corners[l - 2];
		p[p.length - 3] = p[p.length - 1] = corners[l - 1];
		return p;
	}

	static int alpha(App app, float x, float y) {
		return Color.alpha(app.pixelAt(x, y));
	}

	@Test
	public void thePickerPreviewsAToolAndOkAppliesItCancelKeepsThePen() {
		App app = new App();
		ToolPickerDialog d = openTools(app);
		Bitmap shown = preview(d);
		d.findViewById(R.id.tool_gradation_straight).performClick();
		assertFalse(shown.sameAs(preview(d)));
		d.findViewById(R.id.tool_cancel).performClick();
		app.stroke(path(60, 150, 220, 150));
		// Cancel kept the pen, so the line at 150 is opaque and nothing is drawn at 300.
		assertEquals(255, alpha(app, 140, 150));
		assertEquals(0, alpha(app, 140, 300));

		d = openTools(app);
		shown = preview(d);
		((SeekBar) d.findViewById(R.id.seekbar_magic)).setProgress(29);
		// The assignment inside the call keeps the new preview for the next comparison.
		assertFalse(shown.sameAs(shown = preview(d)));
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		// The minus icon reacts to ACTION_DOWN itself, so a bare down event is enough.
		d.findViewById(R.id.imageview_magic_minus).dispatchTouchEvent(down);
		assertFalse(shown.sameAs(preview(d)));
		d.findViewById(R.id.tool_ok).performClick();
		app.stroke(path(60, 250, 220, 250));
		assertTrue(alpha(app, 140, 262) > 0xf0);
		// The OK'd pen width reaches 12 pixels below the line but not 22.
		assertEquals(0, alpha(app, 140, 272));
	}

	static String label(ToolPickerDialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void theWidthAndBlurLabelsShowTheValueAndPlusRaisesItToTheSliderEnd() {
		App app = new App();
		app.pickTool(R.id.tool_texture_flower_24x24);
		ToolPickerDialog d = openTools(app);
		assertEquals("20", label(d, R.id.textview_texture_flower_stroke_width));
		assertEquals("20", label(d, R.id.textview_texture_star_stroke_width));
		// blur goes up to 48: the airbrush's 36 and a dragged eraser blur of 40 each step up by one
		d.findViewById(R.id.tool_airbrush_large).performClick();
		((SeekBar) d.findViewById(R.id.seekbar_eraser_blur)).setProgress(39);
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		d.findViewById(R.id.imageview_blur_plus).dispatchTouchEvent(down);
		d.findViewById(R.id.imageview_eraser_blur_plus).dispatchTouchEvent(down);
		assertEquals("37", label(d, R.id.textview_blur_stroke_width));
		assertEquals("41", label(d, R.id.textview_eraser_blur_stroke_width));
		// The layer's blur radius follows the eraser blur label's 41.
		assertEquals(41, app.view.paintdata.getBlurRadius(), 0);
	}

	@Test
	public void freehandPensDrawAlongTheStrokeAndSmoothingRoundsCorners() {
		App app = new App();
		int[] pens = {R.id.tool_pencil_middle, R.id.tool_gpen_large, R.id.tool_magicpen_middle, R.id.tool_airbrush_middle};
		for (int i = 0; i < pens.length; i++) {
			app.pickTool(pens[i]);
			// Each pen draws on its own row: y = 60, 110, 160, 210.
			int y = 60 + 50 * i;
			app.stroke(path(60, y, 260, y));
			for (int x = 100; x <= 220; x += 60) {
				assertNotEquals(0, alpha(app, x, y));
				// The masked RGB must be zero: the default black ink.
				assertEquals(0, app.pixelAt(x, y) & 0xffffff);
			}
			assertEquals(0, alpha(app, 160, y + 40));
		}
		app.pickTool(R.id.tool_magicpen_middle);
		// The timer of the last touch, kept to check that the next stroke cancels it.
		Timer longPress = app.view.mTimer;
		app.stroke(path(40, 260, 80, 320, 120, 260));
		// Without smoothing, the V's corner near (80, 320) is inked almost to its tip.
		assertNotEquals(0, alpha(app, 80, 318));
		// the next touch's long-press timer replaces the last one, which is cancelled
		assertThrows(IllegalStateException.class, () -> longPress.schedule(new TimerTask() {
			public void run() {
			}
		}, 1000));
		ToolPickerDialog d = openTools(app);
		d.findViewById(R.id.smoothing).performClick();
		d.findViewById(R.id.tool_ok).performClick();
		app.stroke(path(180, 260, 220, 320, 260, 260));
		assertNotEquals(0, alpha(app, 220, 310));
		// With smoothing, the corner at (220, 320) is rounded off before y = 318.
		assertEquals(0, alpha(app, 220, 318));
	}

	@Test
	public void theRulerDrawsOneStraightLineFromDownToUp() {
		App app = new App();
		app.pickTool(R.id.tool_line_middle);
		// The bend at (140, 250) is ignored; only the down and up points set the line.
		app.stroke(60, 150, 140, 250, 220, 150, 220, 150);
		for (int x = 70; x <= 210; x += 35)
			assertEquals(255, alpha(app, x, 150));
		assertEquals(0, alpha(app, 140, 250));
		assertEquals(0, alpha(app, 100, 200));
	}

	@Test
	public void textureStampsFollowTheStroke() {
		App app = new App();
		int[] stamps = {R.id.tool_texture_flower_24x24, R.id.tool_texture_flower_32x32, R.id.tool_texture_flower_48x48,
				R.id.tool_texture_star_24x24, R.id.tool_texture_star_32x32, R.id.tool_texture_star_48x48};
		for (int i = 0; i < stamps.length; i++) {
			app.pickTool(stamps[i]);
			// Flowers start at x = 30 and stars at x = 180, each size on its own row: y = 80, 180,
			// 280.
			float x0 = i < 3 ? 30 : 180, y = 80 + 100 * (i % 3);
			app.stroke(path(x0, y, x0 + 110, y));
			int first = 0, second = 0;
			for (int x = 0; x < 55; x++) {
				first += alpha(app, x0 + x, y) > 0 ? 1 : 0;
				second += alpha(app, x0 + 55 + x, y) > 0 ? 1 : 0;
			}
			// More than 10 inked pixels in each 55-pixel half shows the stamps repeat along the
			// 110-pixel stroke.
			assertTrue(first > 10 && second > 10);
			assertEquals(0, app.pixelAt(x0 + 55, y) & 0xffffff);
			assertEquals(0, alpha(app, x0 + 55, y + 45));
		}
	}

	@Test
	public void bothErasersClearWhatTheyPassOver() {
		App app = new App();
		app.pickTool(R.id.tool_magicpen_largelarge);
		app.stroke(path(40, 150, 280, 150));
		app.stroke(path(40, 250, 280, 250));
		app.pickTool(R.id.tool_eraser_largelarge);
		app.stroke(path(100, 150, 220, 150));
		// The blurred large eraser leaves a faint trace and stops before x = 260.
		assertTrue(alpha(app, 160, 150) < 0x40);
		assertEquals(255, alpha(app, 260, 150));
		app.pickTool(R.id.tool_eraser_middle_nobrush);
		app.stroke(path(100, 250, 220, 250));
		assertEquals(0, alpha(app, 160, 250));
		assertEquals(255, alpha(app, 160, 256));
	}

	@Test
	public void gradationsFillTheLayerFadingAlongTheDrag() {
		App app = new App();
		app.pickTool(R.id.tool_gradation_straight);
		app.stroke(path(60, 150, 220, 150));
		assertTrue(alpha(app, 40, 300) > 0xf8);
		assertEquals(0, app.pixelAt(40, 300) & 0xffffff);
		// Halfway along the 60 to 220 drag, the alpha is about 0x80, give or take 3.
		assertEquals(0x80, alpha(app, 140, 60), 3);
		assertEquals(0, alpha(app, 240, 150));

		app = new App();
		app.pickTool(R.id.tool_gradation_circle);
		app.stroke(path(160, 180, 160, 260));
		assertTrue(alpha(app, 160, 180) > 0xf8);
		assertEquals(0, app.pixelAt(160, 180) & 0xffffff);
		assertEquals(0x80, alpha(app, 120, 180), 3);
		// The radius is 80, so 40 pixels from the centre along either axis is half alpha.
		assertEquals(0x80, alpha(app, 160, 140), 3);
		assertEquals(0, alpha(app, 60, 180));
	}

	@Test
	public void theBucketFillsTheClosedOutlineOnly() {
		// The fill runs as an AsyncTask; the synchronous executor finishes it before the asserts.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		App app = new App();
		app.pickTool(R.id.tool_line_middle);
		float[] box = {60, 120, 200, 120, 200, 220, 60, 220, 60, 120};
		for (int c = 0; c < 8; c += 2)
			app.stroke(box[c], box[c + 1], box[c + 2], box[c + 3], box[c + 2], box[c + 3]);
		assertEquals(0, alpha(app, 130, 170));
		app.pickTool(R.id.tool_bucket);
		app.stroke(130, 170, 130, 170);
		assertEquals(0xff000000, app.pixelAt(130, 170));
		assertEquals(0xff000000, app.pixelAt(70, 130));
		assertEquals(0xff000000, app.pixelAt(190, 210));
		// Points outside the box stay empty, so the fill stopped at the outline.
		assertEquals(0, alpha(app, 30, 170));
		assertEquals(0, alpha(app, 130, 250));
	}

	@Test
	public void featheringSoftensTheHardEdgeItPassesAlong() {
		App app = new App();
		app.pickTool(R.id.tool_magicpen_largelarge);
		app.stroke(path(20, 140, 300, 140));
		// The magic pen's edge is hard: 14 pixels off the line there is nothing.
		assertEquals(0, alpha(app, 100, 154));
		app.pickTool(R.id.tool_feathering_normal);
		app.stroke(path(60, 150, 180, 150));
		int soft = alpha(app, 100, 154);
		assertTrue(soft > 0x10 && soft < 0xf0);
		assertEquals(255, alpha(app, 100, 140));
		// x = 260 is past the feathering stroke's end at 180, so its hard edge remains.
		assertEquals(0, alpha(app, 260, 154));
		// undo and redo replay the feathering just as the finger made it, from its down point on
		Bitmap feathered = app.view.mBitmap.copy(Bitmap.Config.ARGB_8888, false);
		app.activity.findViewById(R.id.buttonUndo).performClick();
		app.activity.findViewById(R.id.buttonRedo).performClick();
		assertTrue(feathered.sameAs(app.view.mBitmap));
	}
}
