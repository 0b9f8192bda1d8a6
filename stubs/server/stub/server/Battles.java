package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the game server's battles (the real one can't be had here): it keeps the fighters
 * (heroes with their stats and bag, the monsters it defines), starts a fight when a hero walks
 * onto a monster or challenges another hero, gathers each turn's commands from the clients, adds
 * the monsters' own and those of heroes whose client is silent or who fight without one (joined
 * soldiers, arena rivals), resolves the turn and hands the
 * commands to every client of the fight (kinds 30 and 36), and pays the result (kind 33).
 *
 * The rule is the one the client's Battle plays the commands by, with the fighters' stats and the
 * battle's seed the clients are given, so both come to the same life: commands act fastest first
 * (stat 48), defence first of all; an attack rolls to hit (stat 56 against dodge 55, at least 30
 * in 100), then damages by attack power (49) less the defender's resistance (defence 52 against
 * the attacker's level), 95 to 105 in 100, halved on a defending target; an item of effect 42 (a Herb, a potion) heals its value; a skill as Skills says.
 */
class Battles {
	static final int ATTACK = 51;
	static final int DEFEND = 53;
	static final int SKILL = 55;
	static final int ITEM = 56;
	/**
	 * A hero whose client has not asked anything for this long (ms) is played by the stand-in; a
	 * client in battle asks at most every 5 s while it waits, and nothing while a turn plays.
	 */
	static final long SILENT = 15000;
	/** The turn the clients' battles stop at (Battle.controlsPlan holds 30 turns). */
	static final int TURN_LIMIT = 30;

	/** A monster the stand-in defines, standing on a tile of the home map. */
	static class Monster {
		int id;
		String name;
		int x;
		int y;
		int level;
		int life;
		int speed;
		int attack;
		int defence;
		int money;

		Monster(int id, String name, int x, int y, int level, int life, int speed, int attack, int defence, int money) {
			this.id = id;
			this.name = name;
			this.x = x;
			this.y = y;
			this.level = level;
			this.life = life;
			this.speed = speed;
			this.attack = attack;
			this.defence = defence;
			this.money = money;
		}
	}

	/** One fighter: a hero or a monster, with the stats the client's Battle reads. */
	static class Fighter {
		int slot;
		Store.Hero hero;
		Monster monster;
		int level;
		int life;
		int maxLife;
		/** Stats 48 speed, 49 attack power, 52 defence, 55 dodge, 56 hit. */
		int speed;
		int attack;
		int defence;
		int dodge;
		int hit;
		boolean defending;
		/** Played by the stand-in whatever its client does, which is not told of the fight (a joined soldier, an arena rival). */
		boolean auto;

		boolean alive() {
			return life > 0;
		}
	}

	static class Fight {
		int id;
		long seed;
		Random random;
		final Fighter[] fighters = new Fighter[20];
		/** The fighters as they started, in the layout of a battle list entry (for onlookers). */
		byte[] start;
		int turn;
		/** This turn's commands chosen by the clients, by slot: {type, owner, target, slot}. */
		final Map<Integer, int[]> chosen = new HashMap<Integer, int[]>();
		/** Each fighter's life (by slot, -1 for none) after every turn played. */
		final List<int[]> lives = new ArrayList<int[]>();
		/** The commands of every turn played, as sent in kinds 30 and 36. */
		final List<List<Integer>> rounds = new ArrayList<List<Integer>>();
		boolean finished;
		/** 1 or 2: the side that won; 0 while fighting or when nobody did. */
		int winner;
		/** What an arena challenge pays at its end (Ranks), which leaves life as it was; null for others. */
		Runnable paid;
	}

