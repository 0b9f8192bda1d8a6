package game.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import android.widget.TextView;

import com.ddle.qihoo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import game.android.launcher.Device;
import game.android.main.AndroidText;
import game.android.main.World;

/**
 * The shop and the bag against the stand-in server: the shop opened as the code's own command
 * handler opens it (MainView.handleCommand 38, an NPC's shop option), its tabs and the lists its
 * page offers, buying (and once not enough money), selling, exchanging currencies, topping up
 * (billing answers unpaid) and the bag's jobs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopJobsTest extends JobsTest {

	/**
	 * The shop opens on its top-up tab with the page's lists and the gold the hero has; the Items
	 * tab shows the exchange; a list opens its goods in a shop with Buy and Sell tabs.
	 */
	@Test
	public void shopOpensAndBrowsesItsTabsAndAList() {
		ShopView shop = openShop("viewer", "Fen");
		assertEquals(44, shop.layoutId);
		// the money1 counter (gold)
		device.waitForText("1000");
		shop.tabView.setCurrentTab(1);
		device.waitForText(AndroidText.productBar1);
		shop.tabView.setCurrentTab(0);
		device.waitForText("Blades");
		ShopView goods = openList("Blades");
		String text = device.screenText();
		assertTrue(text, text.contains("Dagger"));
		assertTrue(text, text.contains("Sword"));
		assertEquals(41, goods.layoutId);
	}

	/** An Elixir bought for 20 gold: the gold goes down and the Elixir is in the bag, on the server and on screen. */
	@Test
	public void buyingPaysGoldAndPutsTheItemInTheBag() {
		openShop("buyer", "Bo");
		ShopView goods = openList("Healing potions");
		device.tap(goods.itemViews[1]);
		device.tap(goods.findViewById(5005));
		device.waitForText("Elixir");
		device.tap(160, 368);
		device.waitForText("980");
		for (int i = 0; i < 100 && server.itemCount("Bo", "Elixir") == 0; i++) {
			device.run(50);
		}
		assertEquals(980, server.money("Bo"));
		assertEquals(1, server.itemCount("Bo", "Elixir"));
		// The Sell tab shows the bag as the server sent it back: the Elixir next to the Herbs.
		for (int i = 0; i < 100 && World.localPlayer.bag.getItem((short) 21) == null; i++) {
			device.run(50);
		}
		goods.tabView.setCurrentTab(1);
		device.run(300);
		device.tap(goods.findViewById(21));
		device.waitForText("ElixirX1");
	}

	/** Two Elixirs typed in the quantity field: the Gold price shows 40, twice the Elixir's 20. */
	@Test
	public void typedQuantityMultipliesThePrice() {
		openShop("twice", "Tw");
		ShopView goods = openList("Healing potions");
		device.tap(goods.itemViews[1]);
		device.tap(goods.quantityInput);
		device.type("2");
		assertEquals("40", goods.goldPriceText.getText().toString());
	}

	/** The Herb's buy dialog counts the Herbs of every stack in the bag, the new hero's 5 and 3 given: it owns 8. */
	@Test
	public void buyDialogCountsEveryStackOfTheKind() {
		server.addAccount("counter", null, "");
		server.addCharacter("counter", "Cy");
		server.give("Cy", "Herb", 3);
		openShop("counter", "Cy");
		ShopView goods = openList("Healing potions");
		device.tap(goods.itemViews[0]);
		device.tap(goods.findViewById(5005));
		device.waitForText("Owned:8");
	}

	/** A Sword for 5000 gold with 1000: the client's money check opens the top-up page instead; nothing is bought. */
	@Test
	public void buyingWithoutEnoughMoneyOpensTheTopUpPage() {
		openShop("poor", "Pim");
		ShopView goods = openList("Blades");
		device.tap(goods.itemViews[1]);
		device.tap(goods.findViewById(5005));
		device.waitForText("Sword");
		device.tap(160, 368);
		for (int i = 0; i < 100 && device.top() == goods; i++) {
			device.run(50);
		}
		assertEquals(44, device.waitForTop(ShopView.class).layoutId);
		device.waitForText("Top up 100 gold");
		assertEquals(1000, server.money("Pim"));
		assertEquals(0, server.itemCount("Pim", "Sword"));
	}

	/** The five Herbs sold at once from the Sell tab: 250 money3 for them, on the server and on screen, and no Herb left. */
	@Test
	public void sellingAllHerbsPaysMoney3() {
		openShop("seller", "Sal");
		ShopView goods = openList("Healing potions");
		goods.tabView.setCurrentTab(1);
		device.run(300);
		device.tap(goods.findViewById(20));
		device.waitForText("HerbX5");
		device.tap(goods.findViewById(5003));
		device.waitForText("Herbx5?");
		device.tap(160, 368);
		for (int i = 0; i < 100 && server.itemCount("Sal", "Herb") > 0; i++) {
			device.run(50);
		}
		assertEquals(0, server.itemCount("Sal", "Herb"));
		assertEquals(250, server.moneys("Sal")[2]);
		device.waitForText("250");
	}

	/** 5 money1 exchanged for 50 money2 on the Items tab: the command goes out, the server applies it and sends the stats. */
	@Test
	public void exchangingMoney1ForMoney2() {
		ShopView shop = openShop("changer", "Cid");
		shop.tabView.setCurrentTab(1);
		device.waitForText(AndroidText.productBar1);
		tapText(AndroidText.productBar1);
		device.run(500);
		device.tap(130, 195);
		device.type("5");
		device.tap(160, 282);
		device.waitForText("5 Gold into 50 Silver, Confirm?");
		device.tap(160, 368);
		for (int i = 0; i < 100 && server.moneys("Cid")[1] != 50; i++) {
			device.run(50);
		}
		assertEquals(995, server.moneys("Cid")[0]);
		assertEquals(50, server.moneys("Cid")[1]);
		for (int i = 0; i < 200 && World.localPlayer.resistWater != 50; i++) {
			device.run(50);
		}
		assertEquals(50, World.localPlayer.resistWater);
		assertEquals(995, World.localPlayer.resistFire);
	}

	/**
	 * The shop opened on its silver page (handleCommand 39), then Buy gold; the gold top-up
	 * package picked: its order goes to billing, which answers unpaid, and the client says so.
	 */
	@Test
	public void toppingUpIsLeftUnpaid() {
		enter("payer", "Pat");
		MainActivity.mainView.handleCommand((short) 39);
		ShopView shop = device.waitForTop(ShopView.class);
		device.waitForText("Top up 1000 silver");
		device.tap(shop.chargeGoldButton);
		device.waitForText("Top up 100 gold");
		tapText("Top up 100 gold");
		device.waitForToast(MainActivity.mainActivity.getString(com.ddle.qihoo.R.string.PAY_NOT_COMPLETED));
		assertEquals(1000, server.money("Pat"));
	}

	/** A Herb used from the equipment page: 4 left on the server and on the page once the server answers. */
	@Test
	public void herbUsedFromTheEquipmentPageCountsDown() {
		enter("user", "Uma");
		device.tap(145, 24);
		device.waitForTop(PlayerInfoView.class);
		device.tap(27, 313);
		device.waitForText("Restores 50 life.");
		assertTrue(device.screenText().contains("\n5\n"));
		device.tap(MainActivity.mainLayout.findViewById(20008));
		for (int i = 0; i < 100 && !device.screenText().contains("\n4\n"); i++) {
			device.run(50);
		}
		assertTrue(device.screenText().contains("\n4\n"));
		assertEquals(4, server.itemCount("Uma", "Herb"));
	}

	/**
	 * Three Herb boxes bought at once (the quantity field of stacked goods) come as one stack; one
	 * opened from the equipment page (Use) puts its Herb onto the bag's Herbs, in one stack.
	 */
	@Test
	public void herbBoxesBoughtAsAStackOpenOntoTheHerbs() {
		openShop("opener", "Ola");
		ShopView goods = openList("Healing potions");
		device.tap(goods.itemViews[2]);
		device.tap(goods.quantityInput);
		device.type("3");
		device.tap(goods.findViewById(5005));
		device.waitForText("Herb boxX3");
		device.tap(160, 368);
		for (int i = 0; i < 100 && server.itemCount("Ola", "Herb box") == 0; i++) {
			device.run(50);
		}
		assertEquals(Arrays.asList("Herb x5", "Herb box x3"), server.bag("Ola"));
		device.tap(22, 25);
		device.waitForTop(MainLayout.class);
		device.tap(145, 24);
		device.waitForTop(PlayerInfoView.class);
		device.tap(65, 313);
		device.waitForText("Holds a Herb.");
		// no Equip button
		assertNull(MainActivity.mainLayout.findViewById(20007));
		device.tap(MainActivity.mainLayout.findViewById(20008));
		for (int i = 0; i < 100 && !device.screenText().contains("\n6\n"); i++) {
			device.run(50);
		}
		assertEquals(Arrays.asList("Herb x6", "Herb box x2"), server.bag("Ola"));
		assertTrue(device.screenText().contains("\n6\n"));
	}

	/** Two Herb crates (type 85, whole: not " damaged") used at once: Use opens the count dialog, whose confirm opens both. */
	@Test
	public void herbCratesUsedInABatch() {
		server.addAccount("batcher", null, "");
		server.addCharacter("batcher", "Bax");
		server.give("Bax", "Herb crate", 2);
		enter("batcher", "Bax");
		device.tap(145, 24);
		device.waitForTop(PlayerInfoView.class);
		device.tap(65, 313);
		device.waitForText("Holds two Herbs.");
		assertFalse(device.screenText().contains("damaged"));
		device.tap(MainActivity.mainLayout.findViewById(20008));
		device.waitForText("Use all of");
		device.tap(230, 322);
		for (int i = 0; i < 100 && server.itemCount("Bax", "Herb crate") > 0; i++) {
			device.run(50);
		}
		assertEquals(Arrays.asList("Herb x9"), server.bag("Bax"));
	}

	/** The bag's sort button (xpackup): the page's items close up by type, then name, on the server and in the bag sent back. */
	@Test
	public void theBagIsSorted() {
		server.addAccount("sorter", null, "");
		server.addCharacter("sorter", "Sol");
		server.give("Sol", "Elixir", 1);
		server.give("Sol", "Dagger", 1);
		enter("sorter", "Sol");
		device.tap(145, 24);
		device.waitForTop(PlayerInfoView.class);
		device.tap(MainActivity.mainLayout.findViewById(20011));
		for (int i = 0; i < 100 && !"Dagger".equals(World.localPlayer.bag.getItem((short) 20).name); i++) {
			device.run(50);
		}
		assertEquals(Arrays.asList("Dagger x1", "Elixir x1", "Herb x5"), server.bag("Sol"));
		assertEquals("Elixir", World.localPlayer.bag.getItem((short) 21).name);
	}

	/** The Herbs dragged from their bag cell onto the delete button (255, 425): it asks first. */
	@Test
	public void herbsDraggedOntoTheDeleteButtonAsk() {
		enter("dragger", "Dag");
		device.tap(145, 24);
		device.waitForTop(PlayerInfoView.class);
		device.drag(27, 313, 255, 425);
		device.waitForText("Throw away Herb?");
	}

	/** A Dagger worn from the bag (Equip) goes to the weapon slot on the server; taken off (Unequip) it is back in the bag. */
	@Test
	public void daggerWornAndTakenOff() {
		server.addAccount("wearer", null, "");
		server.addCharacter("wearer", "Wes");
		server.give("Wes", "Dagger", 1);
		enter("wearer", "Wes");
		device.tap(145, 24);
		device.waitForTop(PlayerInfoView.class);
		device.tap(65, 313);
		device.waitForText("A short blade.");
		device.tap(MainActivity.mainLayout.findViewById(20007));
		for (int i = 0; i < 100 && server.slotOf("Wes", "Dagger") != 1; i++) {
			device.run(50);
		}
		assertEquals(1, server.slotOf("Wes", "Dagger"));
		// the weapon slot of the equipment page
		// the equipment page again (Back, the bag button), the weapon slot
		device.tap(20, 25);
		device.waitForTop(MainLayout.class);
		device.tap(145, 24);
		device.waitForTop(PlayerInfoView.class);
		device.tap(88, 79);
		device.waitForText("A short blade.");
		device.tap(MainActivity.mainLayout.findViewById(20014));
		for (int i = 0; i < 100 && server.slotOf("Wes", "Dagger") < 20; i++) {
			device.run(50);
		}
		assertTrue(server.slotOf("Wes", "Dagger") >= 20);
	}

	/** The repair screen (command 20): the worn Dagger mended for 20 money3, then the rest (the Cap) at once. */
	@Test
	public void repairingOneItemAndAll() {
		server.addAccount("smith", null, "");
		server.addCharacter("smith", "Sam");
		server.give("Sam", "Dagger", 1);
		server.wear("Sam", "Dagger");
		server.setDurability("Sam", "Dagger", 30);
		server.give("Sam", "Cap", 1);
		server.wear("Sam", "Cap");
		server.setDurability("Sam", "Cap", 10);
		server.setMoneys("Sam", 1000, 0, 100);
		enter("smith", "Sam");
		MainActivity.mainView.handleCommand((short) 20);
		device.run(1000);
		NearbyPlayerInfoView repair = device.find(NearbyPlayerInfoView.class).get(0);
		device.tap(repair.findViewById(1));
		device.waitForText("30/50");
		// the hammer
		device.tap(240, 294);
		for (int i = 0; i < 100 && server.durability("Sam", "Dagger") != 50; i++) {
			device.run(50);
		}
		assertEquals(50, server.durability("Sam", "Dagger"));
		assertEquals(80, server.moneys("Sam")[2]);
		device.tap(160, 400);
		device.waitForText("Repair all");
		device.run(300);
		device.tap(160, 368);
		for (int i = 0; i < 100 && server.durability("Sam", "Cap") != 20; i++) {
			device.run(50);
		}
		assertEquals(20, server.durability("Sam", "Cap"));
		assertEquals(70, server.moneys("Sam")[2]);
	}

	/** The repair screen's Back, after Repair all found nothing to mend, closes it: the map again. */
	@Test
	public void repairScreensBackClosesIt() {
		enter("mender", "Mo");
		MainActivity.mainView.handleCommand((short) 20);
		device.waitForTop(NearbyPlayerInfoView.class);
		device.tap(160, 400);
		device.waitForText("Nothing you wear needs repair.");
		device.tap(160, 368);
		device.tap(22, 25);
		device.waitForTop(MainLayout.class);
	}

	/** The shop as handleCommand 38 opens it, on its top-up tab with the gold page's rows. */
	private ShopView openShop(String account, String name) {
		enter(account, name);
		MainActivity.mainView.handleCommand((short) 38);
		ShopView shop = device.waitForTop(ShopView.class);
		device.waitForText("Healing potions");
		return shop;
	}

	/** Taps the page's row of the given name and waits for the shop it opens. */
	private ShopView openList(String name) {
		ShopView page = (ShopView) device.top();
		tapText(name);
		for (int i = 0; i < 200 && device.top() == page; i++) {
			device.run(50);
		}
		return device.waitForTop(ShopView.class);
	}

	/** Taps the shown text (and so what lies under it). */
	private void tapText(String text) {
		// laid out first
		device.run(300);
		for (TextView view : device.find(TextView.class)) {
			if (view.getText().toString().equals(text)) {
				device.tap(view);
				return;
			}
		}
		throw new AssertionError(text + " is not on screen: " + device.screenText());
	}

	/** A new character (5 Herbs, 1000 money1; unless the test made it) in the map. */
	private void enter(String account, String name) {
		if (server.characters(account) == null) {
			server.addAccount(account, null, "");
			server.addCharacter(account, name);
		}
		device = SignIn.start(account);
		SignIn.intoMap(device, name);
		assertTrue(World.localPlayer != null);
	}
}
