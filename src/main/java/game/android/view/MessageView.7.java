package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.lakoo.empire.utility.RClassReader;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import game.android.main.ActivityData;
import game.android.main.Common;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.Mission;
import game.android.main.Skill;
import game.android.main.ViewDraw;

public class MessageView extends MMO2LayOut {

    ImageView backgroundImage;

    /**
     * Both strings start empty rather than null.
     */
    public String title = "", secondText = "";

    public EditText_MMO2 firstInput = null, secondInput = null;

    public byte mode2 = 0;

    private final byte typeNone = 0, typeSingle = 1, typeDouble = 2;

    private AbsoluteLayout.LayoutParams layoutParams = null;

    /**
     * Shared by all instances rather than kept per dialog.
     */
    private static int height = 0;

    int pageIndex = 1;

    TextView_MMO2 mainText;

    Button_MMO2 closeButton;

    private ScrollView scrollView = null;

    private ImageView scrollHint = null;

    ButtonClickListener clickListener;

    public boolean enabled = true;

    public View guideView;

    public ImageView arrowButton = null;

    MessageView parentView;

    ImageView headerImage;

    Tab_MMO2 tabBar = null;// Tab界面

    private int columnCount = 1;

    /**
     * Sizes are given for a 320-pixel-wide design and scaled to the real width. Multiplying before
     * dividing keeps the precision: at 480 pixels, 38 becomes 57.
     */
    final int iconSize = (38 * ViewDraw.screenWidth) / 320;

    /**
     * 道具或者技能的显示图标
     */
    Bitmap bitmap = null;

    GameSprite sprite = null;

    private boolean dismissed = false;

    private Object[] extras = null;

    ActivityData[] activities = null;

    LinearLayout contentLayout = null;

    TextView titleView = null, subtitleView = null;

    ImageView iconView = null;

    /**
     * Scaled the same way: 44 becomes 66 on a 480-pixel-wide screen.
     */
    int rowHeight = (44 * ViewDraw.screenWidth) / 320;

    private List<BorderTextView> borderTextViews = null;

    ViewGroup.LayoutParams genericParams = null;

    LinearLayout.LayoutParams linearParams = null;

    /**
     * Each instance creates a java.util.Timer, which starts its own background thread as soon as
     * it is constructed.
     */
    Timer timer = new Timer();

