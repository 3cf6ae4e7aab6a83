/*
 * Runs a two-player game in a Processing sketch: each player steers a vacuum robot around a room,
 * sucks up dust for points and grabs timed power-ups. The applet forwards every frame and input
 * event to the current GameMode, and each mode moves the game on by assigning a new mode to that
 * field, from title screen to stage menu, robot selection, round and result screen. A round's
 * GameWorld turns a collision image into a wall-edge map in dImage and spawns dust on free grid
 * points. Each frame it then moves the robots, resolves wall and robot hits, pulls dust and
 * power-ups in, and sets two saw-wave tones from the robots' speeds. Sounds loaded once in setup
 * are shared by all modes and rewound before each play.
 */
import ddf.minim.AudioOutput;
import ddf.minim.AudioPlayer;
import ddf.minim.Minim;
import ddf.minim.ugens.Oscil;
import ddf.minim.ugens.Waves;

import java.util.LinkedList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.core.PVector;

public class CleanUp extends PApplet{
	
	/**
	 * The single active screen. Every callback delegates to it, and replacing it inside a callback
	 * (as CheckGameEnd does during animate) only takes effect for later events, because the
	 * running call finishes on the old mode.
	 */
	GameMode gameMode;
	Minim minim;
	AudioPlayer meow1;
	AudioPlayer meow2;
	AudioPlayer meow3;
	AudioPlayer suckIn;
	AudioPlayer suckIn2;
	AudioPlayer bg;
	AudioPlayer buttonSound;
	AudioPlayer startButtonSound;
	AudioPlayer countdown1;
	AudioPlayer countdown2;
	AudioPlayer roundEnd;
	
	public void setup(){
		
		// Robot and pickup movement is applied per frame rather than per second, so this target
		// rate directly sets how fast things move on screen.
		frameRate(60);
		minim = new Minim(this);
		
		// Looped by each GameWorld when a round starts and paused by CheckGameEnd.
		bg = minim.loadFile("Background.wav");
				
		meow1 = minim.loadFile("meow1.wav");
		meow2 = minim.loadFile("meow2.wav");
		meow3 = minim.loadFile("meow3.wav");
		suckIn = minim.loadFile("suckIn.wav");
		suckIn2 = minim.loadFile("suckIn2.wav");
		buttonSound = minim.loadFile("buttonSound.wav");
		startButtonSound = minim.loadFile("startButton.wav");
		countdown1 = minim.loadFile("countdown_01.wav");
		countdown2 = minim.loadFile("countdown_02.wav");
		roundEnd = minim.loadFile("end_sound.wav");
		
		// The title screen is the first mode; all sounds must be loaded before any mode can play
		// them.
		gameMode = new GameStart();				
	}
	
	public void draw(){
		gameMode.draw();
	}
	
	public void mouseClicked(){
		gameMode.mouseClicked();
	}
	
	public void keyPressed(){
		gameMode.keyPressed();
	}
	
	public void keyReleased(){
		gameMode.keyReleased();
	}
	
	public void mousePressed(){
		gameMode.mousePressed();
	}
	
	public void mouseReleased(){
		gameMode.mouseReleased();
	}
	
	//roomba specs picture to dImage
	PImage level;
	/**
	 * Set by the GameWorld constructor for the chosen stage: level is the collision image that
	 * feeds dImage, and displayLevel is the picture drawn under everything else.
	 */
	PImage displayLevel;
	/**
	 * Indexed [x][y] to match the 1280x720 resized level. directionImage and dircetionColorsImage
	 * rewrite every cell each round, and CollideLevel, spawnDust and SpawnPowerUp read it.
	 */
	int[][]dImage = new int[1280][720];
	
	/**
	 * Every handler is empty, so a mode only overrides the events it reacts to and the rest are
	 * ignored; the round mode, for instance, ignores the mouse.
	 */
	abstract class GameMode{
		public void draw(){
			
		}
		
		public void mouseClicked(){
			
		}
		
		public void keyPressed(){
			
		}
		
		public void keyReleased(){
			
		}
		
		public void mousePressed(){
			
		}
		
		public void mouseReleased(){
			
		}
	}
	
	class CleanUpGame extends GameMode{
		
		GameWorld gameWorld;
		
		int millisDrawWasLastCalled;
		
		/**
		 * Each holds 0 or ±1. Because left and down are negative, GameWorld can use left+right as
		 * the turn sign and up+down as the thrust sign.
		 */
		float left_p1 = 0;
		float right_p1 = 0;
		float down_p1 = 0;
		float up_p1 = 0;
		float left_p2 = 0;
		float right_p2 = 0;
		float down_p2 = 0;
		float up_p2 = 0;
		
		int typeP1;
		int typeP2;
		int stageType;
		
		CleanUpGame(int _typeP1, int _typeP2, int _stageType){
		typeP1 = _typeP1;
		typeP2 = _typeP2;
		stageType = _stageType;
		// Seeding the timestamp here makes the first frame's elapsed time cover only the span
		// since the round was created, not since the sketch started.
		millisDrawWasLastCalled = millis();
		gameWorld = new GameWorld(typeP1, typeP2, stageType);
	}
		
		public void draw() {
			int millisNow = millis();
			// For example, 16 ms between frames gives 0.016 s, which the robots use for
			// acceleration, turning and damping.
			float timeElapsed = (millisNow - millisDrawWasLastCalled)/ 1000.0f;
			// Drawing comes before animate because draw sets remainingTime, which the power-up
			// timer and CheckGameEnd read in the same frame.
			gameWorld.draw();
			gameWorld.animate(timeElapsed, up_p1, down_p1, left_p1, right_p1, up_p2, down_p2, left_p2, right_p2);
			millisDrawWasLastCalled = millisNow;
		}		
		
		public void keyPressed(){
			// Codes 68, 65, 87 and 83 are D, A, W and S for player 1, and player 2 uses the arrow
			// keys. Left and down store -1, so opposite keys held together sum to zero.
			if(keyCode == 68){
				right_p1 = 1;
			}
			
			if(keyCode == 65){
				left_p1 = -1;
			}
			
			if(keyCode == 87){
				up_p1 = 1;
			
			}
			
			if(keyCode == 83){
				down_p1 = -1;
			}
			
			if(keyCode == RIGHT){
				right_p2 = 1;
			}
			
			if(keyCode == LEFT){
				left_p2 = -1;
			}
			
			if(keyCode == UP){
				up_p2 = 1;
			}
			
			if(keyCode == DOWN){
				down_p2 = -1;
			}
		}
		
		/**
		 * Only the released key's own direction goes back to 0, so if both turn keys are held and
		 * one is let go, the other keeps steering.
		 */
		public void keyReleased(){
			if(keyCode == 68){
				right_p1 = 0;
			}
			
			if(keyCode == 65){
				left_p1 = 0;
			}
			
			if(keyCode == 87){
				up_p1 = 0;
			}
			
			if(keyCode == 83){
				down_p1 = 0;
			}
			
			if(keyCode == RIGHT){
				right_p2 = 0;
			}
			
			if(keyCode == LEFT){
				left_p2 = 0;
			}
			
			if(keyCode == UP){
				up_p2 = 0;
			}
			
			if(keyCode == DOWN){
				down_p2 = 0;
			}
		}

		
	}
	
	/**
	 * Shows the round result. The constructor plays the end sound once, and a click or SPACE leads
	 * back to the stage menu.
	 */
	class GameEndsMode extends GameMode{
		
		int winner;
		String title;
		int backgroundColor;
		int points_p1;
		int points_p2;
		
		PImage endscreen_1;
		PImage endscreen_2;
		PImage neutral;
		PImage bg_p1;
		PImage bg_p2;
		
		GameEndsMode(String _title, int _backgroundColor, int _winner, int _points_p1, int _points_p2){
			endscreen_1 = loadImage("endscreen_1.png");
			endscreen_2 = loadImage("endscreen_2.png");
			neutral = loadImage("bg_screen.png");
			bg_p1 = loadImage("bgResult_p1.png");
			bg_p2 = loadImage("bgResult_p2.png");
			title = _title;
			backgroundColor = _backgroundColor;
			winner = _winner;
			points_p1 = _points_p1;
			points_p2 = _points_p2;
			// Rewinding first lets the shared player restart from the beginning every round
			// instead of doing nothing after its first play.
			roundEnd.rewind();
			roundEnd.play();
			endscreen_1.resize(1280,720);
			endscreen_2.resize(1280,720);
			neutral.resize(1280,720);
		}
		
