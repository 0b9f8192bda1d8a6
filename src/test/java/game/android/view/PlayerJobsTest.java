package game.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import game.android.launcher.Device;
import game.android.main.World;

/**
 * The player's own screens in the game world: the info screen opened from the avatar, a Herb used
 * from the quick-use list (MainLayout's item button) and a setting changed on the settings screen
 * (MainLayout's "More" panel). Buttons are found by the ids MainLayout gives them: 55555 the
 * avatar, 11 quick use, 10 "More", 9 settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerJobsTest extends JobsTest {

	/** Name, level and life on the first tab, the money on the equipment tab, as the server sent them. */
	@Test
	public void infoScreenShowsWhatTheServerSent() {
		enter("viewer", "Fen", 60);
		device.tap(MainActivity.mainLayout.findViewById(55555));
		PlayerInfoView info = device.waitForTop(PlayerInfoView.class);
		device.waitForText("60/140");
		String text = device.screenText();
		assertTrue(text, text.contains("Fen"));
		assertTrue(text, text.contains("Level: 1"));
		// The tab strip lays all tabs over each other here, so the tab is chosen as a tap on it would.
		info.tabBar.setCurrentTab(1);
		device.waitForText("1000");
	}

	/** The Attributes tab lists the six point attributes, then the rows its handler explains (23); a row tapped explains itself. */
	@Test
	public void attributesTabListsEveryRowItExplains() {
		enter("stats", "Ida", -1);
		device.tap(MainActivity.mainLayout.findViewById(55555));
		device.waitForTop(PlayerInfoView.class).tabBar.setCurrentTab(4);
		ListLayout list = device.find(ListLayout.class).get(0);
		assertEquals(23, list.rows.length);
		device.waitForText("Ranged attack");
		device.run(300);
		device.tap(list.rows[9]);
		device.waitForText("Melee defense " + World.localPlayer.getStat((byte) 52) / 10 + ": melee damage");
	}

	/** A Herb from the quick-use list heals 50 and the count goes from 5 to 4, on screen and on the server. */
	@Test
	public void herbFromQuickUseHealsAndCountsDown() {
		enter("healer", "Hal", 60);
		device.tap(MainActivity.mainLayout.findViewById(11));
		device.waitForText("Herb x 5");
		TableView list = device.find(TableView.class).get(0);
		device.tap(list.findRowView(2));
		for (int i = 0; i < 100 && World.localPlayer.getStat((byte) 0) != 110; i++) {
			device.run(50);
		}
		assertEquals(110, World.localPlayer.getStat((byte) 0));
		assertEquals(110, server.life("Hal"));
		assertEquals(4, server.itemCount("Hal", "Herb"));
		device.tap(MainActivity.mainLayout.findViewById(11));
		device.waitForText("Herb x 4");
	}

	/** Duel requests turned off: the server keeps the choice and the reopened screen shows it. */
	@Test
	public void changedSettingIsKeptAndShownWhenReopened() {
		enter("setter", "Gil", -1);
		// The duel requests toggle (settings group 7) is selected while on.
		View duel = openSettings().optionIcons[7][0];
		assertTrue(duel.isSelected());
		device.tap(duel);
		assertFalse(duel.isSelected());
		// Back saves and closes the screen; the choice goes to the server with the next update.
		device.tap(20, 25);
		device.waitForTop(MainLayout.class);
		for (int i = 0; i < 100 && (server.settings("Gil") & 1 << 19) == 0; i++) {
			device.run(50);
		}
		assertEquals(1 << 19, server.settings("Gil") & 1 << 19);
		assertFalse(openSettings().optionIcons[7][0].isSelected());
	}

	private SettingView openSettings() {
		if (!MainActivity.mainLayout.findViewById(9).isShown()) {
			device.tap(MainActivity.mainLayout.findViewById(10));
		}
		device.tap(MainActivity.mainLayout.findViewById(9));
		return device.waitForTop(SettingView.class);
	}

	/** A new character (5 Herbs, 1000 money) with the given life (-1: full), in the map. */
	private void enter(String account, String name, int life) {
		server.addAccount(account, null, "");
		server.addCharacter(account, name);
		if (life >= 0) {
			server.setLife(name, life);
		}
		device = SignIn.start(account);
		SignIn.intoMap(device, name);
	}
}
