package com.lanvilin.flowerclock.lwp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour field: hue runs from left to right and brightness from top to bottom. Touching it picks
 * the colour under the finger, which the strip at the bottom shows.
 */
public class ColorPicker extends View {

	private static final int[] HUES = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
			Color.BLUE, Color.MAGENTA, Color.RED };

	private final Paint huePaint = new Paint();
	private final Paint shadePaint = new Paint();
	private final Paint colorPaint = new Paint();
	private int color;

	public ColorPicker(Context context) {
		super(context);
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public int getColor() {
		return color;
	}

	/** Height of the field that can be touched; the rest shows the picked colour. */
	private float fieldHeight() {
		// The top 85% is the touchable gradient field and the rest is the swatch; a 300 px high
		// view gives 255 px of field.
		return getHeight() * 0.85f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 300 dp on each side; resolveSize keeps that within what the parent allows.
		int size = (int) (300 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = fieldHeight();
		huePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
		shadePaint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.BLACK,
				Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, h, huePaint);
		// The shade is drawn over the hues, going from clear at the top to black at the field's
		// bottom edge.
		canvas.drawRect(0, 0, w, h, shadePaint);
		colorPaint.setColor(color);
		canvas.drawRect(0, h, w, getHeight(), colorPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float w = getWidth(), h = fieldHeight();
		// Before layout the size is 0; returning here avoids dividing by w or h below.
		if (w <= 0 || h <= 0) {
			return false;
		}
		// A touch outside the field is clamped to its nearest edge, so y below the field gives the
		// darkest colour.
		float x = Math.max(0, Math.min(event.getX(), w));
		float y = Math.max(0, Math.min(event.getY(), h));
		// Hue = 360 * x / w, saturation 1, value = 1 - y / h; x = w / 2 at y = 0 gives hue 180 at
		// full brightness.
		float[] hsv = { 360f * x / w, 1f, 1f - y / h };
		setColor(Color.HSVToColor(hsv));
		return true;
	}
}
