/*
 * Plays the game world end to end through GameHarness. Before each test, a new GameScreen starts
 * on cleared preferences. The test then taps screen points through the game's input processor,
 * runs whole frames and checks the world's getters. Once per class, ten asset clips are replaced
 * by copies whose Sound is a Mockito mock, so play, loop, pause and resume calls can be counted;
 * the real clips go back after the last test. playUntil is the shared driving loop. On each pass
 * it tries, in order, to answer a landed puzzle, hand a pass to a waiting student or pop a whole
 * bubble. It runs one frame only when none of these acted.
 */
package com.meltavia.gameworld;

import static com.meltavia.GameHarness.FRAME;
import static com.meltavia.GameHarness.frames;
import static com.meltavia.GameHarness.seconds;
import static com.meltavia.GameHarness.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.meltavia.GameHarness;
import com.meltavia.gameobjects.Bubble;
import com.meltavia.gameobjects.Bus;
import com.meltavia.gameobjects.BusPass;
import com.meltavia.gameobjects.Button;
import com.meltavia.gameobjects.FunnyCar;
import com.meltavia.gameobjects.GameDialog;
import com.meltavia.gameobjects.Gummy;
import com.meltavia.gameobjects.Puzzle;
import com.meltavia.gameobjects.PuzzleBlock;
import com.meltavia.gameobjects.ScrollSlice;
import com.meltavia.gameobjects.Student;
import com.meltavia.gameobjects.StudentStatus;
import com.meltavia.gameobjects.Vehicle;
import com.meltavia.pbdhelpers.AssetLoader;
import com.meltavia.pbdhelpers.PuzzleSolution;
import com.meltavia.pbdhelpers.ScreenScalar;
import com.meltavia.pbdhelpers.ScrollHandler;
import com.meltavia.pbdhelpers.SoundClip;
import com.meltavia.pbdhelpers.SoundQueue;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;
import com.meltavia.screens.GameScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The child's side of the game, played as a child plays it: taps at points of the 800x450 screen
 * and frames of 1/30 s. A few speech and music clips are swapped for ones whose sound records its
 * calls, so that what the child hears can be checked.
 */
public class GameWorldTest {
	// Where the world puts the start and resume buttons and where the school shows Next.
	private static final float START_X = 400, START_Y = 335, RESUME_X = 400, RESUME_Y = 225, NEXT_X = 725, NEXT_Y = 399;

	/**
	 * Holds one runnable per swapped clip, each writing the original clip back into its asset
	 * field. Because GameHarness keeps one game per JVM, later test classes would otherwise hear
	 * the mocks.
	 */
	private static final List<Runnable> RESTORE_CLIPS = new ArrayList<Runnable>();
	/**
	 * The mocked Sounds of the swapped clips, kept so their recorded calls can be wiped before
	 * each test.
	 */
	private static final List<Sound> HEARD = new ArrayList<Sound>();
	/**
	 * The shared game's asset loader, read once after the harness has started.
	 */
	private static AssetLoader assets;

	/**
	 * The world of the screen built for the current test; a test that sets a new screen must
	 * reassign it from the game.
	 */
	private GameWorld world;

	@BeforeClass
	public static void listen() {
		// Must come first: the asset loader and its clips are only there once the intro has handed
		// over to GameScreen.
		GameHarness.start();
		assets = PreschoolBusDriver.getAssetLoader();
		// Each clip field is plain, so a setter lambda is passed; the same lambda later writes the
		// original clip back.
		listenTo(assets.clickThe, clip -> assets.clickThe = clip);
		listenTo(assets.chooseShape4, clip -> assets.chooseShape4 = clip);
		listenTo(assets.chooseColor1, clip -> assets.chooseColor1 = clip);
		listenTo(assets.chooseColor2, clip -> assets.chooseColor2 = clip);
		listenTo(assets.nope1, clip -> assets.nope1 = clip);
		listenTo(assets.nope2, clip -> assets.nope2 = clip);
		listenTo(assets.congrats, clip -> assets.congrats = clip);
		listenTo(assets.musicF1, clip -> assets.musicF1 = clip);
		listenTo(assets.musicG1, clip -> assets.musicG1 = clip);
		listenTo(assets.musicF2, clip -> assets.musicF2 = clip);
	}

	private static void listenTo(SoundClip clip, Consumer<SoundClip> field) {
		// The copy keeps the original's duration and tempo, so any timing taken from the clip is
		// unchanged; only the sound object becomes a mock.
		SoundClip heard = new SoundClip(mock(Sound.class), clip.getDuration(), clip.getTempo());
		HEARD.add(heard.getSound());
		field.accept(heard);
		// Captures the original clip now, before the field is overwritten.
		RESTORE_CLIPS.add(() -> field.accept(clip));
	}

	@AfterClass
	public static void restore() {
		// Runs every restorer, putting the real clips back into the shared loader.
		RESTORE_CLIPS.forEach(Runnable::run);
	}

