package game.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import game.android.launcher.Device;
import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.PlayerHome;
import game.android.main.World;

/**
 * The farm and home jobs (320x480), opened from the options of the stand-in's NPCs (the commands
 * of MainView.handleCommand): the Steward's Homes (8, 7; 44 the home menu) and, on every farm, the
 * Farmhand's menu (8, 13: 32 and 50 the home's menus, 36 the farm's guard, 3999 the farm store):
 * registering a home takes the hero to its farm (the server's xenter_farm), the farm store, a
 * guard, the list of homes and a blessing, the home's buildings, their items and the home store.
 * Taps: a dialog's OK (160, 368).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FarmJobsTest extends JobsTest {

	/** "Register a home" in the home menu: the server pushes xenter_farm and the hero stands on its own farm (map type 2). */
	@Test
	public void aRegisteredHomeTakesTheHeroToItsFarm() {
		enter("home", "Ada");
		registerHome();
		assertEquals(0x10000000 | World.localPlayer.modelId, server.map("Ada"));
		assertEquals(2, World.mapType);
		assertEquals(World.localPlayer.modelId, World.farmOwnerId);
	}

	/**
	 * The farm store (c=42&bag=3) opens only on the own farm; there it lists what the farm's
	 * buildings produced and were harvested.
	 */
	@Test
	public void theFarmStoreShowsTheHarvestOnTheOwnFarmOnly() {
		enter("store", "Bea");
		MainActivity.mainView.handleCommand((short) 3999);
		device.waitForText(Common.getString(R.string.CAN_NOT_VIEW_OTHER_FARM_STORE));
		device.tap(160, 368);
		registerHome();
		server.command("Bea", "xfarmproduce 1 1 0 0");
		device.run(1100);
		server.command("Bea", "xfarmharvest 1");
		farmhand(3, "Farm store");
		FarmStoreView store = device.waitForTop(FarmStoreView.class);
		assertEquals(1, store.items.size());
		assertEquals("Produce 2", store.items.get(0).name);
	}

	/** The farm's guard (command 36): a chosen guard is hired for the farm at the price its row shows (the setting farmGuardPrice). */
	@Test
	public void aGuardIsHiredForTheFarm() {
		enter("guard", "Cid");
		registerHome();
		farmhand(2, "Farm guard");
		TableView menu = waitForMenu();
		// the guard's notice comes over the menu: its OK first
		device.waitForText(Common.getString(R.string.FARM_GUARDER_INFO));
		device.tap(160, 368);
		assertEquals(200, game.android.main.Farm.getGuardPrice(2));
		device.tap(menu.findRowView(1));
		device.waitForToast("A guard of level 2 watches your farm for a day.");
		assertEquals(800, server.money("Cid"));
	}

	/**
	 * "All homes" in the home menu lists the registered homes (524); one is blessed from its info (525, 526: xhome_bless;
	 * its owner's worn title in it),
	 * which "Other homes" then counts as a visit (kind 50, type 1).
	 */
	@Test
	public void aListedHomeIsBlessed() {
		server.addAccount("owner", null, "");
		server.addCharacter("owner", "Hal");
		server.command("Hal", "xhome_register 0");
		server.setLevel("Hal", 5);
		server.command("Hal", "xachievereward 2 1");
		server.command("Hal", "xsettitle 2 1");
		enter("bless", "Ivy");
		choose(talkTo(8, 7), 0, "Homes");
		TableView menu = waitForMenu();
		assertEquals(AndroidText.HOME_LIST_ALL, menu.getLabel(0));
		device.tap(menu.findRowView(0));
		PageListView homes = device.waitForTop(PageListView.class);
		int row = 0;
		while (!"Hal".equals(((PlayerHome) homes.pageData[row]).ownerName)) {
			row++;
		}
		device.tap(device.find(ListView.class).get(0).getChildAt(row));
		device.run(300);
		TableView options = device.find(TableView.class).get(0);
		assertEquals(AndroidText.HOME_INFO, options.getLabel(0));
		device.tap(options.findRowView(0));
		device.waitForText("Hal&Veteran:");
		device.tap(160, 368);
		device.waitForToast("You blessed the home of Hal.");
		// again, from off the Steward's tile, where the talk left the hero
		device.finish();
		server.putOnMap("Ivy", 10, 10);
		device = SignIn.start("bless");
		SignIn.intoMap(device, "Ivy");
		choose(talkTo(8, 7), 0, "Homes");
		menu = waitForMenu();
		assertEquals(AndroidText.HOME_LIST_OTHER, menu.getLabel(2));
		device.tap(menu.findRowView(2));
		device.waitForText(AndroidText.visitPrefix + 1 + AndroidText.visitMiddle + 19 + AndroidText.visitSuffix);
	}

	/** The Farmhand's My home (command 32), its second row: the main building's upgrade (dialog 236), confirmed (xhome_upgrade1). */
	@Test
	public void theHomesMainBuildingIsUpgraded() {
		enter("upgrade", "Jon");
		registerHome();
		farmhand(0, "My home");
		device.tap(waitForMenu().findRowView(1));
		device.waitForText(AndroidText.primaryBuildingTitle + "(1");
		device.tap(160, 368);
		device.waitForToast("The main building is now level 2.");
		assertEquals(900, server.money("Jon"));
	}

	/** The Farmhand's Home buildings (command 50), its second row: the buildings with an item to take (237); one chosen gives it (xhome_get_item). */
	@Test
	public void aHomeBuildingGivesItsItem() {
		enter("gift", "Kim");
		registerHome();
		farmhand(1, "Home buildings");
		device.tap(waitForMenu().findRowView(1));
		for (int i = 0; i < 100 && (device.find(TableView.class).isEmpty() || device.find(TableView.class).get(0).layoutId != 237); i++) {
			device.run(50);
		}
		device.run(300);
		device.tap(device.find(TableView.class).get(0).findRowView(0));
		device.waitForToast("You took 1 Home gift 1.");
	}

	/**
	 * The Farmhand's My home (command 32), its first row: the home store (235, kind 49). An item of the bag goes in
	 * (xhomestore_put; the server's xalter_store_id lists it) and comes back (xhomestore_get).
	 */
	@Test
	public void theHomeStoreKeepsAnItemAndGivesItBack() {
		enter("keep", "Lou");
		registerHome();
		farmhand(0, "My home");
		device.tap(waitForMenu().findRowView(0));
		FarmStoreView store = device.waitForTop(FarmStoreView.class);
		assertEquals(235, store.layoutId);
		String name = World.localPlayer.bag.getItem((short) 20).name;
		device.tap(store.storageGrid.getChildAt(0));
		device.run(300);
		device.tap(store.messageTable.findViewById(0));
		device.waitForToast(name + " is in your home store.");
		assertEquals(1, store.items.size());
		assertEquals(null, World.localPlayer.bag.getItem((short) 20));
		device.tap(device.find(ListView.class).get(0).getChildAt(0));
		device.run(300);
		device.tap(store.messageTable.findViewById(1));
		device.waitForToast(name + " is back in your bag.");
		assertEquals(0, store.items.size());
	}

	/**
	 * Social's Farm tab (tab 8; the strip's choice goes to its TabHost, by the tab's tag) asks for the hero's farm (c=105 ty 1) and shows its page with the owner.
	 * Its Manage (command 36) lists the farm's buildings (c=105 ty 2) with name and level, and their Remove (183) asks first.
	 */
	@Test
	public void theFarmTabShowsTheFarmsPage() {
		enter("page", "Meg");
		registerHome();
		device.tap(295, 460);
		SocialView social = device.waitForTop(SocialView.class);
		social.tabBar.setCurrentTabByTag("8");
		device.waitForText(Common.getString(R.string.FARM_OWNER));
		FarmHomePageView page = device.find(FarmHomePageView.class).get(0);
		assertTrue(page.isShown());
		boolean owner = false;
		for (android.widget.TextView text : device.find(android.widget.TextView.class)) {
			for (android.view.ViewParent up = text.getParent(); up != null && !owner; up = up.getParent()) {
				owner = up == page && "Meg".equals(String.valueOf(text.getText()));
			}
		}
		assertTrue(device.screenText(), owner);
		for (android.widget.Button button : device.find(android.widget.Button.class)) {
			if (Common.getString(R.string.FARM_BUILDING_MANAGE).equals(String.valueOf(button.getText()))) {
				device.tap(button);
			}
		}
		FarmBuildingView buildings = device.waitForTop(FarmBuildingView.class);
		device.waitForText(Common.getString(R.string.FARM_BUILDING_POND) + " Lv1");
		for (android.widget.Button button : device.find(android.widget.Button.class)) {
			if (button.getParent() == buildings && Common.getString(R.string.FARM_DELETE).equals(String.valueOf(button.getText()))) {
				device.tap(button);
			}
		}
		device.waitForText(AndroidText.FARM_DELETE_PREFIX);
	}

	/** Without a home the Farm tab shows the farm kinds' page, its goods with their icons; Fishing's are fish. */
	@Test
	public void theFarmTabWithoutAHomeShowsTheFarmsGoods() {
		enter("homeless", "Ned");
		device.tap(295, 460);
		SocialView social = device.waitForTop(SocialView.class);
		social.tabBar.setCurrentTabByTag("8");
		device.waitForText(AndroidText.FARM_ITEMS_TITLE);
		for (android.widget.Button tab : device.find(android.widget.Button.class)) {
			if ("Fishing".equals(String.valueOf(tab.getText()))) {
				device.tap(tab);
			}
		}
		device.waitForText("Farms that catch fish");
		device.waitForText("Fish  x1");
	}

	/**
	 * The Farmhand's "Back to the village" (its option, a map jump): the client enters the map it
	 * stands on again with the jump, the farm's (the server answers for farm maps too), and is
	 * put on the home map where the option says.
	 */
	@Test
	public void theFarmhandTakesTheHeroBackToTheVillage() {
		enter("backer", "Bob");
		registerHome();
		choose(talkTo(8, 13), 4, "Back to the village");
		for (int i = 0; i < 100 && (World.currentMapId != 1 || MainView.phase != 10 || !World.currentMap.ready); i++) {
			device.run(50);
		}
		assertEquals(1, World.currentMapId);
		assertEquals(1, server.map("Bob"));
		assertEquals(10, World.localPlayer.gridX);
		assertEquals(10, World.localPlayer.gridY);
	}

	/** The Steward's Homes, its "Register a home": the hero is on its farm once the farm's map is drawn. */
	private void registerHome() {
		MainLayout home = MainView.mainLayout;
		choose(talkTo(8, 7), 0, "Homes");
		TableView menu = waitForMenu();
		assertEquals(AndroidText.HOME_REGISTER, menu.getLabel(1));
		device.tap(menu.findRowView(1));
		device.waitForToast("Your home is registered.");
		// the farm's map is entered: its screen is built anew
		for (int i = 0; i < 200 && (!World.isOwnFarm() || MainView.mainLayout == home || MainView.phase != 10 || !World.currentMap.ready); i++) {
			device.run(50);
		}
		assertTrue(World.isOwnFarm());
		device.run(1000);
	}

	/** The Farmhand's menu on the farm, its row at index, which shows label. */
	private void farmhand(int index, String label) {
		choose(talkTo(8, 13), index, label);
	}

	private TableView waitForMenu() {
		for (int i = 0; i < 100 && device.find(TableView.class).isEmpty(); i++) {
			device.run(50);
		}
		device.run(300);
		return device.find(TableView.class).get(0);
	}

	private void enter(String account, String name) {
		server.addAccount(account, null, "");
		server.addCharacter(account, name);
		device = SignIn.start(account);
		SignIn.intoMap(device, name);
		device.run(500);
	}
}
