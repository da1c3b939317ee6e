-- Stand-in for the XDNA server, written for the tests and for the README's start
-- command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
--
-- Data of the G2B EA tools (G2BToolsData runs it on a data file that lacks these
-- tables, after g2bea.sql): the members an owner manages, the owners' address-book
-- groups, the agents a company authorises to use its certificate, and the serial
-- number of the certificate each account last logged in with.

create table if not exists g2b_member_subsets (
	domain text not null,
	owner text not null,
	member text not null,
	primary key (domain, owner, member)
);

create table if not exists g2b_groups (
	gid integer primary key autoincrement,
	domain text not null,
	owner text not null,
	name text not null
);

create table if not exists g2b_group_members (
	gid integer not null references g2b_groups(gid) on delete cascade,
	member text not null,
	name text,
	primary key (gid, member)
);

create table if not exists g2b_trust_lists (
	domain text not null,
	trustee text not null,
	agent_id text not null,
	agent_name text,
	cert blob,
	created integer not null,
	primary key (domain, trustee, agent_id)
);

create table if not exists g2b_login_certs (
	domain text not null,
	id text not null,
	serial text not null,
	primary key (domain, id)
);

-- other G2B companies, and the members the card's company and user1 manage
insert or ignore into g2b_accounts (domain, id, flags, canonical_name, phone, address) values
	('default', '22099131', 1, '範例電子股份有限公司', '02-5550111', '台北市範例路1號'),
	('default', '53100703', 1, '範例食品有限公司', '04-5550222', '台中市範例街2號'),
	('default', '87654322', 1, '範例營造股份有限公司', '07-5550333', '高雄市範例大道3號'),
	('default', '24680246', 1, '範例物流有限公司', '03-5550444', '桃園市範例路4號');
insert or ignore into g2b_member_subsets (domain, owner, member) values
	('default', '12345675', '22099131'), ('default', '12345675', '53100703'), ('default', '12345675', '87654322'),
	('default', 'user1', '22099131'), ('default', 'user1', '53100703'), ('default', 'user1', '87654322');
