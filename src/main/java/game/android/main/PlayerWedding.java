/*
 * Holds a couple's names, wedding date and ceremony data, plus fields for a wedding being applied
 * for, and turns them into display text. describeStatus gives the no-wedding text when status is
 * 0, and "husband & wife" for any other status.
 */
package game.android.main;

public class PlayerWedding {
    public String husbandName = "";
    public String wifeName = "";
    public int year;
    public int date;
    public int sex;
    public String ceremonyName;
    public byte flag = 0;
    public byte status;
    /**
     * The other player of a wedding being applied for, the kind of ceremony, and when it takes
     * place as the server words it.
     */
    public int targetId;
    public byte weddingType;
    public String time = "";

    public static String describeStatus(PlayerWedding w) {
        return w.status == 0 ? AndroidText.WEDDING_NONE : new StringBuffer().append(w.husbandName).append(" & ").append(w.wifeName).toString();
    }

    /**
     * msgType 1 gives a question naming the ceremony and partner, ending in a full-width question
     * mark, followed by a hint line; msgType 0 gives the fixed notice; any other type gives an
     * empty string.
     */
    public static String buildMessage(PlayerWedding w, int msgType) {
        StringBuffer buffer = new StringBuffer();
        if (msgType == 1) {
            // Only a sex value of exactly 1099 picks the special partner wording.
            String partner = w.sex == 1099 ? AndroidText.WEDDING_PARTNER_SPECIAL : AndroidText.WEDDING_PARTNER_DEFAULT;
            buffer.append(new StringBuffer().append(AndroidText.WEDDING_ASK_PREFIX).append(w.ceremonyName).append(AndroidText.WEDDING_ASK_MIDDLE).append(partner).append(AndroidText.WEDDING_ASK_SUFFIX).append("\uff1f").toString());
            buffer.append("\n");
            buffer.append(AndroidText.WEDDING_ASK_HINT);
        } else if (msgType == 0) {
            buffer.append(AndroidText.WEDDING_NOTICE);
        }
        return buffer.toString();
    }
}
