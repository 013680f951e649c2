/*
 * Renders one Sudoku cell as a Drawable: a background shaded by conflict, selection or group id,
 * the cell's digit, and thin red cage lines inset from the edges. Each constructor splits a
 * "<value>/<sides>[/<corners>]" string into the digit, a side code made of t, l, b and r letters,
 * and optional corner digits 1 to 4. draw paints the background, the digit, the side lines and
 * then the corner stubs, all with one reused Paint. Both the text offset and the line inset are
 * chosen from intrinsicWidth.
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

public class SudokuTextDrawable extends Drawable {

	private final Paint paint;
	private String clue;
	private String sides;
	/**
	 * Corner digits as one string. It is empty unless text split into exactly three fields.
	 */
	private String corners;
	private int mIntrinsicWidth;
	private int mIntrinsicHeight;
	private boolean isSelected;
	private boolean isConflict;
	private float fontSize;
	private int groupid;

	public SudokuTextDrawable(String text, int intrinsicHeight,
			int intrinsicWidth, int mgroupid, boolean isSelected2,
			boolean isConflict2, float mfontSize) {

		// text has the form "<value>/<border sides>[/<corners>]"
		String[] f = text.split("/");

		clue = f[0];

		// "0" marks an empty cell and is drawn as an empty string. Other values are shown
		// unchanged.
		if (clue.equals("0"))
			clue = "";

		sides = f[1];

		if (f.length == 3)
			corners = f[2];
		else
			corners = "";

		isSelected = isSelected2;
		isConflict = isConflict2;
		fontSize = mfontSize;
		groupid = mgroupid;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mIntrinsicWidth = intrinsicWidth;
		mIntrinsicHeight = intrinsicHeight;

	}

	/**
	 * Parses text exactly like the seven-argument constructor, with isConflict fixed to false.
	 */
	public SudokuTextDrawable(String text, int intrinsicHeight,
			int intrinsicWidth, int mgroupid, boolean isSelected2,
			float mfontSize) {

		// text has the form "<value>/<border sides>[/<corners>]"
		String[] f = text.split("/");

		clue = f[0];

		if (clue.equals("0"))
			clue = "";

		sides = f[1];

		if (f.length == 3)
			corners = f[2];
		else
			corners = "";
		groupid = mgroupid;
		isSelected = isSelected2;
		isConflict = false;
		fontSize = mfontSize;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mIntrinsicWidth = intrinsicWidth;
		mIntrinsicHeight = intrinsicHeight;

	}

	@Override
	public void draw(Canvas canvas) {

		int intrinsicWidth = getIntrinsicWidth();
		int intrinsicHeight = getIntrinsicHeight();

		if (isConflict) {
			paint.setColor(Color.YELLOW);
		} else if (isSelected) {
			paint.setColor(Color.parseColor("#91bbd1"));
		}

		else {

			// Only a cell that is neither in conflict nor selected reaches this test. Ids 2, 4, 6
			// and 8 get white, and every other id gets the second shade.
			if (groupid == 2 || groupid == 4 || groupid == 6 || groupid == 8) {
				paint.setColor(Color.WHITE);
			} else {
				paint.setColor(Color.parseColor("#dce9ef"));
			}
		}
		// draw rectange
		paint.setStrokeWidth(1);

		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(2, 2, intrinsicWidth, intrinsicHeight, paint);

		// draw text
		Rect r = getBounds();
		paint.setColor(Color.parseColor("#00356a"));
		paint.setTextSize(fontSize);
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(Paint.Align.CENTER);
		// Digit placement (center x, baseline y) depends on width, not on fontSize. A width of 120
		// draws at (left+35, top+35), 50 draws at (left+15, top+15), and 60 through 100 draws at
		// (left+25, top+25).
		if (intrinsicWidth > 100)
			canvas.drawText(clue, 0, clue.length(), r.left + 35, r.top + 35,
					paint);

		else if (intrinsicWidth < 60)
			canvas.drawText(clue, 0, clue.length(), r.left + 15, r.top + 15,
					paint);

		else
			canvas.drawText(clue, 0, clue.length(), r.left + 25, r.top + 25,
					paint);

		// inset of the cage lines from the cell edges
		int a;
		// The inset is 5 below 60, 10 from 60 to 100 inclusive, and 15 above 100. For example,
		// width 80 puts the top cage line at y = 10 and the right one at x = 70.
		if (intrinsicWidth < 60)
			a = 5;
		else if (intrinsicWidth <= 100)
			a = 10;
		else
			a = 15;
		// The lines keep the stroke width of 1 set for the text, since nothing resets it before
		// drawing.
		paint.setColor(Color.RED);
		// In the named combinations, a line along an open side runs out to 0 or the full size so
		// it can join the line in the neighboring cell. Closed corners stop at the inset. With
		// width 80, "tlb" draws its top line from x = 10 to 80.
		if (sides.equals("tlb")) {
			canvas.drawLine(a, a, intrinsicWidth, a, paint);
			canvas.drawLine(a, intrinsicHeight - a, intrinsicWidth,
					intrinsicHeight - a, paint);
			canvas.drawLine(a, a, a, intrinsicHeight - a, paint);
		} else if (sides.equals("trb")) {
			canvas.drawLine(0, a, intrinsicWidth - a, a, paint);
			canvas.drawLine(0, intrinsicHeight - a, intrinsicWidth - a,
					intrinsicHeight - a, paint);
			canvas.drawLine(intrinsicWidth - a, a, intrinsicWidth - a,
					intrinsicHeight - a, paint);
		} else if (sides.equals("tlr")) {
			canvas.drawLine(a, a, intrinsicWidth - a, a, paint);
			canvas.drawLine(a, a, a, intrinsicHeight, paint);
			canvas.drawLine(intrinsicWidth - a, a, intrinsicWidth - a,
					intrinsicHeight, paint);
		} else if (sides.equals("blr")) {
			canvas.drawLine(a, intrinsicHeight - a, intrinsicWidth - a,
					intrinsicHeight - a, paint);
			canvas.drawLine(a, 0, a, intrinsicHeight - a, paint);
			canvas.drawLine(intrinsicWidth - a, 0, intrinsicWidth - a,
					intrinsicHeight - a, paint);
		} else if (sides.equals("lr")) {
			canvas.drawLine(a, 0, a, intrinsicHeight, paint);
			canvas.drawLine(intrinsicWidth - a, 0, intrinsicWidth - a,
					intrinsicHeight, paint);
		} else if (sides.equals("tr")) {
			canvas.drawLine(0, a, intrinsicWidth - a, a, paint);
			canvas.drawLine(intrinsicWidth - a, a, intrinsicWidth - a,
					intrinsicHeight, paint);
		}

		else if (sides.equals("tl")) {
			canvas.drawLine(a, a, intrinsicWidth, a, paint);
			canvas.drawLine(a, a, a, intrinsicHeight, paint);
		}

		else if (sides.equals("bl")) {
			canvas.drawLine(a, intrinsicHeight - a, intrinsicWidth,
					intrinsicHeight - a, paint);
			canvas.drawLine(a, 0, a, intrinsicHeight - a, paint);
		} else if (sides.equals("br")) {
			canvas.drawLine(0, intrinsicHeight - a, intrinsicWidth - a,
					intrinsicHeight - a, paint);
			canvas.drawLine(intrinsicWidth - a, 0, intrinsicWidth - a,
					intrinsicHeight - a, paint);
		} else if (sides.equals("tb")) {
			canvas.drawLine(0, a, intrinsicWidth, a, paint);
			canvas.drawLine(0, intrinsicHeight - a, intrinsicWidth,
					intrinsicHeight - a, paint);
		}

		else if (sides.length() == 1) {

			if (sides.contains("t"))
				canvas.drawLine(0, a, intrinsicWidth, a, paint);

			if (sides.contains("b"))
				canvas.drawLine(0, intrinsicHeight - a, intrinsicWidth,
						intrinsicHeight - a, paint);
			if (sides.contains("l"))
				canvas.drawLine(a, 0, a, intrinsicHeight, paint);

			if (sides.contains("r"))
				canvas.drawLine(intrinsicWidth - a, 0, intrinsicWidth - a,
						intrinsicHeight, paint);
		}

		else {

			if (sides.contains("t"))
				canvas.drawLine(a, a, intrinsicWidth - a, a, paint);

			if (sides.contains("b"))
				canvas.drawLine(a, intrinsicHeight - a, intrinsicWidth - a,
						intrinsicHeight - a, paint);
			if (sides.contains("l"))
				canvas.drawLine(a, a, a, intrinsicHeight - a, paint);

			if (sides.contains("r"))
				canvas.drawLine(intrinsicWidth - a, a, intrinsicWidth - a,
						intrinsicHeight - a, paint);
		}

		// Each corner digit draws an L of two segments, each a long, joining the inset point to
		// both adjacent edges. Digit 1 is top-left, 2 top-right, 3 bottom-left and 4 bottom-right.
		// Several digits in one string draw several stubs.
		if (!corners.equals("")) {

			if (corners.contains("1")) {
				canvas.drawLine(0, a, a, a, paint);
				canvas.drawLine(a, 0, a, a, paint);
			}

			if (corners.contains("2")) {
				canvas.drawLine(intrinsicWidth - a, a, intrinsicWidth, a, paint);
				canvas.drawLine(intrinsicWidth - a, 0, intrinsicWidth - a, a,
						paint);
			}

			if (corners.contains("3")) {
				canvas.drawLine(0, intrinsicHeight - a, a, intrinsicHeight - a,
						paint);
				canvas.drawLine(a, intrinsicHeight - a, a, intrinsicHeight,
						paint);
			}

			if (corners.contains("4")) {
				canvas.drawLine(intrinsicWidth - a, intrinsicHeight - a,
						intrinsicWidth, intrinsicHeight - a, paint);
				canvas.drawLine(intrinsicWidth - a, intrinsicHeight - a,
						intrinsicWidth - a, intrinsicHeight, paint);
			}

		}

	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	/**
	 * The filter is kept on the shared Paint, so the background, the digit and the red lines all
	 * pass through it.
	 */
	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	/**
	 * These sizes are fixed at construction. They set the drawing coordinates and also choose the
	 * text offset and the line inset in draw.
	 */
	@Override
	public int getIntrinsicWidth() {
		return mIntrinsicWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mIntrinsicHeight;
	}

}
