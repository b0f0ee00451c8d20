package com.valvatix.CalcioTorinoApp;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
