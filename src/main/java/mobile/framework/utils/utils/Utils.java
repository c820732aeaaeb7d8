/*
 * Reads raw text resources and draws bitmaps: a solid-colour image with centred text, or a
 * black-on-white QR code made with ZXing.
 */
package mobile.framework.utils.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.brinelio.findfairs.bean.MyApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * 资源读取与图片生成
 */
public class Utils {

	/**
	 * 读取 res/raw 下的文本资源(UTF-8)；读取失败返回 ""
	 */
	public static String rawToString(int rawRes) {
		InputStream in = null;
		try {
			in = MyApplication.getInstance().getResources().openRawResource(rawRes);
			// Collects every byte first and decodes once at the end, so multibyte UTF-8 characters
			// split across reads stay intact.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			// Read errors are printed and turned into an empty result instead of being thrown.
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 生成 width x height 的文字图片：底色 color，文字居中，字号 textSize(px)
	 */
	public static Bitmap getImage(int width, int height, String text, int textSize, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(color);
		if (text != null && text.length() > 0) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLACK);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Ascent is negative and descent positive, so subtracting their mean centres the
			// glyphs vertically. For example, with ascent -30, descent 8 and height 100, the
			// baseline is 50 + 11 = 61.
			float baseline = height / 2f - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(text, width / 2f, baseline, paint);
		}
		return bitmap;
	}

	/**
	 * 生成 size x size 的二维码图片（黑码白底）；内容为空或编码失败返回 null
	 */
	public static Bitmap Create2DCode(String content, int size) {
		// Null or empty content returns null without calling the encoder.
		if (content == null || content.length() == 0) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// Keeps the quiet zone around the code to one module instead of the encoder's wider
			// default.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
			// The pixel grid takes its size from the returned matrix rather than from the
			// requested size.
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major layout, matching the stride passed to setPixels.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
