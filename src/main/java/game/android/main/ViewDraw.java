package game.android.main;

public class ViewDraw {
}
