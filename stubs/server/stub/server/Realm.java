package stub.server;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game server's realm (the real one can't be had here): the maps it keeps and
 * the world map that shows them (kind 90), travel between them, and the help pages (kind 96),
 * in the layouts World reads (parseWorldMapData, parseHelp).
 */
class Realm {

	/** A map the server keeps: its tiles are the home map's, under its own name. */
	static class Place {
		int id;
		String name;
		/** Where its pointer stands on the world map (design units from the map's corner). */
		int x;
		int y;
		/** The levels that may enter (0: no bound). */
		int minLevel;
		int maxLevel;
		byte[] data;
	}

	/** The maps by id; ids above 10 are the world map's places (1 to 10 name world maps). */
	final Map<Integer, Place> places = new LinkedHashMap<Integer, Place>();
	private final byte[] homeData;

	/** homeData: Map.readMapData bytes of the home map (map 1). */
	Realm(byte[] homeData) throws IOException {
		this.homeData = homeData;
		String home = new DataInputStream(new ByteArrayInputStream(homeData)).readUTF();
		add(Store.HOME_MAP, home, 0, 0, 0, 0);
		add(11, "Map 11", 60, 100, 0, 0);
		add(12, "Map 12", 160, 220, 20, 0);
	}

	/** Keeps a map with the home map's tiles under the given name. */
	Place add(int id, String name, int x, int y, int minLevel, int maxLevel) throws IOException {
		Place place = new Place();
		place.id = id;
		place.name = name;
		place.x = x;
		place.y = y;
		place.minLevel = minLevel;
		place.maxLevel = maxLevel;
		int nameLength = 2 + ((homeData[0] & 255) << 8 | homeData[1] & 255);
		Packet data = new Packet(0).utf(name);
		data.raw(java.util.Arrays.copyOfRange(homeData, nameLength, homeData.length));
		byte[] bytes = data.payload();
		// Packet(0) starts with its kind byte: the map's bytes follow it.
		place.data = java.util.Arrays.copyOfRange(bytes, 1, bytes.length);
		places.put(id, place);
		return place;
	}

	byte[] mapData(int id) {
		Place place = places.get(id);
		return place == null ? homeData : place.data;
	}

	/**
	 * Kind 90: map -1 (or 1) the world map, status 1: its places (WorldMapData.readFrom and the
	 * text its enter dialog shows), an empty grid; another map the place's refresh (its id as
	 * status).
	 */
	Packet worldMap(int map) {
		if (map > 10 && places.containsKey(map)) {
			return new Packet(90, map);
		}
		if (map != -1 && map != 1) {
			return Packet.error(90, -1, "There is no world map " + map + ".");
		}
		List<Place> shown = new ArrayList<Place>();
		for (Place place : places.values()) {
			if (place.id > 10) {
				shown.add(place);
			}
		}
		Packet p = new Packet(90, 1).s(shown.size());
		for (Place place : shown) {
			p.s(place.id).utf(place.name).s(place.x).s(place.y).b(10).b(10).b(place.minLevel).b(place.maxLevel);
			p.utf(levels(place));
		}
		return p.b(0).b(0);
	}

	static String levels(Place place) {
		if (place.minLevel > 0 && place.maxLevel > 0) {
			return "Levels " + place.minLevel + " to " + place.maxLevel + ".";
		}
		if (place.minLevel > 0) {
			return "Level " + place.minLevel + " and up.";
		}
		return place.maxLevel > 0 ? "Up to level " + place.maxLevel + "." : "All levels.";
	}

	/** A jump control (a move with index -1) to a kept map: the hero is there at (x, y) when on it. */
	boolean travel(Store.Hero hero, int index, int map, int x, int y, int cols, int rows) {
		if (index != -1 || map == hero.map || !places.containsKey(map)) {
			return false;
		}
		hero.map = map;
		if (x >= 0 && y >= 0 && x < cols && y < rows) {
			hero.x = x;
			hero.y = y;
		}
		return true;
	}

	/** Kind 96, type 0: the help index, one page for each map kept, with the levels it takes. */
	Packet help() {
		Packet p = new Packet(96, 0).s(places.size());
		for (Place place : places.values()) {
			p.i(place.id).utf(place.name).utf(levels(place)).utf("").b(0).b(0).i(place.minLevel);
			p.utf("").utf("").i(0).utf("");
		}
		return p;
	}
}
