-- 导出程序的数据库：以 root 执行 mariadb < db/schema.sql，可重复执行
CREATE DATABASE IF NOT EXISTS app_db DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'app_user'@'%' IDENTIFIED BY 'DB_PASSWORD';
GRANT ALL PRIVILEGES ON app_db.* TO 'app_user'@'%';
USE app_db;

-- 港口（select * from d_port）
CREATE TABLE IF NOT EXISTS d_port (
	port_code VARCHAR(255),
	parent_port_code VARCHAR(255),
	group_name VARCHAR(255),
	port_name VARCHAR(255),
	port_cname VARCHAR(255),
	area_code VARCHAR(255),
	province_code VARCHAR(255),
	country_code VARCHAR(255),
	port_group VARCHAR(255),
	remark VARCHAR(255),
	create_by VARCHAR(255),
	create_date VARCHAR(255),
	update_by VARCHAR(255),
	update_date VARCHAR(255)
);

-- 货代整箱运价（proc_forward_helper）
CREATE TABLE IF NOT EXISTS forward_helper (
	company VARCHAR(255),
	pol VARCHAR(255),
	pod VARCHAR(255),
	route VARCHAR(255),
	carrier VARCHAR(255),
	voyage VARCHAR(255),
	etd VARCHAR(255),
	gp20 VARCHAR(255),
	gp40 VARCHAR(255),
	hc40 VARCHAR(255),
	gp45 VARCHAR(255),
	transit_port VARCHAR(255),
	terminal VARCHAR(255),
	weight_limit20 VARCHAR(255),
	weight_limit40 VARCHAR(255),
	bl_requirement VARCHAR(255),
	payment VARCHAR(255),
	start_date VARCHAR(255),
	end_date VARCHAR(255),
	remark VARCHAR(255),
	qq VARCHAR(255),
	email VARCHAR(255),
	phone VARCHAR(255),
	contact VARCHAR(255)
);

-- 货代拼箱运价（proc_booking100_freight_lcl）
CREATE TABLE IF NOT EXISTS booking100_freight_lcl (
	company VARCHAR(255),
	pol VARCHAR(255),
	pod VARCHAR(255),
	route VARCHAR(255),
	carrier VARCHAR(255),
	voyage VARCHAR(255),
	etd VARCHAR(255),
	price_m VARCHAR(255),
	price_t VARCHAR(255),
	transit_port VARCHAR(255),
	terminal VARCHAR(255),
	surcharge VARCHAR(255),
	country VARCHAR(255),
	start_date VARCHAR(255),
	end_date VARCHAR(255),
	remark VARCHAR(255)
);

-- 100booking 运价（proc_booking100_freight）
CREATE TABLE IF NOT EXISTS booking100_freight (
	company VARCHAR(255),
	pol VARCHAR(255),
	pod VARCHAR(255),
	route VARCHAR(255),
	carrier VARCHAR(255),
	voyage VARCHAR(255),
	cut_off VARCHAR(255),
	etd VARCHAR(255),
	gp20 VARCHAR(255),
	gp40 VARCHAR(255),
	hq40 VARCHAR(255),
	nor40_hq45 VARCHAR(255),
	transit_port VARCHAR(255),
	terminal VARCHAR(255),
	start_date VARCHAR(255),
	end_date VARCHAR(255),
	remark VARCHAR(255),
	local_charge VARCHAR(255)
);

CREATE OR REPLACE PROCEDURE proc_forward_helper()
	SELECT company, pol, pod, route, carrier, voyage, etd, gp20, gp40, hc40, gp45, transit_port, terminal,
		weight_limit20, weight_limit40, bl_requirement, payment, start_date, end_date, remark, qq, email, phone, contact
	FROM forward_helper;

CREATE OR REPLACE PROCEDURE proc_booking100_freight_lcl()
	SELECT company, pol, pod, route, carrier, voyage, etd, price_m, price_t, transit_port, terminal,
		surcharge, country, start_date, end_date, remark
	FROM booking100_freight_lcl;

CREATE OR REPLACE PROCEDURE proc_booking100_freight()
	SELECT company, pol, pod, route, carrier, voyage, cut_off, etd, gp20, gp40, hq40, nor40_hq45, transit_port, terminal,
		start_date, end_date, remark, local_charge
	FROM booking100_freight;
