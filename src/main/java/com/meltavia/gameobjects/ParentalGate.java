package com.meltavia.gameobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Affine2;
import com.meltavia.gameworld.GameWorld;
import com.meltavia.pbdhelpers.PuzzleObjectHandler;
import com.meltavia.pbdhelpers.RandomNumberGenerator;
import com.meltavia.pbdhelpers.ScreenScalar;
import com.meltavia.pbdhelpers.SoundClip;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;
import com.meltavia.screens.GameScreen;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Five-block drag-and-drop puzzle. Dropping the question block onto the answer block opens the
 * main options dialog. A wrong drop, or a miss after release, closes the gate.
 */
public class ParentalGate {

    // sucking in data from gameworld
    private final GameWorld gameWorld;

    /**
     * resetBlocks lays out 2 top and 3 bottom blocks and pickShape takes this many distinct
     * shapes, so changing it means changing both.
     */
    public static final int NUM_OF_BLOCKS = 5;
    public static final float HORIZONTAL_BLOCK_SPACING_FACTOR = 2.0f;
    public static final float VERTICAL_BLOCK_SPACING_FACTOR = 0.8f;

    private boolean isActive;
    private PuzzleBlock[] puzzleBlockArray;
    private int questionBlockIndex;
    private int answerBlockIndex;

    // Puzzle Object Handler to get some random shapes
    private PuzzleObjectHandler puzzleObjectHandler;

    // key flag - are we dragging a block?
    private int dragBlockIndex;
    private boolean isDragging;
    float dragScaledScreenX;
    float dragScaledScreenY;

    // question text fields
    int textFrameY; // defined during resetBlocks()
    int parentsOnlyFrameCenterY; // defined during resetBlocks()
    int textX, textY;
    String questionText;
    BitmapFont archivoBlackSmall;
    GlyphLayout questionLine;

    // audio clips
    private SoundClip buttonClick, puzzleCorrect, puzzleWrong;

    // the Parents Only text in bg
    private TextureAtlas.AtlasRegion parentsOnly;
    private Affine2 parentsOnlyMatrix;

    // requires that the player hold the Parental Gear while clicking on a block
    // otherwise the game reverts to the Main Title if the gear isn't held
    private boolean gearButtonHeld;

    public ParentalGate(GameWorld gameWorld) {
        super();

        // store a reference to the game world
        this.gameWorld = gameWorld;

        // initialize the puzzle blocks array
        puzzleBlockArray = new PuzzleBlock[NUM_OF_BLOCKS];

        // actually create our blocks and add them to the array
        for (int i = 0; i < NUM_OF_BLOCKS; i++) {
            puzzleBlockArray[i] = new PuzzleBlock(85, 85);
        }

        // create our puzzle object handler
        puzzleObjectHandler = new PuzzleObjectHandler();

        // set up the question text
        textX = 50;
        textY = 34;
        archivoBlackSmall = PreschoolBusDriver.getAssetLoader().archivoBlackSmall;
        questionLine = new GlyphLayout();

        // sounds
        buttonClick = PreschoolBusDriver.getAssetLoader().toggleSwitch;
        puzzleCorrect = PreschoolBusDriver.getAssetLoader().puzzleCorrect;
        puzzleWrong = PreschoolBusDriver.getAssetLoader().puzzleWrong;

        // get the parents only photo
        parentsOnly = PreschoolBusDriver.getAssetLoader().parentsOnly;
        parentsOnlyMatrix = new Affine2();
    }

    public void startParentalGate() {
        // tells us that the parental gate is active
        isActive = true;
        // Until the first release, a press that hits no block is not treated as a wrong answer.
        gearButtonHeld = true;
        // pickShape must run before update so questionLine has text to center.
        pickShape();

        // leads us to the resetBlocks method
        resetBlocks();

        // updating once is necessary
        this.update(0);
    }

    public void rejectAnswer() {
        // close the puzzle
        this.isActive = false;

        // re-enable the options button (tuck this in a nice method someday)
        showStartButtonIfOnTitleScreen();
        this.gameWorld.getOptionsButton().showButton();
    }

    private void showStartButtonIfOnTitleScreen () {
        if (gameWorld.isTitleShowing()) {
            gameWorld.getStartButton().setVisible(true);
        }
    }

