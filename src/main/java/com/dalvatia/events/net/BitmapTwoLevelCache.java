/*
 * Lets Volley's ImageLoader look up a bitmap by URL before fetching it and store it afterwards.
 * Writes go to memory first, so a failed or skipped disk write still leaves the bitmap served from
 * memory for as long as the LRU keeps it.
 */
package com.dalvatia.events.net;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Image cache for Volley's ImageLoader: a memory LRU of maxEntries bitmaps in front of a
 * DiskLruCache of at most maxDiskBytes, where the converter stores each bitmap as bytes. A bitmap
 * found only on disk is put back into memory.
 */
public class BitmapTwoLevelCache<T extends BitmapConverter> implements ImageLoader.ImageCache {

	private final LruCache<String, Bitmap> mMemory;
	private final DiskLruCache mDisk;
	private final T mConverter;

	public BitmapTwoLevelCache(File dir, int appVersion, int maxEntries, long maxDiskBytes, T converter)
			throws IOException {
		// LruCache counts each entry as size 1 by default, so maxEntries is a number of bitmaps,
		// not bytes.
		mMemory = new LruCache<String, Bitmap>(maxEntries);
		// Each entry holds one value, used as index 0 below; a different appVersion makes
		// DiskLruCache drop what was stored before.
		mDisk = DiskLruCache.open(dir, appVersion, 1, maxDiskBytes);
		mConverter = converter;
	}

	@Override
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = mMemory.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		try {
			DiskLruCache.Snapshot snapshot = mDisk.get(diskKey(url));
			if (snapshot != null) {
				InputStream in = snapshot.getInputStream(0);
				byte[] bytes = new byte[(int) snapshot.getLength(0)];
				int read = 0;
				// A single read may return fewer bytes than asked for, so this loops until the
				// array is full or the stream ends.
				while (read < bytes.length) {
					int n = in.read(bytes, read, bytes.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
				snapshot.close();
				bitmap = mConverter.fromBytes(bytes);
				// Bytes that don't decode give null, which is returned as a miss and kept out of
				// memory.
				if (bitmap != null) {
					mMemory.put(url, bitmap);
				}
			}
		} catch (IOException e) {
			Log.w("Volley Image Cache", "" + e.getMessage());
		}
		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mMemory.put(url, bitmap);
		try {
			DiskLruCache.Editor editor = mDisk.edit(diskKey(url));
			// edit returns null while another edit of the same key is open; the disk write is then
			// skipped and only the memory copy exists.
			if (editor != null) {
				OutputStream out = editor.newOutputStream(0);
				out.write(mConverter.toBytes(bitmap));
				out.close();
				editor.commit();
			}
		} catch (IOException e) {
			Log.w("Volley Image Cache", "" + e.getMessage());
		}
	}

	/**
	 * DiskLruCache keys allow only [a-z0-9_-], so the cache key is the MD5 of the url in hex.
	 */
	private static String diskKey(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			// Signum 1 keeps the number non-negative, and %032x restores the leading zeros that
			// BigInteger drops, so every key is exactly 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
