-- Stand-in for the XDNA server, written for the tests and for the README's start
-- command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
--
-- The database of eid XDNA_LC: the application versions the admin update
-- (apps.admin.update) reads and Update/startPatch writes, one row per application
-- and version (columns as in ClientPackage.addNewVersion). xdnastub.DbHandler makes
-- it beside the server's data file and runs this script once, when that file is new.

create table updateNewVersion (
	app text not null,
	version text not null,
	dbscript text,
	changelog text,
	dbscriptserver text,
	removeclientdbscript text,
	removeserverdbscript text,
	properties text,
	majorversion text,
	status text,
	updatedate text,
	primary key (app, version)
);