		public void draw(){
			
			pushStyle();
			// The winner code picks the background: 1 and 2 for a player win, 0 for a draw.
			if(winner == 1){
				image(endscreen_1, 0, 0);
			}if(winner == 2){
				image(endscreen_2, 0, 0);
			}if(winner == 0){
				image(neutral, 0, 0);
			}


			// The inner push and pop keep CENTER image mode limited to the two score panels, so
			// the text below still uses the outer style.
			pushStyle();
			imageMode(CENTER);
			image(bg_p1, width/4, height/2);
			image(bg_p2, width - width/4, height/2);
			popStyle();
			textAlign(CENTER,CENTER);
			textSize(80);
			text(title, width/2, height/4);
			textSize(48);
			text("Player 1 Score : " + points_p1, width/4, height/2);
			text("Player 2 Score : " + points_p2, width - width/4, height/2);
			// Makes the prompt blink: visible for 800 ms of every 1200 ms cycle, hidden for the
			// other 400 ms.
			if (millis() % 1200 < 800){
			text("Press SPACE to continue.", width/2, height *3/4);
			}
			popStyle();
		}
		
		public void mouseClicked(){
			startButtonSound.rewind();
			startButtonSound.play();
			gameMode = new StageMenu();
		}
		
		public void keyPressed(){
			if(key == ' '){
				startButtonSound.rewind();
				startButtonSound.play();
				gameMode = new StageMenu();
			}
		}
	}
	
	/**
	 * Base of the robots, dust and power-ups, sharing the owning world. The parameterless hooks
	 * are empty; the subclasses declare overloads with parameters, which GameWorld calls through
	 * references of the concrete types.
	 */
	abstract class GameObject{
		
		GameWorld gameWorld;
		
		GameObject(GameWorld _gameWorld){
			gameWorld = _gameWorld;
		}
		
		public abstract void draw();
		
		public void UpdateVelocity(){
			
		}
		
		public void CheckPlayerCollision(){

		}
		
		public void UpdateDirection(){

		}
		
		public void CollideLevel(){

		}
		
	}
	
	
	//draws a dashed circle around the current origin
	public void DashedCircle(float radius, int dashWidth, int dashSpacing){

		// Splits the circle into 200 angle steps. A step is part of a dash when i mod
		// (dashWidth+dashSpacing) < dashWidth, so with 5 and 5 the steps 0–4 are drawn, 5–9
		// skipped, giving 20 open dashes.
		int steps = 200;
		
		int dashPeriod = dashWidth + dashSpacing;
		
		boolean lastDashed = false, curDashed;
		
		for(int i = 0;i< steps;i++){
			curDashed = (i%dashPeriod)<dashWidth;
			
			// A new open shape starts on entering a dash and ends on leaving one, so the gaps stay
			// undrawn; the current stroke colours it, and callers set noFill first.
			if(curDashed && !lastDashed){
				beginShape();
			}
			
			if(!curDashed && lastDashed){
				endShape();
			}
			
			if(curDashed){
				float theta = map(i, 0, steps, 0, 2*PI);
				vertex(cos(theta)*radius, sin(theta)*radius);
			}
			
			lastDashed = curDashed;
		}
		
		// Closes a dash still open when the loop ends. With dashWidth 4 and spacing 10 the period
		// is 14, and step 199 gives 199 mod 14 = 3, which is still inside a dash.
		if(lastDashed){
			endShape();
		}
		
	}
	
	
	class Dust extends GameObject{
	
		PImage dustSprite;
		PImage dustSprite_v2;
		PImage[] sprites;
		int dustSprite_index;
		PVector position;
		float radius;
		boolean suckedIn;
		float dustRotation;
				
		/**
		 * Each piece loads both sprite variants, and the index 0 or 1 given by spawnDust chooses
		 * which one is drawn.
		 */
		Dust(GameWorld _gameWorld, float x, float y,float _dustRotation,int _dustSprite_index){
			super(_gameWorld);
			dustSprite = loadImage("dustSprite.png");
			dustSprite_v2 = loadImage("dustSprite_v2.png");
			sprites = new PImage[]{dustSprite,dustSprite_v2};
			position = new PVector(x,y);
			dustRotation = _dustRotation;
			radius = 10;
			suckedIn = false;
			dustSprite_index = _dustSprite_index;
			
		}
		
		/**
		 * Moves the position directly with no stored velocity. Each robot whose suctionRadius
		 * contains the dust pulls it suctionStrength pixels toward its centre every frame, and
		 * both pulls can add up. For example, 1.4 px per frame at 60 fps is about 84 px/s.
		 */
		public void UpdateVelocity(Roomba player1, Roomba player2){
	
			//vector between dust position and roomba 1
			PVector toRoomba1 = player1.position.copy().sub(position);
			//i just want the direction, so
			toRoomba1.normalize();
				
			if (PVector.dist(player1.position, position) < player1.suctionRadius){
				position.add(toRoomba1.mult(player1.suctionStrength));
			}
				
			//vector between dust position and roomba 2
			PVector toRoomba2 = player2.position.copy().sub(position);
			toRoomba2.normalize();
						
			if (PVector.dist(player2.position, position) < player2.suctionRadius){
				position.add(toRoomba2.mult(player2.suctionStrength));
			}
							
		}
		
		public void draw(){
			
			pushStyle();
			imageMode(CENTER);
			pushMatrix(); 
			translate(position.x, position.y);	
			// The rotation is fixed at spawn, so dust never turns once it exists.
			rotate(radians(dustRotation));
			image(sprites[dustSprite_index],0,0);
			popMatrix();
			popStyle();
			}
	}
	
	
	class Roomba extends GameObject{
		
		/**
		 * The fraction of speed left after one second, applied as pow(0.4, dt). At dt = 1/60 that
		 * is about 0.985 per frame.
		 */
		float dampingFactor = 0.4f; //need to check this
		
		PVector position;
		PVector direction;
		PVector velocity;
		/**
		 * An extra per-frame displacement from bumps against walls or the other robot. It is added
		 * on top of velocity and decays with the same damping.
		 */
		PVector stoss;
		
		float rotateSpeed;
		float speed;
		int radius;
		float maxSpeed;
		float accel;
		float suctionRadius;
		float mass;
		float suctionStrength;
		int type;
		boolean hasCat = false;
		/**
		 * Stroke colour of the suction ring; PowerUpEffects sets it and ResetStats puts it back to
		 * 0.
		 */
		int outlineColor = 0;
		int minFreq; //frequency of base roomba sound
		
		PImage roombaSprite;
		PImage catOnTop;
		PImage specSprite;
		
		/**
		 * The stats stay zero until a subclass constructor fills them in. The direction vector is
		 * stored as passed and later rotated in place by UpdateDirection.
		 */
		Roomba(GameWorld _gameWorld, float x, float y, PVector _direction, PImage _roombaSprite){
			super(_gameWorld);
			catOnTop = loadImage("neko_onTop.png");
			position = new PVector(x,y);
			direction = _direction;
			velocity = new PVector(0,0);
			stoss = new PVector(0,0);
			speed = 0;
			roombaSprite = _roombaSprite; //this never changes, so just give that in here
		}
		
		
		public void UpdateVelocity(float deltaTimeSeconds, float up, float down){
		
			// Thrust scales with dt². For Speedy at 60 fps each frame adds 190/3600 ≈ 0.053, and
			// damping then settles speed near 0.053·0.985/0.015 ≈ 3.4 px per frame, below its cap
			// of 12. Holding down makes speed negative, and only the positive side is capped.
			speed += accel * (deltaTimeSeconds * deltaTimeSeconds) * (up + down);
			speed *= pow(dampingFactor,deltaTimeSeconds);
					
					
			if(speed > maxSpeed){
			 speed = maxSpeed;
			}
			
			// Velocity is rebuilt from the current heading each frame, so turning redirects all
			// forward motion at once; the unit is pixels per frame.
			velocity.x = direction.x*speed;
			velocity.y = direction.y*speed;
			
			
			stoss.mult(pow(dampingFactor,deltaTimeSeconds));
			
			// Snaps tiny leftover pushes to zero so the robot does not drift forever.
			if(stoss.mag() < 0.00001f){
				stoss = new PVector(0,0);
			}
			
			position.add(velocity).add(stoss);
	
		}
		
