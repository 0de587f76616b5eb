package com.meltavex.api.data.network.response;

/**
 * Server reply that carries a payload in its data field.
 */
public class BaseDataResponse<T> extends BaseResponse {

    protected T data;

    public BaseDataResponse() {
    }

    public BaseDataResponse(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", data=" + data + "}";
    }
}
