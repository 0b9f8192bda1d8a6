/*
 * Holds a player home's owner, level, type, expiry and id; describe turns a home into two lines,
 * "name&title:" and then a fixed home info text, each ending in a newline.
 */
package game.android.main;

public class PlayerHome {
    public int homeLevel;
    public String ownerName = "";
    public String ownerTitle = "";
    public short homeType;
    public long expireTime = -1;
    public int homeId;

    public static String describe(PlayerHome p) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(new StringBuffer().append(p.ownerName).append("&").append(p.ownerTitle).append(":").toString());
        buffer.append("\n");
        buffer.append(AndroidText.PLAYER_HOME_INFO);
        buffer.append("\n");
        return buffer.toString();
    }
}
