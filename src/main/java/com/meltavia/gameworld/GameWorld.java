/*
 * Builds the whole play scene once and then drives it every frame. The constructor creates the
 * objects in dependency order: audio, the scenery's shared ground list, the bus, students and
 * driver, the puzzle, the cars, the bubble pools, the buttons and dialogs, then the school and bus
 * stop that need nearly all of them, and finally the store. update ticks buttons and dialogs every
 * frame, stops early while paused, stops again while the options menu or parental gate is up, and
 * otherwise moves the bus, scenery, cars, puzzle, school or stop, people and bubbles. The flags
 * isTitleShowing, isGamePaused and isOptionsMenuOn are set by the show and hide methods and read
 * by update to decide how far a frame runs.
 */
package com.meltavia.gameworld;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.meltavia.TweenAccessors.Value;
import com.meltavia.firebase.SubcorticalFirebaseAnalytics;
import com.meltavia.gameobjects.BouncySchool;
import com.meltavia.gameobjects.Bubble;
import com.meltavia.gameobjects.BubbleLauncher;
import com.meltavia.gameobjects.BUTTONS;
import com.meltavia.gameobjects.Bus;
import com.meltavia.gameobjects.BusDriver;
import com.meltavia.gameobjects.BusPass;
import com.meltavia.gameobjects.BusStopSign;
import com.meltavia.gameobjects.Button;
import com.meltavia.gameobjects.CallToActionDialog;
import com.meltavia.gameobjects.Complete3LevelsChallengeDialog;
import com.meltavia.gameobjects.FiftyPercentUnlockAllSale;
import com.meltavia.gameobjects.FunnyCar;
import com.meltavia.gameobjects.FunnyCarManager;
import com.meltavia.gameobjects.FunnyMan;
import com.meltavia.gameobjects.FunnyManArm;
import com.meltavia.gameobjects.GameDialog;
import com.meltavia.gameobjects.Gummy;
import com.meltavia.gameobjects.IntroduceGameSettingsDialog;
import com.meltavia.gameobjects.MainOptionsDialog;
import com.meltavia.gameobjects.OopsDialog;
import com.meltavia.gameobjects.ParentalGate;
import com.meltavia.gameobjects.Puzzle;
import com.meltavia.gameobjects.RateGameDialog;
import com.meltavia.gameobjects.Rockable;
import com.meltavia.gameobjects.ScrollSlice;
import com.meltavia.gameobjects.Student;
import com.meltavia.gameobjects.StudentStatus;
import com.meltavia.gameobjects.ToastDialog;
import com.meltavia.pbdhelpers.AssetLoader;
import com.meltavia.pbdhelpers.AudioManager;
import com.meltavia.pbdhelpers.BusPassHandler;
import com.meltavia.pbdhelpers.GameEventHandler;
import com.meltavia.pbdhelpers.GameKeeper;
import com.meltavia.pbdhelpers.MusicQueue;
import com.meltavia.pbdhelpers.PUZZLE_TYPE;
import com.meltavia.pbdhelpers.PuzzleTeaser;
import com.meltavia.pbdhelpers.RandAtlasRegion;
import com.meltavia.pbdhelpers.SceneryHandler;
import com.meltavia.pbdhelpers.ScreenScalar;
import com.meltavia.pbdhelpers.ScrollHandler;
import com.meltavia.pbdhelpers.SoundClip;
import com.meltavia.pbdhelpers.SoundQueue;
import com.meltavia.pbdhelpers.WaltzHandler;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

import java.util.ArrayList;
import java.util.Map;

/**
 * Builds every game object, hands them to each other and drives them once per frame. The objects
 * and arrays handed out by the getters are made once here and never replaced, because the renderer
 * and the input handler keep the references. It also observes the store: a purchase or restore of
 * either product unlocks feature set 1.
 */
public class GameWorld implements PurchaseObserver {

	/**
	 * Store identifiers, both offered as entitlements in installStore and matched in isOwnProduct;
	 * getLocalPricing asks for the regular one only.
	 */
	public static final String PRODUCT_UNLOCK_ALL = "unlock_all_regular";
	public static final String PRODUCT_UNLOCK_ALL_SALE = "unlock_all_50percent_sale";
	/**
	 * The pegged bus keeps its left edge here while the ground scrolls under it.
	 */
	private static final int BUS_X = 40;
	/**
	 * Sizes both the seat array and the student array; createBusAndStudents lists exactly ten
	 * animal regions, so this must not exceed ten.
	 */
	private static final int NUM_OF_STUDENTS = 10;
	/**
	 * Handed to every student and to the driver as their walking speed.
	 */
	private static final float STUDENT_SPEED = 60;
	/**
	 * Passed unchanged to each nine-patch dialog constructor.
	 */
	private static final int DIALOG_RES_FACTOR = 3;

	private AssetLoader assetLoader;
	private Preferences prefs;
	private AudioManager audioManager;
	private SoundQueue soundQueue;
	private MusicQueue musicQueue;
	private GameKeeper gameKeeper;
	private SceneryHandler sceneryHandler;
	private GameEventHandler gameEventHandler;
	private WaltzHandler waltzHandler;
	/**
	 * Owns only the fade tween on alphaMultiplier; update advances it before the pause check, so a
	 * fade finishes even while paused.
	 */
	private TweenManager tweenManager;

	private Bus bus;
	private Student[] students;
	private BusDriver schmur;
	private BusPassHandler busPassHandler;
	private Puzzle puzzle;
	private PuzzleTeaser puzzleTeaser;
	private FunnyMan funnyMan;
	private FunnyManArm funnyManArm;
	private FunnyCar[] funnyCar;
	private BusStopSign busStopSign;
	private BouncySchool bouncySchool;
	private Rockable[] mrSchmurTitle;

	/**
	 * Visible bubbles and gummies sit in the arrays below; update frees each one that has turned
	 * invisible back into its pool.
	 */
	private Pool<Bubble> bubblePool;
	private Pool<Gummy> gummyPool;
	private Array<Bubble> bubbles;
	private Array<Gummy> gummies;
	private BubbleLauncher bubbleLauncher;

