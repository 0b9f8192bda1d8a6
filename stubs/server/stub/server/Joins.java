package stub.server;

/**
 * Stand-in for the game server's pushed commands: a mail makes the server push
 * "xnewmail <unread mails>" to its receiver, sent as a line of the receiver's next kind-15 chat
 * answer (Store.Hero.commands, Game.unreadChat), which the client hands to its command handler.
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
}
