/*
 * A text-view button that paints its own rounded background from styled attributes and recolours
 * it for the enabled, disabled and pressed states. It can also show one compound drawable and the
 * text as a group placed by gravity. Attributes are read once in the constructor, but no
 * background exists until onMeasure sees a nonzero height. It then calls updateDrawableGravity,
 * which sets the radius from the shape, pins the real gravity against the drawable's side,
 * measures the text and builds the background. updateColorsByEnabled, onTouchEvent and the setters
 * change the current colours, and updateBackground reads them. With a border gradient, the
 * background is a HollowDrawable ring layered under an inset fill; onDraw translates the canvas to
 * place the text-and-icon group.
 */
package com.ixtavex.kit.uikit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixtavex.kit.R;

public class AndonTextButton extends AppCompatTextView {

  /**
   * Read by updateDrawableGravity: 0 forces square corners, 1 sets the radius to the larger view
   * side, and any other value keeps the radius from attributes or setRadians.
   */
  private int buttonShape;
  /**
   * Corner radius in pixels, used by buildCornerRadii and, in the single-drawable branch, also as
   * the radial gradient radius.
   */
  private int radians;
  private int borderWidth;
  private int borderColor;
  private int bgColor;
  private int bgColorPress;
  private int textColorPress;
  private int bgColorDisabled;
  private int textColorDisabled;
  private int borderColorPress;
  /**
   * Fill colour painted when no fill gradient is in use; switched among bgColor, bgColorDisabled
   * and bgColorPress by updateColorsByEnabled and onTouchEvent.
   */
  private int currentBgColor;
  /**
   * Stroke colour, used only in the single-drawable branch of updateBackground and switched the
   * same way as currentBgColor.
   */
  private int currentBorderColor;
  private int borderColorDisabled;
  /**
   * Fill gradient stops, null until the first updateBackground builds them from the three gradient
   * colours and then kept; an empty array means a solid fill.
   */
  private int[] bgGradientColors;
  private int gradientColorStart;
  private int gradientColorMiddle;
  private int gradientColorEnd;
  private int borderDashWidth;
  private int borderDashGap;
  private int gradientOrientation;
  private int gradientType;
  private int borderGradientColorStart;
  private int borderGradientColorMiddle;
  private int borderGradientColorEnd;
  private int borderGradientOrientation;
  /**
   * Border gradient stops, cached like bgGradientColors; a non-empty array selects the layered
   * ring background.
   */
  private int[] borderGradientColors;
  /**
   * Selects which corners buildCornerRadii rounds; 0 and any value not listed there round all
   * four.
   */
  private int cornerType;
  private int normalTextColor;
  /**
   * Measured size cached by onMeasure; while either value is 0, updateBackground does nothing.
   */
  private int viewWidth;
  private int viewHeight;
  private String svgPath;
  private int svgWidth;
  private int svgHeight;
  private int svgColor;
  private String fontName;
  /**
   * Lets onMeasure run updateDrawableGravity once, on the first pass that yields a nonzero height.
   */
  private boolean firstMeasure = true;
  private int svgOrientation;

  public AndonTextButton(Context context) {
    this(context, null);
  }

