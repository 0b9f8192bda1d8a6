package game.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ddle.qihoo.MainActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import game.android.launcher.Device;
import game.android.main.World;

/**
 * Achievements, titles, matches, the arena and weddings in the game world against the stand-in
 * server. Taps (320x480): the avatar (MainLayout's view 55555) opens player info, whose tabs are
 * chosen as a tap on them passes it (6 achievements, 7 titles).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankJobsTest extends JobsTest {

	/**
	 * The achievements tab lists what the server counts; a reached one's reward is claimed from
	 * its dialog and the gold arrives; its dialog then offers the reward no more; a list asked for
	 * again does not tell what is claimed, and a second claim is refused with the server's text.
	 */
	@Test
	public void achievementRewardIsClaimedOnce() {
		enter("achiever", "Ace");
		server.setLevel("Ace", 5);
		PlayerInfoView info = openPlayerInfo();
		info.tabBar.setCurrentTab(6);
		device.waitForText("Seasoned");
		device.tap(100, 133);
		// the reward row names the achievement's gold (stat 15) as gold
		device.waitForText("gold 200");
		device.tap(160, 373);
		device.waitForToast("You receive 200 gold and the title Veteran.");
		assertEquals(1200, server.money("Ace"));
		// its dialog now offers no reward: the button in its place only closes it
		claimSeasoned();
		device.run(1500);
		assertEquals("You receive 200 gold and the title Veteran.", device.toastText());
		info.tabBar.setCurrentTab(7);
		device.waitForText("Use");
		info.tabBar.setCurrentTab(6);
		waitFor(() -> !game.android.main.MainView.waiting);
		device.run(500);
		claimSeasoned();
		device.waitForToast("The reward of Seasoned is already taken.");
		assertEquals(1200, server.money("Ace"));
	}

	/** A won title is listed, worn by its Use button (the server keeps it) and taken off by Cancel. */
	@Test
	public void titleIsWornAndTakenOff() {
		enter("wearer", "Wen");
		server.setLevel("Wen", 5);
		PlayerInfoView info = openPlayerInfo();
		info.tabBar.setCurrentTab(6);
		device.waitForText("Seasoned");
		claimSeasoned();
		device.waitForToast("You receive 200 gold and the title Veteran.");
		info.tabBar.setCurrentTab(7);
		device.waitForText("Use");
		device.tap(175, 103);
		device.waitForTop(MainLayout.class);
		waitFor(() -> server.title("Wen").equals("Veteran"));
		assertEquals("Veteran", World.localPlayer.title);
		info = openPlayerInfo();
		info.tabBar.setCurrentTab(7);
		device.waitForText("Cancel");
		device.tap(175, 103);
		waitFor(() -> server.title("Wen").isEmpty());
		assertEquals("", World.localPlayer.title);
	}

	/**
	 * From the social screen's arena tab a player of the entry level joins the arena, stands
	 * first with its day's challenges, buys one more, switches between the list tabs (each
	 * switch asks the server again), refreshes its record on the setting tab and opens a
	 * player's screen from the list.
	 */
	@Test
	public void arenaIsJoinedAndItsTabsSwitch() {
		ArenaView arena = joinArena("fighter", "Ari");
		// the hero stands drawn in the arena's frame
		assertTrue(World.localPlayer.avatarData != null);
		device.tap(arena.addButton);
		device.tap(160, 297);
		device.waitForText("6/5");
		arena.modeTabs.setCurrentTab(2);
		waitFor(() -> arena.mode == 4);
		arena.modeTabs.setCurrentTab(3);
		waitFor(() -> arena.mode == 5);
		device.tap(arena.syncButton);
		waitFor(() -> arena.mode == 7);
		device.waitForToast("Your arena settings are saved.");
		arena.modeTabs.setCurrentTab(0);
		waitFor(() -> arena.mode == 2);
		// the first row: the first of the stand-in's own arena heroes
		device.tap(100, 315);
		device.waitForTop(NearbyPlayerInfoView.class);
		assertEquals("Bram", World.viewedPlayer.name);
	}

	/**
	 * A row's challenge icon (a=6) fights that hero, played by the stand-in (Bea, left with 1
	 * life): the battle opens against her, a challenge is spent, and the won fight puts Cal in
	 * Bea's place in the ranks and Bea in his; an arena fight leaves life as it was, and Cal's
	 * record lists it.
	 */
	@Test
	public void anArenaChallengeIsFoughtAndPaidIntoTheRanks() {
		joinArena("rival", "Bea");
		device.finish();
		server.setLife("Bea", 1);
		ArenaView arena = joinArena("challenger", "Cal");
		// Bea's row: fourth, under the stand-in's own three (the icon's id is the row's rank)
		android.view.View icon = findRow(arena, 4);
		icon.requestRectangleOnScreen(new android.graphics.Rect(0, 0, icon.getWidth(), icon.getHeight()), true);
		device.run(300);
		device.tap(icon);
		device.waitForTop(BattleLayout.class);
		game.android.main.Battle battle = game.android.main.MainView.currentBattle;
		assertEquals("Bea", battle.players[12].name);
		for (int i = 0; i < 30 && !battle.isFinished(); i++) {
			int turn = battle.getTurn();
			device.tap(135, 455);
			device.tap(135, 455);
			for (int k = 0; k < 300 && battle.getTurn() == turn; k++) {
				device.run(50);
			}
		}
		device.waitForToast("You defeated Bea.");
		device.waitForTop(MainLayout.class);
		device.tap(293, 458);
		device.waitForTop(SocialView.class).tabBar.setCurrentTab(1);
		device.waitForText("4/5");
		java.util.Vector<?> rows = game.android.main.MainView.socialResults;
		assertEquals("Cal", ((game.android.main.ArenaPlayer) rows.get(3)).playerName);
		assertEquals("Bea", ((game.android.main.ArenaPlayer) rows.get(4)).playerName);
		assertEquals(1, server.life("Bea"));
		// the Record tab (mode 3) lists the fight
		((SocialView) device.top()).arenaView.modeTabs.setCurrentTab(1);
		device.waitForText(" sec ago You challenged Bea\uff0c and won");
	}

	/**
	 * The arena tab of a hero not yet joined shows its top-five tab row over the list. (Its name
	 * runs it last in the class, so its hero does not lengthen the player list the wedding taps in.)
	 */
	@Test
	public void theArenaPreviewShowsItsTopFiveTab() {
		server.addAccount("looker", null, "");
		server.addCharacter("looker", "Lia");
		server.setLevel("Lia", 20);
		device = SignIn.start("looker");
		SignIn.intoMap(device, "Lia");
		for (int i = 0; i < 100 && device.find(MessageView.class).isEmpty(); i++) {
			device.run(50);
		}
		device.tap(160, 368);
		device.tap(293, 458);
		device.waitForTop(SocialView.class).tabBar.setCurrentTab(1);
		device.waitForText("Join arena");
		device.waitForText("Top 5");
	}

	/** A hero of level 20 on the map, its arena tab opened from Social and the arena joined. */
	private ArenaView joinArena(String account, String name) {
		server.addAccount(account, null, "");
		server.addCharacter(account, name);
		server.setLevel(name, 20);
		device = SignIn.start(account);
		SignIn.intoMap(device, name);
		// The notice the level brings on entering the map (MainLayout), closed.
		for (int i = 0; i < 100 && device.find(MessageView.class).isEmpty(); i++) {
			device.run(50);
		}
		device.tap(160, 368);
		device.tap(293, 458);
		SocialView social = device.waitForTop(SocialView.class);
		social.tabBar.setCurrentTab(1);
		device.waitForText("Join arena");
		device.tap(267, 142);
		device.waitForText("5/5");
		return ((SocialView) device.top()).arenaView;
	}

	/**
	 * Two heroes register for the PK on the match screen's cross-realm tab and are drawn into a
	 * match, which the second finds under Enroll (its button reaches below the screen), with the
	 * pairing as its report, and confirms; registering twice is refused.
	 */
	@Test
	public void heroesRegisteredForThePkAreDrawnIntoAMatch() {
		enter("boxer", "Bo");
		registerForPk();
		device.waitForToast("You are registered for the PK.");
		registerForPk();
		device.waitForToast("You are registered already.");
		device.finish();
		enter("catcher", "Cy");
		registerForPk();
		device.waitForToast("You are registered for the PK; your match with Bo is drawn.");
		device.tap(160, 75);
		device.waitForTop(MatchView.class);
		// Enroll, at the foot of the screen (its button reaches below it).
		device.tap(240, 475);
		PageListView list = device.waitForTop(PageListView.class);
		assertEquals(1, list.pageData.length);
		assertEquals(1, ((game.android.main.Match) list.pageData[0]).id);
		matchMenu(1);
		device.waitForTop(MatchReportListView.class);
		device.waitForText("Bo");
		assertTrue(device.screenText().contains("Cy"));
		device.tap(20, 12);
		device.waitForTop(MainLayout.class);
		device.tap(160, 75);
		device.waitForTop(MatchView.class);
		device.tap(240, 475);
		device.waitForTop(PageListView.class);
		matchMenu(2);
		device.waitForText("Confirm match?");
		device.tap(160, 368);
		device.waitForToast("You take part in match 1.");
	}

	/** The match screen's Help tab lists the home map's NPCs; a row talks to its NPC, whose menu is on the map. */
	@Test
	public void aMatchHelpRowTalksToItsNpc() {
		enter("asker", "Al");
		device.tap(160, 75);
		device.waitForTop(MatchView.class);
		// The screen drawn, as a player sees it before tapping: its frames move the tab strip's
		// scroll to its end, which takes the strip's taps until it is done.
		device.waitForText("Cross-realm PK");
		device.tap(208, 30);
		device.waitForText("Merchant");
		device.tap(60, 134);
		device.run(2000);
		device.tap(20, 12);
		device.waitForText("Reward code");
	}

	/** A row of the menu of the match list's first match (0 details, 1 its reports, 2 confirm). */
	private void matchMenu(int row) {
		device.tap(160, 103);
		device.waitForText("Confirm match");
		TableView menu = device.find(TableView.class).get(0);
		device.tap(menu.findRowView(row));
	}

	/**
	 * The wedding NPC's commands, opened as the code's own command handler does: a hero whose
	 * partner is in its team books a small wedding from the menu's requests, invites a guest from
	 * the menu's player list, and holds it, the server's ready and state commands opening the
	 * start and vows dialogs (the vows of the booked kind, which the map update names); the guest
	 * finds it among its invitations; asking to begin without a wedding shows the not-ready tip.
	 */
	@Test
	public void weddingIsBookedAndHeld() {
		server.addAccount("bride", null, "");
		server.addCharacter("bride", "Xi");
		server.addAccount("guest", null, "");
		server.addCharacter("guest", "Yu");
		enter("groom", "Wu");
		MainActivity.mainView.handleCommand((short) 47);
		device.waitForText(game.android.main.AndroidText.weddingNotReady);
		device.tap(160, 368);
		server.joinTeam("Wu", "Xi");
		MainActivity.mainView.handleCommand((short) 45);
		device.waitForText("Small wedding requests");
		device.tap(device.find(TableView.class).get(0).findRowView(0));
		device.waitForTop(PageListView.class);
		device.tap(160, 103);
		device.waitForText("A wedding lasts one hour.");
		device.tap(160, 368);
		waitFor(() -> device.toastText().startsWith("Your wedding with Xi is booked for "));
		MainActivity.mainView.handleCommand((short) 45);
		device.waitForText("Player list");
		device.tap(device.find(TableView.class).get(0).findRowView(2));
		device.waitForTop(PlayerListView.class);
		device.waitForText("Yu");
		for (android.widget.TextView row : device.find(android.widget.TextView.class)) {
			if (row.getText().toString().startsWith("Yu")) {
				device.tap(row);
				break;
			}
		}
		device.waitForText(game.android.main.AndroidText.TARGET_ACTION);
		device.tap(device.find(TableView.class).get(0).findRowView(0));
		device.waitForText(game.android.main.AndroidText.TARGET_ACTION_PREFIX + "Yu");
		device.tap(160, 368);
		device.waitForToast("Yu is invited to your wedding.");
		MainActivity.mainView.handleCommand((short) 47);
		device.waitForText(game.android.main.AndroidText.weddingConfirmPrefix + "Wu");
		device.tap(160, 373);
		waitFor(() -> device.find(MessageView.class).stream().anyMatch(dialog -> dialog.layoutId == 531));
		device.waitForText(game.android.main.AndroidText.smallWeddingText);
		device.tap(160, 368);
		device.waitForToast("Wu and Xi are married.");
		device.finish();
		device = SignIn.start("guest");
		SignIn.intoMap(device, "Yu");
		MainActivity.mainView.handleCommand((short) 52);
		device.waitForText("Small wedding invitations");
		device.tap(device.find(TableView.class).get(0).findRowView(0));
		device.waitForTop(PageListView.class);
		device.waitForText("Wu & Xi");
	}

	/**
	 * The Priest's Wedding candy gives each guest of the hero's wedding (a large one: the small
	 * list is weddingIsBookedAndHeld's) a candy, and Wedding again books the wedding anew once the
	 * vows are said.
	 */
	@Test
	public void thePriestGivesCandyAndWeddsAgain() {
		server.addAccount("wife", null, "");
		server.addCharacter("wife", "Mia");
		server.addAccount("friend", null, "");
		server.addCharacter("friend", "Noa");
		server.addAccount("husband", null, "");
		server.addCharacter("husband", "Leo");
		server.joinTeam("Leo", "Mia");
		server.command("Leo", "xwedding_apply " + server.id("Mia") + " 2");
		server.command("Leo", "xwedding_invite " + server.id("Noa"));
		device = SignIn.start("husband");
		SignIn.intoMap(device, "Leo");
		choose(talkTo(10, 15), 3, "Wedding candy");
		device.waitForToast("Wedding candy for Noa.");
		assertEquals(1, server.itemCount("Noa", "Wedding candy"));
		server.command("Leo", "xwedding_start");
		server.command("Leo", "xwedding_vows");
		choose(talkTo(10, 15), 4, "Wedding again");
		waitFor(() -> device.toastText().startsWith("Your wedding with Mia is booked again for "));
	}

	/**
	 * More, then Rank, with the login reward taken: the system notice, whose OK asks for the
	 * events (kind 91): the daily missions' entry alone, no reward waiting.
	 */
	@Test
	public void rankShowsTheNoticeThenTheEvents() {
		server.addAccount("ranker", null, "");
		server.addCharacter("ranker", "Rae");
		server.takeReward("Rae");
		device = SignIn.start("ranker");
		SignIn.intoMap(device, "Rae");
		device.tap(MainActivity.mainLayout.findViewById(10));
		device.tap(MainActivity.mainLayout.findViewById(6));
		waitFor(() -> device.find(MessageView.class).stream().anyMatch(dialog -> dialog.layoutId == 37));
		device.tap(160, 368);
		device.waitForText("Daily missions");
	}

	/** The match screen's cross-realm tab and its Register button (the screen closes, the command goes out). */
	private void registerForPk() {
		device.tap(160, 75);
		MatchView match = device.waitForTop(MatchView.class);
		match.tabs.setCurrentTab(1);
		device.run(300);
		device.tap(240, 410);
	}

	/** Runs the game until the condition holds (up to 5 s); fails when it does not. */
	private void waitFor(java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			device.run(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The second row of the achievements tab, its dialog's "Collect reward". */
	private void claimSeasoned() {
		device.tap(100, 133);
		device.waitForText("Reach level 5");
		device.tap(160, 373);
	}

	private void enter(String account, String name) {
		server.addAccount(account, null, "");
		server.addCharacter(account, name);
		device = SignIn.start(account);
		SignIn.intoMap(device, name);
	}

	private PlayerInfoView openPlayerInfo() {
		device.tap(MainActivity.mainLayout.findViewById(55555));
		return device.waitForTop(PlayerInfoView.class);
	}
}
