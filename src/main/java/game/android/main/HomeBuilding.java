/*
 * Holds one home building's level, its upgrade costs in three currencies plus one item, and the
 * time left on a running upgrade. getInfoText builds a multi-line description: a title chosen by
 * kind, then either upgrade progress (when remainTime > 0) or the cost list for the next upgrade.
 * toString gives a one-line dump of the fields.
 */
package game.android.main;

import com.lakoo.empire.utility.RClassReader;

public class HomeBuilding
{
   public byte buildingId;
   public byte level;
   public int money1;
   public int money2;
   public int money3;
   public int minutes; //升级所需分钟数
   
   public String itemName;
   public int itemId;
   public int itemCount;

   public int kind;
   public int buffInterval;
   public int remainTime;
   
   /**
    * kind 1 selects the primary texts and every other kind selects the secondary texts. The header
    * shows level minus 1 whether or not an upgrade is running.
    */
   public final String getInfoText()
   {
       StringBuffer buffer = new StringBuffer();
       if (kind == 1)
       {
           if (remainTime > 0)
           {
               buffer.append(AndroidText.primaryBuildingTitle + "(" + ((int)level-1) + AndroidText.levelUnit + ")\n");
           }
           else
           {
               buffer.append(AndroidText.primaryBuildingTitle + "(" + ((int)level-1) + AndroidText.levelUnit + ")\n");
           }
           buffer.append(AndroidText.primaryBuildingInfo);    
       }
       else
       {
           if (remainTime > 0)
           {
               buffer.append(AndroidText.secondaryBuildingTitle + "(" + ((int)level-1)
                       + AndroidText.levelUnit + ")\n");
           }
           else
           {
               buffer.append(AndroidText.secondaryBuildingTitle + "(" + ((int)level-1)
                       + AndroidText.levelUnit + ")\n");
           }
           buffer.append(AndroidText.secondaryBuildingInfo);
       }

		if (remainTime > 0)
		{
		    // While remainTime is positive the text shows level minus 1 going to level, for
		    // example level 4 shows "3" then "->4". remainTime goes to Common.getTimeText, the
		    // same helper other classes call with seconds.
		    buffer.append((((int)level-1)+AndroidText.levelUnit+"->"+level+AndroidText.levelUnit+"\n"));

            if (kind == 1)
            {
               buffer.append(AndroidText.primaryUpgradingText);
            }
            else
            {
               buffer.append(AndroidText.secondaryUpgradingText);
            }           
            buffer.append(AndroidText.remainingTimeLabel+"("+
				        Common.getTimeText(remainTime)+")");		    
		}
		else
		{
		    // With no upgrade running it lists money1 to money3, the required item and its count,
		    // and the minutes an upgrade takes.
		    buffer.append(Common.getString(RClassReader.strings.UPGRADE_INFO)+"("+level+AndroidText.levelUnit+")");
            buffer.append(Common.getString(RClassReader.strings.BUILDCOST)+":\n");
            buffer.append(Common.getString(RClassReader.strings.MONEY1)+":"+money1+"\n");
           
            buffer.append(Common.getString(RClassReader.strings.MONEY2)+":"+money2+"\n");
            
            buffer.append(Common.getString(RClassReader.strings.MONEY3)+":"+ money3+"\n");           
            buffer.append(itemName + ":" + itemCount + "\n");
            buffer.append((AndroidText.upgradeTimeLabel)+minutes+Common.getString(RClassReader.strings.MIN)+"\n");
			buffer.append((AndroidText.upgradeHint));
		}

       return buffer.toString();
   }
   
   /**
    * kind, remainTime and itemName are not included.
    */
   @Override
   public String toString()
   {
       String str = "";
       str += "id=" + buildingId;
       str += " level=" + level;                  
       str += " reqTime(min)=" + minutes;                        
       str += " reqItemID=" + itemId;                        
       str += " reqItemCount=" + itemCount;                        
       str += " reqMoney1=" + money1;
       str += " reqMoney2=" + money2;
       str += " reqMoney3=" + money3;
       str += " buffInterval=" + buffInterval;
       return str;
   }

}
