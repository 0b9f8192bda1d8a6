/*
 * Holds one skill's record and turns its two effect slots (effect code, value, flag bit index)
 * into text and into battle Control objects. formatEffect, categoryName and targetName map codes
 * to localized strings through Common.getString, and describe joins them into a multi-line summary
 * by way of appendDescription. getControls builds controls aimed at the caster through
 * buildEffectControls, and getControlsFor builds controls aimed at a target through
 * buildPairControls. Both pass lastRound as the duration and skip slots whose code is 0.
 * splitToShorts lets amounts beyond the short range be applied as several point controls, and the
 * remaining methods are small queries over the same fields plus copy.
 */
package game.android.main;

import com.ddle.qihoo.R;

import java.util.Vector;

/**
 * Instances are mutable records with public fields. No constructor takes level, power or mpCost,
 * so these are set after construction. Most methods read effect1/value1/param1 and
 * effect2/value2/param2 as two parallel slots.
 */
public class Skill
{

	/**
	 * Only rank and enabled get non-default values, and every other field stays zero or null.
	 * EMPTY and copy both start from this state.
	 */
	public Skill()
    {
        rank = 1;
        enabled = false;
    }

    /**
     * Fills the table fields and both effect slots. level, power, mpCost, stat2 to stat4,
     * statusEffect, extraEffect, learnType, param, extraValue and extraParam stay at their
     * defaults.
     */
    public Skill(int _code, byte _kind, String _name, String _description, byte _element, byte _weaponClass, byte _targetClass, 
            byte _subtype, byte _family, byte _group, byte _tierIndex, byte _category, byte _lastRound, byte _targetRange, 
            byte _effect1, short _value1, byte _param1, byte _effect2, short _value2, byte _param2)
    {
        rank = 1;
        enabled = false;
        code = _code;
        kind = _kind;
        name = _name;
        description = _description;
        element = (byte)_element;
        weaponClass = _weaponClass;
        targetClass = _targetClass;
        subtype = (byte)_subtype;
        family = _family;
        group = _group;
        tierIndex = _tierIndex;
        category = _category;
        lastRound = _lastRound;
        targetRange = _targetRange;
        effect1 = _effect1;
        value1 = _value1;
        param1 = _param1;
        effect2 = _effect2;
        value2 = _value2;
        param2 = _param2;
    }

    /**
     * Chains to the twenty-argument constructor first, so rank and enabled are reset there before
     * the two extra fields are stored.
     */
    public Skill(int _code, byte _kind, String _name, String _description, byte _element, byte _weaponClass, byte _targetClass, 
            byte _subtype, byte _family, byte _group, byte _tierIndex, byte _category, byte _lastRound, byte _targetRange, 
            byte _effect1, short _value1, byte _param1, byte _effect2, short _value2, byte _param2, short _extraValue, 
            byte _extraParam)
    {
        this(_code, _kind, _name, _description, _element, _weaponClass, _targetClass, _subtype, _family, _group, _tierIndex,
        		_category, _lastRound, _targetRange, _effect1, _value1, _param1, _effect2, _value2, _param2);
        extraValue = _extraValue;
        extraParam = _extraParam;
    }

