/*
 * A UnitController on side 1. It marks itself busy on action 2 and answers events 1 and 3 by
 * setting aiStep to 4 and dispatching action 0; other events go to the base class.
 */
package unnamed;

public final class Battler extends UnitController {
	public int aiStep;
	public short aimAngle;
	public int aimPower;
	public int aimSpeed;
	public boolean busy;

	public Battler() {
		side = 1;
	}

	public final void dispatchAction(byte sequence, int unit) {
		if (sequence == 2) {
			busy = true;
		}
		super.dispatchAction(sequence, unit);
	}

	public final void onEvent(int sequence, byte unit) {
		if (sequence == 1 || sequence == 3) {
			aiStep = 4;
			dispatchAction((byte) 0, unit);
		} else {
			super.onEvent(sequence, unit);
		}
	}
}
