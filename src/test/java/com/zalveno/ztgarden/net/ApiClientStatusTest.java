/*
 * Pins ApiClient.checkStatus. A status of zero counts as success whether it is the text "0" or the
 * double 0.0 that Gson gives for JSON numbers. A value of -11 in either form, a null map and a map
 * without status all count as failure.
 */
package com.zalveno.ztgarden.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class ApiClientStatusTest {

    private static Map status(Object value) {
        return Collections.singletonMap("status", value);
    }

    @Test
    public void onlyStatusZeroAsTextOrGsonNumberIsSuccess() {
        assertTrue(ApiClient.checkStatus(status("0")));
        assertTrue(ApiClient.checkStatus(status(0.0)));
        assertFalse(ApiClient.checkStatus(status("-11")));
        assertFalse(ApiClient.checkStatus(status(-11.0)));
        assertFalse(ApiClient.checkStatus(null));
        assertFalse(ApiClient.checkStatus(Collections.emptyMap()));
    }
}
