/*
 * Feeds raw response text to a JsonCallback subclass that records what it is handed. The tests
 * check which bodies count as success, how API errors take their code and message, and that text
 * which isn't JSON ends as a JSONException.
 */
package news.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonCallbackTest {

    static class Recorder extends JsonCallback {
        JSONObject json;
        Throwable error;

        @Override
        public void onJson(JSONObject json) {
            this.json = json;
        }

        @Override
        public void onError(Throwable error) {
            this.error = error;
        }
    }

    private static Recorder deliver(String text) {
        Recorder recorder = new Recorder();
        // onBytes takes the text as bytes in the platform's default charset.
        recorder.onBytes(text.getBytes());
        return recorder;
    }

    @Test
    public void eitherResponseShapeWithZeroCodeIsSuccess() throws Exception {
        assertEquals("a", deliver("{\"code\":0,\"data\":\"a\"}").json.getString("data"));
        // A leading byte order mark is skipped, and the errCode shape succeeds just like the code
        // shape.
        assertEquals("b", deliver("\ufeff{\"errCode\":0,\"data\":\"b\"}").json.getString("data"));
    }

    @Test
    public void apiErrorsCarryTheCodeOfTheirShape() {
        Recorder reason = deliver("{\"code\":5,\"reason\":\"bad\"}");
        assertNull(reason.json);
        assertEquals("bad", reason.error.getMessage());
        // When both shapes are present, errCode and errMsg decide: code 5 with errCode 7 gives an
        // ApiException with code 7 and the message worse.
        Recorder errMsg = deliver("{\"code\":5,\"errCode\":7,\"errMsg\":\"worse\"}");
        assertEquals(7, ((ApiException) errMsg.error).getCode());
        assertEquals("worse", errMsg.error.getMessage());
    }

    @Test
    public void unparsableTextIsAnError() {
        assertTrue(deliver("<html>").error instanceof JSONException);
    }
}
