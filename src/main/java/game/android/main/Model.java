/*
 * Holds the state of one on-map model: grid and pixel position, packed appearance bits, display
 * strings, sprites, and links to related models. `read` builds a Model from a DataInputStream,
 * where a flag byte selects which sections are present and World.serverVersion gates some trailing
 * fields. `copyFrom` and `copyDisplay` then move those same two sections onto an existing
 * instance. Appearance attributes come from `getAttribute`, which reads either the packed words
 * equipBitsA, equipBitsB and equipCode or the items in bag; the sprite builders pass those values
 * to GameSprite loaders. The static arrays mainSkills and petSkills are shared by all instances,
 * and slots 22 to 26 of mainSkills are searched as a separate band.
 */
package game.android.main;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import com.ddle.qihoo.R;

import caltetec.android.aniObject.GameSprite;

public class Model {

    public byte gridX;
    public byte gridY;

    /**
     * Pixel coordinates are always derived as grid times 24, by setGridPosition or by syncLinked
     * for a linked model.
     */
    public short pixelX;
    public short pixelY;

    /**
     * isActive counts states 1, 2 and 5 as active; applyEvent code 30 overwrites this.
     */
    public byte state;
    public byte direction;
    public byte layer;

    /**
     * Defaults to 2. isPet treats 4 as a pet and isPlayerType treats 0 and 1 as player types. Only
     * type 2 models follow linkedModel in syncLinked and applyPendingActions.
     */
    public byte type;

    public String name;
    public String title;
    public int lifeValue;
    public int extraValue;

    public byte race;
    public byte sex;
    public byte variant;

    /**
     * equipBitsA and equipBitsB form a pair: getAttribute takes each field's low part from A and
     * its high part from B at the same bit offset.
     */
    public int equipBitsA;
    public int equipBitsB;

    /**
     * Bits 0-1 hold the part type, bits 2-4 the tag, and bits 5-6 the pending action state; each
     * accessor masks only its own bits.
     */
    public byte flags;
    public int equipCode;
    /**
     * hasFlag tests against this; read replaces a zero value with a fixed default.
     */
    public int flagBits;
    public int extraState;

    public byte spriteVariant;
    public byte tintIndex;
    public byte kind;
    public byte subKind;

    public int templateRef;
    public int templateId;
    public String guildName;
    public byte rank;
    public int honorValue;
    public int modelId;
    /**
     * Only bit 0 is read, by isFlagged.
     */
    public byte extraFlags;
    public byte lastAction;
    public int lastTarget;
    public byte speed;
    public GameSprite sprite;
    public GameSprite overlaySprite;
    public GameSprite shadowSprite;
    /**
     * Used on the root model only: getNextLinked walks rootModel.clones in order.
     */
    public Vector clones;
    /**
     * Points to itself on a root, to another model on a child, and is null on an orphan.
     */
    public Model rootModel;
    /**
     * For type 2 models, this model is kept one grid column beside this one by syncLinked.
     */
    public Model linkedModel;
    /**
     * Starts from defaultModeFlag; read overwrites it only when the server protocol carries the
     * size byte.
     */
    public byte sizeClass;
    public PlayerBag bag;
    public Skill[] skillBar;
    public String countryName;
    public byte job;
    public byte friendType;
    // team members that are offline carry this status
    public static final byte teamStatusOffline = 0;
    /**
     * The constructor sets this to 1, so a new model counts as online until told otherwise.
     */
    public byte teamStatus;
    // sprite kept aside while a transformation or an alternative sprite is shown
    public GameSprite savedSprite;
    public GameSprite altSprite;
    public GameSprite transformSprite;
    public byte transformType;
    /**
     * 28 slots shared by every instance. removeSkill, isEquippedSkill and findSkillSlot treat
     * slots 22 to 26 as their own range.
     */
    public static Skill[] mainSkills = new Skill[28];
    /**
     * Stays null until assigned elsewhere; each static helper here checks for null before use.
     */
    public static Skill[] petSkills = null;
    public static byte defaultModeFlag = 1;
    public static byte secondaryModeFlag = 0;
    public static final byte sliceTable[][] = {
            {
                    1, 2
            }, {
            1, 3
    }, {
            4, 6
    }, {
            5
    }
    };

    /**
     * Uses -1 as the "none" marker for lastAction, lastTarget, templateRef and templateId. Strings
     * start empty rather than null. Direction 1 is the unmirrored sideways facing in setDirection.
     */
    public Model() {
        lastAction = -1;
        lastTarget = -1;
        layer = 0;
        type = 2;
        name = "";
        title = "";
        extraValue = 0;
        state = 0;
        direction = 1;
        kind = 0;
        subKind = 0;
        equipCode = 0;
        flagBits = 0;
        spriteVariant = 0;
        tintIndex = 0;
        templateRef = -1;
        templateId = -1;
        guildName = "";
        rank = 0;
        honorValue = 0;
        speed = 6;
        clones = null;
        rootModel = null;
        linkedModel = null;
        sizeClass = defaultModeFlag;
        bag = null;
        skillBar = null;
        extraState = 0;
        countryName = "";
        teamStatus = 1;
    }

    /**
     * Masks to 0..255 before shifting so a negative byte does not sign-extend. For example,
     * (byte)0xA5 gives 10; shifting -91 without the mask would give -6.
     */
    public static byte highNibble(byte b) {
        return (byte) ((b & 0xff) >> 4 & 0xff);
    }

    /**
     * Compares by code against pet slot 0 only, and is false while petSkills is null, empty, or
     * has an empty first slot.
     */
    public static boolean isMainPetSkill(Skill skill) {
        return skill != null && petSkills != null && petSkills.length > 0 && petSkills[0] != null
                && skill.code == petSkills[0].code;
    }

