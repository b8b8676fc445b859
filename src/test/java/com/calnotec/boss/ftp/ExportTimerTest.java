/*
 * Checks that ExportTimer.getPlanTime returns exactly two hour-minute-second entries, 8:30:00 then
 * 23:05:09, with shorter entries dropped.
 */
package com.calnotec.boss.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class ExportTimerTest {

	/**
	 * 计划时间按 时-分-秒 读取，不足三段的跳过
	 */
	@Test
	public void planTimesAreReadAndShortEntriesSkipped() {
		List<Integer[]> times = ExportTimer.getPlanTime();
		assertEquals(2, times.size());
		assertArrayEquals(new Integer[] { 8, 30, 0 }, times.get(0));
		assertArrayEquals(new Integer[] { 23, 5, 9 }, times.get(1));
	}
}
