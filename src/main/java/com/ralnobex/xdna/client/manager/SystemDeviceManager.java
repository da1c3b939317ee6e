/*
 * Keeps the terminal's hardware device settings in an XML file under conf and turns them into
 * driver objects or server requests. The constructor loads that file into an in-memory XML message
 * and opens a connection manager typed for device handling. getDevice reads one entry, converts
 * its port text through getPort, then loads and opens a driver class by reflection.
 * setDeviceConfig adds or updates an entry and rewrites the whole file, while getCompanys,
 * getDevices and setPrinterConfig query the server through the shared connection manager;
 * setPrinterConfig also edits the local CUPS printer file and downloads a PPD.
 */
package com.ralnobex.xdna.client.manager;

import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.device.Device;
import com.ralnobex.xdna.file.XFileInputStream;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.net.exception.NetworkException;
import com.ralnobex.xdna.net.exception.NotImplementedException;
import com.ralnobex.xdna.net.exception.SessionExpiredException;
import com.ralnobex.xdna.net.exception.SessionInvalidException;
import com.ralnobex.xdna.xml.XMLIndent;
import com.ralnobex.xdna.xml.XMLMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.util.Hashtable;

import nanoxml.XMLElement;

public class SystemDeviceManager {

	/**
	 * Created eagerly at class load; the constructor is public as well, so every extra instance
	 * reads the device file again and opens its own connection manager.
	 */
	private static final SystemDeviceManager manager = new SystemDeviceManager();

	public static SystemDeviceManager getManager() {
		return manager;
	}

	private static final String PACKAGE_NAME = "com.ralnobex.apps.device.";

	/**
	 * Relative path, resolved against the process working directory; the constructor loads it and
	 * setDeviceConfig overwrites it.
	 */
	private File deviceFile = new File("conf/DeviceConfig.xml");

	/**
	 * In-memory copy of the device file; getDeviceConfig and getPort read this copy, so they see
	 * entries added by setDeviceConfig.
	 */
	private XMLMessage deviceXML;

	public SystemDeviceManager() {
		deviceXML = new XMLMessage();
		deviceXML.init(deviceFile);
		try {
			// Java runs the host, port and mode field initializers before this constructor body,
			// so they already hold the GlobalInfo values here. If the factory throws, cm is left
			// unset.
			cm = ConnectManagerFactory.getConnectManager(host, port, mode);
			cm.setType("DeviceHandler");
		} catch (NotImplementedException e)

		{
			e.printStackTrace();
		}
	}

	/**
	 * Codes taken by getDevice, getDeviceConfig, getPort, getCompanys and getDevices; most of
	 * those methods compare against the literal numbers rather than these names.
	 */
	public static final int BAR_CODE_READER = 1;
	public static final int CASH_BOX = 2;
	public static final int FISCAL_PRINTER = 3;
	public static final int LINE_DISPLAY = 4;
	public static final int PRINTER = 5;
	public static final int LABEL_PRINTER = 6;

	/** 用于设定和获取上装终端硬件设备参数信息---开始 * */
	private DeviceGroup dg;

	/**
	 * Replaced by a fresh table on each call to the no-argument getDeviceConfig.
	 */
	private Hashtable deviceConfig;

