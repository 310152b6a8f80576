/*
 * The callback that receives the result of one MCApi.uploadRole call from UploadRoleProcess.
 */
package com.weldatra.open;

/** Told a role upload's result: "1" when the server kept it, else the server's code. */
public interface UploadRoleCallBack {
    void onUploadComplete(String result);
}
