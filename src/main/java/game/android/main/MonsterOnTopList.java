/*
 * NPC subclass that adds a public rank3 value and a player name.
 */
package game.android.main;

public class MonsterOnTopList extends NPC
{
	public int rank3;
	public String playerName;
}
