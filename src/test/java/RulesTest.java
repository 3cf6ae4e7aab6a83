/*
 * Checks the game's physics and scoring rules by calling GameWorld methods directly inside
 * Sketch.run, so every call happens on the animation thread and a failed assert comes back to
 * JUnit as its Error. world builds a round that is never drawn; frames steps animate by a fixed
 * 1/60 s with throttle and turn inputs; take forces a power-up pickup for player 1; clock sets the
 * remaining time and runs ResetCheck. Because no frame draws these worlds, time moves only through
 * these helpers.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.Test;

import processing.core.PVector;

/**
 * The rules that the jobs rest on, stepped at 1/60 s on the animation thread as the physics
 * assumes.
 */
public class RulesTest{
	
	/**
	 * The same shared sketch that JobsTest uses.
	 */
	CleanUp app = Sketch.app();
	
	/**
	 * A round's world that the sketch does not draw: the title shows meanwhile, so no other round
	 * shares dImage, and 40 s stay on the clock, which only GameWorld.draw would count down.
	 */
	CleanUp.GameWorld world(int typeP1, int typeP2){
		// A one-element array lets the lambda hand the new world back to the test thread.
		CleanUp.GameWorld[] world = new CleanUp.GameWorld[1];
		Sketch.run(() -> {
			app.gameMode = app.new GameStart();
			world[0] = app.new GameWorld(typeP1, typeP2, 1);
			world[0].remainingTime = 40;
		});
		return world[0];
	}
	
	/**
	 * Only the up and left inputs of each player are set; the other four animate arguments stay 0.
	 */
	void frames(CleanUp.GameWorld world, int count, float up_p1, float left_p1, float up_p2, float left_p2){
		for(int f = 0; f < count; f++){
			world.animate(1 / 60f, up_p1, 0, left_p1, 0, up_p2, 0, left_p2, 0);
		}
	}
	
	@Test
	void wallsOnEachSideBounceARoombaBack(){
		CleanUp.GameWorld world = world(1, 1);
		Sketch.run(() -> {
			HashSet<Integer> colours = new HashSet<Integer>();
			// The level map must hold all four colours that the walls use.
			for(int[] column : app.dImage){
				for(int c : column){
					colours.add(c);
				}
			}
			assertTrue(colours.containsAll(List.of(app.color(0,255,0), app.color(0,255,255), app.color(255,0,0), app.color(255,255,0))));
			
			world.maxItems = 0;
			CleanUp.Roomba roomba = world.player1;
			// Each row is start x, start y and drive direction: toward the left, right, top and
			// bottom walls.
			float[][] runs = {{150, 600, -1, 0}, {1130, 600, 1, 0}, {150, 150, 0, -1}, {150, 600, 0, 1}};
			for(float[] run : runs){
				PVector towardWall = new PVector(run[2], run[3]);
				roomba.position.set(run[0], run[1]);
				roomba.direction.set(towardWall);
				// Clearing stoss stops a bounce from the previous run from carrying into this one.
				roomba.stoss.set(0, 0);
				boolean bounced = false;
				// 180 frames give 3 s of full throttle against the wall.
				for(int f = 0; f < 180; f++){
					frames(world, 1, 1, 0, 0, 0);
					// A bounce counts once velocity plus stoss points away from the wall, that is,
					// once its dot product with the wall direction is negative.
					bounced |= roomba.velocity.copy().add(roomba.stoss).dot(towardWall) < 0;
					// Every frame the roomba must stay at least 30 px inside the 1280 by 720
					// sketch.
					assertTrue(roomba.position.x > 30 && roomba.position.x < 1250 && roomba.position.y > 30 && roomba.position.y < 690);
				}
				assertTrue(bounced);
			}
		});
	}
	
	@Test
	void roombasCollideElasticallyByMass(){
		CleanUp.GameWorld world = world(1, 3);
		Sketch.run(() -> {
			world.player1.position.set(600, 600);
			world.player2.position.set(661, 600);
			world.player1.velocity.set(5, 0);
			world.player1.CheckPlayerCollision(world.player2);
			// At 61 px apart the roombas do not touch, so no push is given.
			assertEquals(0, world.player1.stoss.x);
			
			world.player2.position.set(659, 600);
			world.player1.CheckPlayerCollision(world.player2);
			// At 59 px they touch. Player 1 moving at 5 is pushed back by 4.26 and player 2
			// forward by 0.74; the amounts differ because types 1 and 3 weigh differently.
			assertEquals(-4.26f, world.player1.stoss.x, 0.01f);
			assertEquals(0.74f, world.player2.stoss.x, 0.01f);
		});
	}
	
