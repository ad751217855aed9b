/*
 * Records microphone audio as AMR-NB segment files under external storage. Each pause closes the
 * current segment and appends its path to recordList, and a start after a pause begins a new
 * segment. stopRecord closes the last segment, concatenates all segments into one file and deletes
 * them. A one-second Timer counts down the time limit, pauses the recording and calls back on its
 * own thread. A separate MediaPlayer plays back a file.
 */
package com.valvidor.kopapp.business;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音服务
 */

public class RecordTool {

    private MediaRecorder mRecorder;

    private MediaPlayer mPlayer;

    /**
     * Segment paths in recording order; the merge in stopRecord follows this order.
     */
    private List<String> recordList = new ArrayList<String>();

    //文件名
    private String fileName = null;
    /**
     * True after a pause. It keeps startRecord from clearing the segments; stopRecord resets it.
     */
    private boolean isPause = false;

    //存放路径
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/valvidor/Record";
    private Timer timer;

    //录音监听接口
    public interface IRecordCallBack {
        void record();
    }

    //开始录音路径
    public void startRecord(String title, int limitTime, final IRecordCallBack callBack) {
        // A one-element array lets the anonymous TimerTask decrement the limit it captures.
        final int[] _limit = {limitTime};
        Log.i("start", "limit: " + limitTime);
        //非暂停后继续录音时清空分段列表
        if (!isPause) {
            recordList.clear();
        }
        File destDir = new File(path);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        fileName = path + "/" + title + "_" + getTime() + ".amr";
        mRecorder = new MediaRecorder();
        //将麦克风，声音作为录音源
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //输出为amr
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setOutputFile(fileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // If prepare or start fails, the recorder is set to null, so pauseRecord adds no segment
        // for this attempt, although the timer is still scheduled.
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mRecorder != null) {
            try {
                mRecorder.start();
            } catch (Exception e) {
                Log.i("tag", "startRecord: ");
                //开始失败的录音不作为分段
                mRecorder.release();
                mRecorder = null;
            }
        }
        //定时器
        timer = new Timer();
        // The task first runs at once, then every 1000 ms, on the Timer thread. With a limit of 3
        // it counts 2, 1, 0 and pauses about 2 seconds after starting. A limit of 0 or less never
        // equals 0 after decrementing, so it never pauses by itself.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                _limit[0]--;
                if (_limit[0] == 0) {
                    pauseRecord();
                    timer.cancel();
                    timer.purge();
                    callBack.record();
                }
            }
        }, 0, 1000);


    }

    //暂停计时器
    public void pausetimer() {
        // Stops only the countdown; the recorder keeps running.
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    //暂停录音
    public void pauseRecord() {
        if (mRecorder != null) {
            try {
                // stop can throw, for example when no audio was captured yet. The error is
                // ignored, and the segment path is still added below.
                mRecorder.stop();
            } catch (Exception e) {

            }
            mRecorder.release();
            mRecorder = null;
            recordList.add(fileName);
            isPause = true;
        }
    }

    //结束录音
    public String stopRecord(final String title) {
        //正在录制的分段结束后也加入分段列表
        pauseRecord();
        fileName = null;
        isPause = false;
        // The merged output gets its own file name with a fresh timestamp.
        fileName = path + "/" + title + "_" + getTime() + ".amr";
        FileOutputStream fos = null;
        //将所有录音的缓存文件合并成一个amr文件
        try {
            fos = new FileOutputStream(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        FileInputStream fis = null;

        try {
            for (int j = 0; j < recordList.size(); j++) {
                File f = new File(recordList.get(j));
                try {
                    fis = new FileInputStream(f);
                    // available() on a local file gives the remaining size, so one read fills the
                    // buffer with the whole segment. The next read returns -1 and ends the loop.
                    byte[] buffer = new byte[fis
                            .available()];
                    int len = buffer.length;
                    //空分段读取返回0，不再循环
                    if (j == 0) {
                        while (fis.read(buffer) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    } else {
                        //后续分段跳过6字节的amr文件头
                        while (fis.read(buffer) > 0) {
                            // An AMR-NB file starts with a 6-byte header, so it is kept from the
                            // first segment only and the output has a single header.
                            fos.write(buffer, 6, len - 6);
                        }
                    }
                    fis.close();
                } catch (Exception e) {
                    Log.i("tag", "stopRecord: 合成录音失败");
                    // A failing segment stops the merge; the segments already written stay in the
                    // output.
                    break;
                }
            }
        } finally {
            try {
                fos.flush();
                fos.close();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //删除临时文件
        for (int j = 0; j < recordList.size(); j++) {
            File f = new File(recordList.get(j));
            if (f.exists()) {
                f.delete();
            }
        }
        return fileName;
    }

    /**
     * Releases any previous player before creating a new one. It returns null if setup or start
     * failed, otherwise a started player.
     */
    public MediaPlayer playRecord(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(onCompletionListener);
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
        }
        return mPlayer;
    }

    private String getTime() {
        // The timestamp has one-second resolution.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH：mm：ss");
        //获取当前时间
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

}
