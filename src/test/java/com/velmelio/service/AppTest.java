/*
 * Runs the service end to end in a fixed order. The first test starts App with a test config and
 * checks the job data it schedules. The next two fire that job by hand and read the lines its runs
 * leave in integrador.log, one line per run. Later tests need the earlier ones, since the job must
 * already be scheduled and the line count grows to three.
 */
package com.velmelio.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velmelio.service.model.DatabaseConfig;
import com.velmelio.service.services.WindowsRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.quartz.JobDataMap;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AppTest {
    private static final Path DIR = Paths.get(Constant.getCurrentPath());
    private static final Path RUNS = DIR.resolve("integrador.log");
    /**
     * App.main schedules its job under this key.
     */
    private static final JobKey JOB = new JobKey("job1", "group1");

    @AfterAll
    static void cleanUp() throws Exception {
        // Stops without waiting for a running job; files go before their folders because a
        // non-empty folder cannot be deleted.
        StdSchedulerFactory.getDefaultScheduler().shutdown(false);
        for (String file : new String[] {"integrador.log", "props.velmelio", "install/Integrador.exe", "install",
                "Program Files/Integrador.exe", "Program Files"}) {
            Files.deleteIfExists(DIR.resolve(file));
        }
        Files.deleteIfExists(Paths.get(System.getenv("REG_FILE")));
    }

    @Test
    @Order(1)
    void startSchedulesTheJobWithTheConfigFile() throws Exception {
        String cfg = Paths.get(AppTest.class.getResource("/velmelio.cfg").toURI()).toString();
        // A config alone must be rejected for lacking cli.
        RuntimeException err = assertThrows(RuntimeException.class, () -> App.main(new String[] {"cfgName=" + cfg}));
        assertEquals("Parâmetro 'cli' é obrigatório", err.getMessage());

        // Config path and cli share one argument, joined by '#'.
        App.main(new String[] {"cfgName=" + cfg + "#cli=123"});

        JobDataMap data = StdSchedulerFactory.getDefaultScheduler().getJobDetail(JOB).getJobDataMap();
        assertEquals("123", data.get(Constant.CUSTOMER));
        assertEquals("https://ws.example.test/api", data.get(Constant.WEBSERVICE));
        assertEquals(Constant.pathSecret(), data.get(Constant.SECRET_FILE_PATH));
        assertEquals(Constant.pathKeys(), data.get(Constant.KEYS_FILE_PATH));
        DatabaseConfig erp = (DatabaseConfig) data.get(Constant.ERP);
        DatabaseConfig hcm = (DatabaseConfig) data.get(Constant.HCM);
        assertEquals("jdbc:sqlserver://localhost:1433;databaseName=erp", erp.getJdbc());
        assertEquals("Erp#2026", erp.getPassword());
        assertEquals("oracledb", hcm.getClient());
        assertEquals("Hcm!pass", hcm.getPassword());
    }

    @Test
    @Order(2)
    void theJobRunsTheIntegratorPlainAndEncoded() throws Exception {
        Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
        scheduler.triggerJob(JOB);
        waitForRuns(1);
        // Setting crypto_command to true makes the second run use the encoded command.
        Files.writeString(DIR.resolve("props.velmelio"), "{\"crypto_command\": true}");
        scheduler.triggerJob(JOB);
        List<String> runs = waitForRuns(2);

        assertTrue(runs.get(0).startsWith("--cli=123 --secret=" + Constant.pathSecret() + " --keys=" + Constant.pathKeys()
                + " --webservice=https://ws.example.test/api --erp_product=ERP --erp_client=mssql"), runs.get(0));
        // Passwords with '#' and '!' must arrive unchanged.
        assertTrue(runs.get(0).contains(" --erp_password=Erp#2026 ") && runs.get(0).contains(" --hcm_password=Hcm!pass "));
        assertEquals(runs.get(0), runs.get(1));
    }

    @Test
    @Order(3)
    void theIntegratorRunsFromAFolderWithASpaceAndMayPrintMuch() throws Exception {
        Path integrator = Files.createDirectories(DIR.resolve("Program Files")).resolve("Integrador.exe");
        // The script writes 200000 bytes to each of stdout and stderr before exec. If the job left
        // either stream unread, the script could block and no third line would appear.
        Files.writeString(integrator, "#!/bin/sh\nhead -c 200000 /dev/zero\nhead -c 200000 /dev/zero >&2\nexec Integrador.exe \"$@\"\n");
        integrator.toFile().setExecutable(true);
        WindowsRegistry.overwriteValue("HKEY_CURRENT_USER\\SOFTWARE\\Velmelio", "Path", integrator.toString());
        // Without props.velmelio the run is plain again, so its line must match the first.
        Files.delete(DIR.resolve("props.velmelio"));
        StdSchedulerFactory.getDefaultScheduler().triggerJob(JOB);

        List<String> runs = waitForRuns(3);
        assertEquals(runs.get(0), runs.get(2));
    }

    private static List<String> waitForRuns(int count) throws Exception {
        // At most 100 polls, 100 ms apart (about 10 s), until the log holds count lines; the
        // assert then demands exactly count, so an extra run fails too.
        for (int i = 0; i < 100 && (!Files.exists(RUNS) || Files.readAllLines(RUNS).size() < count); i++) {
            Thread.sleep(100);
        }
        List<String> runs = Files.readAllLines(RUNS);
        assertEquals(count, runs.size());
        return runs;
    }
}