	@Before
	public void newGame() {
		// The mocks outlive each test, so earlier calls are cleared. This happens before the new
		// screen is built, so the music that the new screen starts counts for this test.
		clearInvocations(HEARD.toArray());
		world = GameHarness.newGame();
		// One frame lets the new world update once before any test looks at it.
		frames(1);
	}

	// ********** Title and start ********** //

	@Test
	public void theTitleShowsUntilStartThenFadesIntoPlay() {
		assertTrue(world.showTitle());
		Button start = buttonAt(START_X, START_Y);
		assertSame(world.getStartButton(), start);
		assertTrue(world.getOptionsButton().isVisible());
		assertTrue(world.getIntroduceGameSettingsDialog().isVisible());
		assertNotNull(buttonAt(okPoint(world.getIntroduceGameSettingsDialog())));
		// Counts only visible buttons from the world's button array.
		assertEquals("start, the gear and the intro's OK", 3, visibleButtons().size());
		// Two seconds on the title, to show that nothing drives up before Start.
		seconds(2);
		assertNull("no car drives up on the title", activeCar());

		tap(START_X, START_Y);
		assertFalse(world.showTitle());
		assertFalse(world.isTitleShowing());
		assertFalse(start.isVisible());
		// The tap runs two frames, so the fade to black has begun but has not ended: alpha sits
		// strictly between 0.5 and 1.
		assertTrue(world.getIsTweening());
		assertArrayEquals(new int[] {0, 0, 0}, world.getTweenColor());
		float alpha = world.getAlphaMultiplier().getValue();
		assertTrue(alpha > 0.5f && alpha < 1);
		// After one more second the fade is over and alpha has reached 0.
		seconds(1);
		assertFalse(world.getIsTweening());
		assertEquals(0, world.getAlphaMultiplier().getValue(), 0.001);
		assertNotNull("play has begun: the first car drives up", activeCar());
	}

	@Test
	public void theSettingsAreNotIntroducedOnceTheGearHasBeenUsed() {
		// Marks the gear as used in preferences and flushes it before a new GameScreen is built,
		// so the new world reads the flag when it is created.
		world.getPrefs().putBoolean("optionsOpened", true);
		world.getPrefs().flush();
		PreschoolBusDriver.getGame().setScreen(new GameScreen());
		// The game owns the world, and the old reference belongs to the replaced screen.
		world = PreschoolBusDriver.getGameWorld();
		frames(1);
		assertFalse(world.getIntroduceGameSettingsDialog().isVisible());
		assertFalse(world.isShowIntroduceGameSettingsDialog());
		assertNotNull(buttonAt(START_X, START_Y));
	}

	// ********** Driving ********** //

	@Test
	public void theBusDrivesOnTheGroundWhileTheSceneryScrollsPastIt() {
		Bus bus = world.getBus();
		float busX = bus.getX();
		startPlaying();
		seconds(3);
		// Takes the first slice of each scroller whose left edge lies within the 800-pixel width.
		ScrollSlice ground = onScreen(world.getGroundScroller()), back = onScreen(world.getBackScroller());
		float groundX = ground.getX(), backX = back.getX();
		int carsOnTheGround = 0;
		// Thirty frames of 1/30 s make one second of play.
		for (int i = 0; i < 30; i++) {
			frames(1);
			assertEquals("the bus stays pegged", busX, bus.getX(), 0);
			assertSitsOnTheGround(bus);
			FunnyCar car = activeCar();
			// Only a car lying wholly inside 0 to 800 is checked against the ground.
			if (car != null && car.getX() > 0 && car.getX() + car.getWidth() < 800) {
				assertSitsOnTheGround(car);
				carsOnTheGround++;
			}
		}
		int speed = bus.getGroundSpeed();
		assertTrue(speed < 0);
		// Ground speed is in pixels per second. For example, at -120, thirty frames of 1/30 s move
		// the slice by -120 px; the tolerance is 1 px.
		assertEquals(groundX + speed * 30 * FRAME, ground.getX(), 1);
		// speed is an int, so speed / 2 is integer division: -121 gives -60, not -60.5.
		assertEquals("the back scenery scrolls at half speed", backX + speed / 2 * 30 * FRAME, back.getX(), 1);
		assertTrue(carsOnTheGround > 0);
	}

	// ********** Cars and puzzles ********** //

