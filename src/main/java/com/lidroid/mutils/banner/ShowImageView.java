/*
 * Turns an ImageView into a pan and pinch-zoom viewer by moving and resizing its own frame against
 * a screen area of screenW by screenH. The current frame is kept in left/top/right/bottom, and the
 * scale is kept in mark, in tenths of the bitmap's pixel size, so 10 is 1:1. setImageBitmap first
 * fits the bitmap to the screen. Touches then either drag the frame or, once a second finger
 * lands, step the scale through zoomIn and Small, which keep the pixel under the fingers fixed. A
 * double tap swaps fit modes, and up snaps stray edges back with an animation.
 */
package com.lidroid.mutils.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lidroid.mutils.utils.Log;

public class ShowImageView extends ImageView {
	/**
	 * touch, mark and mark2 are static, so every instance of this view shares them.
	 */
	private static Touch touch = Touch.drag;
	enum Touch {
		drag, zoom
	}
	/**
	 * These hold the bitmap size, the frame edges in parent coordinates, and a truncated tenth of
	 * the bitmap size, which sets the step while the scale is below 1:1.
	 */
	private int width, height, top, left, right, bottom, width_10,height_10;
	private int down_x, down_y;
	private double beforeLenght;
	public static double mark, mark2;
	/**
	 * Anchor of a zoom step as a bitmap pixel. Growing by markW on the left and the rest on the
	 * right keeps that pixel at the same screen spot.
	 */
	private int markW, markH;
	private long exitTime = 0;
	/**
	 * True while the frame is a fit whose mark may be fractional. The next zoom step rounds mark
	 * to a whole step first.
	 */
	private boolean fitToScreen = false;
	private int screenW, screenH;
	
	public ShowImageView(Context context) {
		super(context);
	}
	
