/*
 * Talks to an online leaderboard over HTTP. fetchMidn reads an id from the MIDN-URL app property
 * into the static midn field. submitScore and loadScoreBoard then put midn and the gameid property
 * into URLs built on GameMIDlet.leaderBoardUrl. Each request shares the connection and input
 * fields, reads the reply into a byte buffer, sets a player-facing message in static status, and
 * ends in closeConnection. Call fetchMidn first: until it runs, midn is null and StringBuffer
 * appends the text "null".
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import main.GameMIDlet;

public final class ScoreBoardClient
{
	private String[] entries = null;
	public static String status = "";
	private InputStream input = null;
	private HttpConnection connection = null;
	private String lastMessage;
	private String result = null;
	public TextRecord[] rows;
	public int entryCount;
	public static String midn;

	/**
	 * Sets the static row limit from screen height, for example 8 rows at height 320 and 5 at 290.
	 * It fills every slot of rows so that loadScoreBoard can write fields into rows[i] without
	 * null checks.
	 */
	public ScoreBoardClient(GameState gameState, GameCanvas gameCanvas) {
			// taller screens show more score rows
			if (GameState.screenHeight > 290) {
				HighScores.maxEntries = 8;
			} else {
				HighScores.maxEntries = 5;
			}
			rows = new TextRecord[HighScores.maxEntries];
			for (byte i = 0; i < HighScores.maxEntries; i++) {
				rows[i] = new TextRecord();
			}
	}

	public final void submitScore(String nick, String score) {

		String ac = "SubmitScore";

		// Spaces in the nick become '+' so the name can travel in the query string; no other
		// characters are changed.
		String url = new StringBuffer(String.valueOf(GameMIDlet.leaderBoardUrl)).append("?ac=").append(ac).append("&midn=").append(midn).append("&gameid=").append(GameMIDlet.instance.getAppProperty("gameid")).append("&name=").append(nick.replace(' ', '+')).append("&score=").append(score).toString();

		try {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = (new StringBuffer("http://")).append(url).toString();
			}
			connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
		} catch (Exception conException) {
			lastMessage = conException.getMessage();
			status = "Connection failed. Please try again later.";
			System.out.println(conException);
			conException.printStackTrace();
			return;
		}

		try {
			// The body is read only on a 200 reply; any other code only sets the failure messages.
			if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
				input = connection.openInputStream();
				byte[] buffer = new byte[128];
				int j = 0;
				int bytesRead = 0;
				// Reads until end of stream or until 128 bytes are in, so a longer reply is cut to
				// its first 128 bytes.
				while (j < buffer.length) {
					if ((bytesRead = input.read(buffer, j, buffer.length - j)) < 0) {
						break;
					}
					j += bytesRead;
				}
				input.close();

				String reply = new String(buffer, 0, j);

				// the server answers "NO" when the stored score is higher
				if (reply.indexOf("NO") == -1) {
					status = "Score updated.";
				} else {
					status = "Previous score is higher than this.";
				}
			} else {
				lastMessage = "Response Not ok";
				status = "Connection failed, Please try again later.";
			}
			connection.close();
		} catch (IOException conException) {

			status = "Connection failed. Please try again later.";

		} finally {
			closeConnection();
		}
	}

	// closes the response stream and the connection of the last request
	private void closeConnection() {
		try {
			if (input != null) {
				input.close();
				input = null;
			}
		} catch (IOException e) {
			lastMessage = e.getMessage();
		}
		try {
			if (connection != null) {
				connection.close();
				connection = null;
			}
		} catch (IOException e) {
		}
	}

	public final void fetchMidn() {
		String url = GameMIDlet.instance.getAppProperty("MIDN-URL");
		try {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = (new StringBuffer("http://")).append(url).toString();
			}
			connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
			lastMessage = "conn created";
		} catch (Exception conException) {
			status = "Connection Error.";
			return;
		}

		try {
			connection.getResponseCode();
			input = connection.openInputStream();
			byte[] buffer = new byte[128];

			int j = 0;
			byte nextByte = (byte) input.read();
			buffer[0] = nextByte;
			while (nextByte != -1) {
				if (j == buffer.length) {
					// Doubles the buffer when it is full, for example 128 to 256 to 512, so
					// replies of any length are kept.
					byte[] grown = new byte[j << 1];
					System.arraycopy(buffer, 0, grown, 0, j);
					buffer = grown;
				}
				buffer[j] = nextByte;
				j++;
				nextByte = (byte) input.read();
				// Adds each byte's decimal value to lastMessage, including the final -1.
				lastMessage = (new StringBuffer(String.valueOf(lastMessage))).append(nextByte).toString();
			}

			input.close();
			String reply = new String(buffer, 0, j);
			midn = reply;
			// An empty reply leaves midn as "" rather than null.
			if (midn.equals("") || midn.length() <= 0) {
				midn = "";
				return;
			}
			// the id follows the first space of the response
			int idx = midn.indexOf(' ');
			// Keeps the text after the first space, so "OK 12345" gives "12345"; with no space
			// indexOf gives -1 and the whole reply is kept, trimmed.
			midn = midn.substring(idx + 1, midn.length()).trim();
			return;
		} catch (IOException conException) {
			status = "Connection Error.";
			return;
		} catch (Exception e) {
			status = "Connection Error.";
			return;
		} finally {
			closeConnection();
		}
	}

	public final void loadScoreBoard() {

		String ac = "ScoreBoard";

		this.lastMessage = "getting midn n gameid";

		String gameId = GameMIDlet.instance.getAppProperty("gameid");
		this.lastMessage = "midn n gameid set";
		String url = new StringBuffer(String.valueOf(GameMIDlet.leaderBoardUrl)).append("?ac=").append(ac).append("&midn=").append(midn).append("&gameid=").append(gameId).toString();

		try {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = (new StringBuffer("http://")).append(url).toString();
			}
			connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
			lastMessage = "conn created";
		} catch (Exception conException) {
			status = "Connection Error.";
			return;
		}

		try {
			connection.getResponseCode();
			input = connection.openInputStream();
			byte[] buffer = new byte[256];

			int j = 0;
			byte nextByte = (byte) input.read();
			buffer[0] = nextByte;
			while (nextByte != -1) {
				if (j == buffer.length) {
					byte[] grown = new byte[j << 1];
					System.arraycopy(buffer, 0, grown, 0, j);
					buffer = grown;
				}
				buffer[j] = nextByte;
				j++;
				nextByte = (byte) input.read();
				lastMessage = (new StringBuffer(String.valueOf(lastMessage))).append(nextByte).toString();
			}

			input.close();
			String reply = new String(buffer, 0, j);

			status = "";
			// result copies status, so it is "YES" only when parseScores found a non-empty reply
			// and did not throw.
			try {
				status = parseScores(reply);
			} catch (Exception e) {
				status = "Connection Error.";
			} finally {
				result = status;
			}
		} catch (IOException conException) {
			status = "Connection Error.";
		} catch (Exception e) {
			status = "Connection Error.";
		} finally {
			closeConnection();
		}
		// Only parseScores sets entries, and an empty reply leaves it null, so the rows are not
		// changed.
		if (entries == null) {
			return;
		}

		if (result.equals("YES")) {
			int len = entries.length;
			// entries always holds 10 slots after parsing, so the null check below is what stops
			// the loop after entryCount real entries.
			int shown = len < HighScores.maxEntries ? len : HighScores.maxEntries;
			// each entry is "name,score"
			for (int i = 0; i < shown; i++) {
				if (entries[i] == null) {
					break;
				}
				rows[i].text = entries[i].substring(0, entries[i].indexOf(","))
						.trim();
				// The score starts just past the comma, so "Ann,40" gives text "Ann" and, from
				// index 4, score 40.
				rows[i].score = Integer.parseInt(entries[i].substring(
						rows[i].text.length() + 1, entries[i].length()).trim());
			}
		} else {
			return;
		}
	}

	
	
	// splits the '#'-separated response into entries
	private String parseScores(String reply) {
		String answer = null;
		result = null;
		entries = null;
		int i = 0;
		// Skips everything before the first '#'; each entry is the text between two '#' marks. For
		// example, "x#Ann,40#Bo,7#" gives "Ann,40" and "Bo,7", and at most 10 entries are kept.
		int idx = reply.indexOf("#") + 1;
		int maxLen = reply.length();
		entryCount = 0;
		if (maxLen > 0) {
			try {
				entries = new String[10];
				while (i < maxLen && i < entries.length && reply.indexOf('#', idx) != -1) {
					int lastidx = reply.indexOf('#', idx);
					entries[i] = reply.substring(idx, lastidx).trim();
					reply = (new StringBuffer(String.valueOf(reply))).append(
							entries[i]).toString();
					idx = lastidx + 1;
					i++;
					entryCount++;

				}
				answer = "YES";
			} catch (Exception e) {
				// If parsing throws, the rest of the reply after the last '#' found is stored as
				// entry i.
				entries[i] = reply.substring(idx).trim();
				answer = "YES";
			}
		} else {
			// An empty reply gives "NO" and leaves entries null and entryCount 0.
			answer = "NO";
		}
		return answer;
	}

}
