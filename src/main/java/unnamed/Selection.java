package unnamed;

public final class Selection {

	public String name;
	public int col;
	public int row;
	public int scrollY;
	public int scrollX;

	public Selection(ScrollList scrollList) {
		this.name = null;
		reset();
	}

	public final void reset() {
		this.row = -1;
		this.col = -1;
		this.scrollX = 0;
		this.scrollY = 0;
	}
}
