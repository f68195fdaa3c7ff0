/*
 * Drives the layer dialog opened by the Layer button through its list rows, and checks each row
 * button against layer pixels, the rendered view and the flattened export. The helpers keep
 * `dialog` and `list` set by `open()`, and every row lookup forces a measure and layout at 480
 * pixels wide so the rows exist. Row 0 is the top layer, and `getLayer(n)` uses the same top-first
 * index. `twoLayers()` builds the shared starting state: a black horizontal line in Layer1 under a
 * red vertical one in Layer2.
 */
package com.zensavik.smartpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The layer list (button Layer) and the buttons of its rows. */
@RunWith(RobolectricTestRunner.class)
public class LayerTest {
	/**
	 * A fresh app per test; `dialog` and `list` below are only valid after `open()` and are
	 * replaced by each later `open()`.
	 */
	App app = new App();
	Dialog dialog;
	ListView list;

	void open() {
		app.activity.findViewById(R.id.buttonLayer).performClick();
		App.idle();
		dialog = ShadowDialog.getLatestDialog();
		list = find(dialog.getWindow().getDecorView());
	}

	/**
	 * Depth-first search for the first `ListView` under `v`, or null if there is none; a matching
	 * child is searched twice, once to test and once to return.
	 */
	static ListView find(View v) {
		if (v instanceof ListView)
			return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (find(((ViewGroup) v).getChildAt(i)) != null)
				return find(((ViewGroup) v).getChildAt(i));
		return null;
	}