	/**
	 * Returns null without loading any class when getPort reports kind "0", meaning the stored
	 * port text was missing or not recognised. The class name is PACKAGE_NAME plus the stored
	 * driverName, e.g. "Wd304beLineDisplay" loads com.ralnobex.apps.device.Wd304beLineDisplay. Any
	 * failure in lookup, instantiation, cast or open is printed and turns into null.
	 */
	public Device getDevice(int deviceType) {
		try {
			DeviceGroup dg = getDeviceConfig(deviceType);
			String[] port = getPort(deviceType);
			if (port[0].equals("0")) {
				return null;
			}
			Device device;
			device = (Device) Class.forName(PACKAGE_NAME + dg.driverName)
					.newInstance();
			// Receives the numeric port kind, the port number text and the driver name; a stored
			// port of "COM2" gives open(1, "2", driverName).
			device.open(Integer.parseInt(port[0]), port[1], dg.driverName);
			return device;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private static final String CUPS_PRINTERS_CONF = "/etc/cups/printers.conf";
	private static final String CUPS_PRINTERS_PPD_DIR = "/etc/cups/ppd/";
	private String host = GlobalInfo.getServAddress();
	private int port = GlobalInfo.getServPort();
	private String mode = GlobalInfo.getConnectMode();
	private String dType;
	private ConnectManager cm;
	/**
	 * Set from the server reply on each setPrinterConfig call and used there to build the remote
	 * PPD path.
	 */
	private String SERVER_DRI_PATH;

	/**
	 * Asks the server for printer driver data (type "005"), then deletes the old PPD, rewrites the
	 * CUPS printers file, downloads the new PPD and restarts CUPS, in that order. Returns false on
	 * a reply other than "Driversuccess" or on any exception; steps already done are not undone.
	 * printerInfo:deviceSerial and deviceURI are the old texts searched for, replaced by the
	 * server's company name, serial and the given port.
	 */
	public boolean setPrinterConfig(String printerName_old, String printerInfo,
			String deviceSerial, String deviceURI, String companyNo,
			String deviceNo, String port) {

		String typeNo2 = "005";
		try {
			// Request fields are set before sendMsg, and getMsg must run before the reply fields
			// below can be read.
			cm.setCommand("GetDriver");
			cm.setData("TypeNo", typeNo2);
			cm.setData("CompanyNo", companyNo);
			cm.setData("DeviceNo", deviceNo);
			cm.sendMsg();
			cm.getMsg();

			if (cm.getCommand().compareTo("Driversuccess") != 0)
				return false;

			String cc = cm.getData("TypeNo");
			String cn = cm.getData("TypeName");
			String co = cm.getData("CompanyNo");
			String can = cm.getData("CompanyName");
			String deN = cm.getData("DeviceNo");
			String deS = cm.getData("DeviceSerial");
			String dN = cm.getData("DriverName");
			String dV = cm.getData("DriverVersion");
			SERVER_DRI_PATH = cm.getData("deviceDriverPath");

			// Missing reply fields become empty strings so the text assembled below never contains
			// "null".
			if (cc == null)
				cc = "";
			if (cn == null)
				cn = "";
			if (co == null)
				cn = "";
			if (can == null)
				can = "";
			if (deN == null)
				deN = "";
			if (deS == null)
				deS = "";
			if (dN == null)
				dN = "";
			if (dV == null)
				dV = "";
			if (SERVER_DRI_PATH == null)
				SERVER_DRI_PATH = "";

			// Passed as an argument array, so no shell is involved; the file name comes from
			// printerName_old.
			String[] command2 = { "rm", "-rf",
					CUPS_PRINTERS_PPD_DIR + printerName_old + ".ppd" };
			Process process2 = Runtime.getRuntime().exec(command2);
			process2.waitFor();// 删除旧ppd文件

			File file = new File(CUPS_PRINTERS_CONF);
			BufferedReader br = new BufferedReader(new FileReader(file));

			String old_printers_conf = "";
			String line = "";
			String p1 = "";
			String p2 = "";
			// Splits the file into p1, the leading lines starting with "# ", and p2, everything
			// after; e.g. "# a", "# b", "<Printer X>" gives p1 "# a\r\n# b\r\n". All lines are
			// rejoined with CRLF.
			while ((line = br.readLine()) != null && line.startsWith("# ")) {
				p1 += line + "\r\n";
			}
			// The loop above read the first non-comment line in its condition, so it is kept here
			// or it would be lost.
			if (line != null)
				p2 += line + "\r\n";
			while ((line = br.readLine()) != null) {
				p2 += line + "\r\n";
			}
			br.close();

			// For Printer_1, an existing block has its first matching info and URI replaced;
			// otherwise a new default block is placed right after the comment header. replaceFirst
			// treats its first argument as a regular expression, so characters such as '.' or '+'
			// in the old info or URI act as pattern syntax.
			if (printerName_old.equals("Printer_1")) {
				if (p2.indexOf("Printer_1") != -1) {
					p2 = p2.replaceFirst(printerInfo + ":" + deviceSerial,
							can + ":" + deS);
					p2 = p2.replaceFirst(deviceURI, port);
					old_printers_conf = p1 + p2;
				} else {
					old_printers_conf = p1
							+ "<DefaultPrinter Printer_1>\r\n" + "Info " + can
							+ ":" + deS + "\r\n"
							+ "Location Ralnobex\r\n" + "DeviceURI "
							+ port + "\r\n" + "State Idle\r\n"
							+ "Accepting Yes\r\n"
							+ "JobSheets none none\r\n" + "QuotaPeriod 0\r\n"
							+ "PageLimit 0\r\n" + "KLimit 0\r\n"
							+ "</Printer>\r\n" + p2;
				}
			} else if (p2.indexOf("Printer_2") != -1) {
				// With both printers present, the text is split on the closing tag:
				// "A</Printer>\r\nB</Printer>\r\n" gives t = ["A", "B"], since trailing empty
				// pieces are dropped. Replacements touch only t[1], the second block, and the tags
				// are added back when rejoining.
				if (p2.indexOf("Printer_1") != -1) {
					String[] t = p2.split("</Printer>\r\n");
					p2 = t[1].replaceFirst(printerInfo + ":" + deviceSerial,
							can + ":" + deS);
					p2 = p2.replaceFirst(deviceURI, port);
					old_printers_conf = p1 + t[0] + "</Printer>\r\n" + p2
							+ "</Printer>\r\n";
				} else {
					// Printer_2 exists without Printer_1, so the replacements run across all of
					// p2.
					p2 = p2.replaceFirst(printerInfo + ":" + deviceSerial,
							can + ":" + deS);
					p2 = p2.replaceFirst(deviceURI, port);
					old_printers_conf = p1 + p2;
				}
			} else {
				// Reached when the name is not Printer_1 and no Printer_2 block exists; a new
				// Printer_2 block is appended after the existing content.
				old_printers_conf = p1
						+ p2
						+ "<Printer Printer_2>\r\n"
						+ "Info "
						+ can
						+ ":"
						+ deS
						+ "\r\n"
						+ "Location Ralnobex\r\n"
						+ "DeviceURI "
						+ port
						+ "\r\n"
						+ "State Idle\r\n"
						+ "Accepting Yes\r\n"
						+ "JobSheets none none\r\n"
						+ "QuotaPeriod 0\r\n"
						+ "PageLimit 0\r\n"
						+ "KLimit 0\r\n" + "</Printer>\r\n";
			}

			// Overwrites the whole CUPS file with the rebuilt text in the platform default
			// encoding.
			FileWriter fw = new FileWriter(CUPS_PRINTERS_CONF);
			fw.write(old_printers_conf);
			fw.close();

			// Remote path is driver directory, company name and driver name joined by slashes,
			// e.g. "/drv" + "C" + "p.ppd" gives "/drv/C/p.ppd".
			String now_server_path = SERVER_DRI_PATH + "/" + can + "/" + dN;
			XFileInputStream xfs = new XFileInputStream(now_server_path, host,
					this.port, mode);
			String local_ppd_name = CUPS_PRINTERS_PPD_DIR + printerName_old
					+ ".ppd";
			FileOutputStream fos = new FileOutputStream(local_ppd_name);

			byte[] buf = new byte[4096];
			int n = 0;
			// Copies in 4096-byte chunks until read returns a negative count.
			while ((n = xfs.read(buf)) >= 0) {
				fos.write(buf, 0, n);
			}
			fos.close();

			// The init script runs through /bin/sh, and waitFor blocks until the restart finishes
			// before true is returned.
			String[] restartCommand = { "/bin/sh", "-c",
					"/etc/init.d/cups restart" };
			process2 = Runtime.getRuntime().exec(restartCommand);
			process2.waitFor();// 重启cups服务
			return true;
		} catch (NetworkException e) {
			return false;
		} catch (SessionExpiredException e) {
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 
	 * @param deviceType
	 *            设备类型
	 * @param deviceName
	 *            设备名称
	 * @param deviceSerial
	 *            设备序列号
	 * @param port
	 *            设备端口
	 */
	public boolean setDeviceConfig(int deviceType, String deviceName,
			String deviceSerial, String port) {
		/**
		 * Refactor type as String Type name
		 */
		String type = "", typeNo = "";
		// Maps the type to a zero-padded code and a name, e.g. 3 gives "003" and "FISCAL_PRINTER";
		// any number outside 1 to 5 becomes "006" and LABEL_PRINTER.
		if (deviceType == 1) {
			typeNo = "001";
			type = "BAR_CODE_READER";
		} else if (deviceType == 2) {
			typeNo = "002";
			type = "CASH_BOX";
		} else if (deviceType == 3) {
			typeNo = "003";
			type = "FISCAL_PRINTER";
		} else if (deviceType == 4) {
			typeNo = "004";
			type = "LINE_DISPLAY";
		} else if (deviceType == 5) {
			typeNo = "005";
			type = "PRINTER";
		} else {
			typeNo = "006";
			type = "LABEL_PRINTER";
		}

		try {
			String typeNo_ = typeNo;

			String typeName_ = type;// 设备类型名称 可为空

			// Company and device numbers are fixed at "1000" whatever the caller passes.
			String companyNo_ = "1000";// 设备制造商编号

			String companyName_ = deviceName;// 设备制造商名称 可为空

			String deviceNo_ = "1000";// 设备型号 可为空

			String deviceSerial_ = deviceSerial;// 设备序列号 可为空

			// Driver chosen by serial; "Cashbox" reuses the fiscal printer driver, and any
			// unlisted serial keeps "NA", which getDevice would later try to load as a class of
			// that name.
			String driverName_ = "NA";
			if (deviceSerial.equals("WD-304")) {
				driverName_ = "Wd304beLineDisplay";
			} else if (deviceSerial.equals("WP-T800")) {
				driverName_ = "Wpt800FiscalPrinter";
			}
			else if(deviceSerial.equals("OS-203"))
			{
				driverName_ = "Os203LabelPrinter";
			}
			else if (deviceSerial.equals("Cashbox")) {
				driverName_ = "Wpt800FiscalPrinter";
			}

			String driverVersion_ = "0.0.0.1";// 驱动版本 可为空

			String port_ = port;// 端口号

			// The path selects the device element whose TYPE attribute equals the type name; its
			// typeNo text decides below between adding a new element and updating one. The result
			// lands in the shared dType field, which getCompanys and getDevices also overwrite.
			dType = deviceXML.getNodeText("/device/@TYPE=" + type + "/typeNo");

			if (deviceFile.exists()) {

				if (dType == null || dType == "") {
					XMLElement element = new XMLElement();
					element.setName("device");
					element.setAttribute("TYPE", type);
					XMLElement typeNoStr = new XMLElement();
					typeNoStr.setName("typeNo");
					typeNoStr.setContent(typeNo_);
					element.addChild(typeNoStr);
					XMLElement companyNoStr = new XMLElement();
					companyNoStr.setName("companyNo");
					companyNoStr.setContent(companyNo_);
					element.addChild(companyNoStr);
					XMLElement companyNameStr = new XMLElement();
					companyNameStr.setName("companyName");
					companyNameStr.setContent(companyName_);
					element.addChild(companyNameStr);
					XMLElement deviceNoStr = new XMLElement();
					deviceNoStr.setName("deviceNo");
					deviceNoStr.setContent(deviceNo_);
					element.addChild(deviceNoStr);
					XMLElement deviceSerialStr = new XMLElement();
					deviceSerialStr.setName("deviceSerial");
					deviceSerialStr.setContent(deviceSerial_);
					element.addChild(deviceSerialStr);
					XMLElement driverNameStr = new XMLElement();
					driverNameStr.setName("driverName");
					driverNameStr.setContent(driverName_);
					element.addChild(driverNameStr);
					XMLElement driverVersionStr = new XMLElement();
					driverVersionStr.setName("driverVersion");
					driverVersionStr.setContent(driverVersion_);
					element.addChild(driverVersionStr);
					XMLElement portStr = new XMLElement();
					portStr.setName("port");
					portStr.setContent(port_);
					element.addChild(portStr);
					// An empty path adds the element under the document root.
					deviceXML.createNode("", element);
				} else {
					// Each child of the existing element is written by its own path, one call per
					// field.
					deviceXML.createNode("/device/@TYPE=" + type + "/typeNo",
							typeNo_);
					deviceXML.createNode("/device/@TYPE=" + type + "/companyNo",
							companyNo_);
					deviceXML.createNode("/device/@TYPE=" + type
							+ "/companyName", companyName_);
					deviceXML.createNode("/device/@TYPE=" + type + "/deviceNo",
							deviceNo_);
					deviceXML.createNode(
							"/device/@TYPE=" + type + "/deviceSerial",
							deviceSerial_);
					deviceXML.createNode("/device/@TYPE=" + type + "/driverName",
							driverName_);
					deviceXML.createNode("/device/@TYPE=" + type
							+ "/driverVersion", driverVersion_);
					deviceXML.createNode("/device/@TYPE=" + type + "/port",
							port_);

				}

			} else {
				// Starts a fresh document rooted at "backup", dropping whatever the constructor
				// loaded, and then adds the single new element.
				deviceXML.init("backup", "UTF8");

				XMLElement element = new XMLElement();
				element.setName("device");
				element.setAttribute("TYPE", type);
				XMLElement typeNoStr = new XMLElement();
				typeNoStr.setName("typeNo");
				typeNoStr.setContent(typeNo_);
				element.addChild(typeNoStr);
				XMLElement companyNoStr = new XMLElement();
				companyNoStr.setName("companyNo");
				companyNoStr.setContent(companyNo_);
				element.addChild(companyNoStr);
				XMLElement companyNameStr = new XMLElement();
				companyNameStr.setName("companyName");
				companyNameStr.setContent(companyName_);
				element.addChild(companyNameStr);
				XMLElement deviceNoStr = new XMLElement();
				deviceNoStr.setName("deviceNo");
				deviceNoStr.setContent(deviceNo_);
				element.addChild(deviceNoStr);
				XMLElement deviceSerialStr = new XMLElement();
				deviceSerialStr.setName("deviceSerial");
				deviceSerialStr.setContent(deviceSerial_);
				element.addChild(deviceSerialStr);
				XMLElement driverNameStr = new XMLElement();
				driverNameStr.setName("driverName");
				driverNameStr.setContent(driverName_);
				element.addChild(driverNameStr);
				XMLElement driverVersionStr = new XMLElement();
				driverVersionStr.setName("driverVersion");
				driverVersionStr.setContent(driverVersion_);
				element.addChild(driverVersionStr);
				XMLElement portStr = new XMLElement();
				portStr.setName("port");
				portStr.setContent(port_);
				element.addChild(portStr);
				deviceXML.createNode("", element);
			}

			// The whole document is indented and written out, replacing the file rather than
			// appending.
			String xml = XMLIndent.parserXML(deviceXML.toString());
			// create file
			int len = xml.length();

			// Opening the stream truncates the file; the writer uses the platform default charset.
			FileOutputStream fos = new FileOutputStream(deviceFile);

			OutputStreamWriter osw = new OutputStreamWriter(fos);

			// Writes one character per call; the flush pushes buffered text out before true is
			// returned.
			for (int i = 0; i < len; i++) {
				osw.write(xml, i, 1);
			}
			osw.flush();
			return true;

		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取设备配置文件
	 * 
	 * @param type
	 *            设备类型
	 * @return 设备组实例
	 */
	public DeviceGroup getDeviceConfig(int type) {
		// Same type-to-name mapping as setDeviceConfig, so unknown numbers read the LABEL_PRINTER
		// entry.
		String type_ = "";
		if (type == 1) {
			type_ = "BAR_CODE_READER";
		} else if (type == 2) {
			type_ = "CASH_BOX";
		} else if (type == 3) {
			type_ = "FISCAL_PRINTER";
		} else if (type == 4) {
			type_ = "LINE_DISPLAY";
		} else if (type == 5) {
			type_ = "PRINTER";
		} else {
			type_ = "LABEL_PRINTER";
		}
		try {

			// Each call replaces the shared dg field with a new object, so a group returned
			// earlier is not changed by later calls. Values from getNodeText overwrite the empty
			// defaults; on an exception an all-empty group is returned.
			dg = new DeviceGroup();
			dg.init();

			dg.typeName = type_;
			dg.typeNo = deviceXML.getNodeText("/device/@TYPE=" + type_
					+ "/typeNo");
			dg.companyNo = deviceXML.getNodeText("/device/@TYPE=" + type_
					+ "/companyNo");
			dg.companyName = deviceXML.getNodeText("/device/@TYPE=" + type_
					+ "/companyName");
			dg.deviceNo = deviceXML.getNodeText("/device/@TYPE=" + type_
					+ "/deviceNo");
			dg.deviceSerial = deviceXML.getNodeText("/device/@TYPE=" + type_
					+ "/deviceSerial");
			dg.driverName = deviceXML.getNodeText("/device/@TYPE=" + type_
					+ "/driverName");
			dg.driverVersion = deviceXML.getNodeText("/device/@TYPE=" + type_
					+ "/driverVersion");
			dg.port = deviceXML.getNodeText("/device/@TYPE=" + type_ + "/port");

		} catch (Exception ex) {
			System.out.println("Initial Device file load error1 :" + ex);
			dg = new DeviceGroup();
			dg.init();
		}
		return dg;
	}

	/**
	 * Builds a table from each device element's type attribute to a filled DeviceGroup. An empty
	 * attribute list gives an empty table. A failing entry is stored as an all-empty group so the
	 * remaining entries still load.
	 */
	public Hashtable getDeviceConfig() {
		deviceConfig = new Hashtable();
		String[] rootnodeName = deviceXML.getNodeAttrArray("/device", "type");
		if (rootnodeName.length == 0 || rootnodeName == null) {

		} else {
			for (int i = 0; i < rootnodeName.length; i++) {
				try {
					dg = new DeviceGroup();
					dg.init();

					dg.typeName = rootnodeName[i];
					dg.typeNo = deviceXML.getNodeText("/device/@TYPE="
							+ rootnodeName[i] + "/typeNo");
					dg.companyNo = deviceXML.getNodeText("/device/@TYPE="
							+ rootnodeName[i] + "/companyNo");
					dg.companyName = deviceXML.getNodeText("/device/@TYPE="
							+ rootnodeName[i] + "/companyName");
					dg.deviceNo = deviceXML.getNodeText("/device/@TYPE="
							+ rootnodeName[i] + "/deviceNo");
					dg.deviceSerial = deviceXML.getNodeText("/device/@TYPE="
							+ rootnodeName[i] + "/deviceSerial");
					dg.driverName = deviceXML.getNodeText("/device/@TYPE="
							+ rootnodeName[i] + "/driverName");
					dg.driverVersion = deviceXML.getNodeText("/device/@TYPE="
							+ rootnodeName[i] + "/driverVersion");
					dg.port = deviceXML.getNodeText("/device/@TYPE="
							+ rootnodeName[i] + "/port");

					deviceConfig.put(rootnodeName[i], dg);

				} catch (Exception ex) {
					System.out.println("Initial Device file load error2 :" + ex);
					dg = new DeviceGroup();
					dg.init();
					deviceConfig.put(rootnodeName[i], dg);
				}
			}

		}

		return deviceConfig;
	}

	/*
	 * 根据type分别查询硬件设备 *
	 */
	
	public Companys getCompanys(int type) {
		// Unlike the name lookups, numbers outside 1 to 4 and LABEL_PRINTER fall to the printer
		// code "005".
		if (type == 1) {
			dType = "001";
		} else if (type == 2) {
			dType = "002";
		} else if (type == 3) {
			dType = "003";
		} else if (type == 4) {
			dType = "004";
		} else if (type == LABEL_PRINTER) {
			dType = "006";
		} else {
			dType = "005";
		}


		// Returned on every path; both arrays stay null unless the reply command is "COMsuccess".
		Companys Coms = new Companys();
		try {
			cm.setCommand("GetDeviceCom");
			cm.setData("TypeNo", dType);
			cm.sendMsg();
			cm.getMsg();

			if (cm.getCommand().compareTo("COMsuccess") != 0)
				return Coms;

			Coms.setComName(cm.getDatalist("CompanyName"));
			Coms.setComNo(cm.getDatalist("CompanyNo"));
			return Coms;
		} catch (NetworkException e) {
			return Coms;
		} catch (SessionExpiredException e) {
			return Coms;
		} catch (SessionInvalidException e) {
			return Coms;
		}
	}

	/**
	 * Same code mapping as getCompanys, with the request narrowed to the company number c_NO. On a
	 * reply other than "IDsuccess" or on a network or session error, a Devices with null arrays is
	 * returned; otherwise the names come from the DeviceSerial list.
	 */
	public Devices getDevices(int type, String c_NO) {
		if (type == 1) {
			dType = "001";
		} else if (type == 2) {
			dType = "002";
		} else if (type == 3) {
			dType = "003";
		} else if (type == 4) {
			dType = "004";
		} else if (type == LABEL_PRINTER) {
			dType = "006";
		} else {
			dType = "005";
		}

		Devices Devs = new Devices();
		try {
			cm.setCommand("GetDeviceID");
			cm.setData("TypeNo", dType);
			cm.setData("CompanyNo", c_NO);
			cm.sendMsg();
			cm.getMsg();

			if (cm.getCommand().compareTo("IDsuccess") != 0)
				return Devs;

			Devs.setDevName(cm.getDatalist("DeviceSerial"));
			Devs.setDevNo(cm.getDatalist("DeviceNo"));
			return Devs;
		} catch (NetworkException e) {
			return Devs;
		} catch (SessionExpiredException e) {
			return Devs;
		} catch (SessionInvalidException e) {
			return Devs;
		}
	}
	
	/**
	 * Returns {kind, number} as text: "com3" gives {"1","3"}, "LPT2" gives {"2","2"}, "NET9100"
	 * splits into ["", "9100"] and gives {"4","9100"}. Unrecognised text gives {"0","0"}, and so
	 * does missing port text or a bare "NET", whose split is empty, because the exception is
	 * caught.
	 */
	public String[] getPort(int type) {
		String[] port = new String[2];
		String type_ = "";
		if (type == 1) {
			type_ = "BAR_CODE_READER";
		} else if (type == 2) {
			type_ = "CASH_BOX";
		} else if (type == 3) {
			type_ = "FISCAL_PRINTER";
		} else if (type == 4) {
			type_ = "LINE_DISPLAY";
		} else if (type == 5) {
			type_ = "PRINTER";
		} else {
			type_ = "LABEL_PRINTER";
		}

		try {
			String port_ = deviceXML.getNodeText("/device/@TYPE=" + type_
					+ "/port");
			
			if (port_.toUpperCase().equals("COM1")) {
				port[0] = Integer.toString(1);
				port[1] = "1";
			} else if (port_.toUpperCase().equals("COM2")) {
				port[0] = Integer.toString(1);
				port[1] = "2";
			} else if (port_.toUpperCase().equals("COM3")) {
				port[0] = Integer.toString(1);
				port[1] = "3";
			} else if (port_.toUpperCase().equals("COM4")) {
				port[0] = Integer.toString(1);
				port[1] = "4";
			} else if (port_.toUpperCase().equals("COM5")) {
				port[0] = Integer.toString(1);
				port[1] = "5";
			} else if (port_.toUpperCase().equals("COM6")) {
				port[0] = Integer.toString(1);
				port[1] = "6";
			} else if (port_.toUpperCase().equals("LPT1")) {
				port[0] = Integer.toString(2);
				port[1] = "1";
			} else if (port_.toUpperCase().equals("LPT2")) {
				port[0] = Integer.toString(2);
				port[1] = "2";
			} else if (port_.toUpperCase().contains("NET")) {
				port[0] = Integer.toString(4);
				String[] p = port_.toUpperCase().split("NET");
				port[1] = p[1];
			} else {
				port[0] = "0";
				port[1] = "0";
			}

		} catch (Exception ex) {
			port[0] = "0";
			port[1] = "0";
		}
		return port;
	}

	/**
	 * Carries the two arrays from a GetDeviceCom reply; the setters store the arrays as given.
	 */
	public class Companys {

		public String[] CompanysName;

		public String[] CompanysNo;

		public Companys() {

		}

		public void setComName(String[] Name) {
			CompanysName = Name;
		}

		public void setComNo(String[] No) {
			CompanysNo = No;
		}
	}

	/**
	 * Carries the serial and number arrays from a GetDeviceID reply, stored as given.
	 */
	public class Devices {

		public String[] DevicesName;

		public String[] DevicesNo;

		public Devices() {

		}

		public void setDevName(String[] Name) {
			DevicesName = Name;
		}

		public void setDevNo(String[] No) {
			DevicesNo = No;
		}
	}

	/**
	 * Text fields of one device entry; they are null until init sets each one to empty.
	 */
	public class DeviceGroup {
		public String typeNo;
		public String typeName;
		public String companyNo;
		public String companyName;
		public String deviceNo;
		public String deviceSerial;
		public String driverName;
		public String driverVersion;
		public String port;

		public void init() {
			typeNo = "";
			typeName = "";
			companyNo = "";
			companyName = "";
			deviceNo = "";
			deviceSerial = "";
			driverName = "";
			driverVersion = "";
			port = "";
		}
	}

	/** 用于设定和获取上装终端硬件设备参数信息---结束 * */
	public class Port {

		/**
		 * Both fields are public and filled through the setters below or by direct assignment.
		 */
		public String PortType;

		public String PortNo;

		public Port() {

		}

		public void setPortName(String Name) {
			PortType = Name;
		}

		public void setPortNo(String No) {
			PortNo = No;
		}
	}
}