	/**
	 * Every button made through newButton lands here, which is how update reaches all of them each
	 * frame.
	 */
	private Array<Button> buttonArray;
	private Button startButton, optionsButton, nextButton, resumeButton, challengeOkButton;
	private Button okRateButton, noRateButton, optionsMenuOkButton, cancelButton;
	private Button oopsDialogOkButton, cancelDialogOkButton, cancelDialogNoButton, okIntroduceButton;
	private Button restorePurchaseButton, unlockAllButton, okSaleButton, shareButton, shirtButton;
	private Button callToActionUnlockButton, callToActionWatchButton, callToActionCancelButton;

	private MainOptionsDialog mainOptionsDialog;
	private OopsDialog oopsDialog;
	private ToastDialog toastDialog;
	private RateGameDialog rateGameDialog;
	private Complete3LevelsChallengeDialog complete3LevelsChallengeDialog;
	private IntroduceGameSettingsDialog introduceGameSettingsDialog;
	private FiftyPercentUnlockAllSale fiftyPercentUnlockAllSale;
	private CallToActionDialog callToActionDialog;
	private ParentalGate parentalGate;
	private Array<GameDialog> darkDialogArray;

	/**
	 * Target of the fade tween; the renderer reads it through getAlphaMultiplier.
	 */
	private Value alphaMultiplier;
	/**
	 * Red, green and blue of the fade colour, each 0-255, overwritten by every tweenIntoGame call.
	 */
	private int[] tweenColor;
	/**
	 * True from tweenIntoGame until the tween's COMPLETE callback.
	 */
	private boolean isTweening;
	private boolean isTitleShowing;
	/**
	 * When true, update runs only buttons, dialogs and the game keeper.
	 */
	private boolean isGamePaused;
	/**
	 * When true, update stops after the sound and music queues, freezing play behind the menu.
	 */
	private boolean isOptionsMenuOn;
	private boolean isShowIntroduceGameSettingsDialog;
	private boolean is3LevelChallengeCompleted;
	private boolean isFacebookInviteShowing;
	/**
	 * Starts true so no hold is in progress before the first touch.
	 */
	private boolean isHoldButtonReleased;
	/**
	 * Only stored and returned here; callers set and read it.
	 */
	private float holdButtonTimer;
	/**
	 * Advances only on unpaused frames, so it measures time actually played.
	 */
	private float gameTime;
	/**
	 * Advances on every frame, paused or not, until resetTouchDownTimer sets it back to zero.
	 */
	private float touchDownTimer;

	public GameWorld() {
		// Registered before anything else is built, so lookups through PreschoolBusDriver during
		// the rest of construction see this instance.
		PreschoolBusDriver.setGameWorld(this);
		assetLoader = PreschoolBusDriver.getAssetLoader();
		// The same store is read below for optionsOpened and in getAppRolloutStage.
		prefs = Gdx.app.getPreferences("com.meltavia.preschoolbusdriver");

		tweenManager = new TweenManager();
		alphaMultiplier = new Value();
		tweenColor = new int[3];
		// The title is up from the start; banner and back-key rules ask for it while the world is
		// still being built.
		isTitleShowing = true;
		isHoldButtonReleased = true;

		// The manager comes first because both queues and most game objects play through it.
		audioManager = new AudioManager(this);
		soundQueue = new SoundQueue(audioManager);
		musicQueue = new MusicQueue(audioManager, this);
		// Four pairs of tracks are queued here; playback only starts at the end of the
		// constructor.
		musicQueue.add(assetLoader.musicF1, assetLoader.musicG1);
		musicQueue.add(assetLoader.musicF2, assetLoader.musicG2);
		musicQueue.add(assetLoader.musicF3, assetLoader.musicG3);
		musicQueue.add(assetLoader.musicF4, assetLoader.musicG4);

		// Vehicles, the stop and the school keep this list; later scenes refill the same list.
		sceneryHandler = new SceneryHandler();
		sceneryHandler.loadNextScene();
		// This one list is handed to the bus, cars, school and stop, so they all see the same
		// ground slices.
		ArrayList<ScrollSlice> groundLoaf = sceneryHandler.getGroundScroller().getGroundLoaf();

		// Must run before the bubble launcher and school are built, since it assigns bus, students
		// and schmur.
		createBusAndStudents(groundLoaf);

		busPassHandler = new BusPassHandler(audioManager, this);
		// The puzzle is made before the cars because each car is handed it.
		puzzle = new Puzzle(busPassHandler, musicQueue, soundQueue, audioManager, this);
		puzzleTeaser = new PuzzleTeaser(puzzle);

		// Created early for the car manager, but its events are only set once the bus stop exists.
		gameEventHandler = new GameEventHandler();
		createFunnyCars(groundLoaf);
		FunnyCarManager funnyCarManager = new FunnyCarManager(gameEventHandler, funnyCar);
		waltzHandler = new WaltzHandler();
		// The waltz handler gets the same car array that update drives.
		waltzHandler.loadVehicles(funnyCar);

		bubbles = new Array<Bubble>();
		gummies = new Array<Gummy>();
		// Each new gummy picks one of the four coloured regions at random and is 30 by 36.
		gummyPool = new Pool<Gummy>() {
			@Override
			protected Gummy newObject() {
				return new Gummy(RandAtlasRegion.getRandAtlasRegion(assetLoader.redGummy, assetLoader.blueGummy, assetLoader.greenGummy, assetLoader.yellowGummy), 30, 36);
			}
		};
		// Each new bubble is handed both arrays and both pools it may add to or free into.
		bubblePool = new Pool<Bubble>() {
			@Override
			protected Bubble newObject() {
				return new Bubble(assetLoader.bubble, 100, 100, bubbles, bubblePool, audioManager, gummyPool, gummies);
			}
		};
		// Needs schmur, so it follows createBusAndStudents.
		bubbleLauncher = new BubbleLauncher(bubblePool, bubbles, schmur);

		// Buttons precede the school, which is handed nextButton.
		createButtons();
		createDialogs();

		// The keeper is built before the stop sign, which takes it.
		gameKeeper = new GameKeeper(this);
		bouncySchool = new BouncySchool(groundLoaf, bus, students, schmur, nextButton, bubbleLauncher, bubbles, gameEventHandler, waltzHandler, audioManager, soundQueue, this);
		schmur.setBouncySchool(bouncySchool);
		busStopSign = new BusStopSign(1000, 0, assetLoader.busStopSign.originalWidth, assetLoader.busStopSign.originalHeight, groundLoaf, students, bus, busPassHandler, bouncySchool, bubbleLauncher, schmur, musicQueue, soundQueue, gameEventHandler, gameKeeper);
		// Completes the event handler's wiring; until this call it has no car manager or stop to
		// drive.
		gameEventHandler.setEvents(funnyCarManager, busStopSign);

		// The options need the keeper, the cars and the puzzle before they load the saved choices.
		gameKeeper.setMainOptionsDialog(mainOptionsDialog);
		// Called only after setMainOptionsDialog, so the dialog can read the keeper's saved state
		// as it lays itself out.
		mainOptionsDialog.defineInside();
		fiftyPercentUnlockAllSale.defineInside();

		// Installed after the dialogs exist, since purchase and restore callbacks reach the keeper
		// and its dialog.
		installStore();

		// One rocking sprite per title region, each at the region's own size.
		mrSchmurTitle = new Rockable[assetLoader.mrSchmurTitle.length];
		for (int i = 0; i < mrSchmurTitle.length; i++) {
			mrSchmurTitle[i] = new Rockable(assetLoader.mrSchmurTitle[i], assetLoader.mrSchmurTitle[i].originalWidth, assetLoader.mrSchmurTitle[i].originalHeight, 0, 4, 1.5f);
		}
		// Placement runs before the start and gear buttons are shown, so they appear at their
		// matte-adjusted spots.
		repositionDeviceDependentElements();
		startButton.showButton();
		optionsButton.showButton();
		// The settings are introduced until the gear has been used once.
		if (!prefs.getBoolean("optionsOpened", false)) {
			isShowIntroduceGameSettingsDialog = true;
			introduceGameSettingsDialog.setVisible(true);
			okIntroduceButton.showButton();
		}
		// Music starts last, once every queue entry is in place.
		musicQueue.play();
	}

