/*
 * Connection states: offline, wifi and mobile.
 */
package app.main;

public enum NetworkType {
    offline, wifi, mobile
}