	final Store store;
	final List<Monster> monsters = new ArrayList<Monster>();
	final Map<Integer, Fight> fights = new HashMap<Integer, Fight>();
	/** The fight each hero is in, by hero id. */
	final Map<Integer, Fight> heroFight = new HashMap<Integer, Fight>();
	/** The last fight each hero was in, by hero id. */
	final Map<Integer, Fight> lastFight = new HashMap<Integer, Fight>();
	/** Battle starts waiting for a hero's next answer (the challenged hero of a duel). */
	final Map<Integer, List<Packet>> pending = new HashMap<Integer, List<Packet>>();
	private final Random random = new Random();
	private int nextId = 1;

	Battles(Store store) {
		this.store = store;
		monsters.add(new Monster(20001, "Slime", 10, 7, 1, 30, 20, 6, 0, 50));
		// one a new hero cannot beat: about 28 a blow to its 140 life
		monsters.add(new Monster(20002, "Wolf", 11, 9, 10, 400, 25, 30, 60, 200));
	}

	Monster monsterAt(int x, int y) {
		for (Monster monster : monsters) {
			if (monster.x == x && monster.y == y) {
				return monster;
			}
		}
		return null;
	}

	/** The monsters on the map as models (Model.read with flags 3), for the map's fresh models. */
	void writeMonsters(Packet p) {
		for (Monster m : monsters) {
			p.i(m.id).i(0).b(m.x).b(m.y).i(0).i(0).i(0).b(0).b(0).i(0).b(0).b(0).b(0);
			p.utf(m.name).utf("").b(m.level).i(0).utf("").b(0).b(2).i(m.life).i(0).i(0);
		}
	}

	/** A walk step onto a monster's tile (the monsters stand on the home map) starts a fight with it (kind 35 in the step's answer). */
	void walked(Store.Hero hero, int x, int y) {
		Monster monster = hero.map == Store.HOME_MAP ? monsterAt(x, y) : null;
		fight(hero, monster);
	}

	/** A fight against a monster away from the map's tiles (the almanac's challenge); none for null. */
	void fight(Store.Hero hero, Monster monster) {
		if (monster != null && !heroFight.containsKey(hero.id) && hero.hp > 0) {
			Fight fight = newFight();
			team(fight, hero);
			add(fight, 12, monster(monster));
			begin(fight);
		}
	}

	/** An arena challenge: the hero and its soldiers against the rival, played by the stand-in; paid at its end. */
	Fight arena(Store.Hero hero, Store.Hero rival) {
		Fight fight = newFight();
		team(fight, hero);
		add(fight, 12, hero(rival)).auto = true;
		begin(fight);
		return fight;
	}

	/** The hero at slot 2, its joined soldiers with life left at the side's next slots, played by the stand-in. */
	private static void team(Fight fight, Store.Hero hero) {
		add(fight, 2, hero(hero));
		int slot = 3;
		for (Store.Hero soldier : hero.soldiers) {
			if (soldier.hp > 0 && slot < 10) {
				add(fight, slot++, hero(soldier)).auto = true;
			}
		}
	}

	/** A duel: the challenger against the challenged hero, both on the map. */
	void challenge(Store.Hero hero, Store.Hero other) {
		if (other == null || other == hero || heroFight.containsKey(hero.id) || heroFight.containsKey(other.id) || !other.online) {
			return;
		}
		Fight fight = newFight();
		add(fight, 2, hero(hero));
		add(fight, 12, hero(other));
		begin(fight);
	}

	private Fight newFight() {
		Fight fight = new Fight();
		fight.id = nextId++;
		fight.seed = random.nextLong();
		fight.random = new Random(fight.seed);
		return fight;
	}

	private static Fighter add(Fight fight, int slot, Fighter fighter) {
		fighter.slot = slot;
		fight.fighters[slot] = fighter;
		return fighter;
	}

	/** A hero as its own client reckons its stats with nothing worn and no skills (Player.getStat). */
	static Fighter hero(Store.Hero hero) {
		int[] b = hero.base;
		Fighter f = new Fighter();
		f.hero = hero;
		f.level = hero.level;
		f.maxLife = hero.maxHp();
		f.life = Math.min(hero.hp, f.maxLife);
		f.speed = b[4] * 2 + b[3];
		f.attack = (b[0] * 15 / 10 + b[4]) * 2;
		f.defence = (b[1] * 2 + b[5]) * 5;
		f.dodge = (b[4] + b[5]) / 3;
		f.hit = 0;
		return f;
	}

