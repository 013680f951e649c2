/*
 * Renders one plain Sudoku cell as a Drawable that only fills a background rectangle. Its color
 * comes from the conflict and selection flags or, when neither is set, from the group id. Size,
 * flags and group are fixed at construction, and draw reads them on every call.
 */
package com.renralio.games.custom;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class SudokuPlainTextDrawable extends Drawable {

	private final Paint paint;
	private String clue;
	private String sides;
	private String corners;
	private int mIntrinsicWidth;
	private int mIntrinsicHeight;
	private boolean isSelected;
	private boolean isConflict;
	private int groupid;

	public SudokuPlainTextDrawable(int intrinsicHeight, int intrinsicWidth,
			int mgroupid, boolean isSelected2, boolean isConflict2) {

		isSelected = isSelected2;
		isConflict = isConflict2;
		groupid = mgroupid;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		mIntrinsicWidth = intrinsicWidth;
		mIntrinsicHeight = intrinsicHeight;

	}

	/**
	 * Same as the five-argument constructor, with isConflict fixed to false.
	 */
	public SudokuPlainTextDrawable(int intrinsicHeight, int intrinsicWidth,
			int mgroupid, boolean isSelected2) {

		groupid = mgroupid;
		isSelected = isSelected2;
		isConflict = false;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mIntrinsicWidth = intrinsicWidth;
		mIntrinsicHeight = intrinsicHeight;

	}

	@Override
	public void draw(Canvas canvas) {

		int intrinsicWidth = getIntrinsicWidth();
		int intrinsicHeight = getIntrinsicHeight();

		// Conflict outranks selection, and the group id matters only when neither flag is set.
		if (isConflict) {
			paint.setColor(Color.YELLOW);
		} else if (isSelected) {
			paint.setColor(Color.parseColor("#91bbd1"));
		}

		else {

			// Ids 2, 4, 6 and 8 get white. Every other id, including 0, 1 and anything above 8,
			// gets the second shade.
			if (groupid == 2 || groupid == 4 || groupid == 6 || groupid == 8) {
				paint.setColor(Color.WHITE);
			} else {
				paint.setColor(Color.parseColor("#dce9ef"));
			}
		}
		// draw rectange
		paint.setStrokeWidth(1);

		paint.setStyle(Paint.Style.FILL);
		// The rectangle begins at (2,2), so a two-pixel strip along the top and left stays
		// unpainted. It ends at the intrinsic size rather than the bounds.
		canvas.drawRect(2, 2, intrinsicWidth, intrinsicHeight, paint);

	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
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
	public int getIntrinsicWidth() {
		return mIntrinsicWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mIntrinsicHeight;
	}

}
