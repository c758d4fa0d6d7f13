package com.meltavia.gameobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.meltavia.firebase.SubcorticalFirebaseAnalytics;
import com.meltavia.gameworld.GameWorld;
import com.meltavia.pbdhelpers.AudioManager;
import com.meltavia.pbdhelpers.BUS_DOORS_ACTION;
import com.meltavia.pbdhelpers.GameEventHandler;
import com.meltavia.pbdhelpers.RandomNumberGenerator;
import com.meltavia.pbdhelpers.SoundClip;
import com.meltavia.pbdhelpers.SoundQueue;
import com.meltavia.pbdhelpers.WaltzHandler;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;
import com.meltavia.screens.GameScreen;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * BouncySchool game event. When active, the bus is guided to a stop in front
 * of the school, the bus driver steps out and launches bubbles, and the
 * students leave the bus, walk up onto the bounce mat and keep bouncing.
 * Once all students are in the school, the driver returns to the bus and the
 * waltzing vehicles drive off.
 */
public class BouncySchool implements GameEvent {

    public static final int BOUNCY_SCHOOL_Y_OFFSET = -65;
    private static final float GETOUTOFBUSINTERVAL = .5f;
    int bounceMatTop;
    private boolean busReachedTarget;
    Vector2[] busSeat;
    private Button facebookShareButton;
    private boolean studentsActive;
    private float x, y;
    private final int MAX_SLOPE = 1;
    private long levelsPlayed = 0;
    private ArrayList<ScrollSlice> groundLoaf;
    TextureAtlas.AtlasRegion bouncySchoolFront;
    TextureAtlas.AtlasRegion bouncySchoolBack;
    private int width, height;
    private boolean isActive, isLookingForGround;
    private Bus bus;
    int busTarget;
    Student student[];
    BusDriver schmur;
    Vector2 schmurTarget;
    Vector2 studentTarget[];
    float getOutOfBusTimer;
    private int studentsInBouncySchool;
    private Button nextButton;
    private Vehicle waltzVehicle;
    private BubbleLauncher bubbleLauncher;
    private Array<Bubble> activeBubbles;
    private GameEventHandler gameEventHandler;
    private WaltzHandler waltzHandler;
    private AudioManager audioManager;
    private SoundQueue soundQueue;
    private GameWorld gameWorld;

    private SoundClip spring;
    private SoundClip congrats;

    public BouncySchool(ArrayList<ScrollSlice> groundLoaf, Bus bus, Student student[], BusDriver schmur, Button nextButton, BubbleLauncher bubbleLauncher, Array<Bubble> activeBubbles, GameEventHandler gameEventHandler, WaltzHandler waltzHandler, AudioManager audioManager, SoundQueue soundQueue, GameWorld gameWorld) {
        this.groundLoaf = groundLoaf;
        bouncySchoolFront = PreschoolBusDriver.getAssetLoader().bouncySchoolFront;
        bouncySchoolBack = PreschoolBusDriver.getAssetLoader().bouncySchoolBack;
        width = bouncySchoolFront.originalWidth;
        height = bouncySchoolBack.originalHeight;
        isActive = false;
        isLookingForGround = false;
        this.bus = bus;
        // The bus stops with its right edge at x = 400; a bus 300 wide gives busTarget = 100.
        busTarget = 400 - bus.getWidth();
        this.student = student;
        this.schmur = schmur;
        schmurTarget = new Vector2();
        studentTarget = new Vector2[student.length];
        for (int i = 0; i < student.length; i++) {
            studentTarget[i] = new Vector2();
        }
        getOutOfBusTimer = GETOUTOFBUSINTERVAL;
        studentsInBouncySchool = 0;
        this.nextButton = nextButton;
        waltzVehicle = bus;
        this.bubbleLauncher = bubbleLauncher;
        this.activeBubbles = activeBubbles;
        this.gameEventHandler = gameEventHandler;
        this.waltzHandler = waltzHandler;
        this.audioManager = audioManager;
        this.soundQueue = soundQueue;
        this.gameWorld = gameWorld;
        spring = PreschoolBusDriver.getAssetLoader().spring;
        congrats = PreschoolBusDriver.getAssetLoader().congrats;
    }

