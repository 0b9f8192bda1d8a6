/*
 * Shows a world map screen where the player picks a destination by tapping pointers, then confirms
 * through dialogs that end in a request or a queued Control. draw rebuilds the tap areas from
 * WorldMapData.registry on every frame, and onTouchEvent resolves taps against them through
 * findPointer. selectedIndex is the state that the draw loop, the touch handler and the dialog
 * callbacks all read. Dialogs are posted through MainView.messageHandler with this view as
 * listener, so their answers return through onLayOut, which branches on the source's layoutId.
 * onUpdate advances offsetY, which makes the pointer sprites and the boat bob.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Control;
import game.android.main.Image;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.PlayerBag;
import game.android.main.ViewDraw;
import game.android.main.World;
import game.android.main.WorldMapData;

/**
 * World map screen. It draws the map, one pointer for each entry in WorldMapData.registry and a
 * boat over the selected entry. Each pointer's tap area is recorded in pointerAreas, keyed by its
 * registry index, and findPointer reads those areas back.
 */
public class WorldMapLayout extends MMO2LayOut implements LayOutCallback {
	/**
	 * Title text drawn at the top; it starts empty and is reset from the selected entry whenever
	 * selectedIndex changes.
	 */
	String mapName;
	Bitmap mapBitmap;
	Image overlayImage;
	Bitmap pointerBitmap;
	Bitmap currentPointerBitmap;
	Bitmap boatBitmap;
	Image spriteImage;
	Bitmap backgroundBitmap;
	ImageView button;
	Paint textPaint;
	/**
	 * Animation offset in 320-wide design units, recomputed in onUpdate as animationFrame * 2.
	 */
	int offsetY;
	Context context;
	/**
	 * Map bitmap size in pixels, kept at 320x480 when no bitmap exists; draw compares entry
	 * positions against quarters of these values.
	 */
	int height;
	int width;
	/**
	 * Index into WorldMapData.registry, not a map id; the boat is drawn at this entry.
	 */
	public int selectedIndex;
	int mapIndex;
	/**
	 * Reused for both child views; each addView call receives a freshly built instance.
	 */
	private AbsoluteLayout.LayoutParams layoutParams;
	/* ===== Methods ===== */
	
