/*
 * All tests share one running game started once by the BeforeClass hook, so each must end back on
 * the main menu for the next to begin there. A test drives play only through key presses and
 * Battle helpers, waits for conditions rather than fixed times, and checks game fields or screen
 * pixels. Each ends with Emulator.noFailures before leaving the battle.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 13 (the battle), job 15 (the in-game menu) and the rules the battle rests on: damage and death, turn order, the
 * enemy's aim by difficulty and level. Each test continues a saved game from the main menu and quits back to it. The
 * game's random numbers (bonus targets, the enemy's choices) are seeded so that every shot lands the same way.
 */
public class BattleTest {
	/**
	 * Colors of a health bar: green for health left, red for health lost.
	 */
	static final int GREEN = 0xadff2f, RED = 0xff0000;

	@BeforeClass
	public static void start() throws Exception {
		Emulator.startToTitle("Client-Logo-Enabled", "false");
	}

	@Test
	public void thePlayerAimsAndFiresAHitDamagesAMissShowsAMessageTurnsAlternateAndBackPans() {
		// Easy difficulty, first level, no money, one tank tier owned.
		Battle.continueAt(0, 0, 0, 1);
		Battle.seed(1);
		// FIRE is pressed directly instead of Battle.start so the test can see the camera begin at
		// the enemy before it pans.
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor("the battle", () -> GameState.scene == 4 && !GameState.loading);
		assertTrue("the map starts at the enemy", Battle.cameraLeft() < -300);
		Battle.waitForPlayer();
		assertTrue("and pans to the player", Battle.cameraLeft() > -64);

		// Power moves 10 per press and cannot drop below 40, so DOWN keeps 40 and UP then gives
		// 50.
		Emulator.press(Emulator.DOWN);
		assertEquals("power 40 is the least", 40, Battle.get("power"));
		Emulator.press(Emulator.UP);
		assertEquals(50, Battle.get("power"));
		byte[] barrel = ((Barrels) Battle.get("barrels")).frames;
		int frame = barrel[0];
		Emulator.press(Emulator.LEFT);
		assertEquals(50, Battle.get("angle"));
		assertEquals("the barrel rises", frame + 1, barrel[0]);
		// Each press moves the angle 5 degrees and the barrel one frame: LEFT gave 50, two RIGHTs
		// give 40, one frame below where it began.
		Emulator.press(Emulator.RIGHT, Emulator.RIGHT);
		assertEquals(40, Battle.get("angle"));
		assertEquals("the barrel sinks", frame - 1, barrel[0]);

		Emulator.press(Emulator.FIRE);
		Emulator.waitFor("the camera to follow the shell", () -> Battle.cameraLeft() < -100);
		// Shell type 0 hits, and enemy health starts at 100.
		Emulator.waitFor("the hit to damage the enemy tank", () -> Battle.enemy().health[0] == 100 - LevelTables.playerShotDamage[0]);
		Emulator.waitFor("the enemy's turn", () -> Battle.turn() == 1);
		Battler enemy = Battle.enemy();
		Emulator.waitFor("the enemy to aim", () -> enemy.aiStep >= 2);
		assertFalse("Easy level 1 never aims (30..55 degrees): a random shot", enemy.aimAngle >= 30 && enemy.aimAngle <= 55);
		// The barrel frame is derived from the angle by subtracting 15 and dividing by angleStep.
		assertEquals("the enemy's barrel turned to its angle", (enemy.aimAngle - 15) / LevelTables.angleStep, barrel[0]);
		Emulator.waitFor("the enemy to fire", () -> enemy.aiStep == 5);
		assertEquals("at its power", enemy.aimPower, Battle.get("power"));
		Battle.waitForPlayer();
		assertEquals("the player's turn again", 0, Battle.turn());
		// The pixel at x 123 is red and at x 100 green, so only part of the enemy bar is lost; x
		// 34 lies in the player's full bar.
		assertEquals("the enemy's health bar shows the loss", RED, Emulator.pixel(123, 2));
		assertEquals(GREEN, Emulator.pixel(100, 2));
		assertEquals("the player's bar is full", GREEN, Emulator.pixel(34, 2));

		Emulator.press(Emulator.BACK);
		assertTrue("BACK pans the map", (Boolean) Battle.get("panning"));
		Emulator.waitFor("the pan to reach the enemy", () -> Battle.cameraLeft() < -300);
		Battle.waitForPlayer();

		// Power 40 at 45 degrees falls short and raises message 74.
		Battle.fire(40, 45);
		Emulator.waitFor("the message of a short shot", () -> (Boolean) Battle.get("showMessage"));
		assertEquals(74, Battle.get("messageId"));
		Emulator.waitFor("the enemy's turn", () -> Battle.turn() == 1);
		Emulator.noFailures();
		Battle.quit();
	}

