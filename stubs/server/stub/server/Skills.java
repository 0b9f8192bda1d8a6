package stub.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game server's skills (the real one can't be had here): the one skill it
 * defines, Strike, which every hero knows from the start, sent to the client before the player's
 * record (section 14 of the state update, World.parseMapPacket), and played in a battle by the
 * rule of the client's Battle.skillControls: a skill of attack kind 1 (effect 33) on one slot
 * (range 11, any slot 0 to 19 passes) strikes like a plain attack, its damage bonus (effect 60)
 * added to the attack power; with no mana cost, it costs nothing.
 */
class Skills {
	static final int STRIKE = 1;
	static final int BONUS = 10;

	/** Section 14: u16 count of (id, level, kind, name, description, power, mana cost, range, effects). */
	static void write(Packet p) {
		p.s(1).i(STRIKE).b(1).b(3).utf("Strike").utf("A blow with all one's might.");
		p.s(0).s(0).b(11).b(33).s(0).b(60).s(BONUS);
	}

	/** A new hero's skills as the player record carries them: (id, level) pairs. */
	static List<Integer> starting() {
		List<Integer> skills = new ArrayList<Integer>();
		skills.add(STRIKE);
		skills.add(1);
		return skills;
	}

	/** A command of kind skill: the caster's skill at index (of its record) on the target slot. */
	static void cast(Battles battles, Battles.Fight fight, Battles.Fighter caster, int target, int index) {
		List<Integer> skills = caster.hero.skills;
		if (index < 0 || 2 * index + 1 >= skills.size() || skills.get(2 * index) != STRIKE || target < 0 || target >= 20) {
			return;
		}
		battles.attack(fight, caster, fight.fighters[target], BONUS);
	}
}
