/*
 * Shows text as a JGoodies glyph animation in white, bold 36-point Dialog type, centred in a
 * vertical box layout. The constructor sets the running time from the text length, initGUI builds
 * the label, the animation and an animator at 30 frames per second, and startAnimation and
 * stopAnimation drive the animator. When the animation stops, the listener redraws its last frame.
 */
package com.ralnobex.apps.g2bea.gui;

import com.jgoodies.animation.Animation;
import com.jgoodies.animation.AnimationAdapter;
import com.jgoodies.animation.AnimationEvent;
import com.jgoodies.animation.Animator;
import com.jgoodies.animation.animations.GlyphAnimation;
import com.jgoodies.animation.components.GlyphLabel;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NotifyGlyphGlassPane extends JPanel {

	private GlyphLabel lblGlyph = null;

	private Animation glyphAnimation = null;
	private Animator glyphAnimator = null;

	private String text = null;
	private long duration = 0;
	private long delay = 200;

	public NotifyGlyphGlassPane(String text) {
		super();
		this.text = text;
		// There are 200 ms per character plus 1500 ms; the seven-character sample text in main
		// gives 200*7+1500 = 2900 ms.
		this.duration = (delay * text.length()) + 1500;
		// The panel is not opaque, so the black background set in initGUI is not painted and the
		// glyphs appear over whatever lies beneath.
		this.setOpaque(false);
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		initGUI();
	}

	public void startAnimation() {
		try {
			// Exceptions from starting are printed rather than thrown to the caller.
			glyphAnimator.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void stopAnimation() {
		glyphAnimator.stop();
	}

	private void initGUI() {
		lblGlyph = new GlyphLabel(text, duration, delay, Color.white);
		lblGlyph.setFont(new Font("Dialog", java.awt.Font.BOLD, 36));
		glyphAnimation = new GlyphAnimation(lblGlyph, duration, delay, text);
		glyphAnimation.addAnimationListener(new StartStopAnimationAdapter());
		glyphAnimator = new Animator(glyphAnimation, 30);

		// Add all components to glassPane.
		this.setBackground(Color.black);
		lblGlyph.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		this.add(lblGlyph);
	}

	/**
	 * Displays this JPanel inside a new JFrame.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame("glyph test");
		f.setSize(800, 300);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		NotifyGlyphGlassPane p = new NotifyGlyphGlassPane("您有新的訊息！");
		f.getContentPane().add(p);

		f.setVisible(true);
		p.startAnimation();

	}

	private class StartStopAnimationAdapter extends AnimationAdapter {

		public void animationStarted(AnimationEvent ev) {
		}

		public void animationStopped(AnimationEvent ev) {
			// keep the final frame of the animation shown
			glyphAnimation.animate(duration - 1);
		}
	}
}