	/**
	 * Only this constructor sets the screen size that the fits, the shrink limit and up compare
	 * against.
	 */
	public ShowImageView(Context context, int screenX, int screenY) {
		super(context);
		this.screenW = screenX;
		this.screenH = screenY;
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {  
		super.setImageBitmap(bm);
		height = bm.getHeight();
		width = bm.getWidth();  
		Log.e("setImageBitmap width = " + width + " height = " + height 
				+ " screenW = " + screenW + " screenH = " + screenH);
		width_10 = width / 10;
		height_10 = height / 10;
		touch = Touch.drag;
		setFrame = true;
		setFrameFitView();
		// Remembers the initial fit scale, so a double tap can tell whether the view still shows
		// this fit.
		mark2 = mark;
	}
	
	public void setFrame2(int l, int t, int r, int b)
	{
		super.setFrame(l, t, r, b);
	}
	
	public void setFrameBig() {
		// Anchors on the bitmap centre, zooms one step, then snaps the edges back with up.
		markW = width / 2;
		markH = height / 2;
		zoomIn();
		up();
	}
	
	public void setFrameSmall() {
		markW = width / 2;
		markH = height / 2;
		Small();
		up();
	}
	
	public void setFrameOriginal() {
		left = 0;
		top = 0;
		right = width;
		bottom = height;
		mark = 10;
		
		setFrame(left, top, right, bottom);
	}
	
	public void setFrameFitWidth() {
		fitToScreen = true;
		left = 0;
		right = screenW;
		top = 0;
		// Example: a 1080x1920 screen and a 2000x1000 bitmap give bottom 540 and mark 5.4, and the
		// offset of 690 centres it vertically.
		bottom = (height * screenW) / width;
		mark = (screenW * 10.0) / width;
		Log.e("mark = " + mark);
		
		if(bottom < screenH)
		{
			int offset = (screenH - bottom) / 2;
			top += offset;
			bottom += offset;
		}
		
		setFrame(left, top, right, bottom);
	}
	
	public void setFrameFitHight() {
		fitToScreen = true;
		left = 0;
		right = (width * screenH) / height;
		top = 0;
		bottom = screenH;
		mark = (screenH * 10.0) / height;
		Log.e("mark = " + mark);
		
		if(right < screenW)
		{
			int offset = (screenW - right) / 2;
			left += offset;
			right += offset;
		}
		
		setFrame(left, top, right, bottom);
	}
	
	public void setFrameFitView()
	{
		fitToScreen = true;
		// True when the bitmap's width-to-height ratio exceeds the screen's, so fitting the width
		// leaves vertical margins.
		if (screenH * width > screenW * height) {
			setFrameFitWidth();
		} else {
			setFrameFitHight();
		}
	}
	
	public void setFrameFitView2()
	{
		fitToScreen = true;
		// Picks the opposite fit to setFrameFitView, so the bitmap fills the screen and overflows
		// one dimension.
		if (screenH * width > screenW * height) {
			setFrameFitHight();
		} else {
			setFrameFitWidth();
		}
	}
	
	private static boolean setFrame = false;  
	
    
	private boolean zoomIn()
	{
		if(fitToScreen)
		{
			fitToScreen = false;
			double mark0 = mark;
			// Rounds the fractional fit scale up to the next step: 5.4 becomes 6, and 23.7 becomes
			// 30.
			if((int)mark0 >= 10)
			{
				mark = (((int)mark0 / 10) * 10 + 10);
			}
			else
			{
				mark = (int)mark0 + 1;
			}
			int imgWidth = (int)(width * mark / 10);
			int imgHeight = (int)(height * mark / 10);
			// Grows around the current frame centre. For example, 2000 px at mark 6 is 1200 wide
			// against 1080, so the left edge moves by 60.
			int xoffset = (imgWidth - (right - left))/2;
			int yoffset = (imgHeight - (bottom - top))/2;
			left -= xoffset;
			top -= yoffset;
			right = left + imgWidth;
			bottom = top + imgHeight;
			setFrame(left, top, right, bottom);
		}
		else
		{
			// 600 is the largest scale, 60 times 1:1. Reaching it returns false, so the pinch
			// keeps its old base spacing.
			if(mark == 600)
			{
				return false;
			}
			if(mark >= 10)
			{
				left -= markW;
				top -= markH;
				right += width - markW;
				bottom += height - markH;
				
				mark += 10;
				setFrame(left, top, right, bottom);
			}
			else
			{
				int widthOff = markW / 10;
				int heightOff = markH / 10;
				left -= widthOff;
				top -= heightOff;
				right += width_10 - widthOff;
				bottom += height_10 - heightOff;
				
				mark += 1;
				setFrame(left, top, right, bottom);
			}
		}
		return true;
	}
	
	private boolean Small() {
		// These locals shadow the fields. Here, this.width and this.height are the bitmap size.
		int width = right - left;
		int height = bottom - top;
		// Shrinking only happens while the frame is larger than the screen in at least one
		// dimension.
		if(width > screenW || height > screenH)
		{
			if(fitToScreen)
			{
				fitToScreen = false;
				double mark0 = mark;
				// Rounds down instead, so 23.7 becomes 20 and 5.4 becomes 5.
				if((int)mark0 > 10)
				{
					mark = ((int)mark0 / 10) * 10;
				}
				else
				{
					mark = (int)mark0;
				}
				int imgWidth = (int)(this.width * mark / 10);
				int imgHeight = (int)(this.height * mark / 10);
				int xoffset = (width - imgWidth)/2;
				int yoffset = (height - imgHeight)/2;
				left += xoffset;
				top += yoffset;
				right = left + imgWidth;
				bottom = top + imgHeight;
			}
			else
			{
				if(mark == 1)
				{
					return false;
				}
				if(mark > 10)
				{
					left += markW;
					top += markH;
					
					right -= this.width - markW;
					bottom -= this.height - markH;
					mark -= 10;
				}
				else
				{
					int widthOff = markW / 10;
					int heightOff = markH / 10;
					left += widthOff;
					top += heightOff;
					
					right -= width_10 - widthOff;
					bottom -= height_10 - heightOff;
					mark -= 1;
				}
			}
			width = right - left;
			height = bottom - top;
			// Once the frame fits inside the screen both ways, it is replaced by the normal fit
			// and no further shrink is reported.
			if(width < screenW && height < screenH)
			{
				setFrameFitView();
				return false;
			}
			setFrame(left, top, right, bottom);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touch = Touch.drag;
			// Captures the laid-out edges, so a drag moves relative to where the frame was when
			// the finger went down.
			left = super.getLeft();
			top = super.getTop();
			right = super.getRight();
			bottom = super.getBottom();
			setFrame = false;
			// A second down within 500 ms of the recorded tap counts as a double tap. The fit
			// methods also overwrite the captured edges.
			if (System.currentTimeMillis() - exitTime > 500) {
				exitTime = System.currentTimeMillis();
			} else{
				// double tap switches between the two fit modes
				if(mark2 == mark)
				{
					setFrameFitView2();
				}
				else
				setFrameFitView();
			}
			Log.e("l = " + this.left + " t = " + this.top 
					+ " r = " + this.right + " b = " + this.bottom);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			touch = Touch.zoom;
			break;
		}

		// touch stays zoom after a pinch until the next first-finger down, so a lone remaining
		// finger does not drag.
		if (touch == Touch.drag) {
			drag(event);
		} else if (touch == Touch.zoom) {
			zoom(event);
		}

		return true;
	}

	public void drag(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			down_x = (int) event.getRawX();
			down_y = (int) event.getRawY();
			break;

		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates are used because event coordinates are relative to this view,
			// which itself moves.
			int l = left + (int) event.getRawX() - down_x;
			int t = top + (int) event.getRawY() - down_y;
			int r = right + (int) event.getRawX() - down_x;
			int b = bottom + (int) event.getRawY() - down_y;

			super.layout(l, t, r, b);

			break;
		}
	}

