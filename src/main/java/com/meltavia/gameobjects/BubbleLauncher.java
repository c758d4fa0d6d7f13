/*
 * Releases a timed stream of bubbles from one point. initLaunch fires the first bubble and sets an
 * interval, and update, called each frame, fires the rest until the duration has passed. Each
 * launch opens the driver's mouth, which closes again partway through each interval, and the
 * launcher shares its bubble pool and active list with Bubble.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class BubbleLauncher {
	
	private Pool<Bubble> bubblePool;
	private Array<Bubble> activeBubbles;
	
	private boolean isLaunching;
	private int startXPos;
	private int startYPos;
	
	private float threshold;
	private float timer;
	private float triggerTimer;
	private float duration;
	
	private BusDriver schmur;
	
	private boolean isFacebookInviteLauncher;
	public void isFacebookInviteLauncher(boolean boolValue) { isFacebookInviteLauncher = boolValue; }
	
	public BubbleLauncher(Pool<Bubble> bubblePool, Array<Bubble> activeBubbles, BusDriver schmur) {
		
		this.bubblePool = bubblePool;
		this.activeBubbles = activeBubbles;
		this.schmur = schmur;
	}
	
	public void initLaunch(int x, int y, int bubbleCount, float duration) {
		
		// Interval between launches: 10 bubbles over 5 seconds gives one every 0.5 seconds, with
		// the first fired immediately below.
		threshold = duration / bubbleCount;
		isLaunching = true;
		timer = 0;
		triggerTimer = 0;
		this.duration = duration;
		startXPos = x;
		startYPos = y;
		schmur.openMouth();
		
		launchBubble();
	}
	
	public void update(float deltaTime) {
		
		if (isLaunching) {
			updateLauncher(deltaTime);
		}
	}
	
	public void updateLauncher(float deltaTime) {
		
		timer += deltaTime;
		triggerTimer += deltaTime;
		
		// If timer expired, reset and launch a bubble
		// Else, keep accumulating
		
		if (triggerTimer >= threshold) {
			// The duration is only checked when an interval elapses, so the stream ends at the
			// first trigger point at or after it.
			if (timer >= duration) {
				isLaunching = false;
				schmur.closeMouth();
			}
			else {
				triggerTimer = 0;
				if (!isFacebookInviteLauncher) {
					schmur.openMouth();
				}
				launchBubble();
			}
		}
		
		// Closes the mouth once three quarters of the interval has passed; invite launchers never
		// reopen it after the first launch.
		if (triggerTimer >= 0.75 * threshold) {
			schmur.closeMouth();
		}
	}
	
	public void launchBubble() {
		
		Bubble bubble = bubblePool.obtain();
		bubble.init(startXPos - (bubble.getWidth() / 2), startYPos - (bubble.getHeight() / 2));
		// Set after init, so the flag also reaches any gummy that init attached.
		if (isFacebookInviteLauncher) bubble.isFacebookInviteBubble(true);
		activeBubbles.add(bubble);
	}
	
	public void cancelLaunch() {
		
		isLaunching = false;
		schmur.closeMouth();
	}
	
	/**
	 * Only hides the bubbles; they stay in the active list, so areBubblesActive still counts them.
	 */
	public void popAllBubbles() {
		
		int i = activeBubbles.size;
		while (--i >= 0) {
			Bubble b = activeBubbles.get(i);
			b.setVisible(false);
		}
	}
	
	public boolean isLaunching() { return isLaunching; }
	public void setLauncherPosition(int x, int y) { startXPos = x; startYPos = y; }
	
	public boolean areBubblesActive() {
		
		if (activeBubbles.size > 0) return true;
		else return false;
	}
}
