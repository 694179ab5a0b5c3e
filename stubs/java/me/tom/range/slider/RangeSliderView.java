/*
 * Stand-in for RangeSliderView (me.tom.range.slider), which no registry serves: a slider from 0 to
 * 100 with two thumbs. A touch moves the nearer thumb, and each move goes to the listener.
 */
package me.tom.range.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSliderView extends View {
    private static final int RANGE = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = 10 * getResources().getDisplayMetrics().density;
    private int minValue = 0, maxValue = RANGE;
    private boolean movingMin;
    private OnValueChangedListener listener;

    public RangeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(radius * 1.2f);
    }

    public void setMinAndMaxValue(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    private float xOf(int value) {
        return radius + value * (getWidth() - 2 * radius) / RANGE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - radius * 1.5f;
        paint.setColor(0xFFC9C9C9);
        canvas.drawRect(xOf(0), y - 2, xOf(RANGE), y + 2, paint);
        paint.setColor(0xFF7617B7);
        canvas.drawRect(xOf(minValue), y - 2, xOf(maxValue), y + 2, paint);
        canvas.drawCircle(xOf(minValue), y, radius, paint);
        canvas.drawCircle(xOf(maxValue), y, radius, paint);
        paint.setColor(0xFF343449);
        String min = listener == null ? String.valueOf(minValue) : listener.parseMinValueDisplayText(minValue);
        String max = listener == null ? String.valueOf(maxValue) : listener.parseMaxValueDisplayText(maxValue);
        canvas.drawText(min, xOf(minValue) - radius, y - radius * 1.5f, paint);
        canvas.drawText(max, xOf(maxValue) - radius, y - radius * 1.5f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int value = Math.round((event.getX() - radius) * RANGE / (getWidth() - 2 * radius));
        value = Math.max(0, Math.min(RANGE, value));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            movingMin = Math.abs(value - minValue) < Math.abs(value - maxValue) || value < minValue;
        }
        if (movingMin) {
            minValue = Math.min(value, maxValue);
        } else {
            maxValue = Math.max(value, minValue);
        }
        invalidate();
        if (listener != null) {
            listener.onValueChanged(minValue, maxValue);
        }
        return true;
    }

    public abstract static class OnValueChangedListener {
        public abstract void onValueChanged(int minValue, int maxValue);

        public String parseMinValueDisplayText(int minValue) {
            return String.valueOf(minValue);
        }

        public String parseMaxValueDisplayText(int maxValue) {
            return String.valueOf(maxValue);
        }
    }
}