    /**
     * For example, (byte)0xA5 gives 5.
     */
    public static byte lowNibble(byte b) {
        return (byte) (b & 0xf);
    }

    public final byte getPartType() {
        return (byte) (flags & 3);
    }

    /**
     * Clears bits 0-1 and stores only the low two bits of b, so 6 is stored as 2. The tag and
     * action bits are untouched.
     */
    public final void setPartType(byte b) {
        flags &= 0xfffffffc;
        flags |= b & 3;
    }

    /**
     * The mask keeps bits 0-1 and 5-7, then stores the low three bits of b at bit 2. For example,
     * tag 5 becomes 0x14 within flags.
     */
    public final void setTag(byte b) {
        flags &= 0xffffffe3;
        flags |= (b & 0x7) << 2;
    }

    /**
     * Sign bits from the byte shift land above the 0x7 mask, so the result is always 0..7.
     */
    public final byte getTag() {
        return (byte) (flags >> 2 & 0x7);
    }

    /**
     * With flag set, searches only slots 22 to 26; otherwise it searches 0 to 27, also capped by
     * the array length. Only the first slot holding the code is cleared, and the result tells
     * whether one was found.
     */
    public static boolean removeSkill(int i, boolean flag) {
        if (mainSkills == null)
            return false;
        int j = 0;
        int k = 27;
        if (flag) {
            j = 22;
            k = 26;
        }
        for (int l = j; l <= k && l < mainSkills.length; l++)
            if (mainSkills[l] != null && mainSkills[l].code == i) {
                mainSkills[l] = null;
                return true;
            }

        return false;
    }

    /**
     * Clears only the first matching slot; duplicates further on stay.
     */
    public static boolean removePetSkill(int i) {
        if (petSkills == null)
            return false;
        for (int j = 0; j < petSkills.length; j++)
            if (petSkills[j] != null && petSkills[j].code == i) {
                petSkills[j] = null;
                return true;
            }

        return false;
    }

    /**
     * Bits 0-2 are never described, and bits past the end of Common.flagTextIds are skipped. For
     * example, i = 0x18 (bits 3 and 4) gives the texts of entries 3 and 4 joined by ", ". With no
     * such bits set, the result is the empty string.
     */
    public static String describeFlags(int i) {
        StringBuffer buffer = new StringBuffer();
        // bits 3..15 each map to an entry of the text table
        for (int j = 3; j <= 15; j++) {
            if ((i >> j & 1) != 0 && j < Common.flagTextIds.length) {
                if (buffer.length() != 0) {
                    buffer.append(", ");
                }
                buffer.append(Common.getString(Common.flagTextIds[j]));
            }
        }
        return buffer.toString();
    }

    /**
     * Copies the fields that read fills from the position-and-appearance section. The part type
     * goes through the accessors so that this model's tag and action bits in flags are kept.
     */
    public final void copyFrom(Model model) {
        if (model == null)
            return;
        // While a map is loading the position is left alone; otherwise setGridPosition also
        // recomputes pixels and moves the linked model.
        if (!World.mapLoading)
            setGridPosition(model.gridX, model.gridY);
        race = model.race;
        sex = model.sex;
        variant = model.variant;
        equipBitsA = model.equipBitsA;
        equipBitsB = model.equipBitsB;
        equipCode = model.equipCode;
        byte b = model.getPartType();
        setPartType(b);
        templateRef = model.templateRef;
        flagBits = model.flagBits;
        extraState = model.extraState;
        state = model.state;
        spriteVariant = model.spriteVariant;
        tintIndex = model.tintIndex;
        subKind = model.subKind;
    }

    /**
     * Copies the character-info section. The version tests match those in read, so fields the
     * server never sent are not copied over.
     */
    public final void copyDisplay(Model model) {
        if (model == null)
            return;
        name = model.name;
        title = model.title;
        templateId = model.templateId;
        guildName = model.guildName;
        countryName = model.countryName;
        rank = model.rank;
        kind = model.kind;
        lifeValue = model.lifeValue;
        if (World.serverVersion >= World.minVersion)
            extraValue = model.extraValue;
        if (World.serverVersion >= World.minServerVersion)
            honorValue = model.honorValue;
        // The local player keeps its own facing instead of taking one from a copied record.
        if (this != World.localPlayer)
            setDirection(model.direction);
    }

    /**
     * Returns null for a null stream or a non-positive id; the id int has already been consumed in
     * that case. Flag bit 0 selects the position-and-appearance section and bit 1 the
     * character-info section, read in that order. Each read must match the stream layout exactly,
     * or every later field shifts.
     */
    public static Model read(DataInputStream s, byte flags) throws IOException {
        if (s == null) {
            return null;
        }
        int i = s.readInt();
        if (i <= 0) {
            return null;
        }

        Model model = new Model();
        model.modelId = i;
        model.type = 2;

        if ((flags & 1) != 0) // position and appearance
        {
            model.templateRef = s.readInt();

            // A new model has no linkedModel, so only this model's grid and pixel fields change
            // here.
            model.setGridPosition(s.readByte(), s.readByte());
            int o = s.readInt(); // bit a
            int l = s.readInt(); // bit b
            int j1 = s.readInt(); // bit c
            byte b1 = s.readByte(); // packed appearance
            byte byte1 = s.readByte(); // state
            int k1 = s.readInt();
            byte b2 = s.readByte();
            byte b4 = s.readByte();
            // Older protocol streams carry no size byte, so sizeClass keeps the constructor
            // default.
            if (World.serverVersion >= World.protocolLevel9) {
                model.sizeClass = s.readByte(); // size
            }

            model.unpackAppearance(b1);
            model.equipCode = j1;
            model.equipBitsA = o;
            model.equipBitsB = l;
            // Must follow the assignment of equipBitsA and equipBitsB, because with flag false
            // getAttribute(2) decodes bits 30-31 of those words.
            byte b5 = (byte) model.getAttribute((byte) 2, false);
            model.setPartType(b5);

            model.state = byte1;
            model.flagBits = k1;
            if (model.flagBits == 0) {
                model.flagBits = 0x450949;
            }
            model.spriteVariant = b2;
            model.subKind = b4;
        }
        if ((flags & 2) != 0) { // character info
            // readUTF expects a two-byte length prefix followed by modified UTF-8 data.
            model.name = s.readUTF();
            model.title = s.readUTF();
            model.kind = s.readByte();
            model.templateId = s.readInt();
            model.guildName = s.readUTF();
            // The record's country name: the code reads it as countryName.
            model.countryName = model.guildName;
            model.rank = s.readByte();
            model.direction = s.readByte();
            model.lifeValue = s.readInt();
            // These two ints are present only from the given server versions on; copyDisplay uses
            // the same tests.
            if (World.serverVersion >= World.minVersion) {
                model.extraValue = s.readInt();
            }
            if (World.serverVersion >= World.minServerVersion) {
                model.honorValue = s.readInt();
            }
        }
        return model;
    }

