/*
 * Drives the intro sequence while the game's assets load: it loads the intro atlas, starts the
 * remaining loading and places the logo, the shader image and the line. Each update advances the
 * tweens, polls the asset manager, slides the line right and then the shader image down, with each
 * limited by loading progress. When at least three seconds have passed, loading is done and the
 * image has settled, a fade of the alpha multiplier to zero begins, and its completion assigns the
 * assets and replaces the current screen with a GameScreen. SubcorticalRenderer reads the three
 * objects and the multiplier through the getters.
 */
package com.meltavia.gameworld;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.meltavia.TweenAccessors.Value;
import com.meltavia.TweenAccessors.ValueAccessor;
import com.meltavia.gameobjects.Newtonian;
import com.meltavia.pbdhelpers.ScreenScalar;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;
import com.meltavia.screens.GameScreen;

public class SubcorticalWorld {
    
    public static final int SUBCORTICAL_LOGO_Y = 200;

    /**
     * The camera is y-down, so the image starts 100 units above the logo's row and slides down to
     * it.
     */
    public static final int SUBCORTICAL_SHADER_Y = 100;

    public static final int LINESHADER_Y = 200;
    
    private Newtonian subcorticalLogo;
    private Newtonian subcorticalShader;
    private Newtonian lineShader;
    
    /**
     * Tweened by the fade; both the renderer's bar and its shader image use it as their alpha.
     */
    private Value alphaMultiplier;
    private TweenManager tweenManager;
    
    private float timer = 0f;
    
    /**
     * Minimum time in seconds the intro stays up, even if loading finishes sooner.
     */
    private static final float duration = 3f;
    
    private boolean isLineShaderDoneSliding = false;
    private boolean isSubcorticalShaderDoneSliding = false;
    private boolean isDoneLoadingAssets;
    private boolean isTweening;
    
    /**
     * Speeds in world units per second.
     */
    private static final float lineShaderVelocity = 600;
    private static final float subcorticalShaderVelocity = 50;
    private ShaderProgram alphaShader;

    /**
     * The intro atlas is loaded first so the logo and shader textures exist before these objects
     * are built; the rest is then driven by the asset manager in update.
     */
    public SubcorticalWorld() {
        
        //Load the intro atlas first
        PreschoolBusDriver.getAssetLoader().loadIntroAtlas();
        
        //Load the rest of the assets
        PreschoolBusDriver.getAssetLoader().load();

        //Subcortical logo
        subcorticalLogo = new Newtonian(PreschoolBusDriver.getAssetLoader().subcorticalTexture, 280, 50);
        subcorticalLogo.createPixmap();
        subcorticalLogo.setVisible(true);
        subcorticalLogo.setX(0 + 260);
        subcorticalLogo.setY(0 + SUBCORTICAL_LOGO_Y);
        subcorticalLogo.updateMatrix();
        
        subcorticalShader = new Newtonian(PreschoolBusDriver.getAssetLoader().subcorticalShader, 280, 100);
        subcorticalShader.setVisible(true);
        subcorticalShader.setX(0 + 260);
        subcorticalShader.setY(0 + SUBCORTICAL_SHADER_Y);
        subcorticalShader.updateMatrix();
        
        // Has no texture; the renderer draws it as a plain rectangle, starting 20 units left of
        // the window.
        lineShader =  new Newtonian(null, 280, 10);
        lineShader.setX(0 - 20);
        lineShader.setY(0 + LINESHADER_Y);
        
        alphaMultiplier = new Value();
        
        // Must run before the first update, which calls the tween manager created here.
        setupTween();
    }