    /**
     * Returns one localized line for an effect code and its value. Code 0 gives an empty string.
     * Codes with no case, for example 32 or 72, fall to the default and print the raw form
     * "effect/value", such as "72/5".
     */
    public static String formatEffect(byte effect, int value)
    {
        String result="";
        if(effect == 0)
            return "";
        // sval puts a "+" on zero and positive values, so 5 gives "+5" and -5 stays "-5". Cases
        // that test value > 0 instead print zero with no sign.
        String sign = ((value >= 0) ? "+" : "");
        String sval = sign + value;
        switch(effect)
        {
        default:
        	result = effect + "/" + value;
        	break;

        case -1: // '\377'
            result = Common.getString(R.string.REFLECT_DESC, new Object[] {
                Integer.valueOf(value)
            });
            break;

        case 1: // '\001'
            result = Common.describeAttribute((byte)4, value);
            break;

        case 2: // '\002'
            result = Common.describeAttribute((byte)5, value);
            break;

        case 3: // '\003'
            result = Common.describeAttribute((byte)8, value);
            break;

        case 4: // '\004'
            result = Common.describeAttribute((byte)9, value);
            break;

        case 5: // '\005'
            result = Common.describeAttribute((byte)6, value);
            break;

        case 6: // '\006'
            result = Common.describeAttribute((byte)7, value);
            break;

        case 7: // '\007'
            result = Common.describeAttribute((byte)2, value);
            break;

        case 8: // '\b'
            // Odd and even neighbours share an attribute, with the even code adding a trailing
            // "%". For example, 7 and 8 both describe attribute 2, and only 8 is shown as a
            // percent.
            result = Common.describeAttribute((byte)2, value) + "%";
            break;

        case 9: // '\t'
            result = Common.describeAttribute((byte)3, value);
            break;

        case 10: // '\n'
            result = Common.describeAttribute((byte)3, value) + "%";
            break;

        case 11: // '\013'
            // Codes 11 to 19 prefix a weapon-kind label to the signed percent. Codes 14 and 19 use
            // their label alone without WEAPON_DAMAGE, and code 15 uses ATTRIBUTE_790 instead.
            result = Common.getString(R.string.SWORD) + Common.getString(R.string.WEAPON_DAMAGE) + sval + "%";
            break;

        case 12: // '\f'
            result = Common.getString(R.string.AXE) + Common.getString(R.string.WEAPON_DAMAGE) + sval + "%";
            break;

        case 13: // '\r'
            result = Common.getString(R.string.ITEM_LONG_POLE) + Common.getString(R.string.WEAPON_DAMAGE) + sval + "%";
            break;

        case 14: // '\016'
            result = Common.getString(R.string.POWER_HAND) + sval + "%";
            break;

        case 15: // '\017'
            result = Common.getString(R.string.BLADE) + Common.getString(R.string.ATTRIBUTE_790) + sval + "%";
            break;

        case 16: // '\020'
            result = Common.getString(R.string.ITEM_BOW) + Common.getString(R.string.WEAPON_DAMAGE) + sval + "%";
            break;

        case 17: // '\021'
            result = Common.getString(R.string.ITEM_PIPE) + Common.getString(R.string.WEAPON_DAMAGE) + sval + "%";
            break;

        case 18: // '\022'
            result = Common.getString(R.string.GUN) + Common.getString(R.string.WEAPON_DAMAGE) + sval + "%";
            break;

        case 19: // '\023'
            result = Common.getString(R.string.POWER_SHIELD) + sval + "%";
            break;

        case 20: // '\024'
            // Codes 20 to 30 are percentage forms. The same attribute ids reappear without "%" in
            // 41 and in 49 to 59; for example, 25 and 54 both describe attribute 49.
            result = Common.describeAttribute((byte)48, value) + "%";
            break;

        case 21: // '\025'
            result = Common.describeAttribute((byte)56, value) + "%";
            break;

        case 22: // '\026'
            result = Common.describeAttribute((byte)55, value) + "%";
            break;

        case 23: // '\027'
            result = Common.describeAttribute((byte)72, value) + "%";
            break;

        case 24: // '\030'
            result = Common.describeAttribute((byte)73, value) + "%";
            break;

        case 25: // '\031'
            result = Common.describeAttribute((byte)49, value) + "%";
            break;

        case 26: // '\032'
            result = Common.describeAttribute((byte)50, value) + "%";
            break;

        case 27: // '\033'
            result = Common.describeAttribute((byte)51, value) + "%";
            break;

        case 28: // '\034'
            result = Common.describeAttribute((byte)52, value) + "%";
            break;

        case 29: // '\035'
            result = Common.describeAttribute((byte)53, value) + "%";
            break;

        case 30: // '\036'
            result = Common.describeAttribute((byte)54, value) + "%";
            break;

        case 31: // '\037'
            result = Common.getString(R.string.WEAPON_DAMAGE) + "+" + value + "%";
            break;

        case 33: // '!'
        case 34: // '"'
        case 35: // '#'
        case 36: // '$'
        case 110: // 'n'
            // ALL is the fallback label and is kept for code 110. Codes 33 to 36 replace it with
            // MELEE, RANGE, MAGIC and CURSE, the same labels categoryName gives for categories 1
            // to 4. The label is then wrapped into a chance sentence, so value 20 with code 33
            // starts with "20%".
            result = Common.getString(R.string.ALL);
            if(effect == 33)
                result = Common.getString(R.string.MELEE);
            else
            if(effect == 34)
                result = Common.getString(R.string.RANGE);
            else
            if(effect == 35)
                result = Common.getString(R.string.MAGIC);
            else
            if(effect == 36)
                result = Common.getString(R.string.CURSE);
            result = value + "%" + Common.getString(R.string.RAND) + AndroidText.CHANCE_LINK + Common.getString(R.string.OWNER) + Common.getString(R.string.DAMGE_HELP) + result + 
                    Common.getString(R.string.ATTACK);
            break;

        case 37: // '%'
            // Codes 37/38 and 39/40 pair an absolute form with a percentage form of one stat. In
            // buildPairControls, 38 and 40 scale the target's stat 61 or 62 by value percent,
            // while 37 and 39 apply value directly.
            result = Common.getString(R.string.TOUGH) + (value > 0 ? "+" : "") + value;
            break;

        case 38: // '&'
            result = Common.getString(R.string.TOUGH) + (value > 0 ? "+" : "") + value + "%";
            break;

        case 39: // '\''
            result = Common.getString(R.string.BRK_ARMOR) + (value > 0 ? "+" : "") + value;
            break;

        case 40: // '('
            result = Common.getString(R.string.BRK_ARMOR) + (value > 0 ? "+" : "") + value + "%";
            break;

        case 41: // ')'
            result = Common.describeAttribute((byte)48, value);
            break;

        case 42: // '*'
            result = Common.describeAttribute((byte)0, value);
            break;

        case 43: // '+'
            // The sign picks the wording. Value 10 uses REPLY, while value -10 uses MAKE_TO and
            // keeps the minus sign in the printed number.
            if(value >= 0)
                result = Common.getString(R.string.REPLY) + Common.getString(R.string.MAX_HP) + value + "%" + Common.getString(R.string.HP);
            else
                result = Common.getString(R.string.MAKE_TO) + Common.getString(R.string.MAX_HP) + value + "%" + Common.getString(R.string.DAMAGE);
            break;

        case 44: // ','
            result = Common.describeAttribute((byte)1, value);
            break;

        case 45: // '-'
            // Unlike code 43, the drain branch negates value, so -10 is printed as 10 after
            // BURNTING.
            if(value >= 0)
                result = Common.getString(R.string.REPLY) + Common.getString(R.string.MAX_MP) + value + "%" + Common.getString(R.string.MP);
            else
                result = Common.getString(R.string.BURNTING) + Common.getString(R.string.MAX_MP) + -value + "%" + Common.getString(R.string.MP2);
            break;

        case 46: // '.'
            result = Common.describeAttribute((byte)57, value);
            break;

        case 47: // '/'
            result = Common.describeAttribute((byte)58, value);
            break;

        case 48: // '0'
            result = Common.describeAttribute((byte)59, value);
            break;

        case 49: // '1'
            result = Common.describeAttribute((byte)72, value);
            break;

        case 50: // '2'
            result = Common.describeAttribute((byte)73, value);
            break;

        case 51: // '3'
            result = Common.describeAttribute((byte)33, value);
            break;

        case 52: // '4'
            result = Common.describeAttribute((byte)56, value);
            break;

        case 53: // '5'
            result = Common.describeAttribute((byte)55, value);
            break;

        case 54: // '6'
            result = Common.describeAttribute((byte)49, value);
            break;

        case 55: // '7'
            result = Common.describeAttribute((byte)50, value);
            break;

        case 56: // '8'
            result = Common.describeAttribute((byte)51, value);
            break;

        case 57: // '9'
            result = Common.describeAttribute((byte)54, value);
            break;

        case 58: // ':'
            result = Common.describeAttribute((byte)52, value);
            break;

        case 59: // ';'
            result = Common.describeAttribute((byte)53, value);
            break;

        case 60: // '<'
            result = Common.getString(R.string.SKILL_DAMAGE) + sval;
            break;

        case 61: // '='
            result = Common.getString(R.string.SKILL_HITRATE) + sval;
            break;

        case 62: // '>'
            result = "?" + sval;
            break;

        case 63: // '?'
            // Two whole-mask values have their own strings. Any other mask is rendered through
            // Model.describeFlags after the CLEAR label.
            if(value == 504)
                result = Common.getString(R.string.BSTATUS_NEG_BUFF);
            else
            if(value == 65024)
                result = Common.getString(R.string.BSTATUS_POS_BUFF);
            else
                result = Common.getString(R.string.CLEAR) + Model.describeFlags(value);
            break;

        case 64: // '@'
            result = Common.getString(R.string.RESURRECT_BATTL) + value + "%";
            break;

        case 65: // 'A'
            // Codes 65 to 68 mirror 42 to 45 but use the TARGET_SELF wording. Codes 65 and 67
            // print a negative value as its magnitude, while 66 and 68 print it with its sign.
            if(value >= 0)
                result = Common.getString(R.string.REPLY) + Common.getString(R.string.TARGET_SELF) + value + Common.getString(R.string.HP_POINT);
            else
                result = Common.getString(R.string.MAKE_TO) + Common.getString(R.string.TARGET_SELF) + -value + Common.getString(R.string.DAMAGE_POINT);
            break;

        case 66: // 'B'
            if(value >= 0)
                result = Common.getString(R.string.REPLY) + Common.getString(R.string.TARGET_SELF) + Common.getString(R.string.MAX_HP) + value + "%" + Common.getString(R.string.HP);
            else
                result = Common.getString(R.string.MAKE_TO) + Common.getString(R.string.TARGET_SELF) + Common.getString(R.string.MAX_HP) + value + "%" + Common.getString(R.string.DAMAGE);
            break;

        case 67: // 'C'
            if(value >= 0)
                result = Common.getString(R.string.REPLY) + Common.getString(R.string.TARGET_SELF) + value + Common.getString(R.string.MP_POINT);
            else
                result = Common.getString(R.string.BURNTING) + Common.getString(R.string.TARGET) + Common.getString(R.string.TARGET_SELF) + -value + Common.getString(R.string.MP_POINT);
            break;

        case 68: // 'D'
            if(value >= 0)
                result = Common.getString(R.string.REPLY) + Common.getString(R.string.TARGET_SELF) + Common.getString(R.string.MAX_MP) + value + "%" + Common.getString(R.string.MP);
            else
                result = Common.getString(R.string.BURNTING) + Common.getString(R.string.TARGET_SELF) + Common.getString(R.string.MAX_MP) + value + "%" + Common.getString(R.string.MP2);
            break;

        case 69: // 'E'
            result = Common.getString(R.string.SELF_HIT_MAGIC) + sval;
            break;

        case 70: // 'F'
            result = Common.getString(R.string.SELF_HIT_CURSE) + sval;
            break;

        case 71: // 'G'
            result = Common.getString(R.string.SELF_CRITICAL) + sval;
            break;

        case 73: // 'I'
            result = Common.describeAttribute((byte)4, value) + "%";
            break;

        case 74: // 'J'
            result = Common.describeAttribute((byte)5, value) + "%";
            break;

        case 75: // 'K'
            result = Common.describeAttribute((byte)8, value) + "%";
            break;

        case 76: // 'L'
            result = Common.describeAttribute((byte)9, value) + "%";
            break;

        case 77: // 'M'
            result = Common.describeAttribute((byte)6, value) + "%";
            break;

        case 78: // 'N'
            result = Common.describeAttribute((byte)7, value) + "%";
            break;

        case 79: // 'O'
            result = Common.getString(R.string.PASS_MAGIC) + (value > 0 ? "+" : "") + value;
            break;

        case 80: // 'P'
            result = Common.getString(R.string.PASS_MAGIC) + (value > 0 ? "+" : "") + value + "%";
            break;

        case 81: // 'Q'
        case 82: // 'R'
        case 102: // 'f'
            // value holds tenths, so 15 becomes "1.5" followed by TIMES, and 0 leaves only the
            // BATTLE_EXP label. Code 102 gets the PET prefix in front of the same text.
            result = Common.getString(R.string.BATTLE_EXP) + (value == 0 ? "" : (value / 10 + "." + value % 10 + Common.getString(R.string.TIMES)));
            if(effect == 102)
                result = Common.getString(R.string.PET) + result;
            break;

        case 83: // 'S'
        case 84: // 'T'
        case 85: // 'U'
        case 86: // 'V'
        case 87: // 'W'
        case 88: // 'X'
        case 89: // 'Y'
        case 90: // 'Z'
        case 91: // '['
        case 95: // '_'
        case 99: // 'c'
        case 100: // 'd'
        case 108: // 'l'
            // These codes produce an empty string. When value is non-zero, appendDescription still
            // writes the label and line break around it.
            result = "";
            break;

        case 92: // '\\'
            result = Common.getString(R.string.RESURRECT_WORLD) + value + "%";
            break;

        case 93: // ']'
            result = Common.getString(R.string.HPMP_RECOVER) + value + "%";
            break;

        case 96: // '`'
            result =  Common.getString(R.string.REPAIR_ALL);
            break;

        case 97: // 'a'
            // value is multiplied by 60 before Common.formatDuration, so 5 is passed as 300.
            result = Common.getString(R.string.AVAILABLE) + Common.formatDuration(value * 60);
            break;

        case 98: // 'b'
            result = Common.getString(R.string.RESET_MISSION);
            break;

        case 101: // 'e'
            result = Common.getString(R.string.PET) + Common.getString(R.string.HPMP_RECOVER) + value + "%";
            break;

        case 103: // 'g'
        	// Both describeAttribute calls receive the same value, so one number appears twice:
        	// once for attribute 0 and once for attribute 1.
        	result = Common.getString(R.string.PET) + Common.describeAttribute((byte)0, value) + " " + Common.describeAttribute((byte)1, value);
            break;

        case 104: // 'h'
            result = Common.getString(R.string.PET) + Common.getString(R.string.HUNGRY) + Common.getString(R.string.REPLY) + value;
            break;

        case 109: // 'm'
            // value is scaled by 1000 for display, so 3 prints 3000. Code 111 does the same with
            // the PLAYER prefix.
            result = Common.getString(R.string.PET) + Common.getString(R.string.EXP_ADD) + value * 1000;
            break;

        case 111: // 'o'
            result = Common.getString(R.string.PLAYER) + Common.getString(R.string.EXP_ADD) + value * 1000;
            break;

        case 106: // 'j'
            // value is read as independent bits: 4 adds SUPER_WALK and a space, 1 adds SPEED_DOWN,
            // and 2 adds SPEED_UP. So 5 gives SUPER_WALK then SPEED_DOWN, and 0 gives an empty
            // string.
            result = "";
            if((value & 4) != 0)
                result = Common.getString(R.string.SUPER_WALK) + " ";
            if((value & 1) != 0)
                result += Common.getString(R.string.SPEED_DOWN);
            if((value & 2) != 0)
                result += Common.getString(R.string.SPEED_UP);
            break;
        }
        return result;
    }

