/*
 * Loads one tile map from a stream and draws it, either through a scrolling tile buffer or
 * straight to a canvas, along with a minimap, map objects and the models on screen. readMapData
 * parses layers, tile types, animations, a blocking bitmap and buildings, then derives tileParts,
 * the per-part source offsets that the tile draw paths read. initView must run before drawMap: it
 * sizes an off-screen bitmap of whole tiles covering the view plus a spare tile and fills it.
 * drawMap then treats that bitmap as a ring buffer, redrawing only the columns and rows that newly
 * come into view, and paints objects and models over it row by row. The scroll position lives in
 * the static offsetX and offsetY, shared by every Map; centerOn both sets it and derives the
 * visible tile range. Static hashtables keep tile image data and building data across maps, and
 * helper methods list what is still missing from them.
 */
package caltetec.android.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.DataInputStream;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import game.android.main.Common;
import game.android.main.Image;
import game.android.main.MainView;
import game.android.main.Model;
import game.android.main.NPC;
import game.android.main.ViewDraw;
import game.android.main.World;
import game.android.view.MainLayout;

public class Map {
	
	/**
	 * Map column and row of the tile held in the buffer's ring slot (colOffset, rowOffset), which
	 * is the top-left tile of the scrolled view; drawMap moves them one tile at a time.
	 */
	public int originX;
	public int originY;
	private int screenWidth;
	private int screenHeight;
	private int halfWidth;
	private int halfHeight;
	/**
	 * Parallel arrays indexed by tile type, filled by readMapData.
	 */
	public short[] tileIds;
	public byte[] tileDims;
	/**
	 * Used as the pixel height of each part of the type: it is the source height passed to
	 * drawRegion, and a value above 24 marks a tall type that is drawn as a map object instead of
	 * a tile.
	 */
	public short[] tileWidths;
	public byte[] tileRotations;
	public byte[] tileVariants;
	public Image[] tileImages;
	/**
	 * One {tile type, source x, source y} entry per part; the bytes in tileLayers index this array
	 * as unsigned values, and 255 means an empty cell.
	 */
	public short[][] tileParts;
	public MapObject[][] objects;
	public MapObject[][] sortedObjects;
	public byte[][] walkGrid;
	public byte[] tileFlags;
	public byte[] tileMasks;
	/**
	 * Per animation: {current frame, first part index, frame count}.
	 */
	public byte[][] animState;
	/**
	 * Per animation: the first part's own source offsets, saved because updateAnimations
	 * overwrites that part's entry.
	 */
	public short[][] animOffsets;
	public NPC[] npcs;
	/**
	 * One bit per map cell in row-major order; a set bit makes isWalkable return false.
	 */
	private long[] blockBits;
	public String title = "";
	public String name = "";
	boolean showName = true;
	public int flags;
	public static String TAG = "Map";
	public static String FILE_EXTENSION = ".m";
	public int layerIndex;
	public int tileCount;
	public int layers;
	public int cols;
	public int rows;
	public int pixelWidth;
	public int pixelHeight;
	/**
	 * Indexed [layer][row][col].
	 */
	public byte[][][] tileLayers;
	/**
	 * Ring-buffer slots in the bitmap that hold map column originX and map row originY.
	 */
	public int rowOffset;
	public int colOffset;
	/**
	 * Net tiles scrolled by the last drawMap call, negative toward the top-left.
	 */
	public int colShift;
	public int rowShift;
	/**
	 * Inclusive visible tile range computed by centerOn and used by drawLayers and drawMap.
	 */
	public int minCol;
	public int maxCol;
	public int minRow;
	public int maxRow;
	/**
	 * Pixel position of the map's top-left corner on screen, shared by all Map instances; usually
	 * zero or negative when the map is larger than the view.
	 */
	public static int offsetX;
	public static int offsetY;
	/**
	 * False while initView rebuilds the buffer, so drawMap skips frames until the buffer is
	 * filled.
	 */
	public boolean ready;
	public boolean dirty;
	public int viewCols;
	public int viewRows;
	public int bufferWidth;
	public int bufferHeight;
	public int viewWidth;
	public int viewHeight;
	public Bitmap buffer;
	public Canvas bufferCanvas;
	public Paint bufferPaint;
	/**
	 * Ring slots whose contents no longer match their map column or row and must be redrawn.
	 */
	public boolean[] dirtyCols;
	public boolean[] dirtyRows;
	/**
	 * Evaluated once when the class initializes, so it uses whatever ViewDraw.screenWidth holds at
	 * that moment.
	 */
	public static final int MINIMAP_MARGIN = 17 * ViewDraw.screenWidth / 320;
	public static short[] cachedShorts = null;
	public static byte[][] cachedBytes = null;
	
