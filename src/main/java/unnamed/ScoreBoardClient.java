package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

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
	public int count;
	public static String midn;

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

		String pRequestStr = new StringBuffer(String.valueOf(GameMIDlet.leaderBoardUrl)).append("?ac=").append(ac).append("&midn=").append(midn).append("&gameid=").append(((MIDlet) GameMIDlet.instance).getAppProperty("gameid")).append("&name=").append(nick.replace(' ', '+')).append("&score=").append(score).toString();

		try {
			String url = pRequestStr;
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = (new StringBuffer("http://")).append(url).toString();
			}
			connection = (HttpConnection) Connector.open(url, 3);
		} catch (Exception conException) {
			lastMessage = conException.getMessage();
			status = "Connection failed. Please try again later.";
			System.out.println(conException);
			conException.printStackTrace();
			return;
		}

		try {
			if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
				input = connection.openInputStream();
				byte[] res = new byte[128];
				int j = 0;
				int bytesRead = 0;
				while (j < res.length) {
					if ((bytesRead = input.read(res, j, res.length - j)) < 0) {
						break;
					}
					j += bytesRead;
				}
				input.close();

				String ret = new String(res, 0, j);

				// the server answers "NO" when the stored score is higher
				if (ret.indexOf("NO") == -1) {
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
		String url = "";
		String fetchMidUrl = "";
		
		fetchMidUrl = ((MIDlet) GameMIDlet.instance).getAppProperty("MIDN-URL");

		url = fetchMidUrl;
		try {
			String url2 = url;
			if (!url2.startsWith("http://") && !url2.startsWith("https://")) {
				url2 = (new StringBuffer("http://")).append(url2).toString();
			}
			connection = (HttpConnection) Connector.open(url2, 3);
			lastMessage = "conn created";
		} catch (Exception conException) {
			status = "Connection Error.";
			return;
		}

		try {
			connection.getResponseCode();
			input = connection.openInputStream();
			byte[] res = new byte[128];

			int j = 0;
			byte response = (byte) input.read();
			res[0] = response;
			while (response != -1) {
				if (j == res.length) {
					byte[] grown = new byte[j << 1];
					System.arraycopy(res, 0, grown, 0, j);
					res = grown;
				}
				res[j] = response;
				j++;
				response = (byte) input.read();
				lastMessage = (new StringBuffer(String.valueOf(lastMessage))).append(response).toString();
			}

			input.close();
			String ret = new String(res, 0, j);
			midn = ret;
			if (midn.equals("") || midn.length() <= 0) {
				midn = "";
				return;
			}
			// the id follows the first space of the response
			int idx = 0;
			idx = midn.indexOf(' ');
			midn = ret;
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

		String pRequestStr = "";
		String ac = "ScoreBoard";

		String id = "";
		this.lastMessage = "getting midn n gameid";

		((MIDlet) GameMIDlet.instance).getAppProperty("MIDN-URL");

		id = ((MIDlet) GameMIDlet.instance).getAppProperty("gameid");
		this.lastMessage = "midn n gameid set";
		pRequestStr = new StringBuffer(String.valueOf(GameMIDlet.leaderBoardUrl)).append("?ac=").append(ac).append("&midn=").append(midn).append("&gameid=").append(id).toString();

		try {
			String url = pRequestStr;
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = (new StringBuffer("http://")).append(url).toString();
			}
			connection = (HttpConnection) Connector.open(url, 3);
			lastMessage = "conn created";
		} catch (Exception conException) {
			status = "Connection Error.";
			return;
		}

		try {
			connection.getResponseCode();
			input = connection.openInputStream();
			byte[] res = new byte[256];

			int j = 0;
			byte response = (byte) input.read();
			res[0] = response;
			while (response != -1) {
				if (j == res.length) {
					byte[] grown = new byte[j << 1];
					System.arraycopy(res, 0, grown, 0, j);
					res = grown;
				}
				res[j] = response;
				j++;
				response = (byte) input.read();
				lastMessage = (new StringBuffer(String.valueOf(lastMessage))).append(response).toString();
			}

			input.close();
			String ret = new String(res, 0, j);

			status = "";
			try {
				status = parseScores(ret);
			} catch (Exception Ed) {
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
		if (entries == null) {
			return;
		}

		if (result.equals("YES")) {
			int len = entries.length;
			int j = len < HighScores.maxEntries ? len : HighScores.maxEntries;
			// each entry is "name,score"
			for (int i = 0; i < j; i++) {
				if (entries[i] == null) {
					break;
				}
				rows[i].text = entries[i].substring(0, entries[i].indexOf(","))
						.trim();
				rows[i].score = Integer.parseInt(entries[i].substring(
						rows[i].text.length() + 1, entries[i].length()).trim());
			}
		} else {
			return;
		}
	}

	
	
	// splits the '#'-separated response into entries
	private String parseScores(String ret) {
		String status = null;
		result = null;
		entries = null;
		int i = 0;
		int idx = ret.indexOf("#") + 1;
		int maxLen = ret.length();
		count = 0;
		if (maxLen > 0) {
			try {
				entries = new String[10];
				while (i < maxLen && i < entries.length && ret.indexOf('#', idx) != -1) {
					int lastidx = ret.indexOf('#', idx);
					entries[i] = ret.substring(idx, lastidx).trim();
					ret = (new StringBuffer(String.valueOf(ret))).append(
							entries[i]).toString();
					idx = lastidx + 1;
					i++;
					count++;

				}
				status = "YES";
			} catch (Exception e) {
				entries[i] = ret.substring(idx).trim();
				status = "YES";
			}
		} else {
			status = "NO";
		}
		return status;
	}

}
