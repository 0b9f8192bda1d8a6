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

	public ActivityData()
	{
	}
}
