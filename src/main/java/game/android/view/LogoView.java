/*
 * Shows the bg image centred on a filled background. The bitmap is decoded in the constructor and
 * again by reload. Release clears it, after which draw paints nothing until reload runs.
 */
package game.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ddle.qihoo.R;
import com.ddle.qihoo.MainActivity;

import game.android.main.ViewDraw;

public class LogoView extends MMO2LayOut {
    public int type = 0;
    private Bitmap logoBitmap = null;
    private Paint paint = null;

    public LogoView(Context con, short id) {
        super(con, id);
        // Keeps the id given at construction as the type.
        type = id;
        Resources res = MainActivity.res;
        int id1 = R.drawable.bg;
        logoBitmap = BitmapFactory.decodeResource(res, id1);
    }

    @Override
    public final void draw(Canvas canvas, int offsetX, int offsetY, Paint paint) {
        if (logoBitmap != null) {
            ViewDraw.fillBackground(canvas, this.paint);
            // Centring example: a 480-pixel width and a 400-pixel bitmap put x at 40. A bitmap
            // wider than the screen gets a negative x and is cropped equally on both sides.
            int x = (ViewDraw.screenWidth - logoBitmap.getWidth()) / 2;
            int y = (ViewDraw.screenHeight - logoBitmap.getHeight()) / 2;
            canvas.drawBitmap(logoBitmap, x, y, this.paint);
        }
    }

    @Override
    public final void release() {
        logoBitmap = null;
        paint = null;
    }

    @Override
    public final void reload() {
        Resources res;
        int id;
        logoBitmap = null;
        res = MainActivity.res;
        id = R.drawable.bg;
        logoBitmap = BitmapFactory.decodeResource(res, id);
    }

    @Override
    public final void onUpdate() {}
}
