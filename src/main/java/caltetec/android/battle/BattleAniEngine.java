/*
 * Builds and runs the animated battle scene, with up to 20 fighters placed on fixed screen slots.
 * The constructor fills the shared World.players table and gives each fighter a body sprite at its
 * slot. update() is called each tick. It advances sprites and running effects, and only when all
 * of them are finished does it take the next group of Control entries from the action queue. It
 * then turns that group into attack, defend, escape and number animations through playAction and
 * applyControl. draw() paints the map, the fighters, the effects, the cursors, the counters and
 * the wait bar, and it also sends pending status text to MainView.chatHandler; release() recycles
 * the bitmaps and clears the fighters' sprites afterwards.
 */
package caltetec.android.battle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Message;

import com.ddle.qihoo.R;

import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import game.android.main.AndroidText;
import game.android.main.Battle;
import game.android.main.ChatMsg;
import game.android.main.Common;
import game.android.main.Control;
import game.android.main.MainView;
import game.android.main.Model;
import game.android.main.Player;
import game.android.main.Skill;
import game.android.main.ViewDraw;
import game.android.main.World;
import caltetec.android.map.Map;

/**
 * Every slot index used here is a battle position from 0 to 19, and slot lookups outside that
 * range fall back to null or to coordinate 0 rather than failing.
 */
public class BattleAniEngine {
	public static Message chatMessage;
	/**
	 * The panel heights scale with screen width. At a width of 320 the bottom panel is 80 and the
	 * top panel 40; at 480 they are 120 and 60.
	 */
	public static final int BOTTOM_HEIGHT = ViewDraw.screenWidth * 80 / 320;
	public static String lastMessage = "";
	public static final int TOP_HEIGHT = ViewDraw.screenWidth * 40 / 320;
	/**
	 * Slot whose cursor, name, HP bar and status panel are drawn, set through setSelected.
	 */
	private int selectedSlot;
	/**
	 * Slots that drawTargetMarks marks while selecting; entries outside 0–19 are drawn at
	 * coordinate 0.
	 */
	private byte[] targetSlots;
	int originX;
	int originY;
	/**
	 * Cleared by update() while any action animation is running, and checked by draw() before it
	 * shows the countdown.
	 */
	boolean effectsFinished;
	long messageTime;
	/**
	 * Effects that update() advances once per tick; they block the action queue but not the
	 * countdown.
	 */
	public Vector animations = new Vector(); // 特效
	/**
	 * Action effects that update() may advance several times per tick and that draw() paints from
	 * last to first.
	 */
	public Vector actionAnimations = new Vector();
	Bitmap roundBitmap = null;
	Bitmap timeBitmap = null;
	Bitmap waitBarBitmap = null;
	Bitmap waitBarFillBitmap = null;
	Bitmap stateBitmap = null;
	public boolean petPartner = false;
	boolean timerEnabled = true;
	private boolean showTargetMark = false;
	public boolean skipMode = false;
	private boolean useFirstSprite = true;
	/**
	 * True only after an update() in which no item sprite or animation was pending; it gates the
	 * queue, cursors and status panel.
	 */
	boolean animationsDone = true;
	int shiftX = 0;
	int shiftY = 0;
	int shiftStep = 0;
	/**
	 * Each element is a Vector of Control entries that update() plays as one step.
	 */
	Vector actionQueue = new Vector();
	/**
	 * HP per slot, copied from savedHp just before a queued group plays; applyControl reads and
	 * updates it so that successive hits in one group chain from each other.
	 */
	int[] hpSnapshot = null;
	boolean messagePopup = false;
	/**
	 * Text built by setMessage, which draw() keeps resending to the chat handler until it has been
	 * pending for two seconds.
	 */
	String pendingMessage = null;
	int logCounter = 0;
	long lastSendTime = 0L;
	/**
	 * The wait bar's fill restarts once its offset reaches this range minus 5, which is 189.
	 */
	int waitBarRange = 194;
	int waitBarOffset = 0;
	/**
	 * Set by drawPlayer when a fighter's wait icon is shown; while it is set, draw() paints the
	 * moving wait bar.
	 */
	public boolean waiting = false;
	/**
	 * Screen x and y for each of the 20 slots, filled once by layoutSlots.
	 */
	private short[][] slotPositions = new short[20][2];
	int viewWidth;
	int viewHeight;
	public GameSprite markerSprite;
	private GameSprite selectCursor;
	private GameSprite altSelectCursor;
	private GameSprite actionCursor;
	public boolean selecting;
	private boolean drawBackground;
	private Map battleMap;

	public BattleAniEngine(int viewWidth, int viewHeight, Player[] activePlayers) {
		this(viewWidth, viewHeight, activePlayers, null, false);
	}