    public final boolean isSpecial() {
        return templateId > 0 && rank > 1;
    }

    /**
     * Takes most sprite parts from the arguments and reads attributes 8, 7 and 12 from the packed
     * words. Always asks loadCharSprite for the variant selected by the final true.
     */
    public final GameSprite buildSpriteFromParts(int race, int sex, int variant, int bitA, int codeBits, int j3,
                                                 int l3, int i4, int j4, int k4, int l4, int i5, int j5) {
        int k3 = getAttribute((byte) 8, false);
        int i3 = getAttribute((byte) 7, false);
        int k5 = getAttribute((byte) 12, false);
        if (this == World.localPlayer || !World.hasPlayerFlag(0x20000000))
            getAttribute((byte) 14, false);
        getAttribute((byte) 13, false);
        GameSprite c = GameSprite.loadCharSprite(race, sex, variant, bitA, j3, k3, i5, i4, k4, codeBits, l3, i3, j5,
                j4, l4, k5, true);
        if (c == null)
            c = null;
        return c;
    }

    /**
     * Collects attributes 3 to 18 from the packed words only, since flag false is passed to
     * getAttribute. A rider sprite is chosen only when flag is false and attribute 14 is positive.
     * Every sprite gets the spriteVariant effect except a character sprite built with flag true.
     */
    public final GameSprite buildSpriteWithSkills(int race, int sex, int variant, boolean flag) {
        int bitA = getAttribute((byte) 4, false);
        int k3 = getAttribute((byte) 3, false);
        int l3 = getAttribute((byte) 6, false);
        int i4 = getAttribute((byte) 5, false);
        int j4 = getAttribute((byte) 8, false);
        int k4 = getAttribute((byte) 7, false);
        int l4 = getAttribute((byte) 10, false);
        int i5 = getAttribute((byte) 9, false);
        int j5 = getAttribute((byte) 16, false);
        int k5 = getAttribute((byte) 15, false);
        int l5 = getAttribute((byte) 18, false);
        int i6 = getAttribute((byte) 17, false);
        int j6 = getAttribute((byte) 12, false);
        int i7 = 0;
        // Attribute 14 is consulted only for the local player or when
        // World.hasPlayerFlag(0x20000000) is false. Otherwise i7 stays 0, which forces the
        // character-sprite branch.
        if (this == World.localPlayer || !World.hasPlayerFlag(0x20000000))
            i7 = getAttribute((byte) 14, false);
        int k6 = getAttribute((byte) 13, false);
        GameSprite c;
        if (flag || i7 <= 0) {
            c = GameSprite.loadCharSprite(race, sex, variant, bitA, l3, j4, l4, j5, l5, k3, i4, k4, i5, k5, i6, j6,
                    flag);
            if (c == null)
                c = null;
            else if (!flag)
                c.setEffect(spriteVariant);
        } else {
            c = GameSprite.loadRiderSprite(race, sex, variant, bitA, l3, l4, j5, l5, k3, i4, i5, k5, i6, j6, i7, k6);
            if (c == null)
                c = null;
            else
                c.setEffect(spriteVariant);
        }
        return c;
    }

    /**
     * The variant argument is the part type from flags bits 0-1, not the variant field.
     */
    public final GameSprite buildCurrentSprite(boolean flag) {
        byte byte0 = (byte) (flags & 3);
        return buildSpriteWithSkills(race, sex, byte0, flag);
    }

    public final GameSprite buildAvatarSprite(boolean flag) {
        // Splits equipBitsA into its low byte and second byte. For example, 0x0305 passes 5 and 3.
        return GameSprite.loadPetSprite((byte) (equipBitsA & 0xff), (byte) (equipBitsA >> 8 & 0xff), flag);
    }

    /**
     * Rebuilding replaces the sprite, so setDirection is reapplied to give the new sprite the
     * action and mirroring for the current facing.
     */
    public final void refreshSprite() {
        byte byte0 = (byte) (flags & 3);
        sprite = buildSpriteWithSkills(race, sex, byte0, false);
        setDirection(direction);
    }

