-- Stand-in for the XDNA server, written for the tests and for the README's start
-- command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
--
-- Data of the G2B EA message centre's modules (G2BMsgData runs it on a data file
-- that lacks these tables, after g2bea.sql): service messages with their
-- receivers and attachments, official documents from the exchange gateway, bid
-- announcements, the subscribable classes and the users' subscriptions (recipients
-- are chosen from the address book of g2btools.sql).

-- service messages (g2beaSrvMsg); body, the sender's certificate (hex) and its
-- signature of the checksum as the client sent them; broadcast = to all accounts
create table if not exists g2b_msgs (
	mid integer primary key autoincrement,
	domain text not null,
	sender_id text not null,
	sender_name text,
	title text,
	msg_class text not null,
	msg_type integer not null default 0,
	checksum text,
	prev_mid text,
	receiver_text text,
	body blob,
	cert text,
	signature text,
	broadcast integer not null default 0,
	created integer not null
);

-- one row a receiver; status bits 1 read, 8 acknowledged (signed receipt)
create table if not exists g2b_msg_receivers (
	mid integer not null,
	receiver_id text not null,
	status integer not null default 0,
	ack_date integer,
	credential text,
	primary key (mid, receiver_id)
);

create table if not exists g2b_msg_attachs (
	mid integer not null,
	seq integer not null,
	filename text not null,
	checksum text,
	type integer,
	signature text,
	data blob,
	primary key (mid, seq)
);

-- official documents delivered by the exchange gateway (g2beaDocEx2); a signed
-- receipt stores the receiver's signature of the body's MD5
create table if not exists g2b_docs (
	txn_no text primary key,
	domain text not null,
	receiver_id text not null,
	doc_id text not null,
	subject text,
	sender_id text,
	doc_type integer not null default 0,
	send_date integer not null,
	filename text not null,
	body blob,
	signature text,
	digest text,
	signed_at integer
);

-- the agencies that send documents, with their certificates (DER)
create table if not exists g2b_agencies (
	sender_id text primary key,
	name text not null,
	cert blob
);

create table if not exists g2b_doc_attachs (
	attach_id text primary key,
	txn_no text not null,
	filename text not null,
	data blob
);

-- bid announcements of the procurement site (type Inv or Fin)
create table if not exists g2b_bids (
	case_no text primary key,
	type text not null,
	case_name text,
	dept_no text,
	dept_name text,
	case_attribute text,
	publication_no text,
	receipt_time_limit text,
	pub_date integer,
	sender_name text
);

-- what can be subscribed (G2BPowerScrb getMajorList) and the kinds of its items
-- (';'-separated: 機關 and 標的 of the bids, 發佈單位 of broadcast messages)
create table if not exists g2b_scrb_classes (
	msg_class text primary key,
	refs text not null
);

-- subscriptions: filter is the client's XML (DeptName, BidCaseAttribute)
create table if not exists g2b_scrbs (
	domain text not null,
	user_id text not null,
	msg_class text not null,
	scrb_id text not null,
	filter text,
	created integer not null,
	primary key (domain, user_id, msg_class, scrb_id)
);


insert or ignore into g2b_accounts (domain, id, canonical_name) values ('default', 'user1', '範例資訊社');


insert or ignore into g2b_scrb_classes (msg_class, refs) values ('公告.招標公告', '機關;標的');
insert or ignore into g2b_scrb_classes (msg_class, refs) values ('公告.決標公告', '機關;標的');
insert or ignore into g2b_scrb_classes (msg_class, refs) values ('訊息.機關宣導', '發佈單位');

insert or ignore into g2b_bids values ('1001-01', 'Inv', '辦公室電腦採購案', 'A01', '甲市政府', '財物類', '1', '20', strftime('%s', 'now', '-3 days') * 1000, '政府電子採購網');
insert or ignore into g2b_bids values ('1001-02', 'Inv', '道路養護工程', 'A01', '甲市政府', '工程類', '1', '30', strftime('%s', 'now', '-2 days') * 1000, '政府電子採購網');
insert or ignore into g2b_bids values ('1001-03', 'Inv', '資訊系統維護', 'B02', '乙縣政府', '勞務類', '2', '15', strftime('%s', 'now', '-1 days') * 1000, '政府電子採購網');
insert or ignore into g2b_bids values ('1001-04', 'Fin', '公務車輛租賃', 'B02', '乙縣政府', '勞務類', '1', '', strftime('%s', 'now', '-2 days') * 1000, '政府電子採購網');
insert or ignore into g2b_bids values ('1001-05', 'Fin', '影印機採購', 'A01', '甲市政府', '財物類', '1', '', strftime('%s', 'now', '-1 days') * 1000, '政府電子採購網');

