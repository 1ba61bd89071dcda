/*
 * Checks ColorUtil's colour arithmetic under Robolectric, so android.graphics.Color builds real
 * ARGB ints. It covers brightness by luminance, lightening and darkening by an amount, and alpha
 * scaling.
 */
package com.sydato.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorUtilTest {

    @Test
    public void brightnessIsByLuminanceAndDecidesWhetherToLightenOrDarken() {
        assertTrue(ColorUtil.isBright(Color.YELLOW));
        assertFalse(ColorUtil.isBright(Color.BLUE));
        // mid grey is below half luminance
        assertFalse(ColorUtil.isBright(Color.rgb(128, 128, 128)));

        // White counts as bright and is darkened, and black is lightened, each by 10% of 255: 255
        // − 25.5 is expected as 229, and 0 + 25.5 as 25.
        assertEquals(Color.rgb(229, 229, 229), ColorUtil.lightenOrDarkenColorByAmount(Color.WHITE, 0.1f, true));
        assertEquals(Color.rgb(25, 25, 25), ColorUtil.lightenOrDarkenColorByAmount(Color.BLACK, 0.1f, true));
        // Here the amount is in channel units: 250 + 30 stops at 255 and 0 + 30 gives 30; when
        // darkening, 0 − 30 stays at 0.
        assertEquals(Color.rgb(255, 30, 30), ColorUtil.lightenColorByAmount(Color.rgb(250, 0, 0), 30f));
        assertEquals(Color.rgb(220, 0, 0), ColorUtil.darkenColorByAmount(Color.rgb(250, 0, 0), 30f));
        assertEquals(Color.rgb(50, 25, 0), ColorUtil.adjustBrightness(Color.rgb(100, 50, 0), 0.5f));
    }

    @Test
    public void alphaArithmetic() {
        assertEquals(Color.argb(64, 255, 0, 0), ColorUtil.adjustAlpha(Color.argb(128, 255, 0, 0), 0.5f));
        // 70% of 255 is 178.5 and is expected as 178, while withAlpha below turns 0.5 into 128
        // from 127.5.
        assertEquals(Color.argb(178, 0, 0, 255), ColorUtil.applyAlpha(Color.BLUE, ColorUtil.percentTo255Scale(70)));
        assertEquals(255, ColorUtil.percentTo255Scale(100));
        assertEquals(Color.rgb(1, 2, 3), ColorUtil.stripAlpha(Color.argb(9, 1, 2, 3)));
        assertEquals(Color.argb(128, 0, 255, 0), ColorExtensionsKt.withAlpha(Color.GREEN, 0.5f));
    }
}
