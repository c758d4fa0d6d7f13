package com.meltavia.gameobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.meltavia.gameworld.GameWorld;
import com.meltavia.pbdhelpers.AudioManager;
import com.meltavia.pbdhelpers.BusPassHandler;
import com.meltavia.pbdhelpers.MusicQueue;
import com.meltavia.pbdhelpers.PUZZLE_TYPE;
import com.meltavia.pbdhelpers.PuzzleObjectHandler;
import com.meltavia.pbdhelpers.PuzzleSolution;
import com.meltavia.pbdhelpers.RandSound;
import com.meltavia.pbdhelpers.RandomNumberGenerator;
import com.meltavia.pbdhelpers.ScreenScalar;
import com.meltavia.pbdhelpers.SoundClip;
import com.meltavia.pbdhelpers.SoundQueue;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Runs a single three-block puzzle. It picks the blocks for the deploying car's puzzle type,
 * throws them onto the field one by one, and scores taps, earning a bus pass on a correct answer.
 */
public class Puzzle {
    private GameWorld gameWorld; //reference to the gameworld
    private PuzzleObjectHandler puzzleObjectHandler;
    ArrayList<Object> allBlocksArray;
    private boolean isPuzzleDeployed; //a puzzle is deployed whenever it is put on the screen
    private boolean isPuzzleOver; //once the puzzle is over a new puzzle can be made
    private PuzzleBlock[] puzzleBlock; //array to hold references to each puzzle block
    private BusPassHandler busPassHandler; //reference to the bus pass handler object
    private Vector2 startBlockPosition; //when a block is launched it uses this as its initial position
    private Vector2 targetBlockPosition; //used as the final target for the puzzle block
    private Vector2 startBlockVelocity; //used to initially launch a puzzle block
    private boolean arePuzzleBlocksLaunching;

    public static final int BLOCK_TARGET_Y = 50; //y offset at which the puzzle blocks stop on the playing field

    private MusicQueue musicQueue;
    private SoundQueue soundQueue;
    private AudioManager audioManager;
    private FunnyCar deployingFunnyCar;
    private String cancelPuzzleText; //text that the toast displays when the puzzle is canceled

    //Sounds
    private SoundClip puzzleBlockToss;
    private SoundClip puzzleCorrect;
    private SoundClip puzzleWrong;


    public Puzzle(BusPassHandler busPassHandler, MusicQueue musicQueue, SoundQueue soundQueue, AudioManager audioManager, GameWorld gameWorld) {
        this.busPassHandler = busPassHandler;
        this.gameWorld = gameWorld;
        puzzleObjectHandler = new PuzzleObjectHandler();

        //all blocks array is a collection of all the shape, number and letter puzzle blocks, this is used to make sure that the puzzle block names do not combine to spell bad words
        allBlocksArray = new ArrayList<Object>();
        allBlocksArray.addAll(puzzleObjectHandler.getShapeCategoryArrayList());
        allBlocksArray.addAll(puzzleObjectHandler.getNumberCategoryArrayList());
        allBlocksArray.addAll(puzzleObjectHandler.getLetterCategoryArrayList());

        isPuzzleDeployed = false;
        isPuzzleOver = false;
        // update() and launchPuzzleBlock place exactly three blocks, at x 250, 400 and 550, so the
        // length of this array and those targets must change together.
        puzzleBlock = new PuzzleBlock[3]; //always use 3 puzzle blocks
        puzzleBlock[0] = new PuzzleBlock(85, 85); //dimensions are used when constructing the puzzle blocks
        puzzleBlock[1] = new PuzzleBlock(85, 85);
        puzzleBlock[2] = new PuzzleBlock(85, 85);
        startBlockPosition = new Vector2();
        targetBlockPosition = new Vector2();
        startBlockVelocity = new Vector2();
        arePuzzleBlocksLaunching = false;

        this.musicQueue = musicQueue;
        this.soundQueue = soundQueue;
        this.audioManager = audioManager;
        cancelPuzzleText = "All learning is available in the unlocked game!"; //default text used by the toast when the puzzle is canceled

        puzzleBlockToss = PreschoolBusDriver.getAssetLoader().busPassToss;
        puzzleCorrect = PreschoolBusDriver.getAssetLoader().puzzleCorrect;
        puzzleWrong = PreschoolBusDriver.getAssetLoader().puzzleWrong;
    }

