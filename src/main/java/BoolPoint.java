import java.awt.Point;

/*a Point that keeps a boolean along with its coordinates,
 true for a point made by a mouse drag */
class BoolPoint extends Point
{
	/**
	 * Public and not final, so it can be changed after construction.
	 */
	public boolean dragged = false;

	public BoolPoint(int x, int y, boolean dragged)
	{
		super(x, y);
		this.dragged = dragged;
	}
}
