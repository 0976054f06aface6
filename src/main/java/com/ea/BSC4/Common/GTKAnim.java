/*
 * Holds one animation loaded from a file and plays instances of it, each instance being a single
 * int that packs playback time, frame and direction. loadAnimation reads the header, sizes the
 * model, then passes every layer to addFrameLayer, which fills a flat per-layer array and the
 * cumulative frame end times. Callers start an instance with startInstanceAtFrame or
 * startInstanceFromEnd, keep the int returned by updateInstance each tick, and pass it to a
 * drawInstance overload. That overload turns the frame into a range of layers and draws each tile
 * shifted by its transformed hotspot.
 */
package com.ea.BSC4.Common;

import com.ea.BSC4.AAL.AALDevice;
import com.ea.BSC4.AAL.AALMidlet;
import com.ea.BSC4.AAL.AALTileTransformation;
import com.ea.BSC4.AAL.AALTileset;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Data model for an animation
 */
public final class GTKAnim {
    
    /* File format:
     * byte:  possibleTransformations     (in [0, 255])
     * byte:  nbFrames                    (in [0, 255])
     * byte:  nbTotalLayers               (in [0, 255])
     * [ // First frame is at index 0
     *   short: frameDuration             (in [0, 32767])
     *   byte:  nbLayers                  (in [0, 255])
     *   "while(nbLayers--)"
     *   byte:  tilesetIndex              (in [0, 255])
     *   short: hotspotX                  (in [-32768, 32767])
     *   short: hotspotY                  (in [-32768, 32767])
     * ]
     */

    /**
     * Constant associated to model's behaviour.
     * Play once when selected:
     * once the last frame is reached, an instance stops.
     */
    public static final int BEHAVIOR_LOOP_ONCE = 0;

    /**
     * Constant associated to model's behaviour.
     * Play automatically and restart at frame 0 after last frame.
     */
    public static final int BEHAVIOR_LOOP_RESTART = 1;

    /**
     * Constant associated to model's behaviour.
     * Play automatically forth then back.
     */
    public static final int BEHAVIOR_LOOP_PING = 2;

    /**
     * Behaviour word layout: bits 0-1 hold the loop mode, bits 8-15 the possible-transformations
     * byte read from the file.
     */
    private static final int BEHAVIOR_LOOP_MASK = 0x3;
    private static final int BEHAVIOR_POSSIBLE_TRANSFORMATIONS_BITSHIFT = 8;
    private static final int BEHAVIOR_POSSIBLE_TRANSFORMATIONS_MASK = 0xFF << BEHAVIOR_POSSIBLE_TRANSFORMATIONS_BITSHIFT;

    //Internal info: tileIndex[3*layer+0], hotspotX[3*layer+1], hotspotY[3*layer+2] 
    private short[] m_modelLayerDataArrayShort;
    private byte[] m_modelFrameToLayerIndices; //Last global layer index of each frame; null if one layer per frame
    private short[] m_modelFrameTimeLimit; //Cumulative end time of each frame; last element is the total duration
    /**
     * Sum of frame durations, each frame counted once; durations 100, 50 and 200 give 350.
     */
    private int m_modelTotalDuration;
    
    /**
     * Shared scratch space: slots 0-1 take a transformed hotspot and slots 2-5 a frame box.
     * computeGlobalBoundingBox can therefore collect a frame box while computeFrameBoundingBox
     * writes hotspots into the same array.
     */
    private static final int[] s_tempBuffer = new int[6];
    private static final int TEMP_BUFFER_OFFSET_HOT_SPOT = 0;
    private static final int TEMP_BUFFER_OFFSET_FRAME_BOUNDING_BOX = 2;
    private static final int SIZEOF_TEMP_BUFFER = 6;

    private int m_modelBehaviour;

