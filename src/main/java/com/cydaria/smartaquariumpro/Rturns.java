package com.cydaria.smartaquariumpro;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer shape of every method on the Flutter channel: {"code": code, "data": data}.
 */
public class Rturns {

    public static Map<String, Object> getMap(int code, Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("data", data);
        return map;
    }
}
