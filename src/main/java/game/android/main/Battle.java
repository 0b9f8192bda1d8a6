/*
 * Runs a seeded, turn-based battle between slots 0-9 and 10-19, and can also replay result lists
 * that were received rather than computed here. Each nextTurn call clears the four cover tables
 * and collects commands from savePlan, aiControl and buildAutoControls; buildAutoControls may
 * refill the cover tables through setOwner. The commands are ordered with sortBySpeed and passed
 * to resolvePlans, which turns each one into effect controls and applies them to players through
 * applyControl. Lasting effects stay in localMoveControl, and grouped display controls are written
 * through buildGroupControl and addFollowUp. computeTarget and targetsOf turn a skill range plus a
 * chosen slot into a target code and then into the affected slots, while processActions and
 * processAllGroups replay received lists against localMoveControl.
 */
package game.android.main;

import com.ddle.qihoo.R;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class Battle {

    // -------------------------------------------------------------------------
    // Overview
    // -------------------------------------------------------------------------
    //
    // Battle holds the full state of a single battle and drives the turn loop.
    // Slots 0-9 belong to side 1, slots 10-19 to side 2.
    //
    // Turn flow (nextTurn):
    //   1. every living player gets a command: the saved plan, an AI command
    //      or a default one
    //   2. commands are sorted by speed, type 53 commands first
    //   3. resolvePlans() applies the lasting effects, then every command, and
    //      collects the result controls
    //   4. the phase is updated: 1 / 2 = that side has won, 3 = both sides are
    //      out, 4 = turn limit reached, 5 = still running

    // -------------------------------------------------------------------------
    // Fields
    // -------------------------------------------------------------------------

    public Random random;                         // seeded PRNG for this battle

    /**
     * Passed to random.setSeed by the seeded constructors, so the same seed with the same sequence
     * of calls reproduces every seeded roll; draws made through Common.randomInt (pets, unseeded
     * picks) are outside that sequence.
     */
    long seed;
    public int state = 0;
    public byte phase;                            // 5 while the battle is running
    public Player[] players;                      // all participants, indexed by slot
    public byte[] ownerSlots1;                    // covering player per slot, one table per attack type (see setOwner)
    public byte[] ownerSlots2;
    public byte[] ownerSlots3;
    public byte[] ownerSlots4;
    /**
     * Has 30 entries, one per turn, matching the turn limit that nextTurn turns into phase 4;
     * savePlan returns -2 once turn reaches 30.
     */
    public Control[][] controlsPlan;              // controlsPlan[turn] = commands saved for that turn
    /**
     * Filled by savePlan with Control.copy of each command, and read back by getLocalPlans for the
     * turns already played.
     */
    public Control[][] m_localPlansWithControllist;         // copies of the saved commands

    /**
     * Indexes controlsPlan and m_localPlansWithControllist and rises by one per nextTurn call;
     * checkCondition and findSkillIndex take it modulo to cycle AI behaviour.
     */
    public int turn;
    /**
     * Set 60 s ahead by the seeded constructor and 40 s ahead after each nextTurn;
     * getRemainingTime can pull it in to 3 s in quick mode.
     */
    public long deadline;                         // end of the input time of the current turn
    /**
     * Rebuilt as a new vector on each replay by processActions and per group by processAllGroups,
     * so a caller holding the old vector keeps the earlier results.
     */
    public Vector resultControls = new Vector();
    /**
     * nextTurn swaps in the vector that resolvePlans filled, so effects that ended are gone from
     * the next turn's list; getTopStatus reads it for display.
     */
    public Vector localMoveControl = new Vector();          // lasting effects that are still active
    /**
     * Only value 0 is tested here, by the seeded constructor, to reset cooldowns of non-monster
     * players.
     */
    public byte battleType;
    public int attackerScore = 0;
    public int defenderScore = 0;
    public int damageScale;
    public int elapsedTime = 0;
    public int timeLimit = 10000;
    public short sideMaxLevel1;                   // highest level on side 1
    public short sideMaxLevel2;                   // highest level on side 2
    /**
     * Only slots below 32 fit, which is why markWaiting and savePlan both stop at 32.
     */
    public int eventCount;                        // bit per slot: that player still has to choose this turn's command
    public int actionCount;                       // hp and mp of the starting player when the battle was set up
    public int skipCount;

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------
    public Battle() {

        super();

        // This constructor leaves random unseeded and players null, so players must be assigned
        // before any method that walks the slots is used.
        this.random = new Random();

        this.seed = 0L;
        this.turn = 0;
        this.phase = 5;
        this.players = null;
        this.ownerSlots1 = new byte[20];
        this.ownerSlots2 = new byte[20];
        this.ownerSlots3 = new byte[20];
        this.ownerSlots4 = new byte[20];
        this.controlsPlan = new Control[30][];
        this.m_localPlansWithControllist = new Control[30][];
        this.turn = 0;
        this.deadline = 0L;
        this.battleType = 0;

        // -1 means no level seen yet; updateMaxLevels replaces it with the first level it meets on
        // that side.
        this.sideMaxLevel1 = -1;
        this.sideMaxLevel2 = -1;

    }

    /**
     * Uses damage scale 0 and battle type 0, so the delegated constructor also resets cooldowns of
     * non-monster players.
     */
    public Battle(long seed, Player[] players) {

        this(seed, players, 0, (byte) 0);
    }

    /**
     * Order matters here: the generator is seeded before any roll, and players is assigned before
     * markWaiting, updateMaxLevels and endTurnAll read it.
     */
    public Battle(long seed, Player[] players, int damageScale, byte battleType) {

        super();

        this.random = new Random();

        this.seed = 0L;
        this.turn = 0;
        this.phase = 5;
        this.players = null;
        this.ownerSlots1 = new byte[20];
        this.ownerSlots2 = new byte[20];
        this.ownerSlots3 = new byte[20];
        this.ownerSlots4 = new byte[20];
        this.controlsPlan = new Control[30][];
        this.m_localPlansWithControllist = new Control[30][];
        this.turn = 0;
        this.deadline = 0L;
        this.battleType = 0;

        this.sideMaxLevel1 = -1;
        this.sideMaxLevel2 = -1;

        this.seed = seed;
        this.players = players;
        this.damageScale = damageScale;
        // Reseeding after construction makes every later seeded roll depend only on the seed and
        // the order of calls.
        this.random.setSeed(this.seed);
        this.battleType = battleType;
        this.turn = 0;

        long now = System.currentTimeMillis();
        // The first turn gets 60 s of input time; nextTurn uses 40 s for the following turns.
        this.deadline = now + 60000L + 0L;
        // Sets a waiting bit for each living player who must choose a command, so savePlan has
        // bits to clear.
        markWaiting();
        if (battleType == 0) {
            resetCooldowns(this.players);
        }

        // Also calls initAutoSettings for non-monster players with automatic skills or items,
        // before the first turn builds auto commands.
        updateMaxLevels(this.players);
        // Each player saves its vitals once at the start of the battle.
        endTurnAll(this.players);
    }

    /**
     * Seeds the generator, stores players and saves vitals, but does not set a deadline, waiting
     * bits or side levels, and does not reset cooldowns.
     */
    public Battle(long seed, Player[] players, Control[] controls) {

        super();

        this.random = new Random();

        this.seed = 0L;
        this.turn = 0;
        this.phase = 5;
        this.players = null;
        this.ownerSlots1 = new byte[20];
        this.ownerSlots2 = new byte[20];
        this.ownerSlots3 = new byte[20];
        this.ownerSlots4 = new byte[20];
        this.controlsPlan = new Control[30][];
        this.m_localPlansWithControllist = new Control[30][];
        this.turn = 0;
        this.deadline = 0L;
        this.battleType = 0;

        this.sideMaxLevel1 = -1;
        this.sideMaxLevel2 = -1;

        this.seed = seed;
        this.players = players;
        this.random.setSeed(this.seed);
        endTurnAll(this.players);
    }

    /**
     * A null skill gives -1; otherwise the result is computeTarget's code, so negative values from
     * -2 to -9 report why the range did not fit.
     */
    public static final byte resolveSkillTarget(byte owner, byte target, Skill skill) {

        if (skill == null) {
            return -1;
        }
        return computeTarget(owner, target, skill.targetRange);
    }

    // Maps a hit roll (see rollHit) to the effect code of its result control.
    private static byte effectCode(int[] result) {
        // A null or short array yields code 7, kept apart from the four codes a real roll can
        // produce.
        if (result == null || result.length < 4) {
            return 7;
        }
        // Examples: {40,0,0,0} gives 10, {40,0,0,1} (guarded) stays 2, {0,1,0,0} (miss) gives 11,
        // and {60,0,1,0} (critical) gives 13; a miss is checked before a critical.
        byte code = 2;
        if (result[1] > 0) {
            code = 11;
        } else if (result[2] > 0) {
            code = 13;
        } else if (result[3] <= 0) {
            code = 10;
        }
        return code;
    }

    // 56 = hit chance, 60 = base damage, chosen by the attack type.
    private int calcSkillResult(byte valueType, byte attackType, Player attacker, Player defender, Skill skill) {

        // Combinations not listed leave 0: hit chance for attack types outside 1-5, and damage for
        // types 4 and 5, which rollHit never asks for since it computes damage only for types 1-3.
        int value = 0;

        switch (valueType) {
            case 56:
                if (attackType == 1) {
                    value = this.calcSkillValue((byte) 70, attacker, defender, skill);
                } else if (attackType == 2) {
                    value = this.calcSkillValue((byte) 71, attacker, defender, skill);
                } else if (attackType == 3) {
                    value = this.calcSkillValue((byte) 72, attacker, defender, skill);
                } else if (attackType == 4) {
                    value = this.calcSkillValue((byte) 73, attacker, defender, skill);
                } else if (attackType == 5) {
                    // Type 5 always has 100, so rollHit's roll of 0-99 can never exceed it and the
                    // attack never misses.
                    value = 100;
                }
                break;
            case 60:
                if (attackType == 1) {
                    value = this.calcSkillValue((byte) 63, attacker, defender, skill);
                } else if (attackType == 2) {
                    value = this.calcSkillValue((byte) 64, attacker, defender, skill);
                } else if (attackType == 3) {
                    value = this.calcSkillValue((byte) 65, attacker, defender, skill);
                }
                break;
            default:
                break;
        }

        return value;
    }

    // Combat values by code: 63-65 damage per attack type, 66/67 resistance
    // percent (at most 75), 68/69 attack power, 70-73 hit chance.
    private int calcSkillValue(byte valueType, Player attacker, Player defender, Skill skill) {

        // Substituting Skill.EMPTY keeps the result of codes 68 and 69 distinct from a real skill,
        // because those cases compare by reference.
        if (skill == null) {
            // Falls back to Skill.EMPTY so the skill terms below need no null check. Cases 68
            // and 69 compare against it to detect an attack without a skill.
            skill = Skill.EMPTY;
        }

        int value;
        switch (valueType) {
            case 56:
                // Codes 56 and 60 go back through calcSkillResult, which picks one of 70-73 or
                // 63-65 by attack type, so the recursion always ends in a leaf case here.
                return this.calcSkillResult((byte) 56, attacker.getAttackType(skill), attacker, defender, skill);
            case 57:
                // Critical chance used by rollHit; values above 100 also enable the stronger 1.7x
                // critical there.
                return attacker.getStat((byte) 57) + skill.getEffectValue((byte) 57);
            case 60:
                return this.calcSkillResult((byte) 60, attacker.getAttackType(skill), attacker, defender, skill);
            case 63:
                // Resistance is computed with the two players swapped, so case 66 reads the
                // defender as its first player. Example: resistance 20, attack power 200, random
                // factor 100 gives 80 * 200 * 100 / 10000 = 160.
                value = (100 - this.calcSkillValue((byte) 66, defender, attacker, null))
                        * this.calcSkillValue((byte) 68, attacker, defender, skill) * this.randomBetween(95, 105)
                        / 10000;
                // Flag bit 2 on the defender halves damage, for example 160 becomes 80; rollHit
                // reports the same bit in result[3].
                if (defender.hasFlag2(2)) {
                    value >>= 1;
                }
                // Damage never drops below 1, even at the 75 percent resistance cap or after
                // halving.
                return value > 0 ? value : 1;
            case 64:
                // Same formula as case 63, using magic resistance 67 and magic power 69.
                value = (100 - this.calcSkillValue((byte) 67, defender, attacker, skill))
                        * this.calcSkillValue((byte) 69, attacker, defender, skill) * this.randomBetween(95, 105)
                        / 10000;
                if (defender.hasFlag2(2)) {
                    value >>= 1;
                }
                return value > 0 ? value : 1;
            case 65: {
                // Monsters and pets add a random bonus between their stats 75 and 76; other
                // players add nothing.
                int bonus = attacker.isMonster() || attacker.isPet()
                        ? this.randomBetween(attacker.getStat((byte) 75), attacker.getStat((byte) 76)) : 0;
                // Example: bonus 0, stat 51 of 50, skill bonus 10, hit value 40, random factor 100
                // gives 60 * 40 * 100 / 10000 = 24.
                int hit = this.calcSkillValue((byte) 72, attacker, defender, skill);
                value = (bonus + (attacker.getStat((byte) 51) + skill.getDamageBonus())) * hit
                        * this.randomBetween(95, 105) / 10000;
                return value > 0 ? value : 1;
            }
            case 66: {
                // Example: stats 41 = 30 and 52 = 20 with the other player's stat 62 at 0 give 50
                // * 150 / 100 = 75; stat 10 of 10 makes the divisor 22, so the result is 3
                // percent.
                int raw = (attacker.getStat((byte) 41) + attacker.getStat((byte) 52) - defender.getStat((byte) 62))
                        * 150 / 100;
                // The divisor is zero only when stat 10 equals -12, and it is then forced to 1 to
                // avoid dividing by zero.
                int divisor = defender.getStat((byte) 10) + 12;
                if (divisor == 0) {
                    divisor = 1;
                }
                value = raw / divisor;
                // Clamped to 0-75, so the (100 - resistance) factor in cases 63 and 64 stays
                // between 25 and 100.
                if (value > 75) {
                    return 75;
                }
                return value < 0 ? 0 : value;
            }
            case 67: {
                int raw = (attacker.getStat((byte) 41) + attacker.getStat((byte) 53) - defender.getStat((byte) 62))
                        * 150 / 100;
                int divisor = defender.getStat((byte) 10) + 12;
                if (divisor == 0) {
                    divisor = 1;
                }
                value = raw / divisor;
                if (value > 75) {
                    return 75;
                }
                return value < 0 ? 0 : value;
            }
            case 68: {
                // The random bonus is left out only for a pet using a real skill whose attack kind
                // differs from the pet's own attackType.
                int bonus = !attacker.isPet() || skill == Skill.EMPTY || attacker.attackType == skill.getAttackKind()
                        ? this.randomBetween(attacker.getStat((byte) 75), attacker.getStat((byte) 76)) : 0;
                return attacker.getStat((byte) 49) + bonus + skill.getDamageBonus();
            }
            case 69: {
                int bonus = !attacker.isPet() || skill == Skill.EMPTY || attacker.attackType == skill.getAttackKind()
                        ? this.randomBetween(attacker.getStat((byte) 75), attacker.getStat((byte) 76)) : 0;
                return attacker.getStat((byte) 50) + bonus + skill.getDamageBonus();
            }
            case 70:
            case 71:
                // Example: stat 56 of 80, skill bonus 5 and defender stat 55 of 70 give 15, raised
                // to the floor of 30, so at least 31 of 100 rolls hit in rollHit.
                value = attacker.getStat((byte) 56) + skill.getHitRateBonus() - defender.getStat((byte) 55);
                return value < 30 ? 30 : value;
            case 72:
                // Types 3 and 4 have a floor of 10 instead of 30; this value also scales type 3
                // damage in case 65.
                value = attacker.getStat((byte) 72) + skill.getEffectValue((byte) 72) - defender.getStat((byte) 58);
                return value < 10 ? 10 : value;
            case 73:
                value = attacker.getStat((byte) 73) + skill.getEffectValue((byte) 73) - defender.getStat((byte) 59);
                return value < 10 ? 10 : value;
            // Unknown codes give 0, which rollHit treats as a hit chance that almost always
            // misses.
            default:
                return 0;
        }
    }

    private int randomBetween(int low, int high) {

        // Inclusive range: 95..105 returns 95 plus a value from 0 to 10. Equal bounds return at
        // once without drawing, so they do not move the seeded sequence.
        return low == high ? low : low + (this.random == null ? 0 : Math.abs(this.random.nextInt()) % (high - low + 1));
    }

    private static int countControls(Vector vec, byte group, byte owner) {
        // Returns the number of controls in the vector owned by `owner`
        // whose status group matches `group`.
        int count = 0;
        if (vec != null) {
            Enumeration en = vec.elements();

            while (en.hasMoreElements()) {
                Control control = (Control) en.nextElement();
                if (control != null && Common.statusGroup(control.status) == group
                        && control.owner == owner) {
                    ++count;
                }
            }
        }

        return count;
    }

    /**
     * Returns -3 when any vector is null and 0 otherwise; nextTurn ignores the value and reads
     * results and newActive instead.
     */
    private int resolvePlans(Vector active, Vector commands, Vector newActive, Vector results) {
        // Applies the lasting effects, then executes every command in order.

        if (active == null) {
            return -3;
        } else if (commands == null) {
            return -3;
        } else if (newActive == null) {
            return -3;
        } else if (results == null) {
            return -3;
        } else {
            // Both output vectors are emptied first, so every entry of newActive either survived
            // re-application or was started this turn.
            newActive.removeAllElements();
            results.removeAllElements();
            int index;

            Control command;
            // Each lasting effect is re-applied into newActive; applyControl re-adds only the ones
            // still running, and expired ones drop out. Their follow-ups use actor 0.
            for (index = 0; index < active.size(); ++index) {
                command = (Control) active.elementAt(index);
                // These entries come from the previous turn, so their counters advance before any
                // command of this turn acts.
                if (command != null && this.applyControl(command, newActive)) {
                    this.addFollowUp((byte) 0, command, results);
                }
            }

            for (index = 0; index < commands.size(); ++index) {
                command = (Control) commands.elementAt(index);
                if (command != null && command != null && newActive != null && results != null) {
                    Vector effects = null;
                    byte actorSlot = command.owner;
                    // Commands of a player who died earlier in the same pass produce no effects,
                    // so the speed order from sortBySpeed decides who still acts.
                    Player actor = actorSlot >= 0 && actorSlot < this.players.length ? this.players[actorSlot] : null;
                    if (actor != null && actor.currentHp > 0) {
                        // Stun (flag 64) replaces the command with type 58, which case 58 shows as
                        // a header only; stun is checked before confusion.
                        if (actor.hasFlag2(64)) {
                            command.type = 58;
                            command.text = Common.getString(R.string.STUN);
                        } else if (actor.hasFlag2(128)) {
                            // a confused player attacks a random slot
                            command.type = 51;
                            int roll;
                            if (this.random == null) {
                                roll = 0;
                            } else {
                                roll = Math.abs(this.random.nextInt()) % 20;
                            }

                            // Example: owner 5 rolling 5 hits itself, so the target becomes (5 +
                            // 2) % 20 = 7; the random slot can belong to either side.
                            command.target = (byte) (0 + roll);
                            if (command.owner == command.target) {
                                command.target = (byte) ((command.owner + 2) % 20);
                            }

                            command.text = Common.getString(R.string.CHAO);
                        }

                        switch (command.type) {
                            case 51: {
                                byte attackerSlot = command.owner;
                                byte targetCode = command.target;
                                if (command != null && this.players != null
                                        && attackerSlot >= 0 && attackerSlot < this.players.length
                                        && targetCode >= 0 && targetCode < this.players.length) {
                                    Player attacker = this.players[attackerSlot];
                                    if (attacker.currentHp > 0) {
                                        // A plain attack normally carries one slot code from 0 to
                                        // 19, which targetsOf expands to a single slot.
                                        byte[] slots = targetsOf(targetCode);
                                        if (slots != null) {
                                            effects = new Vector();
                                            for (int i = 0; i < slots.length; i++) {
                                                byte slot = slots[i];
                                                if (slot >= 0 && slot <= 20) {
                                                    Player victim = this.players[slot];
                                                    // Victims with no HP (stat 0) or with flag bit 1 are
                                                    // skipped and get no result control.
                                                    if (victim != null && victim.getStat((byte) 0) > 0
                                                            && !victim.hasFlag2(1)) {
                                                        // A covering player found by pickTarget takes the
                                                        // hit, and the text names the covered victim; when
                                                        // nobody covers, the victim itself is hit and no
                                                        // text is set.
                                                        Player hit = this.pickTarget(attacker.getAttackType((Skill) null), slot);
                                                        String text;
                                                        if (hit != null) {
                                                            text = buildAttackText(hit, victim);
                                                        } else {
                                                            text = null;
                                                            hit = victim;
                                                        }
                                                        // Resistance is checked on the player actually hit,
                                                        // so a covering player's resistance applies instead
                                                        // of the victim's.
                                                        int resist = counterType(attacker, hit, null);
                                                        if (resist > 0) {
                                                            effects.addElement(resistControl(slot, resist));
                                                        } else {
                                                            int[] roll = this.rollHit(attacker, hit, null);
                                                            // Damage is stored negated in the result value, so a
                                                            // hit of 30 becomes -30; the attacker then receives
                                                            // event 33 with the positive 30.
                                                            int damage = -roll[0];
                                                            byte effect = effectCode(roll);
                                                            Control result = Control.createResult(hit.battlePosition,
                                                                    (byte) 0, (byte) 0, (short) damage,
                                                                    (short) 0, effect, (byte) 0);
                                                            if (damage < 0) {
                                                                attacker.applyEvent((byte) 33, -damage);
                                                            }
                                                            result.text = text;
                                                            effects.addElement(result);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                            case 53: {
                                byte slot = command.owner;
                                if (this.players[slot].currentHp > 0) {
                                    effects = new Vector();
                                    // Type 53 yields one result on the actor's own slot;
                                    // sortBySpeed moves these commands ahead of all others.
                                    effects.addElement(Control.createResult(slot, (byte) 24, (byte) 1, (short) 0, (short) 2));
                                }
                                break;
                            }
                            case 54: {
                                // escape: the chance depends on the level gap to the other side
                                byte slot = command.owner;
                                Player runner = this.players[slot];
                                if (runner.currentHp > 0) {
                                    effects = new Vector();
                                    short otherLevel;
                                    if (slot < 10) {
                                        otherLevel = this.sideMaxLevel2;
                                    } else {
                                        otherLevel = this.sideMaxLevel1;
                                    }
                                    // Levels come from the kind field. Example: runner 20 against
                                    // side maximum 28 is a gap of -8, so chance 40; a success
                                    // needs a roll of 0-99 not above the chance, so 41 of 100
                                    // rolls escape.
                                    int chance = runner.kind - otherLevel <= -7 ? 40
                                            : runner.kind - otherLevel >= 7 ? 95 : 75;
                                    if ((this.random == null ? 0 : Math.abs(this.random.nextInt()) % 100) > chance) {
                                        // A failed escape sets the target to -1, which
                                        // buildGroupControl reports as kind 6 instead of kind 5.
                                        command.target = -1;
                                        effects.addElement(Control.createResult(slot, (byte) 0, (byte) 0, (short) 0,
                                                (short) 0));
                                    } else {
                                        effects.addElement(Control.createResult(slot, (byte) 27, (byte) 0, (short) 1, (short) 0));
                                    }
                                }
                                break;
                            }
                            case 55:
                                effects = this.skillControls(command);
                                break;
                            case 56:
                                effects = this.useItemControls(command);
                                break;
                            // The command becomes its own only effect; applyControl does not show
                            // type 58, so the group displays just the header with the stun text.
                            case 58: {
                                byte slot = command.owner;
                                effects = new Vector();
                                if (slot >= 0 && slot < this.players.length) {
                                    effects.addElement(command);
                                }
                                break;
                            }
                            default:
                                effects = null;
                                break;
                        }
                    }

                    // Effects are applied in order into newActive before the group is built, so a
                    // later effect already sees the changes of earlier ones.
                    if (effects != null) {
                        Enumeration en = effects.elements();

                        while (en.hasMoreElements()) {
                            this.applyControl((Control) en.nextElement(), newActive);
                        }

                        // Commands that yield null effects, such as an out-of-range skill or a
                        // dead actor, add no group at all.
                        this.buildGroupControl(command, effects, results);
                    }
                }
            }

            // Revive rolls come last, after every command of the turn has been applied.
            this.resolveRevive(newActive, results);
            return 0;
        }
    }

    private static int countStatus(Vector vec, short group, byte owner) {
        // Returns the number of controls in `vec` owned by `owner` whose
        // status group equals `group`.
        int count = 0;
        if (vec != null) {
            Enumeration en = vec.elements();

            while (en.hasMoreElements()) {
                Control control = (Control) en.nextElement();
                if (control != null && group == Common.statusGroup(control.status) && control.owner == owner) {
                    ++count;
                }
            }
        }

        return count;
    }

    /**
     * Gives "" when either player is missing; callers store it as result text.
     */
    private static String buildAttackText(Model attacker, Model defender) {
        if (attacker == null) {
            return "";
        } else if (defender == null) {
            return "";
        } else {
            String text = AndroidText.ATTACK_PREFIX;
            if (attacker.isPet()) {
                text = text + Common.getString(R.string.OWNER);
            }

            // The defender's name is coloured in the text; callers pass the covering player as the
            // first argument and the covered victim as the second.
            String name = Common.colorText(defender.name, "#72E4FC");
            return text + name + Common.getString(R.string.DAMGE_HELP)
                    + Common.getString(R.string.ATTACK);
        }
    }

    /**
     * Returns a vector of groups: each entry of the input is split by groupControls, and
     * World.groupSizes[i] records how many groups entry i gave, or stays 0 when the entry is null.
     */
    public static Vector flattenGroups(Vector groups) {
        if (groups == null) {
            return null;
        }
        Vector flat = new Vector();
        Vector chunk = new Vector();
        World.groupSizes = new int[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            Vector g = (Vector) groups.elementAt(i);
            if (g != null) {
                // The groups of every entry are appended in entry order, so World.groupSizes is
                // needed to tell which groups came from which entry.
                chunk = groupControls(g);
                if ((chunk != null) && (chunk.size() >= 0)) {
                    World.groupSizes[i] = chunk.size();
                    flat.addAll(chunk);
                }
            }
        }

        return flat;
    }

    private Vector useItemControls(Control command) {

        Vector effects = new Vector();
        byte owner = command.owner;
        byte target = command.target;
        // For item commands the attr field holds the bag slot.
        byte itemSlot = command.attr;
        if (owner >= 0 && owner < this.players.length) {
            Player user = this.players[owner];
            if (user != null && target >= 0 && target < this.players.length) {
                if (!user.isDead()) {
                    PlayerBag bag = user.bag;
                    if (bag != null) {
                        Item item = bag.getItem((short) itemSlot);
                        if (item != null) {
                            command.text = item.name;
                            // A failed condition or a non-consumable item sets count to -1, adds a
                            // reason to the text and returns an empty vector, so the group header
                            // still shows the message.
                            if (!item.appendConditions(user, new StringBuffer())) {
                                command.text = command.text + " " + Common.getString(R.string.CONDITION);
                                command.count = -1;
                            } else if (!item.isConsumable()) {
                                command.text = command.text + " " + Common.getString(R.string.ITEM_FAIL_NOT_USABLE);
                                command.count = -1;
                            } else {
                                // The item's own target range is checked against the chosen slot
                                // in the same way as for skills.
                                byte targetCode = computeTarget(owner, target, item.targetRange);
                                byte[] slots = targetsOf(targetCode);
                                if (targetCode >= 0 && slots != null) {
                                    // One item is removed only after the target code is valid and
                                    // before any receiver is checked, so it is spent even if no
                                    // receiver is affected.
                                    bag.removeItemsByType(item.itemId, 1);
                                    for (int i = 0; i < slots.length; ++i) {
                                        Player receiver = this.players[slots[i]];
                                        // Receivers with flag bit 1 are skipped; dead receivers
                                        // are not skipped here, and applyControl later decides
                                        // whether their controls take effect.
                                        if (receiver != null && !receiver.hasFlag2(1)) {
                                            Vector itemEffects = item.getSkillControls(user, receiver);
                                            if (itemEffects != null) {
                                                Enumeration en = itemEffects.elements();

                                                while (en.hasMoreElements()) {
                                                    effects.addElement((Control) en.nextElement());
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    command.text = command.text + " " + Common.getString(R.string.INVALID_TARGET);
                                    command.count = -1;
                                    // An invalid target still adds a zero result on the user, so
                                    // the group carries one effect alongside the failure text.
                                    effects.addElement(Control.createResult(owner, (byte) 0, (byte) 0, (short) 0, (short) 0, (byte) 0, (byte) 0));
                                }
                            }
                        }
                    }
                }
            }
        }
        return effects;
    }

    private static Control resistControl(byte slot, int resistType) {
        // Result control for a target that resists the attack
        // (1 = physical, 2 = magic, see counterType).
        Control control = Control.createResult(slot, (byte) 0, (byte) 0, (short) 0, (short) 0, (byte) 2, (byte) 0);
        // Any other resist value leaves the text null.
        String text = null;
        if (resistType == 1) {
            text = Common.getString(R.string.RESIST_PHYSIC);
        } else if (resistType == 2) {
            text = Common.getString(R.string.RESIST_MAGIC);
        }

        control.text = text;
        return control;
    }

    /**
     * Scans slots from..to-1 for the lowest value among living players; the strict comparison
     * keeps the lower slot on ties, and null means no living player in the range.
     */
    private Player findMinPlayer(byte attr, byte from, byte to) {

        int min = Integer.MAX_VALUE;
        int found = -1;

        for (int slot = from; slot < to; ++slot) {
            int value;
            // Dead and empty slots are skipped before the stat is read.
            if (this.players[slot] != null && !this.players[slot].isDead() && (value = this.players[slot].getStat(attr)) < min) {
                min = value;
                found = slot;
            }
        }

        return found == -1 ? null : this.players[found];
    }

    private Player pickRandomPlayer(int side, boolean unseeded) {
        // picks a random living player of the given side
        byte[] alive = new byte[10];
        int start = side == 1 ? 0 : 10;
        int end = side == 1 ? 10 : 20;
        int count = 0;

        for (int slot = start; slot < end; ++slot) {
            if (this.players[slot] != null && !this.players[slot].isDead()) {
                alive[count] = (byte) slot;
                ++count;
            }
        }

        Player picked;
        if (count <= 0) {
            return null;
        } else if (count == 1) {
            return this.players[alive[0]];
        } else {
            int index = 0;
            // Unseeded picks use Common.randomInt, leaving the seeded sequence untouched; pets
            // call it this way. Example: living slots 10, 13 and 17 give count 3, and index 0-2
            // picks one of them.
            if (unseeded) {
                index = Common.randomInt(0, count - 1);
            } else {
                int max = count - 1;
                if (max != 0) {
                    index = (this.random == null ? 0 : Math.abs(this.random.nextInt()) % (max + 1)) + 0;
                }
            }

            if (index < 0) {
                picked = null;
            } else if (index >= alive.length) {
                picked = null;
            } else {
                picked = this.players[alive[index]];
            }

            return picked;
        }
    }

    private static short findStatusValue(byte owner, Vector vec) {
        // Returns the status of the first control of `owner` whose status
        // group is 1, or 0 if there is none.
        Enumeration en = vec.elements();

        Control control;
        do {
            if (!en.hasMoreElements()) {
                return 0;
            }

            control = (Control) en.nextElement();
        } while (control == null
                || control.owner != owner
                || Common.statusGroup(control.status) != 1);

        return control.status;
    }

    private void removeControlOfKind(byte owner, byte group, Vector vec) {
        // Finds the first control owned by `owner` of status group `group`
        // and removes it from `vec`.
        if (vec != null) {
            Enumeration en = vec.elements();

            Control control;
            do {
                if (!en.hasMoreElements()) {
                    control = null;
                    break;
                }

                control = (Control) en.nextElement();
            } while (control == null
                    || control.owner != owner
                    || Common.statusGroup(control.status) != group);

            if (control != null) {
                // removeControl also reverses the attribute change and clears the status, so
                // evicting a stack is the same as letting it expire.
                this.removeControl(control, vec);
            }
        }
    }

    private void addFollowUp(byte actor, Control source, Vector out) {
        // Turns an applied effect control into a display control for `actor`.
        // Type 62 (clear) becomes effect 14; a type 61 control is only shown
        // while its counter has not passed its duration.
        if (out != null && source != null) {
            if (source.active) {
                byte owner = source.owner;
                byte target = source.target;
                byte attr = source.attr;
                byte count = source.count;
                short value = source.value;
                short status = source.status;
                short extra = source.extra;
                int deathFlag = source.deathFlag;
                if (source.type == 62) {
                    Control display = Control.createEffect(actor, owner, (byte) 14, (byte) 1, (short) 0, (short) 0, (short) 0);
                    display.text = source.text;
                    out.addElement(display);
                } else if (source.type != 61 || target <= count) {
                    // Bits 8-14 of extra become the display effect, and bit 7 is set when the
                    // owner had no HP after the control was applied. Example: extra 0x0A05 gives
                    // effect 10 and extraLow 5.
                    byte effect = (byte) (extra >> 8 & 127);
                    if (deathFlag == 1) {
                        effect = (byte) (effect | 128);
                    }

                    short extraLow = (short) (extra & 255);
                    Player player;
                    // Attribute 91 marks controls that applyControl accepts only for players with
                    // no HP; when the owner exists they are shown as effect 16 with attribute 0.
                    if (attr == 91) {
                        player = null;
                        if (owner >= 0 && owner < this.players.length) {
                            player = this.players[owner];
                        }

                        if (player != null) {
                            attr = 0;
                            effect = 16;
                        }
                    }

                    Control display = Control.createEffect(actor, owner, effect, attr, value, status, extraLow);
                    display.text = source.text;
                    out.addElement(display);
                }
            }
        }
    }

    /**
     * Appends each non-null control of source after target's own; nextTurn uses it to queue plan
     * commands behind auto commands.
     */
    private static void addAllControls(Vector target, Vector source) {

        Enumeration en = source.elements();

        while (en.hasMoreElements()) {
            Control control = (Control) en.nextElement();
            if (control != null) {
                target.addElement(control);
            }
        }
    }

    private void buildGroupControl(Control command, Vector effects, Vector out) {
        // Adds a group header for the command followed by its applied effects.

        int kind = 1;
        byte actor = command.owner;
        byte target = command.target;
        short value = 0;
        short status = 0;
        short extra = 0;
        // Kinds: 51 is kind 1 with value 20, 53 kind 2, 54 kind 5 or 6, 55 kind 3 with the skill
        // values, 56 kind 4 with value 4, 58 kind 7; other types keep kind 1.
        switch (command.type) {
            case 51:
                value = 20;
                break;
            case 53:
                kind = 2;
                break;
            case 54:
                if (command.target == -1) {
                    kind = 6;
                } else {
                    kind = 5;
                }
                break;
            case 55:
                kind = 3;
                value = command.value;
                status = command.status;
                extra = command.extra;
                break;
            case 56:
                kind = 4;
                value = 4;
                break;
            case 58:
                kind = 7;
                value = command.value;
                status = command.status;
                break;
            default:
                break;
        }

        if (effects == null) {
            effects = new Vector();
        }

        // The count passed here is the full effect list size; it is replaced below because
        // groupControls takes exactly count controls after a header.
        Control header = Control.createGroup(actor, target, (byte) kind, (byte) effects.size(), value, status, extra);
        header.text = command.text;
        out.addElement(header);
        Enumeration en = effects.elements();
        byte shown = 0;

        // Inactive effects are skipped, so the header count matches the follow-ups actually
        // written to out.
        while (en.hasMoreElements()) {
            Control effect = (Control) en.nextElement();
            if (effect != null && effect.active) {
                addFollowUp(actor, effect, out);
                ++shown;
            }
        }

        header.count = shown; // number of effects actually shown
    }

    /**
     * Only non-monster players are reset; monsters keep their cooldown.
     */
    private static void resetCooldowns(Player[] players) {

        if (players != null) {
            for (int i = 0; i < players.length; ++i) {
                if (players[i] != null && !players[i].isMonster()) {
                    players[i].cooldown = 0;
                }
            }

        }
    }

    private boolean removeStatusControls(byte owner, short mask, Vector vec) {
        // Removes all controls owned by `owner` whose status bits overlap `mask`.
        Vector found;
        if (vec == null) {
            found = null;
        } else {
            found = new Vector();
            Enumeration en = vec.elements();

            while (en.hasMoreElements()) {
                Control control = (Control) en.nextElement();
                if (control != null && control.owner == owner && (control.status & mask) != 0) {
                    found.addElement(control);
                }
            }
        }

        // Matches are collected first and removed afterwards, so vec is never changed while it is
        // being enumerated.
        Enumeration en = found.elements();

        while (en.hasMoreElements()) {
            Control control = (Control) en.nextElement();
            if (control != null) {
                removeControl(control, vec);
            }
        }

        return true;
    }

    private boolean applyControl(Control control, Vector active) {
        // Applies an effect control to its owner; lasting effects (60, 61)
        // are kept in `active`. Returns whether the control should be shown.
        boolean shown = false;

        if (control != null) {
            byte owner = control.owner;
            if (owner >= 0 && owner <= this.players.length) {
                Player player = this.players[owner];
                // Missing players, players without HP (for attribute other than 91), living
                // players receiving attribute 91, and a null active list all leave the control
                // inactive and not shown.
                if (player == null) {
                    control.active = false;
                } else if (player.currentHp <= 0 && control.attr != 91) {
                    control.active = false;
                    control.text = Common.getString(R.string.TARGET_IS_DEAD);
                } else if (player.currentHp > 0 && control.attr == 91) {
                    control.active = false;
                } else if (active == null) {
                    control.active = false;
                } else {
                    if (control != null && player != null && (control.type == 60 || control.type == 61)) {
                        short status = control.status;
                        // Mask 504 covers status bits 8-128. If the player is immune to the
                        // status, the status is zeroed and the text says it was resisted, but the
                        // attribute change still runs below.
                        if ((status & 504) != 0 && player.hasFlagEx(status)) {
                            String text = Common.getString(R.string.STATUS);
                            if (control.hasStatus(128)) {
                                text = Common.getString(R.string.STATUS_CHAO);
                            } else if (control.hasStatus(64)) {
                                text = Common.getString(R.string.STATUS_STUN);
                            } else if (control.hasStatus(32)) {
                                text = Common.getString(R.string.STATUS_SILENCE);
                            } else if (control.hasStatus(16)) {
                                text = Common.getString(R.string.STATUS_BURN);
                            } else if (control.hasStatus(8)) {
                                text = Common.getString(R.string.STATUS_POISON);
                            }

                            // With status 0 the rest of the case no longer stacks, starts or
                            // clears any status.
                            text = text + AndroidText.STATUS_RESISTED;
                            control.status = 0;
                            control.text = text;
                        }
                    }

                    switch (control.type) {
                        // For lasting effects, target is the tick counter and count the duration;
                        // the counter rises each time the control is re-applied.
                        case 60: {
                            byte counter = control.target;
                            byte attr = control.attr;
                            byte duration = control.count;
                            short value = control.value;
                            short status = control.status;
                            byte position = player.battlePosition;
                            // A negative duration or counter does nothing and leaves the control
                            // hidden.
                            if (duration >= 0 && counter >= 0) {
                                // Duration 0 is a one-off: the value is applied and shown, but the
                                // control is not kept in active.
                                if (duration <= 0) {
                                    player.applyEvent(attr, value);
                                    shown = true;
                                } else if (counter >= duration) {
                                    if (status != 0 && countStatus(active, status, position) <= 0) {
                                        player.applyEvent((byte) 28, status);
                                    }

                                    ++control.target;
                                    shown = attr != 0 && attr != 1;
                                } else if (status != 4 && status != 1) {
                                    // Counter 0, and counter 1 with duration 2, take the start
                                    // branch; other counters below the duration reapply the value
                                    // as a tick. Example, duration 3: start at 0, ticks at 1 and
                                    // 2, expiry at 3.
                                    if (counter > 0 && (counter != 1 || duration != 2)) {
                                        player.applyEvent(attr, value);
                                        ++control.target;
                                        active.addElement(control);
                                        shown = true;
                                    } else {
                                        byte group = Common.statusGroup(status);
                                        int stacks = countControls(active, group, position);
                                        // At most three stacks per status group are kept (group 2
                                        // is exempt); the first matching one in the list is
                                        // removed to make room.
                                        if (group != 2 && stacks >= 3) {
                                            this.removeControlOfKind(position, group, active);
                                        }

                                        // Event 27 sets the status before the value is applied, so
                                        // the status is already active when the attribute changes.
                                        player.applyEvent((byte) 27, status);
                                        player.applyEvent(attr, value);
                                        ++control.target;
                                        active.addElement(control);
                                        shown = true;
                                    }
                                }
                            }
                            break;
                        }
                        // Unlike type 60, the value is applied once at start and reversed with
                        // -value at expiry; ticks in between only advance the counter and stay
                        // hidden.
                        case 61: {
                            byte counter = control.target;
                            byte attr = control.attr;
                            byte duration = control.count;
                            short value = control.value;
                            short status = control.status;
                            byte position = player.battlePosition;
                            if (duration >= 0 && counter >= 0) {
                                // Duration 0 applies the value permanently, since no expiry ever
                                // reverses it.
                                if (duration == 0) {
                                    player.applyEvent(attr, value);
                                    shown = true;
                                } else if (counter >= duration) {
                                    if (status != 0 && countStatus(active, status, position) <= 0) {
                                        player.applyEvent((byte) 28, status);
                                    }

                                    ++control.target;
                                    // Reverses the start change, so a +20 buff gives -20 when it
                                    // expires.
                                    player.applyEvent(attr, -value);
                                    shown = true;
                                } else if (status != 4 && status != 1) {
                                    if (counter == 0) {
                                        byte group = Common.statusGroup(status);
                                        int stacks = countControls(active, group, position);
                                        if (group != 2 && stacks >= 3) {
                                            this.removeControlOfKind(position, group, active);
                                        }

                                        player.applyEvent((byte) 27, status);
                                        player.applyEvent(attr, value);
                                        ++control.target;
                                        active.addElement(control);
                                        shown = true;
                                    } else {
                                        // Hidden ticks keep the control alive; addFollowUp also
                                        // shows a type 61 only while its counter is not past the
                                        // duration.
                                        ++control.target;
                                        active.addElement(control);
                                        shown = false;
                                    }
                                }
                            }
                            break;
                        }
                        case 62:
                            // The cleared flags are described from value, which is also the mask
                            // passed to removeStatusControls.
                            control.text = Common.getString(R.string.CLEAR) + Player.describeFlags(control.value);
                            // removeStatusControls always returns true, so a clear is always
                            // shown.
                            shown = this.removeStatusControls(owner, control.value, active);
                            break;
                        default:
                            shown = false;
                            break;
                    }

                    // Recorded after the change, so a control that kills its owner carries
                    // deathFlag 1, which addFollowUp turns into bit 128 of the effect.
                    control.deathFlag = player.currentHp > 0 ? 0 : 1;
                    control.active = shown;
                }
            } else {
                control.active = false;
            }
        }

        return shown;
    }

    private boolean checkCondition(Player player, byte condition) {
        // Conditions of the AI scripts:
        // 1: always
        // 2-5: turn % 4 == 0 / 1 / 2 / 3
        // 6-8: own HP at most 10 / 20 / 50 %
        // 9: another living player of side 1 and own HP at most 50 %
        boolean passed = false;
        // A missing or dead player fails every condition.
        if (player != null && !player.isDead()) {
            int hp = player.getStat((byte) 0);
            int maxHp = player.getStat((byte) 2);
            switch (condition) {
                case 1:
                    passed = true;
                    break;
                case 2:
                    if (this.turn % 4 == 0) {
                        passed = true;
                    }
                    break;
                case 3:
                    if (this.turn % 4 == 1) {
                        passed = true;
                    }
                    break;
                case 4:
                    if (this.turn % 4 == 2) {
                        passed = true;
                    }
                    break;
                case 5:
                    if (this.turn % 4 == 3) {
                        passed = true;
                    }
                    break;
                case 6:
                    // Integer percent: 45 of 100 HP gives 45, so conditions 8 and 9 pass but 6 and
                    // 7 do not.
                    if (hp * 100 / maxHp <= 10) {
                        passed = true;
                    }
                    break;
                case 7:
                    if (hp * 100 / maxHp <= 20) {
                        passed = true;
                    }
                    break;
                case 8:
                    if (hp * 100 / maxHp <= 50) {
                        passed = true;
                    }
                    break;
                case 9:
                    for (int slot = 0; slot < 10; ++slot) {
                        Player other = this.players[slot];
                        if (other != null && !other.isDead() && other != player
                                && hp * 100 / maxHp <= 50) {
                            passed = true;
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        return passed;
    }

    // Expands a target code into slots: 0-19 a single slot, 20-39 every
    // second slot of a side, 40-59 a pair, 60-79 a slot with its neighbours,
    // 120 all slots, 121 side 2, 122 side 1.
    public static final byte[] targetsOf(byte code) {
        if (code < 0) {
            return null;
        } else if (code >= 0 && code <= 19) {
            byte[] single = new byte[]{code};
            return single;
        } else if (code >= 20 && code <= 39) {
            byte offset = (byte) (code - 20);
            byte base = (byte) (offset / 10 * 10);
            byte column = (byte) (offset % 10 % 2);
            byte[] slots = new byte[]{(byte) (base + column + 0), (byte) (base + column + 2), (byte) (base + column + 4), (byte) (base + column + 6), (byte) (base + column + 8)};
            return slots;
        } else if (code >= 40 && code <= 59) {
            byte offset = (byte) (code - 40);
            byte base = (byte) (offset / 10 * 10);
            byte pair = (byte) (offset % 10 / 2 * 2);
            byte[] slots = new byte[]{(byte) (pair + base), (byte) (1 + pair + base)};
            return slots;
        } else if (code >= 60 && code <= 79) {
            byte base = (byte) ((code - 60) / 10 * 10);
            byte center = (byte) ((code - 60) % 10);
            byte[] slots = null;
            if (center == 0) {
                slots = new byte[]{(byte) 0, (byte) 1, (byte) 2};
            } else if (center == 1) {
                slots = new byte[]{(byte) 0, (byte) 1, (byte) 3};
            } else if (center == 8) {
                slots = new byte[]{(byte) 6, (byte) 8, (byte) 9};
            } else if (center == 9) {
                slots = new byte[]{(byte) 7, (byte) 8, (byte) 9};
            } else if (center != 2 && center != 4 && center != 6) {
                if (center == 3 || center == 5 || center == 7) {
                    slots = new byte[]{(byte) (center - 2), (byte) (center - 1), center, (byte) (center + 2)};
                }
            } else {
                slots = new byte[]{(byte) (center - 2), (byte) (center + 1), center, (byte) (center + 2)};
            }

            // The neighbour tables are written for side 1 and shifted by 10 for side 2 codes.
            if (slots != null && base > 0) {
                for (int i = 0; i < slots.length; ++i) {
                    slots[i] += base;
                }
            }

            return slots;
        } else if (code == 120) {
            byte[] slots = new byte[]{(byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7, (byte) 8, (byte) 9, (byte) 10, (byte) 11, (byte) 12, (byte) 13, (byte) 14, (byte) 15, (byte) 16, (byte) 17, (byte) 18, (byte) 19};
            return slots;
        } else if (code == 121) {
            byte[] slots = new byte[]{(byte) 10, (byte) 11, (byte) 12, (byte) 13, (byte) 14, (byte) 15, (byte) 16, (byte) 17, (byte) 18, (byte) 19};
            return slots;
        } else if (code == 122) {
            byte[] slots = new byte[]{(byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7, (byte) 8, (byte) 9};
            return slots;
        } else {
            return null;
        }
    }

    private int[] rollHit(Player attacker, Player defender, Skill skill) {
        // result: [0] damage, [1] missed, [2] critical, [3] target has status 2

        int[] result = new int[4];
        if (attacker == null) {
            result[1] = 1;
        } else if (defender == null) {
            result[1] = 1;
        } else {
            boolean guarded = defender.hasFlag2(2);
            byte attackType = attacker.getAttackType(skill);
            // Hit chance comes from the 70-73 codes, or is 100 for type 5.
            int hitChance = this.calcSkillValue((byte) 56, attacker, defender, skill);
            // A miss is a roll 0-99 above the chance: chance 30 hits on rolls 0-30, 31 of 100.
            boolean missed = (this.random == null ? 0 : Math.abs(this.random.nextInt()) % 100) > hitChance;
            int pierceChance;
            boolean pierced;
            if (missed && (attackType == 3 || attackType == 4)) {
                // attack types 3 and 4 get a second roll
                pierceChance = attacker.getStat((byte) 74) / 10;
                missed = (this.random == null ? 0 : Math.abs(this.random.nextInt()) % 100) > pierceChance;
                // The second roll uses a tenth of stat 74 as its chance; when it succeeds, pierced
                // marks that the damage formula may change.
                pierced = !missed;
            } else {
                pierceChance = 0;
                pierced = false;
            }

            // Type 4 and 5 hits reach the else branch with zero damage, so their effects come only
            // from skill controls.
            if (!missed && attackType > 0 && attackType <= 3) {
                int damage = this.calcSkillValue((byte) 60, attacker, defender, skill);
                // A pierced type 3 hit replaces the damage: stat 65 minus the defender's stat 54
                // (at least 1) times (chance + 50) percent. Example: difference 40 with stat 74 of
                // 200 gives 40 * 70 / 100 = 28.
                if (pierced && attackType == 3) {
                    int diff = attacker.getStat((byte) 65) - defender.getStat((byte) 54);
                    pierceChance += 50;
                    damage = (diff <= 0 ? 1 : diff) * pierceChance / 100;
                }

                int critChance = this.calcSkillValue((byte) 57, attacker, defender, skill);
                // Example: critical chance 120 always crits, and its strong chance of 20 makes 20
                // of 100 rolls use x1.7 instead of x1.5.
                boolean critical = (this.random == null ? 0 : Math.abs(this.random.nextInt()) % 100) < critChance;
                if (critical) {
                    int strongCritChance = critChance - 100;
                    if (strongCritChance < 0) {
                        strongCritChance = 0;
                    }
                    damage = damage * ((this.random == null ? 0 : Math.abs(this.random.nextInt()) % 100) < strongCritChance ? 17 : 15) / 10;
                }

                if (defender != null && damage > 0) {
                    // The defender's stat 61 is a per-mille reduction: 100 multiplies damage by
                    // 900/1000. resolveRevive reads the same stat as a per-mille chance.
                    damage = damage * (1000 - defender.getStat((byte) 61)) / 1000;
                }

                if (damage <= 0) {
                    damage = 1;
                }

                // Capped at 32767 because result controls carry the amount as a short.
                result[0] = damage > 32767 ? 32767 : damage;
                result[1] = 0;
                result[2] = critical ? 1 : 0;
                result[3] = guarded ? 1 : 0;
            } else {
                result[0] = 0;
                result[1] = missed ? 1 : 0;
                result[2] = 0;
                result[3] = guarded ? 1 : 0;
            }
        }

        return result;
    }

    // 1 = target resists physical attacks, 2 = magic attacks, 0 = no resistance.
    private static int counterType(Player attacker, Player defender, Skill skill) {

        // Type 1 or 2 is resisted with flag 1024 or 4096, type 3 or 4 with flag 1024 or 2048; type
        // 5 is never resisted.
        byte attackType = attacker.getAttackType(skill);
        if ((attackType == 1 || attackType == 2)
                && (defender.hasFlag2(1024) || defender.hasFlag2(4096))) {
            return 1;
        } else {
            return (attackType != 3 && attackType != 4
                    || !defender.hasFlag2(1024) && !defender.hasFlag2(2048)) ? 0 : 2;
        }
    }

    public static Vector groupControls(Vector controls) {
        // Splits a result list into groups. A type 70 header takes its `count`
        // following controls with it; headers of the same side as the
        // previous one stay in the current group. Type 71 controls join the
        // current group.
        Vector groups = null;
        if (controls != null) {
            groups = new Vector();
            Enumeration en = controls.elements();
            int side = -1;
            Vector group = null;

            while (en.hasMoreElements()) {
                Control control = (Control) en.nextElement();
                // Controls of any other type are dropped unless a header already took them as one
                // of its count followers.
                if (control != null && (control.type == 71 || control.type == 70)) {
                    if (control.type == 71) {
                        if (group == null) {
                            group = new Vector();
                            groups.addElement(group);
                        }

                        group.addElement(control);
                        continue;
                    }

                    // The side is judged by the header's owner slot. Example: headers at slots 2
                    // and 5 followed by one at slot 12 give two groups, the first holding both
                    // side 1 headers with their followers.
                    int controlSide = control.owner < 10 ? 0 : 1;
                    if (side == -1) {
                        group = new Vector();
                        groups.addElement(group);
                        side = controlSide;
                    }

                    if (side != controlSide) {
                        group = new Vector();
                        groups.addElement(group);
                    }

                    group.addElement(control);
                    byte count = control.count;
                    // Stops early at the end of the list, so a header with too large a count
                    // simply takes what remains.
                    for (int i = 0; i < count && en.hasMoreElements(); i++) {
                        group.addElement((Control) en.nextElement());
                    }

                    side = controlSide;
                }
            }
        }

        return groups;
    }

    private Vector skillControls(Control command) {

        byte owner = command.owner;
        byte target = command.target;
        byte skillSlot = command.attr;
        Player caster = this.players[owner];
        if (caster == null) {
            return null;
        } else if (caster.currentHp <= 0) {
            return null;
        } else {
            // Returns null, so no group, when the caster is missing or dead, the slot holds no
            // skill, or the skill's kind is 1.
            Skill skill = caster.getSkill(skillSlot);
            if (skill == null) {
                return null;
            } else if (skill.kind == 1) {
                return null;
            } else {
                byte range = skill.targetRange;
                byte side = owner < 10 ? (byte) 1 : (byte) 2;
                int rangeKind = range % 10;
                // allowed interval of target codes for this range
                boolean known = true;
                byte low = 0;
                byte high = 0;
                // Example: range 12 has unit 2, so only codes 20-39 are accepted; range 0 accepts
                // only the owner's own slot.
                if (range == 0) {
                    low = owner;
                    high = owner;
                } else if (rangeKind == 1) {
                    low = 0;
                    high = 19;
                } else if (rangeKind == 2) {
                    low = 20;
                    high = 39;
                } else if (rangeKind == 3) {
                    low = 40;
                    high = 59;
                } else if (rangeKind == 4) {
                    low = 60;
                    high = 79;
                } else if (range == 5) {
                    low = 120;
                    high = 120;
                } else if (range == 6) {
                    low = 0;
                    high = 19;
                } else if (range == 7) {
                    low = 0;
                    high = 19;
                } else if (range == 15) {
                    if (side == 1) {
                        high = 121;
                    } else {
                        high = 122;
                    }

                    low = high;
                } else if (range == 25) {
                    if (side == 1) {
                        high = 122;
                    } else {
                        high = 121;
                    }

                    low = high;
                } else {
                    known = false;
                }

                // A code outside the interval, or an unknown range, gives null and the command
                // shows nothing.
                if (!(known && target >= low && target <= high)) {
                    return null;
                } else {
                    // The skill's values go into the command so buildGroupControl can put them in
                    // the kind 3 header.
                    command.value = Common.toShort(skill.power);
                    command.status = Common.toShort(skill.statusEffect);
                    command.extra = Common.toShort(skill.extraEffect);
                    command.text = skill.name;
                    Vector effects;
                    // Silence (flag 32) returns an empty vector with status and extra cleared, so
                    // only the header and its text are shown.
                    if (caster.hasFlag2(32)) {
                        effects = new Vector();
                        command.text = command.text + " " + Common.getString(R.string.SKILL_FAIL_SILIENCE);
                        command.status = 0;
                        command.extra = 0;
                        return effects;
                    } else if (caster.currentMp < skill.mpCost) {
                        effects = new Vector();
                        command.text = command.text + " " + Common.getString(R.string.NO_MP) + Common.getString(R.string.REQ_MP) + skill.mpCost + " " + Common.getString(R.string.YOUR_MP) + caster.currentMp;
                        return effects;
                    } else {
                        byte[] slots = targetsOf(target);
                        if (slots == null) {
                            return null;
                        } else {
                            effects = new Vector();
                            // MP cost becomes a negative attribute 1 result on the caster, applied
                            // before any target effect.
                            if (skill.mpCost > 0) {
                                effects.addElement(Control.createResult(owner, (byte) 1, (byte) 0, (short) (-skill.mpCost), (short) 0, (byte) 0, (byte) 0));
                            }

                            byte attackType = skill.getAttackKind();

                            for (int i = 0; i < slots.length; ++i) {
                                byte slot = slots[i];
                                if (slot >= 0 && slot <= 20) {
                                    Player victim = this.players[slot];
                                    // Targets without HP are allowed only for resurrect skills;
                                    // flag bit 1 still excludes a target.
                                    if (victim != null && !victim.hasFlag2(1) && (victim.getStat((byte) 0) > 0 || skill.isResurrect())) {
                                        int resist = counterType(caster, victim, skill);
                                        if (resist > 0) {
                                            effects.addElement(resistControl(slot, resist));
                                        } else {
                                            // Cover is looked up by the skill's attack kind, so a
                                            // player covering only physical attacks does not cover
                                            // magic ones.
                                            Player hit = this.pickTarget(attackType, slot);
                                            String text = null;
                                            if (hit != null) {
                                                text = buildAttackText(hit, victim);
                                            } else {
                                                hit = victim;
                                            }

                                            boolean missed;
                                            int damage = 0;
                                            byte effect;
                                            // Kind 5 never rolls and adds no damage result; its
                                            // effect is 14 and only the skill's controls reach the
                                            // target.
                                            if (attackType == 5) {
                                                missed = false;
                                                effect = 14;
                                            } else {
                                                int[] roll = this.rollHit(caster, hit, skill);
                                                missed = roll[1] == 1;
                                                damage = -roll[0];
                                                effect = effectCode(roll);
                                            }

                                            // A miss adds one result with effect 11 and zero
                                            // damage, and no skill controls for that target.
                                            if (missed) {
                                                effects.addElement(Control.createResult(hit.battlePosition, (byte) 0, (byte) 0, (short) damage, (short) 0, (byte) 11, (byte) 0));
                                            } else {
                                                if (attackType == 1 || attackType == 2 || attackType == 3) {
                                                    Control result = Control.createResult(hit.battlePosition, (byte) 0, (byte) 0, (short) damage, (short) 0, effect, (byte) 0);
                                                    result.text = text == null ? null : text;
                                                    effects.addElement(result);
                                                    if (damage < 0) {
                                                        // The event 33 amount is positive when the hit slot
                                                        // is 0-9 and negative when it is 10-19.
                                                        caster.applyEvent((byte) 33, slot < 10 ? -damage : damage);
                                                    }
                                                }

                                                // Per-target skill controls get the same cover text
                                                // as the damage result.
                                                Enumeration en = skill.getControlsFor(caster, hit).elements();
                                                while (en.hasMoreElements()) {
                                                    Control extraEffect = (Control) en.nextElement();
                                                    if (extraEffect != null) {
                                                        extraEffect.text = text == null ? null : text;
                                                        effects.addElement(extraEffect);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            Enumeration en = skill.getControls(caster).elements();

                            while (en.hasMoreElements()) { // effects on the caster itself
                                effects.addElement((Control) en.nextElement());
                            }

                            return effects;
                        }
                    }
                }
            }
        }
    }

    // Returns the player covering `slot` against attacks of `attackType`,
    // or null when nobody covers it or the cover roll fails.
    private Player pickTarget(byte attackType, byte slot) {

        // Slots outside 0-19 and attack types outside 1-4 fall through to no cover.
        byte coverOwner = -1;
        if (slot >= 0 && slot < 20) {
            switch (attackType) {
                case 1:
                    coverOwner = this.ownerSlots1[slot];
                    break;
                case 2:
                    coverOwner = this.ownerSlots2[slot];
                    break;
                case 3:
                    coverOwner = this.ownerSlots3[slot];
                    break;
                case 4:
                    coverOwner = this.ownerSlots4[slot];
                    break;
                default:
                    break;
            }
        }

        if (coverOwner < 0) {
            return null;
        } else {
            Player cover = this.players[coverOwner];
            if (cover == null) {
                return null;
            } else if (cover.getStat((byte) 0) <= 0) {
                return null;
            } else if (cover.hasFlag2(1)) {
                return null;
            } else {
                // The cover roll is drawn even when the rate turns out to be 0, so the seeded
                // sequence moves either way.
                int roll = this.random == null ? 0 : Math.abs(this.random.nextInt()) % 100;
                int rate;
                // Monsters use protectRate; other players use the skill that findSkillIndex picks
                // for this turn, and its value1 is the percent chance only when isAttackType
                // holds.
                if (cover.isMonster()) {
                    rate = cover.protectRate;
                } else if (cover == null) {
                    rate = 0;
                } else {
                    int skillId = findSkillIndex(cover);
                    if (skillId <= 0) {
                        rate = 0;
                    } else {
                        Skill skill = cover.findSkill(skillId);
                        rate = skill == null ? 0 : !skill.isAttackType() ? 0 : (int) skill.value1;
                    }
                }

                // Example: rate 30 makes the cover take the hit on rolls 0-29.
                return roll < rate ? cover : null;
            }
        }
    }

    /**
     * max starts at 0, so a player whose value is 0 or less is never chosen; ties keep the lower
     * slot.
     */
    private Player findMaxPlayer(byte attr, byte from, byte to) {

        int max = 0;
        int found = -1;

        for (int slot = from; slot < to; ++slot) {
            int value;
            if (this.players[slot] != null && !this.players[slot].isDead() && (value = this.players[slot].getStat(attr)) > max) {
                max = value;
                found = slot;
            }
        }

        return found == -1 ? null : this.players[found];
    }

    // Chooses a target for an AI player by target mode.
    private Player chooseTarget(Player player, byte mode) {
        Player target = null;
        if (player == null) {
            return null;
        } else {
            int enemyStart;
            int enemyEnd = 20;
            int ownStart;
            int ownEnd;
            // Side 2 players look for enemies in 0-9 and allies in 10-19; side 1 players the
            // reverse.
            if ((player != null && player.battlePosition < 10 ? 1 : 2) == 2) {
                enemyStart = 0;
                ownEnd = 20;
                ownStart = 10;
                enemyEnd = 10;
            } else {
                enemyStart = 10;
                ownEnd = 10;
                ownStart = 0;
            }

            boolean pet = player.isPet();
            switch (mode) {
                case 0:
                    // Pets pass true, so their random picks use Common.randomInt and do not
                    // consume seeded rolls.
                    target = this.pickRandomPlayer(player == null ? 2 : player.battlePosition < 10 ? 2 : 1, pet);
                    break;
                case 1: {
                    int enemySide = 2;
                    if (player != null && player.battlePosition >= 10) {
                        enemySide = 1;
                    }

                    // Mode 1: 30 of 100 rolls pick a random living enemy, the rest the living
                    // enemy with the highest threat, ties keeping the lower slot. Pets roll with
                    // Common.randomInt instead of the seeded generator.
                    if ((pet ? Common.randomInt(100) : this.random == null ? 0 : Math.abs(this.random.nextInt()) % 100) < 30) {
                        target = this.pickRandomPlayer(enemySide, pet);
                        break;
                    }

                    int from = enemySide != 1 ? 10 : 0;
                    int to = enemySide != 1 ? 20 : 10;
                    int highest = -1;
                    int found = -1;

                    for (int slot = from; slot < to; ++slot) {
                        Player candidate = this.players[slot];
                        // The first living candidate is always taken, so a side where every threat
                        // is 0 still gives a target.
                        if (candidate != null && !candidate.isDead() && (found == -1 || candidate.threat > highest)) {
                            highest = candidate.threat;
                            found = slot;
                        }
                    }

                    if (found < 0) {
                        target = null;
                        break;
                    }

                    target = this.players[found];
                    break;
                }
                case 2:
                    target = this.findMinPlayer((byte) 0, (byte) enemyStart, (byte) enemyEnd);
                    break;
                case 3:
                    target = this.findMaxPlayer((byte) 0, (byte) enemyStart, (byte) enemyEnd);
                    break;
                case 4:
                    target = this.findMinPlayer((byte) 10, (byte) enemyStart, (byte) enemyEnd);
                    break;
                case 5:
                    target = this.findMaxPlayer((byte) 10, (byte) enemyStart, (byte) enemyEnd);
                    break;
                case 6:
                    target = this.findMinPlayer((byte) 0, (byte) ownStart, (byte) ownEnd);
                    break;
                case 7:
                    target = this.findMaxPlayer((byte) 0, (byte) ownStart, (byte) ownEnd);
                    break;
                case 8:
                    target = this.findMinPlayer((byte) 49, (byte) ownStart, (byte) ownEnd);
                    break;
                case 9:
                    target = this.findMaxPlayer((byte) 49, (byte) ownStart, (byte) ownEnd);
                    break;
                case 10:
                    target = this.findMinPlayer((byte) 24, (byte) ownStart, (byte) ownEnd);
                    break;
                case 11:
                    target = this.findMaxPlayer((byte) 24, (byte) ownStart, (byte) ownEnd);
                    break;
                case 12:
                    target = player;
                    break;
                default:
                    target = null;
                    break;
            }

            return target;
        }
    }

    private void resolveRevive(Vector active, Vector out) {
        // Every player holding an effect of status group 1 gets a roll
        // (chance per mille from attribute 61); on success a follow-up
        // control is applied and shown.
        Vector triggered = new Vector();

        int slot;
        for (slot = 0; slot < this.players.length; ++slot) {
            Player player = this.players[slot];
            if (player != null) {
                short status = findStatusValue((byte) slot, active);
                if (status != 0) {
                    boolean fires = false;
                    int chance;

                    // The roll is drawn only for players who hold a group 1 status and have a
                    // non-zero stat 61, so other players consume no seeded values here.
                    if (player != null && (chance = player.getStat((byte) 61)) != 0) {
                        int roll;
                        if (this.random == null) {
                            roll = 0;
                        } else {
                            roll = Math.abs(this.random.nextInt()) % 1000;
                        }

                        if (roll < chance) {
                            fires = true;
                        }
                    }

                    if (fires) {
                        triggered.addElement(Control.createRevive((byte) slot, status, (byte) 14, (byte) 0));
                    }
                }
            }
        }

        // Triggered controls are applied only after the scan, so adding them to active cannot
        // affect which players findStatusValue finds.
        for (slot = 0; slot < triggered.size(); ++slot) {
            Control control = (Control) triggered.elementAt(slot);
            this.applyControl(control, active);
            addFollowUp(control.owner, control, out);
        }
    }

    private void removeControl(Control control, Vector active) {
        if (control != null && active != null) {
            byte owner = control.owner;
            short status = control.status;
            if (owner >= 0 && owner < this.players.length) {
                // The control is removed before countStatus runs, so it does not count itself as a
                // remaining source of its status.
                active.removeElement(control);
                Player player = this.players[owner];
                // Attributes 0 and 1 are not reversed; the same pair is the one for which
                // applyControl hides expiring type 60 controls.
                if (control.attr != 0 && control.attr != 1) {
                    player.applyEvent(control.attr, -control.value);
                }

                // The status is cleared only when no other control on this owner still keeps it.
                int remaining = countStatus(active, status, owner);
                if (remaining <= 0) {
                    player.applyEvent((byte) 28, status);
                }

            }
        }
    }

    private void updateMaxLevels(Player[] players) {    // highest level per side, used for escaping

        if (players == null) {
            return;
        }

        for (int i = 0; i < players.length; ++i) {
            if (players[i] != null) {
                if (i < 10) {
                    if (this.sideMaxLevel1 == -1 || this.sideMaxLevel1 < players[i].kind) {
                        this.sideMaxLevel1 = (short) players[i].kind;
                    }
                } else if (this.sideMaxLevel2 == -1 || this.sideMaxLevel2 < players[i].kind) {
                    this.sideMaxLevel2 = (short) players[i].kind;
                }

                // Also prepares auto settings, so buildAutoControls can use them in the first
                // turn.
                if (!players[i].isMonster()) {
                    if (players[i].hasAutoSkills() || players[i].hasAutoItems()) {
                        players[i].initAutoSettings();
                    }
                }
            }
        }

    }

    private boolean isSideDefeated(byte side) { // is every non-pet player of this side out?

        int start = side == 1 ? 0 : 10;

        for (int slot = start; slot < start + 10; ++slot) {
            Player player = this.players[slot];
            if (player != null && !player.isPet()) {
                int id = player.modelId;
                World.tick();
                // Pets never keep a side in the battle, and empty slots are ignored, so a side
                // with no non-pet players counts as defeated.
                if (player.getStat((byte) 0) > 0 && !player.hasFlag2(1)) {
                    return false;
                }
            }
        }

        return true;
    }


    public static final byte[] targetsForSkill(byte owner, byte target, Skill skill) {

        byte code;
        // With a null skill the code is -1, and the range check below is not evaluated, so the
        // method returns null without reading the skill.
        if (skill == null) {
            code = -1;
        } else {
            code = computeTarget(owner, target, skill.targetRange);
        }

        // ranges 6 and 7 only work when the chosen target is the partner slot itself
        if (code >= 0 && (skill.targetRange == 6 || skill.targetRange == 7) && target != code) {
            return null;
        }

        // Example: owner 3 with range 6 gives code 2, so target 2 yields slot 2 and any other
        // target yields null.
        return code >= 0 ? targetsOf(code) : null;
    }

    /**
     * A null player counts as side 2.
     */
    public static byte sideOf(Player player) {
        return player != null && player.battlePosition < 10 ? (byte) 1 : (byte) 2;
    }

    // Marks `owner` as the covering player of all slots in `range`
    // for attacks of `attackType`.
    private void setOwner(byte owner, byte attackType, byte range) {
        byte[] table = null;
        switch (attackType) {
            case 1:
                table = this.ownerSlots1;
                break;
            case 2:
                table = this.ownerSlots2;
                break;
            case 3:
                table = this.ownerSlots3;
                break;
            case 4:
                table = this.ownerSlots4;
                break;
            default:
                break;
        }

        if (table != null) {
            // The owner is also used as the chosen slot, so ranges aimed at the other side give a
            // negative code and change no table. Example: owner 4 with range 4 gives code 64, so
            // slots 2, 5, 4, 6 point at 4, overwriting earlier owners.
            byte code = computeTarget(owner, owner, range);
            byte[] slots = targetsOf(code);
            if (slots != null) {
                for (int i = 0; i < slots.length; ++i) {
                    int slot = slots[i];
                    if (slot >= 0 && slot < table.length) {
                        table[slot] = owner;
                    }
                }
            }
        }
    }

    /**
     * Each present player saves its vitals; the constructors call this once.
     */
    private static void endTurnAll(Player[] players) {

        if (players == null) {
            return;
        }

        for (int i = 0; i < players.length; ++i) {
            if (players[i] != null) {
                players[i].saveVitals();
            }
        }

    }

    private byte mapSkillPosition(byte owner, byte side, byte range) {
        // Picks a target code for an AI skill range: 0 = the owner itself,
        // 5 / 15 / 25 = all slots or one side, other ranges aim at a random
        // slot (11-14 and 21-24 restricted to one side).
        byte code = owner;
        switch (range) {
            case 0:
                break;
            case 5:
                code = 120;
                break;
            case 15:
                if (side == 1) {
                    code = 121;
                    break;
                }
                code = 122;
                break;
            case 25:
                if (side == 1) {
                    code = 122;
                    break;
                }
                code = 121;
                break;
            default: {
                int sideStart = 10;
                int low = 0;
                int high;
                // Ranges 11-14 draw a slot on the other side and 21-24 on the own side; other
                // ranges draw from 0-19. Example: a side 1 owner with range 12 draws 10-19, giving
                // codes 30-39.
                if (range >= 11 && range <= 14) {
                    if (side != 1) {
                        sideStart = 0;
                    }
                    low = sideStart;
                    high = sideStart + 10;
                } else if (range >= 21 && range <= 24) {
                    if (side != 1) {
                        low = 10;
                    }
                    high = low + 10;
                } else {
                    high = 20;
                }

                high -= 1;
                // Draws one seeded value; a negative result is passed on, and skillControls then
                // rejects the command.
                code = computeTarget(owner, (byte) this.randomBetween(low, high), range);
                break;
            }
        }

        return code;
    }

    // Turns a skill range and a chosen slot into a target code for targetsOf();
    // negative results are errors.
    private static byte computeTarget(byte owerPos, byte targetPos, byte range) {

        int code = -1;
        if (owerPos >= 0 && owerPos <= 19) {
            if (targetPos >= 0 && targetPos <= 19) {
                // The tens digit gives the side restriction (0 any, 1 enemy, 2 own) and the units
                // digit the shape. Example: owner 3, target 14 and range 12 give code 34.
                int rangeSide = range / 10;
                int targetRow = targetPos / 10;
                int ownerRow = owerPos / 10;
                int rangeKind = range % 10;
                if (rangeSide <= 2 && rangeSide >= 0) {
                    // Errors: -2 owner outside 0-19, -3 target outside 0-19, -4 tens digit above
                    // 2, -5 enemy range aimed at the own side, -6 own range aimed at the other
                    // side; unit 5 skips the side check.
                    if (rangeSide == 1 && targetRow == ownerRow && rangeKind != 5) {
                        code = -5;
                    } else if (rangeSide == 2 && targetRow != ownerRow && rangeKind != 5) {
                        code = -6;
                    } else {
                        // Unit 0 is valid only as range 0, and units 8 and 9 give -8.
                        switch (rangeKind) {
                            case 0:
                                if (rangeSide != 0) {
                                    return -7;
                                }
                                code = owerPos;
                                break;
                            case 1:
                                code = targetPos;
                                break;
                            case 2:
                                code = targetPos + 20;
                                break;
                            case 3:
                                code = targetPos + 40;
                                break;
                            case 4:
                                code = targetPos + 60;
                                break;
                            // Range 5 covers everything, range 15 the other side and range 25 the
                            // own side, matching the fixed codes in mapSkillPosition and
                            // skillControls.
                            case 5:
                                if (rangeSide == 0) {
                                    code = 120;
                                    break;
                                }
                                if (rangeSide == 1) {
                                    if (ownerRow == 0) {
                                        code = 121;
                                        break;
                                    }
                                    if (ownerRow == 1) {
                                        code = 122;
                                    }
                                    break;
                                }
                                if (rangeSide == 2) {
                                    if (ownerRow == 0) {
                                        code = 122;
                                        break;
                                    }
                                    if (ownerRow == 1) {
                                        code = 121;
                                    }
                                }
                                break;
                            // Range 6 picks a neighbour: side 1 odd slots give slot-1 (3 gives 2),
                            // side 2 even slots give slot+1 (12 gives 13); the other slots give
                            // -1.
                            case 6:
                                if (owerPos < 10) {
                                    if (owerPos % 2 != 0) {
                                        code = (byte) (owerPos - 1);
                                    }
                                    return (byte) code;
                                }
                                if (owerPos % 2 != 1) {
                                    code = (byte) (owerPos + 1);
                                }
                                return (byte) code;
                            // Range 7 is the mirror case: side 1 even slots give slot+1 (2 gives
                            // 3), side 2 odd slots give slot-1 (13 gives 12); the other slots give
                            // -1.
                            case 7:
                                if (owerPos < 10) {
                                    if (owerPos % 2 != 1) {
                                        code = (byte) (owerPos + 1);
                                    }
                                    return (byte) code;
                                }
                                if (owerPos % 2 != 0) {
                                    code = (byte) (owerPos - 1);
                                }
                                return (byte) code;
                            default:
                                return -8;
                        }

                        if (code < 0) {
                            code = -9;
                        }

                        code = (byte) code;
                    }
                } else {
                    code = -4;
                }
            } else {
                code = -3;
            }
        } else {
            code = -2;
        }

        return (byte) code;
    }

    private int findSkillIndex(Player player) {
        // Selects which automatic skill a player uses this turn by cycling
        // through its skill list with the turn number.
        int skillId = -1;
        if (player != null && player.autoSkills != null) {
            int count = player.getAutoSkillCount();
            if (count > 0) {
                // Example: three auto skills on turn 7 give index 1, the second skill.
                int index = this.turn % count;
                if (index < 0) {
                    skillId = -1;
                } else if (index >= player.autoSkills.length) {
                    skillId = -1;
                } else {
                    skillId = player.autoSkills[index];
                }
            }
        }

        return skillId;
    }

    /**
     * Returns null for a null input; otherwise a new vector without null controls and without
     * commands whose owner slot holds no player.
     */
    private Vector sortBySpeed(Vector ctrlVec) {

        Vector sorted = null;
        if (ctrlVec != null) {
            Vector valid = new Vector();
            Enumeration en = ctrlVec.elements();

            Control control;
            while (en.hasMoreElements()) {
                control = (Control) en.nextElement();
                if (control != null) {
                    byte owner = control.owner;
                    Player player = this.players == null ? null : owner < 0 ? null : owner >= this.players.length ? null : this.players[owner];
                    if (player != null) {
                        valid.addElement(control);
                    }
                }
            }

            int size = valid.size();
            // Exchange sort, fastest by stat 48 first, and not stable: speeds A5, B5, C6 end as C,
            // B, A, reversing the two equal ones.
            if (size > 1) {    // fastest first
                for (int i = 0; i < size - 1; ++i) {
                    control = (Control) valid.elementAt(i);
                    byte owner = control.owner;
                    Player player = this.players == null ? null : owner < 0 ? null : owner >= this.players.length ? null : this.players[owner];
                    int speed = player.getStat((byte) 48);

                    for (int j = i + 1; j < size; ++j) {
                        Control other = (Control) valid.elementAt(j);
                        byte otherOwner = other.owner;
                        Player otherPlayer = this.players == null ? null : otherOwner < 0 ? null : otherOwner >= this.players.length ? null : this.players[otherOwner];
                        int otherSpeed = otherPlayer.getStat((byte) 48);
                        if (speed < otherSpeed) {
                            valid.setElementAt(control, j);
                            valid.setElementAt(other, i);
                            control = other;
                            speed = otherSpeed;
                        }
                    }
                }
            }

            // A second pass moves type 53 commands ahead, keeping the speed order inside both
            // parts.
            sorted = new Vector();
            Enumeration first = valid.elements();

            while (first.hasMoreElements()) {
                control = (Control) first.nextElement();
                if (control.type == 53) { // type 53 commands act first
                    sorted.addElement(control);
                }
            }

            first = valid.elements();

            while (first.hasMoreElements()) {
                control = (Control) first.nextElement();
                if (control.type != 53) {
                    sorted.addElement(control);
                }
            }

            return sorted;
        } else {
            return null;
        }
    }

    // Builds the automatic command of a player for this turn. Cover skills
    // only register the player in the cover tables and return null.
    private Control buildPlayerControl(Player player) {

        boolean usable = false;
        Control control = null;

        if (player == null) {
            return null;
        }

        // Monsters read [skill slot, range, mode, cover type] from getSkillReady for their current
        // MP; mode 1 only registers cover, and cover type 6 fills all four tables.
        if (player.isMonster()) {
            byte[] info = player.getSkillReady(player.getStat((byte) 1));
            if ((info == null) || (info.length < 4)) {
                return null;
            }
            byte skillSlot = info[0];
            byte range = info[1];
            byte mode = info[2];
            byte coverType = info[3];
            if (mode == 1) {
                if (coverType == 6) {
                    for (byte i = 1; i <= 4; i = (byte) (i + 1)) {
                        setOwner(player.battlePosition, i, range);
                    }
                } else {
                    setOwner(player.battlePosition, coverType, range);
                }
                return null;
            }
            // Other modes aim the skill at a code from mapSkillPosition and act in the same turn.
            byte target = mapSkillPosition(player.battlePosition, sideOf(player), info[1]);
            control = Control.createSkill(player.battlePosition, target, skillSlot);
        } else {
            // An index of 0 or less, or a skill that cannot be found, gives no auto command.
            int idx = findSkillIndex(player);
            if (idx <= 0) {
                return null;
            }
            Skill skill = player.findSkill(idx);
            if (skill == null) {
                return null;
            }
            // A skill with a positive attack kind counts as a cover skill here and returns after
            // filling the tables.
            byte coverType = skill.getAttackKind();
            if (coverType > 0) {
                if (coverType == 6) {
                    for (byte i = 1; i <= 4; i = (byte) (i + 1)) {
                        setOwner(player.battlePosition, i, skill.targetRange);
                    }
                } else {
                    setOwner(player.battlePosition, coverType, skill.targetRange);
                }
                return null;
            }

            if (skill != null && player != null) {
                // Below category 6, kinds 3, 4 and 5 always pass and other kinds must match the
                // player's own attack type; from category 6 on, AI players always pass and others
                // need the equipped code to be valid.
                if (skill.category < 6) {
                    byte skillType = skill.getAttackKind();
                    if (skillType != 3 && skillType != 5 && skillType != 4) {
                        if (skillType == player.getAttackType((Skill) null)) {
                            usable = true;
                        }
                    } else {
                        usable = true;
                    }
                } else {
                    usable = player.isAiControlled() ? true : skill.isValidFor(player.getEquippedCode());
                }
            }

            if (!usable) {
                return null;
            }
            // Compares with stat 1, the value the MP checks in aiControl also read.
            if (skill.mpCost > player.getStat((byte) 1)) { // not enough MP
                return null;
            }
            byte slot = player.indexOfSkill(idx);
            if (slot < 0) {
                return null;
            }
            int ownerSide = player == null || player.battlePosition >= 10 ? 2 : 1;
            byte target = mapSkillPosition(player.battlePosition, (byte) ownerSide, skill.targetRange);
            control = Control.createSkill(player.battlePosition, target, slot);
        }

        return control;
    }

    private Vector buildAutoControls() {
        // automatic commands of all living players
        Vector controls = new Vector();

        // Runs for every living player, including those with a saved plan, so one player can get
        // both an auto command and a plan command in the same turn.
        for (int slot = 0; slot < 20; ++slot) {
            Player player = this.players[slot];
            if (player != null && player.currentHp > 0 && !player.hasFlag2(1)) {
                Control control = buildPlayerControl(player);
                if (control != null) {
                    controls.addElement(control);
                }
            }
        }

        return controls;
    }

    // GUI interface

    public final int getTurn() {

        return this.turn;
    }

    public final int getRemainingTime(int turn) {   // remaining input time in ms

        // Past turns report -1; a paused world reports a fixed 40000.
        if (turn < this.turn) {
            return -1;
        }

        if (World.isPaused()) {
            return 40000;
        }

        long now = System.currentTimeMillis();
        long remaining = this.deadline - 0L - now;
        // In quick mode, when more than 10 s remain, the deadline moves to 3 s from now and this
        // call reports 10000; later calls then report at most 3000.
        if (Common.quickTurn && remaining > 10000L) {
            // quick mode cuts the wait to 3 seconds
            this.deadline = System.currentTimeMillis() + 0L + 3000L;
            return 10000;
        } else {
            return (int) remaining;
        }
    }

    public final int savePlan(Control[] commands) {

        int current = this.turn;
        if (this.controlsPlan == null) {
            return -3;
        } else if (commands == null) {
            return -3;
        } else if (current >= 0 && current < this.controlsPlan.length) {
            // The array itself is stored and a copy is kept for getLocalPlans; saving again in the
            // same turn replaces both.
            this.controlsPlan[current] = commands;
            Control[] copies = new Control[commands.length];

            for (int i = 0; i < commands.length; ++i) {
                copies[i] = Control.copy(commands[i]);
            }

            this.m_localPlansWithControllist[current] = copies;
            // Clears the waiting bit of each owner slot below 32 that has a command.
            for (int i = 0; i < commands.length; ++i) {
                if (commands[i] != null && commands[i].owner >= 0 && commands[i].owner < 32) {
                    this.eventCount &= ~(1 << commands[i].owner);
                }
            }
            return 0;
        } else {
            return -2;
        }
    }

    public final boolean isWinner(Player player) {
        // whether the player's side has won the battle

        if (player == null) {
            return false;
        }
        byte side = player.battlePosition < 10 ? (byte) 1 : (byte) 2;
        if (this.phase == 1 && (side == 1)) {
            return true;
        }

        if (this.phase == 2 && (side == 2)) {
            return true;
        }

        return false;
    }

    /**
     * Returns up to three statuses of the given group for the owner, in list order; unused entries
     * stay 0.
     */
    public final short[] getTopStatus(byte owner, byte group) {

        short[] statuses = new short[3];
        if (this.localMoveControl != null) {
            Enumeration en = this.localMoveControl.elements();
            int count = 0;

            while (en.hasMoreElements()) {
                Control control = (Control) en.nextElement();
                if (control == null || control.owner != owner || Common.statusGroup(control.status) != group) {
                    continue;
                }
                statuses[count] = control.status;
                ++count;
                if (count >= 3) {
                    break;
                }
            }

            return statuses;
        } else {
            return statuses;
        }
    }

    /**
     * Runs one whole turn and returns its display controls; savePlan calls for the turn must come
     * first, since their commands are read here.
     */
    public final Vector nextTurn() {
        // clear the cover tables
        for (int i = 0; i < this.ownerSlots1.length; ++i) {
            this.ownerSlots1[i] = -1;
            this.ownerSlots2[i] = -1;
            this.ownerSlots3[i] = -1;
            this.ownerSlots4[i] = -1;
        }

        int current = this.turn;
        Control[] plan = null;

        Hashtable planByOwner = new Hashtable();
        int index;

        // Turns past the end of controlsPlan simply have no plan commands.
        if (current >= 0 && current < this.controlsPlan.length) {
            plan = this.controlsPlan[current];
            if (plan != null) {
                for (index = 0; index < plan.length; ++index) {
                    Control command = plan[index];
                    if (command != null) {
                        // When one owner appears twice, the later command replaces the earlier
                        // one.
                        planByOwner.put(new Integer(command.owner), command);
                    }
                }
            }
        }

        Vector commands = new Vector();
        Control command;
        Player player;

        for (index = 0; index < this.players.length; ++index) {
            player = this.players[index];
            // Monsters and AI players use aiControl, pets their plan, and other players their plan
            // or an attack on a random living enemy; each falls back to idle when nothing is
            // found.
            if (player != null && !player.isDead()) {
                if (player.isMonster() || player.isAiControlled()) {
                    command = this.aiControl(player);
                    if (command == null) {
                        command = Control.createIdle(player.battlePosition);
                    }
                } else if (player.isPet()) {
                    command = (Control) planByOwner.get(new Integer(player.battlePosition));
                    if (command == null) {
                        command = Control.createIdle(player.battlePosition);
                    }
                } else {
                    command = (Control) planByOwner.get(new Integer(player.battlePosition));
                    if (command == null) {
                        // The random enemy comes from the seeded generator, so a missing plan
                        // still keeps the battle reproducible.
                        Player target = this.pickRandomPlayer(player == null ? 2 : player.battlePosition < 10 ? 2 : 1, false);
                        if (target == null) {
                            command = Control.createIdle(player.battlePosition);
                        } else {
                            command = Control.createAttack(player.battlePosition, target.battlePosition);
                        }
                    }
                }

                if (command != null) {
                    commands.addElement(command);
                }
            }
        }

        // Both lists are sorted separately and the plan commands appended, so every auto command
        // resolves before any plan command.
        Vector autoCommands = this.buildAutoControls();
        Vector sortedCommands = this.sortBySpeed(commands);
        Vector sortedAuto = this.sortBySpeed(autoCommands);
        addAllControls(sortedAuto, sortedCommands);
        Vector results = new Vector();
        Vector newActive = new Vector();
        // The previous turn's lasting effects are the input; they tick before this turn's
        // commands.
        this.resolvePlans(this.localMoveControl, sortedAuto, newActive, results);
        ++this.turn;
        long now = System.currentTimeMillis();
        this.deadline = now + 40000L + 0L;
        // The list resolvePlans filled becomes the active list for the next turn.
        this.localMoveControl = newActive;
        markWaiting();
        boolean side1Defeated = this.isSideDefeated((byte) 1);
        boolean side2Defeated = this.isSideDefeated((byte) 2);
        // Result: both sides out gives 3, only side 2 out gives 1, only side 1 out gives 2,
        // otherwise 4 once the incremented turn reaches 30, else 5.
        index = 2;
        if (side1Defeated && side2Defeated) {
            index = 3;
        } else if (!side1Defeated) {
            if (side2Defeated) {
                index = 1;
            } else if (this.turn >= 30) {
                index = 4;
            } else {
                index = 5;
            }
        }

        this.phase = (byte) index;
        this.phase = (byte) index;
        byte phase = this.phase;
        return results;
    }

    /**
     * Returns null when the player is missing, dead or has flag bit 1, and may also return null
     * when no target exists at all.
     */
    public final Control aiControl(Player player) {
        Control control = null;
        if (player == null) {
            return null;
        }

        if (player.currentHp <= 0 || player.hasFlag2(1)) {
            return null;
        }

        // Pets use the shared Model.petSkills list and AI players their aiSkills; the first
        // affordable kind 3 skill with a usable target wins.
        if (player.isPet() || player.isAiControlled()) {
            Skill[] skills = null;
            if (player.isPet()) {
                skills = Model.petSkills;
            }

            boolean aiControlled = player.isAiControlled();
            if (aiControlled) {
                skills = player.aiSkills;
            }

            if (skills != null) {
                int side = player != null && player.battlePosition < 10 ? 1 : 2;
                int anotherSide = player == null ? 2 : player.battlePosition < 10 ? 2 : 1;
                Player target = null;
                // The loop index doubles as the skill slot in the created command.
                for (int i = 0; i < skills.length; i++) {
                    Skill tmpSkill = skills[i];
                    if (tmpSkill == null) {
                        continue;
                    }
                    if (tmpSkill.kind != 3) {
                        continue;
                    }
                    if (player.getStat((byte) 1) < tmpSkill.mpCost) { // not enough MP
                        continue;
                    }
                    if (tmpSkill.targetRange == 0) { // self
                        target = player;
                    } else if (tmpSkill.targetRange == 6) { // partner slot
                        if (side == 1) {
                            byte targetSlot = (byte) (player.battlePosition - 1);
                            if (targetSlot < 0 || targetSlot >= players.length) {
                                target = null;
                            } else {
                                target = players[targetSlot];
                            }
                        } else {
                            byte targetSlot = (byte) (player.battlePosition + 1);
                            if (targetSlot < 0 || targetSlot >= players.length) {
                                target = null;
                            } else {
                                target = players[targetSlot];
                            }
                        }
                    } else {
                        // Tens digit 0 or 1 targets a random living enemy and 2 a random living
                        // ally; pets pick with Common.randomInt instead of the seeded generator.
                        switch (tmpSkill.targetRange / 10) {
                            case 0:
                            case 1:
                                target = pickRandomPlayer(anotherSide, !aiControlled);
                                break;
                            case 2:
                                target = pickRandomPlayer(side, !aiControlled);
                                break;
                            default:
                                break;
                        }
                    }

                    // A negative code from computeTarget skips to the next skill instead of giving
                    // up.
                    if (target != null) {
                        byte targetSlot = computeTarget(player.battlePosition, target.battlePosition, tmpSkill.targetRange);
                        if (targetSlot < 0) {
                            continue;
                        }
                        control = Control.createSkill(player.battlePosition, targetSlot, (byte) i);
                        return control;
                    }
                }
                // no usable skill: plain attack
                Player who = chooseTarget(player, (byte) 1);
                if (who != null) {
                    control = Control.createAttack(player.battlePosition, who.battlePosition);
                }
            }
        } else {
            // Scripted AI: aiSkillFlags[j] > 0 enables skill slot j,
            // aiSkillRules[j] holds its target mode and condition.
            int[] cj = player.aiSkillFlags;
            if (cj == null) {
                control = Control.createIdle(player.battlePosition);
            } else if (this.checkCondition(player, player.defendCondition)) {
                control = Control.createDefend(player.battlePosition);
            } else {
                for (byte j = 0; j < cj.length; j++) {
                    if (cj[j] > 0) {
                        // Each rule packs a target mode for chooseTarget and a condition for
                        // checkCondition.
                        byte mode = (byte) Player.decodeGroup(player.aiSkillRules[j]);
                        if (this.checkCondition(player, (byte) Player.decodeSlot(player.aiSkillRules[j]))) {
                            Skill checkSkill = player.getSkill(j);
                            // Only kind 3 skills affordable with the current MP are tried, in slot
                            // order.
                            if (checkSkill != null && checkSkill.kind == 3 && player.getStat((byte) 1) >= checkSkill.mpCost) {
                                Player tmpTaget = chooseTarget(player, mode);
                                if (tmpTaget != null) {
                                    byte dstSlot = computeTarget(player.battlePosition, tmpTaget.battlePosition, checkSkill.targetRange);
                                    if (dstSlot >= 0) {
                                        control = Control.createSkill(player.battlePosition, dstSlot, j);
                                        return control;
                                    }
                                }
                            }
                        }
                    }
                }

                // no usable skill: plain attack
                Player who = chooseTarget(player, (byte) 1);
                if (who != null) {
                    control = Control.createAttack(player.battlePosition, who.battlePosition);
                }

            }
        }

        return control;
    }

    /**
     * Replays a received list: types 60, 61 and 62 are effects, and any other control is a header
     * that owns the effects after it.
     */
    public final void processActions(Vector controls) {

        this.localMoveControl.removeAllElements();
        Vector pending = new Vector();
        this.resultControls = new Vector();
        Enumeration en = controls.elements();
        Control header = null;

        int i;

        Control control;
        while (en.hasMoreElements()) {
            control = (Control) en.nextElement();
            // When a header arrives, the effects gathered so far are applied and grouped under the
            // previous header.
            if (control.type != 60 && control.type != 61 && control.type != 62) {
                // Effects before the first header have no group and are shown on their own when
                // applyControl accepts them.
                if (header == null) {
                    for (i = 0; i < pending.size(); ++i) {
                        Control effect = (Control) pending.elementAt(i);
                        if (this.applyControl(effect, this.localMoveControl)) {
                            addFollowUp(effect.owner, effect, this.resultControls);
                        }
                    }
                } else {
                    for (i = 0; i < pending.size(); ++i) {
                        this.applyControl((Control) pending.elementAt(i), this.localMoveControl);
                    }

                    this.buildGroupControl(header, pending, this.resultControls);
                }

                pending.removeAllElements();
                if (World.debug) {
                    header = control;
                } else {
                    header = control;
                }
            } else {
                pending.addElement(control);
            }
        }

        // The effects after the last header are flushed the same way once the list ends.
        if (header == null) {
            for (i = 0; i < pending.size(); ++i) {
                control = (Control) pending.elementAt(i);
                this.applyControl(control, this.localMoveControl);
                addFollowUp(control.owner, control, this.resultControls);
            }
        } else {
            for (i = 0; i < pending.size(); ++i) {
                this.applyControl((Control) pending.elementAt(i), this.localMoveControl);
            }

            this.buildGroupControl(header, pending, this.resultControls);
        }
    }

    /**
     * True for every phase other than 5, including a reached turn limit (4).
     */
    public final boolean isFinished() {

        return this.phase != 5;
    }

    public final byte getPhase() {

        return this.phase;
    }

    /**
     * Returns 1 when this turn's plan has a command for the player's slot, 0 otherwise, -3 for
     * null input and -2 past the plan table.
     */
    public final int planState(Player player) {
        if (this.controlsPlan == null) {
            return -3;
        } else if (player == null) {
            return -3;
        } else if (this.turn >= 0 && this.turn < this.controlsPlan.length) {
            Control[] plan = this.controlsPlan[this.turn];
            if (plan != null) {
                for (int i = 0; i < plan.length; ++i) {
                    Control command = plan[i];
                    if (command != null && command.owner == player.battlePosition) {
                        return 1;
                    }
                }

                return 0;
            } else {
                return 0;
            }
        } else {
            return -2;
        }
    }

    public final void processAllGroups(Vector groups) {
        // The lasting effects are cleared once for all groups, so effects started in one group are
        // seen by later groups. Each group gets its own resultControls, which are appended to
        // MainView.battleActions.
        this.localMoveControl.removeAllElements();
        new Vector();
        groups.size();

        // Each group is replayed with its own header state, so a header never takes effects from
        // another group.
        for (int index = 0; index < groups.size(); ++index) {
            if (groups != null) {
                Vector group = (Vector) groups.elementAt(index);
                Vector pending = new Vector();
                this.resultControls = new Vector();
                Enumeration en = group.elements();
                Control header = null;

                Control control;
                while (en.hasMoreElements()) {
                    control = (Control) en.nextElement();
                    if (control.type != 60 && control.type != 61 && control.type != 62) {
                        if (header == null) {
                            for (int i = 0; i < pending.size(); ++i) {
                                Control effect = (Control) pending.elementAt(i);
                                if (this.applyControl(effect, this.localMoveControl)) {
                                    addFollowUp(effect.owner, effect, this.resultControls);
                                }
                            }
                        } else {
                            for (int i = 0; i < pending.size(); ++i) {
                                this.applyControl((Control) pending.elementAt(i), this.localMoveControl);
                            }

                            this.buildGroupControl(header, pending, this.resultControls);
                        }

                        pending.removeAllElements();
                        header = control;
                    } else {
                        pending.addElement(control);
                    }
                }

                if (header == null) {
                    for (int i = 0; i < pending.size(); ++i) {
                        control = (Control) pending.elementAt(i);
                        this.applyControl(control, this.localMoveControl);
                        addFollowUp(control.owner, control, this.resultControls);
                    }
                } else {
                    for (int i = 0; i < pending.size(); ++i) {
                        this.applyControl((Control) pending.elementAt(i), this.localMoveControl);
                    }

                    this.buildGroupControl(header, pending, this.resultControls);
                }

                // resultControls is always a fresh vector at this point, so each group adds one
                // entry to MainView.battleActions.
                if (this.resultControls != null) {
                    MainView.battleActions.addElement(this.resultControls);
                }
            }
        }
    }

    /**
     * Covers only turns already played; a turn without a saved plan and each null command add a
     * null entry.
     */
    public final Vector getLocalPlans() {

        Vector plans = new Vector();

        int length = this.m_localPlansWithControllist.length;

        for (int i = 0; i < this.turn && i < length; ++i) {
            Control[] v = this.m_localPlansWithControllist[i];
            if (v == null) {
                plans.addElement((Control) null);
                continue;
            }

            for (int j = 0; j < v.length; ++j) {
                Control v2 = v[j];
                if (v2 == null) {
                    plans.addElement((Control) null);
                    continue;
                }
                // Only copies owned by slots 10-19 are added.
                if (v2.owner >= 10) {
                    String text = "getAllLocalPlan" + v2.toString();
                    Common.debugLog();
                    plans.addElement((Control) v2);
                }
            }
        }

        return plans;
    }

    /**
     * Returns the first living side 1 slot, or 0 when none is alive, which cannot be told apart
     * from slot 0 itself.
     */
    public final byte firstAlivePlayer() {

        for (byte slot = 0; slot < 10; ++slot) {
            if (this.players[slot] != null && !this.players[slot].isDead()) {
                return slot;
            }
        }

        return 0;
    }


    // Every living player who picks a command himself (not monsters, AI players or pets) waits for
    // input until savePlan stores his command.
    private void markWaiting() {
        // Bits are rebuilt from scratch, so players who died or changed control drop out of the
        // waiting set.
        this.eventCount = 0;
        for (int slot = 0; slot < this.players.length && slot < 32; ++slot) {
            Player player = this.players[slot];
            if (player != null && !player.isDead() && !player.isMonster() && !player.isAiControlled() && !player.isPet()) {
                this.eventCount |= 1 << slot;
            }
        }
    }

    // The command of a player who chose nothing in time: defend, or idle when his battle copy can
    // no longer act.
    public final byte getDefaultAction() {
        // Reads the battle's own player at the local player's position, not World.localPlayer
        // itself.
        Player player = null;
        if (World.localPlayer != null && World.localPlayer.battlePosition >= 0 && World.localPlayer.battlePosition < this.players.length) {
            player = this.players[World.localPlayer.battlePosition];
        }
        if (player == null || player.currentHp <= 0 || player.hasFlag2(1)) {
            return Control.BATTLE_IDLE;
        }
        return Control.BATTLE_DEFEND;
    }
}