	/** Row i of the list, after a layout pass so that the rows exist. */
	View row(int i) {
		// Runs pending main-looper work first, so the adapter rows reflect the last click before
		// the manual measure and layout.
		App.idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 480, 2000);
		// `getChildAt` gives null past the last laid-out row, which is how `names()` knows where
		// to stop.
		return list.getChildAt(i);
	}

	void click(int i, int id) {
		row(i).findViewById(id).performClick();
		App.idle();
	}

	/**
	 * The first child of the list's parent is taken as the add button; the tests rely on its click
	 * putting a new empty layer on top.
	 */
	void plus() {
		((ViewGroup) list.getParent()).getChildAt(0).performClick();
		App.idle();
	}

	void close() {
		dialog.dismiss();
		App.idle();
	}

	/**
	 * Joins the row names top to bottom, e.g. "Layer2 Layer1"; the trailing space is trimmed.
	 */
	String names() {
		String s = "";
		for (int i = 0; row(i) != null; i++)
			s += ((TextView) row(i).findViewById(R.id.bottomtext)).getText() + " ";
		return s.trim();
	}

	/**
	 * True as soon as any thumbnail pixel is non-zero, so a fully transparent thumbnail counts as
	 * empty.
	 */
	boolean thumbnailInked(int i) {
		Bitmap b = ((BitmapDrawable) ((ImageView) row(i).findViewById(R.id.picture)).getDrawable()).getBitmap();
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (b.getPixel(x, y) != 0)
					return true;
		return false;
	}

	/** What the canvas shows at a view point. */
	int shown(float x, float y) {
		Bitmap b = Bitmap.createBitmap(app.view.getWidth(), app.view.getHeight(), Bitmap.Config.ARGB_8888);
		app.view.draw(new Canvas(b));
		return b.getPixel((int) x, (int) y);
	}

	/** The flattened picture (as exported) under a view point. */
	int exported(float x, float y) {
		// Maps the view point to canvas coordinates and truncates to whole pixels before sampling
		// the flattened picture.
		return app.view.paintdata.getPictureBitmap(false).getPixel((int) app.view.getCanvasX(x), (int) app.view.getCanvasY(y));
	}

	int layerPixel(int n, float x, float y) {
		return app.view.paintdata.getLayer(n).getPicture().getPixel((int) app.view.getCanvasX(x), (int) app.view.getCanvasY(y));
	}

	void setAlpha(int i, int alpha) {
		SeekBar seek = (SeekBar) row(i).findViewById(R.id.seekbar_alpha);
		seek.setProgress(alpha);
		// `setProgress` alone does not fire `onStopTrackingTouch`, so the bar's own listener is
		// called directly, as a finger lift would call it.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		App.idle();
	}

	/** Layer1 holds a black horizontal stroke; Layer2 above it a red vertical one crossing it at (140, 150). */
	void twoLayers() {
		app.stroke(60, 150, 140, 150, 220, 150, 220, 150);
		open();
		plus();
		// Pressing the pen button of the new top row makes Layer2 the layer the next stroke goes
		// into.
		click(0, R.id.button_drawing);
		close();
		app.activity.colorChanged(Color.RED, 255, true);
		app.stroke(140, 60, 140, 150, 140, 250, 140, 250);
		// Leaves the dialog open with rows "Layer2 Layer1", so callers can click rows straight
		// away.
		open();
	}

	@Test
	public void listShowsLayersTopFirstAndPlusAddsAnEmptyLayerOnTop() {
		app.stroke(60, 150, 140, 150, 220, 150, 220, 150);
		open();
		assertEquals("Layer1", names());
		assertTrue(thumbnailInked(0));
		plus();
		assertEquals("Layer2 Layer1", names());
		assertTrue(!thumbnailInked(0) && thumbnailInked(1));
		// The new top layer's pixel at the crossing point is transparent even though Layer1 is
		// inked there.
		assertEquals(0, layerPixel(0, 140, 150));
	}

	@Test
	public void penButtonMakesItsLayerTheOneStrokesGoInto() {
		twoLayers();
		assertEquals(Color.RED, layerPixel(0, 140, 200));
		assertEquals(0, layerPixel(1, 140, 200));
		assertEquals(Color.BLACK, layerPixel(1, 100, 150));
		assertEquals(0, layerPixel(0, 100, 150));
		click(1, R.id.button_drawing);
		close();
		// Switching the pen back to Layer1 also sets the colour button back to that layer's black.
		assertEquals(Color.BLACK, ((ColorDrawable) app.activity.findViewById(R.id.buttonColor).getBackground()).getColor());
	}

	@Test
	public void eyeHidesAndShowsALayerAndAlphaBarFadesTheDrawingLayer() {
		twoLayers();
		click(1, R.id.button_visible);
		assertEquals(Color.WHITE, shown(100, 150));
		assertEquals(Color.WHITE, exported(100, 150));
		click(1, R.id.button_visible);
		assertEquals(Color.BLACK, shown(100, 150));
		assertEquals(Color.BLACK, exported(100, 150));

		// Only the drawing layer's row shows an alpha bar; row 1 is not the drawing layer here.
		assertEquals(View.GONE, row(1).findViewById(R.id.seekbar_alpha).getVisibility());
		setAlpha(0, 100);
		int faded = exported(140, 200);
		// Red at alpha 100 over white: green comes to about 255 × (1 − 100/255) = 155, inside the
		// 100 to 200 window, and red stays 255.
		assertTrue(Color.red(faded) == 255 && Color.green(faded) > 100 && Color.green(faded) < 200);
		assertEquals(Color.green(faded), Color.green(shown(140, 200)), 2);
		assertTrue(app.view.changeAlpha(0)); // raised to 0.1, not a division by zero
	}

	@Test
	public void aLayerHiddenWhileZoomedInLeavesTheCanvas() {
		twoLayers();
		close();
		// The canvas point is taken before zooming, because the zoom changes the view-to-canvas
		// mapping; it is mapped back with `getDisplayX`/`getDisplayY`.
		float x = app.view.getCanvasX(100), y = app.view.getCanvasY(150);
		FigureTest.click(app, R.id.buttonZoomIn);
		app.view.paintdata.setBitmapTopTrim_BitmapBottomTrim(); // as the end of a pan does
		open();
		click(1, R.id.button_visible);
		assertEquals(Color.WHITE, shown(app.view.getDisplayX(x), app.view.getDisplayY(y)));
	}

	@Test
	public void upDownChangeWhatCoversWhatMergeDrawsDownAndCopyDuplicates() {
		twoLayers();
		click(0, R.id.button_down);
		assertEquals("Layer1 Layer2", names());
		// After Down, black Layer1 covers the crossing point in both the export and the view.
		assertEquals(Color.BLACK, exported(140, 150));
		assertEquals(Color.BLACK, shown(140, 150));
		click(1, R.id.button_up);
		assertEquals("Layer2 Layer1", names());
		assertEquals(Color.RED, shown(140, 150));

		setAlpha(0, 100);
		click(0, R.id.button_copy);
		assertEquals("Layer3 Layer2 Layer1", names());
		assertEquals(Color.RED, layerPixel(0, 140, 200));
		// The copy keeps the alpha of 100 set on its source.
		assertEquals(100, app.view.paintdata.getLayer(0).getAlpha());

		click(1, R.id.button_marge);
		assertEquals("Layer3 Layer1", names());
		// Merging Layer2 down bakes its alpha of 100 into Layer1's pixels as argb(100, 255, 0, 0).
		assertEquals(Color.argb(100, 255, 0, 0), layerPixel(1, 140, 200));
		assertEquals(Color.BLACK, layerPixel(1, 100, 150));
	}

	@Test
	public void undoAfterAMergeIntoTheDrawingLayerKeepsTheMergedPicture() {
		twoLayers();
		click(1, R.id.button_drawing);
		close();
		open();
		click(0, R.id.button_marge);
		close();
		app.stroke(60, 250, 220, 250, 220, 250);
		FigureTest.click(app, R.id.buttonUndo);
		// The undo removes only the stroke drawn after the merge; the merged red line stays.
		assertEquals(0, app.pixelAt(100, 250));
		assertEquals(Color.RED, app.pixelAt(140, 200));
	}

	@Test
	public void redoAfterAPenSwitchDoesNotReplayTheOtherLayersStrokes() {
		twoLayers();
		click(1, R.id.button_drawing);
		close();
		FigureTest.click(app, R.id.buttonRedo);
		// After the pen moves to Layer1, redo must not replay Layer2's red stroke into it.
		assertEquals(0, layerPixel(1, 140, 200));
	}

	@Test
	public void deleteAsksFirstAndKeepsTheLastLayer() {
		twoLayers();
		click(0, R.id.button_remove);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.activity.getString(R.string.really_delete), shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		App.idle();
		assertEquals("Layer2 Layer1", names());
		// Both rounds confirm the delete; the second leaves "Layer1" because the last layer is
		// never removed.
		for (int i = 0; i < 2; i++) {
			click(0, R.id.button_remove);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			App.idle();
			assertEquals("Layer1", names());
		}
		close();
		app.stroke(60, 250, 220, 250, 220, 250);
		assertEquals(Color.BLACK, app.pixelAt(140, 250));
	}

	@Test
	public void zoomedTrimsRestartOnARequestAndSkipAHiddenLayer() {
		twoLayers();
		close();
		PaintData pd = app.view.paintdata;
		// A one-element array acts as a counter the anonymous subclass can change.
		int[] requests = { 1 };
		pd.addLayer(new Layer(app.activity, app.activity.getResources(), pd.getWidth(), pd.getHeight(), "Bottom") {
			@Override
			public Bitmap getPicture(Bitmap.Config config, Rect portion) {
				// Only the first `getPicture` call bumps the status, standing in for a new trim
				// request during the bottom pass.
				if (requests[0]-- > 0)
					pd.gStatusOfDecodeBitmapTopTrim_BottomTrim++; // a request arrives during the bottom pass
				return super.getPicture(config, portion);
			}
		});
		int x = (int) app.view.getCanvasX(100), y = (int) app.view.getCanvasY(150);
		FigureTest.click(app, R.id.buttonZoomIn);
		Rect r = app.view.srcRect;
		// The trim bitmaps cover the zoomed source rectangle, so the point is shifted to its
		// origin.
		x -= r.left;
		y -= r.top;
		pd.setBitmapTopTrim_BitmapBottomTrim();
		// -1 is the finished status the test expects, even after the extra request.
		assertEquals(-1, pd.gStatusOfDecodeBitmapTopTrim_BottomTrim);
		assertNull(pd.getBitmapTopTrim());
		assertEquals(Color.BLACK, pd.getBitmapBottomTrim().getPixel(x, y));

		open();
		plus();
		plus();
		click(1, R.id.button_visible);
		close();
		pd.setBitmapTopTrim_BitmapBottomTrim();
		assertEquals(-1, pd.gStatusOfDecodeBitmapTopTrim_BottomTrim);
		assertNotNull(pd.getBitmapTopTrim());
		open();
		// Rows 3 and 4 are the two lowest layers here, so hiding them leaves the bottom pass with
		// nothing visible; it must still finish at -1.
		click(3, R.id.button_visible);
		click(4, R.id.button_visible);
		close();
		pd.setBitmapTopTrim_BitmapBottomTrim();
		assertEquals(-1, pd.gStatusOfDecodeBitmapTopTrim_BottomTrim);
	}
}
