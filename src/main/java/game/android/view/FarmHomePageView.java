/*
 * Builds and swaps in one of two screens for this layout. Each screen is built on a fresh
 * AbsoluteLayout that replaces all current children. Code 0 builds a five-tab page. The selected
 * tab index, selectedTab_, picks a row from three parallel tables: title and description text,
 * four item icons, and four item labels. Code 1 builds a farm info page, filled from the label and
 * value arrays of a Farm object. Tab and button clicks go to listener objects that receive this
 * view. refreshTabs and getPageCode both read selectedTab_, so the tab page must be built before
 * refreshTabs runs.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ddle.qihoo.R;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Farm;
import game.android.main.ViewDraw;

/**
 * Draws nothing itself: draw, reload, onUpdate and release are empty, and all visible content
 * comes from the child views added by showPage.
 */
public class FarmHomePageView extends MMO2LayOut {

    // layout
    private Button[]    tabButtons_    = null;
    /**
     * One marker per tab, placed inside its button's area. refreshTabs keeps only the selected
     * tab's marker visible and hides the other four.
     */
    private ImageView[] tabMarkers_    = null;
    private TextView    titleText_     = null;
    private TextView    descriptionText_ = null;
    /**
     * Four fixed icon slots. Their images are swapped in place by refreshTabs from the
     * itemIconIds_ row of the selected tab, so the views are never recreated on a tab change.
     */
    private ImageView[] itemIcons_     = null;
    private TextView[]  itemCounts_    = null;
    // state
    int selectedTab_ = 0;
    // info display
    private TextView    ownerText_     = null;
    private TextView    moneyText_     = null;
    /**
     * Four guard rows on the info page. Their text comes from labels[2] to labels[5], each with
     * its first two characters removed.
     */
    private TextView[]  guardNames_    = null;
    private ImageView[] guardIcons_    = null;
    private TextView[]  guardDetails_  = null;
    private TextView    guardStatusText_ = null;
    private TextView    timeLeftText_  = null;
    /** One row per tab, the icons of itemNames_'s goods: Fish, Timber, Ore, Grain each an image of its own. */
    private int[][] itemIconIds_ = {
            {R.drawable.farm_fish, R.drawable.farm_timber, R.drawable.farm_grain, R.drawable.farm_ore},
            {R.drawable.farm_ore, R.drawable.farm_ore, R.drawable.farm_ore, R.drawable.farm_timber},
            {R.drawable.farm_grain, R.drawable.farm_grain, R.drawable.farm_grain, R.drawable.farm_fish},
            {R.drawable.farm_timber, R.drawable.farm_timber, R.drawable.farm_timber, R.drawable.farm_ore},
            {R.drawable.farm_fish, R.drawable.farm_fish, R.drawable.farm_fish, R.drawable.farm_grain}
    };
    /**
     * One row per tab, indexed by selectedTab_. Column 0 is the title shown in titleText_ and
     * column 1 is the body shown in descriptionText_. It must keep five rows, one for each entry
     * in tabButtons_.
     */
    private String[][] tabDescriptions_ = {
            {AndroidText.FARM_TAB_NAME_0 + AndroidText.FARM_LABEL, AndroidText.FARM_TAB_DESC_0},
            {AndroidText.FARM_TAB_NAME_1 + AndroidText.FARM_LABEL, AndroidText.FARM_TAB_DESC_1},
            {AndroidText.FARM_TAB_NAME_2 + AndroidText.FARM_LABEL, AndroidText.FARM_TAB_DESC_2},
            {AndroidText.FARM_TAB_NAME_3 + AndroidText.FARM_LABEL, AndroidText.FARM_TAB_DESC_3},
            {AndroidText.FARM_TAB_NAME_4 + AndroidText.FARM_LABEL, AndroidText.FARM_TAB_DESC_4}
    };

