package game.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import caltetec.android.map.Map;
import game.android.launcher.Device;
import game.android.main.World;
import stub.server.GameServer;

/**
 * NPCs and missions from the map (320x480): talking to an NPC by a tap on its tile, its menu and
 * the screens its options open, accepting a mission and finishing it at another NPC. The hero
 * enters at (10, 10); the stand-in's Guide stands at (12, 9), the Merchant at (8, 9).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NpcMissionJobsTest {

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

	/** A tap on the Guide's tile walks the hero up to it and opens its menu with what it offers. */
	@Test
	public void aTapOnAnNpcOpensItsMenu() throws Exception {
		enter("npcmenu", "Ina");
		TableView menu = talkTo(10, 7);
		device.saveScreen(new File("target/screens/npc-menu.png"));
		String text = device.screenText();
		assertTrue(text, text.contains("A word for the merchant"));
		assertTrue(text, text.contains("Take me to the south path"));
		assertTrue(text, text.contains("About the village"));
	}

	private void enter(String account, String name) {
		server.addAccount(account, null, "");
		server.addCharacter(account, name);
		device = SignIn.start(account);
		SignIn.intoMap(device, name);
		device.run(500);
	}

	static void dump(android.view.View v, String ind) {
		int[] at = new int[2]; v.getLocationInWindow(at);
		if (v.isShown()) System.out.println("DBG view " + ind + v.getClass().getSimpleName() + " id " + v.getId() + " " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight() + " click " + v.isClickable());
		if (v instanceof android.view.ViewGroup && ind.length() < 6) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
	}

	/** Taps an NPC's tile and waits for its dialog (a TableView over the map). */
	private TableView talkTo(int x, int y) {
		device.tap(x * 24 + Map.offsetX + 12, y * 24 + Map.offsetY + 12);
		return waitFor(TableView.class);
	}

	private <T extends android.view.View> T waitFor(Class<T> type) {
		for (int i = 0; i < 100 && device.find(type).isEmpty(); i++) {
			device.run(50);
		}
		assertFalse(type.getSimpleName(), device.find(type).isEmpty());
		device.run(300);
		return device.find(type).get(0);
	}
}
