package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game server (the real one can't be had here): everything it keeps in memory,
 * as the players send it: accounts, characters, their bags and money, mails, chat, friends and
 * teams. The records are written in the layouts World reads (readPlayer, readBag, readItem).
 */
class Store {
	/** Heroes whose bag, money or kind a request changed: the answer brings their state update along. */
	final java.util.Set<Hero> changed = new java.util.HashSet<Hero>();

	/** The one map there is: map 1, the home map in the client's assets. */
	static final int HOME_MAP = 1;

	static class Account {
		String name;
		String password;
		String mail = "";
		String phone = "";
		String subPassword = "";
		String device = "";
		final List<Hero> heroes = new ArrayList<Hero>();
	}

	static class Item {
		int id;
		/** The kind of goods (kindOf) for pieces of the shop's goods; 0: the client knows the piece by its id. */
		int kind;
		String name;
		String description;
		int type;
		/** Item.slot of the client: the equipment row in PlayerBag.slotKinds (-1: not worn). */
		int equipRow = -1;
		int bagSlot;
		int count;
		/** Item.effect1Id of the client: what one use gives (42: life). */
		int effect;
		/** How much one use gives. */
		int value;
		/** The shop's prices in the three currencies (activeA, B, C) and what a sale gives in money3 (extraH). */
		int gold;
		int silver;
		int copper;
		int sell;
		/** Whole (1 of 1) for goods that do not wear: the client reads most kinds at 0 as damaged. */
		int durability = 1;
		int maxDurability = 1;
		/** Item.flags of the client (2: a skill item can be attached to it). */
		int flags;

		Item copy(int newId, int newCount) {
			Item item = new Item();
			item.id = newId;
			item.kind = kind;
			item.name = name;
			item.description = description;
			item.type = type;
			item.effect = effect;
			item.value = value;
			item.count = newCount;
			item.equipRow = equipRow;
			item.gold = gold;
			item.silver = silver;
			item.copper = copper;
			item.sell = sell;
			item.durability = durability;
			item.maxDurability = maxDurability;
			item.flags = flags;
			return item;
		}

		/** The kinds the client knows goods by (its Item.itemId): one a name, numbered as first met. */
		static final Map<String, Integer> KINDS = new java.util.HashMap<String, Integer>();

		/** The kind of goods (their Item.itemId on the client), pieces of one name sharing it. */
		static int kindOf(String name) {
			Integer kind = KINDS.get(name);
			if (kind == null) {
				kind = 20001 + KINDS.size();
				KINDS.put(name, kind);
			}
			return kind;
		}

		/** What the client knows the piece by (its Item.itemId): its kind, or its own id when it has none. */
		int sent() {
			return kind != 0 ? kind : id;
		}

		/** Whether the item id the client sends names this piece. */
		boolean named(int itemId) {
			return sent() == itemId;
		}

		/** World.readItem's layout. */
		void write(Packet p, int ownerId) {
			p.i(sent()).utf(name).utf(description).b(type).b(0).b(0).b(0).b(flags);
			p.s(equipRow).s(bagSlot).s(count).i(gold).i(silver).i(copper);
			p.s(0).s(0).s(0).b(0).b(durability).b(maxDurability).b(effect).s(value).b(0).s(0);
			p.i(sell).i(ownerId).i(0).i(-1);
		}
	}

	static class Hero {
		int id;
		String name;
		Account account;
		int appearance;
		int equipA;
		int map = HOME_MAP;
		int x = 10;
		int y = 10;
		int direction = 2;
		/** A new hero's level: the system property stub.server.level (default 1). */
		int level = Integer.getInteger("stub.server.level", 1);
		/** Strength, agility, intellect, vitality, spirit, luck (stat codes 4 to 9). */
		int[] base = { 5, 5, 5, 5, 5, 5 };
		int hp;
		int mp;
		int freePoints;
		/** The three currencies (stat codes 15, 16, 17). */
		int money1 = 1000;
		int money2 = 0;
		int money3 = 0;
		/** The settings the player chose (Model.flagBits; 0: the client's defaults). */
		int flags;
		final Item[] slots = new Item[190];
		final List<String> friends = new ArrayList<String>();
		final List<String> enemies = new ArrayList<String>();
		final List<String> notices = new ArrayList<String>();
		/** Server commands (MainView.isServerCommand) for the hero's next kind-15 chat answer (Game.unreadChat). */
		final List<String> commands = new ArrayList<String>();
		/** The last map jump the hero's client sent (a type-10 control): {map, x, y}. */
		int[] lastJump;
		Team team;
		/** Invitations waiting for this hero's answer: the inviter's (or asker's) id. */
		final List<Integer> invites = new ArrayList<Integer>();
		final List<Integer> joinRequests = new ArrayList<Integer>();
		/** Country invitations waiting for this hero's answer: the inviter's id (Realm.invite). */
		final List<Integer> countryInvites = new ArrayList<Integer>();
		/** Duels offered to this hero: the challenger's id (Game.applyControl 40). */
		final List<Integer> duels = new ArrayList<Integer>();
		String shortcuts = "";
		/** In the game world (entered a map and not logged out). */
		boolean online;
		/** When the hero's client last asked something (ms); a silent client counts as gone. */
		long lastSeen;
		/** How many chat lines of Store.chat this hero has been given. */
		int chatRead;
		/** The title worn ("" none) and the achievements whose reward was taken (Ranks). */
		String title = "";
		final java.util.Set<Integer> claimed = new java.util.HashSet<Integer>();
		/** The hero's country (Realm.Country id, 0: none), its name and the hero's rank in it (4: head). */
		int country;
		String countryName = "";
		int countryRank;
		/** Model.state: 1 while the hero fights (Battles). */
		int state;
		/** The skills learned, as (id, level) pairs (Skills). */
		final List<Integer> skills = Skills.starting();
		/** The soldiers fighting at the hero's side, in its team and by it on the map (Mercenaries). */
		final List<Hero> soldiers = new ArrayList<Hero>();

		int maxHp() {
			return base[1] * 5 + base[0] * 3 + 100 + (level - 1) * 20;
		}

		int maxMp() {
			return base[2] * 5 + base[3] * 3 + 40 + (level - 1) * 5;
		}

		/** Model.read with flags 3 at server version 9. */
		void writeModel(Packet p) {
			p.i(id).i(0).b(x).b(y).i(equipA).i(0).i(0).b(appearance).b(state).i(flags).b(0).b(0).b(0);
			writeInfo(p);
		}

		/** The character info of Model.read (flag 2), which follows the id and the position. */
		void writeInfo(Packet p) {
			p.utf(name).utf(title).b(level).i(country).utf(countryName).b(countryRank).b(direction).i(hp).i(0).i(0);
		}

		/** World.readPlayer: the model, the stats (code, absolute value), the skills. */
		void writePlayer(Packet p) {
			writeModel(p);
			List<Integer> stats = new ArrayList<Integer>();
			for (int k = 0; k < base.length; k++) {
				stats.add(4 + k);
				stats.add(base[k]);
			}
			int[] rest = { 0, hp, 1, mp, 15, money1, 16, money2, 17, money3 };
			for (int v : rest) {
				stats.add(v);
			}
			p.ints(stats);
			p.ints(skills);
		}

		/**
		 * The record player info shows (World.parseNearbyPlayer): the client reads its stat 12 from
		 * the model's bit 7 (Model.race), there the online status (Common.statusNames).
		 */
		void writeShown(Packet p) {
			int look = appearance;
			appearance = look & 0x7f | (Social.online(this) ? 0x80 : 0);
			writePlayer(p);
			appearance = look;
		}

		/** World.readBag: bag rows, box rows, the items at their slots. */
		void writeBag(Packet p) {
			p.s(3).s(1);
			List<Item> items = items();
			p.s(items.size());
			for (Item item : items) {
				item.write(p, id);
			}
		}

		List<Item> items() {
			List<Item> items = new ArrayList<Item>();
			for (Item item : slots) {
				if (item != null) {
					items.add(item);
				}
			}
			return items;
		}

		Item findItem(int itemId) {
			for (Item item : slots) {
				if (item != null && item.named(itemId)) {
					return item;
				}
			}
			return null;
		}

		void remove(Item item) {
			for (int k = 0; k < slots.length; k++) {
				if (slots[k] == item) {
					slots[k] = null;
				}
			}
		}

		/** Puts an item into the first free bag cell (20 to 49); false when the bag is full. */
		boolean add(Item item) {
			for (int k = 20; k < 50; k++) {
				if (slots[k] == null) {
					item.bagSlot = k;
					slots[k] = item;
					return true;
				}
			}
			return false;
		}
	}

	static class Team {
		Hero leader;
		final List<Hero> members = new ArrayList<Hero>();
	}

	static class Mail {
		int id;
		int senderId;
		String senderName;
		Hero receiver;
		String title;
		String text;
		int money1;
		int money3;
		Item item;
		boolean read;
		long time;
		/**
		 * The client's mail box (list type) it is shown in: 2 system mail (no sender), 4 a gift
		 * (sent with money or an item), 1 other player mail.
		 */
		int box;
	}

	static class ChatLine {
		int channel;
		String sender;
		/** The sender's hero id (its model id in the client). */
		int senderId;
		String text;
		/** Whisper target name (channel 109), else null. */
		String to;
	}

	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	final Map<Integer, Hero> heroes = new LinkedHashMap<Integer, Hero>();
	final List<Mail> mails = new ArrayList<Mail>();
	final List<ChatLine> chat = new ArrayList<ChatLine>();
	int nextHeroId = 1001;
	int nextItemId = 1;
	int nextMailId = 1;

	Account account(String name) {
		return name == null ? null : accounts.get(name.toLowerCase());
	}

	Account addAccount(String name, String password) {
		Account account = new Account();
		account.name = name;
		account.password = password;
		accounts.put(name.toLowerCase(), account);
		return account;
	}

	Hero heroByName(String name) {
		for (Hero hero : heroes.values()) {
			if (hero.name.equalsIgnoreCase(name)) {
				return hero;
			}
		}
		return null;
	}

	/**
	 * A new character: appearance from the chosen race (gender id) with sex 1, the chosen style
	 * in bits 30-31 of equipBitsA and hair style 1; full life and mana, a few herbs in the bag.
	 */
	Hero addHero(Account account, String name, int race, int style) {
		Hero hero = new Hero();
		hero.id = nextHeroId++;
		hero.name = name;
		hero.account = account;
		hero.appearance = (race & 1) << 7 | 0x10;
		hero.equipA = (style & 3) << 30 | 0x00800000;
		hero.hp = hero.maxHp();
		hero.mp = hero.maxMp();
		hero.add(herb(5));
		account.heroes.add(hero);
		heroes.put(hero.id, hero);
		return hero;
	}

	/** Herbs, a new item of the bag. */
	Item herb(int count) {
		Item herb = new Item();
		herb.id = nextItemId++;
		herb.kind = Item.kindOf("Herb");
		herb.name = "Herb";
		herb.description = "Restores 50 life.";
		// type 30: a consumable used from the bag, in the world or in battle
		herb.type = 30;
		herb.effect = 42;
		herb.value = 50;
		herb.sell = 50;
		herb.count = count;
		return herb;
	}

	void removeHero(Hero hero) {
		hero.account.heroes.remove(hero);
		heroes.remove(hero.id);
		hero.online = false;
		leaveTeam(hero);
	}

	void leaveTeam(Hero hero) {
		Team team = hero.team;
		if (team == null) {
			return;
		}
		team.members.remove(hero);
		hero.team = null;
		if (team.members.size() == 1) {
			team.members.get(0).team = null;
		} else if (team.leader == hero && team.members.size() > 0) {
			team.leader = team.members.get(0);
		}
	}

	/** Puts b into a's team (a becomes leader of a new team when it has none). */
	void joinTeam(Hero a, Hero b) {
		if (a.team == null) {
			a.team = new Team();
			a.team.leader = a;
			a.team.members.add(a);
		}
		leaveTeam(b);
		a.team.members.add(b);
		b.team = a.team;
	}

	List<Mail> mailsOf(Hero hero) {
		List<Mail> list = new ArrayList<Mail>();
		for (Mail mail : mails) {
			if (mail.receiver == hero) {
				list.add(mail);
			}
		}
		return list;
	}

	Mail mail(Hero hero, int id) {
		for (Mail mail : mails) {
			if (mail.receiver == hero && mail.id == id) {
				return mail;
			}
		}
		return null;
	}
}
