/*
 * Boots the game to the title, plants saved progress at level index 3 through Screens.savedGame,
 * and checks that menu item 12 asks on screen 13 and that SELECT resumes the saved level.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 8: Play with saved progress asks (text 43); SELECT continues at the saved level. */
public class ContinueTest {
	@Test
	public void playAsksAndSelectContinuesAtTheSavedLevel() throws Exception {
		Emulator.startToTitle("Client-Logo-Enabled", "false");
		Screens.savedGame(3);
		Screens.toMainMenu();
		Screens.choose(12);
		assertEquals(13, MainMenu.currentScreen);
		assertEquals(GameCanvas.texts.getString(43), Screens.shownText());
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("the game", () -> GameCanvas.instance.manager.getCurrentId() == 2);
		Emulator.waitFor("the level intro", () -> GameState.scene == 24);
		// Level indices start at zero, so the saved index 3 is shown as level 4.
		assertEquals("level 4", 3, GameState.level);
		Emulator.noFailures();
	}
}
