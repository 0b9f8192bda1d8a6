package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game server's mercenaries (the real one can't be had here): the soldiers it
 * keeps for hire, searched a page at a time and hired (xbuysoldier), each hero's soldiers (kind
 * 45, World.parseMercenaries: the player record, its soldier id, its three costs and its rent's minutes left), joining
 * and leaving the hero's side (xsoldierjoin, xsoldierkick), dismissing (xremovesoldier, which
 * the server confirms with xalter_remove_soldier), giving back (xrecyclesoldier) and recovering
 * (xrecoversoldier, confirmed with xalter_recover_soldier); the other heroes for rent (kind 46,
 * command 40) and renting one (xrentplayer), which makes a soldier of it. A joined soldier stands
 * by its hero on the map and in its team, and fights at its side (Battles).
 */
final class Mercenaries {

	/** The results' page size (PageListView.create: 20 rows). */
	static final int PAGE = 20;
	/** The soldiers kept for hire. */
	static final int KEPT = 5;

	/** A rented hero's rent time (minutes). */
	static final int RENT_MINUTES = 60;

	static class Soldier {
		final Store.Hero record = new Store.Hero();
		int cost;
		Store.Hero owner;
		boolean joined;
		/** The hero rented as this soldier, null for one hired. */
		Store.Hero rented;
		/** When it was rented (ms). */
		long rentedAt;
	}

	private final Map<Integer, Soldier> soldiers = new HashMap<Integer, Soldier>();
	private final Store store;

	Mercenaries(Store store) {
		this.store = store;
		for (int k = 1; k <= KEPT; k++) {
			Soldier soldier = new Soldier();
			soldier.record.id = store.nextHeroId++;
			soldier.record.name = "Soldier " + k;
			soldier.record.level = k;
			soldier.record.hp = soldier.record.maxHp();
			soldier.record.mp = soldier.record.maxMp();
			soldier.cost = 100 * k;
			soldiers.put(soldier.record.id, soldier);
		}
	}

	/**
	 * Kind 45: with a kind (ty, the search's) the page s of the soldiers for hire; without it the
	 * hero's own soldiers.
	 */
	Packet list(Map<String, String> req, Store.Hero hero) {
		boolean search = req.containsKey("ty");
		List<Soldier> chosen = new ArrayList<Soldier>();
		for (Soldier soldier : soldiers.values()) {
			if (search ? soldier.owner == null : soldier.owner == hero) {
				chosen.add(soldier);
			}
		}
		int from = search ? Math.min(chosen.size(), Math.max(0, Game.num(req, "s", 0)) * PAGE) : 0;
		int to = search ? Math.min(chosen.size(), from + PAGE) : chosen.size();
		Packet p = new Packet(45, 0).s(to - from);
		for (Soldier soldier : chosen.subList(from, to)) {
			// World.readPlayer: the model, the maxima of life and mana, then the values (Player.setStat
			// bounds a value by its maximum), no skills
			Store.Hero r = soldier.record;
			r.writeModel(p);
			p.ints(java.util.Arrays.asList(2, r.maxHp(), 3, r.maxMp(), 0, r.hp, 1, r.mp));
			p.ints(new ArrayList<Integer>());
			// then the rent's minutes left (0 for a hired soldier: the stand-in keeps no hire time)
			long left = soldier.rented == null ? 0 : RENT_MINUTES - (System.currentTimeMillis() - soldier.rentedAt) / 60000;
			p.i(soldier.record.id).i(soldier.cost).i(0).i(0).i((int) Math.max(0, left));
		}
		return p;
	}

	/**
	 * Kind 46: without a team the other heroes for rent (World.parseRentPlayers: the player record,
	 * its team id, the hero's, and grade 0); with one that hero's rent (parseMercenaryRent: its
	 * skills, the three costs, percent, minutes, rent cost, loot count, flag).
	 */
	Packet rent(Map<String, String> req, Store.Hero hero) {
		if (!req.containsKey("team")) {
			List<Store.Hero> free = new ArrayList<Store.Hero>();
			for (Store.Hero other : store.heroes.values()) {
				if (other != hero && rentedAs(other) == null) {
					free.add(other);
				}
			}
			Packet p = new Packet(46, 0).s(free.size());
			for (Store.Hero other : free) {
				other.writePlayer(p);
				p.i(other.id).b(0);
			}
			return p;
		}
		Store.Hero other = store.heroes.get(Game.num(req, "team", 0));
		if (other == null || other == hero || rentedAs(other) != null) {
			return Packet.error(46, -1, "That player is not for rent.");
		}
		return new Packet(46, 0).ints(other.skills).ints(java.util.Arrays.asList(100 * other.level, 0, 0, 0, RENT_MINUTES, 0)).i(0).b(0);
	}

