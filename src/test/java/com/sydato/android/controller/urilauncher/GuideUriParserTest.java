/*
 * Checks that GuideUriParser splits guide URIs into space uid, guide id, module and query
 * parameters, and that it refuses other schemes and shapes with GBUriParser.ParseException.
 */
package com.sydato.android.controller.urilauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideUriParserTest {

    private final GuideUriParser parser = new GuideUriParser(RuntimeEnvironment.getApplication());

    /** space uid | guide id | module | parameters of the parsed uri */
    private String parts(String uri) {
        GuideUri parsed = parser.parse(uri);
        // All four fields are joined with '|' so each case is one string comparison; absent fields
        // print as "null".
        return parsed.spaceUid + "|" + parsed.guideId + "|" + parsed.module + "|" + parsed.parameters;
    }

    @Test
    public void schemeSpaceGuideModuleAndParameters() {
        assertEquals("null|101|null|", parts("gb://guide/101"));
        assertEquals("kafkaspace|101|schedule|", parts("gb://space/kafkaspace/guide/101/schedule/"));
        // Query parameters come out as [key:value] pairs, in the order given, under the kafka
        // scheme as well.
        assertEquals("null|101|event|[id:7][type:meet]", parts("kafka://guide/101/event/?id=7&type=meet"));
        assertEquals("null|101|map|", parts("gb://g/ks30/101/map"));
        // A bare scheme with no path yields guide id -1 and no module.
        assertEquals("null|-1|null|", parts("gb://"));
    }

    @Test
    public void otherSchemesAndPathsAreRefused() {
        // These are refused: a foreign scheme, a missing "//", a segment after the module, and a
        // space inside the space uid. The URI itself is the message of each failed assertion.
        for (String uri : new String[] {"http://guide/101", "gb:guide/101", "gb://guide/101/map/extra", "gb://space/kafka space/guide/1"}) {
            assertThrows(uri, GBUriParser.ParseException.class, () -> parser.parse(uri));
        }
    }
}
