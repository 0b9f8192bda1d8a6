/*
 * Click handler that plays sound 1 and shows the pet-mixing help. The title comes from AndroidText
 * and the body from the PET_MIX_INFO string resource.
 */
package game.android.view;

import android.view.View;

import com.ddle.qihoo.R;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.World;

final class MixPetInfoClickListener implements View.OnClickListener {

	final MixPetView mixPetView;

	MixPetInfoClickListener(MixPetView mixpetview) {
		super();
		mixPetView = mixpetview;
	}

	public final void onClick(View view1) {
		// The click is ignored while World reports a pending request.
		if (!World.hasPending()) {
			Common.playSound(1);
			// 显示混合宠物的提示信息
			String s = Common.getString(R.string.PET_MIX_INFO);
			MainView.showMessageView(AndroidText.petMixTitle, s);
		}
	}

}
