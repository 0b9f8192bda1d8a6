package stub.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game server's farms and homes (the real one can't be had here): a hero
 * registers a home (xhome_register) and gets a farm of four buildings on a map of its own (map id
 * 0x10000000 | owner id, type 2, which the server's "xenter_farm owner" takes the client to);
 * the farm's page and buildings (kind 105, World.parseFarm), building, upgrading and deleting,
 * producing and harvesting (the produce goes to the farm store, bag 3), a guard (its price sent
 * as the setting farmGuardPrice), stealing from another hero's farm, the list of homes (kind 50)
 * and blessing one (xhome_bless, a visit; the visits are kind 50's type 1), the home's
 * two buildings (kind 51, upgraded by xhome_upgrade1/2; their list, kind 52, and the item each
 * gives once a day, xhome_get_item), the home store (kind 49, xhomestore_put/_get), and map 121
 * that the farm's Return leads to.
 */
final class Farms {

	/** World's Map.setTypeFlagA: the farm map of an owner id. */
	static final int FARM_MAP = 0x10000000;
	/** The map the farm's Return leads to (MainView: a jump control to 121). */
	static final int RETURN_MAP = 121;
	/** The farm store's cells in the hero's slots (bag 3: Game.bag). */
	static final int STORE_FROM = 110;
	static final int STORE_TO = 140;
	/** The home store's room (kind 49). */
	static final int HOME_STORE = 20;
	/** A guard's price a level, in money1 as the farm's upgrades (xfarmguarder; the setting farmGuardPrice). */
	static final int GUARD_PRICE = 100;
	/** What a home building gives by xhome_get_item: once in this time (ms). */
	static final long GIFT_EVERY = 24 * 3600000L;

	static class Farm {
		Store.Hero owner;
		int type;
		int guardLevel;
		long guardUntil;
		final Building[] buildings = new Building[4];
		/** The home's level: one more for each ten blessings. */
		int homeLevel = 1;
		/** Who blessed the home (xhome_bless), each once. */
		final java.util.Set<Integer> blessedBy = new java.util.HashSet<Integer>();
		/** The levels of the home's main (kind 1) and side (kind 2) buildings, and when each last gave its item. */
		final int[] homeBuildings = { 1, 1 };
		final long[] gaveAt = new long[2];
		/** The home store's items, each at its store id (its bagSlot). */
		final List<Store.Item> stored = new ArrayList<Store.Item>();
		int nextStoreId = 1;
	}

	/** A building: its kind (1 pond, 2 mine, 3 wood, 4 field: FarmBuilding.getTypeName), level and produce. */
	static class Building {
		int slot;
		int kind;
		int level = 1;
		/** FarmBuilding.state: 0 free, 1 working, 2 stolen from. */
		int state;
		int grade;
		long readyAt;
	}

	/** When each hero blessed another's home (a visit, xhome_bless), the last day's, by hero id. */
	private final Map<Integer, List<Long>> visits = new java.util.HashMap<Integer, List<Long>>();
	private final Store store;
	private final Map<Integer, Farm> farms = new LinkedHashMap<Integer, Farm>();

	Farms(Store store, Realm realm) throws IOException {
		this.store = store;
		if (!realm.places.containsKey(RETURN_MAP)) {
			realm.add(RETURN_MAP, "Map " + RETURN_MAP, 250, 120, 0, 0);
		}
	}

	/** The farm on a map, or null. */
	Farm onMap(int map) {
		return (map & FARM_MAP) != 0 ? farms.get(map & ~FARM_MAP) : null;
	}

	/** The map header's type (2: a farm) and farm owner and guard (Game.state, World.parseMapPacket). */
	int mapType(int map) {
		return onMap(map) != null ? 2 : 0;
	}

	int owner(int map) {
		Farm farm = onMap(map);
		return farm != null ? farm.owner.id : -1;
	}

	int guard(int map) {
		Farm farm = onMap(map);
		return farm != null && farm.guardUntil > System.currentTimeMillis() ? farm.guardLevel : -1;
	}

	/** The map update's section 10 (World.applyConfig): the guards' prices, levels 1 to 4. */
	static void writeSettings(Packet p) {
		p.b(10).texts(Game.list("farmGuardPrice", GUARD_PRICE + "," + 2 * GUARD_PRICE + "," + 3 * GUARD_PRICE + "," + 4 * GUARD_PRICE));
	}

	/** A jump control to a farm's map: the hero is on it. */
	void travel(Store.Hero hero, int map) {
		if (onMap(map) != null) {
			hero.map = map;
		}
	}

	/**
	 * Kind 105 (buildPosQuery): type 1 the farm of hero id (a refusal when it has none: the page
	 * that offers one), type 2 its buildings, type 3 the building in slot arg of the farm the hero
	 * is on.
	 */
	Packet query(int type, int id, int arg, Store.Hero hero) {
		Farm farm = type == 3 ? onMap(hero.map) : farms.get(id);
		if (farm == null) {
			return Packet.error(105, -1, "There is no farm here.");
		}
		Packet p = new Packet(105, type);
		if (type == 1) {
			long left = Math.max(0, farm.guardUntil - System.currentTimeMillis());
			p.i(farm.owner.id).utf(farm.owner.name).b(left > 0 ? farm.guardLevel : 0).i((int) (left / 1000));
		}
		if (type == 3) {
			if (arg < 0 || arg >= farm.buildings.length) {
				return Packet.error(105, -1, "There is no such building.");
			}
			p.b(1);
			write(p, farm.buildings[arg]);
			return p;
		}
		p.b(farm.buildings.length);
		for (Building building : farm.buildings) {
			write(p, building);
		}
		return p;
	}

	/** A building as World.parseFarm and FarmBuilding.readFrom read it (no upgrade block). */
	static void write(Packet p, Building b) {
		int left = (int) Math.max(0, (b.readyAt - System.currentTimeMillis() + 999) / 1000);
		p.b(b.slot).b(b.state).i(b.state == 1 ? left : 0);
		p.b(b.slot).b(b.kind).b(b.level).i(0).b(-1);
	}

	/**
	 * Kind 50, list type 0: the registered homes, a page of 20 (page), in World.parseHomes'
	 * layout: owner, title, level, type, home id (the owner's id).
	 */
	Packet homes(int page) {
		List<Farm> all = new ArrayList<Farm>(farms.values());
		int from = Math.min(all.size(), Math.max(0, page) * 20);
		int to = Math.min(all.size(), from + 20);
		Packet p = new Packet(50, 0).s(to - from);
		for (Farm farm : all.subList(from, to)) {
			p.utf(farm.owner.name).utf(farm.owner.title).i(farm.homeLevel).s(farm.type).i(farm.owner.id);
		}
		return p;
	}

	/**
	 * Kind 50, list type 1 (World.parseHomeVisits): the hero's visits to other homes in the last
	 * day and the minutes until the first of them is a day old.
	 */
	Packet homeVisits(Store.Hero hero) {
		List<Long> times = visits.containsKey(hero.id) ? visits.get(hero.id) : new ArrayList<Long>();
		long now = System.currentTimeMillis();
		while (!times.isEmpty() && now - times.get(0) >= GIFT_EVERY) {
			times.remove(0);
		}
		long left = times.isEmpty() ? 0 : times.get(0) + GIFT_EVERY - now;
		return new Packet(50, 1).i(times.size()).i((int) ((left + 59999) / 60000));
	}

	/** Kind 51: the hero's home building of a kind (1 main, 2 side), the level its upgrade reaches and the cost. */
	Packet homeBuilding(int kind, Store.Hero hero) {
		Farm farm = farms.get(hero.id);
		if (farm == null || kind < 1 || kind > 2) {
			return Packet.error(51, -1, farm == null ? "You have no home yet." : "There is no such building.");
		}
		int level = farm.homeBuildings[kind - 1];
		// World.parseBuilding: id, the level reached, the three costs, minutes, the item needed (none), kind, buff, time left
		Packet p = new Packet(51, 0).b(kind).b(level + 1).i(upgradeCost(level)).i(0).i(0).i(0);
		return p.utf("").i(0).i(0).i(kind).i(0).i(0);
	}

	/** Kind 52: the home's buildings (id, name) whose item can be taken now. */
	Packet homeBuildings(Store.Hero hero) {
		Farm farm = farms.get(hero.id);
		if (farm == null) {
			return Packet.error(52, -1, "You have no home yet.");
		}
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int k = 0; k < 2; k++) {
			if (System.currentTimeMillis() - farm.gaveAt[k] >= GIFT_EVERY) {
				rows.add(java.util.Arrays.asList(String.valueOf(k + 1), buildingName(k + 1) + " " + farm.homeBuildings[k]));
			}
		}
		Packet p = new Packet(52, 0).s(rows.size());
		for (List<String> row : rows) {
			p.texts(row);
		}
		return p;
	}

	/** Kind 49: the home store, its room and items (World.parseFarmStore). */
	Packet homeStore(Store.Hero hero) {
		Farm farm = farms.get(hero.id);
		if (farm == null) {
			return Packet.error(49, -1, "You have no home yet.");
		}
		Packet p = new Packet(49, 0).i(HOME_STORE).s(farm.stored.size());
		for (Store.Item item : farm.stored) {
			item.write(p, hero.id);
		}
		return p;
	}

	private static int upgradeCost(int level) {
		return 100 * level;
	}

	private static String buildingName(int kind) {
		return kind == 1 ? "Main building" : "Side building";
	}

	/** The home's upgrades, its buildings' items and its store; null when the command is not one of them. */
	private String homeCommand(String command, String[] args, Farm farm, Store.Hero hero) {
		if (command.startsWith("xhome_upgrade")) {
			int kind = command.endsWith("2") ? 2 : 1;
			int cost = upgradeCost(farm.homeBuildings[kind - 1]);
			if (hero.money1 < cost) {
				return "Upgrading needs " + cost + " money.";
			}
			hero.money1 -= cost;
			store.changed.add(hero);
			return "The " + buildingName(kind).toLowerCase() + " is now level " + ++farm.homeBuildings[kind - 1] + ".";
		}
		if (command.equals("xhome_get_item")) {
			int kind = num(args, 0);
			if (kind < 1 || kind > 2 || System.currentTimeMillis() - farm.gaveAt[kind - 1] < GIFT_EVERY) {
				return "This building has nothing for you now.";
			}
			Store.Item item = new Store.Item();
			item.id = store.nextItemId++;
			item.name = "Home gift " + kind;
			item.description = "From your home.";
			item.type = 910 + kind;
			item.count = farm.homeBuildings[kind - 1];
			if (!hero.add(item)) {
				return "Your bag is full.";
			}
			farm.gaveAt[kind - 1] = System.currentTimeMillis();
			store.changed.add(hero);
			return "You took " + item.count + " " + item.name + ".";
		}
		if (command.equals("xhomestore_put")) {
			Store.Item item = hero.findItem(num(args, 0));
			if (item == null || item.bagSlot < 20 || item.bagSlot >= 50) {
				return "There is no such item in your bag.";
			}
			if (farm.stored.size() >= HOME_STORE) {
				return "The home store is full.";
			}
			hero.remove(item);
			item.bagSlot = farm.nextStoreId++;
			farm.stored.add(item);
			store.changed.add(hero);
			hero.commands.add("xalter_store_id " + item.bagSlot);
			return item.name + " is in your home store.";
		}
		if (command.equals("xhomestore_get")) {
			for (Store.Item item : farm.stored) {
				if (item.bagSlot == num(args, 0)) {
					if (!hero.add(item)) {
						return "Your bag is full.";
					}
					farm.stored.remove(item);
					store.changed.add(hero);
					return item.name + " is back in your bag.";
				}
			}
			return "There is no such item in your home store.";
		}
		return null;
	}

	/** The farm and home commands; what each did, as the answer text. */
	String command(String command, String arg, Store.Hero hero) {
		String[] args = arg.length() == 0 ? new String[0] : arg.split("\\s+");
		Farm farm = farms.get(hero.id);
		if (command.equals("xhome_register") || command.equals("xfarmcreate")) {
			if (farm == null) {
				farm = new Farm();
				farm.owner = hero;
				for (int k = 0; k < farm.buildings.length; k++) {
					farm.buildings[k] = new Building();
					farm.buildings[k].slot = k;
					farm.buildings[k].kind = k + 1;
				}
				farms.put(hero.id, farm);
			} else if (command.equals("xhome_register")) {
				return "You already have a home.";
			}
			farm.type = command.equals("xfarmcreate") ? num(args, 0) : farm.type;
			hero.commands.add("xenter_farm " + hero.id);
			return command.equals("xfarmcreate") ? "Your farm is built." : "Your home is registered.";
		}
		if (command.equals("xhome_bless")) {
			Farm home = farms.get(num(args, 0));
			if (home == null) {
				return "There is no such home.";
			}
			if (!home.blessedBy.add(hero.id)) {
				return "You have blessed this home already.";
			}
			home.homeLevel = 1 + home.blessedBy.size() / 10;
			if (!visits.containsKey(hero.id)) {
				visits.put(hero.id, new ArrayList<Long>());
			}
			visits.get(hero.id).add(System.currentTimeMillis());
			return "You blessed the home of " + home.owner.name + ".";
		}
		if (command.equals("xfarmsteal")) {
			Farm other = onMap(hero.map);
			Building b = other == null ? null : building(other, num(args, 0));
			if (b == null || other.owner == hero) {
				return "There is nothing to steal here.";
			}
			if (b.state != 1 || b.readyAt > System.currentTimeMillis()) {
				return "Nothing is ready to steal.";
			}
			if (other.guardUntil > System.currentTimeMillis()) {
				return "The farm's guard stops you.";
			}
			b.state = 2;
			return give(hero, b, 20, 49, Math.max(1, b.grade * b.level / 2), "You stole ");
		}
		if (farm == null) {
			return "You have no farm yet.";
		}
		String said = homeCommand(command, args, farm, hero);
		if (said != null) {
			return said;
		}
		if (command.equals("xfarmdelete")) {
			farms.remove(hero.id);
			return "Your farm is removed.";
		}
		if (command.equals("xfarmguarder")) {
			int level = num(args, 0) + 1;
			if (level < 1 || level > 4) {
				return "There is no such guard.";
			}
			if (hero.money1 < GUARD_PRICE * level) {
				return "A guard of level " + level + " costs " + GUARD_PRICE * level + " gold.";
			}
			hero.money1 -= GUARD_PRICE * level;
			store.changed.add(hero);
			farm.guardLevel = level;
			farm.guardUntil = System.currentTimeMillis() + 24 * 3600000L;
			return "A guard of level " + level + " watches your farm for a day.";
		}
		Building b = building(farm, num(args, 0));
		if (b == null) {
			return "There is no such building.";
		}
		if (command.equals("xfarmupgrade")) {
			int cost = 100 * b.level;
			if (hero.money1 < cost) {
				return "Upgrading needs " + cost + " money.";
			}
			hero.money1 -= cost;
			b.level++;
			return "The building is now level " + b.level + ".";
		}
		if (command.equals("xfarmproduce")) {
			if (b.state == 1) {
				return "The building is already working.";
			}
			b.grade = Math.max(1, Math.min(4, num(args, 1)));
			b.state = 1;
			// a second for each grade
			b.readyAt = System.currentTimeMillis() + 1000L * b.grade;
			return "Production started.";
		}
		if (command.equals("xfarmharvest")) {
			if (b.state == 0 || b.readyAt > System.currentTimeMillis()) {
				return "Nothing is ready yet.";
			}
			int amount = b.grade * b.level / (b.state == 2 ? 2 : 1);
			b.state = 0;
			return give(hero, b, STORE_FROM, STORE_TO - 1, Math.max(1, amount), "You harvested ");
		}
		return command + ": This is not available on this server.";
	}

	private static Building building(Farm farm, int slot) {
		return slot >= 0 && slot < farm.buildings.length ? farm.buildings[slot] : null;
	}

	/** The produce of a building as an item in the first free cell from..to of the hero's slots. */
	private String give(Store.Hero hero, Building b, int from, int to, int count, String said) {
		for (int k = from; k <= to; k++) {
			if (hero.slots[k] == null) {
				Store.Item item = new Store.Item();
				item.id = store.nextItemId++;
				item.name = "Produce " + b.kind;
				item.description = "From a farm.";
				item.type = 900 + b.kind;
				item.count = count;
				item.bagSlot = k;
				hero.slots[k] = item;
				return said + count + " " + item.name + ".";
			}
		}
		return "There is no room for the produce.";
	}

	private static int num(String[] args, int index) {
		try {
			return Integer.parseInt(args[index]);
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
