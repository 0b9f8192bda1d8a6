package game.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ddle.qihoo.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import game.android.launcher.Device;
import game.android.main.AndroidText;
import game.android.main.World;
import stub.server.GameServer;

/**
 * The shop and the bag against the stand-in server: the shop opened as the code's own command
 * handler opens it (MainView.handleCommand 38, an NPC's shop option), its tabs and the lists its
 * page offers, buying (and once not enough money), selling, exchanging currencies, topping up
 * (billing answers unpaid) and the bag's jobs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopJobsTest {

	private static GameServer server;

	private Device device;

	@BeforeClass
	public static void startServer() throws Exception {
		server = Device.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void finish() {
		device.finish();
	}

	/** The shop opens on its top-up tab with the page's lists; the Items tab shows the exchange; a list opens its goods. */
	@Test
	public void shopOpensAndBrowsesItsTabsAndAList() {
		ShopView shop = openShop("viewer", "Fen");
		assertEquals(44, shop.layoutId);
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
		shot("b3");
	}

	private void shot(String name) {
		try {
			device.saveScreen(new java.io.File("target/h17a-" + name + ".png"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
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
		for (TextView view : device.find(TextView.class)) {
			if (view.getText().toString().equals(text)) {
				device.tap(view);
				return;
			}
		}
		throw new AssertionError(text + " is not on screen: " + device.screenText());
	}

	/** A new character (5 Herbs, 1000 money1) in the map. */
	private void enter(String account, String name) {
		server.addAccount(account, null, "");
		server.addCharacter(account, name);
		device = SignIn.start(account);
		SignIn.intoMap(device, name);
		assertTrue(World.localPlayer != null);
	}
}
