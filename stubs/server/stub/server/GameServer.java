package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game server (the real one can't be had here). Plain Java: it listens on
 * 127.0.0.1 for HTTP requests on /m/h?&lt;request&gt; and for socket requests ended by "\nEND\n",
 * and answers with "MMO2" frames (u32 big-endian length, payload) as HttpConnector and
 * TCPConnector read them. What the players send is kept in memory (Game, Store) until it stops.
 *
 * Start: java -cp &lt;classes&gt; stub.server.GameServer [httpPort [socketPort [mapFile]]]
 * (defaults 9090, 5070, src/main/assets/mr.1.1048576). In a test: new GameServer(0, 0).start(),
 * then httpPort() and socketPort(), and stop().
 */
public class GameServer {
	static final String MAP_FILE = "src/main/assets/mr.1.1048576";

	private final int askedHttpPort;
	private final int askedSocketPort;
	private final File mapFile;
	private HttpServer http;
	private ServerSocket socket;
	private final List<Socket> clients = new ArrayList<Socket>();
	private Game game;

	public GameServer(int httpPort, int socketPort) {
		this(httpPort, socketPort, new File(System.getProperty("stub.server.map", MAP_FILE)));
	}

	/** mapFile: the client's map resource of map 1 (i32 version, i32 length, the map's bytes). */
	public GameServer(int httpPort, int socketPort, File mapFile) {
		askedHttpPort = httpPort;
		askedSocketPort = socketPort;
		this.mapFile = mapFile;
	}

	public static void main(String[] args) throws IOException {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 9090;
		int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 5070;
		GameServer server = args.length > 2 ? new GameServer(httpPort, socketPort, new File(args[2])) : new GameServer(httpPort, socketPort);
		server.start();
		System.out.println("game server stand-in: http://127.0.0.1:" + server.httpPort() + "/m/h? socket 127.0.0.1:" + server.socketPort());
	}

	/** Reads the map and starts listening (ports 0: any free ones). */
	public synchronized void start() throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(mapFile));
		byte[] map;
		try {
			in.readInt();
			map = new byte[in.readInt()];
			in.readFully(map);
		} finally {
			in.close();
		}
		InetAddress local = InetAddress.getByName("127.0.0.1");
		game = new Game(map, local.getHostAddress());
		socket = new ServerSocket(askedSocketPort, 50, local);
		http = HttpServer.create(new InetSocketAddress(local, askedHttpPort), 0);
		http.createContext("/m/h", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String query = exchange.getRequestURI().getRawQuery();
				byte[] body = answer(query == null ? "" : query, null);
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		http.start();
		game.httpPort = http.getAddress().getPort();
		game.socketPort = socket.getLocalPort();
		Thread accept = new Thread(new Runnable() {
			public void run() {
				accept();
			}
		}, "game-socket");
		accept.setDaemon(true);
		accept.start();
	}

	public int httpPort() {
		return game.httpPort;
	}

	public int socketPort() {
		return game.socketPort;
	}

	/** An account as a player would have made it, with its bound mail address ("" for none). */
	public void addAccount(String name, String password, String mail) {
		synchronized (game) {
			game.store.addAccount(name, password).mail = mail;
		}
	}

	/** The password kept for an account, null when there is no such account. */
	public String password(String account) {
		synchronized (game) {
			Store.Account kept = game.store.account(account);
			return kept == null ? null : kept.password;
		}
	}

	/** The names of an account's characters, oldest first; null when there is no such account. */
	public List<String> characters(String account) {
		synchronized (game) {
			Store.Account kept = game.store.account(account);
			if (kept == null) {
				return null;
			}
			List<String> names = new ArrayList<String>();
			for (Store.Hero hero : kept.heroes) {
				names.add(hero.name);
			}
			return names;
		}
	}

	/** A character of an account, as made on the create screen (first race and style). */
	public void addCharacter(String account, String name) {
		synchronized (game) {
			game.store.addHero(game.store.account(account), name, 0, 0);
		}
	}

	/** A character of an account, as made on the create screen with the given race (gender id) and style. */
	public void addCharacter(String account, String name, int race, int style) {
		synchronized (game) {
			game.store.addHero(game.store.account(account), name, race, style);
		}
	}

	/** Where a character stands on its map: {x, y} in tiles; null when there is no such character. */
	public int[] position(String name) {
		synchronized (game) {
			Store.Hero hero = game.store.heroByName(name);
			return hero == null ? null : new int[] { hero.x, hero.y };
		}
	}

	/** The map a character is on; -1 when there is no such character. */
	public int map(String name) {
		synchronized (game) {
			Store.Hero hero = game.store.heroByName(name);
			return hero == null ? -1 : hero.map;
		}
	}

	/** A country founded by a character (its head), as the founding command would. */
	public void foundCountry(String head, String country) {
		synchronized (game) {
			game.realm.found(country, game.store.heroByName(head));
		}
	}

	/** A character joined to a country as a member (rank 7), as accepting an invitation would. */
	public void joinCountry(String name, String country) {
		synchronized (game) {
			for (Realm.Country kept : game.realm.countries.values()) {
				if (kept.name.equals(country)) {
					Realm.join(kept, game.store.heroByName(name), 7);
				}
			}
		}
	}

	/** A character's rank in its country (4: its head, 1: asking to join; 0: in none). */
	public int countryRank(String name) {
		synchronized (game) {
			return game.store.heroByName(name).countryRank;
		}
	}

	/** A world war the server holds, starting in an hour. */
	public void addWorldWar(String title) {
		synchronized (game) {
			game.realm.addWorldWar(title);
		}
	}

	/** The countries signed up for a world war, by name; empty when there is no such war. */
	public List<String> worldWarCountries(String title) {
		synchronized (game) {
			List<String> names = new ArrayList<String>();
			for (Realm.WorldWar war : game.realm.worldWars) {
				for (Realm.Country country : war.title.equals(title) ? war.joined : new ArrayList<Realm.Country>()) {
					names.add(country.name);
				}
			}
			return names;
		}
	}

	/** A character's id (its model id). */
	public int id(String name) {
		synchronized (game) {
			return game.store.heroByName(name).id;
		}
	}

	/** A text command as the named character's client sends it (chat commands). */
	public void command(String name, String text) {
		synchronized (game) {
			game.commands(text, game.store.heroByName(name));
		}
	}

	/** A war the first country's head declared on the second. */
	public void declareWar(String attacker, String defender) {
		synchronized (game) {
			Realm.Country a = null;
			Realm.Country d = null;
			for (Realm.Country kept : game.realm.countries.values()) {
				a = kept.name.equals(attacker) ? kept : a;
				d = kept.name.equals(defender) ? kept : d;
			}
			game.realm.declare(a, d);
		}
	}

	/** The country wars kept, each as "attacker>defender". */
	public List<String> wars() {
		synchronized (game) {
			List<String> wars = new ArrayList<String>();
			for (Realm.War war : game.realm.wars) {
				wars.add(war.attacker.name + ">" + war.defender.name);
			}
			return wars;
		}
	}

	/** The members of a country, its head first; null when there is no such country. */
	public List<String> countryMembers(String country) {
		synchronized (game) {
			for (Realm.Country kept : game.realm.countries.values()) {
				if (kept.name.equals(country)) {
					List<String> names = new ArrayList<String>();
					for (Store.Hero hero : kept.members) {
						names.add(hero.name);
					}
					return names;
				}
			}
			return null;
		}
	}

	/** The last map jump a character's client sent: {map, x, y}; null when none. */
	public int[] lastJump(String name) {
		synchronized (game) {
			Store.Hero hero = game.store.heroByName(name);
			return hero == null ? null : hero.lastJump;
		}
	}

	/** A character's level, as its fights would have raised it. */
	public void setLevel(String name, int level) {
		synchronized (game) {
			game.store.heroByName(name).level = level;
		}
	}

	/** The login reward taken by a character, as its detail's button would take it. */
	public void takeReward(String name) {
		synchronized (game) {
			game.rewards.take(game.store, game.store.heroByName(name), Rewards.ID);
		}
	}

	/** The title a character wears, as the server keeps it ("" none). */
	public String title(String name) {
		synchronized (game) {
			return game.store.heroByName(name).title;
		}
	}

	/** A character's life, as a fight would have left it. */
	public void setLife(String name, int life) {
		synchronized (game) {
			game.store.heroByName(name).hp = life;
		}
	}

	/** A character's life as the server keeps it. */
	public int life(String name) {
		synchronized (game) {
			return game.store.heroByName(name).hp;
		}
	}

	/** A hired soldier's life, as a fight would have left it. */
	public void setSoldierLife(String name, int life) {
		synchronized (game) {
			game.mercenaries.soldier(name).hp = life;
		}
	}

	/**
	 * The life of each fighter (by battle slot, -1 for an empty slot) after the given turn (0 the
	 * first) of the last battle of a character, as the server reckoned it; null when there is no
	 * such turn.
	 */
	public int[] battleLives(String name, int turn) {
		synchronized (game) {
			Battles.Fight fight = game.battles.lastFight.get(game.store.heroByName(name).id);
			return fight == null || turn < 0 || turn >= fight.lives.size() ? null : fight.lives.get(turn).clone();
		}
	}

	/** As battleLives(name, turn) after the last turn played. */
	public int[] battleLives(String name) {
		synchronized (game) {
			Battles.Fight fight = game.battles.lastFight.get(game.store.heroByName(name).id);
			return fight == null ? null : battleLives(name, fight.lives.size() - 1);
		}
	}

	/** A character whose player is on the map at (x, y) (its client silent from now on). */
	public void putOnMap(String name, int x, int y) {
		synchronized (game) {
			Store.Hero hero = game.store.heroByName(name);
			hero.x = x;
			hero.y = y;
			hero.online = true;
			hero.lastSeen = System.currentTimeMillis();
		}
	}

	/** A duel one character asks of another, as its client's challenge would. */
	public void challenge(String name, String other) {
		synchronized (game) {
			game.battles.challenge(game.store.heroByName(name), game.store.heroByName(other));
		}
	}

	/** A team invitation one character sends another, as its client's Invite would (a type-37 control). */
	public void invite(String name, String other) {
		synchronized (game) {
			Store.Hero hero = game.store.heroByName(name);
			game.applyControl(hero, 37, 0, 0, hero.id, game.store.heroByName(other).id, 0, 0, 0);
		}
	}

	/** The settings a character's player chose, as the server keeps them (Model.flagBits). */
	public int settings(String name) {
		synchronized (game) {
			return game.store.heroByName(name).flags;
		}
	}

	/** Gives a character count of an item of the given id (the client knows some kinds by id, e.g. the market licence). */
	public void giveItem(String name, int id, String item, int count) {
		synchronized (game) {
			Store.Item kept = new Store.Item();
			kept.id = id;
			kept.name = item;
			kept.description = item;
			kept.type = 30;
			kept.count = count;
			game.store.heroByName(name).add(kept);
		}
	}

	/** Sets a character's second currency (money2, the client's silver). */
	public void setSilver(String name, int silver) {
		synchronized (game) {
			game.store.heroByName(name).money2 = silver;
		}
	}

	/** One item a formula makes, made for the character as the alchemist makes it. */
	public void giveMade(String name, String product) {
		synchronized (game) {
			game.store.heroByName(name).add(game.market.made(game.market.recipeOf(product)));
		}
	}

	/** The names and levels of a character's pets, as "Name level", in bag order. */
	public List<String> pets(String name) {
		synchronized (game) {
			List<String> pets = new ArrayList<String>();
			for (Store.Item kept : game.store.heroByName(name).items()) {
				if (kept instanceof Market.Pet) {
					pets.add(kept.name + " " + ((Market.Pet) kept).level);
				}
			}
			return pets;
		}
	}

	/** How many of the named item a character has in its bag and equipment. */
	public int itemCount(String name, String item) {
		synchronized (game) {
			int count = 0;
			for (Store.Item kept : game.store.heroByName(name).items()) {
				if (kept.name.equals(item)) {
					count += kept.count;
				}
			}
			return count;
		}
	}

	/** The texts of the mails a character has received and not deleted, oldest first; null when there is no such character. */
	public List<String> mails(String name) {
		synchronized (game) {
			Store.Hero hero = game.store.heroByName(name);
			if (hero == null) {
				return null;
			}
			List<String> texts = new ArrayList<String>();
			for (Store.Mail mail : game.store.mailsOf(hero)) {
				texts.add(mail.text);
			}
			return texts;
		}
	}

	/** A character's first currency (money1, the client's gold); -1 when there is no such character. */
	public int money(String name) {
		synchronized (game) {
			Store.Hero hero = game.store.heroByName(name);
			return hero == null ? -1 : hero.money1;
		}
	}

	/** A character's three currencies {money1, money2, money3} as the server keeps them. */
	public int[] moneys(String name) {
		synchronized (game) {
			Store.Hero hero = game.store.heroByName(name);
			return new int[] { hero.money1, hero.money2, hero.money3 };
		}
	}

	/** Sets a character's three currencies, as play would have left them. */
	public void setMoneys(String name, int money1, int money2, int money3) {
		synchronized (game) {
			Store.Hero hero = game.store.heroByName(name);
			hero.money1 = money1;
			hero.money2 = money2;
			hero.money3 = money3;
		}
	}

	/** Puts a stack of the shop's named goods into a character's bag, as a reward would. */
	public void give(String name, String goods, int count) {
		synchronized (game) {
			game.store.heroByName(name).add(game.shop.goods(goods).copy(game.store.nextItemId++, count));
		}
	}

	/** Wears a character's named item, as the player's own choice on the equipment page would. */
	public void wear(String name, String item) {
		synchronized (game) {
			Store.Hero hero = game.store.heroByName(name);
			for (Store.Item kept : hero.items()) {
				if (kept.name.equals(item)) {
					game.shop.wear(hero, kept);
					return;
				}
			}
		}
	}

	/** The durability of a character's named item (its first piece), as fights wear it; -1 when it has none. */
	public int durability(String name, String item) {
		synchronized (game) {
			for (Store.Item kept : game.store.heroByName(name).items()) {
				if (kept.name.equals(item)) {
					return kept.durability;
				}
			}
			return -1;
		}
	}

	/** Wears a character's named items down to the given durability, as fights would. */
	public void setDurability(String name, String item, int durability) {
		synchronized (game) {
			for (Store.Item kept : game.store.heroByName(name).items()) {
				if (kept.name.equals(item)) {
					kept.durability = durability;
				}
			}
		}
	}

	/** Where a character's named item lies: its slot (0 to 19 worn, 20 to 49 the bag); -1 when it has none. */
	public int slotOf(String name, String item) {
		synchronized (game) {
			for (Store.Item kept : game.store.heroByName(name).items()) {
				if (kept.name.equals(item)) {
					return kept.bagSlot;
				}
			}
			return -1;
		}
	}

	/** The names on a character's friend list; null when there is no such character. */
	public List<String> friends(String name) {
		synchronized (game) {
			Store.Hero hero = game.store.heroByName(name);
			return hero == null ? null : new ArrayList<String>(hero.friends);
		}
	}

	/** Makes friend a friend of the named character, as its player would by name. */
	public void addFriend(String name, String friend) {
		synchronized (game) {
			game.store.heroByName(name).friends.add(friend);
		}
	}

	/** The names on a character's black list. */
	public List<String> blackList(String name) {
		synchronized (game) {
			return new ArrayList<String>(game.store.heroByName(name).enemies);
		}
	}

	/** Puts enemy on the named character's black list, as its player would by name. */
	public void addToBlackList(String name, String enemy) {
		synchronized (game) {
			game.store.heroByName(name).enemies.add(enemy);
		}
	}

	/** Puts member into leader's team, as an accepted invitation would. */
	public void joinTeam(String leader, String member) {
		synchronized (game) {
			game.store.joinTeam(game.store.heroByName(leader), game.store.heroByName(member));
		}
	}

	/** The names of a character's team, the leader first; empty when it is alone. */
	public List<String> team(String name) {
		synchronized (game) {
			List<String> names = new ArrayList<String>();
			Store.Team team = game.store.heroByName(name).team;
			if (team != null) {
				names.add(team.leader.name);
				for (Store.Hero member : team.members) {
					if (member != team.leader) {
						names.add(member.name);
					}
				}
			}
			return names;
		}
	}

	/** A character's bag as "name xcount" per item, in slot order; null when there is no such character. */
	public List<String> bag(String name) {
		synchronized (game) {
			Store.Hero hero = game.store.heroByName(name);
			if (hero == null) {
				return null;
			}
			List<String> items = new ArrayList<String>();
			for (Store.Item item : hero.items()) {
				items.add(item.name + " x" + item.count);
			}
			return items;
		}
	}

	/** A character's mission states (mission id to bits: 1 taken, 2 completed); null when there is no such character. */
	public java.util.Map<Integer, Integer> missions(String name) {
		synchronized (game) {
			Store.Hero hero = game.store.heroByName(name);
			return hero == null ? null : new java.util.TreeMap<Integer, Integer>(game.npcs.states(hero));
		}
	}

	/** The chat lines the server keeps, oldest first, as "sender: text". */
	public List<String> chat() {
		synchronized (game) {
			List<String> lines = new ArrayList<String>();
			for (Store.ChatLine line : game.store.chat) {
				lines.add(line.sender + ": " + line.text);
			}
			return lines;
		}
	}

	/** Whether a client is signed in with the account (a login the server answered). */
	public boolean signedIn(String account) {
		synchronized (game) {
			for (Game.Session session : game.sessions.values()) {
				if (session.account.name.equalsIgnoreCase(account)) {
					return true;
				}
			}
			return false;
		}
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		}
		synchronized (clients) {
			for (Socket client : clients) {
				try {
					client.close();
				} catch (IOException e) {
				}
			}
			clients.clear();
		}
	}

	/** The frames answering one request, one after the other. */
	byte[] answer(String request, String[] sessionKey) {
		List<Packet> packets = game.handle(request, sessionKey == null ? null : sessionKey[0]);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Packet packet : packets) {
			byte[] frame = packet.frame();
			body.write(frame, 0, frame.length);
		}
		if (sessionKey != null && request.startsWith("c=")) {
			String key = Game.parse(request).get("k");
			if (key != null && key.length() > 0) {
				sessionKey[0] = key;
			}
		}
		return body.toByteArray();
	}

	private void accept() {
		while (true) {
			final Socket client;
			try {
				client = socket.accept();
			} catch (IOException e) {
				return;
			}
			synchronized (clients) {
				clients.add(client);
			}
			Thread t = new Thread(new Runnable() {
				public void run() {
					serve(client);
				}
			}, "game-client");
			t.setDaemon(true);
			t.start();
		}
	}

	private static final byte[] END = { '\n', 'E', 'N', 'D', '\n' };

	private static int indexOfEnd(byte[] data, int from) {
		for (int k = from; k + END.length <= data.length; k++) {
			int j = 0;
			while (j < END.length && data[k + j] == END[j]) {
				j++;
			}
			if (j == END.length) {
				return k;
			}
		}
		return -1;
	}

	/** One socket client: requests are texts ended by "\nEND\n"; each is answered at once. */
	private void serve(Socket client) {
		String[] sessionKey = new String[1];
		try {
			InputStream in = client.getInputStream();
			OutputStream out = client.getOutputStream();
			byte[] pending = new byte[0];
			byte[] buffer = new byte[2048];
			int n;
			while ((n = in.read(buffer)) >= 0) {
				byte[] joined = new byte[pending.length + n];
				System.arraycopy(pending, 0, joined, 0, pending.length);
				System.arraycopy(buffer, 0, joined, pending.length, n);
				int start = 0;
				for (int end = indexOfEnd(joined, start); end >= 0; end = indexOfEnd(joined, start)) {
					out.write(answer(new String(joined, start, end - start, "UTF-8"), sessionKey));
					out.flush();
					start = end + END.length;
				}
				pending = new byte[joined.length - start];
				System.arraycopy(joined, start, pending, 0, pending.length);
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				client.close();
			} catch (IOException e) {
			}
			synchronized (clients) {
				clients.remove(client);
			}
		}
	}
}
