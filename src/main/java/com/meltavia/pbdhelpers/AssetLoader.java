/*
 * Loads and holds the game's shared assets: sprite regions from a flipped texture atlas, two
 * bitmap fonts, speech, effect and music sounds wrapped in SoundClip objects, a word list read
 * from XML, altitude maps read as raw integers, and wobble animations built from affine
 * transforms. Startup runs in two steps. First, load() sets and fetches remote config defaults,
 * reads the word list, and queues files on a libGDX AssetManager. Once the manager has finished
 * loading, assignAssets() pulls each asset into public fields and into lookup tables keyed by
 * puzzle enum names. The ground and back texture loaders read from sceneryAtlas, which
 * assignAssets() sets, so they must run after it. The intro and options atlases are loaded from
 * file and disposed on their own, outside the manager.
 */
package com.meltavia.pbdhelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;
import com.meltavia.animation.MatrixAnimation;
import com.meltavia.animation.MatrixFrame;
import com.meltavia.firebase.SubcorticalFirebaseRemoteConfig;
import com.meltavia.gameobjects.NUMBER;
import com.meltavia.gameobjects.PUZZLE_OBJECT_COLOR;
import com.meltavia.gameobjects.PUZZLE_OBJECT_LETTER;
import com.meltavia.gameobjects.PUZZLE_OBJECT_NUMBER;
import com.meltavia.gameobjects.PUZZLE_OBJECT_SHAPE;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Shared asset holder whose public fields are filled in stages, so a field stays null until the
 * method that assigns it has run; for example, puzzleImageCatalog is null until assignAssets()
 * runs.
 */
public class AssetLoader {
    public static final int currentOptionsUpdateVersion = 1;
    /**
     * Checked at the end of assignAssets(); when true, the muted warm-up play of musicG1 is
     * skipped.
     */
    public static final boolean DISABLE_MUSIC = false;
    //set development to false for any release build!
    public static final boolean DEVELOPMENT = false;
    public static final boolean IS_UNLOCK_ALL = false;
    public int[] groundMapA1, groundMapA2, groundMapA3;
    /**
     * After assignAssets() runs, atlas and sceneryAtlas refer to the same object, so disposing one
     * frees the textures behind both. introAtlas and optionsAtlas are built straight from files
     * rather than through the manager.
     */
    public TextureAtlas atlas, sceneryAtlas, introAtlas, optionsAtlas;
    //preloaded assets are declared by a public reference
    public BitmapFont archivoBlackSmall, archivoBlackMedium;
    public AtlasRegion bouncySchoolBack;
    public AtlasRegion bouncySchoolFront;
    public AtlasRegion schmur, schmurMouthOpen;
    public AtlasRegion mrSchmurTitle[];
    public AtlasRegion hippo, funnyManProfile, funnyManFrontal, funnyManArm, bus, busStopSign, busDoor, busStairwell, busPass, parentsOnly;
    public AtlasRegion nextButtonUp, noButton, okButton;
    public AtlasRegion bubble;
    public AtlasRegion rateGame;
    public AtlasRegion redGummy, blueGummy, greenGummy, yellowGummy;
    public AtlasRegion redLight, greenLight, yellowLight;
    public AtlasRegion subcorticalTexture, subcorticalShader, topLeft, topMiddle, topRight, middleLeft, middle, middleRight, bottomLeft, bottomMiddle, bottomRight, checkbox, checkmark;
    public AtlasRegion optionsTab, cornerMoldingTop, cornerMoldingBottom, closeButton, gearIcon, framePointerRight;
    public AtlasRegion padLock, restorePurchase, unlockAll, shareButton;
    public AtlasRegion whiteTexture;
    public AtlasRegion connectToFacebook;
    public AtlasRegion callToActionDialog, callToActionUnlockButton, callToActionWatchButton;
    public AtlasRegion rewardedVideoButton;
    public AtlasRegion challengeComplete3Levels;
    //cars
    public AtlasRegion greenCar, iceCreamTruck, fireTruck, raceCar, policeCar;
    //bus-bound objects
    public AtlasRegion parrot, elephant, giraffe, monkey, panda, penguin, pig, rabbit, snake;
    //backgrounds and altitude maps
    public ArrayList<AtlasRegion> groundTextures, backTextures;
    /**
     * Parallel to groundTextures: entry i is the altitude map loaded for texture i, holding one
     * int per unit of that region's original width.
     */
    public ArrayList<int[]> groundMaps;
    public AtlasRegion facebookConnectButton, facebookShareButton, shirtButton;
    public MatrixAnimation matrixAnimation1, matrixAnimation2, schmurMatrixAnimation;
    public ArrayList<String> badWords;
    public SoundClip pick, letter, number, busPassSpeech, busPasses, toGetOnTheBus, student, students, clickThe, chooseShape4, correct1, correct2, correct3;
    public SoundClip nope1, nope2, preSchoolBusDriver, chooseColor1, chooseColor2, youHave, popTheBubbles;
    public SoundClip bubblePop, bubbleLaunch, buttonClick, spring;
    // sounds related to the puzzle
    public SoundClip busPassToss, ticketToss, puzzleCorrect, puzzleWrong;
    // Misc game sounds
    public SoundClip busDoorsOpen, busDoorsClose, thump, carHorn, raceCarSound, iceCreamTruckSound, fireTruckSound;
    public SoundClip busStart, busStopping, busDriveBySound, congrats;

