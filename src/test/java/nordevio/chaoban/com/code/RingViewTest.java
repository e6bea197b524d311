/*
 * Lays a RingView out at 100×100, draws it into a bitmap of the same size, and checks three pixels
 * in the middle column: a visible black pixel at the top edge, white at y 30, and nothing drawn at
 * y 75.
 */
package nordevio.chaoban.com.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import nordevio.chaoban.com.code.view.RingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RingViewTest {

    @Test
    public void drawsTheUpperHalfRingOnAnyCanvas() {
        RingView ring = new RingView(RuntimeEnvironment.getApplication());
        ring.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));

        int outline = bitmap.getPixel(50, 1);
        assertTrue(Color.alpha(outline) > 0);
        // Masking off the alpha byte leaves red, green and blue, so 0 here means pure black at
        // whatever alpha the edge has.
        assertEquals(0, outline & 0xFFFFFF);
        assertEquals(Color.WHITE, bitmap.getPixel(50, 30));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 75));
    }
}
