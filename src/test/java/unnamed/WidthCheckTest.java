/*
 * Starts the game on MicroEmulator's default device instead of a 128-pixel-wide one, waits for
 * GameCanvas to pause, and checks that loading stayed at its first step and that the canvas shows
 * the rotate message first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/** Job 2: on MicroEmulator's own device, whose screen is not 128 pixels wide, the game pauses and asks to rotate. */
public class WidthCheckTest {
	@Test
	public void aScreenNot128PixelsWidePausesTheGameAndAsksToRotate() throws Exception {
		Emulator.startOn("org/microemu/device/default/device.xml", "Client-Logo-Enabled", "false");
		Emulator.waitFor("the pause", () -> GameCanvas.isPaused);
		// Gives the loading time to move on, if it were going to, before loadStep is read.
		Emulator.pause(500);
		assertTrue(GameCanvas.instance.getWidth() != 128);
		assertEquals("the loading does not go on", 0, GameState.loadStep);
		final List<String> shown = new ArrayList<>();
		// This Graphics records only the strings passed to drawString, so the first one kept is
		// the first text that draw writes.
		GameCanvas.instance.draw(new Graphics() {
			public void setClip(int x, int y, int width, int height) {
			}

			public void setColor(int rgb) {
			}

			public void fillRect(int x, int y, int width, int height) {
			}

			public void drawString(String text, int x, int y, int anchor) {
				shown.add(text);
			}
		});
		assertEquals("Please rotate the screen", shown.get(0));
		Emulator.noFailures();
	}
}
