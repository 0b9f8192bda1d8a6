/*
 * Builds the country home screen as an absolute-positioned layout. Every size and position scales
 * from a 320-pixel-wide design as screenWidth*n/320. The constructor builds a top panel, whose
 * contents switchMode picks from whether the local player is already in a country, then a header
 * strip, column labels and a ListView of countries fed through EmpireListAdapter. Countries arrive
 * in pages through setCountries, which appends them to the shared countries list, decides from the
 * page size whether a "more" footer is attached, and rebinds the list. Row, icon and footer taps
 * set selectedCountry and report through notifyListener with a numeric code, while updateTip
 * rewrites the status line. When the player's kind is below World.countryOpenLevel, a translucent
 * mask with a tip covers the lower screen.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Country;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * Extends MMO2LayOut, whose draw, onUpdate, reload and release hooks are all overridden below with
 * empty bodies.
 */
public class EmpireHomePageView extends MMO2LayOut {

	/**
	 * Holds the top panel. switchMode empties it and adds one freshly built child layout, and
	 * nothing else adds to it, so only one panel is attached at a time.
	 */
	private AbsoluteLayout stateLayout = null;
	/**
	 * Current panel mode. It starts at 0, which matches neither INPUTPASSWORD nor HASCOUNTRY, so
	 * the constructor's first switchMode call always builds a panel.
	 */
	private int mode = 0;
	/**
	 * Assigned only when the INPUTPASSWORD panel is built; in HASCOUNTRY mode it stays null.
	 */
	EditText passwordField = null;
	private TextView nameView = null;
	private TextView typeView = null;
	
	/**
	 * Backing list for the rows. setCountries appends to it, and getView, the click listeners and
	 * createFooterView all read it directly rather than through the adapter.
	 */
	private ArrayList<Country> countries = new ArrayList<Country>();
	private EmpireListAdapter adapter = null;
	private View footerView = null;
	private ListView listView = null;
	/**
	 * True when the last page held exactly 20 countries; it decides whether the footer row is
	 * attached.
	 */
	private boolean hasMore = false;
	
	/**
	 * Passed to listView.setSelection after each refresh; at 0 the list scrolls back to its first
	 * row.
	 */
	int selectedIndex=0;
	
	private TextView statusView = null;
	
	/**
	 * Set by a row or icon tap just before notifyListener, so a receiver can read it back through
	 * getSelectedCountry.
	 */
	Country selectedCountry = null;
	
	String title="";
	
	//mode
	private final static int INPUTPASSWORD     = 10;
	/**
	 * Mode values for switchMode. Both differ from the initial mode of 0, so the first switch is
	 * never skipped.
	 */
	private final static int HASCOUNTRY = 11;
	
	/**
	 * Indexed by World.localPlayer.countryNation in the HASCOUNTRY panel. Slot 0 is empty, so
	 * valid values run from 0 to 7, and any other value throws ArrayIndexOutOfBoundsException.
	 */
	public String[] nationNames={
			"",
			AndroidText.nationName1,
			AndroidText.nationName2,
			AndroidText.nationName3,
			AndroidText.nationName4,
			AndroidText.nationName5,
			AndroidText.nationName6,
			AndroidText.nationName7
	};


	
	/**
	 * Slots 1 to 4 map to countryType1 through countryType4; slot 0 is not taken from AndroidText.
	 */
	public String typeNames[]={"為零",
		AndroidText.countryType1,
		AndroidText.countryType2,
		AndroidText.countryType3,
		AndroidText.countryType4
	};
	