	@Test
	public void aFunnyCarAsksAPuzzleAndTheRightBlockEarnsABusPass() {
		startPlaying();
		// The limit is 30 seconds of game time, not of frames.
		playUntil("the three blocks land", this::blocksHaveLanded, 30);
		FunnyCar car = activeCar();
		assertNotNull(car);
		assertTrue(world.getFunnyMan().isVisible());
		PuzzleBlock[] blocks = world.getPuzzle().getPuzzleBlock();
		for (int i = 0; i < 3; i++) {
			// The three block centres land at x 250, 400 and 550 (250 + 150 × i).
			assertEquals(250 + 150 * i, blocks[i].getRect().x + blocks[i].getRect().width / 2, 1);
			assertEquals(Puzzle.BLOCK_TARGET_Y, blocks[i].getRect().y, 1);
		}
		// Read after landing, so it is the clip of the current puzzle.
		SoundClip question = PuzzleSolution.getQuestionSoundClip();
		assertEquals("the question is spoken", 1, timesPlayed(question));

		PuzzleBlock wrong = wrongUnlockedBlock();
		tapOn(wrong.getRect());
		assertTrue(wrong.isWrong());
		// Either of the two nope clips may be the one played, so their counts are summed.
		assertEquals("nope", 1, timesPlayed(assets.nope1) + timesPlayed(assets.nope2));
		// After 2.5 s the same question has been spoken a second time.
		seconds(2.5f);
		assertEquals("and the question again", 2, timesPlayed(question));
		assertEquals(0, world.getBusPassHandler().getBusPassCounter());

		// getPuzzleAnswer counts blocks from 1, hence the minus one.
		tapOn(blocks[PuzzleSolution.getPuzzleAnswer() - 1].getRect());
		assertEquals(1, world.getBusPassHandler().getBusPassCounter());
		BusPass pass = world.getBusPass()[0];
		assertTrue(pass.isVisible());
		// After 1.1 s the pass has stopped flying and sits at x width/16, y 15.
		seconds(1.1f);
		assertFalse(pass.isLaunching());
		assertEquals("the pass lands on the stack", pass.getWidth() / 16, pass.getX(), 1);
		assertEquals(15, pass.getY(), 1);
		playUntil("the car drives off", () -> !car.isActive(), 10);
	}

	@Test
	public void aRightAnswerTappedBeforeTheLastBlockLandsClearsTheBlocks() {
		startPlaying();
		PuzzleBlock[] blocks = world.getPuzzle().getPuzzleBlock();
		// Waits until the answer is block 1 or 2, has landed, and block 3 is still in flight, so
		// the tap comes before the last block lands.
		playUntil("an answer lands before the last block", () -> world.getPuzzle().isPuzzleDeployed()
				&& PuzzleSolution.getPuzzleAnswer() < 3 && blocks[PuzzleSolution.getPuzzleAnswer() - 1].targetCompleted()
				&& !blocks[2].targetCompleted(), 120);
		tapOn(blocks[PuzzleSolution.getPuzzleAnswer() - 1].getRect());
		seconds(2);
		for (PuzzleBlock block : blocks) {
			assertFalse("no block is thrown after the answer", block.isActive());
		}
	}

	@Test
	public void aBlockNoLongerTeasingIsThrownInTheUsualTime() {
		// A lone block outside the world, teased and then untreated, tossed from (400, 450) to the
		// target; after exactly TOSS_DURATION it must have arrived.
		PuzzleBlock block = new PuzzleBlock(100, 100);
		block.setTeasing(true);
		block.setTeasing(false);
		block.setPosition(new Vector2(400, 450));
		block.setIsLaunching(true, new Vector2(400, Puzzle.BLOCK_TARGET_Y));
		block.update(PuzzleBlock.TOSS_DURATION);
		assertTrue(block.targetCompleted());
	}

	@Test
	public void aNumberPuzzleWithTooFewNumbersLetsTheMusicGoOn() {
		// Empties the number category list, then deploys on the second car; no puzzle is deployed,
		// and nine seconds later musicF2 still plays.
		world.getPuzzle().getPuzzleObjectHandler().getNumberCategoryArrayList().clear();
		world.getPuzzle().deployPuzzle(world.getFunnyCar()[1]);
		assertFalse(world.getPuzzle().isPuzzleDeployed());
		seconds(9);
		verify(assets.musicF2.getSound()).play();
	}

	@Test
	public void theSettingsIntroductionDoesNotCoverThePuzzleBlocks() {
		startPlaying();
		playUntil("the three blocks land", this::blocksHaveLanded, 30);
		GameDialog introduction = world.getIntroduceGameSettingsDialog();
		// The covered area is built from the dialog's top corner and its pixel frame size.
		Rectangle covered = new Rectangle(introduction.getTopX(), introduction.getTopY(), introduction.getPixelFrameWidth(), introduction.getPixelFrameHeight());
		for (PuzzleBlock block : world.getPuzzle().getPuzzleBlock()) {
			// Fails only when the dialog is visible and its area overlaps a block.
			assertFalse(introduction.isVisible() && covered.overlaps(block.getRect()));
		}
	}

	// ********** Bus stop ********** //

