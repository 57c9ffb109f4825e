/*
 * Holds the key strings used in Quartz job data maps and builds the absolute paths of the
 * service's .velmelio files, all resolved against the process working directory. pathTimes and
 * pathCrypto both read props.velmelio from disk on every call and parse it as JSON. On any error
 * they return DTOs with their default values. The fields are public static and not final, so any
 * code can reassign them.
 */
package com.velmelio.service;

import com.velmelio.service.dtos.ICicleDTO;
import com.velmelio.service.dtos.ICryptoDTO;
import com.velmelio.service.services.Log;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Scanner;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Constant {
    /**
     * These strings are the data-map keys that RunJob reads, so whatever fills the map must use
     * the same values.
     */
    public static String HCM = "HCM";
    public static String ERP = "ERP";
    public static String INSTALL_DIR = "INSTALL_DIR";
    public static String SECRET_FILE_PATH = "SECRET_FILE_PATH";
    public static String KEYS_FILE_PATH = "KEYS_FILE_PATH";
    public static String WEBSERVICE = "WEBSERVICE";
    public static String CUSTOMER = "CUSTOMER";
    public static String SEPARATOR = File.separator;

    /**
     * Paths.get("") made absolute is the directory the process was started from, not the jar's
     * location, so every path below depends on the service's start directory.
     */
    public static String getCurrentPath() {
        Path currentRelativePath = Paths.get("");
        return currentRelativePath.toAbsolutePath().toString();
    }

    public static String pathKeys() {
        Path path = Paths.get(getCurrentPath()).resolve("config.velmelio");
        return path.toString();
    }

    public static String pathSecret() {
        Path path = Paths.get(getCurrentPath()).resolve("secret.velmelio");
        return path.toString();
    }

    public static String pathDatabaseHcmFilename() {
        Path path = Paths.get(getCurrentPath()).resolve("hcmFilename.velmelio");
        return path.toString();
    }

    public static String pathDatabaseHcmJdbc() {
        Path path = Paths.get(getCurrentPath()).resolve("hcmJdbc.velmelio");
        return path.toString();
    }

    public static String pathDatabaseErpFilename() {
        Path path = Paths.get(getCurrentPath()).resolve("erpFilename.velmelio");
        return path.toString();
    }

    public static String pathDatabaseErpJdbc() {
        Path path = Paths.get(getCurrentPath()).resolve("erpJdbc.velmelio");
        return path.toString();
    }

    public static String pathDebug() {
        Path path = Paths.get(getCurrentPath()).resolve("debug.velmelio");
        return path.toString();
    }

    public static String pathLog() {
        Path path = Paths.get(getCurrentPath()).resolve("logService.velmelio");
        return path.toString();
    }

    /**
     * Despite its name, this method returns the custom-cycle settings read from props.velmelio,
     * not a path.
     */
    public static ICicleDTO pathTimes() {
        Path path = Paths.get(getCurrentPath()).resolve("props.velmelio");
        Log.message("info", "DEBUG: props: " + path.toString());

        boolean useCustomCicle = false;
        int startIn = 0;
        int interval = 0;
        
        try {

            File fileCiclo = new File(path.toString());
            Scanner readCiclo = new Scanner(fileCiclo);

            String data = "";
            while (readCiclo.hasNextLine()) {
                String readData = readCiclo.nextLine();
                // Lines are joined without a separator, which leaves JSON structure intact because
                // newlines are only whitespace there.
                data += readData;
            }
            readCiclo.close();

            Log.message("info", "DEBUG: props: " + data);
            // Content that doesn't parse to a JSON object makes the cast or the next call throw,
            // and the catch then leaves the defaults in place.
            JSONObject cicloConfig = (JSONObject) JSONValue.parse(data);
            Log.message("info", "DEBUG: props: " + cicloConfig.toJSONString());

            // json-simple parses integers as Long. A missing key gives null and a decimal such as
            // 1.5 gives Double, so both throw and are caught. If start_in succeeds and interval
            // then fails, startIn keeps its value while useCustomCicle stays false.
            startIn = ((Long) cicloConfig.get("start_in")).intValue();
            interval = ((Long) cicloConfig.get("interval")).intValue();

            // For example, {"start_in":0,"interval":15} enables the custom cycle. With interval 0
            // the values are still returned, but useCustomCicle is false.
            if (startIn >= 0 && interval >= 1) {
                useCustomCicle = true;
            }

        } catch (Exception e) {
            System.out.println("An error occurred.");
            // A missing or malformed props file is reported only at info level and is not treated
            // as a failure.
            Log.message("info", "DEBUG: props: error " + e.getMessage() + " PODE IGNORAR! ");
        }

        ICicleDTO result = new ICicleDTO();
        result.useCustomCicle = useCustomCicle;
        result.interval = interval;
        result.startIn = startIn;

        return result;
    }

    /**
     * Reads the same props.velmelio file as pathTimes, but only its crypto_command key.
     */
    public static ICryptoDTO pathCrypto() {
        Path path = Paths.get(getCurrentPath()).resolve("props.velmelio");
        Log.message("info", "DEBUG: props: " + path.toString());

        boolean useCryptoCommadBuilder = false;

        try {

            File fileCrypto = new File(path.toString());
            Scanner readCrypto = new Scanner(fileCrypto);

            String data = "";
            while (readCrypto.hasNextLine()) {
                String readData = readCrypto.nextLine();
                data += readData;
            }

            readCrypto.close();

            Log.message("info", "DEBUG: crypto_props: " + data);
            JSONObject cryptoConfig = (JSONObject) JSONValue.parse(data);
            Log.message("info", "DEBUG: crypto_props: " + cryptoConfig.toJSONString());

            // Only a JSON boolean works here. A missing key fails on unboxing null and a string
            // such as "true" fails the cast, and both leave the value false.
            useCryptoCommadBuilder = (Boolean) cryptoConfig.get("crypto_command");

        } catch (Exception e) {
            System.out.println("An error occurred.");
            Log.message("info", "DEBUG: crypto_props: error " + e.getMessage() + " PODE IGNORAR! ");
        }

        ICryptoDTO result = new ICryptoDTO();
        result.useCryptoCommadBuilder = useCryptoCommadBuilder;

        return result;
    }

}
