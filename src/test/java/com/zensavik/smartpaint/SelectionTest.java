/*
 * Covers the selection tools: rectangle, oval, lasso and magic wand. A selection clips the pen
 * until it is cleared, and the clip mode buttons combine selections. Cut, copy, paste and Done
 * move pieces of the picture, and the tests check this by sampling pixels inside and outside the
 * selected region. The static helpers build strokes, bands, eraser passes and closed lasso paths,
 * and other test classes can reuse them.
 */
package com.zensavik.smartpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.graphics.RectF;
import android.view.View;
import android.widget.SeekBar;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SelectionTest {
	static void click(App app, int id) {
		app.activity.findViewById(id).performClick();
		App.idle();
	}

	/** A pen stroke across the whole view. */
	static void line(App app, float y) {
		app.stroke(20, y, 60, y, 100, y, 140, y, 180, y, 220, y, 260, y, 300, y);
	}

	/** Pen strokes filling the band between y0 and y1 across the view. */
	static void band(App app, int y0, int y1) {
		// Strokes every 5 pixels, both ends included; for example, `band(app, 100, 180)` draws 17
		// strokes.
		for (int y = y0; y <= y1; y += 5)
			app.stroke(20, y, 100, y, 180, y, 260, y, 300, y);
	}

	/** An eraser stroke down the view. */
	static void erase(App app, float x) {
		app.pickTool(R.id.tool_eraser_large);
		app.stroke(x, 100, x, 140, x, 180, x, 220, x, 260, x, 300, x, 340);
	}

	static void lasso(App app, float left, float top, float right, float bottom) {
		// Ends on its start corner, so the lasso path is closed.
		app.stroke(left, top, right, top, right, bottom, left, bottom, left, top);
	}

	@Test
	public void selectionClipsThePenUntilCleared() {
		for (int tool : new int[] { R.id.tool_selectarea_rect, R.id.tool_selectarea_oval, R.id.tool_selectarea_nagewa }) {
			App app = new App();
			app.pickTool(tool);
			if (tool == R.id.tool_selectarea_nagewa) {
				lasso(app, 80, 100, 160, 180);
			} else {
				// For the rectangle and oval tools, the drag from (80, 100) to (160, 180) sets the
				// frame.
				app.stroke(80, 100, 160, 180, 160, 180);
				FigureTest.tap(app, 280, 320); // a tap beside the frame makes it the clip
			}
			app.pickTool(R.id.tool_pencil_middle);
			line(app, 140);
			assertNotEquals(0, app.pixelAt(120, 140));
			// x = 60 and x = 200 lie outside the 80 to 160 frame, so the clipped pen leaves them
			// blank.
			assertEquals(0, app.pixelAt(60, 140));
			assertEquals(0, app.pixelAt(200, 140));
			assertEquals(View.VISIBLE, app.activity.findViewById(R.id.buttonClipClear).getVisibility());
			click(app, R.id.buttonClipClear);
			line(app, 150);
			// Once cleared, the pen reaches x = 60 again.
			assertNotEquals(0, app.pixelAt(60, 150));
		}
	}

	@Test
	public void clipModeButtonsCombineANewSelectionWithTheLast() {
		App app = new App();
		app.pickTool(R.id.tool_selectarea_nagewa);
		lasso(app, 40, 100, 120, 180);
		// Union adds the next lasso at 160 to 240 to the one at 40 to 120.
		click(app, R.id.buttonClipUnion);
		lasso(app, 160, 100, 240, 180);
		// Difference cuts the next lasso at 60 to 100 out of that union.
		click(app, R.id.buttonClipDifference);
		lasso(app, 60, 110, 100, 170);
		app.pickTool(R.id.tool_pencil_middle);
		line(app, 140);
		assertNotEquals(0, app.pixelAt(50, 140));
		assertEquals(0, app.pixelAt(80, 140)); // the hole
		assertEquals(0, app.pixelAt(140, 140)); // between
		assertNotEquals(0, app.pixelAt(200, 140)); // the union

		app.pickTool(R.id.tool_selectarea_nagewa);
		// Replace drops the old union; the next lasso alone becomes the clip.
		click(app, R.id.buttonClipReplace);
		lasso(app, 40, 220, 120, 300);
		app.pickTool(R.id.tool_pencil_middle);
		line(app, 260);
		line(app, 170);
		assertNotEquals(0, app.pixelAt(80, 260));
		// (50, 170) was inside the old union but is outside the new lasso, so it stays blank.
		assertEquals(0, app.pixelAt(50, 170));
	}

	@Test
	public void magicWandSelectsTheTappedColourWithTheToleranceOfItsBar() {
		App app = new App();
		app.pickTool(R.id.tool_pencil_largelarge);
		band(app, 100, 180); // black
		app.activity.colorChanged(0xffc0c0c0, 255, true);
		band(app, 190, 260); // grey, touching it
		int grey = app.pixelAt(120, 220);
		app.pickTool(R.id.tool_selectarea_magic);
		SeekBar tolerance = (SeekBar) app.activity.findViewById(R.id.seekFigureStrokeWidth);
		assertEquals(View.VISIBLE, tolerance.getVisibility());
		// The tap on the black band selects it; at this tolerance the touching grey band is left
		// out.
		FigureTest.tap(app, 120, 140);
		erase(app, 120);
		assertNotEquals(0xff000000, app.pixelAt(120, 140));
		// The eraser only cleared inside the black selection, so the grey is untouched.
		assertEquals(grey, app.pixelAt(120, 220));

		app.pickTool(R.id.tool_selectarea_magic);
		FigureTest.tap(app, 160, 140);
		// With the tolerance bar slid by `FigureTest.slide` to 1f, the wand's selection takes in
		// the grey as well.
		FigureTest.slide(tolerance, 1f);
		erase(app, 160);
		assertNotEquals(grey, app.pixelAt(160, 220));
	}

	@Test
	public void cutClearsTheSelectionAndItsPasteIsDoneWhereItWasMoved() {
		// AsyncTasks run at once on the calling thread, so the cut's wait dialog is already closed
		// when it is checked.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		App app = new App();
		app.pickTool(R.id.tool_pencil_largelarge);
		band(app, 60, 200);
		app.pickTool(R.id.tool_selectarea_rect);
		app.stroke(80, 100, 160, 180, 160, 180);
		FigureTest.tap(app, 280, 320);
		click(app, R.id.buttonCutFigure);
		Dialog wait = ShadowDialog.getLatestDialog();
		assertFalse(wait.isShowing());
		assertEquals(0, app.pixelAt(120, 140));
		// y = 190 is below the frame, so the cut leaves it black.
		assertEquals(0xff000000, app.pixelAt(120, 190));
		click(app, R.id.buttonPasteFigure);
		app.stroke(120, 140, 120, 190, 120, 240, 120, 240);
		// Before Done, the moved piece is not yet on the layer.
		assertEquals(0, app.pixelAt(120, 250));
		click(app, R.id.buttonDoneFigure);
		// The piece was dragged 100 pixels down, so the band row at 150 now lands at 250.
		assertEquals(0xff000000, app.pixelAt(120, 250));
		assertEquals(0, app.pixelAt(120, 140));
	}

	@Test
	public void copyAndCutWithNothingSelectedDoNothing() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		App app = new App();
		line(app, 140);
		app.pickTool(R.id.tool_selectarea_rect);
		click(app, R.id.buttonCutFigure);
		assertNotEquals(0, app.pixelAt(120, 140));
		click(app, R.id.buttonCopyFigure);
		app.stroke(80, 100, 160, 180, 160, 180);
		FigureTest.tap(app, 280, 320);
		click(app, R.id.buttonCopyFigure);
		click(app, R.id.buttonUndo);
		// After these copies, one undo still leaves the pen line in place.
		assertNotEquals(0, app.pixelAt(120, 140));
	}

	@Test
	public void pastedLassoOrMagicPieceIsDoneWhereItWasMoved() {
		for (int tool : new int[] { R.id.tool_selectarea_nagewa, R.id.tool_selectarea_magic }) {
			App app = new App();
			app.pickTool(R.id.tool_pencil_largelarge);
			band(app, 60, 200);
			app.pickTool(tool);
			if (tool == R.id.tool_selectarea_nagewa)
				lasso(app, 80, 100, 160, 180);
			else
				FigureTest.tap(app, 120, 140);
			click(app, R.id.buttonCopyFigure);
			click(app, R.id.buttonPasteFigure);
			app.stroke(120, 140, 120, 190, 120, 240, 120, 240);
			click(app, R.id.buttonDoneFigure);
			assertEquals(0xff000000, app.pixelAt(120, 250));
		}
	}

	@Test
	public void clipPathCopyPastesThePieceWhereItWasMoved() {
		App app = new App();
		app.pickTool(R.id.tool_pencil_largelarge);
		band(app, 60, 200);
		app.pickTool(R.id.tool_clippath_rect);
		app.stroke(80, 100, 160, 180, 160, 180);
		click(app, R.id.buttonCopyFigure);
		click(app, R.id.buttonPasteFigure);
		app.stroke(120, 140, 120, 190, 120, 240, 120, 240);
		assertEquals(0, app.pixelAt(120, 250));
		click(app, R.id.buttonDoneFigure);
		assertEquals(0xff000000, app.pixelAt(120, 250));
		// A copy, unlike a cut, keeps the source, so both the original and the moved place are
		// black.
		assertEquals(0xff000000, app.pixelAt(120, 140));
	}

	@Test
	public void cutBeforeAnyCopyKeepsThePictureAndAnOpenTwoPointOutlineIsDrawn() {
		App app = new App();
		line(app, 140);
		app.view.cut_cliparea_bitmap();
		assertNotEquals(0, app.pixelAt(120, 140));
		ArrayList<MyView.Cordinate> two = new ArrayList<>();
		two.add(app.view.new Cordinate(10, 10, true, false));
		two.add(app.view.new Cordinate(50, 10, true, false));
		RectF bounds = new RectF();
		app.view.coordinates2Path(two, false, false).computeBounds(bounds, true);
		// The open two-point outline spans 50 − 10 = 40 pixels.
		assertEquals(40, bounds.width(), 0);
	}
}