		/**
		 * Elastic collision along the line between the two centres, weighted by mass. Example with
		 * both masses 1, this robot moving +3 in x toward a still robot on its right: nx = −1, p =
		 * 2·(0+3)/2 = 3, so v1 = 0 and v2 = 3, and the two swap their motion. It is called only
		 * for player1 and updates both robots.
		 */
		public void CheckPlayerCollision(Roomba otherRoomba){
			
			float distance = PVector.dist(position, otherRoomba.position);
			PVector movement_p1 = velocity.copy().add(stoss);
			PVector otherMovement_p2 = otherRoomba.velocity.copy().add(otherRoomba.stoss);
			
			if (distance < (radius + otherRoomba.radius)) {
				float nx = (position.x - otherRoomba.position.x) / distance;
				float ny = (position.y - otherRoomba.position.y) / distance;
				float p = 2 * (otherMovement_p2.x * nx + otherMovement_p2.y * ny - movement_p1.x * nx - movement_p1.y * ny) / (otherRoomba.mass + mass);
				PVector v1 = new PVector((movement_p1.x + p * otherRoomba.mass * nx), (movement_p1.y + p * otherRoomba.mass * ny));				
				PVector v2 = new PVector((otherMovement_p2.x - p * mass * nx), (otherMovement_p2.y - p * mass * ny));				

				// Zeroing both speeds means the motion right after impact comes only from the
				// decaying push, until thrust builds speed again.
				otherRoomba.speed = 0;
				speed = 0;
				stoss = v1;
				otherRoomba.stoss = v2;
			}
		}
		
		/**
		 * Rotates by rotateSpeed·(left+right)·dt radians. For example, Speedy at 4 rad/s turns
		 * about 0.067 rad per frame at 60 fps.
		 */
		public void UpdateDirection(float left, float right, float deltaTimeSeconds){
			direction.rotate(rotateSpeed*(left+right)*deltaTimeSeconds);
		}
		
		/**
		 * Probes dImage along four rays of radius pixels from the centre, each looking for the
		 * edge colour that faces it: green to the left, turquoise to the right, yellow below, red
		 * above. A hit zeroes speed, keeps the motion along the wall and reflects the part heading
		 * into it, with an extra 0.25 away from the wall. For example, moving left at −3 becomes
		 * +3.25.
		 */
		public void CollideLevel(){

			// The motion is captured once before probing, so several hit pixels on one ray or on
			// several rays repeat the same assignment instead of compounding.
			PVector priorVelocity = velocity.copy().add(stoss);
			
			for(int i = 0; i <= radius; i++){
				if(dImage[(int)position.x-i][(int)position.y] == color(0,255,0)){
					if(priorVelocity.x < 0){
						stoss.x = priorVelocity.x * -1 + 0.25f;
					}
					speed = 0;
					stoss.y = priorVelocity.y;
				}
			}
		
			for(int i = 0; i <= radius; i++){
				if(dImage[(int)position.x+i][(int)position.y] == color(0,255,255)){
					if(priorVelocity.x > 0){
						stoss.x = priorVelocity.x * -1 - 0.25f;
					}
					speed = 0;
					stoss.y = priorVelocity.y;
				}				
			}
		
			for(int i = 0; i <= radius; i++){
				if(dImage[(int)position.x][(int)position.y+i] == color(255,255,0)){
					if(priorVelocity.y > 0){
						stoss.y = priorVelocity.y * -1 - 0.25f;
					}
					speed = 0;
					stoss.x = priorVelocity.x;
				}				
			}
		
			for(int i = 0; i <= radius; i++){
				if(dImage[(int)position.x][(int)position.y-i] == color(255,0,0)){
					if(priorVelocity.y < 0){
						stoss.y = priorVelocity.y * -1 + 0.25f;
					}
					speed = 0;
					stoss.x = priorVelocity.x;
				}				
			}
		}
		
		
		public void draw(){	
			pushStyle();
			imageMode(CENTER);
			pushMatrix();
			
			translate(position.x, position.y);
			rotate(direction.heading());
			ellipseMode(RADIUS); //draw with ellipse centered on center point
			// Each layer is resized to 2.5 × radius every frame, for example 75 px for radius 30.
			// Subclasses must set specSprite before the first draw.
			roombaSprite.resize((int)(radius*2.5f),(int)(radius*2.5f));
			image(roombaSprite,0,0);
			specSprite.resize((int)(radius*2.5f),(int)(radius*2.5f));
			image(specSprite,0,0);
			if(hasCat){
				catOnTop.resize((int)(radius*2.5f),(int)(radius*2.5f));
				image(catOnTop,0,0);
			}
			
			//suction radius indicator
			noFill();
			stroke(outlineColor);
			// Drawn inside the translated matrix, so the ring is centred on the robot and shows
			// the reach used by the dust and power-up pull.
			DashedCircle(suctionRadius, 5, 5);
			popMatrix();
			popStyle();
		}	
	}
	
	class RoombaSpeedy extends Roomba{
		
		//RoombaSpeedy has top speed
		
		RoombaSpeedy(GameWorld _gameWorld, float x, float y, PVector _direction, PImage _roombaSprite){
			// Base stats for Speedy. ResetStats builds a fresh instance to read them back, so
			// these constructors alone define the values power-ups return to, and type must match
			// the cases in spawnPlayer and ResetStats.
			super(_gameWorld, x, y, _direction, _roombaSprite);
			
			rotateSpeed = 4.0f;
			radius = 25; //needed for collision
			accel = 190.0f; 
			suctionRadius= 45.0f;
			mass = 0.8f;
			suctionStrength = 1.1f;
			type = 1;
			maxSpeed = 12.0f;
			minFreq = 150;
			specSprite = loadImage("roombaSpeedy.png");
		}
	}
	
	class RoombaSucc extends Roomba {
	
		//RoombaSucc has best suction radius
		
		RoombaSucc(GameWorld _gameWorld, float x, float y, PVector _direction, PImage _roombaSprite){
			// Base stats for Succ, read back by ResetStats through a fresh instance when a
			// power-up ends.
			super(_gameWorld, x, y, _direction, _roombaSprite);
			
			rotateSpeed = 3.0f;
			radius = 30; //needed for collision
			accel = 150.0f; 
			suctionRadius= 65.0f; //best
			mass = 1.0f;
			suctionStrength = 1.4f;
			type = 2;
			maxSpeed = 10.0f;
			minFreq = 120;
			specSprite = loadImage("roombaSucc.png");
		}
	}

	class RoombaHeavy extends Roomba{
		
		//RoombaHeavy has maximum mass
		
		RoombaHeavy(GameWorld _gameWorld, float x, float y, PVector _direction, PImage _roombaSprite){
			// Base stats for Heavy; spawnPlayer also falls back to this class for any type other
			// than 1 or 2.
			super(_gameWorld, x, y, _direction, _roombaSprite);
			
			rotateSpeed = 2.0f;
			radius = 35; //needed for collision
			accel = 100.0f; 
			suctionRadius= 55.0f;
			mass = 10.0f;
			suctionStrength = 1.5f; //best
			type = 3;
			maxSpeed = 6.0f; //slowest
			minFreq = 100;
			specSprite = loadImage("roombaHeavy.png");
		}
	}
	
	class PowerUp extends GameObject{
		
		PImage itemSprite_speed; //all powerups have same hitbox
		PImage itemSprite_suck;
		PImage itemSprite_punch;
		PImage itemSprite_neko;
		PVector position;
		boolean suckedIn;
		/**
		 * Effect length in seconds, compared with the countdown by PowerUpTimer.
		 */
		float timeActive;
		int type; //for the 3 different powerUps + 1
		float minOutline;
		/**
		 * outline grows each frame in HandlePowerUps from minOutline to maxOutline and then snaps
		 * back, making the ring pulse.
		 */
		float maxOutline;
		float outline;
		int outlineColor;
		
