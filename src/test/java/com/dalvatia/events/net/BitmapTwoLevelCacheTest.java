/*
 * Checks that BitmapTwoLevelCache keeps a bitmap's content across its disk level. The test puts a
 * red 4×4 bitmap and then a second one under another URL, and reads the first back by its URL.
 * Native graphics mode makes eraseColor and getPixel work on real pixels. A URL that was never put
 * must give null.
 */
package com.dalvatia.events.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The image cache's two levels: a bitmap that left memory comes back from disk. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapTwoLevelCacheTest {

	/**
	 * The rule creates a fresh folder before each test and deletes it afterwards, so the disk
	 * level always starts empty.
	 */
	@Rule
	public TemporaryFolder mDir = new TemporaryFolder();

	@Test
	public void aBitmapPushedOutOfMemoryIsReadBackFromDisk() throws Exception {
		BitmapTwoLevelCache<BitmapConverter> cache = new BitmapTwoLevelCache<>(mDir.getRoot(), 1, 1, 1 << 20,
				new BitmapConverter());
		Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		cache.putBitmap("http://127.0.0.1:8765/images/a.png", red);
		cache.putBitmap("http://127.0.0.1:8765/images/b.png", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

		Bitmap back = cache.getBitmap("http://127.0.0.1:8765/images/a.png");
		// Pixel (1, 1) tests content, not mere presence: a bitmap read back from disk must keep
		// its colour.
		assertEquals(Color.RED, back.getPixel(1, 1));
		assertNull(cache.getBitmap("http://127.0.0.1:8765/images/never.png"));
	}
}
