// A stand-in for xUtils' RequestParams, not the real library: only the request body.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

public class RequestParams {

    private HttpEntity bodyEntity;

    public HttpEntity getBodyEntity() {
        return bodyEntity;
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }
}
