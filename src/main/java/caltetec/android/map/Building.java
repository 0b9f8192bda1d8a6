/*
 * Models one building on the tile map: its kind, sprite id, animation frame, mirror flag and
 * position, kept both in tiles and in pixels at 24 pixels per tile. Objects are built either from
 * a group and slot, with the tile taken from a fixed per-group table, or from explicit tiles, or
 * filled from a four-field record read by load. The constructors all funnel into the
 * seven-argument one, which derives the sprite id. npcCount and toIndex tie a building to up to 14
 * NPC ids on a Map, and isNearTile tests horizontal proximity on the same row.
 */
package caltetec.android.map;

import java.io.DataInputStream;

import caltetec.android.aniObject.GameSprite;

public class Building
{
  public static String TAG = "Building";
  public byte kind;
  public GameSprite sprite;
  public short spriteId;
  public byte state = -1;
  public byte frame;
  boolean reversed;
  public byte tileX;
  public byte tileY;
  public short pixelX;
  public short pixelY;
  
  
  public Building()
  {
  }
  public Building(byte paramByte1, byte paramByte2, byte paramByte3, byte paramByte4)
  {
    // The group and slot pick the tile from the table, and the group also feeds the sprite-id
    // formula, so both must stay consistent with that table.
    this(paramByte1, paramByte2, paramByte3, lookupPosition(paramByte2, paramByte4, (byte)0), lookupPosition(paramByte2, paramByte4, (byte)1), false, false);
  }

  public Building(byte paramByte1, byte paramByte2, byte paramByte3, byte paramByte4, byte paramByte5, byte paramByte6, boolean paramBoolean1, boolean paramBoolean2)
  {
    this(paramByte1, (byte)0, paramByte3, paramByte5, paramByte6, true, paramBoolean2);
    this.state = paramByte4;
    this.reversed = paramBoolean1;
    if (this.sprite != null)
    {
      this.sprite.setMirrored(this.reversed);
      return;
    }
  }

  public Building(byte paramByte1, byte paramByte2, byte paramByte3, byte paramByte4, byte paramByte5, boolean paramBoolean1, boolean paramBoolean2)
  {
    // spriteId starts as kind + 8950 + group * 100, after groups 3 and 4 swap places; e.g. kind 2
    // in group 3 becomes group 4, giving 2 + 8950 + 400 = 9352.
    this.kind = paramByte1;
    if (paramByte2 == 3)
    {
      paramByte2 = 4;
    } else
    if (paramByte2 == 4)
    {
      paramByte2 = 3;
    }
    this.spriteId = (short)(paramByte1 + 8950 + paramByte2 * 100);
    // When the special flag is set, the group is dropped and the id becomes kind + 9600 or kind +
    // 9700, depending on the second flag.
    if (paramBoolean1)
    {
      if (paramBoolean2)
      {
        this.spriteId = (short)(paramByte1 + 9600);
      } else
      {
        this.spriteId = (short)(paramByte1 + 9700);
      }
    }
    this.frame = paramByte3;
    this.reversed = false;
    this.tileX = paramByte4;
    this.tileY = paramByte5;
    // Pixel positions are the tile's top-left corner; tile 5 gives pixel 120.
    this.pixelX = (short)(24 * this.tileX);
    this.pixelY = (short)(24 * this.tileY);
    if (this.sprite != null)
    {
      this.sprite.setMirrored(this.reversed);
    }
  }
  
