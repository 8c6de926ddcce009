/*
 * A settings-style list row inflated from a shared layout, with an optional left icon, a title,
 * right and bottom info texts, a right image, an arrow, a switch, a divider and a disable overlay.
 * initView reads the XML attributes into fields and applies the texts, icons and divider.
 * updateInfoVisibility then picks which info texts show from layoutType, and adjustTextWidths
 * sizes the bottom text and the title from the screen width. The public setters change the child
 * views directly, and several of them rerun adjustTextWidths when bottom text is present. Some
 * setters, such as setTitleText and setIconResId, update only the views and not the matching
 * fields.
 */
package com.ixtavex.kit.uikit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixtavex.kit.R;
import com.ixtavex.kit.utils.AndonDensityUtils;
import com.ixtavex.kit.utils.AndonScreenUtils;

public class AndonListItemLayout extends RelativeLayout {
    /**
     * Set from the is_checked attribute or from setToggle and pushed to the switch; nothing in
     * this class reads the switch back.
     */
    private boolean checked;
    private OnCheckedChangeListener checkedChangeListener;

    private Context context;
    /**
     * Read by updateInfoVisibility: 0 hides both info texts, 1 shows right only, 2 shows bottom
     * only, 3 shows both and recolors the right text; other values keep the visibility chosen from
     * the texts.
     */
    private int layoutType;

    private RelativeLayout contentLayout;
    private ConstraintLayout itemContainer;
    private View disableView;
    private View dividerView;
    private AndonCommonImageView leftIcon1View;
    private TextView titleView;
    private TextView rightInfoView;
    private TextView bottomInfoView;
    private TextView multilineBottomView;
    private ImageView arrowView;
    private AndonSwitchButton toggleButton;
    private AndonCommonImageView rightImageView;

    private String leftIcon1Svg;
    private String leftIcon2Svg;
    private String rightIconSvg;
    private int leftIcon1ResId;
    private int leftIcon2ResId;
    private String titleText;
    private String rightInfoText;
    private String bottomInfoText;
    private int rightIconResId;
    /**
     * 0 empty, 1 short line, 2 long line, as mapped in setBottomLineBg.
     */
    private int bottomLineType;
    private int titleTextColor;
    private int rightInfoTextColor;
    private int bottomInfoTextColor;
    private boolean hasToggle;
    private boolean hasArrow;
    private boolean hasExplain;
    private boolean hasRedDot;
    private boolean hasDivider;
    private boolean singleLine;
    private String rightButtonText;


    public AndonListItemLayout(Context context) {
        super(context);
        // Without attrs, every attribute-backed field keeps its Java default (layoutType 0, no
        // arrow or toggle) except the three text colors, which take the attribute block's defaults.
        titleTextColor = context.getResources().getColor(R.color.andon_color_item_text_title);
        rightInfoTextColor = context.getResources().getColor(R.color.andon_color_item_text_describe);
        bottomInfoTextColor = context.getResources().getColor(R.color.andon_color_item_text_describe);
        initView(context, null);
    }

    public AndonListItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two-argument constructor passes 0 here, which means no theme default style.
     */
    public AndonListItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        // With attachToRoot true, the row's views become children of this layout and inflate
        // returns this layout, so the lookups below search this view.
        View view = LayoutInflater.from(context).inflate(R.layout.andon_kit_common_list_item_layout, this,true);
        contentLayout = view.findViewById(R.id.fl_parent);
        itemContainer = view.findViewById(R.id.ll_parent);
        disableView = view.findViewById(R.id.view_disable);
        dividerView = view.findViewById(R.id.view_divider);
        leftIcon1View = view.findViewById(R.id.iv_icon1);
        titleView = view.findViewById(R.id.tv_title_left);
        rightInfoView = view.findViewById(R.id.tv_info_right);
        bottomInfoView = view.findViewById(R.id.tv_info_bottom);
        multilineBottomView = view.findViewById(R.id.tv_multiline_bottom_text);
        arrowView = view.findViewById(R.id.iv_arrow);
        toggleButton = view.findViewById(R.id.toggle);
        rightImageView = view.findViewById(R.id.iv_right);

