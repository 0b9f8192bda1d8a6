package game.android.main;

import com.ddle.qihoo.R;

/**
 * One match of the match list (packet 47): its id, when it is played, its result and score, and
 * where it stands in the tournament (category, group, round).
 */
public class Match {
	/** The match the player was last asked to confirm. */
	public static int selectedId = -1;

	public int id = 0;
	public String time = "";
	/** 0 not played yet, 1 won, anything else lost. */
	public byte result = 0;
	public int winScore = 0;
	public int loseScore = 0;
	public int category = 0;
	public int group = 0;
	public int round = 0;

	public Match() {
	}

	/** "Match category-group, round n". */
	public static String buildTitle(int category, int group, int round) {
		return AndroidText.matchMenuTitle + " " + category + "-" + group + ", " + round;
	}

	/** The score and outcome of a played match; a match not played yet shows its time only. */
	public static String resultText(byte result, int winScore, int loseScore) {
		if (result == 0) {
			return "-";
		}
		return winScore + ":" + loseScore + Common.getString(result == 1 ? R.string.WIN : R.string.BATTLE_LOST);
	}

	/** Time and result of a match, one per line. */
	public static String buildDetail(Match match) {
		return match.time + "\n" + AndroidText.matchResultColumn + ": " + resultText(match.result, match.winScore, match.loseScore);
	}

	/** The question asked before the player confirms a match. */
	public static String buildConfirmText(Match match) {
		return AndroidText.matchConfirm + "?\n" + buildTitle(match.category, match.group, match.round) + "\n" + match.time;
	}
}
