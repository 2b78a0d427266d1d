/*
 * Converts between gallery Uris and files. getRealFilePath turns a picked image's Uri into a file
 * path, and saveImageToGallery inserts a new JPEG into the shared media store.
 */
package com.pelviren.kshow.mobile.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

public class PhotoUtil {

	/**
	 * 图库返回的 Uri 对应的文件路径：file 型直接取路径，content 型查 MediaStore 的 DATA 列。
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		String scheme = uri.getScheme();
		String path = null;
		// A Uri without a scheme is treated as a bare path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			path = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			// A null cursor or an empty result leaves the path null, so callers must handle a null
			// return.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				}
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * 把图片以 jpg 存进系统相册（MediaStore），失败时抛 IOException。
	 */
	public static void saveImageToGallery(Context context, Bitmap bitmap) throws IOException {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		// The display name is the current time in milliseconds plus ".jpg".
		values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// The media store may refuse the insert and return null. That case is turned into an
		// IOException so no stream is opened.
		Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		if (uri == null) {
			throw new IOException("不能写入相册");
		}
		OutputStream out = cr.openOutputStream(uri);
		try {
			// Quality 100 keeps the most detail. The finally block closes the stream even if
			// compress throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
	}
}
