/*
 * Tests the paint view's undo and redo history, the cap on that history, the zoom buttons and the
 * title's percent, and hand-mode and two-finger panning and pinching. Each test drives a fresh App
 * through button clicks and synthetic touch strokes, then reads pixels at fixed screen points. The
 * helpers sit on top: line draws a horizontal stroke, lines turns pixels sampled at x = 100 into a
 * bit string, and twoFingers builds multi-touch events that send dispatches and recycles.
 */
package com.zensavik.smartpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UndoZoomTest {
	/**
	 * Performs all the clicks, then idles once so that queued work finishes before the caller
	 * asserts.
	 */
	private static void click(App app, int id, int times) {
		View button = app.activity.findViewById(id);
		for (int i = 0; i < times; i++)
			button.performClick();
		App.idle();
	}

	private static void line(App app, float y) {
		// Five points from x = 60 to 220 at one height, so the x = 100 that lines samples lies on
		// the stroke.
		app.stroke(60, y, 100, y, 140, y, 180, y, 220, y);
	}

	/** Which of the lines at these heights are on the drawing layer, e.g. "101". */
	private static String lines(App app, float... ys) {
		StringBuilder s = new StringBuilder();
		for (float y : ys)
			s.append(app.pixelAt(100, y) != 0 ? '1' : '0');
		return s.toString();
	}

	@Test
	public void undoAndRedoStepThroughStrokesAndANewStrokeDropsRedo() {
		App app = new App();
		line(app, 150);
		line(app, 250);
		click(app, R.id.buttonUndo, 1);
		assertEquals("10", lines(app, 150, 250));
		click(app, R.id.buttonUndo, 1);
		assertEquals("00", lines(app, 150, 250));
		click(app, R.id.buttonRedo, 1);
		assertEquals("10", lines(app, 150, 250));
		click(app, R.id.buttonRedo, 1);
		assertEquals("11", lines(app, 150, 250));
		// Undoing the 250 line and then drawing at 350 leaves redo nothing to restore, which gives
		// "101".
		click(app, R.id.buttonUndo, 1);
		line(app, 350);
		click(app, R.id.buttonRedo, 1);
		assertEquals("101", lines(app, 150, 250, 350));
	}

	@Test
	public void undoKeepsTheColourAndToolChosenAfterTheLastStep() {
		App app = new App();
		line(app, 150);
		line(app, 250);
		// The colour is chosen after the last stroke, so the undo that follows must not revert it,
		// and the 350 line must come out red.
		app.activity.colorChanged(Color.RED, 255, true);
		click(app, R.id.buttonUndo, 1);
		line(app, 350);
		assertEquals(Color.RED, app.pixelAt(100, 350));
		app.pickTool(R.id.tool_eraser_middle_nobrush);
		click(app, R.id.buttonUndo, 1);
		// The vertical path crosses the 150 line at x = 100.
		app.stroke(ToolTest.path(100, 100, 100, 200));
		assertEquals(0, app.pixelAt(100, 150)); // erased, not drawn over
	}

	@Test
	public void fullHistoryDrawsItsOldestStepsIntoTheUndoBase() {
		App app = new App();
		// Draws 51 lines at y = 30, 38, … 430.
		float[] ys = new float[51];
		for (int i = 0; i < ys.length; i++) {
			ys[i] = 30 + 8 * i;
			line(app, ys[i]);
		}
		assertEquals(app.view.HISTORY_MAX - 1, app.view.pathHistories.size());
		click(app, R.id.buttonUndo, 60);
		// Undo clicks beyond the history do nothing; the two oldest lines stay because they were
		// drawn into the base.
		assertEquals("11" + "0".repeat(49), lines(app, ys));
		click(app, R.id.buttonRedo, 3);
		assertEquals("11111" + "0".repeat(46), lines(app, ys));
	}

	@Test
	public void zoomButtonsStepTheScaleWithinItsBoundsAndStrokesFollowTheFinger() {
		App app = new App();
		float scale = app.view.getScale();
		float oldY = app.view.getCanvasY(150);
		// Three clicks add 30 to the scale, so each step is 10.
		click(app, R.id.buttonZoomIn, 3);
		assertEquals(scale + 30, app.view.getScale(), 0);
		assertTrue(app.activity.getTitle().toString().endsWith(" " + (int) (scale + 30) + "%"));
		line(app, 150);
		// After zooming, the stroke lands under the finger and not at the canvas row that screen y
		// 150 had before the zoom.
		assertNotEquals(0, app.pixelAt(140, 150));
		assertEquals(0, app.view.mBitmap.getPixel((int) app.view.getCanvasX(140), (int) oldY));
		// Thirty clicks are more than enough to reach the lower bound, so the scale clamps at 5.
		click(app, R.id.buttonZoomOut, 30);
		assertEquals(5, app.view.getScale(), 0);
		assertTrue(app.activity.getTitle().toString().endsWith(" 5%"));
	}

	@Test
	public void handModeDragAndTwoFingersMoveTheViewAndPinchZooms() {
		App app = new App();
		click(app, R.id.buttonHandOrPen, 1);
		float x = app.view.getCanvasX(100);
		line(app, 150);
		// the view follows the moves (60 to 180); the lift adds none
		assertEquals(x - 120 * 100 / app.view.getScale(), app.view.getCanvasX(100), 1);
		// A hand-mode drag adds no history step and leaves the bitmap equal to an empty one of the
		// same size.
		assertEquals(0, app.view.pathHistories.size());
		assertTrue(app.view.mBitmap.sameAs(Bitmap.createBitmap(app.view.mBitmap.getWidth(), app.view.mBitmap.getHeight(), Bitmap.Config.ARGB_8888)));
		click(app, R.id.buttonHandOrPen, 1);
		app.stroke(160, 250, 200, 250, 240, 250, 280, 250);
		assertNotEquals(0, app.pixelAt(220, 250));

		float scale = app.view.getScale();
		float y = app.view.getCanvasY(200);
		// Both fingers move 4 × -20 = -80 with no spread: a pure pan, so the canvas y under screen
		// y 200 grows by 80 × 100 / scale.
		twoFingers(app, 100, 200, 200, 200, 0, -20, 0);
		assertEquals(scale, app.view.getScale(), 0);
		assertEquals(y + 80 * 100 / scale, app.view.getCanvasY(200), 2);
		// With a spread of 20, the gap between the fingers grows from 100 to 100 + 4 × 40 = 260,
		// which zooms in.
		twoFingers(app, 100, 200, 200, 200, 0, 0, 20);
		assertTrue(app.view.getScale() > scale);
		assertTrue(app.activity.getTitle().toString().endsWith(" " + (int) app.view.getScale() + "%"));
	}

	@Test
	public void aDeleteWithNothingLeftIsAStepUndoRedoAndAFullHistoryPassOver() {
		App app = new App();
		app.pickTool(R.id.tool_figure_square_pro);
		app.stroke(80, 100, 160, 180, 160, 180);
		click(app, R.id.buttonDeleteFigure, 1);
		app.pickTool(R.id.tool_insertpicture);
		// The square was already deleted, so this delete finds nothing, yet it still counts as a
		// history step.
		click(app, R.id.buttonDeleteFigure, 1);
		app.pickTool(R.id.tool_pencil_middle);
		line(app, 150);
		line(app, 250);
		click(app, R.id.buttonUndo, 1);
		assertEquals("10", lines(app, 150, 250));
		// Three more undos pass over the 150 line and both deletes; the four redos below restore
		// everything.
		click(app, R.id.buttonUndo, 3);
		click(app, R.id.buttonRedo, 4);
		assertEquals("11", lines(app, 150, 250));
		for (int i = 0; i < 50; i++)
			line(app, 30 + 8 * i);
		assertEquals(app.view.HISTORY_MAX - 1, app.view.pathHistories.size());
	}

	/** Two fingers at a and b; four moves each shift both by (dx, dy) and spread them by 2 * spread. */
	private static void twoFingers(App app, float ax, float ay, float bx, float by, float dx, float dy, float spread) {
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
		}
		long t = SystemClock.uptimeMillis();
		// The first finger goes down alone at a.
		send(app, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ax, ay, 0));
		for (int s = 0; s <= 4; s++) {
			// Pointer 0 moves by dx - spread per step and pointer 1 by dx + spread, so the gap
			// widens by 2 × spread per step.
			pc[0].x = ax + s * (dx - spread);
			pc[0].y = ay + s * dy;
			pc[1].x = bx + s * (dx + spread);
			pc[1].y = by + s * dy;
			// Step 0 puts pointer index 1 down; steps 1 to 4 are moves.
			int action = s == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			send(app, MotionEvent.obtain(t, t + s * 20, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		// Pointer 1 lifts first, then pointer 0 lifts at its last position.
		send(app, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
		send(app, MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, pc[0].x, pc[0].y, 0));
		App.idle();
	}

	private static void send(App app, MotionEvent ev) {
		app.view.dispatchTouchEvent(ev);
		// Recycled only after dispatch returns, so the view has finished reading the event.
		ev.recycle();
	}
}
