package com.ea.sdk;

/*
 * SDKGraphics.java
 */
public interface SDKGraphics {
	/** The Constant TOP. */
	int TOP = 16;

	/** The Constant LEFT. */
	int LEFT = 4;

	/** The Constant VCENTER. */
	int VCENTER = 2;

	/** The Constant HCENTER. */
	int HCENTER = 1;

	/** The Constant BOTTOM. */
	int BOTTOM = 32;

	/** The Constant RIGHT. */
	int RIGHT = 8;

	/** The Constant BASELINE. */
	int BASELINE = 64;

	// transformations
	/** The Constant TRANS_NONE. */
	int TRANS_NONE = 0;

	/** The Constant TRANS_MIRROR_ROT180. */
	int TRANS_MIRROR_ROT180 = 1;

	/** The Constant TRANS_MIRROR. */
	int TRANS_MIRROR = 2;

	/** The Constant TRANS_ROT180. */
	int TRANS_ROT180 = 3;

	/** The Constant TRANS_MIRROR_ROT270. */
	int TRANS_MIRROR_ROT270 = 4;

	/** The Constant TRANS_ROT90. */
	int TRANS_ROT90 = 5;

	/** The Constant TRANS_ROT270. */
	int TRANS_ROT270 = 6;

	/** The Constant TRANS_MIRROR_ROT90. */
	int TRANS_MIRROR_ROT90 = 7;

	/**
	 * Inits the canvas.
	 *
	 * @param nativeGraphics the native graphics
	 */
	void init(Object nativeGraphics);

	/**
	 * Gets the translated x.
	 *
	 * @return the translated x
	 */
	int getTranslatedX();

	/**
	 * Gets the translated y.
	 *
	 * @return the translated y
	 */
	int getTranslatedY();

	/**
	 * Translate.
	 *
	 * @param x the x
	 * @param y the y
	 */
	void translate(int x, int y);

	/**
	 * Gets the clip x.
	 *
	 * @return the clip x
	 */
	int getClipX();

	/**
	 * Gets the clip y.
	 *
	 * @return the clip y
	 */
	int getClipY();

	/**
	 * Gets the clip width.
	 *
	 * @return the clip width
	 */
	int getClipWidth();

	/**
	 * Gets the clip height.
	 *
	 * @return the clip height
	 */
	int getClipHeight();

	/**
	 * Sets the clip.
	 *
	 * @param x the x
	 * @param y the y
	 * @param w the w
	 * @param h the h
	 */
	void setClip(int x, int y, int w, int h);

	/**
	 * Sets the color.
	 *
	 * @param rgb the new color
	 */
	void setColor(int rgb);

	/**
	 * Gets the color.
	 *
	 * @return the color
	 */
	int getColor();

	/**
	 * Fill triangle.
	 *
	 * @param x1 the x1
	 * @param y1 the y1
	 * @param x2 the x2
	 * @param y2 the y2
	 * @param x3 the x3
	 * @param y3 the y3
	 */
	void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3);

	/**
	 * Draw line.
	 *
	 * @param x1 the x1
	 * @param y1 the y1
	 * @param x2 the x2
	 * @param y2 the y2
	 */
	void drawLine(int x1, int y1, int x2, int y2);

	/**
	 * Fill rect.
	 *
	 * @param x the x
	 * @param y the y
	 * @param width the width
	 * @param height the height
	 */
	void fillRect(int x, int y, int width, int height);

	/**
	 * Draw rect.
	 *
	 * @param x the x
	 * @param y the y
	 * @param width the width
	 * @param height the height
	 */
	void drawRect(int x, int y, int width, int height);

	/**
	 * Draw round rect.
	 *
	 * @param x the x
	 * @param y the y
	 * @param width the width
	 * @param height the height
	 * @param arcWidth the arc width
	 * @param arcHeight the arc height
	 */
	void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);

	/**
	 * Fill round rect.
	 *
	 * @param x the x
	 * @param y the y
	 * @param width the width
	 * @param height the height
	 * @param arcWidth the arc width
	 * @param arcHeight the arc height
	 */
	void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);

	/**
	 * Draw arc.
	 *
	 * @param x the x
	 * @param y the y
	 * @param width the width
	 * @param height the height
	 * @param startAngle the start angle
	 * @param arcAngle the arc angle
	 */
	void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle);

	/**
	 * Fill arc.
	 *
	 * @param x the x
	 * @param y the y
	 * @param width the width
	 * @param height the height
	 * @param startAngle the start angle
	 * @param arcAngle the arc angle
	 */
	void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle);

	/**
	 * Draw image.
	 *
	 * @param image the image
	 * @param x the x
	 * @param y the y
	 * @param anchor the anchor
	 */
	void drawImage(SDKImage image,  int x, int y, int anchor);
	/**
	 * Draw rgb.
	 *
	 * @param data the data
	 * @param offset the offset
	 * @param scanlength the scanlength
	 * @param x the x
	 * @param y the y
	 * @param width the width
	 * @param height the height
	 * @param hasAlpha the has alpha
	 */
	void drawRGB(Object data, int offset, int scanlength, int x, int y,
			int width, int height, boolean hasAlpha);

	/**
	 * Draw region.
	 *
	 * @param image the image
	 * @param xSource the x source
	 * @param ySource the y source
	 * @param width the width
	 * @param height the height
	 * @param transform the transform
	 * @param xDest the x dest
	 * @param yDest the y dest
	 * @param anchor the anchor
	 */
	void drawRegion(SDKImage image, int xSource, int ySource,
			int width, int height, int transform, int xDest, int yDest,
			int anchor);

	/**
	 * Binds 3D rendering.
	 */
	void bind3D();


}
