/*
 * Names the two ad networks that request states are tracked by.
 */
package ir.tapsell.plus.model;

public enum AdNetworkEnum {
    UNITY_ADS,
    VUNGLE
}
