package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game server's NPCs and missions (the real one can't be had here): the NPCs of
 * the home map (the Farmhand on every farm, the Ranger on map 11, both with the way back to the
 * village) with what they offer (travel options, fight hints, actions that open the client's
 * screens through MainView.handleCommand, missions), and each hero's mission states (bit 1 taken, bit 2 completed, as Mission.stateBits
 * keeps them). Records are written in the layouts NPC.readNpcs (mask 3; mask 2 for the answer to
 * c=129, kind 129) and Mission.readFrom read.
 */
class Npcs {

	static class Npc {
		int id;
		String name;
		int map = Store.HOME_MAP;
		int x;
		int y;
		String description = "";
		String title = "";
		String subtitle = "";
		/** NPC.linkMode: not 0, the client asks for the NPC's record when the player talks to it (c=129). */
		int link;
		/** Options: {map, x, y} with their texts (EventNode kind 9 moves the hero there). */
		final List<int[]> options = new ArrayList<int[]>();
		final List<String> optionTexts = new ArrayList<String>();
		/** Hints: the fight each one starts (EventNode kind 31): the monster's id (Battles.Monster). */
		final List<Integer> hints = new ArrayList<Integer>();
		final List<String> hintTexts = new ArrayList<String>();
		/** Actions: the command MainView.handleCommand(short) runs. */
		final List<Integer> actions = new ArrayList<Integer>();
		final List<String> actionTexts = new ArrayList<String>();
		/** Missions offered here (Quest.giver) or finished here (Quest.finisher). */
		final List<Quest> quests = new ArrayList<Quest>();
	}

	/** A mission: taken at its giver, finished by talking to its finisher; silver (Mission.rewardMoney) as reward. */
	static class Quest {
		int id;
		String name;
		String text;
		Npc giver;
		Npc finisher;
		int reward;
	}

	final Map<Integer, Npc> npcs = new LinkedHashMap<Integer, Npc>();
	final Map<Integer, Quest> quests = new LinkedHashMap<Integer, Quest>();
	/** Mission states by hero id, then mission id. */
	final Map<Integer, Map<Integer, Integer>> states = new HashMap<Integer, Map<Integer, Integer>>();

	Npcs() {
		Npc guide = npc(1, "Guide", 8, 13);
		guide.description = "Welcome, traveller. What do you need?";
		guide.title = "About the village";
		guide.subtitle = "The merchant lives up north, the alchemist and the captain east, the priest down the path.";
		guide.options.add(new int[] { Store.HOME_MAP, 10, 14 });
		guide.optionTexts.add("Take me to the south path");
		guide.hints.add(20001);
		guide.hintTexts.add("Fight a training monster");
		action(guide, 25, "Help");
		action(guide, 49, "World war news");
		Npc merchant = npc(2, "Merchant", 7, 10);
		merchant.link = 1;
		action(merchant, 38, "Buy");
		action(merchant, 39, "Sell");
		action(merchant, 20, "Repair");
		action(merchant, 35, "Reward code");
		Npc alchemist = npc(3, "Alchemist", 12, 13);
		action(alchemist, 501, "Compose");
		action(alchemist, 1001, "Forge");
		action(alchemist, 33, "Attach");
		action(alchemist, 34, "Break down");
		action(alchemist, 37, "Pet mixing");
		Npc captain = npc(4, "Captain", 14, 13);
		action(captain, 42, "Mercenaries");
		action(captain, 40, "Rent a player");
		Npc priest = npc(5, "Priest", 10, 15);
		priest.link = 1;
		action(priest, 45, "Wedding");
		action(priest, 46, "Wedding guests");
		action(priest, 47, "Begin the wedding");
		action(priest, 48, "Wedding candy");
		action(priest, 51, "Wedding again");
		action(priest, 52, "Wedding invitations");
		Npc steward = npc(7, "Steward", 8, 7);
		action(steward, 44, "Homes");
		// on every farm (Farms.FARM_MAP): the home's and the farm's menus, the way back to the village
		Npc farmhand = npc(8, "Farmhand", 8, 13);
		farmhand.map = Farms.FARM_MAP;
		farmhand.options.add(new int[] { Store.HOME_MAP, 10, 10 });
		farmhand.optionTexts.add("Back to the village");
		action(farmhand, 32, "My home");
		action(farmhand, 50, "Home buildings");
		action(farmhand, 36, "Farm guard");
		action(farmhand, 3999, "Farm store");
		quest(1, "A word for the merchant", "Please greet the merchant north of here for me.", guide, merchant, 100);
		quest(2, "The alchemist's errand", "The alchemist has news for the captain.", alchemist, captain, 50);
		Npc ranger = npc(6, "Ranger", 12, 10);
		ranger.map = 11;
		ranger.options.add(new int[] { Store.HOME_MAP, 10, 10 });
		ranger.optionTexts.add("Back to the village");
		quest(3, "A letter for the ranger", "Take this letter to the ranger on Map 11.", captain, ranger, 80);
	}

