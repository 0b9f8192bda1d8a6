/*
 * Holds a server's display name, address and type flags; getBaseName returns the name before its
 * first '(', or the whole name when '(' is missing or comes first.
 */
package game.android.main;

public class ServerInfo {
    public String fullName = "";
    public String host = "";
    public String port = "";
    public byte serverType;
    public byte serverFlag;

    public final String getBaseName() {
        String str = this.fullName;
        // cut the name at the first '('
        int index = this.fullName.indexOf(40);
        if (index > 0 && index < this.fullName.length())
            str = this.fullName.substring(0, index);
        return str;
    }
}
