/*
 * Feeds JSON into props.velmelio and reads it back through Constant: pathTimes gives the cycle
 * settings and pathCrypto gives the crypto_command flag. An interval of 0, or a file that cannot
 * be parsed, gives no custom cycle and throws nothing.
 */
package com.velmelio.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velmelio.service.dtos.ICicleDTO;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConstantTest {
    private final Path props = Paths.get(Constant.getCurrentPath()).resolve("props.velmelio");

    @AfterEach
    void cleanUp() throws IOException {
        Files.deleteIfExists(props);
    }

    @Test
    void propsGiveTheCycleAndTheCryptoFlag() throws IOException {
        // Keys may be spread over lines; all three are read.
        Files.writeString(props, "{\"start_in\": 2,\n \"interval\": 7, \"crypto_command\": true}");
        ICicleDTO cicle = Constant.pathTimes();
        assertTrue(cicle.useCustomCicle);
        assertEquals(2, cicle.startIn);
        assertEquals(7, cicle.interval);
        assertTrue(Constant.pathCrypto().useCryptoCommadBuilder);
    }

    @Test
    void noCustomCycleForIntervalZeroOrABrokenFile() throws IOException {
        Files.writeString(props, "{\"start_in\": 2, \"interval\": 0}");
        assertFalse(Constant.pathTimes().useCustomCicle);
        // A missing crypto_command reads as false.
        assertFalse(Constant.pathCrypto().useCryptoCommadBuilder);
        // The object is cut off, so the JSON cannot be parsed.
        Files.writeString(props, "{\"start_in\": 2,");
        assertFalse(Constant.pathTimes().useCustomCicle);
    }
}
