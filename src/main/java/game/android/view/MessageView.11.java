package game.android.view;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import caltetec.android.aniObject.GameSprite;
import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.ViewDraw;
import game.android.main.World;

public class MessageView extends MMO2LayOut
{
    Bitmap                     bitmap;
    GameSprite                 sprite;
    Timer                      timer;
    public HashMap<Integer, Bitmap> bitmapCache;
    /**
     * Banner height is two thirds of the screen width, fixed when the view is created; a 480 px
     * wide screen gives 320.
     */
    int                        bannerHeight = (ViewDraw.screenWidth * 2) / 3;
    
    /**
     * Static and not final: claiming a reward overwrites it with the chosen 1-based day, and every
     * instance sees the same value.
     */
    public static int          STATE_NONE   = 0;
    final class ItemClickListener implements View.OnClickListener
    {
        
        @Override
        public final void onClick(View v)
        {
            System.out.println("点击查看每个item信息");
            
            if (v != null)
            {
                Object tempTag = v.getTag();
                if (tempTag == null) { return; }
                if (tempTag instanceof Item)
                {
                    Item item = (Item) tempTag;
                    
                    showItemDetail(item);
                    
                }
            }
        }
    }
    
    public boolean restricted;
    
    class DayStatus
    {
        public int day;
        public int rewardType;
        
        public DayStatus(int d, int rt)
        {
            day = d;
            rewardType = rt;
        }
    }
    
