/*
 * Covers smaller parts: the image viewer activity, FileLib's read and delete, the activity's
 * private file read, the tiled store for a clipboard picture, and the pen-type list adapter. Files
 * go into a TemporaryFolder rule or the app's private storage, so each test starts without them.
 */
package com.zensavik.smartpaint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageAndFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void imageViewActivityShowsThePictureAndAnswersOk() throws Exception {
		Bitmap picture = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff336699);
		File file = tmp.newFile("picture.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The viewer takes its file from the PATH extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class).putExtra("PATH", file.getPath());
		ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
		ImageView image = activity.findViewById(R.id.image_image_img);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(6, shown.getWidth());
		assertEquals(0xff336699, shown.getPixel(3, 2));
		((ViewGroup) image.getParent()).getChildAt(1).performClick(); // the OK button
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// OK sets RESULT_OK with "OK!" as the TEXT extra and finishes the activity.
		assertEquals("OK!", shadowOf(activity).getResultIntent().getStringExtra("TEXT"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fileLibReadsAndDeletesAFile() throws Exception {
		// Includes 0 and -1 so that the bytes are compared as raw values.
		byte[] data = {1, 2, 3, 0, -1};
		File file = tmp.newFile("data.bin");
		Files.write(file.toPath(), data);
		assertArrayEquals(data, FileLib.readDataFile(tmp.getRoot().getPath(), "data.bin"));
		assertTrue(FileLib.delete(file.getPath()));
		assertFalse(file.exists());
		// A second delete of the same path returns false.
		assertFalse(FileLib.delete(file.getPath()));
	}

	@Test
	public void fingerPaintReadsAnAppPrivateFileExactly() throws Exception {
		FingerPaint fp = new App().activity;
		byte[] data = new byte[5000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 7);
		try (FileOutputStream out = fp.openFileOutput("layer.png", Context.MODE_PRIVATE)) {
			out.write(data);
		}
		assertArrayEquals(data, fp.readDataFile("layer.png"));
	}

	@Test
	public void aPartOfAStoredClipboardIsDrawnFromItsTilesInPlace() {
		FingerPaint fp = new App().activity;
		Bitmap piece = Bitmap.createBitmap(450, 150, Bitmap.Config.ARGB_8888); // three 150-wide tiles
		Canvas canvas = new Canvas(piece);
		canvas.drawColor(Color.GREEN);
		// Each clip narrows the one before, so the 150-wide tiles come out red, blue and green
		// from the left.
		canvas.clipRect(0, 0, 300, 150);
		canvas.drawColor(Color.BLUE);
		canvas.clipRect(0, 0, 150, 150);
		canvas.drawColor(Color.RED);
		fp.saveBitmapToDatadata2(piece, "part", null);
		Bitmap out = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// The source rect spans x 225 to 375 and is scaled twice into 300 px, so source x 295
		// lands at 140 (blue) and 305 at 160 (green).
		fp.loadBitmapFromDatadata2(out, "part", new Rect(225, 0, 375, 150), new Rect(0, 0, 300, 300), new Paint());
		assertEquals(Color.BLUE, out.getPixel(140, 150));
		assertEquals(Color.GREEN, out.getPixel(160, 150));
	}

	@Test
	public void pentypeAdapterShowsItsThreePenImages() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		activity.setContentView(list);
		list.setAdapter(new PentypeAdapter(activity));
		App.idle();
		int[] images = {R.drawable.ic_menu_edit, R.drawable.eraser, R.drawable.ic_menu_edit};
		assertEquals(images.length, list.getChildCount());
		// The drawables are separate instances, so their constant states are compared to show that
		// they come from the same resource.
		for (int i = 0; i < images.length; i++)
			assertSame(activity.getDrawable(images[i]).getConstantState(), ((ImageView) list.getChildAt(i)).getDrawable().getConstantState());
	}
}
