/*
 * One menu row: label, action code, text id and position; reset marks action and text id unset
 * with -1.
 */
package unnamed;

public final class MenuEntry {

	public String name;
	public int action;
	public int textId;
	public int y;
	public int x;

	public MenuEntry(ScrollList scrollList) {
		this.name = null;
		reset();
	}

	public final void reset() {
		this.textId = -1;
		this.action = -1;
		this.x = 0;
		this.y = 0;
	}
}
