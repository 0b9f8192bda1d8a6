package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game server's trade and crafting side (the real one can't be had here): the
 * exchange market's sell and buy orders, gift codes, the alchemist's formulas (composing and
 * breaking down), pets and their fusion, and the monster almanac with its challenges, kept in
 * memory from what players sent and answered in the layouts World reads.
 */
class Market {
	/** A gift code: the item it gives, and the heroes that have used it. */
	static class Code {
		Store.Item item;
		final Set<Integer> usedBy = new HashSet<Integer>();
	}

	/** A sell order (the item is held by the market) or a buy order (the money is held). */
	static class Order {
		int id;
		Store.Hero owner;
		boolean buy;
		/** Sell: the item offered, its count the count left. Buy: the item wanted (a copy, count left). */
		Store.Item item;
		int priceA;
		int priceB;
		int priceC;
	}

	/** An alchemist's formula: the product and up to three materials (name, count), the three costs. */
	static class Recipe {
		Store.Item product;
		final List<String> materials = new ArrayList<String>();
		final List<Integer> counts = new ArrayList<Integer>();
		int gold;
		int silver;
		int gems;
	}

	/** A monster of the almanac: its id (also the id a challenge asks for), name, level and rank 0..3. */
	static class Monster {
		int id;
		String name;
		int level;
		int rank;
	}

	final Store store;
	final List<Monster> monsters = new ArrayList<Monster>();
	/** The almanac challenges each hero made (the stand-in's day does not end), by hero id. */
	final Map<Integer, Integer> challenges = new HashMap<Integer, Integer>();
	static final int CHALLENGES_A_DAY = 5;
	/** The formulas each menu command (type 5 compose, type 10 smith) offers. */
	final Map<Integer, List<Recipe>> recipes = new HashMap<Integer, List<Recipe>>();
	final Map<String, Code> codes = new HashMap<String, Code>();
	final List<Order> orders = new ArrayList<Order>();
	int nextOrderId = 1;

	Market(Store store) {
		this.store = store;
		addCode("WELCOME", "Elixir", 2);
		// the Herbs every new hero has and the shop sells
		addRecipe(501, "Great herb", "Herb", 3, 20);
		addRecipe(1001, "Iron blade", "Herb", 2, 10);
		addMonster("Cave bat", 1, 2);
	}

	/** A code the server hands out (e.g. announced by the game master): it gives count of the item. */
	void addCode(String code, String itemName, int count) {
		Code kept = new Code();
		kept.item = new Store.Item();
		kept.item.name = itemName;
		kept.item.description = itemName;
		kept.item.type = 30;
		kept.item.count = count;
		codes.put(code.toUpperCase(), kept);
	}

	/**
	 * xcoupon CODE: the code's item comes by mail (a gift mail, as the gift code screen says),
	 * once a hero; the answer text says what happened.
	 */
	String coupon(Store.Hero hero, String code) {
		Code kept = codes.get(code.trim().toUpperCase());
		if (kept == null) {
			return "The code " + code + " is not valid.";
		}
		if (!kept.usedBy.add(hero.id)) {
			return "You have already used the code " + code + ".";
		}
		Store.Mail mail = new Store.Mail();
		mail.id = store.nextMailId++;
		mail.senderName = "Gift code";
		mail.receiver = hero;
		mail.title = "Gift code " + code;
		mail.text = "Your reward for the code " + code + ".";
		mail.item = kept.item.copy(store.nextItemId++, kept.item.count);
		mail.time = System.currentTimeMillis() / 1000;
		mail.box = 4;
		store.mails.add(mail);
		return "Your reward, " + mail.item.name + " x" + mail.item.count + ", comes by mail.";
	}

	// ------------------------------------------------------------------ the exchange market

	/** The menu command of the exchange ticket (the Exchange button's dialog). */
	static final int TICKET = 229;

