/*
 * Parses arguments of the form key=value, with several pairs joined by '#', into one static map
 * and returns a single key from it. Both methods reparse every argument into that same map, so
 * entries from earlier calls remain.
 */
package com.velmelio.service;

import java.util.HashMap;
import java.util.Map;

public class Parameter {
    private static Map<String, String> params = new HashMap<String, String>();

    public static String getCfgName(String[] args) {
        for (String arg : args) {
            String[] list = arg.split("#");

            for (String item : list) {
                String[] param = item.split("=");
                // Items without exactly one '=' are dropped. For example, "a=b=c" splits into
                // three parts and "flag" into one.
                if (param.length == 2) {
                    params.put(param[0], param[1]);
                }
            }
        }
        return params.get("cfgName");
    }

    public static String getCli(String[] args) {
        for (String arg : args) {
            String[] list = arg.split("#");

            for (String item : list) {
                String[] param = item.split("=");
                if (param.length == 2) {
                    params.put(param[0], param[1]);
                }
            }
        }
        return params.get("cli");
    }
}
