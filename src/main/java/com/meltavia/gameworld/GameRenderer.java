/*
 * Draws every frame of the game scene from objects owned by a GameWorld, whose references the
 * constructor caches once through initObjects. Each render call draws in layers: a sky fill and
 * mattes, one sprite batch holding scenery, characters, puzzle blocks and most dialogs, then a
 * dark overlay when paused, in options or behind the parental gate. After that comes a second
 * batch for the gate, the dark dialogs, the buttons and the top gummies, and finally a color
 * overlay while the world is tweening. The shape renderer and sprite batch share one camera
 * matrix, which setCamera must reapply after the camera changes.
 */
package com.meltavia.gameworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;
import com.meltavia.gameobjects.BouncySchool;
import com.meltavia.gameobjects.Bubble;
import com.meltavia.gameobjects.Bus;
import com.meltavia.gameobjects.BusDriver;
import com.meltavia.gameobjects.BusPass;
import com.meltavia.gameobjects.BusStopSign;
import com.meltavia.gameobjects.Button;
import com.meltavia.gameobjects.CallToActionDialog;
import com.meltavia.gameobjects.Complete3LevelsChallengeDialog;
import com.meltavia.gameobjects.FiftyPercentUnlockAllSale;
import com.meltavia.gameobjects.FunnyCar;
import com.meltavia.gameobjects.FunnyMan;
import com.meltavia.gameobjects.FunnyManArm;
import com.meltavia.gameobjects.GameDialog;
import com.meltavia.gameobjects.Gummy;
import com.meltavia.gameobjects.IntroduceGameSettingsDialog;
import com.meltavia.gameobjects.ParentalGate;
import com.meltavia.gameobjects.PuzzleBlock;
import com.meltavia.gameobjects.RateGameDialog;
import com.meltavia.gameobjects.Rockable;
import com.meltavia.gameobjects.ScrollSlice;
import com.meltavia.gameobjects.Student;
import com.meltavia.gameobjects.StudentStatus;
import com.meltavia.gameobjects.ToastDialog;
import com.meltavia.pbdhelpers.ScreenScalar;
import com.meltavia.pbdhelpers.ScrollHandler;
import com.meltavia.screens.GameScreen;

public class GameRenderer {
	private GameWorld myWorld;
	private OrthographicCamera cam;
	private ShapeRenderer shapeRenderer;

    private SpriteBatch batcher;
    private ShaderProgram program;

    private Rockable[] mrSchmurTitle;
    private Student[] student;
    private FunnyCar[] funnyCar;
    private ScrollSlice[] groundSlice;
    private TextureAtlas.AtlasRegion[] groundSliceTextureRegion;
    private BusPass[] busPass;
    private PuzzleBlock[] puzzleBlock, puzzleBlockTeaser;

    /**
     * Refreshed at the start of every frame from the world's scenery handler, and used both for
     * the sky rectangle and for the mattes.
     */
    private Color skyColor;
    private int groundLoafSize;
    private Bus bus;
    private BouncySchool bouncySchool;
    private BusDriver schmur;
    private FunnyMan funnyMan;
    private FunnyManArm funnyManArm;
    
    /**
     * Reused buffer for the students that need sorting; it is cleared on each call, so no array is
     * allocated per frame.
     */
    private Array<Student> studentRenderArray;
    
    private BusStopSign busStopSign;
    
    private ScrollHandler groundScroller, backScroller;
    
    private Array<Button> buttonArray;
    private Array<Bubble> activeBubbles;
    private Array<Gummy> activeGummies;
    
    private RateGameDialog rateGameDialog;
    private IntroduceGameSettingsDialog introduceGameSettingsDialog;
    private Complete3LevelsChallengeDialog complete3LevelsChallengeDialog;
    private CallToActionDialog callToActionDialog;
    
    /**
     * These dialogs are drawn in the second batch, after the dimming overlay, so they stay at full
     * brightness above it.
     */
    private Array<GameDialog> darkDialogArray;
    
    private ToastDialog toastDialog;
    
    private ParentalGate parentalGate;
    
