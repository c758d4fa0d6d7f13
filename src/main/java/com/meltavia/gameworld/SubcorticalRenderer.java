/*
 * Draws the intro screen kept by SubcorticalWorld: a light background, a translucent green bar at
 * the line's position, and the shader image drawn through an alpha shader that fades it.
 * Light-blue rectangles are then painted over everything except a 280 by 50 window, so the sliding
 * bar and image show only through that window, under the logo and the mattes. The fade level comes
 * from the world's alpha multiplier on every frame.
 */
package com.meltavia.gameworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.meltavia.gameobjects.Newtonian;
import com.meltavia.pbdhelpers.SceneryHandler;
import com.meltavia.pbdhelpers.ScreenScalar;
import com.meltavia.screens.GameScreen;

public class SubcorticalRenderer {

    private SubcorticalWorld myWorld;
    private OrthographicCamera cam;
    private ShapeRenderer shapeRenderer;

    private SpriteBatch batcher;
    private ShaderProgram alphaShader;
    
    private Newtonian subcorticalLogo;
    private Newtonian subcorticalShader;
    private Newtonian lineShader;

    
    public SubcorticalRenderer(SubcorticalWorld world) {
        myWorld = world;

        cam = new OrthographicCamera();
        // A y-down orthographic view of the game area; setCamera then lets ScreenScalar adjust it.
        cam.setToOrtho(true, GameScreen.GAME_WIDTH, GameScreen.GAME_HEIGHT);

        shapeRenderer = new ShapeRenderer();
        batcher = new SpriteBatch();

        setCamera();

        subcorticalLogo = myWorld.getSubcorticalLogo();
        subcorticalShader = myWorld.getSubcorticalShader();
        lineShader = myWorld.getLineShader();

        try {
            ShaderProgram.pedantic = false;
            String vert = Gdx.files.internal("data/shaders/basicShader.vert").readString();
            String frag = Gdx.files.internal("data/shaders/alphaShader.frag").readString();
            alphaShader = new ShaderProgram(vert, frag);
            if (alphaShader.getLog().length() != 0) {
                Gdx.app.log("Shader", alphaShader.getLog());
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(0);
        }
    }

    private void setProjectionMatrix() {
        shapeRenderer.setProjectionMatrix(cam.combined);
        batcher.setProjectionMatrix(cam.combined);
    }

    public void setCamera() {
        ScreenScalar.setCamera(cam);
        
        cam.update();
        setProjectionMatrix();
    }
    
    /**
     * Releases the GL resources this renderer created; it cannot draw afterwards.
     */
    public void dispose() {
        shapeRenderer.dispose();
        batcher.dispose();
        alphaShader.dispose();
    }

    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        shapeRenderer.setColor(0.8156863f, 0.95686275f, 0.96862745f, 1f);
        shapeRenderer.rect(0, 0, GameScreen.GAME_WIDTH, GameScreen.GAME_HEIGHT);
        
        shapeRenderer.end();
        
        // Blending is needed because the bar's alpha follows the world's fading multiplier.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(0.41568628f, 1f, 0.3529412f, myWorld.getAlphaMultiplier().getValue());
        
        // 280 by 10 matches the size the world gives the line, so the bar takes its position
        // straight from it.
        shapeRenderer.rect(lineShader.getX(), lineShader.getY(), 280, 10);
        
        shapeRenderer.end();
        
        Gdx.gl.glDisable(GL20.GL_BLEND);
        
        batcher.begin();
        
        // The uniform is set after setShader inside the batch, so it goes to the alpha shader and
        // fades the image with the same multiplier as the bar.
        batcher.setShader(alphaShader);
        alphaShader.setUniformf("alphaMultiplier", myWorld.getAlphaMultiplier().getValue());
        subcorticalShader.render(batcher);
        batcher.setShader(null);
        
        batcher.end();
        
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        
        // The four rectangles cover x 0 to 260, x 540 to 800, and the bands above y 200 and from y
        // 250 down, each row shifted by half the matte offset, leaving only the window at x 260 to
        // 540, y 200 to 250 open, where the logo sits.
        shapeRenderer.setColor(SceneryHandler.lightBlue);
        shapeRenderer.rect(0, 0, 260, GameScreen.GAME_HEIGHT);
        shapeRenderer.rect(540, 0, 260, GameScreen.GAME_HEIGHT);
        shapeRenderer.rect(260, 0 + ScreenScalar.matteOffsetY / 2f, 280, 200);
        shapeRenderer.rect(260, 250 + ScreenScalar.matteOffsetY / 2f, 280, 200);

        shapeRenderer.end();
        
        batcher.begin();
        // The logo is drawn after the mask so it stays visible inside the window.
        subcorticalLogo.render(batcher);
        batcher.end();
        
        ScreenScalar.drawMattes(shapeRenderer, SceneryHandler.lightBlue);
    }
}
