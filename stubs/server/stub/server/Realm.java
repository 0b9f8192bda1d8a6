package stub.server;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game server's realm (the real one can't be had here): the maps it keeps and
 * the world map that shows them (kind 90), travel between them, the help pages (kind 96), and
 * world wars (one from the start) and their review (kind 27), in the layouts World reads
 * (parseWorldMapData, parseHelp, parseWarReview).
 */
class Realm {

	/** A map the server keeps: its tiles are the home map's, under its own name. */
	static class Place {
		int id;
		String name;
		/** Where its pointer stands on the world map (design units from the map's corner). */
		int x;
		int y;
		/** The levels that may enter (0: no bound). */
		int minLevel;
		int maxLevel;
		byte[] data;
	}

	/** A country players found: its head (the founder) and its members, the head first. */
	static class Country {
		int id;
		String name;
		int level = 1;
		final List<Store.Hero> members = new ArrayList<Store.Hero>();
		/** Its five notices, as its head wrote them (xmsg_modify, xmsg_modify2 to 5). */
		final String[] notices = { "", "", "", "", "" };
		/** The three currencies its members gave it (xcontribute). */
		final int[] treasury = new int[3];
		/** Its buildings by slot (0 to 14): {building id, level}. */
		final Map<Integer, int[]> buildings = new java.util.TreeMap<Integer, int[]>();
		/** Opened by its head (xopen_country), its tax rate (xtaxrate_modify) and the fees to enter it in the three moneys (xenterfee_modify). */
		boolean open;
		int tax;
		final int[] fees = new int[3];
	}

	/** A country war: the attacker's head declared it on the defender. */
	static class War {
		int id;
		Country attacker;
		Country defender;
		long time;
	}

	final List<War> wars = new ArrayList<War>();

	/** A world war the server holds and the countries signed up for it. */
	static class WorldWar {
		int id;
		String title;
		long time;
		/** Who holds its land till a country signs up (the first signed up holds it then). */
		String holder = "Old kingdom";
		final List<Country> joined = new ArrayList<Country>();
	}

	final List<WorldWar> worldWars = new ArrayList<WorldWar>();

	/** The level from which a hero may found a country (World.countryOpenLevel). */
	static final int COUNTRY_LEVEL = 30;

	final Map<Integer, Country> countries = new LinkedHashMap<Integer, Country>();
	private int nextCountryId = 1;

	/** The maps by id; ids above 10 are the world map's places (1 to 10 name world maps). */
	final Map<Integer, Place> places = new LinkedHashMap<Integer, Place>();
	private final byte[] homeData;

	/** homeData: Map.readMapData bytes of the home map (map 1). */
	Realm(byte[] homeData) throws IOException {
		this.homeData = homeData;
		String home = new DataInputStream(new ByteArrayInputStream(homeData)).readUTF();
		add(Store.HOME_MAP, home, 0, 0, 0, 0);
		add(11, "Map 11", 60, 100, 0, 0);
		add(12, "Map 12", 160, 220, 20, 0);
		addWorldWar("Border war");
	}

	/** A world war the server holds, starting in an hour. */
	WorldWar addWorldWar(String title) {
		WorldWar war = new WorldWar();
		war.id = worldWars.size() + 1;
		war.title = title;
		war.time = System.currentTimeMillis() + 3600000L;
		worldWars.add(war);
		return war;
	}

	/** Keeps a map with the home map's tiles under the given name. */
	Place add(int id, String name, int x, int y, int minLevel, int maxLevel) throws IOException {
		Place place = new Place();
		place.id = id;
		place.name = name;
		place.x = x;
		place.y = y;
		place.minLevel = minLevel;
		place.maxLevel = maxLevel;
		int nameLength = 2 + ((homeData[0] & 255) << 8 | homeData[1] & 255);
		Packet data = new Packet(0).utf(name);
		data.raw(java.util.Arrays.copyOfRange(homeData, nameLength, homeData.length));
		byte[] bytes = data.payload();
		// Packet(0) starts with its kind byte: the map's bytes follow it.
		place.data = java.util.Arrays.copyOfRange(bytes, 1, bytes.length);
		places.put(id, place);
		return place;
	}

