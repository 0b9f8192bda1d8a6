package game.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import game.android.launcher.Device;
import game.android.main.AndroidText;
import game.android.main.Battle;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.Player;

/**
 * The mercenary jobs (320x480), opened as the command handler opens them for an NPC's option
 * (MainView.handleCommand 42: the search). Taps: the search's search icon (276, 440), a dialog's
 * OK (160, 368).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MercenaryJobsTest extends JobsTest {

	/** The search lists the soldiers for hire (502); one is hired from its menu (503, 504: xbuysoldier). */
	@Test
	public void aSoldierFoundByTheSearchIsHired() {
		enter("hire", "Dan");
		MainActivity.mainView.handleCommand((short) 42);
		device.waitForTop(MercenarySearchView.class);
		device.tap(276, 440);
		PageListView results = device.waitForTop(PageListView.class);
		assertEquals(502, results.layoutId);
		String name = ((Player) results.pageData[0]).name;
		device.run(300);
		device.tap(device.find(ListView.class).get(0).getChildAt(0));
		device.run(300);
		TableView menu = device.find(TableView.class).get(0);
		assertEquals(AndroidText.hire, menu.getLabel(2));
		device.tap(menu.findRowView(2));
		device.run(500);
		device.tap(160, 368);
		device.waitForToast("You hired " + name + ".");
		assertEquals(1000 - 100 * Integer.parseInt(name.substring(8)), server.money("Dan"));
	}

	/**
	 * The soldier list (Icons, command 41: kind 45 without a search, the hero's soldiers) shows
	 * the hired soldier, its life and mana full; its menu (516) lets it join the hero's side
	 * (xsoldierjoin).
	 */
	@Test
	public void theSoldierListShowsAHiredSoldierWhoJoins() {
		enter("list", "Eve");
		String name = hireFirst();
		device.tap(250, 460);
		device.waitForTop(PlayerInfoView.class);
		MercenaryListView list = MainActivity.mainView.mercenaryPanel;
		assertTrue(list.isShown());
		assertEquals(name, ((Player) list.getPlayers().get(0)).name);
		// a new soldier of level L: life 140 + 20 (L - 1), mana 80 + 5 (L - 1)
		int level = Integer.parseInt(name.substring(8));
		String text = device.screenText();
		assertTrue(text, text.contains("\n" + (120 + 20 * level) + "/" + (120 + 20 * level) + "\n"));
		assertTrue(text, text.contains("\n" + (75 + 5 * level) + "/" + (75 + 5 * level) + "\n"));
		device.tap(list.findViewById(0));
		device.run(300);
		TableView menu = device.find(TableView.class).get(0);
		assertEquals(AndroidText.SOLDIER_JOIN, menu.getLabel(1));
		device.tap(menu.findRowView(1));
		String said = name + " fights at your side.";
		for (int i = 0; i < 100 && !device.toastText().equals(said) && !device.screenText().contains(said); i++) {
			device.run(50);
		}
		assertTrue(device.toastText().equals(said) || device.screenText().contains(said));
	}

	/**
	 * "Dismiss" in a soldier's menu (516) asks first (517), then dismisses it (xremovesoldier):
	 * it leaves the list, and the server's xalter_remove_soldier drops it from the hero's soldiers.
	 */
	@Test
	public void aDismissedSoldierLeavesTheList() {
		enter("dismiss", "Gil");
		String name = hireFirst();
		device.tap(250, 460);
		device.waitForTop(PlayerInfoView.class);
		MercenaryListView list = MainActivity.mainView.mercenaryPanel;
		assertTrue(list.isShown());
		device.tap(list.findViewById(0));
		device.run(300);
		TableView menu = device.find(TableView.class).get(0);
		assertEquals(AndroidText.SOLDIER_PROMPT_OPTION, menu.getLabel(3));
		device.tap(menu.findRowView(3));
		device.waitForText(AndroidText.SOLDIER_PROMPT_TEXT);
		device.tap(160, 368);
		device.waitForToast(name + " has left you.");
		assertEquals(0, list.getPlayers().size());
	}

	/**
	 * "Heal soldiers" in a soldier's menu (516) recovers a hurt soldier (xrecoversoldier, the soldier's model id;
	 * the server's xalter_recover_soldier): its row shows its life full again.
	 */
	@Test
	public void aListedSoldierIsRecovered() {
		enter("recover", "Hoa");
		String name = hireFirst();
		server.setSoldierLife(name, 1);
		device.tap(250, 460);
		device.waitForTop(PlayerInfoView.class);
		MercenaryListView list = MainActivity.mainView.mercenaryPanel;
		// a soldier of level L: life 140 + 20 (L - 1)
		int max = 120 + 20 * Integer.parseInt(name.substring(8));
		String text = device.screenText();
		assertTrue(text, text.contains("\n1/" + max + "\n"));
		device.tap(list.findViewById(0));
		device.run(300);
		TableView menu = device.find(TableView.class).get(0);
		assertEquals(AndroidText.RECOVER_SOLDIER, menu.getLabel(4));
		device.tap(menu.findRowView(4));
		String said = name + " is recovered.";
		for (int i = 0; i < 100 && !device.toastText().equals(said) && !device.screenText().contains(said); i++) {
			device.run(50);
		}
		assertTrue(device.toastText().equals(said) || device.screenText().contains(said));
		device.waitForText("\n" + max + "/" + max + "\n");
	}

	/**
	 * The players for rent (the Captain's Rent a player, command 40: kind 46, the rent view 507); one chosen (508) brings its
	 * rent (kind 46 with its team), and the confirmation (510) rents it (xrentplayer); the soldier list shows the rent's
	 * 60 minutes left.
	 */
	@Test
	public void aPlayerForRentIsRented() {
		server.addAccount("lender", null, "");
		server.addCharacter("lender", "Ivy");
		enter("renter", "Jon");
		choose(talkTo(14, 13), 2, "Rent a player");
		MercenaryRentView rent = device.waitForTop(MercenaryRentView.class);
		String name = ((Player) rent.rentEntries.get(0)).name;
		device.tap(rent.rowTexts[0]);
		device.tap(device.find(TableView.class).get(0).findRowView(0));
		for (int i = 0; i < 100 && rent.costs[0] == 0; i++) {
			device.run(50);
		}
		assertEquals(100, rent.costs[0]);
		device.tap(288, 440);
		device.tap(160, 368);
		device.waitForToast("You rented " + name + ".");
		assertEquals(900, server.money("Jon"));
		device.tap(250, 460);
		device.waitForTop(PlayerInfoView.class);
		device.waitForText(AndroidText.remainingTimeLabel + ": 60 min");
	}

	/**
	 * A joined soldier stands in the hero's team on the map; its slot's menu (535, the leader's)
	 * gives it back (xrecyclesoldier): it leaves the team and half its cost comes back.
	 */
	@Test
	public void aJoinedSoldierIsRecycledFromItsTeamSlot() {
		enter("recycle", "Kay");
		String name = joinFirst();
		MainActivity.mainView.resetToMain();
		MainLayout map = device.waitForTop(MainLayout.class);
		// a step on the map brings the map's update: the soldier by the hero, in its team
		device.tap(196, 258);
		for (int i = 0; i < 200 && !map.teamSlots[0].isShown(); i++) {
			device.run(50);
		}
		device.tap(map.teamSlots[0]);
		device.run(300);
		TableView menu = device.find(TableView.class).get(0);
		assertEquals(AndroidText.recycle, menu.getLabel(2));
		device.tap(menu.findRowView(2));
		device.waitForToast(name + " has left you.");
		int cost = 100 * Integer.parseInt(name.substring(8));
		assertEquals(1000 - cost + cost / 2, server.money("Kay"));
	}

	/**
	 * A joined soldier fights in its hero's team: walked onto the Wolf (11, 9), the battle has it at
	 * slot 3 and the Wolf's blows reach it too; beaten, it is dead in the soldier list till healed.
	 */
	@Test
	public void aJoinedSoldierFightsInTheHerosTeam() {
		enter("team", "Lia");
		String name = joinFirst();
		device.waitForToast(name + " fights at your side.");
		MainActivity.mainView.resetToMain();
		device.waitForTop(MainLayout.class);
		device.tap(11 * 24 + caltetec.android.map.Map.offsetX + 12, 9 * 24 + caltetec.android.map.Map.offsetY + 12);
		device.waitForTop(BattleLayout.class);
		Battle battle = MainView.currentBattle;
		assertEquals(name, battle.players[3].name);
		int max = battle.players[3].getStat((byte) 2);
		for (int i = 0; i < 40 && !battle.isFinished(); i++) {
			int turn = battle.getTurn();
			device.tap(135, 455);
			device.tap(135, 455);
			for (int k = 0; k < 300 && battle.getTurn() == turn; k++) {
				device.run(50);
			}
		}
		device.waitForToast("Wolf defeated you.");
		device.tap(250, 460);
		device.waitForTop(PlayerInfoView.class);
		Player soldier = (Player) MainActivity.mainView.mercenaryPanel.getPlayers().get(0);
		assertEquals(name, soldier.name);
		assertEquals(0, soldier.currentHp);
		assertEquals(max, soldier.getStat((byte) 2));
	}

	/** One soldier's info (505) from the search's results: the soldier's menu (503), "View info"; its stats named. */
	@Test
	public void aSoldiersInfoOpensFromTheResults() {
		enter("info", "Fay");
		MainActivity.mainView.handleCommand((short) 42);
		device.waitForTop(MercenarySearchView.class);
		device.tap(276, 440);
		Object first = device.waitForTop(PageListView.class).pageData[0];
		device.run(300);
		device.tap(device.find(ListView.class).get(0).getChildAt(0));
		device.run(300);
		TableView menu = device.find(TableView.class).get(0);
		assertEquals(Common.getString(R.string.VIEW_INFO), menu.getLabel(1));
		device.tap(menu.findRowView(1));
		assertEquals(first, device.waitForTop(SoldierInfoView.class).player);
		// its values under their names (stat 48 speed, 55 dodge)
		device.waitForText("Speed");
		device.waitForText("Dodge");
	}

	/** Hires the first soldier found and joins it from the player info's soldier panel (its row 1). */
	private String joinFirst() {
		String name = hireFirst();
		device.tap(250, 460);
		device.waitForTop(PlayerInfoView.class);
		device.tap(MainActivity.mainView.mercenaryPanel.findViewById(0));
		device.run(300);
		device.tap(device.find(TableView.class).get(0).findRowView(1));
		return name;
	}

	/** Hires the first soldier the search lists; its name. */
	private String hireFirst() {
		MainActivity.mainView.handleCommand((short) 42);
		device.waitForTop(MercenarySearchView.class);
		device.tap(276, 440);
		String name = ((Player) device.waitForTop(PageListView.class).pageData[0]).name;
		device.run(300);
		device.tap(device.find(ListView.class).get(0).getChildAt(0));
		device.run(300);
		device.tap(device.find(TableView.class).get(0).findRowView(2));
		device.run(500);
		device.tap(160, 368);
		device.waitForToast("You hired " + name + ".");
		MainActivity.mainView.resetToMain();
		device.run(300);
		return name;
	}

	private void enter(String account, String name) {
		server.addAccount(account, null, "");
		server.addCharacter(account, name);
		device = SignIn.start(account);
		SignIn.intoMap(device, name);
		device.run(500);
	}
}