	private Npc npc(int id, String name, int x, int y) {
		Npc npc = new Npc();
		npc.id = id;
		npc.name = name;
		npc.x = x;
		npc.y = y;
		npcs.put(id, npc);
		return npc;
	}

	private static void action(Npc npc, int command, String text) {
		npc.actions.add(command);
		npc.actionTexts.add(text);
	}

	private void quest(int id, String name, String text, Npc giver, Npc finisher, int reward) {
		Quest quest = new Quest();
		quest.id = id;
		quest.name = name;
		quest.text = text;
		quest.giver = giver;
		quest.finisher = finisher;
		quest.reward = reward;
		quests.put(id, quest);
		giver.quests.add(quest);
		finisher.quests.add(quest);
	}

	Map<Integer, Integer> states(Store.Hero hero) {
		Map<Integer, Integer> map = states.get(hero.id);
		if (map == null) {
			map = new LinkedHashMap<Integer, Integer>();
			states.put(hero.id, map);
		}
		return map;
	}

	int state(Store.Hero hero, int quest) {
		Integer bits = states(hero).get(quest);
		return bits == null ? 0 : bits;
	}

	/** The map's NPC section (NPC.readNpcs, mask 3): count, then the records of the NPCs on it. */
	void writeAll(Packet p, int map) {
		List<Npc> here = new ArrayList<Npc>();
		for (Npc npc : npcs.values()) {
			if (npc.map == map || npc.map == Farms.FARM_MAP && (map & Farms.FARM_MAP) != 0) {
				here.add(npc);
			}
		}
		p.s(here.size());
		for (Npc npc : here) {
			write(p, npc);
		}
	}

	/** One NPC record, NPC.readNpcs mask 3: the full record, then its missions' definitions. */
	void write(Packet p, Npc npc) {
		p.s(npc.id).utf(npc.name).b(0).b(npc.x).b(npc.y).b(2).s(8001).b(0).b(1).b(1).b(1).b(0).b(0).b(0).b(0);
		p.utf("").b(npc.options.size());
		for (int k = 0; k < npc.options.size(); k++) {
			int[] o = npc.options.get(k);
			p.s(o[0]).utf(npc.optionTexts.get(k)).s(0).s(o[1]).s(o[2]).b(0);
		}
		p.b(npc.hints.size());
		for (int k = 0; k < npc.hints.size(); k++) {
			p.s(npc.hints.get(k)).utf(npc.hintTexts.get(k)).s(0).b(0);
		}
		p.b(npc.actions.size());
		for (int k = 0; k < npc.actions.size(); k++) {
			p.s(npc.actions.get(k)).utf(npc.actionTexts.get(k)).s(0).b(0);
		}
		p.utf(npc.title).utf(npc.subtitle).utf(npc.description).b(0).b(npc.link);
		// the offers: mission id, three (kind, compare, value, threshold) conditions, time range
		p.b(npc.quests.size());
		for (Quest quest : npc.quests) {
			p.s(quest.id);
			writeCondition(p, quest, npc);
			p.b(0).b(0).i(0).s(0).b(0).b(0).i(0).s(0).i(-1).i(-1);
		}
		p.b(npc.quests.size());
		for (Quest quest : npc.quests) {
			writeQuest(p, quest, npc);
		}
	}

	/**
	 * The condition that shows a mission at an NPC (EventNode.checkCondition): kind 87, the
	 * mission's taken bit, equal (1) to 0 at its giver and to 1 at its finisher.
	 */
	private static void writeCondition(Packet p, Quest quest, Npc at) {
		p.b(87).b(1).i(quest.id).s(at == quest.giver ? 0 : 1);
	}

