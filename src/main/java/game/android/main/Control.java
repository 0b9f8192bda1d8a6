package game.android.main;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * One control: an action of the player (move, turn, item, skill, shop, team...) queued in
 * `controls` and sent to the server by World.sendControls, a request from another player kept in
 * `requests`, or a battle command and its effects as Battle computes and BattleAniEngine plays
 * them.
 *
 * Wire layout of one control (big-endian), as encodeQueue writes it:
 *   byte type, short index, byte attr, int sourceId, int targetId, int amount,
 *   short targetX, short targetY, byte mode      (22 bytes)
 * The queue is written as a short count followed by that many controls.
 */
public class Control {

	/** Controls of the local player waiting to be sent. */
	public static Vector controls = new Vector();
	/** Requests (join 37, invite 38, country invite 40/41 ...) received from other players. */
	public static Vector requests = new Vector();

	/** Steps and turns: types no other control uses (1 is a purchase, 2 a sale or wearing an item). */
	public static final byte TYPE_MOVE = 19;
	public static final byte TYPE_TURN = 20;
	/** A jump to a tile of a map (create(x, y, sourceId, mapId)), sent with the enter-map request. */
	public static final byte TYPE_JUMP = 10;
	/** Pet commands (feed 1, ... 4) sent with World.sendControls. */
	public static final byte TYPE_PET = 11;
	public static final byte TYPE_MIX = 12;
	public static final byte TYPE_STONE = 13;
	/** Team and country requests; 37, 38, 40 and 41 also arrive in `requests`. */
	public static final byte TYPE_INVITE = 37;
	public static final byte TYPE_JOIN = 38;
	public static final byte TYPE_PK_INVITE = 40;
	public static final byte TYPE_COUNTRY_INVITE = 41;
	public static final byte TYPE_INVITE_ACCEPT = 42;
	public static final byte TYPE_JOIN_ACCEPT = 43;
	public static final byte TYPE_KICK = 44;
	public static final byte TYPE_LEAVE = 45;
	public static final byte TYPE_LEADER = 46;
	public static final byte TYPE_MISSION_ABANDON = 83;

	public static final byte BATTLE_ATTACK = 51;
	public static final byte BATTLE_IDLE = 52;
	public static final byte BATTLE_DEFEND = 53;
	public static final byte BATTLE_ESCAPE = 54;
	public static final byte BATTLE_SKILL = 55;
	public static final byte BATTLE_ITEM = 56;
	/** An attribute change that repeats each turn of its duration (duration 0: once). */
	public static final byte EFFECT_POINTS = 60;
	/** An attribute change applied at the start and taken back when the duration ends. */
	public static final byte EFFECT_ATTRIBUTE = 61;
	/** Clears the statuses in `value`. */
	public static final byte EFFECT_CLEAR = 62;
	public static final byte SHOW_HEADER = 70;
	public static final byte SHOW_EFFECT = 71;

	/**
	 * Flag 2 of pollFlags: a jump to another map (type 10) is queued; the map screen goes to
	 * state 11, whose enter-map request carries the queue. Other controls go out with the map
	 * screen's own update requests (World.sendControls).
	 */
	static final int FLAG_JUMP = 2;
	static int flags;
	/** Models still walking to the tile their last move control set. */
	static Vector walking = new Vector();

	public byte type;
	public short index;
	public byte attr;
	public int sourceId;
	public int targetId;
	public int amount;
	public short targetX;
	public short targetY;
	public byte mode;
	/** Pixels per tick of a move; 0 keeps the model's own speed. */
	public byte speed;

	// battle commands and effects
	public byte owner;
	/** The target slot; for effects 60 and 61 the turn counter. */
	public byte target;
	/** For effects 60 and 61 the duration; for a show header the number of effects after it. */
	public byte count;
	public short value;
	public short status;
	/** High byte: the effect shown, low byte: its extra value. */
	public short extra;
	/** The effect or header kind a shown control plays. */
	public byte kind;
	public String text;
	public boolean active = true;
	public int deathFlag;

	public Control() {
	}

	Control(byte type, int index, byte attr, int sourceId, int amount) {
		this.type = type;
		this.index = (short) index;
		this.attr = attr;
		this.sourceId = sourceId;
		this.amount = amount;
	}

