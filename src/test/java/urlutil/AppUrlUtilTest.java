package urlutil;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The link helpers the web screens rest on: the host a list is checked against, and the token dropped from a shared mall link. */
@RunWith(RobolectricTestRunner.class)
public class AppUrlUtilTest {

    @Test
    public void hostAndQueryParameters() {
        assertEquals("www.portal.example", AppUrlUtil.getHost("https://www.portal.example/a?b=1"));
        assertNull(AppUrlUtil.getHost("not a link"));
        assertEquals("7", AppUrlUtil.getQueryParam("https://x.example/Livestudio/index2.html?domainId=7", "domainId"));
        assertEquals("https://mall.example/p?a=1&c=3", AppUrlUtil.removeParam("https://mall.example/p?a=1&id=tok&c=3", "id"));
        assertEquals("https://mall.example/p", AppUrlUtil.removeParam("https://mall.example/p", "id"));
    }
}
