/*
 * Orders RssFeedStructure items by title, descending, by swapping the arguments to
 * String.compareTo. A null title throws.
 */
package com.valvatix.CalcioTorinoApp;

import java.util.Comparator;

public class ReverseOrder implements Comparator<RssFeedStructure> {

	  @Override
	  public int compare(RssFeedStructure primaNotizia, RssFeedStructure secondaNotizia) {
	    return secondaNotizia.getTitle().compareTo(primaNotizia.getTitle());
	  }

	}
