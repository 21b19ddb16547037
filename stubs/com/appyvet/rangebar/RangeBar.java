/*
 * Stand-in for RangeBar (com.appyvet.rangebar), which no registry here serves: a bar of ticks from
 * tickStart to tickEnd with a left and a right pin. Clicking or dragging moves the right pin to the
 * nearest tick; values outside the ticks leave the pins where they are.
 */
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    /**
     * Tick start and interval are fixed at 0 and 1 in this stub, unlike the library, where they
     * can be set. Here a pin's index always equals its value.
     */
    private static final float TICK_START = 0;
    private static final float TICK_INTERVAL = 1;

    private float tickEnd = 5;
    private boolean isRangeBar = true;
    private int leftIndex = 0;
    private int rightIndex = 5;
    private OnRangeBarChangeListener listener;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeBar(Context context) {
        this(context, null);
    }

    /**
     * This stub reads none of the bar's own XML attributes, such as tickEnd, unlike the library,
     * which reads them. Values set in a layout are dropped, and only setTickEnd changes the range.
     */
    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        pinPaint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public void setTickEnd(float tickEnd) {
        this.tickEnd = tickEnd;
        rightIndex = Math.min(rightIndex, getTickCount() - 1);
        leftIndex = Math.min(leftIndex, rightIndex);
        invalidate();
    }

    /** With the range off there is one pin: the left pin stays on the first tick. */
    public void setRangeBarEnabled(boolean isRangeBar) {
        this.isRangeBar = isRangeBar;
        if (!isRangeBar) {
            leftIndex = 0;
        }
        invalidate();
    }

    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        // An out-of-range pin value only logs here, unlike the library, which also throws
        // IllegalArgumentException.
        if (leftPinValue < TICK_START || rightPinValue > tickEnd || leftPinValue > rightPinValue) {
            Log.e("RangeBar", "Pin value out of range: " + leftPinValue + ", " + rightPinValue);
            return;
        }
        setPins(Math.round((leftPinValue - TICK_START) / TICK_INTERVAL),
                Math.round((rightPinValue - TICK_START) / TICK_INTERVAL));
    }

    public int getRightIndex() {
        return rightIndex;
    }

    private int getTickCount() {
        return (int) ((tickEnd - TICK_START) / TICK_INTERVAL) + 1;
    }

    private void setPins(int left, int right) {
        leftIndex = left;
        rightIndex = right;
        invalidate();
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex,
                    formatValue(leftIndex), formatValue(rightIndex));
        }
    }

    private String formatValue(int index) {
        return String.valueOf((int) (TICK_START + index * TICK_INTERVAL));
    }

    private float xOfTick(int index) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (getTickCount() > 1 ? width * index / (getTickCount() - 1) : 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float width = getWidth() - getPaddingLeft() - getPaddingRight();
                float fraction = width > 0 ? (event.getX() - getPaddingLeft()) / width : 0;
                int index = Math.round(fraction * (getTickCount() - 1));
                index = Math.max(leftIndex, Math.min(getTickCount() - 1, index));
                if (index != rightIndex) {
                    setPins(leftIndex, index);
                }
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float radius = getHeight() / 4f;
        barPaint.setColor(Color.LTGRAY);
        canvas.drawLine(xOfTick(0), y, xOfTick(getTickCount() - 1), y, barPaint);
        barPaint.setColor(pinPaint.getColor());
        canvas.drawLine(xOfTick(leftIndex), y, xOfTick(rightIndex), y, barPaint);
        if (isRangeBar) {
            canvas.drawCircle(xOfTick(leftIndex), y, radius, pinPaint);
        }
        canvas.drawCircle(xOfTick(rightIndex), y, radius, pinPaint);
    }
}
