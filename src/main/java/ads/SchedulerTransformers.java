package ads;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.MaybeTransformer;
import io.reactivex.rxjava3.core.SingleTransformer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public abstract class SchedulerTransformers {
    /**
     * Both transformers hold no state, so one shared instance serves every caller.
     */
    private static final MaybeTransformer<Object, Object> maybeTransformer = upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    private static final SingleTransformer<Object, Object> singleTransformer = upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    @SuppressWarnings("unchecked")
    public static <T> SingleTransformer<T, T> getSingleTransformer() {
        return (SingleTransformer<T, T>) (SingleTransformer<?, ?>) singleTransformer;
    }

    @SuppressWarnings("unchecked")
    public static <T> MaybeTransformer<T, T> getMaybeTransformer() {
        return (MaybeTransformer<T, T>) (MaybeTransformer<?, ?>) maybeTransformer;
    }
}