    /**
     * Builds controls on the caster's own battle position for codes 51 and 65 to 72. A null caster
     * or any other code returns null, which getControls simply skips.
     */
    private static Control[] buildEffectControls(Player caster, byte effect, short value, byte param, byte duration)
    {
        Control c = null;
        if(caster == null)
            return null;
        byte labelCode = caster.battlePosition;
        // param is a bit index turned into a one-bit mask, so 3 gives 8, and a negative param
        // gives no flag. sign is 10 for negative values and 14 otherwise, and is handed to Control
        // unchanged.
        short flag = (short)(param >= 0 ? 1 << param : 0);
        byte sign = (byte)(value < 0 ? 10 : 14);
        switch(effect)
        {
        default:
            break;

        // Codes 72 and 51 share attribute 33 and, unlike 69 to 71, are built even when the
        // duration is zero.
        case 72: // 'H'
        case 51: // '3'
            c = Control.createAttributeControl(labelCode, (byte)33, duration, value, flag, sign, (byte)0);
            break;

        case 69: // 'E'
            // Codes 69, 70 and 71 need a positive duration, otherwise no control is made. They
            // write attributes 72, 73 and 57, the same pairs getEffectValue reads back.
            if(duration <= 0)
                return null;
            c = Control.createAttributeControl(labelCode, (byte)72, duration, value, flag, sign, (byte)0);
            break;

        case 66: // 'B'
            // Takes value percent of the caster's stat 2, so stat 1200 with value 25 gives 300. A
            // result of 0 becomes 1 or -1 following the sign of value, so a non-zero amount always
            // goes out.
            int hpMax = (caster.getStat((byte)2) * value) / 100;
            short hpMaxs[] = splitToShorts(hpMax != 0 ? hpMax : (value < 0 ? -1 : 1));
            if(hpMaxs == null)
                return null;
            Control css[] = new Control[hpMaxs.length];
            for(int j = 0; j < hpMaxs.length; j++)
            {
                css[j] = Control.createPointControl(labelCode, (byte)0, duration, hpMaxs[j], flag, sign, (byte)0);
                // Only the first chunk carries the flag bit, so a split amount sets the flag once.
                flag = 0;
            }

            return css;

        case 68: // 'D'
            // Uses the same percentage rule on stat 3, but the result is cast to short without
            // splitting. A zero is bumped to 1 or -1 as in code 66.
            short mppct = (short)((caster.getStat((byte)3) * value) / 100);
            if(mppct == 0)
                mppct = (short)(value < 0 ? -1 : 1);
            c = Control.createPointControl(labelCode, (byte)1, duration, mppct, flag, sign, (byte)0);
            break;

        case 70: // 'F'
            if(duration <= 0)
                return null;
            c = Control.createAttributeControl(labelCode, (byte)73, duration, value, flag, sign, (byte)0);
            break;

        case 65: // 'A'
            c = Control.createPointControl(labelCode, (byte)0, duration, value, flag, sign, (byte)0);
            break;

        case 71: // 'G'
            if(duration <= 0)
                return null;
            c = Control.createAttributeControl(labelCode, (byte)57, duration, value, flag, sign, (byte)0);
            break;

        case 67: // 'C'
            c = Control.createPointControl(labelCode, (byte)1, duration, value, flag, sign, (byte)0);
            break;
        }
        if(c == null)
            return null;
        else
            return new Control[] {
                c
            };
    }

