/*
 * Checks BSC4Midlet's static helpers without a host: clamping, bit counting, wrapping addition,
 * interpolation and random ranges. It also drives an animation instance built from GTKAnim,
 * stepped with the shared clamped elapsed time.
 */
package com.ea.BSC4.Midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ea.BSC4.AAL.AALMidlet;
import com.ea.BSC4.Common.GTKAnim;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BSC4MidletToolsTest {
	@Test
	public void clampsBitCountsWrapsAndInterpolates() {
		// the lower bound wins when the bounds cross
		assertEquals(5, BSC4Midlet.castMinMax(3, 5, 4));
		// Here 9 is above the upper bound 4, so it is cut to 4; on the next line -2 lies between
		// -3 and 4 and is kept.
		assertEquals(4, BSC4Midlet.castMinMax(9, 0, 4));
		assertEquals(-2, BSC4Midlet.castMinMax(-2, -3, 4));
		// 0x1AA is 1 1010 1010 in binary; only the low eight bits, 0xAA, are counted, giving four
		// set bits.
		assertEquals(4, BSC4Midlet.hw8(0x1AA));
		assertEquals(0, BSC4Midlet.addValueInLimitedArea(1, 1, 0, 1));
		assertEquals(4, BSC4Midlet.addValueInLimitedArea(2, -1, 2, 4));
		// The last argument is a change added to the start value: halfway through 500, 320 +
		// (-160) / 2 = 240. Past the end the result stays at 160, and before the start it stays at
		// 320.
		assertEquals(240, BSC4Midlet.toolsInterpolatePosition(250, 0, 500, 320, -160));
		assertEquals(160, BSC4Midlet.toolsInterpolatePosition(900, 0, 500, 320, -160));
		assertEquals(320, BSC4Midlet.toolsInterpolatePosition(-10, 0, 500, 320, -160));
		// With crossed bounds, the first bound, 7, comes back.
		assertEquals(7, BSC4Midlet.getRandomInt(7, 3));
		for (int i = 0; i < 50; i++) {
			// Both bounds are inclusive, so every draw lies between -1 and 1.
			int value = BSC4Midlet.getRandomInt(-1, 1);
			assertTrue(value >= -1 && value <= 1);
		}
	}

	@Test
	public void animInstancesStartRunAndStop() {
		// two frames of 100 ms, played once
		GTKAnim anim = new GTKAnim(2, 2, GTKAnim.BEHAVIOR_LOOP_ONCE, 0);
		anim.addFrameLayer(0, 0, 0, 100, 0, 0);
		anim.addFrameLayer(1, 1, 0, 100, 0, 0);
		BSC4Midlet.s_anims[0] = anim;
		BSC4Midlet.toolsRestartAnimInstance(0);
		// Each step advances 60 ms, so the 200 ms of the two frames run out after a few updates,
		// and the once-only instance stops.
		AALMidlet.s_elapsedTimeClamped = 60;
		BSC4Midlet.toolsUpdateAnimsInstances(0, 0);
		BSC4Midlet.toolsUpdateAnimInstance(0);
		assertTrue(BSC4Midlet.toolsIsAnimInstanceRunning(0));
		BSC4Midlet.toolsUpdateAnimInstance(0);
		BSC4Midlet.toolsUpdateAnimInstance(0);
		assertFalse(BSC4Midlet.toolsIsAnimInstanceRunning(0));
		BSC4Midlet.toolsRestartAnimInstance(0);
		assertTrue(BSC4Midlet.toolsIsAnimInstanceRunning(0));

		// played forth then back: passing the start turns it forward again from 0
		GTKAnim ping = new GTKAnim(2, 2, GTKAnim.BEHAVIOR_LOOP_PING, 0);
		ping.addFrameLayer(0, 0, 0, 100, 0, 0);
		ping.addFrameLayer(1, 1, 0, 100, 0, 0);
		// Started from its end, the instance is advanced 250 ms and then 150 ms. It ends moving
		// forward at 150 ms, which lies in the second 100 ms frame, frame 1.
		int instance = ping.updateInstance(ping.updateInstance(ping.startInstanceFromEnd(), 250), 150);
		assertEquals(GTKAnim.STATE_FORWARD, GTKAnim.getInstanceCurrentState(instance));
		assertEquals(150, GTKAnim.getInstanceCurrentTime(instance));
		assertEquals(1, GTKAnim.getInstanceCurrentFrame(instance));
	}
}
