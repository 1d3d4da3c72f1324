/*
 * Holds the force, velocity and flight figures of a launched body in FixedMath fixed point. Forces
 * are cleared and summed per step, and computeOffset turns a length and an angle into a pixel
 * offset.
 */
package unnamed;

public class Projectile {
	public Point force;
	public Point velocity;
	public Point launchVelocity;
	public int mass, weight, range, flightTime, peakHeight, inverseMass, inverseGravity;
	public boolean justLaunched;

	public final void clearForce() {
		this.force.x = 0;
		this.force.y = 0;
	}

	public final void accumulate(Point point) {
		this.force.x += point.x;
		this.force.y += point.y;
	}

	public final int getRange() {
		return FixedMath.roundToInt(this.range);
	}

	/**
	 * Converts polar to Cartesian in fixed point, then rounds. For length 10 at 30 degrees: x =
	 * (35470+2048)>>12 = 9 and y = (20480+2048)>>12 = 5.
	 */
	public final PixelPoint computeOffset(PixelPoint point, int length, int angle) {
		int dx = FixedMath.mul(FixedMath.cos(angle), FixedMath.toFixed(length));
		int dy = FixedMath.mul(FixedMath.sin(angle), FixedMath.toFixed(length));
		point.x = FixedMath.roundToInt(dx);
		point.y = FixedMath.roundToInt(dy);
		return point;
	}
}
