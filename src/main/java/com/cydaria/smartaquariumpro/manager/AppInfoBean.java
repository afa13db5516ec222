/*
 * Plain holder of app version and download details as public fields, with no logic or validation
 * of its own.
 */
package com.cydaria.smartaquariumpro.manager;

public class AppInfoBean {
    public String update_version;
    public String apk_size;
    public int version_code;
    public String version_name;
    public boolean is_force;
    public String url;
    public boolean browser;
}
