/*
 * Builds and drives a two-slot pet fusion screen. The constructor lays out a fixed design scaled
 * from a 320-unit width: a main pet column on the left, a sub pet column on the right, stat
 * labels, result rows and a mix button. Choosing a side opens a list that showPetChooser builds
 * from pet items in the player bag. The result comes back through onLayOut, which stores the
 * chosen bag slot, queries with both pets' colors and shows a waiting state. updatePetInfo fills
 * names, icons, stats and result rows from an int array, and a dialog with id 2 returning to
 * onLayOut sends the combine command and goes back to the main view.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.PlayerBag;
import game.android.main.ViewDraw;
import game.android.main.World;

public class MixPetView
  extends MMO2LayOut
  implements LayOutCallback
{
  // Stat label positions of the main pet, in 320-wide units; the sub pet's are shifted by 162
  public static final int[][] positions = { { 24, 95 }, { 95, 95 }, { 7, 138 }, { 111, 138 }, { 24, 182 }, { 95, 182 } };
  
  /**
   * Bag slot of each row in the most recent pet list, in row order. onLayOut maps a selected row
   * back to a slot through it, and only a showPetChooser call that opens a list replaces it.
   */
  Integer[] candidateIndexes;

  /**
   * Shared holder for the constructor's placements. Each addView gets a freshly created instance,
   * so reassigning it never moves children added earlier.
   */
  private AbsoluteLayout.LayoutParams layoutParams = null;
  

  /**
   * Bag slot of the main pet, or -1 while none is chosen. showPetChooser leaves this slot out of
   * the sub pet list.
   */
  public int leftPetIndex = -1;
  /**
   * Bag slot of the sub pet, or -1 while none is chosen. It is left out of the main pet list.
   */
  public int rightPetIndex = -1;
  

  /**
   * Taken from World when the screen is built. The chooser and onLayOut skip their work when it is
   * null, but buildConfirmMessage uses it without a check.
   */
  public PlayerBag playerBag = null;
  

  /**
   * True when the last pick came from the main pet list. resetSelection clears that side's slot,
   * and updatePetInfo fills that side's name and icon.
   */
  boolean leftSelected = false;
  Context context;
  TextView leftNameView;
  TextView rightNameView;
  TextView[] leftStatViews;
  ImageView leftPickButton;
  TextView leftFuseButton;
  StateListDrawable leftFuseDrawable;
  TextView[] rightStatViews;
  ImageView rightPickButton;
  TextView rightFuseButton;
  /**
   * Result area texts: three enhance-level rows (0 to 2), the rate line (3) and the talent line
   * (4).
   */
  TextView[] infoViews;
  
  public MixPetView(Context context)
  {
    super(context, (short)52);
    this.context = context;
    

    playerBag = World.getPlayerBag();
    
    ViewDraw.addBackground(context, this);
    

    BorderTextView titleView = new BorderTextView(this.context, 4, 0, 16777215);
    titleView.setText(AndroidText.mixPetTitle);
    // The same Paint is reused later to measure the result title and the help text, with its size
    // set again before each measurement.
    Paint paint = new Paint();
    paint.setTextSize(Common.titleFontSize);
    int titleWidth = ViewDraw.getTextWidth(AndroidText.mixPetTitle, paint);
    titleView.setTextSize(Common.titleFontSize);
    
    // Every position and size is given in units of a 320-wide design and scaled by screenWidth /
    // 320, so on a 640-pixel screen 13 becomes 26 pixels. -2 is WRAP_CONTENT, and the title's x is
    // centerX minus half its measured width, which centers it.
    layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX - titleWidth / 2, 13 * ViewDraw.screenWidth / 320);
    addView(titleView, layoutParams);
    


    ImageView backButton = new ImageView(this.context);
    backButton.setImageResource(R.drawable.but_8_1);
    backButton.setOnClickListener(new MixPetOpenClick(this));
    
    // A 44-unit square in the top-left corner, which is 66 pixels on a 480-wide screen.
    layoutParams = new AbsoluteLayout.LayoutParams(44 * ViewDraw.screenWidth / 320, 44 * ViewDraw.screenWidth / 320, 0, 3 * ViewDraw.screenWidth / 320);
    addView(backButton, layoutParams);
    


    ImageView background = new ImageView(this.context);
    background.setBackgroundResource(R.drawable.bg_pet_fusion);
    
    layoutParams = new AbsoluteLayout.LayoutParams(310 * ViewDraw.screenWidth / 320, 194 * ViewDraw.screenWidth / 320, 5 * ViewDraw.screenWidth / 320, 44 * ViewDraw.screenWidth / 320);
    addView(background, layoutParams);
    

    TextView mainTitle = new TextView(this.context);
    // -1 is opaque white as an ARGB int, and setTextSize with unit 0 takes the size in raw pixels.
    mainTitle.setTextColor(-1);
    mainTitle.setTextSize(0, Common.mediumFontSize);
    mainTitle.setText(R.string.MAIN_PET_TITLE);
    
    layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 63 * ViewDraw.screenWidth / 320, 48 * ViewDraw.screenWidth / 320);
    addView(mainTitle, layoutParams);
    

    TextView subTitle = new TextView(this.context);
    subTitle.setTextColor(-1);
    subTitle.setTextSize(0, Common.mediumFontSize);
    subTitle.setText(R.string.SUB_PET_TITLE);
    
    layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 224 * ViewDraw.screenWidth / 320, 48 * ViewDraw.screenWidth / 320);
    addView(subTitle, layoutParams);
    

    leftNameView = new TextView(this.context);
    leftNameView.setTextSize(0, Common.smallFontSize);
    leftNameView.setTextColor(Color.rgb(39, 12, 5));
    leftNameView.setText("");
    
    // Names start empty and are filled by updatePetInfo. The sub pet's name is placed 6 units past
    // the screen center.
    layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 6 * ViewDraw.screenWidth / 320, 70 * ViewDraw.screenWidth / 320);
    addView(leftNameView, layoutParams);
    

    rightNameView = new TextView(this.context);
    rightNameView.setTextSize(0, Common.smallFontSize);
    rightNameView.setTextColor(Color.rgb(39, 12, 5));
    rightNameView.setText("");
    
    layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.centerX + 6 * ViewDraw.screenWidth / 320, 70 * ViewDraw.screenWidth / 320);
    addView(rightNameView, layoutParams);
    

    leftStatViews = new TextView[6];
    // Six stat labels, each 45 by 20 units, at the design points in positions. Gravity 17 centers
    // the text in its box.
    for (int i = 0; i < 6; i++)
    {
      leftStatViews[i] = new TextView(this.context);
      leftStatViews[i].setTextColor(Color.rgb(57, 29, 17));
      leftStatViews[i].setTextSize(0, Common.smallFontSize);
      leftStatViews[i].setGravity(17);
      leftStatViews[i].setText("");
      
      layoutParams = new AbsoluteLayout.LayoutParams(45 * ViewDraw.screenWidth / 320, 20 * ViewDraw.screenWidth / 320, positions[i][0] * ViewDraw.screenWidth / 320, positions[i][1] * ViewDraw.screenWidth / 320);
      addView(leftStatViews[i], layoutParams);
    }
    


    leftPickButton = new ImageView(context);
    leftPickButton.setBackgroundResource(R.drawable.but_selectpeta_1);
    // Stays disabled until updatePetInfo puts a pet's icon on it.
    leftPickButton.setEnabled(false);
    leftPickButton.setOnClickListener(new MixPetCommand0Click(this));
    
    layoutParams = new AbsoluteLayout.LayoutParams(32 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 65 * ViewDraw.screenWidth / 320, 131 * ViewDraw.screenWidth / 320);
    addView(leftPickButton, layoutParams);
    


    leftFuseButton = new TextView(this.context);
    // The pressed image shows while the button is pressed and enabled, and the normal image while
    // it is enabled. A disabled button matches neither state.
    leftFuseDrawable = new StateListDrawable();
    leftFuseDrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_selectpet_2));
    leftFuseDrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_selectpet_1));
    leftFuseButton.setBackgroundDrawable(leftFuseDrawable);
    
    leftFuseButton.setTextColor(-1);
    // Gravity 16 centers the label vertically. Visibility 0 is VISIBLE, and updatePetInfo sets 4
    // (INVISIBLE) once a main pet is shown.
    leftFuseButton.setPadding(5 * ViewDraw.screenWidth / 320, 0, 0, 0);
    leftFuseButton.setGravity(16);
    leftFuseButton.setVisibility(0);
    leftFuseButton.setId(233);
    leftFuseButton.setText(AndroidText.selectMainPet);
    leftFuseButton.setOnClickListener(new MixPetGuardedCommand0Click(this));
    leftFuseButton.setTextSize(0, Common.mediumFontSize);
    
    layoutParams = new AbsoluteLayout.LayoutParams(92 * ViewDraw.screenWidth / 320, 26 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 172 * ViewDraw.screenWidth / 320);
    addView(leftFuseButton, layoutParams);
    

    rightStatViews = new TextView[6];
    for (int i = 0; i < 6; i++)
    {
      rightStatViews[i] = new TextView(this.context);
      rightStatViews[i].setTextColor(Color.rgb(57, 29, 17));
      rightStatViews[i].setTextSize(0, Common.smallFontSize);
      rightStatViews[i].setGravity(17);
      rightStatViews[i].setText("");
      
      // The same six design points moved 162 units right, so the first sub pet label sits at x 186
      // instead of 24.
      layoutParams = new AbsoluteLayout.LayoutParams(45 * ViewDraw.screenWidth / 320, 20 * ViewDraw.screenWidth / 320, (positions[i][0] + 162) * ViewDraw.screenWidth / 320, positions[i][1] * ViewDraw.screenWidth / 320);
      addView(rightStatViews[i], layoutParams);
    }
    


    rightPickButton = new ImageView(context);
    rightPickButton.setBackgroundResource(R.drawable.but_selectpeta_1);
    // Like the main pick button, it stays disabled until a sub pet is shown.
    rightPickButton.setEnabled(false);
    rightPickButton.setOnClickListener(new MixPetCommand1Click(this));
    
    layoutParams = new AbsoluteLayout.LayoutParams(32 * ViewDraw.screenWidth / 320, 32 * ViewDraw.screenWidth / 320, 224 * ViewDraw.screenWidth / 320, 131 * ViewDraw.screenWidth / 320);
    
    addView(rightPickButton, layoutParams);
    

    rightFuseButton = new TextView(this.context);
    StateListDrawable rightFuseDrawable = new StateListDrawable();
    rightFuseDrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_selectpet_2));
    rightFuseDrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_selectpet_1));
    
    rightFuseButton.setBackgroundDrawable(rightFuseDrawable);
    rightFuseButton.setTextColor(-1);
    rightFuseButton.setPadding(5 * ViewDraw.screenWidth / 320, 0, 0, 0);
    rightFuseButton.setGravity(16);
    rightFuseButton.setVisibility(0);
    rightFuseButton.setId(234);
    rightFuseButton.setText(AndroidText.selectSubPet);
    rightFuseButton.setOnClickListener(new MixPetRightSelectClick(this));
    
    layoutParams = new AbsoluteLayout.LayoutParams(92 * ViewDraw.screenWidth / 320, 26 * ViewDraw.screenWidth / 320, 196 * ViewDraw.screenWidth / 320, 172 * ViewDraw.screenWidth / 320);
    
    rightFuseButton.setTextSize(0, Common.mediumFontSize);
    addView(rightFuseButton, layoutParams);
    

    // No image or background is set, so this view only catches taps over the full-width band from
    // y 261 down 114 units. Views added after it are drawn above it.
    ImageView startArea = new ImageView(this.context);
    startArea.setId(236);
    startArea.setOnClickListener(new MixPetStartClick(this));
    
    layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, 114 * ViewDraw.screenWidth / 320, 0 * ViewDraw.screenWidth / 320, 261 * ViewDraw.screenWidth / 320);
    
    addView(startArea, layoutParams);
    


    ImageView mixButton = new ImageView(this.context);
    StateListDrawable mixDrawable = new StateListDrawable();
    mixDrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_fusion_2));
    mixDrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_fusion_1));
    mixButton.setBackgroundDrawable(mixDrawable);
    mixButton.setId(235);
    mixButton.setOnClickListener(new MixPetMixClick(this));
    // The mix button is 87 units wide and starts 44 units left of center, so it spans center - 44
    // to center + 43. The label added next starts at center, over the button's right half.
    layoutParams = new AbsoluteLayout.LayoutParams(87 * ViewDraw.screenWidth / 320, 38 * ViewDraw.screenWidth / 320, ViewDraw.centerX - 44 * ViewDraw.screenWidth / 320, 203 * ViewDraw.screenWidth / 320);
    
    addView(mixButton, layoutParams);
    

    BorderTextView mixLabel = new BorderTextView(this.context, 3, 0, 16777215);
    mixLabel.setTextSize(Common.labelFontSize);
    mixLabel.setText(AndroidText.mixButtonLabel);
    layoutParams = new AbsoluteLayout.LayoutParams(35 * ViewDraw.screenWidth / 320, 20 * ViewDraw.screenWidth / 320, ViewDraw.centerX, 212 * ViewDraw.screenWidth / 320);
    
    addView(mixLabel, layoutParams);
    

    ImageView resultBar = new ImageView(this.context);
    resultBar.setBackgroundResource(R.drawable.bg_i_bar);
    // Result header bar running from y 238 to 266.
    layoutParams = new AbsoluteLayout.LayoutParams(310 * ViewDraw.screenWidth / 320, 28 * ViewDraw.screenWidth / 320, 5 * ViewDraw.screenWidth / 320, 238 * ViewDraw.screenWidth / 320);
    
    addView(resultBar, layoutParams);
    
    ImageView resultHead = new ImageView(this.context);
    resultHead.setBackgroundResource(R.drawable.pet_head1);
    layoutParams = new AbsoluteLayout.LayoutParams(25 * ViewDraw.screenWidth / 320, 25 * ViewDraw.screenWidth / 320, 6 * ViewDraw.screenWidth / 320, 240 * ViewDraw.screenWidth / 320);
    
    addView(resultHead, layoutParams);
    

    TextView resultTitle = new TextView(this.context);
    resultTitle.setTextColor(-1);
    resultTitle.setTextSize(0, Common.mediumFontSize);
    paint.setTextSize(Common.labelFontSize);
    resultTitle.setText(AndroidText.mixResultTitle);
    int resultTitleHeight = ViewDraw.getTextHeight(AndroidText.mixResultTitle, paint);
    
    // The y is the bar's middle (238 + 28 / 2 = 252) minus half the text height, which centers the
    // title on the bar. The height is measured at labelFontSize, while the view draws at
    // mediumFontSize.
    layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 35 * ViewDraw.screenWidth / 320, 252 * ViewDraw.screenWidth / 320 - resultTitleHeight / 2);
    addView(resultTitle, layoutParams);
    

    // All five slots are assigned below, and updatePetInfo writes to every one of them.
    infoViews = new TextView[5];
    


    // Three 36-unit rows follow at y 266, 302 and 338, alternating list backgrounds. Each has an
    // icon at x 6 and a text at x 36 placed 8 units below the row top.
    ImageView rowBackground = new ImageView(this.context);
    rowBackground.setBackgroundResource(R.drawable.list_2_2);
    layoutParams = new AbsoluteLayout.LayoutParams(310 * ViewDraw.screenWidth / 320, 36 * ViewDraw.screenWidth / 320, 5 * ViewDraw.screenWidth / 320, 266 * ViewDraw.screenWidth / 320);
    
    addView(rowBackground, layoutParams);
    


    ImageView rowIcon = new ImageView(this.context);
    rowIcon.setBackgroundResource(R.drawable.patterns_pet);
    
    layoutParams = new AbsoluteLayout.LayoutParams(28 * ViewDraw.screenWidth / 320, 25 * ViewDraw.screenWidth / 320, 6 * ViewDraw.screenWidth / 320, 270 * ViewDraw.screenWidth / 320);
    
    addView(rowIcon, layoutParams);
    infoViews[0] = new TextView(this.context);
    infoViews[0].setTextColor(Color.rgb(57, 29, 17));
    infoViews[0].setTextSize(0, Common.mediumFontSize);
    // Placeholder until updatePetInfo writes a formatted enhance level. Gravity 3 is LEFT.
    infoViews[0].setText("--");
    infoViews[0].setGravity(3);
    
    layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 36 * ViewDraw.screenWidth / 320, 274 * ViewDraw.screenWidth / 320);
    addView(infoViews[0], layoutParams);
    


    rowBackground = new ImageView(this.context);
    rowBackground.setBackgroundResource(R.drawable.list_2_1);
    layoutParams = new AbsoluteLayout.LayoutParams(310 * ViewDraw.screenWidth / 320, 36 * ViewDraw.screenWidth / 320, 5 * ViewDraw.screenWidth / 320, 302 * ViewDraw.screenWidth / 320);
    
    addView(rowBackground, layoutParams);
    rowIcon = new ImageView(this.context);
    rowIcon.setBackgroundResource(R.drawable.patterns_pet);
    
    layoutParams = new AbsoluteLayout.LayoutParams(28 * ViewDraw.screenWidth / 320, 25 * ViewDraw.screenWidth / 320, 6 * ViewDraw.screenWidth / 320, 306 * ViewDraw.screenWidth / 320);
    
    addView(rowIcon, layoutParams);
    infoViews[1] = new TextView(this.context);
    infoViews[1].setTextColor(Color.rgb(57, 29, 17));
    infoViews[1].setTextSize(0, Common.mediumFontSize);
    infoViews[1].setText("--");
    infoViews[1].setGravity(3);
    layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 36 * ViewDraw.screenWidth / 320, 310 * ViewDraw.screenWidth / 320);
    addView(infoViews[1], layoutParams);
    



    rowBackground = new ImageView(this.context);
    rowBackground.setBackgroundResource(R.drawable.list_2_2);
    layoutParams = new AbsoluteLayout.LayoutParams(310 * ViewDraw.screenWidth / 320, 36 * ViewDraw.screenWidth / 320, 5 * ViewDraw.screenWidth / 320, 338 * ViewDraw.screenWidth / 320);
    
    addView(rowBackground, layoutParams);
    
    rowIcon = new ImageView(this.context);
    rowIcon.setBackgroundResource(R.drawable.patterns_pet);
    
    layoutParams = new AbsoluteLayout.LayoutParams(28 * ViewDraw.screenWidth / 320, 25 * ViewDraw.screenWidth / 320, 6 * ViewDraw.screenWidth / 320, 342 * ViewDraw.screenWidth / 320);
    
    addView(rowIcon, layoutParams);
    infoViews[2] = new TextView(this.context);
    infoViews[2].setTextColor(Color.rgb(57, 29, 17));
    infoViews[2].setTextSize(0, Common.mediumFontSize);
    infoViews[2].setText("--");
    infoViews[2].setGravity(3);
    layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 36 * ViewDraw.screenWidth / 320, 346 * ViewDraw.screenWidth / 320);
    addView(infoViews[2], layoutParams);
    

    // Rate bar at y 374, directly below the third row (338 + 36).
    ImageView rateBar = new ImageView(this.context);
    rateBar.setBackgroundResource(R.drawable.bg_i_bar);
    layoutParams = new AbsoluteLayout.LayoutParams(310 * ViewDraw.screenWidth / 320, 28 * ViewDraw.screenWidth / 320, 5 * ViewDraw.screenWidth / 320, 374 * ViewDraw.screenWidth / 320);
    
    addView(rateBar, layoutParams);
    ImageView rateHead = new ImageView(this.context);
    rateHead.setBackgroundResource(R.drawable.pet_head1);
    layoutParams = new AbsoluteLayout.LayoutParams(25 * ViewDraw.screenWidth / 320, 25 * ViewDraw.screenWidth / 320, 6 * ViewDraw.screenWidth / 320, 376 * ViewDraw.screenWidth / 320);
    
    addView(rateHead, layoutParams);
    infoViews[3] = new TextView(this.context);
    infoViews[3].setTextColor(-1);
    infoViews[3].setTextSize(0, Common.mediumFontSize);
    // Starts with "0" filled into the rate string. updatePetInfo later puts petInfo[10] into the
    // same string.
    infoViews[3].setText(Common.getString(R.string.INFO2_RESULT_PET_MIX, new Object[] { "0" }));
    infoViews[3].setGravity(3);
    layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 36 * ViewDraw.screenWidth / 320, 378 * ViewDraw.screenWidth / 320);
    addView(infoViews[3], layoutParams);
    


    // Last row, at y 402 (374 + 28), holds the talent text.
    rowBackground = new ImageView(this.context);
    rowBackground.setBackgroundResource(R.drawable.list_2_2);
    layoutParams = new AbsoluteLayout.LayoutParams(310 * ViewDraw.screenWidth / 320, 36 * ViewDraw.screenWidth / 320, 5 * ViewDraw.screenWidth / 320, 402 * ViewDraw.screenWidth / 320);
    
    addView(rowBackground, layoutParams);
    rowIcon = new ImageView(this.context);
    rowIcon.setBackgroundResource(R.drawable.patterns_pet);
    layoutParams = new AbsoluteLayout.LayoutParams(28 * ViewDraw.screenWidth / 320, 25 * ViewDraw.screenWidth / 320, 6 * ViewDraw.screenWidth / 320, 406 * ViewDraw.screenWidth / 320);
    
    addView(rowIcon, layoutParams);
    infoViews[4] = new TextView(this.context);
    infoViews[4].setTextColor(Color.rgb(57, 29, 17));
    infoViews[4].setTextSize(0, Common.mediumFontSize);
    infoViews[4].setText("--");
    infoViews[4].setGravity(3);
    layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 36 * ViewDraw.screenWidth / 320, 410 * ViewDraw.screenWidth / 320);
    addView(infoViews[4], layoutParams);
    

    ImageView infoButton = new ImageView(this.context);
    StateListDrawable infoDrawable = new StateListDrawable();
    infoDrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_i_2));
    infoDrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_i_1));
    infoButton.setBackgroundDrawable(infoDrawable);
    infoButton.setOnClickListener(new MixPetInfoClick(this));
    // Anchored to the bottom: its top sits 43 scaled units above the screen's bottom edge, so it
    // follows screen height while its size follows width.
    layoutParams = new AbsoluteLayout.LayoutParams(36 * ViewDraw.screenWidth / 320, 35 * ViewDraw.screenWidth / 320, 5 * ViewDraw.screenWidth / 320, ViewDraw.screenHeight - 43 * ViewDraw.screenWidth / 320);
    
    addView(infoButton, layoutParams);
    

    TextView helpText = new TextView(this.context);
    helpText.setTextColor(Color.rgb(57, 29, 17));
    helpText.setTextSize(0, Common.hintFontSize);
    helpText.setText(AndroidText.mixHelpText);
    helpText.setOnClickListener(new MixPetInfoClickListener(this));
    
    paint.setTextSize(Common.hintPaintSize);
    int helpTextHeight = ViewDraw.getTextHeight(AndroidText.mixHelpText, paint);
    // The help text's y is screenHeight minus (half its measured height + 28), with that whole sum
    // scaled by screenWidth / 320. Its width is fixed at 260 units and its height wraps.
    layoutParams = new AbsoluteLayout.LayoutParams(260 * ViewDraw.screenWidth / 320, -2, 50 * ViewDraw.screenWidth / 320, ViewDraw.screenHeight - (helpTextHeight / 2 + 28) * ViewDraw.screenWidth / 320);
    

    addView(helpText, layoutParams);
  }
  
  /**
   * Clears only the side of the most recent pick, as chosen by leftSelected. The other side's slot
   * is kept.
   */
  public final void resetSelection()
  {
    if (leftSelected) {
      leftPetIndex = -1;
    } else {
      rightPetIndex = -1;
    }
  }
  

  /**
   * The layout paints nothing itself; all of its content is in its child views.
   */
  @Override
  public final void draw(Canvas canvas, int x, int y, Paint paint) {}
  

  /**
   * Receives results from the pet lists (layoutId 0 for main, 1 for sub) and from the confirmation
   * dialog (layoutId 2). Any other id is ignored.
   */
  @Override
  public final void onLayOut(MMO2LayOut layOut, int result)
  {
    // -1 is the color sent for a side with no pet item, and 1 is the query flag for a main pet
    // pick.
    int noColor = -1;
    int mainSide = 1;
    switch (layOut.layoutId)
    {
    case 0: 
    case 1: 
    {
      TableView tableView = (TableView)layOut;
      
      // The list view goes to messageHandler2 with what 50 whether or not a row was picked. The
      // pick itself only proceeds when result is 1.
      Message tableMessage = MainView.messageHandler2.obtainMessage(50, tableView);
      MainView.messageHandler2.sendMessage(tableMessage);
      // Rejects a cancelled list, a missing bag or list data, and a row outside candidateIndexes.
      // With three candidates, selectedIndex 3 is refused.
      if ((result == 1) && (playerBag != null) && (candidateIndexes != null) && (tableView.selectedIndex >= 0) && (tableView.selectedIndex <= candidateIndexes.length - 1))
      {
        int petIndex = candidateIndexes[tableView.selectedIndex];
        // The list id decides the side: 0 stores the main pet slot and anything else the sub pet
        // slot. leftSelected records which one.
        if (tableView.layoutId == 0)
        {
          leftPetIndex = petIndex;
          leftSelected = true;
        }
        else
        {
          rightPetIndex = petIndex;
          leftSelected = false;
        }
        // Both slots are looked up, so the query always carries a color for each side. A side
        // whose slot yields no item sends -1.
        Item leftItem = playerBag.getItem((short)leftPetIndex);
        int leftColor = leftItem != null ? leftItem.getPetColor() : -1;
        Item rightItem = playerBag.getItem((short)rightPetIndex);
        // The last argument is 1 for a main pet pick and 0 for a sub pet pick. updatePetInfo maps
        // petInfo[0] == 1 to the main pet's stat column.
        World.sendRequest(World.buildPetQuery(leftColor, rightItem != null ? rightItem.getPetColor() : noColor, tableView.layoutId != 0 ? 0 : mainSide));
        MainView.showWaiting(44);
      }
      break;
    }
    case 2: 
    {
      MessageView messageView = (MessageView)layOut;
      


      // As with the list, the dialog is first passed to messageHandler2, here with what 27.
      Message confirmMessage = MainView.messageHandler2.obtainMessage(27, messageView);
      MainView.messageHandler2.sendMessage(confirmMessage);
      if (result == 1)
      {
        // Progress is shown on confirm even if the user data below is missing or too short, in
        // which case nothing is sent.
        Common.showProgress();
        

        // The dialog's user data must be an int array with at least four entries. They go into the
        // command in order, separated by spaces, so {3, 25, 1, 0} gives "xcombinepet 3 25 1 0".
        int[] petSlots = (int[])messageView.getUserData();
        if ((petSlots != null) && (petSlots.length >= 4))
        {
          World.sendSystemMessage("xcombinepet " + petSlots[0] + " " + 
            petSlots[1] + " " + 
            petSlots[2] + " " + 
            petSlots[3]);
          MainView.showWaiting(15);
          // A request of the next request type follows the command, and then the main view is
          // reset to its main screen.
          World.sendRequest(World.buildRequest(World.nextRequestType(), null, true, false));
          

          MainActivity.mainView.resetToMain();
        }
      }
      break;
    }
    default: 
      break;
    }
  }
  





  /**
   * Opens a pet list for one side: 0 is the main pet, 1 the sub pet. Only non-null pet items
   * count, and nothing happens when the bag is null.
   */
  public final void showPetChooser(short side)
  {
    Vector<String> names = new Vector<String>();
    Vector<Integer> indexes = new Vector<Integer>();
    if (playerBag != null)
    {
      // The main pet may come from any slot, the sub pet only from slot 20 on
      int start;
      if (side == 0) {
        start = 0;
      } else {
        start = 20;
      }
      // Slots are scanned up to 49 inclusive.
      for (int slot = start; slot <= 49; slot++)
      {
        Item item = playerBag.getItem((short)slot);
        // With the main pet in slot 25, the sub list scans 20 to 49 and skips 25. The main list
        // likewise skips the sub pet's slot.
        if ((item != null) && (item.isPet()) && (((side != 0) || (slot != rightPetIndex))) && (((side != 1) || (slot != leftPetIndex))))
        {

          // Row text is the name, a space, the level as an int and the level word. indexes keeps
          // the matching slot at the same position.
          names.addElement(item.name + " " + (int)item.levelReq + Common.getString(R.string.LEVEL));
          indexes.addElement(new Integer(slot));
        }
      }
      // With no eligible pet, a tip is shown instead, any pending World state is reset, and
      // candidateIndexes keeps its previous contents.
      if (names.size() == 0)
      {
        MainView.showMessageView(Common.getString(R.string.TIPS), AndroidText.noPetTips);
        if (World.hasPending()) {
          World.resetState(false);
        }
        return;
      }
      String[] nameArray = new String[names.size()];
      // Replaced only when a list is about to be shown, so row i of this list maps to
      // candidateIndexes[i] in onLayOut.
      candidateIndexes = new Integer[indexes.size()];
      indexes.copyInto(candidateIndexes);
      names.copyInto(nameArray);
      // side is passed as the list's id, and onLayOut tells the two lists apart by layoutId 0 and
      // 1. setListener routes the list's result back to this layout.
      TableView tableView = TableView.create(context, side, nameArray, true, AndroidText.selectPetTitle, null);
      if (tableView != null)
      {
        tableView.setListener(this);
        // Shown through messageHandler with what 50; onLayOut later hands the same view to
        // messageHandler2 with the same what.
        Message message = MainView.messageHandler.obtainMessage(50, tableView);
        MainView.messageHandler.sendMessage(message);
      }
    }
  }
  





  /**
   * Applies a result array of at least 12 ints and ignores null or shorter input. petInfo[0] picks
   * the stat column (1 is main, anything else sub), [1..6] are the six stats, [7..9] the three
   * enhance rows, [10] the rate and [11] a talent index.
   */
  public final void updatePetInfo(int[] petInfo)
  {
    if ((petInfo == null) || (petInfo.length < 12)) {
      return;
    }
    short side;
    if (petInfo[0] == 1) {
      side = 0;
    } else {
      side = 1;
    }
    if (playerBag != null) {
      // Name and icon follow leftSelected, the side of the last pick, not petInfo[0].
      if (leftSelected)
      {
        if (leftPetIndex >= 0)
        {
          Item item = playerBag.getItem((short)leftPetIndex);
          if (item != null)
          {
            String petName = item.name + (int)item.levelReq + Common.getString(R.string.LEVEL);
            leftNameView.setText(petName);
            // Names longer than 15 characters drop to the tiny font.
            if (petName.length() > 15) {
              leftNameView.setTextSize(0, Common.tinyFontSize);
            }
            // Hides the select button (4 is INVISIBLE, so it keeps its space) and enables the pick
            // button, which now shows the icon derived from the pet's extraG and grade.
            leftFuseButton.setVisibility(4);
            leftPickButton.setEnabled(true);
            int icon = Common.getItemIconId(item.extraG, item.grade);
            leftPickButton.setImageResource(icon);
          }
        }
      }
      else if (rightPetIndex >= 0)
      {
        Item item = playerBag.getItem((short)rightPetIndex);
        if (item != null)
        {
          String petName = item.name + (int)item.levelReq + Common.getString(R.string.LEVEL);
          rightNameView.setText(petName);
          if (petName.length() > 15) {
            rightNameView.setTextSize(0, Common.tinyFontSize);
          }
          rightFuseButton.setVisibility(4);
          rightPickButton.setEnabled(true);
          int icon = Common.getItemIconId(item.extraG, item.grade);
          rightPickButton.setImageResource(icon);
        }
      }
    }
    // Stats are labelled with attribute ids in a fixed order: 4, 5, 9, 8, 7, 6. For example, stat1
    // goes to leftStatViews[0] at design point (24, 95).
    int stat1 = petInfo[1];
    int stat2 = petInfo[2];
    int stat3 = petInfo[3];
    int stat4 = petInfo[4];
    int stat5 = petInfo[5];
    int stat6 = petInfo[6];
    if (side == 0)
    {
      if (leftStatViews != null)
      {
        leftStatViews[0].setText(Common.getAttributeName(4) + stat1);
        leftStatViews[1].setText(Common.getAttributeName(5) + stat2);
        leftStatViews[2].setText(Common.getAttributeName(9) + stat3);
        leftStatViews[3].setText(Common.getAttributeName(8) + stat4);
        leftStatViews[4].setText(Common.getAttributeName(7) + stat5);
        leftStatViews[5].setText(Common.getAttributeName(6) + stat6);
      }
    }
    else if (rightStatViews != null)
    {
      rightStatViews[0].setText(Common.getAttributeName(4) + stat1);
      rightStatViews[1].setText(Common.getAttributeName(5) + stat2);
      rightStatViews[2].setText(Common.getAttributeName(9) + stat3);
      rightStatViews[3].setText(Common.getAttributeName(8) + stat4);
      rightStatViews[4].setText(Common.getAttributeName(7) + stat5);
      rightStatViews[5].setText(Common.getAttributeName(6) + stat6);
    }
    // Each enhance value is formatted by PlayerInfoView and parsed as HTML, so the formatted text
    // may carry markup.
    infoViews[0].setText(Html.fromHtml(PlayerInfoView.formatEnhanceLevel(petInfo[7])));
    infoViews[1].setText(Html.fromHtml(PlayerInfoView.formatEnhanceLevel(petInfo[8])));
    infoViews[2].setText(Html.fromHtml(PlayerInfoView.formatEnhanceLevel(petInfo[9])));
    

    // For example, petInfo[10] = 35 fills "35" into the rate string.
    infoViews[3].setText(Common.getString(R.string.INFO2_RESULT_PET_MIX, new Object[] { "" + petInfo[10] }));
    



    // An index outside talentNameIds leaves the talent line as it was. This return comes after
    // every other view has been set.
    int talent = petInfo[11];
    if ((talent < 0) || (talent >= Common.talentNameIds.length)) {
      return;
    }
    // The talent's name followed by the talent and skill words.
    String talentText = Common.getString(Common.talentNameIds[talent]) + Common.getString(R.string.TALENT) + Common.getString(R.string.SKILL);
    infoViews[4].setText(talentText);
  }
  

  /**
   * Builds the confirmation text: a header line, the main and sub pet names ("--" when a slot
   * yields no item), a note line, then the question. playerBag must be non-null here.
   */
  public final String buildConfirmMessage()
  {
    StringBuffer buffer = new StringBuffer().append(AndroidText.mixConfirmHeader).append("\n");
    Item leftItem = playerBag.getItem((short)leftPetIndex);
    String leftName = leftItem != null ? leftItem.name : "--";
    buffer.append(AndroidText.mixConfirmMainPet + leftName).append("\n");
    Item rightItem = playerBag.getItem((short)rightPetIndex);
    String rightName = rightItem != null ? rightItem.name : "--";
    buffer.append(AndroidText.mixConfirmSubPet + rightName).append("\n").append(AndroidText.mixConfirmNote).append("\n");
    // The final line joins the confirm and pet mix strings with a question mark and has no
    // trailing newline.
    return buffer.append(Common.getString(R.string.CONFIRM) + Common.getString(R.string.PET_MIX) + "?").toString();
  }
  

  /**
   * Reload, update and release do nothing here; the child views keep their state.
   */
  @Override
  public final void reload() {}
  

  @Override
  public final void onUpdate() {}
  

  @Override
  public final void release() {}
}