    public void update(float delta) {
        timer += delta;
        
        tweenManager.update(delta);
        
                //update the asset manager
                if (!isDoneLoadingAssets) {
                    // Returns true once loading has finished, after which polling stops.
                    isDoneLoadingAssets = PreschoolBusDriver.getAssetLoader().manager.update();
                    Gdx.app.log("SubcorticalWorld", "Loading assets: " + PreschoolBusDriver.getAssetLoader().manager.getProgress() * 100 + "%");
                }
        
                // isTweening keeps later frames from starting a second fade once this one is
                // running.
                if (timer > duration && isDoneLoadingAssets  && isSubcorticalShaderDoneSliding && !isTweening) {
                    TweenCallback cb = new TweenCallback() {
        
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            //When the fade-out finishes, assign the loaded assets and switch to the game screen
                            
                            PreschoolBusDriver.getAssetLoader().assignAssets();
                            // The current screen is disposed before the new GameScreen replaces
                            // it.
                            PreschoolBusDriver.getGame().getScreen().dispose();
                            PreschoolBusDriver.getGame().setScreen(new GameScreen());
                        }};
                    // Fades the Value through tween type 1 to 0 over 0.8 seconds, with the
                    // callback firing only on completion.
                    Tween.to(alphaMultiplier, 1, 0.8f).target(0f).ease(TweenEquations.easeInOutQuad).setCallback(cb).setCallbackTriggers(TweenCallback.COMPLETE).start(tweenManager);
                    isTweening = true;
                }
        
                if (!isLineShaderDoneSliding) {
                    lineShader.setX(lineShader.getX() + lineShaderVelocity * delta);
                    
                    // The line may not pass -20 plus progress times twice its width; at progress
                    // 0.25 that is 120, and at 0.5 it is 260, so the line finishes only once
                    // progress is above one half.
                    float maxX = 0 - 20 + PreschoolBusDriver.getAssetLoader().manager.getProgress() * lineShader.getWidth() * 2;
                    
                    if (lineShader.getX() > maxX) {
                        lineShader.setX(maxX);
                    }
                    if (lineShader.getX() > 260) {
                        lineShader.setX(260);
                        isLineShaderDoneSliding = true;
                    }
                }
        
                if (isLineShaderDoneSliding && !isSubcorticalShaderDoneSliding) {
                    subcorticalShader.setY(subcorticalShader.getY() + subcorticalShaderVelocity * delta);
                    // The limit is 100 plus half the matte offset plus (progress minus 0.5) times
                    // twice the height; at progress 0.75 that is 150 plus half the offset, and
                    // only at full progress does it reach the logo's row.
                    float maxY = 0 + SUBCORTICAL_SHADER_Y + ScreenScalar.matteOffsetY/2f + (PreschoolBusDriver.getAssetLoader().manager.getProgress() - 0.5f) * subcorticalShader.getHeight() * 2;
                    if (subcorticalShader.getY() > maxY) {
                        subcorticalShader.setY(maxY);
                    }
                    // Reaching the logo's row snaps the image onto it and ends the slide, which is
                    // one of the conditions for the fade.
                    if (subcorticalShader.getY() >= 0 + ScreenScalar.matteOffsetY/2f + SUBCORTICAL_LOGO_Y) {
                        subcorticalShader.setY(0 + ScreenScalar.matteOffsetY/2f + SUBCORTICAL_LOGO_Y);
                        isSubcorticalShaderDoneSliding = true;
                    }
                    // The matrix is rebuilt after each move so the new y is drawn.
                    subcorticalShader.updateMatrix();
                }
    }
    
    public Newtonian getSubcorticalLogo() {
        return subcorticalLogo;
    }

    public Newtonian getSubcorticalShader() {
        return subcorticalShader;
    }

    public Newtonian getLineShader() {
        return lineShader;
    }
    
    private void setupTween() {
        // The accessor lets tweens change any Value, including the alpha multiplier.
        Tween.registerAccessor(Value.class, new ValueAccessor());
        tweenManager = new TweenManager();
    }
    
    public Value getAlphaMultiplier() {
        return alphaMultiplier;
    }

    /**
     * Recomputes heights after the matte offset changes; the line's x and its sliding progress are
     * left as they are, and a shader image that has finished sliding stays level with the logo.
     */
    public void repositionDeviceDependentElements() {
        getSubcorticalLogo().setY(ScreenScalar.matteOffsetY/2f + SUBCORTICAL_LOGO_Y);
        getSubcorticalLogo().updateMatrix();
        getSubcorticalShader().setY(ScreenScalar.matteOffsetY/2f + (isSubcorticalShaderDoneSliding ? SUBCORTICAL_LOGO_Y : SUBCORTICAL_SHADER_Y));
        getSubcorticalShader().updateMatrix();
        getLineShader().setY(ScreenScalar.matteOffsetY / 2f + LINESHADER_Y);
        getLineShader().updateMatrix();
    }
}
