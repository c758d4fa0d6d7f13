package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Vector2;

/**
 * Base of the textured objects that move by velocity and acceleration. width and height are the
 * draw size; position is the top-left corner that matrix translates to.
 */
public class Newtonian {

	protected TextureAtlas.AtlasRegion texture;
	protected Vector2 position, velocity, accel;
	protected int width, height;
	protected boolean isVisible;
	protected Affine2 matrix;

	/**
	 * The texture may be null; such an object is never drawn by render.
	 */
	public Newtonian(TextureAtlas.AtlasRegion texture, int width, int height) {
		this.texture = texture;
		this.width = width;
		this.height = height;
		position = new Vector2();
		velocity = new Vector2();
		accel = new Vector2();
		matrix = new Affine2();
		isVisible = false;
	}

	public void updateMatrix() {
		matrix.setToTranslation(position.x, position.y);
	}

	public void render(SpriteBatch batch) {
		if (isVisible && texture != null) {
			batch.draw(texture, width, height, matrix);
		}
	}

	/**
	 * Nothing reads pixels back from the texture, so there is nothing to prepare.
	 */
	public void createPixmap() {
	}

	public float getX() { return position.x; }
	public float getY() { return position.y; }
	public void setX(float x) { position.x = x; }
	public void setY(float y) { position.y = y; }

	/**
	 * Copies the vector, so the caller may reuse it.
	 */
	public void setPosition(Vector2 position) { this.position.set(position); }

	public int getWidth() { return width; }
	public int getHeight() { return height; }

	public void setVisible(boolean isVisible) { this.isVisible = isVisible; }
	public boolean isVisible() { return isVisible; }

	public void setVelocityX(float x) { velocity.x = x; }
	public void setVelocityY(float y) { velocity.y = y; }
	public void setAccelX(float x) { accel.x = x; }
	public void setAccelY(float y) { accel.y = y; }
}
