/*
 * Callback that RateAgent.feedback invokes to start the host's feedback flow.
 */
package photo.grid.lib.rate;

public interface Feedback {
	void startFeedback();
}