	private void createBusAndStudents(ArrayList<ScrollSlice> groundLoaf) {
		// Seats, door, stairwell and driver seat are in bus coordinates; the y values are where
		// the feet rest.
		Vector2[] busSeat = new Vector2[NUM_OF_STUDENTS];
		for (int i = 0; i < busSeat.length; i++) {
			busSeat[i] = new Vector2(40 + 18 * i, 95);
		}
		TextureAtlas.AtlasRegion busImage = assetLoader.bus;
		// The bus starts at x BUS_X, y 0; the remaining numbers are the bus-space points and sizes
		// it is built with.
		bus = new Bus(BUS_X, 0, busImage.originalWidth, busImage.originalHeight, 280, 60, 250, busImage.originalHeight, 250, 95, busSeat, 282, 42, busImage, groundLoaf, audioManager, assetLoader.busDriveBySound);

		// Index i of this array is student i's animal, so student 0 is the hippo and student 9 the
		// snake.
		TextureAtlas.AtlasRegion[] animals = {assetLoader.hippo, assetLoader.parrot, assetLoader.elephant, assetLoader.giraffe, assetLoader.monkey, assetLoader.panda, assetLoader.penguin, assetLoader.pig, assetLoader.rabbit, assetLoader.snake};
		students = new Student[NUM_OF_STUDENTS];
		for (int i = 0; i < students.length; i++) {
			// Even-indexed students get the first matrix animation and odd ones the second;
			// student 3 uses matrixAnimation2.
			students[i] = new Student(animals[i], 0, 0, bus, i % 2 == 0 ? assetLoader.matrixAnimation1 : assetLoader.matrixAnimation2, STUDENT_SPEED, audioManager);
		}
		// The driver shares the bus and the student speed and keeps a reference to this world.
		schmur = new BusDriver(assetLoader.schmur, assetLoader.schmurMouthOpen, bus, assetLoader.schmurMatrixAnimation, STUDENT_SPEED, 35, this);
	}

	private void createFunnyCars(ArrayList<ScrollSlice> groundLoaf) {
		funnyMan = new FunnyMan(45, 55);
		funnyManArm = new FunnyManArm(40, 20);
		// The four arrays line up by index: car 1 is the fire truck, sets pickNumber puzzles and
		// plays fireTruckSound.
		TextureAtlas.AtlasRegion[] carImages = {assetLoader.greenCar, assetLoader.fireTruck, assetLoader.iceCreamTruck, assetLoader.raceCar};
		PUZZLE_TYPE[] puzzleTypes = {PUZZLE_TYPE.pickLetter, PUZZLE_TYPE.pickNumber, PUZZLE_TYPE.pickColor, PUZZLE_TYPE.pickShape};
		SoundClip[] carSounds = {assetLoader.carHorn, assetLoader.fireTruckSound, assetLoader.iceCreamTruckSound, assetLoader.raceCarSound};
		funnyCar = new FunnyCar[carImages.length];
		for (int i = 0; i < funnyCar.length; i++) {
			int width = carImages[i].originalWidth;
			// Cars park off screen until their turn; they must outrun the bus to catch up with it.
			funnyCar[i] = new FunnyCar(1000, 0, width, carImages[i].originalHeight, width * 4 / 5, width / 5, 900, carImages[i], groundLoaf, bus, puzzle, puzzleTypes[i], funnyMan, funnyManArm, 100, -20, 30, 20, musicQueue, audioManager, carSounds[i]);
		}
	}

	private Button newButton(TextureAtlas.AtlasRegion region, BUTTONS type) {
		// Up and down states use the same region, so the button looks the same pressed; the button
		// is also registered in buttonArray, which must already exist.
		Button button = new Button(region, region.originalWidth, region.originalHeight, region, region.originalWidth, region.originalHeight, this, type, 1);
		buttonArray.add(button);
		return button;
	}