	public WorldMapLayout(Context context, int mapIndex, byte[] mapData,
			byte[] overlayData) {
		super(context,
				(short) 199);
		this.mapName = "";
		this.mapBitmap = null;
		this.overlayImage = null;
		this.pointerBitmap = null;
		this.currentPointerBitmap = null;
		this.boatBitmap = null;
		this.spriteImage = null;
		this.backgroundBitmap = null;
		this.button = null;
		this.layoutParams = null;
		this.textPaint = null;
		this.offsetY = 0;
		
		this.context = context;
		textPaint = new Paint();
		this.setBackgroundColor(0);
		this.mapIndex = mapIndex;
		width = 320;
		height = 480;

		pointerBitmap = BitmapFactory.decodeResource(MainActivity.res,
				R.drawable.wp);
		currentPointerBitmap = BitmapFactory.decodeResource(MainActivity.res,
				R.drawable.wp2);
		boatBitmap = BitmapFactory.decodeResource(MainActivity.res,
				R.drawable.boat);
		backgroundBitmap = BitmapFactory.decodeResource(MainActivity.res,
				R.drawable.bg_map_1);
		Bitmap spriteBitmap = BitmapFactory.decodeResource(MainActivity.res,
				R.drawable.wp3);
		spriteImage = new Image(spriteBitmap);
		// mapIndex is 1-based here, so mapIndex 1 reads element 0 of worldMapBitmaps.
		mapBitmap = ViewDraw.worldMapBitmaps[mapIndex - 1];
		overlayImage = ViewDraw
				.createImage(overlayData);

		if (mapBitmap != null) {
			width = mapBitmap.getWidth();
			height = mapBitmap.getHeight();
		}

		// The current map's registry entry is preselected when it is found; otherwise the first
		// entry is selected.
		int currentIdx = findCurrentMapIndex();
		if (currentIdx >= 0) {
			selectedIndex = currentIdx;
			WorldMapData selected = getSelectedMap();
			if (selected != null) {
				mapName = selected.name;
				// Clearing the tap areas lets the next draw rebuild them for the new selection.
				pointerAreas.clear();

			}
		} else {
			selectedIndex = 0;
			WorldMapData selected = getSelectedMap();
			if (selected != null) {
				mapName = selected.name;
				pointerAreas.clear();
			}
		}

		button = new ImageView(context);

		// StateListDrawable uses the first state set that matches, so the pressed set must be
		// added before the plain enabled set or the pressed image would never show.
		StateListDrawable states = new StateListDrawable();
		states.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_8_2));
		states.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_8_1));
		button.setBackgroundDrawable(states);
		button.setId(0);
		button.setOnClickListener(new WorldMapClickListener(this));
		
		// Sizes scale by screenWidth/320: on a 640-pixel-wide screen the button is 88x88 at (0,
		// 6).
		layoutParams = new AbsoluteLayout.LayoutParams(
				44 * ViewDraw.screenWidth / 320, 
				44 * ViewDraw.screenWidth / 320, 
				0, 
				3 * ViewDraw.screenWidth / 320);
		this.addView(button, layoutParams);
		
		
		ImageView bottom = new ImageView(context);
		bottom.setBackgroundResource(R.drawable.bottom);
		// The strip starts where the 480-unit design height ends and fills the rest of the screen;
		// on a 720x1440 screen it starts at 1080 and is 360 pixels tall.
		layoutParams = new AbsoluteLayout.LayoutParams(
				320 * ViewDraw.screenWidth / 320, 
				ViewDraw.screenHeight - 480 * ViewDraw.screenWidth / 320, 
				0, 
				480 * ViewDraw.screenWidth / 320);
		this.addView(bottom, layoutParams);
		
		
	}

	/**
	 * Ids 1 to 10 only request map data and show a waiting indicator. Any other id goes through
	 * checks in order: level range, then child member, then player state 3. The first check that
	 * fails shows a tips message, and if all pass a Control is queued with nextState 11.
	 */
	private void jumpToMap(WorldMapData map) {
		// A null entry leaves the method without doing anything.
		if (map == null) {
		} else {
			if (map.id > 0 && map.id <= 10) {
				World.sendRequest(World.buildMapRequest(map.id));
				MainView.showWaiting(90);
			} else {
				WorldMapData selected = getSelectedMap();
				boolean limit = map.isInLevelRange(World.localPlayer.kind);
				if (!limit) {
					String level = "";
					// The message template depends on which bounds are positive; when both are
					// zero or below, the message text stays empty.
					if (selected.minLevel > 0 && selected.maxLevel <= 0) {
						level = Common.getString(
								R.string.JUMP_LEVEL_LIMIT2,
								new Object[] { selected.minLevel });
					} else if (selected.minLevel <= 0
							&& selected.maxLevel > 0) {
						level = Common.getString(
								R.string.JUMP_LEVEL_LIMIT3,
								new Object[] { selected.maxLevel });
					} else if (selected.minLevel > 0
							&& selected.maxLevel > 0) {
						level = Common.getString(
								R.string.JUMP_LEVEL_LIMIT4,
								new Object[] { selected.minLevel, selected.maxLevel });
					}
					MainView.showMessageView(Common
							.getString(R.string.TIPS), level);
				} else if (World.localPlayer.isChild()) {
					MainView.showMessageView(Common
							.getString(R.string.TIPS),
							Common
									.getString(R.string.MEMBER_CAN_NOT_JUMP));
				} else if (World.localPlayer.state == 3) {
					MainView.showMessageView(Common
							.getString(R.string.TIPS),
							Common
									.getString(R.string.YOU_ARE_SELLING));
				} else {
					short destMap = (short) selected.id;
					// The casts keep only the low 8 bits, so a position of 200 becomes -56.
					byte x = (byte) selected.posX;
					byte y = (byte) selected.posY;
					Control control = Control.create(
							x,
							y,
							(World.localPlayer.modelId),
							destMap);

					Control.controls
							.addElement(control);
					MainActivity.mainView.nextState = 11;
				}
			}
		}
	}

	/**
	 * Returns a registry index, not a map id, or -1 when there is no registry or no entry matches
	 * World.currentMapId.
	 */
	private static int findCurrentMapIndex() {
		if (WorldMapData.registry != null) {
			for (int i = 0; i < WorldMapData.registry.size(); i++) {
				WorldMapData map = (WorldMapData) (WorldMapData.registry
						.elementAt(i));

				// Null entries are skipped, and with duplicate ids the first match wins.
				if (map != null) {
					if (World.currentMapId == map.id) {
						return i;
					}
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	/**
	 * Returns null when selectedIndex is outside the registry; WorldMapData.registry itself must
	 * already exist.
	 */
	private WorldMapData getSelectedMap() {
		if ((selectedIndex < 0)
				|| (selectedIndex >= WorldMapData.registry
						.size())) {
			return null;
		}

		WorldMapData val = (WorldMapData) (WorldMapData.registry
				.elementAt(selectedIndex));

		return val;
	}

	/**
	 * Opens a dialog titled with the selected entry's name and showing its label as the body.
	 */
	public final void showEnterDialog() {
		WorldMapData map = getSelectedMap();
		String info = "";
		if (map != null) {
			info = map.label;
		}
		MessageView enterMsg = MessageView
				.newFlaggedMessage(
						context,
						(short) 2,
						getSelectedMap().name,
						info,
						Common.getString(R.string.ENTER), true,
						true);
		if (enterMsg != null) {
			// The listener is set before posting so that onLayOut receives the dialog's answer.
			enterMsg.setListener(this);
			Message msg = MainView.messageHandler.obtainMessage(
					12,
					enterMsg);
			MainView.messageHandler.sendMessage(msg);
		}
	}

	@Override
	public final void onTouchEvent(float x, float y, byte eventType) {
		// Type 0 and negative coordinates are ignored, and only type 3 is acted on.
		if (eventType == 0) {
			return;
		}
		if ((x < 0.0F) || (y < 0.0F)) {
			return;
		}

		switch (eventType) {
		case 3:
			// The result is the Integer registry index that draw stored as the key in
			// pointerAreas.
			Object o = findPointer(x, y);
			if (o != null) {
				Integer v = (Integer) o;
				// A tap on a different pointer only moves the selection; a second tap on the
				// already selected pointer acts on it.
				if (v.intValue() != selectedIndex) {
					selectedIndex = v.intValue();

					WorldMapData selected = getSelectedMap();
					if (selected != null) {
						mapName = selected.name;
						pointerAreas.clear();
					}
				} else {
					WorldMapData selected = getSelectedMap();
					if (selected != null) {
						// For entries that are not valid, the map request is sent, and the enter
						// dialog is also shown when the entry has a non-empty label.
						if (!selected.isValid()) {
							String[] comnmand = new String[] {
									Common.getString(
											R.string.MAP_DETAIL),
									Common.getString(
											R.string.JUMP_TO_MAP), };
							String info = World.buildMapRequest(
									selected.id);
							if (selected.label != null && !"".equals(selected.label)){
								showEnterDialog();
							}
							World.sendRequest(info);
							MainView.showWaiting(90);
						} else {
							// Valid entries get a confirmation dialog whose text is ENTER followed
							// by the entry name.
							String[] commands = { Common.getString(R.string.ENTER)
									+ selected.name, };

							MessageView onScreenMessages = MessageView
									.newFlaggedMessage(
											context,
											(short) 2,
											AndroidText.enterTitle,
											Common.getString(R.string.ENTER)
													+ selected.name,
											Common.getString(R.string.ENTER)
													+ selected.name, true,
											true);

							if (onScreenMessages != null) {
								onScreenMessages.setListener(this);
								Message msg = MainView.messageHandler
										.obtainMessage(
												12,
												onScreenMessages);
								MainView.messageHandler
										.sendMessage(msg);
							}
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Changing the selection from outside follows the same steps as a tap, including clearing the
	 * stored tap areas.
	 */
	public final void setSelectedIndex(int index) {
		this.selectedIndex = index;

		WorldMapData selected = getSelectedMap();
		if (selected != null) {
			mapName = selected.name;
			pointerAreas.clear();
		}
	}

	@Override
	public final void draw(Canvas canvas, int dx, int dy, Paint paint) {
		ViewDraw.drawBackground(canvas, paint);

		if (backgroundBitmap != null) {
			canvas.drawBitmap(backgroundBitmap, null, new Rect(0, 0, 320*ViewDraw.screenWidth/320,
					480*ViewDraw.screenWidth/320), paint);
		}
		textPaint.setTextSize(Common.textSize);
		int dLenth = ViewDraw.getTextWidth(mapName, textPaint);
		// The title is centred but never starts left of the 44-unit button, and its allowed width
		// is the screen width minus twice that margin.
		int marginW = Math.max((int) (44*ViewDraw.screenWidth/320), ViewDraw.centerX - dLenth / 2);
		ViewDraw.drawString(canvas, mapName, marginW,
				(int) (33*ViewDraw.screenWidth/320), ViewDraw.screenWidth - (marginW << 1), textPaint);

		if (mapBitmap != null) {
			canvas.drawBitmap(mapBitmap, null, new Rect(41*ViewDraw.screenWidth/320, 87*ViewDraw.screenWidth/320,
					281*ViewDraw.screenWidth/320, 407*ViewDraw.screenWidth/320), paint);
		}

		for (int index = 0; index < WorldMapData.registry.size(); index++) {
			WorldMapData map = (WorldMapData) WorldMapData.registry
					.elementAt(index);

			int x = (int) 41 + map.posX;
			int y = (int) 87 + map.posY;
			// Valid entries get the animated sprite, the current map gets the wp2 bitmap, and the
			// rest get the plain wp bitmap.
			if (map.isValid() && spriteImage != null) {
				// the pointer faces the side of the map it sits nearest to
				if (map.posX <= width / 4) {
					int reSizeW = ViewDraw.screenWidth*20 / 320;
					ViewDraw
							.drawRegion(canvas, spriteImage, ViewDraw.getTransform(
									(byte) 7),
									0, 0, reSizeW, 17*ViewDraw.screenWidth/320, (x - 10 + offsetY)*ViewDraw.screenWidth/320,
									(y - 8) *ViewDraw.screenWidth/320);
				} else if (map.posX >= width / 2 + width / 4) {
					ViewDraw
							.drawRegion(canvas, spriteImage, ViewDraw.getTransform(
									(byte) 6),
									0, 0, 20*ViewDraw.screenWidth/320, 17*ViewDraw.screenWidth/320, (x - 10 + offsetY)*ViewDraw.screenWidth/320,
									(y - 8)*ViewDraw.screenWidth/320);
				} else if (map.posY <= height / 4) {
					ViewDraw.drawRegion(canvas, spriteImage, ViewDraw
							.getTransform((byte) 2), 0, 0,
							20*ViewDraw.screenWidth/320, 17*ViewDraw.screenWidth/320, (x - 10)*ViewDraw.screenWidth/320,
							(y + offsetY - 8)*ViewDraw.screenWidth/320);
				} else {
					ViewDraw.drawRegion(canvas, spriteImage, ViewDraw
							.getTransform((byte) 0), 0, 0,
							20*ViewDraw.screenWidth/320, 17*ViewDraw.screenWidth/320, (x - 10)*ViewDraw.screenWidth/320,
							(y + offsetY - 8)*ViewDraw.screenWidth/320);
				}

				Integer position = new Integer(index);
				// The tap box is 32x32 units centred on (x, y), larger than the drawn marker so
				// small pointers stay easy to hit.
				PointerData ptemp = new PointerData(
						((x - 16)*ViewDraw.screenWidth/320), 
						(int) ((y - 16) * ViewDraw.screenWidth/320),
						(int) (32 * ViewDraw.screenWidth/320), (int) (32 * ViewDraw.screenWidth/320), index);

				// put replaces the previous frame's entry for this index, so the map does not grow
				// from frame to frame.
				pointerAreas.put(position, ptemp);
			} else if (map.id == World.currentMapId) {
				if (currentPointerBitmap != null) {
					canvas.drawBitmap(currentPointerBitmap, null,
							new Rect(((x - 7)*ViewDraw.screenWidth/320), ((y - 4)*ViewDraw.screenWidth/320), (x + 7)*ViewDraw.screenWidth/320, (y + 4)*ViewDraw.screenWidth/320),
							paint);
					Integer position = new Integer(index);
					PointerData ptemp = new PointerData(((x - 16)*ViewDraw.screenWidth/320),
							(int) ((y - 16) * ViewDraw.screenWidth/320),
							32*ViewDraw.screenWidth/320, 32 * ViewDraw.screenWidth/320, index);

					pointerAreas.put(position, ptemp);
				}
			} else {
				// When a bitmap failed to load, no tap area is stored, so that entry cannot be
				// selected by touch.
				if (pointerBitmap != null) {
					canvas.drawBitmap(pointerBitmap, null,
							new Rect((int) ((x - 7)*ViewDraw.screenWidth/320),
									(int) ((y - 4)*ViewDraw.screenWidth/320), (int) ((x + 7)*ViewDraw.screenWidth/320),
									(int) ((y + 4) * ViewDraw.screenWidth/320)), paint);
					Integer position = new Integer(index);
					PointerData ptemp = new PointerData((int) ((x - 16)*ViewDraw.screenWidth/320),
							(int) ((y - 16) * ViewDraw.screenWidth/320),
							32*ViewDraw.screenWidth/320, 32 * ViewDraw.screenWidth/320, index);

					pointerAreas.put(position, ptemp);
				}
			}

			if (index == selectedIndex) {
				if (boatBitmap != null) {
					// The boat is 18x19 units and moves against offsetY, opposite to the vertical
					// sprite bob.
					canvas.drawBitmap(boatBitmap, null, new Rect(((int) (x - 7)*ViewDraw.screenWidth/320),
							(int) ((y - offsetY - 9)*ViewDraw.screenWidth/320), (int) (((int) x - 7 + 18)*ViewDraw.screenWidth/320),
							(int) (((int) (y - offsetY - 9 + 19) * ViewDraw.screenWidth/320))), paint);
				}
			}

		}

		if (overlayImage != null) {
			// The horizontal offset is scaled, while the added 87 is in raw pixels.
			canvas.drawBitmap(overlayImage.getBitmap(),
					ViewDraw.screenWidth - 50*ViewDraw.screenWidth/320,
					10*ViewDraw.screenWidth/320 + 87, paint);
		}
		
	}

	@Override
	public final void onLayOut(MMO2LayOut layOutSrc, int action) {
		if (layOutSrc != null) {
			switch (layOutSrc.layoutId) {
			case 1:
				MessageView msgSrc = (MessageView) layOutSrc;
				Message msg = MainView.messageHandler2.obtainMessage(
						27,
						msgSrc);
				MainView.messageHandler2.sendMessage(msg);
				if (action == 1) {
					WorldMapData selected = getSelectedMap();
					boolean limit = selected
							.isInLevelRange(World.localPlayer.kind);
					if (!limit) {
						String level = "";
						if (selected.minLevel > 0 && selected.maxLevel <= 0) {
							level = Common.getString(
									R.string.JUMP_LEVEL_LIMIT2,
									new Object[] { selected.minLevel });
						} else if (selected.minLevel <= 0
								&& selected.maxLevel > 0) {
							level = Common.getString(
									R.string.JUMP_LEVEL_LIMIT3,
									new Object[] { selected.maxLevel });
						} else if (selected.minLevel > 0
								&& selected.maxLevel > 0) {
							level = Common.getString(
									R.string.JUMP_LEVEL_LIMIT4,
									new Object[] { selected.minLevel, selected.maxLevel });
						}
						MainView.showMessageView(Common
								.getString(R.string.TIPS), level);

					} else if (World.localPlayer.isChild()) {
						MainView.showMessageView(Common
								.getString(R.string.TIPS),
								Common
										.getString(R.string.MEMBER_CAN_NOT_JUMP));
					} else if (World.localPlayer.state == 3) {
						MainView.showMessageView(Common
								.getString(R.string.TIPS),
								Common
										.getString(R.string.YOU_ARE_SELLING));
					} else {
						// The jump needs at least one bag item of type 46578; that item's slot and
						// id go into the queued Control.
						PlayerBag bag = World.localPlayer.bag;
						if (bag != null) {
							int num = bag.countByType(46578);
							if (num <= 0) {
								// When no item is found, any pending World state is reset before
								// the message is shown.
								if (World.hasPending()) {
									World.resetState(true);
								}
								MainView.showMessageView(Common
										.getString(R.string.TIPS),
										Common
												.getString(R.string.NO_TRAN_ITEM));
							} else {
								Item item = bag.findBagItemByType(46578);
								if (item != null) {
									Control control = Control
											.create(
													(byte) 5,
													(byte) 0,
													(byte) item.equipSlot,
													(World.localPlayer.modelId),
													item.itemId);
									Control.controls
											.addElement(control);
									// The selected entry's id is sent with the queued controls;
									// the view then waits and returns to the main screen.
									World.sendControlsWithText(true,
											(byte) 4, null, null,
											(short) selected.id,
											(byte) 2);
									MainView
											.showWaiting(15);
									MainActivity.mainView
											.resetToMain();
								}
							}
						}
					}
				}
				break;
			case 0:
				TableView tableSrc = (TableView) layOutSrc;
				Message csg = MainView.messageHandler2.obtainMessage(
						50,
						tableSrc);
				MainView.messageHandler2.sendMessage(csg);
				if (action == 1) {
					// MAP_DETAIL requests map data, or opens the enter dialog when the entry has a
					// label; any other menu label jumps to the selected entry.
					String selectedLabel = tableSrc
							.getSelectedLabel();
					if (selectedLabel != null) {
						WorldMapData selected = getSelectedMap();
						if (Common
								.getString(R.string.MAP_DETAIL)
								.equals(selectedLabel)) {
							String info = World.buildMapRequest(
									selected.id);
							if (selected.label == null || "".equals(selected.label)){
								World.sendRequest(info);
								MainView.showWaiting(90);
								return;
							}else{
								showEnterDialog();
							}

						} else {
							jumpToMap(selected);
						}
					}
				}
				break;
			case 2:
				MessageView enterMessage = (MessageView) layOutSrc;
				Message enterMessageProcess = MainView.messageHandler2
						.obtainMessage(
								12,
								enterMessage);
				MainView.messageHandler2
						.sendMessage(enterMessageProcess);
				// Confirming the enter dialog jumps to whichever entry is selected at that moment.
				if (action == 1) {
					jumpToMap(getSelectedMap());
				}
				break;
			}
		}
	}

	@Override
	public final void release() {
		
	}

	@Override
	public final void onUpdate() {
		ViewDraw.updateAnimation();
		// Frame 3, for example, gives an offset of 6 design units.
		offsetY = ViewDraw.animationFrame * 2;
	}

	@Override
	public final void reload() {
		
		
	}

}
