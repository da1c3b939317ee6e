package com.ralnobex.xdna.client.device;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.ParallelPort;
import gnu.io.ParallelPortEvent;
import gnu.io.ParallelPortEventListener;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * Owns one output channel: a library serial port or Windows parallel port, a Linux lp device file,
 * or a local spool file for NET and USB ports. Library port events become DevicePortEvent and go
 * to every registered listener.
 */
public class DevicePort implements SerialPortEventListener, ParallelPortEventListener {
	// the port type
	public static final int SERIAL_PORT = 1;
	public static final int PARALLEL_PORT = 2;
	public static final int USB_PORT = 3;
	public static final int NET_PORT = 4;

	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * data bits of serial port
	 */
	public static final String SERIAL_DATABITS_5 = String.valueOf(5);
	public static final String SERIAL_DATABITS_6 = String.valueOf(6);
	public static final String SERIAL_DATABITS_7 = String.valueOf(7);
	public static final String SERIAL_DATABITS_8 = String.valueOf(8);
	/**
	 * stop bits of serial port
	 */
	public static final String SERIAL_STOPBITS_1 = String.valueOf(1);
	public static final String SERIAL_STOPBITS_2 = String.valueOf(2);
	public static final String SERIAL_STOPBITS_1_5 = String.valueOf(3);
	/**
	 * parity bits of serial port
	 */
	public static final String SERIAL_PARITY_NONE = String.valueOf(0);
	public static final String SERIAL_PARITY_EVEN = String.valueOf(2);
	public static final String SERIAL_PARITY_MARK = String.valueOf(3);
	public static final String SERIAL_PARITY_ODD = String.valueOf(1);
	public static final String SERIAL_PARITY_SPACE = String.valueOf(4);

	// ///////////////////////////////////////////////////////////////////////////
	/**
	 * lpt mode of parallel port
	 */
	public static final String PARALLEL_LPT_MODE_ANY = String.valueOf(0);
	public static final String PARALLEL_LPT_MODE_ECP = String.valueOf(4);
	public static final String PARALLEL_LPT_MODE_EPP = String.valueOf(3);
	public static final String PARALLEL_LPT_MODE_NIBBLE = String.valueOf(5);
	public static final String PARALLEL_LPT_MODE_PS2 = String.valueOf(2);
	public static final String PARALLEL_LPT_MODE_SPP = String.valueOf(1);

	/**
	 * default public constant
	 */
	public static final String SERIAL_STARTBITS_1 = String.valueOf(1);

	// the port type
	private int portType;

	// the port NO
	private String portNO;

	// a string marker the owner for this port
	private String owner;

	// the opened communication port (serial or windows parallel only)
	private CommPort commPort;

	// the timeout when try to open a port
	private int timeout = 1000;

	// out stream
	OutputStream out;

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// the listener invoke list
	private Vector portListeners = new Vector();

