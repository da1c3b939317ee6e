/*
 * Builds three tasks, links them both ways, and hands them with a view to the manager, which shows
 * and starts the first task before the frame is made visible. Navigation follows the setNextTask
 * and setPreTask links, not list order.
 */
package com.ralnobex.apps.g2bea.wizard;

import com.ralnobex.apps.g2bea.DeviceDetectTask;
import com.ralnobex.apps.g2bea.EnvironmentDetectTask;
import com.ralnobex.apps.g2bea.FunctionTestTask;

import java.util.ArrayList;
import java.util.List;

public class TubeWizardTaskManagerTest {

    public static void main(String[] args) {
	IWizardTask t1 = new FunctionTestTask();
	IWizardTask t2 = new EnvironmentDetectTask();
	IWizardTask t3 = new DeviceDetectTask();
	t1.setNextTask(t2);
	t2.setNextTask(t3);
	t3.setPreTask(t2);
	t2.setPreTask(t1);
	List<IWizardTask> tasks = new ArrayList<IWizardTask>();
	tasks.add(t1);
	tasks.add(t2);
	tasks.add(t3);
	IWizardTaskManager tubeWizardTaskManager = new TubeWizardTaskManager();
	TubeWizardTaskView view = new TubeWizardTaskView();

	tubeWizardTaskManager.setInitWizardTaskAndView(tasks, view);
	view.setVisible(true);
    }

}