	private void createButtons() {
		// Recreated here, so createButtons runs once, before any newButton call.
		buttonArray = new Array<Button>();
		startButton = newButton(assetLoader.nextButtonUp, BUTTONS.start);
		optionsButton = newButton(assetLoader.gearIcon, BUTTONS.optionsButton);
		// Only the gear is marked holdable, which ties it to the hold timer and hold toast.
		optionsButton.isHoldable(true);
		nextButton = newButton(assetLoader.nextButtonUp, BUTTONS.next);
		resumeButton = newButton(assetLoader.nextButtonUp, BUTTONS.resume);
		challengeOkButton = newButton(assetLoader.okButton, BUTTONS.ok);
		okRateButton = newButton(assetLoader.okButton, BUTTONS.okRateButton);
		noRateButton = newButton(assetLoader.noButton, BUTTONS.noRateButton);
		okIntroduceButton = newButton(assetLoader.okButton, BUTTONS.okIntroduceButton);
		okSaleButton = newButton(assetLoader.okButton, BUTTONS.okSaleButton);
		callToActionWatchButton = newButton(assetLoader.callToActionWatchButton, BUTTONS.callToActionWatchButton);
		callToActionUnlockButton = newButton(assetLoader.callToActionUnlockButton, BUTTONS.callToActionUnlockButton);
		callToActionCancelButton = newButton(assetLoader.closeButton, BUTTONS.callToActionCancelButton);
		optionsMenuOkButton = newButton(assetLoader.okButton, BUTTONS.optionsMenuOk);
		cancelButton = newButton(assetLoader.closeButton, BUTTONS.cancel);
		restorePurchaseButton = newButton(assetLoader.restorePurchase, BUTTONS.restorePurchase);
		unlockAllButton = newButton(assetLoader.unlockAll, BUTTONS.unlockAll);
		shareButton = newButton(assetLoader.shareButton, BUTTONS.shareButton);
		shirtButton = newButton(assetLoader.shirtButton, BUTTONS.shirtButton);
		// These sit on the oops dialog, which is drawn above the options menu.
		oopsDialogOkButton = newButton(assetLoader.okButton, BUTTONS.oopsDialogOk);
		cancelDialogOkButton = newButton(assetLoader.okButton, BUTTONS.cancelDialogOk);
		cancelDialogNoButton = newButton(assetLoader.noButton, BUTTONS.cancelDialogNo);
	}

	private void createDialogs() {
		// All dialogs except the last two share the same nine frame regions; dimensions are set
		// before each is centred or laid out.
		mainOptionsDialog = new MainOptionsDialog(this, assetLoader.topLeft, assetLoader.topMiddle, assetLoader.topRight, assetLoader.middleLeft, assetLoader.middle, assetLoader.middleRight, assetLoader.bottomLeft, assetLoader.bottomMiddle, assetLoader.bottomRight, DIALOG_RES_FACTOR);
		mainOptionsDialog.setDimensions(24, 13);
		mainOptionsDialog.centerDialog();
		oopsDialog = new OopsDialog(assetLoader.topLeft, assetLoader.topMiddle, assetLoader.topRight, assetLoader.middleLeft, assetLoader.middle, assetLoader.middleRight, assetLoader.bottomLeft, assetLoader.bottomMiddle, assetLoader.bottomRight, DIALOG_RES_FACTOR);
		oopsDialog.defineInside();
		toastDialog = new ToastDialog(this, assetLoader.topLeft, assetLoader.topMiddle, assetLoader.topRight, assetLoader.middleLeft, assetLoader.middle, assetLoader.middleRight, assetLoader.bottomLeft, assetLoader.bottomMiddle, assetLoader.bottomRight, DIALOG_RES_FACTOR);
		toastDialog.defineInside();
		rateGameDialog = new RateGameDialog(assetLoader.topLeft, assetLoader.topMiddle, assetLoader.topRight, assetLoader.middleLeft, assetLoader.middle, assetLoader.middleRight, assetLoader.bottomLeft, assetLoader.bottomMiddle, assetLoader.bottomRight, DIALOG_RES_FACTOR);
		rateGameDialog.setDimensions(12, 5);
		rateGameDialog.defineInside();
		complete3LevelsChallengeDialog = new Complete3LevelsChallengeDialog(assetLoader.topLeft, assetLoader.topMiddle, assetLoader.topRight, assetLoader.middleLeft, assetLoader.middle, assetLoader.middleRight, assetLoader.bottomLeft, assetLoader.bottomMiddle, assetLoader.bottomRight, DIALOG_RES_FACTOR);
		complete3LevelsChallengeDialog.setDimensions(12, 5);
		complete3LevelsChallengeDialog.defineInside();
		introduceGameSettingsDialog = new IntroduceGameSettingsDialog(assetLoader.topLeft, assetLoader.topMiddle, assetLoader.topRight, assetLoader.middleLeft, assetLoader.middle, assetLoader.middleRight, assetLoader.bottomLeft, assetLoader.bottomMiddle, assetLoader.bottomRight, DIALOG_RES_FACTOR);
		introduceGameSettingsDialog.setDimensions(11, 4);
		introduceGameSettingsDialog.defineInside();
		fiftyPercentUnlockAllSale = new FiftyPercentUnlockAllSale(assetLoader.topLeft, assetLoader.topMiddle, assetLoader.topRight, assetLoader.middleLeft, assetLoader.middle, assetLoader.middleRight, assetLoader.bottomLeft, assetLoader.bottomMiddle, assetLoader.bottomRight, DIALOG_RES_FACTOR, this);
		// Sized here, but its defineInside waits until the constructor has the keeper wired.
		fiftyPercentUnlockAllSale.setDimensions(19, 6);
		// The call-to-action dialog and parental gate take no frame regions.
		callToActionDialog = new CallToActionDialog();
		parentalGate = new ParentalGate(this);
		// The oops dialog comes last so that it is drawn over the options menu.
		darkDialogArray = new Array<GameDialog>();
		darkDialogArray.add(mainOptionsDialog);
		darkDialogArray.add(oopsDialog);
	}

