package game.android.view;

import static org.junit.Assert.assertEquals;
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
import game.android.main.MainView;
import game.android.main.World;
import stub.server.GameServer;

/**
 * Battles against the stand-in server: a walk onto the Slime the server keeps at (10, 7) of the
 * home map starts a fight.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleJobsTest {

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

	/** Walking onto the Slime opens the battle screen with the hero and the Slime on their slots. */
	@Test
	public void aWalkOntoTheMonsterStartsTheBattle() throws Exception {
		enter("fighter", "Ari");
		device.tap(10 * 24 + Map.offsetX + 12, 7 * 24 + Map.offsetY + 12);
		for (int i = 0; i < 200 && !(device.top() instanceof BattleLayout); i++) {
			device.run(50);
		}
		device.run(2000);
		device.saveScreen(new File("target/screens/battle-start.png"));
		System.out.println("phase " + MainView.phase + " top " + device.top());
		assertTrue(String.valueOf(device.top()), device.top() instanceof BattleLayout);
		for (int round = 0; round < 6; round++) {
			BattleLayout layout = MainView.battleLayout;
			System.out.println("state before " + (layout == null ? -1 : layout.state));
			device.tap(135, 455);
			device.run(300);
			System.out.println("state after one " + (layout == null ? -1 : layout.state) + " phase " + MainView.phase + " fc " + com.ddle.qihoo.MainActivity.mainView.frameCount + " cache " + MainView.imageCache.size() + " pe " + MainView.pointerEnabled + " pc " + BattleLayout.playerControl + " sel " + layout.selectedSlot + " tx " + MainView.touchX);
			device.tap(135, 455);
			System.out.println("state after two " + (layout == null ? -1 : layout.state) + " phase " + MainView.phase + " fc " + com.ddle.qihoo.MainActivity.mainView.frameCount + " pc " + BattleLayout.playerControl + " sel " + layout.selectedSlot + " tx " + MainView.touchX);
			device.run(3000);
			device.saveScreen(new File("target/screens/battle-round" + round + ".png"));
			System.out.println("round " + round + " phase " + MainView.phase + " hero " + World.localPlayer.currentHp + " slime "
					+ (MainView.currentBattle == null ? "-" : "" + MainView.currentBattle.players[12].currentHp) + " server " + server.life("Ari") + " top " + device.top());
		}
	}

	private void enter(String account, String name) {
		server.addAccount(account, null, "");
		server.addCharacter(account, name);
		device = SignIn.start(account);
		SignIn.intoMap(device, name);
		device.run(500);
	}
}
