/*
 * Draws a fixed grid of summary readings in mg/dL or mmol/L, laid out in a 720 by 631 design
 * space: a left column of five row icons, plus a middle and a right column of colored indicator
 * dots with numbers beneath. Construction decodes the starting bitmaps and builds the source and
 * destination rectangles. setValues stores eight readings, recolors each indicator slot through
 * updateIndicator, and requests a redraw. onMeasure derives the scale factors that onDraw applies
 * to the canvas before it draws every line, bitmap and label at its design coordinates. A reading
 * of zero means no data and shows a gray dot and "--".
 */
package com.ellelor.igluco.utils.view.summary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.utils.Method;

import java.util.Locale;

import brivaza.androidBg.start.R;

public class SummaryStatisticsView extends View {
	private Context context;

	/**
	 * Size of the layout that every drawing coordinate is written for; onMeasure divides the real
	 * view size by these to get the scale.
	 */
	private int designWidth = 720;
	private int designHeight = 631;

	/**
	 * Canvas scale used by onDraw; it stays at 1 until onMeasure runs, so a draw before
	 * measurement uses raw design coordinates.
	 */
	private float scaleX = 1.0f + 0;
	private float scaleY = 1.0f + 0;

	/**
	 * Thirteen drawing slots shared by index across bitmaps, sourceRects and destRects: 0-4 are
	 * the left column icons, 5-8 the middle column indicators and 9-12 the right column
	 * indicators.
	 */
	private Bitmap bitmaps[] = new Bitmap[13];
	private Rect sourceRects[] = new Rect[13];
	private Rect destRects[] = new Rect[13];

	/**
	 * Drawn under each value and tested in onDraw to choose converted or integer text; setValues
	 * fills it from its label argument.
	 */
	private String unitLabel = "mg/dL";

	/**
	 * Set by onMeasure when the design screen size is one of the listed pairs, which forces equal
	 * X and Y scale.
	 */
	private boolean isFixedScale = false;

	/**
	 * Readings shown in the grid; zero is treated as no data for both the dot color and the text.
	 */
	private float averageValue = 0.0f;
	private float afterMealAverageValue = 0.0f;
	private float beforeMealValue = 0.0f;
	private float afterMealValue = 0.0f;
	private float thirdRowValue = 0.0f;
	private float thirdRowAfterMealValue = 0.0f;
	private float fourthRowAfterMealValue = 0.0f;
	private float fifthRowValue = 0.0f;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Like the attribute constructor, this one sets context and loads bitmaps and rects.
	 */
	public SummaryStatisticsView(Context context) {
		super(context);
		this.context = context;

		loadBitmaps();
	}