    /**
     * Builds the controls one effect applies to a target, aimed at the target's battle position
     * and carrying flagsByte (getControlsFor passes tierIndex). Percentage codes read the target's
     * own stats, not the caster's. Codes 60, 61 and any code without a case return null.
     */
    public static Control[] buildPairControls(Player caster, Player target, byte effect, short value, byte param, byte remainingRound, byte flagsByte)
    {
    	Control c = null;
    	if(target == null)
    		return null;
    	if(caster == null)
            return null;
        else
        if(target == null)
            return null;
        // Masking with 0xff and casting back leaves the byte value unchanged. flags is passed to
        // every Control created below.
        byte flags = (byte)(flagsByte & 0xff);
        byte labelCode = target.battlePosition;
        short flag = (short)(param >= 0 ? 1 << param : 0);
        byte sign = (byte)(value < 0 ? 10 : 14);
        switch(effect)
        {
        default:
            return null;

        case 42: // '*'
            c = Control.createPointControl(labelCode, (byte)0, remainingRound, value, flag, sign, flags);
            break;

        case 44: // ','
            c = Control.createPointControl(labelCode, (byte)1, remainingRound, value, flag, sign, flags);
            break;

        case 45: // '-'
            // Takes value percent of the target's stat 3, so 400 with -25 gives -100, then casts
            // to short.
            c = Control.createPointControl(labelCode, (byte)1, remainingRound, (short)((target.getStat((byte)3) * value) / 100), flag, sign, flags);
            break;

        case 43: // '+'
            int hp = 0; 
            if(target != null)
            {
                // The base amount is value percent of the target's stat 2, so 1000 with -30 gives
                // -300.
                hp = (target.getStat((byte)2) * value) / 100;
                // Only damage (a negative value) to a target of type 1 is reduced by its flagN: 1
                // keeps 80%, 2 keeps 50%, 3 keeps 20% and 4 cancels it. For example, -300 with
                // flagN 2 becomes -150, and other flagN values leave the amount whole.
                if(value < 0 && target.type == 1)
                    switch(target.flagN)
                    {
                    case 1: // '\001'
                        hp = (hp * 80) / 100;
                        break;

                    case 2: // '\002'
                        hp = (hp * 50) / 100;
                        break;

                    case 3: // '\003'
                        hp = (hp * 20) / 100;
                        break;

                    case 4: // '\004'
                        hp = (hp * 0) / 100;
                        break;
                    }
            }
            // The amount is split so values beyond the short range still apply in full; -40000
            // becomes -32767 and -7233. Only the first control keeps the flag bit.
            short hps[] = splitToShorts(hp);
            if(hps == null)
                return null;
            Control cs[] = new Control[hps.length];
            for(int i = 0; i < hps.length; i++)
            {
                cs[i] = Control.createPointControl(labelCode, (byte)0, remainingRound, hps[i], flag, sign, flags);
                flag = 0;
            }

            return cs;

        case 20: // '\024'
            // Code 20 scales the target's stat 48 by value percent, while 41 applies value as is.
            // Codes 38/37, 40/39 and 80/79 follow the same percent/absolute pairing for attributes
            // 61, 62 and 74.
            short hitrate = (short)((target.getStat((byte)48) * value) / 100);
            c = Control.createAttributeControl(labelCode, (byte)48, remainingRound, hitrate, flag, sign, flags);
            break;

        case 41: // ')'
            c = Control.createAttributeControl(labelCode, (byte)48, remainingRound, value, flag, sign, flags);
            break;

        case 37: // '%'
            c = Control.createAttributeControl(labelCode, (byte)61, remainingRound, value, flag, sign, flags);
            break;

        case 38: // '&'
            short tough = (short)((target.getStat((byte)61) * value) / 100);
            c = Control.createAttributeControl(labelCode, (byte)61, remainingRound, tough, flag, sign, flags);
            break;

        case 39: // '\''
            c = Control.createAttributeControl(labelCode, (byte)62, remainingRound, value, flag, sign, flags);
            break;

        case 40: // '('
            short recover = (short)((target.getStat((byte)62) * value) / 100);
            c = Control.createAttributeControl(labelCode, (byte)62, remainingRound, recover, flag, sign, flags);
            break;

        case 64: // '@'
            // Code 64 uses createPointControl with code 91 and the raw value.
            c = Control.createPointControl(labelCode, (byte)91, remainingRound, value, flag, sign, flags);
            break;

        case 79: // 'O'
            c = Control.createAttributeControl(labelCode, (byte)74, remainingRound, value, flag, sign, flags);
            break;

        case 80: // 'P'
            short magic = (short)((target.getStat((byte)74) * value) / 100);
            c = Control.createAttributeControl(labelCode, (byte)74, remainingRound, magic, flag, sign, flags);
            break;

        case 52: // '4'
            // Codes 46 to 59 copy value straight into an attribute. Each code-to-attribute pair
            // matches the one formatEffect describes for the same code.
            c = Control.createAttributeControl(labelCode, (byte)56, remainingRound, value, flag, sign, flags);
            break;

        case 53: // '5'
            c = Control.createAttributeControl(labelCode, (byte)55, remainingRound, value, flag, sign, flags);
            break;

        case 54: // '6'
            c = Control.createAttributeControl(labelCode, (byte)49, remainingRound, value, flag, sign, flags);
            break;

        case 55: // '7'
            c = Control.createAttributeControl(labelCode, (byte)50, remainingRound, value, flag, sign, flags);
            break;

        case 56: // '8'
            c = Control.createAttributeControl(labelCode, (byte)51, remainingRound, value, flag, sign, flags);
            break;

        case 57: // '9'
            c = Control.createAttributeControl(labelCode, (byte)54, remainingRound, value, flag, sign, flags);
            break;

        case 58: // ':'
            c = Control.createAttributeControl(labelCode, (byte)52, remainingRound, value, flag, sign, flags);
            break;

        case 59: // ';'
            c = Control.createAttributeControl(labelCode, (byte)53, remainingRound, value, flag, sign, flags);
            break;

        case 46: // '.'
            c = Control.createAttributeControl(labelCode, (byte)57, remainingRound, value, flag, sign, flags);
            break;

        case 47: // '/'
            c = Control.createAttributeControl(labelCode, (byte)58, remainingRound, value, flag, sign, flags);
            break;

        case 48: // '0'
            c = Control.createAttributeControl(labelCode, (byte)59, remainingRound, value, flag, sign, flags);
            break;

        case 49: // '1'
            c = Control.createAttributeControl(labelCode, (byte)72, remainingRound, value, flag, sign, flags);
            break;

        case 50: // '2'
            c = Control.createAttributeControl(labelCode, (byte)73, remainingRound, value, flag, sign, flags);
            break;

        case 60: // '<'
        // These codes break with c still null, so they yield no control. Their values are read by
        // getDamageBonus and getHitRateBonus.
        case 61: // '='
            break;

        case 62: // '>'
            // Needs at least one remaining round. Here value goes into the flag position of
            // createPointControl and the amount is 0, unlike every other case.
            if(remainingRound <= 0)
                return null;
            c = Control.createPointControl(labelCode, (byte)0, remainingRound, (short)0, value, sign, flags);
            break;

        case 63: // '?'
            // value is passed as a mask to createClearControl. No round count and no flag bit are
            // sent.
            c = Control.createClearControl(labelCode, value, sign, flags);
            break;
        }
        if(c == null)
            return null;
        else
            return new Control[] {
                c
            };
    }

