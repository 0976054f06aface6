/*
 * Wraps an image as a fixed bitmap with its width and height. It can be built from another Image's
 * fields, from a slice of a byte array, from a Bitmap, or from an asset read through the context
 * field with any leading slash dropped.
 */
package com.fentefen.android.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ImmutableImage extends Image {
	/**
	 * inner constructor
	 * @param img
	 */
	ImmutableImage(Image img) {
		this.width = img.width;
		this.height = img.height;
		this.bitmap = img.bitmap;
	}

	/**
	 * inner constructor
	 * @param imageData
	 * @param imageOffset
	 * @param imageLength
	 */
	ImmutableImage(byte[] imageData, int imageOffset, int imageLength) {
		// Rejects a slice outside the array before decoding. An offset equal to the array length
		// fails even when the length is zero, for example offset 4 on a 4-byte array.
		if (imageOffset < 0 || imageOffset >= imageData.length
				|| imageLength < 0
				|| imageOffset + imageLength > imageData.length)
			throw new ArrayIndexOutOfBoundsException();

		this.bitmap = BitmapFactory.decodeByteArray(imageData, imageOffset,
				imageLength);
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
	}

	/**
	 * inner constructor
	 * @param bitmap
	 */
	ImmutableImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
	}

	/**
	 * inner constructor
	 * @param name
	 * @throws IOException
	 */
	ImmutableImage(String name) throws IOException {
		InputStream is = null;

		// remove leading slash
		String newName = name.startsWith("/") ? name.substring(1) : name;

		is = context.getAssets().open(newName);

		this.bitmap = BitmapFactory.decodeStream(is);
		is.close();
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
	}
}
