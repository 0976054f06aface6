/*
 * Implements the SDKGraphics drawing calls on an Android Canvas supplied by init, with one Paint
 * holding the current colour and a set of reused scratch objects. Each drawing method converts its
 * x, y, width and height arguments into the corner coordinates that Canvas expects, sets the paint
 * style it needs, then draws. drawImage and drawRegion first shift the destination point by the
 * anchor bits. drawRegion also rotates or mirrors inside a save and restore pair, so the canvas
 * state is unchanged afterwards. init must run before any other call, because every method uses
 * canvas.
 */
package com.ea.sdk;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

class SDKGraphicsAndroid implements SDKGraphics
{
	/**
	 * Target of all drawing, set only by init and null until then.
	 */
	Canvas canvas;
	/**
	 * Carries the current colour for the shape calls; each filled or outlined shape sets its own
	 * style first, since the style left by the previous call would otherwise carry over.
	 */
	Paint paint;
	/**
	 * Scratch objects reused by the drawing calls so no draw allocates them; because they are
	 * shared, calls on one instance must not overlap.
	 */
	private Path path;
	private Rect srcRect;
	private Rect dstRect;
	private RectF bounds;	
	private Matrix matrix;
	private float[] matrixValues;
	
	SDKGraphicsAndroid()
	{
		this.paint = new Paint();
		// Opaque white until setColor changes it.
		this.paint.setColor(0xffffffff);
		this.path = new Path();
		this.srcRect = new Rect();
		this.dstRect = new Rect();
		this.bounds = new RectF();
		this.matrix = new Matrix();
		this.matrixValues = new float[9];
	}
	
	public void setColor(int rgb)
	{
		paint.setColor(rgb);
	}
	
	public int getColor()
	{
		return paint.getColor();
	}
	
	public int getClipX()
	{
		// getClipBounds allocates a new Rect on each call.
		return canvas.getClipBounds().left;
	}
	
	public int getClipY()
	{
		return canvas.getClipBounds().top;
	}
	
	public int getClipWidth()
	{
		Rect clipBounds = canvas.getClipBounds();
		return clipBounds.right - clipBounds.left;
	}
	
	public int getClipHeight()
	{
		Rect clipBounds = canvas.getClipBounds();
		return clipBounds.bottom - clipBounds.top;
	}
	
	public void setClip(int x, int y, int width, int height)
	{
		// REPLACE discards the current clip instead of intersecting with it, so the new clip can
		// be larger than the old one.
		canvas.clipRect(x, y, (x + width), (y + height), Region.Op.REPLACE);
	}
	
	public void translate(int x, int y)
	{
		canvas.translate(x, y);
	}
	
	public int getTranslatedX()
	{
		// Copies the canvas's full transform into matrix and reads its translation entry; the cast
		// truncates any fractional offset.
		canvas.getMatrix(matrix);
		matrix.getValues(matrixValues);
		return (int)(matrixValues[Matrix.MTRANS_X]);
	}
	
	public int getTranslatedY()
	{
		canvas.getMatrix(matrix);
		matrix.getValues(matrixValues);
		return (int)(matrixValues[Matrix.MTRANS_Y]);
	}
	
	public void bind3D()
	{
		// Only logs; the call does nothing else.
		if (SDKConfig.getDebugEnabled())
		{
			SDKUtils.logMessage(
					"SDKGraphics.bind3D: this device does not have support " +
					"for JSR-184, therefore Mobile 3D Graphics API will not " +
					"be available",
					SDKDebug.DEBUG_WARNING);
		}
	}
	
	public void drawImage(SDKImage image, int x, int y, int anchor)
	{
		int imageWidth = image.getWidth();
		// anchor bits: 8 = right, 1 = horizontal center
		if ((anchor & RIGHT) != 0)
		{
			// For example, a 40-pixel-wide image anchored RIGHT at x 100 starts at 60; with
			// HCENTER it starts at 80, and an odd width of 41 also gives 80 because the shift
			// drops the half pixel.
			x -= imageWidth;
		}
		else if ((anchor & HCENTER) != 0)
		{	
			x -= (imageWidth >> 1);
		}
		
		int imageHeight = image.getHeight();
		// anchor bits: 2 = vertical center, 0x20 = bottom
		if ((anchor & VCENTER) != 0)
		{
			y -= (imageHeight >> 1);
		}
		else if ((anchor & BOTTOM) != 0)
		{	
			y -= imageHeight;
		}
		
		canvas.drawBitmap(((SDKImageAndroid)image).bitmap, x, y, null);
	}
	