    /**
     * A change of facing goes through setDirection. Non-pets stop there, while pets go on to
     * select action 2 as well. When the facing is unchanged, any type selects action 2 on the
     * sprite and on extraSpriteA. Values outside 0..3 select nothing.
     */
    public final void setSpriteDirection(byte b) {
        if (direction != b) {
            setDirection(b);
            if (type != 4) {
                return;
            }
        }
        if (sprite != null) {
            switch (b) {
                case 0: // '\0'
                    sprite.selectAction(2);
                    if (sprite.extraSpriteA != null) {
                        sprite.extraSpriteA.selectAction(2);
                    }
                    break;

                case 1: // '\001'
                    sprite.selectAction(2);
                    if (sprite.extraSpriteA != null) {
                        sprite.extraSpriteA.selectAction(2);
                    }
                    break;

                case 2: // '\002'
                    sprite.selectAction(2);
                    if (sprite.extraSpriteA != null) {
                        sprite.extraSpriteA.selectAction(2);
                    }
                    break;

                case 3: // '\003'
                    sprite.selectAction(2);
                    if (sprite.extraSpriteA != null) {
                        sprite.extraSpriteA.selectAction(2);
                    }
                    break;
            }
        }
    }

    /**
     * The direction is stored even when no sprite exists. Facings 0 and 1 try action 0 and fall
     * back to action 4, mirroring for 0 only when one of those selections succeeds. Facings 2 and
     * 3 select action 0 and leave mirroring as it was.
     */
    public final void setDirection(byte b) {
        direction = b;
        if (sprite != null) {
            switch (b) {
                case 0: // '\0'
                    if (sprite.selectAction(0)) {
                        sprite.setMirrored(true);
                    } else if (sprite.selectAction(4)) {
                        sprite.setMirrored(true);
                    }
                    break;

                case 1: // '\001'
                    if (sprite.selectAction(0)) {
                        sprite.setMirrored(false);
                    } else if (sprite.selectAction(4)) {
                        sprite.setMirrored(false);
                    }
                    break;

                case 2: // '\002'
                    sprite.selectAction(0);
                    break;

                case 3: // '\003'
                    sprite.selectAction(0);
                    break;
            }
        }
    }

    public final byte getPrimaryId() {
        return (byte) (equipBitsA & 0xff);
    }

    /**
     * Each cell is 24 pixels. For example, cell (3, 5) gives pixel (72, 120); the largest byte,
     * 127, gives 3048, which fits in a short.
     */
    public final void setGridPosition(byte b, byte b1) {
        gridX = b;
        gridY = b1;
        pixelX = (short) (gridX * 24);
        pixelY = (short) (gridY * 24);
        syncLinked();
    }

    /**
     * The linked model goes one column to the left, or to the right when gridX is 0 or less, and
     * shares the row. For example, gridX 4 puts it at 3, and gridX 0 puts it at 1.
     */
    public final void syncLinked() {
        if (type == 2 && linkedModel != null) {
            if (gridX <= 0) {
                linkedModel.gridX = (byte) (gridX + 1);
            } else {
                linkedModel.gridX = (byte) (gridX - 1);
            }
            linkedModel.pixelX = (short) (linkedModel.gridX * 24);
            linkedModel.gridY = gridY;
            linkedModel.pixelY = pixelY;
        }
    }

    /**
     * Advances the action state in flags bits 5-6 by one step on this model, then repeats on its
     * linkedModel while the current model is type 2 and has one. State 1 becomes 2. State 2
     * selects action 0 on the sprite and extraSpriteA, then becomes 0. So a model set to state 1
     * needs two calls before its action is applied.
     */
    public final void applyPendingActions() {
        Model model = this;
        do {
            byte byte0 = (byte) (model.flags >> 5 & 3);
            if (byte0 == 1) {
                // 0xffffff9f clears bits 5-6, and OR-ing 0x40 stores the value 2 there.
                model.flags &= 0xffffff9f;
                model.flags |= 0x40;
            } else if (byte0 == 2) {
                switch (model.direction) {
                    case 0: // '\0'
                    case 1: // '\001'
                    case 2: // '\002'
                        if (model.sprite != null) {
                            model.sprite.selectAction(0);
                            if (model.sprite.extraSpriteA != null)
                                model.sprite.extraSpriteA.selectAction(0);
                        }
                        break;

                    case 3: // '\003'
                        if (model.sprite != null) {
                            model.sprite.selectAction(0);
                            if (model.sprite.extraSpriteA != null) {
                                model.sprite.extraSpriteA.selectAction(0);
                            }
                        }
                        break;
                }
                model.flags &= 0xffffff9f;
                model.flags |= 0;
            }
            if (model.type == 2 && model.linkedModel != null)
                model = model.linkedModel;
            else
                return;
        } while (true);
    }

    /**
     * Stores the low two bits of b at bit 5, so 1 becomes 0x20 and 2 becomes 0x40, as
     * applyPendingActions expects.
     */
    public final void setStateBits(byte b) {
        flags &= 0xffffff9f;
        flags |= (b & 3) << 5;
    }

    /**
     * The root answers with the first clone, a clone answers with the clone after it, and the last
     * clone, or a model absent from the list, gets null.
     */
    public final Model getNextLinked() {
        if (rootModel == null)
            return null;
        Vector vector = rootModel.clones;
        if (vector == null || vector.size() <= 0)
            return null;
        if (rootModel == this)
            return (Model) vector.elementAt(0);
        for (int i = 0; i < vector.size() - 1; i++)
            if (vector.elementAt(i) == this)
                return (Model) vector.elementAt(i + 1);

        return null;
    }

    /**
     * An item in bag slot 14 turns off the flag, which lets buildSpriteWithSkills choose a rider
     * sprite. Without one, the character sprite with flag true is forced.
     */
    public static GameSprite buildSprite(Model model) {
        if (model == null)
            return null;
        Item item = null;
        boolean flag = true;
        if (model.bag != null) {
            Item item1 = model.bag.getItem((short) 14);
            if (item1 != null)
                item = item1;
        }
        if (item != null)
            flag = false;
        return model.buildCurrentSprite(flag);
    }

