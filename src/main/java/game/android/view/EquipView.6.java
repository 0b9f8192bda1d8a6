package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.Model;
import game.android.main.Player;
import game.android.main.PlayerBag;
import game.android.main.Pylon;
import game.android.main.Skill;
import game.android.main.ViewDraw;
import game.android.main.World;

public class EquipView extends MMO2LayOut implements GestureDetector.OnGestureListener, View.OnTouchListener, LayOutCallback
{
  public static List<Pylon> pylons = new ArrayList();
  public static boolean refreshing = false;
  public static boolean bagOpen;
  public static boolean chargeShown;
  private static final int deleteButtonX;
  Bitmap backdrop;
  Bitmap bagBitmap;
  public ImageView background;
  public final int buttonInset;
  AbsoluteLayout.LayoutParams layoutParams;
  public ImageView backgroundView;

  public Button button0;

  private GemListAdapter gemAdapter = null;
  Player player;

  GameSprite sprite;
  EquipClickListener clickListener;

  int[] panelHeights;
  public AbsoluteLayout[] altLayouts;
  IconImageView_MMO2[] slotIcons;
  int currentPage;
  public AbsoluteLayout[] detailLayers;
  public final int itemHeight;
  public final int rowCount;
  public BorderTextView titleLabel2 = null;
  public ImageView iconView = null;
  public BorderTextView hintLabel = null;
  public ListView gemList = null;
  int chargeIndex;
  boolean[] slotFlags;
  Item selectedItem;
  Vector<IconImageView_MMO2> selectedIcons;

  Context context;
  public Button cancelButton;
  TextView descText;
  TextView infoText;
  public BorderTextView countLabel;

  public final void clearSelection()
  {
    if (this.selectedIcons != null)
    {
      for (int i = 0; i < this.selectedIcons.size(); i++)
      {
        this.selectedIcons.get(i).setSelected(false);
        this.selectedIcons.get(i).invalidate();
      }
    }
    // Icon index i stands for bag slot i + 1, so icons 19..48 cover bag slots 20..49, the range
    // showGemList scans. Only icons whose slot holds an item are unchecked.
    for (int i = 19; i < 49; i++)
    {
      if ((this.player == null) || (this.player.bag.itemAt((short)(i + 1)) == null) || 
        (this.slotIcons == null))
        continue;
      this.slotIcons[i].setChecked(false);
      this.slotIcons[i].invalidate();
    }
  }

  public final void showChargeMessage(int size, String str){
	  String buttonText = AndroidText.PYLON_CHARGE_BUTTON;
	  String content = Common.formatString(R.string.PYLON_MONEY_CHARGE_REMIND, new Object[]{"10000",
              size + " " + str});
      // The over-limit warning is added when one more 10000-point charge would pass the maximum.
      if (World.myPlayer.pylonPoints + 10000 > World.maxPylonPoints) 
    	  content += Common.getString(R.string.PYLON_CHARGE_OVER);
    
      MessageTableMix mtMM = MessageTableMix.create(context, (short) 570, AndroidText.PYLON_CHARGE_TITLE,
              content, 0, buttonText);
      if(mtMM != null){
    	  mtMM.setCallback(MainActivity.mainView);
    	  MainActivity.mainLayout.addView(mtMM, MainActivity.mainLP);
      }
  }
  public final void reloadPlayer()
  {
    System.gc();
    // The clone is rebuilt before the sprite, so the sprite is made from the updated player state.
    this.player.cloned = this.player.createClone(false);
    this.player.updateTab(this.player.tab);
    this.sprite = Model.createSprite(this.player);
  }
  public final void addPanelBackgrounds(int page){
	  int row;
	  switch(page){
	  case 3:
		  row = 1;
		  break;
	  case 4:
		  row = 2;
		  break;
	  default:
		  row = 0;
		  break;
	  }
	  // Positions use a 320-unit design width scaled to the screen. Pages 3 and 4 start 38 units
	  // lower per row. With screenWidth 640 and page 4, StartY = 2*38*640/320 = 152 and EndHight =
	  // (248-76)*2 = 344.
	  int StartY = row * 38 * ViewDraw.screenWidth / 320;
	  int EndHight = (248 - row * 38) * ViewDraw.screenWidth / 320;
	  
	  ImageView iv_equip_titlebg = new ImageView(this.context);
      iv_equip_titlebg.setBackgroundResource(R.drawable.bg_buy_detailsbg_1);
      // The empty listener makes the image clickable, so taps on the panel background are consumed
      // instead of reaching views underneath.
      iv_equip_titlebg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, 46 * ViewDraw.screenWidth / 320, 
    		  0, StartY);
      this.detailLayers[1].addView(iv_equip_titlebg, this.layoutParams);
      
