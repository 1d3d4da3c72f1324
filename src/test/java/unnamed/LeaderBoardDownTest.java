package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** Job 19 with the server down: the .jad's URLs name a closed port; Online shows the connection error and BACK returns. */
public class LeaderBoardDownTest {
	@Test
	public void onlineShowsTheConnectionErrorAndBackReturns() throws Exception {
		String url = "http://localhost:" + Scores.freePort();
		Emulator.startToTitle("Client-Logo-Enabled", "false", "MIDN-URL", url + "/midn", "LeaderBoard-URL", url + "/leaderboard");
		Screens.toMainMenu();
		Screens.choose(17);
		Screens.choose(48);
		Scene menu = Emulator.scene(1);
		Emulator.waitFor("the error", () -> Scores.shown(menu).equals(Arrays.asList("Connection Error.")));
		Emulator.press(Emulator.BACK);
		assertEquals(8, MainMenu.currentScreen);
		Emulator.noFailures();
	}
}