	static Fighter monster(Monster m) {
		Fighter f = new Fighter();
		f.monster = m;
		f.level = m.level;
		f.maxLife = m.life;
		f.life = m.life;
		f.speed = m.speed;
		f.attack = m.attack;
		f.defence = m.defence;
		f.dodge = 0;
		f.hit = 100;
		return f;
	}

	private void begin(Fight fight) {
		fights.put(fight.id, fight);
		Packet list = new Packet(35, 0);
		writeEntry(list, fight, false);
		byte[] bytes = list.payload();
		fight.start = new byte[bytes.length - 3];
		System.arraycopy(bytes, 3, fight.start, 0, fight.start.length);
		for (Fighter f : fight.fighters) {
			if (f != null && f.hero != null && !f.auto) {
				heroFight.put(f.hero.id, fight);
				lastFight.put(f.hero.id, fight);
				f.hero.state = 1;
				queue(f.hero, new Packet(35, 0).raw(fight.start));
			}
		}
	}

	void queue(Store.Hero hero, Packet packet) {
		List<Packet> list = pending.get(hero.id);
		if (list == null) {
			list = new ArrayList<Packet>();
			pending.put(hero.id, list);
		}
		list.add(packet);
	}

	/** The battle starts waiting for the hero, taken. */
	List<Packet> takePending(Store.Hero hero) {
		List<Packet> list = pending.remove(hero.id);
		return list == null ? new ArrayList<Packet>() : list;
	}

	/**
	 * One entry of a battle list (World.parseBattleList): u16 count 1, i32 id, i64 seed, u8 type 1
	 * (played with the server), i32 scale, u8 mode 5, i16 background, u8 onlooker, u8 count of
	 * (u8 slot, player record).
	 */
	private void writeEntry(Packet p, Fight fight, boolean watch) {
		p.s(1).i(fight.id);
		p.i((int) (fight.seed >> 32)).i((int) fight.seed);
		p.b(1).i(100).b(5).s(0).b(watch ? 1 : 0);
		int count = 0;
		for (Fighter f : fight.fighters) {
			if (f != null) {
				count++;
			}
		}
		p.b(count);
		for (Fighter f : fight.fighters) {
			if (f != null) {
				p.b(f.slot);
				writeFighter(p, f);
			}
		}
	}

	/** World.readPlayer: the model, then the stats as (code, value), then a hero's skills (Skills). */
	private static void writeFighter(Packet p, Fighter f) {
		if (f.hero != null) {
			f.hero.writeModel(p);
		} else {
			Monster m = f.monster;
			p.i(m.id).i(0).b(m.x).b(m.y).i(0).i(0).i(0).b(0).b(0).i(0).b(0).b(0).b(0);
			p.utf(m.name).utf("").b(m.level).i(0).utf("").b(0).b(2).i(f.life).i(0).i(0);
		}
		List<Integer> stats = new ArrayList<Integer>();
		if (f.hero != null) {
			for (int k = 0; k < f.hero.base.length; k++) {
				stats.add(4 + k);
				stats.add(f.hero.base[k]);
			}
		}
		int[] rest = { 2, f.maxLife, 0, f.life, 48, f.speed, 49, f.attack, 52, f.defence, 55, f.dodge, 56, f.hit };
		for (int v : rest) {
			stats.add(v);
		}
		p.ints(stats);
		p.ints(f.hero != null ? f.hero.skills : new ArrayList<Integer>());
	}

