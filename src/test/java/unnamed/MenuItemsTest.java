package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The main menu's items follow the descriptor: no More games without upsell, the local table without the leader board. */
public class MenuItemsTest {
	@Test
	public void withoutUpsellAndLeaderBoardTheMenuHasNoMoreGamesAndHighScoresShowTheLocalTable() throws Exception {
		Emulator.startToTitle("Client-Logo-Enabled", "false", "Upsell-Enabled", "false", "LeaderBoard-Enabled", "false");
		Screens.toMainMenu();
		assertEquals("12 17 15 16", Screens.items());
		Screens.choose(17);
		assertEquals(6, MainMenu.currentScreen);
		Emulator.noFailures();
	}
}
