/*
 * Keeps a per-day run counter in record.properties on the classpath, under the keys time (the last
 * recorded date) and count, and builds numbered file names from it. Calling getFileName and then
 * record keeps the names in step. After createFile, the first pair gives date-1.xls and stores
 * count 1 with today's date; the next pair gives date-2.xls and stores 2.
 */
package com.calnotec.boss.ftp;

import com.calnotec.boss.ftp.util.ExcelUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Properties;

public class WriteRecord {
	
	public static String getFileName(){
		// On the same day the next number is the stored count plus one; any other stored date
		// restarts the numbering at 1.
		if(getRecordTime().equals(ExcelUtil.getCurrentDate())){
			return ExcelUtil.getCurrentDate()+"-"+(getRecordCount()+1)+".xls";
		}else{
			return ExcelUtil.getCurrentDate()+"-"+1+".xls";
		}
	}
	
	public static void record(){
		Properties pro=getProperties();
		if(pro.getProperty("time").equals(ExcelUtil.getCurrentDate())){
			// getRecordCount treats a blank count as 1, so this stores 2 in that case.
			pro.setProperty("count", String.valueOf(getRecordCount()+1));
		}else{
			pro.setProperty("count", "1");
		}
		pro.setProperty("time", ExcelUtil.getCurrentDate());
		try {
			// The resource URL path is decoded because URLs escape characters such as spaces,
			// which FileWriter needs unescaped.
			String path = URLDecoder.decode(WriteRecord.class
					.getProtectionDomain().getClassLoader()
					.getResource("record.properties").getFile(), "UTF-8");
			FileWriter writer=new FileWriter(new File(path));
			pro.store(writer, "execute record");
			writer.flush();
			writer.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static Properties getProperties(){
		Properties pro=new Properties();
		try {
			pro.load(WriteRecord.class.getProtectionDomain().getClassLoader().getResourceAsStream("record.properties"));
		} catch (IOException e) {
			// Read failures become unchecked, so every getter in this class can throw
			// RuntimeException.
			throw new RuntimeException("读取记录文件异常 "+e);
		}
		return pro;
	}
	
	public static String getRecordTime(){
		Properties pro=getProperties();
		return pro.getProperty("time");
	}
	
	public static int getRecordCount(){
		Properties pro=getProperties();
		String count=pro.getProperty("count");
		// A missing, empty or "0" count reads as 1.
		if(count==null||count.equals("")||count.equals("0"))
			count="1";
		return Integer.parseInt(count);
	}
	
	/**
	 * 创建（覆盖）record文件，并清空其中的记录
	 */
	public static void createFile(){
		String path = WriteRecord.class
				.getProtectionDomain().getClassLoader()
				.getResource("").getFile();
		try {
			// Points at record.properties in the classpath root and rewrites it with both keys
			// blanked, so getFileName starts again at 1.
			path=URLDecoder.decode(path+File.separator+"record.properties", "UTF-8");
			FileWriter writer=new FileWriter(new File(path));
			Properties pro=getProperties();
			pro.setProperty("count", "");
			pro.setProperty("time", "");
			pro.store(writer, "execute record");
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