	@Test
	public void atTheBusStopEachTappedStudentTakesAPassAndBoardsThenTheBusLeaves() {
		startPlaying();
		// Bubbles come before the stop: the sign is not yet deployed and at least one pass is in
		// hand.
		playUntil("bubbles announce a stop", () -> world.getBubbles().size > 0, 120);
		assertFalse(world.getBusStopSign().isBusStopDeployed());
		assertTrue(world.getBusPassHandler().getBusPassCounter() > 0);
		Bus bus = world.getBus();
		playUntil("the bus stops at the sign", bus::isStoppedAtBusStop, 120);
		assertTrue(world.getBusStopSign().isBusStopDeployed());
		List<Student> waiting = students(StudentStatus.WAITING);
		int passes = world.getBusPassHandler().getBusPassCounter();
		// One waiting student per pass held.
		assertEquals("a student waits for each pass", passes, waiting.size());
		for (Student student : waiting) {
			assertTrue("the bus waits while passes are left", bus.isStoppedAtBusStop());
			// Each tap on a waiting student hands over one pass, so the counter drops by one each
			// time.
			tapOn(student.getStudentRectangle());
			assertEquals(StudentStatus.RECEIVING_BUS_PASS, student.getStudentStatus());
			assertEquals(--passes, world.getBusPassHandler().getBusPassCounter());
		}
		// Once the passes are gone, the bus must leave within 20 s.
		playUntil("the bus leaves", () -> !bus.isStoppedAtBusStop(), 20);
		for (Student student : waiting) {
			assertEquals(StudentStatus.SITTING, student.getStudentStatus());
		}
		seconds(1);
		assertTrue(bus.getGroundSpeed() < 0);
	}

	// ********** School ********** //

	@Test
	public void atTheSchoolTheStudentsGetOffOneByOneAndBounceThenTheCarsWaltz() {
		// Read before Start, so this is the pegged position.
		float busX = world.getBus().getX();
		startPlaying();
		seconds(1);
		reachSchool();
		// Level 1 is logged as a Long, so an Integer 1 would not match.
		verify(GameHarness.analytics).logEvent(eq("level_up"), argThat(event -> Long.valueOf(1).equals(event.get("level"))));
		Bus bus = world.getBus();
		playUntil("the driver stands guard", () -> world.getSchmur().getStudentStatus() == StudentStatus.AT_GUARDPOINT, 30);
		assertTrue("the bus has left its peg and stopped at the school", bus.getX() > busX && bus.getVelX() == 0);
		frames(1);
		assertEquals("the driver is drawn at its depth by the bus", world.getSchmur().getStudentRectangle().y, world.getSchmur().getZ(), 0.01);
		assertEquals(0, students(StudentStatus.SITTING).size());
		// Ten students in all: one is already off, nine are still waiting in the bus.
		assertEquals("the first student gets off", 9, students(StudentStatus.WAITING_IN_BUS).size());
		seconds(1);
		// One more second at one student per half second leaves about 7, within one.
		assertEquals("one every half second", 7, students(StudentStatus.WAITING_IN_BUS).size(), 1);
		// All ten students end up bouncing.
		playUntil("all students bounce on the mat", () -> students(StudentStatus.BOUNCING).size() == 10, 30);
		playUntil("the bubbles are popped and Next shows", () -> buttonAt(NEXT_X, NEXT_Y) != null, 30);
		assertEquals(1, timesPlayed(assets.congrats));
		playUntil("the cars waltz past", () -> Arrays.stream(world.getFunnyCar()).anyMatch(Vehicle::isWaltzing), 60);
	}

	// ********** Next level ********** //

	@Test
	public void nextMakesTheNextLevelPlayable() {
		float busX = world.getBus().getX();
		startPlaying();
		// Earns a single pass before the shortcut to the school.
		playUntil("a pass is earned", () -> world.getBusPassHandler().getBusPassCounter() == 1, 30);
		reachSchool();
		playUntil("Next shows", () -> buttonAt(NEXT_X, NEXT_Y) != null, 60);
		// The ground slice count before Next, used to tell that a new scene has been built.
		int slices = world.getGroundScroller().getGroundLoaf().size();

		tapNext();
		assertFalse(world.getBouncySchool().isActive());
		// Every one of the ten students is hidden again and the pass count is back to zero.
		assertEquals(10, students(StudentStatus.INVISIBLE).size());
		assertEquals(0, world.getBusPassHandler().getBusPassCounter());
		assertFalse(Arrays.stream(world.getBusPass()).anyMatch(BusPass::isVisible));
		assertNotEquals("a new scene", slices, world.getGroundScroller().getGroundLoaf().size());
		assertTrue(world.getIsTweening());
		seconds(2);
		assertEquals("the bus is pegged at its start again", busX, world.getBus().getX(), 0);
		assertTrue(world.getBus().getGroundSpeed() < 0);
		playUntil("the next car drives up", () -> activeCar() != null, 10);
	}