		PowerUp(GameWorld _gameWorld, float x, float y, int _type, boolean _suckedIn){

			super(_gameWorld);
			itemSprite_speed = loadImage("speed_powerUp.png");
			itemSprite_suck = loadImage("suck_powerUp.png");
			itemSprite_punch = loadImage("punch_powerUp.png");
			itemSprite_neko =loadImage("neko_powerUp.png");
			suckedIn = false;
			outlineColor = color(0);

			position = new PVector(x,y);
			suckedIn = _suckedIn;
			timeActive = 5;
			type = _type;
			minOutline = 30;
			maxOutline = 55;
			outline = minOutline;
		}
		
		/**
		 * Same pull as Dust: each robot in range drags the power-up suctionStrength pixels toward
		 * itself every frame.
		 */
		public void UpdateVelocity(Roomba player1, Roomba player2){
			
			//vector between powerup position and roomba 1
			PVector toRoomba1 = player1.position.copy().sub(position);
			//i just want the direction, so
			toRoomba1.normalize();
						
			if (PVector.dist(player1.position, position) < player1.suctionRadius){
				position.add(toRoomba1.mult(player1.suctionStrength));
			}
						
			//vector between powerup position and roomba 2
			PVector toRoomba2 = player2.position.copy().sub(position);
			toRoomba2.normalize();
									
			if (PVector.dist(player2.position, position) < player2.suctionRadius){
				position.add(toRoomba2.mult(player2.suctionStrength));
			}
		}
		
		public void draw(){
			pushStyle();
			imageMode(CENTER);
			pushMatrix(); 
			translate(position.x, position.y);
			strokeWeight(1.5f);
			// Type 1 is suction, 2 speed, 3 cat and 4 punch. The outline colour is written here
			// during each draw, and PowerUpEffects copies it onto the robot that picks the
			// power-up up.
			switch(type){
				case 1:
					itemSprite_suck.resize(50,50);
					image(itemSprite_suck, 0, 0);
					outlineColor = color(0,255,255);
					break;	
				case 2: 
					itemSprite_speed.resize(50,50);
					image(itemSprite_speed, 0, 0);
					outlineColor = color(255,0,0);
					break;	
				case 3: 
					itemSprite_neko.resize(50,50);
					image(itemSprite_neko, 0, 0);
					outlineColor = color(0,0,0);
					break;
				case 4: 
					itemSprite_punch.resize(50,50);
					image(itemSprite_punch, 0, 0);
					outlineColor = color(255,255,50);
					break;				
			}						
			noFill();
			stroke(outlineColor);
			// Two rings with different dash patterns: the outer one at the pulsing radius, the
			// inner one 15 px smaller.
			DashedCircle(outline, 4, 10);
			DashedCircle(outline - 15, 5, 5);
			popMatrix();
			popStyle();
		}
	}
	
	class GameStart extends GameMode{
		
		PFont pixel;
		PImage titleScreen;
		
		GameStart(){
			pixel = createFont("Menuetto.ttf", 80);
			titleScreen = loadImage("Clean_Up_titlescreen.png");
		}
		
		public void draw(){
			pushStyle();
			background(0xff000080);
			image(titleScreen, 0, 0);
			// The resize happens after the image is drawn, so only the first frame uses the native
			// size. After that the image is 1344x756, larger than the 1280x720 window, and its
			// right and bottom edges are cut off.
			titleScreen.resize(1344, 756);
			fill(255);
			// Same blink pattern as the result screen: on for 800 ms of every 1200 ms.
			if (millis() % 1200 < 800){
			textAlign(CENTER,CENTER);
			textSize(64);
			textFont(pixel);
			text("GAME START", width/2, height-height/4);
			}
			popStyle();
		}
		
			public void mouseClicked(){
				startButtonSound.rewind();
				startButtonSound.play();
				gameMode = new StageMenu();
			}
			
			public void keyPressed(){
				if(key == ' ') {
					startButtonSound.rewind();
					startButtonSound.play();
					gameMode = new StageMenu();
				}
			}
	}
	
	class GameWorld{
		
		//lists to keep track of gameobjects, etc.
		LinkedList<GameObject> gameObjects; //complete list of all gameobjects
		LinkedList<Dust> dustObjects; //just contains dust objects -> might be cleaner to manage
		LinkedList<Dust> dustToKeep; //events to keep until next Tick (updates and stuff happens)
		LinkedList<PowerUp> powerUps; //powerups..
		
		Roomba player1;
		Roomba player2;
		/**
		 * A scratch robot that ResetStats builds only to read the default stats of a type; it is
		 * never drawn or moved.
		 */
		Roomba reference;
		
		//player specs
		
		/**
		 * roombaType
		 * 1 = RoombaSpeedy
		 * 2 = RoombaSucc
		 * 3 = RoombaHeavy
		 **/
		
		int typeP1;
		int typeP2;
		
		//stageType
		int stageType;
		
		PVector startPosP1;
		PVector startPosP2;
		PVector startDirP1;
		PVector startDirP2;
		int points_p1= 0;
		int points_p2= 0;
		int counter = 0;
		int i = 0;
		
		// timer stuff
		float roundTime=45;
		/**
		 * Round start in millis. Timer measures from here, and draw turns that into remainingTime.
		 */
		float millisInstanced;
		float remainingTime;
		/**
		 * lastTicked holds when the last countdown beep played, and secondTick switches between
		 * the two beep sounds.
		 */
		float lastTicked;
		boolean secondTick;
		
		//powerup logic stuff
		float secondsPickedUp;
		/**
		 * secondsPickedUp holds the remainingTime at each player's last pickup; PowerUpTimer
		 * compares it with itemTimeActive.
		 */
		float secondsPickedUp2;
		float itemTimeActive;
		float itemTimeActive2;
		/**
		 * The last random spawn point that SpawnPowerUp tried.
		 */
		int xCord;
		int yCord;
		int minWallDist; //needed for powerup spawning
		int maxItems;
		float itemSpawnRate;
		PImage dustSprite;
		PImage level_3_top;
		
		//sound stuff
		Oscil waveP1;
		Oscil waveP2;		
		AudioOutput out;
		float maxRoombaLoudness;
		
		/**
		 * Load order matters. The stage images and start positions must exist before the players
		 * are created, and the players and dImage must both exist before spawnDust reads them.
		 * StageMenu only hands in stage types 1 to 3.
		 */
		GameWorld(int _typeP1,int _typeP2, int _stageType){
			millisInstanced = millis();
			secondTick = false;
			secondsPickedUp = roundTime*2; //so power-ups can be active at t=0
			secondsPickedUp2 = roundTime*2; //so power-ups can be active at t=0
			xCord = (int)random(0,width);
			yCord = (int)random(0,height);
			minWallDist = 100;
			maxItems = 2;
			itemSpawnRate = 10;
			dustSprite = loadImage("dustSprite.png");
			level_3_top = loadImage("room_3_design_ontop.png");
			maxRoombaLoudness = 0.1f;
						
			typeP1 = _typeP1;
			typeP2 = _typeP2;
			stageType = _stageType;
			
			switch(stageType){
				case 1:
					level = loadImage("room_1_collision.png");
					displayLevel = loadImage("room_1_design.png");
					startPosP1 = new PVector(80,630);
					startPosP2 = new PVector(1200,80);
					startDirP1 = new PVector(0,-1);
					startDirP2 = new PVector(0,1);
					break;
				case 2:
					level = loadImage("room_2_collision.png");
					displayLevel = loadImage("room_2_design.png");
					startPosP1 = new PVector(80,630);
					startPosP2 = new PVector(1200,630);
					startDirP1 = new PVector(0,-1);
					startDirP2 = new PVector(0,-1);
					break;
				case 3:
					level = loadImage("room_3_collision.png");
					displayLevel = loadImage("room_3_design.png");
					startPosP1 = new PVector(80,645);
					startPosP2 = new PVector(1200,645);
					startDirP1 = new PVector(0,-1);
					startDirP2 = new PVector(0,-1);
			} 

			// Both images are scaled to the window size so collision pixels line up with dImage
			// cells and with what is shown.
			displayLevel.resize(1280,720);
			level.resize(1280,720);
			level.loadPixels();
			level_3_top.resize(1280,720);
						
			PImage roomba_p1_sprite = loadImage("roombaSprite_p1.png");
			PImage roomba_p2_sprite = loadImage("roombaSprite_p2.png");
		
			gameObjects = new LinkedList<GameObject>();
			dustObjects = new LinkedList<Dust>();
			powerUps = new LinkedList<PowerUp>();
			player1 = spawnPlayer(typeP1, startPosP1, startDirP1, roomba_p1_sprite);
			player2 = spawnPlayer(typeP2, startPosP2, startDirP2, roomba_p2_sprite);
			gameObjects.add(player1);
			gameObjects.add(player2);
			directionImage();
			dircetionColorsImage();
			spawnDust();
			// Each round opens its own line out, closed again in CheckGameEnd. The oscillators
			// start at amplitude 0, so they are silent until AdaptSound raises them.
			out = minim.getLineOut();
			waveP1 = new Oscil(player1.minFreq, 0, Waves.SAW);
			waveP1.patch(out);
			waveP2 = new Oscil(player2.minFreq, 0, Waves.SAW);
			waveP2.patch(out);
			bg.rewind();
			bg.loop();
		}
		