    private FiftyPercentUnlockAllSale fiftyPercentUnlockAllSale;
    
    /**
     * The world must already hold all its objects, because initObjects reads them at the end of
     * construction; the camera matrices are set before anything is drawn.
     */
    public GameRenderer(GameWorld world) {
        myWorld = world;

        cam = new OrthographicCamera();
        shapeRenderer = new ShapeRenderer();
        batcher = new SpriteBatch();

        setCamera();

        try {
            // With pedantic off, setting a uniform the shader does not declare does not throw.
            ShaderProgram.pedantic = false;
            String vert = Gdx.files.internal("data/shaders/basicShader.vert").readString();
            String frag = Gdx.files.internal("data/shaders/whiteBlockOutlineShader.frag").readString();
            program = new ShaderProgram(vert, frag);
            // Any compile or link messages from the outline shader are written to the log.
            if (program.getLog().length() != 0) {
                Gdx.app.log("Shader", program.getLog());
            }
        } catch (Exception e) {
            // Any exception while reading the shader files or building the program ends the
            // application.
            e.printStackTrace();
            System.exit(0);
        }
        
        studentRenderArray = new Array<Student>(10);

        initObjects();
    }

    /**
     * Both renderers take the camera's combined matrix, so shapes and sprites line up; this has to
     * follow cam.update or it would copy a stale matrix.
     */
    private void setProjectionMatrix() {
        shapeRenderer.setProjectionMatrix(cam.combined);
        batcher.setProjectionMatrix(cam.combined);
    }

    /**
     * Public so it can be called again when the camera is reconfigured; ScreenScalar sets the
     * camera up, update rebuilds the combined matrix, then both renderers receive it.
     */
    public void setCamera() {
        ScreenScalar.setCamera(cam);
        
        cam.update();
        setProjectionMatrix();
    }
    
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        skyColor = myWorld.getSceneryHandler().getSkyColor();
        
        shapeRenderer.setColor(skyColor);
        // The sky covers the full game area in world units before any sprite is drawn.
        shapeRenderer.rect(0, 0, GameScreen.GAME_WIDTH, GameScreen.GAME_HEIGHT);
        shapeRenderer.end();

        ScreenScalar.drawMattes(shapeRenderer, skyColor);

        // Sprites are drawn back to front, so each later call covers the earlier ones and the
        // order of these calls sets the depth of every object.
        batcher.begin();
        batcher.enableBlending();
        backScroller.render(batcher);
        groundScroller.render(batcher);
        bouncySchool.renderBack(batcher);
        // Students inside the bouncy school but not the bus sit between the school's back and
        // front images, so they appear inside it.
        renderStudentsIfInsideBusInsideBouncySchool(false, true);
        bouncySchool.renderFront(batcher);
        // The stairwell, Schmur and the students inside the bus go before bus.render, so the bus
        // body is drawn over them.
        bus.renderStairwell(batcher);
        renderSchmurIfInsideBus(true);
        renderStudentsIfInsideBusInsideBouncySchool(true, false);
        bus.render(batcher);
        funnyMan.render(batcher);
        funnyManArm.render(batcher);
        for (int i=0;i<funnyCar.length;i++) funnyCar[i].render(batcher);
        renderBusPasses();
        // Schmur and the students outside both the bus and the school come after the bus and cars,
        // so they appear in front of them.
        renderSchmurIfInsideBus(false);
        renderStudentsIfInsideBusInsideBouncySchool(false, false);
        busStopSign.render(batcher);
        renderPuzzleBlocks(puzzleBlock);
        renderPuzzleBlocks(puzzleBlockTeaser);
        complete3LevelsChallengeDialog.render(batcher, shapeRenderer);
        
        // Only gummies whose isOnTop is false are drawn here, below the dimming overlay and the
        // UI.
        renderGummies(false);
        renderBubbles();
        
        rateGameDialog.render(batcher, shapeRenderer);
        introduceGameSettingsDialog.render(batcher, shapeRenderer);



        fiftyPercentUnlockAllSale.render(batcher, shapeRenderer);

