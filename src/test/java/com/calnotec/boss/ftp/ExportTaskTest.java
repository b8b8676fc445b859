/*
 * Starts an in-memory FTP server and points the ftp and ftp100 host and port system properties at
 * it. It then seeds four tables, runs the export task and checks the zip uploaded to each folder.
 * All tests share the static server. The missing-folder test deletes /upload/port and restores it
 * afterwards, so the other tests still find the folder whatever order they run in. fill writes one
 * known row per table, and check unzips an upload and compares its first sheet with that row and
 * with the headers built by ActionService.
 */
package com.calnotec.boss.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnotec.boss.ftp.util.DBHelp;
import com.calnotec.boss.ftp.util.ExcelUtil;
import com.calnotec.boss.ftp.util.FTPUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * 导出任务：四个数据源各自导出、压缩并上传到各自的 FTP 目录
 */
public class ExportTaskTest {

	private static FakeFtpServer server;

	@BeforeClass
	public static void startFtpServer() throws Exception {
		server = new FakeFtpServer();
		// Port 0 lets the server pick a free port, so the real port can only be read after start.
		server.setServerControlPort(0);
		server.addUserAccount(new UserAccount("ftp_user", "FTP_PASSWORD", "/ftp"));
		server.addUserAccount(new UserAccount("upload_user", "UPLOAD_PASSWORD", "/upload"));
		UnixFakeFileSystem fs = new UnixFakeFileSystem();
		fs.add(new DirectoryEntry("/ftp"));
		fs.add(new DirectoryEntry("/upload/port"));
		server.setFileSystem(fs);
		server.start();
		// The loop waits up to 100 × 50 ms, about 5 s, because start may return before the server
		// is listening.
		for (int i = 0; i < 100 && !server.isStarted(); i++)
			Thread.sleep(50);
		String port = String.valueOf(server.getServerControlPort());
		System.setProperty("ftp.host", "127.0.0.1");
		System.setProperty("ftp.port", port);
		System.setProperty("ftp100.host", "127.0.0.1");
		System.setProperty("ftp100.port", port);
	}

	@AfterClass
	public static void stopFtpServer() {
		server.stop();
	}

	@Test
	public void eachDataSetReachesItsFolderUnderItsOwnName() throws Exception {
		// Each count must match the table's column count, because fill inserts a value for every
		// column.
		fill("forward_helper", 24);
		fill("booking100_freight_lcl", 16);
		fill("booking100_freight", 18);
		fill("d_port", 14);
		WriteRecord.createFile();
		// The expected base name is today's date plus -1, which is the first run after createFile
		// resets the record.
		String name = ExcelUtil.getCurrentDate() + "-1";

		new ExportTimer.ExportTask().run();
		// The loop polls up to 200 × 100 ms, about 20 s, until the recorded run date becomes
		// today.
		for (int i = 0; i < 200 && !ExcelUtil.getCurrentDate().equals(WriteRecord.getRecordTime()); i++)
			Thread.sleep(100);

		ActionService s = new ActionService();
		List<Object[]> head = new ArrayList<Object[]>();
		s.addHead(head);
		s.addHeadHuoDaiLCL(head);
		s.addHeadFor100Booking(head);
		s.addHeadFor100BookingPort(head);
		// Only the LCL file is expected without a sequence column, so its data row starts at c1
		// rather than 1.
		check("/ftp/" + name + ".zip", head.get(3), true);
		check("/ftp/LCL" + name + ".zip", head.get(2), false);
		check("/upload/" + name + ".zip", head.get(1), true);
		check("/upload/port/" + name + ".zip", head.get(0), true);
	}

	/**
	 * 数据库不可达时任务不抛出异常，定时器线程不会因此终止
	 */
	@Test
	public void anUnreachableDatabaseDoesNotStopTheTimer() {
		// The old value is kept so the finally block can restore it; null means the property was
		// unset and is cleared instead.
		String url = System.getProperty("db.url");
		// Nothing listens on port 1, so the connection fails; the test passes only if run returns
		// without throwing.
		System.setProperty("db.url", "jdbc:mysql://127.0.0.1:1/app_db");
		try {
			new ExportTimer.ExportTask().run();
		} finally {
			if (url == null)
				System.clearProperty("db.url");
			else
				System.setProperty("db.url", url);
		}
	}

	/**
	 * 服务器端没有 port 目录时不返回停在上级目录的连接，端口数据不会覆盖 100booking 的文件
	 */
	@Test
	public void aMissingPortFolderGivesNoClient() {
		// The folder is re-added in finally, so later tests on the shared server see it even if
		// the assertion fails.
		server.getFileSystem().delete("/upload/port");
		try {
			assertNull(FTPUtil.getFtp100PortClient());
		} finally {
			server.getFileSystem().add(new DirectoryEntry("/upload/port"));
		}
	}

	/**
	 * 清空数据表，写入一行：c1, c2 ... 末列为 NULL
	 */
	private static void fill(String table, int columns) throws Exception {
		// The last slot is never assigned and stays null; for 3 columns the row is c1, c2, null.
		Object[] row = new Object[columns];
		for (int i = 0; i < columns - 1; i++)
			row[i] = "c" + (i + 1);
		Connection con = DBHelp.openConnection();
		try {
			QueryRunner qr = new QueryRunner();
			qr.update(con, "delete from " + table);
			// One placeholder per column, for example "?,?,?" for 3 columns.
			String marks = String.join(",", Collections.nCopies(columns, "?"));
			qr.update(con, "insert into " + table + " values (" + marks + ")", row);
		} finally {
			DBHelp.closeConnection(con);
		}
	}

	/**
	 * 压缩包内的 Excel：首行为表头，第二行为测试数据（带序号时首列为 1，NULL 为空串）
	 */
	private static void check(String path, Object[] head, boolean seq) throws Exception {
		FileEntry entry = (FileEntry) server.getFileSystem().getEntry(path);
		assertTrue(path + " 未上传", entry != null);
		ZipInputStream zip = new ZipInputStream(entry.createInputStream());
		// Only the first zip entry is read, and the workbook is parsed straight from the stream at
		// that entry.
		zip.getNextEntry();
		Sheet sheet = new HSSFWorkbook(zip).getSheetAt(0);
		// Exactly two rows are expected: the header and the single seeded row.
		assertEquals(2, sheet.getPhysicalNumberOfRows());
		List<String> expected = new ArrayList<String>();
		List<String> header = new ArrayList<String>();
		List<String> data = new ArrayList<String>();
		int offset = seq ? 1 : 0;
		for (int i = 0; i < head.length; i++) {
			// With seq and 4 headers the expected values are 1, c1, c2, "" and without seq and 3
			// headers they are c1, c2, "".
			expected.add(seq && i == 0 ? "1" : i == head.length - 1 ? "" : "c" + (i + 1 - offset));
			header.add(sheet.getRow(0).getCell(i).getStringCellValue());
			data.add(sheet.getRow(1).getCell(i).getStringCellValue());
		}
		// Both sides are compared as strings, so each header object's string form must equal the
		// cell text.
		assertEquals(Arrays.asList(head).toString(), header.toString());
		assertEquals(expected, data);
	}
}
