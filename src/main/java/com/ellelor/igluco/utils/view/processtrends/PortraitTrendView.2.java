package com.ellelor.igluco.utils.view.processtrends;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.utils.LogUtil;
import com.ellelor.igluco.utils.Method;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;

/**
 * Portrait trend chart drawn as stacked sections, each chartHeight tall plus rowGap. Section n
 * (1-based) is scaled by drawTypes[n - 1] and the matching glucoseLevel field. Its labels run from
 * 20 at baseY up to that level at the top.
 */
public class PortraitTrendView extends View {
    private int[] drawTypes;
    private Paint axisPaint;
    private Paint labelPaint;
    private Paint dividerPaint;
    private Paint gridPaint;
    private Paint.FontMetrics fontMetrics;
    /**
     * Default drawing area. The band and dash edges follow these bounds, but the date axis uses a
     * fixed width of 720 whatever the bounds are.
     */
    private Rect bounds = new Rect(0, 0, 720, 1280);
    private float scrollOffset = 0.0F;
    private int topMargin = 0;
    private int headerHeight = 80;
    private int chartHeight = 600;
    private int rowGap = 20;
    private int labelGap = 20;
    private int innerPadding = 20;
    private int leftMargin = 80;
    private int rightMargin = 50;
    private int bottomPadding = 50;
    /**
     * Nudge applied to a label that would collide with a neighbour. Half of it, 7.5 px, is used
     * when two marks are pushed apart from each other.
     */
    private float textOffset = 15.0F;
    private int axisOffset = 60;
    private int currentTypeCode;
    /**
     * Written by drawTrendPage for the section being drawn and read by its bands and dashed lines.
     * Between calls it holds the last section's value.
     */
    private float pixelsPerUnit;
    private ArrayList<Data_TB_BGResult> bgResultList;
    private ArrayList<Data_TB_BGResult> evenResults;
    private float glucoseLevel1;
    private float glucoseLevel3;
    private float glucoseLevel4;
    private float glucoseLevel2;
    private float lowTarget;
    private float highTarget;
    private float upperBound;
    private float extraLimit;
    /**
     * Zero selects raw integer labels. Any other value selects labels passed through
     * Method.convertUnit.
     */
    private int dataCount;
    /**
     * Reference time for the date axis. Labels are offset from it in steps of 86400.
     */
    long baseTimeMillis;