	/**
	 * Kind 80, a menu command's answer text: the exchange ticket, the market licence (item 46577,
	 * World.hasMarketCert) that placing an order needs, bought for 10 gold.
	 */
	Packet command(int command, Store.Hero hero) {
		if (command != TICKET) {
			return Packet.error(80, -1, Game.UNAVAILABLE);
		}
		if (hero.money1 < 10) {
			return Packet.error(80, -1, "You do not have 10 gold.");
		}
		Store.Item licence = new Store.Item();
		licence.id = 46577;
		licence.name = "Market licence";
		licence.description = "Lets you place orders at the exchange.";
		licence.type = 30;
		licence.count = 1;
		if (!hero.add(licence)) {
			return Packet.error(80, -1, "Your bag is full.");
		}
		hero.money1 -= 10;
		store.changed.add(hero);
		return new Packet(80, 0).utf("You bought a market licence for 10 gold.");
	}

	/**
	 * Kinds 93 to 95 of the exchange: 93 the sell lists (ty 1 the own sales, 2 a search by name),
	 * 95 without an action the buy order lists (ty 1 the own, 2 those wanting the hero's item pg,
	 * 3 all), 95 a=1|2 buying or withdrawing a sale, 94 a=3|4 selling to or withdrawing a buy
	 * order, 94 a=5 placing an order (pt 1 sell, 2 buy); the actions answer kind 94, whose
	 * status says which was done.
	 */
	Packet exchange(int code, Map<String, String> req, Store.Hero hero) {
		int action = Game.num(req, "a", 0);
		if (code == 93) {
			return sellList(Game.num(req, "ty", 2), Game.num(req, "pg", 0), Game.text(req, "n").trim(), hero);
		}
		if (code == 95 && action == 0) {
			return buyList(Game.num(req, "ty", 3), Game.num(req, "pg", 0), hero);
		}
		if (action == 5) {
			return place(Game.text(req, "it"), Game.num(req, "pt", 1), hero);
		}
		Order order = null;
		for (Order o : orders) {
			if (o.id == Game.num(req, "id", -1) && o.buy == (code == 94)) {
				order = o;
			}
		}
		if (order == null) {
			return Packet.error(94, -1, "The order is gone.");
		}
		boolean own = order.owner == hero;
		if (code == 95 && action == 1 && !own) {
			return buy(order, hero);
		}
		if (code == 94 && action == 3 && !own) {
			return sellTo(order, Game.num(req, "n", 0), Game.num(req, "pos", -1), hero);
		}
		if ((action == 2 || action == 4) && own) {
			orders.remove(order);
			if (order.buy) {
				hero.money1 += order.priceA * order.item.count;
				hero.money2 += order.priceB * order.item.count;
				hero.money3 += order.priceC * order.item.count;
			} else if (!hero.add(order.item)) {
				orders.add(order);
				return Packet.error(94, -1, "Your bag is full.");
			}
			store.changed.add(hero);
			return new Packet(94, action);
		}
		return Packet.error(94, -1, own ? "That is your own order." : "That is not your order.");
	}

	/** Kind 93: sell orders as items (World.readItem) with the count left, the prices and the order id. */
	Packet sellList(int type, int page, String name, Store.Hero hero) {
		List<Order> found = new ArrayList<Order>();
		for (Order o : orders) {
			if (!o.buy && (type == 1 ? o.owner == hero : o.owner != hero && o.item.name.toLowerCase().contains(name.toLowerCase()))) {
				found.add(o);
			}
		}
		int from = Math.min(found.size(), 30 * Math.max(0, page));
		int to = Math.min(found.size(), from + 30);
		Packet p = new Packet(93, type).s(to - from);
		for (Order o : found.subList(from, to)) {
			Store.Item item = o.item;
			p.i(item.id).utf(item.name).utf(item.description).b(item.type).b(0).b(0).b(0).b(0);
			p.s(-1).s(0).s(item.count).i(o.priceA).i(o.priceB).i(o.priceC);
			p.s(0).s(0).s(0).b(0).b(0).b(0).b(item.effect).s(item.value).b(0).s(0);
			p.i(0).i(o.owner.id).i(o.id).i(-1);
		}
		return p;
	}

