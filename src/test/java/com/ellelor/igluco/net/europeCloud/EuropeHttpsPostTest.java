/*
 * Checks that EuropeHttpsPost.postFormWithCookie hands back the body of a 200 answer from the
 * CloudStandIn server, both for a plain-text firmware index and for the locales JSON.
 */
package com.ellelor.igluco.net.europeCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellelor.igluco.net.CloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class EuropeHttpsPostTest {

    /** A 200 answer is handed back as it came, also when it is not JSON or has no ResultMessage. */
    @Test
    public void theBodyOfA200AnswerIsReturned() throws Exception {
        String base = CloudStandIn.start().baseUrl();
        // A file under the data folder is served at the same path; its parent folders are made
        // first.
        File index = new File(CloudStandIn.dataFolder(), "firmware/eu/1.0/index");
        index.getParentFile().mkdirs();
        Files.write(index.toPath(), "plain text".getBytes(StandardCharsets.UTF_8));
        EuropeHttpsPost post = new EuropeHttpsPost();

        // An empty form and no cookie; the text must come back exactly as written.
        assertEquals("plain text", post.postFormWithCookie(base + "/firmware/eu/1.0/index", new HashMap<>(), "UTF-8", null));
        assertTrue(post.postFormWithCookie(base + "/api/v2/locales.json", new HashMap<>(), "UTF-8", null).startsWith("{\"locales\":["));
    }
}