    private void pickShape() {
        //---shuffle the shape categoryArrayList---//
        ArrayList<?> shapeCategoryArrayList = puzzleObjectHandler.getShapeCategoryArrayList();
        Collections.shuffle(shapeCategoryArrayList);

        //---shuffle the color categoryArrayList---//
        ArrayList<?> colorCategoryArrayList = puzzleObjectHandler.getAllColorArrayList();
        Collections.shuffle(colorCategoryArrayList);

        // The shapes come from indexes 0, 1 and 2 of one shuffle, so the three shapes are always
        // different. The colour list is reshuffled before each block, so colours may repeat
        // between blocks.
        puzzleBlock[0].setTexture(PreschoolBusDriver.getAssetLoader().puzzleImageCatalog.get(shapeCategoryArrayList.get(0).toString())); //grab the corresponding image for the puzzle image in the question array
        puzzleBlock[0].setColor(((PUZZLE_OBJECT_COLOR) colorCategoryArrayList.get(0)).getColor()); //grab the corresponding color for this question
        Gdx.app.log("Puzzle", "Object1: " + colorCategoryArrayList.get(0) + " " + shapeCategoryArrayList.get(0));

        Collections.shuffle(colorCategoryArrayList);

        puzzleBlock[1].setTexture(PreschoolBusDriver.getAssetLoader().puzzleImageCatalog.get(shapeCategoryArrayList.get(1).toString())); //grab the corresponding image for the puzzle image in the question array
        puzzleBlock[1].setColor(((PUZZLE_OBJECT_COLOR) colorCategoryArrayList.get(0)).getColor()); //grab the corresponding color for this question
        Gdx.app.log("Puzzle", "Object2: " + colorCategoryArrayList.get(0) + " " + shapeCategoryArrayList.get(1));

        Collections.shuffle(colorCategoryArrayList);

        puzzleBlock[2].setTexture(PreschoolBusDriver.getAssetLoader().puzzleImageCatalog.get(shapeCategoryArrayList.get(2).toString())); //grab the corresponding image for the puzzle image in the question array
        puzzleBlock[2].setColor(((PUZZLE_OBJECT_COLOR) colorCategoryArrayList.get(0)).getColor()); //grab the corresponding color for this question
        Gdx.app.log("Puzzle", "Object3: " + colorCategoryArrayList.get(0) + " " + shapeCategoryArrayList.get(2));

        // The answer is stored 1-based. Every lookup subtracts 1, and puzzleBlockClick compares it
        // against index + 1, so both sides must keep the same base.
        int answerNumber = RandomNumberGenerator.getRandIntBetween(1, puzzleBlock.length); //random answer between 1 and the number of puzzle blocks
        Gdx.app.log("Puzzle", "Pick the " + shapeCategoryArrayList.get(answerNumber-1) + "."); //answer number - 1 to make the value a valid array index

        //play sound files
        SoundClip questionSound = RandSound.getRandSound(PreschoolBusDriver.getAssetLoader().clickThe, PreschoolBusDriver.getAssetLoader().chooseShape4);
        soundQueue.add(questionSound);
        SoundClip answerSound = PreschoolBusDriver.getAssetLoader().puzzleSoundCatalog.get(shapeCategoryArrayList.get(answerNumber-1).toString());
        soundQueue.add(answerSound);

        PuzzleSolution.setPuzzleAnswer(PUZZLE_TYPE.pickShape, answerNumber, questionSound, answerSound, null, ((PUZZLE_OBJECT_SHAPE) shapeCategoryArrayList.get(answerNumber-1)), null, null);
        // Only called after the answer is stored, so answerNumber is already 1-based here.
        lockRandomWrongBlockIfFeatureSet1IsLocked(answerNumber);
    }

