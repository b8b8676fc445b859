/*
 * Turns each keyed list of row arrays into its own one-sheet Excel workbook on a background
 * thread. It then writes each workbook to a temp file and zips that file straight into an FTP
 * upload. exportData builds the workbooks and passes them to writeData, which writes the file,
 * picks a client through FTPUtil by key and calls uploadData. uploadData runs outputZipData and
 * closes the client. The key sets both the column count and the FTP target, and HUODAI_LCL also
 * gets an LCL file-name prefix. WriteRecord.record runs once after all keys.
 */
package com.calnotec.boss.ftp.util;

import com.calnotec.boss.ftp.ActionService;
import com.calnotec.boss.ftp.WriteRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import sun.net.ftp.FtpClient;

public class ExcelUtil {
	
	private static Logger logger = Logger.getLogger(ExcelUtil.class);

	
	public static Workbook createWorkBook(){
		
		// HSSFWorkbook builds the binary .xls format, which holds at most 65,536 rows per sheet.
		return new HSSFWorkbook();
	}
	
	
	public static Sheet createSheet(Workbook workbook){
		
		return workbook.createSheet();
		
	}
	
	public static Sheet createSheet(Workbook workbook,String name){
		
		return workbook.createSheet(name);
		
	}
	
	
	
	/**
	 * Returns at once and does the work on a new thread, so callers get no result or error.
	 * Callers must leave dataMap alone while it runs, since its lists are emptied as rows are
	 * written.
	 */
	public static void exportData(final Map<String, List<Object[]>> dataMap){
		
		
		new Thread(){
			
			public void run() {
				
				
				Workbook wb = null; //工作簿对象
				Sheet sheet =null; //工作表对象
				Cell cell =null;   //单元格对象
				Row row = null;    //行对象
				int currentRowIndex = 0 ; //当前行索引
				
				Iterator<?> it = null; //数据迭代器
				Object[] values = null;  //数组对象 
				
				// column_size is not reset per key, so a key matching none of the four constants
				// reuses the previous key's count, or 0 for the first key, which gives rows with
				// no cells.
				int column_size = 0;
				
				Map<String,Workbook> mapWb = new HashMap<String,Workbook>();
				for(String key:dataMap.keySet()){
					
					List<Object[]> data = dataMap.get(key);
					logger.info(data.size()+"条数据正准备导出!");
					// Each key gets a fresh workbook with one unnamed sheet, and the row index
					// restarts at 0.
					wb = createWorkBook();//获取工作簿
					sheet  = createSheet(wb);//获取新的sheet
					
					cell =null;   //单元格对象
					row = null;    //行对象
					currentRowIndex = 0 ; //当前行索引
					it = data.iterator(); //数据迭代器
					values = null;  //数组对象 
					
					//设置列数
					if(key.equals(ActionService.HUODAI)){
						column_size = ActionService.COLUMNSIZE_HUODAI;
						
					}else if(key.equals(ActionService.BOOKING100)){
						column_size = ActionService.COLUMNSIZE_BOOKING100;
					}else if(key.equals(ActionService.BOOKING100PORT)){
						column_size = ActionService.COLUMNSIZE_BOOKING100PORT;
					}else if(key.equals(ActionService.HUODAI_LCL)){
						column_size = ActionService.COLUMNSIZE_HUODAI_LCL;
					}
				
					// Each row is removed from the caller's list once written, so the list's
					// iterator must support remove.
					while(it.hasNext()){
						
						//获取新的一行
						row = sheet.createRow(currentRowIndex);
						
						//获取一行的数据
						values = (Object[])it.next();
						
						// Every array must hold at least column_size entries, or the thread ends
						// with ArrayIndexOutOfBoundsException. Each value is stored as text
						// through String.valueOf, so null becomes the text null and 3.5 becomes
						// the text 3.5.
						for (int i = 0; i < column_size; i++) {
							
							//创建单元格
							cell = row.createCell(i);
							cell.setCellValue(String.valueOf(values[i]));
						}
						
						//索引增加
						currentRowIndex++;
						
						//删除数据
						it.remove();
					}
					
					// mapWb is a HashMap, so writeData handles keys in hash order, not dataMap
					// order.
					mapWb.put(key, wb);
					
				}
				// All workbooks stay in memory until every key is built; only then are files
				// written and uploaded.
				writeData(mapWb);
				
			};
			
		}.start();
		
	}
	
