/*
 * Starts the camera app to capture one photo into a file, decodes a barcode from the result and
 * hands the text back to the caller. onCreate launches the camera only on a fresh start. When the
 * activity is recreated, the path that onSaveInstanceState kept restores mPhotoFile, so the result
 * can still find the photo. onActivityResult loads the photo (downsampled) or the thumbnail,
 * decodes it, deletes the file, and finishes with RESULT_OK and the text, or with RESULT_CANCELED
 * in every other case.
 */
package mobile.framework.utils.zxing;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import mobile.framework.utils.utils.ToolUtil;

/**
 * 扫描二维码：用相机拍一张照片，从照片中识别二维码（zxing），
 * 识别成功时以 RESULT_OK 返回，结果文本放在 INTENT_RESULT_DATA 中。
 * 照片由相机写入 EXTRA_OUTPUT 指定的文件；相机只返回缩略图（extra "data"）时识别缩略图。
 */
public class CaptureActivity extends Activity {

	public static final String INTENT_RESULT_DATA = "INTENT_RESULT_DATA";

	private static final int REQUEST_CAMERA = 1;
	private static final String STATE_PHOTO_PATH = "photo_path";
	// 识别前把照片缩小到最长边不超过此值
	private static final int MAX_DECODE_SIZE = 1600;

	private File mPhotoFile;

	/**
	 * The text comes back only if the caller starts this intent with startActivityForResult.
	 */
	public static Intent gotoActivity(Activity activity) {
		return new Intent(activity, CaptureActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		root.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);

		// A saved path means the activity was recreated while the camera was open, so it waits for
		// onActivityResult instead of launching a second capture.
		if (savedInstanceState != null && savedInstanceState.getString(STATE_PHOTO_PATH) != null) {
			mPhotoFile = new File(savedInstanceState.getString(STATE_PHOTO_PATH));
			return;
		}
		mPhotoFile = ToolUtil.preparePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full-size photo to this file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
		try {
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			setResult(RESULT_CANCELED);
			finish();
		} catch (RuntimeException e) {
			// 新系统不允许把 file:// 地址交给相机
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mPhotoFile != null) {
			outState.putString(STATE_PHOTO_PATH, mPhotoFile.getAbsolutePath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for other request codes are ignored, and the activity stays open.
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		String text = null;
		if (resultCode == RESULT_OK) {
			Bitmap picture = loadPicture(data);
			if (picture != null) {
				text = decode(picture);
			}
		}
		if (mPhotoFile != null) {
			// The file is deleted whatever the camera or the decoder reported.
			mPhotoFile.delete();
		}
		if (text != null) {
			Intent result = new Intent();
			result.putExtra(INTENT_RESULT_DATA, text);
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * 相机写入的照片；没有时取返回的缩略图
	 */
	private Bitmap loadPicture(Intent data) {
		// length() is 0 for a missing or empty file, which falls through to the thumbnail.
		if (mPhotoFile != null && mPhotoFile.length() > 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the photo's dimensions into options.
			options.inJustDecodeBounds = true;
			decodeFile(mPhotoFile, options);
			int sampleSize = 1;
			// Doubles the sample size until the longest side fits MAX_DECODE_SIZE. For a 4000x3000
			// photo, 4000/2 = 2000 is still too large and 4000/4 = 1000 fits, so the sample size
			// is 4 and the decoded image is about 1000x750.
			while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_DECODE_SIZE) {
				sampleSize *= 2;
			}
			// New options turn inJustDecodeBounds off for the real decode.
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			Bitmap bitmap = decodeFile(mPhotoFile, options);
			if (bitmap != null) {
				return bitmap;
			}
		}
		// Used when there is no usable file or decoding it failed.
		if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
			return (Bitmap) data.getExtras().get("data");
		}
		return null;
	}

	/**
	 * Returns null when the file cannot be opened or BitmapFactory cannot decode it. The stream is
	 * closed in both cases, and errors while closing are ignored.
	 */
	private static Bitmap decodeFile(File file, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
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
	 * 识别图片中的条码，识别不到返回 null
	 */
	private static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Copies every ARGB pixel, width*height ints, for the luminance source.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER makes the reader search the image more thoroughly; CHARACTER_SET tells it to
		// read the barcode's bytes as UTF-8.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			Result result = new MultiFormatReader().decode(binaryBitmap, hints);
			return result.getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