        // Attribute reading and the text, icon, single-line and divider setup run only when the
        // view is inflated from XML; the code-only constructor skips them, and the divider keeps
        // its state from the inflated layout.
        if (attrs != null) {
            @SuppressLint("Recycle")
            TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.AndonListItemLayout);
            // With no layout_type attribute, the default is 0, which hides both info texts.
            layoutType = t.getInteger(R.styleable.AndonListItemLayout_layout_type, 0);
            leftIcon1ResId = t.getResourceId(R.styleable.AndonListItemLayout_left_icon1, 0);
            leftIcon2ResId = t.getResourceId(R.styleable.AndonListItemLayout_left_icon2,0);
            leftIcon1Svg = t.getString(R.styleable.AndonListItemLayout_left_icon1_svg);
            leftIcon2Svg = t.getString(R.styleable.AndonListItemLayout_left_icon2_svg);
            rightIconResId = t.getResourceId(R.styleable.AndonListItemLayout_right_icon, 0);
            rightIconSvg = t.getString(R.styleable.AndonListItemLayout_right_icon_svg);
            hasToggle = t.getBoolean(R.styleable.AndonListItemLayout_has_toggle, false);
            hasArrow = t.getBoolean(R.styleable.AndonListItemLayout_has_arrow, false);
            hasExplain = t.getBoolean(R.styleable.AndonListItemLayout_has_explain, false);
            hasRedDot = t.getBoolean(R.styleable.AndonListItemLayout_has_red_dot, false);
            // The divider is shown by default, and bottomLineType's default of 1 makes it the
            // short line.
            hasDivider = t.getBoolean(R.styleable.AndonListItemLayout_has_divider, true);
            bottomLineType = t.getInteger(R.styleable.AndonListItemLayout_bottom_line_type, 1);
            // Each color falls back to the same resource color that the code-only constructor
            // uses.
            titleTextColor = t.getColor(R.styleable.AndonListItemLayout_title_text_color, context.getResources().getColor(R.color.andon_color_item_text_title));
            rightInfoTextColor = t.getColor(R.styleable.AndonListItemLayout_info_text_right_color, context.getResources().getColor(R.color.andon_color_item_text_describe));
            bottomInfoTextColor = t.getColor(R.styleable.AndonListItemLayout_info_text_bottom_color, context.getResources().getColor(R.color.andon_color_item_text_describe));
            checked = t.getBoolean(R.styleable.AndonListItemLayout_is_checked, false);
            titleText = t.getString(R.styleable.AndonListItemLayout_title_text);
            rightInfoText = t.getString(R.styleable.AndonListItemLayout_info_text_right);
            bottomInfoText = t.getString(R.styleable.AndonListItemLayout_info_text_bottom);
            rightButtonText = t.getString(R.styleable.AndonListItemLayout_right_button_text);
            singleLine = t.getBoolean(R.styleable.AndonListItemLayout_single_line, true);
            t.recycle();

            titleView.setText(titleText);
            rightInfoView.setText(rightInfoText);
            bottomInfoView.setText(bottomInfoText);
            // 0 is what getResourceId returns when the attribute is missing; in that case the icon
            // keeps the visibility set by the inflated layout.
            if (leftIcon1ResId > 0) {
                leftIcon1View.setVisibility(View.VISIBLE);
                leftIcon1View.setImageDrawable(context.getDrawable(leftIcon1ResId));
            }

