/*
 * Compile-time switches for the feedback dialog and the rating-prompt counter's start.
 */
package com.Tordaria.RomJanitor;

final public class Config
{
	static final boolean EmailFeedbackEnabled = true;
	static final int LoveStartingValue = -6;
	static final int eulaVersion = 1;
}
