/*
 * Callbacks a host activity implements so the event screens can open details, media, polls and
 * weather.
 */
package com.dalvatia.events.events;

public interface EventSelectedListener {

	public void showArticleDetails(String eventId);

	public void showEventDetails(String eventId);

	public void showVideo(String path, String title);

	public void showImage(String path, String title);

	public void showPolls();

	public void showWeather();


}
