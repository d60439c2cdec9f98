/*
 * Stand-in for the virtual joystick library's JoystickView, which no registry here serves. It is a
 * small working replacement with only the members that the app calls: it draws a knob, turns
 * touches into an angle and a strength, and reports them to its OnMoveListener.
 */
package io.github.controlwear.virtual.joystick.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class JoystickView extends View {

    /**
     * angle: degrees 0..359, counter-clockwise, 0 to the right and 90 up. strength: 0..100, the
     * distance of the finger from the centre over the radius.
     */
    public interface OnMoveListener {
        void onMove(int angle, int strength);
    }

    private final Paint knob = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnMoveListener listener;
    private float knobX = -1;
    private float knobY = -1;

    public JoystickView(Context context) {
        this(context, null);
    }

    public JoystickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JoystickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        knob.setColor(Color.DKGRAY);
    }

    public void setOnMoveListener(OnMoveListener l) {
        listener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        int angle = 0;
        int strength = 0;
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL || radius <= 0) {
            knobX = cx;
            knobY = cy;
        } else {
            float dx = event.getX() - cx;
            float dy = cy - event.getY();
            double distance = Math.min(Math.hypot(dx, dy), radius);
            angle = ((int) Math.round(Math.toDegrees(Math.atan2(dy, dx))) + 360) % 360;
            strength = (int) Math.round(100 * distance / radius);
            knobX = cx + (float) (distance * Math.cos(Math.toRadians(angle)));
            knobY = cy - (float) (distance * Math.sin(Math.toRadians(angle)));
        }
        invalidate();
        if (listener != null) {
            listener.onMove(angle, strength);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(knobX < 0 ? cx : knobX, knobY < 0 ? cy : knobY, Math.min(cx, cy) / 3, knob);
    }
}
