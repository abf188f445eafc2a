/*
 * Checks the app's start-up path from the launcher to the wrapped site. The launcher intent must
 * resolve to the splash activity. That activity must start nothing until its delay has fully
 * passed, then hand off to WrapperActivity with the redirect marker and finish itself. Building
 * the wrapper from that same intent must load the start page with JavaScript on.
 */
package com.norsarel.mobile.android.bbx;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.norsarel.mobile.android.control.WrapperActivity;

@RunWith(RobolectricTestRunner.class)
public class BBXActivityTest {

	@Test
	public void launcherOpensTheWrapperOnItsStartPageAfterTheSplash() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		assertEquals(BBXActivity.class.getName(),
				app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);

		// The clock is read before the activity is built, so the wait on the next lines counts
		// from creation. That gives 699 ms with nothing started, then 1 ms more, reaching 700.
		long created = SystemClock.uptimeMillis();
		BBXActivity splash = Robolectric.buildActivity(BBXActivity.class, launch).setup().get();
		// Subtracting the time already spent in setup() keeps the total at exactly 699 ms,
		// whatever setup consumed.
		ShadowLooper.idleMainLooper(created + 699 - SystemClock.uptimeMillis(), MILLISECONDS);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		ShadowLooper.idleMainLooper(1, MILLISECONDS);

		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(WrapperActivity.class.getName(), started.getComponent().getClassName());
		// A non-null resolution shows that the component in the started intent is declared in the
		// manifest, so a real launch would not fail.
		assertNotNull(app.getPackageManager().resolveActivity(started, 0));
		assertEquals("flw=desktopRedirect", started.getStringExtra("redirect"));
		assertTrue(splash.isFinishing());

		WrapperActivity wrapper = Robolectric.buildActivity(WrapperActivity.class, started).setup().get();
		WebView web = wrapper.findViewById(R.id.webview);
		assertEquals("https://m.rentals.example", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
	}
}
