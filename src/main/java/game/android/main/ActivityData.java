package game.android.main;

import java.util.List;
import java.util.Map;

/**
 * Plain holder for one activity's schedule, texts and rewards. The constructor sets nothing, so
 * arrays, maps and lists stay null until assigned.
 */
public class ActivityData
{

	public short activityId;
	public String url;
	public byte repeatType;
	public byte startHour;
	public byte startMinute;
	public byte endHour;
	public byte endMinute;
	public String name;
	public String subtitle;
	public String description;
	public short sortOrder;
	public int levels[];
	public String tips[];
	public String rules[];
	public Map<Integer, List<Item>> rewardsByLevel;
	public int startTime;
	public List<Item> items;
	/**
	 * The jump to the activity: below minLevel only a tip is shown; otherwise a control of type
	 * controlType with controlParam takes the player to map mapId (none when mapId is 0 or less).
	 */
	public byte minLevel;
	public byte controlType;
	public short controlParam;
	public int mapId;
	/**
	 * 0 or more shows the activity in its own table, a negative value as a detail text.
	 */
	public byte listType;
	/**
	 * Detail fields, sent when one activity is asked for: a countdown of 0 or more (seconds)
	 * starts the countdown instead of the detail table.
	 */
	public String icon;
	public int beginTime;
	public int countdown = -1;
	public int endTime;
	public String rewardInfo;

	public ActivityData()
	{
	}
}
