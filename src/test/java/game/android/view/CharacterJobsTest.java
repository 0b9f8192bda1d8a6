package game.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ddle.qihoo.MainActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import game.android.launcher.Device;
import game.android.main.MainView;
import game.android.main.World;
import stub.server.GameServer;

/**
 * The character list from the title screen, signed in through the sign-in SDK: creating a
 * character, the empty name, deleting one and entering the map with one. Taps are where the
 * screens draw their buttons (320x480): the title's "Start game" (160, 420), the first server
 * group (100, 300), the list's create/enter button (200, 235) and delete button (86, 240), the
 * create screen's name field (120, 77) and OK button (230, 79).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CharacterJobsTest {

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

	/** The SDK's signed-in user gets an account on the server and the character list. */
	@Test
	public void sdkSignInReachesTheList() {
		signIn("sdkfirst");
		assertTrue(device.screenText().contains("一区"));
		assertEquals(Collections.emptyList(), server.characters("sdkfirst"));
	}

	/** A character made on the create screen stands in the list and is kept by the server. */
	@Test
	public void createdCharacterStandsInTheList() {
		signIn("maker");
		device.tap(200, 235);
		waitForTop(CreateRoleView.class);
		device.tap(120, 77);
		device.type("Aria");
		device.tap(230, 79);
		waitForTop(CharListView.class);
		waitForText("Aria");
		assertEquals(Arrays.asList("Aria"), server.characters("maker"));
	}

	/** An empty name is refused with the server's message; the create screen stays. */
	@Test
	public void emptyNameIsRefused() {
		signIn("noname");
		device.tap(200, 235);
		waitForTop(CreateRoleView.class);
		device.tap(230, 79);
		waitForText("Please enter a name.");
		assertTrue(device.screenText().contains("Could not create the character"));
		assertTrue(top() instanceof CreateRoleView);
		assertEquals(Collections.emptyList(), server.characters("noname"));
	}

	/** Delete, confirmed with the word asked for, takes the character off the list and the server. */
	@Test
	public void deleteRemovesTheCharacter() {
		server.addAccount("remover", null, "");
		server.addCharacter("remover", "Brom");
		signIn("remover");
		waitForText("Brom");
		device.tap(86, 240);
		waitForText("Delete Brom, are you sure?");
		device.tap(device.find(EditText_MMO2.class).get(0));
		device.type("DELETE");
		device.tap(140, 312);
		waitForText("The character was deleted.");
		assertEquals(Collections.emptyList(), server.characters("remover"));
		assertFalse(device.screenText().contains("Brom"));
	}

	/** Enter with the chosen character: the map arrives and the game's main layout is on top. */
	@Test
	public void enteringTheMapPutsMainLayoutOnTop() {
		server.addAccount("walker", null, "");
		server.addCharacter("walker", "Cid");
		signIn("walker");
		waitForText("Cid");
		device.tap(200, 235);
		waitForTop(MainLayout.class);
		assertEquals("Cid", World.localPlayer.name);
		assertEquals(1, World.currentMapId);
		assertTrue(World.currentMap != null);
	}

	/** From the title through the SDK as user, up to the list with the first server group open. */
	private void signIn(String user) {
		System.setProperty("sdk.user", user);
		device = Device.start();
		waitForTop(MainMenuView.class);
		device.tap(160, 420);
		CharListView list = waitForTop(CharListView.class);
		if (list.selectedListIndex < 0) {
			device.tap(100, 300);
			for (int i = 0; i < 100 && (top() == list || ((CharListView) top()).selectedListIndex < 0); i++) {
				device.run(50);
			}
		}
		waitForTop(CharListView.class);
	}

	private MMO2LayOut top() {
		return MainActivity.mainView.topView();
	}

	private <T extends MMO2LayOut> T waitForTop(Class<T> type) {
		for (int i = 0; i < 200 && !(type.isInstance(top()) && top().isShown()); i++) {
			device.run(50);
		}
		assertTrue(String.valueOf(top()), type.isInstance(top()));
		device.run(300);
		return type.cast(top());
	}

	private void waitForText(String text) {
		for (int i = 0; i < 100 && !device.screenText().contains(text); i++) {
			device.run(50);
		}
		assertTrue(device.screenText(), device.screenText().contains(text));
	}
}