    final class ItemClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            System.out.println("点击查看每个item信息");
            // Clicks on a null view, on a view with no tag, or on a tag that is not an Item do
            // nothing.
            if (v != null) {
                Object tag = v.getTag();
                if (tag != null) {
                    if (tag instanceof Item) {
                        showItemDetail((Item) tag);
                    }
                }
            }
        }
    }

    public MessageView(Context context, short messageCode, boolean isExchangeMessage) {
        super(context, messageCode);

        backgroundImage = new ImageView(context);
        backgroundImage.setImageResource(RClassReader.drawable.bg);
        // The backdrop is 380/320 of the screen width, so it is wider than the screen, and it is
        // anchored at the left edge.
        layoutParams = new AbsoluteLayout.LayoutParams((380 * ViewDraw.screenWidth) / 320,
                (570 * ViewDraw.screenWidth) / 320, 0, (0 * ViewDraw.screenWidth) / 320);
        // A click on the full-screen backdrop is routed to this listener. setupBackground attaches
        // a different listener to its own backdrop.
        backgroundImage.setOnClickListener(new MessageCommand2ClickC(this));
        addView(backgroundImage, layoutParams);

        ImageView exchangeImage = new ImageView(context);
        exchangeImage.setBackgroundResource(RClassReader.drawable.guild_tips);
        // Centres the panel horizontally: at 480 pixels the width is 360 and x is (480 - 360) / 2
        // = 60.
        layoutParams = new AbsoluteLayout.LayoutParams((240 * ViewDraw.screenWidth) / 320,
                (300 * ViewDraw.screenWidth) / 320,
                (ViewDraw.screenWidth - (240 * ViewDraw.screenWidth) / 320) / 2, (100 * ViewDraw.screenWidth) / 320);
        exchangeImage.setOnClickListener(new MessageCommand2Click(this));
        addView(exchangeImage, layoutParams);

        // 添加动态手指
        addFingerGuide(context, guideView, (84 * ViewDraw.screenWidth) / 320, (82 * ViewDraw.screenWidth) / 320,
                (104 * ViewDraw.screenWidth) / 320, (262 * ViewDraw.screenWidth) / 320, false);
    }

    /**
     * 平铺图片
     * 
     * @param height
     *            平铺的总高度
     * @param bitmap
     *            需要平铺的图片
     */
    private static Bitmap tileBitmap(int height, Bitmap bitmap) {
        // Rounds up so the tiles always cover the full height: with height 115 and a 50-pixel
        // tile, repeat is (115 + 49) / 50 = 3. The bitmap's height must be above zero or this
        // divides by zero.
        int repeat = (height + bitmap.getHeight() - 1) / bitmap.getHeight();
        // The result keeps the source width and takes exactly the requested height, whatever the
        // tile height.
        Bitmap target = Bitmap.createBitmap(bitmap.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        for (int i = 0; i < repeat; i++) {
            // Each copy is drawn one tile-height lower than the last. The last copy may overrun
            // the target and is clipped to the requested height, so 115 rows come from tiles at 0,
            // 50 and 100.
            canvas.drawBitmap(bitmap, 0, bitmap.getHeight() * i, null);
        }
        return target;
    }

    public static MessageView newTextMessage(Context context, String text) {
        return new MessageView(context, (short) 9, null, (byte) 1, null, text, null);
    }

    public static MessageView newConfirmMessage(Context context, String title, String description0, String description1,
            int mode2, int defaultIcon, boolean isChecked, boolean isSpace) {
        return new MessageView(context, (short) 37, title, description0, description1, 1, mode2, false,
                defaultIcon, isChecked, isSpace, null);
    }

    public static MessageView newTitledMessage(Context context, String title, String description0, String description1,
            String description2) {
        // This field is static, so the value set here stays in effect for every later instance
        // until something reassigns it. It is set before the constructor runs.
        height = 115;
        Common.prepareDialog();
        return new MessageView(context, (short) 17, title, description0, null, description1, description2, true,
                false, 2, 1, null, false);
    }

    public static MessageView newDoubleTitledMessage(Context context, String title, String description0,
            String description1, String description2, String description3, String description4) {
        Common.prepareDialog();
        return new MessageView(context, (short) 181, title, description0, description1, description2,
                description3, description4, true, true, 2, 1, null);
    }

    public static MessageView newActivityMessage(Context context, String title, ActivityData[] activities,
            String url, int tabIndex) {
        return new MessageView(context, (short) 37, title, null, url, 1, 5001,
                false, tabIndex, true, false, activities);
    }

    public static MessageView newMissionMessage(Context context, Mission mission, Vector<Item> itemList) {
        // A mission whose mapId is -1 gets type 1; every other mission gets type 2.
        int type = mission.mapId == -1 ? 1 : 2;
        return new MessageView(context, (short) 291, itemList, (byte) type, null, null, mission);
    }

    public static MessageView newShortCodeMessage(Context context, short code, String title, String description0,
            String description1) {
        Common.prepareDialog();
        return new MessageView(context, code, title, description0, description1, true, true, false, 2, null,
                null, 0, false);
    }

    public static MessageView newShortCodeDualMessage(Context context, short code, String title, String description0,
            String description1, String description2) {
        Common.prepareDialog();
        return new MessageView(context, code, title, description0, description1, description2, null, null, true, true,
                1, 2, null);
    }

    public static MessageView newFlaggedMessage(Context context, short code, String title, String description,
            String imageKey, boolean imageDown, boolean showClose) {
        Common.prepareDialog();
        return new MessageView(context, code, title, description, imageKey, imageDown, showClose, false, 1,
                null, null, 0, false);
    }

    public static MessageView newItemMessage(Context context, short code, String title, String description,
            Item item, int level) {
        Common.prepareDialog();
        return new MessageView(context, code, title, description, "", false, false, true, 2, null, item, level,
                false);
    }

    public static MessageView newItemListMessage(Context context, short code, Vector<Item> itemList) {
        return new MessageView(context, code, itemList, (byte) 1, null, null, null);
    }

    public static MessageView newItemListMissionMessage(Context context, short code, Vector<Item> itemList,
            String title, String description, Mission mission) {
        return new MessageView(context, code, itemList, (byte) 1, title, description, mission);
    }

    /**
     * Returns null when description is null, so callers must check the result before using it.
     */
    public static MessageView newOptionalMessage(String title, String description) {
        if (description != null) {
            Common.prepareDialog();
            return new MessageView(MainView.appContext, (short) 12, title, description, null, false, true,
                    false, 2, null, null, 0, false);
        }
        return null;
    }

    private void setupBackground(Context context) {
        backgroundImage = new ImageView(context);
        backgroundImage.setImageResource(RClassReader.drawable.bg);
        // An alpha of 160 out of 255 leaves the backdrop about 63% opaque.
        backgroundImage.setAlpha(160);
        layoutParams = new AbsoluteLayout.LayoutParams((380 * ViewDraw.screenWidth) / 320,
                (570 * ViewDraw.screenWidth) / 320, 0, (0 * ViewDraw.screenWidth) / 320);
        backgroundImage.setOnClickListener(new MessageEmptyClick(this));
        addView(backgroundImage, layoutParams);
    }

    private void addFingerHint(Context context, int l, int t, int w, int h) {
        AnimationDrawable anim = GifView_MMO2.createAnimation(context, new int[] { RClassReader.drawable.finger01,
                RClassReader.drawable.finger02, RClassReader.drawable.finger01 }, new int[] { 200, 200, 500 }, true);

        View fingerView = new View(context);
        fingerView.setBackgroundDrawable(anim);
        fingerView.getViewTreeObserver().addOnGlobalLayoutListener(new MessageAnimationDrawableStarterCopy(this, anim));

        // The AbsoluteLayout arguments come in the order width, height, x, y. That differs from
        // this method's l, t, w, h parameter order.
        layoutParams = new AbsoluteLayout.LayoutParams(w, h, l, t);
        addView(fingerView, layoutParams);
    }

    /** 控制手指动画 */
    private void addFingerGuide(Context context, View guideView, int l, int t, int w, int h, boolean monster) {
        // Centres the finger on the target rectangle, then shifts it 6 units left and 16 up. At a
        // 320-pixel-wide screen, the constructor's values give left = 52 + 84 - 6 = 130 and top =
        // 131 + 82 - 16 = 197.
        int left = (w / 2) + l - (6 * ViewDraw.screenWidth) / 320;
        int top = (h / 2) + t - (16 * ViewDraw.screenWidth) / 320;

        // A guide view with id 55555 replaces the centred x with l + 10. That 10 is in raw pixels,
        // not scaled.
        if (guideView != null && guideView.getId() == 55555) {
            left = l + 10;
        }

        int[] image = { RClassReader.drawable.finger01, RClassReader.drawable.finger02, RClassReader.drawable.finger01,
                RClassReader.drawable.finger02, RClassReader.drawable.finger01, RClassReader.drawable.finger02,
                RClassReader.drawable.finger03, RClassReader.drawable.finger04, RClassReader.drawable.finger05 };
        // Frame times are in milliseconds and must stay the same length as image, nine entries
        // each. One cycle is six 200 ms taps, two 50 ms frames and a 2000 ms hold, 3300 ms in
        // total.
        int[] times = { 200, 200, 200, 200, 200, 200, 50, 50, 2000 };
        // These bitmaps follow the same frame order as image and must stay parallel to times.
        Bitmap[] biamBitmaps = {

                Common.scaleBitmap(ViewDraw.loadImage(context, RClassReader.drawable.finger01)),
                Common.scaleBitmap(ViewDraw.loadImage(context, RClassReader.drawable.finger02)),
                Common.scaleBitmap(ViewDraw.loadImage(context, RClassReader.drawable.finger01)),
                Common.scaleBitmap(ViewDraw.loadImage(context, RClassReader.drawable.finger02)),
                Common.scaleBitmap(ViewDraw.loadImage(context, RClassReader.drawable.finger01)),
                Common.scaleBitmap(ViewDraw.loadImage(context, RClassReader.drawable.finger02)),
                Common.scaleBitmap(ViewDraw.loadImage(context, RClassReader.drawable.finger03)),
                Common.scaleBitmap(ViewDraw.loadImage(context, RClassReader.drawable.finger04)),
                Common.scaleBitmap(ViewDraw.loadImage(context, RClassReader.drawable.finger05)), };

        AnimationDrawable anim;
        if (monster) {
            // Monster mode drops the centred x entirely and places the finger 50 raw pixels left
            // of l.
            left = l - 50;
            anim = GifView_MMO2.createBitmapAnimation(biamBitmaps, times);
        } else
            anim = GifView_MMO2.createAnimation(context, image, times, true);

        View fingerView = new View(context);
        fingerView.setBackgroundDrawable(anim);
        // The drawable is handed to a global-layout listener instead of being started here. That
        // listener fires only after the view has been attached and laid out.
        fingerView.getViewTreeObserver().addOnGlobalLayoutListener(new MessageAnimationDrawableStarter(this, anim));

        // The finger is a fixed 64 x 52 pixels and is not scaled with screen width like the other
        // sizes.
        layoutParams = new AbsoluteLayout.LayoutParams(64, 52, left, top);
        addView(fingerView, layoutParams);
    }

    private static void fillItemDetails(Context context, LinearLayout l, Vector<Item> itemList) {

        // Both scrollbars are hidden, so scrolling gives no visible indicator.
        ScrollView sv = new ScrollView(context);
        sv.setHorizontalScrollBarEnabled(false);
        sv.setVerticalScrollBarEnabled(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        l.addView(sv, layoutParams);

        LinearLayout hLayout = new LinearLayout(context);
        hLayout.setOrientation(LinearLayout.VERTICAL);
        sv.addView(hLayout);
        // An empty list leaves only the empty scroll view inside the layout.
        if (itemList.size() > 0) {
            // 只有一个道具
            if (itemList.size() == 1) {

                Item item = itemList.get(0);

                IconImageView_MMO2 icon = new IconImageView_MMO2(context, 1, true, false);
                icon.setBackgroundResource(Common.getIconResource(item.extraG, item.grade));

                layoutParams = new LinearLayout.LayoutParams((32 * ViewDraw.screenWidth) / 320,
                        (32 * ViewDraw.screenWidth) / 320);
                layoutParams.setMargins((15 * ViewDraw.screenWidth) / 320, (30 * ViewDraw.screenWidth) / 320, 0, 0);
                hLayout.addView(icon, layoutParams);

                TextView_MMO2 itemTitle = new TextView_MMO2(context);
                itemTitle.setTextColor(ViewDraw.toColor(38655));
                itemTitle.setColoredText(item.name);
                itemTitle.setTextSize(Common.textSize);

                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
                // The negative top margin pulls the name up beside the icon. The 70-unit left
                // margin clears the icon's 15-unit margin plus its 32-unit width.
                layoutParams.setMargins((70 * ViewDraw.screenWidth) / 320, (-30 * ViewDraw.screenWidth) / 320, 0, 0);
                hLayout.addView(itemTitle, layoutParams);

                /** effects */
                String tmp = "";

                // Ids 106 and 99 never get a generic effect line. Id 99 is shown through the
                // stat-requirement block further down.
                if ((item.effect1Id > 0) && (item.effect1Id != 106) && (item.effect1Id != 99)) {
                    R.string strRef = RClassReader.string;
                    tmp = tmp + "\n" + Common.getString(strRef.TARGT_AFFECT) + "："
                            + Skill.formatEffect(item.effect1Id, item.effect1Value) + "\n";
                }
                if ((item.effect2Id > 0) && (item.effect2Id != 106) && (item.effect2Id != 99)) {
                    R.string strRef2 = RClassReader.string;
                    tmp = tmp + "\n" + Common.getString(strRef2.TARGT_AFFECT) + "："
                            + Skill.formatEffect(item.effect2Id, item.effect2Value) + "\n";
                }

                if (item.bindEffect1Id > 0) {
                    R.string strRef4 = RClassReader.string;
                    tmp = tmp + "\n" + Common.getString(strRef4.BIND_EFFECT) + ":"
                            + Skill.formatEffect(item.bindEffect1Id, item.bindEffect1Value) + "\n";
                }
                if (item.bindEffect2Id > 0) {
                    R.string strRef6 = RClassReader.string;
                    tmp = tmp + "\n" + Common.getString(strRef6.BIND_EFFECT) + ":"
                            + Skill.formatEffect(item.bindEffect2Id, item.bindEffect2Value) + "\n";
                }

                if (item.setCount > 0) {
                    R.string strRef8 = RClassReader.string;
                    tmp = tmp + "\n" + Common.getString(strRef8.ITEM_SET) + ":"
                            + Skill.formatEffect(item.setId, item.setValue) + "\n";
                }
                // This block assigns rather than appends. When either effect id is 99, it throws
                // away every effect, bind and set line built above and shows only stat
                // requirements. It must stay after those blocks.
                if ((item.effect1Id == 99) || (item.effect2Id == 99)) {
                    tmp = "\n" + Common.getStatName(4) + ":" + item.statReq4 + "\n" + Common.getStatName(5) + ":"
                            + item.statReq5 + "\n" + Common.getStatName(9) + ":" + item.statReq9 + "\n"
                            + Common.getStatName(8) + ":" + item.statReq8 + "\n" + Common.getStatName(7) + ":"
                            + item.statReq7 + "\n" + Common.getStatName(6) + ":" + item.statReq6 + "\n";

                    // The attack range is added only when both ends are positive. It has no
                    // trailing newline because it is the last line of the text.
                    if (item.attackMin > 0 && item.attackMax > 0) {
                        R.string strRef = RClassReader.string;
                        String standard = Common.getString(strRef.BASE);
                        R.string strRef1 = RClassReader.string;
                        tmp += standard + Common.getString(strRef1.ATTACK_POWER) + ":" + item.attackMin + "-"
                                + item.attackMax;
                    }
                }

                TextView_MMO2 effect = new TextView_MMO2(context);
                effect.setTextColor(ViewDraw.toColor(16761608));
                effect.setColoredText(tmp);
                effect.setTextSize(Common.textSize);

                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
                layoutParams.setMargins((18 * ViewDraw.screenWidth) / 320, (0 * ViewDraw.screenWidth) / 320, 0, 0);
                hLayout.addView(effect, layoutParams);
            } else {
                // 如果有多个道具，逐个列出
                for (int j = 0; j < itemList.size(); j++) {
                    Item item = itemList.get(j);

                    IconImageView_MMO2 icon = new IconImageView_MMO2(context, 1, true, false);
                    icon.setBackgroundResource(Common.getIconResource(item.extraG, item.grade));

                    layoutParams = new LinearLayout.LayoutParams((32 * ViewDraw.screenWidth) / 320,
                            (32 * ViewDraw.screenWidth) / 320);
                    layoutParams.setMargins((15 * ViewDraw.screenWidth) / 320, (30 * ViewDraw.screenWidth) / 320, 0,
                            0);
                    hLayout.addView(icon, layoutParams);

                    TextView_MMO2 itemTitle = new TextView_MMO2(context);
                    itemTitle.setTextColor(ViewDraw.toColor(38655));
                    itemTitle.setColoredText(item.name);
                    itemTitle.setTextSize(Common.textSize);

                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT);
                    layoutParams.setMargins((70 * ViewDraw.screenWidth) / 320, (-30 * ViewDraw.screenWidth) / 320, 0,
                            0);
                    hLayout.addView(itemTitle, layoutParams);

                    /** effects */

                    String tmp = "";

                    if ((item.effect1Id > 0) && (item.effect1Id != 106) && (item.effect1Id != 99)) {
                        R.string strRef35 = RClassReader.string;
                        tmp = tmp + "\n" + Common.getString(strRef35.TARGT_AFFECT) + "："
                                + Skill.formatEffect(item.effect1Id, item.effect1Value) + "\n";
                    }
                    if ((item.effect2Id > 0) && (item.effect2Id != 106) && (item.effect2Id != 99)) {
                        R.string strRef37 = RClassReader.string;
                        tmp = tmp + "\n" + Common.getString(strRef37.TARGT_AFFECT) + "："
                                + Skill.formatEffect(item.effect2Id, item.effect2Value) + "\n";
                    }
                    if (item.bindEffect1Id > 0) {
                        R.string strRef39 = RClassReader.string;
                        tmp = tmp + "\n" + Common.getString(strRef39.BIND_EFFECT) + ":"
                                + Skill.formatEffect(item.bindEffect1Id, item.bindEffect1Value) + "\n";
                    }
                    if (item.bindEffect2Id > 0) {
                        R.string strRef41 = RClassReader.string;
                        tmp = tmp + "\n" + Common.getString(strRef41.BIND_EFFECT) + ":"
                                + Skill.formatEffect(item.bindEffect2Id, item.bindEffect2Value) + "\n";
                    }
                    if (item.setCount > 0) {
                        R.string strRef43 = RClassReader.string;
                        tmp = tmp + "\n" + Common.getString(strRef43.ITEM_SET) + ":"
                                + Skill.formatEffect(item.setId, item.setValue) + "\n";
                    }
                    if ((item.effect1Id == 99) || (item.effect2Id == 99)) {
                        tmp = "\n" + Common.getStatName(4) + ":" + item.statReq4 + "\n" + Common.getStatName(5)
                                + ":" + item.statReq5 + "\n" + Common.getStatName(9) + ":" + item.statReq9 + "\n"
                                + Common.getStatName(8) + ":" + item.statReq8 + "\n" + Common.getStatName(7) + ":"
                                + item.statReq7 + "\n" + Common.getStatName(6) + ":" + item.statReq6 + "\n";

                        if (item.attackMin > 0 && item.attackMax > 0) {
                            R.string strRef = RClassReader.string;
                            String standard = Common.getString(strRef.BASE);
                            R.string strRef1 = RClassReader.string;
                            tmp += standard + Common.getString(strRef1.ATTACK_POWER) + ":" + item.attackMin + "-"
                                    + item.attackMax;
                        }
                    }

                    TextView_MMO2 effect = new TextView_MMO2(context);
                    effect.setTextColor(ViewDraw.toColor(16761608));
                    effect.setColoredText(tmp);
                    effect.setTextSize(Common.textSize);

                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT);
                    layoutParams.setMargins((18 * ViewDraw.screenWidth) / 320, (0 * ViewDraw.screenWidth) / 320, 0,
                            0);
                    hLayout.addView(effect, layoutParams);
                }

            }
        }
    }
}
