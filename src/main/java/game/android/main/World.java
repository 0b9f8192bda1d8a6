package game.android.main;

import android.content.res.AssetManager;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import caltetec.android.aniObject.GameSprite;
import caltetec.android.map.Map;
import game.android.view.MessageView;
import game.android.view.PointerData;

import com.ddle.qihoo.MainActivity;

/**
 * The game world as the client sees it: the connection to the game server, the requests it
 * sends, the packets it reads back and the state those packets fill in. Everything is static;
 * getInstance exists for the few callers that go through an object.
 *
 * Requests are query strings "c=<kind>&k=<session>&<name>=<value>..." (text commands such as
 * "xcombinepet 1 2" go out as written). Over HTTP they are appended to MainView.serverUrl, over
 * the socket (Common.connectionType 1, MainView.socketUrl) they are written by TCPConnector with
 * "\nEND\n". Answers are "MMO2" frames; each payload starts with its kind byte, which
 * MainView.handleServerPacket dispatches on. Payloads are read with DataInputStream (big-endian),
 * lists of numbers with SignedIntegerCoder, lists of text with UTFCoder.
 */
public class World {

	private static World instance = new World();

	public static World getInstance() {
		return instance;
	}

	// ------------------------------------------------------------------ connection

	public static HttpConnector httpConnector = null;
	public static TCPConnector tcpConnector = null;
	/** Payloads received and not yet taken, oldest first. */
	public static Vector packetQueue = new Vector();
	/** HTTP requests waiting for the connector to be free. */
	public static Vector requestQueue = new Vector();
	/** The request a screen state is waiting on; it stays set until its answer is taken. */
	public static String currentRequest = null;
	/** The last request sent; cleared by packet handling once its answer has been used. */
	public static String lastRequest = null;
	public static long lastRequestTime = 0L;
	/** A request is out and its answer has not come in yet; the map screen pauses meanwhile. */
	public static boolean waitingResponse = false;
	public static boolean connected = false;
	public static String sessionKey = "";
	/** Text commands collected while a battle runs, sent together by sendPendingMessage. */
	public static String pendingMessage = "";

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/**
	 * Builds "c=kind&k=session" followed by the name/value pairs; a null value is left out.
	 */
	static String query(int kind, Object... pairs) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("c=").append(kind);
		buffer.append("&k=").append(encode(sessionKey == null ? "" : sessionKey));
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (pairs[i + 1] == null) {
				continue;
			}
			buffer.append('&').append(pairs[i]).append('=').append(encode(pairs[i + 1].toString()));
		}
		return buffer.toString();
	}

	static String hex(byte data[]) {
		if (data == null) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			buffer.append(Character.forDigit(data[i] >> 4 & 15, 16));
			buffer.append(Character.forDigit(data[i] & 15, 16));
		}
		return buffer.toString();
	}

	static String join(int values[]) {
		if (values == null) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				buffer.append(',');
			}
			buffer.append(values[i]);
		}
		return buffer.toString();
	}

	static String join(short values[]) {
		if (values == null) {
			return null;
		}
		int ints[] = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			ints[i] = values[i];
		}
		return join(ints);
	}

	private static boolean socketMode() {
		return Common.connectionType == 1;
	}

	/**
	 * Opens the socket to MainView.socketUrl when it is not open yet; 0 or a negative
	 * TCPConnector status.
	 */
	public static int connect() {
		if (tcpConnector != null && tcpConnector.isConnected()) {
			return 0;
		}
		tcpConnector = new TCPConnector(MainView.socketUrl);
		// As HttpConnector over HTTP: once a socket answer is in, nothing is awaited any more (the
		// map screen reads packets only then).
		tcpConnector.messageQueue = new Vector() {
			public synchronized void addElement(Object packet) {
				super.addElement(packet);
				waitingResponse = false;
			}
		};
		int status = tcpConnector.connect();
		if (status < 0) {
			tcpConnector = null;
			connected = false;
			return status;
		}
		Thread t = new Thread(tcpConnector);
		t.start();
		connected = true;
		return 0;
	}

	public static void disconnect() {
		if (tcpConnector != null) {
			try {
				if (tcpConnector.socket != null) {
					tcpConnector.socket.close();
				}
			} catch (IOException e) {
			}
			tcpConnector = null;
		}
		if (httpConnector != null) {
			httpConnector.active = false;
			httpConnector.close();
			httpConnector = null;
		}
		requestQueue.removeAllElements();
		synchronized (packetQueue) {
			packetQueue.removeAllElements();
		}
		currentRequest = null;
		waitingResponse = false;
		connected = false;
		sessionKey = "";
	}

	/**
	 * Sends one request: over the socket at once, over HTTP when the connector is free (later
	 * requests wait in requestQueue and go out from readPackets).
	 */
	public static void sendRequest(String request) {
		if (request == null) {
			return;
		}
		lastRequest = request;
		lastRequestTime = System.currentTimeMillis();
		waitingResponse = true;
		if (socketMode()) {
			if (connect() < 0 || tcpConnector.sendText(request) < 0) {
				connected = false;
			}
			return;
		}
		if (httpConnector != null && httpConnector.active) {
			requestQueue.addElement(request);
			return;
		}
		startHttp(request);
	}

	/**
	 * Over HTTP a text command ("xfarmharvest 3") cannot stand in a URL as it is, so it goes as
	 * the query "c=0&k=<session>&t=<the text>".
	 */
	private static void startHttp(String request) {
		if (httpConnector != null) {
			collect(httpConnector.messageQueue);
		}
		if (!request.startsWith("c=")) {
			request = query(0, "t", request);
		}
		httpConnector = new HttpConnector(MainView.serverUrl + request);
		waitingResponse = true;
		httpConnector.start();
		connected = true;
	}

	private static void collect(Vector queue) {
		synchronized (queue) {
			synchronized (packetQueue) {
				for (int i = 0; i < queue.size(); i++) {
					packetQueue.addElement(queue.elementAt(i));
				}
			}
			queue.removeAllElements();
		}
	}

	/**
	 * A text command as the code writes it ("xfarmharvest 3"), sent as the request itself.
	 */
	public static void sendSystemMessage(String text) {
		if (text == null || text.length() == 0) {
			return;
		}
		sendRequest(text);
	}

	/** A line for the current chat channel. */
	public static void sendChat(String text) {
		if (text == null || text.trim().length() == 0) {
			return;
		}
		sendRequest(query(15, "ch", MainView.chatChannel, "to", MainView.chatChannel == 109 ? MainView.pendingText : null, "t", text));
	}

	/** Sends the queued text commands at once; negative when the connection is lost. */
	public static int sendPendingMessage() {
		if (pendingMessage.length() > 0) {
			String text = pendingMessage;
			pendingMessage = "";
			sendRequest(query(14, "t", text));
		}
		return readPackets();
	}

	/**
	 * Moves what the connectors received into packetQueue and starts the next queued HTTP
	 * request. Returns the number of packets waiting, or -1 once the socket is gone while an
	 * answer is awaited.
	 */
	public static int readPackets() {
		if (tcpConnector != null) {
			collect(tcpConnector.messageQueue);
			if (!tcpConnector.isConnected()) {
				connected = false;
			}
		}
		if (httpConnector != null) {
			collect(httpConnector.messageQueue);
			if (!httpConnector.active) {
				if (httpConnector.failed) {
					// The server could not be reached: the screen waiting on the request gets the
					// error code packet (kind 126) it would get from the server.
					httpConnector = null;
					requestQueue.removeAllElements();
					connected = false;
					synchronized (packetQueue) {
						packetQueue.addElement(errorPacket(-1));
					}
					return packetQueue.size();
				}
				if (requestQueue.size() > 0) {
					String next = (String) requestQueue.elementAt(0);
					requestQueue.removeElementAt(0);
					startHttp(next);
				}
			}
		}
		if (socketMode() && tcpConnector == null && waitingResponse) {
			return -1;
		}
		return packetQueue.size();
	}

	/** An error code packet (kind 126): i16 code, UTF text. */
	static byte[] errorPacket(int code) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeByte(126);
			out.writeShort(code);
			out.writeUTF(Common.getErrorText(code));
		} catch (IOException e) {
		}
		return bytes.toByteArray();
	}

	/** The next payload received, or null; taking one answers the pending request. */
	public static byte[] takePacket() {
		readPackets();
		synchronized (packetQueue) {
			if (packetQueue.size() == 0) {
				return null;
			}
			byte packet[] = (byte[]) packetQueue.elementAt(0);
			packetQueue.removeElementAt(0);
			if (packetQueue.size() == 0 && (socketMode() || !isSending())) {
				waitingResponse = false;
				// a request a state has set up but not sent yet (entering a map) still goes out
				if (currentRequest == lastRequest) {
					currentRequest = null;
				}
			}
			return packet;
		}
	}

	/**
	 * True while a request is on its way: over HTTP while the connector reads or requests wait
	 * for it, over the socket until the answer has been taken.
	 */
	public static boolean isSending() {
		if (socketMode()) {
			return waitingResponse && packetQueue.size() == 0;
		}
		// An answer the connector holds and nobody has read yet still counts (HttpConnector).
		return httpConnector != null && (httpConnector.active || httpConnector.messageQueue.size() > 0) || requestQueue.size() > 0;
	}

	/** True from sending a request until its answer has been taken. */
	public static boolean isWaitingResponse() {
		return waitingResponse || isSending() || packetQueue.size() > 0;
	}

	// ------------------------------------------------------------------ update requests

	/** Part bits of an update request (kind 13). */
	public static final int PART_SYNC = 0x20000000;
	public static final int PART_FULL = 0x6FFFFFFF;
	/** Parts changed locally since the last update request. */
	public static int dirtyParts = 0;
	/**
	 * Map loading: set to the map part (0x100000) before the map query is built; buildRequest
	 * clears it when the map is at hand and only its tiles are left for Worker to load from the
	 * assets.
	 */
	public static int asyncBlockFlag = 0;
	public static int nextBlockFlag = 0;
	public static long lastUpdateTime = 0L;

	/**
	 * The update request: the server answers with the parts asked for (packet 13) after it has
	 * applied the controls carried along. With withQueue and no controls given, Control's queue
	 * goes along; full asks the server to resend everything it has for those parts.
	 */
	public static String buildRequest(int parts, byte controls[], boolean withQueue, boolean full) {
		if ((parts & asyncBlockFlag) != 0 && currentMap != null && currentMap.tileIds != null) {
			parts &= ~asyncBlockFlag;
			asyncBlockFlag = 0;
		}
		if (controls == null && withQueue) {
			controls = Control.encodeQueue(true);
		}
		lastUpdateTime = System.currentTimeMillis();
		return query(13, "f", parts, "d", hex(controls), "full", full ? "1" : null);
	}

	/** The goods of a shop tab (answer 81, the items). */
	public static String buildRequest(int tabId) {
		return query(81, "tab", tabId);
	}

	/** Marks a part (bit index) as changed locally, to be asked for in the next update. */
	public static void setDirty(int part) {
		dirtyParts |= 1 << part;
	}

	/** The parts to ask for next; reading them clears them. */
	public static int nextRequestType() {
		int parts = dirtyParts | PART_SYNC;
		dirtyParts = 0;
		return parts;
	}

	public static int getHeartbeatCode() {
		return nextRequestType() | 2;
	}

	public static int fullUpdateFlags() {
		dirtyParts = 0;
		return PART_FULL;
	}

	/**
	 * Sends the controls queued in Control as an update request for part; with refresh the
	 * player's whole state comes back too.
	 */
	public static void sendControls(boolean refresh, byte part) {
		setDirty(part);
		if (refresh) {
			dirtyParts |= 2;
		}
		sendRequest(buildRequest(nextRequestType(), null, true, false));
	}

	/**
	 * As sendControls, with a chat text, a second text, a target id and a mode carried along
	 * (item chat, mission hand-in, map jump); sent at once.
	 */
	public static void sendControlsWithText(boolean refresh, byte part, String text, String extra, int targetId, byte mode) {
		setDirty(part);
		if (refresh) {
			dirtyParts |= 2;
		}
		String request = buildRequest(nextRequestType(), null, true, false);
		sendRequest(request + "&t=" + encode(text == null ? "" : text) + (extra == null ? "" : "&t2=" + encode(extra))
				+ "&tg=" + targetId + "&m=" + mode);
	}

	/**
	 * Called each frame of the map screen: counts the frame, marks a map load finished and the map
	 * shown ready (also the one entered with the hero), and reads what has arrived. Negative once
	 * the connection is lost.
	 */
	public static int poll() {
		pollCount++;
		if (isLoaded()) {
			mapLoading = false;
			mapReady = true;
		}
		return readPackets();
	}

	// ------------------------------------------------------------------ account and login requests

	public static String accountName = "";
	public static String password = "";
	public static String savedAccount = "";
	public static String savedPassword = "";
	public static String savedConfirm = "";
	public static String savedPasswordTip = "";
	public static String pendingPassword = "";
	public static String userName = "";
	public static String accessToken = "";
	public static String appId = "";
	public static String loginKey = "";
	public static String registerInfo = "";
	public static byte registerFlag = 0;
	public static byte registerType = 0;
	public static String registerCode = "";
	public static int loginStep = 0;
	public static int loginState = 0;
	public static boolean loginError = false;
	public static boolean loginBlocked = false;
	public static boolean loggingIn = false;
	public static String systemMessage = null;
	/** Device and build facts sent with the login. */
	public static String androidId = "";
	public static String imei = "";
	public static String imsi = "";
	public static String iccid = "";
	public static String macAddress = "";
	public static String channelId = "";
	public static String channelNo = "";
	public static String platform = "";
	public static String gameVersion = "";
	public static String buildTag = "";

	/**
	 * The login (answer 60): account, password and the device facts. The password goes TEA
	 * encrypted with the login key, in hex.
	 */
	public static String createLoginRequest() {
		loginStep = 1;
		return query(60, "u", accountName, "p", encryptPassword(password), "lk", loginKey, "v", gameVersion, "ch", channelId,
				"cn", channelNo, "pf", platform, "bt", buildTag, "aid", androidId, "imei", imei, "imsi", imsi, "iccid", iccid,
				"mac", macAddress, "cv", clientVersion);
	}

	static String encryptPassword(String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		TEA tea = new TEA(loginKey == null ? null : loginKey.getBytes());
		try {
			return hex(tea.encrypt(text.getBytes("UTF-8")));
		} catch (Exception e) {
			return hex(tea.encrypt(text.getBytes()));
		}
	}

	/**
	 * Enters the game with the character chosen in the list (playerId); the answer is the state
	 * update (kind 13) with the character and its map.
	 */
	public static String createReloginRequest() {
		loginStep = 3;
		return query(61, "pid", playerId, "u", accountName, "cv", clientVersion);
	}

	/** Switches account to another server group (answer 66). */
	public static String createRegisterRequest(String account, String pass, byte flag, byte type, String code) {
		return query(66, "u", account, "p", encryptPassword(pass), "rf", flag, "rt", type, "rc", code, "ri", registerInfo,
				"lk", loginKey, "aid", androidId, "imei", imei, "mac", macAddress, "ch", channelId);
	}

	/** Looks a character up by name (answer 54, the refreshed character list). */
	public static String createQueryRequest(String name) {
		return query(54, "n", name);
	}

	/** Leaves the game; playerId -1 leaves the account, a reason may go along (answer 100). */
	public static String createLogoutRequest(int playerId, String reason) {
		return query(100, "id", playerId, "r", reason);
	}

	/** The key the 360 login hands over: user and access token joined, sent as the login key. */
	public static String buildLoginKey() {
		return appId + ":" + userName + ":" + accessToken;
	}

	/** The server list (answered by serverlist lines, read by parseServerInfo). */
	public static String buildStatsUrl() {
		return query(1, "v", gameVersion, "ch", channelId, "pf", platform);
	}

	/** Password reset by mail for an account (answer: one text packet). */
	public static String buildEmailQuery(String account, String mail) {
		return query(2, "u", account, "m", mail);
	}

	/** Account-binding steps by mail address, key or phone number (answer 115). */
	public static String buildEmailQuery(String mail) {
		return query(115, "a", 1, "m", mail);
	}

	public static String buildKeyLoginUrl(String key) {
		return query(115, "a", 2, "key", key);
	}

	public static String buildEmailLoginUrl(String mail) {
		return query(115, "a", 3, "m", mail);
	}

	public static String buildBindAccountRequest(String text) {
		return query(115, "a", 4, "t", text);
	}

	public static String buildChangePasswordRequest(String text) {
		return query(115, "a", 5, "t", text);
	}

	public static String buildRegisterRequest(String text) {
		return query(115, "a", 6, "t", text);
	}

	/** The sub password (answer 28): action 1 sets, 2 checks. */
	public static String buildPasswordUrl(byte action, String text) {
		if (action == 1) {
			pendingPassword = text;
		}
		return query(28, "a", action, "t", encryptPassword(text));
	}

	/** Chooses a character's country site after creation (answer 68). */
	public static String buildTutorQuery(String name, int gender, int style) {
		return query(68, "n", name, "g", gender, "s", style);
	}

	// ------------------------------------------------------------------ map and movement requests

	/**
	 * Enters a map (answer 13): token carries the client's last known position, join asks to
	 * join the team's battle on arrival, watch to only look on.
	 */
	public static String createEnterMapRequest(int mapId, String token, boolean join, boolean watch) {
		return query(13, "f", PART_FULL, "pid", playerId, "map", mapId, "tk", token, "j", join ? "1" : null, "w", watch ? "1" : null);
	}

	/**
	 * The character made on the create screen (state 17, answer 63): the name and the choices
	 * MainView took from it (iconIds: class, gender, style, subtype).
	 */
	public static String createSyncRequest() {
		int ids[] = MainView.iconIds;
		return query(63, "n", MainView.lastName, "r", ids[0], "g", ids[1], "s", ids[2], "v", ids[3]);
	}

	/** Walks to (x, y) of another map (answer 123 then 13). */
	public static String buildMoveUrl(int fromMapId, int toMapId, int x, int y) {
		return query(123, "from", fromMapId, "to", toMapId, "x", x, "y", y);
	}

	/** One world map (answer 90); -1 asks for the one the player is on. */
	public static String buildMapRequest(int mapId) {
		return query(90, "map", mapId);
	}

	/** Talks to the NPCs with the given ids (answer 129 / 13). */
	public static String buildNpcQuery(short npcIds[]) {
		return query(129, "ids", join(npcIds));
	}

	// ------------------------------------------------------------------ battle requests

	static byte[] encodeControls(Vector controls) {
		if (controls == null || controls.size() == 0) {
			return null;
		}
		Vector<Integer> values = new Vector<Integer>();
		for (int i = 0; i < controls.size(); i++) {
			Control control = (Control) controls.elementAt(i);
			if (control == null) {
				continue;
			}
			values.addElement(Integer.valueOf(control.type));
			values.addElement(Integer.valueOf(control.owner));
			values.addElement(Integer.valueOf(control.target));
			values.addElement(Integer.valueOf(control.attr));
		}
		return new SignedIntegerCoder().encode(values);
	}

	/**
	 * The controls chosen for this turn (answer 30, the round). Controls are sent as signed
	 * varints, four per control: type, owner, target, the chosen skill or bag slot (attr).
	 */
	public static String createBattleCommandRequest(Battle battle, Vector controls) {
		byte data[] = encodeControls(controls);
		if (controls != null) {
			controls.removeAllElements();
		}
		return query(30, "b", battleId, "t", battle == null ? 0 : battle.getTurn(), "d", hex(data));
	}

	/** Asks for the rounds played since the last one seen, for an onlooker (answer 36). */
	public static String createObserveRequest(Battle battle) {
		return query(36, "b", battleId, "t", battle == null ? 0 : battle.getTurn());
	}

	/** Ends the battle and asks for its result (answer 33); monsterId is the last monster fought. */
	public static String createBattleEndRequest(Battle battle, int monsterId) {
		return query(33, "b", battleId, "m", monsterId);
	}

	/** Battle list of a kind, with the queued controls (Control.buildToken) that choose the target (answer 35). */
	public static String buildRecruitRequest(int kind, String controls) {
		return query(35, "a", kind, "d", controls);
	}

	/** A match's battle reports (answer 48). */
	public static String buildMatchRequest(int matchId) {
		return query(48, "id", matchId);
	}

	/** Matches list (answer 47). */
	public static String createScreen47Request() {
		return query(47);
	}

	/** Watches another player's battle (answer 32). */
	public static String watchBattleRequest(int playerId, String name) {
		return query(32, "w", playerId, "n", name);
	}

	// ------------------------------------------------------------------ social, arena, mail

	/** Arena and friend actions (answer 118): type, then three numbers whose use the type sets. */
	public static String buildSocialRequest(int type, int a, int b, int c) {
		return query(118, "a", type, "p1", a, "p2", b, "p3", c);
	}

	/** Mail list page of a type (answer 20); type 100 is the mail home, type 5 the one mail mailId. */
	public static String buildListPageQuery(int page, byte type, int mailId) {
		if (type == 100) {
			mailMode = 100;
		}
		lastPageType = type;
		return query(20, "pg", page, "ty", type, "id", mailId);
	}

	/** Read (1), take attachment (2), ... delete (4) one mail (answer 22). */
	public static String buildMailActionUrl(byte action, int mailId) {
		selectedMailId = mailId;
		return query(22, "a", action, "id", mailId);
	}

	/** Sends a mail (answer 21). */
	public static String buildMailQuery(Mail mail) {
		if (mail == null) {
			return query(21);
		}
		return query(21, "to", mail.receiverId, "tn", mail.receiverName, "ti", mail.title, "t", mail.content, "m1", mail.money1,
				"m3", mail.money3, "it", mail.itemId > 0 ? Integer.valueOf(mail.itemId) : null, "is", mail.itemSlot, "n", mail.itemCount);
	}

	/** Promotion and invite codes (answer 38): 1 my code, 2 invite list, 3 redeem a code. */
	public static String buildCodeRedeemQuery(byte action, String code) {
		return query(38, "a", action, "t", code);
	}

	/** The same for the code that a mail of the batch list carries: its mail id. */
	public static String buildCodeRedeemQuery(byte action, int mailId) {
		return buildCodeRedeemQuery(action, String.valueOf(mailId));
	}

	/** Activities (answer 91): id -1 lists them, action 1 asks one for its detail or award. */
	public static String buildActivityRequest(int activityId, byte action) {
		return query(91, "id", activityId, "a", action);
	}

	/** Activity start for a menu command of type 5 (answer 76). */
	public static String createActivityRequest(int command) {
		return query(76, "cmd", command);
	}

	/** Wish / smith command of type 10 (answer 108). */
	public static String createWishRequest(int command) {
		return query(108, "cmd", command);
	}

	/** Any other menu command (answer 80). */
	public static String createCommandRequest(int command, int arg) {
		return query(80, "cmd", command, "a", arg);
	}

	/** Help pages (answer 96): id 0 is the index. */
	public static String buildHistoryQuery(int id, byte type) {
		return query(96, "id", id, "ty", type);
	}

	/** Paged lists (answer 40) of a type. */
	public static String buildPagedTypeQuery(byte type, byte page, int arg) {
		return query(40, "ty", type, "pg", page, "a", arg);
	}

	/** Pet and achievement pages (answer 107). */
	public static String buildPageUrl(int type, int offset, int count) {
		return query(107, "ty", type, "o", offset, "n", count);
	}

	/** Team list (answer 105). */
	public static String buildPosQuery(byte type, int id, int arg) {
		return query(105, "ty", type, "id", id, "a", arg);
	}

	/** Name and message lists (answer 84). */
	public static String buildNameQuery(int page, int type, int index, String note) {
		return query(84, "pg", page, "ty", type, "i", index, "t", note);
	}

	/** Top lists (answer 73). */
	public static String buildTypedSortUrl(int type, int sort, int page) {
		return query(73, "ty", type, "s", sort, "pg", page);
	}

	public static String buildSortUrl(int sort, int page) {
		return query(73, "ty", 0, "s", sort, "pg", page);
	}

	public static String createRequest(byte type) {
		return query(73, "ty", type);
	}

	/** Another player's detail and pets (answer 43). */
	public static String buildPetTradeQuery(int ownerId, int playerId) {
		return query(43, "o", ownerId, "id", playerId);
	}

	/** Nearby players around a player (answer 41). */
	public static String buildTaskUrl(int playerId) {
		return query(41, "id", playerId);
	}

	/** The player's own data (answer 13). */
	public static String buildPlayerQuery(int playerId) {
		return query(13, "f", PART_FULL, "pid", playerId);
	}

	/** A page of the quest log pages opened from events (answer 96). */
	public static String buildPageQuery(int page) {
		return query(96, "id", 0, "ty", 3, "pg", page);
	}

	/** Achievements and titles (answer 45). */
	public static String createScreen45Request() {
		return query(45);
	}

	/** The rent of a player for rent, by its team id (answer 46: parseMercenaryRent). */
	public static String buildTeamRequest(int teamId) {
		return query(46, "team", teamId);
	}

	/** The players for rent (answer 46: parseRentPlayers), command 40. */
	public static String createScreen46Request() {
		return query(46);
	}

	/** Sorted chat/record lists (answer 45). */
	public static String buildSortedListQuery(int kind, byte scroll, int sort, int order) {
		return query(45, "ty", kind, "s", scroll, "so", sort, "o", order);
	}

	/** The daily award of a day (answer 122). */
	public static String buildDayQuery(int day) {
		return query(122, "d", day);
	}

	/** Country wars (answer 25) and world war (answer 26). */
	public static String buildUrlRequest25() {
		return query(25);
	}

	public static String buildUrlRequest26() {
		return query(26);
	}

	/** World war review (answer 27). */
	public static String buildWorldMapQuery(byte type, int warId, String date) {
		return query(27, "ty", type, "id", warId, "d", date);
	}

	/** Monster almanac list and one entry (answer 53). */
	public static String buildAlmanacRequest() {
		return query(53);
	}

	public static String buildAlmanacQuery(int monsterId) {
		return query(53, "id", monsterId);
	}

	/** The guess board (answer 58). */
	public static String buildInfoUrl() {
		return query(58);
	}

	/** Pet mix of two pets (answer 44). */
	public static String buildPetQuery(int leftColor, int rightColor, int side) {
		return query(44, "l", leftColor, "r", rightColor, "s", side);
	}

	/** Item details (answer 81) for item type ids. */
	public static String buildUseItemUrl(int ids[]) {
		return query(81, "ids", join(ids));
	}

	/** A bag of the player (answer 42). */
	public static String buildBagQuery(int bag) {
		return query(42, "bag", bag);
	}

	/** Farm store (answer 49). */
	public static String createCountryPeopleRequest() {
		return query(49);
	}

	/** Home building info and list (answers 51, 52). */
	public static String createCountryBuildingRequest(byte type) {
		return query(51, "ty", type);
	}

	public static String createCountryBattleRequest() {
		return query(52);
	}

	/** Homes and weddings lists (answer 50); the wedding's kind goes as "kd" ("k" is the session key). */
	public static String buildProductQuery(byte type, int kind, int page) {
		return query(50, "ty", type, "kd", kind, "pg", page);
	}

	public static String buildItemUrl(byte type, int index) {
		return query(50, "ty", type, "i", index);
	}

	/** Call/exchange list for a siege (answer 103). */
	public static String buildIdUrl(int type, int siegeId) {
		return query(103, "ty", type, "id", siegeId);
	}

	/** A country (answer 83). */
	public static String buildCardQuery(int type, int countryId) {
		return query(83, "ty", type, "id", countryId);
	}

	/** Country war bid with the two moneys (answer 25). */
	public static String buildWarBidRequest(int countryId, int money1, int money2) {
		return query(25, "id", countryId, "m1", money1, "m2", money2);
	}

	/** Declares war on a country, its war fee paid (answer 83; dialog 232, CONFIRM_PAY_WAR). */
	public static String createRetreatRequest(int countryId) {
		return query(83, "ty", 4, "id", countryId);
	}

	/** Empire lists (answer 83). */
	public static String buildEmpireListRequest(int own, int category, int page) {
		return query(83, "ty", 5, "own", own, "cat", category, "pg", page);
	}

	/** Daily missions (answer 103, as buildIdUrl's): type 1 the list, 2 a group refreshed, 3 a reward. */
	public static String buildMissionRequest(int type, int missionId) {
		return buildIdUrl(type, missionId);
	}

	/** Stall of a player (answer 80). */
	public static String buildShopQuery(int ownerId, int type) {
		currentShopId = ownerId;
		return query(80, "o", ownerId, "ty", type);
	}

	/** Charge and pay list (answer 87). */
	public static String buildChargeRequest(int page) {
		return query(87, "pg", page);
	}

	/** Battle report of an id (answer 80). */
	public static String buildIdQuery(int type, int battleId) {
		return query(80, "ty", type, "id", battleId);
	}

	/** Deletes a character after the typed confirmation (answer 64). */
	public static String buildKeyedQuery(int playerId, String key) {
		return query(64, "id", playerId, "key", key);
	}

	/** Exchange (answer 85): lists of a tab, round and page. */
	public static String buildRankQuery(int tab, int round, int offset, int mode) {
		return query(85, "tab", tab, "r", round, "o", offset, "m", mode);
	}

	/** Market actions on an order (answer 94). */
	public static String buildMidUrl(byte action, int orderId, int amount) {
		return query(94, "a", action, "id", orderId, "n", amount);
	}

	/** Buy order lists (answer 95): 1 the own, 2 those for an item (page is its id), 3 all. */
	public static String buildOrderListRequest(int type, int page, int retry) {
		return query(95, "ty", type, "pg", page, "r", retry);
	}

	/** Market lists (answer 93): 1 the own sales, 2 a search by name and item kind. */
	public static String buildSellListRequest(int type, int page, String name, int kind) {
		return query(93, "ty", type, "pg", page, "n", name, "kd", kind);
	}

	/** Buy orders (answer 95): action on an order. */
	public static String buildOrderActionRequest(byte action, long orderId, int amount) {
		return query(95, "a", action, "id", orderId, "n", amount);
	}

	/** One item of an order or stall: slot, count, the three active values and the item id. */
	public static String buildItemOrderData(byte slot, int count, int a, int b, int c, int itemId) {
		return slot + "," + count + "," + a + "," + b + "," + c + "," + itemId + ";";
	}

	/** Places a sell order of one item for a price type (answer 94). */
	public static String buildPlaceOrderRequest(String item, byte priceType) {
		return query(94, "a", 5, "it", item, "pt", priceType);
	}

	/** Composes the product of a formula (answer 77, the bag cells that changed). */
	public static String buildComposeRequest(int productId) {
		return query(77, "id", productId);
	}

	/** Opens a stall with the items (answer 77). */
	public static String buildStallPacket(String items) {
		return query(77, "it", items);
	}


	// ------------------------------------------------------------------ packet reading

	/**
	 * Every packet: u8 kind, i16 status. A negative status is followed by the error text (UTF),
	 * which goes to Common.lastError, and nothing else. The body of each kind follows a
	 * non-negative status.
	 */
	static DataInputStream open(byte packet[]) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
		in.readByte();
		return in;
	}

	static int readStatus(DataInputStream in) throws IOException {
		int status = in.readShort();
		if (status < 0) {
			Common.lastError = in.readUTF();
		}
		return status;
	}

	/** A packet cut short: the generic -3 error. */
	static int malformed() {
		Common.lastError = Common.getErrorText(-3);
		return -3;
	}

	/** A list of numbers: u16 byte length, then signed varints (SignedIntegerCoder). */
	static int[] readInts(DataInputStream in) throws IOException {
		byte data[] = new byte[in.readUnsignedShort()];
		in.readFully(data);
		List<Integer> list = new SignedIntegerCoder().decode(data);
		int values[] = new int[list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = list.get(i).intValue();
		}
		return values;
	}

	/** A list of texts: u16 byte length, then UTF strings (UTFCoder). */
	static String[] readTexts(DataInputStream in) throws IOException {
		byte data[] = new byte[in.readUnsignedShort()];
		in.readFully(data);
		List<String> list = new UTFCoder().decode(data);
		if (list == null) {
			throw new IOException();
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * An item: i32 id, UTF name, UTF description, u8 type, u8 sub type, u8 grade, u8 level,
	 * u8 flags, i16 equipment row (PlayerBag.slotKinds), i16 bag slot, i16 count, i32 active a,
	 * b, c, i16 attack min and max, i16 defense, u8 hit rate, u8 durability, u8 max durability,
	 * u8 effect 1, i16 value, u8 effect 2, i16 value, i32 price, i32 owner, i32 order id,
	 * i32 seconds left (-1 none).
	 */
	static Item readItem(DataInputStream in) throws IOException {
		Item item = new Item();
		item.itemId = in.readInt();
		item.name = in.readUTF();
		item.description = in.readUTF();
		item.itemType = in.readByte();
		item.subType = in.readByte();
		item.grade = in.readByte();
		item.levelReq = in.readByte();
		item.flags = in.readByte();
		item.slot = in.readShort();
		item.equipSlot = in.readShort();
		item.quantity = in.readShort();
		item.activeA = in.readInt();
		item.activeB = in.readInt();
		item.activeC = in.readInt();
		item.attackMin = in.readShort();
		item.attackMax = in.readShort();
		item.defense = in.readShort();
		item.hitRate = in.readByte();
		item.durability = in.readByte();
		item.maxDurability = in.readByte();
		item.effect1Id = in.readByte();
		item.effect1Value = in.readShort();
		item.effect2Id = in.readByte();
		item.effect2Value = in.readShort();
		item.extraH = in.readInt();
		// A pet's item carries the pet's model id there (getPetColor, the pet's own view).
		if (item.isPet()) {
			item.petId = item.extraH;
		}
		item.ownerId = in.readInt();
		item.extraL = in.readInt();
		int seconds = in.readInt();
		item.expireTime = seconds < 0 ? -1 : System.currentTimeMillis() + seconds * 1000L;
		return item;
	}

	static Vector readItems(DataInputStream in) throws IOException {
		int count = in.readUnsignedShort();
		Vector items = new Vector();
		for (int i = 0; i < count; i++) {
			items.addElement(readItem(in));
		}
		return items;
	}

	/**
	 * Sets a stat the way the server states it: the value is absolute. Codes setStat does not
	 * take are applied as the difference from the current value.
	 */
	static void applyStat(Player player, byte code, int value) {
		if (!player.setStat(code, value)) {
			player.applyEvent(code, value - player.getStat(code));
		}
	}

	/**
	 * A player: the model record of Model.read with flags 3, then the stats as signed varint
	 * pairs (code, value), then the skills as pairs (id, level).
	 */
	static Player readPlayer(DataInputStream in) throws IOException {
		Model model = Model.read(in, (byte) 3);
		if (model == null) {
			return null;
		}
		Player player = new Player();
		player.modelId = model.modelId;
		player.copyFrom(model);
		player.copyDisplay(model);
		readStats(in, player);
		return player;
	}

	/**
	 * The stats and skills of a player record, set on the player. Life and mana are bounded by
	 * the player's maxima, which for the local player come from its own attributes: its record
	 * is set on World.localPlayer itself.
	 */
	static void readStats(DataInputStream in, Player player) throws IOException {
		int stats[] = readInts(in);
		for (int i = 0; i + 1 < stats.length; i += 2) {
			applyStat(player, (byte) stats[i], stats[i + 1]);
		}
		int skills[] = readInts(in);
		player.skillIds = new int[skills.length / 2];
		player.skillLevels = new byte[skills.length / 2];
		for (int i = 0; i < player.skillIds.length; i++) {
			player.skillIds[i] = skills[2 * i];
			player.skillLevels[i] = (byte) skills[2 * i + 1];
		}
	}

	/** A bag: i16 rows of the bag, i16 rows of the box, then the items, each put at its slot. */
	static PlayerBag readBag(DataInputStream in, Player owner) throws IOException {
		PlayerBag bag = new PlayerBag(owner);
		bag.setBagRows(in.readShort());
		bag.setBoxRows(in.readShort());
		Vector items = readItems(in);
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.elementAt(i);
			if (item.equipSlot >= 0 && item.equipSlot < bag.slots.length) {
				bag.slots[item.equipSlot] = item;
			} else {
				bag.addItem(item);
			}
		}
		return bag;
	}

	// ------------------------------------------------------------------ server list and login

	/**
	 * Server list (kind 1): i16 status, then i16 count and per server UTF name, UTF address
	 * ("host:port/m/h?"), UTF socket address ("host:port"), u8 type, u8 flag. Null (no answer)
	 * gives -11; otherwise the number of servers or the negative status.
	 */
	public static int parseServerInfo(byte packet[]) {
		if (packet == null) {
			return -11;
		}
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			int count = in.readShort();
			ServerInfo infos[] = new ServerInfo[count];
			String names[] = new String[count];
			String addresses[] = new String[count];
			for (int i = 0; i < count; i++) {
				ServerInfo info = new ServerInfo();
				info.fullName = in.readUTF();
				addresses[i] = in.readUTF();
				info.host = "http://" + addresses[i];
				info.port = "socket://" + in.readUTF();
				info.serverType = in.readByte();
				info.serverFlag = in.readByte();
				infos[i] = info;
				names[i] = info.fullName;
			}
			Common.serverInfos = infos;
			Common.serverNames = names;
			Common.serverAddresses = addresses;
			return count;
		} catch (IOException e) {
			return malformed();
		}
	}

	/** A text answer (kind 2): the server's text, or "" when nothing or an error came back. */
	public static String parseErrorMessage(byte packet[]) {
		if (packet == null) {
			return "";
		}
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return Common.lastError;
			}
			return in.readUTF();
		} catch (IOException e) {
			return "";
		}
	}

	public static Vector roleList = null;
	public static Vector roleModels = null;
	public static Hashtable roleImages = null;
	public static Hashtable extraParams = null;

	/** Characters: u8 count, then per character a player record (readPlayer). */
	static Vector readRoles(DataInputStream in) throws IOException {
		int count = in.readUnsignedByte();
		Vector roles = new Vector();
		for (int i = 0; i < count; i++) {
			Player player = readPlayer(in);
			if (player != null) {
				roles.addElement(player);
			}
		}
		roleList = roles;
		roleModels = (Vector) roles.clone();
		roleImages = new Hashtable();
		MainView.characterList = roles;
		return roles;
	}

	/**
	 * Login answer (kinds 60 and 66): status, then UTF session key, i32 server version, u8 flags
	 * (bit 2: the account may bind), the characters (readRoles), the other accounts of this
	 * device as u16 count of (UTF account, UTF name) and the game settings as a text list of
	 * key, value pairs (applyConfig). Returns the flags; -46 marks a blocked login.
	 */
	public static int parseLogin(byte packet[]) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				loginBlocked = status == -46;
				roleList = null;
				return status;
			}
			sessionKey = in.readUTF();
			serverVersion = in.readInt();
			int flags = in.readUnsignedByte();
			readRoles(in);
			extraParams = new Hashtable();
			int accounts = in.readUnsignedShort();
			for (int i = 0; i < accounts; i++) {
				String account = in.readUTF();
				extraParams.put(account, in.readUTF());
			}
			String config[] = readTexts(in);
			for (int i = 0; i + 1 < config.length; i += 2) {
				applyConfig(config[i], config[i + 1]);
			}
			connected = true;
			loginState = 1;
			loginStep = 2;
			return flags;
		} catch (IOException e) {
			return malformed();
		}
	}

	/** Character list (kind 54): status, then the characters. */
	public static int parseCharList(byte packet[]) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			readRoles(in);
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/** New character (kind 63): status, then its player record, added to list. */
	public static int parseCreatePlayer(byte packet[], Vector list) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			Player player = readPlayer(in);
			if (player != null) {
				if (list == null) {
					list = new Vector();
					MainView.characterList = list;
				}
				list.addElement(player);
				roleList = list;
				roleModels = (Vector) list.clone();
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/** Deleted character (kind 64): status, then i32 model id, removed from list. */
	public static int parseDeletePlayer(byte packet[], Vector list) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			int modelId = in.readInt();
			if (list != null) {
				for (int i = list.size() - 1; i >= 0; i--) {
					Model model = (Model) list.elementAt(i);
					if (model != null && model.modelId == modelId) {
						list.removeElementAt(i);
					}
				}
				roleList = list;
				roleModels = (Vector) list.clone();
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/** Account switch (kind 65): status, then the new session key. */
	public static int parseAccountSwitch(byte packet[]) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status >= 0) {
				sessionKey = in.readUTF();
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/** Country site choice (kind 68): status only. */
	public static int parseSiteSelect(byte packet[]) {
		try {
			return readStatus(open(packet));
		} catch (IOException e) {
			return malformed();
		}
	}

	/** Error code (kind 126): i16 code, UTF text into buffer. */
	public static int parseErrorCode(byte packet[], StringBuffer buffer) {
		try {
			DataInputStream in = open(packet);
			int code = in.readShort();
			buffer.append(in.readUTF());
			return code;
		} catch (IOException e) {
			return malformed();
		}
	}

	// ------------------------------------------------------------------ map, models, chat

	public static Map currentMap = null;
	public static int currentMapId = -1;
	public static int lastMapId = -1;
	public static int pendingMapId = -1;
	public static boolean useLastMap = false;
	public static boolean mapLoading = false;
	public static boolean mapReady = false;
	public static byte mapType = 0;
	public static short regionId = -1;
	public static short monsterRegionId = -1;
	public static int serverTime = 0;
	/** Every model on the current map by model id: players, pets, monsters. */
	public static Hashtable modelCache = new Hashtable();
	/** Mission definitions known to the client, by mission id. */
	public static Hashtable missionTable = new Hashtable();
	public static int playerFlags = 0;

	/**
	 * The state update (kind 13): status, then sections until the end, each u8 section id:
	 * 1 map: i32 map id, u8 map type (2 a farm, 3 disguising), i16 region, i32 farm owner id
	 * (-1), i32 farm guard id (-1), the map (Map.readMapData) and its NPCs
	 * (NPC.readNpcs, mask 3); 2 player: a player record and its bag (readBag);
	 * 3 models: u16 count of Model.read records (flags 3); 4 removed: ints of model ids;
	 * 5 moves: ints (id, x, y)...; 6 events: ints (code, delta)... for the player;
	 * 7 missions: u16 count of Mission records; 8 flags: i32 player flags, i32 server time;
	 * 9 text: UTF, shown as a system line; 10 settings and switches: a text list of key, value
	 * pairs (applyConfig); 11 team: ints (leader id, member ids), empty when alone; 12 requests:
	 * u16 count of controls (Control.encodeQueue's layout) from other players; 13 mission states:
	 * ints (mission id, state bits)... of all the hero's missions (setMissionState); 14 skills: u16
	 * count of (i32 id, u8 level, u8 kind, UTF name, UTF description, i16 power, i16 mana cost,
	 * u8 target range, u8 effect, i16 value, u8 second effect, i16 value), before section 2.
	 */
	public static int parseMapPacket(byte packet[]) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			boolean entered = false;
			while (in.available() > 0) {
				int section = in.readUnsignedByte();
				switch (section) {
					case 1: {
						entered = true;
						// a hero entering a map is in no battle (state 17 sets the flag on any create answer)
						inBattle = false;
						int mapId = in.readInt();
						mapType = in.readByte();
						regionId = in.readShort();
						farmOwnerId = in.readInt();
						farmGuardId = in.readInt();
						farmGuardCleared = farmGuardId <= 0;
						Map map = new Map(mapId);
						map.readMapData(in);
						try {
							map.setNpcs(NPC.readNpcs(in, (byte) 3));
						} catch (Exception e) {
							throw new IOException();
						}
						if (currentMapId != mapId) {
							lastMapId = currentMapId;
						}
						currentMap = map;
						currentMapId = mapId;
						pendingMapId = mapId;
						mapReady = false;
						Enumeration keys = modelCache.keys();
						while (keys.hasMoreElements()) {
							Object key = keys.nextElement();
							if (localPlayer == null || !key.equals(Integer.valueOf(localPlayer.modelId))) {
								modelCache.remove(key);
							}
						}
						// The map's NPCs are models of the map too (drawn, listed as nearby);
						// Worker task 4 builds the sprites readNpcs left out.
						for (int i = 0; i < map.npcs.length; i++) {
							if (map.npcs[i] != null) {
								modelCache.put(Integer.valueOf(map.npcs[i].modelId), map.npcs[i]);
							}
						}
						Worker.submitTask(4, null);
						break;
					}
					case 2: {
						Model model = Model.read(in, (byte) 3);
						if (model == null) {
							break;
						}
						if (localPlayer == null || localPlayer.modelId != model.modelId) {
							Player player = new Player();
							player.modelId = model.modelId;
							player.copyFrom(model);
							player.copyDisplay(model);
							localPlayer = player;
						} else {
							localPlayer.copyDisplay(model);
							if (entered) {
								// a map entered again (a jump, a travel): the hero stands where the server put it
								localPlayer.setGridPosition(model.gridX, model.gridY);
							}
						}
						readStats(in, localPlayer);
						// the player's own skills, in the order of its record (Player.getSkill's index)
						Model.mainSkills = new Skill[Math.max(28, localPlayer.skillIds.length)];
						for (int i = 0; i < localPlayer.skillIds.length; i++) {
							Model.mainSkills[i] = findSkill(localPlayer.skillIds[i], localPlayer.skillLevels[i]);
						}
						// the level (Model.kind), which the level checks (daily missions, jumps) read as arenaRank
						localPlayer.arenaRank = localPlayer.kind;
						localPlayer.bag = readBag(in, localPlayer);
						modelCache.put(Integer.valueOf(localPlayer.modelId), localPlayer);
						if (localPlayer.sprite == null) {
							Worker.submitTask(0x10, localPlayer);
						}
						break;
					}
					case 3: {
						int count = in.readUnsignedShort();
						for (int i = 0; i < count; i++) {
							Model model = Model.read(in, (byte) 3);
							if (model == null) {
								continue;
							}
							Model known = (Model) modelCache.get(Integer.valueOf(model.modelId));
							if (known == null) {
								// a soldier of the team (joined from the soldier list) is that list's player, with its soldier id
								for (int k = 0; k < nearbyPlayers.size(); k++) {
									if (((Model) nearbyPlayers.elementAt(k)).modelId == model.modelId) {
										known = (Model) nearbyPlayers.elementAt(k);
										known.copyFrom(model);
										known.copyDisplay(model);
										model = known;
									}
								}
								modelCache.put(Integer.valueOf(model.modelId), model);
								Worker.submitTask(0x10, model);
							} else {
								known.copyFrom(model);
								known.copyDisplay(model);
							}
						}
						break;
					}
					case 4: {
						int ids[] = readInts(in);
						for (int i = 0; i < ids.length; i++) {
							modelCache.remove(Integer.valueOf(ids[i]));
						}
						break;
					}
					case 5: {
						int moves[] = readInts(in);
						for (int i = 0; i + 2 < moves.length; i += 3) {
							Model model = getModel(moves[i]);
							if (model != null && model != localPlayer) {
								model.setGridPosition((byte) moves[i + 1], (byte) moves[i + 2]);
							}
						}
						break;
					}
					case 6: {
						int events[] = readInts(in);
						for (int i = 0; localPlayer != null && i + 1 < events.length; i += 2) {
							localPlayer.applyEvent((byte) events[i], events[i + 1]);
						}
						break;
					}
					case 7: {
						int count = in.readUnsignedShort();
						for (int i = 0; i < count; i++) {
							Mission mission = readMission(in);
							if (mission != null) {
								addMission(mission);
							}
						}
						break;
					}
					case 8:
						playerFlags = in.readInt();
						serverTime = in.readInt();
						break;
					case 9:
						// A notice for the player in the game (a mail came, a team invite): shown
						// at once, as the answers to text commands are.
						MainView.sendAlert(in.readUTF());
						break;
					case 11: {
						// The player's team: the leader's id, then the members' ids; none when alone. A member's
						// sprite is built at once (the team slots show its picture), as Worker's task 0x10 would.
						int team[] = readInts(in);
						Enumeration cached = modelCache.elements();
						while (cached.hasMoreElements()) {
							((Model) cached.nextElement()).rootModel = null;
						}
						Model leader = team.length > 0 ? getModel(team[0]) : null;
						if (leader != null) {
							leader.clones = new Vector();
							for (int i = 0; i < team.length; i++) {
								Model member = getModel(team[i]);
								if (member != null) {
									if (member.sprite == null) {
										member.sprite = member.buildCurrentSprite(false);
									}
									member.rootModel = leader;
									if (member != leader) {
										leader.clones.addElement(member);
									}
								}
							}
						}
						break;
					}
					case 12: {
						// Requests of other players waiting for the player's answer, in Control.encodeQueue's
						// layout: they replace Control.requests, and the map screen tells of them.
						Control.requests.removeAllElements();
						int count = in.readUnsignedShort();
						for (int i = 0; i < count; i++) {
							Control request = new Control();
							request.type = in.readByte();
							request.index = in.readShort();
							request.attr = in.readByte();
							request.sourceId = in.readInt();
							request.targetId = in.readInt();
							request.amount = in.readInt();
							request.targetX = in.readShort();
							request.targetY = in.readShort();
							request.mode = in.readByte();
							Control.requests.addElement(request);
						}
						skipPending = true;
						break;
					}
					case 14: {
						// The skills the client knows (MainView.loadSkills), before the player's
						// record that names them by (id, level).
						Vector known = new Vector();
						int count = in.readUnsignedShort();
						for (int i = 0; i < count; i++) {
							Skill skill = new Skill();
							skill.code = in.readInt();
							skill.level = in.readByte();
							skill.kind = in.readByte();
							skill.name = in.readUTF();
							skill.description = in.readUTF();
							skill.power = in.readShort();
							skill.mpCost = in.readShort();
							skill.targetRange = in.readByte();
							skill.effect1 = in.readByte();
							skill.value1 = in.readShort();
							skill.effect2 = in.readByte();
							skill.value2 = in.readShort();
							known.addElement(skill);
						}
						MainView.loadSkills(known);
						break;
					}
					case 10: {
						String values[] = readTexts(in);
						for (int i = 0; i + 1 < values.length; i += 2) {
							applyConfig(values[i], values[i + 1]);
						}
						break;
					}
					case 13: {
						// all of the hero's states: a mission not named is neither taken nor done
						int states[] = readInts(in);
						Hashtable named = new Hashtable();
						for (int i = 0; i + 1 < states.length; i += 2) {
							named.put(Integer.valueOf(states[i]), Integer.valueOf(states[i + 1]));
						}
						for (int i = 0; i < Mission.missions.length; i++) {
							if (Mission.missions[i] != null && !named.containsKey(Integer.valueOf(Mission.missions[i].missionId))) {
								setMissionState(Mission.missions[i].missionId, 0);
							}
						}
						java.util.Arrays.fill(Mission.stateBits, (byte) 0);
						for (int i = 0; i + 1 < states.length; i += 2) {
							setMissionState(states[i], states[i + 1]);
						}
						break;
					}
					default:
						return malformed();
				}
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/** Texts that arrived with an update, shown by the map screen as system lines. */
	public static String lastMessage = null;

	static void queueNotice(String text) {
		if (text == null || text.length() == 0) {
			return;
		}
		lastMessage = lastMessage == null ? text : lastMessage + "\n" + text;
	}

	public static Mission readMission(DataInputStream in) {
		Mission mission = new Mission();
		mission.readFrom(in, false);
		if (mission.missionId <= 0) {
			return null;
		}
		return mission;
	}

	/**
	 * The server's state of a mission (Mission.stateBits: 1 taken, 2 completed): a taken one
	 * whose definition is known joins the hero's list, any other leaves it.
	 */
	static void setMissionState(int id, int bits) {
		Mission.clearTakenFlag(id);
		Mission.clearCompletedFlag(id);
		if ((bits & 2) != 0) {
			Mission.toggleCompletedFlag(id);
		}
		if (bits != 1) {
			Mission.removeMission(Mission.findMission(id));
		} else if (Mission.findMission(id) == null) {
			Mission.applyStateFlags((byte) 2, id);
		} else {
			Mission.toggleTakenFlag(id);
		}
	}

	public static void addMission(Mission mission) {
		if (mission != null) {
			missionTable.put(Integer.valueOf(mission.missionId), mission);
		}
	}

	public static Mission getMission(int missionId) {
		return (Mission) missionTable.get(Integer.valueOf(missionId));
	}

	/** The event of talking to an NPC the player faces from direction; the NPC turns round. */
	public static EventNode createNpcEvent(NPC npc, byte direction) {
		if (npc == null) {
			return null;
		}
		npc.setDirection((byte) (direction ^ 1));
		return EventNode.forNpc(npc);
	}

	public static Model getModel(int modelId) {
		if (localPlayer != null && localPlayer.modelId == modelId) {
			return localPlayer;
		}
		Model model = (Model) modelCache.get(Integer.valueOf(modelId));
		if (model == null && currentMap != null) {
			model = currentMap.findNpcById(modelId);
		}
		return model;
	}

	public static Enumeration getModelEnumeration() {
		return modelCache.elements();
	}

	public static int getCurrentMapId() {
		return currentMapId;
	}

	public static int getLastMapId() {
		return lastMapId < 0 ? currentMapId : lastMapId;
	}

	/**
	 * Chat (kinds 15 and 106): status, then u16 count of lines (u8 channel, i32 message type: the
	 * sender's model id, UTF sender, UTF text, UTF sender's country) shown in the chat
	 * (MainView.addChatMessage: the chat screen's list and the map's box) and added to lines as ChatMsg
	 * (a text MainView.isServerCommand knows goes to MainView.handleCommand instead), then UTF text for
	 * the caller (a system answer, may be empty), i32 battle id (-1 none), UTF battle info.
	 */
	public static int parseChatPacket(byte packet[], Vector lines, StringBuffer buffer) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				buffer.append(Common.lastError);
				return status;
			}
			int count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				byte channel = in.readByte();
				int type = in.readInt();
				String sender = in.readUTF();
				String text = in.readUTF();
				String country = in.readUTF();
				// A line the server sends as a command goes to its handler, not to the chat.
				if (MainView.isServerCommand(text)) {
					MainView.handleCommand(text);
					continue;
				}
				ChatMsg message = new ChatMsg(sender, type, text, channel);
				message.countryName = country;
				lines.addElement(message);
				MainView.addChatMessage(message);
			}
			buffer.append(in.readUTF());
			battleId = in.readInt();
			String info = in.readUTF();
			battleInfo = info.length() == 0 ? null : info;
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * Short notices (kinds 12 and 72): status, UTF text shown as a system line, u8 new-mail
	 * flag.
	 */
	public static int parseSmsPacket(byte packet[]) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			queueNotice(in.readUTF());
			game.android.view.MainLayout.hasNewMail = in.readByte();
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * The mercenaries (kind 45): status, u16 count of players (readPlayer, then i32 soldier id,
	 * i32 costs in the three currencies and i32 minutes left, which MercenaryListView prints as
	 * buffAExpire) added to players.
	 */
	public static int parseMercenaries(byte packet[], Vector players) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			for (int i = in.readUnsignedShort(); i > 0; i--) {
				Player player = readPlayer(in);
				if (player == null) {
					return malformed();
				}
				player.soldierId = in.readInt();
				player.costMoney1 = in.readInt();
				player.costMoney2 = in.readInt();
				player.costMoney3 = in.readInt();
				player.buffAExpire = in.readInt();
				players.addElement(player);
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * The players for rent (kind 46 without a team): status, u16 count of players (readPlayer,
	 * then i32 team id and u8 grade, Common.gradeNames) added to players.
	 */
	public static int parseRentPlayers(byte packet[], Vector players) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			for (int i = in.readUnsignedShort(); i > 0; i--) {
				Player player = readPlayer(in);
				if (player == null) {
					return malformed();
				}
				player.teamId = in.readInt();
				player.gradeIndex = in.readByte();
				players.addElement(player);
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * A mercenary team's rent (kind 46), in the elements MercenaryRentView.setRentData takes:
	 * status, the skills as pairs (id, level), the six numbers (three costs, percent, minutes,
	 * rent cost), i32 loot count, u8 flag.
	 */
	public static int parseMercenaryRent(byte packet[], Vector rent) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			int pairs[] = readInts(in);
			Skill skills[] = new Skill[pairs.length / 2];
			for (int i = 0; i < skills.length; i++) {
				skills[i] = findSkill(pairs[2 * i], (byte) pairs[2 * i + 1]);
			}
			rent.addElement(skills);
			rent.addElement(readInts(in));
			rent.addElement(Integer.valueOf(in.readInt()));
			rent.addElement(Integer.valueOf(in.readByte()));
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * Talking to NPCs (kind 129): status, then the NPCs' mission lists (NPC.readNpcs, mask 2),
	 * copied to the map's NPCs of those ids, which are added to npcs.
	 */
	public static int parseNpcTalk(byte packet[], Vector npcs) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			NPC read[] = NPC.readNpcs(in, (byte) 2);
			for (int i = 0; i < read.length; i++) {
				NPC npc = read[i] == null || currentMap == null ? null : currentMap.findNpcById(read[i].modelId);
				if (npc != null) {
					npc.copyMissionsFrom(read[i]);
					npcs.addElement(npc);
				}
			}
			return status;
		} catch (Exception e) {
			return malformed();
		}
	}

	// ------------------------------------------------------------------ battle packets

	public static int battleId = -1;
	public static String battleInfo = null;
	public static int battleMode = 0;
	public static int battleBackground = 0;
	public static boolean inBattle = false;
	public static boolean battleOver = false;
	public static boolean battleFinished = false;
	public static int battleTurn = 0;
	public static int lastMonsterId = -1;
	public static boolean observing = false;
	public static boolean rewardPending = false;
	public static int winStreak = 0;

	/**
	 * Battles (kinds 32 and 35): status, u16 count, per battle i32 battle id, i64 seed, u8 type,
	 * i32 damage scale, u8 mode, i16 background, u8 observing, u8 count of (u8 slot, player).
	 */
	public static int parseBattleList(byte packet[], Vector battles) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			int count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				int id = in.readInt();
				long seed = in.readLong();
				byte type = in.readByte();
				int scale = in.readInt();
				int mode = in.readUnsignedByte();
				int background = in.readShort();
				boolean watch = in.readByte() != 0;
				Player players[] = new Player[20];
				int n = in.readUnsignedByte();
				for (int k = 0; k < n; k++) {
					int slot = in.readUnsignedByte();
					Player player = readPlayer(in);
					if (slot < players.length) {
						if (localPlayer != null && player != null && player.modelId == localPlayer.modelId) {
							localPlayer.copyFrom(player);
							player = localPlayer;
						}
						if (player != null) {
							player.battlePosition = (byte) slot;
						}
						players[slot] = player;
					}
				}
				if (i == 0) {
					battleId = id;
					battleMode = mode;
					battleBackground = background;
					observing = watch;
					battleFinished = false;
					battleOver = false;
					inBattle = true;
				}
				battles.addElement(new Battle(seed, players, scale, type));
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * A round (kinds 30 and 36): status, i32 turn, ints of the controls played, four per control
	 * (type, owner, target, skill or bag slot), u8 finished. The controls go to the current battle's plan.
	 */
	public static int parseBattleRound(byte packet[]) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			battleTurn = in.readInt();
			int values[] = readInts(in);
			battleFinished = in.readByte() != 0;
			Control controls[] = new Control[values.length / 4];
			for (int i = 0; i < controls.length; i++) {
				Control control = new Control();
				control.type = (byte) values[4 * i];
				control.owner = (byte) values[4 * i + 1];
				control.target = (byte) values[4 * i + 2];
				control.attr = (byte) values[4 * i + 3];
				controls[i] = control;
			}
			Battle battle = MainView.currentBattle;
			if (battle != null && controls.length > 0) {
				battle.savePlan(controls);
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * Battle result (kind 33): status, UTF text for the caller, u8 won, u8 a reward waits
	 * (the rewards come with the next state update).
	 */
	public static int parseBattleEnd(byte packet[], StringBuffer buffer) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			battleFinished = true;
			if (status < 0) {
				buffer.append(Common.lastError);
				return status;
			}
			buffer.append(in.readUTF());
			boolean won = in.readByte() != 0;
			winStreak = won ? winStreak + 1 : 0;
			rewardPending = in.readByte() != 0;
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/** Texts answering a guess or a battle report (kinds 79, 80): status, UTF text. */
	static int readText(byte packet[], StringBuffer buffer) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				buffer.append(Common.lastError);
				return status;
			}
			buffer.append(in.readUTF());
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	public static int parseGuessResult(byte packet[], StringBuffer buffer) {
		return readText(packet, buffer);
	}

	public static int parseBattleReport(byte packet[], StringBuffer buffer) {
		return readText(packet, buffer);
	}

	public static int parseMailSend(byte packet[], StringBuffer buffer) {
		return readText(packet, buffer);
	}

	public static int parseMailDelete(byte packet[], StringBuffer buffer) {
		return readText(packet, buffer);
	}

	public static int parseGiftCode(byte packet[], StringBuffer buffer) {
		return readText(packet, buffer);
	}

	public static int parseNotice(byte packet[], StringBuffer buffer) {
		return readText(packet, buffer);
	}

	public static int parsePetCall(byte packet[], StringBuffer buffer) {
		return readText(packet, buffer);
	}

	public static int parsePetCallResult(byte packet[], StringBuffer buffer) {
		return readText(packet, buffer);
	}

	/** Item use (kind 92): status, UTF text; status 2 means the bag changed. */
	public static int parseUseItem(byte packet[], StringBuffer buffer) {
		return readText(packet, buffer);
	}

	/** Another player (kind 43): status, the player, its bag, u8 count of pets (players). */
	public static Player otherPlayer = null;
	public static Skill skills[] = null;

	public static int parseOtherPlayer(byte packet[], StringBuffer buffer) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				buffer.append(Common.lastError);
				return status;
			}
			Player player = readPlayer(in);
			if (player == null) {
				buffer.append(Common.getErrorText(-3));
				return -3;
			}
			player.bag = readBag(in, player);
			Skill list[] = new Skill[player.skillIds == null ? 0 : player.skillIds.length];
			for (int i = 0; i < list.length; i++) {
				list[i] = findSkill(player.skillIds[i], player.skillLevels[i]);
			}
			otherPlayer = player;
			skills = list;
			return status;
		} catch (IOException e) {
			buffer.append(Common.getErrorText(-3));
			return malformed();
		}
	}

	/** The players of the team around the player. */
	public static Vector nearbyPlayers = new Vector();

	/** A nearby player looked at (kind 41): status, the player and its bag. */
	public static int parseNearbyPlayer(byte packet[]) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			Player player = readPlayer(in);
			if (player == null) {
				return malformed();
			}
			player.bag = readBag(in, player);
			viewedPlayer = player;
			// the map's model of the player (whose state the info's actions read, Watch battle) takes the state it has now
			Model known = getModel(player.modelId);
			if (known != null && known != localPlayer) {
				known.state = player.state;
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	public static void addNearbyPlayer(Player player) {
		if (player != null && !nearbyPlayers.contains(player)) {
			nearbyPlayers.addElement(player);
		}
	}

	public static void removeNearbyPlayer(Player player) {
		nearbyPlayers.removeElement(player);
	}

	// ------------------------------------------------------------------ lists

	/** Rows of texts: status, u16 count of rows, each a text list (readTexts). */
	static int readRows(byte packet[], Vector rows) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			int count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				rows.addElement(readTexts(in));
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/** Items: status, then the items (readItems). */
	static int readItemList(byte packet[], Vector items) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			Vector list = readItems(in);
			for (int i = 0; i < list.size(); i++) {
				items.addElement(list.elementAt(i));
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/** Item details (kind 81). */
	public static int parseItems(byte packet[], Vector items) {
		return readItemList(packet, items);
	}

	/** A bag's items (kind 42): status is the bag index. */
	public static int parseChildBag(byte packet[], Vector items) {
		return readItemList(packet, items);
	}

	/**
	 * Achievements and titles (kind 107): status is the list type, u16 count, then per row an
	 * Achievement, whole (type 1, the achievements) or brief (type 2, the titles).
	 */
	public static int parsePetBag(byte packet[], Vector items) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			int count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				Achievement achievement = new Achievement();
				if (status == 1) {
					achievement.readFrom(in);
				} else {
					achievement.readBrief(in);
				}
				items.addElement(achievement);
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * Market lists (kind 93): status is the list type; each item is an order, its quantity the
	 * count offered and activeA to activeC the prices, extraL the order id.
	 */
	public static int parseMarketList(Vector items, byte packet[]) {
		int status = readItemList(packet, items);
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.elementAt(i);
			item.activate(item.activeA, item.activeB, item.activeC, item.quantity);
		}
		return status;
	}

	/** Market action result (kind 94): status is the action done (1 to 4). */
	public static int parseMarketResult(byte packet[]) {
		try {
			return readStatus(open(packet));
		} catch (IOException e) {
			return malformed();
		}
	}

	public static Vector buyOrders = new Vector();

	/**
	 * Buy orders (kind 95): status is the list type, u16 count, per order i32 id, UTF buyer,
	 * UTF item, i32 price, i32 second price, i32 third price, i16 level, i16 remaining.
	 */
	public static int parseBuyOrders(byte packet[], Vector orders) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			int count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				BuyOrder order = new BuyOrder();
				order.orderId = in.readInt();
				order.buyerName = in.readUTF();
				order.itemName = in.readUTF();
				order.unitPrice = in.readInt();
				order.unitPriceSecondary = in.readInt();
				order.unitPriceTertiary = in.readInt();
				order.requiredLevel = in.readShort();
				order.remaining = in.readShort();
				orders.addElement(order);
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * A country's members (kind 85, the member list): status, u16 count of Model.read records
	 * (flags 3).
	 */
	public static int parseExchangeList(byte packet[], Vector rows) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			for (int i = in.readUnsignedShort(); i > 0; i--) {
				rows.addElement(Model.read(in, (byte) 3));
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * The daily missions (kind 103) as DailyMissionView takes them: a row of texts each (id, parent
	 * id, name, progress, target, reward state, reward experience, reward item name and count); 0
	 * when they came.
	 */
	public static int parseCallExchangeList(byte packet[], Vector missions) {
		Vector rows = new Vector();
		int status = readRows(packet, rows);
		for (int i = 0; i < rows.size(); i++) {
			String row[] = (String[]) rows.elementAt(i);
			DailyMission mission = new DailyMission();
			mission.id = Common.parseInt(row[0], 0);
			mission.parentId = Common.parseInt(row[1], 0);
			mission.name = row[2];
			mission.progress = Common.parseInt(row[3], 0);
			mission.targetCount = Common.parseInt(row[4], 0);
			mission.rewardState = Common.parseInt(row[5], 0);
			mission.rewardExp = Common.parseInt(row[6], 0);
			mission.rewardItem = new Item();
			mission.rewardItem.name = row[7];
			mission.rewardItemCount = Common.parseInt(row[8], 0);
			missions.addElement(mission);
		}
		return status;
	}

	/** Rank list (kind 87): rows of texts, the first row the column titles. */
	public static int parseRankList(byte packet[], Vector rows) {
		return readRows(packet, rows);
	}

	/** Building list (kind 52): rows (id, name). */
	public static int parseBuildingList(byte packet[], Vector rows) {
		return readRows(packet, rows);
	}

	/**
	 * Mails (kind 20 outside mail mode): rows of texts (id, sender, title, text, read 1/0, money1,
	 * money3, item name or "", item count, time in seconds, sender id), each added as a Mail.
	 */
	public static int parseMakePair(byte packet[], Vector mails) {
		Vector rows = new Vector();
		int status = readRows(packet, rows);
		for (int i = 0; i < rows.size(); i++) {
			String row[] = (String[]) rows.elementAt(i);
			Mail mail = new Mail();
			mail.id = Common.parseInt(row[0], 0);
			mail.senderName = row[1];
			mail.title = row[2];
			mail.content = row[3];
			mail.status = Common.parseInt(row[4], 0);
			mail.money1 = Common.parseInt(row[5], 0);
			mail.money3 = Common.parseInt(row[6], 0);
			if (row[7].length() > 0) {
				mail.item = new Item();
				mail.item.name = row[7];
				mail.itemCount = Common.parseInt(row[8], 0);
			}
			mail.time = Long.parseLong(row[9]) * 1000L;
			mail.senderId = Common.parseInt(row[10], 0);
			mails.addElement(mail);
		}
		return status;
	}

	/** Country war list (kind 25): status, u16 count of WorldWar.read records (MainView.showWarList). */
	public static int parseWarList(byte packet[], Vector rows) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			for (int i = in.readUnsignedShort(); i > 0; i--) {
				rows.addElement(WorldWar.read(in));
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * Player lists (kind 40: friends, friend applicants, ...): status, u16 count of players, each
	 * the record of Model.read with flags 2 (id and character info), added as a Model.
	 */
	public static int parseInviteList(byte packet[], Vector models) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			int count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				Model model = Model.read(in, (byte) 2);
				if (model != null) {
					// After each player: u8 online (Model.isFlagged), u8 friend type (the friend menu's extra row).
					model.extraFlags = in.readByte();
					model.friendType = in.readByte();
					models.addElement(model);
				}
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * A farm (kind 105, buildPosQuery): status is the query type; type 1 one Farm (i32 owner id,
	 * UTF owner name, u8 guard level, i32 guard seconds left, u8 count of buildings), types 2 and 3
	 * u8 count of buildings; a building is u8 slot, u8 state, i32 seconds until its produce is
	 * ready, then what FarmBuilding.readFrom reads.
	 */
	public static int parseFarm(byte packet[], Vector rows) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			Farm farm = new Farm();
			if (status == 1) {
				farm.ownerId = in.readInt();
				farm.ownerName = in.readUTF();
				farm.guardLevel = in.readByte();
				farm.guardExpireTime = System.currentTimeMillis() + in.readInt() * 1000L;
				rows.addElement(farm);
			}
			int count = in.readUnsignedByte();
			for (int i = 0; i < count; i++) {
				FarmBuilding building = new FarmBuilding();
				building.id = in.readByte();
				building.state = in.readByte();
				building.finishTime = System.currentTimeMillis() + in.readInt() * 1000L;
				building.readFrom(in);
				if (status == 1) {
					farm.buildings[building.id] = building;
				} else {
					rows.addElement(building);
				}
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * Arena answers (kind 118): status 0 a list of the arena (u8 1 when the player takes part,
	 * u8 the list's mode: 2 challenge, 3 records, 4 ranking, 5 setting; the player's own record
	 * when taking part; u16 count and the rows, each an ArenaPlayer), 1 joined (the arena opens
	 * again), 9 a player shown (as kind 41 reads it), 28 a fight.
	 */
	public static int parseSocialResult(byte packet[], Vector rows) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status == 9) {
				return parseNearbyPlayer(packet);
			}
			if (status != 0) {
				return status;
			}
			MainView.bossFight = in.readBoolean();
			MainView.battleResult = in.readByte();
			if (MainView.bossFight) {
				MainView.arenaPlayers.clear();
				MainView.arenaPlayers.addElement(readArenaPlayer(in));
			}
			int count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				rows.addElement(readArenaPlayer(in));
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * One arena record: i32 id, UTF name, UTF the other side's name (records), i16 level, u8 job,
	 * i32 rank, i32 the id a row asks for (a=9), u8 a record's result (1 won, 2 lost), i64 its time;
	 * the player's own: u8 challenges left, u8 challenges a day, i64 the cooldown left (ms),
	 * i32 challenges bought, i32 the gold a minute of cooldown costs.
	 */
	static ArenaPlayer readArenaPlayer(DataInputStream in) throws IOException {
		ArenaPlayer player = new ArenaPlayer();
		player.modelId = in.readInt();
		player.playerName = player.name = in.readUTF();
		player.guildName2 = in.readUTF();
		player.level = in.readShort();
		player.gender = in.readByte();
		player.hp = in.readInt();
		player.rank2 = in.readInt();
		player.serverId = in.readByte();
		player.createTime = in.readLong();
		player.vipLevel = in.readByte();
		player.guildRank = in.readByte();
		player.lastFightTime = in.readLong();
		player.addTimes = in.readInt();
		player.cleanCost = in.readInt();
		return player;
	}

	/** Promotion (kind 38): status (1 my code, 3 opened), UTF code, rows. */
	public static int parsePromotion(byte packet[], Vector rows) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			game.android.view.PromotionView.message = in.readUTF();
			int count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				rows.addElement(readTexts(in));
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * War review (kind 27): status is the review type; type 1 lists countries (i32 index, UTF
	 * name, u8 state), types 2 and 3 rows of three texts.
	 */
	public static int parseWarReview(byte packet[], Vector rows) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			int count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				if (status == 1) {
					Country country = new Country();
					country.countryIndex = in.readInt();
					country.name = in.readUTF();
					country.stateFlag = in.readByte();
					rows.addElement(country);
				} else {
					rows.addElement(readTexts(in));
				}
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	public static Vector worldWars = null;
	public static int resultIndex = -1;

	/** World war (kind 26): status, u16 count of WorldWar.read records, i32 war of the player. */
	public static int parseWorldWar(byte packet[]) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			int count = in.readUnsignedShort();
			Vector wars = new Vector();
			for (int i = 0; i < count; i++) {
				wars.addElement(WorldWar.read(in));
			}
			resultIndex = in.readInt();
			worldWars = wars;
			return count;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * Activities (kind 91): status 0 is the list, anything else one activity's detail in entry
	 * 0. Each: i16 id, UTF name, UTF subtitle, UTF description, UTF url, u8 repeat, u8 start hour,
	 * u8 start minute, u8 end hour, u8 end minute, i32 start time, then its award items.
	 */
	public static Vector activityList = null;
	public static int activityIndex = 0;

	public static int parseActivities(byte packet[], Vector list) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			int count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				ActivityData data = new ActivityData();
				data.activityId = in.readShort();
				data.name = in.readUTF();
				data.subtitle = in.readUTF();
				data.description = in.readUTF();
				data.url = in.readUTF();
				data.repeatType = in.readByte();
				data.startHour = in.readByte();
				data.startMinute = in.readByte();
				data.endHour = in.readByte();
				data.endMinute = in.readByte();
				data.startTime = in.readInt();
				data.items = readItems(in);
				data.minLevel = in.readByte();
				data.controlType = in.readByte();
				data.controlParam = in.readShort();
				data.mapId = in.readInt();
				data.listType = in.readByte();
				if (status != 0) {
					data.icon = in.readUTF();
					data.rewardInfo = in.readUTF();
					data.beginTime = in.readInt();
					data.countdown = in.readInt();
					data.endTime = in.readInt();
				}
				list.addElement(data);
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/** Alchemy box (kind 77): status, then the items now in the box. */
	public static Vector composeInfos = new Vector();

	public static int parseAlchemyBox(byte packet[]) {
		Vector items = new Vector();
		int status = readItemList(packet, items);
		if (status >= 0) {
			PlayerBag bag = getPlayerBag();
			for (int i = 0; bag != null && i < items.size(); i++) {
				Item item = (Item) items.elementAt(i);
				if (item.equipSlot >= 0 && item.equipSlot < bag.slots.length) {
					bag.slots[item.equipSlot] = item;
				}
			}
		}
		return status;
	}

	/**
	 * Compose and smith formulas (kinds 76 and 108): status, u16 count of records, each the
	 * product item (readItem) and its ComposeInfo materials and costs.
	 */
	public static int parseFormulaList(byte packet[]) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			int count = in.readUnsignedShort();
			Vector list = new Vector();
			for (int i = 0; i < count; i++) {
				ComposeInfo info = new ComposeInfo();
				info.copyFrom(readItem(in));
				info.readFrom(in);
				list.addElement(info);
			}
			composeInfos = list;
			return count;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * Almanac list (kind 53): status, u16 count of (i32 model id, UTF name, u8 level, i32 the id
	 * a challenge asks for (0: none), u8 what is known (bit 0: all), u8 rank 0..3), then u8 the
	 * challenges made today and u8 those allowed a day.
	 */
	public static int parseAlmanac(byte packet[]) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			int count = in.readUnsignedShort();
			Vector<MonsterAlmanac> list = new Vector<MonsterAlmanac>();
			for (int i = 0; i < count; i++) {
				MonsterAlmanac almanac = new MonsterAlmanac();
				almanac.modelId = in.readInt();
				((Model) almanac).name = in.readUTF();
				almanac.kind = in.readByte();
				almanac.setHitPoints(in.readInt());
				almanac.setBehavior(in.readByte());
				almanac.setSpawnRate(in.readByte());
				// The entry's rows and details show it as a monster model of that name and level.
				Player model = new Player();
				model.modelId = almanac.modelId;
				model.name = ((Model) almanac).name;
				model.kind = almanac.kind;
				almanac.setModel(model);
				almanac.setMonsterId((short) almanac.modelId);
				almanac.setDescription(model.name);
				list.addElement(almanac);
			}
			// The day's challenges made and allowed, the almanac's counter (no challenge at the limit).
			game.android.view.MonsterAlmanacView.currentPage = in.readUnsignedByte();
			game.android.view.MonsterAlmanacView.pageCount = in.readUnsignedByte();
			game.android.view.MonsterAlmanacView.pendingAlmanacs = list;
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/** One almanac entry (kind 53 in detail mode): status, i32 model id, UTF name, u8 level. */
	public static int parseAlmanacDetail(byte packet[]) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			MonsterAlmanac almanac = new MonsterAlmanac();
			almanac.modelId = in.readInt();
			((Model) almanac).name = in.readUTF();
			almanac.kind = in.readByte();
			// The challenge's control names the monster by this id (MainViewHandler 53).
			almanac.setMonsterId((short) almanac.modelId);
			game.android.view.MonsterAlmanacView.selectedAlmanac = almanac;
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/** Auto match (kind 122): status, i32 seconds to wait (waitCount). */
	public static int waitCount = 0;

	public static int parseAutoMatch(byte packet[]) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status >= 0) {
				waitCount = in.readInt();
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * The countries (kind 84, shown by the social screen's home page): status, i32 tip state into
	 * counts[0], i32 total into counts[1], then a text row per country (id, name, level, members),
	 * each read into a Country.
	 */
	public static int parseBattleRemind(byte packet[], Vector rows, int counts[]) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			counts[0] = in.readInt();
			counts[1] = in.readInt();
			int count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				String row[] = readTexts(in);
				Country country = new Country();
				country.countryIndex = Common.parseInt(row[0], 0);
				country.name = row[1];
				country.diplomacy = (byte) Common.parseInt(row[2], 0);
				country.garrison = Common.parseInt(row[3], 0);
				rows.addElement(country);
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * A home building (kind 51): status, u8 id, u8 level, i32 money 1, 2, 3, i32 minutes,
	 * UTF item, i32 item id, i32 count, i32 kind, i32 buff interval, i32 remaining.
	 */
	public static int parseBuilding(byte packet[], Vector list) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			HomeBuilding building = new HomeBuilding();
			building.buildingId = in.readByte();
			building.level = in.readByte();
			building.money1 = in.readInt();
			building.money2 = in.readInt();
			building.money3 = in.readInt();
			building.minutes = in.readInt();
			building.itemName = in.readUTF();
			building.itemId = in.readInt();
			building.itemCount = in.readInt();
			building.kind = in.readInt();
			building.buffInterval = in.readInt();
			building.remainTime = in.readInt();
			list.addElement(building);
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/** Charge, payment (kinds 111, 116): status only. */
	public static int parseChargeResult(byte packet[]) {
		try {
			return readStatus(open(packet));
		} catch (IOException e) {
			return malformed();
		}
	}

	public static int parsePayment(byte packet[]) {
		try {
			return readStatus(open(packet));
		} catch (IOException e) {
			return malformed();
		}
	}

	/** Sub password (kind 28): status is the result, the text goes to Common.lastError. */
	public static int parseSubPassword(byte packet[]) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status >= 0) {
				Common.lastError = in.readUTF();
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/** Feature switch (kind 124): u8 flag, then the channels it is off for (texts). */
	public static String blockedChannels[] = null;

	public static int parseFeatureFlag(byte packet[]) {
		try {
			DataInputStream in = open(packet);
			int flag = in.readByte();
			blockedChannels = readTexts(in);
			return flag;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * Guess board (kind 58): entry 0 the status as Integer; on error entry 1 the text; otherwise
	 * entry 1 the flags (u8 count of u8) as boolean[] and entry 2 the names (texts).
	 */
	public static int parseChessboard(byte packet[], Vector out) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			out.addElement(Integer.valueOf(status));
			if (status < 0) {
				out.addElement(Common.lastError);
				return status;
			}
			boolean flags[] = new boolean[in.readUnsignedByte()];
			for (int i = 0; i < flags.length; i++) {
				flags[i] = in.readByte() != 0;
			}
			out.addElement(flags);
			out.addElement(readTexts(in));
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * A country (kind 83): status, i32 index, UTF name, u8 state, i32 cities, i32 tax,
	 * i32 treasury, i32 food stock, i32 gold stock, UTF leader, UTF king, UTF slogan, UTF description,
	 * i16 war level, i32 war status, i32 war time left, u8 declare state, u8 accept state,
	 * i32 war money and food cost, i32 three moneys to move there, u8 count of building slots
	 * (u8 slot, i32 building, i16 level, i32 time left), then its five notices (UTF each).
	 */
	public static Country country = null;

	public static int parseCountry(byte packet[], Country target) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			target.countryIndex = in.readInt();
			target.name = in.readUTF();
			target.stateFlag = in.readByte();
			target.cityCount = in.readInt();
			target.tax = in.readInt();
			in.readInt();
			target.foodStock = in.readInt();
			target.goldStock = in.readInt();
			target.leaderName = in.readUTF();
			target.kingName = in.readUTF();
			target.slogan = in.readUTF();
			target.description = in.readUTF();
			target.warLevel = in.readShort();
			target.warStatus = in.readInt();
			target.warTimeLeft = in.readInt();
			target.declareState = in.readByte();
			target.acceptState = in.readByte();
			target.warMoneyCost = in.readInt();
			target.warFoodCost = in.readInt();
			target.requiredMoney1 = in.readInt();
			target.requiredMoney2 = in.readInt();
			target.requiredMoney3 = in.readInt();
			// the overview shows and edits the tax rate as alliance and the fees to enter as ranking, prestige and treasury
			target.alliance = (byte) target.tax;
			target.ranking = target.requiredMoney1;
			target.prestige = target.requiredMoney2;
			target.treasury = target.requiredMoney3;
			int slots = in.readUnsignedByte();
			target.buildings = new Vector();
			for (int i = 0; i < slots; i++) {
				target.buildings.addElement(new int[] {in.readByte(), in.readInt(), in.readShort(), in.readInt()});
			}
			for (int i = 0; i < target.slotTexts.length; i++) {
				target.slotTexts[i] = in.readUTF();
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/** Farm store (kind 49): entry 0 the status, entry 1 the capacity, entry 2 the goods. */
	public static int parseFarmStore(byte packet[], Vector out) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			out.addElement(Integer.valueOf(status));
			out.addElement(Integer.valueOf(in.readInt()));
			out.addElement(readItems(in));
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * Help (kind 96): status is the help type (0 index, 1 one page, 2 detail); u16 count of
	 * (i32 id, UTF title, UTF text, UTF detail, u8 type, u8 category, u8 flag, i32 min level).
	 */
	public static int parseHelp(byte packet[], Vector list) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			int count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				GameHelp help = new GameHelp();
				help.helpId = in.readInt();
				help.title = in.readUTF();
				help.text = in.readUTF();
				help.detail = in.readUTF();
				help.type = in.readByte();
				help.category = in.readByte();
				help.flag = in.readByte();
				help.minLevel = in.readInt();
				help.linkUrl = in.readUTF();
				help.linkLabel = in.readUTF();
				help.actionId = in.readInt();
				help.actionLabel = in.readUTF();
				list.addElement(help);
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/** Homes (kind 50, list type 0): u16 count of (UTF owner, UTF title, i32 level, i16 type). */
	public static int parseHomes(byte packet[], Vector list) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			int count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				PlayerHome home = new PlayerHome();
				home.ownerName = in.readUTF();
				home.ownerTitle = in.readUTF();
				home.homeLevel = in.readInt();
				home.homeType = in.readShort();
				home.homeId = in.readInt();
				list.addElement(home);
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/** Home visits (kind 50, list type 1): i32 visits, i32 minutes, added as Integers. */
	public static int parseHomeVisits(byte packet[], Vector list) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			list.addElement(Integer.valueOf(in.readInt()));
			list.addElement(Integer.valueOf(in.readInt()));
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * Weddings (kind 50, list types 2 and 3): u16 count of (UTF husband, UTF wife, i32 year,
	 * i32 date, i32 sex, UTF ceremony, u8 status).
	 */
	public static int parseWeddings(byte packet[], Vector list) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			int count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				PlayerWedding wedding = new PlayerWedding();
				wedding.husbandName = in.readUTF();
				wedding.wifeName = in.readUTF();
				wedding.year = in.readInt();
				wedding.date = in.readInt();
				wedding.sex = in.readInt();
				wedding.ceremonyName = in.readUTF();
				wedding.status = in.readByte();
				wedding.targetId = in.readInt();
				wedding.weddingType = in.readByte();
				wedding.time = in.readUTF();
				list.addElement(wedding);
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/** Mail home (kind 20, mail mode 100): u16 count of (UTF sender, i32 unread, i32 id). */
	public static int mailMode = 0;
	public static boolean waiting = false;

	public static int parseMailHome(byte packet[], Vector list) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			mailMode = 0;
			if (status < 0) {
				return status;
			}
			int count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				MailModel model = new MailModel();
				model.sender = in.readUTF();
				model.count = in.readInt();
				model.id = in.readInt();
				list.addElement(model);
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * Matches (kind 47): u16 count of (i32 id, UTF time, u8 result, i32 win score, i32 lose score,
	 * i32 category, i32 group, i32 round).
	 */
	public static int parseMatches(byte packet[], Vector list) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			int count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				Match match = new Match();
				match.id = in.readInt();
				match.time = in.readUTF();
				match.result = in.readByte();
				match.winScore = in.readInt();
				match.loseScore = in.readInt();
				match.category = in.readInt();
				match.group = in.readInt();
				match.round = in.readInt();
				list.addElement(match);
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * Match reports (kind 48): i32 the match id, then the reports as MatchReportListView takes
	 * them: ids (numbers), one side's names (texts), results (numbers), the other side's names
	 * (texts).
	 */
	public static int parseMatchReports(byte packet[], Vector rows) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			rows.addElement(Integer.valueOf(in.readInt()));
			rows.addElement(readInts(in));
			rows.addElement(readTexts(in));
			rows.addElement(readInts(in));
			rows.addElement(readTexts(in));
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/** Confirms a pet mix action (answer 44). */
	public static String buildActionQuery(int action) {
		return query(44, "a", action);
	}

	/**
	 * Pet mix (kind 44): status, 12 i32 of the pet chosen (MixPetView.updatePetInfo: 1 for the
	 * main side, six stats, three enhance levels, the fusion rate, the talent), as one int[].
	 */
	public static int parseMixPet(byte packet[], Vector items) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			int[] info = new int[12];
			for (int i = 0; i < info.length; i++) {
				info[i] = in.readInt();
			}
			items.addElement(info);
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/** Order status (kind 127): i16 status, UTF order id, i32 item id. */
	public static com.ddle.pay.OrderStatus parseOrderStatus(byte packet[]) {
		com.ddle.pay.OrderStatus order = new com.ddle.pay.OrderStatus();
		try {
			DataInputStream in = open(packet);
			order.status = readStatus(in);
			if (order.status >= 0) {
				order.orderId = in.readUTF();
				order.itemId = in.readInt();
			}
		} catch (IOException e) {
			order.status = malformed();
		}
		return order;
	}

	/**
	 * Top lists (kind 73): u16 count of players (UTF name, i32 player id (kept in level, which a tap on the row sends), i32 score, UTF title,
	 * i32 guild, UTF guild name, i32 rank, u8 class), then u16 count of monsters (i32 rank,
	 * UTF killer).
	 */
	public static int parseTopList(byte packet[], Vector players, Vector monsters) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			int count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				PlayerOnTopList entry = new PlayerOnTopList();
				entry.playerName = in.readUTF();
				entry.level = in.readInt();
				entry.score = in.readInt();
				entry.title = in.readUTF();
				entry.guildId = in.readInt();
				entry.guildName = in.readUTF();
				entry.rank = in.readInt();
				entry.classType = in.readByte();
				players.addElement(entry);
			}
			count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				MonsterOnTopList entry = new MonsterOnTopList();
				entry.rank3 = in.readInt();
				entry.playerName = in.readUTF();
				monsters.addElement(entry);
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	public static Vector worldMapNodes = null;
	public static Vector worldMapCountries = null;

	/** World war map (kind 56): u16 count of nodes (WorldMapData), then rows of countries. */
	public static int parseWorldMap(byte packet[]) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status < 0) {
				return status;
			}
			int count = in.readUnsignedShort();
			Vector nodes = new Vector();
			for (int i = 0; i < count; i++) {
				WorldMapData node = new WorldMapData();
				node.readFrom(in);
				nodes.addElement(node);
			}
			Vector countries = new Vector();
			count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				countries.addElement(readTexts(in));
			}
			worldMapNodes = nodes;
			worldMapCountries = countries;
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	/**
	 * World map of a level (kind 90): status is the level (above 10 only refreshes); entry 0 the
	 * nodes (WorldMapData, each followed by its UTF label, the text its enter dialog shows), entry 1 the grid (u8 rows, u8 cols of i16), then optionally the node
	 * flags and country flags (u16 length of bytes each).
	 */
	public static int parseWorldMapData(byte packet[], Vector out) {
		try {
			DataInputStream in = open(packet);
			int status = readStatus(in);
			if (status <= 0 || status > 10) {
				return status;
			}
			int count = in.readUnsignedShort();
			Vector nodes = new Vector();
			for (int i = 0; i < count; i++) {
				WorldMapData node = new WorldMapData();
				node.readFrom(in);
				node.label = in.readUTF();
				nodes.addElement(node);
			}
			out.addElement(nodes);
			int rows = in.readUnsignedByte();
			int cols = in.readUnsignedByte();
			short grid[][] = new short[rows][cols];
			for (int r = 0; r < rows; r++) {
				for (int c = 0; c < cols; c++) {
					grid[r][c] = in.readShort();
				}
			}
			out.addElement(grid);
			if (in.available() > 0) {
				byte nodeFlags[] = new byte[in.readUnsignedShort()];
				in.readFully(nodeFlags);
				byte countryFlags[] = new byte[in.readUnsignedShort()];
				in.readFully(countryFlags);
				out.addElement(nodeFlags);
				out.addElement(countryFlags);
			}
			return status;
		} catch (IOException e) {
			return malformed();
		}
	}

	// ------------------------------------------------------------------ versions and settings

	/** Protocol levels the server may speak; serverVersion is the one it announced at login. */
	public static final int minServerVersion = 1;
	public static final int minVersion = 2;
	public static final int protocolLevel9 = 9;
	public static final int m_ServerVersion_SpringFestival = 10;
	public static final int m_ServerVersion_CountryCampaign = 11;
	public static final int m_ServerVersion_Challenge = 12;
	public static final int m_ServerVersion_ResourceProtect = 13;
	public static final int m_ServerVersion_GuildCampaign = 14;
	public static final int m_ServerVersion_DIY = 15;
	public static int serverVersion = minServerVersion;
	/** This client's version and the client versions that bring a feature along. */
	public static int clientVersion = 16;
	public static int socketUrlHttp = 14;
	public static int swapBlueMagatamaMinClient = 15;
	public static int rebirthMinClient = 16;
	public static int clientType = 1;

	/** Game settings the server sends with the login (key/value texts, see applyConfig). */
	public static String autoBind = "false";
	public static String autoEquip = "false";
	public static String dailyReward = "false";
	public static String noticeFlag = "";
	public static String noticeMode = "false";
	public static String dailyMission = "20";
	public static String dailyMissionRefreshCostType = "m1";
	public static int dailyMissionRefreshCostAmount = 0;
	public static int dailyMissionRefreshMaxTime = 0;
	public static int dailyMissionRefreshTime = 0;
	public static String chargeCost[] = new String[0];
	public static String pylonLockCost[] = {"m1", "0"};
	public static int pylonRemouldCostA[] = {0, 0};
	public static int pylonRemouldCostB[] = {0, 0};
	public static int pylonRemouldCostC[] = {0, 0};
	public static int pylonActivatedItemTypes[] = new int[0];
	public static int pylonMax = 1;
	public static int maxPylonPoints = 1;
	public static int honorLimit = 50000;
	public static String attributeBonusList = null;
	public static String autoAddConfig = null;
	public static int arenaApplyArenaLevel = 20;
	public static int countryOpenLevel = 30;
	public static int producePointBase = 1;
	public static int deductionPercent = 0;
	public static int outputPercent = 100;
	public static int reviveCost = 0;
	public static int reviveMoney = 0;
	public static int countryMoney1 = 0;
	public static int countryMoney2 = 0;
	public static int minWarMoney1 = 0;
	public static int minWarMoney2 = 0;
	public static String infoText1 = "";
	public static String infoText2 = "";
	public static String infoText3 = "";
	public static String mailNote = "";
	public static int dataVersion = 0;
	public static int dataVersion2 = -1;

	static int[] splitInts(String value) {
		String parts[] = Common.splitString(value, ",");
		int values[] = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Common.parseInt(parts[i].trim(), 0);
		}
		return values;
	}

	/** One game setting by name; unknown names are ignored. */
	public static void applyConfig(String key, String value) {
		int number = Common.parseInt(value, 0);
		if ("autoBind".equals(key)) {
			autoBind = value;
		} else if ("autoEquip".equals(key)) {
			autoEquip = value;
		} else if ("dailyReward".equals(key)) {
			dailyReward = value;
		} else if ("noticeFlag".equals(key)) {
			noticeFlag = value;
		} else if ("noticeMode".equals(key)) {
			noticeMode = value;
		} else if ("dailyMission".equals(key)) {
			dailyMission = value;
		} else if ("dailyMissionRefreshCostType".equals(key)) {
			dailyMissionRefreshCostType = value;
		} else if ("dailyMissionRefreshCostAmount".equals(key)) {
			dailyMissionRefreshCostAmount = number;
		} else if ("dailyMissionRefreshMaxTime".equals(key)) {
			dailyMissionRefreshMaxTime = number;
		} else if ("dailyMissionRefreshTime".equals(key)) {
			dailyMissionRefreshTime = number;
		} else if ("chargeCost".equals(key)) {
			chargeCost = Common.splitString(value, ",");
		} else if ("pylonLockCost".equals(key)) {
			pylonLockCost = Common.splitString(value, ",");
		} else if ("farmGuardPrice".equals(key)) {
			Farm.guardPrices = splitInts(value);
		} else if ("pylonRemouldCostA".equals(key)) {
			pylonRemouldCostA = splitInts(value);
		} else if ("pylonRemouldCostB".equals(key)) {
			pylonRemouldCostB = splitInts(value);
		} else if ("pylonRemouldCostC".equals(key)) {
			pylonRemouldCostC = splitInts(value);
		} else if ("pylonActivatedItemTypes".equals(key)) {
			pylonActivatedItemTypes = splitInts(value);
		} else if ("pylonMax".equals(key)) {
			pylonMax = number;
		} else if ("maxPylonPoints".equals(key)) {
			maxPylonPoints = number;
		} else if ("honorLimit".equals(key)) {
			honorLimit = number;
		} else if ("attributeBonusList".equals(key)) {
			attributeBonusList = value;
		} else if ("autoAddConfig".equals(key)) {
			autoAddConfig = value;
		} else if ("arenaApplyArenaLevel".equals(key)) {
			arenaApplyArenaLevel = number;
		} else if ("countryOpenLevel".equals(key)) {
			countryOpenLevel = number;
		} else if ("producePointBase".equals(key)) {
			producePointBase = number;
		} else if ("deductionPercent".equals(key)) {
			deductionPercent = number;
		} else if ("outputPercent".equals(key)) {
			outputPercent = number;
		} else if ("reviveCost".equals(key)) {
			reviveCost = number;
		} else if ("reviveMoney".equals(key)) {
			reviveMoney = number;
		} else if ("countryMoney1".equals(key)) {
			countryMoney1 = number;
		} else if ("countryMoney2".equals(key)) {
			countryMoney2 = number;
		} else if ("minWarMoney1".equals(key)) {
			minWarMoney1 = number;
		} else if ("minWarMoney2".equals(key)) {
			minWarMoney2 = number;
		} else if ("infoText1".equals(key)) {
			infoText1 = value;
		} else if ("infoText2".equals(key)) {
			infoText2 = value;
		} else if ("infoText3".equals(key)) {
			infoText3 = value;
		} else if ("mailNote".equals(key)) {
			mailNote = value;
		} else if ("dataVersion2".equals(key)) {
			dataVersion2 = number;
		} else if ("day".equals(key)) {
			day = number;
		} else if ("channelId".equals(key)) {
			channelId = value;
		} else if ("clientType".equals(key)) {
			clientType = number;
		} else if ("closedFlags".equals(key)) {
			functionSwitch.closedFlags = number;
		} else if ("activityIndex".equals(key)) {
			activityIndex = number;
		} else if ("lastPageType".equals(key)) {
			lastPageType = number;
		} else if ("viewType".equals(key)) {
			viewType = number;
		} else if ("viewParam".equals(key)) {
			viewParam = number;
		} else if ("guideParam".equals(key)) {
			guideParam = number;
		} else if ("guideValue".equals(key)) {
			guideValue = number;
		} else if ("posX".equals(key)) {
			posX = number;
		} else if ("posY".equals(key)) {
			posY = number;
		} else if ("weddingType".equals(key)) {
			weddingType = number;
		} else if ("warCountryId".equals(key)) {
			warCountryId = number;
		} else if ("shopCategory".equals(key)) {
			shopCategory = (byte) number;
		} else if ("inBattleFlag".equals(key)) {
			inBattleFlag = number;
		} else if ("battleLog".equals(key)) {
			battleLog = number;
		} else if ("flagByteB".equals(key)) {
			flagByteB = (byte) number;
		} else if ("flagValue".equals(key)) {
			flagValue = (byte) number;
		} else {
			applyFlag(key, "true".equals(value) || number != 0);
		}
	}

	/** A switch of the world state by name (see applyConfig); unknown names are ignored. */
	static void applyFlag(String key, boolean on) {
		if ("debugMode".equals(key)) {
			debugMode = on;
		} else if ("debug".equals(key)) {
			debug = on;
		} else if ("statusPopup".equals(key)) {
			statusPopup = on;
		} else if ("chatToastEnabled".equals(key)) {
			chatToastEnabled = on;
		} else if ("extendedMode".equals(key)) {
			extendedMode = on;
		} else if ("helpMode".equals(key)) {
			helpMode = on;
		} else if ("hasEmpire".equals(key)) {
			hasEmpire = on;
		} else if ("inWar".equals(key)) {
			inWar = on;
		} else if ("isWorldWar".equals(key)) {
			isWorldWar = on;
		} else if ("restricted".equals(key)) {
			restricted = on;
		} else if ("frozen".equals(key)) {
			frozen = on;
		} else if ("noClip".equals(key)) {
			noClip = on;
		} else if ("noClipBlocked".equals(key)) {
			noClipBlocked = on;
		} else if ("cloudMode".equals(key)) {
			cloudMode = on;
		} else if ("fastMode".equals(key)) {
			fastMode = on;
		} else if ("specialMode".equals(key)) {
			specialMode = on;
		} else if ("refreshNeeded".equals(key)) {
			refreshNeeded = on;
		} else if ("refreshPending".equals(key)) {
			refreshPending = on;
		} else if ("showGuildTip".equals(key)) {
			showGuildTip = on;
		} else if ("showPlayerMark".equals(key)) {
			showPlayerMark = on;
		} else if ("rewardReady".equals(key)) {
			rewardReady = on;
		} else if ("confirmed".equals(key)) {
			confirmed = on;
		} else if ("activityPending".equals(key)) {
			activityPending = on;
		} else if ("isPaused".equals(key)) {
			isPaused = on;
		} else if ("pauseLocked".equals(key)) {
			pauseLocked = on;
		} else if ("npcsPending".equals(key)) {
			npcsPending = on;
		}
	}

	// ------------------------------------------------------------------ the player and the screen

	/** The player's own character. */
	public static Player localPlayer = null;
	/** The nearby player whose detail was asked for last. */
	public static Player viewedPlayer = null;
	public static int playerId = 0;
	public static int loginPlayerId = 0;
	public static boolean playerQueried = false;
	/** Battle slots, filled by the battle engine. */
	public static Player players[] = null;
	public static int groupSizes[] = null;
	public static int extraIds[] = new int[0];
	public static int battleRound = 0;
	public static int retryCount = 0;
	public static int battleLog = 0;
	public static boolean statusPopup = false;
	public static boolean debug = false;
	public static boolean debugMode = false;
	public static boolean flagEnabled = false;
	public static byte flagByteB = 0;
	public static byte flagValue = 0;
	public static int autoActionId = -1;
	public static boolean battleDone = false;
	public static boolean battleGuideShown = false;
	public static boolean skillGuidePending = false;
	public static boolean barShown = false;
	public static boolean animating = false;
	public static boolean eventDone = false;
	public static boolean inGame = false;
	public static boolean busy = false;
	public static boolean isBusy = false;
	public static boolean isLocked = false;
	public static boolean isPaused = false;
	public static boolean pauseLocked = false;
	public static boolean isRunning = false;
	public static boolean isClosing = false;
	public static boolean restricted = false;
	public static boolean frozen = false;
	public static boolean inputBlocked = false;
	public static boolean noClip = false;
	public static boolean noClipBlocked = false;
	public static boolean cloudMode = false;
	public static boolean fastMode = false;
	public static boolean specialMode = false;
	public static boolean refreshNeeded = false;
	public static boolean refreshPending = false;
	public static boolean needsRefresh = false;
	public static boolean needEventCheck = false;
	public static boolean needNpcCheck = false;
	public static boolean npcsPending = false;
	public static boolean idNamesPending = false;
	public static boolean transitioning = false;
	public static boolean canShowTips = false;
	public static boolean chatToastEnabled = true;
	public static boolean confirmed = false;
	public static boolean extendedMode = false;
	public static boolean equipViewDirty = false;
	public static boolean itemMenuShown = false;
	public static boolean menuOpen = false;
	public static boolean popupShowing = false;
	public static boolean dialogOpen = false;
	public static boolean dialogClosed = false;
	public static boolean dialogShowing = false;
	public static Vector dialogQueue = new Vector();
	public static boolean openArena = false;
	/** Set by the login reward's and rank buttons: the activity list (kind 91) opens when it comes. */
	public static boolean openRequested = false;
	public static boolean showHelp = false;
	public static boolean helpMode = false;
	public static boolean showGuildTip = false;
	public static boolean showPlayerMark = false;
	public static boolean fastAward = false;
	public static boolean hasActivity = false;
	public static boolean activityPending = false;
	public static boolean hasEmpire = false;
	public static boolean levelUpPending = false;
	public static boolean rewardReady = false;
	public static boolean rewardRequested = false;
	public static boolean reconnectFlag = false;
	public static boolean regionLoaded = false;
	public static boolean resetPending = false;
	public static boolean skipPending = false;
	public static boolean serverSelected = false;
	public static boolean promptPending = false;
	public static boolean deleteAfterIncept = false;
	public static boolean mailViewOpened = false;
	public static boolean mailRewardPending = false;
	public static boolean mailRewardClaimed = false;
	public static boolean noticePending = false;
	public static boolean noticeShown = false;
	public static boolean pendingNotice = false;
	public static boolean talkedToNpc = false;
	public static boolean wasInBattle = false;
	public static boolean wasInTown = false;
	public static boolean inWar = false;
	public static boolean isWorldWar = false;
	public static boolean loadingFlag = false;
	public static boolean arenaWon = false;
	public static int arenaLevel = 0;
	public static int arenaPoints = 0;
	public static int arenaRank = 0;
	public static int arenaScore = 0;
	public static int inBattleFlag = 0;
	public static int mode = 0;
	public static int sceneMode = 0;
	public static int worldState = 0;
	public static int musicId = -1;
	public static int day = 1;
	public static int moveSteps = 0;
	public static int pollCount = 0;
	public static int posX = 0;
	public static int posY = 0;
	public static int summonX = 0;
	public static int summonY = 0;
	public static int inviterId = 0;
	public static int inviterKey = 0;
	public static int weddingState = 0;
	public static int weddingType = 0;
	public static int warCountryId = -1;
	public static int responseCode = -1;
	public static int updateFlag = -1;
	public static int pendingIndex = -1;
	public static int pendingSlot = -1;
	public static int selectedIndex = -1;
	public static int selectedSkill = -1;
	public static int selectedMailId = -1;
	public static String selectedServer = null;
	public static int shopOwnerId = -1;
	public static int currentShopId = -1;
	public static byte shopCategory = 0;
	public static int lastIndex = -1;
	public static int lastPageType = 0;
	public static int lastViewId = -1;
	/** The last menu command sent as a plain command request. */
	public static int lastCommand = 0;
	public static String lastInput = "";
	public static long lastInputTime = 0L;
	public static String errorText = "";
	public static String serverMessage = "";
	public static String serverPartA = "";
	public static int missionRewardLevel = 0;
	public static int oldLevel = 0;
	public static int oldExperience = 0;
	public static int oldPower = 0;
	public static int oldAttributePoints = 0;
	public static int treasureId = -1;
	public static int viewType = 0;
	public static int viewParam = 0;
	public static long viewTimeout = 0L;
	public static int noticeIndex = 0;
	public static Mail noticeList[] = null;
	public static Mail mailArray[] = new Mail[0];
	public static Vector mails = null;
	public static Vector itemList = new Vector();
	public static Vector<Item> itemList2 = new Vector<Item>();
	public static Vector mapItems = new Vector();
	public static Vector pendingItems = new Vector();
	public static Vector reviveList = new Vector();
	public static Vector soldiers = new Vector();
	public static Hashtable marketLoaded = new Hashtable();
	public static String stringTable[] = null;
	public static int intTable[] = null;
	/** The eight shortcut keys: skill codes or item ids, 0 for an empty key. */
	public static int skillSlots[] = new int[8];
	public static Skill skillList[] = null;
	public static Vector pendingList = null;
	public static Vector learnedSkills = new Vector();
	public static Hashtable cacheT = null;
	public static Model currentTarget = null;
	public static NPC targetNpc = null;
	public static int targetNpcId = -1;
	public static int targetMapId = -1;
	public static int targetId = -1;
	public static byte targetEntrance = 0;
	public static int targetX = -1;
	public static int targetY = -1;
	public static MessageView messageView = null;
	public static int tutorialId = 0;
	public static int tutorialStep = 0;
	public static boolean guidePending = false;
	public static boolean guideShown = false;
	public static int guideParam = 0;
	public static int guideValue = 0;
	/** The farm whose map the player is on, its guard and whether the guard is beaten. */
	public static int farmOwnerId = -1;
	public static int farmGuardId = -1;
	public static boolean farmGuardCleared = false;
	public static FunctionSwitch functionSwitch = new FunctionSwitch();

	/** Features the server has switched off, one bit each. */
	public static class FunctionSwitch {
		public int closedFlags = 0;
	}

	public static boolean hasPlayerFlag(int flag) {
		return (playerFlags & flag) != 0;
	}

	public static boolean isBusy() {
		return busy || localPlayer != null && localPlayer.isBusy();
	}

	/**
	 * The world is locked while a reward is awaited (battle end). inputBlocked, the map's own block
	 * while a view is open over it, is apart: the open view itself is used then.
	 */
	public static boolean isLocked() {
		return isLocked;
	}

	public static boolean isPaused() {
		return isPaused;
	}

	public static boolean isMoving() {
		return moveQueue.size() > 0 || autoWalking;
	}

	public static boolean isObserving() {
		return observing;
	}

	public static boolean needsRefresh() {
		if (needsRefresh) {
			needsRefresh = false;
			return true;
		}
		return false;
	}

	/** True until the map the server named has been loaded and drawn once. */
	public static boolean needsMapLoad() {
		return currentMap == null || !currentMap.ready || pendingMapId != currentMapId;
	}

	public static boolean isLoaded() {
		return currentMap != null && currentMap.ready && Worker.progressPercent >= 101;
	}

	public static boolean isReady() {
		return localPlayer != null && isLoaded();
	}

	/** The farm map of some player (map type 2). */
	public static boolean isAtHome() {
		return mapType == 2;
	}

	public static boolean isOwnFarm() {
		return isAtHome() && localPlayer != null && farmOwnerId == localPlayer.modelId;
	}

	/** Guarded map kinds where some tiles disguise every player (map type 3). */
	public static boolean isSpecialTile() {
		return mapType == 3;
	}

	public static boolean isSpecialState() {
		return observing;
	}

	public static boolean isTutorial() {
		return tutorialId > 0 && tutorialId != 99;
	}

	public static boolean isMaskMode() {
		return messageView != null;
	}

	public static boolean isWarTime() {
		return inWar;
	}

	public static boolean isCountryWar() {
		return country != null && country.hasWar();
	}

	public static boolean isSameCountry(Model model) {
		if (!(model instanceof Player) || localPlayer == null) {
			return false;
		}
		return ((Player) model).templateId == localPlayer.templateId && localPlayer.templateId > 0;
	}

	public static boolean hasPendingReward() {
		return rewardPending;
	}

	public static boolean hasPendingUpdate() {
		return dirtyParts != 0;
	}

	/** Sends the parts changed locally now. */
	public static void applyPendingUpdate() {
		sendRequest(buildRequest(nextRequestType(), null, true, false));
	}

	public static boolean isActionBlocked() {
		return isBusy() || isLocked() || localPlayer == null || localPlayer.isDead();
	}

	public static boolean isRestricted() {
		return restricted;
	}

	public static boolean isCooldownActive() {
		return System.currentTimeMillis() < viewTimeout;
	}

	public static boolean isPlayerNameMatch() {
		return localPlayer != null && viewedPlayer != null && localPlayer.name.equals(viewedPlayer.name);
	}

	public static boolean isItemSetShown() {
		return extendedMode;
	}

	public static boolean canEnterMap() {
		return !isBusy() && !inBattle && !needsMapLoad();
	}

	public static boolean canTalk() {
		return !inputBlocked && !dialogOpen && messageView == null;
	}

	/** Whether a state of the screen is set: kind 4 blocks item moves, kind 5 the bag (value). */
	public static boolean isState(int kind, int value) {
		switch (kind) {
			case 4:
				return isLocked();
			case 5:
				return responseCode == value;
			default:
				return false;
		}
	}

	/** 0 when the view asked for can open now. */
	public static int checkViewState(int view) {
		if (isBusy() || inBattle) {
			return -1;
		}
		return view == viewParam ? 0 : -2;
	}

	/**
	 * Whether the player has what requirement asks: pairs of (stat code, amount), for instance
	 * {17, 10} is 10 of the currency kept as stat 17.
	 */
	public static boolean checkRequirement(int requirement[]) {
		if (localPlayer == null || requirement == null) {
			return false;
		}
		for (int i = 0; i + 1 < requirement.length; i += 2) {
			if (localPlayer.getStat((byte) requirement[i]) < requirement[i + 1]) {
				return false;
			}
		}
		return true;
	}

	public static boolean hasMarketCert(Player player) {
		return player != null && player.bag != null && player.bag.findItemByType(46577) != null;
	}

	public static int getLevelTier(int modelId) {
		Model model = getModel(modelId);
		if (model == null) {
			return 0;
		}
		return model.kind / 10 + 1;
	}

	public static boolean isMaxTier(int modelId) {
		return getLevelTier(modelId) >= 10;
	}

	public static int getCommandType(int command) {
		return command / 100;
	}

	/** Region of a map: maps come in groups of 100. */
	public static short getRegion(int mapId) {
		return (short) (mapId / 100);
	}

	/** The monster kind of a model id sent by the server: players, pets, monsters, bosses. */
	public static int classifyServerId(int modelId) {
		if (modelId >= 1000000) {
			return 0;
		}
		if (modelId >= 100000) {
			return 1;
		}
		return modelId >= 10000 ? 3 : 2;
	}

	// ------------------------------------------------------------------ bag

	public static PlayerBag getPlayerBag() {
		return localPlayer == null ? null : localPlayer.bag;
	}

	public static Item getEquippedItem(int slot) {
		PlayerBag bag = getPlayerBag();
		if (bag == null || slot < 0 || slot >= bag.slots.length) {
			return null;
		}
		return bag.slots[slot];
	}

	/** Bag slots holding items that battle can use. */
	public static int[] getSpecialItemSlots() {
		PlayerBag bag = getPlayerBag();
		if (bag == null) {
			return null;
		}
		Vector slots = new Vector();
		for (int i = 19; i <= bag.bagEnd && i < bag.slots.length; i++) {
			if (bag.slots[i] != null && bag.slots[i].isConsumable()) {
				slots.addElement(Integer.valueOf(i));
			}
		}
		int result[] = new int[slots.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Integer) slots.elementAt(i)).intValue();
		}
		return result;
	}

	/** Counts of items changed in a bag: the parts to refresh from the server. */
	public static void onItemCountChanged(Player owner, int itemType, int amount) {
		if (owner == localPlayer) {
			setDirty(4);
			for (int i = 0; i < skillSlots.length; i++) {
				if (skillSlots[i] == itemType && owner.bag != null && owner.bag.countByType(itemType) <= 0) {
					skillSlots[i] = 0;
				}
			}
		}
	}

	public static void refreshEquipment() {
		setDirty(5);
		equipViewDirty = true;
	}

	public static void refreshBag() {
		setDirty(4);
		sendRequest(buildRequest(nextRequestType(), null, true, false));
	}

	/** Items the stall will sell: the items of the bag marked for the stall. */
	public final void collectStallItems(Vector items) {
		items.removeAllElements();
		PlayerBag bag = getPlayerBag();
		if (bag == null) {
			return;
		}
		for (int i = 0; i < bag.slots.length; i++) {
			Item item = bag.slots[i];
			if (item != null && item.extraL > 0) {
				items.addElement(item);
			}
		}
	}

	/** Remembers the bag slot of the item about to be used, for the use answer. */
	public static void prepareItemUse() {
		pendingSlot = pendingIndex;
		setDirty(4);
	}

	public static void removeSoldier(Player player) {
		if (player != null) {
			soldiers.removeElement(Integer.valueOf(player.modelId));
		}
	}

	// ------------------------------------------------------------------ skills

	public static Skill findSkill(int code, byte level) {
		if (cacheT == null) {
			return null;
		}
		return (Skill) cacheT.get(Common.makeSkillKey(code, level));
	}

	/** The highest level skill of the family code among skills. */
	public static Skill findBestSkill(Vector skills, int code) {
		if (skills == null) {
			return null;
		}
		Skill best = null;
		for (int i = 0; i < skills.size(); i++) {
			Skill skill = (Skill) skills.elementAt(i);
			if (skill != null && skill.code == code && (best == null || skill.level > best.level)) {
				best = skill;
			}
		}
		return best;
	}

	public static void addSkillId(Vector skills, int skillId) {
		Integer id = Integer.valueOf(skillId);
		if (!skills.contains(id)) {
			skills.addElement(id);
		}
	}

	/** The skills of list the owner can use now. */
	public static Skill[] filterUsableSkills(Skill list[], Player owner) {
		if (list == null || owner == null) {
			return new Skill[0];
		}
		Vector usable = new Vector();
		for (int i = 0; i < list.length; i++) {
			Skill skill = list[i];
			if (skill != null && skill.mpCost <= owner.currentMp && owner.getSkillLevel(skill) >= skill.rank) {
				usable.addElement(skill);
			}
		}
		Skill result[] = new Skill[usable.size()];
		usable.copyInto(result);
		return result;
	}

	/**
	 * Whether player can learn skill now: 0, or -11 not enough gold, -12 not enough honor,
	 * -13 level too low, -14 learned already, -3 unknown skill.
	 */
	public static int checkLearnSkill(Player player, Skill skill) {
		if (player == null || skill == null) {
			return -3;
		}
		if (player.kind < skill.rank) {
			return -13;
		}
		Skill known = player.findSkill(skill.code);
		if (known != null && known.level >= skill.level) {
			return -14;
		}
		if (player.gold < skill.stat2) {
			return -11;
		}
		if (player.honorPoints < skill.stat3) {
			return -12;
		}
		return 0;
	}

	public static String getLearnSkillError(int code, Player player) {
		switch (code) {
			case -13:
				return Common.getString(com.ddle.qihoo.R.string.LEVEL) + " < " + player.kind;
			default:
				return Common.getErrorText(code);
		}
	}

	/** The indexes (Player.getSkill) of the player's skills of kinds from to to. */
	static int[] skillIdsOf(Player player, int from, int to) {
		if (player == null || player.skillIds == null) {
			return null;
		}
		Vector ids = new Vector();
		for (int i = 0; i < player.skillIds.length; i++) {
			Skill skill = findSkill(player.skillIds[i], player.skillLevels[i]);
			if (skill != null && skill.kind >= from && skill.kind <= to) {
				ids.addElement(Integer.valueOf(i));
			}
		}
		int result[] = new int[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Integer) ids.elementAt(i)).intValue();
		}
		return result;
	}

	/** Skills used in battle (kinds 1 to 3). */
	public static int[] getSkillIds(Player player) {
		return skillIdsOf(player, 1, 3);
	}

	public static int[] getPrimarySkillIds(Player player) {
		return skillIdsOf(player, 1, 1);
	}

	public static int[] getSecondarySkillIds(Player player) {
		return skillIdsOf(player, 2, 3);
	}

	/** Skills the battle uses by itself (kind 4). */
	public static int[] getAutoSkillIds(Player player) {
		return skillIdsOf(player, 4, 4);
	}

	/** The skills a battle plays when chosen (kinds 2 and 3; Battle refuses kind 1). */
	public static int[] getPassiveSkillIds(Player player) {
		return skillIdsOf(player, 2, 3);
	}

	/** The skill at index of the player's (Player.getSkill): 0 ready, 1 not enough mana, 2 not learned. */
	public static byte getSkillStatus(Player player, byte index) {
		if (player == null) {
			return 2;
		}
		Skill skill = player.getSkill(index);
		if (skill == null) {
			return 2;
		}
		return (byte) (skill.mpCost > player.currentMp ? 1 : 0);
	}

	/** Players of the battle taking part with a model id, for the auto action. */
	public static Player[] getPlayers(int modelId) {
		if (players == null) {
			return new Player[0];
		}
		Vector found = new Vector();
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null && (modelId < 0 || players[i].modelId == modelId)) {
				found.addElement(players[i]);
			}
		}
		Player result[] = new Player[found.size()];
		found.copyInto(result);
		return result;
	}

	/**
	 * Asks the server for the fight an auto skill names (an NPC's fight option, EventNode kind 31,
	 * or a farm's guard): 0 when the control (type 3, the skill in amount) was queued.
	 */
	public static int tryAutoSkill(int skillId) {
		if (localPlayer == null) {
			return -1;
		}
		Control control = Control.create((byte) 3, (byte) 0, (byte) 0, localPlayer.modelId, skillId);
		Control.controls.addElement(control);
		sendControls(false, (byte) 3);
		return 0;
	}

	// ------------------------------------------------------------------ walking

	/** Directions still to walk: Byte 0 x+1, 1 x-1, 2 y+1, 3 y-1. */
	public static Vector moveQueue = new Vector();
	/** The tiles of the path found last, as byte[] {x, y}, start excluded. */
	public static Vector pathNodes = new Vector();
	public static boolean autoWalking = false;

	static final int STEP_X[] = {1, -1, 0, 0};
	static final int STEP_Y[] = {0, 0, 1, -1};

	public static byte[] moveByDirection(byte x, byte y, byte dir) {
		byte next[] = {x, y};
		if (dir >= 0 && dir < 4) {
			next[0] = (byte) (x + STEP_X[dir]);
			next[1] = (byte) (y + STEP_Y[dir]);
		}
		return next;
	}

	/** Whether a step from (x, y) in dir stays inside a map of width by height tiles. */
	public static boolean canStep(int width, int height, int x, int y, int dir) {
		if (dir < 0 || dir > 3) {
			return false;
		}
		int nx = x + STEP_X[dir];
		int ny = y + STEP_Y[dir];
		return nx >= 0 && ny >= 0 && nx < width && ny < height;
	}

	/**
	 * Each idle frame of the map: forgets the path of a walk that is over; a walk under way (steps
	 * queued, or an auto walk not arrived yet) goes on.
	 */
	public static void clearPath() {
		if (moveQueue.isEmpty() && !autoWalking) {
			pathNodes.removeAllElements();
		}
	}

	/** Stops walking: the queued steps, the path and the auto walk go. */
	public static void stopWalk() {
		moveQueue.removeAllElements();
		pathNodes.removeAllElements();
		autoWalking = false;
	}

	/**
	 * Breadth-first search over the passable tiles of the current map from (fromX, fromY) to
	 * (toX, toY); fills moveQueue with the directions and pathNodes with the tiles. An
	 * unreachable goal leaves both empty.
	 */
	public static void findPath(byte fromX, byte fromY, byte toX, byte toY) {
		moveQueue.removeAllElements();
		pathNodes.removeAllElements();
		Map map = currentMap;
		if (map == null || map.cols <= 0 || map.rows <= 0) {
			return;
		}
		int cols = map.cols;
		int rows = map.rows;
		if (fromX < 0 || fromY < 0 || fromX >= cols || fromY >= rows || toX < 0 || toY < 0 || toX >= cols || toY >= rows) {
			return;
		}
		int start = fromY * cols + fromX;
		int goal = toY * cols + toX;
		int previous[] = new int[cols * rows];
		byte direction[] = new byte[cols * rows];
		for (int i = 0; i < previous.length; i++) {
			previous[i] = -2;
		}
		int queue[] = new int[cols * rows];
		int head = 0;
		int tail = 0;
		queue[tail++] = start;
		previous[start] = -1;
		while (head < tail && previous[goal] == -2) {
			int tile = queue[head++];
			int x = tile % cols;
			int y = tile / cols;
			for (byte dir = 0; dir < 4; dir++) {
				int nx = x + STEP_X[dir];
				int ny = y + STEP_Y[dir];
				if (nx < 0 || ny < 0 || nx >= cols || ny >= rows) {
					continue;
				}
				int next = ny * cols + nx;
				// nor past an NPC on the way (a step onto a tile it is hit on talks to it)
				if (previous[next] != -2 || next != goal && (!map.isPassable(nx, ny) && !(noClip && !noClipBlocked) || map.npcAt(nx, ny) != null)) {
					continue;
				}
				previous[next] = tile;
				direction[next] = dir;
				queue[tail++] = next;
			}
		}
		if (previous[goal] == -2 || goal == start) {
			return;
		}
		for (int tile = goal; tile != start; tile = previous[tile]) {
			moveQueue.insertElementAt(Byte.valueOf(direction[tile]), 0);
			pathNodes.insertElementAt(new byte[] {(byte) (tile % cols), (byte) (tile / cols)}, 0);
		}
		moveSteps = moveQueue.size();
	}

	/** Remembers where a mission sends the player, and marks the mission's place on the map. */
	public static void setTrigger(int missionId, int destType, int destId, int x, int y) {
		selectedIndex = missionId;
		targetEntrance = (byte) destType;
		if (destType == 1) {
			targetNpcId = destId;
		} else {
			targetMapId = destId;
		}
		targetX = x;
		targetY = y;
	}

	/** An event at the player's map position (mapX, mapY) sends it on to (x, y). */
	public static void setTrigger(int mapX, int mapY, byte x, byte y) {
		targetX = x;
		targetY = y;
		findPath((byte) mapX, (byte) mapY, x, y);
		autoWalking = moveQueue.size() > 0;
	}

	/**
	 * Each tick of the map screen: a map the server named that is not the one shown is asked for;
	 * the next update carries it.
	 */
	public static void updateMap(int mapId) {
		if (mapId == currentMapId || mapLoading) {
			return;
		}
		pendingMapId = mapId;
		stopWalk();
		mapLoading = true;
		sendRequest(createEnterMapRequest(mapId, null, false, false));
	}

	// ------------------------------------------------------------------ tutorial guide

	/**
	 * Opens a guide over the screen: a dark mask with a clickable circle of the radius around
	 * (x, y); while it is up only the circle takes touches (see handleTouch).
	 */
	public static void openGuide(int kind, int orientation, int radius, int x, int y) {
		MessageView view = new MessageView(MainView.appContext, (short) orientation, x, y, radius, kind == 0);
		messageView = view;
		MainView.messageHandler.sendMessage(MainView.messageHandler.obtainMessage(27, view));
	}

	/** True while a guide step waits for its touch. */
	public static boolean hasPending() {
		return messageView != null;
	}

	/** Ends the guide step: its view goes and the tutorial moves on. */
	public static void clearPending() {
		MessageView view = messageView;
		if (view == null) {
			return;
		}
		messageView = null;
		tutorialStep++;
		MainView.messageHandler2.sendMessage(MainView.messageHandler2.obtainMessage(12, view));
	}

	/** Whether a touch on view (or on the pointer region) may go on while a guide is up. */
	public static boolean handleTouch(View view, PointerData pointer) {
		MessageView guide = messageView;
		if (guide == null) {
			return true;
		}
		if (view != null && view == guide.guideView) {
			return true;
		}
		return pointer != null && pointer == guide.pointer;
	}

	/** The tutorial step to show for the pending mission, or 0. */
	public static int getPendingTutorial() {
		return tutorialId > 0 && tutorialStep < 7 ? tutorialId : 0;
	}

	public static void resetTutorial() {
		clearPending();
		tutorialId = 0;
		tutorialStep = 0;
		guidePending = false;
		guideShown = false;
	}

	/** Mission progress that moves the tutorial: 1 taken, 2 done. */
	public static void refreshTaskFlag(int flag) {
		if (flag == 2) {
			tutorialStep++;
		}
		guidePending = flag == 1 && !guideShown;
		Common.tutorialFlags[Math.min(flag, Common.tutorialFlags.length - 1)] = true;
	}

	/** The tutorial state saved on this device. */
	public static void loadTutorialState() {
		tutorialId = Common.getStoredInt("tutorialId", 0);
		tutorialStep = Common.getStoredInt("tutorialStep", 0);
	}

	// ------------------------------------------------------------------ notices, mails, misc

	public static Vector getPendingList() {
		Vector list = new Vector();
		for (int i = 0; noticeList != null && i < noticeList.length; i++) {
			if (noticeList[i] != null && noticeList[i].status == 0) {
				list.addElement(noticeList[i]);
			}
		}
		return list;
	}

	public static void clearNotice() {
		noticeList = null;
		noticeIndex = 0;
		noticeShown = false;
		pendingNotice = false;
	}

	/** The map area of a battle id: its map id and tile, from the battle info "map,x,y". */
	public static int[] findArea(int id) {
		if (battleInfo == null || id < 0) {
			return null;
		}
		return splitInts(battleInfo);
	}

	/** A message view's button: 1 accepts, anything else closes it. */
	public static void onMessageViewAction(MessageView view, int action) {
		if (view == messageView) {
			clearPending();
		}
		if (action == 1) {
			sendControls(false, (byte) 4);
		}
	}

	public static boolean isBindingValid(String info) {
		return info != null && info.indexOf('@') > 0 && info.indexOf('.') > info.indexOf('@');
	}

	/** A task (reward, refresh) is running on the server side for the player. */
	public static boolean hasActiveTask() {
		return rewardPending || levelUpPending;
	}

	public static void cancelActiveTask() {
		rewardPending = false;
		levelUpPending = false;
	}

	/** An achievement reward was taken by its command: the player's state is asked for again. */
	public static void refreshGameInfo(String command) {
		sendSystemMessage(command);
		sendRequest(buildRequest(nextRequestType() | 2, null, true, false));
	}

	public static void checkReady() {
		for (int i = nearbyPlayers.size() - 1; i >= 0; i--) {
			if (getModel(((Model) nearbyPlayers.elementAt(i)).modelId) == null) {
				nearbyPlayers.removeElementAt(i);
			}
		}
	}

	/** The alert and buff marks of the player follow its state flags. */
	public static void updateAlertFlags() {
		if (localPlayer != null) {
			mode = localPlayer.isDead() ? mode | 1 : mode & ~1;
		}
	}

	public static void updateBuffFlags() {
		if (localPlayer != null) {
			mode = localPlayer.hasBuffA() || localPlayer.hasBuffB() ? mode | 2 : mode & ~2;
		}
	}

	public static void unlock() {
		isLocked = false;
		inputBlocked = false;
		responseCode = -1;
	}

	public static void setError(boolean error) {
		if (error) {
			lastRequest = null;
			waitingResponse = false;
			currentRequest = null;
		}
	}

	/** One frame of the battle engine: the round counter for the queued groups. */
	public static void tick() {
		if (extraIds.length > 0 && battleRound < extraIds.length && retryCount >= extraIds[battleRound]) {
			retryCount = 0;
			battleRound++;
		}
	}

	/** Preview of player wearing item: a copy of the player with the item in its slot. */
	public static GameSprite buildSprite(Player player, GameSprite sprite, Item item) {
		if (player == null) {
			return sprite;
		}
		Player copy = player.clonePlayer();
		copy.bag = new PlayerBag(copy);
		if (player.bag != null) {
			System.arraycopy(player.bag.slots, 0, copy.bag.slots, 0, copy.bag.slots.length);
		}
		if (item != null && item.isEquipment() && item.equipSlot >= 0 && item.equipSlot < copy.bag.slots.length) {
			copy.bag.slots[item.equipSlot] = item;
		}
		return copy.buildCurrentSprite(false);
	}

	/** Leaves the game: the session ends and the world is emptied. */
	public static void logout() {
		sendRequest(createLogoutRequest(-1, null));
		resetWorldState();
		loginState = 0;
		sessionKey = "";
	}

	public static void resetPlayers() {
		localPlayer = null;
		viewedPlayer = null;
		otherPlayer = null;
		skills = null;
		nearbyPlayers = new Vector();
		players = null;
	}

	/** Clears the walking and screen state; with all set the map and models go too. */
	public static void resetState(boolean all) {
		stopWalk();
		targetNpcId = -1;
		targetMapId = -1;
		currentTarget = null;
		busy = false;
		if (all) {
			modelCache = new Hashtable();
			currentMap = null;
			mapReady = false;
		}
	}

	public static void resetWorldState() {
		resetState(true);
		resetPlayers();
		packetQueue.removeAllElements();
		currentRequest = null;
		lastRequest = null;
		waitingResponse = false;
		dirtyParts = 0;
		inBattle = false;
		battleFinished = false;
		playerQueried = false;
		missionTable = new Hashtable();
		roleList = null;
		roleModels = null;
		roleImages = null;
	}

	// ------------------------------------------------------------------ assets

	/** Random names for role creation: first parts and male and female second parts. */
	public static String namePrefixes[] = new String[0];
	public static String maleNameSuffixes[] = new String[0];
	public static String femaleNameSuffixes[] = new String[0];
	public static short costIds[] = null;
	public static byte mapData[][] = null;
	/** Sprite part tables by part id (Short): frame data, image lists and part lists. */
	public static Hashtable cacheTableA = new Hashtable();
	public static Hashtable itemCache = new Hashtable();
	public static Hashtable cacheTableB = new Hashtable();
	/** Animation frame files kept in memory: equipSlots[i] is the part id of byteTable[i]. */
	public static short equipSlots[] = new short[0];
	public static byte byteTable[][] = new byte[0][];

	static InputStream openAsset(String name) throws IOException {
		AssetManager assets = MainActivity.mainContext.getAssets();
		return assets.open(name);
	}

	static byte[] readAsset(String name) {
		InputStream in = null;
		try {
			in = openAsset(name);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte buffer[] = new byte[4096];
			int n;
			while ((n = in.read(buffer)) >= 0) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * A chunk file path + index + ".dat": u16 count, then per chunk i32 length and the bytes.
	 * Null when the file is missing.
	 */
	public static byte[][] loadAssetChunks(String path, int index) {
		byte data[] = readAsset(path + index + ".dat");
		if (data == null) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			byte chunks[][] = new byte[in.readUnsignedShort()][];
			for (int i = 0; i < chunks.length; i++) {
				chunks[i] = new byte[in.readInt()];
				in.readFully(chunks[i]);
			}
			return chunks;
		} catch (IOException e) {
			return null;
		}
	}

	/** A table file path + index + ".dat": u16 count, then the i16 values. */
	public static short[] loadShortArray(String path, int index) {
		byte data[] = readAsset(path + index + ".dat");
		if (data == null) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			short values[] = new short[in.readUnsignedShort()];
			for (int i = 0; i < values.length; i++) {
				values[i] = in.readShort();
			}
			return values;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The sprite part tables, path + "0.dat": u16 count of parts, per part i16 part id,
	 * i32 length and the frame data, u8 count of images (i32 length, bytes), u8 count of parts
	 * (i32 length, bytes).
	 */
	public static void loadTables(String path) {
		byte data[] = readAsset(path + "0.dat");
		if (data == null) {
			return;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			int count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				Short key = Short.valueOf(in.readShort());
				byte frames[] = new byte[in.readInt()];
				in.readFully(frames);
				cacheTableA.put(key, frames);
				itemCache.put(key, readBlocks(in));
				cacheTableB.put(key, readBlocks(in));
			}
		} catch (IOException e) {
		}
	}

	static byte[][] readBlocks(DataInputStream in) throws IOException {
		byte blocks[][] = new byte[in.readUnsignedByte()][];
		for (int i = 0; i < blocks.length; i++) {
			blocks[i] = new byte[in.readInt()];
			in.readFully(blocks[i]);
		}
		return blocks;
	}

	/**
	 * The frame files used most, kept in memory: "ani/3.dat" holds u16 count, then per file
	 * i16 part id, i32 length and the bytes of "ani/<id>.fr".
	 */
	public static void loadAnimations() {
		byte data[] = readAsset("ani/3.dat");
		if (data == null) {
			return;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			int count = in.readUnsignedShort();
			short ids[] = new short[count];
			byte files[][] = new byte[count][];
			for (int i = 0; i < count; i++) {
				ids[i] = in.readShort();
				files[i] = new byte[in.readInt()];
				in.readFully(files[i]);
			}
			equipSlots = ids;
			byteTable = files;
		} catch (IOException e) {
		}
	}

	static final String ANIMATION_SUFFIX[] = {".png", ".ani", ".ex"};

	/** The animation file of a sprite part: kind 0 its image (PNG), 1 actions, 2 extra parts. */
	public static byte[] loadAnimationData(int id, byte kind) {
		if (kind < 0 || kind >= ANIMATION_SUFFIX.length) {
			return null;
		}
		return readAsset("ani/" + id + ANIMATION_SUFFIX[kind]);
	}
}
