/*
 * Click handler that plays sound 1 and sets the main view's nextState to 45; it changes no layout
 * itself.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.MainActivity;

import game.android.main.Common;

final class OBLayoutOpenMenuListener implements View.OnClickListener {

	final OBLayout layout;

	OBLayoutOpenMenuListener(OBLayout layout){
		super();
		this.layout = layout;
	}
    public final void onClick(View view) {
        Common.playSound(1);
        MainActivity.mainView.nextState = 45;
    }

}
