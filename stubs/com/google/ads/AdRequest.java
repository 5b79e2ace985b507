/*
 * Stand-in for an ad request of the Google Ads SDK, which no package registry serves.
 * It carries nothing and requests nothing.
 */
package com.google.ads;

/**
 * Has no members, unlike the SDK class, which carries targeting such as keywords.
 */
public class AdRequest {
}
