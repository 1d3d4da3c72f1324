/*
 * All tests share one emulator session, started once with MIDlet-Version overridden. Before each
 * test, Screens.toMainMenu returns to screen 0, so the tests do not depend on their order. The
 * tests cover cursor wrap-around, the scrolling help, the version line on the about screen, and
 * the two ways saved progress is cleared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 5, 6, 8 (restart) and 9: the main menu, its text screens and its progress questions. */
public class MenuTest {
	@BeforeClass
	public static void start() throws Exception {
		Emulator.startToTitle("Client-Logo-Enabled", "false", "MIDlet-Version", "2.3.4");
	}

	@Before
	public void mainMenu() {
		Screens.toMainMenu();
		assertEquals(0, MainMenu.currentScreen);
	}

	@Test
	public void upAndDownMoveThroughTheItemsAndWrap() {
		assertEquals("12 18 17 15 16", Screens.items());
		Screens.moveTo(12);
		assertEquals(12, Screens.selected());
		Emulator.press(Emulator.UP);
		// UP from the first item wraps to the last item, 16, and DOWN wraps back to 12.
		assertEquals(16, Screens.selected());
		Emulator.press(Emulator.DOWN);
		assertEquals(12, Screens.selected());
		// The digit keys act like DOWN and UP: '8' moves 12 to 18 and '2' moves it back.
		Emulator.press('8');
		assertEquals(18, Screens.selected());
		Emulator.press('2');
		assertEquals(12, Screens.selected());
		Screens.choose(17);
		assertEquals("the leader board is on: Local or Online", 8, MainMenu.currentScreen);
		assertEquals("45 48", Screens.items());
		Emulator.noFailures();
	}

	@Test
	public void helpScrollsLineByLineAndAboutShowsTheVersion() {
		Screens.choose(15);
		assertEquals(2, MainMenu.currentScreen);
		ScrollingText text = GameCanvas.instance.scrollingText;
		int lineHeight = (Integer) Emulator.get(ScrollingText.class, text, "lineHeight");
		assertTrue((Boolean) Emulator.get(ScrollingText.class, text, "showDownArrow"));
		assertFalse((Boolean) Emulator.get(ScrollingText.class, text, "showUpArrow"));
		Emulator.press(Emulator.DOWN);
		// One DOWN scrolls by exactly one line, making the offset -lineHeight, and UP returns it
		// to 0.
		assertEquals(-lineHeight, Emulator.get(ScrollingText.class, text, "scrollOffset"));
		assertTrue((Boolean) Emulator.get(ScrollingText.class, text, "showUpArrow"));
		Emulator.press(Emulator.UP);
		assertEquals(0, Emulator.get(ScrollingText.class, text, "scrollOffset"));
		assertFalse((Boolean) Emulator.get(ScrollingText.class, text, "showUpArrow"));
		Emulator.press(Emulator.BACK);
		Screens.choose(16);
		assertEquals(3, MainMenu.currentScreen);
		TextBlock about = (TextBlock) Emulator.get(ScrollingText.class, text, "textBlock");
		// The TextBlock's private lines are joined with spaces, so the version is still found if
		// wrapping splits it across two lines.
		String lines = String.join(" ", (Vector<String>) Emulator.get(TextBlock.class, about, "lines"));
		assertTrue(lines, lines.contains("Version 2.3.4"));
		Emulator.noFailures();
	}

	@Test
	public void resetProgressAsksThenResetsAndSavesTheProgress() {
		Screens.savedGame(3);
		assertEquals("12 18 67 17 15 16", Screens.items());
		Screens.choose(67);
		assertEquals(9, MainMenu.currentScreen);
		assertEquals(GameCanvas.texts.getString(66), Screens.shownText());
		Emulator.press(Emulator.SELECT);
		assertEquals(0, MainMenu.currentScreen);
		assertEquals("12 18 17 15 16", Screens.items());
		// Record slot 1 holds progress: byte 0 is checked as the in-progress flag and byte 2 as
		// the level, and both are zero after the reset.
		byte[] saved = BaseCanvas.loadSlot(1);
		assertEquals("no saved progress", 0, saved[0]);
		assertEquals("level", 0, saved[2]);
		Emulator.noFailures();
	}

	@Test
	public void backOnTheContinueQuestionResetsProgressAndOpensTheDifficultyList() {
		Screens.savedGame(3);
		Screens.choose(12);
		assertEquals(13, MainMenu.currentScreen);
		assertEquals(GameCanvas.texts.getString(43), Screens.shownText());
		Emulator.press(Emulator.BACK);
		assertEquals(5, MainMenu.currentScreen);
		assertEquals("62 63 64", Screens.items());
		// BACK here also clears progress in memory, so the flag is false and the level index is 0
		// again.
		assertFalse(GameState.gameInProgress);
		assertEquals(0, GameState.level);
		Emulator.noFailures();
	}
}
