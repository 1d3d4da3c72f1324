package unnamed;

import javax.microedition.lcdui.Image;

public final class BodyMover extends Projectile {
    public PixelPoint launchPoint;
    public PixelPoint position;
    public PixelPoint nextPosition;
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
        Projectile r = this;
        int g = 700;
        if (r.justLaunched) {
            r.inverseMass = FixedMath.div(FixedMath.ONE, r.mass);
            Point offset2 = new Point(0, r.weight).scale(r.inverseMass);
            r.inverseGravity = FixedMath.div(FixedMath.ONE, FixedMath.sqrt(FixedMath.mulLong((long) offset2.x, (long) offset2.x) + FixedMath.mulLong((long) offset2.y, (long) offset2.y)));
            r.launchVelocity = new Point(r.force).scale(r.inverseMass).scale(g);
            r.flightTime = FixedMath.abs(FixedMath.mul(r.launchVelocity.y << 1, r.inverseGravity));
            r.range = FixedMath.abs(FixedMath.mul((FixedMath.mul(r.launchVelocity.x, r.launchVelocity.y)) << 1, r.inverseGravity));
            r.peakHeight = FixedMath.abs(FixedMath.mul((FixedMath.mul(r.launchVelocity.y, r.launchVelocity.y)) >> 1, r.inverseGravity));
            r.justLaunched = false;
        }
        r.accumulate(new Point(0, r.weight));
        Point v = new Point(r.force.scale(r.inverseMass));
        Point scaled = new Point(v.scale(g));
        Point sum = new Point();
        sum.x = r.velocity.x + scaled.x;
        sum.y = r.velocity.y + scaled.y;
        r.velocity = sum;
        Point shift = new Point(r.velocity.scale(g));
        PixelPoint posDelta = new PixelPoint();
        posDelta.x = FixedMath.roundToInt(shift.x);
        posDelta.y = -FixedMath.roundToInt(shift.y);
        r.clearForce();
        PixelPoint point2_delta = posDelta;
        position.x += point2_delta.x;
        position.y -= point2_delta.y;
        nextPosition.x = position.x + point2_delta.x;
        nextPosition.y = position.y - point2_delta.y;
    }

    // tests the movement segment against the rectangle's edges, stopping at the first one that reports a result
    public final int collide(Rect rect) {
        int result = 0;
        this.intersection.y = 0;
        this.intersection.x = 0;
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
        int result2 = segmentTest(this.position.x, this.position.y, this.nextPosition.x, this.nextPosition.y, rect.x, rect.y + rect.height, rect.x + rect.width, rect.y + rect.height);
        if (result2 != 0) {
            return result2;
        }
        return result;
    }

    private static boolean sameSign(long a, long b) {
        return (a ^ b) >= 0;
    }

    // 0: no intersection, 1: intersection stored in scratch, 2: segments are parallel
    private int segmentTest(int ax, int ay, int bx, int by, int cx, int cy, int dx, int dy) {
        int denom;
        int lineA0 = by - ay;
        int lineB0 = ax - bx;
        int lineC0 = (bx * ay) - (ax * by);
        int signC0 = (lineA0 * cx) + (lineB0 * cy) + lineC0;
        int signD0 = (lineA0 * dx) + (lineB0 * dy) + lineC0;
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
        int det = (lineA0 * lineB1) - (lineA1 * lineB0);
        if (det == 0) {
            return 2;
        }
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
