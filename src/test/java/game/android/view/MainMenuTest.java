package game.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ddle.qihoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import game.android.launcher.Device;
import game.android.main.MMO2Player;
import game.android.main.MainView;

/** The title screen and the settings screen it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest extends JobsTest {

	/** The title's settings action (MainView.handleMainMenuAction 2): the settings screen comes up. */
	private static MainMenuSettingView openSettings(Device device) {
		device.waitForTop(MainMenuView.class).notifyListener(2);
		return device.waitForTop(MainMenuSettingView.class);
	}

	/** The title shows a text of the resources and the logo image over the drawn sky. */
	@Test
	public void titleShowsTextAndImage() {
		device = Device.start();
		MainMenuView title = device.waitForTop(MainMenuView.class);
		device.run(300);
		String text = device.screenText();
		assertTrue(text, text.contains(device.activity.getString(R.string.MAIN_MENU_LOGIN_1)));

		ImageView logo = title.logoView;
		int left = title.getLeft() + logo.getLeft();
		int top = title.getTop() + logo.getTop();
		Bitmap shown = device.screen();
		logo.setVisibility(View.INVISIBLE);
		Bitmap under = device.screen();
		assertNotEquals(0, under.getPixel(left + logo.getWidth() / 2, top + logo.getHeight() / 2));
		int changed = 0;
		for (int x = left; x < left + logo.getWidth(); x++) {
			for (int y = top; y < top + logo.getHeight(); y++) {
				changed += shown.getPixel(x, y) != under.getPixel(x, y) ? 1 : 0;
			}
		}
		assertTrue(changed + " pixels of the logo drawn", changed > logo.getWidth() * logo.getHeight() / 4);
	}

	/**
	 * Music switched off and the volume turned down on the settings screen, left with its back
	 * button: after a restart the settings screen shows both as changed.
	 */
	@Test
	public void settingsSurviveARestart() {
		int startVolume = MainView.volume;
		int startMusic = MMO2Player.musicOn;
		device = Device.start();
		MainMenuSettingView settings = openSettings(device);
		assertTrue(settings.soundToggle.isSelected());
		int volume = settings.volumeSlider.getProgress();
		device.tap(settings.soundToggle);
		device.tap(108, 97); // the volume-down icon, 25x18 at (96, 88)
		device.tap(22, 25); // the back button, 44x44 at (0, 3)
		assertFalse(settings.soundToggle.isSelected());
		assertEquals(volume - 10, settings.volumeSlider.getProgress());

		device.finish();
		// A new process starts from the game's defaults.
		MainView.volume = startVolume;
		MMO2Player.musicOn = startMusic;
		device = Device.start();
		settings = openSettings(device);
		assertFalse(settings.soundToggle.isSelected());
		assertEquals(volume - 10, settings.volumeSlider.getProgress());
	}
}
