package com.velmelio.service.services;

import com.velmelio.service.Constant;
import com.velmelio.service.dtos.ICicleDTO;
import com.velmelio.service.jobs.RunJob;
import com.velmelio.service.model.DatabaseConfig;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Set;

import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

public class CreateScheduler {

  public static void create(String file, String cli) throws IOException, InterruptedException {
    try {
      String cfgData = Cfg.readCfg(file);
      Set<DatabaseConfig> databaseConfig = Cfg.getDatabaseConfig(cfgData);
      if (databaseConfig.isEmpty()) {
        throw new RuntimeException("Não foi encontrado nenhuma configuração de base de dados.");
      }
      String webService = Cfg.getHostWebService(cfgData);
      String secretFilePath = Constant.pathSecret();
      String keysFilePath   = Constant.pathKeys();

      JobDataMap jobDataMap = new JobDataMap();
      jobDataMap.put(Constant.CUSTOMER, cli);
      jobDataMap.put(Constant.SECRET_FILE_PATH, secretFilePath);
      jobDataMap.put(Constant.KEYS_FILE_PATH, keysFilePath);
      jobDataMap.put(Constant.WEBSERVICE, webService);

      for (DatabaseConfig database : databaseConfig) {
        jobDataMap.put(database.getProduct(), database);
      }

      Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
      scheduler.start();

      // *** Setar aqui se custom agendamento
      int minutesBeforeStart = Math.max((new Random()).nextInt(10), 1);
      int minutesInterval = 5;
      ICicleDTO cicleMinutes = Constant.pathTimes();
      if (cicleMinutes.useCustomCicle) {
        minutesBeforeStart = cicleMinutes.startIn;
        minutesInterval = cicleMinutes.interval;
      }

      // *** Define o momento em que o Scheduler inicia
      Calendar now = Calendar.getInstance();
      now.add(Calendar.MINUTE, minutesBeforeStart);
      Date startDate = now.getTime();
      Log.message("info","DEBUG: Agendado para iniciar em " + minutesBeforeStart + " minutos...");

      JobDetail jobDetail = JobBuilder.newJob(RunJob.class).withIdentity("job1", "group1").usingJobData(jobDataMap).build();

      Trigger trigger = TriggerBuilder.newTrigger()
        .withIdentity("trigger1", "group 1")
        .startAt(startDate)
        .withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInMinutes(minutesInterval).repeatForever())
        .build();

      scheduler.scheduleJob(jobDetail, trigger);

    } catch (SchedulerException e) {
      e.printStackTrace();
      System.exit(1);

    } catch (IOException e) {
      e.printStackTrace();
      System.exit(1);
    }
  }

}
