/*
 * Runs one short battle animation per instance: a bouncing damage or heal number, an HP bar, a
 * rising label, an attack sequence, an escape, an appearance, a shake, a single sprite action or a
 * message. Static factories build a control of one type, fill only the fields that type uses and
 * append it to the engine's animations or actionAnimations list. Each call to update advances one
 * tick of that type's state machine, draw renders the types that have their own graphics, and
 * isFinished reports completion. A control can hold children that stay inactive until the parent's
 * setPhase reaches phase 2. An optional delay holds back the first tick.
 */
package caltetec.android.battle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import game.android.main.Common;
import game.android.main.Player;
import game.android.main.ViewDraw;

/**
 * The type byte selects the behaviour in both update and draw: 1 number, 2 HP bar, 3 label, 4 and
 * 5 attack, 6 escape, 7 appear, 8 shake, 9 sprite action, 10 message. Most fields matter to only
 * one or two types, so check which factory sets a field before relying on it.
 */
public class AnimationControl {
    Bitmap labelImage;
    /**
     * Pixels the label is lifted by; update walks it from 0 up to labelHeight and back, and draw
     * subtracts it from the label's y.
     */
    int labelOffset;
    /**
     * Half the label bitmap's height when a bitmap exists, so the label rises by half its own
     * height at the peak of its schedule.
     */
    int labelHeight;
    byte labelStyle;
    /**
     * Layout: [0] the HP currently shown, [1] the HP it moves toward, [2] the maximum used for
     * scaling, [3] the change (to minus from) applied to the player once.
     */
    public int[] hpValues;
    byte hpBarStyle;
    /**
     * Layout: [0] horizontal step added to x each tick, [1] vertical velocity, [2] current
     * vertical offset added to y when drawn; [2] stays at or below zero, so the number is drawn
     * above its start.
     */
    public int[] motion;
    public String text;
    /**
     * Index into ViewDraw.numberImages and numberCharCounts; a negative value makes draw use
     * bordered text instead of the number strip.
     */
    int fontIndex;
    public BattleAniEngine engine;
    /**
     * Incremented at the start of every active, undelayed update; states reset it to 0 to time a
     * hold, and the escape reuses it as its growing speed.
     */
    int tick;
    /**
     * Shared per type: shake ticks left, escape wait count, sweep pause count and rain batch
     * count.
     */
    int counter;
    /**
     * Start position captured at creation; escape, shake, sprite-action and melee attacks put the
     * sprite back here when they end.
     */
    public int x;
    public int y;
    Player fleeingPlayer;
    /**
     * True when the relevant player is in a front slot per BattleAniEngine.isFrontSlot; decides
     * escape direction and the mirroring and direction of attack effects.
     */
    boolean frontSide;
    Player targetPlayer;
    byte action;
    byte nextAction;
    /**
     * Loop count passed to the sprite action; a type 9 control with loops at or below zero
     * finishes on its first tick without playing.
     */
    byte loops;
    int xShift;
    /**
     * The sprite's action data captured right after play; compared by reference later to notice
     * that some other call has replaced the action.
     */
    byte[] lastActionData;
    Player shakenPlayer;
    /**
     * Target slot indexes; targets[0] is where a moving attacker walks, and projectile i flies
     * toward targets[i].
     */
    byte[] targets;
    /**
     * For type 9, the sprite being driven; for attacks, the first effect attached to the first
     * target, which state 4 waits on.
     */
    GameSprite sprite;
    Player attacker;
    /**
     * Taken from the attacker sprite's isShadowed at creation; for attack type 20 it chooses
     * walking up to the target before the strike.
     */
    boolean moveToTarget;
    public String message = null;
    /**
     * Current step of the type's state machine; each type numbers its own states from 0.
     */
    byte state = 0;
    private boolean finished = false;
    /**
     * Ticks to keep a settled number or HP bar on screen before finishing; the sweep state reuses
     * it as an accelerating pixel step.
     */
    int holdTicks = 8;
    /**
     * Ticks to wait before the first real update; values of 0 or less mean no wait.
     */
    int delay = -1;
    boolean vanishOnEnd = false;
    String speaker = "";
    short attackType = -1;
    short effectId = -1;
    /**
     * Effect sprites owned by an attack; draw paints them from last to first and update advances
     * each one every tick, dropping those that are no longer active.
     */
    Vector sprites = new Vector<>();
    short secondEffectId = -1;
    /**
     * Reset to 0 at the start of every update; only a transition to 2 has an effect, releasing the
     * children.
     */
    private byte phase = 0;
    /**
     * Controls held back until this one reaches phase 2; created lazily by addChild.
     */
    public Vector children = null;
    /**
     * Player whose saved HP receives hpValues[3]; cleared after the first tick so the change is
     * applied exactly once.
     */
    Player hpPlayer = null;
    /**
     * Optional bitmap centred behind the number, set for highlighted numbers.
     */
    Bitmap background = null;
    byte type;
    /**
     * An inactive control is not drawn, and its update only checks whether to activate.
     */
    private boolean active;

    /**
     * Controls start active; addChild is the only place in this class that deactivates one.
     */
    public AnimationControl(byte type) {
        this.type = type;
        active = true;
    }

    /**
     * Returns null and queues nothing when the engine is null or the slot has no player. The
     * player's current sprite offset is saved in x and y so state 6 of update can put the sprite
     * back after it has run off screen.
     */
    public static AnimationControl createEscape(BattleAniEngine engine, int slot) {
        AnimationControl control = null;
        AnimationControl created = new AnimationControl((byte) 6);
        created.engine = engine;
        if (engine != null) {
            created.fleeingPlayer = BattleAniEngine.getPlayer(slot);
            if (created.fleeingPlayer != null) {
                created.frontSide = BattleAniEngine.isFrontSlot((byte) slot);
                created.x = created.fleeingPlayer.sprite.offsetX;
                created.y = created.fleeingPlayer.sprite.offsetY;
                engine.actionAnimations.addElement(created);
                control = created;
            }
        }
        return control;
    }