insert or ignore into g2b_agencies values ('A01', '甲市政府', X'30820307308201EFA00302010202082B3BFCBA22F7F558300D06092A864886F70D01010B05003032310B3009060355040613025457310C300A060355040B13034130313115301306035504030C0CE794B2E5B882E694BFE5BA9C301E170D3236313231303233313933375A170D3436313230353233313933375A3032310B3009060355040613025457310C300A060355040B13034130313115301306035504030C0CE794B2E5B882E694BFE5BA9C30820122300D06092A864886F70D01010105000382010F003082010A0282010100DA7324AB990081F1C41A0FA7003E6F67ACC92DDF891E61A4652A58D1199F62B5FDEF2B22941C09C996B3CB8FC0BCDDC1908FB32AA2CF6E1098B36FA4966D8BB54A85EA03CF1E9C9FF9BC6C1B675971F816D94A3F87D288D277DB3E55224B2D310743596EB64DF39658B38D23D09908EFF312B941C5B2EDEECA41DD07B3C773A8A1E6E32275567D2CAA877B4D80CC57E6CB678B224AE5814C8D66E31624886BE146B2EE5AD1B58AEED3389DB8C076D64548EB191CD76EF1C3A0C3EABCDA18920580FABAD587B32F8E37B3AFDA71B28982293B92478D1D2720BB6D6D3649C4E29A63E1F8E6CFB799A26F71700E7A5139B00331CCDF956229121EA9C80B343597530203010001A321301F301D0603551D0E04160414A060F520B93C1D83900607E0E1C757A8BC315985300D06092A864886F70D01010B05000382010100692161818542DE1316227CE29EBFECFE1D7AEBA410742EB3B918A438556EDF2676F415D157A26873FC873D25574A970E17397D98888CAC7A81492E80442E75A96B0104C9434016532724A9CF931D3774737632CE5E7FA7710F2D647985F554D64FF5B5791FE240F5F5B64E672EA3029326C1FEE68C858346EB86E1597B1BECD7B3F49CFDA66B39E7A290910042278D2AE929371DF4FBD4A657857E5714E720A3165FC869FA15B7F37CA72C1A140ABA92D61330338DCC3864D519D876CD4FF35EE8D96351753A483C83F13A14EDAA34E1E988A0DC698F5063A2392DDD29DDCE3330805FD693CAF3ECE325849136C10A28A3528A70AB4B3F29443331950BE23FCC');
insert or ignore into g2b_agencies values ('B02', '乙縣政府', X'30820307308201EFA0030201020208126229A2E7AE5D4A300D06092A864886F70D01010B05003032310B3009060355040613025457310C300A060355040B13034230323115301306035504030C0CE4B999E7B8A3E694BFE5BA9C301E170D3236313231303233313933395A170D3436313230353233313933395A3032310B3009060355040613025457310C300A060355040B13034230323115301306035504030C0CE4B999E7B8A3E694BFE5BA9C30820122300D06092A864886F70D01010105000382010F003082010A028201010087AAFE3C4673A47D40A5DB6C9C8F3A3421E7EC233FB27EB7C68F12F5038BDE360CF3F02F23C00D6C7C71B4836B7DCF55ABF7608C21DD1608F7093FC9946C6F020FE108883E2A561F0AF0C616A27300E50CA4EB7EAE179F76C5A7899358284F3696C8E3AF98783260603842700CCD9007CD85FA8ADE33B0D4014672D5936EE58816AEE523EF5C3F407F11F2986F15C2A4E8F7C8AB399B3DABB321C48F6DEE21A3033F834A914EF5A5462AA7984201A1F39351CA7524EFC94E2A0CA86E7A3387F93113EB41155E4E053FDD3B13CAF3EA2C776643B4E1657467EF913DDA9B7DBA2E781977F00CBFBFAA38ED556BCFD4061997D68988B9B411FC2805C390174582B10203010001A321301F301D0603551D0E0416041496234EE44C44E06764BF24AF60C60B953FBAD9BB300D06092A864886F70D01010B0500038201010058B27FCFF5072E9EA83921F77FCCDDF92A1BD8A8FED32838E88D52FE882A36A65810F8F56E63018D921C2028D9EA7A2FC2377E2E7A0B30A44A3E4B0ED5284C1C61B1736359FE61C6DBEB61AC4CF5FCCC2169F8664EFBEB711A2FB0C25608C8960AF4B8204AC957CFEF37326D45B9C8A3C9CA86FC1564CBE576B716D75D6B0CC5868505383BE0CCDF0D580DFC7572B84BD1E38BCEF654720F477631B69BE0310107FCA372499E390B08620CCA8609AFA98DD2051C262EE954F476D345A53AEE5DF2E25F1B3FD133CE5BA92DB0F1B9756AD25BFA1E617F8E4C2DA00BFD7F119AFB5AB3948963CC2073A7261A463F2569D0F5A69A64C57C789CC56C842FB4F429B6');

insert or ignore into g2b_docs (txn_no, domain, receiver_id, doc_id, subject, sender_id, doc_type, send_date, filename, body)
	values ('T0001', 'default', '12345675', '1100000001', '檢送採購說明會資料', 'A01', 8192, strftime('%s', 'now', '-2 days') * 1000,
	'1100000001.wdl', cast('甲市政府函：檢送採購說明會資料，請查照。' as blob));
insert or ignore into g2b_doc_attachs (attach_id, txn_no, filename, data) values ('T0001-1', 'T0001', '說明會議程.txt', cast('議程：一、開會 二、說明 三、散會' as blob));
insert or ignore into g2b_doc_attachs (attach_id, txn_no, filename, data) values ('T0001-2', 'T0001', '報名表.txt', cast('公司名稱：　　聯絡人：' as blob));
insert or ignore into g2b_docs (txn_no, domain, receiver_id, doc_id, subject, sender_id, doc_type, send_date, filename, body)
	values ('T0002', 'default', '12345675', '1100000002', '廠商資料更新通知', 'B02', 0, strftime('%s', 'now', '-1 days') * 1000,
	'1100000002.wdl', cast('乙縣政府函：請於期限內更新廠商資料。' as blob));
insert or ignore into g2b_docs (txn_no, domain, receiver_id, doc_id, subject, sender_id, doc_type, send_date, filename, body)
	values ('T0003', 'default', 'user1', '1100000003', '年度評鑑結果', 'A01', 0, strftime('%s', 'now', '-1 days') * 1000,
	'1100000003.wdl', cast('甲市政府函：檢送年度評鑑結果。' as blob));
