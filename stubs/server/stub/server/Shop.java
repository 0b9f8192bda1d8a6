package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game server's shop, bag and money (the real one can't be had here): the goods
 * of its shop lists and its top-up packages, buying and selling, the currency exchange, top-up
 * orders (left unpaid: billing is the stand-in in stubs/sdk), and the bag's controls (equip,
 * unequip, batch use, repair). Each hero's bag, equipment, durability and the three currencies
 * are kept in Store.Hero.
 */
class Shop {
	/** One row of the shop page (kind 87): a list of goods, or a top-up package when pack > 0. */
	static class Row {
		final int id;
		final String name;
		/** Money1 (page 0) or money2 (page 1) a top-up package gives; 0 for a goods list. */
		final int pack;
		final List<Store.Item> goods = new ArrayList<Store.Item>();

		Row(int id, String name, int pack) {
			this.id = id;
			this.name = name;
			this.pack = pack;
		}
	}

	/** Rows of the gold page (0) and the silver page (1). */
	final List<List<Row>> pages = new ArrayList<List<Row>>();
	/** The goods list each hero was last sent: a buy control names an index into it. */
	final Map<Store.Hero, Row> browsing = new HashMap<Store.Hero, Row>();
	/** Top-up orders handed to billing, by order id: the hero and the package row. */
	final Map<String, Object[]> orders = new HashMap<String, Object[]>();
	final Store store;

	Shop(Store store) {
		this.store = store;
		List<Row> gold = new ArrayList<Row>();
		Row potions = new Row(1, "Healing potions", 0);
		potions.goods.add(goods("Herb", "Restores 50 life.", 30, 42, 50, 2, 0, 0, 50));
		potions.goods.add(goods("Elixir", "Restores 200 life.", 30, 42, 200, 20, 0, 0, 500));
		// type 31 (stacked, used, no equipment: Item.isTimedEquip), effect 83 (the client refreshes
		// the bag after its use): opened, it gives a Herb
		potions.goods.add(goods("Herb box", "Holds a Herb.", 31, 83, 1, 5, 0, 0, 100));
		// type 26: one the battle's item list offers (Item.isConsumable)
		potions.goods.add(goods("Potion", "Restores 50 life in battle.", 26, 42, 50, 5, 0, 0, 100));
		// type 92: the revive item the revive table's "Use a revive item" looks for (PlayerBag.findSpecialItemSlot)
		potions.goods.add(goods("Revive scroll", "Brings a fallen hero back to full life.", 92, 0, 0, 10, 0, 0, 200));
		// type 85, used in a batch (EquipView.useSelectedItem's count dialog), effect 83: a box, opened as the Herb box
		potions.goods.add(goods("Herb crate", "Holds two Herbs.", 85, 83, 2, 8, 0, 0, 150));
		Row weapons = new Row(2, "Blades", 0);
		Store.Item dagger = goods("Dagger", "A short blade.", 1, 0, 0, 50, 0, 0, 1000);
		// Item.slot 2: the weapon row of PlayerBag.slotKinds (equipment slot 1)
		dagger.equipRow = 2;
		dagger.maxDurability = 50;
		dagger.durability = 50;
		dagger.flags = 2;
		weapons.goods.add(dagger);
		Store.Item sword = goods("Sword", "A long blade.", 1, 0, 0, 5000, 0, 0, 100000);
		sword.equipRow = 2;
		sword.maxDurability = 80;
		sword.durability = 80;
		weapons.goods.add(sword);
		Store.Item cap = goods("Cap", "A leather cap.", 2, 0, 0, 30, 0, 0, 500);
		// Item.slot 1: the head row (equipment slot 0)
		cap.equipRow = 1;
		cap.maxDurability = 20;
		cap.durability = 20;
		weapons.goods.add(cap);
		// type 12: a skill item (Item.isSkillItem), which the Alchemist's Attach puts on a Dagger
		weapons.goods.add(goods("Skill scroll", "Attached to a blade, it lends it a skill.", 12, 0, 0, 40, 0, 0, 400));
		Row pets = new Row(4, "Pets", 0);
		pets.goods.add(pet("Foxy", 100, 10, 4, 4, 4, 4, 4));
		pets.goods.add(pet("Wolfy", 100, 6, 9, 6, 6, 6, 6));
		gold.add(new Row(100, "Top up 100 gold", 100));
		gold.add(potions);
		gold.add(weapons);
		gold.add(pets);
		List<Row> silver = new ArrayList<Row>();
		Row materials = new Row(3, "Ores", 0);
		materials.goods.add(goods("Iron ore", "A lump of iron.", 40, 0, 0, 0, 5, 0, 100));
		silver.add(new Row(101, "Top up 1000 silver", 1000));
		silver.add(materials);
		pages.add(gold);
		pages.add(silver);
	}

