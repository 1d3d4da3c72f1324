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

	public final void dispatchAction(byte id, int n) {
		if (id == 2) {
			busy = true;
		}
		super.dispatchAction(id, n);
	}

	public final void onEvent(int type, byte n) {
		if (type == 1 || type == 3) {
			aiStep = 4;
			dispatchAction((byte) 0, n);
		} else {
			super.onEvent(type, n);
		}
	}
}
