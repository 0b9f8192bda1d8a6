package game.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ddle.qihoo.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import caltetec.android.map.Map;
import game.android.launcher.Device;
import game.android.main.MainView;
import game.android.main.Player;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * The game world after entering with a character (320x480): the drawn map with the player's
 * model, a tap on the map that walks the model there, the equipment screen with the server's
 * starting bag and its throw-away dialog, and a chat line. Taps: the list's enter button
 * (200, 235), the bag button of the top bar (145, 24), the herb's bag slot (27, 313), the chat
 * button (90, 460); the dialog and item buttons are tapped where they are on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameMapJobsTest extends JobsTest {

	/** Entering shows the map's tiles under MainLayout and the player's model standing on its tile. */
	@Test
	public void theMapAndThePlayersModelAreDrawn() throws Exception {
		enter("mapper", "Dara");
		Player hero = World.localPlayer;
		assertEquals(10, hero.gridX);
		assertEquals(10, hero.gridY);
		device.saveScreen(new File("target/screens/game-map.png"));
		Bitmap screen = device.screen();
		// a grass tile left of the hero, and the sand path the hero stands on (column 10)
		int grass = screen.getPixel(7 * 24 + Map.offsetX + 12, 12 * 24 + Map.offsetY + 12);
		assertTrue(Integer.toHexString(grass), Color.green(grass) > Color.red(grass) + 40 && Color.green(grass) > Color.blue(grass) + 40);
		int sand = screen.getPixel(10 * 24 + Map.offsetX + 12, 13 * 24 + Map.offsetY + 12);
		assertTrue(Integer.toHexString(sand), Color.red(sand) > Color.blue(sand) + 40);
		assertTrue(modelDrawnAt(screen, hero));
		// the Guide NPC the server puts at (8, 13) is among the models the map draws, with its sprite
		game.android.main.NPC guide = World.currentMap.findNpcAt(8, 13);
		assertTrue(guide.sprite != null && World.modelCache.contains(guide));
	}

	/** A tap on the map walks the model there, step by step, and the server keeps where it stands. */
	@Test
	public void aTapOnTheMapWalksTheModelAndTheServerKeepsItsPlace() throws Exception {
		enter("walker3", "Eda");
		Player hero = World.localPlayer;
		// two tiles below the hero, on the path
		device.tap(10 * 24 + Map.offsetX + 12, 12 * 24 + Map.offsetY + 12);
		for (int i = 0; i < 100 && (server.position("Eda")[1] < 12 || !standing(hero)); i++) {
			device.run(50);
		}
		device.run(500);
		int[] kept = server.position("Eda");
		assertEquals(10, kept[0]);
		assertTrue(Arrays.toString(kept), kept[1] >= 12 && kept[1] <= 13);
		assertEquals(kept[0], hero.gridX);
		assertEquals(kept[1], hero.gridY);
		assertTrue(standing(hero));
		// the view follows the model: it is drawn on its new tile
		assertTrue(modelDrawnAt(device.screen(), hero));
	}

	/**
	 * The bag button opens the equipment screen with the server's five herbs; Drop asks first
	 * (a message dialog): its close button keeps the herbs, OK throws them away on the server.
	 */
	@Test
	public void theEquipmentScreenShowsTheBagAndItsDialogAsks() throws Exception {
		enter("equipper", "Fen");
		device.tap(145, 24);
		PlayerInfoView info = device.waitForTop(PlayerInfoView.class);
		assertTrue(info.currentView instanceof EquipView);
		assertTrue(device.screenText().contains("5"));
		device.tap(27, 313);
		device.waitForText("Restores 50 life.");
		assertTrue(device.screenText().contains("Herb"));

		device.tap(view(20004));
		MessageView dialog = waitForDialog();
		assertTrue(device.screenText().contains("Throw away Herb?"));
		device.tap(dialog.findViewById(4004));
		assertFalse(dialog.isShown());
		assertEquals(Arrays.asList("Herb x5"), server.bag("Fen"));

		device.tap(view(20004));
		dialog = waitForDialog();
		device.tap(dialog.findViewById(4003));
		for (int i = 0; i < 60 && !server.bag("Fen").isEmpty(); i++) {
			device.run(50);
		}
		assertFalse(dialog.isShown());
		assertEquals(Collections.emptyList(), server.bag("Fen"));
		// back on the map and in again: the bag is empty
		device.tap(view(20000));
		device.waitForTop(MainLayout.class);
		device.tap(145, 24);
		device.waitForTop(PlayerInfoView.class);
		assertFalse(device.screenText().contains("5"));
	}

	/** A line typed into the chat input and sent shows in the chat (once), and the server keeps it. */
	@Test
	public void aChatLineIsShownAndKept() throws Exception {
		enter("talker", "Gus");
		device.tap(90, 460);
		// the channel button's menu closes once a channel (the map's) is chosen, and the input's hint names it
		device.tap(MainLayout.chatTypeIcon);
		device.tap(MainView.channelMenuLayout.findViewById(3));
		assertEquals(null, MainView.channelMenuLayout.getParent());
		assertEquals("<Map chat>", MainLayout.chatInput.getHint().toString());
		device.type("Hello everyone");
		device.pressKey(KeyEvent.KEYCODE_ENTER);
		device.waitForText("Gus:Hello everyone");
		assertEquals(2, device.screenText().split("Hello everyone", -1).length);
		assertTrue(server.chat().contains("Gus: Hello everyone"));
	}

	/**
	 * The chat screen's face button (290, 67) opens the face picker; a face sent (the send button,
	 * 254, 22), then a second face with a word, go out as their emote codes and show as those faces
	 * in the map's chat box once the chat screen is closed (Back, 22, 25), and in its list.
	 */
	@Test
	public void facesPickedOnTheChatScreenAreSentAndShown() throws Exception {
		enter("smiler", "Ivy");
		int[] faces = { ViewDraw.faceIcons[0][0], ViewDraw.faceIcons[2][3] };
		String[] words = { "", "hi" };
		for (int i = 0; i < 2; i++) {
			device.tap(28, 455);
			device.waitForTop(ChatView.class);
			device.tap(290, 67);
			device.tap(view(faces[i]));
			device.tap(100, 67);
			device.type(words[i]);
			device.tap(254, 22);
			device.tap(22, 25);
			device.waitForTop(MainLayout.class);
			for (int t = 0; t < 100 && !MainLayout.chatText.getText().toString().contains("Ivy:\uFFFC" + words[i]); t++) {
				device.run(50);
			}
			Spanned shown = (Spanned) MainLayout.chatText.getText();
			ImageSpan[] images = shown.getSpans(0, shown.length(), ImageSpan.class);
			assertEquals(String.valueOf(faces[i]), images[images.length - 1].getSource());
		}
		assertTrue(server.chat().containsAll(Arrays.asList("Ivy: #11", "Ivy: #34hi")));
		// and in the chat screen's list, each line's face before its word
		device.tap(28, 455);
		ViewGroup list = (ViewGroup) device.waitForTop(ChatView.class).sv.getChildAt(0);
		List<String> listed = new ArrayList<String>();
		for (int k = 0; k < list.getChildCount(); k++) {
			if (list.getChildAt(k) instanceof TextView) {
				Spanned line = (Spanned) ((TextView) list.getChildAt(k)).getText();
				for (ImageSpan image : line.getSpans(0, line.length(), ImageSpan.class)) {
					listed.add(image.getSource() + line.subSequence(line.getSpanEnd(image), line.length()));
				}
			}
		}
		assertTrue(listed.toString(), listed.containsAll(Arrays.asList(faces[0] + "", faces[1] + "hi")));
	}

	/**
	 * A tap on an NPC talks to it and the hero stops by it (the spot tapped walks it no further,
	 * even when the talk begins before the finger is up): after the Alchemist's Compose screen
	 * is closed, a tap where the Alchemist is drawn talks to it again; then a tap on another NPC's
	 * figure or name, where drawn, talks to that one, the hero's way going round the others.
	 */
	@Test
	public void aTapOnAnNpcWhereDrawnTalksToItAfterAScreenCloses() {
		enter("composer", "Hal");
		choose(talkTo(12, 13), 1, "Compose");
		device.waitForTop(AlchemistView.class);
		device.waitForText("Great herb");
		device.tap(160, 80);
		device.tap(241, 230);
		device.waitForText("980");
		device.tap(142, 368);
		device.tap(20, 25);
		device.waitForTop(MainLayout.class);
		Player hero = World.localPlayer;
		assertFalse(hero.gridX == 12 && hero.gridY == 13);
		choose(talkTo(12, 13), 1, "Compose");
		device.waitForTop(AlchemistView.class);
		// (the menus close at 300, 57)
		device.tap(20, 25);
		device.waitForTop(MainLayout.class);
		tapDrawn(8, 13, 12, "Fight a training monster");
		device.tap(300, 57);
		tapDrawn(10, 15, 12, "Wedding");
		device.tap(300, 57);
		tapDrawn(7, 10, 12, "Buy");
		device.tap(300, 57);
		tapDrawn(8, 7, 32, "Homes");
	}

	/** Taps the NPC of tile x, y where ViewDraw.drawModel draws it, dy below its tile's top (from 24 on, its name), till its menu shows row. */
	private void tapDrawn(int x, int y, int dy, String row) {
		for (game.android.main.NPC npc : World.currentMap.npcs) {
			if (npc.gridX == x && npc.gridY == y) {
				device.tap(npc.pixelX + Map.offsetX + 12, npc.pixelY + Map.offsetY + dy);
			}
		}
		for (int i = 0; i < 200 && !device.screenText().contains(row); i++) {
			device.run(50);
		}
		assertTrue(World.localPlayer.gridX + "," + World.localPlayer.gridY + " " + device.screenText(), device.screenText().contains(row));
	}

	/** From the title through the SDK sign-in and the character list into the map. */
	private void enter(String account, String name) {
		server.addAccount(account, null, "");
		server.addCharacter(account, name);
		device = SignIn.start(account);
		SignIn.intoMap(device, name);
		device.run(500);
	}

	private static boolean standing(Player hero) {
		return hero.pixelX == hero.gridX * 24 && hero.pixelY == hero.gridY * 24;
	}

	/** Whether the model's clothes (the red of part 1008) show just above its foot point. */
	private static boolean modelDrawnAt(Bitmap screen, Player hero) {
		int footX = hero.pixelX + Map.offsetX + 12;
		int footY = hero.pixelY + Map.offsetY + 24;
		for (int y = footY - 30; y < footY; y++) {
			for (int x = footX - 8; x <= footX + 8; x++) {
				int c = screen.getPixel(x, y);
				if (Color.red(c) > 150 && Color.green(c) < 80 && Color.blue(c) < 80) {
					return true;
				}
			}
		}
		return false;
	}

	private View view(int id) {
		View found = MainActivity.mainLayout.findViewById(id);
		assertTrue("no view " + id, found != null && found.isShown());
		return found;
	}

	private MessageView waitForDialog() {
		for (int i = 0; i < 100 && device.find(MessageView.class).isEmpty(); i++) {
			device.run(50);
		}
		assertEquals(1, device.find(MessageView.class).size());
		return device.find(MessageView.class).get(0);
	}
}
