-- Stand-in for the XDNA server, written for the tests and for the README's start
-- command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
--
-- Schema and first data of the stand-in server's SQLite file. xdnastub.Store runs
-- it once, when the data file has no "users" table yet. Statements end with ';'
-- and "--" starts a comment. Passwords are plain text: test data only.

create table domains (
	name text primary key,
	description text
);

create table users (
	domain text not null references domains(name),
	id text not null,
	passwd text not null,
	cid text,
	userlevel text not null default '1',
	created text not null default current_timestamp,
	email text not null default '',
	phone text not null default '',
	address text not null default '',
	memo text not null default '',
	last_login integer,
	primary key (domain, id)
);

-- live sessions: made by System/Login, dropped by System/Logout and at server start
create table sessions (
	skey text primary key,
	domain text not null,
	id text not null,
	mac text,
	appliance text,
	created integer not null,
	last_used integer not null,
	ip text
);

-- user profiles (ProfileModule/getUserProfile): XML documents merged into the
-- client's layouts; type is LayoutManager, WindowManager or Append Mode. A row with
-- a user is that user's own; a row without one is given to groups (group_profiles),
-- by its name and its dir (app.<app> registers an application, app.<app>.menubar.<item>
-- holds its function menu, other WindowManager dirs are layouts)
create table profiles (
	pid integer primary key autoincrement,
	domain text,
	user_id text,
	type text not null,
	seq integer not null default 0,
	name text,
	dir text,
	xml text not null
);

-- files offered by Update/GetVersionList, one xdna.update.UpdateFileInfo each;
-- the major version of an entry is its version up to the first '.'
create table update_files (
	fid integer primary key autoincrement,
	id text not null,
	version text not null,
	app text not null,
	filename text not null,
	source text,
	dest text,
	md5 text,
	size integer not null default 0,
	vendor text,
	place text not null default 'client'
);

insert into domains (name, description) values ('default', 'default domain');

insert into users (domain, id, passwd, cid, userlevel) values ('default', 'admin', 'admin', '', '0');
insert into users (domain, id, passwd, cid, userlevel) values ('default', 'user1', 'user1', '', '1');

-- UserModule: groups of users; group 1 holds the administrators
create table user_groups (
	gid integer primary key autoincrement,
	name text not null unique,
	description text not null default ''
);

create table group_members (
	gid integer not null references user_groups(gid) on delete cascade,
	domain text not null,
	user_id text not null,
	primary key (gid, domain, user_id),
	foreign key (domain, user_id) references users(domain, id) on delete cascade
);

-- ProfileModule: the profiles given to a group, and the order of the function menus
-- (profile dirs) in getUserProfile
create table group_profiles (
	gid integer not null references user_groups(gid) on delete cascade,
	pid integer not null references profiles(pid) on delete cascade,
	primary key (gid, pid)
);

create table sorted_functions (
	pos integer primary key,
	dir text not null
);

-- DbConfigModule: the enterprises (eids) and their database settings; an enterprise
-- without settings has a null driver_name
create table enterprises (
	eid text primary key,
	driver_name text,
	conn_url text,
	conn_name text,
	conn_password text
);

-- LicenseCtrlModule: the licence in force (one row)
create table license (
	mac_address text not null,
	time_limit text not null,
	max_users text not null
);

-- LogManageModule: the stand-in's own log; category Server or User, archive null for
-- the current log, else the name of the archive that holds the record
create table log_records (
	rid integer primary key autoincrement,
	archive text,
	category text not null,
	type text not null,
	time integer not null,
	description text not null
);

-- SysLogSettingModule: LogLevel, WithArchConf, ArchInterval (days), KeepPeriod (months)
-- and LastArchive (milliseconds, 0 = never)
create table log_settings (
	name text primary key,
	value text not null
);

-- ServiceConfigModule: the service modules of each application
create table services (
	app text not null,
	module text not null,
	description text not null,
	initial_num integer not null,
	best_num integer not null,
	max_num integer not null,
	vendor text not null,
	copyright text not null,
	primary key (app, module)
);

insert into user_groups (gid, name, description) values (1, 'Administrators', '系統管理者');
insert into group_members (gid, domain, user_id) values (1, 'default', 'admin');

insert into profiles (pid, type, name, dir, xml) values (3, 'WindowManager', 'MenuBar', 'layout.menubar',
	'<XML><Task NAME="ralnobex.LayoutManager.startup" CLASS="com.ralnobex.gui.manager.layout.menubar.MenuBar"/></XML>');
