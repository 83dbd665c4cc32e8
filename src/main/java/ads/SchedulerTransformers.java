/*
 * Shared RxJava transformers for Single, Maybe and Completable that subscribe upstream on the io
 * scheduler and deliver results on the Android main thread. Each is one stateless instance reused
 * for every stream, and the generic getters return that raw instance under the caller's type.
 */
package ads;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.CompletableTransformer;
import io.reactivex.rxjava3.core.MaybeTransformer;
import io.reactivex.rxjava3.core.SingleTransformer;
import io.reactivex.rxjava3.schedulers.Schedulers;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class SchedulerTransformers {
    // subscribeOn moves upstream work to Schedulers.io(), and observeOn then switches downstream
    // callbacks to the main thread.
    private static final MaybeTransformer maybeTransformer = upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    private static final SingleTransformer singleTransformer = upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    private static final CompletableTransformer completableTransformer = upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    public static <T> SingleTransformer<T, T> getSingleTransformer() {
        return singleTransformer;
    }

    public static <T> MaybeTransformer<T, T> getMaybeTransformer() {
        return maybeTransformer;
    }

    public static CompletableTransformer getCompletableTransformer() {
        return completableTransformer;
    }
}