	/**
	 * offsetFlag is accepted but not read here. The battleMap may be null, in which case draw()
	 * skips the map layers.
	 */
	public BattleAniEngine(int viewWidth, int viewHeight, Player[] activePlayers, Map battleMap, boolean offsetFlag) {
		this.roundBitmap = ViewDraw.loadBitmap(MainView.appContext, R.drawable.bg_round);
		this.timeBitmap = ViewDraw.loadBitmap(MainView.appContext, R.drawable.bg_time);
		this.stateBitmap = ViewDraw.loadBitmap(MainView.appContext, R.drawable.bg_state);
		this.waitBarBitmap = ViewDraw.loadBitmap(MainView.appContext, R.drawable.battle_wait_bar_1);
		this.waitBarFillBitmap = ViewDraw.loadBitmap(MainView.appContext, R.drawable.battle_wait_bar_2);
		// The shared table is replaced, so fighters from any earlier engine are no longer
		// reachable through getPlayer.
		World.players = new Player[20];
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		// originX and originY are still 0 at this point, so the slot area starts right under the
		// top panel.
		int top = this.originY + TOP_HEIGHT;
		int total = this.viewHeight - TOP_HEIGHT - BOTTOM_HEIGHT;
		int spread = 0;
		// The height above 200 is rounded down to a step of 5, and the stagger is capped at 12.
		// For example, an area of 223 becomes 220 with a stagger of 12; an area of 200 or less
		// keeps its size with no stagger.
		if (total > 200) {
			int height = (total - 200) / 5;
			total = (height < 0 ? 0 : height) * 5 + 200;
			spread = total - 200;
			if (spread >= 12) {
				spread = 12;
			}
		}
		layoutSlots(this.originX, top, this.viewWidth, total, spread);
		this.markerSprite = GameSprite.loadAnimSprite(1, true);
		this.selectCursor = GameSprite.duplicate(this.markerSprite);
		this.selectCursor.selectAction(0);
		this.altSelectCursor = GameSprite.duplicate(this.markerSprite);
		this.altSelectCursor.selectAction(3);
		this.actionCursor = GameSprite.duplicate(this.markerSprite);
		this.actionCursor.selectAction(4);
		this.selecting = false;
		this.drawBackground = true;
		this.battleMap = battleMap;
		if (activePlayers != null) {
			for (int index = 0; index < activePlayers.length; index++) {
				if (activePlayers[index] == null) {
					continue;
				}
				Player player = activePlayers[index];
				byte slot = activePlayers[index].battlePosition;
				// Slots outside 0–19 are skipped, so such a player gets no sprite and no place in
				// World.players.
				if (player == null || slot < 0 || slot >= 20) {
					continue;
				}
				World.players[slot] = player;
				int maxHp = player.getStat((byte) 2);
				// HP is only cut back to the max stat (stat 2) when it has reached or passed it;
				// savedHp, which the HP bars and hpSnapshot read, is copied only in that case.
				if (player.currentHp >= maxHp) {
					player.currentHp = maxHp;
					player.savedHp = player.currentHp;
				}
				player.itemList = new Vector();
				player.battlePosition = slot;
				System.gc();
				if (player.isPlayerType()) {
					// The three World caches are all keyed by the same Short built from equipBitsA
					// and supply the frame data for kind 1.
					Short weaponFrames = new Short((short) player.equipBitsA);
					byte[] selfText = (byte[]) World.cacheTableA.get(weaponFrames);
					byte[][] spriteFrames = (byte[][]) World.itemCache.get(weaponFrames);
					byte[][] spriteParts = (byte[][]) World.cacheTableB.get(weaponFrames);
					// The model id decides how the body is built: kind 1 from cached data, kind 2
					// from the current sprite, and kind 3 from the avatar; any other kind leaves
					// the body unset.
					int kind = World.classifyServerId(player.modelId);
					if (kind == 1) {
						player.bodySprite = GameSprite.loadSpriteFromData(player.equipBitsA, selfText, spriteParts, spriteFrames,
								true);
					} else if (kind == 2) {
						player.bodySprite = player.buildCurrentSprite(true);
					} else if (kind == 3) {
						player.bodySprite = player.buildAvatarSprite(true);
					}
					// When none of the builders gave a sprite, a default character sprite is
					// loaded so that the fighter still draws.
					if (player.bodySprite == null) {
						System.out.println("\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u9ed8\u8a8d\u5f62\u8c61\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7");
						player.bodySprite = GameSprite.loadCharSprite(0, 1, 0, 0, 250, 0, 750, 0, 0, 0, 0, 0, 0, 0, 0, 0, true);
					}
					if (player.bodySprite != null) {
						if (player.shadowType == 1) {
							player.bodySprite.setShadowed(true);
						} else {
							player.bodySprite.setShadowed(false);
						}
					}
				} else if (player.type == 4) {
					player.bodySprite = player.buildAvatarSprite(true);
				} else {
					player.bodySprite = player.buildCurrentSprite(true);
				}
				// AnimationControl plays and moves the fighter's sprite: the body drawn here.
				player.sprite = player.bodySprite;
				// Each fighter gets its own copy of the marker sprite looping action 2; drawPlayer
				// shows it only in place of a hidden, dead body.
				player.weaponSprite = GameSprite.duplicate(this.markerSprite);
				player.weaponSprite.play(2, -1);
				// Slots 0–9 are the left side, so their sprites are mirrored to face the right
				// side.
				boolean xOffset = slot < 10;
				if (xOffset) {
					if (player.bodySprite != null) {
						player.bodySprite.setMirrored(true);
					}
					player.weaponSprite.setMirrored(true);
				}
				if (player.bodySprite != null) {
					int xPos = (slot >= 0 && slot < 20) ? slotPositions[slot][0] : 0;
					int yPos = (slot >= 0 && slot < 20) ? slotPositions[slot][1] : 0;
					player.bodySprite.setOffset(xPos, yPos);
					// In the special state, fighters that are already dead start hidden.
					if (World.isSpecialState() && player.isDead()) {
						player.bodySprite.setVisible(false);
					}
				}
				int offsetX = (slot >= 0 && slot < 20) ? slotPositions[slot][0] : 0;
				int offsetY = (slot >= 0 && slot < 20) ? slotPositions[slot][1] : 0;
				player.weaponSprite.setOffset(offsetX, offsetY);
			}
			if (!World.isSpecialState()) {
				this.petPartner = false;
				int partnerSlot;
				// The partner is the slot beside the local player: for example, slot 3 pairs with
				// 4, and slot 12 pairs with 11.
				if (World.localPlayer.battlePosition < 10) {
					partnerSlot = World.localPlayer.battlePosition + 1;
				} else {
					partnerSlot = World.localPlayer.battlePosition - 1;
				}
				// The partner is looked up in activePlayers by slot number, so it is found only
				// when that array is indexed by battle position.
				if (partnerSlot >= 0 && partnerSlot < activePlayers.length) {
					Model partner = activePlayers[partnerSlot];
					if (partner != null && partner.isPet()) {
						this.petPartner = true;
					}
				}
				// Only one alert is sent, checked in order: zero HP first, then zero action
				// points, then a level above the cap for the pet's grade.
				if (World.localPlayer.hasLinked() && !petPartner && !World.flagEnabled) {
					Player pet = (Player) World.localPlayer.linkedModel;
					if (pet.currentHp <= 0) {
						String stat = Common.getString(R.string.HP) + AndroidText.valueSeparator + "0";
						String petName = Common.getString(R.string.PET);
						MainView.sendAlert(petName + stat + Common.getString(R.string.PET_CANNOT_BATTLE)
								+ AndroidText.petHpHint + AndroidText.petHpHintEnd);
					} else if (pet.actionPoints <= 0) {
						String stat = Common.getString(R.string.HUNGRY) + AndroidText.valueSeparator + "0";
						String petName = Common.getString(R.string.PET);
						MainView.sendAlert(petName + stat + Common.getString(R.string.PET_CANNOT_BATTLE));
					} else if (pet.levelPoints > Player.getLevelCap(pet.grade)) {
						String petName = Common.getString(R.string.PET);
						String age = Common.getString(R.string.PET_AGE_HIGH);
						MainView.sendAlert(petName + age + Common.getString(R.string.PET_CANNOT_BATTLE));
					}
				}
			}
		}
	}

	public BattleAniEngine(Player[] activePlayers, Map battleMap) {
		this(activePlayers, battleMap, false);
	}

	public BattleAniEngine(Player[] activePlayers, Map battleMap, boolean offsetFlag) {
		this(ViewDraw.screenWidth, ViewDraw.screenHeight, activePlayers, battleMap, offsetFlag);
	}

	/**
	 * Colors a name with chat color 1 when the player is on a different side from the local player
	 * and 0 when on the same side; a null player gives "".
	 */
	private static String coloredName(Player player) {
		if (player == null) {
			return "";
		} else {
			byte side = Battle.sideOf(World.localPlayer);
			byte selfSide = Battle.sideOf(player);
			int color;
			if (side != selfSide) {
				color = 1;
			} else {
				color = 0;
			}
			return Common.colorText(player.name, ChatMsg.getColor(color));
		}
	}

