package unnamed;

public final class DataReader {
	public static short readShort() {
		// little-endian: the low byte comes first
		byte low = BaseCanvas.readByte();
		byte high = BaseCanvas.readByte();
		return (short) (((high & 255) << 8) | (low & 255));
	}
}
