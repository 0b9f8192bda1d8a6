/*
 * Runnable that passes its stored message text to MainView.addNotice when run.
 */
package game.android.main;

final class ControlMessageTask implements Runnable {
    final Control control;
    final String message;

    ControlMessageTask(Control control, String message) {
        this.control = control;
        this.message = message;
    }

    @Override
    public final void run() {
        MainView.addNotice(message);
    }
}
