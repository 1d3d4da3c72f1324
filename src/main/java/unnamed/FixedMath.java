/*
 * Fixed-point arithmetic with 12 fractional bits, so 4096 stands for 1.0. It provides rounding,
 * multiply, divide, a Newton square root, and sine and cosine from quarter-wave tables in whole
 * degrees. Two static blocks run in textual order; the shift constants they set (shift and SHIFT)
 * both end up as 12. Callers must keep values inside the int range after scaling: toFixed
 * overflows beyond about ±524287.
 */
package unnamed;

public abstract class FixedMath {
	/**
	 * After the first static block, one is 4096 and half is 2048. digits counts the decimal digits
	 * of one: 4096, 409, 40, 4 gives 4, so pow10 ends at 10000.
	 */
	private static int digits, one, half, log2Diff, shift, pow10;

	static {
		shift = 12;
		if (12 <= 16 && 12 >= 0) {
			shift = 12;
			one = 1 << 12;
			half = one >> 1;
			log2Diff = 16 - 12;
			digits = 0;
			pow10 = 1;
			int rest = one;
			while (rest != 0) {
				rest /= 10;
				digits++;
				pow10 *= 10;
			}
		}
	}

	/**
	 * Adding half before the arithmetic shift rounds to the nearest integer, with halves going
	 * toward positive infinity. For example 6144 (1.5) gives (6144+2048)>>12 = 2, and -6144 gives
	 * -4096>>12 = -1.
	 */
	public static int roundToInt(int value) {
		return (value + half) >> shift;
	}

	/**
	 * Takes a fixed-point value and returns its fixed-point square root by solving r*r = value<<12
	 * with 16 Newton steps. For 16384 (4.0), scaled is 67110912 and r converges to 8192 (2.0).
	 * Negative input throws, and zero returns early to avoid dividing by a zero guess.
	 */
	public static int sqrt(long value) {
		if (value < 0) {
			throw new ArithmeticException("Bad Input");
		} else if (value == 0) {
			return 0;
		} else {
			long scaled = (value << shift) + half;
			// The first guess is halfway between the value and 1.0, which keeps the guess positive
			// for any positive input.
			value = ((value + one) >> 1) & -1;
			// Newton iterations on the fixed-point value
			int i = 0;
			while (i < 16) {
				value = (value + (scaled / value)) >> 1;
				i++;
			}
			// A negative estimate after the iterations is reported as an overflow rather than
			// returned.
			if (value >= 0) {
				return (int) value;
			}
			throw new ArithmeticException("Overflow");
		}
	}

	/**
	 * Set to 12 in the second static block and used by toFixed, toInt, mul, mulLong and div.
	 */
	private static int SHIFT;
	
	/**
	 * Integer.MIN_VALUE has no positive counterpart, so its negation wraps back to itself.
	 */
	public static int abs(int n)
	{
		if (n > 0)
			return n;
		return -n;
	}
	
	/**
	 * 1.0 in fixed point, 4096 after static initialisation.
	 */
	public static int ONE;
	private static int fracShift;
	private static int scaleC;
	private static int scaleD;
	private static short[] sinTable;
	private static short[] cosTable;

	public static int toFixed(int n)
	{
		return n << SHIFT;
	}

	/**
	 * The arithmetic shift floors toward negative infinity, so -2048 (-0.5) becomes -1, not 0.
	 */
	public static int toInt(int n)
	{
		return n >> SHIFT;
	}

	/**
	 * The product is shifted after multiplying, so it must fit in a long before the shift.
	 */
	public static long mulLong(long a, long b)
	{
		return a * b >> SHIFT;
	}

	/**
	 * Widening to long keeps the intermediate product from overflowing. For example mul(6144,
	 * 8192) is 50331648>>12 = 12288, that is 1.5*2 = 3.0.
	 */
	public static int mul(int a, int b)
	{
		return (int) ((((long) a) * b) >> SHIFT);
	}

	/**
	 * Shifting the dividend first keeps the fractional bits. For example div(4096, 8192) =
	 * 16777216/8192 = 2048 (0.5). A zero divisor throws ArithmeticException from the long
	 * division.
	 */
	public static int div(int a, int b)
	{
		return (int) ((((long) a) << SHIFT) / b);
	}

