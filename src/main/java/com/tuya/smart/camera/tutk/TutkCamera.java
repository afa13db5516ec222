/*
 * Adapts the TUTK IOTC camera SDK to the ICameraP2P delegate interface by wrapping one MyCamera
 * and turning its callbacks into OnDelegateCameraListener calls. The constructor sets up the IOTC
 * session and registers an inner listener. connect hashes the credentials, and the connect-success
 * callback uses that hash to start channel 0. Requesting playback on the live channel leads to an
 * enter-success callback that supplies a second channel index. That index is stored and started,
 * and playback video, snapshots and playback listening then use it, while playback commands still
 * go over the live channel. Intercom, month and day record queries, clarity and playback control
 * work the same way: a command goes out through MyCamera, and the listener later receives the
 * result, parses any binary reply and forwards it.
 */
package com.tuya.smart.camera.tutk;

import android.content.Context;
import android.util.Log;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.Packet;
import com.tuya.smart.camera.tutk.utils.CameraUtils;
import com.tuya.smart.camera.tutk.utils.MD5Utils;
import com.tuya.smart.camera.tuyadeleagte.ICameraP2P;
import com.tuya.smart.camera.tuyadeleagte.OnDelegateCameraListener;
import com.tuya.smart.camera.tuyadeleagte.bean.TimePieceBean;
import com.tuya.tutk.MyCamera;
import com.tuya.tutk.OnTutkCameraListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TutkCamera implements ICameraP2P {

    public static final String TAG = "TutkCamera";
    /**
     * Receives every forwarded event; each forward is skipped while it is null, so unregistering
     * or destroyCamera silences callbacks without stopping the camera.
     */
    private OnDelegateCameraListener onDelegateCameraListener;
    /**
     * Passed as the third argument of startShow for live and playback video; set by init from a
     * Boolean domain or by createDevice from isLanScan.
     */
    private boolean isRunSoft = false;
    /**
     * Stays null until generateCameraView, in which case preview and playback start video without
     * attaching any view.
     */
    private IMonitor mVideoView;
    private MyCamera mCamera;
    /**
     * Hash of userName + "||" + pwd built in connect; reused as the password each time a channel
     * is started.
     */
    private String mPwd;
    private int mLiveChannelIndex = 0;
    /**
     * Stays -1 until onPlaybackEnterSuccess stores the device's channel; startAudioTalk reads -1
     * as "playback not entered yet".
     */
    private int mPlaybackChannelIndex = -1;
    /**
     * Set when startAudioTalk must enter playback first, so the talk is retried once that channel
     * starts; cleared on that retry or on a failed speak callback.
     */
    private boolean isAudioStartTalk;
    /**
     * The one listener registered on MyCamera in the constructor; most callbacks are logged and
     * passed to the delegate after a null check.
     */
    private OnTutkCameraListener mOnTutkCameraListener = new OnTutkCameraListener() {
        @Override
        public void connectSuccess() {
            Log.d(TAG, "connectSuccess.....start channel 0...");
            // Channel 0 is started with the fixed account name and the hash that connect stored
            // before connecting.
            if (mCamera != null) {
                mCamera.start(0, "admin", mPwd);
            }
        }

        @Override
        public void connectFail(String eventId, String errorMsg) {
            Log.d(TAG, "connectFail " + eventId + " errorMsg " + errorMsg);
            if (onDelegateCameraListener != null) {
                onDelegateCameraListener.connectFail(eventId, errorMsg);
            }
        }

        @Override
        public void onChannelStartSuccess(int channelId) {
            Log.d(TAG, "onChannelStartSuccess  channelId " + channelId);
            // The live channel's start reports channel 0, the playback channel stored by
            // onPlaybackEnterSuccess reports channel 1, and any other index is ignored.
            if (mLiveChannelIndex == channelId) {
                if (onDelegateCameraListener != null) {
                    onDelegateCameraListener.onChannel0StartSuccess();
                }
            } else if (mPlaybackChannelIndex == channelId) {
                // A talk requested before playback was entered resumes here. Clearing the flag
                // first means the nested startAudioTalk, now seeing a playback index, starts
                // speaking instead of entering playback again.
                if (isAudioStartTalk) {
                    isAudioStartTalk = false;
                    startAudioTalk();
                }
                if (onDelegateCameraListener != null) {
                    onDelegateCameraListener.onChannel1StartSuccess();
                }
            }
        }

        @Override
        public void onChannelOtherStatus(int status) {
            Log.d(TAG, "onChannelOtherStatus  errorCode " + status);
            if (onDelegateCameraListener != null) {
                onDelegateCameraListener.onChannelOtherStatus(status);
            }
        }

        @Override
        public void onPlaybackEnterSuccess(int channelId) {
            Log.d(TAG, "onPlaybackEnterSuccess...");
            if (mCamera != null) {
                // Stored before start so that onChannelStartSuccess can recognise this channel
                // when its start callback returns.
                mPlaybackChannelIndex = channelId;
                mCamera.start(mPlaybackChannelIndex, "admin", mPwd);
            }

        }

        @Override
        public void onPlaybackEnterFail(String eventId, String errorMsg) {
            Log.d(TAG, "onPlaybackEnterFail...");
            if (onDelegateCameraListener != null) {
                onDelegateCameraListener.onPlaybackEnterFail(eventId, errorMsg);
            }
        }

        @Override
        public void onPlaybackStartSuccess() {
            Log.d(TAG, "onPlaybackStartSuccess...");
            // Playback success is not forwarded directly; showPlaybackView first attaches the
            // video and then reports it.
            showPlaybackView();
        }

        @Override
        public void onPlaybackStartFail(String eventId, String errorMsg) {
            Log.d(TAG, "onPlaybackStartFail...");
            if (onDelegateCameraListener != null) {
                onDelegateCameraListener.onPlaybackStartFail(eventId, errorMsg);
            }
        }

        @Override
        public void onPlaybackPauseSuccess() {
            Log.d(TAG, "onPlaybackPauseSuccess...");
            if (onDelegateCameraListener != null) {
                onDelegateCameraListener.onPlaybackPauseSuccess();
            }
        }

        @Override
        public void onPlaybackPauseFail(String eventId, String errorMsg) {
            Log.d(TAG, "onPlaybackPauseFail...");
            if (onDelegateCameraListener != null) {
                onDelegateCameraListener.onPlaybackPauseFail(eventId, errorMsg);
            }
        }

        @Override
        public void onPlaybackResumeSuccess() {
            Log.d(TAG, "onPlaybackResumeSuccess...");
            if (onDelegateCameraListener != null) {
                onDelegateCameraListener.onPlaybackResumeSuccess();
            }
        }

        @Override
        public void onPlaybackResumeFail(String eventId, String errorMsg) {
            Log.d(TAG, "onPlaybackResumeFail... errorCode " + eventId);
            if (onDelegateCameraListener != null) {
                onDelegateCameraListener.onPlaybackResumeFail(eventId, errorMsg);
            }
        }

        @Override
        public void onDefinitionStatusCallback(boolean isQuery, ORDER_DEFINITION definition) {
            Log.d(TAG, "onDefinitionStatusCallback... isQuery " + isQuery + "definition" + definition);
            // Maps the SDK definition onto the delegate's clarity scale: HD becomes 4 and any
            // other value 2, the inverse of setVideoClarity.
            int clarity = 2;
            if (definition == OnTutkCameraListener.ORDER_DEFINITION.HD) {
                clarity = 4;
            }
            if (onDelegateCameraListener != null) {
                onDelegateCameraListener.onDefinitionStatusCallback(isQuery, clarity);
            }
        }

        @Override
        public void onPlaybackEnd() {
            Log.d(TAG, "onPlaybackEnd ... ");
            if (onDelegateCameraListener != null) {
                onDelegateCameraListener.onPlaybackEnd();
            }
        }

        @Override
        public void onQueryPlaybackDataByMonth(byte[] data) {
            Log.d(TAG, "onQueryPlaybackDataByMonth ... ");
            // Fewer than 4 bytes cannot hold year and month, so failure code 10001 is reported
            // instead of parsing.
            if (data == null || data.length < 4) {
                if (onDelegateCameraListener != null) {
                    onDelegateCameraListener.onQueryPlaybackDataFailureByMonth(10001, "没有回放数据");
                }
            } else {
                //        请求当月是否有数据返回，返回的data的格式为：
                //     2字节（年）+2字节（月）+4字节（当月是否有数据）
                //        每一个bit位代表一天的数据录制情况，某一位为1表示当天有数据，为0表示当天没有数据。
                byte[] left4Bytes = new byte[4];
                short year = Packet.byteArrayToShort_Little(data, 0);
                short month = Packet.byteArrayToShort_Little(data, 2);
                // Copies at most the 4 flag bytes; a shorter reply leaves the rest zero, so a
                // reply of exactly 4 bytes gives an empty day list but still reports success.
                System.arraycopy(data, 4, left4Bytes, 0, Math.min(data.length - 4, left4Bytes.length));
                int flagDays = Packet.byteArrayToInt_Little(left4Bytes);
                List<String> stringList = new ArrayList<>();
                // Walks bits 31 down to 1 (bit 0 is never read), so days come out in descending
                // order as two-digit strings. Example: flagDays 0x0000000A has bits 1 and 3 set
                // and gives "03", "01".
                for (int i = 31; i > 0; i--) {
                    if (((1 << i) & flagDays) != 0) {
                        Log.d("TYUAStream", "i:  " + i);
                        if (i < 10) {
                            stringList.add("0" + String.valueOf(i));
                        } else {
                            stringList.add(String.valueOf(i));
                        }
                    } else {
                        Log.d("TYUAStream", "i:  " + i);
                    }
                }
                if (onDelegateCameraListener != null) {
                    onDelegateCameraListener.onQueryPlaybackDataSuccessByMonth(year, month, stringList);
                }
            }
        }

        @Override
        public void onQueryPlaybackDataByDay(byte[] data) {
            Log.d(TAG, "onQueryPlaybackDataByDay ... ");
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
            // 请求当天的数据，返回数据格式为：
            // 4字节（数据个数）＋若干8字节的对象（包含4字节开始时间+4字节结束时间），单位：秒
            try {
                byte[] buff4 = new byte[4];
                byteArrayInputStream.read(buff4);
                // The count is only checked for zero; the loop below reads until the stream ends,
                // not for count entries.
                int count = Packet.byteArrayToInt_Little(buff4);
                List<TimePieceBean> timePieceList = new ArrayList<>();
                if (count == 0) {
                    if (onDelegateCameraListener != null) {
                        onDelegateCameraListener.onQueryPlaybackDataFailureByDay(10002, "没有时间片段");
                    }
                    return;
                }
                TimePieceBean timePieceBean = null;
                // Even-numbered reads start a new piece and odd ones close and add it. Example:
                // count 2 followed by 100, 160, 300, 420 gives pieces [100,160] and [300,420]; a
                // final start with no end is never added.
                for (int i = 0; byteArrayInputStream.read(buff4) != -1; i++) {
                    if (i % 2 != 0) {
                        Log.d("TYUAStream", "endTime " + Packet.byteArrayToInt_Little(buff4));
                        timePieceBean.setEndTime(Packet.byteArrayToInt_Little(buff4));
                        timePieceList.add(timePieceBean);
                    } else {
                        timePieceBean = new TimePieceBean();
                        int aInt = Packet.byteArrayToInt_Little(buff4);
                        timePieceBean.setStartTime(aInt);
                        Log.d("TYUAStream", "startTime " + Packet.byteArrayToInt_Little(buff4));
                    }
                }
                // Can still be empty when count was non-zero but no complete start/end pair
                // followed, so the same 10002 failure is reported.
                if (timePieceList.isEmpty()) {
                    if (onDelegateCameraListener != null) {
                        onDelegateCameraListener.onQueryPlaybackDataFailureByDay(10002, "没有时间片段");
                    }
                } else {
                    // Start times are in seconds; multiplying by 1000L in long arithmetic gives
                    // the millisecond Date that labels the reply with the first piece's day.
                    long timeMillis = timePieceList.get(0).getStartTime() * 1000L;
                    String date = String.valueOf(CameraUtils.format(new Date(timeMillis),
                            CameraUtils.FORMAT_ONE));
                    if (onDelegateCameraListener != null) {
                        onDelegateCameraListener.onQueryPlaybackDataSuccessByDay(date, timePieceList);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    byteArrayInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Playback mute results are only logged; setMute reports its own success to the delegate.
        @Override
        public void onPlaybackMuteOperateSuccess(boolean isMuteOperate) {
            Log.d(TAG, "onPlaybackMuteOperateSuccess ... isMuteOperate " + isMuteOperate);
        }

        @Override
        public void onPlaybackMuteOperateFail(boolean isMuteOperate, String eventId, String errorMsg) {
            Log.d(TAG, "onPlaybackMuteOperateFail ... isMuteOperate " + isMuteOperate + " errorCode " + eventId);
        }

        @Override
        public void onDefinitionChangeCallback() {
            Log.d(TAG, "onDefinitionChangeCallback ... ");
        }

        @Override
        public void onreceiveFrameDataCallback() {
            Log.d(TAG, "onreceiveFrameDataCallback ... ");
            if (onDelegateCameraListener != null) {
                onDelegateCameraListener.onreceiveFrameDataCallback();
            }
        }

        @Override
        public void onStartChannelCallback(int errorCode) {
            Log.d(TAG, "onStartChannelCallback ... ret " + errorCode);
            // Code 2 counts as speaking started. Any other code clears the pending talk flag, so
            // no automatic retry follows, and the failure code is forwarded.
            if (errorCode == 2) {
                if (onDelegateCameraListener != null) {
                    onDelegateCameraListener.onSpeakSuccessCallback();
                }
            } else {
                isAudioStartTalk = false;
                if (onDelegateCameraListener != null) {
                    onDelegateCameraListener.onSpeakFailueCallback(errorCode);
                }
            }

        }

        @Override
        public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int type, byte[] buffInfoBuf, boolean frameInfoLength, int isIframe) {
            if (onDelegateCameraListener != null) {
                onDelegateCameraListener.receiveFrameDataForMediaCodec(avChannel, buf, length, type, buffInfoBuf, frameInfoLength, isIframe);
            }
        }
    };

    /**
     * Sets the IOTC globals (session-alive timeout, SDK init, auto wake-up) before creating the
     * one MyCamera that this object uses until destroyCamera.
     */
    public TutkCamera() {
        IOTCAPIs.IOTC_Setup_Session_Alive_Timeout(20);
        MyCamera.init(null, "TY");
        IOTCAPIs.IOTC_WakeUp_Setup_Auto_WakeUp(1);
        mCamera = new MyCamera();
        mCamera.setOnTutkCameraListener(mOnTutkCameraListener);
    }

    @Override
    public void registorTuyaCameraListener(OnDelegateCameraListener onDelegateCameraListener) {
        this.onDelegateCameraListener = onDelegateCameraListener;
    }

    @Override
    public void unReigstorTuyaCameraLisener() {
        this.onDelegateCameraListener = null;
    }

    @Override
    public void generateCameraView(Object viewObject) {
        // The object must implement IMonitor; anything else throws ClassCastException here.
        mVideoView = (IMonitor) viewObject;
    }

    @Override
    public void connect(String... args) {
        // Expects at least three arguments in the order uuid, userName, password. Fewer throws
        // ArrayIndexOutOfBoundsException, and a null among them makes connect a no-op.
        String uuid = args[0];
        String userName = args[1];
        String pwd = args[2];
        if (uuid == null || userName == null || pwd == null) {
            return;
        }
        if (mCamera == null) {
            return;
        }
        // Only the hashed credentials are sent; the result arrives later as connectSuccess or
        // connectFail.
        mPwd = MD5Utils.md5AsBase64(userName + "||" + pwd);
        mCamera.connect(uuid, mPwd);
    }

    @Override
    public void connectPlayback() {
        // Playback entry and the three queries are all sent on the live channel. The playback
        // index becomes known only in onPlaybackEnterSuccess, and the definition reply comes back
        // through onDefinitionStatusCallback.
        mCamera.commandPlaybackChannelEnter(mLiveChannelIndex);
        mCamera.commandGetAudioOutFormatWithChannel(mLiveChannelIndex);
        mCamera.commandGetQVGAWithChannel(mLiveChannelIndex);
        mCamera.commandDefinitionQuery(mLiveChannelIndex);
    }

    @Override
    public void disconnect() {
        if (mVideoView != null) {
            mVideoView.deattachCamera();
        }
        mCamera.disconnect();
    }

    @Override
    public void startPreview() {
        if (mCamera != null) {
            // Video is started before the view is attached; without a view only the stream is
            // started.
            mCamera.startShow(mLiveChannelIndex, false, isRunSoft, false);
            if (mVideoView != null) {
                mVideoView.attachCamera(mCamera, mLiveChannelIndex);
            }
        }
    }

    @Override
    public int stopPreview() {
        if (mCamera != null) {
            mCamera.stopShow(mLiveChannelIndex);
            if (mVideoView != null) {
                mVideoView.deattachCamera();
            }
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public void snapshot(Context context, String destinationPath, PLAYMODE playmode) {
        // Replaces the camera listener on every call; success is reported when the SDK signals the
        // snapshot is complete, and no failure callback exists.
        mCamera.SetCameraListener(new CameraListener() {
            @Override
            public void OnSnapshotComplete() {
                if (onDelegateCameraListener != null) {
                    onDelegateCameraListener.onSnapshotSuccessCallback();
                }
            }
        });
        // LIVE snapshots the live channel; every other mode uses the playback channel stored by
        // onPlaybackEnterSuccess.
        if (playmode == PLAYMODE.LIVE) {
            mCamera.setSnapshot(context, mLiveChannelIndex, destinationPath);
        } else {
            mCamera.setSnapshot(context, mPlaybackChannelIndex, destinationPath);
        }
    }


    @Override
    public int startRecordLocalMp4(String dir, String fileName, Context context) {
        if (mCamera == null) {
            return -1;
        } else {
            // dir and fileName are joined as they are, so dir needs its trailing separator:
            // "/rec/" + "a.mp4" gives "/rec/a.mp4", but "/rec" gives "/reca.mp4".
            String filePath = dir + fileName;
            // The thumbnail path is set only when recording started; -1 means either no camera or
            // a refused start.
            if (mCamera.startRecording(filePath, true)) {
                mCamera.setThumbnailPath(filePath, context);
                return 0;
            } else {
                return -1;
            }
        }
    }

    @Override
    public int startRecordLocalMp4WithoutAudio(String dir, String fileName, Context ctx) {
        if (mCamera == null) {
            return -1;
        } else {
            String filePath = dir + fileName;
            // Same contract as startRecordLocalMp4, but uses the recorder without audio and passes
            // false as its flag.
            if (mCamera.startRecordingWithoutAudio(filePath, false)) {
                mCamera.setThumbnailPath(filePath, ctx);
                return 0;
            } else {
                return -1;
            }
        }
    }

    @Override
    public int stopRecordLocalMp4() {
        // Returns -1 both when the camera is gone and when stopRecording reports false.
        if (mCamera != null && mCamera.stopRecording()) {
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public void startAudioTalk() {
        // Speaking needs playback to be entered first. If it is not, playback entry is requested
        // and the flag defers the talk to onChannelStartSuccess.
        if (mPlaybackChannelIndex == -1) {
            connectPlayback();
            isAudioStartTalk = true;
            return;
        }
        if (mCamera != null) {
            // startSpeaking runs on a pool thread so the caller is not blocked; its outcome
            // returns through onStartChannelCallback.
            UPThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    mCamera.startSpeaking(mLiveChannelIndex);
                }
            });
        }
    }

    @Override
    public int stopAudioTalk() {
        if (mCamera != null) {
            // Success is reported straight after stopSpeaking without waiting for a device reply;
            // failure (-1) is reported only when the camera is gone.
            mCamera.stopSpeaking(mLiveChannelIndex);
            if (onDelegateCameraListener != null) {
                onDelegateCameraListener.onStopSpeakSuccessCallback();
            }
            return 0;
        } else {
            if (onDelegateCameraListener != null) {
                onDelegateCameraListener.onStopSpeakFailueCallback(-1);
            }
            return -1;
        }
    }

    /**
     * Get the playback calendar
     */
    @Override
    public void queryRecordDaysByMonth(int year, int month) {
        Log.d(TAG, "requestPlaybackDayDateByMonth year " + year + " month " + month);
        if (mCamera != null) {
            // The reply arrives in onQueryPlaybackDataByMonth, which decodes the day bitmask.
            mCamera.commandQueryPlaybackDataByMonth(mLiveChannelIndex, year, month);
        }
    }

    /**
     * Get the timeslice of the day
     */
    @Override
    public void queryRecordTimeSliceByDay(int year, int month, int day) {
        Log.d(TAG, "requestPlaybackTimeSliceDataByDay year " + year + " month " + month + " day " + day);
        if (mCamera != null) {
            // The reply arrives in onQueryPlaybackDataByDay as start/end pairs.
            mCamera.commandQueryPlaybackDataByDay2(mLiveChannelIndex, year, month, day);
        }
    }

    /**
     * Runs on the playback-start callback: it shows video on the playback channel, attaches the
     * view and only then reports that playback started. Without a view, or if any step throws, no
     * start is reported and the exception is dropped.
     */
    private void showPlaybackView() {
        try {
            mCamera.startShow(mPlaybackChannelIndex, false, isRunSoft, false);
            if (mVideoView != null) {
                mVideoView.attachCamera(mCamera, mPlaybackChannelIndex);
                onDelegateCameraListener.onPlaybackStartSuccess();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Playback start timeslice data
     */
    @Override
    public void startPlayBack(int startTime, int endTime, int playOffTime) {
        if (mCamera != null) {
            // Packs the requested slice into a 12-byte payload sent on the live channel; the
            // result returns as onPlaybackStartSuccess or onPlaybackStartFail.
            TimePieceBean timePieceBean = new TimePieceBean();
            timePieceBean.setStartTime(startTime);
            timePieceBean.setPlayTime(playOffTime);
            timePieceBean.setEndTime(endTime);
            byte[] byteArray = transformTimeBean2ByteArray(timePieceBean);
            mCamera.commandPlaybackStart2(mLiveChannelIndex, byteArray);
        }
    }

    @Override
    public void stopPlayBack() {
        if (mCamera != null) {
            // Stops the playback channel's video, detaches the view and reports onPlaybackEnd at
            // once; the listener also reports it when the device itself ends playback.
            mCamera.stopShow(mPlaybackChannelIndex);
            if (mVideoView != null) {
                mVideoView.deattachCamera();
            }
            if (onDelegateCameraListener != null) {
                onDelegateCameraListener.onPlaybackEnd();
            }
        } else {
            if (onDelegateCameraListener != null) {
                onDelegateCameraListener.onPlaybackEndFail();
            }
        }
    }

    @Override
    public void pausePlayBack() {
        if (mCamera != null) {
            // Pause and resume go over the live channel like the other playback commands; results
            // return through the pause and resume callbacks.
            mCamera.commandPlaybackPause(mLiveChannelIndex);
        }
    }

    @Override
    public void resumePlayBack() {
        if (mCamera != null) {
            mCamera.commandPlaybackResume(mLiveChannelIndex);
        }
    }

    @Override
    public void setMute(PLAYMODE playmode, int mute, Context context) {
        if (mCamera == null) {
            return;
        }
        if (playmode == PLAYMODE.LIVE) {
            // Only mute == 1 stops listening; every other value starts it.
            if (mute == 1) {
                mCamera.stopListening(mLiveChannelIndex);
            } else {
                mCamera.startListening(mLiveChannelIndex, true);
            }
        } else if (playmode == PLAYMODE.PLAYBACK) {
            if (mute == 1) {
                mCamera.stopListening(mPlaybackChannelIndex);
            } else {
                mCamera.startListening(mPlaybackChannelIndex, true);
                // This branch runs only when mute is not 1, so the playback mute command is always
                // sent with false.
                mCamera.commandPlaybackMute(mLiveChannelIndex, mute == 1);
            }
        }
        // Success is reported for every call that gets this far, without waiting for a device
        // reply.
        if (onDelegateCameraListener != null) {
            onDelegateCameraListener.onMuteOperateSuccess(playmode, mute);
        }
    }

    @Override
    public void setVideoClarity(int clarity) {
        if (mCamera == null) {
            return;
        }
        // Clarity 4 requests HD and any other value NORMAL, matching the 4/2 mapping in
        // onDefinitionStatusCallback.
        mCamera.commandDefinitionSetReq(mLiveChannelIndex, clarity == 4 ? OnTutkCameraListener.ORDER_DEFINITION.HD
                : OnTutkCameraListener.ORDER_DEFINITION.NORMAL);
    }

    @Override
    public void getVideoClarity() {
        if (mCamera == null) {
            return;
        }
        mCamera.commandDefinitionQuery(mLiveChannelIndex);
    }

    @Override
    public void init(Object domain) {
        // The domain must be a Boolean; another type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        isRunSoft = (Boolean) domain;
    }

    @Override
    public void createDevice(String ip, String userName, String passWord, boolean isLanScan) {
        // ip, userName and passWord are not used; only isLanScan is kept, and success is reported
        // at once.
        isRunSoft = isLanScan;
        if (onDelegateCameraListener != null) {
            onDelegateCameraListener.onCreateDeviceSuccess();
        }
    }

    @Override
    public void destroyCameraView() {
        // Drops only the view; preview and playback then start video without attaching it.
        mVideoView = null;
    }

    @Override
    public void destroyCamera() {
        // With mCamera null, the null-checked methods return early or report -1; clearing the
        // listener means no further callbacks reach the caller.
        mVideoView = null;
        mPwd = null;
        onDelegateCameraListener = null;
        mCamera = null;
    }

    private byte[] transformTimeBean2ByteArray(TimePieceBean timePieceBean) {
        // Layout is playTime, start, end, each a 4-byte little-endian int. Example: playTime 120,
        // start 100, end 400 puts 120 in bytes 0-3, 100 in bytes 4-7 and 400 in bytes 8-11.
        byte[] timeByte = new byte[12];
        int pos = 0;
        int playTime = timePieceBean.getPlayTime();
        byte[] bytes = Packet.intToByteArray_Little(playTime);
        System.arraycopy(bytes, 0, timeByte, pos, bytes.length);
        pos += 4;
        byte[] startBytes = Packet.intToByteArray_Little(timePieceBean.getStartTime());
        System.arraycopy(startBytes, 0, timeByte, pos, startBytes.length);
        pos += 4;
        byte[] endBytes = Packet.intToByteArray_Little(timePieceBean.getEndTime());
        System.arraycopy(endBytes, 0, timeByte, pos, endBytes.length);
        return timeByte;
    }

    @Override
    public String getAPIVersion() {
        return null;
    }

    @Override
    public int getMute() {
        return 0;
    }
}
