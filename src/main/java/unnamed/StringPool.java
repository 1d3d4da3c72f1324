/*
 * Decodes a block of UTF-8 text and splits it at newlines into strings looked up by index. The
 * constructor counts lines first to size the array, then cuts each line and drops a trailing
 * carriage return, so both LF and CRLF text work. replaceAll is a static helper that edits a
 * StringBuffer in place.
 */
package unnamed;

import java.io.DataInputStream;

public final class StringPool {
	private String[] strings;

	public StringPool(DataInputStream in, int length) {
		strings = new String[0];
		// If reading or decoding throws, strings keeps its empty array and every getString returns
		// null.
		try {
			byte[] data = new byte[length];
			in.readFully(data);
			String all = new String(data, "UTF-8");
			int count = 0;
			for (int i = 0; i < all.length(); i++) {
				if (all.charAt(i) == '\n') {
					count++;
				}
			}
			// A final line with no newline after it still counts, so text ending with or without a
			// newline gives the same count.
			if (all.length() > 0 && all.charAt(all.length() - 1) != '\n') {
				count++;
			}
			strings = new String[count];
			int start = 0;
			for (int i = 0; i < count; i++) {
				int end = all.indexOf('\n', start);
				if (end < 0) {
					end = all.length();
				}
				String line = all.substring(start, end);
				if (line.endsWith("\r")) {
					line = line.substring(0, line.length() - 1);
				}
				strings[i] = line;
				start = end + 1;
			}
		} catch (Exception e) {
		}
	}

	public String getString(int id) {
		if (id < 0 || id >= strings.length) {
			return null;
		}
		return strings[id];
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		if (a == null || b == null) {
			return a == b;
		}
		return a.equalsIgnoreCase(b);
	}

	public static void replaceAll(StringBuffer sb, String from, String to) {
		int i = sb.toString().indexOf(from);
		while (i >= 0) {
			sb.delete(i, i + from.length());
			sb.insert(i, to);
			// Searching resumes after the inserted text, so a replacement that contains from is
			// never matched again and the loop ends.
			i = sb.toString().indexOf(from, i + to.length());
		}
	}
}
