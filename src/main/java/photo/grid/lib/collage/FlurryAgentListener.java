/*
 * Callback that reports a named event with string key-value parameters.
 */
package photo.grid.lib.collage;

import java.util.Map;

public interface FlurryAgentListener {

    void logEvent(String event, Map<String, String> parameters);

}
