/*
 * Models one student sprite: a position and velocity that update integrates each frame, a scale
 * that inflate enlarges and update shrinks back, and this student's own animation matrix. For
 * statuses tied to the bus, position is an offset from the bus, and the drawing matrix follows the
 * bus position and, inside the bus, its tilt; otherwise position is in world coordinates.
 * studentWalkAlgorithm is called repeatedly, steering through setVelocity until both axes stop,
 * then switching status. update must run before render, because render only draws the matrix that
 * update built.
 */
package com.meltavia.gameobjects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.meltavia.animation.MatrixAnimation;
import com.meltavia.pbdhelpers.AudioManager;
import com.meltavia.pbdhelpers.SoundClip;
import com.meltavia.preschoolbusdriver.PreschoolBusDriver;

public class Student implements Comparable<Student> {
	protected Bus bus;  
	private static final int GRAVITY = 600; 
	private float deflateRate; 
	private TextureAtlas.AtlasRegion image; 
	private int width; 
	private int height; 
	private MatrixAnimation matrixAnimation;  
	protected StudentStatus studentStatus; 
	private int matSpring; 
	private boolean velYDirectionChanged; 
	private boolean velXDirectionChanged; 
	private Vector2 position; 
	private Vector2 velocity; 
	private float defaultSpeed;
	private Vector2 scale;
	private Vector2 deltaScale;
	private boolean isDeflating; 
	private boolean isSpringTriggered; 
	public static final float INFLATE_SCALE = 1.5f; 
	private Rectangle studentRectangle; 
	private SoundClip spring; 
	private AudioManager audioManager; 	
	private Affine2 imageMatrixShow; 
		
	public Student (TextureAtlas.AtlasRegion image, float x, float y, Bus bus, MatrixAnimation matrixAnimation, float defaultSpeed, AudioManager audioManager) {
		deflateRate = 0.0f; 
		this.image = image; 
		this.position = new Vector2 (x, y); 
		this.width = image.originalWidth; 
		this.height = image.originalHeight; 
		// A separate MatrixAnimation is filled from the passed one, so matrixAnimation.update
		// below advances an object owned by this student.
		this.matrixAnimation = new MatrixAnimation (); 
		this.matrixAnimation.copy(matrixAnimation);
		// Starting INVISIBLE means render draws nothing until a caller sets another status.
		this.studentStatus = StudentStatus.INVISIBLE; 
		this.velocity = new Vector2 (0f, 0f); 
		this.defaultSpeed = defaultSpeed; 
		velXDirectionChanged = false;
		velXDirectionChanged = false;  
		this.studentRectangle = new Rectangle (x, y, width + x, width + y); 
		this.bus = bus; 
		scale = new Vector2 (1f, 1f); 
		deltaScale = new Vector2 (); 
		isDeflating = false; 		
		isSpringTriggered = false; 
		this.audioManager = audioManager; 
		spring = PreschoolBusDriver.getAssetLoader().spring; 
		imageMatrixShow = new Affine2(); 
		imageMatrixShow.setToTranslation(x, y); 
	}
	
	public void setWidth (int width) {this.width = width;}
	public void setHeight (int height) {this.height = height;}
	
