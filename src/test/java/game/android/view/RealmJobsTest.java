package game.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import game.android.launcher.Device;
import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Control;
import game.android.main.MainView;
import game.android.main.Model;
import game.android.main.World;

/**
 * The realm around the hero: the world map and travel to another map, countries, wars, the
 * settings' tips and the in-game help. Buttons are found by the ids MainLayout gives them
 * (10 "More", 9 settings); the world map button is at (300, 25).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealmJobsTest extends JobsTest {

	/**
	 * The world map button opens the world map with the server's maps; a map's pointer tapped
	 * (it is selected first) opens its enter dialog, and Enter takes the hero there: the client
	 * loads it and the server keeps the hero on it.
	 */
	@Test
	public void theWorldMapTakesTheHeroToAnotherMap() {
		enter("traveller", "Tom", 12);
		device.tap(300, 25);
		device.waitForTop(WorldMapLayout.class);
		// Map 11's pointer: (60, 100) from the map's corner at (41, 87)
		device.tap(101, 187);
		device.waitForText("All levels.");
		device.tap(waitForDialog().findViewById(4002));
		for (int i = 0; i < 100 && (World.currentMapId != 11 || MainView.phase != 10 || !World.currentMap.ready); i++) {
			device.run(50);
		}
		assertEquals(11, World.currentMapId);
		assertEquals("Map 11", World.currentMap.name);
		assertEquals(11, server.map("Tom"));
	}

	/** A map above the hero's level refuses it with the level the map needs; the hero stays. */
	@Test
	public void aMapAboveTheHerosLevelIsRefused() {
		enter("climber", "Cid", 12);
		device.tap(300, 25);
		device.waitForTop(WorldMapLayout.class);
		// Map 12's pointer at (160, 220): the first tap selects it, the second opens its dialog
		device.tap(201, 307);
		device.tap(201, 307);
		device.waitForText("Level 20 and up.");
		device.tap(waitForDialog().findViewById(4002));
		device.waitForText("This map needs level 20 or higher.");
		assertEquals(1, World.currentMapId);
		assertEquals(1, server.map("Cid"));
	}

	/** Below the level the world map button checks, its tip names that level. */
	@Test
	public void theWorldMapButtonNamesTheLevelItNeeds() {
		enter("novice", "Ned", Common.minLevel - 1);
		device.tap(300, 25);
		device.waitForText("Players below level " + Common.minLevel + " cannot use the world map.");
	}

	/**
	 * Social's home page: a name typed and Found sends the founding command; the server founds the
	 * country with the hero as its head, and the list shows it.
	 */
	@Test
	public void aFoundedCountryHasTheHeroAsItsHeadAndIsListed() {
		enter("founder", "Ann", 30);
		device.tap(295, 460);
		device.waitForTop(SocialView.class);
		EmpireHomePageView home = waitForHomePage();
		device.tap(home.passwordField);
		device.type("Avalon");
		device.tap(button("Found a country "));
		for (int i = 0; i < 100 && server.countryMembers("Avalon") == null; i++) {
			device.run(50);
		}
		assertEquals(java.util.Arrays.asList("Ann"), server.countryMembers("Avalon"));
		for (int i = 0; i < 100 && !World.localPlayer.isInCountry(); i++) {
			device.run(50);
		}
		assertTrue(World.localPlayer.hasTemplate(World.localPlayer.templateId));
		assertEquals("Avalon", World.localPlayer.countryName);
		closeDialogs();
		device.tap(295, 460);
		device.waitForTop(SocialView.class);
		device.waitForText("Avalon");
	}

	/** Social's War list button shows the country wars the server keeps, attacker and defender. */
	@Test
	public void theWarListShowsTheCountriesAtWar() {
		server.addAccount("kings", null, "");
		server.addCharacter("kings", "Kay");
		server.addCharacter("kings", "Lea");
		server.foundCountry("Kay", "Eastmark");
		server.foundCountry("Lea", "Westmark");
		server.declareWar("Eastmark", "Westmark");
		enter("watcher", "Wat", 30);
		device.tap(295, 460);
		device.waitForTop(SocialView.class);
		waitForHomePage();
		device.tap(button("War list"));
		device.waitForText("Eastmark");
		assertTrue(device.screenText(), device.screenText().contains("Westmark"));
	}

	/** The own country's Members button lists the country's members, its head first; Back closes the list. */
	@Test
	public void theMembersButtonListsTheCountrysMembers() {
		server.addAccount("crowns", null, "");
		server.addCharacter("crowns", "Bea");
		hero("member", "Max", 30);
		server.foundCountry("Bea", "Northmark");
		server.joinCountry("Max", "Northmark");
		enter("member", "Max");
		device.tap(295, 460);
		device.waitForTop(SocialView.class);
		waitForHomePage();
		device.tap(button("Members"));
		device.waitForTop(EmpireMemberListView.class);
		device.waitForText("Bea");
		assertTrue(device.screenText(), device.screenText().contains("Max"));
		// Back (Common.VIEW_MODE_CLEAR_END) closes the list
		device.tap(22, 24);
		device.waitForTop(SocialView.class);
	}

	/** The own country's Buildings button shows what its head built. */
	@Test
	public void theBuildingsButtonShowsTheCountrysBuildings() {
		server.addAccount("builders", null, "");
		server.addCharacter("builders", "Ben");
		hero("mason", "Mia", 30);
		server.foundCountry("Ben", "Stonemark");
		server.joinCountry("Mia", "Stonemark");
		server.command("Ben", "xcountrybuild 0 53");
		enter("mason", "Mia");
		device.tap(295, 460);
		device.waitForTop(SocialView.class);
		waitForHomePage();
		device.tap(button("Buildings"));
		device.waitForTop(EmpireBuildingView.class);
		device.waitForText(Common.getString(com.ddle.qihoo.R.string.BULDING_NAME_53));
	}

	/** Contribute: money typed and OK go to the country; the server takes it from the hero. */
	@Test
	public void aContributionGoesToTheCountry() {
		server.addAccount("givers", null, "");
		server.addCharacter("givers", "Gil");
		hero("donor", "Dot", 30);
		server.foundCountry("Gil", "Goldmark");
		server.joinCountry("Dot", "Goldmark");
		enter("donor", "Dot");
		device.tap(295, 460);
		device.waitForTop(SocialView.class);
		waitForHomePage();
		device.tap(button("Contribute"));
		EmpireContributionView contribution = device.waitForTop(EmpireContributionView.class);
		device.tap(contribution.inputs[0]);
		device.type("100");
		// the OK button at the bottom right
		device.tap(282, 440);
		for (int i = 0; i < 100 && server.money("Dot") == 1000; i++) {
			device.run(50);
		}
		assertEquals(900, server.money("Dot"));
	}

	/** A row of the country list opens that country's overview with the notice its head wrote. */
	@Test
	public void aCountryOfTheListOpensItsOverview() {
		server.addAccount("lords", null, "");
		server.addCharacter("lords", "Lou");
		server.foundCountry("Lou", "Hillmark");
		server.command("Lou", "xmsg_modify Welcome to the hills");
		enter("visitor", "Vic", 30);
		device.tap(295, 460);
		device.waitForTop(SocialView.class);
		waitForHomePage();
		device.waitForText("Hillmark");
		for (android.widget.TextView name : device.find(android.widget.TextView.class)) {
			if (name.getText().toString().equals("Hillmark")) {
				device.tap(name);
				break;
			}
		}
		device.waitForTop(EmpireOverviewView.class);
		device.waitForText("Hillmark(");
		device.waitForText("Welcome to the hills");
	}

	/**
	 * The start's world war, a country signed up: the Guide's World war news reviews it (kind 27,
	 * type 2: the country, its share of the nodes, its army) and lists its nodes (type 3); Social's
	 * World war lists it, and its row names the country (type 1).
	 */
	@Test
	public void theStartsWorldWarIsReviewedAndListed() {
		hero("warrior", "Wes", 30);
		server.foundCountry("Wes", "Stonemark");
		server.command("Wes", "xjoinworldwar 1");
		enter("warrior", "Wes");
		choose(talkTo(8, 13), 3, "World war news");
		device.tap(waitFor(TableView.class).findRowView(0));
		device.waitForText("Stonemark\n33%\n30");
		// again, from off the Guide's tile, where the talk left the hero
		device.finish();
		server.putOnMap("Wes", 10, 10);
		enter("warrior", "Wes");
		choose(talkTo(8, 13), 3, "World war news");
		device.tap(waitFor(TableView.class).findRowView(1));
		device.waitForText("Map 11\nStonemark\n60,100");
		device.tap(22, 25);
		device.waitForTop(MainLayout.class);
		device.tap(295, 460);
		device.waitForTop(SocialView.class);
		waitForHomePage();
		device.tap(button("World war"));
		device.waitForTop(WorldWarView.class);
		device.waitForText("Border war");
		for (android.widget.TextView title : device.find(android.widget.TextView.class)) {
			if (String.valueOf(title.getText()).startsWith("Border war")) {
				device.tap(title);
				break;
			}
		}
		device.waitForText("1.Stonemark");
	}

	/**
	 * A country's head joins a world war from its row's join button, the war's terms (its holder and
	 * when entry closes) and the confirmation: the server signs the country up and the tip says so.
	 */
	@Test
	public void theHeadJoinsAWorldWar() {
		server.addWorldWar("Iron war");
		hero("general", "Gus", 30);
		server.foundCountry("Gus", "Ironmark");
		enter("general", "Gus");
		device.tap(295, 460);
		device.waitForTop(SocialView.class);
		waitForHomePage();
		device.tap(button("World war"));
		device.waitForTop(WorldWarView.class);
		device.waitForText("Iron war");
		// the join button at the right of the war's row
		for (android.widget.TextView title : device.find(android.widget.TextView.class)) {
			if (String.valueOf(title.getText()).startsWith("Iron war")) {
				device.tap(((android.view.ViewGroup) title.getParent()).getChildAt(2));
				break;
			}
		}
		device.waitForText("Old kingdom holds the land. Entry closes ");
		tapOk(waitForDialog());
		device.waitForText("(Iron war)?");
		tapOk(waitForDialog());
		for (int i = 0; i < 100 && !server.worldWarCountries("Iron war").contains("Ironmark"); i++) {
			device.run(50);
		}
		assertEquals(java.util.Arrays.asList("Ironmark"), server.worldWarCountries("Iron war"));
		device.waitForText("The sign-up of your country for the contest war is sent.");
	}

	/**
	 * The head's member list: a member's row, Hand over the throne and the code the dialog asks
	 * for (123) send xthrone; the server makes that member the head.
	 */
	@Test
	public void theHeadHandsTheThroneToAMember() {
		server.addAccount("heirs", null, "");
		server.addCharacter("heirs", "Eli");
		hero("monarch", "Ora", 30);
		server.foundCountry("Ora", "Crownmark");
		server.joinCountry("Eli", "Crownmark");
		enter("monarch", "Ora");
		device.tap(295, 460);
		device.waitForTop(SocialView.class);
		waitForHomePage();
		device.tap(button("Members"));
		device.waitForTop(EmpireMemberListView.class);
		device.waitForText("Eli");
		for (android.widget.TextView name : device.find(android.widget.TextView.class)) {
			if (String.valueOf(name.getText()).contains("Eli")) {
				device.tap(name);
				break;
			}
		}
		device.waitForText(Common.getString(com.ddle.qihoo.R.string.KING_PASS));
		for (android.widget.TextView row : device.find(android.widget.TextView.class)) {
			if (Common.getString(com.ddle.qihoo.R.string.KING_PASS).equals(String.valueOf(row.getText()))) {
				device.tap(row);
				break;
			}
		}
		MessageView code = waitForDialog();
		device.tap(code.firstInput);
		device.type("123");
		device.tap(button(Common.getString(com.ddle.qihoo.R.string.CMD_OK)));
		for (int i = 0; i < 100 && !"Eli".equals(server.countryMembers("Crownmark").get(0)); i++) {
			device.run(50);
		}
		assertEquals(java.util.Arrays.asList("Eli", "Ora"), server.countryMembers("Crownmark"));
	}

	/**
	 * A country its head dismisses is gone for its members too: the server's xreset_country, in
	 * the member's next chat answer, clears it on the member's client.
	 */
	@Test
	public void aDismissedCountryIsResetOnItsMembersClient() {
		server.addAccount("rulers", null, "");
		server.addCharacter("rulers", "Ray");
		hero("subject", "Sue", 30);
		server.foundCountry("Ray", "Southmark");
		server.joinCountry("Sue", "Southmark");
		enter("subject", "Sue");
		assertTrue(World.localPlayer.isInCountry());
		server.command("Ray", "xcountrydismiss");
		// the server's commands come with the next chat answer: a line said in the chat
		device.tap(90, 460);
		device.type("Farewell");
		device.pressKey(android.view.KeyEvent.KEYCODE_ENTER);
		for (int i = 0; i < 200 && World.localPlayer.isInCountry(); i++) {
			device.run(50);
		}
		assertEquals(0, World.localPlayer.templateId);
		assertEquals("", World.localPlayer.countryName);
	}

	/**
	 * A head invites Uma to its country with the type-41 control its client sends
	 * (MainView.doTargetAction 41, the action of the nearby info screen's Country button, which
	 * that screen never shows); Uma finds the invitation, naming the country, in her request
	 * list, and accepting it joins her to the country.
	 */
	@Test
	public void aCountryInvitationIsAcceptedFromTheRequestList() {
		enter("invitee", "Uma", 30);
		device.finish();
		hero("inviter", "Ida", 30);
		server.foundCountry("Ida", "Ivymark");
		enter("inviter", "Ida");
		Model invitee = null;
		for (int i = 0; i < 100 && invitee == null; i++) {
			device.run(50);
			for (java.util.Enumeration e = World.getModelEnumeration(); e.hasMoreElements();) {
				Model model = (Model) e.nextElement();
				invitee = "Uma".equals(model.name) ? model : invitee;
			}
		}
		MainView.doTargetAction(41, invitee.modelId);
		device.run(1500);
		device.finish();
		enter("invitee", "Uma");
		device.waitForToast("Ida invites you to join the country Ivymark.");
		for (int i = 0; i < 100 && Control.requests.isEmpty(); i++) {
			device.run(50);
		}
		// the request list (238, 66), then the invitation's row
		device.tap(238, 66);
		device.waitForText(Common.getString(com.ddle.qihoo.R.string.INVITE_YOU_TO_JOIN_COUNTRY));
		for (android.widget.TextView row : device.find(android.widget.TextView.class)) {
			if (String.valueOf(row.getText()).contains(Common.getString(com.ddle.qihoo.R.string.INVITE_YOU_TO_JOIN_COUNTRY))) {
				assertTrue(String.valueOf(row.getText()), String.valueOf(row.getText()).contains("Ivymark"));
				device.tap(row);
				break;
			}
		}
		for (int i = 0; i < 100 && !World.localPlayer.isInCountry(); i++) {
			device.run(50);
		}
		assertEquals(java.util.Arrays.asList("Ida", "Uma"), server.countryMembers("Ivymark"));
		assertEquals("Ivymark", World.localPlayer.countryName);
	}

	/**
	 * Ode asks to join Fenmark with Solo on its overview: he waits, listed with the asker's rank
	 * (1); its head Fay accepts him from the member menu as a Citizen (7), promotes him a step (6),
	 * demotes him back (7) and puts him out of the country, each offered by the client's rank rules.
	 */
	@Test
	public void aJoinRequestIsAcceptedAndTheMemberRankedAndKicked() {
		hero("fenhead", "Fay", 30);
		server.foundCountry("Fay", "Fenmark");
		enter("fenasker", "Ode", 30);
		device.tap(295, 460);
		device.waitForTop(SocialView.class);
		waitForHomePage();
		device.waitForText("Fenmark");
		tapRow("Fenmark");
		device.waitForTop(EmpireOverviewView.class);
		device.tap(button(AndroidText.soloButtonText));
		for (int i = 0; i < 100 && server.countryRank("Ode") != 1; i++) {
			device.run(50);
		}
		assertEquals(java.util.Arrays.asList("Fay", "Ode"), server.countryMembers("Fenmark"));
		assertTrue(!World.localPlayer.isInCountry());
		device.finish();
		enter("fenhead", "Fay");
		memberMenu("Ode", com.ddle.qihoo.R.string.ACCEPT_JOIN);
		waitForRank("Ode", 7);
		// the list read again shows the rank the server gave
		device.finish();
		enter("fenhead", "Fay");
		memberMenu("Ode", com.ddle.qihoo.R.string.UPGRADE_RANK);
		waitForRank("Ode", 6);
		tapText("Ode");
		tapText(Common.getString(com.ddle.qihoo.R.string.DEGRADE_RANK));
		waitForRank("Ode", 7);
		tapText("Ode");
		// a Citizen, the lowest member, is promoted by the head but demoted no further
		device.waitForText(Common.getString(com.ddle.qihoo.R.string.KICK_MEMBER));
		assertTrue(device.screenText(), device.screenText().contains(Common.getString(com.ddle.qihoo.R.string.UPGRADE_RANK))
				&& !device.screenText().contains(Common.getString(com.ddle.qihoo.R.string.DEGRADE_RANK)));
		tapText(Common.getString(com.ddle.qihoo.R.string.KICK_MEMBER));
		for (int i = 0; i < 100 && server.countryMembers("Fenmark").size() > 1; i++) {
			device.run(50);
		}
		assertEquals(java.util.Arrays.asList("Fay"), server.countryMembers("Fenmark"));
	}

	/**
	 * Lyn, head of Marshmark, opens it (Open country and its dialog's OK), and on its overview sets
	 * the tax rate and the first fee to enter; the overview read again shows them and the country
	 * open.
	 */
	@Test
	public void theHeadOpensItsCountryAndSetsItsTaxAndFees() {
		hero("taxer", "Lyn", 30);
		server.foundCountry("Lyn", "Marshmark");
		enter("taxer", "Lyn");
		device.tap(295, 460);
		device.waitForTop(SocialView.class);
		waitForHomePage();
		device.tap(button(AndroidText.countryMenuItem2));
		tapOk(waitForDialog());
		device.run(1500);
		EmpireOverviewView overview = openOwnOverview("Marshmark");
		assertEquals(1, overview.getCountry().stateFlag);
		device.tap(overview.scoreText);
		// each input holds the value shown (0): it is deleted first
		device.tap(overview.singleInput);
		device.pressKey(android.view.KeyEvent.KEYCODE_DEL);
		device.type("12");
		device.tap(overview.resourceViews[0]);
		device.tap(overview.inputs[0]);
		device.pressKey(android.view.KeyEvent.KEYCODE_DEL);
		device.type("3");
		device.tap(22, 24);
		device.run(1500);
		overview = openOwnOverview("Marshmark");
		assertEquals("12", String.valueOf(overview.scoreText.getText()));
		assertEquals("3", String.valueOf(overview.resourceViews[0].getText()));
	}

	/** The hero's own country's overview, from its row on Social's home page. */
	private EmpireOverviewView openOwnOverview(String country) {
		closeDialogs();
		device.tap(295, 460);
		device.waitForTop(SocialView.class);
		waitForHomePage();
		device.waitForText(country);
		tapRow(country);
		return device.waitForTop(EmpireOverviewView.class);
	}

	/** The member menu of a member of the hero's country (Social's Members), and its row with the text. */
	private void memberMenu(String name, int row) {
		device.tap(295, 460);
		device.waitForTop(SocialView.class);
		waitForHomePage();
		device.tap(button("Members"));
		device.waitForTop(EmpireMemberListView.class);
		device.waitForText(name);
		tapText(name);
		tapText(Common.getString(row));
	}

	private void waitForRank(String name, int rank) {
		for (int i = 0; i < 100 && server.countryRank(name) != rank; i++) {
			device.run(50);
		}
		assertEquals(rank, server.countryRank(name));
	}

	/** Taps the country list's row of the country. */
	private void tapRow(String country) {
		for (android.widget.TextView name : device.find(android.widget.TextView.class)) {
			if (name.getText().toString().equals(country)) {
				device.tap(name);
				return;
			}
		}
	}

	/** Taps the first view on screen that shows the text. */
	private void tapText(String text) {
		device.waitForText(text);
		for (android.widget.TextView view : device.find(android.widget.TextView.class)) {
			if (String.valueOf(view.getText()).contains(text)) {
				device.tap(view);
				return;
			}
		}
	}

	/**
	 * The own country's Declare war: the declaration, then the fee from the country's treasury
	 * (the settings the server sends: its moneys, the lowest fee and the country to fight); the
	 * server declares the war and the war list shows it.
	 */
	@Test
	public void theHeadDeclaresWarWithAFee() {
		server.addAccount("rivals", null, "");
		server.addCharacter("rivals", "Rex");
		server.foundCountry("Rex", "Oakmark");
		hero("warlord", "Kim", 30);
		server.foundCountry("Kim", "Redmark");
		server.command("Kim", "xcontribute money1 500");
		declareWar("warlord", "Kim", "200");
		device.waitForTop(ListView_MMO2.class);
		assertTrue(server.wars().toString(), server.wars().contains("Redmark>Oakmark"));
		assertTrue(device.screenText(), device.screenText().contains("Oakmark"));
	}

	/**
	 * Another country's overview (a row of the list): Country war, its question and the fee's
	 * confirmation declare war on that country.
	 */
	@Test
	public void aCountrysOverviewDeclaresWarOnIt() {
		server.addAccount("targets", null, "");
		server.addCharacter("targets", "Zed");
		server.foundCountry("Zed", "Elmmark");
		hero("attacker", "Pat", 30);
		server.foundCountry("Pat", "Pinemark");
		enter("attacker", "Pat");
		device.tap(295, 460);
		device.waitForTop(SocialView.class);
		waitForHomePage();
		device.waitForText("Elmmark");
		for (android.widget.TextView name : device.find(android.widget.TextView.class)) {
			if ("Elmmark".equals(String.valueOf(name.getText()))) {
				device.tap(name);
				break;
			}
		}
		device.waitForTop(EmpireOverviewView.class);
		device.waitForText("Elmmark(");
		device.tap(button(Common.getString(com.ddle.qihoo.R.string.COUNTRY_PK)));
		device.waitForText(Common.getString(com.ddle.qihoo.R.string.DECLARE_INFO, "Elmmark"));
		tapOk(waitForDialog());
		device.waitForText(Common.getString(com.ddle.qihoo.R.string.CONFIRM_PAY_WAR));
		tapOk(waitForDialog());
		for (int i = 0; i < 100 && !server.wars().contains("Pinemark>Elmmark"); i++) {
			device.run(50);
		}
		assertTrue(server.wars().toString(), server.wars().contains("Pinemark>Elmmark"));
	}

	/** A fee below the lowest the server names is refused by the client; no war is declared. */
	@Test
	public void aWarFeeBelowTheLowestIsRefused() {
		hero("miser", "Mo", 30);
		server.foundCountry("Mo", "Greymark");
		server.command("Mo", "xcontribute money1 500");
		declareWar("miser", "Mo", "50");
		device.waitForText(Common.getString(com.ddle.qihoo.R.string.WAR_REQ_MONEY_LESS));
		assertTrue(server.wars().toString(), !server.wars().toString().contains("Greymark"));
	}

	/** Into the map with the head's account, then Declare war, the declaration's OK, the fee and OK. */
	private void declareWar(String account, String name, String fee) {
		enter(account, name);
		device.tap(295, 460);
		device.waitForTop(SocialView.class);
		waitForHomePage();
		device.tap(button(AndroidText.countryMenuItem7));
		device.waitForText(Common.getString(com.ddle.qihoo.R.string.DECLARATION));
		tapOk(waitForDialog());
		device.waitForText(Common.getString(com.ddle.qihoo.R.string.WAR_REQ_MONEY));
		for (MessageView fees : device.find(MessageView.class)) {
			if (fees.firstInput != null) {
				device.tap(fees.firstInput);
				device.type(fee);
				for (android.widget.Button ok : device.find(android.widget.Button.class)) {
					if (ok.getText().toString().equals(Common.getString(com.ddle.qihoo.R.string.CMD_OK))) {
						device.tap(ok);
					}
				}
			}
		}
	}

	/** The settings' tips tab shows the game's tips. */
	@Test
	public void theSettingsTipsTabShowsTheTips() {
		enter("tipper", "Tia", 1);
		if (!MainActivity.mainLayout.findViewById(9).isShown()) {
			device.tap(MainActivity.mainLayout.findViewById(10));
		}
		device.tap(MainActivity.mainLayout.findViewById(9));
		SettingView settings = device.waitForTop(SettingView.class);
		for (Tab_MMO2 tabs : device.find(Tab_MMO2.class)) {
			if (tabs.getParent() == settings) {
				tabs.setCurrentTab(2);
			}
		}
		device.waitForText("Tip: repair your equipment before a long trip.");
	}

	/** The Guide's Help (command 25) opens the player screen on the game's help page: its list holds the index (the home map's NPCs), a row opens the NPC's page. */
	@Test
	public void theGuidesHelpShowsTheHelpPage() {
		enter("helper", "Hal", 1);
		choose(talkTo(8, 13), 2, "Help");
		PlayerInfoView info = device.waitForTop(PlayerInfoView.class);
		assertTrue(String.valueOf(info.currentView), info.currentView instanceof GameHelpView);
		device.waitForText("Captain");
		for (android.widget.TextView row : device.find(android.widget.TextView.class)) {
			if (row.getText().toString().equals("Captain")) {
				device.tap(row);
				break;
			}
		}
		device.waitForText("Rent a player");
	}

	static void dump(View v, String in) {
		System.out.println("DUMP " + in + v.getClass().getSimpleName() + " id=" + v.getId() + " click=" + v.isClickable() + " " + v.getWidth() + "x" + v.getHeight());
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				dump(((android.view.ViewGroup) v).getChildAt(i), in + "  ");
			}
		}
	}

	private EmpireHomePageView waitForHomePage() {
		for (int i = 0; i < 100 && device.find(EmpireHomePageView.class).isEmpty(); i++) {
			device.run(50);
		}
		return device.find(EmpireHomePageView.class).get(0);
	}

	private android.widget.Button button(String text) {
		for (android.widget.Button button : device.find(android.widget.Button.class)) {
			if (button.getText().toString().equals(text)) {
				return button;
			}
		}
		throw new AssertionError("no button " + text + " in " + device.screenText());
	}

	/** A question's OK. */
	private void tapOk(MessageView dialog) {
		device.tap(dialog.findViewById(dialog.findViewById(4003) != null ? 4003 : 4002));
	}

	private MessageView waitForDialog() {
		for (int i = 0; i < 100 && device.find(MessageView.class).isEmpty(); i++) {
			device.run(50);
		}
		assertEquals(1, device.find(MessageView.class).size());
		return device.find(MessageView.class).get(0);
	}

	/** A hero of the given level in the map. */
	private void enter(String account, String name, int level) {
		hero(account, name, level);
		enter(account, name);
	}

	/** A new account with a hero of the given level. */
	private void hero(String account, String name, int level) {
		server.addAccount(account, null, "");
		server.addCharacter(account, name);
		server.setLevel(name, level);
	}

	/** Into the map with the account's hero. */
	private void enter(String account, String name) {
		device = SignIn.start(account);
		SignIn.intoMap(device, name);
		device.run(1500);
		// From level Common.minLevel on, the map opens the server's notice first: it is closed.
		closeDialogs();
	}

	private void closeDialogs() {
		for (MessageView dialog : device.find(MessageView.class)) {
			View ok = dialog.findViewById(4003);
			device.tap(ok != null ? ok : dialog.findViewById(4001));
		}
	}
}
