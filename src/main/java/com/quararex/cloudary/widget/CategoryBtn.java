/*
 * Draws a short category label centered in a Button, choosing a font size and a one-line or
 * two-line layout from the label's character count. setCategory stores the text and asks for a
 * redraw. onDraw picks a branch by length and splits longer labels at a slash, after the first
 * number, or at a fixed position. It then computes baselines so that the single line, or the
 * two-line block, sits vertically centered. Sizes are fixed in dp and sp and converted with the
 * context's display metrics, or with the system's metrics when there is no context.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CategoryBtn extends Button {
	/**
	 * Width of the drawing box in pixels, 47 dp; text is centered on half of this value, not on
	 * the measured view width.
	 */
	private int width;
	/**
	 * Height of the drawing box in pixels, 37 dp; every baseline formula centers text within this
	 * height.
	 */
	private int height;
	/**
	 * onDraw reads the length of this label, so it has to be set before the first draw.
	 */
	private String category = null; 
	/**
	 * A single paint serves every branch of onDraw, which sets its text size again on each draw.
	 */
	private Paint paint;

	public CategoryBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		// applyDimension scales by density, so 47 dp at density 2.0 gives 94 px; the int cast
		// drops any fraction.
		width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getContext() == null ? Resources.getSystem().getDisplayMetrics() : getContext().getResources().getDisplayMetrics());
        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, getContext() == null ? Resources.getSystem().getDisplayMetrics() : getContext().getResources().getDisplayMetrics());
        if (paint == null) {
        	paint = new Paint();
        	paint.setColor(Color.WHITE);
        	// With center alignment, the x passed to drawText is the horizontal middle of each
        	// line.
        	paint.setTextAlign(Align.CENTER);
        	paint.setAntiAlias(true);
        }
	}
	
	public CategoryBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Replaces the label and invalidates the view, so onDraw runs again with the new text.
	 */
	public final void setCategory(String category) {
		this.category = category;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final String category = this.category;
		Paint paint = this.paint;
		// These sizes are in sp, so they follow the user's font scale as well as density; they are
		// computed again on every draw.
		final int textSize16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getContext() == null ? Resources.getSystem().getDisplayMetrics() : getContext().getResources().getDisplayMetrics());
		final int textSize13 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getContext() == null ? Resources.getSystem().getDisplayMetrics() : getContext().getResources().getDisplayMetrics());
		final int textSize11 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getContext() == null ? Resources.getSystem().getDisplayMetrics() : getContext().getResources().getDisplayMetrics());
		final int width = this.width;
		final int height = this.height;
		final float y1;
		final float y2;
		float drawTextHeight;
		Paint.FontMetrics fontMetrics;
		// The character count picks the layout: 1 or 2 characters get one line at 16 sp, 3 get one
		// line at 13 sp, and longer labels get two lines with sizes tuned per length.
		final int count = category.length();
        // Matches an integer or a decimal such as 12 or 3.5; the label is broken after the first
        // match.
        final Pattern p = Pattern.compile("[0-9]+(\\.[0-9]+)?");// 匹配数字
        Matcher m;
        switch(count) {
    	case 1:
    	case 2:
    		paint.setTextSize(textSize16);
    		fontMetrics = paint.getFontMetrics();
    		// Full height of the text box, from the top to the bottom of the font metrics.
    		drawTextHeight = fontMetrics.bottom - fontMetrics.top;
    		// Baseline that centers the text box vertically; for example, height 74 px and a 40 px
    		// box with bottom 8 give 74 - 17 - 8 = 49.
    		y1 = height - (height - drawTextHeight) / 2 - fontMetrics.bottom;
    		canvas.drawText(this.category, width / 2, y1, paint);
    		break;
    	case 3:
    		paint.setTextSize(textSize13);
    		fontMetrics = paint.getFontMetrics();
    		drawTextHeight = fontMetrics.bottom - fontMetrics.top;
    		y1 = height - (height - drawTextHeight) / 2 - fontMetrics.bottom;
    		canvas.drawText(this.category, width / 2, y1, paint);
    		break;
    	case 4:
    	case 5: {
    		// Four and five characters use two lines at 13 sp, with no change of size.
    		paint.setTextSize(textSize13);
    		fontMetrics = paint.getFontMetrics();
    		m = p.matcher(this.category);
            // A slash is tried before the number rule as the break point.
            final int index = this.category.indexOf("/");
            if (-1 != index) {
            	final String prefix;
            	final String suffix;
            	// A slash in the first half stays at the end of line one; otherwise it starts line
            	// two. "ab/cd" (index 2 < 3) gives "ab/" and "cd", while "abc/d" (index 3, not <
            	// 3) gives "abc" and "/d".
            	if (index < (this.category.length() + 1) / 2) {
            		prefix = this.category.substring(0, index + 1);
            		suffix = this.category.substring(index + 1);
            	} else {
            		prefix = this.category.substring(0, index);
            		suffix = this.category.substring(index);
            	}
                drawTextHeight = fontMetrics.bottom - fontMetrics.top;
                // First baseline of a two-line block that is 2 text-box heights tall and centered
                // in the height; line one sits one box height above line two.
                y1 = height - (height - (drawTextHeight * 2)) / 2 - drawTextHeight - fontMetrics.bottom;
                canvas.drawText(prefix, width / 2, y1, paint);
                // The second baseline is exactly one text-box height below the first.
                y2 = height - (height - (drawTextHeight * 2)) / 2 - fontMetrics.bottom;
                canvas.drawText(suffix, width / 2, y2, paint);
            } else if (m.find()) {
                // The cut keeps one character after the number on line one, and min holds it
                // inside the string. "10kg" has its match ending at 2, so the lines are "10k" and
                // "g"; a number that ends the label leaves line two empty.
                final int endIndex = Math.min(m.end(), this.category.length() - 1);
                final String prefix = this.category.substring(0, endIndex + 1);
                final String suffix = this.category.substring(endIndex + 1);
                drawTextHeight = fontMetrics.bottom - fontMetrics.top;
                y1 = height - (height - (drawTextHeight * 2)) / 2 - drawTextHeight - fontMetrics.bottom;
                canvas.drawText(prefix, width / 2, y1, paint);
                y2 = height - (height - (drawTextHeight * 2)) / 2 - fontMetrics.bottom;
                canvas.drawText(suffix, width / 2, y2, paint);
            } else {
                drawTextHeight = fontMetrics.bottom - fontMetrics.top;
                y1 = height - (height - (drawTextHeight * 2)) / 2 - drawTextHeight - fontMetrics.bottom;
                // With no slash and no number, the first two characters go on line one and the
                // rest on line two.
                canvas.drawText(this.category.substring(0, 2), width / 2, y1, paint);
                y2 = height - (height - (drawTextHeight * 2)) / 2 - fontMetrics.bottom;
                canvas.drawText(this.category.substring(2), width / 2, y2, paint);
            }
    		break;
    	}
    	case 6: {
    		// Six characters start at 13 sp and may shrink once the split is known.
    		paint.setTextSize(textSize13);
    		fontMetrics = paint.getFontMetrics();
    		m = p.matcher(this.category);
            final int index = this.category.indexOf("/");
            if (-1 != index) {
            	final String prefix;
            	final String suffix;
            	if (index < (this.category.length() + 1) / 2) {
            		prefix = this.category.substring(0, index + 1);
            		suffix = this.category.substring(index + 1);
            	} else {
            		prefix = this.category.substring(0, index);
            		suffix = this.category.substring(index);
            	}
                // Halves too long for 13 sp drop to 11 sp. "a/bcde" splits into "a/" and "bcde",
                // and that 4-character suffix triggers the smaller size.
                if (prefix.length() > 4 || suffix.length() > 3) {
                	paint.setTextSize(textSize11);
                	// Metrics have to be read again after the size change; otherwise the baselines
                	// would use the 13 sp box.
                	fontMetrics = paint.getFontMetrics();
                }
                drawTextHeight = fontMetrics.bottom - fontMetrics.top;
                y1 = height - (height - (drawTextHeight * 2)) / 2 - drawTextHeight - fontMetrics.bottom;
                canvas.drawText(prefix, width / 2, y1, paint);
                y2 = height - (height - (drawTextHeight * 2)) / 2 - fontMetrics.bottom;
                canvas.drawText(suffix, width / 2, y2, paint);
            } else if (m.find()) {
                final int endIndex = Math.min(m.end(), this.category.length() - 1);
                final String prefix = this.category.substring(0, endIndex + 1);
                final String suffix = this.category.substring(endIndex + 1);
                // The number rule allows a 5-character first line before shrinking, one more than
                // the slash rule.
                if (prefix.length() > 5 || suffix.length() > 3) {
                	paint.setTextSize(textSize11);
                	fontMetrics = paint.getFontMetrics();
                }
                drawTextHeight = fontMetrics.bottom - fontMetrics.top;
                y1 = height - (height - (drawTextHeight * 2)) / 2 - drawTextHeight - fontMetrics.bottom;
                canvas.drawText(prefix, width / 2, y1, paint);
                y2 = height - (height - (drawTextHeight * 2)) / 2 - fontMetrics.bottom;
                canvas.drawText(suffix, width / 2, y2, paint);
            } else {
                drawTextHeight = fontMetrics.bottom - fontMetrics.top;
                y1 = height - (height - (drawTextHeight * 2)) / 2 - drawTextHeight - fontMetrics.bottom;
                // The fixed split for six characters is 3 + 3.
                canvas.drawText(this.category.substring(0, 3), width / 2, y1, paint);
                y2 = height - (height - (drawTextHeight * 2)) / 2 - fontMetrics.bottom;
                canvas.drawText(this.category.substring(3), width / 2, y2, paint);
            }
    		break;
    	}
    	case 7: {
    		// Seven characters start at 11 sp and grow to 13 sp only when both halves are short.
    		paint.setTextSize(textSize11);
    		fontMetrics = paint.getFontMetrics();
    		m = p.matcher(this.category);
            final int index = this.category.indexOf("/");
            if (-1 != index) {
            	final String prefix;
            	final String suffix;
            	if (index < (this.category.length() + 1) / 2) {
            		prefix = this.category.substring(0, index + 1);
            		suffix = this.category.substring(index + 1);
            	} else {
            		prefix = this.category.substring(0, index);
            		suffix = this.category.substring(index);
            	}
            	// "abc/def" splits into "abc/" (4) and "def" (3); both are under the limits, so it
            	// is drawn at 13 sp.
            	if (prefix.length() < 5 && suffix.length() < 4) {
            		paint.setTextSize(textSize13);
            		fontMetrics = paint.getFontMetrics();
            	}
                drawTextHeight = fontMetrics.bottom - fontMetrics.top;
                y1 = height - (height - (drawTextHeight * 2)) / 2 - drawTextHeight - fontMetrics.bottom;
                canvas.drawText(prefix, width / 2, y1, paint);
                y2 = height - (height - (drawTextHeight * 2)) / 2 - fontMetrics.bottom;
                canvas.drawText(suffix, width / 2, y2, paint);
            } else if (m.find()) {
                final int endIndex = Math.min(m.end(), this.category.length() - 1);
                final String prefix = this.category.substring(0, endIndex + 1);
                final String suffix = this.category.substring(endIndex + 1);
                if (prefix.length() < 6 && suffix.length() < 4) {
            		paint.setTextSize(textSize13);
            		fontMetrics = paint.getFontMetrics();
            	}
                drawTextHeight = fontMetrics.bottom - fontMetrics.top;
                y1 = height - (height - (drawTextHeight * 2)) / 2 - drawTextHeight - fontMetrics.bottom;
                canvas.drawText(prefix, width / 2, y1, paint);
                y2 = height - (height - (drawTextHeight * 2)) / 2 - fontMetrics.bottom;
                canvas.drawText(suffix, width / 2, y2, paint);
            } else {
                drawTextHeight = fontMetrics.bottom - fontMetrics.top;
                y1 = height - (height - (drawTextHeight * 2)) / 2 - drawTextHeight - fontMetrics.bottom;
                // The fixed split for seven characters is 3 on line one and 4 on line two, at 11
                // sp.
                canvas.drawText(this.category.substring(0, 3), width / 2, y1, paint);
                y2 = height - (height - (drawTextHeight * 2)) / 2 - fontMetrics.bottom;
                canvas.drawText(this.category.substring(3), width / 2, y2, paint);
            }
    		break;
    	}
    	default: {
    		// Lengths not handled above are drawn at 11 sp.
    		paint.setTextSize(textSize11);
    		fontMetrics = paint.getFontMetrics();
    		m = p.matcher(this.category);
            final int index = this.category.indexOf("/");
            if (-1 != index) {
            	final String prefix;
            	final String suffix;
            	// The slash rule here keeps 11 sp and never grows the text.
            	if (index < (this.category.length() + 1) / 2) {
            		prefix = this.category.substring(0, index + 1);
            		suffix = this.category.substring(index + 1);
            	} else {
            		prefix = this.category.substring(0, index);
            		suffix = this.category.substring(index);
            	}
                drawTextHeight = fontMetrics.bottom - fontMetrics.top;
                y1 = height - (height - (drawTextHeight * 2)) / 2 - drawTextHeight - fontMetrics.bottom;
                canvas.drawText(prefix, width / 2, y1, paint);
                y2 = height - (height - (drawTextHeight * 2)) / 2 - fontMetrics.bottom;
                canvas.drawText(suffix, width / 2, y2, paint);
            } else if (m.find()) {
                final int endIndex = Math.min(m.end(), this.category.length() - 1);
                final String prefix = this.category.substring(0, endIndex + 1);
                final String suffix = this.category.substring(endIndex + 1);
                // Only the number split can raise longer labels to 13 sp, when its halves are
                // short.
                if (prefix.length() < 6 && suffix.length() < 4) {
            		paint.setTextSize(textSize13);
            		fontMetrics = paint.getFontMetrics();
            	}
                drawTextHeight = fontMetrics.bottom - fontMetrics.top;
                y1 = height - (height - (drawTextHeight * 2)) / 2 - drawTextHeight - fontMetrics.bottom;
                canvas.drawText(prefix, width / 2, y1, paint);
                y2 = height - (height - (drawTextHeight * 2)) / 2 - fontMetrics.bottom;
                canvas.drawText(suffix, width / 2, y2, paint);
            } else {
                drawTextHeight = fontMetrics.bottom - fontMetrics.top;
                y1 = height - (height - (drawTextHeight * 2)) / 2 - drawTextHeight - fontMetrics.bottom;
                // Without a break point, the first four characters go on line one.
                canvas.drawText(this.category.substring(0, 4), width / 2, y1, paint);
                y2 = height - (height - (drawTextHeight * 2)) / 2 - fontMetrics.bottom;
                canvas.drawText(this.category.substring(4), width / 2, y2, paint);
            }
    		break;
    	}
        }
	}
}
