/*
 * Carries a master device id, a slave device id and two flags. isSync and isAsync are separate
 * fields with no link between them, so setting one never changes the other. isAsync is also public
 * and can be written directly.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.beans;

public class WaveActionBean {

    private String masterDevId;
    private String slaveDevId;
    private boolean isSync;
    public boolean isAsync;

    public String getMasterDevId() {
        return masterDevId;
    }

    public void setMasterDevId(String masterDevId) {
        this.masterDevId = masterDevId;
    }

    public String getSlaveDevId() {
        return slaveDevId;
    }

    public void setSlaveDevId(String slaveDevId) {
        this.slaveDevId = slaveDevId;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public boolean isAsync() {
        return isAsync;
    }

    public void setAsync(boolean async) {
        isAsync = async;
    }
}