    /**
     * Uses the last slot whose code matches. Since the index starts at 0, a skill found nowhere
     * reports false, the same as one found only outside slots 22 to 26.
     */
    public static boolean isEquippedSkill(Skill skill) {
        boolean flag = false;
        if (skill == null || mainSkills == null || mainSkills.length <= 0)
            return false;
        int index = 0;
        for (int i = 0; i < mainSkills.length; i++)
            if (mainSkills[i] != null && skill.code == mainSkills[i].code)
                index = i;

        if (index >= 22 && index <= 26)
            flag = true;
        return flag;
    }

    /**
     * Returns -3 for a null model or skill array, and -1 when a pet asks for the band. Otherwise
     * it searches slots 0-21 of mainSkills, the whole pet array, or slots 22-26 with flag. A slot
     * already holding the code wins even if an empty slot comes first. For example, with slot 4
     * empty and slot 9 holding code i, the result is 9; without slot 9 it is 4, and -1 if nothing
     * is empty.
     */
    public static int findSkillSlot(Model model, int i, boolean flag) {
        if (model == null)
            return -3;
        boolean flag1 = model.type == 4;
        if (flag && flag1)
            return -1;
        Skill askill[] = null;
        int j = 22;
        if (flag1) {
            askill = petSkills;
            j = petSkills == null ? 0 : petSkills.length;
        } else {
            askill = mainSkills;
        }
        if (askill == null)
            return -3;
        int start = 0;
        int k = j - 1;
        if (flag) {
            start = 22;
            k = 26;
        }
        int l = -1;
        // Clips the upper bound so a short array, such as a pet array or a mainSkills shorter than
        // 27, is not overrun.
        if (k >= askill.length) {
            k = askill.length - 1;
        }
        for (int i1 = start; i1 <= k; i1++)
            if (askill[i1] == null) {
                if (l == -1)
                    l = i1;
            } else if (askill[i1].code == i)
                return i1;
        return l;
    }

    /**
     * Type -1 counts every non-null slot; any other value counts only slots of that kind.
     */
    public static byte countSkillsOfType(Skill askill[], byte byte0) {
        if (askill == null)
            return 0;
        byte byte1 = 0;
        for (int i = 0; i < askill.length; i++)
            if (askill[i] != null && (byte0 == -1 || askill[i].kind == byte0))
                byte1++;

        return byte1;
    }

    /**
     * Counts only the first 22 slots, so the band from 22 upward is not included.
     */
    public static byte countSkills(Skill[] askill) {
        if (askill == null)
            return 0;
        byte byte0 = 0;
        byte byte1 = 22;
        if (byte1 > askill.length)
            byte1 = (byte) askill.length;
        for (int i = 0; i < byte1; i++)
            if (askill[i] != null)
                byte0++;

        return byte0;
    }

    /**
     * Two orphans never share a root, even though both rootModel values are null.
     */
    public static boolean sharesRoot(Model model, Model model1) {
        if (model == null || model1 == null)
            return false;
        if (model.rootModel == null || model1.rootModel == null)
            return false;
        return model.rootModel == model1.rootModel;
    }

    /**
     * isChild, isRoot and isOrphan split models by rootModel, and exactly one of them is true for
     * any model.
     */
    public final boolean isChild() {
        return rootModel != null && rootModel != this;
    }

    public final boolean isRoot() {
        return rootModel == this;
    }

    public final boolean isOrphan() {
        return rootModel == null;
    }

    public final boolean hasLinked() {
        return type == 2 && linkedModel != null;
    }

    public final boolean isFlagged() {
        return (extraFlags & 1) == 1;
    }

    /**
     * Builds a 20-entry array in the same index layout as computeEquipStats. Each entry takes one
     * field of i as its low part and the same field of the item's extraF above it. For example,
     * entry 2 holds bits 30-31 of i in bits 0-1 and those of extraF in bits 2-3. With a null item,
     * extraF counts as -1, so every upper part is all ones. Entry 12 takes only bit 0 of i.
     */
    public static int[] encodeItemBits(int i, Item c) {
        int j = -1;
        if (c != null)
            j = c.extraF;
        int ai[] = new int[20];
        ai[2] = i >> 30 & 3;
        ai[2] |= (j >> 30 & 3) << 2;
        ai[3] = i >> 28 & 3;
        ai[3] |= (j >> 28 & 3) << 2;
        ai[4] = i >> 23 & 0x1f;
        ai[4] |= (j >> 23 & 0x1f) << 5;
        ai[5] = i >> 21 & 3;
        ai[5] |= (j >> 21 & 3) << 2;
        ai[6] = i >> 16 & 0x1f;
        ai[6] |= (j >> 16 & 0x1f) << 5;
        ai[15] = i >> 14 & 3;
        ai[15] |= (j >> 14 & 3) << 2;
        ai[16] = i >> 9 & 0x1f;
        ai[16] |= (j >> 9 & 0x1f) << 5;
        ai[17] = i >> 7 & 3;
        ai[17] |= (j >> 7 & 3) << 2;
        ai[18] = i >> 1 & 0x3f;
        ai[18] |= (j >> 1 & 0x3f) << 6;
        ai[12] = i >> 0 & 1;
        return ai;
    }

    /**
     * Builds a mask of l ones and joins the l-bit field at offset k of i (low part) with that of j
     * (high part). For example, with k 30 and l 2, i 0x80000000 gives 2 after the arithmetic shift
     * and masking, j 0x40000000 gives 1, and the result is 6.
     */
    private static int extractBits(int i, int j, int k, int l) {
        int i1 = 0;
        for (int j1 = 0; j1 < l; j1++)
            i1 |= 1 << j1;

        int k1 = i >> k & i1;
        int l1 = j >> k & i1;
        return k1 | l1 << l;
    }

