package game.android.view;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import game.android.launcher.Device;
import stub.server.GameServer;

/** What the jobs tests share: the stand-in server for the class, started and stopped once, and the test's device, finished after it. */
public abstract class JobsTest {

	static GameServer server;

	Device device;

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
}