	/** Kind 95: buy orders (id, buyer, item, the three prices, level, count left). */
	Packet buyList(int type, int itemId, Store.Hero hero) {
		Store.Item wanted = hero.findItem(itemId);
		List<Order> found = new ArrayList<Order>();
		for (Order o : orders) {
			if (o.buy && (type == 1 ? o.owner == hero : type == 3 || wanted != null && o.owner != hero && o.item.name.equals(wanted.name))) {
				found.add(o);
			}
		}
		Packet p = new Packet(95, type).s(found.size());
		for (Order o : found) {
			p.i(o.id).utf(o.owner.name).utf(o.item.name).i(o.priceA).i(o.priceB).i(o.priceC).s(1).s(o.item.count);
		}
		return p;
	}

	/** Kind 94 a=5: "slot,count,A,B,C,itemId;" of a bag item; a sale takes the items, a buy order the money. */
	Packet place(String data, int priceType, Store.Hero hero) {
		String[] f = data.replace(";", "").split(",");
		int[] v = new int[6];
		for (int k = 0; k < 6; k++) {
			try {
				v[k] = Integer.parseInt(f[k].trim());
			} catch (RuntimeException e) {
				return Packet.error(94, -1, "The order is not complete.");
			}
		}
		Store.Item item = hero.findItem(v[5]);
		int count = v[1];
		if (item == null || count <= 0 || v[2] < 0 || v[3] < 0 || v[4] < 0) {
			return Packet.error(94, -1, "The order is not complete.");
		}
		Order order = new Order();
		order.id = nextOrderId++;
		order.owner = hero;
		order.buy = priceType == 2;
		order.priceA = v[2];
		order.priceB = v[3];
		order.priceC = v[4];
		if (order.buy) {
			if (hero.money1 < v[2] * count || hero.money2 < v[3] * count || hero.money3 < v[4] * count) {
				return Packet.error(94, -1, "You do not have that much money.");
			}
			hero.money1 -= v[2] * count;
			hero.money2 -= v[3] * count;
			hero.money3 -= v[4] * count;
			order.item = item.copy(0, count);
		} else {
			if (count > item.count) {
				return Packet.error(94, -1, "You do not have that many.");
			}
			order.item = take(hero, item, count);
		}
		orders.add(order);
		store.changed.add(hero);
		// a sale answers "put up for sale"; a buy order shows the hero's buy orders with it
		return order.buy ? buyList(1, 0, hero) : new Packet(94, 3);
	}

	/** count of a bag item: the item itself when all of it goes, else a new stack split off. */
	Store.Item take(Store.Hero hero, Store.Item item, int count) {
		if (count == item.count) {
			hero.remove(item);
			return item;
		}
		item.count -= count;
		return item.copy(store.nextItemId++, count);
	}

	/** Kind 94 status 1: all of a sale into the buyer's bag, its price from the buyer to the seller. */
	Packet buy(Order order, Store.Hero hero) {
		if (hero.money1 < order.priceA || hero.money2 < order.priceB || hero.money3 < order.priceC) {
			return Packet.error(94, -1, "You do not have that much money.");
		}
		if (!hero.add(order.item)) {
			return Packet.error(94, -1, "Your bag is full.");
		}
		orders.remove(order);
		pay(hero, order.owner, order.priceA, order.priceB, order.priceC);
		order.owner.notices.add(hero.name + " bought your " + order.item.name + ".");
		store.changed.add(hero);
		return new Packet(94, 1);
	}

