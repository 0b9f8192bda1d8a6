package game.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import game.android.launcher.Device;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

/**
 * NPCs and missions from the map (320x480): talking to an NPC by a tap on its tile, its menu and
 * the screens its options open, accepting a mission and finishing it at another NPC. The hero
 * enters at (10, 10) on a path; the stand-in's Guide stands on the grass at (8, 13), the Merchant
 * west at (7, 10), the Priest down the path at (10, 15); the Merchant and the Priest are linked
 * NPCs, whose menus open when the server's answer to c=129 comes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NpcMissionJobsTest extends JobsTest {

	/** A tap on the Guide's tile walks the hero up to it and opens its menu with what it offers. */
	@Test
	public void aTapOnAnNpcOpensItsMenu() throws Exception {
		enter("npcmenu", "Ina");
		talkTo(8, 13);
		device.saveScreen(new File("target/screens/npc-menu.png"));
		String text = device.screenText();
		assertTrue(text, text.contains("A word for the merchant"));
		assertTrue(text, text.contains("Take me to the south path"));
		assertTrue(text, text.contains("About the village"));
	}

	/** The Guide's travel option (EventNode kind 9, a jump) takes the hero to its tile, on the server too. */
	@Test
	public void anNpcsTravelOptionMovesTheHero() throws Exception {
		enter("traveller", "Rex");
		choose(talkTo(8, 13), 4, "Take me to the south path");
		for (int i = 0; i < 100 && World.localPlayer.gridY != 14; i++) {
			device.run(50);
		}
		assertEquals(10, World.localPlayer.gridX);
		assertEquals(14, World.localPlayer.gridY);
		assertEquals(14, server.position("Rex")[1]);
		// back on the map, which takes taps again: the Guide's menu opens once more
		assertTrue(device.find(TableView.class).isEmpty());
		// once the map entered again is drawn, the Guide shown: a tap on the loading screen goes
		// nowhere, one before the map's first frame is taken on the view drawn before the jump
		for (int i = 0; i < 100 && (MainView.phase != 10 || !World.currentMap.ready); i++) {
			device.run(50);
		}
		device.waitForText("Guide");
		talkTo(8, 13);
		assertTrue(device.screenText(), device.screenText().contains("Take me to the south path"));
	}

	/** The Guide's fight option (EventNode kind 31) starts a fight with the stand-in's Slime. */
	@Test
	public void anNpcsFightOptionStartsABattle() throws Exception {
		enter("npcfight", "Vic");
		choose(talkTo(8, 13), 0, "Fight a training monster");
		device.waitForTop(BattleLayout.class);
		for (int i = 0; i < 100 && MainView.phase != 21; i++) {
			device.run(50);
		}
		assertEquals(21, MainView.phase);
		assertEquals("Slime", MainView.currentBattle.players[12].name);
	}

	/** The Merchant's Buy opens the shop screen, as MainView.handleCommand(38) does. */
	@Test
	public void anNpcsActionOpensItsScreen() throws Exception {
		enter("npcshop", "Jon");
		choose(talkTo(7, 10), 0, "Buy");
		device.waitForTop(ShopView.class);
	}

	/**
	 * The Priest is a linked NPC: a tap asks the server for its record (c=129), and the answer
	 * opens its menu with the wedding options.
	 */
	@Test
	public void aLinkedNpcsMenuComesFromTheServer() throws Exception {
		enter("npclink", "Kai");
		talkTo(10, 15);
		assertTrue(device.screenText(), device.screenText().contains("Wedding guests"));
	}

	/**
	 * The Guide's mission accepted in its mission view: the server keeps it taken, the client's
	 * list holds it, and the Merchant then finishes it and pays the reward.
	 */
	@Test
	public void aMissionIsAcceptedAndFinishedAtAnotherNpc() throws Exception {
		enter("quester", "Lea");
		int money = server.moneys("Lea")[1];
		acceptFirstMission();
		assertEquals(Collections.singletonMap(1, 1), server.missions("Lea"));
		assertTrue(game.android.main.Mission.findMission(1) != null);
		choose(passGuide(talkTo(7, 10)), 0, "A word for the merchant");
		EventMissionView reward = waitFor(EventMissionView.class);
		device.saveScreen(new File("target/screens/mission-reward.png"));
		assertTrue(device.screenText(), device.screenText().contains("Here are 100 silver."));
		device.tap(reward.findViewById(22));
		for (int i = 0; i < 100 && server.moneys("Lea")[1] == money; i++) {
			device.run(50);
		}
		assertEquals(money + 100, server.moneys("Lea")[1]);
		assertEquals(Collections.singletonMap(1, 2), server.missions("Lea"));
		assertTrue(game.android.main.Mission.findMission(1) == null);
	}

	/**
	 * The taken mission in the mission list ("Start mission"), its detail, and the detail's first
	 * button, which takes the hero to the mission's NPC (a jump to the tile in front of it).
	 */
	@Test
	public void theMissionListShowsTheMissionAndItsDetailGoesToItsNpc() throws Exception {
		enter("lister", "Ned");
		acceptFirstMission();
		device.tap(270, 150);
		device.waitForTop(AllMissionView.class);
		device.waitForText("A word for the merchant");
		device.saveScreen(new File("target/screens/mission-list.png"));
		device.tap(device.top().findViewById(1000));
		MessageView detail = waitFor(MessageView.class);
		device.saveScreen(new File("target/screens/mission-detail.png"));
		device.tap(first(detail, Button_MMO2.class));
		for (int i = 0; i < 100 && (World.localPlayer.gridX != 7 || World.localPlayer.gridY != 9); i++) {
			device.run(50);
		}
		assertEquals(7, World.localPlayer.gridX);
		assertEquals(9, World.localPlayer.gridY);
		assertEquals(9, server.position("Ned")[1]);
	}

	/** Deleting a mission from the list asks first: cancelled it stays, confirmed the server drops it. */
	@Test
	public void aMissionIsDeletedFromTheListAfterItsConfirmation() throws Exception {
		enter("deleter", "Ola");
		acceptFirstMission();
		device.tap(270, 150);
		device.waitForTop(AllMissionView.class);
		device.waitForText("A word for the merchant");
		device.tap(device.top().findViewById(2000));
		MessageView confirm = waitFor(MessageView.class);
		device.tap(confirm.findViewById(4004));
		device.run(1000);
		assertEquals(Collections.singletonMap(1, 1), server.missions("Ola"));
		device.tap(device.top().findViewById(2000));
		confirm = waitFor(MessageView.class);
		device.tap(confirm.findViewById(4003));
		for (int i = 0; i < 100 && !server.missions("Ola").isEmpty(); i++) {
			device.run(50);
		}
		assertEquals(Collections.emptyMap(), server.missions("Ola"));
		assertFalse(MissionView.missionNames.contains("A word for the merchant"));
	}

	/**
	 * A row of the map's mission panel walks the hero to the mission's NPC, and its menu opens on
	 * arrival (the Merchant is a linked NPC: its missions come from the server, c=129).
	 */
	@Test
	public void aMissionPanelRowWalksToTheNpcAndItsMenuOpens() throws Exception {
		enter("walker", "Pia");
		acceptFirstMission();
		device.tap(MainActivity.mainLayout.findViewById(100));
		TableView menu = waitFor(TableView.class);
		// next to the Merchant (the walk ends where the Merchant is talked to, going round the tiles that talk to it)
		assertTrue(World.localPlayer.gridX + "," + World.localPlayer.gridY, Math.abs(World.localPlayer.gridX - 7) <= 1 && World.localPlayer.gridY >= 8 && World.localPlayer.gridY <= 11);
		passGuide(menu);
		assertTrue(device.screenText(), device.screenText().contains("Buy"));
	}

	/**
	 * A mission whose NPC stands on another map (the Captain's letter for the Ranger on map 11):
	 * its panel row asks to walk there (c=123), and the hero enters that map in front of the Ranger,
	 * on the server too; the home map's NPCs are left behind. The Ranger's way back takes the hero
	 * to the village.
	 */
	@Test
	public void aMissionPanelRowTakesTheHeroToAnotherMap() throws Exception {
		enter("roamer", "Rob");
		acceptMission(14, 13, 0, "A letter for the ranger");
		device.tap(MainActivity.mainLayout.findViewById(100));
		device.waitForText("Ranger");
		assertEquals(11, World.currentMap.flags);
		assertEquals(12, World.localPlayer.gridX);
		assertEquals(9, World.localPlayer.gridY);
		assertEquals(11, server.map("Rob"));
		assertFalse(device.screenText().contains("Merchant"));
		device.saveScreen(new File("target/screens/mission-other-map.png"));
		device.run(2000);
		choose(passGuide(talkTo(12, 10)), 1, "Back to the village");
		for (int i = 0; i < 100 && (World.currentMapId != 1 || server.map("Rob") != 1); i++) {
			device.run(50);
		}
		assertEquals(1, server.map("Rob"));
		device.waitForText("Merchant");
	}

	/**
	 * The mission list's ">" opens the daily missions for a hero of the level they ask for
	 * (World.dailyMission, 20): the list comes from the server (c=103, read as DailyMission rows)
	 * with the progress it keeps (a mission taken at an NPC), and a group's refresh asks for its
	 * missions again.
	 */
	@Test
	public void theDailyMissionsLoadAndRefresh() throws Exception {
		enter("daily", "Sam", 20);
		// at this level the map first shows the system notice (MainLayout): closed
		device.tap(first(waitFor(MessageView.class), Button_MMO2.class));
		acceptFirstMission();
		openDailyMissions();
		DailyMissionView daily = waitFor(DailyMissionView.class);
		device.waitForText("Village errands(1/1)");
		device.saveScreen(new File("target/screens/daily-missions.png"));
		// the group's refresh button carries the group's id (1)
		device.tap(last(daily, 1));
		device.waitForText(Common.getString(R.string.DAILY_MISSION_REFRESH_SUCESS));
	}

	/**
	 * A daily mission's reward: its group's row opens, the mission's button claims it, and the
	 * server gives the Herb, which the notice and the bag show; claimed, its button asks no more.
	 */
	@Test
	public void aDailyMissionsRewardIsClaimed() throws Exception {
		enter("claimer", "Tia", 20);
		device.tap(first(waitFor(MessageView.class), Button_MMO2.class));
		acceptFirstMission();
		openDailyMissions();
		DailyMissionView daily = waitFor(DailyMissionView.class);
		device.waitForText("Village errands(1/1)");
		openFirstGroup();
		// the row and its reward button carry the mission's id (11): the button comes last
		device.tap(last(daily, 11));
		device.waitForText("Herb x 1");
		assertEquals(6, server.itemCount("Tia", "Herb"));
		for (int i = 0; i < 100 && herbsInBag() != 6; i++) {
			device.run(50);
		}
		assertEquals(6, herbsInBag());
		device.tap(first(waitFor(MessageView.class), Button_MMO2.class));
		openFirstGroup();
		device.waitForText(Common.getString(R.string.DAILY_MISSION_READ_REWARD_ALREADY_GET));
		device.tap(last(daily, 11));
		device.run(1000);
		assertEquals(6, server.itemCount("Tia", "Herb"));
	}

	/**
	 * A tap on the daily list's first group row opens it: the list takes the click once the
	 * pressed state's time has passed on the device's clock.
	 */
	private void openFirstGroup() {
		ExpandableListView list = device.find(ExpandableListView.class).get(0);
		device.tap(list.getChildAt(0));
		assertTrue(list.isGroupExpanded(0));
	}

	/** The last view that takes taps with the id inside root (depth first). */
	private static View last(View root, int id) {
		View found = root.getId() == id && root.hasOnClickListeners() ? root : null;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View inner = last(((ViewGroup) root).getChildAt(i), id);
			found = inner != null ? inner : found;
		}
		return found;
	}

	/** Below that level the arrow is refused with a notice and the plot missions stay. */
	@Test
	public void theDailyMissionsAreRefusedBelowTheirLevel() throws Exception {
		enter("novice", "Uma");
		openDailyMissions();
		waitFor(MessageView.class);
		assertTrue(device.find(DailyMissionView.class).isEmpty());
	}

	/**
	 * The login reward (50, 65): the stand-in's settings say one waits, its list (kind 91) shows it,
	 * its detail's button takes it, and the server adds it to the hero.
	 */
	@Test
	public void theLoginRewardShowsAndIsTaken() throws Exception {
		enter("rewarded", "Wes");
		int money = server.money("Wes");
		device.tap(50, 65);
		device.waitForText("Login reward");
		device.saveScreen(new File("target/screens/login-reward-list.png"));
		device.tap(findRow(waitFor(MessageView.class), 0));
		device.waitForText("100 coins and 2 Herbs");
		device.saveScreen(new File("target/screens/login-reward-detail.png"));
		device.tap(first(waitFor(MessageTableMix.class), android.widget.Button.class));
		for (int i = 0; i < 100 && server.money("Wes") == money; i++) {
			device.run(50);
		}
		assertEquals(money + 100, server.money("Wes"));
		assertEquals(2, server.itemCount("Wes", "Herb") - 5);
		for (int i = 0; i < 100 && herbsInBag() != 7; i++) {
			device.run(50);
		}
		assertEquals(7, herbsInBag());
		device.saveScreen(new File("target/screens/login-reward-taken.png"));
	}

	/**
	 * The activity list's daily missions entry: its detail's "Go to" button (menu entry 17 of the
	 * activity table, layout 1005) opens the mission list on the daily missions from the server.
	 */
	@Test
	public void anActivitysGoToOpensTheDailyMissions() throws Exception {
		enter("goer", "Gil", 20);
		device.tap(first(waitFor(MessageView.class), Button_MMO2.class));
		device.tap(50, 65);
		device.waitForText("Daily missions");
		device.tap(findRow(waitFor(MessageView.class), 1));
		MessageTableMix detail = waitFor(MessageTableMix.class);
		device.saveScreen(new File("target/screens/activity-daily.png"));
		device.tap(first(detail, Button_MMO2.class));
		device.waitForTop(AllMissionView.class);
		waitFor(DailyMissionView.class);
		device.waitForText("Village errands(0/1)");
		device.saveScreen(new File("target/screens/activity-daily-missions.png"));
	}

	/** Herbs in the client's bag (a new hero starts with 5). */
	private static int herbsInBag() {
		int count = 0;
		for (game.android.main.Item item : World.getPlayerBag().slots) {
			count += item != null && "Herb".equals(item.name) ? item.quantity : 0;
		}
		return count;
	}

	/** "Start mission", then the list's ">" arrow. */
	private void openDailyMissions() {
		device.tap(270, 150);
		device.waitForTop(AllMissionView.class);
		device.tap(254, 22);
	}

	/**
	 * The guide after the first mission is taken: over the next NPC menu it shows its hole (where
	 * the stand-in's settings put it, on the menu's first row); until it is tapped, other touches
	 * are refused; a tap on it ends it and the menu works again.
	 */
	@Test
	public void theGuideShowsItsHoleAndATapGoesOn() throws Exception {
		enter("guided", "Max");
		acceptFirstMission();
		TableView menu = talkTo(7, 10);
		assertTrue(World.hasPending());
		device.saveScreen(new File("target/screens/mission-guide.png"));
		// a row's middle, away from the hole: refused while the guide is up
		choose(menu, 1, "Buy");
		assertTrue(device.find(ShopView.class).isEmpty() && World.hasPending());
		passGuide(menu);
		choose(menu, 1, "Buy");
		device.waitForTop(ShopView.class);
	}

	/** Taps the guide's hole when a guide is up (after a first mission); the menu stays. */
	private TableView passGuide(TableView menu) {
		if (World.hasPending()) {
			device.tap(World.guideParam, World.guideValue);
		}
		assertFalse(World.hasPending());
		return menu;
	}

	/** At the Guide: its menu's mission row, then the mission view's accept button. */
	private void acceptFirstMission() throws Exception {
		acceptMission(8, 13, 1, "A word for the merchant");
	}

	/** At the NPC on (x, y): its menu's mission row at index, then the mission view's accept button. */
	private void acceptMission(int x, int y, int index, String name) throws Exception {
		choose(talkTo(x, y), index, name);
		EventMissionView view = waitFor(EventMissionView.class);
		device.saveScreen(new File("target/screens/mission-accept.png"));
		device.tap(view.findViewById(13));
		for (int i = 0; i < 100 && server.missions(World.localPlayer.name).isEmpty(); i++) {
			device.run(50);
		}
	}

	private void enter(String account, String name) {
		enter(account, name, 1);
	}

	private void enter(String account, String name, int level) {
		server.addAccount(account, null, "");
		server.addCharacter(account, name);
		server.setLevel(name, level);
		// the guide's state as a new process begins with it (the JVM keeps the game's statics)
		World.resetTutorial();
		device = SignIn.start(account);
		SignIn.intoMap(device, name);
		device.run(500);
	}

	/** The first view of the class inside root that takes taps, depth first. */
	private static <T extends View> T first(View root, Class<T> type) {
		if (type.isInstance(root) && root.hasOnClickListeners()) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = first(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
