package game.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import game.android.launcher.Device;
import game.android.main.World;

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
public class CharacterJobsTest extends JobsTest {

	/** The SDK's signed-in user gets an account on the server and the character list. */
	@Test
	public void sdkSignInReachesTheList() {
		device = SignIn.start("sdkfirst");
		SignIn.toCharacterList(device);
		assertTrue(device.screenText().contains("一区"));
		assertEquals(Collections.emptyList(), server.characters("sdkfirst"));
	}

	/** A character made on the create screen stands in the list and is kept by the server. */
	@Test
	public void createdCharacterStandsInTheList() {
		device = SignIn.start("maker");
		SignIn.toCharacterList(device);
		device.tap(200, 235);
		device.waitForTop(CreateRoleView.class);
		device.tap(120, 77);
		device.type("Aria");
		device.tap(230, 79);
		device.waitForTop(CharListView.class);
		device.waitForText("Aria");
		assertEquals(Arrays.asList("Aria"), server.characters("maker"));
	}

	/** An empty name is refused with the server's message; the create screen stays. */
	@Test
	public void emptyNameIsRefused() {
		device = SignIn.start("noname");
		SignIn.toCharacterList(device);
		device.tap(200, 235);
		device.waitForTop(CreateRoleView.class);
		device.tap(230, 79);
		device.waitForText("Please enter a name.");
		assertTrue(device.screenText().contains("Could not create the character"));
		assertTrue(device.top() instanceof CreateRoleView);
		assertEquals(Collections.emptyList(), server.characters("noname"));
	}

	/** Delete, confirmed with the word asked for, takes the character off the list and the server. */
	@Test
	public void deleteRemovesTheCharacter() {
		server.addAccount("remover", null, "");
		server.addCharacter("remover", "Brom");
		device = SignIn.start("remover");
		SignIn.toCharacterList(device);
		device.waitForText("Brom");
		device.tap(86, 240);
		device.waitForText("Delete Brom, are you sure?");
		device.tap(device.find(EditText_MMO2.class).get(0));
		device.type("DELETE");
		device.tap(140, 312);
		device.waitForText("The character was deleted.");
		assertEquals(Collections.emptyList(), server.characters("remover"));
		assertFalse(device.screenText().contains("Brom"));
	}

	/** Enter with the chosen character: the map arrives and the game's main layout is on top. */
	@Test
	public void enteringTheMapPutsMainLayoutOnTop() {
		server.addAccount("walker", null, "");
		server.addCharacter("walker", "Cid");
		device = SignIn.start("walker");
		SignIn.toCharacterList(device);
		device.waitForText("Cid");
		device.tap(200, 235);
		device.waitForTop(MainLayout.class);
		assertEquals("Cid", World.localPlayer.name);
		assertEquals(1, World.currentMapId);
		assertTrue(World.currentMap != null);
	}
}
