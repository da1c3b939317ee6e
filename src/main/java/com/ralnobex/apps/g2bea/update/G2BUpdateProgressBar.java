/*
 * Shows a fixed-size window that reports how an update download is going. The window holds two
 * progress bars, one for the current file and one for the whole run, plus the current file name, a
 * status line and an elapsed-time clock driven by a java.util.Timer. Callers update it through the
 * public setters while work goes on, then call setFinished or setException; both stop the clock
 * and enable the OK button. The close box is ignored, so the window ends only through the OK
 * button's dispose or the reboot button's System.exit.
 */
package com.ralnobex.apps.g2bea.update;

import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public class G2BUpdateProgressBar extends JFrame {
  private static Logger log = Logger.getLogger(G2BUpdateProgressBar.class.getName());

  private static final long serialVersionUID = 5974388746446727778L;
  private JPanel jContentPane = null;
  private JLabel jLabel = null;
  private JPanel jPanel = null;
  private JLabel jLabel1 = null;
  private JLabel jLabel2 = null;
  private JLabel jLabel3 = null;
  private JProgressBar barFile = null;
  private JProgressBar barAll = null;
  private JLabel lblFile = null;
  private JLabel lblTime = null;
  private JLabel lblBG = null;
  private ImageIcon imgBG = new xImageIcon(SystemShell.getCommonImageFolder() + "update.png");
  private ImageIcon imgIcon = new xImageIcon(SystemShell.getCommonImageFolder() + "moea_icon.png");
  private JLabel jLabel5 = null;
  private JLabel lblStatus = null;
  private JButton btnOK = null;
  private JButton btnReboot = null;

  /**
   * Only setException sets this flag, which makes the OK button show the error dialog instead of
   * the restart-later one.
   */
  private boolean exception = false;

  /**
   * Once stopTimer cancels this Timer it cannot schedule again, so startTimer must be called
   * before stopTimer, setException or setFinished.
   */
  Timer timer = new Timer();

  public G2BUpdateProgressBar() {
    super();
    initialize();
  }

  private void initialize() {
    // The size is set before the content pane is built, because getJPanel copies the frame's
    // bounds into the background label.
    this.setSize(new Dimension(570, 148));
    this.setPreferredSize(new Dimension(570, 148));
    this.setMinimumSize(new Dimension(570, 148));
    this.setResizable(false);
    this.setTitle("G2B儀表板更新程式");
    this.setVisible(true);
    this.setContentPane(getJContentPane());
    this.setIconImage(imgIcon.getImage());
    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
  }

  /**
   * This method initializes jContentPane
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJContentPane() {
    // The pane is built on the first call only; later calls return the same pane.
    if (jContentPane == null) {
      jLabel = new JLabel();
      jLabel.setText("");
      jContentPane = new JPanel();
      jContentPane.setLayout(new BorderLayout());
      jContentPane.add(jLabel, java.awt.BorderLayout.WEST);
      jContentPane.add(getJPanel(), java.awt.BorderLayout.CENTER);
    }
    return jContentPane;
  }

  /**
   * This method initializes jPanel
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJPanel() {
    if (jPanel == null) {
      lblStatus = new JLabel();
      lblStatus.setBounds(new java.awt.Rectangle(98,92,328,20));
      lblStatus.setFont(new java.awt.Font("細明體", Font.PLAIN, 12));
      lblStatus.setText("閒置");
      jLabel5 = new JLabel();
      jLabel5.setBounds(new java.awt.Rectangle(9,92,84,20));
      jLabel5.setFont(new java.awt.Font("細明體", Font.PLAIN, 12));
      jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
      jLabel5.setText("更新程式狀態:");
      lblBG = new JLabel(imgBG);
      // The label takes the frame bounds set in initialize (570 by 148), then moves to the origin
      // so the image covers the panel from its top-left corner.
      lblBG.setBounds(getBounds());
      lblBG.setLocation(0,0);
      lblTime = new JLabel();
      lblTime.setBounds(new java.awt.Rectangle(411,92,144,20));
      lblTime.setFont(new java.awt.Font("細明體", Font.PLAIN, 12));
      lblTime.setForeground(Color.darkGray);
      lblTime.setHorizontalAlignment(SwingConstants.RIGHT);
      lblTime.setText("目前花費時間: 00:00:00");
      lblFile = new JLabel();
      lblFile.setBounds(new java.awt.Rectangle(99,8,247,18));
      lblFile.setFont(new java.awt.Font("細明體", Font.PLAIN, 12));
      lblFile.setForeground(Color.darkGray);
      lblFile.setText("");
      jLabel3 = new JLabel();
      jLabel3.setBounds(new java.awt.Rectangle(9,8,84,20));
      jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
      jLabel3.setFont(new java.awt.Font("細明體", Font.PLAIN, 12));
      jLabel3.setForeground(Color.darkGray);
      jLabel3.setText("目前下載元件:");
      jLabel2 = new JLabel();
      jLabel2.setText("整體下載進度:");
      jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
      jLabel2.setFont(new java.awt.Font("細明體", Font.PLAIN, 12));
      jLabel2.setForeground(Color.darkGray);
      jLabel2.setBounds(new java.awt.Rectangle(9,64,84,20));
      jLabel1 = new JLabel();
      jLabel1.setText("下載檔案進度:");
      jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
      jLabel1.setFont(new java.awt.Font("細明體", Font.PLAIN, 12));
      jLabel1.setForeground(Color.darkGray);
      jLabel1.setBounds(new java.awt.Rectangle(9,36,84,20));
      jPanel = new JPanel();
      // With a null layout, each child sits exactly where its setBounds call above placed it.
      jPanel.setLayout(null);
      jPanel.add(jLabel1, null);
      jPanel.add(jLabel2, null);
      jPanel.add(jLabel3, null);
      jPanel.add(getBarFile(), null);
      jPanel.add(getBarAll(), null);
      jPanel.add(lblFile, null);
      jPanel.add(lblTime, null);
      jPanel.add(jLabel5, null);
      jPanel.add(lblStatus, null);
      jPanel.add(getBtnOK(), null);
      jPanel.add(getBtnReboot(), null);
      // Added last, the background sits lowest in the z-order and is painted behind every other
      // component.
      jPanel.add(lblBG, null);
    }
    return jPanel;
  }

  public void startTimer() {
    // The first run has zero delay and later runs follow every 1000 ms; h, m and s belong to this
    // one task instance.
    timer.schedule(new TimerTask() {
      long h = 0;
      long m = 0;
      long s = 0;
      String show = "";
      @Override
      public void run() {
        // The first run already counts one second, so the label reads 00:00:01 at once. Seconds
        // roll into minutes at 60 and minutes into hours at 60. For example, h=1, m=5, s=7 builds
        // ":07", then ":05:07", then "01:05:07". Hours above 99 simply print wider.
        s++;
        if (s == 60) {
          s = 0;
          m++;
        }
        if (m == 60) {
          m = 0;
          h++;
        }

        if (s < 10) {
          show = ":0" + s;
        } else {
          show = ":" + s;
        }

        if (m < 10) {
          show = ":0" + m + show;
        } else {
          show = ":" + m + show;
        }

        if (h < 10) {
          show = "0" + h + show;
        } else {
          show = h + show;
        }

        lblTime.setText("已花費時間: " + show);
      }
    }, 0, 1000l);
  }

  public void stopTimer() {
    timer.cancel();
  }

  public void setStatus(String status) {
    // G2BUpdateManager stores this property when the server list contains G2B.default.jar; without
    // it the title stays as initialize set it.
    if (GlobalInfo.getProperty("G2BUpdateVersion") != null) {
      this.setTitle("G2B儀表板更新程式 ( 新版本:" + GlobalInfo.getProperty("G2BUpdateVersion") + " )");
    }
    lblStatus.setText(status);
  }

  public void setException(Exception e) {
    // Stops the clock first, then turns the OK button into a retry-later exit and sets the flag
    // its handler checks to choose the error dialog.
    this.stopTimer();
    lblStatus.setText("更新程式發生異常, 建議將其他程式關閉。(U009)(" + e.getMessage() + ")");
    btnOK.setText("下次重試");
    exception = true;
    btnOK.setEnabled(true);
  }

  public void setAllProgress(int progress) {
    // The bar keeps JProgressBar's default range of 0 to 100, and its model clamps values outside
    // that range, so 150 shows as 100.
    barAll.setValue(progress);
  }

  public void setFileProgress(int progress) {
    barFile.setValue(progress);
  }

  public void setFile(String file) {
    lblFile.setText(file);
  }

  /**
   * This method initializes barFile
   *
   * @return javax.swing.JProgressBar
   */
  private JProgressBar getBarFile() {
    if (barFile == null) {
      barFile = new JProgressBar();
      barFile.setBounds(new java.awt.Rectangle(98,36,456,19));
      barFile.setStringPainted(true);
      barFile.setFont(new java.awt.Font("細明體", Font.PLAIN, 12));
    }
    return barFile;
  }

  /**
   * This method initializes barAll
   *
   * @return javax.swing.JProgressBar
   */
  private JProgressBar getBarAll() {
    if (barAll == null) {
      barAll = new JProgressBar();
      barAll.setBounds(new java.awt.Rectangle(98,64,456,20));
      barAll.setStringPainted(true);
      barAll.setFont(new java.awt.Font("細明體", Font.PLAIN, 12));
    }
    return barAll;
  }

  /**
   * This method initializes btnOK
   *
   * @return javax.swing.JButton
   */
  private JButton getBtnOK() {
    if (btnOK == null) {
      btnOK = new JButton();
      btnOK.setBounds(new java.awt.Rectangle(451,7,103,25));
      btnOK.setText("稍後再重啟");
      btnOK.setFont(new java.awt.Font("細明體", Font.PLAIN, 12));
      // The button stays disabled until setFinished or setException enables it.
      btnOK.setEnabled(false);
      btnOK.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // Both branches show a dialog with one button and then dispose the frame; the dialog's
          // result is ignored, so closing the dialog disposes the frame as well.
          if (exception == false) {
            JOptionPane.showOptionDialog(
                null,
                "結束更新程式, 下次執行儀表板時方能完成更新。",
                "G2B儀表板更新程式",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.INFORMATION_MESSAGE,
                null,
                new Object[] {"結束"},
                "結束" );
            dispose();
          } else {
            JOptionPane.showOptionDialog(
                null,
                "抱歉! 儀表板更新時發生異常錯誤, 將在下次開啟時重試。",
                "G2B儀表板更新程式",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.ERROR_MESSAGE,
                null,
                new Object[] {"結束"},
                "結束" );
            dispose();
          }
        }
      });
    }
    return btnOK;
  }

  /**
   * This method initializes btnReboot
   *
   * @return javax.swing.JButton
   */
  private JButton getBtnReboot() {
    if (btnReboot == null) {
      btnReboot = new JButton();
      btnReboot.setBounds(new java.awt.Rectangle(354,7,92,25));
      btnReboot.setFont(new java.awt.Font("細明體", Font.PLAIN, 12));
      btnReboot.setEnabled(false);
      btnReboot.setText("重新啟動");
      btnReboot.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // Index 0 is the first button, which keeps the dashboard running. The second button, or
          // closing the dialog (which returns -1), makes rs nonzero and exits the JVM with status
          // 2.
          int rs = JOptionPane.showOptionDialog(
            null,
            "您即將放棄目前儀表板的操作, 並重新啟動儀表板, 以完成更新。",
            "G2B儀表板更新程式",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.INFORMATION_MESSAGE,
            null,
            new Object[] {"忽略並繼續執行", "重新啟動"},
            "重新啟動" );
          if (rs != 0) {
            // 結束更新程式
            System.exit(2);
          }
        }
      });
    }
    return btnReboot;
  }

  /**
   * Stops the clock and enables both buttons; the progress bars keep the last values they were
   * given.
   */
  public void setFinished() {
    this.stopTimer();
    lblFile.setText("全部元件已下載完成。");
    btnReboot.setEnabled(true);
    btnOK.setEnabled(true);
  }

  public static void main(String[] args) {
    // Fills in sample values to check the layout by eye; pack then sizes the frame to its
    // preferred 570 by 148.
    G2BUpdateProgressBar testObj = new G2BUpdateProgressBar();
    testObj.setAllProgress(90);
    testObj.setFileProgress(60);
    testObj.setFile("ABC.jar");
    testObj.pack();
  }
}
