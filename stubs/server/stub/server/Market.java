package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game server's trade and crafting side (the real one can't be had here): the
 * exchange market's sell and buy orders, stalls, gift codes, the alchemist's formulas, pets and
 * the monster almanac, kept in memory from what players sent and answered in the layouts World
 * reads.
 */
class Market {
	/** A gift code: the item it gives, and the heroes that have used it. */
	static class Code {
		Store.Item item;
		final Set<Integer> usedBy = new HashSet<Integer>();
	}

	final Store store;
	final Map<String, Code> codes = new HashMap<String, Code>();

	Market(Store store) {
		this.store = store;
	}

	/** A code the server hands out (e.g. announced by the game master): it gives count of the item. */
	void addCode(String code, String itemName, int count) {
		Code kept = new Code();
		kept.item = new Store.Item();
		kept.item.name = itemName;
		kept.item.description = itemName;
		kept.item.type = 30;
		kept.item.count = count;
		codes.put(code.toUpperCase(), kept);
	}

	/**
	 * xcoupon CODE: the code's item comes by mail (a gift mail, as the gift code screen says),
	 * once a hero; the answer text says what happened.
	 */
	String coupon(Store.Hero hero, String code) {
		Code kept = codes.get(code.trim().toUpperCase());
		if (kept == null) {
			return "The code " + code + " is not valid.";
		}
		if (!kept.usedBy.add(hero.id)) {
			return "You have already used the code " + code + ".";
		}
		Store.Mail mail = new Store.Mail();
		mail.id = store.nextMailId++;
		mail.senderName = "Gift code";
		mail.receiver = hero;
		mail.title = "Gift code " + code;
		mail.text = "Your reward for the code " + code + ".";
		mail.item = kept.item.copy(store.nextItemId++, kept.item.count);
		mail.time = System.currentTimeMillis() / 1000;
		mail.box = 4;
		store.mails.add(mail);
		return "Your reward, " + mail.item.name + " x" + mail.item.count + ", comes by mail.";
	}
}
