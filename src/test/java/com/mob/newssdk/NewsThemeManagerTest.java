/*
 * Checks that NewsThemeManager's light, dark and custom theme calls recolour the text background
 * of a ToastTabView built before the switches. AppContext and UtilsInit are initialised first.
 */
package com.mob.newssdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.mob.newssdk.utils.AppContext;
import com.mob.newssdk.utils.UtilsInit;
import com.mob.newssdk.widget.views.ToastTabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsThemeManagerTest {

    @Test
    public void themeSwitchesRecolourTheThemedViews() {
        Application context = RuntimeEnvironment.getApplication();
        AppContext.init(context);
        UtilsInit.init();
        NewsThemeManager.setLightTheme();
        TextView toast = new ToastTabView(context).findViewById(R.id.toastTxt);
        assertEquals(0xFFFF5B5F, ((ColorDrawable) toast.getBackground()).getColor());

        NewsThemeManager.setDarkTheme();
        assertEquals(0xFF8C2F32, ((ColorDrawable) toast.getBackground()).getColor());

        // Light comes first, so the dark colour below can only come from the custom theme. Passing
        // 0 afterwards leaves the custom dark style as the theme resource.
        NewsThemeManager.setLightTheme();
        NewsThemeManager.setCustomTheme(R.style.news_DarkTheme);
        assertEquals(0xFF8C2F32, ((ColorDrawable) toast.getBackground()).getColor());
        NewsThemeManager.setCustomTheme(0);
        assertEquals(R.style.news_DarkTheme, ThemeConfig.getInstance().getThemeRes());
    }
}
