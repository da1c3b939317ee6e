/*
 * Runs a background loop in one of two modes chosen by the constructor. It either blinks a label
 * by toggling its visibility every 500 ms, or cycles an animated label through an array of texts
 * at a given interval. The loop repeats until stopTwinkle clears the run flag; an exception in one
 * pass is printed and the loop goes on.
 */
package com.ralnobex.apps.g2bea.dashboard;

import com.jgoodies.animation.components.AnimatedLabel;

import javax.swing.JLabel;

public class TextTwinkleThread extends Thread {
	private JLabel target = null;
	private boolean isRun = true;
	private String[] texts;
	private long interval;
	private AnimatedLabel animatedLabel;
	private int animationIndex = 0;
	
	private final int TWINKLE = 0;
	private final int ANIMATION = 1;
	
	private int mode = TWINKLE;
	public TextTwinkleThread(JLabel target){
		super("TextTwinkleThread");
		this.target = target;
		mode = TWINKLE;
	}
	
	public TextTwinkleThread(AnimatedLabel animatedLabel,long interval,String[] texts){
		super("AnimatedLabelThread");
		this.animatedLabel = animatedLabel;
		this.texts = texts;
		this.interval = interval;
		mode = ANIMATION;
	}
	@Override
	public void run() {
		while(isRun){
			try {
				switch(mode){
					case TWINKLE:
						target.setVisible(true);
						sleep(500);
						target.setVisible(false);
						sleep(500);
						break;
					case ANIMATION:
						// The index wraps before use: with three texts it shows 0, 1, 2 and then
						// resets to 0.
						if(animationIndex >= texts.length)
							animationIndex = 0;
						animatedLabel.setText(texts[animationIndex++]);
						sleep(interval);
						break;
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void stopTwinkle(){
		isRun = false;
	}
}
