/*
 * Stand-in for the CircleSeekBar library, used because the real library is not available here.
 * A round dial holding a value from 0 to 100, starting at 0. It draws a grey circular track and
 * the value as a coloured arc running clockwise from the top. Touching or dragging sets the value
 * from the touch point's angle around the centre: 0 at the top, growing clockwise, 50 at the
 * bottom.
 */
package ru.bullyboo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircleSeekBar extends View {
    private static final int MAX_VALUE = 100;
    private static final int DEFAULT_SIZE_DP = 200;
    private static final int STROKE_WIDTH_DP = 8;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int value = 0;

    public CircleSeekBar(Context context) {
        super(context);
        init();
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float strokeWidth = STROKE_WIDTH_DP * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.LTGRAY);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeWidth(strokeWidth);
        valuePaint.setStrokeCap(Paint.Cap.ROUND);
        valuePaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
    }

    /**
     * The current value, from 0 to 100.
     */
    public int getValue() {
        return value;
    }

    /**
     * Square by default, DEFAULT_SIZE_DP across when the layout leaves the size open.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec),
                resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth() / 2;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2 - inset;
        if (radius <= 0) {
            return;
        }
        float centerX = centerX();
        float centerY = centerY();
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        canvas.drawCircle(centerX, centerY, radius, trackPaint);
        // Canvas angles start at three o'clock, so -90 is the top.
        canvas.drawArc(oval, -90, value * 360f / MAX_VALUE, false, valuePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setValueFromTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                setValueFromTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                setValueFromTouch(event.getX(), event.getY());
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Maps the angle of (x, y) around the centre, measured clockwise from the top, onto 0..100. A
     * touch on the centre itself has no angle and changes nothing.
     */
    private void setValueFromTouch(float x, float y) {
        float dx = x - centerX();
        float dy = y - centerY();
        if (dx == 0 && dy == 0) {
            return;
        }
        double degrees = Math.toDegrees(Math.atan2(dx, -dy));
        if (degrees < 0) {
            degrees += 360;
        }
        int newValue = (int) Math.round(degrees * MAX_VALUE / 360);
        newValue = Math.min(MAX_VALUE, Math.max(0, newValue));
        if (newValue != value) {
            value = newValue;
            invalidate();
        }
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }
}
