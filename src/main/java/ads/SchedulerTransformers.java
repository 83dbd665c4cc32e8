package ads;

import yd.e_2;
import yd.w_2;

public abstract class SchedulerTransformers {
    /**
     * Both transformers hold no state, so one shared instance serves every caller.
     */
    private static final e_2 maybeTransformer = upstream -> upstream.l(ve.a_2.c()).g(ae.a_2.a());
    private static final w_2 singleTransformer = upstream -> upstream.k(ve.a_2.c()).g(ae.a_2.a());

    public static w_2 getSingleTransformer() {
        return singleTransformer;
    }

    public static e_2 getMaybeTransformer() {
        return maybeTransformer;
    }
}
