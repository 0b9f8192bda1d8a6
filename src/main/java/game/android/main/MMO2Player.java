package game.android.main;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Background music player. musicOn is the music switch of both setting screens (0 off, 1 on);
 * mode is 1 while a track plays and 0 once it is stopped.
 */
public class MMO2Player {
	public static int musicOn = 1;
	public static int mode = 0;

	String name;
	MediaPlayer mediaPlayer = null;

	public MMO2Player(String name) {
		this.name = name;
	}

	/**
	 * Loops the track at uri in place of the current one. Nothing plays while the music switch is
	 * off.
	 */
	public final void play(Context context, Uri uri) {
		stop();
		if (musicOn == 0)
			return;
		mediaPlayer = MediaPlayer.create(context, uri);
		if (mediaPlayer == null)
			return;
		mediaPlayer.setLooping(true);
		mediaPlayer.start();
		mode = 1;
	}

	public final void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mode = 0;
	}

	public final void reset() {
		stop();
	}

	public final void releaseResources() {
		stop();
	}
}