	@Test
	public void whenTheLastStudentHasBoardedTheSchoolComesAndTheNextLevelHasStudentsAgain() {
		startPlaying();
		// A 900 s limit, since playUntil plays the whole level, stop by stop, until the school
		// comes.
		playUntil("every student boards and the bus reaches the school", world.getBouncySchool()::isActive, 900);
		assertEquals(10, students(StudentStatus.SITTING).size());
		playUntil("Next shows", () -> buttonAt(NEXT_X, NEXT_Y) != null, 60);
		tapNext();
		// A student at the new level's first stop takes a pass, so the level has students again.
		playUntil("the bus stops at the next level's first stop", world.getBus()::isStoppedAtBusStop, 300);
		Student student = students(StudentStatus.WAITING).get(0);
		tapOn(student.getStudentRectangle());
		assertEquals(StudentStatus.RECEIVING_BUS_PASS, student.getStudentStatus());
		assertFalse(world.getBouncySchool().isActive());
	}

	// ********** Bubbles, gummies and the three-level challenge ********** //

	@Test
	public void poppedBubblesAndTheirGummiesGoBackToThePools() {
		startPlaying();
		seconds(1);
		reachSchool();
		playUntil("bubbles fly up", () -> world.getBubbles().size > 0, 30);
		seconds(4.5f);
		// A size scalar above 0.2 picks a whole bubble, not a smaller fragment.
		Bubble bubble = Arrays.stream(world.getBubbles().toArray(Bubble.class)).filter(whole -> whole.getSizeScalar() > 0.2f).findFirst().get();
		int x = (int) (bubble.getX() + bubble.getWidth() / 2), y = (int) (bubble.getY() + bubble.getHeight() / 2), flying = world.getBubbles().size;
		// touchDown is sent with no frame in between, so the pop and the fragments are checked as
		// the effect of the touch itself.
		Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
		assertFalse("the tapped bubble pops", bubble.isVisible());
		assertTrue("into fragments", world.getBubbles().size > flying);
		Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
		frames(1);
		// After touchUp and one frame, the popped bubble has left the world's list.
		assertFalse(world.getBubbles().contains(bubble, true));

		// An identity set, so each object is tracked as itself, whatever equals it may define.
		Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
		playUntil("every bubble and gummy is gone", () -> {
			seen.addAll(Arrays.asList(world.getBubbles().toArray(Bubble.class)));
			seen.addAll(Arrays.asList(world.getGummies().toArray(Gummy.class)));
			return buttonAt(NEXT_X, NEXT_Y) != null && world.getGummies().size == 0;
		}, 60);
		assertEquals(0, world.getBubbles().size);
		tapNext();
		reachSchool();
		playUntil("the bubbles of the next level fly", () -> world.getBubbles().size >= 10 && world.getGummies().size > 0, 30);
		// The next level's bubbles and gummies include some of the very objects seen here, so both
		// pools hand out freed objects.
		assertTrue(Arrays.stream(world.getBubbles().toArray(Bubble.class)).anyMatch(seen::contains));
		assertTrue(Arrays.stream(world.getGummies().toArray(Gummy.class)).anyMatch(seen::contains));
	}

	@Test
	public void aBubbleFreedWithItsGummyAndReusedSmallLeavesThatGummyAlone() {
		startPlaying();
		seconds(1);
		reachSchool();
		playUntil("bubbles fly up", () -> world.getBubbles().size > 0, 30);
		Bubble bubble = world.getBubbles().first();
		// Hidden as BubbleLauncher.popAllBubbles hides it, so the world frees it to the pool.
		bubble.setVisible(false);
		frames(1);
		// Reused as the launcher reuses it and freed again, until one with a gummy comes back small.
		Gummy gummy = null;
		// Up to 100 reuses, each at a new x of 100 + i.
		for (int i = 0; i < 100; i++) {
			// Remembers where the last gummy was before the bubble is initialised again.
			Vector2 at = gummy == null ? null : new Vector2(gummy.getX(), gummy.getY());
			bubble.init(100 + i, 300);
			// A scalar above 0.5 counts as a large bubble; the gummy it gets is taken as the last
			// one in the world's list.
			if (bubble.getSizeScalar() > 0.5f) {
				gummy = world.getGummies().peek();
			} else if (gummy != null) {
				// A small reuse must leave the earlier bubble's gummy where it was.
				assertEquals(at, new Vector2(gummy.getX(), gummy.getY()));
				return;
			}
			bubble.reset();
		}
		fail("no small bubble after one with a gummy");
	}

	@Test
	public void aGummyOnTopIsDrawn() {
		// A spy, so that the render call can be verified; the gummy is 30 × 36.
		Gummy gummy = spy(new Gummy(assets.redGummy, 30, 36));
		gummy.setVisible(true);
		gummy.setIsOnTop(true);
		gummy.isFacebookInviteGummy(true);
		world.getGummies().add(gummy);
		frames(1);
		// One frame must have rendered the on-top gummy.
		verify(gummy).render(any());
	}

