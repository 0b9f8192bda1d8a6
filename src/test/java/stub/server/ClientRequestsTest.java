package stub.server;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import game.android.main.Control;
import game.android.main.World;

/** The client's requests as built by World and Control, read by the server stand-in's decoding. */
public class ClientRequestsTest {

	/** The login password goes TEA-encrypted with the login key; the server gets the text back. */
	@Test
	public void serverDecryptsTheLoginPassword() {
		World.loginKey = "1f2e3d4c:device:sdk-ann";
		World.accountName = "ann";
		World.password = "s\u00e9cret pass 12";
		String p = Game.parse(World.createLoginRequest()).get("p");
		assertEquals(World.password, Packet.decrypt(p, World.loginKey));
	}

	/** A queued move goes out in the update request and moves the hero on the server. */
	@Test
	public void serverAppliesTheQueuedMove() throws Exception {
		ByteArrayOutputStream map = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(map);
		out.writeUTF("home");
		out.writeUTF("");
		out.writeByte(0);
		out.writeByte(40);
		out.writeByte(30);
		Game game = new Game(map.toByteArray(), "127.0.0.1");
		Store.Hero hero = game.store.addHero(game.store.addAccount("ann", "pw"), "Ann", 0, 0);
		int x = hero.x;
		int y = hero.y;

		Control move = Control.createMove((byte) 1, hero.id);
		move.targetX = (short) (x + 1);
		move.targetY = (short) y;
		Control.controls.addElement(move);
		String request = World.buildRequest(World.nextRequestType(), null, true, false);
		assertEquals(0, Control.controls.size());
		game.applyControls(Packet.unhex(Game.parse(request).get("d")), hero);
		assertEquals(x + 1, hero.x);
		assertEquals(y, hero.y);
		assertEquals(1, hero.direction);
	}
}