	private Context context;
	/**
	 * Children are added in drawing order, and each later addView draws above the earlier ones.
	 * That is why the mask block comes last: it must sit on top of the list and headers.
	 */
	public EmpireHomePageView(Context context,short viewId) {	
		super(context,viewId);
		this.context = context;
		
		ViewDraw.addBackground(context, this,false);
		
		Paint paint=new Paint();
		
		ImageView image=null;
		

		
		image=new ImageView(context);
		image.setBackgroundResource(R.drawable.bg_middle);
		// On a 480x800 screen this background is 800 - 480*254/320 = 800 - 381 = 419 px tall. It
		// starts at y = 480*59/320 = 88, because the integer division drops the .5.
		addView(image,new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth,ViewDraw.screenHeight-ViewDraw.screenWidth * 254/320,0,ViewDraw.screenWidth * 59/320));
		

		
		stateLayout=new AbsoluteLayout(context);
		// The panel is 310 by 120 design units at (4, 48), which is 465x180 px at (6, 72) on a
		// 480-wide screen.
		addView(stateLayout,new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 310/320, ViewDraw.screenWidth * 120/320, ViewDraw.screenWidth * 4/320, ViewDraw.screenWidth * 48/320));
		// The panel is chosen only here, from the player's current state. World.localPlayer is
		// dereferenced, so it must be set before this view is built.
		if(World.localPlayer.isInCountry()){
			this.switchMode(HASCOUNTRY);
		}else{
			this.switchMode(INPUTPASSWORD);			
		}		
		//countries
		image=new ImageView(context);
		
		image.setBackgroundResource(R.drawable.bg_i_bar);
		addView(image,new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 310/320, ViewDraw.screenWidth * 28/320, ViewDraw.screenWidth * 5/320, ViewDraw.screenWidth * 170/320));
		paint.setTextSize(Common.titleTextSize);
		// Measures the title at the size it will be drawn so it can be centred. With centerX 240
		// and a measured width of 100, the left edge lands at 190.
		int s=ViewDraw.getTextWidth(AndroidText.countryListTitle, paint);
		
		BorderTextView tView=new BorderTextView(context,2,0,0xffffff);
		tView.setText(AndroidText.countryListTitle);
		tView.setTextSize(Common.titleTextSize);
		// -2 is WRAP_CONTENT for these layout params, so the view takes the size of its text.
		addView(tView,new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX-s/2, ViewDraw.screenWidth * 173/320));
		
		TextView textView;
		textView=new TextView(context);
		// Html.fromHtml renders the link part underlined in red. A tap anywhere in this TextView,
		// not only on the link, goes to EmpireHomeHelpLinkListener.
		textView.setText(Html.fromHtml(AndroidText.countryHelpPrefix
				+"<u><font color='#ff0000'>"+AndroidText.countryHelpLink+"</font></u>"));
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.normalTextSize);
		textView.setOnClickListener(new EmpireHomeHelpLinkListener(this));
		addView(textView, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 100/320, -2, ViewDraw.screenWidth * 8/320, ViewDraw.screenWidth * 200/320));		

		statusView=new TextView(context);
		// Starts with the normal tip; updateTip replaces this text later.
		statusView.setText(AndroidText.countryTipNormal);
		statusView.setTextColor(Color.BLACK);
		statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.normalTextSize);
		addView(statusView, new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 130/320, ViewDraw.screenWidth * 200/320));
		
		textView=new TextView(context);
		textView.setText(Common.getString(RClassReader.strings.LEVEL_MONSTER));
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.normalTextSize);
		addView(textView, new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 200/320, ViewDraw.screenWidth * 200/320));
		
		textView=new TextView(context);
		textView.setText(AndroidText.countryIconColumn);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.normalTextSize);
		addView(textView, new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 279/320, ViewDraw.screenWidth * 200/320));	
		
		// The adapter wraps the still empty countries list, so no rows appear until setCountries
		// is called.
		adapter=new EmpireListAdapter(context,countries);
		footerView=createFooterView();
		
    	listView=new ListView(context);
    	// Keeps focus on the list itself instead of the clickable views inside each row.
    	listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    	listView.setDividerHeight(0);
    	listView.setCacheColorHint(0xff888888);
    	// The footer is added before setAdapter, the order older Android versions require for a
    	// footer to be accepted.
    	listView.addFooterView(footerView);
    	// hasMore is still false at this point, so the footer starts hidden until setCountries
    	// decides whether more pages exist.
    	if(!hasMore){
    		footerView.setVisibility(View.INVISIBLE);
    	}
    	listView.setAdapter(adapter);
    	listView.setOnScrollListener(new EmpireHomeScrollListener(this));
    	// The list starts at design y 227 and is screenHeight - screenWidth*230/320 tall, so its
    	// bottom edge stops 3 design units above the screen bottom.
    	addView(listView,new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 308/320,ViewDraw.screenHeight-ViewDraw.screenWidth * 230/320,ViewDraw.screenWidth * 6/320, ViewDraw.screenWidth * 227/320));		
    
		// Checked once at construction, so the mask stays until this view is rebuilt, even if the
		// player's kind rises meanwhile.
		if(World.localPlayer!=null && World.localPlayer.kind < World.countryOpenLevel){	    	
	    	image=new ImageView(context);
	    	image.setImageResource(R.drawable.bg);
	    	// An alpha of 160 out of 255 leaves the list and headers beneath partly visible.
	    	image.setAlpha(160);
	    	// The mask is clickable and stacked above the list, so taps in the covered area reach
	    	// this listener instead of the rows.
	    	image.setOnClickListener(new EmpireHomeMaskClickListener(this));
	    	addView(image,new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth,ViewDraw.screenHeight - ViewDraw.screenWidth * 59/320,0,ViewDraw.screenWidth * 53/320));
	    	
	    	//border
	    	image=new ImageView(context);
			image.setBackgroundResource(R.drawable.bg_33);
			image.setOnClickListener(new EmpireHomeFrameClickListener(this));
	    	addView(image,new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 320/320,ViewDraw.screenWidth * 300/320,0,ViewDraw.screenWidth * 100/320));
	    	
	    	tView = new BorderTextView(context,5,0,0xf3b716);
	    	// The tip string takes World.countryOpenLevel as its format argument.
	    	tView.setText(Common.getString(RClassReader.strings.OPEN_LEVEL_TIPS,World.countryOpenLevel));
			tView.setTextSize(Common.tipTextSize);
			tView.setOnClickListener(new EmpireHomeTipClickListener(this));
	    	// -1 is MATCH_PARENT, so the tip fills the parent from its offset onward.
	    	addView(tView, new AbsoluteLayout.LayoutParams(-1, -1, ViewDraw.screenWidth * 10/320, ViewDraw.screenWidth * 360/320));	
		}
	}
	
	/**
	 * Rebuilds the top panel only when the requested mode differs from the current one. The panel
	 * is built in full into a new AbsoluteLayout first; only then is stateLayout emptied and given
	 * the new layout, which drops the old views and their listeners. A value other than the two
	 * constants leaves an empty layout in place.
	 */
	private void switchMode(int mode){
		if(this.mode!=mode){
			this.mode=mode; 
			AbsoluteLayout layout=new AbsoluteLayout(context);
			TextView view=null;
			switch(this.mode){

			// Password panel: a prompt, the password field with the create button beside it, and a
			// second row of two buttons.
			case INPUTPASSWORD:{//need input password  
				
				view=new TextView(context);
				view.setText(AndroidText.passwordPrompt);
				view.setTextColor(Color.BLACK);
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.normalTextSize);
				layout.addView(view,new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 300/320, ViewDraw.screenWidth * 43/320, ViewDraw.screenWidth * 6/320, ViewDraw.screenWidth * 8/320));

				this.passwordField=new EditText(context);
				this.passwordField.setBackgroundResource(R.drawable.input_pw);
				this.passwordField.setHint(AndroidText.passwordHint);
				this.passwordField.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.normalTextSize);
				this.passwordField.setSingleLine();
				this.passwordField.setPadding(ViewDraw.screenWidth * 8/320, 0, ViewDraw.screenWidth * 8/320, 0);
				this.passwordField.setGravity(Gravity.LEFT|Gravity.CENTER);
				// IME_ACTION_DONE shows a Done key on the soft keyboard instead of a next-field
				// key.
				this.passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
				
				// The field spans design x 15 to 223, which leaves room for the 74-wide create
				// button placed at x 230.
				AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 208/320, ViewDraw.screenWidth * 30/320, ViewDraw.screenWidth * 15/320, ViewDraw.screenWidth * 50/320);
				layout.addView(this.passwordField,param);
				
				// The pressed entry is added before the plain enabled one because a
				// StateListDrawable uses the first entry that matches. A pressed button also
				// matches ENABLED_STATE_SET, so the reverse order would never show the pressed
				// image.
				StateListDrawable stateDrawable = new StateListDrawable();
				stateDrawable.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_22_2));
				stateDrawable.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_22_1));
				
				Button button=new Button(context);
				button.setTextColor(Color.BLACK);
				button.setText (Common.getString(RClassReader.strings.CREATE_COUNTRY_MENU));
				
				button.setPadding(0, 0, 0, 0);
				button.setBackgroundDrawable(stateDrawable);
				button.setGravity(Gravity.CENTER);
				button.setOnClickListener(new EmpireCreateCountryListener(this));
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.normalTextSize);	
				layout.addView(button,new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 74/320, ViewDraw.screenWidth * 32/320,ViewDraw.screenWidth * 230/320,ViewDraw.screenWidth * 50/320));
				
				// Each button gets its own new StateListDrawable, which keeps each button's
				// pressed state separate.
				stateDrawable = new StateListDrawable();
				stateDrawable.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_2));
				stateDrawable.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_1));
				button=new Button(context);
				button.setBackgroundDrawable(stateDrawable);
				button.setPadding(0, 0, 0, 0);
				button.setGravity(Gravity.CENTER);
				button.setTextColor(Color.BLACK);
				button.setText (Common.getString(RClassReader.strings.COUNTRY_WAR_LIST));
				button.setOnClickListener(new EmpireWarListListener(this));
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.normalTextSize);	
				// Second row at design y 86: the war list button sits at x 10 and the world war
				// button at x 100, each 78 wide.
				layout.addView(button,new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 78/320, ViewDraw.screenWidth * 32/320,ViewDraw.screenWidth * 10/320,ViewDraw.screenWidth * 86/320));
				
				stateDrawable = new StateListDrawable();
				stateDrawable.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_2));
				stateDrawable.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_1));
				button=new Button(context);
				button.setBackgroundDrawable(stateDrawable);
				button.setPadding(0, 0, 0, 0);
				button.setGravity(Gravity.CENTER);
				button.setTextColor(Color.BLACK);
				button.setText (Common.getString(RClassReader.strings.WORLD_WAR));
				button.setOnClickListener(new EmpireWorldWarListener(this));
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.normalTextSize);	
				layout.addView(button,new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 78/320, ViewDraw.screenWidth * 32/320,ViewDraw.screenWidth * 100/320,ViewDraw.screenWidth * 86/320));
				break;
			}			
			// Country panel: three column labels, then the player's country name, nation and icon,
			// then a 4 by 2 grid of 78-wide menu buttons at x 0, 78, 156 and 234 and at y 50 and
			// 86.
			case HASCOUNTRY:{//player already has a country
				
				view=new TextView(context);
				view.setText(AndroidText.countryNameColumn);
				view.setTextColor(Color.BLACK);
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.infoTextSize);
				layout.addView(view,new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 4/320, ViewDraw.screenWidth * 3/320));
				
				view=new TextView(context);
				view.setText(AndroidText.countryTypeColumn);
				view.setTextColor(Color.BLACK);
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.infoTextSize);
				layout.addView(view,new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 192/320, ViewDraw.screenWidth * 3/320));
				
				view=new TextView(context);
				view.setText(AndroidText.countryIconColumn);
				view.setTextColor(Color.BLACK);
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.infoTextSize);
				layout.addView(view,new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 275/320, ViewDraw.screenWidth * 3/320));
				
				
				
				nameView=new TextView(context);
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.infoTextSize);
				nameView.setTextColor(Color.RED);
				// The name is wrapped in HTML underline tags so it reads as a link; taps on it go
				// to EmpireCountryNameListener.
				String text = "<u>    " + World.localPlayer.countryName + "    </u>";
				nameView.setGravity(Gravity.CENTER);
				nameView.setText(Html.fromHtml(text));
				nameView.setSingleLine();
				nameView.setOnClickListener(new EmpireCountryNameListener(this));
				AbsoluteLayout.LayoutParams param=new AbsoluteLayout.LayoutParams(-2,-2,ViewDraw.screenWidth * 4/320,ViewDraw.screenWidth * 22/320);
				layout.addView(nameView,param);
				
				
				typeView=new TextView(context);
				typeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.infoTextSize);
				typeView.setTextColor(Color.rgb(112, 14, 61));
				typeView.setGravity(Gravity.CENTER);
				// countryNation must be between 0 and 7; see nationNames.
				typeView.setText(nationNames[World.localPlayer.countryNation]);
				
				param=new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 52/320, ViewDraw.screenWidth * 14/320,ViewDraw.screenWidth * 179/320,ViewDraw.screenWidth * 22/320);
				layout.addView(typeView,param);
				
				ImageView iView=null;
				
				iView=new ImageView(context);
				iView.setImageResource(R.drawable.icon_9);
				iView.setOnClickListener(new EmpireCountryIconListener(this));
				layout.addView(iView,new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 44/320, ViewDraw.screenWidth * 21/320, ViewDraw.screenWidth * 264/320, ViewDraw.screenWidth * 25/320));
				
				StateListDrawable stateDrawable = new StateListDrawable();
				stateDrawable.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21_2));
				stateDrawable.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21_1));
				Button button=new Button(context);
				button.setBackgroundDrawable(stateDrawable);
				button.setPadding(0, 0, 0, 0);
				button.setGravity(Gravity.CENTER);
				button.setTextColor(Color.BLACK);
				button.setText (AndroidText.countryMenuItem1);
				button.setOnClickListener(new EmpireMenuItem1Listener(this));
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.normalTextSize);	
				// Item 1 starts the top row at x 0. Items 1 and 5, the first in each row, use the
				// but_21 images, while the others use but_21a.
				layout.addView(button,new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 78/320, ViewDraw.screenWidth * 32/320,0,ViewDraw.screenWidth * 50/320));
				
				stateDrawable = new StateListDrawable();
				stateDrawable.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_2));
				stateDrawable.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_1));
				button=new Button(context);
				button.setBackgroundDrawable(stateDrawable);
				button.setPadding(0, 0, 0, 0);
				button.setGravity(Gravity.CENTER);
				button.setTextColor(Color.BLACK);
				button.setText (AndroidText.countryMenuItem2);
				button.setOnClickListener(new EmpireMenuItem2Listener(this));
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.normalTextSize);	
				layout.addView(button,new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 78/320, ViewDraw.screenWidth * 32/320,ViewDraw.screenWidth * 78/320,ViewDraw.screenWidth * 50/320));
				

				stateDrawable = new StateListDrawable();
				stateDrawable.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_2));
				stateDrawable.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_1));
				button=new Button(context);
				button.setBackgroundDrawable(stateDrawable);
				button.setPadding(0, 0, 0, 0);
				button.setGravity(Gravity.CENTER);
				button.setTextColor(Color.BLACK);
				button.setText (AndroidText.countryMenuItem3);
				button.setOnClickListener(new EmpireMenuItem3Listener(this));
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.normalTextSize);	
				layout.addView(button,new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 78/320, ViewDraw.screenWidth * 32/320,ViewDraw.screenWidth * 156/320,ViewDraw.screenWidth * 50/320));
				

				stateDrawable = new StateListDrawable();
				stateDrawable.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_2));
				stateDrawable.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_1));
				button=new Button(context);
				button.setBackgroundDrawable(stateDrawable);
				button.setPadding(0, 0, 0, 0);
				button.setGravity(Gravity.CENTER);
				button.setTextColor(Color.BLACK);
				button.setText (AndroidText.countryMenuItem4);
				button.setOnClickListener(new EmpireMenuItem4Listener(this));
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.normalTextSize);	
				layout.addView(button,new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 78/320, ViewDraw.screenWidth * 32/320,ViewDraw.screenWidth * 234/320,ViewDraw.screenWidth * 50/320));
				
				
				stateDrawable = new StateListDrawable();
				stateDrawable.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21_2));
				stateDrawable.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21_1));
				button=new Button(context);
				button.setBackgroundDrawable(stateDrawable);
				button.setPadding(0, 0, 0, 0);
				button.setGravity(Gravity.CENTER);
				button.setTextColor(Color.BLACK);
				button.setText (AndroidText.countryMenuItem5);
				button.setOnClickListener(new EmpireMenuItem5Listener(this));
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.normalTextSize);	
				// Item 5 starts the second row at y 86, below item 1.
				layout.addView(button,new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 78/320, ViewDraw.screenWidth * 32/320,0,ViewDraw.screenWidth * 86/320));
				
				stateDrawable = new StateListDrawable();
				stateDrawable.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_2));
				stateDrawable.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_1));
				button=new Button(context);
				button.setBackgroundDrawable(stateDrawable);
				button.setPadding(0, 0, 0, 0);
				button.setGravity(Gravity.CENTER);
				button.setTextColor(Color.BLACK);
				button.setText (AndroidText.countryMenuItem6);
				button.setOnClickListener(new EmpireMenuItem6Listener(this));
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.normalTextSize);	
				layout.addView(button,new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 78/320, ViewDraw.screenWidth * 32/320,ViewDraw.screenWidth * 78/320,ViewDraw.screenWidth * 86/320));
				
				stateDrawable = new StateListDrawable();
				stateDrawable.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_2));
				stateDrawable.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_1));
				button=new Button(context);
				button.setBackgroundDrawable(stateDrawable);
				button.setPadding(0, 0, 0, 0);
				button.setGravity(Gravity.CENTER);
				button.setTextColor(Color.BLACK);
				button.setText (AndroidText.countryMenuItem7);
				button.setOnClickListener(new EmpireMenuItem7Listener(this));
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.normalTextSize);	
				layout.addView(button,new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 78/320, ViewDraw.screenWidth * 32/320,ViewDraw.screenWidth * 156/320,ViewDraw.screenWidth * 86/320));
				
				stateDrawable = new StateListDrawable();
				stateDrawable.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_2));
				stateDrawable.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_1));
				button=new Button(context);
				button.setBackgroundDrawable(stateDrawable);
				button.setPadding(0, 0, 0, 0);
				button.setGravity(Gravity.CENTER);
				button.setTextColor(Color.BLACK);
				button.setText (AndroidText.countryMenuItem8);
				button.setOnClickListener(new EmpireMenuItem8Listener(this));
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.normalTextSize);	
				layout.addView(button,new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 78/320, ViewDraw.screenWidth * 32/320,ViewDraw.screenWidth * 234/320,ViewDraw.screenWidth * 86/320));
				
				break;
			}		
			}
			// The old panel is removed only after the new one is complete, so stateLayout is never
			// left half-filled.
			stateLayout.removeAllViews();
			stateLayout.addView(layout);
		}
	}
	
	/**
	 * Builds the "more" row with the same stripe images as the list rows. The stripe is chosen
	 * from countries.size() because the footer sits just after the last row. With 20 countries it
	 * takes position 20, which is even, so it uses list_2_2 like row 0; with 7 countries it uses
	 * list_2_1. The choice is fixed when the footer is built, which is why setCountries builds a
	 * new one whenever the count changes.
	 */
	private View createFooterView(){
		StateListDrawable stateDrawable = new StateListDrawable();
		if(countries.size()%2==0){
			stateDrawable.addState(View.PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.list_2_3));
			stateDrawable.addState(View.ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.list_2_2));
		}else{
			stateDrawable.addState(View.PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.list_2_3));
			stateDrawable.addState(View.ENABLED_STATE_SET, this.getResources().getDrawable(R.drawable.list_2_1));
		}
		TextView tView = new TextView(context);
		tView.setBackgroundDrawable(stateDrawable);
		tView.setText(AndroidText.countryListMore);
		tView.setTextColor(Color.BLACK);
		tView.setPadding(ViewDraw.screenWidth * 4/320, ViewDraw.screenWidth * 4/320, ViewDraw.screenWidth * 4/320, ViewDraw.screenWidth * 4/320);
		tView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.footerTextSize);
		tView.setGravity(Gravity.CENTER);
		// A tap on the footer goes to EmpireListFooterListener.
		tView.setOnClickListener(new EmpireListFooterListener(this));
		return tView;
	}
	
	public final Country getSelectedCountry(){
		return selectedCountry;
	}
	/**
	 * Attached to each row's icon. The index is fixed when the row is bound and looked up in
	 * countries on tap. selectedCountry is set before code 12 is sent, so the receiver can read it
	 * through getSelectedCountry.
	 */
	final class DetailClickListener implements View.OnClickListener
	{

		private int index;
		DetailClickListener(int index){
			this.index = index;
		}
		public final void onClick(View v)
		{
			selectedCountry = countries.get(this.index);
			notifyListener(12);
		}
	}

	/**
	 * Attached to each whole row. A tap within range selects that country, scrolls the list to it
	 * and sends code 11. An index at or past countries.size() sends code 14 and leaves
	 * selectedCountry unchanged.
	 */
	final class CountryClickListener implements View.OnClickListener
	{
		private int index;
		CountryClickListener(int index){
			this.index = index;
		}
		public final void onClick(View v)
		{
			if(index < countries.size()){
				selectedCountry = countries.get(this.index);	
				listView.setSelection(this.index);
				notifyListener(11);
			}else{
				notifyListener(14);
			}
		}
	}
	/**
	 * Nothing is drawn here; every visible part of this screen is a child view.
	 */
	@Override
	public final void draw(Canvas g, int x, int y,Paint paint) {
	}
	
	/**
	 * Caches one row's views in the row's tag, so a recycled row can be rebound without searching
	 * its children.
	 */
	static final class ItemHolder{
		AbsoluteLayout rowLayout;
		TextView nameView;
		TextView goldView;
		TextView powerView;
		ImageView iconView;
	}
	/**
	 * ArrayAdapter reports its count from the list given to the constructor, while getView reads
	 * the outer countries field. The two hold the same elements because setCountries hands each
	 * new adapter a copy of countries.
	 */
	public class EmpireListAdapter extends ArrayAdapter<Country> {
		public ItemHolder holder = null;

		public EmpireListAdapter(Context context, List<Country> objects) {
			super(context, 0,objects);
		}

		/**
		 * The first time a row is needed (convertView null), it is built and its ItemHolder is
		 * stored as the tag; later calls take the holder from the tag. Every call then resets the
		 * stripe, texts, text size and both listeners, because a recycled row may have shown
		 * another country. Positions outside countries return null.
		 */
		public View getView(int position, View convertView,ViewGroup parent) {
			if(countries==null)
				return null;
			if(position < 0 || position >= countries.size())
				return null;
			Country country = countries.get(position);
			View view = convertView;
			if(view==null)
			{
				holder = new ItemHolder();
				AbsoluteLayout layout = new AbsoluteLayout(context);
				view = layout;
				holder.rowLayout = layout;
				
				TextView textView=new TextView(context);
				textView.setTextColor(Color.rgb(58, 42, 16));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.normalTextSize);
				textView.setPadding(0, 0, 0, 0);
				textView.setGravity(Gravity.CENTER);
				layout.addView(textView,new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth * 5/320, ViewDraw.screenWidth * 0/320));
				holder.nameView = textView;
				textView=new TextView(context);
				textView.setTextColor(Color.rgb(112, 14, 61));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.normalTextSize);
				textView.setPadding(0, 0, 0, 0);
				textView.setGravity(Gravity.CENTER);
				layout.addView(textView,new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 60/320, ViewDraw.screenWidth * 18/320, ViewDraw.screenWidth * 181/320, ViewDraw.screenWidth * 0/320));
				holder.goldView = textView;
				textView=new TextView(context);
				textView.setTextColor(Color.rgb(112, 14, 61));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.normalTextSize);
				textView.setPadding(0, 0, 0, 0);
				textView.setGravity(Gravity.CENTER);
				layout.addView(textView,new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 60/320, ViewDraw.screenWidth * 18/320, ViewDraw.screenWidth * 108/320, ViewDraw.screenWidth * 0/320));
				holder.powerView = textView;				
				
				ImageView iView=new ImageView(context);		
				iView.setImageResource(R.drawable.icon_9);
		
				layout.addView(iView,new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 44/320, ViewDraw.screenWidth * 21/320, ViewDraw.screenWidth * 264/320, ViewDraw.screenWidth * 0/320));
				holder.iconView = iView;
				// The top and bottom padding of 5 design units spaces the rows, since the list has
				// no dividers.
				layout.setPadding(0, ViewDraw.screenWidth * 5/320, 0, ViewDraw.screenWidth * 5/320);
				view.setTag(holder);
			}
			else
			{
				holder = (ItemHolder)view.getTag();
			}
			StateListDrawable stateDrawable = new StateListDrawable();
			// Even positions use list_2_2 and odd positions list_2_1, so rows alternate; both
			// switch to list_2_3 while pressed.
			if(position%2==0){
				stateDrawable.addState(pressedEnabledStates, getResources().getDrawable(R.drawable.list_2_3));
				stateDrawable.addState(enabledStates, getResources().getDrawable(R.drawable.list_2_2));
			}else{
				stateDrawable.addState(pressedEnabledStates, getResources().getDrawable(R.drawable.list_2_3));
				stateDrawable.addState(enabledStates, getResources().getDrawable(R.drawable.list_2_1));
			}
			holder.rowLayout.setBackgroundDrawable(stateDrawable);
			
			holder.nameView.setText(country.name);

			// Names longer than 15 characters drop to smallTextSize. The else branch restores the
			// normal size because the row may be recycled from a long name.
			if(country.name.length()>15){
				holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.smallTextSize);	
			}else{				
				holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.normalTextSize);	
			}
			// diplomacy is cast to int, so any fraction is dropped before it is shown in bold in
			// goldView. garrison is shown in bold in powerView.
			holder.goldView.setText(Html.fromHtml("<b>"+(int)country.diplomacy+"</b>"));
			holder.powerView.setText(Html.fromHtml("<b>"+country.garrison+"</b>"));
			// New listeners carry the current position and replace those left from the row's
			// previous use.
			holder.iconView.setOnClickListener(new DetailClickListener(position));
			holder.rowLayout.setOnClickListener(new CountryClickListener(position));
			return view;
		}
		
	}
	
	
	/**
	 * Appends one page of countries, clearing the list first when reset is true, then rebuilds the
	 * footer and adapter. A page of exactly 20 sets hasMore; any other size, including 0, clears
	 * it. For example, a first page of 20 gives 20 rows and a footer, and a next page of 7 with
	 * reset false gives 27 rows and no footer.
	 */
	public final void setCountries(Vector<Country> countryList,boolean reset){
		if(reset){
			countries.clear();		
		}
		int size = countryList.size();	
		for(int i=0;i<size;i++){
			countries.add(countryList.get(i));
		}
		// a full page of 20 means more countries may follow
		if(size==20){
			hasMore = true;
		}else
			hasMore = false;
		boolean hasMore=this.hasMore;
		// The old footer is always removed. A new one is built only when more may follow, so its
		// stripe matches the new count.
		listView.removeFooterView(footerView);
    	if(hasMore){
    		footerView=createFooterView();
			listView.addFooterView(footerView);
    	}
		// ArrayList.clone makes a shallow copy, so appending to countries later does not change
		// the adapter's count until the next setCountries call. Setting the new adapter also makes
		// the list pick up the current footer.
		List<Country> countries = (List<Country>)this.countries.clone();
    	adapter=new EmpireListAdapter(context,countries);
		listView.setAdapter(adapter);
		// Scrolls to selectedIndex after every refresh, including appended pages.
		listView.setSelection(selectedIndex);
	}
	
	/**
	 * Only status[0] is read. Values 2 and 4 get their own tips, 1, 3, 5 and 6 get the normal tip,
	 * and any other value clears the status line to an empty string. An empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final void updateTip(int[] status){
		String text="";
		switch(status[0]){
		case 1:
			text = AndroidText.countryTipNormal;
			break;
		case 2:
			text=AndroidText.countryTipState2;
			break;
		case 3:
			text = AndroidText.countryTipNormal;
			break;
		case 4:
			text=AndroidText.countryTipState4;
			break;
		case 5:
			text = AndroidText.countryTipNormal;
			break;
		case 6:
			text = AndroidText.countryTipNormal;
			break;			
		}
		statusView.setText(text);
	}
	public final String getTitle() {
		return title;
	}
	@Override
	public final void onUpdate() {
		
	}
	@Override
	public final void reload() {
		
	}
	@Override
	public final void release() {
		
	}

}