	/** Mission.readFrom (not light) of the mission as seen at an NPC (null: the hero's list). */
	void writeQuest(Packet p, Quest quest, Npc at) {
		p.s(quest.id).utf(quest.name).utf(quest.text);
		if (at == null) {
			p.b(0).b(0).i(0).s(0);
		} else {
			writeCondition(p, quest, at);
		}
		p.b(0).b(0).i(0).s(0).b(0).b(0).i(0).s(0);
		// no goal counted by the client: talking to the finisher is the goal
		for (int k = 0; k < 3; k++) {
			p.i(0).utf("").b(0).b(0);
		}
		for (int k = 0; k < 4; k++) {
			p.i(0).utf("").b(0);
		}
		p.s(0).s(quest.reward).s(0);
		// start, talk, complete, reward and fail texts
		p.utf(quest.text).utf(quest.text + " Go to " + quest.finisher.name + ".").utf("")
				.utf(quest.finisher.name + ": Thank you. Here are " + quest.reward + " silver.").utf("");
		// hidden, visible, repeatable, auto accept
		p.b(0).b(1).b(0).b(0);
		// the owner who finishes it: its map, name, the tile where one talks to it (Map.findNpcAt:
		// the one above it); the mission's map and tile
		p.s(quest.finisher.map).utf(quest.finisher.name).utf("").b(quest.finisher.x).b(quest.finisher.y - 1);
		p.s(quest.finisher.map).utf(quest.finisher.map == Store.HOME_MAP ? "Home" : "Map " + quest.finisher.map).b(quest.finisher.x).b(quest.finisher.y - 1).b(0);
		p.s(0).b(0).b(0).s(0).s(0).s(0);
		p.i(-1).i(-1).i(-1).i(-1).i(-1).i(-1);
		p.s(0).b(0).s(-1).b(0);
	}

	/**
	 * Kind 129: the mission lists (NPC.readNpcs, mask 2) of the NPCs asked for (c=129, ids); id 0
	 * is the client's stand-in for a linked NPC, which is the linked NPC nearest to where the hero
	 * stands.
	 */
	Packet talk(String ids, Store.Hero hero) {
		List<Npc> asked = new ArrayList<Npc>();
		for (String id : ids.split(",")) {
			int wanted;
			try {
				wanted = Integer.parseInt(id.trim());
			} catch (NumberFormatException e) {
				continue;
			}
			Npc npc = npcs.get(wanted);
			if (wanted == 0) {
				for (Npc linked : npcs.values()) {
					int distance = Math.abs(linked.x - hero.x) + Math.abs(linked.y - hero.y);
					if (linked.link != 0 && distance <= 2 && (npc == null || distance < Math.abs(npc.x - hero.x) + Math.abs(npc.y - hero.y))) {
						npc = linked;
					}
				}
			}
			if (npc != null) {
				asked.add(npc);
			}
		}
		if (asked.isEmpty()) {
			return Packet.error(129, -1, "Nobody is there.");
		}
		Packet p = new Packet(129, 0).s(asked.size());
		for (Npc npc : asked) {
			p.s(npc.id).b(npc.quests.size());
			for (Quest quest : npc.quests) {
				writeQuest(p, quest, npc);
			}
		}
		return p;
	}

	/** An NPC's fight option (control 3, World.tryAutoSkill): a fight with the monster it names. */
	static void fight(Battles battles, Store.Hero hero, int monsterId) {
		for (Battles.Monster monster : battles.monsters) {
			if (monster.id == monsterId) {
				battles.fight(hero, monster);
			}
		}
	}

	/** Heroes whose missions or money changed since their client was last told. */
	final Set<Integer> changed = new HashSet<Integer>();

	/**
	 * The mission controls: 82 (EventNode kind 12) with Mission.applyStateFlags' bits (2 takes
	 * the mission, 8 finishes a taken one and gives its reward), 83 gives a taken mission up.
	 */
	void control(Store.Hero hero, int type, int id, int flags) {
		Quest quest = quests.get(id);
		int bits = state(hero, id);
		if (quest == null) {
			return;
		}
		if (type == 83) {
			if (bits == 1) {
				states(hero).remove(id);
				changed.add(hero.id);
			}
			return;
		}
		if ((flags & 2) != 0 && bits == 0) {
			states(hero).put(id, 1);
			changed.add(hero.id);
		} else if ((flags & 8) != 0 && bits == 1) {
			states(hero).put(id, 2);
			hero.money2 += quest.reward;
			hero.notices.add("Mission " + quest.name + " completed: " + quest.reward + " silver.");
			changed.add(hero.id);
		}
	}

	/**
	 * The hero's missions: section 7 the definitions of those taken and not finished, section 13
	 * the state bits of all it has touched (mission id, bits...).
	 */
	void writeStates(Packet p, Store.Hero hero) {
		List<Integer> bits = new ArrayList<Integer>();
		List<Quest> taken = new ArrayList<Quest>();
		for (Map.Entry<Integer, Integer> e : states(hero).entrySet()) {
			bits.add(e.getKey());
			bits.add(e.getValue());
			if (e.getValue() == 1) {
				taken.add(quests.get(e.getKey()));
			}
		}
		p.b(7).s(taken.size());
		for (Quest quest : taken) {
			writeQuest(p, quest, null);
		}
		p.b(13).ints(bits);
	}

	/**
	 * Section 10, the settings the client's guide reads: where its hole opens (over the first row's
	 * icon in an NPC's menu, in screen units) after the hero's first mission is taken.
	 */
	static void writeGuide(Packet p) {
		p.b(10).texts(Game.list("guideParam", "60", "guideValue", "290"));
	}
}
