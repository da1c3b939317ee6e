package com.ralnobex.apps.admin.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnobex.apps.admin.AdminUtility;
import com.ralnobex.apps.g2bea.Dashboard;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.manager.TestServer;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.event.ListSelectionEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the admin jobs rest on: what cannot be deleted or removed, duplicate names, the licence refusal. */
public class AdminRuleTest extends TestServer {

	@BeforeClass
	public static void login() throws Exception {
		server.getStore().update("insert into domains (name) values ('vendor.example')");
		server.getStore().update("insert into users (domain, id, passwd) values ('vendor.example', 'admin', 'admin')");
		server.getStore().update("insert into group_members (gid, domain, user_id) values (1, 'vendor.example', 'admin')");
		assertTrue(SystemShell.getInstance().login("admin", "admin"));
		AdminJobTest.dismissDialogs();
	}

	private static MouseEvent doubleClick(java.awt.Component c) {
		return new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false);
	}

	@Test
	public void groupOneItsAdminsAndProfileTwelveStay() throws Exception {
		Hashtable t = new Hashtable();
		AdminJobTest.admin(t).getGroups();
		GroupManage manage = new GroupManage();
		manage.initialTaskParameter(t);
		manage.groupManage();
		manage.groupTable.changeSelection(0, 0, false, false);
		manage.valueChanged(new ListSelectionEvent(manage, 0, 0, false));
		assertFalse(manage.btnDelete.isEnabled());
		assertTrue(manage.btnModify.isEnabled());
		manage.prepareFlowControlEventParameter(null);

		AdminJobTest.admin(t).getUsers();
		AdminJobTest.admin(t).getGroupMember();
		GroupView members = AdminJobTest.started(new GroupView(), t);
		members.memberList.setSelectedValue("admin@vendor.example", false);
		members.mouseClicked(doubleClick(members.memberList));
		assertTrue(members.memberListModel.contains("admin@vendor.example"));

		AdminJobTest.admin(t).getProfiles();
		AdminJobTest.admin(t).getGroupProfile();
		GroupProfile profiles = AdminJobTest.started(new GroupProfile(), t);
		profiles.groupProfileList.setSelectedIndex(0);
		profiles.mouseClicked(doubleClick(profiles.groupProfileList));
		assertEquals("12:menubar:系統管理", profiles.groupProfileListModel.get(0));
	}

	@Test
	public void builtInAdminAndEidXdnaCannotBeDeleted() throws Exception {
		Hashtable t = new Hashtable();
		t.put("UserName", "admin");
		t.put("SearchUserName", "admin");
		AdminJobTest.admin(t).getUserInfoByUserName();
		MemberResults results = AdminJobTest.started(new MemberResults(), t);
		assertEquals("vendor.example", results.tableMember.getValueAt(1, 1));
		results.tableMember.changeSelection(1, 0, false, false);
		results.valueChanged(new ListSelectionEvent(results, 1, 1, false));
		assertFalse(results.btnDelete.isEnabled());
		results.tableMember.changeSelection(0, 0, false, false);
		results.valueChanged(new ListSelectionEvent(results, 0, 0, false));
		assertTrue(results.btnDelete.isEnabled());

		results.tableMember.changeSelection(1, 0, false, false);
		results.prepareFlowControlEventParameter(null);
		AdminJobTest.admin(t).getGroups();
		AdminJobTest.admin(t).getUserGroup();
		MemberModify modify = AdminJobTest.started(new MemberModify(), t);
		assertFalse(modify.groupTableModel.isCellEditable(0, 0));

		AdminJobTest.admin(t).listEID();
		AdminJobTest.admin(t).listDB();
		DBSetting db = AdminJobTest.started(new DBSetting(), t);
		db.cbEID.setSelectedItem("XDNA");
		assertFalse(db.btnDelete.isEnabled());
	}

	/** Runs confirm, closes the dialog it shows, and tells whether confirm refused to go on. */
	private static boolean refusedOnClose(Callable<Object> confirm) throws Exception {
		FutureTask<Object> task = new FutureTask<Object>(confirm);
		new Thread(task).start();
		Dashboard.closeDialog();
		try {
			task.get();
			return false;
		} catch (ExecutionException e) {
			return e.getCause() instanceof RunTaskException;
		}
	}

	@Test
	public void closingADeleteConfirmationDeletesNothing() throws Exception {
		final MemberResults member = new MemberResults();
		member.initialTaskParameter(new Hashtable());
		assertTrue(refusedOnClose(() -> { member.confirmDeletingMember(); return null; }));
		final LogResults log = new LogResults();
		log.initialTaskParameter(new Hashtable());
		assertTrue(refusedOnClose(() -> { log.confirmDeletingLog(); return null; }));
	}

	@Test
	public void takenUserAndGroupNamesAreRefused() throws Exception {
		AdminUtility admin = new AdminUtility();
		assertEquals("error", admin.checkUserName("user1"));
		assertEquals("success", admin.checkUserName("newcomer"));
		Hashtable t = new Hashtable();
		t.put("GroupName", "Administrators");
		t.put("GroupDescription", "");
		int shown = AdminJobTest.dialogs;
		try {
			AdminJobTest.admin(t).createGroup();
			fail("second group Administrators");
		} catch (RunTaskException e) {
		}
		Thread.sleep(300);
		assertEquals(shown + 1, AdminJobTest.dialogs);
	}

	@Test
	public void licenseUploadIsRefused() throws Exception {
		File dir = Files.createTempDirectory("license").toFile();
		for (String name : new String[] { "LICENSE", "new.sig", "key.pub" })
			Files.write(new File(dir, name).toPath(), name.getBytes());
		LicenseSetting license = new LicenseSetting();
		license.initialTaskParameter(new Hashtable());
		license.license = new File(dir, "LICENSE");
		license.licenseSig = new File(dir, "new.sig");
		license.publicKey = new File(dir, "key.pub");
		int shown = AdminJobTest.dialogs;
		try {
			AdminJobTest.admin(license.prepareFlowControlEventParameter(null)).UploadLicenseFiles();
			fail("license accepted");
		} catch (RunTaskException e) {
		}
		assertEquals(shown, AdminJobTest.dialogs);
		Hashtable t = new Hashtable();
		AdminJobTest.admin(t).getLicenseInfo();
		license.initialTaskParameter(t);
		license.startup("startup");
		assertEquals("0", license.LicneseTableModel.getValueAt(2, 1));
	}
}