	byte[] mapData(int id) {
		Place place = places.get(id);
		return place == null ? homeData : place.data;
	}

	/**
	 * Kind 90: map -1 (or 1) the world map, status 1: its places (WorldMapData.readFrom and the
	 * text its enter dialog shows), an empty grid; another map the place's refresh (its id as
	 * status).
	 */
	Packet worldMap(int map) {
		if (map > 10 && places.containsKey(map)) {
			return new Packet(90, map);
		}
		if (map != -1 && map != 1) {
			return Packet.error(90, -1, "There is no world map " + map + ".");
		}
		List<Place> shown = new ArrayList<Place>();
		for (Place place : places.values()) {
			if (place.id > 10) {
				shown.add(place);
			}
		}
		Packet p = new Packet(90, 1).s(shown.size());
		for (Place place : shown) {
			p.s(place.id).utf(place.name).s(place.x).s(place.y).b(10).b(10).b(place.minLevel).b(place.maxLevel);
			p.utf(levels(place));
		}
		return p.b(0).b(0);
	}

	static String levels(Place place) {
		if (place.minLevel > 0 && place.maxLevel > 0) {
			return "Levels " + place.minLevel + " to " + place.maxLevel + ".";
		}
		if (place.minLevel > 0) {
			return "Level " + place.minLevel + " and up.";
		}
		return place.maxLevel > 0 ? "Up to level " + place.maxLevel + "." : "All levels.";
	}

	/** A jump control (type 10) to a kept map: the hero is on it, at (x, y) when that is on the map. */
	boolean travel(Store.Hero hero, int map, int x, int y, int cols, int rows) {
		if (!places.containsKey(map)) {
			return false;
		}
		hero.map = map;
		if (x >= 0 && y >= 0 && x < cols && y < rows) {
			hero.x = x;
			hero.y = y;
		}
		return true;
	}

	/**
	 * Kind 96: ty 0, the help index (type 0), a row for each NPC of the home map, its name, with
	 * its tile as id and flag (the match screen's help talks to the NPC there); id and ty an
	 * NPC's tile, its page (type 1), its name over the names of what it offers.
	 */
	Packet help(int x, int y, Collection<Npcs.Npc> npcs) {
		List<Npcs.Npc> rows = new ArrayList<Npcs.Npc>();
		for (Npcs.Npc npc : npcs) {
			if (npc.map == Store.HOME_MAP && (y == 0 || npc.x == x && npc.y == y)) {
				rows.add(npc);
			}
		}
		Packet p = new Packet(96, y != 0 ? 1 : 0).s(rows.size());
		for (Npcs.Npc npc : rows) {
			List<String> offers = new ArrayList<String>(npc.optionTexts);
			offers.addAll(npc.hintTexts);
			offers.addAll(npc.actionTexts);
			p.i(npc.x).utf(npc.name).utf(y != 0 ? String.join("\n", offers) : npc.name).utf("").b(0).b(0).b(npc.y).i(0);
			p.utf("").utf("").i(0).utf("");
		}
		return p;
	}

	/**
	 * Kind 84: the countries, as the social screen's home page lists them: the tip state (1, the
	 * usual tip), the total, then a row each (id, name, level, members).
	 */
	Packet countryList() {
		Packet p = new Packet(84, 0).i(1).i(countries.size()).s(countries.size());
		List<Country> newestFirst = new ArrayList<Country>(countries.values());
		java.util.Collections.reverse(newestFirst);
		for (Country country : newestFirst) {
			p.texts(Game.list("" + country.id, country.name, "" + country.level, "" + country.members.size()));
		}
		return p;
	}

