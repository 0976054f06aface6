package com.ea.BSC4.AAL;

import com.fentefen.android.tools.Image;

import java.io.IOException;

/**
 * #summary Set of tiles.
 * An AALTileset represents a set of tiles that are cut out of one image.
 * @see AALTileTransformation
 */
public class AALTileset
{
	// palette remapping isn't supported
	public static void setPaletteRemap(int[] p_paletteRemap)
	{
	}

	/**
	 * The transformation table is used to transform the orientation
	 * from AAL to MIDP.
	 */
	private static final int[] AAL_TO_MIDP_TRANSFORMATION_TABLE =
	{
		0, 6, 3, 5, 2, 4, 1, 7,
	};

	/**
	 * The inverse transformation table. Needed to convert the MIDP orientation
	 * into an AAL one.
	 */
	private static final int[] MIDP_TO_AAL_TRANSFORMATION_TABLE =
	{
		0, 6, 4, 2, 5, 3, 1, 7,
	};

	/**
	 * Flag if palette remapping is supported by the <b>Tileset</b>.
	 */
	public static final boolean PALETTE_REMAP_SUPPORTED = false;

	/**
	 * The tile image which is used for drawing map tiles and sprite frames.
	 */
	private Image m_image;

	/**
	 * Pre-calculated index map to allow duplicate tiles.
	 */
	private byte[] m_indexMap;

	/**
	 * The number of available tiles.
	 */
	private int m_numTiles;

	/**
	 * The rects for the tiles.
	 */
	private long[] m_rectsLong;

	/**
	 * The transformation mapped into MIDP representation to reduce
	 * conversion overhead.
	 */
	private int[] m_midpTransMap;

	public static AALTileset createTileset(int p_imageID, int[] p_tilesetRects, byte[] p_indexMap, byte[] p_transMap, boolean p_clipTilesetImage) throws IOException
	{
		// This overload returns a tileset with no image, rects or maps; its drawing and size
		// methods need the long-rect overload.
		AALTileset tileset = new AALTileset();
		return tileset;
	}

	public static AALTileset createTileset(int p_imageID, long[] p_tilesetRects, byte[] p_indexMap, byte[] p_transMap, boolean p_clipTilesetImage) throws IOException
	{
		// create instance
		AALTileset tileset = new AALTileset();
		// load image
		tileset.m_image = AALDevice.createImage(p_imageID);
		// assign index-map and number of tiles (for fast access)
		tileset.m_indexMap = p_indexMap;
		// The tile count is the index map length; several indices can point at the same rect.
		tileset.m_numTiles = p_indexMap.length;
		// Each long packs one rect as left in bits 48 to 63, top in bits 32 to 47, width in bits
		// 16 to 31 and height in bits 0 to 15.
		tileset.m_rectsLong = p_tilesetRects;

		// convert the original transformation map into MIDP representation
		// so later conversion isn't that expensive at drawing time
		tileset.m_midpTransMap = new int[p_transMap.length];
		for (int i = 0; i < p_transMap.length; i++)
		{
			// Each entry must be an AAL transformation from 0 to 7, or the table lookup throws.
			tileset.m_midpTransMap[i] = AAL_TO_MIDP_TRANSFORMATION_TABLE[p_transMap[i]];
		}

		AALMidlet.outputDebugString("AALTileset.createTileset(" + p_imageID + "): success");
		return tileset;
	}

	public int getNbTiles()
	{
		return m_numTiles;
	}

	public int getTileWidth(int p_tileIndex)
	{
		// The index map byte is masked to 0 to 255, so up to 256 distinct rects can be addressed.
		long tileRectLong = m_rectsLong[m_indexMap[p_tileIndex] & 0xff];
		int tileWidth = 0;
		//	important: LUT transformation into midp value first
		if ((m_midpTransMap[p_tileIndex] & 4) != 0)
		{
			tileWidth = (int)(tileRectLong & 0x0000ffffL);
		}
		else
		{
			tileWidth = (int)((tileRectLong >>> 16) & 0x0000ffffL);
		}
		return tileWidth;
	}

	public int getTileHeight(int p_tileIndex)
	{
		long tileRectLong = m_rectsLong[ m_indexMap[p_tileIndex] & 0xff];
		int tileHeight = 0;
		//	important: LUT transformation into midp value first
		if ((m_midpTransMap[p_tileIndex] & 4) != 0)
		{
			tileHeight = (int)((tileRectLong >>> 16) & 0x0000ffffL);
		}
		else
		{
			tileHeight = (int)((tileRectLong) & 0x0000ffffL);
		}
		return tileHeight;
	}

	public void drawTile(int p_tileIndex, int p_left, int p_top)
	{
		// convert rect structure

		long tileRectLong = m_rectsLong[m_indexMap[p_tileIndex] & 0xff];
		int height = (int)(tileRectLong) & 0xFFFF;
		int width = (int)(tileRectLong >>> 16) & 0xFFFF;
		int top = (int)(tileRectLong >>> 32) & 0xFFFF;
		int left = (int)(tileRectLong >>> 48) & 0xFFFF;


		// anchor 20 = LEFT | TOP
		AALDevice.s_activeGraphics.drawRegion(m_image, left, top, width, height,
			m_midpTransMap[p_tileIndex], p_left, p_top, 20);
	}

	public int getTileWidth(int p_tileIndex, int p_tileTransformation)
	{
		// In AAL form an odd value is a 90 or 270 degree turn, which swaps width and height again
		// on top of the tile's own transformation.
		return (p_tileTransformation & 1) != 0 ? getTileHeight(p_tileIndex) : getTileWidth(p_tileIndex);
	}

	public int getTileHeight(int p_tileIndex, int p_tileTransformation)
	{
		return (p_tileTransformation & 1) != 0 ? getTileWidth(p_tileIndex) : getTileHeight(p_tileIndex);
	}

	public void drawTile(int p_tileIndex, int p_tileTransformation, int p_left, int p_top)
	{
		// convert rect structure

		long tileRectLong = m_rectsLong[m_indexMap[p_tileIndex] & 0xff];
		int height = (int)(tileRectLong) & 0xFFFF;
		int width = (int)(tileRectLong >>> 16) & 0xFFFF;
		int top = (int)(tileRectLong >>> 32) & 0xFFFF;
		int left = (int)(tileRectLong >>> 48) & 0xFFFF;

		// Converted back to AAL form so it can index the combination table, then converted to MIDP
		// for drawing.
		int originalTransformation = MIDP_TO_AAL_TRANSFORMATION_TABLE[m_midpTransMap[p_tileIndex]];
		// Row is the requested modifier and column the tile's own orientation, e.g. modifier
		// ROTATION90 on a ROTATION270 tile gives NONE.
		int modifiedTransformation = AALTileTransformation.TRANSFORMATION_TABLE[(p_tileTransformation << 3) + originalTransformation];
		// use transformation table to create a representation that is directly passable into drawRegion and Sprite.setTransform
		AALDevice.s_activeGraphics.drawRegion(m_image, left, top, width, height,
			AAL_TO_MIDP_TRANSFORMATION_TABLE[modifiedTransformation], p_left, p_top, 20);
	}
}