	// ---------------------------------------------------------------- player controls

	public static Control create(byte type) {
		return new Control(type, 0, (byte) 0, World.localPlayer.modelId, 0);
	}

	/** An activity control (type 0): the activity, the player and the chosen value. */
	public static Control create(short index, int sourceId, int amount) {
		return new Control((byte) 0, index, (byte) 0, sourceId, amount);
	}

	/**
	 * A jump (type 10, which sends the map screen to state 11) to tile (x, y) of map mapId, or
	 * near the model mapId names.
	 */
	public static Control create(byte x, byte y, int sourceId, int mapId) {
		Control control = new Control(TYPE_JUMP, 0, (byte) 0, sourceId, mapId);
		control.targetX = x;
		control.targetY = y;
		return control;
	}

	public static Control create(byte type, short index, int sourceId, int amount) {
		return new Control(type, index, (byte) 0, sourceId, amount);
	}

	/** An item control: the bag or equipment slot in attr and the item id in amount. */
	public static Control create(byte type, byte index, byte attr, int sourceId, int amount) {
		return new Control(type, index, attr, sourceId, amount);
	}

	public static Control create(byte type, byte index, short x, short y, int sourceId) {
		Control control = new Control(type, index, (byte) 0, sourceId, 0);
		control.targetX = x;
		control.targetY = y;
		return control;
	}

	public static Control create(byte type, byte index, byte attr, short x, short y, int sourceId) {
		Control control = new Control(type, index, attr, sourceId, 0);
		control.targetX = x;
		control.targetY = y;
		return control;
	}

	public static Control createEquip(byte type, byte index, byte attr, short x, int sourceId, byte mode) {
		Control control = new Control(type, index, attr, sourceId, 0);
		control.targetX = x;
		control.mode = mode;
		return control;
	}

	/** An equipment control: index is the bag cell, mode and kind as chosen in the equip view. */
	public static Control itemCommand(int index, int itemId, byte mode, byte kind) {
		return new Control(kind, index, mode, World.localPlayer.modelId, itemId);
	}

	/** An item moved into (type 5) or out of (type 6) store `store`: the item in targetId, the count in amount. */
	public static Control storeControl(byte type, byte store, int itemId, int count, int sourceId) {
		Control control = new Control(type, store, (byte) 0, sourceId, count);
		control.targetId = itemId;
		return control;
	}

	/** An item put into equipment slot `slot`. */
	public static Control slotCommand(byte type, int slot, int itemId) {
		return new Control(type, 0, (byte) slot, World.localPlayer.modelId, itemId);
	}

	public static Control createEquipRequest(byte type, byte slotKind, int selectedKind) {
		return new Control(type, slotKind, (byte) 0, World.localPlayer.modelId, selectedKind);
	}

	/** Confirms the pet mix set up in the mix dialog. */
	public static Control createMixRequest() {
		return new Control(TYPE_MIX, 0, (byte) 0, World.localPlayer.modelId, 0);
	}

	public static Control createStoneRequest(byte slotKind, int selectedKind, byte stoneSlot, byte secondStoneSlot) {
		Control control = new Control(TYPE_STONE, slotKind, stoneSlot, World.localPlayer.modelId, selectedKind);
		control.targetX = secondStoneSlot;
		return control;
	}

	public static Control createPetCommand(byte command) {
		return new Control(TYPE_PET, command, (byte) 0, World.localPlayer.modelId, 0);
	}

	static Control pair(byte type, int sourceId, int targetId) {
		Control control = new Control(type, 0, (byte) 0, sourceId, 0);
		control.targetId = targetId;
		return control;
	}

	public static Control newInvite(int sourceId, int targetId) {
		return pair(TYPE_INVITE, sourceId, targetId);
	}

	public static Control newJoin(int sourceId, int targetId) {
		return pair(TYPE_JOIN, sourceId, targetId);
	}

	public static Control newPkInvite(int sourceId, int targetId) {
		return pair(TYPE_PK_INVITE, sourceId, targetId);
	}