	@Test
	public void aHitDamagesByTheShellTheBonusDamagesEveryTankADestroyedTankLosesItsTurns() {
		// Level index 3 is level 4; two tiers owned give the player two tanks.
		Battle.continueAt(0, 3, 0, 2);
		Battle.seed(131);
		Battle.start();
		UnitController player = Battle.player();
		Battler enemy = Battle.enemy();
		assertEquals("two tanks bought", 2, player.count);
		assertEquals("two enemy tanks on level 4", 2, enemy.count);
		assertEquals(0, player.current);

		Battle.fire(40, 45);
		// The seeded first shot hits the bonus target, which takes 30 from each enemy tank.
		Emulator.waitFor("the bonus target to damage both enemy tanks", () -> enemy.health[0] == 70 && enemy.health[1] == 70);
		Emulator.waitFor("the enemy's turn", () -> Battle.turn() == 1);
		assertEquals(0, enemy.current);
		Battle.waitForPlayer();
		assertEquals("the player's second tank", 1, player.current);

		// Lowering health directly makes one hit enough to destroy this tank.
		enemy.health[1] = 15;
		int shell = player.shotType;
		Battle.fire(60, 30);
		Emulator.waitFor("the hit to destroy the enemy's second tank", () -> !enemy.visible[1]);
		assertEquals(15 - LevelTables.playerShotDamage[shell], enemy.health[1]);
		assertEquals(70, enemy.health[0]);
		Emulator.waitFor("the enemy's turn", () -> Battle.turn() == 1);
		// With its second tank gone the enemy stays on tank 0.
		assertEquals("the destroyed tank is skipped", 0, enemy.current);
		Battle.waitForPlayer();
		// The player's turn wraps from tank 1 back to tank 0.
		assertEquals(0, player.current);
		assertFalse((Boolean) Battle.get("roundOver"));
		Emulator.noFailures();
		Battle.quit();
	}

	@Test
	public void onHardLevel12TheEnemyAimsAtAPlayerTankAndHitsIt() {
		// Hard difficulty, level index 11, which is level 12.
		Battle.continueAt(2, 11, 0, 1);
		Battle.seed(6);
		Battle.start();
		Battle.fire(40, 45);
		Emulator.waitFor("the enemy's turn", () -> Battle.turn() == 1);
		Battler enemy = Battle.enemy();
		Emulator.waitFor("the enemy to aim", () -> enemy.aiStep >= 1);
		// 30 to 55 degrees marks an aimed shot, the range the easy test expects never to see.
		assertTrue("an aimed shot", enemy.aimAngle >= 30 && enemy.aimAngle <= 55);
		int damage = LevelTables.enemyShotDamage[enemy.shotType];
		Emulator.waitFor("the hit on the player's tank", () -> Battle.player().health[0] == 100 - damage);
		Battle.waitForPlayer();
		Emulator.noFailures();
		Battle.quit();
	}

	@Test
	public void selectOpensTheInGameMenuTankViewHelpResumeAndQuit() {
		Battle.continueAt(0, 0, 0, 1);
		Battle.start();
		Emulator.press(Emulator.SELECT);
		assertEquals(2, GameState.scene);
		// Text ids of the in-game menu items used here: 20 resumes, 83 opens the tank view, 15 the
		// help, 21 quits.
		assertEquals(20, Battle.menuItem());
		Battle.choose(83);
		assertEquals("the tank view", 4, Battle.menuIndex());
		Emulator.press(Emulator.RIGHT);
		// RIGHT in the tank view browses to the next tank tier.
		assertEquals((byte) 1, Battle.get("browsedTier"));
		Emulator.press(Emulator.BACK);
		assertEquals(0, Battle.menuIndex());
		Battle.choose(15);
		assertEquals("the help", 2, Battle.menuIndex());
		Emulator.press(Emulator.DOWN);
		// scrollOffset is read from the private field; below zero means the help text scrolled.
		assertTrue("scrolled", (Integer) Emulator.get(ScrollingText.class, GameCanvas.instance.scrollingText, "scrollOffset") < 0);
		Emulator.press(Emulator.BACK);
		assertEquals(0, Battle.menuIndex());
		Battle.choose(20);
		assertEquals("resumed", 4, GameState.scene);

		Emulator.press(Emulator.SELECT);
		Battle.choose(21);
		// Quitting first shows a question whose text is string 44.
		assertEquals(GameCanvas.texts.getString(44), Screens.shownText());
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("the main menu", () -> GameCanvas.instance.manager.getCurrentId() == 1);
		// This test leaves the battle itself instead of calling Battle.quit, and checks that the
		// main menu opens on its first screen.
		assertEquals(0, MainMenu.currentScreen);
		Emulator.noFailures();
	}
}
