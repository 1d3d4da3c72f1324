/*
 * Starts a leaderboard server process on a free local port and points the game's MIDN-URL and
 * LeaderBoard-URL at it; one server and one emulator session serve both tests. The first test goes
 * through the UI: the online board with a row seeded over HTTP, a Connecting screen held open by
 * suspending the server, and a lost round whose name is submitted online. The second test calls
 * ScoreBoardClient directly and compares its parsed rows with the server's raw answer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 19 with the stand-in leaderboard server (stubs/LeaderBoardServer.java) running on a free port. */
public class LeaderBoardTest {
	/**
	 * Shared by both tests and by signal, and destroyed once after the class.
	 */
	static Process server;
	static String url;

	@BeforeClass
	public static void start() throws Exception {
		int port = Scores.freePort();
		server = Scores.startServer(port);
		url = "http://localhost:" + port;
		Emulator.startToTitle("Client-Logo-Enabled", "false", "MIDN-URL", url + "/midn", "LeaderBoard-URL", url + "/leaderboard");
	}

	@AfterClass
	public static void stop() {
		server.destroy();
	}

	@Test
	public void onlineShowsTheBoardAndANameEntryOnEasyIsSubmitted() throws Exception {
		// Seeded over plain HTTP before the game asks, so ZED 4000 is the expected top row.
		Scores.get(url + "/leaderboard?ac=SubmitScore&midn=1&gameid=tankduel&name=ZED&score=4000");
		Screens.toMainMenu();
		Screens.choose(17);
		assertEquals("45 48", Screens.items());
		Scene menu = Emulator.scene(1);
		// Suspending the server keeps the game's request waiting, so the Connecting text stays up
		// long enough to be read; the finally resumes the server even when the check fails,
		// otherwise later requests would hang.
		signal("STOP");
		try {
			Screens.choose(48);
			assertEquals("Connecting ", Scores.shown(menu).get(0));
		} finally {
			signal("CONT");
		}
		List<String> board = Arrays.asList("ONLINE SCORES", "Name", "Score", "ZED", "4000");
		Emulator.waitFor("the board", () -> Scores.shown(menu).contains("ONLINE SCORES"));
		Scores.TextGraphics online = Scores.painted(menu);
		assertEquals(board, online.runs.subList(0, 5));
		assertTrue("the headers on their own line above the first row", online.ys.get(1) < online.ys.get(3));
		// One BACK leaves the board for the Local/Online list and the second returns to the main
		// menu.
		Emulator.press(Emulator.BACK, Emulator.BACK);
		assertEquals(0, MainMenu.currentScreen);

		// Set up by the test: the player's money (1500) and the enemy's hits on the player's tanks (see Scores).
		Scores.loseRoundWithMoney(62, 1500);
		Emulator.press(Emulator.BACK);
		Emulator.waitFor("the name entry", () -> GameState.scene == 7);
		// By multi-tap, 22 gives B, # gives a space and 2 gives A, so the name is B A.
		Scores.type("22#2");
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("the online offer", () -> GameState.scene == 11);
		Scene game = Emulator.scene(2);
		assertTrue(Scores.shown(game).get(0).toLowerCase().contains("online"));
		Emulator.press(Emulator.SELECT);
		Emulator.waitFor("the board", () -> GameState.scene == 9);
		// The submitted 1500 ranks below ZED's 4000 and above the other test's 900, so it takes
		// the second row.
		List<String> submitted = Arrays.asList("ONLINE SCORES", "Name", "Score", "ZED", "4000", "B A", "1500");
		Emulator.waitFor("the submitted score", () -> Scores.shown(game).size() >= 7);
		assertEquals(submitted, Scores.shown(game).subList(0, 7));
		Emulator.press(Emulator.BACK);
		Emulator.waitFor("the main menu", () -> GameCanvas.instance.manager.getCurrentId() == 1);
		Emulator.noFailures();
	}

	@Test
	public void theServersAnswersAreRead() throws Exception {
		ScoreBoardClient client = ((GameState) Scene.gameState).scoreBoard;
		client.fetchMidn();
		assertTrue("the id after the first space of \"MIDN <id>\"", ScoreBoardClient.midn.matches("[0-9]+"));
		assertNull("the id's connection is closed", Emulator.get(ScoreBoardClient.class, client, "connection"));
		// Scores below the other test's, so that its board keeps its first rows.
		client.submitScore("MAX", "900");
		assertEquals("Score updated.", ScoreBoardClient.status);
		client.submitScore("MAX", "100");
		assertEquals("the server keeps the higher score and answers NO", "Previous score is higher than this.", ScoreBoardClient.status);
		client.loadScoreBoard();
		assertEquals("YES", ScoreBoardClient.status);
		assertNull("the board's connection is closed", Emulator.get(ScoreBoardClient.class, client, "connection"));
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < client.entryCount; i++) {
			rows.append('#').append(client.rows[i].text).append(',').append(client.rows[i].score);
		}
		// Each row is joined as #name,score, and the server's raw ScoreBoard answer equals those
		// joined rows plus a trailing #.
		assertEquals("the rows as the server sent them, best first",
				Scores.get(url + "/leaderboard?ac=ScoreBoard&midn=1&gameid=tankduel"), rows + "#");
		assertTrue(rows.toString().contains("#MAX,900"));
	}

	/** Stops or continues the stand-in server process, so that the game's connection waits (Process.pid: Java 9+, tests compile for 8). */
	static void signal(String signal) throws Exception {
		// kill takes STOP or CONT after the dash, and waitFor makes sure the signal has been sent
		// before the test goes on.
		Object pid = Process.class.getMethod("pid").invoke(server);
		new ProcessBuilder("kill", "-" + signal, String.valueOf(pid)).start().waitFor();
	}
}
