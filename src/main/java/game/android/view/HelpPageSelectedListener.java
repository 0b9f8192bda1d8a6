/*
 * Updates the help view's page label when a help page is selected, showing the one-based position
 * over the image count.
 */
package game.android.view;

import android.view.View;
import android.widget.AdapterView;

final class HelpPageSelectedListener implements AdapterView.OnItemSelectedListener {

    final MainMenuHelpView helpView;

    HelpPageSelectedListener(MainMenuHelpView helpView) {
        this.helpView = helpView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        String page = (position + 1) + "/" + helpView.helpImages.length;
        // Positions below 9 get a leading zero; for example, position 4 of 12 images shows
        // "05/12".
        if (position < 9) {
            page = "0" + page;
        }
        helpView.pageLabel.setText(page);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