    private void pickColor() {
        // Here the colours are the question, so the blocks take colours 0, 1 and 2 of a single
        // shuffle and are always different. The block objects are picked at random from
        // allBlocksArray.
        ArrayList<?> colorCategoryArrayList = puzzleObjectHandler.getColorCategoryArrayList();
        Collections.shuffle(colorCategoryArrayList);
        //---shuffle the array list---//

        Collections.shuffle(allBlocksArray);
        Object object1 = allBlocksArray.get(0); //the object for the first puzzle block
        puzzleBlock[0].setTexture(PreschoolBusDriver.getAssetLoader().puzzleImageCatalog.get(object1.toString())); //grab the corresponding image for the puzzle image in the question array
        puzzleBlock[0].setColor(((PUZZLE_OBJECT_COLOR) colorCategoryArrayList.get(0)).getColor()); //grab the corresponding color for this question
        Gdx.app.log("Puzzle", "Object1: " + colorCategoryArrayList.get(0) + " " + object1);

        Collections.shuffle(allBlocksArray);
        Object object2 = allBlocksArray.get(0); //the object for the second puzzle block
        puzzleBlock[1].setTexture(PreschoolBusDriver.getAssetLoader().puzzleImageCatalog.get(object2.toString())); //grab the corresponding image for the puzzle image in the question array
        puzzleBlock[1].setColor(((PUZZLE_OBJECT_COLOR) colorCategoryArrayList.get(1)).getColor()); //grab the corresponding color for this question
        Gdx.app.log("Puzzle", "Object2: " + colorCategoryArrayList.get(1) + " " + object2);

        Collections.shuffle(allBlocksArray);
        // Only the third block is re-drawn here: the first two are fixed, and the list is
        // reshuffled until the three lowercased names joined in block order are not in badWords.
        // Each reshuffle can also return object1 or object2 again, so blocks may repeat an object;
        // only the colours differ.
        while (PreschoolBusDriver.getAssetLoader().badWords.contains(object1.toString().toLowerCase() + object2.toString().toLowerCase() + allBlocksArray.get(0).toString().toLowerCase())) {
            //if the three puzzle blocks spell a bad word then reshuffle the array
            Collections.shuffle(allBlocksArray);
        }
        Object object3 = allBlocksArray.get(0); //the object for the third puzzle block
        puzzleBlock[2].setTexture(PreschoolBusDriver.getAssetLoader().puzzleImageCatalog.get(object3.toString())); //grab the corresponding image for the puzzle image in the question array
        puzzleBlock[2].setColor(((PUZZLE_OBJECT_COLOR) colorCategoryArrayList.get(2)).getColor()); //grab the corresponding color for this question
        // allBlocksArray.get(0) is object3 at this point, because no shuffle happens after the
        // loop.
        Gdx.app.log("Puzzle", "Object3: " + colorCategoryArrayList.get(2) + " " + allBlocksArray.get(0));

        int answerNumber = RandomNumberGenerator.getRandIntBetween(1, puzzleBlock.length); //random answer between 1 and the number of puzzle blocks
        Gdx.app.log("Puzzle", "Pick the " + colorCategoryArrayList.get(answerNumber - 1) + " color."); //answer number - 1 to make the value a valid array index

        //play sound files
        SoundClip questionSound = RandSound.getRandSound(PreschoolBusDriver.getAssetLoader().chooseColor1, PreschoolBusDriver.getAssetLoader().chooseColor2);
        soundQueue.add(questionSound);
        SoundClip answerSound = PreschoolBusDriver.getAssetLoader().puzzleSoundCatalog.get(colorCategoryArrayList.get(answerNumber-1).toString());
        soundQueue.add(answerSound);

        //set the question and answer needed for the puzzle solution
        PuzzleSolution.setPuzzleAnswer(PUZZLE_TYPE.pickColor, answerNumber, questionSound, answerSound, ((PUZZLE_OBJECT_COLOR) colorCategoryArrayList.get(answerNumber-1)), null, null, null);
        lockRandomWrongBlockIfFeatureSet1IsLocked(answerNumber);
    }

