/*
 * Carries one war entry read from a stream and turns it into display text: a date, a cost line, a
 * details block and a status block, with labels from string resources and values passed through
 * Common.colorText.
 */
package game.android.main;

import com.ddle.qihoo.R;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class WorldWar {
	public int warId = 0;
	public String title = "";
	public long timeMillis;
	public String startTime = "";
	public String joinEndTime = "";
	public byte minLevel = 0;
	public byte maxLevel = 0;
	public String serverId = "";
	public String ownerCountry = "";
	public int gold = 0;
	public int grain = 0;
	public int silver = 0;
	public int wood = 0;
	public int iron = 0;
	public int rock = 0;
	public short maxCountries = 0;
	public short joinedCountries = 0;
	public byte stateFlag = 0;
	public byte accepted = 0;

	/**
	 * Returns null for a null stream; otherwise reads the fields in this exact order, and accepted
	 * is not in the stream, so it is 0 on the returned object.
	 */
	public static WorldWar read(DataInputStream dis) throws IOException {
		WorldWar war = null;
		if (dis != null) {
			war = new WorldWar();
			war.warId = dis.readInt();
			war.title = dis.readUTF();
			war.timeMillis = dis.readLong();
			war.startTime = dis.readUTF();
			war.joinEndTime = dis.readUTF();
			war.minLevel = dis.readByte();
			war.maxLevel = dis.readByte();
			war.serverId = dis.readUTF();
			war.ownerCountry = dis.readUTF();
			war.gold = dis.readInt();
			war.grain = dis.readInt();
			war.silver = dis.readInt();
			war.wood = dis.readInt();
			war.iron = dis.readInt();
			war.rock = dis.readInt();
			war.maxCountries = dis.readShort();
			war.joinedCountries = dis.readShort();
			war.stateFlag = dis.readByte();
		}
		return war;
	}

	public final String formatDate() {
		// Uses the default calendar and time zone; Calendar months start at 0, hence the + 1, and
		// a month or day below 10 gets a leading zero, so March 5 gives month 03 and day 05.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(timeMillis));
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		String smonth = month + "";
		if (month > 0 && month < 10) {
			smonth = "0" + smonth;
		}
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String sday = day + "";
		if (day > 0 && day < 10) {
			sday = "0" + sday;
		}
		return (year + "-" + smonth + "-" + sday);
	}

	public final String formatCost(boolean brief) {
		StringBuffer buf = new StringBuffer();

		// Money comes first; with brief set, wood, iron and rock are left out. Each positive
		// amount is added with a trailing space, and an empty result shows the WU string instead.
		buf.append(Common.formatMoney(gold, grain, silver, "", " ", true));

		if (!brief) {
			if (wood > 0) {
				buf.append(wood + Common.getString(R.string.WOOD) + " ");
			}
			if (iron > 0) {
				buf.append(iron + Common.getString(R.string.IRON) + " ");
			}
			if (rock > 0) {
				buf.append(rock + Common.getString(R.string.ROCK) + " ");
			}
		}

		if (buf.length() == 0) {
			buf.append(Common.getString(R.string.WU));
		}

		return buf.toString();
	}

	public final String buildDetailsText() {
		StringBuffer buf = new StringBuffer();
		buf.append(Common.getString(R.string.WAR_START_TIME)).append(": ").append(Common.colorText(startTime, 255)).append("\n");
		buf.append(Common.getString(R.string.JOIN_END_TIME)).append(": ").append(Common.colorText(joinEndTime, 255)).append("\n");
		buf.append(Common.getString(R.string.WAR_SERVER_LINE)).append(": ").append(Common.colorText(serverId, 255)).append("\n");

		// The level limit reads min-max followed by the LEVEL string, for example 30-60; the cost
		// line uses the full cost with resources.
		buf.append(Common.getString(R.string.COUNTRU_LV_LIMIT)).append(": ").append(Common.colorText(minLevel + "-" + maxLevel + Common.getString(R.string.LEVEL), 0x8e569b)).append("\n");
		buf.append(Common.getString(R.string.WAR_PRICE)).append(": ").append("\n").append(Common.colorText(formatCost(false), 0xff0000)).append("\n");
		buf.append(Common.getString(R.string.OWNER_COUNTRY)).append(": ").append(Common.colorText(ownerCountry, 0x9f3c)).append("\n");
		buf.append(Common.getString(R.string.JOIN_COUNTRY_COUNT)).append(": ").append(Common.colorText(joinedCountries + "/" + maxCountries, 0x9f3c)).append("\n");
		// The last label ends with a line break and no value.
		buf.append(Common.getString(R.string.WORLD_ACCEPT_COUNTRY)).append(": ").append("\n");
		return buf.toString();
	}

	public final String buildStatusText() {
		StringBuffer buf = new StringBuffer();
		// Labels here end with a full-width colon; joinEndTime is shown under the DEFENDER label
		// and ownerCountry under ATTECTER.
		buf.append(Common.getString(R.string.WAR_TIME)).append("\uff1a").append(Common.colorText(startTime, 0x9f3c)).append("\n");
		buf.append(Common.getString(R.string.WAR_SERVER_ID)).append("\uff1a").append(Common.colorText(serverId, 0x9f3c)).append("\n");
		buf.append(Common.getString(R.string.ATTECTER)).append("\uff1a").append(Common.colorText(ownerCountry, 255)).append("\n");
		buf.append(Common.getString(R.string.DEFENDER)).append("\uff1a").append(Common.colorText(joinEndTime, 255)).append("\n");
		buf.append(Common.getString(R.string.WAR_REQ_MONEY)).append("\uff1a").append("\n")
				.append(Common.colorText(formatCost(true), 0xff0000)).append("\n");
		buf.append(Common.getString(R.string.WAR_STAGE)).append("\uff1a");

		String stage;
		// rock equal to wood is tested first and names the attacker the winner, rock equal to iron
		// names the defender, and otherwise accepted set to 1 picks the accepted text; with rock,
		// wood and iron all 0 the attacker text is shown.
		if (rock == wood) {
			stage = ownerCountry + "(" + Common.getString(R.string.ATTECTER)
					+ ")" + Common.getString(R.string.WIN);
		} else if (rock == iron) {
			stage = joinEndTime + "(" + Common.getString(R.string.DEFENDER)
					+ ")" + Common.getString(R.string.WIN);
		} else {
			if (accepted == 1) {
				stage =Common.getString(R.string.ACCEPT_WAR);
			} else {
				stage = Common.getString(R.string.NOT_ACCEPT_WAR);
			}
		}

		buf.append(Common.colorText(stage, 0xff0000)).append("\n");
		return buf.toString();
	}
}
