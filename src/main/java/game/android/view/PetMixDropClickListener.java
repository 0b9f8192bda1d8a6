/*
 * Handles taps on a pet mix slot, where the tapped view's id picks the slot. If that slot holds a
 * primary or secondary value, a confirmation dialog listing its target effect and skill in red is
 * built and posted to the main view's handler as message 27, rather than shown directly. Otherwise
 * a tip saying there is no mix is shown.
 */
package game.android.view;

import android.os.Message;
import android.view.View;

import com.ddle.qihoo.R;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;

final class PetMixDropClickListener implements View.OnClickListener {
    final PetMixAtrr petMixAttr;

    PetMixDropClickListener(PetMixAtrr petMixAtrr) {
        this.petMixAttr = petMixAtrr;
    }

    @Override
    public final void onClick(View view) {
        Common.playSound(1);
        int id = view.getId();
        // View ids are 1-based slot numbers: selectedIndex keeps the raw id, while both value
        // arrays are read at id - 1, so id 3 reads index 2.
        this.petMixAttr.selectedIndex = id;
        boolean hasMix = false;
        // A slot counts as mixed when either value is non-zero; both values being zero falls
        // through to the no-mix tip.
        if ((this.petMixAttr.primaryValues[id - 1] != 0 ? 1 : 0) != 0 || this.petMixAttr.secondaryValues[id - 1] != 0) {
            hasMix = true;
        }
        if (hasMix) {
            String highlightColor = "#ff0000";
            String targetText = PetMixAtrr.formatValue(this.petMixAttr.primaryValues[id - 1]);
            PetMixAtrr petMixAtrr = this.petMixAttr;
            int[] values = this.petMixAttr.secondaryValues;
            String skillText = petMixAtrr.formatSkill(values[id - 1], null);
            StringBuffer stringBuffer = new StringBuffer();
            StringBuffer sb = stringBuffer.append(Common.getString(R.string.DROP_MIX) + AndroidText.DROP_MIX_NOTE).append("\n");
            StringBuffer sb2 = sb.append(Common.colorText(Common.getString(R.string.TARGT_AFFECT) + ":" + targetText, highlightColor)).append("\n");
            StringBuffer append = sb2.append(Common.colorText(Common.getString(R.string.SKILL) + ":" + skillText, highlightColor)).append("\n").append(AndroidText.SKILL_NOTE);
            MessageView mv = MessageView.newItemMessage(MainView.appContext, (short) 53, AndroidText.DIALOG_TITLE, append.append(Common.getString(R.string.CONFIRM) + AndroidText.CONFIRM_SUFFIX + "?").toString(), null, 0);
            if (mv != null) {
                // The attribute view's self object is attached as user data before the dialog is
                // handed to the handler.
                mv.setUserData(this.petMixAttr.self);
                Message msg = MainView.messageHandler.obtainMessage(27, mv);
                MainView.messageHandler.sendMessage(msg);
                return;
            }
            return;
        }
        String tipsTitle = Common.getString(R.string.TIPS);
        String noneText = Common.getString(R.string.NONE);
        MainView.showMessageView(tipsTitle, noneText + Common.getString(R.string.PET_MIX));
    }
}
