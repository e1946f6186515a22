/*
 * Pins NumberUtils' rounding and display output and the rules isNum uses for number text.
 */
package com.dravanex.qnplugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberUtilsTest {

    @Test
    public void roundsHalfUpAndDropsOneTrailingZeroOnlyWhenAsked() {
        // As a double, 1.005 lies just below 1.005, so plain binary half-up rounding would give
        // 1.00; expecting exactly 1.01 (delta 0) requires rounding on the decimal form.
        assertEquals(1.01, NumberUtils.getPrecision(1.005, 2, false), 0);
        assertEquals("78.10", NumberUtils.getPrecisionShow(78.1, 2, false));
        // Passing true drops just one trailing zero: 78.10 becomes 78.1, and 78.00 becomes 78.0,
        // not 78.
        assertEquals("78.1", NumberUtils.getPrecisionShow(78.1, 2, true));
        assertEquals("78.0", NumberUtils.getPrecisionShow(78.0, 2, true));
    }

    @Test
    public void isNumTakesSignedAndDecimalTextOnly() {
        // An optional leading sign and at most one dot are accepted; a sign alone, empty, null or
        // two dots are not.
        assertTrue(NumberUtils.isNum("-12.5"));
        assertTrue(NumberUtils.isNum("+3"));
        assertFalse(NumberUtils.isNum(""));
        assertFalse(NumberUtils.isNum(null));
        assertFalse(NumberUtils.isNum("12a"));
        assertFalse(NumberUtils.isNum("-"));
        assertFalse(NumberUtils.isNum(".."));
        assertFalse(NumberUtils.isNum("1.2.3"));
    }
}
