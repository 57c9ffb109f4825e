/*
 * Service entry point: it logs the received arguments, configures SSL, reads cfgName and cli from
 * the arguments, runs the installer and then hands both values to CreateScheduler.create. A blank
 * cfgName or cli is logged and thrown. Any exception is logged, printed and rethrown as a
 * RuntimeException that carries only its message. stop ends the JVM.
 */
package com.velmelio.service;

import com.velmelio.service.services.CreateScheduler;
import com.velmelio.service.services.Installer;
import com.velmelio.service.services.Log;

import org.apache.commons.lang3.StringUtils;

public class App {

    public static void main(String[] args) {
        try {
            String argsString = "";
            for (int i = 0; i < args.length; i++) {
                // Each argument is prefixed with a space, so ["cfgName=a", "cli=b"] becomes "
                // cfgName=a cli=b" and is appended straight after the colon in the log.
                argsString = argsString + " " + args[i];
            }
            Log.message("info", "Iniciando com os parâmetros:"+argsString);

            SSLConfig.configure();            
            String cfgName = Parameter.getCfgName(args);
            String cli = Parameter.getCli(args);
            // The installer runs before the two parameters are validated, so it also runs when
            // either one is missing.
            Installer.installer();

            if(StringUtils.isBlank(cfgName)) {
                Log.message("error", "App -> Parâmetro 'cfgName' é obrigatório");
                throw new RuntimeException("Parâmetro 'cfgName' é obrigatório");
            }

            if(StringUtils.isBlank(cli)) {
                Log.message("error", "App -> Parâmetro 'cli' é obrigatório");
                throw new RuntimeException("Parâmetro 'cli' é obrigatório");
            }

            CreateScheduler.create(cfgName, cli);

        }catch(Exception err){
            Log.message("error", "App -> " + err.getMessage());
            err.printStackTrace();
            // The original exception is not attached as the cause, so the stack trace printed
            // above is the only record of where it came from.
            throw new RuntimeException(err.getMessage());
        }
    }

    /**
     * args is ignored, and the process always exits with status 0.
     */
    public static void stop(String[] args) {
        // Codigo que é executado na parada do serviço
        System.exit(0);
    }

}
