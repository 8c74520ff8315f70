/*
 * Tests the order in which ChainedWebViewClient hands WebView callbacks to its two wrapped
 * clients: the secondary goes first, then the primary. They also check the answers it gives when
 * there is no primary, and how shouldOverrideUrlLoading travels through a chain nested as the
 * primary. The client helper builds recording fakes that all append to the shared calls list, so a
 * single list shows the order across every client.
 */
package com.ironsource.adqualitysdk.sdk.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChainedWebViewClientTest {

    private final List<String> calls = new ArrayList<>();
    /**
     * The WebView is only passed through to the fakes; nothing in these tests loads a page.
     */
    private final WebView webView = new WebView(RuntimeEnvironment.getApplication());

    /** A client that records its calls under its name and overrides the URLs given. */
    private WebViewClient client(final String name, final String overridden) {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                calls.add(name + " override " + url);
                // Only the exact overridden URL answers true; with null nothing matches, because
                // equals(null) is false.
                return url.equals(overridden);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                calls.add(name + " finished " + url);
            }
        };
    }

    @Test
    public void callbackReachesSecondaryThenPrimary() {
        // The secondary is recorded before the primary even though it is the second constructor
        // argument.
        new PlainChainedWebViewClient(client("primary", null), client("secondary", null)).onPageFinished(webView, "https://a.test");
        assertEquals(Arrays.asList("secondary finished https://a.test", "primary finished https://a.test"), calls);
    }

    @Test
    public void withoutPrimaryDefaultsAnswer() {
        ChainedWebViewClient chain = new PlainChainedWebViewClient(null, client("secondary", null));
        // With a null primary the chain answers false and null. Only the secondary's override is
        // recorded, since the fakes do not record shouldInterceptRequest.
        assertFalse(chain.shouldOverrideUrlLoading(webView, "https://a.test"));
        assertNull(chain.shouldInterceptRequest(webView, "https://a.test"));
        assertEquals(Collections.singletonList("secondary override https://a.test"), calls);
    }

    @Test
    public void secondaryOverridePassesToChainedPrimary() {
        ChainedWebViewClient inner = new PlainChainedWebViewClient(client("inner primary", null), client("inner secondary", null));
        ChainedWebViewClient chain = new PlainChainedWebViewClient(inner, client("secondary", "market://a"));
        assertTrue(chain.shouldOverrideUrlLoading(webView, "market://a"));
        // When the outer secondary overrides, the nested chain's secondary still hears the URL but
        // its primary does not, and the answer is true.
        assertEquals(Arrays.asList("secondary override market://a", "inner secondary override market://a"), calls);
        calls.clear();
        assertFalse(chain.shouldOverrideUrlLoading(webView, "https://a.test"));
        // When no client overrides, all three hear the URL in order: outer secondary, inner
        // secondary, inner primary.
        assertEquals(Arrays.asList("secondary override https://a.test", "inner secondary override https://a.test",
                "inner primary override https://a.test"), calls);
    }

    @Test
    public void invokeWithUnknownKeyAnswersNull() {
        // An unrecognised key is expected to yield null rather than throw, even with empty
        // arguments and a null third argument.
        assertNull(new PlainChainedWebViewClient(client("primary", null), client("secondary", null))
                .invoke("unknown", Collections.emptyList(), null));
    }
}