    /**
     * Maps a category code to its label. Codes without a case, including 0, fall back to WU. The
     * same codes drive isValidFor and computeKind.
     */
    public static String categoryName(int c)
    {
        String result;
        switch(c)
        {
        default:
            result = Common.getString(R.string.WU);
            break;

        case 2: // '\002'
            result = Common.getString(R.string.RANGE);
            break;

        case 6: // '\006'
            result = Common.getString(R.string.HEAL);
            break;

        case 5: // '\005'
            result = Common.getString(R.string.BLESS);
            break;

        case 4: // '\004'
            result = Common.getString(R.string.CURSE);
            break;

        case 3: // '\003'
            result = Common.getString(R.string.MAGIC);
            break;

        case 1: // '\001'
            result = Common.getString(R.string.MELEE);
            break;

        case 13: // '\r'
            result = Common.getString(R.string.SWORD);
            break;

        case 15: // '\017'
            result = Common.getString(R.string.AXE);
            break;

        case 18: // '\022'
            result = Common.getString(R.string.BLADE);
            break;

        case 21: // '\025'
            result = Common.getString(R.string.ITEM_LONG_POLE);
            break;

        case 26: // '\032'
            result = Common.getString(R.string.HAND);
            break;

        case 27: // '\033'
            // Category 27 is the only one built from two labels: GUN followed by BLESS.
            result = Common.getString(R.string.GUN) + Common.getString(R.string.BLESS);
            break;

        case 22: // '\026'
            result = Common.getString(R.string.ITEM_BOW);
            break;

        case 23: // '\027'
            result = Common.getString(R.string.ITEM_PIPE);
            break;

        case 28: // '\034'
            result = Common.getString(R.string.GUN);
            break;

        case 25: // '\031'
            result = Common.getString(R.string.ITEM_STAFF);
            break;
        }
        return result;
    }

