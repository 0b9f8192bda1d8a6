/*
 * A ranking-list entry built on NPC, carrying name, level, score, title, guild, rank and class.
 */
package game.android.main;

public class PlayerOnTopList extends NPC {
    public String playerName;
    public int level;
    public int score;
    public String title;
    public int guildId;
    public String guildName;
    public int rank;
    public byte classType;
}