    //options dialogue sounds
    public SoundClip toggleSwitch, categorySelect, menuOpen, optionsButton;
    //background music
    public SoundClip musicF1, musicG1, musicF2, musicG2, musicF3, musicG3, musicF4, musicG4;
    /**
     * Indexed by NUMBER.getNumVal() rather than by ordinal, and sized one larger than the enum
     * count so a value equal to the count still fits; for example, with 10 constants the valid
     * indices are 0 through 10. A slot stays null if its sound failed to load.
     */
    public SoundClip[] numberSoundArray;
    /**
     * Image regions keyed by the toString() of shape, number and letter constants; color constants
     * get only sounds, so looking up a color key here returns null.
     */
    public Map<String, TextureAtlas.AtlasRegion> puzzleImageCatalog;
    /**
     * Sounds keyed the same way for colors, shapes, numbers and letters. All four enums share one
     * key space, so a later loop in assignAssets() overwrites an earlier entry with the same name.
     */
    public Map<String, SoundClip> puzzleSoundCatalog;
    /**
     * Pivot offsets used by the sway transforms in assignAssets(): swayLeft turns about (0, 50)
     * and swayRight about (50, 50).
     */
    private final int WOBBLE_HEIGHT = 50;
    private final int WOBBLE_WIDTH = 50;
    /**
     * Created anew by each load() call; queued assets can be fetched with get() only after the
     * manager has finished loading them.
     */
    public AssetManager manager;
    //REMOTE CONFIGURATIONS
    public String defaultShareMessage;
    public String defaultShareLink;
    public String defaultShareCaption;
    public SubcorticalFirebaseRemoteConfig subcorticalFirebaseRemoteConfig;
    /**
     * Raw-typed map of default remote config values, filled by setDefaultValues() and handed to
     * the remote config object. getRemoteConfigMap() returns this same defaults map, not fetched
     * values.
     */
    private Map remoteConfigMap;

