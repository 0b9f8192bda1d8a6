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

    public final void readFrom(DataInputStream ds) {
        try {
            this.id = ds.readShort();
            this.name = ds.readUTF();
            this.description = ds.readUTF();
            this.mission = new Mission();
            this.mission.missionId = ds.readShort();
            this.mission.targetId = ds.readShort();
            this.mission.targetType = ds.readByte();
            this.mission.targetCount = ds.readByte();
            this.repeatType = ds.readByte();
            this.repeatable = ds.readBoolean();
            this.level = ds.readByte();
            this.active = ds.readBoolean();
            byte loop = ds.readByte();
            this.items = new Vector<Item>();
            for (int i = 0; i < loop; i++) {
                Item item = new Item();
                item.itemId = ds.readShort();
                item.name = ds.readUTF();
                item.quantity = ds.readShort();
                if (i < maxItems) { items.addElement(item); }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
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
}
