/*
 * Quartz job that launches an external integrator executable each time it fires. execute takes the
 * database configs, file paths, webservice URL and customer code from the job's data map and
 * passes them to executeFile. When Installer.check reports an installation, executeFile builds a
 * string of " --name=value" options, optionally encodes it according to props.velmelio, logs it
 * with passwords masked, starts the process and waits for its exit code. Without an installation
 * it runs the installer and starts nothing. Errors are logged and not rethrown, so Quartz never
 * sees a failed run.
 */
package com.velmelio.service.jobs;

import com.velmelio.service.Constant;
import com.velmelio.service.EncodeParams;
import com.velmelio.service.dtos.ICryptoDTO;
import com.velmelio.service.model.DatabaseConfig;
import com.velmelio.service.services.Installer;
import com.velmelio.service.services.Log;
import com.velmelio.service.services.WindowsRegistry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;

public class RunJob implements Job {

    /**
     * Execução do JOB
     * 
     * @param context JobExecutionContext
     * */
    @Override
    public void execute(JobExecutionContext context) {
        try {
            JobDataMap dataMap = context.getJobDetail().getJobDataMap();

            // Missing entries come back as null. Null database configs simply omit their options
            // below, and an entry of another type throws ClassCastException, which the catch logs.
            DatabaseConfig erpConfig = (DatabaseConfig) dataMap.get(Constant.ERP);
            DatabaseConfig hcmConfig = (DatabaseConfig) dataMap.get(Constant.HCM);
            String secretFilePath = (String) dataMap.get(Constant.SECRET_FILE_PATH);
            String keysFilePath = (String) dataMap.get(Constant.KEYS_FILE_PATH);
            String webservice = (String) dataMap.get(Constant.WEBSERVICE);
            String cli = (String) dataMap.get(Constant.CUSTOMER);

            executeFile(cli, secretFilePath, keysFilePath, webservice, erpConfig, hcmConfig);
        } catch (Exception err) {
            Log.message("error", "RunJob -> execute -> " + err.getMessage());
            err.printStackTrace();
        }
    }

    /**
     * Execução do integrador
     * 
     * @param pcli Cli do cliente
     * @param psecretFilePath Caminho do arquivo secret.velmelio
     * @param pkeysFilePath Caminho do arquivo config.velmelio
     * @param pwebservice Url do WebService
     * @param perpConfig Configurações do ERP
     * @param phcmConfig Configurações do HCM
     * */
    private void executeFile(String pcli, String psecretFilePath, String pkeysFilePath,
            String pwebservice, DatabaseConfig perpConfig, DatabaseConfig phcmConfig) throws IOException {
        try {
            //Checa se instalação existe
            if (Installer.check()) {
                Log.message("info", "Preparando...");
                //Seleção do caminho de execução
                String installFilePath = WindowsRegistry.getValue("HKEY_CURRENT_USER\\SOFTWARE\\Velmelio", "Path");
                String systemEnvIntegratorPath = System.getenv("VELMELIO_INTEGRATOR_PATH");
                if (systemEnvIntegratorPath != null) {
                    installFilePath = systemEnvIntegratorPath;
                }
                //Montagem dos comandos 
                StringBuilder commandBuilder = new StringBuilder();
                // Every option has the shape " --name=value", which the split before launch
                // depends on. Null values are appended as the text "null".
                commandBuilder.append(" --cli=" + pcli);
                commandBuilder.append(" --secret=" + psecretFilePath);
                commandBuilder.append(" --keys=" + pkeysFilePath);
                commandBuilder.append(" --webservice=" + pwebservice);

                // ERP options are added only when an ERP config is present; the HCM block below
                // follows the same rule.
                if (perpConfig != null) {
                    commandBuilder.append(" --erp_product=" + perpConfig.getProduct());
                    commandBuilder.append(" --erp_client=" + perpConfig.getClient());
                    commandBuilder.append(" --erp_jdbc=" + perpConfig.getJdbc());
                    commandBuilder.append(" --erp_username=" + perpConfig.getUsername());
                    commandBuilder.append(" --erp_password=" + perpConfig.getPassword());
                    commandBuilder.append(" --erp_database=" + perpConfig.getDatabase());
                    commandBuilder.append(" --erp_databasename=" + perpConfig.getDatabasename());
                    commandBuilder.append(" --erp_host=" + perpConfig.getHost());
                }

                if (phcmConfig != null) {
                    commandBuilder.append(" --hcm_product=" + phcmConfig.getProduct());
                    commandBuilder.append(" --hcm_client=" + phcmConfig.getClient());
                    commandBuilder.append(" --hcm_jdbc=" + phcmConfig.getJdbc());
                    commandBuilder.append(" --hcm_username=" + phcmConfig.getUsername());
                    commandBuilder.append(" --hcm_password=" + phcmConfig.getPassword());
                    commandBuilder.append(" --hcm_database=" + phcmConfig.getDatabase());
                    commandBuilder.append(" --hcm_databasename=" + phcmConfig.getDatabasename());
                    commandBuilder.append(" --hcm_host=" + phcmConfig.getHost());
                }

                ICryptoDTO cryptoCommandBuilder = Constant.pathCrypto();
                String finalCommandBuilder = "";
                if (cryptoCommandBuilder.useCryptoCommadBuilder) {
                    // With crypto_command true, the whole option string is replaced by its
                    // EncodeParams.encode form.
                    finalCommandBuilder = EncodeParams.encode(commandBuilder.toString());
                } else {
                    finalCommandBuilder = commandBuilder.toString();
                }

                // This string is built only for logging; the process is started from the argument
                // list below.
                String finalCommandWithPath = installFilePath + " --crypto "+ cryptoCommandBuilder.useCryptoCommadBuilder + " --args " +  finalCommandBuilder;
                Log.message("info", "Executando: "+maskPasswords(finalCommandWithPath));
                if(cryptoCommandBuilder.useCryptoCommadBuilder) {
                    // When the options are encoded, the plain options are logged as well, with
                    // passwords masked, so the log still shows readable values.
                    Log.message("info", "Comandos: "+maskPasswords(commandBuilder.toString()));
                }

                // Um argumento por opção, para que espaços no caminho ou nos valores não os dividam
                List<String> command = new ArrayList<>(List.of(installFilePath, "--crypto", String.valueOf(cryptoCommandBuilder.useCryptoCommadBuilder), "--args"));
                command.addAll(Arrays.asList(finalCommandBuilder.trim().split(" (?=--\\w+=)")));
                // A saída do integrador é descartada, para que um pipe cheio não o bloqueie
                Process proc = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                // This call blocks the Quartz worker thread until the integrator exits; there is
                // no timeout.
                int exitVal = proc.waitFor();
                // The exit code is only logged; a non-zero value is not treated as an error.
                Log.message("info", "Resposta: " + exitVal);
            } else {
                //Instala o integrador caso ainda não tenta instalado
                Installer.installer();
            }
        } catch (IOException err) {
            Log.message("error", "RunJob -> executeFile -> " + err.getMessage());
            err.printStackTrace();
        } catch (InterruptedException err) {
            Log.message("error", "RunJob -> executeFile -> " + err.getMessage());
            err.printStackTrace();
        }
    }

    // Oculta as senhas dos bancos antes de gravar o comando no log
    private static String maskPasswords(String command) {
        // Everything from "--erp_password=" or "--hcm_password=" up to the next whitespace becomes
        // ****. For example, "--erp_password=abc --erp_host=h" becomes "--erp_password=****
        // --erp_host=h".
        return command.replaceAll("(--(?:erp|hcm)_password=)\\S*", "$1****");
    }
}
