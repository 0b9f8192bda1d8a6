/*
 * Builds the overlay shown while a battle animation plays: a transparent layer with a menu button,
 * a skip toggle, a chat input row that starts hidden, a chat show button, a watch badge, and hint
 * and notice text lines. Every child sits at fixed pixel coordinates, many of them measured from
 * ViewDraw.screenWidth and screenHeight. The chat input, service button, chat icon, hint view and
 * notice view go into static fields, so each new OBLayout replaces the ones other code reaches.
 * Each draw call, when a battle engine exists, paints the bar, hands the stored touch to the main
 * view, and feeds the selected flag into the engine's skip mode before drawing the toggle bitmap.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lakoo.empire.utility.RClassReader;
import com.ddle.qihoo.MainActivity;

import caltetec.android.battle.BattleAniEngine;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.ViewDraw;

public class OBLayout extends MMO2LayOut {
	/**
	 * Static, so it always refers to the chat input of the most recently constructed OBLayout.
	 */
	public static EditText_MMO2 chatInput = null;
	public static ImageView serviceButton = null;
	public static ImageView chatIcon = null;
	AbsoluteLayout.LayoutParams layoutParams = null;
	/**
	 * Passed to the battle engine's skip mode on every draw; within this class only the
	 * constructor assigns it, to false.
	 */
	boolean selected = false;
	/**
	 * The three bitmaps are decoded once in the constructor, and draw skips any that came back
	 * null.
	 */
	Bitmap backgroundBitmap = null;
	Bitmap normalBitmap = null;
	Bitmap pressedBitmap = null;
    public static TextView noticeView;
    public static TextView hintView;
	Context context;
	
	public OBLayout(Context context) {
		// 58 is the layout id handed to the parent layout.
		super(context, (short) 58);
		this.context = context;
        backgroundBitmap = BitmapFactory.decodeResource(MainActivity.res, 
	        		RClassReader.drawable.bg_bar);
        normalBitmap = BitmapFactory.decodeResource(MainActivity.res, 
        		RClassReader.drawable.but_12_1);
        pressedBitmap = BitmapFactory.decodeResource(MainActivity.res, 
        		RClassReader.drawable.but_12_2);
        // With a transparent background, only the child views and what draw paints cover the area
        // behind this layer.
        setBackgroundColor(Color.TRANSPARENT);
        
        // 打开菜单按钮(左上)
        ImageView openMenuButton = new ImageView(this.context);
        // The pressed state is added before the plain enabled state because StateListDrawable uses
        // the first matching entry, and a pressed button also matches ENABLED_STATE_SET.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.but_8_2));
        drawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.but_8_1));
        openMenuButton.setBackgroundDrawable(drawable);
        openMenuButton.setOnClickListener(new OBLayoutOpenMenuListener(this));
        // LayoutParams take width, height, x, y: a 44x44 button at (2, 3), top-left.
        layoutParams = new AbsoluteLayout.LayoutParams(44, 44, 2, 3);
        addView(openMenuButton, layoutParams);
        
        // 切换按钮(右上)
        ImageView toggleButton = new ImageView(this.context);
        StateListDrawable drawable2 = new StateListDrawable();
        // Both states use the same drawable, so selection does not change the toggle's look; draw
        // shows the skip state by painting normalBitmap or pressedBitmap over the same spot at
        // (screenWidth-44, 3).
        drawable2.addState(View.SELECTED_STATE_SET, getResources().getDrawable(RClassReader.drawable.mainlayout_button_bg));
        drawable2.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.mainlayout_button_bg));
        toggleButton.setBackgroundDrawable(drawable2);
        selected = false;
        toggleButton.setSelected(selected);
        toggleButton.setOnClickListener(new OBLayoutToggleListener(this));
        // x = screenWidth-44 puts the 44-pixel button flush with the right edge; on a 480-wide
        // screen it sits at x=436.
        layoutParams = new AbsoluteLayout.LayoutParams(44, 44, ViewDraw.screenWidth-44, 3);
        addView(toggleButton, layoutParams);

        ImageView title = new ImageView(this.context);
        title.setImageResource(RClassReader.drawable.bg_bar_3);
        layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, ViewDraw.screenHeight-26);
        addView(title, layoutParams);
        
        // Limits chat input to 40 characters.
        InputFilter[] filters = { new InputFilter.LengthFilter(40) };
        chatInput = new EditText_MMO2(this.context);
        chatInput.setSingleLine();
        chatInput.setBackgroundResource(RClassReader.drawable.chat_bar_1);
        // The left padding of 48 keeps text clear of the chat icon at x=6 (29 wide, ending at 35),
        // and the right padding of 42 clears the service button at x=278 (22 wide, ending at 300)
        // inside the 320-wide field.
        chatInput.setPadding(48, 5, 42, 5);
        chatInput.setFilters(filters);
        chatInput.setTextSize(15.0F);
        // For channel 109 the hint shows the channel name followed by MainView.pendingText; every
        // other channel shows the name followed by the CHAT string.
        if(MainView.chatChannel==109){
        	chatInput.setHint("<"+ChatView.getChannelName(MainView.chatChannel)+">"+MainView.pendingText);
        }else {
            chatInput.setHint("<"+ChatView.getChannelName(MainView.chatChannel)+Common.getString(RClassReader.string.CHAT)+">");
        }
        chatInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        chatInput.setOnKeyListener(new OBLayoutKeyListener(this));
    	layoutParams = new AbsoluteLayout.LayoutParams(320, 41, 0, 44);
    	addView(chatInput, layoutParams);
    	// The chat input, service button and chat icon all start invisible and are laid out so
    	// they overlap as one row at y=44.
    	chatInput.setVisibility(View.INVISIBLE);
    		
    	serviceButton = new ImageView(this.context);
    	serviceButton.setImageResource(RClassReader.drawable.icon_sys_07_1);
    	serviceButton.setOnClickListener(new OBLayoutMenuListener(this));
    	layoutParams = new AbsoluteLayout.LayoutParams(22, 22, 278, 54);
    	addView(serviceButton, layoutParams);
    	serviceButton.setVisibility(View.INVISIBLE);
    		
        chatIcon = new ImageView(this.context);
        ChatView.setChannelIcon(MainView.chatChannel, chatIcon);
        chatIcon.setOnClickListener(new OBLayoutChatMenuListener(this));
        layoutParams = new AbsoluteLayout.LayoutParams(29, 35, 6, 49);
        addView(chatIcon, layoutParams);
        chatIcon.setVisibility(View.INVISIBLE);
            
        Button_MMO2 chatShowButton = new Button_MMO2(this.context);
        StateListDrawable drawable4 = new StateListDrawable();
        drawable4.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.battle_icon_17_2));
        drawable4.addState(View.ENABLED_STATE_SET, getResources().getDrawable(RClassReader.drawable.battle_icon_17_1));
        chatShowButton.setBackgroundDrawable(drawable4);
        chatShowButton.setOnClickListener(new OBLayoutChatShowListener(this));
        // Anchored 49 pixels above the bottom edge so the 46-high button stays on screen.
        layoutParams = new AbsoluteLayout.LayoutParams(40, 46, 7, ViewDraw.screenHeight-49);
        addView(chatShowButton, layoutParams);
            
        TextView textView = new TextView(this.context);
    	textView.setTextColor(Color.WHITE);
    	textView.setText(Common.getString(RClassReader.string.CHAT));
    	// The CHAT label below the show button has its own click listener, so tapping the text
    	// also acts.
    	textView.setOnClickListener(new OBLayoutShowInputListener(this));
        layoutParams = new AbsoluteLayout.LayoutParams(28, 20, 17, ViewDraw.screenHeight-20);
        addView(textView, layoutParams);
            
    		
	    hintView = new TextView(this.context);
	    hintView.setTextSize(BattleLayout.messageTextSize);
	    hintView.setTextColor(Color.WHITE);
	    // Alpha 0 makes the background fully transparent.
	    hintView.setBackgroundColor(Color.argb(0, 0, 0, 0));
	    hintView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	    hintView.setText(Html.fromHtml("", ChatMessageView.imageGetter, null));
	    // Placed 10 pixels below the top of the battle engine's bottom area, spanning the chat
	    // message width.
	    layoutParams = new AbsoluteLayout.LayoutParams(ChatMessageView.WIDTH, LayoutParams.WRAP_CONTENT, ChatMessageView.MARGIN, ViewDraw.screenHeight-BattleAniEngine.BOTTOM_HEIGHT+10);
	    addView(hintView, layoutParams);
	
        ImageView watchView = new ImageView(this.context);
        watchView.setBackgroundResource(RClassReader.drawable.watchinging);
        // 84x26 at (screenWidth-84, screenHeight-26) puts the badge flush with the bottom-right
        // corner.
        layoutParams = new AbsoluteLayout.LayoutParams(84, 26, ViewDraw.screenWidth-84, ViewDraw.screenHeight-26);
        addView(watchView, layoutParams);
	        
        
	        noticeView = new TextView(this.context);
	        noticeView.setTextSize(BattleLayout.messageTextSize);
	        noticeView.setTextColor(Color.WHITE);
	        noticeView.setBackgroundColor(Color.argb(0, 0, 0, 0));
	        noticeView.setText(Html.fromHtml("", ChatMessageView.imageGetter, null));
	        layoutParams = new AbsoluteLayout.LayoutParams(ChatMessageView.WIDTH, LayoutParams.WRAP_CONTENT, ChatMessageView.MARGIN, ChatMessageView.ITEM_HEIGHT);
	        addView(noticeView, layoutParams);
    }
	
	@Override
	public final void onUpdate() {
	}

	@Override
	public final void reload() {
	}

    @Override
    public final void release() {
    }
    
    @Override
    public final void draw(Canvas canvas, int x, int y, Paint paint) {
    	// Nothing is drawn, and no touch is handled, until a battle animation engine exists.
    	if(MainView.battleAniEngine!=null){
    		if (backgroundBitmap!=null) {
            	canvas.drawBitmap(backgroundBitmap, 0, 0, null);
            }
	    	// Touch handling runs from draw: the stored touch point goes to the main view and is
	    	// then reset, tying input processing to the drawing loop.
	    	MainActivity.mainView.handlePointerDown(MainView.touchX, MainView.touchY);
	    	MainActivity.mainView.resetTouch();
    		MainActivity.mainView.battleAniEngine.setSelected(MainActivity.mainView.frameCount);
    		// The bitmap choice below reads the engine's skipMode after it is set, not the
    		// selected field directly.
    		MainActivity.mainView.battleAniEngine.setSkipMode(selected);
    		if(MainActivity.mainView.battleAniEngine.skipMode) {
    			// The selection status and info are drawn only inside this null check, together
    			// with the pressed bitmap.
    			if (pressedBitmap!=null) {
                	canvas.drawBitmap(pressedBitmap, ViewDraw.screenWidth-44, 3, null);
                	MainActivity.mainView.battleAniEngine.drawSelectedStatus(canvas, paint);
                	MainActivity.mainView.battleAniEngine.showSelectedInfo();
                }
    		} else {
    			if (normalBitmap!=null) {
                	canvas.drawBitmap(normalBitmap, ViewDraw.screenWidth-44, 3, null);
                }
    		}
    	}
    }
}
