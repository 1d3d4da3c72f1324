/*
 * Gives one shared ResourceArchive a static front end. Most methods pass straight through to it
 * for bytes, images, sizes and streams. loadTiles turns a packed tile record into SpriteCell
 * frames. swapPalette and readPalette walk PNG chunks to find the palette. All decode scratch
 * state is static, so each call overwrites what the previous call left.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ResourceLoader 
{
	// reusable state for decoding
	private static final ResourceArchive archive = new ResourceArchive();
	private static boolean[] flags;
	private static byte[] codes;
	private static short[] values;
	private static char imageId;
	private static int chunkOffset;

	public static SpriteCell[] loadTiles(int id) 
	{
	    return decodeTiles(id, null, openStream(id), null);
	}
	private static SpriteCell[] decodeTiles(int id, byte[] palette, DataInputStream in, DataInputStream reader) 
	{
	    try {
	        // Keeps the top six bits of id (mask 0xFC00) and ORs in the char read: id 2048
	        // (0x0800) keeps 0x0800.
	        imageId = (char)(in.readChar() | id & 0xFC00);
	        in.readByte();
	        // The stored length counts the two header chars read next (4 bytes), so 4 is
	        // subtracted to size the field data.
	        int dataLength = in.readShort() - 4;
	        byte[] data = new byte[dataLength];
	        char flags0 = in.readChar();
	        char flags1 = in.readChar();
	        in.readFully(data);
	
	        // Scratch arrays are allocated once, on the first decode.
	        if (flags == null) {
	            flags = new boolean[20]; // 16 + 4
	            codes = new byte[10];    // 2 + 4*2
	            values = new short[10];
	        }
	
	        // parse flags1
	        for (int i = 0, mask = 0x8000; i < 4; i++, mask >>= 1) {
	            flags[i + 16] = (flags1 & mask) != 0;
	        }
	        int frameCount = flags1 & 0xFFF;
	
	        // parse flags0
	        for (int i = 0; i < 16; i++) {
	            flags[i] = ((flags0 >> i) & 0x01) == 0;
	        }
	
	        // build codes[] for fields
	        for (int i = 0, ci = 0, flagI = 5, todo = 2, j; i < 3; i++, todo = 4) {
	            for (j = 0; j < todo; j++, ci++) {
	                codes[ci] = (byte)(flags[i] ? (flags[flagI++] ? 2 : 1) : 0);
	            }
	        }
	
	        // allocate frames
	        SpriteCell[] cells = new SpriteCell[frameCount];
	        for (int i = 0; i < frameCount; i++) cells[i] = new SpriteCell();
	
	        SpriteCell.loadSheet(cells, imageId, palette);
	
	        // Data is stored field by field: each field holds every frame's value in a run
	        // 1<<shift bytes wide. The index picks frame i, and k then skips the whole run. With 3
	        // frames and a one-byte field 0, frame 1 reads data[1] and the next field starts at
	        // data[3].
	        for (int i = 0; i < frameCount; i++) {
	            int k = 0;
	            for (int j = 0; j < values.length; j++) {
	                int s = 0;
	                // Code 0 gives shift -1, so the field is absent and reads as 0.
	                int shift = codes[j] - 1;
	                if (shift >= 0) {
	                    int index = k + (i << shift);
	                    if (shift == 0) {
	                        s = data[index];
	                        // One-byte fields 0, 1, 6 and 7 keep their sign; the others read
	                        // 0–255. Two-byte fields are big-endian and become signed through the
	                        // short cast.
	                        if (j <= 1 || j == 6 || j == 7) {
	                            // signed for first two and for 6,7
	                        } else {
	                            s &= 0xFF;
	                        }
	                    } else {
	                        s = ((data[index] & 0xFF) << 8) | (data[index + 1] & 0xFF);
	                        // signed
	                    }
	                    k = index + ((frameCount - i) << shift);
	                }
	                values[j] = (short)s;
	            }
	            cells[i].readFields(values);
	        }
	        return cells;
	    } catch (Exception e) {
	        // Any read or decode failure makes the whole sheet null.
	        return null;
	    }
	}
	
	public static Image createImage(byte[] data, int offset, int length) {
	    return Image.createImage(data, offset, length);
	}
	
	public static Image loadImage(int id) {
	    return loadImageFrom(id, null);
	}
	
	public static Image loadImageFrom(int id, byte[] data) {
	    return archive.loadImage(id, data);
	}
	
	/**
	 * Exchanges palette.length bytes at the start of the PLTE data with the caller's array, so
	 * swapping twice restores both. data must hold a PNG starting at offset.
	 */
	public static void swapPalette(byte[] data, int offset, byte[] palette) {
	    if (palette == null) return;
	    DataInputStream dataInput = wrapStream(data, offset, data.length - offset);
	    try {
	        int paletteLength = seekChunk(dataInput);
	        if (paletteLength != -1) {
	            int byteIndex = 0;
	            // chunkOffset counts bytes from offset to just past the PLTE type field, which is
	            // where the palette data starts.
	            int dataIndex = offset + chunkOffset;
	            while (byteIndex < palette.length) {
	                byte saved = data[dataIndex];
	                data[dataIndex++] = palette[byteIndex];
	                palette[byteIndex++] = saved;
	            }
	        }
	    } catch (Exception e) {
	        // swallow
	        return;
	    }
	}
	
	public static byte[] readPalette(int id) {
	    return readChunk(openStream(id));
	}
	
	/**
	 * Returns the palette data plus the 4-byte CRC that follows it; returns null when IEND comes
	 * first or reading fails.
	 */
	private static byte[] readChunk(DataInputStream dataInput) {
	    byte[] data = null;
	    try {
	        int paletteLength = seekChunk(dataInput);
	        if (paletteLength >= 0) {
	            data = new byte[paletteLength + 4];
	            dataInput.readFully(data);
	        }
	    } catch (Exception e) {
	        // swallow
	    }
	    return data;
	}
	
	private static int seekChunk(DataInputStream dataInput) throws IOException {
	    // Skips the 8-byte PNG signature, then steps through the chunks: a length, a type, then
	    // the data plus a 4-byte CRC that are skipped.
	    dataInput.skipBytes(8);
	    chunkOffset = 8;
	    int paletteLength = -1;
	    while (true) {
	        int chunkLength = dataInput.readInt();
	        int chunkType = dataInput.readInt();
	        chunkOffset += 8;
	        if (1347179589 == chunkType) { // PLTE chunk
	            paletteLength = chunkLength;
	            break;
	        } else if (1229278788 == chunkType) { // IEND chunk
	            break;
	        }
	        dataInput.skipBytes(chunkLength + 4);
	        chunkOffset += chunkLength + 4;
	    }
	    return paletteLength;
	}
	
	public static byte[] loadBytes(int id) {
	    return archive.loadBytes(id);
	}
	
	public static int getSize(int id) {
	    return archive.getSize(id);
	}
	
	public static DataInputStream openStream(int id) {
	    DataInputStream stream = archive.openStream(id);
	    if (stream.markSupported()) {
	        // Marks the stream start when the stream supports it.
	        stream.mark(0);
	    }
	    return stream;
	}
	
	public static int getLength(int id) {
	    return archive.getLength(id);
	}
	
	public static void clearCache() {
	    archive.clearCache();
	}
	
	public static DataInputStream wrapStream(byte[] data, int offset, int length) {
	    return new DataInputStream(new ByteArrayInputStream(data, offset, length));
	}
	
	/**
	 * The text always comes from resource 1025, sized by the archive's length for it; from is not
	 * read.
	 */
	public static StringPool loadText(int from) {
	    DataInputStream in = openStream(1025); 
	    int textLength = archive.getLength(1025);
	    return new StringPool(in, textLength);
	}
	
	public static void reset() {
	}

}
