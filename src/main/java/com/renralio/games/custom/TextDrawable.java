/*
 * Draws a rectangular cell of fixed intrinsic size: a filled background with a black border, and,
 * unless blank, two bold centred labels in the bottom-left and top-right corners with a diagonal
 * line between them. One Paint is reconfigured step by step inside draw, so the order of its
 * setter calls decides how each shape looks.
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

public class TextDrawable extends Drawable {

    private final Paint paint;
    private final String text1, text2;
    private int mIntrinsicWidth;
    private int mIntrinsicHeight;
    private boolean isBlank=false;
    private float fontSize=0;

    /**
     * Height comes before width in the parameters; both are kept only as the intrinsic size that
     * draw uses for the background.
     */
    public TextDrawable(String text1, String text2, int height, int width,boolean isBlank,float fontSize) {
        this.text1 = text1;
        this.text2 = text2;
        this.isBlank=isBlank;
        this.fontSize=fontSize;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIntrinsicWidth = width;
        mIntrinsicHeight = height;
    }

    @Override
    public void draw(Canvas canvas) {

        // Background and border are sized from the intrinsic size at the origin, while labels and
        // the diagonal use getBounds(), so they line up only when the bounds start at 0,0 and
        // match that size.
        int width=getIntrinsicWidth();
        int height=getIntrinsicHeight();

        if(isBlank)
            paint.setColor(Color.parseColor("#3286aa"));
        else
            paint.setColor(Color.parseColor("#91bbd1"));

        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // This fills the background; the paint is then switched to black stroke so the second
        // rectangle over it draws only the border.
        canvas.drawRect(0,0,width,height,paint);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0,0,width,height,paint);
        if(!isBlank)
        {
            Rect r = getBounds();
            paint.setColor(Color.parseColor("#00356a"));
            paint.setTextSize(fontSize);
            paint.setStrokeWidth(1);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // With centre alignment, the x values below mark the middle of each label, not its
            // left edge.
            paint.setTextAlign(Paint.Align.CENTER);
            // Text offsets scale with the font size bucket
            if(fontSize>45) {
                // Sizes of exactly 20 to 30 fall to the else branch; for example, fontSize 25
                // centres text1 20 px right of the left edge with its baseline 10 px above the
                // bottom.
                canvas.drawText(text1, 0, text1.length(), r.left+35, r.bottom- 25, paint);
                canvas.drawText(text2, 0, text2.length(), r.right-40, r.top + 50, paint);
            }else if(fontSize>30){
                canvas.drawText(text1, 0, text1.length(), r.left+30, r.bottom- 20, paint);
                canvas.drawText(text2, 0, text2.length(), r.right-35, r.top + 45, paint);
            }else if(fontSize<20){
                canvas.drawText(text1, 0, text1.length(), r.left+10, r.bottom- 5, paint);
                canvas.drawText(text2, 0, text2.length(), r.right-10, r.top + 15, paint);
            }else {
                canvas.drawText(text1, 0, text1.length(), r.left+20, r.bottom- 10, paint);
                canvas.drawText(text2, 0, text2.length(), r.right-20, r.top + 25, paint);
            }
            paint.setColor(Color.BLACK);
            canvas.drawLine(0, 0, r.right, r.bottom, paint);
        }

    }

    @Override
    public void setAlpha(int alpha) {

        paint.setAlpha(alpha);
    }

    /**
     * The filter stays on the shared paint, so it applies to every fill, border, label and line
     * drawn afterwards.
     */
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


    @Override
    public int getOpacity() {

        return PixelFormat.TRANSLUCENT;
    }
}
