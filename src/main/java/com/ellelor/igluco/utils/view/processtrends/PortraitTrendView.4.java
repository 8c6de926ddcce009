package com.ellelor.igluco.utils.view.processtrends;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.model.progress.dao.TrendsDelegate;
import com.ellelor.igluco.utils.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Portrait trend chart. A load method must run first to fill the reading lists and limits, and
 * onDraw then renders one legend row per entry in tags.
 */
public class PortraitTrendView extends View {
	/**
	 * Reference layout size. onMeasure divides the design screen size by its edges, and the pixel
	 * constants below are in this space.
	 */
	private Rect detailBounds = new Rect(0, 0, 720, 1280);
	float horizontalScale, verticalScale;
	private float screenScale = 0;

	private int topMargin = 0;
	private int headerSectionHeight = 80;
	private int rowHeight = 600;
	private int rowGap = 20;
	private int yAxisWidth = 80;
	private int axisGap = 10;
	private int detailTextGap = 20;
	private int innerPadding = 20;

	private int leftMargin = 80;
    private int rightMargin = 50;
    private int bottomPadding = 50;
    private int axisOffset = 60;
    private Paint verticalAxisPaint, detailWordPaint, diviLinePaint;
    private Paint mBlueLinePaint, mOrangePaint;
    private Paint areaTextPaint;
    private final int typeCode1 = 1;
    private final int typeCode2 = 2;
    private final int typeCode3 = 3;
    private final int typeCode4 = 4;
    private final int typeCode5 = 5;
    private final int typeCode6 = 6;
    private final int typeCode7 = 7;
    private final int typeCode8 = 8;

    private int currentTypeCode = 0;
    private float pixelsPerUnit = 0;
    private Map<String, Object> resultMap = null;
    private ArrayList<Data_TB_BGResult> list = new ArrayList<>();
    private ArrayList<Data_TB_BGResult> allResultList = new ArrayList<>();
    private ArrayList<Data_TB_BGResult> bgResultList = new ArrayList<>();
    private ArrayList<Data_TB_BGResult> evenList = new ArrayList<>();
    private ArrayList<Data_TB_BGResult> typeOneResultList = new ArrayList<>();
    private ArrayList<Data_TB_BGResult> typeTwoResultList = new ArrayList<>();
    private ArrayList<Data_TB_BGResult> typeThreeResultList = new ArrayList<>();

    private ArrayList<Data_TB_BGResult> typeFourResultList = new ArrayList<>();
    private ArrayList<Data_TB_BGResult> typeFiveResultList = new ArrayList<>();
    private ArrayList<Data_TB_BGResult> typeSixResultList = new ArrayList<>();
    private ArrayList<Data_TB_BGResult> typeSevenResultList = new ArrayList<>();

    private ArrayList<Data_TB_BGResult> typeEightResultList = new ArrayList<>();
    private float maxDataValue = 0;
    private float sectionMaxSize = 0, evenSectionMax = 0, periodSectionMax = 0;
    private float minStageOne = 0, minStageTwo = 0, maxStageOne = 0;
    private float maxStageTwo = 0;
    private int bgUnit = 0;
    private float pointRadius = 5;
    private Paint pointPaint;

    private int[] backgroundIds = new int[]{brivaza.androidBg.start.R.drawable.trendportrait7, brivaza.androidBg.start.R.drawable.trendportrait7,
            brivaza.androidBg.start.R.drawable.trendportrait4, brivaza.androidBg.start.R.drawable.trendportrait6,
            brivaza.androidBg.start.R.drawable.trendportrait4};
    private int[] tags,tagsA;
    long baseTimeStamp = 0;

