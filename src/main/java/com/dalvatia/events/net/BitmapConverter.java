/*
 * Serialises bitmaps for the disk level of BitmapTwoLevelCache and turns them back.
 */
package com.dalvatia.events.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Turns a bitmap into PNG bytes for the disk cache, and those bytes back into a bitmap.
 */
public class BitmapConverter {

	public byte[] toBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 is ignored and a bitmap read back has
		// the same pixels.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Returns null when the bytes are not an image.
	 */
	public Bitmap fromBytes(byte[] bytes) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