	@Test
	void throttleTurnDampingAndToneFollowEachType(){
		CleanUp.GameWorld world = world(1, 3);
		Sketch.run(() -> {
			world.maxItems = 0;
			CleanUp.Roomba speedy = world.player1;
			CleanUp.Roomba heavy = world.player2;
			speedy.position.set(300, 600);
			heavy.position.set(1000, 150);
			// One second of full throttle must leave type 1 faster than type 3, and both moving.
			frames(world, 60, 1, 0, 1, 0);
			assertTrue(speedy.speed > heavy.speed && heavy.speed > 0);
			// The pitch of player 1's tone follows 150 + 50 * speed / 12, so a speed of 6 gives
			// 175. Player 2's volume follows 0.1 * speed / 6.
			assertEquals(150 + 50 * speedy.speed / 12, world.waveP1.frequency.getLastValue(), 0.01f);
			assertEquals(0.1f * heavy.speed / 6, world.waveP2.amplitude.getLastValue(), 0.0001f);
			
			PVector speedyBefore = speedy.direction.copy();
			PVector heavyBefore = heavy.direction.copy();
			float speedyBeforeSpeed = speedy.speed;
			// Half a second of left turn must turn type 1 by 2.0 rad and type 3 by 1.0 rad.
			frames(world, 30, 0, -1, 0, -1);
			assertEquals(2.0f, PVector.angleBetween(speedyBefore, speedy.direction), 0.01f);
			assertEquals(1.0f, PVector.angleBetween(heavyBefore, heavy.direction), 0.01f);
			frames(world, 30, 0, 0, 0, 0);
			// speedyBeforeSpeed was taken before the turn, so this covers 60 frames without
			// throttle: one second of coasting leaves 0.4 of the speed.
			assertEquals(speedyBeforeSpeed * 0.4f, speedy.speed, 0.01f);
		});
	}
	
	@Test
	void dustSpawnsOnTheFloorAwayFromPlayers(){
		CleanUp.GameWorld world = world(1, 1);
		Sketch.run(() -> {
			// Building the world must already have spread more than 100 dust.
			assertTrue(world.dustObjects.size() > 100);
			for(CleanUp.Dust dust : world.dustObjects){
				// Each dust lies on floor (level value 0) and more than 40 px from both players.
				assertEquals(0, app.level.get((int)dust.position.x, (int)dust.position.y));
				assertTrue(dust.position.dist(world.player1.position) > 40 && dust.position.dist(world.player2.position) > 40);
			}
		});
	}
	
	@Test
	void dustIsPulledWithinSuctionRadiusAndTakenWithin65PercentOfRadius(){
		CleanUp.GameWorld world = world(1, 1);
		Sketch.run(() -> {
			PVector at = world.player1.position;
			// Dust at 15, 40 and 50 px to player 1's right. With the radius of 45 seen in the
			// power-up test, 40 lies inside it and 50 outside.
			CleanUp.Dust taken = app.new Dust(world, at.x + 15, at.y, 0, 0);
			CleanUp.Dust pulled = app.new Dust(world, at.x + 40, at.y, 0, 0);
			CleanUp.Dust far = app.new Dust(world, at.x + 50, at.y, 0, 0);
			world.dustObjects = new LinkedList<CleanUp.Dust>(List.of(taken, pulled, far));
			world.HandleDust();
			assertEquals(1, world.points_p1);
			// One HandleDust pass scores and removes the 15 px dust, moves the 40 px one 1.1 px
			// closer and leaves the 50 px one alone.
			assertEquals(List.of(pulled, far), world.dustObjects);
			assertEquals(at.x + 40 - 1.1f, pulled.position.x, 0.001f);
			assertEquals(at.x + 50, far.position.x, 0.001f);
			
			CleanUp.Dust edge = app.new Dust(world, at.x + 17, at.y, 0, 0);
			// A dust at 17 px is not yet marked suckedIn, and the score stays at 1.
			world.testDustCollision(world.player1, world.player2, edge);
			assertFalse(edge.suckedIn);
			assertEquals(1, world.points_p1);
		});
	}
	
