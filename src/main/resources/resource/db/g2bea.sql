-- Local database of the G2B EA client (conf/system.ini /LocalDB, SQLite), read
-- and written through apps.g2bea.util.SQLite. The build makes home/g2bea.db of
-- the run layout from this file.

create table if not exists UserInfo (
	UserID text primary key,
	UpdateTime text,
	GovUpdateTime text,
	DocUpdateTime text,
	MsgUpdateTime text,
	SendMsgUpdateTime text
);

create table if not exists MsgClassUpdateTime (
	UserID text,
	MsgClass text,
	UpdateTime text,
	primary key (UserID, MsgClass)
);

create table if not exists SrvMsg (
	UserId text,
	SendDate text,
	SendId text,
	SendName text,
	Title text,
	Mid text,
	Status text,
	Category text,
	Flag integer,
	MsgType integer,
	primary key (UserId, Mid)
);

create table if not exists Doc (
	UserID text,
	SendDate text,
	SenderID text,
	DocID text,
	Subject text,
	TxnNo text,
	Status text,
	Category text,
	Flag integer,
	WdlFileName text,
	primary key (UserID, TxnNo)
);

create table if not exists Bid (
	CaseNo text primary key,
	CaseName text,
	DeptNo text,
	DeptName text,
	CaseAttribute text,
	PubTimes text,
	TimeLimit text,
	PubDate text,
	PType text,
	Status text,
	Category text,
	Flag integer,
	SenderName text
);

create table if not exists SendMsg (
	UserID text,
	sentDate text,
	title text,
	mid text,
	receiverText text,
	Category text,
	Flag integer
);

create table if not exists srvmsgattach (
	userid text,
	mid text,
	filename text,
	checksum text,
	type text
);

create table if not exists docattach (
	userid text,
	txnno text,
	attachid text,
	filename text
);

create table if not exists minorList (
	msgclass text,
	msgtype text,
	minordata text,
	moddate text
);