    private void pickNumber() {
        ArrayList<?> numberCategoryArrayList = puzzleObjectHandler.getNumberCategoryArrayList();
        Collections.shuffle(numberCategoryArrayList);
        //---shuffle the array list---//

        //---shuffle the color categoryArrayList---//
        ArrayList<?> colorCategoryArrayList = puzzleObjectHandler.getAllColorArrayList();
        Collections.shuffle(colorCategoryArrayList);

        puzzleBlock[0].setTexture(PreschoolBusDriver.getAssetLoader().puzzleImageCatalog.get(numberCategoryArrayList.get(0).toString())); //grab the corresponding image for the puzzle image in the question array
        puzzleBlock[0].setColor(((PUZZLE_OBJECT_COLOR) colorCategoryArrayList.get(0)).getColor()); //grab the corresponding color for this question
        Gdx.app.log("Puzzle", "Object1: " + colorCategoryArrayList.get(0) + " " + numberCategoryArrayList.get(0));

        Collections.shuffle(colorCategoryArrayList);

        puzzleBlock[1].setTexture(PreschoolBusDriver.getAssetLoader().puzzleImageCatalog.get(numberCategoryArrayList.get(1).toString())); //grab the corresponding image for the puzzle image in the question array
        puzzleBlock[1].setColor(((PUZZLE_OBJECT_COLOR) colorCategoryArrayList.get(0)).getColor()); //grab the corresponding color for this question
        Gdx.app.log("Puzzle", "Object2: " + colorCategoryArrayList.get(0) + " " + numberCategoryArrayList.get(1));

        Collections.shuffle(colorCategoryArrayList);

        puzzleBlock[2].setTexture(PreschoolBusDriver.getAssetLoader().puzzleImageCatalog.get(numberCategoryArrayList.get(2).toString())); //grab the corresponding image for the puzzle image in the question array
        puzzleBlock[2].setColor(((PUZZLE_OBJECT_COLOR) colorCategoryArrayList.get(0)).getColor()); //grab the corresponding color for this question
        Gdx.app.log("Puzzle", "Object3: " + colorCategoryArrayList.get(0) + " " + numberCategoryArrayList.get(2));

        int answerNumber = RandomNumberGenerator.getRandIntBetween(1, puzzleBlock.length); //random answer between 1 and the number of puzzle blocks
        Gdx.app.log("Puzzle", "Pick the " + numberCategoryArrayList.get(answerNumber - 1) + "."); //answer number - 1 to make the value a valid array index

        //play sound files
        SoundClip questionSound = RandSound.getRandSound(PreschoolBusDriver.getAssetLoader().clickThe);
        soundQueue.add(questionSound);
        soundQueue.add(PreschoolBusDriver.getAssetLoader().number);
        SoundClip answerSound = PreschoolBusDriver.getAssetLoader().puzzleSoundCatalog.get(numberCategoryArrayList.get(answerNumber-1).toString());
        soundQueue.add(answerSound);

        //set the question and answer needed for the puzzle solution
        PuzzleSolution.setPuzzleAnswer(PUZZLE_TYPE.pickNumber, answerNumber, questionSound, answerSound, null, null, ((PUZZLE_OBJECT_NUMBER) numberCategoryArrayList.get(answerNumber-1)), null);
        lockRandomWrongBlockIfFeatureSet1IsLocked(answerNumber);
    }

