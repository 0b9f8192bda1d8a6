/*
 * Builds an absolutely positioned screen for one Player: layout 29 lets points move between six
 * attributes, and layout 49 shows growth rates and two action buttons. The constructor copies
 * stats from the Player into parallel six-slot arrays, then builds one of the two panels. Each
 * plus or minus tap goes through OnClickHandler, which edits those arrays, writes the step to the
 * Player at once through applyEvent and rebuilds the stat shape with updatePolygon. draw() paints
 * the shape and the player sprite each frame. revertChanges undoes an unconfirmed session and is
 * also called by release(); confirm and auto-assign queue a summary dialog on
 * MainView.messageHandler.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Item;
import game.android.main.MainView;
import game.android.main.Player;
import game.android.main.Skill;
import game.android.main.ViewDraw;
import game.android.main.World;

public class InfoBase extends MMO2LayOut{
	
	/**
	 * Number of free points the last auto-assign spent, stored just before they are applied. It is
	 * static, so every instance shares one value and it outlives the view.
	 */
	public static int lastSpent = 0;

	/**
	 * Header backgrounds decoded once, when the class loads, from MainActivity.res, so that field
	 * must be set before the class is first used. draw() stretches bgSmall across the full width
	 * for layout 29 and bgLarge for layout 49.
	 */
	private static final Bitmap bgLarge,bgSmall;
	/**
	 * Overlays that draw() paints over the grow-panel buttons when they have no enabled image.
	 * ViewDraw.buttonStyle 0 picks buttonBitmap; any other value picks buttonBitmapAlt.
	 */
	private static final Bitmap buttonBitmap;
	private static final Bitmap buttonBitmapAlt;

	/**
	 * Six row labels for indices 0 to 5, used as the tappable attribute names in both panels. The
	 * order here is the row order, not the order of the resource numbers.
	 */
	public static String[] attrNames;

	static
	{
		bgLarge = BitmapFactory.decodeResource(MainActivity.res, R.drawable.bg_8_top);
		bgSmall = BitmapFactory.decodeResource(MainActivity.res, R.drawable.bg_8_top_1);
		buttonBitmap = BitmapFactory.decodeResource(MainActivity.res, R.drawable.but_2w_0_1);
		buttonBitmapAlt = BitmapFactory.decodeResource(MainActivity.res, R.drawable.but_2w_0);

		attrNames=new String[6];
		attrNames[0]=Common.getString(R.string.ATTRIBUTE_734);
		attrNames[1]=Common.getString(R.string.ATTRIBUTE_735);
		attrNames[2]=Common.getString(R.string.ATTRIBUTE_739);
		attrNames[3]=Common.getString(R.string.ATTRIBUTE_738);
		attrNames[4]=Common.getString(R.string.ATTRIBUTE_737);
		attrNames[5]=Common.getString(R.string.ATTRIBUTE_736); 
	}
	
	/**
	 * One listener for the tip labels, the plus and minus buttons, the buff links and the bottom
	 * buttons, dispatched on the view id. Nothing happens unless World.handleTouch reports the
	 * touch as processed. Ids 1000-1005, 1100-1105 and 1200-1205 carry the row index as the id
	 * minus the base, so these bands only work with six rows.
	 */
	final class OnClickHandler implements View.OnClickListener
	{
		@Override
		public final void onClick(View v) {
			if(v!=null){
				int id= v.getId();
				boolean processed=World.handleTouch(v,null);
				if(processed)
				{				
					// An auto-assign answered No gives its points back to the player (dialog 281
					// in PlayerInfoView), so an unchanged session takes the player's free points.
					if(isUnchanged())
					{
						// Both counters are set together, so isUnchanged stays true after the
						// refresh and the next tap still starts a fresh session.
						freePoints=originalFreePoints=player.getStat((byte)79);
						if(pointsView!=null)
							pointsView.setText(""+freePoints);
					}
					if(id==2102)
					{
						// Ids 2102 and 2103 are the two buff links; each shows the text
						// buildTimerText builds for buff 1 or buff 2.
						String message = InfoBase.this.buildTimerText(1);
						MainView.showMessageView(Common.getString(R.string.TIPS), message);
					}
					else if(id==2103)
					{
						String message = InfoBase.this.buildTimerText(2);
						MainView.showMessageView(Common.getString(R.string.TIPS), message);
					}
					else if (id == 2108) {
						// Id 2108 is the image laid over the buff area. It joins the texts of the
						// buffs the player has, one line apart, so a player with only buff B gets
						// just that text.
						StringBuffer buf = new StringBuffer();
						if (player.hasBuffA()) {
							buf.append(buildTimerText(1));
							buf.append("\n");
						}
						if (player.hasBuffB()) {
							buf.append(buildTimerText(2));
						}
						
						MainView.showMessageView(Common.getString(R.string.TIPS), buf.toString());
					}

					else if(id==2104)    //confirm button
					{
						// While World has a pending state, confirm only clears it; the summary
						// dialog needs a later tap.
						if(World.hasPending())
						{
							World.clearPending();
						}
						else
						{
							InfoBase infoBase = InfoBase.this;
							Common.playSound(1);

							// An untouched session queues no dialog; only the sound plays.
							if(!infoBase.isUnchanged())
							{
								Context context = MainView.appContext;
								String title = AndroidText.infoTitle;
								StringBuffer message = new StringBuffer();
								// Only an adding session (mode 0) gets the confirm header and the
								// remaining-points line. A removing session goes straight to the
								// stat rows.
								if(infoBase.mode == 0)
								{
									message.append(AndroidText.confirmAllotText);
									message.append("\n");
									message.append(AndroidText.remainPointsLabel+infoBase.freePoints);
								}
								message.append("\n");
								// Walks every named attribute plus two extra rows. The extra rows
								// compare the values of stat keys 2 and 3 saved at construction
								// with the live ones. Other rows compare the strings captured at
								// construction with fresh ones, both parsed to int with 0 for text
								// that will not parse. Only changed rows are written, as
								// name:old->new, with the new value blue when it rose and red when
								// it fell. For example, 20 raised to 23 prints name:20->23 with 23
								// in blue.
								for(int i=0;i<Common.attributeNames.length+2;i++)
								{
									String statName = "";
									int[] oldstat;
									int[] newstat;

									if(i==Common.attributeNames.length)
									{
										statName = Common.getString(R.string.ATTRIBUTE_732);
										oldstat = new int[]{infoBase.extraValue1};
										newstat = new int[]{infoBase.player.getStat((byte)2)};
									}
									else if(i==Common.attributeNames.length+1)
									{
										statName = Common.getString(R.string.ATTRIBUTE_733);
										oldstat = new int[]{infoBase.extraValue2};
										newstat = new int[]{infoBase.player.getStat((byte)3)};
									}
									else
									{
										statName = Common.attributeNames[i];
										oldstat = new int[]{Common.parseInt(infoBase.playerStatNames[i], 0)};
										// statValues is fetched again for each row, so it reflects
										// the applyEvent calls already made on the Player.
										infoBase.statValues = Common.getAttributeValues(infoBase.player);
										newstat = new int[]{Common.parseInt(infoBase.statValues[i], 0)};
									}

									int dis = (newstat[0]-oldstat[0]);
									if(dis!=0)
									{
										String color = "#FF0000";
										if(dis>0)
											color = "#3366FF";

										message.append(statName);
										message.append(":");
										message.append(oldstat[0]);
										message.append("->");
										message.append(Common.colorText(newstat[0]+"",color));
										message.append("\n");
									}
								}

								// The dialog is built with type 33 and handed to the UI as message
								// 27 on MainView.messageHandler, with PlayerInfoView.instance as
								// its user data. A null result from newItemMessage queues nothing.
								MessageView messageView= MessageView.newItemMessage(context, (short)33,title, message.toString(), null, 0);

								if (messageView != null)
								{
									messageView.setUserData(PlayerInfoView.instance);
									Message msg = MainView.messageHandler.obtainMessage(27,messageView);
									MainView.messageHandler.sendMessage(msg);
								}

							}

						}
					}
					else if(id==2105)  //modify pet name
					{
						Common.hideSoftKeyboard();
						MainView mainView =MainActivity.mainView;

						// The current pet name, coloured red, is put into the rename prompt; the
						// type 255 dialog is posted with mainView as its user data.
						String message = Common.getString(R.string.PET_CHANGE_NAME_INFO, new Object[]{Common.colorText(Common.getString(Common.petNameId), 0xff0000)});
							MessageView content0 = MessageView.newItemMessage(MainView.appContext, (short)255, AndroidText.infoTitle,message, null, 0);

							if (content0 != null)
							{
								content0.setUserData(mainView);
								Message msg = MainView.messageHandler.obtainMessage(27,content0);
								MainView.messageHandler.sendMessage(msg);
							}

					}
					
					else if(id==2106)
					{
						Common.playSound(1);
						Player player = World.localPlayer;
						
						// With no item of type 46570 in the bag, a type 553 notice is queued and
						// the handler returns. Otherwise a type 554 confirmation is queued with
						// 46570 in itemTag.
						if(player.bag.findItemByType(46570)==null)
						{
							Context context = MainView.appContext;
							MessageView content0= MessageView.newItemMessage(context, (short)553,Common.getString(R.string.TIPS), AndroidText.noStatueTip, null, 0);

							if (content0 != null)
							{
								content0.setUserData(MainActivity.mainView);
								Message msg = MainView.messageHandler.obtainMessage(27,content0);
								MainView.messageHandler.sendMessage(msg);
							}
							return;
						}
						
						MessageView content0= MessageView.newItemMessage(MainView.appContext, (short)554,AndroidText.infoTitle, AndroidText.useStatueConfirm, null, 0);

						if (content0 != null)
						{
							content0.setUserData(MainActivity.mainView);
							content0.itemTag=46570;
							Message msg = MainView.messageHandler.obtainMessage(27,content0);
							MainView.messageHandler.sendMessage(msg);
						}
						
					}
					
					else if(id>=1000 && id<1000+6)  //show the attribute tip popup
					{
						 Object tag=v.getTag();
						 
						 if(null!=tag && tag.equals(id))
						 {
						 }
						 
						 int nIndex = id;
						 InfoBase infoBase = InfoBase.this;
						
						 if(nIndex >=0)
						 {
							 // Each tip tap builds a new popupLayout and adds it to this view. The
							 // previous popup is removed by onInterceptTouchEvent when the down
							 // event of the tap lands outside it, which happens before this click
							 // runs.
							 infoBase.popupLayout = new LinearLayout(MainView.appContext);
							 infoBase.popupLayout.setOrientation(LinearLayout.VERTICAL);

							 int []location = new int[]{0,0};
							 v.getLocationOnScreen(location);
							 int viewHeight = v.getHeight();
							 int leftPos=location[0];
							 int bottomPos=location[1];
							 // The popup is a fixed 200 pixels wide and a third of popupMaxHeight
							 // tall, which is two ninths of the screen height. On an 800-pixel
							 // screen popupMaxHeight is 533 and the popup is 177 pixels tall.
							 int panelHeight=infoBase.popupMaxHeight * 1 / 3;

							 // The popup goes above the label while World has a pending state, or
							 // when the label's top is below the screen's vertical centre. In that
							 // case it uses nine_ui_bg_5 and scales from its bottom edge.
							 // Otherwise it goes under the label with nine_ui_bg_6 and grows from
							 // its top.
							 if(World.hasPending())
							 {
								 //show above the view
								 infoBase.popupLayout.setBackgroundResource(R.drawable.nine_ui_bg_5);
								 bottomPos=bottomPos - panelHeight;
								 animateScale(infoBase.popupLayout,1.0f);
							 }
							 else if(location[1] > ViewDraw.centerY)
							 {
								 //show above the view
								 infoBase.popupLayout.setBackgroundResource(R.drawable.nine_ui_bg_5);
								 bottomPos=bottomPos - panelHeight;
								 animateScale(infoBase.popupLayout,1.0f);
							 }
							 else
							 {
								 //show below the view
								 infoBase.popupLayout.setBackgroundResource(R.drawable.nine_ui_bg_6);
								 bottomPos=bottomPos+viewHeight;
								 animateScale(infoBase.popupLayout,0.0f);
							 }

							 // Position comes from the label's on-screen location. x is the
							 // label's left edge; y is either the label's top minus the popup
							 // height or the label's bottom.
							 infoBase.layoutParams = new AbsoluteLayout.LayoutParams(200, (int) panelHeight, (int)leftPos, (int) bottomPos);
							 infoBase.addView(infoBase.popupLayout,infoBase.layoutParams);

							ScrollView popupScrollView= new ScrollView(MainActivity.mainContext);
							popupScrollView.setVerticalScrollBarEnabled(false);
							popupScrollView.setHorizontalScrollBarEnabled(false);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					                LinearLayout.LayoutParams.FILL_PARENT,
					                LinearLayout.LayoutParams.FILL_PARENT);
							params.setMargins(8, 0, 0, 0);
							infoBase.popupLayout.addView(popupScrollView,params);

							 TextView text = new TextView(MainActivity.mainContext);
							 // The tip text is entry id minus 1000 of addPointInfo, turned into
							 // HTML by Common.toHtml, so addPointInfo must hold at least six
							 // entries.
							 text.setText(Html.fromHtml(Common.toHtml(infoBase.addPointInfo[id-1000])));
							 text.setTextColor(Color.BLACK);
							 text.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.textSizeTiny);
							 
							 popupScrollView.addView(text);
							 
						 }
					}
					else if(id>=1100 && id<1100+6)   //minus button
					{
						InfoBase infoBase = InfoBase.this;
						Common.playSound(1);
						
						// The row index is the id minus 1100. Id 1103, for example, selects row 3,
						// which toPlayerKey maps to stat key 8.
						infoBase.selectedIndex = v.getId() - 1100;
						//nothing changed yet: start removing points
						if(infoBase.isUnchanged())
						{
							// The reset tip shows on every minus tap that starts a session, and
							// the removal below still runs in the same tap.
							String message = AndroidText.resetPointsTip;
							MainView.showMessageView(Common.getString(R.string.TIPS), message);
							infoBase.mode=1;
						}
						
						byte playerId = toPlayerKey(infoBase.selectedIndex);
						
						// A removal first needs World.checkRequirement(Common.pointCost) to pass;
						// on refusal the handler returns with every array untouched. It then needs
						// remainStats for the row above zero. It lowers curStats and pendingAdd,
						// gives one free point back through stat key 79, and calls
						// applyPositiveEffect with the cost. For a row with base 30 and minimum
						// 20, remainStats starts at 10, so ten taps bring the value to 20 and
						// raise freePoints by 10.
						if(infoBase.mode==1)
						{
							int[] cost = Common.pointCost;
							if(!World.checkRequirement(cost))
							{
								MainActivity.mainView.showNotEnoughMoneyDialog();
								return;
							}
							
							if(infoBase.remainStats[infoBase.selectedIndex]>0)
							{
								infoBase.curStats[infoBase.selectedIndex]--;
								infoBase.valueViews[infoBase.selectedIndex].setTextColor(Color.RED);
								infoBase.valueViews[infoBase.selectedIndex].setText(""+infoBase.curStats[infoBase.selectedIndex]);
								
								infoBase.freePoints++;
								infoBase.pointsView.setText(""+infoBase.freePoints);
								
								infoBase.remainStats[infoBase.selectedIndex]--;
								infoBase.allocViews[infoBase.selectedIndex].setText(""+infoBase.remainStats[infoBase.selectedIndex]);
								
								infoBase.pendingAdd[infoBase.selectedIndex]--;
								infoBase.seekBars[infoBase.selectedIndex].setValue(infoBase.pendingAdd[infoBase.selectedIndex]);
								
								infoBase.player.applyEvent(playerId, -1);
								infoBase.player.applyEvent((byte)79, 1);
								infoBase.player.applyPositiveEffect(cost);
								
								infoBase.updatePolygon();
							}
						}
						
						// In an adding session, minus only takes back points this session added;
						// with pendingAdd at 0 nothing happens. currentMin drops with the value
						// because adds raised it. The value returns to the plain brown colour when
						// the last added point is taken back and stays green otherwise.
						if(infoBase.mode==0)
						{
							if(infoBase.pendingAdd[infoBase.selectedIndex]>0)
							{
								infoBase.pendingAdd[infoBase.selectedIndex]--;
								
								infoBase.currentMin[infoBase.selectedIndex]--;
								infoBase.baseValueViews[infoBase.selectedIndex].setText(""+infoBase.currentMin[infoBase.selectedIndex]);
								
								infoBase.curStats[infoBase.selectedIndex]--;
								
								if(infoBase.pendingAdd[infoBase.selectedIndex]==0)
								{
									infoBase.valueViews[infoBase.selectedIndex].setTextColor(Color.rgb(65,53,37));
								}else
								{
									infoBase.valueViews[infoBase.selectedIndex].setTextColor(Color.GREEN);
								}
								
								infoBase.valueViews[infoBase.selectedIndex].setText(""+infoBase.curStats[infoBase.selectedIndex]);
								infoBase.freePoints++;
								infoBase.pointsView.setText(""+infoBase.freePoints);
								
								infoBase.seekBars[infoBase.selectedIndex].setValue(infoBase.pendingAdd[infoBase.selectedIndex]);
								
								infoBase.player.applyEvent(playerId, -1);
								infoBase.player.applyEvent((byte)79, 1);
								
								infoBase.updatePolygon();
							}
						}
						
					}
					else if(id>=1200 && id<1200+6) //plus button
					{
						InfoBase infoBase = InfoBase.this;
						Common.playSound(1);
						// The row index is the id minus 1200.
						infoBase.selectedIndex = v.getId() - 1200;
						
						if(infoBase.isUnchanged())
						{
							//nothing changed yet: start adding points
							infoBase.mode=0;
						}
						
						byte playerId = toPlayerKey(infoBase.selectedIndex);

						// In a removing session, plus only restores points this session removed,
						// so it needs pendingAdd below zero. It raises remainStats again, takes
						// one free point back and calls applyNegativeEffect with Common.pointCost,
						// the counterpart of the minus tap's applyPositiveEffect.
						if(infoBase.mode==1)
						{
							if(infoBase.pendingAdd[infoBase.selectedIndex]<0)
							{
								infoBase.pendingAdd[infoBase.selectedIndex]++;
								
								infoBase.curStats[infoBase.selectedIndex]++;
								
								if(infoBase.pendingAdd[infoBase.selectedIndex]==0)
								{
									infoBase.valueViews[infoBase.selectedIndex].setTextColor(Color.rgb(65,53,37));
									
								}else
								{
									infoBase.valueViews[infoBase.selectedIndex].setTextColor(Color.RED);
								}
								
								infoBase.remainStats[infoBase.selectedIndex]++;
								infoBase.allocViews[infoBase.selectedIndex].setText(""+infoBase.remainStats[infoBase.selectedIndex]);

								infoBase.valueViews[infoBase.selectedIndex].setText(""+infoBase.curStats[infoBase.selectedIndex]);
								
								infoBase.freePoints--;
								infoBase.pointsView.setText(""+infoBase.freePoints);
								
								infoBase.seekBars[infoBase.selectedIndex].setValue(infoBase.pendingAdd[infoBase.selectedIndex]);
								
								infoBase.player.applyEvent(playerId, 1);
								infoBase.player.applyEvent((byte)79, -1);
								infoBase.player.applyNegativeEffect(Common.pointCost);
								
								infoBase.updatePolygon();
							}
						}
						
						// In an adding session, each plus moves one free point into the row while
						// any remain. curStats, currentMin and pendingAdd rise by one and
						// freePoints falls by one; the row's stat key rises and key 79 falls. Each
						// branch of this handler keeps freePoints equal to originalFreePoints
						// minus the sum of pendingAdd.
						if(infoBase.mode==0)
						{
							if(infoBase.freePoints>0)
							{
								infoBase.currentMin[infoBase.selectedIndex]++;
								
								infoBase.baseValueViews[infoBase.selectedIndex].setText(""+infoBase.currentMin[infoBase.selectedIndex]);


								infoBase.curStats[infoBase.selectedIndex]++;
								
								infoBase.valueViews[infoBase.selectedIndex].setTextColor(Color.GREEN);
								infoBase.valueViews[infoBase.selectedIndex].setText(""+infoBase.curStats[infoBase.selectedIndex]);
								
								infoBase.freePoints--;
								infoBase.pointsView.setText(""+infoBase.freePoints);
								
								infoBase.pendingAdd[infoBase.selectedIndex]++;
								
								infoBase.seekBars[infoBase.selectedIndex].setValue(infoBase.pendingAdd[infoBase.selectedIndex]);
								infoBase.player.applyEvent(playerId, 1);
								infoBase.player.applyEvent((byte)79, -1);
								
								infoBase.updatePolygon();
							}
						}
					}
					else if(id==2107)
					{
						// Like confirm, auto-assign only clears a pending World state when one
						// exists.
						if(World.hasPending())
						{
							World.clearPending();
						}
						else
						{
							InfoBase infoBase = InfoBase.this;
							// Any manual session is undone first, so freePoints is back at
							// originalFreePoints before the whole count is spent.
							infoBase.revertChanges();
							Common.playSound(1);

							if(infoBase.freePoints!=0)
							{
								Player player = World.localPlayer;
								// cp ends as the stat key of the entry whose element matches
								// player.elementId. With no match it holds the key of the last
								// entry, and with no config it stays -1. An entry without a colon
								// ends the handler at once, after the session has already been
								// reverted. For a config of 3:5,7:9 and an elementId of 7, cp and
								// MainView.selectedIndex3 both become 9.
								int cp=-1;

								// entries are "elementId:statKey", separated by commas
								if(World.autoAddConfig!=null)
								{
									String[] items = Common.splitString(World.autoAddConfig, ",");
									for(int i=0;i<items.length;i++)
									{
										String[] parts = Common.splitString(items[i],":");
										if(parts.length<2)
											return;
										int pid=Common.parseInt(parts[0],0);
										int spid = Common.parseInt(parts[1],0);
										cp=spid;
										if(player.elementId==pid)
										{
											MainView.selectedIndex3 = spid;
											break;
										}
									}
								}

								// All free points go to stat key cp in one applyEvent and leave
								// key 79. Both point counters drop to zero, so isUnchanged stays
								// true and a later revertChanges has nothing to undo.
								lastSpent = infoBase.freePoints;
								
								infoBase.player.applyEvent((byte)cp, infoBase.freePoints);
								infoBase.player.applyEvent((byte)79, -infoBase.freePoints);
								infoBase.freePoints = 0;
								infoBase.originalFreePoints = 0;
								infoBase.pointsView.setText(""+infoBase.freePoints);
								infoBase.updatePolygon();

								Context context = MainView.appContext;
								String title = AndroidText.infoTitle;
								StringBuffer message = new StringBuffer();
								message.append(AndroidText.confirmAllotText);
								message.append("\n");
								// The remaining count is written as a literal 0 because every
								// point was just spent.
								message.append(AndroidText.remainPointsLabel+"0");
								message.append("\n");
								for(int i=0;i<Common.attributeNames.length+2;i++)
								{
									String statName = "";
									int[] oldstat;
									int[] newstat;

									if(i==Common.attributeNames.length)
									{
										statName = Common.getString(R.string.ATTRIBUTE_732);
										oldstat = new int[]{infoBase.extraValue1};
										newstat = new int[]{infoBase.player.getStat((byte)2)};
									}
									else if(i==Common.attributeNames.length+1)
									{
										statName = Common.getString(R.string.ATTRIBUTE_733);
										oldstat = new int[]{infoBase.extraValue2};
										newstat = new int[]{infoBase.player.getStat((byte)3)};
									}
									else
									{
										statName = Common.attributeNames[i];
										oldstat = new int[]{Common.parseInt(infoBase.playerStatNames[i], 0)};
										infoBase.statValues = Common.getAttributeValues(infoBase.player);
										newstat = new int[]{Common.parseInt(infoBase.statValues[i], 0)};
									}

									int dis = (newstat[0]-oldstat[0]);
									if(dis!=0)
									{
										String color = "#FF0000";
										if(dis>0)
											color = "#3366FF";

										message.append(statName);
										message.append(":");
										message.append(oldstat[0]);
										message.append("->");
										message.append(Common.colorText(newstat[0]+"",color));
										message.append("\n");
									}
								}

								// Type 281 is queued with PlayerInfoView.instance as its user
								// data. The stat rows above are built the same way as for confirm.
								MessageView content0 =MessageView.newItemMessage(context, (short)281,title, message.toString(), null, 0);

								if (content0 != null)
								{
									content0.setUserData(PlayerInfoView.instance);
									Message msg = MainView.messageHandler.obtainMessage(27,content0);
									MainView.messageHandler.sendMessage(msg);
								}
							}

						}
					}
				}
			}
		}
	}
	
	/**
	 * Per-row widgets, indexed 0 to 5 and filled only by buildInfoPanel. In layout 49 they stay
	 * null, which revertChanges allows for by checking valueViews and pointsView.
	 */
	SeekBar_MMO2[] seekBars;
	TextView[] valueViews;
	TextView[] allocViews;
	TextView[] baseValueViews;
	TextView pointsView;

	public int[] baseStats = null; // player stats values
	public int[] pendingAdd = null; // points added (mode 0) or removed (mode 1) per attribute
	/**
	 * Floor for each row: baseStats minus a paired stat key (4 with 34, 5 with 35, 9 with 37, 8
	 * with 36, 7 with 39, 6 with 38).
	 */
	public int[] minStats = null;
	/**
	 * Displayed value per row. Every branch of the click handler keeps curStats[t] equal to
	 * baseStats[t] plus pendingAdd[t], and updatePolygon draws from it.
	 */
	public int[] curStats = null;
	public int[] rangeStats = null; // baseStats minus minStats
	/**
	 * How many more points a removing session may take from each row. It starts at rangeStats and
	 * falls by one with each removal.
	 */
	public int[] remainStats = null;
	/**
	 * Minimum shown for each row. It starts at minStats and, in an adding session, rises with each
	 * added point.
	 */
	public int[] currentMin = null;
	/**
	 * Unspent points shown in pointsView, read from stat key 79.
	 */
	public int freePoints = 0;
	/**
	 * freePoints at the start of the session; isUnchanged and revertChanges compare against it.
	 */
	public int originalFreePoints=0;
	/**
	 * Row of the last plus or minus tap; -1 before any tap.
	 */
	public int selectedIndex=-1;
	LinearLayout popupLayout = null;
	/**
	 * Two thirds of the screen height, fixed at construction; the tip popup uses a third of it.
	 */
	int popupMaxHeight = ViewDraw.screenHeight*2/3;
	/**
	 * Outline of the six-sided stat shape, rebuilt in place by updatePolygon. polyDrawable is
	 * built over this same Path object, so the next draw shows the new outline.
	 */
	Path statPath = new Path();
	/**
	 * Spacing and top margin for the header text rows, in 320-wide design units.
	 */
	int rowGap = 20;
	int topOffset = 60;
	Bitmap hpIcon = null;
	Bitmap mpIcon = null;
	Bitmap expIcon = null;
	/**
	 * Scratch layout parameters reused by most addView calls, so each use assigns it just before
	 * adding.
	 */
	private AbsoluteLayout.LayoutParams layoutParams = null;
	/**
	 * Tip text per row, loaded from R.array.ADD_POINT_INFO with &lt; turned back into <. In layout
	 * 49 each entry also gets a growth line.
	 */
	String[] addPointInfo=null;
	// 0: adding points, 1: removing points, -1: not chosen yet
	int mode = -1;
	OnClickHandler clickHandler = new OnClickHandler();
	Context context;
	public Player player;
	Paint paint;
	/**
	 * Six vertex positions, x then y, in the 108 by 91 coordinate space of the PathShape.
	 */
	public int[][] polyPoints;
	public int savedCount;
	/**
	 * Attribute strings captured at construction; the confirm and auto-assign summaries use them
	 * as the before values.
	 */
	String[] playerStatNames;
	/**
	 * Fresh attribute strings, fetched again for each summary row.
	 */
	String[] statValues;
	int imageRes;
	/**
	 * Values of stat keys 2 and 3 at construction, used as the before values of the two extra
	 * summary rows.
	 */
	int extraValue1, extraValue2;
	/**
	 * Growth rates for the six rows, set only when kind is 49.
	 */
	int[] growValues;
	/**
	 * Reference to this view, cleared by release(); onInterceptTouchEvent removes the popup only
	 * while it is set.
	 */
	InfoBase selfRef;
	/**
	 * Largest radius and centre of the stat shape, in the PathShape's 108 by 91 space.
	 */
	int scale, cx, cy;
	private ShapeDrawable polyDrawable;


	/**
	 * Reads every stat into the session arrays before building any view, because buildInfoPanel
	 * reads rangeStats, curStats and freePoints, and buildGrowPanel reads growValues. The Player
	 * must not be null. A null context falls back to MainActivity.mainContext.
	 */
	public InfoBase(Context context,short kind,Player player)
	{
		
		super(context,kind);

		this.context=context;

		if(this.context==null)
			this.context = MainActivity.mainContext;
		
		this.player=player;
		paint=new Paint();

		freePoints=this.player.getStat((byte)79);
		originalFreePoints=this.player.getStat((byte)79);
		baseStats = new int[]{this.player.getStat((byte)4),this.player.getStat((byte)5),this.player.getStat((byte)9),
				this.player.getStat((byte)8),this.player.getStat((byte)7),this.player.getStat((byte)6)};

		pendingAdd = new int[6];
		curStats = new int[6];

		// Example: a row with stat key 4 at 30 and key 34 at 10 gets a minimum of 20, a range of
		// 10 and 10 removable points.
		minStats=new int[]{this.player.getStat((byte)4)-this.player.getStat((byte)34),this.player.getStat((byte)5)-this.player.getStat((byte)35),this.player.getStat((byte)9)-this.player.getStat((byte)37),
				this.player.getStat((byte)8)-this.player.getStat((byte)36),this.player.getStat((byte)7)-this.player.getStat((byte)39),this.player.getStat((byte)6)-this.player.getStat((byte)38)};

		rangeStats = new int[6];
		remainStats=new int[6];
		currentMin = new int[6];
		polyPoints = new int[6][2];
		savedCount=this.player.savedCount;
		playerStatNames = Common.getAttributeValues(this.player);
	
		// Start of a session: nothing pending, every value at its base, each row able to give up
		// its whole range, and every minimum at its floor.
		for(int t=0;t<6;t++)
		{
			pendingAdd[t]=0;
			curStats[t]=baseStats[t];
			rangeStats[t]=baseStats[t]-minStats[t];
			remainStats[t]=rangeStats[t];
			currentMin[t]=minStats[t];
		}
		
		extraValue1 = this.player.getStat((byte)2);
		extraValue2 = this.player.getStat((byte)3);
		this.mode=-1;
		
		// growValues is filled only for kind 49; buildGrowPanel reads it when building the tip
		// texts and the rate column.
		if(kind==49)
		{
			growValues = new int[]{this.player.growRate1,this.player.growRate2,this.player.growRate3,this.player.growRate4,this.player.growRate5, this.player.growRate6};
		}
		
		selfRef=this;

		hpIcon = ViewDraw.loadBitmap(this.context, R.drawable.hp_4);
		mpIcon = ViewDraw.loadBitmap(this.context, R.drawable.mp_4);
		expIcon = ViewDraw.loadBitmap(this.context, R.drawable.exp_3);

			ImageView imageBg1=new ImageView(this.context);
			imageBg1.setBackgroundResource(R.drawable.bg_i_bar);

			// The bar strip sits at 198 design units for layout 29 and 226 for layout 49.
			// Positions here use a 320-wide design space scaled by screenWidth/320, so at a
			// 640-pixel width 198 becomes 396.
			if(layoutId==29)
			{
				layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth*(313))/320, (ViewDraw.screenWidth*(28))/320,
						ViewDraw.screenWidth*(3)/320, (ViewDraw.screenWidth*(198))/320);
			}
			else if(layoutId==49) {
				layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth * (313)) / 320, (ViewDraw.screenWidth * (28)) / 320,
						ViewDraw.screenWidth * (3) / 320, (ViewDraw.screenWidth * (226)) / 320);
			}
			addView(imageBg1,layoutParams);
		
		
			ImageView imageBg2=new ImageView(this.context);
			imageBg2.setBackgroundResource(R.drawable.list_2_1);
			// This background runs from 460 units down to the bottom of the screen and is added
			// only for layout 49.
			layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth*(312))/320, ViewDraw.screenHeight - ViewDraw.screenWidth*(460)/320,
					ViewDraw.screenWidth*(3)/320, (ViewDraw.screenWidth*(460))/320);
			if(layoutId!=29 && layoutId==49)
			{
				addView(imageBg2,layoutParams);
			}

		// The six labels are set around the stat shape in three rows of two.
		BorderTextView label1=new BorderTextView(this.context,4,0,0xffffff);
		label1.setText(Common.getString(R.string.ATTRIBUTE_734));
		label1.setTextSize(Common.labelTextSize);
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*(40)/320, ViewDraw.screenWidth*(60)/320);
		addView(label1,layoutParams);
		
		BorderTextView label2=new BorderTextView(this.context,4,0,0xffffff);
		label2.setText(Common.getString(R.string.ATTRIBUTE_736));
		label2.setTextSize(Common.labelTextSize);
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*(110)/320, ViewDraw.screenWidth*(60)/320);
		addView(label2,layoutParams);
	
		BorderTextView label3=new BorderTextView(this.context,4,0,0xffffff);
		label3.setText(Common.getString(R.string.ATTRIBUTE_735));
		label3.setTextSize(Common.labelTextSize);
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*(10)/320, ViewDraw.screenWidth*(110)/320);
		addView(label3,layoutParams);
	
		BorderTextView label4=new BorderTextView(this.context,4,0,0xffffff);
		
		label4.setText(Common.getString(R.string.ATTRIBUTE_737));
		label4.setTextSize(Common.labelTextSize);
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*(140)/320, ViewDraw.screenWidth*(110)/320);
		addView(label4,layoutParams);

		BorderTextView label5=new BorderTextView(this.context,4,0,0xffffff);
		label5.setText(Common.getString(R.string.ATTRIBUTE_739));
		label5.setTextSize(Common.labelTextSize);
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*(40)/320, ViewDraw.screenWidth*(160)/320);
		addView(label5,layoutParams);
	
		BorderTextView label6=new BorderTextView(this.context,4,0,0xffffff);
		
		label6.setText(Common.getString(R.string.ATTRIBUTE_738));
		label6.setTextSize(Common.labelTextSize);
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*(110)/320, ViewDraw.screenWidth*(160)/320);
		addView(label6,layoutParams);

		
		TextView label7=new TextView(this.context);
		label7.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeNormal);

		label7.setTextColor(Color.rgb(151,1,0));
		String data = Common.getString(R.string.NAME)	+":<b>"	+ this.player.name+"</b>";

		// For the viewer's own Player the name is shown alone, bold and underlined, and tapping it
		// opens the rename dialog through id 2105.
		if(this.player.isSelf())
		{
			data="<b><u>"+this.player.name+"</u></b>";
			label7.setId(2105);
			label7.setOnClickListener(clickHandler);
		}
		
		label7.getPaint().setFakeBoldText(true);
		label7.setSingleLine();
		label7.setText(Html.fromHtml(data));
		
		// editIcon and the name share the same top-left corner. The icon is added first, so the
		// name is drawn over it. The icon gets an image and a click target only in layout 49 for
		// the viewer's own Player.
		layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth*(120))/320, (ViewDraw.screenWidth*(20))/320, ViewDraw.screenWidth*(180)/320, (ViewDraw.screenWidth*(topOffset))/320);
		ImageView editIcon= new ImageView(this.context);
		if(layoutId==49 && this.player.isSelf())
		{
			editIcon.setId(2105);
			editIcon.setOnClickListener(clickHandler);

			editIcon.setBackgroundResource(R.drawable.ipad_but_edit_1);
		}
		addView(editIcon,layoutParams);
	
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*(180)/320, (ViewDraw.screenWidth*(topOffset))/320);
		addView(label7,layoutParams);

		TextView label71=new TextView(this.context);
		label71.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeNormal);
		label71.setSingleLine();
		label71.setText(Html.fromHtml(" <font color='#451C1D'> id :</font> <font color='#970100'>"+this.player.modelId +"</font>"));
		
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*(180)/320, (ViewDraw.screenWidth*(topOffset+rowGap))/320);
		if(layoutId==29)
			addView(label71,layoutParams);
		
		label71=new TextView(this.context);
		label71.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeNormal);
		// The figure shown beside the ATTRIBUTE_740 label is player.kind cast to int.
		String level = (int)this.player.kind +"";
		label71.setText(Html.fromHtml(" <font color='#451C1D'>"+ Common.getString(R.string.ATTRIBUTE_740)+":</font> <font color='#970100'>   "+ level+"</font>"));
		
		if(layoutId==29)
			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*(180)/320, (ViewDraw.screenWidth*(topOffset+2*rowGap))/320);
		else if(layoutId==49)
			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*(180)/320, (int)(ViewDraw.screenWidth*(90))/320);

		addView(label71,layoutParams);
		
		if(layoutId ==49)
		{
			// The scrolling note appears in layout 49 for the viewer's own Player when
			// World.localPlayer.kind is below that of its linkedModel. A repeat limit of -1 keeps
			// the marquee running without end.
			if(this.player.isSelf() && World.localPlayer.kind < World.localPlayer.linkedModel.kind)
			{
				ScrollForeverTextView text = new ScrollForeverTextView(this.context);
				text.setTextColor(Color.rgb(151,1,0));
				text.setSingleLine();
				text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				text.setMarqueeRepeatLimit(-1);
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeNormal);
				String strText2 = Common.getString(R.string.PLAYER_LEVEL_LOWER_PET);
				text.setText(strText2);

				layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*(70)/320, -2, ViewDraw.screenWidth*(240)/320, (ViewDraw.screenWidth*(90))/320);
				addView(text,layoutParams);
			}
		}
		// The two panels are exclusive; any other layout id gets neither.
		if(layoutId==29)
			buildInfoPanel();
		else if(layoutId==49)
			this.buildGrowPanel();
		
		Common.hideSoftKeyboard();


		// The shape lives in a 108 by 91 box: cx at 54 is the horizontal middle and scale 54 is
		// the largest radius. cy multiplies cosFixed(60) by 58 and shifts right by 10, dividing by
		// 1024, the scale the code applies to cosFixed and sinFixed results. If cosFixed(60)
		// returns 512, cy is 29.
		scale =54;
		cx = 54;
		cy = (Common.cosFixed(60) * 58) >> 10;

		this.updatePolygon();

		// The drawable outlines the shared path with a 2-pixel, partly transparent white stroke.
		polyDrawable = new ShapeDrawable(new PathShape(statPath, 108,91));
		polyDrawable.getPaint().setStyle(Paint.Style.STROKE);
		polyDrawable.getPaint().setColor(Color.argb(185, 255, 255, 255));
		polyDrawable.getPaint().setStrokeWidth(2);
	}
	
	/**
	 * Grows the view from half to full size over 100 ms, pivoting on its left edge. The vertical
	 * pivot is a fraction of its height: 1.0 is the bottom, used when the popup opens above its
	 * label, and 0.0 is the top, used when it opens below.
	 */
	private static void animateScale(View v,float valF)
	{
		Animation animation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, valF);
		animation.setDuration(100 );
		v.startAnimation(animation);
	}

	/**
	 * Maps row index 0 to 5 to that row's Player stat key, in the same order as baseStats. An
	 * index outside that range throws ArrayIndexOutOfBoundsException.
	 */
	public static byte toPlayerKey(int statIndex) {
		byte[] array = {4,5,9,8,7,6};
		return array[statIndex];
	}

	/**
	 * Builds layout 49: pet details, two action buttons with their counters, and six read-only
	 * rows of value, range, minimum and growth rate inside a scroll view that starts at 253 units.
	 */
	private void buildGrowPanel()
	{
		TextView text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeNormal);
		text.setSingleLine();
		text.setText(Html.fromHtml(" <font color='#451C1D'>"+ AndroidText.petStatLabel +":</font> <font color='#970100'> "+ (int)player.subStat1+"</font>"));
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*(180)/320, ViewDraw.screenWidth*(110)/320);
		addView(text,layoutParams);
		
		text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeNormal);
		text.setSingleLine();		
		text.setText(Html.fromHtml(" <font color='#451C1D'>"+ Common.getString(R.string.TYPE2)+":</font> <font color='#970100'> "+ Skill.categoryName(player.jobClass)+"</font>"));
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*(180)/320, ViewDraw.screenWidth*(130)/320);
		addView(text,layoutParams);
		
		text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeNormal);
		text.setSingleLine();
		text.setText(Html.fromHtml(" <font color='#451C1D'>"+ Common.getString(R.string.PET_GRADE)+":</font> <font color='#970100'> "+Item.getGradeName(player.grade)+"</font>"));
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*(180)/320, ViewDraw.screenWidth*(150)/320);
		addView(text,layoutParams);
		
		ImageView button = new ImageView(context);
		StateListDrawable blackdrawable2 = new StateListDrawable();
		//set button states
		blackdrawable2.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_2w_1));

		// The pressed image is always set. The enabled image is set only for the viewer's own
		// Player with non-zero actionPoints, and otherwise draw() paints an overlay on the same 58
		// by 18 rectangle. The click listener is attached either way.
		if(player.isSelf() && player.actionPoints!=0)
		{
			blackdrawable2.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_2w_0));
		}
		
		button.setBackgroundDrawable(blackdrawable2);
		button.setAlpha(20);

		button.setOnClickListener(new InfoBaseHungerUseListener(this));
		
		layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth*(58))/320, (ViewDraw.screenWidth*(18))/320, ViewDraw.screenWidth*(25)/320, (ViewDraw.screenWidth*(197))/320);
		addView(button,layoutParams);

		text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeNormal);
		text.setSingleLine();
		text.setText(Html.fromHtml(" <font color='#451C1D'>"+ Common.getString(R.string.HUNGRY)+":</font>"));
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*(20)/320, ViewDraw.screenWidth*(180)/320);
		addView(text,layoutParams);
		
		ImageView button2 = new ImageView(context);
		StateListDrawable blackdrawable = new StateListDrawable();
		//set button states
		blackdrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_2w_1));
		
		// The second button follows the same rule, with levelPoints below
		// Player.getLevelCap(player.grade). draw() covers its 50 by 18 rectangle once the cap is
		// reached.
		if(player.isSelf() && player.levelPoints< Player.getLevelCap(player.grade) )
		{
			blackdrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_2w_0));
		}
		
		button2.setBackgroundDrawable(blackdrawable);
		button2.setAlpha(20);
		button2.setOnClickListener(new InfoBaseAgeUseListener(this));
		
		layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth*(50))/320, (ViewDraw.screenWidth*(18))/320, ViewDraw.screenWidth*(115)/320, (ViewDraw.screenWidth*(197))/320);
		addView(button2,layoutParams);		

		text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeNormal);
		text.setSingleLine();
		text.setText(Html.fromHtml(" <font color='#451C1D'>"+ Common.getString(R.string.AGE)+":</font>"));
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (ViewDraw.screenWidth*(110))/320, ViewDraw.screenWidth*(180)/320);
		addView(text,layoutParams);
		
		text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeNormal);
		text.setSingleLine();
		// Both counters read as current/maximum; the second uses the cap for the player's grade.
		text.setText(Html.fromHtml(" <font color='#970100'>"+ (int)player.actionPoints +"/"+ (int)player.maxActionPoints +"</font>"));
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*(30)/320, ViewDraw.screenWidth*(197)/320);
		addView(text,layoutParams);
		
		text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeNormal);
		text.setSingleLine();
		text.setText(Html.fromHtml(" <font color='#970100'>"+ (int)player.levelPoints +"/"+ (int)Player.getLevelCap(player.grade) +"</font>"));
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*(120)/320, (ViewDraw.screenWidth*(197))/320);
		addView(text,layoutParams);
		
		BorderTextView attr = new BorderTextView(context,4,0,0xffffff);
		attr.setText(Common.getString(R.string.ATTR));
		attr.setTextSize(Common.labelTextSize);
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (int)(ViewDraw.screenWidth*15)/320, (int)(ViewDraw.screenWidth*228)/320);
		addView(attr,layoutParams);

		attr = new BorderTextView(context,4,0,0xffffff);
		attr.setText(Common.getString(R.string.GROW_RATE));
		attr.setTextSize(Common.labelTextSize);
		// x is 320 minus the label's measured width minus 10, then scaled like the other design
		// units.
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (int)(ViewDraw.screenWidth*(320- attr.getTextWidth()-10))/320, (int)(ViewDraw.screenWidth*228)/320);
		addView(attr,layoutParams);		
		
		// The rows scroll inside a view that takes the rest of the screen below 253 units. They
		// are stacked in one inner AbsoluteLayout because a ScrollView holds a single child.
		int posY = (int)(253*ViewDraw.screenWidth)/320;
		ScrollView son = new ScrollView(context);
		son.setHorizontalScrollBarEnabled(false);
		son.setVerticalScrollBarEnabled(false);
		layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight - posY, 0, posY);
		addView(son, layoutParams);
		
		AbsoluteLayout sonLout = new AbsoluteLayout(context);
		son.addView(sonLout);
		
		 ImageView image;
		 TextView tv;
		
		 int startY=0;
		 
		 // The resource text escapes < as &lt;; replacing it restores real tags in the tip text.
		 addPointInfo = Common.getStringArray(R.array.ADD_POINT_INFO);
		 if(addPointInfo!=null)
		 {
			 	for(int _i=0;_i<addPointInfo.length;_i++)
			 	{
			 		addPointInfo[_i]=addPointInfo[_i].replaceAll("&lt;", "<");
			 	}
		 }
		 
		 // Each of the first six tips gets a growth line from R.string.GROW_INFO, with the row's
		 // rate passed twice. This needs growValues and at least six tip entries.
		 for(int idx=0;idx<6;idx++)
		 {
			 String strGrow = Common.getString(R.string.GROW_INFO,new Object[]{growValues[idx],growValues[idx]});
			 addPointInfo[idx]+="\n"+strGrow;
		 }
		 
		 for (int i = 0; i < 6; i++) {
			
			image = new ImageView(context);
			if(i%2==0)
			{
				imageRes = R.drawable.list_2_1;
			}
			else
			{
				imageRes = R.drawable.list_2_2;
			}
			image.setImageResource(imageRes);
			
			layoutParams = new AbsoluteLayout.LayoutParams(
					(ViewDraw.screenWidth*(312))/320, (ViewDraw.screenWidth*(36))/320, (ViewDraw.screenWidth*(3))/320, startY);
			sonLout.addView(image, layoutParams);
		
			
			tv = new TextView(context);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeSmall);
			tv.setTextColor(Color.rgb(57,29,17));
			String strText = "<u>"+attrNames[i]+"</u>";
			// These label ids, 0 to 5, differ from the 1000-based ids of the allocation panel.
			// Here the tip is opened by InfoBaseTipListener rather than OnClickHandler.
			tv.setId(i);
			tv.setText(Html.fromHtml(strText));
			tv.setOnClickListener(new InfoBaseTipListener(this));
			
				layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (ViewDraw.screenWidth*(15))/320, (int)(ViewDraw.screenWidth*10)/320 + startY);
			sonLout.addView(tv, layoutParams);
			
			//now show the value
			tv = new TextView(context);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeSmall);
			tv.setTextColor(Color.rgb(57,29,17));
			String value = (curStats[i])+"";
			paint.setTextSize(Common.measureTextSize);
			
				// The value is right-aligned at 120 units: its measured width plus 4 scaled units
				// is subtracted from that x.
				int width = ViewDraw.getTextWidth(value,paint)+(ViewDraw.screenWidth*(4))/320;
			tv.setText(Html.fromHtml(" <font color='#970100'>"+ value+"</font>"));
			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*(120)/320-width,  (int)(ViewDraw.screenWidth*10)/320 + startY);
			sonLout.addView(tv, layoutParams);
			
			tv = new TextView(context);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeTiny);
			tv.setTextColor(Color.rgb(57,29,17));
			
			// Shows remainStats and currentMin, which at this point still equal rangeStats and
			// minStats.
			tv.setText(Html.fromHtml("("+Common.getString(R.string.ORIGINAL)+" : "+remainStats[i]+" "+AndroidText.minValueLabel+" "+currentMin[i]+")"));
			layoutParams = new AbsoluteLayout.LayoutParams(-1, -2, ViewDraw.screenWidth*(120)/320,  (int)(ViewDraw.screenWidth*11)/320 + startY);
			sonLout.addView(tv, layoutParams);

			tv = new TextView(context);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeSmall);
			tv.setTextColor(Color.RED);

			// Without growth rates the loop stops after the first row's other texts, so rows 1 to
			// 5 are not built.
			if(growValues==null)
				break;
			tv.setText(Html.fromHtml(growValues[i]+"%"));
			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*(275)/320,  (int)(ViewDraw.screenWidth*10)/320 + startY);
			sonLout.addView(tv, layoutParams);
			 
			// Rows are 36 units apart, and each background is 36 units tall.
			startY+= (ViewDraw.screenWidth*(36))/320;
		 }

	}
	
	/**
	 * Builds layout 29: job and element texts, the free-point count, and six editable rows, each
	 * with minus and plus buttons, range, minimum, value and a slider. The buttons with ids 2107,
	 * 2106 and 2104 go below the rows.
	 */
	private void buildInfoPanel()
	{
		//also show player job
		Context context = this.context;
		TextView text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeNormal);		
		// Common.jobNames and Common.elementKeys are indexed directly by player.job and
		// player.elementId.
		String strText = " <font color='#970100'> "+Common.jobNames[player.job]+"</font>" ;
		text.setSingleLine();
		text.setText(Html.fromHtml(strText));
			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*(180)/320, ViewDraw.screenWidth*(topOffset+3*rowGap)/320);
		addView(text,layoutParams);
		
		context = this.context;
		text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeNormal);		
		strText = " <font color='#970100'> "+Common.getString(Common.elementKeys[player.elementId])+"</font>" ;
		text.setSingleLine();
		text.setText(Html.fromHtml(strText));
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (int)(ViewDraw.screenWidth*(240))/320, ViewDraw.screenWidth*(topOffset+3*rowGap)/320);
		addView(text,layoutParams);
		
		// the country labels and values below are built but not shown
		context = this.context;
		text = new TextView(context);
		text.setSingleLine();
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeNormal);
		text.setText(Html.fromHtml(" <font color='#451C1D'>"+Common.getString(R.string.COUNTRY)+":</font>"));
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, ViewDraw.screenWidth*(10)/320, ViewDraw.screenWidth*(180)/320);
		
		context = this.context;
		text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeNormal);
		text.setSingleLine();
		text.setText(Html.fromHtml(" <font color='#451C1D'>"+Common.getString(R.string.COUNTRY_RANK)+":</font>"));
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (int)(ViewDraw.screenWidth*(120))/320, ViewDraw.screenWidth*(180)/320);
		
		context = this.context;
		text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeNormal);
		text.setSingleLine();
		text.setText(Html.fromHtml(" <font color='#970100'>"+player.getStatText((byte)93)+"</font>"));
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (int)(ViewDraw.screenWidth*(20))/320, ViewDraw.screenWidth*(197)/320);
		
		context = this.context;
		text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeNormal);
		text.setSingleLine();
		text.setText(Html.fromHtml(" <font color='#970100'>"+player.getStatText((byte)94)+"</font>"));
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (int)(ViewDraw.screenWidth*(130))/320, ViewDraw.screenWidth*(197)/320);
		
	
		context = this.context;
		BorderTextView label7=new BorderTextView(context,4,0,0xffffff);
		label7.setTextSize(Common.labelTextSize);

		String data = Common.getString(R.string.NEW_INFOBASE_ATTRIBUTE_ALLOT);
		
		label7.setText(data);
		Paint paint = new Paint();
		paint.setTextSize(Common.labelTextSize);
		int width = ViewDraw.getTextWidth(data,paint);
		// The title is centred by taking half its measured width, scaled by screenWidth/320, from
		// centerX. pointsView sits 10 scaled units past the title's right half on the same line.
		int posX = ViewDraw.centerX-width/2*ViewDraw.screenWidth/320;
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, posX, ViewDraw.screenWidth*(202)/320);
		addView(label7,layoutParams);
		
		context = this.context;
		pointsView = new TextView(context);
		pointsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeSmall);
		pointsView.setTextColor(0xffffffff);
		String points = freePoints+"";
		pointsView.setText(Html.fromHtml(points));  
		pointsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeSmall);
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (width/2+10)*ViewDraw.screenWidth/320 + ViewDraw.centerX, ViewDraw.screenWidth*(202)/320);
		addView(pointsView,layoutParams);
		
		int offset= ViewDraw.screenWidth*(228)/320;
		
		seekBars = new SeekBar_MMO2[6];
		valueViews = new TextView[6];
		allocViews = new TextView[6];
		baseValueViews = new TextView[6];
		
		context = this.context;
		ScrollView scrollView = new ScrollView(context);
		scrollView.setId(2100);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);

		layoutParams = new AbsoluteLayout.LayoutParams(
				ViewDraw.screenWidth, ViewDraw.screenHeight-offset, 0, offset);
		addView(scrollView, layoutParams);
		
		
		context = this.context;
		AbsoluteLayout sonLout = new AbsoluteLayout(context);
		sonLout.setId(2101);
		scrollView.addView(sonLout);	

		// A clickable image with id 2108 covers the buff area whenever either buff is active, so
		// one tap shows both timers.
		if(player.hasBuffA()||player.hasBuffB())
		{
			ImageView image;
			context = this.context;
			image = new ImageView(context);
			image.setId(2108);
			image.setOnClickListener(clickHandler);
			
			layoutParams = new AbsoluteLayout.LayoutParams(
					(ViewDraw.centerX*ViewDraw.screenWidth)/320, ViewDraw.screenHeight/4,
					(ViewDraw.screenWidth*(3))/320, (ViewDraw.screenWidth*(60))/320);
			addView(image,layoutParams);
		}

		if(player.hasBuffA())
		{
			ImageView image;
			context = this.context;
			image = new ImageView(context);
			image.setImageResource(R.drawable.list_2_2);
			image.setImageResource(R.drawable.buff_medic);
			layoutParams = new AbsoluteLayout.LayoutParams(
					(int)(ViewDraw.screenWidth*(24))/320, (int)(ViewDraw.screenWidth*(18))/320,
					(int)(ViewDraw.screenWidth*(3))/320, (int)(ViewDraw.screenWidth*(60))/320);
			addView(image,layoutParams);

			context = this.context;
			TextView tv = new TextView(context);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeSmall);
			tv.setTextColor(Color.rgb(57,29,17));
	
			strText = "<u>"+AndroidText.medicBuffLabel+Common.colorText("("+Common.getString(R.string.VIEW)+")",0xff0000)+"</u>";
			
			tv.setText(Html.fromHtml(strText));
			tv.setId(2102);
			tv.setOnClickListener(clickHandler);
				layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (int)(ViewDraw.screenWidth*15)/320, (int)(ViewDraw.screenWidth*7)/320 );
		}

		if(player.hasBuffB())
		{
			ImageView image;
			context = this.context;
			image = new ImageView(context);
			image.setImageResource(R.drawable.list_2_2);
			image.setImageResource(R.drawable.buff_exp);
			layoutParams = new AbsoluteLayout.LayoutParams(
					(int)(ViewDraw.screenWidth*(34))/320, (int)(ViewDraw.screenWidth*(15))/320,
					(int)(ViewDraw.screenWidth*(3))/320, (int)(ViewDraw.screenWidth*(80))/320);
			this.addView(image,layoutParams);

			//exp
			context = this.context;
			TextView tv = new TextView(context);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeSmall);
			tv.setTextColor(Color.rgb(57,29,17));
			strText = "<u>"+AndroidText.expBuffLabel+Common.colorText("("+Common.getString(R.string.VIEW)+")",0xff0000)+"</u>";
			
			tv.setText(Html.fromHtml(strText));
			tv.setId(2103);
			tv.setOnClickListener(clickHandler);
			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (int)(ViewDraw.screenWidth*15)/320, (int)(ViewDraw.screenWidth*7)/320);
		}

		addPointInfo = Common.getStringArray(R.array.ADD_POINT_INFO);
		 if(addPointInfo!=null)
		 {
			 	for(int i=0;i<addPointInfo.length;i++){
			 		addPointInfo[i]=addPointInfo[i].replaceAll("&lt;", "<");
			 	}
		 }
		 
		 // Images 88 and 89, each with its own listener, are added only when World has a pending
		 // state at build time.
		 if(World.hasPending())
		 {
			ImageView image;
			context = this.context;
			image = new ImageView(context);

			image.setId(88);
			image.setOnClickListener(new InfoBaseRefreshListener(this));
			layoutParams = new AbsoluteLayout.LayoutParams(
					(int)(ViewDraw.screenWidth*(38))/320, (int)(ViewDraw.screenWidth*(230))/320,
					(int)(ViewDraw.screenWidth*(10))/320, (int)(ViewDraw.screenWidth*(230))/320);

			addView(image,layoutParams);

			//reload
			context = this.context;
			image = new ImageView(context);

			image.setId(89);
			image.setOnClickListener(new InfoBaseReloadListener(this));
			
			layoutParams = new AbsoluteLayout.LayoutParams(
					(int)(ViewDraw.screenWidth*(120))/320, (int)(ViewDraw.screenWidth*(30))/320,
					ViewDraw.centerX-(int)(ViewDraw.screenWidth*(50))/320, (int)(ViewDraw.screenWidth*(200))/320);

			addView(image,layoutParams);
		 }

		// row offset in 320-wide units
		int posY = 0;
		// Each row's ids fall in three bands: label 1000+idx (also stored as its tag), minus
		// 1100+idx and plus 1200+idx. OnClickHandler recovers the row from these.
		for (int idx = 0; idx < 6; idx++) {
			//background image
			context = this.context;
			ImageView image;
			image = new ImageView(context);
			if(idx%2==0)
				imageRes = R.drawable.list_2_1;
			else
				imageRes = R.drawable.list_2_2;
			image.setImageResource(imageRes);
			layoutParams = new AbsoluteLayout.LayoutParams(
					(ViewDraw.screenWidth*(312))/320, (ViewDraw.screenWidth*(36))/320, (ViewDraw.screenWidth*(3))/320,  (ViewDraw.screenWidth*(posY))/320);

			sonLout.addView(image, layoutParams);

			context = this.context;
			TextView tv = new TextView(context);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeSmall);
			tv.setTextColor(Color.rgb(57,29,17));
			strText = "<u>"+attrNames[idx]+"</u>";
			tv.setText(Html.fromHtml(strText));

			tv.setId(idx+1000);
			tv.setTag(idx+1000);
			tv.setOnClickListener(this.clickHandler);

			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (ViewDraw.screenWidth*(15))/320, (int)(ViewDraw.screenWidth*(posY+7))/320 );
			sonLout.addView(tv, layoutParams);

			//now the minus button
			context = this.context;
			Button_MMO2 box = new Button_MMO2(context);
			StateListDrawable blackdrawable = new StateListDrawable();
			//set button states
			blackdrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.dec_1_2));
			blackdrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.dec_1_1));
			box.setBackgroundDrawable(blackdrawable);
			box.setId(idx+1100);
			box.setOnClickListener(this.clickHandler);

			layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth*(22))/320, (ViewDraw.screenWidth*(22))/320, (ViewDraw.screenWidth*(66))/320, (int)(ViewDraw.screenWidth*(posY+10))/320);
			sonLout.addView(box,layoutParams);

			//now the add button
			context = this.context;
			box = new Button_MMO2(context);
			blackdrawable = new StateListDrawable();
			//set button states
			blackdrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.add_1_2));
			blackdrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.add_1_1));
			box.setBackgroundDrawable(blackdrawable);

			box.setId(idx+1200);

			box.setOnClickListener(this.clickHandler);

			layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth*(22))/320, (ViewDraw.screenWidth*(22))/320, (ViewDraw.screenWidth*(233))/320, (int)(ViewDraw.screenWidth*(posY+10))/320);
			sonLout.addView(box,layoutParams);

			context = this.context;
			TextView tv2 = new TextView(context);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeLarge);
			tv2.setTextColor(Color.rgb(65,53,37));
			// The range label and figure, then the minimum label and figure, run left to right
			// from 112 units. Each x adds the previous text's width, measured at
			// measureTextSizeLarge, plus 4 scaled units.
			strText = AndroidText.rangeValueLabel;

			this.paint.setTextSize(Common.measureTextSizeLarge);
				int baseWidth = ViewDraw.getTextWidth(strText, this.paint)+(ViewDraw.screenWidth*(4))/320;

			tv2.setText(Html.fromHtml("<b>"+strText+"</b>"));
			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (ViewDraw.screenWidth*(112))/320, (int)(ViewDraw.screenWidth*(posY+2))/320);
			sonLout.addView(tv2, layoutParams);

			context = this.context;
			allocViews[idx] = new TextView(context);
			allocViews[idx].setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeLarge);
			allocViews[idx].setTextColor(Color.rgb(65,53,37));
			// allocViews starts at rangeStats, equal to remainStats at this point; minus and plus
			// taps rewrite it from remainStats.
			String strValue = rangeStats[idx]+"";
			allocViews[idx].setText(strValue);
			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (ViewDraw.screenWidth*(112))/320+baseWidth, (int)(ViewDraw.screenWidth*(posY+2))/320);
			sonLout.addView(allocViews[idx], layoutParams);

				int valueWidth = ViewDraw.getTextWidth(strValue, this.paint)+(ViewDraw.screenWidth*(4))/320+baseWidth;

			context = this.context;
			TextView tv3 = new TextView(context);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeLarge);
			tv3.setTextColor(Color.rgb(65,53,37));
			strText = AndroidText.minValueLabel;
			tv3.setText(Html.fromHtml("<b>"+strText+"</b>"));
			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (ViewDraw.screenWidth*(112))/320+valueWidth, (int)(ViewDraw.screenWidth*(posY+2))/320);
			sonLout.addView(tv3, layoutParams);

				valueWidth = valueWidth + (ViewDraw.getTextWidth(strText, this.paint)+(ViewDraw.screenWidth*(4))/320);

			context = this.context;
			baseValueViews[idx] = new TextView(context);
			baseValueViews[idx].setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeLarge);
			baseValueViews[idx].setTextColor(Color.rgb(65,53,37));
			strValue = currentMin[idx]+"";
			baseValueViews[idx].setText(strValue);
			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, valueWidth+(ViewDraw.screenWidth*(112))/320, (int)(ViewDraw.screenWidth*(posY+2))/320);
			sonLout.addView(baseValueViews[idx], layoutParams);

			context = this.context;
			valueViews[idx] = new TextView(context);
			valueViews[idx].setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.textSizeSmall);
			valueViews[idx].setTextColor(Color.rgb(65,53,37));
			strValue = curStats[idx]+"";
			valueViews[idx].setText(Html.fromHtml(strValue));
			layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, (ViewDraw.screenWidth*(275))/320, (int)(ViewDraw.screenWidth*(posY+8))/320);
			sonLout.addView(valueViews[idx], layoutParams);

			// The slider gets freePoints as its total and the row's range as its progress, each
			// raised to 1 when zero. With no free points and a range of 5 it gets 1 and 5. Every
			// plus or minus tap later sets its value to pendingAdd.
			int total = freePoints;
			int progress = rangeStats[idx];

			if(total==0)
				total=1;
			if(progress==0)
				progress=1;

			context = this.context;
			seekBars[idx] = new SeekBar_MMO2(context,total,progress);
			seekBars[idx].setId(idx);
			seekBars[idx].setTrackDrawable(getResources().getDrawable(R.drawable.slider_2_1));
			seekBars[idx].setCenterThumb(getResources().getDrawable(R.drawable.slider_5_4));

			seekBars[idx].setLeftThumb(getResources().getDrawable(R.drawable.slider_3_2));
			seekBars[idx].setRightThumb(getResources().getDrawable(R.drawable.slider_2_2));

			seekBars[idx].setOnSeekBarChangeListener(new StatSeekBarListener(this));

			layoutParams = new AbsoluteLayout.LayoutParams((ViewDraw.screenWidth*(130))/320, (ViewDraw.screenWidth*(22))/320, (ViewDraw.screenWidth*(95))/320, (int)(ViewDraw.screenWidth*(posY+17))/320);
			sonLout.addView(seekBars[idx],layoutParams);

			// After six rows posY is 216, which places the footer below.
			posY+=36;

		 }

		context = this.context;
		 
		ImageView box = new ImageView(context);
		box.setBackgroundResource(R.drawable.bg_17_2_top);
		
		// Footer: a 21-unit top strip right under the rows, at 228 + 216 = 444 units, a filler
		// down to the bottom, and a 19-unit strip pinned to the bottom edge.
		layoutParams = new AbsoluteLayout.LayoutParams((int)(ViewDraw.screenWidth),
				 (int)(ViewDraw.screenWidth*(21))/320, (int)(0), (int)(ViewDraw.screenWidth*(228+posY))/320);
		addView(box,layoutParams);

		context = this.context;
		box = new ImageView(context);
		box.setBackgroundResource(R.drawable.bg_17_2_butbg_content);
		
		layoutParams = new AbsoluteLayout.LayoutParams((int)(ViewDraw.screenWidth),
				 ViewDraw.screenHeight-(ViewDraw.screenWidth*(228+21+posY))/320, (int)(0), (int)(ViewDraw.screenWidth*(228+21+posY))/320);
		addView(box,layoutParams);

		context = this.context;
		box = new ImageView(context);
		box.setBackgroundResource(R.drawable.bg_17_2_bottom);
		
		layoutParams = new AbsoluteLayout.LayoutParams((int)(ViewDraw.screenWidth),
				(int)(ViewDraw.screenWidth*(19))/320, (int)(0), ViewDraw.screenHeight-(ViewDraw.screenWidth*(19))/320);
		addView(box,layoutParams);

		// vertically centered in the area below the rows
		int addTop = ((228 + posY) * ViewDraw.screenWidth / 320) + (ViewDraw.screenHeight - (228 + posY) * ViewDraw.screenWidth / 320 - (ViewDraw.screenWidth * 32 / 320)) / 2;
		// With a 320 by 480 screen and posY 216, the area starts at 444 and 480 - 444 - 32 = 4
		// units are left over. addTop is therefore 446, and the 32-unit buttons end at 478.
		context = this.context;
		Button_MMO2 button = new Button_MMO2(context);
		
		StateListDrawable blackdrawable = new StateListDrawable();
		// This button and confirm show but_2w_0 when there are no free points and but_22_1
		// otherwise. The choice is fixed at build time and does not follow later changes to
		// freePoints.
		if (freePoints == 0) {
			blackdrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_2w_0));
		} else {
			blackdrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_22_1));
		}
		
		blackdrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_22_2));
		
		
		button.setBackgroundDrawable(blackdrawable);
		button.setId(2107);
		button.setOnClickListener(clickHandler);
		
		posX = ViewDraw.centerX - (int)(ViewDraw.screenWidth*(45))/320;
		posY = addTop;
		
		layoutParams = new AbsoluteLayout.LayoutParams((int)(ViewDraw.screenWidth*(90))/320, (int)(ViewDraw.screenWidth*(32))/320,  posX,  (posY));
		// Button 2107 and its caption are added only when World.autoAddConfig is set.
		if(World.autoAddConfig!=null)
			addView(button,layoutParams);
		
		context = this.context;
		BorderTextView border = new BorderTextView(context,4,0,0xffffff);

		border.setText(AndroidText.autoAssignText);
		border.setTextSize(Common.buttonTextSize);	
		
		// The caption becomes AUTO_ADD_CP_1, replacing the autoAssignText set just above. It is
		// centred across the screen and vertically on the 32-unit button.
		String message = Common.getString(R.string.AUTO_ADD_CP_1);
		Paint textPaint = new Paint();
		textPaint.setTextSize(Common.buttonTextSize);
		width = ViewDraw.getTextWidth(message, textPaint);
		int height = ViewDraw.getTextHeight(message, textPaint);
		
		border.setText(message);
		posX = ViewDraw.centerX - width / 2;
		// Vertical centring adds half of the button height minus the text height to the button's
		// top.
		posY += ((int) (ViewDraw.screenWidth * (32) / 320) - height) / 2;
		layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, posX, posY);
		if(World.autoAddConfig!=null)
			addView(border, layoutParams);



		context = this.context;
		button = new Button_MMO2(context);
		
		blackdrawable = new StateListDrawable();
		
		blackdrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_22_2));

		blackdrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_22_1));
		
		button.setBackgroundDrawable(blackdrawable);
		button.setId(2106);
		button.setOnClickListener(clickHandler);
		
		width = (ViewDraw.screenWidth*(90))/320;
		height = (ViewDraw.screenWidth*(32))/320;
		// Button 2106 sits at a seventeenth of the screen width. Its caption is 26 units further
		// right, and the refresh icon sits at the button's left edge, half the caption's offset
		// down.
		posX = (int)(ViewDraw.screenWidth/17);
		posY = addTop;

		this.layoutParams = new AbsoluteLayout.LayoutParams(width, height, posX, posY);
		addView(button,layoutParams);
		
		context = this.context;
		border = new BorderTextView(context,4,0,0xffffff);
		border.setText(AndroidText.autoAssignText);
		border.setTextSize(Common.buttonTextSize);	
		
		message = AndroidText.autoAssignText;
		textPaint = new Paint();
		textPaint.setTextSize(Common.buttonTextSize);
		width = ViewDraw.getTextWidth(message, textPaint);
		height = ViewDraw.getTextHeight(message, textPaint);
		
		border.setText(message);
		int textOffset = ((int)(ViewDraw.screenWidth*(32))/320 - height)/2;
		posX = (int)(ViewDraw.screenWidth/17)+ (int) (ViewDraw.screenWidth * 26 / 320);
		posY = posY + textOffset;
		
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, posX, posY);
		addView(border,layoutParams);
		
		context = this.context;
		ImageView icon=new ImageView(context);
		icon.setBackgroundResource(R.drawable.icon_refesh3);
		width = (ViewDraw.screenWidth*(26))/320;
		height = (ViewDraw.screenWidth*(26))/320;
		posX = (int)(ViewDraw.screenWidth/17);
		posY = textOffset/2 + addTop;
		layoutParams = new AbsoluteLayout.LayoutParams(width, height, posX,  posY);
		addView(icon,layoutParams);
		
		//confirm button
		context = this.context;
		button = new Button_MMO2(context);
		
		blackdrawable = new StateListDrawable();
		if (freePoints == 0) {
			blackdrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_2w_0));
		} else {
			blackdrawable.addState(View.ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_22_1));
		}
			
		blackdrawable.addState(View.PRESSED_ENABLED_STATE_SET, getResources().getDrawable(R.drawable.but_22_2));
		
		button.setBackgroundDrawable(blackdrawable);
		button.setId(2104);

		button.setOnClickListener(clickHandler);
		
		width = (ViewDraw.screenWidth*(90))/320;
		height = (ViewDraw.screenWidth*(32))/320;
		// Confirm, id 2104, starts at two thirds of the screen width. Its caption is laid out like
		// the left button's, and the right_num icon shares the caption's top.
		posX =   (ViewDraw.screenWidth*10/ 15);
		
		posY = addTop;

		this.layoutParams = new AbsoluteLayout.LayoutParams(width, height, posX, posY);
		
		addView(button,layoutParams);
		
		context = this.context;
		border = new BorderTextView(context,4,0,0xffffff);
		border.setTextSize(Common.buttonTextSize);	

		message = AndroidText.confirmButtonText;
		textPaint = new Paint();
		textPaint.setTextSize(Common.buttonTextSize);
		width = ViewDraw.getTextWidth(message, textPaint);
		height = ViewDraw.getTextHeight(message, textPaint);
		
		border.setText(message);
		posX = (int)(ViewDraw.screenWidth*10/ 15)+ (int) (ViewDraw.screenWidth * 26 / 320);
		posY = posY + ((int)(ViewDraw.screenWidth*(32))/320 - height)/2;
		this.layoutParams = new AbsoluteLayout.LayoutParams(-2, -2, posX, posY);
		addView(border,layoutParams);

		context = this.context;
		icon=new ImageView(context);

		icon.setBackgroundResource(R.drawable.right_num);
		width = (ViewDraw.screenWidth*(21))/320;
		height = (ViewDraw.screenWidth*(18))/320;
		posX = (int)(ViewDraw.screenWidth*10/ 15);
		layoutParams = new AbsoluteLayout.LayoutParams(width, height, posX,  posY);
		
		addView(icon,layoutParams);
	}
	
	/**
	 * Returns true only when pendingAdd exists, every entry is zero and freePoints still equals
	 * originalFreePoints. It returns false at the first non-zero entry and also when pendingAdd is
	 * null. Plus and minus taps use it to choose the session's mode.
	 */
	final boolean isUnchanged() {
		boolean unchanged = false;
		if(this.pendingAdd!=null)
		{
			int len = this.pendingAdd.length;
			for(int t=0;t<len;t++)
			{
				if(this.pendingAdd[t]!=0)
					return unchanged;
			}
			
			if(this.freePoints==originalFreePoints)
				unchanged = true;
		}
		
		return unchanged;
	}
	
	//revert the changes
	private void revertChanges() {
			// Undoes the session on the player: each pendingAdd[t] is taken back from its stat
			// key, and the free-point difference from key 79. pendingAdd, freePoints, curStats,
			// remainStats, currentMin and the views are reset; mode keeps its value.
			for(int t=0;t<pendingAdd.length;t++)
			{
				player.applyEvent(toPlayerKey(t), -pendingAdd[t]);
				pendingAdd[t] =0;
				curStats[t]=baseStats[t];
				remainStats[t]=rangeStats[t];
				currentMin[t]=minStats[t];
				if(valueViews!=null)
				{
					valueViews[t].setTextColor(Color.rgb(65,53,37));
					valueViews[t].setText(""+curStats[t]);
					allocViews[t].setText(""+remainStats[t]);
					baseValueViews[t].setText(""+currentMin[t]);
					seekBars[t].setValue(pendingAdd[t]);
				}
			}

			// pails is the session's net change in free points. A removing session that freed 3
			// points gives 3: key 79 loses 3, and applyNegativeEffect gets the second cost entry
			// multiplied by 3. An adding session gives a negative pails, which returns points to
			// key 79 with no cost call.
			int pails=this.freePoints-this.originalFreePoints;

			player.applyEvent((byte)79, -pails);

			if(pails>0)
			{
				int[] value = new int[]{Common.pointCost[0],Common.pointCost[1]*pails};
				player.applyNegativeEffect(value);
			}
		
			freePoints=originalFreePoints;
			if(pointsView!=null)
				pointsView.setText(""+freePoints);
	}
	
	/**
	 * Sums pendingAdd over every row except _i. With pendingAdd 2,0,1,0,0,3 and _i 5 it returns 3.
	 */
	public final int sumPendingExcept(int _i) {
		int sum = 0;
		for(int t=0;t<6;t++)
		{
			if(t==_i)
				continue;
			
			sum+=pendingAdd[t];
		}
		
		return sum;
	}

	/**
	 * Rebuilds statPath from curStats. Each value is scaled against the largest, so the largest
	 * reaches radius 54; with values 10 and 20 the smaller gets 10*54/20 = 27. Vertex t sits at 30
	 * + 60t degrees, x being cx minus cos times radius and y being cy minus sin times radius, each
	 * shifted right by 10. max is raised to 1 when every value is zero, so the division stays
	 * defined.
	 */
	public final void updatePolygon()
	{
		statPath.reset();
		int max = curStats[0];
		for(int t=0;t<6;t++)
		{
			if(max < curStats[t])
				max = curStats[t];
		}
		
		if(max==0)
		{
			max=1;
		}
		
		for(int t=0;t<6;t++)
		{
			int value = curStats[t];
			int radius = value * scale / max;
			polyPoints[t][0] = cx - ((Common.cosFixed(30+(t*60)) * radius) >> 10);
			polyPoints[t][1] = cy - ((radius * Common.sinFixed(30+(t*60))) >> 10);
		}
		
		statPath.moveTo(polyPoints[0][0], polyPoints[0][1]);
        statPath.lineTo(polyPoints[1][0], polyPoints[1][1]);
        statPath.lineTo(polyPoints[2][0], polyPoints[2][1]);
        statPath.lineTo(polyPoints[3][0], polyPoints[3][1]);
        statPath.lineTo(polyPoints[4][0], polyPoints[4][1]);
        statPath.lineTo(polyPoints[5][0], polyPoints[5][1]);
        statPath.close();
	}

	/**
	 * Draws each frame: a header background and three bars for the layout, the disabled-button
	 * overlays in layout 49, then the stat shape and the sprite. The sprite advances one frame on
	 * every call, so its animation speed follows the draw rate.
	 */
	@Override
	public final void draw(Canvas canvas, int width, int height, Paint paint)
	{
		if(layoutId==29)
		{
			if(bgSmall!=null)
				canvas.drawBitmap(bgSmall,null,new Rect(0,(int)(ViewDraw.screenWidth*(48))/320,ViewDraw.screenWidth, (int)(ViewDraw.screenWidth*(203))/320), paint);

			// Each bar takes two stat keys, 11 with 80, 0 with 2, and 1 with 3, beside the
			// expIcon, hpIcon and mpIcon bitmaps.
			ViewDraw.drawBar(canvas,expIcon,player.getStat((byte)11), player.getStat((byte)80), (int)(ViewDraw.screenWidth*(213))/320, (int)(ViewDraw.screenWidth*(180))/320, 2);
			ViewDraw.drawBar(canvas,hpIcon,player.getStat((byte)0), player.getStat((byte)2), ((int)(ViewDraw.screenWidth*(213)))/320, (int)(ViewDraw.screenWidth*(152))/320, 2);
			ViewDraw.drawBar(canvas,mpIcon,player.getStat((byte)1), player.getStat((byte)3), ((int)(ViewDraw.screenWidth*(213)))/320, (int)(ViewDraw.screenWidth*(166))/320, 2);

		}
		else if(layoutId==49)
		{
			if(bgLarge!=null)
				canvas.drawBitmap(bgLarge,null,new Rect(0,(int)(ViewDraw.screenWidth*48)/320,ViewDraw.screenWidth, (int)(ViewDraw.screenWidth*(228))/320), paint);

			ViewDraw.drawBar(canvas,expIcon,player.getStat((byte)11), player.getStat((byte)80), ((int)(ViewDraw.screenWidth*(210)))/320, (int)(ViewDraw.screenWidth*(177))/320, 1);
			ViewDraw.drawBar(canvas,hpIcon,player.getStat((byte)0), player.getStat((byte)2), ((int)(ViewDraw.screenWidth*(210)))/320, (int)(ViewDraw.screenWidth*(192))/320, 1);
			ViewDraw.drawBar(canvas,mpIcon,player.getStat((byte)1), player.getStat((byte)3), ((int)(ViewDraw.screenWidth*(210)))/320, (int)(ViewDraw.screenWidth*(210))/320, 1);
		
			{
				// The overlays match the button rectangles from buildGrowPanel (25-83 and 115-165
				// across, 197-215 down). They are drawn only for the viewer's own Player, under
				// the same conditions that leave each button without an enabled image.
				if(player!=null && player.isSelf())
				{
					if(player.actionPoints==0 )
					{
						if(ViewDraw.buttonStyle==0)
						canvas.drawBitmap(buttonBitmap,null,new Rect((int)(ViewDraw.screenWidth*(25))/320, (int)(ViewDraw.screenWidth*(197))/320,(int)(ViewDraw.screenWidth*(83))/320, (int)(ViewDraw.screenWidth*(215))/320), paint);
						else
						{
							canvas.drawBitmap(buttonBitmapAlt,null,new Rect((int)(ViewDraw.screenWidth*(25))/320, (int)(ViewDraw.screenWidth*(197))/320,(int)(ViewDraw.screenWidth*(83))/320, (int)(ViewDraw.screenWidth*(215))/320), paint);
						}
					}
					if(player.levelPoints >= Player.getLevelCap(player.grade))
					{
						if(ViewDraw.buttonStyle==0)
						canvas.drawBitmap(buttonBitmap,null,new Rect((int)(ViewDraw.screenWidth*(115))/320,(int)(ViewDraw.screenWidth*(197))/320, (int)(ViewDraw.screenWidth*(165))/320, (int)(ViewDraw.screenWidth*(215))/320), paint);
						else
						{
							canvas.drawBitmap(buttonBitmapAlt,null,new Rect((int)(ViewDraw.screenWidth*(115))/320,(int)(ViewDraw.screenWidth*(197))/320, (int)(ViewDraw.screenWidth*(165))/320, (int)(ViewDraw.screenWidth*(215))/320), paint);
						}
					}
				}
			}
		}
		
		//draw the stat polygon
		polyDrawable.setBounds((int)(ViewDraw.screenWidth*(37))/320,(int)(ViewDraw.screenWidth*(73))/320,(int)(ViewDraw.screenWidth*(145))/320,(int)(ViewDraw.screenWidth*(164))/320);
		polyDrawable.draw(canvas);
		
		player.sprite.advanceFrame();
		player.sprite.draw(canvas, (int)(ViewDraw.screenWidth*(91))/320, (int)(ViewDraw.screenWidth*(148))/320, paint);
	}

	/**
	 * Returns the effect text, the whole minutes left and a hint for buff 1 or 2, and an empty
	 * string for any other id. Minutes are the remaining milliseconds divided by 60000 and
	 * truncated, then clamped at 0: 150000 ms left shows 2, and an expired buff shows 0.
	 */
	public final String buildTimerText(int buffID) {
		StringBuffer buf=new StringBuffer();
		String itemName ="";
		long value=0;
		String statName="";
		
		if(buffID==1)
		{
			itemName = Skill.formatEffect((byte)player.buffAType,player.buffAValue);
			value=(player.buffAUntil-System.currentTimeMillis())/(60*1000);
		}
		else if(buffID==2)
		{
			itemName = Skill.formatEffect((byte)player.buffBType,player.buffBValue);
			value=(player.buffBUntil-System.currentTimeMillis())/(60*1000);
		}
		else
			return "";
		
		if(0>value)
			value=0;
		
		buf.append(itemName+"\n");
		statName=AndroidText.remainTimeLabel;
		
		buf.append(statName+"\uff1a"+""+value+Common.getString(R.string.MIN)+"\n");
		buf.append(Common.colorText(AndroidText.buffHintText, 0xff6600)+"");
		
		return buf.toString();
	}

	@Override
	public final void onUpdate() {
		
	}

	@Override
	public final void reload() {
		
	}

	//close the popup when touching outside of it
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		// On each down event while a popup is open, a touch outside its on-screen rectangle
		// removes it. The event still goes through super, so the tap that closes a popup also
		// reaches the view under it, such as another row label that opens a new popup.
		int eventAction = event.getAction();
		
		if(popupLayout!=null && eventAction==MotionEvent.ACTION_DOWN)
		{
			int []location=new int[]{0,0};
			int []size=new int[]{0,0};

			popupLayout.getLocationOnScreen(location);
			size[0] = popupLayout.getWidth();
			size[1] = popupLayout.getHeight();

			float x=event.getRawX();
			float y = event.getRawY();
			if((x<location[0] || x>(location[0]+size[0])) || (y< location[1] || y>(location[1]+size[1])))
			{
				if(null!=selfRef && null!=popupLayout && selfRef instanceof ViewGroup)
				{
					selfRef.removeView(popupLayout);
					popupLayout=null;
				}
			}
		}

		return super.onInterceptTouchEvent(event);

	}
	
	@Override
	public final void release() {

		// Recycles the three icon bitmaps, so the view must not be drawn after release. Any
		// unconfirmed session is then reverted on the Player; a session already spent by
		// auto-assign leaves nothing to revert.
		hpIcon.recycle();
		mpIcon.recycle();
		expIcon.recycle();
		
		selfRef=null;
		
		// revertChanges runs after the icons are recycled; it touches only the arrays, the views
		// and the Player.
		revertChanges();
	}

}