    /**
     * Cheat that seats all students in the bus, drives off and makes this the current event.
     */
    public void activateCheat() {
        // busSeat is indexed by student index, so it needs at least as many seats as students.
        // Each student is centred on its seat x, with its feet on the seat y.
        busSeat = bus.getBusSeat();
        for (int i = 0; i < student.length; i++) {
            student[i].setStudentStatus(StudentStatus.SITTING);
            student[i].setX(busSeat[i].x - student[i].getWidth() / 2);
            student[i].setY(busSeat[i].y - student[i].getHeight());
            student[i].setVelocity(0, 0);

            bus.releaseBrakes();
            bus.applyGas();
            bus.engageBusDoors(BUS_DOORS_ACTION.close);
        }
        // Needs a current event; it is made inactive before this one takes over.
        gameEventHandler.getCurrentEvent().makeInactive();
        gameEventHandler.setCurrentGameEvent(this);
    }

    /**
     * Update method moves the object and triggers when play starts.
     *
     * @param deltaTime
     * @param scrollSpeed
     */
    public void update(float deltaTime, int scrollSpeed) {
        // keep looking for suitable ground until the school is placed
        if (isLookingForGround) {
            lookForGround();
        }

        // x only decreases if scrollSpeed is negative; the reset below fires once the school is
        // more than 400 px off the left edge.
        x += scrollSpeed * deltaTime;

        // reset Bouncy School when it goes off screen
        if (x < -400f) {
            reset();
        }

        // else continue moving the bus toward bouncy school
        if (!studentsActive) {
            guideBusToBouncySchool();
        }

        if (studentsActive) {
            // Runs once per round: showing the button makes isVisible true, which blocks both the
            // congrats sound and the dialog check on later frames.
            if (!bubbleLauncher.isLaunching() && activeBubbles.size == 0 && !nextButton.isVisible) {
                audioManager.play(congrats, .5f);
                nextButton.showButton(725, 399);

                // show the rate game dialog once the remote threshold is reached, or every round after it was triggered
                if ((gameWorld.getBouncySchool().getLevelsPlayed() == (double) PreschoolBusDriver.getAssetLoader().getRemoteConfigMap().get("TriggerInvitesThreshold")) || gameWorld.getPrefs().getBoolean("areInvitesTriggered") && (boolean) PreschoolBusDriver.getAssetLoader().getRemoteConfigMap().get("ShowInvitesEachRoundAfterTriggered")) {
                    gameWorld.getPrefs().putBoolean("areInvitesTriggered", true);
                    gameWorld.getPrefs().flush();
                    gameWorld.startShowRateGameDialog();
                }
            }
        }

        // if the bus has reached the stop, the bus driver walks off the bus
        if (busReachedTarget) {
            switch (schmur.getStudentStatus()) {
                case DESCENDING:
                    schmur.studentWalkAlgorithm(schmurTarget, StudentStatus.AT_BUS_DOOR);
                    break;
                case AT_BUS_DOOR:
                    schmur.setStudentStatus(StudentStatus.WALKING_TO_GUARDPOINT);
                    // Guard point is a quarter driver width left of a driver-width offset from the
                    // door, with feet 3 px below the bus's bottom edge, in bus coordinates.
                    schmurTarget.set(bus.getFrontDoorPosition().x - schmur.getWidth() - schmur.getWidth() / 4, 3 - schmur.getHeight() + bus.getHeight());
                    break;
                case WALKING_TO_GUARDPOINT:
                    schmur.studentWalkAlgorithm(schmurTarget, StudentStatus.AT_GUARDPOINT);
                    if (schmur.getStudentStatus() == StudentStatus.AT_GUARDPOINT) {
                        studentsActive = true;
                        // show 3 levels played challenge complete
                        if (levelsPlayed == 3) {
                            gameWorld.complete3LevelsChallengeSuccesful();
                        }
                        // release first bubble
                        bubbleLauncher.initLaunch((int) (bus.getX() + schmur.getX() + schmur.getWidth() / 2), (int) (bus.getY() + schmur.getY() + schmur.getMouthY()), 15, 4f);
                        // play bubbles intro
                        soundQueue.add(PreschoolBusDriver.getAssetLoader().popTheBubbles);
                    }
                    break;
            }
        }

        // The count rises when a student is given a mat spot, not when it lands, so the driver may
        // start back before the last student reaches the mat.
        if (studentsInBouncySchool >= student.length) {
            switch (schmur.getStudentStatus()) {
                case AT_GUARDPOINT:
                    schmur.setStudentStatus(StudentStatus.WALKING_TO_BUS);
                    schmurTarget.set(bus.getFrontDoorPosition().x - schmur.getWidth() / 2, bus.getFrontDoorPosition().y - schmur.getHeight());
                    break;
                case WALKING_TO_BUS:
                    schmur.studentWalkAlgorithm(schmurTarget, StudentStatus.CLIMBING);
                    if (schmur.studentStatus == StudentStatus.CLIMBING) {
                        schmurTarget.set(bus.getBusDriverSeatPosition());
                    }
                    break;
                case CLIMBING:
                    schmur.studentWalkAlgorithm(schmurTarget, StudentStatus.SITTING);
                    if (schmur.studentStatus == StudentStatus.SITTING) {
                        bus.engageBusDoors(BUS_DOORS_ACTION.close);
                        bus.releaseBrakes();
                        bus.applyGas();
                        Gdx.app.log("Bouncy School", "Bus departing.");
                        // Makes the bus the first vehicle in the SITTING drive-off sequence.
                        waltzVehicle = bus;

                    }
                    break;
                case SITTING:
                    // once the waltzing vehicle has moved far enough right, drive it off
                    if (waltzVehicle.getX() > 350 - waltzVehicle.getWidth()) {
                        waltzVehicle.releaseBrakes();
                        waltzVehicle.applyGas();
                        // Plays the start sound once, reusing the flag set when braking began.
                        if (bus.isBusStopping()) {
                            bus.playBusStartSound();
                            bus.isBusStopping(false);
                        }
                    }

                    // when it has left the screen, hand over to the next waltzing vehicle
                    if (waltzVehicle.getX() > GameScreen.GAME_WIDTH + waltzVehicle.getWidth()) {
                        waltzVehicle.isWaltzing(false);
                        waltzVehicle = waltzHandler.waltzNextVehicle();
                    }
                    break;
            }
        }

        if (studentsActive) {
            // climb off the bus
            getOutOfBusTimer += deltaTime;
            // Iterates from the last student down, and the timer is zeroed inside the loop, so at
            // most one student per frame, and one per half second, leaves WAITING_IN_BUS. The
            // highest-indexed waiting student goes first. The timer starts at the interval, so the
            // first one leaves on the first active frame; with 10 students the last leaves about
            // 4.5 s after the first.
            for (int i = student.length - 1; i >= 0; i--) {
                switch (student[i].getStudentStatus()) {
                    case BOUNCING:
                        // check for bounce mat to spring them off
                        if (student[i].getY() + student[i].getHeight() >= bounceMatTop) {
                            student[i].setYAcceleration(-3000);
                            // only play the spring sound for students from index 7 on
                            if (!student[i].isSpringTriggered() && i >= 7) {
                                audioManager.play(spring, .25f);
                                student[i].isSpringTriggered(true);
                            }
                        } else {
                            // above the mat
                            student[i].setYAcceleration(0);
                            student[i].isSpringTriggered(false);
                        }

                        // keep the student from going past the school floor
                        if (student[i].getY() + student[i].getHeight() >= height + y - 6) {
                            student[i].setY(y + height - student[i].getHeight() - 6);
                        }
                        break;
                    case WAITING_IN_BUS:
                        // velocity and acceleration handled by Bus class
                        if (getOutOfBusTimer >= GETOUTOFBUSINTERVAL) {
                            student[i].setStudentStatus(StudentStatus.WALKING_TO_STAIRWELL);
                            getOutOfBusTimer = 0;
                        }
                        break;
                    case WALKING_TO_BUS:
                        studentTarget[i].set(bus.getFrontDoorPosition().x - student[i].getWidth() / 2, bus.getFrontDoorPosition().y - student[i].getHeight());
                        student[i].studentWalkAlgorithm(studentTarget[i], StudentStatus.AT_BUS_DOOR);
                        break;
                    case AT_BUS_DOOR:
                        student[i].setStudentStatus(StudentStatus.WALKING_TO_WAYPOINT1);
                        // Bus-relative target, since bus.getX() is subtracted; the student is
                        // still in bus coordinates at this point.
                        studentTarget[i].set(x + width + 10 - bus.getX(), bus.getHeight() - student[i].getHeight() + 3);
                        break;
                    case WALKING_TO_STAIRWELL:
                        // walk to the stairwell
                        studentTarget[i].set(bus.getTopOfStairWellPosition().x - 35 - student[i].getWidth() / 2, 75 - student[i].getHeight());
                        student[i].studentWalkAlgorithm(studentTarget[i], StudentStatus.DESCENDING);
                        break;
                    case DESCENDING:
                        // climb down the ladder
                        student[i].studentWalkAlgorithm(studentTarget[i], StudentStatus.WALKING_TO_WAYPOINT2);
                        // convert from bus-relative to world coordinates once off the bus
                        if (student[i].getStudentStatus() == StudentStatus.WALKING_TO_WAYPOINT2) {
                            // Runs exactly once, on the frame DESCENDING turns into
                            // WALKING_TO_WAYPOINT2. Targets up to here are bus-relative, and every
                            // later waypoint uses world coordinates, so this shift must happen
                            // before those targets are used.
                            student[i].setX(student[i].getX() + bus.getX());
                            student[i].setY(student[i].getY() + bus.getY());
                        }
                        break;
                    case WALKING_TO_WAYPOINT2:
                        // WALK! Walk 'er home
                        studentTarget[i].set(x + width + 10, y + height - 6 - student[i].getHeight());
                        student[i].studentWalkAlgorithm(studentTarget[i], StudentStatus.WALKING_TO_WAYPOINT3);
                        break;
                    case WALKING_TO_WAYPOINT3:
                        // WALK! Walk 'er home
                        studentTarget[i].set(x + width - student[i].getWidth() * 2, y + height - 6 - student[i].getHeight());
                        student[i].studentWalkAlgorithm(studentTarget[i], StudentStatus.WALKING_TO_WAYPOINT4);
                        break;
                    case WALKING_TO_WAYPOINT4:
                        // FINISH walking home
                        studentTarget[i].set(x + width - student[i].getWidth() * 2, bounceMatTop - student[i].getHeight());
                        student[i].studentWalkAlgorithm(studentTarget[i], StudentStatus.AT_WAYPOINT4);
                        break;
                    case AT_WAYPOINT4:
                        // pick some random position on the mat, collisions are possible
                        studentTarget[i].set(RandomNumberGenerator.getRandIntBetween((int) (x + student[i].getWidth()), (int) (x + width - student[i].getWidth() * 2)), bounceMatTop - student[i].getHeight());
                        student[i].setStudentStatus(StudentStatus.WALKING_TO_WAYPOINT5);
                        if ((student[i].studentStatus == StudentStatus.WALKING_TO_WAYPOINT5)) {
                            // Each student passes through AT_WAYPOINT4 once, because its status
                            // changes right away, so it is counted once.
                            studentsInBouncySchool++;
                        }
                        break;
                    case WALKING_TO_WAYPOINT5:
                        // walk onto the bounce mat
                        student[i].studentWalkAlgorithm(studentTarget[i], StudentStatus.BOUNCING);
                        // Set on every frame of this state. Once BOUNCING, the mat check above
                        // takes over with -3000 or 0.
                        student[i].setYAcceleration(-20000);
                        break;
                }
            }
        }
    }

