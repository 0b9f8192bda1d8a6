/*
 * Arena record of a fighter extending Player: vitals, attributes, ranking, faction and guild
 * details, an optional pet and a skill list.
 */
package game.android.main;

import java.util.Vector;

public class ArenaPlayer extends Player
{
	public int hp;
	public int maxHp;
	public int mp;
	public int maxMp;
	public String playerName;
	public String guildName2;
	public short level;
	public int combatPower;
	public short strength;
	public short agility;
	public short intellect;
	public short stamina;
	public short critRate;
	public short dodgeRate;
	public short hitRate;
	public int power;
	public int rank2;
	public byte serverId;
	public int winCount;
	public ArenaPet pet;
	public Vector<Skill> skills;
	public byte fighterClass;
	public long lastFightTime;
	public int arenaScore;
	public byte faction;
	public byte guildRank;
	public long createTime;
	public int titleId;
	public byte gender;
	public byte vipLevel;
	// own record only: challenges bought today, and the gold per started minute of clearing the cooldown
	public int addTimes;
	public int cleanCost;

	/**
	 * Only the skill list is created here; pet stays null and the numeric fields stay zero until
	 * they are filled in.
	 */
	public ArenaPlayer()
	{
		skills = new Vector<Skill>();
	}
}
