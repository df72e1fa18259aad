/*
 * Draws an analog clock: a dial bitmap placed from the divisors given to config, then hour, minute
 * and optional second hand bitmaps rotated about the dial centre. config must run before drawing,
 * because it supplies the dial, the Paint that enables drawing, and the arm size taken from the
 * static hoursBmp, which must already be set. onDraw takes the time from a fresh Calendar on every
 * call.
 */
package com.lanvilin.flowerclock.lwp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

@SuppressLint("DrawAllocation")
public class AnalogClock extends View {
	 private Paint paint;
 	 private Calendar cal;
 	 private boolean displayHandSec;
 	 public static Bitmap hoursBmp;
 	 public static Bitmap minutesBmp;
 	 public static Bitmap secondsBmp;
 	 private int[] colors;
     private int radius;
     private Bitmap clockDialScaled;
 	 private float pos_x;
 	 private float pos_y;
 	 private Bitmap clockDial = BitmapFactory.decodeResource(getResources(), R.drawable.flower_1);	
 	 private int sizeScaled= -1;
   /**
    * 360 degrees over 12 hours. hoursDegrees is never reduced mod 360, so 13.76 hours gives 412.75
    * degrees, which rotates the same as 52.75.
    */
   private Float degreeForOneHour = 30f;
    private long millisecsInDay = 24 * 60 * 60 * 1000; 
    private Integer armH;
    private Integer armW;
    private final Paint mPaint = new Paint();
    private int statusBarHeight=25;
    
    /**
     * 360 degrees over 60 units, used by both the minute and the second hand.
     */
    private Float degreeForOneMinuteOrSecond = 6f;
    private int mFgColor = 0xc8c800;
    
    
    public AnalogClock(Context context) {
		super(context);
		cal = Calendar.getInstance();
	}
    
	public void config(float x, float y, int size,  Date tme, Paint pntObj, int[] clr,boolean dipHndSec,Bitmap clockdial) {
		paint = pntObj;
		colors = clr;
		displayHandSec = dipHndSec;
		cal.setTime(tme);
		this.pos_x = x;
 	   	this.pos_y=y;
		this.clockDialScaled = clockdial;
		armW=hoursBmp.getWidth();
		armH=hoursBmp.getHeight();
		
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		try { 
			// Nothing is drawn until config supplies a Paint. Any exception thrown while drawing
			// is swallowed and leaves a partial frame.
			if (paint != null) {
				    canvas.save(); 
		    	    canvas.translate(0, statusBarHeight);
		    	    Calendar calendar = Calendar.getInstance();
				    // local time of day in milliseconds
				    long gmtOff = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
				    // Local milliseconds since midnight. At 13:45:30 this is 49,530,000, which
				    // gives 30 seconds, 45.5 minutes and 13.76 hours, so the hands sit at 180, 273
				    // and 412.75 degrees.
				    long currTime=(gmtOff+calendar.getTimeInMillis()) % millisecsInDay;
				     Float seconds=( currTime / 1000f ) % 60f;
				     Float minutes=((currTime / (60 * 1000f))) % 60;
				     Float hours=currTime / (60 * 60 * 1000f);
				     Float secondsDegrees=degreeForOneMinuteOrSecond * seconds;
				     Float minutesDegrees=degreeForOneMinuteOrSecond * minutes;
				     Float hoursDegrees=degreeForOneHour * hours;
				   LightingColorFilter modfilter = new LightingColorFilter(mFgColor, 1);
				    final Paint p = new Paint();
				    	
				    p.setColorFilter(modfilter);
				    
					// With divisor 2 this is (canvas width - dial width) / 2, which centres the
					// dial across that width. top works the same way.
					float left = MainActivity.widthOfCanvas/pos_x -clockDialScaled.getWidth()/pos_x;
					float top = MainActivity.heightOfCanvas/pos_y-clockDialScaled.getHeight()/pos_y;
		 
					canvas.drawBitmap(clockDialScaled, left, top, null);
					
					
					int startX = (int) (MainActivity.widthOfCanvas/pos_x -clockDialScaled.getWidth()/pos_x);
					int startY = (int) (MainActivity.heightOfCanvas/pos_y-clockDialScaled.getHeight()/pos_y);
					
					float trans_x = startX + clockDialScaled.getWidth()/2;
			        float trans_y = startY + clockDialScaled.getHeight()/2;
			        
					// Moves the origin to the dial centre, so getRotator only has to centre each
					// hand on (0,0).
					canvas.translate(trans_x, trans_y);
				
				   
					canvas.drawBitmap(minutesBmp, getRotator(minutesDegrees,armW,armH), mPaint);
				    canvas.drawBitmap(hoursBmp, getRotator(hoursDegrees, armW, armH), mPaint);
					
					
				    if(displayHandSec){
				    	canvas.drawBitmap(secondsBmp, getRotator(secondsDegrees, armW, armH), mPaint);
				    }
				    
			}
		}catch(Exception e)
		{
		}
	}
	/**
	 * Rotates a width x height bitmap about its own centre, then shifts it by minus half its size
	 * so that centre lands on the origin: 20 x 200 turns about (10,100) and moves by (-10,-100).
	 * Every hand uses the hour bitmap's size, so the other hands line up only when their sizes
	 * match.
	 */
	Matrix getRotator(Float degrees, int width, int height) {
		
		Matrix m = new Matrix();
			    int centerX = width / 2;
			    int centerY = height / 2;
			    m.postRotate(degrees, centerX, centerY);
			    m.postTranslate(-width / 2, -height / 2);
			    return m;
			    
	}
	
	
	
}