    /**
     * Must run before assignAssets(). AssetManager.load() only queues a path and does not read the
     * file, so none of these assets can be used until the manager has finished loading.
     */
    public void load() {
        //obtain firebase remote config instance
        subcorticalFirebaseRemoteConfig = PreschoolBusDriver.getSubcorticalFirebaseRemoteConfig();
        remoteConfigMap = new HashMap();
        //set default values
        setDefaultValues(remoteConfigMap);
        // Defaults are registered before fetch() starts, so every key already has a value from
        // setDefaultValues() when the request goes out.
        subcorticalFirebaseRemoteConfig.setDefaults(remoteConfigMap);
        //fetch values from server
        subcorticalFirebaseRemoteConfig.fetch();


        // The word list is read right away from internal files, not through the manager, so it is
        // ready as soon as load() returns.
        badWords = loadBadWords();

        manager = new AssetManager();

        // With flip = true, the atlas regions are loaded flipped vertically. The two fonts below
        // and the intro and options atlases are also loaded flipped, so all drawing uses one
        // orientation.
        TextureAtlasLoader.TextureAtlasParameter param = new TextureAtlasLoader.TextureAtlasParameter();
        param.flip = true;
        manager.load("data/atlases/main.atlas", TextureAtlas.class, param);
        BitmapFontLoader.BitmapFontParameter bitmapFontParam = new BitmapFontLoader.BitmapFontParameter();
        bitmapFontParam.flip = true;
        manager.load("data/fonts/archivoBlackSmall.fnt", BitmapFont.class, bitmapFontParam);
        manager.load("data/fonts/archivoBlackMedium.fnt", BitmapFont.class, bitmapFontParam);
        // Each path queued here must match exactly the one passed to manager.get() in
        // assignAssets(), because the manager keys assets by file name.
        manager.load("data/sounds/speech/clickThe.wav", Sound.class);
        manager.load("data/sounds/speech/whichShapeIsThe.wav", Sound.class);
        manager.load("data/sounds/speech/whichColorIs.wav", Sound.class);
        manager.load("data/sounds/speech/pickTheColorThatIs.wav", Sound.class);
        manager.load("data/sounds/speech/amazing.wav", Sound.class);
        manager.load("data/sounds/speech/terrific.wav", Sound.class);
        manager.load("data/sounds/speech/wow.wav", Sound.class);
        manager.load("data/sounds/speech/nopeThatsNotIt.wav", Sound.class);
        manager.load("data/sounds/speech/nuhUhTryAgain.wav", Sound.class);
        manager.load("data/sounds/speech/busPass.wav", Sound.class);
        manager.load("data/sounds/speech/busPasses.wav", Sound.class);
        manager.load("data/sounds/speech/pick.wav", Sound.class);
        manager.load("data/sounds/speech/letter.wav", Sound.class);
        manager.load("data/sounds/speech/number.wav", Sound.class);
        manager.load("data/sounds/speech/student.wav", Sound.class);
        manager.load("data/sounds/speech/students.wav", Sound.class);
        manager.load("data/sounds/speech/youHave.wav", Sound.class);
        manager.load("data/sounds/speech/toGetOnTheBus.wav", Sound.class);
        manager.load("data/sounds/speech/preschoolBusDriver.wav", Sound.class);
        manager.load("data/sounds/fx/bubblePop.wav", Sound.class);
        manager.load("data/sounds/fx/bubbleLaunch.wav", Sound.class);
        manager.load("data/sounds/fx/spring.wav", Sound.class);
        manager.load("data/sounds/fx/buttonClick.wav", Sound.class);
        manager.load("data/sounds/fx/busPassToss.wav", Sound.class);
        manager.load("data/sounds/fx/puzzleCorrect.wav", Sound.class);
        manager.load("data/sounds/fx/puzzleWrong.wav", Sound.class);
        manager.load("data/sounds/fx/busDoorsOpen.wav", Sound.class);
        manager.load("data/sounds/fx/busDoorsClose.wav", Sound.class);
        manager.load("data/sounds/fx/thump.wav", Sound.class);
        manager.load("data/sounds/fx/carHorn.wav", Sound.class);
        manager.load("data/sounds/fx/raceCarSound.wav", Sound.class);
        manager.load("data/sounds/fx/iceCreamTruckSound.wav", Sound.class);
        manager.load("data/sounds/fx/fireTruckSound.wav", Sound.class);
        manager.load("data/sounds/fx/busDriveBySound.wav", Sound.class);
        manager.load("data/sounds/fx/busStart.wav", Sound.class);
        manager.load("data/sounds/fx/busStopping.wav", Sound.class);
        manager.load("data/sounds/fx/congrats.wav", Sound.class);
        manager.load("data/sounds/speech/popTheBubbles.wav", Sound.class);
        //options dialogue sounds
        manager.load("data/sounds/fx/toggleSwitch.wav", Sound.class);
        manager.load("data/sounds/fx/categorySelect.wav", Sound.class);
        manager.load("data/sounds/fx/menuOpen.wav", Sound.class);
        manager.load("data/sounds/fx/optionsButton.wav", Sound.class);
        //background music
        if (!DEVELOPMENT) {
            // Music is queued only when DEVELOPMENT is false. assignAssets() repeats the same test
            // before fetching these files, and the two tests must stay in step, because
            // manager.get() on a path that was never queued throws.
            manager.load("data/music/hungarianG1.wav", Sound.class);
            manager.load("data/music/hungarianF1.wav", Sound.class);
            manager.load("data/music/hungarianG2.wav", Sound.class);
            manager.load("data/music/hungarianF2.wav", Sound.class);
            manager.load("data/music/hungarianG3.wav", Sound.class);
            manager.load("data/music/hungarianF3.wav", Sound.class);
            manager.load("data/music/hungarianG4.wav", Sound.class);
            manager.load("data/music/hungarianF4.wav", Sound.class);
        }

        //number sounds
        for (NUMBER number : NUMBER.values()) {
            // File names come from each constant's toString(); a constant printing as X loads
            // data/sounds/numbers/X.wav, and assignAssets() rebuilds the same path to fetch it.
            manager.load("data/sounds/numbers/" + number.toString() + ".wav", Sound.class);
        }
        //puzzle sounds
        for (PUZZLE_OBJECT_COLOR soundType : PUZZLE_OBJECT_COLOR.values())  {
            // Colors, shapes and letters follow the same pattern, each in its own folder, so a new
            // enum constant needs a matching .wav file or its lookup later fails.
            manager.load("data/sounds/colors/" + soundType.toString() + ".wav", Sound.class);
        }
        //Shape sounds
        for (PUZZLE_OBJECT_SHAPE soundType : PUZZLE_OBJECT_SHAPE.values())  {
            manager.load("data/sounds/shapes/" + soundType.toString() + ".wav", Sound.class);
        }
        //Letter sounds
        for (PUZZLE_OBJECT_LETTER soundType : PUZZLE_OBJECT_LETTER.values())  {
            manager.load("data/sounds/letters/" + soundType.toString() + ".wav", Sound.class);
        }
    }

