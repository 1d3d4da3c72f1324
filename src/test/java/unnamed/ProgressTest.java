/*
 * Shares one emulator session across tests. Each test sets up a saved game through
 * Battle.continueAt, works through the intro, shop, battle or results scenes, and ends on the main
 * menu for the next test. Shots are made repeatable with Battle.seed, and health is cut directly
 * so that one shot decides the round. Saved records are checked through readSaved, which loads
 * them without disturbing the running game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 11 (level intro), 12 (tank shop) and 14 (results and progress), with the rules of buying a tier, the reward sum
 * and saving the next level and the money; also that without Cheat-Enabled the cheat does nothing (job 16). Each test
 * continues a saved game from the main menu and ends there. The game's random numbers are seeded where shots matter.
 */
public class ProgressTest {
	@BeforeClass
	public static void start() throws Exception {
		Emulator.startToTitle("Client-Logo-Enabled", "false");
	}

	static byte savedLevel;
	static long savedMoney;
	static boolean savedReady;
	static boolean[] savedTiers;

	static GameState game() {
		return (GameState) Scene.gameState;
	}

	/** Reads the record store as the game loads it, then puts the progress in memory back as it was. */
	static void readSaved() {
		// The live values are captured first because loadRecords writes the record's values
		// straight into GameState, and the running scene still needs the old ones.
		byte level = GameState.level, difficulty = GameState.difficulty;
		long money = GameState.money;
		boolean ready = game().hardUnlocked, inProgress = GameState.gameInProgress;
		boolean[] tiers = game().ownedTiers.clone();
		GameState.highScores.loadRecords();
		savedLevel = GameState.level;
		savedMoney = GameState.money;
		savedReady = game().hardUnlocked;
		savedTiers = game().ownedTiers.clone();
		GameState.level = level;
		GameState.difficulty = difficulty;
		GameState.money = money;
		game().hardUnlocked = ready;
		GameState.gameInProgress = inProgress;
		// Copied back into the same array, rather than replacing it with the clone, so anything
		// holding ownedTiers sees the restored values.
		System.arraycopy(tiers, 0, game().ownedTiers, 0, tiers.length);
	}

	@Test
	public void eachLevelStartsWithItsTextTheFirstGoesToTheBattleLaterOnesOfferTheShop() {
		Battle.continueAt(0, 0, 0, 1);
		Emulator.pause(200);
		// The intro joins text 65, the one-based level number, and a per-level text: 93 for the
		// first level and 94 for the second.
		assertEquals(GameCanvas.texts.getString(65) + " 1 " + GameCanvas.texts.getString(93), Screens.shownText());
		Emulator.press(Emulator.BACK);
		assertEquals("no cheat: BACK stays on the intro", 24, GameState.scene);
		assertEquals(0, GameState.level);
		BodyMover shell = Battle.shell();
		Battle.start();
		assertNotSame("the loading bar's steps built the battle", shell, Battle.shell());
		assertNotEquals("no cheat: no debug line", 0x0000ff, Emulator.pixel(64, 152));
		Battle.quit();

		Battle.continueAt(0, 1, 0, 1);
		Emulator.pause(200);
		assertEquals(GameCanvas.texts.getString(65) + " 2 " + GameCanvas.texts.getString(94), Screens.shownText());
		Emulator.press(Emulator.FIRE);
		assertEquals("the shop prompt", 21, GameState.scene);
		assertEquals(GameCanvas.texts.getString(78), Screens.shownText());
		Emulator.press(Emulator.BACK);
		// BACK on the shop prompt skips the shop and starts the battle with only the single owned
		// tank.
		Emulator.waitFor("the battle", () -> GameState.scene == 4 && !GameState.loading);
		assertEquals(1, Battle.player().count);
		Battle.waitForPlayer();
		Battle.quit();
		Emulator.noFailures();
	}

	@Test
	public void theShopBrowsesTheTiersBuysOneTheMoneyAffordsAndStartsTheBattleWithIt() {
		Battle.continueAt(0, 1, 2500, 1);
		Emulator.press(Emulator.FIRE, Emulator.SELECT);
		assertEquals("the shop", 22, GameState.scene);
		// The shop opens on tier 1, the first one not owned. RIGHT moves to tier 2, which costs
		// 4000, more than the 2500 held, so the next FIRE buys nothing.
		assertEquals("the first locked tier", (byte) 1, Battle.get("browsedTier"));
		Emulator.press(Emulator.RIGHT);
		assertEquals((byte) 2, Battle.get("browsedTier"));
		Emulator.press(Emulator.FIRE);
		assertEquals("4000 is too much", 2500, GameState.money);
		assertFalse(game().ownedTiers[2]);
		Emulator.press(Emulator.LEFT, Emulator.FIRE);
		// LEFT then FIRE buys tier 1 for 2000, leaving 500, and the purchase is saved at once.
		assertEquals(2500 - 2000, GameState.money);
		assertTrue(game().ownedTiers[1]);
		readSaved();
		assertTrue("the tier is saved", savedTiers[1]);
		assertEquals("and the money", 500, savedMoney);
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("the battle", () -> GameState.scene == 4 && !GameState.loading);
		assertEquals("two tanks", 2, Battle.player().count);
		Battle.waitForPlayer();
		Battle.quit();
		Emulator.noFailures();
	}