	@Test
	public void theChallengeShowsAfterStartAndIsMetAtTheThirdSchool() {
		// Only Start is tapped, so the challenge dialog is still up.
		tap(START_X, START_Y);
		GameDialog challenge = world.getComplete3LevelsChallengeDialog();
		assertTrue(challenge.isVisible());
		Button ok = buttonAt(okPoint(challenge));
		assertNotNull(ok);
		tapOk(challenge);
		assertFalse(challenge.isVisible());
		assertFalse(ok.isVisible());
		assertTrue(world.getIsTweening());
		// Three levels through the shortcut; the challenge counts as met only at the third school.
		for (int level = 1; level <= 3; level++) {
			seconds(1);
			reachSchool();
			playUntil("the driver stands guard", () -> world.getSchmur().getStudentStatus() == StudentStatus.AT_GUARDPOINT, 30);
			frames(1);
			assertEquals("gummies show from the third level", level == 3, world.was3LevelChallengeCompleted());
			playUntil("Next shows", () -> buttonAt(NEXT_X, NEXT_Y) != null, 60);
			tapNext();
		}
	}

	// ********** Pause and Back ********** //

	@Test
	public void pausingFreezesPlayUntilResume() {
		startPlaying();
		seconds(2);
		// Pauses through the game's lifecycle call, as the platform would.
		PreschoolBusDriver.getGame().pause();
		assertTrue(world.isGamePaused());
		verify(GameHarness.nativeMethods).showAd(101);
		// The mocked play and loop return Mockito's default 0, which is why 0 is the id passed to
		// pause and resume.
		verify(assets.musicG1.getSound()).pause(0L);
		Button resume = buttonAt(RESUME_X, RESUME_Y);
		assertNotNull(resume);
		ScrollSlice ground = onScreen(world.getGroundScroller());
		float groundX = ground.getX(), carX = activeCar().getX();
		// Thirty paused frames must move neither the ground nor the car.
		frames(30);
		assertEquals("the ground stands still", groundX, ground.getX(), 0);
		assertEquals(carX, activeCar().getX(), 0);
		// The lifecycle resume alone does not unpause; play waits for the button.
		PreschoolBusDriver.getGame().resume();
		assertTrue("the game waits for the resume button", world.isGamePaused());

		tap(RESUME_X, RESUME_Y);
		assertFalse(world.isGamePaused());
		assertFalse(resume.isVisible());
		verify(assets.musicG1.getSound()).resume(0L);
		// Play has gone on: the ground has moved left.
		assertTrue(ground.getX() < groundX);
	}

	@Test
	public void musicPausedLongerThanItHadLeftComesBackOnResume() {
		// Pauses on the title after 2 s, then waits 10 s before resuming, so musicF1 must be
		// resumed, not replayed.
		seconds(2);
		PreschoolBusDriver.getGame().pause();
		seconds(10);
		tap(RESUME_X, RESUME_Y);
		verify(assets.musicF1.getSound()).resume(0L);
	}

	@Test
	public void backExitsFromTheTitleAndThePauseAndPausesPlay() {
		// On the title, Back asks for an exit and does not pause.
		assertTrue("Back on the title exits", backExits());
		assertFalse(world.isGamePaused());
		startPlaying();
		assertFalse("Back in play pauses", backExits());
		assertTrue(world.isGamePaused());
		assertNotNull(buttonAt(RESUME_X, RESUME_Y));
		assertTrue("Back while paused exits", backExits());
	}

	// ********** Sound and music ********** //

	@Test
	public void musicPlaysFromTheStartAndMovesOnWhileTheClockRunsAndATouchRestartsTheIdleTimer() {
		// The two tunes start together with the screen: musicF1 once, musicG1 on a loop.
		verify(assets.musicF1.getSound()).play();
		verify(assets.musicG1.getSound()).loop();
		float time = world.getGameTime(), idle = world.getTouchDownTimer();
		seconds(9);
		// Nine seconds are 270 frames, so both clocks should grow by 9 within 0.1.
		assertEquals(time + 9, world.getGameTime(), 0.1);
		assertEquals(idle + 9, world.getTouchDownTimer(), 0.1);
		verify(assets.musicF2.getSound()).play();
		// A tap at (20, 440), near the bottom-left corner; after its two frames the idle timer has
		// restarted and is below 2.5 frames.
		tap(20, 440);
		assertTrue(world.getTouchDownTimer() < 2.5f * FRAME);
	}

	@Test
	public void aSoundQueueCancelledBeforeAnythingWasQueuedPlaysWhatComesNext() {
		// A queue on the world's audio manager, cancelled while still empty.
		SoundQueue queue = new SoundQueue(world.getAudioManager());
		queue.cancel();
		queue.add(assets.clickThe);
		queue.update(FRAME);
		assertEquals(1, timesPlayed(assets.clickThe));
	}

	// ********** Toasts ********** //

