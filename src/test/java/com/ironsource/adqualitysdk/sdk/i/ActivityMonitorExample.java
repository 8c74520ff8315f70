/*
 * Drives ActivityMonitor and a chain of WebViewClients under Robolectric and prints each step. A
 * listener that prints every lifecycle callback is added, then two activities are set up and torn
 * down one after the other. The monitor's current activity and whether it has activities are
 * printed along the way. Two clients with different URL-override answers are then chained and
 * called directly, followed by an invoke call.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the app's part: starts the activity monitor, runs two activities through their lifecycle
 * and chains two WebViewClients. Run with: mvn -B test -Dtest=ActivityMonitorExample
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMonitorExample {

    /**
     * The identity hash in hex tags each instance, so events for different activity objects can be
     * told apart; a null activity would throw NullPointerException here.
     */
    private static void print(String event, Activity activity) {
        System.out.println(event + " " + activity.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(activity)));
    }

    /**
     * Two separate classes so printed names show which activity an event belongs to; static so
     * they can be created without an outer instance.
     */
    public static class FirstActivity extends Activity {}

    public static class SecondActivity extends Activity {}

    @Test
    public void run() {
        final Application application = RuntimeEnvironment.getApplication();
        final ActivityMonitor monitor = ActivityMonitor.getInstance();
        monitor.init(application, null);
        monitor.addListener(new ActivityListener() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { print("created", activity); }
            public void onActivityStarted(Activity activity) { print("started", activity); }
            public void onActivityResumed(Activity activity) { print("resumed", activity); }
            public void onActivityPaused(Activity activity) { print("paused", activity); }
            public void onActivityStopped(Activity activity) { print("stopped", activity); }
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { print("saved state of", activity); }
            public void onActivityDestroyed(Activity activity) { print("destroyed", activity); }
            public void onActivityOpened(Activity activity) { print("app opened with", activity); }
            public void onActivityClosed(Activity activity) { print("app closed with", activity); }
        });
        // setup() runs create, start, postCreate, resume and visible; the second activity is set
        // up while the first is still resumed.
        final ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
        final ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class).setup();
        print("current activity:", monitor.getCurrentActivity());
        System.out.println("has activities: " + monitor.hasActivities());
        // Per the listener contract, closing is tied to the last activity stopping, which happens
        // only in the second teardown.
        first.pause().stop().destroy();
        second.pause().stop().destroy();
        System.out.println("has activities: " + monitor.hasActivities());

        // Returns false for every URL, leaving loading to the WebView.
        final WebViewClient primary = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("primary client: shouldOverrideUrlLoading " + url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println("primary client: onPageFinished " + url);
            }
        };
        final WebViewClient secondary = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("secondary client: shouldOverrideUrlLoading " + url);
                // Claims only market: URLs, so the two calls below differ in whether any client
                // wants to override.
                return url.startsWith("market:");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println("secondary client: onPageFinished " + url);
            }
        };
        final ChainedWebViewClient chain = new PlainChainedWebViewClient(primary, secondary);
        // A WebView needs a context; the application serves here.
        final WebView webView = new WebView(application);
        System.out.println("override https://example.com: " + chain.shouldOverrideUrlLoading(webView, "https://example.com"));
        System.out.println("override market://details: " + chain.shouldOverrideUrlLoading(webView, "market://details"));
        // The printed lines show which clients receive the finished-page callback.
        chain.onPageFinished(webView, "https://example.com");
        System.out.println("invoke unknown: " + chain.invoke("unknown", Collections.emptyList(), null));
    }
}
