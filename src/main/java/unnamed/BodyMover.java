/*
 * Moves a projectile body under its own weight in fixed time steps and tests its path against
 * rectangles. step updates position and projects nextPosition one step further ahead. collide then
 * tests the segment from position to nextPosition against a rectangle, so it reflects the latest
 * step only if step has already run. On the first step after launch, step also works out the
 * flight time, range and peak height from the launch velocity.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class BodyMover extends Projectile {
    public PixelPoint launchPoint;
    public PixelPoint position;
    public PixelPoint nextPosition;
    /**
     * Crossing point found by segmentTest; collide zeroes it first, so it stays (0,0) unless an
     * edge actually intersected.
     */
    private PixelPoint intersection;
    public int direction;
    public boolean flying;
    public byte type = 0;
    public short frameWidth;
    public Image enemyImage;
    public Image playerImage;
    public int drawX;
    public int drawY;

    public BodyMover(byte initMode) {
        this.launchPoint = new PixelPoint();
        this.position = new PixelPoint();
        this.nextPosition = new PixelPoint();
        this.intersection = new PixelPoint();
        this.force = new Point();
        this.velocity = new Point();
        this.launchVelocity = new Point();
    }

    public final void setPosition(PixelPoint start, byte mode) {
        this.position.x = start.x;
        this.position.y = start.y;
        this.launchPoint.x = this.position.x;
        this.launchPoint.y = this.position.y;
    }
    
    public final void step(int ticks) {
        // Every call uses this same step; the ticks argument does not change it.
        int dt = 700;
        // One-time launch setup: inverse mass, the reciprocal of the gravity magnitude, and the
        // launch velocity from the force applied at launch.
        if (justLaunched) {
            inverseMass = FixedMath.div(FixedMath.ONE, mass);
            Point gravity = new Point(0, weight).scale(inverseMass);
            inverseGravity = FixedMath.div(FixedMath.ONE, FixedMath.sqrt(FixedMath.mulLong(gravity.x, gravity.x) + FixedMath.mulLong(gravity.y, gravity.y)));
            launchVelocity = force.scale(inverseMass).scale(dt);
            // Drag-free projectile formulas: flightTime = |2·vy/g|, range = |2·vx·vy/g|,
            // peakHeight = |vy²/(2g)|, with the shifts doing the doubling and halving.
            flightTime = FixedMath.abs(FixedMath.mul(launchVelocity.y << 1, inverseGravity));
            range = FixedMath.abs(FixedMath.mul((FixedMath.mul(launchVelocity.x, launchVelocity.y)) << 1, inverseGravity));
            peakHeight = FixedMath.abs(FixedMath.mul((FixedMath.mul(launchVelocity.y, launchVelocity.y)) >> 1, inverseGravity));
            justLaunched = false;
        }
        // Adds the weight as a downward force, then updates velocity first and moves by the new
        // velocity.
        accumulate(new Point(0, weight));
        Point acceleration = force.scale(inverseMass);
        Point velocityChange = acceleration.scale(dt);
        Point sum = new Point();
        sum.x = velocity.x + velocityChange.x;
        sum.y = velocity.y + velocityChange.y;
        velocity = sum;
        Point shift = velocity.scale(dt);
        PixelPoint posDelta = new PixelPoint();
        posDelta.x = FixedMath.roundToInt(shift.x);
        posDelta.y = -FixedMath.roundToInt(shift.y);
        clearForce();
        position.x += posDelta.x;
        position.y -= posDelta.y;
        // Extrapolates one more identical step, e.g. position (10,20) with posDelta (3,-4) gives
        // position (13,24) and nextPosition (16,28).
        nextPosition.x = position.x + posDelta.x;
        nextPosition.y = position.y - posDelta.y;
    }

    // tests the movement segment against the rectangle's edges, stopping at the first one that reports a result
    public final int collide(Rect rect) {
        int result = 0;
        this.intersection.y = 0;
        this.intersection.x = 0;
        // Edges are tried in the order top, left, right, bottom, so a path crossing two edges
        // reports the earlier one.
        result = segmentTest(this.position.x, this.position.y, this.nextPosition.x, this.nextPosition.y, rect.x, rect.y, rect.x + rect.width, rect.y);
        if (result != 0) {
            return result;
        }
        result = segmentTest(this.position.x, this.position.y, this.nextPosition.x, this.nextPosition.y, rect.x, rect.y, rect.x, rect.y + rect.height);
        if (result != 0) {
            return result;
        }
        result = segmentTest(this.position.x, this.position.y, this.nextPosition.x, this.nextPosition.y, rect.x + rect.width, rect.y, rect.x + rect.width, rect.y + rect.height);
        if (result != 0) {
            return result;
        }
        result = segmentTest(this.position.x, this.position.y, this.nextPosition.x, this.nextPosition.y, rect.x, rect.y + rect.height, rect.x + rect.width, rect.y + rect.height);
        return result;
    }

    /**
     * Compares sign bits, and zero counts as non-negative: sameSign(0, 5) is true and sameSign(-3,
     * 5) is false.
     */
    private static boolean sameSign(long a, long b) {
        return (a ^ b) >= 0;
    }

    // 0: no intersection, 1: intersection point stored in this.intersection, 2: segments are parallel
    private int segmentTest(int ax, int ay, int bx, int by, int cx, int cy, int dx, int dy) {
        int denom;
        // Line through A and B as lineA0·x + lineB0·y + lineC0 = 0. Evaluating it at C and D gives
        // their signed side.
        int lineA0 = by - ay;
        int lineB0 = ax - bx;
        int lineC0 = (bx * ay) - (ax * by);
        int signC0 = (lineA0 * cx) + (lineB0 * cy) + lineC0;
        int signD0 = (lineA0 * dx) + (lineB0 * dy) + lineC0;
        // Two non-zero values of the same sign put both points strictly on one side of the line. A
        // zero means an endpoint touches the line, which still counts as a crossing.
        if (!(signC0 == 0 || signD0 == 0 || !sameSign(signC0, signD0))) {
            return 0;
        }
        int lineA1 = dy - cy;
        int lineB1 = cx - dx;
        int lineC1 = (dx * cy) - (cx * dy);
        int signA1 = (lineA1 * ax) + (lineB1 * ay) + lineC1;
        int signB1 = (lineA1 * bx) + (lineB1 * by) + lineC1;
        if (!(signA1 == 0 || signB1 == 0 || !sameSign(signA1, signB1))) {
            return 0;
        }
        // Zero means the lines are parallel or collinear, and intersection is left unset.
        int det = (lineA0 * lineB1) - (lineA1 * lineB0);
        if (det == 0) {
            return 2;
        }
        // Rounds the Cramer's-rule quotient to the nearest whole number: half of |det| is added
        // away from zero, so numX 7 and det 2 give 4 rather than 3.
        int offset = det >= 0 ? det / 2 : -det / 2;
        int numX = (lineB0 * lineC1) - (lineB1 * lineC0);
        int intersectX = (numX < 0 ? numX - offset : numX + offset) / det;
        this.intersection.x = intersectX;
        int numY = (lineA1 * lineC0) - (lineA0 * lineC1);
        int intersectY = (numY < 0 ? numY - offset : numY + offset) / det;
        this.intersection.y = intersectY;
        return 1;
    }
}
