/*
 * Holds one chat message and the pieces a chat view draws from it. The constructor strips an
 * inline marker from the text, and getSymbol and getChannelSymbol turn a letter into a dotted
 * label. parseTags splits tagged spans into codes, items and one extra value, which the getters
 * return afterwards.
 */
package game.android.main;

import com.lakoo.empire.utility.RClassReader;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatMsg
{

	public String senderName;
	public String text;
	public byte channel;
	public int type;
	public byte markerIndex;
	public boolean isSystem;
	public long timestamp;
	public Vector items;
	public Vector codes;
	public int extraValue;
	/** Country of the sender, for the chat menu's join-country command. */
	public String countryName = "";

	public String getCountryName()
	{
		return countryName;
	}

	public ChatMsg(String sender, int msgType, String message, byte channelFlags)
	{
		isSystem = false;
		timestamp = 0L;
		markerIndex = -1;
		extraValue = -1;
		if(message != null)
		{
			// Finds the first '/' followed by a letter from 'j' to 'y' (code minus 106 in 0..15):
			// "hi/kthere" sets markerIndex 1 and becomes "hi there", while "hi/k" becomes "hi".
			for(int j = 0; j < message.length(); j++)
			{
				if(message.charAt(j) != '/' || j + 1 >= message.length())
					continue;
				int k = message.charAt(j + 1) - 106;
				if(k < 0 || k >= 16)
					continue;
				markerIndex = (byte) k;
				String prefix = message.substring(0, j);
				int l = j + 1 + 1;
				if(l < message.length())
					message = (new StringBuilder()).append(prefix).append(" ").append(message.substring(j + 2, message.length())).toString();
				else
					message = prefix;
				break;
			}

		}
		senderName = sender;
		text = message;
		channel = channelFlags;
		type = msgType;
	}

	public static final int getColor(int i)
	{
		return i != 1 ? 0x2916c0 : 0x7c60ad;
	}

	public static final String getSymbol(int i, boolean appendPending)
	{
		int j = 21306;
		switch(i)
		{
		case 107: // 'k'
			j = 23458;
			break;

		case 122: // 'z'
			j = 25112;
			break;

		case 120: // 'x'
			j = 31995;
			break;

		case 113: // 'q'
			j = 19990;
			break;

		case 114: // 'r'
			j = 82;
			break;

		case 100: // 'd'
			j = 38431;
			break;

		case 109: // 'm'
			j = 23494;
			break;

		case 103: // 'g'
			j = 22269;
			break;

		case 108: // 'l'
			return Common.getString(RClassReader.string.SPEAKER_TITLE);

		default:
			break;
		}
		// Only 'm' with appendPending puts MainView.pendingText and a space where the closing dot
		// would be; letters not in the switch keep the default character.
		if(i == 109 && appendPending)
			return (new StringBuilder()).append(".").append((char) j).append(MainView.pendingText).append(" ").toString();
		else
			return (new StringBuilder()).append(".").append((char) j).append(".").toString();
	}

	public final Vector getItems()
	{
		return items;
	}

	public final void parseTags(String marker, String separator)
	{
		items = new Vector();
		codes = new Vector();
		String tagged = text;
		int i = 0;
		// Replaces markers one at a time, odd ones with /start and even ones with /end, so they
		// pair up in order.
		do
		{
			i++;
			if(i % 2 == 1)
				tagged = tagged.replaceFirst(marker, "/start");
			else
				tagged = tagged.replaceFirst(marker, "/end");
		} while(tagged.indexOf(marker) != -1);
		// Flag 32 is Pattern.DOTALL, so a span may cross lines; the non-greedy match takes each
		// /start only as far as its nearest /end.
		for(Matcher matcher = Pattern.compile("/start.+?/end", 32).matcher(tagged); matcher.find();)
		{
			String body = matcher.group().replace("/start", "").replace("/end", "");
			int j = body.indexOf(separator);
			String parts[] = (new String[] {
				body.substring(0, j), body.substring(j + separator.length())
			});
			// The part before the separator is hex: "3E8" (1000) goes to codes, 4001 to 999999 go
			// to items, and "F4241" (1000001) sets extraValue to 1.
			int k = Integer.parseInt(parts[0], 16);
			if(k <= 4000)
				codes.add(parts);
			else
			if(k < 0xf4240)
				items.add(parts);
			else
				extraValue = k - 0xf4240;
		}

	}

	public final Vector getCodes()
	{
		return codes;
	}

	public final int getExtraValue()
	{
		return extraValue;
	}

	public final int getFirstChar()
	{
		if(text != null && text.length() > 0)
			return text.charAt(0);
		else
			return 116;
	}

	public final String getChannelSymbol()
	{
		char c = 't';
		if(text != null && text.length() > 0)
			c = text.charAt(0);
		if(c == 'm')
			return ".\u5BC6.";
		else
			return getSymbol(c, false);
	}

	public final int getFlagBit()
	{
		// Bit 1 of the flags: channel 6 (binary 110) gives 1, channel 5 (binary 101) gives 0.
		return channel >> 1 & 1;
	}
}