    /**
     * Allocates three shorts per layer and one time limit per frame. The frame-to-layer table is
     * made only when the counts differ. When they are equal, frame i is taken to own exactly layer
     * i, so such a file must hold one layer per frame.
     */
    public GTKAnim(int p_nbFrames, int p_nbLayers, int p_loopMode, int p_possibleTransformations) {
        m_modelLayerDataArrayShort = new short[3 * p_nbLayers];
        if (p_nbFrames != p_nbLayers) m_modelFrameToLayerIndices = new byte[p_nbFrames];
        m_modelFrameTimeLimit = new short[p_nbFrames];
        m_modelBehaviour = (p_possibleTransformations << BEHAVIOR_POSSIBLE_TRANSFORMATIONS_BITSHIFT) | p_loopMode;
    }


    /**
     * Layers must arrive in frame order with rising global indices. Each call overwrites the
     * frame's table entry, so it ends up holding the frame's last layer.
     */
    public void addFrameLayer(int p_frameIndex, int p_globalLayerIndex, int p_layerTileIndex, int p_frameDuration, int p_hotspotX, int p_hotspotY) {
        //Inputs are obviously true
        int layerOffset = 3 * p_globalLayerIndex;
        m_modelLayerDataArrayShort[layerOffset++] = (short)p_layerTileIndex;
        m_modelLayerDataArrayShort[layerOffset++] = (short)p_hotspotX;
        m_modelLayerDataArrayShort[layerOffset++] = (short)p_hotspotY;
        if (null != m_modelFrameToLayerIndices) m_modelFrameToLayerIndices[p_frameIndex] = (byte)p_globalLayerIndex;
        // Only the frame's first layer finds the limit still 0, so later layers of the same frame
        // neither rewrite it nor add their duration again.
        if (0 == m_modelFrameTimeLimit[p_frameIndex]) {
            // Durations 100, 50 and 200 give limits 100, 150 and 350. The running total is cast to
            // short, so it must stay within 32767.
            m_modelFrameTimeLimit[p_frameIndex] = (short)((0 == p_frameIndex) ? p_frameDuration : m_modelFrameTimeLimit[p_frameIndex - 1] + p_frameDuration);
            m_modelTotalDuration += p_frameDuration;
        }
    }

    public void setLoopMode(int p_loopMode) {
        // Clears bits 0-1 and ORs in the new mode, leaving the transformation byte intact.
        // p_loopMode must fit in two bits.
        m_modelBehaviour = (m_modelBehaviour & ~BEHAVIOR_LOOP_MASK) | p_loopMode;
    }

    public int getLoopMode() {
        return m_modelBehaviour & BEHAVIOR_LOOP_MASK;
    }

    private boolean isComposite() {
        return (m_modelFrameToLayerIndices != null);
    }

    public int getPossibleTransformations() {
        return (m_modelBehaviour & BEHAVIOR_POSSIBLE_TRANSFORMATIONS_MASK) >>> BEHAVIOR_POSSIBLE_TRANSFORMATIONS_BITSHIFT;
    }

    public int getNbFrames() {
        return m_modelFrameTimeLimit.length;
    }

    public int getTotalDuration() {
        return m_modelTotalDuration;
    }

    public int getNbTotalLayers() {
        return m_modelLayerDataArrayShort.length / 3;
    }

    /**
     * With frames of 2, 1 and 3 layers, the table holds 1, 2 and 5. Frame 2 then spans layers 3 to
     * 5, and this returns 3.
     */
    public int getNbLayersAtFrame(int p_frameIndex) {
        //Inputs are obviously true
        int firstLayerIndex = getFirstLayerIndexAtFrame(p_frameIndex);
        int lastLayerIndex = getLastLayerIndexAtFrame(p_frameIndex);
        return lastLayerIndex - firstLayerIndex + 1;
    }

//Overall Layer ID from a specific frame
    private int getFirstLayerIndexAtFrame(int p_frameIndex) {
        //Inputs are obviously true
        int result = p_frameIndex;
        // Without the table, frame i has layer i. With it, the first layer follows the previous
        // frame's last one. Masking with 0xFF reads the byte back unsigned, allowing indices up to
        // 255.
        if (isComposite() && (0 != p_frameIndex)) result = (0xFF & m_modelFrameToLayerIndices[p_frameIndex - 1]) + 1;
        return result;
    }

