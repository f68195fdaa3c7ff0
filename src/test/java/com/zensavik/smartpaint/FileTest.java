/*
 * Drives the menu's file commands through onOptionsItemSelected with bare item ids and checks the
 * pictures, layers and files they produce. File picks are answered by feeding a file URI back as
 * the activity result. AsyncTasks run inline, so each save or load has finished before idle
 * returns. Saves go to activity.dirname, and the tests list that directory to find them.
 */
package com.zensavik.smartpaint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FileTest {
	@Before
	public void runTasksAtOnce() {
		// Runs each AsyncTask's work on the calling thread; otherwise the paused scheduler would
		// hold it and the assertions would see the old picture.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static void menu(App app, int id) {
		// The activity receives only an item carrying this id, with no inflated menu behind it.
		app.activity.onOptionsItemSelected(new RoboMenuItem(id));
		App.idle();
	}

	/** Chooses the menu item, then answers the file pick it starts with f. */
	private static void pick(App app, int id, File f) {
		menu(app, id);
		// Takes the intent the menu item started and answers it with RESULT_OK and the file's URI,
		// as a chooser would.
		Intent request = shadowOf(app.activity).getNextStartedActivityForResult().intent;
		shadowOf(app.activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		App.idle();
	}

	/** The width and height fields of the New dialog. */
	private static List<EditText> sizeFields(AlertDialog dialog) {
		List<EditText> out = new ArrayList<>();
		// A breadth-first walk over the window, so the edit texts are returned in tree order.
		List<View> todo = new ArrayList<>();
		todo.add(dialog.getWindow().getDecorView());
		while (!todo.isEmpty()) {
			View v = todo.remove(0);
			if (v instanceof EditText)
				out.add((EditText) v);
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
				todo.add(((ViewGroup) v).getChildAt(i));
		}
		return out;
	}

	private static void newPicture(App app, String w, String h) {
		menu(app, 12);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		sizeFields(dialog).get(0).setText(w);
		// Each call walks the tree again; the first field found takes the width and the second the
		// height.
		sizeFields(dialog).get(1).setText(h);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle();
	}

	private static Bitmap readPng(File f) throws Exception {
		try (FileInputStream in = new FileInputStream(f)) {
			// decodeStream gives null for bytes that are not an image.
			return BitmapFactory.decodeStream(in);
		}
	}

	@Test
	public void newGivesABlankPictureOfTheAskedSizeAndRemembersIt() {
		App app = new App();
		app.stroke(60, 150, 100, 150, 140, 150);
		newPicture(app, "300", "200");
		PaintData pd = app.view.paintdata;
		assertEquals(1, pd.getNumOfLayer());
		Bitmap picture = pd.getDrawingLayer().getPicture();
		assertEquals(300, picture.getWidth());
		assertEquals(200, picture.getHeight());
		// A fresh bitmap is all zeros, so sameAs proves the new layer is fully transparent.
		assertTrue(picture.sameAs(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));

		// A second activity instance opens the same dialog already filled with 300 and 200.
		App next = new App();
		menu(next, 12);
		List<EditText> fields = sizeFields(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("300", fields.get(0).getText().toString());
		assertEquals("200", fields.get(1).getText().toString());
	}

	@Test
	public void saveWritesAPntFileAndKeepsItsName() throws Exception {
		App app = new App();
		app.stroke(60, 150, 100, 150, 140, 150);
		menu(app, 1);
		String[] files = new File(app.activity.dirname).list();
		assertEquals(1, files.length);
		assertTrue(files[0].endsWith(".pnt"));
		// The alert message and the window title both carry the saved name.
		assertEquals(files[0], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(app.activity.getTitle().toString().contains(files[0]));

		// After a one-second gap a second save still leaves exactly the same single name in the
		// directory, so it wrote the same file.
		Thread.sleep(1000);
		app.stroke(60, 250, 100, 250);
		menu(app, 1);
		assertArrayEquals(files, new File(app.activity.dirname).list());
		assertEquals(files[0], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void openGivesBackLayersOrderVisibilityAlphaAndPixels() throws Exception {
		App app = new App();
		app.stroke(60, 150, 100, 150, 140, 150);
		// The stroke's midpoint in canvas coordinates, used to read layer bitmaps directly.
		int x = (int) app.view.getCanvasX(100), y = (int) app.view.getCanvasY(150);
		PaintData pd = app.view.paintdata;
		// The assertions after the open show the added layer takes index 0 and the stroke stays at
		// index 1; layer 0 gets alpha 100 and layer 1's visibility flag is toggled.
		pd.addLayer();
		app.activity.onSeekAlpha(pd.getLayer(0), 0, 100);
		app.activity.onClickVisible(pd.getLayer(1), 1);
		menu(app, 1);
		File saved = new File(app.activity.dirname, new File(app.activity.dirname).list()[0]);
		// Replaces everything with a blank picture, so only the open can bring the layers back.
		newPicture(app, "320", "470");

		pick(app, 9, saved);
		pd = app.view.paintdata;
		assertEquals(2, pd.getNumOfLayer());
		assertEquals(100, pd.getLayer(0).getAlpha());
		assertEquals(1, pd.getLayer(0).getVisible());
		assertEquals(0, pd.getLayer(0).getPicture().getPixel(x, y));
		assertEquals(255, pd.getLayer(1).getAlpha());
		assertEquals(0, pd.getLayer(1).getVisible());
		assertEquals(0xff000000, pd.getLayer(1).getPicture().getPixel(x, y));

		File junk = new File(app.activity.dirname, "notes.txt");
		Files.write(junk.toPath(), "not a picture".getBytes());
		// A file that is not a picture leaves the opened layers as they were.
		pick(app, 9, junk);
		pd = app.view.paintdata;
		assertEquals(2, pd.getNumOfLayer());
		assertEquals(0xff000000, pd.getLayer(1).getPicture().getPixel(x, y));
	}

	@Test
	public void aFailedOpenGivesBackANewPictureUnfaded() throws Exception {
		App app = new App();
		app.activity.onSeekAlpha(app.view.paintdata.getLayer(0), 0, 100);
		newPicture(app, "320", "470");
		File junk = new File(app.activity.dirname, "notes.txt");
		Files.write(junk.toPath(), "not a picture".getBytes());
		// The new picture's layer must come back at full alpha, 255, not at the 100 set before.
		pick(app, 9, junk);
		assertEquals(255, app.view.paintdata.getLayer(0).getAlpha());
	}

	@Test
	public void aLayerIsSavedAsItIsNowAndEndsAtItsEofChunk() throws Exception {
		App app = new App();
		app.stroke(60, 150, 100, 150, 140, 150);
		int x = (int) app.view.getCanvasX(100), y = (int) app.view.getCanvasY(150);
		PaintData pd = app.view.paintdata;
		// saveObject returns the file name it wrote inside the directory.
		File saved = new File(app.activity.dirname, pd.saveObject(app.activity.dirname, "now.pnt"));
		byte[] bytes = Files.readAllBytes(saved.toPath());
		// The tag sits 11 bytes from the end: its 3 bytes, then 8 more.
		assertEquals("eof", new String(bytes, bytes.length - 11, 3));
		newPicture(app, "320", "470");
		pick(app, 9, saved);
		assertEquals(0xff000000, app.view.paintdata.getLayer(0).getPicture().getPixel(x, y));

		// A Layer built by hand at the picture's size holds the colour written to its bitmap.
		Layer restored = new Layer(app.activity, app.activity.getResources(), 320, 470, "Layer1", 1, true);
		restored.getPicture().eraseColor(0xffff0000);
		assertEquals(0xffff0000, restored.getPicture().getPixel(x, y));
	}

	@Test
	public void openTakesNamesWithPlusOrPercent() throws Exception {
		App app = new App();
		app.view.paintdata.addLayer();
		menu(app, 1);
		File saved = new File(app.activity.dirname, new File(app.activity.dirname).list()[0]);
		// Both names hold characters that have a meaning in URI encoding; each copy must still
		// open with both layers and show its name in the title.
		for (String name : new String[] { "cat+dog.pnt", "100%cotton.pnt" }) {
			File f = new File(app.activity.dirname, name);
			Files.copy(saved.toPath(), f.toPath());
			newPicture(app, "320", "470");
			pick(app, 9, f);
			assertEquals(2, app.view.paintdata.getNumOfLayer());
			assertTrue(app.activity.getTitle().toString().contains(name));
		}
	}

	@Test
	public void importOpensAPngOrJpegAsOneLayerOfItsSize() throws Exception {
		App app = new App();
		Bitmap red = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		red.eraseColor(0xffff0000);
		for (Bitmap.CompressFormat format : new Bitmap.CompressFormat[] { Bitmap.CompressFormat.PNG, Bitmap.CompressFormat.JPEG }) {
			// Named photo.png and photo.jpeg after the format.
			File f = new File(app.activity.dirname, "photo." + format.name().toLowerCase());
			try (FileOutputStream out = new FileOutputStream(f)) {
				red.compress(format, 100, out);
			}
			pick(app, 13, f);
			PaintData pd = app.view.paintdata;
			assertEquals(1, pd.getNumOfLayer());
			Bitmap picture = pd.getDrawingLayer().getPicture();
			assertEquals(120, picture.getWidth());
			assertEquals(80, picture.getHeight());
			// Red is allowed to be off by 2 because JPEG is lossy.
			assertEquals(0xff, (picture.getPixel(60, 40) >> 16) & 0xff, 2);
		}
	}

	@Test
	public void exportPngHasAWhiteOrTransparentBackground() throws Exception {
		App app = new App();
		app.stroke(60, 150, 100, 150, 140, 150);
		int x = (int) app.view.getCanvasX(100), y = (int) app.view.getCanvasY(150);
		File dir = new File(app.activity.dirname);
		for (boolean transparent : new boolean[] { false, true }) {
			menu(app, 2);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof ExportPngDialog);
			if (transparent)
				((RadioButton) dialog.findViewById(R.id.radiobutton_background_transparent)).setChecked(true);
			dialog.findViewById(R.id.buttonyes).performClick();
			App.idle();
			// list()[0] works because the export is the only file in the directory; the delete at
			// the end keeps that true for the second pass.
			File png = new File(dir, dir.list()[0]);
			assertTrue(png.getName().endsWith(".png"));
			Bitmap exported = readPng(png);
			assertEquals(0xff000000, exported.getPixel(x, y));
			// 80 canvas pixels below the stroke nothing was drawn, so the export shows its
			// background there.
			assertEquals(transparent ? 0 : 0xffffffff, exported.getPixel(x, y + 80));
			png.delete();
		}
	}
}
