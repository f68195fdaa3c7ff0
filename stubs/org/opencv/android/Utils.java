// Small replacement for OpenCV's Android Utils (bitmap <-> Mat). OpenCV's Android helper classes
// have no JVM build in any registry; this copies the pixels through Bitmap.getPixels/setPixels
// and a CV_8UC4 Mat in RGBA byte order. As on Android, the Mat holds premultiplied values when
// the Bitmap is premultiplied, so a blur treats transparent pixels correctly.
package org.opencv.android;

import android.graphics.Bitmap;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    /** Copies an ARGB_8888 bitmap into mat (made height x width, CV_8UC4, RGBA). */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        boolean premul = bmp.isPremultiplied();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        byte[] buf = new byte[w * h * 4];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            if (premul && a != 255) {
                r = (r * a + 127) / 255;
                g = (g * a + 127) / 255;
                b = (b * a + 127) / 255;
            }
            buf[i * 4] = (byte) r;
            buf[i * 4 + 1] = (byte) g;
            buf[i * 4 + 2] = (byte) b;
            buf[i * 4 + 3] = (byte) a;
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, buf);
    }

    /** Copies a CV_8UC4 RGBA mat of the bitmap's size into the bitmap. */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        // Only CV_8UC4 is accepted here, while OpenCV's Android Utils also takes CV_8UC1 and
        // CV_8UC3.
        if (mat.type() != CvType.CV_8UC4 || mat.rows() != h || mat.cols() != w) {
            throw new IllegalArgumentException("need a CV_8UC4 Mat of " + w + "x" + h
                    + ", got " + mat);
        }
        boolean premul = bmp.isPremultiplied();
        byte[] buf = new byte[w * h * 4];
        mat.get(0, 0, buf);
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            int r = buf[i * 4] & 0xff, g = buf[i * 4 + 1] & 0xff;
            int b = buf[i * 4 + 2] & 0xff, a = buf[i * 4 + 3] & 0xff;
            if (premul && a != 255) {
                if (a == 0) {
                    r = g = b = 0;
                } else {
                    r = Math.min(255, (r * 255 + a / 2) / a);
                    g = Math.min(255, (g * 255 + a / 2) / a);
                    b = Math.min(255, (b * 255 + a / 2) / a);
                }
            }
            px[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bmp.setPixels(px, 0, w, 0, 0, w, h);
    }
}
