/*
 * Draws one crossword cell: a background whose colour reflects its state (selected, in the current
 * word, or plain white), then the bold text centred at an offset picked from the font size. The
 * fill size comes from the constructor's width and height. The text position is taken from the
 * top-left corner of getBounds.
 */
package com.renralio.games.custom;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class CrosswordTextDrawable extends Drawable {

	private final String text;
	private final Paint paint;
	private boolean isSelected;
	private boolean isWord;
	private int mIntrinsicWidth, mIntrinsicHeight;
	private float fontSize;

	public CrosswordTextDrawable(String text,int height,int width, boolean isSelected, boolean isWord,float fontSize) { 
		this.isSelected = isSelected;
		this.isWord = isWord;
		this.text = text;
		this.fontSize = fontSize;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		mIntrinsicWidth = width;
		mIntrinsicHeight = height;
	}

	@Override
	public void draw(Canvas canvas) {

		// The fill runs from (2,2) to the intrinsic size, leaving a two-pixel strip on the top and
		// left unpainted.
		int x = getIntrinsicWidth();
		int y = getIntrinsicHeight();
		// Selection is tested first, so a selected cell that is also in the word gets the darker
		// blue.
		if(isSelected){
			paint.setColor(Color.parseColor("#91bbd1"));
		} else {
			if(isWord){
				paint.setColor(Color.parseColor("#dce9ef"));
			} else {
				paint.setColor(Color.WHITE);
			}
		}
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(2, 2, x, y, paint);

		Rect bounds = getBounds();
		paint.setColor(Color.parseColor("#00356a"));
		paint.setTextSize(fontSize);
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		paint.setTextAlign(Paint.Align.CENTER); 
		// With centre alignment, x is the text's horizontal centre and y its baseline. For
		// example, fontSize 20 falls in the middle band and draws at left+15, top+25; 14 uses the
		// small offsets and 31 the large ones.
		if(fontSize < 15){
			canvas.drawText(text, 0, text.length(), bounds.left+10,   bounds.top + 15, paint);
		} else if(fontSize > 30){
			canvas.drawText(text, 0, text.length(), bounds.left+20,   bounds.top + 35, paint);
		} else {
			canvas.drawText(text, 0, text.length(), bounds.left+15,   bounds.top + 25, paint);
		}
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