	public Map(int _flags) {
		this.layerIndex = 0;
		this.tileCount = 0;
		this.ready = false;
		this.dirty = false;
		this.viewCols = 0;
		this.viewRows = 0;
		this.bufferWidth = 0;
		this.bufferHeight = 0;
		this.viewWidth = 0;
		this.viewHeight = 0;
		this.buffer = null;
		this.bufferCanvas = null;
		this.bufferPaint = null;
		this.dirtyCols = null;
		this.dirtyRows = null;
		this.flags = _flags;
		this.screenWidth = ViewDraw.screenWidth;
		// The map viewport leaves out the bottom bar and a band of 25 pixels per 320 pixels of
		// screen width.
		this.screenHeight = ViewDraw.screenHeight - ViewDraw.bottomBarHeight - 25 * ViewDraw.screenWidth / 320;
		this.halfWidth = this.screenWidth >> 1;
		this.halfHeight = this.screenHeight >> 1;
	}
	/**
	 * Repaints every buffer column from map column originX, starting at buffer row 0, so the whole
	 * buffer matches the map; the column pass covers every row, so every row flag can be cleared
	 * too.
	 */
	private final void refreshEdges() {
		for (int i = this.viewCols - 1; i >= 0; --i) {
			this.refreshColumn(this.originX + i, this.originY, i, 0);
		}
		for (int i = this.viewRows - 1; i >= 0; --i) {
			this.dirtyRows[i] = false;
		}
	}
	/**
	 * Redraws one buffer column on every layer, drawing viewRows map rows downward from dataRow
	 * and wrapping the buffer row at the bottom.
	 */
	private final void refreshColumn(int dataCol, int dataRow, int screenCol, int screenRow) {
		this.dirtyCols[screenCol] = false;
		for (int layer=0; layer<this.layers; layer++) {
			int remaining = this.viewRows - 1;
	        int row = screenRow;
	        
	        // With viewRows 5 and screenRow 3, map rows dataRow to dataRow+4 land in buffer rows
	        // 3, 4, 0, 1, 2, which is the ring order drawMap reads back.
	        for(int mapRow = dataRow; remaining >= 0; mapRow++) {
	            if(row >= this.viewRows) {
	                row = 0;
	            }
	 
	            this.drawTile(layer, dataCol, mapRow, screenCol, row);
	            --remaining;
	            ++row;
	        }
		}
	}
	/**
	 * Only objects with a building count, and a match needs the building's own tileX to equal col;
	 * the first such object in the row's array wins.
	 */
	public final MapObject findObject(int col, int row) {
		if (this.objects == null) return null; 
		if (row < 0 || row >= this.objects.length) return null;
		for (int i=0; i<this.objects[row].length; i++) {
			MapObject obj = this.objects[row][i];
			if (obj != null && obj.building != null) {
				if (obj.building.tileX == col) {
					return obj;
				}
			}
		}
		return null;
	}
	/**
	 * Bit 28 makes extractType report 1, so extractId later returns the low 24 bits; for example
	 * setTypeFlagA(5) gives 0x10000005 and extractId of that gives 5.
	 */
	public static int setTypeFlagA(int setId) {
		return 0x10000000 | setId;
	}
	/**
	 * Takes bits 24 to 27, so the result is always 0 to 15; for example 0x13000000 gives 3.
	 */
	public static byte highNibble(int value) {
		byte nibble = (byte)(value >> 24 & 15);
		if(nibble < 0) {
			return 0;
		} 
		return nibble;
	}
	/**
	 * Bit 29 makes extractType report 2, for which extractId returns -1.
	 */
	public static int setTypeFlagB(int setId) {
		return 0x20000000 | setId;
	}
	/**
	 * Paints the 24×24 buffer cell (screenCol, screenRow) from map cell (dataCol, dataRow) of one
	 * layer and returns true only when an image was drawn. A cell off the map leaves the buffer
	 * untouched, so whatever that slot held stays.
	 */
	private final boolean drawTile(int layer, int dataCol, int dataRow, int screenCol, int screenRow) {
		if (dataCol < 0 || dataCol >= this.cols || dataRow < 0 || dataRow >= this.rows) {
			return false;
		} else {
			int tileIndex = this.tileLayers[layer][dataRow][dataCol];
	        if(tileIndex < 0) {
	            // Layer bytes are signed; adding 256 reads them as 0 to 255.
	            tileIndex += 256;
	        }
	 
	        // Empty or unknown parts still blank the cell on layer 0, so a slot reused by the ring
	        // buffer does not keep an old tile.
	        if(tileIndex < 0 || tileIndex == 255 || tileIndex >= this.tileParts.length) {
	            if(layer == 0) {
	                this.bufferPaint.setColor(-16777216);
	                this.bufferCanvas.drawRect((float)(screenCol * 24), (float)(screenRow * 24), (float)(screenCol * 24 + 24), (float)(screenRow * 24 + 24), this.bufferPaint);
	            }
	 
	            return false;
	        } else {
	        	short[] tilePart = this.tileParts[tileIndex];
	        	short tid = tilePart[0];
	        	// Tall parts are left out here because buildObjects turns them into map objects
	        	// drawn above the tiles.
	        	if(this.tileWidths[tid] > 24) {
	        		return false;
	        	} else {
	        		Image img = this.tileImages[tid];
	        		if(img == null) {
	        			return false;
	        		} else {
	        			int destX = screenCol * 24;
	        			int destY = screenRow * 24;
	        			// Layer 0 clears the cell first so upper layers draw over a fresh cell
	        			// rather than over the tile this slot held before.
	        			if(layer == 0) {
	        				this.bufferPaint.setColor(-16777216);
	        				this.bufferCanvas.drawRect((float)destX, (float)destY, (float)(destX + 24), (float)(destY + 24), this.bufferPaint);
	        			}
	 
	        			// The source rectangle is 24 pixels wide at the part's stored x and y, and
	        			// as tall as the type's height; the type's rotation picks the transform.
	        			ViewDraw.drawRegion(this.bufferCanvas, img, ViewDraw.getTransform(this.tileRotations[tid]), tilePart[1], tilePart[2], 24, this.tileWidths[tid], destX, destY);
	        			return true;
	        		}
	        	}
	        }
		}
	}
	/**
	 * Draws the visible tiles straight to the canvas, without the buffer, then the objects. It
	 * expects centerOn to have set minCol..maxRow, and it uses the same skip rules as drawTile,
	 * minus the black fill.
	 */
	public final void drawLayers(Canvas canvas, Paint paint) {
		if(this.tileLayers != null) {
			int x = offsetX;
			// A negative offset keeps only its part inside one tile: with offsetX -50, x becomes
			// -2 and minCol is 2, so column 2 lands at 2*24-50 = -2 as it should.
			if(x < 0) {
				x %= 24;
			}
			int y = offsetY;
			if(y < 0) {
				y %= 24;
			}
			for(int layer = 0; layer < this.layers; ++layer) {
				int row = this.minRow;
				int destY = y;
				for(; row <= this.maxRow; ++row) {
					int mCol = this.minCol;
					int destX = x;
					for(; mCol <= this.maxCol; ++mCol) {
						int tileIndex = this.tileLayers[layer][row][mCol];
						if(tileIndex < 0) {
							tileIndex += 256;
						}
						if(tileIndex < 0 || tileIndex == 255 || tileIndex >= this.tileParts.length) {
							destX += 24;
							continue;
						}
						short[] tilePart = this.tileParts[tileIndex];
						short tid = tilePart[0];
						if(this.tileWidths[tid] > 24) {
							destX += 24;
							continue;
						}
						Image img = this.tileImages[tid];
						if (img != null) {
							ViewDraw.drawRegion(canvas, img, ViewDraw.getTransform(this.tileRotations[tid]), tilePart[1], tilePart[2], 24, this.tileWidths[tid], destX, destY);
						}
						destX += 24;
					}
					destY += 24;
				}
			}
			int startCol = this.minCol;
			int startRow = this.minRow;
			int endCol = this.maxCol;
			// Objects are scanned up to six rows past the last visible row, clamped to the map's
			// last row, which is wider than the tile range above.
			int endRow = this.maxRow + 6;
			if(endRow >= this.rows) {
				endRow = this.rows - 1;
			}
			
			for (int row=startRow; row<=endRow; row++) {
				if (this.sortedObjects != null) {
	                if(this.sortedObjects[row] != null) {
	                    int objCount = this.sortedObjects[row].length;
	                    
	                    for(int obj = 0; obj < objCount; ++obj) {
	                    	MapObject mapObj = this.sortedObjects[row][obj];
	                    	if(mapObj != null) {
	                    		// The part's current source x is passed, so an animated part's
	                    		// frame reaches its object.
	                    		mapObj.draw(canvas, this.tileParts[mapObj.rowIndex][1], offsetX, offsetY, paint);
	                    	}
	                    }
	                }
				}
	            
	            if (this.objects != null) {
	            	int objCount = this.objects[row].length;
	            	for(int i = 0; i < objCount; ++i) {
	            		MapObject obj = this.objects[row][i];
	            		if (obj != null) {
	            			obj.draw(canvas, 0, offsetX, offsetY, paint);
	            		} 
	            	}
	            }
			}
		}
	}
	short nameScroll;
	long lastNameTime;
	long lastAnimTime;
	public static Hashtable indexCache = new Hashtable();
	public static Hashtable flagCache = new Hashtable();
	public static Hashtable dataCache = new Hashtable();
	public static Hashtable bitCache = new Hashtable();
	public static Hashtable byteCache = new Hashtable();
	public static int cacheCount;
	
