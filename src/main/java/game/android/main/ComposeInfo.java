/*
 * Holds the cost of composing or smithing an item, up to three materials plus three currency
 * amounts, and checks it against the local player. readFrom fills the cost from a stream, and
 * buildInfoText renders it as colored lines for either mode. formatRemainTime and requirementText
 * test the same material counts through the player's bag and the amounts through getStat. Every
 * check reads World.localPlayer at call time, so results follow the current bag and stats.
 */
package game.android.main;

import com.lakoo.empire.utility.RClassReader;

import java.io.DataInputStream;
import java.io.IOException;

public class ComposeInfo extends Item
{
	public int gold;
	public int silver;
	public int gems;
	int materialId;
	int extraMaterialId;
	byte materialCount;
	byte extraMaterialCount;
	String materialName;
	String extraMaterialName;
	/**
	 * Status codes; formatRemainTime returns 1, 2, 4 or 5 from these.
	 */
	public final int codeMissingGold = 1;
	public final int codeMissingSilver = 2;
	public final int codeMissingGems = 3;
	public final int codeMissingItems = 4;
	public final int codeReady = 5;
	int thirdMaterialId;
	String thirdMaterialName;
	byte thirdMaterialCount;

	public ComposeInfo()
	{
	}

	private String buildInfoText(boolean smith)
	{
		// Without a local player or bag there is nothing to compare, so the text is just "-".
		Player player = World.localPlayer;
		if(player == null)
			return "-";
		PlayerBag playerbag = player.bag;
		if(playerbag == null)
			return "-";
		// The item name from the inherited name field heads the text on its own line.
		StringBuffer stringbuffer = (new StringBuffer()).append(name).append("\n");
		// The price heading starts as compose wording and switches for smith mode.
		String s = Common.getString(RClassReader.string.COMPOSE_PRICE);
		if(smith)
			s = Common.getString(RClassReader.string.SMITH_PRICE);
		// The requirement heading appears only if at least one material id is positive; an id of 0
		// or less means that slot is unused.
		if(materialId > 0 || extraMaterialId > 0 || thirdMaterialId > 0)
			stringbuffer.append((new StringBuilder()).append((new StringBuilder()).append(smith ? Common.getString(RClassReader.string.SMITH_REQ) : Common.getString(RClassReader.string.COMPOSE_REQ)).append(Common.getString(RClassReader.string.ITEM)).toString()).append(":").toString()).append("\n");
		if(materialId > 0)
		{
			int i = playerbag.countByType(materialId);
			// The owned count is shown in brackets, blue when enough and red when short: a need of
			// 3 with 2 owned gives a red "(2)" and the not-enough note.
			boolean hasMaterial1 = i >= materialCount;
			String color1 = hasMaterial1 ? "#3366FF" : "#ff0000";
			// Smith mode puts orange labels before each material; the first slot has its own
			// label, the other two share one.
			if(smith)
				stringbuffer.append(Common.colorText((new StringBuilder()).append(Common.getString(RClassReader.string.SMITH_REQ_ITEM1)).append(":").toString(), "#FF7200"));
			stringbuffer.append((new StringBuilder()).append(materialName).append(" x ").append(materialCount).append(" ").append(Common.colorText((new StringBuilder()).append("(").append(i).append(")").toString(), color1)).append(" ").append(hasMaterial1 ? (new StringBuilder()).append("(").append(Common.getString(RClassReader.string.MATCH_CONDITION)).append(")").toString() : (new StringBuilder()).append("(").append(Common.getString(RClassReader.string.ITEM)).append(Common.getString(RClassReader.string.NOT_ENOUGTH)).append(")").toString()).toString()).append("\n");
		}
		if(extraMaterialId > 0)
		{
			if(smith)
				stringbuffer.append(Common.colorText((new StringBuilder()).append(Common.getString(RClassReader.string.SMITH_REQ_MATERIAL)).append(":").toString(), "#FF7200"));
			int j = playerbag.countByType(extraMaterialId);
			boolean hasMaterial2 = j >= extraMaterialCount;
			String color2 = hasMaterial2 ? "#3366FF" : "#ff0000";
			stringbuffer.append((new StringBuilder()).append(extraMaterialName).append(" x ").append(extraMaterialCount).append(" ").append(Common.colorText((new StringBuilder()).append("(").append(j).append(")").toString(), color2)).append(" ").append(hasMaterial2 ? (new StringBuilder()).append("(").append(Common.getString(RClassReader.string.MATCH_CONDITION)).append(")").toString() : (new StringBuilder()).append("(").append(Common.getString(RClassReader.string.ITEM)).append(Common.getString(RClassReader.string.NOT_ENOUGTH)).append(")").toString()).toString()).append("\n");
		}
		if(thirdMaterialId > 0)
		{
			if(smith)
				stringbuffer.append(Common.colorText((new StringBuilder()).append(Common.getString(RClassReader.string.SMITH_REQ_MATERIAL)).append(":").toString(), "#FF7200"));
			int k = playerbag.countByType(thirdMaterialId);
			boolean hasMaterial3 = k >= thirdMaterialCount;
			String color3 = hasMaterial3 ? "#3366FF" : "#ff0000";
			stringbuffer.append((new StringBuilder()).append(thirdMaterialName).append(" x ").append(thirdMaterialCount).append(" ").append(Common.colorText((new StringBuilder()).append("(").append(k).append(")").toString(), color3)).append(" ").append(hasMaterial3 ? (new StringBuilder()).append("(").append(Common.getString(RClassReader.string.MATCH_CONDITION)).append(")").toString() : (new StringBuilder()).append("(").append(Common.getString(RClassReader.string.ITEM)).append(Common.getString(RClassReader.string.NOT_ENOUGTH)).append(")").toString()).toString()).append("\n");
		}
		// Currency lines compare each required amount with the player's resistFire, resistWater
		// and resistEarth fields, in that order, and show "need / owned".
		if(gold > 0 || silver > 0 || gems > 0)
			stringbuffer.append((new StringBuilder()).append(s).append(":").toString()).append("\n");
		if(gold > 0)
		{
			boolean hasGold = player.resistFire >= gold;
			String color4 = hasGold ? "#3366FF" : "#ff0000";
			stringbuffer.append((new StringBuilder()).append(Common.getString(RClassReader.string.MONEY1)).append(":").append(gold).append(" / ").append(Common.colorText((new StringBuilder()).append("").append(player.resistFire).toString(), color4)).append(" ").append(hasGold ? "" : (new StringBuilder()).append("(").append(Common.getString(RClassReader.string.NOT_ENOUGTH)).append(")").toString()).toString()).append("\n");
		}
		if(silver > 0)
		{
			boolean hasSilver = player.resistWater >= silver;
			String color5 = hasSilver ? "#3366FF" : "#ff0000";
			stringbuffer.append((new StringBuilder()).append(Common.getString(RClassReader.string.MONEY2)).append(":").append(silver).append(" / ").append(Common.colorText((new StringBuilder()).append("").append(player.resistWater).toString(), color5)).append(" ").append(hasSilver ? "" : (new StringBuilder()).append("(").append(Common.getString(RClassReader.string.NOT_ENOUGTH)).append(")").toString()).toString()).append("\n");
		}
		if(gems > 0)
		{
			boolean hasGems = player.resistEarth >= gems;
			String color6 = hasGems ? "#3366FF" : "#ff0000";
			stringbuffer.append((new StringBuilder()).append(Common.getString(RClassReader.string.MONEY3)).append(":").append(gems).append(" / ").append(Common.colorText((new StringBuilder()).append("").append(player.resistEarth).toString(), color6)).append(" ").append(hasGems ? "" : (new StringBuilder()).append("(").append(Common.getString(RClassReader.string.NOT_ENOUGTH)).append(")").toString()).toString()).append("\n");
		}
		// The closing tip differs by mode and has no trailing newline.
		if(smith)
			stringbuffer.append(Common.getString(RClassReader.string.SMITH_TIP));
		else
			stringbuffer.append(Common.getString(RClassReader.string.COMPOSE_INFO2));
		return stringbuffer.toString();
	}