    /**
     * Builds a bouncing number 24 pixels above the player's sprite. Example: amount -35, back
     * slot, not highlighted gives label "35", font 1, dx 1 and dy -3, so it drifts right while it
     * bounces. A positive amount uses font 2 and no drift, and highlighted numbers rise more
     * slowly with dy -2 and get the crit background.
     */
    public static AnimationControl createNumber(BattleAniEngine engine, int amount, int slot, boolean highlighted) {
        AnimationControl control = null;
        if (engine != null) {
            Player player = BattleAniEngine.getPlayer(slot);
            if (player != null && player.sprite != null) {
                short startX = player.sprite.offsetX;
                int startY = player.sprite.offsetY - 24;
                // Horizontal drift points away from the player's side: -1 for front slots, +1
                // otherwise; later branches may zero it.
                int dx = BattleAniEngine.isFrontSlot((byte) slot) ? -1 : 1;
                int dy;
                if (highlighted) {
                    dy = -2;
                    dx = 0;
                } else {
                    dy = -3;
                }
                int font;
                if (amount > 0) {
                    font = 2;
                    dx = 0;
                } else {
                    font = 1;
                }
                // The sign is dropped; the font alone distinguishes positive amounts (font 2) from
                // zero or negative ones (font 1).
                String label = "" + (amount < 0 ? -amount : amount);
                control = new AnimationControl((byte) 1);
                control.engine = engine;
                control.x = startX;
                control.y = startY;
                control.fontIndex = font;
                control.text = label;
                // motion[2], the vertical offset, starts at 0 so the first update moves the number
                // up by dy.
                control.motion = new int[3];
                control.motion[0] = dx;
                control.motion[1] = dy;
                if (highlighted) {
                    control.background = ViewDraw.critBackground;
                }
                if (engine != null) {
                    engine.animations.addElement(control);
                }
            }
        }
        return control;
    }

    /**
     * Returns null without queuing anything when the slot holds no player; otherwise the player's
     * name becomes the speaker passed to engine.setMessage when the control runs.
     */
    public static AnimationControl createMessage(BattleAniEngine engine, int slot, String message) {
        AnimationControl control = new AnimationControl((byte) 10);
        control.engine = engine;
        Player player = BattleAniEngine.getPlayer(slot);
        if (player == null) {
            control = null;
        } else {
            control.speaker = player.name;
            control.message = message;
            engine.animations.addElement(control);
        }
        return control;
    }

    /**
     * Places the label 34 pixels above the player's sprite (offset minus 40 plus 6), or at 0,0
     * without a sprite. An index outside ViewDraw.labelImages leaves the bitmap null, so draw
     * shows nothing, though the control still runs its schedule and finishes.
     */
    public static AnimationControl createLabel(BattleAniEngine engine, int index, Player player, byte style) {
        short startX;
        int startY;
        if (player != null && player.sprite != null) {
            startX = player.sprite.offsetX;
            startY = player.sprite.offsetY - 40 + 6;
        } else {
            startY = 0;
            startX = 0;
        }
        Bitmap bitmap = null;
        if (ViewDraw.labelImages != null && index >= 0 && index < ViewDraw.labelImages.length) {
            bitmap = ViewDraw.labelImages[index];
        }
        AnimationControl control = new AnimationControl((byte) 3);
        control.engine = engine;
        control.x = startX;
        control.y = startY;
        control.labelStyle = style;
        if (bitmap == null) {
            control.labelHeight = index;
        } else {
            control.labelHeight = bitmap.getHeight() / 2;
        }
        control.labelImage = bitmap;
        control.labelOffset = 0;
        engine.animations.addElement(control);
        return control;
    }

    /**
     * Returns null unless the slot has a player and at least one target. The attacker is first put
     * at its slot's home position, which is kept in x and y so a melee attacker can walk back
     * there in state 5.
     */
    public static AnimationControl createAttack(BattleAniEngine engine, int slot, byte[] targets, int attackType, int effectId, int secondEffectId) {
        AnimationControl control = null;
        AnimationControl created = new AnimationControl((byte) 5);
        created.engine = engine;
        created.attacker = BattleAniEngine.getPlayer(slot);
        if (created.attacker != null && targets != null && targets.length > 0) {
            created.targets = targets;
            created.attackType = (short) attackType;
            // Masking with 0xff keeps both ids in 0 to 255, which the range tests in update rely
            // on to pick the effect style.
            created.effectId = (short) (effectId & 0xff);
            created.secondEffectId = (short) (secondEffectId & 0xff);
            created.x = engine.getSlotPos(slot, 0);
            created.y = engine.getSlotPos(slot, 1);
            created.attacker.sprite.setOffset(created.x, created.y);
            // Read once here; a later change to the sprite does not change whether this attack
            // walks up to its target.
            created.moveToTarget = created.attacker.sprite.isShadowed();
            engine.actionAnimations.addElement(created);
            control = created;
        }
        return control;
    }

    /**
     * Shared builder for type 9 controls; returns null for a null sprite. The sprite's current
     * offset is saved so xShift can be applied relative to it when the action starts.
     */
    private static AnimationControl createSpriteControl(BattleAniEngine engine, GameSprite sprite, int action, int nextAction, int loops, int xShift, boolean vanishOnEnd) {
        AnimationControl control;
        if (sprite == null) {
            control = null;
        } else {
            control = new AnimationControl((byte) 9);
            control.engine = engine;
            control.sprite = sprite;
            control.action = (byte) action;
            control.nextAction = (byte) nextAction;
            control.loops = (byte) loops;
            control.xShift = xShift;
            control.vanishOnEnd = vanishOnEnd;
            control.x = sprite.offsetX;
            control.y = sprite.offsetY;
            engine.animations.addElement(control);
        }
        return control;
    }

    /**
     * Starts the counter at 6; update decrements before use, so the sprite is jiggled for five
     * ticks and restored on the sixth.
     */
    public static AnimationControl createShake(BattleAniEngine engine, Player player) {
        AnimationControl control = new AnimationControl((byte) 8);
        control.engine = engine;
        control.shakenPlayer = player;
        control.x = player.sprite.offsetX;
        control.y = player.sprite.offsetY;
        control.counter = 6;
        engine.animations.addElement(control);
        return control;
    }

    /**
     * Example: from 80, to 50, max 100 stores hpValues {80, 50, 100, -30}; the -30 is added to the
     * player's saved HP on the first tick while the bar animates from 80 down to 50.
     */
    public static AnimationControl createHpBar(BattleAniEngine engine, Player player, int from, int to, int max, byte style) {
        short startX;
        short startY;
        if (player != null && player.sprite != null) {
            startX = player.sprite.offsetX;
            startY = player.sprite.offsetY;
        } else {
            startY = 0;
            startX = 0;
        }
        AnimationControl control = new AnimationControl((byte) 2);
        control.engine = engine;
        control.x = startX;
        control.y = startY;
        control.hpBarStyle = style;
        control.hpValues = new int[4];
        control.hpValues[0] = from;
        control.hpValues[1] = to;
        control.hpValues[2] = max;
        control.hpValues[3] = to - from;
        control.hpPlayer = player;
        engine.animations.addElement(control);
        return control;
    }

