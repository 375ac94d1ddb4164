/*
 * Holds the custom permission name declared by this application's manifest.
 */
package com.dravinor.book;

public final class Manifest {
  public static final class permission {
    public static final String book = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.anime.book";
  }
}
