package game.android.main;

public class Control {
}