	public void drawRegion(SDKImage image, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor)
	{
		// The anchor applies to the drawn region; transforms 4 to 7 turn it a quarter, so its drawn
		// width is the source height and the other way round.
		if ((anchor & RIGHT) != 0)
		{
			x_dest -= (transform < 4 ? width : height);
		}
		else if ((anchor & HCENTER) != 0)
		{	
			x_dest -= ((transform < 4 ? width : height) >> 1);
		}
		
		if ((anchor & VCENTER) != 0)
		{
			y_dest -= ((transform < 4 ? height : width) >> 1);
		}
		else if ((anchor & BOTTOM) != 0)
		{	
			y_dest -= (transform < 4 ? height : width);
		}
		
		// Saved so that restore below undoes the translate, concat and clip made for this one
		// draw.
		canvas.save();
		
		// copy the original portion of the image we want to draw
		srcRect.left = x_src;
		srcRect.right = x_src + width;
		srcRect.top = y_src;
		srcRect.bottom = y_src + height;
		
		// the portion of what we've copied will be drawn here
		dstRect.left = x_dest;
		dstRect.right = x_dest + width;
		dstRect.top = y_dest;
		dstRect.bottom = y_dest + height;
		
		// The canvas is moved to the anchored corner, the matrix turns or flips local space, and
		// the bitmap is then drawn at the local origin; the added offsets move the turned
		// rectangle back into positive coordinates.
		if (transform != TRANS_NONE)
		{
			int transX = dstRect.left;
			int transY = dstRect.top;
			matrix.reset();
			
			switch (transform)
			{
				default:
				{	
					break;
				}
				case TRANS_ROT90:
				{	
					matrix.preRotate(90);
					// Rotating 90 maps local (x, y) to (-y, x), so a 10 by 20 region covers x from
					// -20 to 0; adding the height 20 moves it back to start at the anchored x.
					transX += height;
					break;
				}	
				case TRANS_ROT180:
				{	
					matrix.preRotate(180);
					transX += width;
					transY += height;
					break;
				}	
				case TRANS_ROT270:
				{
					matrix.preRotate(270);
					transY += width;
					break;
				}
				case TRANS_MIRROR:
				{
					// flip horizontally
					matrix.preScale(-1.0f, 1.0f);
					transX += width;
					break;
				}
				case TRANS_MIRROR_ROT90:
				{	
					matrix.preRotate(90);
					matrix.preScale(-1.0f, 1.0f);
					transX += height;
					transY += width;
					break;
				}	
				case TRANS_MIRROR_ROT180:
				{	
					// flip vertically
					matrix.preScale(1.0f, -1.0f);
					transY += height;
					break;
				}	
				case TRANS_MIRROR_ROT270:
				{
					// Scaling first and then rotating maps (x, y) to (y, x), which stays in
					// positive space, so no offset is added.
					matrix.preRotate(270);
					matrix.preScale(-1.0f, 1.0f);
					break;
				}
			}
			
			canvas.translate(transX, transY);
			canvas.concat(matrix);
			
			// The destination is now given in local coordinates, and the concatenated matrix
			// places it on screen.
			dstRect.left = 0;
			dstRect.right = width;
			dstRect.top = 0;
			dstRect.bottom = height;
		}
		
		// Restricts drawing to the destination rectangle.
		canvas.clipRect(dstRect, Region.Op.INTERSECT);
		canvas.drawBitmap(((SDKImageAndroid)image).bitmap, srcRect, dstRect, null);
		canvas.restore();
	}
	
	public void drawRect(int x, int y, int width, int height)
	{
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}
	
	public void drawArc(int x, int y, int width, int height, int start_angle, int arc_angle)
	{
		bounds.left = x;
		bounds.right = x + width;
		bounds.top = y;
		bounds.bottom = y + height;
		paint.setStyle(Paint.Style.STROKE);
		// False draws only the curved outline, without lines to the centre.
		canvas.drawArc(bounds, start_angle, arc_angle, false, paint);
	}
	
	public void drawLine(int x1, int y1, int x2, int y2)
	{
		canvas.drawLine(x1, y1, x2, y2, paint);
	}
	
	public void drawRoundRect(int x, int y, int width, int height, int arc_width, int arc_height)
	{
		bounds.left = x;
		bounds.right = x + width;
		bounds.top = y;
		bounds.bottom = y + height;
		paint.setStyle(Paint.Style.STROKE);
		// Halving turns the full arc width and height into the corner radii Canvas takes, so 10
		// and 6 give radii 5 and 3.
		canvas.drawRoundRect(bounds, (arc_width >> 1), (arc_height >> 1), paint);
	}
	
	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
	{
		// Cleared so the previous triangle's points are not kept; the fill closes the shape back
		// to the first point without an explicit close.
		path.reset();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
	}
	
	public void fillRect(int x, int y, int width, int height)
	{
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}
	
	public void fillArc(int x, int y, int width, int height, int start_angle, int arc_angle)
	{
		bounds.left = x;
		bounds.right = x + width;
		bounds.top = y;
		bounds.bottom = y + height;
		paint.setStyle(Paint.Style.FILL);
		// useCenter fills the wedge to the centre, not only the part cut off by the chord.
		canvas.drawArc(bounds, start_angle, arc_angle, true, paint);
	}
	
	public void fillRoundRect(int x, int y, int width, int height, int arc_width, int arc_height)
	{
		bounds.left = x;
		bounds.right = x + width;
		bounds.top = y;
		bounds.bottom = y + height;
		
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(bounds, arc_width >> 1, arc_height >> 1, paint);
	}
	
	public void init(Object target)
	{
		// Stores the target without checking it; anything other than a Canvas fails the cast here.
		this.canvas = (Canvas)target;
	}

	public void drawRGB(Object rgb_data, int offset, int scanlength, int x1, int y1, int width, int height, boolean alpha)
	{
		// rgb_data must be an int array, offset is the index of the first pixel, scanlength is the
		// number of ints per row, and alpha chooses whether the high byte is used as transparency
		// or ignored.
		canvas.drawBitmap((int[])rgb_data, offset, scanlength, x1, y1, width, height, alpha, null);
	}
}
