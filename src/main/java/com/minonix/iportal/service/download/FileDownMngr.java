/*
 * Declares the download callbacks for progress percent, success and failure, each given the
 * download's id.
 */
package com.minonix.iportal.service.download;

/**
 * 下载进度通知
 */
public class FileDownMngr {

    public interface ProgressChange {
        void onProgressChange(String id, int percent);

        void onSuccess(String id);

        void onFailure(String id);
    }
}