  // Looks up the x (0) or y (1) tile of a slot in the per-group table; falls back to defaults when out of range
  private static byte lookupPosition(byte paramByte1, byte paramByte2, byte paramByte3)
  {
    byte[][] arrayOfByte = { new byte[0], { 20, 10, 19, 3, 9, 16, 34, 17, 13, 22, 4, 11, 22, 7, 37, 9, 13, 18, 27, 19, 22, 5, 35, 6, 8, 19, 22, 21, 37, 21 }, 
        { 18, 6, 3, 8, 7, 17, 31, 18, 11, 25, 22, 5, 32, 10, 16, 22, 31, 20, 21, 25, 21, 3, 16, 13, 29, 11, 24, 26, 34, 23 }, 
        { 5, 13, 25, 17, 10, 7, 18, 3, 31, 3, 12, 3, 6, 14, 33, 7, 31, 21, 18, 26, 9, 9, 29, 12, 16, 17, 7, 24, 31, 22 }, 
        { 35, 6, 18, 12, 4, 18, 15, 25, 34, 20, 29, 4, 37, 7, 17, 11, 27, 16, 37, 21, 4, 13, 15, 18, 4, 24, 22, 27, 33, 26 } };
    // Fallback used when the group or slot is outside the table: slot * 2 for the x lookup and 5
    // for the y lookup. Group 0 has an empty row, so slot 3 there yields x 6 and y 5.
    byte b = (byte)(paramByte3 != 1 ? paramByte2 << 1 : 5);
    if ((paramByte1 >= 0) && (paramByte1 < arrayOfByte.length))
    {
      // Each row stores x,y pairs, so the slot count is half the row length.
      int i = arrayOfByte[paramByte1].length / 2;
      if ((paramByte2 >= 0) && (paramByte2 < i))
      {
        if (paramByte3 == 1) {
          return arrayOfByte[paramByte1][(1 + paramByte2 * 2)];
        }
        return arrayOfByte[paramByte1][(paramByte2 * 2)];
      }
    }
    return b;
  }
  
  public static int toIndex(byte b1, byte b2)
  {
    // Packs a kind and a one-based slot into 14 consecutive ids per kind; kind 2 with slot 1 gives
    // 28, and with slot 14 it gives 41.
    return 14 * b1 + (b2 - 1);
  }
  
  /**
   * Rows the building's NPC list shows: the highest one-based slot whose NPC (id toIndex(kind,
   * slot)) is on the map. Empty slots below it still count, so each row keeps its slot.
   */
  public final int npcCount(Map map)
  {
    int count = 0;
    for (int slot = 1; slot <= 14; slot++) {
      if (map.getNpcById(toIndex(this.kind, (byte)slot)) != null) {
        count = slot;
      }
    }
    return count;
  }
  
  public final void refresh()
  {
    if (this.sprite == null) {
      return;
    }
    // Re-applies the mirror flag to the sprite once one has been attached.
    this.sprite.setMirrored(this.reversed);
  }
  
  public final void load(DataInputStream paramDataInputStream)
  {
    try
    {
      // Record layout: short sprite id, flag byte, tile x byte, tile y byte. Fields are assigned
      // only after all four reads succeed, so a truncated record leaves the building unchanged.
      short id = paramDataInputStream.readShort();
      // Low 6 bits hold the frame, the top 2 bits the mirror flag
      int i = paramDataInputStream.readByte();
      byte tx = paramDataInputStream.readByte();
      byte ty = paramDataInputStream.readByte();
      this.spriteId = id;
      this.frame = ((byte)(i & 0x3F));
      int j = i & 0xFF;
      // Bits 7 and 6 of the flag byte must be exactly 01 to mirror; e.g. 0x45 gives frame 5 and
      // mirrored, while 0xC5 is not mirrored.
      int k = j >> 6 & 0x3;
      this.reversed = (k == 1);
      this.tileX = tx;
      this.tileY = ty;
      this.pixelX = (short)(24 * this.tileX);
      this.pixelY = (short)(24 * this.tileY);
      // The stored frame is zero-based and the field is one-based, so 0x45 ends up as frame 6.
      this.frame = ((byte)(1 + this.frame));
      if (this.sprite != null) {
        this.sprite.setMirrored(this.reversed);
      }
    }
    catch (Exception e)
    {
      // Any read failure, including end of stream, surfaces as an unchecked exception that wraps
      // the cause.
      throw new IllegalStateException("Building load failed", e);
    }
  }
  
  public final boolean isNearTile(int paramInt1, int paramInt2)
  {
    // True only on the same tile row and at most two columns away; with tileX 10, columns 8
    // through 12 match.
    if (paramInt2 != this.tileY) {
      return false;
    }
    if (paramInt1 > this.tileX) {
      return paramInt1 - this.tileX <= 2;
    }
    if (paramInt1 < this.tileX) {
      return this.tileX - paramInt1 <= 2;
    }
    return true;
  }
}