    /**
     * Like createSpriteControl but for a player's own sprite, and also records the player so state
     * 6 can restore its position and the vanish effect can hide it.
     */
    public static AnimationControl createAttached(BattleAniEngine engine, Player player, int action, int nextAction, int loops, int xShift, boolean vanishOnEnd) {
        AnimationControl control;
        if (player == null) {
            control = null;
        } else {
            control = createSpriteControl(engine, player.sprite, action, nextAction, loops, xShift, vanishOnEnd);
            if (control != null) {
                control.targetPlayer = player;
            }
        }
        return control;
    }

    /**
     * Same as createAttached with no horizontal shift.
     */
    public static AnimationControl createAttachedDefault(BattleAniEngine engine, Player player, int action, int nextAction, int loops, boolean vanishOnEnd) {
        return createAttached(engine, player, action, nextAction, loops, 0, vanishOnEnd);
    }

    /**
     * Releasing children here is what chains them to the parent: an attack calls setPhase(2) when
     * its hit lands, so dependent numbers, labels or actions appear only then.
     */
    private void setPhase(byte phase) {
        this.phase = phase;
        // children start running once this control reaches phase 2
        if (this.phase == 2 && children != null) {
            for (int i = 0; i < children.size(); i++) {
                ((AnimationControl) children.elementAt(i)).active = true;
            }
        }
    }

    /**
     * Shows effect sprite number effect + 100 on a player; -1 means no effect. It first looks
     * through the item lists of slots 0 to 19 for a sprite with the same id and duplicates it,
     * loading from resources only when none is found.
     */
    public static void playSpriteOnPlayer(BattleAniEngine engine, int effect, Player player) {
        if (engine != null && effect != -1) {
            int kind = effect + 100;
            GameSprite sprite;
            search: {
                if (engine != null) {
                    // reuse a copy of a sprite of the same kind already attached to any player
                    for (int slot = 0; slot < 20; slot++) {
                        Player other = BattleAniEngine.getPlayer(slot);
                        if (other != null && other.itemList != null) {
                            int size = other.itemList.size();
                            for (int index = 0; index < size; index++) {
                                GameSprite existing = (GameSprite) other.itemList.elementAt(index);
                                if (existing != null && existing.spriteId == kind) {
                                    sprite = GameSprite.duplicate(existing);
                                    // Leaves the labelled block with sprite set, skipping the
                                    // assignment of null below.
                                    break search;
                                }
                            }
                        }
                    }
                }
                sprite = null;
            }
            if (sprite == null) {
                // Only reached when no existing copy was found: a collection is requested before
                // the new sprite is loaded.
                System.gc();
                sprite = GameSprite.loadAnimSprite(kind, true);
            }
            attachSprite(engine, sprite, player);
        }
    }

    /**
     * Does nothing unless the engine, the player, its sprite and the effect all exist. The effect
     * is set to play once and stop, placed on the player, mirrored for players not in a front
     * slot, and appended to the player's itemList, which is created on first use.
     */
    private static void attachSprite(BattleAniEngine engine, GameSprite sprite, Player player) {
        if (engine != null && player != null && player.sprite != null && sprite != null) {
            if (player.itemList == null) {
                player.itemList = new Vector<>();
            }
            sprite.activate();
            sprite.setStopOnEnd();
            sprite.setLoopCount(1);
            sprite.setOffset(player.sprite.offsetX, player.sprite.offsetY);
            if (!BattleAniEngine.isFrontSlot(player.battlePosition)) {
                sprite.setMirrored(true);
            }
            player.itemList.addElement(sprite);
        }
    }

    /**
     * Treats a null sprite or a sprite without action data as done. With a non-negative end frame
     * in actionData[1], the animation is done once it reaches that frame or runs out of loops;
     * with a negative end frame, only running out of loops counts. Example: end frame 3, current
     * frame 1, one loop left gives false.
     */
    public static boolean isAnimationDone(GameSprite sprite) {
        boolean done = true;
        if (sprite != null) {
            byte[] actionData = sprite.getActionData();
            if (actionData != null) {
                byte endFrame = actionData[1];
                if (endFrame >= 0 ? sprite.getFrameIndex() != endFrame && sprite.getLoopCount() > 0 : sprite.getLoopCount() > 0) {
                    done = false;
                }
            }
        }
        return done;
    }

    /**
     * Returns null without queuing when the slot is empty; the player's sprite is made visible on
     * the control's first active tick.
     */
    public static AnimationControl createAppear(BattleAniEngine engine, int slot) {
        AnimationControl control = new AnimationControl((byte) 7);
        control.engine = engine;
        Player player = BattleAniEngine.getPlayer(slot);
        if (player == null) {
            control = null;
        } else {
            control.targetPlayer = player;
            engine.animations.addElement(control);
        }
        return control;
    }

    /**
     * Null or empty messages are skipped, so an attack without a message shows nothing.
     */
    private final void showMessage() {
        if (message != null && !"".equals(message)) {
            engine.setMessage(speaker, message, false);
        }
    }

    /**
     * Runs only for controls built with vanishOnEnd and a target player whose sprite is still
     * visible. It hides the player and drops a one-shot copy of the engine's marker sprite at the
     * player's position into its itemList.
     */
    private void playVanishEffect() {
        if (targetPlayer != null && targetPlayer.sprite.isVisible() && vanishOnEnd) {
            targetPlayer.sprite.setVisible(false);
            if (engine != null) {
                GameSprite effect = GameSprite.duplicate(engine.markerSprite);
                if (effect != null) {
                    effect.play(1, 1);
                    effect.setStopOnEnd();
                    effect.setOffset(targetPlayer.sprite.offsetX, targetPlayer.sprite.offsetY);
                    targetPlayer.itemList.addElement(effect);
                }
            }
        }
    }

