package com.ralnobex.apps.admin.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnobex.apps.admin.AdminUtility;
import com.ralnobex.gui.component.dialog.XDialog;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.manager.TestServer;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Timer;

import org.junit.BeforeClass;
import org.junit.Test;

/** The admin jobs through AdminUtility and the screens' own handlers, against the stand-in, logged in as admin. */
public class AdminJobTest extends TestServer {

	public static int dialogs;

	@BeforeClass
	public static void login() throws Exception {
		assertTrue(SystemShell.getInstance().login("admin", "admin"));
		dismissDialogs();
	}

	/** Closes each XDialog (modal) the screens open, and counts them. */
	public static void dismissDialogs() {
		new Timer(50, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof XDialog && w.isVisible()) {
					dialogs++;
					w.dispose();
				}
			}
		}).start();
	}

	/** A fresh AdminUtility working on the parameter table t. */
	public static AdminUtility admin(Hashtable t) {
		AdminUtility admin = new AdminUtility();
		admin.initialTaskParameter(t);
		return admin;
	}

	/** The screen started as its task starts it, on the parameter table t. */
	public static <T extends TPanel> T started(T screen, Hashtable t) throws Exception {
		screen.initialTaskParameter(t);
		screen.startup("startup");
		return screen;
	}

	static EventObject event() {
		return new EventObject(new Object());
	}

	@Test
	public void databaseSettingsAreListedAddedUpdatedAndDeleted() throws Exception {
		Hashtable t = new Hashtable();
		admin(t).listEID();
		admin(t).listDB();
		DBSetting screen = started(new DBSetting(), t);
		assertEquals(2, screen.cbEID.getItemCount());
		assertEquals("XDNA_DB", screen.txfDB.getText());
		screen.cbEID.setSelectedItem("XDNA_LC");
		screen.cbDriver.setSelectedItem("oracle.jdbc.driver.OracleDriver");
		screen.txfIP.setText("127.0.0.1");
		screen.txfDB.setText("LC");
		admin(screen.prepareFlowControlEventParameter(event())).addDB();
		assertEquals("jdbc:oracle:thin:@127.0.0.1:LC", new AdminUtility().listDB("XDNA_LC").get("connURL"));
		screen.txfAccount.setText("lc");
		admin(screen.prepareFlowControlEventParameter(event())).modifyDB();
		assertEquals("lc", new AdminUtility().listDB("XDNA_LC").get("connName"));
		admin(screen.prepareFlowControlEventParameter(event())).deleteDB();
		try {
			new AdminUtility().listDB("XDNA_LC");
			fail("settings left after delete");
		} catch (RunTaskException e) {
		}
	}

	@Test
	public void groupsAreCreatedModifiedGivenMembersAndProfilesAndDeleted() throws Exception {
		GroupCreate create = new GroupCreate();
		create.initialTaskParameter(new Hashtable());
		create.tfName.setText("Staff");
		create.tfDescription.setText("office");
		create.checkGroupInfo();
		admin(create.prepareFlowControlEventParameter(event())).createGroup();

		Hashtable t = new Hashtable();
		admin(t).getGroups();
		GroupManage manage = new GroupManage();
		manage.initialTaskParameter(t);
		manage.groupManage();
		assertEquals("Staff", manage.groupTable.getValueAt(1, 0));
		manage.groupTable.changeSelection(1, 0, false, false);
		manage.prepareFlowControlEventParameter(event());
		String gid = (String)t.get("SelectedGroupId");

		GroupModify modify = started(new GroupModify(), t);
		modify.txfName.setText("Clerks");
		admin(modify.prepareFlowControlEventParameter(event())).updateGroup();

		admin(t).getUsers();
		admin(t).getGroupMember();
		GroupView members = started(new GroupView(), t);
		assertTrue(members.userListModel.contains("user1@default"));
		members.memberListModel.addElement("user1@default");
		admin(members.prepareFlowControlEventParameter(event())).updateGroupMember();

		admin(t).getProfiles();
		admin(t).getGroupProfile();
		GroupProfile profiles = started(new GroupProfile(), t);
		for (Object item : profiles.profileListModel.toArray()) {
			if (item.toString().startsWith("12:"))
				profiles.groupProfileListModel.addElement(item);
		}
		profiles.comboLayout.setSelectedItem("DockLayout");
		Hashtable chosen = profiles.prepareFlowControlEventParameter(event());
		assertEquals(Arrays.asList("12", "11", "4"), chosen.get("GroupProfileArrayList"));
		admin(chosen).updateGroupProfile();

		Hashtable user = new Hashtable();
		user.put("UserName", "user1");
		user.put("Domain", "default");
		assertEquals(Arrays.asList(gid), admin(user).getUserGroup());
		admin(t).getGroups();
		assertEquals("Clerks", ((String[])((ArrayList)t.get("GroupsArrayList")).get(1))[1]);
		admin(t).deleteGroup();
		assertEquals(1, admin(t).getGroups().size());
	}

	@Test
	public void membersAreFoundModifiedAndDeleted() throws Exception {
		Hashtable added = new Hashtable();
		added.put("UserName", "clerk");
		added.put("Password", "secret");
		added.put("roleId", new Vector());
		admin(added).addUserInfoByUserName();
		MemberSearch search = new MemberSearch();
		search.initialTaskParameter(new Hashtable());
		search.tfUserName.setText("cler");
		Hashtable t = search.prepareFlowControlEventParameter(event());
		admin(t).getUserInfoByUserName();
		MemberResults results = started(new MemberResults(), t);
		assertEquals(1, results.tableMember.getRowCount());
		results.tableMember.changeSelection(0, 0, false, false);
		results.prepareFlowControlEventParameter(event());

		admin(t).getGroups();
		admin(t).getUserGroup();
		MemberModify modify = started(new MemberModify(), t);
		modify.txfPassword.setText("changed");
		modify.txfConfirmPasswd.setText("changed");
		modify.txfEmail.setText("clerk@example.org");
		modify.groupTable.setValueAt(Boolean.TRUE, 0, 0);
		modify.prepareFlowControlEventParameter(event());
		modify.confirmPasswd();
		admin(t).updateUserInfoByUserName();
		admin(t).updateUserGroup();
		assertEquals(Arrays.asList("1"), admin(t).getUserGroup());
		assertEquals("changed", server.getStore().queryValue("select passwd from users where id = 'clerk'"));
		results.startup("startup");
		results.tableMember.changeSelection(0, 0, false, false);
		assertEquals("clerk@example.org", results.prepareFlowControlEventParameter(event()).get("Email"));

		admin(t).deleteUserInfoByUserName();
		t.put("UserName", "cler");
		try {
			admin(t).getUserInfoByUserName();
			fail("clerk found after delete");
		} catch (RunTaskException e) {
		}
	}

	@Test
	public void functionMenusAreSorted() throws Exception {
		server.getStore().update("insert into profiles (type, name, dir, xml) values ('LayoutManager', 'Demo', 'app.demo.menubar.Demo', '<XML/>')");
		Hashtable t = new Hashtable();
		admin(t).getProfiles();
		admin(t).getSortedFunctions();
		FunctionSort sort = started(new FunctionSort(), t);
		sort.listSortedFunction.setSelectedIndex(1);
		sort.actionPerformed(new ActionEvent(sort.btnMoveUp, 0, ""));
		admin(sort.prepareFlowControlEventParameter(event())).updateSortedFunction();
		assertEquals(Arrays.asList("app.demo.menubar.Demo", "app.admin.menubar.Admin_DBSetting"), admin(t).getSortedFunctions());
		sort.startup("startup");
		assertEquals(2, sort.listFunctionModel.size());
	}

	@Test
	public void licenseIsShown() throws Exception {
		Hashtable t = new Hashtable();
		admin(t).getLicenseInfo();
		LicenseSetting license = started(new LicenseSetting(), t);
		assertEquals(3, license.LicneseTableModel.getRowCount());
		assertEquals("0", license.LicneseTableModel.getValueAt(2, 1));
	}

	@Test
	public void logsAreSearchedExportedClearedArchivedAndSet() throws Exception {
		Hashtable t = new Hashtable();
		t.put("Category", "Server");
		t.put("Type", "INFO");
		admin(t).searchLog();
		LogResults results = started(new LogResults(), t);
		assertTrue(results.tableLog.getRowCount() > 0);
		Hashtable log = results.prepareFlowControlEventParameter(event());
		admin(log).exportLog();
		assertTrue(new File(new File(server.getStore().getFile()).getParentFile(), "files/log/sys_log.txt").isFile());
		admin(log).clearLog();
		try {
			admin(t).searchLog();
			fail("server log left after clearing");
		} catch (RunTaskException e) {
		}

		SystemLogSetting setting = new SystemLogSetting();
		setting.cbLevel.setSelectedItem("INFO");
		setting.check.setSelected(true);
		setting.txfDay.setText("7");
		setting.txfMonth.setText("3");
		setting.isParaNumber();
		Hashtable set = setting.prepareFlowControlEventParameter(event());
		admin(set).SetSysLog();
		admin(set).getSetSysLog();
		setting = new SystemLogSetting();
		setting.initialTaskParameter(set);
		setting.startup("startup");
		assertTrue(setting.check.isSelected());
		assertEquals("7", setting.txfDay.getText());
		assertEquals("3", setting.txfMonth.getText());

		admin(t).getLogList();
		LogArchives archives = started(new LogArchives(), t);
		assertTrue(String.valueOf(archives.tableLog.getValueAt(0, 0)).startsWith("sys_log_"));
		archives.tableLog.changeSelection(0, 0, false, false);
		admin(archives.prepareFlowControlEventParameter(event())).getLogDetail();
		LogDetails details = started(new LogDetails(), t);
		assertEquals("log level INFO, archive every 7 days, keep 3 months", details.tableLogDetail.getValueAt(0, 3));
	}

	@Test
	public void onlineClientsAreShown() throws Exception {
		Hashtable t = new Hashtable();
		admin(t).getOnlineClient();
		SystemClientMonitor monitor = started(new SystemClientMonitor(), t);
		assertEquals("admin@default", monitor.clientTable.getValueAt(0, 0));
		SystemClientdetail detail = new SystemClientdetail();
		detail.initialTaskParameter(monitor.prepareFlowControlEventParameter(event()));
		detail.startup("startup");
		detail.startup("startup");
		assertEquals(7, detail.tm.getRowCount());
		assertEquals("127.0.0.1", detail.tm.getValueAt(1, 1));
	}
}