    /**
     * Guide bus toward Bouncy School and activate Schmurs when bus has stopped.
     */
    private void guideBusToBouncySchool() {
        // apply brakes as bouncy school approaches the middle of the screen
        if (x > 450 && x < 500) {
            bus.applyBrakes();
            Gdx.app.log("Bouncy School", "Slowing bus down." + bus.getVelX());
        }
        // press gas to the metal
        if (x > 400 - width / 2 && bus.getVelX() < 200) {
            bus.releaseBrakes();
            bus.applyGas();
            Gdx.app.log("Bouncy School", "Speeding bus up.");
        }

        // don't let bus coast past BouncySchool
        if (x <= 400 - width / 2) {
            bus.unPeg();
            // Steers the bus to busTarget and cuts speed to 0 by the remaining distance.
            bus.cruiseControl(busTarget, 0, (busTarget - (int) bus.getX()), bus.getGroundSpeed());
            // isBusStopping makes the stop sound play once; the start sound in update clears it.
            if (!bus.isBusStopping()) {
                bus.playBusStopSound();
                bus.isBusStopping(true);
            }
        }

        // busReachedTarget makes this run once; only makeInactive clears it, reset does not.
        if ((bus.getX() >= busTarget) && !busReachedTarget) {
            busReachedTarget = true;
            bus.engageBusDoors(BUS_DOORS_ACTION.open);
            schmur.setStudentStatus(StudentStatus.DESCENDING);
            schmurTarget.set(bus.getFrontDoorPosition().x - schmur.getWidth() / 2, bus.getFrontDoorPosition().y - schmur.getHeight());
        }
    }