	static Store.Item goods(String name, String description, int type, int effect, int value, int gold, int silver, int copper, int sell) {
		Store.Item item = new Store.Item();
		item.name = name;
		item.kind = Store.Item.kindOf(name);
		item.description = description;
		item.type = type;
		item.effect = effect;
		item.value = value;
		item.gold = gold;
		item.silver = silver;
		item.copper = copper;
		item.sell = sell;
		item.count = 1;
		return item;
	}

	/** A pet of level 1 for gold, its six stats as Market.Pet keeps them; each bought one a pet of its own. */
	Market.Pet pet(String name, int gold, int... stats) {
		Market.Pet pet = new Market.Pet();
		pet.id = store.nextItemId++;
		pet.name = name;
		pet.description = "A young pet.";
		pet.type = 27;
		pet.count = 1;
		pet.level = 1;
		pet.gold = gold;
		pet.stats = stats;
		return pet;
	}

	/** The catalogue's goods of that name, null when there are none. */
	Store.Item goods(String name) {
		for (List<Row> page : pages) {
			for (Row row : page) {
				for (Store.Item item : row.goods) {
					if (item.name.equals(name)) {
						return item;
					}
				}
			}
		}
		return null;
	}

	Row row(int id) {
		for (List<Row> page : pages) {
			for (Row row : page) {
				if (row.id == id) {
					return row;
				}
			}
		}
		return null;
	}

	/** Kind 87: the rows of page pg (0 gold, 1 silver): each row its name and its id. */
	Packet page(Map<String, String> req) {
		int pg = Game.num(req, "pg", 0);
		if (pg < 0 || pg >= pages.size()) {
			return Packet.error(87, -1, "There is no such shop page.");
		}
		Packet p = new Packet(87, 0).s(pages.get(pg).size());
		for (Row row : pages.get(pg)) {
			p.texts(Game.list(row.name, "" + row.id));
		}
		return p;
	}

	/**
	 * A row picked (c=81&tab=id): a goods list answers kind 81 with its goods (prices in activeA,
	 * B, C, the sale price in extraH); a top-up package answers kind 127 with the order to pay.
	 */
	Packet pick(int id, Store.Hero hero) {
		Row row = row(id);
		if (row == null) {
			return Packet.error(81, -1, "There is no such shop list.");
		}
		if (row.pack > 0) {
			String order = "order-" + (orders.size() + 1);
			orders.put(order, new Object[] { hero, row });
			return new Packet(127, 0).utf(order).i(row.id);
		}
		browsing.put(hero, row);
		Packet p = new Packet(81, 0).s(row.goods.size());
		for (Store.Item item : row.goods) {
			item.write(p, 0);
		}
		return p;
	}

	/** Text commands: the currency exchange and the bag's sort (xpackup); null for a command this is not. */
	String command(String command, String arg, Store.Hero hero) {
		if (command.equals("xpackup")) {
			return packUp(hero, Game.num(Game.parse("n=" + arg), "n", 0));
		}
		int[] rates = null;
		if (command.equals("xmoney1_to_2")) {
			rates = new int[] { 1, 2, 10 };
		} else if (command.equals("xmoney1_to_3")) {
			rates = new int[] { 1, 3, 1000 };
		} else if (command.equals("xmoney2_to_3")) {
			rates = new int[] { 2, 3, 100 };
		}
		if (rates == null) {
			return null;
		}
		int amount;
		try {
			amount = Integer.parseInt(arg.trim());
		} catch (NumberFormatException e) {
			amount = 0;
		}
		int[] money = { 0, hero.money1, hero.money2, hero.money3 };
		String[] names = { "", "gold", "silver", "copper" };
		if (amount <= 0 || amount > money[rates[0]]) {
			return "You do not have that much " + names[rates[0]] + ".";
		}
		money[rates[0]] -= amount;
		money[rates[1]] += amount * rates[2];
		hero.money1 = money[1];
		hero.money2 = money[2];
		hero.money3 = money[3];
		store.changed.add(hero);
		return "You exchanged " + amount + " " + names[rates[0]] + " for " + amount * rates[2] + " " + names[rates[1]] + ".";
	}

