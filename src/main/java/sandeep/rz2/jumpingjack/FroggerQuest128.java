package sandeep.rz2.jumpingjack;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class FroggerQuest128 extends MIDlet {

	FroggerQuestCanvas128 canvas;
	Display display;

	@Override
	public void startApp() {
		// startApp runs again after each resume, so the canvas is built once and reused, keeping
		// its game state.
		if (canvas == null) {
			canvas = new FroggerQuestCanvas128(this);
		}
		display = Display.getDisplay(this);
		display.setCurrent(canvas);
	}

	@Override
	public void pauseApp() {
		if (canvas != null) {
			canvas.hideNotify();
		}
	}

	@Override
	public void destroyApp(boolean unconditional) {
		if (canvas != null) {
			canvas.hideNotify();
			canvas.stop();
		}
	}

	/**
	 * Requires startApp to have run first, since display is only assigned there.
	 */
	public void vibra(int duration) {
		display.vibrate(duration);
	}

}
