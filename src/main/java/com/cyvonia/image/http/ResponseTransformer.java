/*
 * Transformer for compose that passes items through and replaces any upstream error with the
 * result of CustomException.handleException.
 */
package com.cyvonia.image.http;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * 统一处理请求结果：数据原样下发，任何错误都转成 ApiException
 */
public class ResponseTransformer {

    public static <T> ObservableTransformer<T, T> handleResult() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // onErrorResumeNext sees only errors from operators before compose; errors raised
                // downstream of it are not mapped.
                return upstream.onErrorResumeNext(new Function<Throwable, ObservableSource<? extends T>>() {
                    @Override
                    public ObservableSource<? extends T> apply(Throwable throwable) {
                        return Observable.error(CustomException.handleException(throwable));
                    }
                });
            }
        };
    }
}