	/** Kind 94 status 3: count of the hero's item at bag slot pos to the buyer, the held money to the hero. */
	Packet sellTo(Order order, int count, int pos, Store.Hero hero) {
		Store.Item item = pos >= 0 && pos < hero.slots.length ? hero.slots[pos] : null;
		if (item == null || !item.name.equals(order.item.name) || count <= 0 || count > item.count || count > order.item.count) {
			return Packet.error(94, -1, "You cannot sell that to this order.");
		}
		boolean room = false;
		for (int k = 20; k < 50; k++) {
			room |= order.owner.slots[k] == null;
		}
		if (!room) {
			return Packet.error(94, -1, order.owner.name + "'s bag is full.");
		}
		order.owner.add(take(hero, item, count));
		order.item.count -= count;
		if (order.item.count == 0) {
			orders.remove(order);
		}
		hero.money1 += order.priceA * count;
		hero.money2 += order.priceB * count;
		hero.money3 += order.priceC * count;
		order.owner.notices.add(hero.name + " sold you " + count + " " + item.name + ".");
		store.changed.add(hero);
		return new Packet(94, 3);
	}

	static void pay(Store.Hero from, Store.Hero to, int a, int b, int c) {
		from.money1 -= a;
		from.money2 -= b;
		from.money3 -= c;
		to.money1 += a;
		to.money2 += b;
		to.money3 += c;
	}

	// ------------------------------------------------------------------ the alchemist

	/** A formula the command offers: count of material make one product, for gold. */
	void addRecipe(int command, String product, String material, int count, int gold) {
		Recipe recipe = new Recipe();
		recipe.product = new Store.Item();
		recipe.product.id = store.nextItemId++;
		recipe.product.name = product;
		recipe.product.description = product;
		recipe.product.type = 30;
		recipe.product.count = 1;
		recipe.materials.add(material);
		recipe.counts.add(count);
		recipe.gold = gold;
		List<Recipe> list = recipes.get(command);
		if (list == null) {
			list = new ArrayList<Recipe>();
			recipes.put(command, list);
		}
		list.add(recipe);
	}

	/**
	 * Kinds 76 and 108: the formulas of the command cmd, each the product (World.readItem), three
	 * materials (i16 id, name, u8 count; the id is the hero's own item of that name, so the client
	 * counts what the bag holds, or -1 when it has none; 0 an unused slot) and the three costs.
	 */
	Packet formulas(int kind, Map<String, String> req, Store.Hero hero) {
		List<Recipe> list = recipes.get(Game.num(req, "cmd", -1));
		if (list == null) {
			return new Packet(kind, 0).s(0);
		}
		Packet p = new Packet(kind, 0).s(list.size());
		for (Recipe recipe : list) {
			recipe.product.write(p, hero.id);
			for (int k = 0; k < 3; k++) {
				if (k < recipe.materials.size()) {
					int id = -1;
					for (Store.Item item : hero.items()) {
						if (item.name.equals(recipe.materials.get(k))) {
							id = item.sent();
						}
					}
					p.s(id).utf(recipe.materials.get(k)).b(recipe.counts.get(k));
				} else {
					p.s(0).utf("").b(0);
				}
			}
			p.i(recipe.gold).i(recipe.silver).i(recipe.gems);
		}
		return p;
	}

	/**
	 * Kind 77 with id: composes the formula whose product has that id: its materials and costs
	 * are taken, the product goes into the bag; the answer is the product at its bag cell.
	 */
	Packet compose(int productId, Store.Hero hero) {
		Recipe recipe = null;
		for (List<Recipe> list : recipes.values()) {
			for (Recipe r : list) {
				if (r.product.named(productId)) {
					recipe = r;
				}
			}
		}
		if (recipe == null) {
			return Packet.error(77, -1, "There is no such formula.");
		}
		List<Store.Item> used = new ArrayList<Store.Item>();
		for (int k = 0; k < recipe.materials.size(); k++) {
			Store.Item found = null;
			for (Store.Item item : hero.items()) {
				if (item.name.equals(recipe.materials.get(k)) && item.count >= recipe.counts.get(k)) {
					found = item;
				}
			}
			if (found == null) {
				return Packet.error(77, -1, "You do not have the materials.");
			}
			used.add(found);
		}
		if (hero.money1 < recipe.gold || hero.money2 < recipe.silver || hero.money3 < recipe.gems) {
			return Packet.error(77, -1, "You do not have that much money.");
		}
		Store.Item product = made(recipe);
		if (!hero.add(product)) {
			return Packet.error(77, -1, "Your bag is full.");
		}
		for (int k = 0; k < used.size(); k++) {
			Store.Item item = used.get(k);
			item.count -= recipe.counts.get(k);
			if (item.count == 0) {
				hero.remove(item);
			}
		}
		hero.money1 -= recipe.gold;
		hero.money2 -= recipe.silver;
		hero.money3 -= recipe.gems;
		store.changed.add(hero);
		Packet p = new Packet(77, 0).s(1);
		product.write(p, hero.id);
		return p;
	}

