package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ddle.qihoo.R;

import java.util.ArrayList;
import java.util.List;
import game.android.main.Common;
import game.android.main.Item;
import game.android.main.Player;
import game.android.main.Pylon;
import game.android.main.Skill;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * This builds the pylon panel for the bag item at getSlotIndex(). Every position and size is
 * authored on a 320-unit-wide layout and scaled by screenWidth / 320, with the multiply before the
 * divide to keep integer precision.
 */
public class EquipView extends MMO2LayOut implements GestureDetector.OnGestureListener,
        View.OnTouchListener, LayOutCallback {
    Bitmap backdrop;
    Context context;
    Player player;
    EquipClickListener clickListener;
    /**
     * These lists are static, so their contents outlive any one view and are shared by all
     * instances.
     */
    public static List<Pylon> pylons = new ArrayList<>();
    public static List<Pylon> backupPylons = new ArrayList<>();
    public static short selectedIndex = -1;
    public static boolean refreshing = false;
    public static boolean pylonChanged;
    private static final int BASE_ID;
    ImageView[][] cellIcons = null;
    public ImageView iconView = null;
    public ImageView[] tabIcons;
    public ImageView[] bottomIcons;
    public ImageView background;
    public Button button;
    public Button cancelButton;
    public BorderTextView titleLabel2 = null;
    public BorderTextView hintLabel = null;
    public AbsoluteLayout[] detailLayers;
    public AbsoluteLayout[] altLayouts;
    AbsoluteLayout.LayoutParams layoutParams;
    IconImageView_MMO2[] slotIcons;
    public final int baseKey;
    public final int cellWidth;
    public final int rowCount;
    ImageView frameView;
    ImageView bottomBar;
    Item selectedItem;
    TextView descText;
    int chargeIndex;
    BorderTextView titleText;
    public final int attackBonus;
    public final int costLevel1;
    public final int costLevel2;
    public final int attackBonusAlt;
    public final int bonus1;
    public final int bonus2;
    boolean[] slotFlags;

    /**
     * All widgets go into detailLayers[0], so that layer must exist before this runs. selectedItem
     * must be non-null because its icon, name and pylon lists are read without checks.
     */
    public final void buildPanel() {
        // Visibility 4 is INVISIBLE, so the hidden button keeps its space in the layout.
        // Visibility 0 is VISIBLE.
        this.button.setEnabled(false);
        this.button.setVisibility(4);
        this.cancelButton.setEnabled(true);
        this.cancelButton.setVisibility(0);

        // The flag is reset on every build, so a rebuilt panel starts out unchanged.
        pylonChanged = false;
        short slotIndex = (short) this.getSlotIndex();
        this.selectedItem = this.player.bag.getItem(slotIndex);

        // This value is used as the top offset of the bar row, not as a width. It is 368 design
        // units, or 552 pixels on a 480-pixel-wide screen.
        int paddedWidth = 368 * ViewDraw.screenWidth / 320;
        // This is the left edge of the recharge button, 100 units in from the right: 480 - 150 =
        // 330 on a 480-pixel screen.
        int backBtnX = ViewDraw.screenWidth - 100 * ViewDraw.screenWidth / 320;
        new Paint();
        // Width of the filled part of the pylon bar, at least one pixel
        float barWidth = World.localPlayer.pylonCount * 195 / World.pylonMax;
        if (barWidth < 1.0F) {
            barWidth = 1.0F;
        }

        // The crop uses unscaled pixels of the source art. The view at the bar's position
        // stretches it to the scaled width, so crop width and view width stay proportional.
        this.backdrop = Bitmap.createBitmap(
                ViewDraw.loadBitmap(this.context, R.drawable.younengtiao_2), 0, 0,
                (int) barWidth, 34);

        layoutDetail(8);
        ImageView imageView = new ImageView(this.context);
        imageView.setBackgroundResource(R.drawable.bg_shorcut);
        this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth
                - 20
                * ViewDraw.screenWidth / 320, 170 * ViewDraw.screenWidth / 320,
                10 * ViewDraw.screenWidth / 320, 48 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(imageView, this.layoutParams);
        ImageView iconBg = new ImageView(this.context);
        iconBg.setBackgroundResource(R.drawable.bg_shorcut);
        this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth
                - 150
                * ViewDraw.screenWidth / 320, 130 * ViewDraw.screenWidth / 320, 10 * ViewDraw.screenWidth
                / 320, 220 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(iconBg, this.layoutParams);


        int itemIconId = Common.getItemIcon(this.selectedItem.extraG,
                this.selectedItem.grade);
        ImageView itemIconView = new ImageView(this.context);
        itemIconView.setBackgroundResource(itemIconId);
        this.layoutParams = new AbsoluteLayout.LayoutParams(
                32 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320,
                10 * ViewDraw.screenWidth / 320, 10 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(itemIconView, this.layoutParams);
        MarqueeTextView itemNameText = new MarqueeTextView(this.context);
        itemNameText.setText(Html.fromHtml(Common.getItemNameHtml(this.selectedItem)));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the Common sizes are raw pixels and are not
        // scaled here.
        itemNameText.setTextSize(0, Common.itemNameTextSize);
        itemNameText.setTextColor(Color.rgb(45, 28, 29));
        itemNameText.getPaint().setFakeBoldText(true);
        itemNameText.setSingleLine();
        itemNameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 scrolls forever. The marquee only runs while the view is focused or
        // selected, which is why it is made focusable.
        itemNameText.setMarqueeRepeatLimit(-1);
        itemNameText.setFocusable(true);
        itemNameText.setTransformationMethod(SingleLineTransformationMethod
                .getInstance());
        // -2 is WRAP_CONTENT, so the height follows the text.
        this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth
                - 105
                * ViewDraw.screenWidth / 320, -2, 50 * ViewDraw.screenWidth / 320,
                15 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(itemNameText, this.layoutParams);

        ImageView younengtiao_1 = new ImageView(this.context);

        younengtiao_1.setBackgroundResource(R.drawable.younengtiao_1);

        this.layoutParams = new AbsoluteLayout.LayoutParams(
                195 * ViewDraw.screenWidth / 320, 34 * ViewDraw.screenWidth / 320,
                5 * ViewDraw.screenWidth / 320, paddedWidth);
        this.detailLayers[0].addView(younengtiao_1, this.layoutParams);
        this.background = new ImageView(this.context);
        this.background.setImageBitmap(this.backdrop);
        // The cast binds before the multiply, so the fill is truncated to whole design units
        // before scaling. For example, 97.5 becomes 97, then 97 * 480 / 320 = 145 on a
        // 480-pixel-wide screen.
        this.layoutParams = new AbsoluteLayout.LayoutParams((int) barWidth
                * ViewDraw.screenWidth / 320, 34 * ViewDraw.screenWidth / 320,
                5 * ViewDraw.screenWidth / 320, paddedWidth);
        this.detailLayers[0].addView(this.background,
                this.layoutParams);
        Paint paintObj = new Paint();

        String pylonText = Common
                .formatString(R.string.PYLON_VALUE, new Object[]{
                        World.localPlayer.pylonCount,
                        World.pylonMax});
        BorderTextView pylonLabel = new BorderTextView(this.context, 2, 0x000000,
                0xDA70D6);

        pylonLabel.setBorderText(pylonText);
        pylonLabel.setBorderTextSize(Common.valueTextSize);
        // The label is centred in a 200-unit span using a default Paint, not the label's own text
        // size. A measured width of 80 gives (200 - 80) / 2 = 60, and the label then sits at 40
        // units.
        int textLength = (200 - ViewDraw.getTextWidth(pylonText, paintObj)) / 2;
        this.layoutParams = new AbsoluteLayout.LayoutParams(
                195 * ViewDraw.screenWidth / 320, 34 * ViewDraw.screenWidth / 320,
                (textLength - 20) * ViewDraw.screenWidth / 320, paddedWidth
                + 40 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(pylonLabel, this.layoutParams);

        Button addButton = new Button(this.context);
        StateListDrawable addBg = new StateListDrawable();

        addBg.addState(View.PRESSED_ENABLED_STATE_SET, getResources()
                .getDrawable(R.drawable.add_1_2));
        addBg.addState(View.ENABLED_STATE_SET, getResources().getDrawable(
                R.drawable.add_1_1));
        addButton.setBackgroundDrawable(addBg);
        this.layoutParams = new AbsoluteLayout.LayoutParams(18 * ViewDraw.screenWidth
                / 320, 18 * ViewDraw.screenWidth / 320, 165 * ViewDraw.screenWidth / 320,
                37 * ViewDraw.screenWidth / 320 + paddedWidth);
        this.detailLayers[0].addView(addButton, this.layoutParams);
        // This transparent 30-unit view lies centred over the 18-unit add button, since both
        // centres fall at 174 units across and 46 below the bar top. It carries the click and
        // gives a larger touch target; the button itself has no listener.
        ImageView addIcon = new ImageView(this.context);
        // All clickable controls share clickListener, so the ids 20018, 20020 and 20021 are what
        // tell them apart and must stay distinct.
        addIcon.setId(20020);
        addIcon.setOnClickListener(this.clickListener);
        this.layoutParams = new AbsoluteLayout.LayoutParams(30 * ViewDraw.screenWidth
                / 320, 30 * ViewDraw.screenWidth / 320, 159 * ViewDraw.screenWidth / 320,
                31 * ViewDraw.screenWidth / 320 + paddedWidth);
        this.detailLayers[0].addView(addIcon, this.layoutParams);
        Button chongzhiBtn = new Button(this.context);
        StateListDrawable chongzhiBg = new StateListDrawable();

        chongzhiBg.addState(View.PRESSED_ENABLED_STATE_SET, getResources()
                .getDrawable(R.drawable.but_chongzhi2));
        chongzhiBg.addState(View.ENABLED_STATE_SET, getResources()
                .getDrawable(R.drawable.but_chongzhi));
        chongzhiBtn.setBackgroundDrawable(chongzhiBg);
        chongzhiBtn.setId(20021);
        chongzhiBtn.setOnClickListener(this.clickListener);
        chongzhiBtn.setPadding(0, 0, 0, 0);
        this.layoutParams = new AbsoluteLayout.LayoutParams(87 * ViewDraw.screenWidth
                / 320, 34 * ViewDraw.screenWidth / 320, backBtnX, paddedWidth);
        this.detailLayers[0].addView(chongzhiBtn, this.layoutParams);
        BorderTextView confirmLabel = new BorderTextView(this.context, 3, 0, 0xFFFF00);
        confirmLabel.setBorderText(Common.getString(R.string.CONFIRM_PYLON));
        confirmLabel.setBorderTextSize(Common.valueTextSize);
        this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2,
                backBtnX + 20 * ViewDraw.screenWidth / 320, paddedWidth + 7 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(confirmLabel, this.layoutParams);


        this.titleLabel2 = new BorderTextView(this.context, 2, 0, 0xFFFFFF);
        String costText;
        // Tiers 0 to 2 choose the cost, and any other index shows tier 0's cost.
        switch (this.chargeIndex) {
            case 0:
                costText = this.attackBonus + "";
                break;
            case 1:
                costText = this.costLevel1 + "";
                break;
            case 2:
                costText = this.costLevel2 + "";
                break;
            default:
                costText = this.attackBonus + "";
        }
        this.titleLabel2.setBorderText(costText);
        this.titleLabel2.setBorderTextSize(Common.labelTextSize);
        this.layoutParams = new AbsoluteLayout.LayoutParams(
                50 * ViewDraw.screenWidth / 320, 18 * ViewDraw.screenWidth / 320, ViewDraw.screenWidth
                - 39 * ViewDraw.screenWidth / 320, 240 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(this.titleLabel2, this.layoutParams);

        ImageView pylonIcon = new ImageView(this.context);
        pylonIcon.setBackgroundResource(R.drawable.icon_zhuanhuayouneng2);
        this.layoutParams = new AbsoluteLayout.LayoutParams(
                22 * ViewDraw.screenWidth / 320, 22 * ViewDraw.screenWidth / 320, ViewDraw.screenWidth
                - 65 * ViewDraw.screenWidth / 320, 270 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(pylonIcon, this.layoutParams);

        Button_MMO2 youneng02 = new Button_MMO2(this.context);
        StateListDrawable youneng02Bg = new StateListDrawable();
        youneng02Bg.addState(View.PRESSED_ENABLED_STATE_SET, getResources()
                .getDrawable(R.drawable.icon_younengchongneng2));
        youneng02Bg.addState(View.ENABLED_STATE_SET, getResources().getDrawable(
                R.drawable.icon_younengchongneng));
        youneng02.setBackgroundDrawable(youneng02Bg);
        // Gravity 17 is Gravity.CENTER.
        youneng02.setGravity(17);
        youneng02.setId(20018);
        youneng02.setOnClickListener(this.clickListener);
        this.layoutParams = new AbsoluteLayout.LayoutParams(
                46 * ViewDraw.screenWidth / 320, 56 * ViewDraw.screenWidth / 320, ViewDraw.screenWidth
                - 65 * ViewDraw.screenWidth / 320, 300 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(youneng02, this.layoutParams);

        BorderTextView evolveLabel = new BorderTextView(this.context, 3, 0, 0xDA70D6);
        evolveLabel.setBorderText(Common.getString(R.string.PYLON_EVOLVE));
        evolveLabel.setBorderTextSize(Common.evolveTextSize);
        this.layoutParams = new AbsoluteLayout.LayoutParams(
                66 * ViewDraw.screenWidth / 320, 58 * ViewDraw.screenWidth / 320, ViewDraw.screenWidth
                - 73 * ViewDraw.screenWidth / 320, 340 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(evolveLabel, this.layoutParams);

        int iconTop = 240 * ViewDraw.screenWidth / 320;
        int iconLeft = ViewDraw.screenWidth - 140 * ViewDraw.screenWidth / 320;
        int iconSize = 26 * ViewDraw.screenWidth / 320;
        int iconSpacing = 45 * ViewDraw.screenWidth / 320;
        short gridRows = 1;
        short gridCols = 3;
        this.cellIcons = new ImageView[gridRows][gridCols];
        // Each option icon gets its own StateListDrawable, because a drawable tracks one view's
        // state; a shared one would show the same selection on all three icons.
        StateListDrawable selectedState = new StateListDrawable();

        selectedState.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
                .getDrawable(R.drawable.choice_s_1));
        selectedState.addState(View.ENABLED_STATE_SET, getResources()
                .getDrawable(R.drawable.choice_s_2));
        // This replaces row 0 with a fresh array of the same length, so the three icons below fill
        // indices 0 to 2.
        this.cellIcons[0] = new ImageView[3];
        this.cellIcons[0][0] = new ImageView(this.context);
        this.cellIcons[0][0].setImageDrawable(selectedState);
        // A negative index marks the first option as chosen, while an index above 2 leaves none
        // marked.
        if (this.chargeIndex < 0 || this.chargeIndex == 0) {
            Common.selectOption(0, this.cellIcons[0]);
        }

        this.cellIcons[0][0]
                .setOnClickListener(new TierClickListener0(this));
        this.layoutParams = new AbsoluteLayout.LayoutParams(iconSize, iconSize,
                iconLeft, iconTop);

        this.detailLayers[0].addView(this.cellIcons[0][0], this.layoutParams);
        BorderTextView juniorLabel = new BorderTextView(this.context, 2, 0, 0xFFFFFF);
        juniorLabel.setBorderText(Common.getString(R.string.PYLON_JUNIOR));
        juniorLabel.setBorderTextSize(Common.labelTextSize);
        this.layoutParams = new AbsoluteLayout.LayoutParams(39 * ViewDraw.screenWidth / 320,
                28 * ViewDraw.screenWidth / 320, iconLeft + 30 * ViewDraw.screenWidth / 320, iconTop + 5
                * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(juniorLabel, this.layoutParams);
        selectedState = new StateListDrawable();
        selectedState.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
                .getDrawable(R.drawable.choice_s_1));
        selectedState.addState(View.ENABLED_STATE_SET, getResources()
                .getDrawable(R.drawable.choice_s_2));
        this.cellIcons[0][1] = new ImageView(this.context);
        this.cellIcons[0][1].setImageDrawable(selectedState);
        if (this.chargeIndex == 1) {
            Common.selectOption(1, this.cellIcons[0]);

        }

        this.cellIcons[0][1]
                .setOnClickListener(new TierClickListener1(this));
        this.layoutParams = new AbsoluteLayout.LayoutParams(26 * ViewDraw.screenWidth / 320,
                26 * ViewDraw.screenWidth / 320, iconLeft, iconTop + iconSpacing);
        this.detailLayers[0].addView(this.cellIcons[0][1], this.layoutParams);
        BorderTextView seniorLabel = new BorderTextView(this.context, 2, 0, 0xFFFFFF);
        seniorLabel.setBorderText(Common.getString(R.string.PYLON_SENIOR));
        seniorLabel.setBorderTextSize(Common.labelTextSize);
        this.layoutParams = new AbsoluteLayout.LayoutParams(35 * ViewDraw.screenWidth / 320,
                28 * ViewDraw.screenWidth / 320, iconLeft + 30 * ViewDraw.screenWidth / 320, iconTop
                + iconSpacing + 5 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(seniorLabel, this.layoutParams);
        selectedState = new StateListDrawable();
        selectedState.addState(View.ENABLED_SELECTED_STATE_SET, getResources()
                .getDrawable(R.drawable.choice_s_1));
        selectedState.addState(View.ENABLED_STATE_SET, getResources()
                .getDrawable(R.drawable.choice_s_2));
        this.cellIcons[0][2] = new ImageView(this.context);
        this.cellIcons[0][2].setImageDrawable(selectedState);
        if (this.chargeIndex == 2) {
            Common.selectOption(2, this.cellIcons[0]);

        }

        this.cellIcons[0][2]
                .setOnClickListener(new TierClickListener2(this));
        this.layoutParams = new AbsoluteLayout.LayoutParams(26 * ViewDraw.screenWidth / 320,
                26 * ViewDraw.screenWidth / 320, iconLeft, iconTop + iconSpacing * 2);

        this.detailLayers[0].addView(this.cellIcons[0][2], this.layoutParams);
        BorderTextView perfectLabel = new BorderTextView(this.context, 2, 0, 0xFFFFFF);
        perfectLabel.setBorderText(Common.getString(R.string.PYLON_PERFECT));
        perfectLabel.setBorderTextSize(Common.labelTextSize);
        this.layoutParams = new AbsoluteLayout.LayoutParams(40 * ViewDraw.screenWidth / 320,
                28 * ViewDraw.screenWidth / 320, iconLeft + 30 * ViewDraw.screenWidth / 320, iconTop
                + iconSpacing * 2 + 5 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(perfectLabel, this.layoutParams);
        BorderTextView currentLabel = new BorderTextView(this.context, 2, 0, 0xFFFFFF);
        currentLabel.setBorderTextSize(Common.headerTextSize);
        currentLabel.setBorderText(Common.getString(R.string.PYLON_CURRENT) + ":");
        this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 20 * ViewDraw.screenWidth
                / 320, 50 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(currentLabel, this.layoutParams);

        // The backup list is static and is filled from the item only while it is empty. It
        // therefore keeps the first snapshot across rebuilds and instances, and it must be cleared
        // before the panel is built for another item.
        if (backupPylons.size() <= 0 && this.selectedItem.attachedPylons.size() > 0) {
            for (int backupPy = 0; backupPy < this.selectedItem.attachedPylons
                    .size(); ++backupPy) {
                Pylon pylon = this.selectedItem.attachedPylons.get(backupPy);

                backupPylons.add(pylon);
            }


        }
        // The backup set is written back to the bag only when it holds at least two entries; a
        // single entry is shown but not written.
        if (backupPylons.size() > 1) {
            World.localPlayer.bag.setPylons(slotIndex, backupPylons, null);
        }

        this.tabIcons = new ImageView[3];
        this.bottomIcons = new ImageView[3];

        // The three slot toggles and their markers are always created, so both arrays hold three
        // views even when nothing is shown. They are only added to the layout when a backup set
        // exists. Rows sit at 62, 117 and 172 units.
        for (int i = 0; i < 3; ++i) {
            this.tabIcons[i] = new ImageView(this.context);
            StateListDrawable iconState = new StateListDrawable();
            iconState.addState(View.ENABLED_SELECTED_STATE_SET,
                    getResources().getDrawable(R.drawable.item_op_binding2));
            iconState.addState(View.ENABLED_STATE_SET, getResources()
                    .getDrawable(R.drawable.icon_kaisuo2));
            this.tabIcons[i].setBackgroundDrawable(iconState);
            this.bottomIcons[i] = new ImageView(this.context);
            iconState = new StateListDrawable();
            iconState.addState(View.ENABLED_STATE_SET, getResources()
                    .getDrawable(R.drawable.icon_bg_36));
            this.bottomIcons[i].setBackgroundDrawable(iconState);
            this.bottomIcons[i].setVisibility(4);
            // A null slotFlags leaves every toggle unselected. When it is set, it needs at least
            // three entries.
            if (this.slotFlags != null && this.slotFlags[i]) {

                this.tabIcons[i].setSelected(true);
                this.bottomIcons[i].setVisibility(0);

            }

            // The id equals the slot index, from 0 to 2.
            this.tabIcons[i].setId(i);
            this.tabIcons[i]
                    .setOnClickListener(new SlotClickListener(this));
            this.layoutParams = new AbsoluteLayout.LayoutParams(36 * ViewDraw.screenWidth / 320,
                    36 * ViewDraw.screenWidth / 320, ViewDraw.screenWidth - 60 * ViewDraw.screenWidth / 320,
                    (62 + i * 55) * ViewDraw.screenWidth / 320);
            AbsoluteLayout.LayoutParams bottomParams = new AbsoluteLayout.LayoutParams(
                    36 * ViewDraw.screenWidth / 320, 36 * ViewDraw.screenWidth / 320, ViewDraw.screenWidth
                    - 120 * ViewDraw.screenWidth / 320, (62 + i * 55) * ViewDraw.screenWidth / 320);

            if (backupPylons.size() > 0) {
                this.detailLayers[0].addView(this.tabIcons[i],
                        this.layoutParams);
                this.detailLayers[0].addView(this.bottomIcons[i],
                        bottomParams);

            }

        }


        if (!backupPylons.isEmpty()) {


            // Effect lines step 47 units per pylon from 70, and each range line sits 20 units
            // below its effect line.
            MarqueeTextView[] effectViews = new MarqueeTextView[backupPylons.size()];
            TextPaint[] effectPaints = new TextPaint[backupPylons.size()];
            for (int index = 0; index < backupPylons.size(); ++index) {
                Pylon pylon = backupPylons.get(index);
                String effectText = Skill.formatEffect((byte) pylon.getGrade(), pylon.getPower());
                effectViews[index] = new MarqueeTextView(this.context);
                effectViews[index].setText(effectText);
                // A type above 2 whose power equals the top of its range gets the level-4 colour.
                // All others are coloured by their type.
                int color = pylon.getType() > 2 && pylon.getPower() == pylon.getHeight()
                        ? levelColor(4) : levelColor(pylon.getType());
                // The new TextPaint is discarded at once. Bolding is applied to the view's own
                // paint, which is what draws the text.
                effectPaints[index] = new TextPaint();
                effectPaints[index] = effectViews[index].getPaint();
                effectPaints[index].setFakeBoldText(true);
                effectViews[index].setMarqueeRepeatLimit(-1);
                effectViews[index].setFocusable(true);
                effectViews[index]
                        .setEllipsize(TextUtils.TruncateAt.MARQUEE);
                effectViews[index]
                        .setTransformationMethod(SingleLineTransformationMethod
                                .getInstance());
                effectViews[index].setSingleLine();
                effectViews[index].setTextColor(color);
                effectViews[index].setTextSize(0, Common.pylonTextSize);
                this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth
                        - 70 * ViewDraw.screenWidth / 320, -2, 20 * ViewDraw.screenWidth
                        / 320, (70 + index * 47) * ViewDraw.screenWidth / 320);
                this.detailLayers[0].addView(effectViews[index],
                        this.layoutParams);

            }

            BorderTextView[] rangeViews = new BorderTextView[backupPylons.size()];

            for (int index = 0; index < backupPylons.size(); ++index) {
                Pylon pylon = backupPylons.get(index);
                String percent;
                // The percent sign is added to both bounds only when the formatted effect itself
                // contains "%".
                if (Skill.formatEffect((byte) pylon.getGrade(), pylon.getPower()).contains("%")) {
                    percent = "%";
                } else {
                    percent = "";
                }

                int color;
                String stars;
                // A maxed pylon of type above 2 shows three stars and the level-4 colour.
                // Otherwise the type sets both.
                if (pylon.getType() > 2 && pylon.getPower() == pylon.getHeight()) {
                    color = levelColor(4);
                    stars = getStarRating(3);
                } else {
                    color = levelColor(pylon.getType());
                    stars = getStarRating(pylon.getType());
                }

                // For example, a range of 5 to 10 on a percent effect reads "<stars> [5%~10%]".
                String rangeText = stars + " [" + pylon.getWidth() + percent + "~" + pylon.getHeight() + percent + "]";
                rangeViews[index] = new BorderTextView(this.context, 1,
                        0xFFFFFF, color);
                rangeViews[index].setBorderText(rangeText);
                rangeViews[index].setBorderTextSize(Common.valueTextSize);
                this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, -2, 20
                        * ViewDraw.screenWidth / 320, (90 + index * 47) * ViewDraw.screenWidth / 320);
                this.detailLayers[0].addView(rangeViews[index],
                        this.layoutParams);

            }

        }

        this.iconView = new ImageView(this.context);

        int moneyIcon = R.drawable.icon_money_copper;
        // Copper is the default coin. Only tiers 1 and 2 switch to silver or gold.
        switch (this.chargeIndex) {
            case 1:
                moneyIcon = R.drawable.icon_money_silver;
                break;
            case 2:
                moneyIcon = R.drawable.icon_money_gold;
                break;
            default:
                break;
        }

        this.iconView.setBackgroundResource(moneyIcon);
        this.layoutParams = new AbsoluteLayout.LayoutParams(30 * ViewDraw.screenWidth / 320,
                22 * ViewDraw.screenWidth / 320, ViewDraw.screenWidth - 70 * ViewDraw.screenWidth / 320,
                240 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(this.iconView, this.layoutParams);
        this.hintLabel = new BorderTextView(this.context, 2, 0, 0xFFFFFF);
        // The price is the sum for the selected slots plus the tier's bonus. An index outside 0 to
        // 2 shows attackBonusAlt alone, without the slot sum.
        int tabSum = this.sumSelectedTabs(this.baseKey);
        String priceText;
        switch (this.chargeIndex) {
            case 0:
                priceText = "" + (tabSum + this.attackBonusAlt);
                break;
            case 1:
                priceText = "" + (tabSum + this.bonus1);
                break;
            case 2:
                priceText = "" + (tabSum + this.bonus2);
                break;
            default:
                priceText = "" + this.attackBonusAlt;
        }

        this.hintLabel.setBorderText(priceText);
        this.hintLabel.setBorderTextSize(Common.labelTextSize);
        this.layoutParams = new AbsoluteLayout.LayoutParams(50 * ViewDraw.screenWidth / 320,
                18 * ViewDraw.screenWidth / 320, ViewDraw.screenWidth - 39 * ViewDraw.screenWidth / 320,
                270 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(this.hintLabel, this.layoutParams);
        BorderTextView previewLabel = new BorderTextView(this.context, 2, 0x0, 0xFFFFFF);
        previewLabel.setBorderTextSize(Common.headerTextSize);
        previewLabel.setBorderText(Common.getString(R.string.PYLON_PREVIEW) + ":");
        this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 20 * ViewDraw.screenWidth
                / 320, 220 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(previewLabel, this.layoutParams);


        // This follows the same rule as the backup list: the static preview list is seeded from
        // basePylons only when empty and survives later builds until cleared.
        if (pylons.size() <= 0 && this.selectedItem.basePylons.size() > 0) {
            for (int pyui = 0; pyui < this.selectedItem.basePylons.size(); ++pyui) {
                Pylon pylon = this.selectedItem.basePylons.get(pyui);

                pylons.add(pylon);
            }

        }
        // Unlike the backup list, one preview entry is enough to write the preview set to the bag.
        if (pylons.size() > 0) {
            World.localPlayer.bag.setPylons(slotIndex, null, pylons);
        }

        if (pylons != null) {
            MarqueeTextView[] previewViews = new MarqueeTextView[pylons.size()];
            TextPaint[] previewPaints = new TextPaint[pylons.size()];

            // Preview effect lines step 35 units from 240, and range lines step 33 units from 258.
            // The gap between them therefore shrinks by 2 units per row, from 18 to 16 to 14.
            for (int i = 0; i < pylons.size(); ++i) {
                Pylon py = pylons.get(i);
                String effectText = Skill.formatEffect((byte) py.getGrade(), py.getPower());
                previewViews[i] = new MarqueeTextView(this.context);
                int color = py.getType() > 2 && py.getPower() == py.getHeight()
                        ? levelColor(4) : levelColor(py.getType());
                previewPaints[i] = new TextPaint();
                previewPaints[i] = previewViews[i].getPaint();
                previewPaints[i].setFakeBoldText(true);
                previewViews[i].setMarqueeRepeatLimit(-1);
                previewViews[i].setFocusable(true);
                previewViews[i]
                        .setTransformationMethod(SingleLineTransformationMethod
                                .getInstance());
                previewViews[i].setSingleLine();
                previewViews[i].setTextColor(color);
                previewViews[i].setEllipsize(TextUtils.TruncateAt.MARQUEE);
                previewViews[i].setText(effectText);
                previewViews[i].setTextSize(0, Common.previewTextSize);
                this.layoutParams = new AbsoluteLayout.LayoutParams(130 * ViewDraw.screenWidth
                        / 320, -2, 20 * ViewDraw.screenWidth / 320, (240 + i * 35)
                        * ViewDraw.screenWidth / 320);
                this.detailLayers[0].addView(previewViews[i], this.layoutParams);

            }

            BorderTextView[] previewRanges = new BorderTextView[pylons.size()];

            for (int pyii = 0; pyii < pylons.size(); ++pyii) {
                Pylon py = pylons.get(pyii);

                String percent;
                if (Skill.formatEffect((byte) py.getGrade(), py.getPower()).contains("%")) {
                    percent = "%";
                } else {
                    percent = "";
                }

                int color;
                String stars;
                if (py.getType() > 2 && py.getPower() == py.getHeight()) {
                    color = levelColor(4);
                    stars = getStarRating(3);
                } else {
                    color = levelColor(py.getType());
                    stars = getStarRating(py.getType());
                }

                String rangeText = stars + " [" + py.getWidth() + percent + "~" + py.getHeight() + percent + "]";
                previewRanges[pyii] = new BorderTextView(this.context, 1, 0xFFFFFF,
                        color);
                // The leading space sets preview ranges slightly right of the backup ranges above.
                previewRanges[pyii].setBorderText(" " + rangeText);
                previewRanges[pyii].setBorderTextSize(Common.valueTextSize);
                this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, -2, 20
                        * ViewDraw.screenWidth / 320, (258 + pyii * 33) * ViewDraw.screenWidth / 320);
                this.detailLayers[0].addView(previewRanges[pyii], this.layoutParams);


            }
        }

        BorderTextView confirmLabel2 = new BorderTextView(this.context, 2, 0, 0xFFFFFF);
        confirmLabel2.setBorderTextSize(Common.headerTextSize);
        confirmLabel2.setBorderText(Common.getString(R.string.PYLON_PRICE));
        this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, -2, ViewDraw.screenWidth
                - 64 * ViewDraw.screenWidth / 320, 220 * ViewDraw.screenWidth / 320);
        this.detailLayers[0].addView(confirmLabel2, this.layoutParams);


    }

    static final class SlotHolder {
        ImageView icon;
        TextView label;
        AbsoluteLayout layout;
    }

}