    private void pickLetter() {
        ArrayList<?> letterCategoryArrayList = puzzleObjectHandler.getLetterCategoryArrayList();
        Collections.shuffle(letterCategoryArrayList);
        //---shuffle the array list---//
        while (PreschoolBusDriver.getAssetLoader().badWords.contains(letterCategoryArrayList.get(0).toString().toLowerCase()
                                                                   + letterCategoryArrayList.get(1).toString().toLowerCase()
                                                                   + letterCategoryArrayList.get(2).toString().toLowerCase())) {
            Collections.shuffle(letterCategoryArrayList);
        }


        //---shuffle the color categoryArrayList---//
        ArrayList<?> colorCategoryArrayList = puzzleObjectHandler.getAllColorArrayList();
        Collections.shuffle(colorCategoryArrayList);

        puzzleBlock[0].setTexture(PreschoolBusDriver.getAssetLoader().puzzleImageCatalog.get(letterCategoryArrayList.get(0).toString())); //grab the corresponding image for the puzzle image in the question array
        puzzleBlock[0].setColor(((PUZZLE_OBJECT_COLOR) colorCategoryArrayList.get(0)).getColor()); //grab the corresponding color for this question
        Gdx.app.log("Puzzle", "Object1: " + colorCategoryArrayList.get(0) + " " + letterCategoryArrayList.get(0));

        Collections.shuffle(colorCategoryArrayList);

        puzzleBlock[1].setTexture(PreschoolBusDriver.getAssetLoader().puzzleImageCatalog.get(letterCategoryArrayList.get(1).toString())); //grab the corresponding image for the puzzle image in the question array
        puzzleBlock[1].setColor(((PUZZLE_OBJECT_COLOR) colorCategoryArrayList.get(0)).getColor()); //grab the corresponding color for this question
        Gdx.app.log("Puzzle", "Object2: " + colorCategoryArrayList.get(0) + " " + letterCategoryArrayList.get(1));

        Collections.shuffle(colorCategoryArrayList);

        puzzleBlock[2].setTexture(PreschoolBusDriver.getAssetLoader().puzzleImageCatalog.get(letterCategoryArrayList.get(2).toString())); //grab the corresponding image for the puzzle image in the question array
        puzzleBlock[2].setColor(((PUZZLE_OBJECT_COLOR) colorCategoryArrayList.get(0)).getColor()); //grab the corresponding color for this question
        Gdx.app.log("Puzzle", "Object3: " + colorCategoryArrayList.get(0) + " " + letterCategoryArrayList.get(2));


        int answerNumber = RandomNumberGenerator.getRandIntBetween(1, puzzleBlock.length); //random answer between 1 and the number of puzzle blocks
        Gdx.app.log("Puzzle", "Pick the " + letterCategoryArrayList.get(answerNumber - 1) + "."); //answer number - 1 to make the value a valid array index

        //play sound files
        SoundClip questionSound = RandSound.getRandSound(PreschoolBusDriver.getAssetLoader().clickThe);
        soundQueue.add(questionSound);
        soundQueue.add(PreschoolBusDriver.getAssetLoader().letter);
        SoundClip answerSound = PreschoolBusDriver.getAssetLoader().puzzleSoundCatalog.get(letterCategoryArrayList.get(answerNumber-1).toString());
        soundQueue.add(answerSound);

        //set the question and answer needed for the puzzle solution
        PuzzleSolution.setPuzzleAnswer(PUZZLE_TYPE.pickLetter, answerNumber, questionSound, answerSound, null, null, null, ((PUZZLE_OBJECT_LETTER) letterCategoryArrayList.get(answerNumber-1)));
        lockRandomWrongBlockIfFeatureSet1IsLocked(answerNumber);
    }

    private void lockRandomWrongBlockIfFeatureSet1IsLocked(int answerNumber) {
        if (gameWorld.getGameKeeper().isFeatureSet1Locked()) {
            // One of the two wrong blocks, picked at random; the index skips the answer block.
            int lockedBlock = RandomNumberGenerator.getRandIntBetween(0, puzzleBlock.length - 2);
            if (lockedBlock >= answerNumber - 1) lockedBlock++;
            puzzleBlock[lockedBlock].setLocked(true);
        }
    }