    private int getLastLayerIndexAtFrame(int p_frameIndex) {
        //Inputs are obviously true
        int result = p_frameIndex;
        // Returns a global layer index, not an array offset; callers multiply it by 3 before
        // reading layer data.
        if (isComposite()) result = 0xFF & m_modelFrameToLayerIndices[p_frameIndex];
        return result;
    }


//Info on a specific Layer
    private int getLayerTileIndex(int p_layerOffset) {
        // p_layerOffset is an array offset (global layer index times 3), with hotspot X and Y
        // following at +1 and +2.
        return m_modelLayerDataArrayShort[p_layerOffset];
    } 

    private int getLayerHotspotX(int p_layerOffset) {
        return m_modelLayerDataArrayShort[p_layerOffset + 1];
    } 

    private int getLayerHotspotY(int p_layerOffset) {
        return m_modelLayerDataArrayShort[p_layerOffset + 2];
    } 

    
    /**
     * Unions the boxes of all frames under one transformation and writes left, top, right and
     * bottom at p_outputOffset. Frame 0 seeds min and max with real values; the loop then visits
     * frame 0 again, which leaves the seed unchanged.
     */
    public void computeGlobalBoundingBox(AALTileset p_modelTileset, int p_tileTransformation, int[] p_outputArray, int p_outputOffset) {
        int nbFrames = m_modelFrameTimeLimit.length;
        int[] frameRectangle = s_tempBuffer;
        // Frame boxes go to offset 2 because computeFrameBoundingBox writes hotspots into slots
        // 0-1 of the same buffer.
        computeFrameBoundingBox(0, p_modelTileset, p_tileTransformation, frameRectangle, TEMP_BUFFER_OFFSET_FRAME_BOUNDING_BOX);
        int boundingLeft = frameRectangle[TEMP_BUFFER_OFFSET_FRAME_BOUNDING_BOX + 0];
        int boundingTop = frameRectangle[TEMP_BUFFER_OFFSET_FRAME_BOUNDING_BOX + 1];
        int boundingRight = frameRectangle[TEMP_BUFFER_OFFSET_FRAME_BOUNDING_BOX + 2];
        int boundingBottom = frameRectangle[TEMP_BUFFER_OFFSET_FRAME_BOUNDING_BOX + 3];
        for (int i = 0 ; i < nbFrames ; ++i) {
            computeFrameBoundingBox(i, p_modelTileset, p_tileTransformation, frameRectangle, TEMP_BUFFER_OFFSET_FRAME_BOUNDING_BOX);
            boundingLeft = Math.min(boundingLeft, frameRectangle[TEMP_BUFFER_OFFSET_FRAME_BOUNDING_BOX + 0]);
            boundingTop = Math.min(boundingTop, frameRectangle[TEMP_BUFFER_OFFSET_FRAME_BOUNDING_BOX + 1]);
            boundingRight = Math.max(boundingRight, frameRectangle[TEMP_BUFFER_OFFSET_FRAME_BOUNDING_BOX + 2]);
            boundingBottom = Math.max(boundingBottom, frameRectangle[TEMP_BUFFER_OFFSET_FRAME_BOUNDING_BOX + 3]);
        }
        p_outputArray[p_outputOffset++] = boundingLeft;
        p_outputArray[p_outputOffset++] = boundingTop;
        p_outputArray[p_outputOffset++] = boundingRight;
        p_outputArray[p_outputOffset++] = boundingBottom;
    }