	/** The country text commands; the answer says what was done. */
	String countryCommand(String command, String arg, Store.Hero hero) {
		if (command.equals("xcountry_create")) {
			if (arg.length() == 0) {
				return "Please enter a name for the country.";
			}
			if (hero.level < COUNTRY_LEVEL) {
				return "Countries are founded from level " + COUNTRY_LEVEL + " on.";
			}
			if (hero.country != 0) {
				return "You are in a country already.";
			}
			for (Country other : countries.values()) {
				if (other.name.equalsIgnoreCase(arg)) {
					return "The name " + other.name + " is already taken.";
				}
			}
			found(arg, hero);
			return "You founded the country " + arg + ".";
		}
		Country country = countries.get(hero.country);
		if (command.startsWith("xmsg_modify")) {
			String slot = command.substring("xmsg_modify".length());
			int index = slot.length() == 0 ? 0 : Game.num(Game.parse("n=" + slot), "n", 0) - 1;
			if (country == null || hero.countryRank != 4) {
				return "Only the head of a country writes its notices.";
			}
			if (index < 0 || index >= country.notices.length) {
				return "There is no such notice.";
			}
			country.notices[index] = arg;
			return "The notice is changed.";
		}
		if (command.equals("xcontribute")) {
			return contribute(arg, hero, country);
		}
		if (command.equals("xcountryacceptinvite")) {
			return acceptInvite(arg, hero);
		}
		if (command.startsWith("xcountrybuild") || command.equals("xcountryupgrade")) {
			return build(command, arg, hero, country);
		}
		if (command.equals("xcountryleave") || command.equals("xcountrydismiss")) {
			if (country == null) {
				return "You are in no country.";
			}
			boolean head = hero.countryRank == 4;
			if (command.equals("xcountryleave") == head) {
				return head ? "The head of a country dismisses it instead." : "Only the head of a country dismisses it.";
			}
			for (Store.Hero member : new ArrayList<Store.Hero>(head ? country.members : java.util.Collections.singletonList(hero))) {
				leave(member);
			}
			if (head) {
				countries.remove(country.id);
			}
			return head ? "The country " + country.name + " is dismissed." : "You left the country " + country.name + ".";
		}
		if (command.equals("xjoinworldwar")) {
			return joinWorldWar(arg, hero, country);
		}
		if (command.equals("xthrone")) {
			return passThrone(arg, hero, country);
		}
		if (command.equals("xcountryjoin")) {
			return askToJoin(arg, hero);
		}
		if (command.equals("xcountryaccept") || command.equals("xcountryupgraderank") || command.equals("xcountrydegraderank")
				|| command.equals("xcountrykick")) {
			return rankCommand(command, arg, hero, country);
		}
		if (command.equals("xopen_country") || command.equals("xtaxrate_modify") || command.equals("xenterfee_modify")) {
			return headCommand(command, arg, hero, country);
		}
		return command + ": This is not available on this server.";
	}

	/** xjoinworldwar ID DATE: the head signs its country up for the world war with that id. */
	String joinWorldWar(String arg, Store.Hero hero, Country country) {
		if (country == null || hero.countryRank != 4) {
			return "Only the head of a country joins a world war.";
		}
		int id = Game.num(Game.parse("n=" + arg.split("\\s+")[0]), "n", 0);
		for (WorldWar war : worldWars) {
			if (war.id == id) {
				if (war.joined.contains(country)) {
					return country.name + " is signed up already.";
				}
				war.joined.add(country);
				return country.name + " joined the " + war.title + ".";
			}
		}
		return "There is no such world war.";
	}

	/**
	 * xthrone MEMBER (the member's model id): the head hands its country to that member, who becomes
	 * its head (rank 4, listed first); the former head stays as a member (7, the accepted rank).
	 */
	String passThrone(String arg, Store.Hero hero, Country country) {
		if (country == null || hero.countryRank != 4) {
			return "Only the head of a country passes its throne.";
		}
		int id = Game.num(Game.parse("n=" + arg), "n", 0);
		for (Store.Hero member : country.members) {
			if (member.id == id && member != hero) {
				country.members.remove(member);
				country.members.add(0, member);
				rank(member, 4);
				rank(hero, 7);
				return member.name + " is now the head of " + country.name + ".";
			}
		}
		return "There is no such member.";
	}

	/** A member's new rank; its client is told by xalter_countryrank. */
	static void rank(Store.Hero hero, int rank) {
		hero.countryRank = rank;
		hero.commands.add("xalter_countryrank " + rank);
	}

	/** A new country with the hero as its head. */
	Country found(String name, Store.Hero head) {
		Country country = new Country();
		country.id = nextCountryId++;
		country.name = name;
		countries.put(country.id, country);
		join(country, head, 4);
		return country;
	}

