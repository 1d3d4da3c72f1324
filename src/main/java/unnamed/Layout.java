package unnamed;

public final class Layout
{
	public static int screenWidth = 458;

	public static final short[] defaultColors =
		{ 78, 44, 1 };

	public static short[] activeColors =
		{ 70, 57, 30 };

	public static final short[] dimColors =
		{ 90, 61, 26 };

	public static final short[] warmColors =
		{ 93, 79, 57 };

	public static short[][] distances;

	public static final short[] coolColors =
		{ 21, 60, 95 };

	public static final short[] midColors =
		{ 68, 50, 24 };

	public static final short[] lowColors =
		{ 2, 40, 76 };

	public static final short[] highColors =
		{ 94, 80, 58 };

	public static int leftMargin = 20;

	public static int listTop = 52;

	public static int rowHeight = 17;

	public static int panelHeight = 138;

	public static int panelOffset = 50;
}