    /**
     * Maps a targetRange code to a label. In the 11 to 15 and 21 to 25 groups, the last digit
     * picks one, row, column, ten or all as in 1 to 5, and describe reads that digit with
     * targetRange % 10. Codes without a case print as the plain number.
     */
    public static String targetName(int rank)
    {
    	String result;
        switch(rank)
        {
        default:
            result = rank + "";
            break;

        case 0: // '\0'
            result = Common.getString(R.string.TARGET_SELF);
            break;

        case 1: // '\001'
            result = Common.getString(R.string.TARGET_ONE);
            break;

        case 2: // '\002'
            result = Common.getString(R.string.TARGET_ROW);
            break;

        case 3: // '\003'
            result = Common.getString(R.string.TARGET_COLUMN);
            break;

        case 4: // '\004'
            result = Common.getString(R.string.TARGET_TEN);
            break;

        case 5: // '\005'
            result = Common.getString(R.string.TARGET_ALL);
            break;

        case 11: // '\013'
            result = Common.getString(R.string.TARGET_ENEMY_ONE);
            break;

        case 12: // '\f'
            result = Common.getString(R.string.TARGET_ENEMY_ROW);
            break;

        case 13: // '\r'
            result = Common.getString(R.string.TARGET_ENEMY_COLUMN);
            break;

        case 14: // '\016'
            result = Common.getString(R.string.TARGET_ENEMY_TEN);
            break;

        case 15: // '\017'
            result = Common.getString(R.string.TARGET_ENEMY_ALL);
            break;

        case 21: // '\025'
            result = Common.getString(R.string.TARGET_MYSIDE_ONE);
            break;

        case 22: // '\026'
            result = Common.getString(R.string.TARGET_MYSIDE_ROW);
            break;

        case 23: // '\027'
            result = Common.getString(R.string.TARGET_MYSIDE_COLUMN);
            break;

        case 24: // '\030'
            result = Common.getString(R.string.TARGET_MYSIDE_TEN);
            break;

        case 25: // '\031'
            result = Common.getString(R.string.TARGET_MYSIDE_ALL);
            break;

        case 6: // '\006'
            result = Common.getString(R.string.OWNER);
            break;

        case 7: // '\007'
            result = Common.getString(R.string.PET);
            break;
        }
        return result;
    }

    // Splits a value into chunks that each fit into a short.
    private static short[] splitToShorts(int n)
    {
        // Each chunk has the sign of n: full chunks of 32767 (or -32767 for negatives) followed by
        // the remainder, so 70000 gives 32767, 32767, 4466. Exact multiples get no remainder
        // entry, and 0 gives a single 0, so callers always get at least one element.
        short ss[];
        if(n == 0)
        {
            ss = new short[1];
            ss[0] = 0;
        } else
        {
            // Division truncates toward zero, so for negatives n1 is made positive to size the
            // array, while n % 32767 keeps the sign of n.
            int n1 = n / 32767;
            if(n1 < 0)
                n1 = -n1;
            short ss1 = (short)(n % 32767);
            ss = new short[n1 + (ss1 != 0 ? 1 : 0)];
            for(int i = 0; i < n1; i++)
                ss[i] = (short)(n >= 0 ? 32767 : 0xffff8001);

            if(ss1 != 0)
                ss[n1] = ss1;
        }
        return ss;
    }

    /**
     * Sums the value of every slot holding code 60. A skill with 60 in both slots adds both
     * values.
     */
    public final int getDamageBonus()
    {
        int result = 0;
        if(effect1 == 60)
            result += value1;
        if(effect2 == 60)
            result += value2;
        return result;
    }

    /**
     * Looks up by the attribute code that buildEffectControls writes and sums the slots holding
     * the matching effect code: 72 reads 69, 73 reads 70, 57 reads 71 and 56 reads 61. Any other
     * code returns 0.
     */
    public final int getEffectValue(byte effect)
    {
        int result = 0;
        switch(effect)
        {
        case 72: // 'H'
            if(effect1 == 69)
                result += value1;
            if(effect2 == 69)
                result += value2;
            break;

        case 73: // 'I'
            if(effect1 == 70)
                result += value1;
            if(effect2 == 70)
                result += value2;
            break;

        case 57: // '9'
            if(effect1 == 71)
                result += value1;
            if(effect2 == 71)
                result += value2;
            break;

        case 56: // '8'
            if(effect1 == 61)
                result += value1;
            if(effect2 == 61)
                result += value2;
            break;
        }
        return result;
    }

    /**
     * Returns null only for a null caster. Otherwise it returns a Vector, possibly empty, of
     * caster-side controls from slot 1 and then slot 2.
     */
    public final Vector getControls(Player caster)
    {
        if(caster == null)
            return null;
        Vector vect = new Vector();
        if(effect1 != 0)
        {
            // lastRound is the duration for both slots. A null array and any null entries are
            // skipped.
            Control cs[] = buildEffectControls(caster, effect1, value1, param1, lastRound);
            if(cs != null)
            {
                for(int j = 0; j < cs.length; j++)
                    if(cs[j] != null)
                        vect.addElement(cs[j]);

            }
        }
        if(effect2 != 0)
        {
            Control cs[] = buildEffectControls(caster, effect2, value2, param2, lastRound);
            if(cs != null)
            {
                for(int i = 0; i < cs.length; i++)
                    if(cs[i] != null)
                        vect.addElement(cs[i]);

            }
        }
        return vect;
    }

    /**
     * Works like getControls but for a target: both slots go through buildPairControls with
     * lastRound as the remaining rounds and tierIndex as the flags byte. Null comes back only when
     * the caster or target is null.
     */
    public final Vector getControlsFor(Player caster, Player target)
    {
        if(caster == null || target == null)
            return null;
        Vector vect = new Vector();
        if(effect1 != 0)
        {
            Control[] cs = buildPairControls(caster, target, effect1, value1, param1, lastRound, tierIndex);
            if(cs != null)
            {
                for(int j = 0; j < cs.length; j++)
                    if(cs[j] != null)
                        vect.addElement(cs[j]);

            }
        }
        if(effect2 != 0)
        {
            Control[] cs = buildPairControls(caster, target, effect2, value2, param2, lastRound, tierIndex);
            if(cs != null)
            {
                for(int i = 0; i < cs.length; i++)
                    if(cs[i] != null)
                        vect.addElement(cs[i]);

            }
        }
        return vect;
    }

