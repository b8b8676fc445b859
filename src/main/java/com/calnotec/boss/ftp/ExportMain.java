/*
 * Entry point that starts the daily export scheduler through ExportTimer.
 */
package com.calnotec.boss.ftp;

/**
 * 数据定时导出类
 * 每天按指定时间导出数据
 *
 */
public class ExportMain {

	public static void main(String[] args) {
		new ExportTimer();
	}

}
