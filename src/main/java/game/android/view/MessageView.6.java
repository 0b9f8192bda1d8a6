package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import game.android.main.ActivityData;
import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Item;
import game.android.main.Mission;
import game.android.main.ViewDraw;

/**
 * Popup panel built from absolutely positioned pieces on top of a vertical stack of background
 * strips. Sizes are given in units of a 320-wide design and scaled by ViewDraw.screenWidth / 320.
 * At screenWidth 640, every design value is doubled.
 */
public class MessageView extends MMO2LayOut {
    public static int selectedIndex = -1;
    /**
     * Static, so it is shared by every instance. It decides whether the mission popups (291 to
     * 294) add their more-content hint image.
     */
    public static boolean busy = false;
    ImageView itemImage;
    boolean handled = false;
    private AbsoluteLayout.LayoutParams absoluteLayoutParams = null;
    String pendingText = null;
    private final byte typeNone = 0;
    private final byte typeSingle = 1;
    private final byte typeDouble = 2;
    public String title = "";
    public String secondText = "";
    public EditText_MMO2 firstInput = null;
    public EditText_MMO2 secondInput = null;
    int mode = typeSingle;
    private ScrollView scrollView = null;
    private ImageView scrollHint = null;
    public boolean visible = true;
    public ImageView arrowButton = null;
    Tab_MMO2 tabBar = null;
    private int currentPage = 1;
    /**
     * A 38-unit square. At screenWidth 480 this is 480 * 38 / 320 = 57 px. It is also the height
     * of each mission button row.
     */
    final int iconSize = ViewDraw.screenWidth * 38 / 320;
    Bitmap bitmap = null;
    GameSprite sprite = null;
    private boolean dismissed = false;
    private Object[] extras = null;
    ActivityData[] activities = null;
    LinearLayout contentLayout = null;
    TextView titleView = null;
    TextView subtitleView = null;
    ImageView iconView = null;
    /**
     * The multiplication runs before the division, so rounding happens only once. At screenWidth
     * 480 this is 66 px.
     */
    int rowHeight = ViewDraw.screenWidth * 44 / 320;
    private List<BorderTextView> borderTextViews = null;
    ViewGroup.LayoutParams genericParams = null;
    LinearLayout.LayoutParams linearParams = null;
    Timer timer = new Timer();
    ButtonClickListener clickListener;
    MessageView parentView;
    public Button_MMO2 cancelButton;
    StateListDrawable achievementBackground;
    TextView captionView;

