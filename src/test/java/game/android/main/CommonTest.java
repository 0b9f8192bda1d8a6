/*
 * Robolectric tests of Common's click sound and its server configuration. Before each test, setUp
 * points MainActivity's static context and resources at the test application, so that game code
 * reading those statics finds them set. The sound test plays the click at volume 0 and then at 5
 * on one pool. The server test sets three system properties and calls loadServerConfig. It then
 * requires every address list, every server entry and MainView's two URLs to name that host and
 * those ports.
 */
package game.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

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

	/** The click plays through the sound pool at the volume setting; volume 0 keeps it silent. */
	@Test
	public void clickSoundPlays() {
		// A new pool and map for this test mean the shadow's record of played resources starts
		// empty here.
		Common.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		Common.soundMap = new HashMap();
		Common.loadSounds();
		// Volume 0 comes first, on the same pool. The record must still lack the click afterwards,
		// so only the later play at volume 5 can add it.
		Common.setVolume(0);
		Common.playSound(1);
		assertFalse(shadowOf(Common.soundPool).wasResourcePlayed(R.raw.sound_click));
		Common.setVolume(5);
		Common.playSound(1);
		assertTrue(shadowOf(Common.soundPool).wasResourcePlayed(R.raw.sound_click));
	}

	/** The server setting points every address the game connects to at this machine. */
	@Test
	public void serverSettingReplacesTheFixedAddresses() {
		System.setProperty("game.server.host", "127.0.0.1");
		System.setProperty("game.server.port", "18080");
		System.setProperty("game.server.socket.port", "15070");
		// The finally block clears the properties even when an assertion fails, so later tests in
		// the same JVM do not inherit them.
		try {
			Common.loadServerConfig();
			List<String> addresses = new ArrayList<String>();
			Collections.addAll(addresses, Common.serverAddresses);
			Collections.addAll(addresses, Common.serverUrls);
			Collections.addAll(addresses, Common.regionHosts);
			for (int i = 0; i < Common.serverInfos.length; i++) {
				addresses.add(Common.getServer(i).host);
				addresses.add(Common.getServer(i).port);
			}
			for (String address : addresses) {
				assertTrue(address, address.matches("(http://|socket://)?127\\.0\\.0\\.1:(18080/.*|15070)"));
			}
			assertTrue(MainView.serverUrl, MainView.serverUrl.startsWith("http://127.0.0.1:18080/"));
			assertEquals("socket://127.0.0.1:15070", MainView.socketUrl);
		} finally {
			System.clearProperty("game.server.host");
			System.clearProperty("game.server.port");
			System.clearProperty("game.server.socket.port");
		}
	}
}
