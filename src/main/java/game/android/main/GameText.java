/*
 * Turns an attribute index into a tutorial sentence. It maps 2 and 4 to one attribute name, 3 and
 * 5 to another, and any other index in range to a third, then puts the same wrapped name into both
 * placeholders of TUTORIAL_ATTRIBUTE_8.
 */
package game.android.main;

import com.lakoo.empire.utility.RClassReader;

public class GameText
{
	public static final String buildAttributeText(byte attr)
	{
		int attributeCount = Common.attributeNames.length;
		// A negative byte or an index at or past Common.attributeNames.length returns empty.
		if ((attr < 0) || (attr >= attributeCount))
			return "";

		String attributeText;

		switch (attr)
		{
		case 2:
		case 4:
			attributeText = Common.getString(RClassReader.strings.ATTRIBUTE_738);
			break;

		case 3:
		case 5:
			attributeText = Common.getString(RClassReader.strings.ATTRIBUTE_737);
			break;

		default:
			attributeText = Common.getString(RClassReader.strings.ATTRIBUTE_734);
			break;
		}

		attributeText = "/cff0000/i" + attributeText + "/c";
		return Common.getString(RClassReader.strings.TUTORIAL_ATTRIBUTE_8, new Object[]
		{ attributeText, attributeText });
	}

}
