/*
 * Holds one world map entry, with id, name, position, size and level bounds, filled by a
 * constructor or read from a stream.
 */
package game.android.main;

import java.io.DataInputStream;
import java.util.Vector;

public class WorldMapData {

	public static short[][] grid;

	public static Vector registry = new Vector();
	public int id = -1;
	public String label = "";
	public int width = 10;
	public int height = 10;
	public int posX;
	public int posY;
	public String name;
	public byte minLevel;
	public byte maxLevel;

	public WorldMapData() {
	}

	public WorldMapData(int id, int x, int y) {
		this.id = id;
		posX = x;
		posY = y;
		label = "" + this.id;
	}

	/**
	 * Reads short id, UTF name, short x and y, then byte width, height, min and max level; a
	 * failed read is swallowed, leaving the unread fields unchanged.
	 */
	public final void readFrom(DataInputStream dis) {
		try {
			id = dis.readShort();
			name = dis.readUTF();
			posX = dis.readShort();
			posY = dis.readShort();
			width = dis.readByte();
			height = dis.readByte();
			minLevel = dis.readByte();
			maxLevel = dis.readByte();
		} catch (Exception ex) {
		}
	}

	public final boolean isValid() {
		if (id >= 0 && id <= 10) {
			return true;
		}
		return false;
	}

	public final boolean isInLevelRange(int level) {
		boolean canEnter = true;
		// A bound of 0 means no limit on that side: min 20, max 0 rejects level 15 and accepts 90.
		if (minLevel > 0 || maxLevel > 0) {
			if (minLevel > 0 && level < minLevel) {
				canEnter = false;
			} else if (maxLevel > 0 && level > maxLevel) {
				canEnter = false;
			}
		}
		return canEnter;
	}
}
