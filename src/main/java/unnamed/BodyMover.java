package unnamed;

import javax.microedition.lcdui.Image;

public final class BodyMover extends Projectile {
    public PixelPoint current;
    public PixelPoint origin;
    public PixelPoint end;
    private PixelPoint scratch;
    public int direction;
    public boolean flying;
    public byte type = 0;
    public short frameWidth;
    public Image enemyImage;
    public Image playerImage;
    public int drawX;
    public int drawY;

    public BodyMover(byte initMode) {
        this.current = new PixelPoint();
        this.origin = new PixelPoint();
        this.end = new PixelPoint();
        this.scratch = new PixelPoint();
        this.velocity = new Point();
        this.offset = new Point();
        this.gravity = new Point();
    }

    public final void setPosition(PixelPoint start, byte mode) {
        this.origin.x = start.x;
        this.origin.y = start.y;
        this.current.x = this.origin.x;
        this.current.y = this.origin.y;
    }
    
    public final void step(int ticks) {
        Projectile r = this;
        int g = 700;
        if (r.visible) {
            r.angle = FixedMath.div(FixedMath.ONE, r.width);
            Point offset2 = new Point(0, r.height).scale(r.angle);
            r.radius = FixedMath.div(FixedMath.ONE, FixedMath.sqrt(FixedMath.mulLong((long) offset2.x, (long) offset2.x) + FixedMath.mulLong((long) offset2.y, (long) offset2.y)));
            r.gravity = new Point(r.velocity).scale(r.angle).scale(g);
            r.originX = FixedMath.abs(FixedMath.mul(r.gravity.y << 1, r.radius));
            r.speed = FixedMath.abs(FixedMath.mul((FixedMath.mul(r.gravity.x, r.gravity.y)) << 1, r.radius));
            r.originY = FixedMath.abs(FixedMath.mul((FixedMath.mul(r.gravity.y, r.gravity.y)) >> 1, r.radius));
            r.visible = false;
        }
        r.accumulate(new Point(0, r.height));
        Point v = new Point(r.velocity.scale(r.angle));
        Point scaled = new Point(v.scale(g));
        Point sum = new Point();
        sum.x = r.offset.x + scaled.x;
        sum.y = r.offset.y + scaled.y;
        r.offset = sum;
        Point shift = new Point(r.offset.scale(g));
        PixelPoint posDelta = new PixelPoint();
        posDelta.x = FixedMath.roundToInt(shift.x);
        posDelta.y = -FixedMath.roundToInt(shift.y);
        r.clearVelocity();
        PixelPoint point2_delta = posDelta;
        origin.x += point2_delta.x;
        origin.y -= point2_delta.y;
        end.x = origin.x + point2_delta.x;
        end.y = origin.y - point2_delta.y;
    }

    // tests the movement segment against the rectangle's edges, stopping at the first one that reports a result
    public final int collide(Rect rect) {
        int result = 0;
        this.scratch.y = 0;
        this.scratch.x = 0;
        result = segmentTest(this.origin.x, this.origin.y, this.end.x, this.end.y, rect.x, rect.y, rect.x + rect.width, rect.y);
        if (result != 0) {
            return result;
        }
        result = segmentTest(this.origin.x, this.origin.y, this.end.x, this.end.y, rect.x, rect.y, rect.x, rect.y + rect.height);
        if (result != 0) {
            return result;
        }
        result = segmentTest(this.origin.x, this.origin.y, this.end.x, this.end.y, rect.x + rect.width, rect.y, rect.x + rect.width, rect.y + rect.height);
        if (result != 0) {
            return result;
        }
        int result2 = segmentTest(this.origin.x, this.origin.y, this.end.x, this.end.y, rect.x, rect.y + rect.height, rect.x + rect.width, rect.y + rect.height);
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
        this.scratch.x = intersectX;
        int numY = (lineA1 * lineC0) - (lineA0 * lineC1);
        int intersectY = (numY < 0 ? numY - offset : numY + offset) / det;
        this.scratch.y = intersectY;
        return 1;
    }
}
