/*
 * Checks how the footer button builder maps a footer type and icon name to a layout, a text colour
 * and an image resource. It also checks that isIncludeViews accepts exactly the types for which
 * the builder returns a bean.
 */
package com.zk120.an.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;

import com.zk120.an.R;
import com.zk120.an.bean.FooterRadioButtonBean;
import com.zk120.an.bean.ViewsStutasBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FooterUtilsTest {

    /**
     * Builds a bean that varies only in type and icon; every other argument is fixed, and the
     * status bean comes from an empty JSON object.
     */
    private static FooterRadioButtonBean build(String type, String icon) {
        return FooterUtils.getFooterRadioButtonBean(type, 0, "t", icon, "/x", "", true, true,
                new ViewsStutasBean(new JSONObject()));
    }

    @Test
    public void typesGiveTheirLayoutColourAndIcon() {
        FooterRadioButtonBean msg = build("message", "icon_message");
        assertEquals(R.layout.radiobutten_msg, msg.getLayout());
        assertEquals(R.drawable.selector_tab_text, msg.getTextColor());
        assertEquals(R.drawable.selector_tab_message, msg.getImage());

        // An icon name with no matching selector gives an image of -1 instead of failing.
        FooterRadioButtonBean vip = build("vip", "nope");
        assertEquals(R.layout.radiobutten_vip, vip.getLayout());
        assertEquals(R.color.vip_footer_button_textColor, vip.getTextColor());
        assertEquals(-1, vip.getImage());

        // the text colour resources are colour selectors: checked differs from unchecked
        ColorStateList colors = ContextCompat.getColorStateList(RuntimeEnvironment.getApplication(), msg.getTextColor());
        // Reads the colour for the checked state, falling back to 0 if none is set, to compare
        // against the default.
        int checked = colors.getColorForState(new int[]{android.R.attr.state_checked}, 0);
        assertEquals(false, checked == colors.getDefaultColor());

        // A type the builder does not handle gives null rather than a bean.
        assertNull(build("shop", "icon_zk_home"));
    }

    @Test
    public void isIncludeViewsAgreesWithTheBuilder() {
        // The list mixes types the builder handles with ones it rejects, so both answers are
        // compared.
        String[] types = {"home", "health", "gongzuoshi", "fenlei", "article", "faxian", "inquiry",
                "youxuan", "vip", "message", "my", "shop", ""};
        for (String type : types) {
            // The type is the assertion message, so a failure names the type whose two answers
            // disagree.
            assertEquals(type, FooterUtils.isIncludeViews(type), build(type, "icon_my") != null);
        }
    }
}
