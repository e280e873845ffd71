/*
 * Empty callback base for updater events; subclasses override only the phases they need: overall
 * update, download and unzip.
 */
package com.calvivia.calbefen.ehh;

import java.util.EventListener;

public class GameUpdaterListener implements EventListener {   
	public void onUpdateCancel() {
	}
    public void onUpdateFinished() {
    }
    public void onUpdateFailed(String errorMessage) {
    }
    public void onNewUpdateProgress(String message) {
	}
	public void onDownloadStart(String downloadFile) {
	}
	public void onDownloadEnd() {
	}
	public void onDownloadProgressValue(String pvalue) {
	}
	public void onUnzipStart() {
	}
	public void onUnzipEnd() {
	}
    public void onUnzipProgressValue(String pValue) {
    }
}
