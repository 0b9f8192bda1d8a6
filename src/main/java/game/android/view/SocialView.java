/*
 * Builds a full-screen social panel from a scaled header bar, close button, arrow button, tab bar
 * and one content area, then swaps a child view per tab into that area. showTab creates each child
 * on first use and caches it, so later switches reuse the same instance and its state. Static open
 * flags, set before construction, choose the first tab and are cleared once used. The update
 * methods push incoming data into whichever cached child exists, and onLayOut turns child events
 * into this view's own codes, saving the chosen country, player or farm first so the listener can
 * read them back through the getters.
 */
package game.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.lakoo.empire.utility.RClassReader;
import com.ddle.qihoo.MainActivity;

import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Country;
import game.android.main.Farm;
import game.android.main.MainView;
import game.android.main.Model;
import game.android.main.ViewDraw;
import game.android.main.World;

public class SocialView extends MMO2LayOut implements LayOutCallback
{
	/**
	 * Tab indices passed to showTab and compared with currentTab; each of the ten values has its
	 * own case in the showTab switch.
	 */
	protected static final int SOCIAL_TAB_EMPIRE_HOME_PAGE=0;
	protected static final int SOCIAL_TAB_ARENA=1;
	protected static final int SOCIAL_TAB_FRIEND=2;
	protected static final int SOCIAL_TAB_TOP_TEN=3;
	protected static final int SOCIAL_TAB_EXCHANGE=4;
	protected static final int SOCIAL_TAB_ONLINE_CUSTOMERSERVICE=5;
	protected static final int SOCIAL_TAB_PROMOTION=6;
	protected static final int SOCIAL_TAB_FRIEND_APPLICANT=7;
	protected static final int SOCIAL_TAB_FARM_HOME_PAGE=8;
	protected static final int SOCIAL_TAB_PLAYER_SEARCH=9;
	
	/**
	 * Rebuilt by updatePlayerList whenever a fresh search result arrives; an appended page goes
	 * into the list built last.
	 */
	PlayerListView searchResultList;
	private EmpireHomePageView empireHomePage=null;
	public ArenaView arenaView=null;
	private OnlineCustomserviceView customServiceView=null;
	private ExchangeCodeView exchangeCodeView = null;
	private PromotionView promotionView=null;
	private PlayerListView friendListView=null;
	private PlayerSearchView playerSearchView=null;
	private ListView_MMO2 menuListView=null;
	private PlayerListView applicantListView=null;
	private FarmHomePageView farmHomePage=null;
	private TopListView topListView=null;
	private ImageView titleImage=null;
	private AbsoluteLayout contentLayout=null;
	/**
	 * The child chosen by the tab logic; draw forwards to it, and it stays null when showTab gets
	 * an index that none of its cases handle.
	 */
	public MMO2LayOut currentContent=null;
	/**
	 * Read once in the constructor to pick the right or left arrow image; setting it afterwards
	 * does not change the button by itself.
	 */
	public boolean useRightArrow=false;
	private Context context;
	/**
	 * Set before building the panel to choose its first tab. openPromotion wins over the rest,
	 * then openExchange, openArena, openArenaFromTab and openTopList are checked in that order.
	 */
	public static boolean openArena=false;
	public static boolean openPromotion=false;
	public static boolean openArenaFromTab=false;
	public static boolean openExchange=false;
	/**
	 * When true, the constructor opens no tab unless openPromotion is set; nothing in this class
	 * clears it.
	 */
	public static boolean skipInitialTab = false;
	public static boolean openTopList=false;
	
	
	public StateListDrawable rightArrowDrawable;
	public StateListDrawable leftArrowDrawable;
	public ImageView arrowButton=null;
	Tab_MMO2 tabBar=null;
	/**
	 * -1 marks that no tab has been shown yet, so the first showTab call always differs from it
	 * and builds content.
	 */
	private int currentTab=-1;
	private StateListDrawable selectedTabDrawable=null;
	private StateListDrawable normalTabDrawable=null;
	
