/*
 * Runs a recurring bus-stop event in which the bus halts at a sign, the player taps waiting
 * students to hand out bus passes, and those students walk to their seats before the bus leaves.
 * makeActive counts event ticks against a randomised trigger. When the trigger fires and passes
 * are available, it opens the doors, holds foreground music and starts a bubble delay. update
 * launches the bubbles, deploys the sign once music and bubbles are done, and then scrolls it with
 * updateBusStop. That method stops the bus, moves each student through the walking statuses and
 * releases the bus. reset runs once the sign leaves the screen and hands control to bouncySchool
 * when no students remain.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Vector2;
import com.meltavia.pbdhelpers.BUS_DOORS_ACTION;
import com.meltavia.pbdhelpers.BusPassHandler;
import com.meltavia.pbdhelpers.GameEventHandler;
import com.meltavia.pbdhelpers.GameKeeper;
import com.meltavia.pbdhelpers.MusicQueue;
import com.meltavia.pbdhelpers.RandomNumberGenerator;
import com.meltavia.pbdhelpers.SoundQueue;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;
import com.meltavia.screens.GameScreen;

import java.util.ArrayList;

public class BusStopSign implements GameEvent {
	/**
	 * Measured from activation in makeActive, since that is where bubbleLaunchTimer is zeroed and
	 * switched on.
	 */
	public static final float BUBBLE_LAUNCH_TIMER_THRESHOLD = 2.0f; // in seconds

	private boolean isActive, isBusStopReadyToBeDeployed, isBusStopDeployed, isBubbleLaunchTimerOn;
	private float x, y, bubbleLaunchTimer;
	private int width, height, nextEventTrigger, eventTimer, eventCounter, receivedBusPassCounter, availableStudents;
	private boolean busDeparted;
	private Student[] student;
	private BusPassHandler busPassHandler;
	private Vector2 busFrontDoorPosition, busTopOfStairWellPosition, tempBusSeat, targetPosition;
	private Vector2[] busSeat;
	private Matrix3 busMatrix;
	private Bus bus;
	private TextureAtlas.AtlasRegion busStopSign;
	private ArrayList<ScrollSlice> groundLoaf;
	private BouncySchool bouncySchool;
	private BusDriver schmur;
	private BubbleLauncher bubbleLauncher;
	private MusicQueue musicQueue;
	private SoundQueue soundQueue;
	private GameEventHandler gameEventHandler;
	private GameKeeper gameKeeper;

	public BusStopSign(float x, float y, int width, int height, ArrayList<ScrollSlice> groundLoaf, Student[] student, Bus bus, BusPassHandler busPassHandler, BouncySchool bouncySchool, BubbleLauncher bubbleLauncher, BusDriver schmur, MusicQueue musicQueue, SoundQueue soundQueue, GameEventHandler gameEventHandler, GameKeeper gameKeeper){
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.groundLoaf = groundLoaf;
		this.busStopSign = PreschoolBusDriver.getAssetLoader().busStopSign;
		this.student = student;
		this.bus = bus;
		this.busPassHandler = busPassHandler;
		this.bouncySchool = bouncySchool;
		this.bubbleLauncher = bubbleLauncher;
		this.schmur = schmur;
		this.musicQueue = musicQueue;
		this.soundQueue = soundQueue;
		this.gameEventHandler = gameEventHandler;
		this.gameKeeper = gameKeeper;
		targetPosition = new Vector2();
		tempBusSeat = new Vector2();
		resetAvailableStudents();
		eventTimer = 0;
		eventCounter = 0;
		setNextEventTrigger();
		reset();
	}

	public void update(float deltaTime, int speedScroller){
		
		if(bubbleLauncher.isLaunching()) {
			// Keeps the launcher on the driver's mouth in world coordinates by adding the driver's
			// offset to the bus position.
			bubbleLauncher.setLauncherPosition((int)(bus.getX()+schmur.getX()+schmur.getWidth()/2), (int)(bus.getY()+schmur.getY()+schmur.getMouthY()));
		}
		
		if(isBubbleLaunchTimerOn) {
			bubbleLaunchTimer += deltaTime;
			if(bubbleLaunchTimer >= BUBBLE_LAUNCH_TIMER_THRESHOLD) {
				bubbleLauncher.initLaunch((int)(bus.getX()+schmur.getX()+schmur.getWidth()/2), (int)(bus.getY()+schmur.getY()+schmur.getMouthY()), 5, 4.0f);
				soundQueue.add(PreschoolBusDriver.getAssetLoader().popTheBubbles);
				bubbleLaunchTimer = 0f;
				isBubbleLaunchTimerOn = false;
			} 
		} // if
		// Closes the doors only when no bubbles are pending or launching and the bus is not parked
		// at the stop.
		if(!bubbleLauncher.isLaunching() && !bus.areBusDoorsClosing() && !bus.isStoppedAtBusStop() && !isBubbleLaunchTimerOn) {
			bus.engageBusDoors(BUS_DOORS_ACTION.close);
		}
		// Deployment waits until foreground music, active bubbles and the bubble delay have all
		// finished, so the pass announcement does not overlap them.
		if(isBusStopReadyToBeDeployed && !musicQueue.isForegroundPlaying()  && !bubbleLauncher.areBubblesActive() && !isBubbleLaunchTimerOn){
			deployBusStop();
		}
		if(isBusStopDeployed){
			updateBusStop(deltaTime, speedScroller);
		}
	}

	private void updateBusStop(float deltaTime, int speedScroller)
	{
		// Deploy places the sign at GAME_WIDTH and reset fires below -100, so a negative
		// speedScroller carries the sign leftward across the screen.
		x += speedScroller * deltaTime;
		
		// now check if the bus stop is outside the camera view
		if (x < -100) { // once this event has passed, it's time to reset this component
			// Clearing isBusStopDeployed stops further calls here until the next deployment.
			reset();
			PreschoolBusDriver.getGameWorld().startShowCallToActionDialog();
		}
		// check if the bus has arrived at the bus stop
		if (x >= 0 && x < 500) { 
			// if the bus is moving slowly enough near the bus stop, bring it to a stop.
			if (bus.velX < 10 && 
					!bus.isStoppedAtBusStop && !busDeparted) {
				Gdx.app.log("BusStop", "Bus has arrived.");
				bus.applyBrakes();
				bus.applyGas(0);
				bus.isStoppedAtBusStop(true);
				voiceAnnouncePickStudents();
				// Door, stairwell and seat positions are captured at the moment of stopping and
				// later serve as walk targets.
				busMatrix= bus.getObjectMatrix();
				busFrontDoorPosition = bus.getFrontDoorPosition();
				busTopOfStairWellPosition= bus.getTopOfStairWellPosition();
				busSeat = bus.getBusSeat();
			} // if
		} 

		if (!bus.isStoppedAtBusStop && busPassHandler.getBusPassCounter() > 0) {
			// Steers the bus toward a point one and a half bus widths behind the sign; with a bus
			// width of 200 and x 900, the target is 600.
			bus.cruiseControl((int)x-bus.width-bus.width/2, 0, 200-bus.width-bus.width/2, 0);
			// The isBusStopping flag makes the stop sound play once per approach.
			if(!bus.isBusStopping()) {
				bus.playBusStopSound();
				bus.isBusStopping(true);
			}
		} // if

		if (bus.isStoppedAtBusStop) {
			// now check to see if the passengers are walking and update their status
			for (int i=0; i< student.length; i++) {
				if (student[i].getStudentStatus() == StudentStatus.RECEIVED_BUS_PASS) {
					// Subtracting the bus position turns the student's world coordinates into
					// bus-relative ones, which the door and seat targets use.
					student[i].setStudentStatus(StudentStatus.WALKING_TO_BUS);
					student[i].setX(student[i].getX() - bus.getX());
					student[i].setY(student[i].getY() - bus.getY());
				} 
				if (student[i].getStudentStatus()== StudentStatus.WALKING_TO_BUS) {
					// Each target centres the student horizontally on the point and puts their
					// feet on it. Because the status checks are sequential ifs, a student whose
					// stage finishes on this frame also runs the next stage's check on the same
					// frame.
					targetPosition.set(busFrontDoorPosition.x-student[i].getWidth()/2, busFrontDoorPosition.y-student[i].getHeight());
					student[i].studentWalkAlgorithm(targetPosition, StudentStatus.CLIMBING);
				} // if
				if (student[i].getStudentStatus() == StudentStatus.CLIMBING) {
					targetPosition.set(busTopOfStairWellPosition.x-student[i].getWidth()/2, busTopOfStairWellPosition.y-student[i].getHeight());
					student[i].studentWalkAlgorithm(targetPosition, StudentStatus.WALKING_TO_SEAT);
				} // if
				if (student[i].getStudentStatus()== StudentStatus.WALKING_TO_SEAT) {
					// Seat i is tied to student i, so each student always takes the seat with the
					// same index.
					tempBusSeat.set(busSeat[i]);
					targetPosition.set(tempBusSeat.x-student[i].getWidth()/2, tempBusSeat.y-student[i].getHeight());
					student[i].studentWalkAlgorithm(targetPosition, StudentStatus.SITTING);
				} // if
			} // for
			// bus is stopped. student received bus pass. now it's time to allow the bus passes 
			// collected to traverse the path into the bus. If the number of bus passes is 0
			// then close the bus doors
			boolean studentsOnTheMove = false;
			for (int i=0; i< student.length; i++) {
				// WALKING_TO_SEAT counts as moving here, so the bus does not leave until every
				// boarding student is seated.
				if (student[i].getStudentStatus()== StudentStatus.WALKING_TO_BUS || 
						student[i].getStudentStatus() == StudentStatus.CLIMBING || 
						student[i].getStudentStatus() == StudentStatus.WALKING_TO_SEAT || 
						student[i].getStudentStatus() == StudentStatus.RECEIVING_BUS_PASS) {
					studentsOnTheMove = true;
				} // if
			} // for	
			// The bus leaves when no passes remain or no students are left to pick, and nobody is
			// still in transit.
			if ((busPassHandler.getBusPassCounter() == 0 || availableStudents == 0) && !studentsOnTheMove) {
				bus.isStoppedAtBusStop(false);
				bus.releaseBrakes();
				bus.applyGas();
				Gdx.app.log("Bus Stop", "bus ready to leave. Closing doors.");
				bus.engageBusDoors(BUS_DOORS_ACTION.close);
				busDeparted = true;
			} 
			// Releases the music hold that makeActive set, once there is nothing left to hand out.
			if((busPassHandler.getBusPassCounter() == 0 || availableStudents == 0) && musicQueue.isForegroundHolding())
				musicQueue.releaseForegroundHold();
			
			// if all bus pass holding students have embarked or there are no more students,
			// the bus start sound is played
			studentsOnTheMove = false;
			for (int i=0; i< student.length; i++) {
				// WALKING_TO_SEAT is left out of this scan, so the start sound can play once
				// everyone is inside, even before they sit; clearing isBusStopping keeps it to one
				// play.
				if (student[i].getStudentStatus()== StudentStatus.WALKING_TO_BUS || 
						student[i].getStudentStatus() == StudentStatus.CLIMBING || 
					student[i].getStudentStatus() == StudentStatus.RECEIVING_BUS_PASS) {
					studentsOnTheMove = true;
				} // if
			} // for	
			if ((busPassHandler.getBusPassCounter() == 0 || availableStudents == 0) && !studentsOnTheMove && bus.isBusStopping()) {
				bus.playBusStartSound();
				bus.isBusStopping(false);
			}
		} // if
	} // method

	private void voiceAnnouncePickStudents() {
		// Queues "pick N student(s) to get on the bus", using the singular word when the count is
		// 1; nothing is queued when no passes remain.
		if (busPassHandler.getBusPassCounter() > 0) {
			soundQueue.add(PreschoolBusDriver.getAssetLoader().pick);
			// The pass count itself indexes numberSoundArray, so a count of 3 picks entry 3.
			soundQueue.add(PreschoolBusDriver.getAssetLoader().numberSoundArray[busPassHandler.getBusPassCounter()]);
			if (busPassHandler.getBusPassCounter() == 1)
				soundQueue.add(PreschoolBusDriver.getAssetLoader().student);
			else
				soundQueue.add(PreschoolBusDriver.getAssetLoader().students);
			soundQueue.add(PreschoolBusDriver.getAssetLoader().toGetOnTheBus);
		} // if
	} // method

	private void voiceAnnounceNumberofBusPasses() {
		// Queues "you have N bus pass(es)", choosing the singular or plural clip by count.
		soundQueue.add(PreschoolBusDriver.getAssetLoader().youHave);
		soundQueue.add(PreschoolBusDriver.getAssetLoader().numberSoundArray[busPassHandler.getBusPassCounter()]);
		if (busPassHandler.getBusPassCounter() == 1)
			soundQueue.add(PreschoolBusDriver.getAssetLoader().busPassSpeech);
		else
			soundQueue.add(PreschoolBusDriver.getAssetLoader().busPasses);
	} // method

	public void startWalking(float x, float y){
		//check if the touch was the finger of a student.
		for(int i = 0; i < student.length;i++){
			// Only a WAITING student whose rectangle contains the touch point receives a pass;
			// setting i to student.length stops the scan at the first match.
			if(student[i].getStudentStatus() == StudentStatus.WAITING && student[i].getStudentRectangle().contains(x, y)){
				busPassHandler.releaseBusPass(student[i]);
				student[i].setStudentStatus(StudentStatus.RECEIVING_BUS_PASS);
				// Cancelling queued speech lets the running count be heard straight away.
				// receivedBusPassCounter starts at 1 after reset, so the first tap says entry 1.
				soundQueue.cancel();
				soundQueue.add(PreschoolBusDriver.getAssetLoader().numberSoundArray[receivedBusPassCounter]);
				receivedBusPassCounter++;
				availableStudents--;
				i=student.length;
			}
		} // for
	} // method

	private void deployBusStop(){
		isBusStopReadyToBeDeployed = false;
		isBusStopDeployed = true;
		gameKeeper.showBannerAds(true);
		voiceAnnounceNumberofBusPasses();
		//place bus stop off screen to the right
		x = GameScreen.GAME_WIDTH;
		
		//place the sign on the ground below it
		for (int i = 0; i < groundLoaf.size(); i++) {
			ScrollSlice slice = groundLoaf.get(i);
			// Finds the ground slice under x and takes the altitude at that offset within the
			// slice; if no slice covers x, y keeps its old value.
			if(x >= (int)slice.getX() && x < (int)slice.getX()+slice.getWidth()){
				y = GameScreen.GAME_HEIGHT-height - slice.getAltitudeMap()[(int)(x - (int)slice.getX())];	
				y += 60f;
				i = groundLoaf.size();
			}
		}
		//deploy students
		int j = 0;
		for(int i = 0; i < student.length;i++){
			// Stands up at most as many students as there are passes and skips anyone already
			// SITTING.
			if(j < busPassHandler.getBusPassCounter() && student[i].getStudentStatus() != StudentStatus.SITTING){
				//place one at a time near the bus stop sign
				float studentX = j*55+ 850;
				student[i].setX(studentX);
				for (int k = 0; k < groundLoaf.size(); k++) {
					ScrollSlice slice = groundLoaf.get(k);
					if(studentX >= (int)slice.getX() && studentX < (int)slice.getX()+slice.getWidth()){
						student[i].setY(510-student[i].getHeight() - slice.getAltitudeMap()[(int)(studentX - (int)slice.getX())]);								
						k = groundLoaf.size();
					} // if
				} // for
				student[i].setStudentStatus(StudentStatus.WAITING);
				j++;
			}
		}
	}

	@Override
	public void makeActive() {
		// When the timer has not reached the trigger, the tick is skipped and counted; when it
		// has, a new trigger is drawn and the stop activates only if at least one pass is held.
		if (eventTimer == nextEventTrigger) {
			setNextEventTrigger();
			if (eventCounter != 0 && busPassHandler.getBusPassCounter() >= 1) {
				isActive = true;
				isBusStopReadyToBeDeployed = true;
				musicQueue.holdForeground();
				Gdx.app.log("BusStopSign", "Bus stop is ready to be deployed.");
				bus.engageBusDoors(BUS_DOORS_ACTION.open);
				isBubbleLaunchTimerOn = true;
				bubbleLaunchTimer = 0f;
			} // if
		} // if
		else {
			gameEventHandler.skipGameEventTimer();
			eventTimer++;
		} 
		Gdx.app.log("BusStopSign", "eventTimer= "+eventTimer);
	} // method

	private void setNextEventTrigger() {
		int minTriggerInterval= 1;
		// The random interval's upper bound grows with eventCounter. The cap is the number of
		// students not yet covered by passes; for example, 6 available and 2 passes cap it at 4.
		int maxTriggerInterval = eventCounter * 2 + 1;
		int triggerInterval = Math.min(availableStudents - busPassHandler.getBusPassCounter(),
				RandomNumberGenerator.getRandIntBetween(minTriggerInterval, maxTriggerInterval)); 
		// A zero cap ends the sequence: a fresh interval is drawn from 1–10 and eventCounter
		// restarts at 1.
		if (triggerInterval == 0) {
			triggerInterval = RandomNumberGenerator.getRandIntBetween(1, 10);
			eventCounter = 1;
			Gdx.app.log("BusStopSign", "Sequence ending. Reset trigger counter.");
		}
		nextEventTrigger = eventCounter + triggerInterval;
		
		Gdx.app.log("BusStopSign", "eventCounter= "+eventCounter+" nextEventTrigger= "+nextEventTrigger);
		// Setting eventTimer to the incremented counter means, for example, that eventCounter 2
		// with interval 3 gives trigger 5, the timer resumes at 3, and the stop fires after two
		// skipped ticks.
		eventCounter++;
		eventTimer = eventCounter;
	} // method
	
	@Override
	public boolean isActive() {
		return isActive;
	} // method

	public void render(SpriteBatch batcher) {
		if(isActive)
			batcher.draw(busStopSign, (int)x, (int)y);
	} // method

	private void reset() {
		isActive = false;
		busDeparted= false;
		// Set to 1 so the first pass handed out at the next stop announces entry 1.
		receivedBusPassCounter = 1;
		isBusStopReadyToBeDeployed = false;
		isBusStopDeployed = false;
		isBubbleLaunchTimerOn = false;
		bubbleLaunchTimer = 0f;
		gameKeeper.showBannerAds(true);
		// Once every student has been picked, the current game event passes to bouncySchool.
		if(availableStudents < 1)
			gameEventHandler.setCurrentGameEvent(bouncySchool);
	} // method
	
	public Student[] getStudents() {
		return student;
	} // method
	
	@Override
	public void makeInactive() {
		bus.isStoppedAtBusStop(false);
		// -101 sits just past the -100 threshold that updateBusStop treats as off screen.
		x = -101;
		reset();
	}

	public void resetAvailableStudents() {
		// Every student counts as available again; startWalking lowers this count each time a pass
		// is given out.
		availableStudents = student.length;
	}
	
	public boolean isBusStopDeployed() {
		return isBusStopDeployed;
	}

} // class
