package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Job 18: tables and progress survive a restart (record slot 1); High scores shows each table, LEFT/RIGHT switch. */
public class HighScoresTest {
	@Test
	public void tablesAndProgressSurviveARestartAndEachTableIsShown() throws Exception {
		Emulator.startToTitle("Client-Logo-Enabled", "false", "LeaderBoard-Enabled", "false");
		GameState game = (GameState) Scene.gameState;
		// Easy gets D 900 and C 700 (C typed after D to check the order), Hard G 300, Normal nothing.
		Scores.enter(0, "222", 700);
		Scores.enter(0, "3", 900);
		Scores.enter(2, "4", 300);
		// Progress as a won level saves it: level 4 of Easy, 2400 money, the second tank bought, Hard unlocked.
		GameState.difficulty = 0;
		GameState.level = 3;
		GameState.money = 2400;
		GameState.gameInProgress = true;
		game.hardUnlocked = true;
		game.ownedTiers[1] = true;
		GameState.highScores.saveRecords();

		// A restart: everything in memory goes, then the boot's HighScores reads record slot 1 (GameCanvas boot step 7).
		GameState.level = 0;
		GameState.money = 0;
		GameState.gameInProgress = false;
		game.hardUnlocked = false;
		Arrays.fill(game.ownedTiers, false);
		GameState.highScores = new HighScores(GameCanvas.instance, game);
		GameState.highScores.loadRecords();
		assertEquals(3, GameState.level);
		assertEquals(2400, GameState.money);
		assertTrue(GameState.gameInProgress && game.hardUnlocked);
		assertArrayEquals(new boolean[] { true, true, false }, game.ownedTiers);

		Screens.toMainMenu();
		assertEquals("the saved game offers Reset progress", "12 18 67 17 15 16", Screens.items());
		Screens.choose(17);
		assertEquals(6, MainMenu.currentScreen);
		Scene menu = Emulator.scene(1);
		Scores.TextGraphics easy = Scores.painted(menu);
		assertEquals(Arrays.asList("EASY", "Name", "Score", "D", "900", "C", "700"), easy.runs);
		assertTrue("the headers on their own line above the first row", easy.ys.get(1) < easy.ys.get(3));
		Emulator.press(Emulator.RIGHT);
		assertEquals(Arrays.asList("NORMAL", "Name", "Score", GameCanvas.texts.getString(40)), Scores.shown(menu));
		Emulator.press(Emulator.RIGHT);
		List<String> hard = Arrays.asList("HARD", "Name", "Score", "G", "300");
		assertEquals(hard, Scores.shown(menu));
		Emulator.press(Emulator.RIGHT);
		assertEquals("EASY", Scores.shown(menu).get(0));
		Emulator.press(Emulator.LEFT);
		assertEquals(hard, Scores.shown(menu));

		Emulator.press(Emulator.BACK);
		assertEquals(0, MainMenu.currentScreen);
		Emulator.noFailures();
	}
}
