/*
 * Each update advances an angle by aVelocity * delta, places the sprite on a circle offset from
 * its horizontally centred position, and rebuilds the draw matrix that render uses.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.meltavia.screens.GameScreen;

/**
 * Sprite that circles around its base position at the given radius and tilts with its vertical offset.
 */
public class Rockable {
	private TextureAtlas.AtlasRegion texture;
	private int width, height;
	private Vector2 position;
	private Affine2 matrix;
	
	private float radius, angle, aVelocity;
	private float centerX, centerY, circX, circY;
	
	private float textureAngle;
	
	public Rockable(TextureAtlas.AtlasRegion texture, int width, int height, float y, float radius, float aVel) {
		
		this.texture = texture;
		this.width = width;
		this.height = height;
		
		matrix = new Affine2();
		
		position = new Vector2();
		
		position.x = (GameScreen.GAME_WIDTH - width)/2;
		position.y = y;
		
		centerX = 0f;
		centerY = 0f;
		this.radius = radius;
		angle = 0f;
		aVelocity = aVel;
		
	}
	
	public void update(float delta){
      angle += delta*aVelocity;
      
      circX = centerX + radius * MathUtils.cos(angle);
      circY = centerY + radius * MathUtils.sin(angle);
      
      // Equals -2 * circY / width radians: radius 10 and width 200 give -0.1 at the top of the
      // circle and +0.1 at the bottom.
      textureAngle = (-circY - circY)/width;
      
      matrix.setToTranslation(0,0);
      // Rotation is about the region's origin corner, not its centre, before translating to the
      // circle point.
      matrix.preRotateRad(textureAngle);
      matrix.preTranslate(position.x + circX, position.y + circY);
		
	}
	public void render(SpriteBatch batcher) {
		batcher.draw(texture, width, height, matrix);
	}

	public void setY(int y) {
		position.y = y;
		
	}
}
