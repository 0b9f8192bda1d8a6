package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game server's social part (the real one can't be had here): who of a list is
 * online, searching players, removing a friend or a black-listed player, the player's team and
 * the team requests waiting for its answer (as the map update's sections 11 and 12 that World.parseMapPacket
 * reads), and summoning a friend or the team. Everything is computed from what the players sent (Store).
 */
class Social {
	private final Store store;
	/** The requests each hero's client was last given (section 12 goes out when they change). */
	private final Map<Store.Hero, String> requestsSent = new HashMap<Store.Hero, String>();

	Social(Store store) {
		this.store = store;
	}

	/** In the game world and its client still asking. */
	static boolean online(Store.Hero hero) {
		return hero.online && System.currentTimeMillis() - hero.lastSeen < Game.IDLE_LIMIT;
	}

	/**
	 * What follows a kind-40 row: u8 online (1), u8 friend type; a friend (type 1 list) is of
	 * type 1, whom the friend menu offers a summon.
	 */
	static void writeRelation(Packet p, Store.Hero player, int listType) {
		p.b(online(player) ? 1 : 0).b(listType == 1 ? 1 : 0);
	}

	/**
	 * Whether the hero's settings (Model.flagBits; 0 is the client's default 0x450949) accept an
	 * invitation (42: bit 16384) or a join request (43: bit 2048) at once, as the client that
	 * sends the accept in the asker's name reads them.
	 */
	static boolean acceptsAtOnce(Store.Hero hero, int type) {
		return hasSetting(hero, type == 42 ? 16384 : 2048);
	}

	/** Whether the hero's settings (the client's defaults while it saved none) have the bit. */
	static boolean hasSetting(Store.Hero hero, int bit) {
		int flags = hero.flags == 0 ? 0x450949 : hero.flags;
		return (flags & bit) != 0;
	}

	/** xrelationdel: the client names the player by id (or by name); removed from both lists. */
	String removeRelation(Store.Hero hero, String arg) {
		Store.Hero other = byId(arg);
		String name = other != null ? other.name : arg;
		boolean removed = hero.friends.remove(name) | hero.enemies.remove(name);
		return removed ? name + " is removed from your lists." : name + " is not on your lists.";
	}

	/**
	 * Kind 40 type 7, the player search: the code has a digit per choice group of PlayerSearchView
	 * (name, gender, status, level, class, country, race; 0 any). Of these the stand-in keeps the
	 * status (1 online, 2 offline) and the level (1 to 4: 1-30, 31-60, 61-90, 91+) and picks the
	 * other heroes by them.
	 */
	List<Store.Hero> search(Store.Hero hero, int code) {
		int status = code / 10000 % 10;
		int level = code / 1000 % 10;
		List<Store.Hero> found = new ArrayList<Store.Hero>();
		for (Store.Hero other : store.heroes.values()) {
			if (other != hero && (status == 0 || online(other) == (status == 1))
					&& (level == 0 || Math.min(4, (other.level - 1) / 30 + 1) == level)) {
				found.add(other);
			}
		}
		return found;
	}

	/** The hero whose id the text is, or null. */
	Store.Hero byId(String id) {
		try {
			return store.heroes.get(Integer.valueOf(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * xinvitee_summon_req [id]: the named player (the friend menu's), or without one the hero's
	 * team, is asked to come to the hero's tile: the command xalter_invitee_summon_req (summoner
	 * id, name, map, x, y) goes with its next chat answer.
	 */
	String summon(Store.Hero hero, String arg) {
		List<Store.Hero> invitees = new ArrayList<Store.Hero>();
		if (arg.length() > 0) {
			Store.Hero other = byId(arg);
			if (other == null || other == hero) {
				return "There is no such player.";
			}
			invitees.add(other);
		} else if (hero.team != null) {
			invitees.addAll(hero.team.members);
			invitees.remove(hero);
		}
		StringBuilder names = new StringBuilder();
		for (Store.Hero invitee : invitees) {
			if (online(invitee)) {
				invitee.commands.add("xalter_invitee_summon_req " + hero.id + " " + hero.name + " " + hero.map + " " + hero.x + " " + hero.y);
				names.append(names.length() > 0 ? ", " : "").append(invitee.name);
			}
		}
		return names.length() > 0 ? "You summon " + names + "." : "There is no one to summon.";
	}

	/**
	 * The map update's sections: 11 the team (leader, then members; empty when alone), 12 the
	 * invitations (37), join requests (38), duels offered (40) and country invitations (41) waiting for the hero, when they changed since the
	 * last update and the client has its map screen (not with the map itself): type, index (the hero, who answers), attr, source (the asker), target (the
	 * hero), amount (the asker), x, y, mode.
	 */
	void writeSections(Packet p, Store.Hero hero, boolean withMap) {
		List<Integer> team = new ArrayList<Integer>();
		if (hero.team != null) {
			team.add(hero.team.leader.id);
			for (Store.Hero member : hero.team.members) {
				if (member != hero.team.leader) {
					team.add(member.id);
				}
			}
		}
		// the hero's joined soldiers (Mercenaries) are of its team, the hero leading when alone
		for (Store.Hero soldier : hero.soldiers) {
			if (team.isEmpty()) {
				team.add(hero.id);
			}
			team.add(soldier.id);
		}
		p.b(11).ints(team);
		String requests = hero.invites + "/" + hero.joinRequests + "/" + hero.countryInvites + "/" + hero.duels;
		if (withMap) {
			// a client given the map anew (signed in again) holds no requests: the next update sends them
			requestsSent.remove(hero);
			return;
		}
		if (requests.equals(requestsSent.get(hero))) {
			return;
		}
		requestsSent.put(hero, requests);
		p.b(12).s(hero.invites.size() + hero.joinRequests.size() + hero.countryInvites.size() + hero.duels.size());
		for (int type = 37; type <= 38; type++) {
			for (int asker : type == 37 ? hero.invites : hero.joinRequests) {
				p.b(type).s(hero.id).b(0).i(asker).i(hero.id).i(asker).s(0).s(0).b(0);
			}
		}
		// duels offered (40) and country invitations (41, Realm.invite) in the same layout: the asker as source and amount
		for (int challenger : hero.duels) {
			p.b(40).s(hero.id).b(0).i(challenger).i(hero.id).i(challenger).s(0).s(0).b(0);
		}
		for (int inviter : hero.countryInvites) {
			p.b(41).s(hero.id).b(0).i(inviter).i(hero.id).i(inviter).s(0).s(0).b(0);
		}
	}
}
