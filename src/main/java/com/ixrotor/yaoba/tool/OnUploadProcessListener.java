package com.ixrotor.yaoba.tool;

/**
 * Callbacks for one upload: initUpload first, then progress values, then onUploadDone with the
 * result string.
 */
public interface OnUploadProcessListener {
    /**
     * 初始化
     * @param fileType 文件类型
     */
    public void initUpload(int fileType);

    /**
     * 上传结束
     * @param fileType 上传文件类型
     * @param requestResult 上传结果字符串
     */
    public void onUploadDone(int fileType, String requestResult);

    /**
     * 上传进度
     * @param progress 进度值
     */
    public void onUploadProcess(int progress);
}
