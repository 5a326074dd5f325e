// Stand-in for the Qiniu Android SDK 6.x com.qiniu.io.PutExtra (optional upload parameters; none are used).
package com.qiniu.io;

public class PutExtra {
}
