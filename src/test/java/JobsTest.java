/*
 * Drives the one shared sketch through the title, stage menu, roomba choice, a round and its end,
 * as a player would, by posting key and mouse events through Sketch. After each action the tests
 * either check game state at once (Sketch.key and Sketch.click return only after two frames) or
 * poll with waitFor until a sound starts or a value changes. Each test first puts a fresh mode in
 * place with Sketch.show, so it does not depend on which mode an earlier test left behind.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import processing.core.PConstants;
import processing.opengl.PGraphics3D;

/**
 * One test a job of ../shared/JOBS.md, each through the running sketch and its input events.
 */
public class JobsTest{
	
	/**
	 * Sketch.app starts the sketch only on its first call, so every test instance gets the same
	 * running CleanUp.
	 */
	CleanUp app = Sketch.app();
	
	/**
	 * Shows a new round with the given roomba types and stage and hands back its world, so a test
	 * can read positions and points while the sketch plays it.
	 */
	CleanUp.GameWorld round(int typeP1, int typeP2, int stageType){
		Sketch.show(app.new CleanUpGame(typeP1, typeP2, stageType));
		return ((CleanUp.CleanUpGame)app.gameMode).gameWorld;
	}
	
	@Test
	void startOpensTheTitleScreen(){
		assertEquals(1280, app.width);
		assertEquals(720, app.height);
		assertTrue(app.g instanceof PGraphics3D);
		// Reads firstMode, the mode seen at startup, because by now earlier tests may have
		// replaced app.gameMode.
		assertTrue(Sketch.firstMode instanceof CleanUp.GameStart);
		assertNotNull(((CleanUp.GameStart)Sketch.firstMode).pixel);
		assertNotNull(app.bg);
		assertNotNull(app.roundEnd);
	}
	
	@Test
	void titleOpensStageMenuOnClickOrSpaceOnly(){
		Sketch.show(app.new GameStart());
		// 'x' is not a start key, so the title must stay.
		Sketch.key('x', 88, true);
		assertTrue(app.gameMode instanceof CleanUp.GameStart);
		// hears rewinds startButtonSound before the click at the centre and then waits for it to
		// play, so the click must both sound and open the menu.
		Sketch.hears(app.startButtonSound, () -> Sketch.click(640, 360));
		assertTrue(app.gameMode instanceof CleanUp.StageMenu);
		
		Sketch.show(app.new GameStart());
		Sketch.key(' ', 32, true);
		assertTrue(app.gameMode instanceof CleanUp.StageMenu);
	}
	
	@Test
	void stageMenuSelectsOneStageAndOpensHomeMode(){
		Sketch.show(app.new StageMenu());
		CleanUp.StageMenu menu = (CleanUp.StageMenu)app.gameMode;
		// (640, 350) hits stage 2; the asserts check that only one stage button is pressed at a
		// time.
		Sketch.hears(app.buttonSound, () -> Sketch.click(640, 350));
		assertFalse(menu.stage1.pressed);
		assertTrue(menu.stage2.pressed);
		assertFalse(menu.stage3.pressed);
		// (640, 600) moves on to HomeMode, which carries the pressed stage, 2.
		Sketch.click(640, 600);
		assertEquals(2, ((CleanUp.HomeMode)app.gameMode).stageType);
	}
	
	@Test
	void homeModeChoosesRoombasGoesBackOrStartsTheRound(){
		Sketch.show(app.new HomeMode(2));
		// (101, 73) leads back to the stage menu.
		Sketch.click(101, 73);
		assertTrue(app.gameMode instanceof CleanUp.StageMenu);
		
		Sketch.show(app.new HomeMode(2));
		CleanUp.HomeMode home = (CleanUp.HomeMode)app.gameMode;
		// Picking A3 and B2 must release A1 and B1, so each side keeps one choice.
		Sketch.click(530, 230);
		Sketch.click(930, 230);
		assertFalse(home.A1.pressed);
		assertTrue(home.A3.pressed);
		assertFalse(home.B1.pressed);
		assertTrue(home.B2.pressed);
		// Starting the round maps A3 to RoombaHeavy and B2 to RoombaSucc, as the asserts below
		// check.
		Sketch.click(708, 430);
		CleanUp.GameWorld world = ((CleanUp.CleanUpGame)app.gameMode).gameWorld;
		assertTrue(world.player1 instanceof CleanUp.RoombaHeavy);
		assertTrue(world.player2 instanceof CleanUp.RoombaSucc);
		assertEquals(2, world.stageType);
	}
	
