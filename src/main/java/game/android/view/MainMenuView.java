/*
 * Builds the title screen as an absolute layout with a centered logo and a version label as child
 * views, and paints everything else on a canvas: sky backdrop, button artwork, start-game text and
 * two looping sprite animations. The constructor places the child views, then loadBitmaps decodes
 * every bitmap once. Each draw call repaints the screen and stores touch area 1 in pointerAreas.
 * onTouchEvent reads that area back through findPointer and, for clickType 3, launches
 * ContainerActivity through Matrix.invokeActivity. handleLoginResult turns a JSON login result
 * into World and MainView login state and the static tokenReady flag, then calls startLogin.
 */
package game.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.ddle.qihoo.MainActivity;
import com.ddle.qihoo.R;
import com.ddle.qihoo.TokenInfo;
import com.lakoo.empire.utility.MetaDataUtil;
import com.lakoo.empire.utility.RClassReader;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.ViewDraw;
import game.android.main.World;

import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuView extends MMO2LayOut implements LayOutCallback{
	/**
	 * Top-left corner of the square where drawSprites paints both animations, scaled from a
	 * 320-wide reference: on a 320x480 screen x=119 and y=480-109=371, with side 80, the value
	 * frameSize holds. These are computed once at class load, so ViewDraw.screenWidth and
	 * screenHeight must already be set when the class is first used.
	 */
	public static final int frameX = ViewDraw.screenWidth*119/320;
	public static final int frameY = ViewDraw.screenHeight - ViewDraw.screenWidth*109/320;
	public static final int frameSize = ViewDraw.screenWidth * 80/320;
	Bitmap skyBitmap;
	Bitmap overlayBitmap;
	/**
	 * Holds eight flare frames; slot i is frame i+1, so drawSprites indexes it with frameIndex-1.
	 */
	Bitmap[] flareFrames;
	private AbsoluteLayout.LayoutParams layoutParams = null;
	
	private long lastUpdateTime = 0;
	public Context context = null;
	private final short modeLogin = 1;
	private final short modeCancel = 2;
	int pendingAction = 0;
	private final int rowSpacing = 24;
	private final int rowHeight = 48;
	/**
	 * Static, so every instance shares it; handleLoginResult sets it to true once a token parses.
	 */
	protected static boolean tokenReady = true ;
	String[] menuLabels = Common.getStringArray(RClassReader.array.NO_ID_LOGIN_COUNTDOWN);
	int frameCounter = 0;
	private int itemCount = 4;
	/**
	 * These counters only grow; drawSprites shows counter mod cycle length. nextFlareTime and
	 * nextShineTime are wall-clock times, and each animation is skipped until its time has passed.
	 */
	int flareFrameIndex = 0;
	int shineFrameIndex = 0;
	long nextFlareTime = 0;
	long nextShineTime = 0;
	int animSpeed = 40;
	Paint paint;
	int focusIndex = 0;
	/**
	 * Holds 26 shine frames, with slot i holding frame i+1, the same as flareFrames.
	 */
	Bitmap[] shineFrames;
	Bitmap buttonBitmap;
		
	StateListDrawable normalBackground;//正常状态下的背景选择器
	StateListDrawable pressedBackground;//点下状态下的背景选择器
	StateListDrawable focusedBackground;//获得焦点状态（选中）下的背景选择器
	StateListDrawable disabledBackground;//失去焦点状态（被禁用）下的背景选择器
	
	ImageView logoView;
	Button_MMO2 loginButton;
	Button_MMO2 exitButton;
	
	
	/**
	 * All positions scale from a 320-wide reference. On 320x480 the logo is 190x110 at
	 * x=(320-190)/2=65, y=480*30/480=30.
	 */
	public MainMenuView(Context context, short viewID) {
		super(context,viewID);
		this.context = context;
		this.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		
		normalBackground = new StateListDrawable();
		pressedBackground = new StateListDrawable();
		focusedBackground = new StateListDrawable();
		disabledBackground = new StateListDrawable();
		
		logoView = new ImageView(context);
		R.drawable drawable = RClassReader.drawable;
		logoView.setBackgroundResource(R.drawable.logo);
		
		int logo_width =  ViewDraw.screenWidth * 190/320;
		int logo_height = ViewDraw.screenWidth * 110/320;
		layoutParams = new AbsoluteLayout.LayoutParams(logo_width, logo_height,(ViewDraw.screenWidth - logo_width)/2,ViewDraw.screenHeight*30/480);
		addView(logoView, layoutParams);
		
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 103/320,ViewDraw.screenWidth * 37/320,
				ViewDraw.screenWidth * 5/320,ViewDraw.screenHeight - ViewDraw.screenWidth * 95/320);
		loginButton = new Button_MMO2(context);
		loginButton.setOnClickListener(new MainMenuTabClickListener(this));
		
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 40/320,ViewDraw.screenWidth * 46/320,
				ViewDraw.screenWidth * 42/320,ViewDraw.screenWidth * 10/320);
		exitButton = new Button_MMO2(context);
		exitButton.setOnClickListener(new MainMenuPageClickListener(this));
		
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 40/320,ViewDraw.screenWidth * 46/320,
				ViewDraw.screenWidth * 42/320,ViewDraw.screenWidth * 70/320);
		
		// Shows a leading space, then versionName, a dot and versionCode. For example, "1.2" and
		// 15 give " 1.2.15". Its left edge is screenWidth*170/320 (170 on a 320-wide screen), 10
		// px from the top.
		BorderTextView version_text = new BorderTextView(context, 3, 0, 0xFFFFFF);
		version_text.setTextSize(15);
		String notice = " "+Common.versionName;
		int noticeLeft = ViewDraw.screenWidth*150/320;
		version_text.setText(notice+"."+Common.versionCode);
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth * 180/320,ViewDraw.screenWidth * 20/320,
				ViewDraw.screenWidth - noticeLeft,10);
		addView(version_text, layoutParams);
		// Runs after the child views are added, so every bitmap is decoded once per view instance.
		loadBitmaps();
	}

	/**
	 * Decodes through MainActivity.res and creates the paint that draw and drawSprites use, then
	 * resets frameCounter.
	 */
	private void loadBitmaps() {
		frameCounter = 0;
		paint = new Paint();
		
		R.drawable drawable = RClassReader.drawable;
		skyBitmap = BitmapFactory.decodeResource(MainActivity.res, R.drawable.bg_title_sky_match);
		ViewDraw.loadBitmap(MainView.appContext, R.drawable.bg_title_sky_match);
		
		drawable = RClassReader.drawable;
		buttonBitmap = BitmapFactory.decodeResource(MainActivity.res, R.drawable.bg_91title_button3);
		
		flareFrames = new Bitmap[8];
		shineFrames = new Bitmap[26];
		// Maps slot i to flare resource e1000(i+1), keeping the array in playback order.
		for(int i=0;i<8;i++){
			int resId = -1;
			switch(i){
			case 0:drawable = RClassReader.drawable;resId = R.drawable.e10001;break;
			case 1:drawable = RClassReader.drawable;resId = R.drawable.e10002;break;
			case 2:drawable = RClassReader.drawable;resId = R.drawable.e10003;break;
			case 3:drawable = RClassReader.drawable;resId = R.drawable.e10004;break;
			case 4:drawable = RClassReader.drawable;resId = R.drawable.e10005;break;
			case 5:drawable = RClassReader.drawable;resId = R.drawable.e10006;break;
			case 6:drawable = RClassReader.drawable;resId = R.drawable.e10007;break;
			case 7:drawable = RClassReader.drawable;resId = R.drawable.e10008;break;
			}
			flareFrames[i] = BitmapFactory.decodeResource(MainActivity.res, resId);
		}
		
		for(int i=0;i<26;i++){
			int resId = -1;
			// Switches on i+1 so each case number matches the resource suffix, and slot i gets
			// shine frame i+1.
			switch(i+1){
			case 1:drawable = RClassReader.drawable;resId = R.drawable.shine10001;break;
			case 2:drawable = RClassReader.drawable;resId = R.drawable.shine10002;break;
			case 3:drawable = RClassReader.drawable;resId = R.drawable.shine10003;break;
			case 4:drawable = RClassReader.drawable;resId = R.drawable.shine10004;break;
			case 5:drawable = RClassReader.drawable;resId = R.drawable.shine10005;break;
			case 6:drawable = RClassReader.drawable;resId = R.drawable.shine10006;break;
			case 7:drawable = RClassReader.drawable;resId = R.drawable.shine10007;break;
			case 8:drawable = RClassReader.drawable;resId = R.drawable.shine10008;break;
			case 9:drawable = RClassReader.drawable;resId = R.drawable.shine10009;break;
			case 10:drawable = RClassReader.drawable;resId = R.drawable.shine10010;break;
			case 11:drawable = RClassReader.drawable;resId = R.drawable.shine10011;break;
			case 12:drawable = RClassReader.drawable;resId = R.drawable.shine10012;break;
			case 13:drawable = RClassReader.drawable;resId = R.drawable.shine10013;break;
			case 14:drawable = RClassReader.drawable;resId = R.drawable.shine10014;break;
			case 15:drawable = RClassReader.drawable;resId = R.drawable.shine10015;break;
			case 16:drawable = RClassReader.drawable;resId = R.drawable.shine10016;break;
			case 17:drawable = RClassReader.drawable;resId = R.drawable.shine10017;break;
			case 18:drawable = RClassReader.drawable;resId = R.drawable.shine10018;break;
			case 19:drawable = RClassReader.drawable;resId = R.drawable.shine10019;break;
			case 20:drawable = RClassReader.drawable;resId = R.drawable.shine10020;break;
			case 21:drawable = RClassReader.drawable;resId = R.drawable.shine10021;break;
			case 22:drawable = RClassReader.drawable;resId = R.drawable.shine10022;break;
			case 23:drawable = RClassReader.drawable;resId = R.drawable.shine10023;break;
			case 24:drawable = RClassReader.drawable;resId = R.drawable.shine10024;break;
			case 25:drawable = RClassReader.drawable;resId = R.drawable.shine10025;break;
			case 26:drawable = RClassReader.drawable;resId = R.drawable.shine10026;break;
			}
			
			shineFrames[i] = BitmapFactory.decodeResource(MainActivity.res, resId);
		}
	}	

	// Parses the JSON result returned by the Qihoo SDK login activity.
	static void handleLoginResult(MainMenuView view, String result) {
		// A null or empty result is ignored with no feedback.
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject json = new JSONObject(result);
				// optInt yields 0 when the key is absent, so a result with no error_code takes the
				// success branch.
				int errorCode = json.optInt("error_code");
				String data = json.optString("data");
				switch (errorCode) {
				case -1:
					// error_code -1 only shows a short toast; no login state changes.
					Toast.makeText(MainActivity.mainActivity, "\u53d6\u6d88\u767b\u5f55\uff01", Toast.LENGTH_SHORT).show();
					break;
				case 0:
					TokenInfo info = TokenInfo.parseJson(data);
					// If the token data cannot be parsed into a TokenInfo, nothing is changed and
					// no login starts.
					if(info != null){
						tokenReady = true;
						Common.loginType = Common.accountLoginType;
						World.userName = "";
						World.accessToken = info.getAccessToken();
						World.appId = MetaDataUtil.getMetaData(view.getContext()).get("QHOPENSDK_APPID").toString();
						World.loginKey = World.buildLoginKey();
						if(Common.lastServerName != null && !Common.lastServerName.equals("") && Common.lastAccount != null
								&& !Common.lastAccount.equals("")){
							byte serverIndex = Common.indexOf(Common.serverNames, Common.lastServerName);
							// An index outside serverAddresses skips this block, and the else
							// branch below does not run either, so serverUrl keeps its previous
							// value.
							if(serverIndex >= 0 && serverIndex < Common.serverAddresses.length){
								MainView.connectRequested = true;
								Common.loginType = 2;
								Common.loadServerConfig();
								MainView.serverUrl = "http://" + Common.serverAddresses[serverIndex];
								World.loginStep = 1;
							}
						}else if(Common.serverAddresses != null){
							MainView.serverUrl = "http://" + Common.serverAddresses[0];
						}
						// Reached on every successful token parse, whichever server branch ran.
						MainActivity.mainView.startLogin();
					}
					break;
				default:
					// Any other code shows a toast only when data is non-empty.
					if(!TextUtils.isEmpty(data)){
						Toast.makeText(MainActivity.mainActivity, "\u767b\u5f55\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
					}
					break;
				}
			} catch (JSONException e) {
				// Malformed JSON is printed and dropped, and no toast is shown.
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onTouchEvent(float xf, float yf, byte clickType) {
		// clickType 0 and negative coordinates are dropped before any hit test.
		if(clickType == 0 || xf<0 || yf<0){
			return;
		}
		
		Object tar = findPointer(xf, yf);
		int clickIndex = -1;
		if(tar != null){
			// The hit result is cast to Integer and compared with 1, the key draw stores in
			// pointerAreas. A miss leaves -1, which matches no case.
			clickIndex = ((Integer)tar).intValue();
		}
		
		switch (clickType) {
			case 3:
				if(clickIndex==1){
					Bundle bundle = new Bundle();

					bundle.putBoolean("screen_orientation", false);
					bundle.putString("ui_background_pictrue", "");
					bundle.putInt("function_code", 257);

					Intent intent = new Intent(MainActivity.mainActivity, ContainerActivity.class);
					intent.putExtras(bundle); 
		
					// The activity's result is handed to a LoginResultCallback bound to this view.
					Matrix.invokeActivity(MainActivity.mainActivity, intent, new LoginResultCallback(this));
				}
				break;
		}
	}

	@Override
	public final void draw(Canvas canvas,int flag1,int flag2,Paint paint) {
		if(skyBitmap != null){
		canvas.drawBitmap(skyBitmap, null, new Rect(0,0,ViewDraw.screenWidth,ViewDraw.screenHeight), this.paint);
		}
		if(overlayBitmap != null){
			canvas.drawBitmap(overlayBitmap, flag1, ViewDraw.screenHeight - 480, this.paint);
		}
		String startGameString = AndroidText.startGameText;
		// On 320x480 the text starts at y=380 with size 18.
		int drawY = ViewDraw.screenHeight - ViewDraw.screenWidth * 100/320;
		int textSize = ViewDraw.screenWidth * 18/320;
		
		// Stores touch area 1 anchored at the animation square, but only when the button artwork
		// is shown.
		if(!Common.hideTitleButton && buttonBitmap != null){
			canvas.drawBitmap(buttonBitmap, null, new Rect(0,ViewDraw.screenHeight-ViewDraw.screenWidth * 445/320,
					ViewDraw.screenWidth, ViewDraw.screenHeight + ViewDraw.screenWidth * 35/320), this.paint);

			PointerData pd = new PointerData(frameX, frameY,
					 ViewDraw.screenWidth, ViewDraw.screenHeight);
			this.pointerAreas.put(1, pd);
		}
		
		this.paint.setTextSize(textSize);
		int textWidth = ViewDraw.getTextWidth(startGameString, this.paint);
		int textHeight = ViewDraw.getTextHeight(startGameString, this.paint);
		int startGameDrawX = (ViewDraw.screenWidth - textWidth) / 2;
		// Outside ORIGINAL mode the text drops 20 px, and area 1 is re-anchored at the text's
		// top-left. Because the key is the same, this replaces the area stored above.
		if(Common.displayMode != Common.DisplayMode.ORIGINAL){
			drawY+=20;
			PointerData pd = new PointerData(startGameDrawX, drawY-textHeight,
					 ViewDraw.screenWidth, ViewDraw.screenHeight);
			this.pointerAreas.put(1, pd);
		}else{
			drawSprites(canvas, this.paint);
		}
		// Adds screenWidth*25/320 to the baseline: on 320x480 that gives 405 in ORIGINAL mode and
		// 425 otherwise.
		drawY +=ViewDraw.screenWidth * 35/320 - ViewDraw.screenWidth * 10/320;
		ViewDraw.drawText(canvas,-1, startGameString,startGameDrawX, drawY, this.paint);
		
		R.string strings = RClassReader.string;
		
		ViewDraw.drawText(canvas,-1, Common.getString(R.string.MAIN_MENU_LOGIN_1),startGameDrawX, drawY+ViewDraw.screenWidth * 22/320, this.paint);
		// In ORIGINAL mode drawSprites already ran above, so it is not run a second time here.
		if(!Common.hideTitleButton && Common.displayMode != Common.DisplayMode.ORIGINAL) drawSprites(canvas,this.paint);
	}
	
	/**
	 * Each call advances each animation by one frame, unless that animation is paused, so playback
	 * speed follows the draw rate.
	 */
	private void drawSprites(Canvas canvas,Paint paint){
		frameCounter++;
		long currentTime = System.currentTimeMillis();
		if(flareFrames != null && currentTime > nextFlareTime){
			flareFrameIndex+=1;
			int frameIndex = flareFrameIndex % 8;
			// Maps remainder 0 to 8. For example, counter 16 gives 16%8=0, so frame 8 (slot 7) is
			// drawn and the flare pauses for 1000 ms, during which it is not drawn at all.
			frameIndex = frameIndex == 0?8:frameIndex;
			canvas.drawBitmap(flareFrames[frameIndex-1], null, new Rect(frameX, frameY, frameX+ViewDraw.screenWidth * 80/320, frameY+ViewDraw.screenWidth * 80/320), paint);
			if(frameIndex-1 == 7){
				nextFlareTime = System.currentTimeMillis() + 1000L;
			}
		}
		if(shineFrames != null && currentTime > nextShineTime){
			shineFrameIndex+=1;
			int frameIndex = shineFrameIndex % 26;
			frameIndex = frameIndex == 0?26:frameIndex;
			canvas.drawBitmap(shineFrames[frameIndex-1], null, new Rect(frameX, frameY, frameX+ViewDraw.screenWidth * 80/320,frameY+ViewDraw.screenWidth * 80/320), paint);
			// After frame 26 (slot 25) the shine pauses for 2000 ms.
			if(frameIndex-1 == 25){
				nextShineTime = System.currentTimeMillis() + 2000L;
			}
		}
	}
	
	@Override
	public final void onLayOut(MMO2LayOut view, int resultCode) {
	
	}

	@Override
	public final void reload() {
	}

	@Override
	public final void onUpdate() {
		
	}

	@Override
	public final void release() {
		logoView = null;
		flareFrames = null;
		shineFrames = null;
	}

}
