package com.solremex.stat.umeng;

public final class R {

  private R() {
    // prevent instantiation
  }

}
