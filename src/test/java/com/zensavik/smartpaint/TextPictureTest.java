/*
 * Checks the text tool and the picture-insert tool. Typed text or a picked picture is shown as a
 * preview, can be dragged, and only reaches the drawing layer when Done is pressed. Two helpers
 * support this: `ink` finds the bounds of what the drawing layer holds, and `screen` renders the
 * view for before-and-after comparison.
 */
package com.zensavik.smartpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextPictureTest {
	static void click(App app, int id) {
		app.activity.findViewById(id).performClick();
		App.idle();
	}

	/** Bounds of the drawn (non-transparent) pixels of the drawing layer, empty if none. */
	static Rect ink(App app) {
		// Reads the drawing layer's bitmap directly, so on-screen previews that are not yet
		// committed do not count.
		Bitmap b = app.view.mBitmap;
		Rect r = new Rect();
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (b.getPixel(x, y) != 0)
					r.union(new Rect(x, y, x + 1, y + 1));
		return r;
	}

	static Bitmap screen(App app) {
		Bitmap b = Bitmap.createBitmap(app.view.getWidth(), app.view.getHeight(), Bitmap.Config.ARGB_8888);
		app.view.draw(new Canvas(b));
		return b;
	}

	@Test
	public void typedTextIsShownDraggedAndDoneDrawsItVerticallyUndoably() {
		App app = new App();
		app.pickTool(R.id.tool_text);
		EditText edit = (EditText) app.activity.findViewById(R.id.editText);
		app.stroke(100, 200, 100, 200);
		assertEquals(View.VISIBLE, edit.getVisibility());
		click(app, R.id.buttonDoneFigure);
		// Done with no text typed draws nothing.
		assertTrue(ink(app).isEmpty());

		app.stroke(100, 200, 100, 200);
		Bitmap before = screen(app);
		edit.setText("AB");
		App.idle();
		// The typed text changes the screen while the layer stays empty, so it is only a preview.
		assertFalse(before.sameAs(screen(app)));
		float x = app.view.xend, y = app.view.yend;
		click(app, R.id.buttonVerticalCentering);
		// Drags the preview about 100 pixels right before committing.
		app.stroke(x, y - 5, x + 50, y - 5, x + 100, y - 5, x + 100, y - 5);
		assertTrue(ink(app).isEmpty());
		click(app, R.id.buttonDoneFigure);
		Rect r = ink(app);
		// Vertical layout makes the committed text taller than it is wide.
		assertTrue(r.height() > r.width());
		// The drag moved the text right of where it was tapped.
		assertTrue(r.left > app.view.getCanvasX(x));

		click(app, R.id.buttonUndo);
		assertTrue(ink(app).isEmpty());
	}

	@Test
	public void textTypedAfterAPenStrokeCanBeDone() {
		App app = new App();
		app.stroke(60, 100, 100, 100, 140, 100);
		app.pickTool(R.id.tool_text);
		FigureTest.tap(app, 160, 300); // a tap opens the text entry, wherever the pen stopped
		EditText edit = (EditText) app.activity.findViewById(R.id.editText);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.setText("Ab");
		App.idle();
		assertEquals(View.VISIBLE, app.activity.findViewById(R.id.buttonDoneFigure).getVisibility());
		click(app, R.id.buttonDoneFigure);
		// The text lands near the tap at y = 300, not where the pen stroke ended at y = 100.
		assertTrue(ink(app).bottom > app.view.getCanvasY(150));
	}

	@Test
	public void aColourChosenWhileTypingKeepsTheTextWhereItIs() {
		App app = new App();
		app.pickTool(R.id.tool_text);
		app.stroke(100, 200, 100, 200);
		((EditText) app.activity.findViewById(R.id.editText)).setText("AB");
		App.idle();
		// Canvas x of the text before the colour change; the text must still span it afterwards.
		float x = app.view.getCanvasX(app.view.xend);
		app.activity.colorChanged(Color.RED, 255, true);
		click(app, R.id.buttonDoneFigure);
		Rect r = ink(app);
		assertTrue(r.left < x && x < r.right);
	}

	@Test
	public void pickedPictureIsShownMovedAndDoneDrawsIt() throws Exception {
		App app = new App();
		app.pickTool(R.id.tool_insertpicture);
		// Choosing the tool starts a picker activity; its request is answered below with a 100 ×
		// 60 red PNG.
		Intent request = shadowOf(app.activity).getNextStartedActivityForResult().intent;
		Bitmap red = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		File file = new File(app.activity.getCacheDir(), "red.png");
		FileOutputStream out = new FileOutputStream(file);
		red.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Bitmap before = screen(app);
		shadowOf(app.activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		App.idle();
		assertFalse(before.sameAs(screen(app)));
		// The title shows the picture's scale.
		assertTrue(app.activity.getTitle().toString().endsWith(" 50%"));

		// `cords.get(0)` is taken as the picture's corner before the 40-pixel drag from its
		// centre.
		float x = app.view.cords.get(0).x, y = app.view.cords.get(0).y;
		float cx = app.view.figureCenterX, cy = app.view.figureCenterY;
		app.stroke(cx, cy, cx + 20, cy + 20, cx + 40, cy + 40, cx + 40, cy + 40);
		assertTrue(ink(app).isEmpty());
		click(app, R.id.buttonDoneFigure);
		assertEquals(Color.RED, app.pixelAt(x + 45, y + 45));
		// After the (40, 40) move, x + 45 falls on the picture and x + 5 no longer does.
		assertEquals(0, app.pixelAt(x + 5, y + 5));
	}

	@Test
	public void verticalTextIsFilledLikeHorizontalTextAndAnUnopenablePictureDecodesToNothing() {
		App app = new App();
		app.pickTool(R.id.tool_text);
		Paint pen = new Paint(app.view.paintdata.getDrawingLayer().getPaint());
		pen.setTextSize(80);
		Paint fill = new Paint(pen);
		fill.setStyle(Paint.Style.FILL);
		Bitmap drawn = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		Bitmap filled = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		app.view.drawText(new Canvas(drawn), pen, 100, 100, "AB", 1);
		app.view.drawText(new Canvas(filled), fill, 100, 100, "AB", 1);
		// Text drawn with the layer's stroke paint must come out exactly like the same text with
		// FILL style.
		assertTrue(drawn.sameAs(filled));

		String none = Uri.fromFile(new File(app.activity.getCacheDir(), "none.png")).toString();
		// A URI to a file that was never written decodes to null.
		assertNull(app.view.decodeBitmapFromUriString(none, new Rect(0, 0, 10, 10), new BitmapFactory.Options()));
	}
}
