/*
 * Builds a QR code with a centred logo and reads it back with ZXing, expecting the same text. It
 * also checks that empty text yields no bitmap.
 */
package com.zk120.an.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zk120.an.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QRCodeUtilTest {

    @Test
    public void codeWithLogoReadsBackToItsText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String text = "https://www.zk120.com/ji/read/12?page=3";
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(context, text, 300, 300, R.drawable.icon);
        // Copies the ARGB pixels row by row, with a stride of 300, into the array that ZXing's
        // luminance source expects.
        int[] pixels = new int[300 * 300];
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        // The logo sits in the middle.
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        // The code's centre pixel at 150,150 must equal the logo's centre pixel, so the logo is
        // drawn centred over the code.
        assertEquals(logo.getPixel(logo.getWidth() / 2, logo.getHeight() / 2), bitmap.getPixel(150, 150));
        RGBLuminanceSource source = new RGBLuminanceSource(300, 300, pixels);
        // The text must still decode even though the logo covers the middle modules.
        assertEquals(text, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void emptyTextGivesNoCode() {
        // Empty text gives a null return, not an exception.
        assertNull(QRCodeUtil.createQRCodeBitmap(RuntimeEnvironment.getApplication(), "", 160, 160, R.drawable.icon));
    }
}