	public SocialView(Context context, short id)
	{
		super(context, id);
		this.context=context;
		String[] titles;
		// When World.confirmed holds, only the top list title is offered, and showTab then shows
		// the top list whatever index it gets.
		if(World.confirmed)
		{
			titles = new String[] { AndroidText.TEXT_TOP_LIST };
		}
		else
		{
			// A tab's index is its place here: 5 and 6 are hidden (Tab_MMO2 skips them), so the black list is tab 7,
			// the farm tab 8 and the player search tab 9.
			titles = new String[] { AndroidText.TEXT_HOME_PAGE, Common.getString(RClassReader.string.ARENA),  
					AndroidText.TEXT_FRIENDS, AndroidText.TEXT_TOP_LIST, Common.getString(RClassReader.string.EXCHANGE_GIFT),
					AndroidText.hiddenTabName, AndroidText.hiddenTabName, AndroidText.TEXT_BLACKLIST, Common.getString(RClassReader.string.FARM),
					AndroidText.searchLabel };
		}
		if(World.confirmed)
		{
			titles = new String[] { AndroidText.TEXT_TOP_LIST };
		}
		
		ImageView title = new ImageView(context);
		title.setBackgroundResource(RClassReader.drawable.bg_bar);
		// Sizes are given on a 320-wide design and scaled by screenWidth; on a 640-pixel screen
		// this bar is 640 by 96 at the top left.
		this.addView(title, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenWidth * 48 / 320, 0, 0));
		
		StateListDrawable localStateListDrawable = new StateListDrawable();
		localStateListDrawable.addState(PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(RClassReader.drawable.but_8_2));
		localStateListDrawable.addState(ENABLED_STATE_SET, this.context.getResources().getDrawable(RClassReader.drawable.but_8_1));
		ImageView closeButton = new ImageView(context);
		closeButton.setImageDrawable(localStateListDrawable);
		closeButton.setOnClickListener(new SocialCloseListener(this));

