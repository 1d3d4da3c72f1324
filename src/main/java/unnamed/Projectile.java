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

	public final PixelPoint computeOffset(PixelPoint point2, int i, int i2) {
		int mul = FixedMath.mul(FixedMath.cos(i2), FixedMath.toFixed(i));
		int mul2 = FixedMath.mul(FixedMath.sin(i2), FixedMath.toFixed(i));
		point2.x = FixedMath.roundToInt(mul);
		point2.y = FixedMath.roundToInt(mul2);
		return point2;
	}
}
