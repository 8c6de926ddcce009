/*
 * Builds a horizontal row of equal-width grey text items over a grey background, taking the number
 * of items from the num attribute. Children are added in onFinishInflate, so they appear only when
 * the view is inflated from XML. A missing num gives an empty row.
 */
package com.ixtavex.kit.uikit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixtavex.kit.R;

public class AndonUnitChooseView extends LinearLayout {

  private int selectedIndex = 0;
  private Context context;

  private int count;

  public AndonUnitChooseView(Context context) {
    this(context, null);
  }

  public AndonUnitChooseView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * A float's string form never contains "px", so the replace leaves it as is and the result is
   * the pixel size as a float: 21 becomes 21.0f.
   */
  public float getDimenValue(int resId) {
    return Float.parseFloat(String.valueOf((float) getResources().getDimensionPixelSize(resId)).replace("px", ""));

  }

  public AndonUnitChooseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;

    TypedArray typedArray = context.obtainStyledAttributes(attrs,
        R.styleable.AndonUnitChooseView);
    count = typedArray.getInt(R.styleable.AndonUnitChooseView_num, 0);

    typedArray.recycle();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    setBackgroundResource(R.drawable.andon_kit_setting_unit_gray_bg);
    setGravity(Gravity.CENTER);
    for (int index = 0; index < count; index++) {
      TextView textView = new TextView(context);
      textView.setGravity(Gravity.CENTER);
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenValue(R.dimen.android_kit_sp_07));
      // Height and margins are pixel sizes from dimension resources, rounded by
      // getDimensionPixelSize and cast back to int.
      float height = getResources().getDimensionPixelSize(R.dimen.android_kit_dp_38);
      height = Float.parseFloat(String.valueOf(height).replace("px", ""));
      // With weight 1, each item receives an equal share of the row.
      LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) height, 1);
      float marginH = getResources().getDimensionPixelSize(R.dimen.android_kit_dp_3);
      marginH = Float.parseFloat(String.valueOf(marginH).replace("px", ""));
      // A margin of 3 dp on each side of every item puts adjacent items 6 dp apart.
      layoutParams.setMargins((int)marginH, 0, (int)marginH, 0);
      textView.setLayoutParams(layoutParams);
      textView.setBackgroundColor(Color.TRANSPARENT);
      textView.setTextColor(Color.parseColor("#999999"));
      addView(textView);
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
  }

  public interface OnChooseListener {

  }

  private OnChooseListener listener;

  public void setOnChooseListener(OnChooseListener listener) {
    this.listener = listener;
  }
}
