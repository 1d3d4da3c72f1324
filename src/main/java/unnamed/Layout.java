/*
 * Static screen-layout numbers shared by other classes: three-entry coordinate tables for player
 * and enemy tanks and barrels, plus list and panel offsets. ScrollList reads leftMargin, listTop,
 * rowHeight and panelHeight when placing menu rows.
 */
package unnamed;

public final class Layout
{
	public static int groundTop = 458;

	public static final short[] playerTankX =
		{ 78, 44, 1 };

	public static short[] playerTankY =
		{ 70, 57, 30 };

	public static final short[] playerBarrelX =
		{ 90, 61, 26 };

	public static final short[] playerBarrelY =
		{ 93, 79, 57 };

	public static short[][] distances;

	public static final short[] enemyTankX =
		{ 21, 60, 95 };

	public static final short[] enemyTankY =
		{ 68, 50, 24 };

	public static final short[] enemyBarrelX =
		{ 2, 40, 76 };

	public static final short[] enemyBarrelY =
		{ 94, 80, 58 };

	/**
	 * Fields without final can be reassigned at run time by any class.
	 */
	public static int leftMargin = 20;

	public static int listTop = 52;

	public static int rowHeight = 17;

	public static int panelHeight = 138;

	public static int panelOffset = 50;
}
