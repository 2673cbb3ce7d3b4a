/*
 * Test helpers shared by the app's Robolectric tests. launch makes sure the server is running,
 * then builds MainActivity from a launcher intent. Network answers arrive on the main looper, so
 * tests wait with idleUntil for a condition, or with idleQuietly until work stops. The server's
 * lists are live objects shared by every test, so a test that changes one saves and restores it
 * with empty and refill.
 */
package com.dalvatia.events;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.EventServer;

/**
 * The host's part, shared by the start and the tests: the stand-in server, MainActivity started
 * as the launcher starts it, the main looper idled while the app's network answers arrive, and a
 * geocoder that knows the places it is fed.
 */
public class AppHost {

	public static EventServer server() throws Exception {
		return EventServer.ensureRunning();
	}

	/** Empties a list of the stand-in server and answers a copy of what it held. */
	public static JSONArray empty(JSONArray list) throws JSONException {
		// Copied by re-parsing the text, so the saved items are separate objects that later
		// changes to the list don't reach.
		JSONArray saved = new JSONArray(list.toString());
		while (list.length() > 0) {
			list.remove(0);
		}
		return saved;
	}

	/** Puts back the items of a list of the stand-in server that a test changed or emptied. */
	public static void refill(JSONArray list, JSONArray saved) throws JSONException {
		// Emptied first so that items are not doubled. Each saved object is copied again, so saved
		// stays intact for a second refill, as in a try followed by its finally.
		empty(list);
		for (int i = 0; i < saved.length(); i++) {
			list.put(new JSONObject(saved.getJSONObject(i).toString()));
		}
	}

	/** Starts MainActivity as the launcher does; id and extraInfo are the optional extras. */
	public static ActivityController<MainActivity> launch(String id, String extraInfo) throws Exception {
		server();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		if (id != null) {
			intent.putExtra("id", id);
		}
		if (extraInfo != null) {
			intent.putExtra("extra_info", extraInfo);
		}
		// setup drives the activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** Idles the main looper, its clock running, until the condition holds, for at most ten seconds. */
	public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			// Advances the looper's clock 10 ms to run what is due, then sleeps 10 ms of real time
			// for the network threads; 1000 rounds make the ten seconds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	/** Idles the main looper until nothing new has arrived for half a second. */
	public static void idleQuietly() throws Exception {
		// quiet counts idle rounds in a row and is reset whenever the looper had work, so the loop
		// ends after about 50 idle rounds, or after 1000 rounds in all.
		for (int i = 0, quiet = 0; i < 1000 && quiet < 50; i++, quiet++) {
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				quiet = 0;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Robolectric's geocoder, answering the addresses it was fed. */
	@Implements(Geocoder.class)
	public static class FedGeocoder {
		/**
		 * Static, so places fed by one test stay known to later tests in the same run.
		 */
		public static final Map<String, double[]> PLACES = new HashMap<String, double[]>();
		/** The thread of the last lookup. */
		public static volatile Thread sThread;

		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			// Recorded so that a test can check that the lookup ran off the main thread.
			sThread = Thread.currentThread();
			List<Address> found = new ArrayList<Address>();
			// An unknown name gives an empty list; a known one gives exactly one address.
			if (PLACES.containsKey(name)) {
				Address address = new Address(Locale.getDefault());
				address.setLatitude(PLACES.get(name)[0]);
				address.setLongitude(PLACES.get(name)[1]);
				found.add(address);
			}
			return found;
		}
	}
}
