/*
 * Drives a wizard: it holds the current task and shared string data, moves forward or back along
 * the task links, and relays permit-to-next changes to the view.
 */
package com.ralnobex.apps.g2bea.wizard;

import java.util.List;
import java.util.Map;

public interface IWizardTaskManager {

    public IWizardTask getCurrTask();

    public Map<String, String> getGlobalData();

    public boolean hasNextTask();

    public boolean hasPreTask();

    public IWizardTask nextTask();

    public IWizardTask preTask();

    public void setGlobalData(String key, String value);

    public void setInitWizardTaskAndView(List<IWizardTask> task, IWizardTaskView view);

    public void notifyViewPermitToNext(boolean isPremitToNext);

}
