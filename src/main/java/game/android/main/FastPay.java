package game.android.main;

import game.android.view.SkillLayout;

/**
 * State of a quick payment: the purchase that ran short of money and waits for the recharge
 * (item, price, quantity and the queued control, or the skill to learn), the balances and
 * thresholds the server reports, and the progress of the order itself.
 */
public class FastPay {
	public static boolean enabled = false;

	// The purchase waiting for the recharge
	public static int goldAmount = 0;
	public static int silverAmount = 0;
	public static int unitPrice = 0;
	public static int quantity = 0;
	public static String itemName = "";
	public static int payMode = 0;
	public static Control payControl = null;
	public static Skill skill = null;
	public static SkillLayout sourceView = null;

	// Reported by the server
	public static int balance = 0;
	public static int bonusBalance = 0;
	public static int goldThreshold = 0;
	public static int pointThreshold = 0;
	public static byte notice = 0;

	// The order in progress
	public static int payAmount = 0;
	public static int payType = 0;
	public static boolean paying = false;
	public static String payOrder = null;
	public static int channelIndex = -1;
	public static String payResult = null;
	public static String payRequest = null;
	public static int payState = 0;
	public static int retryCount = 0;
	public static String orderId = "";
	public static int pendingAmount = 0;
	public static int pendingType = 0;
	public static int pendingCount = 0;
	public static boolean confirmed = false;
}
