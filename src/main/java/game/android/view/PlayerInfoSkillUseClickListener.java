/*
 * Handles a tap on a skill row in a player info list. The tapped view is mapped to a skill, and a
 * control carrying that skill's code is applied locally, queued and sent. A waiting indicator is
 * then shown, and the row's selected state and the labels of the listed skills are refreshed to
 * show current slot numbers.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;

import game.android.main.Common;
import game.android.main.Control;
import game.android.main.MainView;
import game.android.main.Model;
import game.android.main.Player;
import game.android.main.Skill;
import game.android.main.World;

final class PlayerInfoSkillUseClickListener implements View.OnClickListener {
    final PlayerInfoView playerInfoView;

    PlayerInfoSkillUseClickListener(PlayerInfoView playerInfoView) {
        this.playerInfoView = playerInfoView;
    }

    @Override
    public final void onClick(View view) {
        boolean notSelected;
        int selectFlag = 0;
        int viewId = view.getId();
        ListLayout listLayout = (ListLayout) this.playerInfoView.currentView;
        // Value views are numbered after the name views, so the skill index is viewId -
        // (names.length + 1) - 1; with 4 names and id 7 this reads skills[1].
        int valueViewId = 1 + listLayout.names.length;
        Skill[] skills = (Skill[]) listLayout.items;
        if (!this.playerInfoView.player.containsSlot(skills[(viewId - 0) - valueViewId - 1].code)) {
            notSelected = true;
        } else {
            notSelected = false;
        }
        // Layout 19 sends control type 92 and any other layout sends 104; the flag is 1 when the
        // skill is not yet in a slot.
        byte controlType = (this.playerInfoView.currentView.layoutId == 19 ? ((byte) 92) : ((byte) 104));
        if (notSelected) {
            selectFlag = 1;
        }
        Control control = Control.create(controlType, ((short) selectFlag), World.localPlayer.modelId, skills[(viewId - 0) - valueViewId - 1].code);
        control.applyLocally();
        Control.controls.addElement(control);
        World.sendControls(true, (byte) 3);
        MainView.showWaiting(15);
        view.setSelected(this.playerInfoView.player.containsSlot(skills[(viewId - 0) - valueViewId - 1].code));
        for (int index = this.playerInfoView.skillListEnd; index < this.playerInfoView.skillCount; index++) {
            int slot = this.playerInfoView.player.indexOfSlot(skills[index].code);
            String label = skills[index].name;
            // A slotted skill shows its slot 1-based, so slot 0 gives a label like "Name(1)".
            if (slot >= 0) {
                label = skills[index].name + "(" + (slot + 1) + ")";
            }
            if (Player.mainSkills != null && this.playerInfoView.viewType == 19 && Model.isEquippedSkill(skills[index])) {
                StringBuilder builder = new StringBuilder("(");
                label = builder.append(Common.getString(R.string.SKILL_ITEM)).append(")").append(label).toString();
            }
            listLayout.setValueText(index, label);
        }
    }
}
