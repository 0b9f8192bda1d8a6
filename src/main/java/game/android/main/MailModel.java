package game.android.main;

/**
 * One row of the mail home list: who the mails are from, how many are unread, and the sender's
 * id (-1 for system mail).
 */
public class MailModel {
	public String sender = "";
	public int count = 0;
	public int id = -1;
}
