package game.android.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import caltetec.android.map.Map;
import game.android.launcher.Device;
import stub.server.GameServer;

/**
 * What the jobs tests share: the stand-in server for the class, started and stopped once, the
 * test's device, finished after it, and talking to an NPC on the map and choosing from its menu.
 */
public abstract class JobsTest {

	static GameServer server;

	Device device;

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

	/** Taps an NPC's tile and waits for its dialog (a TableView over the map). */
	TableView talkTo(int x, int y) {
		device.tap(x * 24 + Map.offsetX + 12, y * 24 + Map.offsetY + 12);
		return waitFor(TableView.class);
	}

	/** Taps the menu's row at index (scrolled into sight first, as a finger would), which shows label. */
	void choose(TableView menu, int index, String label) {
		View row = findRow(menu, index);
		assertTrue("no row " + index, row != null);
		row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
		device.run(200);
		assertTrue(device.screenText(), device.screenText().contains(label));
		device.tap(row);
	}

	/** The clickable view with the id inside the menu (a row, with or without its icon). */
	static View findRow(View view, int id) {
		if (view.getId() == id && view.hasOnClickListeners()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findRow(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	<T extends View> T waitFor(Class<T> type) {
		for (int i = 0; i < 100 && device.find(type).isEmpty(); i++) {
			device.run(50);
		}
		assertFalse(type.getSimpleName(), device.find(type).isEmpty());
		device.run(300);
		return device.find(type).get(0);
	}
}
