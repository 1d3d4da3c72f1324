/*
 * Checks the local high-score tables by driving HighScores' name entry as the game scene does:
 * Scores.enter sets the difficulty as the table, starts an entry with a score, feeds each key with
 * an update after it, and confirms with key 27, and Scores.table reads the records back best
 * first. Each test writes to its own table (1, 2 or 0), so their entries do not mix.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the local tables, through HighScores' name entry (start, keys, update per frame, as scene 7 runs it). */
public class ScoreRulesTest {
	@BeforeClass
	public static void start() throws Exception {
		// Started once for the whole class, so every test shares one running game and one
		// GameState.highScores.
		Emulator.startToTitle("Client-Logo-Enabled", "false", "LeaderBoard-Enabled", "false");
	}

	@Test
	public void aTableKeepsTheBestFirstAndAFullTableDropsAScoreBelowItsLowest() {
		Scores.enter(1, "2", 300);
		Scores.enter(1, "3", 500);
		Scores.enter(1, "4", 100);
		Scores.enter(1, "5", 400);
		Scores.enter(1, "6", 200);
		// Digit 2 gives A, 3 gives D, 4 G, 5 J, 6 M and 8 T; five entries fill the table, sorted
		// by score.
		assertEquals("D 500,J 400,A 300,M 200,G 100", Scores.table(1));
		Scores.enter(1, "7", 50);
		assertEquals("D 500,J 400,A 300,M 200,G 100", Scores.table(1));
		// 250 lands between 300 and 200, and G 100, now the lowest, drops out.
		Scores.enter(1, "8", 250);
		assertEquals("D 500,J 400,A 300,T 250,M 200", Scores.table(1));
	}

	@Test
	public void theSameNameAndScoreIsFiledOnce() {
		Scores.enter(2, "2", 100);
		Scores.enter(2, "2", 100);
		assertEquals("A 100", Scores.table(2));
		Scores.enter(2, "2", 200);
		// Among equal scores the one filed earlier stays first: A 100 before D 100.
		Scores.enter(2, "3", 100);
		assertEquals("A 200,A 100,D 100", Scores.table(2));
	}

	@Test
	public void anEmptyOrSpaceLedNameIsRefused() {
		HighScores scores = GameState.highScores;
		GameState.difficulty = 0;
		scores.start(800);
		scores.keyPressed(27);
		scores.update();
		assertTrue("an empty name is not confirmed", scores.isActive());
		// '#' then '2' give " A", a name led by a space.
		scores.keyPressed('#');
		scores.update();
		scores.keyPressed('2');
		scores.update();
		assertEquals(" A", scores.name);
		// Confirming " A" clears the text and keeps the entry open, and table 0 stays empty until
		// a valid name is confirmed.
		scores.keyPressed(27);
		scores.update();
		assertTrue("the entry starts again", scores.isActive());
		assertEquals("", scores.text);
		assertEquals("", Scores.table(0));
		scores.keyPressed('2');
		scores.update();
		scores.keyPressed(27);
		scores.update();
		assertFalse(scores.isActive());
		assertEquals("A 800", Scores.table(0));
		Emulator.noFailures();
	}
}