        toastDialog.render(batcher, shapeRenderer);
        
        if (myWorld.showTitle()) {
            for (int i=0;i<mrSchmurTitle.length;i++) {
                mrSchmurTitle[i].render(batcher);
            }
        }
        callToActionDialog.render(batcher);
        
        batcher.end();
        
        //dimming effect when game is paused or options menu is on or parental gate is active
        if (myWorld.isGamePaused() || myWorld.isOptionsMenuOn() || parentalGate.isActive()) {
	        // Blending is switched on so the 80% alpha black darkens the scene instead of
	        // replacing it; the rectangle covers the visible view, shifted by the matte offsets.
	        Gdx.gl.glEnable(GL20.GL_BLEND);
	        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
	        shapeRenderer.setColor(0, 0, 0, 0.80f);
	        shapeRenderer.rect(ScreenScalar.matteOffsetX,0+ScreenScalar.matteOffsetY,ScreenScalar.viewWidth,ScreenScalar.viewHeight);
	        shapeRenderer.end();
	        Gdx.gl.glDisable(GL20.GL_BLEND);
        }
        
        // A second batch is opened after the overlay, so everything drawn in it appears undimmed
        // on top.
        batcher.begin();

        parentalGate.render(batcher);
        
        for (GameDialog gameDialog: darkDialogArray) {
            gameDialog.render(batcher, shapeRenderer);
        }
        
