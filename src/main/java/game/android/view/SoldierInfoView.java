/*
 * Shows a full-screen sheet for one player: a centred name-and-ID title, a close button, two red
 * stat texts, HP/MP/EXP labels and a scrolling two-column list of 21 attribute rows plus two skill
 * rows. The constructor builds every child view only when a player is given, and it ends by
 * calling buildList, which also records the player's attack and magic skills in public fields.
 * Each draw call paints the background, advances and draws the player's sprite and renders the
 * three bars over their bitmaps. When the list (layout id 506) reports event 1, its selected row
 * is copied into selectedIndex and forwarded to this view's own listener.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lakoo.empire.utility.RClassReader;
import com.ddle.qihoo.MainActivity;

import java.lang.reflect.Array;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Player;
import game.android.main.Skill;
import game.android.main.ViewDraw;

public class SoldierInfoView extends MMO2LayOut implements LayOutCallback
{
    /**
     * Computed once when the class loads, from ViewDraw.screenHeight at that moment, and passed to
     * the list as its width.
     */
    public static final int listWidth = ViewDraw.screenHeight - 160;
    private ListView_MMO2 listView = null;
    private AbsoluteLayout.LayoutParams params = null;
    private ImageView button = null;
    private ImageView icon = null;
    private BorderTextView labelView = null;

    /**
     * Last row index reported by the stat list through onLayOut; stays 0 until the first event 1
     * arrives.
     */
    private int selectedIndex = 0;

    /**
     * Filled by buildList from the player's skill bar; these two stay null when the bar has no
     * skill of kind 3 or kind 2.
     */
    public Skill magicSkill = null;
    public Skill attackSkill = null;

    public Player player;

    /**
     * Row captions in the same order as the values built in buildList; the last four append a
     * bracketed VIEW string wrapped by Common.colorText with 0xff0000.
     */
    String[] labels;
    Bitmap hpIcon, mpIcon, expIcon;
    Bitmap hpBar, mpBar, expBar;
    private Context context;

    public SoldierInfoView(Context context, short viewId, Player player)
    {
        super(context, viewId);
        this.labels = new String[] { Common.getAttributeName(10), Common.getAttributeName(78), Common.getAttributeName(48), Common.getAttributeName(75), Common.getAttributeName(76), Common.getAttributeName(41), Common.getAttributeName(49),
        Common.getAttributeName(50), Common.getAttributeName(51), Common.getAttributeName(52), Common.getAttributeName(53), Common.getAttributeName(58), Common.getAttributeName(59), Common.getAttributeName(56), Common.getAttributeName(72), Common.getAttributeName(73), Common.getAttributeName(55),
        Common.getAttributeName(57) + Common.colorText("(" + Common.getString(RClassReader.string.VIEW) + ")", 0xff0000),
        Common.getString(RClassReader.string.TOUGH) + Common.colorText("(" + Common.getString(RClassReader.string.VIEW) + ")", 0xff0000),
        Common.getString(RClassReader.string.BRK_ARMOR) + Common.colorText("(" + Common.getString(RClassReader.string.VIEW) + ")", 0xff0000),
        Common.getString(RClassReader.string.PASS_MAGIC) + Common.colorText("(" + Common.getString(RClassReader.string.VIEW) + ")", 0xff0000) };
        // Bitmaps stay null without a player, and draw checks each one before painting it.
        this.hpIcon = null;
        this.mpIcon = null;
        this.expIcon = null;
        this.hpBar = null;
        this.mpBar = null;
        this.expBar = null;
        this.context = context;
        this.player = player;
        // With a null player no child view is added and no list is built, so the sheet only shows
        // its background when drawn.
        if (this.player != null)
        {
            this.hpIcon = BitmapFactory.decodeResource(MainActivity.res, RClassReader.drawable.hp_4);
            this.hpBar = BitmapFactory.decodeResource(MainActivity.res, RClassReader.drawable.bar_hp_1);
            this.mpIcon = BitmapFactory.decodeResource(MainActivity.res, RClassReader.drawable.mp_4);
            this.mpBar = BitmapFactory.decodeResource(MainActivity.res, RClassReader.drawable.bar_mp_1);
            this.expIcon = BitmapFactory.decodeResource(MainActivity.res, RClassReader.drawable.exp_3);
            this.expBar = BitmapFactory.decodeResource(MainActivity.res, RClassReader.drawable.bar_exp_1);

            Paint paint = new Paint();
            paint.setTextSize(16.0F);
            String title = this.player.name + "(ID:" + this.player.modelId + ")";
            int textWidth = ViewDraw.getTextWidth(title, paint);
            ViewDraw.getTextHeight(title, paint);
            this.labelView = new BorderTextView(this.context, 4, 0, 16777215);
            this.labelView.setText(title);
            this.labelView.setTextSize(16);
            // -2 is WRAP_CONTENT; x centres the title, e.g. centerX 240 and a 100 px wide title
            // give x = 190.
            this.params = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX - textWidth / 2, 13);
            addView(this.labelView, this.params);
            this.button = new ImageView(this.context);
            StateListDrawable buttonDrawable = new StateListDrawable();
            buttonDrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.but_8_2));
            buttonDrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.but_8_1));
            this.button.setBackgroundDrawable(buttonDrawable);
            // The same params object and labelView field are reassigned for each child, so only
            // the last label and layout remain referenced once the constructor ends.
            this.button.setOnClickListener(new SoldierInfoCloseListener(this));
            params = new AbsoluteLayout.LayoutParams(-2, -2, 0, 3);
            addView(this.button, this.params);
            this.labelView = new BorderTextView(this.context, 3, 0, 16777215);
            this.labelView.setText(AndroidText.firstInfoTitle);
            labelView.setTextSize(13);
            params = new AbsoluteLayout.LayoutParams(-2, -2, 100, 55);
            addView(this.labelView, this.params);
            TextView infoText = new TextView(this.context);
            infoText.setTextColor(-65536);
            // Both red texts come from getStatText, with codes 93 and 94, under their titles at y
            // 55 and 100.
            infoText.setText(player.getStatText((byte) 93));
            this.params = new AbsoluteLayout.LayoutParams(-2, -2, 105, 75);
            addView(infoText, this.params);
            this.labelView = new BorderTextView(this.context, 3, 0, 16777215);
            this.labelView.setText(AndroidText.secondInfoTitle);
            this.labelView.setTextSize(13);
            this.params = new AbsoluteLayout.LayoutParams(-2, -2, 100, 100);
            addView(this.labelView, this.params);
            infoText = new TextView(this.context);
            infoText.setTextColor(-65536);
            infoText.setText(player.getStatText((byte) 94));
            this.params = new AbsoluteLayout.LayoutParams(-2, -2, 105, 120);
            addView(infoText, this.params);
            this.labelView = new BorderTextView(this.context, 3, 0, 16643011);
            this.labelView.setText("HP");
            this.labelView.setTextSize(13);
            this.params = new AbsoluteLayout.LayoutParams(-2, -2, 180, 75);
            addView(this.labelView, this.params);
            this.labelView = new BorderTextView(this.context, 3, 0, 16643011);
            this.labelView.setText("MP");
            this.labelView.setTextSize(13);
            this.params = new AbsoluteLayout.LayoutParams(-2, -2, 180, 95);
            addView(this.labelView, this.params);
            this.labelView = new BorderTextView(this.context, 3, 0, 16643011);
            this.labelView.setText("EXP");
            this.labelView.setTextSize(13);
            this.params = new AbsoluteLayout.LayoutParams(-2, -2, 180, 115);
            addView(this.labelView, this.params);
            buildList();
        }
    }

    // Builds the two-column stat list (label, value); the last two rows show the player's skills.
    private void buildList()
    {
        // One entry per caption in labels, in the same order; rows 61 and 74 get fixed "/700" and
        // "/500" suffixes.
        String[] statValues = { new StringBuilder().append(this.player.getStat((byte) 10)).toString(),
        new StringBuilder().append(this.player.getStat((byte) 78)).toString(), new StringBuilder().append(this.player.getStat((byte) 48)).toString(),
        new StringBuilder().append(this.player.getStat((byte) 75)).toString(), new StringBuilder().append(this.player.getStat((byte) 76)).toString(),
        new StringBuilder().append(this.player.getStat((byte) 41)).toString(), new StringBuilder().append(this.player.getStat((byte) 49)).toString(),
        new StringBuilder().append(this.player.getStat((byte) 50)).toString(), new StringBuilder().append(this.player.getStat((byte) 51)).toString(),
        new StringBuilder().append(this.player.getStat((byte) 52)).toString(), new StringBuilder().append(this.player.getStat((byte) 53)).toString(),
        new StringBuilder().append(this.player.getStat((byte) 58)).toString(), new StringBuilder().append(this.player.getStat((byte) 59)).toString(),
        new StringBuilder().append(this.player.getStat((byte) 56)).toString(), new StringBuilder().append(this.player.getStat((byte) 72)).toString(),
        new StringBuilder().append(this.player.getStat((byte) 73)).toString(), new StringBuilder().append(this.player.getStat((byte) 55)).toString(),
        new StringBuilder().append(this.player.getStat((byte) 57)).toString(), this.player.getStat((byte) 61) + "/700",
        new StringBuilder().append(this.player.getStat((byte) 62)).toString(), this.player.getStat((byte) 74) + "/500" };

        // 23 rows = 21 captions + 2 skill rows; labels and statValues must both stay 21 long, or
        // the copy loops below overrun the array or leave null cells.
        String[][] rows = (String[][]) Array.newInstance(String.class, new int[] { 23, 2 });
        int[] columnWidths = { 200, 160 };

        String[] rowLabels = new String[this.labels.length + 2];
        for (int i = 0; i < this.labels.length; i++)
        {
            rowLabels[i] = this.labels[i];
        }
        rowLabels[this.labels.length] = AndroidText.magicSkillLabel;
        rowLabels[(this.labels.length + 1)] = AndroidText.attackSkillLabel;

        String magicSkillText = AndroidText.noSkill;
        String attackSkillText = AndroidText.noSkill;
        String[] rowValues;
        // With no skill bar, both skill rows keep AndroidText.noSkill; null slots are skipped.
        if (this.player.skillBar != null)
        {
            for (int i = 0; i < this.player.skillBar.length; i++)
            {
                Skill skill = this.player.skillBar[i];
                if (skill == null)
                    continue;
                // Kind 2 fills the attack row and kind 3 the magic row; if several slots share a
                // kind, the later slot overwrites the earlier one.
                if (skill.kind == 2)
                {
                    this.attackSkill = skill;
                    attackSkillText = skill.name + " " + skill.level + Common.getString(RClassReader.string.LEVEL);
                }
                else
                    if (skill.kind == 3)
                    {
                        this.magicSkill = skill;
                        magicSkillText = skill.name + " " + skill.level + Common.getString(RClassReader.string.LEVEL);
                    }
            }
        }
        
        rowValues = new String[statValues.length + 2];
        for (int i = 0; i < statValues.length; i++)
            rowValues[i] = statValues[i];

        rowValues[statValues.length] = magicSkillText;
        rowValues[(statValues.length + 1)] = attackSkillText;

        for (int i = 0; i < rowLabels.length; i++)
            rows[i][0] = rowLabels[i];

        for (int i = 0; i < rowLabels.length; i++)
            rows[i][1] = rowValues[i];

        // The id 506 is the value onLayOut matches to recognise this list's events.
        this.listView = ListView_MMO2.createWithoutTitle(this.context, (short) 506, columnWidths, rows, listWidth);
        // The list sits at y 110 and is 116 px shorter than the screen.
        this.params = new AbsoluteLayout.LayoutParams(-2, ViewDraw.screenHeight - 116, 0, 110);
        this.listView.setListener(this);
        addView(this.listView, this.params);
    }

    public final int getSelectedIndex()
    {
        return this.selectedIndex;
    }

    @Override
    public final void draw(Canvas canvas, int left, int top, Paint paint)
    {
        ViewDraw.drawBackground(canvas, paint);
        if (this.player != null)
        {
            if (this.player.sprite != null)
            {
                // The frame advances once per draw call, so the animation speed follows how often
                // draw is called.
                this.player.sprite.advanceFrame();
                this.player.sprite.draw(canvas, 60, 125, paint);
            }
        }
        
        // Each bar bitmap is drawn at x 209 and then drawBar paints its icon at x 210 on the same
        // row (y 80, 100, 120).
        if (this.hpBar != null)
        {
            canvas.drawBitmap(this.hpBar, 209.0F, 80.0F, null);
        }
        if (this.hpIcon != null)
        {
            // The icons are only loaded when player is non-null, so the null checks on them also
            // guard these getStat calls.
            ViewDraw.drawBar(canvas, this.hpIcon, this.player.getStat((byte) 0), this.player.getStat((byte) 2), 210, 80, 1);
        }
        if (this.mpBar != null)
        {
            canvas.drawBitmap(this.mpBar, 209.0F, 100.0F, null);
        }
        if (this.mpIcon != null)
        {
            ViewDraw.drawBar(canvas, this.mpIcon, this.player.getStat((byte) 1), this.player.getStat((byte) 3), 210, 100, 1);
        }
        if (this.expBar != null)
        {
            canvas.drawBitmap(this.expBar, 209.0F, 120.0F, null);
        }
        if (this.expIcon != null)
        {
            ViewDraw.drawBar(canvas, this.expIcon, this.player.getStat((byte) 11), this.player.getStat((byte) 80), 210, 120, 1);
        }
    }

    @Override
    public final void reload()
    {
    }

    @Override
    public final void onUpdate()
    {
    }

    @Override
    public final void onLayOut(MMO2LayOut layout, int event)
    {
        if (layout != null)
        {
            switch (layout.layoutId)
            {
            // the stat list created in buildList
            case 506:
                // Only event 1 from a ListView_MMO2 is acted on; other events and ids are ignored.
                if (event == 1 && layout instanceof ListView_MMO2)
                {
                    this.selectedIndex = ((ListView_MMO2) layout).getSelectedIndex();
                    // The new index is stored first, so a listener that calls getSelectedIndex
                    // during notification sees the new row.
                    notifyListener(1);
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public final void release()
    {
    }
}
