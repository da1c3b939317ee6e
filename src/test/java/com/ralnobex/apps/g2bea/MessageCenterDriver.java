package com.ralnobex.apps.g2bea;

import com.ralnobex.apps.g2bea.dashboard.BoardPanel;
import com.ralnobex.apps.g2bea.gui.MessageCenter;
import com.ralnobex.apps.g2bea.util.TTable2;
import com.ralnobex.xdna.client.configure.GlobalInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import xdnastub.G2BToolsData;
import xdnastub.XDNAServer;

/**
 * Drives the message centre a board opens as a user would: its lists, buttons and
 * tables, and the dialogs they raise (messages, confirmations, file choosers, the
 * card's PIN), on a stand-in server that test started.
 */
class MessageCenterDriver {

	/** A client configuration naming the stand-in's port, with a CONST_HTTP connection when push is wanted. */
	static void configure(int port, boolean push) throws Exception {
		File dir = Files.createTempDirectory("g2bmsg").toFile();
		new File(dir, "conf").mkdirs();
		String connections = "<Connection MODE=\"HTTP\" PORT=\"" + port + "\"/>"
				+ (push ? "<Connection MODE=\"CONST_HTTP\" PORT=\"" + port + "\"/>" : "");
		String ini = new String(Files.readAllBytes(new File("src/main/dist/conf/system.ini").toPath()), StandardCharsets.UTF_8);
		Files.write(new File(dir, "conf/system.ini").toPath(),
				ini.replace("<Connection MODE=\"HTTP\" PORT=\"18091\"/>", connections).getBytes(StandardCharsets.UTF_8));
		GlobalInfo.switchPath(dir.getPath() + File.separator);
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		Dashboard.localDatabase(File.createTempFile("g2bea", ".db"));
	}

	/** An address-book group of owner on the stand-in's data, with its members. */
	static void group(XDNAServer server, String owner, String name, String... members) throws Exception {
		G2BToolsData.ensure(server.getStore());
		server.getStore().update("insert into g2b_groups (domain, owner, name) values ('default', ?, ?)", owner, name);
		Object gid = server.getStore().queryValue("select max(gid) from g2b_groups");
		for (String member : members)
			server.getStore().update("insert into g2b_group_members (gid, member, name) values (?, ?, ?)", gid, member, member);
	}

	/** The first column of the first row a query of the local database answers. */
	static String local(String sql) throws Exception {
		Connection conn = DriverManager.getConnection(GlobalInfo.getLocalDBURL());
		try {
			ResultSet rs = conn.createStatement().executeQuery(sql);
			return rs.next() ? rs.getString(1) : null;
		} finally {
			conn.close();
		}
	}

	/** Presses the board's 訊息中心 and answers the message centre it opens. */
	static MessageCenter open() throws Exception {
		press(Dashboard.waitShown(BoardPanel.class), "btMessageCenter");
		Dashboard.waitFor(() -> shown(MessageCenter.class) != null);
		return shown(MessageCenter.class);
	}

	/** Closes the message centres that are open. */
	static void close() throws Exception {
		for (Window w : Window.getWindows())
			if (w instanceof JFrame && w.isShowing() && Dashboard.in(w, MessageCenter.class) != null)
				SwingUtilities.invokeAndWait(() -> w.dispose());
	}

	/** Picks the entry of the message centre's menu list (收件夾, 發件夾, 公告訂閱, 回收桶) as a mouse would. */
	static void menu(MessageCenter mc, String name) throws Exception {
		JList list = (JList) Dashboard.field(mc, "menuList");
		for (int i = 0; i < list.getModel().getSize(); i++) {
			if (list.getModel().getElementAt(i).toString().contains(name)) {
				Rectangle r = list.getCellBounds(i, i);
				mouse(list, r.x + 5, r.y + 5, 1);
				return;
			}
		}
		throw new AssertionError("no menu entry " + name);
	}

