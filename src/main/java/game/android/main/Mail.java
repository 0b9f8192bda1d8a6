package game.android.main;

/**
 * One mail. status is 0 unread, 1 read, 2 attachment taken and 3 sent back. The attachment is an
 * item with its count and the money given (money1 to money3); a charge mail also asks for
 * chargeMoney1 to chargeMoney3 before its attachment can be taken. itemId, itemCode, itemData and
 * itemSlot name the bag item attached to a mail being written.
 */
public class Mail {
	public int id = 0;
	public int senderId = 0;
	public String senderName = "";
	public int receiverId = 0;
	public String receiverName = "";
	public String title = "";
	public String content = "";
	public long time = 0;
	public int status = 0;

	public Item item = null;
	public int itemCount = 0;
	public Item secondItem = null;
	public int secondItemCount = 0;
	public Item thirdItem = null;
	public int thirdItemCount = 0;
	public int money1 = 0;
	public int money2 = 0;
	public int money3 = 0;
	public int chargeMoney1 = 0;
	public int chargeMoney2 = 0;
	public int chargeMoney3 = 0;

	public int itemId = 0;
	public int itemCode = 0;
	public int itemData = 0;
	public int itemSlot = 0;

	public Mail() {
	}

	public final boolean hasItem() {
		return item != null || itemId > 0;
	}

	public final boolean hasAttachment() {
		return hasItem() || money1 > 0 || money2 > 0 || money3 > 0;
	}

	public final boolean isChargeMail() {
		return chargeMoney1 > 0 || chargeMoney2 > 0 || chargeMoney3 > 0;
	}

	/**
	 * A gift carries an attachment and asks nothing for it.
	 */
	public final boolean isGift() {
		return hasAttachment() && !isChargeMail();
	}

	/**
	 * The attachment can still be taken or sent back.
	 */
	public final boolean isOperable() {
		return hasAttachment() && status != 2 && status != 3;
	}

	/**
	 * Once the attachment is taken or sent back the mail no longer carries it.
	 */
	public final void updateStatus() {
		if (status == 2 || status == 3) {
			item = null;
			itemCount = 0;
			secondItem = null;
			secondItemCount = 0;
			thirdItem = null;
			thirdItemCount = 0;
			money1 = 0;
			money2 = 0;
			money3 = 0;
			chargeMoney1 = 0;
			chargeMoney2 = 0;
			chargeMoney3 = 0;
		}
	}
}