	public static void writeData(Map<String,Workbook> mapWb){
		
		String tempPath = System.getProperty("java.io.tmpdir");//获取临时目录
		
		OutputStream output = null; // 输出流
		FtpClient ftp = null;
		
		for(String key:mapWb.keySet()){
			
			// The base name comes from WriteRecord.getFileName for each key. The LCL prefix keeps
			// the HUODAI_LCL temp file and zip apart from one with the plain name.
			String fileName = WriteRecord.getFileName(); //导出文件名
			String filePath = tempPath + File.separator+fileName;//文件路径
			File tempFile = new File(filePath); //临时文件
			
			//如果是零散货
			if(key.equals(ActionService.HUODAI_LCL)){
				fileName = "LCL"+fileName;
				filePath = tempPath + File.separator+fileName;//文件路径
				tempFile = new File(filePath); //临时文件
			}
			
			
			
			
			//数据写入临时文件
			try {
				
				// A write failure is only logged; the upload below still runs with whatever the
				// temp file holds.
				output = new FileOutputStream(tempFile);
				mapWb.get(key).write(output); // 写入Excel
				
				logger.info(fileName + "导出成功!");
				
			} catch (Exception e) {
				
				logger.info("Excel写入临时缓存失败", e);
			}
			
			//生成ftpClient
			if(key.equals(ActionService.HUODAI)){ // 货待
				
				// HUODAI and HUODAI_LCL go to the same server. BOOKING100PORT goes to the port
				// directory of the server used for BOOKING100.
				ftp = FTPUtil.getFtpClient();
				
			} else if (key.equals(ActionService.BOOKING100)) {
				
				ftp = FTPUtil.getFtp100Client();
				
			} else if (key.equals(ActionService.BOOKING100PORT)) {
				
				ftp = FTPUtil.getFtp100PortClient();
				
			}else  if(key.equals(ActionService.HUODAI_LCL)){ // 货待
				
				ftp = FTPUtil.getFtpClient();
				
			}
			
			// 上传文件
			uploadData(ftp, tempFile);
				
			
			
		}
		
		
		
		// Runs once per call after every key is handled, whether or not the uploads succeeded.
		if(mapWb!=null && mapWb.size()>0){
			WriteRecord.record();// 写入记录
		}
		
		//关闭文件输出流
		try {
			
			if(output!=null){
				
				output.flush();
				output.close();
				
			}
			FTPUtil.closeFTP(ftp);
			
		} catch (IOException e) {
			logger.info("关闭文件输出资源出错!",e);
		}
		
		
	}
	
	
	/**
	 * The client is closed in every case, so each call uses up its client. On an exception, the
	 * file named by WriteRecord.getFileName is deleted on the server.
	 */
	private static void uploadData(FtpClient ftp,File file) {

		try {
			outputZipData(ftp, file);

		} catch (Exception e) {
			logger.info("导出Excel文件出错!", e);
			// 出现异常删除文件
			FTPUtil.deleteFile(WriteRecord.getFileName(), ftp);
		} finally {

			FTPUtil.closeFTP(ftp);
		}

	}
	

	
	
    /**
     * Streams the temp file into a zip written directly to the FTP server, so no zip is kept
     * locally. The zip name drops the last four characters and adds .zip, so data.xls becomes
     * data.zip. The single entry keeps the name data.xls. Errors are printed, not thrown.
     */
    public static void outputZipData(FtpClient ftp,File tempFile){
		
		ZipOutputStream zip = null;
		
		try {
			
			String fileName = tempFile.getName().substring(0, tempFile.getName().length()-4)+".zip";
			logger.info(fileName+" 压缩包制作完毕，正等待上传!");
			
			zip = new ZipOutputStream(ftp.putFileStream(fileName));
			ZipEntry entry = new ZipEntry(tempFile.getName());
			zip.putNextEntry(entry);
			
			FileInputStream input = new FileInputStream(tempFile);
			// Copies in 1024-byte chunks until read returns -1 at end of file.
			byte[] buffer = new byte[1024];
			int length;
			
			while((length = input.read(buffer))!=-1){
				
				zip.write(buffer, 0, length);
				
			}
			input.close();
			
			logger.info(fileName+" Excel文件成功上传:"+ftp.getServerAddress()+"！");
			
			
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}finally{
			
			if(zip!=null){
				try {
					zip.flush();
					// Closing the zip writes its central directory and closes the FTP data stream,
					// which finishes the upload.
					zip.close();
				} catch (IOException e) {
				
					e.printStackTrace();
				}
			}
			
		}
		
		
		
		
	}
	
	
	public static String getCurrentDate(){
		
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Calendar months count from 0, hence the +1.
		int month = Calendar.getInstance().get(Calendar.MONTH)+1;
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	    // Gives year, month and day with month and day zero-padded, so month 3 and day 5 give 0305
	    // after the year.
	    return year+""+(month>=10?month:"0"+month)+""+(day>=10?day:"0"+day);
	}

}