    public void unlockCurrentPuzzleBlocks() {
        for (int ii = 0; ii < puzzleBlock.length; ii++) {
            puzzleBlock[ii].setLocked(false);
        }
    }

    /**
     * Launches the blocks one at a time, in order. Block 1 waits until block 0 has reached its
     * target, and block 2 waits for block 1. The isLaunching checks stop a block from being
     * launched again on later frames while it is in flight.
     */
    public void update(float delta) {
        //fires the puzzle blocks one after another
        if (arePuzzleBlocksLaunching) {
            if (!puzzleBlock[0].targetCompleted() && !puzzleBlock[0].isLaunching()) {
                puzzleBlock[0].setActive(true);
                // Subtracting half the width centres the block on x 250. The three targets sit 150
                // apart (250, 400, 550), all at matteOffsetY + BLOCK_TARGET_Y.
                launchPuzzleBlock(puzzleBlock[0], 250 - puzzleBlock[0].getWidth() / 2, (int) ScreenScalar.matteOffsetY + BLOCK_TARGET_Y);
                audioManager.play(puzzleBlockToss, 0.5f);

            } else if (!puzzleBlock[1].targetCompleted() && !puzzleBlock[1].isLaunching() && puzzleBlock[0].targetCompleted()) {
                puzzleBlock[1].setActive(true);
                launchPuzzleBlock(puzzleBlock[1], 400 - puzzleBlock[1].getWidth() / 2, (int) ScreenScalar.matteOffsetY + BLOCK_TARGET_Y);
                audioManager.play(puzzleBlockToss, 0.5f);

            } else if (!puzzleBlock[2].targetCompleted() && !puzzleBlock[2].isLaunching() && puzzleBlock[1].targetCompleted()) {
                puzzleBlock[2].setActive(true);
                launchPuzzleBlock(puzzleBlock[2], 550 - puzzleBlock[2].getWidth() / 2, (int) ScreenScalar.matteOffsetY + BLOCK_TARGET_Y);
                audioManager.play(puzzleBlockToss, 0.5f);
                // Launching ends when the last block is thrown. Blocks that are already in flight
                // keep moving through updatePuzzleBlocks.
                arePuzzleBlocksLaunching = false;
            }
        }
    }

    /**
     * Only active blocks are updated. A block becomes active when update() launches it.
     */
    public void updatePuzzleBlocks(float delta) {
        for (int ii = 0; ii < puzzleBlock.length; ii++) {
            if (puzzleBlock[ii].isActive()) {
                puzzleBlock[ii].update(delta);
            }
        }
    }

    /**
     * Shows the text chosen in deployPuzzle for the teaser category, ends the puzzle, and lets the
     * foreground music resume.
     */
    public void showTeaserToastDialogAndCancelPuzzle() {
        showToastDialog(cancelPuzzleText, 4.0f);
        cancelPuzzle();
    }