  public AndonTextButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AndonTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs);
  }

  /**
   * Adds 0.5 before truncating, to round to the nearest pixel: 4 dp at density 2.75 gives 11.0 +
   * 0.5 = 11.5, so 11 px.
   */
  private int dpToPx(float dp) {
    return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
  }

  /**
   * A colour of 0 counts as unset. Sweep gradients repeat the start colour at the end so the sweep
   * closes without a seam; with only start and end set, the result is {start, end, start}. All
   * three unset gives an empty array, meaning no gradient. Mixed cases, such as only the middle
   * being set, fall through to all three values, zeros included.
   */
  private int[] buildColors(int start, int middle, int end) {
    if (gradientType == GradientDrawable.SWEEP_GRADIENT) {
      if (start != 0 && middle != 0 && end != 0) {
        return new int[]{start, middle, end, start};
      }
      if (start != 0 && end != 0) {
        return new int[]{start, end, start};
      }
      if (start == 0 && middle == 0 && end == 0) {
        return new int[0];
      }
    } else {
      if (start != 0 && middle != 0 && end != 0) {
        return new int[]{start, middle, end};
      }
      if (start != 0 && end != 0) {
        return new int[]{start, end};
      }
      if (start == 0 && middle == 0 && end == 0) {
        return new int[0];
      }
    }
    return new int[]{start, middle, end};
  }

  /**
   * Any unlisted value falls back to TOP_BOTTOM.
   */
  private GradientDrawable.Orientation getOrientation(int orientation) {
    switch (orientation) {
      case 0:
        return GradientDrawable.Orientation.TOP_BOTTOM;
      case 1:
        return GradientDrawable.Orientation.TR_BL;
      case 2:
        return GradientDrawable.Orientation.RIGHT_LEFT;
      case 3:
        return GradientDrawable.Orientation.BR_TL;
      case 4:
        return GradientDrawable.Orientation.BOTTOM_TOP;
      case 5:
        return GradientDrawable.Orientation.BL_TR;
      case 6:
        return GradientDrawable.Orientation.LEFT_RIGHT;
      case 7:
        return GradientDrawable.Orientation.TL_BR;
    }
    return GradientDrawable.Orientation.TOP_BOTTOM;
  }

  /**
   * Shrinks the radius by borderWidth × π/4 for shapes drawn inside the border ring: radius 12
   * with a 4 px border gives 12 − 3.14 ≈ 8.86. The corner type still applies.
   */
  private float[] getRotatedCornerRadii(float radians) {
    return buildCornerRadii((float) (radians - (borderWidth * Math.PI / 4)));
  }

  private float[] getCornerRadii(float radians) {
    return buildCornerRadii(radians);
  }

  // Radii are ordered top-left, top-right, bottom-right, bottom-left, each as an x/y pair.
  private float[] buildCornerRadii(float radians) {
    switch (cornerType) {
      case 1:
        return new float[]{radians, radians, 0, 0, 0, 0, 0, 0};
      case 2:
        return new float[]{0, 0, radians, radians, 0, 0, 0, 0};
      case 3:
        return new float[]{0, 0, 0, 0, radians, radians, 0, 0};
      case 4:
        return new float[]{0, 0, 0, 0, 0, 0, radians, radians};
      case 5:
        return new float[]{radians, radians, radians, radians, 0, 0, 0, 0};
      case 6:
        return new float[]{0, 0, 0, 0, radians, radians, radians, radians};
      case 7:
        return new float[]{radians, radians, 0, 0, 0, 0, radians, radians};
      case 8:
        return new float[]{0, 0, radians, radians, radians, radians, 0, 0};
      case 9:
        return new float[]{0, 0, radians, radians, radians, radians, radians, radians};
      case 10:
        return new float[]{radians, radians, 0, 0, radians, radians, radians, radians};
      case 11:
        return new float[]{radians, radians, radians, radians, 0, 0, radians, radians};
      case 12:
        return new float[]{radians, radians, radians, radians, radians, radians, 0, 0};
      case 13:
        return new float[]{radians, radians, 0, 0, radians, radians, 0, 0};
      case 14:
        return new float[]{0, 0, radians, radians, 0, 0, radians, radians};
    }
    return new float[]{radians, radians, radians, radians, radians, radians, radians, radians};
  }

  /**
   * When attrs is null, every field except the normal, pressed and disabled text colours keeps its
   * Java default of 0, and only the enabled-state colours are applied.
   */
  private void initAttributes(Context context, AttributeSet attrs) {
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs,
          R.styleable.AndonTextButton);
      // A pressed fill of 0 means the fill does not change on press, and the pressed border falls
      // back to the normal border colour.
      bgColor = typedArray.getColor(R.styleable.AndonTextButton_bg_color,
          0xFFCCCCCC);
      bgColorPress = typedArray.getColor(R.styleable.AndonTextButton_bg_color_press,
          0);
      bgColorDisabled = typedArray.getColor(
          R.styleable.AndonTextButton_bg_color_disabled, 0xFFCED6DE);
      borderWidth = typedArray.getDimensionPixelOffset(
          R.styleable.AndonTextButton_border_width, 0);
      borderColor = typedArray.getColor(
          R.styleable.AndonTextButton_border_color, 0);
      borderColorPress = typedArray.getColor(
          R.styleable.AndonTextButton_border_color_press, borderColor);
      borderColorDisabled = typedArray.getColor(
          R.styleable.AndonTextButton_border_color_disabled, 0xFFCED6DE);
      borderDashGap = typedArray.getDimensionPixelOffset(
          R.styleable.AndonTextButton_border_dash_gap, 0);
      borderDashWidth = typedArray.getDimensionPixelOffset(
          R.styleable.AndonTextButton_border_dash_width, 0);
      gradientColorStart = typedArray.getColor(
          R.styleable.AndonTextButton_gradient_colors_start, 0);
      gradientColorMiddle = typedArray.getColor(
          R.styleable.AndonTextButton_gradient_colors_middle, 0);
      gradientColorEnd = typedArray.getColor(
          R.styleable.AndonTextButton_gradient_colors_end, 0);
      gradientOrientation = typedArray.getInteger(
          R.styleable.AndonTextButton_gradient_orientation, 0);
      gradientType = typedArray.getInteger(
          R.styleable.AndonTextButton_gradient_type, 0);
      borderGradientColorStart = typedArray.getColor(
          R.styleable.AndonTextButton_border_gradient_colors_start, 0);
      borderGradientColorMiddle = typedArray.getColor(
          R.styleable.AndonTextButton_border_gradient_colors_middle, 0);
      borderGradientColorEnd = typedArray.getColor(
          R.styleable.AndonTextButton_border_gradient_colors_end, 0);
      borderGradientOrientation = typedArray.getInteger(
          R.styleable.AndonTextButton_border_gradient_orientation, 0);
      // The fallback is the text colour the superclass constructor already applied, which also
      // becomes normalTextColor below.
      textColorPress = typedArray.getColor(
          R.styleable.AndonTextButton_text_color_press, getCurrentTextColor());
      textColorDisabled = typedArray.getColor(
          R.styleable.AndonTextButton_text_color_disabled, 0xFF6A737D);
      // The default radius is 4 dp, converted with dpToPx.
      radians = typedArray.getDimensionPixelOffset(
          R.styleable.AndonTextButton_radians, dpToPx(4));
      cornerType = typedArray.getInteger(
          R.styleable.AndonTextButton_corner_type, 0);
      buttonShape = typedArray.getInteger(
          R.styleable.AndonTextButton_shape_style, 0);
      normalTextColor = getCurrentTextColor();
      
      svgPath = typedArray.getString(R.styleable.AndonTextButton_svg_path);
      svgWidth = typedArray.getDimensionPixelOffset(R.styleable.AndonTextButton_svg_width, -1);
      svgHeight = typedArray.getDimensionPixelOffset(R.styleable.AndonTextButton_svg_height, -1);
      svgColor = typedArray.getColor(R.styleable.AndonTextButton_svg_color, 0);
      // The requested gravity, or -1 when android:gravity is absent, is stored for onDraw, because
      // updateDrawableGravity later overrides the real TextView gravity.
      gravity = typedArray.getInt(R.styleable.AndonTextButton_android_gravity, -1);
      svgOrientation = typedArray.getInt(R.styleable.AndonTextButton_svg_orientation, 0);
      fontName = typedArray.getString(R.styleable.AndonTextButton_font_name);
      typedArray.recycle();
    } else {
      normalTextColor = getCurrentTextColor();
      textColorPress = normalTextColor;
      textColorDisabled = 0xFF6A737D;
    }
    // This runs before any measure, so its updateBackground call returns early, but it still sets
    // the text colour and the current colours used by the first real build.
    updateColorsByEnabled();
  }

  /**
   * Only the first non-null compound drawable, in the order left, top, right, bottom, is handled.
   * The real gravity is pinned to that drawable's side and the text is measured, because onDraw
   * shifts the group from there. The background is rebuilt last so that the radius set from the
   * shape takes effect.
   */
  private void updateDrawableGravity() {
    switch (buttonShape) {
      case 0:
        radians = 0;
        break;
      case 1:
        radians = Math.max(viewWidth, viewHeight);
        break;
    }
    if (getCompoundDrawables()[0] != null) {
      hasCompoundDrawables = true;
      // super.setGravity bypasses this class's override, so the stored gravity keeps the caller's
      // request and refreshLayout is not re-entered.
      super.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
      measureTextSize();
    } else if (getCompoundDrawables()[1] != null) {
      hasCompoundDrawables = true;
      super.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
      measureTextSize();
    } else if (getCompoundDrawables()[2] != null) {
      hasCompoundDrawables = true;
      super.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
      measureTextSize();
    } else if (getCompoundDrawables()[3] != null) {
      hasCompoundDrawables = true;
      super.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
      measureTextSize();
    } else {
      hasCompoundDrawables = false;
    }
    updateBackground();
  }

  private float textWidth, textHeight;

  /**
   * textWidth is the advance width from measureText, while textHeight is the tight glyph-bounds
   * height. With empty text one of them is 0 and the drawable padding is dropped, so the icon is
   * not offset by a gap beside nothing.
   */
  private void measureTextSize() {
    TextPaint textPaint = getPaint();
    Rect rectText = new Rect();

    textWidth = textPaint.measureText(getText().toString());
    textPaint.getTextBounds(getText().toString(), 0, getText().toString().length(), rectText);
    textHeight = rectText.height();
    if (textWidth == 0 || textHeight == 0) {
      setCompoundDrawablePadding(0);
    }
  }

  @SuppressLint("NewApi")
  private void updateBackground() {
    // There is no size to build for before the first measure; onMeasure triggers the first real
    // build.
    if (viewWidth == 0 || viewHeight == 0) {
      return;
    }

    // Built once and cached; only the setters that replace these arrays change them afterwards.
    if (borderGradientColors == null) {
      borderGradientColors = buildColors(borderGradientColorStart,
          borderGradientColorMiddle,
          borderGradientColorEnd);
    }
    if (bgGradientColors == null) {
      bgGradientColors = buildColors(gradientColorStart,
          gradientColorMiddle,
          gradientColorEnd);
    }

    // With no border gradient, a single drawable holds the fill and a stroke that is dashed when
    // borderDashWidth is above 0.
    if (borderGradientColors.length <= 0) {
      GradientDrawable drawable = new GradientDrawable();
      drawable.setShape(GradientDrawable.RECTANGLE);
      if (bgGradientColors.length > 0) {
        drawable.setColors(bgGradientColors);
      } else {
        drawable.setColor(currentBgColor);
      }
      drawable.setStroke(
          borderWidth, currentBorderColor, borderDashWidth, borderDashGap);
      drawable.setGradientType(gradientType);
      drawable.setOrientation(getOrientation(gradientOrientation));
      drawable.setCornerRadii(getCornerRadii(radians));
      drawable.setGradientRadius(radians);
      drawable.setDither(true);
      setBackground(drawable);
    } else {
      // With a border gradient, a gradient rectangle is hollowed into a ring and an inner fill
      // layer is drawn over it.
      GradientDrawable borderDrawable = new GradientDrawable();
      borderDrawable.setShape(GradientDrawable.RECTANGLE);
      borderDrawable.setColors(borderGradientColors);
      borderDrawable.setGradientType(gradientType);
      borderDrawable.setOrientation(getOrientation(borderGradientOrientation));
      borderDrawable.setCornerRadii(getCornerRadii(radians));
      borderDrawable.setDither(true);

      // The ring's inner cut uses the reduced radii, so its inner edge follows the fill layer's
      // corners.
      Drawable hollowDrawable = new HollowDrawable(borderDrawable, borderWidth,
          getRotatedCornerRadii(radians));

      GradientDrawable bgDrawable = new GradientDrawable();
      bgDrawable.setShape(GradientDrawable.RECTANGLE);
      if (bgGradientColors.length > 0) {
        bgDrawable.setColors(bgGradientColors);
      } else {
        bgDrawable.setColor(currentBgColor);
      }
      // GradientDrawable insets its shape by half the stroke width, so this invisible stroke of
      // twice the border width pulls the fill in by one border width and leaves the ring visible
      // around it.
      bgDrawable.setStroke(borderWidth * 2, Color.TRANSPARENT);
      bgDrawable.setGradientType(gradientType);
      bgDrawable.setOrientation(getOrientation(gradientOrientation));
      bgDrawable.setCornerRadii(getRotatedCornerRadii(radians));
      bgDrawable.setDither(true);
      // Layer order: the ring is drawn first and the fill on top of it.
      Drawable[] layers = {hollowDrawable, bgDrawable};
      LayerDrawable layerDrawable = new LayerDrawable(layers);
      setBackground(layerDrawable);
    }
  }

  /**
   * Invokes the click listener, for taps (through super.onTouchEvent), keys, accessibility and
   * callers alike.
   */
  @Override
  public boolean performClick() {
    return super.performClick();
  }

  public int getBgColor() {
    return bgColor;
  }

  public int getBgColorDisabled() {
    return bgColorDisabled;
  }

  public int getBgColorPress() {
    return bgColorPress;
  }

  public int getBorderColor() {
    return borderColor;
  }

  public int getBorderColorDisabled() {
    return borderColorDisabled;
  }

  public int getBorderColorPress() {
    return borderColorPress;
  }

  public int getBorderWidth() {
    return borderWidth;
  }

  public int getButtonShape() {
    return buttonShape;
  }

  public int getRadians() {
    return radians;
  }

  public int getTextColorDisabled() {
    return textColorDisabled;
  }

  public int getTextColorPress() {
    return textColorPress;
  }

  /**
   * Picks the enabled or disabled colour set and rebuilds the background; pressed colours are not
   * considered here.
   */
  public void updateColorsByEnabled() {
    if (isEnabled()) {
      currentBgColor = bgColor;
      currentBorderColor = borderColor;
      setTextColor(normalTextColor);
    } else {
      currentBgColor = bgColorDisabled;
      currentBorderColor = borderColorDisabled;
      this.setTextColor(textColorDisabled);
    }
    updateBackground();
  }

  /**
   * Reruns the shape radius, gravity pinning and text measurement, then the background; setFont
   * and setGravity go through here.
   */
  public void refreshLayout() {
    updateDrawableGravity();
  }

  private boolean hasCompoundDrawables;

  /**
   * Without a compound drawable, TextView draws normally. Otherwise the group size is computed
   * from the cached text size, the drawable's intrinsic size, the drawable padding and the view
   * padding. The canvas is then shifted from the edge that updateDrawableGravity pinned to, to
   * where the stored gravity asks.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    if (!hasCompoundDrawables) {
      super.onDraw(canvas);
      return;
    }

    Drawable[] compoundDrawables = getCompoundDrawables();
    float contentWidth, contentHeight;
    if (compoundDrawables[0] != null) {
      Drawable drawable = compoundDrawables[0];
      int drawableWidth = drawable.getIntrinsicWidth();
      contentWidth = textWidth + getCompoundDrawablePadding() + drawableWidth + getPaddingLeft()
          + getPaddingRight();
      // Left drawable: with width 200 and content 120, end gravity shifts by 80, start gravity by
      // 0 and any other gravity by 40, which centres the group.
      if (gravity == (Gravity.RIGHT | Gravity.CENTER_VERTICAL) ||
          gravity == (Gravity.END | Gravity.CENTER_VERTICAL) ||
          gravity == Gravity.RIGHT ||
          gravity == Gravity.END) {
        canvas.translate((getWidth() - contentWidth), 0);
      } else if (gravity == (Gravity.LEFT | Gravity.CENTER_VERTICAL) ||
          gravity == (Gravity.START | Gravity.CENTER_VERTICAL) ||
          gravity == Gravity.LEFT ||
          gravity == Gravity.START) {
        canvas.translate(0, 0);
      } else {
        canvas.translate((getWidth() - contentWidth) / 2, 0);
      }
    } else if (compoundDrawables[1] != null) {
      Drawable drawable = compoundDrawables[1];
      int drawableHeight = drawable.getIntrinsicHeight();
      contentHeight = textHeight + getCompoundDrawablePadding() + drawableHeight
          + getPaddingTop() + getPaddingBottom();
      // Top drawable: bottom gravity moves the group down by all the free height, and anything
      // else by half.
      if (gravity == Gravity.BOTTOM ||
          gravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)) {
        canvas.translate(0, getHeight() - contentHeight);
      } else {
        canvas.translate(0, (getHeight() - contentHeight) / 2);
      }
    } else if (compoundDrawables[2] != null) {
      Drawable drawable = compoundDrawables[2];
      int drawableWidth = drawable.getIntrinsicWidth();
      contentWidth = textWidth + getCompoundDrawablePadding() + drawableWidth + getPaddingLeft()
          + getPaddingRight();
      if (gravity == Gravity.LEFT ||
          gravity == Gravity.START) {
        // Right drawable is pinned to the end, so the shifts are negative: start gravity moves
        // back by the whole free width, and anything else by half.
        canvas.translate(-(getWidth() - contentWidth), 0);
      } else {
        canvas.translate(-(getWidth() - contentWidth) / 2, 0);
      }
    } else if (compoundDrawables[3] != null) {
      Drawable drawable = compoundDrawables[3];
      int drawableHeight = drawable.getIntrinsicHeight();
      contentHeight = textHeight + getCompoundDrawablePadding() + drawableHeight
          + getPaddingTop() + getPaddingBottom();
      if (gravity == Gravity.TOP
          || gravity == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
        // Bottom drawable: top gravity moves the group up by all the free height, and anything
        // else by half.
        canvas.translate(0, -(getHeight() - contentHeight));
      } else {
        canvas.translate(0, -(getHeight() - contentHeight) / 2);
      }
    }
    // The translation stays in effect while TextView draws the text and the icon.
    super.onDraw(canvas);
  }

  /**
   * Caches the measured size on every pass; the first pass with a nonzero height also applies the
   * shape, the gravity and the first background.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    viewWidth = getMeasuredWidth();
    viewHeight = getMeasuredHeight();
    if (firstMeasure && viewHeight != 0) {
      firstMeasure = false;
      updateDrawableGravity();
    }
  }

  /**
   * Pressed colours are shown only while the view is enabled and clickable; otherwise events go
   * straight to TextView.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (isEnabled() && isClickable()) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          // A pressed colour of 0 means none, so the current colour is kept.
          if (bgColorPress != 0) {
            currentBgColor = bgColorPress;
          }
          if (borderColorPress != 0) {
            currentBorderColor = borderColorPress;
          }
          this.setTextColor(textColorPress);
          updateBackground();
          // Down returns true whatever the superclass returns, so the rest of the gesture still
          // arrives here.
          super.onTouchEvent(event);
          return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          // Restores the enabled colours directly, since this branch runs only while enabled.
          currentBgColor = bgColor;
          currentBorderColor = borderColor;
          this.setTextColor(normalTextColor);
          updateBackground();
          // The click, if any, comes from super.onTouchEvent below, after the normal colours are
          // restored.
          break;
      }
    }
    return super.onTouchEvent(event);
  }

  /**
   * Replaces the fill gradient with an empty array, so the solid colour is used from then on, and
   * paints it at once even when the view is disabled.
   */
  public void setBgColor(int bgColor) {
    this.bgColor = bgColor;
    currentBgColor = bgColor;
    bgGradientColors = new int[0];
    updateBackground();
  }

  /**
   * Only stored; the current fill changes on the next updateColorsByEnabled or setEnabled.
   */
  public void setBgColorDisabled(int bgColorDisabled) {
    this.bgColorDisabled = bgColorDisabled;
    updateBackground();
  }

  /**
   * Applied on the next touch down.
   */
  public void setBgColorPress(int bgColorPress) {
    this.bgColorPress = bgColorPress;
    updateBackground();
  }

  /**
   * Clearing the border gradient switches updateBackground to the single-drawable branch, where
   * this colour becomes the stroke.
   */
  public void setBorderColor(int borderColor) {
    this.borderColor = borderColor;
    currentBorderColor = borderColor;
    borderGradientColors = new int[0];
    updateBackground();
  }

  /**
   * Also discards any border gradient; the new colour shows only once updateColorsByEnabled runs
   * while the view is disabled.
   */
  public void setBorderColorDisabled(int borderColorDisabled) {
    this.borderColorDisabled = borderColorDisabled;
    borderGradientColors = new int[0];
    updateBackground();
  }

  /**
   * Also discards any border gradient; the colour is applied on the next touch down.
   */
  public void setBorderColorPress(int borderColorPress) {
    this.borderColorPress = borderColorPress;
    borderGradientColors = new int[0];
    updateBackground();
  }

  /**
   * A non-empty array selects the ring background; an empty one selects the single drawable.
   */
  public void setBorderGradientColors(int[] borderGradientColors) {
    this.borderGradientColors = borderGradientColors;
    updateBackground();
  }

  public void setBorderWidth(int borderWidth) {
    this.borderWidth = borderWidth;
    updateBackground();
  }

  /**
   * Goes through updateDrawableGravity because the shape decides the radius.
   */
  public void setButtonShape(int buttonShape) {
    this.buttonShape = buttonShape;
    updateDrawableGravity();
  }

  /**
   * Also becomes the colour restored after a press and on re-enable, which a plain setTextColor
   * call would not survive.
   */
  public void setButtonTextColor(int textColor) {
    this.setTextColor(textColor);
    normalTextColor = textColor;
  }

  public void setCornerType(int cornerType) {
    this.cornerType = cornerType;
    updateBackground();
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    updateColorsByEnabled();
  }

  public void setFont(String fontName) {
    this.fontName = fontName;
    refreshLayout();
  }

  /**
   * A non-empty array replaces the solid fill; an empty one falls back to currentBgColor.
   */
  public void setBgGradientColors(int[] bgGradientColors) {
    this.bgGradientColors = bgGradientColors;
    updateBackground();
  }

  /**
   * Stores the requested gravity for onDraw, since refreshLayout may pin the real gravity to a
   * drawable side.
   */
  @Override
  public void setGravity(int gravity) {
    super.setGravity(gravity);
    this.gravity = gravity;
    refreshLayout();
  }

  /**
   * Places the drawable on top but only rebuilds the background; the gravity pinning and the text
   * measurement follow on the next refreshLayout or on the first measure.
   */
  public void setImageRes(int imgRes) {
    setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getContext(), imgRes), null, null);
    updateBackground();
  }

  /**
   * Overwritten by updateDrawableGravity when buttonShape is 0 or 1.
   */
  public void setRadians(int radians) {
    this.radians = radians;
    updateBackground();
  }

  /**
   * Only stored; it takes effect on the next updateColorsByEnabled.
   */
  public void setTextColorDisabled(int textColorDisabled) {
    this.textColorDisabled = textColorDisabled;
    updateBackground();
  }

  public void setTextColorPress(int textColorPress) {
    this.textColorPress = textColorPress;
  }

  /**
   * Requested gravity, kept apart from the TextView's real gravity: -1 when built from attributes
   * without android:gravity, 0 when built without attributes.
   */
  private int gravity;

  // Draws the content drawable and clears its rounded inner area, leaving only a border ring.
  public static class HollowDrawable extends GradientDrawable {
    /**
     * Drawable painted and then hollowed; in updateBackground this is the border gradient.
     */
    private final Drawable content;
    /**
     * Ring thickness in pixels; the cleared area starts one further pixel inside it.
     */
    private final int inset;
    private final Paint paint;
    private final float[] radii;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    HollowDrawable(Drawable content, int inset, float[] radii) {
      this.content = content;
      this.inset = inset;
      this.radii = radii;
      this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.paint.setColor(0xFFFFFFFF);
    }

    @Override
    public void draw(Canvas canvas) {
      super.draw(canvas);
      content.setBounds(getBounds());
      // An offscreen layer lets CLEAR erase only the content just drawn, not what lies under the
      // view.
      int save = canvas.saveLayer(0, 0, getBounds().width(), getBounds().height(),
          paint, Canvas.ALL_SAVE_FLAG);
      // Bounds from 0 to 100 with an inset of 4 give an inner rectangle from 5 to 95.
      rect.left = getBounds().left + inset + 1f;
      rect.top = getBounds().top + inset + 1f;
      rect.right = getBounds().right - inset - 1f;
      rect.bottom = getBounds().bottom - inset - 1f;
      path.addRoundRect(rect, radii, Path.Direction.CW);
      content.draw(canvas);
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      canvas.drawPath(path, paint);
      paint.setXfermode(null);
      canvas.restoreToCount(save);
    }
  }
}