    /**
     * Folds entries of ai1, or of ai2 where ai2 overrides, into the word pair ai. For entry i, the
     * value is masked by i1 and shifted to k in word 0, and its bits from k1 upward go to k in
     * word 1; entry j works the same with j1, l and l1. A negative index skips that half. Arrays
     * that are short or null, and indexes of 20 or more, return ai unchanged.
     */
    private static int[] mergeBits(int ai[], int ai1[], int ai2[], int i, int j, int k, int l, int i1, int j1, int k1, int l1) {
        if (ai != null && ai.length >= 2) {
            if (ai1 != null && ai1.length >= 20) {
                if (ai2 != null && ai2.length >= 20) {
                    if (i >= 20 || j >= 20)
                        return ai;
                    int i2 = 0;
                    if (i >= 0) {
                        i2 = ai2[i];
                        int k2 = ai1[i];
                        if (i2 > 0)
                            k2 = i2;
                        ai[0] |= (k2 & i1) << k;
                        ai[1] |= (k2 >> k1 & i1) << k;
                    }
                    if (j >= 0) {
                        int l2 = ai2[j];
                        int j3 = ai1[j];
                        // The choice for j follows the override test made for i, so when i is
                        // negative i2 stays 0 and j always comes from ai1.
                        if (i2 > 0)
                            j3 = l2;
                        ai[0] |= (j3 & j1) << l;
                        ai[1] |= (j3 >> l1 & j1) << l;
                    }
                    return ai;
                } else {
                    return ai;
                }
            } else {
                return ai;
            }
        } else {
            return ai;
        }
    }

    /**
     * Types 0, 1 and 4 return equipBitsA with two zeros. Other types encode the bag's equipment
     * into the words that getAttribute decodes: word 0 and word 1 of the pair, plus a third word
     * in the equipCode layout. Slot values are stored minus the base that getAttribute adds back.
     * For example, a slot 2 item with extraF 260 stores 10 in bits 16-20 of word 0, and
     * getAttribute(6) then returns 260.
     */
    private int[] computeEquipStats() {
        if (type == 1 || type == 0 || type == 4) {
            return new int[]{
                    equipBitsA, 0, 0
            };
        }
        World.isLoaded();
        int ai[] = new int[20];
        ai[2] = (byte) (flags & 3) & 3;
        if (bag != null) {
            Item c = bag.getItem((short) 1);
            if (c != null) {
                ai[3] = c.subType;
                ai[4] = c.extraF + 0;
            }
            c = bag.getItem((short) 2);
            if (c != null) {
                ai[5] = c.subType;
                ai[6] = c.extraF - 250;
            }
            c = bag.getItem((short) 4);
            // Slot 4 counts only when its item has itemType 11, the same test getAttribute makes
            // for attributes 7 and 8.
            if (c != null && c.itemType == 11) {
                ai[7] = c.subType;
                ai[8] = c.extraF - 500;
            }
            c = bag.getItem((short) 3);
            if (c != null) {
                ai[9] = c.subType;
                ai[10] = c.extraF - 750;
                ai[12] = c.attachCount >= 7 ? 1 : 0;
            }
            c = bag.getItem((short) 14);
            if (c != null) {
                ai[13] = c.subType;
                ai[14] = c.extraF;
            }
            c = bag.getItem((short) 0);
            if (c != null) {
                int k = c.extraF - 1250;
                ai[15] = c.subType;
                // Slots 0 and 16 clamp a value below its base to 0; the other slots keep whatever
                // the subtraction gives.
                ai[16] = k < 0 ? 0 : k;
            }
            c = bag.getItem((short) 16);
            if (c != null) {
                int k = c.extraF - 1314;
                ai[17] = c.subType;
                ai[18] = k < 0 ? 0 : k;
            }
        }
        int ai1[] = new int[20];
        if (bag != null) {
            Item c = bag.getItem((short) 15);
            if (c != null) {
                // effect1Value fills the upper 16 bits and effect2Value the lower 16 bits of the
                // word passed to encodeItemBits.
                int i1 = c.effect1Value << 16 & 0xffff0000 | c.effect2Value & 0xffff;
                ai1 = encodeItemBits(i1, c);
            }
        }
        // Both word pairs start at zero and are filled only by OR-ing in each merged field.
        int ai2[] = new int[2];
        ai2 = mergeBits(ai2, ai, ai1, 2, -1, 30, 0, 3, 0, 2, 0);
        ai2 = mergeBits(ai2, ai, ai1, 4, 3, 23, 28, 31, 3, 5, 2);
        ai2 = mergeBits(ai2, ai, ai1, 6, 5, 16, 21, 31, 3, 5, 2);
        ai2 = mergeBits(ai2, ai, ai1, 8, 7, 11, 14, 7, 3, 3, 2);
        ai2 = mergeBits(ai2, ai, ai1, 10, 9, 1, 9, 0xff, 3, 8, 2);
        ai2 = mergeBits(ai2, ai, ai1, 12, -1, 0, 0, 1, 0, 1, 0);
        int ai3[] = new int[2];
        ai3 = mergeBits(ai3, ai, ai1, 16, 15, 8, 14, 63, 3, 6, 2);
        ai3 = mergeBits(ai3, ai, ai1, 18, 17, 16, 22, 63, 3, 6, 2);
        ai3 = mergeBits(ai3, ai, ai1, 14, 13, 0, 6, 63, 3, 6, 2);
        return new int[]{
                ai2[0], ai2[1], ai3[0]
        };
    }

    /**
     * Returns the third, equipCode-style word, or 0 if the array is too short.
     */
    public final int getCodeBits() {
        int ai[] = computeEquipStats();
        if (ai == null || ai.length < 3)
            return 0;
        return ai[2];
    }

