// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.sdk.bean;

public class GroupBean {
}