    /**
     * Reset this game event. This usually happens when it goes off screen.
     */
    public void reset() {
        isActive = false;
        isLookingForGround = false;
        studentsInBouncySchool = 0;
        studentsActive = false;
        waltzVehicle.isWaltzing(false);
        bus.isBusStopping(false);
    }

    /**
     * Render this school to screen.
     *
     * @param batch
     */
    public void renderBack(SpriteBatch batch) {
        // Not drawn while searching, since y is not placed until ground is found.
        if (isActive && !isLookingForGround) {
            batch.draw(bouncySchoolBack, (int) x, (int) y);
        }
    }

    /**
     * Render this school to screen.
     *
     * @param batch
     */
    public void renderFront(SpriteBatch batch) {
        if (isActive && !isLookingForGround) {
            batch.draw(bouncySchoolFront, (int) x, (int) y);
        }
    }

    /**
     * Find a place that satisfies the school house's needs and place the
     * school there if it works!
     */
    public void lookForGround() {
        // x is pinned to 800 on every search frame, so the school keeps trying the same screen
        // position until the ground there fits; it only scrolls after placement.
        x = GameScreen.GAME_WIDTH;
        float startPosition = getGroundY(x);

        // check ground height and slope under the school to see if it's suitable
        if (startPosition + BOUNCY_SCHOOL_Y_OFFSET - height > 0
                && Math.abs(startPosition - getGroundY(x + width / 2)) <= MAX_SLOPE
                && Math.abs(startPosition - getGroundY(x + width)) <= MAX_SLOPE) {

            y = startPosition - height;
            // starts it in the air
            y += BOUNCY_SCHOOL_Y_OFFSET;
            // The mat surface is 40 px above the bottom of the school sprite; students bounce off
            // this line.
            bounceMatTop = (int) (y + height - 40);
            isLookingForGround = false;
            Gdx.app.log("SchoolHouse", "Ground IS suitable for school house!");
        } else {
            // try placing again later
            Gdx.app.log("SchoolHouse", "Ground not suitable for school house.");
        }
    }

