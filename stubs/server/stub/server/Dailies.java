package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game server's daily missions (the real one can't be had here): one group of
 * missions whose progress comes from what the stand-in keeps (the missions a hero has taken at
 * NPCs), the rewards each hero has claimed, and the answers to c=103 (kind 103, rows of texts as
 * World.parseCallExchangeList reads them: id, parent id, name, progress, target, reward state,
 * reward experience, reward item, its count): ty 1 the list, ty 2 a group's missions again, ty 3
 * a mission's reward (state 1 when given, 0 when it is not earned or already taken).
 */
class Dailies {
	static final int GROUP = 1;
	static final int TAKE_MISSION = 11;
	static final int HERBS = 1;

	/** Mission ids claimed, by hero id. */
	final Map<Integer, Set<Integer>> claimed = new HashMap<Integer, Set<Integer>>();

	Packet answer(int type, int id, Store.Hero hero, Store store, Npcs npcs) {
		List<List<String>> rows = new ArrayList<List<String>>();
		Set<Integer> done = claimed(hero);
		int progress = Math.min(1, npcs.states(hero).size());
		if (type == 3) {
			boolean given = id == TAKE_MISSION && progress >= 1 && done.add(id);
			if (given) {
				hero.add(store.herb(HERBS));
				npcs.changed.add(hero.id);
			}
			rows.add(row(id, GROUP, "Take a mission from an NPC", progress, 1, given ? 1 : 0));
		} else {
			if (type == 1) {
				rows.add(row(0, -1, "Daily prize", done.size(), 1, 0));
				// a group: how many of its missions are done, of how many
				rows.add(row(GROUP, 0, "Village errands", progress, 1, 0));
			}
			if (type == 1 || id == GROUP) {
				rows.add(row(TAKE_MISSION, GROUP, "Take a mission from an NPC", progress, 1, done.contains(TAKE_MISSION) ? 1 : 0));
			}
		}
		Packet p = new Packet(103, 0).s(rows.size());
		for (List<String> row : rows) {
			p.texts(row);
		}
		return p;
	}

	private static List<String> row(int id, int parent, String name, int progress, int target, int state) {
		return Game.list("" + id, "" + parent, name, "" + progress, "" + target, "" + state, "0", "Herb", "" + HERBS);
	}

	private Set<Integer> claimed(Store.Hero hero) {
		Set<Integer> set = claimed.get(hero.id);
		if (set == null) {
			set = new HashSet<Integer>();
			claimed.put(hero.id, set);
		}
		return set;
	}
}
