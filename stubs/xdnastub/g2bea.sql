-- Stand-in for the XDNA server, written for the tests and for the README's start
-- command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
--
-- Data of the G2B EA modules (G2BData runs it on a data file that lacks these
-- tables): nonces for certificate login and the G2B accounts with their flags
-- (1 registered, 2 agreement answered, 4 doc-exchange applied, 8 doc-exchange active, 0x10 external
-- gateway, 0x40 e-mail notify) and contact details.

create table if not exists g2b_nonces (
	nonce text primary key,
	created integer not null
);

create table if not exists g2b_accounts (
	domain text not null,
	id text not null,
	flags integer not null default 0,
	email text,
	phone text,
	address text,
	canonical_name text,
	fax text,
	contact text,
	contact_unit text,
	contact_title text,
	contact_mobile text,
	contact_postal text,
	doc_ex_cert_serial text,
	primary key (domain, id)
);

-- the company of the card stand-in (tw.com.chttl.xmlsign card.p12): a new account
insert or ignore into g2b_accounts (domain, id, canonical_name) values ('default', '12345675', '範例股份有限公司');

-- its board profile: it may send messages of these classes
insert into profiles (domain, user_id, type, xml) select 'default', '12345675', 'LayoutManager',
	'<MVC><SendMessage>Yes</SendMessage><SendCategory><Message NAME="訊息"><Category NAME="會員訊息" BROADCAST="N" DEFAULT="Y"/></Message></SendCategory></MVC>'
	where not exists (select 1 from profiles where domain = 'default' and user_id = '12345675' and type = 'LayoutManager');

-- the XDNA user g2b (seed.sql) as a registered G2B account, for the G2B login of the main window
insert or ignore into g2b_accounts (domain, id, flags) values ('default', 'g2b', 1);
-- user1 may send member messages and broadcast 機關宣導
insert into profiles (domain, user_id, type, xml) select 'default', 'user1', 'LayoutManager',
	'<MVC><SendMessage>Yes</SendMessage><SendCategory><Message NAME="訊息"><Category NAME="會員訊息" BROADCAST="N" DEFAULT="Y"/><Category NAME="機關宣導" BROADCAST="Y"/></Message></SendCategory></MVC>'
	where not exists (select 1 from profiles where domain = 'default' and user_id = 'user1' and type = 'LayoutManager');
