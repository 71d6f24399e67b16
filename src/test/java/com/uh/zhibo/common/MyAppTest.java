/*
 * Checks the application object that the runner creates from the manifest. It must start with the
 * default theme and font. After night mode and another font are saved, calling onCreate again must
 * apply both: the theme's main-colour attribute resolves to the night colour, and the font has a
 * typeface.
 */
package com.uh.zhibo.common;

import android.util.TypedValue;

import com.uh.zhibo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    @Test
    public void startsFromManifestAndAppliesSavedThemeAndFont() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertEquals(MyTheme.THEME_DEFAULT, MyApp.getMyTheme().getId());
        assertEquals(MyFont.FONT_FZLTH, MyApp.getMyFont().getId());

        UserConfig.setNightMode(true);
        UserConfig.setFont(MyFont.FONT_FZLTXH);
        // onCreate is called a second time so the saved settings are read again.
        app.onCreate();

        assertEquals(MyTheme.THEME_NIGHT, MyApp.getMyTheme().getId());
        TypedValue color = new TypedValue();
        // Passing true resolves references, so data holds the final colour value.
        assertTrue(app.getTheme().resolveAttribute(R.attr.theme_main_color, color, true));
        assertEquals(app.getResources().getColor(R.color.theme_main_night), color.data);
        assertEquals(MyFont.FONT_FZLTXH, MyApp.getMyFont().getId());
        assertNotNull(MyApp.getMyFont().getTypeface());
    }
}
