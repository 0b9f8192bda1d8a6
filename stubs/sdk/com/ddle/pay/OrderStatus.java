package com.ddle.pay;

/**
 * Stand-in for the payment SDK's order status (the billing service can't be had here).
 * World.parseOrderStatus fills it from the server's order packet; MainActivity.doSdkPay hands it
 * to pay(), which answers unpaid unless a test's own call to setPayAnswer(true) says otherwise.
 */
public class OrderStatus {

	/** Negative on a failure (the server's error); 0 or more for an order to pay. */
	public int status;

	public String orderId;

	public int itemId;

	public int amount;

	public boolean paid;

	private static boolean payAnswer = false;

	/** For tests only: the answer that the stand-in payment service gives from now on. */
	public static void setPayAnswer(boolean paid) {
		payAnswer = paid;
	}

	/** The payment service's answer for this order: unpaid, unless a test set it paid. */
	public static OrderStatus pay(OrderStatus order) {
		order.paid = payAnswer;
		return order;
	}
}
