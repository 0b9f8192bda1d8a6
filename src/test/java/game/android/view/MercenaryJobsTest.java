package game.android.view;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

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
import stub.server.GameServer;

/**
 * The mercenary jobs (320x480), opened as the command handler opens them for an NPC's option
 * (MainView.handleCommand 42: the search). Taps: the search's search icon (276, 440), a dialog's
 * OK (160, 368).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MercenaryJobsTest {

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

	/** The search lists the soldiers for hire (502); one is hired from its menu (503, 504: xbuysoldier). */
	@Test
	public void aSoldierFoundByTheSearchIsHired() {
		enter("hire", "Dan");
		MainActivity.mainView.handleCommand((short) 42);
		device.waitForTop(MercenarySearchView.class);
		device.tap(276, 440);
		PageListView results = device.waitForTop(PageListView.class);
		assertEquals(502, results.layoutId);
		device.run(300);
		device.tap(device.find(ListView.class).get(0).getChildAt(0));
		device.run(300);
		TableView menu = device.find(TableView.class).get(0);
		assertEquals(AndroidText.hire, menu.getLabel(2));
		device.tap(menu.findRowView(2));
		device.run(500);
		device.tap(160, 368);
		device.waitForToast("You hired Soldier 1.");
		assertEquals(900, server.money("Dan"));
	}

	private void enter(String account, String name) {
		server.addAccount(account, null, "");
		server.addCharacter(account, name);
		device = SignIn.start(account);
		SignIn.intoMap(device, name);
		device.run(500);
	}
}
