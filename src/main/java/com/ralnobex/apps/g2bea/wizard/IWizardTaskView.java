/*
 * Screen side of the wizard; it shows the current task and reflects whether moving on is
 * permitted.
 */
package com.ralnobex.apps.g2bea.wizard;

public interface IWizardTaskView {
    public void showCurrTask(IWizardTask task);

    public void setInitWizardTaskManager(IWizardTaskManager taskManager);

    public void setPermitToNext(boolean isPremitToNext);
}