    /**
     * Item names per tab, paired by position with the same row and column of itemIconIds_. For
     * example, tab 0 slot 2 shows the third icon of row 0 beside the third name of row 0.
     */
    private String[][] itemNames_ = {
            {AndroidText.FARM_MATERIAL_1, AndroidText.FARM_MATERIAL_2, AndroidText.FARM_MATERIAL_4, AndroidText.FARM_MATERIAL_3},
            {AndroidText.FARM_MATERIAL_3, AndroidText.FARM_MATERIAL_3, AndroidText.FARM_MATERIAL_3, AndroidText.FARM_MATERIAL_2},
            {AndroidText.FARM_MATERIAL_4, AndroidText.FARM_MATERIAL_4, AndroidText.FARM_MATERIAL_4, AndroidText.FARM_MATERIAL_1},
            {AndroidText.FARM_MATERIAL_2, AndroidText.FARM_MATERIAL_2, AndroidText.FARM_MATERIAL_2, AndroidText.FARM_MATERIAL_3},
            {AndroidText.FARM_MATERIAL_1, AndroidText.FARM_MATERIAL_1, AndroidText.FARM_MATERIAL_1, AndroidText.FARM_MATERIAL_4}
    };

    /**
     * Kept so the page builders can create views long after construction, because showPage may be
     * called many times.
     */
    private Context context;

    /**
     * Builds no views; nothing is shown until showPage is called with a page code.
     */
    public FarmHomePageView(Context c, short num) {
        super(c, num);
        this.context = c;
    }

