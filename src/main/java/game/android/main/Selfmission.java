/*
 * Holds one self-mission read from a binary stream: id, texts, a Mission with its condition and
 * target count, repeat settings, level, active flag and reward items. readFrom must run before the
 * getters, because it creates the Mission and the item Vector; until then getMission and getItems
 * return null.
 */
package game.android.main;

import java.io.DataInputStream;
import java.util.Vector;

public class Selfmission {

    private short id;
    private String name;
    private String description;
    private Mission mission;
    private byte repeatType;
    private boolean repeatable;
    private byte level;
    private boolean active;
    private Vector<Item> items;
    final byte maxItems = 4;

    public final short getId() {
        return this.id;
    }

    /**
     * Fields are read in a fixed order that must match the sender. Any read error is printed and
     * rethrown as a RuntimeException, and fields already read keep their new values.
     */
    public final void readFrom(DataInputStream ds) {
        try {
            this.id = ds.readShort();
            this.name = ds.readUTF();
            this.description = ds.readUTF();
            this.mission = new Mission();
            this.mission.missionId = ds.readShort();
            this.mission.cond1Id = ds.readShort();
            ds.readByte(); // target type: the id range of the target already tells it
            this.mission.cond1Target = ds.readByte();
            this.repeatType = ds.readByte();
            this.repeatable = ds.readBoolean();
            this.level = ds.readByte();
            this.active = ds.readBoolean();
            // The count is a signed byte, so a value above 127 reads as negative and no items are
            // read.
            byte loop = ds.readByte();
            this.items = new Vector<Item>();
            for (int i = 0; i < loop; i++) {
                Item item = new Item();
                item.itemId = ds.readShort();
                item.name = ds.readUTF();
                item.quantity = ds.readShort();
                // Every item is read so the stream stays aligned, but only the first maxItems (4)
                // are kept.
                if (i < maxItems) { items.addElement(item); }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    public final String getName() {
        return this.name;
    }

    public final String getDescription() {
        return this.description;
    }

    public final Mission getMission() {
        return this.mission;
    }

    public final int getRepeatType() {
        return this.repeatType;
    }

    public final boolean isRepeatable() {
        return this.repeatable;
    }

    public final byte getLevel() {
        return this.level;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final Vector<Item> getItems() {
        return items;
    }

    /**
     * Progress of the target in percent, 0 to 100; a mission without a target count gives 0.
     */
    public final int getCompleteRate() {
        if (this.mission == null || this.mission.cond1Target <= 0) {
            return 0;
        }
        // Integer division truncates: progress 3 of target 8 gives 300 / 8 = 37.
        int rate = this.mission.cond1Progress * 100 / this.mission.cond1Target;
        return rate > 100 ? 100 : rate;
    }
}
