/*
 * Holds one menu page's state: selected row, row count, scroll position, and ids for title, back
 * target, default action and both soft-key commands, where -1 means none.
 */
package unnamed;

public final class MenuPage {

	public byte selected;
	public byte count;
	public byte defaultAction;
	public int scrollTop;
	public int backTarget;
	public int titleId;
	public int rightCommand;
	public int leftCommand;

	public MenuPage(ScrollList scrollList) {
		reset();
	}

	public final void reset() {
		this.selected = 0;
		this.count = 0;
		this.defaultAction = -1;
		this.backTarget = -1;
		this.titleId = -1;
		this.rightCommand = -1;
		this.leftCommand = -1;
		this.scrollTop = 0;
	}
}
