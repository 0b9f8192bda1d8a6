package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game server's achievements, titles, matches, arena and weddings (the real one
 * can't be had here): answers those requests in the layouts World and MainView read, from what
 * the players did and what it keeps (Store, the fields below).
 */
class Ranks {
	/**
	 * The achievements, each reached by what the hero has: id, grade, name, what it asks, the
	 * gold it gives, the title it gives.
	 */
	static final Object[][] ACHIEVEMENTS = { { 1, 1, "Good company", "Have a friend", 100, "Friendly" },
			{ 2, 1, "Seasoned", "Reach level 5", 200, "Veteran" } };

	final Store store;
	/** Where an arena challenge is fought (Game sets it). */
	Battles battles;

	Ranks(Store store) {
		this.store = store;
		// the arena's first places: heroes of the stand-in's own, with no client (played by it)
		for (int k = 0; k < RIVALS.length; k++) {
			Store.Hero rival = new Store.Hero();
			rival.id = store.nextHeroId++;
			rival.name = RIVALS[k];
			rival.level = 22 - k;
			rival.appearance = 0x10;
			rival.hp = rival.maxHp();
			rival.mp = rival.maxMp();
			arena.add(rival);
		}
	}

	/** How far the hero is with an achievement, in percent, and what it has so far. */
	static int progress(int id, Store.Hero hero) {
		return id == 1 ? Math.min(100, hero.friends.size() * 100) : Math.min(100, hero.level * 20);
	}

	static String condition(int id, Store.Hero hero) {
		return id == 1 ? "friends: " + hero.friends.size() : "level: " + hero.level;
	}