    public final int[] getRawStats() {
        int ai[] = computeEquipStats();
        if (ai == null || ai.length <= 0)
            return new int[]{
                    0, 0
            };
        return new int[]{
                ai[0], ai[1]
        };
    }

    /**
     * ai must hold at least two words. Only the part-type bits of flags are refreshed, from bits
     * 30-31 of the new words.
     */
    public final void applyStats(int ai[]) {
        equipBitsA = ai[0];
        equipBitsB = ai[1];
        byte byte0 = (byte) getAttribute((byte) 2, false);
        flags &= 0xfffffffc;
        flags |= byte0 & 3;
    }

    // Reads an appearance attribute from the packed bits or, when those are not used, from the equipped items.
    public final int getAttribute(byte byte0, boolean flag) {
        // With flag false the packed words are always used. With flag true they are used only if
        // the slot 15 item encodes a nonzero value for this attribute; otherwise the value comes
        // from the bag items.
        boolean flag1;
        int i = equipBitsA;
        int j = equipBitsB;
        if (!flag) {
            flag1 = true;
        } else {
            Item c = null;
            if (bag != null)
                c = bag.getItem((short) 15);
            if (c != null) {
                int k = c.effect1Value << 16 & 0xffff0000 | c.effect2Value & 0xffff;
                int l = c.extraF;
                int j1;
                switch (byte0) {
                    case 2: // '\002'
                        j1 = k >> 30 & 3;
                        j1 |= (l >> 30 & 3) << 2;
                        break;

                    case 3: // '\003'
                    case 4: // '\004'
                        j1 = 1;
                        break;

                    case 5: // '\005'
                    case 6: // '\006'
                        // Attributes 5 and 6 are tested over one combined field; the later
                        // extraction then reads each one at its own offset.
                        j1 = l >> 16 & 0x3e0 | k >> 16 & 31;
                        break;

                    case 7: // '\007'
                    case 8: // '\b'
                        j1 = k >> 11 & 7;
                        j1 |= (l >> 11 & 7) << 3;
                        break;

                    case 9: // '\t'
                    case 10: // '\n'
                        j1 = k >> 1 & 255;
                        j1 |= (l >> 1 & 255) << 8;
                        break;

                    case 12: // '\f'
                        j1 = k & 1;
                        j1 |= (l & 1) << 1;
                        break;

                    default:
                        j1 = 0;
                        break;
                }
                flag1 = j1 != 0;
            } else {
                flag1 = false;
            }
        }
        // Attributes 0 and 1 both return sex. Numbers not listed here, such as 11 or anything past
        // 18, fall through to -1.
        switch (byte0) {
            case 0: // '\0'
                return sex;

            case 1: // '\001'
                return sex;

            case 2: // '\002'
                if (!flag1)
                    return getPartType();
                else
                    return extractBits(i, j, 30, 2);

            case 3: // '\003'
                if (!flag1) {
                    Item c1 = bag.getItem((short) 1);
                    if (c1 != null)
                        return c1.subType;
                    return 0;
                } else {
                    return extractBits(i, j, 28, 2);
                }

            case 4: // '\004'
                if (!flag1) {
                    Item c2 = bag.getItem((short) 1);
                    if (c2 != null)
                        return c2.extraF;
                    return 0;
                } else {
                    return extractBits(i, j, 23, 5) + 0;
                }

            case 5: // '\005'
                if (!flag1) {
                    Item c3 = bag.getItem((short) 2);
                    if (c3 != null)
                        return c3.subType;
                    return 0;
                } else {
                    return extractBits(i, j, 21, 2);
                }

            case 6: // '\006'
                if (!flag1) {
                    Item c4 = bag.getItem((short) 2);
                    if (c4 != null)
                        return c4.extraF;
                    // With no item, the result is the same base 250 that the packed branch adds,
                    // so an empty slot and a packed zero look alike.
                    return 250;
                } else {
                    return extractBits(i, j, 16, 5) + 250;
                }

            case 7: // '\007'
                if (!flag1) {
                    Item c5 = bag.getItem((short) 4);
                    if (c5 != null && c5.itemType == 11)
                        return c5.subType;
                    else
                        return 0;
                } else {
                    return extractBits(i, j, 14, 2);
                }

            case 8: // '\b'
                if (!flag1) {
                    Item c6 = bag.getItem((short) 4);
                    if (c6 != null && c6.itemType == 11)
                        return c6.extraF;
                    else
                        return 500;
                } else {
                    return extractBits(i, j, 11, 3) + 500;
                }

            case 9: // '\t'
                if (!flag1) {
                    Item c7 = bag.getItem((short) 3);
                    if (c7 != null)
                        return c7.subType;
                    else
                        return 0;
                } else {
                    return extractBits(i, j, 9, 2);
                }

            case 10: // '\n'
                if (!flag1) {
                    Item c8 = bag.getItem((short) 3);
                    if (c8 != null)
                        return c8.extraF;
                    else
                        return 750;
                } else {
                    return extractBits(i, j, 1, 8) + 750;
                }

            case 12: // '\f'
                if (!flag1) {
                    Item c9 = bag.getItem((short) 3);
                    if (c9 != null && c9.attachCount >= 7)
                        return 1;
                    return 0;
                } else {
                    return extractBits(i, j, 0, 1);
                }

            case 13: // '\r'
                int ai[];
                // With flag true, attributes 13 and 14 recompute the code word from the bag;
                // otherwise they read equipCode directly.
                if (flag)
                    ai = computeEquipStats();
                else
                    ai = new int[]{
                            equipCode, 0, 0
                    };
                if (ai == null || ai.length < 3)
                    return 0;
                return ai[2] >> 6 & 3;

            case 14: // '\016'
                int ai1[];
                if (flag)
                    ai1 = computeEquipStats();
                else
                    ai1 = new int[]{
                            equipCode, 0, 0
                    };
                if (ai1 == null || ai1.length < 3)
                    return 0;
                else
                    return ai1[2] & 0x3f;

            case 15: // '\017'
                if (!flag1) {
                    Item c10 = bag.getItem((short) 0);
                    if (c10 != null)
                        return c10.subType;
                    else
                        return 0;
                } else {
                    // Attributes 15 to 18 decode equipCode rather than the equipBitsA and
                    // equipBitsB pair.
                    return equipCode >> 14 & 3;
                }

            case 16: // '\020'
                if (!flag1) {
                    Item c11 = bag.getItem((short) 0);
                    if (c11 != null)
                        return c11.extraF;
                    else
                        return 1250;
                } else {
                    return (equipCode >> 8 & 0x3f) + 1250;
                }

            case 17: // '\021'
                if (!flag1) {
                    Item c12 = bag.getItem((short) 16);
                    if (c12 != null)
                        return c12.subType;
                    else
                        return 0;
                } else {
                    return equipCode >> 22 & 3;
                }

            case 18: // '\022'
                if (!flag1) {
                    Item c13 = bag.getItem((short) 16);
                    if (c13 != null)
                        return c13.extraF;
                    else
                        return 1314;
                } else {
                    return (equipCode >> 16 & 0x3f) + 1314;
                }
        }
        return -1;
    }

