/*
 * ImageView that draws a circular progress ring over its image, with an optional centered
 * percentage. Attributes are read once in the constructor, and ring geometry is computed on the
 * first visible draw from the view's width. setProgress stores the progress and the derived
 * percent and requests a redraw, which works off the UI thread. reset hides the ring again. Style
 * 0 draws a stroked arc with the text; style 1 draws a filled sector without text.
 */
package com.lannonia.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 自定义控件，中间带百分比的圆型进度条
 * 
 */
public class RoundProgressBar extends ImageView {
    private Paint paint = new Paint();

    /**
     * Used only to inset the radius by half its value; the ring itself is stroked with roundWidth.
     */
    private float cricleStrokeWidth; // 圆环的宽度
    private int cricleColor; // 圆环的颜色
    private int cricleProgressColor; // 中间进度圆环的颜色
    private int textColor; // 中间百分比字体的颜色
    private float textSize; // 中间百分比字体的大小
    private float roundWidth; // 圆环的宽度
    private int max; // 最大进度
    private boolean textVisible;
    /**
     * Values other than 0 and 1 draw only the gray track, with no text or arc.
     */
    private int style;

    private int centerX;
    private int radius;
    /**
     * Whole percent from 0 to 100, derived in setProgress and shown as the center text.
     */
    private int percent;
    private RectF circleBounds;
    
    private int progress;   // -1 while hidden, otherwise 0 up to max

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);

        cricleStrokeWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_cricleStrokeWidth, 4);
        cricleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_cricleColor, Color.LTGRAY);
        cricleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_cricleProgressColor, Color.RED);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.BLACK);

        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15f);
        // Scaled again by device density: the default 15 on a density of 2.0 becomes 30.
        textSize = DeviceInfo.getInstance().getDensity() * textSize;

        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 6);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        textVisible = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_progressStyle, 0);

        mTypedArray.recycle();
        
        // Starting at -1 keeps onDraw from drawing the ring until a valid progress is set.
        progress = -1;
    }
    
    private void setBackgroundAlpha(int alpha) {
    	// ImageView.setAlpha(int) takes 0 to 255; initBounds dims the image to 150 once the ring
    	// appears, and reset restores 255.
    	setAlpha(alpha);
    }
    
    public void initBounds() {
        centerX = getWidth() / 2;
        // For a 200-pixel-wide view with roundWidth 6 and stroke 4, centerX is 100, radius 92 and
        // bounds run from 8 to 192. Width serves for both axes, so the ring assumes a square view.
        radius = (int) (centerX - roundWidth - cricleStrokeWidth / 2);
        circleBounds = new RectF(centerX - radius, centerX - radius, centerX + radius, centerX + radius);
        
        setBackgroundAlpha(150);
    }
    
    public void reset() {
    	setBackgroundAlpha(255);
    	
    	progress = -1;
    	percent = 0;
    	
    	// postInvalidate lets reset be called from any thread.
    	postInvalidate();
    }

    public int getCricleColor() {
        return cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    	// Hidden state: only the image is drawn.
    	if (progress < 0)
    		return;

        // Bounds are computed once, when width is known at draw time; a later size change keeps
        // the old geometry unless initBounds is called again.
        if (circleBounds == null)
        	initBounds();
        
        /** Paint circle */
        paint.setColor(cricleColor); // 外圆槽颜色
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth); // 圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centerX, centerX, radius, paint);

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体

        float textWidth = paint.measureText(percent + "%");   // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间

        if (textVisible && style == 0) {
            // The baseline sits half the text size below center, which roughly centers the digits
            // vertically.
            canvas.drawText(percent + "%", centerX - textWidth / 2, centerX + textSize / 2, paint); // 画出进度百分比
        }

        // 设置进度是实心还是空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setColor(cricleProgressColor);  // 设置进度的颜色

        switch (style) {
        case 0:
            paint.setStyle(Paint.Style.STROKE);
            // Integer math: progress 25 of max 100 gives 90 degrees, swept clockwise from the
            // three o'clock position.
            canvas.drawArc(circleBounds, 0, 360 * progress / max, false, paint);  // 根据进度画圆弧
            break;
            
        case 1:
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Zero progress draws no sector in filled style.
            if (progress != 0)
                canvas.drawArc(circleBounds, 0, 360 * progress / max, true, paint);  // 根据进度画圆弧
            break;
        }
    }

    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    /**
     * 设置进度的最大值
     * 
     * @param max
     */
    public synchronized void setMax(int max) {
        // Must stay positive, because onDraw divides by it in integer arithmetic.
        this.max = max;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     * 
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        // Out-of-range values are ignored and the previous progress stays, so only reset returns
        // the ring to hidden.
        if (progress < 0 || progress > max) {
            return;
        }
        
        this.progress = progress;
        // For example, progress 1 of max 3 gives 0.333 times 100, truncated to 33.
        percent = (int)((float)progress/max * 100);
        
        postInvalidate();
    }

    /**
     * These setters do not invalidate the view, so the changes show only on the next redraw.
     */
    public void setRoundWidth(int roundWidth) {
        this.roundWidth = roundWidth;    
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