	public void zoom(MotionEvent event) {
		if (event.getPointerCount() != 2)
			return;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_DOWN:
			beforeLenght = spacing(event);
			// The sum times 5 is the midpoint times 10; dividing by mark converts it from view
			// pixels to bitmap pixels.
			markW = (int) ((event.getX(0) + event.getX(1)) * 5 / mark);
			markH = (int) ((event.getY(0) + event.getY(1)) * 5 / mark);

			break;
		case MotionEvent.ACTION_MOVE:
			// Ignores moves whose finger spread exceeds the screen, and spacings under 10 px.
			if((Math.abs(event.getX(1) - event.getX(0)) >screenW) || (Math.abs(event.getY(1) - event.getY(0)) >screenH))
			{
				break;
			}
			double afterLenght = spacing(event);
			if (afterLenght < 10) {
				break;
			}
			double gapLenght = afterLenght - beforeLenght;

			// Each step needs 20 px of change. The base spacing updates only after a step, so slow
			// pinches still accumulate.
			if (Math.abs(gapLenght) < 20) {
				break;
			}
			if (gapLenght > 0) {
				if (zoomIn() == false)
					break;
			} else {
				if (Small() == false)
					break;
			}
			beforeLenght = afterLenght;
			Log.e("mark = " + mark);
		}
	}
	
	public void up()
	{
		int disX = 0;
		int disY = 0;
		// A frame at least as wide as the screen must cover it, so a gap on either side is closed.
		// A narrower frame is instead pulled fully inside.
		if(getWidth() >= screenW)
		{
			if(getLeft() > 0)
			{
				disX = getLeft();
				int l = 0;
				int t = getTop();
				int r = getWidth();
				int b = getBottom();

				super.layout(l, t, r, b);
			}
			else if(getRight() < screenW)
			{
				disX = getWidth() - screenW + getLeft();
				
				int l = screenW - getWidth();
				int t = getTop();
				int r = screenW;
				int b = getBottom();

				super.layout(l, t, r, b);
			}
		}
		else
		{
			if(getLeft() < 0)
			{
				disX = getLeft();
				int l = 0;
				int t = getTop();
				int r = getWidth();
				int b = getBottom();

				super.layout(l, t, r, b);
			}
			else if(getRight() > screenW)
			{
				disX = getWidth() - screenW + getLeft();
				int l = screenW - getWidth();
				int t = getTop();
				int r = screenW;
				int b = getBottom();

				super.layout(l, t, r, b);
			}
		}
		
		if(getHeight() >= screenH)
		{
			if(getTop() > 0)
			{
				disY = getTop();
				int l = getLeft();
				int t = 0;
				int r = getRight();
				int b = getHeight();

				super.layout(l, t, r, b);
			}
			else if(getBottom() < screenH)
			{
				disY = getHeight() - screenH + getTop();
				int l = getLeft();
				int t = screenH - getHeight();
				int r = getRight();
				int b = screenH;

				super.layout(l, t, r, b);
			}
		}
		else
		{
			if(getTop() < 0)
			{
				disY = getTop();
				int l = getLeft();
				int t = 0;
				int r = getRight();
				int b = getHeight();

				super.layout(l, t, r, b);
			}
			else if(getBottom() > screenH)
			{
				disY = getHeight() - screenH + getTop();
				int l = getLeft();
				int t = screenH - getHeight();
				int r = getRight();
				int b = screenH;

				super.layout(l, t, r, b);
			}
		}
		Log.e("disX = " + disX + " disY = " + disY);
		Log.e("setImageBitmap width = " + width + " height = " + height 
				+ " screenW = " + screenW + " screenH = " + screenH);
		if(disX != 0 || disY != 0)
		{
			// disX and disY are the old position minus the new one, so the animation starts where
			// the frame was and slides it into place.
			TranslateAnimation mTranslateAnimation = new TranslateAnimation(
					disX, 0, disY, 0);
			mTranslateAnimation.setDuration(500);
			this.startAnimation(mTranslateAnimation);
		}
	}

	private double spacing(MotionEvent event) {
		// Uses the first two pointers only; zoom has already checked that exactly two are down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return Math.sqrt(x * x + y * y);
	}
}