    /**
     * The delay is counted down one per update before the control starts ticking; calling this
     * after it has started makes it pause again.
     */
    public final void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Draws only types 1, 2, 3, 4 and 5; the others act by moving, showing or hiding player
     * sprites and draw nothing of their own.
     */
    public final void draw(Canvas canvas, Paint paint) {
        if (active) {
            switch (type) {
                case 1:
                    if (text != null) {
                        int drawX = x + 0;
                        // motion[2] is zero or negative, so the number is drawn at or above its
                        // start while bouncing.
                        int drawY = y + motion[2] + 0;
                        if (fontIndex < 0) {
                            paint.setTextSize(18.0F);
                            int textY = drawY - ViewDraw.getTextHeight(text, paint);
                            ViewDraw.drawBorderText(canvas, 3758425, 16776960, text, drawX, textY, paint);
                            break;
                        }
                        if (background != null) {
                            canvas.drawBitmap(background, drawX - background.getWidth() / 2, drawY - background.getHeight() / 2 - 8, null);
                        }
                        // Glyph width times the text length, halved, to centre the text on x.
                        // Example: a 100 pixel strip of 10 glyphs gives 10 pixels each, so "123"
                        // is 30 wide and starts 15 pixels left of x.
                        int halfWidth = ViewDraw.numberImages[fontIndex].getWidth() / ViewDraw.numberCharCounts[fontIndex] * text.length() / 2;
                        ViewDraw.drawNumber(canvas, text, fontIndex, drawX - halfWidth, drawY - ViewDraw.numberImages[fontIndex].getHeight());
                    }
                    break;
                case 2:
                    {
                        // A 30 by 7 frame centred on x and starting 3 pixels above y, an inner 28
                        // by 5 box, and a 26 by 3 bar inside it.
                        int left = x - 15;
                        int top = y - 3;
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(Color.rgb(242, 224, 229));
                        canvas.drawRect(left, top, left + 30, top + 7, paint);
                        int innerLeft = left + 1;
                        int innerTop = top + 1;
                        paint.setColor(Color.rgb(62, 1, 46));
                        canvas.drawRect(innerLeft, innerTop, innerLeft + 28, innerTop + 5, paint);
                        int barLeft = innerLeft + 1;
                        int barTop = innerTop + 1;
                        // With a zero maximum only the frame and box are drawn, avoiding a
                        // division by zero.
                        if (hpValues[2] != 0) {
                            // Scales HP to the 26 pixel bar, keeping at least 1 pixel while any HP
                            // remains. Example: max 1000 and HP 30 give 30 * 26 / 1000 = 0, raised
                            // to 1.
                            int currentWidth = hpValues[0] * 26 / hpValues[2];
                            if (hpValues[0] > 0 && currentWidth == 0) {
                                currentWidth = 1;
                            }
                            int targetWidth = hpValues[1] * 26 / hpValues[2];
                            int finalWidth = hpValues[1] > 0 && targetWidth == 0 ? 1 : targetWidth;
                            paint.setColor(Color.rgb(145, 66, 79));
                            canvas.drawRect(barLeft, barTop, barLeft + 26, barTop + 3, paint);
                            // Style 0 paints the target width first and the shown width over it,
                            // so when the shown value is below the target the gap shows in the
                            // target colour. Other styles paint in the reverse order, so when the
                            // shown value is above the target the excess shows in the other
                            // colour.
                            if (hpBarStyle == 0) {
                                paint.setColor(Color.rgb(41, 142, 138));
                                canvas.drawRect(barLeft, barTop, barLeft + finalWidth, barTop + 3, paint);
                                paint.setColor(Color.rgb(255, 211, 41));
                                canvas.drawRect(barLeft, barTop, barLeft + currentWidth, barTop + 3, paint);
                                break;
                            }
                            paint.setColor(Color.rgb(255, 84, 0));
                            canvas.drawRect(barLeft, barTop, barLeft + currentWidth, barTop + 3, paint);
                            paint.setColor(Color.rgb(255, 211, 41));
                            canvas.drawRect(barLeft, barTop, barLeft + finalWidth, barTop + 3, paint);
                        }
                        break;
                    }
                case 3:
                    if (labelImage != null) {
                        // Centred on x; as labelOffset grows, the label is drawn higher.
                        int drawX = x - labelImage.getWidth() / 2;
                        int drawY = y + labelImage.getHeight() - labelOffset;
                        canvas.drawBitmap(labelImage, drawX, drawY, null);
                    }
                    break;
                case 4:
                case 5:
                    // Iterates from the end so earlier-added sprites are painted last and end up
                    // on top.
                    for (int i = sprites.size() - 1; i >= 0; i--) {
                        GameSprite effect = (GameSprite) sprites.elementAt(i);
                        if (effect != null) {
                            effect.draw(canvas, 0, 0, paint);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The stored pair is shown by showMessage when an attack starts or a type 10 control runs.
     */
    public final void setMessage(String speaker, String message) {
        this.speaker = speaker;
        this.message = message;
    }

    /**
     * The child is deactivated here and stays in whatever engine list its factory added it to. It
     * is skipped by draw until setPhase(2) on this control, or the engine's timerEnabled flag in
     * update, activates it again.
     */
    public final void addChild(AnimationControl control) {
        if (control != null) {
            if (children == null) {
                children = new Vector<>();
            }
            control.active = false;
            children.addElement(control);
        }
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Order per call: an inactive control only checks whether to activate, a delayed one only
     * counts down, and otherwise the phase is reset, tick advances and the type's state machine
     * runs.
     */
    public final void update() {
        int i = 0;
        if (!active) {
            // Gives an inactive control a second way to start, independent of the parent's phase.
            if (this.engine != null && this.engine.timerEnabled) {
                active = true;
            }
        } else if (delay > 0) {
            delay--;
        } else {
            // Resetting first means phase 2 is reached only on the tick where a state explicitly
            // sets it, and the children are released at that point.
            setPhase((byte) 0);
            this.tick++;
            dispatch: switch (type) {
                case 1:
                    switch (state) {
                        case 0:
                            // Bounce trace with dy -2: offsets -2, -3, -3, -2, then 0 where the
                            // velocity 2 turns into -1; then -1, -1 and 0 again, where -1 / 2
                            // truncates to 0, so state 1 begins and the number rests for holdTicks
                            // ticks before finishing.
                            this.x += motion[0];
                            motion[2] += motion[1];
                            if (motion[2] >= 0) {
                                motion[2] = 0;
                                // Each landing halves and reverses the velocity; integer division
                                // makes it reach 0, which ends the bounce.
                                motion[1] = (short) (-motion[1] / 2);
                                if (motion[1] == 0) {
                                    state = 1;
                                    this.tick = 0;
                                }
                                break;
                            }
                            // Gravity: one pixel per tick is added while the number is in the air.
                            motion[1]++;
                            break;
                        case 1:
                            if (this.tick >= this.holdTicks) {
                                finished = true;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    switch (state) {
                        case 0:
                            if (hpPlayer != null) {
                                // The HP change goes to the player on the first tick, before the
                                // bar starts to move, so the stored value is updated even while
                                // the bar is still animating.
                                hpPlayer.addSavedHp(hpValues[3]);
                                hpPlayer = null;
                            }
                            // The shown value is stepped toward the target with Common.approach,
                            // and the bar settles once the two are equal.
                            hpValues[0] = Common.approach(hpValues[0], hpValues[1], false);
                            if (hpValues[0] == hpValues[1]) {
                                state = 1;
                                this.tick = 0;
                            }
                            break;
                        case 1:
                            if (this.tick >= this.holdTicks) {
                                finished = true;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    // Schedule by tick: 1 to 2 at rest, 3 to 4 half raised, 5 to 10 fully raised,
                    // 11 to 12 half, 13 to 14 at rest, finished on tick 15.
                    if (this.tick <= 2) {
                        labelOffset = 0;
                        break;
                    }
                    if (this.tick <= 4) {
                        labelOffset = labelHeight / 2;
                        break;
                    }
                    if (this.tick <= 10) {
                        labelOffset = labelHeight;
                        break;
                    }
                    if (this.tick <= 12) {
                        labelOffset = labelHeight / 2;
                        break;
                    }
                    if (this.tick <= 14) {
                        labelOffset = 0;
                        break;
                    }
                    finished = true;
                    break;
                case 4:
                case 5:
                    switch (state) {
                        case 0:
                            showMessage();
                            // The opening pose and sound depend on the attack type: 20 plays
                            // action 5 with label 0, 4 plays action 9 with sound 27, 30 plays
                            // action 15, and any other type plays action 13 with an effect-derived
                            // sound. Every type except 20 and 4 then shows label 3.
                            if (this.attackType == 20) {
                                attacker.sprite.play(5, 1);
                                createLabel(this.engine, 0, attacker, (byte) 1);
                            } else if (this.attackType == 4) {
                                attacker.sprite.play(9, 1);
                                Common.playSound(27);
                            } else {
                                if (this.attackType == 30) {
                                    attacker.sprite.play(15, 1);
                                } else {
                                    attacker.sprite.play(13, 1);
                                    // Folds the effect id back to a base id between 1 and 50 by
                                    // removing the offset of its style range. Example: 165 lies in
                                    // 151 to 180, so 150 is removed, giving 15, which selects
                                    // sound 19.
                                    int baseEffect = effectId;
                                    if (baseEffect > 200) {
                                        baseEffect -= 200;
                                    } else if (baseEffect > 100) {
                                        if (baseEffect > 180) {
                                            baseEffect -= 180;
                                        } else if (baseEffect > 150) {
                                            baseEffect -= 150;
                                        } else {
                                            baseEffect -= 100;
                                        }
                                    } else if (baseEffect > 50) {
                                        baseEffect -= 50;
                                    }
                                    // Only base ids 1 to 33 have a sound; others are silent.
                                    if (baseEffect > 0 && baseEffect <= 33) {
                                        // sound played for each base effect
                                        int sound;
                                        switch (baseEffect) {
                                            case 1:
                                                sound = 15;
                                                break;
                                            case 2:
                                                sound = 26;
                                                break;
                                            case 3:
                                                sound = 17;
                                                break;
                                            case 4:
                                                sound = 18;
                                                break;
                                            case 5:
                                                sound = 19;
                                                break;
                                            case 6:
                                                sound = 19;
                                                break;
                                            case 7:
                                                sound = 12;
                                                break;
                                            case 8:
                                                sound = 10;
                                                break;
                                            case 9:
                                                sound = 28;
                                                break;
                                            case 10:
                                                sound = 28;
                                                break;
                                            case 11:
                                                sound = 27;
                                                break;
                                            case 12:
                                                sound = 28;
                                                break;
                                            case 13:
                                                sound = 15;
                                                break;
                                            case 14:
                                                sound = 19;
                                                break;
                                            case 15:
                                                sound = 19;
                                                break;
                                            case 16:
                                                sound = 19;
                                                break;
                                            case 17:
                                                sound = 10;
                                                break;
                                            case 18:
                                                sound = 21;
                                                break;
                                            case 19:
                                                sound = 13;
                                                break;
                                            case 20:
                                                sound = 13;
                                                break;
                                            case 21:
                                                sound = 13;
                                                break;
                                            case 22:
                                                sound = 13;
                                                break;
                                            case 23:
                                                sound = 15;
                                                break;
                                            case 24:
                                                sound = 14;
                                                break;
                                            case 25:
                                                sound = 15;
                                                break;
                                            case 26:
                                                sound = 14;
                                                break;
                                            case 27:
                                                sound = 26;
                                                break;
                                            case 28:
                                                sound = 25;
                                                break;
                                            case 29:
                                                sound = 23;
                                                break;
                                            case 30:
                                                sound = 24;
                                                break;
                                            case 31:
                                                sound = 25;
                                                break;
                                            case 32:
                                                sound = 15;
                                                break;
                                            case 33:
                                                sound = 25;
                                                break;
                                            default:
                                                sound = -1;
                                                break;
                                        }
                                        if (sound >= 0) {
                                            Common.playSound(sound);
                                        }
                                    }
                                }
                                createLabel(this.engine, 3, attacker, (byte) 1);
                            }
                            // Phase 1 has no effect of its own, and the reset at the next update
                            // clears it again.
                            setPhase((byte) 1);
                            state = 1;
                            break;
                        case 1:
                            // Waits until the opening pose has finished before choosing the next
                            // step.
                            if (isAnimationDone(attacker.sprite)) {
                                if (this.attackType == 20) {
                                    // Only type 20 attacks with moveToTarget walk up to the
                                    // target; other type 20 attacks strike in place with action 7
                                    // and a weapon-dependent sound.
                                    if (moveToTarget) {
                                        attacker.sprite.play(6, 1);
                                        state = 2;
                                        this.tick = 0;
                                        break;
                                    }
                                    attacker.sprite.play(7, 1);
                                    // Weapon codes 25, 23 and 22 map to sounds 12, 13 and 14;
                                    // other codes play no sound here.
                                    int weapon = attacker.getEquippedCodeAny();
                                    if (weapon == 25) {
                                        Common.playSound(12);
                                    } else if (weapon == 23) {
                                        Common.playSound(13);
                                    } else if (weapon == 22) {
                                        Common.playSound(14);
                                    }
                                    state = 3;
                                    break;
                                }
                                state = 3;
                            }
                            break;
                        case 2:
                            {
                                // move the attacker next to the first target
                                attacker.sprite.setFrozen(true);
                                // The attacker is frozen and the first target unfrozen while the
                                // attacker walks over.
                                Player target = BattleAniEngine.getPlayer(targets[0]);
                                byte targetSlot = targets[0];
                                if (target != null) {
                                    target.sprite.setFrozen(false);
                                }
                                int destX = this.engine.getSlotPos(targetSlot, 0);
                                short destY = this.engine.getSlotPos(targetSlot, 1);
                                // Stops 29 pixels short of the target on the side the attacker
                                // approaches from, so the two sprites do not overlap.
                                if (attacker.sprite.offsetX > destX) {
                                    destX += 29;
                                } else if (attacker.sprite.offsetX < destX) {
                                    destX -= 29;
                                }
                                attacker.sprite.offsetX = (short) Common.approach(attacker.sprite.offsetX, destX, true);
                                attacker.sprite.offsetY = (short) Common.approach(attacker.sprite.offsetY, destY, true);
                                // After 15 ticks the attacker is snapped to the destination so the
                                // walk cannot stall.
                                if (this.tick > 15) {
                                    attacker.sprite.offsetX = (short) destX;
                                    attacker.sprite.offsetY = (short) destY;
                                }
                                // On arrival the strike plays, with sound 11 for weapon codes 21
                                // and 36 and sound 10 otherwise.
                                if (attacker.sprite.offsetX == destX && attacker.sprite.offsetY == destY) {
                                    attacker.sprite.play(7, 1);
                                    int weapon = attacker.getEquippedCodeAny();
                                    if (weapon != 21 && weapon != 36) {
                                        Common.playSound(10);
                                    } else {
                                        Common.playSound(11);
                                    }
                                    state = 3;
                                }
                                break;
                            }
                        case 3:
                            if (isAnimationDone(attacker.sprite)) {
                                // After the strike pose, the effect id picks the hit style: above
                                // 200 projectiles, 101 to 200 a sweep, 51 to 100 rain, otherwise
                                // sprites attached directly to each target.
                                if (effectId > 200) {
                                    // projectiles flying from the attacker to each target
                                    effectId -= 200;
                                    effectId += 100;
                                    frontSide = BattleAniEngine.isFrontSlot(attacker.battlePosition);
                                    for (int index = 0; index < targets.length; index++) {
                                        GameSprite effect = GameSprite.loadAnimSprite(effectId, false);
                                        if (effect != null) {
                                            effect.setLoopCount(1);
                                            effect.setStopOnEnd();
                                            if (frontSide) {
                                                effect.setMirrored(true);
                                            }
                                            effect.setOffset(this.engine.getSlotPos(attacker.battlePosition, 0), this.engine.getSlotPos(attacker.battlePosition, 1));
                                            sprites.addElement(effect);
                                        }
                                    }
                                    state = 10;
                                    break;
                                }
                                if (effectId > 100) {
                                    // sprites sweeping across the field
                                    if (effectId > 180) {
                                        effectId -= 180;
                                        effectId += 800;
                                    } else if (effectId > 150) {
                                        effectId -= 150;
                                        effectId += 700;
                                    } else {
                                        effectId -= 100;
                                        effectId += 100;
                                    }
                                    frontSide = BattleAniEngine.isFrontSlot(attacker.battlePosition);
                                    boolean homing;
                                    if (effectId >= 700 && effectId < 800) {
                                        homing = true;
                                    } else {
                                        homing = false;
                                    }
                                    // Five sprites start at slots 0, 2, 4, 6 and 8 for a
                                    // front-slot attacker (mirrored), or at slots 11, 13, 15, 17
                                    // and 19 otherwise, each jittered by up to 20 pixels
                                    // horizontally.
                                    for (int index = 0; index < 5; index++) {
                                        GameSprite effect = GameSprite.loadAnimSprite(effectId, homing);
                                        if (effect != null) {
                                            if (homing) {
                                                effect.play(4, -1);
                                            } else {
                                                effect.play(2, -1);
                                            }
                                            int startSlot = index * 2;
                                            if (frontSide) {
                                                effect.setMirrored(true);
                                            } else {
                                                startSlot += 11;
                                            }
                                            effect.setOffset(this.engine.getSlotPos(startSlot, 0) + Common.randomInt(-20, 20), this.engine.getSlotPos(startSlot, 1));
                                            sprites.addElement(effect);
                                        }
                                    }
                                    // State 8 is entered with a pixel step of 1 in holdTicks and
                                    // no pause.
                                    state = 8;
                                    this.holdTicks = 1;
                                    counter = 0;
                                    break;
                                }
                                // Rain ids 51 to 100 become 101 to 150; the sprites are spawned
                                // over the following ticks in state 9.
                                if (effectId > 50) {
                                    // sprites raining at random spots
                                    effectId -= 50;
                                    effectId += 100;
                                    state = 9;
                                    break;
                                }
                                // With no effect at all the hit lands immediately, so the children
                                // are released now rather than in state 4.
                                if (effectId <= 0 && secondEffectId <= 0) {
                                    setPhase((byte) 2);
                                }
                                // Each target gets sprite id plus 100 for each non-zero effect.
                                // The first one created for the first target is kept in sprite so
                                // state 4 can wait for it.
                                for (int index = 0; index < targets.length; index++) {
                                    Player target = BattleAniEngine.getPlayer(targets[index]);
                                    if (target != null) {
                                        if (effectId > 0) {
                                            GameSprite effect = GameSprite.loadAnimSprite(effectId + 100, true);
                                            attachSprite(this.engine, effect, target);
                                            if (index == 0) {
                                                sprite = effect;
                                            }
                                        }
                                        if (secondEffectId > 0) {
                                            GameSprite effect = GameSprite.loadAnimSprite(secondEffectId + 100, true);
                                            attachSprite(this.engine, effect, target);
                                            if (index == 0 && sprite == null) {
                                                sprite = effect;
                                            }
                                        }
                                    }
                                }
                                state = 4;
                            }
                            break;
                        case 4:
                            {
                                // A missing sprite counts as done, and type 20 attacks never wait
                                // for their effect.
                                boolean done = isAnimationDone(sprite);
                                if (this.attackType == 20) {
                                    done = true;
                                }
                                // Still not done while the attacker's pose has loops left; once
                                // its loops are used up the closing pose is started (action 8 for
                                // type 20, action 4 looping otherwise).
                                if (attacker.sprite.getActionData() != null && attacker.sprite.getLoopCount() > 0) {
                                    done = false;
                                } else if (this.attackType == 20) {
                                    attacker.sprite.play(8, 1);
                                } else {
                                    attacker.sprite.play(4, -1);
                                }
                                // The hit lands here: children are released and sound 20 plays
                                // once for each child whose action is 11.
                                if (done) {
                                    this.tick = 0;
                                    setPhase((byte) 2);
                                    if (children != null) {
                                        for (; i < children.size(); i++) {
                                            if (((AnimationControl) children.elementAt(i)).action == 11) {
                                                Common.playSound(20);
                                            }
                                        }
                                    }
                                    state = 5;
                                }
                                break;
                            }
                        case 5:
                            // A type 20 attacker walks back to the home position saved at
                            // creation, with the same 15 tick snap as the approach; other attacks
                            // return to action 4 at once.
                            if (this.attackType == 20) {
                                // move the attacker back to its own place
                                int homeX = this.x;
                                int homeY = this.y;
                                attacker.sprite.offsetX = (short) Common.approach(attacker.sprite.offsetX, homeX, true);
                                attacker.sprite.offsetY = (short) Common.approach(attacker.sprite.offsetY, homeY, true);
                                if (this.tick > 15) {
                                    attacker.sprite.offsetX = (short) homeX;
                                    attacker.sprite.offsetY = (short) homeY;
                                }
                                if (attacker.sprite.offsetX == homeX && attacker.sprite.offsetY == homeY) {
                                    attacker.sprite.play(4, -1);
                                    state = 6;
                                    this.tick = 0;
                                }
                                break;
                            }
                            attacker.sprite.play(4, -1);
                            state = 6;
                            this.tick = 0;
                            break;
                        case 6:
                            attacker.sprite.setFrozen(false);
                            // Finishes at least 6 ticks after the return, and only after the
                            // tracked effect sprite has stopped.
                            if (this.tick >= 6 && (sprite == null || !sprite.isActive())) {
                                finished = true;
                            }
                            break;
                        case 8:
                            {
                                int homing;
                                if (effectId >= 700 && effectId < 800) {
                                    homing = 1;
                                } else {
                                    homing = 0;
                                }
                                // A counter from 1 to 9 means a pause: it counts up to 10 while
                                // nothing moves. At 0 (before the homing point) or 10 (after the
                                // pause) the sprites move.
                                if (counter != 0 && counter != 10) {
                                    counter++;
                                    if (counter >= 10) {
                                        counter = 10;
                                    }
                                    break;
                                }
                                // The step grows by one pixel each moving tick, so the sweep
                                // accelerates: 2, 3, 4 and so on after the start or a pause.
                                this.holdTicks++;
                                int step = -this.holdTicks;
                                int limit;
                                if (frontSide) {
                                    limit = this.engine.viewWidth;
                                    step = -step;
                                } else {
                                    limit = 0;
                                }
                                int index = sprites.size() - 1;
                                int reached = 0;
                                for (; index >= 0; index--) {
                                    GameSprite effect = (GameSprite) sprites.elementAt(index);
                                    if (effect != null) {
                                        effect.offsetX += step;
                                        if (frontSide) {
                                            // Homing sweeps note when a sprite passes 24 pixels
                                            // before slot 11 (front-slot attacker) or reaches slot
                                            // 1 (others), but only before the first pause.
                                            if (homing != 0 && counter == 0 && effect.offsetX >= this.engine.getSlotPos(11, 0) - 24) {
                                                reached = 1;
                                            }
                                            if (effect.offsetX >= limit) {
                                                // Sprites that pass the screen edge get a loop count
                                                // of -1 and are dropped from the list.
                                                effect.setLoopCount(-1);
                                                sprites.removeElement(effect);
                                            }
                                        } else {
                                            if (homing != 0 && counter == 0 && effect.offsetX <= this.engine.getSlotPos(1, 0)) {
                                                reached = 1;
                                            }
                                            if (effect.offsetX <= limit) {
                                                effect.setLoopCount(-1);
                                                sprites.removeElement(effect);
                                            }
                                        }
                                    }
                                }
                                // At the homing point the speed is reset and every remaining
                                // sprite gets a type 9 control playing action 7 once and then
                                // action 4. Those controls have no target player, so their vanish
                                // effect does nothing. counter = 1 then starts a nine-tick pause.
                                if (reached == 1) {
                                    this.holdTicks = 1;
                                    for (int remaining = sprites.size() - 1; remaining >= 0; remaining--) {
                                        GameSprite effect = (GameSprite) sprites.elementAt(remaining);
                                        if (effect != null) {
                                            createSpriteControl(this.engine, effect, 7, 4, 1, 0, true);
                                        }
                                    }
                                    counter = 1;
                                }
                                // Once every sprite has left the screen, state 4 decides when the
                                // attack ends.
                                if (sprites.size() <= 0) {
                                    state = 4;
                                }
                                break;
                            }
                        case 9:
                            // Spawns two sprites per tick while the counter runs from 1 to 9, so
                            // up to 18 sprites, then moves to state 4.
                            counter++;
                            if (counter < 10) {
                                for (int index = 0; index < 2; index++) {
                                    // One template per id is loaded into Common.spriteCache on
                                    // first use, and each spawned sprite is a duplicate of it.
                                    GameSprite effect = Common.spriteCache.get(effectId);
                                    if (effect == null) {
                                        effect = GameSprite.loadAnimSprite(effectId, false);
                                        Common.cacheSprite(effectId, effect);
                                    }
                                    if (effect != null && (effect = GameSprite.duplicate(effect)) != null) {
                                        effect.setLoopCount(1);
                                        effect.setStopOnEnd();
                                        if (BattleAniEngine.isFrontSlot(attacker.battlePosition)) {
                                            effect.setMirrored(true);
                                        }
                                        // Random positions between 10 and viewWidth - 20
                                        // horizontally and between TOP_HEIGHT and viewHeight
                                        // vertically.
                                        effect.setOffset(Common.randomInt(10, this.engine.viewWidth - 20), Common.randomInt(BattleAniEngine.TOP_HEIGHT, this.engine.viewHeight));
                                        sprites.addElement(effect);
                                    }
                                }
                                break;
                            }
                            state = 4;
                            break;
                        case 10:
                            // Projectile i moves toward targets[i] with Common.approach; it leaves
                            // the list when it stops being active, and an empty list moves on to
                            // state 4.
                            for (int index = 0; index < sprites.size(); index++) {
                                GameSprite effect = (GameSprite) sprites.elementAt(index);
                                if (effect != null && index < targets.length) {
                                    byte targetSlot = targets[index];
                                    short destX = this.engine.getSlotPos(targetSlot, 0);
                                    short destY = this.engine.getSlotPos(targetSlot, 1);
                                    effect.offsetX = (short) Common.approach(effect.offsetX, destX, true);
                                    effect.offsetY = (short) Common.approach(effect.offsetY, destY, true);
                                }
                            }
                            if (sprites.size() <= 0) {
                                state = 4;
                            }
                            break;
                        default:
                            break;
                    }
                    // Runs every tick for attacks, in any state: advances every effect sprite by
                    // one frame and drops those that are no longer active.
                    for (int index = sprites.size() - 1; index >= 0; index--) {
                        GameSprite effect = (GameSprite) sprites.elementAt(index);
                        if (effect != null) {
                            effect.advanceFrame();
                            if (!effect.isActive()) {
                                sprites.removeElement(effect);
                            }
                        }
                    }
                    break;
                case 6:
                    switch (state) {
                        case 0:
                            {
                                fleeingPlayer.sprite.setVisible(true);
                                // Shows label 5 on the fleeing player, then waits four ticks
                                // before the run starts.
                                createLabel(this.engine, 5, fleeingPlayer, (byte) 0);
                                counter = 0;
                                state = 1;
                                break;
                            }
                        case 1:
                            counter++;
                            if (counter >= 4) {
                                fleeingPlayer.sprite.play(8, 1);
                                state = 2;
                                // Speed starts at 2; with the tick++ at the top of update, the
                                // steps are 3, 7, 15, 31 pixels and so on, since each tick doubles
                                // the value after moving.
                                this.tick = 2;
                            }
                            break;
                        case 2:
                            {
                                // run off the screen, speeding up each tick
                                if (frontSide) {
                                    // Front-slot players run left until they are 50 pixels past
                                    // the left edge; others run right until they are 50 pixels
                                    // past the screen width.
                                    fleeingPlayer.sprite.offsetX -= this.tick;
                                    if (fleeingPlayer.sprite.offsetX <= -50) {
                                        state = 6;
                                    }
                                } else {
                                    fleeingPlayer.sprite.offsetX += this.tick;
                                    if (fleeingPlayer.sprite.offsetX >= ViewDraw.screenWidth + 50) {
                                        state = 6;
                                    }
                                }
                                this.tick *= 2;
                                break;
                            }
                        // Leaves the player hidden but back at its saved position, looping action
                        // 4 and unfrozen.
                        case 6:
                            fleeingPlayer.sprite.setVisible(false);
                            fleeingPlayer.sprite.offsetX = (short) this.x;
                            fleeingPlayer.sprite.offsetY = (short) this.y;
                            fleeingPlayer.sprite.play(4, -1);
                            fleeingPlayer.sprite.setFrozen(false);
                            finished = true;
                            break;
                        default:
                            break;
                    }
                    break;
                case 7:
                    // Takes effect on the first active tick and finishes at once.
                    targetPlayer.sprite.setVisible(true);
                    finished = true;
                    Common.playSound(27);
                    break;
                case 8:
                    {
                        counter--;
                        int shakeX;
                        if (counter > 0) {
                            // Counter trace from 6: 5 gives +2, 4 gives -2, 3 +2, 2 -2, 1 +2, and
                            // at 0 the sprite goes back to x, y and the control finishes. The
                            // local i carries a random vertical jitter of -1 to 1, and it stays 0
                            // on the final tick.
                            shakeX = (counter & 1) == 0 ? -2 : 2;
                            i = Common.randomInt(-1, 1);
                        } else {
                            shakeX = 0;
                        }
                        shakenPlayer.sprite.offsetX = (short) (shakeX + this.x);
                        shakenPlayer.sprite.offsetY = (short) (this.y + i);
                        if (counter <= 0) {
                            finished = true;
                        }
                        break;
                    }
                case 9:
                    // The switch leaves through break dispatch to keep running on later ticks.
                    // Only loops of 0 or less, or the plain break in state 6, reach the finished
                    // line below.
                    if (loops > 0) {
                        switch (state) {
                            case 0:
                                // The sprite is moved by xShift only while this action plays;
                                // state 6 puts the target player's sprite back at the saved x, y.
                                sprite.play(action, loops);
                                lastActionData = sprite.getActionData();
                                sprite.setOffset(this.x + xShift, this.y);
                                state = 1;
                                break dispatch;
                            case 1:
                                {
                                    byte[] actionData = sprite.getActionData();
                                    // A different action-data reference means another call
                                    // replaced this action, so the control stops without starting
                                    // nextAction.
                                    if (actionData != lastActionData) {
                                        playVanishEffect();
                                        state = 6;
                                        break dispatch;
                                    }
                                    if (actionData != null) {
                                        if (sprite.getLoopCount() <= 0) {
                                            // When the loops run out, nextAction is played looping
                                            // unless it is -99, which leaves the sprite as it is.
                                            if (nextAction != -99) {
                                                sprite.play(nextAction, -1);
                                            }
                                            playVanishEffect();
                                            state = 6;
                                        }
                                        break dispatch;
                                    }
                                    playVanishEffect();
                                    state = 6;
                                    break dispatch;
                                }
                            // Restores the target player's position; the plain break leaves only
                            // the inner switch, so the control finishes in the same tick.
                            case 6:
                                if (targetPlayer != null) {
                                    targetPlayer.sprite.setOffset(this.x, this.y);
                                }
                                break;
                            default:
                                break dispatch;
                        }
                    }
                    finished = true;
                    break;
                case 10:
                    // Sends the stored message on the first active tick and finishes at once.
                    showMessage();
                    finished = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the vertical velocity of a number control, for example to relaunch its bounce; controls
     * without motion data ignore it.
     */
    public final void setVelocityY(int velocity) {
        if (motion != null) {
            motion[1] = velocity;
        }
    }
}