	@Test
	public void aWonRoundShowsTheRewardAndSavesTheNextLevelTheLastCompletesTheGameAndUnlocksHard() {
		Battle.continueAt(1, 10, 300, 1);
		Battle.seed(1);
		Battle.start();
		lastEnemyTankAt(1);
		Battle.fire(50, 45);
		Emulator.waitFor("the results", () -> GameState.scene == 18);
		// At level index 10, the first-shot 4000 plus 200 for each of 11 levels gives 6200, and
		// adding the 300 held gives 6500.
		assertEquals("first shot 4000 + level bonus 200 x 11", 4000 + 2200, GameState.levelReward);
		assertEquals(300 + 6200, GameState.money);
		Emulator.waitFor("the save", () -> (Boolean) Battle.get("progressSaved"));
		readSaved();
		assertEquals("the next level is saved", 11, savedLevel);
		assertEquals("with the money", 6500, savedMoney);

		Emulator.press(Emulator.FIRE);
		assertEquals("the next level's intro", 24, GameState.scene);
		Battle.seed(3);
		Battle.start();
		lastEnemyTankAt(1);
		Battle.fire(50, 45);
		Emulator.waitFor("the results", () -> GameState.scene == 18);
		// At index 11 the same seeded shot also earns a 100 bonus target, so the reward is 100 +
		// 4000 + 2400 = 6500, bringing the money to 13000.
		assertEquals("bonus target 100 + first shot 4000 + level bonus 200 x 12", 100 + 4000 + 2400, GameState.levelReward);
		assertEquals(6500 + 6500, GameState.money);
		Emulator.waitFor("the save", () -> (Boolean) Battle.get("progressSaved"));
		assertTrue("all levels done", (Boolean) Battle.get("allLevelsDone"));
		readSaved();
		// Finishing the last level unlocks Hard and also resets saved progress to level 0 with no
		// money.
		assertTrue("Hard is unlocked", savedReady);
		assertEquals("progress starts over", 0, savedLevel);
		assertEquals(0, savedMoney);
		Emulator.press(Emulator.FIRE);
		assertEquals("the game is complete", 20, GameState.scene);
		Emulator.press(Emulator.FIRE);
		assertEquals("the name entry for the score", 7, GameState.scene);
		Emulator.press(Emulator.BACK);
		Emulator.waitFor("the main menu", () -> GameCanvas.instance.manager.getCurrentId() == 1);

		// The last level once more, with a table best (set up by the test) above the money: FIRE leads to the menu.
		Scores.enter(1, "2", 99999);
		Battle.continueAt(1, 11, 0, 1);
		Battle.seed(3);
		Battle.start();
		lastEnemyTankAt(1);
		Battle.fire(50, 45);
		Emulator.waitFor("the save", () -> GameState.scene == 18 && (Boolean) Battle.get("progressSaved"));
		Emulator.press(Emulator.FIRE);
		assertEquals("the game is complete", 20, GameState.scene);
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor("the main menu", () -> GameCanvas.instance.manager.getCurrentId() == 1);
		Emulator.noFailures();
	}

	/** Setup: the enemy has lost all its tanks but the first, which has this much health left. */
	static void lastEnemyTankAt(int health) {
		// Every tank after the first is emptied and hidden, and the first keeps only the given
		// health, so one landed hit ends the round.
		Battler enemy = Battle.enemy();
		for (int i = 1; i < enemy.count; i++) {
			enemy.health[i] = 0;
			enemy.visible[i] = false;
		}
		enemy.health[0] = (short) health;
	}

	@Test
	public void aLostRoundShowsTheResultsWhenThereIsMoneySelectRetriesElseTheLostMessageAndBackEnds() {
		Battle.continueAt(1, 0, 1000, 1);
		Battle.seed(10);
		Battle.start();
		Battle.player().health[0] = 1;
		Battle.fire(40, 45);
		Emulator.waitFor("the results", () -> GameState.scene == 19);
		assertEquals(0, GameState.levelReward);
		Emulator.press(Emulator.SELECT);
		// With 1000 money the results offer a retry, and SELECT returns to the same level's intro
		// at index 0.
		assertEquals("retry", 24, GameState.scene);
		assertEquals(0, GameState.level);

		// With the money at zero, the second loss shows the lost message, scene 17, instead of the
		// results.
		GameState.money = 0;
		Battle.seed(10);
		Battle.start();
		Battle.player().health[0] = 1;
		Battle.fire(40, 45);
		Emulator.waitFor("the lost message", () -> GameState.scene == 17);
		Emulator.pause(200);
		assertEquals(GameCanvas.texts.getString(54), Screens.shownText());
		Emulator.press(Emulator.BACK);
		Emulator.waitFor("the main menu", () -> GameCanvas.instance.manager.getCurrentId() == 1);
		Emulator.noFailures();
	}
}