    public void update(float delta) {
        // when we're active, go plz
        if (isActive) {
            for (int i = 0; i < NUM_OF_BLOCKS; i++) {
                puzzleBlockArray[i].update(delta);
            }

            if (isDragging) {
                // move the selected block to the touched point every time
                puzzleBlockArray[dragBlockIndex].center(dragScaledScreenX, dragScaledScreenY);
            }

            // center the text along its width
            textX = (int) (400 - questionLine.width / 2);
            // Vertically centers the question between textFrameY and y = 450. For example, frame
            // 350 and height 20 give 350 + 50 - 10 = 390.
            textY = (int) (textFrameY + (GameScreen.GAME_HEIGHT - textFrameY) / 2 - questionLine.height / 2);

            int parentsOnlyX = 400 - parentsOnly.originalWidth / 2;
            int parentsOnlyY = parentsOnlyFrameCenterY - parentsOnly.originalHeight / 2;
            parentsOnlyMatrix.setToTranslation(parentsOnlyX, parentsOnlyY);
        }
    }

    public void resetBlocks() {

        // top block positions - center starting from the middle of the screen
        for (int i = 0; i < 2; i++) {
            // With width 85 and factor 2, the top x values are 315 and 485, symmetric about 400.
            int x = (int) (400 - puzzleBlockArray[i].getWidth() * HORIZONTAL_BLOCK_SPACING_FACTOR / 2 + i * HORIZONTAL_BLOCK_SPACING_FACTOR * puzzleBlockArray[i].getWidth());
            // 85 * 1.6 / 2 = 68, so y = 157 plus half the matte offset.
            int y = (int) ((int) (225 - puzzleBlockArray[i].getHeight() * 1.6f / 2) + ScreenScalar.matteOffsetY / 2.0f);
            puzzleBlockArray[i].center(x, y);
            puzzleBlockArray[i].setActive(true);
        }

        // bottom block positions - center starting from the middle of the screen
        for (int i = 2; i < NUM_OF_BLOCKS; i++) {
            // With width 85, the bottom x values are 230, 400 and 570.
            int x = (int) (400 - puzzleBlockArray[i].getWidth() - puzzleBlockArray[i].getWidth() * HORIZONTAL_BLOCK_SPACING_FACTOR / 2 + (i - 2) * HORIZONTAL_BLOCK_SPACING_FACTOR * puzzleBlockArray[i].getWidth());
            int y = (int) ((int) (puzzleBlockArray[i].getHeight() * 1.6f / 2 + 225) + ScreenScalar.matteOffsetY / 2.0f);
            puzzleBlockArray[i].center(x, y);
            puzzleBlockArray[i].setActive(true);
        }

        // text frame spans between the top of the bottom puzzle blocks and the bottom of the screen
        textFrameY = (int) (puzzleBlockArray[4].getY() + puzzleBlockArray[4].getHeight() + ScreenScalar.matteOffsetY / 2.0f);
        parentsOnlyFrameCenterY = (int) (puzzleBlockArray[0].getY() / 2.0f + ScreenScalar.matteOffsetY / 2.0f);
    }

    public void render(SpriteBatch batch) {
        // render only if needed
        if (isActive) {
            batch.draw(parentsOnly, parentsOnly.originalWidth, parentsOnly.originalHeight, parentsOnlyMatrix);

            for (int i = 0; i < NUM_OF_BLOCKS; i++) {
                puzzleBlockArray[i].render(batch);
            }

            // The dragged block is drawn a second time so it appears above the others.
            if (isDragging) {
                puzzleBlockArray[dragBlockIndex].render(batch);
            }

            archivoBlackSmall.draw(batch, questionLine, textX, textY);
        }
    }

