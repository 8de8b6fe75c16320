/*
 * Sends the receiver intents with different action codes and then checks the static payloadData
 * buffer. The buffer is static and outlives each test, so it is cleared first. Only the two
 * intents that carry the same action code and a payload should append that payload as text
 * followed by a newline. The other action and the empty intent must leave the buffer unchanged.
 */
package minebex.maker.photoeditor.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void payloadsAreAcknowledgedAndKeptOnePerLine() {
        Context context = RuntimeEnvironment.getApplication();
        PushReceiver receiver = new PushReceiver();
        // Clearing the shared static buffer keeps text left by earlier tests out of the expected
        // string.
        PushReceiver.payloadData.setLength(0);
        receiver.onReceive(context, new Intent().putExtra("action", 10001)
                .putExtra("payload", "first".getBytes()).putExtra("taskid", "t").putExtra("messageid", "m"));
        // This intent has no taskid or messageid, so the expected result also shows that a payload
        // is kept without them.
        receiver.onReceive(context, new Intent().putExtra("action", 10001).putExtra("payload", "second".getBytes()));
        // Other actions and an intent with no extras leave the payloads alone.
        receiver.onReceive(context, new Intent().putExtra("action", 10009).putExtra("code", "0"));
        receiver.onReceive(context, new Intent());
        assertEquals("first\nsecond\n", PushReceiver.payloadData.toString());
    }
}
