/*
 * Checks that a drag with the default pen marks pixels along its path at y 150, and leaves a point
 * 100 px below and the point (260, 60) transparent.
 */
package com.zensavik.smartpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FingerPaintTest {
	@Test
	public void strokeWithTheDefaultPenDrawsAlongItsPath() {
		App app = new App();
		assertEquals(0, app.pixelAt(100, 150));
		app.stroke(60, 150, 100, 150, 140, 150, 180, 150, 220, 150);
		assertNotEquals(0, app.pixelAt(100, 150));
		assertNotEquals(0, app.pixelAt(180, 150));
		assertEquals(0, app.pixelAt(100, 250));
		assertEquals(0, app.pixelAt(260, 60));
	}
}
