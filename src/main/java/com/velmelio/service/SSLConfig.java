package com.velmelio.service;

import javax.net.ssl.SSLContext;

public class SSLConfig {

    // Define TLSv1.2 como contexto SSL padrão da JVM
    public static void configure() throws Exception {
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(null, null, null);
        SSLContext.setDefault(context);
    }
}
