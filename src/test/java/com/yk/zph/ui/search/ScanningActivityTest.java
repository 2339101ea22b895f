/*
 * Checks ScanningActivity's album path on a picked image file. A blank white picture gets the
 * not-recognised toast. A picture holding a QR code for a shop URL opens WebActivity with that URL
 * and finishes the scanner. Native graphics mode lets the activity read the real PNG pixels.
 */
package com.yk.zph.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.ui.WebActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(ShopTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanningActivityTest {

	@Test
	public void codeInAlbumPictureOpensItsAddress() throws Exception {
		String url = OtherFinals.URL_HEAD + "/m/shop/1/";
		BitMatrix m = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Activity a = Robolectric.buildActivity(ScanningActivity.class).setup().get();
		// The first pass paints every pixel white; the second paints the code's set modules black.
		// The same image and activity are reused, so only the second pick can open a page.
		for (boolean code : new boolean[]{false, true}) {
			for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) img.setRGB(x, y, code && m.get(x, y) ? 0 : 0xFFFFFF);
			File pic = File.createTempFile("qrcode", ".png");
			ImageIO.write(img, "png", pic);
			a.findViewById(R.id.tv_album).performClick();
			Intent pick = shadowOf(a).getNextStartedActivity();
			// The picked file is handed back as the result data URI, as an album app would return
			// it.
			shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
			if (!code) assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
		}
		// Read after both passes; the album pick intents were already taken off inside the loop,
		// so this is the web page.
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(url, web.getStringExtra("data"));
		assertTrue(a.isFinishing());
	}
}
