/*
 * Drives stat allocation on the info base through its seek bars, each identified by an id that
 * indexes the info base arrays. While a bar is dragged, accepted touches copy the progress to it
 * and refused ones snap it back to the pending amount. On release, the final progress is clamped,
 * stored in pendingAdd, and used to recompute the stat, its label and colour, the free points, the
 * player's stats and the polygon. Mode 0 adds points from the free pool; mode 1 returns points at
 * a price.
 */
package game.android.view;

import android.graphics.Color;
import android.widget.SeekBar;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

final class StatSeekBarListener implements SeekBar.OnSeekBarChangeListener {		
		final InfoBase infoBase;

		StatSeekBarListener(InfoBase instance)
		{
			super();
			infoBase = instance;
		}
		
		@Override
		public final void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// A refused touch puts the bar back at its pending amount, so the drag shows no
			// change.
			if (!World.handleTouch(seekBar,null))
			{
				infoBase.selectedIndex = seekBar.getId();
				infoBase.seekBars[infoBase.selectedIndex].setValue(infoBase.pendingAdd[infoBase.selectedIndex]);		
			}
			else
			{
				infoBase.selectedIndex = seekBar.getId();
				infoBase.seekBars[infoBase.selectedIndex].setProgress(progress);						
			}
		}

		@Override
		public final void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public final void onStopTrackingTouch(SeekBar seekBar) {
			int progress;
			Common.hideSoftKeyboard();
			if (!World.handleTouch(seekBar,null)) 
			{
				infoBase.selectedIndex = seekBar.getId();
				infoBase.seekBars[infoBase.selectedIndex].setValue(infoBase.pendingAdd[infoBase.selectedIndex]);	
				return;
			}
			
			// A bar id outside the seekBars range skips every update.
			if (infoBase.selectedIndex >= 0 && infoBase.selectedIndex <= infoBase.seekBars.length - 1)
			{
				progress = infoBase.seekBars[infoBase.selectedIndex].getProgress();
				// Mode is chosen only while isUnchanged holds: positive progress picks adding, and
				// negative shows a tip and picks returning; zero, or any progress once changes are
				// pending, keeps the previous mode.
				if (infoBase.isUnchanged())
				{
					if (progress > 0) //提升
					{
						infoBase.mode = 0;
					}
					else if (progress < 0) //退回
					{
						
						{
							String title = AndroidText.il;
							MainView.showMessageView(Common.getString(R.string.TIPS),title);
						}
						infoBase.mode = 1;
					}
				}  //狀態轉換
				
				byte key = InfoBase.toPlayerKey(infoBase.selectedIndex);
				
				if (infoBase.mode == 0)
				{
					int maxPointsAfterMinus;
					if (progress < 0) progress = 0;  // 不退回
					// Example: 10 original free points, 4 pending on other bars and progress 8
					// give -2, so progress drops to 6 and the free points end at 0.
					maxPointsAfterMinus = infoBase.originalFreePoints - infoBase.sumPendingExcept(infoBase.selectedIndex) - progress;
					
					if (maxPointsAfterMinus < 0) 
						progress = progress + maxPointsAfterMinus;					
					infoBase.seekBars[infoBase.selectedIndex].setValue(progress);			
					infoBase.pendingAdd[infoBase.selectedIndex] = progress; //增加的數值
					infoBase.currentMin[infoBase.selectedIndex] = infoBase.minStats[infoBase.selectedIndex] + progress; //最小值 + 增加值
					
					infoBase.baseValueViews[infoBase.selectedIndex].setText("" + infoBase.currentMin[infoBase.selectedIndex]);
					infoBase.curStats[infoBase.selectedIndex] = infoBase.currentMin[infoBase.selectedIndex] + infoBase.rangeStats[infoBase.selectedIndex];
					if (infoBase.pendingAdd[infoBase.selectedIndex] == 0 ) 
						infoBase.valueViews[infoBase.selectedIndex].setTextColor(Color.rgb(0x41, 0x35, 0x25));
					else
						infoBase.valueViews[infoBase.selectedIndex].setTextColor(Color.GREEN);							
					infoBase.valueViews[infoBase.selectedIndex].setText("" + infoBase.curStats[infoBase.selectedIndex]);
					
					infoBase.freePoints = infoBase.originalFreePoints - infoBase.sumPendingExcept(infoBase.selectedIndex) - progress;
					infoBase.pointsView.setText("" + infoBase.freePoints);
					
					infoBase.player.setStat(key, infoBase.curStats[infoBase.selectedIndex] - infoBase.minStats[infoBase.selectedIndex]);
					// Key 79 receives the new free point total after the chosen stat is written.
					infoBase.player.setStat((byte)(79), infoBase.freePoints);
					
					infoBase.updatePolygon();
				}
				
				if (infoBase.mode == 1)
				{
					if (progress > 0) 
						progress = 0;
					// Progress is kept between minus the stat's range and zero; for example, a
					// range of 5 and progress -7 give -5.
					if (progress < -infoBase.rangeStats[infoBase.selectedIndex]) 
						progress = -infoBase.rangeStats[infoBase.selectedIndex];	
					// returning points costs twice the returned amount; nothing is returned if the player cannot pay
					int[] price = new int[2];
					price[0]=15;
					price[1]=(-progress)*2;
					// When World.checkRequirement refuses the price, the not-enough-money dialog
					// opens and progress falls back to 0, so nothing is returned.
					if(!World.checkRequirement(price)){
						MainActivity.mainView.showNotEnoughMoneyDialog();
						progress=0;
					}
					infoBase.seekBars[infoBase.selectedIndex].setValue(progress);						
							
					
					infoBase.pendingAdd[infoBase.selectedIndex] = progress;
					infoBase.curStats[infoBase.selectedIndex] = infoBase.rangeStats[infoBase.selectedIndex] + progress + infoBase.minStats[infoBase.selectedIndex];
					if (infoBase.pendingAdd[infoBase.selectedIndex] == 0) 
						infoBase.valueViews[infoBase.selectedIndex].setTextColor(Color.rgb(0x41, 0x35, 0x25));
					else
						infoBase.valueViews[infoBase.selectedIndex].setTextColor(Color.RED);							
									
					infoBase.valueViews[infoBase.selectedIndex].setText("" + infoBase.curStats[infoBase.selectedIndex]);
					
					// Returned points add to the pool: with nothing pending elsewhere, progress -5
					// leaves freePoints five above originalFreePoints.
					infoBase.freePoints = infoBase.originalFreePoints - infoBase.sumPendingExcept(infoBase.selectedIndex) - progress;
					infoBase.pointsView.setText("" + infoBase.freePoints);
					
					infoBase.player.setStat(key, infoBase.curStats[infoBase.selectedIndex] - infoBase.minStats[infoBase.selectedIndex]);
					infoBase.player.setStat((byte)(79), infoBase.freePoints);
					
					int delta;
					infoBase.remainStats[infoBase.selectedIndex] = infoBase.curStats[infoBase.selectedIndex] - infoBase.minStats[infoBase.selectedIndex];
					infoBase.allocViews[infoBase.selectedIndex].setText("" + infoBase.remainStats[infoBase.selectedIndex]);
					
					infoBase.updatePolygon();								
							
					// Example: progress -5 with nothing else pending gives freePoints 5 above the
					// original, so delta is -5 and key 15 is set to savedCount minus 10.
					delta = - (infoBase.freePoints - infoBase.originalFreePoints);
					infoBase.player.setStat((byte)15, infoBase.savedCount + (delta * 2));
				}
			}
		}
	}
