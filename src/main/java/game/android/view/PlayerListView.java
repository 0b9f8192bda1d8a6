/*
 * Builds a screen that shows a scrolling list of Model entries. Every view is placed at absolute
 * positions scaled from a 320-wide design by ViewDraw.screenWidth. One constructor lays out a
 * header row according to mode (0 to 3): a title bar with a reload image for modes 2 and 3, and an
 * add-friend input row for mode 0. The other constructor shows a text label instead. Both create
 * an empty listContainer, which setModels fills by rebuilding the adapter and ListView on every
 * call. PlayerListAdapter draws rows from the shared models list, and a row click stores
 * selectedModel before calling notifyListener(12).
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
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

import com.lakoo.empire.utility.RClassReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Model;
import game.android.main.ViewDraw;

/**
 * This class displays a list of models. User may select one model to view details of a specific model.
 */
public class PlayerListView extends MMO2LayOut {

    /**
     * When <code>mode == 0</code>, we will show a banner at the top of the list, so we will
     * need to draw the list item starting at <code>PlayerListView.headerOffset</code> lower than
     * the default.
     */
    private static final int headerOffset = ViewDraw.screenWidth * 36 / 320;
    /**
     * This contains the top position of the row.
     */
    public static final int rowTop = ViewDraw.screenWidth * 52 / 320;

    /**
     * This contains the mode of this list, what the list listed.
     */
    private int mode = 0;

    /**
     * This is the absolute layout containing the list view.
     */
    private AbsoluteLayout listContainer = null;

    /**
     * This list contains the models to be displayed.
     */
    private ArrayList<Model> models = new ArrayList<Model>();

    /**
     * This list adapter is used to show the list view.
     */
    private PlayerListAdapter adapter = null;
    /**
     * This view is the footer view of the list. It will contains the text -more..-.
     */
    private View footerView = null;

    /**
     * This list view is the list of models to be displayed
     */
    private ListView listView = null;
    /**
     * This variables tells whether there are more models to be downloaded
     */
    private boolean hasMore = false;
    /**
     * This variables contain the selected index of the list
     */
    int selectedIndex = 0;

    /**
     * name input field
     */
    EditText nameInput = null;
    /**
     * Selected model
     */
    private Model selectedModel = null;

    /**
     * Set only by the label constructor and returned by getLabel; it stays empty when the mode
     * constructor is used.
     */
    String label = "";
    
    /**
     * Height available to the list, set by the constructors and reused by setModels to size each
     * new ListView; mode 0 later subtracts headerOffset from it.
     */
    int listHeight = 0;

    /**
     * Kept so that views built after construction (the footer, the adapters and the ListView) can
     * be created.
     */
    private Context context;

