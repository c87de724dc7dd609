/*
 * Checks that SkuDetails reads its fields from the details JSON. Absent keys such as the title
 * come back as empty strings and the micros come back as text. Malformed JSON makes the
 * constructor throw JSONException.
 */
package com.syvevia.opalib.iap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkuDetailsTest {
    @Test
    public void parsesTheDetailsJsonWithAbsentKeysEmpty() throws JSONException {
        SkuDetails details = new SkuDetails("inapp", "{\"productId\":\"coins\",\"price_amount_micros\":1990000}");
        assertEquals("coins", details.getSku());
        assertEquals("1990000", details.getPriceAmountMicro());
        assertEquals("", details.getTitle());
        assertThrows(JSONException.class, () -> new SkuDetails("inapp", "{\"productId\":"));
    }
}
