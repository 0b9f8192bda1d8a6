package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import game.android.main.Common;
import game.android.main.Item;
import game.android.main.Player;
import game.android.main.PlayerBag;
import game.android.main.Pylon;
import game.android.main.ViewDraw;
import game.android.main.World;

/**
 * Item panel that builds the action buttons for selectedItem on the current page. It also marks
 * bag slots and files their items into one of four lists by button id.
 */
public class EquipView extends MMO2LayOut implements GestureDetector.OnGestureListener,View.OnTouchListener,LayOutCallback
{
	AbsoluteLayout.LayoutParams layoutParams;
	int currentPage;
	public final int rowCount;
	int bagStart;
	Context context;
	EquipClickListener clickListener;
	public Button cancelButton;
	public Button button;
	
	Vector<Item> bagItems;
	private Vector<Item> bagItems2;
	private Vector<Item> deleteItems;
	private Vector<Item> equippedItems;
	
	/**
	 * These lists are static, so every EquipView instance shares them. onClose empties both.
	 */
	public static List<Pylon> pylons = new ArrayList<Pylon>();
	public static List<Pylon> backupPylons = new ArrayList<Pylon>();

	public final int columnCount;
	Player player;
	EquipView equipView;
	Vector<IconImageView_MMO2> selectedIcons;
	public BorderTextView countLabel;
	public ImageView backgroundImage;
	public ImageView overlayImage;
	public ImageView markerImage=null;
	public BorderTextView titleLabel=null;
	int currentTab;
	Tab_MMO2 tabBar;
	TextView infoText;
	public ImageView[] tabIcons;
	IconImageView_MMO2[] slotIcons;
	public static short selectedIndex=-1;
	Item selectedItem;
	
	public static int pendingCount=0;
	public static boolean refreshing=false;
	public static boolean inEquipMode;
	public static boolean canStack;
	ImageView backgroundView;
	Bitmap backgroundBitmap;
	int panelHeights[];
	public AbsoluteLayout[] pageLayouts;
	public AbsoluteLayout[] altLayouts;

	static final class SlotHolder
	{
		AbsoluteLayout layout;
		ImageView icon;
		TextView label;		
	}
	
	/**
	 * Adds amount once for each selected icon among tabIcons[0..2], so tabIcons needs at least
	 * three entries. With amount 5 and two selected, the result is 10.
	 */
	public final int sumSelectedTabs(int amount)
	{
		int i=0;
		for(int j=0;j<3;j++)
			if(tabIcons[j].isSelected())
				i+=amount;
		return i;
	}
	