    @Override
    public void makeActive() {
        isActive = true;
        isLookingForGround = true;
        // Each activation counts as one level played.
        levelUp();
    }

    /**
     * Get ground y for passed in x-coord. This isn't the correct ground y for
     * the agent to walk on but more of just a helper private function for the
     * biome ground level.
     *
     * @param worldX - this needs to be the world x-coord
     * @return - the y-coord of game ground
     */
    private float getGroundY(float worldX) {
        float position = 0;
        // figure out which segment to get next altitude from
        for (int i = 0; i < groundLoaf.size(); i++) {
            ScrollSlice groundSlice = groundLoaf.get(i);
            if (worldX >= (int) groundSlice.getX() && worldX < (int) groundSlice.getX() + groundSlice.getWidth()) {
                // Altitudes are measured up from 450, so this gives screen y. The index is the
                // pixel offset into the slice, truncated. Setting i to size ends the loop after
                // the first matching slice. If no slice covers worldX, 0 is returned, and
                // lookForGround then rejects the spot.
                position = (GameScreen.GAME_HEIGHT - groundSlice.getAltitudeMap()[(int) (worldX - (int) groundSlice.getX())]);
                i = groundLoaf.size();
            }
        }
        return position;
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    public void makeInactive() {
        isActive = false;
        busReachedTarget = false;
    }

    /**
     * Tally up level up event that just happened. This helps in triggering invite to friends
     * events after certain level event threshold.
     */
    private void levelUp() {
        SubcorticalFirebaseAnalytics subcorticalFirebaseAnalytics = PreschoolBusDriver.getSubcorticalFirebaseAnalytics();
        HashMap firebaseEvent = subcorticalFirebaseAnalytics.getCleanHashMap();

        // increment total levels played for the player
        levelsPlayed++;
        // total levels played cumulative, over all games
        gameWorld.getPrefs().putInteger("levelsPlayed", gameWorld.getPrefs().getInteger("levelsPlayed", 0) + 1);
        gameWorld.getPrefs().flush();

        firebaseEvent.put("level", levelsPlayed);
        subcorticalFirebaseAnalytics.logEvent("level_up", firebaseEvent);

        HashMap cumulativeLevelEvent = subcorticalFirebaseAnalytics.getCleanHashMap();
        // Cast to long so both events send the same value type.
        cumulativeLevelEvent.put("level", (long) gameWorld.getPrefs().getInteger("levelsPlayed", 0));
        subcorticalFirebaseAnalytics.logEvent("cum_level_up", cumulativeLevelEvent);
    }

    public long getLevelsPlayed() {
        return levelsPlayed;
    }
}
