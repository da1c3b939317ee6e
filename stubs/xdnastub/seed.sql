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
	last_used integer not null
);

-- user profiles (ProfileModule/getUserProfile): XML documents merged into the
-- client's layouts; type is LayoutManager, WindowManager or Append Mode
create table profiles (
	pid integer primary key autoincrement,
	domain text not null,
	user_id text not null,
	type text not null,
	seq integer not null default 0,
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