	/** The hero joins the country; its client is told by the server's commands. */
	static void join(Country country, Store.Hero hero, int rank) {
		country.members.add(hero);
		hero.country = country.id;
		hero.countryName = country.name;
		hero.countryRank = rank;
		hero.commands.add("xalter_controlid " + country.id);
		hero.commands.add("xalter_countryrank " + rank);
		hero.commands.add("xalter_countryname " + country.name);
	}

	/** The hero leaves its country; its client is told by xreset_country (with the country's id). */
	void leave(Store.Hero hero) {
		Country country = countries.get(hero.country);
		if (country != null) {
			country.members.remove(hero);
			hero.commands.add("xreset_country " + country.id);
		}
		hero.country = 0;
		hero.countryName = "";
		hero.countryRank = 0;
	}

	/**
	 * A country invitation (a type-41 control from the inviter's client, to the invited): the head
	 * or its deputy (ranks 4 and 3, whom the client lets invite) asks a hero in no country; the
	 * invited finds it among its requests (Social.writeSections) and a notice tells of it.
	 */
	void invite(Store.Hero hero, Store.Hero other) {
		Country country = countries.get(hero.country);
		if (country == null || hero.countryRank != 4 && hero.countryRank != 3 || other == null || other.country != 0
				|| other.countryInvites.contains(hero.id)) {
			return;
		}
		other.countryInvites.add(hero.id);
		other.notices.add(hero.name + " invites you to join the country " + country.name + ".");
	}

	/**
	 * xcountryacceptinvite INVITER (the request's amount): the hero joins the inviter's country with
	 * the rank the client gives an accepted member (7, MainView's member menu).
	 */
	String acceptInvite(String arg, Store.Hero hero) {
		Integer inviter = Integer.valueOf(Game.num(Game.parse("n=" + arg), "n", 0));
		if (!hero.countryInvites.remove(inviter)) {
			return "There is no such invitation.";
		}
		if (hero.country != 0) {
			return "You are in a country already.";
		}
		for (Country country : countries.values()) {
			for (Store.Hero member : country.members) {
				if (member.id == inviter && (member.countryRank == 4 || member.countryRank == 3)) {
					join(country, hero, 7);
					return "You joined the country " + country.name + ".";
				}
			}
		}
		return "That country is gone.";
	}

	/** Country ranks from the asker (1) up, as the client's member menu orders them (Common.RANK_LADDER): 7 6 5 2 3 4. */
	static final String RANK_LADDER = "1765234";

	/**
	 * xcountryjoin COUNTRY (Solo on its overview): the hero asks to join; it is listed among the
	 * members with rank 1, which the head's member menu offers to accept (Common.getMemberOptions),
	 * and its client learns of the country only when the head accepts.
	 */
	String askToJoin(String arg, Store.Hero hero) {
		Country country = countries.get(Game.num(Game.parse("n=" + arg), "n", 0));
		if (hero.country != 0) {
			return "You are in a country already.";
		}
		if (country == null) {
			return "There is no such country.";
		}
		country.members.add(hero);
		hero.country = country.id;
		hero.countryName = country.name;
		hero.countryRank = 1;
		country.members.get(0).notices.add(hero.name + " asks to join " + country.name + ".");
		return "You asked to join " + country.name + ".";
	}

