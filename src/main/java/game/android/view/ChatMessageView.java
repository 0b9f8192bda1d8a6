/*
 * Keeps chat messages in two static queues, system messages and all others, each with a parallel
 * vector of arrival times, and builds HTML strings from the first few entries. addText and
 * addMessage create the single instance on demand and route each message through enqueue.
 * getRecentMessages and getSystemMessages expire old entries at the head of a queue, cap the line
 * count by player flags and join formatted lines with <br>. Every removal touches both a message
 * vector and its time vector, so index i of one always matches index i of the other.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.util.Log;
import android.widget.AbsoluteLayout;

import java.util.Vector;

import game.android.main.ChatMsg;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.ViewDraw;
import game.android.main.World;

public class ChatMessageView extends MMO2LayOut{

	public static Vector messages = new Vector();
	public static Vector messageTimes = new Vector();
	
	public static Vector systemMessages = new Vector();
	public static Vector systemMessageTimes = new Vector();
	
	/**
	 * Scaled from a 320-wide layout: a 640-pixel screen gives 166.
	 */
	public static final int ITEM_HEIGHT = ViewDraw.screenWidth * 83 / 320;
	public static ChatMessageView instance = null;
	public static Html.ImageGetter imageGetter = new ChatImageGetter();
	
	public static String pendingText = "";
	
	public static final int MAX_LENGTH = Common.maxLength;
	/**
	 * On a 640-pixel screen WIDTH is 580 and MARGIN 30, and 580 plus two margins equals the screen
	 * width.
	 */
	public static final int WIDTH = ViewDraw.screenWidth * 290 / 320;
	public static final int MARGIN = ViewDraw.screenWidth * 15 / 320;
	
	private AbsoluteLayout.LayoutParams layoutParams = null;
	
	/**
	 * Scratch fields overwritten by each formatMessage call, so they hold only the last message
	 * formatted.
	 */
	String timeTag  = "" ;
	String tag  = "" ;
	String content = "" ;
	String diff = "" ;
	
	public Context context ;
	
	public ChatMessageView(Context context, short viewLayoutId) {

		super(context, viewLayoutId);
		
		this.context = context ;
		
		// Both results are discarded; the calls run only for their expiry side effects on the
		// queues.
		getRecentMessages();
		getSystemMessages() ;
	}
	
	// msgType 為 0 時取系統訊息，否則取一般訊息
	private String formatMessage(int index, int msgType) {

		Vector msgVector = msgType == 0 ? systemMessages : messages;
		if (index < 0 || index >= msgVector.size()) {
			return "";
		}
	    ChatMsg msg = (ChatMsg) msgVector.elementAt(index);
	    StringBuffer buf = new StringBuffer();
	    if(msg==null){
	    	
	    	return "" ;
	    }
	    // Marks the message as shown, which makes the expiry pass delete it instead of giving it a
	    // fresh time.
	    msg.isSystem = true;

	    tag = msg.senderName;
	    if (tag == null) {
	        tag = "";
	    }
	    content = msg.text;
	    if (content == null) {
	        content = "";
	    }

	    // 將 < 轉義，避免破壞 HTML
	    content = content.replace("<", "&lt;");
	    if(tag!=null){
	    	
	    	tag = tag.replace("<", "&lt;");
	    }

	    int symbolChar = msg.getFirstChar();
	    timeTag = ChatMsg.getSymbol(symbolChar, false);
	    
	    content = content.substring(1);
	    content = Common.replaceTags(content, "/a", "/b", true);
	    for (int j = 0; j < Common.emoteCodes.length; j++) {
	    	content = content.replace(Common.emoteCodes[j], Common.emoteTexts[j]);
	    }
	    // The sender and bracketed symbol sit inside the font tag colored by the symbol character,
	    // so only that prefix is colored and the message body keeps the default color.
	    return buf.append("<font color='#").append(Common.getColorHex(symbolChar)).append("'>").append("[").append(timeTag).append("]")
	    		.append(tag).append(":</font>").append(content).toString();
	    
	    
	}
	
	
	/**
	 * Creates the view with layout id 61 once; later calls do nothing.
	 */
	public static void init(){
	    
		if (instance == null) {
	        instance = new ChatMessageView(MainView.appContext, (short) 61);
	    }
	}

	public static void addText(String str) {

		// The text gets an 'x' prefix; char code 120, checked in addMessage, is 'x'.
		ChatMsg msg = new ChatMsg(null, 10, "x" + str, (byte) 0);
	    if (instance == null) {
	        instance = new ChatMessageView(MainView.appContext, (short) 61);
	    }
	    if (instance != null) {
	        enqueue(msg);
	    }
	
	}
	
	
	public static void addMessage(ChatMsg msg) {

		if (msg != null) {
	        int c = msg.getFirstChar();
	        // With player flag 2097152 set, only messages whose first char is 120 ('x') are kept.
	        if (!World.hasPlayerFlag(2097152) || c == 120) {

	            if (instance == null) {
	                instance = new ChatMessageView(MainView.appContext, (short) 61);
	            }
	            if (instance != null) {
	                enqueue(msg);
	            }
	        }
	    }
	
	
	}
	
	private static void enqueue(ChatMsg msg) {

		if (msg != null) {
	        // First char 114 ('r') sends a message to the system queue.
	        if (msg.getFirstChar() == 114) {

	            systemMessages.addElement(msg);
	            // Pushed together with the message so both vectors grow in step.
	            systemMessageTimes.addElement(new Long(System.currentTimeMillis()));
	            Log.e("err", msg.getChannelSymbol());
	            
	        } else {

	            messages.addElement(msg);
	            messageTimes.addElement(new Long(System.currentTimeMillis()));
	        }
	    }
	
	}

	@Override
	public final void draw(Canvas canvas, int x, int y, Paint paint) {

		
	}

	public final String getRecentMessages() {

		int count = messages.size();
	    int maxMessages;
	    // Flag 4194304 is tested first, so with both flags set one line is shown.
	    if (World.hasPlayerFlag(4194304)) {
	        maxMessages = 1;
	    } else if (World.hasPlayerFlag(2097152)) {
	        maxMessages = 0;
	    } else {
	        maxMessages = 3;
	    }
	    // Lifetime in milliseconds: 2000 in one-line mode, 5000 otherwise.
	    long msgTime = maxMessages == 1 ? 2000 : 5000;
	    // f stays 0 while needCheck is true, so expiry only ever examines the head; once a current
	    // head is found the remaining entries are formatted unchecked.
	    boolean needCheck = true;
	    
	    StringBuffer str = new StringBuffer() ;
	    int f = 0;
	    while (f < count) {
	       
	        // 逾時的訊息：已顯示者移除，否則重新記錄時間
	        if (needCheck) {
	            if (System.currentTimeMillis() - ((Long)messageTimes.elementAt(f)).longValue() >= msgTime) {
	                if (((ChatMsg)messages.elementAt(f)).isSystem) {
	                    messages.removeElementAt(f);
	                    messageTimes.removeElementAt(f);
	                } else {
	                    // A timed-out message not yet shown gets a fresh time, so the recheck at
	                    // the same index finds it current and shows it.
	                    messageTimes.setElementAt(new Long(System.currentTimeMillis()), f);
	                }
	                // In one-line mode the head's time is reset after any expiry, giving the next
	                // head a full 2000 ms.
	                if (maxMessages == 1 && messageTimes.size() > 0) {
	                    messageTimes.removeElementAt(0);
	                    messageTimes.insertElementAt(new Long(System.currentTimeMillis()), 0);
	                }
	                --count;
	                continue;
	            }
	            needCheck = false;
	        }
	        String line = formatMessage(f, -1);
	        str.append(line) ;
	        
	        if(f<maxMessages-1){
	        	
	        	str.append("<br>") ;
	        }
	        
	        f++ ;
	        if(f>=maxMessages){
	        	
	        	break ;
	        }
		}

		return str.toString() ;
		
	}
	
	/**
	 * Same expiry and cap rules as getRecentMessages, applied to the system queues and formatted
	 * with msgType 0.
	 */
	public final String getSystemMessages() {

		int count = systemMessages.size();
	    int maxMessages;
	    if (World.hasPlayerFlag(4194304)) {
	        maxMessages = 1;
	    } else if (World.hasPlayerFlag(2097152)) {
	        maxMessages = 0;
	    } else {
	        maxMessages = 3;
	    }
	    long msgTime = maxMessages == 1 ? 2000 : 5000;
	    boolean needCheck = true;
	    
	    StringBuffer str = new StringBuffer() ;
	    int f = 0;
	    while (f < count) {
	       
	        // 逾時的訊息：已顯示者移除，否則重新記錄時間
	        if (needCheck) {
	            if (System.currentTimeMillis() - ((Long)systemMessageTimes.elementAt(f)).longValue() >= msgTime) {
	                if (((ChatMsg)systemMessages.elementAt(f)).isSystem) {
	                	systemMessages.removeElementAt(f);
	                    systemMessageTimes.removeElementAt(f);
	                } else {
	                    systemMessageTimes.setElementAt(new Long(System.currentTimeMillis()), f);
	                }
	                if (maxMessages == 1 && systemMessageTimes.size() > 0) {
	                	systemMessageTimes.removeElementAt(0);
	                	systemMessageTimes.insertElementAt(new Long(System.currentTimeMillis()), 0);
	                }
	                --count;
	                continue;
	            }
	            needCheck = false;
	        }
	        String line = formatMessage(f, 0);
	        str.append(line) ;
	        
	        if(f<maxMessages-1){
	        	
	        	str.append("<br>") ;
	        }
	        
	        f++ ;
	        if(f>=maxMessages){
	        	
	        	break ;
	        }
		}

		return str.toString() ;
		
	}
	
	/**
	 * onUpdate, reload and release do no work, so the static queues survive them.
	 */
	@Override
	public final void onUpdate() {

	}

	@Override
	public final void reload() {

		
	}

	@Override
	public final void release() {

		
	}

}
