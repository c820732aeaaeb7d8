/*
 * Turns text into a QR code bitmap with ZXing and can stamp a logo in the middle. QRCodeWriter
 * yields a bit matrix. Each bit is copied into an int pixel array, and the array fills an
 * ARGB_8888 bitmap. The logo is then scaled onto that bitmap through a Canvas.
 */
package com.brinelio.findfairs.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class QRCodeUtil {

	/**
	 * 生成二维码图片，logo不为空时画在中间（占宽高的1/5）。内容为空、尺寸无效或编码失败时返回null
	 */
	public static Bitmap createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm) {
		if (content == null || content.length() == 0 || widthPix <= 0 || heightPix <= 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// The highest level, so the code still reads with the logo covering its centre.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// A one-module quiet zone leaves more of the image for the code itself.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix bitMatrix;
		try {
			bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
		} catch (WriterException e) {
			// Encoding errors are only logged; the caller just sees null.
			e.printStackTrace();
			return null;
		}
		// The array is row-major, so index y * width + x; in a 200x200 code, pixel (3, 1) sits at
		// 203.
		int[] pixels = new int[widthPix * heightPix];
		for (int y = 0; y < heightPix; y++) {
			for (int x = 0; x < widthPix; x++) {
				// Set bits become opaque black and clear bits opaque white.
				pixels[y * widthPix + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
		if (logoBm != null && logoBm.getWidth() > 0 && logoBm.getHeight() > 0) {
			// For a 300x300 code the logo box is 60x60 with its corner at (120, 120), so the box
			// stays centred.
			int logoW = widthPix / 5;
			int logoH = heightPix / 5;
			int left = (widthPix - logoW) / 2;
			int top = (heightPix - logoH) / 2;
			Canvas canvas = new Canvas(bitmap);
			// A null source rect draws the whole logo stretched into the box, whatever its own
			// aspect ratio.
			canvas.drawBitmap(logoBm, null, new Rect(left, top, left + logoW, top + logoH), null);
		}
		return bitmap;
	}
}