    /**
     * Returns true for a handled event code and false otherwise. Code 0 changes the local player's
     * HP, whichever model receives it, clamped to between 0 and stat 2, and calls onHpDepleted at
     * 0. For example, HP 30 with stat 2 at 50 and value -40 clamps to 0 and triggers it; value +40
     * clamps to 50.
     */
    public boolean applyEvent(byte b, int value) {
        switch (b) {
            case 0:
                World.localPlayer.currentHp = World.localPlayer.currentHp + value;
                if (World.localPlayer.currentHp > World.localPlayer.getStat((byte) 2)) {
                    World.localPlayer.currentHp = World.localPlayer.getStat((byte) 2);
                } else if (World.localPlayer.currentHp < 0) {
                    World.localPlayer.currentHp = 0;
                }
                if (World.localPlayer.currentHp <= 0) {
                    World.localPlayer.onHpDepleted();
                }
                break;

            case 11:
            case 29:
            case 80:
                // accepted without any change
                break;

            case 30:
                state = (byte) value;
                break;

            case 32:
                flagBits = value;
                break;

            case 113:
                extraState = value;
                break;

            default:
                return false;
        }
        return true;
    }

    public final boolean isLocalPlayer() {
        return this == World.localPlayer;
    }

    public final boolean isPet() {
        return type == 4;
    }

    /**
     * False when there is no local player, since this is never null.
     */
    public final boolean isLocalPet() {
        Model model = null;
        if (World.localPlayer != null)
            model = World.localPlayer.linkedModel;
        return this == model;
    }

    public final boolean isSelf() {
        Model model = null;
        if (World.localPlayer != null)
            model = World.localPlayer.linkedModel;
        // Race 99, set by markHidden, also counts as self; unpackAppearance only ever produces
        // race 0 or 1.
        return race == 99 || this == World.localPlayer || this == model;
    }

    public final boolean isWorldLoaded() {
        return World.isLoaded();
    }

    public final void markHidden() {
        race = 99;
    }

    public final boolean hasTemplate(int i) {
        return templateId == i && rank == 4;
    }

    public final boolean isPlayerType() {
        return type == 1 || type == 0;
    }

    /**
     * Bit 7 gives race, bits 4-6 give sex, and bits 0-3 give variant. For example, 0xA3 gives race
     * 1, sex 2 and variant 3.
     */
    public final void unpackAppearance(byte byte0) {
        race = (byte) (byte0 >> 7 & 1);
        sex = (byte) (byte0 >> 4 & 7);
        variant = (byte) (byte0 >> 0 & 15);
    }

    public final boolean hasFlag(int i) {
        return (flagBits & i) != 0;
    }

    /**
     * Returns the item in bag slot 14, or null when there is no bag or no item.
     */
    public final Item getOffhand() {
        Item c = null;
        if (bag != null) {
            Item c1 = bag.getItem((short) 14);
            if (c1 != null)
                c = c1;
        }
        return c;
    }

    /**
     * Returns the item in bag slot 13, or null.
     */
    public final Item getHelmet() {
        Item c = null;
        if (bag != null) {
            Item c1 = bag.getItem((short) 13);
            if (c1 != null)
                c = c1;
        }
        return c;
    }

    public final boolean isActive() {
        return state == 1 || state == 5 || state == 2;
    }

    public final boolean isOnline() {
        return teamStatus != teamStatusOffline;
    }

    /**
     * The pet item is the first pet among the equipment slots 0 to 19; null without a bag or pet.
     */
    public final Item getPetItem() {
        if (bag == null)
            return null;
        for (short i = 0; i <= 19; i++) {
            Item c = bag.getItem(i);
            if (c != null && c.isPet())
                return c;
        }
        return null;
    }

    /**
     * Face icon resource by race and sex, both taken as 0 or 1.
     */
    public static int portraitOf(Player player) {
        // Masking with 1 keeps both indexes inside the 2x2 table; for example, race 3 uses row 1.
        return portraits[player.race & 1][player.sex & 1];
    }

    /**
     * Rows are indexed by race and columns by sex.
     */
    static final int[][] portraits = { { R.drawable.face_1_1, R.drawable.face_2_1 }, { R.drawable.face_3_1, R.drawable.face_3_2 } };
}
