/*
 * A plain mutable holder for four integer edges.
 */
package unnamed;

public final class Edges {
	public int left;
	public int top;
	public int right;
	public int bottom;
}
