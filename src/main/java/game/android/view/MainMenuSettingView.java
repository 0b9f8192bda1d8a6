/*
 * Builds the main-menu settings screen: a title, a back button, striped background panels, a
 * volume row with down and up icons around a slider, a sound on/off toggle, an action label and a
 * reset button. Every child is placed with absolute coordinates scaled from a 320-unit-wide
 * layout. Taps and slider moves go to listener objects, each given this view. The slider starts
 * from MainView.volume and the toggle from MMO2Player.musicOn. Afterwards, resetVolume and
 * setVolume move the slider from outside, and release clears several field references.
 */
package game.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.ddle.qihoo.R;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MMO2Player;
import game.android.main.MainView;
import game.android.main.ViewDraw;

public class MainMenuSettingView extends MMO2LayOut{

	private AbsoluteLayout.LayoutParams layoutParams = null;
	private ImageView iconView = null;
	private BorderTextView titleText = null;
	
	ImageView soundToggle ;
	private ImageView backButton = null;
	private ImageView resetButton = null;
	private StateListDrawable buttonDrawable = null;
	private StateListDrawable backDrawable = null;
	private ImageView soundMinIcon = null;
	private ImageView soundMaxIcon = null;
	/**
	 * Package-visible so the static resetVolume can move the slider, given the view.
	 */
	SeekBar_MMO2 volumeSlider = null;
	private BorderTextView musicLabel = null;
	private BorderTextView soundLabel = null;
	private BorderTextView actionLabel = null;
	
	/**
	 * Positions are screenWidth*n/320, so a layout drawn for width 320 scales linearly; at
	 * screenWidth 640, the 44/320 back button becomes 88 pixels square. Later children are added
	 * on top of earlier ones.
	 */
	public MainMenuSettingView(Context context,short type) {
		super(context, type);
		
		Resources res = context.getResources();
		ViewDraw.addBackground(context, this, true);
		
		
		Paint p = new Paint();
		p.setTextSize(Common.titleTextSize);
	    
	    // The title text is measured at the same size it is drawn, so x = centerX - width/2
	    // centres it horizontally.
	    int xWidth2=ViewDraw.getTextWidth(AndroidText.settingTitle, p);
		titleText = new BorderTextView(context, 4, 0, 0xffffff);
		titleText.setText(AndroidText.settingTitle);
		titleText.setTextSize(Common.titleTextSize);
	    layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
	    		AbsoluteLayout.LayoutParams.WRAP_CONTENT, ViewDraw.centerX-xWidth2/2, ViewDraw.screenWidth*13/320);
	    addView(titleText,layoutParams);
	    
