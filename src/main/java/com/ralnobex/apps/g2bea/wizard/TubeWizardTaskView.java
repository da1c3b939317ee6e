/*
 * Swing frame that holds the current task's component in its center, with back and next buttons in
 * the south. The buttons call the manager, and the manager calls showCurrTask back. The next
 * button's label also serves as state: it reads 離開 when there is no next task or moving on is not
 * permitted, and clicking it then closes the frame.
 */
package com.ralnobex.apps.g2bea.wizard;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class TubeWizardTaskView implements IWizardTaskView , ActionListener{
    private JFrame frame = new JFrame("TubeWizard");
    private Container content = frame.getContentPane();
    private JPanel pnlCurrTask = new JPanel();
    private IWizardTaskManager manager = null;

    private JButton btnPre = new JButton("上一步");
    private JButton btnNext = new JButton("下一步");
    
    /**
     * Last permit value received from the manager; starts true.
     */
    private boolean isPermitToNext = true;

    public TubeWizardTaskView() {
	initGui();
    }

    private void initGui() {
	pnlCurrTask.setLayout(new BorderLayout());
        btnPre.addActionListener(this);
        btnNext.addActionListener(this);
        btnPre.setPreferredSize(new Dimension(110, 40));
        btnNext.setPreferredSize(new Dimension(110, 40));
        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalGlue());
        box.add(btnPre);
        box.add(Box.createHorizontalStrut(3));
        box.add(btnNext);
        // Hidden until a task with a previous link is shown.
        btnPre.setVisible(false);
        content.add(box, BorderLayout.SOUTH);
        content.add(pnlCurrTask, BorderLayout.CENTER);
        frame.setSize(400, 300);

        // Centres the 400 by 300 frame; on a 1920 by 1080 screen it is placed at (760, 390).
        Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
        frame.setLocation(
                (dimScreen.width - frame.getWidth()) / 2,
                (dimScreen.height - frame.getHeight()) / 2);

        // Closing disposes only this frame.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

    }

    /**
     * Changes only the next button's label, which actionPerformed reads to decide between closing
     * and moving on.
     */
    public void setPermitToNext(boolean isPremitToNext) {
        this.isPermitToNext = isPremitToNext;
        if(this.isPermitToNext){
            btnNext.setText("下一步");
        }else{
            btnNext.setText("離開");
        }
    }

    public void setVisible(boolean isVisible) {
	frame.setVisible(isVisible);
    }

    /**
     * The old task component is removed before the new one is added. buttonStatusHandler needs the
     * manager already set, because it asks the manager about neighbours.
     */
    public void showCurrTask(IWizardTask task) {
	pnlCurrTask.removeAll();
	pnlCurrTask.add(task.getTaskView(), BorderLayout.CENTER);
        buttonStatusHandler();
    }

    public void setInitWizardTaskManager(IWizardTaskManager manager) {
        this.manager = manager;
    }

    /**
     * The label text decides between closing and moving on, so it must match the literal exactly.
     */
    public void actionPerformed(ActionEvent ae) {
        Object src = ae.getSource();
        if(src == btnNext){
            if("離開".equals(btnNext.getText())){
                frame.dispose();
            }else{
                manager.nextTask();
            }

        }else if(src == btnPre){
            manager.preTask();
        }
    }
    
    /**
     * Next shows 離開 when there is no next task or moving on is not permitted, and that branch
     * leaves the enabled state as it was. Back is shown only when a previous task exists.
     */
    private void buttonStatusHandler(){
        if(manager.hasNextTask() && isPermitToNext){
            btnNext.setEnabled(true);
            btnNext.setText("下一步");
        }else{
            btnNext.setText("離開");
        }
        if(manager.hasPreTask()){
            btnPre.setVisible(true);
            btnPre.setText("上一步");
        }else{
            btnPre.setVisible(false);
        }
    }
}