	@Test
	void keysDriveAndTurnBothRoombas(){
		CleanUp.GameWorld world = round(1, 1, 2);
		float y1 = world.player1.position.y;
		float y2 = world.player2.position.y;
		// 'w' (87) drives player 1 and the coded up arrow (38) drives player 2; moving up the
		// screen lowers y.
		Sketch.key('w', 87, true);
		Sketch.key((char)PConstants.CODED, 38, true);
		Sketch.waitFor(() -> world.player1.position.y < y1 - 5 && world.player2.position.y < y2 - 5);
		// Keys are released so that no held input carries into later tests on the shared sketch.
		Sketch.key('w', 87, false);
		Sketch.key((char)PConstants.CODED, 38, false);
		
		float heading1 = world.player1.direction.heading();
		float heading2 = world.player2.direction.heading();
		// 'd' (68) must raise player 1's heading and the left arrow (37) lower player 2's, each by
		// more than 0.2 rad.
		Sketch.key('d', 68, true);
		Sketch.key((char)PConstants.CODED, 37, true);
		Sketch.waitFor(() -> world.player1.direction.heading() > heading1 + 0.2f && world.player2.direction.heading() < heading2 - 0.2f);
		Sketch.key('d', 68, false);
		Sketch.key((char)PConstants.CODED, 37, false);
	}
	
	@Test
	void dustUnderARoombaScoresForItsPlayer(){
		CleanUp.GameWorld world = round(1, 1, 1);
		int[] dust = new int[1];
		Sketch.run(() -> {
			dust[0] = world.dustObjects.size();
			// Moving the first dust onto player 2 means that only points_p2 may grow.
			world.dustObjects.getFirst().position.set(world.player2.position);
		});
		assertTrue(dust[0] > 0);
		Sketch.waitFor(() -> world.points_p2 == 1);
		assertEquals(0, world.points_p1);
		// Read on the animation thread: exactly the one dust is gone.
		Sketch.run(() -> assertEquals(dust[0] - 1, world.dustObjects.size()));
	}
	
	@Test
	void powerUpAppliesItsEffectForFiveSeconds(){
		CleanUp.GameWorld world = round(1, 1, 1);
		// A type 2 power-up placed on player 1 is picked up at once, and hears waits for suckIn to
		// play.
		Sketch.hears(app.suckIn, () -> Sketch.run(() -> world.powerUps.add(app.new PowerUp(world, world.player1.position.x, world.player1.position.y, 2, false))));
		Sketch.waitFor(() -> world.player1.maxSpeed == 24);
		// ARGB red outline while the effect lasts.
		assertEquals(0xffff0000, world.player1.outlineColor);
		long taken = System.currentTimeMillis();
		Sketch.waitFor(() -> world.player1.maxSpeed == 12);
		// More than 4 s must pass before maxSpeed is back to 12.
		assertTrue(System.currentTimeMillis() - taken > 4000);
		assertEquals(0, world.player1.outlineColor);
	}
	
	@Test
	void roundEndsWhenTimeRunsOutAndShowsTheWinner(){
		CleanUp.GameWorld world = round(1, 1, 1);
		Sketch.waitFor(() -> app.bg.isPlaying());
		Sketch.hears(app.countdown1, () -> Sketch.run(() -> {
			world.points_p1 = 2;
			// Moving millisInstanced 43 s into the past runs the clock out, and with points_p1 at
			// 2, player 1 wins.
			world.millisInstanced = app.millis() - 43000;
		}));
		Sketch.waitFor(() -> app.gameMode instanceof CleanUp.GameEndsMode);
		CleanUp.GameEndsMode end = (CleanUp.GameEndsMode)app.gameMode;
		assertEquals(1, end.winner);
		assertEquals(2, end.points_p1);
		assertFalse(app.bg.isPlaying());
		// Space on the end screen goes back to the stage menu.
		Sketch.key(' ', 32, true);
		assertTrue(app.gameMode instanceof CleanUp.StageMenu);
	}
}