      StartY += 46 * ViewDraw.screenWidth / 320;
      
      ImageView iv_equip_mainbg = new ImageView(this.context);
      iv_equip_mainbg.setBackgroundResource(R.drawable.bg_buy_detailsbg_2);
      iv_equip_mainbg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
      // The title (46 units) and bottom strip (14 units) sit inside the span, so the middle gets
      // 60 units less. On page 4 that is 46 + 112 + 14 = 172 units, exactly the starting EndHight.
      EndHight = EndHight - 60 * ViewDraw.screenWidth / 320;
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, 
    		  EndHight, 0, StartY);
      this.detailLayers[1].addView(iv_equip_mainbg, this.layoutParams);
      
      StartY += EndHight;
      
      ImageView iv_equip_bottombg = new ImageView(this.context);
      iv_equip_bottombg.setBackgroundResource(R.drawable.bg_buy_detailsbg_3);
      iv_equip_bottombg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
      this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, 
    		  14 * ViewDraw.screenWidth / 320, 0, StartY);
      this.detailLayers[1].addView(iv_equip_bottombg, this.layoutParams);
  }
  public final void showGemList()
  {
    PlayerBag paramPlayerBag = World.getPlayerBag();
    if (paramPlayerBag != null)
    {
      Vector<Item> itemsList = new Vector<Item>();
      Vector<String> strList = new Vector<String>();
      Item item = null;
      int i = 20;
      while (i <= 49)
      {
        item = paramPlayerBag.itemAt((short)i);
        if ((item != null) && (item.isRecipeItem()))
        {
          itemsList.addElement(item);
          String str = item.name;
          if (item.isTimedEquip())
            str += " x " + (int) item.count;
          strList.addElement(str);
        }
        i++;
      }
      int k = itemsList.size();
      // The no-gem prompt appears only when bagOpen is false. Either way bagOpen is cleared, so a
      // set flag suppresses the prompt just once.
      if ((k == 0) && (!bagOpen))
      {
        bagOpen = false;
        String message = Common.getString(R.string.NO_GEM);
        MessageTableMix localMessageTableMix = MessageTableMix.create(this.context, (short) 286, Common.getString(R.string.TIPS), 
          	message, 0, new String[]{Common.getString(R.string.ENTER_TO_SHOP),
            Common.getString(R.string.ENTER_TO_EXCHANGE)});
        if (localMessageTableMix != null)
        {
          // The dialog is posted through the handler as message 38, not added directly to a
          // layout.
          Message localMessage = (MainView.messageHandler.obtainMessage(38, localMessageTableMix));
          localMessageTableMix.setCallback(this);
          MainView.messageHandler.sendMessage(localMessage);
        }
      }
      else
      {
        bagOpen = false;

        // gems matching the selected item come first, the rest fill the array from the end
        Item[] arrayOfItem2 = new Item[k];
        int m = 0; int n = 0; int i1 = k - 1;
        while (n < k)
        {
          Item item2 = itemsList.elementAt(n);
          // selectedItem must be non-null here. Gem names need at least four characters, because
          // characters 2..3 are compared with the first two characters of the selected item's
          // skill name.
          String str2 = Skill.getSkillName(this.selectedItem.skillType, this.selectedItem.skillLevel);
          if (str2.length() > 2)
            str2 = str2.substring(0, 2);
          // Matches fill from the front and the rest from the back, in reverse order. With k = 5
          // and matches at positions 1 and 3: m = 2, and the array becomes [g1, g3, g4, g2, g0].
          if (item2.name.substring(2, 4).equals(str2))
          {
            arrayOfItem2[m] = item2;
            m++;
          }
          else
          {
            arrayOfItem2[i1] = item2;
            i1--;
          }
          n++;
        }
        // group the remaining gems of the same kind next to each other
        for (n = m; n < k; n++)
        {
          int i2 = 0;
          for (int i3 = n + 1; i3 < k; i3++)
          {
            if (!arrayOfItem2[n].name.substring(2, 4).equals(arrayOfItem2[i3].name.substring(2, 4)))
              continue;
            i2++;
            Item item3 = arrayOfItem2[i3];
            // Each later gem with the same key is swapped to directly after position n. n then
            // skips the grown group. Keys [A, B, A, B] become [A, A, B, B]. Swapping does not keep
            // the original order within a group.
            arrayOfItem2[i3] = arrayOfItem2[(n + i2)];
            arrayOfItem2[(n + i2)] = item3;
          }
          n += i2;
        }
        // The list goes on the panel that is not current, assuming currentPage is 0 or 1.
        layoutPanel(1 - this.currentPage);
        this.gemAdapter = new GemListAdapter(this.context, arrayOfItem2);
        this.gemList = new GemListView(this, this.context);
        this.gemList.setDividerHeight(0);
        this.gemList.setCacheColorHint(0);
        this.gemList.setAdapter(this.gemAdapter);
        // The tag holds the sorted array, so positions in the click listener match the adapter's
        // rows.
        this.gemList.setTag(arrayOfItem2);
        this.gemList.setOnItemClickListener(new GemItemClickListener(this));
        // The size and offsets (-30, -70, 15, 50) are raw pixels, not scaled by screen width.
        this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth - 30, 
            this.panelHeights[(1 - this.currentPage)] - 70, 15, 50);
        this.altLayouts[(1 - this.currentPage)].addView(this.gemList, this.layoutParams);
      }
    }
  }

  public final void showChargeBar(int page)
  {
	  button0.setEnabled(true);
	  button0.setVisibility(View.VISIBLE);
	  cancelButton.setEnabled(false);
	  cancelButton.setVisibility(View.INVISIBLE);
	  this.chargeIndex = page;
	  chargeShown = false;
	  // Fill width in bitmap pixels out of 195. For example, 5000 of 20000 points gives 48.
	  // maxPylonPoints must be nonzero.
	  int i = World.myPlayer.pylonPoints * 195 / World.maxPylonPoints;
    // Clamped to at least 1 because Bitmap.createBitmap rejects a zero width. An empty bar still
    // shows one pixel.
    if (i < 1)
      i = 1;
    Bitmap localObject1 = ViewDraw.loadBitmap(this.context, R.drawable.younengtiao_2);
    Bitmap localObject2 = ViewDraw.loadBitmap(this.context, R.drawable.younengtiao_4);
    // Both bar images must be at least i pixels wide and 34 high for the crop to succeed.
    this.backdrop = Bitmap.createBitmap(localObject1, 0, 0, i, 34);
    this.bagBitmap = Bitmap.createBitmap(localObject2, 0, 0, i, 34);
    layoutDetail(page);
    int add_button_StartX = ViewDraw.screenWidth - ViewDraw.screenWidth * 100 / 320;
    // Rows are 38 units apart, matching the offsets in addPanelBackgrounds. With screenWidth 320
    // and page 1 this is 99.
    int add_button_StatY = (page * 38 + 61) * ViewDraw.screenWidth / 320;
    Button localButton0 = new Button(this.context);
    StateListDrawable localStateListDrawable = new StateListDrawable();
    // StateListDrawable uses the first matching state set. The pressed entry must be added before
    // the plain enabled one, which a pressed button also matches.
    int[] arrayOfInt1 = View.PRESSED_ENABLED_STATE_SET;
    Drawable localDrawable1 = getResources().getDrawable(R.drawable.but_chongzhi2);
    localStateListDrawable.addState(arrayOfInt1, localDrawable1);
    int[] arrayOfInt2 = View.ENABLED_STATE_SET;
    Drawable localDrawable2 = getResources().getDrawable(R.drawable.but_chongzhi);
    localStateListDrawable.addState(arrayOfInt2, localDrawable2);
    localButton0.setBackgroundDrawable(localStateListDrawable);
    // The click listener tells the buttons apart by this id and by 20019.
    localButton0.setId(20017);
    localButton0.setOnClickListener(this.clickListener);
    localButton0.setPadding(0, 0, 0, 0);
    this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 87 / 320, ViewDraw.screenWidth * 34 / 320, add_button_StartX, add_button_StatY);
    this.detailLayers[0].addView(localButton0, this.layoutParams);
    
    BorderTextView localBorderTextView = new BorderTextView(this.context, 3, 0, 16776960);
    localBorderTextView.setBorderText(Common.getString(R.string.PYLON_CHARGE));
    localBorderTextView
            .setTextStyle(Common.labelStyle);
    this.layoutParams = new AbsoluteLayout.LayoutParams(-2,
    		-2, add_button_StartX + ViewDraw.screenWidth * 20 / 320, ViewDraw.screenWidth * 7 / 320 + add_button_StatY);
    this.detailLayers[0].addView(localBorderTextView, this.layoutParams);

    ImageView bgView = new ImageView(this.context);
    bgView.setBackgroundResource(R.drawable.younengtiao_1);
    layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 195 / 320, 
    		ViewDraw.screenWidth * 34 / 320, 5, 
    		add_button_StatY);
    this.detailLayers[0].addView(bgView, this.layoutParams);

    this.backgroundView = new ImageView(this.context);
    this.backgroundView.setImageBitmap(this.bagBitmap);
    this.layoutParams = new AbsoluteLayout.LayoutParams(i * ViewDraw.screenWidth / 320, 
    		ViewDraw.screenWidth * 34 / 320, 5, 
    		add_button_StatY);
    this.detailLayers[0].addView(this.backgroundView, this.layoutParams);

    // Added after backgroundView with the same bounds, so this bar image draws on top.
    this.background = new ImageView(this.context);
    this.background.setImageBitmap(this.backdrop);
    this.layoutParams = new AbsoluteLayout.LayoutParams(i * ViewDraw.screenWidth / 320, 
    		ViewDraw.screenWidth * 34 / 320, 5, 
    		add_button_StatY);
    this.detailLayers[0].addView(this.background, this.layoutParams);

    int point_text_W, point_text_H;
    point_text_W = ViewDraw.screenWidth * 50 / 320;
    point_text_H = ViewDraw.screenWidth * 34 / 320;
    this.countLabel = 
      new BorderTextView(this.context, 3, 0, 
        16777215);
    this.countLabel.setTextStyle(Common.valueStyle);
    this.countLabel.setBorderText("");
    this.layoutParams = new AbsoluteLayout.LayoutParams(point_text_W, point_text_H, ViewDraw.screenWidth * 145 / 320, 
        ViewDraw.screenWidth * 12 / 320 + add_button_StatY);
    this.detailLayers[0].addView(this.countLabel, this.layoutParams);
    Paint localPaint = new Paint();
    String arrayOfString1 = Common.getString(R.string.PYLON_POINT) + ":" + World.myPlayer.pylonPoints + "/" + World.maxPylonPoints;  
    
    BorderTextView localBorderTextView2 = new BorderTextView(this.context, 2, 0, 
            14315734);
    localBorderTextView2.setBorderText(arrayOfString1);
    localBorderTextView2
            .setTextStyle(Common.labelStyle);
    // Centres the points text within 200 design units. The width is measured with a default Paint,
    // not the label's style, and the result is shifted 20 units left.
    int str_start = (200 - ViewDraw.getStringWidth(arrayOfString1, localPaint)) / 2;
    this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 195 / 320, 
    		ViewDraw.screenWidth * 34 / 320, (str_start - 20) * ViewDraw.screenWidth / 320,
    		ViewDraw.screenWidth * 40 / 320 + add_button_StatY);
    this.detailLayers[0].addView(localBorderTextView2, this.layoutParams);


    Button localButton2 = new Button(this.context);
    StateListDrawable localStateListDrawable4 = new StateListDrawable();
    int[] ying = View.PRESSED_ENABLED_STATE_SET;
    Drawable ee = getResources().getDrawable(R.drawable.add_1_2);
    localStateListDrawable4.addState(ying, ee);
    int[] arrayOfInt3 = View.ENABLED_STATE_SET;
    Drawable localDrawable3 = getResources().getDrawable(R.drawable.add_1_1);
    localStateListDrawable4.addState(arrayOfInt3, localDrawable3);
    localButton2.setBackgroundDrawable(localStateListDrawable4);
    
    this.layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 18 / 320, ViewDraw.screenWidth * 18 / 320,
    		ViewDraw.screenWidth * 165 / 320, ViewDraw.screenWidth * 37 / 320 + add_button_StatY);
    this.detailLayers[0].addView(localButton2, this.layoutParams);
    // A 30-unit transparent tap target covers the 18-unit add button, which has no listener of its
    // own.
    ImageView iv = new ImageView(this.context);
    iv.setId(20019);
    iv.setOnClickListener(this.clickListener);
    layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 30 / 320, 
    		ViewDraw.screenWidth * 30 / 320, ViewDraw.screenWidth * 159 / 320,
    		ViewDraw.screenWidth * 31 / 320 + add_button_StatY);
    this.detailLayers[0].addView(iv, this.layoutParams);
    loadItems(page, add_button_StatY);
  }

  /**
   * Holds the layout, icon and label views of one row together.
   */
  static final class SlotHolder
  {
    AbsoluteLayout layout;
    ImageView icon;
    TextView label;
  }
}