            // singleLine defaults to true, giving one line with an ellipsis at the end; false lets
            // the title wrap.
            if (singleLine) {
                titleView.setSingleLine();
                titleView.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                titleView.setSingleLine(false);
            }
            if (rightIconResId != 0) {
                rightImageView.setVisibility(View.VISIBLE);
                rightImageView.setImageDrawable(context.getDrawable(rightIconResId));
            }
            if (!hasDivider) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
                // setBottomLineBg also stores the type in the field again.
                setBottomLineBg(bottomLineType);
            }


        }

        // Runs for both constructors, after the texts are set, because the choice depends on
        // rightInfoText, bottomInfoText and layoutType.
        updateInfoVisibility();

        //是否显示右边箭头
        if (hasArrow) {
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(GONE);
        }


        //是否有开关
        if (hasToggle) {
            toggleButton.setVisibility(VISIBLE);
        } else {
            toggleButton.setVisibility(GONE);
        }
        // Without attrs, checked is still false, so the switch starts unchecked.
        toggleButton.setChecked(checked);
        titleView.setTextColor(titleTextColor);
        rightInfoView.setTextColor(rightInfoTextColor);
        bottomInfoView.setTextColor(bottomInfoTextColor);
        // Runs last, so the measurement sees the final visibility, icons and text.
        adjustTextWidths();
    }

    private void updateInfoVisibility() {
        // In the layout editor this returns early, and the child views keep the visibility from
        // the inflated layout.
        if (isInEditMode()) {
            return;
        }
        // The text-based choice comes first, and the switch below overrides it for types 0 to 3;
        // for example, type 1 shows the right view even when its text is empty. The right view
        // uses INVISIBLE so it keeps its space, while the bottom view uses GONE so the row can
        // shrink.
        if (TextUtils.isEmpty(rightInfoText)) {
            rightInfoView.setVisibility(View.INVISIBLE);
        } else {
            rightInfoView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(bottomInfoText)) {
            bottomInfoView.setVisibility(GONE);
        } else {
            bottomInfoView.setVisibility(View.VISIBLE);
        }
        switch (layoutType) {
            case 0:
                rightInfoView.setVisibility(View.INVISIBLE);
                bottomInfoView.setVisibility(GONE);
                break;
            case 1:
                rightInfoView.setVisibility(View.VISIBLE);
                bottomInfoView.setVisibility(GONE);
                break;
            case 2:
                rightInfoView.setVisibility(View.INVISIBLE);
                bottomInfoView.setVisibility(View.VISIBLE);
                break;
            case 3:
                rightInfoView.setVisibility(View.VISIBLE);
                // This overwrites any attribute or setter color; initView later applies this same
                // field again, so type 3 keeps this color.
                rightInfoTextColor = getContext().getResources().getColor(R.color.andon_color_button_bg_main);
                rightInfoView.setTextColor(rightInfoTextColor);
                bottomInfoView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void adjustTextWidths() {
        // Both specs are 0, which is mode UNSPECIFIED, so children measure to their natural size;
        // the checks below treat a measured width of 0 as an absent view.
        measure(0, 0);
        // The cast requires bottomInfoView's parent in the inflated layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomInfoView.getLayoutParams();
        // Example, assuming dp2px gives 2px per dp: padding is 40; a 48px icon adds 48 + 20 = 68;
        // right text 100px wide is within 160, so it adds 240; a 24px arrow adds 24 + 16 = 40;
        // with no toggle or image the total is 388. On a 1080px screen the bottom text then gets
        // 1080 − 388 − 28 = 664px.
        int occupiedWidth = 0;
        int padding = AndonDensityUtils.dp2px(context, 20);
        occupiedWidth += padding;
        if (leftIcon1View.getMeasuredWidth() > 0) {
            occupiedWidth += (leftIcon1View.getMeasuredWidth() + AndonDensityUtils.dp2px(context, 10));
        }
        if (!TextUtils.isEmpty(rightInfoText)) {
            // Right text up to 80dp reserves a fixed 120dp, longer text reserves its own width
            // plus 18dp, and no text still reserves 18dp.
            if (rightInfoView.getMeasuredWidth() <= AndonDensityUtils.dp2px(context, 80)) {
                occupiedWidth += AndonDensityUtils.dp2px(context, 120);
            } else {
                occupiedWidth += (rightInfoView.getMeasuredWidth() + AndonDensityUtils.dp2px(context, 18));
            }
        } else {
            occupiedWidth += AndonDensityUtils.dp2px(context, 18);
        }
        if (arrowView.getMeasuredWidth() > 0) {
            occupiedWidth += (arrowView.getMeasuredWidth() + AndonDensityUtils.dp2px(context, 8));
        }
        // The toggle is counted from the hasToggle field with a fixed 58dp, not from its measured
        // width; setHasToggle changes only its visibility, so this term follows the attribute
        // value.
        if (hasToggle) {
            occupiedWidth += AndonDensityUtils.dp2px(context, 58);
        }
        if (rightImageView.getMeasuredWidth() > 0) {
            occupiedWidth += (rightImageView.getMeasuredWidth() + AndonDensityUtils.dp2px(context, 8));
        }
        // No lower bound is applied, so a crowded row on a narrow screen gives zero or a negative
        // value here.
        params.width = AndonScreenUtils.getScreenWidth(context) - occupiedWidth - AndonDensityUtils.dp2px(context, 14);
        bottomInfoView.setLayoutParams(params);

        // A second width source, the default display width, is used only for the title cap below.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        int widthPixel = wm.getDefaultDisplay().getWidth();

        int arrowWidth = arrowView.getMeasuredWidth();
        if (arrowWidth > 0) {
            float margin = getResources().getDimensionPixelSize(R.dimen.android_kit_dp_32);
            float titleWidth = titleView.getMeasuredWidth();
            // The title is capped only when an arrow was measured and the title would reach it.
            // Example: a 1080px display, a 24px arrow and a 64px margin give a cap of 992px,
            // applied only if the title measures 992px or more. The cast requires the title's
            // parent to be a LinearLayout.
            if (widthPixel - arrowWidth - margin <= titleWidth) {
                LinearLayout.LayoutParams titleParam = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                titleParam.width = (int) (widthPixel - arrowWidth - margin);
                titleView.setLayoutParams(titleParam);
            }
        }
    }

    /**
     * Reads the view, not the field, so the result reflects attribute text and setter text alike.
     */
    public String getBottomText() {
        return bottomInfoView.getText().toString();
    }

    public String getRightText() {
        return rightInfoView.getText().toString();
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }

    /**
     * Changes made through the returned view bypass the fields; titleTextColor is not updated if a
     * caller recolors the title directly.
     */
    public TextView getTitleView() {
        return titleView;
    }


    /**
     * 手指抬起或取消时背景复原
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) { // 此事件属于父类，重写是为了添加手指抬起时背景颜色复原
        // DOWN is not handled here, so this class does not change the background on press. The
        // event still goes to the normal View handling, and unless the row is clickable, that
        // returns false and later events such as UP may not reach this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:// 手指抬起或者移除，背景颜色复原
                // Applied to itemContainer, not dividerView; this is the same drawable that
                // setBottomLineBg uses for type 2.
                itemContainer.setBackgroundResource(R.drawable.andon_kit_bottom_line_bg);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Public, and also called from initView; values outside 0 to 2 are stored but leave the
     * current background in place.
     */
    public void setBottomLineBg(int bottomLineType) {
        this.bottomLineType = bottomLineType;
        switch (bottomLineType) {
            case 0: //无background
                dividerView.setBackgroundResource(R.drawable.andon_kit_bottom_line_bg_epmty);
                break;
            case 1: //短线
                dividerView.setBackgroundResource(R.drawable.andon_kit_bottom_line_bg_short);
                break;
            case 2: //长线
                dividerView.setBackgroundResource(R.drawable.andon_kit_bottom_line_bg);
                break;
            default:
                break;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // disableView is the view that setOnClickDisableListener listens on, so that listener can
        // fire only while the row is disabled and the overlay is visible.
        if (!enabled) {
            disableView.setVisibility(View.VISIBLE);
        } else {
            disableView.setVisibility(GONE);
        }
        // Only the toggle and the right image are disabled with the row; a parent's setEnabled
        // does not pass down, so the left icon's click listener stays active.
        toggleButton.setEnabled(enabled);
        rightImageView.setEnabled(enabled);
    }

    /**
     * Changes only the arrow's visibility; the hasArrow field is not updated. Widths are
     * recomputed only when bottom text exists, because the arrow changes the space left for it.
     */
    public void setHasArrow(boolean hasArrow) {
        if (hasArrow) {
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(bottomInfoText)) {
            adjustTextWidths();
        }
    }

    /**
     * Changes only the switch's visibility; adjustTextWidths still reads the unchanged hasToggle
     * field.
     */
    public void setHasToggle(boolean hasToggle) {
        if (hasToggle) {
            toggleButton.setVisibility(VISIBLE);
        } else {
            toggleButton.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(bottomInfoText)) {
            adjustTextWidths();
        }
    }

    /**
     * A 0 id leaves the current image and visibility untouched, so this cannot hide the image;
     * widths are not recomputed.
     */
    public void setIconResId(int iconResId) {
        if (iconResId != 0) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageDrawable(context.getDrawable(iconResId));
        }
    }

    /**
     * Visibility here ignores layoutType, so bottom text can appear even under type 0 or 1.
     */
    public void setInfoTextBottom(String infoText) {
        bottomInfoText = infoText;
        bottomInfoView.setText(infoText);
        if (!TextUtils.isEmpty(infoText)) {
            bottomInfoView.setVisibility(View.VISIBLE);
        } else {
            bottomInfoView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(bottomInfoText)) {
            adjustTextWidths();
        }
    }

    /**
     * Shows the right view even for null or empty text and always recomputes widths; empty text
     * makes adjustTextWidths reserve only 18dp for it.
     */
    public void setInfoTextRight(String infoText) {
        rightInfoText = infoText;
        rightInfoView.setText(infoText);
        rightInfoView.setVisibility(View.VISIBLE);
        adjustTextWidths();
    }

    /**
     * A later setStyle(3) overwrites this color with the main button color.
     */
    public void setInfoTextRightColor(int color) {
        rightInfoTextColor = color;
        rightInfoView.setTextColor(color);
    }

    /**
     * Unlike setIconResId, a non-positive id hides the icon.
     */
    public void setLeftIcon1(int left1ResId) {
        if (left1ResId > 0) {
            leftIcon1View.setVisibility(View.VISIBLE);
            leftIcon1View.setImageDrawable(context.getDrawable(left1ResId));
        } else {
            leftIcon1View.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(bottomInfoText)) {
            adjustTextWidths();
        }
    }

    /**
     * Set on checked change listener.
     *
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    /**
     * Set on click disable listener.
     *
     */
    public void setOnClickDisableListener(OnClickViewListener listener) {
        // Each call replaces the overlay's click listener; the given listener is captured as
        // passed, so a null one throws when the overlay is tapped.
        disableView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(disableView);
            }
        });
    }

    /**
     * Set on image click listener.
     *
     */
    public void setOnClickLeftIcon1Listener(OnClickImageListener listener) {
        // As with the overlay, each call replaces the icon's click listener and hands back the
        // icon view itself.
        leftIcon1View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick(leftIcon1View);
            }
        });
    }

    public void setOnClickRightImageListener(OnClickImageListener listener) {
        rightImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick(rightImageView);
            }
        });
    }

    /**
     * Reruns only the visibility choice, not the widths, so the bottom text keeps its last
     * computed width.
     */
    public void setStyle(int type) {
        layoutType = type;
        updateInfoVisibility();
    }

    /**
     * Also forces the title visible; the titleText field and the width cap stay as they were.
     */
    public void setTitleText(String titleText) {
        titleView.setText(titleText);
        titleView.setVisibility(VISIBLE);
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
        titleView.setTextColor(color);
    }

    /**
     * Updates the stored state and the switch; this class notifies no listener here.
     */
    public void setToggle(boolean checked) {
        this.checked = checked;
        toggleButton.setChecked(checked);

    }

    public interface OnCheckedChangeListener {
    }

    public interface OnClickImageListener {

        void onImageClick(ImageView imageView);
    }

    public interface OnClickViewListener {

        void onClick(View view);
    }
}