		/**
		 * Type 1 builds Speedy and 2 builds Succ; any other value builds Heavy.
		 */
		public Roomba spawnPlayer(int type, PVector startPos, PVector startDir, PImage sprite){
			switch(type){
				case 1:
					return new RoombaSpeedy(this, startPos.x, startPos.y, startDir, sprite);
				case 2:
					return new RoombaSucc(this, startPos.x, startPos.y, startDir, sprite);
				//separate default case for heavy roomba
				default:
					return new RoombaHeavy(this, startPos.x, startPos.y, startDir, sprite);
			}
		}
		
		
		/**
		 * Order per frame: move along the current heading, turn, then check walls and the other
		 * robot, which only set speed and push for the next frame. Then sound, power-ups, dust and
		 * stat resets run, and the end check comes last so it sees this frame's score.
		 */
		public void animate(float deltaTimeSeconds, float up_p1, float down_p1, float left_p1, float right_p1, float up_p2, float down_p2, float left_p2, float right_p2){
			player1.UpdateVelocity(deltaTimeSeconds, up_p1, down_p1);
			player2.UpdateVelocity(deltaTimeSeconds, up_p2, down_p2);
			player1.UpdateDirection(left_p1, right_p1, deltaTimeSeconds);
			player2.UpdateDirection(left_p2, right_p2, deltaTimeSeconds);
			player1.CollideLevel();
			player2.CollideLevel();
			player1.CheckPlayerCollision(player2);	
			
			//all the function calls...
			AdaptSound(player1, player2);
			HandlePowerUps(deltaTimeSeconds);
			HandleDust();
			ResetCheck();
			CheckGameEnd();
		}
		
		/**
		 * Layers go back to front: room, dust, power-ups, robots, HUD, and last the stage 3
		 * overlay that covers objects passing beneath it.
		 */
		public void draw(){
				pushStyle();
				pushMatrix();
				image(displayLevel, 0, 0);
				//display dust objects
				for(GameObject d : dustObjects){
					d.draw();
				}
				//display powerups
				for(GameObject p : powerUps){
					p.draw();
				}
				//display players
				for(GameObject o : gameObjects){
					o.draw();
				}
				//score, timer
				remainingTime = (int)(roundTime - Timer());
				textAlign(CENTER,CENTER);
				fill(255);
				textSize(35);
				fill(255,0,0);
				text("Player 1 : " + points_p1, width/10, height/80);
				fill(0,0,255);
				text("Player 2 : " + points_p2, 8.5f*width/10, height/80);
				fill(255);
				// In the last 10 seconds the timer turns yellow on odd seconds, and a beep plays
				// whenever more than 1000 ms have passed since the last one, switching between the
				// two sounds. Since lastTicked starts at 0, the first beep plays at once.
				if((int)(roundTime - Timer()) <= 10){
					if((int)(roundTime - Timer()) % 2 == 1){
						fill(255,255,0);
					}
					if(millis() - lastTicked > 1000){
						if(!secondTick){
							countdown1.rewind();
							countdown1.play();
							secondTick = true;
						}else{
							countdown2.rewind();
							countdown2.play();
							secondTick = false;
						}
						lastTicked = millis();
					}
				}
				text((int)(roundTime - Timer()), width/2, 10);
				
				//level_3_top shall appear on top of objects, so end function with that
				if(stageType == 3){
					image(level_3_top, 0, 0);
				}
				
				popStyle();
				popMatrix();
		}
		
		/**
		 * remainingTime is the value set in draw this frame. Exactly one of the three comparisons
		 * holds, and winner 0 means a draw. Unpatching the oscillators stops their tone with the
		 * round, and closing out releases the audio line that the round opened.
		 */
		public void CheckGameEnd(){
			// The round ends either when the countdown reaches zero or when no dust is left.
			if(remainingTime <= 0 || dustObjects.size() == 0){
				waveP1.unpatch(out);
				waveP2.unpatch(out);
				out.close();
				bg.pause();
					if (points_p1 > points_p2){
					gameMode = new GameEndsMode("You Win, Player 1", color(255,0,0), 1, points_p1, points_p2);
					}
					if (points_p2 > points_p1){
					gameMode = new GameEndsMode("You Win, Player 2", color(0,255,0), 2, points_p1, points_p2);
					}
					if (points_p2 == points_p1){
					gameMode = new GameEndsMode("DRAW!!!", color(125), 0, points_p1, points_p2);
					}
			}
		}
		
		/**
		 * First pass: each pixel is compared with its right-hand neighbour. Two fully transparent
		 * pixels stay transparent; otherwise the cell gets the grey of their red difference. A
		 * pixel with red 255 beside one with red 0 becomes white (255), and two pixels with equal
		 * red become black (0).
		 */
		public void directionImage(){
			for(int y = 0; y < level.height; y++){
				for(int x = 0; x < level.width; x++){
					//if true the pixel to the right is transparent if not the difference is used
					if(level.get(x, y) == color(0,0,0,0) && level.get(x+1, y) == color(0,0,0,0)){
						dImage[x][y] = color(0,0,0,0);
						counter++;
					}else{
						//if we have any other case ... the abs value will be the color which is not used later on for sure
						dImage[x][y] = color(abs((red(level.get(x,y)) - red(level.get(x+1,y)))));
						counter++;
					}
				}
			}
			counter = 0;
		}

		/**
		 * Second pass: turns the white and black markers into facing colours for CollideLevel,
		 * checking right, left, below and above in that order, and the first match wins.
		 * Neighbours outside the array throw, and the catch leaves those cells unchanged. The pass
		 * rewrites cells in place, but only ones that were white or black, so the checks for
		 * transparent neighbours come out the same.
		 */
		public void dircetionColorsImage(){
			for(int y = 0; y < level.height; y++){
				for(int x = 0; x < level.width; x++){
					try{
					//white to right is green
					if(dImage[x][y] == color(255) && dImage[x+1][y] == color(0,0,0,0)){
						dImage[x][y] = color(0,255,0);
					}
					
					//white to left is turquiose
					else if(dImage[x][y] == color(255) && dImage[x-1][y] == color(0,0,0,0)){
						dImage[x][y] = color(0,255,255);
					}
					
					//black to bottom is red
					else if(dImage[x][y] == color(0) && dImage[x][y+1] == color(0,0,0,0)){
						dImage[x][y] = color(255,0,0);
					}
					
					//black to top is yellow
					else if(dImage[x][y] == color(0) && dImage[x][y-1] == color(0,0,0,0)){
						dImage[x][y] = color(255,255,0);
					}
					
					}catch(Exception e){}
				}
			}
		}
				
