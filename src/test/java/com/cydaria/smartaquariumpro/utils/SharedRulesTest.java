package com.cydaria.smartaquariumpro.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydaria.smartaquariumpro.Rturns;
import com.cydaria.smartaquariumpro.manager.CommandManager;
import com.cydaria.smartaquariumpro.zhongke.smart_wave.helper.ProductHelper;
import com.cydaria.smartaquariumpro.zhongke.util.ProductDeviceTool;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** Rules of the shared helpers: date math, md5, dp ids, product tables, the channel answer. */
public class SharedRulesTest {

    @Test
    public void dateMath() {
        assertEquals("2024-02-29", DateUtil.getLastDayOfMonth(2024, 2));
        assertEquals("2023-02-28", DateUtil.getLastDayOfMonth(2023, 2));
        assertEquals("2023-12-31", DateUtil.getLastDayOfMonth(2023, 12));

        long stamp = DateUtil.dateToStamp("2024-01-31 08:05:09");
        assertArrayEquals(new String[]{"2024", "01", "31", "08", "05", "09"}, DateUtil.getStringListDateYMDHMS(stamp));
        assertEquals("2024-02-01", DateUtil.getStringDateYMD(DateUtil.addDay(new Date(stamp), 1).getTime()));
        assertEquals("2023-12-31", DateUtil.getStringDateYMD(DateUtil.addDay(new Date(stamp), -31).getTime()));
        assertEquals(DateUtil.dateToStamp("2024-01-31 00:00:00"), DateUtil.dateToStamp1("2024-01-31"));
        assertEquals(DateUtil.dateToStamp1("2024-01-31"), DateUtil.strToDate1("2024-01-31 08:05:09").getTime());

        // The safe window day 10 00:00:00 .. day 12 23:59:59 (+1 s) counts 3 days.
        Date start = DateUtil.timeStringToDate("2024-03-10 00:00:00");
        Date end = new Date(DateUtil.dateToStamp("2024-03-12 23:59:59") + 1000);
        assertEquals(3, DateUtil.differentDays(start, end));
        assertEquals(-3, DateUtil.differentDays(end, start));

        long now = System.currentTimeMillis();
        assertEquals(7, DateUtil.getDays2(now, now - 7 * 86400000L));
        assertEquals(6, DateUtil.getDays2(now, now - 7 * 86400000L + 1));
        String fifteenAgo = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now - 15 * 60000L - 500));
        assertEquals(15, DateUtil.calLastedTime(fifteenAgo));

        Calendar in1h = Calendar.getInstance();
        in1h.add(Calendar.HOUR_OF_DAY, 1);
        assertEquals(String.format("%02d:%02d", in1h.get(Calendar.HOUR_OF_DAY), in1h.get(Calendar.MINUTE)),
                DateUtil.getTimeShor(DateUtil.addTimeOfDate(0, 1, 0)));

        assertEquals(0, DateUtil.dateToStamp("not a date"));
        assertNull(DateUtil.timeStringToDate(""));
        assertNull(DateUtil.strToDate1(null));
    }

    @Test
    public void md5KnownDigests() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Utils.md5("123456"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Utils.md5(""));
    }

    @Test
    public void dpIds() {
        // The PH calibration id is none of the other I3 sensor ids.
        HashSet<String> i3 = new HashSet<>(Arrays.asList(ValueUtils.I3_SENSOR_INFO, ValueUtils.I3_SENSOR_DATA,
                ValueUtils.I3_SENSOR_ALARM, ValueUtils.I3_SENSOR_ENABLE, ValueUtils.I3_SENSOR_LINKAGR_SETTING));
        assertFalse(i3.contains(DpUtils.I3_SENSOR_PH_CORRECT));
        // The I8 power request survives CommandManager's dp-111 filter for the I8 products only.
        Map<String, Object> dps = new HashMap<>();
        dps.put(DpUtils.I8_POWER, "1234");
        CommandManager.removeDp111("wgs7oxw3x92c7qzs", dps);
        assertTrue(dps.containsKey(DpUtils.I8_POWER));
        CommandManager.removeDp111("maanm7oydkewyydj", dps);
        assertFalse(dps.containsKey(DpUtils.I8_POWER));
    }

    @Test
    public void productTables() {
        for (String pid : ProductHelper.SMART_WAVE_PID) {
            assertTrue(pid, ProductDeviceTool.isWavePump(pid));
        }
        for (String pid : ProductDeviceTool.WATER_PUMP_PID) {
            assertTrue(ProductDeviceTool.isWaterPump(pid));
            assertTrue("a water pump runs the wave screens", ProductDeviceTool.isWavePump(pid));
        }
        assertFalse(ProductDeviceTool.isWaterPump("icgtkgzy9gvaaixh"));
        assertFalse(ProductDeviceTool.isWavePump("maanm7oydkewyydj"));
        assertFalse(ProductDeviceTool.isWavePump(null));
        assertFalse(ProductDeviceTool.isWaterPump(null));
    }

    @Test
    public void channelAnswerShape() {
        Map<String, Object> map = Rturns.getMap(202, "msg");
        assertEquals(2, map.size());
        assertEquals(202, map.get("code"));
        assertEquals("msg", map.get("data"));
        assertTrue(Rturns.getMap(200, null).containsKey("data"));
    }
}
