/*
 * Builds and drives a full-screen shop screen whose look and behaviour depend on the inherited
 * layoutId: a header and tab bar or title, a currency bar, and one of three content areas (a
 * charge page, a three-row product menu, or a grid of shop items). Tapping a grid cell stores
 * selectedIndex and fills detailLayout through showItemDetails; the buy button goes through
 * confirmBuy, which posts a dialog whose answer returns to onLayOut. That handler checks bag space
 * and money, then either prepares FastPay and opens the recharge screen or queues a Control and
 * sends it. Selling runs the other way: showBagGrid and showItemDetail set up bag-slot buttons,
 * the sell buttons store sellAllFlag and open dialog 532 (plus 533 for category-5 items), and both
 * paths end in sellItem. selectedIndex, selectedSlot, quantity, sellAllFlag and the static
 * currentInstance carry state between these steps, and detailLayout and itemListLayout must
 * already exist before the methods that fill them run.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.pay.OrderStatus;
import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;

import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Control;
import game.android.main.FastPay;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.PlayerBag;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * Every size and position below is given in units of a 320-wide design and scaled as screenWidth *
 * n / 320, so the layout keeps its proportions on any screen width. ButtonClickListener routes
 * clicks by view id, and onLayOut receives dialog answers by dialog layoutId.
 */
public class ShopView extends MMO2LayOut implements LayOutCallback {
    /**
     * Written by the sell buttons just before the confirmation dialog opens, and read again by
     * onLayOut cases 532 and 533 to choose between selling the whole stack and selling one unit.
     * It is a boxed Boolean, so callers unbox it with booleanValue().
     */
    public Boolean sellAllFlag = false;
    /**
     * Index into items of the shop entry the player last tapped. It is set from the clicked cell's
     * id minus 1000, then read by showItemDetails, confirmBuy, the compare button and onLayOut
     * case 55. It is also passed as the item index when the purchase Control is built.
     */
    public int selectedIndex;
    /**
     * Holds either the grid cells built by buildItemGrid (one per item) or the option rows built
     * by showOptionList. Common.setSelectedIndex is given this array to mark the tapped cell.
     */
    public ImageView[] itemViews;
    /**
     * Raw Vector of Item objects passed to the constructor, so every read casts the element back
     * to Item. It may be null, and every method that walks it checks for that first.
     */
    public Vector items;
    /**
     * Position in the 30-cell bag grid, starting at -1. Every read adds 20 to turn it into a bag
     * slot index, so position 0 means bag slot 20 and position 29 means bag slot 49.
     */
    public int selectedSlot = -1;
    /**
     * Thirty entries indexed like selectedSlot. An entry stays null when its bag slot was empty
     * when showBagGrid ran. sellItem removes the entry of a slot whose whole stack was sold.
     */
    public ImageView[] bagItemViews;
    /**
     * Set to the newest shop in its constructor. Dialogs receive it as user data, and the sell
     * cases of onLayOut call sellItem on it.
     */
    public static ShopView currentInstance;
    public Tab_MMO2 tabView;
    /**
     * Scratch field reused for every addView call. Each step assigns a fresh LayoutParams object,
     * so views added earlier keep their own parameters.
     */
    private AbsoluteLayout.LayoutParams layoutParams = null;
    String title = "";
    /**
     * Key codes of the rows showOptionList actually displays, in row order, so row id i matches
     * tabIds[i].
     */
    Integer[] tabIds;

    /**
     * Amount read from the exchange dialog title in cases 245-247 and kept until case 248-250
     * appends the matching command. It is then reset to 0.
     */
    int pendingExchange;
    EditText quantityInput;
    TextView welcomeText;
    private TextView ownedCountText;
    Button chargeGoldButton;
    Button chargeSilverButton;
    /**
     * Static context of the most recently built shop. Every view this class creates, including
     * those built from static paths, is constructed with it.
     */
    static Context appContext;

    /**
     * The price fields below are created by showItemDetails and show the unit price multiplied by
     * quantity.
     */
    TextView pointsPriceText;
    TextView copperPriceText;
    TextView silverPriceText;
    TextView goldPriceText;

    /**
     * Currency totals in the bottom bar. Layout 153 creates only pointsText, and every other
     * layout creates the copper, silver and gold fields, so code that updates them checks layoutId
     * first.
     */
    TextView pointsText;
    TextView copperText;
    TextView silverText;
    TextView goldText;

    int lastIndex = -1;
    /**
     * Set to 0 when the charge tab shows page 38 and to 1 for page 39.
     */
    int pageIndex = 0;
    /**
     * Tab chosen when the screen opens. Layout 44 reads it from mainView.currentScreen and layout
     * 244 from mainView.mapIndex; other layouts leave it at 0.
     */
    int selectedTabIndex = 0;
    AbsoluteLayout extraPanel = null;
    public ImageView actionButton = null;
    AbsoluteLayout itemListLayout = null;
    public AbsoluteLayout detailLayout = null;
    public AbsoluteLayout mainLayout = null;
    /**
     * Toggled by the arrow button with id 5001. It decides which way the tab bar scrolls and which
     * arrow image the button shows next.
     */
    public boolean useAlternate = false;
    public Button compareButton = null;
    public StateListDrawable compareBackground = null;
    /**
     * Number of units to buy. A tap on a grid cell resets it to 1; confirmBuy and showItemDetails
     * multiply prices by it, and onLayOut narrows it to a byte before checking bag space and
     * money.
     */
    public int quantity = 1;
    /**
     * One listener shared by the fixed buttons, dispatching on view id: 5000 back, 5001 arrow,
     * 5002 sell one, 5003 and 5004 sell all, 5005 buy, 5007 compare, and 1000 + i for grid cell i.
     */
    ButtonClickListener clickListener = new ButtonClickListener();
    StateListDrawable rightArrowDrawable;
    public StateListDrawable leftArrowDrawable;
    public static final String[] tabTitles;
    public static final String[] vipTabTitles;
    public static final String[] moneyTabTitles;

    static {
        // Nine tabs used by layout 44. Index 0 is the pay tab and the last title joins goodsTab6
        // with TRANSPORT_ITEM; the constructor opens the charge page for index 0 and the product
        // menu for index 1.
        tabTitles = new String[] { Common.getString(R.string.PAY), AndroidText.shopTab2,
                AndroidText.shopTab3, AndroidText.goodsTab1, AndroidText.goodsTab2, AndroidText.goodsTab3, AndroidText.goodsTab4,
                AndroidText.goodsTab5, AndroidText.goodsTab6 + Common.getString(R.string.TRANSPORT_ITEM) };
        // Six goods tabs used by layout 244, and the two-tab buy or sell set used by the remaining
        // tabbed layouts.
        vipTabTitles = new String[] {
                AndroidText.goodsTab1, AndroidText.goodsTab2, AndroidText.goodsTab3, AndroidText.goodsTab4, AndroidText.goodsTab5,
                AndroidText.goodsTab6 };
        moneyTabTitles = new String[] { AndroidText.buy, AndroidText.sell };
    }

