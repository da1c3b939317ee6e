/*
 * Base for wizard steps. It keeps links to the previous and next step, the manager and a
 * permit-to-next flag, and leaves building the view to subclasses through initTaskView. Global
 * data access and permit changes go through the manager, so setManager must be called first;
 * TubeWizardTaskManager does this before it shows each task.
 */
package com.ralnobex.apps.g2bea.wizard;

import java.util.Map;

import javax.swing.JComponent;

public abstract class AbstractWizardTask implements IWizardTask{
    /**
     * Holds the runtime class name, so each subclass reports its own name.
     */
    private final String TASK_NAME = this.getClass().getName();
    private IWizardTask preTask = null;
    private IWizardTask nextTask = null;
    private IWizardTaskManager manager = null;
    protected abstract JComponent initTaskView();

    protected boolean isPremitToNext = true;
    private JComponent taskView = null;

    /**
     * Calls initTaskView on every call, so each showing builds a new component.
     */
    public JComponent getTaskView(){
	taskView = initTaskView();
	return taskView;
    }

    public IWizardTask getNextTask() {
	return nextTask;
    }

    public IWizardTask getPreTask() {
	return preTask;
    }

    public String getTaskName() {
	return TASK_NAME;
    }

    public void setNextTask(IWizardTask nextTask) {
	this.nextTask = nextTask;
    }

    public void setPreTask(IWizardTask preTask) {
	this.preTask = preTask;
    }

    /**
     * Stores the flag and forwards it to the manager, which passes it to the view; with no manager
     * set this throws NullPointerException.
     */
    public void setPremitToNext(boolean isPermitToNext) {
        this.isPremitToNext = isPermitToNext;
        if(this.isPremitToNext){
            manager.notifyViewPermitToNext(true);
        }else{
            manager.notifyViewPermitToNext(false);
        }
    }

    public boolean getPermitToNext() {
        return this.isPremitToNext;
    }
    public Map<String, String> getGlobalDataFromManager() {
        return manager.getGlobalData();
    }

    public void setGlobalDataToManager(String key, String value) {
        manager.setGlobalData(key, value);
    }

    public void setManager(IWizardTaskManager manager) {
        this.manager = manager;
    }

}
