/*
 * Draws a blank Kakuro cell background, light blue when selected and white otherwise, sized by the
 * constructor's width and height. Unlike the crossword and Futo cells, it draws no text.
 */
package com.renralio.games.custom;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class KakuroTextDrawable extends Drawable {

	private final Paint paint;
	private final boolean isSelected;
	private int mIntrinsicWidth, mIntrinsicHeight;
	public KakuroTextDrawable(boolean isSelected,int height,int width) { 
		this.isSelected = isSelected;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mIntrinsicWidth = width;
		mIntrinsicHeight = height;
		
	}
	

	@Override
	public void draw(Canvas canvas) {
		
		int width = getIntrinsicWidth();
		int height = getIntrinsicHeight();
		
		if(isSelected){
			paint.setColor(Color.parseColor("#dce9ef"));
		} else {
			paint.setColor(Color.WHITE);
		}
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// Starting at (2,2) leaves a two-pixel strip on the top and left unpainted. Coordinates
		// ignore getBounds, so the rectangle is placed from the canvas origin.
		canvas.drawRect(2, 2, width, height, paint);
	}
	
	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Reported as translucent whatever the alpha or fill colour.
		return PixelFormat.TRANSLUCENT;
	}
	
	

	 

	@Override
	public int getIntrinsicWidth() {
		return mIntrinsicWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mIntrinsicHeight;
	} 
}
