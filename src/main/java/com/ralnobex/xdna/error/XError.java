/*
 * Carries one error code and an optional description, and defines the table of code constants. The
 * codes are strings: single digits for general kinds, x00 for categories, and mostly five-digit
 * codes starting "11" whose third digit names the category, as 11301 sits under files.
 * XErrorManager routes an XError by its code and falls back to the first three characters plus
 * "00". So 11301 falls back to 11300, not to FILE_ERROR's 300.
 */
package com.ralnobex.xdna.error;

public class XError {
	/**
	 * 常量集合
	 */
	// 未知错误
	public static final String UNKNOW_ERROR             = "0";
	// 系统错误
	public static final String SYSTEM_ERROR             = "1";
	// 业务错误
	public static final String SERVICE_ERROR            = "2";

	// 数据库
	public static final String DATABASE_ERROR           = "100";
	// 网络
	public static final String NETWORK_ERROR            = "200";
	// 文件操作
	public static final String FILE_ERROR               = "300";
	// 数据供权
	public static final String SECURITY_ERROR           = "400";
	// 许可
	public static final String LICENSE_ERROR            = "500";

	// 数据库连接错误
	public static final String DATABASE_CONNECT_ERROR = "11101";

	// 网络_IP错误
	public static final String NETWORK_IP_NOT_FOUND = "11201";
	// 网络_端口错误
	public static final String NETWORK_PORT_NOT_FOUND = "11202";
	// 网络_远程服务器拒绝连接
	public static final String NETWORK_REFUSE_CONNECT = "11203";
	// 网络_数据传输出错
	public static final String NETWORK_DATA_TRANSFER_NOT_COMPLETE = "11204";
	// 网络_连接超时
	public static final String NETWORK_CONNECT_TIMEOUT = "11205";
	// 网络_数据会话超时
	public static final String NETWORK_SESSION_EXPIRED = "11026";
	// 网络_SSL初始化失败
	public static final String NETWORK_SSL_INIT_ERROR = "11027";

	// 文件_文件不存在
	public static final String FILE_NOT_FOUND = "11301";
	// 文件_创建失败
	public static final String FILE_CREATE_FAIL = "11302";
	// 文件_删除失败
	public static final String FILE_DELETE_FAIL = "11303";
	// 文件_读取失败
	public static final String FILE_READ_FAIL = "11304";
	// 文件_写入失败
	public static final String FILE_WRITE_FAIL = "11305";
	// 文件_加锁失败
	public static final String FILE_LOCK_ERROR = "11306";

	// 密码错误
	public static final String SECURITY_WRONG_PASSWORD = "11401";
	// 当前用户不存在或被禁止使用
	public static final String SECURITY_NO_SUCH_USER = "11402";
	// 用户被暂停使用
	public static final String SECURITY_USER_SUSPEND = "11403";
	// 创建文件操作被禁止
	public static final String SECURITY_USER_CREATE_FILE_ERROR = "11404";
	// 删除文件操作被禁止
	public static final String SECURITY_USER_DELETE_FILE_ERROR = "11405";
	// 读取文件操作被禁止
	public static final String SECURITY_USER_READ_FILE_ERRPR = "11406";
	// 写入文件操作被禁止
	public static final String SECURITY_USER_WRITE_FILE_ERRPR = "11407";
	// 使用服务操作被禁止
	public static final String SECURITY_USER_USE_SERVICE_ERRPR = "11408";


	// 许可验证失败
	public static final String LICENSE_CHECK_FAIL = "11501";
	// 许可已过期
	public static final String LICENSE_EXPIRED = "11502";
	// 对象数量限制
	public static final String LICENSE_NUM_RESTRICT_ERROR = "11503";


	/**
	 * These are the defaults kept when a constructor gets null: code "0" and an empty description.
	 * As a result, the getters never return null.
	 */
	private String errorCode = UNKNOW_ERROR;
	private String errorDesc = "";

	public XError(String code) {
		if (code != null) {
			this.errorCode = code;
		}
	}

	/**
	 * Each argument replaces its default only when it is non-null. For example, XError(null, "disk
	 * full") keeps code "0".
	 */
	public XError(String code, String desc) {
		if (code != null) {
			this.errorCode = code;
		}

		if (desc != null) {
			this.errorDesc = desc;
		}
	}

	public String getErrorDescription() {
		return this.errorDesc;
	}

	public String getErrorCode() {
		return this.errorCode;
	}

}