    // Draws one section of the trend chart: value labels on the left, shaded target bands,
    // dashed limit lines and the date axis.
    private void drawTrendPage(Canvas canvas, int sectionIndex) {
        // 绘制图表区域分隔线
        axisPaint.setColor(Color.parseColor("#eeeeee"));
        // Color and width stay set on the gridPaint field after this call returns.
        gridPaint.setColor(Color.parseColor("#e0e0e0"));
        gridPaint.setStrokeWidth(2.0F);
        // Bottom of this section's plot, where the value 20 sits. Sections are stacked chartHeight
        // + rowGap apart. With the defaults, section 1 gives 0 + 620 - 20 - 60 = 540 and section 2
        // gives 1240 - 80 = 1160.
        int baseY = topMargin + (chartHeight + rowGap) * sectionIndex - rowGap - axisOffset;
        // Y of the top value label. With the defaults, section 1 gives 0 + 0 + 80 + 10 = 90 and
        // section 2 gives 710. That lies between the level's y under pixelsPerUnit (80 / 700) and
        // under h (100 / 720).
        int valueTopY = topMargin + (chartHeight + rowGap) * (sectionIndex - 1) + headerHeight + 10;
        // Separator at baseY, inset 40 px from each side of bounds. With the default bounds it
        // runs from x = 40 to 680.
        canvas.drawLine(bounds.left + 40, baseY, bounds.right - 40, baseY, gridPaint);

        // 绘制Y轴
        Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A fresh 20 px value paint for each call. The date labels at the end reuse it.
        valuePaint.setTextSize(20.0F);
        valuePaint.setColor(Color.parseColor("#616161"));
        valuePaint.setFakeBoldText(true);
        // Text is centered, so the x of bottomPadding (50 by default) is the middle of each value
        // label, 30 px left of where the bands start at leftMargin.
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTypeface(MyApplication.regularTypeface);
        // Stored in the field so it matches the 20 px value font used below.
        fontMetrics = valuePaint.getFontMetrics();
        // sectionIndex is 1-based. drawTypes needs at least sectionIndex entries, and a
        // sectionIndex of 0 throws ArrayIndexOutOfBoundsException.
        int drawType = drawTypes[sectionIndex - 1];
        // Stays 0 when drawType is not 1 to 4. Every label then lands on baseY, and pixelsPerUnit
        // keeps whatever an earlier call stored.
        float h = 0;
        if (drawType == 1) {
            // Label scale. The span from 20 up to glucoseLevel1 is mapped onto chartHeight -
            // topMargin - headerHeight - axisOffset - 20 pixels. With the defaults that is 440 px,
            // so a level of 300 gives h = 440 / 280 ≈ 1.571 px per unit, and the level label would
            // land at 540 - 440 = 100 in section 1. A level of exactly 20 divides a float by zero,
            // which gives an infinite scale rather than an exception.
            h = (chartHeight - topMargin - headerHeight - axisOffset - 20) / (glucoseLevel1 - 20.0F);
            // Scale for the bands and dashed lines. It is 20 px taller than h: with the defaults
            // 460 / 280 ≈ 1.643 for a level of 300, which puts the level at y = 540 - 460 = 80 in
            // section 1. Text placed with h therefore sits a little lower than a band edge or
            // dashed line at the same value.
            pixelsPerUnit = (chartHeight - topMargin - headerHeight - axisOffset) / (glucoseLevel1 - 20.0F);
        } else if (drawType == 2) {
            h = (chartHeight - topMargin - headerHeight - axisOffset - 20) / (glucoseLevel2 - 20.0F);
            pixelsPerUnit = (chartHeight - topMargin - headerHeight - axisOffset) / (glucoseLevel2 - 20.0F);
        } else if (drawType == 3) {
            h = (chartHeight - topMargin - headerHeight - axisOffset - 20) / (glucoseLevel3 - 20.0F);
            pixelsPerUnit = (chartHeight - topMargin - headerHeight - axisOffset) / (glucoseLevel3 - 20.0F);
        } else if (drawType == 4) {
            h = (chartHeight - topMargin - headerHeight - axisOffset - 20) / (glucoseLevel4 - 20.0F);
            pixelsPerUnit = (chartHeight - topMargin - headerHeight - axisOffset) / (glucoseLevel4 - 20.0F);
        }
        // Chooses which threshold acts as the upper mark. When highTarget < upperBound, upperBound
        // is the upper label and band edge for sections 1 to 3. In the other case highTarget takes
        // that role and upperBound bounds the middle range from below.
        if (highTarget < upperBound) {
            // Section 4 is labelled against MyApplication.lowDiastolicLimit and upperBound instead
            // of the target pair.
            if (sectionIndex != 4) {
                if (drawType != 2) {
                    // With dataCount 0, labels are raw values cast to int, so 99.9 prints as 99.
                    // Otherwise every label, and every comparison that picks a branch, goes
                    // through Method.convertUnit. Positions always use the raw values and h in
                    // both paths.
                    if (dataCount == 0) {
                        // Floor label. The scale starts at 20, so every mark below is placed at
                        // baseY - (value - 20) × h.
                        canvas.drawText("20", bottomPadding, baseY, valuePaint);
                        // drawType 3 uses lowTarget and highTarget directly. The other types use
                        // minOf(lowTarget, extraLimit) as the lower mark and upperBound as the
                        // upper one.
                        if (drawTypes[sectionIndex - 1] != 3) {
                            // Level strictly between highTarget and upperBound: only the lower
                            // mark and the top value are printed.
                            if (glucoseLevel1 < upperBound && highTarget < glucoseLevel1) {
                                // Canvas y grows downward, so adding textOffset moves this mark 15
                                // px down, away from the top value label when the two are judged
                                // near.
                                if (isNearPoint(glucoseLevel1, minOf(lowTarget, extraLimit), sectionIndex, h)) {
                                    canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                                } else {
                                    canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F), valuePaint);
                                }
                                canvas.drawText("" + (int) glucoseLevel1, bottomPadding, valueTopY, valuePaint);
                            } else if (glucoseLevel1 >= upperBound) {
                                // The upper and lower marks are printed only when neither of these
                                // checks holds. When one does, only the top value label below is
                                // drawn.
                                if (!isNearCurrentRow(upperBound, sectionIndex, h) && !isNearGridLine(minOf(lowTarget, extraLimit), sectionIndex, h)) {
                                    // When the two marks crowd each other, they are pushed apart
                                    // by half of textOffset each. The upper mark moves up 7.5 px
                                    // and the lower mark moves down 7.5 px, 15 px in total.
                                    if (isNearTrendPoint(upperBound, minOf(lowTarget, extraLimit), sectionIndex, h)) {
                                        canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h - textOffset / 2.0F, valuePaint);
                                        canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) + textOffset / 2.0F, valuePaint);
                                    } else {
                                        // A level equal to upperBound prints its own value at the
                                        // top in place of the upperBound mark. The inequality
                                        // check after this block then keeps it from being printed
                                        // twice.
                                        if (glucoseLevel1 == upperBound) {
                                            canvas.drawText("" + (int) glucoseLevel1, bottomPadding, valueTopY, valuePaint);
                                        } else if (isNearPoint(glucoseLevel1, upperBound, sectionIndex, h)) {
                                            canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h + textOffset, valuePaint);
                                        } else {
                                            canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h, valuePaint);
                                        }
                                        // When the lower mark is close to the 20 floor label, it
                                        // is moved up 15 px so the two do not overlap.
                                        if (isNearPoint(minOf(lowTarget, extraLimit), 20.0F, sectionIndex, h)) {
                                            canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) - textOffset, valuePaint);
                                        } else {
                                            canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F), valuePaint);
                                        }
                                    }
                                }
                                // The equal case is left out here because it prints its top value
                                // inside the guarded block above.
                                if (glucoseLevel1 != upperBound) {
                                    canvas.drawText("" + (int) glucoseLevel1, bottomPadding, valueTopY, valuePaint);
                                }
                            } else if (highTarget >= glucoseLevel1 && glucoseLevel1 > minOf(lowTarget, extraLimit)) {
                                if (isNearPoint(glucoseLevel1, minOf(lowTarget, extraLimit), sectionIndex, h)) {
                                    canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                                } else {
                                    canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F), valuePaint);
                                }
                                canvas.drawText("" + (int) glucoseLevel1, bottomPadding, valueTopY, valuePaint);
                            } else {
                                canvas.drawText("" + (int) glucoseLevel1, bottomPadding, valueTopY, valuePaint);
                            }
                        } else {
                            // Type 3 with the level strictly inside the target range: the
                            // lowTarget mark and the top value only.
                            if (glucoseLevel3 > lowTarget && glucoseLevel3 < highTarget) {
                                if (isNearPoint(glucoseLevel3, lowTarget, sectionIndex, h)) {
                                    canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F) + textOffset, valuePaint);
                                } else {
                                    canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                                }
                                canvas.drawText("" + (int) glucoseLevel3, bottomPadding, valueTopY, valuePaint);
                            } else if (glucoseLevel3 > highTarget) {
                                if (!isNearCurrentRow(highTarget, sectionIndex, h) && !isNearGridLine(lowTarget, sectionIndex, h)) {
                                    if (isNearTrendPoint(highTarget, lowTarget, sectionIndex, h)) {
                                        canvas.drawText("" + (int) highTarget, bottomPadding, baseY - (highTarget - 20.0F) * h - textOffset / 2.0F, valuePaint);
                                        canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F) + textOffset / 2.0F, valuePaint);
                                    } else {
                                        if (isNearPoint(glucoseLevel3, highTarget, sectionIndex, h)) {
                                            canvas.drawText("" + (int) highTarget, bottomPadding, baseY - (highTarget - 20.0F) * h + textOffset, valuePaint);
                                        } else {
                                            // Diagnostic logging of the computed label y. Nothing
                                            // drawn depends on it.
                                            LogUtil.log("hss", "2222221");
                                            LogUtil.log("hss", "2222221 == " + (baseY - (highTarget - 20.0F) * h));
                                            canvas.drawText("" + (int) highTarget, bottomPadding, baseY - (highTarget - 20.0F) * h, valuePaint);
                                        }
                                        if (isNearPoint(lowTarget, 20.0F, sectionIndex, h)) {
                                            canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F) - textOffset, valuePaint);
                                        } else {
                                            LogUtil.log("hss", "2222224");
                                            LogUtil.log("hss", "2222224 == " + (baseY - (lowTarget - 20.0F) * h));
                                            canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                                        }
                                    }
                                    if (glucoseLevel3 != highTarget) {
                                        LogUtil.log("hss", "333333");
                                        LogUtil.log("hss", "333333 == " + valueTopY);
                                        canvas.drawText("" + (int) glucoseLevel3, bottomPadding, valueTopY, valuePaint);
                                    }
                                } else {
                                    canvas.drawText("" + (int) glucoseLevel3, bottomPadding, valueTopY, valuePaint);
                                }
                            } else {
                                // With an empty bgResultList, the lowTarget mark is drawn even
                                // when the level is at or below it. If the level also equals
                                // highTarget, the mark is drawn twice at the same y.
                                if (bgResultList.size() == 0) {
                                    canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - (lowTarget - 20.0F) * h, valuePaint);
                                }
                                if (glucoseLevel3 == highTarget) {
                                    canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                                }
                                canvas.drawText("" + (int) glucoseLevel3, bottomPadding, valueTopY, valuePaint);
                            }
                        }
                    } else {
                        // Converted path. The floor label also goes through Method.convertUnit, so
                        // every label in this section is printed the same way.
                        canvas.drawText("" + Method.convertUnit(20.0F), bottomPadding, baseY, valuePaint);
                        if (drawTypes[sectionIndex - 1] != 3) {
                            // Same band tests as the raw path, but on converted values, so the
                            // branch taken follows the converted numbers while positions still
                            // follow the raw ones.
                            if (Method.convertUnit(glucoseLevel1) < Method.convertUnit(upperBound) && Method.convertUnit(highTarget) < Method.convertUnit(glucoseLevel1)) {
                                if (isNearPoint(glucoseLevel1, minOf(lowTarget, extraLimit), sectionIndex, h)) {
                                    canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                                } else {
                                    canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F), valuePaint);
                                }
                                canvas.drawText("" + Method.convertUnit(glucoseLevel1), bottomPadding, valueTopY, valuePaint);
                            } else if (Method.convertUnit(glucoseLevel1) >= Method.convertUnit(upperBound)) {
                                if (!isNearCurrentRow(highTarget, sectionIndex, h) && !isNearGridLine(minOf(lowTarget, extraLimit), sectionIndex, h)) {
                                    if (isNearTrendPoint(upperBound, minOf(lowTarget, extraLimit), sectionIndex, h)) {
                                        canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h - textOffset / 2.0F, valuePaint);
                                        canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) + textOffset / 2.0F, valuePaint);
                                    } else {
                                        if (glucoseLevel1 == upperBound) {
                                            canvas.drawText("" + Method.convertUnit(glucoseLevel1), bottomPadding, valueTopY, valuePaint);
                                        } else if (isNearPoint(glucoseLevel1, upperBound, sectionIndex, h)) {
                                            canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h + textOffset, valuePaint);
                                        } else {
                                            canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h, valuePaint);
                                        }
                                        if (isNearPoint(minOf(lowTarget, extraLimit), 20.0F, sectionIndex, h)) {
                                            canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) - textOffset, valuePaint);
                                        } else {
                                            canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F), valuePaint);
                                        }
                                    }
                                }
                                // This equality is tested on converted values, while the matching
                                // test inside the guarded block uses raw values.
                                if (Method.convertUnit(glucoseLevel1) != Method.convertUnit(upperBound)) {
                                    canvas.drawText("" + Method.convertUnit(glucoseLevel1), bottomPadding, valueTopY, valuePaint);
                                }
                            } else if (Method.convertUnit(highTarget) >= Method.convertUnit(glucoseLevel1)
                                    && Method.convertUnit(glucoseLevel1) > Method.convertUnit(minOf(lowTarget, extraLimit))) {
                                if (isNearPoint(glucoseLevel1, minOf(lowTarget, extraLimit), sectionIndex, h)) {
                                    canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                                } else {
                                    canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F), valuePaint);
                                }
                                canvas.drawText("" + Method.convertUnit(glucoseLevel1), bottomPadding, valueTopY, valuePaint);
                            } else {
                                canvas.drawText("" + Method.convertUnit(glucoseLevel1), bottomPadding, valueTopY, valuePaint);
                            }
                        } else if (Method.convertUnit(glucoseLevel3) > Method.convertUnit(lowTarget) && Method.convertUnit(glucoseLevel3) < Method.convertUnit(highTarget)) {
                            if (isNearPoint(glucoseLevel3, lowTarget, sectionIndex, h)) {
                                canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F) + textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                            }
                            canvas.drawText("" + Method.convertUnit(glucoseLevel3), bottomPadding, valueTopY, valuePaint);
                        } else if (Method.convertUnit(glucoseLevel3) > Method.convertUnit(highTarget)) {
                            if (!isNearCurrentRow(highTarget, sectionIndex, h) && !isNearGridLine(lowTarget, sectionIndex, h)) {
                                if (isNearTrendPoint(highTarget, lowTarget, sectionIndex, h)) {
                                    canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - (highTarget - 20.0F) * h - textOffset / 2.0F, valuePaint);
                                    canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F) + textOffset / 2.0F, valuePaint);
                                } else {
                                    if (isNearPoint(glucoseLevel3, highTarget, sectionIndex, h)) {
                                        canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - (highTarget - 20.0F) * h + textOffset, valuePaint);
                                    } else {
                                        canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - (highTarget - 20.0F) * h, valuePaint);
                                    }
                                    if (isNearPoint(lowTarget, 20.0F, sectionIndex, h)) {
                                        canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F) - textOffset, valuePaint);
                                    } else {
                                        canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                                    }
                                }
                                if (Method.convertUnit(glucoseLevel3) != Method.convertUnit(highTarget)) {
                                    canvas.drawText("" + Method.convertUnit(glucoseLevel3), bottomPadding, valueTopY, valuePaint);
                                }
                            } else {
                                canvas.drawText("" + Method.convertUnit(glucoseLevel3), bottomPadding, valueTopY, valuePaint);
                            }
                        } else {
                            // Same empty-list rule as the raw type 3 branch: the lowTarget mark is
                            // drawn even when the level is at or below it.
                            if (bgResultList.size() == 0) {
                                canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - (lowTarget - 20.0F) * h, valuePaint);
                            }
                            if (Method.convertUnit(glucoseLevel3) == Method.convertUnit(highTarget)) {
                                canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                            }
                            canvas.drawText("" + Method.convertUnit(glucoseLevel3), bottomPadding, valueTopY, valuePaint);
                        }
                    }
                } else if (dataCount == 0) {
                    canvas.drawText("20", bottomPadding, baseY, valuePaint);
                    if (glucoseLevel2 < upperBound && highTarget < glucoseLevel2) {
                        if (isNearPoint(glucoseLevel2, minOf(lowTarget, extraLimit), sectionIndex, h)) {
                            canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                        } else {
                            canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F), valuePaint);
                        }
                        canvas.drawText("" + (int) glucoseLevel2, bottomPadding, valueTopY, valuePaint);
                    } else if (glucoseLevel2 >= upperBound) {
                        if (!isNearCurrentRow(upperBound, sectionIndex, h) && !isNearGridLine(minOf(lowTarget, extraLimit), sectionIndex, h)) {
                            if (isNearTrendPoint(upperBound, minOf(lowTarget, extraLimit), sectionIndex, h)) {
                                canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h - textOffset / 2.0F, valuePaint);
                                canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) + textOffset / 2.0F, valuePaint);
                            } else {
                                if (glucoseLevel2 == upperBound) {
                                    canvas.drawText("" + (int) glucoseLevel2, bottomPadding, valueTopY, valuePaint);
                                } else if (isNearPoint(glucoseLevel2, upperBound, sectionIndex, h)) {
                                    canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h + textOffset, valuePaint);
                                } else {
                                    canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h, valuePaint);
                                }
                                if (isNearPoint(minOf(lowTarget, extraLimit), 20.0F, sectionIndex, h)) {
                                    canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) - textOffset, valuePaint);
                                } else {
                                    canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F), valuePaint);
                                }
                            }
                        }
                        if (glucoseLevel2 != upperBound) {
                            canvas.drawText("" + (int) glucoseLevel2, bottomPadding, valueTopY, valuePaint);
                        }
                    } else if (highTarget >= glucoseLevel2 && glucoseLevel2 > minOf(lowTarget, extraLimit)) {
                        // In this middle-range branch, the lower mark is moved up 15 px when it is
                        // close to the 20 floor label, not down when it is close to the top.
                        if (isNearPoint(minOf(lowTarget, extraLimit), 20.0F, sectionIndex, h)) {
                            canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) - textOffset, valuePaint);
                        } else {
                            canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F), valuePaint);
                        }
                        canvas.drawText("" + (int) glucoseLevel2, bottomPadding, valueTopY, valuePaint);
                    } else {
                        canvas.drawText("" + (int) glucoseLevel2, bottomPadding, valueTopY, valuePaint);
                    }
                } else {
                    // Converted variant of the type 2 layout. Comparisons use converted values;
                    // positions use raw values.
                    canvas.drawText("" + Method.convertUnit(20.0F), bottomPadding, baseY, valuePaint);
                    if (Method.convertUnit(glucoseLevel2) < Method.convertUnit(upperBound) && Method.convertUnit(highTarget) < Method.convertUnit(glucoseLevel2)) {
                        if (isNearPoint(glucoseLevel2, minOf(lowTarget, extraLimit), sectionIndex, h)) {
                            canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                        } else {
                            canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F), valuePaint);
                        }
                        canvas.drawText("" + Method.convertUnit(glucoseLevel2), bottomPadding, valueTopY, valuePaint);
                    } else if (Method.convertUnit(glucoseLevel2) >= Method.convertUnit(upperBound)) {
                        if (!isNearCurrentRow(upperBound, sectionIndex, h) && !isNearGridLine(minOf(lowTarget, extraLimit), sectionIndex, h)) {
                            if (isNearTrendPoint(upperBound, minOf(lowTarget, extraLimit), sectionIndex, h)) {
                                canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h - textOffset / 2.0F, valuePaint);
                                canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) + textOffset / 2.0F, valuePaint);
                            } else {
                                if (glucoseLevel2 == upperBound) {
                                    canvas.drawText("" + Method.convertUnit(glucoseLevel2), bottomPadding, valueTopY, valuePaint);
                                } else if (isNearPoint(glucoseLevel2, upperBound, sectionIndex, h)) {
                                    canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h + textOffset, valuePaint);
                                } else {
                                    canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h, valuePaint);
                                }
                                if (isNearPoint(minOf(lowTarget, extraLimit), 20.0F, sectionIndex, h)) {
                                    canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) - textOffset, valuePaint);
                                } else {
                                    canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F), valuePaint);
                                }
                            }
                        }
                        if (Method.convertUnit(glucoseLevel2) != Method.convertUnit(upperBound)) {
                            canvas.drawText("" + Method.convertUnit(glucoseLevel2), bottomPadding, valueTopY, valuePaint);
                        }
                    } else if (Method.convertUnit(highTarget) >= Method.convertUnit(glucoseLevel2)
                            && Method.convertUnit(glucoseLevel2) > Method.convertUnit(minOf(lowTarget, extraLimit))) {
                        if (isNearPoint(minOf(lowTarget, extraLimit), 20.0F, sectionIndex, h)) {
                            canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) - textOffset, valuePaint);
                        } else {
                            canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F), valuePaint);
                        }
                        canvas.drawText("" + Method.convertUnit(glucoseLevel2), bottomPadding, valueTopY, valuePaint);
                    } else {
                        canvas.drawText("" + Method.convertUnit(glucoseLevel2), bottomPadding, valueTopY, valuePaint);
                    }
                }
            } else if (dataCount == 0) {
                canvas.drawText("20", bottomPadding, baseY, valuePaint);
                // Parsed again on every draw. A non-numeric value throws NumberFormatException and
                // null throws NullPointerException, either of which ends the draw.
                float targetLimit = Float.parseFloat(MyApplication.lowDiastolicLimit);
                // Level strictly between the diastolic limit and upperBound: that limit's mark and
                // the top value.
                if (glucoseLevel4 > targetLimit && glucoseLevel4 < upperBound) {
                    if (isNearPoint(glucoseLevel4, targetLimit, sectionIndex, h)) {
                        canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F) + textOffset, valuePaint);
                    } else {
                        canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                    }
                    canvas.drawText("" + (int) glucoseLevel4, bottomPadding, valueTopY, valuePaint);
                } else if (glucoseLevel4 > upperBound) {
                    if (!isNearCurrentRow(upperBound, sectionIndex, h) && !isNearGridLine(targetLimit, sectionIndex, h)) {
                        if (isNearTrendPoint(targetLimit, upperBound, sectionIndex, h)) {
                            canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h - textOffset / 2.0F, valuePaint);
                            canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F) + textOffset / 2.0F, valuePaint);
                        } else {
                            if (isNearPoint(glucoseLevel4, upperBound, sectionIndex, h)) {
                                canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h + textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h, valuePaint);
                            }
                            if (isNearPoint(targetLimit, 20.0F, sectionIndex, h)) {
                                canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F) - textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                            }
                        }
                        if (glucoseLevel4 != upperBound) {
                            canvas.drawText("" + (int) glucoseLevel4, bottomPadding, valueTopY, valuePaint);
                        }
                    } else {
                        canvas.drawText("" + (int) glucoseLevel4, bottomPadding, valueTopY, valuePaint);
                    }
                } else {
                    // For section 4, evenResults rather than bgResultList decides whether the
                    // limit mark is drawn in this fallback branch.
                    if (evenResults.size() == 0) {
                        canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - (targetLimit - 20.0F) * h, valuePaint);
                    }
                    if (glucoseLevel4 == upperBound) {
                        canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                    }
                    canvas.drawText("" + (int) glucoseLevel4, bottomPadding, valueTopY, valuePaint);
                }
            } else {
                canvas.drawText("" + Method.convertUnit(20.0F), bottomPadding, baseY, valuePaint);
                // Same parse as the raw path, so the same exceptions apply.
                float targetLimit = Float.parseFloat(MyApplication.lowDiastolicLimit);
                if (Method.convertUnit(glucoseLevel4) > Method.convertUnit(targetLimit)
                        && Method.convertUnit(glucoseLevel4) < Method.convertUnit(upperBound)) {
                    // Diagnostic log of the parsed limit. Nothing drawn depends on it.
                    AndonLogUtils.info("PortraitTrendView", "glucose_targets_post_3==" + targetLimit);
                    if (isNearPoint(glucoseLevel4, targetLimit, sectionIndex, h)) {
                        canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F) + textOffset, valuePaint);
                    } else {
                        canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                    }
                    canvas.drawText("" + Method.convertUnit(glucoseLevel4), bottomPadding, valueTopY, valuePaint);
                } else if (Method.convertUnit(glucoseLevel4) > Method.convertUnit(upperBound)) {
                    if (!isNearCurrentRow(upperBound, sectionIndex, h) && !isNearGridLine(targetLimit, sectionIndex, h)) {
                        if (isNearTrendPoint(targetLimit, upperBound, sectionIndex, h)) {
                            canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h - textOffset / 2.0F, valuePaint);
                            canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F) + textOffset / 2.0F, valuePaint);
                        } else {
                            if (isNearPoint(glucoseLevel4, upperBound, sectionIndex, h)) {
                                canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h + textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h, valuePaint);
                            }
                            if (isNearPoint(targetLimit, 20.0F, sectionIndex, h)) {
                                canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F) - textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                            }
                        }
                        if (Method.convertUnit(glucoseLevel4) != Method.convertUnit(upperBound)) {
                            canvas.drawText("" + Method.convertUnit(glucoseLevel4), bottomPadding, valueTopY, valuePaint);
                        }
                    } else {
                        canvas.drawText("" + Method.convertUnit(glucoseLevel4), bottomPadding, valueTopY, valuePaint);
                    }
                } else {
                    if (evenResults.size() == 0) {
                        canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - (targetLimit - 20.0F) * h, valuePaint);
                    }
                    if (Method.convertUnit(glucoseLevel4) == Method.convertUnit(upperBound)) {
                        canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                    }
                    canvas.drawText("" + Method.convertUnit(glucoseLevel4), bottomPadding, valueTopY, valuePaint);
                }
            }
        } else if (sectionIndex != 4) {
            if (drawType != 2) {
                if (dataCount == 0) {
                    canvas.drawText("20", bottomPadding, baseY, valuePaint);
                    if (drawTypes[sectionIndex - 1] != 3) {
                        // Level strictly between upperBound and highTarget: the lower mark and the
                        // top value only.
                        if (glucoseLevel1 < highTarget && upperBound < glucoseLevel1) {
                            if (isNearPoint(glucoseLevel1, minOf(lowTarget, extraLimit), sectionIndex, h)) {
                                canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F), valuePaint);
                            }
                            canvas.drawText("" + (int) glucoseLevel1, bottomPadding, valueTopY, valuePaint);
                        } else if (glucoseLevel1 >= highTarget) {
                            if (!isNearCurrentRow(highTarget, sectionIndex, h) && !isNearGridLine(minOf(lowTarget, extraLimit), sectionIndex, h)) {
                                if (isNearTrendPoint(highTarget, minOf(lowTarget, extraLimit), sectionIndex, h)) {
                                    canvas.drawText("" + (int) highTarget, bottomPadding, baseY - (highTarget - 20.0F) * h - textOffset / 2.0F, valuePaint);
                                    canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) + textOffset / 2.0F, valuePaint);
                                } else {
                                    if (glucoseLevel1 == highTarget) {
                                        canvas.drawText("" + (int) glucoseLevel1, bottomPadding, valueTopY, valuePaint);
                                    } else if (isNearPoint(glucoseLevel1, highTarget, sectionIndex, h)) {
                                        canvas.drawText("" + (int) highTarget, bottomPadding, baseY - (highTarget - 20.0F) * h + textOffset, valuePaint);
                                    } else {
                                        canvas.drawText("" + (int) highTarget, bottomPadding, baseY - (highTarget - 20.0F) * h, valuePaint);
                                    }
                                    if (isNearPoint(minOf(lowTarget, extraLimit), 20.0F, sectionIndex, h)) {
                                        canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) - textOffset, valuePaint);
                                    } else {
                                        canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F), valuePaint);
                                    }
                                }
                            }
                            if (glucoseLevel1 != highTarget) {
                                canvas.drawText("" + (int) glucoseLevel1, bottomPadding, valueTopY, valuePaint);
                            }
                        } else if (upperBound >= glucoseLevel1 && glucoseLevel1 > minOf(lowTarget, extraLimit)) {
                            if (isNearPoint(minOf(lowTarget, extraLimit), glucoseLevel1, sectionIndex, h)) {
                                canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F), valuePaint);
                            }
                            canvas.drawText("" + (int) glucoseLevel1, bottomPadding, valueTopY, valuePaint);
                        } else {
                            canvas.drawText("" + (int) glucoseLevel1, bottomPadding, valueTopY, valuePaint);
                        }
                    } else {
                        // Type 3 keeps its own lowTarget/highTarget layout, the same in both
                        // orderings of highTarget and upperBound.
                        if (glucoseLevel3 > lowTarget && glucoseLevel3 < highTarget) {
                            if (isNearPoint(glucoseLevel3, lowTarget, sectionIndex, h)) {
                                canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F) + textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                            }
                            canvas.drawText("" + (int) glucoseLevel3, bottomPadding, valueTopY, valuePaint);
                        } else if (glucoseLevel3 > highTarget) {
                            if (!isNearCurrentRow(highTarget, sectionIndex, h) && !isNearGridLine(lowTarget, sectionIndex, h)) {
                                if (isNearTrendPoint(highTarget, lowTarget, sectionIndex, h)) {
                                    canvas.drawText("" + (int) highTarget, bottomPadding, baseY - (highTarget - 20.0F) * h - textOffset / 2.0F, valuePaint);
                                    canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F) + textOffset / 2.0F, valuePaint);
                                } else {
                                    if (isNearPoint(glucoseLevel3, highTarget, sectionIndex, h)) {
                                        canvas.drawText("" + (int) highTarget, bottomPadding, baseY - (highTarget - 20.0F) * h + textOffset, valuePaint);
                                    } else {
                                        canvas.drawText("" + (int) highTarget, bottomPadding, baseY - (highTarget - 20.0F) * h, valuePaint);
                                    }
                                    if (isNearPoint(lowTarget, 20.0F, sectionIndex, h)) {
                                        canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F) - textOffset, valuePaint);
                                    } else {
                                        canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                                    }
                                }
                                if (glucoseLevel3 != highTarget) {
                                    canvas.drawText("" + (int) glucoseLevel3, bottomPadding, valueTopY, valuePaint);
                                }
                            } else {
                                canvas.drawText("" + (int) glucoseLevel3, bottomPadding, valueTopY, valuePaint);
                            }
                        } else {
                            if (bgResultList.size() == 0) {
                                canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - (lowTarget - 20.0F) * h, valuePaint);
                            }
                            if (glucoseLevel3 == highTarget) {
                                canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                            }
                            canvas.drawText("" + (int) glucoseLevel3, bottomPadding, valueTopY, valuePaint);
                        }
                    }
                } else {
                    // Converted path for the case where highTarget >= upperBound. The branch is
                    // chosen from converted values; positions use raw values and h.
                    canvas.drawText("" + Method.convertUnit(20.0F), bottomPadding, baseY, valuePaint);
                    if (drawTypes[sectionIndex - 1] != 3) {
                        if (Method.convertUnit(glucoseLevel1) < Method.convertUnit(highTarget) && Method.convertUnit(upperBound) < Method.convertUnit(glucoseLevel1)) {
                            if (isNearPoint(glucoseLevel1, minOf(lowTarget, extraLimit), sectionIndex, h)) {
                                canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F), valuePaint);
                            }
                            canvas.drawText("" + Method.convertUnit(glucoseLevel1), bottomPadding, valueTopY, valuePaint);
                        } else if (Method.convertUnit(glucoseLevel1) >= Method.convertUnit(highTarget)) {
                            if (!isNearCurrentRow(highTarget, sectionIndex, h) && !isNearGridLine(minOf(lowTarget, extraLimit), sectionIndex, h)) {
                                if (isNearTrendPoint(highTarget, minOf(lowTarget, extraLimit), sectionIndex, h)) {
                                    canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - (highTarget - 20.0F) * h - textOffset / 2.0F, valuePaint);
                                    canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) + textOffset / 2.0F, valuePaint);
                                } else {
                                    if (glucoseLevel1 == highTarget) {
                                        canvas.drawText("" + Method.convertUnit(glucoseLevel1), bottomPadding, valueTopY, valuePaint);
                                    } else if (isNearPoint(glucoseLevel1, highTarget, sectionIndex, h)) {
                                        canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - (highTarget - 20.0F) * h + textOffset, valuePaint);
                                    } else {
                                        canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - (highTarget - 20.0F) * h, valuePaint);
                                    }
                                    if (isNearPoint(minOf(lowTarget, extraLimit), 20.0F, sectionIndex, h)) {
                                        canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) - textOffset, valuePaint);
                                    } else {
                                        canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F), valuePaint);
                                    }
                                }
                            }
                            if (Method.convertUnit(glucoseLevel1) != Method.convertUnit(highTarget)) {
                                canvas.drawText("" + Method.convertUnit(glucoseLevel1), bottomPadding, valueTopY, valuePaint);
                            }
                        } else if (Method.convertUnit(upperBound) >= Method.convertUnit(glucoseLevel1)
                                && Method.convertUnit(glucoseLevel1) > Method.convertUnit(minOf(lowTarget, extraLimit))) {
                            if (isNearPoint(minOf(lowTarget, extraLimit), glucoseLevel1, sectionIndex, h)) {
                                canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F), valuePaint);
                            }
                            canvas.drawText("" + Method.convertUnit(glucoseLevel1), bottomPadding, valueTopY, valuePaint);
                        } else {
                            canvas.drawText("" + Method.convertUnit(glucoseLevel1), bottomPadding, valueTopY, valuePaint);
                        }
                    } else if (Method.convertUnit(glucoseLevel3) > Method.convertUnit(lowTarget) && Method.convertUnit(glucoseLevel3) < Method.convertUnit(highTarget)) {
                        if (isNearPoint(glucoseLevel3, lowTarget, sectionIndex, h)) {
                            canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F) + textOffset, valuePaint);
                        } else {
                            canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                        }
                        canvas.drawText("" + Method.convertUnit(glucoseLevel3), bottomPadding, valueTopY, valuePaint);
                    } else if (Method.convertUnit(glucoseLevel3) > Method.convertUnit(highTarget)) {
                        if (!isNearCurrentRow(highTarget, sectionIndex, h) && !isNearGridLine(lowTarget, sectionIndex, h)) {
                            if (isNearTrendPoint(highTarget, lowTarget, sectionIndex, h)) {
                                canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - (highTarget - 20.0F) * h - textOffset / 2.0F, valuePaint);
                                canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F) + textOffset / 2.0F, valuePaint);
                            } else {
                                if (isNearPoint(glucoseLevel3, highTarget, sectionIndex, h)) {
                                    canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - (highTarget - 20.0F) * h + textOffset, valuePaint);
                                } else {
                                    canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - (highTarget - 20.0F) * h, valuePaint);
                                }
                                if (isNearPoint(lowTarget, 20.0F, sectionIndex, h)) {
                                    canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F) - textOffset, valuePaint);
                                } else {
                                    canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                                }
                            }
                            if (Method.convertUnit(glucoseLevel3) != Method.convertUnit(highTarget)) {
                                canvas.drawText("" + Method.convertUnit(glucoseLevel3), bottomPadding, valueTopY, valuePaint);
                            }
                        } else {
                            canvas.drawText("" + Method.convertUnit(glucoseLevel3), bottomPadding, valueTopY, valuePaint);
                        }
                    } else {
                        if (bgResultList.size() == 0) {
                            canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - (lowTarget - 20.0F) * h, valuePaint);
                        }
                        if (Method.convertUnit(glucoseLevel3) == Method.convertUnit(highTarget)) {
                            canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                        }
                        canvas.drawText("" + Method.convertUnit(glucoseLevel3), bottomPadding, valueTopY, valuePaint);
                    }
                }
            } else if (dataCount == 0) {
                // drawType 2 with highTarget as the upper mark and glucoseLevel2 as the top value.
                canvas.drawText("20", bottomPadding, baseY, valuePaint);
                if (glucoseLevel2 < highTarget && upperBound < glucoseLevel2) {
                    if (isNearPoint(minOf(lowTarget, extraLimit), glucoseLevel2, sectionIndex, h)) {
                        canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                    } else {
                        canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F), valuePaint);
                    }
                    canvas.drawText("" + (int) glucoseLevel2, bottomPadding, valueTopY, valuePaint);
                } else if (glucoseLevel2 >= highTarget) {
                    // The upper and lower marks are printed only when neither check holds.
                    // Otherwise only the top value label further down is drawn.
                    if (!isNearCurrentRow(highTarget, sectionIndex, h) && !isNearGridLine(minOf(lowTarget, extraLimit), sectionIndex, h)) {
                        if (isNearTrendPoint(highTarget, minOf(lowTarget, extraLimit), sectionIndex, h)) {
                            canvas.drawText("" + (int) highTarget, bottomPadding, baseY - (highTarget - 20.0F) * h - textOffset / 2.0F, valuePaint);
                            canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) + textOffset / 2.0F, valuePaint);
                        } else {
                            if (isNearPoint(minOf(lowTarget, extraLimit), 20.0F, sectionIndex, h)) {
                                canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - (minOf(lowTarget, extraLimit) - 20.0F) * h - textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - (minOf(lowTarget, extraLimit) - 20.0F) * h, valuePaint);
                            }
                            if (glucoseLevel2 == highTarget) {
                                canvas.drawText("" + (int) glucoseLevel2, bottomPadding, valueTopY, valuePaint);
                            } else if (isNearPoint(glucoseLevel2, highTarget, sectionIndex, h)) {
                                canvas.drawText("" + (int) highTarget, bottomPadding, baseY - h * (highTarget - 20.0F) + textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + (int) highTarget, bottomPadding, baseY - h * (highTarget - 20.0F), valuePaint);
                            }
                        }
                    }
                    if (glucoseLevel2 != highTarget) {
                        canvas.drawText("" + (int) glucoseLevel2, bottomPadding, valueTopY, valuePaint);
                    }
                } else if (upperBound >= glucoseLevel2 && glucoseLevel2 > minOf(lowTarget, extraLimit)) {
                    if (isNearPoint(glucoseLevel2, lowTarget, sectionIndex, h)) {
                        canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                    } else {
                        canvas.drawText("" + (int) minOf(lowTarget, extraLimit), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F), valuePaint);
                    }
                    canvas.drawText("" + (int) glucoseLevel2, bottomPadding, valueTopY, valuePaint);
                } else {
                    canvas.drawText("" + (int) glucoseLevel2, bottomPadding, valueTopY, valuePaint);
                }
            } else {
                // Converted variant of the type 2 layout for the case where highTarget >=
                // upperBound.
                canvas.drawText("" + Method.convertUnit(20.0F), bottomPadding, baseY, valuePaint);
                if (Method.convertUnit(glucoseLevel2) < Method.convertUnit(highTarget) && Method.convertUnit(upperBound) < Method.convertUnit(glucoseLevel2)) {
                    if (isNearPoint(minOf(lowTarget, extraLimit), glucoseLevel2, sectionIndex, h)) {
                        canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                    } else {
                        canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F), valuePaint);
                    }
                    canvas.drawText("" + Method.convertUnit(glucoseLevel2), bottomPadding, valueTopY, valuePaint);
                } else if (Method.convertUnit(glucoseLevel2) >= Method.convertUnit(highTarget)) {
                    if (!isNearCurrentRow(highTarget, sectionIndex, h) && !isNearGridLine(minOf(lowTarget, extraLimit), sectionIndex, h)) {
                        if (isNearTrendPoint(highTarget, minOf(lowTarget, extraLimit), sectionIndex, h)) {
                            canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - (highTarget - 20.0F) * h - textOffset / 2.0F, valuePaint);
                            canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) + textOffset / 2.0F, valuePaint);
                        } else {
                            if (isNearPoint(minOf(lowTarget, extraLimit), 20.0F, sectionIndex, h)) {
                                canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - (minOf(lowTarget, extraLimit) - 20.0F) * h - textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - (minOf(lowTarget, extraLimit) - 20.0F) * h, valuePaint);
                            }
                            if (glucoseLevel2 == highTarget) {
                                canvas.drawText("" + Method.convertUnit(glucoseLevel2), bottomPadding, valueTopY, valuePaint);
                            } else if (isNearPoint(glucoseLevel2, highTarget, sectionIndex, h)) {
                                canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - h * (highTarget - 20.0F) + textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - h * (highTarget - 20.0F), valuePaint);
                            }
                        }
                    }
                    if (Method.convertUnit(glucoseLevel2) != Method.convertUnit(highTarget)) {
                        canvas.drawText("" + Method.convertUnit(glucoseLevel2), bottomPadding, valueTopY, valuePaint);
                    }
                } else if (Method.convertUnit(upperBound) >= Method.convertUnit(glucoseLevel2) && Method.convertUnit(glucoseLevel2) > Method.convertUnit(minOf(lowTarget, extraLimit))) {
                    if (isNearPoint(glucoseLevel2, lowTarget, sectionIndex, h)) {
                        canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                    } else {
                        canvas.drawText("" + Method.convertUnit(minOf(lowTarget, extraLimit)), bottomPadding, baseY - h * (minOf(lowTarget, extraLimit) - 20.0F), valuePaint);
                    }
                    canvas.drawText("" + Method.convertUnit(glucoseLevel2), bottomPadding, valueTopY, valuePaint);
                } else {
                    canvas.drawText("" + Method.convertUnit(glucoseLevel2), bottomPadding, valueTopY, valuePaint);
                }
            }
        } else if (dataCount == 0) {
            // Section 4 uses the same diastolic limit and upperBound marks whichever of highTarget
            // and upperBound is larger.
            canvas.drawText("20", bottomPadding, baseY, valuePaint);
            // Parsed on every draw, with the same exceptions as above.
            float targetLimit = Float.parseFloat(MyApplication.lowDiastolicLimit);
            if (glucoseLevel4 > targetLimit && glucoseLevel4 < upperBound) {
                if (isNearPoint(glucoseLevel4, targetLimit, sectionIndex, h)) {
                    canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F) + textOffset, valuePaint);
                } else {
                    canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                }
                canvas.drawText("" + (int) glucoseLevel4, bottomPadding, valueTopY, valuePaint);
            } else if (glucoseLevel4 > upperBound) {
                if (!isNearCurrentRow(upperBound, sectionIndex, h) && !isNearGridLine(targetLimit, sectionIndex, h)) {
                    if (isNearTrendPoint(targetLimit, upperBound, sectionIndex, h)) {
                        canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h - textOffset / 2.0F, valuePaint);
                        canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F) + textOffset / 2.0F, valuePaint);
                    } else {
                        if (isNearPoint(glucoseLevel4, upperBound, sectionIndex, h)) {
                            canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h + textOffset, valuePaint);
                        } else {
                            canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h, valuePaint);
                        }
                        if (isNearPoint(targetLimit, 20.0F, sectionIndex, h)) {
                            canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F) - textOffset, valuePaint);
                        } else {
                            canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                        }
                    }
                    if (glucoseLevel4 != upperBound) {
                        canvas.drawText("" + (int) glucoseLevel4, bottomPadding, valueTopY, valuePaint);
                    }
                } else {
                    canvas.drawText("" + (int) glucoseLevel4, bottomPadding, valueTopY, valuePaint);
                }
            } else {
                if (evenResults.size() == 0) {
                    canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - (targetLimit - 20.0F) * h, valuePaint);
                }
                if (glucoseLevel4 > upperBound) {
                    canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                }
                canvas.drawText("" + (int) glucoseLevel4, bottomPadding, valueTopY, valuePaint);
            }
        } else {
            canvas.drawText("" + Method.convertUnit(20.0F), bottomPadding, baseY, valuePaint);
            // Same parse as the raw section 4 path.
            float targetLimit = Float.parseFloat(MyApplication.lowDiastolicLimit);
            if (Method.convertUnit(glucoseLevel4) > Method.convertUnit(targetLimit)
                    && Method.convertUnit(glucoseLevel4) < Method.convertUnit(upperBound)) {
                if (isNearPoint(glucoseLevel4, targetLimit, sectionIndex, h)) {
                    canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F) + textOffset, valuePaint);
                } else {
                    canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                }
                canvas.drawText("" + Method.convertUnit(glucoseLevel4), bottomPadding, valueTopY, valuePaint);
            } else if (Method.convertUnit(glucoseLevel4) > Method.convertUnit(upperBound)) {
                if (!isNearCurrentRow(upperBound, sectionIndex, h) && !isNearGridLine(targetLimit, sectionIndex, h)) {
                    if (isNearTrendPoint(targetLimit, upperBound, sectionIndex, h)) {
                        canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h - textOffset / 2.0F, valuePaint);
                        canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F) + textOffset / 2.0F, valuePaint);
                    } else {
                        if (isNearPoint(glucoseLevel4, upperBound, sectionIndex, h)) {
                            canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h + textOffset, valuePaint);
                        } else {
                            canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h, valuePaint);
                        }
                        if (isNearPoint(targetLimit, 20.0F, sectionIndex, h)) {
                            canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F) - textOffset, valuePaint);
                        } else {
                            canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                        }
                    }
                    if (glucoseLevel4 != upperBound) {
                        canvas.drawText("" + Method.convertUnit(glucoseLevel4), bottomPadding, valueTopY, valuePaint);
                    }
                } else {
                    canvas.drawText("" + Method.convertUnit(glucoseLevel4), bottomPadding, valueTopY, valuePaint);
                }
            } else {
                if (evenResults.size() == 0) {
                    canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                } else if (Method.convertUnit(glucoseLevel4) == Method.convertUnit(upperBound)) {
                    canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F) - textOffset, valuePaint);
                }
                canvas.drawText("" + Method.convertUnit(glucoseLevel4), bottomPadding, valueTopY, valuePaint);
            }
        }

        // Bands for section 1: an orange diastolic band first, then a blue target band drawn over
        // it. Both are placed with pixelsPerUnit, not h.
        if (sectionIndex == 1) {
            Paint aPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            aPaint.setTextSize(20.0F);
            aPaint.setTextAlign(Paint.Align.CENTER);
            aPaint.setColor(Color.parseColor("#f8b551"));
            // Alpha 51 of 255 is 20% opacity. It must come after setColor, because setColor
            // replaces the alpha with the one in the color, which is 0xFF for a #rrggbb string.
            aPaint.setAlpha(51); // 设置透明度
            // 计算阴影区域的Y坐标
            if (glucoseLevel1 <= Float.parseFloat(MyApplication.highDiastolicLimit)) {
                // With the defaults, a level of 300 and a limit of 80, the lower edge is 540 -
                // 1.643 × 60 ≈ 441.4 and the upper edge is 540 - 1.643 × 280 = 80.
                float y10 = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.lowDiastolicLimit) - 20.0F);
                float y20 = baseY - (glucoseLevel1 - 20.0F) * pixelsPerUnit;
                // Draws only when both edges lie below the canvas top and the lower edge is lower
                // on screen. A limit at or above the level therefore draws nothing. The y > 0 test
                // is on absolute canvas y, so for sections after the first it excludes only values
                // far above the section.
                if (y10 > 0 && y20 > 0 && !(y10 <= y20)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - (glucoseLevel1 - 20.0F) * pixelsPerUnit,
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.lowDiastolicLimit) - 20.0F), aPaint);
                }
            } else {
                float y1 = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.lowDiastolicLimit) - 20.0F);
                float y2 = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.highDiastolicLimit) - 20.0F);
                // Same visibility rule: nothing is drawn unless lowDiastolicLimit is below
                // highDiastolicLimit on the scale.
                if (y1 > 0 && y2 > 0 && !(y1 <= y2)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.highDiastolicLimit) - 20.0F),
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.lowDiastolicLimit) - 20.0F), aPaint);
                }
            }
            // Blue target band: from lowTarget up to the level when the level is within the
            // targets, capped at highTarget when it is above them, and none when it is below
            // lowTarget.
            if (glucoseLevel1 >= lowTarget && glucoseLevel1 <= highTarget) {
                // setColor resets the alpha to opaque, so 51 is applied again after the color
                // change.
                aPaint.setColor(Color.parseColor("#41b5e8"));
                aPaint.setAlpha(51); // 设置透明度
                float y1 = baseY - (lowTarget - 20.0F) * pixelsPerUnit;
                float y2 = baseY - (glucoseLevel1 - 20.0F) * pixelsPerUnit;
                if (y1 > 0 && y2 > 0 && !(y1 <= y2)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - (glucoseLevel1 - 20.0F) * pixelsPerUnit,
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (lowTarget - 20.0F), aPaint);
                }
            } else if (glucoseLevel1 > highTarget) {
                aPaint.setColor(Color.parseColor("#41b5e8"));
                aPaint.setAlpha(51); // 设置透明度
                float y1 = baseY - (lowTarget - 20.0F) * pixelsPerUnit;
                float y2 = baseY - (highTarget - 20.0F) * pixelsPerUnit;
                if (y1 > 0 && y2 > 0 && !(y1 <= y2)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - (highTarget - 20.0F) * pixelsPerUnit,
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (lowTarget - 20.0F), aPaint);
                }
            }
        } else if (sectionIndex == 2) {
            // Section 2 uses the same two bands as section 1, measured against glucoseLevel2.
            Paint bPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bPaint.setTextSize(20.0F);
            bPaint.setTextAlign(Paint.Align.CENTER);
            bPaint.setColor(Color.parseColor("#f8b551"));
            bPaint.setAlpha(51); // 设置透明度
            // 计算阴影区域的Y坐标
            if (glucoseLevel2 <= Float.parseFloat(MyApplication.highDiastolicLimit)) {
                float y10 = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.lowDiastolicLimit) - 20.0F);
                float y20 = baseY - (glucoseLevel2 - 20.0F) * pixelsPerUnit;
                if (y10 > 0 && y20 > 0 && !(y10 <= y20)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - (glucoseLevel2 - 20.0F) * pixelsPerUnit,
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.lowDiastolicLimit) - 20.0F), bPaint);
                }
            } else {
                float y1 = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.lowDiastolicLimit) - 20.0F);
                float y2 = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.highDiastolicLimit) - 20.0F);
                if (y1 > 0 && y2 > 0 && !(y1 <= y2)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.highDiastolicLimit) - 20.0F),
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.lowDiastolicLimit) - 20.0F), bPaint);
                }
            }
            // The same target band rule as section 1 applies, with glucoseLevel2 as the level.
            if (glucoseLevel2 >= lowTarget && glucoseLevel2 <= highTarget) {
                bPaint.setColor(Color.parseColor("#41b5e8"));
                bPaint.setAlpha(51); // 设置透明度
                float y1 = baseY - (lowTarget - 20.0F) * pixelsPerUnit;
                float y2 = baseY - (glucoseLevel2 - 20.0F) * pixelsPerUnit;
                if (y1 > 0 && y2 > 0 && !(y1 <= y2)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - (glucoseLevel2 - 20.0F) * pixelsPerUnit,
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (lowTarget - 20.0F), bPaint);
                }
            } else if (glucoseLevel2 > highTarget) {
                bPaint.setColor(Color.parseColor("#41b5e8"));
                bPaint.setAlpha(51); // 设置透明度
                float y1 = baseY - (lowTarget - 20.0F) * pixelsPerUnit;
                float y2 = baseY - (highTarget - 20.0F) * pixelsPerUnit;
                if (y1 > 0 && y2 > 0 && !(y1 <= y2)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - (highTarget - 20.0F) * pixelsPerUnit,
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (lowTarget - 20.0F), bPaint);
                }
            }
        } else if (sectionIndex == 3) {
            // Section 3 has only the target band, whose color depends on isDebugMode.
            Paint cPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cPaint.setTextSize(20.0F);
            cPaint.setTextAlign(Paint.Align.CENTER);
            cPaint.setAlpha(51); // 设置透明度
            if (MyApplication.isDebugMode) {
                cPaint.setColor(Color.parseColor("#bdf3e5"));
            } else {
                cPaint.setColor(Color.parseColor("#d7edf8"));
            }
            // From lowTarget up to the level when the level is inside the targets, capped at
            // highTarget above them, and none below lowTarget.
            if (glucoseLevel3 >= lowTarget && glucoseLevel3 <= highTarget) {
                float y1 = baseY - (lowTarget - 20.0F) * pixelsPerUnit;
                float y2 = baseY - (glucoseLevel3 - 20.0F) * pixelsPerUnit;
                if (y1 > 0 && y2 > 0 && !(y1 <= y2)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - (glucoseLevel3 - 20.0F) * pixelsPerUnit,
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (lowTarget - 20.0F), cPaint);
                }
            } else if (glucoseLevel3 > highTarget) {
                float y1 = baseY - (lowTarget - 20.0F) * pixelsPerUnit;
                float y2 = baseY - (highTarget - 20.0F) * pixelsPerUnit;
                if (y1 > 0 && y2 > 0 && !(y1 <= y2)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - (highTarget - 20.0F) * pixelsPerUnit,
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (lowTarget - 20.0F), cPaint);
                }
            }
        } else if (sectionIndex == 4) {
            // Section 4 has only the diastolic band and no target band.
            Paint dPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dPaint.setTextSize(20.0F);
            dPaint.setTextAlign(Paint.Align.CENTER);
            dPaint.setAlpha(51); // 设置透明度
            if (MyApplication.isDebugMode) {
                dPaint.setColor(Color.parseColor("#bdf3e5"));
            } else {
                dPaint.setColor(Color.parseColor("#fdeedb"));
            }
            // 计算阴影区域的Y坐标
            if (glucoseLevel4 <= Float.parseFloat(MyApplication.highDiastolicLimit)) {
                float y20 = baseY - (glucoseLevel4 - 20.0F) * pixelsPerUnit;
                float y10 = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.lowDiastolicLimit) - 20.0F);
                if (y10 > 0 && y20 > 0 && !(y10 <= y20)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - (glucoseLevel4 - 20.0F) * pixelsPerUnit,
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.lowDiastolicLimit) - 20.0F), dPaint);
                }
            } else {
                float y1 = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.lowDiastolicLimit) - 20.0F);
                float y2 = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.highDiastolicLimit) - 20.0F);
                if (y1 > 0 && y2 > 0 && !(y1 <= y2)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.highDiastolicLimit) - 20.0F),
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.lowDiastolicLimit) - 20.0F), dPaint);
                }
            }
        }

        // Dashed limit lines are drawn only when isDebugMode is false.
        if (!MyApplication.isDebugMode) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE); // 设置为描边模式
            paint.setStrokeWidth(2.0F); // 设置线宽为2
            paint.setColor(Color.parseColor("#42b4e6")); // 设置颜色为蓝色
            paint.setAntiAlias(true); // 启用抗锯齿
            int dashLength = 4; // 每段短线的长度
            int gapLength = 4;  // 间隙长度
            if (sectionIndex == 1) {
                // Drawn only when the limit is below the section's top level, which keeps the line
                // inside the scale. Sections 1 to 3 get this line; section 4 does not.
                if (Float.parseFloat(MyApplication.stageOneSystolicLimit) < glucoseLevel1) {
                    float y = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.stageOneSystolicLimit) - 20.0F);
                    // One dash every 8 px. With the defaults, x runs 82, 90, … 666, which gives 74
                    // dashes, the last ending at 670 = bounds.right - rightMargin.
                    for (int x = bounds.left + leftMargin + 2; x <= bounds.right - rightMargin; x += dashLength + gapLength) {
                        canvas.drawLine(x, y, x + dashLength, y, paint);
                    }
                }
            } else if (sectionIndex == 2) {
                if (Float.parseFloat(MyApplication.stageOneSystolicLimit) < glucoseLevel2) {
                    // Same dash pattern and visibility rule, measured against glucoseLevel2.
                    float y = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.stageOneSystolicLimit) - 20.0F);
                    for (int x = bounds.left + leftMargin + 2; x <= bounds.right - rightMargin; x += dashLength + gapLength) {
                        canvas.drawLine(x, y, x + dashLength, y, paint);
                    }
                }
            } else if (sectionIndex == 3 && Float.parseFloat(MyApplication.stageOneSystolicLimit) < glucoseLevel3) {
                // Section 3 gets only this blue line, not the orange one.
                float y = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.stageOneSystolicLimit) - 20.0F);
                for (int x = bounds.left + leftMargin + 2; x <= bounds.right - rightMargin; x += dashLength + gapLength) {
                    canvas.drawLine(x, y, x + dashLength, y, paint);
                }
            }

            // Second paint for the higher limit line. It uses the same dash pattern as the blue
            // line.
            Paint paint1 = new Paint();
            paint1.setStyle(Paint.Style.STROKE); // 设置为描边模式
            paint1.setStrokeWidth(2.0F); // 设置线宽为2
            paint1.setColor(Color.parseColor("#f97630")); // 设置颜色为橙色
            paint1.setAntiAlias(true); // 启用抗锯齿
            if (sectionIndex == 1) {
                // Drawn only when highSystolicLimit is below the section's top level. Sections 1,
                // 2 and 4 get this line; section 3 does not.
                if (Float.parseFloat(MyApplication.highSystolicLimit) < glucoseLevel1) {
                    float y = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.highSystolicLimit) - 20.0F);
                    for (int x = bounds.left + leftMargin + 2; x <= bounds.right - rightMargin; x += dashLength + gapLength) {
                        canvas.drawLine(x, y, x + dashLength, y, paint1);
                    }
                }
            } else if (sectionIndex == 2) {
                if (Float.parseFloat(MyApplication.highSystolicLimit) < glucoseLevel2) {
                    float y = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.highSystolicLimit) - 20.0F);
                    for (int x = bounds.left + leftMargin + 2; x <= bounds.right - rightMargin; x += dashLength + gapLength) {
                        canvas.drawLine(x, y, x + dashLength, y, paint1);
                    }
                }
            } else if (sectionIndex == 4 && Float.parseFloat(MyApplication.highSystolicLimit) < glucoseLevel4) {
                // Section 4 gets only this orange line, not the blue one.
                float y = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.highSystolicLimit) - 20.0F);
                for (int x = bounds.left + leftMargin + 2; x <= bounds.right - rightMargin; x += dashLength + gapLength) {
                    canvas.drawLine(x, y, x + dashLength, y, paint1);
                }
            }
        }
        valuePaint.setColor(Color.parseColor("#616161"));
        valuePaint.setFakeBoldText(true);
        // Date labels sit halfway into the axis strip, at baseY + axisOffset / 2. For section 1
        // with the defaults that is 540 + 30 = 570.
        int dateY = topMargin + (chartHeight + rowGap) * sectionIndex - rowGap - axisOffset / 2;
        // currentTypeCode picks the date span. Codes other than 5 to 8 draw no date labels and
        // skip drawSection.
        switch (currentTypeCode) {
            case 5:
                // The width comes from a fixed 720, not from bounds: (720 - 80 - 50) / 7 ≈ 84.29
                // px. The 8 labels therefore span x = 80 to 670 across 7 gaps.
                float itemWidth1 = (720 - leftMargin - rightMargin) / 7.0F;
                if (drawTypes[sectionIndex - 1] != 2) {
                    String[][] strings = new String[8][2];
                    for (int i = 0; i < 8; i++) {
                        // Label i sits (7 - i) steps of 86400 before baseTimeMillis, then is moved
                        // one step forward. i = 0 gives base - 518400 and i = 7 gives base +
                        // 86400. The product is computed in int, at most 604800 here, before
                        // widening to long.
                        long time = baseTimeMillis - (8 - (i + 1)) * 3600 * 24 + 86400L;
                        strings[i] = formatMonthDay(time);
                        String timeStr;
                        if (i > 0) {
                            // The month name is printed on the first label and whenever element 0
                            // differs from the previous label's. Otherwise only element 1 is
                            // shown.
                            if (strings[i][0].equals(strings[i - 1][0])) {
                                timeStr = strings[i][1];
                                canvas.drawText(timeStr, leftMargin + itemWidth1 * i, dateY, valuePaint);
                            } else {
                                timeStr = Method.getMonthName(getContext(), strings[i][0]) + " " + strings[i][1];
                                canvas.drawText(timeStr, leftMargin + itemWidth1 * i, dateY, valuePaint);
                            }
                        } else {
                            timeStr = Method.getMonthName(getContext(), strings[i][0]) + " " + strings[i][1];
                            canvas.drawText(timeStr, leftMargin + itemWidth1 * i, dateY, valuePaint);
                        }
                    }
                    // drawSection runs after the date labels, with the same item width, the type
                    // code and 0.
                    drawSection(canvas, sectionIndex, itemWidth1, 5, 0);
                }
                // drawType 2 sections draw drawDayPoints instead of dated labels and drawSection.
                if (drawTypes[sectionIndex - 1] == 2) {
                    drawDayPoints(canvas, sectionIndex, valuePaint);
                }
                break;
            case 6:
                // Same fixed-width layout as case 5: 8 labels 590 / 7 ≈ 84.29 px apart.
                float itemWidth2 = (720 - leftMargin - rightMargin) / 7.0F;
                if (drawTypes[sectionIndex - 1] != 2) {
                    String[][] strings = new String[8][2];
                    for (int i = 0; i < 8; i++) {
                        // Two-step spacing: offsets of 14, 12, … 0 steps, then one step forward. i
                        // = 0 gives base - 13 × 86400 = base - 1123200.
                        long time = baseTimeMillis - (14 - i * 2) * 3600 * 24 + 86400L;
                        strings[i] = formatMonthDay(time);
                        String timeStr;
                        if (i > 0) {
                            if (strings[i][0].equals(strings[i - 1][0])) {
                                timeStr = strings[i][1];
                                canvas.drawText(timeStr, leftMargin + itemWidth2 * i, dateY, valuePaint);
                            } else {
                                timeStr = Method.getMonthName(getContext(), strings[i][0]) + " " + strings[i][1];
                                canvas.drawText(timeStr, leftMargin + itemWidth2 * i, dateY, valuePaint);
                            }
                        } else {
                            timeStr = Method.getMonthName(getContext(), strings[i][0]) + " " + strings[i][1];
                            canvas.drawText(timeStr, leftMargin + itemWidth2 * i, dateY, valuePaint);
                        }
                    }
                    drawSection(canvas, sectionIndex, itemWidth2, 6, 0);
                }
                if (drawTypes[sectionIndex - 1] == 2) {
                    drawDayPoints(canvas, sectionIndex, valuePaint);
                }
                break;
            case 7:
                // Six labels across five gaps: (720 - 80 - 50) / 5 = 118 px apart.
                float itemWidth3 = (720 - leftMargin - rightMargin) / 5.0F;
                if (drawTypes[sectionIndex - 1] != 2) {
                    String[][] strings = new String[6][2];
                    // Starts at leftMargin, the same origin the other cases use.
                    float rightT = leftMargin;
                    for (int i = 0; i < 6; i++) {
                        // Offsets of 30, 24, … 0 steps, then one step forward. 30 × 86400 =
                        // 2592000 still fits in int.
                        long time = baseTimeMillis - (30 - i * 6) * 3600 * 24 + 86400L;
                        strings[i] = formatMonthDay(time);
                        String timeStr;
                        if (i > 0) {
                            if (strings[i][0].equals(strings[i - 1][0])) {
                                timeStr = strings[i][1];
                                canvas.drawText(timeStr, rightT + itemWidth3 * i, dateY, valuePaint);
                            } else {
                                timeStr = Method.getMonthName(getContext(), strings[i][0]) + " " + strings[i][1];
                                canvas.drawText(timeStr, rightT + itemWidth3 * i, dateY, valuePaint);
                            }
                        } else {
                            timeStr = Method.getMonthName(getContext(), strings[i][0]) + " " + strings[i][1];
                            canvas.drawText(timeStr, rightT + itemWidth3 * i, dateY, valuePaint);
                        }
                    }
                    drawSection(canvas, sectionIndex, itemWidth3, 7, 0);
                }
                if (drawTypes[sectionIndex - 1] == 2) {
                    drawDayPoints(canvas, sectionIndex, valuePaint);
                }
                break;
            case 8:
                // Same six-label layout as case 7, 118 px apart.
                float itemWidth4 = (720 - leftMargin - rightMargin) / 5.0F;
                if (drawTypes[sectionIndex - 1] != 2) {
                    String[][] strings = new String[6][2];
                    for (int i = 0; i < 6; i++) {
                        // Offsets of 90, 72, … 0 steps, then one step forward. 90 × 86400 =
                        // 7776000 stays within int range before widening to long.
                        long time = baseTimeMillis - (90 - i * 18) * 3600 * 24 + 86400L;
                        strings[i] = formatMonthDay(time);
                        String timeStr;
                        if (i > 0) {
                            if (strings[i][0].equals(strings[i - 1][0])) {
                                timeStr = strings[i][1];
                                canvas.drawText(timeStr, leftMargin + itemWidth4 * i, dateY, valuePaint);
                            } else {
                                timeStr = Method.getMonthName(getContext(), strings[i][0]) + " " + strings[i][1];
                                canvas.drawText(timeStr, leftMargin + itemWidth4 * i, dateY, valuePaint);
                            }
                        } else {
                            timeStr = Method.getMonthName(getContext(), strings[i][0]) + " " + strings[i][1];
                            canvas.drawText(timeStr, leftMargin + itemWidth4 * i, dateY, valuePaint);
                        }
                    }
                    drawSection(canvas, sectionIndex, itemWidth4, 8, 0);
                }
                if (drawTypes[sectionIndex - 1] == 2) {
                    drawDayPoints(canvas, sectionIndex, valuePaint);
                }
                break;
        }
    }
}
