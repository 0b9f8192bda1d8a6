package game.android.view;

import static org.junit.Assert.assertEquals;

import game.android.launcher.Device;
import game.android.main.MainView;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * The way in that the job tests share: from the title through the sign-in SDK (its user is the
 * system property sdk.user) to the character list, and on with a character into the map. Taps
 * (320x480): the title's "Start game" (160, 420), the first server group (100, 300), the list's
 * enter button (200, 235).
 */
final class SignIn {

	private SignIn() {
	}

	/** Starts the game with user as the sign-in SDK's user (the test keeps the device to finish it). */
	static Device start(String user) {
		System.setProperty("sdk.user", user);
		return Device.start();
	}

	/** From the title up to the character list with the first server group open. */
	static void toCharacterList(Device device) {
		// the logo stands while the game loads its data, then 2 s of the title's pictures and the
		// menu's reset (MainView states 1 to 3): about 3 s, over 10 s on a loaded machine
		for (int i = 0; i < 400 && !(device.top() instanceof MainMenuView); i++) {
			device.run(50);
		}
		device.waitForTop(MainMenuView.class);
		device.tap(160, 420);
		CharListView list = device.waitForTop(CharListView.class);
		if (list.selectedListIndex < 0) {
			device.tap(100, 300);
			for (int i = 0; i < 100 && (device.top() == list || !(device.top() instanceof CharListView) || ((CharListView) device.top()).selectedListIndex < 0); i++) {
				device.run(50);
			}
		}
		device.waitForTop(CharListView.class);
	}

	/** As toCharacterList, then enters with the named character: MainLayout on top, the map loaded, the game running. */
	static void intoMap(Device device, String name) {
		toCharacterList(device);
		device.waitForText(name);
		device.tap(200, 235);
		device.waitForTop(MainLayout.class);
		// phase 10 is set before its first step has built the map screen for this hero (ViewDraw.hero);
		// a tap before that screen's first frame is taken against the view drawn before it
		for (int i = 0; i < 100 && (MainView.phase != 10 || !World.currentMap.ready || World.localPlayer.sprite == null || ViewDraw.hero != World.localPlayer); i++) {
			device.run(50);
		}
		device.run(100);
		assertEquals(10, MainView.phase);
		assertEquals(name, World.localPlayer.name);
	}
}
