package unnamed;

public class Projectile {
	public Point velocity;
	public Point offset;
	public Point gravity;
	public int width, height, speed, originX, originY, angle, radius;
	public boolean visible;

	public final void clearVelocity() {
		this.velocity.x = 0;
		this.velocity.y = 0;
	}

	public final void accumulate(Point point) {
		this.velocity.x += point.x;
		this.velocity.y += point.y;
	}

	public final int getScaledSpeed() {
		return FixedMath.roundToInt(this.speed);
	}

	public final Point2 computeOffset(Point2 point2, int i, int i2) {
		int mul = FixedMath2.mul(FixedMath2.cos(i2), FixedMath2.toFixed(i));
		int mul2 = FixedMath2.mul(FixedMath2.sin(i2), FixedMath2.toFixed(i));
		point2.x = FixedMath.roundToInt(mul);
		point2.y = FixedMath.roundToInt(mul2);
		return point2;
	}
}