    /**
     * Appends one block per slot with a non-zero code. Negative codes get a plain label-and-value
     * line. Positive codes may add a coloured flag name taken from the param bit, in #ff0000 for
     * slot 1 and #2463ce for slot 2.
     */
    public final void appendDescription(StringBuffer sb)
    {
        if(sb == null)
            return;
        String color;
        if(effect1 < 0)
        {
        	sb.append(Common.getString(R.string.TARGT_AFFECT));
            sb.append(": ");
            sb.append(formatEffect(effect1, value1));
            sb.append("\n");
        }
        if(effect1 > 0)
        {
        	// The flag name is built from bit param1, but it is appended only when param1 is zero
        	// or more.
        	color = Common.colorText("(" + (param1 != -1 ? Common.flagName(1 << param1) : "") + ")", "#ff0000");
            if(value1 != 0)
            {
            	sb.append(Common.getString(R.string.TARGT_AFFECT));
                sb.append(": ");
                sb.append(formatEffect(effect1, value1));
                if(param1 >= 0)
                {
                    sb.append(" ");
                    sb.append(color);
                }
                sb.append("\n");
            } else
            {
                // With a zero value the effect text is skipped. The label and flag appear only
                // when a flag exists; otherwise just a line break is added.
                if(param1 >= 0)
                {
                    sb.append(Common.getString(R.string.TARGT_AFFECT));
                    sb.append(color);
                }
                sb.append("\n");
            }
        }
        if(effect2 < 0)
        {
        	sb.append(Common.getString(R.string.TARGT_AFFECT));
            sb.append(": ");
            sb.append(formatEffect(effect2, value2));
            sb.append("\n");
        }
        if(effect2 > 0)
        {
        	color = Common.colorText("(" + (param2 != -1 ? Common.flagName(1 << param2) : "") + ")", "#2463ce");
            if(value2 != 0)
            {
                sb.append(Common.getString(R.string.TARGT_AFFECT));
                sb.append(": ");
                sb.append(formatEffect(effect2, value2));
                // The second slot's flag is left out when it equals the first slot's, so a shared
                // flag is shown once.
                if(param2 >= 0 && param1 != param2)
                {
                    sb.append(" ");
                    sb.append(color);
                }
                sb.append("\n");
            } else
            {
                if(param2 >= 0 && param1 != param2)
                {
                    sb.append(Common.getString(R.string.TARGT_AFFECT));
                    sb.append(color);
                }
                sb.append("\n");
            }
        }
    }

    /**
     * Checks a weapon class against the classes the skill's category allows. Category 13 accepts
     * 12, 13 and 14, and category 1 accepts the union of the lists for 13, 15, 18 and 21 plus 36
     * and 0. A category with no list, such as 3 or 5, accepts every weapon class.
     */
    public final boolean isValidFor(int weaponClass1)
    {
        byte types[] = null;
        switch(category)
        {
        case 23: // '\027'
            types = new byte[] {
                23
            };
            break;

        case 25: // '\031'
            types = new byte[] {
                25
            };
            break;

        case 22: // '\026'
            types = new byte[] {
                22
            };
            break;

        case 21: // '\025'
            types = new byte[] {
                21
            };
            break;

        case 18: // '\022'
            types = new byte[] {
                18, 20, 19
            };
            break;

        case 15: // '\017'
            types = new byte[] {
                15, 17, 16
            };
            break;

        case 13: // '\r'
            types = new byte[] {
                12, 14, 13
            };
            break;

        case 1: // '\001'
            types = new byte[] {
                12, 14, 13, 15, 17, 16, 18, 20, 19, 21, 
                36, 0
            };
            break;

        case 2: // '\002'
            types = new byte[] {
                23, 22, 25, 36
            };
            break;

        case 27: // '\033'
        case 28: // '\034'
            types = new byte[] {
                36
            };
            break;

        case 26: // '\032'
            types = new byte[] {
                0
            };
            break;
        }
        if(types == null)
            return true;
        for(int i = 0; i < types.length; i++)
            if(types[i] == weaponClass1)
                return true;

        return false;
    }

    /**
     * True when any listed position holds a player who can act. A player who cannot act still
     * counts if either slot has code 64, the test isResurrect also makes. Out-of-range and null
     * entries are skipped, and null arrays give false.
     */
    public final boolean hasTargetIn(Player party[], byte positions[])
    {
        if(party == null || positions == null)
            return false;
        for(int i = 0; i < positions.length; i++)
        {
            if(positions[i] < 0 || positions[i] >= party.length)
                continue;
            Player p = party[positions[i]];
            if(p == null)
                continue;
            if(!p.canAct())
            {
                if(effect1 == 64)
                    return true;
                if(effect2 == 64)
                    return true;
                continue;
            }
            return true;
        }

        return false;
    }

    /**
     * Returns a new array of power and stat2 to stat4. Each entry is doubled when the caster does
     * not match targetClass, so power 40 becomes 80.
     */
    public final int[] getStats(Model caster)
    {
        if(caster == null)
            return null;
        int stats[] = {
            power, stat2, stat3, stat4
        };
        if(!matchesTarget(caster))
        {
            for(int i = 0; i < stats.length; i++)
                stats[i] += stats[i];

        }
        return stats;
    }

    /**
     * Sums the slots holding code 61, the same code getEffectValue reports under 56.
     */
    public final int getHitRateBonus()
    {
        int result = 0;
        if(effect1 == 61)
            result += value1;
        if(effect2 == 61)
            result += value2;
        return result;
    }

    /**
     * For targetClass 7, 8 or 9 with a pet caster, the comparison uses getJobCode, and the cast
     * requires that caster to be a Player. Otherwise the caster's job field is compared, and a
     * null caster never matches.
     */
    public final boolean matchesTarget(Model caster)
    {
        if(caster == null)
            return false;
        if((targetClass == 7 || targetClass == 8 || targetClass == 9) && caster.isPet())
            return ((Player)caster).getJobCode() == targetClass;
        else
            return caster.job == targetClass;
    }

    /**
     * Categories below 5 map to themselves, while 5, 6 and 27 map to 5. Categories 22 to 25 and 28
     * map to 2, and everything else, such as 13 or 18, maps to 1.
     */
    public final byte computeKind()
    {
        byte result = 1;
        if(category < 5)
            result = category;
        else
        if(category == 5 || category == 6 || category == 27)
            result = 5;
        else
        if(category >= 22 && category <= 25 || category == 28)
            result = 2;
        return result;
    }

    public final int getScaledPower(Model caster)
    {
        // Integer arithmetic runs left to right: power 30 at level 3 gives 30/3 = 10, times 4 =
        // 40, times 3 = 120, halved = 60. Level 0 uses divisor 1, but the trailing level factor
        // makes the result 0.
        int result = power / (level <= 0 ? 1 : level) * (level + 1) * level / 2;
        // The result is doubled, as in getStats, when the caster does not match targetClass. A
        // null caster also counts as not matching.
        if(!matchesTarget(caster))
            result += result;
        return result;
    }

    /**
     * Checks for code 64 in either slot. hasTargetIn uses the same test to allow targets that
     * cannot act.
     */
    public final boolean isResurrect()
    {
        return effect1 == 64 || effect2 == 64;
    }