insert into profiles (pid, type, name, dir, xml) values (4, 'WindowManager', 'DockLayout', 'layout.dock',
	'<XML><Task NAME="ralnobex.LayoutManager.startup" CLASS="com.ralnobex.gui.manager.layout.dock.DockLayout"/></XML>');
insert into profiles (pid, type, name, dir, xml) values (11, 'WindowManager', 'init系統管理', 'app.admin',
	'<XML><Task NAME="ralnobex.SysAppController.registerTaskFlow" CLASS="com.ralnobex.apps.admin.UI.SysAppController"/>'
	|| '<Task NAME="ralnobex.TitleBar.startup" CLASS="com.ralnobex.apps.demo.DemoAdminTitlePanel"/>'
	|| '<Flow NAME="ralnobex.WindowManager.stateControl"><State NAME="openingLayoutManager"><Begin-actions>'
	|| '<Run NAME="ralnobex.SysAppController.registerTaskFlow"/></Begin-actions></State></Flow></XML>');
insert into profiles (pid, type, name, dir, xml) values (12, 'LayoutManager', '系統管理', 'app.admin.menubar.Admin_DBSetting',
	'<XML><Function><Menu NAME="Admin_Menu">'
	|| '<MenuItem NAME="Admin_DBSetting"><Run NAME="ralnobex.Admin.DBSetting"/></MenuItem>'
	|| '<MenuItem NAME="Admin_GroupManage"><Run NAME="ralnobex.Admin.GroupManage"/></MenuItem>'
	|| '<MenuItem NAME="Admin_MemberSearch"><Run NAME="ralnobex.Admin.MemberSearch"/></MenuItem>'
	|| '<MenuItem NAME="Admin_FunctionSort"><Run NAME="ralnobex.Admin.FunctionSort"/></MenuItem>'
	|| '<MenuItem NAME="Admin_LicenseSetting"><Run NAME="ralnobex.Admin.LicenseSetting"/></MenuItem>'
	|| '<MenuItem NAME="Admin_LogSearch"><Run NAME="ralnobex.Admin.LogSearch"/></MenuItem>'
	|| '<MenuItem NAME="Admin_LogArchives"><Run NAME="ralnobex.Admin.LogArchives"/></MenuItem>'
	|| '<MenuItem NAME="Admin_SystemLogSetting"><Run NAME="ralnobex.Admin.SystemLogSetting"/></MenuItem>'
	|| '<MenuItem NAME="Admin_ClientMonitor"><Run NAME="ralnobex.Admin.ClientMonitor"/></MenuItem>'
	|| '<MenuItem NAME="Admin_ServiceViewer"><Run NAME="ralnobex.Admin.ServiceViewer"/></MenuItem>'
	|| '<MenuItem NAME="Admin_SimpleUpdate"><Run NAME="ralnobex.Admin.SimpleUpdate"/></MenuItem>'
	|| '</Menu></Function></XML>');
insert into group_profiles (gid, pid) values (1, 3);
insert into group_profiles (gid, pid) values (1, 11);
insert into group_profiles (gid, pid) values (1, 12);
insert into sorted_functions (pos, dir) values (1, 'app.admin.menubar.Admin_DBSetting');

insert into enterprises (eid, driver_name, conn_url, conn_name, conn_password)
	values ('XDNA', 'org.postgresql.Driver', 'jdbc:postgresql://127.0.0.1/XDNA_DB', 'xdna', 'xdna');
insert into enterprises (eid) values ('XDNA_LC');

insert into license (mac_address, time_limit, max_users) values ('00:00:00:00:00:00', '0', '0');

insert into log_settings (name, value) values ('LogLevel', 'INFO');
insert into log_settings (name, value) values ('WithArchConf', 'false');
insert into log_settings (name, value) values ('ArchInterval', '7');
insert into log_settings (name, value) values ('KeepPeriod', '3');
insert into log_settings (name, value) values ('LastArchive', '0');