	/** Accepts the country invitation of targetId. */
	public static Control newCountryReply(int sourceId, int targetId) {
		return pair(TYPE_COUNTRY_INVITE, sourceId, targetId);
	}

	public static Control newInviteAccept(int sourceId, int targetId) {
		return pair(TYPE_INVITE_ACCEPT, sourceId, targetId);
	}

	public static Control newJoinAccept(int sourceId, int targetId) {
		return pair(TYPE_JOIN_ACCEPT, sourceId, targetId);
	}

	public static Control newKick(int sourceId, int targetId) {
		return pair(TYPE_KICK, sourceId, targetId);
	}

	public static Control newLeave(int sourceId, int targetId) {
		return pair(TYPE_LEAVE, sourceId, targetId);
	}

	public static Control newLeaderChange(int sourceId, int targetId) {
		return pair(TYPE_LEADER, sourceId, targetId);
	}

	public static Control createMissionAbandon(int modelId, int missionId) {
		return new Control(TYPE_MISSION_ABANDON, 0, (byte) 0, modelId, missionId);
	}

	/** A step of one tile in direction dir (0 right, 1 left, 2 down, 3 up: World.STEP_X, STEP_Y). */
	public static Control createMove(byte dir, int modelId) {
		return new Control(TYPE_MOVE, dir, (byte) 0, modelId, 0);
	}

	/**
	 * A walk to tile (x, y) near a target (a mission's owner or its map, in amount): the server
	 * walks the model there; index -1 marks it as no single step.
	 */
	public static Control createMove(byte x, byte y, int modelId, int targetId) {
		Control control = new Control(TYPE_MOVE, -1, (byte) 0, modelId, targetId);
		control.targetX = x;
		control.targetY = y;
		return control;
	}

	public static Control createTurn(byte dir, int modelId) {
		return new Control(TYPE_TURN, dir, (byte) 0, modelId, 0);
	}

	/** The last queued control of a model, or null. */
	public static Control findByModel(int modelId) {
		for (int i = controls.size() - 1; i >= 0; i--) {
			Control control = (Control) controls.elementAt(i);
			if (control != null && control.sourceId == modelId) {
				return control;
			}
		}
		return null;
	}

	/** Drops the queued controls of a model, e.g. a released pet or a removed soldier. */
	public static void clearControls(int modelId) {
		for (int i = controls.size() - 1; i >= 0; i--) {
			Control control = (Control) controls.elementAt(i);
			if (control == null || control.sourceId == modelId) {
				controls.removeElementAt(i);
			}
		}
	}

	public static void clear() {
		controls.removeAllElements();
	}

	/** Forgets everything queued, received and walking, when the game returns to the menu. */
	public static void reset() {
		controls.removeAllElements();
		requests.removeAllElements();
		walking.removeAllElements();
		flags = 0;
	}

	/**
	 * Applies the control to the local models at once, before the server confirms it: a move
	 * sets the model's tile and starts the walk there, a turn sets the facing, a purchase or a
	 * sale in the shop pays or is paid, a mission given up leaves the list. Returns 0 when
	 * applied, -1 when its model is unknown or the step leaves the map. Other controls take
	 * effect when the server answers and return 0.
	 */
	public final byte applyLocally() {
		if (this.type == 1 && game.android.view.ShopView.currentInstance != null) {
			// A purchase (ShopView): index pieces of the goods at targetY, paid in the three currencies.
			Item goods = (Item) game.android.view.ShopView.currentInstance.items.elementAt(this.targetY);
			World.localPlayer.resistFire -= goods.activeA * this.index;
			World.localPlayer.resistWater -= goods.activeB * this.index;
			World.localPlayer.resistEarth -= goods.activeC * this.index;
			return 0;
		}
		if (this.type == 2 && this.amount == 0 && this.targetX == World.currentMapId) {
			// A sale (ShopView): index pieces from bag cell targetY, each paid its extraH in money3.
			Item item = World.localPlayer.bag.getItem(this.targetY);
			World.localPlayer.resistEarth += item.extraH * this.index;
			World.localPlayer.bag.useItem(this.targetY, (byte) this.index);
			return 0;
		}
		if (this.type == TYPE_MISSION_ABANDON) {
			// the mission given up leaves the hero's list at once
			Mission.removeMissionById(World.localPlayer, this.amount);
			return 0;
		}
		if (this.type != TYPE_MOVE && this.type != TYPE_TURN) {
			return 0;
		}
		Model model = World.getModel(this.sourceId);
		if (model == null) {
			return -1;
		}
		byte dir = (byte) this.index;
		if (this.type == TYPE_TURN) {
			model.setDirection(dir);
			return 0;
		}
		int x = model.gridX;
		int y = model.gridY;
		if (this.targetX != 0 || this.targetY != 0) {
			x = this.targetX;
			y = this.targetY;
		} else {
			x += dir == 0 ? 1 : dir == 1 ? -1 : 0;
			y += dir == 3 ? -1 : dir == 2 ? 1 : 0;
		}
		if (x < 0 || y < 0 || x > 127 || y > 127) {
			return -1;
		}
		this.targetX = (short) x;
		this.targetY = (short) y;
		if (model.direction != dir) {
			model.setDirection(dir);
		}
		if (this.speed > 0) {
			model.speed = this.speed;
		}
		model.gridX = (byte) x;
		model.gridY = (byte) y;
		if (!walking.contains(model)) {
			walking.addElement(model);
		}
		return 0;
	}