    /**
     * Clones the table fields and both slots. stat2 to stat4, rank, enabled and spareFlag are not
     * copied, so the copy keeps rank 1 and enabled false from the no-argument constructor.
     */
    public final Skill copy()
    {
        Skill result = new Skill();
        result.code = code;
        result.level = level;
        result.power = power;
        result.kind = kind;
        result.name = name;
        result.description = description;
        result.element = element;
        result.weaponClass = weaponClass;
        result.targetClass = targetClass;
        result.subtype = subtype;
        result.family = family;
        result.group = group;
        result.tierIndex = tierIndex;
        result.statusEffect = statusEffect;
        result.extraEffect = extraEffect;
        result.learnType = learnType;
        result.param = param;
        result.category = category;
        result.targetRange = targetRange;
        result.mpCost = mpCost;
        result.lastRound = lastRound;
        result.effect1 = effect1;
        result.value1 = value1;
        result.param1 = param1;
        result.effect2 = effect2;
        result.value2 = value2;
        result.param2 = param2;
        // extraValue and extraParam carry over only when World.serverVersion is 4 or more;
        // otherwise they stay 0.
        if(World.serverVersion >= 4)
        {
            result.extraValue = extraValue;
            result.extraParam = extraParam;
        }
        return result;
    }

    /**
     * Builds the multi-line text: name and level, then MP cost and type unless kind is 1, then
     * target range for kinds 2 and 3. The effect lines follow, then lastRound if it is positive,
     * and the final trim removes the trailing line break.
     */
    public final String describe()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(name);
        sb.append(" (");
        sb.append(level);
        sb.append(Common.getString(R.string.LEVEL));
        sb.append(")");
        sb.append("\n");
        if(kind != 1)
        {
        	sb.append(Common.getString(R.string.MP_COST) + mpCost);
            sb.append("\n");
        }
        if(kind != 1)
        {
        	sb.append(Common.getString(R.string.TYPE));
            sb.append(": ");
            sb.append(categoryName(category));
            sb.append("\n");
        }
        if(kind == 3 || kind == 2)
        {
        	sb.append(Common.getString(R.string.TARGET_RANGE));
            sb.append(": ");
            String label = targetName(targetRange);
            boolean isMulti = false;
            if(kind == 2)
            {
                // For kind 2, a last digit of 1 to 4 wraps the label in the multi-target prefix
                // and suffix. So 12 gives 2 and is wrapped, while 15 gives 5 and is not.
                int mask = targetRange % 10;
                if(mask > 0 && mask <= 4)
                    isMulti = true;
            }
            if(isMulti)
                sb.append(AndroidText.MULTI_TARGET_PREFIX + label + AndroidText.MULTI_TARGET_SUFFIX);
            else
                sb.append(label);
            sb.append("\n");
        }
        appendDescription(sb);
        if(lastRound > 0)
        {
        	sb.append(Common.getString(R.string.LAST_ROUND));
            sb.append(": ");
            sb.append(lastRound);
            sb.append("\n");
        }
        return sb.toString().trim();
    }

    /**
     * Uses the same three targetClass values that make matchesTarget compare the pet's job code.
     */
    public final boolean isSpecialTarget()
    {
        return targetClass == 7 || targetClass == 8 || targetClass == 9;
    }

    /**
     * Codes 33 to 36 and 110 are the ones formatEffect words as a percentage chance sentence.
     */
    public final boolean isAttackType()
    {
        return effect1 >= 33 && effect1 <= 36 || effect1 == 110;
    }

    /**
     * For effect1, codes 33 to 36 give 1 to 4, the same numbers categoryName labels MELEE, RANGE,
     * MAGIC and CURSE. Code 110 gives 6, and anything else gives 0.
     */
    public final byte getAttackKind()
    {
        int result;
        switch(effect1)
        {
        case 110: // 'n'
            result = 6;
            break;

        case 34: // '"'
            result = 2;
            break;

        case 36: // '$'
            result = 4;
            break;

        case 33: // '!'
            result = 1;
            break;

        case 35: // '#'
            result = 3;
            break;

        default:
            result = 0;
            break;
        }
        return (byte)result;
    }

    /**
     * Index 0 is empty, and indexes 1 to 3 hold the passive, round and active labels. The array is
     * filled in the static block.
     */
    public static final String TYPE_NAMES[];
    /**
     * Shared record built with the no-argument constructor in the static block. Its fields are
     * public, so changes made through it are seen by every holder.
     */
    public static final Skill EMPTY;
    /**
     * getDropCost reads stat2 as the cost. getStats returns stat2 to stat4 together with power,
     * and copy does not carry them.
     */
    public int stat2;
    public int stat3;
    public int stat4;
    public int code;
    public byte level;//目前等级
    public String name;
    public String description;
    public short power;//基础power
    public byte kind;
    public byte category;
    /**
     * Set to 1 by the constructors.
     */
    public byte rank;
    public short mpCost;//MP消耗
    public byte spareFlag;
    public boolean enabled;
    public byte element;
    public byte weaponClass;
    public byte targetClass;
    public byte subtype;
    public byte family;
    public byte group;
    /**
     * getControlsFor passes this as the flags byte of every target-side control.
     */
    public byte tierIndex;
    public byte lastRound;//持续时间
    public byte targetRange;//目标范围
    public byte effect1;//效果类型
    public short value1;//效果值
    /**
     * Bit index for the slot's flag. The control builders turn it into 1 << param1, and
     * appendDescription shows no flag for -1 or any other negative.
     */
    public byte param1;
    public byte effect2;//效果类型
    public short value2;//效果值
    public byte param2;
    public short extraValue;
    public byte extraParam;
    /**
     * Effect and spread of the attack animation, passed on in the header command of the skill.
     */
    public short statusEffect;
    public short extraEffect;
    /**
     * How the skill is learned: 0 or less cannot be learned from the list, a positive value is the
     * index of the learn control. param is sent along with it.
     */
    public byte learnType;
    public short param;

    public static final String getSkillName(short code, byte level)
    {
        // Returns "" when World.findSkill has no record for the code and level.
        Skill skill = World.findSkill(code, level);
        return skill == null ? "" : skill.name;
    }

    /**
     * Forgetting a skill costs the learn price (stat2) of the level the player holds.
     */
    public final int getDropCost(Player player)
    {
        // Uses the player's own copy so the cost follows the level that player holds. A null
        // player, or a skill the player does not have, falls back to this record's stat2.
        Skill known = player == null ? null : player.findSkill(code);
        return known == null ? stat2 : known.stat2;
    }

    /**
     * Runs at class load, so Common.getString must already be usable when Skill is first touched.
     */
    static 
    {
        String names[] = new String[4];
        names[0] = "";
        names[1] = Common.getString(R.string.PASSIVE_SKILL);
        names[2] = Common.getString(R.string.ROUND_SKILL);
        names[3] = Common.getString(R.string.ACTIVE_SKILL);
        TYPE_NAMES = names;
        EMPTY = new Skill();
    }
}
