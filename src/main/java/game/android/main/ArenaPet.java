/*
 * Arena pet record extending Player with combat stats, attributes, type, name, level and quality;
 * the constructor only creates the empty skill list.
 */
package game.android.main;

import java.util.Vector;

public class ArenaPet extends Player
{

	public int hp;
	public int maxHp;
	public int attack;
	public int speed2;
	public int defense;
	public short strength;
	public short agility;
	public short intellect;
	public short stamina;
	public short critRate;
	public short dodgeRate;
	public short petType;
	public String petName;
	public short petLevel;
	public int exp;
	public byte petQuality;
	public Vector<Skill> skills;

	public ArenaPet()
	{
		skills = new Vector<Skill>();
	}
}
