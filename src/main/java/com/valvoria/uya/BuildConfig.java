package com.valvoria.uya;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
