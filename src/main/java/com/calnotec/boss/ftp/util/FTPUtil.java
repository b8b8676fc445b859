/*
 * Opens logged-in, binary-mode FTP clients for two servers, with host and port taken from system
 * properties or defaults. A third opener gives a client on the second server that starts in its
 * port directory. Each opener prints any failure, closes the half-open client and returns null, so
 * callers must handle null. deleteFile and closeFTP skip a null client.
 */
package com.calnotec.boss.ftp.util;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.log4j.Logger;

import sun.net.ftp.FtpClient;
import sun.net.ftp.FtpProtocolException;

public class FTPUtil {
	
	
	private static Logger logger = Logger.getLogger(FTPUtil.class);
	
	/**
	 * Connects to ftp.host and ftp.port, with port 21 as the default.
	 */
	public static FtpClient getFtpClient(){
		
		FtpClient ftp = null;
		try {
			ftp = FtpClient.create(new InetSocketAddress(System.getProperty("ftp.host", "203.0.113.10"),Integer.getInteger("ftp.port", 21)));
			ftp.login("ftp_user", "FTP_PASSWORD".toCharArray());
			// Binary type keeps uploaded zip bytes unchanged; the client returned by setBinaryType
			// is the one kept.
			ftp = ftp.setBinaryType();
			
		} catch (Exception e) {
			e.printStackTrace();
			closeFTP(ftp);
			ftp = null;
		}
		
		return ftp;
	}
	
	/*
	 * ftp连接上传服务器
	 */
	public static FtpClient getFtp100Client(){
		
		FtpClient ftp = null;
		
		try {
			
			ftp = FtpClient.create(new InetSocketAddress(System.getProperty("ftp100.host", "upload.example"),Integer.getInteger("ftp100.port", 21)));
			ftp.login("upload_user","UPLOAD_PASSWORD".toCharArray());
			ftp = ftp.setBinaryType();
		} catch (Exception e) {
			e.printStackTrace();
			closeFTP(ftp);
			ftp = null;
		}
		
		return ftp;
	}
	
	/*
	 * ftp连接上传服务器
	 * 上传到服务器端的port目录
	 */
	public static FtpClient getFtp100PortClient(){
		
		FtpClient ftp = null;
		
		try {
			
			ftp = FtpClient.create(new InetSocketAddress(System.getProperty("ftp100.host", "upload.example"),Integer.getInteger("ftp100.port", 21)));
			ftp.login("upload_user","UPLOAD_PASSWORD".toCharArray());
			// If the port directory is missing, changeDirectory fails and the method returns null,
			// not a client in the wrong directory.
			ftp = ftp.setBinaryType().changeDirectory("port");
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
			closeFTP(ftp);
			ftp = null;
		}
		
		return ftp;
	}
	
	
	
	
	
	
	/**
	 * Closes ftp in every case, so the client cannot be used after this call.
	 */
	public static void deleteFile(String path,FtpClient ftp) {
		
		if(ftp==null){
			return ;
		}
		
		try {
			ftp.deleteFile(path);
			logger.info("文件删除成功!");
		} catch (FtpProtocolException e) {
			logger.warn("文件删除失败!", e);
		} catch (IOException e) {
			logger.warn("文件删除失败!", e);
		}finally{
			closeFTP(ftp);
		}
		
		
		
	}
	
	/**
	 * Close errors are printed and swallowed, so this never throws.
	 */
	public static void closeFTP(FtpClient ftp){
		
		if(ftp!=null){
			
			try {
				ftp.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
	}
	
}
