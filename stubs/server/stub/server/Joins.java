package stub.server;

/**
 * Stand-in for the game server's pushed commands and map jumps: a mail makes the server push
 * "xnewmail <unread mails>" to its receiver, sent as a line of the receiver's next kind-15 chat
 * answer (Store.Hero.commands, Game.unreadChat), which the client hands to its command handler;
 * a jump control (type 10: Control.create(x, y, hero, map)) is kept as the hero's last jump and
 * moves the hero on the home map (Realm.travel takes it to the realm's other maps).
 */
final class Joins {

	private Joins() {
	}

	/** Tells the receiver of a new mail how many of its mails are unread. */
	static void newMail(Store store, Store.Hero to) {
		int unread = 0;
		for (Store.Mail mail : store.mailsOf(to)) {
			unread += mail.read ? 0 : 1;
		}
		to.commands.add("xnewmail " + unread);
	}

	/** A jump of the hero's client to (x, y) of map; a map of cols by rows tiles is here. */
	static void jump(Store.Hero hero, int source, int map, int x, int y, int cols, int rows) {
		if (source != hero.id) {
			return;
		}
		hero.lastJump = new int[] { map, x, y };
		if (map == Store.HOME_MAP && x >= 0 && y >= 0 && x < cols && y < rows) {
			hero.x = x;
			hero.y = y;
		}
	}
}
