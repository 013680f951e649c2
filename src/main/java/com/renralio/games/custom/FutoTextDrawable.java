/*
 * Draws one Futo grid cell: a square coloured by state with a black border, then a marker on each
 * edge whose digit appears in text. Digits 1 to 4 draw a V whose point sits inside the cell,
 * padding away from the top, right, bottom and left edge respectively. Digits 5 to 8 draw two
 * strokes on those same edges whose lines would meet outside the cell, pointing the other way.
 * After each marker, a background-coloured line over that stretch of the border removes it. Marker
 * sizes take one of two scales picked by cell width.
 */
package com.renralio.games.custom;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class FutoTextDrawable extends Drawable {
	
	private String text;
	private final Paint paint;
	private boolean isSelected;
	private boolean isConflict;
	private int mIntrinsicWidth, mIntrinsicHeight;
	
	
	public FutoTextDrawable(String text,int height,int width, boolean isSelected,boolean isconflict) { 
		this.text = text;
		this.isSelected = isSelected;
		this.isConflict = isconflict;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		mIntrinsicWidth = width;
		mIntrinsicHeight = height;
	}
	/**
	 * Same as the five-argument constructor with isConflict set to false.
	 */
	public FutoTextDrawable(String text,int height,int width, boolean isSelected) { 
		this.text = text;
		this.isSelected = isSelected;
		this.isConflict = false;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		mIntrinsicWidth = width;
		mIntrinsicHeight = height;
	}

	@Override
	public void draw(Canvas canvas) { 
		
		// All coordinates start at the canvas origin and use the constructor size, not getBounds.
		int x = getIntrinsicWidth();
		int y = getIntrinsicHeight();
		int padding;
		int plusvalue;
		// Cells narrower than 65 px get 5 px markers. Wider cells get 10 px markers with a 9 px
		// half-span for the erase line. For width 80, the top V's arms reach the edge at x=30 and
		// x=50, and the erase covers 31 to 49.
		if(x < 65){
			padding = 5;
			plusvalue = 5;
			
		} else {
			padding =10;
			plusvalue = 9;
		}
		// Conflict wins over selection for the fill. Each erase line below repeats the same order
		// so that it matches this fill.
		if(isConflict){
			paint.setColor(Color.YELLOW);
		} else {
			if(isSelected){
				paint.setColor(Color.parseColor("#91bbd1"));
			} else {
				paint.setColor(Color.parseColor("#dce9ef"));
			}
		}
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// The fill and the black outline share the full intrinsic rectangle, so the border runs
		// along the same edges where the markers sit.
		canvas.drawRect(0, 0, x, y, paint);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, x, y, paint);
		
		// each digit in text selects a marker drawn on one edge of the cell
		paint.setStrokeWidth(3);
		// Each digit is checked on its own, so text "14" draws both a top and a left marker, and
		// text holding none of 1 to 8 draws no marker.
		if(text.contains("1")){
			paint.setColor(Color.parseColor("#00356a"));
			canvas.drawLine(x/2, padding, (x/2) - padding, 0, paint);
			canvas.drawLine(x/2, padding, (x/2) + padding, 0, paint);
			if(isConflict){
				paint.setColor(Color.YELLOW);
			} else if(isSelected){
				paint.setColor(Color.parseColor("#91bbd1"));
			} else {
				paint.setColor(Color.parseColor("#dce9ef"));
			}
			// Stroke width is still 3, so this line paints over the black border beside the
			// marker. For width 50 (padding 5, plusvalue 5) it covers x=20 to 30 on the top edge.
			canvas.drawLine((x/2) - plusvalue, 0, (x/2) + plusvalue, 0, paint);
			
		} 
		if(text.contains("2")) {
		  paint.setColor(Color.parseColor("#00356a"));
          // The digit-1 V moved to the right edge: the point is at (x - padding, y/2) and the arms
          // reach the edge at y/2 ± padding.
          canvas.drawLine(x -padding, y/2, x , (y/2) - padding, paint);
          canvas.drawLine(x -padding, y/2, x , (y/2) + padding, paint);
          if(isConflict){
			paint.setColor(Color.YELLOW);
		  } else if(isSelected){
			paint.setColor(Color.parseColor("#91bbd1"));
		  } else {
			paint.setColor(Color.parseColor("#dce9ef"));
		  }
          canvas.drawLine(x , (y/2) - plusvalue, x , (y/2) + plusvalue, paint);
		}
		if(text.contains("3")) {
		  paint.setColor(Color.parseColor("#00356a")); 
          canvas.drawLine(x/2, y- padding, (x/2) -padding , y, paint);
          canvas.drawLine(x/2, y- padding, (x/2) +padding , y, paint);
          if(isConflict){
			paint.setColor(Color.YELLOW);
		  } else if(isSelected){
			paint.setColor(Color.parseColor("#91bbd1"));
		  } else {
			paint.setColor(Color.parseColor("#dce9ef"));
		  }
          canvas.drawLine((x/2) - plusvalue, y, (x/2) +plusvalue , y, paint);
		}
		if(text.contains("4")) {
		  paint.setColor(Color.parseColor("#00356a")); 
          canvas.drawLine(padding, y/2, 0 , (y/2) -padding, paint);
          canvas.drawLine(padding, y/2, 0 , (y/2) +padding, paint);
          if(isConflict){
			paint.setColor(Color.YELLOW);
		  } else if(isSelected){
			paint.setColor(Color.parseColor("#91bbd1"));
		  } else {
			paint.setColor(Color.parseColor("#dce9ef"));
		  }
          canvas.drawLine(0, (y/2) - plusvalue, 0 , (y/2) +plusvalue, paint);
		}
		if(text.contains("5")) {
		  paint.setColor(Color.parseColor("#00356a"));
          // Both strokes start on the top edge at x/2 ± padding and slant down and outward.
          // Extended, they would meet at (x/2, -padding) above the cell, the opposite sense to the
          // digit-1 V.
          canvas.drawLine((x/2) -padding, 0, (x/2) - (2*padding), padding, paint);
          canvas.drawLine((x/2) +padding, 0, (x/2) + (2*padding), padding, paint);
          if(isConflict){
			paint.setColor(Color.YELLOW);
		  } else if(isSelected){
			paint.setColor(Color.parseColor("#91bbd1"));
		  } else {
			paint.setColor(Color.parseColor("#dce9ef"));
		  }
          canvas.drawLine((x/2 )- plusvalue, 0, (x/2 )+ plusvalue, 0, paint);
		}
		if(text.contains("6")) {
			paint.setColor(Color.parseColor("#00356a")); 
          // Digit 5's shape on the right edge. With height 80 and padding 10 the strokes run from
          // (x,30) to (x-10,20) and from (x,50) to (x-10,60).
          canvas.drawLine(x, (y/2) -padding, x -padding , (y/2) - (2*padding), paint);
          canvas.drawLine(x, (y/2) +padding, x -padding , (y/2) + (2*padding), paint);
          if(isConflict){
			paint.setColor(Color.YELLOW);
		  } else if(isSelected){
			paint.setColor(Color.parseColor("#91bbd1"));
		  } else {
			paint.setColor(Color.parseColor("#dce9ef"));
		  }
          canvas.drawLine(x , (y/2 )- plusvalue, x , (y/2 )+ plusvalue, paint);
		}
		if(text.contains("7")) {
		  paint.setColor(Color.parseColor("#00356a"));
          canvas.drawLine((x/2) -padding, y, (x/2) - (2*padding), y-padding, paint);
          canvas.drawLine((x/2) +padding, y, (x/2) + (2*padding), y-padding, paint);
          if(isConflict){
			paint.setColor(Color.YELLOW);
		  } else if(isSelected){
			paint.setColor(Color.parseColor("#91bbd1"));
		  } else {
			paint.setColor(Color.parseColor("#dce9ef"));
		  }
          canvas.drawLine((x/2 )- plusvalue, y, (x/2 )+ plusvalue, y, paint);
		}
		if(text.contains("8")) {
		  paint.setColor(Color.parseColor("#00356a"));
          canvas.drawLine(0, (y/2) -padding, padding , (y/2) - (2*padding), paint);
          canvas.drawLine(0, (y/2) +padding, padding , (y/2) + (2*padding), paint);
          if(isConflict){
			paint.setColor(Color.YELLOW);
		  } else if(isSelected){
			paint.setColor(Color.parseColor("#91bbd1"));
		  } else {
			paint.setColor(Color.parseColor("#dce9ef"));
		  }
          canvas.drawLine(0 , (y/2 )- plusvalue, 0 , (y/2 )+ plusvalue, paint);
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