	/** The soldier the hero is rented as, or null. */
	private Soldier rentedAs(Store.Hero other) {
		for (Soldier soldier : soldiers.values()) {
			if (soldier.rented == other) {
				return soldier;
			}
		}
		return null;
	}

	/** The record of the soldier of that name, or null. */
	Store.Hero soldier(String name) {
		for (Soldier soldier : soldiers.values()) {
			if (soldier.record.name.equals(name)) {
				return soldier.record;
			}
		}
		return null;
	}

	/** The heroes around the hero on its map: every hero, and its joined soldiers at its tile. */
	List<Store.Hero> around(Store.Hero hero) {
		List<Store.Hero> around = new ArrayList<Store.Hero>(store.heroes.values());
		for (Store.Hero soldier : hero.soldiers) {
			soldier.map = hero.map;
			soldier.x = hero.x;
			soldier.y = hero.y;
			soldier.online = true;
			soldier.lastSeen = System.currentTimeMillis();
			around.add(soldier);
		}
		return around;
	}

	/** The mercenary commands; what each did, as the answer text. */
	String command(String command, String arg, Store.Hero hero) {
		if (command.equals("xrentplayer")) {
			return rentPlayer(arg, hero);
		}
		Soldier soldier;
		try {
			soldier = soldiers.get(Integer.valueOf(arg.split("\\s+")[0]));
		} catch (NumberFormatException e) {
			soldier = null;
		}
		if (command.equals("xbuysoldier")) {
			if (soldier == null || soldier.owner != null) {
				return "That soldier is not for hire.";
			}
			if (hero.money1 < soldier.cost) {
				return "Hiring " + soldier.record.name + " needs " + soldier.cost + " money.";
			}
			hero.money1 -= soldier.cost;
			soldier.owner = hero;
			return "You hired " + soldier.record.name + ".";
		}
		if (soldier == null || soldier.owner != hero) {
			return "That is not your soldier.";
		}
		String name = soldier.record.name;
		if (command.equals("xsoldierjoin") || command.equals("xsoldierkick")) {
			soldier.joined = command.equals("xsoldierjoin");
			hero.soldiers.remove(soldier.record);
			if (soldier.joined) {
				hero.soldiers.add(soldier.record);
			}
			return name + (soldier.joined ? " fights at your side." : " no longer fights at your side.");
		}
		if (command.equals("xremovesoldier") || command.equals("xrecyclesoldier")) {
			// dismissed or given back: for hire again, a given-back soldier at half its cost
			soldier.owner = null;
			soldier.joined = false;
			hero.soldiers.remove(soldier.record);
			if (soldier.rented != null) {
				soldiers.remove(soldier.record.id);
			}
			hero.money1 += command.equals("xrecyclesoldier") ? soldier.cost / 2 : 0;
			hero.commands.add("xalter_remove_soldier " + soldier.record.id);
			return name + " has left you.";
		}
		if (command.equals("xrecoversoldier")) {
			int healed = soldier.record.maxHp() - soldier.record.hp;
			soldier.record.hp = soldier.record.maxHp();
			if (healed > 0) {
				hero.commands.add("xalter_recover_soldier " + soldier.record.id + " " + soldier.record.hp);
			}
			return name + " is recovered.";
		}
		return command + ": This is not available on this server.";
	}

	/**
	 * xrentplayer (the rent view's confirmation: the hero's id, two skills, the three costs, the
	 * rent cost): the hero pays its rent and has the other hero as a soldier.
	 */
	private String rentPlayer(String arg, Store.Hero hero) {
		Store.Hero other;
		try {
			other = store.heroes.get(Integer.valueOf(arg.split("\\s+")[0]));
		} catch (NumberFormatException e) {
			other = null;
		}
		if (other == null || other == hero || rentedAs(other) != null) {
			return "That player is not for rent.";
		}
		Soldier soldier = new Soldier();
		soldier.rented = other;
		soldier.rentedAt = System.currentTimeMillis();
		soldier.cost = 100 * other.level;
		if (hero.money1 < soldier.cost) {
			return "Renting " + other.name + " needs " + soldier.cost + " money.";
		}
		hero.money1 -= soldier.cost;
		soldier.owner = hero;
		soldier.record.id = store.nextHeroId++;
		soldier.record.name = other.name;
		soldier.record.level = other.level;
		soldier.record.appearance = other.appearance;
		soldier.record.equipA = other.equipA;
		soldier.record.hp = soldier.record.maxHp();
		soldier.record.mp = soldier.record.maxMp();
		soldiers.put(soldier.record.id, soldier);
		return "You rented " + other.name + ".";
	}
}
