package game.android.launcher;

import android.view.KeyEvent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.server.GameServer;

/**
 * The program's start under Robolectric, its host here (README: Start): starts the stand-in game
 * server on this machine and points the program at it through its server setting (unless
 * game.server.port is given: then the program uses that server and none is started), starts
 * MainActivity and plays the steps given in the system property start.steps, separated by ';':
 * "tap X Y" (the game's 320-wide units), "type TEXT", "key NAME" (a key press as Device.pressKey
 * makes it, NAME of KeyEvent.KEYCODE_NAME, e.g. ENTER), "drag X1 Y1 X2 Y2", "wait MILLIS",
 * "shot FILE". The screen is saved at the end to start.screen (target/screen.png), the texts on
 * it and the toasts shown are printed, and the game is ended.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		GameServer server = System.getProperty("game.server.port") == null ? Device.startServer() : null;
		try {
			Device device = Device.start();
			play(device, System.getProperty("start.steps", ""));
			device.run(Long.getLong("start.wait", 3000L));
			File screen = new File(System.getProperty("start.screen", "target/screen.png"));
			device.saveScreen(screen);
			System.out.println("Screen saved to " + screen.getAbsolutePath());
			System.out.println("Texts on screen:\n" + device.screenText());
			System.out.println("Toasts shown:\n" + String.join("\n", device.toastTexts()));
			device.finish();
		} finally {
			if (server != null) {
				server.stop();
			}
		}
	}

	/** Plays the steps (separated by ';') on the device. */
	public static void play(Device device, String steps) throws Exception {
		for (String step : steps.split(";")) {
			String[] words = step.trim().split(" ", 2);
			String rest = words.length > 1 ? words[1].trim() : "";
			switch (words[0]) {
			case "tap":
				String[] at = rest.split(" +");
				device.tap(Integer.parseInt(at[0]), Integer.parseInt(at[1]));
				break;
			case "drag":
				String[] from = rest.split(" +");
				device.drag(Integer.parseInt(from[0]), Integer.parseInt(from[1]), Integer.parseInt(from[2]), Integer.parseInt(from[3]));
				break;
			case "type":
				device.type(rest);
				break;
			case "key":
				device.pressKey(KeyEvent.class.getField("KEYCODE_" + rest.toUpperCase()).getInt(null));
				break;
			case "wait":
				device.run(Long.parseLong(rest));
				break;
			case "shot":
				device.saveScreen(new File(rest));
				break;
			default:
				break;
			}
		}
	}
}