    public void deployPuzzle(FunnyCar deployingFunnyCar) {
        // Puzzles are only offered while fewer than 10 bus passes are held. At 10 or more the
        // puzzle is marked over at once, without touching the music or the blocks.
        if (busPassHandler.getBusPassCounter() < 10) {
            isPuzzleDeployed = true;
            isPuzzleOver = false;
            this.deployingFunnyCar = deployingFunnyCar;
            arePuzzleBlocksLaunching = true;
            // The foreground music hold taken here is released on a correct answer or in
            // cancelPuzzle.
            musicQueue.holdForeground();

            // Each branch needs at least 3 entries in its category list, because the pick methods
            // read indexes 0, 1 and 2 of it. With fewer entries the puzzle either becomes a teaser
            // or is cancelled.
            switch(deployingFunnyCar.getPuzzleType()) {
                case pickShape:
                    if (puzzleObjectHandler.getShapeCategoryArrayList().size() > 2) {
                        pickShape();
                    } else {
                        gameWorld.getPuzzleTeaser().loadShapePuzzleBlocks();
                        gameWorld.getPuzzleTeaser().activatePuzzleTeaser();
                        cancelPuzzleText = "Shape questions are available in the unlocked game!";
                        arePuzzleBlocksLaunching = false;
                    }
                    break;
                case pickColor:
                    // The size check uses the colour category list, which is the list pickColor
                    // draws its three distinct colours from. It does not check allBlocksArray.
                    if (puzzleObjectHandler.getColorCategoryArrayList().size() > 2) {
                        pickColor();
                    } else {
                        gameWorld.getPuzzleTeaser().loadColorPuzzleBlocks();
                        gameWorld.getPuzzleTeaser().activatePuzzleTeaser();
                        cancelPuzzleText = "Color questions are available in the unlocked game!";
                        arePuzzleBlocksLaunching = false;
                    }
                    break;
                case pickNumber:
                    if (puzzleObjectHandler.getNumberCategoryArrayList().size() > 2) {
                        pickNumber();
                    } else {
                        showToastDialog("Number learning is available in the unlocked game!", 4.0f);
                        cancelPuzzle();
                    }
                    break;
                case pickLetter:
                    if (puzzleObjectHandler.getLetterCategoryArrayList().size() > 2) {
                        pickLetter();
                    } else {
                        cancelPuzzle();
                    }
                    break;
            }
        } else {
            isPuzzleDeployed = false;
            isPuzzleOver = true;
        }
    }

    /**
     * Launches a block from the centre of the funny man toward (xTarget, yTarget) and swings the
     * arm back. startBlockPosition and targetBlockPosition are shared and overwritten on every
     * launch.
     */
    public void launchPuzzleBlock(PuzzleBlock puzzleBlock, int xTarget, int yTarget) {
        // Half the block width is subtracted so the block's centre lines up with the funny man's
        // centre. The y value is his vertical centre with no block offset.
        float launchPositionX = (deployingFunnyCar.getX() + deployingFunnyCar.getFunnyManXOffset() + deployingFunnyCar.getFunnyManWidth() / 2) - puzzleBlock.getWidth() / 2; //set the launch position of the puzzle block to the center of the funny man
        float launchPositionY = (deployingFunnyCar.getY() + deployingFunnyCar.getFunnyManYOffset() + deployingFunnyCar.getFunnyManHeight() / 2);
        startBlockPosition.set(launchPositionX, launchPositionY);
        targetBlockPosition.set(xTarget, yTarget); //set the target position of the puzzle block
        puzzleBlock.setPosition(startBlockPosition);
        puzzleBlock.setIsLaunching(true, targetBlockPosition);
        gameWorld.getFunnyManArm().startSwingingBackward();
    }

    public boolean isPuzzleDeployed() {
        return isPuzzleDeployed;
    }

    public boolean isPuzzleOver() {
        return isPuzzleOver;
    }

    /**
     * Setter for isPuzzleOver, despite sharing the getter's name.
     */
    public void isPuzzleOver(boolean puzzleOver) {
        isPuzzleOver = puzzleOver;
    }

    public PuzzleBlock[] getPuzzleBlock() {
        return puzzleBlock;
    }

