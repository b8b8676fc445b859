/*
 * Checks the per-day run counter behind the export file names. createFile resets it to today's
 * date with -1.xls, and record moves the suffix on. A count stored under another date starts again
 * at 1. Both tests share the record.properties resource, so each one begins with createFile.
 */
package com.calnotec.boss.ftp;

import static org.junit.Assert.assertEquals;

import com.calnotec.boss.ftp.util.ExcelUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.Properties;

import org.junit.Test;

public class WriteRecordTest {

	@Test
	public void recordCountsTheRunsOfTheDay() throws Exception {
		String today = ExcelUtil.getCurrentDate();
		WriteRecord.createFile();
		assertEquals(today + "-1.xls", WriteRecord.getFileName());
		WriteRecord.record();
		assertEquals(today + "-2.xls", WriteRecord.getFileName());
		// After one record the stored count is 1 while the name shows -2, so the suffix is the
		// count plus one.
		assertEquals("1", WriteRecord.getProperties().getProperty("count"));
	}

	@Test
	public void recordOfAnotherDayStartsAgainAtOne() throws Exception {
		WriteRecord.createFile();
		Properties pro = new Properties();
		pro.setProperty("time", "20000101");
		pro.setProperty("count", "5");
		// Overwrites the record.properties file on the classpath in place, setting a date that is
		// not today.
		FileWriter writer = new FileWriter(new File(WriteRecord.class.getClassLoader().getResource("record.properties").toURI()));
		pro.store(writer, null);
		writer.close();
		assertEquals(ExcelUtil.getCurrentDate() + "-1.xls", WriteRecord.getFileName());
		WriteRecord.record();
		assertEquals("1", WriteRecord.getProperties().getProperty("count"));
	}
}
