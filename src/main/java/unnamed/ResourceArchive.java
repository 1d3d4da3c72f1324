/*
 * Reads resources from the classpath path /res/<id> into byte arrays and keeps only the most
 * recently requested one, so repeated calls for the same id skip reading. openStream, getLength,
 * getSize and loadImage all go through loadBytes, so asking for another id replaces the array they
 * share.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourceArchive {
	private int cachedId = -1;
	private byte[] cached;

	public final byte[] loadBytes(int id) {
		// A cached null counts as a miss, so an id whose load failed is tried again on the next
		// call.
		if (id != this.cachedId || this.cached == null) {
			this.cached = null;
			this.cachedId = id;
			try {
				// getResourceAsStream returns null for a missing resource; the read then throws,
				// the catch swallows it, and null is returned.
				InputStream in = getClass().getResourceAsStream("/res/" + id);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				in.close();
				this.cached = out.toByteArray();
			} catch (Exception e) {
			}
		}
		return this.cached;
	}

	public final DataInputStream openStream(int id) {
		byte[] data = loadBytes(id);
		// A missing resource gives an empty stream, so readers reach end of stream instead of a
		// null pointer.
		return new DataInputStream(new ByteArrayInputStream(data == null ? new byte[0] : data));
	}

	public final int getLength(int id) {
		byte[] data = loadBytes(id);
		return data == null ? 0 : data.length;
	}

	public final int getSize(int id) {
		return getLength(id);
	}

	public final void clearCache() {
		this.cached = null;
		this.cachedId = -1;
	}

	public final Image loadImage(int id, byte[] palette) {
		byte[] data = loadBytes(id);
		try {
			// swapPalette works on the cached array itself, and it runs again in finally whether
			// image creation succeeds or throws.
			ResourceLoader.swapPalette(data, 0, palette);
			return ResourceLoader.createImage(data, 0, data.length);
		} catch (Exception e) {
			return null;
		} finally {
			ResourceLoader.swapPalette(data, 0, palette);
		}
	}
}