	/**
	 * Used when the view is inflated from XML; the setup is the same as in the single-argument
	 * constructor.
	 */
	public SummaryStatisticsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		loadBitmaps();
	}

	/**
	 * Every source rect takes bitmaps[0]'s width and height, so loadBitmaps must have filled slot
	 * 0 before this runs.
	 */
	private void initRects() {
		sourceRects[0] = new Rect(0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight());
		sourceRects[1] = new Rect(0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight());
		sourceRects[2] = new Rect(0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight());
		sourceRects[3] = new Rect(0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight());
		sourceRects[4] = new Rect(0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight());
		sourceRects[5] = new Rect(0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight());
		sourceRects[6] = new Rect(0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight());
		sourceRects[7] = new Rect(0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight());
		sourceRects[8] = new Rect(0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight());
		sourceRects[9] = new Rect(0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight());
		sourceRects[10] = new Rect(0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight());
		sourceRects[11] = new Rect(0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight());
		sourceRects[12] = new Rect(0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight());

		// Left column cells are 98 wide and 99 high, with rows starting at y 89, 200, 311, 422 and
		// 533, each 111 apart.
		destRects[0] = new Rect(48, 89, 146, 188);
		destRects[1] = new Rect(48, 200, 146, 299);
		destRects[2] = new Rect(48, 311, 146, 410);
		destRects[3] = new Rect(48, 422, 146, 521);
		destRects[4] = new Rect(48, 533, 146, 632);

		// The middle column skips the fourth row at y 422, matching onDraw, which draws no middle
		// value there.
		destRects[5] = new Rect(310, 89, 409, 188);
		destRects[6] = new Rect(310, 200, 409, 299);
		destRects[7] = new Rect(310, 311, 409, 410);
		destRects[8] = new Rect(310, 533, 409, 632);

		// The right column skips the fifth row at y 533, which is also why the last separator line
		// stops short.
		destRects[9] = new Rect(573, 89, 672, 188);
		destRects[10] = new Rect(573, 200, 672, 299);
		destRects[11] = new Rect(573, 311, 672, 410);
		destRects[12] = new Rect(573, 422, 672, 521);
	}

	/**
	 * Decodes the five row icons and a gray placeholder for each indicator slot, then builds the
	 * rectangles, which read slot 0's size.
	 */
	private void loadBitmaps() {
		bitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_breakfast);
		bitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_lunch);
		bitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_dinner);
		bitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_snack);
		bitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_night);

		bitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_gray);
		bitmaps[6] = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_gray);
		bitmaps[7] = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_gray);
		bitmaps[8] = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_gray);

		bitmaps[9] = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_gray);
		bitmaps[10] = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_gray);
		bitmaps[11] = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_gray);
		bitmaps[12] = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_gray);

		initRects();
	}

	/**
	 * Each Float argument is unboxed into a primitive field, so a null argument throws
	 * NullPointerException before anything is redrawn.
	 */
	public void setValues(String label, Float averageValue, Float afterMealAverageValue, Float beforeMealValue, Float afterMealValue,
			Float thirdRowValue, Float thirdRowAfterMealValue, Float fourthRowAfterMealValue, Float fifthRowValue,String unitLabel) {
		// The stored label that onDraw uses comes from the first argument, while the indicator
		// colors below follow the unitLabel argument.
		this.unitLabel = label;

		this.averageValue = averageValue;
		this.afterMealAverageValue = afterMealAverageValue;
		this.beforeMealValue = beforeMealValue;
		this.afterMealValue = afterMealValue;
		this.thirdRowValue = thirdRowValue;
		this.thirdRowAfterMealValue = thirdRowAfterMealValue;
		this.fourthRowAfterMealValue = fourthRowAfterMealValue;
		this.fifthRowValue = fifthRowValue;

		// Before-meal readings go to middle slots 5-8 and after-meal readings to right slots 9-12,
		// in row order; fifthRowValue fills slot 8 and fourthRowAfterMealValue fills slot 12.
		updateIndicator(this.averageValue, false, 5,unitLabel);
		updateIndicator(this.afterMealAverageValue, true, 9,unitLabel);
		updateIndicator(this.beforeMealValue, false, 6,unitLabel);
		updateIndicator(this.afterMealValue, true, 10,unitLabel);
		updateIndicator(this.thirdRowValue, false, 7,unitLabel);
		updateIndicator(this.thirdRowAfterMealValue, true, 11,unitLabel);
		updateIndicator(this.fourthRowAfterMealValue, true, 12,unitLabel);
		updateIndicator(this.fifthRowValue, false, 8,unitLabel);
		// Schedules onDraw so the new numbers and colors appear.
		invalidate();
	}

	// Picks the colored indicator bitmap for a value by comparing it against the configured limits
	public void updateIndicator(float value, boolean isAfterMeal, int index,String unitLabel) {
		// Gray is the result whenever value is zero, unitLabel matches neither unit string, or no
		// band below matches.
		Bitmap colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_gray);

		// This is an exact float comparison, so only a true zero counts as no data.
		if (value == 0) {
			colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_gray);
		} else if(unitLabel.equals("mg/dL")) {
            // After-meal readings use the high/postMealTargetLow pair and postMealHigh. Each
            // limit goes through Float.parseFloat on every comparison, so a null or non-numeric
            // limit throws here.
            if (isAfterMeal) {
                // US limits give three bands: red at or above the target high, green from the
                // target low up to the target high, and yellow below the target low.
                if (MyApplication.isCountryUS) {
                    if (value >= Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_red);
                    }else if(value >= Float.parseFloat(MyApplication.postMealTargetLow) && value < Float.parseFloat(MyApplication.postMealTargetHigh)){
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_green);
                    }else if(value < Float.parseFloat(MyApplication.postMealTargetLow)){
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_yellow);
                    }
                } else {
                    // Other countries get four bands. If the limits parse to 80, 140 and 180, a
                    // value of 160 is under 180 but at least 140, so it turns yellow; 60 falls
                    // below 80 and turns rosered.
                    if (value >= Float.parseFloat(MyApplication.postMealHigh)) {
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_red);
                    } else if (value >= Float.parseFloat(MyApplication.postMealTargetHigh)
                            && value < Float.parseFloat(MyApplication.postMealHigh)) {
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_yellow);
                    } else if (value >= Float.parseFloat(MyApplication.postMealTargetLow) && value < Float.parseFloat(MyApplication.postMealTargetHigh)) {
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_green);
                    } else if (value < Float.parseFloat(MyApplication.postMealTargetLow)) {
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_rosered);
                    }
                }
            } else {
                // Before-meal readings use the same band logic with the preMeal limits in place of
                // the postMeal ones.
                if(MyApplication.isCountryUS){
                    if(value >= Float.parseFloat(MyApplication.preMealTargetHigh)){
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_red);
                    }else if(value >= Float.parseFloat(MyApplication.preMealTargetLow) && value < Float.parseFloat(MyApplication.preMealTargetHigh)){
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_green);
                    }else if(value < Float.parseFloat(MyApplication.preMealTargetLow)){
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_yellow);
                    }
                }else {
                    if(value >= Float.parseFloat(MyApplication.preMealHigh)){
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_red);
                    }else if(value >= Float.parseFloat(MyApplication.preMealTargetHigh) && value < Float.parseFloat(MyApplication.preMealHigh)){
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_yellow);
                    }else if(value >= Float.parseFloat(MyApplication.preMealTargetLow) && value < Float.parseFloat(MyApplication.preMealTargetHigh)){
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_green);
                    }else if(value < Float.parseFloat(MyApplication.preMealTargetLow)){
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_rosered);
                    }
                }
            }
        }else if(unitLabel.equals("mmol/L")){
            // Both the reading and each limit pass through Method.convertUnit before comparison,
            // so the bands are the same configured limits taken after that conversion.
            if (isAfterMeal) {
                if (MyApplication.isCountryUS) {
                    if (Method.convertUnit(value) >= Method.convertUnit(Float.parseFloat(MyApplication.postMealTargetHigh))) {
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_red);
                    }else if(Method.convertUnit(value) >= Method.convertUnit(Float.parseFloat(MyApplication.postMealTargetLow)) && Method.convertUnit(value) < Method.convertUnit(Float.parseFloat(MyApplication.postMealTargetHigh))){
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_green);
                    }else if(Method.convertUnit(value) < Method.convertUnit(Float.parseFloat(MyApplication.postMealTargetLow))){
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_yellow);
                    }
                } else {
                    if (Method.convertUnit(value) >=  Method.convertUnit(Float.parseFloat(MyApplication.postMealHigh))) {
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_red);
                    } else if (Method.convertUnit(value) >= Method.convertUnit(Float.parseFloat(MyApplication.postMealTargetHigh))
                            && Method.convertUnit(value) < Method.convertUnit(Float.parseFloat(MyApplication.postMealHigh))) {
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_yellow);
                    } else if (Method.convertUnit(value) >= Method.convertUnit(Float.parseFloat(MyApplication.postMealTargetLow))
                            && Method.convertUnit(value) < Method.convertUnit(Float.parseFloat(MyApplication.postMealTargetHigh))) {
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_green);
                    } else if (Method.convertUnit(value) < Method.convertUnit(Float.parseFloat(MyApplication.postMealTargetLow))) {
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_rosered);
                    }
                }
            } else {
                if(MyApplication.isCountryUS){
                    if(Method.convertUnit(value) >= Method.convertUnit(Float.parseFloat(MyApplication.preMealTargetHigh))){
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_red);
                    }else if(Method.convertUnit(value) >= Method.convertUnit(Float.parseFloat(MyApplication.preMealTargetLow))
                            && Method.convertUnit(value) < Method.convertUnit(Float.parseFloat(MyApplication.preMealTargetHigh))){
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_green);
                    }else if(Method.convertUnit(value) < Method.convertUnit(Float.parseFloat(MyApplication.preMealTargetLow))){
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_yellow);
                    }
                }else {
                    if(Method.convertUnit(value) >= Method.convertUnit(Float.parseFloat(MyApplication.preMealHigh))){
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_red);
                    }else if(Method.convertUnit(value) >= Method.convertUnit(Float.parseFloat(MyApplication.preMealTargetHigh))
                            && Method.convertUnit(value) < Method.convertUnit(Float.parseFloat(MyApplication.preMealHigh))){
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_yellow);
                    }else if(Method.convertUnit(value) >= Method.convertUnit(Float.parseFloat(MyApplication.preMealTargetLow))
                            && Method.convertUnit(value) < Method.convertUnit(Float.parseFloat(MyApplication.preMealTargetHigh))){
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_green);
                    }else if(Method.convertUnit(value) < Method.convertUnit(Float.parseFloat(MyApplication.preMealTargetLow))){
                        colorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.view_statistic_rosered);
                    }
                }
            }
        }

		// Stores the chosen bitmap in its slot; any index outside 5-12 discards it. The slot's
		// source rect is left as initRects built it.
		if (index == 5) {
			bitmaps[5] = colorBitmap;
		} else if (index == 9) {
			bitmaps[9] = colorBitmap;
		} else if (index == 6) {
			bitmaps[6] = colorBitmap;
		} else if (index == 10) {
			bitmaps[10] = colorBitmap;
		} else if (index == 7) {
			bitmaps[7] = colorBitmap;
		} else if (index == 11) {
			bitmaps[11] = colorBitmap;
		} else if (index == 12) {
			bitmaps[12] = colorBitmap;
		} else if (index == 8) {
			bitmaps[8] = colorBitmap;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Saved so that the restore at the end undoes the scale below and it does not carry over
		// to later drawing on this canvas.
		canvas.save();
		canvas.scale(scaleX, scaleY);

		// Set up the paint for drawing lines
		paint.setAntiAlias(true);
		// Bitmap filtering smooths the icons and dots when the canvas scale stretches them.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
		paint.setColor(0xffcccccc);
		paint.setStrokeWidth(2);

		// Row separators; the last one stops at x 409 because the right column has no fifth cell.
		canvas.drawLine(124, 138, 672, 138, paint);
		canvas.drawLine(124, 246, 672, 246, paint);
		canvas.drawLine(124, 356, 672, 356, paint);
		canvas.drawLine(124, 466, 672, 466, paint);
		canvas.drawLine(124, 583, 409, 583, paint);

		// Draw the text
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xff999999);
		paint.setTypeface(MyApplication.regularTypeface);
		paint.setTextSize(29);
		// In a Spanish locale the header text shrinks from 29 to 19.
		if (Locale.getDefault().getLanguage().equals("es")) {
			paint.setTextSize(19);
		}

		// Headers: the left column title, then two-line captions centered over the middle column
		// (x 359) and the right column (x 619).
		canvas.drawText(getResources().getString(R.string.Time), 96, 54, paint);
		canvas.drawText(getResources().getString(R.string.summary_average), 359, 34, paint);
		canvas.drawText(getResources().getString(R.string.summary_before_meal), 359, 60, paint);
		canvas.drawText(getResources().getString(R.string.summary_average), 619, 34, paint);
		canvas.drawText(getResources().getString(R.string.summary_after_meal), 619, 60, paint);

		// Draw the images
		canvas.drawBitmap(bitmaps[0], sourceRects[0], destRects[0], paint);
		// Each slot draws through its shared sourceRects and destRects entry, so under a canvas
		// scale of 1.5 a 99-pixel cell covers about 148 pixels.
		canvas.drawBitmap(bitmaps[1], sourceRects[1], destRects[1], paint);
		canvas.drawBitmap(bitmaps[2], sourceRects[2], destRects[2], paint);
		canvas.drawBitmap(bitmaps[3], sourceRects[3], destRects[3], paint);
		canvas.drawBitmap(bitmaps[4], sourceRects[4], destRects[4], paint);

		canvas.drawBitmap(bitmaps[5], sourceRects[5], destRects[5], paint);
		canvas.drawBitmap(bitmaps[6], sourceRects[6], destRects[6], paint);
		canvas.drawBitmap(bitmaps[7], sourceRects[7], destRects[7], paint);
		canvas.drawBitmap(bitmaps[8], sourceRects[8], destRects[8], paint);

		canvas.drawBitmap(bitmaps[9], sourceRects[9], destRects[9], paint);
		canvas.drawBitmap(bitmaps[10], sourceRects[10], destRects[10], paint);
		canvas.drawBitmap(bitmaps[11], sourceRects[11], destRects[11], paint);
		canvas.drawBitmap(bitmaps[12], sourceRects[12], destRects[12], paint);

		// Draw the values
		paint.setTextSize(35);
		paint.setColor(0xff333333);
		paint.setTypeface(MyApplication.regularTypeface);

		// Middle column values. For mg/dL the text casts to int, truncating so 123.9 shows as 123;
		// for mmol/L it shows the float returned by Method.convertUnit; zero shows "--".
		if (averageValue != 0) {
			if (unitLabel.equals("mmol/L")) {
				canvas.drawText("" + Method.convertUnit(averageValue), 359, 145, paint);
			} else {
				canvas.drawText("" + (int) averageValue, 359, 145, paint);
			}

		} else {
			canvas.drawText("--", 359, 145, paint);
		}

		if (beforeMealValue != 0) {
			if (unitLabel.equals("mmol/L")) {
				canvas.drawText("" + Method.convertUnit(beforeMealValue), 359, 255, paint);
			} else {
				canvas.drawText("" + (int) beforeMealValue, 359, 255, paint);
			}
		} else {
			canvas.drawText("--", 359, 255, paint);
		}

		if (thirdRowValue != 0) {
			if (unitLabel.equals("mmol/L")) {
				canvas.drawText("" + Method.convertUnit(thirdRowValue), 359, 367, paint);
			} else {
				canvas.drawText("" + (int) thirdRowValue, 359, 367, paint);
			}
		} else {
			canvas.drawText("--", 359, 367, paint);
		}
		// The fifth row value sits at y 589, since the middle column draws no fourth-row value.
		if (fifthRowValue != 0) {
			if (unitLabel.equals("mmol/L")) {
				canvas.drawText("" + Method.convertUnit(fifthRowValue), 359, 589, paint);
			} else {
				canvas.drawText("" + (int) fifthRowValue, 359, 589, paint);
			}
		} else {
			canvas.drawText("--", 359, 589, paint);
		}

		// Right column values at x 622, rows one to four, with the same zero and unit rules as the
		// middle column.
		if (afterMealAverageValue != 0) {
			if (unitLabel.equals("mmol/L")) {
				canvas.drawText("" + Method.convertUnit(afterMealAverageValue), 622, 145, paint);
			} else {
				canvas.drawText("" + (int) afterMealAverageValue, 622, 145, paint);
			}
		} else {
			canvas.drawText("--", 622, 145, paint);
		}

		if (afterMealValue != 0) {
			if (unitLabel.equals("mmol/L")) {
				canvas.drawText("" + Method.convertUnit(afterMealValue), 622, 255, paint);
			} else {
				canvas.drawText("" + (int) afterMealValue, 622, 255, paint);
			}
		} else {
			canvas.drawText("--", 622, 255, paint);
		}

		if (thirdRowAfterMealValue != 0) {
			if (unitLabel.equals("mmol/L")) {
				canvas.drawText("" + Method.convertUnit(thirdRowAfterMealValue), 622, 367, paint);
			} else {
				canvas.drawText("" + (int) thirdRowAfterMealValue, 622, 367, paint);
			}
		} else {
			canvas.drawText("--", 622, 367, paint);
		}

		if (fourthRowAfterMealValue != 0) {
			if (unitLabel.equals("mmol/L")) {
				canvas.drawText("" + Method.convertUnit(fourthRowAfterMealValue), 622, 472, paint);
			} else {
				canvas.drawText("" + (int) fourthRowAfterMealValue, 622, 472, paint);
			}
		} else {
			canvas.drawText("--", 622, 472, paint);
		}
		// Unit captions sit about 23 below each value's baseline, in a smaller gray face.
		paint.setTextSize(15);
		paint.setTypeface(MyApplication.regularTypeface);
		paint.setColor(0xff999999);

		canvas.drawText(unitLabel, 359, 168, paint);
		canvas.drawText(unitLabel, 359, 278, paint);
		canvas.drawText(unitLabel, 359, 390, paint);
		canvas.drawText(unitLabel, 359, 612, paint);

		canvas.drawText(unitLabel, 622, 168, paint);
		canvas.drawText(unitLabel, 622, 278, paint);
		canvas.drawText(unitLabel, 622, 390, paint);
		canvas.drawText(unitLabel, 622, 501, paint);
		// Pairs with the save at the start of onDraw.
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The spec sizes are used whatever the measure mode, so the view takes exactly the sizes
		// its parent passes.
		int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		int viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Example: a 1080 by 631 view gives scaleX 1.5 and scaleY 1.0.
		scaleX = (float) viewWidth / (float) designWidth;
		scaleY = (float) viewHeight / (float) designHeight;

		// For these design screen sizes, and for any with height 1440, both axes take the smaller
		// factor so the grid keeps its proportions; in the example above both become 1.0, leaving
		// spare width on the right.
		if (MyApplication.designScreenHeight == 1080 && MyApplication.designScreenWidth == 1776) {
			isFixedScale = true;
		} else if (MyApplication.designScreenHeight == 768 && MyApplication.designScreenWidth == 1184) {
			isFixedScale = true;
		}else if(MyApplication.designScreenHeight==720 &&MyApplication.designScreenWidth==1184){
			isFixedScale = true;
		} else if (MyApplication.designScreenHeight == 1080 && MyApplication.designScreenWidth == 1920) {
			isFixedScale = true;
		} else if (
				MyApplication.designScreenHeight == 720 &&
				MyApplication.designScreenWidth == 1280)
		{
			isFixedScale = true;
		} else {
			isFixedScale = false;
		}
		if (isFixedScale) {
			scaleX = scaleY = Math.min(scaleY, scaleX);
		}
		if (MyApplication.designScreenHeight == 1440) {
			scaleX = scaleY = Math.min(scaleY, scaleX);
		}
		setMeasuredDimension(viewWidth, viewHeight);
	}
}
