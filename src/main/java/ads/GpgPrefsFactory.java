/*
 * A dependency-injection provider that builds a new GpgPrefs on every get call, taking the Context
 * from the wrapped provider at that moment; create is a static shorthand for the constructor.
 */
package ads;

import android.content.Context;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class GpgPrefsFactory implements Provider<GpgPrefs>
{
    private final Provider<Context> provider;

    public GpgPrefsFactory(Provider<Context> provider)
    {
        this.provider = provider;
    }

    public static GpgPrefsFactory create(Provider<Context> provider)
    {
        return new GpgPrefsFactory(provider);
    }

    @Override
    public GpgPrefs get()
    {
        return new GpgPrefs(provider.get());
    }
}