    public void puzzleBlockClick(float clickX, float clickY) {
        for (int ii = 0; ii < puzzleBlock.length; ii++) {
            // Blocks already marked correct or wrong ignore taps, so a wrong block cannot be
            // punished twice and a solved puzzle cannot pay out twice.
            if (puzzleBlock[ii].getRect().contains(clickX, clickY) && !puzzleBlock[ii].isCorrect() && !puzzleBlock[ii].isWrong()) {
                // answerNumber is 1-based, so block index ii matches when ii == answer - 1. For
                // example, answer 2 is block[1], the middle block at x 400.
                if (ii == PuzzleSolution.getPuzzleAnswer() - 1) { //correct answer is selected
                    audioManager.play(puzzleCorrect, 0.5f);
                    musicQueue.releaseForegroundHold();
                    // Queued question audio is dropped so the answer name and the praise clip play
                    // straight away.
                    soundQueue.cancel();
                    soundQueue.add(PuzzleSolution.getAnswerSoundClip());
                    soundQueue.add(RandSound.getRandSound(PreschoolBusDriver.getAssetLoader().correct1, PreschoolBusDriver.getAssetLoader().correct2, PreschoolBusDriver.getAssetLoader().correct3));
                    puzzleBlock[ii].setIsCorrect();

                    //reset all puzzle blocks except for the correct puzzle block
                    for (int jj = 0; jj < puzzleBlock.length; jj++) {
                        if (jj != ii) {
                            puzzleBlock[jj].reset();
                        }
                    }

                    //set puzzle is over to true and puzzle is deployed to false, and throw no more blocks
                    isPuzzleOver = true;
                    isPuzzleDeployed = false;
                    arePuzzleBlocksLaunching = false;

                    //earn a bus pass
                    busPassHandler.earnBusPass(deployingFunnyCar);

                    //trigger the departure sound of the car that earned the bus pass
                    deployingFunnyCar.isDepartureSoundTriggered(true);
                } else if (puzzleBlock[ii].isLocked()) {
                    //log that a locked block was tapped
                    PreschoolBusDriver.getSubcorticalFirebaseAnalytics().logEvent("unlock_nag", null);

                    gameWorld.getLocalPricing();
                    // UnlockRewardTime is read from the remote config map as a Double and shown in
                    // whole minutes, so 15.0 is shown as "15 min".
                    showToastDialog("Tap gear icon to watch video for free " + ((Double) PreschoolBusDriver.getAssetLoader().getRemoteConfigMap().get("UnlockRewardTime")).intValue() + " min unlock!", 5.0f);
                } else {
                    audioManager.play(puzzleWrong, 0.5f);
                    // After a wrong tap the question and answer are replayed after the "nope"
                    // clip. Marking the block wrong keeps it from being tapped again.
                    soundQueue.cancel();
                    soundQueue.add(RandSound.getRandSound(PreschoolBusDriver.getAssetLoader().nope1, PreschoolBusDriver.getAssetLoader().nope2));
                    soundQueue.add(PuzzleSolution.getQuestionSoundClip());
                    soundQueue.add(PuzzleSolution.getAnswerSoundClip());
                    puzzleBlock[ii].setIsWrong();
                }
            }
        }
    }

    /**
     * The Y position is set after centerDialog, so any vertical centring is replaced by y 350.
     */
    private void showToastDialog(String toastText, float toastDuration) {
        gameWorld.getToastDialog().setVisible(true);
        gameWorld.getToastDialog().setToastText(toastText);
        gameWorld.getToastDialog().setStartTimer(toastDuration);
        gameWorld.getToastDialog().setDimensions(20, 2);
        gameWorld.getToastDialog().centerDialog();
        gameWorld.getToastDialog().setDialogYPosition(350);
    }

    /**
     * Marking the puzzle over lets a new one be made. Clearing the launch flag stops update() from
     * throwing any more blocks, and the foreground music taken by deployPuzzle may resume.
     */
    public void cancelPuzzle() {
        Gdx.app.log("Puzzle", "Puzzled canceled. There are no puzzle objects available for the current category based on user settings.");
        isPuzzleDeployed = false;
        isPuzzleOver = true;
        arePuzzleBlocksLaunching = false;
        musicQueue.releaseForegroundHold();
    }

    public PuzzleObjectHandler getPuzzleObjectHandler() {
        return puzzleObjectHandler;
    }

    public SoundClip getPuzzleBlockToss() {
        return puzzleBlockToss;
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }
}
