/*
 * Builds a search form out of absolutely positioned child views: a title, row labels, seven groups
 * of image radio buttons with captions, and a search button placed relative to the screen bottom.
 * All the work happens in the constructor. It lays each group out on a 33-pixel row grid, gives
 * every button its own click listener holding this view, and then seeds each group from the static
 * array Common.selectedChoices. setChoice writes into that same static array, so a stored choice
 * outlives any one instance and is what the next constructor reads. The other overrides do almost
 * nothing: release drops the button arrays and the drawing hooks are empty, because the child
 * views draw themselves.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lakoo.empire.utility.RClassReader;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.ViewDraw;

/**
 * A layout whose whole content is fixed pixel positions, so moving one widget means moving its
 * caption and the row below it by hand.
 */
public class PlayerSearchView extends MMO2LayOut
{
	/**
	 * A jagged array with one inner array per choice group, indexed the same way as
	 * Common.selectedChoices. Its inner lengths are 2, 3, 3, 5, 7, 3 and 5 for groups 0 to 6. It
	 * stays null until the constructor fills it, and release sets it back to null.
	 */
	ImageView choiceButtons[][] = null;

	public PlayerSearchView( Context context, short flag ) 
	{
		// The parent layout must be set up before any addView call below, so this must stay the
		// first statement.
		super( context, flag );
		
		// These locals are reused for each widget. Every addView still gets a newly built
		// LayoutParams, because the parent keeps the object it is handed; passing one shared
		// instance would leave all children at whatever position was set last.
		AbsoluteLayout.LayoutParams lp = null;
		StateListDrawable sld = null;
		ImageView imageView = null;
		TextView texts = null;
	
		// title
		texts = new TextView( context );
		// The title is a plain TextView with a fixed brown colour, unlike the bordered labels
		// below. It sits at x 142, y 52, above the first choice row at y 80.
		texts.setTextSize( 14f );
		texts.setTextColor( Color.rgb( 120, 48, 0 ) );
		// The title joins a prefix and a suffix string. The search button caption further down
		// reuses the same suffix.
		texts.setText( AndroidText.searchTitlePrefix + AndroidText.searchSuffix );
		lp = new AbsoluteLayout.LayoutParams( 
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				142, 52 );				
		addView( texts, lp );
		
		// labels in front of each choice row
		BorderTextView imgTxt = new BorderTextView( context, 3, 0, 0xFFFFFF );
		// The row labels all sit at x 10 and line up with the first caption of each row. The y
		// values 80, 113, 146 and 179 step by 33 pixels, which is the row pitch used for every
		// button and caption.
		imgTxt.setTextSize( 16 );
		imgTxt.setText( AndroidText.searchGroup0Label + ":" );
		lp = new AbsoluteLayout.LayoutParams( 
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				10, 80 );
		addView( imgTxt, lp );

		// The second label is at 113, which is 80 plus 33, matching the row of group 1.
		imgTxt = new BorderTextView( context, 3, 0, 0xFFFFFF );
		imgTxt.setTextSize( 16 );
		imgTxt.setText( AndroidText.searchGroup1Label + ":" );
		lp = new AbsoluteLayout.LayoutParams( 
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT,
				10, 113 );
		addView( imgTxt, lp );
		
		imgTxt = new BorderTextView( context, 3, 0, 0xFFFFFF );
		imgTxt.setTextSize( 16 );
		imgTxt.setText( AndroidText.searchGroup2Label + ":" );
		lp = new AbsoluteLayout.LayoutParams( 
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT,
				10, 146 );
		addView( imgTxt, lp );
		
		// Group 3 wraps onto a second row at 212, so the next label skips that row and lands at
		// 245.
		imgTxt = new BorderTextView( context, 3, 0, 0xFFFFFF );
		imgTxt.setTextSize( 16 );
		imgTxt.setText( AndroidText.searchGroup3Label + ":" );
		lp = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT,
				10, 179 );
		addView( imgTxt, lp );
		
