// Replacement for AndroidPicker's WheelView (not served): a view that shows its items as a wheel;
// dragging it moves the selection and calls OnItemSelectListener. See README.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class WheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] items = new String[0];
    private int selectedIndex;
    private int visibleItemCount = 5;
    private float textSizeSp = 16;
    private boolean textSizeAutoFit;
    private int textColor = 0xFF0288CE;
    private DividerConfig dividerConfig = new DividerConfig();
    private OnItemSelectListener listener;
    private float downY;
    private float offset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    /** Line drawn above and below the selected item; null or invisible means none. */
    public static class DividerConfig {
        boolean visible = true;
        /**
         * The color is fixed here. AndroidPicker's DividerConfig also lets the caller set the
         * color, thickness and ratio.
         */
        final int color = 0xFF83CDE6;

        public DividerConfig setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }
    }

    public void setItems(String[] items) {
        this.items = items == null ? new String[0] : items;
        selectedIndex = Math.max(0, Math.min(selectedIndex, this.items.length - 1));
        requestLayout();
        invalidate();
    }

    /** Sets the selection without calling the listener. */
    public void setSelectedIndex(int index) {
        selectedIndex = Math.max(0, Math.min(index, items.length - 1));
        offset = 0;
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getSelectedItem() {
        return items.length == 0 ? null : items[selectedIndex];
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setDividerConfig(DividerConfig config) {
        dividerConfig = config;
        invalidate();
    }

    public void setTextSize(float sp) {
        textSizeSp = sp;
        requestLayout();
        invalidate();
    }

    public void setTextSizeAutoFit(boolean autoFit) {
        textSizeAutoFit = autoFit;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = Math.max(1, count | 1);
        requestLayout();
        invalidate();
    }

    private float textPx() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, getResources().getDisplayMetrics());
    }

    private float itemHeight() {
        return getHeight() > 0 ? (float) getHeight() / visibleItemCount : textPx() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textPx());
        float widest = 0;
        for (String s : items) widest = Math.max(widest, paint.measureText(s));
        int w = resolveSize((int) widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (textPx() * 2 * visibleItemCount), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float item = itemHeight();
        float size = textPx();
        paint.setTextSize(size);
        if (textSizeAutoFit) {
            float widest = 0;
            for (String s : items) widest = Math.max(widest, paint.measureText(s));
            if (widest > getWidth() && widest > 0) paint.setTextSize(size * getWidth() / widest);
        }
        float centerY = getHeight() / 2f;
        for (int i = 0; i < items.length; i++) {
            float y = centerY + (i - selectedIndex) * item + offset;
            if (y < -item || y > getHeight() + item) continue;
            paint.setColor(textColor);
            paint.setAlpha(i == selectedIndex && offset == 0 ? 255 : 110);
            canvas.drawText(items[i], getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        if (dividerConfig != null && dividerConfig.visible) {
            paint.setColor(dividerConfig.color);
            canvas.drawLine(0, centerY - item / 2, getWidth(), centerY - item / 2, paint);
            canvas.drawLine(0, centerY + item / 2, getWidth(), centerY + item / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.length == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                invalidate();
                return true;
            // On release the wheel jumps straight to the nearest item. AndroidPicker's WheelView
            // instead lets a fling carry the wheel on and scrolls it smoothly into place.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int steps = Math.round(offset / itemHeight());
                int target = Math.max(0, Math.min(selectedIndex - steps, items.length - 1));
                offset = 0;
                boolean changed = target != selectedIndex;
                selectedIndex = target;
                invalidate();
                if (changed && listener != null) listener.onSelected(target);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
