// Stand-in for RxEasyHttp's CacheMode (com.zhouyou:rxeasyhttp, not served by any registry).
// Only the modes the app names; the stand-in keeps no cache, so every mode asks the server.
package com.zhouyou.http.cache.model;

public enum CacheMode {
    NO_CACHE,
    CACHEANDREMOTEDISTINCT
}
