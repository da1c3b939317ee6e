/*
 * Swaps a JFrame's glass pane among three overlays and restores the earlier pane when each is
 * hidden: a shadow pane that can also show progress, an animated loading panel, and a board that
 * queues NotifyGlyphGlassPane notices. Each show method first saves the frame's current glass pane
 * in origGlassComponent when it is not already an overlay of that kind, then installs its overlay
 * and makes it visible. The hide methods put origGlassComponent back with its own visibility. All
 * public methods lock this container, so the saved pane and the loading state change for one
 * caller at a time. isLoadingRunning makes repeated loading shows without a hide do nothing, and
 * the notice board is built on the first notice and calls hideNotifyGlass when it is closed.
 */
package com.ralnobex.apps.g2bea.gui;

import com.ralnobex.apps.g2bea.effect.InfiniteProgressPanel;
import com.ralnobex.gui.component.glasspane.ShadowGlassPane;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class DefaultGlassContainer implements GlassContainer {

    private JFrame frame;

    /**
     * The pane to restore on hide; a single slot shared by all three overlay kinds, so the most
     * recent show that found a different pane decides what comes back.
     */
    private Component origGlassComponent;

    /**
     * Loading panel now in use; it is replaced whenever showLoadingGlass sees a new frame size.
     */
    private InfiniteProgressPanel loading;

    /**
     * Built once and reused; the progress setters below act on it, and what they set shows while
     * it is the glass pane.
     */
    private G2BShadowGlassPane shadow;

    /**
     * Null until the first showNotifyGlass creates it.
     */
    private GlyphNoticeBoard noticeBoard;

    /**
     * Frame size the current loading panel was built for; it starts null, and equals(null) is
     * false, so the first showLoadingGlass always builds a fresh panel.
     */
    private Dimension frameSize;

    /**
     * Loading panels created so far; hideLoadingGlass interrupts and drops entries other than the
     * current one.
     */
    private ArrayList<InfiniteProgressPanel> loadingGlassWatcher = new ArrayList<InfiniteProgressPanel>();

    private static Logger log = Logger.getLogger(DefaultGlassContainer.class.getName());

    /**
     * True between a showLoadingGlass that ran and the next hideLoadingGlass; it keeps the panel
     * from being started twice or stopped when idle.
     */
    private Boolean isLoadingRunning = false;

    public DefaultGlassContainer(JFrame frame) {

        this.frame = frame;

        // Initial panel with a fixed message, registered in the watcher list like every later one.
        this.loading = new InfiniteProgressPanel("資料處理中，請稍候");

        loadingGlassWatcher.add(loading);

        this.shadow = new G2BShadowGlassPane();

    }

    public synchronized void showNotifyGlass(NotifyGlyphGlassPane notify) {
        if (noticeBoard == null) {
            noticeBoard = new GlyphNoticeBoard(this);
        }
        // The original is saved only when the board is not installed yet, so a second notice
        // cannot save the board itself as the pane to restore.
        if (frame.getGlassPane() != noticeBoard) {
            origGlassComponent = frame.getGlassPane();
            frame.setGlassPane(noticeBoard);
        }
        // The board is made visible before the notice is added; addGlyphNotice then shows it at
        // once or only updates the remaining count.
        noticeBoard.setVisible(true);
        noticeBoard.addGlyphNotice(notify);
    }

    public synchronized void hideNotifyGlass() {
        // Does nothing if another overlay has replaced the board in the meantime.
        if (noticeBoard != null && frame.getGlassPane() == noticeBoard) {
            noticeBoard.setVisible(false);
            frame.setGlassPane(origGlassComponent);
        }
    }

    public synchronized void showShadowGlass() {
        // When a ShadowGlassPane is already installed it is not saved, so the pane underneath the
        // shadow stays the one restored.
        if (frame.getGlassPane() != null && !(frame.getGlassPane() instanceof ShadowGlassPane)) {
            origGlassComponent = frame.getGlassPane();
        }

        // Sized to the frame at each show, because the frame may have been resized since the last
        // one.
        shadow.setSize(frame.getSize());
        frame.setGlassPane(shadow);
        frame.getGlassPane().setVisible(true);
    }

    public synchronized void hideShadowGlass() {

        if (this.origGlassComponent != null) {
            // The outgoing pane takes on the visibility of the pane being restored before the
            // swap.
            this.frame.getGlassPane().setVisible(this.origGlassComponent.isVisible());
            this.frame.setGlassPane(this.origGlassComponent);
            // A restored pane that is itself a shadow pane is forced hidden, so hiding never
            // leaves a dimming layer up.
            if (this.frame.getGlassPane() instanceof ShadowGlassPane) {
                this.frame.getGlassPane().setVisible(false);
            }

        } else {
            // With nothing saved, the current pane is only hidden and stays installed.
            this.frame.getGlassPane().setVisible(false);
        }

    }

    public synchronized void setProgressVisible(boolean visible) {
        shadow.setProgressVisible(visible);
    }

    public synchronized void setProgressString(String progressString) {
        shadow.setProgressString(progressString);
    }

    public synchronized void setProgressValue(int progress) {
        shadow.setProgressValue(progress);
    }

    /**
     * Same install steps as showShadowGlass; Class.isInstance performs the same type test as
     * instanceof.
     */
    public synchronized void showShadowProgressGlass() {

        if (this.frame.getGlassPane() != null && !ShadowGlassPane.class.isInstance(this.frame.getGlassPane())) {
            origGlassComponent = frame.getGlassPane();
        }

        shadow.setSize(frame.getSize());
        this.frame.setGlassPane(shadow);
        this.frame.getGlassPane().setVisible(true);

    }

    public synchronized void hideShadowProgressGlass() {

        if (this.origGlassComponent != null) {
            // The shadow's progress display is switched off before the original pane is put back.
            shadow.setProgressVisible(false);
            this.frame.getGlassPane().setVisible(origGlassComponent.isVisible());
            this.frame.setGlassPane(origGlassComponent);
            if (this.frame.getGlassPane() instanceof ShadowGlassPane) {
                this.frame.getGlassPane().setVisible(false);
            }

        } else {
            this.frame.getGlassPane().setVisible(false);
        }

    }

    public void showLoadingGlass() {
        synchronized (this) {
            // A second show while loading is already running is ignored until hideLoadingGlass
            // clears the flag.
            if (!isLoadingRunning) {
                isLoadingRunning = true;

                if (this.frame.getGlassPane() != null && !(this.frame.getGlassPane() instanceof InfiniteProgressPanel)) {
                    origGlassComponent = this.frame.getGlassPane();
                }

                // rebuild the loading panel when the frame size has changed
                if (!frame.getSize().equals(frameSize)) {
                    frameSize = frame.getSize();

                    // The old panel is taken out of the watcher list and interrupted before it is
                    // replaced; for example, a resize from 800x600 to 1024x768 leads to a new
                    // panel sized 1024x768.
                    loadingGlassWatcher.remove(loading);

                    loading.interrupt();
                    loading = null;
                    loading = new InfiniteProgressPanel("資料處理中，請稍候");
                    loadingGlassWatcher.add(loading);
                }

                loading.setSize(frameSize);
                this.frame.setGlassPane(loading);

                // interrupt and then start run on every show, whether the panel was just built or
                // reused.
                loading.interrupt();

                loading.start();

                this.frame.getGlassPane().setVisible(true);

            }
        }
    }

    public void hideLoadingGlass() {
        synchronized (this) {
            if (isLoadingRunning) {
                // The panel is stopped and hidden before the saved pane is restored, with the same
                // restore rules as hideShadowGlass.
                loading.stop();
                loading.setVisible(false);
                if (this.origGlassComponent != null) {
                    this.frame.getGlassPane().setVisible(this.origGlassComponent.isVisible());

                    this.frame.setGlassPane(this.origGlassComponent);
                    if (this.frame.getGlassPane() instanceof ShadowGlassPane) {
                        this.frame.getGlassPane().setVisible(false);
                    }

                } else
                    this.frame.getGlassPane().setVisible(false);

                // Clears out panels left in the list other than the current one.
                for (int i = 0; i < loadingGlassWatcher.size(); i++) {
                    InfiniteProgressPanel ipp = loadingGlassWatcher.get(i);
                    if (!ipp.equals(loading)) {
                        log.info("Remove redundant loadingGlass");
                        loadingGlassWatcher.remove(ipp);

                        ipp.interrupt();
                        ipp = null;
                    }
                }

                // Cleared last, so the next showLoadingGlass runs its full setup again.
                isLoadingRunning = false;
            }
        }
    }

    /**
     * Transparent glass component that dims the frame and shows queued notices one at a time, with
     * the time each was queued, a remaining-count label and next and close buttons.
     */
    private class GlyphNoticeBoard extends JComponent implements ActionListener {

        private static final long serialVersionUID = -8853778742236360486L;

        private Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        /**
         * A new TYPE_INT_RGB image is all black; paint draws it at 50% alpha as a dimming layer
         * sized to the whole screen.
         */
        private BufferedImage bgImage = new BufferedImage((int) screenSize.width, (int) screenSize.height,
                BufferedImage.TYPE_INT_RGB);

        private AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.50f);

        private JLabel lblNoticeLeft = new JLabel();

        private JLabel lblTime = new JLabel();

        /**
         * Notices not yet shown; the one on display has already been removed from the queue.
         */
        private LinkedList<Notice> noticeQueue = new LinkedList<Notice>();

        private JButton btnNext = new JButton("下一則");

        private JButton btnClose = new JButton("關閉通知");

        private DefaultGlassContainer glassContainer;

        private NotifyGlyphGlassPane currentNotice;

        /**
         * True once a notice is on display; close resets it so the next notice added is shown at
         * once instead of queued.
         */
        private boolean isVisible = false;

        public GlyphNoticeBoard(DefaultGlassContainer glassContainer) {

            this.glassContainer = glassContainer;

            setOpaque(false);

            this.setLayout(new BorderLayout());

            lblNoticeLeft.setForeground(Color.white);

            lblNoticeLeft.setHorizontalAlignment(SwingConstants.RIGHT);

            lblTime.setForeground(Color.white);

            lblTime.setFont(new Font("Dialog", Font.BOLD, 12));

            btnNext.setPreferredSize(new Dimension(60, 20));

            btnClose.setPreferredSize(new Dimension(60, 20));

            btnNext.addActionListener(this);

            btnClose.addActionListener(this);

            JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

            btnPanel.setOpaque(false);

            btnPanel.add(btnNext);

            btnPanel.add(btnClose);

            JPanel bottom = new JPanel(new BorderLayout());

            bottom.setOpaque(false);

            bottom.add(lblNoticeLeft, BorderLayout.NORTH);

            bottom.add(btnPanel, BorderLayout.CENTER);

            // Layout: the time label at the top, the current notice in the center, and a bottom
            // block with the remaining-count label above the right-aligned buttons.
            add(lblTime, BorderLayout.NORTH);

            add(bottom, BorderLayout.SOUTH);

            enterPressesWhenFocused(btnClose);

        }

        // let ENTER trigger the button the same way SPACE does
        private void enterPressesWhenFocused(JButton button) {
            // SPACE press and release are bound to separate button actions, so ENTER press and
            // release are each mapped to their SPACE twin.
            button.registerKeyboardAction(button.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0,
                    false)), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), JComponent.WHEN_FOCUSED);
            button.registerKeyboardAction(button.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0,
                    true)), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), JComponent.WHEN_FOCUSED);
        }

        /**
         * When a notice is already on display the new one only waits in the queue and updates the
         * count; for example, one shown and two waiting gives a count of 2 with the next button
         * visible.
         */
        public synchronized void addGlyphNotice(NotifyGlyphGlassPane notice) {
            noticeQueue.add(new Notice(notice));

            if (this.isVisible) {

                if (noticeQueue.size() > 0) {
                    btnNext.setVisible(true);
                    lblNoticeLeft.setText("尚有 " + noticeQueue.size() + " 則  ");
                } else {
                    btnNext.setVisible(false);
                    lblNoticeLeft.setText("");
                }
            } else {
                showNextGlyphNotice();
            }

        }

        /**
         * Does nothing on an empty queue; otherwise it stops the outgoing notice's animation,
         * swaps in the next notice and starts that one's animation.
         */
        public synchronized void showNextGlyphNotice() {

            if (noticeQueue.size() > 0) {

                if (this.currentNotice != null) this.currentNotice.stopAnimation();
                this.isVisible = true;
                if (currentNotice != null) remove(currentNotice);
                Notice notice = noticeQueue.remove();
                // The time shown is when the notice was queued, not when it is displayed, in the
                // default locale's date-time format.
                lblTime.setText("  " + DateFormat.getDateTimeInstance().format(new Date(notice.getTime())));
                currentNotice = notice.getNotifyGlyphGlassPane();
                add(currentNotice, BorderLayout.CENTER);

                if (noticeQueue.size() > 0) {
                    btnNext.setVisible(true);
                    lblNoticeLeft.setText("尚有 " + noticeQueue.size() + " 則  ");
                } else {
                    btnNext.setVisible(false);
                    lblNoticeLeft.setText("");
                }

                // validate lays out the newly added center child before the repaint.
                this.validate();
                this.repaint();

                currentNotice.startAnimation();

            }
        }

        public void paint(Graphics g) {
            Graphics2D g2 = (Graphics2D) g;
            // The composite is restored before super.paint, so only the background is half
            // transparent and the children paint normally.
            Composite oldComposite = g2.getComposite();
            g2.setComposite(composite);
            g2.drawImage(bgImage, 0, 0, null);
            g2.setComposite(oldComposite);
            super.paint(g);
        }

        public void actionPerformed(ActionEvent ae) {
            if (ae.getSource().equals(this.btnNext)) {
                showNextGlyphNotice();
            } else if (ae.getSource().equals(this.btnClose)) {
                // Close empties the queue and resets the shown flag, then asks the container to
                // put the earlier glass pane back.
                this.isVisible = false;
                noticeQueue.clear();
                glassContainer.hideNotifyGlass();
            }

        }

        /**
         * Pairs a notice with the System.currentTimeMillis value taken when it was queued.
         */
        private class Notice {

            private long time;

            private NotifyGlyphGlassPane notice;

            public Notice(NotifyGlyphGlassPane notice) {
                this.notice = notice;
                this.time = System.currentTimeMillis();
            }

            public long getTime() {
                return time;
            }

            public NotifyGlyphGlassPane getNotifyGlyphGlassPane() {
                return notice;
            }

        }

    }

}
