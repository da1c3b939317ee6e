/*
 * Holds the user-facing message texts as string constants, grouped by area: login and
 * signing-nonce errors, smart card and reader errors, document exchange notices, updater progress
 * and errors, and two announcement category labels. Most error texts end in a bracketed code so
 * that a reported message can be matched to its constant. The document exchange constants are HTML
 * fragments, and some of them form a complete message only when joined in order with a certificate
 * serial number between them.
 */
package com.ralnobex.apps.g2bea.common;

public class Message {
	public static final String MSG_NONCE_ERROR = "伺服器發生系統錯誤，無法取得簽章號碼牌。(001)";
	public static final String MSG_NONCE_EXPIRED_ERROR = "簽章號碼牌己經過期，請重新嘗試。(002)";
	public static final String MSG_PINCODE_ERROR = "密碼(Pincode)錯誤或驅動程式/讀卡機問題。(003)";
	public static final String MSG_MGSP_AUTH_ERROR = "伺服器認證模組回應登入失敗或憑證失效。(004)";
	public static final String MSG_MGSP_TRYACCOUNT_ERROR = "伺服器認證模組回應試用帳號登入失敗。(005)";
	public static final String MSG_MOICA_NOT_DOMAIN_ERROR = "請先執行儀表板組態設定，輸入欲代理公司之統一編號。(006)";
	public static final String MSG_MOICA_DOMAIN_ERROR = "該公司未授予代理權限，請先執行儀表板組態設定進行確認後再重試，謝謝。(007)";
	public static final String MSG_SET_SESSION_ERROR = "伺服器發生系統錯誤(無法設定用戶工作階段)。(008)";
	public static final String MSG_TRIAL_ACC_EXPIRED_ERROR = "對不起，此試用帳號用戶已過期。(009)";
	public static final String MSG_SYSTEM_ERROR = "系統發生異常錯誤。(010)";
	public static final String MSG_MGSP_SYSTEM_ERROR = "系統發生異常錯誤， 認證模組失效。(011)";
	public static final String MSG_MGSP_SESSION_NOT_FOUND_ERROR = "系統發生異常錯誤， 無法建立用戶認證階段。(012)";
	public static final String MSG_COMMAND_NOT_FOUND = "命令錯誤。(013)";
	public static final String MSG_SESSION_IS_EMPTY_ERROR = "系統發生異常錯誤，登入失敗(無法建立用戶工作階段)。(014)";
	/**
	 * Unlike the surrounding constants, this value is plain English and has no bracketed code.
	 */
	public static final String MSG_SUCCESS_LOGIN = "Success";
	public static final String MSG_LOGIN_PARAMETERS_ERROR = "基本環境設置錯誤，請確認後重試。(015)";
	public static final String MSG_LOGIN_EXCEPTION_ERROR = "應用程式異常錯誤:(016)";
	public static final String MSG_REQUEST_NONCE_ERROR = "取得簽章號碼牌命令回傳失敗，請重新嘗試。(017)";
	public static final String MSG_NONCE_NULL_ERROR = "取得空白無效的簽章號碼牌，請重新嘗試。(018)";
	public static final String MSG_SERVER_NONCE_ERROR = "無法送出取得簽章號碼牌命令至伺服器，請檢查網路連線。(019)";

	/**
	 * The numeric codes continue here from 020 with card, reader and document errors.
	 */
	public static final String MSG_ERR_NO_DRIVER = "硬體周邊錯誤(讀卡機驅動程式)。(020)";
	public static final String MSG_ERR_NO_TOKEN = "沒有插入晶片卡或讀卡機沒有連接。(021)";
	public static final String MSG_ERR_SIGNATURE = "沒有插入晶片卡或讀卡機沒有連接。(022)";
	public static final String MSG_ERR_WRONG_PIN = "晶片卡認證錯誤.請確認所輸入的密碼\n是否正確或憑證卡是否已被鎖卡。(023)";
	public static final String MSG_CREDENTIAL_ERROR = "無法建立晶片卡使用權證(Credential)，請關閉企業e幫手儀表板後重試。(024)";
	public static final String MSG_IMPORT_DOC_ERROR = "用戶憑證匯入公文同意清單失敗, 請稍後重試或電服務人員。(025)";
	public static final String MSG_SIGN_DOC_ERROR = "無法完成公文回簽作業(026)";
	public static final String MSG_SET_DOC_READ_ERROR = "無法更新公文讀取狀態(027)";
	public static final String MSG_SET_DOC_STATUS_ERROR = "無法更新公文讀取狀態(028)";
	public static final String MSG_UPDATE_DOC_SUBJECT_ERROR = "無法更新公文主旨(029)";
	public static final String MSG_TRIAL_ACCOUNT_LOCKED_ERROR = "此試用帳號已經被鎖住無法使用，請洽企業E幫手客服中心(030)";
	/**
	 * A value starting with <HTML> is rendered as HTML by Swing text components, so <br> gives the
	 * line breaks and the font tags set face and size.
	 */
	public static final String MSG_GATEWAY = "<HTML>" +
											 "<font face=標楷體 size=5>" +
											 "您已經加入其他公文交換<br>"+
											 "閘道，歡迎使用企業e幫手<br>的訊息功能。"+
											 "</font>" +
											 "</HTML>";
	/**
	 * A complete message is this text, then the serial number, then MSG_DOCEX_ACTIVATE2, which
	 * closes the parenthesis, the font and the HTML block.
	 */
	public static final String MSG_DOCEX_ACTIVATE1 = "<HTML>" +
												 "<font face=標楷體 size=5>" +
												 "公文交換閘道已生效，歡迎<br>"+
												 "使用企業e幫手的公文交換服<br>"+
												 "務。<br><br>"+
												 "以下為註冊的憑證序號:<br>"+
												 "</font>"+
												 "</font>" +
												 "<font face=細明體 size=3><br>"+
												 "(序號:" ;
	public static final String MSG_DOCEX_ACTIVATE2 = ")<br></font>"+
												 "</HTML>";

