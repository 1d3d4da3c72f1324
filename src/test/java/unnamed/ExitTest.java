/*
 * Walks the exit path: BACK on the main menu opens question screen 4 with text 23, and SELECT ends
 * the MIDlet. Private fields read through Emulator.get confirm that the MIDlet is destroyed, that
 * the emulator dropped its context and that the game loop stopped.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import main.GameMIDlet;

/** Job 4: BACK on the main menu asks (text 23); SELECT ends the MIDlet. */
public class ExitTest {
	@Test
	public void backAsksAndSelectEndsTheMidlet() throws Exception {
		Emulator.startToTitle("Client-Logo-Enabled", "false");
		Screens.toMainMenu();
		Emulator.press(Emulator.BACK);
		assertEquals(4, MainMenu.currentScreen);
		assertEquals(GameCanvas.texts.getString(23), Screens.shownText());
		Emulator.press(Emulator.SELECT);
		// The private destroyed flag is polled because the shutdown need not be finished when
		// press returns.
		Emulator.waitFor("notifyDestroyed", () -> (Boolean) Emulator.get(MIDlet.class, GameMIDlet.instance, "destroyed"));
		assertNull("the emulator closed the MIDlet", MIDletBridge.getMIDletContext(GameMIDlet.instance));
		assertFalse("the game loop stopped", (Boolean) Emulator.get(BaseCanvas.class, GameCanvas.instance, "alive"));
		Emulator.noFailures();
	}
}
