/*
 * Holds static tables for the building and country panels and turns building upgrade records into
 * display text. buildingIds and buildingNames are parallel arrays that map a building type to its
 * name. getBuildingDescription finds a type there, looks up the record for the next level in the
 * buildings vector, and formats cost, time and prerequisite through formatTime and
 * formatBuildingInfo. All state is static and filled once by the static block, except buildings
 * and countryLevel, which nothing here assigns.
 */
package game.android.view;

import com.lakoo.empire.utility.RClassReader;

import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.FarmBuilding;

public class BuildingPanel 
{
  public static String[] panelLabels;
  public static byte[] buildingIds;
  public static Vector buildings;
  public static String[] buildingNames;
  public static byte maxLevel;
  /** Level of the player's country, stored with each new building list (MainView.updateEmpireView). */
  public static int countryLevel;
  byte mode = 0;
  
  /**
   * Runs once, on first use of the class, and calls Common.getString for every label at that
   * moment.
   */
  static 
  {
        // labels of the country information panel
        panelLabels = new String[] 
                  {
                  Common.getString(RClassReader.string.COUNTRY_KING), 
                  Common.getString(RClassReader.string.COUNTRY_POWER), 
                  Common.getString(RClassReader.string.COUNTRY_LEVEL), 
                  Common.getString(RClassReader.string.COUNTRY_PEOPLE_NUM), 
                  Common.getString(RClassReader.string.COUNTRY_AFFICHE), 
                  Common.getString(RClassReader.string.WAR_STAGE), 
                  AndroidText.invaderCountryLabel, 
                  Common.getString(RClassReader.string.ENEMY_COUNTRY), 
                  Common.getString(RClassReader.string.WAR_TIME), 
                  Common.getString(RClassReader.string.WAR_SERVER_ID), 
                  Common.getString(RClassReader.string.COUNTRY_TAX_RATE), 
                  Common.getString(RClassReader.string.COUNTRY_ENTER_PRICE), 
                  Common.getString(RClassReader.string.RANK_KNIGHT)+1,
                  Common.getString(RClassReader.string.RANK_KNIGHT)+2,
                  Common.getString(RClassReader.string.RANK_KNIGHT)+3,
                  Common.getString(RClassReader.string.RANK_KNIGHT)+4,
                  Common.getString(RClassReader.string.RANK_KNIGHT)+5,  //16
                  Common.getString(RClassReader.string.CREDIT), 
                  Common.getString(RClassReader.string.COUNTRY_MONEY1),
                  Common.getString(RClassReader.string.COUNTRY_MONEY2),
                  Common.getString(RClassReader.string.COUNTRY_MONEY3),
                  Common.getString(RClassReader.string.WOOD),
                  Common.getString(RClassReader.string.IRON),
                  Common.getString(RClassReader.string.ROCK),  //23
                  Common.getString(RClassReader.string.COUNTRY_WIN_COUNT), 
                  Common.getString(RClassReader.string.COUNTRY_LOSE_COUNT), 
                  Common.getString(RClassReader.string.COUNTRY_CREATER) 
                  };
        
        // Index i of buildingIds is the type whose name sits at index i of buildingNames, so both
        // arrays must keep the same 17-entry order. The types skip 61, 63, 67, 69 and 71.
        buildingIds = new byte[] {51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 62, 64, 65, 66, 68, 70, 72};
		buildingNames = new String[] 
           {
        		Common.getString(RClassReader.string.BULDING_NAME_51), 
        		Common.getString(RClassReader.string.BULDING_NAME_52), 
        		Common.getString(RClassReader.string.BULDING_NAME_53), 
        		Common.getString(RClassReader.string.BULDING_NAME_54), 
        		Common.getString(RClassReader.string.BULDING_NAME_55), 
        		Common.getString(RClassReader.string.BULDING_NAME_56), 
        		Common.getString(RClassReader.string.BULDING_NAME_57), 
        		Common.getString(RClassReader.string.BULDING_NAME_58), 
        		Common.getString(RClassReader.string.BULDING_NAME_59),
        		Common.getString(RClassReader.string.BULDING_NAME_60),
        		Common.getString(RClassReader.string.BULDING_NAME_62),
                Common.getString(RClassReader.string.BULDING_NAME_64),
                Common.getString(RClassReader.string.BULDING_NAME_65),
                Common.getString(RClassReader.string.BULDING_NAME_66),
                Common.getString(RClassReader.string.BULDING_NAME_68),
                Common.getString(RClassReader.string.BULDING_NAME_70),
                Common.getString(RClassReader.string.BULDING_NAME_72)
                  };     

        maxLevel = 15;
  }
 
