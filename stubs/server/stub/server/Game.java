package stub.server;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the game server (the real one can't be had here): answers each request World
 * builds ("c=<code>&k=<session>&..." or a text command) with the packets World's parse members
 * read, every answer computed from what the players sent before (Store).
 */
class Game {
	/** Answer kinds the client reads an error (negative status, text) from, of the requests not served below. */
	private static final int[] ERROR_KINDS = { 35, 38, 58, 68, 122 };
	/** A player whose client has been silent this long (ms) is no longer shown to others. */
	static final long IDLE_LIMIT = 120000;
	static final String UNAVAILABLE = "This is not available on this server.";

	static class Session {
		String key;
		Store.Account account;
		Store.Hero hero;
		String loginKey = "";
		/** Other players the client has been sent, by id. */
		final Set<Integer> seen = new HashSet<Integer>();
	}

	final Store store = new Store();
	final Shop shop = new Shop(store);
	final Realm realm;
	final Social social = new Social(store);
	final Market market = new Market(store);
	final Battles battles = new Battles(store);
	final Farms farms;
	final Mercenaries mercenaries;
	final Npcs npcs = new Npcs();
	final Rewards rewards = new Rewards();
	final Dailies dailies = new Dailies();
	final Map<String, Session> sessions = new HashMap<String, Session>();
	final byte[] mapData;
	final int mapCols;
	final int mapRows;
	final String host;
	int httpPort;
	int socketPort;
	private final Random random = new Random();
	/** Achievements, titles, matches, arena and weddings. */
	final Ranks ranks = new Ranks(store);

	/** mapData: Map.readMapData bytes of the home map (map 1). */
	Game(byte[] mapData, String host) throws IOException {
		this.mapData = mapData;
		this.host = host;
		realm = new Realm(mapData);
		farms = new Farms(store, realm);
		mercenaries = new Mercenaries(store);
		ranks.battles = battles;
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(mapData));
		in.readUTF();
		in.readUTF();
		in.readByte();
		mapCols = in.readUnsignedByte();
		mapRows = in.readUnsignedByte();
	}

	static Map<String, String> parse(String query) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query == null) {
			return params;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				params.put(name, URLDecoder.decode(value, "UTF-8"));
			} catch (Exception e) {
				params.put(name, value);
			}
		}
		return params;
	}

	static int num(Map<String, String> req, String name, int otherwise) {
		try {
			return Integer.parseInt(req.get(name).trim());
		} catch (Exception e) {
			return otherwise;
		}
	}

	static String text(Map<String, String> req, String name) {
		String value = req.get(name);
		return value == null ? "" : value;
	}

	/**
	 * One request; sessionKey is the key the connection last used (socket text commands carry
	 * none). Returns the answer packets, in order.
	 */
	synchronized List<Packet> handle(String request, String sessionKey) {
		Map<String, String> req;
		if (request.startsWith("c=")) {
			req = parse(request);
		} else {
			req = new HashMap<String, String>();
			req.put("c", "0");
			req.put("t", request);
		}
		String key = req.get("k");
		Session session = sessions.get(key == null || key.length() == 0 ? sessionKey : key);
		int code = num(req, "c", -1);
		List<Packet> answer = new ArrayList<Packet>();
		switch (code) {
		case 1:
			answer.add(serverList());
			break;
		case 2:
			answer.add(resetPassword(req));
			break;
		case 60:
			answer.add(login(req, 60));
			break;
		case 66:
			answer.add(register(req));
			break;
		default:
			if (session == null) {
				answer.add(code == 13 ? Packet.error(13, -1, "Please log in first.") : new Packet(126).s(-1).utf("Please log in first."));
			} else {
				if (session.hero != null) {
					session.hero.lastSeen = System.currentTimeMillis();
				}
				answer.add(handleSession(code, req, session));
				if (store.changed.remove(session.hero)) {
					// the hero's bag, money or kind changed: its player part comes first, after the
					// end of a battle, whose answer the client takes as the first packet, second
					answer.add(code == 33 ? 1 : 0, state(session, false, true, false));
				}
				if (session.hero != null) {
					// an arena challenge's battle list goes before its status 28: the client's battle
					// state, which that status enters, reads no answer but waits for the battle
					answer.addAll(code == 118 ? 0 : answer.size(), battles.takePending(session.hero));
				}
				if (session.hero != null && session.hero.online && (code == 13 || code == 15)) {
					Packet chat = unreadChat(session.hero, new Packet(15, 0), "");
					if (chat != null) {
						answer.add(chat);
					}
				}
			}
		}
		return answer;
	}

	private Packet handleSession(int code, Map<String, String> req, Session session) {
		switch (code) {
		case 54:
			return characterList(session, req.get("n"));
		case 61:
			return enterGame(req, session);
		case 64:
			return deleteCharacter(req, session);
		case 63:
			return createCharacter(req, session);
		case 100:
			return logout(req, session);
		case 28:
			return subPassword(req, session);
		case 115:
			return binding(req, session);
		default:
			break;
		}
		Store.Hero hero = session.hero;
		if (hero == null) {
			return new Packet(126).s(-1).utf("Please choose a character first.");
		}
		switch (code) {
		case 0:
		case 14:
			return commands(text(req, "t"), hero);
		case 13:
			return update(req, session);
		case 123:
			return moveToMap(req, session);
		case 15:
			return chat(req, hero);
		case 129:
			return npcs.talk(text(req, "ids"), hero);
		case 20:
			return mailList(req, hero);
		case 21:
			return sendMail(req, hero);
		case 22:
			return mailAction(req, hero);
		case 41:
		case 43:
			return playerInfo(code, num(req, "id", -1));
		case 42:
			return bag(num(req, "bag", 0), hero);
		case 81:
			return items(req, hero);
		case 73:
			return topList(hero);
		case 87:
			return shop.page(req);
		case 40:
			if (num(req, "ty", 0) == 16) {
				return ranks.guests(req, hero);
			}
			return playerList(req, hero);
		case 84:
			return realm.countryList();
		case 45:
			return mercenaries.list(req, hero);
		case 46:
			return mercenaries.rent(req, hero);
		case 50:
			if (num(req, "ty", 0) >= 2) {
				return ranks.weddingList(req, hero);
			}
			return num(req, "ty", 0) == 0 ? farms.homes(num(req, "i", 0)) : farms.homeVisits(hero);
		case 49:
			return farms.homeStore(hero);
		case 51:
			return farms.homeBuilding(num(req, "ty", 1), hero);
		case 52:
			return farms.homeBuildings(hero);
		case 105:
			return farms.query(num(req, "ty", 1), num(req, "id", hero.id), num(req, "a", -1), hero);
		case 25:
			return realm.warList(num(req, "id", 0), num(req, "m1", 0), num(req, "m2", 0), hero);
		case 26:
			return realm.worldWarList(hero);
		case 27:
			return realm.warReview(num(req, "ty", 0), num(req, "id", -1), hero);
		case 83:
			if (num(req, "ty", 1) == 4) {
				return realm.declareOn(num(req, "id", 0), hero);
			}
			return realm.country(num(req, "ty", 1), num(req, "id", hero.country));
		case 85:
			return realm.members(num(req, "tab", 0), num(req, "o", 0), num(req, "m", 20));
		case 90:
			return realm.worldMap(num(req, "map", -1));
		case 96:
			return realm.help(num(req, "id", 0), num(req, "ty", 0), npcs.npcs.values());
		case 107:
			return ranks.achievements(req, hero);
		case 118:
			return ranks.arena(req, hero);
		case 47:
			return ranks.matches(hero);
		case 48:
			return ranks.matchReports(req);
		case 91:
			return rewards.answer(num(req, "id", -1), hero);
		case 103:
			return dailies.answer(num(req, "ty", 1), num(req, "id", 0), hero, store, npcs);
		case 93:
		case 94:
		case 95:
			return market.exchange(code, req, hero);
		case 76:
		case 108:
			return market.formulas(code, req, hero);
		case 77:
			return market.compose(num(req, "id", -1), hero);
		case 53:
			return market.almanac(req, hero);
		case 80:
			return market.command(num(req, "cmd", -1), hero);
		case 44:
			return market.petInfo(req, hero);
		case 30:
			return battles.command(hero, num(req, "b", -1), num(req, "t", 0), Packet.unhex(req.get("d")));
		case 32:
			return battles.watch(hero, num(req, "w", -1));
		case 33:
			return battles.end(hero, num(req, "b", -1));
		case 36:
			return battles.observe(num(req, "b", -1), num(req, "t", 0));
		default:
			for (int kind : ERROR_KINDS) {
				if (kind == code) {
					return Packet.error(kind, -1, UNAVAILABLE);
				}
			}
			return new Packet(126).s(-3).utf("Unknown request " + code + ".");
		}
	}

	// ------------------------------------------------------------------ accounts

	/** Kind 1: this server, at the addresses it listens on. */
	Packet serverList() {
		Packet p = new Packet(1, 0).s(1);
		p.utf("Server 1").utf(host + ":" + httpPort + "/m/h?").utf(host + ":" + socketPort).b(1).b(0);
		return p;
	}

	/** Kind 2: a new password for the account, "mailed" to its bound address (printed here). */
	Packet resetPassword(Map<String, String> req) {
		Store.Account account = store.account(req.get("u"));
		String mail = text(req, "m").trim();
		if (account == null) {
			return Packet.error(2, -1, "The account does not exist.");
		}
		if (account.mail.length() == 0) {
			return Packet.error(2, -1, "No mail address is bound to this account.");
		}
		if (!account.mail.equalsIgnoreCase(mail)) {
			return Packet.error(2, -1, "The mail address does not match the account.");
		}
		account.password = Integer.toString(100000 + random.nextInt(900000));
		System.out.println("mail to " + account.mail + ": the new password of " + account.name + " is " + account.password);
		return new Packet(2, 0).utf("A new password was sent to " + account.mail + ".");
	}

	/** The user a sign-in SDK token names ("sdk-<user>", the last part of the login key), or null. */
	static String sdkUser(String loginKey) {
		String token = loginKey.substring(loginKey.lastIndexOf(':') + 1);
		return token.startsWith("sdk-") && token.length() > 4 ? token.substring(4) : null;
	}

	/** Kinds 60 and 66: login with account and password, or with a sign-in token. */
	Packet login(Map<String, String> req, int kind) {
		String loginKey = text(req, "lk");
		String user = sdkUser(loginKey);
		Store.Account account;
		if (user != null) {
			account = store.account(user);
			if (account == null) {
				account = store.addAccount(user, null);
			}
		} else {
			account = store.account(req.get("u"));
			if (account == null) {
				return Packet.error(kind, -1, "The account does not exist.");
			}
			String password = Packet.decrypt(req.get("p"), loginKey);
			if (account.password == null || !account.password.equals(password)) {
				return Packet.error(kind, -1, "Wrong password.");
			}
		}
		String device = text(req, "aid");
		if (device.length() > 0) {
			account.device = device;
		}
		Session session = new Session();
		session.key = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(sessions.size());
		session.account = account;
		session.loginKey = loginKey;
		sessions.put(session.key, session);
		Packet p = new Packet(kind, 0).utf(session.key).i(Packet.VERSION).b(account.mail.length() == 0 ? 2 : 0);
		writeCharacters(p, account.heroes);
		List<Store.Account> others = new ArrayList<Store.Account>();
		for (Store.Account a : store.accounts.values()) {
			if (a != account && device.length() > 0 && device.equals(a.device)) {
				others.add(a);
			}
		}
		p.s(others.size());
		for (Store.Account a : others) {
			p.utf(a.name).utf(a.heroes.isEmpty() ? "" : a.heroes.get(0).name);
		}
		p.texts(new ArrayList<String>());
		return p;
	}

	/** Kind 66: a new account, then logged in as by kind 60. */
	Packet register(Map<String, String> req) {
		String name = text(req, "u").trim();
		String password = Packet.decrypt(req.get("p"), text(req, "lk"));
		if (name.length() == 0 || password == null || password.length() == 0) {
			return Packet.error(66, -1, "Please enter an account and a password.");
		}
		if (store.account(name) != null) {
			return Packet.error(66, -1, "The account " + name + " already exists.");
		}
		store.addAccount(name, password).device = text(req, "aid");
		return login(req, 66);
	}

	static void writeCharacters(Packet p, List<Store.Hero> heroes) {
		p.b(heroes.size());
		for (Store.Hero hero : heroes) {
			hero.writePlayer(p);
		}
	}

	/** Kind 54: the account's characters, those whose name contains n when n is given. */
	Packet characterList(Session session, String name) {
		List<Store.Hero> list = new ArrayList<Store.Hero>();
		for (Store.Hero hero : session.account.heroes) {
			if (name == null || hero.name.toLowerCase().contains(name.toLowerCase())) {
				list.add(hero);
			}
		}
		Packet p = new Packet(54, 0);
		writeCharacters(p, list);
		return p;
	}

	/** Kind 63: a new character of the account; status 15 takes the client to the character list. */
	Packet createCharacter(Map<String, String> req, Session session) {
		String name = text(req, "n").trim();
		if (name.length() == 0) {
			return Packet.error(63, -1, "Please enter a name.");
		}
		if (store.heroByName(name) != null) {
			return Packet.error(63, -1, "The name " + name + " is already taken.");
		}
		Store.Hero hero = store.addHero(session.account, name, num(req, "g", 0), num(req, "s", 0));
		Packet p = new Packet(63, 15);
		hero.writePlayer(p);
		return p;
	}

	/** Kind 64: deletes a character of the account; key is the session key or the typed password. */
	Packet deleteCharacter(Map<String, String> req, Session session) {
		Store.Hero hero = store.heroes.get(num(req, "id", -1));
		if (hero == null || hero.account != session.account) {
			return Packet.error(64, -1, "No such character.");
		}
		String key = text(req, "key");
		Store.Account account = session.account;
		if (!key.equals(session.key) && !key.equals(account.password) && !(account.subPassword.length() > 0 && key.equals(account.subPassword))) {
			return Packet.error(64, -1, "Wrong password.");
		}
		store.removeHero(hero);
		if (session.hero == hero) {
			session.hero = null;
		}
		return new Packet(64, 0).i(hero.id);
	}

	/** Kind 100: leaves the game (id -1: the account too). */
	Packet logout(Map<String, String> req, Session session) {
		if (session.hero != null) {
			session.hero.online = false;
			session.hero = null;
		}
		if (num(req, "id", -1) == -1) {
			sessions.remove(session.key);
		}
		return new Packet(100, 0);
	}

	/** Kind 28: the sub password; 1 set, 2 checked, 3 and 4 echoed back once one is set. */
	Packet subPassword(Map<String, String> req, Session session) {
		int action = num(req, "a", 0);
		String password = Packet.decrypt(req.get("t"), session.loginKey);
		Store.Account account = session.account;
		if (action == 1) {
			if (password == null || password.length() == 0) {
				return Packet.error(28, -1, "Please enter a sub password.");
			}
			account.subPassword = password;
			return new Packet(28, 1).utf("Your sub password is set.");
		}
		if (account.subPassword.length() == 0) {
			return Packet.error(28, -1, "No sub password is set.");
		}
		if (action == 2) {
			if (!account.subPassword.equals(password)) {
				return Packet.error(28, -1, "Wrong sub password.");
			}
			return new Packet(28, 2).utf("Sub password accepted.");
		}
		if (action == 3 || action == 4) {
			return new Packet(28, action).utf(action == 3 ? "The sub password now guards training." : "The sub password now guards trading.");
		}
		return Packet.error(28, -1, UNAVAILABLE);
	}

	/** Kind 115: binding a mail address (1) or a phone/account text (4), a new password (5). */
	Packet binding(Map<String, String> req, Session session) {
		int action = num(req, "a", 0);
		Store.Account account = session.account;
		if (action == 1) {
			String mail = text(req, "m").trim();
			if (mail.indexOf('@') <= 0) {
				return Packet.error(115, -1, "Please enter a mail address.");
			}
			account.mail = mail;
			return new Packet(115, 0).utf(mail + " is now bound to " + account.name + ".");
		}
		String value = text(req, "t").trim();
		if (action == 4 || action == 5) {
			if (value.length() == 0) {
				return Packet.error(115, -1, "Please enter a value.");
			}
			if (action == 4) {
				account.phone = value;
				return new Packet(115, 0).utf(value + " is now bound to " + account.name + ".");
			}
			account.password = value;
			return new Packet(115, 0).utf("The password of " + account.name + " is changed.");
		}
		return Packet.error(115, -1, UNAVAILABLE);
	}

	// ------------------------------------------------------------------ the map

	/** Kind 13, status 10: enters the game with the chosen character. */
	Packet enterGame(Map<String, String> req, Session session) {
		Store.Hero hero = store.heroes.get(num(req, "pid", -1));
		if (hero == null || hero.account != session.account) {
			return Packet.error(13, -1, "No such character.");
		}
		if (session.hero != null && session.hero != hero) {
			session.hero.online = false;
		}
		// A hero still in the world (its client came back) is given what was said to it meanwhile.
		if (!Social.online(hero)) {
			hero.chatRead = store.chat.size();
		}
		session.hero = hero;
		hero.online = true;
		hero.lastSeen = System.currentTimeMillis();
		return state(session, true, true, false);
	}

	/**
	 * Kind 13: applies the controls sent along (d, or tk when entering a map) and answers with the
	 * parts asked for (f); with the map (entering a map, or the map bit without pid) status 10.
	 */
	Packet update(Map<String, String> req, Session session) {
		Store.Hero hero = session.hero;
		int parts = num(req, "f", 0x20000000);
		boolean enter = req.containsKey("map");
		if (enter) {
			int map = num(req, "map", -1);
			if (map > 0 && !realm.places.containsKey(map) && farms.onMap(map) == null) {
				return Packet.error(13, -1, "Map " + map + " does not exist.");
			}
			hero.online = true;
			if (req.containsKey("j") && hero.hp <= 0) {
				// revive in town (the client's state 1035, its flag j): back to full life where a new hero starts
				Store.Hero start = new Store.Hero();
				hero.map = start.map;
				hero.x = start.x;
				hero.y = start.y;
				hero.hp = hero.maxHp();
				hero.notices.add("You are revived.");
			}
		}
		String controls = enter ? req.get("tk") : req.get("d");
		applyControls(Packet.unhex(controls), hero);
		boolean withMap = enter || !req.containsKey("pid") && (parts & 0x100000) != 0;
		boolean withPlayer = (parts & ~0x20100000) != 0;
		return state(session, withMap, withPlayer, req.containsKey("mt"));
	}

	/** Kind 123: walking to (x, y) of a kept map. */
	Packet moveToMap(Map<String, String> req, Session session) {
		int map = num(req, "to", -1);
		if (!realm.places.containsKey(map) && farms.onMap(map) == null) {
			return Packet.error(123, -1, "Map " + map + " does not exist.");
		}
		Store.Hero hero = session.hero;
		int x = num(req, "x", hero.x);
		int y = num(req, "y", hero.y);
		if (x >= 0 && y >= 0 && x < mapCols && y < mapRows) {
			hero.x = x;
			hero.y = y;
		}
		hero.map = map;
		// kind 123: the state update's layout with the map
		byte[] update = state(session, true, true, false).payload();
		return new Packet(123).raw(java.util.Arrays.copyOfRange(update, 1, update.length));
	}

	Packet state(Session session, boolean withMap, boolean withPlayer, boolean withMissions) {
		Store.Hero hero = session.hero;
		Packet p = new Packet(13, withMap ? 10 : 0);
		if (withMap) {
			p.b(1).i(hero.map).b(farms.mapType(hero.map)).s(0).i(farms.owner(hero.map)).i(farms.guard(hero.map)).raw(realm.mapData(hero.map));
			npcs.writeAll(p, hero.map);
			session.seen.clear();
		}
		boolean missions = npcs.changed.remove(hero.id);
		if (withPlayer || missions) {
			// the skills the record names come first (Skills)
			p.b(14);
			Skills.write(p);
			p.b(2);
			hero.writePlayer(p);
			hero.writeBag(p);
		}
		List<Store.Hero> fresh = new ArrayList<Store.Hero>();
		List<Integer> moves = new ArrayList<Integer>();
		Set<Integer> here = new HashSet<Integer>();
		long now = System.currentTimeMillis();
		for (Store.Hero other : mercenaries.around(hero)) {
			if (other != hero && other.online && other.map == hero.map && now - other.lastSeen < IDLE_LIMIT) {
				here.add(other.id);
				if (session.seen.add(other.id)) {
					fresh.add(other);
				} else {
					moves.add(other.id);
					moves.add(other.x);
					moves.add(other.y);
				}
			}
		}
		List<Integer> gone = new ArrayList<Integer>();
		for (Integer id : session.seen) {
			if (!here.contains(id)) {
				gone.add(id);
			}
		}
		session.seen.removeAll(gone);
		int monsters = withMap && hero.map == Store.HOME_MAP ? battles.monsters.size() : 0;
		if (fresh.size() + monsters > 0) {
			p.b(3).s(fresh.size() + monsters);
			for (Store.Hero other : fresh) {
				other.writeModel(p);
			}
			if (monsters > 0) {
				battles.writeMonsters(p);
			}
		}
		if (gone.size() > 0) {
			p.b(4).ints(gone);
		}
		if (moves.size() > 0) {
			p.b(5).ints(moves);
		}
		if (withMap) {
			Npcs.writeGuide(p);
			Farms.writeSettings(p);
			rewards.writeSetting(p, hero);
		}
		if (withMap || missions) {
			npcs.writeStates(p, hero);
		} else if (withMissions) {
			p.b(7).s(0);
		}
		social.writeSections(p, hero, withMap);
		realm.writeSettings(p, hero);
		ranks.writeSettings(p, hero);
		// the hero's settings as its client sent them (World.playerFlags, read by hasPlayerFlag), the time
		p.b(8).i(hero.flags).i((int) (System.currentTimeMillis() / 1000));
		for (String notice : hero.notices) {
			p.b(9).utf(notice);
		}
		hero.notices.clear();
		return p;
	}

	/** The controls of Control.encodeQueue: u16 count, then 22 bytes each. */
	void applyControls(byte[] data, Store.Hero hero) {
		if (data == null) {
			return;
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			int count = in.readUnsignedShort();
			for (int k = 0; k < count; k++) {
				int type = in.readByte();
				int index = in.readShort();
				int attr = in.readByte();
				int source = in.readInt();
				int target = in.readInt();
				int amount = in.readInt();
				int x = in.readShort();
				int y = in.readShort();
				in.readByte();
				applyControl(hero, type, index, attr, source, target, amount, x, y);
			}
		} catch (IOException e) {
			// a cut queue: the controls read so far are applied
		}
	}

	void applyControl(Store.Hero hero, int type, int index, int attr, int source, int target, int amount, int x, int y) {
		Store.Hero other = store.heroes.get(target);
		if (shop.control(hero, type, index, attr, amount, x, y)) {
			return;
		}
		switch (type) {
		case 19:
			// a step (Control.TYPE_MOVE)
			if (source == hero.id && x >= 0 && y >= 0 && x < mapCols && y < mapRows) {
				hero.x = x;
				hero.y = y;
				hero.direction = index;
				battles.walked(hero, x, y);
			}
			break;
		case 20:
			// a turn (Control.TYPE_TURN)
			hero.direction = index;
			break;
		case 10:
			// a jump to (x, y) of map amount, one of the maps the realm keeps
			if (source == hero.id) {
				hero.lastJump = new int[] { amount, x, y };
				realm.travel(hero, amount, x, y, mapCols, mapRows);
				farms.travel(hero, amount);
			}
			break;
		case 14:
			market.decompose(hero, amount);
			break;
		case 5: {
			Store.Item item = hero.findItem(amount);
			if (item != null && item.effect == 42) {
				hero.hp = Math.min(hero.maxHp(), hero.hp + item.value);
				if (--item.count <= 0) {
					hero.remove(item);
				}
				hero.notices.add("You used " + item.name + ".");
			} else if (item != null && item.type == 92 && hero.hp <= 0) {
				// a revive item (the revive table's) on a dead hero: back to full life
				hero.hp = hero.maxHp();
				if (--item.count <= 0) {
					hero.remove(item);
				}
				hero.notices.add("You are revived.");
			}
			break;
		}
		case 32:
			if (source == hero.id) {
				hero.flags = amount;
			}
			break;
		case 82:
		case 83:
			npcs.control(hero, type, type == 82 ? index : amount, amount);
			break;
		case 3:
			if (hero.hp <= 0) {
				// from a dead hero: "Revive here" (MainView.onRevivePrompt), back to full life where it fell
				hero.hp = hero.maxHp();
				hero.notices.add("You are revived.");
				break;
			}
			Npcs.fight(battles, hero, amount);
			break;
		case 40:
			offerDuel(hero, other);
			break;
		case 0:
			// -3: the accept of a duel offered (MainView.processControl 40), or a duel asked without
			// the tips dialog (MainView.addControl), which is offered as type 40 is; the other hero in amount
			if (index == -3 && hero.duels.remove(Integer.valueOf(amount))) {
				battles.challenge(hero, store.heroes.get(amount));
			} else if (index == -3) {
				offerDuel(hero, store.heroes.get(amount));
			}
			if (rewards.take(store, hero, index)) {
				npcs.changed.add(hero.id);
			}
			// an almanac monster challenged (its id in index)
			if (index > 0) {
				battles.fight(hero, market.challenge(hero, index));
			}
			break;
		case 6: {
			// thrown away from the bag: amount is the item id
			Store.Item item = hero.findItem(amount);
			if (item != null) {
				hero.remove(item);
			}
			break;
		}
		case 41:
			realm.invite(hero, other);
			break;
		case 37:
		case 38:
			if (other != null && other != hero) {
				(type == 37 ? other.invites : other.joinRequests).add(hero.id);
				// no word of it to a hero whose settings turn it down: its client sends the refusal
				if (!Social.hasSetting(other, type == 37 ? 32768 : 4096)) {
					other.notices.add(hero.name + (type == 37 ? " invites you to a team." : " asks to join your team."));
				}
			}
			break;
		case 42:
		case 43: {
			List<Integer> asked = type == 42 ? hero.invites : hero.joinRequests;
			if (other != null && asked.remove(Integer.valueOf(other.id))) {
				if (type == 42) {
					store.joinTeam(other, hero);
				} else {
					store.joinTeam(hero, other);
				}
				other.notices.add(hero.name + " and you are in a team now.");
			} else if (other != null && other != hero && Social.acceptsAtOnce(other, type)) {
				// sent straight away: the other's settings accept invitations (joins) at once
				if (type == 42) {
					store.joinTeam(hero, other);
				} else {
					store.joinTeam(other, hero);
				}
				other.notices.add(hero.name + " and you are in a team now.");
			}
			break;
		}
		case 44:
			if (other != null && hero.team != null && hero.team.leader == hero && other.team == hero.team) {
				store.leaveTeam(other);
				other.notices.add(hero.name + " removed you from the team.");
			}
			break;
		case 45:
			store.leaveTeam(hero);
			break;
		case 46:
			if (other != null && hero.team != null && hero.team.leader == hero && other.team == hero.team) {
				hero.team.leader = other;
				other.notices.add("You lead the team now.");
			}
			break;
		default:
			break;
		}
	}

	/** A duel the hero offers the other, who finds it among its requests (Social.writeSections) and a notice tells of it. */
	void offerDuel(Store.Hero hero, Store.Hero other) {
		if (other != null && other != hero && !other.duels.contains(hero.id)) {
			other.duels.add(hero.id);
			other.notices.add(hero.name + " challenges you to a duel.");
		}
	}

	// ------------------------------------------------------------------ chat and commands

	/** Kind 15 with the lines the hero has not been given yet and the answer text; null if none. */
	Packet unreadChat(Store.Hero hero, Packet p, String answer) {
		List<Store.ChatLine> lines = new ArrayList<Store.ChatLine>();
		for (int k = hero.chatRead; k < store.chat.size(); k++) {
			Store.ChatLine line = store.chat.get(k);
			if (line.to == null || line.to.equalsIgnoreCase(hero.name) || line.sender.equals(hero.name)) {
				lines.add(line);
			}
		}
		hero.chatRead = store.chat.size();
		if (lines.isEmpty() && answer.length() == 0 && hero.commands.isEmpty()) {
			return null;
		}
		p.s(lines.size() + hero.commands.size());
		// the server's commands first, each a line of its own that the client hands to its command handler
		for (String command : hero.commands) {
			p.b(0).i(0).utf("").utf(command).utf("");
		}
		hero.commands.clear();
		for (Store.ChatLine line : lines) {
			// The text starts with its channel's letter (the channel number is its char code), which
			// the chat shows as the channel mark; the message type is the sender's model id, which marks
			// the client's own lines. No one has a country here: the sender's country is empty.
			p.b(line.channel).i(line.senderId).utf(line.sender).utf((char) line.channel + line.text).utf("");
		}
		return p.utf(answer).i(-1).utf("");
	}

	Packet chat(Map<String, String> req, Store.Hero hero) {
		String message = text(req, "t").trim();
		int channel = num(req, "ch", 0);
		Store.ChatLine line = new Store.ChatLine();
		if (channel == 109) {
			Store.Hero target = store.heroByName(text(req, "to").trim());
			if (target == null) {
				// refused with the answer text (a negative kind 15 is a lost connection to the client)
				return new Packet(15, 0).s(0).utf("There is no player named " + text(req, "to") + ".").i(-1).utf("");
			}
			line.to = target.name;
		}
		line.channel = channel;
		line.sender = hero.name;
		line.senderId = hero.id;
		line.text = message;
		if (message.length() > 0) {
			store.chat.add(line);
		}
		Packet p = unreadChat(hero, new Packet(15, 0), "");
		return p != null ? p : new Packet(15, 0).s(0).utf("").i(-1).utf("");
	}

	/** Kind 15: the text commands, one a line; the answer text says what each did. */
	Packet commands(String lines, Store.Hero hero) {
		StringBuilder answer = new StringBuilder();
		for (String line : lines.split("\n")) {
			String[] words = line.trim().split("\\s+", 2);
			String command = words[0];
			String arg = words.length > 1 ? words[1].trim() : "";
			String said;
			if (command.length() == 0) {
				continue;
			} else if (command.equals("xrelationadd_friend") || command.equals("xrelationadd_enemy")) {
				Store.Hero other = store.heroByName(arg);
				boolean friend = command.endsWith("friend");
				if (other == null || other == hero) {
					said = "There is no player named " + arg + ".";
				} else {
					List<String> list = friend ? hero.friends : hero.enemies;
					if (!list.contains(other.name)) {
						list.add(other.name);
					}
					said = other.name + (friend ? " is now your friend." : " is now on your black list.");
				}
			} else if (command.equals("xrelationdel")) {
				said = social.removeRelation(hero, arg);
			} else if (command.equals("xinvitee_summon_req")) {
				said = social.summon(hero, arg);
			} else if (command.startsWith("xcountry") || command.equals("xcontribute") || command.startsWith("xmsg_modify")
					|| command.equals("xjoinworldwar") || command.equals("xthrone")
					|| command.equals("xopen_country") || command.equals("xtaxrate_modify") || command.equals("xenterfee_modify")) {
				said = realm.countryCommand(command, arg, hero);
			} else if (command.equals("xachievereward")) {
				said = ranks.claim(arg, hero);
			} else if (command.equals("xsettitle")) {
				said = ranks.setTitle(arg, hero);
			} else if (command.equals("xpk_server_apply")) {
				said = ranks.registerPk(hero);
			} else if (command.equals("xapplymatch")) {
				said = ranks.applyMatch(arg, hero);
			} else if (command.startsWith("xwedding_")) {
				said = ranks.weddingCommand(command, arg, hero);
			} else if (command.equals("xcoupon")) {
				said = market.coupon(hero, arg);
			} else if (command.equals("xcombinepet")) {
				said = market.combinePets(hero, arg);
			} else if (command.startsWith("xfarm") || command.startsWith("xhome")) {
				said = farms.command(command, arg, hero);
			} else if (command.endsWith("soldier") || command.startsWith("xsoldier") || command.equals("xrentplayer")) {
				said = mercenaries.command(command, arg, hero);
			} else if (command.equals("[Private]")) {
				said = privateLine(arg, hero);
			} else if (command.equals("xshortcutkey_set")) {
				hero.shortcuts = arg;
				said = "";
			} else {
				said = shop.command(command, arg, hero);
				said = said != null ? said : command + ": " + UNAVAILABLE;
			}
			if (said.length() > 0) {
				answer.append(answer.length() > 0 ? "\n" : "").append(said);
			}
		}
		Packet p = unreadChat(hero, new Packet(15, 0), answer.toString());
		return p != null ? p : new Packet(15, 0).s(0).utf("").i(-1).utf("");
	}

	/**
	 * [Private] NAME TEXT (a refused request's reply, MainView.appendPrivateChat): the text goes to
	 * NAME as a private line (channel 109) from the hero.
	 */
	String privateLine(String arg, Store.Hero hero) {
		String[] words = arg.split("\\s+", 2);
		Store.Hero target = store.heroByName(words[0]);
		if (target == null || words.length < 2) {
			return "There is no player named " + words[0] + ".";
		}
		Store.ChatLine line = new Store.ChatLine();
		line.channel = 109;
		line.to = target.name;
		line.sender = hero.name;
		line.senderId = hero.id;
		line.text = words[1];
		store.chat.add(line);
		return "";
	}

	// ------------------------------------------------------------------ mail

	/** The mail boxes of the client's mail home, in its rows: a title row, four boxes, a title row, two boxes. */
	static final String[] BOX_NAMES = { "Received", "System mails", "Player mails", "Payment mails", "Gift mails", "Kept",
			"Reward mails", "GM mails" };
	/** The list type of each row (0: a title row). */
	static final int[] BOX_TYPES = { 0, 2, 1, 3, 4, 0, 7, 6 };

	/**
	 * Kind 20: type 100 the mail home, its rows (box name, unread mails, the box's list type or
	 * -1 for a title row); type 5 the one mail id; other types the mails of that box, 10 a page,
	 * as rows (id, sender, title, text, read, money1, money3, item name, item count, time in
	 * seconds, sender id).
	 */
	Packet mailList(Map<String, String> req, Store.Hero hero) {
		List<Store.Mail> mails = store.mailsOf(hero);
		int type = num(req, "ty", 0);
		int id = num(req, "id", -1);
		if (type == 100) {
			Packet p = new Packet(20, 0).s(BOX_NAMES.length);
			for (int k = 0; k < BOX_NAMES.length; k++) {
				int unread = 0;
				for (Store.Mail mail : mails) {
					// The first title row counts all of them.
					if (!mail.read && (k == 0 || mail.box == BOX_TYPES[k])) {
						unread++;
					}
				}
				p.utf(BOX_NAMES[k]).i(unread).i(BOX_TYPES[k] == 0 ? -1 : BOX_TYPES[k]);
			}
			return p;
		}
		List<Store.Mail> chosen = new ArrayList<Store.Mail>();
		for (Store.Mail mail : mails) {
			if (type == 5 ? mail.id == id : mail.box == type) {
				chosen.add(mail);
			}
		}
		int page = Math.max(0, num(req, "pg", 0));
		Packet p = new Packet(20, 0);
		int from = Math.min(chosen.size(), page * 10);
		int to = Math.min(chosen.size(), from + 10);
		p.s(to - from);
		for (Store.Mail mail : chosen.subList(from, to)) {
			List<String> row = new ArrayList<String>();
			row.add("" + mail.id);
			row.add(mail.senderName);
			row.add(mail.title);
			row.add(mail.text);
			row.add(mail.read ? "1" : "0");
			row.add("" + mail.money1);
			row.add("" + mail.money3);
			row.add(mail.item == null ? "" : mail.item.name);
			row.add(mail.item == null ? "0" : "" + mail.item.count);
			row.add("" + mail.time);
			row.add("" + mail.senderId);
			p.texts(row);
		}
		return p;
	}

	/** Kind 21: status 10 sent, 0 not sent (the text says why). */
	Packet sendMail(Map<String, String> req, Store.Hero hero) {
		Store.Hero to = store.heroes.get(num(req, "to", -1));
		if (to == null) {
			to = store.heroByName(text(req, "tn").trim());
		}
		if (to == null) {
			return new Packet(21, 0).utf("There is no player named " + text(req, "tn") + ".");
		}
		int money1 = Math.max(0, num(req, "m1", 0));
		int money3 = Math.max(0, num(req, "m3", 0));
		if (money1 > hero.money1 || money3 > hero.money3) {
			return new Packet(21, 0).utf("You do not have that much money.");
		}
		Store.Item item = null;
		int count = 0;
		if (req.containsKey("it")) {
			item = hero.findItem(num(req, "it", -1));
			count = num(req, "n", 1);
			if (item == null || count <= 0 || count > item.count) {
				return new Packet(21, 0).utf("You do not have that item.");
			}
		}
		Store.Mail mail = new Store.Mail();
		mail.id = store.nextMailId++;
		mail.senderId = hero.id;
		mail.senderName = hero.name;
		mail.receiver = to;
		mail.title = text(req, "ti");
		mail.text = text(req, "t");
		if (mail.title.trim().length() == 0) {
			// The client's mail form has no title: the text's first line stands for it.
			String line = mail.text.trim().split("\n")[0];
			mail.title = line.length() > 20 ? line.substring(0, 20) : line;
		}
		mail.money1 = money1;
		mail.money3 = money3;
		mail.time = System.currentTimeMillis() / 1000;
		hero.money1 -= money1;
		hero.money3 -= money3;
		if (item != null) {
			if (count == item.count) {
				hero.remove(item);
				mail.item = item;
			} else {
				item.count -= count;
				mail.item = item.copy(store.nextItemId++, count);
			}
		}
		mail.box = item != null || money1 > 0 || money3 > 0 ? 4 : 1;
		if (mail.box == 4) {
			store.changed.add(hero);
		}
		store.mails.add(mail);
		to.notices.add("You have a new mail from " + hero.name + ".");
		Joins.newMail(store, to);
		return new Packet(21, 10).utf("Mail sent to " + to.name + ".");
	}

	/** Kind 22: 1 read, 2 take the attachment, 3 send back, 4 delete. */
	Packet mailAction(Map<String, String> req, Store.Hero hero) {
		Store.Mail mail = store.mail(hero, num(req, "id", -1));
		if (mail == null) {
			return Packet.error(22, -1, "No such mail.");
		}
		switch (num(req, "a", 0)) {
		case 1:
			// Marked read; the client shows the mail from its list and has nothing to say.
			mail.read = true;
			return new Packet(22, 0).utf("");
		case 2:
			if (mail.item == null && mail.money1 == 0 && mail.money3 == 0) {
				return Packet.error(22, -1, "The mail has nothing attached.");
			}
			if (mail.item != null && !hero.add(mail.item)) {
				return Packet.error(22, -1, "Your bag is full.");
			}
			hero.money1 += mail.money1;
			hero.money3 += mail.money3;
			mail.item = null;
			mail.money1 = 0;
			mail.money3 = 0;
			mail.read = true;
			store.changed.add(hero);
			return new Packet(22, 0).utf("Received.");
		case 3: {
			Store.Hero sender = store.heroes.get(mail.senderId);
			if (sender == null) {
				return Packet.error(22, -1, "The sender is gone.");
			}
			mail.receiver = sender;
			mail.senderId = hero.id;
			mail.senderName = hero.name;
			mail.read = false;
			sender.notices.add(hero.name + " sent your mail back.");
			return new Packet(22, 0).utf("Sent back to " + sender.name + ".");
		}
		case 4:
			store.mails.remove(mail);
			return new Packet(22, 0).utf("Deleted.");
		default:
			return Packet.error(22, -1, UNAVAILABLE);
		}
	}

	// ------------------------------------------------------------------ players, items, lists

	/** Kinds 41 and 43: a player and its bag. */
	Packet playerInfo(int kind, int id) {
		Store.Hero other = store.heroes.get(id);
		if (other == null) {
			return Packet.error(kind, -1, "No such player.");
		}
		Packet p = new Packet(kind, 0);
		if (kind == 41) {
			other.writeShown(p);
		} else {
			other.writePlayer(p);
		}
		other.writeBag(p);
		return p;
	}

	/** Kind 42: the items of a bag (0 the bag, n > 0 box n); the status is the bag index. */
	Packet bag(int bag, Store.Hero hero) {
		int from = bag <= 0 ? 20 : 50 + 30 * (bag - 1);
		int to = bag <= 0 ? 50 : from + 30;
		List<Store.Item> items = new ArrayList<Store.Item>();
		for (int k = from; k < to && k < hero.slots.length; k++) {
			if (hero.slots[k] != null) {
				items.add(hero.slots[k]);
			}
		}
		Packet p = new Packet(42, Math.max(0, bag)).s(items.size());
		for (Store.Item item : items) {
			item.write(p, hero.id);
		}
		return p;
	}

	/** Kind 81: the hero's items of the given ids (or item types); a shop list (tab) is Shop's. */
	Packet items(Map<String, String> req, Store.Hero hero) {
		if (!req.containsKey("ids")) {
			return shop.pick(num(req, "tab", -1), hero);
		}
		Set<Integer> ids = new HashSet<Integer>();
		for (String id : text(req, "ids").split(",")) {
			try {
				ids.add(Integer.valueOf(id.trim()));
			} catch (NumberFormatException e) {
			}
		}
		List<Store.Item> items = new ArrayList<Store.Item>();
		for (Store.Item item : hero.items()) {
			if (ids.contains(item.id) || ids.contains(item.type)) {
				items.add(item);
			}
		}
		Packet p = new Packet(81, 0).s(items.size());
		for (Store.Item item : items) {
			item.write(p, hero.id);
		}
		return p;
	}

	/** Kind 73: all characters by level; the status is the hero's place. */
	Packet topList(Store.Hero hero) {
		List<Store.Hero> all = new ArrayList<Store.Hero>(store.heroes.values());
		Collections.sort(all, new Comparator<Store.Hero>() {
			public int compare(Store.Hero a, Store.Hero b) {
				return a.level != b.level ? b.level - a.level : a.name.compareTo(b.name);
			}
		});
		Packet p = new Packet(73, all.indexOf(hero) + 1).s(all.size());
		for (int k = 0; k < all.size(); k++) {
			Store.Hero h = all.get(k);
			p.utf(h.name).i(h.id).i(h.level).utf("").i(0).utf("").i(k + 1).b(h.appearance >> 4 & 7);
		}
		return p.s(0);
	}

	/**
	 * Kind 40: lists of players, 20 a page, each an id and the character info of Model.read:
	 * type 1 the hero's friends, type 2 its black list, type 7 the player search (Social.search);
	 * each followed by Social.writeRelation.
	 */
	Packet playerList(Map<String, String> req, Store.Hero hero) {
		int type = num(req, "ty", 0);
		List<Store.Hero> players = new ArrayList<Store.Hero>();
		if (type == 1) {
			for (String name : hero.friends) {
				Store.Hero friend = store.heroByName(name);
				if (friend != null) {
					players.add(friend);
				}
			}
		} else if (type == 2) {
			for (String name : hero.enemies) {
				Store.Hero enemy = store.heroByName(name);
				if (enemy != null) {
					players.add(enemy);
				}
			}
		} else if (type == 7) {
			players.addAll(social.search(hero, num(req, "a", 0)));
		} else {
			return Packet.error(40, -1, UNAVAILABLE);
		}
		int page = Math.max(0, num(req, "pg", 0));
		int from = Math.min(players.size(), page * 20);
		int to = Math.min(players.size(), from + 20);
		Packet p = new Packet(40, 0).s(to - from);
		for (Store.Hero player : players.subList(from, to)) {
			p.i(player.id);
			player.writeInfo(p);
			Social.writeRelation(p, player, type);
		}
		return p;
	}

	static List<String> list(String... values) {
		List<String> list = new ArrayList<String>();
		Collections.addAll(list, values);
		return list;
	}
}