	/**
	 * xcountryaccept, xcountryupgraderank, xcountrydegraderank, xcountrykick MEMBER (its model id),
	 * by the client's rules for the member menu (Common): an asker (rank 1) is accepted by the head
	 * or its deputy (4 or 3) as a member of rank 7; on RANK_LADDER a rank below the hero's is raised
	 * one step while it stays below, or lowered one step down to 7; a lower rank is put out of the country.
	 */
	String rankCommand(String command, String arg, Store.Hero hero, Country country) {
		int id = Game.num(Game.parse("n=" + arg), "n", 0);
		Store.Hero member = null;
		for (Store.Hero one : country == null || hero.countryRank == 1 ? new ArrayList<Store.Hero>() : country.members) {
			member = one.id == id && one != hero ? one : member;
		}
		if (member == null) {
			return "There is no such member.";
		}
		int rank = member.countryRank;
		int step = RANK_LADDER.indexOf('0' + rank), own = RANK_LADDER.indexOf('0' + hero.countryRank);
		if (command.equals("xcountryaccept") && rank == 1 && (hero.countryRank == 4 || hero.countryRank == 3)) {
			country.members.remove(member);
			join(country, member, 7);
			member.notices.add("You joined the country " + country.name + ".");
			return member.name + " joined " + country.name + ".";
		}
		if (command.equals("xcountryupgraderank") && step >= 1 && step + 1 < own
				|| command.equals("xcountrydegraderank") && step >= 2 && step < own) {
			rank(member, RANK_LADDER.charAt(command.equals("xcountryupgraderank") ? step + 1 : step - 1) - '0');
			return member.name + "'s rank is now " + member.countryRank + ".";
		}
		if (command.equals("xcountrykick") && step < own) {
			leave(member);
			member.notices.add(hero.name + " put you out of the country " + country.name + ".");
			return member.name + " is out of " + country.name + ".";
		}
		return "You cannot do that to " + member.name + ".";
	}

	/**
	 * The head's own: xopen_country opens the country (the state its record carries, 1: open),
	 * xtaxrate_modify RATE sets its tax rate, xenterfee_modify M1 M2 M3 the fees to enter it.
	 */
	String headCommand(String command, String arg, Store.Hero hero, Country country) {
		if (country == null || hero.countryRank != 4) {
			return "Only the head of a country does that.";
		}
		String[] words = arg.split("\\s+");
		if (command.equals("xopen_country")) {
			country.open = true;
			return "The country " + country.name + " is open.";
		}
		if (command.equals("xtaxrate_modify")) {
			country.tax = Game.num(Game.parse("n=" + words[0]), "n", country.tax);
			return "The tax rate of " + country.name + " is " + country.tax + "%.";
		}
		for (int k = 0; k < 3; k++) {
			country.fees[k] = k < words.length ? Game.num(Game.parse("n=" + words[k]), "n", country.fees[k]) : country.fees[k];
		}
		return "The fees to enter " + country.name + " are " + country.fees[0] + ", " + country.fees[1] + " and " + country.fees[2] + ".";
	}

	/** The lowest war fee in each of the two moneys (the client's minWarMoney1 and 2). */
	static final int MIN_WAR_MONEY = 100;

	/**
	 * The map update's section 10 (settings, World.applyConfig) for a hero in a country: its
	 * country's two moneys, the lowest war fee, and the country a declaration goes to (the newest
	 * other country; -1 when there is none).
	 */
	void writeSettings(Packet p, Store.Hero hero) {
		Country own = countries.get(hero.country);
		if (own == null) {
			return;
		}
		int target = -1;
		for (Country other : countries.values()) {
			target = other != own ? other.id : target;
		}
		p.b(10).texts(Game.list("countryMoney1", "" + own.treasury[0], "countryMoney2", "" + own.treasury[1], "minWarMoney1",
				"" + MIN_WAR_MONEY, "minWarMoney2", "" + MIN_WAR_MONEY, "warCountryId", "" + target));
	}