	// the NET port file
	private File netPort;

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// allocate the port, thus prevent other application use it; throws
	// PortBusyException if the CommPort has been used by other applications;
	public DevicePort(int portType, String portNum, String owner) throws PortBusyException {
		this.portType = portType;
		this.portNO = portNum;
		this.owner = owner;

		// Only a port already in use becomes PortBusyException. Any other failure, such as a
		// non-numeric portNum or an unknown port, is printed and the object is left with no open
		// stream.
		try {
			String osName = System.getProperty("os.name");

			String portName = "";
			CommPortIdentifier portID = null;
			switch (this.portType) {
			default:
				break;
			case SERIAL_PORT:
				// Port numbers are 1-based: "1" gives COM1 on Windows and /dev/ttyS0 on Linux.
				if (osName.startsWith("Windows")) {
					portName = "COM" + portNum;
				} else if (osName.startsWith("Linux")) {
					portName = "/dev/ttyS" + (Integer.parseInt(portNum) - 1);
				}

				// Waits up to timeout milliseconds for another owner to release the port.
				commPort = CommPortIdentifier.getPortIdentifier(portName).open(owner, this.timeout);

				// get the out stream of port
				out = commPort.getOutputStream();

				// listen to the port event
				((SerialPort) commPort).addEventListener(this);
				((SerialPort) commPort).notifyOnDataAvailable(true);
				((SerialPort) commPort).notifyOnOutputEmpty(true);

				break;
			case PARALLEL_PORT:
				if (osName.startsWith("Windows")) {
					portName = "LPT" + portNum;
					commPort = CommPortIdentifier.getPortIdentifier(portName).open(owner, this.timeout);

					// listen to the port event
					((ParallelPort) commPort).addEventListener(this);

					// get the out stream of port
					out = commPort.getOutputStream();
				} else if (osName.startsWith("Linux")) {
					// win/xp/2k  LPT1 : /dev/lp0
					//            LPT2 : /dev/lp1
					//            LPT3 : /dev/lp2
					//            LPT4 : /dev/lp3
					String devPortName = "/dev/lp" + (Integer.parseInt(portNum) - 1);

					// Writes go straight to the lp device file, so commPort stays null and no port
					// events arrive. "2" gives /dev/lp1.
					File file = new File(devPortName);
					file.createNewFile();
					out = new FileOutputStream(file);

				}
				break;
			// the USB port is handled like the NET port
			case USB_PORT:
			// Output collects in a file named NET plus the number in the working directory, e.g.
			// NET3, and flush hands it to the print spooler. On Windows nothing is opened.
			case NET_PORT: {
				if (osName.startsWith("Windows")) {

				} else if (osName.startsWith("Linux")) {
					String devPortName = new String("NET" + portNum);

					netPort = new File(devPortName);
					out = new FileOutputStream(netPort);
				}
				break;
			}
			}

		} catch (PortInUseException e) {
			throw new PortBusyException();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// get port input stream
	public InputStream getInputStream() {
		try {
			// Only library ports have an input stream; lp device and NET files give null.
			if (commPort == null) {
				return null;
			}

			return commPort.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// get port output stream
	public OutputStream getOutputStream() {
		try {
			return out;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// add listener to the port
	public void addPortListener(DevicePortListener listener) {
		this.portListeners.add(listener);
	}

	public void serialEvent(SerialPortEvent event) {
		DevicePortEvent portEvent = null;
		switch (event.getEventType()) {
		case SerialPortEvent.DATA_AVAILABLE:
			portEvent = new DevicePortEvent(this, DevicePortEvent.SERIAL_DATA_AVAILABLE);
			break;

		case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
			portEvent = new DevicePortEvent(this, DevicePortEvent.SERIAL_OUTPUT_BUFFER_EMPTY);
			break;

		default:
		}

		for (Iterator portListenerItr = this.portListeners.iterator(); portListenerItr.hasNext();) {
			((DevicePortListener) portListenerItr.next()).portEvent(portEvent);
		}
	}

	// when raise the parallel event, invoke the method
	public void parallelEvent(ParallelPortEvent event) {
		DevicePortEvent portEvent = null;
		switch (event.getEventType()) {
		case 1: // parallel port error
			portEvent = new DevicePortEvent(this, DevicePortEvent.PARALLEL_ERROR);
			break;

		case 2: // parallel output buffer empty
			portEvent = new DevicePortEvent(this, DevicePortEvent.PARALLEL_OUTPUT_BUFFER_EMPTY);
			break;

		default:
		}

		for (Iterator portListenerItr = this.portListeners.iterator(); portListenerItr.hasNext();) {
			((DevicePortListener) portListenerItr.next()).portEvent(portEvent);
		}
	}

	// close the port
	public void close() {
		try {
			// commPort is null for lp and NET files, which are closed through out alone.
			if (commPort != null) {
				commPort.close();
			}

			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// flush the port out buffer
	public void flush() {
		// only the linux lp port, can use this way to print what you want
		if (portType == DevicePort.NET_PORT || portType == DevicePort.USB_PORT) {
			// For portNO "3": flush bytes into NET3, rename it to NET3.out, run "lp -d NET3
			// NET3.out", then open a fresh NET3. exec does not wait for lp, so new output goes to
			// the new file while the old one prints.
			try {
				out.flush();

				String lp = new String("NET" + portNO + ".out");

				File to = new File(lp);

				netPort.renameTo(to);

				lp = new String("lp -d" + " NET" + portNO + " " + lp);

				Runtime.getRuntime().exec(lp);

				out.close();

				// Every flush blocks the caller for one second here.
				Thread.sleep(1000);

				netPort = new File(new String("NET" + portNO));

				out = new FileOutputStream(netPort);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getOwner() {
		return this.owner;
	}

	public String getName() {
		String portName = "";

		// USB ports get no name and return null, like unknown types.
		switch (this.portType) {
		default:
			portName = null;
			break;

		case SERIAL_PORT:
			portName = "COM" + this.portNO;
			break;
		case PARALLEL_PORT:
			portName = "LPT" + this.portNO;
			break;

		case NET_PORT:
			portName = "NET" + this.portNO;
			break;
		}

		return portName;
	}

	/**
	 * set the port params;
	 */
	public void setPortParams(Properties portParams) {
		if (portType == DevicePort.SERIAL_PORT) {
			// Defaults are 9600 baud, 8 data bits, 1 stop bit, no parity. The strings are parsed
			// and passed unchanged to the library, so the SERIAL_ constants must keep its codes,
			// e.g. 1.5 stop bits is "3".
			String baudrate = portParams.getProperty("baudrate", "9600");
			String databits = portParams.getProperty("databits", DevicePort.SERIAL_DATABITS_8);
			String stopbits = portParams.getProperty("stopbits", DevicePort.SERIAL_STOPBITS_1);
			String parity = portParams.getProperty("parity", DevicePort.SERIAL_PARITY_NONE);

			try {
				((SerialPort) commPort).setSerialPortParams(Integer.parseInt(baudrate), Integer.parseInt(databits),
						Integer.parseInt(stopbits), Integer.parseInt(parity));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (portType == DevicePort.PARALLEL_PORT) {
			// Defaults to mode any ("0"); the value is passed to the library as its LPT mode code.
			String lptmode = portParams.getProperty("lptmode", DevicePort.PARALLEL_LPT_MODE_ANY);

			try {
				((ParallelPort) commPort).setMode(Integer.parseInt(lptmode));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (portType == DevicePort.USB_PORT) {
		}
	}
}