	// 物品操作
	public final void buildActionButtons()
	{
		// panelHeights and altLayouts are indexed by currentPage below, so only pages 0 to 2 are
		// built. Any other value returns without touching the panel.
		if(currentPage<0||currentPage>2) return;
		short preEquipIdx=PlayerBag.slotKindOf((short)selectedItem.itemType);
		// special slot kinds map onto the slot of their base kind
		switch(preEquipIdx){
			case -3:
				preEquipIdx=3;
				break;
			case -11:
				preEquipIdx=11;
				break;
		}
		// Any negative kind other than -3 and -11 fails the >=0 test, so no comparison is
		// recorded. describeChange runs only when bagStart is 19 or more and that bag slot is
		// occupied.
		if(preEquipIdx>=0&&preEquipIdx<World.getPlayerBag().slots.length&&World.getPlayerBag().slots[preEquipIdx]!=null&&bagStart>=19)
		{
			Item preEquipItem=preEquipIdx==-1?null:World.getBagItem(preEquipIdx);
			selectedItem.describeChange(preEquipItem);
		}
		
		// This must stay after describeChange. Moving it above would read the item's text before
		// that call.
		String s = Common.formatText(selectedItem.describe());
		
		// Called before any view is added to altLayouts[currentPage].
		layoutPanel(currentPage);
		Button showButton,equipmentButton,useButton,takeButton,removeButton,trashButton,bindButton,psiButton,mosaicButton;
		BorderTextView showLabel,equipmentLabel,useLabel,removeLabel,trashLabel,bindLabel,psiLabel,mosaicLabel,bagLabel;
		
		StateListDrawable d;
		
		// There are three layouts. bagStart below 19 gets the unequip set. Otherwise tab 0 gets
		// the full bag action set, and any other tab gets only the take-to-bag button.
		if(bagStart<19)
		{
			// Sizes are given for a 320-pixel-wide screen and scaled by screenWidth/320,
			// multiplying first so integer division truncates only once. At 480 wide, 38 becomes
			// 57; at 720 wide it becomes 85 (85.5 truncated).
			int li=ViewDraw.screenWidth*38/320;
			// Buttons in this branch sit in rows 35 and 70 base units above removeButtonTop.
			// usageButtonLeft lies 45 units right of removeButtonLeft: 275 versus 230 at 320 wide.
			int removeButtonTop=panelHeights[currentPage]-ViewDraw.screenWidth*60/320;
			int removeButtonLeft=ViewDraw.screenWidth-ViewDraw.screenWidth*90/320;
			int usageButtonLeft=removeButtonLeft+ViewDraw.screenWidth*45/320;
			if((!selectedItem.isTimedEquip())&&(!selectedItem.isIdentified())&&(!selectedItem.isEquippable()))
			{
				showButton=new Button(context);
				showButton.setBackgroundResource(R.drawable.icon_show2);
				// The identify action uses id 20013 here and 20012 on the bag tab. Attach (20005)
				// and go-PSI (20016) keep the same id in both layouts.
				showButton.setId(20013); 
				showButton.setOnClickListener(clickListener);
				showButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.fontSize);
				layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,usageButtonLeft,removeButtonTop-35*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(showButton,layoutParams);
				
				// 255<<16|255<<8|255 is 0xFFFFFF: all three colour bytes are set and the top byte
				// is zero.
				showLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
				showLabel.setBorderText(""+Common.getString(R.string.IDENTIFY));
				showLabel.setBorderTextSize(Common.labelFontSize);
				layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usageButtonLeft+2*ViewDraw.screenWidth/320+4*ViewDraw.screenWidth/320,removeButtonTop-35*ViewDraw.screenWidth/320+li-10*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(showLabel,layoutParams);
			}
			if(selectedItem.isAttachable())
			{
				mosaicButton=new Button(context);
				d = new StateListDrawable();
				// The pressed state must be added before the plain enabled state.
				// StateListDrawable uses the first state set that matches, and ENABLED_STATE_SET
				// also matches a pressed enabled button.
				d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_mosaic2));
				d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_mosaic));

				mosaicButton.setBackgroundDrawable(d);
				mosaicButton.setId(20005); 
				mosaicButton.setOnClickListener(clickListener);
				layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,removeButtonLeft,removeButtonTop-70*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(mosaicButton,layoutParams);

				mosaicLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
				mosaicLabel.setBorderText(""+Common.getString(R.string.ATTACH));
				mosaicLabel.setBorderTextSize(Common.labelFontSize);
				mosaicLabel.setOnClickListener(clickListener);
				layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,removeButtonLeft+9*ViewDraw.screenWidth/320,removeButtonTop-70*ViewDraw.screenWidth/320+li-10*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(mosaicLabel,layoutParams);
			}
			if(selectedItem.isNotPet()&&(!selectedItem.isBound()))
			{
				
				bindButton=new Button(context);
				d = new StateListDrawable();
				d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_binding2));
				d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_binding));

				bindButton.setBackgroundDrawable(d);						
				// This button gets no id. BindItemListener is given this view instead of the
				// shared clickListener.
				bindButton.setOnClickListener(new BindItemListener(this));
				layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,usageButtonLeft,removeButtonTop-35*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(bindButton,layoutParams);
				
				bindLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
				bindLabel.setBorderText(""+Common.getString(R.string.BIND));
				bindLabel.setBorderTextSize(Common.labelFontSize);
				layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usageButtonLeft+9*ViewDraw.screenWidth/320,removeButtonTop-35*ViewDraw.screenWidth/320+li-10*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(bindLabel,layoutParams);
			}
			
			
			removeButton=new Button(context);
			d = new StateListDrawable();
			d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_remove2));
			d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_remove));
			removeButton.setBackgroundDrawable(d);
			removeButton.setId(20014); 
			removeButton.setOnClickListener(clickListener);
			layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,removeButtonLeft,removeButtonTop-35*ViewDraw.screenWidth/320);
			altLayouts[currentPage].addView(removeButton,layoutParams);
			
			removeLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
			removeLabel.setBorderText(""+Common.getString(R.string.UNEQUIP));
			removeLabel.setBorderTextSize(Common.labelFontSize);						
			layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,removeButtonLeft+10*ViewDraw.screenWidth/320,removeButtonTop+li-45*ViewDraw.screenWidth/320);
			altLayouts[currentPage].addView(removeLabel,layoutParams);
			
			if((selectedItem.isEquipment())&&(!selectedItem.isLocked())&&(selectedItem.isInWorldList()))
			{
				psiButton=new Button(context);
				d = new StateListDrawable();
				d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_younengchongneng2));
				d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_younengchongneng));

				psiButton.setBackgroundDrawable(d);
				psiButton.setId(20016);
				psiButton.setOnClickListener(clickListener);
				psiButton.setPadding(0, 0, 0, 0);
				layoutParams=new AbsoluteLayout.LayoutParams(31*ViewDraw.screenWidth/320,41*ViewDraw.screenWidth/320,usageButtonLeft,removeButtonTop-70*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(psiButton,layoutParams);
				
				psiLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
				psiLabel.setBorderText(""+Common.getString(R.string.GO_PSI));
				psiLabel.setBorderTextSize(Common.labelFontSize);						
				layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usageButtonLeft+2*ViewDraw.screenWidth/320,removeButtonTop-70*ViewDraw.screenWidth/320+li-10*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(psiLabel,layoutParams);
			}
			
			
			short toppadding=ViewDraw.screenWidth;
			showItemInfo(s,removeButtonTop);
			if (World.hasPending()) {				
				// No image or background is set, so this 200-by-20 unit area is an invisible tap
				// target. It is added only while World.hasPending() is true.
				ImageView tapButton=new ImageView(context);
				tapButton.setId(22222);
				tapButton.setOnClickListener(new DetachPsiListener(this));
				layoutParams=new AbsoluteLayout.LayoutParams(200*ViewDraw.screenWidth/320,20*ViewDraw.screenWidth/320,10*ViewDraw.screenWidth/320,85*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(tapButton,layoutParams);
			}
		}	
		else if(currentTab==0)
		{

			int insHt=ViewDraw.screenWidth*38/320;
			int usage1Top=ViewDraw.screenWidth*38/320;
			int usage1Left=ViewDraw.screenWidth-ViewDraw.screenWidth*90/320;
			int usage2Left=ViewDraw.screenWidth-ViewDraw.screenWidth*45/320;
			// At 320 wide these are usage1Top 38, insHt 38 and usage3Top 190, with usage1Left at
			// 230 and usage2Left at 275.
			int usage3Top=usage1Top+insHt*4;
			
			
			if((!selectedItem.isTimedEquip())&&(!selectedItem.isIdentified())&&(!selectedItem.isEquippable()))
			{

				showButton=new Button(context);
				d = new StateListDrawable();
				d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_show2));
				d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_show));

				showButton.setBackgroundDrawable(d);
				showButton.setId(20012); 
				showButton.setOnClickListener(clickListener);
				showButton.setPadding(0, 0, 0, 0);
				layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,usage1Left,usage1Top);
				altLayouts[currentPage].addView(showButton,layoutParams);
				
				showLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
				showLabel.setBorderText(""+Common.getString(R.string.IDENTIFY));
				showLabel.setBorderTextSize(Common.labelFontSize);						
				layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usage1Left+2*ViewDraw.screenWidth/320+5*ViewDraw.screenWidth/320,usage1Top+insHt-10*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(showLabel,layoutParams);
				
			}
			
			
			
			Button da1,da2,da3;
			BorderTextView da1l,da2l,da3l;
			
			da1=new Button(context);
			d = new StateListDrawable();
			d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_storehouse2));
			d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_storehouse));

			da1.setBackgroundDrawable(d);
			da1.setId(20001); 
			da1.setOnClickListener(clickListener);
			da1.setPadding(0, 0, 0, 0);
			// The three store buttons sit 45 units apart, at x 95, 140 and 185 on a 320-wide
			// screen. They share the 190 row with the PSI buttons further down.
			layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,usage1Left-135*ViewDraw.screenWidth/320,usage3Top);
			altLayouts[currentPage].addView(da1,layoutParams);
			
			da1l=new BorderTextView(context,3,0,255<<16|255<<8|255);
			da1l.setBorderText(""+Common.getString(R.string.STORE_1));
			da1l.setBorderTextSize(Common.labelFontSize);						
			layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usage1Left-135*ViewDraw.screenWidth/320+2*ViewDraw.screenWidth/320,usage3Top+insHt-10*ViewDraw.screenWidth/320);
			altLayouts[currentPage].addView(da1l,layoutParams);
			
			da2=new Button(context);
			d = new StateListDrawable();
			d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_storehouse2));
			d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_storehouse));

			da2.setBackgroundDrawable(d);
			da2.setId(20002); 
			da2.setOnClickListener(clickListener);
			da2.setPadding(0, 0, 0, 0);
			layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,usage1Left-90*ViewDraw.screenWidth/320,usage3Top);
			altLayouts[currentPage].addView(da2,layoutParams);
			
			da2l=new BorderTextView(context,3,0,255<<16|255<<8|255);
			da2l.setBorderText(""+Common.getString(R.string.STORE_2));
			da2l.setBorderTextSize(Common.labelFontSize);						
			layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usage1Left-90*ViewDraw.screenWidth/320+2*ViewDraw.screenWidth/320,usage3Top+insHt-10*ViewDraw.screenWidth/320);
			altLayouts[currentPage].addView(da2l,layoutParams);
			
			da3=new Button(context);
			d = new StateListDrawable();
			d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_storehouse2));
			d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_storehouse));

			da3.setBackgroundDrawable(d);
			da3.setId(20003); 
			da3.setOnClickListener(clickListener);
			da3.setPadding(0, 0, 0, 0);
			layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,usage1Left-45*ViewDraw.screenWidth/320,usage3Top);
			altLayouts[currentPage].addView(da3,layoutParams);
				
			da3l=new BorderTextView(context,3,0,255<<16|255<<8|255);
			da3l.setBorderText(""+Common.getString(R.string.STORE_3));
			da3l.setBorderTextSize(Common.labelFontSize);						
			layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usage1Left-45*ViewDraw.screenWidth/320+2*ViewDraw.screenWidth/320,usage3Top+insHt-10*ViewDraw.screenWidth/320);
			altLayouts[currentPage].addView(da3l,layoutParams);
				
			// At 320 wide this is 152, in the usage2Left column.
			int trashTop=usage1Top+insHt*3;
			
				// The trash button and its label are built in every case. They are added only when
				// isEquipment() is false or isLocked() is true.
				trashButton=new Button(context);				
				d = new StateListDrawable();
				d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_trash2));
				d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_trash));
				trashButton.setBackgroundDrawable(d);							
			
			trashButton.setId(20004); 
			trashButton.setOnClickListener(clickListener);
			trashButton.setPadding(0, 0, 0, 0);
			layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,usage2Left,trashTop);

			// equipped gear cannot be dropped
			if((selectedItem.isEquipment())&&(!selectedItem.isLocked()))
			{
			}else altLayouts[currentPage].addView(trashButton,layoutParams);
				
				trashLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
			trashLabel.setBorderText(""+Common.getString(R.string.DROP));
			trashLabel.setBorderTextSize(Common.labelFontSize);						
			layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usage2Left+8*ViewDraw.screenWidth/320,trashTop+insHt-10*ViewDraw.screenWidth/320);
			if((selectedItem.isEquipment())&&(!selectedItem.isLocked()))
			{
			}else altLayouts[currentPage].addView(trashLabel,layoutParams);
			
			
			// The right-hand column restarts at 38 units, and attach always takes that row. Bind
			// and equip each step down one insHt before placing, so bind sits at 76 even without
			// attach. Use goes one insHt below the last step. With all four present at 320 wide
			// the rows are 38, 76, 114 and 152.
			int usage4Top=ViewDraw.screenWidth*38/320;
			
			if(selectedItem.isAttachable())
			{
				mosaicButton=new Button(context);
				d = new StateListDrawable();
				d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_mosaic2));
				d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_mosaic));

				mosaicButton.setBackgroundDrawable(d);
				mosaicButton.setId(20005); 
				mosaicButton.setOnClickListener(clickListener);
				mosaicButton.setPadding(0, 0, 0, 0);
				layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,usage2Left,usage4Top);
				altLayouts[currentPage].addView(mosaicButton,layoutParams);
	
				mosaicLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
				mosaicLabel.setBorderText(""+Common.getString(R.string.ATTACH));
				mosaicLabel.setBorderTextSize(Common.labelFontSize);
				layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usage2Left+9*ViewDraw.screenWidth/320,usage4Top+insHt-10*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(mosaicLabel,layoutParams);
			}
			
			if(selectedItem.isNotPet()&&!selectedItem.isBound())
			{
				
				bindButton=new Button(context);
				d = new StateListDrawable();
				d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_binding2));
				d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.item_op_binding));

				bindButton.setBackgroundDrawable(d);
				bindButton.setId(20006); 
				bindButton.setOnClickListener(clickListener);
				usage4Top+=insHt;
				bindButton.setPadding(0, 0, 0, 0);
				layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,usage2Left,usage4Top);
				altLayouts[currentPage].addView(bindButton,layoutParams);
				
				bindLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
				bindLabel.setBorderText(""+Common.getString(R.string.BIND));
				bindLabel.setBorderTextSize(Common.labelFontSize);						
				layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usage2Left+9*ViewDraw.screenWidth/320,usage4Top+insHt-10*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(bindLabel,layoutParams);

				
			}
		
			
			
			if(selectedItem.isEquipment()||selectedItem.isPet())
			{
				equipmentButton=new Button(context);
				d = new StateListDrawable();
				d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_equipment2));
				d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_equipment));

				equipmentButton.setBackgroundDrawable(d);
				equipmentButton.setId(20007); 
				equipmentButton.setOnClickListener(clickListener);
				usage4Top+=insHt;
				equipmentButton.setPadding(0, 0, 0, 0);
				layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,usage2Left,usage4Top);
				altLayouts[currentPage].addView(equipmentButton,layoutParams);
				
				equipmentLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
				equipmentLabel.setBorderText(""+Common.getString(R.string.EQUIP_ITEM));
				equipmentLabel.setBorderTextSize(Common.labelFontSize);
				layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usage2Left+9*ViewDraw.screenWidth/320,usage4Top+insHt-10*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(equipmentLabel,layoutParams);
			}
			if(selectedItem.isTradeRestricted())
			{
				useButton=new Button(context);
				d = new StateListDrawable();
				d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_use2));
				d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_use));

				useButton.setBackgroundDrawable(d);
				useButton.setId(20008); 
				useButton.setOnClickListener(clickListener);
				// useTop is not written back to usage4Top, so nothing placed later moves down
				// because of it.
				int useTop=usage4Top+insHt;
				layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,usage2Left,useTop);
				altLayouts[currentPage].addView(useButton,layoutParams);
				
				useLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
				useLabel.setBorderText(""+Common.getString(R.string.USE));
				useLabel.setBorderTextSize(Common.labelFontSize);						
				layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usage2Left+10*ViewDraw.screenWidth/320,useTop+insHt-10*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(useLabel,layoutParams);
			}
			
			
			// PSI
			if((selectedItem.isEquipment())&&(!selectedItem.isLocked())&&(selectedItem.pylonIndex>0))
			{
				int tempspace=ViewDraw.screenWidth*38/320;

				psiButton=new Button(context);
				d = new StateListDrawable();
				d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_zhuanhuayouneng2));
				d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_zhuanhuayouneng));
				psiButton.setBackgroundDrawable(d);
				psiButton.setId(20015); 
				psiButton.setOnClickListener(clickListener);
				psiButton.setPadding(0, 0, 0, 0);

				// insHt*4+tempspace is 190 at 320 wide, the same row as usage3Top.
				layoutParams=new AbsoluteLayout.LayoutParams(32*ViewDraw.screenWidth/320,32*ViewDraw.screenWidth/320,usage1Left,insHt*4+tempspace);
				altLayouts[currentPage].addView(psiButton,layoutParams);
				
				psiLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
				psiLabel.setBorderText(""+Common.getString(R.string.GET_PSI));
				psiLabel.setBorderTextSize(Common.labelFontSize);						
				layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usage1Left-2*ViewDraw.screenWidth/320,insHt*4+tempspace+insHt-10*ViewDraw.screenWidth/320);
				altLayouts[currentPage].addView(psiLabel,layoutParams);

				// Go-PSI appears here only for items in the world list, and only when the get-PSI
				// conditions above also hold.
				if(selectedItem.isInWorldList()){
					psiButton=new Button(context);
					d = new StateListDrawable();
					d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_younengchongneng2));
					d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_younengchongneng));

					psiButton.setBackgroundDrawable(d);
					psiButton.setId(20016);
					psiButton.setOnClickListener(clickListener);
					psiButton.setPadding(0, 0, 0, 0);
					layoutParams=new AbsoluteLayout.LayoutParams(31*ViewDraw.screenWidth/320,41*ViewDraw.screenWidth/320,usage2Left,insHt*4+tempspace);
					altLayouts[currentPage].addView(psiButton,layoutParams);
					
					psiLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
					psiLabel.setBorderText(""+Common.getString(R.string.GO_PSI));
					psiLabel.setBorderTextSize(Common.labelFontSize);						
					layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,usage2Left+2*ViewDraw.screenWidth/320,tempspace+insHt*4+insHt-10*ViewDraw.screenWidth/320);
					altLayouts[currentPage].addView(psiLabel,layoutParams);
				}
			
			}
			
			short equippedIdx=PlayerBag.slotKindOf((short)selectedItem.itemType);
			switch(equippedIdx){
				case -3:
					equippedIdx=3;
					break;
				case -11:
					equippedIdx=11;
					break;
			}
			// bagStart>=19 always holds in this branch. The slot must still be in range and
			// occupied, or equippedItem is null.
			Item equippedItem=equippedIdx>=0&&equippedIdx<World.getPlayerBag().slots.length&&World.getPlayerBag().slots[equippedIdx]!=null&&bagStart>=19?World.getBagItem(equippedIdx):null;
			
			String compareRows[][];
			compareRows=Item.compareItems(selectedItem,equippedItem);
			
			
			// When compareItems returns null, the panel falls back to the plain description text
			// in s.
			if(compareRows!=null)
			{
				short toppadding=ViewDraw.screenWidth;
				showCompareTable(compareRows,panelHeights[currentPage]-ViewDraw.screenWidth*60/320);
			}
			else
			{
				short toppadding=ViewDraw.screenWidth;
				showItemInfo(s,panelHeights[currentPage]-ViewDraw.screenWidth*60/320);
			}
		}
		else
		{
			int li=ViewDraw.screenWidth*38/320;
			takeButton=new Button(context);
			
			d = new StateListDrawable();
			d.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_take2));
			d.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.icon_take));

			takeButton.setBackgroundDrawable(d);						
			// This button gets no id. TakeItemListener is given this view instead of the shared
			// clickListener.
			takeButton.setOnClickListener(new TakeItemListener(this));
			layoutParams=new AbsoluteLayout.LayoutParams(40*ViewDraw.screenWidth/320,38*ViewDraw.screenWidth/320,ViewDraw.screenWidth-ViewDraw.screenWidth*85/320,panelHeights[currentPage]-ViewDraw.screenWidth*60/320);
			altLayouts[currentPage].addView(takeButton,layoutParams);
			
			
			bagLabel=new BorderTextView(context,3,0,255<<16|255<<8|255);
			bagLabel.setBorderText(""+Common.getString(R.string.BAG));
			bagLabel.setBorderTextSize(Common.labelFontSize);
			layoutParams=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,ViewDraw.screenWidth-ViewDraw.screenWidth*85/320+10*ViewDraw.screenWidth/320,panelHeights[currentPage]-ViewDraw.screenWidth*60/320+li-10*ViewDraw.screenWidth/320);
			altLayouts[currentPage].addView(bagLabel,layoutParams);

			short toppadding=ViewDraw.screenWidth;
			
			showItemInfo(s,panelHeights[currentPage]-ViewDraw.screenWidth*60/320);
		}
	}
	
	// marks every item in slots 20..49 of the current bag page and files it by the pressed button
	public final void markBagItems(int buttonId)
	{
		// For bagPage 0 this walks slots 50 through 79, so iconIndex runs 20 to 49 and slotIcons
		// must hold at least 49 entries (indices 19 to 48).
		int slot=(PlayerBag.bagPage+1)*30+20;
		int lastSlot=(PlayerBag.bagPage+1)*30+49;
		if(player!=null)
		{
			for(;slot<=lastSlot;slot++)
			{
				Item item=player.bag.itemAt((short)slot);
				if(item!=null)
				{
					int iconIndex=slot-(PlayerBag.bagPage+1)*30;
					// Nothing checks for an existing entry, so marking the same page twice adds
					// each icon and each item a second time.
					selectedIcons.add(slotIcons[iconIndex-1]);
					slotIcons[iconIndex-1].setMarked(true);
					// Ids other than 20025 to 20028 still mark the icon but add the item to no
					// list.
					switch(buttonId)
					{
						case 20025:
							deleteItems.add(item);
							break;
						case 20026:
							equippedItems.add(item);
							break;
						case 20027:
							bagItems2.add(item);
							break;
						case 20028:
							bagItems.add(item);
							break;
						default:
							break;
					}
					slotIcons[iconIndex-1].invalidate();
				}
			}
		}
	}
	
	@Override
	public final void onPause() {
	}
	
	// unmarks the marked items in slots 20..49 of the current bag page
	public final void unmarkBagItems(int buttonId)
	{
		// Unlike markBagItems, this does not check player for null, so player must be set before
		// this runs.
		int slot=(PlayerBag.bagPage+1)*30+20;
		int lastSlot=(PlayerBag.bagPage+1)*30+49;
		for(;slot<=lastSlot;slot++)
		{
			Item item=player.bag.itemAt((short)slot);
			if(item!=null)
			{
				int iconIndex=slot-(PlayerBag.bagPage+1)*30;
				if(selectedIcons.contains(slotIcons[iconIndex-1]))
				{
					// Vector.remove drops only the first match, so after a double mark one copy of
					// the icon and of the item stays listed.
					selectedIcons.remove(slotIcons[iconIndex-1]);
					switch(buttonId)
					{
						case 20025:
							deleteItems.remove(item);
							break;
						case 20026:
							equippedItems.remove(item);
							break;
						case 20027:
							bagItems2.remove(item);
							break;
						case 20028:
							bagItems.remove(item);
							break;
						default:
							break;
					}
					slotIcons[iconIndex-1].setMarked(false);
				}
				// Runs for every occupied slot in the range, whether or not it was marked.
				slotIcons[iconIndex-1].invalidate();
			}
		}
	}
	
	@Override
	public final void onResume() {
	}
	
	@Override
	public final void onClose()
	{
		// Closing any EquipView empties the shared static pylon lists for all instances.
		pylons.clear();
		backupPylons.clear();
		cancelButton.setEnabled(false);
		cancelButton.setVisibility(View.INVISIBLE);
		button.setEnabled(false);
		button.setVisibility(View.INVISIBLE);
	}
	
}