  public BuildingPanel() {}
  
  public static String getBuildingDescription(byte buildingType, byte nowLevel)
  {
    String result = "";
    int idx = -1;
    // This is a linear search for the type's position. A type not in the table, such as the 0 that
    // getBuildingId returns when out of range, yields the BUILDINGNOTOPEN text alone.
    for (int i = 0; i < buildingIds.length; i++) {
      if (buildingIds[i] == buildingType) {
        idx = i;
        break;
      }
    }
    String name;
    if ((idx < 0) || (idx >= buildingNames.length)) {
      result = Common.getString(RClassReader.string.BUILDINGNOTOPEN);
    }
    else
    {
      name = buildingNames[idx];
      
      // per-type text resource, offset by the building type
      String buildingDesc = Common.getString(RClassReader.string.BUILDING_DESC_51 + buildingType - 51);
      String uppgradeResultDesc = "";
      // The record wanted is the one for the next level. As a byte, a nowLevel of 127 wraps this
      // to -128.
      byte UpgradeLevel = (byte)(nowLevel + 1);
      int[] upgradeData = null;
      if (buildings != null)
      {
        // Each element is read as an int[] record: [0] type, [1] target level, [2] to [4] money
        // for formatMoney, [5] iron, [6] wood, [7] rock, [8] build seconds, and [9] and [10] the
        // required building type and level. The first match wins.
        for (int i = 0; i < buildings.size(); i++)
        {
          int[] subUpgradeData = (int[])buildings.elementAt(i);
          if (((subUpgradeData == null) && (subUpgradeData.length < 2)) || (subUpgradeData[0] != buildingType) || (subUpgradeData[1] != UpgradeLevel)) {
            continue;
          }
          
          upgradeData = subUpgradeData;
          break;
        }
      }
      
      if (upgradeData != null)
      {
        // A matching record with 10 or fewer entries lacks the requirement fields and is shown as
        // not open.
        if (upgradeData.length <= 10)
        {
          uppgradeResultDesc = Common.getString(RClassReader.string.BUILDINGNOTOPEN);
        }
        else
        {
          StringBuffer sb = new StringBuffer();
          sb.append(Common.getString(RClassReader.string.BUILDCOST)+":");
          sb.append("\n");
          
          sb.append(Common.formatMoney(upgradeData[2], upgradeData[3], upgradeData[4], ":", "\n", false));
          sb.append("\n");
          
          // Resource lines appear only for positive amounts; the cost block and the build time are
          // always present.
          if (upgradeData[5] > 0)
          {
            sb.append(Common.getString(RClassReader.string.IRON)+":");
            sb.append(upgradeData[5]);
            sb.append("\n");
          }
          if (upgradeData[6] > 0)
          {
            sb.append(Common.getString(RClassReader.string.WOOD)+":");
            sb.append(upgradeData[6]);
            sb.append("\n");
          }
          if (upgradeData[7] > 0)
          {
            sb.append(Common.getString(RClassReader.string.ROCK)+":");
            sb.append(upgradeData[7]);
            sb.append("\n");
          }
          sb.append(Common.getString(RClassReader.string.BUILDTIME)+":");
          sb.append(formatTime(upgradeData[8], true));
          sb.append("\n");
          // The requirement line needs both type and level above zero. A required type missing
          // from the table prints as B, the type, a space and the level, for example B61 3.
          if ((upgradeData[9] > 0) && (upgradeData[10] > 0))
          {
            sb.append(Common.getString(RClassReader.string.BUILDREQ)+":");
            byte requestType = (byte)upgradeData[9];
            byte requestLevel = (byte)upgradeData[10];
            int requestIdx = -1;
            for (int i = 0; i < buildingIds.length; i++) {
              if (buildingIds[i] == requestType) {
                requestIdx = i;
                break;
              }
            }
            String requestTypeName = "";
            if ((requestIdx >= 0) && (requestIdx < buildingNames.length))
            {
              String name2 = buildingNames[requestIdx];
              
              requestTypeName = name2+"("+(int)requestLevel+Common.getString(RClassReader.string.LEVEL)+")";
            }
            else
            {
              requestTypeName = "B" + (int)requestType + " " + (int)requestLevel;
            }
            sb.append(requestTypeName);
          }
          sb.append("\n");
          uppgradeResultDesc = sb.toString();
        }
      }
      else
      {
        // Without a matching record the upgrade section is empty, but the header and level lines
        // are still produced.
        uppgradeResultDesc = "";
      }
      String description = formatBuildingInfo(nowLevel, name, buildingDesc, uppgradeResultDesc);
      result = description;
    }
    
    return result;
  }
  
