package game.android.view;

/**
 * A tap area in screen pixels: x and y are its top-left corner. id is the number of the pointer
 * it belongs to.
 */
public class PointerData {
	public int x;
	public int y;
	public int width;
	public int height;
	public int id;

	public PointerData(int x, int y, int width, int height) {
		this(x, y, width, height, 0);
	}

	public PointerData(int x, int y, int width, int height, int id) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.id = id;
	}

	public final boolean contains(float px, float py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