    /**
     * Computes the box, relative to the draw point, that all layers of one frame cover. Each layer
     * spans from minus its transformed hotspot to that point plus the width and height the tileset
     * reports for the tile and transformation. For hotspot (10, 20) and a 32 by 16 tile this gives
     * -10, -20, 22 and -4.
     */
    public void computeFrameBoundingBox(int p_frameIndex, AALTileset p_modelTileset, int p_tileTransformation, int[] p_outputArray, int p_outputOffset) {
        int currentLayerIndex = getFirstLayerIndexAtFrame(p_frameIndex) * 3;
        int lastLayerIndex = getLastLayerIndexAtFrame(p_frameIndex) * 3;
        int[] hotspotArray = s_tempBuffer;
        // Seeds the box as a zero-size point at the first layer's origin; the loop then includes
        // that layer fully.
        computeTransformedHotspot(currentLayerIndex, p_modelTileset, p_tileTransformation, hotspotArray, 0);
        int boundingLeft = -hotspotArray[0];
        int boundingTop = -hotspotArray[1];
        int boundingRight = boundingLeft;
        int boundingBottom = boundingTop;
        while (currentLayerIndex <= lastLayerIndex) {
            int tileIndex = getLayerTileIndex(currentLayerIndex);
            computeTransformedHotspot(currentLayerIndex, p_modelTileset, p_tileTransformation, hotspotArray, 0);
            //The Hotspot actually denotes layer origin,
            //the final drawTransformed offset is the opposite
            int layerLeft = -hotspotArray[0];
            int layerTop = -hotspotArray[1];
            int layerRight = layerLeft + p_modelTileset.getTileWidth(tileIndex, p_tileTransformation);
            int layerBottom = layerTop + p_modelTileset.getTileHeight(tileIndex, p_tileTransformation);
            boundingLeft = Math.min(boundingLeft, layerLeft);
            boundingTop = Math.min(boundingTop, layerTop);
            boundingRight = Math.max(boundingRight, layerRight);
            boundingBottom = Math.max(boundingBottom, layerBottom);
            currentLayerIndex += 3;
        }
        p_outputArray[p_outputOffset++] = boundingLeft;
        p_outputArray[p_outputOffset++] = boundingTop;
        p_outputArray[p_outputOffset++] = boundingRight;
        p_outputArray[p_outputOffset++] = boundingBottom;
    }

    /**
     * Maps a layer's hotspot into the transformed tile's coordinates using the tileset's width and
     * height for the tile. For a 32 by 16 tile with hotspot (10, 4), ROTATION180 gives (22, 12)
     * and ROTATION90 gives (4, 22). Any value not listed leaves the hotspot as stored.
     */
    public void computeTransformedHotspot(int p_layerOffset, AALTileset p_modelTileset, int p_tileTransformation, int[] p_outputArray, int p_outputOffset) {
        int hotspotX = getLayerHotspotX(p_layerOffset);
        int hotspotY = getLayerHotspotY(p_layerOffset);
        int transformedHotspotX = hotspotX;
        int transformedHotspotY = hotspotY;
        switch (p_tileTransformation) {
            case AALTileTransformation.ROTATION90: {
                transformedHotspotX = hotspotY;
                transformedHotspotY = p_modelTileset.getTileWidth(getLayerTileIndex(p_layerOffset)) - hotspotX;
            } break;
            case AALTileTransformation.ROTATION180: {
                transformedHotspotX = p_modelTileset.getTileWidth(getLayerTileIndex(p_layerOffset)) - hotspotX;
                transformedHotspotY = p_modelTileset.getTileHeight(getLayerTileIndex(p_layerOffset)) - hotspotY;
            } break;
            case AALTileTransformation.ROTATION270: {
                transformedHotspotX = p_modelTileset.getTileHeight(getLayerTileIndex(p_layerOffset)) - hotspotY;
                transformedHotspotY = hotspotX;
            } break;
            case AALTileTransformation.MIRRORED: {
                transformedHotspotX = p_modelTileset.getTileWidth(getLayerTileIndex(p_layerOffset)) - hotspotX;
                transformedHotspotY = hotspotY;
            } break;
            case AALTileTransformation.MIRRORED_ROTATION90: {
                transformedHotspotX = hotspotY;
                transformedHotspotY = hotspotX;
            } break;
            case AALTileTransformation.MIRRORED_ROTATION180: {
                transformedHotspotX = hotspotX;
                transformedHotspotY = p_modelTileset.getTileHeight(getLayerTileIndex(p_layerOffset)) - hotspotY;
            } break;
            case AALTileTransformation.MIRRORED_ROTATION270: {
                transformedHotspotX = p_modelTileset.getTileHeight(getLayerTileIndex(p_layerOffset)) - hotspotY;
                transformedHotspotY = p_modelTileset.getTileWidth(getLayerTileIndex(p_layerOffset)) - hotspotX;
            } break;
        }
        p_outputArray[p_outputOffset + 0] = transformedHotspotX;
        p_outputArray[p_outputOffset + 1] = transformedHotspotY;
    }


//Instanciation
    private static final int INSTANCE_STATE_BIT_MASK = 0x3;
    /**
     * An instance int packs state in bits 0-1, frame in bits 2-15 and time in bits 16-31. Frames
     * therefore fit 0-16383, and times read back as 0-65535.
     */
    private static final int INSTANCE_STATE_BIT_SHIFT = 0;
    