    final class ButtonClickListener implements View.OnClickListener
    {
        @Override
        public final void onClick(View v)
        {
            
            if (v == null) { return; }
            
            Object tempTag = v.getTag();
            if (tempTag != null && (tempTag instanceof Item))
            {
                // Must be false before the loop below starts, since the loop keeps running only
                // while it stays false.
                setVisible = false;
                int id = ((Item) tempTag).id;
                
                int[] ids =
                new int[] { id };
                // Emptied before the request so that a non-empty list later can only come from
                // packets handled in this wait.
                MainView.itemList.clear();
                
                MainView.dispatchItemOrder(ids);
                MessageClearFlagTimerTask ct = new MessageClearFlagTimerTask(this);
                timer = new Timer();
               
                timer.schedule(ct, 3000L);
                // Poll for the item detail answer until the timer task sets setVisible again
                while (!setVisible)
                {
                    byte[] itemdetail = null;
                    itemdetail = World.fetchHttpData();
                    if (itemdetail != null)
                    {
                        if (itemdetail != null)
                        {
                            MainActivity.mainView.handleServerPacket(itemdetail);
                        }
                        // The packet is handed to handleServerPacket first; the wait ends only on
                        // a packet of at least 3 bytes starting with 81 once itemList holds an
                        // entry.
                        if (itemdetail.length >= 3 && itemdetail[0] == 81
                                && MainView.itemList != null && MainView.itemList.size() > 0)
                        {
                            Item item = null;
                            item = MainView.itemList.get(0);
                            
                            // A fresh cache on every answer; only equipment and pets put a bitmap
                            // in it, other items leave it empty.
                            bitmapCache = new HashMap<>();
                            if (item.isEquipment())
                            {
                                sprite = World.buildSprite(World.localPlayer, sprite, item);
                                // Sprite image is 125/320 by 168/320 of the screen width; at 640
                                // px that is 250 by 336.
                                bitmap =
                                ViewDraw.createSpriteBitmap(sprite, ViewDraw.screenWidth * 125 / 320,
                                    ViewDraw.screenWidth * 168 / 320);
                                bitmapCache.put(item.id, bitmap);
                            }
                            else if (item.isPet())
                            {
                                // The low byte of spriteCode is the first type and the next byte
                                // the second; 0x0203 gives 3 and 2.
                                byte type1 = (byte) (item.spriteCode & 0XFF);
                                byte type2 = (byte) ((item.spriteCode >> 8) & 0XFF);
                                sprite = GameSprite.loadPetSprite(type1, type2, false);
                                bitmap =
                                ViewDraw.createSpriteBitmap(sprite, ViewDraw.screenWidth * 125 / 320,
                                    ViewDraw.screenWidth * 168 / 320);
                                bitmapCache.put(item.id, bitmap);
                            }
                            
                            showItemDetail(item);
                            MainView.itemList.clear();
                            // Cancelling discards the pending 3 second task, so it cannot run
                            // after the detail has been shown.
                            timer.cancel();
                            return;
                        }
                    }
                }
                
                return;
            }

            int id = v.getId();
            // Id 5100 and any click while a dialog is showing skip this check; 4001 only plays the
            // click sound, and any other id is dropped unless World.handleTouch accepts it.
            if (id != 5100 && !isShowing)
            {
                if (id == 4001)
                {
                    new StringBuilder("id==4001").append(id == 4001).toString();
                    Common.playClickSound();
                }
                else if (!World.handleTouch(v, null)) { return; }
            }
            
            switch (id)
            {
            case 4001:
            case 4004:
                
                handleResult(2);
                if (World.localPlayer != null)
                {
                    // The flag is cleared before the busy check, so a busy player loses the list
                    // request rather than getting it later.
                    if (World.localPlayer.returnToList)
                    {
                        World.localPlayer.returnToList = false;
                        if (!World.localPlayer.isBusy())
                        {
                            byte[] buffer = World.buildListPageQuery(0, (byte) 100, -1);
                            World.sendRequest(buffer);
                            MainView.setStage(20);
                        }
                    }
                    else if (World.localPlayer.pendingLottery)
                    {
                        int i = Common.lookupCommand(3);
                        
                        MainActivity.mainView.handleCommand((short) i);
                        // Cleared only after the command has been handled.
                        World.localPlayer.pendingLottery = false;
                    }
                }
                break;
            
            case 4002:
                
            case 4003:
                // 4002 falls through to here; command 500 gets result 500 and then result 1 as
                // well.
                if (command == 500)
                {
                    
                    handleResult(500);
                }
                handleResult(1);
                break;
            case 5001:
                handleResult(10);
                break;
            case 5002:
                handleResult(9);
                break;
            case 5003:
                // A future day cannot take reward type 2, today or a past day cannot take type 0,
                // and a full bag blocks any claim; only a selection passing all three is sent.
                if (animationState > World.day && selectedIndex == 2)
                {
                    String error = Common.getString(R.string.TIPS);
                    
                    String errorInfo = Common.getString(R.string.GET_PRISE_ERROR);
                    
                    MainView.showTip(error, errorInfo);
                    
                    return;
                }
                else if (animationState <= World.day && selectedIndex == 0)
                {
                    String error = Common.getString(R.string.TIPS);
                    
                    String errorInfo = Common.getString(R.string.GET_PRISE_ERROR1);
                    
                    MainView.showTip(error, errorInfo);
                    
                    return;
                }
                else if (World.localPlayer.bag.freeSlots() <= 0)
                {
                    String error = Common.getString(R.string.TIPS);
                    
                    String errorInfo =
                    Common.getString(R.string.STORE_NOT_ENGOUTH_INFO_START) + "1"
                            + Common.getString(R.string.STORE_NOT_ENGOUTH_INFO_END);
                    
                    MainView.showTip(error, errorInfo);
                    
                    return;
                }
                // animationState is a 1-based day, so day 1 sends 1 and clears mailArray[0]; a
                // value below 1 or above mailArray.length would index out of range.
                STATE_NONE = animationState;
                byte[] dayPacket = World.buildDayQuery(STATE_NONE);
                World.sendRequest(dayPacket);
                MainView.setStage(122);
                World.mailArray[STATE_NONE - 1].status = 0;
                handleResult(2);
                break;
            case 5100:
                // Set before the close dialog is built so that later clicks skip the touch check
                // above.
                MessageView.isShowing = true;
                String GUILD_CLOSE_TIPS = Common.getString(R.string.GUILD_CLOSE_TIPS);
                MessageView guildClose_message =
                newItemMessage(MainView.appContext, (short) 290, AndroidText.tipTitle,
                    GUILD_CLOSE_TIPS, null, 0);
                if (guildClose_message != null)
                {
                    guildClose_message.setUserData(MainActivity.mainView);
                    Message message = MainView.messageHandler.obtainMessage(27, guildClose_message);
                    MainView.messageHandler.sendMessage(message);
                }
                break;
            case 5111:
                {
                    Common.playClickSound();
                    // Views with id 5111 must carry a DayStatus tag, or this cast throws.
                    DayStatus status = (DayStatus) v.getTag();
                    animationState = status.day;
                    selectedIndex = status.rewardType;
                    if (animationState > World.day && selectedIndex == 2)
                    {
                        String error = Common.getString(R.string.TIPS);
                        
                        String errorInfo = Common.getString(R.string.GET_PRISE_ERROR);
                        
                        MainView.showTip(error, errorInfo);
                        
                        return;
                    }
                    else if (animationState <= World.day && selectedIndex == 0)
                    {
                        String error = Common.getString(R.string.TIPS);
                        
                        String errorInfo = Common.getString(R.string.GET_PRISE_ERROR1);
                        
                        MainView.showTip(error, errorInfo);
                        
                        return;
                    }
                    else if (World.localPlayer.bag.freeSlots() <= 0)
                    {
                        String error = Common.getString(R.string.TIPS);
                        
                        String errorInfo =
                        Common.getString(R.string.STORE_NOT_ENGOUTH_INFO_START) + "1"
                                + Common.getString(R.string.STORE_NOT_ENGOUTH_INFO_END);
                        
                        MainView.showTip(error, errorInfo);
                        
                        return;
                    }
                    v.setBackgroundResource(R.drawable.but_25_1);
                    STATE_NONE = animationState;
                    // borderTextViews is indexed by day minus one, the same as mailArray.
                    BorderTextView rewardLabel = borderTextViews.get(animationState - 1);
                    rewardLabel.setBorderText(Common.getString(R.string.DAILY_MISSION_READ_REWARD_ALREADY_GET));
                    World.sendRequest(World.buildDayQuery(STATE_NONE));
                    MainView.setStage(122);
                    World.mailArray[STATE_NONE - 1].status = 0;
                }
                break;
            case 5006:
            case 5007:
            case 5008:
            case 5009:
            case 5010:
            case 5011:
            case 5012:
                
                // Ids 5006 to 5012 select day slots 0 to 6; 5008 highlights slot 2 and passes 3 to
                // setSlotAndMode. mailArray must not be longer than the 7 banners and labels.
                for (int i = 0;i < World.mailArray.length;i++)
                {
                    if (i != id - 5006)
                    {
                        // A status other than 0, 1 or 2 leaves the banner background as it was.
                        switch (World.mailArray[i].status)
                        {
                        case 0:
                            dayBanners[i].setBackgroundResource(R.drawable.banner_1);
                            break;
                        case 1:
                            dayBanners[i].setBackgroundResource(R.drawable.banner_2);
                            break;
                        case 2:
                            dayBanners[i].setBackgroundResource(R.drawable.banner_3);
                            break;
                        }
                        
                        dayLabels[i].setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        switch (World.mailArray[i].status)
                        {
                        case 0:
                            dayBanners[i].setBackgroundResource(R.drawable.banner_1);
                            break;
                        case 1:
                            dayBanners[i].setBackgroundResource(R.drawable.banner_2);
                            break;
                        case 2:
                            dayBanners[i].setBackgroundResource(R.drawable.banner_3);
                            break;
                        }
                        
                        dayLabels[i].setVisibility(View.VISIBLE);
                        
                        setSlotAndMode(id - 5006 + 1, World.mailArray[i].status);
                    }
                }
                break;
            
            }
        }
    }
    
