/*
 * Wraps one drawable map entry, either a strip cut from a tiled image or a building's sprite, and
 * gives both kinds a screen-space bounding box for culling. fromImage and fromBuilding set the
 * anchor point and the bounds. updateBounds must run again after a building's sprite gains action
 * data, and draw skips anything outside the screen.
 */
package caltetec.android.map;

import android.graphics.Canvas;
import android.graphics.Paint;

import game.android.main.Common;
import game.android.main.Image;
import game.android.main.ViewDraw;

public class MapObject
{
  byte kind = 0;  // 0: image, 1: building
  public Building building;
  short x;
  short y;
  short yOffset;
  short left;
  short top;
  short boundWidth;
  short boundHeight;
  
  Image image;
  int drawIndex;
  short rowIndex;
  short width;
  byte direction;

  /**
   * The image's bottom edge rests on the bottom of the tile row: tileX 2, tileY 3 and a
   * 40-pixel-high image give x 48, y 96 and a bounds top of 56. The strip width is tileWidth * 24.
   */
  public static MapObject fromImage(Image paramImage, int tileX, int tileY, int imgIndex, int tileWidth, byte orientation)
  {
    if (paramImage == null) {
      return null;
    }
    MapObject localMapObject = new MapObject();
    localMapObject.kind = 0;
    localMapObject.drawIndex = ViewDraw.getTransform(orientation);
    localMapObject.image = paramImage;
    localMapObject.direction = orientation;
    localMapObject.rowIndex = (short)imgIndex;
    localMapObject.width = (short)(tileWidth * 24);
    localMapObject.x = (short)(tileX * 24);
    localMapObject.y = (short)(24 + tileY * 24);
    short s1 = localMapObject.x;
    short s2 = (short)(localMapObject.y - paramImage.getHeight());
    short s3 = localMapObject.width;
    short s4 = (short)paramImage.getHeight();
    localMapObject.left = s1;
    localMapObject.top = s2;
    localMapObject.boundWidth = s3;
    localMapObject.boundHeight = s4;
    return localMapObject;
  }

  public static MapObject fromBuilding(Building b)
  {
    if (b == null) {
      return null;
    }
    MapObject localMapObject = new MapObject();
    localMapObject.kind = 1;
    localMapObject.building = b;
    localMapObject.x = b.pixelX;
    localMapObject.y = b.pixelY;
    // Without a sprite that has action data, the bounds stay at zero size until updateBounds is
    // called again.
    localMapObject.updateBounds();
    return localMapObject;
  }

  public final void updateBounds()
  {
    if ((this.building == null) || (this.building.sprite == null) || (this.building.sprite.getActionData() == null)) {
      return;
    }
    short[] arrayOfShort = this.building.sprite.getBounds();
    if (arrayOfShort == null) {
      return;
    }
    // Sprite bounds are relative to the anchor at the tile's horizontal centre (+12) and bottom
    // (+24), the same point draw uses.
    int i = arrayOfShort[0] + this.x + 12;
    int j = arrayOfShort[1] + this.y + 24;
    short s1 = arrayOfShort[2];
    short s2 = arrayOfShort[3];
    this.left = ((short)i);
    this.top = ((short)j);
    this.boundWidth = ((short)s1);
    this.boundHeight = ((short)s2);
    // yOffset is how far the sprite reaches above the anchor, clamped to zero for sprites whose
    // bounds start below it.
    this.yOffset = ((short)(0 - arrayOfShort[1]));
    if (this.yOffset < 0) {
      this.yOffset = 0;
    }
  }

  public final boolean draw(Canvas canvas, int sourceX, int viewOffsetX, int viewOffsetY, Paint paint)
  {
    // Returns whether anything was drawn, so callers can tell culled or hidden objects apart.
    if (!Common.isOnScreen(viewOffsetX + this.left, viewOffsetY + this.top, this.boundWidth, this.boundHeight, ViewDraw.screenWidth, ViewDraw.screenHeight)) {
      return false;
    }
    
    if (this.kind == 0) {
    	int x;
    	// Direction 1 shifts the source region so that it ends at sourceX + 24; with width 48 and
    	// sourceX 96, the region starts at 72.
    	if (this.direction == 1)
    		x = sourceX + 24 - this.width;
    	else
    		x = sourceX;
    	
        ViewDraw.drawRegion(canvas, this.image, this.drawIndex, x, 0, this.width, this.image.getHeight(), this.x + viewOffsetX, this.y + viewOffsetY - this.image.getHeight());
        return true;
    }
    
    if (this.building.sprite == null) {
      return false;
    }
    if (!this.building.sprite.isVisible()) {
      return false;
    }
    this.building.sprite.draw(canvas, this.x + 12 + viewOffsetX, this.y + 24 + viewOffsetY, paint);
    return true;
  }
}
