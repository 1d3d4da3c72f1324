package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/** Job 17: a final score above the table's best opens the name entry; the name goes into the table and the record store. */
public class NameEntryTest {
	@Test
	public void aScoreAboveTheBestIsEnteredByMultiTapAndFiledInTheTable() throws Exception {
		Emulator.startToTitle("Client-Logo-Enabled", "false", "LeaderBoard-Enabled", "false");
		Screens.toMainMenu();
		// Set up by the test: the player's money (1500) and the enemy's hits on the player's tanks (see Scores).
		Scores.loseRoundWithMoney(62, 1500);
		Emulator.press(Emulator.BACK);
		Emulator.waitFor("the name entry", () -> GameState.scene == 7);
		assertEquals(1500, GameState.highScores.score);
		Emulator.waitFor("the cursor off", () -> !GameState.highScores.cursorVisible);
		Emulator.waitFor("the cursor on", () -> GameState.highScores.cursorVisible);

		// 2 2 = B, 6 6 6 = O, # = space, 2 = A, 9 9 = X; LEFT erases the X.
		Scores.type("22666#299");
		assertEquals("BO AX", GameState.highScores.name);
		Emulator.press(Emulator.LEFT);
		assertEquals("BO A", GameState.highScores.name);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("the local table", () -> GameState.scene == 8);
		assertEquals(Arrays.asList("EASY", "Name", "Score", "BO A", "1500"), Scores.shown(Emulator.scene(2)).subList(0, 5));
		String saved = new String(BaseCanvas.loadSlot(1), StandardCharsets.ISO_8859_1);
		assertTrue("the name is in record slot 1", saved.contains("BO A"));

		Emulator.press(Emulator.BACK);
		Emulator.waitFor("the main menu", () -> GameCanvas.instance.manager.getCurrentId() == 1);
		assertEquals(0, MainMenu.currentScreen);
		Emulator.noFailures();
	}
}
