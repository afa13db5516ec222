// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.home.sdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.sdk.api.IRequestCallback;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Cloud API calls, answered from the history of dp reports (DeviceSide.reportDps and the devices'
 * echoes of publishDps) of a device the logged-in account sees. Times are local. Results are
 * fastjson JSONObjects (Maps whose toString() is their JSON); numbers in them are strings, in the
 * dp's unit (the reported integer divided by 10^scale, the scale of the dp in the device's schema).
 */
public class RequestManager {

    /**
     * The version argument is ignored in this stub, unlike the Tuya SDK, which sends it with the
     * API name to the Tuya cloud; here nothing goes over the network, and any API name outside the
     * five handled in answer ends in onFailure with "API_ERROR".
     */
    public void requestWithApiName(String apiName, String version, Map<String, Object> params, IRequestCallback callback) {
        final Object result;
        try {
            result = answer(apiName, params);
        } catch (RuntimeException e) {
            Cloud.post(() -> callback.onFailure("API_ERROR", apiName + ": " + e.getMessage()));
            return;
        }
        Cloud.post(() -> callback.onSuccess(result));
    }

    private static Object answer(String apiName, Map<String, Object> params) {
        String devId = params == null ? null : (String) params.get("devId");
        if (devId == null || Cloud.dev(devId, false, null) == null) {
            throw new IllegalArgumentException("no device " + devId + " for this account");
        }
        String dpId = String.valueOf(params.get("dpId"));
        switch (apiName) {
            case "m.smart.dp.his.stat.get.all":
                return statAll(devId, dpId);
            case "m.smart.dp.his.stat.get.month":
                return statMonth(devId, dpId, (String) params.get("month"));
            case "tuya.m.dp.path.15minute.list":
                return path15(devId, dpId, (String) params.get("startMinute"), (String) params.get("endMinute"));
            case "tuya.m.dp.rang.stat.day.list":
                if (!"avg".equals(params.get("type"))) {
                    throw new IllegalArgumentException("type " + params.get("type") + " not kept");
                }
                return dayAvg(devId, dpId, (String) params.get("startDay"), (String) params.get("endDay"));
            case "tuya.m.smart.operate.all.log":
                return log(devId, params);
            default:
                throw new IllegalArgumentException("unknown API");
        }
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    private static String text(BigDecimal n) {
        return n.stripTrailingZeros().toPlainString();
    }

    /** The dp's scale in the device's schema (its property's "scale"; 0 when none is given). */
    private static int scale(String devId, String dpId) {
        JSONArray schema = JSONArray.parseArray(Cloud.devs.get(devId).bean.schema);
        for (int i = 0; schema != null && i < schema.size(); i++) {
            JSONObject dp = schema.getJSONObject(i);
            if (dpId.equals(dp.getString("id")) && dp.getJSONObject("property") != null) {
                return dp.getJSONObject("property").getIntValue("scale");
            }
        }
        return 0;
    }

    /** The device's numeric reports of the dp, oldest first, as [time, value in the dp's unit] pairs. */
    private static List<Object[]> numbers(String devId, String dpId) {
        List<Object[]> list = new ArrayList<>();
        int scale = scale(devId, dpId);
        for (Cloud.Report r : Cloud.reports) {
            if (r.devId.equals(devId) && r.dpId.equals(dpId)) {
                try {
                    list.add(new Object[]{r.time, new BigDecimal(String.valueOf(r.value)).movePointLeft(scale)});
                } catch (NumberFormatException ignored) {
                    // not a number: no part of a statistic
                }
            }
        }
        Collections.sort(list, (a, b) -> Long.compare((Long) a[0], (Long) b[0]));
        return list;
    }

    /** Sums of the dp's reports: {"sum", "thisDay", "years": {"yyyy": {"MM": sum}}}. */
    private static JSONObject statAll(String devId, String dpId) {
        BigDecimal sum = BigDecimal.ZERO;
        BigDecimal today = BigDecimal.ZERO;
        String day = format("yyyyMMdd", System.currentTimeMillis());
        TreeMap<String, TreeMap<String, BigDecimal>> years = new TreeMap<>();
        for (Object[] n : numbers(devId, dpId)) {
            long time = (Long) n[0];
            BigDecimal v = (BigDecimal) n[1];
            sum = sum.add(v);
            if (format("yyyyMMdd", time).equals(day)) {
                today = today.add(v);
            }
            years.computeIfAbsent(format("yyyy", time), k -> new TreeMap<>()).merge(format("MM", time), v, BigDecimal::add);
        }
        JSONObject yearsJson = new JSONObject(true);
        for (Map.Entry<String, TreeMap<String, BigDecimal>> y : years.entrySet()) {
            JSONObject months = new JSONObject(true);
            for (Map.Entry<String, BigDecimal> m : y.getValue().entrySet()) {
                months.put(m.getKey(), text(m.getValue()));
            }
            yearsJson.put(y.getKey(), months);
        }
        JSONObject o = new JSONObject(true);
        o.put("sum", text(sum));
        o.put("thisDay", text(today));
        o.put("years", yearsJson);
        return o;
    }

    /** Daily sums of the dp in month yyyyMM: {"days": [yyyyMMdd...], "values": [...], "total"}. */
    private static JSONObject statMonth(String devId, String dpId, String month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(4, 6)) - 1, 1);
        int daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        BigDecimal[] sums = new BigDecimal[daysInMonth];
        BigDecimal total = BigDecimal.ZERO;
        for (Object[] n : numbers(devId, dpId)) {
            long time = (Long) n[0];
            if (format("yyyyMM", time).equals(month)) {
                int i = Integer.parseInt(format("d", time)) - 1;
                sums[i] = sums[i] == null ? (BigDecimal) n[1] : sums[i].add((BigDecimal) n[1]);
                total = total.add((BigDecimal) n[1]);
            }
        }
        JSONArray days = new JSONArray();
        JSONArray values = new JSONArray();
        for (int i = 0; i < daysInMonth; i++) {
            days.add(month + String.format(Locale.US, "%02d", i + 1));
            values.add(text(sums[i] == null ? BigDecimal.ZERO : sums[i]));
        }
        JSONObject o = new JSONObject(true);
        o.put("days", days);
        o.put("values", values);
        o.put("total", text(total));
        return o;
    }

    /** The dp's last value in each 15-minute slot that has reports: {"yyyyMMddHHmm": value}. */
    private static JSONObject path15(String devId, String dpId, String start, String end) {
        JSONObject o = new JSONObject(true);
        for (Object[] n : numbers(devId, dpId)) {
            String minute = format("yyyyMMddHHmm", (Long) n[0]);
            String slot = minute.substring(0, 10) + String.format(Locale.US, "%02d", Integer.parseInt(minute.substring(10)) / 15 * 15);
            if ((start == null || slot.compareTo(start) >= 0) && (end == null || slot.compareTo(end) <= 0)) {
                o.put(slot, text((BigDecimal) n[1]));
            }
        }
        return o;
    }

    /** The dp's daily average on the days in [startDay, endDay] that have reports: {"result": {"yyyyMMdd": avg}}. */
    private static JSONObject dayAvg(String devId, String dpId, String startDay, String endDay) {
        TreeMap<String, BigDecimal[]> days = new TreeMap<>();
        for (Object[] n : numbers(devId, dpId)) {
            String day = format("yyyyMMdd", (Long) n[0]);
            if (day.compareTo(startDay) >= 0 && day.compareTo(endDay) <= 0) {
                BigDecimal[] s = days.computeIfAbsent(day, k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                s[0] = s[0].add((BigDecimal) n[1]);
                s[1] = s[1].add(BigDecimal.ONE);
            }
        }
        JSONObject result = new JSONObject(true);
        for (Map.Entry<String, BigDecimal[]> e : days.entrySet()) {
            result.put(e.getKey(), text(e.getValue()[0].divide(e.getValue()[1], 2, RoundingMode.HALF_UP)));
        }
        JSONObject o = new JSONObject(true);
        o.put("result", result);
        return o;
    }

    /**
     * The device's dp reports, newest first: {"dps": [{"dpId", "value", "timeStamp" (ms),
     * "timeStr"}], "total", "hasNext"}. Optional params: dpIds (comma list), startTime and
     * endTime (ms), offset, limit.
     */
    private static JSONObject log(String devId, Map<String, Object> params) {
        String dpIds = params.get("dpIds") == null ? null : "," + params.get("dpIds") + ",";
        long start = params.get("startTime") == null ? Long.MIN_VALUE : Long.parseLong(String.valueOf(params.get("startTime")));
        long end = params.get("endTime") == null ? Long.MAX_VALUE : Long.parseLong(String.valueOf(params.get("endTime")));
        int offset = params.get("offset") == null ? 0 : Integer.parseInt(String.valueOf(params.get("offset")));
        int limit = params.get("limit") == null ? Integer.MAX_VALUE : Integer.parseInt(String.valueOf(params.get("limit")));
        List<Cloud.Report> matched = new ArrayList<>();
        for (Cloud.Report r : Cloud.reports) {
            if (r.devId.equals(devId) && r.time >= start && r.time <= end
                    && (dpIds == null || dpIds.contains("," + r.dpId + ","))) {
                matched.add(r);
            }
        }
        Collections.sort(matched, (a, b) -> Long.compare(b.time, a.time));
        JSONArray dps = new JSONArray();
        for (int i = offset; i < matched.size() && i - offset < limit; i++) {
            Cloud.Report r = matched.get(i);
            JSONObject e = new JSONObject(true);
            e.put("dpId", r.dpId);
            e.put("value", r.value);
            e.put("timeStamp", r.time);
            e.put("timeStr", format("yyyy-MM-dd HH:mm:ss", r.time));
            dps.add(e);
        }
        JSONObject o = new JSONObject(true);
        o.put("dps", dps);
        o.put("total", matched.size());
        o.put("hasNext", offset + dps.size() < matched.size());
        return o;
    }
}