	/**
	 * xpackup PAGE: the bag page's items (its 30 cells from 20 + 30 * PAGE) close up from its
	 * first cell, by type, then name.
	 */
	String packUp(Store.Hero hero, int page) {
		int from = 20 + 30 * page;
		if (page < 0 || from + 30 > hero.slots.length) {
			return "There is no such bag page.";
		}
		List<Store.Item> items = new ArrayList<Store.Item>();
		for (int k = from; k < from + 30; k++) {
			if (hero.slots[k] != null) {
				items.add(hero.slots[k]);
				hero.slots[k] = null;
			}
		}
		items.sort(java.util.Comparator.comparingInt((Store.Item item) -> item.type).thenComparing(item -> item.name));
		for (int k = 0; k < items.size(); k++) {
			items.get(k).bagSlot = from + k;
			hero.slots[from + k] = items.get(k);
		}
		store.changed.add(hero);
		return "Your bag is sorted.";
	}

	/**
	 * The shop's and the bag's controls: 1 buy (index the count, targetY the goods index) or put
	 * a bag cell's items to use (targetX the cell, index the count); 2 sell (targetY the bag cell,
	 * index the count) or wear (amount the item id); 3 and 4 take off (amount the item id, 4 to
	 * bag cell index); 5 open a box (amount the item id); 7 repair (amount the item id, -1 all worn
	 * items). False for other types and for the items Game's kind 5 uses.
	 */
	boolean control(Store.Hero hero, int type, int index, int attr, int amount, int x, int y) {
		switch (type) {
		case 1:
			if (x >= 20 && x < 50 && hero.slots[x] != null) {
				use(hero, hero.slots[x], index);
			} else {
				buy(hero, index, y);
			}
			return true;
		case 2:
			if (amount != 0) {
				wear(hero, hero.findItem(amount));
			} else {
				sell(hero, y, index);
			}
			return true;
		case 3:
		case 4:
			// control 3 is an NPC's fight too (World.tryAutoSkill, a monster id): unless it names
			// a worn piece, Game plays that
			if (type == 3 && (hero.findItem(amount) == null || hero.findItem(amount).bagSlot >= 20)) {
				return false;
			}
			takeOff(hero, hero.findItem(amount), type == 4 ? index : -1);
			return true;
		case 7:
			repair(hero, amount);
			return true;
		case 5: {
			// the Alchemist's Attach (MainView.onTableAction): the skill item's cell and id in
			// index and x, the piece's in attr and y
			if (amount == 0) {
				attach(hero, index, x, attr, y);
				return true;
			}
			// a box opened (kind 5 of Game uses the items that heal)
			Store.Item box = hero.findItem(amount);
			if (box == null || box.effect != 83) {
				return false;
			}
			// onto the bag's Herbs, as a bought stack goes
			Store.Item herbs = hero.findItem(goods("Herb").sent());
			if (herbs != null && herbs.bagSlot >= 20 && herbs.bagSlot < 50) {
				herbs.count += box.value;
			} else if (!hero.add(goods("Herb").copy(store.nextItemId++, box.value))) {
				hero.notices.add("Your bag is full.");
				return true;
			}
			if (--box.count <= 0) {
				hero.remove(box);
			}
			return true;
		}
		default:
			return false;
		}
	}

	/** One of the skill item is spent on the piece, whose description then names it. */
	void attach(Store.Hero hero, int skillCell, int skillId, int pieceCell, int pieceId) {
		Store.Item skill = skillCell >= 20 && skillCell < 50 ? hero.slots[skillCell] : null;
		Store.Item piece = pieceCell >= 20 && pieceCell < 50 ? hero.slots[pieceCell] : null;
		if (skill == null || piece == null || !skill.named(skillId) || !piece.named(pieceId) || (piece.flags & 2) == 0) {
			hero.notices.add("That cannot be attached.");
			return;
		}
		if (--skill.count <= 0) {
			hero.remove(skill);
		}
		piece.description += " " + skill.name + " attached.";
		store.changed.add(hero);
		hero.notices.add("You attached " + skill.name + " to " + piece.name + ".");
	}

