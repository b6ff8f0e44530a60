// Stand-in for the Baidu location SDK's point of interest; the stand-in client reports none.
package com.baidu.location;

/**
 * Empty here, while the SDK's Poi carries an ID, a name and a rank.
 */
public class Poi {
}