		// On a 640-pixel screen this is an 88 by 88 button at (0, 6).
		this.addView(closeButton, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 44 / 320,
				ViewDraw.screenWidth * 44 / 320, 0, ViewDraw.screenWidth * 3 / 320));
		
		// The content area must exist before the first showTab below, which clears it and adds the
		// chosen child; it is also added before the arrow and tab bar, so those draw above it.
		this.contentLayout=new AbsoluteLayout(this.context);
		this.addView(this.contentLayout, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));

		// Only the flag that is acted on gets reset, so any other flag that was set survives to
		// the next panel built.
		if (openPromotion)
		{
			this.showTab(SOCIAL_TAB_PROMOTION);
			openPromotion = false;
		}
		else if (!skipInitialTab)
		{
			if (openExchange)
			{
				this.showTab(SOCIAL_TAB_EXCHANGE);
				openExchange = false;
			}
			else if (openArena)
			{
				this.showTab(SOCIAL_TAB_ARENA);
				openArena = false;
			}
			else if (openArenaFromTab)
			{
				this.showTab(SOCIAL_TAB_ARENA);
				openArenaFromTab = false;
			}
			else if (openTopList)
			{
				this.showTab(SOCIAL_TAB_TOP_TEN);
				openTopList = false;
			}
			else
			{
				this.showTab(SOCIAL_TAB_EMPIRE_HOME_PAGE);
			}
		}

		arrowButton = new ImageView(context);
		rightArrowDrawable = new StateListDrawable();
		leftArrowDrawable = new StateListDrawable();
		rightArrowDrawable.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawable.but_right_4));
		rightArrowDrawable.addState(ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawable.but_right_3));
		leftArrowDrawable.addState(PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawable.but_left_4));
		leftArrowDrawable.addState(ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawable.but_left_3));
		if(useRightArrow)
		{
			arrowButton.setBackgroundDrawable(rightArrowDrawable);
		}
		else
		{
			arrowButton.setBackgroundDrawable(leftArrowDrawable);
		}
		arrowButton.setOnClickListener(new SocialToggleListener(this));
		// On a 640-pixel screen the arrow is 76 by 66 at (470, 12), just right of the tab bar.
		AbsoluteLayout.LayoutParams lp2 = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 38 / 320, 
				ViewDraw.screenWidth * 33 / 320,
				ViewDraw.screenWidth * 235 / 320,  
				ViewDraw.screenWidth *6 / 320);
		this.addView(arrowButton, lp2);

		// Built after the first showTab so setCurrentTab receives the tab the flags chose, or -1
		// when none was opened.
		tabBar = new Tab_MMO2(context);
		tabBar.setTabs(titles, -1);
		tabBar.setCurrentTab(currentTab);
		tabBar.setOnTabChangedListener(new SocialTabChangeListener(this));
		// On a 640-pixel screen the bar is 368 by 74 at (100, 22), between the close button and
		// the arrow.
		AbsoluteLayout.LayoutParams lp3 = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 184 / 320, 
				ViewDraw.screenWidth * 37 / 320, 
				ViewDraw.screenWidth * 50 / 320, 
				ViewDraw.screenWidth * 11 / 320);
		this.addView(tabBar, lp3);
	}

	/**
	 * Does nothing when asked for the tab already shown, so re-selecting a tab leaves its child
	 * untouched. Otherwise it resets currentContent, takes or lazily builds the cached child for
	 * the tab, gives it this view as listener and makes it the only child of the content area.
	 */
	protected final void showTab(int tabIndex)
	{
		if(currentTab!=tabIndex)
		{
			currentTab=tabIndex;
			currentContent=null;
			// In confirmed mode the index is ignored and the top list is always shown.
			if(World.confirmed)
			{
				if(topListView==null)
				{
					topListView=new TopListView(this.context,(short)273);
				}
				currentContent=topListView;
				if(currentContent!=null)
				{
					currentContent.setListener(this);
					contentLayout.removeAllViews();
					contentLayout.addView(currentContent);
				}
			}
			else
			{
				// An index with no case leaves currentContent null and the content area as it was.
				switch(currentTab)
				{
				case SOCIAL_TAB_ARENA:
					if(arenaView==null)
					{
						arenaView=new ArenaView(this.context,(short)562);
					}
					currentContent=arenaView;
					break;
				case SOCIAL_TAB_ONLINE_CUSTOMERSERVICE:
					if(customServiceView==null)
					{
						customServiceView=new OnlineCustomserviceView(this.context,(short)580);
					}
					currentContent=customServiceView;
					break;
				case SOCIAL_TAB_EXCHANGE:
					if (exchangeCodeView == null)
					{
						exchangeCodeView = new ExchangeCodeView(this.context, (short)578);
					}
					currentContent = exchangeCodeView;
					break;
				case SOCIAL_TAB_PROMOTION:
					if(promotionView==null)
					{
						promotionView=new PromotionView(this.context,(short)541);
					}
					currentContent=promotionView;

					break;
				case SOCIAL_TAB_FRIEND:
					if(friendListView==null)
					{
						friendListView=new PlayerListView(this.context,(short)148, 0);
					}
					currentContent=friendListView;
					break;
				case SOCIAL_TAB_FRIEND_APPLICANT:
					if(applicantListView==null)
					{
						applicantListView=new PlayerListView(this.context,(short)173, 1);
					}
					currentContent=applicantListView;
					break;
				case SOCIAL_TAB_PLAYER_SEARCH:
					if(playerSearchView==null)
					{
						playerSearchView=new PlayerSearchView(this.context,(short)149);
					}
					currentContent=playerSearchView;
					break;
				case SOCIAL_TAB_TOP_TEN:
					if(topListView==null)
					{
						topListView=new TopListView(this.context,(short)273);
					}
					currentContent=topListView;
					break;
				case SOCIAL_TAB_EMPIRE_HOME_PAGE:
					if(World.confirmed)
					{
						if(topListView==null)
						{
							topListView=new TopListView(this.context,(short)273);
						}
						currentContent=topListView;
					}
					else
					{
						if(empireHomePage==null)
						{
							empireHomePage=new EmpireHomePageView(this.context,(short)147);
						}
						currentContent=empireHomePage;
					}
					break;
				case SOCIAL_TAB_FARM_HOME_PAGE:
					if(farmHomePage==null)
					{
						farmHomePage=new FarmHomePageView(this.context, (short)151);
					}
					// The farm page starts hidden and is only made visible by showFarmInfo once
					// its data is in.
					farmHomePage.setVisibility(View.INVISIBLE);
					currentContent=farmHomePage;
					break;
				}
				if(currentContent!=null)
				{
					currentContent.setListener(this);
					contentLayout.removeAllViews();
					contentLayout.addView(currentContent);
				}
			}
		}
	}
	
	/**
	 * Acts only once the farm tab has been built. A negative id selects page 0 and any other id
	 * page 1: id -1 shows page 0, id 7 shows page 1, and the page is then made visible.
	 */
	public final void showFarmInfo(int id, Farm farm)
	{
		if(farmHomePage!=null)
		{
			if(id<0)
			{
				farmHomePage.showPage(0, farm);
			}
			else
			{
				farmHomePage.showPage(1, farm);
			}
			farmHomePage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Paints the shared background first so the current child draws over it; with no child only
	 * the background appears.
	 */
	@Override
	public final void draw(Canvas canvas, int extX, int extY, Paint paint)
	{
		ViewDraw.drawBackground(canvas, paint);
		if(currentContent!=null)
		{
			currentContent.draw(canvas, extX, extY, paint);
		}
	}
	
	/**
	 * The ranking mode is stored on the list in both modes, but setMode with the total rank and
	 * title runs only outside confirmed mode. Nothing happens before the top list has been built.
	 */
	public final void updateTopList(Vector cc, int rankingMode, int totalRank,String title,boolean isMyFarm)
	{
		if(topListView!=null)
		{
			topListView.updateList(cc, rankingMode, isMyFarm);
			if(!World.confirmed)
				topListView.setMode(rankingMode, totalRank,title);
			topListView.rankMode = rankingMode;
		}
	}
	
	/**
	 * Routes by the tab now shown rather than by the data: while the arena tab is current the
	 * models still go to the friend list. A tab with no case drops the data.
	 */
	public final void updatePlayerList(Vector<Model> cc, boolean ReplaceOrAppend)
	{
		switch(currentTab)
		{
		case SOCIAL_TAB_ARENA:
		case SOCIAL_TAB_FRIEND:
			if(friendListView!=null)
			{
				friendListView.setModels(cc, ReplaceOrAppend);
			}
			break;
		case SOCIAL_TAB_FRIEND_APPLICANT:
			if(applicantListView!=null)
			{
				applicantListView.setModels(cc, ReplaceOrAppend);
			}
			break;
		case SOCIAL_TAB_PLAYER_SEARCH:

			// A replace starts a new result list pushed onto the main view with the main view as
			// its listener, so its events skip onLayOut here; an append adds to the list made by
			// the last replace.
			if(ReplaceOrAppend)
			{
				searchResultList = new PlayerListView(context,(short)202,AndroidText.TEXT_SEARCH_RESULT);
				searchResultList.setListener(MainActivity.mainView);
				MainActivity.mainView.pushView(searchResultList);
			}
			searchResultList.setModels(cc, ReplaceOrAppend);
			break;
		}
	}

	/**
	 * Ignored until the arena tab has been opened at least once.
	 */
	public final void updateArena(Vector cc, boolean ReplaceOrAppend, int arenaPlayers, boolean interstellar)
	{
		if(arenaView!=null)
		{
			arenaView.updateList(cc, ReplaceOrAppend, arenaPlayers, interstellar);
		}
	}
	
	/**
	 * Updates nothing before the home page child exists; countries and tips are always set
	 * together.
	 */
	public final void updateHomePage(Vector<Country> countries, int[] tips, boolean showOrHideCountryAction)
	{
		if(empireHomePage!=null)
		{
			empireHomePage.setCountries(countries, showOrHideCountryAction);
			empireHomePage.updateTip(tips);
		}
	}

	/**
	 * Removes the given player from the friend list, if that list has been built.
	 */
	public final void showFriend(Model model)
	{
		if(friendListView!=null)
			friendListView.removeModel(model);
	}
	
	@Override
	public final void reload(){}
	@Override
	public final void onUpdate(){}
	/**
	 * Drops these cached children so a later switch to their tabs builds new ones; currentTab
	 * keeps its value.
	 */
	@Override
	public final void release()
	{
		arenaView=null;
		empireHomePage=null;
		friendListView=null;
		promotionView=null;
		playerSearchView=null;
		menuListView=null;
	}
	
	/**
	 * Filled in by onLayOut just before it notifies the listener, so the listener can read them
	 * through the getters during that callback; each keeps its last value until replaced.
	 */
	private Country selectedCountry=null;
	private String selectedText="";
	private Model selectedModel=null;
	private String selectedPlayerName = "";
	public int selectedFarmId = 0;

	// Translates events from the child views into this view's own event codes.
	@Override
	public final void onLayOut(MMO2LayOut source, int event)
	{
		// Events from a null source are ignored.
		if(source==null)
		{
			return;
		}
		// The case values are the same numbers passed when each child was built in showTab and
		// showMenu, and each case casts source to that child's class.
		switch(source.layoutId)
		{
		case 147:
			EmpireHomePageView eEmpireHomePage=(EmpireHomePageView)source;
			// Events 11 to 13 first save the selected country and then go out as 14 to 16; the
			// other events carry no data and only change their code.
			if(event==11)
			{
				selectedCountry=eEmpireHomePage.getSelectedCountry();
				notifyListener(14);
			}
			else if(event==12)
			{
				selectedCountry=eEmpireHomePage.getSelectedCountry();
				notifyListener(15);
			}
			else if(event==13)
			{
				selectedCountry=eEmpireHomePage.getSelectedCountry();
				notifyListener(16);
			}
			else if(event==14)
			{
				notifyListener(17);
			}
			else if(event==15)
			{
				notifyListener(18);
			}
			else if(event==16)
			{
				notifyListener(19);
			}
			else if(event==17)
			{
				notifyListener(20);
			}
			else if(event==18)
			{
				notifyListener(21);
			}
			else if(event==29)
			{
				notifyListener(29);
			}
			else if(event==30)
			{
				notifyListener(30);
			}
			else if(event==19)
			{
				notifyListener(22);
			}
			else if(event==20)
			{
				notifyListener(23);
			}
			else if (event == 21)
			{
				// The title is saved for getSelectedText before the listener hears event 24.
				selectedText = eEmpireHomePage.getTitle();
				notifyListener(24);
			}
			else if (event ==22)
			{
				notifyListener(25);
			}
			break;
		case 148:
			PlayerListView ePlayerList=(PlayerListView)source;
			// Event 12 stores the chosen model for getSelectedModel, while 13 stores the list's
			// label as the player name instead.
			if(event==11)
			{
				notifyListener(26);
			}
			else if(event==12)
			{
				selectedModel=ePlayerList.getSelectedModel();
				notifyListener(28);
			}
			else if(event==13)
			{
				selectedPlayerName=ePlayerList.getLabel();
				notifyListener(31);
			}
			break;
		case 151:
			FarmHomePageView eFarmHomePage=(FarmHomePageView)source;
			if(event==21)
			{
				// The page code is kept in the public selectedFarmId before event 33 goes out.
				selectedFarmId = eFarmHomePage.getPageCode();
				notifyListener(33);
			}
			else if(event==22)
			{
				notifyListener(34);
			}
			else if(event==23)
			{
				notifyListener(35);
			}
			else if(event==24)
			{
				notifyListener(36);
			}
			else if(event==25)
			{
				notifyListener(38);
			}
			break;
		case 190:
			ListView_MMO2 listView=(ListView_MMO2)source;
			// On event 1 the selected row index picks a code from the int array stored by
			// showMenu, sent as a one-byte request while a waiting screen shows. With menu ids {5,
			// 9}, picking row 1 sends a request built from 9. The index must lie within that
			// array.
			if(event==1)
			{
				int index=listView.getSelectedIndex();
				int[] infos=(int[])listView.getData();
				World.sendRequest(World.createRequest((byte)infos[index]));
				MainView.showWaiting(73);
			}
			break;
		case 173:
			PlayerListView ePlayerApplicantList=((PlayerListView)source);
			if(event==11)
			{
				notifyListener(27);
			}
			else if(event==12)
			{
				selectedModel=ePlayerApplicantList.getSelectedModel();
				notifyListener(37);
			}
			break;
		case 273:
			// Most top list codes pass through unchanged; only 47 and 48 are renumbered.
			if (event==42)
				notifyListener(42);
			else if (event ==43)
				notifyListener(43);
			else if (event == 44)
				notifyListener(44);
			else if (event == 45)
				notifyListener(45);
			else if (event == 500)
				notifyListener(500);
			else if (event == 600)
				notifyListener(600);
			else if (event == 46)
				notifyListener(46);
			else if (event == 47)
				notifyListener(46);
			else if (event ==48)
				notifyListener(51);
			break;
		case 541:
			// Codes 39 and 41 pass through unchanged; any other promotion event is dropped.
			if (event == 39)
				notifyListener(39);
			if (event == 41)
				notifyListener(41);

			break;
		case 578:
			// The exchange view's 42 goes out as 49, so the listener can tell it apart from the
			// top list's 42.
			if (event == 42)
				notifyListener(49);
			break;
		}
	}
	

	/**
	 * Shows a one-column list of the given texts in place of the current content, storing menuIds
	 * as the list's data so onLayOut can map a chosen row to a request. Both arrays are used by
	 * index, so menuIds needs an entry for every text that can be picked. currentTab and
	 * currentContent keep their values, so showTab for the same tab returns without removing the
	 * menu.
	 */
	public final void showMenu(String[] menuTexts, int[] menuIds)
	{
		String[][] data = new String[menuTexts.length][1];
		for(int i=0;i<menuTexts.length;i++)
		{
			data[i][0]=menuTexts[i];
		}
		menuListView=ListView_MMO2.createWithoutTitle(context, (short)190,null,data, ViewDraw.screenHeight-60);
		menuListView.setData(menuIds);
		MMO2LayOut content=menuListView;
		if(content!=null)
		{
			content.setListener(this);
			this.contentLayout.removeAllViews();
			this.contentLayout.addView(content);
		}
	}
	
	/**
	 * Returns the country saved by the last home page selection event, or null before any.
	 */
	public final Country getCountry()
	{
		return selectedCountry;
	}
	
	public final String getSelectedText()
	{
		return selectedText;
	}
	
	/**
	 * Set by either the friend list or the applicant list, whichever sent its selection last.
	 */
	public final Model getSelectedModel()
	{
		return selectedModel;
	}

	public final String getSelectedPlayerName()
	{
		return selectedPlayerName;
	}
	
	/**
	 * Rebuilds the promotion list only if that tab has already been opened.
	 */
	public final void refreshPromotion()
	{
		if(promotionView!=null)
		{
			promotionView.buildList();
		}
	}
}