    private void pickShape() {
        ArrayList<PUZZLE_OBJECT_SHAPE> allShapeArrayList = this.puzzleObjectHandler.getAllShapeArrayList();
        // Shapes are shuffled once and the first five are used, so every block has a different
        // shape and the question is unambiguous. Colors are reshuffled per block and may repeat.
        Collections.shuffle(allShapeArrayList);
        ArrayList<PUZZLE_OBJECT_COLOR> allColorArrayList = this.puzzleObjectHandler.getAllColorArrayList();
        for (int i = 0; i < NUM_OF_BLOCKS; i++) {
            Collections.shuffle(allColorArrayList);
            puzzleBlockArray[i].setTexture(PreschoolBusDriver.getAssetLoader().puzzleImageCatalog.get(allShapeArrayList.get(i).toString()));
            puzzleBlockArray[i].setColor(allColorArrayList.get(0).getColor());
            Gdx.app.log("ParentalGate", "Object" + i + ": " + allColorArrayList.get(0) + " " + allShapeArrayList.get(i));
        }

        // pick two random shapes from 0 to the size of the selected array
        questionBlockIndex = RandomNumberGenerator.getRandIntBetween(1, puzzleBlockArray.length) - 1; // return from zero to (size - 1)
        answerBlockIndex = questionBlockIndex;
        // Re-rolls until the answer differs from the question. This needs at least two blocks or
        // it never ends.
        while (questionBlockIndex == answerBlockIndex) {
            answerBlockIndex = RandomNumberGenerator.getRandIntBetween(1, puzzleBlockArray.length) - 1; // return from zero to (size - 1)
        }
        Gdx.app.log("ParentalGate", "Drag and drop the " + allShapeArrayList.get(questionBlockIndex) + " onto the " + allShapeArrayList.get(answerBlockIndex) + ".");

        // fill in our random question String
        questionText = "Drag and drop the " + allShapeArrayList.get(questionBlockIndex) + " onto the " + allShapeArrayList.get(answerBlockIndex) + ".";

        // fill our question var with fresh text
        questionLine.setText(archivoBlackSmall, questionText);
    }

    public boolean isActive() { return isActive; }

    public void puzzleBlockClick(float scaledScreenX, float scaledScreenY) {
        // warning: if a puzzle block does not exist on the screen, checking its contains() will throw a null pointer exception
        boolean isClicked = false;

        if (isActive) {
            for (int i = 0; i < NUM_OF_BLOCKS; i++) {
                if (puzzleBlockArray[i].getRect().contains(scaledScreenX, scaledScreenY)) {
                    // Once a drag starts, its block stays fixed. Later calls only move the target
                    // point, and on overlap the lowest index wins.
                    if (!isDragging) {
                        // we have just selected a block - set the dragging flag
                        isDragging = true;
                        dragBlockIndex = i;
                        puzzleBlockArray[dragBlockIndex].center(scaledScreenX, scaledScreenY);
                        gameWorld.getAudioManager().play(buttonClick);
                    }
                    isClicked = true;
                }
            }

            if (isDragging) {
                //keep block over center of touch/drag
                dragScaledScreenX = scaledScreenX;
                dragScaledScreenY = scaledScreenY;
            }
        }

        // A press that hits nothing, with no drag running and after the first release, closes the
        // gate as a wrong answer.
        if (!isClicked && !isDragging && !gearButtonHeld) {
            gameWorld.getAudioManager().play(puzzleWrong);

            rejectAnswer();
        }
    }

    public void puzzleBlockRelease(float endX, float endY) {

        // Any release ends the grace period set in startParentalGate.
        gearButtonHeld = false;

        if (isDragging) {
            // assume we haven't released onto another block
            int releaseBlockIndex = -1;
            for (int i = 0; i < NUM_OF_BLOCKS; i++) {
                // If the drop point overlaps several blocks, the highest index wins.
                if (i != dragBlockIndex)
                    if (puzzleBlockArray[i].getRect().contains(endX, endY)) {
                        // update our flag to show that we have indeed released on another block
                        releaseBlockIndex = i;
                    }
            }

            // Only this exact pair counts. Dropping the answer block onto the question block is
            // wrong.
            if (dragBlockIndex == questionBlockIndex && releaseBlockIndex == answerBlockIndex) {
                Gdx.app.log("ParentalGate", "Correct drag and release!");

                // correct drag and release of dragBlockIndex onto releaseBlockIndex
                this.isActive = false;

                this.gameWorld.showMainOptionsDialog();

                // audio feedback
                gameWorld.getAudioManager().play(puzzleCorrect);
            }

            // A wrong result needs a landing on a block. Dropping into empty space only resets.
            if ((dragBlockIndex != questionBlockIndex || releaseBlockIndex != answerBlockIndex) && releaseBlockIndex != -1) {
                Gdx.app.log("ParentalGate", "Wrong drag and release!");

                // false drag and release of dragBlockIndex onto releaseBlockIndex
                // ...exit parental gate

                // audio feedback
                gameWorld.getAudioManager().play(puzzleWrong);

                rejectAnswer();
            }

            if (releaseBlockIndex == -1) {
                Gdx.app.log("ParentalGate", "Dragged into space.");
                // Resets positions only. Shapes, colors and the question stay the same.
                resetBlocks(); //return the dragged block to its home position
            }

            // Cleared last so the checks above still see dragBlockIndex.
            this.isDragging = false;
        }
    }
}
