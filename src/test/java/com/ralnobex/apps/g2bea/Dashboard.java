package com.ralnobex.apps.g2bea;

import com.ralnobex.apps.g2bea.dashboard.CertificateCodePanel;
import com.ralnobex.apps.g2bea.dashboard.DashboardMainFrame;
import com.ralnobex.apps.g2bea.dashboard.ExchangeAgreementPanel;
import com.ralnobex.apps.g2bea.dashboard.LoginPanel;
import com.ralnobex.apps.g2bea.dashboard.RegisterPanel;
import com.ralnobex.xdna.client.configure.GlobalInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the dashboard started by DashboardMainFrame.main as a user would: finds its
 * panels, fills their fields, presses their buttons and reads its message dialogs.
 */
public class Dashboard {

	static DashboardMainFrame frame() throws Exception {
		waitFor(() -> find() != null);
		return find();
	}

	private static DashboardMainFrame find() {
		for (Frame f : Frame.getFrames())
			if (f instanceof DashboardMainFrame && f.isShowing())
				return (DashboardMainFrame) f;
		return null;
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600; i++) {
			if (Boolean.TRUE.equals(condition.call())) {
				// from here on this thread sees whole what the event thread wrote before, such as the fields of a window it built
				if (!SwingUtilities.isEventDispatchThread())
					SwingUtilities.invokeAndWait(() -> {});
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The panel of the type the frame shows, null when it shows none. */
	static <T> T shown(Class<T> type) throws Exception {
		return find(frame().getContentPane(), type);
	}

	static <T> T waitShown(final Class<T> type) throws Exception {
		final Object[] found = { null };
		waitFor(() -> (found[0] = shown(type)) != null);
		return type.cast(found[0]);
	}

	/** The showing component of the type in c, null when there is none. */
	static <T> T find(Container c, Class<T> type) {
		return search(c, type, true);
	}

	/** The first component of the type in c, showing or not, null when there is none. */
	public static <T> T in(Container c, Class<T> type) {
		return search(c, type, false);
	}

	private static <T> T search(Container c, Class<T> type, boolean showing) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (!showing || child.isShowing()))
				return type.cast(child);
			if (child instanceof Container) {
				T t = search((Container) child, type, showing);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** The field name of o, declared in its class or a superclass. */
	public static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	static void type(Object panel, String name, String text) throws Exception {
		((JTextComponent) field(panel, name)).setText(text);
	}

	static void press(Object panel, String name) throws Exception {
		final AbstractButton button = (AbstractButton) field(panel, name);
		SwingUtilities.invokeAndWait(() -> button.doClick());
	}

	/** Logs in as user1 on the account login panel; the new account registers its contact details. */
	static void accountLogin(LoginPanel login) throws Exception {
		type(login, "tfId", "user1");
		type(login, "tfPw", "user1");
		press(login, "btLogin");
		register("王小明", "wang@example.com", "02-5550100", "02-5550101");
	}

	/** Logs in with the card's PIN; the new company registers and accepts the exchange agreement. */
	static void certificateLogin(CertificateCodePanel cert) throws Exception {
		type(cert, "tfCertificateCode", "123456");
		press(cert, "btLogin");
		register("陳大文", "chen@example.com", "02-5550102", "02-5550103");
		press(waitShown(ExchangeAgreementPanel.class), "btOk");
	}

	private static void register(String name, String email, String phone, String fax) throws Exception {
		RegisterPanel register = waitShown(RegisterPanel.class);
		type(register, "tfName", name);
		type(register, "tfEmail", email);
		type(register, "tfPhone", phone);
		type(register, "tfFax", fax);
		press(register, "btOk");
	}

	/** Waits for a message dialog, closes it and answers its message. */
	public static String closeDialog() throws Exception {
		JOptionPane pane = waitOptionPane(Dashboard::optionPane);
		String message = String.valueOf(pane.getMessage());
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pane).dispose());
		return message;
	}

	/**
	 * Waits for the option pane find answers, then a user's moment before it is answered:
	 * a modal dialog that a worker thread shows and that is closed before its show starts
	 * waiting leaves that thread blocked for good (java.awt.Dialog.show).
	 */
	static JOptionPane waitOptionPane(Callable<JOptionPane> find) throws Exception {
		waitFor(() -> find.call() != null);
		Thread.sleep(300);
		return find.call();
	}

	/** The option pane of a showing dialog, null when none shows one. */
	static JOptionPane optionPane() {
		for (Window w : Window.getWindows()) {
			JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class) : null;
			if (pane != null)
				return pane;
		}
		return null;
	}

	/** Makes db a local database of the shipped schema (resource/db/g2bea.sql) and points GlobalInfo at it. */
	static void localDatabase(File db) throws Exception {
		String schema = new String(Dashboard.class.getClassLoader().getResourceAsStream("resource/db/g2bea.sql").readAllBytes(),
				StandardCharsets.UTF_8);
		Connection conn = DriverManager.getConnection("jdbc:sqlite:" + db.getPath());
		Statement st = conn.createStatement();
		for (String sql : schema.replaceAll("--[^\n]*", "").split(";"))
			if (!sql.trim().isEmpty())
				st.execute(sql);
		conn.close();
		GlobalInfo.setLocalDBURL("jdbc:sqlite:" + db.getPath());
	}
}
