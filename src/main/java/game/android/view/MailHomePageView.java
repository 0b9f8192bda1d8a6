/*
 * Builds a mail menu screen from a header, two fixed menu entries and the given mail strings.
 * Every widget is placed absolutely on a 320-unit-wide design grid scaled to the screen width. The
 * constructor adds a back button, a centred title and one 36-unit row per text, styling rows 0, 3
 * and 8 as headers and the rest as pressable rows whose view id is the row index. A shared click
 * listener turns presses into notifyListener codes: 2 for the back button and row index plus 10
 * for a row. The other lifecycle overrides do nothing.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.ddle.qihoo.R;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.ViewDraw;
import game.android.main.World;

public class MailHomePageView extends MMO2LayOut
{
  public String[] texts;
  public int[] extras;
  /**
   * Slot 0 holds 0; later slots hold the texts index (mail index plus 3) of each mail flagged 1,
   * in mail order. The constructor replaces this initial two-element array.
   */
  private int[] selectedIndices = new int[2];

  ClickListener clickListener = new ClickListener();

  public MailHomePageView(Context context, String[] mails, int[] readMailsFlag, int unreadNum, int[] extras)
  {
    super(context, (short) 128);
    // Three leading slots come before the mails, so mail i lands at index i + 3.
    this.texts = new String[mails.length + 3];

    this.texts[0] = AndroidText.mailMenuHeader;
    this.texts[1] = AndroidText.mailMenuItemFirst;
    this.texts[2] = AndroidText.mailMenuItemSecond;

    // Sized for unreadNum entries after slot 0; if more than unreadNum mails have flag 1, the
    // store below throws ArrayIndexOutOfBoundsException.
    this.selectedIndices = new int[unreadNum + 1];
    this.selectedIndices[0] = 0;
    this.extras = extras;
    int index = 0;

    for (int i = 0; i < mails.length; i++)
    {
      String str;
      if (readMailsFlag[i] != 1)
      {
        str = mails[i];
      }
      else
      {
        str = mails[i];
        // Pre-increment leaves slot 0 alone, so flags {1, 0, 1} put 3 in slot 1 and 5 in slot 2.
        this.selectedIndices[(++index)] = (i + 3);
      }
      this.texts[(i + 3)] = str;
    }

    Paint p = new Paint();
    ViewDraw.addBackground(context, this);
    StateListDrawable drawable= new StateListDrawable();
    drawable.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_8_2));
    drawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.but_8_1));
    ImageView img2 = new ImageView(context);
    img2.setImageDrawable(drawable);
    img2.setId(20000);
    img2.setOnClickListener(this.clickListener);
    // Sizes and offsets are grid units times screenWidth / 320, so on a 640-pixel screen this
    // 44-unit button becomes 88 pixels square. Id 20000 is what the click listener maps to code 2.
    addView(img2, new AbsoluteLayout.LayoutParams(44 * ViewDraw.screenWidth / 320, 44 * ViewDraw.screenWidth / 320, 0, 3 * ViewDraw.screenWidth / 320));
    p.setTextSize(Common.titleTextSize);
    int i2 = ViewDraw.getTextWidth(AndroidText.mailHomeTitle, p);

    BorderTextView borderTextView = new BorderTextView(context, 4, 0, 16777215);
    borderTextView.setText(AndroidText.mailHomeTitle);
    borderTextView.setTextSize(Common.titleTextSize);
    // Subtracting half the measured width from centerX centres the title; the paint is only used
    // to measure it.
    addView(borderTextView, new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX - i2 / 2, 13 * ViewDraw.screenWidth / 320));

    if (this.texts == null)
      return;
    // Row i starts at 52 + 36i units, so row 3 sits at 160.
    int top = 52;
    for (int i = 0; i < this.texts.length; ++i) {
      // rows 0, 3 and 8 are non-clickable section headers
      if ((i != 0) && (i != 3) && (i != 8)) {
        drawable= new StateListDrawable();
        drawable.addState(View.PRESSED_ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.list_2_3));
        drawable.addState(View.ENABLED_STATE_SET, context.getResources().getDrawable(R.drawable.list_2_2));
        ImageView img = new ImageView(context);
        img.setImageDrawable(drawable);
        // The row index becomes the view id, which the click listener range-checks against
        // texts.length and offsets by 10.
        img.setId((0) + i);
        img.setOnClickListener(this.clickListener);
        addView(img, new AbsoluteLayout.LayoutParams(306 * ViewDraw.screenWidth / 320, 36 * ViewDraw.screenWidth / 320, 7 * ViewDraw.screenWidth / 320, top * ViewDraw.screenWidth / 320));

        ImageView img1 = new ImageView(context);
        img1.setImageResource(R.drawable.icon_7);
        addView(img1, new AbsoluteLayout.LayoutParams(19 * ViewDraw.screenWidth / 320, 16 * ViewDraw.screenWidth / 320, 18 * ViewDraw.screenWidth / 320, (top + 10) * ViewDraw.screenWidth / 320));

        ScrollForeverTextView titleTxtView = new ScrollForeverTextView(context);
        titleTxtView.setText(texts[i]);
        titleTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.listTextSize);
        titleTxtView.setTextColor(Color.rgb(62, 33, 24));
        titleTxtView.setSingleLine(true);
        titleTxtView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 keeps long mail subjects scrolling with no end.
        titleTxtView.setMarqueeRepeatLimit(-1);
        addView(titleTxtView, new AbsoluteLayout.LayoutParams(221 * ViewDraw.screenWidth / 320,LayoutParams.WRAP_CONTENT, 43 * ViewDraw.screenWidth / 320, (top + 8) * ViewDraw.screenWidth / 320));

        ImageView img2_1 = new ImageView(context);
        img2_1.setImageResource(R.drawable.icon_9);
        addView(img2_1, new AbsoluteLayout.LayoutParams(44 * ViewDraw.screenWidth / 320, 21 * ViewDraw.screenWidth / 320, 264 * ViewDraw.screenWidth / 320, (top + 8) * ViewDraw.screenWidth / 320));
      }
      else {
        ImageView img2_2 = new ImageView(context);
        img2_2.setImageResource(R.drawable.list_2_1);
        addView(img2_2, new AbsoluteLayout.LayoutParams(306 * ViewDraw.screenWidth / 320, 36 * ViewDraw.screenWidth / 320, 7 * ViewDraw.screenWidth / 320, top * ViewDraw.screenWidth / 320));

        ImageView img2_3 = new ImageView(context);
        img2_3.setImageResource(R.drawable.icon_7);
        addView(img2_3, new AbsoluteLayout.LayoutParams(19 * ViewDraw.screenWidth / 320, 16 * ViewDraw.screenWidth / 320, 10 * ViewDraw.screenWidth / 320, (top + 10) * ViewDraw.screenWidth / 320));

       BorderTextView txtView = new BorderTextView(context, 2, 16775368, 10813440);
        // Only header rows replace a null text with an empty string; pressable rows pass their
        // text unchanged.
        if (this.texts[i] == null) {
          this.texts[i] = "";
        }
        txtView.setText(this.texts[i]);
        txtView.setTextSize(Common.headerTextSize);
        addView(txtView, new AbsoluteLayout.LayoutParams(-2,-2, 35 * ViewDraw.screenWidth / 320, (top + 8) * ViewDraw.screenWidth / 320));
      }
      top += 36;
    }
  }

  /**
   * Draws nothing itself, because the screen is made of the child views added in the constructor.
   */
  @Override
  public final void draw(Canvas canvas, int nDispX, int nDispY, Paint pt)
  {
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
  public final void release() {
  }

  final class ClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
      if (v == null)
        return;
     int id = v.getId();
      // When World.handleTouch returns false, the click is dropped before any code is sent.
      if (!World.handleTouch(v, null))
        return;

      // The back-button id is tested before the row range, so it never takes the row offset below.
      if (id == 20000)
      {
        MailHomePageView.this.notifyListener(2);
      }
      else if ((MailHomePageView.this.texts != null) && (id >= 0) && 

        (id < MailHomePageView.this.texts.length + 0))
      {
        // Pressable rows send codes from 11 upward: row 4 sends 14. The trailing + 0 leaves the
        // value unchanged.
        int i = v.getId() + 10 + 0;
        MailHomePageView.this.notifyListener(i);
      }
    }
  }
}