    /**
     * Builds every fixed part of the screen in drawing order: the top bar, the header image, the
     * welcome text, an optional VIP badge, the empty mainLayout, the currency bar, then either a
     * title or a tab bar, and finally the back button. Views added later draw over earlier ones.
     * As its last step it fills mainLayout through one of the show methods.
     */
    public ShopView(Context context, short checkId, Vector shopItems, String title1) {
        super(context, checkId);
        // These statics are written before any view is built, because every view below is created
        // with appContext.
        currentInstance = this;
        appContext = context;
        items = shopItems;
        title = title1;
        setBackgroundColor(Color.rgb(52, 35, 80));

        ImageView barImage = new ImageView(appContext);
        barImage.setBackgroundResource(R.drawable.bg_bar);
        // Example of the scaling: on a screen 720 pixels wide the 48-unit bar becomes 720 * 48 /
        // 320 = 108 pixels tall. Multiplying before dividing keeps integer rounding small.
        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth), (ViewDraw.screenWidth * 48 / 320), 0, 0);
        addView(barImage, layoutParams);
        // Tapping the top bar is handled by ShopCloseListener.
        barImage.setOnClickListener(new ShopCloseListener(this));

        // position of the welcome text depends on the header image
        int tempId;
        int tempX;
        // Layouts 44 and 244 use the 185-unit bg_25_top header and place the welcome text at (95,
        // 97). All other layouts use the 180-unit bg_26_3_top header with the text at (95 replaced
        // by 55, 135), that is at (55, 135). Both headers start 48 units down, just below the top
        // bar.
        if (layoutId != 44 && layoutId != 244) {
            barImage = new ImageView(appContext);
            barImage.setBackgroundResource(R.drawable.bg_26_3_top);
            layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 320 / 320), (ViewDraw.screenWidth * 180 / 320), 0, (ViewDraw.screenWidth * 48 / 320));
            addView(barImage, layoutParams);
            tempId = 135;
            tempX = 55;
        } else {
            barImage = new ImageView(appContext);
            barImage.setBackgroundResource(R.drawable.bg_25_top);
            layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 320 / 320), (ViewDraw.screenWidth * 185 / 320), 0, (ViewDraw.screenWidth * 48 / 320));
            addView(barImage, layoutParams);
            tempId = 97;
            tempX = 95;
        }

        welcomeText = new TextView(appContext);
        welcomeText.setTextColor(Color.GRAY);
        welcomeText.setTextSize(0, Common.textSizeWelcome);
        welcomeText.getPaint().setFakeBoldText(true);
        String tempStr = "";
        // Only layout 244 fills the SHOP_WELCOME format argument with SHOP_WELCOME1; other layouts
        // pass an empty string as that argument.
        if (layoutId == 244) {
            tempStr = Common.getString(R.string.SHOP_WELCOME1);
        }
        // The formatted resource string goes through Html.fromHtml, so it may carry markup such as
        // colours.
        welcomeText.setText(Html.fromHtml(Common.getString(R.string.SHOP_WELCOME, new Object[] { tempStr })));
        // -2 is WRAP_CONTENT, so the text sizes itself and only its top-left corner is scaled.
        layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, tempX * ViewDraw.screenWidth / 320, tempId * ViewDraw.screenWidth / 320);
        addView(welcomeText, layoutParams);

        // Layout 244 also gets the shop_vip badge near the top right, 273 units from the left.
        if (layoutId == 244) {
            ImageView img = new ImageView(appContext);
            img.setBackgroundResource(R.drawable.shop_vip);
            layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 47 / 320, (ViewDraw.screenWidth * 26 / 320), ViewDraw.screenWidth * 273 / 320, ViewDraw.screenWidth * 19 / 320);
            addView(img, layoutParams);
        }

        // mainLayout spans the whole screen and receives the content built by showChargeTab,
        // showFilterMenu, showItemTab and showBagGrid. The first two clear it before adding their
        // views.
        mainLayout = new AbsoluteLayout(appContext);
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight, 0, 0);
        addView(mainLayout, layoutParams);

        // Layout 153 shows a single farm-point total read from resistWind. Every other layout
        // shows copper, silver and gold totals read from resistEarth, resistWater and resistFire.
        if (layoutId == 153) {
            ImageView imageView = new ImageView(appContext);
            imageView.setBackgroundResource(R.drawable.bar_money);
            layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 320 / 320), (ViewDraw.screenWidth * 23 / 320), 0, ViewDraw.screenHeight - (ViewDraw.screenWidth * 27 / 320));
            addView(imageView, layoutParams);
            TextView farmLabel = new TextView(appContext);
            farmLabel.setBackgroundResource(R.drawable.bar_farmpt);
            farmLabel.setTextColor(Color.rgb(48, 25, 25));
            farmLabel.setTextSize(0, Common.textSizeDetail);
            farmLabel.setGravity(Gravity.LEFT);
            farmLabel.getPaint().setFakeBoldText(true);
            // The leading spaces indent the label text inside its bar_farmpt background.
            farmLabel.setText("      " + AndroidText.farmPoint + ":");
            layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 310 / 320), (ViewDraw.screenWidth * 23 / 320), (ViewDraw.screenWidth * 5 / 320),
                    ViewDraw.screenHeight - (ViewDraw.screenWidth * 27 / 320));
            addView(farmLabel, layoutParams);
            pointsText = new TextView(appContext);
            pointsText.setTextSize(0, Common.textSizeNormal);
            pointsText.setTextColor(Color.WHITE);
            pointsText.setGravity(Gravity.CENTER);
            String possessedPoint = "" + World.localPlayer.resistWind;
            pointsText.setText(possessedPoint);
            layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 250 / 320), (ViewDraw.screenWidth * 23 / 320), (ViewDraw.screenWidth * 60 / 320),
                    ViewDraw.screenHeight - (ViewDraw.screenWidth * 25 / 320));
            addView(pointsText, layoutParams);
        } else {
            ImageView backImage = new ImageView(appContext);
            backImage.setBackgroundResource(R.drawable.bar_money);
            layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 320 / 320), (ViewDraw.screenWidth * 26 / 320), 0, ViewDraw.screenHeight - (ViewDraw.screenWidth * 26 / 320));
            addView(backImage, layoutParams);
            copperText = new TextView(appContext);
            copperText.setTextSize(0, Common.textSizeNormal);
            copperText.setTextColor(Color.WHITE);
            copperText.setGravity(Gravity.CENTER);
            String possessedCopper = "" + World.localPlayer.resistEarth;
            // Totals above 1,000,000 are shown in thousands with a k suffix, using integer
            // division. For example 2,345,678 shows as 2345k, while exactly 1,000,000 still shows
            // in full.
            if (World.localPlayer.resistEarth > 1000000) {
                possessedCopper = (World.localPlayer.resistEarth / 1000) + "k";
            }
            copperText.setText(possessedCopper);
            // The three totals sit at x = 20, 120 and 225 units, each 71 units wide, 21 units
            // above the bottom edge.
            layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 71 / 320), (ViewDraw.screenWidth * 17 / 320), (ViewDraw.screenWidth * 20 / 320),
                    ViewDraw.screenHeight - (ViewDraw.screenWidth * 21 / 320));
            addView(copperText, layoutParams);
            silverText = new TextView(appContext);
            silverText.setTextSize(0, Common.textSizeNormal);
            silverText.setTextColor(Color.WHITE);
            silverText.setGravity(Gravity.CENTER);
            String possessedSilver = "" + World.localPlayer.resistWater;
            if (World.localPlayer.resistWater > 1000000) {
                possessedSilver = (World.localPlayer.resistWater / 1000) + "k";
            }
            silverText.setText(possessedSilver);
            layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 71 / 320), (ViewDraw.screenWidth * 17 / 320), (ViewDraw.screenWidth * 120 / 320),
                    ViewDraw.screenHeight - (ViewDraw.screenWidth * 21 / 320));
            addView(silverText, layoutParams);
            goldText = new TextView(appContext);
            goldText.setTextSize(0, Common.textSizeNormal);
            goldText.setTextColor(Color.WHITE);
            goldText.setGravity(Gravity.CENTER);
            String possessedGold = "" + World.localPlayer.resistFire;
            if (World.localPlayer.resistFire > 1000000) {
                possessedGold = (World.localPlayer.resistFire / 1000) + "k";
            }
            goldText.setText(possessedGold);
            layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 71 / 320), (ViewDraw.screenWidth * 17 / 320), (ViewDraw.screenWidth * 225 / 320),
                    ViewDraw.screenHeight - (ViewDraw.screenWidth * 21 / 320));
            addView(goldText, layoutParams);
        }

        // Layouts other than 44, 41, 153, 244 and 1004 show the title text centred at the top.
        // Those five get a tab bar instead.
        if (layoutId != 44 && layoutId != 41 && layoutId != 153 && layoutId != 244 && layoutId != 1004) {
            Paint paint = new Paint();
            paint.setTextSize(Common.textSizeTitle);
            BorderTextView localTextView = new BorderTextView(appContext, 4, 0, 16777215);
            localTextView.setTextSize(Common.textSizeTitle);
            localTextView.setText(title);
            // The title is measured with a Paint at the title text size and centred by hand. For
            // example, with centerX 360 and a text width of 200, the view starts at x = 260.
            int textLength = ViewDraw.getTextWidth(title, paint);
            layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 300 / 320), -2, ViewDraw.centerX - textLength / 2, (ViewDraw.screenWidth * 13 / 320));
            addView(localTextView, layoutParams);
        } else {
            tabView = new Tab_MMO2(appContext);
            // Picks the tab titles and the initial tab: layout 44 uses tabTitles and
            // mainView.currentScreen, layout 244 uses vipTabTitles and mainView.mapIndex, and the
            // rest use the buy and sell pair starting at tab 0.
            if (layoutId == 44) {
                tabView.setTabs(tabTitles, -1);
                selectedTabIndex = MainActivity.mainView.currentScreen;
            } else if (layoutId == 244) {
                tabView.setTabs(vipTabTitles, -1);
                selectedTabIndex = MainActivity.mainView.mapIndex;
            } else {
                tabView.setTabs(moneyTabTitles, -1);
            }

            // Indices above 1 are moved down by one before the tab is selected. Traced: 0 selects
            // tab 0, 1 selects tab 1, 2 selects tab 1, and 3 selects tab 2.
            if (selectedTabIndex > 1)
                tabView.setCurrentTab(selectedTabIndex - 1);
            else
                tabView.setCurrentTab(selectedTabIndex);

            layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 184 / 320),
                    (ViewDraw.screenWidth * 37 / 320), (ViewDraw.screenWidth * 44 / 320), (ViewDraw.screenWidth * 9 / 320));
            addView(tabView, layoutParams);

            // Switching tabs is handled by ShopTabChangeListener.
            tabView.setOnTabChangedListener(new ShopTabChangeListener(this));

            // Only layouts 44 and 244 get the arrow button. useAlternate is still false at this
            // point, so the branch below starts the button with the left arrow.
            if (layoutId == 44 || layoutId == 244) {
                actionButton = new ImageView(appContext);
                rightArrowDrawable = new StateListDrawable();
                leftArrowDrawable = new StateListDrawable();
                rightArrowDrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_right_4));
                rightArrowDrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_right_3));
                leftArrowDrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_left_4));
                leftArrowDrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_left_3));
                if (useAlternate) {
                    actionButton.setBackgroundDrawable(rightArrowDrawable);
                } else {
                    actionButton.setBackgroundDrawable(leftArrowDrawable);
                }
                // Id 5001 routes the arrow's clicks to the toggle branch of ButtonClickListener.
                actionButton.setId(5001);
                actionButton.setOnClickListener(clickListener);
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 38 / 320), (ViewDraw.screenWidth * 33 / 320),
                        (ViewDraw.screenWidth * 235 / 320), (ViewDraw.screenWidth * 6 / 320));
                addView(actionButton, layoutParams);
            }
        }

        ImageView backBtn = new ImageView(appContext);
        StateListDrawable list1 = new StateListDrawable();
        list1.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_8_2));
        list1.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_8_1));
        backBtn.setBackgroundDrawable(list1);
        // Id 5000 makes ButtonClickListener call notifyListener(2) for the back button.
        backBtn.setId(5000);
        backBtn.setOnClickListener(clickListener);
        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 44 / 320), (ViewDraw.screenWidth * 44 / 320), 0, (ViewDraw.screenWidth * 3 / 320));
        addView(backBtn, layoutParams);

        // Decides what fills mainLayout: layout 44 on tab 0 gets the charge page, layout 44 on tab
        // 1 gets the three-row product menu, and every other case gets the item grid.
        if (layoutId == 44 && selectedTabIndex == 0) {
            showChargeTab();
        } else if (layoutId == 44 && selectedTabIndex == 1) {
            showFilterMenu();
        } else {
            showItemTab();
        }
    }

    public static void formatEmpireTag(int num) {
        String tag = "empire" + num;
    }

    /** The server took the charge for the item being paid for: the order goes to the payment service. */
    public static void onChargeResult(int itemId) {
        // Only itemId is set on the new order before it is passed to the payment call.
        OrderStatus order = new OrderStatus();
        order.itemId = itemId;
        startSdkPay(order);
    }

    public static void startSdkPay(OrderStatus spdm) {
        // Both flags and the order are passed straight to MainActivity.doSdkPay.
        MainActivity.doSdkPay(false, true, spdm);
    }

    /**
     * Adds up the quantities of every stack in bag slots 20 to 49 whose itemId matches, so stacks
     * of 5 and 3 give 8. Slots outside that range are not counted, and the sum is kept in a short.
     */
    private static int countOwned(Item item) {
        short totalQty = 0;
        for (int i = 20; i <= 49; i++) {
            Item bagItem = World.localPlayer.bag.slots[i];
            if (bagItem != null && bagItem.itemId == item.itemId) {
                totalQty += bagItem.quantity;
            }
        }
        return totalQty;
    }

    /**
     * Checks the VIP rule, then builds an HTML confirmation text and posts a dialog with layoutId
     * 55. The player's answer arrives in onLayOut case 55, which does the actual purchase. Nothing
     * is bought here.
     */
    private void confirmBuy() {
        Common.playSound(1);
        Item itemx = (Item) items.get(selectedIndex);
        if (itemx != null) {
            // VIP专用道具
            if (layoutId == 244 && World.localPlayer.vipLevel <= 0 && World.localPlayer.vipDays <= 0) {
                MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.VIP_INFO_1) + Common.getString(R.string.VIP_INFO_3));
            } else {
                String word;
                // On map 53 the verb passed to both confirmation strings is empty; everywhere else
                // it is the buy label.
                if (World.currentMapId == 53) {
                    word = "";
                } else {
                    word = AndroidText.buy;
                }
                StringBuffer buffer = new StringBuffer();
                buffer.append(Common.getString(R.string.BUY_CONFIRM1, new Object[] { word }));
                buffer.append(quantity);
                buffer.append(AndroidText.piece);
                buffer.append(itemx.name);
                buffer.append(AndroidText.cost);
                // Each price above zero is added in red, multiplied by quantity, in the order
                // gold, silver, copper, then farm points. For example, activeA 20 with quantity 3
                // adds 60 followed by the gold label. Prices of zero are left out of the text.
                if (itemx.activeA > 0) {
                    buffer.append(Common.colorText("" + itemx.activeA * quantity, "#ff0000"));
                    buffer.append(AndroidText.gold);
                }
                if (itemx.activeB > 0) {
                    buffer.append(Common.colorText("" + itemx.activeB * quantity, "#ff0000"));
                    buffer.append(AndroidText.silver);
                }
                if (itemx.activeC > 0) {
                    buffer.append(Common.colorText("" + itemx.activeC * quantity, "#ff0000"));
                    buffer.append(AndroidText.copper);
                }
                if (itemx.activeValue > 0) {
                    buffer.append(Common.colorText("" + quantity * itemx.activeValue, "#ff0000"));
                    buffer.append(AndroidText.farmPoint);
                }
                buffer.append(Common.getString(R.string.BUY_CONFIRM3, new Object[] { word }));
                // The dialog carries the item and the quantity. Its layoutId 55 is the case
                // onLayOut handles for the buy answer, and newItemMessage may return null, in
                // which case nothing is shown.
                MessageView messageView = MessageView.newItemMessage(MainView.appContext, (short) 55,
                        AndroidText.confirmTitle, buffer.toString(), itemx, quantity);
                if (messageView != null) {
                    messageView.setUserData(currentInstance);
                    // The dialog is posted to messageHandler as message 27. onLayOut later sends
                    // the answered dialog to messageHandler2 with the same code.
                    Message msg = MainView.messageHandler.obtainMessage(27, messageView);
                    MainView.messageHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Lays out one 150 by 55 unit cell per item, two cells per row. Each cell holds the
     * background, the icon, the name and any price rows; all of these are added to itemListLayout,
     * which showItemTab must create first.
     */
    private void buildItemGrid() {
        if (items != null) {
            // Cell i gets id 1000 + i, so the click listener recovers the item index as id - 1000.
            itemViews = new ImageView[items.size()];
            // col and row are the design-unit coordinates of the current cell's top-left corner,
            // starting at (6, 2).
            int col = 6;
            int row = 2;
            for (int i = 0; i < items.size(); i++) {
                itemViews[i] = new ImageView(appContext);
                StateListDrawable bgList = new StateListDrawable();
                if (layoutId == 153) {
                    bgList.addState(View.SELECTED_STATE_SET, getResources().getDrawable(R.drawable.shop_item_bg));
                    bgList.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.shop_item_bg));
                } else {
                    bgList.addState(View.SELECTED_STATE_SET, getResources().getDrawable(R.drawable.shop_item_bg));
                    bgList.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.shop_item_bg));
                }
                itemViews[i].setBackgroundDrawable(bgList);
                itemViews[i].setId(i + 1000);
                itemViews[i].setOnClickListener(clickListener);
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 150 / 320),
                        (ViewDraw.screenWidth * 55 / 320), (ViewDraw.screenWidth * col / 320), (ViewDraw.screenWidth * row / 320));
                itemListLayout.addView(itemViews[i], layoutParams);
                Item item = (Item) items.get(i);
                int resId = Common.getItemIconId(item.iconGroup, item.iconIndex);
                ImageView imageView = new ImageView(appContext);
                imageView.setBackgroundResource(resId);
                // The 32-unit icon sits 5 units in and 18 units down from the cell corner.
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 32 / 320),
                        (ViewDraw.screenWidth * 32 / 320), ((col + 5) * ViewDraw.screenWidth / 320), ((row + 18) * ViewDraw.screenWidth / 320));
                itemListLayout.addView(imageView, layoutParams);

                ScrollForeverTextView text = new ScrollForeverTextView(appContext);
                text.setTextSize(0, Common.textSizeNormal);
                text.setTextColor(Color.WHITE);
                TextPaint paint = text.getPaint();
                paint.setFakeBoldText(true);
                String str = item.name;
                // Layout 42 adds the stock to the name, as X followed by the count, or the
                // SELL_OUT tag when the count is zero or less.
                if (layoutId == 42 && item.quantity > 0) {
                    str = str + "X" + item.quantity;
                } else if (layoutId == 42 && item.quantity <= 0) {
                    str = str + "(" + Common.getString(R.string.SELL_OUT) + ")";
                }
                text.setText(str);
                text.setSingleLine(true);
                text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                text.setMarqueeRepeatLimit(-1); // scroll always
                // center the name in the cell, but never start left of the cell
                int textLeft = Math.max(col + 75 - (((int) paint.measureText(str)) >> 1), col);
                // Centres the name in the 150-unit cell. For example, with col 6 and text 100
                // wide, textLeft = 6 + 75 - 50 = 31 and the width is 150 - 2 * 25 = 100. With text
                // 200 wide the left edge would be -19, so it is clamped to 6, the width becomes
                // the full 150, and the marquee scrolls the overflow.
                int textWidth = (150 - ((textLeft - col) << 1));
                layoutParams = new AbsoluteLayout.LayoutParams((textWidth * ViewDraw.screenWidth) / 320, -2, (textLeft * ViewDraw.screenWidth) / 320,
                        ((row + 2) * ViewDraw.screenWidth) / 320);
                itemListLayout.addView(text, layoutParams);

                // The copper, silver and gold price blocks all use the same spot 50 units in and
                // 20 units down. Children added later draw over earlier ones, so when several
                // prices are set the gold block, added last, is on top.
                if (item.activeC > 0) {
                    ImageView imageView2 = new ImageView(appContext);
                    imageView2.setBackgroundResource(R.drawable.shop_item_price_bg);
                    layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 99 / 320),
                            (ViewDraw.screenWidth * 15 / 320), ((col + 50) * ViewDraw.screenWidth / 320), ((row + 20) * ViewDraw.screenWidth / 320));
                    itemListLayout.addView(imageView2, layoutParams);
                    ImageView imageView3 = new ImageView(appContext);
                    imageView3.setBackgroundResource(R.drawable.icon_money_copper);
                    layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 15 / 320),
                            (ViewDraw.screenWidth * 11 / 320), ((col + 51) * ViewDraw.screenWidth / 320), ((row + 20) * ViewDraw.screenWidth / 320));
                    itemListLayout.addView(imageView3, layoutParams);
                    TextView moneyText = new TextView(appContext);
                    moneyText.setTextSize(0, Common.textSizeSmall);
                    moneyText.setTextColor(Color.WHITE);
                    paint = moneyText.getPaint();
                    paint.setFakeBoldText(true);
                    moneyText.setText("" + item.activeC);
                    // Right-aligns the amount so it ends 140 units into the cell. For example, col
                    // 164 and text 30 wide give textLeft = 274.
                    textLeft = (col + 140 - (int) paint.measureText("" + item.activeC));
                    layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (textLeft * ViewDraw.screenWidth) / 320,
                            ((row + 20) * ViewDraw.screenWidth) / 320);
                    itemListLayout.addView(moneyText, layoutParams);
                }
                if (item.activeB > 0) {
                    ImageView imageView2 = new ImageView(appContext);
                    imageView2.setBackgroundResource(R.drawable.shop_item_price_bg);
                    layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 99 / 320),
                            (ViewDraw.screenWidth * 15 / 320), ((col + 50) * ViewDraw.screenWidth / 320), ((row + 20) * ViewDraw.screenWidth / 320));
                    itemListLayout.addView(imageView2, layoutParams);
                    ImageView imageView3 = new ImageView(appContext);
                    imageView3.setBackgroundResource(R.drawable.icon_money_silver);
                    layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 15 / 320),
                            (ViewDraw.screenWidth * 11 / 320), ((col + 51) * ViewDraw.screenWidth / 320), ((row + 20) * ViewDraw.screenWidth / 320));
                    itemListLayout.addView(imageView3, layoutParams);
                    TextView moneyText = new TextView(appContext);
                    moneyText.setTextSize(0, Common.textSizeSmall);
                    moneyText.setTextColor(Color.WHITE);
                    paint = moneyText.getPaint();
                    paint.setFakeBoldText(true);
                    moneyText.setText("" + item.activeB);
                    textLeft = (col + 140 - (int) paint.measureText("" + item.activeB));
                    layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (textLeft * ViewDraw.screenWidth) / 320,
                            ((row + 20) * ViewDraw.screenWidth) / 320);
                    itemListLayout.addView(moneyText, layoutParams);
                }

                if (item.activeA > 0) {
                    ImageView imageView2 = new ImageView(appContext);
                    imageView2.setBackgroundResource(R.drawable.shop_item_price_bg);
                    layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 99 / 320),
                            (ViewDraw.screenWidth * 15 / 320), ((col + 50) * ViewDraw.screenWidth / 320), ((row + 20) * ViewDraw.screenWidth / 320));
                    itemListLayout.addView(imageView2, layoutParams);
                    ImageView imageView3 = new ImageView(appContext);
                    imageView3.setBackgroundResource(R.drawable.icon_money_gold);
                    layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 15 / 320),
                            (ViewDraw.screenWidth * 11 / 320), ((col + 51) * ViewDraw.screenWidth / 320), ((row + 20) * ViewDraw.screenWidth / 320));
                    itemListLayout.addView(imageView3, layoutParams);
                    TextView moneyText = new TextView(appContext);
                    moneyText.setTextSize(0, Common.textSizeSmall);
                    moneyText.setTextColor(Color.WHITE);
                    paint = moneyText.getPaint();
                    paint.setFakeBoldText(true);
                    moneyText.setText("" + item.activeA);
                    textLeft = (col + 140 - (int) paint.measureText("" + item.activeA));
                    layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (textLeft * ViewDraw.screenWidth) / 320,
                            ((row + 20) * ViewDraw.screenWidth) / 320);
                    itemListLayout.addView(moneyText, layoutParams);
                }
                // two cells per row
                if (i % 2 == 1) {
                    // Traced: item 0 sits at col 6, item 1 at col 164 (6 + 158, leaving an 8-unit
                    // gap), then item 2 starts a new row 60 units lower at col 6.
                    row += 60;
                    col = 6;
                } else {
                    col += 158;
                }
            }
        }
    }

    /**
     * Replaces mainLayout's content with three 74-unit product bars stacked at y 0, 74 and 148
     * inside a scroll view that starts 232 units down. Each bar's label is placed 10 units below
     * the bar's top edge.
     */
    public final void showFilterMenu() {
        if (mainLayout != null && mainLayout.getChildCount() > 0) {
            mainLayout.removeAllViews();
        }

        ScrollView scrollView = new ScrollView(appContext);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenWidth * 220 / 320, 0, ViewDraw.screenWidth * 232 / 320);
        mainLayout.addView(scrollView, layoutParams);

        AbsoluteLayout backLayout = new AbsoluteLayout(appContext);
        scrollView.addView(backLayout);

        ImageView imageView = new ImageView(appContext);
        StateListDrawable bgList = new StateListDrawable();
        bgList.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.bg_shop_prodbar_4));
        bgList.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.bg_shop_prodbar_3));
        imageView.setBackgroundDrawable(bgList);
        // The three bars open the gold, gem and coin purchase flows through their own listeners.
        imageView.setOnClickListener(new ShopBuyGoldListener(this));
        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 320 / 320),
                (ViewDraw.screenWidth * 74 / 320), 0, (ViewDraw.screenWidth * 0 / 320));
        backLayout.addView(imageView, layoutParams);
        TextView titleText = new TextView(appContext);
        titleText.setTextSize(0, Common.textSizeNormal);
        titleText.setTextColor(Color.WHITE);
        titleText.getPaint().setFakeBoldText(true);
        titleText.setText(AndroidText.productBar1);
        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 226 / 320), (ViewDraw.screenWidth * 42 / 320),
                (ViewDraw.screenWidth * 56 / 320), (ViewDraw.screenWidth * 10 / 320));
        backLayout.addView(titleText, layoutParams);

        imageView = new ImageView(appContext);
        StateListDrawable bgList2 = new StateListDrawable();
        bgList2.addState(View.SELECTED_STATE_SET, getResources().getDrawable(R.drawable.bg_shop_prodbar_4));
        bgList2.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.bg_shop_prodbar_3));
        imageView.setBackgroundDrawable(bgList2);
        imageView.setOnClickListener(new ShopBuyGemListener(this));
        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 320 / 320),
                (ViewDraw.screenWidth * 74 / 320), 0, (ViewDraw.screenWidth * 74 / 320));
        backLayout.addView(imageView, layoutParams);
        titleText = new TextView(appContext);
        titleText.setTextSize(0, Common.textSizeNormal);
        titleText.setTextColor(Color.WHITE);
        titleText.getPaint().setFakeBoldText(true);
        titleText.setText(AndroidText.productBar2);
        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 226 / 320), (ViewDraw.screenWidth * 42 / 320),
                (ViewDraw.screenWidth * 56 / 320), (ViewDraw.screenWidth * 84 / 320));
        backLayout.addView(titleText, layoutParams);

        imageView = new ImageView(appContext);
        StateListDrawable bgList3 = new StateListDrawable();
        bgList3.addState(View.SELECTED_STATE_SET, getResources().getDrawable(R.drawable.bg_shop_prodbar_4));
        bgList3.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.bg_shop_prodbar_3));
        imageView.setBackgroundDrawable(bgList3);
        imageView.setOnClickListener(new ShopBuyCoinListener(this));
        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 320 / 320),
                (ViewDraw.screenWidth * 74 / 320), 0, (ViewDraw.screenWidth * 148 / 320));
        backLayout.addView(imageView, layoutParams);
        titleText = new TextView(appContext);
        titleText.setTextSize(0, Common.textSizeNormal);
        titleText.setTextColor(Color.WHITE);
        titleText.getPaint().setFakeBoldText(true);
        titleText.setText(AndroidText.productBar3);
        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 226 / 320), (ViewDraw.screenWidth * 42 / 320),
                (ViewDraw.screenWidth * 56 / 320), (ViewDraw.screenWidth * 158 / 320));
        backLayout.addView(titleText, layoutParams);
    }

    /**
     * Drawing is left entirely to the child views, so this override does nothing.
     */
    @Override
    public final void draw(Canvas canvas, int width, int height, Paint paint) {}

    /**
     * Fills detailLayout with the bag item at bag slot selectedSlot + 20 and with sell buttons.
     * detailLayout must already exist, as showBagGrid or showItemTab creates it; passing null
     * leaves only the background.
     */
    public final void showItemDetail(Item item) {
        if (detailLayout.getChildCount() > 0) {
            detailLayout.removeAllViews();
        }
        ImageView imageView = new ImageView(appContext);
        imageView.setBackgroundResource(R.drawable.bg_26_2);
        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 320 / 320), (ViewDraw.screenWidth * 217 / 320), 0, 0);
        detailLayout.addView(imageView, layoutParams);

        if (item != null) {
            short slotIdx = (short) (selectedSlot + 20);
            // The name line shows the count of the stack in that bag slot, read from the bag
            // itself rather than from the item argument.
            short num = World.localPlayer.bag.getItem(slotIdx).quantity;
            String des = Common.toHtml(item.describe());

            ScrollView descScrollView = new ScrollView(appContext);
            descScrollView.setHorizontalScrollBarEnabled(false);
            descScrollView.setVerticalScrollBarEnabled(false);
            layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth - ViewDraw.screenWidth * 165 / 320),
                    (ViewDraw.screenWidth * 130 / 320), (ViewDraw.screenWidth * 15 / 320), (ViewDraw.screenWidth * 52 / 320));
            detailLayout.addView(descScrollView, layoutParams);

            TextView descText = new TextView(appContext);
            descText.setTextColor(Color.BLACK);
            descText.setTextSize(0, Common.textSizeDetail);
            descText.setText(Html.fromHtml(des));
            descScrollView.addView(descText);
            int icon = Common.getItemIconId(item.iconGroup, item.iconIndex);
            ImageView iconImage = new ImageView(appContext);
            iconImage.setBackgroundResource(icon);
            layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 27 / 320),
                    (ViewDraw.screenWidth * 27 / 320), (ViewDraw.screenWidth * 14 / 320), (ViewDraw.screenWidth * 10 / 320));
            detailLayout.addView(iconImage, layoutParams);
            ScrollForeverTextView text = new ScrollForeverTextView(appContext);
            text.setTextSize(0, Common.textSizeItemName);
            text.setTextColor(Color.rgb(45, 28, 29));
            text.getPaint().setFakeBoldText(true);
            text.setText(item.name + "X" + num);
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            text.setMarqueeRepeatLimit(-1); // scroll always
            layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 240 / 320), -2, (ViewDraw.screenWidth * 50 / 320), (ViewDraw.screenWidth * 15 / 320));
            detailLayout.addView(text, layoutParams);
            // The copper sell value shown below is extraH for layout 41 only; every other shop
            // layout shows 0 there.
            int val = item != null && layoutId == 41 ? item.extraH : 0;

            // Layout 153 shows extraH as the farm-point value, and only for ride items. Other
            // layouts show copper, silver and gold rows, where silver and gold are always 0.
            if (layoutId == 153) { //在农场中出售
                TextView constantDescText = new TextView(appContext);
                constantDescText.setTextSize(0, Common.textSizeDetail);
                constantDescText.setTextColor(Color.rgb(45, 28, 29));
                constantDescText.getPaint().setFakeBoldText(true);
                constantDescText.setText(item.isRideItem() ? "" + item.extraH : "");
                constantDescText.setSingleLine(true);
                constantDescText.setGravity(Gravity.RIGHT);
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 90 / 320),
                        -2, (ViewDraw.screenWidth * 210 / 320), (ViewDraw.screenWidth * 73 / 320));
                detailLayout.addView(constantDescText, layoutParams);

                constantDescText = new TextView(appContext);
                constantDescText.setTextSize(0, Common.textSizeNormal);
                constantDescText.setTextColor(Color.rgb(45, 28, 29));
                constantDescText.setSingleLine(true);
                constantDescText.getPaint().setFakeBoldText(true);
                constantDescText.setText(AndroidText.farmPoint);
                constantDescText.setGravity(Gravity.LEFT);
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 50 / 320),
                        -2, (ViewDraw.screenWidth * 190 / 320), (ViewDraw.screenWidth * 73 / 320));
                detailLayout.addView(constantDescText, layoutParams);
            } else { //在商店中出售
                TextView constantDescText = new TextView(appContext);
                constantDescText.setTextSize(0, Common.textSizeNormal);
                constantDescText.setTextColor(Color.rgb(45, 28, 29));
                constantDescText.getPaint().setFakeBoldText(true);
                constantDescText.setText(AndroidText.copper);
                constantDescText.setGravity(Gravity.LEFT);
                constantDescText.setTextSize(0, Common.textSizeNormal);
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 20 / 320),
                        -2, (ViewDraw.screenWidth * 190 / 320), (ViewDraw.screenWidth * 73 / 320));
                detailLayout.addView(constantDescText, layoutParams);
                constantDescText = new TextView(appContext);
                constantDescText.setTextSize(0, Common.textSizeNormal);
                constantDescText.setTextColor(Color.rgb(45, 28, 29));
                constantDescText.getPaint().setFakeBoldText(true);
                constantDescText.setText(AndroidText.silver);
                constantDescText.setGravity(Gravity.LEFT);
                constantDescText.setTextSize(0, Common.textSizeNormal);
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 20 / 320),
                        -2, (ViewDraw.screenWidth * 190 / 320), (ViewDraw.screenWidth * 91 / 320));
                detailLayout.addView(constantDescText, layoutParams);
                constantDescText = new TextView(appContext);
                constantDescText.setTextSize(0, Common.textSizeNormal);
                constantDescText.setTextColor(Color.rgb(45, 28, 29));
                constantDescText.getPaint().setFakeBoldText(true);
                constantDescText.setText(AndroidText.gold);
                constantDescText.setGravity(Gravity.LEFT);
                constantDescText.setTextSize(0, Common.textSizeNormal);
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 20 / 320),
                        -2, (ViewDraw.screenWidth * 190 / 320), (ViewDraw.screenWidth * 109 / 320));
                detailLayout.addView(constantDescText, layoutParams);

                constantDescText = new TextView(appContext);
                constantDescText.setTextSize(0, Common.textSizeDetail);
                constantDescText.setTextColor(Color.rgb(45, 28, 29));
                constantDescText.getPaint().setFakeBoldText(true);
                constantDescText.setText("" + val);
                constantDescText.setGravity(Gravity.CENTER);
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 90 / 320),
                        -2, (ViewDraw.screenWidth * 210 / 320), (ViewDraw.screenWidth * 73 / 320));
                detailLayout.addView(constantDescText, layoutParams);
                constantDescText = new TextView(appContext);
                constantDescText.setTextSize(0, Common.textSizeDetail);
                constantDescText.setTextColor(Color.rgb(45, 28, 29));
                constantDescText.getPaint();
                constantDescText.setText("0");
                constantDescText.setGravity(Gravity.CENTER);
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 90 / 320),
                        -2, (ViewDraw.screenWidth * 210 / 320), (ViewDraw.screenWidth * 91 / 320));
                detailLayout.addView(constantDescText, layoutParams);
                constantDescText = new TextView(appContext);
                constantDescText.setTextSize(0, Common.textSizeDetail);
                constantDescText.setTextColor(Color.rgb(45, 28, 29));
                constantDescText.getPaint().setFakeBoldText(true);
                constantDescText.setText("0");
                constantDescText.setGravity(Gravity.CENTER);
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 90 / 320),
                        -2, (ViewDraw.screenWidth * 210 / 320), (ViewDraw.screenWidth * 109 / 320));
                detailLayout.addView(constantDescText, layoutParams);
            }

            // The buttons depend on the stack size. A stack of more than one gets sell-one (id
            // 5002, 140 units from the right) and sell-all (id 5003, 75 units from the right); a
            // single item gets one button with id 5004; a quantity of zero or less gets no
            // buttons. Each caption is a TextView placed exactly over its button.
            if (item.quantity > 1) {
                Button buyButton = new Button(appContext);
                StateListDrawable bgList = new StateListDrawable();
                bgList.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_buy_2));
                bgList.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_buy_1));
                buyButton.setBackgroundDrawable(bgList);
                buyButton.setId(5002);
                buyButton.setOnClickListener(clickListener);
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 60 / 320),
                        (ViewDraw.screenWidth * 31 / 320), (ViewDraw.screenWidth - ViewDraw.screenWidth * 140 / 320),
                        (ViewDraw.screenWidth * 167 / 320));
                detailLayout.addView(buyButton, layoutParams);
                TextView priceText = new TextView(appContext);
                priceText.setText(AndroidText.sellOne);
                priceText.setTextSize(0, Common.textSizeDetail);
                priceText.setTextColor(Color.rgb(45, 28, 29));
                priceText.setGravity(Gravity.CENTER);
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 60 / 320),
                        (ViewDraw.screenWidth * 31 / 320), (ViewDraw.screenWidth - ViewDraw.screenWidth * 140 / 320),
                        (ViewDraw.screenWidth * 167 / 320));
                detailLayout.addView(priceText, layoutParams);
                buyButton = new Button(appContext);
                StateListDrawable bgList2 = new StateListDrawable();
                bgList2.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_buy_2));
                bgList2.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_buy_1));
                buyButton.setBackgroundDrawable(bgList2);
                buyButton.setId(5003);
                buyButton.setOnClickListener(clickListener);
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 60 / 320),
                        (ViewDraw.screenWidth * 31 / 320), (ViewDraw.screenWidth - ViewDraw.screenWidth * 75 / 320),
                        (ViewDraw.screenWidth * 167 / 320));
                detailLayout.addView(buyButton, layoutParams);
                priceText = new TextView(appContext);
                priceText.setText(AndroidText.sellAll);
                priceText.setTextSize(0, Common.textSizeDetail);
                priceText.setTextColor(Color.rgb(45, 28, 29));
                priceText.setGravity(Gravity.CENTER);
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 60 / 320),
                        (ViewDraw.screenWidth * 31 / 320), (ViewDraw.screenWidth - ViewDraw.screenWidth * 75 / 320),
                        (ViewDraw.screenWidth * 167 / 320));
                detailLayout.addView(priceText, layoutParams);
            }

            if (item.quantity == 1) {
                Button buyButton = new Button(appContext);
                StateListDrawable bgList2 = new StateListDrawable();
                bgList2.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_buy_2));
                bgList2.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_buy_1));
                buyButton.setBackgroundDrawable(bgList2);
                buyButton.setId(5004);
                buyButton.setOnClickListener(clickListener);
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 60 / 320),
                        (ViewDraw.screenWidth * 31 / 320), (ViewDraw.screenWidth - ViewDraw.screenWidth * 100 / 320),
                        (ViewDraw.screenWidth * 167 / 320));
                detailLayout.addView(buyButton, layoutParams);
                TextView priceText = new TextView(appContext);
                priceText.setText(AndroidText.sellOne);
                priceText.setTextSize(0, Common.textSizeDetail);
                priceText.setTextColor(Color.rgb(45, 28, 29));
                priceText.setGravity(Gravity.CENTER);
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 60 / 320),
                        (ViewDraw.screenWidth * 31 / 320), (ViewDraw.screenWidth - ViewDraw.screenWidth * 100 / 320),
                        (ViewDraw.screenWidth * 167 / 320));
                detailLayout.addView(priceText, layoutParams);
            }
        }
    }

    @Override
    public final void onLayOut(MMO2LayOut parent, int index) {
        Common.playSound(1);
        switch (parent.layoutId) {
            case 55: {
                MessageView msgView = (MessageView) parent;
                Message msg = MainView.messageHandler2.obtainMessage(27, msgView);
                MainView.messageHandler2.sendMessage(msg);
                if (index == 1) {
                    if (items == null) {
                        break;
                    }
                    Item item = (Item) items.get(selectedIndex);
                    if (item == null) {
                        break;
                    }
                    // When the item costs gold or silver, the soft keyboard is hidden first, since
                    // the quantity field may still have focus.
                    boolean needGiftMoney = item.activeA > 0 || item.activeB > 0;
                    if (needGiftMoney) {
                        Common.hideSoftKeyboard();
                    }
                    // quantity is narrowed to a byte here. The two-digit filter on the quantity
                    // field keeps typed values between 0 and 99, which fit.
                    byte totalQty = (byte) quantity;
                    // A timed equip needs only one empty slot whatever the count, while any other
                    // item needs one empty slot per unit. For example, buying 5 of a non-timed
                    // item needs 5 empty slots.
                    if (World.localPlayer.bag.countEmptyBagSlots() < (item.isTimedEquip() ? (byte) 1 : totalQty)) {
                        MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.FULL_BAG));
                        break;
                    }
                    // enoughMoneyC checks gold alone, and enoughMoney checks all three currencies.
                    // For example, activeA 10, quantity 3 and resistFire 25 make both false.
                    boolean enoughMoneyC = World.localPlayer.resistFire >= item.activeA * totalQty;
                    boolean enoughMoney = World.localPlayer.resistFire >= item.activeA * totalQty
                            && World.localPlayer.resistWater >= item.activeB * totalQty
                            && World.localPlayer.resistEarth >= item.activeC * totalQty;
                    if (!enoughMoney) {
                        int[] coins = new int[] { 1, 0 };
                        if (!enoughMoneyC) {
                            coins = new int[] { 0, 0 };
                        }
                        // The pending order is prepared only when FastPay.enabled is set and
                        // the map id is 6 or less. The recharge screen opens either
                        // way.
                        if (FastPay.enabled && World.currentMapId <= 6) {
                            // If both gold and silver prices are set, the silver block runs second
                            // and overwrites the gold block. For example, activeA 10, activeB 5
                            // and quantity 2 end with goldAmount 0, silverAmount 10 and unitPrice
                            // 5.
                            if (item.activeA * totalQty > 0) {
                                FastPay.goldAmount = item.activeA * totalQty;
                                FastPay.silverAmount = 0;
                                FastPay.unitPrice = item.activeA;
                                FastPay.itemName = item.name;
                                FastPay.quantity = quantity;
                            }
                            if (item.activeB * totalQty > 0) {
                                FastPay.silverAmount = item.activeB * totalQty;
                                FastPay.goldAmount = 0;
                                FastPay.unitPrice = item.activeB;
                                FastPay.itemName = item.name;
                                FastPay.quantity = quantity;
                            }
                            FastPay.payMode = 0;
                            // Built with the same arguments as the purchase Control further down,
                            // whose first argument is 1; sellItem passes 2 instead.
                            Control ctrl = Control.create((byte) 1, totalQty, World.shopCategory, (short) World.currentMapId,
                                    (short) selectedIndex, World.localPlayer.modelId);
                            // The order is parked only when one of the amounts is nonzero, so an
                            // item without gold or silver prices leaves payControl as it was.
                            if (FastPay.goldAmount != 0 || FastPay.silverAmount != 0) {
                                FastPay.payControl = ctrl;
                            }
                        }
                        // The break skips the currency-bar refresh at the end of this case.
                        MainActivity.mainView.showRechargeView();
                        break;
                    }
                    // Layout 42 takes its own route and returns before any local change: it builds
                    // a Control from quantity, item index, equipSlot, modelId and map, sends it
                    // with sendControls(false, 7), requests the shop listing again and shows the
                    // waiting views.
                    if (layoutId == 42) {
                        Control ctrl = Control.create(totalQty, (byte) selectedIndex, (byte) item.equipSlot, World.localPlayer.modelId,
                                World.currentMapId);
                        Control.controls.addElement(ctrl);
                        World.sendControls(false, (byte) 7);
                        MainView.showWaiting(15);
                        World.sendRequest(World.buildShopQuery(World.currentMapId, 0));
                        MainView.showWaiting(80);
                        break;
                    }
                    // Layout 153 also checks farm points, compared against activeValue times the
                    // quantity.
                    if (layoutId == 153 && World.localPlayer.resistWind < item.activeValue * totalQty) {
                        MainView.showMessageView(Common.getString(R.string.INFO), Common.getString(R.string.NOT_ENOUGH_MONEY4));
                        break;
                    }
                    Control ctrl = Control.create((byte) 1, totalQty, World.shopCategory, (short) World.currentMapId,
                            (short) selectedIndex, World.localPlayer.modelId);
                    // The purchase is applied locally before it is queued, so the totals refreshed
                    // at the end of this case already show the new balance.
                    ctrl.applyLocally();
                    World.wasInBattle = true;
                    String content;
                    // Toast text: layout 153 shows FREE or the farm-point cost; other layouts show
                    // FREE when every price is zero or less, and otherwise the three totals
                    // formatted by Common.formatMoney.
                    if (layoutId == 153) {
                        if (item.activeValue <= 0) {
                            content = Common.getString(R.string.FREE);
                        } else {
                            content = Common.getString(R.string.PAY_FOR) + item.activeValue * totalQty + Common.getString(R.string.MONEY4);
                        }
                    } else if (item.activeA <= 0 && item.activeB <= 0 && item.activeC <= 0) {
                        content = Common.getString(R.string.FREE);
                    } else {
                        content = "\n" + Common.getString(R.string.PAY_FOR)
                                + Common.formatMoney(item.activeA * totalQty, item.activeB * totalQty, item.activeC * totalQty, "", " ", false);
                    }
                    Common.playSound(4);
                    MainView.showToast2(Common.getString(R.string.BUYED) + "\n"
                            + item.name + "x" + totalQty + content);
                    // The Control is queued and sent with sendControls(true, 6), the same call
                    // sellItem uses.
                    Control.controls.addElement(ctrl);
                    World.sendControls(true, (byte) 6);
                }
                // This refresh runs for any index, including a cancel, unless an earlier break
                // skipped it. Layout 153 only has pointsText, so it stops here; the others rebuild
                // all three totals using the same k rule as the constructor.
                if (layoutId == 153) {
                    pointsText.setText("" + World.localPlayer.resistWind);
                    break;
                }
                String possessedGold = "" + World.localPlayer.resistFire;
                if (World.localPlayer.resistFire > 1000000) {
                    possessedGold = (World.localPlayer.resistFire / 1000) + "k";
                }
                goldText.setText(possessedGold);
                String possessedSilver = "" + World.localPlayer.resistWater;
                if (World.localPlayer.resistWater > 1000000) {
                    possessedSilver = (World.localPlayer.resistWater / 1000) + "k";
                }
                silverText.setText(possessedSilver);
                String possessedCopper = "" + World.localPlayer.resistEarth;
                if (World.localPlayer.resistEarth > 1000000) {
                    possessedCopper = (World.localPlayer.resistEarth / 1000) + "k";
                }
                copperText.setText(possessedCopper);
                break;
            }
            case 245:
            case 246:
            // Dialogs 245, 246 and 247 ask for an exchange amount. Confirming one opens a second
            // dialog, 248, 249 or 250 matching the type, that shows the result.
            case 247: {
                MessageView msgView = (MessageView) parent;
                Common.playSound(1);
                Message msg = MainView.messageHandler2.obtainMessage(27, msgView);
                MainView.messageHandler2.sendMessage(msg);

                if (index == 1) {
                    // The amount is parsed from the dialog's title, with 0 used when parsing
                    // fails.
                    pendingExchange = Common.parseInt(msgView.title, 0);
                    short dialogType = msgView.layoutId;
                    StringBuffer buffer = new StringBuffer();
                    int dialogID = 248;
                    // Rates by type: 245 turns MONEY1 into ten times as much MONEY2, 246 turns
                    // MONEY1 into a thousand times as much MONEY3, and 247 turns MONEY2 into a
                    // hundred times as much MONEY3. For example, type 246 with 5 reads 5 MONEY1 to
                    // 5000 MONEY3.
                    if (dialogType == 245) {
                        buffer.append(Common.getString(R.string.YOU_WILL)).append(pendingExchange).append(Common.getString(R.string.MONEY1))
                                .append(Common.getString(R.string.EXCHANGE_TO)).append(pendingExchange * 10).append(Common.getString(R.string.MONEY2)).append(",");
                    } else if (dialogType == 246) {
                        dialogID = 249;
                        buffer.append(Common.getString(R.string.YOU_WILL)).append(pendingExchange).append(Common.getString(R.string.MONEY1))
                                .append(Common.getString(R.string.EXCHANGE_TO)).append(pendingExchange * 1000).append(Common.getString(R.string.MONEY3)).append(",");
                    } else if (dialogType == 247) {
                        dialogID = 250;
                        buffer.append(Common.getString(R.string.YOU_WILL)).append(pendingExchange).append(Common.getString(R.string.MONEY2))
                                .append(Common.getString(R.string.EXCHANGE_TO)).append(pendingExchange * 100).append(Common.getString(R.string.MONEY3)).append(",");
                    }
                    buffer.append(Common.getString(R.string.CONFIRM)).append("?");
                    MessageView messageView = MessageView.newItemMessage(appContext, (short) dialogID, AndroidText.confirmTitle, buffer.toString(), null, 0);
                    if (messageView != null) {
                        messageView.setUserData(this);
                        Message message = MainView.messageHandler.obtainMessage(27, messageView);
                        MainView.messageHandler.sendMessage(message);
                    }
                }
                break;
            }
            case 248:
            case 249:
            // Confirming the second exchange dialog returns to the main view and appends the
            // matching command string and the stored amount to the chat text. pendingExchange is
            // then cleared.
            case 250: {
                MessageView msgView = (MessageView) parent;
                Message msg = MainView.messageHandler2.obtainMessage(27, msgView);
                MainView.messageHandler2.sendMessage(msg);
                if (index == 1) {
                    MainActivity.mainView.resetToMain();
                    if (msgView.layoutId == 248)
                        MainView.appendChatText(Common.getString(R.string.CMD_MONEY1_TO_2) + " " + pendingExchange);
                    else if (msgView.layoutId == 249)
                        MainView.appendChatText(Common.getString(R.string.CMD_MONEY1_TO_3) + " " + pendingExchange);
                    else if (msgView.layoutId == 250)
                        MainView.appendChatText(Common.getString(R.string.CMD_MONEY2_TO_3) + " " + pendingExchange);
                    pendingExchange = 0;
                }
                break;
            }
            case 532: {
                MessageView msgView = (MessageView) parent;
                Message msg = MainView.messageHandler2.obtainMessage(27, msgView);
                MainView.messageHandler2.sendMessage(msg);
                if (index == 1) {
                    // Looks up the bag item again at confirmation time. If the slot is now empty,
                    // nothing happens.
                    short slotPos = (short) (selectedSlot + 20);
                    Item item = World.localPlayer.bag.getItem(slotPos);
                    if (item != null) {
                        if (item.getItemCategory() == 5) { //如果是任务物品
                            String confirmStr = Common.getString(R.string.CONFIRM_SELL_MISSION_ITEM);
                            // Category-5 items need a second confirmation; dialog 533 then calls
                            // sellItem without checking again.
                            MessageView messageView = MessageView.newItemMessage(MainView.appContext, (short) 533, AndroidText.confirmTitle, confirmStr, null, 0);
                            if (messageView != null) {
                                messageView.setUserData(currentInstance);
                                Message msg2 = MainView.messageHandler.obtainMessage(27, messageView);
                                MainView.messageHandler.sendMessage(msg2);
                            }
                            break;
                        }
                        // sellAllFlag was set by the button that opened the dialog, so it decides
                        // between the whole stack and one unit.
                        currentInstance.sellItem(sellAllFlag.booleanValue());
                    }
                }
                break;
            }
            case 533: {
                MessageView msgView = (MessageView) parent;
                Message msg = MainView.messageHandler2.obtainMessage(27, msgView);
                MainView.messageHandler2.sendMessage(msg);
                if (index == 1) {
                    currentInstance.sellItem(sellAllFlag.booleanValue());
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Sells either the whole stack or one unit from bag slot selectedSlot + 20. It applies the
     * change locally, reports the earnings, queues and sends the Control, then refreshes the
     * totals and clears the detail panel. If the slot is empty, nothing happens.
     */
    public final void sellItem(boolean sellAll) {
        short slotPos = (short) (selectedSlot + 20);
        Item item = World.localPlayer.bag.getItem(slotPos);
        if (item != null) {
            short quantity;
            if (sellAll) {
                quantity = item.quantity;
            } else {
                quantity = 1;
            }

            // Layout 153 sells only ride items, and every other layout refuses ride items. Either
            // refusal shows a message and returns before anything changes.
            if (layoutId == 153) { //在农场中出售
                if (!item.isRideItem()) {
                    MainView.showMessageView(Common.getString(R.string.INFO), Common.getString(R.string.ONLY_SELL_FARM_ITEM));
                    return;
                }
            } else if (item.isRideItem()) { //在商店中出售
                MainView.showMessageView(Common.getString(R.string.INFO), Common.getString(R.string.ONLY_SELL_IN_FARM_SHOP));
                return;
            }

            // First argument 2, where the purchase Control uses 1. The quantity is narrowed to a
            // byte, and the bag slot index is passed as the position.
            Control ctrl = Control.create((byte) 2, (byte) quantity, (byte) 0, (short) World.currentMapId, slotPos,
                    World.localPlayer.modelId);
            ctrl.applyLocally();
            if (layoutId == 153) { //在农场中出售
                // Earnings are shown as extraH times the quantity sold. For example, extraH 12 and
                // a stack of 7 report 84.
                MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.SELLED) + item.name + "x" + quantity + "," + Common.getString(R.string.GET_MONEY4) + item.extraH * quantity);
            } else { //在商店中出售
                MainView.showMessageView(Common.getString(R.string.TIPS), Common.getString(R.string.SELLED) + item.name + "x" + quantity + "," + Common.getString(R.string.GET_MONEY3) + item.extraH * quantity);
            }

            Control.controls.addElement(ctrl);
            World.sendControls(true, (byte) 6);
            // Only a whole-stack sale removes the slot's icon; selling one unit leaves the icon in
            // place even if it was the last one.
            if (sellAll) {
                mainLayout.removeView(bagItemViews[selectedSlot]);
            }
            if (layoutId == 153) { //在农场中出售
                String possessedPoint = "" + World.localPlayer.resistWind;
                pointsText.setText(possessedPoint);
            } else { //在商店中出售
                String possessedGold = "" + World.localPlayer.resistFire;
                if (World.localPlayer.resistFire > 1000000) {
                    possessedGold = (World.localPlayer.resistFire / 1000) + "k";
                }
                goldText.setText(possessedGold);
                String possessedSilver = "" + World.localPlayer.resistWater;
                if (World.localPlayer.resistWater > 1000000) {
                    possessedSilver = (World.localPlayer.resistWater / 1000) + "k";
                }
                silverText.setText(possessedSilver);
                String possessedCopper = "" + World.localPlayer.resistEarth;
                if (World.localPlayer.resistEarth > 1000000) {
                    possessedCopper = (World.localPlayer.resistEarth / 1000) + "k";
                }
                copperText.setText(possessedCopper);
            }

            // The detail panel is emptied so it no longer shows the slot that was just sold.
            if (detailLayout.getChildCount() > 0) {
                detailLayout.removeAllViews();
            }
        }
    }

    /**
     * Replaces the item list with one 56-unit row per usable choice, each with a
     * TabSelectListener. It clears itemListLayout and extraPanel first, and records the shown
     * rows' key codes in tabIds.
     */
    public final void showOptionList(String[] choices, int[] keyCodes) {
        if (itemListLayout != null && itemListLayout.getChildCount() > 0) {
            itemListLayout.removeAllViews();
        }

        if (extraPanel != null && extraPanel.getChildCount() > 0) {
            extraPanel.removeAllViews();
        }
        String[] specialTabTexts = new String[keyCodes.length];
        Vector tabTextArr = new Vector<>();
        Vector keyCodeArr = new Vector<>();
        for (int i = 0; i < keyCodes.length; i++) {
            // Choices with key code 106 or 124 are skipped entirely, and null choices are dropped.
            if (keyCodes[i] == 106 || keyCodes[i] == 124)
                continue;
            String s = choices[i];
            if (s != null) {
                if (keyCodes[i] == -100) { //需要显示特殊TAB
                    int idx = s.indexOf("\n"); //需要显示的TAB的格式是"tabName\ntabValue"
                    // idx > 0 needs a non-empty name, and idx + 1 < length needs a non-empty
                    // value. So "B\nx" gives the row B with value x, while "\nx" or "B\n" is
                    // dropped.
                    if (idx > 0 && idx + 1 < s.length()) {
                        keyCodeArr.addElement(new Integer(keyCodes[i]));
                        tabTextArr.addElement(s.substring(0, idx));
                        specialTabTexts[i] = s.substring(idx + 1);
                    }
                } else {
                    tabTextArr.addElement(s);
                    keyCodeArr.addElement(new Integer(keyCodes[i]));
                }
            }
        }
        // Traced: choices {"A", "B\nx"} with codes {1, -100} give tabTexts {A, B}, tabIds {1,
        // -100} and specialTabTexts[1] = x.
        tabIds = new Integer[keyCodeArr.size()];
        keyCodeArr.copyInto(tabIds);
        String[] tabTexts = new String[tabTextArr.size()];
        tabTextArr.copyInto(tabTexts);
        // The array is sized by choices.length, but only the first tabTexts.length entries are
        // filled, and row i gets view id i.
        itemViews = new ImageView[choices.length];
        int offsetY = 0;
        for (int i = 0; i < tabTexts.length; i++) {
            itemViews[i] = new ImageView(appContext);
            StateListDrawable bgList = new StateListDrawable();
            bgList.addState(View.SELECTED_STATE_SET, getResources().getDrawable(R.drawable.bg_shop_prodbar_4));
            bgList.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.bg_shop_prodbar_3));
            itemViews[i].setBackgroundDrawable(bgList);
            itemViews[i].setId(i);
            itemViews[i].setOnClickListener(new TabSelectListener(this));
            layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 320 / 320),
                    (ViewDraw.screenWidth * 56 / 320), 0, (ViewDraw.screenWidth * offsetY / 320));
            // itemListLayout must already exist; showChargeTab or showItemTab creates it.
            itemListLayout.addView(itemViews[i], layoutParams);
            TextView tabText = new TextView(appContext);
            tabText.setTextSize(0, Common.textSizeNormal);
            tabText.setTextColor(Color.WHITE);
            tabText.getPaint().setFakeBoldText(true);
            tabText.setText(Html.fromHtml(Common.toHtml(tabTexts[i])));
            layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 226 / 320), (ViewDraw.screenWidth * 42 / 320),
                    (ViewDraw.screenWidth * 56 / 320), ((offsetY + 10) * ViewDraw.screenWidth / 320));
            itemListLayout.addView(tabText, layoutParams);
            offsetY += 56;
        }
    }

    /**
     * Rebuilds mainLayout as the charge page: it picks the page, asks the server for that page's
     * list, adds the gold and silver buttons allowed by Common.payDisplayMode, and creates the
     * scrolling itemListLayout and the extraPanel above it.
     */
    public final void showChargeTab() {
        if (mainLayout != null && mainLayout.getChildCount() > 0) {
            mainLayout.removeAllViews();
        }
        // Single-currency display modes force the page to 38 or 39; other modes keep whatever
        // mainView.pageIndex already holds.
        switch (Common.payDisplayMode) {
            case DISPLAY_GOLD_ONLY:
                MainActivity.mainView.pageIndex = 38;
                break;
            case DISPLAY_SILVER_ONLY:
                MainActivity.mainView.pageIndex = 39;
                break;
            default:
                break;
        }
        // Page 38 requests charge list 0 and page 39 requests list 1, each showing waiting view
        // 87. Any other page sends no request.
        if (MainActivity.mainView.pageIndex == 38) {
            World.sendRequest(World.buildChargeRequest(0));
            MainView.showWaiting(87);
            // the page the Buy gold / Buy silver buttons compare with
            pageIndex = 0;
        } else if (MainActivity.mainView.pageIndex == 39) {
            World.sendRequest(World.buildChargeRequest(1));
            MainView.showWaiting(87);
            pageIndex = 1;
        }

        chargeGoldButton = new Button(appContext);
        StateListDrawable bgList = new StateListDrawable();
        bgList.addState(View.SELECTED_STATE_SET, getResources().getDrawable(R.drawable.but_charge1));
        bgList.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_charge2));
        chargeGoldButton.setBackgroundDrawable(bgList);
        chargeGoldButton.setText(Common.getString(R.string.PAY_MONEY1));
        chargeGoldButton.setTextColor(Color.WHITE);
        chargeGoldButton.setOnClickListener(new ShopBuyListenerGold(this));
        chargeGoldButton.setTextSize(0, Common.textSizeSmall);
        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 108 / 320),
                (ViewDraw.screenWidth * 37 / 320), (ViewDraw.screenWidth * 1 / 320), (ViewDraw.screenWidth * 196 / 320));
        // The gold button is added unless the mode is silver-only, and it always sits at x = 1.
        if (Common.payDisplayMode != Common.PayDisplayMode.DISPLAY_SILVER_ONLY) {
            mainLayout.addView(chargeGoldButton, layoutParams);
        }

        chargeSilverButton = new Button(appContext);
        StateListDrawable bgList2 = new StateListDrawable();
        bgList2.addState(View.SELECTED_STATE_SET, getResources().getDrawable(R.drawable.but_charge1));
        bgList2.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_charge2));
        chargeSilverButton.setBackgroundDrawable(bgList2);
        chargeSilverButton.setText(Common.getString(R.string.PAY_MONEY2));
        chargeSilverButton.setTextColor(Color.WHITE);
        chargeSilverButton.setOnClickListener(new ShopTabTwoListener(this));
        chargeSilverButton.setTextSize(0, Common.textSizeNormal);
        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 108 / 320),
                (ViewDraw.screenWidth * 37 / 320), (ViewDraw.screenWidth * 108 / 320), (ViewDraw.screenWidth * 196 / 320));
        // In silver-only mode the silver button takes the x = 1 position instead of x = 108. In
        // every mode the gold button's text size is reset to the normal size here.
        if (Common.payDisplayMode == Common.PayDisplayMode.DISPLAY_SILVER_ONLY) {
            chargeGoldButton.setTextSize(0, Common.textSizeNormal);
            layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 108 / 320),
                    (ViewDraw.screenWidth * 37 / 320), (ViewDraw.screenWidth * 1 / 320), (ViewDraw.screenWidth * 196 / 320));
        } else {
            chargeGoldButton.setTextSize(0, Common.textSizeNormal);
            layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 108 / 320),
                    (ViewDraw.screenWidth * 37 / 320), (ViewDraw.screenWidth * 108 / 320), (ViewDraw.screenWidth * 196 / 320));
        }
        if (Common.payDisplayMode != Common.PayDisplayMode.DISPLAY_GOLD_ONLY) {
            mainLayout.addView(chargeSilverButton, layoutParams);
        }
        // The button matching the current page is marked selected, which shows its but_charge1
        // image.
        if (MainActivity.mainView.pageIndex == 38) {
            chargeSilverButton.setSelected(false);
            chargeGoldButton.setSelected(true);
        } else if (MainActivity.mainView.pageIndex == 39) {
            chargeSilverButton.setSelected(true);
            chargeGoldButton.setSelected(false);
        }

        ScrollView scrollView = new ScrollView(appContext);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        // The list scrolls in the area from 232 units down to 30 units above the bottom, and
        // extraPanel covers the top 260 units, over the start of that area.
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight - (ViewDraw.screenWidth * 262 / 320), 0,
                (ViewDraw.screenWidth * 232 / 320));
        mainLayout.addView(scrollView, layoutParams);

        itemListLayout = new AbsoluteLayout(appContext);
        scrollView.addView(itemListLayout);

        extraPanel = new AbsoluteLayout(appContext);
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (ViewDraw.screenWidth * 260 / 320), 0, 0);
        mainLayout.addView(extraPanel, layoutParams);
    }

    /**
     * Adds a background, a 30-cell bag grid with one ShopItemClickListener per occupied slot, and
     * a fresh detailLayout 73 units down. It does not clear mainLayout first.
     */
    public final void showBagGrid() {
        ImageView bgImage = new ImageView(appContext);
        bgImage.setBackgroundResource(R.drawable.bg_26_4_top);
        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 320 / 320), (ViewDraw.screenWidth * 401 / 320), 0, (ViewDraw.screenWidth * 48 / 320));
        mainLayout.addView(bgImage, layoutParams);

        ScrollView scrollView = new ScrollView(appContext);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 309 / 320), ViewDraw.screenHeight - (ViewDraw.screenWidth * 325 / 320),
                (ViewDraw.screenWidth * 11 / 320), (ViewDraw.screenWidth * 299 / 320));
        mainLayout.addView(scrollView, layoutParams);
        AbsoluteLayout gridLayout = new AbsoluteLayout(appContext);
        scrollView.addView(gridLayout);

        // bag slots 20..49
        bagItemViews = new ImageView[30];
        for (int i = 0; i < 30; i++) {
            short index = (short) (i + 20);
            Item item = World.localPlayer.bag.getItem(index);
            if (item != null) {
                bagItemViews[i] = new ImageView(appContext);
                int icon = Common.getItemIconId(item.iconGroup, item.iconIndex);
                bagItemViews[i].setImageResource(icon);
                // Each icon's view id is its bag slot index, 20 to 49.
                bagItemViews[i].setId(index);
                bagItemViews[i].setOnClickListener(new ShopItemClickListener(this));
                if (ViewDraw.screenHeight >= 480) {
                    // tall screens place the icons directly, without scrolling
                    layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 32 / 320), (ViewDraw.screenWidth * 32 / 320),
                            ((i % 8 * 38 + 11) * ViewDraw.screenWidth / 320), ((i / 8 * 38 + 299) * ViewDraw.screenWidth / 320));
                    mainLayout.addView(bagItemViews[i], layoutParams);
                } else {
                    layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 32 / 320), (ViewDraw.screenWidth * 32 / 320),
                            i % 8 * 38 * ViewDraw.screenWidth / 320, i / 8 * 38 * ViewDraw.screenWidth / 320);
                    gridLayout.addView(bagItemViews[i], layoutParams);
                }
            }
        }

        detailLayout = new AbsoluteLayout(appContext);
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (ViewDraw.screenWidth * 217 / 320), 0, (ViewDraw.screenWidth * 73 / 320));
        mainLayout.addView(detailLayout, layoutParams);
    }

    public final void showItemTab() {
        // Builds the shop-item view: detailLayout 44 units down and 190 tall, plus a
        // ShopScrollView (id 5006) holding itemListLayout, which is then filled by buildItemGrid
        // when there are items.
        detailLayout = new AbsoluteLayout(appContext);
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, (ViewDraw.screenWidth * 190 / 320), (ViewDraw.screenWidth * 0 / 320), (ViewDraw.screenWidth * 44 / 320));
        mainLayout.addView(detailLayout, layoutParams);

        ScrollView scrollView = new ShopScrollView(this, appContext);
        scrollView.setHorizontalScrollBarEnabled(true);
        scrollView.setVerticalScrollBarEnabled(true);
        scrollView.setId(5006);
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight - (ViewDraw.screenWidth * 262 / 320), 0, (ViewDraw.screenWidth * 232 / 320));
        mainLayout.addView(scrollView, layoutParams);
        itemListLayout = new AbsoluteLayout(appContext);
        scrollView.addView(itemListLayout);
        if (items != null) {
            buildItemGrid();
        }
    }

    /**
     * Shows items[selectedIndex] in detailLayout: its description, icon and name, then either a
     * fashion preview or quantity and price fields, then the buy button and a compare button that
     * only fashion items show. detailLayout must exist and items must be set.
     */
    public final void showItemDetails() {
        if (detailLayout.getChildCount() > 0) {
            detailLayout.removeAllViews();
        }
        ImageView imageView = new ImageView(appContext);
        imageView.setBackgroundResource(R.drawable.bg_buy_detailsbg);
        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 320 / 320), (ViewDraw.screenWidth * 190 / 320), 0, 0);
        // Tapping the panel background goes to ShopCancelListener, and tapping the description
        // goes to ShopBackListener.
        imageView.setOnClickListener(new ShopCancelListener(this));
        detailLayout.addView(imageView, layoutParams);

        if (items != null) {
            Item item = (Item) items.get(selectedIndex);
            if (item != null) {
                String des = Common.toHtml(item.describe());

                ScrollView descScrollView = new ScrollView(appContext);
                descScrollView.setHorizontalScrollBarEnabled(false);
                descScrollView.setVerticalScrollBarEnabled(false);
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth - (ViewDraw.screenWidth * 165 / 320)),
                        (ViewDraw.screenWidth * 130 / 320), (ViewDraw.screenWidth * 15 / 320), (ViewDraw.screenWidth * 52 / 320));
                detailLayout.addView(descScrollView, layoutParams);

                TextView descText = new TextView(appContext);
                descText.setTextColor(Color.BLACK);
                descText.setTextSize(0, Common.textSizeDetail);
                descText.setText(Html.fromHtml(des));
                descText.setOnClickListener(new ShopBackListener(this));
                descScrollView.addView(descText);

                int icon = Common.getItemIconId(item.iconGroup, item.iconIndex);
                ImageView iconImage = new ImageView(appContext);
                iconImage.setBackgroundResource(icon);
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 27 / 320),
                        (ViewDraw.screenWidth * 27 / 320), (ViewDraw.screenWidth * 14 / 320), (ViewDraw.screenWidth * 10 / 320));
                detailLayout.addView(iconImage, layoutParams);

                ScrollForeverTextView text = new ScrollForeverTextView(appContext);
                text.setTextSize(0, Common.textSizeItemName);
                text.setTextColor(Color.rgb(45, 28, 29));
                text.getPaint().setFakeBoldText(true);
                text.setSingleLine();
                StringBuffer sb = new StringBuffer();
                // In layout 42 a pet's name is underlined with a VIEW suffix and becomes clickable
                // through ShopBuyListener.
                if (item.isPet() && layoutId == 42) {
                    sb.append("<u>");
                    sb.append(item.name);
                    sb.append("(" + Common.getString(R.string.VIEW) + ")");
                    sb.append("</u>");
                    text.setOnClickListener(new ShopBuyListener(this));
                } else {
                    sb.append(item.name);
                }
                text.setText(Html.fromHtml(sb.toString()));
                text.setSingleLine(true);
                text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                text.setMarqueeRepeatLimit(-1); // scroll always
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 240 / 320), -2, (ViewDraw.screenWidth * 50 / 320),
                        (ViewDraw.screenWidth * 15 / 320));
                detailLayout.addView(text, layoutParams);

                if (item.isFashionItem()) {
                    // The preview is a sprite of the local player built with this item. If no
                    // bitmap comes back, no preview is shown.
                    Bitmap bitmap = ViewDraw.getSpriteBitmap(World.buildSprite(World.localPlayer, null, item));
                    if (bitmap != null) {
                        ImageView previewBg = new ImageView(appContext);
                        previewBg.setBackgroundResource(R.drawable.bg_shop_preview);
                        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 111 / 320), (ViewDraw.screenWidth * 111 / 320),
                                ViewDraw.screenWidth - (ViewDraw.screenWidth * 120 / 320), (ViewDraw.screenWidth * 40 / 320));
                        detailLayout.addView(previewBg, layoutParams);
                        TextView previewText = new TextView(appContext);
                        previewText.setTextSize(0, Common.textSizeDetail);
                        previewText.setTextColor(Color.rgb(45, 28, 29));
                        previewText.getPaint().setFakeBoldText(true);
                        previewText.setText(AndroidText.preview);
                        layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth - (ViewDraw.screenWidth * 85 / 320),
                                (ViewDraw.screenWidth * 42 / 320));
                        detailLayout.addView(previewText, layoutParams);
                        ImageView previewImage = new ImageView(appContext);
                        previewImage.setImageDrawable(new BitmapDrawable(bitmap));
                        // centered inside the 111 wide preview frame
                        layoutParams = new AbsoluteLayout.LayoutParams(bitmap.getWidth() * ViewDraw.screenWidth / 320,
                                bitmap.getHeight() * ViewDraw.screenWidth / 320,
                                ViewDraw.screenWidth - (120 - (111 - bitmap.getWidth()) / 2) * ViewDraw.screenWidth / 320,
                                (ViewDraw.screenWidth * 50 / 320));
                        // Traced: a bitmap 71 wide gives x = screenWidth - (120 - 20) units, and
                        // the frame starts 120 units from the right, so 20 = (111 - 71) / 2 units
                        // are left on each side.
                        detailLayout.addView(previewImage, layoutParams);
                    }
                } else {
                    // The quantity field and owned count appear only for timed equips, and not on
                    // map 53. The bag is refreshed first so countOwned reads current stacks.
                    if (World.currentMapId != 53 && item.isTimedEquip()) {
                        ImageView quantityBg = new ImageView(appContext);
                        quantityBg.setBackgroundResource(R.drawable.bg_buy_detailsbg2);
                        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 139 / 320), (ViewDraw.screenWidth * 111 / 320),
                                ViewDraw.screenWidth - (ViewDraw.screenWidth * 150 / 320), (ViewDraw.screenWidth * 40 / 320));
                        detailLayout.addView(quantityBg, layoutParams);
                        World.refreshBag();
                        int owned = countOwned(item);
                        ownedCountText = new TextView(appContext);
                        ownedCountText.setSingleLine();
                        ownedCountText.setText(Common.getString(R.string.NOW_HAVE) + ":" + owned);
                        ownedCountText.setTextSize(0, Common.textSizeSmall);
                        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 60 / 320), (ViewDraw.screenWidth * 23 / 320),
                                (ViewDraw.screenWidth * 210 / 320), (ViewDraw.screenWidth * 70 / 320));
                        detailLayout.addView(ownedCountText, layoutParams);
                        // at most two digits
                        InputFilter[] filters = { new InputFilter.LengthFilter(2) };
                        quantityInput = new EditText(appContext);
                        quantityInput.setBackgroundResource(R.drawable.but_bg_17);
                        quantityInput.setHint(Html.fromHtml("<font color='#000000'>1 </font>"));
                        quantityInput.setTextColor(Color.BLACK);
                        quantityInput.setSingleLine();
                        quantityInput.setPadding(ViewDraw.screenWidth * 4 / 320, 0, ViewDraw.screenWidth * 4 / 320, 0);
                        quantityInput.setFilters(filters);
                        quantityInput.setInputType(3);
                        quantityInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        quantityInput.setImeOptions(6);
                        // Touches and text changes go to QuantityChangeListener and
                        // ShopQuantityWatcher.
                        quantityInput.setOnTouchListener(new QuantityChangeListener(this));
                        quantityInput.addTextChangedListener(new ShopQuantityWatcher(this));
                        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 60 / 320), (ViewDraw.screenWidth * 23 / 320),
                                (ViewDraw.screenWidth * 218 / 320), (ViewDraw.screenWidth * 47 / 320));
                        detailLayout.addView(quantityInput, layoutParams);
                    }
                    // Layout 153 shows the farm-point price; others show copper, silver and gold
                    // rows. Every figure is the unit price multiplied by the current quantity,
                    // which a grid tap has just reset to 1.
                    if (layoutId == 153) {
                        pointsPriceText = new TextView(appContext);
                        pointsPriceText.setTextSize(0, Common.textSizeDetail);
                        pointsPriceText.setTextColor(Color.rgb(45, 28, 29));
                        pointsPriceText.getPaint().setFakeBoldText(true);
                        pointsPriceText.setText("" + item.activeValue * quantity);
                        pointsPriceText.setGravity(Gravity.RIGHT);
                        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 100 / 320), -2,
                                (ViewDraw.screenWidth * 210 / 320), (ViewDraw.screenWidth * 110 / 320));
                        detailLayout.addView(pointsPriceText, layoutParams);
                        TextView pointLabel = new TextView(appContext);
                        pointLabel.setTextSize(0, Common.textSizeNormal);
                        pointLabel.setTextColor(Color.rgb(45, 28, 29));
                        pointLabel.getPaint().setFakeBoldText(true);
                        pointLabel.setText(AndroidText.farmPoint);
                        pointLabel.setGravity(Gravity.LEFT);
                        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 50 / 320), -2,
                                (ViewDraw.screenWidth * 210 / 320), (ViewDraw.screenWidth * 87 / 320));
                        detailLayout.addView(pointLabel, layoutParams);
                    } else {
                        copperPriceText = new TextView(appContext);
                        copperPriceText.setTextSize(0, Common.textSizeDetail);
                        copperPriceText.setTextColor(Color.rgb(45, 28, 29));
                        copperPriceText.getPaint().setFakeBoldText(true);
                        copperPriceText.setText("" + item.activeC * quantity);
                        copperPriceText.setGravity(Gravity.CENTER);
                        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 90 / 320), -2,
                                (ViewDraw.screenWidth * 230 / 320), (ViewDraw.screenWidth * 87 / 320));
                        detailLayout.addView(copperPriceText, layoutParams);
                        TextView copperLabel = new TextView(appContext);
                        copperLabel.setTextSize(0, Common.textSizeNormal);
                        copperLabel.setTextColor(Color.rgb(45, 28, 29));
                        copperLabel.getPaint().setFakeBoldText(true);
                        copperLabel.setText(AndroidText.copper);
                        copperLabel.setGravity(Gravity.LEFT);
                        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 20 / 320), -2,
                                (ViewDraw.screenWidth * 210 / 320), (ViewDraw.screenWidth * 87 / 320));
                        detailLayout.addView(copperLabel, layoutParams);
                        silverPriceText = new TextView(appContext);
                        silverPriceText.setTextSize(0, Common.textSizeDetail);
                        silverPriceText.setTextColor(Color.rgb(45, 28, 29));
                        silverPriceText.getPaint().setFakeBoldText(true);
                        silverPriceText.setText("" + item.activeB * quantity);
                        silverPriceText.setGravity(Gravity.CENTER);
                        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 90 / 320), -2,
                                (ViewDraw.screenWidth * 230 / 320), (ViewDraw.screenWidth * 105 / 320));
                        detailLayout.addView(silverPriceText, layoutParams);
                        TextView silverLabel = new TextView(appContext);
                        silverLabel.setTextSize(0, Common.textSizeNormal);
                        silverLabel.setTextColor(Color.rgb(45, 28, 29));
                        silverLabel.getPaint().setFakeBoldText(true);
                        silverLabel.setText(AndroidText.silver);
                        silverLabel.setGravity(Gravity.LEFT);
                        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 20 / 320), -2,
                                (ViewDraw.screenWidth * 210 / 320), (ViewDraw.screenWidth * 105 / 320));
                        detailLayout.addView(silverLabel, layoutParams);
                        goldPriceText = new TextView(appContext);
                        goldPriceText.setTextSize(0, Common.textSizeDetail);
                        goldPriceText.setTextColor(Color.rgb(45, 28, 29));
                        goldPriceText.getPaint().setFakeBoldText(true);
                        goldPriceText.setText("" + item.activeA * quantity);
                        goldPriceText.setGravity(Gravity.CENTER);
                        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 90 / 320), -2,
                                (ViewDraw.screenWidth * 230 / 320), (ViewDraw.screenWidth * 123 / 320));
                        detailLayout.addView(goldPriceText, layoutParams);
                        TextView goldLabel = new TextView(appContext);
                        goldLabel.setTextSize(0, Common.textSizeNormal);
                        goldLabel.setTextColor(Color.rgb(45, 28, 29));
                        goldLabel.getPaint().setFakeBoldText(true);
                        goldLabel.setText(AndroidText.gold);
                        goldLabel.setGravity(Gravity.LEFT);
                        layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 20 / 320), -2,
                                (ViewDraw.screenWidth * 210 / 320), (ViewDraw.screenWidth * 123 / 320));
                        detailLayout.addView(goldLabel, layoutParams);
                    }
                }

                Button buyButton = new Button(appContext);
                StateListDrawable bgList1 = new StateListDrawable();
                bgList1.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_buy_2));
                bgList1.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_buy_1));
                buyButton.setBackgroundDrawable(bgList1);
                // Id 5005 sends the buy button to confirmBuy, and id 5007 sends the compare button
                // to the compare branch. Each caption TextView is laid exactly over its button.
                buyButton.setId(5005);
                buyButton.setOnClickListener(clickListener);
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 60 / 320), (ViewDraw.screenWidth * 31 / 320),
                        ViewDraw.screenWidth - (ViewDraw.screenWidth * 65 / 320), (ViewDraw.screenWidth * 151 / 320));
                detailLayout.addView(buyButton, layoutParams);
                compareButton = new Button(appContext);
                compareBackground = new StateListDrawable();
                compareBackground.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_buy_2));
                compareBackground.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_buy_1));
                compareButton.setBackgroundDrawable(compareBackground);
                compareButton.setId(5007);
                compareButton.setOnClickListener(clickListener);
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 60 / 320), (ViewDraw.screenWidth * 31 / 320),
                        ViewDraw.screenWidth - (ViewDraw.screenWidth * 135 / 320), (ViewDraw.screenWidth * 151 / 320));
                detailLayout.addView(compareButton, layoutParams);
                if (compareButton != null) {
                    // The compare button and its caption are visible only for fashion items and
                    // are INVISIBLE otherwise, so they still keep their place in the layout.
                    if (item.isFashionItem()) {
                        compareButton.setVisibility(View.VISIBLE);
                    } else {
                        compareButton.setVisibility(View.INVISIBLE);
                    }
                }
                TextView buyText = new TextView(appContext);
                buyText.setText(AndroidText.buy);
                buyText.setTextSize(0, Common.textSizeDetail);
                buyText.setTextColor(Color.rgb(45, 28, 29));
                buyText.setGravity(Gravity.CENTER);
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 60 / 320), (ViewDraw.screenWidth * 31 / 320),
                        ViewDraw.screenWidth - (ViewDraw.screenWidth * 65 / 320), (ViewDraw.screenWidth * 151 / 320));
                detailLayout.addView(buyText, layoutParams);
                TextView compareText = new TextView(appContext);
                compareText.setText(Common.getString(R.string.COMPARE_TEXT));
                compareText.setTextSize(0, Common.textSizeDetail);
                compareText.setTextColor(Color.rgb(45, 28, 29));
                compareText.setGravity(Gravity.CENTER);
                layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * 60 / 320), (ViewDraw.screenWidth * 31 / 320),
                        ViewDraw.screenWidth - (ViewDraw.screenWidth * 135 / 320), (ViewDraw.screenWidth * 151 / 320));
                detailLayout.addView(compareText, layoutParams);
                if (item.isFashionItem()) {
                    compareText.setVisibility(View.VISIBLE);
                } else {
                    compareText.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * These base-class callbacks are left empty; this view does no work of its own on release,
     * reload or update.
     */
    @Override
    public final void release() {}

    @Override
    public final void reload() {}

    @Override
    public final void onUpdate() {}

    /**
     * Inner class reading and writing ShopView's fields directly. It dispatches on the clicked
     * view's id, and does nothing at all when World.handleTouch returns false.
     */
    final class ButtonClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            if (v != null) {
                int tag = v.getId();

                if (World.handleTouch(v, null)) {
                    if (tag == 5000) {
                        Common.playSound(1);
                        ShopView.this.notifyListener(2);
                    } else if (tag == 5001) {
                        // Each press flips useAlternate, scrolls the tab bar to 66 when it becomes
                        // true or to 17 when it becomes false, and swaps the arrow image.
                        useAlternate = !useAlternate;
                        ImageView imageView = (ImageView) v;
                        if (useAlternate) {
                            tabView.scrollToTab(66);
                            imageView.setBackgroundDrawable(leftArrowDrawable);
                        } else {
                            tabView.scrollToTab(17);
                            imageView.setBackgroundDrawable(rightArrowDrawable);
                        }
                    } else if (tag == 5002) {
                        // While inBattleFlag is nonzero, one unit is sold at once with no dialog.
                        if (World.inBattleFlag != 0) {
                            sellItem(false);
                        } else {
                            short quantity = 1;
                            sellAllFlag = false;
                            short slotPos = (short) (selectedSlot + 20);
                            Item item = World.localPlayer.bag.getItem(slotPos);
                            // sellAllFlag was just set false, so the dialog text prices a single
                            // unit: extraH times 1.
                            if (sellAllFlag) {
                                quantity = item.quantity;
                            }
                            // The dialog states the total price and the item line, and opens as
                            // dialog 532, which onLayOut handles.
                            String confirmStr = Common.getString(R.string.SELL_TOTAL_PRICE) + item.extraH * quantity + AndroidText.sellCurrency + "\n"
                                    + Common.getString(R.string.SELL_CONFIRM_DIALOG_1) + "\n" + item.name + "x" + quantity
                                    + Common.getString(R.string.SELL_CONFIRM_DIALOG_2);
                            MessageView messageView = MessageView.newItemMessage(MainView.appContext, (short) 532, AndroidText.confirmTitle, confirmStr, null, 0);
                            if (messageView != null) {
                                messageView.setUserData(currentInstance);
                                Message msg = MainView.messageHandler.obtainMessage(27, messageView);
                                MainView.messageHandler.sendMessage(msg);
                            }
                        }
                    } else if (tag == 5003 || tag == 5004) {
                        // As with 5002, a nonzero inBattleFlag skips the dialog and calls
                        // sellItem(false).
                        if (World.inBattleFlag != 0) {
                            sellItem(false);
                        } else {
                            short quantity = 1;
                            sellAllFlag = true;
                            short slotPos = (short) (selectedSlot + 20);
                            Item item = World.localPlayer.bag.getItem(slotPos);
                            if (sellAllFlag) {
                                quantity = item.quantity;
                            }
                            // The total is priced for the whole stack. For example, extraH 12 and
                            // a stack of 7 show 84.
                            String confirmStr = Common.getString(R.string.SELL_TOTAL_PRICE) + item.extraH * quantity + AndroidText.sellCurrency + "\n"
                                    + Common.getString(R.string.SELL_CONFIRM_DIALOG_1) + "\n" + item.name + "x" + quantity
                                    + Common.getString(R.string.SELL_CONFIRM_DIALOG_2);
                            MessageView messageView = MessageView.newItemMessage(MainView.appContext, (short) 532, AndroidText.confirmTitle, confirmStr, null, 0);
                            if (messageView != null) {
                                messageView.setUserData(currentInstance);
                                Message msg = MainView.messageHandler.obtainMessage(27, messageView);
                                MainView.messageHandler.sendMessage(msg);
                            }
                        }
                    } else if (tag == 5005) {
                        Common.playSound(1);
                        confirmBuy();
                    } else if (tag == 5007) {
                        Item item = (Item) items.get(selectedIndex);
                        if (item != null) {
                            // slotKindOf kinds -3 and -11 are turned into 3 and 11. Any other
                            // negative kind stays negative and fails the range check below, so no
                            // equipped item is used.
                            short pt = PlayerBag.slotKindOf((short) item.slot);
                            if (pt == -3) {
                                pt = 3;
                            } else if (pt == -11) {
                                pt = 11;
                            }
                            // compare against the equipped item in the same slot, if any
                            String[][] labels = Item.compareItems(item,
                                    pt >= 0 && pt < World.getPlayerBag().slots.length && World.getPlayerBag().slots[pt] != null ? World.getEquippedItem(pt) : null);
                            if (labels != null) {
                                String cText = "";
                                for (int i = 0; i < labels.length; i++) {
                                    String[] str = labels[i];
                                    // Each row is read as [label, before, after], and rows with
                                    // fewer than three entries are skipped. An empty or null side
                                    // is shown as the WU string, so a slot with nothing equipped
                                    // still gets one line per stat.
                                    if (str != null && str.length >= 3) {
                                        String before;
                                        if (str[1] != null && str[1].length() > 0) {
                                            before = str[1];
                                        } else {
                                            before = Common.getString(R.string.WU);
                                        }
                                        String after;
                                        if (str[2] != null && str[2].length() > 0) {
                                            after = str[2];
                                        } else {
                                            after = Common.getString(R.string.WU);
                                        }
                                        cText = cText + str[0] + " " + before + "\uff1d>" + after + "\n";
                                    }
                                }
                                MainView.showMessageView(Common.getString(R.string.COMPARE_EQUIP), cText);
                            } else {
                                MainView.showMessageView(Common.getString(R.string.COMPARE_EQUIP),
                                        Common.getString(R.string.NO_COMPARE_TIPS));
                            }
                        } else {
                            MainView.showMessageView(Common.getString(R.string.COMPARE_EQUIP),
                                    Common.getString(R.string.NO_COMPARE_TIPS));
                        }
                    } else if (items != null && tag >= 1000 && tag < items.size() + 1000) {
                        // Grid cell ids start at 1000, so cell 3 has id 1003 and maps back to
                        // items index 3.
                        selectedIndex = v.getId() - 1000;
                        Item item = (Item) items.get(selectedIndex);
                        // In layout 42 an item whose quantity is zero or less only shows the
                        // sold-out message and is not opened.
                        if (layoutId == 42 && item.quantity <= 0) {
                            MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.soldOut);
                        } else {
                            Common.setSelectedIndex(selectedIndex, itemViews);
                            // Every newly opened item starts with a quantity of 1 before its
                            // details and prices are built.
                            quantity = 1;
                            showItemDetails();
                        }
                    }
                }
            }
        }
    }
}
