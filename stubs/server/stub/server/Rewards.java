package stub.server;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the game server's login reward (the real one can't be had here): whether a
 * reward waits for a hero (the setting dailyReward of the map answer), the reward as the one
 * entry of the activity list (kind 91, World.parseActivities: c=91&id=-1 the list, status 0;
 * c=91&id=ID the entry's detail, status 1) and its taking: the entry's button sends the entry's
 * control (type 0, the entry's id as index), which adds the money and the Herbs to the hero once.
 * The list's second entry leads to the daily missions: its detail (an activity table) has a "Go to"
 * button for MainView's menu entry 17.
 */
class Rewards {
	static final int ID = 1;
	static final String NAME = "Login reward";
	static final int MONEY = 100;
	static final int HERBS = 2;
	static final int DAILY = 2;
	/** The menu entry (MainView.onLayOut, layout 1005) that opens the daily missions. */
	static final int DAILY_ENTRY = 17;

	/** Heroes who took the reward. */
	final Set<Integer> taken = new HashSet<Integer>();

	/** Section 10: whether a reward waits (World.dailyReward, compared as the text "true"). */
	void writeSetting(Packet p, Store.Hero hero) {
		p.b(10).texts(Game.list("dailyReward", "" + !taken.contains(hero.id)));
	}

	/**
	 * Kind 91: the list (id -1; the reward's entry gone once taken) or an entry's detail; the reward
	 * taken or an entry unknown is refused.
	 */
	Packet answer(int id, Store.Hero hero) {
		if (id == DAILY) {
			return daily(new Packet(91, 1).s(1), true);
		}
		if (id == -1 && taken.contains(hero.id)) {
			return daily(new Packet(91, 0).s(1), false);
		}
		if (taken.contains(hero.id) || (id != -1 && id != ID)) {
			return Packet.error(91, -1, "No reward waits for you.");
		}
		boolean detail = id == ID;
		Packet p = new Packet(91, detail ? 1 : 0).s(detail ? 1 : 2);
		String text = detail ? MONEY + " coins and " + HERBS + " Herbs for coming today." : "";
		p.s(ID).utf(NAME).utf("Today").utf(text).utf("");
		p.b(0).b(0).b(0).b(0).b(0).i(0).s(0);
		// minimum level, the control its button sends (type 0, index the entry's id), the map it
		// names (the hero's: the button shows for a map above 0), list type -1 (a text detail)
		p.b(0).b(0).s(ID).i(hero.map).b(-1);
		if (detail) {
			p.utf("").utf(MONEY + " coins, " + HERBS + " Herbs").i(0).i(-1).i(0);
		}
		return detail ? p : daily(p, false);
	}

	/**
	 * The entry that leads to the daily missions: the byte World.parseActivities reads as the end
	 * minute is the menu entry its "Go to" button runs (start time 0); list type 0 and a detail
	 * with countdown 0 show the activity's own table (MessageTableMix.createFromActivity).
	 */
	private static Packet daily(Packet p, boolean detail) {
		p.s(DAILY).utf("Daily missions").utf("Every day").utf(detail ? "Errands wait in the mission list." : "").utf("");
		p.b(0).b(0).b(0).b(0).b(DAILY_ENTRY).i(0).s(0);
		p.b(0).b(0).s(0).i(0).b(0);
		if (detail) {
			p.utf("").utf("").i(0).i(0).i(0);
		}
		return p;
	}

	/** The entry's control: the reward added to the hero, once; whether it was. */
	boolean take(Store store, Store.Hero hero, int id) {
		if (id != ID || !taken.add(hero.id)) {
			return false;
		}
		hero.money1 += MONEY;
		hero.add(store.herb(HERBS));
		hero.notices.add("You took the " + NAME + ": " + MONEY + " coins and " + HERBS + " Herbs.");
		return true;
	}
}