    private static final int INSTANCE_FRAME_BIT_MASK = 0xFFFF & ~INSTANCE_STATE_BIT_MASK;
    private static final int INSTANCE_FRAME_BIT_SHIFT = 2;
    
    private static final int INSTANCE_TIME_BIT_MASK = 0xFFFFFFFF & ~(INSTANCE_STATE_BIT_MASK | INSTANCE_FRAME_BIT_MASK);
    private static final int INSTANCE_TIME_BIT_SHIFT = 16;

    public static final int STATE_STOPPED = 0x0;
    public static final int STATE_FORWARD = 0x1;
    public static final int STATE_BACKWARD = 0x2;

    private static void checkInstanceFieldLengths(int p_time, int p_frameIndex) {
    }

    /**
     * Packs without masking, so values outside their field's range spill into neighbouring fields.
     * Time 120, frame 1 and forward give (120 << 16) | (1 << 2) | 1 = 7864325.
     */
    private int createInstance(int p_currentTime, int p_currentFrame, int p_currentState) {
        return (p_currentTime << INSTANCE_TIME_BIT_SHIFT)
               | (p_currentFrame << INSTANCE_FRAME_BIT_SHIFT)
               | (p_currentState << INSTANCE_STATE_BIT_SHIFT);
    }

    /**
     * Starts forward at the frame's first moment, which is the previous frame's end; with limits
     * 100, 150 and 350, frame 2 starts at 150.
     */
    public int startInstanceAtFrame(int p_frameIndex) {
        return createInstance((0 == p_frameIndex)?0:m_modelFrameTimeLimit[p_frameIndex - 1], p_frameIndex, STATE_FORWARD);
    }

    public int startInstanceFromEnd() {
        return createInstance(m_modelTotalDuration, m_modelFrameTimeLimit.length - 1, STATE_BACKWARD);
    }

    public static int getInstanceCurrentTime(int p_instance) {
        // The unsigned shift keeps the 16-bit time non-negative even when the packed int's sign
        // bit is set.
        return (INSTANCE_TIME_BIT_MASK & p_instance) >>> INSTANCE_TIME_BIT_SHIFT;
    }

    public static int getInstanceCurrentFrame(int p_instance) {
        return (INSTANCE_FRAME_BIT_MASK & p_instance) >>> INSTANCE_FRAME_BIT_SHIFT;
    }

    public static int getInstanceCurrentState(int p_instance) {
        return INSTANCE_STATE_BIT_MASK & p_instance;
    }



