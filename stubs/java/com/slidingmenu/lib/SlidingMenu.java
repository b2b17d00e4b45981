// Stand-in for SlidingMenu's com.slidingmenu.lib.SlidingMenu (not served by any Maven registry):
// a frame holding a menu behind the content; opening slides the content aside, closing slides it back.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_FULLSCREEN = 1;

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private final Paint mFadePaint = new Paint();
    private boolean mBehindShowing;
    private int mBehindOffset;
    private boolean mFadeEnabled;
    private float mFadeDegree;
    private Drawable mShadowDrawable;
    private int mShadowWidth;
    private OnClosedListener mOnClosedListener;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        mBehind.setVisibility(View.INVISIBLE);
        addView(mBehind);
        addView(mAbove);
        setWillNotDraw(false);
    }

    public void setContent(View view) {
        mAbove.removeAllViews();
        mAbove.addView(view);
    }

    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view);
    }

    public boolean isBehindShowing() {
        return mBehindShowing;
    }

    public void showBehind() {
        mBehindShowing = true;
        applyState();
    }

    /** Closes the menu; the listener hears of it only when the menu was open. */
    public void showAbove() {
        boolean wasShowing = mBehindShowing;
        mBehindShowing = false;
        applyState();
        if (wasShowing && mOnClosedListener != null) {
            mOnClosedListener.onClosed();
        }
    }

    public void toggle() {
        if (mBehindShowing) {
            showAbove();
        } else {
            showBehind();
        }
    }

    public void setOnClosedListener(OnClosedListener listener) {
        mOnClosedListener = listener;
    }

    /** The width of content left in sight while the menu is open. */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        ((LayoutParams) mBehind.getLayoutParams()).rightMargin = mBehindOffset;
        mBehind.requestLayout();
        applyState();
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    /** Darkens the content left in sight while the menu is open, by the fade degree (0 to 1). */
    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
        invalidate();
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
        invalidate();
    }

    // Dragging is not modelled here: the menu opens and closes by call, and a tap on the content
    // left in sight closes it. These settings have nothing to act on.
    public void setStatic(boolean isStatic) {
    }

    public void setTouchModeAbove(int touchMode) {
    }

    public void setBehindScrollScale(float scale) {
    }

    private void applyState() {
        mBehind.setVisibility(mBehindShowing ? View.VISIBLE : View.INVISIBLE);
        mAbove.setTranslationX(mBehindShowing ? Math.max(0, getWidth() - mBehindOffset) : 0);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyState();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mBehindShowing && event.getAction() == MotionEvent.ACTION_DOWN && event.getX() >= mAbove.getTranslationX()) {
            showAbove();
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mBehindShowing) {
            return;
        }
        int left = (int) mAbove.getTranslationX();
        if (mShadowDrawable != null && mShadowWidth > 0) {
            mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
            mShadowDrawable.draw(canvas);
        }
        if (mFadeEnabled && mFadeDegree > 0) {
            mFadePaint.setColor(Color.argb((int) (mFadeDegree * 255), 0, 0, 0));
            canvas.drawRect(left, 0, getWidth(), getHeight(), mFadePaint);
        }
    }
}
