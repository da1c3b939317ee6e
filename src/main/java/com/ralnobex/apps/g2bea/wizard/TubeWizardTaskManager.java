/*
 * Runs the wizard by following each task's own pre and next links, starting from the first list
 * entry. The list is kept, but only its first element is read. Each move calls stopTask on the
 * current task, switches to the neighbour, shows it on the view and then calls startTask. Global
 * data is a string map shared by all tasks and handed out only as copies.
 */
package com.ralnobex.apps.g2bea.wizard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * <h2>輔助工作管理器</h2>
 */
public class TubeWizardTaskManager implements IWizardTaskManager {

    private Logger log = Logger.getLogger(getClass().getName());
    private List<IWizardTask> taskList = null;
    private IWizardTask currTask = null;
    private Map<String, String> globalData = new HashMap<String, String>();
    private IWizardTaskView taskView = null;

    public IWizardTask getCurrTask() {
	return currTask;
    }

    /**
     * Returns a fresh copy, so changes to the result do not reach the shared data; use
     * setGlobalData to write.
     */
    public Map<String, String> getGlobalData() {
	Map<String, String> m = new HashMap<String, String>();
	for (String k : globalData.keySet()) {
	    m.put(k, globalData.get(k));
	}
	return m;
    }

    public boolean hasNextTask() {
	return currTask.getNextTask() != null;
    }

    public boolean hasPreTask() {
	return currTask.getPreTask() != null;
    }

    /**
     * stopTask runs even when there is no next task; in that case the current task stays, is
     * returned, and is not restarted.
     */
    public IWizardTask nextTask() {
	currTask.stopTask();
	if (hasNextTask()) {
	    currTask = currTask.getNextTask();
	    processTask();
	}
	return currTask;
    }

    public IWizardTask preTask() {
	currTask.stopTask();
	if (hasPreTask()) {
	    currTask = currTask.getPreTask();
	    processTask();
	}
	return currTask;
    }

    public void setGlobalData(String key, String value) {
	globalData.put(key, value);
	log.info("設定Global Data：" + key + "=" + value);
    }

    /**
     * The view is wired first so the first task can be shown. A null view is skipped, and showing
     * then only logs an error. An empty list or a null first entry throws
     * IllegalArgumentException, and a null list leaves no current task.
     */
    public void setInitWizardTaskAndView(List<IWizardTask> task, IWizardTaskView view) {
	//view
        if(view!=null){
            taskView = view;
            taskView.setInitWizardTaskManager(this);
        }
	log.info("設定View：" + view);
	//task
	if(task!=null){
	    this.taskList = task;
	    if (this.taskList.size() == 0 || this.taskList.get(0) == null) {
		throw new IllegalArgumentException("tasks的[位置 0]不可為 null");
	    } else {
		this.currTask = this.taskList.get(0);
		processTask();
	    }
	}
	log.info("設定wizard的tasks：" + task);
    }

    /**
     * setManager is called just before showing, so a task's manager calls work from its view
     * onward.
     */
    private void showCurrTaskOnView() {
	if (taskView == null) {
	    log.severe("沒有設定TaskView。");
	} else {
            currTask.setManager(this);
	    taskView.showCurrTask(currTask);
	}
    }

    /**
     * The view is shown before startTask runs.
     */
    private void processTask() {
	showCurrTaskOnView();
	currTask.startTask();
    }

    /**
     * Requires a view to have been set.
     */
    public void notifyViewPermitToNext(boolean isPremitToNext) {
        this.taskView.setPermitToNext(isPremitToNext);
    }
}