  /**
   * The layout is: name and current level, the description, a blank line, then the upgrade heading
   * with level nowLevel + 1 and the upgrade text. For level 3 the heading shows 4.
   */
  public static String formatBuildingInfo(int nowLevel, String buildingName, String buildingDesc, String uppgradeResultDesc)
  {
    int UpgradeResultLevel = nowLevel + 1;
    StringBuffer sb = new StringBuffer();
    sb.append(buildingName).append(" (").append(nowLevel).append(Common.getString(RClassReader.string.LEVEL)).append(")").append("\n").append(buildingDesc).append("\n");
    sb.append("\n").append(Common.getString(RClassReader.string.UPGRADE_INFO)).append("(").append(UpgradeResultLevel);
    sb.append(Common.getString(RClassReader.string.LEVEL)).append(")").append("\n").append(uppgradeResultDesc);
    return sb.toString();
  }
  
  public static String formatTime(int timeSec, boolean allStr)
  {
    String timeStr = null;
    // A zero or negative time reads as the BEINGDONE text when allStr is set, and as 0 otherwise.
    if (timeSec <= 0) {
      if (allStr) timeStr = Common.getString(RClassReader.string.BEINGDONE); else
        timeStr = "0";
    } else if (timeSec < 60) {
      timeStr = timeSec + Common.getString(RClassReader.string.SEC);
    } else {
      // From one minute up, the seconds are split into hours, minutes and seconds. 125 gives 2 MIN
      // 5 SEC, while 3725 gives 1 HOUR 2 MIN, dropping the 5 seconds once an hour is reached.
      int temp = timeSec / 3600;
      int hour = temp;
      temp = timeSec % 3600;
      int miu = temp / 60;
      int sec = temp % 60;
      if (hour <= 0) {
        timeStr = miu + Common.getString(RClassReader.string.MIN)+sec + Common.getString(RClassReader.string.SEC);
      } else
        timeStr = hour + Common.getString(RClassReader.string.HOUR)+miu + Common.getString(RClassReader.string.MIN);
    }
    return timeStr;
  }
  
  public static FarmBuilding getBuilding(int idx)
  {
    FarmBuilding fb = null;
    // A null vector or an index outside 0 to size-1 returns null instead of throwing; a valid
    // element is cast to FarmBuilding.
    if ((buildings == null) || (buildings.size() < 0) || (idx < 0) || (idx >= buildings.size())) {
      return fb;
    }
    fb = (FarmBuilding)buildings.elementAt(idx);
    
    return fb;
  }
  
  public static byte getBuildingId(int id)
  {
    byte result = 0;
    // Maps a table position to its building type. An out-of-range position returns 0, which is not
    // a type in buildingIds.
    if ((id < 0) || (id >= buildingIds.length)) {
      return 0;
    }
    result = buildingIds[id];
    
    return result;
  }
}
