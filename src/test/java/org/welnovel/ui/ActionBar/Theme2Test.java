/*
 * Checks that Theme2's colour lookup follows its static dark-theme switch, both for named keys and
 * for keys whose names carry the colours as hex digits.
 */
package org.welnovel.ui.ActionBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Theme2Test {

    /**
     * The dark setting is static, so it is reset after each test to keep it from leaking into
     * others.
     */
    @After
    public void backToLight() {
        Theme2.setDarkTheme(false);
    }

    @Test
    public void aColourKeyHasALightAndADarkColour() {
        Theme2.setDarkTheme(false);
        assertTrue(!Theme2.isDarkTheme());
        int light = Theme2.getColor("windowBackgroundWhite");
        // The same lookup through the key constant; only its light and dark results are compared,
        // not its value.
        int lightByConstant = Theme2.getColor(Theme2.key_windowBackgroundWhiteBlackText);

        Theme2.setDarkTheme(true);
        assertTrue(Theme2.isDarkTheme());
        int dark = Theme2.getColor("windowBackgroundWhite");
        int darkByConstant = Theme2.getColor(Theme2.key_windowBackgroundWhiteBlackText);

        assertEquals(0xffffffff, light);
        assertNotEquals(light, dark);
        assertNotEquals(lightByConstant, darkByConstant);
    }

    @Test
    public void aDayNightKeyCarriesItsColours() {
        Theme2.setDarkTheme(false);
        // Light mode takes the day digits 007ee5 and puts an opaque ff alpha in front.
        assertEquals(0xff007ee5, Theme2.getColor("key_day007ee5_nightd2d2d2"));
        // a key named RRGGBB, or dayRRGGBB_nightRRGGBB without the words, is that colour too
        assertEquals(0xffffa94b, Theme2.getColor("key_ffa94b"));
        // With two plain groups, the first is the day colour and the second the night colour.
        assertEquals(0xff2e3134, Theme2.getColor("key_2e3134_ffffff"));
        Theme2.setDarkTheme(true);
        assertEquals(0xffd2d2d2, Theme2.getColor("key_day007ee5_nightd2d2d2"));
        // Dark mode takes the second group, so ffffff becomes 0xffffffff.
        assertEquals(0xffffffff, Theme2.getColor("key_2e3134_ffffff"));
    }
}
