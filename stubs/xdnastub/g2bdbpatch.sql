-- Stand-in for the XDNA server, written for the tests and for the README's start
-- command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
--
-- The G2B EA local database patches that G2bDBPatch/getDBScript answers: one
-- section --[VERSION:version](EID:eid) per row, in version order (versions are
-- dates, e.g. 20071221, compared as text); the last version is the script's.

create table if not exists g2b_dbpatch (
	version text primary key,
	eid text not null default 'G2B',
	script text not null
);
