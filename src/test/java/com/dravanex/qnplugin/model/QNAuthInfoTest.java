/*
 * Tests QNAuthInfo.buildAuthInfo on a fixed config. A listed internal model gives its own entry,
 * and an unlisted one is refused unless connect_other is 1, in which case it gets the default_*
 * values. Each device's hmac unpacks to JSON with method and both flags. Also checks that bad
 * input parses to null and how the ModelsBean bit flags are read.
 */
package com.dravanex.qnplugin.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yl.pack.YLPacker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QNAuthInfoTest {

    private static String config(int connectOther) {
        return "{\"app_id\":\"app\",\"package_name_array\":\"a.b,c.d\",\"connect_other\":" + connectOther
                + ",\"default_model\":\"DEF\",\"default_method\":9,\"default_index_flag\":7,\"default_added_flag\":1,"
                + "\"models\":[{\"model\":\"M1\",\"internal_model\":\"0001\",\"method\":3,"
                + "\"body_index_flag\":5,\"added_index_flag\":0}]}";
    }

    /**
     * The hmac is unpacked with YLPacker, so these checks rely on QNAuthInfo packing with the same
     * format.
     */
    private static void assertHmac(QNAuthDevice device, int method, long bodyIndexFlag, int addedIndexFlag) throws Exception {
        JSONObject hmac = new JSONObject(YLPacker.unpack(device.getHmac()));
        assertEquals(method, hmac.getInt("method"));
        assertEquals(bodyIndexFlag, hmac.getLong("body_index_flag"));
        assertEquals(addedIndexFlag, hmac.getInt("added_index_flag"));
    }

    @Test
    public void listedModelGivesItsEntryPackedInTheHmac() throws Exception {
        QNAuthDevice device = QNAuthInfo.buildAuthInfo(config(0)).getAuthDevice("0001");
        assertEquals("M1", device.getModel());
        assertEquals("0001", device.getModelId());
        assertHmac(device, 3, 5, 0);
    }

    @Test
    public void unlistedModelPassesOnlyWithConnectOther() throws Exception {
        // With connect_other 0, the unlisted id 0002 gives null.
        assertNull(QNAuthInfo.buildAuthInfo(config(0)).getAuthDevice("0002"));
        QNAuthDevice device = QNAuthInfo.buildAuthInfo(config(1)).getAuthDevice("0002");
        assertEquals("DEF", device.getModel());
        assertHmac(device, 9, 7, 1);
    }

    @Test
    public void parsing() {
        assertNull(QNAuthInfo.buildAuthInfo("not json"));
        // Valid JSON that has only app_id still gives null, just as text that is not JSON does.
        assertNull(QNAuthInfo.buildAuthInfo("{\"app_id\":\"app\"}"));
        // package_name_array is one comma-separated string, split here into two names in their
        // given order.
        assertEquals(Arrays.asList("a.b", "c.d"), QNAuthInfo.buildAuthInfo(config(0)).getPackageNameList());
    }

    @Test
    public void modelFlags() {
        QNAuthInfo.ModelsBean bean = new QNAuthInfo.ModelsBean();
        // 5 is binary 101: bits 0 and 2 are set and bit 1 is clear, so isNeedShow(i) is expected
        // to test bit i.
        bean.setBodyIndexFlag(5);
        assertTrue(bean.isNeedShow(0));
        assertFalse(bean.isNeedShow(1));
        assertTrue(bean.isNeedShow(2));
        bean.setAddedIndexFlag(1);
        assertTrue(bean.isAddedShow());
        bean.setAddedIndexFlag(2);
        // 2 is non-zero yet gives false, so isAddedShow is not a plain non-zero test; of the
        // values tried, only 1 gives true.
        assertFalse(bean.isAddedShow());
    }
}