	public void update (float deltaTime, int WAITING_OFFSET) {
		// Waiting and walking-to-bus students also drift along x by WAITING_OFFSET per second, on
		// top of their velocity.
		if (studentStatus == StudentStatus.WAITING || studentStatus == StudentStatus.WALKING_TO_BUS) position.x = position.x + WAITING_OFFSET*deltaTime; 
		// Deflation follows inflate: scale drops by deflateRate per second, and once it falls
		// below 1 it is clamped to 1 and the student is marked RECEIVED_BUS_PASS.
		if (isDeflating) { 
			deltaScale.set(deflateRate*deltaTime, deflateRate*deltaTime); 
			scale.sub(deltaScale); 	
			if (scale.x < 1.f) {
				scale.set(1.f, 1.f); 
				isDeflating = false;  
				setStudentStatus(StudentStatus.RECEIVED_BUS_PASS); 
			}
		}
		matrixAnimation.update(deltaTime); 
		
		// Only a bouncing student is accelerated; GRAVITY plus the matSpring set through
		// setYAcceleration is added to velocity.y per second.
		if (studentStatus == StudentStatus.BOUNCING)  
			velocity.y = velocity.y + (GRAVITY + matSpring)*deltaTime;
		
		position.x = position.x + velocity.x*deltaTime; 
		position.y = position.y + velocity.y*deltaTime; 
		
		// These three steps scale the image about its centre; the halves use integer division, so
		// a width of 31 pivots at 15.
		imageMatrixShow.setToTranslation(-this.width/2,-this.height/2);  		
		imageMatrixShow.preScale(scale); 
		imageMatrixShow.preTranslate(this.width/2,this.height/2); 
		
		// Bus-relative statuses are every isInsideBus status plus the four listed here, and
		// position is then an offset from the bus; getZ uses the same test, so both lists must
		// change together.
		if (studentStatus.isInsideBus() || studentStatus == StudentStatus.WALKING_TO_BUS || studentStatus == StudentStatus.WALKING_TO_GUARDPOINT || studentStatus == StudentStatus.WALKING_TO_WAYPOINT1 || studentStatus == StudentStatus.AT_GUARDPOINT) {
			// Moving the bus point at (front wheel x, bus height) to the origin makes the rotation
			// turn about that point before the bus position is added back.
			imageMatrixShow.preTranslate(-bus.getFrontWheelX(),-bus.getHeight()); 		
			if (studentStatus.isInsideBus()) imageMatrixShow.preRotateRad(bus.getVehicleAngle());
			imageMatrixShow.preTranslate(bus.getX() + bus.getFrontWheelX(), bus.getY() + bus.getHeight()); 		
			// translate multiplies on the right, so the offset passes through the centre scaling
			// and the bus rotation instead of being added in world axes.
			imageMatrixShow.translate(position.x, position.y);
			imageMatrixShow.mul(matrixAnimation.getMatrix()); 
			// The hit rectangle uses the unrotated, unscaled offset, so it ignores the bus tilt
			// and any inflation.
			this.studentRectangle.set(bus.getX() + position.x, bus.getY() + position.y, this.width, this.height); 
		} else  {
			imageMatrixShow.preTranslate(position.x, position.y);
			imageMatrixShow.mul(matrixAnimation.getMatrix()); 
			this.studentRectangle.set(position.x, position.y, this.width, this.height); 
		}	
		
	}

	public void render (SpriteBatch batch) {
		if (studentStatus != StudentStatus.INVISIBLE)
			batch.draw(image, this.width, this.height, imageMatrixShow);
	}
	
	public void setX(float x) {
		this.position.x = x;
	}
	
	public void setY(float y) {
		this.position.y = y; 
	}
	
	public StudentStatus getStudentStatus() {
		return this.studentStatus;
	}
	
	public void setStudentStatus (StudentStatus studentStatus) {
		this.studentStatus = studentStatus; 
	}
	
	public Vector2 getVelocity() {
		return this.velocity;
	}
	
	public Vector2 getPosition() {
		return this.position;
	}
	
	public void setVelocity (float xDirection, float yDirection) {
		// A negative product means the requested direction opposes the current motion, for example
		// a velocity.x of +40 and an xDirection of -1; that axis is stopped and flagged instead of
		// reversed.
		if (this.velocity.x*xDirection < 0f) {
			velXDirectionChanged = true; 
			xDirection = 0f;
		}
		if (this.velocity.y*yDirection < 0f) {
			velYDirectionChanged = true; 
			yDirection = 0f; 
		}
		this.velocity.set(xDirection*defaultSpeed, yDirection*defaultSpeed);
	}
	