	/** Whether the model stands on its tile, i.e. its last step has been walked. */
	public static boolean canMove(Model model) {
		return model != null && model.pixelX == model.gridX * 24 && model.pixelY == model.gridY * 24;
	}

	/**
	 * One tick: walking models move by their speed towards their tiles. Once the local player
	 * stands still with a map jump queued, the jump flag is raised.
	 */
	public static void update() {
		for (int i = walking.size() - 1; i >= 0; i--) {
			Model model = (Model) walking.elementAt(i);
			int step = model.speed > 0 ? model.speed : 6;
			model.pixelX = (short) approach(model.pixelX, model.gridX * 24, step);
			model.pixelY = (short) approach(model.pixelY, model.gridY * 24, step);
			model.syncLinked();
			if (canMove(model)) {
				walking.removeElementAt(i);
			}
		}
		if (canMove(World.localPlayer)) {
			for (int i = 0; i < controls.size(); i++) {
				if (((Control) controls.elementAt(i)).type == TYPE_JUMP) {
					flags |= FLAG_JUMP;
				}
			}
		}
	}

	static int approach(int from, int to, int step) {
		if (from < to) {
			return Math.min(to, from + step);
		}
		return Math.max(to, from - step);
	}

	/** Returns the flags raised since the last poll and clears them. */
	public static int pollFlags() {
		int result = flags;
		flags = 0;
		return result;
	}