		/**
		 * Tries a 50 px grid (x 0–1200, y 0–700). A point is accepted if its centre and four
		 * diagonal samples, a third of the sprite height away, are not black, and it keeps at
		 * least sprite height plus the mean robot radius from both players, e.g. height + 30 for
		 * Speedy against Heavy. Samples off the array throw, so the catch skips points too near
		 * the left or top edge. Kept pieces get ±5 px jitter, a random rotation and sprite.
		 */
		public void spawnDust(){
			for(int x = 0; x < 1210; x += 50){
				for(int y= 0; y < 720; y+= 50){
					//first check if dust hits wall
					//this will produce issues with generating errors, if the texture is not still 1200, being the case if devs change
					
					try{
						if((dImage[x - dustSprite.height / 3][y - dustSprite.height / 3] != color(0)) &&(dImage[x + dustSprite.height / 3][y + dustSprite.height / 3] != color(0)) && (dImage[x - dustSprite.height / 3][y + dustSprite.height / 3] != color(0)) && (dImage[x + dustSprite.height / 3][y - dustSprite.height / 3] != color(0)) && (dImage[x][y] != color(0))){
							
							//then check if dust is near player
							if(!((player1.position.dist(new PVector (x,y))) < dustSprite.height + (player1.radius + player2.radius)/2)){
								if(!((player2.position.dist(new PVector (x,y))) < dustSprite.height + (player1.radius + player2.radius)/2)){
									
									//then spawn dust
									Dust dust = new Dust(this, (x + random(-5,5)), (y + random(-5,5)), random(360), (int)random(2));
									dustObjects.add(dust);							
									// Counts the dust pieces created.
									i++;
								}
							}
						}
					}catch (Exception e){}
				}
			}
		}
		
		/**
		 * Maps speed from 0..maxSpeed onto a pitch of minFreq..minFreq+50 and a volume of
		 * 0..maxRoombaLoudness. For Speedy at speed 6 of 12, that gives 175 Hz at amplitude 0.05.
		 * map does not clamp, so reverse speed falls below both ranges.
		 */
		public void AdaptSound(Roomba player1, Roomba player2){
			float newFreqP1 = (map(player1.speed, 0, player1.maxSpeed, player1.minFreq, (player1.minFreq + 50)));
			float newFreqP2 = (map(player2.speed, 0, player2.maxSpeed, player2.minFreq, (player2.minFreq + 50)));
			waveP1.setFrequency(newFreqP1);
			waveP2.setFrequency(newFreqP2);	
			
			float newAmpP1 = (map(player1.speed, 0, player1.maxSpeed, 0, maxRoombaLoudness));
			float newAmpP2 = (map(player2.speed, 0, player2.maxSpeed, 0, maxRoombaLoudness));
			waveP1.setAmplitude(newAmpP1);
			waveP2.setAmplitude(newAmpP2);
		}

		/**
		 * Each piece is pulled first and then tested, so a pull can bring it into pickup range in
		 * the same frame. Pieces not sucked in are carried over.
		 */
		public void HandleDust(){
			//handle dust, and remove if necessary
			LinkedList<Dust> dustToKeep = new LinkedList<Dust>();
			for(Dust d : dustObjects){
				d.UpdateVelocity(player1, player2);
				testDustCollision(player1, player2, d);
				if(!d.suckedIn){
					dustToKeep.add(d);
				}	

			// The for-each keeps walking the list it started with, so after the loop dustObjects
			// holds exactly the pieces that were not collected.
			dustObjects = dustToKeep;
			}
		}		
		
		/**
		 * Pickup range is 0.65 × radius, for example 22.75 px for Heavy. Both tests run, so when
		 * both robots are in range the same piece scores for each of them.
		 */
		public void testDustCollision(Roomba player1, Roomba player2, Dust dust){
			//removal because player1 gains score/point because...he needs to collect dust
			if(PVector.dist(player1.position, dust.position) < player1.radius * 0.65f){
				dust.suckedIn = true;
				points_p1++;
			}
			
			if(PVector.dist(player2.position, dust.position) < player2.radius*0.65f){
				dust.suckedIn = true;
				points_p2++;
			}
		}

		/**
		 * Whole seconds since the round began; the fraction is cut off.
		 */
		public int Timer(){
			return (int)((millis() - millisInstanced)/1000);
		}
		
		public void HandlePowerUps(float deltaTimeSeconds){
			//add randomly spawning powerups
			if((powerUps.size() < maxItems) && (random(1) < itemSpawnRate * deltaTimeSeconds)){
				SpawnPowerUp();
			}
			
			LinkedList<PowerUp> powerUpsToKeep = new LinkedList<PowerUp>();
			if(powerUps.size() > 0){
				for(PowerUp p : powerUps){
					p.UpdateVelocity(player1, player2);
					testPowerUpCollision(player1, player2, p);
					// The ring grows 15 px/s from 30 to 55 and then restarts, a cycle of about 1.7
					// s.
					p.outline += (15*deltaTimeSeconds);
					if(p.outline > p.maxOutline){
						p.outline = p.minOutline;
					}
					if(!p.suckedIn){
						powerUpsToKeep.add(p);
					}
				}
				powerUps = powerUpsToKeep;
			}
		}
		
		/**
		 * Picks one random point at least 50 px inside the window and checks the centre and four
		 * diagonals out to 99 px, using the field i as the counter. Any black sample cancels this
		 * attempt. A sample off the array throws, and since that skips checkPlace++, the count
		 * never reaches 100. For example, xCord = 60 fails at i = 61 and nothing spawns.
		 */
		public void SpawnPowerUp(){
			int checkPlace = 0;
			xCord = (int)random(50,width - 50);
			yCord = (int)random(50,height - 50);
			PVector powerUpPosition = new PVector(xCord, yCord);
			
			for (i = 0; i < minWallDist; i++ ){
				try{
					//first check if powerUp is spawned at legal position
					if((dImage[xCord - i][yCord-i] == color(0)) || (dImage[xCord + i][yCord+i] == color(0)) || (dImage[xCord - i][yCord + i] == color(0)) || (dImage[xCord + i][yCord - i] == color(0)) || (dImage[xCord][yCord] == color(0))){
						return;
					}
					checkPlace++;
					// Spawns only after all 100 offsets pass and when both robots are more than
					// 200 px away, so a fresh power-up cannot be picked up on the frame it
					// appears.
					if(checkPlace == minWallDist && powerUpPosition.dist(player1.position) > minWallDist * 2 && powerUpPosition.dist(player2.position) > minWallDist * 2){
						//then generate
						PowerUp powerUp = new PowerUp(this, xCord, yCord, (int)random(1, 4.9f), false);
						powerUps.add(powerUp);
					}
					
					}catch (Exception e){}
			}
		}
		
		/**
		 * Stores the countdown value at pickup and the effect length for that player; both players
		 * can pick up the same power-up in one frame.
		 */
		public void testPowerUpCollision(Roomba player1, Roomba player2, PowerUp powerUp){
				
				if(PVector.dist(player1.position, powerUp.position) < player1.radius * 0.65f){
					//write down the time the powerup was picked up
					secondsPickedUp = remainingTime;
					itemTimeActive = powerUp.timeActive;
					PowerUpEffects(player1, powerUp);
					
				}
				
			if(PVector.dist(player2.position, powerUp.position) < player2.radius *0.65f){
					secondsPickedUp2 = remainingTime;
					itemTimeActive2 = powerUp.timeActive;
					PowerUpEffects(player2, powerUp);
				}		
		}
		
		/**
		 * Resetting first stops effects from stacking: two speed pickups in a row leave Speedy's
		 * maxSpeed at 24, not 48. Marking the power-up as sucked in makes HandlePowerUps drop it.
		 */
		public void PowerUpEffects(Roomba player, PowerUp powerUp){
			//reset effects of any powerup before adding effect of new powerup
			ResetStats(player, player.type);
			//set new outline color depending on type
			player.outlineColor = powerUp.outlineColor;
			switch(powerUp.type){
				case 1:
					println("extra Succcccc");
					//better acceleration lowered
					player.accel *= 0.75f;
					//need to buff suckstrength / suctionradius >> recall in Draw
					player.suctionRadius *= 1.5f;
					player.suctionStrength *= 1.7f;
					suckIn.rewind();
					suckIn.play();
					break;
				case 2: 
					println("plusSpeed");
					//buff speed -> all related variables because of max speed
					player.accel *= 2;
					player.rotateSpeed *= 1.3f;
					player.maxSpeed *= 2;
					player.minFreq += 50;
					suckIn.rewind();
					suckIn.play();
					break;
				case 3: 
					println("plusGATO");
					//cat on top: more mass, slower
					player.mass *= 2f;
					player.accel *= 0.6f;
					player.maxSpeed *= 0.4f;
					player.hasCat = true;
					meow1.rewind();
					meow1.play();
					break;
				case 4: 
					println("plusWUMMS");
					player.mass *= 4;
					player.accel *= 1.2f;
					suckIn.rewind();
					suckIn.play();
					break;
			}
			powerUp.suckedIn = true;
		}
		