	/** Kind 32: the fight the watched player is in, for an onlooker. */
	Packet watch(Store.Hero watcher, int playerId) {
		Fight fight = heroFight.get(playerId);
		if (fight == null || fight.finished) {
			return Packet.error(32, -1, "That player is not in a battle.");
		}
		Packet p = new Packet(32, 0);
		byte[] entry = fight.start.clone();
		// the onlooker byte of the entry: after count, id, seed, type, scale, mode, background
		entry[2 + 4 + 8 + 1 + 4 + 1 + 2] = 1;
		return p.raw(entry);
	}

	/**
	 * Kind 30: a hero's commands for turn t (d: the client's varint list, four per command). When
	 * every living hero whose client plays has chosen, the turn is resolved: status 26 with the
	 * turn's commands; until then status 0. Status 26 also answers a turn already played.
	 */
	Packet command(Store.Hero hero, int battleId, int turn, byte[] data) {
		Fight fight = fights.get(battleId);
		if (fight == null || heroFight.get(hero.id) != fight && !fight.finished) {
			return round(30, 0, fight, -1);
		}
		if (turn < fight.turn) {
			return round(30, 26, fight, turn);
		}
		int[] values = varints(data);
		for (int k = 0; k + 3 < values.length; k += 4) {
			int owner = values[k + 1];
			Fighter f = owner >= 0 && owner < 20 ? fight.fighters[owner] : null;
			if (f != null && f.hero == hero) {
				fight.chosen.put(owner, new int[] { values[k], owner, values[k + 2], values[k + 3] });
			}
		}
		if (!fight.finished && ready(fight)) {
			resolve(fight);
			return round(30, 26, fight, fight.turn - 1);
		}
		return round(30, 0, fight, -1);
	}

	/** The client's signed varint list (SignedIntegerCoder.encode), as numbers. */
	static int[] varints(byte[] data) {
		List<Integer> values = new ArrayList<Integer>();
		int v = 0;
		int shift = 0;
		for (int k = 0; data != null && k < data.length; k++) {
			v |= (data[k] & 127) << shift;
			shift += 7;
			if ((data[k] & 128) == 0) {
				values.add((v & 1) != 0 ? -((v + 1) >> 1) : v >> 1);
				v = 0;
				shift = 0;
			}
		}
		int[] result = new int[values.size()];
		for (int k = 0; k < result.length; k++) {
			result[k] = values.get(k);
		}
		return result;
	}

	/** Kind 36: the commands of turn t for an onlooker, status 26 once it is played. */
	Packet observe(int battleId, int turn) {
		Fight fight = fights.get(battleId);
		if (fight != null && !fight.finished && turn >= fight.rounds.size() && ready(fight)) {
			resolve(fight);
		}
		if (fight == null || turn >= fight.rounds.size()) {
			return round(36, 0, fight, -1);
		}
		return round(36, 26, fight, turn);
	}

	/** A round answer: status, i32 turn, the commands (type, owner, target, slot), u8 finished. */
	private static Packet round(int kind, int status, Fight fight, int turn) {
		Packet p = new Packet(kind, status);
		List<Integer> controls = fight != null && turn >= 0 && turn < fight.rounds.size() ? fight.rounds.get(turn) : new ArrayList<Integer>();
		boolean last = fight != null && fight.finished && turn == fight.rounds.size() - 1;
		return p.i(turn >= 0 ? turn + 1 : fight == null ? 0 : fight.turn).ints(controls).b(last ? 1 : 0);
	}

	/** Whether every living hero whose client is playing has chosen this turn's command. */
	private static boolean ready(Fight fight) {
		long now = System.currentTimeMillis();
		for (Fighter f : fight.fighters) {
			if (f != null && f.hero != null && f.alive() && !f.auto && !fight.chosen.containsKey(f.slot) && now - f.hero.lastSeen < SILENT) {
				return false;
			}
		}
		return true;
	}