	/**
	 * Returns null for slots outside 0–19 or before any engine has created the table.
	 */
	public static Player getPlayer(int index) {
		return index >= 0 && index < 20 && World.players != null ? World.players[index] : null;
	}

	// Slots 0-9 fill the left side and 10-19 the right side, two per row, the second of each pair staggered.
	private void layoutSlots(int left, int top, int width, int height, int stagger) {
		// With a width of 320, the margin is (160 − 54) / 3 = 35 and the pair gap is 17 + 30 = 47.
		// Slot 0 sits at x 47 and slot 1 at x 94, while slot 10 sits at x 226 and slot 11 at x
		// 273.
		int margin = (width / 2 - 54) / 3;
		if (margin <= 0) {
			margin = 0;
		}
		// Each side has five rows of two slots. With a height of 220 and a stagger of 12, rows are
		// 41 apart, starting one row below the top.
		int rowHeight = (height - stagger) / 5;
		int pairGap = margin / 2 + 30;
		boolean rightSide = false;
		int index = 0;
		int row = 0;
		while (index < 20) {
			int x = left + margin + 12;
			int y = (row + 1) * rowHeight + top;
			if (rightSide) {
				x = left + width - (margin + 12) - pairGap;
				y += stagger;
			}
			slotPositions[index][0] = (short) x;
			slotPositions[index][1] = (short) y;
			index++;
			int x2 = x + pairGap;
			// On the left side the second slot of a pair drops by the stagger. On the right side
			// the first slot drops instead and the second returns to the row line, so the pairs
			// mirror each other.
			int y2 = rightSide ? y - stagger : y + stagger;
			slotPositions[index][0] = (short) x2;
			slotPositions[index][1] = (short) y2;
			index++;
			row++;
			// After the first ten slots the loop switches to the right side and starts again from
			// row 0.
			if (index == 10) {
				rightSide = true;
				row = 0;
			}
		}
	}

	/**
	 * Only drawn while selecting, once all animations are done, and when both the mark bitmap and
	 * a target list exist.
	 */
	private final void drawTargetMarks(Canvas canvas) {
		if (!this.selecting || !this.animationsDone || ViewDraw.targetMark == null) {
			return;
		}
		if (this.targetSlots == null) {
			return;
		}
		int index = 0;
		while (index < this.targetSlots.length) {
			byte spot = this.targetSlots[index];
			int spotX = spot >= 0 && spot < 20 ? slotPositions[spot][0] : 0;
			spot = this.targetSlots[index];
			int spotY = spot >= 0 && spot < 20 ? slotPositions[spot][1] : 0;
			// The mark is centered on the slot point and raised by 4 pixels.
			canvas.drawBitmap(ViewDraw.targetMark, spotX - ViewDraw.targetMark.getWidth() / 2,
					spotY - ViewDraw.targetMark.getHeight() / 2 - 4, null);
			index++;
		}
	}

