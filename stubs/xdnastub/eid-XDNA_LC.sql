-- Stand-in for the XDNA server, written for the tests and for the README's start
-- command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
--
-- The database of eid XDNA_LC, the update records the client reads with XSQL:
-- ClientUpdateVerManImpl.patchClientAppDB reads the first updateNewVersion row
-- of an app (its version and client dbscript, sections --[VERSION:a.b.c.d](EID:x));
-- DownloadSourceFile reads a DB://XDNA_LC/<id>/<version> source from updateStorage.
-- Columns as ClientPackage.addNewVersion writes them.

create table updateNewVersion (
	app text not null,
	version text not null,
	dbscript text not null default '',
	changelog text,
	dbscriptserver text,
	removeclientdbscript text,
	removeserverdbscript text,
	properties text,
	majorversion text,
	status text,
	updatedate text
);

create table updateStorage (
	id text not null,
	version text not null,
	data blob,
	primary key (id, version)
);

insert into updateNewVersion (app, version, majorversion, status) values ('XDNA.default', '1.0.0.0', '1', 'Running');
