package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 16: with Cheat-Enabled "true" BACK on the level intro skips a level with that level's money, and the battle shows the debug line. */
public class CheatTest {
	@Test
	public void backOnTheIntroSkipsALevelAndTheBattleShowsTheDebugLine() throws Exception {
		Emulator.startToTitle("Client-Logo-Enabled", "false", "Cheat-Enabled", "true");
		Battle.continueAt(0, 0, 0, 1);
		Emulator.press(Emulator.BACK);
		assertEquals(24, GameState.scene);
		assertEquals("level 2", 1, GameState.level);
		assertEquals(2000, GameState.money);
		Emulator.press(Emulator.BACK);
		assertEquals("level 3", 2, GameState.level);
		assertEquals(4000, GameState.money);
		Battle.start();
		assertEquals("the debug line's bar", 0x0000ff, Emulator.pixel(64, 152));
		Emulator.noFailures();
	}
}