	static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static Object[] achievement(int id) {
		for (Object[] a : ACHIEVEMENTS) {
			if ((Integer) a[0] == id) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Kind 107: type 1 the achievements (Achievement.readFrom), type 2 the titles the hero has won
	 * (Achievement.readBrief); page o of n rows.
	 */
	Packet achievements(Map<String, String> req, Store.Hero hero) {
		int type = Game.num(req, "ty", 1);
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Object[] a : ACHIEVEMENTS) {
			if (type == 1 || hero.claimed.contains(a[0])) {
				rows.add(a);
			}
		}
		int count = Math.max(1, Game.num(req, "n", 10));
		int from = Math.min(rows.size(), Math.max(0, Game.num(req, "o", 0)) * count);
		int to = Math.min(rows.size(), from + count);
		Packet p = new Packet(107, type == 1 ? 1 : 2).s(to - from);
		for (Object[] a : rows.subList(from, to)) {
			int id = (Integer) a[0];
			p.s(id).b((Integer) a[1]);
			if (type == 1) {
				p.utf((String) a[2]).utf((String) a[3]).utf(condition(id, hero)).b(progress(id, hero));
				p.i(0).utf("").b(0).i(0).i((Integer) a[4]).i(0).i(0);
			}
			p.utf((String) a[5]);
		}
		return p;
	}

	/** xachievereward id grade: the gold and the title of a reached achievement, once. */
	String claim(String arg, Store.Hero hero) {
		String[] words = arg.split("\\s+");
		Object[] a = achievement(number(words[0]));
		if (a == null) {
			return "No such achievement.";
		}
		if (hero.claimed.contains(a[0])) {
			return "The reward of " + a[2] + " is already taken.";
		}
		if (progress((Integer) a[0], hero) < 100) {
			return a[2] + " is not reached yet.";
		}
		hero.claimed.add((Integer) a[0]);
		hero.money1 += (Integer) a[4];
		return "You receive " + a[4] + " gold and the title " + a[5] + ".";
	}

	/**
	 * xsettitle id grade: wears the title of a won achievement (0 0: none); the server's
	 * xalter_title tells the client ("x" for none).
	 */
	String setTitle(String arg, Store.Hero hero) {
		String[] words = arg.split("\\s+");
		Object[] a = achievement(number(words[0]));
		if (a != null && !hero.claimed.contains(a[0])) {
			return "You have not won the title " + a[5] + ".";
		}
		hero.title = a == null ? "" : (String) a[5];
		hero.commands.add("xalter_title " + hero.id + " " + (a == null ? "x" : hero.title));
		return "";
	}

	// ------------------------------------------------------------------ the arena

	/** Challenges a day, and the gold a started minute of cooldown costs to clear. */
	static final int TRIES_A_DAY = 5;
	static final int CLEAN_COST = 10;
	/** The stand-in's own arena heroes, first place first (levels 22 down). */
	static final String[] RIVALS = { "Bram", "Cole", "Dara" };

	/** The heroes who joined the arena, first place first. */
	final List<Store.Hero> arena = new ArrayList<Store.Hero>();
	/** Per hero id: challenges left, challenges bought, end of the cooldown (ms). */
	final Map<Integer, long[]> arenaState = new java.util.HashMap<Integer, long[]>();
	/** The arena fights fought, first fought first: challenger, rival, the winner (1 the challenger, 2 the rival), time (ms). */
	final List<Object[]> arenaFights = new ArrayList<Object[]>();
	/** What each hero's arena screen shows (the list mode it last asked for). */
	final Map<Integer, Integer> arenaMode = new java.util.HashMap<Integer, Integer>();

	/**
	 * Kind 118 (a: 99 open, 1 join, 2 to 5 a tab, 6 challenge the p1-th of the list, 7 the setting
	 * tab refreshed, 8 (p1 2) challenge the p2-th from 1, 9 a player, 10 buy a challenge (p3 1) or
	 * clear the cooldown (p3 2)).
	 */
	Packet arena(Map<String, String> req, Store.Hero hero) {
		int action = Game.num(req, "a", 0);
		long[] state = arenaState.get(hero.id);
		if ((action == 6 || action == 8) && state != null) {
			int row = action == 6 ? Game.num(req, "p1", -1) : Game.num(req, "p2", 0) - 1;
			Store.Hero rival = row >= 0 && row < arena.size() ? arena.get(row) : null;
			if (rival == null || rival == hero) {
				return Packet.error(118, -1, "No such player to challenge.");
			}
			if (state[0] <= 0) {
				return Packet.error(118, -1, "You have no challenges left today.");
			}
			state[0]--;
			final Battles.Fight fight = battles.arena(hero, rival);
			// won against a hero ranked above it, the challenger takes its place and it the challenger's
			fight.paid = () -> {
				arenaFights.add(new Object[] { hero, rival, fight.winner, System.currentTimeMillis() });
				int mine = arena.indexOf(hero);
				int theirs = arena.indexOf(rival);
				if (fight.winner == 1 && theirs >= 0 && theirs < mine) {
					arena.set(theirs, hero);
					arena.set(mine, rival);
				}
			};
			// status 28: a battle, which the battle list after it opens
			return new Packet(118, 28);
		}
		if (action == 1) {
			if (state != null) {
				return Packet.error(118, -1, "You are in the arena already.");
			}
			arena.add(hero);
			arenaState.put(hero.id, new long[] { TRIES_A_DAY, 0, 0 });
			return new Packet(118, 1);
		}
		if (action == 9) {
			// a player's screen: p1 1 the p2-th of the list, 2 the hero of id p2
			int p2 = Game.num(req, "p2", -1);
			Store.Hero shown = Game.num(req, "p1", 0) != 1 ? store.heroes.get(p2) : p2 >= 0 && p2 < arena.size() ? arena.get(p2) : null;
			if (shown == null) {
				return Packet.error(118, -1, "No such player.");
			}
			Packet p = new Packet(118, 9);
			shown.writeShown(p);
			shown.writeBag(p);
			return p;
		}
		if (action >= 2 && action <= 5 || action == 7) {
			// 7: the setting tab again, the arena record made from the hero as it is now
			arenaMode.put(hero.id, action);
		} else if (action == 10 && state != null) {
			if (Game.num(req, "p3", 0) == 1) {
				state[0]++;
				state[1]++;
			} else {
				long minutes = (Math.max(0, state[2] - System.currentTimeMillis()) + 59999) / 60000;
				if (hero.money1 < minutes * CLEAN_COST) {
					return Packet.error(118, -1, "You do not have that much gold.");
				}
				hero.money1 -= minutes * CLEAN_COST;
				state[2] = 0;
			}
		} else if (action != 99) {
			return Packet.error(118, -1, Game.UNAVAILABLE);
		}
		int mode = state == null || action == 99 || !arenaMode.containsKey(hero.id) ? 2 : arenaMode.get(hero.id);
		Packet p = new Packet(118, 0).b(state == null ? 0 : 1).b(mode);
		if (state != null) {
			writeArena(p, hero, "", 0, 0);
			p.b((int) state[0]).b(TRIES_A_DAY).i((int) (Math.max(0, state[2] - System.currentTimeMillis()) >> 32));
			p.i((int) Math.max(0, state[2] - System.currentTimeMillis())).i((int) state[1]).i(CLEAN_COST);
		}
		int count = mode == 2 || mode == 4 ? Math.min(arena.size(), state == null ? 5 : arena.size()) : 0;
		// 3: the hero's own fights (ArenaView.BattleListAdapter), the last fought first
		List<Object[]> fights = new ArrayList<Object[]>();
		for (Object[] fight : arenaFights) {
			if (mode == 3 && (fight[0] == hero || fight[1] == hero)) {
				fights.add(0, fight);
			}
		}
		p.s(count + fights.size());
		for (Store.Hero other : arena.subList(0, count)) {
			writeArena(p, other, "", 0, 0);
			p.b(0).b(0).i(0).i(0).i(0).i(0);
		}
		for (Object[] fight : fights) {
			writeArena(p, (Store.Hero) fight[0], ((Store.Hero) fight[1]).name, (Integer) fight[2], (Long) fight[3]);
			p.b(0).b(0).i(0).i(0).i(0).i(0);
		}
		return p;
	}

	/** The common part of an arena record (World.readArenaPlayer), up to the record's time. */
	void writeArena(Packet p, Store.Hero hero, String other, int result, long time) {
		int rank = arena.indexOf(hero) + 1;
		p.i(hero.id).utf(hero.name).utf(other).s(hero.level).b(hero.appearance >> 4 & 7).i(rank).i(hero.id);
		p.b(result).i((int) (time >> 32)).i((int) time);
	}

	// ------------------------------------------------------------------ matches

	/** A match the stand-in drew between two heroes registered for the PK. */
	static class Match {
		int id;
		Store.Hero a;
		Store.Hero b;
		String time;
		/** The heroes who confirmed they take part (xapplymatch). */
		final List<Store.Hero> confirmed = new ArrayList<Store.Hero>();
	}

	/** Registered for the PK and not drawn yet, first come first. */
	final List<Store.Hero> pkWaiting = new ArrayList<Store.Hero>();
	final List<Store.Hero> pkRegistered = new ArrayList<Store.Hero>();
	final List<Match> matches = new ArrayList<Match>();

	/** xpk_server_apply: registers the hero for the PK; two registered heroes are drawn into a match. */
	String registerPk(Store.Hero hero) {
		if (pkRegistered.contains(hero)) {
			return "You are registered already.";
		}
		pkRegistered.add(hero);
		if (pkWaiting.isEmpty()) {
			pkWaiting.add(hero);
			return "You are registered for the PK.";
		}
		Match match = new Match();
		match.id = matches.size() + 1;
		match.a = pkWaiting.remove(0);
		match.b = hero;
		match.time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
		matches.add(match);
		match.a.notices.add("Your match with " + hero.name + " is drawn.");
		return "You are registered for the PK; your match with " + match.a.name + " is drawn.";
	}

	/** Kind 47: the hero's matches (World.parseMatches: round 1 of group id, not played yet). */
	Packet matches(Store.Hero hero) {
		List<Match> own = new ArrayList<Match>();
		for (Match match : matches) {
			if (match.a == hero || match.b == hero) {
				own.add(match);
			}
		}
		Packet p = new Packet(47, 0).s(own.size());
		for (Match match : own) {
			p.i(match.id).utf(match.time).b(0).i(0).i(0).i(1).i(match.id).i(1);
		}
		return p;
	}

	/** Kind 48: a match's pairing as its report (id, one side, 1 when both confirmed, the other side). */
	Packet matchReports(Map<String, String> req) {
		int id = Game.num(req, "id", -1);
		if (id < 1 || id > matches.size()) {
			return Packet.error(48, -1, "No such match.");
		}
		Match match = matches.get(id - 1);
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(match.id);
		List<Integer> ready = new ArrayList<Integer>();
		ready.add(match.confirmed.size() == 2 ? 1 : 0);
		return new Packet(48, 0).i(match.id).ints(ids).texts(Game.list(match.a.name)).ints(ready).texts(Game.list(match.b.name));
	}

	/** xapplymatch id: the hero confirms it takes part in its match. */
	String applyMatch(String arg, Store.Hero hero) {
		int id = number(arg);
		Match match = id < 1 || id > matches.size() ? null : matches.get(id - 1);
		if (match == null || match.a != hero && match.b != hero) {
			return "That is not your match.";
		}
		if (match.confirmed.contains(hero)) {
			return "You have confirmed this match already.";
		}
		match.confirmed.add(hero);
		return "You take part in match " + id + ".";
	}

	// ------------------------------------------------------------------ weddings

	/** A wedding booked by a hero with its partner: state 0 booked, 1 begun, 2 the vows said. */
	static class Wedding {
		int id;
		Store.Hero husband;
		Store.Hero wife;
		/** 1099 a small wedding, 2099 a large one (the client's wedding kinds). */
		int kind;
		String time;
		int state;
		final List<Store.Hero> guests = new ArrayList<Store.Hero>();
	}

	final List<Wedding> weddings = new ArrayList<Wedding>();

	Wedding weddingOf(Store.Hero hero) {
		for (Wedding wedding : weddings) {
			if (wedding.state < 2 && (wedding.husband == hero || wedding.wife == hero)) {
				return wedding;
			}
		}
		return null;
	}

	/**
	 * The map update's section 10 (World.applyConfig) for a hero with a wedding booked: its kind
	 * (World.weddingType, which the vows dialog reads).
	 */
	void writeSettings(Packet p, Store.Hero hero) {
		Wedding wedding = weddingOf(hero);
		if (wedding != null) {
			p.b(10).texts(Game.list("weddingType", "" + wedding.kind));
		}
	}

	/** The other member of the hero's team of two, or null. */
	static Store.Hero partner(Store.Hero hero) {
		if (hero.team == null || hero.team.members.size() != 2) {
			return null;
		}
		return hero.team.members.get(hero.team.members.get(0) == hero ? 1 : 0);
	}

	/**
	 * Kind 50 (World.parseWeddings), kd the wedding kind: type 2 the weddings booked, then a free
	 * one at the next hour for the hero and its partner (the team's other member); type 3 the
	 * weddings the hero is invited to.
	 */
	Packet weddingList(Map<String, String> req, Store.Hero hero) {
		int type = Game.num(req, "ty", 0);
		int kind = Game.num(req, "kd", 1099);
		List<Wedding> rows = new ArrayList<Wedding>();
		for (Wedding wedding : weddings) {
			if (wedding.kind == kind && (type == 2 || wedding.guests.contains(hero))) {
				rows.add(wedding);
			}
		}
		Packet p = new Packet(50, 0).s(rows.size() + (type == 2 ? 1 : 0));
		for (Wedding wedding : rows) {
			p.utf(wedding.husband.name).utf(wedding.wife.name).i(0).i(0).i(kind).utf(kind == 2099 ? "large" : "small");
			p.b(1).i(wedding.id).b(kind == 2099 ? 2 : 1).utf(wedding.time);
		}
		if (type == 2) {
			Store.Hero partner = partner(hero);
			p.utf("").utf("").i(0).i(0).i(kind).utf(kind == 2099 ? "large" : "small");
			p.b(0).i(partner == null ? -1 : partner.id).b(kind == 2099 ? 2 : 1).utf(nextHour());
		}
		return p;
	}

	static String nextHour() {
		return new java.text.SimpleDateFormat("HH:00").format(new java.util.Date(System.currentTimeMillis() + 3600000));
	}

	/** The wedding commands (xwedding_apply partner type, _invite id, _ready, _start, _vows, _candy, _restart). */
	String weddingCommand(String command, String arg, Store.Hero hero) {
		Wedding wedding = weddingOf(hero);
		if (command.equals("xwedding_apply")) {
			String[] words = arg.split("\\s+");
			Store.Hero partner = store.heroes.get(number(words[0]));
			if (partner == null || partner != partner(hero)) {
				return "Your partner must be in your team.";
			}
			if (wedding != null || weddingOf(partner) != null) {
				return "A wedding is booked already.";
			}
			wedding = new Wedding();
			wedding.id = weddings.size() + 1;
			wedding.husband = hero;
			wedding.wife = partner;
			wedding.kind = words.length > 1 && number(words[1]) == 2 ? 2099 : 1099;
			wedding.time = nextHour();
			weddings.add(wedding);
			store.changed.add(hero);
			store.changed.add(partner);
			partner.notices.add(hero.name + " booked your wedding for " + wedding.time + ".");
			return "Your wedding with " + partner.name + " is booked for " + wedding.time + ".";
		}
		if (command.equals("xwedding_candy") || command.equals("xwedding_restart")) {
			return coupleCommand(command, hero);
		}
		if (wedding == null) {
			if (command.equals("xwedding_ready")) {
				hero.commands.add("xalter_wedding_ready -1");
				return "";
			}
			return "You have no wedding booked.";
		}
		if (command.equals("xwedding_invite")) {
			Store.Hero guest = store.heroes.get(number(arg));
			if (guest == null || guest == wedding.husband || guest == wedding.wife) {
				return "No such guest.";
			}
			if (!wedding.guests.contains(guest)) {
				wedding.guests.add(guest);
				guest.notices.add(hero.name + " invites you to the wedding at " + wedding.time + ".");
			}
			return guest.name + " is invited to your wedding.";
		}
		if (command.equals("xwedding_ready")) {
			hero.commands.add("xalter_wedding_ready " + wedding.state);
		} else if (command.equals("xwedding_start") && wedding.state < 2) {
			// begun already: the state again, for a client signed in anew (its own state back at 0)
			wedding.state = 1;
			wedding.husband.commands.add("xalter_wedding_state 1");
			wedding.wife.commands.add("xalter_wedding_state 1");
		} else if (command.equals("xwedding_vows") && wedding.state == 1) {
			wedding.state = 2;
			return wedding.husband.name + " and " + wedding.wife.name + " are married.";
		} else {
			return command + ": " + Game.UNAVAILABLE;
		}
		return "";
	}

	/**
	 * xwedding_candy: each guest of the hero's wedding, booked or held, gets a Wedding candy;
	 * xwedding_restart: the wedding is booked again, at the next hour, to be held anew.
	 */
	String coupleCommand(String command, Store.Hero hero) {
		Wedding wedding = null;
		for (Wedding kept : weddings) {
			wedding = kept.husband == hero || kept.wife == hero ? kept : wedding;
		}
		if (wedding == null) {
			return "You have no wedding booked.";
		}
		Store.Hero partner = wedding.husband == hero ? wedding.wife : wedding.husband;
		if (command.equals("xwedding_restart")) {
			wedding.state = 0;
			wedding.time = nextHour();
			store.changed.add(hero);
			store.changed.add(partner);
			partner.notices.add(hero.name + " booked your wedding again for " + wedding.time + ".");
			return "Your wedding with " + partner.name + " is booked again for " + wedding.time + ".";
		}
		if (wedding.guests.isEmpty()) {
			return "Your wedding has no guests to give candy to.";
		}
		StringBuilder names = new StringBuilder();
		for (Store.Hero guest : wedding.guests) {
			Store.Item candy = new Store.Item();
			candy.id = store.nextItemId++;
			candy.name = "Wedding candy";
			candy.description = "From the wedding of " + wedding.husband.name + " and " + wedding.wife.name + ".";
			candy.type = 30;
			candy.count = 1;
			if (guest.add(candy)) {
				store.changed.add(guest);
				guest.notices.add(hero.name + " gives you a Wedding candy.");
				names.append(names.length() > 0 ? ", " : "").append(guest.name);
			}
		}
		return "Wedding candy for " + names + ".";
	}

	/** Kind 40, type 16: the players one may invite to a wedding (everyone else), as Game.playerList writes rows. */
	Packet guests(Map<String, String> req, Store.Hero hero) {
		List<Store.Hero> players = new ArrayList<Store.Hero>();
		for (Store.Hero other : store.heroes.values()) {
			if (other != hero) {
				players.add(other);
			}
		}
		int page = Math.max(0, Game.num(req, "pg", 0));
		int from = Math.min(players.size(), page * 20);
		int to = Math.min(players.size(), from + 20);
		Packet p = new Packet(40, 0).s(to - from);
		for (Store.Hero player : players.subList(from, to)) {
			p.i(player.id);
			player.writeInfo(p);
			Social.writeRelation(p, player, 16);
		}
		return p;
	}
}
