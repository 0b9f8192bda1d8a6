package game.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import game.android.launcher.Device;
import stub.server.GameServer;

/**
 * Trade and crafting from the map: the exchange market between two heroes, stalls, gift codes,
 * the alchemist, pet mixing and the monster almanac, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketJobsTest {

	private static GameServer server;

	private Device device;

	@BeforeClass
	public static void startServer() throws Exception {
		server = Device.startServer();
		server.addCode("SPRING", "Elixir", 2);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void finish() {
		device.finish();
	}

	/** Social, Gift code tab: a good code gives its item (by mail) once; a wrong or used one is refused. */
	@Test
	public void giftCodeGivesItsItemOnce() throws Exception {
		enter("coupon", "Cora");
		redeem("spring");
		device.waitForToast("Your reward, Elixir x2, comes by mail.");
		assertEquals("[Your reward for the code spring.]", server.mails("Cora").toString());
		// The field keeps the code: one letter more is a wrong code, that letter taken back a used one.
		device.type("x");
		device.tap(160, 196);
		device.waitForToast("The code springx is not valid.");
		device.pressKey(KeyEvent.KEYCODE_DEL);
		device.tap(160, 196);
		device.waitForToast("You have already used the code spring.");
		assertEquals(1, server.mails("Cora").size());
	}

	/** Social, Gift code tab: the code typed and OK tapped goes to the server as xcoupon. */
	private void redeem(String code) {
		device.tap(293, 458);
		SocialView social = device.waitForTop(SocialView.class);
		social.tabBar.setCurrentTab(4);
		device.run(300);
		device.tap(160, 146);
		device.type(code);
		device.tap(160, 196);

	}

	private void enter(String account, String name) {
		server.addAccount(account, null, "");
		server.addCharacter(account, name);
		device = SignIn.start(account);
		SignIn.intoMap(device, name);
	}
}
