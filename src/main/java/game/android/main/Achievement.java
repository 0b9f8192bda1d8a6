/*
 * Holds one achievement as sent over a stream and turns it into display text. readFrom fills every
 * field in a fixed wire order, while readBrief fills only the id, category and title.
 * getProgressText and getRewardText build strings from those fields with Common's localized
 * strings and color markup, so they depend on a reader having run first.
 */
package game.android.main;

import com.lakoo.empire.utility.RClassReader;

import java.io.DataInputStream;
import java.io.IOException;

public class Achievement
{

	public int rewardExp;
	public int rewardGold;
	public int rewardSilver;
	public int rewardGems;
	public int rewardItemId;
	public byte rewardItemCount;
	public String rewardTitle;
	public int achievementId;
	public byte category;
	public byte progress;
	public String name;
	public String description;
	public String condition;
	public boolean claimed = false;
	public String rewardItemName;

	public Achievement()
	{
	}

	public final String getProgressText()
	{
		// progress is a percent: 100 or more shows the completed label plus the claimable note in
		// red markup, otherwise a value such as 45 shows "45%".
		if(progress >= 100)
			return (new StringBuilder()).append(Common.getString(RClassReader.string.COMPLETE)).append(Common.colorText((new StringBuilder()).append("(").append(Common.getString(RClassReader.string.CAN_GET)).append(")").toString(), 0xff0000)).toString();
		else
			return (new StringBuilder()).append((int) progress).append("%").toString();
	}

	public final void readFrom(DataInputStream datainputstream)
		throws IOException
	{
		if(datainputstream == null)
		{
			return;
		} else
		{
			// Field order must match the stream byte for byte: short id, byte category, three UTF
			// strings, byte progress, int item id, UTF item name, byte count, four int amounts and
			// a UTF title.
			achievementId = datainputstream.readShort();
			category = datainputstream.readByte();
			name = datainputstream.readUTF();
			description = datainputstream.readUTF();
			condition = datainputstream.readUTF();
			progress = datainputstream.readByte();
			rewardItemId = datainputstream.readInt();
			rewardItemName = datainputstream.readUTF();
			rewardItemCount = datainputstream.readByte();
			rewardExp = datainputstream.readInt();
			rewardGold = datainputstream.readInt();
			rewardSilver = datainputstream.readInt();
			rewardGems = datainputstream.readInt();
			rewardTitle = datainputstream.readUTF();
			return;
		}
	}

	public final String getRewardText()
	{
		StringBuffer stringbuffer = new StringBuffer();
		// Each reward that is present takes the next number, so with no exp, 50 gold and 10 gems
		// the lines are numbered 1 and 2; zero or negative amounts are left out.
		int rewardIndex = 0;
		if(rewardExp > 0)
		{
			stringbuffer.append(Common.getString(RClassReader.string.REWARD));
			// Exp is the first reward checked, so when present its number is fixed at 1.
			stringbuffer.append(1);
			stringbuffer.append(":");
			stringbuffer.append(Common.colorText((new StringBuilder()).append(Common.getAttributeName(11)).append(rewardExp).toString(), 0x9f3c));
			stringbuffer.append("\n");
			rewardIndex++;
		}
		if(rewardGold > 0)
		{
			stringbuffer.append(Common.getString(RClassReader.string.REWARD));
			stringbuffer.append(++rewardIndex);
			stringbuffer.append(":");
			stringbuffer.append(Common.colorText((new StringBuilder()).append(Common.getAttributeName(15)).append(rewardGold).toString(), 0x9f3c));
			stringbuffer.append("\n");
		}
		if(rewardSilver > 0)
		{
			stringbuffer.append(Common.getString(RClassReader.string.REWARD));
			stringbuffer.append(++rewardIndex);
			stringbuffer.append(":");
			stringbuffer.append(Common.colorText((new StringBuilder()).append(Common.getAttributeName(16)).append(rewardSilver).toString(), 0x9f3c));
			stringbuffer.append("\n");
		}
		if(rewardGems > 0)
		{
			stringbuffer.append(Common.getString(RClassReader.string.REWARD));
			stringbuffer.append(++rewardIndex);
			stringbuffer.append(":");
			stringbuffer.append(Common.colorText((new StringBuilder()).append(Common.getAttributeName(17)).append(rewardGems).toString(), 0x9f3c));
			stringbuffer.append("\n");
		}
		if(rewardItemId > 0)
		{
			stringbuffer.append(Common.getString(RClassReader.string.REWARD));
			stringbuffer.append(++rewardIndex);
			stringbuffer.append(":");
			stringbuffer.append(Common.colorText(rewardItemName, 0x9f3c));
			// The count is shown only above one, so a single item reads as just its name.
			if(rewardItemCount > 1)
			{
				stringbuffer.append(" x ");
				stringbuffer.append(Common.colorText((new StringBuilder()).append("").append(rewardItemCount).toString(), 0x9f3c));
			}
			stringbuffer.append("\n");
		}
		// A null or empty title adds nothing; otherwise it follows a blank line in its own color.
		if(rewardTitle != null && !"".equals(rewardTitle))
		{
			stringbuffer.append("\n");
			stringbuffer.append(Common.getString(RClassReader.string.CAN_GET_TITLE));
			stringbuffer.append(":");
			stringbuffer.append(Common.colorText(rewardTitle, 0xff));
		}
		return stringbuffer.toString();
	}

	public final void readBrief(DataInputStream datainputstream)
		throws IOException
	{
		if(datainputstream == null)
		{
			return;
		} else
		{
			// Reads only the id, category and title, a shorter layout than readFrom; every other
			// field keeps its previous value.
			achievementId = datainputstream.readShort();
			category = datainputstream.readByte();
			rewardTitle = datainputstream.readUTF();
			return;
		}
	}
}