    // Opens the detail view of the item stored in the clicked view's tag.
    final class ItemClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            System.out.println("\u70b9\u51fb\u67e5\u770b\u6bcf\u4e2aitem\u4fe1\u606f");
            if (view != null) {
                Object tag = view.getTag();
                if (tag != null && tag instanceof Item) {
                    MessageView.this.showItemInfo((Item) tag);
                }
            }
        }
    }

    // Hides the scroll hint once the content has been scrolled to its end.
    private final class MessageScrollIndicatorTouch implements View.OnTouchListener {
        private MessageScrollIndicatorTouch() {}

        /**
         * The byte argument is ignored. It only gives the class a constructor that can be called
         * from outside.
         */
        MessageScrollIndicatorTouch(byte unused) {
            this();
        }

        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Treats anything within 5 px of the content's bottom edge as the end. This
                    // keeps small rounding gaps from leaving the hint visible. It assumes
                    // scrollView, its first child and scrollHint are already set.
                    if (view.getScrollY() + view.getHeight()
                            >= MessageView.this.scrollView.getChildAt(0).getMeasuredHeight() - 5) {
                        MessageView.this.scrollHint.setVisibility(View.INVISIBLE);
                        break;
                    }
                    MessageView.this.scrollHint.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the ScrollView still scrolls.
            return false;
        }
    }

    /**
     * messageType selects the layout: 9, 288/289, 291 and 292 to 294. Any other type gets only the
     * empty frame and the close button. buttonRows (0 to 2) sets the height of the button strip.
     * mission must be non-null for 291. header must be non-null for 292 to 294.
     */
    public MessageView(Context context, short messageType, Vector<Item> items, byte buttonRows, String header,
            String text, Mission mission) {
        super(context, messageType);
        setId(99999);
        clickListener = new ButtonClickListener();
        setupBackground(context);
        this.parentView = this;
        // Panel size is 280 x 348 design units. At screenWidth 320 and screenHeight 480 that is
        // 280 x 348 px, with top = (480 - 348) / 2 = 66.
        int messageLayoutWidth = ViewDraw.screenWidth * 280 / 320;
        int messageLayoutHeight = ViewDraw.screenWidth * 348 / 320;
        Paint paint = new Paint();
        int topOffset;
        // Each button row takes iconSize plus a 5-unit gap. At screenWidth 320, one row is 43 px
        // and two rows are 86 px. Values other than 0 to 2 fall back to no strip.
        switch (buttonRows) {
            case 0:
                topOffset = 0;
                break;
            case 1:
                topOffset = iconSize + ViewDraw.screenWidth * 5 / 320;
                break;
            case 2:
                topOffset = (iconSize + ViewDraw.screenWidth * 5 / 320) * 2;
                break;
            default:
                topOffset = 0;
                break;
        }
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Types 288, 289 and 9 are pinned to the right edge of the screen. All other types are
        // centred horizontally. Both cases are centred vertically.
        if (messageType != 288 && messageType != 289 && messageType != 9) {
            int left = (ViewDraw.screenWidth - messageLayoutWidth) / 2;
            int top = (ViewDraw.screenHeight - messageLayoutHeight) / 2;
            absoluteLayoutParams = new AbsoluteLayout.LayoutParams(messageLayoutWidth, messageLayoutHeight, left, top);
        } else {
            int left = ViewDraw.screenWidth - messageLayoutWidth;
            int top = (ViewDraw.screenHeight - messageLayoutHeight) / 2;
            absoluteLayoutParams = new AbsoluteLayout.LayoutParams(messageLayoutWidth, messageLayoutHeight, left, top);
        }
        addView(linearLayout, absoluteLayoutParams);
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setBackgroundResource(R.drawable.bg_36);
        int headerHeight = ViewDraw.screenWidth * 34 / 320;
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(messageLayoutWidth, headerHeight);
        headerParams.setMargins(ViewDraw.screenWidth * 0 / 320, ViewDraw.screenWidth * 0 / 320,
                ViewDraw.screenWidth * 0 / 320, 0);
        linearLayout.addView(mainLayout, headerParams);
        LinearLayout layout3 = new LinearLayout(context);
        layout3.setBackgroundResource(R.drawable.ipad_bg_21);
        // The middle area shrinks by exactly what the button strip takes. So the stack is always
        // 34 + (292 - topOffset) + 11 + topOffset + 6 = 343 units high, whatever buttonRows is.
        int statusHeight = ViewDraw.screenWidth * 292 / 320 - topOffset;
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(messageLayoutWidth, statusHeight);
        statusParams.setMargins(ViewDraw.screenWidth * 0 / 320, ViewDraw.screenWidth * 0 / 320,
                ViewDraw.screenWidth * 0 / 320, 0);
        linearLayout.addView(layout3, statusParams);
        LinearLayout layout4 = new LinearLayout(context);
        layout4.setBackgroundResource(R.drawable.ipad_bg_22);
        int separatorHeight = ViewDraw.screenWidth * 11 / 320;
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(messageLayoutWidth,
                separatorHeight);
        separatorParams.setMargins(ViewDraw.screenWidth * 0 / 320, ViewDraw.screenWidth * 0 / 320,
                ViewDraw.screenWidth * 0 / 320, 0);
        linearLayout.addView(layout4, separatorParams);
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setBackgroundResource(R.drawable.ipad_bg_23);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(messageLayoutWidth, topOffset);
        buttonLayoutParams.setMargins(ViewDraw.screenWidth * 0 / 320, ViewDraw.screenWidth * 0 / 320,
                ViewDraw.screenWidth * 0 / 320, 0);
        linearLayout.addView(buttonLayout, buttonLayoutParams);
        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setBackgroundResource(R.drawable.ipad_bg_24);
        int bottomHeight = ViewDraw.screenWidth * 6 / 320;
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(messageLayoutWidth, bottomHeight);
        bottomParams.setMargins(ViewDraw.screenWidth * 0 / 320, ViewDraw.screenWidth * 0 / 320,
                ViewDraw.screenWidth * 0 / 320, 0);
        linearLayout.addView(bottomLayout, bottomParams);
        LinearLayout innerLayout = new LinearLayout(context);
        // -1 is MATCH_PARENT. The 10-unit inset applies on the left, top and right only.
        LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(-1, -1);
        innerParams.setMargins(ViewDraw.screenWidth * 10 / 320, ViewDraw.screenWidth * 10 / 320,
                ViewDraw.screenWidth * 10 / 320, 0);
        layout3.addView(innerLayout, innerParams);
        // Button height equals iconSize. This matches the per-row term used in topOffset.
        int buttonHeight = iconSize;
        LinearLayout buttonColumn = new LinearLayout(context);
        buttonColumn.setOrientation(LinearLayout.VERTICAL);
        switch (messageType) {
            case 9: {
                ImageView titleBackground = new ImageView(context);
                titleBackground.setBackgroundResource(R.drawable.bg_19);
                int titleWidth = ViewDraw.screenWidth * 245 / 320;
                int titleHeight = ViewDraw.screenWidth * 25 / 320;
                // Same x as the right-pinned panel: screenWidth - messageLayoutWidth.
                int titleX = ViewDraw.screenWidth - messageLayoutWidth;
                int titleY = (ViewDraw.screenHeight - messageLayoutHeight) / 2 + ViewDraw.screenWidth * 30 / 320;
                absoluteLayoutParams = new AbsoluteLayout.LayoutParams(titleWidth, titleHeight, titleX, titleY);
                addView(titleBackground, absoluteLayoutParams);
                BorderTextView titleTextView = new BorderTextView(context, 3, 0, 16776960);
                titleTextView.setBorderText(Common.getString(R.string.MISSION_INFO_1));
                titleTextView.setBorderTextSize(Common.textSize);
                int titleTextX = ViewDraw.screenWidth - messageLayoutWidth + ViewDraw.screenWidth * 15 / 320;
                int titleTextY = (ViewDraw.screenHeight - messageLayoutHeight) / 2 + ViewDraw.screenWidth * 30 / 320;
                absoluteLayoutParams = new AbsoluteLayout.LayoutParams(-2, -2, titleTextX, titleTextY);
                addView(titleTextView, absoluteLayoutParams);
                ScrollView messageScroll = new ScrollView(context);
                messageScroll.setHorizontalScrollBarEnabled(false);
                messageScroll.setVerticalScrollBarEnabled(false);
                LinearLayout messageInnerLayout = new LinearLayout(context);
                // The same params object is reused below for the scroll view inside innerLayout.
                // Its margins are therefore set on both uses.
                LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(-1, -1);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                messageScroll.addView(messageInnerLayout);
                TextView messageView = new TextView(context);
                // -1 as an ARGB int is opaque white.
                messageView.setTextColor(-1);
                messageView.setText(text);
                messageView.setTextSize(Common.textSize);
                messageInnerLayout.addView(messageView, textViewLayoutParams);
                textViewLayoutParams.setMargins(ViewDraw.screenWidth * 5 / 320, ViewDraw.screenWidth * 15 / 320,
                        ViewDraw.screenWidth * 5 / 320, 10);
                innerLayout.addView(messageScroll, textViewLayoutParams);
                ImageView okButton = new ImageView(context);
                StateListDrawable buttonDrawable = new StateListDrawable();
                // StateListDrawable uses the first state set that matches. The pressed state must
                // be added before the plain enabled one, or the pressed image would never show.
                buttonDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
                        getResources().getDrawable(R.drawable.btn_1_2_new));
                buttonDrawable.addState(View.ENABLED_STATE_SET,
                        getResources().getDrawable(R.drawable.btn_1_1_new));
                okButton.setBackgroundDrawable(buttonDrawable);
                okButton.setId(4002);
                okButton.setBackgroundDrawable(buttonDrawable);
                okButton.setOnClickListener(clickListener);
                int okWidth = ViewDraw.screenWidth * 276 / 320;
                int okHeight = ViewDraw.screenWidth * 38 / 320;
                int okX = ViewDraw.screenWidth - messageLayoutWidth + ViewDraw.screenWidth * 2 / 320;
                // Places the button 50 units above the panel's bottom edge. At screenWidth 320 and
                // screenHeight 480: 66 - 50 + 348 = 364.
                int okY = (ViewDraw.screenHeight - messageLayoutHeight) / 2 - ViewDraw.screenWidth * 50 / 320
                        + messageLayoutHeight;
                absoluteLayoutParams = new AbsoluteLayout.LayoutParams(okWidth, okHeight, okX, okY);
                addView(okButton, absoluteLayoutParams);
                BorderTextView okTextView = new BorderTextView(context, 3, 0, 16776960);
                okTextView.setBorderText(AndroidText.missionInfoButton);
                okTextView.setBorderTextSize(Common.buttonTextSize);
                int textWidth = ViewDraw.textWidth(AndroidText.missionInfoButton, paint);
                int textHeight = ViewDraw.textHeight(AndroidText.missionInfoButton, paint);
                int panelX = ViewDraw.screenWidth - messageLayoutWidth;
                // Centres the text across the panel width, then nudges it 5 units left.
                int okTextX = (messageLayoutWidth - textWidth) / 2 + panelX - ViewDraw.screenWidth * 5 / 320;
                int okTextBase = (ViewDraw.screenHeight - messageLayoutHeight) / 2 - ViewDraw.screenWidth * 45 / 320
                        + messageLayoutHeight;
                // textHeight / 2 is truncated before scaling. A height of 15 gives 7, which
                // becomes 14 at screenWidth 640. This is added to a base 5 units below the
                // button's top.
                int okTextY = textHeight / 2 * ViewDraw.screenWidth / 320 + okTextBase;
                absoluteLayoutParams = new AbsoluteLayout.LayoutParams(-2, -2, okTextX, okTextY);
                addView(okTextView, absoluteLayoutParams);
                break;
            }
            case 288:
            case 289: {
                ImageView titleBackground = new ImageView(context);
                titleBackground.setBackgroundResource(R.drawable.bg_19);
                int titleWidth = ViewDraw.screenWidth * 245 / 320;
                int titleHeight = ViewDraw.screenWidth * 25 / 320;
                int titleX = ViewDraw.screenWidth - messageLayoutWidth;
                int titleY = (ViewDraw.screenHeight - messageLayoutHeight) / 2 + ViewDraw.screenWidth * 30 / 320;
                absoluteLayoutParams = new AbsoluteLayout.LayoutParams(titleWidth, titleHeight, titleX, titleY);
                addView(titleBackground, absoluteLayoutParams);
                BorderTextView titleTextView = new BorderTextView(context, 3, 0, 16776960);
                titleTextView.setBorderText(Common.getString(R.string.GET_WEAPON));
                titleTextView.setBorderTextSize(Common.textSize);
                int titleTextX = ViewDraw.screenWidth - messageLayoutWidth + ViewDraw.screenWidth * 15 / 320;
                int titleTextY = (ViewDraw.screenHeight - messageLayoutHeight) / 2 + ViewDraw.screenWidth * 30 / 320;
                absoluteLayoutParams = new AbsoluteLayout.LayoutParams(-2, -2, titleTextX, titleTextY);
                addView(titleTextView, absoluteLayoutParams);
                // Fills the middle area with the item list before the action button is added.
                addItemList(context, innerLayout, items);
                // This break leaves the whole switch, so a 288 popup never reaches the 289 check
                // below.
                if (messageType == 288) {
                    ImageView equipButton = new ImageView(context);
                    StateListDrawable buttonDrawable = new StateListDrawable();
                    buttonDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
                            getResources().getDrawable(R.drawable.btn_1_2_new));
                    buttonDrawable.addState(View.ENABLED_STATE_SET,
                            getResources().getDrawable(R.drawable.btn_1_1_new));
                    equipButton.setBackgroundDrawable(buttonDrawable);
                    equipButton.setOnClickListener(new EquipNowClick(this));
                    int buttonWidth = ViewDraw.screenWidth * 276 / 320;
                    int equipHeight = ViewDraw.screenWidth * 38 / 320;
                    int buttonX = ViewDraw.screenWidth - messageLayoutWidth + ViewDraw.screenWidth * 2 / 320;
                    int buttonY = (ViewDraw.screenHeight - messageLayoutHeight) / 2 - ViewDraw.screenWidth * 50 / 320
                            + messageLayoutHeight;
                    absoluteLayoutParams = new AbsoluteLayout.LayoutParams(buttonWidth, equipHeight, buttonX, buttonY);
                    addView(equipButton, absoluteLayoutParams);
                    BorderTextView buttonTextView = new BorderTextView(context, 3, 0, 16776960);
                    buttonTextView.setBorderText(Common.getString(R.string.NOW_EQUIP));
                    buttonTextView.setBorderTextSize(Common.buttonTextSize);
                    int textWidth = ViewDraw.textWidth(Common.getString(R.string.NOW_EQUIP), paint);
                    int textHeight = ViewDraw.textHeight(Common.getString(R.string.NOW_EQUIP), paint);
                    int panelX = ViewDraw.screenWidth - messageLayoutWidth;
                    int textX = (messageLayoutWidth - textWidth) / 2 + panelX - ViewDraw.screenWidth * 5 / 320;
                    int textBase = (ViewDraw.screenHeight - messageLayoutHeight) / 2 - ViewDraw.screenWidth * 45 / 320
                            + messageLayoutHeight;
                    int textY = textHeight / 2 * ViewDraw.screenWidth / 320 + textBase;
                    absoluteLayoutParams = new AbsoluteLayout.LayoutParams(-2, -2, textX, textY);
                    addView(buttonTextView, absoluteLayoutParams);
                    break;
                }
                if (messageType == 289) {
                    ImageView bagButton = new ImageView(context);
                    StateListDrawable buttonDrawable = new StateListDrawable();
                    buttonDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
                            getResources().getDrawable(R.drawable.btn_1_2_new));
                    buttonDrawable.addState(View.ENABLED_STATE_SET,
                            getResources().getDrawable(R.drawable.btn_1_1_new));
                    bagButton.setBackgroundDrawable(buttonDrawable);
                    bagButton.setOnClickListener(new OpenBagClick(this));
                    int buttonWidth = ViewDraw.screenWidth * 276 / 320;
                    int bagHeight = ViewDraw.screenWidth * 38 / 320;
                    int buttonX = ViewDraw.screenWidth - messageLayoutWidth + ViewDraw.screenWidth * 2 / 320;
                    int buttonY = (ViewDraw.screenHeight - messageLayoutHeight) / 2 - ViewDraw.screenWidth * 50 / 320
                            + messageLayoutHeight;
                    absoluteLayoutParams = new AbsoluteLayout.LayoutParams(buttonWidth, bagHeight, buttonX, buttonY);
                    addView(bagButton, absoluteLayoutParams);
                    BorderTextView buttonTextView = new BorderTextView(context, 3, 0, 16776960);
                    buttonTextView.setBorderText(Common.getString(R.string.OPEN_BAG));
                    buttonTextView.setBorderTextSize(Common.buttonTextSize);
                    int textWidth = ViewDraw.textWidth(Common.getString(R.string.OPEN_BAG), paint);
                    int textHeight = ViewDraw.textHeight(Common.getString(R.string.OPEN_BAG), paint);
                    int panelX = ViewDraw.screenWidth - messageLayoutWidth;
                    int textX = (messageLayoutWidth - textWidth) / 2 + panelX - ViewDraw.screenWidth * 5 / 320;
                    int textBase = (ViewDraw.screenHeight - messageLayoutHeight) / 2 - ViewDraw.screenWidth * 45 / 320
                            + messageLayoutHeight;
                    int textY = textHeight / 2 * ViewDraw.screenWidth / 320 + textBase;
                    absoluteLayoutParams = new AbsoluteLayout.LayoutParams(-2, -2, textX, textY);
                    addView(buttonTextView, absoluteLayoutParams);
                }
                break;
            }
            case 291: {
                // mission is dereferenced without a check, so it must be non-null for this type.
                String missionName = mission.name;
                // Long names scroll inside the header, short ones are drawn centred on it.
                if (missionName.length() > 7) {
                    LinearLayout titleLayout = new LinearLayout(context);
                    titleLayout.setOrientation(LinearLayout.VERTICAL);
                    ImageView titleBackground = new ImageView(context);
                    titleBackground.setBackgroundResource(R.drawable.bg_24);
                    int backgroundWidth = ViewDraw.screenWidth * 189 / 320;
                    int backgroundHeight = ViewDraw.screenWidth * 35 / 320;
                    LinearLayout.LayoutParams backgroundParams = new LinearLayout.LayoutParams(backgroundWidth,
                            backgroundHeight);
                    backgroundParams.setMargins(ViewDraw.screenWidth * 0 / 320, ViewDraw.screenWidth * 0 / 320,
                            ViewDraw.screenWidth * 0 / 320, 0);
                    titleLayout.addView(titleBackground, backgroundParams);
                    AutoScrollTextView scrollingTitle = new AutoScrollTextView(context);
                    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so smallTextSize is taken as raw
                    // pixels.
                    scrollingTitle.setTextSize(0, Common.smallTextSize);
                    // -256 as an ARGB int is opaque yellow.
                    scrollingTitle.setTextColor(-256);
                    scrollingTitle.setSingleLine();
                    scrollingTitle.setFocusable(true);
                    scrollingTitle.setText(missionName);
                    scrollingTitle.setScrollSpeed(0.5F);
                    scrollingTitle.setScrollSpacing(ViewDraw.screenWidth * 20 / 320);
                    scrollingTitle.startScroll();
                    int scrollWidth = ViewDraw.screenWidth * 140 / 320;
                    int scrollHeight = ViewDraw.screenWidth * 35 / 320;
                    LinearLayout.LayoutParams scrollingParams = new LinearLayout.LayoutParams(scrollWidth,
                            scrollHeight);
                    // The negative top margin pulls the text up over the 35-unit background above
                    // it. The text starts 35 - 25 = 10 units below the background's top.
                    scrollingParams.setMargins(ViewDraw.screenWidth * 22 / 320, ViewDraw.screenWidth * -25 / 320,
                            ViewDraw.screenWidth * 0 / 320, 0);
                    titleLayout.addView(scrollingTitle, scrollingParams);
                    int layoutWidth = ViewDraw.screenWidth * 189 / 320;
                    int layoutHeight = ViewDraw.screenWidth * 35 / 320;
                    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
                    titleParams.setMargins(ViewDraw.screenWidth * 50 / 320, ViewDraw.screenWidth * 0 / 320,
                            ViewDraw.screenWidth * 0 / 320, 0);
                    mainLayout.addView(titleLayout, titleParams);
                } else {
                    Paint titlePaint = new Paint();
                    Button_MMO2 titleButton = new Button_MMO2(context);
                    titlePaint.setTextSize(Common.buttonTextSize);
                    int textWidth = ViewDraw.textWidth(missionName, titlePaint);
                    int textHeight = ViewDraw.textHeight(missionName, titlePaint);
                    // The x offset centres the measured text in the 189-unit header. At
                    // screenWidth 320 with text 60 px wide, x = (189 - 60) / 2 = 64.
                    titleButton.addButton((ViewDraw.screenWidth * 189 / 320 - textWidth) / 2,
                            (ViewDraw.screenWidth * 35 / 320 + textHeight) / 2,
                            " " + Html.fromHtml(missionName), 2, 0, 16776960, ViewDraw.screenWidth * 16 / 320, true);
                    titleButton.setBackgroundResource(R.drawable.bg_24);
                    int titleWidth = ViewDraw.screenWidth * 189 / 320;
                    int titleHeight = ViewDraw.screenWidth * 35 / 320;
                    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(titleWidth, titleHeight);
                    titleParams.setMargins(ViewDraw.screenWidth * 50 / 320, ViewDraw.screenWidth * 0 / 320,
                            ViewDraw.screenWidth * 0 / 320, 0);
                    mainLayout.addView(titleButton, titleParams);
                }
                ScrollView messageScroll = new ScrollView(context);
                messageScroll.setHorizontalScrollBarEnabled(false);
                messageScroll.setVerticalScrollBarEnabled(false);
                LinearLayout messageInnerLayout = new LinearLayout(context);
                messageInnerLayout.setOrientation(LinearLayout.VERTICAL);
                messageScroll.addView(messageInnerLayout);
                LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(-1, -1);
                scrollParams.setMargins(ViewDraw.screenWidth * 0 / 320, ViewDraw.screenWidth * 10 / 320,
                        ViewDraw.screenWidth * 30 / 320, 10);
                // Type 291 passes no text. Its content comes from the mission and items alone.
                addMissionContent(context, messageInnerLayout, messageType, mission, items, null);
                ImageView moreHint = new ImageView(context);
                moreHint.setBackgroundResource(R.drawable.ipad_icon_bg_17_2);
                int hintWidth = ViewDraw.screenWidth * 22 / 320;
                int hintHeight = ViewDraw.screenWidth * 27 / 320;
                // 46 units in from the right screen edge, at the bottom of the middle area. The y
                // position moves up by topOffset so the hint stays above the button strip.
                int hintX = ViewDraw.screenWidth - ViewDraw.screenWidth * 46 / 320;
                int hintY = (ViewDraw.screenHeight - messageLayoutHeight) / 2 + ViewDraw.screenWidth * 292 / 320
                        - topOffset;
                absoluteLayoutParams = new AbsoluteLayout.LayoutParams(hintWidth, hintHeight, hintX, hintY);
                // The hint is only added when busy is set. The touch listener below still gets the
                // hint either way.
                if (busy) {
                    addView(moreHint, absoluteLayoutParams);
                }
                messageScroll.setOnTouchListener(new MissionScrollTouch(this, moreHint));
                innerLayout.addView(messageScroll, scrollParams);
                Paint firstPaint = new Paint();
                Button_MMO2 firstButton = new Button_MMO2(context);
                firstPaint.setTextSize(Common.buttonTextSize);
                String firstText = Common.toDisplayText(AndroidText.missionFirstButton);
                int firstWidth = ViewDraw.textWidth(firstText, firstPaint);
                int firstHeight = ViewDraw.textHeight(firstText, firstPaint);
                firstButton.addButton((ViewDraw.screenWidth * 276 / 320 - firstWidth) / 2,
                        (buttonHeight + firstHeight) / 2 - ViewDraw.screenWidth * 2 / 320,
                        " " + Html.fromHtml(firstText), 2, 0, 16776960, ViewDraw.screenWidth * 16 / 320, true);
                firstButton.setOnClickListener(new MissionFirstButtonClick(this));
                this.achievementBackground = new StateListDrawable();
                this.achievementBackground.addState(View.PRESSED_ENABLED_STATE_SET,
                        getResources().getDrawable(R.drawable.btn_1_2_new));
                this.achievementBackground.addState(View.ENABLED_STATE_SET,
                        getResources().getDrawable(R.drawable.btn_1_1_new));
                firstButton.setBackgroundDrawable(this.achievementBackground);
                int firstButtonWidth = ViewDraw.screenWidth * 276 / 320;
                // Height iconSize plus the 5-unit top margin equals one row of topOffset.
                // buttonRows should therefore equal the number of buttons added to buttonColumn.
                LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams(firstButtonWidth, buttonHeight);
                firstParams.setMargins(ViewDraw.screenWidth * 2 / 320, ViewDraw.screenWidth * 5 / 320,
                        ViewDraw.screenWidth * 0 / 320, 0);
                buttonColumn.addView(firstButton, firstParams);
                Paint secondPaint = new Paint();
                // A second button is added only when linkedId is not -1. In that case two rows of
                // button strip are needed.
                if (mission.linkedId != -1) {
                    Button_MMO2 secondButton = new Button_MMO2(context);
                    secondPaint.setTextSize(Common.buttonTextSize);
                    String secondButtonText = Common.toDisplayText(AndroidText.missionSecondButton);
                    int secondWidth = ViewDraw.textWidth(secondButtonText, secondPaint);
                    int secondHeight = ViewDraw.textHeight(secondButtonText, secondPaint);
                    secondButton.addButton((ViewDraw.screenWidth * 276 / 320 - secondWidth) / 2,
                            (buttonHeight + secondHeight) / 2 - ViewDraw.screenWidth * 2 / 320,
                            " " + Html.fromHtml(secondButtonText), 2, 0, 16776960, ViewDraw.screenWidth * 16 / 320,
                            true);
                    secondButton.setOnClickListener(new MissionSecondButtonClick(this));
                    // Each button gets its own drawable, so pressing one does not change the
                    // other's state. After this, the field holds the second button's drawable.
                    this.achievementBackground = new StateListDrawable();
                    this.achievementBackground.addState(View.PRESSED_ENABLED_STATE_SET,
                            getResources().getDrawable(R.drawable.btn_1_2_new));
                    this.achievementBackground.addState(View.ENABLED_STATE_SET,
                            getResources().getDrawable(R.drawable.btn_1_1_new));
                    secondButton.setBackgroundDrawable(this.achievementBackground);
                    int secondButtonWidth = ViewDraw.screenWidth * 276 / 320;
                    LinearLayout.LayoutParams secondParams = new LinearLayout.LayoutParams(secondButtonWidth,
                            buttonHeight);
                    secondParams.setMargins(ViewDraw.screenWidth * 2 / 320, ViewDraw.screenWidth * 5 / 320,
                            ViewDraw.screenWidth * 0 / 320, 0);
                    buttonColumn.addView(secondButton, secondParams);
                }
                buttonLayout.addView(buttonColumn);
                break;
            }
            case 292:
            case 293:
            case 294: {
                // Long names scroll inside the header, short ones are drawn centred on it.
                if (header.length() > 7) {
                    LinearLayout titleLayout = new LinearLayout(context);
                    titleLayout.setOrientation(LinearLayout.VERTICAL);
                    ImageView titleBackground = new ImageView(context);
                    titleBackground.setBackgroundResource(R.drawable.bg_24);
                    int backgroundWidth = ViewDraw.screenWidth * 189 / 320;
                    int backgroundHeight = ViewDraw.screenWidth * 35 / 320;
                    LinearLayout.LayoutParams backgroundParams = new LinearLayout.LayoutParams(backgroundWidth,
                            backgroundHeight);
                    backgroundParams.setMargins(ViewDraw.screenWidth * 0 / 320, ViewDraw.screenWidth * 0 / 320,
                            ViewDraw.screenWidth * 0 / 320, 0);
                    titleLayout.addView(titleBackground, backgroundParams);
                    AutoScrollTextView scrollingTitle = new AutoScrollTextView(context);
                    scrollingTitle.setTextSize(0, Common.smallTextSize);
                    scrollingTitle.setTextColor(-256);
                    scrollingTitle.setSingleLine();
                    scrollingTitle.setFocusable(true);
                    scrollingTitle.setText(header);
                    scrollingTitle.setScrollSpeed(0.5F);
                    scrollingTitle.setScrollSpacing(ViewDraw.screenWidth * 20 / 320);
                    scrollingTitle.startScroll();
                    int scrollWidth = ViewDraw.screenWidth * 140 / 320;
                    int scrollHeight = ViewDraw.screenWidth * 35 / 320;
                    LinearLayout.LayoutParams scrollingParams = new LinearLayout.LayoutParams(scrollWidth,
                            scrollHeight);
                    scrollingParams.setMargins(ViewDraw.screenWidth * 22 / 320, ViewDraw.screenWidth * -25 / 320,
                            ViewDraw.screenWidth * 0 / 320, 0);
                    titleLayout.addView(scrollingTitle, scrollingParams);
                    int layoutWidth = ViewDraw.screenWidth * 189 / 320;
                    int layoutHeight = ViewDraw.screenWidth * 35 / 320;
                    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
                    titleParams.setMargins(ViewDraw.screenWidth * 50 / 320, ViewDraw.screenWidth * 0 / 320,
                            ViewDraw.screenWidth * 0 / 320, 0);
                    mainLayout.addView(titleLayout, titleParams);
                } else {
                    Paint titlePaint = new Paint();
                    Button_MMO2 titleButton = new Button_MMO2(context);
                    titlePaint.setTextSize(Common.buttonTextSize);
                    int textWidth = ViewDraw.textWidth(header, titlePaint);
                    int textHeight = ViewDraw.textHeight(header, titlePaint);
                    titleButton.addButton((ViewDraw.screenWidth * 189 / 320 - textWidth) / 2,
                            (ViewDraw.screenWidth * 35 / 320 + textHeight) / 2,
                            " " + Html.fromHtml(header), 2, 0, 16776960, ViewDraw.screenWidth * 16 / 320, true);
                    titleButton.setBackgroundResource(R.drawable.bg_24);
                    int titleWidth = ViewDraw.screenWidth * 189 / 320;
                    int titleHeight = ViewDraw.screenWidth * 35 / 320;
                    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(titleWidth, titleHeight);
                    titleParams.setMargins(ViewDraw.screenWidth * 50 / 320, ViewDraw.screenWidth * 0 / 320,
                            ViewDraw.screenWidth * 0 / 320, 0);
                    mainLayout.addView(titleButton, titleParams);
                }
                ScrollView messageScroll = new ScrollView(context);
                messageScroll.setHorizontalScrollBarEnabled(false);
                messageScroll.setVerticalScrollBarEnabled(false);
                LinearLayout messageInnerLayout = new LinearLayout(context);
                messageInnerLayout.setOrientation(LinearLayout.VERTICAL);
                messageScroll.addView(messageInnerLayout);
                LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(-1, -1);
                scrollParams.setMargins(ViewDraw.screenWidth * 0 / 320, ViewDraw.screenWidth * 10 / 320,
                        ViewDraw.screenWidth * 30 / 320, 10);
                // Unlike 291, these types pass text through to the content builder.
                addMissionContent(context, messageInnerLayout, messageType, mission, items, text);
                ImageView moreHint = new ImageView(context);
                moreHint.setBackgroundResource(R.drawable.ipad_icon_bg_17_2);
                int hintWidth = ViewDraw.screenWidth * 22 / 320;
                int hintHeight = ViewDraw.screenWidth * 27 / 320;
                int hintX = ViewDraw.screenWidth - ViewDraw.screenWidth * 46 / 320;
                int hintY = (ViewDraw.screenHeight - messageLayoutHeight) / 2 + ViewDraw.screenWidth * 292 / 320
                        - topOffset;
                absoluteLayoutParams = new AbsoluteLayout.LayoutParams(hintWidth, hintHeight, hintX, hintY);
                if (busy) {
                    addView(moreHint, absoluteLayoutParams);
                }
                messageScroll.setOnTouchListener(new MissionInfoScrollTouch(this, moreHint));
                innerLayout.addView(messageScroll, scrollParams);
                ImageView npcButton = new ImageView(context);
                StateListDrawable buttonDrawable = new StateListDrawable();
                buttonDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
                        getResources().getDrawable(R.drawable.btn_1_2_new));
                buttonDrawable.addState(View.ENABLED_STATE_SET,
                        getResources().getDrawable(R.drawable.btn_1_1_new));
                npcButton.setBackgroundDrawable(buttonDrawable);
                npcButton.setId(5011);
                npcButton.setOnClickListener(new MissionToNpcClick(this));
                int npcWidth = ViewDraw.screenWidth * 276 / 320;
                int npcHeight = ViewDraw.screenWidth * 38 / 320;
                // These types use a centred panel, so the button is offset from the centred left
                // edge. The other popups use the right-pinned x instead.
                int npcX = (ViewDraw.screenWidth - messageLayoutWidth) / 2 + ViewDraw.screenWidth * 2 / 320;
                int npcY = (ViewDraw.screenHeight - messageLayoutHeight) / 2 - ViewDraw.screenWidth * 50 / 320
                        + messageLayoutHeight;
                absoluteLayoutParams = new AbsoluteLayout.LayoutParams(npcWidth, npcHeight, npcX, npcY);
                addView(npcButton, absoluteLayoutParams);
                BorderTextView npcTextView = new BorderTextView(context, 3, 0, 16776960);
                npcTextView.setBorderText(Common.getString(R.string.MISSION_TO_NPC));
                npcTextView.setBorderTextSize(Common.buttonTextSize);
                int textWidth = ViewDraw.textWidth(Common.getString(R.string.MISSION_TO_NPC), paint);
                int textHeight = ViewDraw.textHeight(Common.getString(R.string.MISSION_TO_NPC), paint);
                // Centring on the whole screen width matches centring on the panel, because the
                // panel is centred here.
                int textX = (ViewDraw.screenWidth - textWidth) / 2 - ViewDraw.screenWidth * 5 / 320;
                int textBase = (ViewDraw.screenHeight - messageLayoutHeight) / 2 - ViewDraw.screenWidth * 45 / 320
                        + messageLayoutHeight;
                int textY = textHeight / 2 * ViewDraw.screenWidth / 320 + textBase;
                absoluteLayoutParams = new AbsoluteLayout.LayoutParams(-2, -2, textX, textY);
                addView(npcTextView, absoluteLayoutParams);
                break;
            }
            default:
                break;
        }
        ImageView closeButton = new ImageView(context);
        StateListDrawable closeDrawable = new StateListDrawable();
        closeDrawable.addState(View.PRESSED_ENABLED_STATE_SET,
                getResources().getDrawable(R.drawable.ipad_icon_bg_26_2));
        closeDrawable.addState(View.ENABLED_STATE_SET,
                getResources().getDrawable(R.drawable.ipad_icon_bg_26_1));
        closeButton.setBackgroundDrawable(closeDrawable);
        closeButton.setOnClickListener(new CloseClick(this));
        // The 28-unit close button sits flush with the panel's top-right corner, inside the panel.
        if (messageType != 288 && messageType != 289 && messageType != 9) {
            int closeWidth = ViewDraw.screenWidth * 28 / 320;
            int closeHeight = ViewDraw.screenWidth * 28 / 320;
            int closeX = (ViewDraw.screenWidth - messageLayoutWidth) / 2 - ViewDraw.screenWidth * 28 / 320
                    + messageLayoutWidth;
            int closeY = (ViewDraw.screenHeight - messageLayoutHeight) / 2;
            absoluteLayoutParams = new AbsoluteLayout.LayoutParams(closeWidth, closeHeight, closeX, closeY);
        } else {
            int closeWidth = ViewDraw.screenWidth * 28 / 320;
            int closeHeight = ViewDraw.screenWidth * 28 / 320;
            // The panel-width terms cancel, so this is screenWidth - 28 units. The button sits
            // against the right screen edge.
            int closeX = ViewDraw.screenWidth - messageLayoutWidth - ViewDraw.screenWidth * 28 / 320
                    + messageLayoutWidth;
            int closeY = (ViewDraw.screenHeight - messageLayoutHeight) / 2;
            absoluteLayoutParams = new AbsoluteLayout.LayoutParams(closeWidth, closeHeight, closeX, closeY);
        }
        addView(closeButton, absoluteLayoutParams);
    }
}