		/**
		 * Runs every frame. Once a timer has run out it keeps restoring base stats, which changes
		 * nothing after the first time, and the cat sound only plays while hasCat is still set.
		 */
		public void ResetCheck(){
			if(!PowerUpTimer(itemTimeActive, secondsPickedUp)){
				ResetStats(player1, player1.type);
			}
			
			if(!PowerUpTimer(itemTimeActive2, secondsPickedUp2)){
				ResetStats(player2, player2.type);
			}
		}
		
		//if a powerup ran over, reset stats depending on roomba type
		
		public void ResetStats(Roomba player, int type){
			switch(type){
				case 1:
					reference = new RoombaSpeedy(this, 0, 0 , new PVector(0,0), dustSprite);
					break;
				case 2:
					reference = new RoombaSucc(this, 0, 0, new PVector(0,0), dustSprite);
					break;
				case 3:
					reference = new RoombaHeavy(this, 0, 0, new PVector(0,0), dustSprite);
					break;
			}
			
			if(player.hasCat){
				meow2.rewind();
				meow2.play();
				player.hasCat = false;
			}
			
			player.rotateSpeed = reference.rotateSpeed;
			player.accel = reference.accel;
			player.suctionRadius = reference.suctionRadius;
			player.mass = reference.mass;
			player.suctionStrength = reference.suctionStrength;
			player.maxSpeed = reference.maxSpeed;
			player.outlineColor = 0;
			player.minFreq = reference.minFreq;
		}
						
		//set/get time and "unlock" powerUp after certain amount of seconds
		//(remaining time < (last item pickup remaining time - item time active)) -> remaining time smaller because its counting down
		
		public boolean PowerUpTimer(float timeActive, float secondsPickedUp){
			// An effect stays on while remainingTime ≥ pickup time − duration. Picked up at 30
			// with 5 s, it ends when the countdown drops below 25. Before any pickup, 45 < 90 − 0,
			// so this reports expired and ResetCheck keeps applying base stats.
			if (remainingTime < (secondsPickedUp - timeActive)){
				return false;
			}
			return true;
		}
	}
	
	/**
	 * Robot selection for both players on a chosen stage. Speedy starts selected for each group,
	 * buttonClicked keeps one button pressed per group, and Start passes both choices and the
	 * stage to a new round.
	 */
	class HomeMode extends GameMode{
	
		PImage button_p1;
		PImage button_p2;
		PImage button_selected;
		PImage startButton;
		PImage startButtonSelected;
		PImage backButton;
		PImage speedySprite_p1;
		PImage heavySprite_p1;
		PImage succSprite_p1;
		PImage speedySprite_p2;
		PImage heavySprite_p2;
		PImage succSprite_p2;
		PImage buttonSelected;
		PImage backButtonSelected;
		
		LinkedList<Button> buttons_A, buttons_B;
		PImage bgImage;
		PImage controls_p1;
		PImage controls_p2;
		
		int typeP1, typeP2, stageType;
		Button A1, A2, A3, B1, B2, B3, start, back;
		float buttonsHeight;
		int buttonsSize;
		
		HomeMode(int _stageType){
			button_p1 = loadImage("button_p1.png");
			button_p2 = loadImage("button_p2.png");
			buttonSelected = loadImage("buttonSelected.png");
			startButton = loadImage("startButton.png");
			startButtonSelected = loadImage("startButtonSelected.png");
			backButton = loadImage("back_button.png");
			backButtonSelected = loadImage("startButtonSelected.png");
			
			//MiniRombas
			speedySprite_p1 = loadImage("roombaSpriteSpeedy_p1.png");
			succSprite_p1 = loadImage("roombaSpriteSucc_p1.png");
			heavySprite_p1 = loadImage("roombaSpriteHeavy_p1.png");
			speedySprite_p1.resize(100,100);
			succSprite_p1.resize(150,150);
			heavySprite_p1.resize(200,200);
			speedySprite_p2 = loadImage("roombaSpriteSpeedy_p2.png");
			succSprite_p2 = loadImage("roombaSpriteSucc_p2.png");
			heavySprite_p2 = loadImage("roombaSpriteHeavy_p2.png");
			speedySprite_p2.resize(100,100);
			succSprite_p2.resize(150,150);
			heavySprite_p2.resize(200,200);
			
			//Player 1 Buttons		
			buttonsHeight = height/4;
			buttonsSize = 100;
			// The last int is the x where the big preview is drawn once selected: 2.9/10 of 1280 →
			// 371 for player 1 and 7.3/10 → 934 for player 2.
			A1 = new ButtonRoomba(width/8, buttonsHeight, buttonsSize, buttonsSize, "SPEEDY", width/8, buttonsHeight, true, 1, button_p1, speedySprite_p1, (int)(2.9f*width/10), buttonSelected);
			A2 = new ButtonRoomba(2*width/8, buttonsHeight, buttonsSize, buttonsSize, "SUCC", 2*width/8, buttonsHeight, false, 2, button_p1, succSprite_p1, (int)(2.9f*width/10), buttonSelected);
			A3 = new ButtonRoomba(3*width/8, buttonsHeight, buttonsSize, buttonsSize, "HEAVY", 3*width/8, buttonsHeight, false, 3, button_p1, heavySprite_p1, (int)(2.9f*width/10), buttonSelected);
			
			//Player 2 Buttons
			B1 = new ButtonRoomba(4.5f*width/8, buttonsHeight, buttonsSize, buttonsSize, "SPEEDY", 4.5f*width/8, buttonsHeight, true, 1, button_p2, speedySprite_p2, (int)(7.3f*width/10), buttonSelected);
			B2 = new ButtonRoomba(5.5f*width/8, buttonsHeight, buttonsSize, buttonsSize, "SUCC", 5.5f*width/8, buttonsHeight, false, 2, button_p2, succSprite_p2, (int)(7.3f*width/10), buttonSelected);
			B3 = new ButtonRoomba(6.5f*width/8, buttonsHeight, buttonsSize, buttonsSize, "HEAVY", 6.5f*width/8, buttonsHeight, false, 3, button_p2,heavySprite_p2, (int)(7.3f*width/10), buttonSelected);
			
			//Start and Back Button
			start = new Button(46*width/100, 51.5f*height/100, (int)(1.2f*startButton.width/3), (int)(1.2f*startButton.height/3), "", 6.5f*width/8, height/4, false, 3, startButton, startButtonSelected);
			back = new Button(width/25, height/15, (backButton.width/3), (backButton.height/3), "", 6.5f*width/8, height/4, false, 3, backButton, backButtonSelected);
			buttons_A = new LinkedList<Button>();
			buttons_B = new LinkedList<Button>();
			buttons_A.add(A1);
			buttons_A.add(A2);
			buttons_A.add(A3);
			buttons_B.add(B1);
			buttons_B.add(B2);
			buttons_B.add(B3);
			
			//BackgroundImages	
			bgImage = loadImage("bg_screen.png");
			controls_p1 = loadImage("controls_p1.png");
			controls_p2 = loadImage("controls_p2.png");
			controls_p1.resize((2*controls_p1.width/3), (2*controls_p1.height/3));
			controls_p2.resize((2*controls_p2.width/3), (2*controls_p2.height/3));
		
			stageType = _stageType;
		}
		
		public void draw(){
			image(bgImage, 0, 0);
			// Resized after drawing, so the first frame shows the native size.
			bgImage.resize(1280,720);
			fill(255);
			
			pushStyle();
			textAlign(CENTER,CENTER);
			textSize(60);
			text("Choose your Roomba", width/2, height/12);
			popStyle();
			
			//Draw Buttons of both players
			pushStyle();
			for(Button a : buttons_A){
				a.draw();
			}
			
			for(Button b : buttons_B){
				b.draw();
			}
			
			fill(255,0,0);
			textSize(30);
			text("PLAYER 1", width/8, height/5);
			
			fill(0,0,255);
			textSize(30);
			text("PLAYER 2", 4.5f*width/8, height/5);
			start.draw();
			back.draw();
			image(controls_p1, width/10, 2.3f*height/3);
			image(controls_p2, 1.7f*width/3, 2.3f*height/3);
			popStyle();
		}
		
