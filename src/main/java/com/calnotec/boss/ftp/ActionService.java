/*
 * Builds the row lists for four spreadsheet exports. Each query method opens a connection from
 * DBHelp and runs one fixed SQL string through QueryRunner with ArrayListHandler, which turns each
 * result row into an Object[]. It then copies the rows into fixed-width arrays with copyArray or
 * copyArrayNoSeq, inserts the matching header row at index 0, and closes the connection. The
 * column-size constants tie each header builder to its copy width, so a query's column count, its
 * header and its constant must change together.
 */
package com.calnotec.boss.ftp;

import com.calnotec.boss.ftp.util.DBHelp;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ArrayListHandler;

public class ActionService {
	/**
	 * JDBC escape syntax for calling a stored procedure; each query method below runs exactly one
	 * of these four strings.
	 */
	public String sql="{call proc_forward_helper()}";
	public String sqlHuoDaiLCL="{call proc_booking100_freight_lcl}";
	public String sqlFor100Booking="{call proc_booking100_freight()}";
	public String sqlFor100BookingPort="select * from d_port";
	
	/**
	 * Keys under which ExportTask stores each list in the map it passes to ExcelUtil.exportData.
	 */
	public static String HUODAI="huodai";
	public static String HUODAI_LCL="huodai_lcl";
	public static String BOOKING100="100booking";
	public static String BOOKING100PORT="100bookingport";
	
	/**
	 * Row widths, header included. copyArray uses column 0 for a row number, so HUODAI, BOOKING100
	 * and BOOKING100PORT hold at most 24, 18 and 14 query columns; HUODAI_LCL goes through
	 * copyArrayNoSeq and holds 16.
	 */
	public static int COLUMNSIZE_HUODAI=25;
	public static int COLUMNSIZE_BOOKING100=19;
	public static int COLUMNSIZE_BOOKING100PORT=15;
	public static int COLUMNSIZE_HUODAI_LCL=16;
	
	/**
	 * excel首行
	 * @param datas
	 */
	public void addHead(List<Object[]> datas){
		Object[] data=new Object[COLUMNSIZE_HUODAI];
		// Left blank because copyArray fills column 0 of every data row with its row number.
		data[0]="";
		data[1]="所属公司";
		data[2]="起运港";
		data[3]="目的港";
		data[4]="所属航线";
		data[5]="承运人";
		data[6]="航程";
		data[7]="预计船期";
		data[8]="GP20";
		data[9]="GP40";
		data[10]="HC40";
		data[11]="GP45";
		data[12]="中转港";
		data[13]="港区";
		data[14]="限重20";
		data[15]="限重40";
		data[16]="提单要求";
		data[17]="付款方式";
		data[18]="起始日期";
		data[19]="截至日期";
		data[20]="备注";
		data[21]="QQ";
		data[22]="邮箱";
		data[23]="电话";
		data[24]="联系人";
		
		// Inserted at index 0 so the header sits above the numbered data rows in the sheet.
		datas.add(0, data);
	}
	/**
	 * 获得excel报表数据
	 * @return
	 * @throws SQLException 
	 */
	public List<Object[]> queryData() throws SQLException{
		Connection con = null;
		 List<Object[]> list=null;
		 try {
			 	con = DBHelp.openConnection();
			 	QueryRunner qr = new QueryRunner();
			 	list = qr.query(con, this.sql,
			 			new ArrayListHandler());
	        	// Replaces the query result with padded copies in which nulls have become empty
	        	// strings and a row number is in column 0.
	        	list=copyArray(COLUMNSIZE_HUODAI, list);
	        	if(list!=null)
	        		addHead(list);
			} catch ( Exception e) {
				// Any failure, SQL or otherwise, is rethrown unchecked, and the finally block
				// still closes the connection.
				throw new RuntimeException(e);
			} finally{
				DBHelp.closeConnection(con);
			}
		return list;
	}
	
	public void addHeadHuoDaiLCL(List<Object[]> datas){
		Object[] data=new Object[COLUMNSIZE_HUODAI_LCL];
		data[0]="所属公司";
		data[1]="起运港";
		data[2]="目的港";
		data[3]="所属航线";
		data[4]="承运人";
		data[5]="航程";
		data[6]="预计船期";
		data[7]="M";
		data[8]="T";
		data[9]="中转港";
		data[10]="港区";
		data[11]="附加费";
		data[12]="国家";
		data[13]="起始日期";
		data[14]="截止日期";
		data[15]="备注";
		datas.add(0, data);
	}
	
