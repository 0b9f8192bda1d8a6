package game.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import game.android.launcher.Device;
import game.android.main.World;

/**
 * Mail and friends in the game world, two characters on the stand-in server. Taps are where the
 * screens put their views (320x480): the main layout's mail button (205, 458) and social button
 * (293, 458); the mail home's rows (52 + 36 * row): "Write to a player" (160, 106), the player
 * mails (160, 250), the gift mails (160, 322); the mail form's receiver (170, 70), text (160, 147),
 * gold given (135, 260), an empty spot that closes the text editor (160, 360) and OK (290, 442);
 * a mail list's first row (160, 67); the reader's Take (273, 116) and Delete (38, 455); a
 * dialog's OK (160, 368); the back button of a screen (22, 25); the friend tab's name field (164, 70) and Add (277, 69).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MailAndFriendsJobsTest extends JobsTest {

	/**
	 * Ann writes to Bob; the server keeps the mail; Bob finds it under the player mails, reads it
	 * and deletes it. A mail to a name nobody has is refused with the server's text.
	 */
	@Test
	public void mailIsSentReadAndDeleted() {
		addCharacter("ann", "Ann");
		addCharacter("bob", "Bob");
		device = SignIn.start("ann");
		SignIn.intoMap(device, "Ann");
		writeMail("Zed", "Anyone there?", null);
		device.waitForText("There is no player named Zed.");
		device.tap(160, 368);
		device.tap(22, 25);
		device.waitForTop(MailHomePageView.class);
		device.tap(22, 25);
		device.waitForTop(MainLayout.class);
		writeMail("Bob", "Hello Bob", null);
		device.waitForText("Mail sent to Bob.");
		assertEquals(Arrays.asList("Hello Bob"), server.mails("Bob"));
		device.finish();

		device = SignIn.start("bob");
		SignIn.intoMap(device, "Bob");
		openMailHome();
		assertTrue(device.screenText().contains("Player mails(1"));
		device.tap(160, 250);
		device.waitForTop(MailListView.class);
		device.waitForText("Hello Bob");
		device.tap(160, 67);
		device.waitForTop(MailReadView.class);
		assertTrue(device.screenText().contains("Ann"));
		assertTrue(device.screenText().contains("Hello Bob"));
		device.tap(38, 455);
		device.waitForText("Delete the mail Hello Bob?");
		device.tap(160, 368);
		device.waitForToast("Deleted.");
		assertTrue(device.top() instanceof MailListView);
		assertEquals(0, ((MailListView) device.top()).mails.size());
		assertEquals(Collections.emptyList(), server.mails("Bob"));
	}

	/**
	 * A mail row the list reuses for another mail (as a scroll does) deletes the mail it shows:
	 * its delete icon asks about that mail, and the server loses that one alone.
	 */
	@Test
	public void aReusedMailRowDeletesTheMailItShows() {
		addCharacter("gil", "Gil");
		addCharacter("hal", "Hal");
		device = SignIn.start("gil");
		SignIn.intoMap(device, "Gil");
		writeMail("Hal", "First", null);
		device.waitForText("Mail sent to Hal.");
		device.tap(160, 368);
		writeMail("Hal", "Second", null);
		device.waitForText("Mail sent to Hal.");
		device.finish();

		device = SignIn.start("hal");
		SignIn.intoMap(device, "Hal");
		openMailHome();
		device.tap(160, 250);
		MailListView list = device.waitForTop(MailListView.class);
		device.waitForText("Second");
		View row = list.listView.getChildAt(0);
		list.adapter.getView(1, row, list.listView);
		String shown = list.mails.get(1).title;
		String kept = list.mails.get(0).title;
		device.tap(((MailListView.ItemHolder) row.getTag()).deleteIcon);
		device.waitForText("Delete the mail " + shown + "?");
		device.tap(160, 368);
		device.waitForToast("Deleted.");
		assertEquals(Arrays.asList(kept), server.mails("Hal"));
	}

	/** A tap on an empty spot of the mail to the game master only closes the keyboard, and the type row opens its picker: the text stays. */
	@Test
	public void aTapBesideTheGameMasterMailKeepsItsText() {
		addCharacter("ida", "Ida");
		device = SignIn.start("ida");
		SignIn.intoMap(device, "Ida");
		openMailHome();
		device.tap(160, 142);
		MailContactGMView form = device.waitForTop(MailContactGMView.class);
		device.tap(160, 147);
		device.type("Lost my sword");
		device.tap(160, 300);
		device.run(300);
		assertEquals("Lost my sword", form.contentEdit.getText().toString());
		device.tap(180, 70);
		device.waitForText("Payment problem");
		assertEquals("Lost my sword", form.contentEdit.getText().toString());
	}

	/** Gold given with a mail is confirmed, sent, and taken by the receiver ("Received."); each one's gold changes at once. */
	@Test
	public void moneySentWithAMailIsReceived() {
		addCharacter("eve", "Eve");
		addCharacter("fay", "Fay");
		device = SignIn.start("eve");
		SignIn.intoMap(device, "Eve");
		writeMail("Fay", "For the road", "5");
		device.waitForText("send this mail?");
		device.tap(160, 368);
		device.waitForText("Mail sent to Fay.");
		assertEquals(995, server.money("Eve"));
		// the answer brings the hero's stats: the gold shown goes down
		assertEquals(995, World.localPlayer.resistFire);
		device.finish();

		device = SignIn.start("fay");
		SignIn.intoMap(device, "Fay");
		openMailHome();
		assertTrue(device.screenText().contains("Gift mails(1"));
		device.tap(160, 322);
		device.waitForTop(MailListView.class);
		device.tap(160, 67);
		device.waitForTop(MailReadView.class);
		device.tap(273, 116);
		device.waitForToast("Received.");
		assertTrue(device.top() instanceof MailListView);
		assertEquals(1005, server.money("Fay"));
		assertEquals(1005, World.localPlayer.resistFire);
	}

	/**
	 * A name typed on the social screen's friend tab becomes a friend and stands in the list; a
	 * name nobody has is refused by the server and the list stays as it was.
	 */
	@Test
	public void friendAddedByNameStandsInTheList() {
		addCharacter("cat", "Cat");
		addCharacter("dan", "Dan");
		device = SignIn.start("cat");
		SignIn.intoMap(device, "Cat");
		addFriend("Zed");
		device.waitForToast("There is no player named Zed.");
		addFriend("Dan");
		device.waitForToast("Dan is now your friend.");
		assertEquals(Arrays.asList("Dan"), server.friends("Cat"));
		openFriendTab();
		device.waitForText("Dan");
		assertFalse(device.screenText().contains("Zed"));
	}

	private void addCharacter(String account, String name) {
		server.addAccount(account, null, "");
		server.addCharacter(account, name);
	}

	private void openMailHome() {
		device.tap(205, 458);
		device.waitForTop(MailHomePageView.class);
	}

	/** The player mail form from the mail home: receiver, text and the gold given, then OK. */
	private void writeMail(String receiver, String text, String gold) {
		openMailHome();
		device.tap(160, 106);
		device.waitForTop(MailContactPlayerView.class);
		device.tap(170, 70);
		device.type(receiver);
		device.tap(160, 147);
		device.type(text);
		device.tap(160, 360);
		if (gold != null) {
			device.tap(135, 260);
			device.type(gold);
		}
		device.tap(290, 442);
	}

	/** The friend tab, tapped in Social's tab strip. */
	private void openFriendTab() {
		device.tap(293, 458);
		SocialView social = device.waitForTop(SocialView.class);
		device.tap(social.tabBar.getTabWidget().getChildTabViewAt(2));
		device.waitForText("Add friend:");
	}

	/** Types the name on the friend tab and taps Add; the social screen closes with the tip. */
	private void addFriend(String name) {
		openFriendTab();
		device.tap(164, 70);
		device.type(name);
		device.tap(277, 69);
		device.waitForText("Request sent: " + name);
		device.tap(160, 368);
	}
}
