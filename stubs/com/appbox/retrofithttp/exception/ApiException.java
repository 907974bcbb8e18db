package com.appbox.retrofithttp.exception;

/** Stand-in (maker's HTTP library): a failed request. */
public class ApiException extends Exception {
    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