	/**
	 * Built as MODIFY1, the old serial number, MODIFY2, the new serial number, then MODIFY3;
	 * MODIFY2 closes the first bracket and opens the second, and MODIFY3 closes the font and the
	 * HTML.
	 */
	public static final String MSG_DOCEX_MODIFY1 = "<HTML>" +
												 "<font face=標楷體 size=5>" +
												 "公文交換閘道已生效，但註冊<br>"+
												 "的憑證序號與目前登入憑證不<br>"+
												 "同，您可變更為目前的憑證。<br><br>"+
												 "</font>"+
												 "<font face=細明體 size=3>(原序號：";
												
	public static final String MSG_DOCEX_MODIFY2 = ")<BR>(新序號：";
	public static final String MSG_DOCEX_MODIFY3 = ")</font>"+
												 "</HTML>";

	public static final String MSG_DOCEX_AGREEMENT = "<HTML>" +
												 "<font face=標楷體 size=5>" +
												 "您是否同意以目前所使用<br>"+
												 "之憑證使用公文交換服務" +
												 "</font>"+
												 "</HTML>";
	public static final String MSG_SET_TRUST_LIST_ERROR = "授權憑證認證失敗(031)";
	public static final String MSG_MODIFY_DOC_ERROR = "修改用戶憑證資訊失敗, 請稍後重試或電服務人員。(032)";
	public static final String MSG_GTESTCA_ERROR = "在此服務器上無法使用GTESTCA憑證卡, 請換卡再試。(033)";

	/**
	 * Updater progress and status texts carry no code, unlike the updater errors below.
	 */
	public static final String MSG_UPDATE_DOWNLOAD_START_MESSAGE = "儀表板開始進行更新下載程序。";
	public static final String MSG_UPDATE_DOWNLOAD_FINISHED = "儀表板下載更新檔案完成。";
	public static final String MSG_BACKUP_FINISHED = "儀表板完成更新前備份。";
	public static final String MSG_PREPARE_SUCCESS = "儀表板已準備好更新, 你必須重新啟動儀表板完成更新。";
	public static final String MSG_PREPARE_DB_PATCH_FILE = "儀表板準備資料庫更新檔。";
	public static final String MSG_UPGRADE_FINISH = "儀表板己經完成更新。";
	public static final String MSG_UPDATE_REBOOT = "您即將放棄目前儀表板的操作, 並重新啟動儀表板, 以完成更新。";
	public static final String MSG_UPDATE_DONT_REBOOT = "結束更新程式, 下次執行儀表板時方能完成更新。";
	public static final String MSG_UPDATE_DOWNLOAD_FILE_FINISHED = "全部元件已下載完成。";
	public static final String MSG_UPDATE_TITLE = "G2B儀表板更新程式";
	/**
	 * Ends in a colon, as do the disk-space and prepare errors, so that detail appended after it
	 * reads as the cause.
	 */
	public static final String MSG_UPDATE_DELETE_FILE_ERROR = "無法刪除更新暫存檔:";
	public static final String MSG_DOWNLOAD_MD5_ERROR = "下載不完整, 元件正確性檢查錯誤。";
	public static final String MSG_STATUS_OK = "取得更新狀態為OK, 進行完成的程序。";
	public static final String MSG_STATUS_READY = "取得更新狀態為READY, 通知重啟訊息。";
	public static final String MSG_UPDATE_ERROR = "抱歉! 儀表板更新時發生異常錯誤, 將在下次開啟時重試。";
	public static final String MSG_UPDATE_CONFIRM = "儀表板發現有新版本, 您是否要進行更新?";
	/**
	 * Contains \n line breaks and escaped quotes, so it is laid out as plain multi-line text
	 * rather than HTML.
	 */
	public static final String MSG_UPDATE_DISABLE_CONFIRM = "確定要關閉儀表板自動更新功能?\n你可以在\"儀表板組態設定\"中重新開啟自動更新功能。\n";

	/**
	 * Updater errors use their own U-prefixed series, U001 to U009, separate from the numeric
	 * codes.
	 */
	public static final String MSG_UPDATE_DOWNLOAD_DISK_SPACE_ENOUGHT_ERROR = "儀表板更新程式發現下載空間不足(U001):";
	public static final String MSG_UPDATE_CHECK_FREE_ERROR = "儀表板檢查磁碟空間失敗(U002)。";
	public static final String MSG_BACKUP_FAILED_ERROR = "儀表板備份程式失敗(U003)。";
	public static final String MSG_DB_PATCH_ERROR = "儀表板更新本地端資料庫失敗(U004)。";
	public static final String MSG_PREPARE_ERROR = "儀表板準備更新程式時發生錯誤(U005):";
	public static final String MSG_PREPARE_DB_PATCH_FILE_ERROR = "儀表板準備資料庫更新檔失敗(U006)。";
	public static final String MSG_UPGRADE_FINISH_FAILURE = "儀表板在更新的完成階段, 出現異常。(U007)";
	public static final String MSG_DB_SYNC_ERROR = "資料庫異常錯誤, 是否嘗試進行資料庫自動修正。(U008)";
	public static final String MSG_UPDATE_EXCEPTION_ERROR = "更新程式發生異常, 建議將其他程式關閉。(U009)";

	/**
	 * Category labels with two dot-separated levels rather than messages.
	 */
	public static final String GOV_INV_BID = "公告.招標公告";
	public static final String GOV_FIN_BID = "公告.決標公告";

}