    /**
     * Lays out the tab page with fixed pixel positions. Tabs 0 to 2 sit in one row at y 84, at x
     * 16, 113 and 210 (97 apart). Tabs 3 and 4 sit in a second row at y 125, at x 68 and 175. Each
     * marker is offset from its button by x+60 and y+16, for example 16+60=76 and 84+16=100 for
     * tab 0.
     */
    private void buildTabs(AbsoluteLayout l) {

        ImageView iv = new ImageView(this.context);
        iv.setBackgroundResource(R.drawable.bg_farm_1_bar);

        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(320, 98, 0, 75);
        l.addView(iv, params);

        /** title */
        BorderTextView tv = new BorderTextView(this.context, 3, 0, 0xFFFFFF);
        tv.setText(AndroidText.FARM_HOME_TITLE);
        tv.setTextSize(14);
        // A size of -2 is the Android WRAP_CONTENT value, so the title takes the size of its text.
        AbsoluteLayout.LayoutParams params2 = new AbsoluteLayout.LayoutParams(-2, -2, 8, 60);
        l.addView(tv, params2);

        /** tabs */
        tabButtons_ = new Button[5];
        tabMarkers_ = new ImageView[5];
        // 1
        StateListDrawable bkg = new StateListDrawable();
        tabButtons_[0] = new Button(this.context);
        tabButtons_[0].setBackgroundDrawable(bkg);
        tabButtons_[0].setTextSize(16);
        tabButtons_[0].setPadding(20, 0, 0, 0);
        tabButtons_[0].setGravity(Gravity.CENTER);
        tabButtons_[0].setTextColor(Color.rgb(231, 225, 203));
        tabButtons_[0].setText(AndroidText.FARM_TAB_NAME_0);
        AbsoluteLayout.LayoutParams params21 = new AbsoluteLayout.LayoutParams(91, 39, 16, 84);
        l.addView(tabButtons_[0], params21);

        tabMarkers_[0] = new ImageView(this.context);
        tabMarkers_[0].setImageResource(R.drawable.choice_0);
        AbsoluteLayout.LayoutParams params22 = new AbsoluteLayout.LayoutParams(26, 20, 76, 100);
        l.addView(tabMarkers_[0], params22);
        // The listener receives this view so a click can reach this object's tab state.
        tabButtons_[0].setOnClickListener(new FarmHomePageTab0ClickListener(this));

        // 2
        StateListDrawable bkg2 = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, in the order added. The
        // selected state comes first, so a selected tab shows icon_mine2 even when it is not
        // pressed. The plain enabled state comes last as the fallback, because it also matches
        // selected or pressed buttons and would hide them if listed earlier.
        bkg2.addState(View.SELECTED_STATE_SET, this.context.getResources().getDrawable(R.drawable.icon_mine2));
        bkg2.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.icon_mine2));
        bkg2.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.icon_mine1));

        tabButtons_[1] = new Button(this.context);
        tabButtons_[1].setBackgroundDrawable(bkg2);
        tabButtons_[1].setTextSize(16);
        tabButtons_[1].setPadding(20, 0, 0, 0);
        tabButtons_[1].setGravity(Gravity.CENTER);
        tabButtons_[1].setTextColor(Color.rgb(231, 225, 203));
        tabButtons_[1].setText(AndroidText.FARM_TAB_NAME_1);
        AbsoluteLayout.LayoutParams params31 = new AbsoluteLayout.LayoutParams(91, 39, 113, 84);
        l.addView(tabButtons_[1], params31);

        tabMarkers_[1] = new ImageView(this.context);
        tabMarkers_[1].setImageResource(R.drawable.choice_0);
        AbsoluteLayout.LayoutParams params32 = new AbsoluteLayout.LayoutParams(26, 20, 173, 100);
        l.addView(tabMarkers_[1], params32);
        tabButtons_[1].setOnClickListener(new FarmHomePageTab1ClickListener(this));

        // 3
        StateListDrawable bkg3 = new StateListDrawable();

        tabButtons_[2] = new Button(this.context);
        tabButtons_[2].setBackgroundDrawable(bkg3);
        tabButtons_[2].setTextSize(16);
        tabButtons_[2].setPadding(20, 0, 0, 0);
        tabButtons_[2].setGravity(Gravity.CENTER);
        tabButtons_[2].setTextColor(Color.rgb(231, 225, 203));
        tabButtons_[2].setText(AndroidText.FARM_TAB_NAME_2);
        AbsoluteLayout.LayoutParams params41 = new AbsoluteLayout.LayoutParams(91, 39, 210, 84);
        l.addView(tabButtons_[2], params41);

        tabMarkers_[2] = new ImageView(this.context);
        tabMarkers_[2].setImageResource(R.drawable.choice_0);
        AbsoluteLayout.LayoutParams params42 = new AbsoluteLayout.LayoutParams(26, 20, 270, 100);
        l.addView(tabMarkers_[2], params42);
        tabButtons_[2].setOnClickListener(new FarmHomePageTab2ClickListener(this));

        // 4
        StateListDrawable bkg4 = new StateListDrawable();
        // The same state order as tab 1: selected and pressed both show icon_wood2, and anything
        // else that is enabled shows icon_wood1.
        bkg4.addState(View.SELECTED_STATE_SET, this.context.getResources().getDrawable(R.drawable.icon_wood2));
        bkg4.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.icon_wood2));
        bkg4.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.icon_wood1));

        tabButtons_[3] = new Button(this.context);
        tabButtons_[3].setBackgroundDrawable(bkg4);
        tabButtons_[3].setTextSize(16);
        tabButtons_[3].setPadding(20, 0, 0, 0);
        tabButtons_[3].setGravity(Gravity.CENTER);
        tabButtons_[3].setTextColor(Color.rgb(231, 225, 203));
        tabButtons_[3].setText(AndroidText.FARM_TAB_NAME_3);
        AbsoluteLayout.LayoutParams params51 = new AbsoluteLayout.LayoutParams(91, 39, 68, 125);
        l.addView(tabButtons_[3], params51);

        tabMarkers_[3] = new ImageView(this.context);
        tabMarkers_[3].setImageResource(R.drawable.choice_0);
        AbsoluteLayout.LayoutParams params52 = new AbsoluteLayout.LayoutParams(26, 20, 128, 141);
        l.addView(tabMarkers_[3], params52);
        tabButtons_[3].setOnClickListener(new FarmHomePageTab3ClickListener(this));

        // 5
        StateListDrawable bkg5 = new StateListDrawable();

        tabButtons_[4] = new Button(this.context);
        tabButtons_[4].setBackgroundDrawable(bkg5);
        tabButtons_[4].setTextSize(16);
        tabButtons_[4].setPadding(20, 0, 0, 0);
        tabButtons_[4].setGravity(Gravity.CENTER);
        tabButtons_[4].setTextColor(Color.rgb(231, 225, 203));
        tabButtons_[4].setText(AndroidText.FARM_TAB_NAME_4);
        AbsoluteLayout.LayoutParams params61 = new AbsoluteLayout.LayoutParams(91, 39, 175, 125);
        l.addView(tabButtons_[4], params61);

        tabMarkers_[4] = new ImageView(this.context);
        tabMarkers_[4].setImageResource(R.drawable.choice_0);
        AbsoluteLayout.LayoutParams params62 = new AbsoluteLayout.LayoutParams(26, 20, 235, 141);
        l.addView(tabMarkers_[4], params62);
        tabButtons_[4].setOnClickListener(new FarmHomePageTab4ClickListener(this));

        // An animated marker that cycles two frames, with a value of 200 given for each frame.
        GifView_MMO2 gv = new GifView_MMO2(this.context, new int[]{R.drawable.map_down_1, R.drawable.map_down_2}, new int[]{200, 200});
        AbsoluteLayout.LayoutParams params63 = new AbsoluteLayout.LayoutParams(26, 27, 154, 160);
        l.addView(gv, params63);

        /** description title */
        titleText_ = new TextView(this.context);
        titleText_.setTextSize(16);
        titleText_.setTextColor(Color.rgb(66, 40, 27));
        AbsoluteLayout.LayoutParams params73 = new AbsoluteLayout.LayoutParams(-2, -2, 14, 197);
        l.addView(titleText_, params73);

        /** description */
        descriptionText_ = new TextView(this.context);
        descriptionText_.setTextSize(14);
        descriptionText_.setTextColor(Color.rgb(66, 40, 27));
        AbsoluteLayout.LayoutParams params82 = new AbsoluteLayout.LayoutParams(294, -2, 17, 217);
        l.addView(descriptionText_, params82);

        TextView tv2 = new TextView(this.context);
        tv2.setTextSize(14);
        tv2.setTextColor(Color.RED);
        tv2.setText(AndroidText.FARM_ITEMS_NOTICE);
        AbsoluteLayout.LayoutParams params92 = new AbsoluteLayout.LayoutParams(-2, -2, 12, 270);
        l.addView(tv2, params92);

        TextView tv3 = new TextView(this.context);
        tv3.setTextSize(16);
        tv3.setTextColor(Color.rgb(66, 40, 27));
        tv3.setText(AndroidText.FARM_ITEMS_TITLE);
        AbsoluteLayout.LayoutParams params93 = new AbsoluteLayout.LayoutParams(-2, -2, 12, 292);
        l.addView(tv3, params93);

        /** items' icons */
        itemIcons_ = new ImageView[4];

        // Places the icons 74 pixels apart starting at x 13, so at 13, 87, 161 and 235. Each
        // starts with the tab 0 image until refreshTabs runs.
        for (int i = 0; i < 4; i++) {
            itemIcons_[i] = new ImageView(this.context);
            itemIcons_[i].setImageResource(itemIconIds_[0][i]);
            AbsoluteLayout.LayoutParams paramsA3 = new AbsoluteLayout.LayoutParams(-2, -2, 13 + i * 74, 314);
            l.addView(itemIcons_[i], paramsA3);
        }

        /** items' names and count */
        itemCounts_ = new TextView[4];

        for (int i = 0; i < 4; i++) {
            itemCounts_[i] = new TextView(this.context);
            itemCounts_[i].setTextSize(14);
            itemCounts_[i].setTextColor(Color.rgb(66, 40, 27));
            // This first text uses row 0 of itemNames_. The refreshTabs call at the end of this
            // method replaces it with its own format.
            itemCounts_[i].setText(itemNames_[0][i] + "x1");
            AbsoluteLayout.LayoutParams paramsB3 = new AbsoluteLayout.LayoutParams(-2, -2, 25 + i * 73, 392);
            l.addView(itemCounts_[i], paramsB3);
        }

        /** action */
        StateListDrawable bkg6 = new StateListDrawable();
        bkg6.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_2));
        bkg6.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_1));

        Button btn13 = new Button(this.context);
        btn13.setBackgroundDrawable(bkg6);
        btn13.setText(AndroidText.BUTTON_PROCEED);
        btn13.setTextColor(Color.rgb(66, 40, 27));
        btn13.setPadding(0, 0, 0, 0);
        btn13.setGravity(Gravity.CENTER);
        btn13.setOnClickListener(new FarmHomePageAction21ClickListener(this));
        // Placed at half of centerX minus 30, and the return button below at centerX plus half of
        // centerX minus 30. For a centerX of 160 these give x 50 and 210, so the buttons sit near
        // the quarter and three-quarter points of the screen.
        AbsoluteLayout.LayoutParams paramsC3 = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX / 2 - 30, ViewDraw.screenHeight - 52);
        l.addView(btn13, paramsC3);

        StateListDrawable bkg7 = new StateListDrawable();
        bkg7.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_2));
        bkg7.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_1));

        Button btn131 = new Button(this.context);
        btn131.setBackgroundDrawable(bkg7);
        btn131.setText(AndroidText.BUTTON_RETURN);
        btn131.setTextColor(Color.rgb(66, 40, 27));
        btn131.setPadding(0, 0, 0, 0);
        btn131.setGravity(Gravity.CENTER);
        btn131.setOnClickListener(new FarmHomePageAction25ClickListener(this));
        AbsoluteLayout.LayoutParams paramsD3 = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX + ViewDraw.centerX / 2 - 30, ViewDraw.screenHeight - 52);
        l.addView(btn131, paramsD3);

        // Brings highlight, description and items in line with selectedTab_. The field survives
        // across showPage calls, so it may already hold a tab other than 0.
        refreshTabs();
    }

    /**
     * Expects at least eight entries in both arrays. Index 0 is the owner, 1 the money, 2 to 5 the
     * four guard rows, 6 the guard status and 7 the time left.
     */
    private void buildFarmInfo(AbsoluteLayout l, Farm farm) {
        String[] labels = farm.getInfoLabels();
        String[] values = farm.getInfoValues();

        // On short arrays it returns before adding anything. showPage still swaps in the layout,
        // so the screen becomes empty.
        if ((labels.length < 8) || (values.length < 8)) {
            return;
        }

        ImageView iv = new ImageView(this.context);
        iv.setBackgroundResource(R.drawable.bg_24_1_content);

        // Panel background placed behind every label added below it.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(309, 335, 5, 60);l.addView(iv, params);

        BorderTextView tv = new BorderTextView(this.context, 3, 0, 0xFFFFFF);
        tv.setText(AndroidText.FARM_LABEL + AndroidText.FARM_INFO_TITLE);
        tv.setTextSize(14);
        AbsoluteLayout.LayoutParams params21 = new AbsoluteLayout.LayoutParams(-2, -2, 13, 54);
        l.addView(tv, params21);

        TextView tv21 = new TextView(this.context);
        tv21.setTextSize(14);
        tv21.setTextColor(Color.rgb(62, 34, 23));
        tv21.setText(Common.getString(R.string.FARM_OWNER));
        // The static labels at y 82, 128, 326 and 367 line up with the value fields of the same y
        // created further down.
        AbsoluteLayout.LayoutParams params211 = new AbsoluteLayout.LayoutParams(-2, -2, 20, 82);
        l.addView(tv21, params211);

        TextView tv22 = new TextView(this.context);
        tv22.setTextSize(14);
        tv22.setTextColor(Color.rgb(62, 34, 23));
        tv22.setText(Common.getString(R.string.MONEY4));
        AbsoluteLayout.LayoutParams params212 = new AbsoluteLayout.LayoutParams(-2, -2, 20, 128);
        l.addView(tv22, params212);

        TextView tv23 = new TextView(this.context);
        tv23.setTextSize(14);
        tv23.setTextColor(Color.rgb(62, 34, 23));
        tv23.setText(Common.getString(R.string.FARM_GUARD));
        AbsoluteLayout.LayoutParams params213 = new AbsoluteLayout.LayoutParams(-2, -2, 20, 326);
        l.addView(tv23, params213);

        TextView tv24 = new TextView(this.context);
        tv24.setTextSize(14);
        tv24.setTextColor(Color.rgb(62, 34, 23));
        tv24.setText(AndroidText.FARM_TIME_LABEL);
        AbsoluteLayout.LayoutParams params214 = new AbsoluteLayout.LayoutParams(-2, -2, 20, 367);
        l.addView(tv24, params214);

        ImageView iv211 = new ImageView(this.context);
        AbsoluteLayout.LayoutParams params2111 = new AbsoluteLayout.LayoutParams(-2, -2, 80, 120);
        l.addView(iv211, params2111);

        ImageView iv212 = new ImageView(this.context);
        iv212.setImageResource(R.drawable.icon_prote0);
        AbsoluteLayout.LayoutParams params2112 = new AbsoluteLayout.LayoutParams(-2, -2, 80, 320);
        l.addView(iv212, params2112);

        ImageView iv213 = new ImageView(this.context);
        iv213.setImageResource(R.drawable.icon_time0);
        AbsoluteLayout.LayoutParams params2113 = new AbsoluteLayout.LayoutParams(-2, -2, 80, 360);
        l.addView(iv213, params2113);

        ownerText_ = new TextView(this.context);
        ownerText_.setTextColor(Color.rgb(62, 33, 25));
        ownerText_.setTextSize(14);
        ownerText_.setGravity(Gravity.RIGHT);
        ownerText_.setText(values[0]);
        AbsoluteLayout.LayoutParams params2114 = new AbsoluteLayout.LayoutParams(180, -2, 120, 82);
        l.addView(ownerText_, params2114);

        moneyText_ = new TextView(this.context);
        moneyText_.setTextColor(Color.rgb(62, 33, 25));
        moneyText_.setTextSize(14);
        moneyText_.setGravity(Gravity.RIGHT);
        moneyText_.setText(values[1]);
        AbsoluteLayout.LayoutParams params21142 = new AbsoluteLayout.LayoutParams(180, -2, 120, 128);
        l.addView(moneyText_, params21142);

        // Rows are spaced 40 pixels apart from y 165, giving 165, 205, 245 and 285. The guard
        // section then continues at y 326.
        guardNames_ = new TextView[4];

        for (int i = 0; i < 4; i++) {
            guardNames_[i] = new TextView(this.context);
            guardNames_[i].setTextSize(14);
            guardNames_[i].setTextColor(Color.rgb(62, 34, 23));
            // The first two characters of each label are dropped. A label shorter than two
            // characters makes substring throw StringIndexOutOfBoundsException.
            guardNames_[i].setText(labels[2 + i].substring(2));
            AbsoluteLayout.LayoutParams paramsA2 = new AbsoluteLayout.LayoutParams(-2, -2, 20, 165 + i * 40);
            l.addView(guardNames_[i], paramsA2);
        }

        guardIcons_ = new ImageView[4];

        for (int i = 0; i < 4; i++) {
            guardIcons_[i] = new ImageView(this.context);
            guardIcons_[i].setImageResource(0);
            AbsoluteLayout.LayoutParams paramsB5 = new AbsoluteLayout.LayoutParams(-2, -2, 80, 160 + i * 40);
            l.addView(guardIcons_[i], paramsB5);
        }

        guardDetails_ = new TextView[4];

        for (int i = 0; i < 4; i++) {
            guardDetails_[i] = new TextView(this.context);
            guardDetails_[i].setTextColor(Color.rgb(62, 33, 25));
            guardDetails_[i].setTextSize(14);
            guardDetails_[i].setGravity(Gravity.RIGHT);
            // The value is parsed as HTML, so tags in it format the text rather than appearing
            // literally.
            guardDetails_[i].setText(Html.fromHtml(values[2 + i]));

            // When the value does not contain the FREE_NOW string, the text is set again with
            // FARM_GUARD_DETAIL_SUFFIX appended. A value that does contain it keeps the plain text
            // set just above.
            if (!values[2 + i].contains(Common.getString(R.string.FREE_NOW))) {
                guardDetails_[i].setText(Html.fromHtml(values[2 + i] + AndroidText.FARM_GUARD_DETAIL_SUFFIX));
            }

            AbsoluteLayout.LayoutParams paramsC5 = new AbsoluteLayout.LayoutParams(180, -2, 120, 165 + i * 40);
            l.addView(guardDetails_[i], paramsC5);
        }

        guardStatusText_ = new TextView(this.context);
        guardStatusText_.setTextColor(Color.rgb(62, 33, 25));
        guardStatusText_.setTextSize(14);
        guardStatusText_.setGravity(Gravity.RIGHT);
        // Values 6 and 7 fill the guard status and time left fields, right-aligned in a 180-pixel
        // box starting at x 120, so the text ends at x 300.
        guardStatusText_.setText(values[6]);
        AbsoluteLayout.LayoutParams params2115 = new AbsoluteLayout.LayoutParams(180, -2, 120, 326);
        l.addView(guardStatusText_, params2115);

        timeLeftText_ = new TextView(this.context);
        timeLeftText_.setTextColor(Color.rgb(62, 33, 25));
        timeLeftText_.setTextSize(14);
        timeLeftText_.setGravity(Gravity.RIGHT);
        timeLeftText_.setText(values[7]);
        AbsoluteLayout.LayoutParams params2116 = new AbsoluteLayout.LayoutParams(180, -2, 120, 367);
        l.addView(timeLeftText_, params2116);

        StateListDrawable bkg1 = new StateListDrawable();
        bkg1.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21_2));
        bkg1.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21_1));

        Button btn11 = new Button(this.context);
        btn11.setBackgroundDrawable(bkg1);
        btn11.setTextSize(14);
        btn11.setTextColor(Color.rgb(69, 45, 21));
        btn11.setPadding(0, 0, 0, 0);
        btn11.setGravity(Gravity.CENTER);
        btn11.setText(Common.getString(R.string.FARM_DELETE));
        btn11.setOnClickListener(new FarmHomePageAction22ClickListener(this));

        StateListDrawable bkg2 = new StateListDrawable();
        bkg2.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_2));
        bkg2.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_1));

        Button btn12 = new Button(this.context);
        btn12.setBackgroundDrawable(bkg2);
        btn12.setTextSize(14);
        btn12.setTextColor(Color.rgb(69, 45, 21));
        btn12.setPadding(0, 0, 0, 0);
        btn12.setGravity(Gravity.CENTER);
        btn12.setText(Common.getString(R.string.FARM_BUILDING_MANAGE));
        btn12.setOnClickListener(new FarmHomePageAction24ClickListener(this));

        StateListDrawable bkg3 = new StateListDrawable();
        bkg3.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_2));
        bkg3.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_1));

        Button btn13 = new Button(this.context);
        btn13.setBackgroundDrawable(bkg3);
        btn13.setTextSize(14);
        btn13.setTextColor(Color.rgb(69, 45, 21));
        btn13.setPadding(0, 0, 0, 0);
        btn13.setGravity(Gravity.CENTER);
        btn13.setText(Common.getString(R.string.FARM_ENTER));
        btn13.setOnClickListener(new FarmHomePageAction23ClickListener(this));

        // The four bottom buttons sit 60 pixels above the screen bottom, at x 4, 80, 156 and 232,
        // which is 76 pixels apart.
        params = new AbsoluteLayout.LayoutParams(-2, -2, 4, ViewDraw.screenHeight - 60);
        l.addView(btn11, params);

        params = new AbsoluteLayout.LayoutParams(-2, -2, 80, ViewDraw.screenHeight - 60);
        l.addView(btn12, params);

        params = new AbsoluteLayout.LayoutParams(-2, -2, 156, ViewDraw.screenHeight - 60);
        l.addView(btn13, params);

        StateListDrawable bkg6 = new StateListDrawable();
        bkg6.addState(View.PRESSED_ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_2));
        bkg6.addState(View.ENABLED_STATE_SET, this.context.getResources().getDrawable(R.drawable.but_21a_1));

        Button btn14 = new Button(this.context);
        btn14.setBackgroundDrawable(bkg6);

        btn14.setText(AndroidText.BUTTON_RETURN);
        btn14.setTextColor(Color.rgb(66, 40, 27));
        btn14.setPadding(0, 0, 0, 0);
        btn14.setGravity(Gravity.CENTER);
        // Uses a different listener object from the return button on the tab page, so the two
        // return buttons can act differently.
        btn14.setOnClickListener(new FarmHomePageAction25bClickListener(this));
        params = new AbsoluteLayout.LayoutParams(-2, -2, 232, ViewDraw.screenHeight - 60);
        l.addView(btn14, params);

    }

    /**
     * Left empty on purpose: this view paints nothing through this call.
     */
    @Override
    public final void draw(Canvas c, int mapx, int mapy, Paint p) {
        // nothing to do
    }

    @Override
    public final void reload() {
    }

    @Override
    public final void onUpdate() {
    }

    @Override
    public final void release() {
    }

    /**
     * Clears all five tabs to the light text color, unselected, with hidden markers, then
     * highlights only selectedTab_. It needs buildTabs to have created the arrays first, or it
     * throws NullPointerException. selectedTab_ must be between 0 and 4, or the indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    final void refreshTabs() {
        for (int i = 0; i < 5; i++) {
            // tab button
            tabButtons_[i].setTextColor(Color.rgb(231, 225, 203));
            tabButtons_[i].setSelected(false);
            // marker
            tabMarkers_[i].setVisibility(View.INVISIBLE);
        }

        // select
        tabButtons_[selectedTab_].setTextColor(Color.rgb(66, 40, 27));
        // setSelected switches the button to its selected drawable on tabs whose StateListDrawable
        // defines that state.
        tabButtons_[selectedTab_].setSelected(true);
        tabMarkers_[selectedTab_].setVisibility(View.VISIBLE);

        // description
        titleText_.setText(tabDescriptions_[selectedTab_][0]);
        descriptionText_.setText(tabDescriptions_[selectedTab_][1]);

        // items
        for (int i = 0; i < 4; i++) {
            itemIcons_[i].setImageResource(itemIconIds_[selectedTab_][i]);
        }

        for (int i = 0; i < 4; i++) {
            // The label is the item name followed by two spaces and x1, for example a name plus "
            // x1".
            itemCounts_[i].setText(itemNames_[selectedTab_][i] + "  x1");
        }
    }

    // maps the selected tab to a page code
    public final int getPageCode() {
        switch (selectedTab_) {
            case 1:
                return 2;
            case 2:
                return 5;
            case 3:
                return 4;
            case 4:
                return 3;
        }

        return 1;
    }
    
    /**
     * The new layout is built in full before the old children are removed, then added as the only
     * child. Code 0 builds tabs and code 1 builds farm info. Any other code installs an empty
     * layout. farm is read only for code 1.
     */
    public final void showPage(int code, Farm farm) {
        AbsoluteLayout l = new AbsoluteLayout(this.context);

        switch (code) {
            case 0:
                buildTabs(l);
                break;
            // farm info
            case 1:
                buildFarmInfo(l, farm);
                break;
        }

        // Removing the old children leaves the fields pointing at the views of the previous page.
        // Later updates to those fields do not reach the screen until that page is built again.
        this.removeAllViews();
        this.addView(l);
    }
}
