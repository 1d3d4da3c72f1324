package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import main.GameMIDlet;

/** Job 3: a pause during loading shows the continue screen until a key; a pause in a battle resumes into the in-game menu. */
public class PauseTest {
	@Test
	public void pauseDuringLoadingShowsContinueAndResumeInBattleOpensTheInGameMenu() throws Exception {
		Emulator.start("Client-Logo-Enabled", "false");
		// the phone pauses and resumes the MIDlet while the loading bar fills (about 20 frames)
		MIDletAccess platform = MIDletBridge.getMIDletAccess(GameMIDlet.instance);
		platform.pauseApp();
		platform.startApp();
		Emulator.waitFor("the continue screen", () -> GameCanvas.showStartView);
		Emulator.pause(500);
		assertTrue("the continue screen waits for a key", GameCanvas.showStartView);
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor("the title screen", () -> ((Byte) Emulator.get(SplashScreen.class, null, "phase")) == 3);

		Screens.toMainMenu();
		Screens.choose(12);
		Screens.choose(62);
		Emulator.waitFor("the level intro", () -> GameCanvas.instance.manager.getCurrentId() == 2 && GameState.scene == 24);
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor("the battle", () -> GameState.scene == 4 && !GameState.loading);
		Display display = Display.getDisplay(GameMIDlet.instance);
		display.setCurrent(new Form("Incoming call"));
		Emulator.pause(300);
		display.setCurrent(GameCanvas.instance);
		Emulator.waitFor("the in-game menu", () -> GameState.scene == 2);
		Emulator.noFailures();
	}
}
