package com.ea.BSC4;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way its host does and replays the steps given in -Dtaps, separated by ';':
 * "x,y" a tap on the 320x540 layout, "drag:x,y,x2,y2", "key:code" an Android key code, or
 * "wait:ms". The screen after the start and after each step goes to target/screens/NN.png.
 * Run with: mvn test -Dtest=BSC4Launcher -Dtaps="..."
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BSC4Launcher {
	@Test
	public void run() throws Exception {
		BSC4Host host = new BSC4Host();
		host.awaitMenu();
		host.save(new File("target/screens/00.png"));
		// With no taps property the split gives one empty step, which is skipped, so only 00.png
		// is saved.
		String[] steps = System.getProperty("taps", "").split(";");
		for (int i = 0; i < steps.length; i++) {
			String step = steps[i].trim();
			if (step.isEmpty()) {
				continue;
			}
			// Numbers follow the first ':'; a tap has none, so indexOf gives -1 and the whole step
			// is kept.
			String[] values = step.substring(step.indexOf(':') + 1).split(",");
			if (step.startsWith("key:")) {
				host.key(Integer.parseInt(values[0]));
			} else if (step.startsWith("wait:")) {
				Thread.sleep(Integer.parseInt(values[0]));
			} else if (step.startsWith("drag:")) {
				host.drag(Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2]),
						Integer.parseInt(values[3]));
			} else {
				host.tap(Integer.parseInt(values[0]), Integer.parseInt(values[1]));
			}
			// Twenty frames, so the step's effects are drawn before the screen is saved.
			host.frames(20);
			// Files are numbered by the step's position, so skipped empty steps leave gaps in the
			// numbers.
			File screen = new File(String.format("target/screens/%02d.png", i + 1));
			host.save(screen);
			System.out.println(step + " -> " + screen);
		}
	}
}
