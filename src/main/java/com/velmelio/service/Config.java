/*
 * Reads the scheduling interval in minutes from scheduler.velmelio in the working directory.
 * getInterval gets the text through getData, splits it into key/value pairs with getProperties and
 * parses intervalInMinutes. When the file can't be read, getData creates it with a 30-minute
 * default. Any failure along the way yields 30.
 */
package com.velmelio.service;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Config {
    /**
     * The default file content and the fallback text, in the same key=value; format that
     * getProperties parses.
     */
    public static final String INTERVAL_IN_MINUTES_30 = "intervalInMinutes=30;";

    public static int getInterval() {
        try {
            String data = getData();
            Map<String, Object> properties = getProperties(data);

            String interval = (String) properties.get("intervalInMinutes");

            if (interval == null) {
                return 30;
            } else {
                // A non-numeric value such as "intervalInMinutes=abc" throws
                // NumberFormatException, which the catch below turns into 30.
                return Integer.parseInt(interval);
            }
        } catch (Exception ex) {
            return 30;
        }
    }

    private static String getData() {
        try {
            String path = Constant.getCurrentPath();
            String filePath = String.format("%s%s%s", path, Constant.SEPARATOR, "scheduler.velmelio");
            return new String(Files.readAllBytes(Paths.get(filePath)));
        } catch (Exception ex) {
            ex.printStackTrace();
            // A read failure, such as a missing file on first run, writes the default file and
            // returns its text, so parsing still finds intervalInMinutes=30.
            return writeDefaultIntervalConfig();
        }
    }

    private static String writeDefaultIntervalConfig() {
        try {
            String path = Constant.getCurrentPath();
            String filePath = String.format("%s%s%s", path, Constant.SEPARATOR, "scheduler.velmelio");

            BufferedWriter writer = new BufferedWriter(new FileWriter(filePath));
            writer.write(INTERVAL_IN_MINUTES_30);
            writer.close();

            return INTERVAL_IN_MINUTES_30;
        } catch (Exception e) {
            e.printStackTrace();
            return INTERVAL_IN_MINUTES_30;
        }
    }

    private static Map<String, Object> getProperties(String data)
    {
        Map<String, Object> params = new HashMap<>();
        // The key is everything up to '=' and the value runs up to ';', with an optional leading
        // "; ". For example, "intervalInMinutes=45;debug=1" yields intervalInMinutes→45 and then
        // debug→1.
        Matcher matcher = Pattern.compile("(?:; ?)?([^=]+)\\=([^;]+)").matcher(data);

        while (matcher.find())
        {
            // If a key repeats, the later value overwrites the earlier one.
            params.put(matcher.group(1), matcher.group(2));
        }

        return params;
    }
}
