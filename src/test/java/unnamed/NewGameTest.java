/*
 * Checks a new game without saved progress: item 12 opens the difficulty list 62 63 64, and
 * choosing 64 leaves the menu scene in place. Moving UP to 63 and pressing SELECT switches the
 * manager to scene 2, on difficulty 1 and at level index 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 7: Play without saved progress opens the difficulty list; Hard is locked; SELECT starts the game. */
public class NewGameTest {
	@Test
	public void playOpensTheDifficultiesHardIsLockedAndSelectStartsTheGame() throws Exception {
		Emulator.startToTitle("Client-Logo-Enabled", "false");
		Screens.toMainMenu();
		Screens.choose(12);
		assertEquals(5, MainMenu.currentScreen);
		assertEquals("62 63 64", Screens.items());
		Screens.choose(64);
		// The pause gives any scene switch time to happen, so the check after it would catch a
		// switch that should not occur.
		Emulator.pause(300);
		assertEquals("Hard is locked", 1, GameCanvas.instance.manager.getCurrentId());
		assertEquals(5, MainMenu.currentScreen);
		Emulator.press(Emulator.UP);
		assertEquals(63, Screens.selected());
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("the game", () -> GameCanvas.instance.manager.getCurrentId() == 2);
		assertEquals("Normal", 1, GameState.difficulty);
		Emulator.waitFor("the level intro", () -> GameState.scene == 24);
		assertEquals("level 1", 0, GameState.level);
		Emulator.noFailures();
	}
}
