package unnamed;

public final class Point2 {
	public int x;
	public int y;

	public final void set(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
