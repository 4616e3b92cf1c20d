/*
 * Draws a rectangle with separately sized corner radii, a fill colour and an optional outline,
 * configured through chained setters that return the same instance. draw fills a path traced
 * around the bounds, then strokes the top and bottom edges with their corner arcs, then the
 * straight left and right edges. Both Paint objects are rebuilt whenever either colour changes, so
 * an alpha or colour filter set earlier is lost after a later setColor or setStrokeColor.
 */
package com.veltevio.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.veltevio.sdk.util.DisplayUtil;

public class CommonDrawable extends Drawable {
	private static final String TAG = "CommonDrawable";

	/**圆角*/
	private int mTopLeftRadius, mTopRightRadius, mBottomLeftRadius, mBottomRightRadius;
	/**填充色*/
	private int mColor;
	/**描边颜色*/
	private int mStrokeColor;
	/**描边宽度*/
	private float mLeftRightStrokeWidth, mTopBottomStrokeWidth;
	/**描边间隔*/
	private int mStrokeGap;
	/**是否左部分全是圆角*/
	private boolean mIsLeftCircle;
	/**是否右部分全是圆角*/
	private boolean mIsRightCircle;
	
	/**
	 * mPaint fills the shape; mStrokePaint draws the outline, and its width is set per edge inside
	 * draw.
	 */
	private Paint mPaint;
	private Paint mStrokePaint;

	public CommonDrawable(Context context) {
		setDefault(context);
		initPaint();
	}
	
	/**
	 * 设置一些初始值
	 */
	private void setDefault(Context context){
		mTopLeftRadius = mTopRightRadius = mBottomLeftRadius = mBottomRightRadius = DisplayUtil.dip2px(context,0);
		mColor = Color.TRANSPARENT;
		mStrokeColor = Color.TRANSPARENT;
		mLeftRightStrokeWidth = mTopBottomStrokeWidth = DisplayUtil.dip2px(context,0);
		mStrokeGap = DisplayUtil.dip2px(context,0);
	}
	