	/**
	 * Draws a minimap in the top-right corner at 3 pixels per tile, with colored squares for
	 * blocked cells and models, then scrolls the map name and title below it. It needs
	 * World.localPlayer to be non-null, and it keeps name-scroll state between calls.
	 */
	public final void drawMinimap(Canvas canvas, boolean highlight, Paint paint) {
		if (this.tileLayers == null) return;
		
		Model localPlayer = World.localPlayer;
		boolean myTurn = false;
		if (highlight) myTurn = World.isOwnFarm();
		
		int left = 0;
		int top = 0;
		int startCol = left;
		int startRow = top;
		int endCol = this.cols - 1;
		int endRow = this.rows - 1;
		int scale = 3;
		// Wide maps show a 22-column window that starts 10 columns left of the player and is
		// pushed back inside the map at the edges: with 40 columns and the player at column 35,
		// the window is 25..46, then clamped to 18..39, so it stays 66 pixels wide.
		if (this.cols > 21) {
			startCol = localPlayer.gridX - 10;
			if (startCol < 0) startCol = 0;
			endCol = startCol + 21;
			if (endCol >= this.cols) {
				endCol = this.cols - 1;
				startCol = endCol - 21;
			}
		}
		
		if (this.rows > 21) {
			startRow = localPlayer.gridY - 10;
			if (startRow < 0) startRow = 0;
			endRow = startRow + 21;
			if (endRow >= this.rows) {
				endRow = this.rows - 1;
				startRow = endRow - 21;
			}
		}
		
		int cols = endCol - startCol + 1;
		int rows = endRow - startRow + 1;
		int mapWidth = cols * scale;
		int mapHeight = rows * scale;
		int panelX = ViewDraw.screenWidth - (left + mapWidth);
		int panelY = top + MINIMAP_MARGIN;
		
		// The panel's size and position are published for MainLayout to read.
		MainLayout.layoutValueOne = mapWidth;
		MainLayout.layoutValueTwo = mapHeight;
		MainLayout.layoutValueThree = panelX;
		MainLayout.layoutValueFour = panelY;
		
		boolean hasExit = true;
		int borderX = panelX;
		int borderY = panelY;
		int fillX = borderX + 1;
		int fillY = borderY + 1;
		int innerW = mapWidth;
		int innerH = mapHeight;
		
		// When highlight is on and the farm is not the player's own, the panel gets a red border
		// and the name is drawn over the map instead of below it.
		if (highlight && !myTurn) {
			hasExit = false;
			ViewDraw.setClip(canvas, panelX - 1, panelY - 1, mapWidth + 4, mapHeight + 4);
			paint.setColor(Color.rgb(0xff, 0, 0));
			if (ViewDraw.layoutStyle == 0) {
				canvas.drawRect(borderX, borderY, borderX + innerW + 2, borderY + innerH + 2, paint);
			} else {
				canvas.drawRect(borderX - 1, borderY - 1, borderX - 1 + innerW + 4, borderY - 1 + innerH + 4, paint);
			}
		} else {
			ViewDraw.setClip(canvas, panelX, panelY, mapWidth + 2, mapHeight + 2);
			paint.setColor(Color.rgb(97, 75, 87));
			canvas.drawRect(borderX, borderY, borderX + innerW + 2, borderY + innerH + 2, paint);
		}
		
		paint.setColor(Color.rgb(185, 186, 106));
		canvas.drawRect(fillX, fillY, fillX + innerW, fillY + innerH, paint);

		// Blocked cells are painted only while World.hasPlayerFlag(4) holds.
		if (World.hasPlayerFlag(4)) {
			int rowY = fillY;
			for (int row=startRow; row<=endRow; row++) {
				int colX = fillX;
				for (int col=startCol; col<=endCol; col++) {
					if (!this.isWalkable(col, row)) {
						paint.setColor(Color.rgb(47, 150, 107));
						canvas.drawRect(colX, rowY, colX + scale, rowY + scale, paint);
					}
					colX += scale;
				}
				rowY += scale;
			}
		}
		
		Enumeration modelEnum = World.modelCache.elements();
		while (modelEnum.hasMoreElements()) {
			Model model = (Model)modelEnum.nextElement();
			if (model != null && model != localPlayer && model.gridX >= startCol && model.gridX <= endCol && model.gridY >= startRow && model.gridY <= endRow) {
				int modelX = fillX + (model.gridX - startCol) * scale;
				int modelY = fillY + (model.gridY - startRow) * scale;
				if(model instanceof NPC) {
					NPC npc = (NPC)model;
					int quest = npc.getQuestStatus();
					// Paused, the NPC with equipBitsA 9010 is treated as quest status 0, which
					// selects the pale color in the branch below.
					if (World.isPaused && npc.equipBitsA == 9010) {
						quest = 0;
					}
					// NPCs with valid options take the cyan square and skip the other NPC rules;
					// the larger square is used when layoutStyle is not 0.
					if (npc.hasValidOptions) {
						if(ViewDraw.layoutStyle == 0) {
							paint.setColor(Color.rgb(39, 227, 255));
							canvas.drawRect(modelX, modelY, modelX + scale, modelY + scale, paint);
							continue;
						}
						paint.setColor(Color.rgb(130, 251, 255));
						canvas.drawRect(modelX - 1, modelY - 1, modelX + 2 + scale, modelY + 2 + scale, paint);
						continue;
					}
					// Other NPCs are drawn only when ready, sprited and with equipBitsA in 1..9000
					// or exactly 9010; values below 8000 turn green only on the player's own farm
					// and red-orange otherwise.
					if (npc.equipBitsA > 0 && (npc.equipBitsA <= 9000 || npc.equipBitsA == 9010) && npc.getReady() && npc.sprite != null) {
						if (npc.equipBitsA < 8000) {
							if (highlight && myTurn) {
								paint.setColor(Color.rgb(0, 232, 28));
							} else {
								paint.setColor(Color.rgb(255, 69, 39));
							}
						} else {
							paint.setColor(Color.rgb(0, 232, 28));
							if (quest != 2 && ViewDraw.layoutStyle == 0) {
								paint.setColor(Color.rgb(203, 246, 196));
							}
						}
						canvas.drawRect(modelX, modelY, modelX + scale, modelY + scale, paint);
					}
				} else {
					// Non-NPC models show red in highlight mode when their templateId differs from
					// the local player's, and white otherwise.
					if (highlight && model.templateId != World.localPlayer.templateId) {
						paint.setColor(Color.rgb(255, 0, 0));
					} else {
						paint.setColor(Color.rgb(255, 255, 255));
					}
					canvas.drawRect(modelX, modelY, modelX + scale, modelY + scale, paint);
				}
			}
		}
		
		// The local player is drawn last so its square stays on top of the others.
		if(ViewDraw.layoutStyle == 0) {
			paint.setColor(Color.rgb(255, 204, 0));
			canvas.drawRect(fillX + (localPlayer.gridX - startCol) * scale, fillY + (localPlayer.gridY - startRow) * scale, fillX + (localPlayer.gridX - startCol) * scale + scale, fillY + (localPlayer.gridY - startRow) * scale + scale, paint);
		} else {
			paint.setColor(Color.rgb(255, 252, 0));
			canvas.drawRect(fillX + (localPlayer.gridX - startCol) * scale - 1, fillY + (localPlayer.gridY - startRow) * scale - 1, fillX + (localPlayer.gridX - startCol) * scale + 1 + scale, fillY + (localPlayer.gridY - startRow) * scale + 1 + scale, paint);
		}
		
		if (showName) {
			String playerName = this.name;
			
			paint.setTextSize(12);
			
			int playerNameWidth = ViewDraw.getTextWidth(playerName, paint);
			int w = 0;
			if (this.title != null && !this.title.equals("")) {
				w = ViewDraw.getTextWidth(this.title, paint);
			}
			
			int maxWidth = playerNameWidth;
			if (w > playerNameWidth) {
				maxWidth = w;
			}
			
			int infoWidth = mapWidth;
			// The name strip is at least 66 pixels wide and grows to the left when the map is
			// narrower; that matches the widest map window, 22 tiles at 3 pixels.
			if(infoWidth <= 66) {
				fillX -= 66 - infoWidth;
				infoWidth = 66;
			}
			
			// Only in the normal mode does the text move below the map, inside a clip 50 pixels
			// tall.
			if (hasExit) {
				fillY += mapHeight;
				ViewDraw.setClip(canvas, fillX, fillY - 2, infoWidth + 2, 50);
			}
			// the name and title scroll from the right edge of the panel
			ViewDraw.drawBorderText(canvas, 0x4C1A33, 0xFD3633, playerName, fillX + infoWidth - this.nameScroll, fillY + 12, paint, 3);
			if(w > 0) {
				ViewDraw.drawBorderText(canvas, 0x504180, 0xFFDD82, this.title, fillX + infoWidth - this.nameScroll, fillY + 28, paint, 3);
			}
			
			// The text moves one pixel left on each call; once nameScroll reaches infoWidth plus
			// the widest text, both lines have left the strip, so the scroll resets and the name
			// hides.
			++this.nameScroll;
			if(this.nameScroll >= infoWidth + maxWidth) {
				this.nameScroll = 0;
				this.showName = false;
				this.lastNameTime = System.currentTimeMillis();
			}
		} else if(System.currentTimeMillis() - this.lastNameTime >= 5000) {
			this.lastNameTime = System.currentTimeMillis();
			this.showName = true;
		}
		// Every clip set above is undone by restoring the full screen.
		ViewDraw.setClip(canvas, 0, 0, ViewDraw.screenWidth, ViewDraw.screenHeight);
	}
	/**
	 * Tests a 36×40 box on screen, 6 pixels left of the NPC's pixel x and ending at the bottom of
	 * its tile, with the top 16 pixels above its pixel y.
	 */
	public static boolean isNpcVisible(NPC npc) {
		if (npc == null) return false;
		return Common.isOnScreen(npc.pixelX + offsetX - 6, npc.pixelY + offsetY + 24 - 40, 36, 40, ViewDraw.screenWidth, ViewDraw.screenHeight);
	}
	/**
	 * Advances the frame clock, steps tile animations at most once every 100 ms, then updates
	 * every NPC on each call.
	 */
	public final void updateAnimations() {
		ViewDraw.updateFrame();
		if(this.animState != null && this.animOffsets != null) {
			long current = System.currentTimeMillis();
			if(current - this.lastAnimTime >= 100) {
				int count = this.animState.length;
				
				for(int i = 0; i < count; ++i) {
					int part = this.animState[i][1];
					if(part < 0) {
						part += 256;
					}
					 byte frame = this.animState[i][0];
					 // Animations whose frames would fall outside tileParts are skipped without
					 // advancing.
					 if(part >= this.tileParts.length || part + frame < 0 || part + frame >= this.tileParts.length) {
						 continue;
					 }
					 // Animation works by rewriting the first part's source offsets: frame 0
					 // restores the saved originals, and frame n copies the offsets of part+n.
					 // With frame count 3 and first part 10, the part shows the offsets of 10,
					 // then 11, then 12, and then starts over.
					 if(frame == 0) {
						 this.tileParts[part][1] = this.animOffsets[i][0];
						 this.tileParts[part][2] = this.animOffsets[i][1];
					 } else {
						 this.tileParts[part][1] = this.tileParts[part + frame][1];
						 this.tileParts[part][2] = this.tileParts[part + frame][2];
					 }
					 
					 ++frame;
					 if(frame >= this.animState[i][2]) {
						 frame = 0;
					 }
					 
					 this.animState[i][0] = frame;
				}
				
				this.lastAnimTime = current;
			}
		}
		
		// NPC updates are not limited to 100 ms like the animations.
		if (this.npcs != null) {
			int count = npcs.length;
			for (int i=0; i<count; i++) {
				NPC n = npcs[i];
				if (n != null) {
					n.update();
				}
			}
		}
	}
	/**
	 * Centers the view on the model when one is given, then recomputes the visible tile range from
	 * the current offsets; passing null just refreshes the range.
	 */
	public final void centerOn(Model model) {
		if(model != null) {
			int offX = Common.centerOffset(model.pixelX, this.pixelWidth, this.screenWidth, this.halfWidth);
			int offY = Common.centerOffset(model.pixelY, this.pixelHeight, this.screenHeight, this.halfHeight);
			offsetX = offX;
			offsetY = offY;
		}
		int offX = offsetX;
		int offY = offsetY;
		// With offX -50 and a 320-pixel screen, minCol is 50/24 = 2 and maxCol is 369/24 = 15, so
		// the tiles 48..383 cover the screen pixels 50..369.
		this.minCol = -offX / 24;
		if(this.minCol < 0) {
			this.minCol = 0;
		}
		this.maxCol = ((this.screenWidth - offX) - 1) / 24;
		if(this.maxCol >= this.cols) {
			this.maxCol = this.cols - 1;
		}
		this.minRow = -offY / 24;
		if(this.minRow < 0) {
			this.minRow = 0;
		}
		this.maxRow = ((this.screenHeight - offY) - 1) / 24;
		if(this.maxRow >= this.rows) {
			this.maxRow = this.rows - 1;
		}
	}
	/**
	 * Computes high*5+low, wrapped to a byte; for example (2, 3) gives 13.
	 */
	public static byte mixBytes(byte high, byte low) {
		return ((byte)(high * 5 + low));
	}
	