    public byte               mode2        = 0;
    
    private int               columnCount;
    
    private List<BorderTextView> borderTextViews;
    private int               animationState = 0;
    
    ButtonClickListener       clickListener;
    public PointerData        pointer;
    boolean                   dismissed2 = false;
    
    TextView_MMO2             messageText2;
    MessageView               linkedView;
    LinearLayout[]              dayBanners =
    new LinearLayout[7];
    BorderTextView[]           dayLabels =
    new BorderTextView[7];
    private ImageView         hintImage;
    public Button_MMO2         confirmButton;
    public Button_MMO2         cancelButton;
    Button_MMO2                closeButton;
    
    private ScrollView        scrollView;
    private ImageView         scrollHint;
    
    /**
     * Evaluated once when the class is initialised, so ViewDraw.screenWidth must already be set by
     * then; at 640 px this is 588.
     */
    public static final int   PANEL_WIDTH    = ViewDraw.screenWidth * 294 / 320;

    /**
     * At 640 px this is 22.
     */
    public static final int   MARGIN_SMALL   = ViewDraw.screenWidth * 11 / 320;

    public static int         LINE_SPACING   = 83;
    public static int         selectedIndex  = -1;
    public static boolean     isShowing      = false;
    public static boolean     busy           = false;
    public static boolean setVisible  = true;
    
    // Hides the scroll hint once the list has been scrolled to its end
    final private class ScrollTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent arg1) {
            switch (arg1.getAction()) {
            case android.view.MotionEvent.ACTION_MOVE:
                // Within 5 px of the bottom of the first child counts as the end.
                if (v.getScrollY() + v.getHeight() >= (scrollView
                        .getChildAt(0).getMeasuredHeight()) - 5) {
                    scrollHint.setVisibility(View.INVISIBLE);
                } else {
                    scrollHint.setVisibility(View.VISIBLE);
                }
                break;

            }
            // Returning false leaves the event to the ScrollView, so scrolling still works.
            return false;
        }

    }
}
