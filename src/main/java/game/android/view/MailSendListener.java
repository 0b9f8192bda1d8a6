/*
 * Checks the mail compose form when send is tapped and builds the Mail to send. Each failed check
 * shows a tips message and stops, in a fixed order: receiver, negative amounts, given amounts
 * against the player's resistFire and resistEarth, asking without giving, then empty mail. A valid
 * form fills contactView.mail from the player and the form fields. A mail without an attachment
 * goes straight to state 14; one with an attachment gets a confirm text and state 15.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.Mail;
import game.android.main.MainView;
import game.android.main.World;

final class MailSendListener implements View.OnClickListener {

    final MailContactPlayerView contactView;

    MailSendListener(MailContactPlayerView contactView) {
        this.contactView = contactView;
    }

    @Override
    public final void onClick(View view) {

        Common.hideSoftKeyboard();
        // The receiver is trimmed, so a name of only spaces counts as empty.
        String receiver = contactView.receiverText.getText().toString().trim();
        if (receiver.equals("")) {
            MainView.showMessageView(Common.getString(R.string.TIPS), Common
                    .getString(R.string.MUST_HAVE_RECEIVER));
        } else {
            String subject = contactView.contentText.getText().toString().trim();

            String itemNum = contactView.itemCountText.getText().toString().trim();
            int count = 0;
            // Blank numeric fields stay 0; otherwise Common.parseInt gets the text with the
            // current value, 0, as its second argument.
            if (!itemNum.equals(""))
                count = Common.parseInt(itemNum, count);

            String payMoneyS = contactView.payMoneyText.getText().toString().trim();
            int payMoney = 0;
            if (!payMoneyS.equals(""))
                payMoney = Common.parseInt(payMoneyS, payMoney);

            String payJfS = contactView.payJfText.getText().toString().trim();
            int payJf = 0;
            if (!payJfS.equals(""))
                payJf = Common.parseInt(payJfS, payJf);

            String moneyS = contactView.moneyText.getText().toString().trim();
            int money = 0;
            if (!moneyS.equals(""))
                money = Common.parseInt(moneyS, money);

            String jfS = contactView.jfText.getText().toString().trim();
            int jf = 0;
            if (!jfS.equals(""))
                jf = Common.parseInt(jfS, jf);

            // Only the amounts are checked for sign here; the item count is checked later, and
            // only when an item is attached.
            if (payMoney < 0 || money < 0 || payJf < 0 || jf < 0) {
                MainView.showMessageView(Common.getString(R.string.TIPS), Common
                        .getString(R.string.WRONG_MONEY));
            } else if (money > World.localPlayer.resistFire) {
                MainView.showMessageView(Common.getString(R.string.TIPS), Common
                        .getString(R.string.NOT_ENOUGH_MONEY1));
            } else if (jf > World.localPlayer.resistEarth) {
                MainView.showMessageView(Common.getString(R.string.TIPS), Common
                        .getString(R.string.NOT_ENOUGH_MONEY3));
            } else if ((payMoney > 0 || payJf > 0) && money <= 0 && jf <= 0
                    && contactView.attachedItem == null) {
                MainView.showMessageView(Common.getString(R.string.TIPS), Common
                        .getString(R.string.CANNOT_SEND_MAIL_ONLY_PAY));
            } else if (subject.equals("") && contactView.attachedItem == null
                    && payMoney == 0 && money == 0 && payJf == 0 && jf == 0) {
                MainView.showMessageView(Common.getString(R.string.TIPS), Common
                        .getString(R.string.CANNOT_SEND_EMPTY_MAIL));
            } else {
                // A new Mail replaces any earlier one, so the early returns below still leave this
                // partly filled mail in contactView.mail.
                contactView.mail = new Mail();
                contactView.mail.senderId = World.localPlayer.modelId;
                contactView.mail.senderName = World.localPlayer.name;
                contactView.mail.receiverName = receiver;
                contactView.mail.content = subject;
                contactView.mail.money1 = money;
                contactView.mail.money3 = jf;
                if (contactView.attachedItem != null) {
                    contactView.mail.itemId = contactView.attachedItem.itemId;
                    contactView.mail.itemCode = contactView.attachedItem.itemId;
                    contactView.mail.itemData = contactView.attachedItem.quantity;
                    contactView.mail.itemSlot = contactView.attachedItem.equipSlot;
                    contactView.mail.itemCount = count;
                    // These count checks apply only when the item has a positive id. The count
                    // must then lie from 1 to the attached quantity, e.g. a quantity of 5 allows
                    // counts 1 to 5.
                    if (count <= 0 && contactView.mail.itemId > 0) {
                        MainView.showMessageView(Common
                                .getString(R.string.TIPS), AndroidText.mailItemCountEmpty);
                        return;
                    }
                    if (count > contactView.attachedItem.quantity && contactView.mail.itemId > 0) {
                        MainView.showMessageView(Common
                                .getString(R.string.TIPS), AndroidText.mailItemCountExceeded);
                        return;
                    }
                }
                // The asked amounts are set after the item checks, so an early return leaves them
                // unset on the new mail.
                contactView.mail.chargeMoney1 = payMoney;
                contactView.mail.chargeMoney3 = payJf;
                // Without an attachment, state 14 is set directly; with one, a confirm text is
                // built first and state 15 is set.
                if (!contactView.mail.hasAttachment()) {
                    contactView.setState(14);
                } else {
                    // Built in order: item name and count, then given amounts, then asked amounts.
                    // Each part is added only when non-empty. money2 and chargeMoney2 are not set
                    // in this method.
                    contactView.confirmText = Common
                            .getString(R.string.OK)
                            + Common.getString(R.string.SEND_MAIL)
                            + "?\n";
                    if (contactView.mail.hasItem()) {
                        contactView.confirmText += Common.colorText(contactView.attachedItem.name + "x"
                                + contactView.mail.itemCount, 0xff);
                    }
                    // An empty formatMoney result leaves the line out, so a mail that gives no
                    // money shows no give line.
                    String tempS = Common.formatMoney(contactView.mail.money1,
                            contactView.mail.money2, contactView.mail.money3, ":", " ", false);
                    if (tempS.length() > 0) {
                        contactView.confirmText += Common.colorText("\n"
                                + Common.getString(R.string.GIVE) + ": "
                                + tempS, 0xff00);
                    }

                    tempS = Common.formatMoney(contactView.mail.chargeMoney1,
                            contactView.mail.chargeMoney2, contactView.mail.chargeMoney3, ":", " ",
                            false);
                    if (tempS.length() > 0) {
                        contactView.confirmText += Common.colorText("\n"
                                + Common.getString(R.string.REQUIREMENT)
                                + ": " + tempS, 0xff0000);
                    }
                    contactView.setState(15);
                }
            }
        }
    }
}