    /**
     * Returns a new instance int, so callers must store the result. Time moves first according to
     * direction, then the loop mode decides whether to stop, wrap or turn. Finally the frame is
     * searched step by step from the current one, which works because time moves only one way per
     * state.
     */
    public int updateInstance(int p_instance, int p_elapsedTime) {
        int instanceCurrentState = getInstanceCurrentState(p_instance);
        int instanceCurrentFrame = getInstanceCurrentFrame(p_instance);
        int instanceCurrentTime = getInstanceCurrentTime(p_instance);
        switch (instanceCurrentState) {
            case STATE_STOPPED: { // Do nothing
            } break;
            case STATE_FORWARD: { instanceCurrentTime += p_elapsedTime;} break;
            case STATE_BACKWARD: { instanceCurrentTime -= p_elapsedTime;} break;
        }
        switch (m_modelBehaviour & BEHAVIOR_LOOP_MASK) {
            // Time exactly 0 counts as an end, so a forward instance at time 0 given zero elapsed
            // time stops too. A stopped instance skips the frame search below and keeps its frame.
            case BEHAVIOR_LOOP_ONCE: {
                if ((instanceCurrentTime >= m_modelTotalDuration) || (instanceCurrentTime <= 0)) {
                    instanceCurrentState = STATE_STOPPED;
                }
            } break;
            // Subtracts the total once and resets the frame so the forward search restarts from 0.
            // With a total of 350, time 340 plus 30 gives 20 on frame 0.
            case BEHAVIOR_LOOP_RESTART: {
                if (instanceCurrentTime >= m_modelTotalDuration) {
                    instanceCurrentTime -= m_modelTotalDuration;
                    instanceCurrentFrame = 0;
                }
            } break;
            case BEHAVIOR_LOOP_PING: {
                // Ping flips direction at each end. A time past the end moves back in on the next
                // update; a time below zero, which the instance cannot hold, is clamped to 0.
                if (instanceCurrentTime < 0) {
                    instanceCurrentState = STATE_FORWARD;
                    instanceCurrentTime = 0;
                } else if (instanceCurrentTime >= m_modelTotalDuration) {
                    // Time is left past the end here, so the backward search keeps the last frame
                    // until time falls below the previous frame's limit.
                    instanceCurrentState = STATE_BACKWARD;
                }
            } break;
        }

        switch (instanceCurrentState) {
            case STATE_STOPPED: { // Do nothing because STATE_STOPPED is the default state, for visbility sake leave it in here
            } break;
            // Forward or Backward
            case STATE_FORWARD: {
                // Advances while the time has reached the current frame's end, never past the last
                // frame. With limits 100, 150 and 350, frame 0 at time 160 steps to frame 2.
                int lastFrame = m_modelFrameTimeLimit.length - 1;
                while ((instanceCurrentFrame < lastFrame)
                       && (instanceCurrentTime >= m_modelFrameTimeLimit[instanceCurrentFrame])) {
                    instanceCurrentFrame++;
                }
            } break;
            case STATE_BACKWARD: {
                // Steps back while the time is before the previous frame's end. Frame 2 at time
                // 120 moves to frame 1, since 120 is below 150 but not below 100.
                while ((instanceCurrentFrame > 0)
                       && (instanceCurrentTime < m_modelFrameTimeLimit[instanceCurrentFrame - 1])) {
                    instanceCurrentFrame--;
                }
            } break;
        }
        
        checkInstanceFieldLengths(instanceCurrentTime, instanceCurrentFrame);
        
        return createInstance(instanceCurrentTime, instanceCurrentFrame, instanceCurrentState);
    }

    private void checkPossibleTransformation(int p_transformation) {
    }

    /**
     * Draws every layer of the current frame in stored order, each placed so its transformed
     * hotspot lands on (p_x, p_y). Only the frame field of the instance is read.
     */
    public void drawInstance(int p_instance, AALTileset p_modelTileset, int p_x, int p_y, int p_transformation) {
        checkPossibleTransformation(p_transformation);
        int currentFrameIndex = getInstanceCurrentFrame(p_instance);
        int currentLayerIndex = getFirstLayerIndexAtFrame(currentFrameIndex);
        int lastLayerIndex = getLastLayerIndexAtFrame(currentFrameIndex);
        // x + (x << 1) multiplies by 3, turning layer indices into array offsets.
        currentLayerIndex += (currentLayerIndex << 1);
        lastLayerIndex += (lastLayerIndex << 1);
        int[] hotspotArray = s_tempBuffer;
        while (currentLayerIndex <= lastLayerIndex) {
            computeTransformedHotspot(currentLayerIndex, p_modelTileset, p_transformation, hotspotArray, TEMP_BUFFER_OFFSET_HOT_SPOT);
            p_modelTileset.drawTile(getLayerTileIndex(currentLayerIndex),
                                    p_transformation,
                                    p_x - hotspotArray[0],
                                    p_y - hotspotArray[1]);
            currentLayerIndex += 3;
        }
    }

