/*
 * Schedules the daily exports. Constructing ExportTimer resets the run record through WriteRecord,
 * reads the planned times of day from a classpath properties file, and schedules one ExportTask
 * per time on a single Timer, each repeating every 24 hours. Each run queries the four data sets
 * through ActionService and hands them, keyed by the ActionService constants, to
 * ExcelUtil.exportData.
 */
package com.calnotec.boss.ftp;

import com.calnotec.boss.ftp.util.ExcelUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class ExportTimer {
  private static Logger logger = Logger.getLogger(ExportTimer.class);
  
  public ExportTimer(){
	 doTask();
  }
  /**
   * 任务
   */
  public static void doTask() {
	  
	  // Blanks the record file's count and date before any run is scheduled.
	  WriteRecord.createFile();
	  List<Integer[]> list=getPlanTime();
	  if(list==null||list.size()==0)
		  return;
	  // A single Timer thread runs all tasks one after another. It is not a daemon thread, so it
	  // keeps the JVM running after main returns.
	  Timer timer = new Timer();
	  Calendar c=null;
  
	for (int i = 0; i < list.size(); i++) {
	    c=Calendar.getInstance();
	    Integer[] time=list.get(i);
	    c.set(Calendar.HOUR_OF_DAY, time[0]);
	    c.set(Calendar.MINUTE, time[1]);
	    c.set(Calendar.SECOND, time[2]);
	    Date date = c.getTime();
	    /*
	     * 判断是否是过去的时间，如果是的话则推迟到明天的同一时间
	     */
	    if (date.before(new Date())) {
	      date = ExportTimer.addDay(date, 1);
	    }
	    logger.info("数据导出计划任务"+(i+1)+"初始化完成");
	    // 86400000 ms is 24 hours. schedule with a period is fixed-delay, so a run that starts
	    // late pushes the later runs back too.
	    timer.schedule(new ExportTask(), date, 86400000L);
	}
  }
  
  public static List<Integer[]> getPlanTime(){
	  InputStream input=ExportTimer.class.getProtectionDomain().getClassLoader().getResourceAsStream("sofreight_plan_time.properties");
	  Properties pros=new Properties();
	  String timeStr=null;
	try {
		pros.load(input);
	} catch (IOException e) {
		e.printStackTrace();
	}
	timeStr=pros.getProperty("plantime");
	
	// The format is comma-separated H-M-S triples. For example "8-30-0,20-0-0" gives {8,30,0} and
	// {20,0,0}; entries with fewer than three parts are skipped and extra parts are ignored.
	String[] timeStrs=timeStr.split(",");
	List<Integer[]> list=new ArrayList<Integer[]>();
	for (String time : timeStrs) {
		String[] times=time.split("-");
		if(times.length>=3){
			Integer[] data=new Integer[3];
			data[0]=Integer.parseInt(times[0]);
			data[1]=Integer.parseInt(times[1]);
			data[2]=Integer.parseInt(times[2]);
			list.add(data);
		}
	}
	return list;
  }
  
/**
 * 导出任务类
 * 每天执行一次
 *
 */
  static class ExportTask extends TimerTask {
		@Override
		public void run() {
			ActionService s=new ActionService();
			List<Object[]> list=null;
			List<Object[]> listHuoDaiLCL=null;
			List<Object[]> list100=null;
			List<Object[]> list100Port=null;
			// If any of the four queries throws, this run is abandoned and nothing is exported.
			try {
				list = s.queryData();
				listHuoDaiLCL=s.queryDataHuoDaiLCL();
				list100=s.queryDataFor100Booking();
				list100Port=s.queryDataFor100BookingPort();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			Map<String,List<Object[]>> map=new HashMap<String, List<Object[]>>();
			map.put(ActionService.HUODAI, list);
			map.put(ActionService.HUODAI_LCL, listHuoDaiLCL);
			map.put(ActionService.BOOKING100, list100);
			map.put(ActionService.BOOKING100PORT, list100Port);
			ExcelUtil.exportData(map);
		}
  }
  
  /**
   * Adds num calendar days and keeps the time of day; for example, the 31st at 08:30 plus 1 gives
   * the 1st of the next month at 08:30.
   */
  public static Date addDay(Date date, int num) {
	    Calendar c = Calendar.getInstance();
	    c.setTime(date);
	    c.add(Calendar.DAY_OF_MONTH, num);
	    return c.getTime();
 }
  
 
}
