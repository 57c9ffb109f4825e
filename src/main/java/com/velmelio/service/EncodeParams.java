package com.velmelio.service;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

public class EncodeParams {

    // Codifica os argumentos do integrador em Base64, para seguirem como um só argumento
    public static String encode(String params) {
        return Base64.encodeBase64String(params.getBytes(StandardCharsets.UTF_8));
    }
}
