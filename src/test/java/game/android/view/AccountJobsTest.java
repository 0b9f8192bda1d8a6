package game.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import game.android.launcher.Device;
import game.android.main.AndroidText;

/**
 * The account screens from the title: signing in with account and password, registering, the
 * forgotten password and choosing a server, up to the character list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest extends JobsTest {

	/** A wrong password gets the server's message; the right one shows the account's characters. */
	@Test
	public void signIn() {
		server.addAccount("hero01", "secret77", "");
		server.addCharacter("hero01", "Aldo");
		device = Device.start();
		signInFromTitle("hero01", "wrong99");
		openGroup("一区");
		device.waitForText("Wrong password.");
		assertFalse(server.signedIn("hero01"));

		device.tap(button("OK"));
		assertFalse(device.screenText().contains("Wrong password."));
		device.tap(((CharListView) device.top()).enterButton);
		signInFromTitle("hero01", "secret77");
		openGroup("二区");
		device.waitForText("Aldo");
		assertTrue(device.top() instanceof CharListView);
		assertTrue(server.signedIn("hero01"));
	}

	/** A new account is kept by the server; signing in with it shows its characters. */
	@Test
	public void register() {
		device = Device.start();
		device.waitForTop(MainMenuView.class).notifyListener(3);
		device.waitForTop(RegisterView.class);
		List<EditText> fields = device.find(EditText.class);
		fill(fields.get(0), "newbie22");
		fill(fields.get(1), "abc4711");
		device.tap(button(AndroidText.registerText));
		for (int i = 0; i < 100 && server.password("newbie22") == null; i++) {
			device.run(50);
		}
		assertEquals("abc4711", server.password("newbie22"));

		server.addCharacter("newbie22", "Nova");
		device.tap(22, 25); // the back button, 44x44 at (0, 3)
		signInFromTitle("newbie22", "abc4711");
		openGroup("二区");
		device.waitForText("Nova");
	}

	/** The request goes out with account and mail; the answer is shown and the password changed. */
	@Test
	public void forgottenPassword() {
		server.addAccount("lost33", "old5512", "lost@example.com");
		device = Device.start();
		device.waitForTop(MainMenuView.class).notifyListener(1);
		device.waitForTop(LoginView.class);
		device.tap(button(AndroidText.backText));
		device.waitForTop(ForgetPassword.class);
		device.tap(text(AndroidText.forgetPasswordSubmit));
		device.waitForText(AndroidText.nY);
		device.tap(button("OK"));

		List<EditText> fields = device.find(EditText.class);
		fill(fields.get(0), "lost33");
		fill(fields.get(1), "lost@example.com");
		device.tap(text(AndroidText.forgetPasswordSubmit));
		device.waitForText("A new password was sent to lost@example.com.");
		assertNotEquals("old5512", server.password("lost33"));
		device.waitForTop(MainMenuView.class);
	}

	/**
	 * Signing in fetches the server list; the character list offers the server groups, and the
	 * group chosen is where the login goes, listing the servers of the list under it.
	 */
	@Test
	public void serverChoice() {
		server.addAccount("picker44", "pick2468", "");
		device = Device.start();
		signInFromTitle("picker44", "pick2468");
		String groups = device.screenText();
		assertTrue(groups, groups.contains("一区") && groups.contains("二区"));
		assertFalse(server.signedIn("picker44"));

		openGroup("二区");
		device.waitForText("二区Server 1");
		assertTrue(server.signedIn("picker44"));
		CharListView list = device.waitForTop(CharListView.class);
		assertEquals("二区", list.getListName(list.selectedListIndex));
		View slot = list.slotViews[0];
		device.tap(slot);
		assertTrue(slot.isSelected());
		assertEquals(1, list.selectedServerIndex);
	}

	/** From the title: the account login screen (the title's action 1), filled in and sent. */
	private void signInFromTitle(String account, String password) {
		device.waitForTop(MainMenuView.class).notifyListener(1);
		device.waitForTop(LoginView.class);
		List<EditText> fields = device.find(EditText.class);
		fill(fields.get(0), account);
		fill(fields.get(1), password);
		device.tap(button(AndroidText.loginText));
		device.waitForTop(CharListView.class);
	}

	/** Taps a server group of the character list so that it opens (a tap on an open one closes it). */
	private void openGroup(String name) {
		CharListView list = (CharListView) device.top();
		if (name.equals(list.getListName(list.selectedListIndex))) {
			tapLeftPart(button(name));
		}
		tapLeftPart(button(name));
	}

	/** The middle of a group button is under the character list's invisible enter area. */
	private void tapLeftPart(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		device.tapPixels(at[0] + 40, at[1] + view.getHeight() / 2f);
	}

	private void fill(EditText field, String text) {
		device.tap(field);
		field.setText("");
		device.type(text);
	}

	private Button_MMO2 button(String caption) {
		for (Button_MMO2 button : device.find(Button_MMO2.class)) {
			if (caption.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + caption + " in " + device.screenText());
	}

	private TextView text(String shown) {
		for (TextView view : device.find(TextView.class)) {
			if (shown.equals(view.getText().toString())) {
				return view;
			}
		}
		throw new AssertionError("no " + shown + " in " + device.screenText());
	}
}
