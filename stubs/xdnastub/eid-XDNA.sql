-- Stand-in for the XDNA server, written for the tests and for the README's start
-- command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
--
-- The database of eid XDNA, the one the XSQL driver reaches with
-- jdbc:xsql://host:port[:MODE]/XDNA. xdnastub.DbHandler makes it beside the
-- server's data file (DBFILE without .db, then -XDNA.db) and runs this script
-- once, when that file is new.

-- LoggerManager's log: select * reads logno as the third column
create table hislogtable (
	domain text,
	shopno text,
	logno integer primary key autoincrement,
	type text,
	userno text,
	username text,
	date text,
	time text,
	source text,
	sort text,
	event text
);

-- the table test.com.ralnobex.xsql.TestXsql reads
create table sql_example (
	id integer primary key,
	name text
);

insert into sql_example (id, name) values (1, 'example');

-- Procedures for callable statements ({call name(?, ...)}). body: SQL statements
-- separated by ';', where ?1, ?2, ... stand for the parameters by position. A
-- statement that returns rows sets each out-parameter from the column of the same
-- name in its first row; the rows of the last such statement are the call's result.
create table xsql_procedures (
	name text primary key,
	body text not null
);

-- mode as java.sql.DatabaseMetaData: 1 in, 2 in/out, 4 out
create table xsql_procedure_params (
	name text not null references xsql_procedures(name),
	seq integer not null,
	param text not null,
	mode integer not null,
	primary key (name, seq)
);

insert into xsql_procedures (name, body) values ('log_count',
	'select count(*) as total from hislogtable where username = ?1 and type = ?2');
insert into xsql_procedure_params (name, seq, param, mode) values ('log_count', 1, 'username', 1);
insert into xsql_procedure_params (name, seq, param, mode) values ('log_count', 2, 'type', 1);
insert into xsql_procedure_params (name, seq, param, mode) values ('log_count', 3, 'total', 4);
