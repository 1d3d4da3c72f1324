/*
 * Integer x/y pair; scale multiplies each coordinate by f through FixedMath.mul into a new Point.
 */
package unnamed;

public final class Point {
	public int x;
	public int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Point(Point p) {
		this(p.x, p.y);
	}

	public final Point scale(int f) {
		return new Point(FixedMath.mul(this.x, f), FixedMath.mul(this.y, f));
	}
}