	/**
	 * Sets bit flag%12 in entry[1] or entry[2]; only flags 0 to 23 have a slot. For example, flag
	 * 14 sets bit 2 of entry[2], and flag 0 sets bit 0 of entry[1].
	 */
	private static void markTileFlag(short[] entry, byte flag) {
		if(entry != null && entry.length == 3) {
			int group = flag / 12;
			int bit = flag % 12;
			if(group + 1 >= 0 && group + 1 < entry.length) {
				entry[group + 1] =  ((short)((1 << bit | entry[1 + group])));
			}
		}
	}
	
	/**
	 * Reads the map in a fixed order: name, an unused string, layer count, columns, rows, blocking
	 * words, the tiles of every layer, tile types, animations and buildings. Any exception ends
	 * reading quietly, and the fields parsed so far stay as they are.
	 */
	public final void readMapData(DataInputStream dis) {
		try {
			this.name = dis.readUTF();
			dis.readUTF();
			this.layers = dis.readByte();
			// Columns and rows are unsigned bytes, so a map has at most 255 of each.
			this.cols = Common.toUnsigned(dis.readByte());
			this.rows = Common.toUnsigned(dis.readByte());
 
			this.walkGrid = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{this.rows, this.cols});
			this.tileFlags = new byte[this.rows * this.cols];
			this.tileMasks = new byte[this.rows * this.cols];
			// The word count is a signed byte, and each word holds 64 cells, as isWalkable reads
			// them.
			this.blockBits = new long[dis.readByte()];
			for(int i = 0; i < this.blockBits.length; ++i) {
				this.blockBits[i] = dis.readLong();
			}
			this.tileLayers = (byte[][][]) Array.newInstance(Byte.TYPE, new int[]{this.layers, this.rows, this.cols});
			for(int layer = 0; layer < this.layers; ++layer) {
				for(int row = 0; row < this.rows; ++row) {
					for(int col = 0; col < this.cols; ++col) {
						this.tileLayers[layer][row][col] = dis.readByte();
					}
				}
			}
 
			this.pixelWidth = this.cols * 24;
			this.pixelHeight = this.rows * 24;
			// tileTypes counts image types, while tileCount counts the parts cut from all of them,
			// which is the size of tileParts.
			short tileTypes = Common.toUnsigned(dis.readByte());
			
			this.tileCount = Common.toUnsigned(dis.readByte());
			this.tileIds = new short[tileTypes];
			this.tileDims = new byte[tileTypes];
			this.tileWidths = new short[tileTypes];
			this.tileRotations = new byte[tileTypes];
			this.tileVariants = new byte[tileTypes];
			for(int i = 0; i < tileTypes; ++i) {
				this.tileDims[i] = dis.readByte();
				this.tileWidths[i] = Common.toUnsigned(dis.readByte());
				// The low six bits are the variant and the top two bits the rotation.
				byte packed = dis.readByte();
				this.tileVariants[i] = (byte)(packed & 63);
				this.tileRotations[i] = (byte)((packed & 0xFF) >> 6 & 3);
				this.tileIds[i] = dis.readShort();
			}
			 
			// Each animation stores its first part and frame count; the current frame starts at 0.
			byte animCount = dis.readByte();
			if(animCount > 0) {
				this.animState = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{animCount, 3});
				for(int i = 0; i < animCount; ++i) {
					byte firstPart = dis.readByte();
					byte frameCount = dis.readByte();
					this.animState[i][1] = firstPart;
					this.animState[i][2] = frameCount;
				}
			}
			// Each row starts as an empty array, so the draw loops can index any row without a
			// null check.
			this.objects = new MapObject[this.rows][];
			
