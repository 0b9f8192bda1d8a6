package game.android.view;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.ddle.qihoo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import game.android.launcher.Device;
import game.android.main.World;

/**
 * Trade and crafting from the map against the stand-in server: the exchange market between two
 * heroes (the Exchange button) and its ticket, gift codes (Social, 293,458, its Gift code tab,
 * and the reward code dialog), the Alchemist's formulas (its Compose and Forge) and breaking down, pet fusion (the menu
 * commands an NPC's option gives, through MainView.handleCommand) and the monster almanac (player
 * info from the avatar, its Almanac tab, and its challenge). Exchange screen taps
 * (320x480): the first bag cell 27,315, the detail's action button 210,248, the order form's
 * count, price and confirm 168,126 / 168,160 / 155,254, a dialog's confirm 160,373, a notice's
 * OK 142,368.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketJobsTest extends JobsTest {

	/** A sell order of 2 Herbs for 30 gold, and another hero finds them by search and buys them. */
	@Test
	public void soldItemsAreFoundAndBoughtByAnotherHero() {
		hero("sela", "Sela");
		server.giveItem("Sela", 46577, "Market licence", 1);
		play("sela", "Sela");
		ExchangeView exchange = openExchange();
		exchange.tabBar.setCurrentTab(2);
		device.waitForText("You have nothing to sell.");
		device.tap(142, 368);
		order("2", "30");
		device.waitForText("Confirm");
		device.tap(160, 373);
		device.waitForText("Put up for sale.");
		assertEquals(3, server.itemCount("Sela", "Herb"));
		hero("bruno", "Bruno");
		play("bruno", "Bruno");
		openExchange();
		device.tap(190, 139);
		device.type("herb");
		device.tap(278, 173);
		device.tap(160, 215);
		device.tap(157, 257);
		device.waitForText("Confirm");
		device.tap(160, 373);
		device.waitForText("Bought.");
		device.tap(142, 368);
		device.waitForText("970");
		assertEquals(7, server.itemCount("Bruno", "Herb"));
		assertEquals(970, server.money("Bruno"));
		assertEquals(1030, server.money("Sela"));
	}

	/** A buy order for 2 Herbs at 30 gold each, and another hero sells 2 Herbs to it. */
	@Test
	public void buyOrderIsFilledByAnotherHero() {
		hero("wanda", "Wanda");
		server.giveItem("Wanda", 46577, "Market licence", 1);
		// the client asks for the exchange's fee (5% of the gold price) in silver
		server.setSilver("Wanda", 10);
		play("wanda", "Wanda");
		openExchange().tabBar.setCurrentTab(3);
		device.waitForText("You have no buy orders.");
		device.tap(142, 368);
		order("2", "30");
		device.waitForText("Confirm");
		device.tap(160, 373);
		device.waitForText("940");
		assertEquals(940, server.money("Wanda"));
		hero("sam", "Sam");
		play("sam", "Sam");
		openExchange().tabBar.setCurrentTab(1);
		device.run(1000);
		device.tap(27, 315);
		device.tap(210, 248);
		device.waitForText("Wanda");
		device.tap(160, 125);
		device.tap(130, 195);
		device.type("2");
		device.tap(160, 282);
		device.waitForText("Put up for sale.");
		device.tap(142, 368);
		device.waitForText("1060");
		assertEquals(3, server.itemCount("Sam", "Herb"));
		assertEquals(7, server.itemCount("Wanda", "Herb"));
	}

	/** Own orders withdrawn: a buy order gives its money back, a sale its Herbs. */
	@Test
	public void ownOrdersAreWithdrawn() {
		hero("owen", "Owen");
		server.giveItem("Owen", 46577, "Market licence", 1);
		server.setSilver("Owen", 10);
		play("owen", "Owen");
		ExchangeView exchange = openExchange();
		exchange.tabBar.setCurrentTab(2);
		device.waitForText("You have nothing to sell.");
		device.tap(142, 368);
		order("2", "30");
		device.waitForText("Confirm");
		device.tap(160, 373);
		device.waitForText("Put up for sale.");
		device.tap(142, 368);
		assertEquals(3, server.itemCount("Owen", "Herb"));
		exchange.tabBar.setCurrentTab(3);
		device.waitForText("You have no buy orders.");
		device.tap(142, 368);
		order("2", "30");
		device.waitForText("Confirm");
		device.tap(160, 373);
		device.waitForText("940");
		device.tap(160, 125);
		device.tap(160, 373);
		device.waitForText("Buy order cancelled.");
		device.tap(142, 368);
		device.waitForText("1000");
		exchange.tabBar.setCurrentTab(2);
		device.waitForText("HerbX2");
		device.tap(160, 90);
		device.tap(160, 373);
		device.waitForText("Sale cancelled.");
		assertEquals(5, server.itemCount("Owen", "Herb"));
	}

	/** The Alchemist's Compose (command 501, type 5): its formulas, one composed from 3 Herbs and 20 gold. */
	@Test
	public void alchemistComposesAFormula() {
		enter("alchemy", "Alma");
		choose(talkTo(12, 13), 1, "Compose");
		device.waitForTop(AlchemistView.class);
		device.waitForText("Great herb");
		device.tap(160, 80);
		device.waitForText("Herb x 3 (5)");
		device.tap(241, 230);
		for (int i = 0; i < 100 && server.itemCount("Alma", "Great herb") == 0; i++) {
			device.run(50);
		}
		assertEquals(1, server.itemCount("Alma", "Great herb"));
		assertEquals(2, server.itemCount("Alma", "Herb"));
		assertEquals(980, server.money("Alma"));
		device.waitForText("Herb x 3 (2)");
		device.waitForText("980");
	}

	/** The Alchemist's Forge (command 1001, type 10): the forge screen (198) lists its formulas (kind 108). */
	@Test
	public void alchemistsForgeListsItsFormulas() {
		enter("forge", "Fern");
		choose(talkTo(12, 13), 2, "Forge");
		assertEquals(198, device.waitForTop(AlchemistView.class).layoutId);
		device.waitForText("Iron blade");
	}

	/** Pet fusion (command 37, as an NPC's option gives it) of two of the shop's pets: the main pet, the second, fused into a new one. */
	@Test
	public void twoPetsAreFused() throws Exception {
		hero("petmix", "Pia");
		server.give("Pia", "Foxy", 1);
		server.give("Pia", "Wolfy", 1);
		play("petmix", "Pia");
		MainActivity.mainView.handleCommand((short) 37);
		device.waitForTop(MixPetView.class);
		device.tap(78, 185);
		device.waitForText("Wolfy 1 level");
		device.tap(140, 281);
		device.waitForText("Foxy1 level");
		device.tap(242, 185);
		device.waitForText("Wolfy 1 level");
		device.tap(140, 322);
		device.waitForText("Wolfy1 level");
		device.tap(160, 222);
		device.waitForText("Confirm pet fusion?");
		device.tap(160, 373);
		for (int i = 0; i < 100 && server.pets("Pia").size() > 1; i++) {
			device.run(50);
		}
		assertEquals("[Foxy 2]", server.pets("Pia").toString());
		// the client's bag holds the new pet alone
		MainActivity.mainView.handleCommand((short) 37);
		device.waitForTop(MixPetView.class);
		device.tap(78, 185);
		device.waitForText("Foxy 2 level");
		assertEquals(1, device.find(MixPetView.class).get(0).candidateIndexes.length);
	}

	/** The decompose screen (command 34, as an NPC's option gives it): a made item broken down into its formula's materials. */
	@Test
	public void madeItemIsBrokenDown() throws Exception {
		hero("breaker", "Bea");
		server.giveMade("Bea", "Great herb");
		play("breaker", "Bea");
		MainActivity.mainView.handleCommand((short) 34);
		device.waitForTop(AlchemistView.class);
		// the second bag cell: the Great herb
		device.tap(65, 315);
		device.waitForText("Great herb");
		device.tap(160, 297);
		device.run(500);
		device.tap(160, 373);
		device.waitForToast("Great herb is broken down into Herb x3.");
		assertEquals(0, server.itemCount("Bea", "Great herb"));
		assertEquals(8, server.itemCount("Bea", "Herb"));
	}

	/** The Alchemist's Attach (command 33): a Skill scroll attached to a Dagger is spent, and the Dagger names it. */
	@Test
	public void aSkillScrollIsAttachedToADagger() {
		hero("attacher", "Ari");
		server.give("Ari", "Dagger", 1);
		server.give("Ari", "Skill scroll", 1);
		play("attacher", "Ari");
		choose(talkTo(12, 13), 3, "Attach");
		device.waitForTop(AlchemistView.class);
		// the second bag cell: the Dagger
		device.tap(65, 315);
		device.waitForText("A short blade.");
		for (android.widget.TextView button : device.find(android.widget.TextView.class)) {
			if (button.getText().toString().equals(game.android.main.AndroidText.mixText) && button.hasOnClickListeners()) {
				device.tap(button);
			}
		}
		// the hint over the skill items: its OK, then the Skill scroll and its use confirmed
		device.waitForText(game.android.main.Common.getString(com.ddle.qihoo.R.string.SKILL_ITEM_INFO2));
		device.tap(160, 368);
		device.tap(waitFor(TableView.class).findRowView(0));
		device.run(500);
		device.tap(160, 373);
		device.waitForToast("You attached Skill scroll to Dagger.");
		assertEquals(0, server.itemCount("Ari", "Skill scroll"));
		assertEquals("A short blade. Skill scroll attached.", World.localPlayer.bag.getItem((short) 21).description);
	}

	/** A new hero enters, opens the player info and its Almanac tab, and sees the server's monsters. */
	private void openAlmanac(String user, String name) {
		enter(user, name);
		device.tap(MainActivity.mainLayout.findViewById(55555));
		device.waitForTop(PlayerInfoView.class).tabBar.setCurrentTab(3);
		device.waitForText("Cave bat");
	}

	/** Player info, Almanac tab: the server's monsters listed, one's details shown when tapped. */
	@Test
	public void almanacListsMonsters() {
		openAlmanac("almanac", "Alba");
		device.tap(160, 272);
		// the rank the server sent (2: rare), which an entry without it would show as ???
		device.waitForText("Rare");
	}

	/** Almanac tab: a card slot chosen (no entry selected), then an entry's icon touched: that entry's details shown. */
	@Test
	public void almanacIconTouchShowsItsEntry() {
		openAlmanac("almanacicon", "Alix");
		device.tap(61, 83);
		device.tap(51, 272);
		device.waitForText("Rare");
	}

	/** Almanac tab: the challenge button, an entry (the day's challenges counted), the button again: a fight with it. */
	@Test
	public void almanacMonsterIsChallenged() {
		openAlmanac("challenge", "Chal");
		device.tap(280, 82);
		device.tap(160, 272);
		// the day's challenges the server counted: none of 5
		device.waitForText("0/5");
		device.tap(280, 82);
		device.waitForTop(BattleLayout.class);
		device.waitForText("Cave bat");
	}

	/** Social, Gift code tab: a good code gives its item (by mail) once; a wrong or used one is refused. */
	@Test
	public void giftCodeGivesItsItemOnce() {
		enter("coupon", "Cora");
		redeem("welcome");
		device.waitForToast("Your reward, Elixir x2, comes by mail.");
		assertEquals("[Your reward for the code welcome.]", server.mails("Cora").toString());
		// The field keeps the code: one letter more is a wrong code, that letter taken back a used one.
		device.type("x");
		device.tap(160, 196);
		device.waitForToast("The code welcomex is not valid.");
		device.pressKey(KeyEvent.KEYCODE_DEL);
		device.tap(160, 196);
		device.waitForToast("You have already used the code welcome.");
		assertEquals(1, server.mails("Cora").size());
	}

	/** The reward code dialog (command 35, as an NPC's option gives it): a good code's item comes by mail. */
	@Test
	public void rewardCodeDialogRedeemsACode() throws Exception {
		enter("reward", "Rita");
		MainActivity.mainView.handleCommand((short) 35);
		device.run(500);
		device.tap(device.find(EditText_MMO2.class).get(0));
		device.type("welcome");
		device.tap(160, 300);
		device.run(1500);
		assertEquals("[Your reward for the code welcome.]", server.mails("Rita").toString());
	}

	/** The Exchange button's "Buy an exchange ticket" (command 229): the market licence for 10 gold, which the client finds in its bag. */
	@Test
	public void exchangeTicketBuysTheMarketLicence() {
		enter("ticket", "Tia");
		device.tap(MainActivity.mainLayout.findViewById(41));
		device.waitForText("Buy an exchange ticket");
		device.tap(160, 260);
		device.waitForText("You bought a market licence for 10 gold.");
		assertEquals(1, server.itemCount("Tia", "Market licence"));
		assertEquals(990, server.money("Tia"));
		assertEquals(true, World.hasMarketCert(World.localPlayer));
	}

	/** Social, Gift code tab: the code typed and OK tapped goes to the server as xcoupon. */
	private void redeem(String code) {
		device.tap(293, 458);
		SocialView social = device.waitForTop(SocialView.class);
		social.tabBar.setCurrentTab(4);
		device.run(300);
		device.tap(160, 146);
		device.type(code);
		device.tap(160, 196);
	}

	/** Taps the first bag item, the detail's action button, and fills the order form: count and gold price. */
	private void order(String count, String gold) {
		device.tap(27, 315);
		device.tap(210, 248);
		device.tap(168, 126);
		device.type(count);
		device.tap(168, 160);
		device.type(gold);
		device.tap(155, 254);
	}

	/** The map's Exchange button (id 41), then "Go to the exchange" in its dialog. */
	private ExchangeView openExchange() {
		device.tap(MainActivity.mainLayout.findViewById(41));
		device.waitForText("Go to the exchange");
		device.tap(160, 305);
		return device.waitForTop(ExchangeView.class);
	}

	private void enter(String account, String name) {
		hero(account, name);
		play(account, name);
	}

	/** A new character: 5 Herbs, 1000 gold. */
	private static void hero(String account, String name) {
		server.addAccount(account, null, "");
		server.addCharacter(account, name);
	}

	/** Signs in to the map with the character (a device played before is finished first). */
	private void play(String account, String name) {
		if (device != null) {
			device.finish();
		}
		device = SignIn.start(account);
		SignIn.intoMap(device, name);
	}
}
