/*
 * Exercises the figure tools through the App helper. Each test picks a figure tool or mode, drags
 * out a shape, edits its points with the figure bar buttons, presses Done and reads the drawing
 * layer's pixels. Before Done the figure exists only as points in view.cords, so the layer there
 * stays transparent; Done draws it. Button state is judged by comparing a background bitmap with
 * the gray drawable, and seek bars are moved by real touches at a fraction of their track.
 */
package com.zensavik.smartpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FigureTest {
	/**
	 * Idles after the click so that work the button posts has run before the test looks.
	 */
	static void click(App app, int id) {
		app.activity.findViewById(id).performClick();
		App.idle();
	}

	static void tap(App app, float x, float y) {
		// A two-point stroke is a down and an up at one spot with no move, which toggles selection
		// of the point there.
		app.stroke(x, y, x, y);
	}

	static boolean shows(App app, Drawable d, int drawableId) {
		// sameAs compares pixels rather than identity; both drawables must be BitmapDrawables or
		// the casts throw.
		return ((BitmapDrawable) d).getBitmap().sameAs(((BitmapDrawable) app.activity.getDrawable(drawableId)).getBitmap());
	}

	static boolean gray(App app, int buttonId) {
		// True when the button's background shows the same image as the gray background drawable.
		return shows(app, app.activity.findViewById(buttonId).getBackground(), R.drawable.button_background_gray);
	}

	/** Touches a seek bar at the given fraction of its length. */
	static void slide(SeekBar bar, float fraction) {
		// Aims inside the track, excluding padding. Example: width 500, padding 20 on each side
		// and fraction 0.4 give x = 20 + 0.4 * 460 = 204.
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Down and up land at the same spot at half the bar's height.
			MotionEvent ev = MotionEvent.obtain(t, t, action, x, bar.getHeight() / 2f, 0);
			bar.dispatchTouchEvent(ev);
			ev.recycle();
		}
		App.idle();
	}

	@Test
	public void eachFigureToolDrawsItsFigureOnDoneAndUndoTakesItBack() {
		int[] tools = { R.id.tool_figure_square_pro, R.id.tool_figure_triangle, R.id.tool_figure_oval, R.id.tool_figure_arrow,
				R.id.tool_figure_square_nofill, R.id.tool_figure_triangle_nofill, R.id.tool_figure_oval_nofill, R.id.tool_figure_arrow_nofill };
		// The filled and outline variants of one shape have the same count: square 4, triangle 3,
		// oval 8, arrow 7.
		int[] points = { 4, 3, 8, 7, 4, 3, 8, 7 };
		App app = new App();
		for (int i = 0; i < tools.length; i++) {
			// Four columns 75 apart and two rows 150 apart; for example i = 5 gives x = 95 and y =
			// 190.
			float x = 20 + (i % 4) * 75, y = 40 + (i / 4) * 150;
			app.pickTool(tools[i]);
			// Six values make a down at (x, y), a move to the far corner, and an up there.
			app.stroke(x, y, x + 60, y + 60, x + 60, y + 60);
			assertEquals(View.VISIBLE, app.activity.findViewById(R.id.scrollview_figure).getVisibility());
			assertEquals(points[i], app.view.cords.size());
			if (i == 0) {
				// none, one, then several points selected
				assertTrue(gray(app, R.id.buttonEdge2Curve) && gray(app, R.id.buttonAlignmentHorizontal));
				tap(app, x, y);
				assertTrue(!gray(app, R.id.buttonEdge2Curve) && gray(app, R.id.buttonAlignmentHorizontal));
				tap(app, x + 60, y + 60);
				assertFalse(gray(app, R.id.buttonAlignmentHorizontal));
			}
			// Before Done the shape is only points, so the layer is still transparent at its
			// centre.
			assertEquals(0, app.pixelAt(x + 30, y + 30));
			click(app, R.id.buttonDoneFigure);
			int centre = app.pixelAt(x + 30, y + 30);
			// The first four tools fill: the centre is opaque with no red. The outline tools leave
			// it transparent or red 255, while the bottom edge's middle is black.
			if (i < 4) {
				assertTrue("filled " + i, Color.alpha(centre) > 0 && Color.red(centre) == 0);
			} else {
				assertTrue("not filled " + i, Color.alpha(centre) == 0 || Color.red(centre) == 255);
				assertEquals("outline " + i, 0xff000000, app.pixelAt(x + 30, y + 60));
			}
		}
		click(app, R.id.buttonUndo);
		// Undo removes only the last figure (i = 7 at x 245, row y 190); the outline from i = 6 at
		// x 170 stays.
		assertEquals(0, app.pixelAt(245 + 30, 190 + 60));
		assertEquals(0xff000000, app.pixelAt(170 + 30, 190 + 60));
	}

	@Test
	public void figureBarButtonsEditThePointsBeforeDone() {
		App app = new App();
		app.pickTool(R.id.tool_figure_square_nofill);
		app.stroke(80, 100, 160, 180, 160, 180); // corners (80,100) (160,100) (160,180) (80,180)
		tap(app, 80, 100);
		tap(app, 160, 100);
		// With both top corners selected, a point is added between them at index 1, at their
		// midpoint (120, 100), as an edge.
		click(app, R.id.buttonAddEdge);
		assertEquals(5, app.view.cords.size());
		MyView.Cordinate mid = app.view.cords.get(1);
		assertTrue(mid.x == 120 && mid.y == 100 && mid.edge);
		// Only index 1 is checked to turn into a curve point; index 3, the corner (160, 180),
		// stays an edge.
		click(app, R.id.buttonEdge2Curve);
		assertFalse(app.view.cords.get(1).edge);
		assertTrue(app.view.cords.get(3).edge);
		click(app, R.id.buttonCurve2Edge);
		assertTrue(app.view.cords.get(1).edge);
		tap(app, 80, 100);
		tap(app, 160, 100); // only the middle point stays selected
		// Removes the single selected middle point and leaves the four corners.
		click(app, R.id.buttonDelCord);
		assertEquals(4, app.view.cords.size());
		tap(app, 80, 100);
		tap(app, 160, 100);
		// Like AddEdge, but the inserted point at index 1 is a curve point.
		click(app, R.id.buttonAddCurve);
		assertEquals(5, app.view.cords.size());
		assertFalse(app.view.cords.get(1).edge);
		tap(app, 80, 100);
		tap(app, 120, 100); // only (160,100) stays selected
		tap(app, 80, 180);
		// Points 2 and 4, (160,100) and (80,180), move to y 140, the mean of 100 and 180; then the
		// vertical button moves their x to 120, the mean of 160 and 80.
		click(app, R.id.buttonAlignmentHorizontal);
		assertTrue(app.view.cords.get(2).y == 140 && app.view.cords.get(4).y == 140);
		click(app, R.id.buttonAlignmentVertical);
		assertTrue(app.view.cords.get(2).x == 120 && app.view.cords.get(4).x == 120);
		// The unselected first point keeps y 100.
		assertEquals(100, app.view.cords.get(0).y, 0);
	}

	@Test
	public void fillButtonAndFigureBarsChangeWhatDoneDraws() {
		App app = new App();
		app.pickTool(R.id.tool_figure_square_nofill);
		app.stroke(80, 100, 160, 180, 160, 180);
		ImageButton fill = (ImageButton) app.activity.findViewById(R.id.buttonFillFigure);
		assertTrue(shows(app, fill.getDrawable(), R.drawable.fill_false));
		click(app, R.id.buttonFillFigure);
		assertTrue(shows(app, fill.getDrawable(), R.drawable.fill_true));
		click(app, R.id.buttonStrokeWidthFigure);
		// Set to 0.4 of the bar, the width makes the outline reach x 93, 13 px inside the left
		// edge at 80, while the centre stays transparent.
		slide((SeekBar) app.activity.findViewById(R.id.seekFigureStrokeWidth), 0.4f);
		click(app, R.id.buttonDoneFigure);
		assertEquals(0, app.pixelAt(120, 140)); // outline only
		assertEquals(0xff000000, app.pixelAt(93, 140)); // a wide outline

		app.pickTool(R.id.tool_figure_square_pro);
		app.stroke(80, 220, 160, 300, 160, 300);
		click(app, R.id.buttonBlurFigure);
		assertEquals(View.VISIBLE, app.activity.findViewById(R.id.seekFigureBlur).getVisibility());
		slide((SeekBar) app.activity.findViewById(R.id.seekFigureBlur), 0.3f);
		click(app, R.id.buttonDoneFigure);
		// x 72 is 8 px outside the square's left edge at 80, so only a blur makes it
		// non-transparent.
		assertNotEquals(0, app.pixelAt(72, 260)); // blurred past its edge
		app.stroke(200, 220, 280, 300, 280, 300); // the next one is previewed as Done draws it, unblurred
		// Read from the screen bitmap before Done; it must equal the pixel after Done, so the
		// preview of a second figure shows the result as drawn, without a blur.
		int preview = TextPictureTest.screen(app).getPixel(192, 260);
		click(app, R.id.buttonDoneFigure);
		assertEquals(preview, TextPictureTest.screen(app).getPixel(192, 260));
	}

	@Test
	public void copiedFigurePastesAsASecondOneAndDeleteDropsTheEditedOne() {
		App app = new App();
		app.pickTool(R.id.tool_figure_square_pro);
		app.stroke(40, 60, 100, 120, 100, 120);
		click(app, R.id.buttonCopyFigure);
		// Paste completes the first figure and leaves the copy, with its 4 points, as the figure
		// being edited.
		click(app, R.id.buttonPasteFigure);
		assertNotEquals(0, app.pixelAt(70, 90)); // the first one is done
		assertEquals(4, app.view.cords.size());
		// A drag from inside the copy with two moves carries it to (190, 250); it stays undrawn
		// until Done.
		app.stroke(70, 90, 130, 170, 190, 250, 190, 250); // move the copy
		assertEquals(0, app.pixelAt(190, 250));
		click(app, R.id.buttonDoneFigure);
		assertNotEquals(0, app.pixelAt(190, 250));

		app.stroke(200, 40, 260, 100, 260, 100);
		click(app, R.id.buttonDeleteFigure);
		// Delete empties the points, so Done draws nothing where the third square was.
		assertEquals(0, app.view.cords.size());
		click(app, R.id.buttonDoneFigure);
		assertEquals(0, app.pixelAt(230, 70));
	}

	@Test
	public void squareModesMoveAVertexAndUndoAndTheAngleHelpersMeasureRight() {
		App app = new App();
		app.view.paintdata.setPaintMode(Layer.PaintMode.FIGURE_SQUARE3);
		app.stroke(80, 100, 160, 180, 160, 180);
		app.stroke(160, 180, 170, 190, 180, 200, 180, 200); // drag a corner
		assertTrue(app.view.cords.get(2).x > 170 && app.view.cords.get(2).y > 190);

		app.view.paintdata.setPaintMode(Layer.PaintMode.FIGURE_SQUARE);
		app.view.figureStatus = MyView.FigureStatus.INITIAL;
		app.stroke(80, 100, 160, 180, 160, 180);
		// No assertions: Delete, Undo and Redo in turn must just run without throwing.
		click(app, R.id.buttonDeleteFigure);
		click(app, R.id.buttonUndo);
		click(app, R.id.buttonRedo);

		MyView.MyPoint p = app.view.getCanvasXY_concideringAngle(100, 150);
		// At the start angle the mapping that considers rotation must agree with the plain one.
		assertEquals(app.view.getCanvasX(100), p.x, 0.01);
		assertEquals(app.view.getCanvasY(150), p.y, 0.01);
		// Three collinear points along x measure an angle of 0 in both helpers.
		assertEquals(0, app.view.angleOf3Point2(new Point(0, 0), new Point(10, 0), new Point(20, 0)));
		assertEquals(0, app.view.angleOf3Point3(p, app.view.new MyPoint(p.x + 10, p.y), app.view.new MyPoint(p.x + 20, p.y)), 0.01);
	}
}