	/** An item a formula makes: it can be broken down again (Item.flags 2, which the decompose screen offers). */
	static class Made extends Store.Item {
		@Override
		void write(Packet p, int ownerId) {
			p.i(id).utf(name).utf(description).b(type).b(0).b(0).b(0).b(2);
			p.s(equipRow).s(bagSlot).s(count).i(0).i(0).i(0);
			p.s(0).s(0).s(0).b(0).b(0).b(0).b(effect).s(value).b(0).s(0);
			p.i(0).i(ownerId).i(0).i(-1);
		}
	}

	/** One new product of the formula. */
	Store.Item made(Recipe recipe) {
		Made item = new Made();
		item.id = store.nextItemId++;
		item.name = recipe.product.name;
		item.description = recipe.product.description;
		item.type = recipe.product.type;
		item.count = 1;
		return item;
	}

	Recipe recipeOf(String product) {
		for (List<Recipe> list : recipes.values()) {
			for (Recipe r : list) {
				if (r.product.name.equals(product)) {
					return r;
				}
			}
		}
		return null;
	}

	/**
	 * Control 14, decompose, of the item with that id: one of it gives back the materials of the
	 * formula that makes it; the hero is told in a notice (the chat answer the client waits for).
	 */
	void decompose(Store.Hero hero, int itemId) {
		Store.Item item = hero.findItem(itemId);
		Recipe recipe = item == null ? null : recipeOf(item.name);
		if (recipe == null) {
			hero.notices.add("That cannot be broken down.");
			return;
		}
		if (item.count > 1) {
			item.count--;
		} else {
			hero.remove(item);
		}
		StringBuilder got = new StringBuilder();
		for (int k = 0; k < recipe.materials.size(); k++) {
			Store.Item material = new Store.Item();
			material.id = store.nextItemId++;
			material.name = recipe.materials.get(k);
			material.description = material.name;
			material.type = 30;
			material.count = recipe.counts.get(k);
			hero.add(material);
			got.append(k > 0 ? ", " : "").append(material.name).append(" x").append(material.count);
		}
		store.changed.add(hero);
		hero.notices.add(item.name + " is broken down into " + got + ".");
	}

	// ------------------------------------------------------------------ the monster almanac

	void addMonster(String name, int level, int rank) {
		Monster monster = new Monster();
		monster.id = 5001 + monsters.size();
		monster.name = name;
		monster.level = level;
		monster.rank = rank;
		monsters.add(monster);
	}

	/**
	 * Kind 53: without id the almanac (id, name, level, the challenge id, 1: all known, rank) and
	 * the hero's challenges today and a day's limit, with id the one entry a challenge is for
	 * (id, name, level).
	 */
	Packet almanac(Map<String, String> req, Store.Hero hero) {
		int id = Game.num(req, "id", -1);
		if (id < 0) {
			Packet p = new Packet(53, 0).s(monsters.size());
			for (Monster m : monsters) {
				p.i(m.id).utf(m.name).b(m.level).i(m.id).b(1).b(m.rank);
			}
			Integer made = challenges.get(hero.id);
			return p.b(made == null ? 0 : made).b(CHALLENGES_A_DAY);
		}
		for (Monster m : monsters) {
			if (m.id == id) {
				return new Packet(53, 0).i(m.id).utf(m.name).b(m.level);
			}
		}
		return Packet.error(53, -1, "There is no such monster.");
	}

