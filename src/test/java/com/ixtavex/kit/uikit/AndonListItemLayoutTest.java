/*
 * Builds AndonListItemLayout rows inside an empty activity, once from code and once from an
 * attribute set, and checks the colours and child views each path gives. From code, the title and
 * right-side info must get their default colours, and the right icon must show once one is given.
 * From attributes, layout_type 3 must give the right-side info the main button colour, and
 * has_toggle with is_checked must give a checked AndonSwitchButton.
 */
package com.ixtavex.kit.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixtavex.kit.R;
import com.ixtavex.kit.base.AndonKitBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A settings row, from code and from XML attributes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndonKitBaseApplication.class)
public class AndonListItemLayoutTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aRowFromCodeShowsItsTextsAndTheIconItIsGiven() {
        AndonListItemLayout row = new AndonListItemLayout(activity);
        row.setTitleText("Units");
        row.setInfoTextRight("mg/dL");

        assertEquals(activity.getColor(R.color.andon_color_item_text_title),
                row.getTitleView().getCurrentTextColor());
        assertEquals(activity.getColor(R.color.andon_color_item_text_describe),
                ((TextView) row.findViewById(R.id.tv_info_right)).getCurrentTextColor());

        row.setIconResId(R.drawable.right_gary);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_right).getVisibility());
    }

    @Test
    public void aRowFromXmlKeepsItsTypeThreeColorAndCheckedToggle() {
        // Attribute values are given as strings and parsed by the formats the view declares for
        // them.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.layout_type, "3")
                .addAttribute(R.attr.has_toggle, "true")
                .addAttribute(R.attr.is_checked, "true")
                .build();
        AndonListItemLayout row = new AndonListItemLayout(activity, attrs);

        assertEquals(activity.getColor(R.color.andon_color_button_bg_main),
                ((TextView) row.findViewById(R.id.tv_info_right)).getCurrentTextColor());
        assertTrue(((AndonSwitchButton) row.findViewById(R.id.toggle)).isChecked());
    }
}
