package game.android.main;

public class GameHelp
{
	public int helpId;
	public String text;
	public String detail;
	public byte flag;
	public int minLevel;
	public short sortValue;
	public String title;
	public String description;
	public byte type;
	public byte category;
	public String iconName;
	public Skill skill;

	public int sortIndex;
	/**
	 * An optional web link (button text linkLabel) and an optional action button (actionLabel)
	 * that sends actionId; empty or 0 when the page has none.
	 */
	public String linkUrl = "";
	public String linkLabel = "";
	public int actionId;
	public String actionLabel = "";

	/**
	 * title, description, iconName and skill stay null here, and sortIndex and order stay 0, in
	 * both constructors.
	 */
	public GameHelp()
	{
		helpId = 0;
		text = "";
		detail = "";
		flag = 0;
		minLevel = 0;
		sortValue = 0;
	}

	public int order;

	public GameHelp(int id, String txt, String dtl, byte fl, int minLvl,
			short val)
	{
		helpId = id;
		text = txt;
		detail = dtl;
		flag = fl;
		minLevel = minLvl;
		sortValue = val;
	}
}