	/** Plays one turn: the commands fastest first (defence before all), as Battle.nextTurn does. */
	void resolve(Fight fight) {
		List<int[]> commands = new ArrayList<int[]>();
		for (Fighter f : fight.fighters) {
			if (f != null && f.alive()) {
				int[] command = fight.chosen.get(f.slot);
				commands.add(command != null ? command : new int[] { ATTACK, f.slot, target(fight, f), 0 });
			}
		}
		// Battle.sortBySpeed: a selection by speed that keeps equal speeds in slot order
		for (int i = 0; i < commands.size() - 1; i++) {
			for (int j = i + 1; j < commands.size(); j++) {
				if (fight.fighters[commands.get(i)[1]].speed < fight.fighters[commands.get(j)[1]].speed) {
					int[] swap = commands.get(i);
					commands.set(i, commands.get(j));
					commands.set(j, swap);
				}
			}
		}
		List<int[]> ordered = new ArrayList<int[]>();
		for (int[] c : commands) {
			if (c[0] == DEFEND) {
				ordered.add(c);
			}
		}
		for (int[] c : commands) {
			if (c[0] != DEFEND) {
				ordered.add(c);
			}
		}
		for (Fighter f : fight.fighters) {
			if (f != null) {
				f.defending = false;
			}
		}
		List<Integer> sent = new ArrayList<Integer>();
		for (int[] c : ordered) {
			for (int v : c) {
				sent.add(v);
			}
			Fighter actor = fight.fighters[c[1]];
			if (!actor.alive()) {
				continue;
			}
			if (c[0] == DEFEND) {
				actor.defending = true;
			} else if (c[0] == ATTACK && c[2] >= 0 && c[2] < 20) {
				attack(fight, actor, fight.fighters[c[2]]);
			} else if (c[0] == SKILL && actor.hero != null) {
				Skills.cast(this, fight, actor, c[2], c[3]);
			} else if (c[0] == ITEM && actor.hero != null) {
				useItem(actor, c[2] >= 0 && c[2] < 20 ? fight.fighters[c[2]] : null, c[3]);
			}
		}
		fight.rounds.add(sent);
		int[] lives = new int[20];
		for (int k = 0; k < 20; k++) {
			lives[k] = fight.fighters[k] == null ? -1 : fight.fighters[k].life;
		}
		fight.lives.add(lives);
		fight.chosen.clear();
		fight.turn++;
		boolean side1 = out(fight, 0);
		boolean side2 = out(fight, 10);
		if (side1 || side2 || fight.turn >= TURN_LIMIT) {
			fight.finished = true;
			fight.winner = side1 == side2 ? 0 : side2 ? 1 : 2;
			settle(fight);
		}
	}

	/**
	 * The end of a fight: every hero and soldier keeps the life it ended with (a beaten one 0, dead
	 * till it revives; an arena challenge's life as it was), and each piece a hero wears loses a
	 * point of durability (PlayerBag.adjustDurability's rule: 0 at the least); a winner against a
	 * monster gets its money and a Herb.
	 */
	private void settle(Fight fight) {
		for (Fighter f : fight.fighters) {
			if (f == null || f.hero == null) {
				continue;
			}
			if (fight.paid == null) {
				f.hero.hp = f.life;
			}
			if (f.auto) {
				continue;
			}
			heroFight.remove(f.hero.id);
			f.hero.state = 0;
			for (int k = 0; k < 20; k++) {
				Store.Item worn = f.hero.slots[k];
				if (worn != null && worn.durability > 0) {
					worn.durability--;
				}
			}
			Fighter enemy = enemy(fight, f);
			if (won(fight, f) && enemy != null && enemy.monster != null) {
				f.hero.money1 += enemy.monster.money;
				Store.Item kept = null;
				for (Store.Item item : f.hero.items()) {
					if (item.name.equals("Herb")) {
						kept = item;
					}
				}
				if (kept != null) {
					kept.count++;
				} else {
					f.hero.add(store.herb(1));
				}
			}
		}
		if (fight.paid != null) {
			fight.paid.run();
		}
	}

	private static Fighter enemy(Fight fight, Fighter f) {
		for (Fighter other : fight.fighters) {
			if (other != null && (other.slot < 10) != (f.slot < 10)) {
				return other;
			}
		}
		return null;
	}

