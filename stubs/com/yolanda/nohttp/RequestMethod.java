/* Stand-in for NoHttp's RequestMethod (see NoHttp.java): the methods kilolocation sends. */
package com.yolanda.nohttp;

public enum RequestMethod {
    POST
}