	/**
	 * 获得excel报表数据
	 * @return
	 * @throws SQLException 
	 */
	public List<Object[]> queryDataHuoDaiLCL() throws SQLException{
		Connection con = null;
		 List<Object[]> list=null;
		 try {
			 	con = DBHelp.openConnection();
			 	QueryRunner qr = new QueryRunner();
			 	list = qr.query(con, this.sqlHuoDaiLCL,
			 			new ArrayListHandler());
	        	// There is no sequence column here, so query column i lines up directly with
	        	// header title i.
	        	list=copyArrayNoSeq(COLUMNSIZE_HUODAI_LCL, list);
	        	if(list!=null)
	        		addHeadHuoDaiLCL(list);
			} catch ( Exception e) {
				throw new RuntimeException(e);
			} finally{
				DBHelp.closeConnection(con);
			}
		return list;
	}
	
	public void addHeadFor100Booking(List<Object[]> datas){
		Object[] data=new Object[COLUMNSIZE_BOOKING100];
		data[0]="序号";
		data[1]="所属公司";
		data[2]="起运港";
		data[3]="目的港";
		data[4]="航线";
		data[5]="船东";
		data[6]="航程";
		data[7]="截关";
		data[8]="开船";
		data[9]="20GP";
		data[10]="40GP";
		data[11]="40HQ";
		data[12]="40NOR/45HQ";
		data[13]="中转港";
		data[14]="码头";
		data[15]="起始日期";
		data[16]="截止日期";
		data[17]="备注";
		data[18]="本地费用";
		datas.add(0, data);
	}
	
	public void addHeadFor100BookingPort(List<Object[]> datas){
		Object[] data=new Object[COLUMNSIZE_BOOKING100PORT];
		// These titles are raw d_port column names, so they assume that select * returns these 14
		// columns in this order.
		data[0]="序号";
		data[1]="port_code";
		data[2]="parent_port_code";
		data[3]="group_name";
		data[4]="port_name";
		data[5]="port_cname";
		data[6]="area_code";
		data[7]="province_code";
		data[8]="country_code";
		data[9]="port_group";
		data[10]="remark";
		data[11]="create_by";
		data[12]="create_date";
		data[13]="update_by";
		data[14]="update_date";
		datas.add(0, data);
	}
	
	/**
	 * 获得excel报表港口数据
	 * @return
	 * @throws SQLException 
	 */
	public List<Object[]> queryDataFor100BookingPort() throws SQLException{
		Connection con = null;
		 List<Object[]> list=null;
		 try {
			 	con = DBHelp.openConnection();
			 	QueryRunner qr = new QueryRunner();
			 	list = qr.query(con, this.sqlFor100BookingPort,
			 			new ArrayListHandler());
	        	list=copyArray(COLUMNSIZE_BOOKING100PORT, list);
	        	if(list!=null)
	        		addHeadFor100BookingPort(list);
			} catch ( Exception e) {
				throw new RuntimeException(e);
			} finally{
				DBHelp.closeConnection(con);
			}
		return list;
	}
	
	/**
	 * 获得excel报表数据
	 * @return
	 * @throws SQLException 
	 */
	public List<Object[]> queryDataFor100Booking() throws SQLException{
		Connection con = null;
		 List<Object[]> list=null;
		 try {
			 	con = DBHelp.openConnection();
			 	QueryRunner qr = new QueryRunner();
			 	list = qr.query(con, this.sqlFor100Booking,
			 			new ArrayListHandler());
	        	list=copyArray(COLUMNSIZE_BOOKING100, list);
	        	if(list!=null)
	        		addHeadFor100Booking(list);
			} catch ( Exception e) {
				throw new RuntimeException(e);
			} finally{
				DBHelp.closeConnection(con);
			}
		return list;
	}
	
	/**
	 * 复制集合上图表
	 * @param datas
	 * @return
	 */
	public List<Object[]> copyArray(int columnsize,List<Object[]> datas){
		// Builds a new list, so the rows in datas are not modified.
		List<Object[]> list=new ArrayList<Object[]>();
		Object[] data=null;
		// Rows are numbered from 1 in the order the query returned them.
		int rowIndex=1;
		for (Object[] objects : datas) {
			data=new Object[columnsize];
			data[0]=rowIndex;
			rowIndex++;
			// Value i goes to column i+1, so a row must have at most columnsize-1 values, and
			// slots past its length stay null. Example: with columnsize 3, the row {"A", null}
			// becomes {1, "A", ""}.
			for (int i = 0; i < objects.length; i++) {
				data[i+1]=objects[i]==null?"":objects[i];
			}
			list.add(data);
		}
		return list;
	}
	
	/**
	 * 复制集合上图表
	 * @param datas
	 * @return
	 */
	public List<Object[]> copyArrayNoSeq(int columnsize,List<Object[]> datas){
		// Same copy without the row number: value i lands in column i and nulls become empty
		// strings, so a row may hold up to columnsize values.
		List<Object[]> list=new ArrayList<Object[]>();
		Object[] data=null;
		for (Object[] objects : datas) {
			data=new Object[columnsize];
			for (int i = 0; i < objects.length; i++) {
				data[i]=objects[i]==null?"":objects[i];
			}
			list.add(data);
		}
		return list;
	}
}