	void buy(Store.Hero hero, int count, int index) {
		Row row = browsing.get(hero);
		if (row == null || index < 0 || index >= row.goods.size() || count <= 0) {
			return;
		}
		Store.Item goods = row.goods.get(index);
		if (hero.money1 < goods.gold * count || hero.money2 < goods.silver * count || hero.money3 < goods.copper * count) {
			hero.notices.add("You do not have enough money for " + goods.name + ".");
			return;
		}
		// equipment and pets come one piece a cell, other goods as one stack
		boolean pieces = goods.equipRow >= 0 || goods instanceof Market.Pet;
		for (Store.Item kept : hero.items()) {
			if (kept.name.equals(goods.name) && kept.bagSlot >= 20 && kept.bagSlot < 50 && !pieces) {
				kept.count += count;
				pay(hero, goods, count);
				return;
			}
		}
		for (int k = 0; k < (pieces ? count : 1); k++) {
			if (!hero.add(goods.copy(store.nextItemId++, pieces ? 1 : count))) {
				hero.notices.add("Your bag is full.");
				return;
			}
			pay(hero, goods, pieces ? 1 : count);
		}
	}

	static void pay(Store.Hero hero, Store.Item goods, int count) {
		hero.money1 -= goods.gold * count;
		hero.money2 -= goods.silver * count;
		hero.money3 -= goods.copper * count;
	}

	void sell(Store.Hero hero, int cell, int count) {
		Store.Item item = cell >= 20 && cell < 50 ? hero.slots[cell] : null;
		if (item == null || count <= 0) {
			return;
		}
		count = Math.min(count, item.count);
		hero.money3 += item.sell * count;
		item.count -= count;
		if (item.count <= 0) {
			hero.remove(item);
		}
	}

	/** Puts count of a bag stack to use, as one use each (kind 5 of Game does the same for one). */
	void use(Store.Hero hero, Store.Item item, int count) {
		count = Math.min(count, item.count);
		if (count <= 0 || item.effect != 42) {
			return;
		}
		hero.hp = Math.min(hero.maxHp(), hero.hp + item.value * count);
		item.count -= count;
		if (item.count <= 0) {
			hero.remove(item);
		}
		hero.notices.add("You used " + item.name + " x" + count + ".");
	}

	/** PlayerBag.slotKinds: the equipment slot of an item's row, -1 or less for rows not worn one way. */
	static final int[] SLOT_KINDS = { -1, 0, 1, 2, 10, 9, 5, 6, 7, 8, -11, 4, 3, -3, -3, 3, -3, -3, 3, -3, -3, -3, -3, -3,
			4, -3, 14, 13, -1, -1, -1, -1, 15, -1, -1, -1, -3, 18, 16 };

	void wear(Store.Hero hero, Store.Item item) {
		if (item == null || item.bagSlot < 20 || item.equipRow < 0 || item.equipRow >= SLOT_KINDS.length) {
			return;
		}
		int slot = SLOT_KINDS[item.equipRow];
		slot = slot == -3 ? 3 : slot == -11 ? 11 : slot;
		if (slot < 0) {
			return;
		}
		Store.Item worn = hero.slots[slot];
		int cell = item.bagSlot;
		hero.slots[cell] = worn;
		if (worn != null) {
			worn.bagSlot = cell;
		}
		hero.slots[slot] = item;
		item.bagSlot = slot;
	}

	void takeOff(Store.Hero hero, Store.Item item, int cell) {
		if (item == null || item.bagSlot >= 20) {
			return;
		}
		if (cell >= 20 && cell < 50 && hero.slots[cell] == null) {
			hero.slots[item.bagSlot] = null;
			item.bagSlot = cell;
			hero.slots[cell] = item;
			return;
		}
		hero.remove(item);
		if (!hero.add(item)) {
			hero.slots[item.bagSlot] = item;
		}
	}

	/** Repairs an item (or all worn and bagged ones, id -1) to full, for 1 money3 a point (Item.getRepairCost). */
	void repair(Store.Hero hero, int itemId) {
		for (int k = 0; k < 50; k++) {
			Store.Item item = hero.slots[k];
			if (item != null && (itemId == -1 || item.named(itemId))) {
				int cost = item.maxDurability - item.durability;
				if (cost > 0 && hero.money3 >= cost) {
					hero.money3 -= cost;
					item.durability = item.maxDurability;
				}
			}
		}
	}
}