	public void studentWalkAlgorithm (Vector2 destination, StudentStatus newStudentStatus) {
		// Any point left of the destination walks right, even when only 0.5 short; at most 1 unit
		// right of it counts as arrived; farther right walks left. For example, x 12.3 toward 12
		// gives 0.
		boolean leftOrRight = getX() - destination.x < 0; // True = student is left of destination
		float xVelDirection = 0.f; 
		
		if (leftOrRight) xVelDirection = 1f; 
		else if (!(getX() - destination.x > 1)) xVelDirection = 0f;
		else xVelDirection = -1f; 
		
		// y follows the same rule: below the destination it moves +1, up to 1 unit above it stops,
		// and farther above it keeps the default of -1.
		boolean upOrDown = getY() - destination.y < 0;
		float yVelDirection = -1.f; 
		
		if (upOrDown) yVelDirection = 1f; 
		else if (!(getY() - destination.y > 1)) yVelDirection = 0f;
				
		this.setVelocity(xVelDirection, yVelDirection);

		// Both axes stopped means arrival: the new status takes effect, the overshoot flags clear,
		// and a new BOUNCING status plays the spring clip.
		if (xVelDirection == 0f && yVelDirection == 0f) {
			this.setStudentStatus(newStudentStatus);
			velXDirectionChanged(false);
			velYDirectionChanged(false);
			
			if (newStudentStatus == StudentStatus.BOUNCING) {
				audioManager.play(spring, 0.25f); 
			}
		}
		
		// While an overshoot flag is set, each call snaps that coordinate onto the destination,
		// and the next call then reads that axis as arrived.
		if (this.velXDirectionChanged() == true) {
			this.setX(destination.x);
		}

		if (this.velYDirectionChanged() == true) {
			this.setY(destination.y);
		}
	}
	
	public float getX() { 
		return this.position.x;
	}
		
	public float getY() {
		return this.position.y;
	}
	
	public float getZ() {		
		// Depth used for ordering: bus-relative students add the bus y to their offset, matching
		// the test in update.
		if (studentStatus.isInsideBus() || studentStatus == StudentStatus.WALKING_TO_BUS || studentStatus == StudentStatus.WALKING_TO_GUARDPOINT || studentStatus == StudentStatus.WALKING_TO_WAYPOINT1 || studentStatus == StudentStatus.AT_GUARDPOINT) {
			return this.position.y + bus.getY(); 
		} 
		else {
			return this.position.y; 
		}
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getWidth() {
		return width;
	}
	
	public float getDefaultSpeed() {
		return this.defaultSpeed;
	}
	
	public boolean velXDirectionChanged() {
		return this.velXDirectionChanged;
	}
	
	public boolean velYDirectionChanged() {
		return this.velYDirectionChanged;
	}
	
	public void velXDirectionChanged(boolean valueToSet) {
		this.velXDirectionChanged = valueToSet;
	}
	
	public void velYDirectionChanged(boolean valueToSet) {
		this.velYDirectionChanged = valueToSet;
	}
	
	public Rectangle getStudentRectangle() {
		return this.studentRectangle;
	}
	
	public boolean isInsideBus() {
		return this.studentStatus.isInsideBus();
	}
	
	public boolean isInsideBouncySchool () {
		return this.studentStatus.isInsideBouncySchool();
	}
	
	public void setYAcceleration (int acceleration) {
		matSpring = acceleration; 
	}

	@Override
	public int compareTo(Student other) {
		int res = 0; 
		// Students are ordered by their bottom edge, z plus height; for example, z 100 with height
		// 40 sorts after z 120 with height 10, since 140 > 130.
		if ((this.getZ() + this.getHeight()) == (other.getZ() + other.getHeight())) res = 0; // same bottom edge, same rendering order 
		else if ((this.getZ() + this.getHeight()) > (other.getZ() + other.getHeight())) res = 1; 
		else res = -1; 
		return res; 
	}
	
	public void inflate (float inflationTime) {
		scale.set(INFLATE_SCALE,INFLATE_SCALE); 
		// Scale jumps to 1.5, and the rate is chosen so that update returns it to 1 after
		// inflationTime: with 2 seconds, 0.5 / 2 gives 0.25 per second.
		deflateRate = (INFLATE_SCALE - 1.0f)/inflationTime; 
		isDeflating = true; 
	}
	
	public void setImage (TextureAtlas.AtlasRegion newImage) {
		this.image = newImage; 
	}
	
	public void isSpringTriggered (boolean status) {
		this.isSpringTriggered = status;
	}
	
	public boolean isSpringTriggered() {
		return this.isSpringTriggered;
	}
}
