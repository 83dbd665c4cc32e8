/*
 * A ViewPager that ignores all touch input, so pages change only when code asks for it, and whose
 * page animations always take 350 ms. At construction, reflection swaps its private mScroller
 * field for a FixedSpeedScroller, which discards the requested duration.
 */
package com.belmelor.android.crossword.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class NonSwipeableViewPager extends ViewPager
{
	public NonSwipeableViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		installScroller();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// Returning false from both handlers leaves touches to the child views and keeps any drag
		// from starting a swipe.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}

	public class FixedSpeedScroller extends Scroller
	{
		public FixedSpeedScroller(Context context)
		{
			super(context, new DecelerateInterpolator());
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration)
		{
			super.startScroll(startX, startY, dx, dy, 350);
		}
	}

	// Replaces the pager's private scroller so page changes use a fixed duration.
	private void installScroller()
	{
		try {
			final Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, new FixedSpeedScroller(getContext()));
		} catch (Exception e) {
			// If the field can't be replaced, the pager keeps its default scroller and timing.
			e.printStackTrace();
		}
	}
}
