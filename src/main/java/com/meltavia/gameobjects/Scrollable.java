/*
 * Horizontally scrolling images linked one after another through next; one built after prev starts
 * at prev's tail and becomes prev's next. update moves a node by velX * delta and then pins every
 * following node to its predecessor's tail, so followers stay flush behind the node that was
 * updated. reset re-attaches a node behind another and returns its old next.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.meltavia.screens.GameScreen;

public class Scrollable {
	
	protected TextureAtlas.AtlasRegion image;
	
	protected Vector2 position, velocity;
	protected int width, height;
	protected boolean visible;
	protected boolean isScrolledLeft;
	protected Scrollable previous, next;

	public Scrollable(TextureAtlas.AtlasRegion textureRegion, Scrollable prev, float y, int w, int h) {
		
		float x = 0;
		
		if (prev == null){
			x = 0;
		}
		else {
			x = prev.getTailX();
			prev.setNext(this);
		}
		
		image = textureRegion;
		position = new Vector2(x, y);
		velocity = new Vector2();
		width = w;
		height = h;
		visible = true;
		isScrolledLeft = false;
		
		next = null;
		
	}
	
	public void update(float delta, float velX) {
		velocity.set(velX, 0);
		
		position.x += velocity.x * delta;
		
		//If the Scrollable object is no longer visible:
		if (position.x + width < -GameScreen.GAME_WIDTH) {
			isScrolledLeft = true;
		}
				
		enforceVisibility();
		
		if (next != null) {
			updateLinkX(next);
		}
		
	}
			
	public void enforceVisibility() {
		
		// Visible while any part overlaps 0 to GAME_WIDTH; x = -width still counts.
		if (position.x >= 0-width && position.x < GameScreen.GAME_WIDTH)
		{
			visible = true;
		} else
		{
			visible = false;
		}

	}
	
	/**
	 * Recurses down the chain, so call depth grows with the number of linked nodes.
	 */
	public void updateLinkX(Scrollable sx) {
		
		sx.setX(this.getTailX());
		sx.enforceVisibility();
		
		if (sx.getNext() != null){
			sx.updateLinkX(sx.getNext());
		}
		
	}
	
	/**
	 * Resets the Scrollable object, placing it behind the given one.
	 * @param sx the Scrollable this object follows
	 * @return the former next Scrollable
	 */
	public Scrollable reset(Scrollable sx) {
		Scrollable formerNext;
		formerNext = this.next;
		previous = sx;
		previous.setNext(this);
		// Clearing next makes this node the new tail of the chain.
		this.next = null;
		position.x = previous.getTailX();
		
		isScrolledLeft = false;
		
		return formerNext;
		
	}
	public float getX() {
		return position.x;
	}
	
	public void setX(float x) {
		position.x = x;
	}
	
	public float getY() {
		return position.y;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public boolean isScrolledLeft() {
		return isScrolledLeft;
	}
	
	public float getTailX() {
		return position.x + width;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public TextureAtlas.AtlasRegion getAtlasRegion() {
		return image;
	}
	
	public void setNext(Scrollable scrollable) {
		this.next = scrollable;
	}
	
	public Scrollable getNext() {
		return next;
	}
}