	    //返回
	    backDrawable = new StateListDrawable();
	    // StateListDrawable uses the first state that matches, so the pressed image must be added
	    // before the plain enabled one or it would never show.
	    backDrawable.addState(PRESSED_ENABLED_STATE_SET, res.getDrawable(R.drawable.but_8_2));
	    backDrawable.addState(ENABLED_STATE_SET, res.getDrawable(R.drawable.but_8_1));
	    backButton = new ImageView(context);
	    backButton.setImageDrawable(backDrawable);
	    backButton.setOnClickListener(new SettingCloseClickListener(this));
	    layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*44/320,ViewDraw.screenWidth*44/320, 
	    		0,ViewDraw.screenWidth*3/320);
	    addView(backButton, layoutParams);

	    // The six strips form two panels: a 60-unit body (y 65 and 140) sits between two 5-unit
	    // edges (y 60 and 125, then 135 and 200).
	    ImageView bgv1 = new ImageView(context);
	    bgv1.setBackgroundResource(R.drawable.contentbg1);
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*307/320,ViewDraw.screenWidth*5/320,
				 ViewDraw.screenWidth*6/320,ViewDraw.screenWidth*60/320);
		addView(bgv1,layoutParams);
    	
	    ImageView bgv2 = new ImageView(context);
	    bgv2.setBackgroundResource(R.drawable.contentbg3);
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*307/320,ViewDraw.screenWidth*5/320,
		 ViewDraw.screenWidth*6/320,ViewDraw.screenWidth*125/320);
		addView(bgv2,layoutParams);
	    
	    ImageView bgv3 = new ImageView(context);
	    bgv3.setBackgroundResource(R.drawable.contentbg2);
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*307/320,ViewDraw.screenWidth*60/320,
		 ViewDraw.screenWidth*6/320,ViewDraw.screenWidth*65/320);
		addView(bgv3,layoutParams);

	    ImageView bgv4 = new ImageView(context);
	    bgv4.setBackgroundResource(R.drawable.contentbg1);
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*307/320,ViewDraw.screenWidth*5/320,
		 ViewDraw.screenWidth*6/320,ViewDraw.screenWidth*135/320);
		addView(bgv4,layoutParams);
    	
	    ImageView bgv5 = new ImageView(context);
	    bgv5.setBackgroundResource(R.drawable.contentbg3);
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*307/320,ViewDraw.screenWidth*5/320,
		 ViewDraw.screenWidth*6/320,ViewDraw.screenWidth*200/320);
		addView(bgv5,layoutParams);
	    
	    ImageView bgv6 = new ImageView(context);
	    bgv6.setBackgroundResource(R.drawable.contentbg2);
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*307/320,ViewDraw.screenWidth*60/320,
		 ViewDraw.screenWidth*6/320,ViewDraw.screenWidth*140/320);
		addView(bgv6,layoutParams);
		
		// This header and the next both use musicLabel; the field ends up pointing at the second
		// one, while both stay in the view tree.
		musicLabel = new BorderTextView(context, 3, 0, 0xf2d54d);
		musicLabel.setText(AndroidText.volumeSectionTitle);
		musicLabel.setTextSize(Common.headerTextSize);
	    layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
	    		AbsoluteLayout.LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth*15/320, ViewDraw.screenWidth*54/320);
	    addView(musicLabel,layoutParams);
	    
	    
		musicLabel = new BorderTextView(context, 3, 0, 0xf2d54d);
		musicLabel.setText(Common.getString(R.string.MUSIC_CONTROL));
		musicLabel.setTextSize(Common.headerTextSize);
	    layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
	    		AbsoluteLayout.LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth*15/320, ViewDraw.screenWidth*128/320);
	    addView(musicLabel,layoutParams);
		
		// soundLabel is reused the same way below; after the constructor it refers to the sound-on
		// label.
		soundLabel = new BorderTextView(context, 3, 0, 0xffffff);
		soundLabel.setText(AndroidText.volumeLabel);
		soundLabel.setTextSize(Common.labelTextSize);
	    layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
	    		AbsoluteLayout.LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth*20/320, ViewDraw.screenWidth*88/320);
	    addView(soundLabel,layoutParams);
	    

	    
	    soundMinIcon = new ImageView(context);
	    soundMinIcon.setImageResource(R.drawable.setting_sound1_icon);
	    soundMinIcon.setOnClickListener(new VolumeDownClickListener(this));
	    layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*25/320,ViewDraw.screenWidth*18/320,ViewDraw.screenWidth*96/320,ViewDraw.screenWidth*88/320);
	    addView(soundMinIcon, layoutParams);

	    soundMaxIcon = new ImageView(context);
	    soundMaxIcon.setImageResource(R.drawable.setting_sound2_icon);
	    soundMaxIcon.setOnClickListener(new VolumeUpClickListener(this));
	    layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*25/320,ViewDraw.screenWidth*18/320,
	    		ViewDraw.screenWidth*245/320,ViewDraw.screenWidth*88/320);
	    addView(soundMaxIcon, layoutParams);
	    
	    // The slider's maximum comes from Common.getSeekBarMax(), and its start position is the
	    // shared MainView.volume.
	    volumeSlider = new SeekBar_MMO2(context, Common.getSeekBarMax());
	    volumeSlider.setTrackDrawable(getResources().getDrawable(R.drawable.slider_2_1));
	    volumeSlider.setCenterThumb(getResources().getDrawable(R.drawable.slider_5_4));
	    volumeSlider.setProgress(MainView.volume);
	    volumeSlider.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
	    layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*130/320,ViewDraw.screenWidth*18/320,ViewDraw.screenWidth*115/320,ViewDraw.screenWidth*89/320);
	    addView(volumeSlider, layoutParams);
	    
		// Anchored to the bottom edge: with width 480 and height 800, y = 800 - 480*75/320 = 800 -
		// 112 = 688.
		actionLabel = new BorderTextView(context, 3, 0, 0xf2d54d);
		actionLabel.setText(AndroidText.bottomActionText);
		actionLabel.setTextSize(Common.titleTextSize);
		actionLabel.setOnClickListener(new ActionLabelClickListener(this));
	    layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
	    		AbsoluteLayout.LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth*183/320, 
	    		ViewDraw.screenHeight-ViewDraw.screenWidth*75/320);
	    addView(actionLabel,layoutParams);
	    

		soundLabel = new BorderTextView(context, 3, 0, 0xffffff);
		soundLabel.setText(Common.getString(R.string.SOUND_ON));
		soundLabel.setTextSize(Common.labelTextSize);
	    layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
	    		AbsoluteLayout.LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth*20/320, ViewDraw.screenWidth*163/320);
	    addView(soundLabel,layoutParams);
	    
	    soundToggle = new ImageView(context);
	    StateListDrawable stds = new StateListDrawable();
	    // The selected state is listed first so a selected toggle shows choice_s_1; otherwise only
	    // the enabled image matches.
	    stds.addState(ENABLED_SELECTED_STATE_SET, getResources().getDrawable(R.drawable.choice_s_1));
	    stds.addState(ENABLED_STATE_SET, getResources().getDrawable(R.drawable.choice_s_2));
	    // The images are the background, not the src, so the selected state changes the whole
	    // tile.
	    soundToggle.setBackgroundDrawable(stds);
	    // The toggle opens as selected when MMO2Player.musicOn is nonzero.
	    soundToggle.setSelected(MMO2Player.musicOn != 0);
		soundToggle.setOnClickListener(new SettingToggleClickListener(this));
	    layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*26/320, ViewDraw.screenWidth*26/320, ViewDraw.screenWidth*180/320, ViewDraw.screenWidth*162/320);
	    addView(soundToggle,layoutParams);
	    
	    // Also placed from the bottom edge, at 85 units up, and near the right side at x 264 of
	    // 320.
	    resetButton = new ImageView(context);
	    resetButton.setImageResource(R.drawable.but_reset_1_2);
	    resetButton.setOnClickListener(new SettingReloadClickListener(this));
	    layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*42/320,ViewDraw.screenWidth*42/320, 
	    		ViewDraw.screenWidth*264/320, ViewDraw.screenHeight-ViewDraw.screenWidth*85/320);
	    addView(resetButton, layoutParams);
	
	}
	
	// Sets the volume back to 100 and applies it as a 0-10 level.
	static void resetVolume(MainMenuSettingView view){
		MainView.volume = 100;
		view.volumeSlider.setProgress(MainView.volume);
		Common.setVolume(MainView.volume / 10);
	}
	
	/**
	 * Only moves the slider; MainView.volume and the audio level are left as they are. Calls
	 * before the slider exists are ignored.
	 */
	public final void setVolume(final int progress){
		if(volumeSlider != null){
			volumeSlider.setProgress(progress);
		}
	}
	
	/**
	 * The screen is built from child views that render themselves, so nothing is painted here.
	 */
	@Override
	public final void draw(Canvas c, int w, int h, Paint p){
		
	}
	
	
	@Override
	public final void reload(){
		
	}
	
	@Override
	public final void onUpdate(){
	

	}
	
	/**
	 * volumeSlider, soundToggle and the icons are not cleared, so setVolume and resetVolume still
	 * reach the slider after this.
	 */
	@Override
	public final void release(){
		layoutParams = null;
		iconView = null;
		titleText = null;
		backButton = null;
		actionLabel = null;
		resetButton = null;
		buttonDrawable = null;
	}

}