	@Test
	void atMostTwoPowerUpsSpawnClearOfWallsAndPlayers(){
		CleanUp.GameWorld world = world(1, 1);
		Sketch.run(() -> {
			// Over 300 steps the count of power-ups must never pass two, and it must reach two.
			for(int f = 0; f < 300; f++){
				world.HandlePowerUps(1);
				assertTrue(world.powerUps.size() <= 2);
			}
			assertEquals(2, world.powerUps.size());
			for(CleanUp.PowerUp powerUp : world.powerUps){
				// Each power-up lies more than 200 px from both players, on floor across the 51 by
				// 51 px square around its centre.
				assertTrue(powerUp.position.dist(world.player1.position) > 200 && powerUp.position.dist(world.player2.position) > 200);
				for(int dx = -25; dx <= 25; dx++){
					for(int dy = -25; dy <= 25; dy++){
						assertEquals(0, app.level.get((int)powerUp.position.x + dx, (int)powerUp.position.y + dy));
					}
				}
			}
		});
	}
	
	/**
	 * Puts a single power-up of the given type on player 1 so that one HandlePowerUps call picks
	 * it up and empties the list.
	 */
	void take(CleanUp.GameWorld world, int type){
		Sketch.run(() -> {
			world.powerUps = new LinkedList<CleanUp.PowerUp>(List.of(app.new PowerUp(world, world.player1.position.x, world.player1.position.y, type, false)));
			world.HandlePowerUps(0);
		});
		assertTrue(world.powerUps.isEmpty());
	}
	
	/**
	 * Sets the clock and then runs ResetCheck, which ends any effect whose time is up.
	 */
	void clock(CleanUp.GameWorld world, float remainingTime){
		Sketch.run(() -> {
			world.remainingTime = remainingTime;
			world.ResetCheck();
		});
	}
	
	@Test
	void aPowerUpReplacesTheLastAndStatsReturnAfterFiveSeconds(){
		CleanUp.GameWorld world = world(1, 1);
		CleanUp.Roomba roomba = world.player1;
		// The type 2 power-up doubles maxSpeed from 12 to 24. Taking type 1 then cancels that and
		// multiplies suctionRadius by 1.5.
		Sketch.hears(app.suckIn, () -> take(world, 2));
		assertEquals(24, roomba.maxSpeed);
		take(world, 1);
		assertEquals(12, roomba.maxSpeed);
		assertEquals(45 * 1.5f, roomba.suctionRadius);
		// Taken with 40 s left: the effect still holds at 36 (4 s later) and is gone at 34 (6 s
		// later).
		clock(world, 36);
		assertEquals(45 * 1.5f, roomba.suctionRadius);
		clock(world, 34);
		assertEquals(45, roomba.suctionRadius);
		
		// The cat, type 3, taken at 34, plays meow1 and doubles mass from 0.8 to 1.6. At 28 it
		// plays meow2 and mass returns to 0.8.
		Sketch.hears(app.meow1, () -> take(world, 3));
		assertTrue(roomba.hasCat);
		assertEquals(1.6f, roomba.mass);
		Sketch.hears(app.meow2, () -> clock(world, 28));
		assertFalse(roomba.hasCat);
		assertEquals(0.8f, roomba.mass);
	}
	
	@Test
	void roundEndsOnTimeOrNoDustWithAWinnerOrADraw(){
		CleanUp.GameWorld world = world(1, 1);
		Sketch.run(() -> {
			// With time left and dust on the floor, the mode must stay the title.
			world.CheckGameEnd();
			assertTrue(app.gameMode instanceof CleanUp.GameStart);
			// Each row is points for player 1, points for player 2 and the winner expected, where
			// 0 means a draw.
			int[][] scores = {{3, 1, 1}, {1, 3, 2}, {2, 2, 0}};
			for(int[] score : scores){
				world.points_p1 = score[0];
				world.points_p2 = score[1];
				world.remainingTime = 0;
				world.CheckGameEnd();
				assertEquals(score[2], ((CleanUp.GameEndsMode)app.gameMode).winner);
			}
			
			// With the clock back at 40 s, an empty dust list alone must end the round.
			app.gameMode = app.new GameStart();
			world.remainingTime = 40;
			world.dustObjects.clear();
			world.CheckGameEnd();
			assertTrue(app.gameMode instanceof CleanUp.GameEndsMode);
		});
	}
}
