/*
 * Drives WrapperActivity through its WebView hooks: the progress bar, back-key history, the
 * options menu, recreation, and links carrying the redirect marker. Robolectric's WebView keeps
 * history but has no load progress or stopping. A custom shadow fills that gap with static fields
 * that each test sets and then reads. Every test starts from the same state: the wrapper is built
 * with the start URL and the marker, and history is seeded with START then PAGE, so PAGE is
 * current and one step back is possible.
 */
package com.norsarel.mobile.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The shadow is installed for every WebView in these tests, so the activity's own WebView reports
 * the progress values the tests set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WrapperActivityTest.EngineWebView.class)
public class WrapperActivityTest {

	/** The browser engine's part, which Robolectric leaves out: the load progress, and stops. */
	@Implements(WebView.class)
	public static class EngineWebView extends ShadowWebView {
		/**
		 * These are static because the activity never holds the shadow. Tests write progress and
		 * read stops directly. They outlive a single test, so openWrapper resets both.
		 */
		static int progress;
		static int stops;

		@Implementation
		protected int getProgress() {
			return progress;
		}

		@Implementation
		protected void stopLoading() {
			stops++;
		}
	}

	private static final String START = "https://m.rentals.example";
	private static final String PAGE = START + "/listing";

	private ActivityController<WrapperActivity> controller;
	private WrapperActivity wrapper;
	private WebView web;

	@Before
	public void openWrapper() {
		// The static counters are reset before building the activity, so no test sees values left
		// over from another.
		EngineWebView.progress = 0;
		EngineWebView.stops = 0;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WrapperActivity.class)
				.putExtra("url", START).putExtra("redirect", "flw=desktopRedirect");
		controller = Robolectric.buildActivity(WrapperActivity.class, intent).setup();
		wrapper = controller.get();
		web = wrapper.findViewById(R.id.webview);
		// History is pushed after setup, so its order is START then PAGE, with PAGE current and
		// canGoBack true.
		shadowOf(web).pushEntryToHistory(START);
		shadowOf(web).pushEntryToHistory(PAGE);
	}

	/**
	 * The bar must reappear when a later load reports progress. Reaching 100 hides both the bar
	 * and its surrounding layout, and any later value below 100 shows them again.
	 */
	@Test
	public void progressBarShowsWhileEachPageLoads() {
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		ProgressBar bar = wrapper.findViewById(R.id.progress_horizontal);
		View barlayout = wrapper.findViewById(R.id.barlayout);
		chrome.onProgressChanged(web, 40);
		assertEquals(40, bar.getProgress());
		assertTrue(bar.isShown());
		chrome.onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.GONE, barlayout.getVisibility());
		chrome.onProgressChanged(web, 10);
		assertTrue(bar.isShown());
		chrome.onProgressChanged(web, 100);
		assertEquals(View.GONE, barlayout.getVisibility());
	}

	/**
	 * From PAGE, the first back goes to START. The second back finds no history left and finishes
	 * the activity, not the WebView.
	 */
	@Test
	public void backStepsThroughHistoryThenLeaves() {
		pressBack();
		assertEquals(START, web.getUrl());
		assertFalse(wrapper.isFinishing());
		pressBack();
		assertTrue(wrapper.isFinishing());
	}

	/**
	 * Both key-down and key-up are sent, as a real press would deliver them, so the back handling
	 * works whichever event it acts on.
	 */
	private void pressBack() {
		wrapper.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		wrapper.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Visibility tracks state. At PAGE with progress 0, there is nothing ahead and a load is in
	 * progress, so only stop shows. After goBack with progress 100, forward and refresh show and
	 * stop hides. onPrepareOptionsMenu has to be called again for the change to appear.
	 */
	@Test
	public void menuShowsOnlyTheActionsThatApply() {
		Menu menu = openMenu();
		assertFalse(menu.findItem(R.id.forward).isVisible());
		assertFalse(menu.findItem(R.id.refresh).isVisible());
		assertTrue(menu.findItem(R.id.stop).isVisible());

		web.goBack();
		EngineWebView.progress = 100;
		wrapper.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.forward).isVisible());
		assertTrue(menu.findItem(R.id.refresh).isVisible());
		assertFalse(menu.findItem(R.id.stop).isVisible());
	}

	/**
	 * Actions that don't apply are still consumed (true) but do nothing. Forward with nothing
	 * ahead never calls goForward. Refresh at progress 40 never reloads. Across the stop presses
	 * at progress 0 and 40, exactly one stopLoading is counted. At 100, stop adds none, and
	 * refresh reloads once.
	 */
	@Test
	public void menuActionsActOnlyWhenTheyApply() {
		Menu menu = openMenu();
		assertTrue(wrapper.onOptionsItemSelected(menu.findItem(R.id.forward)));
		assertEquals(0, shadowOf(web).getGoForwardInvocations());
		web.goBack();
		wrapper.onOptionsItemSelected(menu.findItem(R.id.forward));
		assertEquals(PAGE, web.getUrl());

		wrapper.onOptionsItemSelected(menu.findItem(R.id.stop));
		EngineWebView.progress = 40;
		wrapper.onOptionsItemSelected(menu.findItem(R.id.refresh));
		assertEquals(0, shadowOf(web).getReloadInvocations());
		wrapper.onOptionsItemSelected(menu.findItem(R.id.stop));
		assertEquals(1, EngineWebView.stops);

		EngineWebView.progress = 100;
		wrapper.onOptionsItemSelected(menu.findItem(R.id.stop));
		assertTrue(wrapper.onOptionsItemSelected(menu.findItem(R.id.refresh)));
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertEquals(1, EngineWebView.stops);
	}

	/**
	 * A RoboMenu stands in for the framework's menu, and create then prepare are called in the
	 * same order the framework uses, so items exist before their visibility is set.
	 */
	private Menu openMenu() {
		Menu menu = new RoboMenu(wrapper);
		wrapper.onCreateOptionsMenu(menu);
		wrapper.onPrepareOptionsMenu(menu);
		return menu;
	}

	/**
	 * Recreation must carry over both the current page and its back history, not reload the start
	 * URL.
	 */
	@Test
	public void recreationKeepsThePageAndItsHistory() {
		controller.recreate();
		WebView again = controller.get().findViewById(R.id.webview);
		assertEquals(PAGE, again.getUrl());
		assertTrue(again.canGoBack());
	}

	/**
	 * A plain link stays in the WebView (false). Links with the redirect marker are intercepted
	 * and ask first: declining starts nothing, and accepting starts an ACTION_VIEW intent for
	 * exactly that link.
	 */
	@Test
	public void markedLinksAskBeforeOpeningInTheBrowser() {
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(web, PAGE));
		String first = PAGE + "?flw=desktopRedirect";
		String second = START + "/other?flw=desktopRedirect";

		assertTrue(client.shouldOverrideUrlLoading(web, first));
		answer(first, DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(wrapper).getNextStartedActivity());

		assertTrue(client.shouldOverrideUrlLoading(web, second));
		answer(second, DialogInterface.BUTTON_POSITIVE);
		Intent view = shadowOf(wrapper).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(second), view.getData());
	}

	/**
	 * The message must quote the link being asked about. Idling the main looper runs the work the
	 * click posts, so the dialog is closed before the check.
	 */
	private void answer(String link, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you wish to open " + link + " in the web browser?", shadowOf(dialog).getMessage());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
