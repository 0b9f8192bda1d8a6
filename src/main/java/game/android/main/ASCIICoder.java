/*
 * Packs a list of strings into a byte array and back, each string stored as a two-byte length
 * followed by one byte per character, as DataOutputStream writes them. decode reverses encode for
 * strings whose characters fit in one byte, and both return null on failure.
 */
package game.android.main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ASCIICoder
{

	public ASCIICoder()
	{
	}

	public List<String> decode(byte bytes[])
	{
		List<String> lst = new ArrayList<String>();
		ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(bytes);
		DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
		try  
		{
			int len;
			// Reads records until the buffer is used up: the input 00 02 61 62 gives a length of
			// 2, then a two-byte array that becomes the String "ab".
			for(; datainputstream.available() > 0; lst.add(new String(bytes)))
			{
				len = datainputstream.readShort();
				bytes = new byte[len];
				datainputstream.read(bytes);
			}
		}
		catch(IOException ioexception)
		{
			ioexception.printStackTrace();
			lst = null;
		}
		finally
		{
			try
			{
				datainputstream.close();
			}
			catch(IOException closeexception)
			{
				closeexception.printStackTrace();
			}
		}
		return lst;
	}

	public byte[] encode(List<String> lst)
	{
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
		try
		{
			// A list of more than 32767 strings returns null before anything is written.
			if(lst.size() > 32767)
			{
				return null;
			}
			Iterator iterator = lst.iterator();
			String s;
			for(; iterator.hasNext(); dataoutputstream.writeBytes(s))
			{
				s = (String) iterator.next();
				dataoutputstream.writeShort(s.length());
			}

		} catch (IOException ioexception)
		{
			return null;
		}
		finally 
		{
			try
			{
				dataoutputstream.close();
			}
			catch (IOException closeexception)
			{
				closeexception.printStackTrace();
			}
		}
		
		return bytearrayoutputstream.toByteArray();
		
	}
}