	@Test
	public void theLockedBlockShowsAToastThatGoesAwayInsteadOfANope() {
		startPlaying();
		playUntil("the three blocks land", this::blocksHaveLanded, 30);
		// Finds the first locked block among the three.
		PuzzleBlock locked = Arrays.stream(world.getPuzzle().getPuzzleBlock()).filter(PuzzleBlock::isLocked).findFirst().get();
		tapOn(locked.getRect());
		assertTrue(world.getToastDialog().isVisible());
		verify(GameHarness.analytics).logEvent(eq("unlock_nag"), any());
		assertEquals(0, timesPlayed(assets.nope1) + timesPlayed(assets.nope2));
		assertFalse(locked.isWrong());
		// The toast is still visible at 4.5 s and gone by 5.5 s.
		seconds(4.5f);
		assertTrue(world.getToastDialog().isVisible());
		seconds(1);
		assertFalse(world.getToastDialog().isVisible());
	}

	// ********** Window size ********** //

	@Test
	public void aTallerWindowMovesWhatHangsOffTheMatteAndAWiderOneShowsTheWholeScene() {
		Button start = world.getStartButton(), gear = world.getOptionsButton();
		float startY = start.getY(), gearY = gear.getY();
		int introduceY = world.getIntroduceGameSettingsDialog().getTopY();
		List<Button> shown = visibleButtons();
		try {
			PreschoolBusDriver.getGame().resize(800, 600);
			// 600 − 450 = 150 extra pixels of height: the matte offset is -150.
			assertEquals(-150, ScreenScalar.matteOffsetY, 0);
			// The start button sits in the centre, so it moves by half of that, 75; the gear hangs
			// at the top and moves by the full 150.
			assertEquals("centred on the taller view", startY - 75, start.getY(), 0.5);
			assertEquals("at the top of the taller view", gearY - 150, gear.getY(), 0.5);
			assertEquals(introduceY - 150, world.getIntroduceGameSettingsDialog().getTopY());
			assertEquals("moving shows or hides nothing", shown, visibleButtons());
			// 1000 − 800 = 200 extra pixels of width, split 100 per side, so matteOffsetX is -100
			// and the height stays 450.
			PreschoolBusDriver.getGame().resize(1000, 450);
			assertEquals("the whole height shows", 450, ScreenScalar.viewHeight, 0);
			assertEquals("with bars at the sides", -100, ScreenScalar.matteOffsetX, 0);
			assertEquals(0, ScreenScalar.matteOffsetY, 0);
			assertEquals(startY, start.getY(), 0.5);
		} finally {
			// Restores 800 × 450 even if an assertion failed, so later tests see the usual layout.
			PreschoolBusDriver.getGame().resize(800, 450);
		}
		assertEquals(startY, start.getY(), 0.5);
	}

	// ********** Playing ********** //

	/**
	 * A moment after Next shows, as a child would.
	 */
	private static void tapNext() {
		// Half a second passes between Next appearing and the tap.
		seconds(0.5f);
		tap(NEXT_X, NEXT_Y);
	}

	private void startPlaying() {
		tap(START_X, START_Y);
		// Start opens the three-level challenge, whose OK must be tapped before play begins.
		tapOk(world.getComplete3LevelsChallengeDialog());
	}

	/**
	 * Five taps on the driver: the game's own shortcut, which seats every student and drives to
	 * the school.
	 */
	private void reachSchool() {
		// Five taps on the driver's rectangle trigger the shortcut.
		for (int i = 0; i < 5; i++) {
			tapOn(world.getSchmur().getStudentRectangle());
		}
		// The school must be active right after the fifth tap.
		assertTrue(world.getBouncySchool().isActive());
	}

	/**
	 * Plays as a child would until done: answers each puzzle once its blocks have landed, hands a
	 * pass to each student waiting at a stop and pops the bubbles that have flown up.
	 */
	private void playUntil(String what, BooleanSupplier done, float maxSeconds) {
		// The limit is measured in game time from now, not in frames.
		float end = world.getGameTime() + maxSeconds;
		while (!done.getAsBoolean()) {
			if (world.getGameTime() > end) {
				fail(what + ": not within " + maxSeconds + " s");
			}
			// The order matters: an answer comes before a pass and a pass before a bubble, and
			// each helper that acts runs its own two frames through tap.
			if (!answerThePuzzle() && !handOutAPass() && !popABubble()) {
				frames(1);
			}
		}
	}

	private boolean answerThePuzzle() {
		// Nothing is tapped until all three blocks have landed.
		if (!blocksHaveLanded()) return false;
		tapOn(world.getPuzzle().getPuzzleBlock()[PuzzleSolution.getPuzzleAnswer() - 1].getRect());
		return true;
	}

	private boolean handOutAPass() {
		List<Student> waiting = students(StudentStatus.WAITING);
		// Acts only when the bus is stopped, a pass is held and someone waits.
		if (!world.getBus().isStoppedAtBusStop() || world.getBusPassHandler().getBusPassCounter() == 0 || waiting.isEmpty()) return false;
		tapOn(waiting.get(0).getStudentRectangle());
		return true;
	}

