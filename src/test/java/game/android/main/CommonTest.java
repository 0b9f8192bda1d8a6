package game.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		MainActivity.mainContext = context;
		MainActivity.res = context.getResources();
	}

	/** Texts come from the resources and get the game's HTML markup. */
	@Test
	public void textsComeFromResourcesWithMarkup() {
		assertEquals(context.getString(R.string.TIPS), Common.getString(R.string.TIPS));
		assertEquals("<font color='#ff0000'>a</font>", Common.colorText("a", 0xff0000));
		assertEquals("<font color='#3366FF'>a</font>", Common.colorText("a", "#3366FF"));
		assertEquals("a<br>b", Common.toHtml("a\nb"));
		assertEquals("x<u>link</u>y", Common.replaceTags("x/alink/by", "/a", "/b", true));
		assertEquals("xlinky", Common.removeMarkers("x/alink/by", "/a", "/b"));
		assertEquals("name", Common.removeEnclosed("<b>name</b>", "<", ">"));
		assertEquals(2, Common.splitString("1:2", ":").length);
		assertEquals(7, Common.parseInt(" 7 ", 0));
		assertEquals(0, Common.parseInt("x", 0));
	}

	/** A setting changed on a settings screen is back after the next start reads the settings. */
	@Test
	public void settingsSurviveARestart() {
		MainView.volume = 70;
		MMO2Player.musicOn = 0;
		Common.skipAnimation = true;
		Common.saveSettings();

		// The next start begins from the defaults and reads the saved settings back.
		MainView.volume = 50;
		MMO2Player.musicOn = 1;
		Common.skipAnimation = false;
		Common.initSoundSettings();

		assertEquals(70, MainView.volume);
		assertEquals(0, MMO2Player.musicOn);
		assertTrue(Common.skipAnimation);
		assertEquals(0.7f, Common.soundVolume, 0.001f);
	}

	/** The server chosen last and the account are kept for the next start. */
	@Test
	public void loginIsKept() {
		Common.selectedServer = Common.serverNames[1];
		Common.saveServerChoice();
		Common.lastServerName = "";
		Common.initSoundSettings();
		assertEquals(Common.serverNames[1], Common.lastServerName);
		assertEquals(Common.serverIds[1], Common.currentServerId);
	}

	/** The click plays through the sound pool at the volume setting; volume 0 keeps it silent. */
	@Test
	public void clickSoundPlays() {
		Common.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		Common.soundMap = new HashMap();
		Common.loadSounds();
		Common.setVolume(0);
		Common.playSound(1);
		assertFalse(shadowOf(Common.soundPool).wasResourcePlayed(R.raw.sound_click));
		Common.setVolume(5);
		Common.playSound(1);
		assertTrue(shadowOf(Common.soundPool).wasResourcePlayed(R.raw.sound_click));
	}

	/** The game.server.host/port setting points the server list and main view at another host. */
	@Test
	public void serverHostSettingReplacesTheHost() {
		System.setProperty("game.server.host", "127.0.0.1");
		System.setProperty("game.server.port", "18080");
		System.setProperty("game.server.socket.port", "15070");
		try {
			Common.loadServerConfig();
			for (int i = 0; i < Common.serverAddresses.length; i++) {
				assertTrue(Common.serverAddresses[i], Common.serverAddresses[i].startsWith("127.0.0.1:18080/"));
			}
			assertTrue(Common.serverUrls[0], Common.serverUrls[0].startsWith("http://127.0.0.1:18080/"));
			assertTrue(MainView.serverUrl, MainView.serverUrl.startsWith("http://127.0.0.1:18080/"));
			assertEquals("socket://127.0.0.1:15070", MainView.socketUrl);
			ServerInfo info = Common.getServer(0);
			assertEquals("socket://127.0.0.1:15070", info.port);
		} finally {
			System.clearProperty("game.server.host");
			System.clearProperty("game.server.port");
			System.clearProperty("game.server.socket.port");
		}
	}
}