    /**
     * List View Constructor
     * 
     * @param context Application Context
     * @param variant message variant
     * @param mode the list mode - local list mode
     */
    public PlayerListView(Context context, short variant, int mode) {
        // Forwards the variant to MMO2LayOut, which holds the shared layout behaviour and the
        // notifyListener used by row clicks.
        super(context, variant);
        this.context = context;
        this.mode = mode;
        // In modes 2 and 3 this paint only measures the title width so the title can be centred.
        Paint paint = new Paint();
        ViewDraw.addBackground(context, this, false);
        

        // Only modes 2 and 3 get the title bar, the reload image and a centred title; modes 0 and
        // 1 get neither.
        if(mode == 2 || mode == 3) {
            ViewDraw.setupTitleBar(context, this);    
            StateListDrawable sld = new StateListDrawable();
            // StateListDrawable takes the first state set that matches, so the pressed drawable
            // has to be added before the plain enabled one; in the reverse order the enabled
            // drawable would also match while the image is pressed.
            sld.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(RClassReader.drawableIds.but_8_2));
            sld.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(RClassReader.drawableIds.but_8_1));
            ImageView ivReload = new ImageView(context);
            ivReload.setImageDrawable(sld);
            ivReload.setOnClickListener(new PlayerListRefreshClickListener(this));
            // The reload image is a square 44/320 of the screen width wide, sitting at the left
            // edge 3/320 from the top; on a 480-pixel-wide screen it is 66 pixels square at y = 4.
            this.addView(ivReload, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 44/320, ViewDraw.screenWidth * 44/320, 
                    0, ViewDraw.screenWidth * 3/320));
            
            // Inside this block mode is 2 or 3, so one of the two branches below always replaces
            // the empty default.
            String labelString = "";
            if(mode == 2) {
                labelString = AndroidText.playerListTitle;
            } else if(mode == 3) {
                labelString = AndroidText.inviteListTitle;
            }
            
            paint.setTextSize(Common.titleFontSize);
            // The title width is measured at the title font size so that x = centerX − width/2
            // centres it; for example, a 100-pixel title with centerX 160 starts at x = 110.
            int labelWidth = ViewDraw.getTextWidth(labelString, paint);
            final BorderTextView textview = new BorderTextView(context, 4, 0x0, 0xffffff);
            textview.setText(labelString);
            textview.setTextSize(Common.titleFontSize);
            this.addView(textview, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
                    ViewDraw.centerX-(labelWidth)/2, ViewDraw.screenWidth * 13/320)); 
        } 
        
        // Mode 0 adds an add-friend row at rowTop, and every header and list element added below
        // is pushed down by headerOffset to make room for it.
        if(this.mode == 0) {
            //add friend textbox
            ImageView iv = new ImageView(context);
            // This background strip uses the same 306/320 width, 36/320 height and 7/320 left
            // margin as the column-header strip below, so the two rows line up.
            iv.setImageResource(RClassReader.drawableIds.list_2_2);
            this.addView(iv, new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth*306)/320, (ViewDraw.screenWidth*36)/320, 
                    (ViewDraw.screenWidth*7)/320, rowTop));
            
            TextView labelTV = new TextView(context);
            labelTV.setTextColor(Color.BLACK);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so Common.inputFontSize is taken as a raw
            // pixel size, not as scaled points.
            labelTV.setTextSize(0, Common.inputFontSize);
            labelTV.setPadding(0,0,0,0);
            labelTV.setGravity(Gravity.CENTER);
            labelTV.setText(Common.getString(RClassReader.stringIds.ADD_FRIEND) + ":");
            this.addView(labelTV, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (ViewDraw.screenWidth*36)/320, 
                    (ViewDraw.screenWidth *12)/320, rowTop));
            
            nameInput = new EditText(context);
            nameInput.setBackgroundResource(RClassReader.drawableIds.input_pw);
            nameInput.setTextSize(0, Common.inputFontSize);
            nameInput.setTextColor(android.graphics.Color.BLACK);
            nameInput.setSingleLine();
            nameInput.setPadding(ViewDraw.screenWidth * 4/320, 0, ViewDraw.screenWidth * 4/320, 0);
            nameInput.setGravity(Gravity.CENTER_VERTICAL);
            // With a single line and IME_ACTION_DONE, the soft keyboard shows a Done key instead
            // of inserting new lines.
            nameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            nameInput.setHint("<" + AndroidText.playerNameHint + ">");
            
            
            // The input starts at 85/320 and is 158/320 wide, so it ends at 243/320 and leaves a
            // gap before the add button at 250/320; it sits 4/320 below rowTop so it is vertically
            // centred in the 36/320 strip.
            AbsoluteLayout.LayoutParams nLP = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth*158)/320, (ViewDraw.screenWidth*28)/320, 
                    (85*ViewDraw.screenWidth)/320, rowTop + (ViewDraw.screenWidth *4)/320);
            this.addView(nameInput, nLP);      

            StateListDrawable sldSM = new StateListDrawable();
            sldSM.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(RClassReader.drawableIds.button_02_2));
            sldSM.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(RClassReader.drawableIds.button_02));
            
            Button buttonSM = new Button(context);
            buttonSM.setBackgroundDrawable(sldSM);
            buttonSM.setTextSize(0, Common.buttonFontSize);
            buttonSM.setTextColor(Color.BLACK);
            buttonSM.setPadding(0,0,0,0);
            buttonSM.setGravity(Gravity.CENTER);
            buttonSM.setText(AndroidText.addButtonText);
            // The search listener receives this view; nameInput has package visibility, so code in
            // the same package can read the typed name from it.
            buttonSM.setOnClickListener(new PlayerListSearchClickListener(this));
            this.addView(buttonSM, new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth*55)/320, (ViewDraw.screenWidth*27)/320, 
                    (ViewDraw.screenWidth *250)/320, rowTop + (ViewDraw.screenWidth *4)/320));
        }
        // Column-header strip shown in every mode; for example, on a 320-wide screen rowTop is 52,
        // and in mode 0 headerOffset (36) moves the strip to y = 88.
        ImageView iv = new ImageView(context);
        iv.setImageResource(RClassReader.drawableIds.list_2_1);
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth*306)/320, (ViewDraw.screenWidth*36)/320, 
                (ViewDraw.screenWidth*7)/320, rowTop);
        if(mode == 0) {
            lp.y += headerOffset;
        } 
        this.addView(iv, lp);
        
        TextView tv = new TextView(context);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(0, Common.labelFontSize);
        lp = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
                (ViewDraw.screenWidth*12)/320, rowTop + (ViewDraw.screenWidth *4)/320);
        if(mode == 0) {
            lp.y += headerOffset;
        } 
        this.addView(tv, lp); 
        
        // Mode 1 labels the first column with playerHeader, modes 0, 2 and 3 use nameHeader, and
        // any other mode leaves the text empty.
        switch(this.mode) {
        case 0:
            tv.setText(AndroidText.nameHeader);
            break;
        case 1:
            tv.setText(AndroidText.playerHeader);
            break;
        case 2:
            tv.setText(AndroidText.nameHeader);
            break;
        case 3:
            tv.setText(AndroidText.nameHeader);
            break;
        default:
            break;
        }
        TextView al = new TextView(context);
        al.setText(AndroidText.statusHeader);
        al.setTextColor(Color.BLACK);
        al.setTextSize(0, Common.labelFontSize);
        // The status column header sits at 273/320, close to where getView places each row's
        // status text (270/320).
        lp = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
                (ViewDraw.screenWidth*273)/320, rowTop + (ViewDraw.screenWidth *4)/320);
        if(mode == 0) {
            lp.y += headerOffset;
        }      
        this.addView(al, lp);
        
        listContainer = new AbsoluteLayout(context);
        // On a 320×480 screen listHeight is 480 − 89 = 391 and the container starts at y = 83. In
        // mode 0 it moves down by 36 and shrinks by 36, so its bottom edge stays at 474 in both
        // cases.
        listHeight = ViewDraw.screenHeight - (ViewDraw.screenWidth*89)/320;
        lp = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth*306)/320, listHeight, 
                (ViewDraw.screenWidth*7)/320, (ViewDraw.screenWidth*83)/320);
        if(mode == 0) {
            lp.height -= headerOffset;
            lp.y += headerOffset;
        }        
        this.addView(listContainer, lp);
    }

    /**
     * Constructor for a list with a text label at the top.
     * 
     * @param context activity context
     * @param variant message variant
     * @param label text label to be displayed at the top of the screen
     */
    public PlayerListView(Context context, short variant, String label) {
        // mode keeps its field default of 0 here. As a result, setModels still subtracts
        // headerOffset from the list height, and getView shows the level, rank and title columns.
        super(context, variant);
        this.context = context;
        this.label = label;
        ViewDraw.setupTitleBar(context, this);        
       
        Paint paint = new Paint();
        paint.setTextSize(Common.titleFontSize);
        int labelWidth = ViewDraw.getTextWidth(label, paint);
        ViewDraw.getTextHeight(label, paint);
        BorderTextView al = new BorderTextView(this.context, 4, 0x0, 0xffffff);
        al.setText(label);
        al.setTextSize(Common.titleFontSize);
        this.addView(al, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
                ViewDraw.centerX-(labelWidth)/2, ViewDraw.screenWidth * 13/320)); 
        
        ImageView ivReload = new ImageView(this.context);
        StateListDrawable sld = new StateListDrawable();
        sld.addState(View.PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawableIds.but_8_2));
        sld.addState(View.ENABLED_STATE_SET, this.getResources().getDrawable(RClassReader.drawableIds.but_8_1));
        ivReload.setBackgroundDrawable(sld);
        // This constructor uses PlayerListReloadClickListener, while the mode constructor attaches
        // PlayerListRefreshClickListener to its reload image.
        ivReload.setOnClickListener(new PlayerListReloadClickListener(this));
        this.addView(ivReload, new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 44/320, ViewDraw.screenWidth * 44/320, 
                0, ViewDraw.screenWidth * 3/320));
        
        listContainer = new AbsoluteLayout(this.context);
        // On a 320×480 screen listHeight is 480 − 22 = 458, and the container is placed at y =
        // 52/320 of the width.
        listHeight = ViewDraw.screenHeight - (ViewDraw.screenWidth * 22/320);

        this.addView(listContainer, new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth*306)/320, listHeight, 
                (ViewDraw.screenWidth*7)/320, ViewDraw.screenWidth * 52/320));
    }

    /**
     * <p>This method creates the footer with the message of -More-
     * 
     * @return a view containing a formatted TextView with the text -more...-
     */
    private View createFooterView() {
        // The footer sits at list position models.size(), so choosing its background by that
        // parity keeps the row stripes alternating; for example, 20 models put the footer at even
        // position 20, which gets list_2_2 just like an even row in getView.
        StateListDrawable sld = new StateListDrawable();
        if(models.size() % 2 == 0) {
            sld.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawableIds.list_2_3));
            sld.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawableIds.list_2_2));
        } else {
            sld.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawableIds.list_2_3));
            sld.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawableIds.list_2_1));
        }
        TextView button = new TextView(context);
        button.setBackgroundDrawable(sld);
        // The footer text is the "more" string from AndroidText followed by three dots.
        button.setText(AndroidText.moreText + "...");
        button.setTextColor(Color.BLACK);
        button.setTextSize(0, Common.labelFontSize);
        button.setPadding((ViewDraw.screenWidth*3)/320, (ViewDraw.screenWidth*3)/320, (ViewDraw.screenWidth*3)/320, (ViewDraw.screenWidth*3)/320);
        button.setGravity(Gravity.CENTER);

        // Clicking the footer is handled by PlayerListActionClickListener, which receives this
        // view.
        button.setOnClickListener(new PlayerListActionClickListener(this));
        return button;
    }

    /**
     * Returns null until a row has been clicked; ItemClickListener sets the value just before it
     * notifies the listener.
     */
    public final Model getSelectedModel() {
        return selectedModel;
    }

    @Override
    public final void draw(Canvas canvas, int width, int height, Paint paint) {
        
    }

    /**
     * <p>This method adds a list of models to be used in this view.
     * 
     * @param newModels new model data
     * @param discard a flag to indicate whether the old model is discard or not 
     */
    public final void setModels(Vector<Model> newModels, boolean discard) {
        // With discard set, the new batch replaces the current models; otherwise it is appended
        // after them, which supports loading further pages.
        if(discard) {
            models.clear();
        }
        int numberReceived= newModels.size();
        for(int i=0; i < numberReceived; i++) {
            models.add(newModels.get(i));
        }
        // Only a batch of exactly 20 counts as a full page that may have more behind it; for
        // example, 20 received gives a footer, while 19 or 0 received gives none.
        if(numberReceived == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }
        // The adapter receives a shallow copy, so its item count stays fixed at this snapshot even
        // if models changes later.
        ArrayList<Model> currentModels = (ArrayList<Model>) models.clone();
        
        adapter = new PlayerListAdapter(context, currentModels);
        // A new ListView is created on every call, so any scroll position is lost;
        // setSelection(selectedIndex) below restores the stored index.
        listView  = new ListView(context);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(Color.GRAY);
        // The footer is added before setAdapter because older ListView versions only accept
        // footers added before the adapter is set.
        if(hasMore) {
            footerView = createFooterView();
            listView.addFooterView(footerView);
        }
        listView.setAdapter(adapter);
        listView.setSelection(selectedIndex);
        listView.setOnScrollListener(new PlayerListScrollListener(this));

        // The previous ListView is removed first, so the container only ever holds the newly built
        // list.
        listContainer.removeAllViews();
        // The list sits at the container's origin, and in mode 0 it shrinks by headerOffset,
        // matching the container's own shrink in the constructor.
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth*306)/320, listHeight, 0, 0);
        if(mode == 0) {
            lp.height -= headerOffset;
        }
        listContainer.addView(listView, lp);
    }

    /**
     * <p>Remove a model from the list view.
     * 
     * @param theModel the model to be removed
     */
    public final void removeModel(Model theModel) {
        // A null model is ignored, so the list stays unchanged.
        if(models == null || theModel == null) {
            return;
        }
        // ArrayList.remove uses equals and removes only the first match; if the model is absent
        // the list does not change, but the footer and adapter below are still rebuilt.
        models.remove(theModel);
        // The footer is removed and then recreated, so it stays after the rows and its stripe
        // parity is recomputed for the new count.
        listView.removeFooterView(footerView);
        if(hasMore) {
            footerView = createFooterView();
            listView.addFooterView(footerView);
        }
        // Unlike setModels, the adapter here wraps models itself rather than a copy, and the view
        // scrolls back to the first row.
        adapter = new PlayerListAdapter(context, models);
        listView.setAdapter(adapter);
        listView.setSelection(0);
    }

    public final String getLabel() {
        return label;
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

    /**
     * This inner class holds the views of each item in the list of models.
     */
    static final class ViewHolder {
        /**
         * When mode is 3 the level, rank and title fields stay null, which is why getView only
         * touches them when mode is not 3.
         */
        AbsoluteLayout layout;
        ImageView icon;
        TextView nameView;
        TextView levelLabel;
        TextView levelView;
        TextView rankLabel;
        TextView rankView;
        TextView titleLabel;
        TextView titleView;
        TextView statusView;
    }

    /**
     * This inner class is used to show each item in the list of models.
     */
    public class PlayerListAdapter extends ArrayAdapter<Model> {
        /**
         * Index 0 is an empty string. A row's rank is read with theModel.sex as the index and must
         * be 0 to 4, and its title is read with theModel.variant and must be 0 to 6; any other
         * value throws ArrayIndexOutOfBoundsException.
         */
        public String[] rankNames = {"", AndroidText.firstRankName, AndroidText.secondRankName, AndroidText.thirdRankName, AndroidText.fourthRankName};
        public String[] titleNames = {"", AndroidText.firstTitleName, AndroidText.secondTitleName, 
                AndroidText.thirdTitleName, AndroidText.fourthTitleName, AndroidText.fifthTitleName, AndroidText.sixthTitleName};
        
        /**
         * This constructor constructs an ArrayAdapter that can be used to show a table of models.
         * 
         * @param context
         * @param list
         */
        public PlayerListAdapter(Context context, List<Model> list) {
            // Resource 0 is passed because getView builds every row itself and never inflates a
            // layout resource.
            super(context, 0, list);
        }

        /**
         * This method creates a view showing the item with the position specified.
         * 
         * @param position - position of the item in the list to be shown in the view.
         * @param convertView - current view may be reused by this view.
         * @param parent - the parent containing this view
         * @return the created List Item view
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // The row's data is read from the outer models list by position, not from the list
            // held by this adapter.
            final Model theModel = models.get(position);
            int x = 0;
            int y = 0;
            // New rows are built once and their holder is stored as a tag; recycled rows reuse the
            // holder, which works because the mode, and so the set of child views, is the same for
            // every row of this view.
            if(convertView == null) {
                // if it's not recycled, initialize some attributes
                holder = new ViewHolder();
                final AbsoluteLayout al = new AbsoluteLayout(context);
                convertView = al;
                holder.layout = al;

                final ImageView iv = new ImageView(context);
                al.addView(iv, new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 21)/320, (ViewDraw.screenWidth * 20)/320, 
                        (ViewDraw.screenWidth * 6)/320, (ViewDraw.screenWidth * 8)/320));
                holder.icon = iv;
                // Text columns start 34/320 in, to the right of the icon; on a 480-pixel-wide
                // screen that is x = 51.
                x = (ViewDraw.screenWidth * 34)/320;
                final TextView name = new TextView(context);
                name.setTextSize(0, Common.inputFontSize);
                name.setSingleLine(true);
                al.addView(name, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
                        x, (ViewDraw.screenWidth * 3)/320));
                holder.nameView = name;
                
                // Mode 3 rows show only the icon, the name and the status; the other modes add a
                // second line at 19/320 with the level, rank and title labels and their values.
                if(mode != 3) {
                    y = (ViewDraw.screenWidth * 19)/320;
                    final TextView levelText = new TextView(context);
                    String sbuffer = "<b>" + AndroidText.levelLabelText + ":</b>";
                    levelText.setText(Html.fromHtml(sbuffer));
                    
                    levelText.setTextSize(0, Common.buttonFontSize);
                    al.addView(levelText, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
                            x, y));                

                    holder.levelLabel = levelText;

                    final TextView levelValue = new TextView(context);
                    levelValue.setTextSize(0, Common.buttonFontSize);
                    al.addView(levelValue, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
                            (ViewDraw.screenWidth * 70)/320, y));
                    holder.levelView = levelValue;
                    
                    x = (ViewDraw.screenWidth * 93)/320;
                    final TextView rankText = new TextView(context);
                    String rankString = "<b>" + AndroidText.rankLabelText +  "</b>";
                    rankText.setText(Html.fromHtml(rankString));
                    
                    rankText.setTextSize(0, Common.buttonFontSize);
                    al.addView(rankText, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
                            x, y));                
                    
                    holder.rankLabel = rankText;

                    final TextView rankValue = new TextView(context);
                    rankValue.setTextSize(0, Common.buttonFontSize);
                    al.addView(rankValue, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
                            (ViewDraw.screenWidth * 129)/320, y));
                    holder.rankView = rankValue;

                    x = (ViewDraw.screenWidth * 167)/320;
                    final TextView titleText = new TextView(context);
                    String titleString = "<b>" + AndroidText.titleLabelText +  "</b>";
                    titleText.setText(Html.fromHtml(titleString));
                    
                    titleText.setTextSize(0, Common.buttonFontSize);
                    al.addView(titleText, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
                            x, y));                
                    
                    holder.titleLabel = titleText;

                    final TextView titleValue = new TextView(context);
                    titleValue.setTextSize(0, Common.buttonFontSize);
                    al.addView(titleValue, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
                            (ViewDraw.screenWidth * 203)/320, y));
                    holder.titleView = titleValue;
                }
                // status text at the right of the row
                final TextView name3 = new TextView(context);
                name3.setTextSize(0, Common.labelFontSize);
                AbsoluteLayout.LayoutParams lpNew = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
                        (270 * ViewDraw.screenWidth)/320, (ViewDraw.screenWidth * 8)/320);
                // In mode 3 the status text moves left to 240/320, leaving room for its longer
                // text.
                if(mode == 3) {
                    lpNew = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
                            (240 * ViewDraw.screenWidth)/320, (ViewDraw.screenWidth * 8)/320);
                }
                al.addView(name3, lpNew);
                holder.statusView = name3;
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews and image view.
                holder = (ViewHolder) convertView.getTag();
            }
            // The background is rebuilt on every bind because a recycled row can land on a
            // position of the other parity: even positions use list_2_2, odd positions use
            // list_2_1, and both use list_2_3 while pressed.
            StateListDrawable sld = new StateListDrawable();
            if(position % 2 == 0) {
                sld.addState(MMO2LayOut.pressedEnabledStates, getResources().getDrawable(RClassReader.drawableIds.list_2_3));
                sld.addState(MMO2LayOut.enabledStates, getResources().getDrawable(RClassReader.drawableIds.list_2_2));
            } else {
                sld.addState(MMO2LayOut.pressedEnabledStates, getResources().getDrawable(RClassReader.drawableIds.list_2_3));
                sld.addState(MMO2LayOut.enabledStates, getResources().getDrawable(RClassReader.drawableIds.list_2_1));
            }
            holder.layout.setBackgroundDrawable(sld);
            // Flagged models show face_3_1 and all others show face_3_2.
            int resourceID = RClassReader.drawableIds.face_3_2;
            if(theModel.isFlagged()) {
                resourceID = RClassReader.drawableIds.face_3_1;
            }
            holder.icon.setImageResource(resourceID);

            holder.nameView.setSingleLine();
            // The name is HTML-escaped before Html.fromHtml, so any markup in it shows as literal
            // text. It is followed by two ideographic spaces and the model id, which
            // Common.colorText wraps with the colour value 0x00ff0000.
            holder.nameView.setText(Html.fromHtml(TextUtils.htmlEncode(String.valueOf(theModel.name)) + "　　" + "id:" + Common.colorText(theModel.modelId + "", 0x00ff0000)));
            if(theModel.isFlagged()) {
                holder.nameView.setTextColor(Color.rgb(0x3e, 0x21, 0x18));
            } else {
                holder.nameView.setTextColor(Color.GRAY);
            }
            // In mode 3 the name always uses the 0x3e2118 colour, whatever its flag, overriding
            // the choice made just above.
            if(mode == 3) {
                holder.nameView.setTextColor(Color.rgb(0x3e, 0x21, 0x18));
            }
            
            // For flagged models the labels use the 0x3e2118 colour and the values use red; for
            // all others both use gray.
            if(mode != 3) {
                if(theModel.isFlagged()) {
                    holder.levelLabel.setTextColor(Color.rgb(0x3e, 0x21, 0x18));
                } else {
                    holder.levelLabel.setTextColor(Color.GRAY);
                }
                // kind is cast to int, so it is shown as a number rather than as a character.
                holder.levelView.setText(Html.fromHtml("<b>"+(int) theModel.kind+"</b>"));
                if(theModel.isFlagged()) {
                    holder.levelView.setTextColor(Color.RED);
                } else {
                    holder.levelView.setTextColor(Color.GRAY);
                }
                
                if(theModel.isFlagged()) {
                    holder.rankLabel.setTextColor(Color.rgb(0x3e, 0x21, 0x18));
                } else {
                    holder.rankLabel.setTextColor(Color.GRAY);
                }
                holder.rankView.setText(Html.fromHtml("<b>" + rankNames[theModel.sex] +"</b>"));
                if(theModel.isFlagged()) {
                    holder.rankView.setTextColor(Color.RED);
                } else {
                    holder.rankView.setTextColor(Color.GRAY);
                }
                
                if(theModel.isFlagged()) {
                    holder.titleLabel.setTextColor(Color.rgb(0x3e, 0x21, 0x18));
                } else {
                    holder.titleLabel.setTextColor(Color.GRAY);
                }
                holder.titleView.setText(Html.fromHtml("<b>" + titleNames[theModel.variant]+"</b>"));
                if(theModel.isFlagged()) {
                    holder.titleView.setTextColor(Color.RED);
                } else {
                    holder.titleView.setTextColor(Color.GRAY);
                }
            }
            if(theModel.isFlagged()) {
                holder.statusView.setText(Html.fromHtml("<b>" + AndroidText.flaggedStatusText + "</b>"));
                holder.statusView.setTextColor(Color.RED);
            } else {
                holder.statusView.setText(Html.fromHtml("<b>" + AndroidText.unflaggedStatusText + "</b>"));
                holder.statusView.setTextColor(Color.GRAY);
            }
            // In mode 3 the status text set above is replaced by the ALREADY1 or NONE string plus
            // statusSuffixText, chosen by the same flag.
            if(mode == 3) {
                if(theModel.isFlagged()) {
                    String statusInfo = "<b>" + Common.getString(RClassReader.stringIds.ALREADY1) + AndroidText.statusSuffixText + "</b>";
                    holder.statusView.setText(Html.fromHtml(statusInfo));
                    holder.statusView.setTextColor(Color.RED);
                } else {
                    String statusInfo = "<b>" + Common.getString(RClassReader.stringIds.NONE) + AndroidText.statusSuffixText + "</b>";
                    holder.statusView.setText(Html.fromHtml(statusInfo));
                    holder.statusView.setTextColor(Color.GRAY);
                }
            }

            // A new listener is attached on every bind because a recycled row now stands for a
            // different position; the new listener replaces the one from the row's previous use.
            holder.layout.setOnClickListener(new ItemClickListener(position));

            return convertView;
        }
        
        /**
         * This inner class is a click listener selecting the model at a list position.
         */
        final class ItemClickListener implements View.OnClickListener  {
            /**
             * Current item position
             */
            private int position = 0;                
            
            /**
             * This constructor constructs a click listener for the item at the given position.
             */
            ItemClickListener(int pos){
                this.position = pos;
            }            
                
            @Override
            public final void onClick(View v) {
                // The soft keyboard, which nameInput may have opened in mode 0, is hidden before
                // the selection is reported.
                Common.hideSoftKeyboard();
                // The model is looked up at click time using the position captured at bind time,
                // and it is stored before notifyListener runs so that getSelectedModel already
                // returns it then.
                selectedModel = models.get(position);        
                notifyListener(12);
            }
        }
    }

}
