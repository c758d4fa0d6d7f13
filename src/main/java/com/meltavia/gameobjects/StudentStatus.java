package com.meltavia.gameobjects;

/**
 * Each status carries two flags: whether the student rides in the bus, and whether it is in the
 * bouncy school area.
 */
public enum StudentStatus {
	INVISIBLE(false, false), // Initial state of Student 
	WAITING(false, false), // WALKING AROUND NEAR ENTRANCE STAIRS
	RECEIVING_BUS_PASS(false, false), // RECEIVING A BUS PASS FROM BUS MONITOR
	RECEIVED_BUS_PASS(false, false), // FINISHED RECEIVING A BUS PASS FROM BUS MONITOR
	WALKING_TO_BUS(false, false), // WALKING TOWARDS THE ENTRANCE STAIRS TO DEPART  
	CLIMBING (true, false), // CLIMBING ON BUS  
	WALKING_TO_SEAT (true, false), 
	SITTING (true, false), 
	WAITING_IN_BUS (true, false), // WAITING INSIDE THE BUS BEFORE GETTING OFF
	DESCENDING (true, false), 
	AT_BUS_DOOR (true, false), 
	/**
	 * These are not inside the bus, yet Student.update still places them relative to the bus.
	 */
	WALKING_TO_GUARDPOINT(false, false), 
	AT_GUARDPOINT(false, false), 
	WALKING_TO_STAIRWELL(true, false), // TAKING STEP ENTERING THE STAIRWELL 
	WALKING_TO_WAYPOINT1(false, false), 
	WALKING_TO_WAYPOINT2(false, false),
	/**
	 * From here on, statuses count as inside the bouncy school.
	 */
	WALKING_TO_WAYPOINT3(false, true), // WALKING TO BOUNCY GOAL
	WALKING_TO_WAYPOINT4(false, true), // WALKING TO BOUNCY GOAL
	AT_WAYPOINT4(false, true), 
	WALKING_TO_WAYPOINT5(false, true), 
	BOUNCING(false, true);
		
	private boolean isInsideBus; 
	private boolean isInsideBouncySchool; 
	
	StudentStatus(boolean isInsideBus, boolean isInsideBouncySchool) { 
		this.isInsideBus = isInsideBus; 
		this.isInsideBouncySchool = isInsideBouncySchool;
	}
	
	public boolean isInsideBus() {
		return isInsideBus; 
	}
	
	public boolean isInsideBouncySchool () {
		return isInsideBouncySchool; 
	}
}