		/**
		 * Clicks on a selection button hand the whole group to buttonClicked, which finds the
		 * hovered button again and makes it the only pressed one.
		 */
		public void mouseClicked(){
			for(Button a : buttons_A){
				if(a.overRect()){
					buttonClicked(buttons_A);
				}
			}
			
			for(Button b : buttons_B){
				if(b.overRect()){
					buttonClicked(buttons_B);
				}
			}
			
			if(start.overRect()){
				
				for(Button a : buttons_A){
					if(a.pressed){
						typeP1 = a.type;
					}
				}
				
				for(Button b : buttons_B){
					if(b.pressed){
						typeP2 = b.type;
					}
				}
				startButtonSound.rewind();
				startButtonSound.play();
				gameMode = new CleanUpGame(typeP1, typeP2, stageType);
			}
			
			if(back.overRect()){
				startButtonSound.rewind();
				startButtonSound.play();
				gameMode = new StageMenu();
			}
		}
	}
	
	/**
	 * A clickable image whose top-left corner is at (x, y). It shows the highlight overlay when
	 * pressed or hovered.
	 */
	class Button{
		
		float x, y;
		int rectWidth, rectHeight;
		String text;
		float textX, textY;
		boolean pressed;
		int type;
		PImage buttonImage;
		PImage buttonSelected;
		
		Button(float _x, float _y, int _rectWidth, int _rectHeight, String _text, float _textX, float _textY, boolean _pressed, int _type, PImage _buttonImage, PImage _buttonSelected){
			x = _x;
			y = _y;
			rectWidth = _rectWidth;
			rectHeight = _rectHeight;
			text = _text;
			textX = _textX;
			textY = _textY;
			pressed = _pressed;
			type = _type;
			buttonImage = _buttonImage;
			buttonSelected = _buttonSelected;
		}
		
		public void draw(){
			pushStyle();
				
			noStroke();
			// Resizing on every draw keeps shared images at this button's size, since several
			// buttons use the same highlight image.
			buttonImage.resize(rectWidth, rectHeight);
			image(buttonImage, x, y);
		
			if(pressed){
				buttonSelected.resize(rectWidth, rectHeight);
				image(buttonSelected, x, y);
				}
		
			if(overRect()){
				buttonSelected.resize(rectWidth, rectHeight);
				image(buttonSelected, x, y);
				}
			
			textSize(25);
			text(text, textX, textY);
		
			popStyle();
		}
		
		/**
		 * The edges count as inside: x = 160 with width 100 accepts mouseX from 160 to 260.
		 */
		public boolean overRect(){
				if(mouseX >= x && mouseX <= x + rectWidth && mouseY >= y && mouseY <= y + rectHeight){
					return true;
				}else{
					return false;
				}
		}	
	}
	
	
	/**
	 * A selection button with no hover highlight; while pressed it also draws the chosen robot's
	 * preview, centred at roombaPos.
	 */
	class ButtonRoomba extends Button{
		
		PImage selectedRoomba;
		int roombaPos;
		
		ButtonRoomba(float _x, float _y, int _rectWidth, int _rectHeight, String _text, float _textX, float _textY, boolean _pressed, int _type, PImage _buttonImage, PImage _selectedRoomba, int _roombaPos, PImage _buttonSelected){
			super(_x,_y, _rectWidth, _rectHeight, _text, _textX, _textY, _pressed, _type, _buttonImage, _buttonSelected);
			selectedRoomba = _selectedRoomba;
			roombaPos = _roombaPos;
		}
		
		public void draw(){
			pushStyle();
			
			noStroke();
			buttonImage.resize(rectWidth, rectHeight);
			image(buttonImage, x, y);
			
			if(pressed){
				buttonSelected.resize(rectWidth, rectHeight);
				image(buttonSelected, x, y);
				pushStyle();
				imageMode(CENTER);
				image(selectedRoomba, roombaPos, 5.5f*height/10);
				popStyle();
			}
			
			textSize(28);
			text(text, textX, textY);
		
			popStyle();
		}
	}
	
	/**
	 * Radio-button behaviour: the button under the mouse becomes pressed and every other button in
	 * the list is cleared. If none is under the mouse, nothing changes.
	 */
	public void buttonClicked(LinkedList<Button> buttons){
		for(Button b : buttons){		
			if(b.overRect()){
				buttonSound.rewind();
				buttonSound.play();
				b.pressed = true;
		        for(Button otherButton : buttons){
		        	if(b != otherButton){
		        		if(otherButton.pressed == true){
		        			otherButton.pressed = false;
		        		}
		        	}
		        }
			}
		}
	}
	
	/**
	 * Stage picker. Living room starts selected, clicks move the selection through buttonClicked,
	 * and Next opens robot selection for the pressed stage's type.
	 */
	class StageMenu extends GameMode{
		LinkedList <Button> stageButtons;
		int stageType;
		PImage titleScreen;
		PImage none;
		Button stage1, stage2, stage3, next;
		PImage stageThumb1, stageThumb2, stageThumb3;
		PImage roombaSelectMenu, nextSelected, buttonStageSelected;
		int scaleFacWidth, scaleFacHeight;
		int widthres, hight;
		
		StageMenu(){
			titleScreen = loadImage("bg_screen.png");
			stageThumb1 = loadImage("level_1_thumb.png");
			stageThumb2 = loadImage("level_2_thumb.png");
			stageThumb3 = loadImage("level_3_thumb.png");
			roombaSelectMenu = loadImage("roombaSelectionButton.png");
			nextSelected = loadImage("startButtonSelected.png");
			buttonStageSelected = loadImage("level_selected.png");
			// All thumbnails use a third of the first thumbnail's size. widthres centres the
			// middle one, and the others sit 400 px to either side.
			scaleFacWidth = stageThumb1.width/3;
			scaleFacHeight = stageThumb1.height/3;
			hight = height/3;
			
			widthres = width/2 - scaleFacWidth/2;
			stage1 = new Button(widthres - 400, hight , scaleFacWidth, scaleFacHeight, "LIVING ROOM", widthres - 400, hight - 10, true, 1, stageThumb1, buttonStageSelected);
			stage2 = new Button(widthres, hight, scaleFacWidth, scaleFacHeight, "KITCHEN", widthres, hight - 10, false, 2, stageThumb2, buttonStageSelected);
			stage3 = new Button(widthres + 400, hight, scaleFacWidth, scaleFacHeight, "BATHROOM", widthres + 400, hight - 10, false, 3, stageThumb3, buttonStageSelected);
			next =new Button(widthres, hight + 250, scaleFacWidth, scaleFacHeight, "", widthres, hight + 190, false, 1, roombaSelectMenu, nextSelected);
			stageButtons = new LinkedList<Button>();
			stageButtons.add(stage1);
			stageButtons.add(stage2);
			stageButtons.add(stage3);
		}
		
		public void draw(){
			pushStyle();
			image(titleScreen, 0, 0);
			titleScreen.resize(1344, 756);
			fill(255);
			textAlign(CENTER,CENTER);
			textSize(64);
			text("CHOOSE YOUR STAGE", width/2, height/6);
			popStyle();
			for(Button a : stageButtons){
				a.draw();
			}
			next.draw();
		}
		
		public void mouseClicked(){
			for(Button a : stageButtons){
				if(a.overRect()){
					buttonClicked(stageButtons);
				}
			}
			
			// Opens robot selection for each stage button that is pressed; since stage1 starts
			// pressed and buttonClicked clears the others, one stage is chosen here.
			if(next.overRect()){
				for(Button a : stageButtons){
					if(a.pressed){
						startButtonSound.rewind();
						startButtonSound.play();
						gameMode = new HomeMode(a.type);
					}	
				}
			}
		}
	}

	public void settings(){
		// The 1280x720 size matches dImage and the sizes the images are scaled to; Processing
		// requires size to be set in settings when not run from its own editor.
		size(1280,720, P3D); //Set window size
	}
	
	public static void main(String[] passedArgs) {
		// Launches the sketch by class name and appends any command-line arguments.
		String[] appletArgs = new String[] { "CleanUp" }; //Create name for the applet
			if (passedArgs != null) {
				PApplet.main(concat(appletArgs, passedArgs));
			} else {
				PApplet.main(appletArgs);
			}
		}
	}