	/**
	 * The challenge of an almanac monster (a type 0 control naming its id, MainView.addControl):
	 * counted for the hero, the monster to fight, its stats grown with its level; null when the
	 * id is no almanac monster.
	 */
	Battles.Monster challenge(Store.Hero hero, int id) {
		for (Monster m : monsters) {
			if (m.id == id) {
				Integer made = challenges.get(hero.id);
				challenges.put(hero.id, made == null ? 1 : made + 1);
				return new Battles.Monster(m.id, m.name, -1, -1, m.level, 30 * m.level, 20, 6 * m.level, 0, 50 * m.level);
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ pets

	/**
	 * A pet in a bag (item type 27): its level and six stats in the order MixPetView shows them
	 * (stat codes 4, 5, 9, 8, 7, 6); the item's id is also the pet's id, which the client reads
	 * (World.readItem) and names the pet by.
	 */
	static class Pet extends Store.Item {
		int level;
		int[] stats = new int[6];

		@Override
		void write(Packet p, int ownerId) {
			p.i(id).utf(name).utf(description).b(27).b(0).b(0).b(level).b(0);
			p.s(equipRow).s(bagSlot).s(count).i(gold).i(silver).i(copper);
			p.s(0).s(0).s(0).b(0).b(0).b(0).b(0).s(0).b(0).s(0);
			p.i(id).i(ownerId).i(0).i(-1);
		}

		/** A pet of its own (bought from the shop's), known by its id. */
		@Override
		Pet copy(int newId, int newCount) {
			Pet pet = new Pet();
			pet.id = newId;
			pet.name = name;
			pet.description = description;
			pet.type = 27;
			pet.count = 1;
			pet.gold = gold;
			pet.level = level;
			pet.stats = stats.clone();
			return pet;
		}
	}

	/** The chance in 100 a fusion takes (the stand-in's fusions always take). */
	static final int FUSION_RATE = 100;

	static int number(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	Pet pet(Store.Hero hero, int id) {
		Store.Item item = hero.findItem(id);
		return item instanceof Pet ? (Pet) item : null;
	}

	/**
	 * Kind 44: the fusion screen's figures of the pet picked on side s (1 the main pet l, 0 the
	 * second pet r): the side, its six stats, three enhance levels (none), the rate, the talent.
	 */
	Packet petInfo(Map<String, String> req, Store.Hero hero) {
		int side = Game.num(req, "s", 0);
		Pet pet = pet(hero, Game.num(req, side == 1 ? "l" : "r", -1));
		if (pet == null) {
			return Packet.error(44, -1, "You have no such pet.");
		}
		Packet p = new Packet(44, 0).i(side);
		for (int stat : pet.stats) {
			p.i(stat);
		}
		return p.i(0).i(0).i(0).i(FUSION_RATE).i(0);
	}

	/**
	 * xcombinepet MAIN_SLOT MAIN_ID SECOND_SLOT SECOND_ID: the second pet is used up; the main
	 * pet makes way for the new one in its place, a level up, each stat the higher of the two.
	 */
	String combinePets(Store.Hero hero, String arg) {
		String[] f = arg.split("\\s+");
		Pet main = f.length == 4 ? pet(hero, number(f[1])) : null;
		Pet second = f.length == 4 ? pet(hero, number(f[3])) : null;
		if (main == null || second == null || main == second) {
			return "Choose two of your pets to fuse.";
		}
		Pet fused = new Pet();
		fused.id = store.nextItemId++;
		fused.name = main.name;
		fused.description = main.description;
		fused.type = 27;
		fused.count = 1;
		fused.level = main.level + 1;
		for (int k = 0; k < 6; k++) {
			fused.stats[k] = Math.max(main.stats[k], second.stats[k]);
		}
		hero.remove(second);
		hero.remove(main);
		hero.add(fused);
		store.changed.add(hero);
		return main.name + " and " + second.name + " fused into " + fused.name + " of level " + fused.level + ".";
	}
}
