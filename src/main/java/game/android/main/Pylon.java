/*
 * Holds one pylon table entry: index, type, grade, power and size. The string constructor parses a
 * comma-separated record, ignoring field 0, and toString writes the index and the five values back
 * in the record's order.
 */
package game.android.main;

public class Pylon {
    private int index;
    private int type;
    private int grade;
    private int power;
    private int width;
    private int height;

    /**
     * Takes grade before type, unlike the record order.
     */
    public Pylon(int index, int grade, int power, int width, int height, int type) {
        this.index = index;
        this.grade = grade;
        this.power = power;
        this.width = width;
        this.height = height;
        this.type = type;
    }
    Pylon(int idx, String data) {
        index = idx;
        String[] parts = data.split(",");
        // A field out of byte or short range throws NumberFormatException, and fewer than six
        // fields throw ArrayIndexOutOfBoundsException.
        type = Byte.parseByte(parts[1]);
        grade = Byte.parseByte(parts[2]);
        power = Short.parseShort(parts[3]);
        width = Short.parseShort(parts[4]);
        height = Short.parseShort(parts[5]);
    }

    public final int getType() {
        return type;
    }

    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getGrade() {
        return grade;
    }

    public final int getPower() {
        return power;
    }

    @Override
    public String toString() {
        return String.format("%s,%s,%s,%s,%s,%s", index, type, grade, power, width, height);
    }
}
