package unnamed;

public abstract class FixedMath {
	private static int digits, one, half, log2Diff, shift, pow10;

	static {
		shift = 12;
		if (12 <= 16 && 12 >= 0) {
			shift = 12;
			one = 1 << 12;
			half = one >> 1;
			log2Diff = 16 - 12;
			int i = one;
			int i2 = log2Diff;
			int i3 = log2Diff;
			digits = 0;
			pow10 = 1;
			int i4 = one;
			while (i4 != 0) {
				i4 /= 10;
				digits++;
				pow10 *= 10;
			}
		}
	}

	public static int roundToInt(int i) {
		return (i + half) >> shift;
	}

	public static int sqrt(long value) {
		if (value < 0) {
			throw new ArithmeticException("Bad Input");
		} else if (value == 0) {
			return 0;
		} else {
			long scaled = (value << shift) + ((long) half);
			value = ((value + ((long) one)) >> 1) & -1;
			// Newton iterations on the fixed-point value
			int i = 0;
			while (i < 16) {
				value = (value + (scaled / value)) >> 1;
				i++;
			}
			if (value >= 0) {
				return (int) value;
			}
			throw new ArithmeticException("Overflow");
		}
	}
}
