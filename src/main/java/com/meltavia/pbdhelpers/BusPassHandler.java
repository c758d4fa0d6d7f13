/*
 * Manages ten bus-pass sprites as a stack. Earning a pass launches the next one from the centre of
 * the vehicle's funny-man area toward a slot in a row. Handing a pass to a student releases the
 * most recently earned one toward that student. busPassCounter is both the number of passes held
 * and the index of the next slot. Each launch or release reuses the shared start and target
 * vectors. update has to run each frame to move every pass.
 */
package com.meltavia.pbdhelpers;

import com.badlogic.gdx.math.Vector2;
import com.meltavia.gameobjects.BusPass;
import com.meltavia.gameobjects.FunnyCar;
import com.meltavia.gameobjects.Student;
import com.meltavia.gameworld.GameWorld;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

/**
*BusPassHandler is designed to interface with the BusPasses for the view. This class manages
*BusPass's reactions to user input and other events in the GameWorld.
*/
public class BusPassHandler
{
	private FunnyCar deployingVehicle;
	private int busPassCounter=0;
	/**
	 * earnBusPass indexes this array with busPassCounter directly, so it relies on fewer than ten
	 * passes being held.
	 */
	private BusPass[] busPass= new BusPass[10];
	private Vector2 startPosition, targetPosition, startVelocity;
	private AudioManager audioManager;
	private GameWorld gameWorld;
	private SoundClip busPassToss;
	
	/**This constructor initializes the BusPass array and populates the initial vector
	 * objects to be interfaced with for movement.
	 */
	public BusPassHandler(AudioManager audioManager, GameWorld gameWorld)
	{
		for (int i = 0; i < busPass.length; i++)
		{
			busPass[i]= new BusPass(PreschoolBusDriver.getAssetLoader().busPass, 42, 31, audioManager);			
		}		
		startPosition= new Vector2();
		targetPosition= new Vector2();
		startVelocity= new Vector2();
		
		this.audioManager= audioManager;
		
		this.gameWorld= gameWorld;
		
		busPassToss= PreschoolBusDriver.getAssetLoader().busPassToss;		
	}
	
	public void update(float delta)
	{
		for (int i = 0; i < busPass.length; i++)
		{
			busPass[i].update(delta);
		}	
	}
	
	public void earnBusPass(FunnyCar fc)
	{
		deployingVehicle= fc;
		// Slots sit half a pass width apart after a small left margin, using integer division.
		// With width 42, slot 0 is at x=2 and slot 2 is at 2+2*21=44.
		launchBusPass(
				busPass[busPassCounter], 
				busPass[busPassCounter].getWidth()/ 16+ busPassCounter* (busPass[busPassCounter].getWidth()/ 2), 
				BusPass.BUSPASS_TARGET_Y+ (int)(ScreenScalar.matteOffsetY));
		busPassCounter++;
	}
	
	private void launchBusPass(BusPass bp, int targetX, int targetY)
	{
				
		// Offsetting by half the pass's width and height centres the pass on the funny-man region.
		float startX= deployingVehicle.getX()+ deployingVehicle.getFunnyManXOffset()+ 
				(deployingVehicle.getFunnyManWidth()/ 2)- (bp.getWidth()/ 2);
		float startY= deployingVehicle.getY()+ deployingVehicle.getFunnyManYOffset()+ 
				deployingVehicle.getFunnyManHeight()/ 2- (bp.getHeight()/ 2);
		startPosition.set(startX, startY);
		targetPosition.set(targetX, targetY);
		
		bp.setPosition(startPosition);
		bp.setIsLaunching(true, targetPosition);
				
		gameWorld.getFunnyManArm().startSwingingBackward();
	}
	
	private void releaseBusPass(BusPass bp, int targetX, int targetY)
	{
		float startX= bp.getX();
		float startY= bp.getY();
		startPosition.set(startX, startY);
		targetPosition.set(targetX, targetY);
		
		bp.setPosition(startPosition);
		bp.setIsReleasing(true, targetPosition);
		
		audioManager.play(busPassToss, 0.5f);
	}
	
	public BusPass[] getBusPass()
	{	return this.busPass;	
	}
	
	public int getBusPassCounter()
	{	return busPassCounter;	
	}
	
	/**
	 * Releases the top pass at index busPassCounter-1, so at least one pass must be held. Lowering
	 * the counter afterwards lets that slot be earned again.
	 */
	public void releaseBusPass(Student student)
	{	releaseBusPass(busPass[busPassCounter-1], (int)student.getX(), (int)student.getY());
	
		student.inflate(1);
		
		busPassCounter--;
	}

	/**
	 * Only resets the count and hides every pass; their positions are left unchanged.
	 */
	public void clearBusPasses()
	{
		busPassCounter=0;
		for (int i = 0; i < busPass.length; i++)
		{	busPass[i].setVisible(false);
		}
	}
	
}