	private boolean popABubble() {
		// Bubbles are left alone while a puzzle is up, so taps go to the blocks.
		if (world.getPuzzle().isPuzzleDeployed()) return false;
		for (int i = 0; i < world.getBubbles().size; i++) {
			Bubble bubble = world.getBubbles().get(i);
			float x = bubble.getX() + bubble.getWidth() / 2, y = bubble.getY() + bubble.getHeight() / 2;
			// Whole bubbles only (fragments are smaller), clear of the driver they came from.
			if (bubble.isVisible() && bubble.getSizeScalar() > 0.2f && !world.getSchmur().getStudentRectangle().contains(x, y)) {
				tap(x, y);
				return true;
			}
		}
		return false;
	}

	private boolean blocksHaveLanded() {
		// The third block landing is taken as all of them having landed.
		return world.getPuzzle().isPuzzleDeployed() && world.getPuzzle().getPuzzleBlock()[2].targetCompleted();
	}

	private PuzzleBlock wrongUnlockedBlock() {
		PuzzleBlock[] blocks = world.getPuzzle().getPuzzleBlock();
		for (int i = 0; i < blocks.length; i++) {
			// The first block that is neither the answer nor locked; if none exists, the test
			// fails.
			if (i != PuzzleSolution.getPuzzleAnswer() - 1 && !blocks[i].isLocked()) return blocks[i];
		}
		throw new AssertionError("no unlocked wrong block");
	}

	/**
	 * Back, with the application swapped for a mock so that an exit stops nothing; tells whether
	 * the game asked to exit.
	 */
	private static boolean backExits() {
		Application app = Gdx.app;
		// The mock records the exit call instead of running it; the real application is put back
		// in finally.
		Gdx.app = mock(Application.class);
		try {
			Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK);
			// True if any call recorded on the mock is named exit.
			return mockingDetails(Gdx.app).getInvocations().stream().anyMatch(call -> call.getMethod().getName().equals("exit"));
		} finally {
			Gdx.app = app;
		}
	}

	// ********** Looking ********** //

	private static void tapOn(Rectangle area) {
		// Taps the centre of the area.
		tap(area.x + area.width / 2, area.y + area.height / 2);
	}

	private static void tapOk(GameDialog dialog) {
		float[] point = okPoint(dialog);
		tap(point[0], point[1]);
	}

	/**
	 * A dialog's button sits on the middle of its bottom edge.
	 */
	private static float[] okPoint(GameDialog dialog) {
		// Example: a dialog at top (200, 100) with a 400 × 200 frame gives (400, 300), the middle
		// of its bottom edge.
		return new float[] {dialog.getTopX() + dialog.getPixelFrameWidth() / 2, dialog.getTopY() + dialog.getPixelFrameHeight()};
	}

	private Button buttonAt(float[] point) {
		return buttonAt(point[0], point[1]);
	}

	private Button buttonAt(float x, float y) {
		for (Button button : visibleButtons()) {
			// Returns the first visible button whose rectangle contains the point, or null if none
			// does.
			if (new Rectangle(button.getX(), button.getY(), button.getWidth(), button.getHeight()).contains(x, y)) return button;
		}
		return null;
	}

	private List<Button> visibleButtons() {
		return Arrays.stream(world.getButtonArray().toArray(Button.class)).filter(Button::isVisible).collect(Collectors.toList());
	}

	private FunnyCar activeCar() {
		// The first active car, or null if none is active.
		return Arrays.stream(world.getFunnyCar()).filter(FunnyCar::isActive).findFirst().orElse(null);
	}

	private List<Student> students(StudentStatus status) {
		return Arrays.stream(world.getStudents()).filter(student -> student.getStudentStatus() == status).collect(Collectors.toList());
	}

	private static ScrollSlice onScreen(ScrollHandler scroller) {
		for (ScrollSlice slice : scroller.getGroundLoaf()) {
			// The first slice whose left edge is within 0 to 800.
			if (slice.getX() >= 0 && slice.getX() < 800) return slice;
		}
		throw new AssertionError("nothing scrolls on screen");
	}

	/**
	 * The front wheel rests on the ground's surface under it.
	 */
	private void assertSitsOnTheGround(Vehicle vehicle) {
		int wheelX = (int) vehicle.getX() + vehicle.getFrontWheelX();
		for (ScrollSlice slice : world.getGroundScroller().getGroundLoaf()) {
			if (wheelX >= (int) slice.getX() && wheelX < (int) slice.getX() + slice.getWidth()) {
				// The vehicle's y is 450 minus the ground altitude under the wheel minus its
				// height. For example, altitude 100 and height 20 give 330, as in VehicleTest.
				assertEquals(450 - slice.getAltitudeMap()[wheelX - (int) slice.getX()] - vehicle.getHeight(), vehicle.getY(), 0.01);
				return;
			}
		}
		fail("no ground under the front wheel");
	}

	private static int timesPlayed(SoundClip clip) {
		// Only play calls count; loop, pause and resume are ignored.
		return (int) mockingDetails(clip.getSound()).getInvocations().stream().filter(call -> call.getMethod().getName().equals("play")).count();
	}
}
