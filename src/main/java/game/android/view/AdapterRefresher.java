package game.android.view;

final class AdapterRefresher implements Runnable {
    final ExchangeListView owner;

    AdapterRefresher(ExchangeListView view) {
        this.owner = view;
    }

    @Override
    public final void run() {
        // Binds the adapter that updateAdapter built last.
        this.owner.listView.setAdapter(this.owner.adapter);
    }
}