	/**
	 * The angle is in whole degrees and the result is in fixed point. Java's % keeps the sign, so
	 * negatives are shifted into 0..359 before the quadrant is folded onto the 0..90 table. For
	 * example -30 becomes 330 and returns -sinTable[30] = -2048 (-0.5).
	 */
	public static int sin(int angle)
	{
		int idx = angle % 360;

		if (idx < 0)
			idx += 360;

		if (idx >= 0 && idx <= 90)
			return sinTable[idx];

		if (idx > 90 && idx <= 180)
			return sinTable[180 - idx];

		if (idx > 180 && idx <= 270)
			return -(sinTable[idx - 180]);

		return -sinTable[360 - idx];
	}

	/**
	 * Same folding as sin, with the sign pattern of cosine. For example 120 lands in the second
	 * quadrant and returns -cosTable[60] = -2048.
	 */
	public static int cos(int angle)
	{
		int idx = angle % 360;

		if (idx < 0)
			idx += 360;

		if (idx >= 0 && idx <= 90)
			return cosTable[idx];

		if (idx > 90 && idx <= 180)
			return -(cosTable[180 - idx]);

		if (idx > 180 && idx <= 270)
			return -(cosTable[idx - 180]);

		return cosTable[360 - idx];
	}

	/**
	 * This second static block runs after the first one. sinTable[0] is never assigned, so it
	 * keeps the array default 0.
	 */
	static
	{
		SHIFT = 12;
		ONE = 1 << SHIFT;
		scaleC = 3754936;
		scaleD = 0x3243F;
		fracShift = 16 - SHIFT;
		// quarter-wave tables in fixed point, 0..90 degrees
		sinTable = new short[91];
		sinTable[1] = 71;
		sinTable[2] = 142;
		sinTable[3] = 214;
		sinTable[4] = 285;
		sinTable[5] = 356;
		sinTable[6] = 428;
		sinTable[7] = 499;
		sinTable[8] = 570;
		sinTable[9] = 640;
		sinTable[10] = 711;
		sinTable[11] = 781;
		sinTable[12] = 851;
		sinTable[13] = 921;
		sinTable[14] = 990;
		sinTable[15] = 1060;
		sinTable[16] = 1129;
		sinTable[17] = 1197;
		sinTable[18] = 1265;
		sinTable[19] = 1333;
		sinTable[20] = 1400;
		sinTable[21] = 1467;
		sinTable[22] = 1534;
		sinTable[23] = 1600;
		sinTable[24] = 1665;
		sinTable[25] = 1731;
		sinTable[26] = 1795;
		sinTable[27] = 1859;
		sinTable[28] = 1922;
		sinTable[29] = 1985;
		sinTable[30] = 2048;
		sinTable[31] = 2109;
		sinTable[32] = 2170;
		sinTable[33] = 2230;
		sinTable[34] = 2290;
		sinTable[35] = 2349;
		sinTable[36] = 2407;
		sinTable[37] = 2465;
		sinTable[38] = 2521;
		sinTable[39] = 2577;
		sinTable[40] = 2632;
		sinTable[41] = 2687;
		sinTable[42] = 2740;
		sinTable[43] = 2793;
		sinTable[44] = 2845;
		sinTable[45] = 2896;
		sinTable[46] = 2946;
		sinTable[47] = 2995;
		sinTable[48] = 3043;
		sinTable[49] = 3091;
		sinTable[50] = 3137;
		sinTable[51] = 3183;
		sinTable[52] = 3227;
		sinTable[53] = 3271;
		sinTable[54] = 3313;
		sinTable[55] = 3355;
		sinTable[56] = 3395;
		sinTable[57] = 3435;
		sinTable[58] = 3473;
		sinTable[59] = 3510;
		sinTable[60] = 3547;
		sinTable[61] = 3582;
		sinTable[62] = 3616;
		sinTable[63] = 3649;
		sinTable[64] = 3681;
		sinTable[65] = 3712;
		sinTable[66] = 3741;
		sinTable[67] = 3770;
		sinTable[68] = 3797;
		sinTable[69] = 3823;
		sinTable[70] = 3848;
		sinTable[71] = 3872;
		sinTable[72] = 3895;
		sinTable[73] = 3917;
		sinTable[74] = 3937;
		sinTable[75] = 3956;
		sinTable[76] = 3974;
		sinTable[77] = 3991;
		sinTable[78] = 4006;
		sinTable[79] = 4020;
		sinTable[80] = 4033;
		sinTable[81] = 4045;
		sinTable[82] = 4056;
		sinTable[83] = 4065;
		sinTable[84] = 4073;
		sinTable[85] = 4080;
		sinTable[86] = 4086;
		sinTable[87] = 4090;
		sinTable[88] = 4093;
		sinTable[89] = 4095;
		sinTable[90] = 4096;
		// Each entry is the sine table mirrored, cosTable[i] == sinTable[90 - i]; for example
		// index 30 holds 3547, like sinTable[60]. Index 90 is left at the default 0.
		cosTable = new short[91];
		cosTable[0] = 4096;
		cosTable[1] = 4095;
		cosTable[2] = 4093;
		cosTable[3] = 4090;
		cosTable[4] = 4086;
		cosTable[5] = 4080;
		cosTable[6] = 4073;
		cosTable[7] = 4065;
		cosTable[8] = 4056;
		cosTable[9] = 4045;
		cosTable[10] = 4033;
		cosTable[11] = 4020;
		cosTable[12] = 4006;
		cosTable[13] = 3991;
		cosTable[14] = 3974;
		cosTable[15] = 3956;
		cosTable[16] = 3937;
		cosTable[17] = 3917;
		cosTable[18] = 3895;
		cosTable[19] = 3872;
		cosTable[20] = 3848;
		cosTable[21] = 3823;
		cosTable[22] = 3797;
		cosTable[23] = 3770;
		cosTable[24] = 3741;
		cosTable[25] = 3712;
		cosTable[26] = 3681;
		cosTable[27] = 3649;
		cosTable[28] = 3616;
		cosTable[29] = 3582;
		cosTable[30] = 3547;
		cosTable[31] = 3510;
		cosTable[32] = 3473;
		cosTable[33] = 3435;
		cosTable[34] = 3395;
		cosTable[35] = 3355;
		cosTable[36] = 3313;
		cosTable[37] = 3271;
		cosTable[38] = 3227;
		cosTable[39] = 3183;
		cosTable[40] = 3137;
		cosTable[41] = 3091;
		cosTable[42] = 3043;
		cosTable[43] = 2995;
		cosTable[44] = 2946;
		cosTable[45] = 2896;
		cosTable[46] = 2845;
		cosTable[47] = 2793;
		cosTable[48] = 2740;
		cosTable[49] = 2687;
		cosTable[50] = 2632;
		cosTable[51] = 2577;
		cosTable[52] = 2521;
		cosTable[53] = 2465;
		cosTable[54] = 2407;
		cosTable[55] = 2349;
		cosTable[56] = 2290;
		cosTable[57] = 2230;
		cosTable[58] = 2170;
		cosTable[59] = 2109;
		cosTable[60] = 2048;
		cosTable[61] = 1985;
		cosTable[62] = 1922;
		cosTable[63] = 1859;
		cosTable[64] = 1795;
		cosTable[65] = 1731;
		cosTable[66] = 1665;
		cosTable[67] = 1600;
		cosTable[68] = 1534;
		cosTable[69] = 1467;
		cosTable[70] = 1400;
		cosTable[71] = 1333;
		cosTable[72] = 1265;
		cosTable[73] = 1197;
		cosTable[74] = 1129;
		cosTable[75] = 1060;
		cosTable[76] = 990;
		cosTable[77] = 921;
		cosTable[78] = 851;
		cosTable[79] = 781;
		cosTable[80] = 711;
		cosTable[81] = 640;
		cosTable[82] = 570;
		cosTable[83] = 499;
		cosTable[84] = 428;
		cosTable[85] = 356;
		cosTable[86] = 285;
		cosTable[87] = 214;
		cosTable[88] = 142;
		cosTable[89] = 71;
	}
}