	/**
	 * 初始化画笔
	 */
	private void initPaint(){
		// New Paint objects are created on each call, which is why alpha and colour filter do not
		// survive a colour change.
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(mColor);
		mPaint.setStyle(Paint.Style.FILL);
		
		mStrokePaint = new Paint();
		mStrokePaint.setAntiAlias(true);
		mStrokePaint.setColor(mStrokeColor);
		mStrokePaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public int getOpacity() {
		// Translucent because pixels outside the rounded path, and any transparent colour, leave
		// the canvas uncovered.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		// Only the fill paint receives alpha and colour filter; the outline is unaffected.
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}
	
	@Override
	public void draw(Canvas canvas) {
		Rect rect = getBounds();
		// Right and bottom are used as width and height, so the shape spans from 0,0 to those
		// coordinates.
		int width = rect.right;
		int height = rect.bottom;
		
		//设置两边全是圆角状态
		if (mIsLeftCircle) {
			// Overwrites the stored radii on every draw; a height of 40 gives radius 20 at both
			// left corners, which makes a semicircular end.
			mTopLeftRadius = mBottomLeftRadius = height / 2;
		}
		if (mIsRightCircle){
			mTopRightRadius = mBottomRightRadius = height / 2;
		}
		
		Path path = new Path();
		// 画左上角的圆角
		path.moveTo(mTopLeftRadius, 0);
		if (mTopLeftRadius != 0) {
			// Each corner arc lies in a 2r-square at that corner, e.g. radius 10 uses
			// RectF(0,0,20,20); a sweep of -90 turns counter-clockwise, here from 12 o'clock to 9
			// o'clock.
			path.arcTo(new RectF(0, 0, mTopLeftRadius * 2, mTopLeftRadius * 2), -90, -90, false);
		}
		
		// 画左下角半圆
		path.lineTo(0, height - mBottomLeftRadius);
		if (mBottomLeftRadius != 0) {
			path.arcTo(new RectF(0, height - mBottomLeftRadius * 2, mBottomLeftRadius * 2, height), -180, -90, false);
		}

		// 画右下角半圆
		path.lineTo(width - mBottomRightRadius, height);
		if (mBottomRightRadius != 0) {
			path.arcTo(new RectF(width - mBottomRightRadius * 2, height - mBottomRightRadius * 2, width, height), -270, -90, false);
		}

		// 画右上角半圆
		path.lineTo(width, mTopRightRadius);
		if (mTopRightRadius != 0) {
			path.arcTo(new RectF(width - mTopRightRadius * 2, 0, width, mTopRightRadius * 2), -360, -90, false);
		}
		
		path.lineTo(mTopLeftRadius, 0);

		canvas.drawPath(path, mPaint);
		
		// A stroke is centred on its path, so lines are inset by half the width to keep the full
		// stroke inside the bounds; a 2 px width is inset by 1.
		float topBottomStrokeWidth = mTopBottomStrokeWidth / 2;
		float leftRightStrokeWidth = mLeftRightStrokeWidth / 2;

		//画边框
		if (mTopBottomStrokeWidth != 0) {
			// The top and bottom outlines include their corner arcs, so their width governs every
			// curved part of the border.
			mStrokePaint.setStrokeWidth(mTopBottomStrokeWidth);
			//上边框
			Path strokePath = new Path();
			strokePath.moveTo(0 + topBottomStrokeWidth, mTopLeftRadius + topBottomStrokeWidth);
			if (mTopLeftRadius != 0) {
				// forceMoveTo true starts a new contour at the arc's start; the arc runs clockwise
				// from 9 o'clock to 12 o'clock.
				strokePath.arcTo(new RectF(0 + topBottomStrokeWidth, 0 + topBottomStrokeWidth, mTopLeftRadius * 2 + topBottomStrokeWidth, mTopLeftRadius*2 + topBottomStrokeWidth), -180, 90, true);
			}
			strokePath.lineTo(width - mTopRightRadius - topBottomStrokeWidth, 0 + topBottomStrokeWidth);
			if (mTopRightRadius != 0) {
				strokePath.arcTo(new RectF(width - mTopRightRadius * 2 - topBottomStrokeWidth, 0 + topBottomStrokeWidth, width - topBottomStrokeWidth, mTopRightRadius * 2 + topBottomStrokeWidth), -90, 90, true);
			}
			canvas.drawPath(strokePath, mStrokePaint);

			//下边框
			Path btStrokePath = new Path();
			// The bottom outline runs right to left: arc from 3 to 6 o'clock, line, then arc from
			// 6 to 9 o'clock.
			btStrokePath.moveTo(width - topBottomStrokeWidth, height - mBottomRightRadius - topBottomStrokeWidth);
			if (mBottomRightRadius != 0) {
				btStrokePath.arcTo(new RectF(width - mBottomRightRadius * 2 - topBottomStrokeWidth, height - mBottomRightRadius*2 - topBottomStrokeWidth, width - topBottomStrokeWidth, height - topBottomStrokeWidth), 0, 90, true);
			}
			btStrokePath.lineTo(0 + mBottomLeftRadius + topBottomStrokeWidth, height - topBottomStrokeWidth);
			if (mBottomLeftRadius != 0) {
				btStrokePath.arcTo(new RectF(0 + topBottomStrokeWidth, height - mBottomLeftRadius * 2 - topBottomStrokeWidth, mBottomLeftRadius*2 + topBottomStrokeWidth, height - topBottomStrokeWidth), 90, 90, true);
			}
			canvas.drawPath(btStrokePath, mStrokePaint);
		}

		if (mLeftRightStrokeWidth != 0) {
			// A side with any rounded corner uses the top/bottom width and inset for its straight
			// edge, so that edge matches the arcs drawn above; a square side uses the left/right
			// width.
			boolean leftIsCircle = (mBottomLeftRadius != 0 || mTopLeftRadius != 0);
			boolean rightIsCircle = (mBottomRightRadius != 0 || mTopRightRadius !=0);
			//左边框
			Path leftStrokePath = new Path();
			// The straight edge spans only between the corner arcs, from y = mTopLeftRadius to
			// height minus mBottomLeftRadius.
			leftStrokePath.moveTo(leftIsCircle? topBottomStrokeWidth : leftRightStrokeWidth, mTopLeftRadius);
			leftStrokePath.lineTo(leftIsCircle? topBottomStrokeWidth : leftRightStrokeWidth, height - mBottomLeftRadius);
			mStrokePaint.setStrokeWidth(leftIsCircle? mTopBottomStrokeWidth : mLeftRightStrokeWidth);
			canvas.drawPath(leftStrokePath, mStrokePaint);
			
			//右边框
			Path rightStrokePath = new Path();
			rightStrokePath.moveTo(width - (rightIsCircle? topBottomStrokeWidth : leftRightStrokeWidth), mTopRightRadius);
			rightStrokePath.lineTo(width - (rightIsCircle? topBottomStrokeWidth : leftRightStrokeWidth), height - mBottomRightRadius);
			mStrokePaint.setStrokeWidth(rightIsCircle? mTopBottomStrokeWidth : mLeftRightStrokeWidth);
			canvas.drawPath(rightStrokePath, mStrokePaint);
		}
		
	}

	
	/**
	 * 设置左上角的半径
	 * @param topLeftRadius 半径
	 * @return drawable
	 */
	public CommonDrawable setTopLeftRadius(int topLeftRadius){
		// The radius and width setters only store values; the change appears the next time draw
		// runs.
		this.mTopLeftRadius = topLeftRadius;
		return this;
	}
	
	/**
	 * 设置右上角的半径
	 * @param topRightRadius 半径
	 * @return drawable
	 */
	public CommonDrawable setTopRightRadius(int topRightRadius){
		this.mTopRightRadius = topRightRadius;
		return this;
	}
	
	/**
	 * 设置左下角的半径
	 * @param bottomLeftRadius 半径
	 * @return drawable
	 */
	public CommonDrawable setBottomLeftRadius(int bottomLeftRadius){
		this.mBottomLeftRadius = bottomLeftRadius;
		return this;
	}
	
	/**
	 * 设置右下角的半径
	 * @param bottomRightRadius 半径
	 * @return drawable
	 */
	public CommonDrawable setBottomRightRadius(int bottomRightRadius){
		this.mBottomRightRadius = bottomRightRadius;
		return this;
	}
	
	/**
	 * 设置填充颜色
	 * @param color 颜色值
	 * @return drawable
	 */
	public CommonDrawable setColor(int color){
		this.mColor = color;
		// Rebuilds both paints so the new fill colour takes effect.
		initPaint();
		return this;
	}
	
	/**
	 * 设置描边颜色
	 * @param strokeColor 颜色值
	 * @return drawable
	 */
	public CommonDrawable setStrokeColor(int strokeColor){
		this.mStrokeColor = strokeColor;
		// Rebuilds both paints so the new outline colour takes effect.
		initPaint();
		return this;
	}
	
	/**
	 * 设置左右描边宽度
	 * @param leftRightStrokeWidth 宽度
	 * @return drawable
	 */
	public CommonDrawable setLeftRightStrokeWidth(float leftRightStrokeWidth){
		this.mLeftRightStrokeWidth = leftRightStrokeWidth;
		return this;
	}
	
	/**
	 * 设置描边间隔
	 * @param strokeGap 间隔
	 * @return drawable
	 */
	public CommonDrawable setStrokeGap(int strokeGap){
		this.mStrokeGap = strokeGap;
		return this;
	}
	
	/**
	 * 设置描边宽度
	 * @param strokeWidth 宽度
	 * @return drawable
	 */
	public CommonDrawable setStrokeWidth(float strokeWidth){
		// Sets both widths, so calling setLeftRightStrokeWidth before this call has no effect;
		// call it afterwards to give the sides a different width.
		this.mTopBottomStrokeWidth = strokeWidth;
		this.mLeftRightStrokeWidth = strokeWidth;
		return this;
	}
	
	/**
	 * 设置圆角半径
	 * @param radius 半径大小
	 * @return drawable
	 */
	public CommonDrawable setRadius(int radius){
		// Sets all four corners; setIsLeftCircle or setIsRightCircle still override them when draw
		// runs.
		this.mTopLeftRadius = radius;
		this.mTopRightRadius = radius;
		this.mBottomLeftRadius = radius;
		this.mBottomRightRadius = radius;
		return this;
	}
	
	/**
	 * 设置左半边全圆角
	 * @param isLeftCircle 是否是圆角
	 * @return drawable
	 */
	public CommonDrawable setIsLeftCircle(boolean isLeftCircle){
		this.mIsLeftCircle = isLeftCircle;
		return this;
	}
	
	/**
	 * 设置右半边全圆角
	 * @param isRightCircle 是否是圆角
	 * @return drawable
	 */
	public CommonDrawable setIsRightCircle(boolean isRightCircle){
		this.mIsRightCircle = isRightCircle;
		return this;
	}
	
	
}
