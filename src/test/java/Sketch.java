import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ddf.minim.AudioPlayer;
import processing.core.PApplet;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/**
 * The one running sketch that every test shares, started as CleanUp.main starts it.
 * Input goes through postEvent, and game state is touched on the animation thread only.
 */
public class Sketch{
	
	static CleanUp app;
	static CleanUp.GameMode firstMode;
	
	static synchronized CleanUp app(){
		if(app == null){
			app = new CleanUp();
			PApplet.runSketch(new String[]{"CleanUp"}, app);
			waitFor(() -> app.gameMode != null);
			firstMode = app.gameMode;
		}
		return app;
	}
	
	/**
	 * Registered for "pre", so the task runs on the animation thread before a frame's draw.
	 */
	public static class Hook{
		FutureTask<Void> task;
		
		Hook(Runnable r){
			task = new FutureTask<Void>(r, null);
		}
		
		public void pre(){
			task.run();
		}
	}
	
	static void run(Runnable r){
		Hook hook = new Hook(r);
		app().registerMethod("pre", hook);
		try{
			hook.task.get(60, TimeUnit.SECONDS);
		}catch(ExecutionException e){
			if(e.getCause() instanceof Error){
				throw (Error)e.getCause();
			}
			throw new RuntimeException(e.getCause());
		}catch(Exception e){
			throw new RuntimeException(e);
		}finally{
			app.unregisterMethod("pre", hook);
		}
	}
	
	static void show(CleanUp.GameMode mode){
		run(() -> app.gameMode = mode);
	}
	
	static void key(char key, int keyCode, boolean pressed){
		app().postEvent(new KeyEvent(null, System.currentTimeMillis(), pressed ? KeyEvent.PRESS : KeyEvent.RELEASE, 0, key, keyCode, false));
		nextFrames();
	}
	
	static void click(float x, float y){
		for(int action : new int[]{MouseEvent.PRESS, MouseEvent.RELEASE, MouseEvent.CLICK}){
			app().postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, (int)x, (int)y, PApplet.LEFT, 1));
		}
		nextFrames();
	}
	
	/**
	 * Events are handed on after a frame's draw, so two frames later every posted event has run.
	 */
	static void nextFrames(){
		run(() -> {});
		run(() -> {});
	}
	
	/**
	 * Rewinds the sound, does the action and waits until the sound has started.
	 */
	static void hears(AudioPlayer sound, Runnable action){
		run(() -> sound.rewind());
		action.run();
		waitFor(() -> sound.isPlaying() || sound.position() > 0);
	}
	
	static void waitFor(BooleanSupplier condition){
		long end = System.currentTimeMillis() + 30000;
		while(!condition.getAsBoolean()){
			if(System.currentTimeMillis() > end){
				throw new AssertionError("timed out");
			}
			try{
				Thread.sleep(20);
			}catch(InterruptedException e){
				throw new RuntimeException(e);
			}
		}
	}
}
