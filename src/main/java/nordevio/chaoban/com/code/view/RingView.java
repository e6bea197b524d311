/*
 * Draws a thin upper half-ring sized only from the view's width. It first strokes a 1-pixel
 * outline of the top semicircle in the paint's default black. It then fills a white half-ellipse
 * whose top edge sits lower, so the outline stays visible along the top.
 */
package nordevio.chaoban.com.code.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RingView extends View {
    public RingView(Context context) {
        super(context);
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The centre's y coordinate also uses width/2, and getHeight is never read.
        int centre = getWidth() / 2; // 获取圆心的x坐标
        int v_width = 1;
        // Subtracting the stroke width keeps the outline inside the view: a width of 100 gives
        // centre 50, radius 49 and an arc box from 1 to 99.
        int radius = centre - v_width; // 圆环的半径
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(1); // 设置圆环的宽度
        paint.setAntiAlias(true);          // 消除锯齿
        RectF oval1 = new RectF(centre - radius, centre - radius,        // 用于定义的圆弧的形状和大小的界限
                centre + radius, centre + radius);
        // Starting at -180 and sweeping 180 degrees traces the top half from the left edge over to
        // the right; useCenter false draws only the arc.
        canvas.drawArc(oval1, -180, 180, false, paint); // 画上半圆弧
        paint.setStyle(Paint.Style.FILL); // 设置实心
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);          // 消除锯齿
        // Lowering only the top edge by 2 shrinks the vertical radius by 1 and moves the centre
        // down 1, so for width 100 the white fill spans y 3 to 51 and leaves the outline near y 1
        // uncovered.
        RectF oval2 = new RectF(centre - radius, centre - radius + 2,        // 用于定义的圆弧的形状和大小的界限
                centre + radius, centre + radius);
        canvas.drawArc(oval2, -180, 180, false, paint); // 画上半圆弧


    }
}
