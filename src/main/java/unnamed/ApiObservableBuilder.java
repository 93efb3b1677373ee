package unnamed;

import com.alibaba.intl.android.network.http2.func.ALFunc1RE;

import rx.Observable;

/**
 * Builder form of ApiObservable, for workers that write {@code new ApiObservableBuilder<>().build(...)}:
 * the result type comes from the execute step.
 */
public class ApiObservableBuilder<T> {

    public <R> Observable<R> build(ALFunc1RE<ApiInput, HttpRequest> buildRequest,
                                   ALFunc1RE<HttpRequest, R> execute) {
        return new ApiObservable<R>().create(buildRequest, execute);
    }
}