	public final int formatRemainTime()
	{
		Player player = World.localPlayer;
		if(player == null)
			return 4;
		PlayerBag playerbag = player.bag;
		if(playerbag == null)
			return 4;
		// Returns 4 when gems or any used material slot fall short; only then are gold (1) and
		// silver (2) checked, and 5 means everything is covered.
		boolean ready = player != null && playerbag != null && player.getStat((byte) 17) >= gems && (materialId <= 0 || playerbag.countByType(materialId) >= materialCount) && (extraMaterialId <= 0 || playerbag.countByType(extraMaterialId) >= extraMaterialCount) && (thirdMaterialId <= 0 || playerbag.countByType(thirdMaterialId) >= (int)thirdMaterialCount);
		if(!ready)
			return 4;
		// Gold is checked before silver, so being short of both returns 1.
		if(player.getStat((byte) 15) < gold)
			return 1;
		return player.getStat((byte) 16) >= silver ? 5 : 2;
	}

	public final void readFrom(DataInputStream datainputstream)
		throws IOException
	{
		if(datainputstream == null)
		{
			return;
		} else
		{
			// Wire order: for each of three slots a short id mapped through Common.toItemId, a UTF
			// name and a byte count, then int gold, silver and gems.
			materialId = Common.toItemId(datainputstream.readShort());
			materialName = datainputstream.readUTF();
			materialCount = datainputstream.readByte();
			extraMaterialId = Common.toItemId(datainputstream.readShort());
			extraMaterialName = datainputstream.readUTF();
			extraMaterialCount = datainputstream.readByte();
			thirdMaterialId = Common.toItemId(datainputstream.readShort());
			thirdMaterialName = datainputstream.readUTF();
			thirdMaterialCount = datainputstream.readByte();
			gold = datainputstream.readInt();
			silver = datainputstream.readInt();
			gems = datainputstream.readInt();
			return;
		}
	}

	public final boolean requirementText()
	{
		Player player = World.localPlayer;
		if(player == null)
			return false;
		PlayerBag playerbag = player.bag;
		if(playerbag == null)
			return false;
		// The same tests as formatRemainTime, true only when every currency and every used
		// material slot is covered; no player or bag gives false.
		return player != null && playerbag != null && player.getStat((byte) 15) >= gold && player.getStat((byte) 16) >= silver && player.getStat((byte) 17) >= gems && (materialId <= 0 || playerbag.countByType(materialId) >= materialCount) && (extraMaterialId <= 0 || playerbag.countByType(extraMaterialId) >= extraMaterialCount) && (thirdMaterialId <= 0 || playerbag.countByType(thirdMaterialId) >= thirdMaterialCount);
	}

	public final String getSmithInfo()
	{
		// Smith mode: orange slot labels, smith headings and the smith tip.
		return buildInfoText(true);
	}

	public final String getComposeInfo()
	{
		// Compose mode: compose headings and compose closing text, without slot labels.
		return buildInfoText(false);
	}
}
