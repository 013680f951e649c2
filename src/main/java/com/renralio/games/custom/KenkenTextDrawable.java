/*
 * Renders one KenKen cell as an Android Drawable: a filled background, the cage clue, and thick
 * border segments along the cage sides. Each constructor parses a "<clue>/<sides>" string once and
 * stores the parts with the size, font size and highlight flags, so draw only reads fields. draw
 * paints in three passes over one shared Paint: background, then clue, then borders. Each pass
 * sets its own color, stroke and style first, so nothing carries over from the previous pass or
 * the previous call.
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

public class KenkenTextDrawable extends Drawable {

	private final Paint paint;
	/**
	 * Clue as displayed. It is empty when the encoded clue was "0"; otherwise the letters p, m and
	 * d are turned into +, - and /.
	 */
	private String clue;
	/**
	 * Letters t, l, b and r name the cell edges that get a cage border. draw tests a few exact
	 * strings first, so the order of the letters matters.
	 */
	private String sides;
	private int mIntrinsicWidth;
	private int mIntrinsicHeight;
	private boolean isSelected;
	private boolean isConflict;
	private float fontSize;

	public KenkenTextDrawable(String text, int intrinsicHeight,
			int intrinsicWidth, boolean isSelected2, boolean isConflict2,
			float mfontSize) {

		// text has the form "<clue>/<border sides>"
		String[] f = text.split("/");

		clue = f[0];

		if (clue.equals("0"))
			clue = "";

		else {
			// Division arrives as "d" because "/" already separates the fields. For example,
			// "2d/tb" gives clue "2/" and sides "tb".
			clue = clue.replace("p", "+");
			clue = clue.replace("m", "-");
			clue = clue.replace("d", "/");
		}
		sides = f[1];
		isSelected = isSelected2;
		isConflict = isConflict2;
		fontSize = mfontSize;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mIntrinsicWidth = intrinsicWidth;
		mIntrinsicHeight = intrinsicHeight;

	}

	/**
	 * Parses text exactly like the six-argument constructor, with isConflict fixed to false.
	 */
	public KenkenTextDrawable(String text, int intrinsicHeight,
			int intrinsicWidth, boolean isSelected2, float mfontSize) {

		// text has the form "<clue>/<border sides>"
		String[] f = text.split("/");

		clue = f[0];

		if (clue.equals("0"))
			clue = "";

		else {
			clue = clue.replace("p", "+");
			clue = clue.replace("m", "-");
			clue = clue.replace("d", "/");
		}
		sides = f[1];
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

		// Conflict outranks selection, so a cell that is both is filled yellow. Only a cell with
		// neither flag gets the base color.
		if (isConflict) {
			paint.setColor(Color.YELLOW);
		} else if (isSelected) {
			paint.setColor(Color.parseColor("#91bbd1"));
		}

		else {
			paint.setColor(Color.parseColor("#dce9ef"));
		}
		// draw rectange
		paint.setStrokeWidth(1);

		paint.setStyle(Paint.Style.FILL);
		// The fill starts at (2,2), which leaves a two-pixel strip along the top and left edges
		// unpainted.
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
		// With center alignment, the x offset is the text's center and the y offset is its
		// baseline. A fontSize of 35 draws at (left+42, top+35), 15 draws at (left+17, top+15),
		// and anything from 20 to 30 draws at (left+32, top+25).
		if (fontSize > 30)
			canvas.drawText(clue, 0, clue.length(), r.left + 42,
					r.top + 35, paint);

		else if (fontSize < 20)
			canvas.drawText(clue, 0, clue.length(), r.left + 17, r.top + 15,
					paint);

		else
			canvas.drawText(clue, 0, clue.length(), r.left + 32, r.top + 25,
					paint);

		// Borders are three pixels wide and centered on 1 or size-1, so they hug the cell's outer
		// edges.
		paint.setColor(Color.parseColor("#654321"));
		paint.setStrokeWidth(3);

		// In the named combinations, a line along an open side runs out to 0 or the full size so
		// it meets the matching line in the next cell. Closed corners stop at 1 or size-1. For
		// example, "tlb" runs its top and bottom lines to intrinsicWidth because the right side is
		// open.
		if (sides.equals("tlb")) {
			canvas.drawLine(1, 1, intrinsicWidth, 1, paint);
			canvas.drawLine(1, intrinsicHeight - 1, intrinsicWidth,
					intrinsicHeight - 1, paint);
			canvas.drawLine(1, 1, 1, intrinsicHeight - 1, paint);
		} else if (sides.equals("trb")) {
			canvas.drawLine(0, 1, intrinsicWidth - 1, 1, paint);
			canvas.drawLine(0, intrinsicHeight - 1, intrinsicWidth - 1,
					intrinsicHeight - 1, paint);
			canvas.drawLine(intrinsicWidth - 1, 1, intrinsicWidth - 1,
					intrinsicHeight - 1, paint);
		} else if (sides.equals("tlr")) {
			canvas.drawLine(1, 1, intrinsicWidth - 1, 1, paint);
			canvas.drawLine(1, 1, 1, intrinsicHeight, paint);
			canvas.drawLine(intrinsicWidth - 1, 1, intrinsicWidth - 1,
					intrinsicHeight, paint);
		} else if (sides.equals("blr")) {
			canvas.drawLine(1, intrinsicHeight - 1, intrinsicWidth - 1,
					intrinsicHeight - 1, paint);
			canvas.drawLine(1, 0, 1, intrinsicHeight - 1, paint);
			canvas.drawLine(intrinsicWidth - 1, 0, intrinsicWidth - 1,
					intrinsicHeight - 1, paint);
		} else if (sides.equals("lr")) {
			canvas.drawLine(1, 0, 1, intrinsicHeight, paint);
			canvas.drawLine(intrinsicWidth - 1, 0, intrinsicWidth - 1,
					intrinsicHeight, paint);
		} else if (sides.equals("tr")) {
			canvas.drawLine(0, 1, intrinsicWidth - 1, 1, paint);
			canvas.drawLine(intrinsicWidth - 1, 1, intrinsicWidth - 1,
					intrinsicHeight, paint);
		} else if (sides.equals("tl")) {
			canvas.drawLine(1, 1, intrinsicWidth, 1, paint);
			canvas.drawLine(1, 1, 1, intrinsicHeight, paint);
		}

		else if (sides.equals("bl")) {
			canvas.drawLine(1, intrinsicHeight - 1, intrinsicWidth,
					intrinsicHeight - 1, paint);
			canvas.drawLine(1, 0, 1, intrinsicHeight - 1, paint);
		} else if (sides.equals("br")) {
			canvas.drawLine(0, intrinsicHeight - 1, intrinsicWidth - 1,
					intrinsicHeight - 1, paint);
			canvas.drawLine(intrinsicWidth - 1, 0, intrinsicWidth - 1,
					intrinsicHeight - 1, paint);
		} else if (sides.equals("tb")) {
			canvas.drawLine(0, 1, intrinsicWidth, 1, paint);
			canvas.drawLine(0, intrinsicHeight - 1, intrinsicWidth,
					intrinsicHeight - 1, paint);
		}

		else if (sides.length() == 1) {

			if (sides.contains("t"))
				canvas.drawLine(0, 1, intrinsicWidth, 1, paint);

			if (sides.contains("b"))
				canvas.drawLine(0, intrinsicHeight - 1, intrinsicWidth,
						intrinsicHeight - 1, paint);
			if (sides.contains("l"))
				canvas.drawLine(1, 0, 1, intrinsicHeight, paint);

			if (sides.contains("r"))
				canvas.drawLine(intrinsicWidth - 1, 0, intrinsicWidth - 1,
						intrinsicHeight, paint);
		}

		else {

			if (sides.contains("t"))
				canvas.drawLine(1, 1, intrinsicWidth - 1, 1, paint);

			if (sides.contains("b"))
				canvas.drawLine(1, intrinsicHeight - 1, intrinsicWidth - 1,
						intrinsicHeight - 1, paint);
			if (sides.contains("l"))
				canvas.drawLine(1, 1, 1, intrinsicHeight - 1, paint);

			if (sides.contains("r"))
				canvas.drawLine(intrinsicWidth - 1, 1, intrinsicWidth - 1,
						intrinsicHeight - 1, paint);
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
	 * The filter is kept on the shared Paint, so it applies to the background, the clue and the
	 * borders alike.
	 */
	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	/**
	 * Width and height are fixed at construction and are the coordinates draw uses for its
	 * rectangle and lines, not the drawable's bounds.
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
