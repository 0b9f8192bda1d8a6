package game.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ddle.qihoo.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import caltetec.android.map.Map;
import game.android.launcher.Device;
import game.android.launcher.Start;
import game.android.main.AndroidText;
import game.android.main.Control;
import game.android.main.MainView;
import game.android.main.Player;
import game.android.main.World;

/**
 * The joins the in-game screens rest on (320x480): a server command in the chat answer, a
 * request the server refuses on the map, walking by a tap and by an auto walk, a map jump. Taps:
 * the main layout's mail button (205, 458); the mail home's "Write to a
 * player" (160, 106); the mail form's receiver (170, 70), text (160, 147), an empty spot (160,
 * 360) and OK (290, 442); a dialog's OK (160, 368); map tiles where the map draws them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JoinsJobsTest extends JobsTest {

	/**
	 * A mail the player sends to itself makes the server push "xnewmail 1" in the chat answer of
	 * the next update (a step on the map): the command handler raises the new-mail mark and says so, and no chat line shows
	 * the command.
	 */
	@Test
	public void aServerCommandInTheChatAnswerGoesToItsHandler() {
		enter("cmd", "Ike");
		assertEquals(0, MainLayout.hasNewMail);
		device.tap(205, 458);
		device.waitForTop(MailHomePageView.class);
		device.tap(160, 106);
		device.waitForTop(MailContactPlayerView.class);
		device.tap(170, 70);
		device.type("Ike");
		device.tap(160, 147);
		device.type("Note to self");
		device.tap(160, 360);
		device.tap(290, 442);
		device.waitForText("Mail sent to Ike.");
		device.tap(160, 368);
		device.waitForTop(MainLayout.class);
		// a step on the map: its update request brings the chat answer
		tapTile(10, 11);
		for (int i = 0; i < 100 && MainLayout.hasNewMail != 1; i++) {
			device.run(50);
		}
		assertEquals(1, MainLayout.hasNewMail);
		device.waitForText("You received 1 new mails");
		assertFalse(device.screenText().contains("xnewmail"));
	}

	/**
	 * The player's own promotion code (command 56, kind 38) is what this server does not serve: the
	 * refusal shows its text and the player stays on the map (no lost connection, no title screen).
	 */
	@Test
	public void aRefusedRequestOnTheMapShowsItsTextAndThePlayerStays() {
		enter("icons", "Uma");
		MainActivity.mainView.handleCommand((short) 56);
		device.waitForText("This is not available on this server.");
		device.tap(160, 368);
		device.waitForTop(MainLayout.class);
		device.run(1000);
		assertEquals(10, MainView.phase);
		assertTrue(device.top() instanceof MainLayout);
		assertFalse(device.screenText().contains("Network error"));
	}

	/**
	 * A tap on a tile walks the hero onto that tile, though the view follows the hero from the
	 * press on; a step in direction 0 goes to x + 1 as the map's steps do.
	 */
	@Test
	public void aTapWalksTheHeroOntoTheTappedTile() {
		enter("tapper", "Ola");
		Player hero = World.localPlayer;
		tapTile(8, 10);
		walkUntilStanding(hero);
		assertEquals(8, hero.gridX);
		assertEquals(10, hero.gridY);
		assertTrue(Arrays.toString(server.position("Ola")), Arrays.equals(new int[] { 8, 10 }, server.position("Ola")));
		Control step = Control.createMove((byte) 0, hero.modelId);
		step.applyLocally();
		assertEquals(World.moveByDirection((byte) 8, (byte) 10, (byte) 0)[0], hero.gridX);
	}

	/** An auto walk (a mission's, as MainLayout starts it) leads the hero to its goal on idle frames. */
	@Test
	public void anAutoWalkIsNotUndoneOnIdleFrames() {
		enter("auto", "Pia");
		Player hero = World.localPlayer;
		World.findPath(hero.gridX, hero.gridY, (byte) 10, (byte) 13);
		World.autoWalking = true;
		walkUntilStanding(hero);
		assertEquals(10, hero.gridX);
		assertEquals(13, hero.gridY);
		assertEquals(13, server.position("Pia")[1]);
	}

	/**
	 * The match screen's close queues the jump (x, y, hero, map) that MainView.showControl means
	 * and the map screen sends it with its enter-map request.
	 */
	@Test
	public void aQueuedJumpGoesOutWithTheEnterMapRequest() {
		enter("jumper", "Rex");
		MainActivity.mainView.showControl();
		for (int i = 0; i < 100 && server.lastJump("Rex") == null; i++) {
			device.run(50);
		}
		assertTrue(Arrays.equals(new int[] { 3064, 12, 19 }, server.lastJump("Rex")));
		for (int i = 0; i < 100 && MainView.phase != 10; i++) {
			device.run(50);
		}
		assertEquals(10, MainView.phase);
	}

	/** The start's steps send a chat line with the key step, as the chat input's Enter does. */
	@Test
	public void theStartsKeyStepSendsAChatLine() throws Exception {
		enter("keys", "Tia");
		Start.play(device, "tap 90 460; type Hi from the start; key ENTER");
		device.waitForText("Tia:Hi from the start");
		assertTrue(server.chat().contains("Tia: Hi from the start"));
	}

	/**
	 * A character of the second race with the third style (as the create screen may pick them)
	 * is drawn on the map and has the whole status bar: the player button (3) and the world map
	 * button (4).
	 */
	@Test
	public void everyRaceAndStyleHasItsSpriteAndTheWholeStatusBar() throws Exception {
		server.addAccount("styled", null, "");
		server.addCharacter("styled", "Vea", 1, 3);
		device = SignIn.start("styled");
		SignIn.intoMap(device, "Vea");
		device.run(500);
		assertTrue(World.localPlayer.sprite != null);
		assertTrue(MainActivity.mainLayout.findViewById(3) != null && MainActivity.mainLayout.findViewById(3).isShown());
		assertTrue(MainActivity.mainLayout.findViewById(4) != null && MainActivity.mainLayout.findViewById(4).isShown());
		// the player's info screen draws the hero (its second race's purple clothes) on its base tab
		device.tap(MainActivity.mainLayout.findViewById(3));
		device.waitForTop(PlayerInfoView.class).showBaseInfo();
		device.run(1000);
		device.saveScreen(new java.io.File("target/h14-info.png"));
		Bitmap screen = device.screen();
		boolean drawn = false;
		for (int y = 100; y < 160 && !drawn; y++) {
			for (int x = 60; x < 120 && !drawn; x++) {
				drawn = screen.getPixel(x, y) == Color.rgb(150, 30, 200);
			}
		}
		assertTrue(drawn);
	}

	/**
	 * A menu row acts: the home menu that the command handler opens (command 44) matches its
	 * rows against the texts it compares, so "Register a home" sends its command (which this
	 * server answers with its text).
	 */
	@Test
	public void aMenuRowIsMatchedByTheTextItShows() {
		enter("homes", "Wil");
		MainActivity.mainView.handleCommand((short) 44);
		for (int i = 0; i < 100 && device.find(TableView.class).isEmpty(); i++) {
			device.run(50);
		}
		TableView menu = device.find(TableView.class).get(0);
		device.run(300);
		assertEquals(AndroidText.HOME_REGISTER, menu.getLabel(1));
		device.tap(menu.findRowView(1));
		device.waitForToast("Your home is registered.");
	}

	private void tapTile(int x, int y) {
		device.tap(x * 24 + Map.offsetX + 12, y * 24 + Map.offsetY + 12);
	}

	private void walkUntilStanding(Player hero) {
		device.run(500);
		for (int i = 0; i < 100 && (World.moveQueue.size() > 0 || hero.pixelX != hero.gridX * 24 || hero.pixelY != hero.gridY * 24); i++) {
			device.run(50);
		}
		device.run(1500);
	}

	private void enter(String account, String name) {
		server.addAccount(account, null, "");
		server.addCharacter(account, name);
		device = SignIn.start(account);
		SignIn.intoMap(device, name);
		device.run(500);
	}
}
