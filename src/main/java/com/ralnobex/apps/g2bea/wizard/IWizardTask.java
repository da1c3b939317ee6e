/*
 * One step of a wizard, linked to its neighbours, carrying a view and a permit flag, and reaching
 * shared key-value data through its manager. TubeWizardTaskManager calls startTask when a step is
 * shown and stopTask when leaving it.
 */
package com.ralnobex.apps.g2bea.wizard;

import java.util.Map;

import javax.swing.JComponent;

public interface IWizardTask {
    public IWizardTask getPreTask();

    public IWizardTask getNextTask();

    public void setPremitToNext(boolean permitToNext);

    public boolean getPermitToNext();

    public void setPreTask(IWizardTask preTask);

    public void setNextTask(IWizardTask nextTask);

    public String getTaskName();

    public JComponent getTaskView();

    public void setGlobalDataToManager(String key, String data);

    public Map<String, String> getGlobalDataFromManager();

    public void setManager(IWizardTaskManager manager);

    // task
    public Object startTask();

    public Object doingTask();

    public Object stopTask();

}