	static void press(Object o, String button) throws Exception {
		final AbstractButton b = (AbstractButton) Dashboard.field(o, button);
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	/** The row of a table whose column holds text, -1 when none does. */
	static int row(TTable2 table, int column, String text) throws Exception {
		final int[] found = { -1 };
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < table.getRowCount() && found[0] < 0; r++)
				if (String.valueOf(table.getValueAt(r, column)).contains(text))
					found[0] = r;
		});
		return found[0];
	}

	/** Ticks or clears the check box of a table's row on the event thread, as a click does (a change from another thread races the table's repaint). */
	static void tick(TTable2 table, int row, boolean value) throws Exception {
		SwingUtilities.invokeAndWait(() -> table.setValueAt(Boolean.valueOf(value), row, 0));
	}

	static int waitRow(TTable2 table, int column, String text) throws Exception {
		Dashboard.waitFor(() -> row(table, column, text) >= 0);
		return row(table, column, text);
	}

	/**
	 * Clicks the row of a table holding text in column until opened holds (a list
	 * the message centre is still loading may drop the first click, or move the row
	 * so that it lands on another: opened checks that the row's item is open).
	 */
	static void open(TTable2 table, int column, String text, Callable<Boolean> opened) throws Exception {
		for (int i = 0; i < 5; i++) {
			try {
				click(table, waitRow(table, column, text), column, 1);
			} catch (InvocationTargetException e) {
				continue; // the row moved while the list was refilled on its worker thread
			}
			for (int t = 0; t < 60; t++) {
				if (Boolean.TRUE.equals(opened.call()))
					return;
				Thread.sleep(50);
			}
		}
		throw new AssertionError("cannot open " + text);
	}

	/** A mouse click (count 1 or 2) on a cell of a table. */
	static void click(TTable2 table, int row, int column, int count) throws Exception {
		JTable t = table.getTable();
		Rectangle r = t.getCellRect(row, column, true);
		mouse(t, r.x + 3, r.y + r.height / 2, count);
	}

	private static void mouse(final JComponent c, final int x, final int y, final int count) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int n = 1; n <= count; n++) {
				long when = System.currentTimeMillis();
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, n, false, MouseEvent.BUTTON1));
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, when, 0, x, y, n, false, MouseEvent.BUTTON1));
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, when, 0, x, y, n, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** Drags with the system's mouse from one component's point to another's, as the subscription page wants. */
	static void drag(Component from, Point a, Component to, Point b) throws Exception {
		Robot robot = new Robot();
		robot.setAutoDelay(40);
		Point p = from.getLocationOnScreen();
		Point q = to.getLocationOnScreen();
		robot.mouseMove(p.x + a.x, p.y + a.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 10; i++)
			robot.mouseMove(p.x + a.x + (q.x + b.x - p.x - a.x) * i / 10, p.y + a.y + (q.y + b.y - p.y - a.y) * i / 10);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	/** Waits for a dialog showing a message that starts with text, and answers it with value (a JOptionPane option). */
	static void answer(String text, int value) throws Exception {
		final JOptionPane pane = Dashboard.waitOptionPane(() -> optionPane(text));
		SwingUtilities.invokeAndWait(() -> pane.setValue(Integer.valueOf(value)));
	}

	private static JOptionPane optionPane(String text) {
		for (Window w : Window.getWindows()) {
			JOptionPane pane = w instanceof JDialog && w.isShowing() ? Dashboard.in(w, JOptionPane.class) : null;
			if (pane != null && String.valueOf(pane.getMessage()).startsWith(text))
				return pane;
		}
		return null;
	}

	/** Waits for a file chooser and approves file in it. */
	static void choose(final File file) throws Exception {
		Dashboard.waitFor(() -> shown(JFileChooser.class) != null);
		final JFileChooser chooser = shown(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Waits for the card's PIN dialog and enters pin. */
	static void pin(final String pin) throws Exception {
		Dashboard.waitFor(() -> shown(InputPincodeDialog.class) != null);
		InputPincodeDialog dialog = shown(InputPincodeDialog.class);
		((JPasswordField) Dashboard.field(dialog, "passwordField")).setText(pin);
		press(dialog, "btnOk");
	}

	/** A showing window of the type or holding a component of the type. */
	static <T> T shown(Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (!w.isShowing())
				continue;
			if (type.isInstance(w))
				return type.cast(w);
			T t = Dashboard.in(w, type);
			if (t != null)
				return t;
		}
		return null;
	}

	static boolean holds(Container c, String className) {
		for (Component child : c.getComponents())
			if (child.getClass().getName().endsWith(className) || child instanceof Container && holds((Container) child, className))
				return true;
		return false;
	}
}
