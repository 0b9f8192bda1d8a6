package game.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import com.ddle.qihoo.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import game.android.launcher.Device;
import stub.server.GameServer;

/** World's requests go over HttpConnector to the server stand-in; its answers are read back into World. */
@RunWith(RobolectricTestRunner.class)
public class WorldTest {

	private static GameServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = Device.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAtServer() {
		MainActivity.mainContext = RuntimeEnvironment.getApplication();
		MainActivity.res = MainActivity.mainContext.getResources();
		Common.loadServerConfig();
	}

	/** Sends a request as the game does and waits for the first packet of its answer. */
	private static byte[] ask(String request) throws InterruptedException {
		World.sendRequest(request);
		byte[] packet = null;
		for (int i = 0; i < 500 && packet == null; i++) {
			Thread.sleep(10);
			packet = World.takePacket();
		}
		return packet;
	}

	/** A new account, a character made, a login: the login answer brings the session and the character. */
	@Test
	public void loginBringsTheCharacters() throws Exception {
		World.loginKey = "key-ann";
		assertTrue(Common.lastError, World.parseLogin(ask(World.createRegisterRequest("ann", "secret", (byte) 0, (byte) 0, ""))) >= 0);
		MainView.lastName = "Ann";
		MainView.iconIds = new int[] { 1, 0, 0, 0 };
		assertTrue(Common.lastError, World.parseCreatePlayer(ask(World.createSyncRequest()), new Vector()) >= 0);
		World.sessionKey = "";
		World.accountName = "ann";
		World.password = "secret";
		assertTrue(World.parseLogin(ask(World.createLoginRequest())) >= 0);
		assertTrue(World.sessionKey.length() > 0);
		assertEquals(1, World.roleList.size());
		assertEquals("Ann", ((Player) World.roleList.elementAt(0)).name);
	}

	/** A refused login: the negative status comes back and the server's text is the error shown. */
	@Test
	public void wrongPasswordGivesTheServersError() throws Exception {
		World.loginKey = "key-bob";
		World.parseLogin(ask(World.createRegisterRequest("bob", "right", (byte) 0, (byte) 0, "")));
		World.accountName = "bob";
		World.password = "wrong";
		assertTrue(World.parseLogin(ask(World.createLoginRequest())) < 0);
		assertEquals("Wrong password.", Common.lastError);
	}
}
