/*
 * Mutable x/y pair, changed in place through set.
 */
package unnamed;

public final class PixelPoint {
	public int x;
	public int y;

	public final void set(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
