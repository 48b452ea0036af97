/*
 * Text drawable whose own size comes from its paint and text. The intrinsic width and height are
 * measured from the current text and font metrics at call time, so they follow setText, setFont
 * and the size set in the constructor. draw puts the text at the top-left of the bounds it is
 * given.
 */
package com.solrodor.mirrorphotoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A drawable that draws one line of text, sized to the text, for StickerView.a(Drawable).
 */
public class TextSticker extends Drawable {
    private final Paint paint;
    /**
     * Starts empty, which gives an intrinsic width of 0 while the height still comes from the
     * font.
     */
    private String text = "";

    public TextSticker() {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 72 px is the only text size, and both intrinsic dimensions scale with it.
        this.paint.setTextSize(72);
    }

    /** fontPath is an asset path such as "fonts/DejaVuSerif.ttf". */
    public void setFont(Context context, String fontPath) {
        this.paint.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
    }

    /**
     * Only the string changes here. Bounds already given to this drawable stay as they were until
     * someone reads the new intrinsic size and sets them again.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        this.paint.setColor(color);
    }

    @Override
    public int getIntrinsicWidth() {
        // Rounded up so the last glyph is not clipped: a measured 120.3 gives 121.
        return (int) Math.ceil(this.paint.measureText(this.text));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics fm = this.paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height: ascent -67 and
        // descent 17 give 84.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A baseline at top minus ascent puts the tallest glyphs right at the top edge. The text
        // is left-aligned and not centred when the bounds are wider than the text.
        canvas.drawText(this.text, bounds.left, bounds.top - this.paint.getFontMetrics().ascent, this.paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because the pixels around the glyphs stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