    /**
     * Parses data/badWords.xml and returns the Word attribute of every CDatabaseItem element, in
     * document order. Open and parse errors are printed and not rethrown.
     */
    public ArrayList<String> loadBadWords() {
        ArrayList<String> wordList = new ArrayList<String>();
        InputStream stream = null;
        try {
            stream = Gdx.files.internal("data/badWords.xml").read();
        } catch (GdxRuntimeException e) {
            e.printStackTrace();
        }
        // Uses the standard DOM parser, which builds the whole document in memory before the
        // elements are walked.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;
        Document doc = null;
        try {
            builder = factory.newDocumentBuilder();
            try {
                doc = builder.parse(stream);
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            }
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        }
        // The stream is closed right after parsing, before the node walk, because the DOM tree no
        // longer needs it; closeQuietly also accepts a null stream.
        StreamUtils.closeQuietly(stream);
        NodeList nList = doc.getElementsByTagName("CDatabaseItem");
        for (int i = 0; i < nList.getLength(); i++) {
            Node node = nList.item(i);
            // getElementsByTagName yields only element nodes, so this check passes for each item
            // and each one is cast and read.
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                wordList.add(element.getAttribute("Word"));
            }
        }
        return wordList;
    }

    /**
     * Must run after the manager has finished loading everything load() queued, because
     * manager.get() throws GdxRuntimeException for an asset that is not loaded. It fills the
     * public fields, builds the number and puzzle lookup tables, and then builds the three wobble
     * animations.
     */
    public void assignAssets() {
        atlas = manager.get("data/atlases/main.atlas", TextureAtlas.class);
        // Scenery regions come from the main atlas. loadGroundTexturesAndMaps() and
        // loadBackTextures() read through this alias, so they depend on this line having run.
        sceneryAtlas = atlas;


        archivoBlackSmall = manager.get("data/fonts/archivoBlackSmall.fnt", BitmapFont.class);
        archivoBlackMedium = manager.get("data/fonts/archivoBlackMedium.fnt", BitmapFont.class);
        mrSchmurTitle = new AtlasRegion[1];
        // findRegion() returns null when the atlas has no region of that name. The fixed regions
        // assigned here are not checked, so a renamed region shows up only as a null field.
        mrSchmurTitle[0] = atlas.findRegion("mainGame/schmurTitle");
        bus = atlas.findRegion("mainGame/bus");
        greenCar = atlas.findRegion("mainGame/greenCar");
        iceCreamTruck = atlas.findRegion("mainGame/iceCreamTruck");
        fireTruck = atlas.findRegion("mainGame/fireTruck");
        raceCar = atlas.findRegion("mainGame/raceCar");
        busStopSign = atlas.findRegion("mainGame/busStopSign");
        bouncySchoolBack = atlas.findRegion("mainGame/bouncySchoolBack");
        bouncySchoolFront = atlas.findRegion("mainGame/bouncySchoolFront");
        hippo = atlas.findRegion("mainGame/hippo");
        parrot = atlas.findRegion("mainGame/parrot");
        elephant = atlas.findRegion("mainGame/elephant");
        giraffe = atlas.findRegion("mainGame/giraffe");
        monkey = atlas.findRegion("mainGame/monkey");
        panda = atlas.findRegion("mainGame/panda");
        penguin = atlas.findRegion("mainGame/penguin");
        pig = atlas.findRegion("mainGame/pig");
        rabbit = atlas.findRegion("mainGame/rabbit");
        snake = atlas.findRegion("mainGame/snake");
        busPass = atlas.findRegion("mainGame/busPass");
        parentsOnly = atlas.findRegion("mainGame/parentsOnly");
        schmur = atlas.findRegion("mainGame/schmur");
        schmurMouthOpen = atlas.findRegion("mainGame/schmurMouthOpen");
        funnyManProfile = atlas.findRegion("mainGame/funnyManProfile");
        funnyManFrontal = atlas.findRegion("mainGame/funnyManFrontal");
        funnyManArm = atlas.findRegion("mainGame/funnyManArm");
        busDoor = atlas.findRegion("mainGame/busDoor");
        busStairwell = atlas.findRegion("mainGame/busStairwell");
        nextButtonUp = atlas.findRegion("mainGame/nextButtonUp");
        noButton = atlas.findRegion("mainGame/noButton");
        okButton = atlas.findRegion("mainGame/okButton");
        bubble = atlas.findRegion("mainGame/bubble");
        rateGame = atlas.findRegion("mainGame/rateGame");
        redGummy = atlas.findRegion("mainGame/redGummy");
        blueGummy = atlas.findRegion("mainGame/blueGummy");
        greenGummy = atlas.findRegion("mainGame/greenGummy");
        yellowGummy = atlas.findRegion("mainGame/yellowGummy");
        topLeft = atlas.findRegion("optionsMenu/frameTopLeft");
        topMiddle = atlas.findRegion("optionsMenu/frameTopMiddle");
        topRight = atlas.findRegion("optionsMenu/frameTopRight");
        middleLeft = atlas.findRegion("optionsMenu/frameMiddleLeft");
        middle = atlas.findRegion("optionsMenu/frameMiddle");
        middleRight = atlas.findRegion("optionsMenu/frameMiddleRight");
        bottomLeft = atlas.findRegion("optionsMenu/frameBottomLeft");
        bottomMiddle = atlas.findRegion("optionsMenu/frameBottomMiddle");
        bottomRight = atlas.findRegion("optionsMenu/frameBottomRight");
        checkbox = atlas.findRegion("optionsMenu/checkbox");
        checkmark = atlas.findRegion("optionsMenu/checkmark");
        optionsTab = atlas.findRegion("optionsMenu/optionsTab");
        cornerMoldingTop = atlas.findRegion("optionsMenu/cornerMoldingTop");
        cornerMoldingBottom = atlas.findRegion("optionsMenu/cornerMoldingBottom");
        closeButton = atlas.findRegion("optionsMenu/closeButton");
        gearIcon = atlas.findRegion("mainGame/gearIcon");
        framePointerRight = atlas.findRegion("optionsMenu/framePointerRight");
        padLock = atlas.findRegion("optionsMenu/padLock");
        restorePurchase = atlas.findRegion("optionsMenu/restorePurchase");
        unlockAll = atlas.findRegion("optionsMenu/unlockAll");
        shareButton = atlas.findRegion("optionsMenu/shareButton");
        shirtButton = atlas.findRegion("optionsMenu/shirtButton");
        rewardedVideoButton = atlas.findRegion("optionsMenu/rewardedVideo");
        whiteTexture = atlas.findRegion("mainGame/whiteTexture");
        callToActionDialog = atlas.findRegion("optionsMenu/callToActionDialog");
        callToActionUnlockButton = atlas.findRegion("optionsMenu/callToActionUnlockButton");
        callToActionWatchButton = atlas.findRegion("optionsMenu/callToActionWatchButton");
        // Each get() here uses a path queued in load(). Unlike the lookup loops further down,
        // these calls are not wrapped in try, so a path missing from the queue throws and stops
        // assignAssets() at that line.
        clickThe = new SoundClip(manager.get("data/sounds/speech/clickThe.wav", Sound.class), .958f);
        chooseShape4 = new SoundClip(manager.get("data/sounds/speech/whichShapeIsThe.wav", Sound.class), 2.418f);
        chooseColor1 = new SoundClip(manager.get("data/sounds/speech/whichColorIs.wav", Sound.class), 1.503f);
        chooseColor2 = new SoundClip(manager.get("data/sounds/speech/pickTheColorThatIs.wav", Sound.class), 2.258f);
        correct1 = new SoundClip(manager.get("data/sounds/speech/amazing.wav", Sound.class), 1.440f);
        correct2 = new SoundClip(manager.get("data/sounds/speech/terrific.wav", Sound.class), 1.641f);
        correct3 = new SoundClip(manager.get("data/sounds/speech/wow.wav", Sound.class), 1.859f);
        nope1 = new SoundClip(manager.get("data/sounds/speech/nopeThatsNotIt.wav", Sound.class), 1.451f);
        nope2 = new SoundClip(manager.get("data/sounds/speech/nuhUhTryAgain.wav", Sound.class), 2.251f);
        busPassSpeech = new SoundClip(manager.get("data/sounds/speech/busPass.wav", Sound.class), 1.017f);
        busPasses = new SoundClip(manager.get("data/sounds/speech/busPasses.wav", Sound.class), 1.237f);
        pick = new SoundClip(manager.get("data/sounds/speech/pick.wav", Sound.class), 0.559f);
        letter = new SoundClip(manager.get("data/sounds/speech/letter.wav", Sound.class), 1.103f);
        number = new SoundClip(manager.get("data/sounds/speech/number.wav", Sound.class), 0.848f);
        student = new SoundClip(manager.get("data/sounds/speech/student.wav", Sound.class), 0.882f);
        students = new SoundClip(manager.get("data/sounds/speech/students.wav", Sound.class), 1.027f);
        youHave = new SoundClip(manager.get("data/sounds/speech/youHave.wav", Sound.class), 1.037f);
        toGetOnTheBus = new SoundClip(manager.get("data/sounds/speech/toGetOnTheBus.wav", Sound.class), 1.5f);
        bubblePop = new SoundClip(manager.get("data/sounds/fx/bubblePop.wav", Sound.class), 0.183f);
        bubbleLaunch = new SoundClip(manager.get("data/sounds/fx/bubbleLaunch.wav", Sound.class), 0.133f);
        spring = new SoundClip(manager.get("data/sounds/fx/spring.wav", Sound.class), 0.349f);
        buttonClick = new SoundClip(manager.get("data/sounds/fx/buttonClick.wav", Sound.class), 0.297f);

        busPassToss = new SoundClip(manager.get("data/sounds/fx/busPassToss.wav", Sound.class), 0.250f);
        puzzleCorrect = new SoundClip(manager.get("data/sounds/fx/puzzleCorrect.wav", Sound.class), 0.576f);
        puzzleWrong = new SoundClip(manager.get("data/sounds/fx/puzzleWrong.wav", Sound.class), 0.415f);

        busDoorsOpen = new SoundClip(manager.get("data/sounds/fx/busDoorsOpen.wav", Sound.class), 2.432f);
        busDoorsClose = new SoundClip(manager.get("data/sounds/fx/busDoorsClose.wav", Sound.class), 2.314f);
        thump = new SoundClip(manager.get("data/sounds/fx/thump.wav", Sound.class), 0.378f);
        carHorn = new SoundClip(manager.get("data/sounds/fx/carHorn.wav", Sound.class), 1.072f);
        raceCarSound = new SoundClip(manager.get("data/sounds/fx/raceCarSound.wav", Sound.class), 2.346f);
        iceCreamTruckSound = new SoundClip(manager.get("data/sounds/fx/iceCreamTruckSound.wav", Sound.class), 1.974f);
        fireTruckSound = new SoundClip(manager.get("data/sounds/fx/fireTruckSound.wav", Sound.class), 2.601f);
        busDriveBySound = new SoundClip(manager.get("data/sounds/fx/busDriveBySound.wav", Sound.class), 3.317f);
        busStart = new SoundClip(manager.get("data/sounds/fx/busStart.wav", Sound.class), 4.815f);
        busStopping = new SoundClip(manager.get("data/sounds/fx/busStopping.wav", Sound.class), 2.080f);
        congrats = new SoundClip(manager.get("data/sounds/fx/congrats.wav", Sound.class), 1.465f);

        popTheBubbles = new SoundClip(manager.get("data/sounds/speech/popTheBubbles.wav", Sound.class), 1.614f);
        preSchoolBusDriver = new SoundClip(manager.get("data/sounds/speech/preschoolBusDriver.wav", Sound.class), 2.063f);
        toggleSwitch = new SoundClip(manager.get("data/sounds/fx/toggleSwitch.wav", Sound.class), 0.129f);
        categorySelect = new SoundClip(manager.get("data/sounds/fx/categorySelect.wav", Sound.class), 0.362f);
        menuOpen = new SoundClip(manager.get("data/sounds/fx/menuOpen.wav", Sound.class), 0.784f);
        optionsButton = new SoundClip(manager.get("data/sounds/fx/optionsButton.wav", Sound.class), 0.514f);
        if (!DEVELOPMENT) {
            // Fetched under the same DEVELOPMENT test as in load(); when the test fails, all eight
            // music fields stay null.
            musicG1 = new SoundClip(manager.get("data/music/hungarianG1.wav", Sound.class), 7.982f, 120);
            musicF1 = new SoundClip(manager.get("data/music/hungarianF1.wav", Sound.class), 7.982f, 120);
            musicG2 = new SoundClip(manager.get("data/music/hungarianG2.wav", Sound.class), 7.975f, 120);
            musicF2 = new SoundClip(manager.get("data/music/hungarianF2.wav", Sound.class), 7.975f, 120);
            musicG3 = new SoundClip(manager.get("data/music/hungarianG3.wav", Sound.class), 7.982f, 120);
            musicF3 = new SoundClip(manager.get("data/music/hungarianF3.wav", Sound.class), 7.983f, 120);
            musicG4 = new SoundClip(manager.get("data/music/hungarianG4.wav", Sound.class), 7.975f, 120);
            musicF4 = new SoundClip(manager.get("data/music/hungarianF4.wav", Sound.class), 7.975f, 120);
        }
        // Sized from the enum count plus one, to match the getNumVal() indexing described on the
        // field.
        numberSoundArray = new SoundClip[NUMBER.values().length + 1];

        for (NUMBER number : NUMBER.values()) {
            try {
                // A failed get() for one number is logged and leaves that slot null, so the
                // remaining numbers still load.
                numberSoundArray[number.getNumVal()] = new SoundClip(manager.get("data/sounds/numbers/" + number.toString() + ".wav", Sound.class), number.getSoundDuration());
            } catch (GdxRuntimeException e) {
                Gdx.app.log("AssetLoader", "Error loading number sound: " + number.toString());
            }
        }

        // Both catalogs are recreated here, so a second call to assignAssets() replaces earlier
        // contents rather than adding to them.
        puzzleImageCatalog = new HashMap<String, TextureAtlas.AtlasRegion>();
        puzzleSoundCatalog = new HashMap<String, SoundClip>();
        for (PUZZLE_OBJECT_COLOR soundType : PUZZLE_OBJECT_COLOR.values())  {
            try {
                // Colors only add a sound, and every color clip gets the same float, 1.018f; no
                // image region is looked up for them.
                puzzleSoundCatalog.put(soundType.toString(), new SoundClip(manager.get("data/sounds/colors/" + soundType.toString() + ".wav", Sound.class), 1.018f));
            } catch (GdxRuntimeException e) {
                Gdx.app.log("AssetLoader", "Error loading puzzle sound: " + soundType.toString());
            }
        }
        for (PUZZLE_OBJECT_SHAPE shape : PUZZLE_OBJECT_SHAPE.values())  {
            // The region is stored even when findRegion() returns null; the check after the sound
            // load reports such a missing image in the log.
            puzzleImageCatalog.put(shape.toString(), atlas.findRegion("mainGame/" + shape.toString()));
            try {
                puzzleSoundCatalog.put(shape.toString(), new SoundClip(manager.get("data/sounds/shapes/" + shape.toString() + ".wav", Sound.class), 1.231f));
            } catch (GdxRuntimeException e) {
                Gdx.app.log("AssetLoader", "Error loading puzzle sound: " + shape.toString());
            }
            if (puzzleImageCatalog.get(shape.toString()) == null) {
                Gdx.app.log("AssetLoader", "Error loading puzzle image: " + shape.toString());
            }
        }
        for (PUZZLE_OBJECT_NUMBER number : PUZZLE_OBJECT_NUMBER.values())  {
            puzzleImageCatalog.put(number.toString(), atlas.findRegion("mainGame/" + number.toString()));
            // Numbers reuse the clips already in numberSoundArray instead of loading them again. A
            // slot left null by a failed load is stored as a null value under its key, and
            // getNumVal() must stay within the array's bounds.
            puzzleSoundCatalog.put(number.toString(), numberSoundArray[number.getNumVal()]);
            if (puzzleImageCatalog.get(number.toString()) == null) {
                Gdx.app.log("AssetLoader", "Error loading puzzle image: " + number.toString());
            }
        }
        for (PUZZLE_OBJECT_LETTER letter : PUZZLE_OBJECT_LETTER.values())  {
            puzzleImageCatalog.put(letter.toString(), atlas.findRegion("mainGame/" + letter.toString()));
            try {
                puzzleSoundCatalog.put(letter.toString(), new SoundClip(manager.get("data/sounds/letters/" + letter.toString() + ".wav", Sound.class), 1.254f));
            } catch (GdxRuntimeException e) {
                Gdx.app.log("AssetLoader", "Error loading puzzle sound: " + letter.toString());
            }
            if (puzzleImageCatalog.get(letter.toString()) == null) {
                Gdx.app.log("AssetLoader", "Error loading puzzle image: " + letter.toString());
            }
        }
        // Each sway matrix rotates about a fixed pivot. Composed right to left, setToTranslation
        // moves the pivot to the origin, preRotate turns by the given degrees, and preTranslate
        // moves the pivot back; for example, swayLeft turns -5 degrees about (0, 50).
        Affine2 idle, swayLeft, swayRight;
        idle = new Affine2();
        // idle is the identity transform, so frames that use it draw with no offset.
        idle.setToTranslation(0, 0);

        swayLeft = new Affine2();
        swayLeft.setToTranslation(0, -WOBBLE_HEIGHT);
        swayLeft.preRotate(-5);
        swayLeft.preTranslate(0, WOBBLE_HEIGHT);

        swayRight = new Affine2();
        // swayRight moves its pivot in both axes, so it turns +5 degrees about (50, 50) rather
        // than about the left edge as swayLeft does.
        swayRight.setToTranslation(-WOBBLE_WIDTH, -WOBBLE_HEIGHT);
        swayRight.preRotate(5);
        swayRight.preTranslate(WOBBLE_WIDTH, WOBBLE_HEIGHT);

        final Affine2 schmurTiltLeft = new Affine2();
        // The pivot comes from the schmur region's original size using integer division; for
        // example, an original height of 101 gives a pivot y of 50. schmur must therefore be
        // assigned earlier in this method.
        schmurTiltLeft.setToTranslation(0, -schmur.originalHeight / 2);
        schmurTiltLeft.preRotate(-2);
        schmurTiltLeft.preTranslate(0, schmur.originalHeight / 2);
        final Affine2 schmurTiltRight = new Affine2();
        schmurTiltRight.setToTranslation(-schmur.originalWidth / 2, -schmur.originalHeight / 2);
        schmurTiltRight.preRotate(2);
        schmurTiltRight.preTranslate(schmur.originalWidth / 2, schmur.originalHeight / 2);

        // Each animation alternates idle with a sway, so the sprite passes back through rest
        // between left and right; matrixAnimation2 uses the same poses with 0.15f in place of
        // 0.2f.
        MatrixFrame frame1 = new MatrixFrame(idle, .2f);
        MatrixFrame frame2 = new MatrixFrame(swayLeft, .2f);
        MatrixFrame frame3 = new MatrixFrame(idle, .2f);
        MatrixFrame frame4 = new MatrixFrame(swayRight, .2f);
        matrixAnimation1 = new MatrixAnimation(frame1, frame2, frame3, frame4);

        MatrixFrame frame5 = new MatrixFrame(idle, .15f);
        MatrixFrame frame6 = new MatrixFrame(swayLeft, .15f);
        MatrixFrame frame7 = new MatrixFrame(idle, .15f);
        MatrixFrame frame8 = new MatrixFrame(swayRight, .15f);
        matrixAnimation2 = new MatrixAnimation(frame5, frame6, frame7, frame8);

        // Same idle-left-idle-right pattern, using the smaller 2-degree tilts pivoted on the
        // schmur region.
        MatrixFrame frame9 = new MatrixFrame(idle, .15f);
        MatrixFrame frame10 = new MatrixFrame(schmurTiltLeft, .15f);
        MatrixFrame frame11 = new MatrixFrame(idle, .15f);
        MatrixFrame frame12 = new MatrixFrame(schmurTiltRight, .15f);
        schmurMatrixAnimation = new MatrixAnimation(frame9, frame10, frame11, frame12);

        // play the first music clip once, muted
        if (!DISABLE_MUSIC) {
            // The clip is played once, and that instance is muted at once through the returned id.
            // musicG1 is assigned only in the non-development branch above, so this step relies on
            // that branch having run.
            long id = musicG1.getSound().play();
            musicG1.getSound().setVolume(id, 0f);
        }
    }

    /**
     * Loads the intro atlas straight from file, flipped, outside the manager, so
     * disposeIntroAtlas() is what frees it.
     */
    public void loadIntroAtlas() {
        Gdx.app.log("AssetLoader", "Loading " + "subcorticalIntro" + ".atlas");
        introAtlas = new TextureAtlas(Gdx.files.internal("data/atlases/" + "subcorticalIntro" + ".atlas"), true);
        subcorticalTexture = introAtlas.findRegion("subcorticalIntro");
        subcorticalShader = introAtlas.findRegion("subcorticalShader");
    }

    /**
     * Same direct, flipped load for the options menu atlas; no regions are taken from it here, and
     * disposeOptionsAtlas() frees it.
     */
    public void loadOptionsMenuAtlas() {
        Gdx.app.log("AssetLoader", "Loading " + "optionsMenu" + ".atlas");
        optionsAtlas = new TextureAtlas(Gdx.files.internal("data/atlases/" + "optionsMenu" + ".atlas"), true);
    }

    /**
     * textures and maps are parallel arrays: maps[i] is the altitude file for textures[i], and
     * maps needs at least as many entries as textures. Regions come from sceneryAtlas, so
     * assignAssets() must have run first.
     */
    public void loadGroundTexturesAndMaps(String[] textures, String[] maps) {
        // Allocate space for new lists, or clean up existing ArrayList if necessary
        if (groundTextures == null) {
            groundTextures = new ArrayList<AtlasRegion>();
            groundMaps = new ArrayList<int[]>();
        } else {
            groundTextures.clear();
            groundMaps.clear();
        }

        // Load new lists
        for (int i = 0; i < textures.length; i++) {
            Gdx.app.log("AssetLoader", "Loading " + textures[i]);
            groundTextures.add(sceneryAtlas.findRegion("mainGame/" + textures[i]));
            Gdx.app.log("AssetLoader", "Loading " + maps[i]);
            // The map length is the original width of the region just added at index i; for
            // example, a region 1024 wide yields a 1024-entry map.
            groundMaps.add(loadAltitudeMap("data/groundMaps/" + maps[i], groundTextures.get(i).originalWidth));
        }
    }

    /**
     * Same clear-or-create pattern as the ground loader, without altitude maps, so back textures
     * keep their order from the textures array.
     */
    public void loadBackTextures(String[] textures) {
        // Allocate space for new lists, or clean up existing ArrayList if necessary
        if (backTextures == null) {
            backTextures = new ArrayList<AtlasRegion>();
        } else {
            backTextures.clear();
        }

        // Load new lists
        for (int i = 0; i < textures.length; i++) {
            Gdx.app.log("AssetLoader", "Loading " + textures[i]);
            backTextures.add(sceneryAtlas.findRegion("mainGame/" + textures[i]));
        }
    }

    /**
     * atlas came from the manager and is shared with sceneryAtlas, so regions read through either
     * field, and every field assigned from them, are unusable after this call.
     */
    public void disposeMainAtlas() {
        atlas.dispose();
    }

    public void disposeIntroAtlas() {
        Gdx.app.log("Assetloader", "Disposing intro atlas.");
        introAtlas.dispose();
    }

    public void disposeOptionsAtlas() {
        Gdx.app.log("Assetloader", "Disposing options atlas.");
        optionsAtlas.dispose();
    }

    /**
     * Reads the file as a run of 4-byte signed ints in big-endian order, ByteBuffer's default,
     * into an array of the given length; for example, the bytes 00 00 01 2C become 300. Entries
     * past the end of the file stay 0.
     */
    private static int[] loadAltitudeMap(String file, int length) {
        int[] themeMap = new int[length];
        InputStream stream = null;
        try {
            stream = Gdx.files.internal(file).read();
        } catch (GdxRuntimeException e) {
            e.printStackTrace();
        }
        byte[] buffer = new byte[4];
        int index = 0;
        int bytesRead = 0;
        while (bytesRead != -1) {
            try {
                bytesRead = stream.read(buffer);
                // read() returns -1 at end of stream, and the loop exits before converting the
                // buffer, so no extra value is added after the last full read.
                if (bytesRead == -1) break;
                themeMap[index] = ByteBuffer.wrap(buffer).getInt();
                ++index;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The stream is closed after the loop ends; closeQuietly also handles a null stream left
        // by a failed open.
        StreamUtils.closeQuietly(stream);
        return themeMap;
    }

    /**
     * Sets a default for each remote config key, mixing String, Boolean and Double values; load()
     * passes this map to setDefaults() before fetching.
     */
    private void setDefaultValues(Map remoteConfigMap) {
        remoteConfigMap.put("FacebookShareMessage", "My little one is enjoying Preschool Bus Driver, a free educational game for toddlers. Get it now on Google Play!");
        remoteConfigMap.put("FacebookShareLink", "https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER&referrer=utm_source%3Dfacebook%26utm_medium%3Dfeed");
        remoteConfigMap.put("FacebookShareCaption", "Preschool Bus Driver");
        remoteConfigMap.put("InviteGoogleRatings", false);
        remoteConfigMap.put("AndroidRatingMessage", "Scroll down to \"Rate this app\".");
        remoteConfigMap.put("TriggerInvitesThreshold", 1.0d);
        remoteConfigMap.put("ShowInvitesEachRoundAfterTriggered", true);
        remoteConfigMap.put("EnableAmazonShirts", true);
        remoteConfigMap.put("UnlockRewardTime", 5.0d);
        remoteConfigMap.put("AmazonShirtsURL", "https://play.google.com/store/apps/developer?id=DEVELOPER_ID_PLACEHOLDER");
        remoteConfigMap.put("ShareMessage","Check out Preschool Bus Driver, a fun educational app for toddlers! Get it on iPad, iPhone, and Android. Learn letters, numbers, colors, and shapes. http://kids-app.example");
        remoteConfigMap.put("ABTest1", 0.0d);
        remoteConfigMap.put("InviteGoogleRatings2", true);
    }

    /**
     * Returns the defaults map built in load(), not values fetched from the server; null before
     * load() runs.
     */
    public Map getRemoteConfigMap() {
        return remoteConfigMap;
    }

    /**
     * Returns the manager created in load(); null before load() runs, and replaced by a new
     * manager on each later call.
     */
    public AssetManager getManager() {
        return manager;
    }
}
