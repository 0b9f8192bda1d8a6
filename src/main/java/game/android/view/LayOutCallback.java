package game.android.view;

/**
 * Callback interface that receives an MMO2LayOut together with an index.
 */
public interface LayOutCallback {
	
	/**
	 * @param mmo2LayOut MMO2LayOut : the layout passed to this callback
	 * @param index int : the index passed along with the layout
	 */
	void onLayOut(MMO2LayOut mmo2LayOut, int index);
	
}
