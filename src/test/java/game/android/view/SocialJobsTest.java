package game.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.ddle.qihoo.MainActivity;

import game.android.launcher.Device;
import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Model;
import game.android.main.World;

/**
 * Friends, nearby players, teams, summons and rankings, two characters on the stand-in server:
 * one plays, signs out (its hero stays in the world a while), the other plays. Taps (320x480):
 * the social button (293, 458), the chat screen's (28, 455) and its input (160, 67); rows and
 * buttons are tapped where their views are on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialJobsTest extends JobsTest {

	/**
	 * Bob, in the world, is marked online in Ann's friend list; her private chat reaches him, and
	 * Bob reads it when he plays, also in the chat screen's (28, 455) list, with his Map, World and
	 * Team lines (its channel button (22, 67) steps Map, World, Country, Team) drawn as his own,
	 * further left than hers (the line's type is its sender's id).
	 */
	@Test
	public void anOnlineFriendIsMarkedAndAPrivateChatReachesHim() throws Exception {
		enter("bob", "Bob");
		device.finish();
		enter("ann", "Ann");
		server.addFriend("Ann", "Bob");
		openFriendTab();
		device.waitForText(AndroidText.flaggedStatusText);
		tapText("Bob");
		tapText("Private chat");
		device.waitForTop(ChatView.class);
		device.tap(160, 67);
		device.type("Meet me at the well");
		device.pressKey(KeyEvent.KEYCODE_ENTER);
		device.run(1000);
		device.finish();
		enter("bob", "Bob");
		device.run(2000);
		device.waitForText("Meet me at the well");
		device.tap(28, 455);
		ChatView chat = device.waitForTop(ChatView.class);
		// the second tab, then the first: All
		device.tap(chat.chatTab1.getTabWidget().getChildTabViewAt(1));
		device.tap(chat.chatTab1.getTabWidget().getChildTabViewAt(0));
		device.waitForText("Meet me at the well");
		say("Map hi");
		device.tap(22, 67);
		say("World hi");
		device.tap(22, 67);
		device.tap(22, 67);
		say("Team hi");
		// the Market tab (the strip dragged to it), then All again: the lines are still listed
		// (here the first tap after a drag only stops the strip)
		device.drag(220, 27, 0, 27);
		device.tap(chat.chatTab1.getTabWidget().getChildTabViewAt(7));
		device.tap(chat.chatTab1.getTabWidget().getChildTabViewAt(7));
		device.drag(50, 27, 280, 27);
		device.tap(chat.chatTab1.getTabWidget().getChildTabViewAt(0));
		device.tap(chat.chatTab1.getTabWidget().getChildTabViewAt(0));
		int own = line("Bob:\nMap hi").getLeft();
		assertEquals(own, line("Bob:\nWorld hi").getLeft());
		assertEquals(own, line("Bob:\nTeam hi").getLeft());
		assertTrue(line("Ann:\nMeet me at the well").getLeft() > own);
	}

	/** 21 friends: the list shows the first 20 and More; More adds the 21st to them. */
	@Test
	public void theNextPageOfFriendsIsAddedToTheList() throws Exception {
		enter("gil", "Gil");
		for (int k = 1; k <= 21; k++) {
			String name = "Pal" + (k < 10 ? "0" : "") + k;
			server.addAccount(name.toLowerCase(), null, "");
			server.addCharacter(name.toLowerCase(), name);
			server.addFriend("Gil", name);
		}
		openFriendTab();
		device.waitForText("Pal01");
		ListView list = device.find(ListView.class).get(0);
		assertEquals(21, list.getAdapter().getCount());
		list = nextPage(list);
		assertEquals(21, list.getAdapter().getCount());
		assertEquals("Pal21", ((Model) list.getAdapter().getItem(20)).name);
		assertEquals("Pal01", ((Model) list.getAdapter().getItem(0)).name);
	}

	/**
	 * A friend who is not in the world is not marked, and a private chat to him is refused with
	 * the client's tip; removing him takes him off the server's list for good.
	 */
	@Test
	public void anOfflineFriendIsRefusedAChatAndRemovedForGood() throws Exception {
		server.addAccount("dee", null, "");
		server.addCharacter("dee", "Dee");
		enter("cal", "Cal");
		server.addFriend("Cal", "Dee");
		openFriendTab();
		device.waitForText("Dee");
		assertTrue(device.screenText().contains(AndroidText.unflaggedStatusText));
		tapText("Dee");
		tapText("Private chat");
		device.waitForText("The player is offline.");
		device.tap(160, 368);
		tapText("Dee");
		tapText("Remove friend");
		device.waitForText(AndroidText.deleteFriendPrefix);
		device.tap(160, 368);
		device.waitForToast("Dee is removed from your lists.");
		assertEquals(Collections.emptyList(), server.friends("Cal"));
		openFriendTab();
		device.run(500);
		assertFalse(device.screenText().contains("Dee"));
	}

	/**
	 * Ivy taps Jon among the nearby players: his info with the action buttons; her invitation
	 * reaches him, he accepts it from his request list, and both are one team on the server.
	 */
	@Test
	public void aTeamInviteIsAcceptedFromTheRequestList() throws Exception {
		enter("jon", "Jon");
		device.finish();
		enter("ivy", "Ivy");
		openNearbyInfo("Jon");
		tapAction(AndroidText.inviteLabel);
		device.run(1500);
		device.finish();
		enter("jon", "Jon");
		device.waitForToast("Ivy invites you to a team.");
		device.run(3000);
		device.tap(238, 66);
		device.run(500);
		tapText("Ivy");
		device.run(1500);
		assertEquals(Arrays.asList("Ivy", "Jon"), server.team("Jon"));
	}

	/** Ann's info screen of Bob, who is in the world, tells he is online (stat 12). */
	@Test
	public void aNearbyPlayersInfoSaysHeIsOnline() throws Exception {
		enter("bob", "Bob");
		device.finish();
		enter("ann", "Ann");
		openNearbyInfo("Bob");
		device.waitForText(Common.getAttributeName(12) + "\uff1a" + Common.statusNames[1]);
	}

	/**
	 * Kit sets team invitations to be turned down (settings group 5, its second choice); Ula (her
	 * client silent) invites him as her Invite would, and his next step brings the invitation: his
	 * client's refusal goes to Ula as a private line she reads, and Kit is told of no invitation.
	 */
	@Test
	public void aRefusedInvitationsReplyReachesTheInviter() throws Exception {
		addCharacter("Ula");
		server.putOnMap("Ula", 12, 11);
		enter("kit", "Kit");
		device.run(1000);
		if (!MainActivity.mainLayout.findViewById(9).isShown()) {
			device.tap(MainActivity.mainLayout.findViewById(10));
		}
		device.tap(MainActivity.mainLayout.findViewById(9));
		device.tap(device.waitForTop(SettingView.class).optionIcons[5][1]);
		device.tap(20, 25);
		device.waitForTop(MainLayout.class);
		for (int i = 0; i < 100 && (server.settings("Kit") & 32768) == 0; i++) {
			device.run(50);
		}
		server.invite("Ula", "Kit");
		device.tap(172, 300);
		device.run(3000);
		assertFalse(device.toastTexts().toString(), device.toastTexts().toString().contains("Ula invites you"));
		device.finish();
		enter("ula", "Ula");
		device.waitForText(Common.getString(com.ddle.qihoo.R.string.AUTO_REJECT));
	}

	/**
	 * Max, in Lea's team, leaves it from her info screen; Lea, leading Ned, kicks him out from
	 * his; Oli joins Pia, whose settings (the defaults) accept a join at once.
	 */
	@Test
	public void membersLeaveAreKickedAndJoin() throws Exception {
		for (String name : Arrays.asList("Lea", "Max", "Ned", "Oli", "Pia")) {
			addCharacter(name);
		}
		server.joinTeam("Lea", "Max");
		server.joinTeam("Lea", "Ned");
		enter("lea", "Lea");
		device.finish();
		enter("ned", "Ned");
		device.finish();
		enter("max", "Max");
		waitForTeam("Lea");
		openNearbyInfo("Lea");
		tapAction(AndroidText.leaveLabel);
		device.run(1500);
		assertEquals(Arrays.asList("Lea", "Ned"), server.team("Lea"));
		device.finish();
		enter("lea", "Lea");
		waitForTeam("Ned");
		openNearbyInfo("Ned");
		tapAction(AndroidText.kickOutLabel);
		device.run(1500);
		assertEquals(Collections.emptyList(), server.team("Ned"));
		device.finish();
		enter("pia", "Pia");
		device.finish();
		enter("oli", "Oli");
		openNearbyInfo("Pia");
		tapAction(AndroidText.joinLabel);
		device.run(1500);
		assertEquals(Arrays.asList("Pia", "Oli"), server.team("Oli"));
	}

	/**
	 * Sam summons his friend Tom from the friend menu; Tom finds the summons in his request list
	 * and, accepting it, jumps to Sam's tile.
	 */
	@Test
	public void aSummonedFriendJumpsToTheSummoner() throws Exception {
		enter("tom", "Tom");
		device.finish();
		enter("sam", "Sam");
		server.addFriend("Sam", "Tom");
		openFriendTab();
		device.waitForText("Tom");
		tapText("Tom");
		tapText(AndroidText.summonLabel);
		device.waitForToast("You summon Tom.");
		int[] at = server.position("Sam");
		device.finish();
		enter("tom", "Tom");
		for (int i = 0; i < 100 && !MainLayout.hasPendingControl; i++) {
			device.run(50);
		}
		device.tap(238, 66);
		tapText("Sam" + AndroidText.REQUEST_SUFFIX);
		device.run(1500);
		assertTrue(Arrays.equals(new int[] { 1, at[0], at[1] }, server.lastJump("Tom")));
	}

	/** A tap on a row of the top list (Ada heads it: all are level 1, then by name) shows that player's info. */
	@Test
	public void aTopListRowShowsThePlayersInfo() throws Exception {
		addCharacter("Ada");
		enter("zoe", "Zoe");
		device.tap(293, 458);
		SocialView social = device.waitForTop(SocialView.class);
		social.tabBar.setCurrentTab(3);
		device.waitForText("Ada");
		tapText("Ada");
		NearbyPlayerInfoView info = device.waitForTop(NearbyPlayerInfoView.class);
		assertEquals(275, info.layoutId);
		assertEquals("Ada", info.player.name);
	}

	/**
	 * Una finds Vic, who is in the world, with Social's search tab (tab 9, status Online): the
	 * result list's menu (203) puts him on her black list on the server.
	 */
	@Test
	public void aSearchedPlayerIsPutOnTheBlackList() throws Exception {
		enter("vic", "Vic");
		device.finish();
		enter("una", "Una");
		device.tap(293, 458);
		device.waitForTop(SocialView.class).tabBar.setCurrentTabByTag("9");
		PlayerSearchView search = device.find(PlayerSearchView.class).get(0);
		device.tap(search.choiceButtons[2][1]);
		// the search icon, the view's last child
		device.tap(search.getChildAt(search.getChildCount() - 1));
		device.waitForText(AndroidText.TEXT_SEARCH_RESULT);
		tapText("Vic");
		tapText("Add to blacklist");
		device.waitForText("Vic was added to your blacklist.");
		device.waitForToast("Vic is now on your black list.");
		assertEquals(Arrays.asList("Vic"), server.blackList("Una"));
	}

	/** 21 other heroes found by the search: More asks for the search's next page (list type 7) and adds it. */
	@Test
	public void theSearchsNextPageIsAddedToTheList() throws Exception {
		for (int k = 10; k <= 30; k++) {
			addCharacter("Sol" + k);
		}
		enter("rex", "Rex");
		device.tap(293, 458);
		device.waitForTop(SocialView.class).tabBar.setCurrentTabByTag("9");
		PlayerSearchView search = device.find(PlayerSearchView.class).get(0);
		device.run(300);
		device.tap(search.getChildAt(search.getChildCount() - 1));
		device.waitForText(AndroidText.TEXT_SEARCH_RESULT);
		ListView list = device.find(ListView.class).get(0);
		assertEquals(21, list.getAdapter().getCount());
		assertTrue(nextPage(list).getAdapter().getItem(20) instanceof Model);
	}

	/** Scrolls to the list's last row, taps its More and gives the list that replaces it. */
	private ListView nextPage(ListView list) throws Exception {
		list.setSelection(20);
		device.run(300);
		tapText(AndroidText.moreText + "...");
		for (int i = 0; i < 100 && device.find(ListView.class).get(0) == list; i++) {
			device.run(50);
		}
		return device.find(ListView.class).get(0);
	}

	/** Xia, on Yul's black list (Social's tab 7), is removed with its menu (225) for good. */
	@Test
	public void aBlackListedPlayerIsRemovedForGood() throws Exception {
		addCharacter("Xia");
		enter("yul", "Yul");
		server.addToBlackList("Yul", "Xia");
		openBlackListTab();
		device.waitForText("Xia");
		tapText("Xia");
		tapText("Remove from blacklist");
		device.waitForToast("Xia is removed from your lists.");
		assertEquals(Collections.emptyList(), server.blackList("Yul"));
		device.tap(160, 368);
		openBlackListTab();
		device.run(500);
		assertFalse(device.screenText().contains("Xia"));
	}

	private void openBlackListTab() {
		device.tap(293, 458);
		device.waitForTop(SocialView.class).tabBar.setCurrentTabByTag("7");
		device.waitForText(AndroidText.playerHeader);
	}

	/**
	 * The nearby players (110, 75), the other players' tab (250, 78), then the named one's info
	 * screen: a tap on its picture.
	 */
	private NearbyPlayerInfoView openNearbyInfo(String name) throws Exception {
		device.tap(110, 75);
		NearbyPlayerView nearby = device.waitForTop(NearbyPlayerView.class);
		device.tap(250, 78);
		device.waitForText(name);
		for (ImageView picture : device.find(ImageView.class)) {
			int k = picture.getId();
			if (picture.hasOnClickListeners() && k >= 0 && k < nearby.models.size()
					&& name.equals(((Model) nearby.models.elementAt(k)).name)) {
				// with many players in the world the picture may be below the scroll view's fold
				picture.requestRectangleOnScreen(new Rect(0, 0, picture.getWidth(), picture.getHeight()), true);
				device.run(100);
				device.tap(picture);
				return device.waitForTop(NearbyPlayerInfoView.class);
			}
		}
		throw new AssertionError(name + " is not among the nearby players");
	}

	/** Runs the game until the client counts the named player in the hero's team. */
	private void waitForTeam(String name) {
		for (int i = 0; i < 100 && !inTeam(name); i++) {
			device.run(50);
		}
		assertTrue(name + " is not in the team", inTeam(name));
	}

	private static boolean inTeam(String name) {
		Enumeration models = World.getModelEnumeration();
		while (models.hasMoreElements()) {
			Model model = (Model) models.nextElement();
			if (name.equals(model.name) && Model.sharesRoot(World.localPlayer, model)) {
				return true;
			}
		}
		return false;
	}

	/** An action button of a player's info screen, by its label; fails when it is greyed out. */
	private void tapAction(String label) {
		for (TextView view : device.find(TextView.class)) {
			if (label.equals(String.valueOf(view.getText()))) {
				assertTrue(label + " is greyed out", view.hasOnClickListeners());
				device.tap(view);
				return;
			}
		}
		throw new AssertionError(label + " is not on screen");
	}

	/** A character of its own account, named as the account but capitalized. */
	private static void addCharacter(String name) {
		server.addAccount(name.toLowerCase(), null, "");
		server.addCharacter(name.toLowerCase(), name);
	}

	private void enter(String account, String name) {
		if (server.characters(account) == null) {
			addCharacter(name);
		}
		device = SignIn.start(account);
		SignIn.intoMap(device, name);
	}

	/** Taps the first view on screen that shows the text. */
	private void tapText(String text) {
		for (TextView view : device.find(TextView.class)) {
			if (String.valueOf(view.getText()).contains(text)) {
				device.tap(view);
				return;
			}
		}
		throw new AssertionError(text + " is not on screen: " + device.screenText());
	}

	/** Sends text from the chat screen's input (Enter) and waits till it shows. */
	private void say(String text) {
		device.tap(160, 67);
		device.type(text);
		device.pressKey(KeyEvent.KEYCODE_ENTER);
		device.waitForText(text);
	}

	/** The chat screen's line whose text ends with text. */
	private TextView line(String text) {
		for (TextView view : device.find(TextView.class)) {
			if (view.getText().toString().endsWith(text)) {
				return view;
			}
		}
		throw new AssertionError(device.screenText());
	}

	/** The friend tab, tapped in Social's tab strip. */
	private void openFriendTab() {
		device.tap(293, 458);
		SocialView social = device.waitForTop(SocialView.class);
		device.tap(social.tabBar.getTabWidget().getChildTabViewAt(2));
		device.waitForText("Add friend:");
	}
}
