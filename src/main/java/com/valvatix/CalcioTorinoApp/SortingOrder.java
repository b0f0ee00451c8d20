/*
 * Orders RssFeedStructure items by title, ascending and case-sensitive, through String.compareTo.
 * A null title throws.
 */
package com.valvatix.CalcioTorinoApp;

import java.util.Comparator;

public class SortingOrder implements Comparator<RssFeedStructure> {

  @Override
  public int compare(RssFeedStructure primaNotizia, RssFeedStructure secondaNotizia) {
    return primaNotizia.getTitle().compareTo(secondaNotizia.getTitle());
  }

}
