package game.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import game.android.main.AndroidText;
import game.android.main.Battle;
import game.android.main.Common;
import game.android.main.Control;
import game.android.main.MainView;
import game.android.main.Player;
import game.android.main.World;
import stub.server.GameServer;

/**
 * Battles against the stand-in server, from the map: a walk onto the Slime the server keeps at
 * (10, 7) of the home map starts a fight (the hero on slot 2, the Slime on slot 12), a round, a
 * potion used from the battle's item list, a won battle, a lost one against the Wolf at (11, 9), a
 * worn Dagger repaired after a fight; watching another player's battle and a duel, both from the
 * player's info opened from the Nearby list; and the rules of the client's Battle the rounds rest on. Taps
 * (320x480): the Slime's tile, the attack button (135, 455), tapped twice to attack the target it
 * aims at, the item button (210, 455), the Nearby list's "Other players" tab (255, 78).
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
		if (device != null) {
			device.finish();
			device = null;
		}
		// A test may leave in mid-battle; the next one begins as a new process would, out of battle.
		MainView.currentBattle = null;
		MainView.battleLayout = null;
		MainView.battleAniEngine = null;
		MainView.controlList.removeAllElements();
		BattleLayout.resetControls();
		World.players = null;
		World.observing = false;
		World.inBattle = false;
		World.battleFinished = false;
	}

	/** Walking onto the Slime opens the battle screen with the hero and the Slime drawn on their slots. */
	@Test
	public void aWalkOntoTheMonsterOpensTheBattleWithBothSides() throws Exception {
		enter("fighter", "Ari", -1);
		startFight();
		device.saveScreen(new File("target/screens/battle-start.png"));
		Player[] fighters = MainView.currentBattle.players;
		assertTrue(fighters[2] == World.localPlayer && World.players[2] == World.localPlayer);
		assertEquals("Slime", fighters[12].name);
		assertTrue(World.players[12] == fighters[12]);
		assertTrue(fighters[2].bodySprite.isVisible() && fighters[12].bodySprite.isVisible());
		device.waitForText("Slime");
	}

	/** An attack is sent, the turn comes back played, and every life is the one the server reckoned. */
	@Test
	public void aRoundChangesTheLivesAsTheServerReckons() {
		enter("attacker", "Bo", -1);
		startFight();
		int[] kept;
		// the Slime (hit 100 against dodge 3) misses 2 rolls in 100, the hero (hit 30) 69: rounds till a life changes
		do {
			attack();
			kept = server.battleLives("Bo");
		} while (kept[2] == 140 && kept[12] == 30 && MainView.currentBattle.getTurn() < 5);
		Player[] fighters = MainView.currentBattle.players;
		assertEquals(kept[2], fighters[2].currentHp);
		assertEquals(kept[12], fighters[12].currentHp);
		assertTrue(kept[2] < 140 || kept[12] < 30);
	}

	/**
	 * A potion of the shop chosen from the battle's item list and used on the hero: its 50 life come back, on
	 * the client and on the server, and the bag holds one less.
	 */
	@Test
	public void anItemUsedInBattleHeals() {
		server.addAccount("potion", null, "");
		server.addCharacter("potion", "Flo");
		server.give("Flo", "Potion", 2);
		enter("potion", null, 60);
		startFight();
		Battle battle = MainView.currentBattle;
		device.tap(210, 455);
		device.waitForText("Potion");
		TableView list = device.find(TableView.class).get(0);
		device.tap(list.findRowView(0));
		// the item aims at the hero: a touch on the hero's place uses it
		caltetec.android.battle.BattleAniEngine engine = MainView.battleAniEngine;
		device.tap(engine.getSlotPos(2, 0), engine.getSlotPos(2, 1) - 20);
		for (int i = 0; i < 300 && battle.getTurn() == 0; i++) {
			device.run(50);
		}
		int[] kept = server.battleLives("Flo");
		assertEquals(kept[2], battle.players[2].currentHp);
		// 60 + 50, less the Slime's blow
		assertTrue(String.valueOf(kept[2]), kept[2] > 100);
		assertEquals(1, server.itemCount("Flo", "Potion"));
	}

	/**
	 * Strike (the skill the server gives every hero: an attack with 10 more power) chosen from the
	 * battle's skill list (button 173, 455) and aimed at the Slime, turn after turn: the server's
	 * turn carries it, the lives are the server's, and the blow that hits takes the Slime's 30 life
	 * at once (a plain attack takes 22 to 25).
	 */
	@Test
	public void aSkillChosenInBattleStrikesAsTheServerReckons() {
		enter("striker", "Max", -1);
		startFight();
		Battle battle = MainView.currentBattle;
		for (int i = 0; i < 25 && !battle.isFinished(); i++) {
			int turn = battle.getTurn();
			// the commands come back once the turn's text is shown (BattleTextHandler)
			for (int k = 0; k < 100 && !MainView.battleLayout.findViewById(1006).isClickable(); k++) {
				device.run(50);
			}
			device.tap(173, 455);
			for (int k = 0; k < 100 && device.find(TableView.class).isEmpty(); k++) {
				device.run(50);
			}
			device.tap(device.find(TableView.class).get(0).findRowView(0));
			caltetec.android.battle.BattleAniEngine engine = MainView.battleAniEngine;
			device.tap(engine.getSlotPos(12, 0), engine.getSlotPos(12, 1) - 20);
			for (int k = 0; k < 300 && battle.getTurn() == turn; k++) {
				device.run(50);
			}
			boolean cast = false;
			for (Control control : battle.controlsPlan[turn]) {
				cast |= control.type == Control.BATTLE_SKILL && control.owner == 2 && control.target == 12;
			}
			assertTrue(cast);
			int[] kept = server.battleLives("Max", turn);
			assertEquals(kept[2], battle.players[2].currentHp);
			assertEquals(kept[12], battle.players[12].currentHp);
			assertTrue(kept[12] == 30 || kept[12] == 0);
			for (int k = 0; k < 300 && MainView.phase != 21 && MainView.phase != 10; k++) {
				device.run(50);
			}
		}
		assertTrue(battle.isWinner(World.localPlayer));
	}

	/** Attacking until the Slime is down: the map comes back, the server pays 50 gold and a Herb. */
	@Test
	public void aWonBattlePaysItsRewardAndTheMapComesBack() throws Exception {
		enter("winner", "Cy", -1);
		startFight();
		Battle battle = MainView.currentBattle;
		for (int i = 0; i < 25 && !battle.isFinished(); i++) {
			attack();
		}
		assertTrue(battle.isWinner(World.localPlayer));
		backOnTheMap();
		device.waitForToast("You defeated Slime. You get 50 gold and a Herb.");
		device.saveScreen(new File("target/screens/battle-won.png"));
		// drawn on its tile: the map sprite, not the battle's body at its slot
		assertEquals(0, World.localPlayer.sprite.offsetY);
		assertEquals(1050, server.money("Cy"));
		assertEquals(6, server.itemCount("Cy", "Herb"));
		assertEquals(server.battleLives("Cy")[2], server.life("Cy"));
		assertEquals(0, server.battleLives("Cy")[12]);
	}

	/** The info command (the sixth icon) and a touch on the Slime show its name and the status title. */
	@Test
	public void theInfoCommandShowsTheStatusOfTheFighterTouched() {
		enter("viewer", "Kay", -1);
		startFight();
		device.tap(MainView.battleLayout.findViewById(1010));
		caltetec.android.battle.BattleAniEngine engine = MainView.battleAniEngine;
		device.tap(engine.getSlotPos(12, 0), engine.getSlotPos(12, 1) - 20);
		device.waitForText("Slime Status: ");
	}

	/**
	 * The Guide talked to and its menu closed, a tap on the map ends the talk: after the Slime is
	 * fought, closing the hero's info (which takes up a talk an NPC's fight broke off) opens no menu.
	 */
	@Test
	public void aTalkEndedBeforeAFightIsNotTakenUpAfterIt() throws Exception {
		enter("talker", "Gus", -1);
		device.tap(8 * 24 + Map.offsetX + 12, 13 * 24 + Map.offsetY + 12);
		device.waitForText("Fight a training monster");
		device.tap(300, 57);
		startFight();
		Battle battle = MainView.currentBattle;
		for (int i = 0; i < 25 && !battle.isFinished(); i++) {
			attack();
		}
		backOnTheMap();
		device.tap(com.ddle.qihoo.MainActivity.mainLayout.findViewById(55555));
		device.waitForTop(PlayerInfoView.class);
		device.tap(20, 25);
		device.run(2000);
		assertFalse(device.screenText(), device.screenText().contains("Fight a training monster"));
	}

	/**
	 * The Wolf at (11, 9) outfights a hero of level 5: back on the map dead and nothing paid; the
	 * More row's revive button opens the revive table, whose revive item (a Revive scroll, type
	 * 92) brings it back to full life.
	 */
	@Test
	public void aLostBattleLeavesTheHeroDeadTillRevived() throws Exception {
		server.addAccount("loser", null, "");
		server.addCharacter("loser", "Di");
		server.setLevel("Di", 5);
		server.give("Di", "Revive scroll", 1);
		enter("loser", null, 40);
		startFight(11, 9);
		Battle battle = MainView.currentBattle;
		for (int i = 0; i < 25 && !battle.isFinished(); i++) {
			attack();
		}
		backOnTheMap();
		device.waitForToast("Wolf defeated you.");
		assertEquals(0, server.battleLives("Di")[2]);
		assertEquals(0, server.life("Di"));
		assertTrue(World.localPlayer.isDead());
		assertEquals(1000, server.money("Di"));
		assertEquals(5, server.itemCount("Di", "Herb"));
		android.view.View more = com.ddle.qihoo.MainActivity.mainLayout.findViewById(7);
		if (!more.isShown()) {
			device.tap(com.ddle.qihoo.MainActivity.mainLayout.findViewById(10));
		}
		device.tap(more);
		device.waitForText("Use a revive item");
		device.tap(160, 355);
		for (int i = 0; i < 200 && World.localPlayer.isDead(); i++) {
			device.run(50);
		}
		// level 5: 100 + 5 * 5 + 3 * 5 + 4 * 20
		assertEquals(220, server.life("Di"));
		assertEquals(220, World.localPlayer.currentHp);
		assertEquals(0, server.itemCount("Di", "Revive scroll"));
	}

	/**
	 * A hero beaten by the Wolf chooses the revive table's "Revive in town": the map is entered
	 * anew with the revive flag (state 1035) and the hero is back to full life in the village, where
	 * a new hero starts (10, 10), drawn there (its sprite no longer the battle's, hidden when it fell),
	 * and stays there: the map pressed while dead (by the Priest's name,
	 * as it is drawn once revived) is no spot to walk to, nor its talk.
	 */
	@Test
	public void reviveInTownBringsTheHeroBackInTheVillage() {
		server.addAccount("towner", null, "");
		server.addCharacter("towner", "Tia");
		server.setLevel("Tia", 5);
		enter("towner", null, -1);
		startFight(11, 9);
		Battle battle = MainView.currentBattle;
		for (int i = 0; i < 25 && !battle.isFinished(); i++) {
			attack();
		}
		backOnTheMap();
		device.tap(172, 380);
		device.tap(com.ddle.qihoo.MainActivity.mainLayout.findViewById(10));
		device.tap(com.ddle.qihoo.MainActivity.mainLayout.findViewById(7));
		device.waitForText("Revive in town");
		device.tap(160, 305);
		for (int i = 0; i < 200 && World.localPlayer.isDead(); i++) {
			device.run(50);
		}
		assertEquals(220, server.life("Tia"));
		assertEquals(220, World.localPlayer.currentHp);
		assertEquals("[10, 10]", java.util.Arrays.toString(server.position("Tia")));
		device.run(5000);
		assertEquals(10, World.localPlayer.gridY);
		assertTrue(World.localPlayer.sprite.isVisible());
	}

	/** A worn Cap (no pylons) lowers no stat: attack, defence and dodge stay a bare hero's 24, 75 and 3, as the fight reckons them. */
	@Test
	public void aWornPieceLowersNoStat() {
		server.addAccount("capper", null, "");
		server.addCharacter("capper", "Cal");
		server.give("Cal", "Cap", 1);
		server.wear("Cal", "Cap");
		enter("capper", null, -1);
		Player hero = World.localPlayer;
		assertEquals("Cap", hero.bag.getItem((short) 0).name);
		assertEquals(24, hero.getStat((byte) 49));
		assertEquals(75, hero.getStat((byte) 52));
		assertEquals(3, hero.getStat((byte) 55));
	}

	/** A fight wears the worn Dagger down a point; the repair screen (command 20) shows it and mends it for 1 money3. */
	@Test
	public void aFightWearsTheDaggerDownForRepair() {
		server.addAccount("smith", null, "");
		server.addCharacter("smith", "Sid");
		server.give("Sid", "Dagger", 1);
		server.wear("Sid", "Dagger");
		server.setMoneys("Sid", 1000, 0, 100);
		enter("smith", null, -1);
		startFight();
		Battle battle = MainView.currentBattle;
		for (int i = 0; i < 25 && !battle.isFinished(); i++) {
			attack();
		}
		backOnTheMap();
		assertEquals(49, server.durability("Sid", "Dagger"));
		com.ddle.qihoo.MainActivity.mainView.handleCommand((short) 20);
		device.run(1000);
		device.tap(device.find(NearbyPlayerInfoView.class).get(0).findViewById(1));
		device.waitForText("49/50");
		// the hammer
		device.tap(240, 294);
		for (int i = 0; i < 100 && server.durability("Sid", "Dagger") != 50; i++) {
			device.run(50);
		}
		assertEquals(50, server.durability("Sid", "Dagger"));
		assertEquals(99, server.moneys("Sid")[2]);
	}

	/**
	 * Hal is on the map when Eve's fight with Gus (both played by the server, their clients silent)
	 * begins; he opens Eve's info from the nearby list and watches: his battle plays the same turns
	 * to the same lives, and when it ends he is back on his map, where a tap walks him; so too when
	 * he leaves a second fight's watch by its Back.
	 */
	@Test
	public void anotherPlayersBattleCanBeWatched() {
		server.addAccount("eve", null, "");
		server.addCharacter("eve", "Eve");
		server.addAccount("gus", null, "");
		server.addCharacter("gus", "Gus");
		server.putOnMap("Eve", 12, 11);
		server.putOnMap("Gus", 13, 11);
		server.setLife("Gus", 1);
		enter("onlooker", "Hal", -1);
		server.challenge("Eve", "Gus");
		openInfoOf("Eve");
		device.tap(label(AndroidText.watchBattleLabel));
		for (int i = 0; i < 400 && (MainView.currentBattle == null || MainView.currentBattle.getTurn() < 1); i++) {
			device.run(50);
		}
		assertTrue(World.isObserving());
		Battle battle = MainView.currentBattle;
		int turn = battle.getTurn();
		assertTrue(turn >= 1);
		int[] kept = server.battleLives("Eve", turn - 1);
		assertEquals(kept[2], battle.players[2].currentHp);
		assertEquals(kept[12], battle.players[12].currentHp);
		assertEquals("Eve", battle.players[2].name);
		assertEquals("Gus", battle.players[12].name);
		for (int i = 0; i < 2400 && MainView.phase != 10; i++) {
			device.run(50);
		}
		assertEquals(10, MainView.phase);
		assertFalse(World.needsMapLoad());
		// still playing: a tap two tiles below the hero walks it there
		device.tap(10 * 24 + Map.offsetX + 12, 12 * 24 + Map.offsetY + 12);
		for (int i = 0; i < 100 && server.position("Hal")[1] < 12; i++) {
			device.run(50);
		}
		assertTrue(server.position("Hal")[1] >= 12);
		// a second fight, its watch left by the Back button (22, 25) before it ends
		server.setLife("Eve", 1000);
		server.setLife("Gus", 1000);
		server.challenge("Eve", "Gus");
		openInfoOf("Eve");
		device.tap(label(AndroidText.watchBattleLabel));
		device.waitForTop(OBLayout.class);
		device.tap(22, 25);
		for (int i = 0; i < 400 && MainView.phase != 10; i++) {
			device.run(50);
		}
		assertEquals(10, MainView.phase);
		assertFalse(World.needsMapLoad());
		device.tap(10 * 24 + Map.offsetX + 12, 10 * 24 + Map.offsetY + 12);
		for (int i = 0; i < 100 && server.position("Hal")[1] > 10; i++) {
			device.run(50);
		}
		assertTrue(server.position("Hal")[1] <= 10);
	}

	/**
	 * Ivy (level 10) challenges Jo from Jo's info: the duel is offered to Jo, no fight yet; Jo
	 * accepts it from his request list, and the duel opens with both heroes and a round is played.
	 */
	@Test
	public void aDuelOfferedIsAcceptedAndFought() {
		server.addAccount("jo", null, "");
		server.addCharacter("jo", "Jo");
		server.setLevel("Jo", 10);
		server.putOnMap("Jo", 12, 11);
		server.addAccount("ivy", null, "");
		server.addCharacter("ivy", "Ivy");
		server.setLevel("Ivy", 10);
		enter("ivy", null, -1);
		openInfoOf("Jo");
		device.tap(label(AndroidText.pkLabel));
		device.run(1500);
		assertEquals(null, server.battleLives("Ivy"));
		device.finish();
		enter("jo", null, -1);
		device.waitForToast("Ivy challenges you to a duel.");
		for (int i = 0; i < 100 && Control.requests.isEmpty(); i++) {
			device.run(50);
		}
		// the notice shown on entering closed, the request list (238, 66), then the duel's row
		if (!device.find(MessageView.class).isEmpty()) {
			device.tap(142, 368);
		}
		device.tap(238, 66);
		String offer = Common.getString(com.ddle.qihoo.R.string.INVITE_YOU_TO_PK).trim();
		device.waitForText(offer);
		for (android.widget.TextView row : device.find(android.widget.TextView.class)) {
			if (String.valueOf(row.getText()).contains(offer)) {
				device.tap(row);
				break;
			}
		}
		device.waitForTop(BattleLayout.class);
		for (int i = 0; i < 100 && MainView.phase != 21; i++) {
			device.run(50);
		}
		Player[] fighters = MainView.currentBattle.players;
		assertTrue(fighters[2] == World.localPlayer);
		assertEquals("Ivy", fighters[12].name);
		attack();
		int[] kept = server.battleLives("Jo");
		assertEquals(kept[2], fighters[2].currentHp);
		assertEquals(kept[12], fighters[12].currentHp);
	}

	/** Below level 10 the duel is refused by the client itself: a notice, and no battle on the server. */
	@Test
	public void aDuelBelowLevelTenIsRefused() {
		server.addAccount("kai", null, "");
		server.addCharacter("kai", "Kai");
		server.putOnMap("Kai", 12, 11);
		enter("lia", "Lia", -1);
		openInfoOf("Kai");
		device.tap(label(AndroidText.pkLabel));
		device.waitForText("10" + com.ddle.qihoo.MainActivity.mainView.getContext().getString(com.ddle.qihoo.R.string.LEVEL_LIMIT_INFO));
		device.run(1500);
		assertEquals(null, server.battleLives("Lia"));
		assertEquals(10, MainView.phase);
	}

	/** From the map's Nearby button, the other players' tab, the player's row: the info with its actions. */
	private void openInfoOf(String name) {
		// a notice shown on entering (a level's reward the server does not have) is closed first
		if (!device.find(MessageView.class).isEmpty()) {
			device.tap(142, 368);
		}
		device.tap(com.ddle.qihoo.MainActivity.mainLayout.findViewById(17));
		device.waitForTop(NearbyPlayerView.class);
		device.tap(255, 78);
		device.waitForText(name);
		NearbyPlayerView list = (NearbyPlayerView) device.top();
		for (int k = 0; k < list.models.size(); k++) {
			if (name.equals(((game.android.main.Model) list.models.elementAt(k)).name)) {
				for (android.view.View view : device.find(android.view.View.class)) {
					if (view.getId() == k && view.hasOnClickListeners() && isIn(view, list)) {
						// with the map's monsters and many players the row may be below the scroll view's fold
						view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
						device.run(100);
						device.tap(view);
						device.waitForTop(NearbyPlayerInfoView.class);
						return;
					}
				}
			}
		}
		throw new AssertionError("no " + name + " in the nearby list");
	}

	private static boolean isIn(android.view.View view, android.view.View parent) {
		for (android.view.ViewParent p = view.getParent(); p != null; p = p.getParent()) {
			if (p == parent) {
				return true;
			}
		}
		return false;
	}

	private android.view.View label(String text) {
		for (android.widget.TextView view : device.find(android.widget.TextView.class)) {
			if (String.valueOf(view.getText()).equals(text)) {
				return view;
			}
		}
		throw new AssertionError("no " + text + " in " + device.screenText());
	}

	/**
	 * Battle's rule for a plain attack, on the battle's seed: a roll to hit (hit 100 never misses),
	 * then attack power less the resistance from the defence (26 * 150 / 100 / (level 1 + 12) = 3
	 * percent) times 95 to 105 percent, then the critical roll.
	 */
	@Test
	public void anAttackTakesAttackLessResistanceFromTheDefendersLife() {
		Battle battle = duel(4242L);
		battle.savePlan(new Control[] { Control.createAttack((byte) 2, (byte) 12), Control.createIdle((byte) 12) });
		battle.nextTurn();
		java.util.Random random = new java.util.Random(4242L);
		random.nextInt();
		int roll = 95 + Math.abs(random.nextInt()) % 11;
		assertEquals(100 - 97 * 30 * roll / 10000, battle.players[12].currentHp);
		assertEquals(100, battle.players[2].currentHp);
	}

	/** A defender acts first and takes half of the blow. */
	@Test
	public void defendingHalvesTheBlow() {
		Battle battle = duel(4242L);
		battle.savePlan(new Control[] { Control.createAttack((byte) 2, (byte) 12), Control.createDefend((byte) 12) });
		battle.nextTurn();
		java.util.Random random = new java.util.Random(4242L);
		random.nextInt();
		int roll = 95 + Math.abs(random.nextInt()) % 11;
		assertEquals(100 - (97 * 30 * roll / 10000 >> 1), battle.players[12].currentHp);
	}

	/** A potion for the user's own side (range 21) aimed at the foe fails and stays in the bag. */
	@Test
	public void anItemAimedOutOfItsRangeStaysInTheBag() {
		Battle battle = duel(4242L);
		Player user = battle.players[2];
		user.bag = new game.android.main.PlayerBag(user);
		game.android.main.Item potion = new game.android.main.Item();
		potion.itemId = 7;
		potion.itemType = 26;
		potion.targetRange = 21;
		short slot = user.bag.putItem(potion, (short) 1);
		battle.savePlan(new Control[] { Control.itemControl((byte) 2, (byte) 12, (byte) slot), Control.createIdle((byte) 12) });
		battle.nextTurn();
		assertEquals(1, user.bag.countByType(7));
	}

	/** A round answer's commands (type, owner, target, bag slot) become the current turn's plan. */
	@Test
	public void aRoundAnswerBecomesTheTurnsPlan() {
		MainView.currentBattle = duel(1L);
		byte[] answer = { 30, 0, 26, 0, 0, 0, 1, 0, 8, 102, 4, 24, 0, 112, 4, 4, 50, 0 };
		assertEquals(26, World.parseBattleRound(answer));
		Control[] plan = MainView.currentBattle.controlsPlan[0];
		assertEquals(2, plan.length);
		assertEquals(Control.BATTLE_ATTACK, plan[0].type);
		assertEquals(12, plan[0].target);
		assertEquals(Control.BATTLE_ITEM, plan[1].type);
		assertEquals(25, plan[1].attr);
		assertEquals(1, MainView.currentBattle.planState(MainView.currentBattle.players[2]));
		MainView.currentBattle = null;
	}

	/** Two fighters of level 1 with 100 life: slot 2 (attack 30, hit 100), slot 12 (defence 26). */
	private static Battle duel(long seed) {
		Player[] players = new Player[20];
		players[2] = fighter(2, 30, 0);
		players[12] = fighter(12, 20, 26);
		return new Battle(seed, players, 100, (byte) 1);
	}

	private static Player fighter(int slot, int attack, int defence) {
		Player player = new Player();
		player.battlePosition = (byte) slot;
		player.kind = 1;
		player.setStat((byte) 2, 100);
		player.setStat((byte) 0, 100);
		player.applyEvent((byte) 49, attack);
		player.applyEvent((byte) 52, defence);
		player.applyEvent((byte) 56, 100);
		return player;
	}

	private void startFight() {
		startFight(10, 7);
	}

	/** Walks onto the monster at (x, y) and waits for the battle's first turn. */
	private void startFight(int x, int y) {
		device.tap(x * 24 + Map.offsetX + 12, y * 24 + Map.offsetY + 12);
		device.waitForTop(BattleLayout.class);
		for (int i = 0; i < 100 && MainView.phase != 21; i++) {
			device.run(50);
		}
		assertEquals(21, MainView.phase);
	}

	/** Taps attack twice (aim, then strike) and waits until the turn is played and shown. */
	private void attack() {
		Battle battle = MainView.currentBattle;
		int turn = battle.getTurn();
		device.tap(135, 455);
		device.tap(135, 455);
		for (int i = 0; i < 300 && battle.getTurn() == turn; i++) {
			device.run(50);
		}
		assertEquals(turn + 1, battle.getTurn());
		for (int i = 0; i < 300 && MainView.phase != 21 && MainView.phase != 10; i++) {
			device.run(50);
		}
	}

	private void backOnTheMap() {
		for (int i = 0; i < 300 && (MainView.phase != 10 || MainView.currentBattle != null); i++) {
			device.run(50);
		}
		device.waitForTop(MainLayout.class);
		assertEquals(10, MainView.phase);
	}

	/** A new character (5 Herbs, 1000 money) with the given life (-1: full), in the map; name null: the account's own. */
	private void enter(String account, String name, int life) {
		if (name == null) {
			name = server.characters(account).get(0);
		} else {
			server.addAccount(account, null, "");
			server.addCharacter(account, name);
		}
		if (life >= 0) {
			server.setLife(name, life);
		}
		device = SignIn.start(account);
		SignIn.intoMap(device, name);
		device.run(500);
	}
}
