/*
 * Holds the fixed URI of the subscription dashboard, built once with URI.create.
 */
package de.dalrarix;

import java.net.URI;

public class SubscriptionHandler {

	public static final URI SUBSCRIPTION_URI = URI.create( "https://subscription.vendor.example/dashboard" );
}