	private static void drawStatBar(Canvas canvas, int current, int max, int x, int y, int color, Paint paint) {
		// The bar is 48 pixels at full value. For example, 30 of 120 gives 12 pixels, and a max of
		// 0 draws the full bar.
		int width = max == 0 ? 48 : current * 48 / max;
		paint.setColor(Color.rgb((0xff0000 & color) >> 16, (0xff00 & color) >> 8, color & 255));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + width, y + 5, paint);
		ViewDraw.drawNumber(canvas, current + "/" + max, 0, x - 22, y + 5 + 2);
	}

	/**
	 * Groups are 1 for even left slots, 2 for odd left slots, 3 for even right slots and 4 for odd
	 * right slots; drawAllPlayers fixes the order in which they are painted.
	 */
	private final void drawPlayersInGroup(Canvas canvas, int side, Paint paint) {
		Player player;
		int playerSide;
		byte count = 0;
		while (count < 20) {
			byte localSide;
			if ((player = World.players[count]) != null) {
				localSide = player.battlePosition;
				// even slots are groups 1/3, odd slots 2/4, split by side
				playerSide = (localSide & 1) == 0 ? (localSide < 10 ? 1 : 3) : (localSide < 10 ? 2 : 4);
				if (playerSide == side) {
					drawPlayer(canvas, player, paint);
				}
			}
			count = (byte) (count + 1);
		}
	}

	/**
	 * Any exception while drawing, such as a missing sprite or item list, is swallowed so that one
	 * fighter cannot stop the frame.
	 */
	private final void drawPlayer(Canvas canvas, Player player, Paint paint) {
		try {
			player.bodySprite.draw(canvas, originX, originY, paint);
			// The marker copy stands in only when the body is hidden and the fighter is dead.
			if (!player.bodySprite.isVisible() && player.isDead()) {
				player.weaponSprite.draw(canvas, originX, originY, paint);
			}
			// Attached effect sprites are painted from last to first, over the body.
			int index = player.itemList.size() - 1;
			while (index >= 0) {
				((GameSprite) player.itemList.elementAt(index)).draw(canvas, originX, originY, paint);
				index--;
			}
		} catch (Exception e) {
		}
		try {
			// The icon appears when bit number battlePosition of eventCount is set. For slot 5,
			// that is (eventCount >> 5) & 1.
			if (this.showTargetMark && player.bodySprite.isVisible() && MainView.currentBattle != null
					&& (MainView.currentBattle.eventCount >> player.battlePosition & 1) == 1) {
				canvas.drawBitmap(ViewDraw.waitIcon, player.bodySprite.offsetX - 10, player.bodySprite.offsetY - 40 - 25, paint);
				this.waiting = true;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Turns one hit entry into child animations of the given attack, plus the HP change and battle
	 * log text. With a null parent, the effects are created but not attached to anything.
	 */
	private final void applyControl(AnimationControl animation, Control control, byte[] sequence) {
		if (control == null) {
			return;
		}
		byte targetSlot = control.target;
		// The low 7 bits of kind select the effect and bit 7 is the overlay flag. For example, 138
		// gives effect 10 with the overlay set.
		int index = (byte) (control.kind & 127);
		byte code = (byte) (control.kind >> 7 & 1);
		boolean overlay = code == 1;
		byte repeat = control.count;
		short baseValue = control.value;
		// A nonzero amount, as set by the hit merging in playAction, replaces the raw value.
		int effectiveValue = control.amount != 0 ? control.amount : baseValue;
		short effectSprite = control.extra;
		Player targetPlayer = null;
		if (targetSlot >= 0 && targetSlot < 20 && World.players != null) {
			targetPlayer = World.players[targetSlot];
		}
		if (targetPlayer == null || sequence == null) {
			return;
		}
		// Counts the hits on each slot within one step, so that later numbers can be stacked.
		if (targetSlot >= 0 && targetSlot < sequence.length) {
			sequence[targetSlot]++;
		}
		if (effectSprite > 0) {
			AnimationControl.playSpriteOnPlayer(this, effectSprite, targetPlayer);
		}
		// Effect 11 adds a label and an attached effect that drifts by −3, or by +3 when the
		// target is on side 2, and it logs the ATTRIBUTE_785 text.
		if (index == 11) {
			int direction = -3;
			if (Battle.sideOf(targetPlayer) == 2) {
				direction = 3;
			}
			AnimationControl bitmapEffect = AnimationControl.createLabel(this, 4, targetPlayer, (byte) 1);
			if (animation != null) {
				animation.addChild(bitmapEffect);
			}
			AnimationControl linkEffect = AnimationControl.createAttached(this, targetPlayer, 8, 4, 10, direction, overlay);
			if (animation != null) {
				animation.addChild(linkEffect);
			}
			showBattleMessage(targetPlayer, Common.getString(R.string.ATTRIBUTE_785), false);
		}
		if (index == 2) {
			AnimationControl defendEffect = AnimationControl.createAttachedDefault(this, targetPlayer, 11, 4, 1, overlay);
			if (animation != null) {
				animation.addChild(defendEffect);
			}
		}
		// Effects 10, 13 and 15 share an aura; these three and effect 2 also shake the target.
		if (index == 10 || index == 13 || index == 15) {
			AnimationControl aura = AnimationControl.createAttachedDefault(this, targetPlayer, 12, 4, 1, overlay);
			if (animation != null) {
				animation.addChild(aura);
			}
		}
		if (index == 10 || index == 13 || index == 15 || index == 2) {
			AnimationControl follow = AnimationControl.createShake(this, targetPlayer);
			if (animation != null) {
				animation.addChild(follow);
			}
		}
		if (index == 16) {
			AnimationControl move = AnimationControl.createAppear(this, targetSlot);
			if (animation != null) {
				animation.addChild(move);
			}
			// For a revive, the value is a percentage of the max stat. For example, a max of 200
			// and a value of 25 logs and applies 50.
			effectiveValue = targetPlayer.getStat((byte) 2) * effectiveValue / 100;
			showBattleMessage(targetPlayer, Common.getString(R.string.RESURRECT_BATTL) + effectiveValue, true);
		}
		// HP changes and numbers are shown only when count is 0 and the value is nonzero.
		if (repeat == 0 && effectiveValue != 0) {
			if (targetPlayer != null) {
				int maxHp = targetPlayer.getStat((byte) 2);
				// hpSnapshot must already be filled, which update() does before it plays a group.
				int prevHp = this.hpSnapshot[targetSlot];
				// The result is clamped to the range 0 to max. For example, 50 − 80 gives 0, and
				// 90 + 30 with a max of 100 gives 100; an unchanged value adds no bar.
				int nextHp = prevHp + effectiveValue;
				if (nextHp <= 0) {
					nextHp = 0;
				} else if (nextHp > maxHp) {
					nextHp = maxHp;
				}
				this.hpSnapshot[targetSlot] = nextHp;
				if (nextHp != prevHp) {
					// The last argument is 0 for a gain and 1 for a loss.
					AnimationControl hpBar = AnimationControl.createHpBar(this, targetPlayer, prevHp, nextHp, maxHp,
							effectiveValue > 0 ? (byte) 0 : (byte) 1);
					if (animation != null) {
						animation.addChild(hpBar);
					}
				}
			}
			AnimationControl numberLabel = AnimationControl.createNumber(this, effectiveValue, targetSlot, index == 13);
			// The first hit on a slot rises at −3, the second at −5 and the third at −7, so
			// numbers on the same target do not overlap.
			numberLabel.setVelocityY(-3 - (sequence[targetSlot] - 1) * 2);
			if (animation != null) {
				animation.addChild(numberLabel);
			}
			String label = Common.getString(R.string.HP) + (effectiveValue >= 0 ? "+" : "") + effectiveValue;
			// The overlay flag adds the dead status in red to the logged HP change.
			if (overlay) {
				label = label + "," + Common.colorText(Common.getString(R.string.STATUS_DEAD), "#ff0000");
			}
			if (!World.flagEnabled) {
				showBattleMessage(targetPlayer, label, false);
			}
		}
		if (control.text != null && !World.flagEnabled) {
			AnimationControl textLabel = AnimationControl.createMessage(this, targetSlot, control.text);
			if (animation != null) {
				animation.addChild(textLabel);
			}
			showBattleMessage(targetPlayer, control.text, true);
		}
	}

	/**
	 * Kinds 1, 3 and 4 are attacks that carry the hit list; kinds 2, 5, 6 and 7 show defend,
	 * escape, lost-escape and shake effects for the owner slot only; other kinds do nothing.
	 */
	private final void playAction(Control action, Vector follow, int delay) {
		Player player = null;
		if (action == null) {
			return;
		}
		switch (action.kind) {
		case 1:
		case 3:
		case 4: {
			byte actor = action.owner;
			byte targetSlot = action.target;
			short spriteId = action.value;
			short effect = action.status;
			short spread = action.extra;
			// The encoded target is expanded into slots through Battle.targetsOf, and a null
			// attack ends the case without logging.
			AnimationControl attack = AnimationControl.createAttack(this, actor, Battle.targetsOf(targetSlot), spriteId,
					effect, spread);
			if (attack == null) {
				break;
			}
			if (actor >= 0 && actor < 20 && World.players != null) {
				player = World.players[actor];
			}
			if (player == null) {
				break;
			}
			if (action.text != null) {
				if (!World.flagEnabled) {
					attack.setMessage(player.name, action.text);
				}
				showBattleMessage(player, action.text + AndroidText.targetJoiner + describeTarget(targetSlot), true);
			} else {
				String attackText = Common.getString(R.string.GRADE_1) + Common.getString(R.string.ATTACK);
				showBattleMessage(player, attackText + AndroidText.targetJoiner + describeTarget(targetSlot), true);
			}
			// The delay is set before any hits are attached; update() raises it by 11 for each
			// later action in the same group.
			attack.setDelay(delay);
			if (follow == null) {
				break;
			}
			// The hit counters are kept per slot and shared by all hits of this one action.
			byte[] participants = new byte[20];
			for (int i = 0; i < follow.size(); i++) {
				Control step = (Control) follow.elementAt(i);
				if (step == null) {
					continue;
				}
				// A value of ±32767 starts a merge. Each following entry with the same owner,
				// target, kind and count adds its value to amount and moves i past it, so it is
				// not applied a second time; the merge stops at the first entry that differs.
				if (Math.abs(step.value) == 32767) {
					step.amount = step.value;
					// merge the following identical hits into one amount
					for (int j = i + 1; j < follow.size(); j++) {
						Control nextHit = (Control) follow.elementAt(j);
						if (nextHit != null) {
							if (nextHit.owner != step.owner || nextHit.target != step.target
									|| nextHit.kind != step.kind || nextHit.count != step.count) {
								break;
							}
							int total = step.amount;
							step.amount = nextHit.value + total;
							i++;
						}
					}
				}
				this.applyControl(attack, step, participants);
			}
			break;
		}
		case 2: {
			byte defender = action.owner;
			Player defenderPlayer = getPlayer(defender);
			// These defend effects are created without being attached to a parent.
			AnimationControl.createLabel(this, 1, defenderPlayer, (byte) 1);
			AnimationControl.createAttachedDefault(this, defenderPlayer, 14, -99, 1, false);
			showBattleMessage(defenderPlayer, Common.getString(R.string.STATUS_DEFEND), true);
			break;
		}
		case 5: {
			byte escapeTarget = action.owner;
			// The escape effect is created for the owner slot, and the log names the player at
			// that slot.
			AnimationControl.createEscape(this, escapeTarget);
			Player escaper = (escapeTarget >= 0 && escapeTarget < 20 && World.players != null) ? World.players[escapeTarget]
					: player;
			showBattleMessage(escaper, Common.getString(R.string.ESCAPE), true);
			break;
		}
		case 6: {
			byte looser = action.owner;
			Player looserPlayer = getPlayer(looser);
			AnimationControl.createLabel(this, 5, looserPlayer, (byte) 1);
			AnimationControl.createAttachedDefault(this, looserPlayer, 8, 4, 20, false);
			String escapeText = Common.getString(R.string.ESCAPE);
			showBattleMessage(looserPlayer, escapeText + Common.getString(R.string.BATTLE_LOST), true);
			break;
		}
		// Kind 7 shakes the owner and, unless flagEnabled is set, shows and logs its text.
		case 7: {
			byte introTarget = action.owner;
			if (introTarget >= 0 && introTarget < 20 && World.players != null) {
				player = World.players[introTarget];
			}
			AnimationControl.createShake(this, player);
			if (action.text != null && !World.flagEnabled) {
				AnimationControl.createMessage(this, action.owner, action.text);
				showBattleMessage(player, action.text, true);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Text is logged only when World.battleLog is nonzero and the message is not empty. With
	 * append set, the counter numbers the line; for example, after 3 lines the next one reads
	 * "4.<name>:<text>", with the "z" prefix.
	 */
	private void showBattleMessage(Player player, String message, boolean append) {
		if (World.battleLog != 0 && message != null && !message.equals("")) {
			String label = coloredName(player);
			if (append) {
				this.logCounter++;
				label = this.logCounter + "." + label;
			}
			MainView.addChatMessage(new ChatMsg("", -1, "z" + label + ":" + message, (byte) 0));
		}
	}

	/**
	 * Slots below 10 are the left side, whose sprites are mirrored.
	 */
	public static boolean isFrontSlot(byte slot) {
		return slot < 10;
	}

	/**
	 * Returns one line per nonzero status, with group 0 in one color and then group 1 in red. It
	 * falls back to the WU text when there are none, and returns null for a bad slot, an empty
	 * slot or no current battle.
	 */
	private static String describeStatus(byte slot) {
		StringBuffer statusBuffer = new StringBuffer();
		if (slot < 0 || slot >= 20) {
			return null;
		}
		if (getPlayer(slot) == null) {
			return null;
		}
		Battle battle = MainView.currentBattle;
		if (battle == null) {
			return null;
		}
		boolean empty = true;
		short[] positiveTops = battle.getTopStatus(slot, (byte) 0);
		short[] negativeTops = battle.getTopStatus(slot, (byte) 1);
		if (positiveTops != null && positiveTops.length > 0) {
			empty = true;
			for (int index = 0; index < positiveTops.length; index++) {
				if (positiveTops[index] != 0) {
					statusBuffer.append(Common.colorText(Common.statusName(positiveTops[index]), 0xffff));
					statusBuffer.append("\n");
					empty = false;
				}
			}
		}
		if (negativeTops != null && negativeTops.length > 0) {
			for (int index = 0; index < negativeTops.length; index++) {
				if (negativeTops[index] != 0) {
					statusBuffer.append(Common.colorText(Common.statusName(negativeTops[index]), 0xff0000));
					statusBuffer.append("\n");
					empty = false;
				}
			}
		}
		if (empty) {
			statusBuffer.append(Common.getString(R.string.WU));
		}
		return statusBuffer.toString();
	}

	/**
	 * Insertion sort on body offsetY, from top to bottom. Because the comparison is strict,
	 * players with equal y keep their input order; every element must have a body sprite.
	 */
	private static Vector sortByY(Vector list) {
		Vector sorted;
		int index;
		int inner;
		Player candidate;
		Player existing;
		sorted = new Vector(list.size());
		index = 0;
		while (index < list.size()) {
			candidate = (Player) list.elementAt(index);
			inner = 0;
			while (inner < sorted.size()) {
				existing = (Player) sorted.elementAt(inner);
				if (candidate.bodySprite.offsetY < existing.bodySprite.offsetY) {
					sorted.insertElementAt(candidate, inner);
					break;
				}
				inner++;
			}
			if (inner == sorted.size()) {
				sorted.addElement(candidate);
			}
			index++;
		}
		return sorted;
	}

	/**
	 * Values 0–19 name one player. Values 20–39, 40–59 and 60–79 name slot value − 20, − 40 or −
	 * 60 with target type 2, 3 or 4; for example, 45 gives "<name of slot 5>(type 3 name)". Values
	 * 120, 121 and 122 have no name; any other value uses type 0.
	 */
	private static String describeTarget(int targetIndex) {
		int type = 25;
		Player target = null;
		byte actorSide = Battle.sideOf(getPlayer(targetIndex));
		if (targetIndex >= 0 && targetIndex <= 19) {
			target = getPlayer(targetIndex);
			return target != null ? coloredName(target) : "";
		}
		int slotIndex;
		if (targetIndex >= 20 && targetIndex <= 39) {
			type = 2;
			slotIndex = targetIndex - 20;
		} else if (targetIndex >= 40 && targetIndex <= 59) {
			type = 3;
			slotIndex = targetIndex - 40;
		} else if (targetIndex >= 60 && targetIndex <= 79) {
			type = 4;
			slotIndex = targetIndex - 60;
		} else if (targetIndex == 120) {
			type = 5;
			slotIndex = -1;
		} else if (targetIndex == 121) {
			// For 121 and 122, the side found for this index decides between type 15 and the
			// default of 25.
			if (actorSide == 1) {
				type = 15;
			}
			slotIndex = -1;
		} else if (targetIndex != 122) {
			slotIndex = -1;
			type = 0;
		} else {
			if (actorSide != 1) {
				type = 15;
			}
			slotIndex = -1;
		}
		String label;
		if (slotIndex != -1) {
			target = getPlayer(slotIndex);
			if (target != null) {
				label = coloredName(target);
			} else {
				label = "";
			}
		} else {
			label = "";
		}
		return label + "(" + Skill.targetName(type) + ")";
	}

	/**
	 * Frozen bodies are painted twice: first with their group, then again after all groups in y
	 * order, so that they appear above the rest.
	 */
	private final void drawAllPlayers(Canvas canvas, Paint paint) {
		Vector linkedPlayers = new Vector();
		int index = 0;
		while (index < 20) {
			Player player = World.players[index];
			if (player != null && player.bodySprite != null && player.bodySprite.isFrozen()) {
				linkedPlayers.addElement(player);
			}
			index++;
		}
		linkedPlayers = sortByY(linkedPlayers);
		drawPlayersInGroup(canvas, 1, paint);
		drawPlayersInGroup(canvas, 2, paint);
		drawPlayersInGroup(canvas, 4, paint);
		drawPlayersInGroup(canvas, 3, paint);
		index = 0;
		while (index < linkedPlayers.size()) {
			Player player = (Player) linkedPlayers.elementAt(index);
			drawPlayer(canvas, player, paint);
			index++;
		}
	}

	/**
	 * axis 0 is x and axis 1 is y; slots outside 0–19 give 0.
	 */
	public final short getSlotPos(int slot, int axis) {
		return slot >= 0 && slot < 20 ? slotPositions[slot][axis] : (short) 0;
	}

	/**
	 * Layers are painted in this order: map, background, target marks, round counter, fighters,
	 * effects, cursor with name and HP, countdown, and wait bar. After painting, the pending
	 * status text is sent to the chat handler.
	 */
	public final void draw(Canvas canvas, Paint paint) {
		int battleTurn;
		if (battleMap != null) {
			battleMap.drawLayers(canvas, paint);
		}
		if (drawBackground) {
			canvas.drawBitmap(ViewDraw.battleBackground, null,
					new Rect(originX, originY, ViewDraw.screenWidth, ViewDraw.screenHeight), null);
		}
		drawTargetMarks(canvas);
		if (MainView.currentBattle != null) {
			battleTurn = MainView.currentBattle.turn;
		} else {
			battleTurn = 0;
		}
		// The round counter appears only when a battle exists and its turn is above 0.
		if (battleTurn > 0) {
			String turnText = battleTurn + "/30";
			canvas.drawBitmap(roundBitmap, originX + viewWidth / 2 - 56, originY + viewHeight / 2, null);
			paint.setTextSize(20.0F);
			ViewDraw.drawBorderText(canvas, 15661, 16776191, "Round", originX + viewWidth / 2 - 30,
					originY + viewHeight / 2 + 6, paint);
			paint.setTextSize(12.0F);
			ViewDraw.drawBorderText(canvas, 15661, 16776191, turnText, originX + viewWidth / 2 - 12,
					originY + viewHeight / 2 + 24 + 3, paint);
		}
		drawAllPlayers(canvas, paint);
		for (int addIndex = 0; addIndex < animations.size(); addIndex++) {
			AnimationControl above = (AnimationControl) animations.elementAt(addIndex);
			if (above != null) {
				above.draw(canvas, paint);
			}
		}
		// Action effects are drawn from last to first, so the earliest added appears on top.
		for (int endIndex = actionAnimations.size() - 1; endIndex >= 0; endIndex--) {
			AnimationControl below = (AnimationControl) actionAnimations.elementAt(endIndex);
			if (below != null) {
				below.draw(canvas, paint);
			}
		}
		// The cursor follows selectedSlot; with useFirstSprite off, the alternate cursor (action
		// 3) is used instead of action 0.
		if (selecting && animationsDone) {
			int slot = selectedSlot;
			int spotX = slot >= 0 && slot < 20 ? slotPositions[slot][0] : 0;
			int spotY = slot >= 0 && slot < 20 ? slotPositions[slot][1] : 0;
			GameSprite preview = selectCursor;
			if (!useFirstSprite) {
				preview = altSelectCursor;
			}
			if (preview != null) {
				preview.advanceFrame();
				preview.draw(canvas, spotX + 2, spotY - 40 + 4, paint);
				if (!skipMode) {
					Player activePlayer = getPlayer(selectedSlot);
					if (activePlayer != null && !activePlayer.hasFlag2(1)) {
						activePlayer.getStat((byte) 2);
						int barLeft = spotX - 15;
						int barTop = spotY - 3;
						// The small HP bar uses savedHp and is drawn only while it is above 0;
						// fighters with flag2 bit 1 show neither a bar nor a name.
						if (activePlayer.savedHp > 0) {
							int top = barTop - 1;
							int hp = activePlayer.savedHp;
							int maxHp = activePlayer.getStat((byte) 2);
							paint.setColor(Color.rgb(242, 224, 229));
							canvas.drawRect(barLeft, top, barLeft + 30, top + 7, paint);
							int x2 = barLeft + 1;
							int y2 = top + 1;
							paint.setColor(Color.rgb(62, 1, 46));
							canvas.drawRect(x2, y2, x2 + 28, y2 + 5, paint);
							int innerLeft = x2 + 1;
							int innerTop = y2 + 1;
							// The bar is 26 pixels wide at full HP. For example, 3 of 200 HP
							// rounds to 0 and is shown as 1 pixel so that a living fighter never
							// shows an empty bar.
							int width = hp * 26 / maxHp;
							int right = (hp > 0 && width == 0) ? 1 : width;
							paint.setColor(Color.rgb(145, 66, 79));
							canvas.drawRect(innerLeft, innerTop, innerLeft + 26, innerTop + 3, paint);
							paint.setColor(Color.rgb(255, 211, 41));
							canvas.drawRect(innerLeft, innerTop, innerLeft + right, innerTop + 3, paint);
						}
						paint.setTextSize(10.0F);
						int nameWidth = ViewDraw.getTextWidth(activePlayer.name, paint);
						ViewDraw.drawBorderText(canvas, 30320, 13757398, activePlayer.name, spotX - nameWidth / 2, barTop + 15,
								paint);
					}
				}
			}
		}
		// The countdown appears only once no effects or animations are left and the timer is still
		// enabled.
		if (effectsFinished && animationsDone && timerEnabled) {
			Battle battle = MainView.currentBattle;
			if (battle != null) {
				int battleWait = battle.getRemainingTime(battle.getTurn());
				if (battleWait > 0) {
					// Seconds are rounded up. For example, 2500 ms shows 3 and 2000 ms shows 2.
					int seconds = battleWait / 1000;
					if (seconds <= 0) {
						seconds = 0;
					}
					if (battleWait % 1000 != 0) {
						seconds++;
					}
					// On the last second, once fewer than 40 ms remain, the timer is switched off
					// and not drawn again until setTimerEnabled turns it back on.
					if (seconds == 1 && battleWait < 40) {
						System.out.println("false了?");
						timerEnabled = false;
					} else {
						canvas.drawBitmap(timeBitmap, originX + viewWidth / 2 - 56, originY + viewHeight / 2 - 48, null);
						paint.setTextSize(20.0F);
						ViewDraw.drawBorderText(canvas, 15661, 16776191, "Time", originX + viewWidth / 2 - 26,
								originY + viewHeight / 2 - 48 + 10, paint);
						paint.setTextSize(12.0F);
						ViewDraw.drawBorderText(canvas, 15661, 16776191, String.valueOf(seconds), originX + viewWidth / 2 - 8,
								originY + viewHeight / 2 - 24 + 3, paint);
					}
				}
			}
		}
		// The fill moves 3 pixels per frame and jumps back to 0 after reaching 189.
		if (waiting) {
			canvas.drawBitmap(waitBarBitmap, originX + viewWidth / 2 - 113, ViewDraw.panelTop + 80, paint);
			canvas.drawBitmap(waitBarFillBitmap, originX + viewWidth / 2 - 113 + waitBarOffset, ViewDraw.panelTop + 83, paint);
			if (waitBarOffset >= waitBarRange - 5) {
				waitBarOffset = 0;
			}
			this.waitBarOffset += 3;
		}
		// After two seconds outside skip mode, the text is dropped and an empty message is sent to
		// clear it. Message code 11 is used in the special state and 10 otherwise.
		if (pendingMessage != null) {
			if (System.currentTimeMillis() - messageTime >= 2000L && !skipMode) {
				pendingMessage = null;
				if (World.isSpecialState()) {
					chatMessage = MainView.chatHandler.obtainMessage(11, "");
				} else {
					chatMessage = MainView.chatHandler.obtainMessage(10, "");
				}
				MainView.chatHandler.sendMessage(chatMessage);
			} else {
				int messageDelay = skipMode ? 0 : 500;
				// Until then, the text is resent at most every 500 ms, or every frame in skip
				// mode, unless it equals lastMessage. Only code 10 carries the popup flag in arg1.
				if (System.currentTimeMillis() - lastSendTime > messageDelay && pendingMessage != null) {
					if (!lastMessage.equals(pendingMessage)) {
						if (World.isSpecialState()) {
							chatMessage = MainView.chatHandler.obtainMessage(11, pendingMessage);
						} else {
							chatMessage = MainView.chatHandler.obtainMessage(10, pendingMessage);
							chatMessage.arg1 = messagePopup ? 1 : 0;
						}
						MainView.chatHandler.sendMessage(chatMessage);
					}
					lastSendTime = System.currentTimeMillis();
				}
			}
		}
	}

	/**
	 * The text waits in pendingMessage for draw(), and the time stamp starts its two-second life.
	 */
	public final void setMessage(String message, String status, boolean keepOnScreen) {
		pendingMessage = message + ": " + status;
		messageTime = System.currentTimeMillis();
		messagePopup = keepOnScreen;
	}

	/**
	 * A null queue is ignored, so the current queue stays.
	 */
	public final void setActionQueue(Vector actionQueue) {
		if (actionQueue != null) {
			this.actionQueue = actionQueue;
		}
	}

	public final void setTimerEnabled(boolean timerEnabled) {
		this.timerEnabled = timerEnabled;
	}

	public final void setTargets(byte[] targets) {
		targetSlots = targets;
	}

	public final boolean hasPartner() {
		return petPartner;
	}

	/**
	 * The bitmaps are recycled, so draw() and drawSelectedStatus must not be called on this engine
	 * afterwards.
	 */
	public final void release() {
		roundBitmap.recycle();
		timeBitmap.recycle();
		stateBitmap.recycle();
		waitBarBitmap.recycle();
		waitBarFillBitmap.recycle();
		roundBitmap = null;
		timeBitmap = null;
		if (World.players != null) {
			for (int playerIndex = 0; playerIndex < 20; playerIndex++) {
				Player player = getPlayer(playerIndex);
				if (player != null) {
					player.bodySprite = null;
					// the body was the drawn sprite (the constructor's): the hero's map sprite is built anew (MainView state 10)
					player.sprite = null;
					player.weaponSprite = null;
					player.itemList = null;
				}
			}
			System.gc();
		}
	}

	public final void setSelected(int slot) {
		selectedSlot = slot;
	}

	/**
	 * Shows a panel above the selected slot only when animations are done and the slot holds a
	 * fighter.
	 */
	public final void drawSelectedStatus(Canvas canvas, Paint paint) {
		if (!animationsDone) {
			return;
		}
		Player player = getPlayer(selectedSlot);
		if (player == null) {
			return;
		}
		int slot = selectedSlot;
		int headX = slot >= 0 && slot < 20 ? slotPositions[slot][0] : 0;
		int headY = slot >= 0 && slot < 20 ? slotPositions[slot][1] : 0;
		// The panel is shifted left by a third of its width and kept 5 pixels inside the right
		// edge. For example, with a screen width of 320, a panel width of 90 and a slot x of 273,
		// it starts at 243, which is then moved to 225.
		int hpBarX = headX - stateBitmap.getWidth() / 3;
		headY -= 110;
		if (stateBitmap.getWidth() + hpBarX > ViewDraw.screenWidth) {
			hpBarX = ViewDraw.screenWidth - stateBitmap.getWidth() - 5;
		}
		canvas.drawBitmap(stateBitmap, hpBarX, headY, null);
		ViewDraw.drawSlotNumber(canvas, (byte) selectedSlot, hpBarX + 9, headY + 2);
		int barX = hpBarX + 24;
		int barY = headY + 19;
		int hpColor = 15446815;
		int mpColor = 5225961;
		// The first bar shows stat 0 against stat 2 and the second shows stat 1 against stat 3.
		drawStatBar(canvas, player.getStat((byte) 0), player.getStat((byte) 2), barX, barY, hpColor, paint);
		drawStatBar(canvas, player.getStat((byte) 1), player.getStat((byte) 3), barX, barY + 20, mpColor, paint);
	}

	public final void setSelecting(boolean selecting) {
		this.selecting = selecting;
	}

	public final void setShowTargetMark(boolean showTargetMark) {
		this.showTargetMark = showTargetMark;
	}

	public final boolean isAnimationsDone() {
		return animationsDone;
	}

	/**
	 * One tick has four steps. The optional skip comes first. Sprites and effects are then
	 * advanced, and the done flags are computed from whatever is still running. Only when nothing
	 * is running is one queued group played.
	 */
	public final void update() {
		// Outside the special state, a forced skip, or a skip request while action effects are
		// running and flagEnabled is off, resets every fighter and empties all queues.
		if (!World.isSpecialState()
				&& (Common.skipAnimation && actionAnimations.size() > 0 && !World.flagEnabled || Common.forceSkip)) {
			// skip: put every player back to its idle state and drop pending animations
			for (int index = 0; index < 20; index++) {
				Player player = getPlayer(index);
				if (player != null) {
					player.savedHp = player.currentHp;
					if (player.bodySprite != null) {
						player.bodySprite.setFrozen(false);
						player.bodySprite.play(4, -1);
						byte slot = player.battlePosition;
						player.bodySprite.setOffset(slot >= 0 && slot < 20 ? slotPositions[slot][0] : 0,
								slot >= 0 && slot < 20 ? slotPositions[slot][1] : 0);
						// A skipped fighter ends hidden when it is dead or has flag2 bit 1 set,
						// and visible otherwise.
						if (player.hasFlag2(1) || player.currentHp <= 0) {
							player.bodySprite.setVisible(false);
						}
						if (player.currentHp > 0 && !player.bodySprite.isVisible() && !player.hasFlag2(1)) {
							player.bodySprite.setVisible(true);
						}
					}
					if (player != null && player.itemList != null) {
						player.itemList.removeAllElements();
					}
				}
			}
			animations.removeAllElements();
			actionQueue.removeAllElements();
			actionAnimations.removeAllElements();
			System.gc();
			animationsDone = true;
		}
		// The flags start as done and are cleared below as soon as any item sprite or animation is
		// still pending.
		animationsDone = true;
		effectsFinished = true;
		for (int index = 0; index < 20; index++) {
			Player player = World.players[index];
			if (player != null && player.bodySprite != null) {
				player.bodySprite.advanceFrame();
				// MainView.missionFlag gives the number of extra frame steps per tick, each taken
				// only while the sprite's animation is unfinished.
				for (int tick = 0; tick < MainView.missionFlag; tick++) {
					if (!AnimationControl.isAnimationDone(player.bodySprite)) {
						player.bodySprite.advanceFrame();
					}
				}
				// Any attached item sprite keeps animationsDone false for this tick; inactive
				// sprites are removed.
				for (int item = player.itemList.size() - 1; item >= 0; item--) {
					animationsDone = false;
					GameSprite sprite = null;
					if (player.itemList.size() > 0) {
						sprite = (GameSprite) player.itemList.elementAt(item);
					}
					if (sprite != null) {
						sprite.advanceFrame();
						for (int tick = 0; tick < MainView.missionFlag; tick++) {
							if (!AnimationControl.isAnimationDone(sprite)) {
								sprite.advanceFrame();
							}
						}
						if (!sprite.isActive()) {
							player.itemList.removeElement(sprite);
						}
					}
				}
			}
		}
		// Lists are walked from the end so that removing a finished control does not shift the
		// ones still to visit.
		for (int index = actionAnimations.size() - 1; index >= 0; index--) {
			AnimationControl control = null;
			if (actionAnimations.size() > 0) {
				control = (AnimationControl) actionAnimations.elementAt(index);
			}
			if (control != null) {
				animationsDone = false;
				effectsFinished = false;
				control.update();
				for (int tick = 0; tick < MainView.missionFlag; tick++) {
					if (!control.isFinished()) {
						control.update();
					}
				}
				if (control.isFinished()) {
					actionAnimations.removeElement(control);
				}
			}
		}
		for (int index = animations.size() - 1; index >= 0; index--) {
			AnimationControl control = null;
			if (animations.size() > 0) {
				control = (AnimationControl) animations.elementAt(index);
			}
			if (control != null) {
				animationsDone = false;
				control.update();
				if (control.isFinished()) {
					animations.removeElement(control);
				}
			}
		}
		// The next group is started only when nothing is left running, so groups play one after
		// another.
		if (actionQueue == null || actionQueue.size() == 0 || !animationsDone) {
			return;
		}
		// The snapshot sizes follow World.players and start from savedHp, which applyControl then
		// moves hit by hit.
		hpSnapshot = new int[World.players.length];
		for (int index = 0; index < hpSnapshot.length; index++) {
			Player player = getPlayer(index);
			if (player != null) {
				hpSnapshot[index] = player.savedHp;
			}
		}
		Vector group = (Vector) actionQueue.elementAt(0);
		actionQueue.removeElementAt(0);
		int size = group.size();
		byte[] hitIndices = new byte[20];
		// With flagEnabled set, the round advances, and the battle turn with it, when retryCount
		// reaches the limit in extraIds for the current round.
		if (World.flagEnabled) {
			if (World.battleRound >= World.extraIds.length) {
				return;
			}
			if (World.retryCount == World.extraIds[World.battleRound]) {
				World.retryCount = 0;
				World.battleRound++;
				MainView.currentBattle.turn++;
			}
		}
		int nextDelay = 0;
		Vector hits = null;
		Control header = null;
		int hitCount = 0;
		// code 70 opens an action with its hit count, code 71 entries are its hits
		for (int index = 0; index < size; index++) {
			// Type 70 is a header whose count gives the number of type 71 hits after it. For
			// example, a header with count 2 followed by hits A and B plays the action with [A, B]
			// at delay 0, and the next complete action uses delay 11.
			Control entry = (Control) group.elementAt(index);
			if (entry == null) {
				continue;
			}
			if (entry.type == 70) {
				header = entry;
				hitCount = entry.count;
				hits = new Vector();
				// A group made only of a header plays it at once with no hits.
				if (size == 1) {
					playAction(entry, new Vector(), nextDelay);
				}
			} else if (entry.type == 71) {
				// Hits outside any counted header are applied alone, without a parent animation.
				if (hitCount <= 0) {
					applyControl(null, entry, hitIndices);
				} else {
					hitCount--;
					hits.addElement(entry);
					if (hitCount == 0) {
						playAction(header, hits, nextDelay);
						nextDelay += 11;
					}
				}
			}
		}
		if (World.flagEnabled) {
			World.retryCount++;
		}
		// Marks work as started, so the next tick does not take another group before these effects
		// have been added and finished.
		animationsDone = false;
	}

	public final void setSkipMode(boolean skipMode) {
		this.skipMode = skipMode;
	}

	/**
	 * The status text goes through setMessage, so it shows through draw() and disappears after two
	 * seconds; World.statusPopup decides the popup flag.
	 */
	public final void showSelectedInfo() {
		if (animationsDone) {
			Player player = getPlayer(selectedSlot);
			if (player != null) {
				String name = player.name;
				setMessage(name + " " + Common.getString(R.string.STATUS), describeStatus((byte) selectedSlot), World.statusPopup);
			}
		}
	}

	public final void setUseFirstSprite(boolean useFirstSprite) {
		this.useFirstSprite = useFirstSprite;
	}

	/**
	 * Registers a touch area for each slot 15 pixels left of and 44 pixels above the slot point,
	 * keyed by the slot number.
	 */
	public final void drawHpLabels() {
		if (slotPositions == null) {
			return;
		}
		// The slots' touch areas are registered below; from here on a touch on them chooses a target.
		MainView.pointerEnabled = true;
		int index = 0;
		while (index < 20) {
			int textX = slotPositions[index][0];
			int textY = slotPositions[index][1];
			MainView.putPointer(new Integer(index), textX - 12 - 3, textY - 24 - 4 - 16, index);
			index++;
		}
	}
}
