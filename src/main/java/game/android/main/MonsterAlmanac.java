/*
 * Holds one monster's almanac entry as an NPC subclass whose private fields are filled through
 * setters and read through getters. It carries display text, an image name, a Model, combat
 * numbers, category bytes and a list of skills. No method does more than read or write a single
 * field.
 */
package game.android.main;

import java.util.Vector;

public class MonsterAlmanac extends NPC
{
	private short monsterId;
	private String name;
	private String description;
	private String imageName;
	private Model model;
	private int level;
	private int hitPoints;
	private int attack;
	private int experience;
	private byte elementType;
	private byte armorType;
	/**
	 * sortOrder has a setter but no getter in this class.
	 */
	private int sortOrder;
	private int spawnRate;
	private byte rarity;
	private byte size;
	private byte habitat;
	private byte behavior;
	/**
	 * Starts empty; setSkills replaces it with the caller's vector, and getSkills hands out that
	 * same instance, so changes made through it show here.
	 */
	private Vector<Skill> skills = new Vector<Skill>();

	public final short getId()
	{
		return monsterId;
	}

	public final Model getModel()
	{
		return model;
	}

	public final Vector<Skill> getSkills()
	{
		return skills;
	}

	public final String getName()
	{
		return name;
	}

	public final int getLevel()
	{
		return level;
	}

	public final String getDescription()
	{
		return description;
	}

	public final int getHitPoints()
	{
		return hitPoints;
	}

	public final byte getElementType()
	{
		return elementType;
	}

	public final int getAttack()
	{
		return attack;
	}

	public final byte getArmorType()
	{
		return armorType;
	}

	public final int getExperience()
	{
		return experience;
	}

	public final String getImageName()
	{
		return imageName;
	}

	public final byte getRarity()
	{
		return rarity;
	}

	public final byte getSize()
	{
		return size;
	}

	public final byte getHabitat()
	{
		return habitat;
	}

	public final byte getBehavior()
	{
		return behavior;
	}

	public final int getSpawnRate()
	{
		return spawnRate;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final void setSkills(Vector<Skill> skills)
	{
		this.skills = skills;
	}

	public final void setMonsterId(short monsterId)
	{
		this.monsterId = monsterId;
	}

	public final void setDescription(String description)
	{
		this.description = description;
	}

	public final void setImageName(String imageName)
	{
		this.imageName = imageName;
	}

	public final void setModel(Model model)
	{
		this.model = model;
	}

	public final void setLevel(int level)
	{
		this.level = level;
	}

	public final void setHitPoints(int hitPoints)
	{
		this.hitPoints = hitPoints;
	}

	public final void setAttack(int atk)
	{
		this.attack = atk;
	}

	public final void setExperience(int experience)
	{
		this.experience = experience;
	}

	public final void setElementType(byte type)
	{
		this.elementType = type;
	}

	public final void setSortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
	}

	public final void setArmorType(byte type)
	{
		this.armorType = type;
	}

	public final void setSpawnRate(int rate)
	{
		this.spawnRate = rate;
	}

	public final void setRarity(byte rarity)
	{
		this.rarity = rarity;
	}

	public final void setSize(byte size)
	{
		this.size = size;
	}

	public final void setHabitat(byte habitat)
	{
		this.habitat = habitat;
	}

	public final void setBehavior(byte behavior)
	{
		this.behavior = behavior;
	}

	/**
	 * Returns monsterId, the same value as getId, and computes nothing.
	 */
	public final short computeEquipStats()
	{
		return monsterId;
	}
}
