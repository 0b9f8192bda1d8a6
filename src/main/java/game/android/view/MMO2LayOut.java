/*
 * Base for the screens: an AbsoluteLayout that carries an id, an optional callback and a table of
 * touch areas. Drawing, per-frame update, resource reload and release are left to subclasses.
 * Subclasses report events through notifyListener, and findPointer maps a touch to an area key.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.util.Enumeration;
import java.util.Hashtable;

import game.android.main.World;

public abstract class MMO2LayOut extends AbsoluteLayout {
    /**
     * Shared state sets used by the StateListDrawables that subclasses build.
     */
    public static final int[] pressedEnabledStates = View.PRESSED_ENABLED_STATE_SET;
    public static final int[] enabledStates = View.ENABLED_STATE_SET;
    public static final int[] selectedStates = View.SELECTED_STATE_SET;
    public short layoutId = 0;
    protected boolean transparent = false;
    protected LayOutCallback listener = null;
    /**
     * Touch areas keyed by handle. getPointer boxes its int key, so entries must be stored under
     * Integer keys to be found.
     */
    public Hashtable pointerAreas = new Hashtable();

    public MMO2LayOut(Context con, short id) {
        super(con);
        layoutId = id;
    }

    public void onTouchEvent(float x, float y, byte pressed) {
    }

    public abstract void draw(Canvas canvas, int offsetX, int offsetY, Paint paint);

    public final void setListener(LayOutCallback l) {
        listener = l;
    }

    public abstract void onUpdate();

    public abstract void reload();

    public final PointerData getPointer(int key) {
        return (PointerData) pointerAreas.get(key);
    }

    public abstract void release();

    public final void notifyListener(int pointerID) {
        if (listener != null) {
            listener.onLayOut(this, pointerID);
        }
    }

    /**
     * Scans the keys in the Hashtable's unspecified order and stops at the first area containing
     * the point. That handle is returned only if World.handleTouch accepts the area; otherwise the
     * result is null, and no other areas are tried.
     */
    public final Object findPointer(float x, float y) {
        Enumeration elements;
        PointerData element;
        Object handle;
        elements = pointerAreas.keys();
        while (elements.hasMoreElements()) {
            handle = elements.nextElement();
            element = (PointerData) pointerAreas.get(handle);
            if (element != null && element.contains(x, y)) {
                return World.handleTouch(null, element) ? handle : null;
            }
        }
        return null;
    }

    public final boolean isTransparent() {
        return transparent;
    }
}
