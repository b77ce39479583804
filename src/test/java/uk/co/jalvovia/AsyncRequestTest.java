/*
 * Checks that a PUT request with a JSON content type and a null body returns null from
 * doInBackground, called directly on the test thread.
 */
package uk.co.jalvovia;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncRequestTest {

    @Test
    public void aMethodThatBuildsNoRequestYieldsNull() {
        AsyncRequest<String> request = new AsyncRequest<String>("http://maps.geocode.example/maps/api/geocode/json?address=durham", "PUT", null, String.class);
        request.setContentType("application/json");
        assertNull(request.doInBackground());
    }
}
