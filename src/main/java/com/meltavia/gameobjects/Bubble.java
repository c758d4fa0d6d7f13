/*
 * Models a floating bubble that is launched toward a random resting spot, drifts, and bursts into
 * small fragment bubbles when tapped or when its centre leaves the play area. init and
 * spawnFragment set up the two modes, a launched bubble or a fragment. update then advances
 * physics through updateBubble or updateFragment and rebuilds the hit circle and the draw matrix
 * from position, scale and spin. Fragments come from the shared pool and active list passed in.
 * Bubbles above half size carry a pooled Gummy that follows them each frame and is released when
 * they pop. Instances are pooled, so reset clears per-launch state before reuse.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.meltavia.pbdhelpers.AudioManager;
import com.meltavia.pbdhelpers.RandomNumberGenerator;
import com.meltavia.pbdhelpers.ScreenScalar;
import com.meltavia.pbdhelpers.SoundClip;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;
import com.meltavia.screens.GameScreen;

public class Bubble extends Newtonian implements Pool.Poolable {

	/**
	 * Hit area used by checkIfTapped; its centre and radius are rebuilt on every update from the
	 * position and current scale.
	 */
	private Circle circle;
	private float currentRotation;
	private float secondsPerRotation;
	/**
	 * Bubble scale: 0.25 to 1.0 for launched bubbles and 0.12 for fragments; it also decides the
	 * fragment count and whether a gummy is attached.
	 */
	private float sizeScalar;
	private boolean isFragment;
	
	private float timer;
	/**
	 * Launch phase length in seconds; timer divided by this gives launchScalar, which reaches 1
	 * when the bubble should be at its target.
	 */
	private float timeToTarget;	
	private float targetXPos;
	private float targetYPos;
	private float targetXVelocity;
	private float targetYVelocity;
	private float launchScalar;
	
	public final int BANNER_AD_HEIGHT = 50;
	
	private AudioManager audioManager;
	private SoundClip bubblePop;
	private SoundClip bubbleLaunch;
	private Array<Bubble> activeBubbles;
	private Pool<Bubble> bubblePool;
	
	Array<Gummy> activeGummies;
	Pool<Gummy> gummyPool;
	private Gummy gummy;
	
	private boolean isFacebookInviteBubble;
	/**
	 * Passes the flag on to an attached gummy, so it only reaches one if called after init has
	 * obtained it.
	 */
	public void isFacebookInviteBubble(boolean boolValue) { isFacebookInviteBubble = boolValue; if (gummy != null) gummy.isFacebookInviteGummy(boolValue); }
	public boolean isFacebookInviteBubble() { return isFacebookInviteBubble; }
	
	public Bubble(TextureAtlas.AtlasRegion image, int w, int h, 
			Array<Bubble> activeBubbles, Pool<Bubble> bubblePool, 
			AudioManager audioManager, 
			Pool<Gummy> gummyPool, Array<Gummy> activeGummies) {
		
		super(image, w, h);
		
		circle = new Circle();
		
		bubblePop = PreschoolBusDriver.getAssetLoader().bubblePop;
		bubbleLaunch = PreschoolBusDriver.getAssetLoader().bubbleLaunch;
		
		isVisible = false;
		isFragment = false;
		this.activeBubbles = activeBubbles;
		this.bubblePool = bubblePool;
		this.audioManager = audioManager;
		this.gummyPool = gummyPool;
		this.activeGummies = activeGummies;
	}
	
	public void setAtlasRegion(TextureAtlas.AtlasRegion region) { texture = region; }
	public void setRotation(float angle) { currentRotation = angle; }
	
	public void init(int x, int y) {
		
		isFragment = false;
		
		// Physics
		timeToTarget = 1;
		timer = 0;
		
		isVisible = true;
		
		// The random integer percentage, asked for between 25 and 100, is divided by 100 to give
		// the scale.
		sizeScalar = (float)RandomNumberGenerator.getRandIntBetween(25, 100) / 100;
		
		targetXPos = RandomNumberGenerator.getRandIntBetween(80, 720) - (width / 2);
		targetYPos = RandomNumberGenerator.getRandIntBetween((int)(ScreenScalar.matteOffsetY + 45.0), 202) - (height / 2);
		targetXVelocity = RandomNumberGenerator.getRandIntBetween(-20, 20);
		targetYVelocity = RandomNumberGenerator.getRandIntBetween(-5, 5);
		
		// Velocity and deceleration are chosen so a constant deceleration brings the bubble to
		// rest at the target after timeToTarget. Starting 400 units left of the target with a time
		// of 1, velocity is 2*400 = 800 and acceleration is 800*800 / (2*-400) = -800, so speed
		// falls to 0 after one second, having covered 400.
		float xVel = (2 * (targetXPos - x))/timeToTarget;
		float yVel = (2 * (targetYPos - y))/timeToTarget;
		
		setX(x);
		setY(y);
		
		// An equal start and target would divide by zero in the acceleration formula, so that axis
		// just stays still.
		if (x == targetXPos) {
			setAccelX(0);
			setVelocityX(0);
		}
		else {
			setVelocityX(xVel);
			setAccelX((float)((xVel * xVel) / (2.0 * (x - targetXPos))));
		}
		
		if (y == targetYPos) {
			setAccelY(0);
			setVelocityY(0);
		}
		else {
			setVelocityY(yVel);
			setAccelY((float)((yVel * yVel) / (2.0 * (y - targetYPos))));
		}
		
		secondsPerRotation = RandomNumberGenerator.getRandIntBetween(28, 56);
		// A random 0 gives a factor of -1 and a 1 gives +1, which picks the spin direction.
		secondsPerRotation *= (RandomNumberGenerator.getRandIntBetween(0, 1) * 2) - 1;
		
		audioManager.play(bubbleLaunch, 0.5f);
		
		// Only bubbles above half size carry a gummy, pinned so that it follows the geometry
		// passed to it each frame.
		if (sizeScalar > 0.5f) {
			gummy = gummyPool.obtain();
			this.activeGummies.add(gummy);
			gummy.setVisible(true);
			gummy.isPinnedToObject(true);
		}
		// A zero-step update builds the circle and matrix at the start position without moving the
		// bubble or running the bounds check.
		update(0);
	}
	
	private void passGeometryToGummy(float x, float y, float scalar, float angle) {
		gummy.setX(x + (width / 2) - (gummy.width / 2));
		gummy.setY(y + (height / 2) - (gummy.height / 2));
		gummy.setSizeScalar(scalar);
		gummy.setRotation(angle);
	}
	
	/**
	 * Turns a pooled bubble into a small fragment flung with a random velocity and a constant Y
	 * acceleration of 400. Fragments cannot be tapped, and when they leave bounds they are only
	 * hidden, not split further.
	 */
	public void spawnFragment(int x, int y) {
		
		isFragment = true;
		isVisible = true;
		sizeScalar = 0.12f;
		
		setX(x);
		setY(y);
		setVelocityX(RandomNumberGenerator.getRandIntBetween(-150, 150));
		setVelocityY(RandomNumberGenerator.getRandIntBetween(-200, 200));
		setAccelX(0);
		setAccelY(400);
		secondsPerRotation = 36f;
		
		update(0);
	}
	
	public void update(float deltaTime) {
		
		timer += deltaTime;
		float additionalScalarForTargetMatrix = 1;
		if (isFragment == false) {
			additionalScalarForTargetMatrix = updateBubble(deltaTime);
		}
		else {
			additionalScalarForTargetMatrix = updateFragment(deltaTime);
		}
		
		// Update bounding circle
		circle.set(position.x + (width / 2), 
				position.y + (height / 2), 
				(width / 2) * sizeScalar * additionalScalarForTargetMatrix);
		
		// Move origin to center of bubble
		matrix.setToTranslation(-width / 2, -height / 2);
		
		// Apply any size or rotation in place
		matrix.preScale(sizeScalar * additionalScalarForTargetMatrix, sizeScalar * additionalScalarForTargetMatrix);
		// Rotation added this frame is 360 times the elapsed time over secondsPerRotation, so a
		// 36-second rotation turns 10 degrees per second; a negative value spins the other way.
		currentRotation += (360 * deltaTime) / secondsPerRotation;
		matrix.preRotate(currentRotation);
		
		// Translate back to center
		matrix.preTranslate(width / 2, height / 2);
		
		// Apply world translation
		matrix.preTranslate(position);
		
		// Skipped for the zero-step calls from init and spawnFragment, so a freshly placed bubble
		// is not popped before its first real frame.
		if (deltaTime > 0) {
			checkIfOutOfBounds();
		}
	}
	
	/**
	 * Returns the growth factor applied on top of sizeScalar. It stays 0.25 until a quarter of the
	 * launch time has passed, then follows launchScalar up to 1, so bubbles grow from quarter size
	 * to full size in flight.
	 */
	public float updateBubble(float deltaTime) {
		launchScalar = timer / timeToTarget;
		if (launchScalar > 1) launchScalar = 1;
		velocity.mulAdd(accel, deltaTime);
		position.mulAdd(velocity, deltaTime);
		// Once the launch time is over, velocity is overwritten with the drift values every frame
		// and acceleration is cleared.
		if (launchScalar == 1) {
			setVelocityX(targetXVelocity);
			setVelocityY(targetYVelocity);
			setAccelX(0);
			setAccelY(0);
		}
		float factor = 0.25f;
		if (launchScalar > 0.25f) factor = launchScalar;
		if (gummy != null && isVisible) { 
			// The gummy gets the bubble's scaled size and the opposite rotation, so it
			// counter-spins inside the bubble.
			passGeometryToGummy(getX(), getY(), sizeScalar * factor, -currentRotation);
		}
		return factor;
	}
	
	public float updateFragment(float deltaTime) {
		velocity.mulAdd(accel, deltaTime);
		position.mulAdd(velocity, deltaTime);
		return 1f;
	}
		
	public void checkIfTapped(float x, float y) {
		
		if (!isFragment && isVisible && !isFacebookInviteBubble) {
			if (circle.contains(x, y)) {
				// The fragment count is sizeScalar / 0.05, truncated: a scale of 1.0 gives 20
				// fragments and 0.25 gives 5.
				spawnAndPop((int)(sizeScalar / 0.05));
			}
		}
	}
	
	public void spawnAndPop(int fragments) {
		
		for (int i = 0; i < fragments; i++) {
			Bubble bubble = bubblePool.obtain();
			activeBubbles.add(bubble);
			// Fragments start at this bubble's top-left position, cast to int.
			bubble.spawnFragment((int)position.x, (int)position.y);
		}
		
		popBubble();
	}
	
	/**
	 * Called when the bubble is freed back to the pool; it only drops the gummy reference, since
	 * popBubble is where the gummy is handed off.
	 */
	@Override
	public void reset() {
		
		isFragment = false;
		setVelocityX(0);
		setVelocityY(0);
		setAccelX(0);
		setAccelY(0);
		targetXVelocity = 0;
		targetYVelocity = 0;
		currentRotation = 0;
		timer = 0;
		sizeScalar = 0;
		
		isFacebookInviteBubble = false;
		gummy = null;
	}
	
	private void checkIfOutOfBounds() {
		
		int centerX = (int)(position.x + (width / 2));
		int centerY = (int)(position.y + (height / 2));
		// Intact bubbles pop once their centre passes 400 on Y, while fragments may travel to the
		// full game height before being hidden.
		int maxY = 400;
		if (isFragment) maxY = GameScreen.GAME_HEIGHT;
		
		if (centerX < 0 || centerX > GameScreen.GAME_WIDTH || centerY < 0 + ScreenScalar.matteOffsetY || centerY > maxY) {
			if (!isFragment) {
				// Leaving the area bursts an intact bubble the same way a tap does, including
				// invite bubbles, which burst silently.
				spawnAndPop((int)(sizeScalar / 0.05));
			}
			else {
				isVisible = false;
			}
		}
	}
	
	private void popBubble() {
		
		if (!isFacebookInviteBubble) {
			audioManager.play(bubblePop, 0.5f);
		}
		isVisible = false;
		
		if (gummy != null) {
			// The gummy is released with the negated spin rate, and this bubble stops referencing
			// it.
			gummy.popOutOfBubble(-secondsPerRotation);
			gummy = null;
		}
	}
		
	public float getSizeScalar() {
		return sizeScalar;
	}
}