			int row = 0;
			while(row < this.rows) {
				this.objects[row] = new MapObject[0];
				++row;
			}
 
			// The building count is a signed byte, so values above 127 read as negative and load
			// no buildings.
			byte b = dis.readByte();
			for(int i = 0; i < b; ++i) {
				Building building = new Building();
				building.load(dis);
				this.addBuilding(building);
			}
		   
		} catch(Exception e) {
		}

		// Runs even after a failed read, whenever the type arrays exist; images start null and
		// come later from loadTileImage or copyTileImages.
		if(this.tileIds != null) {
			this.tileImages = new Image[this.tileIds.length];
			this.tileParts = (short[][]) Array.newInstance(Short.TYPE, new int[]{this.tileCount, 3});
			int part = 0;
			for(int i = 0; i < this.tileIds.length; ++i) {
				// The high nibble of dims gives the parts across the sheet and the low nibble the
				// parts down.
				int across = this.tileDims[i] & 255;
				across = across >> 4 & 15;
				int down = this.tileDims[i] & 15;
				int sheetWidth = 24 * across;
				int sheetHeight = down * this.tileWidths[i];
				int partCount = down * across;
				// Parts are numbered across all types in order and row by row within each sheet,
				// stopping once tileCount entries exist; this makes a layer byte a global part
				// index.
				for(int k = 0; k < partCount && part < this.tileParts.length; ++k) {
					this.tileParts[part][0] = (short) i;
					this.tileParts[part][1] = (short)((k % across) * 24);
					this.tileParts[part][2] = (short)(this.tileWidths[i] * (k / across));
					// Rotation 1 mirrors the x offsets and rotation 2 the y offsets: a type two
					// parts across and one down, 24 pixels high, gives parts at (0,0) and (24,0),
					// or at (24,0) and (0,0) with rotation 1.
					if(this.tileRotations[i] == 1) {
						this.tileParts[part][1] = (short)(sheetWidth - 24 - this.tileParts[part][1]);
					} else if(this.tileRotations[i] == 2) {
						this.tileParts[part][2] = (short)(sheetHeight - this.tileWidths[i] - this.tileParts[part][2]);
					}
					++part;
				}
			}
			// Saves each animation's first-part offsets before updateAnimations starts overwriting
			// them.
			if(this.animState != null && this.animState.length > 0) {
				this.animOffsets = (short[][]) Array.newInstance(Short.TYPE, new int[]{this.animState.length, 2});
				for(int i = 0; i < this.animOffsets.length; ++i) {
					int animPart = this.animState[i][1] & 255;
					if(animPart < this.tileParts.length) {
						this.animOffsets[i][0] = this.tileParts[animPart][1];
						this.animOffsets[i][1] = this.tileParts[animPart][2];
					}
				}
			}
		}
		
	}
	/**
	 * Rebuilds the scrolling buffer around the local player; it must run before drawMap draws
	 * anything.
	 */
	public final void initView() {
		this.ready = false;
		this.centerOn(World.localPlayer);
		// The origin tile is the one under the screen's top-left corner, so drawMap's first
		// sub-tile distance is already in 0..23.
		this.originX = -offsetX / 24;
		this.originY = -offsetY / 24;
		this.rowOffset = this.colOffset = 0;
		this.viewWidth = ViewDraw.screenWidth;
		this.viewHeight = ViewDraw.screenHeight - ViewDraw.bottomBarHeight - 25 * ViewDraw.screenWidth / 320;
		// One column more than the screen needs, so a view scrolled part way through a tile is
		// still covered: a 320-pixel screen gives 343/24+1 = 15 columns, 360 pixels.
		this.viewCols = (ViewDraw.screenWidth + 23) / 24 + 1;
		this.viewRows = (ViewDraw.screenHeight + 23 - ViewDraw.bottomBarHeight - 25 * ViewDraw.screenWidth / 320) / 24 + 1;
		this.bufferWidth = this.viewCols * 24;
		this.bufferHeight = this.viewRows * 24;
		// A map no taller than the view is buffered whole from row 0, and drawMap then never
		// scrolls rows.
		if(this.pixelHeight <= this.screenHeight) {
			this.originY = 0;
			this.viewRows = this.rows;
			this.bufferHeight = this.pixelHeight;
			this.viewHeight = this.pixelHeight;
		}
		// The bitmap is only reallocated when its size changes; otherwise the old pixels stay and
		// are overwritten by refreshEdges.
		if(this.buffer == null || this.bufferWidth != this.buffer.getWidth() || this.bufferHeight != this.buffer.getHeight()) {
			this.dirtyCols = new boolean[this.viewCols];
			this.dirtyRows = new boolean[this.viewRows];
			if(this.buffer != null) {
				this.buffer = null;
				this.bufferCanvas = null;
				System.gc();
			}
			// RGB_565 stores no alpha, so the buffer is opaque and starts filled with black.
			this.buffer = Bitmap.createBitmap(this.bufferWidth, this.bufferHeight, Bitmap.Config.RGB_565);
			this.bufferCanvas = new Canvas(this.buffer);
			this.bufferPaint = new Paint();
			this.bufferPaint.setColor(-16777216);
			this.bufferCanvas.drawRect(0.0f, 0.0f, (float)this.bufferWidth, (float)this.bufferHeight, this.bufferPaint);
		}
		this.refreshEdges();
		this.ready = true;
	}
	// Groups runs of consecutive tall tiles on layer 1 into map objects, per row.
	public final MapObject[][] buildObjects() {
		// Rows start empty, so a map with one layer yields an empty array for every row.
		MapObject[][] result = (MapObject[][]) Array.newInstance(MapObject.class, new int[]{this.rows, 0});
		if(this.layers > 1) {
			for(int row = 0; row < this.rows; ++row) {
				Vector objsOnMap = new Vector();
				for(int col = 0; col < this.cols; ++col) {
					int tileLook = this.tileLayers[1][row][col];
					if(tileLook < 0) {
						tileLook += 256;
					}
					// Only layer 1 parts whose type has a loaded image and is taller than 24
					// pixels start an object.
					if(tileLook >= 0 && tileLook != 255 && tileLook < this.tileParts.length) {
						short tid = this.tileParts[tileLook][0];
						Image tileImage = this.tileImages[tid];
						if(tileImage != null && this.tileWidths[tid] > 24) {
							int look = tileLook;
							int end = col;
							while(end + 1 < this.cols) {
								int next = this.tileLayers[1][row][end + 1];
								if(next < 0) {
									next += 256;
								}
								// A run keeps going while each next cell holds the next part
								// number of the same type; parts 40, 41, 42 of one tall type
								// followed by part 7 give one object three tiles wide.
								if(next == 255 || next < 0 || next >= this.tileCount || next != ++look || this.tileParts[next][0] != tid) {
									break;
								}
								end++;
								look = next;
							}
							MapObject mapObj = MapObject.fromImage(tileImage, col, row, tileLook, end - col + 1, this.tileRotations[tid]);
							if(mapObj != null) {
								objsOnMap.addElement(mapObj);
							}
							// Jumping to the run's end keeps its cells from starting objects of
							// their own.
							col = end;
						}
					}
				}
				result[row] = new MapObject[objsOnMap.size()];
				for(int i = 0; i < objsOnMap.size(); ++i) {
					result[row][i] = ((MapObject)objsOnMap.elementAt(i));
				}
			}
		}
		return result;
	}
	/**
	 * Fills in the image for one tile type, at most once. It first shares an image already loaded
	 * for the same id and variant; otherwise it builds one from the cached bytes for the id and,
	 * for a non-zero variant, the cached alpha bytes.
	 */
	public final void loadTileImage(int index) {
		if (index < 0 || index >= this.tileIds.length) return;
		if (this.tileImages[index] != null) return;
		
		boolean created = false;
		short targetId = this.tileIds[index];
		byte targetVar = this.tileVariants[index];
		
		for (int i=0; i<this.tileIds.length; i++) {
			if (this.tileImages[i] != null) {
				if (this.tileIds[i] == targetId && this.tileVariants[i] == targetVar) {
					this.tileImages[index] = this.tileImages[i];
					created = true;
					break;
				}
			}
		}
		
		if (created) return;
		
		// Keys here are Integer to match buildTileCache; a Short of the same value would not find
		// the entry in the Hashtable.
		Integer tid = new Integer(this.tileIds[index]);
		byte[] bmpData = (byte[]) byteCache.get(tid);
		byte[] alphaData = null;
		if(this.tileVariants[index] != 0) {
				// The alpha key packs the id above the variant: id 3 with variant 2 gives
				// 0x00030002.
				int key = this.tileIds[index] << 16 & -65536;
				key |= this.tileVariants[index] & 65535;
			alphaData = (byte[]) bitCache.get(new Integer(key));
		}
		System.gc();
		String imgPath = "m" + "/" + this.tileIds[index];
		this.tileImages[index] = ViewDraw.createImage(bmpData, alphaData, this.tileVariants[index]);
	}
	/**
	 * Looks up building data by sprite id, then by level, with levels above 10 sharing the slot
	 * for 10, as collectMissingBuildingData does; the keys must be Short and Byte to match the
	 * entries.
	 */
	public static final byte[] findCachedBytes(short tileId, byte variant) {
		if(variant > 10) {
			variant = 10;
		}
 
		if(dataCache == null) {
			return null;
		}
 
		Hashtable cursor = (Hashtable) dataCache.get(new Short(tileId));
		if(cursor == null) {
			return null;
		}
 
		return (byte[]) cursor.get(new Byte(variant));
	}
	/**
	 * Only the building-data caches and their counter are cleared; the tile byte and alpha caches
	 * are kept.
	 */
	public static void clearCaches() {
		dataCache.clear();
		flagCache.clear();
		indexCache.clear();
		cacheCount = 0;
	}
	// Count of cached keys followed by the keys themselves.
	private static short[] collectIndexKeys() {
		// Every key in indexCache must be a Short, or the cast throws; key order follows the
		// Hashtable enumeration.
		int size = indexCache.size();
		short[] keys = new short[size + 1];
		keys[0] = (short) size;
		Enumeration keyEnum = indexCache.keys();
		int i = 1;
		while (keyEnum.hasMoreElements()) {
			keys[i] = (Short) keyEnum.nextElement();
			i++;
		}
		return keys;
	}
	// Pairs of (building type - 9000, level bits) whose data is not cached yet,
	// prefixed by the cached index keys when any pair is present.
	public final short[] collectMissingBuildingData() {
		// Once cacheCount reaches 15000, the building caches are dropped before checking, so every
		// building on the map is then listed as missing.
		if (cacheCount >= 15000) {
			dataCache.clear();
			flagCache.clear();
			indexCache.clear();
			cacheCount = 0;
		}
		Hashtable pending = new Hashtable();
		if (this.objects != null) {
			for (int r=0; r<this.objects.length; r++) {
				for (int c=0; c<this.objects[r].length; c++) {
					MapObject obj = this.objects[r][c];
					if (obj != null) {
						Building building = obj.building;
						if (building != null) {
							byte level = building.frame;
							// Levels are clamped to 10 so the bit still fits in a short.
							if (level > 10) {
								level = 10;
							}
							Hashtable levels = (Hashtable) dataCache.get(new Short(building.spriteId));
							if (levels == null || levels.get(new Byte(level)) == null) {
								// Levels missing for the same type are merged into one mask:
								// sprite 9012 missing levels 1 and 3 becomes the pair {12, 10}.
								short bit = (short) (1 << level);
								short typeId = (short) (building.spriteId - 9000);
								short[] entry = (short[]) pending.get(new Short(typeId));
								if (entry != null) {
									entry[1] = (short) (bit | entry[1]);
								} else {
									entry = new short[]{typeId, bit};
								}
								pending.put(new Short(typeId), entry);
							}
						}
					}
				}
			}
		}
		short[] pairs = new short[pending.size() * 2];
		Enumeration vals = pending.elements();
		int i = 0;
		while (vals.hasMoreElements()) {
			short[] entry = (short[]) vals.nextElement();
			if (entry != null) {
				pairs[i++] = entry[0];
				pairs[i++] = entry[1];
			}
		}
		// With nothing missing the result is empty; otherwise it is [key count, keys..., type,
		// levels, ...].
		if (pairs.length <= 0) {
			return pairs;
		}
		short[] keys = collectIndexKeys();
		short[] result = new short[pairs.length + keys.length];
		System.arraycopy(keys, 0, result, 0, keys.length);
		System.arraycopy(pairs, 0, result, keys.length, pairs.length);
		return result;
	}
	/**
	 * Appends the building's map object to the row at its tileY, creating the row arrays first if
	 * needed; buildings outside the map are ignored.
	 */
	public final void addBuilding(Building building) {
		if(building == null) return;
		if(this.objects == null) {
			this.objects = new MapObject[this.rows][];
			for(int row = 0; row < this.rows; ++row) {
				this.objects[row] = new MapObject[0];
			}
		}
 
		if(building.tileY < 0 || building.tileY >= this.rows || building.tileX < 0 || building.tileX >= this.cols) {
			return;
		}
 
		MapObject[] current = this.objects[building.tileY];
		// Each row array is exact length, so adding means copying into an array one longer.
		MapObject[] arr = new MapObject[current.length + 1];
		for(int i = 0; i < current.length; ++i) {
			arr[i] = current[i];
		}
 
		arr[current.length] = MapObject.fromBuilding(building);
		this.objects[building.tileY] = arr;
	}
	// Returns [id, mask bits, mask bits] triples for tiles whose image data is not cached yet.
	public static short[] buildTileCache(short[] tileIds, byte[] tileMasks) {
		// A null id list also empties the tile byte cache and returns nothing.
		if(tileIds != null) {
			Enumeration values = byteCache.elements();
			int total = 0;
			while(values.hasMoreElements()) {
				byte[] data = (byte[])values.nextElement();
				if(data != null) {
					total += data.length;
				}
				// Summing stops once more than 30000 cached bytes are seen; the cache then keeps
				// only the ids this map uses, and all alpha data is dropped.
				if(total > 30000) {
					break;
				}
			}
			if(total > 30000) {
				Hashtable kept = new Hashtable();
				for(int len = tileIds.length, i = 0; i < len; ++i) {
					Integer id = new Integer(tileIds[i]);
					Object cached = byteCache.get(id);
					if(cached != null) {
						kept.put(id, cached);
					}
				}
				byteCache = kept;
				bitCache.clear();
			}
		}
		else {
			byteCache.clear();
			return new short[0];
		}
		int len = tileIds.length;
		Hashtable unique = new Hashtable();
		
		for (int i=0; i<len; i++) {
			short tid = tileIds[i];
			byte tv = tileMasks[i];
			// Same id-above-mask key as loadTileImage uses for alpha data.
			int key = tileIds[i] << 16 & -65536;
			key |= tileMasks[i] & 65535;
			
			Object imageData = byteCache.get(new Integer(tid));
			Object maskData = null;
			if (tv > 0) {
				maskData = bitCache.get(new Integer(key));
			}
			
			// A type is listed when its image is missing, or when it has a non-zero mask whose
			// data is missing. Bit 0 marks a missing image and bit n a missing mask n, merged per
			// id: id 7 missing its image and mask 3, plus mask 14 on another entry, gives [7, 9,
			// 4].
			if (imageData == null || maskData == null) {
				if (imageData == null || (tv != 0 && maskData == null)) {
					short[] existing = (short[]) unique.get(new Short(tid));
					if (existing != null) {
						if(maskData == null && tv > 0) {
							markTileFlag(existing, tv);
						}
					} else {
						existing = new short[3];
						existing[0] = tid;
						if (imageData == null) markTileFlag(existing, (byte)0);
						if(maskData == null && tv > 0) markTileFlag(existing, tv);
					}
					
					unique.put(new Short(tid), existing);
				}
					
			}
		}
		
		// Each id becomes three shorts, in Hashtable enumeration order.
		short[] result = new short[unique.size() * 3];
		Enumeration vals = unique.elements();
		
		int i = 0;
		while (vals.hasMoreElements()) {
			short[] arr = (short[]) vals.nextElement();
			if (arr != null) {
				result[i++] = arr[0];
				result[i++] = arr[1];
				result[i++] = arr[2];
			}
		}
		return result;
	}
	/**
	 * Returns the low 24 bits only when the type in bits 28 to 30 is 1, and -1 otherwise.
	 */
	public static int extractId(int value) {
		byte type = (byte)(value >> 28 & 7);
		if(type < 0 || type > 3) {
			type = 0;
		}
		return (type == 1) ? 16777215 & value : -1;
	}
	/**
	 * Type values 4 to 7 fold to 0, so the result is 0 to 3.
	 */
	public static byte extractType(int value) {
		byte type = (byte)(value >> 28 & 7);
		if(type < 0 || type > 3) {
			type = 0;
		}
		return type;
	}
	/**
	 * Looks for a building of kind 51 to 100 near a tile, only on maps whose flags carry type 1.
	 * It scans columns col-5 to col+5, leftmost first, and rows row-1 to row+1, returning the
	 * first building whose isNearTile accepts the tile.
	 */
	public final Building findBuildingNear(int col, int row) {
		byte mapMode = (byte)(this.flags >> 28 & 7);
		if(mapMode < 0 || mapMode > 3) {
			mapMode = 0;
		}
		if(mapMode != 1 || this.objects == null) {
			return null;
		}

		for(int x = col - 5; x <= col + 5; ++x) {
			for(int y = row - 1; y <= row + 1; ++y) {
				if(x >= 0 && x < this.cols && y >= 0 && y < this.rows) {
					MapObject object = findObject(x, y);
					if(object != null && object.building != null) {
						Building building = object.building;
						if(building.kind >= 51 && building.kind <= 100 && building.isNearTile(col, row)) {
							return building;
						}
					}
				}
			}
		}

		return null;
	}
	/**
	 * Index 1 matches the building with state 0, so index n finds state n-1; indexes below 1 never
	 * match.
	 */
	public final Building findBuildingByIndex(int index) {
		Building building = null;
		if(this.objects != null) {
			for(int r=0; r<this.objects.length; r++) {
				for(int c=0; c<this.objects[r].length; c++) {
					MapObject obj = this.objects[r][c];
					if(obj != null) {
						Building b = obj.building;
						if(b != null && b.state >= 0 && b.state + 1 == index) {
							return b;
						}
					}
				}
			}
		}

		return building;
	}
	/**
	 * Puts the column in the high 16 bits and the row in the low 16: (3, 5) gives 0x00030005, and
	 * larger values lose their upper bits.
	 */
	public static int packCoords(int col, int row) {
		return col << 16 & -65536 | 65535 & row;
	}
	/**
	 * A linked NPC is handed to MainView.playerNpc, and the shared NPC.INSTANCE is returned in its
	 * place.
	 */
	public final NPC findNpcAt(int col, int row) {
		NPC npc = npcAt(col, row);
		if(npc != null && npc.getLinkMode() != 0) {
			MainView.playerNpc = npc;
			return NPC.INSTANCE;
		}
		return npc;
	}
	/** The NPC hit on the tile itself, linked or not (findNpcAt without handing it to MainView.playerNpc). */
	public final NPC npcAt(int col, int row) {
		// When more than one NPC qualifies, the first ready one in array order wins.
		if(this.npcs == null) {
			return null;
		}
 
		for(int i = 0; i < this.npcs.length; ++i) {
			NPC npc = this.npcs[i];
			// An NPC is hit on its own tile, on the tile directly above it (its head) or below it (its name).
			if(npc != null && npc.getReady() && col == npc.gridX && row >= npc.gridY - 1 && row <= npc.gridY + 1) {
				return npc;
			}
		}
		return null;
	}
	public final NPC getNpcById(int modelId) {
		return findNpcById(modelId);
	}
	/**
	 * Returns the first NPC whose modelId matches, or null.
	 */
	public final NPC findNpcById(int modelId) {
		if (this.npcs == null) return null;
		for (int i=0; i<this.npcs.length; i++) {
			NPC npc = this.npcs[i];
			if(npc != null && npc.modelId == modelId) {
				return npc;
			}
		}
		return null;
	}
	/**
	 * Shares loaded images from another map for each empty slot whose id and variant match; both
	 * maps must have their type arrays loaded.
	 */
	public final void copyTileImages(Map map) {
		if (map == null) return;
		for (int i=0, count=this.tileIds.length, otherCount=map.tileIds.length; i<count; i++) {
			if (this.tileImages[i] == null) {
				short id = this.tileIds[i];
				byte variant = this.tileVariants[i];
				for (int j=0; j<otherCount; j++) {
					short otherId = map.tileIds[j];
					byte otherVariant = map.tileVariants[j];
					if (id == otherId && variant == otherVariant) {
						this.tileImages[i] = map.tileImages[j];
						break;	
					}
				}
			}
		}
	}
	/**
	 * Cells off the map, or any cell on a map without blocking bits, count as walkable. With 30
	 * columns, cell (5, 2) is bit 65, which is word 1, bit 1.
	 */
	public final boolean isWalkable(int col, int row) {
		boolean walkable = true;
		if(this.blockBits == null || col < 0 || row < 0 || col >= this.cols || row >= this.rows) {
			return walkable;
		}
		int index = col + this.cols * row;
		int word = index / 64;
		if (word < blockBits.length && word >= 0 && (this.blockBits[word] & 1L << (index % 64)) != 0) {
			walkable = false;
		}
		return walkable;
	}
	public final boolean isPassable(int col, int row) {
		return isWalkable(col, row);
	}
	/**
	 * A null list becomes an empty array so the NPC loops can run without special cases.
	 */
	public final void setNpcs(NPC[] nList) {
		if (nList == null) {
			this.npcs = new NPC[0];
		} else {
			this.npcs = nList;
		}
	}
	/**
	 * Scrolls the ring buffer to match offsetX and offsetY, redraws the ring slots that came into
	 * view, blits the buffer in four pieces, then draws objects and models row by row. It draws
	 * nothing until initView has set ready.
	 */
	public final void drawMap(Canvas canvas) {
		if (this.ready && this.tileLayers != null) {
			int scrollX = offsetX;
			int scrollY = offsetY;
			
			// dx and dy are the pixels between the origin tile's corner and the screen's corner;
			// the loops below step the origin by whole tiles until both lie in 0..23.
			int dx = -scrollX - this.originX * 24;
			int dy = -scrollY - this.originY * 24;
			if(this.pixelHeight <= this.screenHeight) {
				dy = 0;
			}
 
			this.colShift = 0;
			this.rowShift = 0;
			// Scrolling left moves the ring start back one slot, which now stands for the new
			// leftmost column and must be redrawn.
			while(dx < 0) {
				this.originX -= 1;
				this.colOffset -= 1;
				this.colShift -= 1;
				if(this.colOffset < 0) {
					this.colOffset = this.viewCols - 1;
				}
				this.dirtyCols[this.colOffset] = true;
				dx += 24;
			}

			// Scrolling right moves the slot that was leftmost to the right end: with 15 columns
			// and colOffset 14, colOffset wraps to 0 and slot 14 now holds column originX+14.
			while(dx >= 24) {
				this.originX += 1;
				this.colOffset += 1;
				this.colShift += 1;
				if(this.colOffset >= this.viewCols) {
					this.colOffset = 0;
					this.dirtyCols[this.viewCols - 1] = true;
				} else {
					this.dirtyCols[this.colOffset - 1] = true;
				}
				dx -= 24;
			}

			// Slot (colOffset+colIdx) mod viewCols holds map column originX+colIdx; dirty ones are
			// redrawn from the current ring row.
			int col = this.colOffset;
			int colIdx = 0;
			while(colIdx < this.viewCols) {
				if(col >= this.viewCols) {
					col -= this.viewCols;
				}
				if(this.dirtyCols[col]) {
					this.refreshColumn(this.originX + colIdx, this.originY, col, this.rowOffset);
				}
				++colIdx;
				++col;
			}
 
			// Rows shift after the column redraw, and newly exposed rows are then redrawn across
			// all columns, including any columns just added.
			while(dy < 0) {
				this.originY -= 1;
				this.rowOffset -= 1;
				this.rowShift -= 1;
				if(this.rowOffset < 0) {
					this.rowOffset = this.viewRows - 1;
				}
				this.dirtyRows[this.rowOffset] = true;
				dy += 24;
			}

			while(dy >= 24) {
				this.originY += 1;
				this.rowOffset += 1;
				this.rowShift += 1;
				if(this.rowOffset >= this.viewRows) {
					this.rowOffset = 0;
					this.dirtyRows[this.viewRows - 1] = true;
				} else {
					this.dirtyRows[this.rowOffset - 1] = true;
				}
				dy -= 24;
			}
 
			int row = this.rowOffset;
			int rowIdx = 0;
			while(rowIdx < this.viewRows) {
				if(row >= this.viewRows) {
					row -= this.viewRows;
				}
				if(this.dirtyRows[row]) {
					int startCol = this.originX;
					int dataRow = this.originY + rowIdx;
					int startScreenCol = this.colOffset;
					this.dirtyRows[row] = false;
					for(int layer = 0; layer < this.layers; ++layer) {
						int remaining = this.viewCols - 1;
						int screenCol = startScreenCol;
						int dataCol = startCol;
						while(remaining >= 0) {
							if(screenCol >= this.viewCols) {
								screenCol = 0;
							}
							this.drawTile(layer, dataCol, dataRow, screenCol, row);
							++dataCol;
							++screenCol;
							--remaining;
						}
					}
				}
 
				++rowIdx;
				++row;
			}
 
			// srcX and srcY are the buffer pixels that belong at the screen's top-left corner.
			if(this.buffer != null) {
				int fracX = -offsetX % 24;
				int fracY = -offsetY % 24;
				int baseX = this.colOffset * 24;
				int baseY = this.rowOffset * 24;
				int srcX = baseX + fracX;
				int srcY = baseY + fracY;
				if(this.pixelHeight <= this.screenHeight) {
					// A map shorter than the view is placed at offsetY and clipped to its own
					// height.
					srcY = -offsetY;
					ViewDraw.setClip(canvas, 0, -srcY, this.viewWidth, this.viewHeight);
				}
				else {
					ViewDraw.setClip(canvas, 0, 0, this.screenWidth, this.screenHeight);
				}
 
				// Four copies tile the wrapped ring: with a 360-pixel buffer and srcX 100, the
				// first copy fills screen 0..259 from buffer 100..359, and the third fills
				// 260..359 from buffer 0..99, which holds the columns after the wrap.
				canvas.drawBitmap(this.buffer, -srcX, -srcY, this.bufferPaint);
				canvas.drawBitmap(this.buffer, -srcX, this.bufferHeight - srcY, this.bufferPaint);
				canvas.drawBitmap(this.buffer, this.bufferWidth - srcX, -srcY, this.bufferPaint);
				canvas.drawBitmap(this.buffer, this.bufferWidth - srcX, this.bufferHeight - srcY, this.bufferPaint);
 
				// Scans up to six rows past the last visible row, like drawLayers, and draws later
				// rows over earlier ones.
				int mapRow = this.minRow;
				int lastRow = maxRow + 6;
				if(lastRow >= this.rows) {
					lastRow = this.rows - 1;
				}
				int modelRow = 0;
				while(mapRow <= lastRow) {
					if(this.sortedObjects != null && this.sortedObjects[mapRow] != null) {
						int count = this.sortedObjects[mapRow].length;

						for(int k = 0; k < count; ++k) {
							MapObject o = this.sortedObjects[mapRow][k];
							if(o != null) {
								o.draw(canvas, this.tileParts[o.rowIndex][1], offsetX, offsetY, this.bufferPaint);
							}
						}
					}
 
					// Models exist only for visible rows, and ViewDraw.rowModels is indexed from 0
					// at minRow. While a dialog is open only the camp NPC is drawn; otherwise
					// everyone else plus the focus model on its row.
					if(mapRow < maxRow + 1) {
						int modelCount = ViewDraw.rowModels[modelRow].size();

						for(int k = 0; k < modelCount; ++k) {
							Model model = (Model)ViewDraw.rowModels[modelRow].elementAt(k);
							if(World.dialogOpen) {
								if(model.modelId == NPC.campNpcId) {
									ViewDraw.drawModel(canvas, model, this.bufferPaint);
								}
							} else if(model.modelId != NPC.campNpcId) {
								ViewDraw.drawModel(canvas, model, this.bufferPaint);
							}
						}
						if(ViewDraw.focusModel != null && ViewDraw.focusModel.gridY == mapRow) {
							if(!World.dialogOpen) {
								ViewDraw.drawModel(canvas, ViewDraw.focusModel, this.bufferPaint);
							}
						}
					}
					// Buildings are drawn after the models, so on the same row they cover them.
					if(this.objects != null) {
						int count = this.objects[mapRow].length;
 
						for(int k = 0; k < count; ++k) {
							MapObject obj = this.objects[mapRow][k];
							if(obj != null) {
								obj.draw(canvas, 0, offsetX, offsetY, this.bufferPaint);
							}
						}
					}
 
					++mapRow;
					++modelRow;
				}
			}
		}
	}
}
