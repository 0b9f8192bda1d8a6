package game.android.view;

import android.view.View;

import game.android.main.Common;

final class LoadMoreClickListener implements View.OnClickListener {
	final EmpireMemberListView owner;

	LoadMoreClickListener(EmpireMemberListView view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View v) {
		// Code 22 asks for the next page of members.
		Common.playSound(1);
		this.owner.notifyListener(22);
	}
}