    public PortraitTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PortraitTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // tags decide which four rows onDraw renders. tagsA holds the codes selected by the load
        // methods.
        tags = new int[]{1, 2, 3, 4};
        tagsA = new int[]{5, 6, 7, 8};
        verticalAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        verticalAxisPaint.setColor(Color.parseColor("#616060"));
        verticalAxisPaint.setStrokeWidth(1);
        detailWordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        detailWordPaint.setColor(Color.parseColor("#000000"));
        detailWordPaint.setTypeface(MyApplication.appTypeface);
        detailWordPaint.setTextAlign(Paint.Align.LEFT);
        detailWordPaint.setTextSize(21);
        detailWordPaint.setFakeBoldText(true);
        mBlueLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBlueLinePaint.setColor(Color.parseColor("#41b5e8"));
        mBlueLinePaint.setTypeface(MyApplication.appTypeface);
        mBlueLinePaint.setStrokeWidth(2);
        mBlueLinePaint.setTextAlign(Paint.Align.CENTER);
        mOrangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOrangePaint.setColor(Color.parseColor("#fe9700"));
        mOrangePaint.setTypeface(MyApplication.appTypeface);
        mOrangePaint.setStrokeWidth(2);
        mOrangePaint.setTextAlign(Paint.Align.CENTER);
        diviLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.STROKE);
        areaTextPaint = new Paint();
        areaTextPaint.setStrokeWidth(3);
        areaTextPaint.setTextAlign(Paint.Align.CENTER);
        areaTextPaint.setColor(Color.parseColor("#999999"));
        areaTextPaint.setTextSize(60);
        areaTextPaint.setTypeface(MyApplication.appTypeface);
    }

    public void loadByDateRange(String startCapTime, String endCapTime, int timeType, Map<String, Object> attributeMap) {
        // timeType is 1-based here: 1..4 picks tagsA[0..3], i.e. codes 5..8; 0 or anything above 4
        // throws ArrayIndexOutOfBoundsException.
        currentTypeCode = tagsA[timeType - 1];
        resultMap = attributeMap;
        allResultList = TrendsDelegate.getInstance(getContext()).getResultsForDays(startCapTime, endCapTime);
        bgUnit = TrendsDelegate.getInstance(getContext()).getBgUnit();
        // parseFloat throws on a null or non-numeric limit. Only the two stage-one limits get
        // defaults (70 and 140) when zero or negative. The stage-two limits are used as parsed.
        minStageOne = Float.parseFloat(MyApplication.lowDiastolicLimit);
        minStageTwo = Float.parseFloat(MyApplication.stageTwoSystolicLimit);
        maxStageOne = Float.parseFloat(MyApplication.highDiastolicLimit);
        maxStageTwo = Float.parseFloat(MyApplication.stageTwoDiastolicLimit);
        if (minStageOne <= 0) {
            minStageOne = 70;
        }
        if (maxStageOne <= 0) {
            maxStageOne = 140;
        }

        // stored in seconds
        baseTimeStamp = Method.stringToMillis(endCapTime) / 1000L;
        timeOnly();
        invalidate();
    }

    public void loadByType(int timeType, Map<String, Object> attributeMap) {
        // Unlike loadByDateRange, timeType is 0-based here: 0..3 picks codes 5..8, and the period
        // query below gets timeType + 1.
        currentTypeCode = tagsA[timeType];
        resultMap = attributeMap;
        allResultList = TrendsDelegate.getInstance(getContext()).getResultsForPeriod(timeType + 1);

        bgUnit = TrendsDelegate.getInstance(getContext()).getBgUnit();
        minStageOne = Float.parseFloat(MyApplication.lowDiastolicLimit);
        minStageTwo = Float.parseFloat(MyApplication.stageTwoSystolicLimit);
        maxStageOne = Float.parseFloat(MyApplication.highDiastolicLimit);
        maxStageTwo = Float.parseFloat(MyApplication.stageTwoDiastolicLimit);

        if(minStageOne <= 0) {
        	minStageOne = 70;
        }
        if(maxStageOne <= 0) {
        	maxStageOne = 140;
        }
        timeOnly();
        invalidate();
    }

    private void timeOnly() {
        // resultMap must be non-null and its "list" entry, if present, an ArrayList. A missing or
        // null entry becomes an empty list.
        list = (ArrayList<Data_TB_BGResult>) resultMap.get("list");
        if (list == null) {
            list = new ArrayList<>();
        }


        List<Integer> evenRow = new ArrayList<>();
        List<Integer> oddRow = new ArrayList<>();
        // Adds 10 units of headroom above the highest reading, e.g. 180 becomes 190. When maxData
        // returns 0 it falls back to the larger of maxStageOne and minStageTwo.
        if (maxStageOne > minStageTwo) {
            if (TrendsDelegate.getInstance(getContext()).maxData(list) != 0) {
                maxDataValue = TrendsDelegate.getInstance(getContext()).maxData(list) + 10;
            } else {
                maxDataValue = maxStageOne;
            }
        } else {
            if (TrendsDelegate.getInstance(getContext()).maxData(list) != 0) {
                maxDataValue = TrendsDelegate.getInstance(getContext()).maxData(list) + 10;
            } else {
                maxDataValue = minStageTwo;
            }
        }
        bgResultList = new ArrayList<>();
        evenList = new ArrayList<>();

        // odd time types go to the first list, even ones and snacks to the second
        for(Data_TB_BGResult obj : list) {
        	int mTimeType = obj.getMTimeType();
			if (mTimeType%2 == 1) {
				// Type 7 stays in the odd group even when flagged as a snack. Other odd-type
				// snacks move to the even group under tag 8. Type 10 is left out of both groups.
				if (mTimeType == 7) {
					oddRow.add(mTimeType);
					bgResultList.add(obj);
				} else {
					if(obj.getSnacks() == 1) {
						evenRow.add(8);
						evenList.add(obj);
					} else {
						oddRow.add(mTimeType);
						bgResultList.add(obj);
					}
				}
			} else {
				if(obj.getMTimeType() !=10){
					evenRow.add(mTimeType);
					evenList.add(obj);
				}
			}
		}
        // Odd codes 1, 3, 5, 7 fill lists one to four. Even codes 2, 4, 6, 8 fill lists five to
        // eight further down.
        typeOneResultList = TrendsDelegate.getInstance(getContext()).obtainBGResult(list, 1);
        typeTwoResultList = TrendsDelegate.getInstance(getContext()).obtainBGResult(list, 3);
        typeThreeResultList = TrendsDelegate.getInstance(getContext()).obtainBGResult(list, 5);
        typeFourResultList = TrendsDelegate.getInstance(getContext()).obtainBGResult(list, 7);

        sectionMaxSize = TrendsDelegate.getInstance(getContext()).maxData(bgResultList);
        // Here the fallback is minStageTwo in either branch.
        if (maxStageOne > minStageTwo) {
            if(sectionMaxSize != 0) {

                sectionMaxSize = sectionMaxSize + 10;
            } else {
                sectionMaxSize = minStageTwo;
            }
        } else {
            if(sectionMaxSize != 0) {

                sectionMaxSize = sectionMaxSize + 10;
            } else {
                sectionMaxSize = minStageTwo;
            }
        }

		evenSectionMax = TrendsDelegate.getInstance(getContext()).maxData(evenList);
		// The even group always falls back to maxStageOne.
		if(evenSectionMax != 0) {

			evenSectionMax = evenSectionMax + 10;
		} else {
			evenSectionMax = maxStageOne;
		}

		// This uses the whole period query, not the "list" entry of resultMap.
		periodSectionMax = TrendsDelegate.getInstance(getContext()).maxData(allResultList);
		if (maxStageOne > minStageTwo) {
			if(periodSectionMax != 0) {

				periodSectionMax = periodSectionMax + 10;
			} else {
				periodSectionMax = maxStageOne;
			}
		} else {
			if(periodSectionMax != 0) {

				periodSectionMax = periodSectionMax + 10;
			} else {
				periodSectionMax = minStageTwo;
			}
		}

        typeFiveResultList = TrendsDelegate.getInstance(getContext()).obtainBGResult(list, 2);
        typeSixResultList = TrendsDelegate.getInstance(getContext()).obtainBGResult(list, 4);
        typeSevenResultList = TrendsDelegate.getInstance(getContext()).obtainBGResult(list, 6);
        typeEightResultList = TrendsDelegate.getInstance(getContext()).obtainBGResult(list, 8);

    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		screenScale = Math.max((float) MyApplication.designScreenWidth / detailBounds.bottom, (float) MyApplication.designScreenHeight / detailBounds.right);
		horizontalScale = (float) MyApplication.designScreenWidth / detailBounds.bottom;
		verticalScale = (float) MyApplication.designScreenHeight / detailBounds.right;
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Forces anti-aliasing and bitmap filtering for everything drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Reset on every draw so row offsets always start from detailBounds.top.
        topMargin = detailBounds.top;
        for (int i = 0; i < tags.length; i++) {

            drawPeriodLegend(canvas, tags[i]);
        }

    }

    private boolean isNearCurrentRow(float startY, int i, float maxDataValue) {
        boolean isTouch = false;
        // The row baseline is topMargin + (rowHeight + rowGap) * i - rowGap - axisOffset, e.g. 540
        // for i = 1. Values start at 20, and the maxDataValue parameter acts as pixels per unit.
        // The result is true when the scaled height is within 20 px of the baseline.
        float currentY = topMargin + (rowHeight + rowGap) * i - rowGap - axisOffset - maxDataValue * (startY - 20);
        float currentProgress = topMargin + (rowHeight + rowGap) * i - rowGap - axisOffset;
        float flag = currentY - currentProgress;

        if (Math.abs(flag) < 20) {
            isTouch = true;
        }

        return isTouch;
    }

    private boolean isNearGridLine(float startY, int i, float maxDataValue) {
        boolean isTouch = false;
        float currentY = topMargin + (rowHeight + rowGap) * i - rowGap - axisOffset - maxDataValue * (startY - 20);
        // The row's top grid line sits headerSectionHeight + 10 below the previous row's start,
        // e.g. 90 for i = 1.
        float currentProgress = topMargin + (rowHeight + rowGap) * (i - 1) + headerSectionHeight + 10;
        float flag = currentY - currentProgress;
        if (Math.abs(flag) < 20) {
            isTouch = true;
        }
        return isTouch;
    }


    private boolean isNearPoint(float startX, float startY, int i, float maxDataValue) {
        boolean isTouch = false;
        // Both coordinates use the same formula, so flag reduces to maxDataValue * (startY -
        // startX). With scale 2, 100 vs 105 gives 10, which counts as near.
        float currentX = topMargin + (rowHeight + rowGap) * i - rowGap - axisOffset - (startX - 20) * maxDataValue;
        float currentY = topMargin + (rowHeight + rowGap) * i - rowGap - axisOffset - maxDataValue * (startY - 20);
        float flag = currentX - currentY;

        if (Math.abs(flag) < 20) {
            isTouch = true;
        }
        // points at exactly the same height do not count
        if (Math.abs(flag) == 0) {
            isTouch = false;
        }
        return isTouch;
    }

	/**
	 * Gives r / |(dx, dy)| and sqrt(r² - that²). With r = 5, dx = 3, dy = 4 the result is 1 and
	 * sqrt(24) ≈ 4.9. A zero vector divides by zero, and a length under 1 makes the second value
	 * NaN.
	 */
	private float[] setM(float dx, float dy) {
		float[] result = new float[2];

		result[0] = (float) Math.sqrt(Math.pow(pointRadius, 2) / (dx * dx + dy * dy));
		result[1] = (float) Math.sqrt(Math.pow(pointRadius, 2) - Math.pow(result[0], 2));

		return result;
	}

	@SuppressLint("SimpleDateFormat")
	private String[] getDate(long startTimes){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The input is seconds. The long multiply cannot overflow for real timestamps. Month and
		// day come back zero-padded in the default time zone, e.g. "03", "07".
		String date = simpleDateFormat.format(new Date(startTimes * 1000));
		String[] format = date.split("-");
		return new String[]{format[1], format[2]};
	}
	@SuppressLint("SimpleDateFormat")
	private long startTimestamp(long timestamp){
		 long startTimestamp = 0;
		 SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		 String date = simpleDateFormat.format(new Date(timestamp * 1000));
		try {
			// parse(String) stops after the date pattern and ignores the trailing time text, so
			// this yields local midnight in seconds. It returns 0 if parsing fails.
			Date startDate = simpleDateFormat.parse(date + " 00:00:00");
			startTimestamp = startDate.getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 return startTimestamp;
	}

    /**
     * The maxDataValue parameter is pixels per second here: x is offset from baseTimeStamp, left
     * for earlier readings and right for later ones. baseTimeStamp is set only by loadByDateRange
     * and stays 0 until then.
     */
    private void drawPoints(Canvas canvas, int rowY, float scale, int graphHeight, List<Data_TB_BGResult> dataResultList, float dotRadius, float maxDataValue) {
        boolean notFirst = false;
        float previousX = 0;
        float previousY = 0;
        if (dataResultList != null) {
            if (dataResultList.size() > 0) {
                for (Data_TB_BGResult vo : dataResultList) {
                    float dataY;
                    float dataX;
                    if(baseTimeStamp < vo.getMeasureTime()) {
                        dataY = topMargin + (rowHeight + rowGap) * rowY - rowGap - axisOffset - (pixelsPerUnit * (vo.getBGValue() - 20));
                        dataX = leftMargin + graphHeight + dotRadius * scale + (vo.getMeasureTime() - baseTimeStamp) * maxDataValue;
                    } else {
                        dataY = topMargin + (rowHeight + rowGap) * rowY - rowGap - axisOffset - (pixelsPerUnit * (vo.getBGValue() - 20));
                        dataX = leftMargin + graphHeight + dotRadius * scale - (baseTimeStamp - vo.getMeasureTime()) * maxDataValue;
                    }
                    if (vo.getMTimeType()%2 == 1) {
                        pointPaint.setStrokeWidth(3);
                        pointPaint.setColor(Color.parseColor("#41b5e8"));
                        canvas.drawCircle(dataX, dataY, pointRadius, pointPaint);
                    }
                    // An odd-type snack reading passes both tests, so it is drawn blue and then
                    // orange on top. This matches timeOnly, which files such readings in the even
                    // group.
                    if (vo.getMTimeType()%2 == 0 || vo.getSnacks() == 1) {
                        pointPaint.setStrokeWidth(3);
                        pointPaint.setColor(Color.parseColor("#f87632"));
                        canvas.drawCircle(dataX, dataY, pointRadius, pointPaint);
                    }
                    // notFirst is false only for the first reading. previous X and Y always hold
                    // the point just drawn, so lines follow list order.
                    drawConnectingLine(0, dataX, previousX, dataY, previousY, rowY, canvas, notFirst);
                    notFirst = true;
                    previousX = dataX;
                    previousY = dataY;
                }
            }
        }
    }

    private float minValue(float first, float second) {
        // Ties and NaN in first return second.
        return !(first < second) ? second : first;
    }

}