		imgTxt = new BorderTextView( context, 3, 0, 0xFFFFFF );
		imgTxt.setTextSize( 16 );
		// Group 4 needs three rows (245, 278 and 311), so no label is placed between 245 and 344.
		imgTxt.setText( AndroidText.searchGroup4Label );
		lp = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT,
				10, 245 );
		addView( imgTxt, lp );
		
		imgTxt = new BorderTextView( context, 3, 0, 0xFFFFFF );
		imgTxt.setTextSize( 16 );
		// This label is placed at 344, which is 311 plus 33, so the row just below group 4 is
		// labelled with group 6's text. The group 6 buttons are built at the same height further
		// down.
		imgTxt.setText( AndroidText.searchGroup6Label );
		lp = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				10, 344 );
		addView( imgTxt, lp );
		
		imgTxt = new BorderTextView( context, 3, 0, 0xFFFFFF );
		imgTxt.setTextSize( 16 );
		// The last label is at 410, which is 377 plus 33, directly below group 6's second row.
		// Group 5 therefore shows at the bottom of the form even though its index is lower than
		// group 6.
		imgTxt.setText( AndroidText.searchGroup5Label + ":" );
		lp = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				10, 410 );
		addView( imgTxt, lp );

		// choice buttons, one array per group, indexed like Common.selectedChoices
		choiceButtons = new ImageView[ 7 ][];
		{			
			// Every group repeats the same pattern. A caption is placed at x 80, 148 or 208 on the
			// row's y, and a button is placed 28 pixels to its left and 3 pixels higher. For
			// example, option 1 on the first row has its button at (120, 77) and its caption at
			// (148, 80). Captions use a different colour argument from the row labels.
			BorderTextView radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchDefaultOption );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					80, 80 );
			addView( radioText, lp );			
			
			// Group 0 has only two buttons, so the array length must match the number of options
			// built here. The array is later passed whole to Common.setSelectedIndex.
			choiceButtons[ 0 ] = new ImageView[ 2 ];
			{
				// Each button gets its own StateListDrawable instead of sharing one. A Drawable
				// keeps a single current state and callback, so a shared one would make every
				// button show the same image.
				sld = new StateListDrawable();
				// Order matters here. A StateListDrawable uses the first state set that matches,
				// and a selected, enabled view also matches ENABLED_STATE_SET. If the selected
				// entry came second, the choice_2_1 image would never appear.
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( 
								RClassReader.drawable.choice_2 ) );
				
				choiceButtons[ 0 ][ 0 ] = new ImageView( context );
				choiceButtons[ 0 ][ 0 ].setImageDrawable( sld );			
				// Each listener is handed this view; what a click does is decided in the listener
				// class, not here. Groups 0 to 6 each use their own listener class per option, and
				// the first button of group 3 uses a differently named listener class.
				choiceButtons[ 0 ][ 0 ].setOnClickListener(
						new PlayerSearchSlot0Option0ClickListener( this ) );

				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						52, 77 );
				addView( choiceButtons[ 0 ][ 0 ], lp );			
			}
	
			radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchGroup0Option1 );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					148, 80 );
			addView( radioText, lp );			

			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( 
								RClassReader.drawable.choice_2 ) );
		
				choiceButtons[ 0 ][ 1 ] = new ImageView( context );
				choiceButtons[ 0 ][ 1 ].setImageDrawable( sld );			
				choiceButtons[ 0 ][ 1 ].setOnClickListener(
						new PlayerSearchSlot0Option1ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						120, 77 );
				addView( choiceButtons[ 0 ][ 1 ], lp );			
			}
			
			// This runs only after the group's whole array is filled, so every slot passed in
			// holds a button. It passes the saved choice for group 0 together with the group's
			// buttons, so the form opens showing the last stored selection and not a fixed
			// default.
			Common.setSelectedIndex( Common.selectedChoices[ 0 ], 
					choiceButtons[ 0 ] );
		}

		{		
			BorderTextView radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchDefaultOption );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					80, 113 );
			addView( radioText, lp );			
		
			// Group 1 has three options. Its buttons follow the grid at x 52, 120 and 180 on y
			// 110, which is row 113 minus 3.
			choiceButtons[ 1 ] = new ImageView[ 3 ];
		
			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( 
								RClassReader.drawable.choice_2 ) );
			
				choiceButtons[ 1 ][ 0 ] = new ImageView( context );
				choiceButtons[ 1 ][ 0 ].setImageDrawable( sld );
				choiceButtons[ 1 ][ 0 ].setOnClickListener(
						new PlayerSearchSlot1Option0ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						52, 110 );
				addView( choiceButtons[ 1 ][ 0 ], lp );			
			}

			radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchGroup1Option1 );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					148, 113 );
			addView( radioText, lp );			
		
			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( RClassReader.drawable.choice_2 ) );

				choiceButtons[ 1 ][ 1 ] = new ImageView( context );
				choiceButtons[ 1 ][ 1 ].setImageDrawable( sld );
				choiceButtons[ 1 ][ 1 ].setOnClickListener(
						new PlayerSearchSlot1Option1ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						120, 110 );
				addView( choiceButtons[ 1 ][ 1 ], lp );			
			}
				
			radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchGroup1Option2 );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					208, 113 );
			addView( radioText, lp );			

			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( 
								RClassReader.drawable.choice_2 ) );
		
				choiceButtons[ 1 ][ 2 ] = new ImageView( context );
				choiceButtons[ 1 ][ 2 ].setImageDrawable( sld );
				choiceButtons[ 1 ][ 2 ].setOnClickListener(
						new PlayerSearchSlot1Option2ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						180, 110 );
				addView( choiceButtons[ 1 ][ 2 ], lp );			
			}
			
			// This seeds group 1 from its stored entry, at the same point in the pattern as group
			// 0.
			Common.setSelectedIndex( Common.selectedChoices[ 1 ], 
					choiceButtons[ 1 ] );
		}

		{
			BorderTextView radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchDefaultOption );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					80, 146 );
			addView( radioText, lp );			
		
			// Group 2 uses the same three-column layout as group 1, one row lower at 146.
			choiceButtons[ 2 ] = new ImageView[ 3 ];
		
			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( 
								RClassReader.drawable.choice_2 ) );
			
				choiceButtons[ 2 ][ 0 ] = new ImageView( context );
				choiceButtons[ 2 ][ 0 ].setImageDrawable( sld );
				choiceButtons[ 2 ][ 0 ].setOnClickListener(
						new PlayerSearchSlot2Option0ClickListener( this ) );

				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						52, 143 );
				addView( choiceButtons[ 2 ][ 0 ], lp );			
			}

			radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchGroup2Option1 );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					148, 146 );
			addView( radioText, lp );			
					
			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( RClassReader.drawable.choice_2 ) );
		
				choiceButtons[ 2 ][ 1 ] = new ImageView( context );
				choiceButtons[ 2 ][ 1 ].setImageDrawable( sld );
				choiceButtons[ 2 ][ 1 ].setOnClickListener(
						new PlayerSearchSlot2Option1ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						120, 143 );
				addView( choiceButtons[ 2 ][ 1 ], lp );			
			}
			
			radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchGroup2Option2 );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					208, 146 );
			addView( radioText, lp );			

			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( 
								RClassReader.drawable.choice_2 ) );
		
				choiceButtons[ 2 ][ 2 ] = new ImageView( context );
				choiceButtons[ 2 ][ 2 ].setImageDrawable( sld );
				choiceButtons[ 2 ][ 2 ].setOnClickListener(
						new PlayerSearchSlot2Option2ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						180, 143 );
				addView( choiceButtons[ 2 ][ 2 ], lp );			
			}

			// This seeds group 2 from Common.selectedChoices[2] after all three of its buttons
			// exist.
			Common.setSelectedIndex( Common.selectedChoices[ 2 ], 
					choiceButtons[ 2 ] );
		}
	
		{		
			BorderTextView radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchDefaultOption );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					80, 179 );
			addView( radioText, lp );			
			
			// Group 3 has five options spread over two rows: options 0 to 2 on row 179 and options
			// 3 and 4 on row 212.
			choiceButtons[ 3 ] = new ImageView[ 5 ];
		
			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( 
								RClassReader.drawable.choice_2 ) );
			
				choiceButtons[ 3 ][ 0 ] = new ImageView( context );
				choiceButtons[ 3 ][ 0 ].setImageDrawable( sld );
				choiceButtons[ 3 ][ 0 ].setOnClickListener(
						new PlayerSearchSlotListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						52, 176 );
				addView( choiceButtons[ 3 ][ 0 ], lp );			
			}
		
			radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchGroup3Option1 );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					148, 179 );
			addView( radioText, lp );			

			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( 
								RClassReader.drawable.choice_2 ) );
		
				choiceButtons[ 3 ][ 1 ] = new ImageView( context );
				choiceButtons[ 3 ][ 1 ].setImageDrawable( sld );
				choiceButtons[ 3 ][ 1 ].setOnClickListener(
						new PlayerSearchSlot3Option1ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						120, 176 );
				addView( choiceButtons[ 3 ][ 1 ], lp );			
			}
		
			radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchGroup3Option2 );
			// This caption sits at 248 and its button at 220, 40 pixels further right than the
			// usual 208 and 180. The 28-pixel gap between button and caption is kept.
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					248, 179 );
			addView( radioText, lp );			

			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( 
								RClassReader.drawable.choice_2 ) );
		
				choiceButtons[ 3 ][ 2 ] = new ImageView( context );
				choiceButtons[ 3 ][ 2 ].setImageDrawable( sld );
				choiceButtons[ 3 ][ 2 ].setOnClickListener(
						new PlayerSearchSlot3Option2ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						220, 176 );
				addView( choiceButtons[ 3 ][ 2 ], lp );			
			}

			radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchGroup3Option3 );
			// The first wrapped row of group 3 starts back at the caption column x 80, 33 pixels
			// below row 179.
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					80, 212 );
			addView( radioText, lp );			
					
			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( RClassReader.drawable.choice_2 ) );
		
				choiceButtons[ 3 ][ 3 ] = new ImageView( context );
				choiceButtons[ 3 ][ 3 ].setImageDrawable( sld );
				choiceButtons[ 3 ][ 3 ].setOnClickListener(
						new PlayerSearchSlot3Option3ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						52, 209 );
				addView( choiceButtons[ 3 ][ 3 ], lp );			
			}

			radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchGroup3Option4 );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					208, 212 );
			addView( radioText, lp );			

			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( 
								RClassReader.drawable.choice_2 ) );
		
				choiceButtons[ 3 ][ 4 ] = new ImageView( context );
				choiceButtons[ 3 ][ 4 ].setImageDrawable( sld );
				choiceButtons[ 3 ][ 4 ].setOnClickListener(
						new PlayerSearchSlot3Option4ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						180, 209 );
				addView( choiceButtons[ 3 ][ 4 ], lp );			
			}

			// This seeds group 3 from Common.selectedChoices[3] once all five buttons are in
			// place.
			Common.setSelectedIndex( Common.selectedChoices[ 3 ], 
					choiceButtons[ 3 ] );
		}
		
		{
			BorderTextView radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchDefaultOption );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					80, 245 );
			addView( radioText, lp );			
		
			// Group 4 has seven options on three rows, at 245, 278 and 311.
			choiceButtons[ 4 ] = new ImageView[ 7 ];
		
			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( 
								RClassReader.drawable.choice_2 ) );
			
				choiceButtons[ 4 ][ 0 ] = new ImageView( context );
				choiceButtons[ 4 ][ 0 ].setImageDrawable( sld );
				choiceButtons[ 4 ][ 0 ].setOnClickListener(
						new PlayerSearchSlot4Option0ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						52, 242 );
				addView( choiceButtons[ 4 ][ 0 ], lp );			
			}

			radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchGroup4Option1 );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					148, 245 );
			addView( radioText, lp );			
					
			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( RClassReader.drawable.choice_2 ) );
		
				choiceButtons[ 4 ][ 1 ] = new ImageView( context );
				choiceButtons[ 4 ][ 1 ].setImageDrawable( sld );
				choiceButtons[ 4 ][ 1 ].setOnClickListener(
						new PlayerSearchSlot4Option1ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						120, 242 );
				addView( choiceButtons[ 4 ][ 1 ], lp );			
			}

			radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			// Array slot 3 is drawn in the third column of the first row (button at 180, 242).
			// Slot 2 is drawn at the start of the second row. Index order and screen order
			// therefore differ for this group, and any code that maps a slot to its place on
			// screen has to follow these coordinates.
			radioText.setText( AndroidText.searchGroup4Option3 );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					208, 245 );
			addView( radioText, lp );			

			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( 
								RClassReader.drawable.choice_2 ) );
		
				choiceButtons[ 4 ][ 3 ] = new ImageView( context );
				choiceButtons[ 4 ][ 3 ].setImageDrawable( sld );
				choiceButtons[ 4 ][ 3 ].setOnClickListener(
						new PlayerSearchSlot4Option3ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						180, 242 );
				addView( choiceButtons[ 4 ][ 3 ], lp );			
			}

			radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			// This caption and the slot-2 button below it open the second row of group 4, at 278
			// and 275.
			radioText.setText( AndroidText.searchGroup4Option2 );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					80, 278 );
			addView( radioText, lp );			
					
			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( RClassReader.drawable.choice_2 ) );
		
				choiceButtons[ 4 ][ 2 ] = new ImageView( context );
				choiceButtons[ 4 ][ 2 ].setImageDrawable( sld );
				choiceButtons[ 4 ][ 2 ].setOnClickListener(
						new PlayerSearchSlot4Option2ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						52, 275 );
				addView( choiceButtons[ 4 ][ 2 ], lp );			
			}
			
			radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchGroup4Option4 );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					148, 278 );
			addView( radioText, lp );			
					
			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( RClassReader.drawable.choice_2 ) );
		
				choiceButtons[ 4 ][ 4 ] = new ImageView( context );
				choiceButtons[ 4 ][ 4 ].setImageDrawable( sld );
				choiceButtons[ 4 ][ 4 ].setOnClickListener(
						new PlayerSearchSlot4Option4ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						120, 275 );
				addView( choiceButtons[ 4 ][ 4 ], lp );			
			}
			
			radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchGroup4Option5 );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					208, 278 );
			addView( radioText, lp );			
					
			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( RClassReader.drawable.choice_2 ) );
		
				choiceButtons[ 4 ][ 5 ] = new ImageView( context );
				choiceButtons[ 4 ][ 5 ].setImageDrawable( sld );
				choiceButtons[ 4 ][ 5 ].setOnClickListener(
						new PlayerSearchSlot4Option5ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						180, 275 );
				addView( choiceButtons[ 4 ][ 5 ], lp );			
			}
			
			// Slot 6 is the only option on the third row of group 4, at caption y 311 and button y
			// 308.
			radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchGroup4Option6 );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					80, 311 );
			addView( radioText, lp );			
					
			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( RClassReader.drawable.choice_2 ) );
		
				choiceButtons[ 4 ][ 6 ] = new ImageView( context );
				choiceButtons[ 4 ][ 6 ].setImageDrawable( sld );
				choiceButtons[ 4 ][ 6 ].setOnClickListener(
						new PlayerSearchSlot4Option6ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						52, 308 );
				addView( choiceButtons[ 4 ][ 6 ], lp );			
			}

			// This seeds group 4 by array index, so stored value 3 refers to slot 3, the
			// third-column button on the first row.
			Common.setSelectedIndex( Common.selectedChoices[ 4 ], 
					choiceButtons[ 4 ] );
		}
	
		{	
			BorderTextView radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchDefaultOption );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					80, 344 );
			addView( radioText, lp );			
			
			// Group 6 is built before group 5 because its rows (344 and 377) sit above group 5's
			// row at 410. Its five buttons fill three columns and then two.
			choiceButtons[ 6 ] = new ImageView[ 5 ];
		
			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( 
								RClassReader.drawable.choice_2 ) );
			
				choiceButtons[ 6 ][ 0 ] = new ImageView( context );
				choiceButtons[ 6 ][ 0 ].setImageDrawable( sld );
				choiceButtons[ 6 ][ 0 ].setOnClickListener(
						new PlayerSearchSlot6Option0ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						52, 341 );
				addView( choiceButtons[ 6 ][ 0 ], lp );			
			}
		
			radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchGroup6Option1 );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					148, 344 );
			addView( radioText, lp );			

			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( 
								RClassReader.drawable.choice_2 ) );
		
				choiceButtons[ 6 ][ 1 ] = new ImageView( context );
				choiceButtons[ 6 ][ 1 ].setImageDrawable( sld );
				choiceButtons[ 6 ][ 1 ].setOnClickListener(
						new PlayerSearchSlot6Option1ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						120, 341 );
				addView( choiceButtons[ 6 ][ 1 ], lp );			
			}
		
			radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchGroup6Option2 );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					208, 344 );
			addView( radioText, lp );			

			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( 
								RClassReader.drawable.choice_2 ) );
		
				choiceButtons[ 6 ][ 2 ] = new ImageView( context );
				choiceButtons[ 6 ][ 2 ].setImageDrawable( sld );
				choiceButtons[ 6 ][ 2 ].setOnClickListener(
						new PlayerSearchSlot6Option2ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						180, 341 );
				addView( choiceButtons[ 6 ][ 2 ], lp );			
			}
			
			radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			// The second row of group 6 starts at 377, which is 344 plus 33, back at the first
			// column.
			radioText.setText( AndroidText.searchGroup6Option3 );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					80, 377 );
			addView( radioText, lp );			

			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( 
								RClassReader.drawable.choice_2 ) );
		
				choiceButtons[ 6 ][ 3 ] = new ImageView( context );
				choiceButtons[ 6 ][ 3 ].setImageDrawable( sld );
				choiceButtons[ 6 ][ 3 ].setOnClickListener(
						new PlayerSearchSlot6Option3ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						52, 374 );
				addView( choiceButtons[ 6 ][ 3 ], lp );			
			}

			radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchGroup6Option4 );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					148, 377 );
			addView( radioText, lp );			
					
			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( RClassReader.drawable.choice_2 ) );
		
				choiceButtons[ 6 ][ 4 ] = new ImageView( context );
				choiceButtons[ 6 ][ 4 ].setImageDrawable( sld );
				choiceButtons[ 6 ][ 4 ].setOnClickListener(
						new PlayerSearchSlot6Option4ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						120, 374 );
				addView( choiceButtons[ 6 ][ 4 ], lp );			
			}

			// This seeds group 6 from its own entry, index 6, even though it is built fifth.
			Common.setSelectedIndex( Common.selectedChoices[ 6 ], 
					choiceButtons[ 6 ] );
		}
	
		{
			BorderTextView radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchDefaultOption );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					80, 410 );
			addView( radioText, lp );			
			
			// Group 5 is built last and placed at the bottom row, 410, with the same three-column
			// layout as groups 1 and 2.
			choiceButtons[ 5 ] = new ImageView[ 3 ];
		
			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( 
								RClassReader.drawable.choice_2 ) );
			
				choiceButtons[ 5 ][ 0 ] = new ImageView( context );
				choiceButtons[ 5 ][ 0 ].setImageDrawable( sld );
				choiceButtons[ 5 ][ 0 ].setOnClickListener(
						new PlayerSearchSlot5Option0ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						52, 407 );
				addView( choiceButtons[ 5 ][ 0 ], lp );			
			}
		
			radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchGroup1Option1 );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					148, 410 );
			addView( radioText, lp );			

			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( 
								RClassReader.drawable.choice_2 ) );
		
				choiceButtons[ 5 ][ 1 ] = new ImageView( context );
				choiceButtons[ 5 ][ 1 ].setImageDrawable( sld );
				choiceButtons[ 5 ][ 1 ].setOnClickListener(
						new PlayerSearchSlot5Option1ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						120, 407 );
				addView( choiceButtons[ 5 ][ 1 ], lp );			
			}
		
			radioText = new BorderTextView( context, 3, 0, 0xFFD88B );
			radioText.setTextSize( 16 );
			radioText.setText( AndroidText.searchGroup1Option2 );
			lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					208, 410 );
			addView( radioText, lp );			

			{
				sld = new StateListDrawable();
				sld.addState( View.ENABLED_SELECTED_STATE_SET,
						context.getResources().getDrawable(
								RClassReader.drawable.choice_2_1 ) );
				sld.addState( View.ENABLED_STATE_SET,
						context.getResources().getDrawable( 
								RClassReader.drawable.choice_2 ) );
		
				choiceButtons[ 5 ][ 2 ] = new ImageView( context );
				choiceButtons[ 5 ][ 2 ].setImageDrawable( sld );
				choiceButtons[ 5 ][ 2 ].setOnClickListener(
						new PlayerSearchSlot5Option2ClickListener( this ) );
		
				lp = new AbsoluteLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						180, 407 );
				addView( choiceButtons[ 5 ][ 2 ], lp );			
			}

			// This seeds group 5. Each entry of Common.selectedChoices is read exactly once per
			// construction, for indexes 0 to 6.
			Common.setSelectedIndex( Common.selectedChoices[ 5 ], 
					choiceButtons[ 5 ] );
		}

		BorderTextView exitText = new BorderTextView( context, 3, 0, 0xFFFFFF );
		exitText.setTextSize( 16 );
		// The search caption is placed relative to ViewDraw.screenHeight, not at a fixed y, so it
		// follows the screen's bottom edge. For a height of 480 it lands at y 438.
		exitText.setText( AndroidText.searchButtonPrefix + AndroidText.searchSuffix );
		lp = new AbsoluteLayout.LayoutParams( 
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT,
				198,
				ViewDraw.screenHeight - 42 );
		addView( exitText, lp ); 

		{	
			sld = new StateListDrawable();
			// The pressed entry must come before the plain enabled one, for the same first-match
			// reason as the choice buttons. Without that order, the pressed image would never
			// show.
			sld.addState( View.PRESSED_ENABLED_STATE_SET,
					context.getResources().getDrawable(
							RClassReader.drawable.icon_exchangesearch_2 ) );
			sld.addState( View.ENABLED_STATE_SET,
					context.getResources().getDrawable(
							RClassReader.drawable.icon_exchangesearch_1 ) );
			
			imageView = new ImageView( context );
	
			imageView.setImageDrawable( sld );
			// The search button's click is handled by its own listener, also given this view. Any
			// work done with the stored choices is decided there.
			imageView.setOnClickListener( new PlayerSearchCsClickListener( this ) ); 
			// The icon sits 11 pixels higher than its caption (screenHeight minus 53 against minus
			// 42) and to the right of it at x 264. For a height of 480 that puts it at y 427.
			lp = new AbsoluteLayout.LayoutParams( 
					LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT, 
					264, 
					ViewDraw.screenHeight - 53 );
			addView( imageView, lp );
		}

	}
	
	/**
	 * This records a choice in the static Common.selectedChoices without needing an instance. It
	 * does not touch any buttons already on screen, so a visible form only shows the new value
	 * after it is built again.
	 */
	public static void setChoice( int index, byte value )
	{
		// The index is checked before Common.choiceOptions[index] is read, and the ||
		// short-circuits, so a bad index returns early instead of throwing. A rejected call
		// changes nothing and reports nothing.
		if ( index < 0 || index >= Common.selectedChoices.length ||  
			 value < 0 ||value > Common.choiceOptions[ index ].length )
			 return;
		
		// A byte is stored, and this is the value the constructor later passes to
		// Common.setSelectedIndex for this group.
		Common.selectedChoices[ index ] = value;
	}
	
	@Override
	public final void release()
	{
		// Only the references to the button arrays are dropped. The buttons stay attached as
		// children of the layout, and any code that reads choiceButtons after this call gets null.
		choiceButtons = null;
	}
	
	/**
	 * Nothing is rebuilt on reload; the form's state lives in the child views and the static
	 * choice array.
	 */
	@Override
	public final void reload()
	{
		
	}

	/**
	 * There is nothing to do per update, because the buttons change only through their click
	 * listeners.
	 */
	@Override
	public final void onUpdate()
	{
		
	}
	
	/**
	 * No custom drawing is done; every visible element is a child view added in the constructor.
	 */
	@Override
	public final void draw( Canvas canvas, int alpha, int id, Paint paint )
	{

	}

}
