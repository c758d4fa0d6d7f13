/*
 * Animates and draws one puzzle piece as a coloured white backing with a texture on top, through
 * an Affine2 rebuilt each update from rotation, scale and position. Callers place it with
 * setPosition, optionally set teasing, then call setIsLaunching; update carries it from the
 * recorded start to the target over the toss duration. setIsWrong plays a pulse, setIsCorrect
 * shrinks it away, and reset hides it and clears the flags.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.meltavia.pbdhelpers.RandomNumberGenerator;
import com.meltavia.pbdhelpers.SubcorticalMath;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

public class PuzzleBlock {
	
	private final int MAXIMUM_ROTATIONAL_VELOCITY_IN_DEGREES = 90;
	
	private int width, height;
	
	private Vector2 position;
	private Vector2 targetPosition;
	private Vector2 velocity;
	
	private boolean isActive;
	private boolean isWrong;
	private boolean isCorrect;
	private boolean isLocked;
	private boolean isTeasing;
	private boolean isLaunching;
	private boolean targetCompleted;
	
	private TextureAtlas.AtlasRegion whiteTexture;
	private TextureAtlas.AtlasRegion blockTexture;
	
	private Color  blockColor;
	
	private Rectangle rect;
	private Affine2 blockMatrix;
	
	final static float pps = 3f;
	final static float SCALEMAX = 1f;
	final static float SCALEMIN= 0.85f;
	int          scaleDirection;
	float        scaleMultiplier;
	float        scale;
	
	private float rotationalVelocity;
	private float rotation;
	
	public final static float BLOCK_GRAVITY = 1200f;

	public final static float TOSS_DURATION = 1f;
	
	private float startX, startY;
	
	private float currentBlockGravity, currentTossDuration, tossTimer;

	public PuzzleBlock(int width, int height) {
		
		this.width = width;
		this.height = height;
		
		blockMatrix = new Affine2();
		isActive = false;
		isTeasing = false;
		
		position = new Vector2();
		targetPosition = new Vector2();
		velocity = new Vector2();
		rect = new Rectangle();
		rect.setWidth(width);
		rect.setHeight(height);
		
		//Call and hide until used
		position.x = -1000; position.y = -1000;
		
	    scaleDirection = -1;
	    // Scale rate per second: (1 - 0.85) * 6 = 0.9. Wrong pulses use 0.9/s, launches 7.2/s (0
	    // to 1 in about 0.14 s) and correct shrinks 1.8/s.
	    scaleMultiplier = (SCALEMAX - SCALEMIN) * 6;
	    scale = 0;
	    
		
	    whiteTexture = PreschoolBusDriver.getAssetLoader().whiteTexture;
	    
	    blockMatrix.setToTranslation(position);
	    
	    rotationalVelocity = 0f;
	    rotation = 0f;
	    
	    currentBlockGravity = BLOCK_GRAVITY;
	    currentTossDuration = TOSS_DURATION;
	    
	}
	
	public void update(float delta) {
		
		// Back to identity each frame; every step below is premultiplied, so rotation and scale
		// act in local space and the final preTranslate to position is applied last.
		blockMatrix.setToTranslation(0,0);
		if (isTeasing) {
			rotation += rotationalVelocity*delta;
			rotateMatrix();
		}
		
		if (isLaunching) {
			tossTimer += delta;
			// Unclamped so the completion test below still fires on overshoot; only the lerps
			// clamp it. E.g. duration 1 s and tossTimer 0.25 put x a quarter of the way to the
			// target.
			float progress = (tossTimer)/(currentTossDuration);
			
			position.x = MathUtils.lerp(startX, targetPosition.x, Math.min(progress, 1f));
			position.y = SubcorticalMath.lerpAccel(startY, targetPosition.y, Math.min(progress, 1f), currentBlockGravity);
			// Growth yields to a wrong or correct animation. Scale enters the matrix only on
			// frames where one of these branches runs; otherwise the block draws at full size.
			if (scale < 1 && !isWrong && !isCorrect) {
				scale+=scaleMultiplier*delta*8;
				if (scale > 1f) scale = 1f;
				scaleMatrix();
			}
			
			if (progress >= 1f) {
				isLaunching = false;
				targetCompleted = true;
				// A teasing block is not kept at its target: it is reset and hidden as soon as the
				// toss ends.
				if (isTeasing) reset();
			}
		}
		
		
		if (isWrong) {
			// Pulse: scale falls at 0.9/s to 0.85, flips direction, rises past 1, then snaps to 1,
			// restores direction -1 for the next pulse and clears isWrong; from 1 it takes about
			// 1/3 s.
			scale +=delta*scaleMultiplier*scaleDirection;
			if (scale > SCALEMAX && scaleDirection == 1) {
				scaleDirection = -1;
				scale =1f;
				isWrong = false;
			}
			if (scale < SCALEMIN && scaleDirection == -1) {
				scale = SCALEMIN;
				scaleDirection = 1;
			}
			scaleMatrix();
		}
		
		if (isCorrect) {
			scale +=delta*scaleMultiplier*-2;
			// From 1 at 1.8/s scale passes 0 after about 0.56 s; reset then zeroes it and
			// deactivates the block, so render skips it.
			if (scale < 0) {
				reset();
			}
			scaleMatrix();
		}
		
		// The hit rectangle follows position but keeps the unscaled, unrotated width and height.
		rect.setPosition(position);
		blockMatrix.preTranslate(position);
		
	}
	
	private void scaleMatrix() {
		blockMatrix.preTranslate(-width/2,-height/2);
		blockMatrix.preScale(scale, scale);
        blockMatrix.preTranslate(width/2, height/2);
	}

	private void rotateMatrix() {
		blockMatrix.preTranslate(-width/2, -height/2); //translate to center of texture
		blockMatrix.preRotateRad(rotation);
		blockMatrix.preTranslate(width/2,height/2); //translate back
	}
	
	public void setTexture(TextureAtlas.AtlasRegion region) {
		blockTexture = region;
	}
	
	public TextureAtlas.AtlasRegion getTextureRegion() { return blockTexture; }

	public void setColor(Color color) {
		blockColor = color;
	}
	
	/**
	 * Locked blocks draw both layers at 25% alpha, ignoring blockColor; otherwise the white
	 * backing is tinted with blockColor under an untinted texture. The batch colour is restored to
	 * opaque white either way.
	 */
	public void render(SpriteBatch batcher) {
		if (isActive) {
			if (isLocked) {
				batcher.setColor(1f, 1f, 1f, 0.25f);
				batcher.draw(whiteTexture, width, height, blockMatrix);
				batcher.draw(blockTexture, width, height, blockMatrix);
				batcher.setColor(1f, 1f, 1f, 1f);
			}
			else {
				batcher.setColor(blockColor);
			    batcher.draw(whiteTexture, width, height, blockMatrix);
			    batcher.setColor(1f, 1f, 1f, 1f);
			    batcher.draw(blockTexture,width,height,blockMatrix);
			}
		}
	}
	
	public void setActive(boolean active) {
		isActive = active;
	}
	
	public boolean isActive() {
		return isActive;
	}
	
	public void setX(float x) {
		position.x = x;
	}
	
	public void center(float x, float y) {
		position.x = x - getWidth()/2;
		position.y = y - getHeight()/2;
	}
	
	public void setY(float y) {
		position.y = y;
	}
	
	public float getY() {
		return position.y;
	}
	
	/**
	 * Also records the launch start; setX, setY and center move the block without changing it, so
	 * call this before setIsLaunching.
	 */
	public void setPosition(Vector2 pos) {
		position.set(pos);
		startX = position.x;
		startY = position.y;
	}
	
	public void setVelocityY(float velocityY) { velocity.y = velocityY;}
	public void setVelocityX(float velocityX) {velocity.x = velocityX;}
	
	public void setVelocity(Vector2 vel){ velocity.set(vel);}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	/**
	 * Teasing must already be set for the target x to be forced to 0, so call setTeasing first.
	 */
	public void setIsLaunching(boolean isLaunching, Vector2 target) {
		this.isLaunching = isLaunching;
		
		targetPosition.set(target);
		
		if (isTeasing) {
			targetPosition.x = 0;
		}
	}
	
	public boolean isLaunching() {
		return isLaunching;
	}
	
	public boolean targetCompleted() { return targetCompleted; }
	
	public Rectangle getRect() { return rect; }
	
	/**
	 * Leaves isTeasing, rotationalVelocity, texture and colour as they are.
	 */
	public void reset() {
		targetCompleted = false;
		isLaunching = false;
		isActive = false;
		position.x = -1000;
		position.y = -1000;
		isWrong = false;
		isCorrect = false;
		  scale = 0;
		 rect.setPosition(position);
		 isLocked = false;
		 rotation = 0f;
		 tossTimer = 0;
	}

	public void setIsWrong() {
		isWrong = true;
	}
	
	public void setIsCorrect() {
		isCorrect = true;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public Color getBlockColor() {
		return blockColor;
	}

	public boolean isTeasing() {
		return isTeasing;
	}

	public void setTeasing(boolean isTeasing) {
		this.isTeasing = isTeasing;
		
		if (this.isTeasing) rotationalVelocity = RandomNumberGenerator.getRandInt(MAXIMUM_ROTATIONAL_VELOCITY_IN_DEGREES ) * MathUtils.degRad;
		
		// While teasing, gravity becomes 3600 and the toss takes 2 s; otherwise the normal values.
		this.currentBlockGravity = this.isTeasing ? 3f*BLOCK_GRAVITY : BLOCK_GRAVITY;
	    this.currentTossDuration = this.isTeasing ? 2*TOSS_DURATION : TOSS_DURATION;
	}
	
	public boolean isWrong() {
		return isWrong;
	}
	
	public boolean isCorrect() {
		return isCorrect;
	}
	
	
}
