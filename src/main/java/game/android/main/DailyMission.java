package game.android.main;

/**
 * One entry of the daily mission list: a group (parentId 0) or a mission inside the group whose id
 * is its parentId. The entry with id 0 carries the daily prize.
 */
public class DailyMission {
	public int id;
	public int parentId;
	public String name;
	public int progress;
	public int targetCount;
	/**
	 * 0 while the reward has not been collected, 1 once it has.
	 */
	public int rewardState;
	public int rewardExp;
	public Item rewardItem;
	public int rewardItemCount;
}