	private static boolean won(Fight fight, Fighter f) {
		return fight.winner == (f.slot < 10 ? 1 : 2);
	}

	/** A living fighter of the other side, picked by the stand-in (not from the battle's seed: the command carries it). */
	private int target(Fight fight, Fighter f) {
		List<Integer> living = new ArrayList<Integer>();
		int from = f.slot < 10 ? 10 : 0;
		for (int k = from; k < from + 10; k++) {
			if (fight.fighters[k] != null && fight.fighters[k].alive()) {
				living.add(k);
			}
		}
		return living.isEmpty() ? f.slot : living.get(random.nextInt(living.size()));
	}

	private static boolean out(Fight fight, int from) {
		for (int k = from; k < from + 10; k++) {
			if (fight.fighters[k] != null && fight.fighters[k].alive()) {
				return false;
			}
		}
		return true;
	}

	private int roll(Fight fight, int n) {
		return Math.abs(fight.random.nextInt()) % n;
	}

	/** Battle.rollHit with a plain attack: to hit, then damage, then a critical (none at 0). */
	void attack(Fight fight, Fighter a, Fighter d) {
		attack(fight, a, d, 0);
	}

	/** An attack whose power has a skill's damage bonus (effect 60) added. */
	void attack(Fight fight, Fighter a, Fighter d, int bonus) {
		if (d == null || !d.alive()) {
			return;
		}
		int chance = Math.max(30, a.hit - d.dodge);
		if (roll(fight, 100) > chance) {
			return;
		}
		int resist = Math.max(0, Math.min(75, d.defence * 150 / 100 / (a.level + 12)));
		int damage = (100 - resist) * (a.attack + bonus) * (95 + roll(fight, 11)) / 10000;
		if (d.defending) {
			damage >>= 1;
		}
		damage = Math.max(1, damage);
		// the critical roll: no fighter here has a critical chance (stat 57)
		roll(fight, 100);
		d.life = Math.max(0, d.life - damage);
	}

	/** A command of kind item: the bag slot's item used on the target, out of the hero's bag. */
	static void useItem(Fighter user, Fighter target, int slot) {
		Store.Item item = slot >= 0 && slot < user.hero.slots.length ? user.hero.slots[slot] : null;
		if (item == null || target == null || !target.alive()) {
			return;
		}
		if (item.effect == 42) {
			target.life = Math.min(target.maxLife, target.life + item.value);
		}
		if (--item.count <= 0) {
			user.hero.remove(item);
		}
	}

	/**
	 * Kind 33: the end of the hero's fight, as settled: status 10 (back to the map), the text
	 * shown, u8 won, u8 a reward waits; the hero's state update (its life, money and bag as
	 * settled) follows it in the answer.
	 */
	Packet end(Store.Hero hero, int battleId) {
		Fight fight = fights.get(battleId);
		Fighter mine = null;
		for (int k = 0; fight != null && k < 20; k++) {
			if (fight.fighters[k] != null && fight.fighters[k].hero == hero) {
				mine = fight.fighters[k];
			}
		}
		if (mine == null || !fight.finished) {
			return Packet.error(33, -1, "You are not in this battle.");
		}
		Fighter enemy = enemy(fight, mine);
		boolean won = won(fight, mine);
		boolean reward = won && enemy.monster != null;
		String name = enemy.hero != null ? enemy.hero.name : enemy.monster.name;
		String text;
		if (reward) {
			text = "You defeated " + name + ". You get " + enemy.monster.money + " gold and a Herb.";
		} else if (won) {
			text = "You defeated " + name + ".";
		} else if (fight.winner == 0) {
			text = "The battle with " + name + " is a draw.";
		} else {
			text = name + " defeated you.";
		}
		store.changed.add(hero);
		return new Packet(33, 10).utf(text).b(won ? 1 : 0).b(reward ? 1 : 0);
	}
}
