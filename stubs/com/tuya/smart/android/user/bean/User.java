// Stand-in for the device cloud SDK (not served): keeps state in memory; see README.
package com.tuya.smart.android.user.bean;

public class User {
    public String uid;
    public String nickName;
    public String headPic;

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }
}