	/** The queue in the wire layout above; with clear the queue is emptied afterwards. */
	public static byte[] encodeQueue(boolean clear) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeShort(controls.size());
			for (int i = 0; i < controls.size(); i++) {
				Control c = (Control) controls.elementAt(i);
				out.writeByte(c.type);
				out.writeShort(c.index);
				out.writeByte(c.attr);
				out.writeInt(c.sourceId);
				out.writeInt(c.targetId);
				out.writeInt(c.amount);
				out.writeShort(c.targetX);
				out.writeShort(c.targetY);
				out.writeByte(c.mode);
			}
			out.flush();
		} catch (IOException e) {
			return null;
		}
		if (clear) {
			controls.removeAllElements();
		}
		return bytes.toByteArray();
	}

	/** encodeQueue as lower-case hex, for requests that carry the queue as text. */
	public static String buildToken(boolean clear) {
		byte[] data = encodeQueue(clear);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; data != null && i < data.length; i++) {
			sb.append(Character.forDigit(data[i] >> 4 & 15, 16));
			sb.append(Character.forDigit(data[i] & 15, 16));
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- battle

	static Control battle(byte type, byte owner, byte target) {
		Control control = new Control();
		control.type = type;
		control.owner = owner;
		control.target = target;
		return control;
	}

	public static Control createIdle(byte owner) {
		return battle(BATTLE_IDLE, owner, owner);
	}

	public static Control createAttack(byte owner, byte target) {
		return battle(BATTLE_ATTACK, owner, target);
	}

	public static Control createDefend(byte owner) {
		return battle(BATTLE_DEFEND, owner, owner);
	}

	public static Control escapeControl(byte owner) {
		return battle(BATTLE_ESCAPE, owner, owner);
	}

	/** A command of the given battle type for owner, e.g. the automatic action. */
	public static Control createAction(byte owner, byte type) {
		return battle(type, owner, owner);
	}

	/** A skill command: the skill's slot in attr. */
	public static Control createSkill(byte owner, byte target, byte slot) {
		Control control = battle(BATTLE_SKILL, owner, target);
		control.attr = slot;
		return control;
	}

	/** An item command: the bag slot in attr. */
	public static Control itemControl(byte owner, byte target, byte slot) {
		Control control = battle(BATTLE_ITEM, owner, target);
		control.attr = slot;
		return control;
	}

	static Control effect(byte type, byte owner, byte attr, byte duration, short value, short status, int extra) {
		Control control = battle(type, owner, (byte) 0);
		control.attr = attr;
		control.count = duration;
		control.value = value;
		control.status = status;
		control.extra = (short) extra;
		return control;
	}

	/** A change of attribute attr by value on owner, shown as effect with extraLow. */
	public static Control createResult(byte owner, byte attr, byte duration, short value, short status, byte effect, byte extraLow) {
		return effect(EFFECT_POINTS, owner, attr, duration, value, status, (effect & 127) << 8 | extraLow & 255);
	}

	public static Control createResult(byte owner, byte attr, byte duration, short value, short status) {
		return effect(EFFECT_POINTS, owner, attr, duration, value, status, 0);
	}

	public static Control createPointControl(byte owner, byte attr, byte duration, short value, short status, byte effect, byte extraLow) {
		return effect(EFFECT_POINTS, owner, attr, duration, value, status, (effect & 127) << 8 | extraLow & 255);
	}

	public static Control createAttributeControl(byte owner, byte attr, byte duration, short value, short status, byte effect, byte extraLow) {
		return effect(EFFECT_ATTRIBUTE, owner, attr, duration, value, status, (effect & 127) << 8 | extraLow & 255);
	}

	/** Clears the statuses in mask from owner. */
	public static Control createClearControl(byte owner, short mask, byte effect, byte extraLow) {
		return effect(EFFECT_CLEAR, owner, (byte) 0, (byte) 0, mask, (short) 0, (effect & 127) << 8 | extraLow & 255);
	}

	/** Brings a dead owner back (attribute 91 acts only on the dead) with the revive status. */
	public static Control createRevive(byte owner, short status, byte effect, byte extraLow) {
		return effect(EFFECT_POINTS, owner, (byte) 91, (byte) 0, status, status, (effect & 127) << 8 | extraLow & 255);
	}

	/** A shown effect of actor's command on the owner slot; count carries the attribute. */
	public static Control createEffect(byte actor, byte owner, byte kind, byte attr, short value, short status, short extra) {
		Control control = battle(SHOW_EFFECT, actor, owner);
		control.kind = kind;
		control.count = attr;
		control.value = value;
		control.status = status;
		control.extra = extra;
		return control;
	}

	/** The header of a shown command, followed by count shown effects. */
	public static Control createGroup(byte actor, byte target, byte kind, byte count, short value, short status, short extra) {
		Control control = battle(SHOW_HEADER, actor, target);
		control.kind = kind;
		control.count = count;
		control.value = value;
		control.status = status;
		control.extra = extra;
		return control;
	}

	public final boolean hasStatus(int mask) {
		return (this.status & mask) != 0;
	}

	public static Control copy(Control source) {
		if (source == null) {
			return null;
		}
		Control c = new Control(source.type, source.index, source.attr, source.sourceId, source.amount);
		c.targetId = source.targetId;
		c.targetX = source.targetX;
		c.targetY = source.targetY;
		c.mode = source.mode;
		c.speed = source.speed;
		c.owner = source.owner;
		c.target = source.target;
		c.count = source.count;
		c.value = source.value;
		c.status = source.status;
		c.extra = source.extra;
		c.kind = source.kind;
		c.text = source.text;
		c.active = source.active;
		c.deathFlag = source.deathFlag;
		return c;
	}
}