        renderButtons();
        renderGummies(true);
        batcher.end();

        
        // Components are 0 to 255 and are scaled to 0 to 1, so 255 becomes 1.0; the alpha comes
        // from the world's tweened multiplier.
        int[] tweenColor = myWorld.getTweenColor();
        //tween color overlay
        if (myWorld.getIsTweening()) {
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(tweenColor[0]/255f, tweenColor[1]/255f ,tweenColor[2]/255f, myWorld.getAlphaMultiplier().getValue());
            shapeRenderer.rect(ScreenScalar.matteOffsetX,0+ScreenScalar.matteOffsetY,ScreenScalar.viewWidth,ScreenScalar.viewHeight);
            shapeRenderer.end();
        
            Gdx.gl.glDisable(GL20.GL_BLEND);
        }
    }
    
    public void renderButtons() {
        for (int i=0;i<buttonArray.size;i++) {
            buttonArray.get(i).render(batcher);
        }
    }
    
    /**
     * Walks the list from its last index down to 0 and draws only gummies whose isOnTop equals the
     * flag, and of those only Facebook invite gummies unless the three-level challenge is
     * completed; for example, with the challenge not completed, a plain gummy that is on top is
     * skipped even when isAboveUi is true.
     */
    public void renderGummies(boolean isAboveUi) {
        int i = activeGummies.size;
        while(--i >= 0) {
            Gummy gummy = activeGummies.get(i);
            if (gummy.isOnTop() == isAboveUi) {
                if (myWorld.was3LevelChallengeCompleted() || gummy.isFacebookInviteGummy()) {
                    gummy.render(batcher);
                }
            }
        }
    }
    
    /**
     * Iterates from the last bubble down to index 0, so the first bubble in the list is drawn last
     * and ends up on top.
     */
    public void renderBubbles() {
        int i = activeBubbles.size;
        while(--i >= 0) {
            activeBubbles.get(i).render(batcher);
        }
    }
    
    private void renderBusPasses() {
        for (int i=0;i<busPass.length;i++) {
            busPass[i].render(batcher);
        }
    }

    /**
     * White blocks are drawn with the outline shader and the default shader is restored right
     * after, so other blocks are unaffected; the check compares references, so it matches only
     * when getBlockColor returns the Color.WHITE constant itself.
     */
    private void renderPuzzleBlocks(PuzzleBlock ...puzzleBlocks) {
        for (int i=0;i<puzzleBlocks.length;i++) {
            if (puzzleBlocks[i].getBlockColor() == Color.WHITE) {
                batcher.setShader(program);
            }
            puzzleBlocks[i].render(batcher);
            if (puzzleBlocks[i].getBlockColor() == Color.WHITE) {
                batcher.setShader(null);
            }
        }
    }
    
    /**
     * Renders the students whose inside-bus and inside-bouncy-school states match the flags.
     * Sitting or bouncy-school students are drawn first (odd indices, then even indices),
     * the remaining students are sorted before being drawn.
     */
    private void renderStudentsIfInsideBusInsideBouncySchool(boolean isInsideBus, boolean isInsideBouncySchool) {
        
        // When isInsideBouncySchool is true, every matching student passes the inner check, so all
        // of them are drawn in these first two loops and none are sorted; with five students the
        // first loop draws indices 1 and 3, the second 0, 2 and 4.
        for (int i=1;i<student.length;i+=2) {
            if (student[i].isInsideBus() == isInsideBus && student[i].isInsideBouncySchool() == isInsideBouncySchool) {
                if (student[i].getStudentStatus() == StudentStatus.SITTING || student[i].isInsideBouncySchool()) {
                    student[i].render(batcher);
                }
            }   
        }
        
        for (int i=0;i<student.length;i+=2) {
            if (student[i].isInsideBus() == isInsideBus && student[i].isInsideBouncySchool() == isInsideBouncySchool) {
                if (student[i].getStudentStatus() == StudentStatus.SITTING || student[i].isInsideBouncySchool()) {
                    student[i].render(batcher);
                }
            }
        }
        
        // Cleared first so students collected on an earlier call are not drawn again.
        studentRenderArray.clear();
        for (int i=0;i<student.length;i++) {
            if (student[i].isInsideBus() == isInsideBus && student[i].isInsideBouncySchool() == isInsideBouncySchool) {
                if (student[i].getStudentStatus() != StudentStatus.SITTING && !student[i].isInsideBouncySchool()) {
                    studentRenderArray.add(student[i]);
                }
            }
        }
        
        // Order comes from Student's own compareTo, which Array.sort relies on.
        studentRenderArray.sort();
        for (Student studentRenderArrayObj: studentRenderArray) {
            studentRenderArrayObj.render(batcher);
        }
        
    }
    
    /**
     * Renders Schmur if his inside-bus state matches the flag
     */
    private void renderSchmurIfInsideBus(boolean isInsideBus) {
        if (schmur.isInsideBus() == isInsideBus) {
            schmur.render(batcher);
        }
    }

    /**
     * References are read only once here, so render draws the objects and collections the world
     * held at construction; objects the world replaces afterwards are not seen.
     */
    private void initObjects() {
        mrSchmurTitle = myWorld.getMrSchmurTitle();
        bus = myWorld.getBus();
        funnyCar = myWorld.getFunnyCar();
        bouncySchool = myWorld.getBouncySchool();
        busStopSign = myWorld.getBusStopSign();
        student = myWorld.getStudents();
        puzzleBlock = myWorld.getPuzzle().getPuzzleBlock();
        puzzleBlockTeaser = myWorld.getPuzzleTeaser().getPuzzleBlock();
        busPass = myWorld.getBusPass();
        schmur = myWorld.getSchmur();
        funnyMan = myWorld.getFunnyMan();
        funnyManArm = myWorld.getFunnyManArm();
        buttonArray = myWorld.getButtonArray();
        groundScroller = myWorld.getGroundScroller();
        backScroller = myWorld.getBackScroller();
        activeBubbles = myWorld.getBubbles();
        activeGummies = myWorld.getGummies();
        rateGameDialog = myWorld.getRateGameDialog();
        complete3LevelsChallengeDialog = myWorld.getComplete3LevelsChallengeDialog();
        darkDialogArray = myWorld.getDarkDialogArray();
        toastDialog = myWorld.getToastDialog();
        introduceGameSettingsDialog = myWorld.getIntroduceGameSettingsDialog();
        fiftyPercentUnlockAllSale = myWorld.getFiftyPercentUnlockAllSale();
        callToActionDialog = myWorld.getCallToActionDialog();
        parentalGate = myWorld.getParentalGate();
    }
}