	/**
	 * The platform chooses the store; both products the buttons name are offered.
	 */
	private void installStore() {
		// The platform's native methods pick and set the purchase manager before the offers are
		// installed.
		PreschoolBusDriver.getSubcorticalNativeMethods().SetAndroidAmazonAsPurchaseManager();
		PurchaseManagerConfig config = new PurchaseManagerConfig();
		config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(PRODUCT_UNLOCK_ALL));
		config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(PRODUCT_UNLOCK_ALL_SALE));
		// Registers this class as the observer, so results arrive in the handle methods below.
		PurchaseSystem.install(this, config);
	}

	/**
	 * Per-frame step in three tiers: always, unpaused, and unpaused with no menu or gate up.
	 */
	public void update(float delta) {
		// Counted before the pause check, so a touch can be timed while paused.
		touchDownTimer += delta;
		tweenManager.update(delta);

		// Buttons keep updating while paused, since their hit area is computed here.
		for (int i = 0; i < buttonArray.size; i++) {
			buttonArray.get(i).update(delta);
		}
		toastDialog.update(delta);
		oopsDialog.update(delta);
		mainOptionsDialog.update(delta);
		parentalGate.update(delta);
		gameKeeper.update(delta);

		// Sounds expire in game time, so it stands still while they are paused.
		if (isGamePaused) {
			return;
		}
		// Game time and the queues stop with the pause but keep running behind the options menu.
		gameTime += delta;
		soundQueue.update(delta);
		musicQueue.update(delta);
		// Play stands still behind the dimmed options menu and parental gate.
		if (isOptionsMenuOn || parentalGate.isActive()) {
			return;
		}
		// The title sprites rock whether or not the title is showing.
		for (int i = 0; i < mrSchmurTitle.length; i++) {
			mrSchmurTitle[i].update(delta);
		}

		// The bus updates first so the ground speed read next is this frame's.
		bus.update(delta);
		int groundSpeed = bus.getGroundSpeed();
		sceneryHandler.getGroundScroller().update(delta, groundSpeed);
		// The back layer scrolls at half the ground speed by integer division, e.g. 75 gives 37.
		sceneryHandler.getBackScroller().update(delta, groundSpeed / 2);
		// Transformed after the scrollers move, so its matrix matches the new ground.
		bus.transformAndRotate(delta);

		if (!isTitleShowing) {
			// Timed events, such as cars and the stop arriving, wait until the title has been
			// dismissed.
			gameEventHandler.update(delta);
		}
		for (int i = 0; i < funnyCar.length; i++) {
			// An idle car would deploy the shared puzzle, so only cars in play are driven.
			if (funnyCar[i].isActive() || funnyCar[i].isWaltzing()) {
				funnyCar[i].update(delta, groundSpeed);
				funnyCar[i].transformAndRotate(delta);
			}
		}
		funnyMan.update(delta);
		funnyManArm.update(delta);
		puzzle.update(delta);
		puzzle.updatePuzzleBlocks(delta);
		puzzleTeaser.update(delta);
		busPassHandler.update(delta);

		// The stop would close the doors the school opens, so only one of them runs at a time.
		if (bouncySchool.isActive()) {
			bouncySchool.update(delta, groundSpeed);
			// Once the driver stands guard, the seated students wait for their turn to get off.
			if (schmur.getStudentStatus() == StudentStatus.AT_GUARDPOINT) {
				for (int i = 0; i < students.length; i++) {
					if (students[i].getStudentStatus() == StudentStatus.SITTING) {
						students[i].setStudentStatus(StudentStatus.WAITING_IN_BUS);
					}
				}
			}
		} else {
			busStopSign.update(delta, groundSpeed);
		}
		// Students and driver update on every unpaused frame, whichever of school or stop runs.
		for (int i = 0; i < students.length; i++) {
			students[i].update(delta, groundSpeed);
		}
		schmur.update(delta, groundSpeed);

		bubbleLauncher.update(delta);
		// Backwards, since a popping bubble appends its fragments; popped ones go back to the pool.
		for (int i = bubbles.size - 1; i >= 0; i--) {
			bubbles.get(i).update(delta);
			if (!bubbles.get(i).isVisible()) {
				bubblePool.free(bubbles.removeIndex(i));
			}
		}
		// Gummies are walked backwards for the same removal-by-index reason as bubbles.
		for (int i = gummies.size - 1; i >= 0; i--) {
			gummies.get(i).update(delta);
			if (!gummies.get(i).isVisible()) {
				gummyPool.free(gummies.removeIndex(i));
			}
		}
	}

	/**
	 * Places what hangs off the matte: the title, the buttons that are not on a dialog and the
	 * dialogs that are centred.
	 */
	public void repositionDeviceDependentElements() {
		// With matteOffsetY 60, centerY is 255, the title sits at y 170 and the start button at
		// 365.
		int centerY = (int) (225 + ScreenScalar.matteOffsetY / 2);
		for (int i = 0; i < mrSchmurTitle.length; i++) {
			mrSchmurTitle[i].setY(centerY - 85);
		}
		placeButton(startButton, 400, centerY + 110);
		placeButton(resumeButton, 400, centerY);
		// The gear stays 760 across and 40 below the top matte.
		placeButton(optionsButton, 760, (int) ScreenScalar.matteOffsetY + 40);
		introduceGameSettingsDialog.setDialogPosition(360, (int) ScreenScalar.matteOffsetY + 8);
		placeDialogButton(introduceGameSettingsDialog, okIntroduceButton);
		rateGameDialog.centerDialog();
		// showButton both places and shows the pair, so their visibility is reset right after to
		// follow the rate dialog.
		mainOptionsDialog.showButton(rateGameDialog, okRateButton, noRateButton);
		okRateButton.setVisible(rateGameDialog.isVisible());
		noRateButton.setVisible(rateGameDialog.isVisible());
		complete3LevelsChallengeDialog.centerDialog();
		placeDialogButton(complete3LevelsChallengeDialog, challengeOkButton);
		fiftyPercentUnlockAllSale.centerDialog();
		placeDialogButton(fiftyPercentUnlockAllSale, okSaleButton);
		mainOptionsDialog.centerDialog();
		// The lower edge of the options frame; its bottom buttons sit 8 above it and its row of
		// four 55 above.
		int menuBottom = mainOptionsDialog.getTopY() + mainOptionsDialog.getPixelFrameHeight();
		placeButton(optionsMenuOkButton, 330, menuBottom - 8);
		placeButton(cancelButton, 470, menuBottom - 8);
		int menuButtonsLeft = mainOptionsDialog.getTopX() + mainOptionsDialog.OPTIONS_TAB_WIDTH;
		// The width right of the tab is split into four slots; e.g. width 480 with tab 80 gives
		// slots of 100, centres at left + 50, 150, 250 and 350.
		int menuButtonsSpacing = (mainOptionsDialog.getPixelFrameWidth() - mainOptionsDialog.OPTIONS_TAB_WIDTH) / 4;
		Button[] menuButtons = {restorePurchaseButton, unlockAllButton, shareButton, shirtButton};
		for (int i = 0; i < menuButtons.length; i++) {
			placeButton(menuButtons[i], menuButtonsLeft + menuButtonsSpacing * i + menuButtonsSpacing / 2, menuBottom - 55);
		}
		// These three positions are fixed and do not follow the matte.
		placeButton(callToActionWatchButton, 330, 255);
		placeButton(callToActionUnlockButton, 470, 255);
		placeButton(callToActionCancelButton, 540, 95);
	}

	/**
	 * Moves a button's centre without changing whether it shows.
	 */
	private void placeButton(Button button, int centerX, int centerY) {
		boolean isVisible = button.isVisible();
		// showButton with a position also makes the button visible, hence the saved flag.
		button.showButton(centerX, centerY);
		button.setVisible(isVisible);
	}

	private void placeDialogButton(GameDialog dialog, Button button) {
		boolean isVisible = button.isVisible();
		// The options dialog does the layout relative to the given dialog; visibility is restored
		// afterwards the same way.
		mainOptionsDialog.showButton(dialog, button);
		button.setVisible(isVisible);
	}

	/**
	 * Next level: a new scene, the bus pegged at its start, every student home again and no passes
	 * held.
	 */
	public void reset() {
		// The school resets before the scene is reloaded, so it leaves nothing on the old ground.
		bouncySchool.reset();
		for (int i = 0; i < funnyCar.length; i++) {
			// Waltzing cars are stopped, otherwise update would keep driving them into the new
			// level.
			if (funnyCar[i].isWaltzing()) {
				funnyCar[i].isWaltzing(false);
			}
		}
		// Refills the shared ground list that every object already holds.
		sceneryHandler.loadNextScene();
		bus.peg();
		bus.setX(BUS_X);
		bus.setVelX(0);
		bus.isStoppedAtBusStop(false);
		bus.isBusStopping(false);
		bus.releaseBrakes();
		bus.applyGas();
		// A zero step refreshes the bus matrix at its new spot without moving it.
		bus.transformAndRotate(0);
		for (int i = 0; i < students.length; i++) {
			// Students become invisible and still until the stop brings them back.
			students[i].setStudentStatus(StudentStatus.INVISIBLE);
			students[i].setVelocity(0, 0);
			students[i].setYAcceleration(0);
		}
		schmur.setStudentStatus(StudentStatus.SITTING);
		schmur.setVelocity(0, 0);
		// The driver goes back to the seat point the bus reports.
		schmur.setX(bus.getBusDriverSeatPosition().x);
		schmur.setY(bus.getBusDriverSeatPosition().y);
		busStopSign.resetAvailableStudents();
		busPassHandler.clearBusPasses();
	}

	// ********** Title and fades ********** //

	public boolean showTitle() {
		// Same flag as isTitleShowing, offered under both names.
		return isTitleShowing;
	}

	public boolean isTitleShowing() {
		return isTitleShowing;
	}

	/**
	 * Play starts at once; until the challenge is met it is announced first. The settings are
	 * introduced on the title only.
	 */
	public void endShowTitle() {
		isTitleShowing = false;
		hideIntroduceGameSettingsDialog();
		// The event timer is skipped as play begins, and update starts running the event handler
		// from the next frame.
		gameEventHandler.skipGameEventTimer();
		// The challenge dialog reappears on each title exit until
		// complete3LevelsChallengeSuccesful has been called.
		if (!is3LevelChallengeCompleted) {
			complete3LevelsChallengeDialog.setVisible(true);
			challengeOkButton.showButton();
		}
	}

	public void setAlphaMultiplier(float alpha) {
		alphaMultiplier.setValue(alpha);
	}

	public Value getAlphaMultiplier() {
		return alphaMultiplier;
	}

	/**
	 * Covers the screen in the given colour (0-255 channels) and fades it out.
	 */
	public void tweenIntoGame(int red, int green, int blue) {
		tweenColor[0] = red;
		tweenColor[1] = green;
		tweenColor[2] = blue;
		isTweening = true;
		// Stops any running fade first so two tweens never drive the same value.
		tweenManager.killTarget(alphaMultiplier);
		// Eases from whatever alpha holds now to 0 over 0.8 seconds.
		Tween.to(alphaMultiplier, 1, 0.8f).target(0f).ease(TweenEquations.easeInOutQuad).setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				isTweening = false;
			}
		}).setCallbackTriggers(TweenCallback.COMPLETE).start(tweenManager);
	}

	public int[] getTweenColor() {
		// Returns the live array, so the reader sees later colour changes.
		return tweenColor;
	}

	public boolean getIsTweening() {
		return isTweening;
	}

	// ********** Pause, timers and hold ********** //

	public boolean isGamePaused() {
		return isGamePaused;
	}

	public void isGamePaused(boolean isPaused) {
		// Besides setting the flag, this swaps the resume button and pauses or resumes all audio.
		isGamePaused = isPaused;
		if (isPaused) {
			resumeButton.showButton();
			audioManager.pause();
		} else {
			resumeButton.hideButton();
			audioManager.resume();
		}
	}

	public float getGameTime() {
		return gameTime;
	}

	public float getTouchDownTimer() {
		return touchDownTimer;
	}

	public void resetTouchDownTimer() {
		// Only this zeroes the timer; update keeps adding to it.
		touchDownTimer = 0;
	}

	public void setHoldButtonTimer(float holdButtonTimer) {
		this.holdButtonTimer = holdButtonTimer;
	}

	public float getHoldButtonTimer() {
		return holdButtonTimer;
	}

	public void setHoldButtonReleased(boolean isReleased) {
		isHoldButtonReleased = isReleased;
	}

	public boolean isHoldButtonReleased() {
		return isHoldButtonReleased;
	}

	/**
	 * The toast counts the hold down and stays until the button is let go.
	 */
	public void showHoldToastDialog() {
		// Hold mode makes the toast follow the button instead of a fixed time, restarting from 0.
		toastDialog.setButtonHoldTimer(true);
		toastDialog.setStartTimer(0);
		toastDialog.setDimensions(13, 2);
		toastDialog.centerDialog();
		// Centred first, then moved to y 350, so only the horizontal centring sticks.
		toastDialog.setDialogYPosition(350);
		toastDialog.setVisible(true);
	}

	// ********** Parent's side: gate, options, oops ********** //

	public void showParentalGate() {
		// Update freezes play while the gate reports itself active.
		parentalGate.startParentalGate();
	}

	public void showMainOptionsDialog() {
		// Setting this flag is what freezes play in update.
		isOptionsMenuOn = true;
		mainOptionsDialog.setVisible(true);
		mainOptionsDialog.setOptionsTabsVisibility(true);
		mainOptionsDialog.changeStateCheckboxVisibility();
		optionsMenuOkButton.showButton();
		cancelButton.showButton();
		restorePurchaseButton.showButton();
		unlockAllButton.showButton();
		shareButton.showButton();
		// The shirt button follows the remote-config flag, which must hold a Boolean under this
		// key.
		shirtButton.setVisible((Boolean) assetLoader.getRemoteConfigMap().get("EnableAmazonShirts"));
		audioManager.play(assetLoader.menuOpen);
	}

	/**
	 * Tabs and checkboxes are hidden too, since taps in play are tested against them. The gear
	 * comes back.
	 */
	public void hideMainOptionsDialog() {
		isOptionsMenuOn = false;
		mainOptionsDialog.setVisible(false);
		mainOptionsDialog.setOptionsTabsVisibility(false);
		// Turns off checkboxes 0 to NUM_OF_CHECKBOXES - 1, the full range.
		mainOptionsDialog.setCheckboxVisibilityRange(false, 0, mainOptionsDialog.NUM_OF_CHECKBOXES - 1);
		optionsMenuOkButton.hideButton();
		cancelButton.hideButton();
		restorePurchaseButton.hideButton();
		unlockAllButton.hideButton();
		shareButton.hideButton();
		shirtButton.hideButton();
		optionsButton.showButton();
	}

	public boolean isOptionsMenuOn() {
		return isOptionsMenuOn;
	}

	public void setOptionsMenuOn(boolean isOn) {
		// Sets only the flag; the dialog and its buttons keep their visibility.
		isOptionsMenuOn = isOn;
	}

	public void showOopsDialog() {
		// Only the dialog is shown here; its OK button is handled elsewhere.
		oopsDialog.setVisible(true);
	}

	public boolean isShowIntroduceGameSettingsDialog() {
		return isShowIntroduceGameSettingsDialog;
	}

	/**
	 * Hides it for now; it stays due until endShowIntroduceGameSettingsDialog.
	 */
	public void hideIntroduceGameSettingsDialog() {
		introduceGameSettingsDialog.setVisible(false);
		okIntroduceButton.hideButton();
	}

	public void endShowIntroduceGameSettingsDialog() {
		isShowIntroduceGameSettingsDialog = false;
		// Clears the due flag, so the constructor check no longer decides anything for this run.
		hideIntroduceGameSettingsDialog();
	}

	// ********** Dialogs of play ********** //

	public void complete3LevelsChallengeSuccesful() {
		// Stops endShowTitle from showing the challenge dialog again.
		is3LevelChallengeCompleted = true;
	}

	public boolean was3LevelChallengeCompleted() {
		return is3LevelChallengeCompleted;
	}

	public void endShow3LevelChallenge() {
		complete3LevelsChallengeDialog.setVisible(false);
		challengeOkButton.hideButton();
	}

	public void startShowRateGameDialog() {
		// The event is logged with no parameters before the dialog shows.
		PreschoolBusDriver.getSubcorticalFirebaseAnalytics().logEvent(SubcorticalFirebaseAnalytics.RATING_INVITE, null);
		rateGameDialog.setVisible(true);
		okRateButton.showButton();
		noRateButton.showButton();
	}

	public void endShowRateGameDialog() {
		rateGameDialog.setVisible(false);
		okRateButton.hideButton();
		noRateButton.hideButton();
	}

	/**
	 * Asks the platform for a rating: its own invite when remote config says so, otherwise the hint
	 * that tells where to rate.
	 */
	public void rateGame() {
		PreschoolBusDriver.getSubcorticalFirebaseAnalytics().logEvent(SubcorticalFirebaseAnalytics.ACCEPT_RATING_INVITE, null);
		Map remoteConfigMap = assetLoader.getRemoteConfigMap();
		// The remote-config values are cast, so the map must hold a Boolean for
		// InviteGoogleRatings and a String for AndroidRatingMessage.
		if ((Boolean) remoteConfigMap.get("InviteGoogleRatings")) {
			PreschoolBusDriver.getSubcorticalNativeMethods().showOSRatingInvite();
		} else {
			PreschoolBusDriver.getSubcorticalNativeMethods().showRatingHint((String) remoteConfigMap.get("AndroidRatingMessage"));
		}
		// The dialog closes whichever path was taken.
		endShowRateGameDialog();
	}

	public void startShowCallToActionDialog() {
		// The keeper decides; when it refuses, nothing is logged or shown.
		if (gameKeeper.isCallToActionShowable()) {
			PreschoolBusDriver.getSubcorticalFirebaseAnalytics().logEvent(SubcorticalFirebaseAnalytics.CALL_TO_ACTION_SHOW, null);
			callToActionDialog.setVisible(true);
			callToActionWatchButton.showButton();
			callToActionUnlockButton.showButton();
			callToActionCancelButton.showButton();
		}
	}

	public void endShowCallToActionDialog() {
		callToActionDialog.setVisible(false);
		callToActionWatchButton.hideButton();
		callToActionUnlockButton.hideButton();
		callToActionCancelButton.hideButton();
	}

	public void endShowFiftyPercentUnlockAllSale() {
		fiftyPercentUnlockAllSale.setVisible(false);
		okSaleButton.hideButton();
	}

	public boolean isFacebookInviteShowing() {
		return isFacebookInviteShowing;
	}

	public void endShowFacebookInvite() {
		isFacebookInviteShowing = false;
	}

	// ********** Store ********** //

	public String getLocalPricing() {
		// Prices only the regular product, not the sale one.
		return PurchaseSystem.getInformation(PRODUCT_UNLOCK_ALL).getLocalPricing();
	}

	private boolean isOwnProduct(Transaction transaction) {
		// A transaction matches if its identifier is either product.
		return PRODUCT_UNLOCK_ALL.equals(transaction.getIdentifier()) || PRODUCT_UNLOCK_ALL_SALE.equals(transaction.getIdentifier());
	}

	/**
	 * Saved, so the unlock lasts; every item becomes selectable and is selected.
	 */
	private void unlockFeatureSet1() {
		// Unlocks feature set 1 and then selects every item.
		gameKeeper.setLockFeatureSet1(false, true);
		gameKeeper.setAllCheckmarks();
	}

	@Override
	public void handleInstall() {
		// Install success and failure are only logged.
		Gdx.app.log("GameWorld", "Store installed: " + PurchaseSystem.storeName());
	}

	@Override
	public void handleInstallError(Throwable e) {
		Gdx.app.log("GameWorld", "Store not installed: " + e.getMessage());
	}

	@Override
	public void handleRestore(Transaction[] transactions) {
		// Any one matching transaction is enough; an empty array logs the empty-restore event.
		boolean isRestored = false;
		for (Transaction transaction : transactions) {
			if (isOwnProduct(transaction)) {
				isRestored = true;
			}
		}
		if (isRestored) {
			// Unlock runs once however many matching transactions arrive.
			unlockFeatureSet1();
			PreschoolBusDriver.getSubcorticalFirebaseAnalytics().logEvent(SubcorticalFirebaseAnalytics.GDX_PAY_RESTORE_SUCCESS, null);
		} else {
			PreschoolBusDriver.getSubcorticalFirebaseAnalytics().logEvent(SubcorticalFirebaseAnalytics.GDX_PAY_RESTORE_EMPTY, null);
		}
	}

	@Override
	public void handleRestoreError(Throwable e) {
		PreschoolBusDriver.getSubcorticalFirebaseAnalytics().logEvent(SubcorticalFirebaseAnalytics.GDX_PAY_RESTORE_ERROR, null);
	}

	@Override
	public void handlePurchase(Transaction transaction) {
		// Purchases of other identifiers are ignored with no event.
		if (isOwnProduct(transaction)) {
			unlockFeatureSet1();
			PreschoolBusDriver.getSubcorticalFirebaseAnalytics().logEvent(SubcorticalFirebaseAnalytics.GDX_PAY_PURCHASE_SUCCESS, null);
		}
	}

	@Override
	public void handlePurchaseError(Throwable e) {
		// Errors and cancels change nothing but send their own analytics events.
		PreschoolBusDriver.getSubcorticalFirebaseAnalytics().logEvent(SubcorticalFirebaseAnalytics.GDX_PAY_PURCHASE_ERROR, null);
	}

	@Override
	public void handlePurchaseCanceled() {
		PreschoolBusDriver.getSubcorticalFirebaseAnalytics().logEvent(SubcorticalFirebaseAnalytics.GDX_PAY_PURCHASE_CANCELED, null);
	}

	// ********** Getters ********** //

	public Preferences getPrefs() { return prefs; }
	public GameKeeper getGameKeeper() { return gameKeeper; }
	public AudioManager getAudioManager() { return audioManager; }
	/**
	 * Read from preferences on each call, 0 when never stored.
	 */
	public int getAppRolloutStage() { return prefs.getInteger("appRolloutStage", 0); }
	public SceneryHandler getSceneryHandler() { return sceneryHandler; }
	/**
	 * Both scrollers are fetched through the scenery handler on each call.
	 */
	public ScrollHandler getGroundScroller() { return sceneryHandler.getGroundScroller(); }
	public ScrollHandler getBackScroller() { return sceneryHandler.getBackScroller(); }
	public Bus getBus() { return bus; }
	public Student[] getStudents() { return students; }
	public BusDriver getSchmur() { return schmur; }
	public BusPassHandler getBusPassHandler() { return busPassHandler; }
	/**
	 * Delegates to the pass handler's own array.
	 */
	public BusPass[] getBusPass() { return busPassHandler.getBusPass(); }
	public Puzzle getPuzzle() { return puzzle; }
	public PuzzleTeaser getPuzzleTeaser() { return puzzleTeaser; }
	public FunnyCar[] getFunnyCar() { return funnyCar; }
	public FunnyMan getFunnyMan() { return funnyMan; }
	public FunnyManArm getFunnyManArm() { return funnyManArm; }
	public BusStopSign getBusStopSign() { return busStopSign; }
	public BouncySchool getBouncySchool() { return bouncySchool; }
	public Rockable[] getMrSchmurTitle() { return mrSchmurTitle; }
	public Array<Bubble> getBubbles() { return bubbles; }
	public Array<Gummy> getGummies() { return gummies; }
	public Array<Button> getButtonArray() { return buttonArray; }
	public Button getStartButton() { return startButton; }
	public Button getOptionsButton() { return optionsButton; }
	public Button getOopsDialogOkButton() { return oopsDialogOkButton; }
	public Button getCancelDialogOkButton() { return cancelDialogOkButton; }
	public Button getCancelDialogNoButton() { return cancelDialogNoButton; }
	public Button getShareButton() { return shareButton; }
	public Button getShirtButton() { return shirtButton; }
	public Button getCallToActionUnlockButton() { return callToActionUnlockButton; }
	public MainOptionsDialog getMainOptionsDialog() { return mainOptionsDialog; }
	public OopsDialog getOopsDialog() { return oopsDialog; }
	public ToastDialog getToastDialog() { return toastDialog; }
	public RateGameDialog getRateGameDialog() { return rateGameDialog; }
	public Complete3LevelsChallengeDialog getComplete3LevelsChallengeDialog() { return complete3LevelsChallengeDialog; }
	public IntroduceGameSettingsDialog getIntroduceGameSettingsDialog() { return introduceGameSettingsDialog; }
	public FiftyPercentUnlockAllSale getFiftyPercentUnlockAllSale() { return fiftyPercentUnlockAllSale; }
	public CallToActionDialog getCallToActionDialog() { return callToActionDialog; }
	public ParentalGate getParentalGate() { return parentalGate; }
	public Array<GameDialog> getDarkDialogArray() { return darkDialogArray; }
}
