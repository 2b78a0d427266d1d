/*
 * Renders text as a square QR code bitmap and puts it into an ImageView. The encoder's bit matrix
 * is copied pixel by pixel into a black and white ARGB bitmap.
 */
package com.pelviren.kshow.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QRCUtil {
	private static final int SIZE_DP = 250;

	/**
	 * 把 content 生成二维码图片，显示到 imageView。
	 */
	public static void generateQRC(Context context, String content, ImageView imageView) {
		// The side is 250dp converted to pixels, so the code has the same physical size on every
		// screen density.
		int size = DensityUtil.dp2px(SIZE_DP, context);
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8 lets Chinese text be encoded. A margin of 1 keeps the quiet zone around the code
		// thin.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 1);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// The pixel array is row-major, so cell (x, y) lands at index y * size + x.
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			imageView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			// If encoding fails, the view keeps whatever image it had.
			e.printStackTrace();
		}
	}
}