    /**
     * Like the plain overload, but skips any layer whose tile index appears in p_tilesDisabled
     * from p_tilesDisabledOffset for p_tilesDisabledLength entries; a length of 0 draws
     * everything.
     */
    public void drawInstance(int p_instance, AALTileset p_modelTileset, int[] p_tilesDisabled, int p_tilesDisabledOffset, int p_tilesDisabledLength, 
    						 int p_x, int p_y, int p_transformation) {
    	checkPossibleTransformation(p_transformation);
    	int currentFrameIndex = getInstanceCurrentFrame(p_instance);
        int currentLayerIndex = getFirstLayerIndexAtFrame(currentFrameIndex);
        int lastLayerIndex = getLastLayerIndexAtFrame(currentFrameIndex);
        currentLayerIndex += (currentLayerIndex << 1);
        lastLayerIndex += (lastLayerIndex << 1);
        int[] hotspotArray = s_tempBuffer;
        while (currentLayerIndex <= lastLayerIndex) {
            computeTransformedHotspot(currentLayerIndex, p_modelTileset, p_transformation, hotspotArray, TEMP_BUFFER_OFFSET_HOT_SPOT);
            int tile = getLayerTileIndex(currentLayerIndex);
            for (int i = 0; i < p_tilesDisabledLength; ++i) {
            	if (p_tilesDisabled[i + p_tilesDisabledOffset] == tile) {
            		// -1 marks the layer as skipped. Tile indices read by loadAnimation are 0-255,
            		// so the marker cannot match a real tile.
            		tile = -1;
            		break;
            	}
            }
            if (tile >= 0) {
                p_modelTileset.drawTile(tile,
                                        p_transformation,
                                        p_x - hotspotArray[0],
                                        p_y - hotspotArray[1]);
            }
            currentLayerIndex += 3;
        }
	}


    /**
     * Draws one layer, with p_layerIndex counted from the frame's first layer. It must be below
     * getNbLayersAtFrame for the current frame, since nothing here checks against the frame's last
     * layer.
     */
    public void drawInstance(int p_instance, AALTileset p_modelTileset, int p_layerIndex, int p_x, int p_y, int p_transformation) {
        checkPossibleTransformation(p_transformation);
        int currentFrameIndex = getInstanceCurrentFrame(p_instance);
        int currentLayerIndex = getFirstLayerIndexAtFrame(currentFrameIndex);
        currentLayerIndex += p_layerIndex;
        currentLayerIndex += (currentLayerIndex << 1);
        int[] hotspotArray = s_tempBuffer;
        computeTransformedHotspot(currentLayerIndex, p_modelTileset, p_transformation, hotspotArray, TEMP_BUFFER_OFFSET_HOT_SPOT);
        p_modelTileset.drawTile(getLayerTileIndex(currentLayerIndex),
                                p_transformation,
                                p_x - hotspotArray[0],
                                p_y - hotspotArray[1]);
    }

    /**
     * Reads the format in one pass: header bytes unsigned, each frame's signed duration and layer
     * count, then each layer's unsigned tile and signed hotspot. Global indices run on across
     * frames, so the header's total layer count must cover the sum of the per-frame counts.
     */
    public static GTKAnim loadAnimation(int p_fileId, int p_loopMode) throws IOException {
    	AALMidlet.checkLargeElapsedTime();
        DataInputStream stream = AALDevice.openFileAsStream(p_fileId);
        int possibleTransformations = stream.readUnsignedByte();
        int nbFrames = stream.readUnsignedByte();
        int nbTotalLayers = stream.readUnsignedByte();
        GTKAnim animation = new GTKAnim(nbFrames, nbTotalLayers, p_loopMode, possibleTransformations);
        int layerGlobalIndex = 0;
        for (int i = 0 ; i < nbFrames ; ++i) {
            int duration = stream.readShort();
            int nbLayers = stream.readUnsignedByte();
            for (int j = 0 ; j < nbLayers ; ++j) {
                int tilesetIndex = stream.readUnsignedByte();
                int hotspotX = stream.readShort();
                int hotspotY = stream.readShort();
                // Every layer of a frame passes the same duration, and addFrameLayer counts it
                // once. A frame with no layers never gets here, so its limit stays 0 and its
                // duration is not added.
                animation.addFrameLayer(i, layerGlobalIndex, tilesetIndex, duration, hotspotX, hotspotY);
                ++layerGlobalIndex;
            }
        }
        stream.close();
        AALMidlet.checkLargeElapsedTime();
        return animation;
    }

}