insert into services values ('XDNA', 'System', '登入、登出與帳號管理', 1, 4, 8, 'xdnastub', 'stand-in');
insert into services values ('XDNA', 'ProfileModule', '使用者與群組的 Profile', 1, 4, 8, 'xdnastub', 'stand-in');
insert into services values ('XDNA', 'Update', '版本清單與更新', 1, 4, 8, 'xdnastub', 'stand-in');
insert into services values ('XDNA', 'DbHandler', 'XSQL 資料庫存取', 1, 4, 8, 'xdnastub', 'stand-in');
insert into services values ('XDNA', 'FileHandler', '伺服器檔案存取', 1, 4, 8, 'xdnastub', 'stand-in');
insert into services values ('XDNA', 'MessageHandler', '訊息推送', 1, 4, 8, 'xdnastub', 'stand-in');
insert into services values ('XDNA', 'UserModule', '帳號與群組管理', 1, 4, 8, 'xdnastub', 'stand-in');
insert into services values ('XDNA', 'DbConfigModule', '資料庫設定', 1, 4, 8, 'xdnastub', 'stand-in');
insert into services values ('XDNA', 'ClientMonitorModule', '用戶監測', 1, 4, 8, 'xdnastub', 'stand-in');
insert into services values ('XDNA', 'LicenseCtrlModule', '授權憑證', 1, 4, 8, 'xdnastub', 'stand-in');
insert into services values ('XDNA', 'LogManageModule', '系統日誌', 1, 4, 8, 'xdnastub', 'stand-in');
insert into services values ('XDNA', 'SysLogSettingModule', '系統日誌設定', 1, 4, 8, 'xdnastub', 'stand-in');
insert into services values ('XDNA', 'ServiceConfigModule', '服務設定', 1, 4, 8, 'xdnastub', 'stand-in');

insert into users (domain, id, passwd, cid, userlevel) values ('default', 'g2b', 'g2b', '', '1');

-- the G2B EA user's profiles: its main window shows G2BEALayout with G2BAppController's
-- functions (the shape PackageInformations generates for an AppController), and it may send messages
insert into profiles (domain, user_id, type, xml) values ('default', 'g2b', 'WindowManager',
	'<XML><Task NAME="ralnobex.LayoutManager.startup" CLASS="com.ralnobex.apps.g2bea.layout.G2BEALayout"/></XML>');
insert into profiles (domain, user_id, type, xml) values ('default', 'g2b', 'WindowManager',
	'<XML><Task NAME="ralnobex.G2BAppController.registerTaskFlow" CLASS="com.ralnobex.apps.g2bea.G2BAppController"/><Flow NAME="ralnobex.WindowManager.stateControl"><State NAME="openingLayoutManager"><Begin-actions><Run NAME="ralnobex.G2BAppController.registerTaskFlow"/></Begin-actions></State></Flow></XML>');
insert into profiles (domain, user_id, type, xml) values ('default', 'g2b', 'LayoutManager', '<MVC><SendMessage>Yes</SendMessage></MVC>');

-- MessageHandler messages queued for a user (MessageUtility AddInfo / AddUserInfo,
-- trial notices); sent over the user's CONST_HTTP connection, then marked delivered;
-- answered is set by the client's Feedback
create table messages (
	mid integer primary key autoincrement,
	domain text not null,
	user_id text not null,
	action text not null,
	sender text,
	title text,
	content text,
	show text,
	feedback text,
	created integer not null,
	delivered integer,
	answered integer
);

-- trial accounts: each login queues a TrialNoticeAction message, FirstLogin at the
-- first login, then Notice:<days left> until expires (milliseconds)
create table trials (
	domain text not null,
	user_id text not null,
	expires integer not null,
	first_login integer,
	primary key (domain, user_id)
);

insert into trials (domain, user_id, expires) values ('default', 'user1', (strftime('%s', 'now') + 30 * 86400) * 1000);

-- appliances and their major versions; Update/GetUserAppliances answers those given
-- (profile_appliances) by the profile ids it is sent (ProfileModule/getUserProfileDir).
-- The seeded users' appliance profiles are empty WindowManager documents.
create table appliances (
	name text primary key,
	major_version text not null
);

create table profile_appliances (
	pid integer not null references profiles(pid),
	app text not null references appliances(name),
	primary key (pid, app)
);

insert into appliances (name, major_version) values ('XDNA.default', '1');
insert into profiles (domain, user_id, type, xml) values ('default', 'admin', 'WindowManager', '<XML/>');
insert into profile_appliances (pid, app) values (last_insert_rowid(), 'XDNA.default');
insert into profiles (domain, user_id, type, xml) values ('default', 'user1', 'WindowManager', '<XML/>');
insert into profile_appliances (pid, app) values (last_insert_rowid(), 'XDNA.default');