	/**
	 * Kind 25: without a country id the country wars (WorldWar.read records: id, title, time,
	 * the time shown, the defender, levels, server, the attacker, three moneys, attacker id,
	 * defender id, winner id, countries, state); with one, the hero's country declares war on it,
	 * paying the fee (money1, money2) from its treasury.
	 */
	Packet warList(int countryId, int money1, int money2, Store.Hero hero) {
		if (countryId > 0) {
			Country own = countries.get(hero.country);
			Country other = countries.get(countryId);
			if (own == null || hero.countryRank != 4) {
				return Packet.error(25, -1, "Only the head of a country declares war.");
			}
			if (other == null || other == own) {
				return Packet.error(25, -1, "There is no such country to fight.");
			}
			if (money1 < 0 || money2 < 0 || money1 > own.treasury[0] || money2 > own.treasury[1]) {
				return Packet.error(25, -1, "The country treasury does not have that much.");
			}
			if (money1 < MIN_WAR_MONEY && money2 < MIN_WAR_MONEY) {
				return Packet.error(25, -1, "The war fee is too low.");
			}
			own.treasury[0] -= money1;
			own.treasury[1] -= money2;
			declare(own, other);
		}
		Packet p = new Packet(25, 0).s(wars.size());
		for (War war : wars) {
			String shown = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(war.time));
			p.i(war.id).utf("").l(war.time).utf(shown).utf(war.defender.name).b(0).b(0).utf("").utf(war.attacker.name);
			p.i(0).i(0).i(0).i(war.attacker.id).i(war.defender.id).i(0).s(2).s(2).b(0);
		}
		return p;
	}

	/**
	 * Kind 83, type 4 (a country's overview, Country war, and its fee confirmed): the hero's country
	 * declares war on the country (its war fee is the record's, 0 here); the answer is that
	 * country's record for the overview, or a refusal.
	 */
	Packet declareOn(int countryId, Store.Hero hero) {
		Country own = countries.get(hero.country);
		Country other = countries.get(countryId);
		if (own == null || hero.countryRank != 4) {
			return Packet.error(83, -1, "Only the head of a country declares war.");
		}
		if (other == null || other == own) {
			return Packet.error(83, -1, "There is no such country to fight.");
		}
		declare(own, other);
		return country(3, other.id);
	}

	War declare(Country attacker, Country defender) {
		War war = new War();
		war.id = wars.size() + 1;
		war.attacker = attacker;
		war.defender = defender;
		war.time = System.currentTimeMillis();
		wars.add(war);
		return war;
	}

	/** Kind 85: a country's members from offset on, count of them (Model.read records, flags 3). */
	Packet members(int countryId, int offset, int count) {
		Country country = countries.get(countryId);
		if (country == null) {
			return Packet.error(85, -1, "There is no such country.");
		}
		int from = Math.min(Math.max(0, offset), country.members.size());
		int to = Math.min(country.members.size(), from + Math.max(1, count));
		Packet p = new Packet(85, 0).s(to - from);
		for (Store.Hero member : country.members.subList(from, to)) {
			member.writeModel(p);
		}
		return p;
	}

	/**
	 * Kind 26: the world wars (WorldWar.read records: id, title, time, the time shown, the time
	 * entry closes (its start), levels, server, its holder, moneys, ids, countries, state),
	 * then the id of the one the hero's country joined (-1: none).
	 */
	Packet worldWarList(Store.Hero hero) {
		Packet p = new Packet(26, 0).s(worldWars.size());
		int own = -1;
		for (WorldWar war : worldWars) {
			for (Country country : war.joined) {
				own = country.id == hero.country ? war.id : own;
			}
			String shown = new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(war.time));
			p.i(war.id).utf(war.title).l(war.time).utf(shown).utf(shown).b(0).b(0).utf("");
			p.utf(war.joined.isEmpty() ? war.holder : war.joined.get(0).name).i(0).i(0).i(0).i(0).i(0).i(0);
			p.s(8).s(war.joined.size()).b(0);
		}
		return p.i(own);
	}

	/**
	 * Kind 27 of a world war (id -1: the one the hero's country joined, else the first): type 1 its
	 * countries (id, name, state 1), type 2 a row each [country, hold rate, army value], type 3 a
	 * row for each node [node, holder, coordinates]. Its nodes are the world map's places, the
	 * countries holding one each in the order they signed up; a country's army is its members'
	 * levels summed.
	 */
	Packet warReview(int type, int id, Store.Hero hero) {
		WorldWar war = worldWars.isEmpty() ? null : worldWars.get(0);
		for (WorldWar other : worldWars) {
			war = other.id == id || id == -1 && other.joined.contains(countries.get(hero.country)) ? other : war;
		}
		if (war == null || type < 1 || type > 3) {
			return Packet.error(27, -1, "There is no such world war.");
		}
		List<Place> nodes = new ArrayList<Place>();
		for (Place place : places.values()) {
			if (place.id > 10) {
				nodes.add(place);
			}
		}
		Packet p = new Packet(27, type).s(type == 3 ? nodes.size() : war.joined.size());
		for (int k = 0; k < (type == 3 ? nodes.size() : war.joined.size()); k++) {
			Country country = k < war.joined.size() ? war.joined.get(k) : null;
			if (type == 1) {
				p.i(country.id).utf(country.name).b(1);
			} else if (type == 2) {
				int army = 0;
				for (Store.Hero member : country.members) {
					army += member.level;
				}
				int held = k < nodes.size() ? 1 : 0;
				p.texts(Game.list(country.name, held * 100 / nodes.size() + "%", "" + army));
			} else {
				Place node = nodes.get(k);
				p.texts(Game.list(node.name, country == null ? "" : country.name, node.x + "," + node.y));
			}
		}
		return p;
	}

	/**
	 * xcountrybuild SLOT ID builds in a free slot, xcountryupgrade ID raises a building a level,
	 * xcountrybuildingremove ID pulls it down; only the head (rank 4) or its deputy (3) does.
	 */
	String build(String command, String arg, Store.Hero hero, Country country) {
		if (country == null || hero.countryRank != 4 && hero.countryRank != 3) {
			return "Only the head of a country builds.";
		}
		String[] words = arg.split("\\s+");
		try {
			if (command.equals("xcountrybuild")) {
				int slot = Integer.parseInt(words[0]);
				int id = Integer.parseInt(words[1]);
				if (slot < 0 || slot > 14 || country.buildings.containsKey(slot)) {
					return "That place is taken.";
				}
				country.buildings.put(slot, new int[] { id, 1 });
				return "The building is built.";
			}
			int id = Integer.parseInt(words[0]);
			for (Map.Entry<Integer, int[]> building : country.buildings.entrySet()) {
				if (building.getValue()[0] == id) {
					if (command.equals("xcountryupgrade")) {
						building.getValue()[1]++;
						return "The building is raised to level " + building.getValue()[1] + ".";
					}
					country.buildings.remove(building.getKey());
					return "The building is pulled down.";
				}
			}
			return "There is no such building.";
		} catch (RuntimeException e) {
			return "Which building, and where?";
		}
	}

	/**
	 * Kind 83: a country (World.parseCountry: its state, tax rate and fees to enter) with its buildings; the status says what the client
	 * does with it: 2 the building view (asked as type 2), 3 the overview (types 1 and 3).
	 */
	Packet country(int type, int countryId) {
		Country country = countries.get(countryId);
		if (country == null) {
			return Packet.error(83, -1, "There is no such country.");
		}
		String head = country.members.isEmpty() ? "" : country.members.get(0).name;
		Packet p = new Packet(83, type == 2 ? 2 : 3).i(country.id).utf(country.name).b(country.open ? 1 : 0).i(0).i(country.tax).i(0).i(0).i(0);
		p.utf(head).utf(head).utf("").utf(country.members.size() + " members").s(country.level).i(0).i(0).b(0).b(0);
		p.i(0).i(0).i(country.fees[0]).i(country.fees[1]).i(country.fees[2]).b(country.buildings.size());
		for (Map.Entry<Integer, int[]> building : country.buildings.entrySet()) {
			p.b(building.getKey()).i(building.getValue()[0]).s(building.getValue()[1]).i(0);
		}
		for (String notice : country.notices) {
			p.utf(notice);
		}
		return p;
	}

	/** xcontribute money1|money2|money3 AMOUNT: the hero gives its country that much of a currency. */
	String contribute(String arg, Store.Hero hero, Country country) {
		if (country == null) {
			return "You are in no country.";
		}
		String[] words = arg.split("\\s+");
		int amount = words.length > 1 ? Game.num(Game.parse("n=" + words[1]), "n", 0) : 0;
		int kind = java.util.Arrays.asList("money1", "money2", "money3").indexOf(words[0]);
		int[] purse = { hero.money1, hero.money2, hero.money3 };
		if (kind < 0 || amount <= 0) {
			return "The country takes money only.";
		}
		if (amount > purse[kind]) {
			return "You do not have that much.";
		}
		hero.money1 -= kind == 0 ? amount : 0;
		hero.money2 -= kind == 1 ? amount : 0;
		hero.money3 -= kind == 2 ? amount : 0;
		country.treasury[kind] += amount;
		return "You gave " + amount + " " + new String[] { "gold", "silver", "copper" }[kind] + " to " + country.name + ".";
	}
}
