/*
 * Keeps a scrolling camera in 16.16 fixed point, with whole pixels in the upper 16 bits. After
 * cameraSetTrackingPoint, each updateCamera call eases the camera's top-left corner toward the
 * tracked point minus half the viewport. Reaching that spot centres the point on screen, and the
 * result is then clamped to the tilemap. The target is read through the stored array on every
 * update, so later changes to that array are followed. isCameraMoving reports when the camera has
 * settled within two pixels.
 */
package com.ea.BSC4.Battleship;

import com.ea.BSC4.Midlet.BSC4Midlet;

public class BSCamera
{
    private static int[] s_cameraTrackingCoords;
    private static int s_cameraTrackingCoordXOffset;
    private static int s_cameraTrackingCoordYOffset;
    public static int s_fpCameraPosX;
    public static int s_fpCameraPosY;
    private static int s_fpCameraEndX;
    private static int s_fpCameraEndY;
    /**
     * Easing divisor for each update step; it must be nonzero.
     */
    private static int s_cameraTrackingRatio;
    private static int s_cameraState;
    private static final int CAMERA_STATE_IDLE = 1;
    private static final int CAMERA_STATE_TRACKING = 2;


    /**
     * Holds the raw values last passed to initCameraPos, with no conversion.
     */
    public static int[] s_camPos = {0,0};

    public static void initCamera()
    {
        s_fpCameraPosX = 0;
        s_fpCameraPosY = 0;
        s_fpCameraEndX = 0;
        s_fpCameraEndY = 0;
        s_cameraTrackingRatio = 2;
        s_cameraState = CAMERA_STATE_IDLE;
    }

    /**
     * Takes 16.16 world coordinates and jumps straight to the centred position, with no easing.
     */
    public static void initCameraPos(int p_worldX, int p_worldY)
    {
        s_fpCameraPosX = p_worldX - ((BSC4Midlet.s_viewportWidth / 2) << 16);
        s_fpCameraPosY = p_worldY - ((BSC4Midlet.s_viewportHeight / 2) << 16);
        s_fpCameraEndX = s_fpCameraPosX;
        s_fpCameraEndY = s_fpCameraPosY;
        s_camPos[0] = p_worldX;
        s_camPos[1] = p_worldY;
    }

    /**
     * With ratio 2, a camera at 0 tracking a target 100 pixels away moves to 50, then 75, then
     * 87.5. Integer division truncates, so the step becomes zero once the raw gap is smaller than
     * the ratio.
     */
    public static void updateCamera()
    {
        // The camera stays frozen while the positioning state is 2
        if(BSPosition.s_bshpPositionState == BSPosition.BSHPPOS_STATE_PLACEMENT)
            return;

        int fpTrackingX, fpTrackingY;
        int fpMaxCameraX, fpMaxCameraY;


        switch(s_cameraState)
        {
            case CAMERA_STATE_TRACKING:
                // Compute center position
                fpTrackingX = (s_cameraTrackingCoords[s_cameraTrackingCoordXOffset] - ((BSC4Midlet.s_viewportWidth / 2) << 16));
                fpTrackingY = (s_cameraTrackingCoords[s_cameraTrackingCoordYOffset] - ((BSC4Midlet.s_viewportHeight / 2) << 16));

                // Update camera position
                s_fpCameraPosX += ((fpTrackingX - s_fpCameraPosX) / s_cameraTrackingRatio);
                s_fpCameraPosY += ((fpTrackingY - s_fpCameraPosY) / s_cameraTrackingRatio);
                break;
        }

        // Ensure camera is inside map
        fpMaxCameraX = (BSC4Midlet.s_tilemapWidth - BSC4Midlet.s_viewportWidth) << 16;
        fpMaxCameraY = (BSC4Midlet.s_tilemapHeight - BSC4Midlet.s_viewportHeight) << 16;
        s_fpCameraPosX = BSC4Midlet.castMinMax(s_fpCameraPosX, 0, fpMaxCameraX);
        s_fpCameraPosY = BSC4Midlet.castMinMax(s_fpCameraPosY, 0, fpMaxCameraY);
        s_fpCameraEndX = BSC4Midlet.castMinMax(s_fpCameraEndX, 0, fpMaxCameraX);
        s_fpCameraEndY = BSC4Midlet.castMinMax(s_fpCameraEndY, 0, fpMaxCameraY);
    }

    public static void cleanupCamera()
    {

    }

    public static void cameraSetTrackingPoint(int[] p_trackingCoords, int p_trackingCoordsOffsetX, int p_trackingCoordsOffsetY, int p_trackingRatio)
    {
        s_cameraState = CAMERA_STATE_TRACKING;
        s_cameraTrackingCoords = p_trackingCoords;
        s_cameraTrackingCoordXOffset = p_trackingCoordsOffsetX;
        s_cameraTrackingCoordYOffset = p_trackingCoordsOffsetY;
        s_cameraTrackingRatio = p_trackingRatio;
    }

    /**
     * Treats the array as interleaved x,y pairs: pair 3 reads entries 6 and 7, and the ratio is
     * set to 2.
     */
    public static void cameraSetTrackingPoint(int[] p_trackingCoords, int p_trackingCoordsOffset)
    {
        s_cameraState = CAMERA_STATE_TRACKING;
        s_cameraTrackingCoords = p_trackingCoords;
        s_cameraTrackingCoordXOffset = p_trackingCoordsOffset << 1;
        s_cameraTrackingCoordYOffset = (p_trackingCoordsOffset << 1) + 1;
        s_cameraTrackingRatio = 2;
    }

    /**
     * Both the target and the position are cut to whole pixels. The camera counts as moving unless
     * both axes are within 2 pixels; the idle state always reports false.
     */
    public static boolean isCameraMoving()
    {
        boolean l_IsMoving;
        int l_theoricalCoordX;
        int l_theoricalCoordY;
        int l_coordX;
        int l_coordY;

        switch(s_cameraState)
        {
            case CAMERA_STATE_TRACKING:
                l_theoricalCoordX = (s_cameraTrackingCoords[s_cameraTrackingCoordXOffset] - ((BSC4Midlet.s_viewportWidth / 2) << 16)) >> 16;
                l_theoricalCoordY = (s_cameraTrackingCoords[s_cameraTrackingCoordYOffset] - ((BSC4Midlet.s_viewportHeight / 2) << 16)) >> 16;
                l_coordX = s_fpCameraPosX >> 16;
                l_coordY = s_fpCameraPosY >> 16;
                l_IsMoving = !(isInInterval(l_theoricalCoordX, l_coordX, 2) && isInInterval(l_theoricalCoordY, l_coordY, 2));
                break;
            default:
                l_IsMoving = false;
                break;
        }
        return l_IsMoving;
    }

    private static boolean isInInterval(int p_value1, int p_value2, int p_precision)
    {
        // Inclusive on both ends: with value1 100 and precision 2, values 98 to 102 pass and 97
        // fails.
        return ((p_value1 - p_precision) <= p_value2 && p_value2 <= (p_value1 + p_precision));
    }
}
