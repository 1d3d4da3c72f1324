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
	    byte[] data2 = null;
	    return decodeTiles(id, data2, openStream(id), null);
	}
	private static SpriteCell[] decodeTiles(int m, byte[] data2, DataInputStream in, DataInputStream reader) 
	{
	    try {
	        imageId = (char)(in.readChar() | m & 0xFC00);
	        in.readByte();
	        int frameCount = in.readShort() - 4;
	        byte[] data = new byte[frameCount];
	        char flags0 = in.readChar();
	        char flags1 = in.readChar();
	        in.readFully(data);
	
	        if (flags == null) {
	            flags = new boolean[20]; // 16 + 4
	            codes = new byte[10];    // 2 + 4*2
	            values = new short[10];
	        }
	
	        // parse flags1
	        for (int i = 0, mask = 0x8000; i < 4; i++, mask >>= 1) {
	            flags[i + 16] = (flags1 & mask) != 0;
	        }
	        int frames = flags1 & 0xFFF;
	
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
	        SpriteCell[] allocate = new SpriteCell[frames];
	        for (int i = 0; i < frames; i++) allocate[i] = new SpriteCell();
	
	        SpriteCell.loadSheet(allocate, imageId, data2);
	
	        for (int i = 0; i < frames; i++) {
	            int k = 0;
	            for (int j = 0; j < values.length; j++) {
	                int s = 0;
	                int shift = codes[j] - 1;
	                if (shift >= 0) {
	                    int index = k + (i << shift);
	                    if (shift == 0) {
	                        s = data[index];
	                        if (j <= 1 || j == 6 || j == 7) {
	                            // signed for first two and for 6,7
	                        } else {
	                            s &= 0xFF;
	                        }
	                    } else {
	                        s = ((data[index] & 0xFF) << 8) | (data[index + 1] & 0xFF);
	                        // signed
	                    }
	                    k = index + ((frames - i) << shift);
	                }
	                values[j] = (short)s;
	            }
	            allocate[i].readFields(values);
	        }
	        return allocate;
	    } catch (Exception e) {
	        return null;
	    }
	}
	
	public static Image createImage(byte[] array, int id, int m) {
	    return Image.createImage(array, id, m);
	}
	
	public static Image loadImage(int id) {
	    return loadImageFrom(id, null);
	}
	
	public static Image loadImageFrom(int id, byte[] data) {
	    return archive.loadImage(id, data);
	}
	
	public static void swapInto(byte[] array, int n, byte[] m) {
	    if (m == null) return;
	    DataInputStream dataInput = wrapStream(array, n, array.length - n);
	    try {
	        int i = seekChunk(dataInput);
	        if (i != -1) {
	            int byteIndex = 0;
	            int j = n + chunkOffset;
	            int k = m.length;
	            while (byteIndex < k) {
	                byte b = array[j];
	                array[j++] = m[byteIndex];
	                m[byteIndex++] = b;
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
	
	private static byte[] readChunk(DataInputStream dataInput) {
	    byte[] data = null;
	    try {
	        int index = seekChunk(dataInput);
	        if (index >= 0) {
	            data = new byte[index + 4];
	            dataInput.readFully(data);
	        }
	    } catch (Exception e) {
	        // swallow
	    }
	    return data;
	}
	
	private static int seekChunk(DataInputStream dataInput) throws IOException {
	    dataInput.skipBytes(8);
	    chunkOffset = 8;
	    int i = -1;
	    while (true) {
	        int j = dataInput.readInt();
	        int k = dataInput.readInt();
	        chunkOffset += 8;
	        if (1347179589 == k) { // PLTE chunk
	            i = j;
	            break;
	        } else if (1229278788 == k) { // IEND chunk
	            break;
	        }
	        dataInput.skipBytes(j + 4);
	        chunkOffset += j + 4;
	    }
	    return i;
	}
	
	public static byte[] loadBytes(int id) {
	    return archive.loadBytes(id);
	}
	
	public static int getSize(int from) {
	    return archive.getSize(from);
	}
	
	public static DataInputStream openStream(int id) {
	    DataInputStream openStream = archive.openStream(id);
	    if (openStream.markSupported()) {
	        openStream.mark(0);
	    }
	    return openStream;
	}
	
	public static int getLength(int id) {
	    return archive.getLength(id);
	}
	
	public static void clearCache() {
	    archive.clearCache();
	}
	
	public static DataInputStream wrapStream(byte[] array, int n, int m) {
	    return new DataInputStream(new ByteArrayInputStream(array, n, m));
	}
	
	public static StringPool loadText(int from) {
	    DataInputStream in = openStream(1025); 
	    int textLength = archive.getLength(1025);
	    return new StringPool(in, textLength);
	}
	
	public static void reset() {
	}

}
