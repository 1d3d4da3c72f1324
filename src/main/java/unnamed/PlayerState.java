package unnamed;

public final class PlayerState {

	public byte facing;
	public byte state;
	public byte direction;
	public int mode;
	public int x;
	public int y;
	public int targetX;
	public int targetY;

	public PlayerState(ScrollList scrollList) {
		reset();
	}

	public final void reset() {
		this.facing = (byte) 0;
		this.state = (byte) 0;
		this.direction = (byte) -1;
		this.x = -1;
		this.y = -1;
		this.targetX = -1;
		this.targetY = -1;
		this.mode = 0;
	}
}
